package com.ibm.dnf.efa.common;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Base exception carrying a message id and message parameters.
 */

public abstract class EfaException extends RuntimeException {
	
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
	

	/** Default serial version. */
	private static final long serialVersionUID = 1L;
	/** The number of parameters supported. */
	public static final int MAX_PARAMETERS = 10;
	/** Maximum length of a single parameter. */
	public static final int MAX_PARAM_LENGTH = 1000;
	 /**
     * The length of the components to be used for just searchs instead of assign.
     */
    public static final int MAX_LENGTH_COMP_SEARCH = 50;
	/** The Message-ID for this exception. */
	private String messageId;
	/** The collection of parameters that belong to the message id. */
	private String[] parameters = new String[MAX_PARAMETERS];
	/** The number of used (set for the messages) parameters. */
	protected int usedParameters = 0;


	/** Default Constructor.
	 * @param messageId
	 */
	public EfaException(final String messageId){
		// There is no fallback here: an exception from getMessageText propagates out of the
		// constructor. Only the (id, values, cause) path falls back.
		this(MessageID.getInstance().getMessageText(messageId), messageId);
	}

	/** Constructor with finally assigned message and id.
	 * @param messageText
	 * @param messageId
	 */
	public EfaException(final String messageText, final String messageId){
		super(messageText);
		setMessageId(messageId);
	}

	/** Constructor with id but no message. Text must be derived from 
	 * resource bundle.
	 * @param messageId
	 * @param cause
	 */
	public EfaException(final String messageId, final Throwable cause) {
		this(MessageID.getInstance().getMessageText(messageId), messageId, cause);
	}

	/** Constructor with message and id. Usually derive by subclasses.
	 * @param messageText
	 * @param messageId
	 * @param cause
	 */
	public EfaException(final String messageText, final String messageId, final Throwable cause) {
		super(messageText, cause);
		setMessageId(messageId);
	}

	/** Constructor with message and id. Usually used by subclasses.
	 * @param messageId
	 * @param values
	 */
	public EfaException(final String messageId, final String[] values) {
		// The parameters are stored after the text is formatted. setParameters copies at most
		// MAX_PARAMETERS values and does not shorten them; only setParameter limits a value to
		// MAX_PARAM_LENGTH.
		this(MessageID.getInstance().getMessageText(messageId, values), messageId);
		setParameters(values);
	}

	/** Constructor with message and id. Usually used by subclasses
	 *  to generate a properly formatted message text.
	 * @param messageId
	 * @param values
	 * @param cause
	 */
	public EfaException(final String messageId, final String[] values, final Throwable cause) {
		// getMessageForId is static because it has to run before the constructor chain completes.
		this(getMessageForId(messageId, values), messageId, values, cause);
	}

	public EfaException(final String messageText, final String messageId, final String[] values, final Throwable cause) {
		this(messageText, messageId, cause);
		setParameters(values);
	}


	/** get the Message-ID.
	 * @return the Message-ID.
	 */
	public String getMessageId() {
		return this.messageId;
	}

	/** Set the Message-ID.*/
	public void setMessageId(final String theNew) {
		messageId = theNew;
	}

	/** 
	 * get the parameter by index [1-MAX_PARAMETERS].
	 * @param index
	 * @return value or ""
	 */
	public String getParameter(final int index) {
		// The index is 1-based, and an index out of range gives "". An in-range slot that was
		// never set gives null.
		String result = "";
		// index = 1-MAX_PARAMETERS
		if ((index > 0) && (index <= parameters.length)) {
			result = parameters[index-1];
		}
		return result;
	}


	/**
	 * Returns a new array holding the first usedParameters slots. For example, after only
	 * setParameter(3, x) the result has length 3, with slots 1 and 2 null.
	 */
	public String[] getParameters() {
		String[] results;
		if (this.usedParameters > parameters.length) { 
			results = parameters;
		} else {
			results = new String[this.usedParameters];
			System.arraycopy(parameters,0,results,0,this.usedParameters);
		}
		return results;
	}

	/** 
	 * set the parameter with index [1-MAX_PARAMETERS].
	 * @param index
	 * @param value
	 */
	public void setParameter(final int index, final String value) {
		// Indexes outside 1..MAX_PARAMETERS are ignored without error. The value is limited to
		// MAX_PARAM_LENGTH (1000) characters.
		if ((index > 0) && (index <= parameters.length)) {
			parameters[index-1] = StringUtil.left(value, EfaException.MAX_PARAM_LENGTH);
			// The count only grows. Setting a lower index after a higher one keeps the higher
			// count, so gaps stay counted.
			if (index > this.usedParameters) {
				this.usedParameters = index;
			}
		}
	}

	/**
	 * Set all parameters at once.
	 * @param values array of values
	 */
	protected void setParameters(final String[] values) {
		// This replaces the count rather than adding to it. Values beyond 10 are dropped; for
		// example, 12 values give usedParameters 10. Slots past the new count keep their old
		// contents but are no longer reported.
		if (values != null) {
			usedParameters = Math.min(EfaException.MAX_PARAMETERS, values.length);
			System.arraycopy(values,0,parameters,0,usedParameters);
		} else {
			usedParameters = 0;
		}
	}
	
	
	 /** Get the number of parameters.
     *
     * @return the number of parameters.
     */
    public int  getUsedParameters() {
        return this.usedParameters;
    }

	/**
	 * Fixed setters for the 1-based indexes 1 to 10, matching MAX_PARAMETERS.
	 */
	public void setParameter01(final String value) {setParameter(1, value);}
	public void setParameter02(final String value) {setParameter(2, value);}
	public void setParameter03(final String value) {setParameter(3, value);}
	public void setParameter04(final String value) {setParameter(4, value);}
	public void setParameter05(final String value) {setParameter(5, value);}
	public void setParameter06(final String value) {setParameter(6, value);}
	public void setParameter07(final String value) {setParameter(7, value);}
	public void setParameter08(final String value) {setParameter(8, value);}
	public void setParameter09(final String value) {setParameter(9, value);}
	public void setParameter10(final String value) {setParameter(10, value);}

	/** Get the message text from a given id.
	 * Fall back to manually creating a text if the message is not found.
	 * @param messageId
	 * @param values parameters
	 * @return associated text after parameter replacement
	 */
	protected static String getMessageForId(final String messageId, final String[] values) {
		// Any exception during lookup, not only a missing id, triggers the fallback. Id X with
		// values {a, b} gives "Message X not found. Params: 0=[a] 1=[b]", numbered from 0.
		String text;
		try {
			text = MessageID.getInstance().getMessageText(messageId, values);
		} catch (Exception e) {
			StringBuffer messageText = new StringBuffer();
			messageText.append("Message ");
			messageText.append(messageId);
			messageText.append(" not found.");
			if (values != null && values.length > 0) {
				messageText.append(" Params:");
				for (int i = 0, n = values.length; i < n; i++) {
					messageText.append(' ');
					messageText.append(i);
					messageText.append("=[");
					messageText.append(values[i]);
					messageText.append(']');
				}
			}
			text = messageText.toString();
		}
		return text;
	}


}
