/*
 * Exception type for list-option errors that carries a message number plus optional text,
 * parameters and cause. Like EfaCmdAdmListException, every constructor passes its arguments
 * straight to the matching EfaException constructor and adds no instance state or behaviour.
 */
package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.common.EfaException;

import java.util.logging.Logger;

public class EfaCmdAdmListOptionException extends EfaException {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft 2002, 2009\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft.\n" +
		" */\n";

	/**
	 * A fixed serial version id keeps the serialized form of this class stable across rebuilds.
	 */
	private static final long serialVersionUID = -2634119252180790389L;
	
	private static final String sourceClass = EfaCmdAdmListOptionException.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Constructor for EfaCmdAdmListOptionException.
	 */
	public EfaCmdAdmListOptionException(String number) {
		super(number);
	}

	/**
	 * Constructor for EfaCmdAdmListOptionException.
	 */
	public EfaCmdAdmListOptionException(String number, String err) {
		super(number, err);
	}

	/**
	 * Constructor for EfaCmdAdmListOptionException.
	 */
	public EfaCmdAdmListOptionException(String number, Throwable inner) {
		super(number, inner);
	}

	/**
	 * Constructor for EfaCmdAdmListOptionException.
	 */
	public EfaCmdAdmListOptionException(
		String number,
		String err,
		Throwable inner) {
		super(number, err, inner);
	}

	/**
	 * The variants that take a parameter array forward it unchanged alongside the message number.
	 */
	public EfaCmdAdmListOptionException(String number, String[] params) {
		super(number, params);
	}

	public EfaCmdAdmListOptionException(
		String number,
		String[] params,
		Throwable inner) {
		super(number, params, inner);
	}

	public EfaCmdAdmListOptionException(
		String number,
		String err,
		String[] params,
		Throwable inner) {
		super(number, err , params, inner);
	}

}
