/*
 * Adds a separate EfaOutputException subtype, so code catching output failures can react to this
 * case on its own and leave the rest to the parent handler.
 */
package com.ibm.dnf.efa.wmb.handler.output;

public class QueueNotFoundException  extends EfaOutputException {
	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = -7605238780775021210L;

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
	 * This is the only way to build it; both arguments are passed unchanged to the superclass, and
	 * no underlying cause is linked.
	 */
	public QueueNotFoundException(String messageId, String[] params) {
		super(messageId, params);
	}
}
