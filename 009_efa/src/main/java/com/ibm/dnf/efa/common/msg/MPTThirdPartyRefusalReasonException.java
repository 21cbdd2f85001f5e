/*
 * Exception whose message key is always DNFO1080E. Callers supply only the values and cause, so
 * this class cannot be raised under a different key.
 */
package com.ibm.dnf.efa.common.msg;

public class MPTThirdPartyRefusalReasonException extends MsgException {

    /**
     * Serialization version; serialized instances deserialize only while it matches.
     */
    private static final long serialVersionUID = 1L;
    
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
     * Carries the fixed key with no values.
     */
    public MPTThirdPartyRefusalReasonException() {
        super("DNFO1080E");
    }

    public MPTThirdPartyRefusalReasonException(final String[] values) {
        super("DNFO1080E", values);
    }

    /**
     * Fixed key plus values, keeping the triggering failure as the cause.
     */
    public MPTThirdPartyRefusalReasonException(final String[] values, final Throwable cause) {
        super("DNFO1080E", values, cause);
    }

}
