/*
 * A separate EfaCommonException subtype, so callers can catch this failure on its own. Each
 * constructor hands its arguments unchanged to the superclass constructor with the same parameter
 * list. Message ids, substitutions, detail text and wrapped causes are all handled there.
 */
package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaCommonException;

public class EfaCompressionException extends EfaCommonException {

    /**
     * A fixed value keeps serialized instances readable after the class is recompiled.
     */
    private static final long serialVersionUID = 2303420855127004584L;
	
    static final String     copyright =
        "\n"
            + "/*\n"
            + " * Licensed materials - Property of Example Vendor\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor 2002, 2009\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor.\n"
            + " */\n";

	/**
	 * These overloads match the superclass ones one to one. A new superclass constructor is
	 * reachable through this type only once a matching one is added here.
	 */
	public EfaCompressionException( String msgId ) {
		super( msgId );
	}

	public EfaCompressionException( String msgId, String[] substitutions ) {
		super( msgId, substitutions );
	}

	public EfaCompressionException( String msgId, Throwable wrappedException ) {
		super( msgId, wrappedException );
	}

	public EfaCompressionException( String msgId, String detailedMsg ) {
		super( msgId, detailedMsg );
	}

    public EfaCompressionException( String msgId, String detailedMsg, Throwable wrappedException ) {
		super( msgId, detailedMsg, wrappedException);
	}
    
	public EfaCompressionException( String msgId, String[] substitutions, Throwable wrapped ) {
		super( msgId, substitutions, wrapped );
	}

	public EfaCompressionException( String msgId, String detailedMsg,
			String[] substitutions, Throwable wrapped ) {
		super( msgId, detailedMsg, substitutions, wrapped );
	}
}
