package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * An RMA authorisation of one direction (to send or to receive) between an own and a
 * correspondent BIC for a service. The current properties are the ones in force; pending ones
 * hold a change that waits for approval or for the correspondent.
 */
public class Authorisation extends AbstractRmaObject {

    /**
     * Direction of the authorisation (column AUTH_TYPE).
     */
    public enum Type {
        TO_SND("SND"),
        TO_RCV("RCV");

        private String id;

        private Type(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns null for a text no constant carries. Trailing blanks of a CHAR column are
         * ignored.
         */
        public static Type getValue(String id) {
            for (Type value : values()) {
                if (id != null && value.id.equals(id.trim())) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Whether a query or answer of the relationship needs action (column DNF_RMRL.STATUS_QA,
     * NULL when the relationship has no query).
     */
    public enum QnAStatus {
        ACTION_REQUIRED(1),
        NO_ACTION_REQUIRED(2);

        private int id;

        private QnAStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns null for an id no constant carries, such as 0 for a NULL column.
         */
        public static QnAStatus getValue(int id) {
            for (QnAStatus value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return null;
        }
    }

    private Type type;
    private AuthorisationProps current;
    private AuthorisationProps pending;
    private Date importedDate;
    private String msifRequestReference;
    private String messageGroup;
    private QnAStatus qnAStatus;
    private SynchronizationStatus syncStatus;
    private String comment;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public AuthorisationProps getCurrent() {
        return current;
    }

    public void setCurrent(AuthorisationProps current) {
        this.current = current;
    }

    public AuthorisationProps getPending() {
        return pending;
    }

    public void setPending(AuthorisationProps pending) {
        this.pending = pending;
    }

    public Date getImportedDate() {
        return importedDate;
    }

    public void setImportedDate(Date importedDate) {
        this.importedDate = importedDate;
    }

    public String getMsifRequestReference() {
        return msifRequestReference;
    }

    public void setMsifRequestReference(String msifRequestReference) {
        this.msifRequestReference = msifRequestReference;
    }

    public String getMessageGroup() {
        return messageGroup;
    }

    public void setMessageGroup(String messageGroup) {
        this.messageGroup = messageGroup;
    }

    public QnAStatus getQnAStatus() {
        return qnAStatus;
    }

    public void setQnAStatus(QnAStatus qnAStatus) {
        this.qnAStatus = qnAStatus;
    }

    public SynchronizationStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SynchronizationStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * The comment stored with the authorisation's LOB data (key COMMENT).
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
