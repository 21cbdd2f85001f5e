package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * Contains simplified description of the message for the application.
 */
public class DownloadDetails
{
	// =============================================================================================
    // Constants
    // =============================================================================================
 
	static final String copyright =
		"\n/*\n * Licensed materials - Property of Sample Vendor Inc.\n *\n "
		+ "* 5655-FIN\n * 5724-D96\n *\n "
    	+ "* (C) Copyright Sample Vendor Inc. 2002, 2011\n *\n "
		+ "* US Government Users Restricted Rights - Use, duplication\n "
		+ "* or disclosure restricted by GSA ADP Schedule Contract\n "
		+ "* with Sample Vendor Inc.\n */\n";
	
	// =============================================================================================
	// Instance variables
	// =============================================================================================
	
	protected String localDN;
	/**
	 * Every field starts as null and stays null until its setter is called. This class only
	 * carries values; it neither checks nor derives them.
	 */
	protected String remoteDN;
	protected String service;
	protected String requestType;
	/**
	 * Unlike DistributionInfo, this class is not Serializable, so its BinaryData field does not
	 * need to be either.
	 */
	protected BinaryData efaReference;
	protected String logicalFileName;	
	protected String transferDescription;
	protected String transferInfo;
	protected String signatureList;
	
	// =============================================================================================
	// Methods
	// =============================================================================================
	
	/**
	 * Returns the binary data.
	 * @return the binary data
	 */
	public BinaryData getEfaReference() {
		return efaReference;
	}

	/**
	 * Sets the binary data.
	 * @param bd the binary data
	 */	
	public void setEfaReference(BinaryData bd) {
		// Keeps the caller's BinaryData instance. Later changes to that object are visible through
		// getEfaReference.
		this.efaReference = bd;
	}
	
	/**
	 * Returns the local DN from the signature certificate.
	 * @return the local DN from the signature certificate
	 */
	public String getLocalDN() {
		return localDN;
	}

	/**
	 * Sets the local DN by copying from the signature certificate.
	 * @param localDN the local DN by copying from the signature certificate
	 */
	public void setLocalDN(String localDN) {
		this.localDN = localDN;
	}

	/**
	 * Returns the name of the file(s) as specified in the request.
	 * @return the name of the file(s) as specified in the request
	 */
	public String getLogicalFileName() {
		return logicalFileName;
	}

	/**
	 * Sets the name of the file(s) as specified in the request.
	 * @param logicalFileName the name of the file(s) as specified in the request
	 */
	public void setLogicalFileName(String logicalFileName) {
		this.logicalFileName = logicalFileName;
	}

	/**
	 * Returns the remote DN from the signature certificate.
	 * @return the remote DN from the signature certificate
	 */
	public String getRemoteDN() {
		return remoteDN;
	}

	/**
	 * Sets the remote DN by copying from the signature certificate.
	 * @param remoteDN the remote DN by copying from the signature certificate
	 */
	public void setRemoteDN(String remoteDN) {
		this.remoteDN = remoteDN;
	}

	/**
	 * Returns the request type. The value is the BLOCK tag as defined in EFA specification emptied of namespaces.
	 * @return the request type
	 */
	public String getRequestType() {
		return requestType;
	}

	/**
	 * Sets the request type. The value must be the BLOCK tag as defined in EFA specification emptied of namespaces.
	 * @param requestType the request type
	 */
	public void setRequestType(String requestType) {
		// The value is stored exactly as given. Stripping namespaces from the BLOCK tag is left to
		// the caller.
		this.requestType = requestType;
	}
	
	/**
	 * Returns the service ID as specified in the request block as specified in the request
	 * @return the service ID as specified in the request 
	 */
	public String getService() {
		return service;
	}

	/**
	 * Sets the service ID as specified in the request block. 
	 * @param service the service ID 
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * Returns the decoded transfer description if it is present.
	 * @return the decoded transfer description
	 */
	public String getTransferDescription() {
		return transferDescription;
	}
	
	/**
	 * Sets the decoded transfer description.
	 * @param transferDescription the decoded transfer description
	 */
	public void setTransferDescription(String transferDescription) {
		this.transferDescription = transferDescription;
	}

	/**
	 * Returns the decoded transfer information. If the transfer information consists of more than one entry, the
	 * entries are concatenated together; this field will contain null if no transfer information is present.
	 * @return the decoded transfer information
	 */
	public String getTransferInfo() {
		return transferInfo;
	}

	/**
	 * Sets the decoded transfer information.
	 * @param transferInfo the decoded transfer information
	 */
	public void setTransferInfo(String transferInfo) {
		// Stored as given. Concatenating several entries, or leaving null when there are none, is
		// the caller's job.
		this.transferInfo = transferInfo;
	}
	
	/**
	 * Returns the decoded digital signature list if the body was signed.
	 * @return the decoded digital signature list
	 */
	public String getSignatureList() {
		return signatureList;
	}

	/**
	 * Sets the decoded digital signature list.
	 * @param signatureList the decoded digital signature list
	 */
	public void setSignatureList(String signatureList) {
		// Stays null when the body was not signed, because nothing else ever sets it.
		this.signatureList = signatureList;
	}
	
}
