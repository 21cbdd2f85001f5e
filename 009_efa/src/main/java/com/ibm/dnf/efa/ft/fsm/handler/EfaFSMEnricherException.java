/*
 * Adds nothing to EfaException but its own type, so callers can catch it apart from the others.
 * Each of its four constructors forwards either a plain message or a message key with an argument
 * array, with or without a cause.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.EfaException;

public class EfaFSMEnricherException extends EfaException {

	static final String copyright =
			"\n/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright Example Vendor 2002, 2011" + "\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with Example Vendor.\n" +
			" */\n"
			;

	/**
	 * A fixed serialVersionUID keeps the serialized form's version stable instead of letting the
	 * JVM compute one from the class shape.
	 */
	private static final long serialVersionUID = 4679874935082641015L;

	public EfaFSMEnricherException(String msg) {
		super(msg);
	}
	
	public EfaFSMEnricherException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public EfaFSMEnricherException(String msgKey, String[] args) {
		super(msgKey, args);
	}
	
	public EfaFSMEnricherException(String msgKey, String[] args, Throwable t) {
		super(msgKey, args, t);
	}
}
