/*
 * Reads transfer listings by joining each FSM state row (alias FS) to its transfer options row
 * (alias TO) on the shared id column. The constructor registers the columns of both tables and the
 * join. setSchema keeps both table descriptions on the same schema. read turns an AdmListRequest
 * into filter, order and option expressions on a Criteria from createCriteria, then hands it to
 * the inherited find. row2Object builds an FSMState and a TransferOptions from the same joined row
 * and pairs them in a TransferData.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.TableDesc;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.JoinExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionFetchExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionNoLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.TransferData;
import com.ibm.dnf.efa.common.msg.adm.AdmListRequest;
import com.ibm.dnf.efa.common.optionset.TransferOptions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This table handler class provides entity management for entities of the type TransferData. 
 */
public class TransferDataEM extends AbstractEntityManager {

	public static final String copyright =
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
	
	// constants for DNFO_FSM_STATE table
	protected static final String TABLE1_NAME = "DNFO_FSM_STATE";
	protected static final String TABLE1_ALIAS = "FS";
	protected static final String TABLE1_PK_COLUMN = "id";
	protected static final String TABLE1_COLUMN_TYPE = "TYPE";
	protected static final String TABLE1_COLUMN_CONDITION = "CONDITION";
	protected static final String TABLE1_COLUMN_STATE = "STATE";
	protected static final String TABLE1_COLUMN_CANCEL_STATE = "CANCEL_STATE";
	protected static final String TABLE1_COLUMN_EXPIRE_STATE = "EXPIRE_STATE";
	protected static final String TABLE1_COLUMN_START_TIME = "START_TIME";
	protected static final String TABLE1_COLUMN_LAST_STATE_CHANGE = "LAST_STATE_CHANGE";
	protected static final String TABLE1_COLUMN_PARENT_FSM_ID = "PARENT_FSM_ID";
	protected static final String TABLE1_COLUMN_MSG_ID = "MSG_ID";
	protected static final String TABLE1_COLUMN_EXPIRE_TIME = "EXPIRE_TIME";
	protected static final String TABLE1_COLUMN_OU = "OU";
	protected static final String TABLE1_COLUMN_TRANSFER_REF = "TRANSFER_REF";
	protected static final String TABLE1_COLUMN_ABORT_REQUIRED = "ABORT_REQUIRED";
	protected static final String TABLE1_COLUMN_REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
	protected static final String TABLE1_COLUMN_REQUEST_CORREL_ID = "REQUEST_CORREL_ID";
	protected static final String TABLE1_COLUMN_APP_FILESIZE = "APP_FILESIZE";
	protected static final String TABLE1_COLUMN_RETRY_COUNT = "RETRY_COUNT";
	protected static final String TABLE1_COLUMN_LOGICAL_FILE_NAME = "LOGICAL_FILE_NAME";
	protected static final String TABLE1_COLUMN_OBJECT = "OBJECT";
	protected static final String TABLE1_COLUMN_MODE = "MODE";
	protected static final String TABLE1_COLUMN_NOTIF_CONDITION = "NOTIF_CONDITION";
	protected static final String TABLE1_COLUMN_NOTIF_STATE = "NOTIF_STATE";
	protected static final String TABLE1_COLUMN_FAILED_ATTEMPTS = "FAILED_ATTEMPTS";
	protected static final String TABLE1_COLUMN_CHANNEL_NAME = "CHANNEL_NAME";
	protected static final String TABLE1_COLUMN_INPUT_TIME = "SNF_INPUT_TIME";

	// constants for DNFO_TRANSFER_OPT table
	protected static final String TABLE2_NAME = "DNFO_TRANSFER_OPT";
	protected static final String TABLE2_ALIAS = "TO";
	protected static final String TABLE2_PK_COLUMN = "id";
	protected static final String TABLE2_COLUMN_LOCAL_DN = "LOCAL_DN";
	protected static final String TABLE2_COLUMN_REMOTE_DN = "REMOTE_DN";
	protected static final String TABLE2_COLUMN_SERVICE = "SERVICE";
	protected static final String TABLE2_COLUMN_REQUEST_TYPE = "REQUEST_TYPE";
	
