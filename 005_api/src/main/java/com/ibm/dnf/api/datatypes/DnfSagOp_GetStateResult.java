package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;

/**
 * This is a representation of the result from the Operations service call DnfSagOp_GetState which
 * presents the current operational state of the SAG at the requested level of details, together
 * with the service completion of the call.
 */
public class DnfSagOp_GetStateResult
{

    static final String copyright =
	"\n" +
	"* Licensed materials - Property of IBM\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +	
	"*\n" +
	"* (C) Copyright IBM Corp. 2003\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* IBM provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with IBM Corp.\n";
    
    DniServiceCompletion serviceCompletion = null;
    DniString level = null;
    /**
     * Holds the reference given, so the caller and this result share the same state object.
     */
    DnfSagOp_SagSystem sagState = null;

    /**
     * This is the only constructor, so each result gets all three values at creation, though nulls
     * are accepted. Setter order is irrelevant because each sets an independent field.
     */
    public DnfSagOp_GetStateResult(DniString _level, DnfSagOp_SagSystem _sagState, DniServiceCompletion _serviceCompletion)
    {
	super();
	this.setSagState(_sagState);
	this.setLevel(_level);
	this.setServiceCompletion(_serviceCompletion);
    }

    /**
     * Holds the requested level for this SAG state
     * @return the level
     */
    public DniString getLevel()
    {
	return level;
    }


    /**
     * Accessor for the status of the DNI call
     * @return the serviceCompletion
     */
    public DniServiceCompletion getServiceCompletion()
    {
	return serviceCompletion;
    }


    /**
     * @param _level the level to set
     */
    public void setLevel(DniString _level)
    {
	this.level = _level;
    }


    /**
     * @param _serviceCompletion the serviceCompletion to set
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
    {
	this.serviceCompletion = _serviceCompletion;
    }

    /**
     * This is the main part of the result. It is the set of information held about the SAG at the level that was requested. 
     * @return the reference to the DnfSagOp_SagSystem
     * @see DnfSagOp_SagSystem
     */
    public DnfSagOp_SagSystem getSagState() {
        return sagState;
    }
    /**
     * Supplies the settings of the sag state object to the result.
     * @param state the object representing the SAGs state
     * @see DnfSagOp_SagSystem
     */
    public void setSagState(DnfSagOp_SagSystem state) {
        this.sagState = state;
    }

}
