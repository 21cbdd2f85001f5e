package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionLockExpression;
import com.ibm.dnf.efa.ft.dao.entity.SnFReplTimeData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity manager for the SnF Last Replication Time
 * Used to keep the last replication time per database id.
 * 
 */
public class SnFReplTimeEM extends AbstractEntityManager {

    // Table name.
    protected static final String TABLE_NAME = "DNFO_SNF_REPL_TIME";
    // Primary Key column
    protected static final String PK_COLUMN = "DB_ID";
    // Last replication time.
    protected static final String COLUMN_LAST_REPL_TIME = "LAST_REPL_TIME";
    // SysRec start time.
    protected static final String COLUMN_SYSREC_STARTTIME = "SYSREC_START_UTS";

    /**
     * Constructor
     */
    public SnFReplTimeEM() {
        super(TABLE_NAME, SnFReplTimeData.class);
        // The key is the string DB_ID supplied by the caller. No id is generated, so object2Row
        // never writes it.
        this.tableDesc.setPkColumn(PK_COLUMN);
        this.tableDesc.setPkGenerated(false);
        this.tableDesc.addColumn(COLUMN_LAST_REPL_TIME);
        this.tableDesc.addColumn(COLUMN_SYSREC_STARTTIME);
    }

    /**
     * Find a record by its primary key.
     * 
     * @param dbId Primary key
     * @param lock Lock the row for UPDATE if true.  Otherwise, don't lock
     * the row.
     * @return Found SnFReplTimeData, or null if not found.
     */
    public SnFReplTimeData find(String dbId, boolean lock) {
        SnFReplTimeData replTime = null;

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, dbId));
        if (lock) {
            // Without this option the read takes no row lock. With it, concurrent writers of the
            // same DB_ID row are held off for as long as the database keeps the lock.
            criteria.addOption(new OptionLockExpression());
        }

        List<EntityIf> res = find(criteria, new ArrayList<Object>());
        if (res.size() == 1) {
            replTime = (SnFReplTimeData) res.get(0);
        } else if (res.size() > 1) {
            throw new MultipleUniqueEntitiesException(SnFReplTimeData.class.getName(),
                    "db_id [" + dbId + "]");
        }

        return replTime;
    }

    /**
     * Find all the SnF replication time rows.
     * 
     * @param lock Lock the row for UPDATE if true.  Otherwise, don't lock
     * the row.
     * @return List of SnFReplTimeData entities, or empty list.
     */
    public List<SnFReplTimeData> findAll(boolean lock) {
        Criteria criteria = createCriteria();
        if (lock) {
            criteria.addOption(new OptionLockExpression());
        }
        return find(criteria, new ArrayList<Object>());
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
        SnFReplTimeData snfReplTime = (SnFReplTimeData) entity;

        // The order matches the constructor: LAST_REPL_TIME, then SYSREC_START_UTS.
        values.add(snfReplTime.getLastReplTime());
        values.add(snfReplTime.getSysRecStartTime());
    }

    /**
     * Translate a single row from the current ResultSet.
     * 
     * @param rs ResultSet object.
     * @return Transient Entity object.
     */
    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        SnFReplTimeData snfReplTime = new SnFReplTimeData();

        snfReplTime.setPk(rs.getString(PK_COLUMN));
        // LAST_REPL_TIME is carried as a String, while SYSREC_START_UTS is read as a Timestamp.
        snfReplTime.setLastReplTime(rs.getString(COLUMN_LAST_REPL_TIME));
        snfReplTime.setSysRecStartTime(rs.getTimestamp(COLUMN_SYSREC_STARTTIME));
        return snfReplTime;
    }

    /**
     * Delete associated SnFReplTime 
     * @param key dbId key
     */
    public void remove(String key) {
        // Because DB_ID is the key, this deletes at most one row. Unlike the Long-keyed removers,
        // no null check is made here.
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, key));
        remove(criteria);
    }

}
