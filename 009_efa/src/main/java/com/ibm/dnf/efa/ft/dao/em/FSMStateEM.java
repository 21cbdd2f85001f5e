package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.TableDesc;
import com.ibm.dnf.efa.common.dao.sql.criteria.Composition;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.InExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.JoinExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.NotExistsExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionFetchExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionNoLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsg;
import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.FileSystemFSMData;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelStateFSMData;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SagFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Entity manager for DNFO_FSM_STATE rows mapped to FSMState. Finders that return a single FSM
 * return null when nothing matches and throw MultipleUniqueEntitiesException on more than one
 * match, unless stated otherwise. isLock adds a lock option to the query. Enum columns are written
 * with toString and read back through the enum's value method.
 */
public class FSMStateEM extends AbstractEntityManager {
	static final String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Example Vendor\n" + " *\n"
            + " * 5655-FIN\n" + " * 5724-D96\n"
			+ " *\n" + " * (C) Copyright Example Vendor " + "2002, 2011" + "\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Example Vendor.\n"
			+ " */\n";

	private static final String sourceClass = FSMStateEM.class.getName();

	private static final transient Logger logger = Logger.getLogger(sourceClass);

	protected static final String TABLE_NAME = "DNFO_FSM_STATE";
	protected static final String PK_COLUMN = "id";
	protected static final String COLUMN_TYPE = "TYPE";
	protected static final String COLUMN_CONDITION = "CONDITION";
	protected static final String COLUMN_STATE = "STATE";
	protected static final String COLUMN_CANCEL_STATE = "CANCEL_STATE";
	protected static final String COLUMN_EXPIRE_STATE = "EXPIRE_STATE";
	protected static final String COLUMN_START_TIME = "START_TIME";
	protected static final String COLUMN_LAST_STATE_CHANGE = "LAST_STATE_CHANGE";
	protected static final String COLUMN_PARENT_FSM_ID = "PARENT_FSM_ID";
	protected static final String COLUMN_MSG_ID = "MSG_ID";
	protected static final String COLUMN_EXPIRE_TIME = "EXPIRE_TIME";
	protected static final String COLUMN_OU = "OU";
	protected static final String COLUMN_TRANSFER_REF = "TRANSFER_REF"; //NOSONAR
	protected static final String COLUMN_ABORT_REQUIRED = "ABORT_REQUIRED";
	protected static final String COLUMN_REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
	protected static final String COLUMN_REQUEST_CORREL_ID = "REQUEST_CORREL_ID";
	protected static final String COLUMN_APP_FILESIZE = "APP_FILESIZE";
	protected static final String COLUMN_RETRY_COUNT = "RETRY_COUNT";
	protected static final String COLUMN_LOGICAL_FILE_NAME = "LOGICAL_FILE_NAME";
	protected static final String COLUMN_OBJECT = "OBJECT";
	protected static final String COLUMN_MODE = "MODE";
	protected static final String COLUMN_NOTIF_CONDITION = "NOTIF_CONDITION";
	protected static final String COLUMN_NOTIF_STATE = "NOTIF_STATE";
	protected static final String COLUMN_FAILED_ATTEMPTS = "FAILED_ATTEMPTS";
	protected static final String COLUMN_SWITCH_TIME = "SWITCH_TIME";
	protected static final String COLUMN_INITIAL_MPOS = "INITIAL_MPOS";
	protected static final String COLUMN_CURRENT_MPOS = "CURRENT_MPOS";
	protected static final String COLUMN_CHANNEL_NAME = "CHANNEL_NAME";
	protected static final String COLUMN_SNF_INPUT_TIME = "SNF_INPUT_TIME";
	protected static final String COLUMN_API_PENDING = "API_PENDING";
	protected static final String COLUMN_MQ_PRIORITY = "MQ_PRIORITY";
    protected static final String COLUMN_FT_SERVICE = "FT_SERVICE";

    // ESCAPE_CHARACTER ("\\") can be used for wildcard expressions "\\%" so as not to interpret '%' as wildcard.
    protected static final char ESCAPE_CHARACTER = '\\';

	/**
	 * Registers the primary key and the columns of DNFO_FSM_STATE. The addColumn order here fixes
	 * the value order expected by object2Row.
	 */
	public FSMStateEM() {
		super(TABLE_NAME, FSMState.class);

		// table description update
		tableDesc.setPkColumn(PK_COLUMN);
		tableDesc.addColumn(COLUMN_TYPE);
		tableDesc.addColumn(COLUMN_CONDITION);
		tableDesc.addColumn(COLUMN_STATE);
		tableDesc.addColumn(COLUMN_CANCEL_STATE);
		tableDesc.addColumn(COLUMN_EXPIRE_STATE);
		tableDesc.addColumn(COLUMN_START_TIME);
		tableDesc.addColumn(COLUMN_LAST_STATE_CHANGE);
		tableDesc.addColumn(COLUMN_PARENT_FSM_ID);
		tableDesc.addColumn(COLUMN_MSG_ID);
		tableDesc.addColumn(COLUMN_EXPIRE_TIME);
		tableDesc.addColumn(COLUMN_OU);
		tableDesc.addColumn(COLUMN_TRANSFER_REF);
		tableDesc.addColumn(COLUMN_ABORT_REQUIRED);
		tableDesc.addColumn(COLUMN_REQUEST_TIMEOUT);
		tableDesc.addColumn(COLUMN_REQUEST_CORREL_ID);
		tableDesc.addColumn(COLUMN_APP_FILESIZE);
		tableDesc.addColumn(COLUMN_LOGICAL_FILE_NAME);
		tableDesc.addColumn(COLUMN_RETRY_COUNT);
		tableDesc.addColumn(COLUMN_OBJECT);
		tableDesc.addColumn(COLUMN_MODE);
		tableDesc.addColumn(COLUMN_NOTIF_CONDITION);
		tableDesc.addColumn(COLUMN_NOTIF_STATE);
		tableDesc.addColumn(COLUMN_FAILED_ATTEMPTS);
		tableDesc.addColumn(COLUMN_SWITCH_TIME);
		tableDesc.addColumn(COLUMN_INITIAL_MPOS);
		tableDesc.addColumn(COLUMN_CURRENT_MPOS);
		tableDesc.addColumn(COLUMN_CHANNEL_NAME);
		tableDesc.addColumn(COLUMN_SNF_INPUT_TIME);
		tableDesc.addColumn(COLUMN_API_PENDING);
		tableDesc.addColumn(COLUMN_MQ_PRIORITY);
        tableDesc.addColumn(COLUMN_FT_SERVICE);
	}

	/**
	 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#row2Object(java.sql.ResultSet)
	 */
	@Override
	protected EntityIf row2Object(ResultSet rs) throws SQLException {
		FSMState entity = new FSMState();

		entity.setId(ResultSetUtil.getLong(rs, PK_COLUMN));
		entity.setType(FSMTypeEnum.value(ResultSetUtil.getString(rs, COLUMN_TYPE)));
		entity.setCondition(FSMConditionEnum.value(ResultSetUtil.getString(rs, COLUMN_CONDITION)));
		entity.setState(rs.getString(COLUMN_STATE));
		entity.setCancelState(rs.getString(COLUMN_CANCEL_STATE));
		entity.setExpireState(rs.getString(COLUMN_EXPIRE_STATE));
		entity.setStartTime(rs.getTimestamp(COLUMN_START_TIME));
		entity.setLastStateChange(rs.getTimestamp(COLUMN_LAST_STATE_CHANGE));
		entity.setParentFsmID(ResultSetUtil.getLong(rs, COLUMN_PARENT_FSM_ID));
		entity.setMsgId(ResultSetUtil.getBinaryData(rs, COLUMN_MSG_ID));
		entity.setExpireTime(rs.getTimestamp(COLUMN_EXPIRE_TIME));
		entity.setOu(rs.getString(COLUMN_OU));
		entity.setTransferRef(rs.getString(COLUMN_TRANSFER_REF));
		// Any non-zero value counts as abort required.
		entity.setAbortRequired(rs.getInt(COLUMN_ABORT_REQUIRED)!=0);
		entity.setRequestTimeout(rs.getTimestamp(COLUMN_REQUEST_TIMEOUT));
		entity.setRequestCorrelId(ResultSetUtil.getBinaryData(rs, COLUMN_REQUEST_CORREL_ID));
		entity.setAppFileSize(ResultSetUtil.getLong(rs, COLUMN_APP_FILESIZE));
		entity.setLogicalFilename(rs.getString(COLUMN_LOGICAL_FILE_NAME));
		entity.setRetryCount(ResultSetUtil.getInteger(rs, COLUMN_RETRY_COUNT));
		entity.setObject(FSMObjectEnum.value(ResultSetUtil.getString(rs, COLUMN_OBJECT)));
		entity.setMode(FSMModeEnum.value(ResultSetUtil.getString(rs, COLUMN_MODE)));
		entity.setNotifCondition(FSMConditionEnum.value(ResultSetUtil.getString(rs, COLUMN_NOTIF_CONDITION)));
		entity.setNotifState(FSMNotifStateEnum.value(ResultSetUtil.getString(rs, COLUMN_NOTIF_STATE)));
		entity.setFailedAttempts(ResultSetUtil.getInteger(rs, COLUMN_FAILED_ATTEMPTS));
		entity.setSwitchTime(rs.getTimestamp(COLUMN_SWITCH_TIME));
		entity.setCurrentSagMPOptionSet(rs.getString(COLUMN_CURRENT_MPOS));
		entity.setInitialSagMPOptionSet(rs.getString(COLUMN_INITIAL_MPOS));
		entity.setChannelName(rs.getString(COLUMN_CHANNEL_NAME));
		entity.setSnFInputTime(rs.getString(COLUMN_SNF_INPUT_TIME));
		// Only the exact value "Y" maps to true.
		entity.setApiPending(rs.getString(COLUMN_API_PENDING).equals("Y") ? Boolean.TRUE : Boolean.FALSE);
		entity.setMqPriority(ResultSetUtil.getInteger(rs, COLUMN_MQ_PRIORITY));
        entity.setFtService(rs.getString(COLUMN_FT_SERVICE));

        return entity;
	}

