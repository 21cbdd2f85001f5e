package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * This class is used for return values of the DnfSagCfg_readEndpoint method.
 * It contains the EndpointName, the returned DniServiceCompletion object and two
 * DnfSagCfg_SagInterface objects. 
 */
public class DnfSagCfg_ReadEndpointResult
{
// : class attributes
	static final String copyright = "\n* Licensed materials - Property of IBM\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright IBM Corp. 2005\n*\n* All rights reserved.\n* IBM provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* IBM therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with IBM Corp.\n";

// : instance attributes
	DniServiceCompletion serviceCompletion = null;
	/**
	 * The constructor does not set this attribute. It stays null until setEpName is called.
	 */
	String epName = null;
	String sagName = null;
	/**
	 * All attributes start as null, not UNDEFINED_STRING, so every getter can return null.
	 */
	DnfSagCfg_SagInterface fromInterface = null;
	DnfSagCfg_SagInterface toInterface = null;
	
// : constructors
	
	/** Zero argument constructor */
	public DnfSagCfg_ReadEndpointResult()
	{}

	/**
	 * Public variable constructor with all attributes.
	 */
	public DnfSagCfg_ReadEndpointResult(
			DniServiceCompletion _serviceCompletion,
			String _sagName,
			DnfSagCfg_SagInterface _fromInterface,
			DnfSagCfg_SagInterface _toInterface
			)
	{
		// Arguments are stored as given, null included. epName is not among them.
		setServiceCompletion(_serviceCompletion);
		setSagName(_sagName);
		setFromInterface(_fromInterface);
		setToInterface(_toInterface);
	}
	
// : accessive methods for attributes

	/**
	 * Returns the service completion
	 */
	public DniServiceCompletion getServiceCompletion(
	)
	{
		return serviceCompletion;
	}
	/**
	 * sets the service completion
	 */
	public void setServiceCompletion(
		DniServiceCompletion _serviceCompletion)
	{
		this.serviceCompletion = _serviceCompletion;	
	}
	
	
	/**
	 * @return Returns the sagName.
	 */
	public String getSagName()
	{
		return sagName;
	}
	
	/**
	 * @param _sagName The Sag name to set.
	 */
	public void setSagName(String _sagName)
	{
		this.sagName = _sagName;
	}
	
	
	/**
	 * Returns the FromInterface
	 */
	public DnfSagCfg_SagInterface getFromInterface()
	{
		return fromInterface;
	}
	
	/**
	 * Returns the ToInterface
	 */
	public DnfSagCfg_SagInterface getToInterface()
	{
		return toInterface;
	}
	
	/**
	 * sets the FromInterface
	 */
	public void setFromInterface(DnfSagCfg_SagInterface _fromInterface)
	{
		this.fromInterface = _fromInterface;
	}
	
	/**
	 * sets the ToInterface
	 */
	public void setToInterface(DnfSagCfg_SagInterface _toInterface)
	{
		this.toInterface = _toInterface;
	}
		
	/**
	 * Returns the EndpointName
	 */
	public String getEpName()
	{
		return this.epName;
	}
	
	/**
	 * sets the EndpointName
	 */
	public void setEpName(String _epName)
	{
		this.epName = _epName;
	}
	
	
}
