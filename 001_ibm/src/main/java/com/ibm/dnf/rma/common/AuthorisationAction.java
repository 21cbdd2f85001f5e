package com.ibm.dnf.rma.common;

/**
 * Actions on an authorisation. The id names the command of the same name and is stored in
 * DNF_RMAH.ACTION.
 */
public enum AuthorisationAction implements ActionIf {
    CREATE("create"),
    ACCEPT("accept"),
    REJECT("reject"),
    REVOKE("revoke"),
    DELETE("delete"),
    ENABLE("enable"),
    UPDATE("update"),
    SET_MASTER_BICS("setMasterBics"),
    DELETE_STALE("deleteStale"),
    DELETE_BOOTSTRAP("deleteBootstrap"),
    BREAK_LOCK("breaklock"),
    APPROVE("approve"),
    REFUSE("refuse"),
    RESEND("resend"),
    DISCARD("discard");

    private String id;

    private AuthorisationAction(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null for a text no constant carries.
     */
    public static AuthorisationAction getValue(String id) {
        for (AuthorisationAction value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
