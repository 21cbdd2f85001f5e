package com.ibm.dnf.rma.common;

/**
 * Actions the network exchange records in the history tables: an object sent to or received from
 * the correspondent.
 */
public enum NetworkAction implements ActionIf {
    SEND("send"),
    RECEIVE("receive");

    private String id;

    private NetworkAction(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null for a text no constant carries.
     */
    public static NetworkAction getValue(String id) {
        for (NetworkAction value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
