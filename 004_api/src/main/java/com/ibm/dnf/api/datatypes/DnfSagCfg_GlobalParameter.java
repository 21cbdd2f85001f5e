/*
 * Holds the global parameter set: the client response queue, the retention period and a
 * modification timestamp. It has no name of its own, and toString(String) lists the three values
 * under the base class header line.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

/**
 *  This is a data type holding information about Global Parameters.
 */
public class DnfSagCfg_GlobalParameter extends DnfSagCfg_Entity {
	
	String clientResponseQueue = DniUtilities.UNDEFINED_STRING;
	String modifiedDateTime    = DniUtilities.UNDEFINED_STRING;
	/**
	 * -1 is the default until setRetentionPeriod receives a non-null value.
	 */
	Integer retentionPeriod    = new Integer(-1);
	
	public DnfSagCfg_GlobalParameter() {
		super();
	}
	
	public DnfSagCfg_GlobalParameter(
		int _state, 
		int _dataSource,
		String _clientResponseQueue, 
		Integer _retentionPeriod
	) {
		// Passing null as the name makes setName ignore it, so the name stays
		// DniUtilities.UNDEFINED_STRING. modifiedDateTime is not set here and keeps its default.
		super(null, TYPE_GLOBALPARAMETER, _state, _dataSource);
		setClientResponseQueue(_clientResponseQueue);
		setRetentionPeriod(_retentionPeriod);
	}
	
	public String
    toString(String tabs) 
	{
		StringBuffer sb = new StringBuffer(super.toString(tabs));
				
		sb.append("\n" + tabs + "CLIENTRESPONSEQUEUE: " + clientResponseQueue);
		sb.append("\n" + tabs + "RETENTIONPERIOD:     " + retentionPeriod);
		sb.append("\n" + tabs + "MODIFIEDDATETIME:    " + modifiedDateTime);
		
		return sb.toString();
	}
	
	public String getClientResponseQueue() {
		return clientResponseQueue;
	}	

	public Integer getRetentionPeriod() {
		return retentionPeriod;
	}

	public String getModifiedDateTime() {
		return modifiedDateTime;
	}

	public void setClientResponseQueue(String _clientResponseQueue) {
		if (_clientResponseQueue != null)
			clientResponseQueue = _clientResponseQueue;
	}

	public void setRetentionPeriod(Integer _retentionPeriod) {
		if (_retentionPeriod != null) retentionPeriod = _retentionPeriod;
	}
	
	public void setModifiedDateTime(String _modifiedDateTime) {
		// Stores the argument as given, null included, and toString then prints "null" for it.
		modifiedDateTime = _modifiedDateTime;
	}
}
