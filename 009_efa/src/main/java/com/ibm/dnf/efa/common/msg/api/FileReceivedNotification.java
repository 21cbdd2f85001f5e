/*
 * Notification of a received file that carries receive details, file options and target options on
 * top of AbstractWbifnNotification. Only receiveDetails is created in the constructor; fileOptions
 * and targetOptions stay null until set, so readers must allow for them being absent.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnNotification;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.optionset.TargetOptions;

public class FileReceivedNotification extends AbstractWbifnNotification
{
	private static final long serialVersionUID = 2514647429528188115L;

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
	
	protected FileOptions fileOptions;
	
	protected TargetOptions targetOptions;

	public FileReceivedNotification() 
	{
		// Delegates with a null signal so both constructors share the same initialization.
		this(null);
	}

	public FileReceivedNotification(EfaMsgPartWbifn signal) 
	{
		super(signal);
		// Unlike the other notifications here, efaReference is left as the parent constructor set
		// it.
		receiveDetails = new ReceiveDetails();
	}

	public FileOptions getFileOptions() 
	{
		return fileOptions;
	}

	public void setFileOptions(FileOptions fileOptions) {
		this.fileOptions = fileOptions;
	}

	public ReceiveDetails getReceiveDetails() {
		return receiveDetails;
	}

	/**
	 * Replaces the object created in the constructor; null is accepted.
	 */
	public void setReceiveDetails(ReceiveDetails receiveDetails) {
		this.receiveDetails = receiveDetails;
	}

	public TargetOptions getTargetOptions() {
		return targetOptions;
	}

	public void setTargetOptions(TargetOptions targetOptions) 
	{
		this.targetOptions = targetOptions;
	}

} // class FileReceivedNotification
