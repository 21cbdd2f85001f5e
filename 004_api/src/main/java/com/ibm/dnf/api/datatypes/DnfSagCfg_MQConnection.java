/*
 * Holds the settings of one queue manager connection: the queue manager, channel, transport type,
 * connection name, the client request, server response and put-file queues, a CCSID and a
 * modification timestamp. Both constructors register it with the base class under the MQ
 * connection type code. The short form stops there and leaves every field at its default, while
 * the long form fills each field through its setter. The setters ignore null, so a null argument
 * keeps the prior value, and toString(String) appends one aligned, labelled line per field below
 * the base class header line.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

/**
 *  This is a data type holding information about queue managers connections.
 */
public class DnfSagCfg_MQConnection extends DnfSagCfg_Entity {
	
	/**
	 * Every string field defaults to DniUtilities.UNDEFINED_STRING.
	 */
	String queueManager       = DniUtilities.UNDEFINED_STRING;
	String channelName        = DniUtilities.UNDEFINED_STRING;
	String transportType      = DniUtilities.UNDEFINED_STRING;
	String connectionName     = DniUtilities.UNDEFINED_STRING;
	String clientRequestQueues= DniUtilities.UNDEFINED_STRING;
	String serverResponseQueue= DniUtilities.UNDEFINED_STRING;                      
	String putFileQueue       = DniUtilities.UNDEFINED_STRING;
	/**
	 * -1 is the default until setCCSID receives a non-null value.
	 */
	Integer ccsid             = new Integer(-1);
	String modifiedDateTime   = DniUtilities.UNDEFINED_STRING;
    
    public DnfSagCfg_MQConnection() {
		super();
	}

	/**
	 * Leaves all connection fields at their defaults, and callers fill them afterwards through the
	 * setters.
	 */
	public DnfSagCfg_MQConnection(
		String _name, 
		int _state, 
		int _dataSource
	) {
		super(_name, TYPE_MQCONNECTION, _state, _dataSource);
	}

	public DnfSagCfg_MQConnection(
		String _name, 
		int _state, 
		int _dataSource,
		String _queueManager,
		String _channelName,
		String _transportType,
		String _connectionName,
		String _clientRequestQueues,
		String _serverResponseQueue,                      
		String _putFileQueue,
		Integer _ccsid,
		String _modifiedDateTime
	) {
		super(_name, TYPE_MQCONNECTION, _state, _dataSource);
		
		// Each setter writes a separate field, so the order of these calls has no effect on the
		// result.
		setChannelName(_channelName);
		setCCSID(_ccsid);
		setConnectionName(_connectionName);
		setClientRequestQueues(_clientRequestQueues);
		setServerResponseQueue(_serverResponseQueue);
		setPutFileQueue(_putFileQueue);
		setModifiedDateTime(_modifiedDateTime);
		setQueueManager(_queueManager);
		setTransportType(_transportType);
		
	}
    
    public String
	toString(String tabs) {
	
		// The labels are padded to one width so the values line up in the dump.
		StringBuffer sb = new StringBuffer(super.toString(tabs));			
		
		sb.append("\n" + tabs + "Q MANAGER:             " + queueManager);
		sb.append("\n" + tabs + "CHANNEL TYPE:          " + channelName);
		sb.append("\n" + tabs + "TRANSPORT TYPE:        " + transportType);
		sb.append("\n" + tabs + "CONNECTION NAME:       " + connectionName);
		sb.append("\n" + tabs + "CLIENT REQUEST Qs:     " + clientRequestQueues); 
		sb.append("\n" + tabs + "SERVER RESPONSE Q:     " + serverResponseQueue);                        
		sb.append("\n" + tabs + "PUT FILE Q:            " + putFileQueue);
		// The Integer is appended through its toString, so a CCSID that was never set prints as
		// -1.
		sb.append("\n" + tabs + "CCSID:                 " + ccsid);
		sb.append("\n" + tabs + "MODIFIEDDATETIME:      " + modifiedDateTime);

		return sb.toString();
	}
    
	public Integer getCCSID() {
		return ccsid;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getClientRequestQueues() {
		return clientRequestQueues;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public String getModifiedDateTime() {
		return modifiedDateTime;
	}

	public String getQueueManager() {
		return queueManager;
	}

	public String getTransportType() {
		return transportType;
	}

	public String getServerResponseQueue() {
		return serverResponseQueue;
	}

	public String getPutFileQueue() {
		return putFileQueue;
	}

	/**
	 * A null argument leaves the current value, whether that is the -1 default or one set earlier.
	 */
	public void setCCSID(Integer _ccsid) {
		if (_ccsid != null) ccsid = _ccsid;
	}

	public void setChannelName(String _channelName) {
		if (_channelName != null) channelName = _channelName;
	}

	public void setClientRequestQueues(String _clientRequestQueues) {
		if (_clientRequestQueues != null)
			clientRequestQueues = _clientRequestQueues;
	}

	public void setConnectionName(String _connectionName) {
		if (_connectionName != null) connectionName = _connectionName;
	}

	public void setModifiedDateTime(String _modifiedDateTime) {
		if (_modifiedDateTime != null)
			modifiedDateTime = _modifiedDateTime;
	}

	public void setQueueManager(String _queueManager) {
		if (_queueManager != null) queueManager = _queueManager;
	}
	
	public void setTransportType(String _setTransportType) {
		if (_setTransportType != null)
			transportType = _setTransportType;
	}

	public void setServerResponseQueue(String _serverResponseQueue) {
		if (_serverResponseQueue != null)
		serverResponseQueue = _serverResponseQueue;
	}

	public void setPutFileQueue(String _putFileQueue) {
		if (_putFileQueue != null) putFileQueue = _putFileQueue;
	}
	
	
}
