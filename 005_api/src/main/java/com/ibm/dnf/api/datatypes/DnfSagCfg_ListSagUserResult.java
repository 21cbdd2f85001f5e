package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 *
 * Data type that provides operation result for listSagUser for SAG Configuration
 */
public class DnfSagCfg_ListSagUserResult {

    static final String copyright =
        "\n* Licensed materials - Property of Examplesoft" +
        "\n*" +
        "\n* SupportPac: WebSphere BI for FN Command Center" +
        "\n*" +
        "\n* (C) Copyright Examplesoft 2003" +
        "\n*" +
        "\n* All rights reserved." +
        "\n* Examplesoft provides the code AS IS without any warranty or liability." +
        "\n* These programs have not been thoroughly tested under all conditions." +
        "\n* Examplesoft therefore, cannot guarantee or imply reliability, serviceability" +
        "\n* or function of these programs." +
        "\n*" +
        "\n* US Government Users Restricted Rights - Use, duplication" +
        "\n* or disclosure restricted by GSA ADP Schedule Contract" +
        "\n* with Examplesoft." + "\n";

    /**
     * All three fields start null; the no-argument constructor leaves them so, and they are then
     * filled only through the setters.
     */
    DniServiceCompletion serviceCompletion = null;
    String sagName = null;
    DnfSagCfg_SagUser[] sagUsers = null;
    
    
    /**
     * Default constructor    
     */
    public DnfSagCfg_ListSagUserResult() {      
    }

    /**
     * constructor
     * @param _serviceCompletion DniServiceCompletion The service completion code and text
     * @param _sagName String The SAG Name
     * @param _sagUsers DnfSagCfg_SagUser[] An array containing SAG Users 
     */
    public DnfSagCfg_ListSagUserResult(DniServiceCompletion _serviceCompletion, String _sagName, DnfSagCfg_SagUser[] _sagUsers) {
        // Each setter assigns one field, so the order of these three calls has no effect on the
        // result.
        this.setSagName(_sagName);
        this.setSagUsers(_sagUsers);    
        this.setServiceCompletion(_serviceCompletion);
    }

    /**
     * Returns the service completion status
     * @return DniServiceCompletion The service completion status
     */
    public DniServiceCompletion getServiceCompletion() {
        return serviceCompletion;
    }

    /**
     * Sets the service completion status
     * @param _serviceCompletion DniServiceCompletion
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
        this.serviceCompletion = _serviceCompletion;
    }

    /**
     * Returns the SAG name
     * @return String The SAG name
     */
    public String getSagName() {
        return sagName;
    }

    /**
     * Returns the SAG users
     * @return DnfSagCfg_SagUser[] The SAG users
     */
    public DnfSagCfg_SagUser[] getSagUsers() {
        // Returns the stored array itself, so changing its elements changes this result.
        return sagUsers;
    }

    /**
     * Sets the SAG name
     * @param _sagName String
     */
    public void setSagName(String _sagName) {
        this.sagName = _sagName;
    }

    /**
     * Sets the SAG users
     * @param _sagUsers DnfSagCfg_SagUser[]
     */
    public void setSagUsers(DnfSagCfg_SagUser[] _sagUsers) {
        // Keeps the caller's array by reference without copying it or checking for null or an
        // empty array.
        sagUsers = _sagUsers;
    }

}
