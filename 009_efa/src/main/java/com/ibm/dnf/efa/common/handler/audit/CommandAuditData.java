package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.optionset.HeaderFields;

/**
 * Holder for command audit data
 */
public class CommandAuditData {
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of IBM\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright IBM Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with IBM Corp.\n" +
        " */\n";

    // *** Attributes ***
    protected HeaderFields headerFields;


    // *** Built-in methods ***

    /**
     * Create a new CommandAuditData
     *
     * @param headerFields
     */
    public CommandAuditData(HeaderFields headerFields) {
        // Uses the setter, so an override of setHeaderFields in a subclass also applies during
        // construction.
        setHeaderFields(headerFields);
    }


    // *** Custom methods ***

    /**
     * Sets the header fields
     *
     * @param headerFields
     */
    public void setHeaderFields(HeaderFields headerFields) {
        // Stored as given, with no null check.
        this.headerFields = headerFields;
    }


    // *** Accessor methods ***

    /**
     * @return header fields
     */
    public HeaderFields getHeaderFields() {
        return headerFields;
    }

    /**
     * Builds a string representation of this object
     *
     * @return the string representation of this object
     */
    @Override
    public String toString() {

        // Appending a null object writes "null", so an unset header prints as {HeaderFields=null}
        // rather than failing.
        StringBuffer buf = new StringBuffer();
        buf.append("{HeaderFields=").append(headerFields);
        buf.append("}");
        return buf.toString();
    }
}
