/*
 * Signals a required field missing from a message part. Unlike the sibling exceptions it has no
 * key-only constructor, so every instance is built with a values array alongside its key.
 */
package com.ibm.dnf.efa.common.msg;

/**
 * Represents an exception thrown when a required field is missing from a message part.
 */
public class MsgAttributeMissingException extends MsgException {

    /**
     * Serialization version; earlier serialized instances deserialize only while it matches.
     */
    private static final long serialVersionUID = 1453950670595536571L;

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
     * The values array usually names the missing field, for use with the key.
     */
    public MsgAttributeMissingException(final String msgKey, final String[] values) {
        super(msgKey, values);
    }

    /**
     * Chains the failure that exposed the missing field.
     */
    public MsgAttributeMissingException(final String msgKey, final String[] values, final Throwable cause) {
        super(msgKey, values, cause);
        
    }

}
