package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.util.SystemOps;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Builds the JDBC statements for one server message table and maps rows to and from
 * EiasDBServerMessage. Statements are prepared once and reused by binding the message id on each
 * call. This class never closes a statement it returns, so the caller owns and closes them.
 */
public class EiasDBServerMsgTable
{
	static final String copyright =
		"\n" + //
			"(c) Copyright Acme Vendor 2002, 2005.\n";

	private final String sourceClass = EiasDBServerMsgTable.class
					.getName();
	private final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Concatenated into the SQL text when a statement is prepared, so changing it later affects
	 * only statements prepared afterwards.
	 */
	public String dbTableName;

	/**
	 * Same columns, in the same order, as the insert statements list after GMTTIMESTAMP (and after
	 * ROWID when running on 390).
	 */
	public static final String dataColumnNames = "MSGID,REPLYTOQ,REPLYTOQMGR,OU,MSGPARTNER,STATUS,PAYLOAD,MWH";

	/**
	 * 
	 * @param dbTableName
	 */
	public EiasDBServerMsgTable (String  dbTableName)
	{
		this.dbTableName = dbTableName;
	}


	/*************************************************************************/
	/*                                                                       */
	/* S E L E C T   S T A T E M E N T   O P E R A T I O N S                 */
	/*                                                                       */
	/*************************************************************************/


	/**
	 * get the statement for retrieving a msg that is on the SnF service record.
	 */
	public PreparedStatement getSelectSnFMsgStatement (Connection con)
	throws DbException
	{
		logger.entering(sourceClass, "getSelectSnFMsgStatement", con);

		// initializeMsg(msg, ResultSet) reads these columns by position. GMTTIMESTAMP must stay
		// first, PAYLOAD eighth and MWH ninth, so any reordering must be made there too.
		String selectStmt = "SELECT GMTTIMESTAMP,MSGID,REPLYTOQ,REPLYTOQMGR,OU,MSGPARTNER,STATUS,PAYLOAD,MWH" +
			" FROM " + dbTableName +
			" WHERE MSGID=?";

		PreparedStatement selectPstmt;

		try
		{
			selectPstmt = con.prepareStatement(selectStmt);
		}
		catch (SQLException e1)
		{
			throw new DbException("com.db.sqlException", new Parameter[]
				{ new Parameter(1, DbException.getSQLExceptionInfo(e1))});
		}

		logger.exiting(sourceClass, "getSelectSnFMsgStatement", selectPstmt);

		return selectPstmt;
	}  //  getSelectSnFMsgStatement


	/*************************************************************************/

