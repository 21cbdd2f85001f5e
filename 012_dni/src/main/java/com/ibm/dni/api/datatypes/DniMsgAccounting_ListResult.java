package com.ibm.dni.api.datatypes;

/**
 * The DniMsgAccounting_ListResult class contains the Message Accounting and completion information
 * from a MessageAccounting(List) service.
 */
public class DniMsgAccounting_ListResult {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";
	
	/**
	 * The DniServiceCompletion returned from the MessageAccounting(List) service.
	 */	
	DniServiceCompletion serviceCompletion = null;	
	
	/**
	 * The array of DniMsgAcc.
	 */	
	DniMsgAcc[] msgAccs = null;	
	
	/**
	 * Constructs an DniMsgAccounting_ListResult class using the specified parameters.
	 * 
	 * @param _msgAccs an Array of DniMsgAcc.
	 * @param _serviceCompletion a DniServiceCompletion object
	 * representing information regarding the completion of the MessageAccounting(List) service. 
	 */
	public DniMsgAccounting_ListResult(DniMsgAcc[] _msgAccs, DniServiceCompletion _serviceCompletion) {
		// Fields are set through the setters. Both arguments may be null.
		setMsgAccs(_msgAccs);
		setServiceCompletion(_serviceCompletion);
	}	
	
	/**
	 * Gets the completion attributes
	 * after completion of the MessageAccounting(List) Service.
	 * 
	 * @return information related to the completion of the invoked MessageAccounting(List) service.
	 */
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}
	
	/**
	 * Gets the DniMsgAccs.
	 * 
	 * @return An array containing a list of DniMsgAcc. 
	 */
	public DniMsgAcc[] getMsgAccs() {
		// Returns the stored array itself, not a copy.
		return msgAccs;
	}
	
	/**
	 * Sets the ServiceCompletion for the list service.
	 * 
	 * @param _serviceCompletion information
	 * related to the completion of the invoked Message Accounting Service.
	 */
	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		this.serviceCompletion = _serviceCompletion;
	}

	/**
	 * Sets the array of DniMsgAccs.
	 * 
	 * @param _msgAccs an array containing a list of DniMsgAcc. 
	 */
	public void DniMsgAcc(DniMsgAcc[] _msgAccs) {
		// The void return type makes this an ordinary method, not a constructor. It assigns
		// msgAccs exactly as setMsgAccs does.
		this.msgAccs = _msgAccs;
	}
	
	/**
	 * Sets the array of DniMsgAcc.
	 * 
	 * @param _msgAccs an array containing a list of DniMsgAcc. 
	 */
	public void setMsgAccs(DniMsgAcc[] _msgAccs) {
		// Keeps the caller's array reference, so later element changes show through getMsgAccs.
		this.msgAccs = _msgAccs;
	}	
}
