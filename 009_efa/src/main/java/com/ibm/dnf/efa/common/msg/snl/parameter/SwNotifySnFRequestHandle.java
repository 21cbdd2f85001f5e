package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SnfRefTypeEnum;

/**
 * Holds the parameters of a NotifySnF request. It does not override toString, so printing it uses
 * Object.toString.
 */
public class SwNotifySnFRequestHandle 
{

	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *"
		+ "\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

	/** Sw:SnFRef is the reference of the Sn&F session associated with the
	 * file request.
	 */
	protected String swSnFRef;
	
	/** Sw:SnFRefType is the enumerated representation of Sn&F reference type */
	protected SnfRefTypeEnum swSnFRefType;
	
	/**	Sw:SwAcceptStatus is the file acceptance status. */
	protected AcceptStatusEnum swAcceptStatus;

	/** Sw:AckSwiftTime is the time stamp of the acknowledgement. */
	protected String swAckSwiftTime;
	
	/** Description of the acknowledgement. */
	protected String swAckDescription;
	
	/** Information string of the acknowledgement. */
	protected String swAckInfo;


	/** Sw:OrigSnFRef is the reference of the original Sn&F session. */
	protected String swOrigSnFRef;
	
	/** Distinguished Name (DN) of the third party. */
	protected String swThirdPartyDn;
	
	
	/**
	 * Leaves every field null, including the two enums.
	 */
	public SwNotifySnFRequestHandle()
	{
		// NOP
	}
	
	/**
	 * Constructs new Request using the set methods.
	 * @param snfRef
	 * @param snfRefType
	 * @param acceptStatus
	 * @param ackSwiftTime
	 * @param ackDescription
	 * @param ackInfo
	 */
	public SwNotifySnFRequestHandle(
		String 				snfRef,
		SnfRefTypeEnum 		snfRefType,
		AcceptStatusEnum	acceptStatus,
		String				ackSwiftTime,
		String				ackDescription,
		String				ackInfo)
	{
		// The six-argument constructor never sets swOrigSnFRef or swThirdPartyDn, so they stay
		// null unless their setters are called. The order of these calls does not matter, since
		// each one only assigns its own field.
		this.setSwAcceptStatus(acceptStatus);
		this.setSwAckDescription(ackDescription);
		this.setSwAckInfo(ackInfo);
		this.setSwAckSwiftTime(ackSwiftTime);
		this.setSwSnFRef(snfRef);
		this.setSwSnFRefType(snfRefType);
	}
	
	/**
	 * May return null when no status was supplied.
	 */
	public AcceptStatusEnum getSwAcceptStatus() 
	{
		return swAcceptStatus;
	}
	
	public void setSwAcceptStatus(AcceptStatusEnum acceptStatus) 
	{
		this.swAcceptStatus = acceptStatus;
	}
	
	public String getSwAckDescription() 
	{
		return swAckDescription;
	}
	
	public void setSwAckDescription(String ackDescription) 
	{
		this.swAckDescription = ackDescription;
	}
	
	public String getSwAckInfo() 
	{
		return swAckInfo;
	}
	
	public void setSwAckInfo(String ackInfo) 
	{
		this.swAckInfo = ackInfo;
	}
	
	public String getSwAckSwiftTime() 
	{
		return swAckSwiftTime;
	}
	
	public void setSwAckSwiftTime(String ackSwiftTime) 
	{
		this.swAckSwiftTime = ackSwiftTime;
	}
	
	public String getSwSnFRef() 
	{
		return swSnFRef;
	}
	
	public void setSwSnFRef(String snfRef) 
	{
		this.swSnFRef = snfRef;
	}
	
	public SnfRefTypeEnum getSwSnFRefType() 
	{
		return swSnFRefType;
	}
	
	public void setSwSnFRefType(SnfRefTypeEnum snfRefType) 
	{
		this.swSnFRefType = snfRefType;
	}
	
	public String getSwOrigSnFRef() 
	{
		return swOrigSnFRef;
	}
	
	public void setSwOrigSnFRef(String origSnfRef) 
	{
		this.swOrigSnFRef = origSnfRef;
	}
	
	public String getSwThirdPartyDn()
	{
		return swThirdPartyDn;
	}
	
	public void setSwThirdPartyDn(String thirdPartyDn) 
	{
		this.swThirdPartyDn = thirdPartyDn;
	}
	
}
