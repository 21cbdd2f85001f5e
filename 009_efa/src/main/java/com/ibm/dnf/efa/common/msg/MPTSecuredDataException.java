/*
 * Exception type for problems with MPT secured data. It adds no state: the three constructors
 * forward a key, values and cause to MsgException.
 */
package com.ibm.dnf.efa.common.msg;

public class MPTSecuredDataException extends MsgException {

    /**
     * Serialization version; keep it stable so earlier serialized instances still deserialize.
     */
    private static final long serialVersionUID = -6327022356733539018L;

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
     * Key-only form.
     */
    public MPTSecuredDataException(final String msgKey) {
        super(msgKey);
    }

    public MPTSecuredDataException(final String msgKey, final String[] values) {
        super(msgKey, values);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public MPTSecuredDataException(final String msgKey, final String[] values, final Throwable cause) {
        super(msgKey, values, cause);
    }

}
