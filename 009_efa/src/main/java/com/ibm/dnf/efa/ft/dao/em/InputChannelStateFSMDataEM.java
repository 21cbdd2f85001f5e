package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.InputChannelOptions;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelStateFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * InputChannelStateFSMData entity manager.
 * 
 *
 */
public class InputChannelStateFSMDataEM extends AbstractEntityManager {
    /**
     * Table name
     */
    protected static final String TABLE_NAME = "DNFO_FSM_ICHL";
    
    /**
     * Name of the primary key column
     */
    protected static final String PK_COLUMN = "OFI_ID";
    
    /**
     * Name of the window size column
     */
    protected static final String COLUMN_WINDOW_SIZE = "WINDOW_SIZE"; 
    
    /**
     * Name of the next SnF input seq. number column 
     */
    protected static final String COLUMN_NEXT_SNF_INPUT_SEQ = "NEXT_SNF_INPUT_SEQ"; 
                    
    /**
     * Name of the token column
     */
    protected static final String COLUMN_TOKEN = "TOKEN"; 
        
    /**
     * Name of the previous state column
     */
    protected static final String COLUMN_PREVIOUS_STATE = "PREVIOUS_STATE";
        
    /**
     * The constructor creates the EntityManager
     */
    public InputChannelStateFSMDataEM() {
        super(TABLE_NAME, InputChannelStateFSMData.class);
                
        // define table description
        tableDesc.setPkColumn(PK_COLUMN);
        // Ids are not generated. The bean's id must be set before persist, and it also keys the
        // nested input channel options.
        tableDesc.setPkGenerated(false);
        
        tableDesc.addColumn(COLUMN_WINDOW_SIZE);
        tableDesc.addColumn(COLUMN_NEXT_SNF_INPUT_SEQ);
        tableDesc.addColumn(COLUMN_TOKEN);
        tableDesc.addColumn(COLUMN_PREVIOUS_STATE);
    }   

    /**
     * Returns a InputChannelStateFSMData instance with elements from the DB
     * 
     * @param id primary key
     * @return the instance found
     */
    public InputChannelStateFSMData find(Long id) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));

        List<InputChannelStateFSMData> result = find(criteria,
                new ArrayList<InputChannelStateFSMData>());
        InputChannelStateFSMData fs = null;
        if (result.size() == 1) {
            fs = result.get(0);
            // Nested options are loaded only when exactly one row matches.
            findNestedElements(fs);
        } else if (result.size() != 0) {
            throw new MultipleUniqueEntitiesException(InputChannelStateFSMData.class
                    .getName(), "id [" + id + "]");
        }   
        return fs;
    }
    
    /**
     * Finds nested elements, this methods uses other EMs
     * @param elem
     */
    protected void findNestedElements(InputChannelStateFSMData elem) {
    	// get the entity manager for nested elements
    	FSMConfigDataEM fsmConfigDataEM = 
    		(FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
    	
    	// fill the input channel options map
    	elem.setInputChannelOptions(new InputChannelOptions(
    			fsmConfigDataEM.findMap(elem.getId(), "InputChannelOptions")));
    }
    
    @Override
    public void persist(EntityIf bean) {
        // persist this EM
        super.persist(bean);
        // The row is written first, then the nested options under this id and the name
        // "InputChannelOptions", the name findNestedElements reads with. getInputChannelOptions
        // must not return null.
        InputChannelStateFSMData elem = (InputChannelStateFSMData) bean;
        
        // persist the nested elements
        FSMConfigDataEM fsmConfigDataEM = 
    		(FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        fsmConfigDataEM.persistMap(
        		elem.getInputChannelOptions().getAll(), 
        		elem.getId(),
        		"InputChannelOptions");
    }
    
    /**
	 * Removes the InputChannelStateFSMData and data for the given id
	 * @param id 
	 */
	public void remove(Long id) {
		// A null id removes nothing.
		if (id != null) {
			// Nested option entries are removed before the row itself, both for the same id.
			this.removeNestedElements(id);
	        Criteria criteria = createCriteria();
	        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
	        remove(criteria);
		}
	}
	
	/**
	 * Removes all nested elements. 
	 * @param elemId
	 */
	protected void removeNestedElements(Long elemId) {
    	FSMConfigDataEM fsmConfigDataEM = 
    		(FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
    	fsmConfigDataEM.removeForFSM(elemId);
	}
		
	/**
	 * Removes all instances found via subselect
	 * @param subselect remove criterion
	 */
	public void remove(SubselectExpression subselect) {
		// Nested option entries of the matched ids are removed before the rows, as in remove(Long).
		((FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class)).removeForFSM(subselect);
		Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.in(PK_COLUMN, subselect));
        remove(criteria);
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
        InputChannelStateFSMData elem = new InputChannelStateFSMData();
        elem.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
        
        // JDBC getInt and getLong return 0 for SQL NULL, so a missing window size or sequence
        // number reads as 0, not null.
        elem.setCurrentWindowSize(
                resultSet.getInt(COLUMN_WINDOW_SIZE));
        elem.setNextSnFInputSeq(
                resultSet.getLong(COLUMN_NEXT_SNF_INPUT_SEQ));
        elem.setToken(
                resultSet.getString(COLUMN_TOKEN));
        elem.setPreviousState(
        		resultSet.getString(COLUMN_PREVIOUS_STATE));       
        
        return elem;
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
        InputChannelStateFSMData elem = (InputChannelStateFSMData) bean;
        // Same order as the columns registered in the constructor. The primary key is not added.
        row.add(elem.getCurrentWindowSize());        
        row.add(elem.getNextSnFInputSeq());
        row.add(elem.getToken());
        row.add(elem.getPreviousState());
    }
}
