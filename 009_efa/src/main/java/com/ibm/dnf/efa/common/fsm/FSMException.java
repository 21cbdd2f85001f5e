/*
 * Failure type for state-machine code: each constructor passes a code, and optionally a parameter
 * array and a cause, straight to EfaException.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaException;

public class FSMException extends EfaException {

	/**
	 * A fixed serial version keeps the serialized form compatible while the class shape stays the
	 * same.
	 */
	private static final long serialVersionUID = 2790379361893880635L;
	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

	
	public FSMException(String code) {
		super(code);
	}

	public FSMException(String code, Throwable cause) {
		super(code, cause);
	}

	public FSMException(String code, String[] parms) {
		super(code, parms);
	}

	public FSMException(String code, String[] parms, Throwable cause) {
		super(code, parms, cause);
	}
}
