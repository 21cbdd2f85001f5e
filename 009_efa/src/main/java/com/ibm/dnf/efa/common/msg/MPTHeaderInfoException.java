/*
 * Signals an invalid MptHeaderInfo. Like the other message exceptions here, it adds no state and
 * forwards a message key, optional values and optional cause to MsgException.
 */
package com.ibm.dnf.efa.common.msg;

/**
 * Represents an exception thrown when the MptHeaderInfo is invalid
 */
public class MPTHeaderInfoException extends MsgException {

    /**
     * Serialization version; must stay unchanged for earlier serialized instances to deserialize.
     */
    private static final long serialVersionUID = -3530040261509184167L;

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
     * Key-only form; no values are passed on.
     */
    public MPTHeaderInfoException(final String msgKey) {
        super(msgKey);
    }

    public MPTHeaderInfoException(final String msgKey, final String[] values) {
        super(msgKey, values);
    }

    /**
     * Wraps a lower-level failure as the cause while reporting it under the given key.
     */
    public MPTHeaderInfoException(final String msgKey, final String[] values, final Throwable cause) {
        super(msgKey, values, cause);
        
    }

}
