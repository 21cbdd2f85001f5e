/*
 * A separate EfaCommonException subtype, so a caller can catch it apart from other common errors.
 * Every constructor only forwards its arguments to the superclass constructor with the same
 * signature. Storing the message id, substitutions, detail text and cause is left to the
 * superclass.
 */
package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaCommonException;

/**
 * This exception is thrown when a conversion fails.
 */
public class EfaConversionException extends EfaCommonException {

    /**
     * A fixed value keeps serialized instances compatible when the class is rebuilt.
     */
    private static final long serialVersionUID = 260205280388965615L;
	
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
	 * These overloads match the superclass ones one to one. Any superclass constructor without a
	 * counterpart here cannot be used to build this type.
	 */
	public EfaConversionException( String msgId ) {
		super( msgId );
	}

	public EfaConversionException( String msgId, String[] substitutions ) {
		super( msgId, substitutions );
	}

	public EfaConversionException( String msgId, Throwable wrappedException ) {
		super( msgId, wrappedException );
	}

	public EfaConversionException( String msgId, String detailedMsg ) {
		super( msgId, detailedMsg );
	}

    public EfaConversionException( String msgId, String detailedMsg, Throwable wrappedException ) {
		super( msgId, detailedMsg, wrappedException);
	}
    
	public EfaConversionException( String msgId, String[] substitutions, Throwable wrapped ) {
		super( msgId, substitutions, wrapped );
	}

	public EfaConversionException( String msgId, String detailedMsg,
			String[] substitutions, Throwable wrapped ) {
		super( msgId, detailedMsg, substitutions, wrapped );
	}
}
