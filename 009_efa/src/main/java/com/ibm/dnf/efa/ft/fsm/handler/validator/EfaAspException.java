package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Exception for ASP (service profile) related errors.
 */
public class EfaAspException extends EfaException {

	private static final String copyright =
			"\n" +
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

	/** Generated serial version UID */
	private static final long serialVersionUID = 20101112123200L;

	/**
	 * Constructor for ASP Exceptions.
	 *
	 * @param messageId : message ID for prelimiary initialisers.
	 */
	public EfaAspException(String messageId) {
		super(messageId);
	}

	/**
	 * Constructor for ASP Exceptions.
	 *
	 * @param messageId	: message ID.
	 * @param t					: Nested exception
	 */
	public EfaAspException(String messageId,	Throwable t) {
		super(messageId, t);
	}

	/**
	 * Constructor for ASP Exceptions.
	 *
	 * @param messageId	: message ID.
	 * @param parameters: Message parameters
	 */
	public EfaAspException(String messageId, String[] parameters) {
		super(messageId, parameters);
	}

	/**
	 * Constructor for ASP Exceptions.
	 *
	 * @param messageId	: message ID.
	 * @param parameters: Message parameters
	 * @param t					: Nested exception
	 */
	public EfaAspException(String messageId, String[] parameters, Throwable t) {
		super(messageId, parameters, t);
	}
	
	/**
	 * Returns the message ID followed by the message parameters.
	 */
	@Override
	public String getMessage() {
		// Gives the ID, a colon and a space, then a space before each parameter. For example, ID
		// "DNFO3751E" with parameters "svc" and "." gives "DNFO3751E:  svc .". Without parameters
		// only "DNFO3751E: " is returned.
		StringBuilder	builder = new StringBuilder(200);
		builder.append(this.getMessageId()).append(": ");
		final String[]	parms = this.getParameters();
		for (int i = 0; parms != null && i < parms.length; i++) {
			builder.append(' ').append(parms[i]);
		}
		return builder.toString();
	}

}
