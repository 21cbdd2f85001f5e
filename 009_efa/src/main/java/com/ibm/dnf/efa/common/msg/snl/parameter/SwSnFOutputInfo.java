/*
 * Carries the output-side details of one store-and-forward message: output session id, output
 * sequence number, delivery history, and the delivery, original input and overdue times, plus a
 * bit stream string. Values arrive through the six-argument constructor or the setters and are
 * stored as given; the time strings are never parsed. toString turns the populated fields into a
 * labelled text dump with one line per field, headed by the class name.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Output information of the store and forward messages
 */
public class SwSnFOutputInfo {

	static final String copyright =
		  	"\n" +
       		"/*\n" +
		    " * Licensed materials - Property of Example Vendor\n" +
		    " *\n" +
		    " * 5655-FIN\n" +
		    " * 5724-D96\n" +
		    " *\n" +
		    " * (C) Copyright Example Vendor Corp. 2002, 2011\n" +
		    " *\n" +
		    " * US Government Users Restricted Rights - Use, duplication\n" +
		    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
		    " * with Example Vendor Corp.\n" +
		    " */\n";

    /**
     * Fully qualified class name, computed once at class load and used as the first line of the
     * toString output.
     */
    private final static String sourceClass = SwSnFOutputInfo.class.getName();

	// Variables
	protected String swSnFSessionId;			// Output Session ID
	/**
	 * Starts at 0L rather than null, so toString prints a sequence line even for a default
	 * instance. Passing null later through the setter or the constructor removes that line.
	 */
	protected Long swSnFOutputSeq = Long.valueOf("0");		// Output sequence number
	protected SwSnFDeliveryHistory swSnFPDMHistory;		// PDM delivery history
	protected String swDeliveryTime;					// Delivery time
	protected String swSnFInputTime;					// Original Input time
	protected String swOverdueTime;						// Overdue time
	/**
	 * Neither constructor sets this field and toString does not print it; it is reached through
	 * its getter and setter.
	 */
	protected String bitStream;

/**
 * Default constructor
 */
	public SwSnFOutputInfo() {
	}
/**
 * Full args constructor
 */
	public SwSnFOutputInfo(String pOutputSessionId, Long pOutputSeq,
			SwSnFDeliveryHistory pOutputInfo, String pDeliveryTime,
			String pSnFInputTime, String pOverdueTime) {
		// The full-args constructor leaves bitStream null and overwrites the default sequence
		// number with pOutputSeq, which may be null.
		setSwSnFSessionId(pOutputSessionId);
		setSwSnFOutputSeq(pOutputSeq);
		setSwSnFPDMHistory(pOutputInfo);
		setSwDeliveryTime(pDeliveryTime);
		setSwSnFInputTime(pSnFInputTime);
		setSwOverdueTime(pOverdueTime);
	}

	public String getSwSnFSessionId() {
		return swSnFSessionId;
	}

	public void setSwSnFSessionId(String swSnFSessionId) {
		this.swSnFSessionId = swSnFSessionId;
	}

	public Long getSwSnFOutputSeq() {
		return swSnFOutputSeq;
	}

	public void setSwSnFOutputSeq(Long swSnFOutputSeq) {
		this.swSnFOutputSeq = swSnFOutputSeq;
	}

	public SwSnFDeliveryHistory getSwSnFPDMHistory() {
		return swSnFPDMHistory;
	}

	public void setSwSnFPDMHistory(SwSnFDeliveryHistory swSnFPDMHistory) {
		this.swSnFPDMHistory = swSnFPDMHistory;
	}

	public String getSwDeliveryTime() {
		return swDeliveryTime;
	}

	public void setSwDeliveryTime(String swDeliveryTime) {
		this.swDeliveryTime = swDeliveryTime;
	}

	public String getSwSnFInputTime() {
		return swSnFInputTime;
	}

	public void setSwSnFInputTime(String swSnFInputTime) {
		this.swSnFInputTime = swSnFInputTime;
	}

	public String getSwOverdueTime() {
		return swOverdueTime;
	}

	public void setSwOverdueTime(String swOverdueTime) {
		this.swOverdueTime = swOverdueTime;
	}

	public String getBitStream() {
		return bitStream;
	}

	public void setBitStream(String bitStream) {
		this.bitStream = bitStream;
	}

	@Override
	public String toString() {
		// Each non-null field becomes "label:value" plus StringUtil.LINE_FEED, in declaration
		// order. For a default instance the result is the class name line followed by
		// Sw:SnFOutputSeq:0. The history entry relies on SwSnFDeliveryHistory.toString.
		StringBuffer sb = new StringBuffer();
		sb.append(sourceClass).append(StringUtil.LINE_FEED);
		if(swSnFSessionId != null)
			sb.append("Sw:SnFSessionId").append(":").append(swSnFSessionId).append(StringUtil.LINE_FEED);
		if(swSnFOutputSeq != null)
			sb.append("Sw:SnFOutputSeq").append(":").append(String.valueOf(swSnFOutputSeq)).append(StringUtil.LINE_FEED);
		if(swSnFPDMHistory != null)
			sb.append("Sw:SnFPDMHistory").append(":").append(swSnFPDMHistory.toString()).append(StringUtil.LINE_FEED);
		if(swDeliveryTime != null)
			sb.append("Sw:DeliveryTime").append(":").append(swDeliveryTime).append(StringUtil.LINE_FEED);
		if(swSnFInputTime != null)
			sb.append("Sw:SnFInputTime").append(":").append(swSnFInputTime).append(StringUtil.LINE_FEED);
		if(swOverdueTime != null)
			sb.append("Sw:OverdueTime").append(":").append(swOverdueTime).append(StringUtil.LINE_FEED);
		return sb.toString();
	}
	
} // End of SwSnFOutputInfo
