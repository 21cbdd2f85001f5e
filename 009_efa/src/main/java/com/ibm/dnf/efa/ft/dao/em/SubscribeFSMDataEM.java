package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity manager for a single subscribe FSM data.
 * 
 */
public class SubscribeFSMDataEM extends AbstractEntityManager {

    protected static final String TABLE_NAME = "DNFO_FSM_SUBSCRIBE";
    protected static final String PK_COLUMN = "id";
    protected static final String COLUMN_SNL_ID = "SNL_ID";
    protected static final String COLUMN_DELAY_TIME = "DELAY_TIME";
    protected static final String COLUMN_FT_SERVICE = "FT_SERVICE";

    /**
     * Constructor
     */
    public SubscribeFSMDataEM() {
        super(TABLE_NAME, SubscribeFSMData.class);
        this.tableDesc.setPkColumn(PK_COLUMN);
        // The id is not generated, so the caller must set it before persisting.
        this.tableDesc.setPkGenerated(false);
        // The column order must match object2Row: SNL_ID, DELAY_TIME, FT_SERVICE.
        this.tableDesc.addColumn(COLUMN_SNL_ID);
        this.tableDesc.addColumn(COLUMN_DELAY_TIME);
        this.tableDesc.addColumn(COLUMN_FT_SERVICE);
    }

    /**
     * Return all the subscribe FSM data rows.
     * 
     * @return Matching entity list.
     */
    public List<SubscribeFSMData> findAll() {
        return find(createCriteria(), new ArrayList<Object>());
    }

    /**
     * Return all the subscribe FSM data rows except
     * the row with the specified primary key.
     * 
     * @param pkToFilter Primary key of the row to exclude
     * @return Matching entity list.
     */
    public List<SubscribeFSMData> findAllExclState(Long pkToFilter) {
        Criteria criteria = createCriteria();
        // Returns every row except the one with the given key, for example the other subscribe
        // FSMs besides the current one.
        criteria.addCriterion(Expressions.ne(PK_COLUMN, pkToFilter));
        return find(criteria, new ArrayList<Object>());
    }

    /**
     * Find a record by its primary key.
     * 
     * @param key Primary key
     * @return Found SubscribeFSMData, or null if not found.
     */
    public SubscribeFSMData find(Long key) {
        SubscribeFSMData subscribeFSMData = null;

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, key));

        List<EntityIf> res = find(criteria, new ArrayList<Object>());
        if (res.size() == 1) {
            subscribeFSMData = (SubscribeFSMData) res.get(0);
        } else if (res.size() != 0) {
            throw new MultipleUniqueEntitiesException(SubscribeFSMData.class.getName(),
                    PK_COLUMN + " [" + key + "]");
        }

        return subscribeFSMData;
    }

    /**
     * Returns a list of subscribe FSM data rows for the specified snl_id.
     * @param snlId snl_id
     * @param lock Lock the rows if true.
     * @return Matching list of FSM entities.
     */
    public List<SubscribeFSMData> findBySnlId(String snlId, boolean lock) {
        Criteria criteria = createCriteria();
        // An snl_id may have several rows, one per FT service, so this returns a list rather than
        // a single entity.
        criteria.addCriterion(Expressions.eq(COLUMN_SNL_ID, snlId));
        if (lock) {
            criteria.addOption(new OptionLockExpression());
        }
        return find(criteria, new ArrayList<Object>());
    }
    
    
    /**
     * Returns the subscribe FSM data row of the snl_id, the first one when several FT services
     * have one, or null if there is none.
     * @param snlId snl_id
     * @return SubscribeFSMData
     */
    public SubscribeFSMData findBySnlId(String snlId) {
        List<SubscribeFSMData> rows = findBySnlId(snlId, false);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Return subscribe FSM data row with the specified snl_id and ft_service
     * @param snlId snl_id
     * @param ftServiceName FT service name
     * @param lock true if the row(s) should be locked for update
     * @return Matching FSM entity, or null if not found.
     */
    public SubscribeFSMData findBySnlIdAndFtService(String snlId, String ftServiceName, boolean lock) {
        Criteria criteria = createCriteria();
        // Both conditions apply together. The pair of snl_id and ft_service is treated as unique,
        // and a second match throws.
        criteria.addCriterion(Expressions.eq(COLUMN_SNL_ID, snlId));
        criteria.addCriterion(Expressions.eq(COLUMN_FT_SERVICE, ftServiceName));
        if (lock) {
        	// The lock option is added only on request. Without it the read takes no row lock.
        	criteria.addOption(new OptionLockExpression());
        }
        
        SubscribeFSMData subscribeFSMData = null;
        List<EntityIf> res = find(criteria, new ArrayList<Object>());
        if (res.size() == 1) {
        	subscribeFSMData = (SubscribeFSMData) res.get(0);
        } else if (res.size() != 0) {
        	throw new MultipleUniqueEntitiesException(SubscribeFSMData.class.getName(),
        			"snlId [" + snlId + "] ftServiceName [" + ftServiceName + "].");
        }

        return subscribeFSMData;        
    }

    /**
     * Returns subscribe FSM data row with the specified snl_id and ft_service
     * @param snlId snl_id
     * @param ftServiceName FT service name
     * @return SubscribeFSMData 
     */
    public SubscribeFSMData findBySnlIdAndFtService(String snlId, String ftServiceName) {
    	// This overload never locks the row.
    	return findBySnlIdAndFtService(snlId, ftServiceName, false);
    }

    
    /**
     * Delete a single subscribe FSM data row.
     * 
     * @param key Primary key
     */
    public void remove(Long key) {
        // A null key deletes nothing.
        if (key != null) {
            Criteria criteria = createCriteria();
            criteria.addCriterion(Expressions.eq(PK_COLUMN, key));
            remove(criteria);
        }
    }

    /**
     * Remove SubscribeFSMData records that match the SubselectExpression
     * 
     * @param expr SubselectExpression that selects the records to remove
     */
    public void remove(SubselectExpression expr) {
        Criteria criteria = createCriteria();
        // Deletes every row whose id is returned by the subselect. An empty subselect deletes
        // nothing.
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
        SubscribeFSMData subscribeFSMData = new SubscribeFSMData();
        subscribeFSMData.setId(ResultSetUtil.getLong(rs, PK_COLUMN));
        subscribeFSMData.setSnlId(rs.getString(COLUMN_SNL_ID));
        // getTimestamp returns null for an SQL NULL, so the delay time may be null.
        subscribeFSMData.setDelayTime(rs.getTimestamp(COLUMN_DELAY_TIME));
        subscribeFSMData.setFtServiceName(rs.getString(COLUMN_FT_SERVICE));
        return subscribeFSMData;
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
        SubscribeFSMData subscribeFSMData = (SubscribeFSMData) entity;

        values.add(subscribeFSMData.getSnlId());
        values.add(subscribeFSMData.getDelayTime());
        values.add(subscribeFSMData.getFtServiceName());
    }

}
