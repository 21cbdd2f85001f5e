/*
 * Carries acknowledgement details as six plain string fields, each with its own getter and setter,
 * and renders four of them as a concatenated XML fragment. Unlike the option-based classes, it
 * keeps its values in ordinary fields rather than in an option set.
 */
package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;

public class AckDetails implements Serializable{
	
	static final String copyright =
		"\n/*\n"
			+ " * Licensed materials - Property of Example Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Example Vendor 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Vendor.\n"
			+ " */\n";

	private static final long serialVersionUID = -4768376084328068168L;
	
	protected String transferTimeStamp;
	protected String ackDescription;
	protected String ackInfo;
	protected String snfRef;
	protected String thirdPartyDn;
	protected String origSnfRef;
	
	public AckDetails(){}
	
	/**
	 * Stores only the time stamp; every other field stays null until its setter runs.
	 */
	public AckDetails(String transferTimeStamp, Boolean thatShouldNotBreakTheConstructorCompatibiltyGame){
		this.transferTimeStamp = transferTimeStamp;
	}

	public String getAckDescription() {
		return ackDescription;
	}

	public void setAckDescription(String ackDescription) {
		this.ackDescription = ackDescription;
	}

	public String getAckInfo() {
		return ackInfo;
	}

	public void setAckInfo(String ackInfo) {
		this.ackInfo = ackInfo;
	}

	public String getTransferTimeStamp(){
		return transferTimeStamp;
	}
	
	public void setTransferTimeStamp(String transferTimeStamp) {
		this.transferTimeStamp = transferTimeStamp;
	}
	
	public String getSnfRef() {
		return snfRef;
	}

	public void setSnfRef(String snfRef) {
		this.snfRef = snfRef;
	}

	public String getOrigSnfRef() {
		return origSnfRef;
	}

	public void setOrigSnfRef(String origSnfRef) {
		this.origSnfRef = origSnfRef;
	}

	public String getThirdPartyDn() {
		return thirdPartyDn;
	}

	public void setThirdPartyDn(String thirdPartyDn) {
		this.thirdPartyDn = thirdPartyDn;
	}

	/**
	 * Appends elements in the fixed order AckInfo, AckDescription, TransferTimeStamp, SnfRef and
	 * skips any field that is null; thirdPartyDn and origSnfRef are never written. With only
	 * ackInfo "A" and snfRef "S" set, the result is <AckInfo>A</AckInfo><SnfRef>S</SnfRef>, and
	 * with all four null it is the empty string. Values are inserted as they stand, and no root
	 * element wraps them.
	 */
	public String getXMLString(){
		
		String s = "";
		
		if(ackInfo != null)
			 s = "<AckInfo>" + ackInfo + "</AckInfo>";  
		
		if(ackDescription != null)
			s = s + "<AckDescription>" + ackDescription + "</AckDescription>";
	
		if(transferTimeStamp != null)
			s = s + "<TransferTimeStamp>" + transferTimeStamp + "</TransferTimeStamp>";
		
		if(snfRef != null)
			s = s + "<SnfRef>" + snfRef + "</SnfRef>";

		
		return s;
	}
	 
}
