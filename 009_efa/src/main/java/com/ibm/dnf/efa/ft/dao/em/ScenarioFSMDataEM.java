/*
 * Shared base for entity managers of scenario FSM tables: it registers and maps three common
 * columns and loads, stores and removes the option sets attached to an FSM by its id. A subclass
 * such as RspDownloadFSMDataEM adds its own columns in its constructor and then calls addColumns,
 * so these three columns come last. Its object2Row appends its own values and then calls the base
 * version, which keeps the values in that same order. Its row2Object builds the concrete entity
 * and passes it to row2Object(ScenarioFSMData, ResultSet) for the shared fields. Nested option
 * sets live in FSMConfigData rows, keyed by FSM id and a set name such as "FileOptions".
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.MsgOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Delegate between Database and ScenarioFSM objects
 * 
 */
public abstract class ScenarioFSMDataEM extends AbstractEntityManager {
	// @formatter:off
	static final String copyright = 
			"\n/*" + 
		      "\n * Licensed materials - Property of Northwind" +
		      "\n *" +
		      "\n * 5655-FIN" +
		      "\n * 5724-D96" +
		      "\n *" +
		      "\n * (C) Copyright Northwind 2002, 2011" +
		      "\n *" +
		      "\n * US Government Users Restricted Rights - Use, duplication" +
		      "\n * or disclosure restricted by GSA ADP Schedule Contract" +
		      "\n * with Northwind." +
		      "\n */\n";

	/*
	 * Database Table constants
	 */
    protected static final String COLUMN_BUSINESS_GROUP   = "BUSINESS_GROUP";
    protected static final String COLUMN_MSG_GROUP        = "MSG_GROUP";
    protected static final String COLUMN_EXT_MSG_ID       = "EXT_MSG_ID";

   
    // constructor
    public ScenarioFSMDataEM(String tableName, Class<?> entityClass) {
        super(tableName, entityClass);
    }

    /**
     * Call this only after the subclass has added its own columns, so these three columns sit
     * where object2Row appends their values.
     */
    protected void addColumns() {
        tableDesc.addColumn(COLUMN_BUSINESS_GROUP);
        tableDesc.addColumn(COLUMN_MSG_GROUP);
        tableDesc.addColumn(COLUMN_EXT_MSG_ID);
    }

	/**
	 * Transfer options come from their own manager by FSM id. The other six sets are read as maps
	 * from FSMConfigData under fixed set names, and each name must match the one used in
	 * persistNestedElements.
	 */
	protected void findNestedElements(ScenarioFSMData entity) {
        TransferOptionsEM transferOptionsEM = (TransferOptionsEM) emRegistry.getEm(TransferOptions.class);
		entity.setTransferOptions(transferOptionsEM.find(entity.getId()));
		
		FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
		entity.setFileOptions(new FileOptions(fsmEM.findMap(entity.getId(), "FileOptions")));
		entity.setMsgOptions(new MsgOptions(fsmEM.findMap(entity.getId(), "MsgOptions")));
		entity.setDelNotifOptions(new DelNotifOptions(fsmEM.findMap(entity.getId(), "DelNotifOptions")));
		entity.setSignatureOptions(new SignatureOptions(fsmEM.findMap(entity.getId(), "SignatureOptions")));
		entity.setProductInfoOptions(new ProductInfoOptions(fsmEM.findMap(entity.getId(), "ProductInfoOptions")));
		entity.setThirdPartyOptions(new ThirdPartyOptions(fsmEM.findMap(entity.getId(), "ThirdPartyOptions")));
	}

