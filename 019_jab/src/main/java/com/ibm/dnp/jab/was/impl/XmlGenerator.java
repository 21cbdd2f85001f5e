package com.ibm.dnp.jab.was.impl;

/**
 * An interface which serializes some data into XML tokens
 */
public interface XmlGenerator {

    // Fields -----------------------------------------------------------------
    public static final String COPYRIGHT =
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

    // Instance methods -------------------------------------------------------
    public void writeTo(StringBuilder buffer);
}
