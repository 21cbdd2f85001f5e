package com.ibm.dnf.efa.common.msg.snl.util;

/**
 * This class provides the basics for handling envelopes. The envelopes are MQHA envelopes: the SNL
 * transformer reads a request into a RequestEnvelope, a response into a ResponseMessageEnvelope
 * and a status response into a ResponseStatusEnvelope.
 */
public abstract class AbstractEnvelope extends MQHAEnvelope {

	static final String copyright =
		"\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Sample Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Sample Vendor 2002, 2009\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Sample Vendor.\n"
			+ " */\n";

	public static final String FAILURE = "FAILURE";
	public static final String SUCCESS = "SUCCESS";

	/** The version identifier of this envelope. */
	protected String version;
	/** The status indicator of this envelope. */
	protected String isStatus;
	/** The raw content of the envelope. */
	protected String envelope;
	/** The default character used to pad fields. */
	public static final String DEFAULT_PADDER = " ";
	/**
	 * This is the fill for every fixed-width field the subclasses write in getPaddedEnvelope.
	 */
	protected String padder = DEFAULT_PADDER;

	/**
	 * Creates an empty AbstractEnvelope.
	 */
	public AbstractEnvelope() {
		super();
	}

	/** Creates a AbstractEnvelope with the given un-padded envelope. */
	public AbstractEnvelope(String newEnvelope) {
		super();
		setEnvelope(newEnvelope);
	}

	/** Creates a AbstractEnvelope with the given un-padded envelope. */
	public AbstractEnvelope(byte[] newEnvelope) {
		super();
		setEnvelope(newEnvelope);
	}

	/**
	 * Creates a AbstractEnvelope with the given padder and un-padded envelope.
	 */
	public AbstractEnvelope(String newPadder, String newEnvelope) {
		super();
		setPadder(newPadder);
		setEnvelope(newEnvelope);
	}

	/**
	 * Creates a AbstractEnvelope with the given padder and un-padded envelope.
	 */
	public AbstractEnvelope(String newPadder, byte[] newEnvelope) {
		super();
		setPadder(newPadder);
		setEnvelope(newEnvelope);
	}

	/** Returns the raw envelope content. */
	public String getEnvelope() {
		return envelope;
	}

	/** Sets the raw envelope content. */
	public void setEnvelope(String newEnvelope) {
		envelope = newEnvelope;
	}

	/** Sets the raw envelope content, one character per byte. */
	public void setEnvelope(byte[] newEnvelope) {
		// Each byte becomes one char, so string offsets equal byte offsets. The fixed-width
		// layouts read by transform depend on this. A null array throws NullPointerException.
		StringBuffer envelopeString = new StringBuffer();
		for (int i = 0; i < newEnvelope.length; ++i)
			envelopeString.append((char) (newEnvelope[i] & 0xFF));

		envelope = envelopeString.toString();
	}

	/** Returns the version identifier of this envelope. */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the version of this AbstractEnvelope. All leading and trailing blanks 
	 * will be cleared.
	 */
	public void setVersion(String newVersion) {
		// trim() throws NullPointerException on null, so the version is never stored as null
		// through this setter.
		version = newVersion.trim();
	}

	/** 
	 * Returns the status indicator of this AbstractEnvelope. 
	 */
	public Boolean isStatus() {
		// Only an exact "T" after trimming counts, and the match is case-sensitive; an envelope
		// read with a status (hasStatus) counts too. Otherwise FALSE.
		return "T".equals(isStatus) || hasStatus() ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Sets the status indicator of this AbstractEnvelope. All leading and trailing 
	 * blanks will be cleared.
	 */
	public void setIsStatus(String newIsStatus) {
		// trim() makes a blank one-character indicator an empty string, which isStatus() reports
		// as FALSE.
		isStatus = newIsStatus.trim();
	}

	/** Sets the character used to pad fields. */	
	public void setPadder(String newPadder) {
		padder = newPadder;
	}

}