	/**
	 * Passed as the escape character to the LIKE filters on logical file name and channel name;
	 * the MSG_ID LIKE filter is built without one.
	 */
	protected static final char ESCAPE_CHARACTER = '\\';
	
	protected TableDesc lhTableDesc;
	protected TableDesc rhTableDesc;
	protected JoinExpression joinExpr;

	/**
	 * Constructor.
	 */
	public TransferDataEM() {
		super(TABLE1_NAME, TransferData.class);
	
    	// The inherited tableDesc becomes the left side of the join, so the columns added here are
    	// the ones the base class selects for this entity; this relies on super having created
    	// tableDesc first.
    	lhTableDesc = this.tableDesc;
    	lhTableDesc.setAlias(TABLE1_ALIAS);
    	lhTableDesc.setPkColumn(TABLE1_PK_COLUMN);
    	lhTableDesc.addColumn(TABLE1_COLUMN_TYPE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_CONDITION);
    	lhTableDesc.addColumn(TABLE1_COLUMN_STATE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_CANCEL_STATE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_EXPIRE_STATE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_START_TIME);
    	lhTableDesc.addColumn(TABLE1_COLUMN_LAST_STATE_CHANGE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_PARENT_FSM_ID);
    	lhTableDesc.addColumn(TABLE1_COLUMN_MSG_ID);
    	lhTableDesc.addColumn(TABLE1_COLUMN_EXPIRE_TIME);
    	lhTableDesc.addColumn(TABLE1_COLUMN_OU);
    	lhTableDesc.addColumn(TABLE1_COLUMN_TRANSFER_REF);
    	lhTableDesc.addColumn(TABLE1_COLUMN_ABORT_REQUIRED);
    	lhTableDesc.addColumn(TABLE1_COLUMN_REQUEST_TIMEOUT);
    	lhTableDesc.addColumn(TABLE1_COLUMN_REQUEST_CORREL_ID);
    	lhTableDesc.addColumn(TABLE1_COLUMN_APP_FILESIZE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_LOGICAL_FILE_NAME);
    	lhTableDesc.addColumn(TABLE1_COLUMN_RETRY_COUNT);
    	lhTableDesc.addColumn(TABLE1_COLUMN_OBJECT);
    	lhTableDesc.addColumn(TABLE1_COLUMN_MODE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_CHANNEL_NAME);
    	lhTableDesc.addColumn(TABLE1_COLUMN_NOTIF_CONDITION);
    	lhTableDesc.addColumn(TABLE1_COLUMN_NOTIF_STATE);
    	lhTableDesc.addColumn(TABLE1_COLUMN_FAILED_ATTEMPTS);
    	lhTableDesc.addColumn(TABLE1_COLUMN_INPUT_TIME);

    	// The options table gets its own description with no key column registered, because the
    	// join names TO.id directly. row2Object reads these four columns by name from the joined
    	// row, and JDBC throws SQLException for an unknown column label, so they must stay in step
    	// with it.
    	rhTableDesc = new TableDesc(null, TABLE2_NAME);
    	rhTableDesc.setAlias(TABLE2_ALIAS);
    	rhTableDesc.addColumn(TABLE2_COLUMN_LOCAL_DN);
    	rhTableDesc.addColumn(TABLE2_COLUMN_REMOTE_DN);
    	rhTableDesc.addColumn(TABLE2_COLUMN_SERVICE);
    	rhTableDesc.addColumn(TABLE2_COLUMN_REQUEST_TYPE);
    	rhTableDesc.setAddColumns(true);

    	// LEFT OUTER JOIN on FS.id = TO.id keeps FSM rows that have no options row; for those the
    	// TO columns come back as SQL NULL and row2Object sets the options fields to null.
    	joinExpr = new JoinExpression("LEFT OUTER JOIN", "=", TABLE1_ALIAS, TABLE1_PK_COLUMN, TABLE2_ALIAS, TABLE2_PK_COLUMN);
	} 
	