	/**
	 * A set is written only when it is non-null and reports isPersistent. Skipped sets leave their
	 * stored rows as they are, so an entity loaded without a set does not erase that set in the
	 * database.
	 */
	protected void persistNestedElements(ScenarioFSMData fsmData) {
		TransferOptionsEM transferOptionsEM = (TransferOptionsEM) emRegistry.getEm(TransferOptions.class);
		if (fsmData.getTransferOptions() != null) {
			if(fsmData.getTransferOptions().isPersistent()){
				transferOptionsEM.persist(fsmData.getTransferOptions());
			}
		}
		
		FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
		if (fsmData.getFileOptions() != null) {
			if(fsmData.getFileOptions().isPersistent()){
				fsmEM.persistMap(fsmData.getFileOptions().getAll(), fsmData.getId(), "FileOptions");
			}
		}
		if (fsmData.getMsgOptions() != null) {
			if(fsmData.getMsgOptions().isPersistent()){
				fsmEM.persistMap(fsmData.getMsgOptions().getAll(), fsmData.getId(), "MsgOptions");
			}
		}
		if (fsmData.getDelNotifOptions() != null) {
			if(fsmData.getDelNotifOptions().isPersistent()){
				fsmEM.persistMap(fsmData.getDelNotifOptions().getAll(), fsmData.getId(), "DelNotifOptions");
			}
		}
		if (fsmData.getSignatureOptions() != null) {
			if(fsmData.getSignatureOptions().isPersistent()){
				fsmEM.persistMap(fsmData.getSignatureOptions().getAll(), fsmData.getId(), "SignatureOptions");
			}
		}
		if (fsmData.getProductInfoOptions() != null) {
			if(fsmData.getProductInfoOptions().isPersistent()){
				fsmEM.persistMap(fsmData.getProductInfoOptions().getAll(), fsmData.getId(), "ProductInfoOptions");
			}
		}
		if (fsmData.getThirdPartyOptions() != null) {
			if(fsmData.getThirdPartyOptions().isPersistent()){
				fsmEM.persistMap(fsmData.getThirdPartyOptions().getAll(), fsmData.getId(), "ThirdPartyOptions");
			}
		}
	}


	/**
	 * Deletes every FSMConfigData row for this FSM id. RspDownloadFSMDataEM.remove calls it before
	 * it deletes the FSM row itself.
	 */
	protected void removeNestedElements(Long id) {
    	FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
    	fsmEM.removeForFSM(id);
	}

	/**
	 * Same as the id variant, but for every id the subselect returns. Subclasses call it before
	 * they delete the matching FSM rows.
	 */
	protected void removeNestedElements(SubselectExpression selectExpr) {
		FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
		fsmEM.removeForFSM(selectExpr);
	}

	/**
	 * Subclasses create the concrete ScenarioFSMData object and fill the
	 * common columns via row2Object(ScenarioFSMData, ResultSet).
	 * 
	 * @param resultSet selected row
	 * @return always null
	 */
    protected EntityIf row2Object(ResultSet resultSet) throws SQLException {
        // The base cannot choose a concrete entity class, so each subclass overrides this and
        // builds its own object.
        return null;
    }

	/**
	 * helper method to fill a ScenarioFSM object from a result set.
	 * 
     * @param fsmData object to be filled with the common ScenarioFSM columns
	 * @param resultSet selected row
	 * @return ScenarioFSMData object for the selected row.
	 */
    protected EntityIf row2Object(ScenarioFSMData fsmData, ResultSet resultSet) throws SQLException {
    	// Sets only the three shared fields. The caller must already have filled the id and its
    	// own subclass columns, as RspDownloadFSMDataEM.row2Object does.
    	fsmData.setBusinessGroup(resultSet.getString(COLUMN_BUSINESS_GROUP));
    	fsmData.setMsgGroup(resultSet.getString(COLUMN_MSG_GROUP));
    	fsmData.setExtMsgId(resultSet.getString(COLUMN_EXT_MSG_ID));
    	
    	return fsmData;
    }

    /**
     * helper method to build a resultset array from a ScenarioFSMData object. 
     * 
     * @param resultSet array used to store the row for which an ScenarioFSMData object will be created.
     * @param entity Entity to be used as source for the resultset row
     */
    protected void object2Row(List<Object> resultSet, EntityIf entity) {
    	// The values are appended in the order business group, message group, external message id,
    	// which is the order addColumns registers them.
    	ScenarioFSMData fsmData = (ScenarioFSMData) entity;
    	
    	resultSet.add(fsmData.getBusinessGroup());
    	resultSet.add(fsmData.getMsgGroup());
    	resultSet.add(fsmData.getExtMsgId());
    }
}
