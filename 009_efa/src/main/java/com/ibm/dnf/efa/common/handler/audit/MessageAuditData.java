package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.optionset.HeaderFields;

/**
 * Holder for message audit data
 */
public class MessageAuditData {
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
    /**
     * May be null. toString prints it through CategoryEnum.toString, that is, as its mapped text.
     */
    protected CategoryEnum category;


    // *** Built-in methods ***

    /**
     * Create a new MessageAuditData
     *
     * @param headerFields
     * @param category
     */
    public MessageAuditData(HeaderFields headerFields, CategoryEnum category) {
        // Uses the setters, so subclass overrides apply during construction. Neither argument is
        // checked for null.
        setHeaderFields(headerFields);
        setCategory(category);
    }

    // *** Custom methods ***

    /**
     * Sets the header fields
     *
     * @param headerFields
     */
    public void setHeaderFields(HeaderFields headerFields) {
        this.headerFields = headerFields;
    }

    /**
     * @param category
     */
    public void setCategory(CategoryEnum category) {
        this.category = category;
    }

    // *** Accessor methods ***

    /**
     * @return header fields
     */
    public HeaderFields getHeaderFields() {
        return headerFields;
    }

    /**
     * @return Category of the audit message
     */
    public CategoryEnum getCategory() {
        return category;
    }

    /**
     * Builds a string representation of this object
     *
     * @return the string representation of this object
     */
    @Override
    public String toString() {
        // Null fields print as "null" instead of throwing.
        StringBuffer buf = new StringBuffer();
        buf.append("{HeaderFields=").append(headerFields);
        // The category appears as its mapped text, not its constant name. For example,
        // SAG_IN_RESPONSE gives Category=DnfSagInRspEfa.
        buf.append(",Category=").append(category);
        buf.append("}");
        return buf.toString();
    }

}
