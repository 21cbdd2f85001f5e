/*
 * Exception type for the SNL message package. Every constructor passes a message code ID, optional
 * substitution values and an optional cause straight to EfaException, adding no state or behaviour
 * of its own. Catching it separates SNL failures from other EfaException subclasses.
 */
package com.ibm.dnf.efa.common.msg.snl;

import com.ibm.dnf.efa.common.EfaException;

public class EfaSNLException extends EfaException {
	/**
	 * Fixed so that serialized instances stay compatible as long as this number is left unchanged.
	 */
	private static final long serialVersionUID = 1836795503224875657L;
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

	public EfaSNLException(String codeID) {
		super(codeID);
	}

	public EfaSNLException(String codeID, String value) {
		super(codeID, value);
	}

	public EfaSNLException(String codeID, Throwable throwable) {
		super(codeID, throwable);
	}

	public EfaSNLException(String codeID, String value, Throwable throwable) {
		super(codeID, value, throwable);
	}

	public EfaSNLException(String codeID, String[] values) {
		super(codeID, values);
	}

	public EfaSNLException(String codeID, String valuess[], Throwable throwable) {
		super(codeID, valuess, throwable);
	}

	public EfaSNLException(String codeID, String value, String[] values, Throwable throwable) {
		super(codeID, value, values, throwable);
	}

}
