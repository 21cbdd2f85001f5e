package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Abstract, so only subclasses such as APIInvalidValueForOs can be created. Every constructor
 * passes its arguments unchanged to the EfaException constructor with the same parameter list.
 */
public abstract class APIException extends EfaException {

	/**
	 * All exceptions are serializable. Changing this value stops previously serialized instances
	 * of this class from being read back.
	 */
	private static final long serialVersionUID = -6189003907009139203L;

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
	 * Constructs an APIException with a message.
	 * 
	 * @param message the message text. 
	 */
	public APIException(final String message) 
	{
		super(message);
	}

	/**
	 * Constructs an APIException with a message and a key.
	 * 
	 * @param message the message text. 
	 */
	public APIException(final String message, final String key) 
	{
		// In the two-String form the second argument is the key. A literal null as the second
		// argument matches this, the Throwable and the String[] overloads, so subclass callers
		// must cast it.
		super(message, key);
	}

	/** 
	 * Constructs an APIException with a message and an associated cause.
	 * 
	 * @param message the message text. 
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIException(final String message, final Throwable cause) 
	{
		super(message, cause);
	}

	/** 
	 * Constructs an APIException with a message and an associated cause.
	 * 
	 * @param message the message text. 
	 * @param key     the key associated with this exception
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIException(final String message, final String key, final Throwable cause) 
	{
		super(message, key, cause);
	}

	/**
	 * Constructs an APIException with a message and a parameter list.
	 * 
	 * @param message message key
	 * @param insert an array of string that contains substitution text
	 */
	public APIException(final String message, final String[] insert) 
	{
		super(message, insert);
	}

	/** 
	 * Constructs an APIException with a message and a parameter list and associated cause.
	 * 
	 * @param message the message text. 
	 * @param insert an array of string that contains substitution text
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIException(final String message, final String[] insert, final Throwable cause) 
	{
		super(message, insert, cause);
	}

	/** 
	 * Constructs an APIException with a message and a parameter list and associated cause.
	 * 
	 * @param message the message text. 
	 * @param insert an array of string that contains substitution text
	 * @param cause   the Throwable which caused the current one. 
	 */
	public APIException(final String message, final String key, final String[] insert, final Throwable cause) 
	{
		// This is the fullest form. The other constructors pass subsets of these four values.
		super(message, key, insert, cause);
	}

} // class APIException
