package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Explicit sub-type for payload
 * 
 */
public class SwIntAckPayload {
	static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";
	/**
	 * Class name used as the first line of toString output.
	 */
	private static final String sourceClass = SwIntAckPayload.class.getName();

	/**
	 * Payload type is swift.snf.ackresponse
	 */
	public static final String payloadTypeAckResponse = "swift.snf.ackresponse";

	/**
	 * Payload type is swift.emptyresponse
	 */
	public static final String payloadTypeAckEmptyResponse = "swift.emptyresponse";

	// public data for SwIntAckPayload
	public SwAckMessage swAckMessage;

	public SwIntAckPayload() {
		super();
	}

	/**
	 * @param swAckMessage
	 */
	public SwIntAckPayload(SwAckMessage swAckMessage) {
		super();
		// The field is also public, so it can be set directly without this setter. Both routes
		// store the same reference.
		setSwAckMessage(swAckMessage);
	}

	/**
	 * @return the SwAckMessage
	 */
	public SwAckMessage getSwAckMessage() {
		return swAckMessage;
	}

	/**
	 * @param swAckMessage
	 *            the SwAckMessage to set
	 */
	public void setSwAckMessage(SwAckMessage swAckMessage) {
		this.swAckMessage = swAckMessage;
	}

	/**
	 * Standard toString() method
	 * 
	 * @return The String representation of the object
	 */
	public String toString() {
		// Header line, plus an AckMessage line only when swAckMessage is non-null. A default-built
		// payload prints the header alone.
		StringBuffer mBuffer = new StringBuffer();

		mBuffer.append(sourceClass).append(StringUtil.LINE_FEED);
		if (swAckMessage != null) {
			mBuffer.append("Sw:AckMessage").append(":").append(swAckMessage.toString()).append(StringUtil.LINE_FEED);
		}
		return mBuffer.toString();
	}

}
