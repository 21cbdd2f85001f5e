/*
 * Describes one request: a role descriptor, two reference strings, non-repudiation data, a
 * validation descriptor, input and output info, a result, a signature list, copy data and
 * distribution info. The ten-argument constructor fills every field except distribution info
 * through the setters, and every field may be null. toString writes a labelled line for each set
 * field except the validation descriptor and distribution info, which never appear in the dump.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwIntRequestDescriptor {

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
	private static final String sourceClass = SwIntRequestDescriptor.class.getName();


	protected SwRBACDescriptor swIntRBAC;
	protected String swIntSwiftRequestRef;
	protected String swIntSwiftRef;
	protected SwIntNonRep swIntNonRep;
	protected SwIntValidationDescriptor swIntValidationDescriptor;
	protected SwSnFInputInfo swSnFInputInfo;
	protected SwSnFOutputInfo swSnFOutputInfo;
	protected SwIntMRRResult swIntMRRResult;
	protected SwSecSignatureList swSecSignatureList;
	protected SwCopy swCopy;
	/**
	 * Not a constructor argument; it can only be set through setSwDistributionInfo, and toString
	 * never prints it.
	 */
	protected SwDistributionInfo swDistributionInfo;

 	public SwIntRequestDescriptor() {}

	/**
	 * Assigns each argument through its setter in declaration order; null arguments leave the
	 * matching fields null, and distribution info stays null.
	 */
	public SwIntRequestDescriptor(
    		SwRBACDescriptor swIntRBAC,
    	 	String swIntSwiftRequestRef,
		 	String swIntSwiftRef,
		 	SwIntNonRep swIntNonRep,
		 	SwIntValidationDescriptor swIntValidationDescriptor,
			SwSnFInputInfo swSnFInputInfo,
			SwSnFOutputInfo swSnFOutputInfo,
			SwIntMRRResult swIntMRRResult,
			SwSecSignatureList swSecSignatureList,
                        SwCopy swCopy) {

		setSwIntRBAC(swIntRBAC);
		setSwIntSwiftRequestRef(swIntSwiftRequestRef);
		setSwIntSwiftRef(swIntSwiftRef);
		setSwIntNonRep(swIntNonRep);
		setSwIntValidationDescriptor(swIntValidationDescriptor);
		setSwSnFInputInfo(swSnFInputInfo);
		setSwSnFOutputInfo(swSnFOutputInfo);
		setSwIntMRRResult(swIntMRRResult);
		setSwSecSignatureList(swSecSignatureList);
                setSwCopy(swCopy);
	}

	public SwRBACDescriptor getSwIntRBAC() {
		return swIntRBAC;
	}

	public void setSwIntRBAC(SwRBACDescriptor swIntRBAC) {
		this.swIntRBAC = swIntRBAC;
	}

	public String getSwIntSwiftRequestRef() {
		return swIntSwiftRequestRef;
	}

	/**
	 * Stores the reference unchanged with no format or length check; null is allowed and makes
	 * toString skip the line.
	 */
	public void setSwIntSwiftRequestRef(String swIntSwiftRequestRef)  throws EfaSNLException {
		this.swIntSwiftRequestRef = swIntSwiftRequestRef;
	}

	public String getSwIntSwiftRef() {
		return swIntSwiftRef;
	}
	
	public void setSwIntSwiftRef(String swIntSwiftRef)  throws EfaSNLException {
		this.swIntSwiftRef = swIntSwiftRef;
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

	public void setSwIntValidationDescriptor(SwIntValidationDescriptor swIntValidationDescriptor) {
		this.swIntValidationDescriptor = swIntValidationDescriptor;
	}


	public SwSnFInputInfo getSwSnFInputInfo() {
		return swSnFInputInfo;
	}

	public void setSwSnFInputInfo(SwSnFInputInfo swSnFInputInfo) {
		this.swSnFInputInfo = swSnFInputInfo;
	}

	public SwSnFOutputInfo getSwSnFOutputInfo() {
		return swSnFOutputInfo;
	}

	public void setSwSnFOutputInfo(SwSnFOutputInfo swSnFOutputInfo) {
		this.swSnFOutputInfo = swSnFOutputInfo;
	}

	public SwIntMRRResult getSwIntMRRResult() {
		return swIntMRRResult;
	}

	public void setSwIntMRRResult(SwIntMRRResult swIntMRRResult) {
		this.swIntMRRResult = swIntMRRResult;
	}

	public SwSecSignatureList getSwSecSignatureList() {
		return swSecSignatureList;
	}

	public void setSwSecSignatureList(SwSecSignatureList swSecSignatureList) {
		this.swSecSignatureList = swSecSignatureList;
	}

	public SwCopy getSwCopy() {
		return swCopy;
	}

	public void setSwCopy(SwCopy swCopy) {
		this.swCopy = swCopy;
	}

	public SwDistributionInfo getSwDistributionInfo() {
		return swDistributionInfo;
	}

	public void setSwDistributionInfo(SwDistributionInfo swDistributionInfo) {
		this.swDistributionInfo = swDistributionInfo;
	}
	/**
	@return string format of SwIntRequestDescriptor
	*/
	@Override
	public String toString( ) {

	    StringBuffer sb = new StringBuffer();

	    sb.append(sourceClass).append(StringUtil.LINE_FEED);

		// Fields appear in a fixed order. The validation descriptor is skipped even when it is
		// set.
		if (this.swIntRBAC != null ) {
		  sb.append("SwInt:RBAC").append(":").append(this.swIntRBAC.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swIntSwiftRequestRef != null ) {
		  sb.append("SwInt:SwiftRequestRef").append(":").append(this.swIntSwiftRequestRef).append(StringUtil.LINE_FEED);
		}

		if (this.swIntSwiftRef != null ) {
		  sb.append("SwInt:SwiftRef").append(":").append(this.swIntSwiftRef).append(StringUtil.LINE_FEED);
		}

		// SwIntNonRep's own toString starts with its class name, so the line reads "SwInt:NonRep:"
		// followed by that class name, LINE_FEED, its field lines, and one more LINE_FEED, which
		// leaves a blank line after the nested block.
		if (this.swIntNonRep != null ) {
		  sb.append("SwInt:NonRep").append(":").append( this.swIntNonRep.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swSnFInputInfo != null ) {
		  sb.append("Sw:SnFInputInfo").append(":").append(this.swSnFInputInfo.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swSnFOutputInfo != null ) {
		  sb.append("Sw:SnFOutputInfo").append(":").append(this.swSnFOutputInfo.toString()).append(StringUtil.LINE_FEED);
		}

		// The nested output follows the same pattern: the SwIntMRRResult class name, then its
		// "SwInt:SNLId" and "SwInt:SNLEP" lines for whichever of those fields are set.
		if (this.swIntMRRResult != null ) {
		  sb.append("SwInt:MRRResult").append( ":").append(this.swIntMRRResult.toString()).append(StringUtil.LINE_FEED);
		}

                // A single signature list here, unlike the list of signature lists held by
                // SwIntRequest.
                if (this.swSecSignatureList != null ) {
		  sb.append("SwSec:SignatureList").append( ":").append(this.swSecSignatureList.toString()).append(StringUtil.LINE_FEED);
		}

                // Copy data is the last field written. Distribution info, although it is a field,
                // has no line in this dump.
                if (this.swCopy != null ) {
		  sb.append("Sw:Copy").append(":").append(this.swCopy.toString()).append(StringUtil.LINE_FEED);
		}


		return sb.toString();
	}

}
