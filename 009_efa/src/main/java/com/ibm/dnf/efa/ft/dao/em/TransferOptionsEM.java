/*
 * Stores and reads rows of DNFO_TRANSFER_OPT, one row per FSM, keyed by that FSM's id. The
 * constructor registers the key and sixteen option columns; object2Row writes entity values in
 * that same order, and row2Object reads them back by name. find, findForFsmList and both
 * removeForFSM overloads each build a Criteria with a single key condition and pass it to the
 * inherited find or remove.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.optionset.TransferOptions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This table handler class provides entity management for entities of the type TransferOptions.
 *
 */
public class TransferOptionsEM extends AbstractEntityManager {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Example Vendor Inc.\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Example Vendor Inc. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Example Vendor Inc.\n" +
		" */\n";

	protected static final String TABLE_NAME = "DNFO_TRANSFER_OPT";
	protected static final String PK_COLUMN = "id";
	protected static final String COLUMN_LOCAL_DN = "LOCAL_DN";
	protected static final String COLUMN_REMOTE_DN = "REMOTE_DN";
	protected static final String COLUMN_SERVICE = "SERVICE";
	protected static final String COLUMN_REQUEST_TYPE = "REQUEST_TYPE";
	protected static final String COLUMN_RECEIVE_OPTION_SET = "RECEIVE_OPTION_SET";
	protected static final String COLUMN_RECEIVE_OPTION_SET_GROUP = "RECEIV_OPT_SET_GRP";
	protected static final String COLUMN_SEND_OPTION_SET = "SEND_OPTION_SET";
	protected static final String COLUMN_DOWNLOAD_OPTION_SET = "DOWNLOAD_OPT_SET";
	protected static final String COLUMN_PROVIDE_OPTION_SET = "PROVIDE_OPTION_SET";
	protected static final String COLUMN_SAG_MP_OPTION_SET = "SAG_MP_OPTION_SET";
	protected static final String COLUMN_SAG_MP_OPTION_SET_GROUP = "SAG_MP_OPT_SET_GRP";
	protected static final String COLUMN_FILE_OPTION_SET = "FILE_OPTION_SET";
	protected static final String COLUMN_DEL_NOTIF_OPTION_SET = "DEL_NOTIF_OPT_SET";
	protected static final String COLUMN_MSG_SND_OPT_SET = "MSG_SND_OPT_SET";
	protected static final String COLUMN_MSG_RCV_OPT_SET = "MSG_RCV_OPT_SET";
	protected static final String COLUMN_MSG_RCV_OPT_GRP = "MSG_RCV_OPT_GRP";

	/**
	 * Constructor.
	 */
	public TransferOptionsEM() {
		super(TABLE_NAME, TransferOptions.class);

		tableDesc.setPkColumn(PK_COLUMN);
		// Keys are not generated by the database, so a caller must set the key before an insert.
		// findForFsmList looks rows up by FSM ids, so the key must equal the owning FSM's id.
		tableDesc.setPkGenerated(false);
    	// object2Row adds values in exactly this column order and leaves out the key, so adding,
    	// removing or reordering a column here needs the same change there.
    	tableDesc.addColumn(COLUMN_LOCAL_DN);
    	tableDesc.addColumn(COLUMN_REMOTE_DN);
    	tableDesc.addColumn(COLUMN_SERVICE);
    	tableDesc.addColumn(COLUMN_REQUEST_TYPE);
    	tableDesc.addColumn(COLUMN_RECEIVE_OPTION_SET);
    	tableDesc.addColumn(COLUMN_RECEIVE_OPTION_SET_GROUP);
    	tableDesc.addColumn(COLUMN_SEND_OPTION_SET);
    	tableDesc.addColumn(COLUMN_DOWNLOAD_OPTION_SET);
    	tableDesc.addColumn(COLUMN_PROVIDE_OPTION_SET);
    	tableDesc.addColumn(COLUMN_SAG_MP_OPTION_SET);
    	tableDesc.addColumn(COLUMN_SAG_MP_OPTION_SET_GROUP);
    	tableDesc.addColumn(COLUMN_FILE_OPTION_SET);
    	tableDesc.addColumn(COLUMN_DEL_NOTIF_OPTION_SET);
    	tableDesc.addColumn(COLUMN_MSG_SND_OPT_SET);
    	tableDesc.addColumn(COLUMN_MSG_RCV_OPT_SET);
    	tableDesc.addColumn(COLUMN_MSG_RCV_OPT_GRP);
	}

