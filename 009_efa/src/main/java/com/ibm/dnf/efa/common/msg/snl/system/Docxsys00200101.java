/*
 * Carries a message's header values plus third-party-to-sender information and a signature value
 * as nullable properties. They are filled either by the nine-argument constructor or by setters
 * after the no-argument one. Besides storing them, the class only renders them in toString, one
 * "label:value" line per non-null field in a fixed order, under the class name. The setters store
 * whatever reference they get, without checks.
 */
package com.ibm.dnf.efa.common.msg.snl.system;

import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

public class Docxsys00200101 {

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
	 * Fully qualified class name, computed once per class load and written as the first line of
	 * toString.
	 */
	private static final String clazz = Docxsys00200101.class.getName();

	protected String swSnFRef = null;
	protected String swIntRequestor = null;
	protected String swIntResponder = null;
	protected String swIntService = null;
	protected String swIntRequestType = null;
	protected PriorityEnum swIntPriority = null;
	protected String swIntRequestRef = null;
	protected String swThirdPartyToSenderInformation = null;
	protected String swSecSignatureValue = null;
	
	public Docxsys00200101() {
		super();
	}

	/**
	 * Passes each argument through its public setter in declaration order. Most parameters are
	 * Strings, so swapping two positions still compiles but puts values in the wrong fields. A
	 * null argument leaves that field null and drops its line from toString.
	 */
	public Docxsys00200101(
		String s_swSnFRef,
		String s_swIntRequestor,
		String s_swIntResponder,
		String s_swIntService,
		String s_swIntRequestType,
		PriorityEnum s_swIntPriority,
		String s_swIntRequestRef,
		String s_swThirdPartyToSenderInformation,
		String s_swSecSignatureValue) {

		super();
		setSwSnFRef(s_swSnFRef);
		setSwIntRequestor(s_swIntRequestor);
		setSwIntResponder(s_swIntResponder);
		setSwIntService(s_swIntService);
		setSwIntRequestType(s_swIntRequestType);
		setSwIntPriority(s_swIntPriority);
		setSwIntRequestRef(s_swIntRequestRef);
		setSwThirdPartyToSenderInformation(s_swThirdPartyToSenderInformation);
		setSwSecSignatureValue(s_swSecSignatureValue);
	}

	public String getSwSnFRef() {
		return swSnFRef;
	}
	public void setSwSnFRef(String swSnFRef) {
		this.swSnFRef = swSnFRef;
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
	public String getSwThirdPartyToSenderInformation() {
		return swThirdPartyToSenderInformation;
	}

	public void setSwThirdPartyToSenderInformation(String string) {
		swThirdPartyToSenderInformation = string;
	}
	public String getSwSecSignatureValue() {
		return swSecSignatureValue;
	}

	public void setSwSecSignatureValue(String string) {
		swSecSignatureValue = string;
	}
	/**
	 * Builds the text in a StringBuffer: the class name and a LINE_FEED, then, for each non-null
	 * field, a label, a colon, the value and a LINE_FEED. An empty string is not null, so it still
	 * prints its label with nothing after the colon. For example, with only swSnFRef set to R1,
	 * the output is the class name, LINE_FEED, "Sw:SnFRef:R1", LINE_FEED.
	 */
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append(clazz).append(StringUtil.LINE_FEED);

		if (swSnFRef != null) {
			sb.append("Sw:SnFRef").append(":").append(swSnFRef).append(StringUtil.LINE_FEED);
		}
		if (swIntRequestor != null) {
			sb.append("SwInt:Requestor").append(":").append(swIntRequestor).append(StringUtil.LINE_FEED);
		}
		if (swIntResponder != null) {
			sb.append("SwInt:Responder").append(":").append(swIntResponder).append(StringUtil.LINE_FEED);
		}
		if (swIntService != null) {
			sb.append("SwInt:Service").append(":").append(swIntService).append(StringUtil.LINE_FEED);
		}
		if (swIntRequestType != null) {
			sb.append("SwInt:RequestType").append(":").append(swIntRequestType).append(StringUtil.LINE_FEED);
		}
		if (swIntPriority != null) {
			// The enum is appended through its string form, so its own toString decides the text
			// shown.
			sb.append("SwInt:Priority").append(":").append(swIntPriority).append(StringUtil.LINE_FEED);
		}
		if (swIntRequestRef != null) {
			sb.append("SwInt:RequestRef").append(":").append(swIntRequestRef).append(StringUtil.LINE_FEED);
		}
		// The long label is split across two lines only in the source; it still prints as one
		// line.
		if (swThirdPartyToSenderInformation != null) {
			sb.append("Sw:ThirdPartyToSenderInformation").append(":").append(swThirdPartyToSenderInformation).append(
				StringUtil.LINE_FEED);
		}
		if (swSecSignatureValue != null) {
			sb.append("SwSec:SignatureValue").append(":").append(swSecSignatureValue).append(StringUtil.LINE_FEED);
		}

		return sb.toString();
	}
}
