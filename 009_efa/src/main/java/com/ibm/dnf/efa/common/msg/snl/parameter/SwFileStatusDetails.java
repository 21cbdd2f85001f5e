/*
 * Holds the status details of a file transfer as a plain data object. Each attribute is a
 * protected field with a public getter and setter, and the full-argument constructor passes every
 * argument through its setter. No setter checks or copies its argument, so any value, including
 * null, is stored as given. Four nested objects start as new empty instances, three Boolean
 * indicators start as FALSE, and every other field starts null. toString turns the current state
 * into a multi-line trace dump that skips most null fields.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.AuthorisationStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.DeliveryStatusEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwFileStatusDetails{

	static final String copyright = 
    	"\n/*\n * Licensed materials - Property of Example Co." 				+
        "\n *" 																+
        "\n * 5655-FIN" 														+
        "\n * 5724-D96" 														+
        "\n *" 																+
        "\n * (C) Copyright Example Co. 2002, 2009" 							+
        "\n *" 																+
        "\n * US Government Users Restricted Rights - Use, duplication" 		+
        "\n * or disclosure restricted by GSA ADP Schedule Contract" 			+
        "\n * with Example Co." 												+
        "\n */\n";
    
    /**
     * Fully qualified class name, written as the first line of every toString dump.
     */
    private static final String sourceClass =  SwFileStatusDetails.class.getName();
    
    /**
     * String fields start null, and toString skips null ones, so an unset field produces no line
     * at all rather than a "null" entry.
     */
    protected String swSwiftTime = null;
    protected String swSecUserDN = null;
    protected String swTransferDescription = null;
    protected String swTransferInfo = null;
    protected String swFileDescription = null;
    protected String swFileInfo = null;
    /**
     * Created eagerly so that getSwDigest on a default-constructed instance returns an object
     * rather than null. toString therefore prints a Sw:Digest line unless a caller stores null
     * through the setter.
     */
    protected SwDigest swDigest = new SwDigest();
    /**
     * Starts as FALSE. toString prints this indicator without a null check, so storing null here
     * yields the line "Sw:PossibleDuplicate:null".
     */
    protected Boolean swPossibleDuplicate = Boolean.FALSE;
    protected String swOrigTransferRef = null;
    /**
     * Created eagerly like swDigest, so a default instance always dumps a Sw:SnFOutputInfo line.
     */
    protected SwSnFOutputInfo swSnFOutputInfo = new SwSnFOutputInfo();
    /**
     * Starts as FALSE, but unlike swPossibleDuplicate it is skipped by toString once set to null.
     */
    protected Boolean swSignIndicator = Boolean.FALSE;
    protected String swSecSignDN = null;
    /**
     * Starts as FALSE and, like swPossibleDuplicate, is printed by toString even when null.
     */
    protected  Boolean swIntNRIndicator = Boolean.FALSE;
    /**
     * Both nested objects are created eagerly, so their getters return an object and toString
     * lists them on a default instance.
     */
    protected SwIntNonRep swIntNonRep = new SwIntNonRep();
	protected SwServerInfo swAckServerInfo = new SwServerInfo();
	protected String swIntNotifQueue = null;
	protected DeliveryStatusEnum swDeliveryStatus = null;
	protected String swDeliveryTime = null;
	protected String swAckDescription = null;
	protected String swAckInfo = null;
    /**
     * These indicators start null rather than FALSE, so their is... getters return null on a
     * default instance and toString omits them. Callers that unbox them to boolean must check for
     * null first.
     */
    protected Boolean swHeaderInfoInd = null;
	protected Boolean swCopyIndicator = null;
	protected Boolean swAuthNotifInd = null;
	protected AuthorisationStatusEnum swAuthorisationStatus = null;
    protected Boolean swThirdPartyInfoInd = null;
	protected CopyTypeEnum swCopyType = null;
	protected CopyStateEnum swCopyState = null;
	protected String swThirdPartyDN = null;

    /**
     * Adds nothing to the field initialisers, so a new instance holds the eager nested objects,
     * the three FALSE indicators and nulls elsewhere.
     */
    public SwFileStatusDetails() {
    	
    	// Place code here if you want to initialize the class with default values
    	
    } // End Constructor

    
    // Full argument constructor
    public SwFileStatusDetails(String swiftTime,  String secUserDN, String transferDescription,
            String transferInfo, String fileDescription, String fileInfo, SwDigest digest, Boolean possibleDuplicate,
            String origTransferRef, SwSnFOutputInfo snFOutputInfo, Boolean signIndicator, String secSignDN,
            Boolean intNRIndicator, SwIntNonRep intNonRep, SwServerInfo intAckServerInfo, String intNotifQueue,
            DeliveryStatusEnum deliveryStatus, String deliveryTime, String ackDescription, String ackInfo,
            Boolean headerInfoInd, Boolean copyIndicator, Boolean authNotifInd, AuthorisationStatusEnum authorisationStatus,
            Boolean thirdPartyInfoInd, CopyTypeEnum copyType, CopyStateEnum copyState, String thirdPartyDN) {
    	
        // Now set the provided data into the class attributes
    	setSwSwiftTime(swiftTime);
    	// Every argument overwrites the field's initial value through its setter. Passing null for
    	// a nested object or indicator therefore replaces the eager default with null, which
    	// changes what the getters and toString report.
    	setSwSecUserDN(secUserDN);
        setSwTransferDescription(transferDescription);
        setSwTransferInfo(transferInfo);
        setSwFileDescription(fileDescription);
        setSwFileInfo(fileInfo);
        setSwDigest(digest);
        setSwPossibleDuplicate(possibleDuplicate);
        setSwOrigTransferRef(origTransferRef);
        setSwSnFOutputInfo(snFOutputInfo);
        setSwSignIndicator(signIndicator);
        setSwSecSignDN(secSignDN);
        setSwIntNRIndicator(intNRIndicator);
        setSwIntNonRep(intNonRep);
        // The argument named intAckServerInfo is stored in swAckServerInfo, so it is read back
        // through getSwAckServerInfo.
        setSwAckServerInfo(intAckServerInfo);
        setSwIntNotifQueue(intNotifQueue);
        setSwDeliveryStatus(deliveryStatus);
        setSwDeliveryTime(deliveryTime);
        setSwAckDescription(ackDescription);
        setSwAckInfo(ackInfo);
        setSwHeaderInfoInd(headerInfoInd);
        setSwCopyIndicator(copyIndicator);
        setSwAuthNotifInd(authNotifInd);
        setSwAuthorisationStatus(authorisationStatus);
        setSwThirdPartyInfoInd(thirdPartyInfoInd);
        setSwCopyType(copyType);
        setSwCopyState(copyState);
        setSwThirdPartyDN(thirdPartyDN);
        
    } // End Full argument constructor
    
    
    
	/**
	 * Every getter and setter below is a direct field read or write with no checks, so the last
	 * value stored wins.
	 */
	public String getSwAckDescription() {
		return swAckDescription;
	}

	public void setSwAckDescription(String ackDescription) {
		swAckDescription = ackDescription;
	}
	
	
	public String getSwAckInfo() {
		return swAckInfo;
	}

	public void setSwAckInfo(String ackInfo) {
		swAckInfo = ackInfo;
	}
	
	
	/**
	 * Returns the stored SwServerInfo instance itself, so changes made through the returned object
	 * show up in this object and in its toString.
	 */
	public SwServerInfo getSwAckServerInfo() {
		return swAckServerInfo;
	}

	public void setSwAckServerInfo(SwServerInfo ackServerInfo) {
		swAckServerInfo = ackServerInfo;
	}
	
	
	public DeliveryStatusEnum getSwDeliveryStatus() {
		return swDeliveryStatus;
	}

	public void setSwDeliveryStatus(DeliveryStatusEnum deliveryStatus) {
		swDeliveryStatus = deliveryStatus;
	}
	
	
	public String getSwDeliveryTime() {
		return swDeliveryTime;
	}

	public void setSwDeliveryTime(String deliveryTime) {
		swDeliveryTime = deliveryTime;
	}
	
	
	/**
	 * Returns the stored SwDigest itself rather than a copy, so callers can fill the eager default
	 * in place instead of calling the setter.
	 */
	public SwDigest getSwDigest() {
		return swDigest;
	}

	public void setSwDigest(SwDigest digest) {
		swDigest = digest;
	}
	
	
	public String getSwFileDescription() {
		return swFileDescription;
	}

	public void setSwFileDescription(String fileDescription) {
		swFileDescription = fileDescription;
	}
	
	
	public String getSwFileInfo() {
		return swFileInfo;
	}

	public void setSwFileInfo(String fileInfo) {
		swFileInfo = fileInfo;
	}
	
	
	public SwIntNonRep getSwIntNonRep() {
		return swIntNonRep;
	}

	public void setSwIntNonRep(SwIntNonRep intNonRep) {
		swIntNonRep = intNonRep;
	}
	
	
	public String getSwIntNotifQueue() {
		return swIntNotifQueue;
	}

	public void setSwIntNotifQueue(String intNotifQueue) {
		swIntNotifQueue = intNotifQueue;
	}
	
	
	/**
	 * Indicator getters are named is... but return the boxed Boolean, which is null whenever null
	 * was stored.
	 */
	public Boolean isSwIntNRIndicator() {
		return swIntNRIndicator;
	}

	public void setSwIntNRIndicator(Boolean intNRIndicator) {
		swIntNRIndicator = intNRIndicator;
	}
	
	
	public String getSwOrigTransferRef() {
		return swOrigTransferRef;
	}

	public void setSwOrigTransferRef(String origTransferRef) {
		swOrigTransferRef = origTransferRef;
	}
	
	
	
	public Boolean isSwPossibleDuplicate() {
		return swPossibleDuplicate;
	}

	public void setSwPossibleDuplicate(Boolean possibleDuplicate) {
		swPossibleDuplicate = possibleDuplicate;
	}
	
	
	public String getSwSecSignDN() {
		return swSecSignDN;
	}

	public void setSwSecSignDN(String secSignDN) {
		swSecSignDN = secSignDN;
	}
	
	
	public String getSwSecUserDN() {
		return swSecUserDN;
	}

	public void setSwSecUserDN(String secUserDN) {
		swSecUserDN = secUserDN;
	}
	
	
	public Boolean isSwSignIndicator() {
		return swSignIndicator;
	}

	public void setSwSignIndicator(Boolean signIndicator) {
		swSignIndicator = signIndicator;
	}
	
	
	public SwSnFOutputInfo getSwSnFOutputInfo() {
		return swSnFOutputInfo;
	}

	public void setSwSnFOutputInfo(SwSnFOutputInfo snFOutputInfo) {
		swSnFOutputInfo = snFOutputInfo;
	}
	
	
	public String getSwSwiftTime () {
		return swSwiftTime;
	}
	
	public void setSwSwiftTime(String swiftTime) {
		swSwiftTime = swiftTime;
	}
	
	 
	public String getSwTransferDescription() {
		return swTransferDescription;
	}

	public void setSwTransferDescription(String transferDescription) {
		swTransferDescription = transferDescription;
	}
	
	
	public String getSwTransferInfo() {
		return swTransferInfo;
	}

	public void setSwTransferInfo(String transferInfo) {
		swTransferInfo = transferInfo;
	}
	
	
	public Boolean isSwHeaderInfoInd () {
		return swHeaderInfoInd;
	}

	public void setSwHeaderInfoInd(Boolean headerInfoInd) {
		swHeaderInfoInd = headerInfoInd;
	}
	
	
	public Boolean isSwCopyIndicator () {
		return swCopyIndicator;
	}

	public void setSwCopyIndicator(Boolean copyIndicator) {
		swCopyIndicator = copyIndicator;
	}
	
	
	public Boolean isSwAuthNotifInd () {
		return swAuthNotifInd;
	}

	public void setSwAuthNotifInd(Boolean authNotifInd) {
		swAuthNotifInd = authNotifInd;
	}
	
	
	public AuthorisationStatusEnum getSwAuthorisationStatus() {
		return swAuthorisationStatus;
	}

	public void setSwAuthorisationStatus(AuthorisationStatusEnum authorisationStatus) {
		swAuthorisationStatus = authorisationStatus;
	}
	
	
	public Boolean isSwThirdPartyInfoInd () {
		return swThirdPartyInfoInd;
	}

	public void setSwThirdPartyInfoInd(Boolean thirdPartyInfoInd) {
		swThirdPartyInfoInd = thirdPartyInfoInd;
	}
	
	
	public CopyTypeEnum getSwCopyType() {
		return swCopyType;
	}

	public void setSwCopyType(CopyTypeEnum copyType) {
		swCopyType = copyType;
	}
	
	
	public CopyStateEnum getSwCopyState() {
		return swCopyState;
	}

	public void setSwCopyState(CopyStateEnum copyState) {
		swCopyState = copyState;
	}
	
	
	public String getSwThirdPartyDN() {
		return swThirdPartyDN;
	}

	public void setSwThirdPartyDN(String thirdPartyDN) {
		swThirdPartyDN = thirdPartyDN;
	}
	
	
	/*
     * Returns the class name followed by one "name:value" line per set attribute.
     * The possible-duplicate and NR indicators are always listed.
     */
    public String toString() {
    	
    	// Each line after the class name has the form label:value followed by
    	// StringUtil.LINE_FEED. For example, a default instance with only swSwiftTime set to "T1"
    	// yields the class name, "Sw:SwiftTime:T1", the Sw:Digest line,
    	// "Sw:PossibleDuplicate:false", the SnFOutputInfo line, "Sw:SignIndicator:false",
    	// "SwInt:NRIndicator:false", and the NonRep and AckServerInfo lines.
    	StringBuffer buf = new StringBuffer();
    	buf.append(sourceClass).append(StringUtil.LINE_FEED);
     	
		if (swSwiftTime != null){
		    buf.append("Sw:SwiftTime").append(":").append(swSwiftTime).append(StringUtil.LINE_FEED);
		}
		
		if (swSecUserDN != null){
	    	buf.append("SwSec:UserDN").append(":").append(swSecUserDN).append(StringUtil.LINE_FEED);
		}
		
		if (swTransferDescription != null) {
	    	buf.append("Sw:TransferDescription").append(":").append(swTransferDescription).append(StringUtil.LINE_FEED);
		}
		if (swTransferInfo != null) {
	    	buf.append("Sw:TransferInfo").append(":").append(swTransferInfo).append(StringUtil.LINE_FEED);
		}
		
		if (swFileDescription != null) {
	    	buf.append("Sw:FileDescription").append(":").append(swFileDescription).append(StringUtil.LINE_FEED);
		}
		
		if (swFileInfo != null) {
	    	buf.append("Sw:FileInfo").append(":").append(swFileInfo).append(StringUtil.LINE_FEED);
		}
		
		if (swDigest != null) {
	    	// Nested objects are rendered by their own toString, which may itself span several
	    	// lines within this one entry.
	    	buf.append("Sw:Digest").append(":").append(swDigest.toString()).append(StringUtil.LINE_FEED);
		}
		
    	// No null check: StringBuffer.append(Object) writes "null" for a null value.
    	buf.append("Sw:PossibleDuplicate").append(":").append(swPossibleDuplicate).append(StringUtil.LINE_FEED);
		
    	if (swOrigTransferRef != null) {
			buf.append("Sw:OrigTransferRef").append(":").append(swOrigTransferRef).append(StringUtil.LINE_FEED);
		}
    	
    	if (swSnFOutputInfo != null) {
    		buf.append("Sw:SnFOutputInfo").append(":").append(swSnFOutputInfo.toString()).append(StringUtil.LINE_FEED);
    	}
    	
    	if (swSignIndicator != null) {
    		buf.append("Sw:SignIndicator").append(":").append(swSignIndicator).append(StringUtil.LINE_FEED);
    	}
    	
    	if (swSecSignDN != null) {
			buf.append("SwSec:SignDN").append(":").append(swSecSignDN).append(StringUtil.LINE_FEED);
		}
    	
    	// Printed unconditionally, like the possible-duplicate line.
    	buf.append("SwInt:NRIndicator").append(":").append(swIntNRIndicator).append(StringUtil.LINE_FEED);
		
    	if (swIntNonRep != null) {
    		buf.append("SwInt:NonRep").append(":").append(swIntNonRep.toString()).append(StringUtil.LINE_FEED);
    	}
    	
    	if (swAckServerInfo != null) {
    		buf.append("Sw:AckServerInfo").append(":").append(swAckServerInfo.toString()).append(StringUtil.LINE_FEED);
    	}
		if (swIntNotifQueue != null) {
	    	buf.append("SwInt:NotifQueue").append(":").append(swIntNotifQueue).append(StringUtil.LINE_FEED);
		}
		
		if (swDeliveryStatus != null) {
	    	// Enum values are appended through their toString, so the printed text depends on the
	    	// enum class.
	    	buf.append("Sw:DeliveryStatus").append(":").append(swDeliveryStatus).append(StringUtil.LINE_FEED);
		}
		
		if (swDeliveryTime != null) {
	    	buf.append("Sw:DeliveryTime").append(":").append(swDeliveryTime).append(StringUtil.LINE_FEED);
		}
		
		if (swAckDescription != null) {
	    	buf.append("Sw:AckDescription").append(":").append(swAckDescription).append(StringUtil.LINE_FEED);
		}
		
		if (swAckInfo != null) {
	    	buf.append("Sw:AckInfo").append(":").append(swAckInfo).append(StringUtil.LINE_FEED);
		}
		
		if (swHeaderInfoInd != null) {
	    	buf.append("Sw:HeaderInfoInd").append(":").append(swHeaderInfoInd).append(StringUtil.LINE_FEED);
		}
		
		if (swCopyIndicator != null) {
	    	buf.append("Sw:CopyIndicator").append(":").append(swCopyIndicator).append(StringUtil.LINE_FEED);
		}
		
		if (swAuthNotifInd != null) {
	    	buf.append("Sw:AuthNotifInd").append(":").append(swAuthNotifInd).append(StringUtil.LINE_FEED);
		}
		
		if (swAuthorisationStatus != null) {
	    	buf.append("Sw:AuthorisationStatus").append(":").append(swAuthorisationStatus).append(StringUtil.LINE_FEED);
		}
		
		if (swThirdPartyInfoInd != null) {
	    	buf.append("Sw:ThirdPartyInfoInd").append(":").append(swThirdPartyInfoInd).append(StringUtil.LINE_FEED);
		}
		
		if (swCopyType != null) {
	    	buf.append("Sw:CopyType").append(":").append(swCopyType).append(StringUtil.LINE_FEED);
		}
		
		if (swCopyState != null) {
	    	buf.append("Sw:CopyState").append(":").append(swCopyState).append(StringUtil.LINE_FEED);
		}
		
		if (swThirdPartyDN != null) {
	    	buf.append("Sw:ThirdPartyDN").append(":").append(swThirdPartyDN).append(StringUtil.LINE_FEED);
		}
    // The result always ends with a line feed, because the class-name line and every optional line
    // end with one.
    return buf.toString();
    
    } // End toString()
    
}
