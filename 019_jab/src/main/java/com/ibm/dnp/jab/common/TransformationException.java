package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Transformation Exception.
 * 
 * @see LocException
 */
public class TransformationException extends LocException {
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Northwind Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Systems " +
        "2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - " +
        "Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n " +
        "with Northwind Systems.\n";

	/** Field serialVersionUID */
	private static final long serialVersionUID = 8741879587113594684L;

    /**
     * Creates new instance with given details.
     * 
     * @param messageConst A MessageConst implementing instance defining an
     *                     existing message for this exception, must be non-null.
     */
    public TransformationException(MessageConst messageConst) {
        super(messageConst);
    }


    /**
     * Creates new instance with given details.
     * 
     * @param messageConst A MessageConst implementing instance defining an
     *                     existing message for this exception, must be non-null.
     * @param cause Causing (wrapped) exception.
     */
    public TransformationException(MessageConst messageConst, Throwable cause) {
        super(messageConst, cause);
    }


    /**
     * Creates new instance with given details.
     * 
     * @param messageConst A MessageConst implementing instance defining an
     *                     existing message for this exception, must be non-null.
     * @param arg0 Substitution parameter as defined by messageConst.
     */
    public TransformationException(MessageConst messageConst, String arg0) {
        // The single argument is wrapped in a one-element String array, so a null arg0 is passed
        // as an array holding null.
        super(messageConst, new String[] { arg0 });
    }


    /**
     * Creates new instance with given details.
     * 
     * @param messageConst A MessageConst implementing instance defining an
     *                     existing message for this exception, must be non-null.
     * @param arg0 Substitution parameter as defined by messageConst.
     * @param cause Causing (wrapped) exception.
     */
    public TransformationException(MessageConst messageConst, String arg0, Throwable cause) {
        // Same wrapping as the single-argument form, with the cause kept for the exception chain.
        super(messageConst, new String[] { arg0 }, cause);
    }


    /**
     * Creates new instance with given details.
     * 
     * @param messageConst A MessageConst implementing instance defining an
     *                     existing message for this exception, must be non-null.
     * @param args Substitution parameter(s) as defined by messageConst.
     */
    public TransformationException(MessageConst messageConst, String[] args) {
        // A bare null second argument does not compile, since it matches the String, String[] and
        // Throwable overloads; cast it to pick one.
        super(messageConst, args);
    }


    /**
     * Creates new instance with given details.
     * 
     * @param messageConst A MessageConst implementing instance defining an
     *                     existing message for this exception, must be non-null.
     * @param args Substitution parameter(s) as defined by messageConst.
     * @param cause Causing (wrapped) exception.
     */
    public TransformationException(MessageConst messageConst, String[] args, Throwable cause) {
    	// args and cause are handed to LocException unchanged.
    	super(messageConst, args, cause);
    }

}
