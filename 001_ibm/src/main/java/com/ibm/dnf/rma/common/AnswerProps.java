package com.ibm.dnf.rma.common;

/**
 * Properties of an answer: the id of the query it answers and whether it was read.
 */
public class AnswerProps extends AbstractQueryAnswerProps {

    /**
     * Status of an answer (DNF_RMQS.STATUS); NULL means unread. The SQL counts answers with
     * status 1 as processed.
     */
    public enum Status {
        READ(1);

        private int id;

        private Status(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private String queryId;
    private Status status;

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