	/**
	 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#object2Row(com.ibm.dnf.efa.common.dao.entity.EntityIf)
	 */
	@Override
	protected void object2Row(List<Object> fieldValues, EntityIf entity) {
		FSMState anEntity = (FSMState) entity;

		// Values are added in the column order registered in the constructor, and the primary key
		// is not part of the list. A new column must be added at the same position in both places,
		// or values shift into the wrong columns.
		fieldValues.add(anEntity.getType().toString() );
		fieldValues.add(anEntity.getCondition().toString() );
		fieldValues.add(anEntity.getState() );
		fieldValues.add(anEntity.getCancelState() );
		fieldValues.add(anEntity.getExpireState() );
		fieldValues.add(anEntity.getStartTime() );
		fieldValues.add(anEntity.getLastStateChange() );
		fieldValues.add(anEntity.getParentFsmId() );
		// if there is no message identifier, null is inserted
		if (anEntity.getMsgId()==null) {
			fieldValues.add(null);
		} else {	
             // The message id is stored as the string form of the BinaryData, while the request
             // correlation id below is stored as raw bytes. Finders must compare each of them in
             // the same form.
             fieldValues.add( anEntity.getMsgId().toString() );
             logger.fine("Message Id:[" + anEntity.getMsgId().toString() + "]");
		}
		fieldValues.add(anEntity.getExpireTime() );
		fieldValues.add(anEntity.getOu() );
		fieldValues.add(anEntity.getTransferRef() );
		// Stored as a number and read back in row2Object as "not zero means true".
		fieldValues.add(anEntity.isAbortRequired() );
		fieldValues.add(anEntity.getRequestTimeout() );
		fieldValues.add( anEntity.getRequestCorrelId() == null ? null : anEntity.getRequestCorrelId().getData() );
		fieldValues.add(anEntity.getAppFileSize() );
		fieldValues.add(anEntity.getLogicalFilename() );
		fieldValues.add(anEntity.getRetryCount() );
		fieldValues.add(anEntity.getObject().toString() );
		fieldValues.add(anEntity.getMode().toString() );
		fieldValues.add(anEntity.getNotifCondition().toString() );
		fieldValues.add(anEntity.getNotifState().toString() );
		fieldValues.add(anEntity.getFailedAttempts() );
		fieldValues.add(anEntity.getSwitchTime() );
		fieldValues.add(anEntity.getInitialSagMPOptionSet() );
		fieldValues.add(anEntity.getCurrentSagMPOptionSet() );
		fieldValues.add(anEntity.getChannelName() );
		fieldValues.add(anEntity.getSnFInputTime() );
		// API_PENDING is stored as "Y" or "N"; both a null value and false are written as "N".
		fieldValues.add((anEntity.isApiPending()!=null&&anEntity.isApiPending().booleanValue()) ? "Y":"N");
		fieldValues.add(anEntity.getMqPriority());
		fieldValues.add(anEntity.getFtService());
	}

