package com.ibm.dnf.efa.common.msg;

/**
 * Class for message parts where the part data is not known to EFA, for which an EFA parser has not been created.
 */
public class EfaMsgPartUnknown extends EfaMsgPart {

    /**
     * EMPTY_PAYLOAD is one instance shared by every caller, so anything done to it is seen by all
     * holders. Build a new part when an empty part must change.
     */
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
	 * Shared instance representing an empty payload.
	 */
	public static final EfaMsgPartUnknown EMPTY_PAYLOAD = new EfaMsgPartUnknown();
	
}
