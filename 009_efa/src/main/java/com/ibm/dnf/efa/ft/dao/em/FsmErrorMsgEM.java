package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.ft.dao.en.FsmErrorMsgTypeEnum;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * EM for entity FsmErrorMsg
 * 
 *
 */
public class FsmErrorMsgEM extends AbstractEntityManager {
    /** Table name */
    protected static final String TABLE_NAME = "DNFO_FSM_ERROR_MSG";
    
    /** PK column */
    protected static final String PK_COLUMN = "id";
    
    /** FSM id column */
    protected static final String COLUMN_FSM_ID = "FSM_ID";
    
    /** msg id column */
    protected static final String COLUMN_MSG_ID = "MSG_ID";
    
    /** error type column */
    protected static final String COLUMN_ERROR_TYPE = "ERROR_TYPE";

	/**
     * This constructor creates the EntityManager
     */
    public FsmErrorMsgEM() {
        super(TABLE_NAME, FsmErrorMsg.class);  
        
        //define table description
        tableDesc.setPkColumn(PK_COLUMN);
        // The key generation setting is not set here, so the base class setting applies, unlike
        // the other entity managers in this package.
        tableDesc.addColumn(COLUMN_FSM_ID);
        tableDesc.addColumn(COLUMN_MSG_ID);
        tableDesc.addColumn(COLUMN_ERROR_TYPE);
    }

    /**
     * Converts a result row into a java bean
     * 
     * @param resultSet
     *            Result set
     * @return the java bean which is filled with values from result set
     * @throws SQLException
     */
    @Override
    protected EntityIf row2Object(ResultSet resultSet) throws SQLException {
    	FsmErrorMsg ret = new FsmErrorMsg();
        ret.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
        ret.setFsmId(ResultSetUtil.getLong(resultSet, COLUMN_FSM_ID));
        // The message id is stored as raw bytes and wrapped back into BinaryData on read.
        ret.setMsgId(ResultSetUtil.getBinaryData(resultSet, COLUMN_MSG_ID));
        // The error type round-trips as text. object2Row writes toString(), and
        // FsmErrorMsgTypeEnum.value must map that text back.
        ret.setErrorType(FsmErrorMsgTypeEnum.value(
        		ResultSetUtil.getString(resultSet, COLUMN_ERROR_TYPE)));
        return ret;
    }

    /**
     * Converts a java bean into a row
     * 
     * @param row
     *            Will by filled with values from the java bean
     * @param bean
     *            Java bean
     */
    @Override
    protected void object2Row(List<Object> row, EntityIf bean) {
        FsmErrorMsg errorMsg = (FsmErrorMsg) bean;
        row.add(errorMsg.getFsmId());
        // msgId and errorType must be non-null, or this throws a NullPointerException.
        row.add(errorMsg.getMsgId().getData());
        row.add(errorMsg.getErrorType().toString());
    }
    
    /**
     * Returns a FsmErrorMsg instance with elements from the database 
     * 
     * @param id
     *            primary key
     * @return the instance found
     */
    public FsmErrorMsg find(Long id) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));

        List<FsmErrorMsg> result = find(criteria,
                new ArrayList<FsmErrorMsg>());
        FsmErrorMsg errorMsg = null;
        // No match returns null. More than one match throws.
        if (result.size() == 1) {
            errorMsg = result.get(0);
        } else if (result.size() > 1) {
            throw new MultipleUniqueEntitiesException(FsmErrorMsg.class
                    .getName(), "id [" + id + "]");
        } 
        return errorMsg;
    }
    
    /**
     * Returns a FsmErrorMsg instance with elements from the database 
     *
     * @param fsmId
     *            FSM ID (foreign key)
     * @param msgId
     *            binary message id.
     * @return the instance found
     */
    public FsmErrorMsg find(Long fsmId, BinaryData msgId) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
        // The message id is compared in the same byte form that object2Row stores. msgId must not
        // be null.
        criteria.addCriterion(Expressions.eq(COLUMN_MSG_ID, msgId.getData()));

        List<FsmErrorMsg> result = find(criteria,
                new ArrayList<FsmErrorMsg>());
        FsmErrorMsg errorMsg = null;
        if (result.size() == 1) {
            errorMsg = result.get(0);
        } else if (result.size() > 1) {
            throw new MultipleUniqueEntitiesException(FsmErrorMsg.class
                    .getName(), "fsmId [" + fsmId + "], msgId [" + msgId + "]");
        } 
        return errorMsg;
    }
    
    /**
     * Removes all entities for given FSM Id
     * @param fsmId FSM id
     */
	public void removeForFSM(Long fsmId) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
        super.remove(criteria);		
	}

    /**
     * Removes all entities for given subselect
     * @param subselect subselect expression
     */
	public void removeForFSM(SubselectExpression subselect) {
        Criteria criteria = createCriteria();
        // Removes the error messages of every FSM id the subselect yields.
        criteria.addCriterion(Expressions.in(COLUMN_FSM_ID, subselect));
        super.remove(criteria);		
	}
}
