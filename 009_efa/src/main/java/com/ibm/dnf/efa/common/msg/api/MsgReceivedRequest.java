/*
 * Request raised for a received message, holding receive details, a completion, an application
 * header and a request reference on top of AbstractWbifnRequest. requestRef and receiveDetails
 * start as empty objects, while completion and appHeader start null.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.util.BinaryData;

public class MsgReceivedRequest extends AbstractWbifnRequest {

	private static final long serialVersionUID = 9202132556303467472L;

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

	/**
	 * Declared here, so the overridden completion accessors below work on this field rather than
	 * on any field of the parent.
	 */
	protected Completion completion;

	protected AppHeader appHeader;

	/**
	 * Initialized after super(signal) returns and before the constructor body assigns
	 * receiveDetails.
	 */
	protected BinaryData requestRef = new BinaryData();

	public MsgReceivedRequest() 
	{
		// A null signal makes both constructors share the same initialization.
		this(null);
	}

	public MsgReceivedRequest(EfaMsgPartWbifn signal) 
	{
		super(signal);
		receiveDetails = new ReceiveDetails();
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

	/**
	 * @return Returns the completion.
	 */
	@Override
	public Completion getCompletion() 
	{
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

	public BinaryData getRequestRef() 
	{
		return requestRef;
	}

	public void setRequestRef(BinaryData requestRef) 
	{
		// Null is accepted here, so a reference that starts non-null can later be null.
		this.requestRef = requestRef;
	}

} // class MsgReceivedRequest
