/*
 * Failure type for illegal state-machine values, built from a code with an optional parameter
 * array and cause, all forwarded to EfaException.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaException;

public class FSMIllegalValueException extends EfaException {

	private static final long serialVersionUID = 8253515963685834266L;
	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";


	public FSMIllegalValueException(String code) {
		super(code);
	}

	public FSMIllegalValueException(String code, String[] parms) {
		super(code, parms);
	}

	/**
	 * There is no code-plus-cause constructor; to attach a cause, a parameter array must be passed
	 * as well.
	 */
	public FSMIllegalValueException(String code, String[] parms, Throwable cause) {
		super(code, parms, cause);
	}
}
