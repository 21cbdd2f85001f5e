package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 *
 * Data type that provides operation result for readEndpoint for SAG Configuration
 */
public class DnfSagCfg_ReadEndpointResult {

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
     * Every field starts null, and the no-argument constructor leaves them all unset.
     */
    DniServiceCompletion serviceCompletion = null;
    String sagName = null;
    /**
     * epName is the only field that can be set solely through its setter.
     */
    String epName = null;
    DnfSagCfg_SagInterface fromInterface = null;
    DnfSagCfg_SagInterface toInterface = null;

    /**
     * Default constructor
     */
    public DnfSagCfg_ReadEndpointResult() {
    }

    /**
     * Constructor
     * @param _serviceCompletion DniServiceCompletion The service completion code and text
     * @param _sagName String The SAG Name
     * @param _fromInterface DnfSagCfg_SagInterface The From Interface
     * @param _toInterface DnfSagCfg_SagInterface The To Interface
     */
    public DnfSagCfg_ReadEndpointResult(DniServiceCompletion _serviceCompletion,  
                                        String _sagName, 
                                        DnfSagCfg_SagInterface _fromInterface, 
                                        DnfSagCfg_SagInterface _toInterface) {      
        // epName is not a constructor argument, so it stays null after this constructor until
        // setEpName is called.
        this.setServiceCompletion(_serviceCompletion);
        this.setSagName(_sagName);
        this.setFromInterface(_fromInterface);
        this.setToInterface(_toInterface);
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
     * Sets the SAG name
     * @param _sagName String
     */
    public void setSagName(String _sagName) {
        this.sagName = _sagName;
    }

    /**
     * Get the From Interface
     * @return DnfSagCfg_SagInterface The From Interface
     */    
    public DnfSagCfg_SagInterface getFromInterface() {
        // The from and to interfaces are separate references; if a caller passes the same object
        // for both, both getters return that one object.
        return fromInterface;
    }
    
    /**
     * Gets the To Interface
     * @return DnfSagCfg_SagInterface The To Interface
     */
    public  DnfSagCfg_SagInterface getToInterface() {
        return toInterface;
    }
    
    /**
     * Sets the From Interface
     * @param _fromInterface DnfSagCfg_SagInterface The From Interface
     */
    public void setFromInterface(DnfSagCfg_SagInterface _fromInterface) {
        // Assigns without a null check; passing null clears the interface.
        this.fromInterface = _fromInterface;
    }
    
    /**
     * Sets the To Interface
     * @param _toInterface DnfSagCfg_SagInterface To Interface
     */
    public void setToInterface(DnfSagCfg_SagInterface _toInterface) {
        this.toInterface = _toInterface;
    }

    /**
     * Get the EndPoint Name
     * @return String The EndPoint Name
     */
    public String getEpName() {
        return epName;
    }

    /**
     * Set the EndPoint Name
     * @param _epName The EndPoint Name
     */
    public void setEpName(String _epName) {
        // This is the only way to set the endpoint name, also after the full constructor has run.
        this.epName = _epName;
    }
}
