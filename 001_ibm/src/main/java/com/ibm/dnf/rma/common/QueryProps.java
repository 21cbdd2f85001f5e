package com.ibm.dnf.rma.common;

/**
 * Properties of a query: the authorisation type it asks about and its processing status.
 */
public class QueryProps extends AbstractQueryAnswerProps {

    /**
     * Status of a query (DNF_RMQS.STATUS). NULL means not yet answered; a query gets ANSWERED
     * while some of its answers are unread and PROCESSED once they are read or it is marked as
     * answered.
     */
    public enum Status {
        ANSWERED(1),
        PROCESSED(2),
        PENDING_DELETION(3);

        private int id;

        private Status(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns null for an id no constant carries, such as 0 for a NULL column.
         */
        public static Status getValue(int id) {
            for (Status value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return null;
        }
    }

    private Authorisation.Type authorisationType;
    private Status status;

    public Authorisation.Type getAuthorisationType() {
        return authorisationType;
    }

    public void setAuthorisationType(Authorisation.Type authorisationType) {
        this.authorisationType = authorisationType;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
