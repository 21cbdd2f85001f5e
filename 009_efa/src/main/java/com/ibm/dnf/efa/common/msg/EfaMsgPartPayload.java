/*
 * Declares no fields or methods of its own, so a payload part behaves exactly as
 * EfaMsgPartUnknown; only its class tells it apart from other unknown-type parts.
 */
package com.ibm.dnf.efa.common.msg;

/**
 * Message part for a payload of unknown type.
 */
public class EfaMsgPartPayload extends EfaMsgPartUnknown {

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

}
