/*
 * Carries an XML document as a plain string in a part of unknown type, stored and returned as
 * given with no parsing or checks.
 */
package com.ibm.dnf.efa.common.msg;

/**
 * For a XML document string message
 */
public class EfaMsgPartXML extends EfaMsgPartUnknown {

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
     * XML document string.
     */
    protected String document;

    /**
     * Replaces any earlier string; null is accepted and is then returned by getDocument.
     */
    public void setDocument(String document) {
        this.document = document;
    }
    
    /**
     * Returns null until setDocument has been called.
     */
    public String getDocument() {
        return document;
    }

    
}
