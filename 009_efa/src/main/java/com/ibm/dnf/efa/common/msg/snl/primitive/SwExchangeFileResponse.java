/*
 * Holds the reply to an exchange-file request: a file response handle, a transfer reference, an
 * optional signature list and a global status. Only the handle starts as an empty object; the
 * other three start null. The four-argument constructor takes the status before the signature
 * list, unlike the field order, and sends each value through its setter. It implements
 * SnlScenarioResponseIf so the status can be read generically, and toString prints each non-null
 * part on a labeled line.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SW.ExchangeFile.RES
 * 
 *
 */
public class SwExchangeFileResponse implements SnlResponseIf,  SnlScenarioResponseIf {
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
	
	private static final String sourceClass = SwExchangeFileResponse.class.getName();
	/**
	 * Starts as an empty handle so a no-argument instance can be filled through
	 * getSwFileResponseHandle; either constructor path that calls the setter replaces it, even
	 * with null.
	 */
	protected SwFileResponseHandle swFileResponseHandle = new SwFileResponseHandle();
	protected String swTransferRef = null;
	/**
	 * Starts null and stays null when no signatures come back; toString then omits its line.
	 */
	protected SwSecSignatureList swSecSignatureList = null;
	protected SwGblStatus swGblStatus = null;

	public SwExchangeFileResponse(){
		super();
	}
	
	/**
	 * Argument order is handle, reference, status, signature list, which differs from the field
	 * order used by toString.
	 */
	public SwExchangeFileResponse(SwFileResponseHandle handle, String transferRef, SwGblStatus status, SwSecSignatureList signatureList) {
		super();
		
		setSwFileResponseHandle(handle);
		setSwTransferRef(transferRef);
		setSwGblStatus(status);
		setSwSecSignatureList(signatureList);
	}

	public SwFileResponseHandle getSwFileResponseHandle() {
		return swFileResponseHandle;
	}

	public void setSwFileResponseHandle(SwFileResponseHandle swFileResponseHandle) {
		this.swFileResponseHandle = swFileResponseHandle;
	}

	public String getSwTransferRef() {
		return swTransferRef;
	}

	public void setSwTransferRef(String swTransferRef) {
		this.swTransferRef = swTransferRef;
	}

	public SwSecSignatureList getSwSecSignatureList() {
		return swSecSignatureList;
	}

	public void setSwSecSignatureList(SwSecSignatureList swSecSignatureList) {
		this.swSecSignatureList = swSecSignatureList;
	}

	public SwGblStatus getSwGblStatus() {
		return swGblStatus;
	}

	public void setSwGblStatus(SwGblStatus swGblStatus) {
		this.swGblStatus = swGblStatus;
	}

	/**
	 * Output order is handle, reference, signature list, status; with the handle set to null and
	 * only reference T1 set, the result is the class name line followed by Sw:TransferRef:T1.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		
		if (swFileResponseHandle!=null){
			buffer.append("Sw:FileResponseHandle").append(":").append(swFileResponseHandle.toString()).append(StringUtil.LINE_FEED);
		}
		if (swTransferRef!=null){
			buffer.append("Sw:TransferRef").append(":").append(swTransferRef).append(StringUtil.LINE_FEED);
		}
		if (swSecSignatureList!=null){
			buffer.append("SwSec:SignatureList").append(":").append(swSecSignatureList.toString()).append(StringUtil.LINE_FEED);
		}
		if (swGblStatus!=null){
			buffer.append("SwGbl:Status").append(":").append(swGblStatus.toString()).append(StringUtil.LINE_FEED);
		}
		
		return buffer.toString();
	}
}
