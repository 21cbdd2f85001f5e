package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.ft.dao.entity.SagFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Delegate between Database and SagFSMData objects
 * 
 */
public class SagFSMDataEM extends AbstractEntityManager {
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
	protected static final String TABLE_NAME = "DNFO_FSM_SAG";

	protected static final String PK_COLUMN = "id";
    protected static final String COLUMN_RETRY_COUNTER		= "RETRY_COUNTER";
    protected static final String COLUMN_GROUP_ID           = "GROUP_ID";

   
    // constructor
    public SagFSMDataEM() {
        super(TABLE_NAME, SagFSMData.class);
        tableDesc.setPkColumn(PK_COLUMN);
        // The id is supplied, not generated. The FSMConfigData entries are removed under the same
        // id.
        tableDesc.setPkGenerated(false);
        tableDesc.addColumn(COLUMN_RETRY_COUNTER);
        tableDesc.addColumn(COLUMN_GROUP_ID);
    }

    /**
     * find a SagFSMData instance.
     * 
     * @param id id to be looked for
     * @return SagFSMData, null if not found
     */
    public SagFSMData find(Long id) {
        SagFSMData fsmData;
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
        List<SagFSMData> data = find(criteria, new ArrayList<>());
        // If more than one row matches, the first one is used.
        if (data.size() > 0) {
        	fsmData = data.get(0);
        	findNestedElements(fsmData);
        }
        else {
        	fsmData = null;
        }

        return fsmData;
    }
	
	protected void findNestedElements(SagFSMData fsmData) {
		emRegistry.getEm(FSMConfigData.class);
	}

    public void persist(EntityIf entity) {
		super.persist(entity);
        
		emRegistry.getEm(FSMConfigData.class);
    }
    
	public void remove(EntityIf entity) {
		remove((Long) entity.getPk());
	}

	/**
	 *  
	 * Remove SagFSM object by id.
	 * @param id Id of SagFSM to be removed
	 */
	public void remove(Long id) {
        if (id != null) {
        	FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
        	// Config entries keyed by the id are removed first. A null id removes nothing.
        	fsmEM.removeForFSM(id);
        	
        	Criteria criteria = createCriteria();
        	criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
        	remove(criteria);
        }
	}
	
    /**
     * Remove SagFSM object using a subselect.
     * @param selectExpr subselect returning the ids of the SagFSMs to be removed
     */
    public void remove(SubselectExpression selectExpr) {
		FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
		// The same subselect feeds both the config removal and the row removal.
		fsmEM.removeForFSM(selectExpr);

	    Criteria criteria = createCriteria();
	    criteria.addCriterion(Expressions.in(PK_COLUMN, selectExpr));
	    remove(criteria);
    }

	/**
	 * helper method to build a SagFSM object from a result set.
	 * 
	 * @param resultSet selected row
	 * @return SagFSM object for the selected row.
	 */
    protected EntityIf row2Object(ResultSet resultSet) throws SQLException {
    	SagFSMData fsmData = new SagFSMData();
    	fsmData.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
    	// getInt returns 0 for SQL NULL, so a missing retry counter reads back as 0, never as
    	// null.
    	fsmData.setRetryCounter(new Integer(resultSet.getInt(COLUMN_RETRY_COUNTER)));
    	fsmData.setGroupId(ResultSetUtil.getBinaryData(resultSet, COLUMN_GROUP_ID));
    	

        return fsmData;
    }

    /**
     * helper method to build a resultset array from a SagFSM object. 
     * 
     * @param resultSet array used to store the row for which an SagFSM object will be created.
     * @param entity Entity to be used as source for the resultset row
     */
    protected void object2Row(List<Object> resultSet, EntityIf entity) {
    	SagFSMData fsmData = (SagFSMData) entity;
    	
    	// The order matches the constructor: RETRY_COUNTER, then GROUP_ID.
    	resultSet.add(fsmData.getRetryCounter());
    	// get the bytes from the GroupId object
    	resultSet.add(fsmData.getGroupId() != null ? fsmData.getGroupId().getData() : null );
    }
}
