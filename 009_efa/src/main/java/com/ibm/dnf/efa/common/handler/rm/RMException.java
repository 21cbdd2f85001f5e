/*
 * Checked exception type for this handler package, built on EfaException. Its constructors forward
 * a message, an optional cause and optional detail strings.
 */
package com.ibm.dnf.efa.common.handler.rm;

import com.ibm.dnf.efa.common.EfaException;

public class RMException extends EfaException {
	private static final long serialVersionUID = 1857997369272259638L;
	
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	public RMException(String msg) {
		super(msg);
	}
	
	public RMException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	/**
	 * A single detail is wrapped in a one-element array so it reaches the same EfaException
	 * constructor as the array form.
	 */
	public RMException(String msg, String detail) {
		super(msg, new String[] { detail });
	}
	
	public RMException(String msg, String detail, Throwable cause) {
		super(msg, new String[] { detail }, cause);
	}
	
	public RMException(String msg, String[] details) {
		super(msg, details);
	}
	
	public RMException(String msg, String[] details, Throwable cause) {
		super(msg, details, cause);
	}
}
