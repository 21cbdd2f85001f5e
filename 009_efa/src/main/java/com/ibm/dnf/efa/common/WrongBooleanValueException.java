/*
 * Carries a problem key with optional insertion strings and cause. Every constructor forwards its
 * arguments unchanged to EfaCommonException, and the class adds no state of its own.
 */
package com.ibm.dnf.efa.common;

/**
 * Exception thrown by property subclasses in case the wrong value to set
 * is used.
 */
public class WrongBooleanValueException extends EfaCommonException {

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


	private static final long serialVersionUID = 4923535400202551030L;

	public WrongBooleanValueException(String problem) {
		super(problem);
	}

	public WrongBooleanValueException(String problem, String[] insertion) {
		super(problem, insertion);
	}

	/**
	 * This is the form to use when rethrowing after another failure, so that failure travels with
	 * this exception as its cause.
	 */
	public WrongBooleanValueException(String problem, String[] insertion, Throwable cause) {
		super(problem, insertion, cause);
	}
}
