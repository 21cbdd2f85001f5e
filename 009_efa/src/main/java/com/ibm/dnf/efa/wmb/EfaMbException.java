/*
 * Wraps a broker MbException in an EFA exception under message code DNFO9508E. When WARNING
 * logging is on, it first logs the wrapped exception's cause message, then each nested
 * MbException's message. It then stores two message parameters. getMbException hands the wrapped
 * exception back by casting getCause().
 */
package com.ibm.dnf.efa.wmb;

import com.ibm.broker.plugin.MbException;
import com.ibm.dnf.efa.common.EfaWrappedException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper for MbException.
 *
 */
public class EfaMbException extends EfaWrappedException {

	private static final long serialVersionUID = 4051892107322054719L;

	static final String copyright = "\n" +
											"/*\n" +
											" * Licensed materials - Property of IBM\n" +
											" *\n" +
											" * 5655-FIN\n" +
											" * 5724-D96\n" +
											" *\n" +
											" * (C) Copyright IBM Corp. 2002, 2009\n" +
											" *\n" +
											" * US Government Users Restricted Rights - Use, duplication\n" +
											" * or disclosure restricted by GSA ADP Schedule Contract\n" +
											" * with IBM Corp.\n" +
											" */\n";

	// logging requirements
	private static final String sourceClass = EfaMbException.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Constructor.
	 * @param mbEx Wrapped MbException.
	 */
	public EfaMbException(MbException mbEx){
		super("DNFO9508E", mbEx);

		// we log the MbErrors
		if (logger.isLoggable(Level.WARNING)){

			Throwable thrown = mbEx.getCause();

			if(thrown != null)
				logger.warning("Caused exception:" + thrown.getMessage());
			// A null nested array is allowed: the count line needs a non-empty array, and the loop
			// checks for null on every pass, so nothing is logged for it.
			MbException[] stack = mbEx.getNestedExceptions();
			if (stack != null && stack.length > 0){
				logger.warning("Found " + stack.length + " exception(s) in stack.");
			}

			MbException mbEx2;
			for(int i = 0; stack != null && i < stack.length; i++){
				mbEx2 = stack[i];
				logger.warning("MbException #" + i + ": " + mbEx2.getMessage());
			}
		}
		// Parameter 1 carries the full toString of the broker exception; parameter 2 is always the
		// fixed code DNFO0000I.
		setParameter(1, mbEx.toString());
		setParameter(2, "DNFO0000I");
	}

	/**
	 * Get wrapped exception.
	 * @return original exception.
	 */
	public MbException getMbException(){
		// The cast relies on the constructor having passed the MbException up as the cause.
		return (MbException) getCause();
	}
}
