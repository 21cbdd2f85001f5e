/*
 * Adds nothing to EfaException but its own type, so callers can catch it apart from the others.
 * Its four constructors forward a plain message or a message key with an argument array, each with
 * or without a causing Throwable, so an underlying error can be chained.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.EfaException;

public class EfaFSMSnlMsgValidationException extends EfaException {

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

	private static final long serialVersionUID = 3666272032492241148L;
	
	public EfaFSMSnlMsgValidationException(String msg) {
		super(msg);
	}
	
	public EfaFSMSnlMsgValidationException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public EfaFSMSnlMsgValidationException(String msgKey, String[] args) {
		super(msgKey, args);
	}
	
	public EfaFSMSnlMsgValidationException(String msgKey, String[] args, Throwable t) {
		super(msgKey, args, t);
	}

}
