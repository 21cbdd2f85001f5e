package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

import java.util.ArrayList;

/**
 * A representation of the MessagePartner
 */
public class DnfSagCfg_MessagePartner extends DnfSagCfg_Entity
{
// : class attributes

	static final String copyright =
		"\n* Licensed materials - Property of IBM\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright IBM Corp. 2005\n*\n* All rights reserved.\n* IBM provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* IBM therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with IBM Corp.\n";

// : instance attributes

	String ou = DniUtilities.UNDEFINED_STRING;
	String messagePartnerType = DniUtilities.UNDEFINED_STRING;
	String defaultMsgFormat = DniUtilities.UNDEFINED_STRING;
	/**
	 * Starts empty with room for four entries. toString(String) walks this list, so it must not be
	 * set to null.
	 */
	ArrayList receiptMsgFormats = new ArrayList(4);
	boolean mqhaParams = false;
	String mqha_queueMgr = DniUtilities.UNDEFINED_STRING;
	String mqha_requestQueue = DniUtilities.UNDEFINED_STRING;
	/**
	 * Both MQHA Integer attributes start at 0, not null. toString(String) calls toString() on them
	 * directly, so setting either one to null makes the dump throw NullPointerException.
	 */
	Integer mqha_msgEncoding = new Integer(0);
	Integer mqha_msgExpiration = new Integer(0);
	String mqha_conversionSwitch = DniUtilities.UNDEFINED_STRING;
	String mqha_envelopeMode = DniUtilities.UNDEFINED_STRING;
	String mqha_mqConnection = DniUtilities.UNDEFINED_STRING;
	boolean plugBimfcParams = false;
	String plugBimfc_requesterDn = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_responderDn = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_authorizerDn = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_signerDn = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_encrypterDn = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_service = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_requestType = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_nonRepudiation = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_payload = DniUtilities.UNDEFINED_STRING;
	String plugBimfc_priority = DniUtilities.UNDEFINED_STRING;
	/**
	 * Neither constructor sets this attribute. It keeps UNDEFINED_STRING until setModifiedDateTime
	 * is called.
	 */
	String modifiedDateTime = DniUtilities.UNDEFINED_STRING;

// : constructors

	/** Zero-argument constructor */
	public DnfSagCfg_MessagePartner()
	{
	}

	/**
	 * Constructor with arguments to initialize the instance variables
	 * @param _name Entity name: MessagePartnerName
	 * @param _state state of the entity
	 * @param _dataSource data source of the entity
	 */
	public DnfSagCfg_MessagePartner(
		String _name,
		int _state,
		int _dataSource)
	{
		// The second argument to the entity constructor is always 2 for this class, while
		// DnfSagCfg_MessagePartnerCom passes 3.
		super(_name,
			2,
			_state,
			_dataSource);
	} // constructor

