package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionNoLockExpression;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity manager for the task schedule table. Each row holds a task ID and a scheduled time.
 */
public class TaskScheduleEM extends AbstractEntityManager {

    protected static final String TABLE_NAME = "DNFO_TASK_SCHED";
    protected static final String PK_COLUMN = "ID";
    protected static final String COLUMN_TASK_ID = "TASK_ID";
    protected static final String COLUMN_SCHED_TIME = "SCHED_TIME";

    /**
     * Create a new TaskScheduleEM.
     * 
     */
    public TaskScheduleEM() {
        super(TABLE_NAME, TaskSchedule.class);
        // The column order must match object2Row: TASK_ID, then SCHED_TIME.
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.addColumn(COLUMN_TASK_ID);
        tableDesc.addColumn(COLUMN_SCHED_TIME);
    }

    /**
     * Find a specific Task Schedule entry matching the primary key specified
     * 
     * @param key  Primary key value of entity
     * @return Object representing the specified entity if found;
     *         otherwise null
     */
    public EntityIf find(Long key) {
    	EntityIf entity = null;
    	
        // Create criteria based on primary key property
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, key));

        // Query criteria and return first entity if any found
        List<EntityIf> entities = find(criteria, new ArrayList<Object>());
    	// Unlike the other finders, several matches do not throw. The first row is returned.
    	if (entities.size() > 0) {
    		entity = (TaskSchedule)entities.get(0);
    	}
    	
        return entity;
    }

    /**
     * Find the Task Schedule entry for the specified task ID.
     * 
     * @param taskId  Table property corresponding to task ID for desired entity
     * @param lock    Flag determines if database records should be locked or not
     * @return Object representing the specified task schedule entity if found;
     *         otherwise null
     */
    public TaskSchedule findByTaskId(String taskId, boolean lock) {
    	TaskSchedule taskSchedule = null;
    	
        // Create criteria based on task ID property
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_TASK_ID, taskId));
        
        // Set the record lock flag based on input parameter
        if (lock) {
        	// When no lock is requested, an explicit no-lock option is added rather than no option
        	// at all.
        	criteria.addOption(new OptionLockExpression());
        } else {
        	criteria.addOption(new OptionNoLockExpression());
        }

        // Query criteria and return any entity found
        List<EntityIf> entities = find(criteria, new ArrayList<Object>());
    	// If several rows share the task ID, the first row returned is used. The criteria add no
    	// ordering, so which row that is depends on the database.
    	if (entities.size() > 0) {
    		taskSchedule = (TaskSchedule)entities.get(0);
    	}

    	return taskSchedule;
    }

    /**
     * Find all Task Schedule entries.
     * 
     * @return Entity list containing the result of the query to the persistent storage
     */
    public List<TaskSchedule> find() {
        return find(createCriteria(), new ArrayList<Object>());
    }

    /**
     * Convert a row from the database to a Task Schedule entity object.
     * 
     * @param rs  JDBC result set to be converted into persistent entity
     * @return Transient Task Schedule entity object
     */
    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        TaskSchedule entity = new TaskSchedule();

        entity.setId(ResultSetUtil.getLong(rs, PK_COLUMN));
        entity.setTaskId(rs.getString(COLUMN_TASK_ID));
        entity.setSchedTime(rs.getTimestamp(COLUMN_SCHED_TIME));

        return entity;
    }

    /**
     * Convert the Task Schedule properties of a transient entity to a list for
     * database insertion or updating.
     * 
     * @param values  Properties converted into a list which can be used for database record save
     * @param entity  Transient entity object that delivers property values as a list
     */
    @Override
    protected void object2Row(List<Object> values, EntityIf entity) {
        TaskSchedule ts = (TaskSchedule)entity;

        values.add(ts.getTaskId());
        values.add(ts.getSchedTime());
    }
    
    /**
     * Remove the Task Schedule entries for the specified task ID.
     * 
     * @param taskId  Task ID of the entries to remove
     */
    public void removeTaskScheduleByTaskId(String taskId) {
    	Criteria criteria = createCriteria();
    	criteria.addCriterion(Expressions.eq(COLUMN_TASK_ID, taskId));
    	// Removes every row for the task ID, not just the first one that findByTaskId would
    	// return.
    	super.remove(criteria);
    }
}
