package com.ibm.dnf.rma.common;

/**
 * Object of an authorisation history record (DNF_RMAH.OBJECT).
 */
public enum AuthorisationActionObject implements ActionObjectIf {
    AUTHORISATION(1);

    private int id;

    private AuthorisationActionObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no constant carries, such as 0 for a NULL column.
     */
    public static AuthorisationActionObject getValue(int id) {
        for (AuthorisationActionObject value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
