package com.ibm.dnf.rma.common;

/**
 * One entry of an authorisation's permissions: a request type (a FIN message type or an MX
 * request type) that is included or excluded.
 */
public class Permission {

    /**
     * Include or exclude; the id is stored in DNF_RMAP.TYPE.
     */
    public enum Type {
        INCLUDE('I'),
        EXCLUDE('E');

        private char id;

        private Type(char id) {
            this.id = id;
        }

        public char getId() {
            return id;
        }
    }

    private Type type;
    private String requestType;

    public Permission(Type type, String requestType) {
        this.type = type;
        this.requestType = requestType;
    }

    public Type getType() {
        return type;
    }

    public String getRequestType() {
        return requestType;
    }
}