	/**
	 * Constructor with state and data source and all datanode attributes
	 * @param _name Entity name: MessagePartnerName
	 * @param _state state of the entity
	 * @param _dataSource data source of the entity
	 */
	public DnfSagCfg_MessagePartner(
		String _name,
		int _state,
		int _dataSource,
		String _ou,
		String _messagePartnerType,
		String _defaultMsgFormat,
		ArrayList _receiptMsgFormats,
		boolean _mqhaParams,
		String _mqha_queueMgr,
		String _mqha_requestQueue,
		Integer _mqha_msgEncoding,
		Integer _mqha_msgExpiration,
		String _mqha_conversionSwitch,
		String _mqha_envelopeMode,
		String _mqha_mqConnection,
		boolean _plugBimfcParams,
		String _plugBimfc_requesterDn,
		String _plugBimfc_responderDn,
		String _plugBimfc_authorizerDn,
		String _plugBimfc_signerDn,
		String _plugBimfc_encrypterDn,
		String _plugBimfc_service,
		String _plugBimfc_requestType,		
		String _plugBimfc_nonRepudiation,
		String _plugBimfc_payload,
			String _plugBimfc_priority)
	{
		// Passes the same fixed 2 as the short constructor.
		super(_name,
			2,
			_state,
			_dataSource);
		// Each argument is stored as given, null included and without a copy. modifiedDateTime is
		// not among the arguments.
		setOu(_ou);
		setMessagePartnerType(_messagePartnerType);
		setDefaultMsgFormat(_defaultMsgFormat);
		// The caller's list itself is kept, so later changes the caller makes to that list show up
		// in this object.
		setReceiptMsgFormats(_receiptMsgFormats);
		setMqhaParams(_mqhaParams);
		setMqha_queueMgr(_mqha_queueMgr);
		setMqha_requestQueue(_mqha_requestQueue);
		setMqha_msgEncoding(_mqha_msgEncoding);
		setMqha_msgExpiration(_mqha_msgExpiration);
		setMqha_conversionSwitch(_mqha_conversionSwitch);
		setMqha_envelopeMode(_mqha_envelopeMode);
		setMqha_mqConnection(_mqha_mqConnection);
		setPlugBimfcParams(_plugBimfcParams);
		setPlugBimfc_requesterDn(_plugBimfc_requesterDn);
		setPlugBimfc_responderDn(_plugBimfc_responderDn);
		setPlugBimfc_authorizerDn(_plugBimfc_authorizerDn);
		setPlugBimfc_signerDn(_plugBimfc_signerDn);
		setPlugBimfc_encrypterDn(_plugBimfc_encrypterDn);
		setPlugBimfc_service(_plugBimfc_service);
		setPlugBimfc_requestType(_plugBimfc_requestType);
		setPlugBimfc_nonRepudiation(_plugBimfc_nonRepudiation);
		setPlugBimfc_payload(_plugBimfc_payload);
		setPlugBimfc_priority(_plugBimfc_priority);
	} // constructor

	/**
	 * Dump this instance to a string - generally for debugger or trace
	 * @param tabs leader, generally tabs or blanks for structuring trace
	 */
	public String toString(String tabs)
	{
		// Each attribute line below is appended after the parent's dump, starting on a new line
		// prefixed by tabs.
		StringBuffer sb = new StringBuffer(super.toString(tabs));
		sb.append("\n" + tabs + "OU:                     " + ou);
		sb.append("\n" + tabs + "MESSAGEPARTNER TYPE:    " + messagePartnerType);
		sb.append("\n" + tabs + "DEFAULT MSG FORMAT:     " + defaultMsgFormat);
		// Receipt formats follow this label on the same line, each followed by one blank. A list
		// holding "A" and "B" gives "A B ", and an empty list leaves the label with nothing after
		// it.
		sb.append("\n" + tabs + "RECEIPT MSG FORMAT:     ");
		// Throws NullPointerException if the list was set to null.
		for (int i = 0; i < receiptMsgFormats.size(); ++i)
		{
			// Each element is appended through its own string form, so any element type prints,
			// and a null element prints as "null".
			sb.append(new StringBuffer().append(receiptMsgFormats.get(i)).append(" ").toString());
		}
		sb.append("\n" + tabs + "MQHQPARAMS:             " + mqhaParams);
		sb.append("\n" + tabs + "MQHA Q MGR:             " + mqha_queueMgr);
		sb.append("\n" + tabs + "MQHA REQUEST Q:         " + mqha_requestQueue);
		// Requires mqha_msgEncoding and mqha_msgExpiration to be non-null.
		sb.append("\n" + tabs + "MQHA MSG ENCODING:      " + mqha_msgEncoding.toString());
		sb.append("\n" + tabs + "MQHA MSG EXPIRATION:    " + mqha_msgExpiration.toString());
		sb.append("\n" + tabs + "MQHA CONVERSION SWITCH: " + mqha_conversionSwitch);
		sb.append("\n" + tabs + "MQHA ENVELOPE MODE:     " + mqha_envelopeMode);
		sb.append("\n" + tabs + "BIMFCPARAMS:            " + plugBimfcParams);
		sb.append("\n" + tabs + "BIMFC REQUESTER DN:     " + plugBimfc_requesterDn);
		sb.append("\n" + tabs + "BIMFC RESPONDER DN:     " + plugBimfc_responderDn);
		sb.append("\n" + tabs + "BIMFC AUTHORIZER DN:    " + plugBimfc_authorizerDn);
		sb.append("\n" + tabs + "BIMFC SIGNER DN:        " + plugBimfc_signerDn);
		sb.append("\n" + tabs + "BIMFC ENCRYPTER DN:     " + plugBimfc_encrypterDn);
		sb.append("\n" + tabs + "BIMFC SERVICE:          " + plugBimfc_service);
		sb.append("\n" + tabs + "BIMFC REQUEST TYPE:     " + plugBimfc_requestType);
		sb.append("\n" + tabs + "BIMFC NON REPUDIATION:  " + plugBimfc_nonRepudiation);
		sb.append("\n" + tabs + "BIMFC PAYLOAD:          " + plugBimfc_payload);
		sb.append("\n" + tabs + "BIMFC PRIORITY:         " + plugBimfc_priority);
		
		return sb.toString();
	} // toString

// : accessive methods for attributes

