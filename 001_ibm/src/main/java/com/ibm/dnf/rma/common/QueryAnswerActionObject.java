package com.ibm.dnf.rma.common;

/**
 * Object of a query/answer history record (DNF_RMQH.OBJECT).
 */
public enum QueryAnswerActionObject implements ActionObjectIf {
    QUERY(2),
    ANSWER(3);

    private int id;

    private QueryAnswerActionObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no constant carries, such as 0 for a NULL column.
     */
    public static QueryAnswerActionObject getValue(int id) {
        for (QueryAnswerActionObject value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
