/*
 * A distinct subtype of EfaOutputException for message-output failures, so a catch block can
 * handle it apart from the other output exceptions by type alone.
 */
package com.ibm.dnf.efa.wmb.handler.output;

// General exception for a failed message output
public class GeneralMsgOutputException extends  EfaOutputException {
	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = -4625378396131016586L;

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Example Vendor\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Example Vendor Inc. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Example Vendor Inc.\n" +
		" */\n";


	/**
	 * This is the only constructor, so an instance never carries a linked cause; the message ID
	 * and parameter array pass unchanged to EfaOutputException.
	 */
	public GeneralMsgOutputException(String messageId, String[] params) {
		super(messageId, params);
	}

}
