/*
 * Carries store-and-forward reference data, input and overdue times, header values, a code and a
 * time stamp as twelve nullable properties. They are filled by a thirteen-argument constructor or
 * by setters after the no-argument one. All times are kept as raw Strings with no parsing or range
 * checks. The only other behaviour is toString, which lists each non-null field as a "label:value"
 * line under the class name, in a fixed order that differs from where the accessors sit in the
 * source.
 */
package com.ibm.dnf.efa.common.msg.snl.system;

import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

public class Docxsys01000101 {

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
	 * Fully qualified class name, computed once and written first by toString.
	 */
	private static final String clazz = Docxsys01000101.class.getName();

	protected String swSnFRef = null;
	protected String swSnFRefType = null;
	protected String swSnFInputTime = null;
	protected String swOverdueTime = null;
	protected String swIntRequestor = null;
	protected String swIntResponder = null;
	protected String swIntService = null;
	protected String swIntRequestType = null;
	protected PriorityEnum swIntPriority = null;
	protected String swIntRequestRef = null;
	protected String swGblCode = null;
	protected String swSwiftTime = null;
	
	public Docxsys01000101() {
		super();
	}

	/**
	 * Positional constructor that stores twelve values through their setters. Eleven of the
	 * parameters are Strings, so swapping two positions still compiles but files values under the
	 * wrong labels. The trailing s_unused argument may be null or anything else, since it is never
	 * read.
	 */
	public Docxsys01000101(
		String s_swSnFRef,
		String s_swSnFRefType,
		String s_swSnFInputTime,
		String s_swOverdueTime,
		String s_swIntRequestor,
		String s_swIntResponder,
		String s_swIntService,
		String s_swIntRequestType,
		PriorityEnum s_swIntPriority,
		String s_swIntRequestRef,
		String s_swGblCode,
		String s_swSwiftTime,
		String s_unused) {

		super();
		// the last parameter is not used
		setSwSnFRef(s_swSnFRef);
		setSwSnFRefType(s_swSnFRefType);
		setSwSnFInputTime(s_swSnFInputTime);
		setSwOverdueTime(s_swOverdueTime);
		setSwIntRequestor(s_swIntRequestor);
		setSwIntResponder(s_swIntResponder);
		setSwIntService(s_swIntService);
		setSwIntRequestType(s_swIntRequestType);
		setSwIntPriority(s_swIntPriority);
		setSwIntRequestRef(s_swIntRequestRef);
		setSwGblCode(s_swGblCode);
		setSwSwiftTime(s_swSwiftTime);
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
	/**
	 * Prints the class name and a LINE_FEED, then one "label:value" line per non-null field, in
	 * this order: SnFRef, SnFRefType, SnFInputTime, OverdueTime, the SwInt header fields, GblCode
	 * and SwiftTime. For example, with only swOverdueTime set to T and swGblCode set to C, the
	 * output is the class name, "Sw:OverdueTime:T", then "SwGbl:Code:C", each followed by
	 * LINE_FEED. Empty strings still print as a label with an empty value.
	 */
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append(clazz).append(StringUtil.LINE_FEED);

		if (swSnFRef != null) {
			sb.append("Sw:SnFRef").append(":").append(swSnFRef).append(StringUtil.LINE_FEED);
		}
		if (swSnFRefType != null) {
			sb.append("Sw:SnFRefType").append(":").append(swSnFRefType).append(StringUtil.LINE_FEED);
		}
		if (swSnFInputTime != null) {
			sb.append("Sw:SnFInputTime").append(":").append(swSnFInputTime).append(StringUtil.LINE_FEED);
		}
		if (swOverdueTime != null) {
			sb.append("Sw:OverdueTime").append(":").append(swOverdueTime).append(StringUtil.LINE_FEED);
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
			// The enum appears through its string form, so its own toString decides the text
			// shown.
			sb.append("SwInt:Priority").append(":").append(swIntPriority).append(StringUtil.LINE_FEED);
		}
		if (swIntRequestRef != null) {
			sb.append("SwInt:RequestRef").append(":").append(swIntRequestRef).append(StringUtil.LINE_FEED);
		}
		if (swGblCode != null) {
			sb.append("SwGbl:Code").append(":").append(swGblCode).append(StringUtil.LINE_FEED);
		}
		if (swSwiftTime != null) {
			sb.append("Sw:SwiftTime").append(":").append(swSwiftTime).append(StringUtil.LINE_FEED);
		}

		return sb.toString();
	}
	/**
	 * This and the following time accessors store and return the text as given, with no parsing or
	 * format check.
	 */
	public String getSwOverdueTime() {
		return swOverdueTime;
	}

	public void setSwOverdueTime(String swOverdueTime) {
		this.swOverdueTime = swOverdueTime;
	}

	public String getSwSnFInputTime() {
		return swSnFInputTime;
	}

	public void setSwSnFInputTime(String swSnFInputTime) {
		this.swSnFInputTime = swSnFInputTime;
	}

	public String getSwSnFRefType() {
		return swSnFRefType;
	}

	public void setSwSnFRefType(String swSnFRefType) {
		this.swSnFRefType = swSnFRefType;
	}

	/**
	 * Sits after toString in the source, but toString still prints it before SwiftTime and after
	 * the header fields.
	 */
	public String getSwGblCode() {
		return swGblCode;
	}

	public void setSwGblCode(String swGblCode) {
		this.swGblCode = swGblCode;
	}

	public String getSwSwiftTime() {
		return swSwiftTime;
	}

	public void setSwSwiftTime(String swSwiftTime) {
		this.swSwiftTime = swSwiftTime;
	}

}
