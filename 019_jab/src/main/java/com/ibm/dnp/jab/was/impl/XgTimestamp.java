/*
 * Serializes one timestamp as an XML element that carries a mandatory dnidt attribute around an
 * optional text value. The name "TimeStamp" and the value are handed to the leaf element type,
 * while the attribute value is checked and fixed in the constructor. writeTo produces the XML form
 * and toString a compact debug form.
 */
package com.ibm.dnp.jab.was.impl;

/**
 * A class which serializes timestamps into XML tokens.
 */
public class XgTimestamp extends XgLeaf {

    // Fields -----------------------------------------------------------------
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example\n" + //$NON-NLS-1$
        "\n 5655-FIN" + //$NON-NLS-1$
        "\n 5724-D96" + //$NON-NLS-1$
        "\n" + //$NON-NLS-1$
        "\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved." + //$NON-NLS-1$
        "\n" + //$NON-NLS-1$
        "\n US Government Users Restricted Rights - Use, duplication" + //$NON-NLS-1$
        "\n or disclosure restricted by GSA ADP Schedule Contract" + //$NON-NLS-1$
        "\n with Example Corp." + //$NON-NLS-1$
        "\n"; //$NON-NLS-1$
    // Instance fields
    protected final String dnidt_value;

    // Constructor ------------------------------------------------------------
    public XgTimestamp(String dnidt_value, String value) {
        super("TimeStamp", value); //$NON-NLS-1$
        // The attribute is always written, so a null or empty dnidt is refused here.
        if (dnidt_value == null) throw new IllegalArgumentException("dnidt is null"); //$NON-NLS-1$
        if (dnidt_value.length() < 1) throw new IllegalArgumentException("dnidt is empty"); //$NON-NLS-1$
        this.dnidt_value = dnidt_value;
    }

    // Inherited methods ------------------------------------------------------
    public void writeTo(StringBuilder buffer) {
        // With element name TimeStamp, dnidt X and value V this writes <TimeStamp
        // dnidt='X'>V</TimeStamp>, using single quotes around the attribute.
        buffer.append("<").append(elem_name).append(" dnidt='").append(dnidt_value).append("'>");
        // A null value leaves the body empty, giving a start tag directly followed by the end tag,
        // whereas toString prints it as null.
        if (elem_value != null) buffer.append(elem_value);
        buffer.append("</").append(elem_name).append(">");
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder(80);
        buffer.append(elem_name).append(':').append(dnidt_value).append('=').append(elem_value);
        return buffer.toString();
    }
}