	/**
	 * Initialize a msg from an SQL "select" call.  The msg id is used as the
	 * query key, and all fields of the msg are set to the data values of the
	 * retrieved row.
	 */
	public void initializeMsg (PreparedStatement selectStmt, EiasDBServerMessage msg)
	throws DbException
	{
		logger.entering(sourceClass, "initializeMsg",
										new Object[] { selectStmt, msg});

		// MSGID holds the raw id bytes, so it is bound as BINARY. Only the first matching row is
		// read; any further row with the same MSGID is ignored.
		try
		{
			// Initialize the message table key for the query.
			selectStmt.setObject(1, msg.requestMqMessageId, java.sql.Types.BINARY);

			// Execute the query.

			ResultSet  selectRslts = selectStmt.executeQuery();

			// Evaluate the return code.

			if (!selectRslts.next())  //  if no data retrieved
			{
				// An empty result raises the row-count exception rather than the generic access
				// failure, so callers can tell a missing message from an SQL error.
				throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate",
					new Parameter[]
						{ new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)),
							new Parameter(2, dbTableName)});
			}  //  if no data retrieved

			// Initialize the msg.

			initializeMsg(msg, selectRslts);

			// Closed only on success. If an SQLException occurs, the result set stays open until
			// the statement is re-executed or closed, which closes it under JDBC.
			selectRslts.close();
		}
		catch (SQLException e)
		{
			String strError = DbException.getSQLExceptionInfo(e);  
			logger.warning(strError);
			throw new DbException("dnfe.db.tableAccessFailed", new Parameter[]
				{ new Parameter(1, dbTableName),
					new Parameter(2, "SELECT"),
					new Parameter(3, strError) });
		}

		logger.exiting(sourceClass, "initializeMsg");
	}  //  initializeMsg


	/*************************************************************************/

	/**
	 * Initialize a msg from an SQL "select" call.  The current rowset must
	 * already be positioned on the row to read.
	 */
	public void initializeMsg (EiasDBServerMessage msg, ResultSet  selectRslts)
	throws DbException
	{
		logger.entering(sourceClass, "initializeMsg",
										new Object[] {msg, selectRslts});

		// Columns are read by position and must match the select lists built in this class.
		// REPLYTOQMGR is the only column allowed to be SQL NULL. GMTTIMESTAMP, REPLYTOQ, OU,
		// MSGPARTNER and PAYLOAD are expected non-null.
		try
		{
			// Initialize the fields of the msg with data from input rowset.
			msg.lTimestampMillis = selectRslts.getTimestamp(1).getTime();
			// The id is taken from the row, so it replaces whatever id the msg held before.
			msg.requestMqMessageId = selectRslts.getBytes(2);
			msg.sagReplyToQueueName = selectRslts.getString(3).trim();
			msg.sagReplyToQueueManagerName = selectRslts.getString(4);
			// A NULL queue manager name stays null in the msg instead of becoming an empty string.
			if (msg.sagReplyToQueueManagerName != null)
				msg.sagReplyToQueueManagerName = msg.sagReplyToQueueManagerName.trim();
			msg.ou = selectRslts.getString(5).trim();
			msg.messagePartnerName = selectRslts.getString(6).trim();
			msg.setMsgStatusBits(selectRslts.getInt(7));
			// PAYLOAD must map to a JDBC Blob, or this cast fails with a ClassCastException.
			Blob b = (Blob) selectRslts.getObject(8);
			msg.mwh = selectRslts.getString(9);
			// Blob positions start at 1. getBytes returns at most the blob's actual length, so
			// Integer.MAX_VALUE means the whole payload.
			msg.requestPayload = b.getBytes(1L, Integer.MAX_VALUE);
		}
		catch (SQLException e)
		{
			String strError = DbException.getSQLExceptionInfo(e); 			
			logger.warning(strError);
			throw new DbException("dnfe.db.tableAccessFailed", new Parameter[]
				{ new Parameter(1, dbTableName),
					new Parameter(2, "SELECT"),
					new Parameter(3, strError) });
		}

		logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId) +
			" initialized from server message table " + dbTableName + " ("
			+ "status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		logger.exiting(sourceClass, "initializeMsg");
	}  //  initializeMsg


	/*************************************************************************/

	/**
	 * Initialize a msg object from an SQL "select" call.  The current rowset must
	 * already be positioned on the next row.  Fill in only the fields needed for 
	 * the msgId and msgStatus.
	 */
	public void initializeMsgIdAndStatus (EiasDBServerMessage msg, ResultSet selectRslts) 
	throws DbException
	{
		logger.entering(sourceClass, "initializeMsgIdAndStatus",
										new Object[] {msg, selectRslts});

		// Expects the two-column result of getRecoverableMsgsStatement, with MSGID first and
		// STATUS second. All other fields of the msg are left unchanged.
		try
		{
			// Initialize the msg with data from input rowset.
			msg.requestMqMessageId = selectRslts.getBytes(1);
			msg.setMsgStatusBits(selectRslts.getInt(2));
		}
		catch (SQLException e)
		{
			String strError = DbException.getSQLExceptionInfo(e);  
			logger.warning(strError);
			throw new DbException("dnfe.db.tableAccessFailed", new Parameter[]
				{ new Parameter(1, dbTableName),
					new Parameter(2, "SELECT"),
					new Parameter(3, strError) });
		}

		logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId) +
			" initialized (msgId and status) from server message table " + dbTableName + " ("
			+ "status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		logger.exiting(sourceClass, "initializeMsgIdAndStatus");
	}  //  initializeMsgIdAndStatus


	/*************************************************************************/
	/*                                                                       */
	/* I N S E R T   S T A T E M E N T   O P E R A T I O N S                 */
	/*                                                                       */
	/*************************************************************************/

	/**
	 * Method: getInsertMsgStatement
	 */
	public PreparedStatement getInsertMsgStatement (Connection con)
	throws DbException
	{
		logger.entering(sourceClass, "getInsertStatement", con);

		String insertStmt;

		// On 390 the ROWID column takes DEFAULT and is not a bind parameter. Both variants
		// therefore have nine placeholders in the same order, and insertMsg binds them identically
		// on either platform.
		if (SystemOps.fRunOn390)
		{
			// ROWID is generated by the database.
			insertStmt = "INSERT INTO " + dbTableName + " (" +
				"GMTTIMESTAMP," + "ROWID," +
				"MSGID,REPLYTOQ,REPLYTOQMGR,OU,MSGPARTNER,STATUS,PAYLOAD,MWH" + 
				") VALUES (?,DEFAULT,?,?,?,?,?,?,?,?)";
		}
		else
		{
			insertStmt = "INSERT INTO " + dbTableName + " (" +
				"GMTTIMESTAMP," +
				"MSGID,REPLYTOQ,REPLYTOQMGR,OU,MSGPARTNER,STATUS,PAYLOAD,MWH" + 
				") VALUES (?,?,?,?,?,?,?,?,?)";
		}
		PreparedStatement    insertPstmt;

		try
		{
			insertPstmt = con.prepareStatement(insertStmt);
		}
		catch (SQLException e1)
		{
			throw new DbException("com.db.sqlException", new Parameter[]
				{ new Parameter(1, DbException.getSQLExceptionInfo(e1))});
		}

		logger.exiting(sourceClass, "getInsertStatement", insertPstmt);

		return insertPstmt;
	}  //  getInsertMsgStatement
	/*************************************************************************/

	/**
	 * Create a new record in the DB for a msg.  If the input msg is 
	 * already in the DB (i.e. a duplicate INSERT), then an exception is thrown.
	 */
	public void insertMsg (PreparedStatement insertStmt, EiasDBServerMessage msg)
	throws DbException
	{
		logger.entering(sourceClass, "insertMsg", insertStmt);

		int numInserted;

		// The timestamp is stored in the msg before binding, so the object and the row carry the
		// same GMTTIMESTAMP. If the insert then fails, the msg keeps the new value anyway.
		try
		{
			// Set up parameters (to be inserted) from msg data.

			msg.lTimestampMillis = System.currentTimeMillis();
			insertStmt.setTimestamp(1, new java.sql.Timestamp(msg.lTimestampMillis));

			// Indices 2 to 9 follow the column list of getInsertMsgStatement, from MSGID through
			// MWH. Adding a column means shifting these indices.
			insertStmt.setObject(2, msg.requestMqMessageId, java.sql.Types.BINARY);
			insertStmt.setString(3, msg.sagReplyToQueueName);
			insertStmt.setString(4, msg.sagReplyToQueueManagerName);
			insertStmt.setString(5, msg.ou);
			insertStmt.setString(6, msg.messagePartnerName);
			insertStmt.setInt(7, msg.getMsgStatusBits());
			insertStmt.setObject(8, msg.requestPayload);
			insertStmt.setString(9, msg.mwh);

			// Execute the statement

			numInserted = insertStmt.executeUpdate();
		}
		catch (SQLException e)
		{
			String strError = DbException.getSQLExceptionInfo(e);  
			logger.warning(strError);
			// -803 is the DB2 SQLCODE for a duplicate key, meaning a row with this MSGID already
			// exists. Every other code becomes a generic table access failure carrying the SQL
			// details.
			switch (e.getErrorCode())  //  switch on the sql exception number
			{
				case -803:  //  message already in table (DUPLICATE_KEY)
					throw new EiasDBRowCountDatabaseException("dnfe.db.msgAlreadyExist",
						new Parameter[]
							{ new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)),
								new Parameter(2, dbTableName)});
				default:  //  unexpected SQL error
					throw new DbException("dnfe.db.tableAccessFailed",
						new Parameter[]
							{ new Parameter(1, dbTableName),
								new Parameter(2, "INSERT"),
								new Parameter(3, strError)});
			}  //  switch on the sql exception number
		}

		// Process the results from inserting the row.

		if (numInserted != 1)
		{
			logger.warning("Unexpected row count=" + numInserted);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgAlreadyExist",
				new Parameter[]
					{ new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)),
						new Parameter(2, dbTableName)});
		}

		logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId) +
			" inserted into server message table " + dbTableName + " ("
			+ "status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		logger.exiting(sourceClass, "insertMsg");
	}  //  insertMsg


	/*************************************************************************/
	/*                                                                       */
	/* D E L E T E   S T A T E M E N T   O P E R A T I O N S                 */
	/*                                                                       */
	/*************************************************************************/


	/**
	 * get the statement for deleting a msg from the DB
	 */
	public PreparedStatement getDeleteMsgStatement (Connection con)
	throws DbException
	{
		logger.entering(sourceClass, "getDeleteMsgStatement", con);

		// MSGID identifies the row. deleteMsg requires exactly one row to match.
		String deleteStmt = "DELETE FROM " + dbTableName +
			" WHERE MSGID=?";

		PreparedStatement deletePstmt;

		try
		{
			deletePstmt = con.prepareStatement(deleteStmt);
		}
		catch (SQLException e)
		{
			throw new DbException("com.db.sqlException",
				new Parameter[] { new Parameter(1,
																				DbException
																					.getSQLExceptionInfo(e))});
		}

		logger.exiting(sourceClass, "getDeleteMsgStatement", deletePstmt);

		return deletePstmt;
	}

	/*************************************************************************/

	/**
	 * deleteMsg For the msg with the input id deletes the msg from the DB.
	 */
	public void deleteMsg (PreparedStatement deleteStmt, byte[] requestMqMessageId)
	throws DbException
	{
		logger.entering(sourceClass, "deleteMsg",
										new Object[] { deleteStmt, requestMqMessageId});

		int numDeleted;

		try
		{
			// Initialize the delete statement's parameters with the msg's id.

			deleteStmt.setObject(1, requestMqMessageId, java.sql.Types.BINARY);

			// Execute the statement

			numDeleted = deleteStmt.executeUpdate();
		}
		catch (SQLException e)
		{
			String strError = DbException.getSQLExceptionInfo(e);  
			logger.warning(strError);
			throw new DbException("dnfe.db.tableAccessFailed", new Parameter[]
				{ new Parameter(1, dbTableName),
					new Parameter(2, "DELETE"),
					new Parameter(3, strError) });
		}

		// Process the results from deleting the row.

		if (numDeleted != 1)
		{
			// A count of zero means no row has this id, and more than one means MSGID matched
			// several rows. Both cases raise the same not-found exception.
			logger.warning("Unexpected row count=" + numDeleted);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForDelete",
				new Parameter[] { new Parameter(1,
																				SystemOps
																					.byteArrayToHexString(requestMqMessageId)),
					new Parameter(2, dbTableName)});
		}

		logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(requestMqMessageId) +
			" deleted from server message table " + dbTableName + ")");
		logger.exiting(sourceClass, "deleteMsg");
	}




	/*************************************************************************/
	/*                                                                       */
	/* U P D A T E   S T A T E M E N T   O P E R A T I O N S                 */
	/*                                                                       */
	/*************************************************************************/


	/**
	 * get the statement for updating the status of a msg record, with specified msgId.
	 */
	public PreparedStatement getUpdateMsgStatusStatement (Connection con)
	throws DbException
	{
		logger.entering(sourceClass, "getUpdateMsgStatusStatement", con);

		// The bind order STATUS, GMTTIMESTAMP, MSGID must match the setters in updateMsgStatus.
		String updateStmt = "UPDATE " + dbTableName +	
			" SET STATUS=?, GMTTIMESTAMP=? WHERE MSGID=?";

		PreparedStatement updatePstmt;

		try
		{
			updatePstmt = con.prepareStatement(updateStmt);
		}
		catch (SQLException e1)
		{
			throw new DbException("com.db.sqlException",
				new Parameter[] { new Parameter(1,
																				DbException
																					.getSQLExceptionInfo(e1))});
		}

		logger.exiting(sourceClass, "getUpdateMsgStatusStatement", updatePstmt);

		return updatePstmt;
	}


	/*************************************************************************/

	/**
	 * Update DB record for specified msgId, with values from input msg object.
	 * The msg id is used to identify the msg that is to be updated.
	 */
	public void updateMsgStatus (PreparedStatement updateStmt, EiasDBServerMessage msg)
	throws DbException
	{
		logger.entering(sourceClass, "updateMsgStatus",
										new Object[] {updateStmt, msg});

		int numUpdated;

		try
		{
			// Initialize the update statement's parameters from the 
			// input msg's msgStatus.

			updateStmt.setInt(1, msg.getMsgStatusBits());
			// The msg timestamp is refreshed before the update runs, so it changes even when the
			// update fails or matches no row.
			msg.lTimestampMillis = System.currentTimeMillis();
			updateStmt.setTimestamp(2, new java.sql.Timestamp(msg.lTimestampMillis));
			updateStmt.setObject(3, msg.requestMqMessageId, java.sql.Types.BINARY);

			// Execute the statement.

			numUpdated = updateStmt.executeUpdate();
		}
		catch (SQLException e1)
		{
			String strError = DbException.getSQLExceptionInfo(e1);  
			logger.warning(strError);
			throw new DbException("dnfe.db.tableAccessFailed", new Parameter[]
				{ new Parameter(1, dbTableName),
					new Parameter(2, "UPDATE"),
					new Parameter(3, strError) });
		}

		// Zero rows means no message with this id is stored. Any count other than one is rejected.
		if (numUpdated != 1)
		{
			logger.warning("Unexpected row count=" + numUpdated);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate",
				new Parameter[]
					{ new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)),
						new Parameter(2, dbTableName)});
		}

		logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId) +
			" updated in server message table " + dbTableName + " ("
			+ "status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		logger.exiting(sourceClass, "updateMsgStatus");
	}  //  updateMsgStatus


	/*************************************************************************/

	/**
	 * get the statement for updating a msg to show that a response msg 
	 * was received for the specified outgoing msg.
	 * 
	 * Should we add some check to make sure the msg status is correct?
	 * (i.e. it is not beyond "msg sent" in terms of its status value)?
	 */
	public PreparedStatement getUpdateMsgToResponseReceivedStatement (Connection con)
	throws DbException
	{
		logger.entering(sourceClass,
										"getUpdateMsgToResponseReceivedStatement", con);

		// The bind order is GMTTIMESTAMP, NUMSENDATTEMPTS, MSGID. This statement leaves STATUS
		// unchanged.
		String updateStmt = "UPDATE " + dbTableName +	
			" SET GMTTIMESTAMP=?, NUMSENDATTEMPTS=? WHERE MSGID=?";

		PreparedStatement updatePstmt;

		try
		{
			updatePstmt = con.prepareStatement(updateStmt);
		}
		catch (SQLException e1)
		{
			throw new DbException("com.db.sqlException",
				new Parameter[] { new Parameter(1,
																				DbException
																					.getSQLExceptionInfo(e1))});
		}

		logger.exiting(sourceClass, "getUpdateMsgToResponseReceivedStatement", updatePstmt);

		return updatePstmt;
	}


	/**
	 * Binds the current time, then the second value, then the msg id, in the order of
	 * getUpdateMsgToResponseReceivedStatement. Throws a row-count exception unless exactly one row
	 * was updated.
	 */
	public void updateMsgToResponseReceived(PreparedStatement updateStmt,
																						 EiasDBServerMessage msg)
	throws DbException
	{
		logger.entering(sourceClass, "updateMsgToResponseReceived", msg);

		int inserted;

		try
		{
			// Set before executing, so the msg timestamp moves even if no row matches.
			msg.lTimestampMillis = System.currentTimeMillis();
			updateStmt.setTimestamp(1, new java.sql.Timestamp(msg.lTimestampMillis));
			updateStmt.setInt(2, msg.getMsgStatusBits());
			updateStmt.setObject(3, msg.requestMqMessageId, java.sql.Types.BINARY);

			// Execute the update.

			inserted = updateStmt.executeUpdate();
		}
		catch (SQLException e1)
		{
			String strError = DbException.getSQLExceptionInfo(e1);  
			logger.warning(strError);
			throw new DbException("dnfe.db.tableAccessFailed", new Parameter[]
				{ new Parameter(1, dbTableName),
					new Parameter(2, "UPDATE"),
					new Parameter(3, strError) });
		}

		if (inserted != 1)
		{
			logger.warning("Unexpected row count=" + inserted);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate",
				new Parameter[]
					{ new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)),
						new Parameter(2, dbTableName)});
		}

		logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId) +
			" updated in server message table " + dbTableName + " ("
			+ "status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		logger.exiting(sourceClass, "updateMsgToResponseReceived");
	}  //  updateMsgToResponseReceived



	/*************************************************************************/
	/*                                                                       */
	/*           S P E C I A L   T A B L E   Q U E R Y I E S                 */
	/*                                                                       */
	/*************************************************************************/


	/** 
	 * getOutstandingMsgsStatement
	 * 
	 * Gets the stmt object for the messages of an OU whose status lies in the
	 * range [minMsgStatus, maxMsgStatus).
	 * 
	 * @param con
	 * @param ou
	 * @param minMsgStatus
	 * @param maxMsgStatus
	 * @return
	 * @throws DbException
	 */
	public PreparedStatement getOutstandingMsgsStatement (Connection con,
																												String ou, 
																												int minMsgStatus,
																												int maxMsgStatus)
	throws DbException
	{
		logger.entering(sourceClass,
										"getOutstandingMsgsStatement",
										new Object[] {con, ou, Integer.toString(minMsgStatus), 
																										Integer.toString(maxMsgStatus)});

		// The status bounds are ints written into the SQL text, so each range gives a different
		// statement. The range is half-open: min 2 and max 5 select statuses 2, 3 and 4, and min
		// >= max selects nothing. The column list matches the order initializeMsg reads.
		String selectStmt;

		// The OU is passed to the statement as a bind parameter.
		selectStmt = "SELECT GMTTIMESTAMP,MSGID,REPLYTOQ,REPLYTOQMGR,OU,MSGPARTNER,STATUS,PAYLOAD,MWH" +
		" FROM " + dbTableName +
		" WHERE OU=? AND STATUS>=" + minMsgStatus + " AND STATUS<" + maxMsgStatus;

		PreparedStatement selectPstmt;

		try
		{
			selectPstmt = con.prepareStatement(selectStmt);
			// The OU is bound here, so the statement can be passed straight to getMsgIterator
			// without further binding.
			selectPstmt.setString(1, ou);
		}
		catch (SQLException e1)
		{
			throw new DbException("com.db.sqlException", new Parameter[]
				{ new Parameter(1, DbException.getSQLExceptionInfo(e1))});
		}

		logger.exiting(sourceClass,
										"getOutstandingMsgsStatement",
										selectPstmt);

		return selectPstmt;
	}  //  getOutstandingMsgsStatement



	/**
	 * getRecoverableMsgsStatement
	 * 
	 * Gets the stmt object for retrieving recoverable messages (messages of an OU
	 * with a negative status).
	 * 
	 * @return
	 * @throws DbException
	 */
	public PreparedStatement getRecoverableMsgsStatement (Connection con, 
																												String ou )
	throws DbException
	{
		logger.entering(sourceClass,
										"getRecoverableMsgsStatement",
										new Object[] {con, ou});

		// STATUS<0 marks recoverable messages. Only MSGID and STATUS are fetched, in the order
		// initializeMsgIdAndStatus reads them.
		String selectStmt;

		// The OU is passed to the statement as a bind parameter.
		selectStmt = "SELECT MSGID,STATUS" +
		" FROM " + dbTableName +
		" WHERE OU=? AND STATUS<0";

		PreparedStatement selectPstmt;

		try
		{
			selectPstmt = con.prepareStatement(selectStmt);
			selectPstmt.setString(1, ou);
		}
		catch (SQLException e1)
		{
			throw new DbException("com.db.sqlException", new Parameter[]
				{ new Parameter(1, DbException.getSQLExceptionInfo(e1))});
		}

		logger.exiting(sourceClass, "getRecoverableMsgsStatement", selectPstmt);

		return selectPstmt;
	}  //  getRecoverableMsgsStatement



	/**
	 * getMsgIterator
	 *
	 * Execute a prepared query statement for outstanding messages.  The resultset is
	 * used to create and return an EiasDBServerMsgIterator object, which will allow a
	 * consumer to iterate over the resultset.
	 */
	public EiasDBServerMsgIterator getMsgIterator (PreparedStatement selectStmt)
	throws DbException
	{
		logger.entering(sourceClass, "getMsgIterator", selectStmt);

		EiasDBServerMsgIterator msgIter;

		try
		{
			// The open result set is handed to the iterator and not closed here. The statement
			// must stay open until iteration ends, because closing it closes the result set.
			ResultSet  selectRslts = selectStmt.executeQuery();

			// Create the query iterator.

			msgIter = new EiasDBServerMsgIterator(this, selectRslts);
		}
		catch (SQLException e1)
		{
			String strError = DbException.getSQLExceptionInfo(e1);  
			logger.warning(strError);
			throw new DbException("dnfe.db.tableAccessFailed", new Parameter[]
				{ new Parameter(1, dbTableName),
					new Parameter(2, "SELECT"),
					new Parameter(3, strError) });
		}

		logger.exiting(sourceClass, "getMsgIterator", msgIter);
		return msgIter;
	}  //  getMsgIterator


	/**
	 * get the statement for retrieving a msg
	 */
	public PreparedStatement getSelectMsgStatement (Connection con)
	throws DbException
	{
		logger.entering(sourceClass, "getSelectMsgStatement", con);

		// Same SQL as getSelectSnFMsgStatement. Keep both column lists in the order
		// initializeMsg(msg, ResultSet) reads.
		String selectStmt = "SELECT GMTTIMESTAMP,MSGID,REPLYTOQ,REPLYTOQMGR,OU,MSGPARTNER,STATUS,PAYLOAD,MWH" +
			" FROM " + dbTableName +
			" WHERE MSGID=?";

		PreparedStatement selectPstmt;

		try
		{
			selectPstmt = con.prepareStatement(selectStmt);
		}
		catch (SQLException e1)
		{
			throw new DbException("com.db.sqlException", new Parameter[]
				{ new Parameter(1, DbException.getSQLExceptionInfo(e1))});
		}

		logger.exiting(sourceClass, "getSelectMsgStatement", selectPstmt);

		return selectPstmt;
	}  //  getSelectMsgStatement



}  //  class EiasDBServerMsgTable
