package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Representation of status envelopes, which are part of the body of SNL messages.
 */
public class ResponseStatusEnvelope extends AbstractEnvelope {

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

	public static final String SAG_STATUS_CODE_LAU_VALIDATION_ERROR = "0";
	public static final String SAG_STATUS_CODE_SERVER_APPL_ERROR = "1";

	/**
	 * The severity for the status information. <br>
	 * Valid values are :<br>
	 * <ul>
	 * <li>Success 
	 * <li>Transient 
	 * <li>Logic 
	 * <li>Fatal
	 * </ul>
	 */
	protected String severity;
	/** The status code of this envelope. */
	protected String code;
	/** The status related data. */
	protected String data;
	/** The text describing the status. */
	protected String text;
	/** The action that needs to be taken to correct the error. */
	protected String action;

	{
		type = Type.RESPONSE;
		hasStatus = true;
	}

	/**
	 * Creates an empty ResponseStatusEnvelope.
	 */
	public ResponseStatusEnvelope() {
		super();
	}

	/** Creates a ResponseStatusEnvelope with the given un-padded envelope. */
	public ResponseStatusEnvelope(byte[] newEnvelope) {
		super(newEnvelope);
	}

	/** Creates a ResponseStatusEnvelope with the given un-padded envelope. */
	public ResponseStatusEnvelope(String newEnvelope) {
		super(newEnvelope);
	}

	/**
	 * Creates a ResponseStatusEnvelope with the given padder and un-padded envelope.
	 */
	public ResponseStatusEnvelope(String newPadder, byte[] newEnvelope) {
		super(newPadder, newEnvelope);
	}

	/**
	 * Creates a ResponseStatusEnvelope with the given padder and un-padded envelope.
	 */
	public ResponseStatusEnvelope(String newPadder, String newEnvelope) {
		super(newPadder, newEnvelope);
	}

	/** Gets the action. */
	public String getAction() {
		return action;
	}

	/** 
	 * Sets the action of this ResponseStatusEnvelope. The value is stored as
	 * given; directly setting it bypasses the underlying envelope.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/** Gets the status code. */
	public String getCode() {
		return code;
	}

	/** 
	 * Sets the status code of this ResponseStatusEnvelope. The value is stored
	 * as given; directly setting it bypasses the underlying envelope.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/** Gets the data. */
	public String getData() {
		return data;
	}

	/** 
	 * Sets the data of this ResponseStatusEnvelope. The value is stored as
	 * given; directly setting it bypasses the underlying envelope.
	 */
	public void setData(String data) {
		this.data = data;
	}

	/** Gets the severity indicator. */
	public String getSeverity() {
		return severity;
	}

	/** 
	 * Sets the severity indicator of this ResponseStatusEnvelope. The value is
	 * stored as given; directly setting it bypasses the underlying envelope.
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/** Gets the status text. */
	public String getText() {
		return text;
	}

	/** 
	 * Sets the text of this ResponseStatusEnvelope. The value is stored as
	 * given; directly setting it bypasses the underlying envelope.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Transform this ResponseStatusEnvelope into its separate fields, each with
	 * the fixed length of the status envelope.
	 */
	public void transform() {
		// The layout totals 823 characters: 2 + 1 + 10 + 30 + 260 + 260 + 260. A shorter envelope
		// throws StringIndexOutOfBoundsException, and a null one throws NullPointerException.
		int offset = 0;
		setVersion(envelope.substring(offset, offset += 2));
		// Unlike RequestEnvelope, the status character is always read here. isStatus() is TRUE
		// only when it is "T".
		setIsStatus(envelope.substring(offset, offset++ + 1));
		// These setters store values untrimmed, unlike version and status. A severity of "FATAL"
		// comes back as "FATAL" followed by five blanks.
		setSeverity(envelope.substring(offset, offset += 10));
		setCode(envelope.substring(offset, offset += 30));
		setData(envelope.substring(offset, offset += 260));
		setText(envelope.substring(offset, offset += 260));
		setAction(envelope.substring(offset, offset += 260));
	}

	/** 
	 * Gets the envelope padding all relevant fields with the padder.
	 * 
	 *      2 Byte   Envelope Version ID
	 *      1 Byte   status ID, "T" indicates a status envelope
	 *     10 Byte   Severity code (Success, Transient, Logic, Fatal)
	 *     30 Byte   Status code
	 *    260 Byte   Status related data
	 *    260 Byte   Text describing the status
	 *    260 Byte   Action needs to be taken to correct the error
	 */
	public String getPaddedEnvelope() {
		// The order and widths must match transform exactly, or a padded envelope no longer reads
		// back into the same fields.
		StringBuffer padded = new StringBuffer();
		padded.append(StringUtil.rightPad(version, padder, 2));
		// Here the status is padded to one character, whereas RequestEnvelope appends it as is.
		padded.append(StringUtil.rightPad(isStatus, padder, 1));
		padded.append(StringUtil.rightPad(severity, padder, 10));
		padded.append(StringUtil.rightPad(code, padder, 30));
		padded.append(StringUtil.rightPad(data, padder, 260));
		padded.append(StringUtil.rightPad(text, padder, 260));
		padded.append(StringUtil.rightPad(action, padder, 260));
		return padded.toString();
	}

}