	/**
	 * Reads and returns the entity with the given id.
	 * @param id primary key
	 * @return the entity, or null if none exists
	 */
	public TransferOptions find(Long id) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(PK_COLUMN, id));

		List<TransferOptions> entities = find(criteria, new ArrayList<String>());

		// Returns the first match, or null when no row has that key; as the key is the primary
		// key, at most one row is expected.
		return entities.size() > 0 ? entities.get(0) : null;
	}

	/**
	 * Retrieves all entities that belong to the FSMs in the list.
	 *
	 * @param list a list of FSM entities
	 * @return entities for all FSM of the list
	 */
	public List<TransferOptions> findForFsmList(List<FSMState> list) {
		// Collects the id of each FSM, in list order, into one IN criterion. The query has no
		// ORDER BY, so the result order need not follow the input list. An FSM without an options
		// row simply has no entry in the result.
		List<Long> ids = new ArrayList<Long>(list.size());
		Iterator<FSMState> it = list.iterator();

		while(it.hasNext()) {
			ids.add(it.next().getId());
		}

		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.in(PK_COLUMN, ids));

		return find(criteria, new ArrayList<String>());
	}

	/**
	 * Removes the entity with the given primary key.
	 * @param id primary key
	 */
	public void removeForFSM(Long id) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(PK_COLUMN, id));

		// Deletes only the options row keyed by this FSM id; the FSM state row is left alone.
		remove(criteria);
	}

	/**
	 * Removes all entities in the given sub select.
	 *
	 * @param subSelect primary keys of entities to remove
	 */
	public void removeForFSM(SubselectExpression subSelect) {
		Criteria criteria = createCriteria();
		// The subselect is placed inside IN, so it must yield key values; every options row whose
		// key it returns is removed.
		criteria.addCriterion(Expressions.in(PK_COLUMN, subSelect));

		remove(criteria);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#row2Object(java.sql.ResultSet)
	 */
	@Override
	protected EntityIf row2Object(ResultSet rs) throws SQLException {
		TransferOptions o = new TransferOptions();

		// The key is read through ResultSetUtil.getLong; every option column is read as a plain
		// string.
		o.setPk(ResultSetUtil.getLong(rs, PK_COLUMN));
		o.setLocalDN(rs.getString(COLUMN_LOCAL_DN));
		o.setRemoteDN(rs.getString(COLUMN_REMOTE_DN));
		o.setService(rs.getString(COLUMN_SERVICE));
		o.setRequestType(rs.getString(COLUMN_REQUEST_TYPE));
		o.setFileReceiveOptionSet(rs.getString(COLUMN_RECEIVE_OPTION_SET));
		o.setFileReceiveOptionSetGroup(rs.getString(COLUMN_RECEIVE_OPTION_SET_GROUP));
		o.setFileSendOptionSet(rs.getString(COLUMN_SEND_OPTION_SET));
		o.setDownloadOptionSet(rs.getString(COLUMN_DOWNLOAD_OPTION_SET));
		o.setProvideOptionSet(rs.getString(COLUMN_PROVIDE_OPTION_SET));
		o.setSagMPOptionSet(rs.getString(COLUMN_SAG_MP_OPTION_SET));
		o.setSagMPOptionSetGroup(rs.getString(COLUMN_SAG_MP_OPTION_SET_GROUP));
		o.setFileOptionSet(rs.getString(COLUMN_FILE_OPTION_SET));
		o.setDelNotifOptionSet(rs.getString(COLUMN_DEL_NOTIF_OPTION_SET));
		o.setMsgSendOptionSet(rs.getString(COLUMN_MSG_SND_OPT_SET));
		o.setMsgReceiveOptionSet(rs.getString(COLUMN_MSG_RCV_OPT_SET));
		o.setMsgReceiveOptionSetGroup(rs.getString(COLUMN_MSG_RCV_OPT_GRP));

		return o;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#object2Row(java.util.List, com.ibm.dnf.efa.common.dao.entity.EntityIf)
	 */
	@Override
	protected void object2Row(List<Object> row, EntityIf entity) {
		// The cast assumes only TransferOptions entities reach this manager. The values follow the
		// constructor's column order, and the key is left out of the row.
		TransferOptions o = (TransferOptions) entity;

		row.add(o.getLocalDN());
		row.add(o.getRemoteDN());
		row.add(o.getService());
		row.add(o.getRequestType());
		row.add(o.getFileReceiveOptionSet());
		row.add(o.getFileReceiveOptionSetGroup());
		row.add(o.getFileSendOptionSet());
		row.add(o.getDownloadOptionSet());
		row.add(o.getProvideOptionSet());
		row.add(o.getSagMPOptionSet());
		row.add(o.getSagMPOptionSetGroup());
		row.add(o.getFileOptionSet());
		row.add(o.getDelNotifOptionSet());
		row.add(o.getMsgSendOptionSet());
		row.add(o.getMsgReceiveOptionSet());
		row.add(o.getMsgReceiveOptionSetGroup());
	}
}
