/*
 * Notification of a received message that carries receive details, a signature list string and an
 * application header on top of AbstractWbifnNotification. Each construction gives it a fresh empty
 * efaReference and receiveDetails, while signatureList and appHeader stay null until set. It also
 * overrides the completion accessors so they work directly on the inherited completion field.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnNotification;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.util.BinaryData;

public class MsgReceivedNotification extends AbstractWbifnNotification {

	private static final long serialVersionUID = -7502606059059061093L;

	static final String copyright =
			"\n" +
			"/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
		    " *\n" +
		    " * 5655-FIN\n" +
		    " * 5724-D96\n" +
		    " *\n" +
		    " * (C) Copyright Example Vendor 2002, 2011\n" +
		    " *\n" +
		    " * US Government Users Restricted Rights - Use, duplication\n" +
		    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
		    " * with Example Vendor.\n" +
		    " */\n";

	protected ReceiveDetails receiveDetails;
	
	protected String signatureList;
	
	protected AppHeader appHeader;

	public MsgReceivedNotification() 
	{
		// A null signal lets the no-argument form run the same initialization as the other
		// constructor.
		this(null);
	}

	public MsgReceivedNotification(EfaMsgPartWbifn signal) 
	{
		super(signal);
		// Set after super(signal), so it replaces any efaReference the parent constructor
		// assigned.
		efaReference = new BinaryData();
		receiveDetails = new ReceiveDetails();
	}

	/**
	 * @return Returns the completion.
	 */
	@Override
	public Completion getCompletion() 
	{
		// Reads the completion field inherited from the parent, so the value is shared with any
		// parent code that uses that field.
		return completion;
	}

	/**
	 * @param completion The completion to set.
	 */
	@Override
	public void setCompletion(Completion completion) 
	{
		this.completion = completion;
	}

	public ReceiveDetails getReceiveDetails() 
	{
		return receiveDetails;
	}

	public void setReceiveDetails(ReceiveDetails receiveDetails) 
	{
		this.receiveDetails = receiveDetails;
	}

	/**
	 * @return Returns the signatureList.
	 */
	public String getSignatureList() 
	{
		return signatureList;
	}

	/**
	 * @param signatureList The signatureList to set.
	 */
	public void setSignatureList(String signatureList) 
	{
		this.signatureList = signatureList;
	}

	/**
	 * @return Returns the appHeader.
	 */
	public AppHeader getAppHeader() 
	{
		return appHeader;
	}

	/**
	 * @param appHeader The appHeader to set.
	 */
	public void setAppHeader(AppHeader appHeader) 
	{
		this.appHeader = appHeader;
	}

} // class MsgReceivedNotification
