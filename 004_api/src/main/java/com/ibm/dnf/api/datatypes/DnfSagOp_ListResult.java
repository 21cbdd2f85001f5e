/*
 * Collects the answer to an entity listing: a completion status, the SAG name, a request type, an
 * array of DnfSagCfg_Entity and a free-form additional data string. The three-argument constructor
 * sets only the name, the entities and the completion. requestType and additionalData stay null
 * until their setters run. The entity array is stored and returned by reference, so a caller that
 * edits the returned array also edits the one held here.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * Result Data definition of <code>listEntities()</code> service method.
 */
public class DnfSagOp_ListResult {

	static final String copyright = "\n"
		+ "* Licensed materials - Property of Acme\n"
		+ "*\n"
		+ "* SupportPac: WebSphere BI for FN Command Center\n"
		+ "*\n"
		+ "* (C) Copyright Acme Ltd. 2005\n"
		+ "*\n"
		+ "* All rights reserved.\n"
		+ "* Acme provides the code AS IS without any warranty or liability.\n"
		+ "* These programs have not been thoroughly tested under all conditions.\n"
		+ "* Acme therefore, cannot guarantee or imply reliability, serviceability\n"
		+ "* or function of these programs.\n"
		+ "*\n"
		+ "* US Government Users Restricted Rights - Use, duplication\n"
		+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
		+ "* with Acme Ltd.\n";

	DniServiceCompletion serviceCompletion = null;
	String sagName = null;
	String requestType = null;
	/**
	 * Set by the constructor or by setEntities, and may be null or empty; code iterating
	 * getEntities must check for null first.
	 */
	DnfSagCfg_Entity[] entities = null;
	// This String can be used to represent some additional informations.
	String additionalData = null;
	
	public DnfSagOp_ListResult() {
	}

	/**
	 * requestType and additionalData are not parameters here; set them afterwards if a consumer
	 * reads them.
	 */
	public DnfSagOp_ListResult(
		DniServiceCompletion _serviceCompletion,
		String _sagName,
		DnfSagCfg_Entity[] _entities) {
			setSagName(_sagName);
			setEntities(_entities);
			setServiceCompletion(_serviceCompletion);
	}

	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}

	public String getAdditionalData(){
		return additionalData;
	}
	
	public String getSagName() {
		return sagName;
	}

	public DnfSagCfg_Entity[] getEntities() {
		return entities;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		serviceCompletion = _serviceCompletion;
	}

	/**
	 * The parameter shadows the field, so the explicit this is required for the assignment to
	 * reach the field.
	 */
	public void setSagName(String sagName) {
		this.sagName = sagName;
	}


	/**
	 * Same shadowing as setSagName: without this the parameter would be assigned to itself and the
	 * field would stay unchanged.
	 */
	public void setEntities(DnfSagCfg_Entity[] entities) {
		this.entities = entities;
	}

	public String getRequestType() {
		return requestType;
	}
	
	public void setRequestType(String _requestType) {
		requestType = _requestType;
	}

	public void setAdditionalData(String _additionalData) {
		additionalData = _additionalData;
	}
	
}
