/*
 * Signals an illegal field value in a message part. Its three constructors pass a message key, an
 * optional values array and an optional cause straight to the matching MsgException constructors.
 */
package com.ibm.dnf.efa.common.msg;

/**
 * Represents an exception thrown when an illegal field value is detected in a message part.
 */
public class IllegalMsgException extends MsgException {

    /**
     * Fixed so that serialized instances stay readable; changing it makes earlier serialized forms
     * fail to deserialize.
     */
    private static final long serialVersionUID = 4009621453952580397L;

    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n";
    
    /**
     * Key-only form, for messages that take no values.
     */
    public IllegalMsgException(final String msgKey) {
        super(msgKey);
    }

    public IllegalMsgException(final String msgKey, final String[] values) {
        super(msgKey, values);
    }

    /**
     * Keeps the underlying failure as the cause, so the original stack trace is not lost.
     */
    public IllegalMsgException(final String msgKey, final String[] values, final Throwable cause) {
        super(msgKey, values, cause);
        
    }

}
