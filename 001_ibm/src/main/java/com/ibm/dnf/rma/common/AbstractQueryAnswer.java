package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * A query or an answer exchanged with the correspondent of a relationship.
 *
 * @param <P> the kind of properties
 */
public abstract class AbstractQueryAnswer<P extends AbstractQueryAnswerProps> extends AbstractRmaObject {

    /**
     * Whether the text was sent or received (column QA_TYPE).
     */
    public enum Type {
        SENT("sent"),
        RECEIVED("rcvd");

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

    private P properties;
    private Type type;
    private String requestReference;
    private String msifRequestReference;
    private String messageGroup;
    private Date createdDate;

    public P getProperties() {
        return properties;
    }

    public void setProperties(P properties) {
        this.properties = properties;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getRequestReference() {
        return requestReference;
    }

    public void setRequestReference(String requestReference) {
        this.requestReference = requestReference;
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

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
