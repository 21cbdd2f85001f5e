/*
 * Exception carrying a problem key with optional insertion strings and cause. Each constructor
 * forwards its arguments unchanged to EfaCommonException and adds no state of its own.
 */
package com.ibm.dnf.efa.common;

public class IllegalValueException extends EfaCommonException {

	static final String copyright = 	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor.\n" +
	" */\n";


	private static final long serialVersionUID = 8807689053721618272L;

	public IllegalValueException(String problem)
	{ super(problem); }

	/**
	 * The insertion array goes to the base as given, in the caller's order.
	 */
	public IllegalValueException(String problem, String[] insertion)
	{ super(problem, insertion); }

	public IllegalValueException(String problem, String[] insertion, Throwable cause)
	{ super(problem, insertion, cause); }

}
