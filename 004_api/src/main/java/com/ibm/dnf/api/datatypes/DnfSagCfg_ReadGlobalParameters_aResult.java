package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * This class is used for return values of the DnfSagCfg_readGlobalParameters_a method.
 * It contains the DniServiceCompletion object and all global parameters as instance
 * variables.
 */
public class DnfSagCfg_ReadGlobalParameters_aResult
{
// : class attributes
	static final String copyright = "\n* Licensed materials - Property of IBM\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright IBM Corp. 2005\n*\n* All rights reserved.\n* IBM provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* IBM therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with IBM Corp.\n";

// : instance attributes
	DniServiceCompletion serviceCompletion = null;
	String sagName = DniUtilities.UNDEFINED_STRING;
	/**
	 * The Integer attributes start as null, while the Strings start as UNDEFINED_STRING. Unboxing
	 * getMessageExpiration or getRetentionPeriod without a null check throws NullPointerException.
	 */
	Integer messageExpiration = null;
	Integer retentionPeriod = null;
	String serverResponseQ = DniUtilities.UNDEFINED_STRING;
	String clientResponseQ = DniUtilities.UNDEFINED_STRING;
	String specificClientRequestQ = DniUtilities.UNDEFINED_STRING;
	String commonClientRequestQ = DniUtilities.UNDEFINED_STRING;
	String channelDefinition = DniUtilities.UNDEFINED_STRING;
	/**
	 * This attribute is read and written through getQMgr and setQMgr.
	 */
	String qeueMgr = DniUtilities.UNDEFINED_STRING;
	
// : constructors
	
	/** Zero argument constructor */
	public DnfSagCfg_ReadGlobalParameters_aResult()
	{}

	/**
	 * Public variable constructor with all attributes.
	 */
	public DnfSagCfg_ReadGlobalParameters_aResult(
			DniServiceCompletion _serviceCompletion,
			String _sagName,
			Integer _messageExpiration,
			Integer _retentionPeriod,
			String _serverResponseQ,
			String _clientResponseQ,
			String _specificClientRequestQ,
			String _commonClientRequestQ,
			String _channelDefinition,
			String _qeueMgr
			)
	{
		// Every attribute is overwritten with its argument, null included. A constructed instance
		// can therefore hold null where a zero-argument one holds UNDEFINED_STRING. Each setter
		// touches only its own attribute, so the order of these calls does not matter.
		setMessageExpiration(_messageExpiration);
		setRetentionPeriod(_retentionPeriod);
		setServerResponseQ(_serverResponseQ);
		setClientResponseQ(_clientResponseQ);
		setSpecificClientRequestQ(_specificClientRequestQ);
		setCommonClientRequestQ(_commonClientRequestQ);
		setChannelDefinition(_channelDefinition);
		// The last constructor argument, _qeueMgr, goes to setQMgr.
		setQMgr(_qeueMgr);
		setSagName(_sagName);
		setServiceCompletion(_serviceCompletion);
	}
	
// : accessive methods for attributes

	/**
	 * Returns the service completion
	 */
	public DniServiceCompletion getServiceCompletion()
	{
		return serviceCompletion;
	}
	/**
	 * sets the service completion
	 */
	public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
	{
		this.serviceCompletion = _serviceCompletion;	
	}
	
	/**
	 * @return Returns the ChannelDefinition.
	 */
	public String getChannelDefinition()
	{
		return channelDefinition;
	}
	
	/**
	 * @return Returns the ClientResponseQ.
	 */
	public String getClientResponseQ()
	{
		return clientResponseQ;
	}
	
	/**
	 * @return Returns the CommonClientRequestQ.
	 */
	public String getCommonClientRequestQ()
	{
		return commonClientRequestQ;
	}
	
	/**
	 * @return Returns the MessageExpiration.
	 */
	public Integer getMessageExpiration()
	{
		// Null for an instance built with the zero-argument constructor until setMessageExpiration
		// is called.
		return messageExpiration;
	}
	
	/**
	 * @return Returns the QMgr.
	 */
	public String getQMgr()
	{
		return qeueMgr;
	}
	
	/**
	 * @return Returns the RetentionPeriod.
	 */
	public Integer getRetentionPeriod()
	{
		// Null for an instance built with the zero-argument constructor until setRetentionPeriod
		// is called.
		return retentionPeriod;
	}
	
	/**
	 * @return Returns the ServerResponseQ.
	 */
	public String getServerResponseQ()
	{
		return serverResponseQ;
	}
	
	/**
	 * @return Returns the SpecificClientRequestQ.
	 */
	public String getSpecificClientRequestQ()
	{
		return specificClientRequestQ;
	}
	
	/**
	 * @return Returns the Sag name.
	 */
	public String getSagName()
	{
		return sagName;
	}
	
	/**
	 * @param _channelDefinition The channel definition to set.
	 */
	public void setChannelDefinition(String _channelDefinition)
	{
		this.channelDefinition = _channelDefinition;
	}
	
	/**
	 * @param _clientResponseQ The client response queue to set.
	 */
	public void setClientResponseQ(String _clientResponseQ)
	{
		this.clientResponseQ = _clientResponseQ;
	}

	/**
	 * @param _commonClientRequestQ The CommonClientRequestQ to set.
	 */
	public void setCommonClientRequestQ(String _commonClientRequestQ)
	{
		this.commonClientRequestQ = _commonClientRequestQ;
	}
	
	/**
	 * @param _messageExpiration The MessageExpiration to set.
	 */
	public void setMessageExpiration(Integer _messageExpiration)
	{
		this.messageExpiration = _messageExpiration;
	}
	
	/**
	 * @param _qeueMgr The QMgr to set.
	 */
	public void setQMgr(String _qeueMgr)
	{
		this.qeueMgr = _qeueMgr;
	}
	
	/**
	 * @param _retentionPeriod The RetentionPeriod to set.
	 */
	public void setRetentionPeriod(Integer _retentionPeriod)
	{
		this.retentionPeriod = _retentionPeriod;
	}
	
	/**
	 * @param _serverResponseQ The ServerResponseQ to set.
	 */
	public void setServerResponseQ(String _serverResponseQ)
	{
		this.serverResponseQ = _serverResponseQ;
	}
	
	/**
	 * @param _specificClientRequestQ The SpecificClientRequestQ to set.
	 */
	public void setSpecificClientRequestQ(String _specificClientRequestQ)
	{
		this.specificClientRequestQ = _specificClientRequestQ;
	}
	
	/**
	 * @param _sagName The Sag name.
	 */
	public void setSagName(String _sagName)
	{
		this.sagName = _sagName;
	}
}
