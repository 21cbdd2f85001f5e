/*
 * Signals a field that appears more than once in a message part. The single constructor fixes the
 * message key and takes only the attribute name.
 */
package com.ibm.dnf.efa.common.msg;

/**
 * Represents an exception thrown when a repeated field is detected in a message part.
 */
public class MsgAttributeRepeatedException extends MsgException {

    /**
     * Serialization version; keep it unchanged for earlier serialized instances.
     */
    private static final long serialVersionUID = 3863281786605971401L;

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
     * Wraps the attribute name in a one-element array under the fixed key DNFO3076E; a null name
     * becomes that array's only element.
     */
    public MsgAttributeRepeatedException(final String attribute) {
        super("DNFO3076E", new String[] { attribute });
        
    }

}
