package com.ibm.dnf.rma.common;

/**
 * State of the exchange of an RMA object with the correspondent (column STATUS_NETWORK). The SQL
 * counts 3 as an error that needs action and 4 as a finished exchange.
 */
public enum NetworkStatus {
    IN_PROGRESS(1),
    BOOTSTRAP(2),
    ERROR(3),
    FINISHED(4);

    private int id;

    private NetworkStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no constant carries, such as 0 for a NULL column.
     */
    public static NetworkStatus getValue(int id) {
        for (NetworkStatus value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
