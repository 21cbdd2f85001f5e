/*
 * Carries a message's header values plus a third-party refusal reason and a signature value as
 * nullable properties. They are filled by the nine-argument constructor or by setters after the
 * no-argument one. Apart from storage, the class only renders the set fields in toString, as
 * "label:value" lines in a fixed order under the class name. It shares its layout with
 * Docxsys00200101 and differs only in the refusal reason field.
 */
package com.ibm.dnf.efa.common.msg.snl.system;

import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

public class Docxsys00300101 {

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
	 * Fully qualified class name, computed once and used as the heading line of toString.
	 */
	private static final String clazz = Docxsys00300101.class.getName();

	protected String swSnFRef = null;
	protected String swIntRequestor = null;
	protected String swIntResponder = null;
	protected String swIntService = null;
	protected String swIntRequestType = null;
	protected PriorityEnum swIntPriority = null;
	protected String swIntRequestRef = null;
	protected String swThirdPartyRefusalReason = null;
	protected String swSecSignatureValue = null;
	
	public Docxsys00300101() {
		super();
	}

	/**
	 * Each argument goes through its setter, in the same order as the parameters. Since eight of
	 * the nine are Strings, argument order is the only thing that keeps values in the right
	 * fields. Null arguments are allowed and simply leave fields unset.
	 */
	public Docxsys00300101(
		String s_swSnFRef,
		String s_swIntRequestor,
		String s_swIntResponder,
		String s_swIntService,
		String s_swIntRequestType,
		PriorityEnum s_swIntPriority,
		String s_swIntRequestRef,
		String s_swThirdPartyRefusalReason,
		String s_swSecSignatureValue) {

		super();
		setSwSnFRef(s_swSnFRef);
		setSwIntRequestor(s_swIntRequestor);
		setSwIntResponder(s_swIntResponder);
		setSwIntService(s_swIntService);
		setSwIntRequestType(s_swIntRequestType);
		setSwIntPriority(s_swIntPriority);
		setSwIntRequestRef(s_swIntRequestRef);
		setSwThirdPartyRefusalReason(s_swThirdPartyRefusalReason);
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
	public String getSwThirdPartyRefusalReason() {
		return swThirdPartyRefusalReason;
	}

	public void setSwThirdPartyRefusalReason(String string) {
		swThirdPartyRefusalReason = string;
	}
	public String getSwSecSignatureValue() {
		return swSecSignatureValue;
	}

	public void setSwSecSignatureValue(String string) {
		swSecSignatureValue = string;
	}
	/**
	 * Starts with the class name and a LINE_FEED, then adds a "label:value" line ending in
	 * LINE_FEED for each field that is not null, in declaration order. For example, a refusal
	 * reason of "X" alone gives the class name line, then "Sw:ThirdPartyRefusalReason:X". A field
	 * holding an empty string still gets a line with nothing after the colon.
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
			// The priority enum is written through its string form, so that form decides the text
			// shown.
			sb.append("SwInt:Priority").append(":").append(swIntPriority).append(StringUtil.LINE_FEED);
		}
		if (swIntRequestRef != null) {
			sb.append("SwInt:RequestRef").append(":").append(swIntRequestRef).append(StringUtil.LINE_FEED);
		}
		if (swThirdPartyRefusalReason != null) {
			sb.append("Sw:ThirdPartyRefusalReason").append(":").append(swThirdPartyRefusalReason).append(
				StringUtil.LINE_FEED);
		}
		if (swSecSignatureValue != null) {
			sb.append("SwSec:SignatureValue").append(":").append(swSecSignatureValue).append(StringUtil.LINE_FEED);
		}

		return sb.toString();
	}
}
