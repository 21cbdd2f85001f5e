/*
 * Exception thrown by the list command's row builder, prepListForOptions, when it meets an option
 * letter it has no case for. Each constructor forwards its number, text, parameters and cause
 * unchanged to the matching EfaException constructor.
 */
package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.common.EfaException;

import java.util.logging.Logger;

public class EfaCmdAdmListException extends EfaException {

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
	private static final long serialVersionUID = -2890853413901406920L;

	private static final String sourceClass = EfaCmdAdmListException.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Constructor for EfaCmdAdmListException.
	 */
	public EfaCmdAdmListException(String number) {
		// The number is the message id that execute maps to event and response ids, e.g. DNFO0335E
		// from prepListForOptions.
		super(number);
	}

	/**
	 * Constructor for EfaCmdAdmListException.
	 */
	public EfaCmdAdmListException(String number, String err) {
		super(number, err);
	}

	/**
	 * Constructor for EfaCmdAdmListException.
	 */
	public EfaCmdAdmListException(String number, Throwable inner) {
		super(number, inner);
	}

	/**
	 * Constructor for EfaCmdAdmListException.
	 */
	public EfaCmdAdmListException(
		String number,
		String err,
		Throwable inner) {
		super(number, err, inner);
	}

	public EfaCmdAdmListException(String number, String[] params) {
		super(number, params);
	}

	public EfaCmdAdmListException(
		String number,
		String[] params,
		Throwable inner) {
		super(number, params, inner);
	}

	public EfaCmdAdmListException(
		String number,
		String err,
		String[] params,
		Throwable inner) {
		super(number, err , params, inner);
	}

}
