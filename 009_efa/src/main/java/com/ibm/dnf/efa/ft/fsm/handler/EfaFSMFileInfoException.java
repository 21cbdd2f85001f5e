/*
 * Adds nothing to EfaException but its own type, so it can be caught separately. Its two
 * constructors forward a plain message or a message key with an argument array, and neither takes
 * a cause.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.EfaException;

public class EfaFSMFileInfoException extends EfaException {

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

	private static final long serialVersionUID = -3872846020087286126L;

	public EfaFSMFileInfoException(String msg) {
		super(msg);
	}
	
	public EfaFSMFileInfoException(String msgKey, String[] args) {
		super(msgKey, args);
	}
}
