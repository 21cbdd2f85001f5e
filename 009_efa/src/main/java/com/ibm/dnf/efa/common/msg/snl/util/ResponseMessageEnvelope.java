package com.ibm.dnf.efa.common.msg.snl.util;

/**
 * Subclass of <code>RequestEnvelope</code> for received envelopes, which
 * carry an isStatus indicator after the version identifier.
 */
public class ResponseMessageEnvelope extends RequestEnvelope {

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

	{
		type = Type.RESPONSE;
	}

	/**
	 * Creates an empty <code>ResponseMessageEnvelope</code>.
	 */
	public ResponseMessageEnvelope() {
		super();
	}

	/** Creates a <code>ResponseMessageEnvelope</code> with the given un-padded envelope. */
	public ResponseMessageEnvelope(byte[] newEnvelope) {
		super(newEnvelope);
	}

	/** Creates a <code>ResponseMessageEnvelope</code> with the given un-padded envelope. */
	public ResponseMessageEnvelope(String newEnvelope) {
		super(newEnvelope);
	}

	/** Creates a <code>ResponseMessageEnvelope</code> with the given padder and un-padded envelope. */
	public ResponseMessageEnvelope(String newPadder, byte[] newEnvelope) {
		super(newPadder, newEnvelope);
	}

	/** Creates a <code>ResponseMessageEnvelope</code> with the given padder and un-padded envelope. */
	public ResponseMessageEnvelope(String newPadder, String newEnvelope) {
		super(newPadder, newEnvelope);
	}

	/** 
	 * Transform a <code>ResponseMessageEnvelope</code> into its separate fields,
	 * each with the length of the standard-envelope with an isStatus indicator.
	 */
	@Override
	public void transform() {
		// This selects the response layout, so the status character at index 2 is read and every
		// following field moves right by one.
		transform(true);
	}

	/** 
	 * Gets the envelope padding all relevant fields with the padder.<br>
	 */
	public String getPaddedEnvelope() {
		// The inherited getPaddedEnvelope(boolean) is still public. Calling it with false leaves
		// out the status character, so the result no longer matches what transform() reads here.
		return getPaddedEnvelope(true);
	}

}
