package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Representation of request envelopes, which are part of the body of SNL messages.<br>
 * Additionally, <code>ResponseMessageEnvelope</code>s are derived from this class. 
 */
public class RequestEnvelope extends AbstractEnvelope {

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

	/** The application ID within the envelope. */
	protected String applicationId;
	/** The context ID within the envelope. */
	protected String contextId;
	/** The message format of the body. */
	protected String msgFormat;
	/** The operator ID of the SNL envelope. */
	protected String operator;
	/** The operator authorization data within the envelope. */
	protected String operatorAuth;
	/** The receiver ID within the envelope. */
	protected String receiver;
	/** The local authorization within the envelope. */
	protected String localAuth;
	/** An application status within the envelope. */
	protected String applicationStatus;
	/** The eventual MQ correlation ID. */
	protected String mqCorrelationId;
	/**
	  * The length of the following body. <br>
	  * This value is only padded into the envelope if no MQ correlation ID has been provided.
	  */
	protected String length;

	{
		type = Type.REQUEST;
	}

	/**
	 * Creates an empty RequestEnvelope.
	 */
	public RequestEnvelope() {
		super();
	}

	/** Creates a RequestEnvelope with the given un-padded envelope. */
	public RequestEnvelope(byte[] newEnvelope) {
		super(newEnvelope);
	}

	/** Creates a RequestEnvelope with the given un-padded envelope. */
	public RequestEnvelope(String newEnvelope) {
		super(newEnvelope);
	}

	/**
	 * Creates a RequestEnvelope with the given padder and un-padded envelope.
	 */
	public RequestEnvelope(String newPadder, byte[] newEnvelope) {
		super(newPadder, newEnvelope);
	}

	/**
	 * Creates a RequestEnvelope with the given padder and un-padded envelope.
	 */
	public RequestEnvelope(String newPadder, String newEnvelope) {
		super(newPadder, newEnvelope);
	}

	/** Gets the application ID. */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Sets the application ID of this RequestEnvelope. All leading and trailing
	 * blanks will be cleared. Please note that directly setting the value bypasses
	 * the underlying envelope !
	 */
	public void setApplicationId(String newApplicationId) {
		// trim() throws NullPointerException on null; the same holds for every setter in this
		// class. Trimmed values are padded again only by getPaddedEnvelope.
		applicationId = newApplicationId.trim();
	}

	/** Gets the application status. */
	public String getApplicationStatus() {
		return applicationStatus;
	}

	/**
	 * Sets the application status of this RequestEnvelope. All leading and 
	 * trailing blanks will be cleared. Please note that directly setting the 
	 * value bypasses the underlying envelope !
	 */
	public void setApplicationStatus(String newApplicationStatus) {
		applicationStatus = newApplicationStatus.trim();
	}

	/** Gets the context ID. */
	public String getContextId() {
		return contextId;
	}

	/**
	 * Sets the context ID of this RequestEnvelope. All leading and trailing
	 * blanks will be cleared. Please note that directly setting the value bypasses
	 * the underlying envelope !
	 */
	public void setContextId(String newContextId) {
		contextId = newContextId.trim();
	}

	/** Gets the length of the following body. */
	public String getLength() {
		return length;
	}

	/**
	 * Sets the length of the body of this RequestEnvelope. All leading and 
	 * trailing blanks will be cleared. Please note that directly setting the 
	 * value bypasses the underlying envelope !
	 */
	public void setLength(String newLength) {
		length = newLength.trim();
	}

	/** Gets the local authorisation. */
	public String getLocalAuth() {
		return localAuth;
	}

	/**
	 * Sets the local authorization of this RequestEnvelope. All leading and 
	 * trailing blanks will be cleared. Please note that directly setting the 
	 * value bypasses the underlying envelope !
	 */
	public void setLocalAuth(String newLocalAuth) {
		localAuth = newLocalAuth.trim();
	}

	/** Gets the MQ correlation ID. */
	public String getMqCorrelationId() {
		return mqCorrelationId;
	}

	/**
	 * Sets the MQ correlation ID of this RequestEnvelope. All leading and 
	 * trailing blanks will be cleared. Please note that directly setting the 
	 * value bypasses the underlying envelope !
	 */
	public void setMqCorrelationId(String newMqCorrelationId) {
		mqCorrelationId = newMqCorrelationId.trim();
	}

	/** Gets the message format. */
	public String getMsgFormat() {
		return msgFormat;
	}

	/**
	 * Sets the message format of this RequestEnvelope. All leading and trailing
	 * blanks will be cleared. Please note that directly setting the value bypasses
	 * the underlying envelope !
	 */
	public void setMsgFormat(String newMsgFormat) {
		msgFormat = newMsgFormat.trim();
	}

	/** Gets the operator ID. */
	public String getOperator() {
		return operator;
	}

	/**
	 * Sets the operator ID of this RequestEnvelope. All leading and trailing
	 * blanks will be cleared. Please note that directly setting the value bypasses
	 * the underlying envelope !
	 */
	public void setOperator(String newOperator) {
		operator = newOperator.trim();
	}

