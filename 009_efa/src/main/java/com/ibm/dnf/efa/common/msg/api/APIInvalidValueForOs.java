package com.ibm.dnf.efa.common.msg.api;

/**
 * Concrete APIException with no state of its own. Its seven constructors mirror the parent's one
 * to one, so new parent overloads need a matching one here.
 */
public class APIInvalidValueForOs extends APIException {

	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -7948607315285664308L;

	static final String copyright =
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

	/**
	 * Constructs an APIInvalidValueForOs with a message.
	 * 
	 * @param message the message text. 
	 */
	public APIInvalidValueForOs(final String message) 
	{
		super(message);
	}

	/** 
	 * Constructs an APIInvalidValueForOs with a message and a key.
	 * 
	 * @param message the message text. 
	 * @param key     the message key used for the exception
	 */
	public APIInvalidValueForOs(final String message, final String key) 
	{
		// Calling this with a literal null as the second argument does not compile. The String,
		// Throwable and String[] overloads all match, so callers must cast the null.
		super(message, key);
	}

	/** 
	 * Constructs an APIInvalidValueForOs with a message and an associated cause.
	 * 
	 * @param message the message text. 
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIInvalidValueForOs(final String message, final Throwable cause) 
	{
		super(message, cause);
	}

	/** 
	 * Constructs an APIInvalidValueForOs with a message and an associated cause.
	 * 
	 * @param message the message text. 
	 * @param key     the message key used for the exception
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIInvalidValueForOs(final String message, final String key, final Throwable cause) 
	{
		super(message, key, cause);
	}

	/**
	 * Constructs an APIInvalidValueForOs with a message and a parameter list.
	 * 
	 * @param message message key
	 * @param insert an array of string that contains substitution text
	 */
	public APIInvalidValueForOs(final String message, final String[] insert) 
	{
		super(message, insert);
	}

	/** 
	 * Constructs an APIInvalidValueForOs with a message and a parameter list and associated cause.
	 * 
	 * @param message the message text. 
	 * @param insert an array of string that contains substitution text
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIInvalidValueForOs(final String message, final String[] insert, final Throwable cause) 
	{
		super(message, insert, cause);
	}

	/** 
	 * Constructs an APIInvalidValueForOs with a message,
	 *      key and a parameter list and associated cause.
	 * 
	 * @param message the message text. 
	 * @param key     the message key used for the exception
	 * @param insert an array of string that contains substitution text
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIInvalidValueForOs(final String message, final String key, final String[] insert, final Throwable cause) 
	{
		// Message and key are both plain Strings, so swapping them still compiles but changes what
		// EfaException receives.
		super(message, key, insert, cause);
	}

} // class APIInvalidValueForOs
