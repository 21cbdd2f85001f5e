/*
 * Holds the fields of an application header as plain strings, plus the whole header as raw XML
 * text and two flags for the header kind. Every setter stores its value unchanged with no parsing
 * or format check, and no field is derived from another. The raw XML and the separate fields are
 * kept side by side; updating one does not update the other.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwIntPayloadAppHdr {
	static final String copyright = "\n" +
	  "/*\n" +
      " * Licensed materials - Property of Example Systems\n" +
	  " *\n" +
	  " * 5655-FIN\n" +
	  " * 5724-D96\n" +
	  " *\n" +
	  " * (C) Copyright Example Systems Inc. 2002, 2009\n" +
	  " *\n" +
	  " * US Government Users Restricted Rights - Use, duplication\n" +
	  " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	  " * with Example Systems Inc.\n" +
	  " */\n";

	protected String xns;
	protected String nsDecl;
	/**
	 * String fields start null and are kept as given. For example, crDate is held as text and
	 * never parsed as a date here.
	 */
	protected String fromType;
	protected String fromId;
	protected String toType;
	protected String toId;
	protected String svcName;
	protected String msgName;
	protected String msgRef;
	protected String crDate;
	protected String dupRef;
	protected String dupInfo;
	/**
	 * The whole header element as XML text, as it was read.
	 */
	protected String appHdrXMLString;
	/**
	 * The old SWIFTNet header (namespace urn:swift:xsd:$ahV..) or the new business header (any
	 * other namespace).
	 */
	protected boolean oldSwiftAppHdr;
	/**
	 * Set independently of oldSwiftAppHdr. Both flags start false, and setting one never changes
	 * the other, so callers must keep the pair consistent themselves.
	 */
	protected boolean newBusinessAppHdr;

	public String getCrDate() {
		return crDate;
	}

	public void setCrDate(String crDate) {
		this.crDate = crDate;
	}

	public String getDupInfo() {
		return dupInfo;
	}

	public void setDupInfo(String dupInfo) {
		this.dupInfo = dupInfo;
	}

	public String getDupRef() {
		return dupRef;
	}

	public void setDupRef(String dupRef) {
		this.dupRef = dupRef;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getMsgName() {
		return msgName;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public String getMsgRef() {
		return msgRef;
	}

	public void setMsgRef(String msgRef) {
		this.msgRef = msgRef;
	}

	public String getNsDecl() {
		return nsDecl;
	}

	public void setNsDecl(String nsDecl) {
		this.nsDecl = nsDecl;
	}

	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getToType() {
		return toType;
	}

	public void setToType(String toType) {
		this.toType = toType;
	}

	public String getXns() {
		return xns;
	}

	public void setXns(String xns) {
		this.xns = xns;
	}

	public String getAppHdrXMLString() {
		return appHdrXMLString;
	}

	/**
	 * Stores only the raw text. It does not refresh fromId, msgRef or any other parsed field, and
	 * setting those fields does not rewrite this string.
	 */
	public void setAppHdrXMLString(String appHdrXMLString) {
		this.appHdrXMLString = appHdrXMLString;
	}

	public boolean isOldSwiftAppHdr() {
		return oldSwiftAppHdr;
	}

	public void setOldSwiftAppHdr(boolean oldSwiftAppHdr) {
		this.oldSwiftAppHdr = oldSwiftAppHdr;
	}

	public boolean isNewBusinessAppHdr() {
		return newBusinessAppHdr;
	}

	public void setNewBusinessAppHdr(boolean newBusinessAppHdr) {
		this.newBusinessAppHdr = newBusinessAppHdr;
	}
}