	/**
	 * Sets the database schema.
	 * @param schema database schema
	 */
	@Override
	public void setSchema(String schema) {
		// Both descriptions are updated because lhTableDesc is the inherited tableDesc but
		// rhTableDesc is a separate object; without the second call the joined table would keep
		// the schema it was built with.
		lhTableDesc.setSchema(schema);
		rhTableDesc.setSchema(schema);
	}
	
    /**
     * Reads data from DNFO_FSM_STATE and DNFO_TRANSFER_OPT tables.
     * 
     * @param ou owning unit
     * @param request the request to the read method
     * @return the list of read entities
     */
	public List<TransferData> read(String ou, AdmListRequest request) {
		
		// create criteria based on SELECT from lhTableDesc and joining rhTableDesc using joinExpr
		Criteria criteria = createCriteria();
		
		// add search criterias
		if(ou != null) {
			// A null ou adds no owning-unit filter, so rows of every OU can match.
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_OU, ou));
		}
		
		// The request itself must not be null, since each check below dereferences it; every field
		// that is set adds one more criterion.
		if(request.getEfaRefStr() != null) {
			// The reference is lower-cased before the LIKE match, so the caller's case does not
			// matter on the request side.
			criteria.addCriterion(Expressions.like(TABLE1_COLUMN_MSG_ID, request.getEfaRefStr().toLowerCase()));
		}
		if(request.getTransferRef() != null) {
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_TRANSFER_REF, request.getTransferRef()));
		}
		if(request.getLogicalFilename() != null) {
			criteria.addCriterion(Expressions.like(TABLE1_COLUMN_LOGICAL_FILE_NAME, request.getLogicalFilename(), ESCAPE_CHARACTER));
		}
		if(request.getTransferState() != null) {
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_STATE, request.getTransferState()));
		}
		if(request.getTransferConditions() != null) {
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_CONDITION, request.getTransferConditions()));
		}
		if(request.getTransferScenarios() != null) {
			// Scenario, object and mode are upper-cased before the equality test, so a request
			// value typed in lower case still matches the upper-case text stored in these columns.
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_TYPE, request.getTransferScenarios().toUpperCase()));
		}
		if(request.getTransferObjects() != null) {
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_OBJECT, request.getTransferObjects().toUpperCase()));
		}
		if(request.getTransferModes() != null) {
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_MODE, request.getTransferModes().toUpperCase()));
		}
		if(request.getChannelName() != null) {
			criteria.addCriterion(Expressions.like(TABLE1_COLUMN_CHANNEL_NAME,  request.getChannelName(), ESCAPE_CHARACTER));
		}
		if(request.getStartTimeFrom() != null) {
			// Both time ranges use inclusive bounds (ge and le) and convert the request date to a
			// java.sql.Timestamp with the same millisecond value; either bound may be given alone
			// for an open range.
			criteria.addCriterion(Expressions.ge(TABLE1_COLUMN_START_TIME, new Timestamp(request.getStartTimeFrom().getTime())));
		}
		if(request.getStartTimeTo() != null) {
			criteria.addCriterion(Expressions.le(TABLE1_COLUMN_START_TIME, new Timestamp(request.getStartTimeTo().getTime())));
		}
		if(request.getLastUpdateFrom() != null) {
			criteria.addCriterion(Expressions.ge(TABLE1_COLUMN_LAST_STATE_CHANGE, new Timestamp(request.getLastUpdateFrom().getTime())));
		}
		if(request.getLastUpdateTo() != null) {
			criteria.addCriterion(Expressions.le(TABLE1_COLUMN_LAST_STATE_CHANGE, new Timestamp(request.getLastUpdateTo().getTime())));
		}
		// Query option 'i' drops the type restriction; otherwise the type is restricted to data transfers (default)
		// or, with query option 'a', to data transfers and auxiliary functions
		int queryOptionI = 0,queryOptionA = 0;
		// A null options string counts as neither option set, which leads to the default
		// transfers-only restriction below.
		if (request.getQueryOptions() != null) {
			queryOptionI = request.getQueryOptions().indexOf('i') >= 0?1:0;
			queryOptionA = request.getQueryOptions().indexOf('a') >= 0?1:0;
		}
		// 'i' wins over 'a': with options "ia", queryOptionI is 1 and no TYPE criterion is added
		// at all.
		if (queryOptionI == 0) {
			if (queryOptionA != 0) {
				Set<FSMTypeEnum> transferTypes = FSMTypeEnum.FSM_TRANSFER_TYPES;
				Set<FSMTypeEnum> auxFunctionTypes = FSMTypeEnum.FSM_AUX_FUNCTION_TYPES;
				// Capacity covers both sets. Values are added as toString() text because TYPE is
				// stored as text; row2Object reads it back the same way through FSMTypeEnum.value.
				ArrayList<Object> values = new ArrayList<Object>(auxFunctionTypes.size() + transferTypes.size());
				// Query will return transfers and auxiliary functions
				// > add all values from transfer type enum and from auxiliary function types
				Iterator<FSMTypeEnum> itValueT = transferTypes.iterator();
				while (itValueT.hasNext()) {
					values.add((itValueT.next()).toString());
				}
				Iterator<FSMTypeEnum> itValueSM = auxFunctionTypes.iterator();
				while (itValueSM.hasNext()) {
					values.add((itValueSM.next()).toString());
				}
				criteria.addCriterion(Expressions.in(TABLE1_COLUMN_TYPE, values));
			} else {
				Set<FSMTypeEnum> transferTypes = FSMTypeEnum.FSM_TRANSFER_TYPES;
				// Query will return transfers only - default operation
				ArrayList<Object> values = new ArrayList<Object>(transferTypes.size());
				// > add all values from transfer type enum
				Iterator<FSMTypeEnum> itValueT = transferTypes.iterator();
				while (itValueT.hasNext()) {
					values.add((itValueT.next()).toString());
				}
				criteria.addCriterion(Expressions.in(TABLE1_COLUMN_TYPE, values));
			}
		}
		if(request.getNotifCondition() != null) {
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_NOTIF_CONDITION, request.getNotifCondition()));
		}
		if(request.getNotifState() != null) {
			criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_NOTIF_STATE, request.getNotifState()));
		}
		if(request.getRemainingAttempts() != null) {
			// Only YES selects rows with at least one retry left (RETRY_COUNT >= 1); any other
			// value selects rows with RETRY_COUNT = 0.
			if(YesNoEnum.YES.equals(request.getRemainingAttempts())) {
				criteria.addCriterion(Expressions.ge(TABLE1_COLUMN_RETRY_COUNT, new Integer(1)));
			} else {
				criteria.addCriterion(Expressions.eq(TABLE1_COLUMN_RETRY_COUNT, new Integer(0)));
			}
		}
		// Zero or a negative count adds no filter; a count of 3 selects rows with FAILED_ATTEMPTS
		// >= 3.
		if(request.getFailedAttempts() > 0) {
			criteria.addCriterion(Expressions.ge(TABLE1_COLUMN_FAILED_ATTEMPTS, new Integer(request.getFailedAttempts())));
		}
		
		// add order by LAST_STATE_CHANGE DESC
		criteria.addOrderBy(new OrderExpression(TABLE1_COLUMN_LAST_STATE_CHANGE, "DESC"));
		
        // add options
        criteria.addOption(new OptionFetchExpression(request.getMaxEntries()));
        // With the DESC order on LAST_STATE_CHANGE and the fetch option built from
        // getMaxEntries(), the listing starts with the most recently changed transfers; the
        // no-lock option is added to every listing query.
        criteria.addOption(new OptionNoLockExpression());

		return find(criteria, new ArrayList<String>());
    }
	
	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#createCriteria()
	 */
	@Override
	protected Criteria createCriteria() {
		// Every criteria created by this class selects from FS joined to TO; read depends on this
		// to get the options columns into each row.
		return new Criteria(lhTableDesc, rhTableDesc, joinExpr);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#object2Row(java.util.List, com.ibm.dnf.efa.common.dao.entity.EntityIf)
	 */
	@Override
	protected void object2Row(List<Object> row, EntityIf entity) {

	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#row2Object(java.sql.ResultSet)
	 */
	@Override
	protected EntityIf row2Object(ResultSet rs) throws SQLException {
		// The state side uses ResultSetUtil helpers for numbers, enum text and binary data, and
		// plain getString or getTimestamp for the remaining columns.
		FSMState s = new FSMState();
		s.setId(ResultSetUtil.getLong(rs, TABLE1_PK_COLUMN));
		s.setType(FSMTypeEnum.value(ResultSetUtil.getString(rs, TABLE1_COLUMN_TYPE)));
		s.setCondition(FSMConditionEnum.value(ResultSetUtil.getString(rs, TABLE1_COLUMN_CONDITION)));
		s.setState(rs.getString(TABLE1_COLUMN_STATE));
		s.setCancelState(rs.getString(TABLE1_COLUMN_CANCEL_STATE));
		s.setExpireState(rs.getString(TABLE1_COLUMN_EXPIRE_STATE));
		s.setStartTime(rs.getTimestamp(TABLE1_COLUMN_START_TIME));
		s.setLastStateChange(rs.getTimestamp(TABLE1_COLUMN_LAST_STATE_CHANGE));
		s.setParentFsmID(ResultSetUtil.getLong(rs, TABLE1_COLUMN_PARENT_FSM_ID));
		// MSG_ID and REQUEST_CORREL_ID are read as binary data, not as strings.
		s.setMsgId(ResultSetUtil.getBinaryData(rs, TABLE1_COLUMN_MSG_ID));
		s.setExpireTime(rs.getTimestamp(TABLE1_COLUMN_EXPIRE_TIME));
		s.setOu(rs.getString(TABLE1_COLUMN_OU));
		s.setTransferRef(rs.getString(TABLE1_COLUMN_TRANSFER_REF));
		// ABORT_REQUIRED is stored as a number; any non-zero value means true, and SQL NULL reads
		// as 0 through getInt, so it gives false.
		s.setAbortRequired(rs.getInt(TABLE1_COLUMN_ABORT_REQUIRED) != 0);
		s.setRequestTimeout(rs.getTimestamp(TABLE1_COLUMN_REQUEST_TIMEOUT));
		s.setRequestCorrelId(ResultSetUtil.getBinaryData(rs, TABLE1_COLUMN_REQUEST_CORREL_ID));
		s.setAppFileSize(ResultSetUtil.getLong(rs, TABLE1_COLUMN_APP_FILESIZE));
		s.setLogicalFilename(rs.getString(TABLE1_COLUMN_LOGICAL_FILE_NAME));
		s.setRetryCount(ResultSetUtil.getInteger(rs, TABLE1_COLUMN_RETRY_COUNT));
		s.setObject(FSMObjectEnum.value(ResultSetUtil.getString(rs, TABLE1_COLUMN_OBJECT)));
		s.setMode(FSMModeEnum.value(ResultSetUtil.getString(rs, TABLE1_COLUMN_MODE)));
		s.setChannelName(rs.getString(TABLE1_COLUMN_CHANNEL_NAME));
		s.setNotifCondition(FSMConditionEnum.value(ResultSetUtil.getString(rs, TABLE1_COLUMN_NOTIF_CONDITION)));
		s.setNotifState(FSMNotifStateEnum.value(ResultSetUtil.getString(rs, TABLE1_COLUMN_NOTIF_STATE)));
		s.setFailedAttempts(ResultSetUtil.getInteger(rs, TABLE1_COLUMN_FAILED_ATTEMPTS));
		s.setSnFInputTime(rs.getString(TABLE1_COLUMN_INPUT_TIME));

		TransferOptions o = new TransferOptions();
		// The options id is copied from the FSM id rather than read from TO.id, so it is set even
		// when the outer join found no options row and the four options fields are null.
		o.setId(s.getId());
		o.setLocalDN(rs.getString(TABLE2_COLUMN_LOCAL_DN));
		o.setRemoteDN(rs.getString(TABLE2_COLUMN_REMOTE_DN));
		o.setService(rs.getString(TABLE2_COLUMN_SERVICE));
		o.setRequestType(rs.getString(TABLE2_COLUMN_REQUEST_TYPE));

		return new TransferData(s, o);
	}
}
