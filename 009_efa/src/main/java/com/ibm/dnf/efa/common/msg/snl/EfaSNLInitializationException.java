/*
 * Narrower SNL exception for initialisation failures. Its three constructors forward a code ID, an
 * optional value array and an optional cause to EfaSNLException, so callers can catch it on its
 * own or as any EfaSNLException.
 */
package com.ibm.dnf.efa.common.msg.snl;

public class EfaSNLInitializationException extends EfaSNLException {
	private static final long serialVersionUID = -1915900987150156055L;
    final static String copyright = "\n" +
			"/*\n" +
			" * Licensed materials - Property of Examplesoft\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright Examplesoft Ltd. 2002, 2011\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with Examplesoft Ltd.\n" +
			" */\n";

	public EfaSNLInitializationException(String codeID) {
		super(codeID);
	}

	/**
	 * A single value is not accepted here; pass it as a one-element array.
	 */
	public EfaSNLInitializationException(String codeID, String valuess[]) {
		super(codeID, valuess);
	}

	public EfaSNLInitializationException(String codeID, String valuess[], Throwable throwable) {
		super(codeID, valuess, throwable);
	}

}
