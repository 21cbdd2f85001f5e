package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/** 
 *  This class is used to return lists of SAG users.
 */
public class DnfSagCfg_ListSagUser_aResult
{
    /**
     * All fields stay null until set. Setters store values as given, including null, and
     * getSagUsers returns the same array that was set.
     */
    DniServiceCompletion serviceCompletion = null;
    String sagName = null;
    DnfSagCfg_SagUser[] sagUsers = null;
	
	public DnfSagCfg_ListSagUser_aResult() { super(); }
	
	public DnfSagCfg_ListSagUser_aResult(
		DniServiceCompletion _serviceCompletion,
		String _sagName,
		DnfSagCfg_SagUser[] _sagUsers) {
		super();
		
		setSagName(_sagName);
		setSagUsers(_sagUsers);
		setServiceCompletion(_serviceCompletion);
	}
	
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}

	/**
	 * @param _serviceCompletion completion Information
	 */
	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		serviceCompletion = _serviceCompletion;
	}

	/**
	 * @return sag name
	 */
	public String getSagName() {
		return sagName;
	}

	/**
	 * @return List of SAG user Objects
	 */
	public DnfSagCfg_SagUser[] getSagUsers() {
		return sagUsers;
	}


	/**
	 * @param _sagName sag name
	 */
	public void setSagName(String _sagName) {
		sagName = _sagName;
	}

	/**
	 * @param _sagUsers List of SAG user Objects
	 */
	public void setSagUsers(DnfSagCfg_SagUser[] _sagUsers) {
		sagUsers = _sagUsers;
	}

}
