package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelWindowEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * OIWEntry entitymanager
 */
public class InputChannelWindowEM extends AbstractEntityManager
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
	 * TABLE_NAME constant
	 */
	protected static final String TABLE_NAME = "DNFO_ICHL_WINDOW";
	/**
	 * PK_COLUMN constant
	 */
	protected static final String PK_COLUMN = "OIW_ID";
	/**
	 * COLUMN_INPUT_CHANNEL constant
	 */
	protected static final String COLUMN_INPUT_CHANNEL = "INPUT_CHANNEL";
	/**
	 * COLUMN_FSM_ID constant
	 */
	protected static final String COLUMN_FSM_ID = "FSM_ID";
	/**
	 * COLUMN_SNF_INPUT_SEQ constant
	 */
	protected static final String COLUMN_SNF_INPUT_SEQ = "SNF_INPUT_SEQ";
	/**
	 * COLUMN_REQUEST_CORREL_ID constant
	 */
	protected static final String COLUMN_REQUEST_CORREL_ID = "REQUEST_CORREL_ID";

	/**
	 * Constructor
	 */
	public InputChannelWindowEM()
	{
		// Columns are registered in the same order in which object2Row appends values; the primary
		// key is set apart and is not part of that row.
		super(TABLE_NAME,
			  InputChannelWindowEntry.class);
		tableDesc.setPkColumn(PK_COLUMN);
		tableDesc.addColumn(COLUMN_INPUT_CHANNEL);
		tableDesc.addColumn(COLUMN_FSM_ID);
		tableDesc.addColumn(COLUMN_SNF_INPUT_SEQ);
		tableDesc.addColumn(COLUMN_REQUEST_CORREL_ID);
	}

	/**
	 * Attempts to retrieve a InputChannelWindowEntry using  FSM Id.
	 * @param inputChannel inputchannel
	 * @param fsmId    fsm id
	 *
	 * @return   the entity if found; otherwise, null is returned
	 * @exception MultipleUniqueEntitiesException
	 */
	public InputChannelWindowEntry findByFSMId(String inputChannel, Long fsmId)
	{
		// Returns null when no row matches, the entry when exactly one matches, and throws
		// MultipleUniqueEntitiesException when more than one does.
		InputChannelWindowEntry result = null;
		Criteria criteria = createCriteria();
		// The FSM id is only looked up within one input channel, so the same FSM id may appear
		// under another channel without a conflict.
		criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));
		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		List<Object> entries = find(criteria, new ArrayList<Object>());
		if (entries.size() == 1)
		{
			result = (InputChannelWindowEntry)entries.get(0);
		}
		else if (entries.size() != 0) // more than 1 are not allowed for COLUMN_FSM_ID
		{
			throw new MultipleUniqueEntitiesException(
					InputChannelWindowEntry.class.getName(),
					"USED_SEQ ["+fsmId+"]");
		}
		return result;
	}

	/**
	 * Attempts to retrieve a InputChannelWindowEntry using  SnF Input Seq.
	 * @param inputChannel inputchannel
	 * @param snfInputSeq  snf input seq
	 *
	 * @return   the entity if found; otherwise, null is returned
	 * @exception MultipleUniqueEntitiesException
	 */
	public InputChannelWindowEntry findBySnFInputSeq(String inputChannel, Long snfInputSeq)
	{
		// Same contract as findByFSMId: null for no match, the entry for one match, and an
		// exception for several rows with this channel and sequence.
		InputChannelWindowEntry result = null;
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));
		criteria.addCriterion(Expressions.eq(COLUMN_SNF_INPUT_SEQ, snfInputSeq));
		List<Object> entries = find(criteria, new ArrayList<Object>());
		if (entries.size() == 1)
		{
			result = (InputChannelWindowEntry)entries.get(0);
		}
		else if (entries.size() != 0) // more than 1 are not allowed for COLUMN_SNF_INPUT_SEQ
		{
			throw new MultipleUniqueEntitiesException(
					InputChannelWindowEntry.class.getName(),
					"USED_SEQ ["+snfInputSeq+"]");
		}
		return result;
	}

	/**
	 * Retrieves the InputChannelWindowEntries of an input channel within a range of SnF input sequence numbers.
	 *
	 * @param inputChannel input channel
	 * @param from oiw from
	 * @param to  oiw to
	 * @return     entity list
	 */
	public List<InputChannelWindowEntry> findEntriesByFromToSnFInputSeq(String inputChannel, Long from, Long to)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));
		// Both bounds are inclusive, so from 5 to 7 returns the entries with sequence numbers 5, 6
		// and 7.
		criteria.addCriterion(Expressions.ge(COLUMN_SNF_INPUT_SEQ, from));
		criteria.addCriterion(Expressions.le(COLUMN_SNF_INPUT_SEQ, to));
		List<InputChannelWindowEntry> result;
		// No ORDER BY is added here, so unlike findByInputChannelName the order of the returned
		// entries is whatever the database yields.
		List<Object> entries = find(criteria, new ArrayList<Object>());
		// The double cast relies on row2Object producing only InputChannelWindowEntry objects for
		// this table.
		result = (List<InputChannelWindowEntry>)(List<?>)entries;
		return result;
	}

	/**
	 * Removes a OIWEntry using SnF Input Seq.
	 *
	 * @param inputChannel input channel
	 * @param snfInputSeq
	 */
	public void removeBySnFInputSeq(String inputChannel, Long snfInputSeq)
	{
		// A null sequence number issues no delete at all.
		if (snfInputSeq != null)
		{
			Criteria criteria = createCriteria();
			criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));
			criteria.addCriterion(Expressions.eq(COLUMN_SNF_INPUT_SEQ, snfInputSeq));
			remove(criteria);
		}
	}

	/**
	 * Retrieves the InputChannelWindowEntries of an input channel, ordered by SnF input sequence.
	 *
	 * @param inputChannel input channel
	 * @return     the entity list
	 */
	public List<InputChannelWindowEntry> findByInputChannelName(String inputChannel)
	{
		List<InputChannelWindowEntry> result;
		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));

		// Ordering by SNF_INPUT_SEQ returns the channel's window in ascending sequence order.
		OrderExpression orderByUsedSeq = new OrderExpression(COLUMN_SNF_INPUT_SEQ);

		criteria.addOrderBy(orderByUsedSeq);

		List<Object> entries = find(criteria, new ArrayList<Object>());

		result = (List<InputChannelWindowEntry>)(List<?>)entries;

		return result;
	}

	/**
	 * Removes the entries for an input channel from the table.
	 *
	 * @param inputChannel input channel
	 */
	public void removeByInputChannelName(String inputChannel)
	{
		// A null channel name issues no delete, so a null can never widen the delete.
		if (inputChannel != null)
		{
			Criteria criteria = createCriteria();

			criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));
			remove(criteria);
		}
	}

	/**
	 *  Retrieve a InputChannelWindowEntry by Request Correl Id
	 *
	 * @param requestCorrelId  correlator
	 * @param lock       lock
	 * @return      the entity
	 */
	public InputChannelWindowEntry findByRequestCorrelID(BinaryData requestCorrelId, boolean lock)
	{
		InputChannelWindowEntry result = null;
		Criteria criteria = createCriteria();
		// requestCorrelId must not be null, because getData is called on it without a null check.
		criteria.addCriterion(Expressions.eq(COLUMN_REQUEST_CORREL_ID, requestCorrelId.getData()));
		if (lock)
		{
			// With lock set, the lock option is added to the query so that the selected row is
			// read under a lock.
			criteria.addOption(new OptionLockExpression());
		}
		List<Object> entries = find(criteria, new ArrayList<Object>());
		if (entries.size() == 1)
		{
			result = (InputChannelWindowEntry)entries.get(0);
		}
		else if (entries.size() != 0) // more than 1 are not allowed for requestCorrelator
		{
			throw new MultipleUniqueEntitiesException(
					InputChannelWindowEntry.class.getName(),
					"msgId [" + requestCorrelId + "]");
		}
		return result;
	}

	/**
	 * Removes an entry according to a request correlation Id.
	 *
	 * @param requestCorrelId correlator
	 */
	public void removeByCorrelId(BinaryData requestCorrelId)
	{
		// A null correlator issues no delete.
		if (requestCorrelId != null)
		{
			Criteria criteria = createCriteria();
			criteria.addCriterion(Expressions.eq(COLUMN_REQUEST_CORREL_ID, requestCorrelId.getData()));
			remove(criteria);
		}
	}

	/**
	 * Get the number of entries for a certain input channel.
	 *
	 * @param inputChannel inputChannel
	 * @return number of found items
	 */
	public int countEntriesForChannel(String inputChannel)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));
		return count(criteria);
	}

	/**
	 * Determines the smallest Sequence No. for an input channel.

	 * @param inputChannel inputChannel
	 * @return the smallest SnF input sequence number
	 */
	public Long minSeqNoByInputChannel(String inputChannel)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_INPUT_CHANNEL, inputChannel));
		return min(criteria, COLUMN_SNF_INPUT_SEQ);
	}

	/**
	 * Method row2Object.
	 * @param resultSet
	 * @return EntityIf
	 * @throws SQLException
	 */
	@Override
	protected EntityIf row2Object(ResultSet resultSet) throws SQLException
	{
		InputChannelWindowEntry entity = new InputChannelWindowEntry();
		entity.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
		entity.setInputChannel(resultSet.getString(COLUMN_INPUT_CHANNEL));
		// JDBC getLong returns 0 for SQL NULL, so a null FSM_ID or SNF_INPUT_SEQ reads back as 0.
		entity.setFSMId(resultSet.getLong(COLUMN_FSM_ID));
		entity.setSnFInputSeq(resultSet.getLong(COLUMN_SNF_INPUT_SEQ));
		entity.setRequestCorrelId(ResultSetUtil.getBinaryData(resultSet, COLUMN_REQUEST_CORREL_ID));
		return entity;
	}

	/**
	 * Method object2Row.
	 * @param row
	 * @param entity
	 */
	@Override
	protected void object2Row(List<Object> row, EntityIf entity)
	{
		InputChannelWindowEntry e = (InputChannelWindowEntry)entity;

		// Values must be added in the column order registered in the constructor: channel, FSM id,
		// sequence, correlator.
		row.add(e.getInputChannel());
		row.add(e.getFSMId());
		row.add(e.getSnFInputSeq());
		// A null correlator is stored as SQL NULL; otherwise the raw bytes are written.
		row.add(e.getRequestCorrelId() == null ? null : e.getRequestCorrelId().getData());
	}
}
