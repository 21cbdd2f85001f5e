package com.ibm.dnf.rma.common;

/**
 * Actions on a query or an answer. The id names the command of the same name and is stored in
 * DNF_RMQH.ACTION.
 */
public enum QueryAnswerAction implements ActionIf {
    CREATE("create"),
    UPDATE("update"),
    RESEND("resend"),
    MARK_AS_ANSWERED("markAsAnswered"),
    MARK_AS_READ("markAsRead"),
    SET_MASTER_BICS("setMasterBics"),
    DELETE("delete"),
    APPROVE("approve"),
    REFUSE("refuse"),
    BREAK_LOCK("breaklock"),
    DISCARD("discard");

    private String id;

    private QueryAnswerAction(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null for a text no constant carries.
     */
    public static QueryAnswerAction getValue(String id) {
        for (QueryAnswerAction value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
