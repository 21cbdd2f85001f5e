package com.ibm.dnf.rma.common;

/**
 * Whether an authorisation still has to be synchronised (column STATUS_SYNC). A missing status is
 * stored as 0, which is SYNC_NOT_REQUIRED.
 */
public enum SynchronizationStatus {
    SYNC_NOT_REQUIRED(0),
    SYNC_REQUIRED(1);

    private int id;

    private SynchronizationStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
