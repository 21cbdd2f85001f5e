package com.ibm.dnf.rma.common;

/**
 * State of a local change under the four-eyes approval (column STATUS_CHANGE). No change pending
 * is stored as NULL. The ids of the two pending approvals are the ones the SQL counts as
 * "action required" (STATUS_CHANGE IN (2,3)).
 */
public enum ChangeStatus {
    DRAFT(1),
    PENDING_APPROVAL1(2),
    PENDING_APPROVAL2(3),
    REFUSED(4);

    private int id;

    private ChangeStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no constant carries, such as 0 for a NULL column.
     */
    public static ChangeStatus getValue(int id) {
        for (ChangeStatus value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
