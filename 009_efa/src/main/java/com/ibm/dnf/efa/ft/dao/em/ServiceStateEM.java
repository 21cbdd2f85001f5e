package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entity manager for the Service State Table.
 * This table controls if services are active or inactive.
 * 
 */
public class ServiceStateEM extends AbstractEntityManager {

    // Table name.
    protected static final String TABLE_NAME = "DNFO_SVCSTATES";
    // Primary Key column
    protected static final String PK_COLUMN = "id";

    // Column for the OU
    protected static final String COLUMN_OU = "OU";
    
    // Column containing the service's active flag.
    protected static final String COLUMN_ACTIVE = "ACTIVE";
    // Value for active.
    protected static final String VALUE_ACTIVE = "T";
    // Value for inactive.
    protected static final String VALUE_INACTIVE = "F";

    // Column for the service's current system state.
    protected static final String COLUMN_STATE = "STATE";

    // Map from OU to service state booleans
    private Map<String, Boolean> serviceStateCache = new HashMap<String, Boolean>();
    // Map from OU to last cache update date
    private Map<String, Date> lastServiceStateUpdate = new HashMap<String, Date>();
    // Map from OU to boolean service state change
    private Map<String, Boolean> serviceStateChangeEvent = new HashMap<String, Boolean>();
    // Polling interval for updating the service state cache 
    private static final transient long POLLING_INTERVAL = 10000;
    
    /**
     * Constructor
     */
    public ServiceStateEM() {
        // The columns are registered in the same order that object2Row appends values: OU, ACTIVE,
        // STATE. Adding or reordering a column here needs the same change there. The id column is
        // not part of that list.
        super(TABLE_NAME, ServiceState.class);
        this.tableDesc.setPkColumn(PK_COLUMN);
        this.tableDesc.addColumn(COLUMN_OU);
        this.tableDesc.addColumn(COLUMN_ACTIVE);
        this.tableDesc.addColumn(COLUMN_STATE);
    }

    /**
     * Find a record by its primary key.
     * 
     * @param key Primary key
     * @return Found entity, or null if not found.
     */
    public EntityIf find(Long key) {
        ServiceState serviceState = null;

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, key));

        List<EntityIf> res = find(criteria, new ArrayList<Object>());
        // Zero rows gives null. More than one row for the key throws instead of picking one.
        if (res.size() == 1) {
            serviceState = (ServiceState) res.get(0);
        } else if (res.size() != 0) {
            throw new MultipleUniqueEntitiesException(ServiceState.class.getName(), PK_COLUMN + " [" + key + "]");
        }

        return serviceState;
    }

    /**
     * Find all the active service state rows.
     * 
     * @return List of ServiceState entities.  If no active rows are found then
     * an empty list is returned.
     */
    public List<ServiceState> findAllActive() {
    	Criteria criteria = createCriteria();
    	criteria.addCriterion(Expressions.eq(COLUMN_ACTIVE, VALUE_ACTIVE));
    	return find(criteria, new ArrayList<Object>());
    }
    
    /**
     * Find the service state row based on the OU.
     * @param ou OU value.
     * @return Entity with the specified OU value, or null if not found.
     */
    public ServiceState findByOu(String ou) {
    	ServiceState serviceState = null;
    	Criteria criteria = createCriteria();
    	criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
    	List<EntityIf> res = find(criteria, new ArrayList<Object>());
    	// OU is treated as unique. A second row with the same OU makes this lookup throw rather
    	// than return either row.
    	if (res.size() == 1) {
    		serviceState = (ServiceState) res.get(0);
    	} else if (res.size() != 0) {
    		throw new MultipleUniqueEntitiesException(ServiceState.class.getName(), COLUMN_OU + " [" + ou + "]");
    	}
    	return serviceState;
    }

    /**
     * Check the service state cache to see if this service has been 
     * stopped or not.
     * 
     * @param ou OU value
     * @return true if the service is stopped.
     */
    public synchronized boolean checkStopped(String ou) {

        // Both check methods are synchronized on this instance, and that lock guards the three
        // maps. The database read in findByOu therefore also runs while the lock is held.
        Date now = new Date();
        Date lastUpdate = lastServiceStateUpdate.get(ou);
        Boolean curState = serviceStateCache.get(ou);
        // An active cached state is trusted for up to POLLING_INTERVAL, which is 10000 ms, or 10
        // seconds. An inactive or unknown state is re-read from the table on every call. So a
        // service becoming active is seen on the next call, but a stop can go unseen for up to 10
        // seconds. For example, with an active state cached at 12:00:00.000, calls until
        // 12:00:10.000 use the cache.
        if (curState != Boolean.TRUE || // State value is not true
                lastUpdate == null ||   // Cache doesn't have a time yet
                now.getTime() - lastUpdate.getTime() > POLLING_INTERVAL) {
            // Either it's time to check the state or it is currently inactive.
            ServiceState serviceState = findByOu(ou);
            // A missing row is cached as inactive, so an unknown OU is reported as stopped.
            serviceStateCache.put(ou, serviceState!=null?serviceState.getActive():Boolean.FALSE);
            lastServiceStateUpdate.put(ou, now);
            // If whatever we believed was the state changes, then reset the
            // state change event.
            if (curState != serviceStateCache.get(ou)) {
                serviceStateChangeEvent.put(ou, false);
            }
        }

        // The cache always holds a value for ou here. Either curState was already TRUE, or the
        // refresh branch just stored one, so the unboxing cannot meet null.
        return !serviceStateCache.get(ou);
    }

    /**
     * Check whether a state change of the service still has to be signaled,
     * marking it as signaled.
     * 
     * @param ou OU value
     * @return true if the state change has not been signaled yet.
     */
    public synchronized boolean checkStateChangeToBeSignaled(String ou) {
        // A missing entry counts as not yet signaled. The first call for an OU returns true even
        // if checkStopped has never run. Afterwards it returns true again only after checkStopped
        // sees a state change.
        if (!Boolean.TRUE.equals(serviceStateChangeEvent.get(ou))) {
            // Flag hasn't been set, so set it
            serviceStateChangeEvent.put(ou, true);
            return true;
        }
        return false;
    }

    /**
     * Translate a single row from the current ResultSet.
     * 
     * @param rs ResultSet object.
     * @return Transient Entity object.
     */
    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        ServiceState serviceState = new ServiceState();

        serviceState.setId(ResultSetUtil.getLong(rs, PK_COLUMN));
        serviceState.setOu(rs.getString(COLUMN_OU));
        // ACTIVE must not be NULL, or equals throws. Any value other than "T" maps to inactive.
        serviceState.setActive((rs.getString(COLUMN_ACTIVE).equals(VALUE_ACTIVE)?true:false));
        serviceState.setState(rs.getString(COLUMN_STATE));
        return serviceState;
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
        ServiceState serviceState = (ServiceState) entity;

        values.add(serviceState.getOu());
        // The boolean is written back as "T" or "F", the only two values row2Object distinguishes.
        values.add(serviceState.getActive() ? VALUE_ACTIVE : VALUE_INACTIVE);
        values.add(serviceState.getState());
    }

}