	/**
	 * gets the defaultMsgFormat
	 */
	public String getDefaultMsgFormat()
	{
		return defaultMsgFormat;
	}

	/**
	 * @return Returns the messagePartnerType.
	 */
	public String getMessagePartnerType()
	{
		return messagePartnerType;
	}
	
	/**
	 * @return Returns the mqha_conversionSwitch.
	 */
	public String getMqha_conversionSwitch()
	{
		return mqha_conversionSwitch;
	}
	
	/**
	 * @return Returns the mqha_envelopeMode.
	 */
	public String getMqha_envelopeMode()
	{
		return mqha_envelopeMode;
	}

	/**
	 * @return Returns the mqha_msgEncoding.
	 */
	public Integer getMqha_msgEncoding()
	{
		return mqha_msgEncoding;
	}

	/**
	 * @return Returns the mqha_msgExpiration.
	 */
	public Integer getMqha_msgExpiration()
	{
		return mqha_msgExpiration;
	}

	/**
	 * @return Returns the mqha_queueMgr.
	 */
	public String getMqha_queueMgr()
	{
		return mqha_queueMgr;
	}

	/**
	 * @return Returns the mqha_requestQueue.
	 */
	public String getMqha_requestQueue()
	{
		return mqha_requestQueue;
	}
	
	/**
	 * @return Returns the mqha_mqConnection.
	 */
	public String getMqha_mqConnection()
	{
		return mqha_mqConnection;
	}

	/**
	 * @return Returns the mqhaParams.
	 */
	public boolean isMqhaParams()
	{
		return mqhaParams;
	}

	/**
	 * @return Returns the ou.
	 */
	public String getOu()
	{
		return ou;
	}

	/**
	 * @return Returns the plugBimfc_authorizerDn.
	 */
	public String getPlugBimfc_authorizerDn()
	{
		return plugBimfc_authorizerDn;
	}

	/**
	 * @return Returns the plugBimfc_encrypterDn.
	 */
	public String getPlugBimfc_encrypterDn()
	{
		return plugBimfc_encrypterDn;
	}

	/**
	 * @return Returns the plugBimfc_nonRepudiation.
	 */
	public String getPlugBimfc_nonRepudiation()
	{
		return plugBimfc_nonRepudiation;
	}

	/**
	 * @return Returns the plugBimfc_payload.
	 */
	public String getPlugBimfc_payload()
	{
		return plugBimfc_payload;
	}
	
	

