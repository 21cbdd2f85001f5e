/*
 * Holds the three text fields of an abort-file request: a transfer reference, a transfer key and
 * an abort reason. The three-argument constructor sets them through the setters in that order, and
 * toString prints only the fields that are non-null, each on its own labeled line.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SW.AbortFile.REQ
 *
 */
public class SwAbortFileRequest implements SnlRequestIf {
	static final String copyright = "\n" +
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
	 * Fully qualified class name, printed as the first line of toString.
	 */
	private static final String sourceClass = SwAbortFileRequest.class.getName();
	/**
	 * All three fields start null and stay null until set; toString treats null as absent and
	 * prints no line for it.
	 */
	protected String swTransferRef = null;
	protected String swTransferKey = null;
	protected String swAbortReason = null;
	
	public SwAbortFileRequest(){
		super();
	}
	
	public SwAbortFileRequest(String transferRef, String transferKey, String abortReason) {
		super();
		
		setSwTransferRef(transferRef);
		setSwTransferKey(transferKey);
		setSwAbortReason(abortReason);
	}

	public String getSwAbortReason() {
		return swAbortReason;
	}

	public void setSwAbortReason(String swAbortReason) {
		this.swAbortReason = swAbortReason;
	}

	public String getSwTransferKey() {
		return swTransferKey;
	}

	public void setSwTransferKey(String swTransferKey) {
		this.swTransferKey = swTransferKey;
	}

	public String getSwTransferRef() {
		return swTransferRef;
	}

	public void setSwTransferRef(String swTransferRef) {
		this.swTransferRef = swTransferRef;
	}
	
	/**
	 * With reference R1, key null and reason timeout, the result is the class name line, then
	 * Sw:TransferRef:R1 and Sw:AbortReason:timeout, with no line for the key.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);

		if (swTransferRef!=null){
			buffer.append("Sw:TransferRef").append(":").append(swTransferRef.toString()).append(StringUtil.LINE_FEED);
		}
		if (swTransferKey!=null){
			buffer.append("Sw:TransferKey").append(":").append(swTransferKey.toString()).append(StringUtil.LINE_FEED);
		}
		if (swAbortReason!=null){
			buffer.append("Sw:AbortReason").append(":").append(swAbortReason.toString()).append(StringUtil.LINE_FEED);
		}
		
		return buffer.toString();
	}
}
