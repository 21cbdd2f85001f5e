package com.ibm.dnf.efa.common;

/**
 * This exception type refers to common error situations like wrong parameters etc.
 */

public abstract class EfaCommonException extends EfaException {
	
	/**
	 * The following constant is a copyright notice. 
	 */
	final static String copyright = 
                "\n"+
                "/*\n"+
                " * Licensed materials - Property of Example Software Ltd.\n"+
                " *\n"+
                " * 5655-FIN\n"+
                " * 5724-D96\n"+
                " *\n"+
                " * (C) Copyright Example Software Ltd. 2002, 2011\n"+
                " *\n"+
                " * US Government Users Restricted Rights - Use, duplication\n"+
                " * or disclosure restricted by GSA ADP Schedule Contract\n"+
                " * with Example Software Ltd.\n"+
                " */\n";
	
	/**
	 * The fixed serialVersionUID keeps previously serialized instances readable; changing it
	 * breaks deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor.
	 * @param messageId id of the message.
	 */
	public EfaCommonException(final String messageId){
		// The text is looked up from messageId in EfaException, with no fallback if the lookup
		// fails.
		super(messageId);
	}

	/**
	 * Constructor with extra message text.
	 * @param messageText associated message
	 * @param messageId id of the message.
	 */
	public EfaCommonException(final String messageText, final String messageId){
		// The text is used as given; no lookup takes place.
		super(messageText, messageId);
	}

	/**
	 * Constructor with cause exception.
	 * @param messageId id of the message.
	 * @param cause exceptional cause 
	 */
	public EfaCommonException(final String messageId, final Throwable cause) {
		super(messageId, cause);
	}

	/**
	 * Constructor with message text and cause exception.
	 * @param messageText associated message
	 * @param messageId id of the message.
	 * @param cause exceptional cause 
	 */
	public EfaCommonException(final String messageText, final String messageId, final Throwable cause) {
		super(messageText, messageId, cause);
	}

	/**
	 * Constructor with message id and parameters.
	 * @param messageId id of the message.
	 * @param parameters parameters for the message.
	 */
	public EfaCommonException(final String messageId, final String[] parameters) {
		// The text is formatted from the id and values. At most MAX_PARAMETERS (10) values are
		// kept as parameters.
		super(messageId, parameters);
	}

	/**
	 * Constructor with cause exception and parameters.
	 * @param messageId id of the message.
	 * @param parameters parameters for the message.
	 * @param cause exceptional cause 
	 */
	public EfaCommonException(final String messageId, final String[] parameters, final Throwable cause) {
		// On this path a failed lookup produces generated "Message ... not found." text instead of
		// propagating.
		super(messageId, parameters, cause);
	}

	/**
	 * Constructor with message text, message id, parameters and throwable
	 * @param messageText associated message
	 * @param messageId id of the message.
	 * @param parameters parameters for the message.
	 * @param cause exceptional cause 
	 */

	public EfaCommonException(final String messageText, final String messageId, final String[] parameters, final Throwable cause) {
		// The text is used as given, and values are stored only as parameters.
		super(messageText, messageId, parameters, cause);
	}

}
