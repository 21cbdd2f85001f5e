/*
 * Holds one endpoint entry: the message partner it belongs to, the SNL endpoint and protocol
 * values, and a modification timestamp, all kept as strings. The full constructor registers it
 * with the base class under the endpoint type code, then fills the four fields through
 * null-guarded setters. toString(String) appends one labelled line per field below the base class
 * header line.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

/**
 *  This is a data type holding information about a registered SWIFTNet
 *  endpoint.
 */
public class DnfSagCfg_Endpoint extends DnfSagCfg_Entity {

	/**
	 * Every field starts as DniUtilities.UNDEFINED_STRING and keeps that value when the
	 * constructor or a setter receives null.
	 */
	String messagePartner		= DniUtilities.UNDEFINED_STRING;
	String snlEndpoint        	= DniUtilities.UNDEFINED_STRING;
	String snlProtocol      	= DniUtilities.UNDEFINED_STRING;
	String modifiedDateTime   	= DniUtilities.UNDEFINED_STRING;
    
    public DnfSagCfg_Endpoint () {
		super();
	}
    
	public DnfSagCfg_Endpoint (
		String _name, 
		int _state,
		int _dataSource,
		String _messagePartner, 
		String _snlEndpoint,
		String _snlProtocol, 
		String _modifiedDateTime
	) {
		super(_name, TYPE_ENDPOINT, _state, _dataSource);
		
		setMessagePartner(_messagePartner);
		setSnlEndpoint(_snlEndpoint);
		setSnlProtocol(_snlProtocol);
		setModifiedDateTime(_modifiedDateTime);
		
	}
	
	public String
	toString(String tabs) 
	{
		StringBuffer sb = new StringBuffer(super.toString(tabs));
				
		// The labels are padded to one width so the values line up in the dump.
		sb.append("\n" + tabs + "MESSAGEPARTNER:   " + messagePartner);
		sb.append("\n" + tabs + "SNLENDPOINT:      " + snlEndpoint);
		sb.append("\n" + tabs + "SNLPROTOCOL:      " + snlProtocol);

		sb.append("\n" + tabs + "MODIFIEDDATETIME: " + modifiedDateTime);
		return sb.toString();
	}
    
	public String getMessagePartner() {
		return messagePartner;
	}

	public String getModifiedDateTime() {
		return modifiedDateTime;
	}

	public String getSnlEndpoint() {
		return snlEndpoint;
	}

	public String getSnlProtocol() {
		return snlProtocol;
	}
	
	public void setMessagePartner(String _messagePartner) {
		if (_messagePartner != null) messagePartner = _messagePartner;
	}

	public void setModifiedDateTime(String _modifiedDateTime) {
		if (_modifiedDateTime != null) modifiedDateTime = _modifiedDateTime;
	}

	public void setSnlEndpoint(String _snlEndpoint) {
		if (_snlEndpoint != null) snlEndpoint = _snlEndpoint;
	}

	public void setSnlProtocol(String _snlProtocol) {
		if (_snlProtocol != null) snlProtocol = _snlProtocol;
	}

}
