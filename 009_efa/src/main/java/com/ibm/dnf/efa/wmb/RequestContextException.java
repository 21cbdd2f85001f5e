/*
 * Signals RequestContext failures by passing a message code, optional parameters and an optional
 * cause straight to EfaException. RequestContext.getInstance throws it with code DNFO9509E when
 * the calling thread holds no context.
 */
package com.ibm.dnf.efa.wmb;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Exceptions thrown by the RequestContext class.
 *
 */
public class RequestContextException extends EfaException {

	private static final long serialVersionUID = 6463634320369221151L;
	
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
	 * This code-only form is the one getInstance uses.
	 */
	public RequestContextException(String strKey) {
		super(strKey);
	}

	public RequestContextException(String strMessageCode, String[] astrParams) {
		super(strMessageCode, astrParams);
	}

	public RequestContextException(String strKey, String[] astrParams, Throwable exDef) {
		super(strKey, astrParams, exDef);
	}

}
