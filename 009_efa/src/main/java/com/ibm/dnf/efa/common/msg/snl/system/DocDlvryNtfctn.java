/*
 * Holds the fields of a delivery notification as nullable, mutable properties that concrete
 * subclasses inherit, each read and written through a plain getter and setter pair. Every field
 * starts as null and no setter checks its input, so callers fill an instance after construction,
 * in any order. The one derived value is getLogicalName, which reads the stored ack info text on
 * each call and pulls out the part that follows the key EfaConstants.ACK_INFO_SW_LOGICAL_NAME.
 */
package com.ibm.dnf.efa.common.msg.snl.system;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;

/**
 * Abstract, so only subclasses are created; the fields are protected so subclasses can also read
 * them directly.
 */
public abstract class DocDlvryNtfctn {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Northwind Software\n"+
		" *\n"+
		" * 5655-FIN\n"+
		" * 5724-D96\n"+
		" *\n"+
		" * (C) Copyright Northwind Software 2002, 2011\n"+
		" *\n"+
		" * US Government Users Restricted Rights - Use, duplication\n"+
		" * or disclosure restricted by GSA ADP Schedule Contract\n"+
		" * with Northwind Software.\n"+
		" */\n";


	/**
	 * No field is validated or defaulted beyond null, so any getter can return null until its
	 * setter has run.
	 */
	protected String swSnFRef = null;
	protected String swOrigSnFRef = null;
	protected String swThirdPartyDN = null;
	protected String swRecipientDN = null;
	protected String swSnFRefType = null;
	protected String swInputChannel = null;	
	protected String swSnFInputSeq = null; 
	protected AcceptStatusEnum swAcceptStatus = null;
	protected String swDeliveryTime = null;	
	protected String swAckSwiftTime = null;	
	protected String swAckDescription = null; 
	/**
	 * getLogicalName parses this text afresh on every call, so setting it changes that method's
	 * result at once.
	 */
	protected String swAckInfo = null; 
	protected String swIntRequestor = null;
	protected String swIntResponder = null;
	protected String swIntService = null;
	protected String swIntRequestType = null;
	protected PriorityEnum swIntPriority = null;
	protected String swIntRequestRef = null;	
	
	public DocDlvryNtfctn() {
		super();
	}


	public String getSwOrigSnFRef() {
		return swOrigSnFRef;
	}
	public void setSwOrigSnFRef(String swOrigSnFRef) {
		this.swOrigSnFRef = swOrigSnFRef;
	}
	public String getSwThirdPartyDN() {
		return swThirdPartyDN;
	}
	public void setSwThirdPartyDN(String swThirdPartyDN) {
		this.swThirdPartyDN = swThirdPartyDN;
	}
	public String getSwRecipientDN() {
		return swRecipientDN;
	}
	public void setSwRecipientDN(String swRecipientDN) {
		this.swRecipientDN = swRecipientDN;
	}
	
	public String getSwInputChannel() {
		return swInputChannel;
	}
	public void setSwInputChannel(String swInputChannel) {
		this.swInputChannel = swInputChannel;
	}
	public String getSwSnFInputSeq() {
		return swSnFInputSeq;
	}
	public void setSwSnFInputSeq(String swSnFInputSeq) {
		this.swSnFInputSeq = swSnFInputSeq;
	}
	public AcceptStatusEnum getSwAcceptStatus() {
		return swAcceptStatus;
	}
	public void setSwAcceptStatus(AcceptStatusEnum swAcceptStatus) {
		this.swAcceptStatus = swAcceptStatus;
	}
	public String getSwDeliveryTime() {
		return swDeliveryTime;
	}
	public void setSwDeliveryTime(String swDeliveryTime) {
		this.swDeliveryTime = swDeliveryTime;
	}
	public String getSwAckSwiftTime() {
		return swAckSwiftTime;
	}
	public void setSwAckSwiftTime(String swAckSwiftTime) {
		this.swAckSwiftTime = swAckSwiftTime;
	}
	public String getSwAckDescription() {
		return swAckDescription;
	}
	public void setSwAckDescription(String swAckDescription) {
		this.swAckDescription = swAckDescription;
	}
	public String getSwAckInfo() {
		return swAckInfo;
	}
	public void setSwAckInfo(String swAckInfo) {
		this.swAckInfo = swAckInfo;
	}
	/**
	 * Finds the first occurrence of the key, steps past it, and returns the text up to the next
	 * ';' or to the end of the string. For example, with key K and swAckInfo of x + K + "AB;CD",
	 * the start lands on A and the result is "AB". With x + K + "AB" and no ';', the result is
	 * also "AB". The result is null when swAckInfo is null, when the key is absent, or when the
	 * key ends the string.
	 */
	public String getLogicalName() {
		String logicalName = null;
		if (swAckInfo != null) {
			int is = swAckInfo.indexOf(EfaConstants.ACK_INFO_SW_LOGICAL_NAME);
			if (is >= 0) {
				is += EfaConstants.ACK_INFO_SW_LOGICAL_NAME.length();
				// Without this check, a key at the very end would give an empty string instead of
				// null.
				if (is < swAckInfo.length()) {
					// The search starts after the key, so a ';' that comes before the key cannot
					// end the name. A ';' directly after the key gives an empty string.
					int ie = swAckInfo.indexOf(';', is);
					if (ie < 0) {
						logicalName = swAckInfo.substring(is);
					} else {
						logicalName = swAckInfo.substring(is, ie);
					}
				}
			}
		}
		return logicalName;
	}
	public String getSwSnFRef() {
		return swSnFRef;
	}
	public void setSwSnFRef(String swSnFRef) {
		this.swSnFRef = swSnFRef;
	}
	public String getSwSnFRefType() {
		return swSnFRefType;
	}
	public void setSwSnFRefType(String swSnFRefType) {
		this.swSnFRefType = swSnFRefType;
	}
	public String getSwIntRequestor() {
		return swIntRequestor;
	}
	public void setSwIntRequestor(String swIntRequestor) {
		this.swIntRequestor = swIntRequestor;
	}
	public String getSwIntResponder() {
		return swIntResponder;
	}
	public void setSwIntResponder(String swIntResponder) {
		this.swIntResponder = swIntResponder;
	}
	public String getSwIntService() {
		return swIntService;
	}
	public void setSwIntService(String swIntService) {
		this.swIntService = swIntService;
	}
	public String getSwIntRequestType() {
		return swIntRequestType;
	}
	public void setSwIntRequestType(String swIntRequestType) {
		this.swIntRequestType = swIntRequestType;
	}
	public PriorityEnum getSwIntPriority() {
		return swIntPriority;
	}
	public void setSwIntPriority(PriorityEnum swIntPriority) {
		this.swIntPriority = swIntPriority;
	}
	public String getSwIntRequestRef() {
		return swIntRequestRef;
	}
	public void setSwIntRequestRef(String swIntRequestRef) {
		this.swIntRequestRef = swIntRequestRef;
	}
}
