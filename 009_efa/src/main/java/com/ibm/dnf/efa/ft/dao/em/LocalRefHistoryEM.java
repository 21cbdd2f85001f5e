package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.TableDesc;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.InExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * LocalRefHistory EntityManager
 */
public class LocalRefHistoryEM extends AbstractEntityManager
{
	/**
	 * copyright
	 */
	static final String copyright =
			"\n/*\n" +
			" * Licensed materials - Property of IBM\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright IBM Corp. 2002, 2011\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with IBM Corp.\n" +
			" */\n";

	/**
	 * table name
	 */
	protected static final String TABLE_NAME = "DNFO_LOCAL_REF_HIS";
	/**
	 * PK_COLUMN constant
	 */
	protected static final String PK_COLUMN = "id";
	/**
	 * COLUMN_LOCAL_REF constant
	 */
	protected static final String COLUMN_LOCAL_REF = "LOCAL_REF";
	/**
	 * COLUMN_FSM_ID constant
	 */
	protected static final String COLUMN_FSM_ID = "FSM_ID";
	/**
	 * COLUMN_E2E_MSG_ID constant
	 */
	protected static final String COLUMN_E2E_MSG_ID = "E2E_MSG_ID";
	/**
	 * COLUMN_CREATION_TIME constant
	 */
	protected static final String COLUMN_CREATION_TIME = "CREATION_TIME";
	/**
	 * COLUMN_EMISSION_TIME constant
	 */
	protected static final String COLUMN_EMISSION_TIME = "EMISSION_TIME";

	/**
	 * Constructor
	 */
	public LocalRefHistoryEM()
	{
		// Column order here defines the order object2Row must follow.
		super(TABLE_NAME, LocalRefHistory.class);
		tableDesc.setPkColumn(PK_COLUMN);
		tableDesc.addColumn(COLUMN_LOCAL_REF);
		tableDesc.addColumn(COLUMN_FSM_ID);
		tableDesc.addColumn(COLUMN_E2E_MSG_ID);
		tableDesc.addColumn(COLUMN_CREATION_TIME);
		tableDesc.addColumn(COLUMN_EMISSION_TIME);
	}
	
	/**
	 *  Retrieves a list of corresponding localRefHistory objects for the fsm ID.
	 * 
	 * @param fsmId
	 *            the fsm id.
	 * 
	 * @return list of localRefHistory objects
	 */
	public List<LocalRefHistory> findListByFsmId(Long fsmId)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		
		List<Object> refHistoryEntitys = find(criteria, new ArrayList<Object>());
		
