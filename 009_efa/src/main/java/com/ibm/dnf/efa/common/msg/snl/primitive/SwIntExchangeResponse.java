/*
 * Collects the parts of an internal exchange response: a response handle, a request reference
 * string, a signature list and a global status. Only the response handle starts as an empty
 * object; the other three start null and stay so unless set. The four-argument constructor takes
 * the status before the signature list, unlike the field order and the toString order. toString
 * writes the class name, then one labelled line for each non-null part in the order handle,
 * reference, signature list, status.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwIntExchangeResponse implements SnlResponseIf {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor\n */\n";
	private static final String sourceClass = SwIntExchangeResponse.class.getName();

	protected SwIntResponseHandle swIntResponseHandle = new SwIntResponseHandle();
	/**
	 * Null means no reference was supplied; toString then leaves out its line.
	 */
	protected String swIntSwiftRequestRef = null;
	protected SwSecSignatureList swSecSignatureList = null;
	protected SwGblStatus swGblStatus = null;

	public SwIntExchangeResponse() {
		
	}

	/**
	 * Argument order is handle, reference, status, signature list; each is passed straight to its
	 * setter, so any of them may be null.
	 */
	public SwIntExchangeResponse(SwIntResponseHandle swIntResponseHandle, 
			String swIntSwiftRequestRef, SwGblStatus swGblStatus, SwSecSignatureList swSecSignatureList) {

		setSwIntResponseHandle(swIntResponseHandle);
		setSwIntSwiftRequestRef(swIntSwiftRequestRef);
		setSwGblStatus(swGblStatus);
		setSwSecSignatureList(swSecSignatureList);
	}

	public SwGblStatus getSwGblStatus() {
		return swGblStatus;
	}

	public void setSwGblStatus(SwGblStatus swGblStatus) {
		this.swGblStatus = swGblStatus;
	}

	public String getSwIntSwiftRequestRef() {
		return swIntSwiftRequestRef;
	}

	public void setSwIntSwiftRequestRef(String swIntSwiftRequestRef) {
		this.swIntSwiftRequestRef = swIntSwiftRequestRef;
	}

	public SwIntResponseHandle getSwIntResponseHandle() {
		return swIntResponseHandle;
	}

	public void setSwIntResponseHandle(SwIntResponseHandle swIntResponseHandle) {
		this.swIntResponseHandle = swIntResponseHandle;
	}

	public SwSecSignatureList getSwSecSignatureList() {
		return swSecSignatureList;
	}

	public void setSwSecSignatureList(SwSecSignatureList swSecSignatureList) {
		this.swSecSignatureList = swSecSignatureList;
	}

	/**
	 * Returns a string representation of this object; useful for debugging.
	 *
	 * @return A String representating this object.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);

		if (null != swIntResponseHandle) {
			buffer.append("SwInt:ResponseHandle").append(":").append(swIntResponseHandle.toString()).
					append(StringUtil.LINE_FEED);
		}
		if (null != swIntSwiftRequestRef) {
			// The reference is appended as the string itself, with no nested toString call.
			buffer.append("SwInt:SwiftRequestRef").append(":").append(swIntSwiftRequestRef).
					append(StringUtil.LINE_FEED);
		}
		if (null != swSecSignatureList) {
			buffer.append("SwSec:SignatureList").append(":").append(swSecSignatureList.toString()).
					append(StringUtil.LINE_FEED);
		}
		// Status comes last in the output even though the constructor takes it third.
		if (null != swGblStatus) {
			buffer.append("SwGbl:Status").append(":").append(swGblStatus.toString()).
					append(StringUtil.LINE_FEED);
		}
		
		return buffer.toString();
	}
}
