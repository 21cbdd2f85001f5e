package com.ibm.dnf.efa.wmb;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Exception base type for plug-in specific error handling.
 *
 */
public abstract class EfaWmbException extends EfaException {

	/**
	 * This class is abstract, so plug-in errors are thrown through concrete subclasses. Every
	 * constructor passes its arguments unchanged to EfaException, which owns message-code and
	 * parameter handling.
	 */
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

	/**
	 * Constructor.
	 * @param strMessageCode Message code.
	 */
	public EfaWmbException(String strMessageCode) {
		super(strMessageCode);
	}


	/**
	 * Constructor.
	 * @param strMessageCode Message code.
	 * @param strParameter Message parameter.
	 */
	public EfaWmbException(String strMessageCode, String strParameter) {
		// The single parameter is passed on as is. Any null or empty handling belongs to
		// EfaException.
		super(strMessageCode, strParameter);
	}

	/**
	 * Constructor.
	 * @param strMessageCode Message code.
	 * @param exChild Preceding Exception.
	 */
	public EfaWmbException(String strMessageCode, Throwable exChild) {
		// Keeps the preceding exception as the chain link, so the original failure can still be
		// reached from the thrown error.
		super(strMessageCode, exChild);
	}

	/**
	 * Constructor.
	 * @param strMessageCode Message code.
	 * @param strParameter Message parameter.
	 * @param exChild Preceding Exception.
	 */
	public EfaWmbException(String strMessageCode, String strParameter, Throwable exChild) {
		super(strMessageCode, strParameter, exChild);
	}

	/**
	 * Constructor.
	 * @param strMessageCode Message code.
	 * @param astrParameter Message parameters.
	 */
	public EfaWmbException(String strMessageCode, String[] astrParameter) {
		super(strMessageCode, astrParameter);
	}

	/**
	 * Constructor.
	 * @param strMessageCode Message code.
	 * @param astrParameter Message parameters.
	 * @param exChild Preceding Exception.
	 */
	public EfaWmbException(String strMessageCode, String[] astrParameter, Throwable exChild) {
		super(strMessageCode, astrParameter, exChild);
	}

	/**
	 * Constructor.
	 * @param strMessageCode Message code.
	 * @param strParameter Message parameter.
	 * @param astrParameter Message parameters.
	 * @param exChild Preceding Exception.
	 */
	public EfaWmbException(String strMessageCode, String strParameter, String[] astrParameter, Throwable exChild) {
		// Takes both a single parameter and an array. EfaException decides how the two are
		// combined.
		super(strMessageCode, strParameter, astrParameter, exChild);
	}
}