		return (List<LocalRefHistory>)(List<?>)refHistoryEntitys;
	}
	
	/**
	 *  Retrieves a list of corresponding localRefHistory objects for the message ID.
	 * 
	 * @param msgId
	 *            the originating input message Id.
	 * 
	 * @return list of localRefHistory objects
	 */
	public List<LocalRefHistory> findListByMsgId(String msgId)
	{
		Criteria criteria = createCriteria();
		// E2E_MSG_ID holds the Base64 form of the message id as written by addEntry and
		// generateLocalRef, so msgId must be given in that form.
		criteria.addCriterion(Expressions.eq(COLUMN_E2E_MSG_ID, msgId));
		
		List<Object> refHistoryEntitys = find(criteria, new ArrayList<Object>());
		
		return (List<LocalRefHistory>)(List<?>)refHistoryEntitys;
	}
	
	/**
	 *  Retrieves a list of corresponding localRefHistory objects for the message ID and the fsm ID.
	 * 
	 * @param msgId
	 *            the originating input message Id.
	 * 
	 * @param fsmId
	 *            the fsm id of the originating input message.
	 * 
	 * @return list of localRefHistory objects
	 */
	public List<LocalRefHistory> findListByMsgIdAndFSMId(String msgId, Long fsmId)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_E2E_MSG_ID, msgId));
		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		
		List<Object> refHistoryEntitys = find(criteria, new ArrayList<Object>());
		
		return (List<LocalRefHistory>)(List<?>)refHistoryEntitys;
	}

	/**
	 * Reads all localRefHistory entities that share the FSM ID of the entry with the given local reference.
	 * <p/>
	 * The FSM ID is selected via a subselect on the local reference, then all entries with that FSM ID are read.
	 *
	 * @param localRef  a local reference of the scenario
	 * @return  list of entities
	 */
	public List<LocalRefHistory> findAllForScenarioByAnyLocalRef(String localRef)
	{
		// 1. select fsm_id from DNFO_LOCAL_REF_HIS where LOCAL_REF = 'AAA'
		TableDesc table = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
		// The subselect table gets only FSM_ID so that the inner query returns one column, as the
		// IN expression needs.
		table.addColumn(COLUMN_FSM_ID);

		// The subselect uses the same schema and table as this manager, so it reads the FSM id
		// from this history table.
		Criteria subSelectCri = new Criteria(table);
		subSelectCri.addCriterion(Expressions.eq(COLUMN_LOCAL_REF, localRef));

		SubselectExpression subSelectFsmId = new SubselectExpression(subSelectCri);

		// 2. select * from DNFO_LOCAL_REF_HIS where fsm_ID in (<<< 1 >>>)
		Criteria criteria = createCriteria();
		// If no row has the given local reference, the subselect is empty and the result list is
		// empty.
		criteria.addCriterion(new InExpression(COLUMN_FSM_ID, subSelectFsmId));

		List<Object> refHistoryEntitys = find(criteria, new ArrayList<Object>());

		return (List<LocalRefHistory>)(List<?>)refHistoryEntitys;
	}
	
	
	/**
	 * Retrieves the localRefHistory entity for a local reference.
	 *
	 * @param localRef the local reference
	 * @return the entity if found; otherwise, null is returned
	 */
	public LocalRefHistory findByLocalRef(String localRef)
	{
		// Uniqueness of LOCAL_REF is enforced here at read time: more than one matching row raises
		// MultipleUniqueEntitiesException.
		LocalRefHistory result = null;
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_LOCAL_REF, localRef));
		List<Object> refHistoryEntitys = find(criteria, new ArrayList<Object>());
		if (refHistoryEntitys.size() == 1)
		{
			result = (LocalRefHistory)refHistoryEntitys.get(0);
		}
		else if (refHistoryEntitys.size() != 0) // more than 1 are not allowed for localRef
		{
			throw new MultipleUniqueEntitiesException(
					LocalRefHistory.class.getName(),
					"localRef ["+localRef+"]");
		}
		return result;
	}

	/**
	 * Stores an entry with local reference "n/a" for the fsm state.
	 *
	 * @param fsmState the fsm state
	 * @return the stored entity
	 */
	public LocalRefHistory addEntry(FSMState fsmState)
	{
		LocalRefHistory refHistoryEntity = new LocalRefHistory();
		// The fixed "n/a" reference can occur on many rows, so findByLocalRef must not be called
		// with it.
		refHistoryEntity.setLocalRef("n/a");
		refHistoryEntity.setFsmStateId(fsmState.getId());
		// The message id is stored as its Base64 string, which is the form findListByMsgId
		// compares against.
		refHistoryEntity.setE2eMsgId(fsmState.getMsgId().getBase64());
		refHistoryEntity.setCreationTime(fsmState.getStartTime());
		refHistoryEntity.setEmissionTime(new Timestamp(System.currentTimeMillis()));
		persist(refHistoryEntity, false);
												
		return refHistoryEntity;
	}
	
	/**
	 * Creates and stores a new entity with a generated local reference.
	 *
	 * @param fsmState
	 *          the fsm state
	 *
	 * @return the stored entity
	 */
	public LocalRefHistory generateLocalRef(FSMState fsmState)
	{
		LocalRefHistory result = new LocalRefHistory();
		result.setE2eMsgId(fsmState.getMsgId().getBase64());
		result.setCreationTime(fsmState.getStartTime());
		result.setEmissionTime(new Timestamp(System.currentTimeMillis()));
		return generateLocalRefId(result, fsmState);
	}
	
	/**
	 * Generates the id for a localRef.
	 *
	 * @param newLRH
	 *          the new localRefHistoryEntity
	 * @param state
	 *          the fsm state
	 *
	 * @return the stored entity carrying the local reference
	 */
	public LocalRefHistory generateLocalRefId(LocalRefHistory newLRH, FSMState state)
	{
		// The prefix is the configured instance and the OU, each followed by a dot, for example
		// "I1.OU.".
		String localRef = state.getConfig().getCommonProperties().getInstance() + "." + state.getOu() + ".";
		
		/*
		 *  We use the ID of the entry as a local reference
		 */
		newLRH.setLocalRef(localRef);
		// Until the second persist the row holds only the prefix as its local reference.
		newLRH.setFsmStateId(state.getId());

		// This first persist is needed to obtain the row id, which becomes the suffix of the
		// reference.
		persist(newLRH);
		
		/*
		 * insert the Id as local ref
		 */
		String lid = StringUtil.leftPad(Long.toHexString(newLRH.getId()), '0', 8);
		newLRH.setLocalRef(localRef + lid);

		// The second persist writes the completed reference onto the same row.
		persist(newLRH);

		return newLRH;
	}
	
	/**
	 * Removes all entries of an fsm.
	 *
	 * @param fsmId the fsm id
	 */
	public void removeForFSM(Long fsmId)
	{
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		
		super.remove(criteria);
	}
	
	/**
	 * Removes all entries whose fsm id is in the subselect.
	 *
	 * @param fsmId subselect of fsm ids
	 */
	public void removeForFSM(SubselectExpression fsmId)
	{
		Criteria criteria = createCriteria();

		// Deletes every entry whose FSM id is returned by the given subselect, in a single
		// statement.
		criteria.addCriterion(Expressions.in(COLUMN_FSM_ID, fsmId));
		
		super.remove(criteria);
	}
	
	/**
	 * Removes the entries for a local reference.
	 *
	 * @param localRef the local reference
	 */
	public void removeForLocalRef(String localRef)
	{
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_LOCAL_REF, localRef));
		
		super.remove(criteria);
	}
		/* (non-Javadoc)
		 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#row2Object(java.sql.ResultSet)
		 */
		@Override
		protected EntityIf row2Object(ResultSet resultSet) throws SQLException
		{
			LocalRefHistory entity = new LocalRefHistory();
			entity.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
			entity.setLocalRef(resultSet.getString(COLUMN_LOCAL_REF));
			entity.setFsmStateId(ResultSetUtil.getLong(resultSet, COLUMN_FSM_ID));
			entity.setE2eMsgId(resultSet.getString(COLUMN_E2E_MSG_ID));
			entity.setCreationTime(resultSet.getTimestamp(COLUMN_CREATION_TIME));
			entity.setEmissionTime(resultSet.getTimestamp(COLUMN_EMISSION_TIME));
			return entity;
		}

		/* (non-Javadoc)
		 * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#object2Row(java.util.List, com.ibm.dnf.efa.common.dao.entity.EntityIf)
		 */
		@Override
		protected void object2Row(List<Object> row, EntityIf entity)
		{
			LocalRefHistory e = (LocalRefHistory)entity;

			// Values must follow the constructor's column order: local ref, FSM id, message id,
			// creation time, emission time.
			row.add(e.getLocalRef());
			row.add(e.getFsmStateId());
			row.add(e.getE2eMsgId());
			row.add(e.getCreationTime());
			row.add(e.getEmissionTime());
		}
}
