package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.SnFQueueOptions;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity manager for SnF queue state FSM data.
 * 
 */
public class SnFQueueStateFSMDataEM extends AbstractEntityManager {

    protected static final String TABLE_NAME = "DNFO_FSM_QST";
    protected static final String PK_COLUMN = "id";
    protected static final String COLUMN_OUTPUT_SEQ = "OUTPUT_SEQ";
    protected static final String COLUMN_LAST_ACTIVITY = "LAST_ACTIVITY";
    protected static final String COLUMN_LAST_UPDATE = "LAST_UPDATE";
    protected static final String COLUMN_EVENT = "EVENT";
    protected static final String EVENT_YES = "Y";
    protected static final String EVENT_NO = "N";
  
    /**
     * Constructor
     */
    public SnFQueueStateFSMDataEM() {
        super(TABLE_NAME, SnFQueueStateFSMData.class);
        this.tableDesc.setPkColumn(PK_COLUMN);
        // The id is not generated. The caller sets it, and the same id also keys this row's
        // options in FSMConfigData.
        this.tableDesc.setPkGenerated(false);
        // The column order must match the values appended in object2Row: OUTPUT_SEQ,
        // LAST_ACTIVITY, LAST_UPDATE, EVENT.
        this.tableDesc.addColumn(COLUMN_OUTPUT_SEQ);
        this.tableDesc.addColumn(COLUMN_LAST_ACTIVITY);
        this.tableDesc.addColumn(COLUMN_LAST_UPDATE);
        this.tableDesc.addColumn(COLUMN_EVENT);
    }

    /**
     * Find a record by its primary key.
     * 
     * @param key Primary key
     * @return Found SnFQueueStateFSMData, or null if not found.
     */
    public SnFQueueStateFSMData find(Long key) {
        SnFQueueStateFSMData snfQueueStateFsmData = null;

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, key));
        List<EntityIf> res = find(criteria, new ArrayList<Object>());
        if (res.size() == 1) {
            snfQueueStateFsmData = (SnFQueueStateFSMData) res.get(0);
            // Options are loaded only here. Entities obtained through other inherited finders
            // carry no SnFQueueOptions.
            findNestedElements(snfQueueStateFsmData);
        } else if (res.size() != 0) {
            throw new MultipleUniqueEntitiesException(SnFQueueStateFSMData.class.getName(),
                    PK_COLUMN + " [" + key + "]");
        }

        return snfQueueStateFsmData;
    }

    //---------------------------------------------------------------------------------------
    // Name: findNestedElements(SnFQueueStateFSMData data)                                  *
    // Description: Fetches all the details for this SnFQueueStateFSMData object from       *
    //     FSMConfigDataEM                  *
    // param data: SnFQueueStateFSMData record that needs to be updated.                                                    *
    // return: a void                                                                      *
    //---------------------------------------------------------------------------------------
    protected void findNestedElements(SnFQueueStateFSMData data) {
    	FSMConfigDataEM fsmConfigDataEM = ((FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class));
    	// The map name "SnFQueueOptions" must match the name persist writes under, or the options
    	// saved for this id are not found.
    	SnFQueueOptions snfQueueOptions = new SnFQueueOptions(fsmConfigDataEM.findMap(data.getId(), "SnFQueueOptions"));
    	data.setSnfQueueOptions(snfQueueOptions);
    }

    @Override
    public void persist(EntityIf entity) {
        // The row is written first, then the options are stored under the same id. If
        // getSnfQueueOptions() returns null, the second step throws after the row is already
        // written.
        super.persist(entity);
        SnFQueueStateFSMData data = (SnFQueueStateFSMData) entity;
        ((FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class)).persistMap(data.getSnfQueueOptions().getAll(), data.getId(),"SnFQueueOptions");      
    }
    
    //---------------------------------------------------------------------------------------
    // Name: remove(Long key)                                                               *
    // Description: removes the SnFQueueStateFSMData from the database if the key is not    *
    //     null. and associated details from FSMConfigData table.                           *
    // param key: key of the SnFQueueStateFSMData record that needs to be removed.          *
    // return: a void                                                                       *
    //---------------------------------------------------------------------------------------
    public void remove(Long key) {
        // A null key removes nothing, neither the row nor its config entries.
        if (key != null) {
        	// The FSMConfigData entries for this id are removed before the row itself.
        	removeNestedElements(key);
            Criteria criteria = createCriteria();
            criteria.addCriterion(Expressions.eq(PK_COLUMN, key));
            remove(criteria);
        }
    }

    //---------------------------------------------------------------------------------------
    // Name: removeNestedElements(Long id)                                                 *
    // Description: removes the associated elements from FSM Config Data                  *
    // param id: key of the SnFQueueStateFSMData record that needs to be removed.         *
    // return: a void                                                                       *
    //---------------------------------------------------------------------------------------
    protected void removeNestedElements(Long id){
        ((FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class)).removeForFSM(id);

    }

    
    /**
     * Remove SnFQueueStateFSMData records that match the SubselectExpression
     * 
     * @param expr SubselectExpression that selects the records to remove
     */
    public void remove(SubselectExpression expr) {
        // The FSMConfigData entries for the selected ids are removed before the rows, as in
        // remove(Long).
        ((FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class)).removeForFSM(expr);
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.in(PK_COLUMN, expr));

        remove(criteria);
    }

    /**
     * Translate a single row from the current ResultSet.
     * 
     * @param rs ResultSet object.
     * @return Transient Entity object.
     */
    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        SnFQueueStateFSMData snfQueueStateFsmData = new SnFQueueStateFSMData();
        snfQueueStateFsmData.setId(ResultSetUtil.getLong(rs, PK_COLUMN));
        // getInt returns 0 for an SQL NULL, so a missing sequence reads as 0.
        snfQueueStateFsmData.setSnFOutputSeq(rs.getInt(COLUMN_OUTPUT_SEQ));
        snfQueueStateFsmData.setLastActivityTime(rs.getTimestamp(COLUMN_LAST_ACTIVITY));
        snfQueueStateFsmData.setLastUpdateTime(rs.getTimestamp(COLUMN_LAST_UPDATE));
        // EVENT must not be NULL, or equals throws. Only "Y" maps to true.
        snfQueueStateFsmData.setShowEvent(rs.getString(COLUMN_EVENT).equals(EVENT_YES)?true:false);
        return snfQueueStateFsmData;
    }

    /**
     * Translate a single entity to a list of objects for INSERT/UPDATE 
     * operations.
     * 
     * @param values List of object values to be used for the the row.
     * @param entity Entity object containing values to save.
     */
    @Override
    protected void object2Row(List<Object> values, EntityIf entity) {
        SnFQueueStateFSMData snfQueueStateFsmData = (SnFQueueStateFSMData) entity;

        values.add(snfQueueStateFsmData.getSnFOutputSeq());
        values.add(snfQueueStateFsmData.getLastActivityTime());
        values.add(snfQueueStateFsmData.getLastUpdateTime());
        // The flag is written as "Y" or "N", matching the check in row2Object.
        values.add(snfQueueStateFsmData.isShowEvent()?EVENT_YES:EVENT_NO);
    }

}