	/**
	 * Find entity by primary key
	 */
	public FSMState find(Long aId, boolean isLock) {
		FSMState ret = null;

		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(PK_COLUMN, aId));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		// The primary key should be unique, so more than one row is reported as an error instead
		// of one being picked.
		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same primary key

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"id [" + aId + "]"));
		} else {
			// nothing is done here
		}

		return ret;
	}

	/**
	 * Finds FSMS which qualify for recovery based on the specified message ID.
	 */
	public List<FSMState> findRecoverableFSMs(String msgId) {
		// MSG_ID is matched with LIKE, so msgId may contain pattern characters. Only top-level
		// FSMs qualify.
		Criteria criteria = createCriteria();
		// MSG_ID LIKE msgId
		criteria.addCriterion(Expressions.like(COLUMN_MSG_ID, msgId));
		// PARENT_FSM_ID == null;
        criteria.addCriterion(Expressions.isNull(COLUMN_PARENT_FSM_ID));

		// An FSM is recoverable when either its transfer condition or its notification condition
		// is IN_ERROR.
		Composition or1 = Expressions.or();
        or1.add(Expressions.eq(COLUMN_CONDITION, FSMConditionEnum.IN_ERROR.toString()));
        or1.add(Expressions.eq(COLUMN_NOTIF_CONDITION, FSMConditionEnum.IN_ERROR.toString()));

		criteria.addCriterion(or1);

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Looks for a scenario FSM entity with the specified message ID.
	 */

	public FSMState findScenarioFSMByMsgId(String msgId, boolean isLock) {
		return findScenarioFSMByMsgId(msgId, null, isLock);
	}

	/**
	 * Looks for a scenario FSM object with the specified message ID. The found FSM object may be an organizational unit
	 * that matches the specified ou parameter. If the ou parameter is null, the OU is ignored. If the Scenario is requested
	 * to be locked, than that can be done by setting isLock = true, if isLock is false no Lock will be placed on the
	 * Scenario.
	 */
	public FSMState findScenarioFSMByMsgId(String msgId, String ou, boolean isLock) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_MSG_ID, msgId));
        // A scenario FSM is one without a parent, so child FSMs with the same message id are not
        // counted toward uniqueness.
        criteria.addCriterion(Expressions.isNull(COLUMN_PARENT_FSM_ID));
		if (ou != null) {
			criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		}
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		FSMState ret = null;
		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same MSG_ID
			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"msgId [" + msgId + "]"));
		} else {
			// nothing is done here
		}

		return ret;
	}

	/**
	 * Returns the number of FSM's that are currently registered for the given message id.
	 */
	public int countScenarioFSMByMsgId(String msgId) {
		Criteria criteria = createCriteria();
		// Counts every FSM with the message id, child FSMs included, since there is no parent
		// filter.
		criteria.addCriterion(Expressions.eq(COLUMN_MSG_ID, msgId));
        return count(criteria);
	}

	/**
	 * Returns the number of scenario FSM's for the input channel and the state.
	 */
	public int countScenarioFSMByInputChannel(String inputChannelName, String state) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_CHANNEL_NAME, inputChannelName));
		criteria.addCriterion(Expressions.eq(COLUMN_STATE, state));
		return count(criteria);
	}

	/**
	 * Finds all FSM states whose condition or notification condition is the specified condition. The
	 * found object may be an organizational unit that matches the specified ou parameter. If the ou parameter is null,
	 * then the OU is ignored.
	 */
	public List<FSMState> findScenarioFSMsByCondition(FSMConditionEnum condition, String ou, Long afterID,
			Integer fetchSize, boolean isLock) {
		Criteria criteria = createCriteria();
		Composition comp = Expressions.or();
		comp.add(Expressions.eq(COLUMN_CONDITION, condition.toString()));
		comp.add(Expressions.eq(COLUMN_NOTIF_CONDITION, condition.toString()));
		criteria.addCriterion(comp);
		if (ou != null) {
			criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		}
		// Paging by id. afterID is exclusive, so the caller passes the last id of the previous
		// page, and the ORDER BY on id below keeps pages disjoint. A null fetchSize means no
		// limit.
		if (afterID != null) {
			criteria.addCriterion(Expressions.gt(PK_COLUMN, afterID));
		}
		criteria.addOrderBy(new OrderExpression(PK_COLUMN));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}
		if (fetchSize != null) {
			criteria.addOption(new OptionFetchExpression(fetchSize.intValue()));
		}

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Looks for all scenario FSM in condition running/in error/stopped/ wait for sag whose time-out is sooner than the
	 * given expire time and whose cancel state is null. The found object may be an organizational unit that matches the
	 * specified ou parameter. If the ou parameter is null, the OU is ignored.
	 */
	public List<FSMState> findExpiredNonCancelledScenarioFSMs(Timestamp expireTime, String ou, int fetchSize,
			boolean isLock) {
		Criteria criteria = createCriteria();
		List<String> conditions = new ArrayList<String>(3);
		conditions.add(FSMConditionEnum.RUNNING.toString());
		conditions.add(FSMConditionEnum.IN_ERROR.toString());
		conditions.add(FSMConditionEnum.STOPPED.toString());
		conditions.add(FSMConditionEnum.WAIT_FOR_SAG.toString());
		criteria.addCriterion(Expressions.in(COLUMN_CONDITION, conditions));
		// The expire time bound is inclusive: an FSM expiring exactly at expireTime is found.
		criteria.addCriterion(Expressions.le(COLUMN_EXPIRE_TIME, expireTime));
		criteria.addCriterion(Expressions.isNull(COLUMN_CANCEL_STATE));
		if (ou != null) {
			criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		}
		criteria.addOption(new OptionFetchExpression(fetchSize));

		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Looks for scenario FSMs in condition running and state marked for deletion.
	 */
	public List<FSMState> findRunningMarkedForDeletionScenarioFSMs(String ou, boolean isLock) {
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_CONDITION, FSMConditionEnum.RUNNING.toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_STATE, FSMStateEnum.MARKED_FOR_DELETION.toString()));
		if (ou != null) {
			criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		}
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		return find(criteria, new ArrayList<FSMState>());
	}

    /**
     * Looks for scenario FSMs based on the FSM.REQUEST_TIMEOUT entity attribute. The found object may be an
     * organizational unit that matches the specified ou parameter. If the ou parameter is null, the OU is ignored.
     */
    public List<FSMState> findTimedOutScenarioFSMs(List<FSMState> list, Timestamp timestamp, String ou, int fetchSize,
                    boolean isLock) {
        Criteria criteria = createCriteria();

        // REQUEST_TIMEOUT <= tstamp
        criteria.addCriterion(Expressions.le(COLUMN_REQUEST_TIMEOUT, timestamp));

        // ORDER BY START_TIME ASC
        criteria.addOrderBy(new OrderExpression(COLUMN_START_TIME));

        if (ou != null) {
            // OU == aOu for these criteria
            criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
        }

        // at most fetchSize entities are fetched
        criteria.addOption(new OptionFetchExpression(fetchSize));

        if (isLock) {
            criteria.addOption(new OptionLockExpression());
        }

        // Results are appended to the caller's list and returned, oldest start time first. The
        // timeout bound is inclusive.
        return find(criteria, list);
    }

	/**
	 * Finds the FSM entity with the given message id and FSM type.
	 */
	public FSMState findByMsgIdFsmType(BinaryData msgId, FSMTypeEnum aType, boolean isLock) {
		FSMState ret = null;

		Criteria criteria = createCriteria();
		// Compared as the string form, matching how object2Row writes MSG_ID.
		criteria.addCriterion(Expressions.eq(COLUMN_MSG_ID, msgId.toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, aType.toString()));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same message id and type

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"msgId [" + msgId + "]"));
		} else {
			// nothing is done here
		}

		return ret;
	}

	public FSMState findByParentId(Long parentId, FSMTypeEnum fsmType, boolean isLock) {
		FSMState ret = null;

		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_PARENT_FSM_ID, parentId));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, fsmType.toString()));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same parentID

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"id [" + parentId + "], fsmType [" + fsmType + "]"));
		} else {
			// nothing is done here
		}

		return ret;
	}

	public List<FSMState> findAllChilds(Long parentId) {
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_PARENT_FSM_ID, parentId));

		return find(criteria, new ArrayList<FSMState>());
	}

	public FSMState findByTransferRef(String transferRef, FSMTypeEnum fsmType, boolean isLock) {
		FSMState ret = null;

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, fsmType.toString()));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same transfer reference

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"transferRef [" + transferRef + "]"));
		} else {
			// nothing is done here
		}

		return ret;
	}

	/**
	 * Searches for the FSM entity (instance) with the given transfer reference whose type is (or, if typesIn is false,
	 * is not) one of the given types.
	 */
	public FSMState findByTransferRefMultiTypes(String transferRef, List<String> fsmTypes, boolean typesIn, boolean isLock) {
		FSMState ret = null;

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		if (typesIn) {
			criteria.addCriterion(Expressions.in(COLUMN_TYPE, fsmTypes));
		} else {
			// With typesIn false, the FSM's type must be none of the given types.
			criteria.addCriterion(Expressions.not(Expressions.in(COLUMN_TYPE, fsmTypes)));
		}
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same transfer reference

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"transferRef [" + transferRef + "]"));
		} else {
			// nothing is done here
		}

		return ret;
	}

	/**
	 * Searches for the FSM entity (instance) with the given transfer reference and given types. If there is more than
	 * one, an exception is thrown.
	 */
	public FSMState findByTransferRefMultiTypes(String transferRef, List<String> fsmTypes, boolean isLock) {
		return findByTransferRefMultiTypes(transferRef, fsmTypes, true, isLock);
	}

	/**
	 * Searches for the FSM entity (instance) with the given transfer reference.
	 * 
	 * If there is more than one and no result list is given, an exception is thrown.
	 * 
	 * Additionally, all found entries are collected to the given list, if the list is not null; the first one is
	 * returned.
	 */
	public FSMState addAllByTransferRef(String transferRef, FSMStoryEnum fsmStory, boolean isLock,
			List<FSMState> result) {
		FSMState ret = null;

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		if (res.size() == 0) {
			ret = null;
		} else {
			// Without a result list the lookup is strict and more than one match throws. With a
			// list, all matches are collected and the first one is returned. No order is
			// requested, so the database decides which entry comes first.
			if (result == null) {
				if (res.size() == 1) {
					ret = res.get(0);
				} else {
					throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(
							res, "transferRef [" + transferRef + "]"));
				}
			} else {
				ret = res.get(0);
				for (FSMState entry : res) {
					result.add(entry);
				}
			}
		}

		return ret;

	}

	/**
	 * Searches for the FSM entity (instance) with the given transfer reference.
	 * 
	 * If there is more than one, an exception is thrown.
	 */
	public FSMState findByTransferRef(String transferRef, FSMStoryEnum fsmStory, boolean isLock) {
		return addAllByTransferRef(transferRef, fsmStory, isLock, null);
	}

	/**
	 * Same as methods _findByTransferRefExclConditionNState, but only returns true if at least one FSM instance
	 * satisfies the conditions. (Avoids the transferring of all this information to the application layer.)
	 */
	public boolean existByTransferRefExclConditionNState(String transferRef, FSMStoryEnum fsmStory,
			FSMConditionEnum condition, FSMStateEnum state) {
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));

		Composition composition = Expressions.and();
		composition.add(Expressions.eq(COLUMN_CONDITION, condition.toString()));
		composition.add(Expressions.eq(COLUMN_STATE, state.toString()));

		// Excludes only rows where the condition and the state both match. A row with the same
		// condition in a different state still counts.
		criteria.addCriterion(Expressions.not(composition));

		return exists(criteria);
	}

	/**
	 * Returns true if at least one FSM instance with the given transfer reference and story exists.
	 */
	public boolean existByTransferRef(String transferRef, FSMStoryEnum fsmStory) {
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));

		return exists(criteria);
	}

	/**
	 * Same as methods existByTransferRefExclConditionNState but with two negative conditions.
	 */
	public boolean existByTransferRefExclConditionsNState(String transferRef, FSMStoryEnum fsmStory,
			FSMConditionEnum condition, FSMStateEnum state, FSMConditionEnum condition2, FSMStateEnum state2) {
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));

		Composition composition = Expressions.and();
		composition.add(Expressions.eq(COLUMN_CONDITION, condition.toString()));
		composition.add(Expressions.eq(COLUMN_STATE, state.toString()));

		criteria.addCriterion(Expressions.not(composition));

		Composition composition2 = Expressions.and();
		composition2.add(Expressions.eq(COLUMN_CONDITION, condition2.toString()));
		composition2.add(Expressions.eq(COLUMN_STATE, state2.toString()));

		criteria.addCriterion(Expressions.not(composition2));

		return exists(criteria);
	}

	/**
	 * Same as method findByTransferRef but with a negative condition. If more than one FSM is found, the one with
	 * the most recent last state change is returned.
	 */
	public FSMState _findByTransferRefExclConditionNState(String transferRef, FSMStoryEnum fsmStory,
			FSMConditionEnum condition, FSMStateEnum state, boolean isLock) {
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));

		Composition composition = Expressions.and();
		composition.add(Expressions.eq(COLUMN_CONDITION, condition.toString()));
		composition.add(Expressions.eq(COLUMN_STATE, state.toString()));

		criteria.addCriterion(Expressions.not(composition));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		FSMState ret = null;
		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() == 0) {
			; // ret = null;
		} else {
			// More than one FSM in found. The newest should be chosen.
			logger
					.warning("More than one FSM state found but at most one expected. Continue "
							+ "with the FSM state that has the most recent last-state-change time.");
			// Starts from the first row and keeps the entry with the latest last state change.
			// Because after() is strict, the earlier entry in result order wins a tie. Every
			// candidate needs a non-null last state change here.
			Iterator<FSMState> it = res.iterator();
			ret = it.next();
			for (; it.hasNext();) {
				FSMState candidate = it.next();
				if (candidate.getLastStateChange().after(ret.getLastStateChange())) {
					ret = candidate;
				}
			}
		}
		return ret;
	}

	/**
	 * Same as method findByTransferRef but with two negative conditions.
	 * 
	 * @returns null, if nothing was found; an FSM state, if exactly one entry was found; otherwise the FSM state
	 *          with the most recent last state change
	 */
	public FSMState findByTransferRefExclConditionsNState(String transferRef, FSMStoryEnum fsmStory,
			FSMConditionEnum condition, FSMStateEnum state, FSMConditionEnum condition2, FSMStateEnum state2,
			boolean isLock) {
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));

		Composition composition = Expressions.and();
		composition.add(Expressions.eq(COLUMN_CONDITION, condition.toString()));
		composition.add(Expressions.eq(COLUMN_STATE, state.toString()));

		criteria.addCriterion(Expressions.not(composition));

		Composition composition2 = Expressions.and();
		composition2.add(Expressions.eq(COLUMN_CONDITION, condition2.toString()));
		composition2.add(Expressions.eq(COLUMN_STATE, state2.toString()));

		criteria.addCriterion(Expressions.not(composition2));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		FSMState ret = null;
		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() == 0) {
			; // ret = null;
		} else {
			// More than one FSM in found. The newest should be chosen.
			logger
					.warning("More than one FSM state found but at most one expected. Continue "
							+ "with the FSM state that has the most recent last-state-change time.");
			// Same choice as in _findByTransferRefExclConditionNState: the latest last state
			// change wins, the first entry wins a tie, and every candidate needs a non-null time.
			Iterator<FSMState> it = res.iterator();
			ret = it.next();
			for (; it.hasNext();) {
				FSMState candidate = it.next();
				if (candidate.getLastStateChange().after(ret.getLastStateChange())) {
					ret = candidate;
				}
			}
		}
		return ret;
	}

	/**
	 * Searches for any FSM entity (instance) except the one with the given id, with the given transfer reference.
	 */
	public FSMState findByTransferRefExclFsmId(String transferRef, Long fsmId, FSMStoryEnum fsmStory, boolean isLock) {
		FSMState ret = null;

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));
		criteria.addCriterion(Expressions.ne(PK_COLUMN, fsmId));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same transfer reference

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"transferRef [" + transferRef + "]"));
		} else {
			// nothing is done here
		}

		return ret;
	}

	/**
	 * Searches for the oldest FSM entity (instance) for the given criteria. of FSMStoryEnum, except the one with the
	 * given id. There can be at most one.
	 */
	public FSMState findByOldestTransferRefExclStateAndFsmId(String transferRef, Long fsmId, FSMStoryEnum fsmStory,
			FSMConditionEnum condition, FSMStateEnum state, boolean isLock) {

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));
		criteria.addCriterion(Expressions.ne(PK_COLUMN, fsmId));

		Composition composition = Expressions.and();
		composition.add(Expressions.eq(COLUMN_CONDITION, condition.toString()));
		composition.add(Expressions.eq(COLUMN_STATE, state.toString()));

		criteria.addCriterion(Expressions.not(composition));
		// Oldest by start time. The fetch limit of 1 is what makes the result "at most one", even
		// when several rows match.
		criteria.addOrderBy(new OrderExpression(COLUMN_START_TIME));
		criteria.addOption(new OptionFetchExpression(1));

		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());
		return (res.size() > 0) ? res.get(0) : null;
	}

	/**
	 * Searches for the parent FSM entity of the given child FSM entity. This can be set explicitly via setParentFsm or
	 * looked up via referencing parent FSM id.
	 */
	public FSMState findParentFSM(FSMState childFSM) {
		// The parent is loaded without a lock and cached on the child, so later calls return the
		// cached object without reading the row again.
		if (childFSM.getParentFsm() == null) {
			childFSM.setParentFsm(find(childFSM.getParentFsmId(), false));
		}

		return childFSM.getParentFsm();
	}

	/**
	 * Returns the FSMState with the given type, state and logicalFileName whose transfer options match the given
	 * localDN, remoteDN, serviceName and objectType (or the wildcard), if exactly one such FSMState exists. Otherwise
	 * null; if more than one exists, an exception is thrown.
	 */
	public FSMState findByTransferOpts(FSMTypeEnum fsmType, String logicalName, String localDN, String remoteDN,
			String serviceName, String objectType, String stateCondition) {

		FSMState res = null;

		// The queries work on copies of both table descriptions, so adding a joined table does not
		// change the descriptors held by this and the transfer options entity manager.
		TableDesc desc1 = (TableDesc) tableDesc.clone();

		TransferOptionsEM optsEM = (TransferOptionsEM) emRegistry.getEm(TransferOptions.class);
		TableDesc desc2 = (TableDesc) optsEM.getTableDesc().clone();

		Criteria criteria = new Criteria(desc1);
		criteria.addTable(desc2);
		// TYPE = fsmType
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, fsmType.toString()));

		// STATE = stateCondition
		criteria.addCriterion(Expressions.eq(COLUMN_STATE, stateCondition));
		// LOGICAL_FILE_NAME == logicalName 
		criteria.addCriterion(Expressions.eq(COLUMN_LOGICAL_FILE_NAME, logicalName));
		// FSM state id == transfer options id AND
        criteria.addCriterion(Expressions.eq(desc1.getAlias(), PK_COLUMN, desc2.getAlias(),
				"id"));
		// ((LOCAL_DN == localDN OR LOCAL_DN == '%') AND
		List<String> params = new ArrayList<String>(2);
		// IN (value, wildcard) matches a transfer options row that holds either the exact value or
		// the wildcard entry. The given values are compared exactly, not as patterns.
		params.add(localDN);
		params.add(TransferOptions.ENTITY_WILDCARD_STRING);
		criteria.addCriterion(Expressions.in("LOCAL_DN", params));
		// (REMOTE_DN == remoteDN OR REMOTE_DN == '%') AND
		params = new ArrayList<String>(2);
		params.add(remoteDN);
		params.add(TransferOptions.ENTITY_WILDCARD_STRING);
		criteria.addCriterion(Expressions.in("REMOTE_DN", params));
		// (SERVICE == serviceName OR SERVICE == '%') AND
		params = new ArrayList<String>(2);
		params.add( serviceName);
		params.add(TransferOptions.ENTITY_WILDCARD_STRING);
		criteria.addCriterion(Expressions.in("SERVICE", params));
		// (REQUEST_TYPE == objectType OR REQUEST_TYPE == '%')
		params = new ArrayList<String>(2);
		params.add( objectType);
		params.add(TransferOptions.ENTITY_WILDCARD_STRING);
		criteria.addCriterion(Expressions.in("REQUEST_TYPE", params));

		// no lock
		criteria.addOption(new OptionNoLockExpression());
		// Runs without a row lock. More than one matching FSM is reported with the combination of
		// criteria, wildcards included.
		List<FSMState> result = find(criteria, new ArrayList<FSMState>());
		if (result.size() == 1) {
			res = result.get(0);
		} else if (result.size() == 0) {
			;
		} else {
			String criteriaMsg = "logicalFileName [" + logicalName + "], localDN [" + localDN
					+ "," + '%' + "], remoteDN ["
					+ remoteDN + "," + '%' + "], service [" + serviceName + ","
					+ '%' + "], requestType [" + objectType + ","
					+ '%' + "], state [" + stateCondition + "].";
			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(result,
					criteriaMsg));

		}

		return res;
	}

	/**
	 * Returns a list of FSM entities of the specified type that match the specified localDN, remoteDN, service, request
	 * type, and logicalFilename. The entities are searched among those FSM entities with states included in
	 * includedStates.
	 */
	public List<FSMState> findDuplicateTransfers(FSMTypeEnum fsmType, String logicalName, String localDN,
			String remoteDN, String serviceName, String objectType, List<String> includedStates) {
		TableDesc desc1 = (TableDesc) tableDesc.clone();

		TransferOptionsEM optsEM = (TransferOptionsEM) emRegistry.getEm(TransferOptions.class);
		TableDesc desc2 = (TableDesc) optsEM.getTableDesc().clone();

		Criteria criteria = new Criteria(desc1);
		criteria.addTable(desc2);

		// TYPE = fsmType
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, fsmType.toString()));

		// STATE IN includedStates AND
		criteria.addCriterion(Expressions.in(COLUMN_STATE, includedStates));

		criteria.addCriterion(Expressions.eq(COLUMN_LOGICAL_FILE_NAME, logicalName));

		// ((LOCAL_DN LIKE 'lName' OR LOCAL_DN == '%') AND
		Composition composit1 = Expressions.or();
		// The given names are used as LIKE patterns here, unlike in findByTransferOpts. Pattern
		// characters inside them therefore widen the match, while the stored wildcard entry is
		// still matched by equality.
		composit1.add(Expressions.like("LOCAL_DN", localDN));
		composit1.add(Expressions.eq("LOCAL_DN", TransferOptions.ENTITY_WILDCARD_STRING));
		criteria.addCriterion(composit1);

		// (REMOTE_DN LIKE 'rName' OR REMOTE_DN == '%')
		Composition composit2 = Expressions.or();
		composit2.add(Expressions.like("REMOTE_DN", remoteDN));
		composit2.add(Expressions.eq("REMOTE_DN", TransferOptions.ENTITY_WILDCARD_STRING));
		criteria.addCriterion(composit2);

		// (SERVICE LIKE 'srvc' OR SERVICE == '%') AND
		Composition composit3 = Expressions.or();
		composit3.add(Expressions.like("SERVICE", serviceName));
		composit3.add(Expressions.eq("SERVICE", TransferOptions.ENTITY_WILDCARD_STRING));
		criteria.addCriterion(composit3);

		// (REQUEST_TYPE LIKE 'obj' OR REQUEST_TYPE == '%') AND
		Composition composit4 = Expressions.or();
		composit4.add(Expressions.like("REQUEST_TYPE", objectType));
		composit4.add(Expressions.eq("REQUEST_TYPE", TransferOptions.ENTITY_WILDCARD_STRING));
		criteria.addCriterion(composit4);

		// FSM state id == transfer options id
		criteria.addCriterion(Expressions.eq(desc1.getAlias(), PK_COLUMN, desc2.getAlias(),
				"id"));

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Returns a list of FSM entities that match the specified emission time, logical file name, local DN, remote DN,
	 * service and request type.
	 */
	public List<FSMState> findDuplicateTransfer(Timestamp emissionTS, String logicalName, String localDN,
			String remoteDN, String serviceName, String objectType) {
		TableDesc desc1 = (TableDesc) tableDesc.clone();

		ReceiveFSMDataEM rcvEM = (ReceiveFSMDataEM) emRegistry.getEm(ReceiveFSMData.class);
		TableDesc desc2 = (TableDesc) rcvEM.getTableDesc().clone();

		TransferOptionsEM optsEM = (TransferOptionsEM) emRegistry.getEm(TransferOptions.class);
		TableDesc desc3 = (TableDesc) optsEM.getTableDesc().clone();

		LocalRefHistoryEM lrhEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
		TableDesc desc4 = (TableDesc) lrhEM.getTableDesc().clone();

		Criteria criteria = new Criteria(desc1);
		criteria.addTable(desc2);
		criteria.addTable(desc3);
		criteria.addTable(desc4);

		// Every value is compared exactly. The unqualified columns belong to the joined receive
		// data and transfer options tables.
		criteria.addCriterion(Expressions.eq("EMISSION_TIME", emissionTS));
		criteria.addCriterion(Expressions.eq(COLUMN_LOGICAL_FILE_NAME, logicalName));
		criteria.addCriterion(Expressions.eq("LOCAL_DN", localDN));
		criteria.addCriterion(Expressions.eq("REMOTE_DN", remoteDN));
		criteria.addCriterion(Expressions.eq("SERVICE", serviceName));
		criteria.addCriterion(Expressions.eq("REQUEST_TYPE", objectType));

		// Join FSM state, receive data, transfer options and local reference history
		criteria.addCriterion(Expressions.eq(desc1.getAlias(), PK_COLUMN, desc2.getAlias(),
				"id"));
		// Receive data and transfer options share the FSM id. The local reference history links
		// through its FSM_ID column in the next criterion.
		criteria.addCriterion(Expressions.eq(desc2.getAlias(), "id", desc3.getAlias(),
				"id"));
		criteria.addCriterion(Expressions.eq(desc1.getAlias(), PK_COLUMN, desc4.getAlias(),
				"FSM_ID"));

		return find(criteria, new ArrayList<FSMState>());
	}

	public FSMState findByRequestCorrelID(BinaryData requestCorrelId, boolean isLock) {
		FSMState ret = null;

		Criteria criteria = createCriteria();

		// Compared as raw bytes, matching how object2Row writes REQUEST_CORREL_ID.
		criteria.addCriterion(Expressions.eq(COLUMN_REQUEST_CORREL_ID, requestCorrelId.getData()));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same request correlation id

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"msgId [" + requestCorrelId + "]"));
		} else {
			// nothing is done here
		}
		return ret;
	}

	/**
	 * Searches the finished scenario FSM (without parent) with the given message id and OU that has no child FSM
	 * which is not in condition 'finished'.
	 */
	public FSMState findFinishedScenarioFSM(String ref, String ou) {

		TableDesc desc = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		desc.addColumn(COLUMN_PARENT_FSM_ID);
		Criteria subCriteria = new Criteria(desc);
		subCriteria.addCriterion(Expressions.ne(COLUMN_CONDITION, FSMConditionEnum.FINISHED.toString()));
		// Null parent ids are left out of the subselect on purpose. In SQL, NOT IN against a list
		// that holds a null is never true, so one null would make the outer query match no rows at
		// all.
		subCriteria.addCriterion(Expressions.not(Expressions.isNull(COLUMN_PARENT_FSM_ID)));

		SubselectExpression sub = new SubselectExpression(subCriteria);

		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_CONDITION, FSMConditionEnum.FINISHED.toString()));
		criteria.addCriterion(Expressions.isNull(COLUMN_PARENT_FSM_ID));
		criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		criteria.addCriterion(Expressions.eq(COLUMN_MSG_ID, ref));
		// NOT IN over the subselect drops every finished scenario that is the parent of at least
		// one child FSM that is not finished. So a finished scenario is found only once all of its
		// children are finished too.
		criteria.addCriterion(Expressions.not(new InExpression(PK_COLUMN, sub)));

		List<FSMState> res = find(criteria, new ArrayList<FSMState>());

		FSMState ret = null;
		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same MSG_ID
			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"ref [" + ref + "]"));

		} else {
			// nothing is done here
		}
		return ret;
	}

	/**
	 * Returns a list of FSM entities with the given external (logical file) name and story. The OU is only considered
	 * if it is not blank.
	 */
	public List<FSMState> findAllByExternalName(String externalName, String ou, FSMStoryEnum fsmStory, boolean isLock) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_LOGICAL_FILE_NAME, externalName));
		// A blank OU is ignored here, not only a null one as in the message id and condition
		// finders.
		if (!StringUtil.isBlank(ou)) {
			criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		}
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));

		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Searches for the Fsm based on an one-to-one relation
	 */
	public FSMState findByExternalName(String externalName, String ou, FSMStoryEnum fsmStory, boolean isLock) {
		FSMState ret = null;
		List<FSMState> list = findAllByExternalName(externalName, ou, fsmStory, isLock);
		// The list lookup already applies the OU and story rules. Here the result is only narrowed
		// to at most one entry.
		if (list.size() > 1) {
			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(list,
					"External name [" + externalName + "]"));
		} else if (list.size() == 1) {
			ret = list.get(0);
		}
		return ret;
	}

	/**
	 * Returns the number of the finished scenario FSMs whose last state change is not after the given time stamp. It
	 * also considers that the finished scenario fsm does not have any unfinished child
	 */
	public int countFinishedScenarioFSMs(Timestamp before) {

		// Alias A names the outer scenario row so the correlated subselect can refer to it.
		TableDesc descA = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		descA.setAlias("A");
		Criteria criteria = new Criteria(descA);
		criteria.addCriterion(Expressions.eq(COLUMN_CONDITION, FSMConditionEnum.FINISHED.toString()));
		criteria.addCriterion(Expressions.le(COLUMN_LAST_STATE_CHANGE, before));
		criteria.addCriterion(Expressions.isNull(COLUMN_PARENT_FSM_ID));

		TableDesc descB = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		descB.setAlias("B");
		// The subselect selects only the constant 1, because NOT EXISTS depends only on whether a
		// row exists.
		descB.addColumn("1");
		Criteria subCriteria = new Criteria(descB);
		// Correlates each child row B to its scenario A. NOT EXISTS then keeps only scenarios
		// without an unfinished child, the same rule that findFinishedScenarioFSMs states with NOT
		// IN.
		subCriteria.addCriterion(Expressions.eq("B", COLUMN_PARENT_FSM_ID, "A", PK_COLUMN));
		subCriteria.addCriterion(Expressions.ne("B", COLUMN_CONDITION, FSMConditionEnum.FINISHED.toString()));

		SubselectExpression sub = new SubselectExpression(subCriteria);
		criteria.addCriterion(new NotExistsExpression(sub));
        criteria.addOption(new OptionNoLockExpression());

		return count(criteria);

	}

	/**
	 * The first page of findFinishedScenarioFSMs below.
	 */
	public List<FSMState> findFinishedScenarioFSMs(Timestamp before, int maxObjectsFetch) {
		return findFinishedScenarioFSMs(before, maxObjectsFetch, null, null);
	}

	/**
	 * Returns a list of finished scenario FSM's whose last state change is not after the given timestamp and which
	 * have no unfinished child FSM's. Paging continues after the given last state change time and scenario id.
	 */
	public List<FSMState> findFinishedScenarioFSMs(Timestamp before, int maxObjectsFetch, Timestamp lastStateChangeTime,
			Long lastScenariosId) {

		TableDesc desc = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		desc.addColumn(COLUMN_PARENT_FSM_ID);
		Criteria subCriteria = new Criteria(desc);
		subCriteria.addCriterion(Expressions.ne(COLUMN_CONDITION, FSMConditionEnum.FINISHED.toString()));
		// Null parent ids are left out for the same reason as in findFinishedScenarioFSM: a single
		// null in the NOT IN list would make the outer query return nothing.
		subCriteria.addCriterion(Expressions.not(Expressions.isNull(COLUMN_PARENT_FSM_ID)));

		SubselectExpression sub = new SubselectExpression(subCriteria);

		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_CONDITION, FSMConditionEnum.FINISHED.toString()));
		criteria.addCriterion(Expressions.le(COLUMN_LAST_STATE_CHANGE, before));
		// Keyset paging on (LAST_STATE_CHANGE, id). If the previous page ended at time t1 with id
		// 42, the next page holds rows with a later time, or the same time t1 and an id above 42.
		// This matches the ORDER BY below. A null time means the first page, and whenever a time
		// is given lastScenariosId must be given too.
		if (lastStateChangeTime != null) {
			Composition composit1 = Expressions.or();
			composit1.add(Expressions.gt(COLUMN_LAST_STATE_CHANGE, lastStateChangeTime));

			Composition composit2 = Expressions.and();
			composit2.add(Expressions.eq(COLUMN_LAST_STATE_CHANGE, lastStateChangeTime));
			composit2.add(Expressions.gt( PK_COLUMN, lastScenariosId));
			composit1.add(composit2);

			criteria.addCriterion(composit1);
		}
		criteria.addCriterion(Expressions.isNull(COLUMN_PARENT_FSM_ID));
		criteria.addCriterion(Expressions.not(new InExpression( PK_COLUMN, sub)));

		// The ordering must stay on the same two keys as the paging condition above, or rows get
		// skipped or repeated between pages.
		criteria.addOrderBy( new OrderExpression(COLUMN_LAST_STATE_CHANGE));
		criteria.addOrderBy(new OrderExpression(PK_COLUMN));
		criteria.addOption(new OptionFetchExpression(maxObjectsFetch));
		criteria.addOption(new OptionNoLockExpression());

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Returns a list of FSM which CHANNEL_NAME ATTRIBUTE is equal to the input parameter
	 * 
	 * @param channelName
	 *            available/used for Service Network Forwarder on Send Side
	 */
	public List<FSMState> findByChannelNameAndStory(String channelName, String ou, FSMStoryEnum fsmStory, boolean isLock) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_CHANNEL_NAME, channelName));
		if (!StringUtil.isBlank(ou)) {
			criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		}
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}
		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Returns a list of FSM which CHANNEL_NAME ATTRIBUTE is equal to the input parameter and with state in pending
	 * states
	 */
	public List<FSMState> findPendingScenariosByChannelNameAndStory(String channelName, String ou, FSMStoryEnum fsmStory, boolean isLock) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_CHANNEL_NAME, channelName));
		if (!StringUtil.isBlank(ou)) {
			criteria.addCriterion(Expressions.eq(COLUMN_OU, ou));
		}
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMStoryEnum.getFsmType(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMStoryEnum.getFsmObject(fsmStory).toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMStoryEnum.getFsmMode(fsmStory).toString()));
		// The pending states are REQUESTED, INITIATED, RESOLVING_GAP and INITIAL. Together with
		// the story filter they limit the result to scenarios on this channel that have not gone
		// further.
		List<String> inListStates = new ArrayList<String>();
		inListStates.add(FSMStateEnum.REQUESTED.toString());
		inListStates.add(FSMStateEnum.INITIATED.toString());
		inListStates.add(FSMStateEnum.RESOLVING_GAP.toString());
		inListStates.add(FSMStateEnum.INITIAL.toString());

		criteria.addCriterion(Expressions.in(COLUMN_STATE, inListStates));

		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Returns the fsm with the given input channel name and sequence number combination.
	 */
	public FSMState findByInputChannelSeqNo(String inputChannel, String seqNo, boolean isLock) {

		Criteria criteria = createCriteria();
		// The joined table is named directly rather than through its entity manager. The join
		// below therefore refers to both tables by table name.
		criteria.addTable(new TableDesc(tableDesc.getSchema(), "DNFO_FSM_SND_MSG"));
		// DNFO_FSM_STATE.id == DNFO_FSM_SND_MSG.id AND
		criteria.addCriterion(new JoinExpression("=", TABLE_NAME, PK_COLUMN, "DNFO_FSM_SND_MSG",
				"id"));
		criteria.addCriterion(Expressions.eq(COLUMN_CHANNEL_NAME, inputChannel));
		// The sequence number is stored as a number. A seqNo that is not numeric throws
		// NumberFormatException here, before any query runs.
		criteria.addCriterion(Expressions.eq("SNF_INPUT_SEQ", Long.valueOf(seqNo)));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}
		List<FSMState> res = find(criteria, new ArrayList<FSMState>());
		FSMState ret = null;
		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			// We have more than one machine with the same Input Channel Name and Sequence Number combination

			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"Input channel name [" + inputChannel + "]; sequence number[" + seqNo + "]"));

		} else {
			// nothing is done here
		}

		return ret;
	}

	/**
	 * Returns the FSM of that input channel seq member who has the requestedCorrelId.
	 */
	public FSMState findByCorrelIdOfInputChannelMember(BinaryData requestCorrelId, boolean isLock) {

		Criteria criteria = createCriteria();
		criteria.addTable(new TableDesc(tableDesc.getSchema(), "DNFO_ICHL_WINDOW"));
		// id = DNFO_ICHL_WINDOW.FSM_ID AND
		criteria.addCriterion(new JoinExpression("=", TABLE_NAME, PK_COLUMN, "DNFO_ICHL_WINDOW",
				"FSM_ID"));
		// The column is qualified with the window table. FSM_STATE has a REQUEST_CORREL_ID column
		// as well, so an unqualified name would be ambiguous.
		criteria.addCriterion(Expressions.eq("DNFO_ICHL_WINDOW", "REQUEST_CORREL_ID",
				requestCorrelId.getData()));
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}
		List<FSMState> res = find(criteria, new ArrayList<FSMState>());
		FSMState ret = null;
		if (res.size() == 1) {
			ret = res.get(0);
		} else if (res.size() != 0) {
			throw new MultipleUniqueEntitiesException(FSMState.class.getName(), getErrorTextOnMultipleResults(res,
					"Request correl id[" + requestCorrelId + "]"));
		} else {
			// nothing is done here
		}
		return ret;
	}

	/**
	 * Returns a list of SnF send message FSMs of the given channel with condition running and the given state, ordered
	 * by descending MQ priority and start time.
	 */
	public List<FSMState> findByInputChannelScenarios2Process(String channelName, String stateCondition, boolean isLock,
			long noScenariosPerIteration) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_CHANNEL_NAME, channelName));
		criteria.addCriterion(Expressions.eq(COLUMN_STATE, stateCondition));
		criteria.addCriterion(Expressions.eq(COLUMN_CONDITION, FSMConditionEnum.RUNNING.toString()));
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMTypeEnum.SEND));
		criteria.addCriterion(Expressions.eq(COLUMN_OBJECT, FSMObjectEnum.MSG));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMModeEnum.SNF));

		// Highest MQ priority first, then oldest start time within the same priority.
		criteria.addOrderBy(new OrderExpression(COLUMN_MQ_PRIORITY, "DESC"));
		criteria.addOrderBy(new OrderExpression(COLUMN_START_TIME));

		// noScenariosPerIteration must fit into an int. The cast keeps only the low 32 bits of the
		// long.
		criteria.addOption(new OptionFetchExpression((int) noScenariosPerIteration));

		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Returns a list of FSMStates, where the snfInputTime is older than (or equal to) a given SnfInputTime.
	 */
	public List<FSMState> findIncompleteOlderByLastReplTime(SwSnFInputTime siTime, Long lastVisitedFsmId, Integer fetchSize) {
		Criteria criteria = createCriteria();

		// Only SnF send FSMs that are still active and neither cancelled nor expired. The LIKE
		// restricts matches to input times with the same db id prefix, and le compares the time
		// strings lexically within that prefix.
		criteria.addCriterion(Expressions.eq(COLUMN_TYPE, FSMTypeEnum.SEND));
		criteria.addCriterion(Expressions.eq(COLUMN_MODE, FSMModeEnum.SNF));
		// condition <> (finished || locked_by_cancel || locked_by_expiry)
		List<String> notStates = new ArrayList<String>(3);
		notStates.add(FSMConditionEnum.FINISHED.toString());
		notStates.add(FSMConditionEnum.LOCKED_BY_CANCEL.toString());
		notStates.add(FSMConditionEnum.LOCKED_BY_EXPIRY.toString());
		criteria.addCriterion(Expressions.not(Expressions.in(COLUMN_CONDITION, notStates)));

		// cancel state is null
		criteria.addCriterion(Expressions.isNull(COLUMN_CANCEL_STATE));
		// expire state is null
		criteria.addCriterion(Expressions.isNull(COLUMN_EXPIRE_STATE));

		// snfInputTime LIKE db id + '%'
		criteria.addCriterion(Expressions.like(COLUMN_SNF_INPUT_TIME, siTime.getDbId() + "%"));
		// snfInputTime <= finalIncompleteTime
		criteria.addCriterion(Expressions.le(COLUMN_SNF_INPUT_TIME, siTime.toString()));
		// pk > lastVisitedFsmId
		if (lastVisitedFsmId != null) {
			// Paging by id. lastVisitedFsmId is exclusive and must be the last id of the previous
			// page, which the ORDER BY on id keeps in sequence.
			criteria.addCriterion(Expressions.gt(PK_COLUMN, lastVisitedFsmId));
		}
		if (fetchSize != null) {
			criteria.addOption(new OptionFetchExpression(fetchSize.intValue()));
		}
		// pk is ordered
		criteria.addOrderBy(new OrderExpression(PK_COLUMN));

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Returns a list of FSM entities with the following criteria:
	 * <ul>
	 * <li>the entity is an incoming SnF message replica transfer having condition WAIT_FOR_REPLICATION, and
	 * <li>the entities snf-input-time belongs to one of the given reception groups (which are contained in
	 * <code>endTimes</code>) where the time part (including "run part") is less than or equal to the given time part.
	 * </ul>
	 */
	public List<FSMState> findUntriggeredButReplicatedSnFTransfers(List<SwSnFInputTime> endTimes, Integer fetchSize,
			boolean isLock) {
		// An empty list returns an empty result at once, so no empty OR group is ever built into
		// the query.
		if (endTimes.isEmpty()) {
			return new ArrayList<FSMState>();
		}

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_CONDITION, FSMConditionEnum.WAIT_FOR_REPLICATION));

		Composition groupsCond = Expressions.or();
		for (Iterator<SwSnFInputTime> it = endTimes.iterator(); it.hasNext();) {
			SwSnFInputTime endTime = it.next();
			Composition singleGroupCond = Expressions.and();
			// Each reception group is matched by its db and run id prefix plus an inclusive upper
			// bound on the time string. The groups are combined with OR.
			singleGroupCond.add(Expressions.like(COLUMN_SNF_INPUT_TIME, endTime.getDbAndRunId() + "%"));
			singleGroupCond.add(Expressions.le(COLUMN_SNF_INPUT_TIME, endTime.toString()));
			groupsCond.add(singleGroupCond);
		}
		criteria.addCriterion(groupsCond);

		if (fetchSize != null) {
			criteria.addOption(new OptionFetchExpression(fetchSize.intValue()));
		}
		if (isLock) {
			criteria.addOption(new OptionLockExpression());
		}

		return find(criteria, new ArrayList<FSMState>());
	}

	/**
	 * Builds the exception text. It lists the key data followed by type, object, mode, id, message
	 * id, state, condition, notification state and notification condition for each FSM found.
	 */
	private String getErrorTextOnMultipleResults(List<FSMState> fsmList, String keyData) {
		StringBuffer ret = new StringBuffer();

		ret.append("More than one transfer match the given criteria [");
		ret.append(keyData);
		ret.append("]: {");

		for (Iterator<FSMState> it = fsmList.iterator(); it.hasNext();) {
			FSMState curr = it.next();
			ret.append("\n{ [");
			ret.append(curr.getType());
			ret.append(":");
			ret.append(curr.getObject());
			ret.append(":");
			ret.append(curr.getMode());
			ret.append("] with FSM_ID:MsifRef [");
			ret.append(curr.getId());
			ret.append(":");
			ret.append(curr.getMsgId());
			ret.append("] in transfer state:condition [");
			ret.append(curr.getState());
			ret.append(":");
			ret.append(curr.getCondition());
			ret.append("] and notif state:condition [");
			ret.append(curr.getNotifState());
			ret.append(":");
			ret.append(curr.getNotifCondition());
			ret.append("] }");
		}
		ret.append("}.");
		return ret.toString();
	}

	/**
	 * Removes the FSM with the given id and all its child FSMs.
	 */
	public void cleanup(Long fsmId) {
		// Collects the FSM and its direct children into one list, the FSM first, and removes each
		// through remove(FSMState) so their dependent data goes too. Only one level of children is
		// covered; grandchildren are not searched.
		Criteria cleanCriteria = createCriteria();
		cleanCriteria.addCriterion(Expressions.eq(PK_COLUMN, fsmId));

		Criteria cleanSubCriteria = createCriteria();
		cleanSubCriteria.addCriterion(Expressions.eq(COLUMN_PARENT_FSM_ID, fsmId));

		List<FSMState> list = new ArrayList<FSMState>();
		find(cleanCriteria, list);
		find(cleanSubCriteria, list);

		for (FSMState curr : list) {
			remove(curr);
		}
	}

	/**
	 * Removes an FSM entity and its FSM data entities. The message parts of the FSM's own message id are only removed
	 * for FSMs without parent.
	 */
	public void remove(FSMState fsm) {
		// Clears every kind of FSM data held for this id before the FSM row itself is removed. The
		// reasons go last but one and the FSM entity last.
		SendMsgFSMDataEM sndMsgEM = (SendMsgFSMDataEM) emRegistry.getEm(SendMsgFSMData.class);
		SnFQueueStateFSMDataEM snfQsEM = (SnFQueueStateFSMDataEM) emRegistry.getEm(SnFQueueStateFSMData.class);
		ReceiveMsgFSMDataEm rcvMsgEM = (ReceiveMsgFSMDataEm) emRegistry.getEm(ReceiveMsgFSMData.class);
		DownloadFSMDataEM dnlpEM = (DownloadFSMDataEM) emRegistry.getEm(DownloadFSMData.class);
		ProvDownloadFSMDataEM pdlpEM = (ProvDownloadFSMDataEM) emRegistry.getEm(ProvDownloadFSMData.class);
		ReceiveFSMDataEM rcvEM = (ReceiveFSMDataEM) emRegistry.getEm(ReceiveFSMData.class);
		RspDownloadFSMDataEM rdlpEM = (RspDownloadFSMDataEM) emRegistry.getEm(RspDownloadFSMData.class);
		SendFSMDataEM sndEM = (SendFSMDataEM) emRegistry.getEm(SendFSMData.class);
		InputChannelStateFSMDataEM icsEM = (InputChannelStateFSMDataEM) emRegistry.getEm(InputChannelStateFSMData.class);
		FileSystemFSMDataEM fsEM = (FileSystemFSMDataEM) emRegistry.getEm(FileSystemFSMData.class);
		SagFSMDataEM sagEM = (SagFSMDataEM) emRegistry.getEm(SagFSMData.class);
		SubscribeFSMDataEM subEM = (SubscribeFSMDataEM) emRegistry.getEm(SubscribeFSMData.class);
		LocalRefHistoryEM lrhEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
		TransferOptionsEM toEM = (TransferOptionsEM) emRegistry.getEm(TransferOptions.class);
		FSMLobDataEM lobEM = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
		MsgPartEM mpEM = (MsgPartEM) emRegistry.getEm(MsgPart.class);
		FSMMwhDataEM mwhEM = (FSMMwhDataEM) emRegistry.getEm(FSMMwhData.class);
		FsmErrorMsgEM feEM = (FsmErrorMsgEM) emRegistry.getEm(FsmErrorMsg.class);
		OutOfOrderMsgEM oooEM = (OutOfOrderMsgEM) emRegistry.getEm(OutOfOrderMsg.class);
		ReasonEM refEM = (ReasonEM) emRegistry.getEm(Reason.class);

		// Remove the data of the scenario
		sndMsgEM.remove(fsm.getId());
		snfQsEM.remove(fsm.getId());
		rcvMsgEM.remove(fsm.getId());
		dnlpEM.remove(fsm.getId());
		pdlpEM.remove(fsm.getId());
		rcvEM.remove(fsm.getId());
		rdlpEM.remove(fsm.getId());
		sndEM.remove(fsm.getId());
		icsEM.remove(fsm.getId());
		fsEM.remove(fsm.getId());
		sagEM.remove(fsm.getId());
		subEM.remove(fsm.getId());

		lrhEM.removeForFSM(fsm.getId());
		toEM.removeForFSM(fsm.getId());
		lobEM.remove(fsm.getId());

		// Remove the message parts of the FSM and of its multi part segments
		List segIds = mwhEM.readMsgIds(fsm.getId(), false);
		// The segment ids are read before the multi-part data is deleted below, because that list
		// comes from the rows about to be removed. The FSM's own message parts are removed only
		// for an FSM without a parent, so a child FSM leaves the parts under its message id in
		// place.
		if (fsm.getParentFsmId() == null) {
			mpEM.remove(fsm.getMsgId());
		}
		if (segIds != null) {
			mpEM.remove(segIds);
		}
		// This must stay after readMsgIds above. Deleting the multi-part data first would leave no
		// segment ids to clean up.
		mwhEM.remove(fsm.getId());
		feEM.removeForFSM(fsm.getId());
		oooEM.removeForFSM(fsm.getId(), fsm.getTransferRef());

		// Finally, remove all REASONs of this FSM
		refEM.removeForFSM(fsm.getId());

		// Remove the FSM entity
		super.remove(fsm);
	}

	/**
	 * Removes all FSMs matched by the criteria, together with their dependent data, using
	 * set-based deletes instead of loading each entity. Each subselect reuses the caller's root
	 * composition, so every delete below hits the same set of FSMs.
	 */
	@Override
	public void remove(Criteria criteria) {

		// build sub selects on id, message id and transfer reference restricted by the given criteria
		Composition rootComposition = criteria.getRootComposition();

		// This descriptor carries only the primary key, so the subselect returns FSM ids. The same
		// row restriction also serves as the criteria of the final delete.
		TableDesc idDesc = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		idDesc.setPkColumn(PK_COLUMN);
		Criteria idCriteria = new Criteria(idDesc, rootComposition);
		SubselectExpression idSub = new SubselectExpression(idCriteria);

		// This returns the message ids of the matched FSMs, which are used to delete message
		// parts. Message parts are keyed by message id, not by FSM id.
		TableDesc msgIdDesc = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		msgIdDesc.addColumn(COLUMN_MSG_ID);
		Criteria msgIdCriteria = new Criteria(msgIdDesc, rootComposition);
		SubselectExpression msgIdSub = new SubselectExpression(msgIdCriteria);

		TableDesc tranRefDesc = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		tranRefDesc.addColumn(COLUMN_TRANSFER_REF);
		Criteria tranRefCriteria = new Criteria(tranRefDesc, rootComposition);
		SubselectExpression tranRefSub = new SubselectExpression(tranRefCriteria);

		// The dependent rows are deleted first and the FSM rows last. The subselects read the FSM
		// table, so deleting the FSM rows earlier would leave them matching nothing and the
		// dependent rows would stay behind.
		SendMsgFSMDataEM sndMsgEM = (SendMsgFSMDataEM) emRegistry.getEm(SendMsgFSMData.class);
		sndMsgEM.remove(idSub);
		SnFQueueStateFSMDataEM snfQsEM = (SnFQueueStateFSMDataEM) emRegistry.getEm(SnFQueueStateFSMData.class);
		snfQsEM.remove(idSub);
		ReceiveMsgFSMDataEm rcvMsgEM = (ReceiveMsgFSMDataEm) emRegistry.getEm(ReceiveMsgFSMData.class);
		rcvMsgEM.remove(idSub);
		DownloadFSMDataEM dnlpEM = (DownloadFSMDataEM) emRegistry.getEm(DownloadFSMData.class);
		dnlpEM.remove(idSub);
		ProvDownloadFSMDataEM pdlpEM = (ProvDownloadFSMDataEM) emRegistry.getEm(ProvDownloadFSMData.class);
		pdlpEM.remove(idSub);
		ReceiveFSMDataEM rcvEM = (ReceiveFSMDataEM) emRegistry.getEm(ReceiveFSMData.class);
		rcvEM.remove(idSub);
		RspDownloadFSMDataEM rdlpEM = (RspDownloadFSMDataEM) emRegistry.getEm(RspDownloadFSMData.class);
		rdlpEM.remove(idSub);
		SendFSMDataEM sndEM = (SendFSMDataEM) emRegistry.getEm(SendFSMData.class);
		sndEM.remove(idSub);
		InputChannelStateFSMDataEM icsEM = (InputChannelStateFSMDataEM) emRegistry.getEm(InputChannelStateFSMData.class);
		icsEM.remove(idSub);
		FileSystemFSMDataEM fsEM = (FileSystemFSMDataEM) emRegistry.getEm(FileSystemFSMData.class);
		fsEM.remove(idSub);
		SagFSMDataEM sagEM = (SagFSMDataEM) emRegistry.getEm(SagFSMData.class);
		sagEM.remove(idSub);
		SubscribeFSMDataEM subEM = (SubscribeFSMDataEM) emRegistry.getEm(SubscribeFSMData.class);
		subEM.remove(idSub);
		
		LocalRefHistoryEM lrhEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
		lrhEM.removeForFSM(idSub);
		TransferOptionsEM toEM = (TransferOptionsEM) emRegistry.getEm(TransferOptions.class);
		toEM.removeForFSM(idSub);
		MsgPartEM mpEM = (MsgPartEM) emRegistry.getEm(MsgPart.class);
		mpEM.remove(msgIdSub);
		FSMLobDataEM lobEM = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
		lobEM.remove(idSub);
		FSMMwhDataEM mwhEM = (FSMMwhDataEM) emRegistry.getEm(FSMMwhData.class);
		mwhEM.remove(idSub);
		FsmErrorMsgEM feEM = (FsmErrorMsgEM) emRegistry.getEm(FsmErrorMsg.class);
		feEM.removeForFSM(idSub);
		OutOfOrderMsgEM oooEM = (OutOfOrderMsgEM) emRegistry.getEm(OutOfOrderMsg.class);
		// Out-of-order messages are matched by FSM id and also by the transfer reference of the
		// matched FSMs.
		oooEM.removeForFSM(idSub, tranRefSub);
		ReasonEM reEm = (ReasonEM) emRegistry.getEm(Reason.class);
		reEm.removeForFSM(idSub);

		// finally remove the FSM entities
		super.remove(idCriteria);
	}
}
