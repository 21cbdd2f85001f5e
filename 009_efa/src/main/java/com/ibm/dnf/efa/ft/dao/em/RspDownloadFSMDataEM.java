package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.TableDesc;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Delegate between Database and RspDownloadFSMData objects
 */
public class RspDownloadFSMDataEM extends ScenarioFSMDataEM {
    //@formatter:off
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
	//@formatter:on

	/*
	 * Database Table constants
	 */
	protected static final String TABLE_NAME               = "DNFO_FSM_RSPDL";
	protected static final String PK_COLUMN                = "id";
    protected static final String COLUMN_PROVDL_FSM_ID     = "PROVDL_FSM_ID";
    protected static final String COLUMN_PROVDL_MSG_ID     = "PROVDL_MSG_ID";
    protected static final String COLUMN_TRANSFER_INFO     = "TRANSFER_INFO";
    protected static final String COLUMN_TRANSFER_DESC     = "TRANSFER_DESC";
	protected static final String COLUMN_RMA_CHECKED       = "RMA_CHECKED";

    protected static final String RMA_AUTHORIZED           = "A";
    protected static final String RMA_NOT_AUTHORIZED       = "N";
    protected static final String RMA_TOUCHED              = "T";

    // constructor
    public RspDownloadFSMDataEM() {
        super(TABLE_NAME, RspDownloadFSMData.class);
        tableDesc.setPkColumn(PK_COLUMN);
        // The id is not generated for this table, so an entity must already carry its id when
        // persisted. The option maps are stored under that same id.
        tableDesc.setPkGenerated(false);
        // This class's own columns are registered first, then the three common scenario columns.
        tableDesc.addColumn(COLUMN_PROVDL_FSM_ID);
        tableDesc.addColumn(COLUMN_PROVDL_MSG_ID);
        tableDesc.addColumn(COLUMN_TRANSFER_INFO);
        tableDesc.addColumn(COLUMN_TRANSFER_DESC);
        tableDesc.addColumn(COLUMN_RMA_CHECKED);
        
        // This call stays last to match object2Row, which adds the superclass values after this
        // class's five.
        addColumns();
    }

    /**
     * find a RspDownloadFSMData instance.
     * 
     * @param id id to be looked for
     * @return RspDownloadFSMData, null if not found
     */
    public RspDownloadFSMData find(Long id) {
        RspDownloadFSMData provDLFSM;
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
        List<RspDownloadFSMData> data = find(criteria, new ArrayList<>());
        // Exactly one row also loads the option sets, no row gives null, and more than one row for
        // the id throws.
        if (data.size() == 1) {
            provDLFSM = data.get(0);
            findNestedElements(provDLFSM);
        }
        else if (data.size() == 0) {
            provDLFSM = null;
        }
        else {
            throw new MultipleUniqueEntitiesException(
                    RspDownloadFSMData.class.getName(), "id [" + id
                            + "]");
        }

        return provDLFSM;
    }

	/**
	 * find open DownloadFSMs which are in State ACCEPTED.
     * The parameter <code>lock</code> is used to set an  
     * transaction wide lock on ALL rows found. I.e. USE ONLY 
     * WITHIN TRANSACTIONS.
     * 
     * @param provDlFsmId id of corresponding provideDownloadFSM
     * @param lock hint for locking
     * @return number of ongoing downloadFSMs
     */
	public int findOngoingDownloads(Long provDlFsmId, boolean lock) {
        // The query works on clones, so adding the state table and the join does not change the
        // descriptors this manager and FSMStateEM keep for other queries.
        TableDesc table = (TableDesc) tableDesc.clone();

        // join with the super class table to read the STATE
        TableDesc stateTable = (TableDesc) ((FSMStateEM) emRegistry.getEm(FSMState.class)).getTableDesc().clone();

        Criteria criteria = new Criteria(table);
        criteria.addTable(stateTable);
        criteria.addCriterion(Expressions.eq(COLUMN_PROVDL_FSM_ID, provDlFsmId));
        criteria.addCriterion(Expressions.eq("STATE", FSMStateEnum.ACCEPTED.toString()));
        // Each download row is joined to its state row by the shared id, so only downloads whose
        // FSM state is ACCEPTED are counted.
        criteria.addCriterion(Expressions.eq(table.getAlias(), "id", stateTable.getAlias(), "id"));
        
        if ( lock ) {
            criteria.addOption(new OptionLockExpression());
        }
        
        List<RspDownloadFSMData> data = find(criteria, new ArrayList<>());

        // All matching rows are read just to count them. Zero means no ongoing download for that
        // provide FSM.
        return data.size();
	}
	
	protected void findNestedElements(RspDownloadFSMData entity) {
        FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
		// ProvideOptions is always set, even when no config entries exist for the id.
		entity.setProvideOptions( new ProvideOptions( fsmEM.findMap(entity.getId(), "ProvideOptions") ) );
		super.findNestedElements(entity);
	}

