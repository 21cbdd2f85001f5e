/*
 * Bundles the five parts of the SW_ResolveGapSnFResponseHandle block listed in the class comment:
 * an accept-status enum, an original SnF reference string and three nested parameter objects. It
 * is a plain holder with a getter and a setter for each field. The five-argument constructor
 * forwards each argument to its setter, and the empty one leaves every field null. Nested objects
 * are stored by reference, so changes made to them after they are set are visible through the
 * getters.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.MemberAcceptStatusEnum;

/**
 * <blockComplex name="SW_ResolveGapSnFResponseHandle">
 *     <component key="SW_MemberAcceptStatus" type="SW_MemberAcceptStatusEnum"/>
 *     <component key="SW_OriginalSnFRef" type="xsd:string"/>
 *     <component key="SW_IntNonRep" type="SW_IntNonRep"/>
 *     <component key="SW_IntValidationDescriptor" type="SW_IntValidationDescriptor"/>
 *     <component key="SW_SnFInputInfo" type="SW_SnFInputInfo"/>
 * </blockComplex>
 */
public class SwResolveGapSnFResponseHandle {
	static final String copyright =
		"\n/*\n" +
		" * Licensed materials - Property of Acme\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Acme Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Acme Ltd.\n" +
		" */\n";
	protected MemberAcceptStatusEnum     swMemberAcceptStatus;
	protected String                     swOriginalSnFRef;
	/**
	 * These three fields hold objects of other parameter classes. No toString is defined here, so
	 * printing this holder gives only the default identity string from Object.
	 */
	protected SwIntNonRep                swIntNonRep;
	protected SwIntValidationDescriptor  swIntValidationDescriptor;
	protected SwSnFInputInfo             swSnFInputInfo;


	public SwResolveGapSnFResponseHandle() {
	}

	public SwResolveGapSnFResponseHandle(MemberAcceptStatusEnum 	aSwMemberAcceptStatus,
							String 		aSwOriginalSnFRef,
							SwIntNonRep	aSwIntNonRep,
							SwIntValidationDescriptor aSwIntValidationDescriptor,
							SwSnFInputInfo	aSwSnFInputInfo) 
	{
		// Arguments are applied in declaration order. Each setter just assigns, so passing null
		// for any argument leaves that field null.
		setSwMemberAcceptStatus(aSwMemberAcceptStatus);
		setSwOriginalSnFRef(aSwOriginalSnFRef);
		setSwIntNonRep(aSwIntNonRep);
		setSwIntValidationDescriptor(aSwIntValidationDescriptor);
		setSwSnFInputInfo(aSwSnFInputInfo);
	}

	public MemberAcceptStatusEnum getSwMemberAcceptStatus() {
		return swMemberAcceptStatus;
	}

	public void setSwMemberAcceptStatus(MemberAcceptStatusEnum swMemberAcceptStatus) {
		this.swMemberAcceptStatus = swMemberAcceptStatus;
	}

	public String getSwOriginalSnFRef() {
		return swOriginalSnFRef;
	}

	public void setSwOriginalSnFRef(String swOriginalSnFRef) {
		this.swOriginalSnFRef = swOriginalSnFRef;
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

	public void setSwIntValidationDescriptor(SwIntValidationDescriptor aSwIntValidationDescriptor) {
		this.swIntValidationDescriptor = aSwIntValidationDescriptor;
	}

	public SwSnFInputInfo getSwSnFInputInfo() {
		return swSnFInputInfo;
	}

	public void setSwSnFInputInfo(SwSnFInputInfo swSnFInputInfo) {
		this.swSnFInputInfo = swSnFInputInfo;
	}
}
