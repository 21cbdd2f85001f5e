package com.ibm.dnf.efa.common.handler.event;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Exception used for within the event enricher.
 *
 */
public class EventException extends EfaException {

	/**
	 * Fixed so serialized instances stay compatible. Change it only if the serialized form is
	 * meant to become incompatible.
	 */
	private static final long serialVersionUID = 1857997369272259638L;

	static final String copyright =
		"\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
		+ " * (C) Copyright Example Corp. 2002, 2011\n *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Example Corp.\n */\n";

	
	/**
	 * Constructor.
	 * 
	 * @param reference Reference to an exception message.
	 */
	public EventException(String reference) {
		super(reference);
	}

	
	/**
	 * Constructor.<br>
	 * Allows to associate an exception object with the EfaException.
	 * 
	 * @param reference Reference to an exception message.
	 * @param cause Instance of an exception object.
	 */
	public EventException(String reference, Throwable cause) {
		super(reference, cause);
	}
	

	/**
	 * Constructor to set a dynamic part into the exception message.
	 * 
	 * @param reference Reference to an exception message.
	 * @param param Dynamic part, associated with the message.
	 */
	public EventException(String reference, String param) {
		// A single param is wrapped in a one-element array and treated like the String[] form.
		super(reference, new String[] { param });
	}

	
	/**
	 * Constructor to set a dynamic part into a resource bundle message.
	 * 
	 * @param reference Reference to an exception message.
	 * @param param Dynamic part, associated with the message.
	 * @param cause Instance of an exception object.
	 */
	public EventException(String reference, String param, Throwable cause) {
		// Same wrapping as the single-param constructor, with the cause passed on as well.
		super(reference, new String[] { param }, cause);
	}
	

	/**
	 * Constructor to set several dynamic parts into a resource bundle exception message.
	 * 
	 * @param reference Reference to a normal message.
	 * @param params Dynamic parts set into the message.
	 */
	public EventException(String reference, String[] params) {
		// params is passed on as given, and null is not checked here.
		super(reference, params);
	}


	/**
	 * Constructor to set several dynamic parts into a resource bundle exception message.
	 * 
	 * @param reference Reference to a normal message.
	 * @param params Dynamic parts set into the message.
	 * @param cause Instance of an exception object.
	 */
	public EventException(String reference, String[] params, Throwable cause) {
		super(reference, params, cause);
	}
	
}