	public void persist(EntityIf entity) {
		// The base row is written first. The ProvideOptions map and the common option sets are
		// then stored under the same id.
		super.persist(entity);
		
		RspDownloadFSMData rspDL = (RspDownloadFSMData) entity;
		FSMConfigDataEM fsmEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
		
		ProvideOptions provOpt = rspDL.getProvideOptions();
		// Unlike the common option sets, ProvideOptions is written whenever it is present, without
		// an isPersistent check.
		if ( provOpt != null ) {
			fsmEM.persistMap(provOpt.getAll(), rspDL.getId(), "ProvideOptions");
		}
		super.persistNestedElements(rspDL);
	}

	public void remove(EntityIf entity) {
		// The primary key must be a Long. A null key makes the removal a no-op.
		remove((Long) entity.getPk());
	}

	/**
	 * Remove RspDownloadFSM object by id.
	 * @param id Id of RspDownloadFSM to be removed
	 */
	public void remove(Long id) {
        // Config entries stored under the id are removed before the row itself. A null id removes
        // nothing.
        if (id != null) {
    		removeNestedElements(id);
    		
        	Criteria criteria = createCriteria();
        	criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
        	remove(criteria);
        }
	}

	/**
	 * Remove RspDownloadFSM object using a subselect.
	 * @param selectExpr subselect returning the ids of the RspDownloadFSMs to be removed
	 */
	public void remove(SubselectExpression selectExpr) {
		// The same subselect is used twice: first for the config entries, then for the rows
		// themselves.
		removeNestedElements(selectExpr);
		
    	Criteria criteria = createCriteria();
    	criteria.addCriterion(Expressions.in(PK_COLUMN, selectExpr));
    	remove(criteria);
	}

	/**
	 * helper method to build a RspDownloadFSM object from a result set.
	 * 
	 * @param resultSet selected row
	 * @return RspDownloadFSM object for the selected row.
	 */
    protected EntityIf row2Object(ResultSet resultSet) throws SQLException {
        RspDownloadFSMData rspDLFSM = new RspDownloadFSMData();
        rspDLFSM.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
        rspDLFSM.setProvDLFsmId(ResultSetUtil.getLong(resultSet, COLUMN_PROVDL_FSM_ID));
        rspDLFSM.setProvDLMsgId(ResultSetUtil.getBinaryData(resultSet, COLUMN_PROVDL_MSG_ID));
        rspDLFSM.setTransferInfo(resultSet.getString(COLUMN_TRANSFER_INFO));
        // TRANSFER_DESC holds the text as UTF-8 bytes. A NULL column leaves the description unset.
        BinaryData data = ResultSetUtil.getBinaryData(resultSet, COLUMN_TRANSFER_DESC);
        if (data != null ) {
            rspDLFSM.setTransferDescription(StringUtil.decode("UTF-8", data.getData()));
        }
        String rmaChecked = resultSet.getString(COLUMN_RMA_CHECKED);
        
        // Only the codes A, N and T map to a value. NULL or any other stored code reads back as
        // null.
        if ( rmaChecked == null ) {
            rspDLFSM.setRmaChecked(null);
        }
        else if ( rmaChecked.equals(RMA_AUTHORIZED) ) {
            rspDLFSM.setRmaChecked(RspDownloadFSMData.RMA_AUTHORIZED);
        }
        else if ( rmaChecked.equals(RMA_NOT_AUTHORIZED) ) {
            rspDLFSM.setRmaChecked(RspDownloadFSMData.RMA_NOT_AUTHORIZED);
        }
        else if ( rmaChecked.equals(RMA_TOUCHED) ) {
            rspDLFSM.setRmaChecked(RspDownloadFSMData.RMA_TOUCHED);
        }
        else {
            rspDLFSM.setRmaChecked(null);
        }
        
        // The common scenario columns are filled on the same object.
        super.row2Object(rspDLFSM, resultSet);

        return rspDLFSM;
    }

    /**
     * helper method to build a resultset array from a RspDownloadFSM object. 
     * 
     * @param resultSet array used to store the row for which an RspDownloadFSM object will be created.
     * @param entity Entity to be used as source for the resultset row
     */
    protected void object2Row(List<Object> resultSet, EntityIf entity) {
        RspDownloadFSMData rspDLFSM = (RspDownloadFSMData) entity;
        resultSet.add(rspDLFSM.getProvDLFsmId());
        // Message id and description go to the database as raw bytes. The description is encoded
        // as UTF-8 to match row2Object.
        if (rspDLFSM.getProvDLMsgId() == null ) {
        	resultSet.add(null);
        }
        else {
        	resultSet.add(rspDLFSM.getProvDLMsgId().getData());
        }
        resultSet.add(rspDLFSM.getTransferInfo());
        if (rspDLFSM.getTransferDescription() != null ) {
            resultSet.add(StringUtil.encode("UTF-8", rspDLFSM.getTransferDescription()));
        }
        else {
        	resultSet.add(null);
        }
        
        if ( rspDLFSM.getRmaChecked() == null ) {
            resultSet.add(null);
        }
        else {
            // The value's toString() is stored as is. row2Object only recognises A, N and T, so
            // anything else reads back as null.
            resultSet.add(rspDLFSM.getRmaChecked().toString());
        }
        
    	// Superclass values come last, matching the column order set in the constructor.
    	super.object2Row(resultSet, rspDLFSM);
    }
}
