/*
 * Wraps a file request handle and a global status as a request message, and adds null-tolerant
 * shortcuts into the handle's descriptor. Each shortcut walks a chain such as handle, descriptor,
 * SnF output info, and returns null as soon as a link is missing, so callers need no null checks
 * of their own. isSnF, getSnFPDMHistory and getSwSnFOutputInfoAsString all go through
 * getSwSnFOutputInfo, so they agree on when the info is absent. toString renders only the fields
 * that are set.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;

import java.util.List;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwHandleFileRequest implements SnlRequestIf {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor\n */\n";
	private static final String sourceClass = SwHandleFileRequest.class.getName();

	protected SwFileRequestHandle swFileRequestHandle;
	protected SwGblStatus swGblStatus;

	public SwHandleFileRequest() {
	}

	/**
	 * Delegates to the setters, so either argument may be null; the accessors below tolerate a
	 * missing handle.
	 */
	public SwHandleFileRequest(SwFileRequestHandle swFileRequestHandle, SwGblStatus swGblStatus)
			throws EfaSNLException {

		setSwFileRequestHandle(swFileRequestHandle);
		setSwGblStatus(swGblStatus);
	}

	public SwFileRequestHandle getSwFileRequestHandle() {
		return swFileRequestHandle;
	}

	public void setSwFileRequestHandle(SwFileRequestHandle swFileRequestHandle) {
		this.swFileRequestHandle = swFileRequestHandle;
	}

	public SwGblStatus getSwGblStatus() {
		return swGblStatus;
	}

	public void setSwGblStatus(SwGblStatus swGblStatus) {
		this.swGblStatus = swGblStatus;
	}

	/**
	 * Null when no handle is set; each descriptor-based accessor below starts here, so the handle
	 * null check lives in one place.
	 */
	private SwFileRequestDescriptor getDescriptor() {
		return (swFileRequestHandle != null) ? swFileRequestHandle.getSwFileRequestDescriptor() : null;
	}

	/**
	 * @return the Sw:SnFOutputInfo of the request descriptor, or null
	 */
	public SwSnFOutputInfo getSwSnFOutputInfo() {
		SwFileRequestDescriptor d = getDescriptor();
		return (d != null) ? d.getSwSnFOutputInfo() : null;
	}

	/**
	 * A store-and-forward file carries SnF output info.
	 */
	public boolean isSnF() {
		return getSwSnFOutputInfo() != null;
	}

	/**
	 * @return the PDM history of the SnF output info, or null
	 */
	public SwSnFDeliveryHistory getSnFPDMHistory() {
		SwSnFOutputInfo info = getSwSnFOutputInfo();
		return (info != null) ? info.getSwSnFPDMHistory() : null;
	}

	/**
	 * @return the XML of the SnF output info, or null
	 */
	public String getSwSnFOutputInfoAsString() {
		SwSnFOutputInfo info = getSwSnFOutputInfo();
		return (info != null) ? info.getBitStream() : null;
	}

	/**
	 * @return the XML of the last SwSec:SignatureList of the request handle, or null
	 */
	public String getLastSwSecSignatureListAsString() {
		List<SwSecSignatureList> lists = (swFileRequestHandle != null) ? swFileRequestHandle.getSwSecSignatureLists() : null;
		// Only the last list counts: with three lists the index is size() - 1 = 2. A null or empty
		// list gives null instead of an index error.
		return (lists == null || lists.isEmpty()) ? null : lists.get(lists.size() - 1).getBitStream();
	}

	/**
	 * @return the SNL id of the request's SwInt:MRRResult, or null
	 */
	public String getSNLId() {
		SwFileRequestDescriptor d = getDescriptor();
		// Null if either the descriptor or its MRR result is missing; the result getter is called
		// once for the check and again for the value.
		return (d != null && d.getSwIntMRRResult() != null) ? d.getSwIntMRRResult().getSwIntSNLId() : null;
	}

	public String toString() {
		// Starts with the class name on its own line, then one label:value line for each non-null
		// field, so unset fields are left out rather than printed as null.
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);

		if (null != swFileRequestHandle) {
			buffer.append("Sw:FileRequestHandle")
			.append(":")
			.append(swFileRequestHandle.toString())
			.append(StringUtil.LINE_FEED);
		}
		
		if (null != swGblStatus) {
			buffer.append("SwGbl:Status")
				  .append(":")
				  .append(swGblStatus.toString())
				  .append(StringUtil.LINE_FEED);
		}
		return buffer.toString();
	}
}