	/**
	 * @return Returns the plugBimfc_priority.
	 */
	public String getPlugBimfc_priority()
	{
		return plugBimfc_priority;
	}

	/**
	 * @return Returns the plugBimfc_requesterDn.
	 */
	public String getPlugBimfc_requesterDn()
	{
		return plugBimfc_requesterDn;
	}
	
	/**
	 * @return Returns the plugBimfc_requestType.
	 */
	public String getPlugBimfc_requestType()
	{
		return plugBimfc_requestType;
	}
	

	/**
	 * @return Returns the plugBimfc_responderDn.
	 */
	public String getPlugBimfc_responderDn()
	{
		return plugBimfc_responderDn;
	}

	/**
	 * @return Returns the plugBimfc_service.
	 */
	public String getPlugBimfc_service()
	{
		return plugBimfc_service;
	}

	/**
	 * @return Returns the plugBimfc_signerDn.
	 */
	public String getPlugBimfc_signerDn()
	{
		return plugBimfc_signerDn;
	}
	
	/**
	 * @return Returns the modifiedDateTime
	 */
	public String getModifiedDateTime()
	{
		return modifiedDateTime;
	}

	/**
	 * @return Returns the plugBimfcParams.
	 */
	public boolean isPlugBimfcParams()
	{
		return plugBimfcParams;
	}

	/**
	 * @return Returns the receiptMsgFormats.
	 */
	public ArrayList getReceiptMsgFormats()
	{
		// Returns the stored list, not a copy, so adding or removing through the result changes
		// this object.
		return receiptMsgFormats;
	}

	/**
	 * sets the defaultMsgFormat
	 */
	public void setDefaultMsgFormat(String _defaultMsgFormat)
	{
		// These setters do not filter null, unlike those in DnfSagCfg_MessagePartnerCom. A null
		// argument replaces the UNDEFINED_STRING default.
		defaultMsgFormat = _defaultMsgFormat;
	}

	/**
	 * @param _messagePartnerType The messagePartnerType to set.
	 */
	public void setMessagePartnerType(String _messagePartnerType)
	{
		messagePartnerType = _messagePartnerType;
	}
	
	/**
	 * @param _mqha_conversionSwitch The mqha_conversionSwitch to set.
	 */
	public void setMqha_conversionSwitch(String _mqha_conversionSwitch)
	{
		mqha_conversionSwitch = _mqha_conversionSwitch;
	}
	
	/**
	 * @param _mqha_envelopeMode The mqha_envelopeMode to set.
	 */
	public void setMqha_envelopeMode(String _mqha_envelopeMode)
	{
		mqha_envelopeMode = _mqha_envelopeMode;
	}

	/**
	 * @param _mqha_msgEncoding The mqha_msgEncoding to set.
	 */
	public void setMqha_msgEncoding(Integer _mqha_msgEncoding)
	{
		// A null value is accepted here but makes toString(String) throw.
		mqha_msgEncoding = _mqha_msgEncoding;
	}

	/**
	 * @param _mqha_msgExpiration The mqha_msgExpiration to set.
	 */
	public void setMqha_msgExpiration(Integer _mqha_msgExpiration)
	{
		mqha_msgExpiration = _mqha_msgExpiration;
	}

	/**
	 * @param _mqha_queueMgr The mqha_queueMgr to set.
	 */
	public void setMqha_queueMgr(String _mqha_queueMgr)
	{
		mqha_queueMgr = _mqha_queueMgr;
	}

	/**
	 * @param _mqha_requestQueue The mqha_requestQueue to set.
	 */
	public void setMqha_requestQueue(String _mqha_requestQueue)
	{
		mqha_requestQueue = _mqha_requestQueue;
	}
	
	/**
	 * @param _mqha_mqConnection The mqha_mqConnection to set.
	 */
	public void setMqha_mqConnection(String _mqha_mqConnection)
	{
		mqha_mqConnection = _mqha_mqConnection;
	}
	
