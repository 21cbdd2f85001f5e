package com.ibm.dnf.rma.common;

/**
 * Object of a history record written by the network exchange: the message sent or received.
 */
public enum NetworkActionObject implements ActionObjectIf {
    MESSAGE(4);

    private int id;

    private NetworkActionObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no constant carries, such as 0 for a NULL column.
     */
    public static NetworkActionObject getValue(int id) {
        for (NetworkActionObject value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
