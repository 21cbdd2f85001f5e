package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.SMPGroupsData;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Delegate between Database and SMPGroupsData objects
 */
public class SMPGroupsEM extends AbstractEntityManager {
    //@formatter:off
    public static final String copyright = 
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
	//@formatter:on

	/*
	 * Database Table constants
	 */
	protected static final String TABLE_NAME             = "DNFO_SMPGROUPS";
	protected static final String PK_COLUMN              = "OSG_ID";
    protected static final String COLUMN_OU              = "OU";
    protected static final String COLUMN_SMP_GRP         = "SMP_GRP";
    protected static final String COLUMN_ACTIVE_MPOS     = "ACTIVE_MPOS";
    protected static final String COLUMN_SWITCH_UTS      = "SWITCH_UTS";
    protected static final String COLUMN_SET_UTS         = "SET_UTS";


    // constructor
    public SMPGroupsEM() {
        super(TABLE_NAME, SMPGroupsData.class);
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.addColumn(COLUMN_OU);
        tableDesc.addColumn(COLUMN_SMP_GRP);
        tableDesc.addColumn(COLUMN_ACTIVE_MPOS);
        tableDesc.addColumn(COLUMN_SWITCH_UTS);
        tableDesc.addColumn(COLUMN_SET_UTS);
    }
    
	
	
    /**
     * find an SMPGroups data object for a specified OU and SMP group
     * @param ou Owning Unit
     * @param smpGrp SMP group
     * @return SMPGroups data object found or null
     */
    public SMPGroupsData read(String ou, String smpGrp) {
        SMPGroupsData secDL = null;

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
        criteria.addCriterion(Expressions.eq(COLUMN_SMP_GRP, smpGrp));

        List<SMPGroupsData> data = find(criteria, new ArrayList<>());
        // If several rows match OU and group, the first one returned is used, and no ordering is
        // applied. Null means no row matched.
        if(data.size()>0) {
        	secDL = data.get(0);
        }
        return secDL;
    }
	

    
    /**
     * The Method findSMPGroups returns SMP group entries. To override the smpGrp
     * passing an % as parameter smpGrp will cause it to return all SMP group entries
     * for the specified OU
     * @param ou Owning Unit
     * @param smpGrp SMP group or % for all
     * @return SMP Groups data objects found
     */
    public List<SMPGroupsData> findSMPGroups(String ou, String smpGrp) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
        // Results are sorted by SMP group, with or without the group filter.
        criteria.addOrderBy(new OrderExpression(COLUMN_SMP_GRP));
        // Only the literal "%" skips the group filter. It is compared with equals, not used as a
        // LIKE pattern. A null smpGrp throws NullPointerException here.
        if (!smpGrp.equals("%")){
            criteria.addCriterion(Expressions.eq(COLUMN_SMP_GRP, smpGrp));
        }
        return find(criteria, new ArrayList<>());
    }
    
    
    
    /**
     * Removes an SMPGroup Entry for a spefified OU and SMP group
     * @param ou Owning Unit
     * @param smpGrp SMP group
     */
    public void removeSMPGroup(String ou, String smpGrp) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
        criteria.addCriterion(Expressions.eq(COLUMN_SMP_GRP, smpGrp));
        super.remove(criteria);
    }
	
	


    /**
     * store a given SMPGroupsData object
     * @param data SMPGroups data object to be stored
     *
     */
    public void store(SMPGroupsData data){
        persist(data);
    }

    

    /**
     * helper method to build a resultset array from a SMPGroups object. 
     * 
     * @param resultSet array used to store the row for which an SMPGroupsData object will be created.
     * @param entity Entity to be used as source for the resultset row
     */
    protected void object2Row(List<Object> resultSet, EntityIf entity) {
        SMPGroupsData data = (SMPGroupsData) entity;

        // Values follow the column order of the constructor. OSG_ID is not part of this list.
        resultSet.add(data.getOu());
        resultSet.add(data.getSmpGrp());
        resultSet.add(data.getActiveMPOS());
        resultSet.add(data.getSwitchUTS());
        resultSet.add(data.getSetUTS());

    }


    /**
     * helper method to build a SMPGroupsData object from a result set.
     * 
     * @param resultSet selected row
     * @return SMPGroupsData object for the selected row.
     */
    protected EntityIf row2Object(ResultSet resultSet) throws SQLException {
        SMPGroupsData data = new SMPGroupsData();
        

        data.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
        data.setOu(resultSet.getString(COLUMN_OU));
        data.setSmpGrp(resultSet.getString(COLUMN_SMP_GRP));
        data.setActiveMPOS(resultSet.getString(COLUMN_ACTIVE_MPOS));
        data.setSwitchUTS(resultSet.getTimestamp(COLUMN_SWITCH_UTS));
        data.setSetUTS(resultSet.getTimestamp(COLUMN_SET_UTS));
        

        return data;
    }
    
    
    
    
    /**
     * Creates or updates the row for OU and SMP group. With isSMPGroup true the given values
     * overwrite the stored ones; otherwise they only fill fields that are still empty. A null
     * timestamp argument never clears a stored time.
     */
    public void updateSagSwitchingTable(String ou, Timestamp switchUTS, Timestamp setUTS, boolean isSMPGroup, String activeMPOS, String smpGrp) {
    		
    	SMPGroupsData smpData = read(ou, smpGrp);
    	if (smpData == null ) {
    			smpData = new SMPGroupsData();
    		    smpData.setOu(ou);
    		    smpData.setSmpGrp(smpGrp);
    	}
    	
    	// A blank stored ACTIVE_MPOS always takes activeMPOS. A filled one is replaced only when
    	// isSMPGroup is true, even by null.
    	if (isSMPGroup || StringUtil.isBlank(smpData.getActiveMPOS())) {
    		smpData.setActiveMPOS(activeMPOS);
    	}
    	
    	// Example: the stored SWITCH_UTS is 10:00 and switchUTS is 11:00. With isSMPGroup false it
    	// stays 10:00; with true it becomes 11:00.
    	if (switchUTS == null) {
    		// do nothing
    	}
    	else if(isSMPGroup || smpData.getSwitchUTS() == null) {
    		smpData.setSwitchUTS(switchUTS);
    	}
    	
    	
    	// Without a setUTS, an empty SET_UTS takes switchUTS instead. That is still null when no
    	// switch time was passed either.
    	if (setUTS == null) {
    		if(smpData.getSetUTS() == null) {
        		smpData.setSetUTS(switchUTS);
        	}
    	}
    	else if(isSMPGroup || smpData.getSetUTS() == null) {
    		smpData.setSetUTS(setUTS);
    	}
    	
    	
    	// A newly created row and an existing row both go through the same store call.
    	store(smpData);
}
}
