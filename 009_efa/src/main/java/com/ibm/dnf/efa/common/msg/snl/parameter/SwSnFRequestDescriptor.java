/*
 * Groups the descriptor data of a store-and-forward request: a time string, a non-repudiation
 * object, an MRR result and the output information held in SwSnFOutputInfo. The four-argument
 * constructor assigns them through the setters in an order unlike its parameter list, which has no
 * effect because the setters are independent. The same descriptor type is carried by both
 * SwSnFRequestHandle and SwSnFResponseHandle.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Class to capture basic request descriptor for the store and forward messages
 */
public class SwSnFRequestDescriptor {
	static final String copyright =
	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor Corp. 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor Corp.\n" +
	" */\n";

	// Variables
	protected String swSwiftTime;					    	// SwiftTime
	protected SwIntNonRep swIntNonRep;						// Non Repudiation
	protected SwIntMRRResult swIntMRRResult;				// MRR results
	/**
	 * Holds the SwSnFOutputInfo reference exactly as passed, so later changes to that object are
	 * visible through this descriptor.
	 */
	protected SwSnFOutputInfo swSnFOutputInfo;				// Output Info

/**
 * Default constructor
 */ 
	public SwSnFRequestDescriptor() {
	}

/**
 * Full args constructor
 */
	public SwSnFRequestDescriptor(String pSwiftTime, SwIntNonRep pIntNonRep, SwIntMRRResult pIntMRRResult, SwSnFOutputInfo pOutputInfo) {
		setSwIntMRRResult(pIntMRRResult);
		setSwIntNonRep(pIntNonRep);
		setSwSnFOutputInfo(pOutputInfo);
		setSwSwiftTime(pSwiftTime);
	}

	public SwIntMRRResult getSwIntMRRResult() {
		return this.swIntMRRResult;
	}
	
	public void setSwIntMRRResult(SwIntMRRResult swIntMRRResult) {
		this.swIntMRRResult = swIntMRRResult;
	}
	
	public SwIntNonRep getSwIntNonRep() {
		return this.swIntNonRep;
	}
	
	public void setSwIntNonRep(SwIntNonRep swIntNonRep) {
		this.swIntNonRep = swIntNonRep;
	}
	
	public SwSnFOutputInfo getSwSnFOutputInfo() {
		return this.swSnFOutputInfo;
	}
	
	public void setSwSnFOutputInfo(SwSnFOutputInfo swSnFOutputInfo) {
		this.swSnFOutputInfo = swSnFOutputInfo;
	}
	
	public String getSwSwiftTime() {
		return swSwiftTime;
	}
	
	/**
	 * Stored as an unparsed string; no format is checked.
	 */
	public void setSwSwiftTime(String swSwiftTime) {
		this.swSwiftTime = swSwiftTime;
	}
	
} // End of SwSnFRequestDescriptor
