package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Composition;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity Manager for managing message parts
 */
public class MsgPartEM extends AbstractEntityManager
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
	 * TABLE NAME constant
	 */
	protected static final String TABLE_NAME = "DNFO_MSG_PART";
	/**
	 * PK_COLUMN constant
	 */
	protected static final String PK_COLUMN = "id";
	/**
	 * COLUMN_MSG_ID constant
	 */
	protected static final String COLUMN_MSG_ID = "MSG_ID";
	/**
	 * COLUMN_POS constant
	 */
	protected static final String COLUMN_POS = "POS";
	/**
	 * COLUMN_PARSERNAME constant
	 */
	protected static final String COLUMN_PARSERNAME = "PARSERNAME";
	/**
	 * COLUMN_BITSREAM constant
	 */
	protected static final String COLUMN_BITSREAM = "BITSTREAM";

	/**
	 * Entity Manager for managing message parts
	 */
	public MsgPartEM()
	{
		super( TABLE_NAME,
			   MsgPart.class );
		tableDesc.setPkColumn( PK_COLUMN );
		tableDesc.addColumn( COLUMN_MSG_ID );
		tableDesc.addColumn( COLUMN_POS );
		tableDesc.addColumn( COLUMN_PARSERNAME );
		tableDesc.addColumn( COLUMN_BITSREAM );
	}

	/**
	 * Retrieves a list a message parts for a message.
	 *
	 * @param msgId  the message id
	 * @return the list (empty list if no results)
	 */
	public List<MsgPart> read(BinaryData msgId)
	{
		Criteria criteria = createCriteria();
		// msgId must not be null, because getData is called on it directly.
		criteria.addCriterion( Expressions.eq( COLUMN_MSG_ID, msgId.getData() ) );
		// Ordering by POS returns the parts in their position sequence within the message.
		criteria.addOrderBy( new OrderExpression(COLUMN_POS) );
		return (List<MsgPart>)(List<?>)find(criteria,
					new ArrayList<Object>() );
	}

	/**
	 * Retrieves the message part of a message for a parser name.
	 *
	 * @param msgId  the message id
	 * @param parserName parser name
	 * @return the first matching part, or null if none is found
	 */
	public MsgPart read(BinaryData msgId, String parserName)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion( Expressions.eq( COLUMN_MSG_ID, msgId.getData() ) );
		criteria.addCriterion( Expressions.eq( COLUMN_PARSERNAME, parserName ) );

		List<Object> result = find( criteria, new ArrayList<Object>() );
		// When several parts share the parser name, no order is set, so which of them is returned
		// is not defined.
		return result.size() > 0 ? (MsgPart)result.get( 0 ) : null;
	}

	/**
	 * Stores a msg part in the database.
	 *
	 * @param part MsgPart
	 */
	public void store(MsgPart part)
	{
		persist( part, false );
	}

	/**
	 * Store all message parts.
	 *
	 * @param msgParts msg parts
	 */
	public void store(List<MsgPart> msgParts)
	{
		// A null or empty list stores nothing; otherwise each part is persisted separately.
		if ( msgParts != null && msgParts.size() > 0 )
		{
			for ( MsgPart msgPart : msgParts )
			{
				store( msgPart );
			}
		}
	}

	/**
	 * Removes all message parts for a message.
	 *
	 * @param msgId  the message id
	 */
	public void remove(BinaryData msgId)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion( Expressions.eq( COLUMN_MSG_ID, msgId.getData() ) );
		remove( criteria );
	}

	/**
	 * Remove message parts based on a subselect expression
	 *
	 * @param expr  SubselectExpression
	 */
	public void remove(SubselectExpression expr)
	{
		Criteria criteria = createCriteria();
		criteria.addCriterion( Expressions.in( COLUMN_MSG_ID, expr ) );
		remove( criteria );
	}

	/**
	 * Removes parts for a list of Msg Ids
	 *
	 * @param msgIds the input message IDs
	 */
	public void remove (List<byte[]> msgIds)
	{
		Criteria criteria = createCriteria();
		// A single id uses an equality test; any other list size goes to an IN expression.
		criteria.addCriterion( msgIds.size() == 1 ? Expressions.eq( COLUMN_MSG_ID, msgIds.get( 0 ) ) : Expressions
				.in( COLUMN_MSG_ID, msgIds ) );
		remove(criteria);
	}

	/**
	 * Remove message parts by msg ID and by subselect expression
	 *
	 * @param msgId msg ID
	 * @param expr SubselectExpression
	 */
	public void remove (BinaryData msgId, SubselectExpression expr)
	{
		// The OR lets one delete cover both the given message and the ids from the subselect.
		Composition comp = Expressions.or();
		comp.add( Expressions.eq( COLUMN_MSG_ID, msgId.getData() ) );
		comp.add( Expressions.in( COLUMN_MSG_ID, expr ) );

		Criteria criteria = createCriteria();
		criteria.addCriterion( comp );
		remove( criteria );
	}


	@Override
	protected void object2Row(List<Object> row, EntityIf entity)
	{
		MsgPart msgPart = (MsgPart)entity;
		// The message id must be set, because getData is called on it without a null check.
		row.add( msgPart.getMsgId().getData() );
		row.add( msgPart.getPosition() );
		row.add( msgPart.getParserName() );
		byte[] bitStream = null;
		if ( msgPart.getBitStream() != null )
		{
			if ( msgPart.getBitStream().getLength() > 0 )
			{
				bitStream = msgPart.getBitStream().getData();
			}
			else
			{
				// An empty stream is written as the single byte 0 so that it stays distinct from a
				// null stream; row2Object turns it back into empty data.
				bitStream = new byte[] { 0 }; // indicates empty stream instead of null stream
			}
		}
		row.add( bitStream );
	}










	@Override
	protected EntityIf row2Object(ResultSet resultSet) throws SQLException
	{
		MsgPart entity = new MsgPart();
		entity.setId( ResultSetUtil.getLong( resultSet, PK_COLUMN ) );
		entity.setMsgId( ResultSetUtil.getBinaryData( resultSet, COLUMN_MSG_ID ) );
		entity.setPosition( resultSet.getInt( COLUMN_POS ) );
		entity.setParserName( resultSet.getString( COLUMN_PARSERNAME ) );
		entity.setBitStream( ResultSetUtil.getBinaryData( resultSet, COLUMN_BITSREAM ) );

		/*
		 * patch for dummy payload (empty data instead of null).
		 */
		if ( entity.getBitStream() != null )
		{
			byte[] data = entity.getBitStream().getData();
			// Any stored value of exactly one zero byte is read back as an empty stream, including
			// a real one-byte payload of 0.
			if ( data.length == 1 && data[0] == 0 )
			{
				entity.setBitStream( new BinaryData() );
			}
		}
		return entity;
	}
}
