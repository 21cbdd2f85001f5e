package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 *
 * Data type that provides the data returned by the readGlobalParameters operation for
 * SAG configuration 
 */
public class DnfSagCfg_ReadGlobalParametersResult {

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
     * Strings default to DniUtilities.UNDEFINED_STRING and the two Integers to null, so an unset
     * value reads differently by type: compare strings with that constant and integers with null.
     */
    DniServiceCompletion serviceCompletion = null;
    String sagName = DniUtilities.UNDEFINED_STRING;
    Integer messageExpiration = null;
    Integer retentionPeriod = null;
    String serverResponseQ = DniUtilities.UNDEFINED_STRING;
    String clientResponseQ = DniUtilities.UNDEFINED_STRING;
    String specificClientRequestQ = DniUtilities.UNDEFINED_STRING;
    String commonClientRequestQ = DniUtilities.UNDEFINED_STRING;
    String channelDefinition = DniUtilities.UNDEFINED_STRING;
    /**
     * The field is spelled qeueMgr, but its accessors are getQMgr and setQMgr, so a search for the
     * field name finds no accessor.
     */
    String qeueMgr = DniUtilities.UNDEFINED_STRING;

    /**
     * Constructor
     */
    public DnfSagCfg_ReadGlobalParametersResult() {
    }
    
    /**
     * Constructor
     * @param _serviceCompletion DniServiceCompletion The service completion code and text
     * @param _sagName String The SAG Name
     * @param _messageExpiration Integer The Message Expiration Value
     * @param _retentionPeriod Integer The Retention Period value
     * @param _serverResponseQ String The Server Response Queue
     * @param _clientResponseQ String The Client Response Queue
     * @param _specificClientRequestQ String The Specific Client Request Queue
     * @param _commonClientRequestQ String The Common Client Request Queue
     * @param _channelDefinition String The Channel Definition
     * @param _qeueMgr String The Queue Manager
     */
    public DnfSagCfg_ReadGlobalParametersResult(DniServiceCompletion _serviceCompletion, 
                                               String _sagName,
                                               Integer _messageExpiration, 
                                               Integer _retentionPeriod, 
                                               String _serverResponseQ, 
                                               String _clientResponseQ, 
                                               String _specificClientRequestQ, 
                                               String _commonClientRequestQ, 
                                               String _channelDefinition, 
                                               String  _qeueMgr) {

        // Every field, including those defaults, is overwritten from the arguments; passing null
        // for a string stores null, not UNDEFINED_STRING.
        this.setMessageExpiration(_messageExpiration);        
        this.setRetentionPeriod(_retentionPeriod);        
        this.setServerResponseQ(_serverResponseQ);        
        this.setClientResponseQ(_clientResponseQ);        
        this.setSpecificClientRequestQ(_specificClientRequestQ);        
        this.setCommonClientRequestQ(_commonClientRequestQ);        
        this.setChannelDefinition(_channelDefinition);        
        // The queue manager argument goes through setQMgr, which writes the field qeueMgr.
        this.setQMgr(_qeueMgr);        
        // The name and completion are set last, but each setter assigns one field, so this order
        // does not change the outcome.
        this.setSagName(_sagName);        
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
     * @param _serviceCompletion The service completion status
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
        this.serviceCompletion = _serviceCompletion;
    }

    /**
     * Returns the channel definition
     * @return String The channel definition
     */
    public String getChannelDefinition() {
        return channelDefinition;
    }

    /**
     * Returns the client response queue
     * @return String The client response queue
     */
    public String getClientResponseQ() {
        return clientResponseQ;
    }

    /**
     * Returns the common client request queue
     * @return String The common client request queue
     */
    public String getCommonClientRequestQ() {
        return commonClientRequestQ;
    }

    /**
     * Returns the message expiration
     * @return  Integer The message expiration
     */
    public Integer getMessageExpiration() {
        // Returns null when no value was given, since the Integer fields have no default; unboxing
        // the result to int would then throw a NullPointerException.
        return messageExpiration;
    }

    /**
     * Returns the queue manager
     * @return String The queue manager 
     */
    public String getQMgr() {
        // Returns DniUtilities.UNDEFINED_STRING only when the no-argument constructor was used and
        // setQMgr was never called.
        return qeueMgr;
    }

    /**
     * Returns the retention period
     * @return Integer The retention period
     */
    public Integer getRetentionPeriod() {
        // Has the same null default as the message expiration, with the same unboxing risk.
        return retentionPeriod;
    }

    /**
     * Returns the server response queue
     * @return String The server response queue
     */
    public String getServerResponseQ() {
        return serverResponseQ;
    }

    /**
     * Returns the specific client request queue
     * @return String The specific client request queue
     */
    public String getSpecificClientRequestQ() {
        return specificClientRequestQ;
    }

    /**
     * Returns the SAG name
     * @return String The SAG name
     */
    public String getSagName() {
        return sagName;
    }

    /**
     * Sets the channel definition
     * @param _channelDefinition String The channel definition
     */
    public void setChannelDefinition(String _channelDefinition) {
        this.channelDefinition = _channelDefinition;
    }

    /**
     * Sets the client response queue
     * @param _clientResponseQ String The client response queue
     */
    public void setClientResponseQ(String _clientResponseQ) {
        this.clientResponseQ = _clientResponseQ;
    }

    /**
     * Sets the common client request queue name
     * @param _commonClientRequestQ String The common client request queue name
     */
    public void setCommonClientRequestQ(String _commonClientRequestQ) {
        this.commonClientRequestQ = _commonClientRequestQ;
    }

    /**
     * Sets the message expiration value
     * @param _messageExpiration Integer The message expiration value
     */
    public void setMessageExpiration(Integer _messageExpiration) {
        // Null is accepted and stored, which puts the field back to its unset state.
        this.messageExpiration = _messageExpiration;
    }

    /**
     * Sets the queue manager name
     * @param _qeueMgr String The queue manager name
     */
    public void setQMgr(String _qeueMgr) {
        this.qeueMgr = _qeueMgr;
    }

    /**
     * Sets the retention period
     * @param _retentionPeriod Integer The retention period
     */
    public void setRetentionPeriod(Integer _retentionPeriod) {
        this.retentionPeriod = _retentionPeriod;
    }

    /**
     * Sets the server response queue name
     * @param _serverResponseQ String The server response queue name
     */
    public void setServerResponseQ(String _serverResponseQ) {
        this.serverResponseQ = _serverResponseQ;
    }

    /**
     * Sets the specific client request queue name
     * @param _specificClientRequestQ String The specific client request queue name
     */
    public void setSpecificClientRequestQ(String _specificClientRequestQ) {
        this.specificClientRequestQ = _specificClientRequestQ;
    }

    /**
     * Sets the SAG name
     * @param _sagName String The SAG name
     */
    public void setSagName(String _sagName) {
        // Accepts null as well; only the field initialiser supplies UNDEFINED_STRING, so setting
        // null never brings that default back.
        this.sagName = _sagName;
    }

}
