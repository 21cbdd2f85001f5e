/*
 * Holds one member's data: an input sequence number, an accept status, a reference string, and
 * non-repudiation, validation and input-info elements. Every field starts null, and each has a
 * plain getter and setter with no checks. No toString is defined, so printing a member falls back
 * to Object's default form.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.MemberAcceptStatusEnum;

public class SwMember {
	static final String copyright = "\n" + "/*\n"
			+ " * Licensed materials - Property of Example Vendor\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright Example Vendor 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Vendor.\n" + " */\n" + "";

	/**
	 * Stored as a boxed Long, so null stands for no sequence number. Unboxing a null value into a
	 * long throws NullPointerException.
	 */
	protected Long swSnFInputSeq = null;
	protected MemberAcceptStatusEnum swMemberAcceptStatus = null;
	protected String swSnFRef = null;
	protected SwIntNonRep swIntNonRep = null;
	protected SwIntValidationDescriptor swIntValidationDescriptor = null;
	/**
	 * The constructor does not set this field; it can only be filled through setSwSnFInputInfo.
	 */
	protected SwSnFInputInfo swSnFInputInfo = null;

	public SwMember() {

	}

	/**
	 * Assigns five of the six fields through their setters; nulls are accepted and kept.
	 */
	public SwMember(Long swSnFInputSeq,
			MemberAcceptStatusEnum swMemberAcceptStatus, String swSnFRef,
			SwIntNonRep swIntNonRep,
			SwIntValidationDescriptor swIntValidationDescriptor) {
		super();
		this.setSwSnFInputSeq(swSnFInputSeq);
		this.setSwMemberAcceptStatus(swMemberAcceptStatus);
		this.setSwSnFRef(swSnFRef);
		this.setSwIntNonRep(swIntNonRep);
		this.setSwIntValidationDescriptor(swIntValidationDescriptor);
	}

	public Long getSwSnFInputSeq() {
		return swSnFInputSeq;
	}

	public void setSwSnFInputSeq(Long swSnFInputSeq) {
		this.swSnFInputSeq = swSnFInputSeq;
	}

	public MemberAcceptStatusEnum getSwMemberAcceptStatus() {
		return swMemberAcceptStatus;
	}

	public void setSwMemberAcceptStatus(
			MemberAcceptStatusEnum swMemberAcceptStatus) {
		this.swMemberAcceptStatus = swMemberAcceptStatus;
	}

	public String getSwSnFRef() {
		return swSnFRef;
	}

	public void setSwSnFRef(String swSnFRef) {
		this.swSnFRef = swSnFRef;
	}

	public SwIntNonRep getSwIntNonRep() {
		return swIntNonRep;
	}

	public void setSwIntNonRep(SwIntNonRep swIntNonRep) {
		this.swIntNonRep = swIntNonRep;
	}

	public SwIntValidationDescriptor getSwIntValidationDescriptor() {
		return swIntValidationDescriptor;
	}

	public void setSwIntValidationDescriptor(
			SwIntValidationDescriptor swIntValidationDescriptor) {
		this.swIntValidationDescriptor = swIntValidationDescriptor;
	}

	/**
	 * Returns the input-info object, or null until the setter has been called.
	 */
	public com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo getSwSnFInputInfo() {
		return swSnFInputInfo;
	}

	public void setSwSnFInputInfo(
			com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo swSnFInputInfo) {
		this.swSnFInputInfo = swSnFInputInfo;
	}

}
