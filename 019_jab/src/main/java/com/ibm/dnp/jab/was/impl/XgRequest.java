/*
 * Serializes a service request by wrapping whatever the parent element type writes in a start and
 * end tag named after the request action, so the action name becomes the outer element. The parent
 * is given the fixed name "Request", and the action is checked once in the constructor and never
 * changes. toString returns a debug description, not XML.
 */
package com.ibm.dnp.jab.was.impl;

/**
 * A class which serializes service request message specific data into XML tokens.
 */
public class XgRequest extends XgParent {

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
    private final String action_name;
    // Constructor ------------------------------------------------------------
    public XgRequest(String action_name) {
        super("Request"); //$NON-NLS-1$
        // The action becomes the tag name, so null and empty values are rejected up front.
        if (action_name == null) throw new IllegalArgumentException("action is null"); //$NON-NLS-1$
        if (action_name.length() < 1) throw new IllegalArgumentException("action is empty"); //$NON-NLS-1$
        this.action_name = action_name;
    }

    // Inherited methods ------------------------------------------------------
    public void writeTo(StringBuilder buffer) {
        // For action "getQuote" the output is "<getQuote>", then the parent's output, then
        // "</getQuote>".
        buffer.append("<").append(action_name).append(">");
        super.writeTo(buffer);
        buffer.append("</").append(action_name).append(">");
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder(500);
        buffer.append(XgRequest.class.getSimpleName()).append("(").append(action_name).append(")::").append(elem_children);
        return buffer.toString();
    }
}