	/** Gets the operator authorization data. */
	public String getOperatorAuth() {
		return operatorAuth;
	}

	/**
	 * Sets the operator authorization data of this RequestEnvelope. All leading 
	 * and trailing blanks will be cleared. Please note that directly setting the 
	 * value bypasses the underlying envelope !
	 */
	public void setOperatorAuth(String newOperatorAuth) {
		operatorAuth = newOperatorAuth.trim();
	}

	/** Gets the receiver ID. */
	public String getReceiver() {
		return receiver;
	}

	/**
	 * Sets the receiver ID of this RequestEnvelope. All leading and trailing 
	 * blanks will be cleared. Please note that directly setting the value 
	 * bypasses the underlying envelope !
	 */
	public void setReceiver(String newReceiver) {
		receiver = newReceiver.trim();
	}

	/**
	 * Gets the envelope padding all relevant fields with the padder.<br>
	 * The status indicator is only included for response envelopes, the length
	 * only if no MQ correlation ID is set.
	 */
	public String getPaddedEnvelope(boolean isResponseEnvelope) {
		// The field widths total 766 characters, plus 1 for the response status and 9 for the
		// length. This gives 766, 767, 775 or 776.
		StringBuffer padded = new StringBuffer();
		padded.append(StringUtil.rightPad(version, padder, 2));
		// isStatus is appended unpadded. It must already be exactly one character, as transform
		// reads it, or every later field shifts.
		if (isResponseEnvelope)
			padded.append(isStatus);

		padded.append(StringUtil.rightPad(applicationId, padder, 20));
		padded.append(StringUtil.rightPad(contextId, padder, 300));
		padded.append(StringUtil.rightPad(msgFormat, padder, 20));
		padded.append(StringUtil.rightPad(operator, padder, 20));
		padded.append(StringUtil.rightPad(operatorAuth, padder, 80));
		padded.append(StringUtil.rightPad(receiver, padder, 20));
		padded.append(StringUtil.rightPad(localAuth, padder, 260));
		padded.append(StringUtil.rightPad(applicationStatus, padder, 20));
		padded.append(StringUtil.rightPad(mqCorrelationId, padder, 24));

		// The 9-character length is written only when the correlation ID is blank. The field order
		// here must match the offsets in transform.
		if (StringUtil.isBlank(mqCorrelationId))
			padded.append(StringUtil.rightPad(length, padder, 9));

		return padded.toString();
	}

	/**
	 * Transform this RequestEnvelope into its separate fields, each with a 
	 * fixed length:
	 * 
	 *            2 Byte Envelope Version ID
	 * Response only:
	 *            1 Byte status ID, "T" indicates a status envelope
	 * Request AND Response:
	 *           20 Byte Application ID
	 *          300 Byte Context ID
	 *           20 Byte Message Format
	 *           20 Byte Operator ID
	 *           80 Byte Operator Authorization Data
	 *           20 Byte Receiver ID
	 *          260 Byte Local Authorization
	 *           20 Byte Application Status
	 *           24 Byte MQ Correlation ID
	 *            9 Byte Length of the following Message Body
	 */
	public void transform(boolean isResponseEnvelope) {
		// Offsets accumulate, so the envelope needs at least 775 characters (776 with the status).
		// A shorter one throws StringIndexOutOfBoundsException, and a null one throws
		// NullPointerException.
		int offset = 0;
		// Java evaluates arguments left to right, so the start uses the old offset before +=
		// advances it. For example, 0 gives substring(0, 2) and leaves offset at 2.
		setVersion(envelope.substring(offset, offset += 2));
		if (isResponseEnvelope)
			setIsStatus(envelope.substring(offset, offset++ + 1));

		// Each setter trims, so padding is dropped and an all-blank field becomes "". In the
		// request layout this field spans 2 to 22; in the response layout it spans 3 to 23.
		setApplicationId(envelope.substring(offset, offset += 20));
		setContextId(envelope.substring(offset, offset += 300));
		setMsgFormat(envelope.substring(offset, offset += 20));
		setOperator(envelope.substring(offset, offset += 20));
		setOperatorAuth(envelope.substring(offset, offset += 80));
		setReceiver(envelope.substring(offset, offset += 20));
		setLocalAuth(envelope.substring(offset, offset += 260));
		setApplicationStatus(envelope.substring(offset, offset += 20));
		// The correlation ID spans 742 to 766 in the request layout and 743 to 767 in the response
		// layout.
		setMqCorrelationId(envelope.substring(offset, offset += 24));
		// These 9 characters are always read here, whether or not a correlation ID is present. The
		// field ends at 775, or 776 with the status.
		setLength(envelope.substring(offset, offset += 9));
	}

	/**
	 * With no argument, the request layout is used, with no status character.
	 * ResponseMessageEnvelope overrides this.
	 */
	public void transform() {
		transform(false);
	}
}
