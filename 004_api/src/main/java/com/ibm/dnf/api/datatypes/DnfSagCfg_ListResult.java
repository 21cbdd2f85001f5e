package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/** 
 *  This class is used to return lists of configuration items (entities).
 */
public class DnfSagCfg_ListResult
{
    /**
     * All fields stay null until set. Setters store values as given, including null, and the
     * entities array is shared, not copied.
     */
    DniServiceCompletion serviceCompletion = null;
    String sagName = null;
    DnfSagCfg_Entity[] entities = null;
    String additionalData = null;
	
	public DnfSagCfg_ListResult() { super(); }
	
	/**
	 * additionalData is not taken here and stays null until setAdditionalData is called.
	 */
	public DnfSagCfg_ListResult(
		DniServiceCompletion _serviceCompletion,
		String _sagName,
		DnfSagCfg_Entity[] _entities) {
		super();
		
		setSagName(_sagName);
		setEntities(_entities);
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
	 * @return List of Entity Objects
	 */
	public DnfSagCfg_Entity[] getEntities() {
		return entities;
	}

	/**
	 * @return additionalData
	 */
	public String getAdditionalData() {
		return additionalData;
	}

	/**
	 * @param _sagName sag name
	 */
	public void setSagName(String _sagName) {
		sagName = _sagName;
	}

	/**
	 * @param _entities List of entity Objects
	 */
	public void setEntities(DnfSagCfg_Entity[] _entities) {
		entities = _entities;
	}

	/**
	 * @param _additionalData additionalData
	 */
	public void setAdditionalData(String _additionalData) {
		additionalData = _additionalData;
	}

}
