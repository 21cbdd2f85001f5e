package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

/**
 * A representation of the MessagePartnerCom
 */
public class DnfSagCfg_MessagePartnerCom extends DnfSagCfg_Entity
{
// ----------------------------------------------------------------------//
//	class attributes
// ----------------------------------------------------------------------//
	static final String copyright =
		"\n* Licensed materials - Property of IBM\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright IBM Corp. 2005\n*\n* All rights reserved.\n* IBM provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* IBM therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with IBM Corp.\n";
// ----------------------------------------------------------------------//
//	instance attributes
// ----------------------------------------------------------------------//
	String envelopeMode = DniUtilities.UNDEFINED_STRING;
	/**
	 * All four attributes start as UNDEFINED_STRING. The setters below skip null, so through them
	 * none of these attributes can become null.
	 */
	String serverReqQQMgr = DniUtilities.UNDEFINED_STRING;
	String serverReqQ = DniUtilities.UNDEFINED_STRING;
	String businessOU = DniUtilities.UNDEFINED_STRING;

// ----------------------------------------------------------------------//
// constructors
// ----------------------------------------------------------------------//

	/**
	 * Zero argument constructor
	 */
	public DnfSagCfg_MessagePartnerCom()
	{
	}

	/**
	 * Constructor with all instance variables including state and data source
	 */
	public DnfSagCfg_MessagePartnerCom(
		int _state,
		int _dataSource,
		String _messagePartnerName,
		String _envelopeMode,
		String _businessOU,
		String _serverReqQ,
		String _serverReqQQMgr)
	{
		// State and data source come before the name here, the reverse of
		// DnfSagCfg_MessagePartner. The second argument is always 3 for this class.
		super(_messagePartnerName,
			3,
			_state,
			_dataSource);
		// Null arguments are skipped by the setters, so the matching attribute stays
		// UNDEFINED_STRING.
		setEnvelopeMode(_envelopeMode);
		setBusinessOU(_businessOU);
		setServerReqQ(_serverReqQ);
		setServerReqQQMgr(_serverReqQQMgr);
	} // constructor

	// ------------------------------------------------------------------//
	// dumping method
	// ------------------------------------------------------------------//

	/**
	 * Dump this instance to a string - generally for debugger or trace
	 * 
	 * @param tabs
	 *          leader, generally tabs or blanks for structuring trace
	 */
	public String toString(String tabs)
	{
		// One line per attribute is appended after the parent's dump, each on a new line prefixed
		// by tabs.
		StringBuffer sb = new StringBuffer(super.toString(tabs));
		sb.append("\n" + tabs + "ENVELOPE MODE:        " + envelopeMode);
		sb.append("\n" + tabs + "BUSINESS OU:          " + businessOU);
		sb.append("\n" + tabs + "SERVER REQUEST Q:     " + serverReqQ);
		sb.append("\n" + tabs + "SERVER REQUEST Q MGR: " + serverReqQQMgr);
		return sb.toString();
	} // toString

	// ------------------------------------------------------------------//
	// accessive methods for attributes
	// ------------------------------------------------------------------//
	/**
	 * @return Returns the envelopeMode
	 */
	public String getEnvelopeMode()
	{
		return envelopeMode;
	}
	
	/**
	 * @return Returns the serverReqQQMgr
	 */
	public String getServerReqQQMgr()
	{
		return serverReqQQMgr;
	}
	
	/**
	 * @return Returns the serverReqQ
	 */
	public String getServerReqQ()
	{
		return serverReqQ;
	}
	
	/**
	 * @return Returns the businessOU
	 */
	public String getBusinessOU()
	{
		return businessOU;
	}

	/**
	 * @param _envelopeMode The envelopeMode to set; null is ignored.
	 */
	public void setEnvelopeMode(String _envelopeMode)
	{
		// A null argument leaves the current value, so this method cannot clear the attribute to
		// null. Pass UNDEFINED_STRING to reset it.
		if (_envelopeMode != null)
			envelopeMode = _envelopeMode;
	}
	
	/**
	 * @param _serverReqQQMgr The serverReqQQMgr to set; null is ignored.
	 */
	public void setServerReqQQMgr(String _serverReqQQMgr)
	{
		if (_serverReqQQMgr != null)
			serverReqQQMgr = _serverReqQQMgr;
	}
	
	/**
	 * @param _serverReqQ The serverReqQ to set; null is ignored.
	 */
	public void setServerReqQ(String _serverReqQ)
	{
		if (_serverReqQ != null)
			serverReqQ = _serverReqQ;
	}
	
	/**
	 * @param _businessOU The businessOU to set; null is ignored.
	 */
	public void setBusinessOU(String _businessOU)
	{
		if (_businessOU != null)
			businessOU = _businessOU;
	}
}
