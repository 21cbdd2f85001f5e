package com.ibm.dnf.efa.common;

/**
 * Exception for illegal arguments.
 */
public class EfaIllegalArgumentException extends EfaCommonException {
	
	
	/**
	 * The fixed serialVersionUID keeps serialized instances readable; leave it unchanged.
	 */
	private static final long serialVersionUID = 1271635995054584539L;
	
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
	 * Constructor with messageId.
	 * @param messageId id of the associated message
	 */
	public EfaIllegalArgumentException(final String messageId) {
		// The text is looked up through MessageID, with no fallback if the lookup fails.
		super(messageId);
	}

	/**
	 * Constructor with final message text and messageId. 
	 * @param messageText associated message text
	 * @param messageId id of the associated message
	 */
	public EfaIllegalArgumentException(final String messageText, final String messageId) {
		super(messageText, messageId);
	}

	/**
	 * Constructor with messageId and Throwable. 
	 * @param messageId id of the associated message
	 * @param cause  root cause
	 */
	public EfaIllegalArgumentException(final String messageId, final Throwable cause) {
		super(messageId, cause);
	}

	/**
	 * Constructor with final message text, messageId and Throwable. 
	 * @param messageText associated message text
	 * @param messageId id of the associated message
	 * @param cause  root cause
	 */
	public EfaIllegalArgumentException(final String messageText, final String messageId, final Throwable cause) {
		super(messageText, messageId, cause);
	}

	/**
	 * Constructor with messageId and values. 
	 * @param messageId id of the associated message
	 * @param values  parameters to format the message.
	 */
	public EfaIllegalArgumentException(final String messageId, final String[] values) {
		// The text is formatted from messageId and values, and the values are kept as parameters.
		super(messageId, values);
	}

	/**
	 * Constructor with messageId, values and Throwable. 
	 * @param messageId id of the associated message
	 * @param values  parameters to format the message.
	 * @param cause  root cause
	 */
	public EfaIllegalArgumentException(final String messageId, final String[] values, final Throwable cause) {
		// With a cause given, a failed lookup falls back to generated "Message ... not found."
		// text instead of propagating.
		super(messageId, values, cause);
	}

	/**
	 * Constructor with final message text, messageId, values and Throwable. 
	 * @param messageText associated message text
	 * @param messageId id of the associated message
	 * @param values  parameters to format the message.
	 * @param cause  root cause
	 */
	public EfaIllegalArgumentException(final String messageText, final String messageId, final String[] values, final Throwable cause) {
		// The text is used as given, and values are stored only as parameters.
		super(messageText, messageId, values, cause);
	}

}
