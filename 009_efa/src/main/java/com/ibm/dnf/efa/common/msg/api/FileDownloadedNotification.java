/*
 * Notification that a file was downloaded, carrying a DownloadDetails object on top of
 * AbstractWbifnNotification. Both constructors end in the same body, so each new instance starts
 * with an empty efaReference and empty download details.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnNotification;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.DownloadDetails;
import com.ibm.dnf.efa.common.util.BinaryData;

public class FileDownloadedNotification extends AbstractWbifnNotification 
{
	private static final long serialVersionUID = -6587311657328855235L;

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

	protected DownloadDetails downloadDetails;

	public FileDownloadedNotification() 
	{
		// Passes a null signal so the no-argument form shares the initialization below.
		this(null);
	}

	public FileDownloadedNotification(EfaMsgPartWbifn signal) 
	{
		super(signal);
		// Assigned after super(signal) returns, so it replaces any efaReference the parent
		// constructor set.
		efaReference = new BinaryData();
		downloadDetails = new DownloadDetails();
	}

	public DownloadDetails getDownloadDetails() 
	{
		return downloadDetails;
	}

	/**
	 * Null is accepted, so getDownloadDetails can return null after this call even though
	 * construction never leaves it null.
	 */
	public void setDownloadDetails(DownloadDetails downloadDetails) 
	{
		this.downloadDetails = downloadDetails;
	}

} // class FileDownloadedNotification