	/**
	 * @param _mqhaParams The mqhaParams to set.
	 */
	public void setMqhaParams(boolean _mqhaParams)
	{
		mqhaParams = _mqhaParams;
	}

	/**
	 * @param _ou The ou to set.
	 */
	public void setOu(String _ou)
	{
		ou = _ou;
	}

	/**
	 * @param _plugBimfc_authorizerDn The plugBimfc_authorizerDn to set.
	 */
	public void setPlugBimfc_authorizerDn(String _plugBimfc_authorizerDn)
	{
		plugBimfc_authorizerDn = _plugBimfc_authorizerDn;
	}

	/**
	 * @param _plugBimfc_encrypterDn The plugBimfc_encrypterDn to set.
	 */
	public void setPlugBimfc_encrypterDn(String _plugBimfc_encrypterDn)
	{
		plugBimfc_encrypterDn = _plugBimfc_encrypterDn;
	}

	/**
	 * @param _plugBimfc_nonRepudiation The plugBimfc_nonRepudiation to set.
	 */
	public void setPlugBimfc_nonRepudiation(String _plugBimfc_nonRepudiation)
	{
		plugBimfc_nonRepudiation = _plugBimfc_nonRepudiation;
	}

	/**
	 * @param _plugBimfc_payload The plugBimfc_payload to set.
	 */
	public void setPlugBimfc_payload(String _plugBimfc_payload)
	{
		plugBimfc_payload = _plugBimfc_payload;
	}

	/**
	 * @param _plugBimfc_priority The plugBimfc_priority to set.
	 */
	public void setPlugBimfc_priority(String _plugBimfc_priority)
	{
		plugBimfc_priority = _plugBimfc_priority;
	}
	

	/**
	 * @param _plugBimfc_requesterDn The plugBimfc_requesterDn to set.
	 */
	public void setPlugBimfc_requesterDn(String _plugBimfc_requesterDn)
	{
		plugBimfc_requesterDn = _plugBimfc_requesterDn;
	}

	/**
	 * @param _plugBimfc_requestType The plugBimfc_requestType to set.
	 */
	public void setPlugBimfc_requestType(String _plugBimfc_requestType)
	{
		plugBimfc_requestType = _plugBimfc_requestType;
	}
	
	/**
	 * @param _plugBimfc_responderDn The plugBimfc_responderDn to set.
	 */
	public void setPlugBimfc_responderDn(String _plugBimfc_responderDn)
	{
		plugBimfc_responderDn = _plugBimfc_responderDn;
	}

	/**
	 * @param _plugBimfc_service The plugBimfc_service to set.
	 */
	public void setPlugBimfc_service(String _plugBimfc_service)
	{
		plugBimfc_service = _plugBimfc_service;
	}

	/**
	 * @param _plugBimfc_signerDn The plugBimfc_signerDn to set.
	 */
	public void setPlugBimfc_signerDn(String _plugBimfc_signerDn)
	{
		plugBimfc_signerDn = _plugBimfc_signerDn;
	}

	/**
	 * @param _plugBimfcParams The plugBimfcParams to set.
	 */
	public void setPlugBimfcParams(boolean _plugBimfcParams)
	{
		plugBimfcParams = _plugBimfcParams;
	}

	/**
	 * @param _receiptMsgFormats The receiptMsgFormats to set.
	 */
	public void setReceiptMsgFormats(ArrayList _receiptMsgFormats)
	{
		// Stores the reference as given. Null is accepted here but makes toString(String) throw.
		receiptMsgFormats = _receiptMsgFormats;
	}
	
	/**
	 * @param _modifiedDateTime The modifiedDateTime to set.
	 */
	public void setModifiedDateTime(String _modifiedDateTime)
	{
		// This is the only way to set this attribute, since neither constructor takes it.
		modifiedDateTime = _modifiedDateTime;
	}
}
