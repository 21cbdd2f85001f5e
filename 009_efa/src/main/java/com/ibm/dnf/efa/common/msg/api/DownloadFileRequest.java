/*
 * Holds the settings for a download request: a logical file name, target, file, transfer and
 * download option objects, and a transfer option set name, on top of what
 * AbstractApplicationInformationRequest carries. Every field declared here stays null until its
 * setter is called, and no method checks or combines them, so any validation is left to the code
 * that reads the request.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.snf.AbstractApplicationInformationRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.DownloadOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;

public class DownloadFileRequest extends AbstractApplicationInformationRequest
{
	private static final long serialVersionUID = -1964230596841034047L;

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

	/**
	 * A plain string; no format or emptiness check is made on it here.
	 */
	protected String logicalFileName;
	
	protected TargetOptions targetOptions;
	
	protected FileOptions fileOptions;
	
	/**
	 * Kept apart from transferOptions; setting one neither changes nor checks the other.
	 */
	protected String transferOptionSet;
	
	protected TransferOptions transferOptions;
	
	protected DownloadOptions downloadOptions;

	public DownloadFileRequest() 
	{
		super();
	}

	public DownloadFileRequest(EfaMsgPartWbifn signal) 
	{
		super(signal);
	}

	public DownloadOptions getDownloadOptions() 
	{
		return downloadOptions;
	}

	/**
	 * Stores the given object as is, without copying; passing null clears the setting.
	 */
	public void setDownloadOptions(DownloadOptions downloadOptions) {
		this.downloadOptions = downloadOptions;
	}

	public FileOptions getFileOptions() {
		return fileOptions;
	}

	public void setFileOptions(FileOptions fileOptions) {
		this.fileOptions = fileOptions;
	}

	public String getLogicalFileName() {
		return logicalFileName;
	}

	public void setLogicalFileName(String logicalFileName) {
		this.logicalFileName = logicalFileName;
	}

	public TargetOptions getTargetOptions() {
		return targetOptions;
	}

	public void setTargetOptions(TargetOptions targetOptions) {
		this.targetOptions = targetOptions;
	}

	public TransferOptions getTransferOptions() {
		return transferOptions;
	}

	public void setTransferOptions(TransferOptions transferOptions) {
		this.transferOptions = transferOptions;
	}

	public String getTransferOptionSet() {
		return transferOptionSet;
	}

	public void setTransferOptionSet(String transferOptionSet) {
		this.transferOptionSet = transferOptionSet;
	}

} // class DownloadFileRequest
