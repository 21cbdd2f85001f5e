/*
 * Maps rows of one client message table, named at construction, to and from EiasDBClientMessage
 * objects through JDBC. Most work comes in pairs: a get...Statement method builds SQL from the
 * table name and prepares it on the caller's Connection, and the matching method binds message
 * fields, executes, and requires that exactly one row was touched. Reads go the other way:
 * initializeMsg copies a 28-column row into a message, using the column order shared by the insert
 * and both full SELECTs, and getMsgIterator wraps a query result. Writes stamp
 * msg.lTimestampMillis with the current time and store it in GMTTIMESTAMP. Each SQLException
 * becomes a DbException carrying the table name, SQL verb and driver detail. No method here closes
 * a statement it prepares.
 */
package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.util.SystemOps;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.logging.Logger;

/**
 * Holds only the table name and logging state, not a Connection, so one instance can prepare
 * statements on any connection the caller supplies.
 */
public class EiasDBClientMsgTable
{

  static final String copyright = "\n(c) Copyright Example Vendor 2002, 2005.\n";
  
	/**
	 * Passed as the source-class argument of every entering/exiting trace call below.
	 */
	private final String sourceClass = EiasDBClientMsgTable.class.getName();
	/**
	 * Logger.getLogger returns the same logger for the same name, so every instance of this class
	 * logs through one shared logger.
	 */
	private final Logger logger = Logger.getLogger(sourceClass);

  /**
   * Spliced verbatim into the text of every SQL statement built below. Statements already prepared
   * keep the name they were built with even if this public field is later reassigned.
   */
  public String dbTableName;

		// Data columns in insert order; GMTTIMESTAMP (and ROWID on z/OS) precede them.
 		public static final String dataColumnNames =
  			"MSGID,REPLYTOQ,REPLYTOQMGR,CCSID,ENCODING,PRIORITY,OU,ENVMODECREC,EXTMSGID,MSGGRPID,BUSGRPID,MSGTYPE,APPMSGREF,APPNOTIFQ,REQPAYLOAD,RESPAYLOAD,PAYLOADFMT,MSGPARTNER,SAGREQUESTQ,SAGQMGR,SAGMSGID,SWIFTREF,NUMSENDATTEMPTS,EXPIRYTIME,STATUS,MQRF2HEADER,MWH";

	/**
	 * The name is not checked here; any problem with it surfaces only when a statement is prepared
	 * or executed.
	 */
	public EiasDBClientMsgTable(String dbTableName)
	{
		this.dbTableName = dbTableName;
	}

	/**
	 * Expects rs already positioned on a row (next() returned true) whose columns follow the
	 * SELECT lists of getSelectSnFMsgStatement and getOutstandingMsgsStatement: GMTTIMESTAMP
	 * first, then the data columns in dataColumnNames order, so JDBC index 2 is MSGID and index 28
	 * is MWH.
	 */
	public void initializeMsg(EiasDBClientMessage msg, ResultSet rs) throws DbException
	{
		logger.entering(sourceClass, "initializeMsg", new Object[] { msg, rs });

		try {
			// The SQL timestamp is turned into epoch milliseconds, the same form insertMsg and the
			// update methods store in this field.
			msg.lTimestampMillis =   rs.getTimestamp  (1).getTime();
			msg.requestMqMessageId = rs.getBytes  (2);
			msg.appReplyToQueueName = (rs.getString(3)).trim();
			// A column read with a null check is trimmed only when present, so SQL NULL stays null
			// on the message instead of becoming an empty string.
			msg.appReplyToQueueManagerName = rs.getString(4);
                        if ( msg.appReplyToQueueManagerName != null ) {
			  msg.appReplyToQueueManagerName = msg.appReplyToQueueManagerName.trim();
                        }
			msg.iMQRFH2CCSID = rs.getInt  (5);
			msg.iEncoding = rs.getInt  (6);
			msg.iPriority = rs.getInt  (7);
			msg.ou = (rs.getString(8)).trim();
			msg.iEnvModeClientReceive = rs.getInt(9);
			msg.externalMessageId = rs.getString(10);
                        if ( msg.externalMessageId != null ) {
			  msg.externalMessageId = msg.externalMessageId.trim();
                        }
			msg.messageGroup = rs.getString(11);
                        if ( msg.messageGroup != null ) {
			  msg.messageGroup = msg.messageGroup.trim();
                        }
			msg.businessGroup = rs.getString(12);
                        if ( msg.businessGroup != null ) {
			  msg.businessGroup = msg.businessGroup.trim();
                        }
			msg.messageType = rs.getString(13);
                        if ( msg.messageType != null ) {
			  msg.messageType = msg.messageType.trim();
                        }
			msg.appMsgRef = rs.getString(14);
                        if ( msg.appMsgRef != null ) {
			  msg.appMsgRef = msg.appMsgRef.trim();
                        }
			msg.appNotifQueueName = rs.getString(15);
                        if ( msg.appNotifQueueName != null ) {
			  msg.appNotifQueueName = msg.appNotifQueueName.trim();
                        }
			// REQPAYLOAD comes back as a Blob via getObject and a cast. Blob positions are
			// 1-based, so position 1 is the first byte, and Integer.MAX_VALUE asks for as many
			// bytes as one array can hold.
			Blob blob = (Blob)rs.getObject(16);
			msg.requestPayload = blob.getBytes((long)1,Integer.MAX_VALUE);
			// RESPAYLOAD may be NULL. In that case responsePayload is set to null rather than to
			// an empty array.
			blob = (Blob)rs.getObject(17);
			msg.responsePayload = blob!=null ? blob.getBytes((long)1, Integer.MAX_VALUE) : null;
			// PAYLOADFMT, like STATUS below, is an integer handed to a bit-set setter rather than
			// stored as a plain field.
			msg.setPayloadFormatBits(rs.getInt(18));
			msg.messagePartnerName = (rs.getString(19)).trim();
			msg.sagRequestQueueName = rs.getString(20);
                        if ( msg.sagRequestQueueName != null ) {
			  msg.sagRequestQueueName = msg.sagRequestQueueName.trim();
                        }
			msg.sagRequestQueueManagerName = rs.getString(21);
                        if ( msg.sagRequestQueueManagerName != null ) {
			  msg.sagRequestQueueManagerName = msg.sagRequestQueueManagerName.trim();
                        }
			// Column 22 is SAGMSGID, which feeds responseMqMessageId, the same field the two
			// response-received updates write back to SAGMSGID.
			msg.responseMqMessageId = rs.getBytes(22);
			msg.swiftRef = rs.getString(23);
                        if ( msg.swiftRef != null ) {
			  msg.swiftRef = msg.swiftRef.trim();
                        }
			// NUMSENDATTEMPTS and EXPIRYTIME are read with getInt. The expiry value is widened
			// into the long field, mirroring the int cast in insertMsg.
			msg.iNumRemainingResendAttempts = rs.getInt(24);
			msg.lResendExpiryTime = rs.getInt(25);
			msg.setMsgStatusBits(rs.getInt(26));
			msg.mqrfh2Buf = rs.getBytes(27);

			msg.mwh = rs.getString(28);
		}
		catch (SQLException ex) {
            // Fields assigned before the failing column keep their new values, so after this
            // exception the message may be only partly refreshed.
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "SELECT"), new Parameter(3, excMsg)});      
		}

		// Logged only after every column was read, identifying the message by its MSGID bytes as
		// hex and its status bits.
		logger.info(
			"[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
			 + " initialized from client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ")");

		logger.exiting(sourceClass, "initializeMsg");
	}

	/**
	 * Reads a two-column row (MSGID then STATUS), the layout produced by
	 * getRecoverableMsgsStatement. All other message fields are left untouched.
	 */
	public void initializeMsgIdAndStatus(EiasDBClientMessage msg, ResultSet rs) throws DbException
	{
		logger.entering(sourceClass, "initializeMsgIdAndStatus", new Object[] { msg, rs });

		try {
			msg.requestMqMessageId = rs.getBytes  (1);
			msg.setMsgStatusBits(rs.getInt(2));
		}
		catch (SQLException ex) {
            // Unlike initializeMsg, the driver detail goes only into the exception and is not
            // logged as a warning first.
            String excMsg = DbException.getSQLExceptionInfo(ex);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "SELECT"), new Parameter(3, excMsg)});      
		}

            logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
				+ " initialized (msgId and status) from client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ")");


		logger.exiting(sourceClass, "initializeMsgIdAndStatus");
	}

	/**
	 * Prepares the insert used by insertMsg. The statement can be executed repeatedly with new
	 * bindings.
	 */
	public PreparedStatement getInsertMsgStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getInsertMsgStatement", con);
		
		String insertStatement;
		
		// On z/OS the ROWID column is listed with the DEFAULT keyword so the database fills it. It
		// takes no placeholder, so both variants have 28 markers: 1 + 12 + 15 on this path and 13
		// + 15 on the other. Either way that is GMTTIMESTAMP plus the 27 data columns, so
		// insertMsg binds indexes 1 to 28 identically on both platforms.
		if (SystemOps.fRunOn390) {


			insertStatement = "INSERT INTO " + dbTableName + " (" + "GMTTIMESTAMP" + "," +  "ROWID" + "," + dataColumnNames + ") VALUES (" + "?" + "," + "DEFAULT" + ",?,?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";
		
		} else {
			
			insertStatement = "INSERT INTO " + dbTableName + " (" + "GMTTIMESTAMP" + "," + dataColumnNames + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";
			
		}
		
		PreparedStatement ps = null;

		try {
                  ps = con.prepareStatement(insertStatement);
		}
		catch (SQLException ex) {
                  // Prepare failures use a different message key, carrying only the driver detail,
                  // not the table name or verb.
                  throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}
		logger.exiting(sourceClass, "getInsertMsgStatement", ps);
		
		return ps;
	}

	/**
	 * Binds every column in dataColumnNames order after the timestamp and executes once. Returns 1
	 * whenever it returns normally, since any other count throws.
	 */
	public int insertMsg(PreparedStatement ps, EiasDBClientMessage msg) throws DbException
	{
		logger.entering(sourceClass, "insertMsg", new Object[] { ps, msg });

		int iRowsAffected;

		try {
			// The time written to GMTTIMESTAMP is also stored on the message, so the caller sees
			// the exact value persisted.
			msg.lTimestampMillis = System.currentTimeMillis();
			ps.setTimestamp(1, new Timestamp(msg.lTimestampMillis));
			// Message ids are bound with an explicit BINARY type, as they are wherever MSGID or
			// SAGMSGID is bound in this class.
			ps.setObject(2, msg.requestMqMessageId, Types.BINARY);
			ps.setString(3, msg.appReplyToQueueName);
			ps.setString(4, msg.appReplyToQueueManagerName);
			ps.setInt(5, msg.iMQRFH2CCSID);
			ps.setInt(6, msg.iEncoding);
			ps.setInt(7, msg.iPriority);
			ps.setString(8, msg.ou);
			ps.setInt(9, msg.iEnvModeClientReceive);
			ps.setString(10, msg.externalMessageId);
			ps.setString(11, msg.messageGroup);
			ps.setString(12, msg.businessGroup);
			ps.setString(13, msg.messageType);
			ps.setString(14, msg.appMsgRef);
			ps.setString(15, msg.appNotifQueueName);

			// A null payload goes through setNull with VARBINARY so the driver gets a type for the
			// missing value. A non-null array is passed to setObject.
			if (msg.requestPayload != null) {
				ps.setObject(16, msg.requestPayload);
            }
			else {
				ps.setNull(16, Types.VARBINARY);
			}

			if (msg.responsePayload != null) {
				ps.setObject(17, msg.responsePayload);
            }
			else {
				ps.setNull(17, Types.VARBINARY);
			}


			ps.setInt(18, msg.getPayloadFormatBits());
			ps.setString(19, msg.messagePartnerName);
  			ps.setString(20, msg.sagRequestQueueName);
  			ps.setString(21, msg.sagRequestQueueManagerName);
			ps.setObject(22, msg.responseMqMessageId, Types.BINARY);
			ps.setString(23, msg.swiftRef);
			ps.setInt(24, msg.iNumRemainingResendAttempts);
			// The long expiry time is narrowed to int to match the getInt read in initializeMsg.
			// Narrowing keeps the low 32 bits, so 4294967301 (2^32 + 5) would be stored as 5.
			ps.setInt(25, (int)msg.lResendExpiryTime);
			ps.setInt(26, msg.getMsgStatusBits());
			ps.setObject(27, msg.mqrfh2Buf, Types.VARBINARY);
			ps.setString(28, msg.mwh);



			iRowsAffected = ps.executeUpdate();

		}
        catch (SQLException ex) {

            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            
            // Driver error -803 gets a specific exception carrying the hex message id and table.
            // Every other error code falls to the generic table-access failure with verb INSERT.
            switch (ex.getErrorCode()) {
			case -803:	// Row already exists.
				throw new EiasDBRowCountDatabaseException("dnfe.db.msgAlreadyExist", new Parameter[] { new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)), new Parameter(2, dbTableName)});
                
            default:
                throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "INSERT"), new Parameter(3, excMsg)});
			}
		}

		// A successful insert must report exactly one row. Any other count is raised with the same
		// already-exists key used for -803.
		if ( iRowsAffected != 1 ) {
			logger.warning("Unexpected row count=" + iRowsAffected);

			throw new EiasDBRowCountDatabaseException("dnfe.db.msgAlreadyExist", new Parameter[] { new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)), new Parameter(2, dbTableName)});
		}
		else {
			logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
						+ " inserted into client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		}

		logger.exiting(sourceClass, "insertMsg", "" + iRowsAffected);

		return iRowsAffected;
	}

	/**
	 * Prepares a delete keyed by MSGID, for use with deleteMsg.
	 */
	public PreparedStatement getDeleteMsgStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getDeleteMsgStatement", con);

		String deleteStatement =
			"DELETE FROM " + dbTableName +
			" WHERE MSGID=?";

		PreparedStatement ps = null;

		try {
                  ps = con.prepareStatement(deleteStatement);
		}
                catch (SQLException ex) {
                  throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getDeleteMsgStatement", ps);

		return ps;

	}

	/**
	 * Takes the raw id bytes rather than a message object, so nothing on any message object
	 * changes.
	 */
	public void deleteMsg(PreparedStatement ps, byte[] msgId) throws DbException
	{
		logger.entering(sourceClass, "deleteMsg", new Object[] { ps, msgId });

		int iRowsAffected;

		try {
			ps.setObject(1, msgId, Types.BINARY);
			iRowsAffected = ps.executeUpdate();
		}
        catch (SQLException ex) {
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "DELETE"), new Parameter(3, excMsg)});      
		}

		// Zero rows, meaning no row with that MSGID, or more than one row both end in the
		// not-found exception after a warning with the count.
		if ( iRowsAffected != 1 ) {
			logger.warning("Unexpected row count=" + iRowsAffected);

			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForDelete", new Parameter[] { new Parameter(1, SystemOps.byteArrayToHexString(msgId)), new Parameter(2, dbTableName)});
		}
		else {
			logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msgId)
                                    + " deleted from client message table " + dbTableName + ".");
		}

		logger.exiting(sourceClass, "deleteMsg");

		return;
	}

	/**
	 * Parameter order is STATUS, GMTTIMESTAMP, then the MSGID key. updateMsgStatus binds in
	 * exactly that order.
	 */
	public PreparedStatement getUpdateMsgStatusStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getUpdateMsgStatusStatement", con);

		String updateStatement =
			"UPDATE " + dbTableName +
			" SET STATUS=?, GMTTIMESTAMP=?" + " WHERE MSGID=?";

		PreparedStatement ps = null;

		try {
                  ps = con.prepareStatement(updateStatement);
		}
                catch (SQLException ex) {
                  throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getUpdateMsgStatusStatement", ps);

		return ps;

	}

	/**
	 * Only the status bits and the timestamp change. The row is found by requestMqMessageId.
	 */
	public void updateMsgStatus(PreparedStatement ps, EiasDBClientMessage msg) throws DbException
	{
		logger.entering(sourceClass, "updateMsgStatus", new Object[] { ps, msg });

		int iRowsAffected;

		try {
			ps.setInt(1, msg.getMsgStatusBits());
			// The new timestamp is stored on the message before binding, keeping object and row in
			// step.
			msg.lTimestampMillis = System.currentTimeMillis();
			ps.setTimestamp(2, new Timestamp(msg.lTimestampMillis));
			ps.setObject(3,msg.requestMqMessageId, Types.BINARY);
			iRowsAffected = ps.executeUpdate();
		}
        catch (SQLException ex) {
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "UPDATE"), new Parameter(3, excMsg)});      
                    
		}

		// Exactly one row must match the MSGID. Zero or several rows throw, with the request id in
		// hex.
		if ( iRowsAffected != 1 ) {
			logger.warning("Unexpected row count=" + iRowsAffected);

			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate", new Parameter[] { new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)), new Parameter(2, dbTableName)});
		}
		else {
			logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
				+ " updated in client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		}

		logger.exiting(sourceClass, "updateMsgStatus");

		return;
	}

	/**
	 * Prepares the update that records a send. Parameters are timestamp, attempt count, status,
	 * then MSGID.
	 */
	public PreparedStatement getUpdateMsgToRequestSentStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getUpdateMsgToRequestSentStatement", con);

		String updateStatement =
			"UPDATE " + dbTableName +
			" SET GMTTIMESTAMP=?, NUMSENDATTEMPTS=?, STATUS=?" + " WHERE MSGID=?";

		PreparedStatement ps = null;

		try {
			ps = con.prepareStatement(updateStatement);
		}
        catch (SQLException ex) {
            throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getUpdateMsgToRequestSentStatement", ps);

		return ps;
	}

	/**
	 * Writes iNumRemainingResendAttempts into NUMSENDATTEMPTS together with the status bits and a
	 * fresh timestamp.
	 */
	public void updateMsgToRequestSent(PreparedStatement ps, EiasDBClientMessage msg)  throws DbException
	{
		logger.entering(sourceClass, "updateMsgToRequestSent", new Object[] { ps, msg });

		int iRowsAffected;

		try {
			msg.lTimestampMillis = System.currentTimeMillis();
			ps.setTimestamp(1, new Timestamp(msg.lTimestampMillis));
			ps.setInt(2, msg.iNumRemainingResendAttempts);
			ps.setInt(3, msg.getMsgStatusBits());
			ps.setObject(4,msg.requestMqMessageId, Types.BINARY);
			iRowsAffected = ps.executeUpdate();
		}
        catch (SQLException ex) {
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "UPDATE"), new Parameter(3, excMsg)});      
                    
		}

		if ( iRowsAffected != 1 ) {
			logger.warning("Unexpected row count=" + iRowsAffected);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate", new Parameter[] { new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)), new Parameter(2, dbTableName)});

		}
		else {
			logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
				+ " updated in client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		}

		logger.exiting(sourceClass, "updateMsgToRequestSent");

		return;
	}

	/**
	 * Seven parameters: GMTTIMESTAMP, SAGMSGID, SWIFTREF, RESPAYLOAD, STATUS, MQRF2HEADER, and
	 * MSGID as the key.
	 */
	public PreparedStatement getUpdateMsgToSnFResponseReceivedStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getUpdateMsgToSnFResponseReceivedStatement", con);

		String updateStatement =
			"UPDATE " + dbTableName +
			" SET GMTTIMESTAMP=?, SAGMSGID=?, SWIFTREF=?, RESPAYLOAD=?, STATUS=?, MQRF2HEADER=?" +
			" WHERE MSGID=?";

		PreparedStatement ps = null;

		try {
			ps = con.prepareStatement(updateStatement);
		}
        catch (SQLException ex) {
            throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getUpdateMsgToSnFResponseReceivedStatement", ps);

		return ps;
	}

	/**
	 * Records a response by copying responseMqMessageId, swiftRef, responsePayload, status bits
	 * and mqrfh2Buf onto the row keyed by requestMqMessageId.
	 */
	public void updateMsgToSnFResponseReceived(PreparedStatement ps, EiasDBClientMessage msg) throws DbException
	{
		logger.entering(sourceClass, "updateMsgToSnFResponseReceived", new Object[] { ps, msg });

		int iRowsAffected;

		try {
			msg.lTimestampMillis = System.currentTimeMillis();
			ps.setTimestamp(1, new Timestamp(msg.lTimestampMillis));
			ps.setObject(2,msg.responseMqMessageId, Types.BINARY);
			ps.setString(3,msg.swiftRef);

			// A null response payload is written as a typed VARBINARY null, the same rule
			// insertMsg uses.
			if (msg.responsePayload != null) {
				ps.setObject(4, msg.responsePayload);
            }
			else {
				ps.setNull(4, Types.VARBINARY);
			}

			ps.setInt(5, msg.getMsgStatusBits());
			// The header buffer is passed to setObject with a VARBINARY type whether or not it is
			// null.
			ps.setObject(6, msg.mqrfh2Buf, Types.VARBINARY);
			ps.setObject(7,msg.requestMqMessageId, Types.BINARY);
			iRowsAffected = ps.executeUpdate();
		}
        catch (SQLException ex) {
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "UPDATE"), new Parameter(3, excMsg)});      
		}

		if ( iRowsAffected != 1 ) {
			logger.warning("Unexpected row count=" + iRowsAffected);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate", new Parameter[] { new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)), new Parameter(2, dbTableName)});

		}
		else {
			logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
				+ " updated in client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ", swiftRef=" + msg.swiftRef + ")");
		}

		logger.exiting(sourceClass, "updateMsgToSnFResponseReceived");

		return;
	}

	/**
	 * Same as the SnF response update but without SWIFTREF, so the existing swift reference is
	 * left unchanged and MSGID moves to parameter 6.
	 */
	public PreparedStatement getUpdateMsgToRTResponseReceivedStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getUpdateMsgToRTResponseReceivedStatement", con);

		String updateStatement =
			"UPDATE " + dbTableName +
			" SET GMTTIMESTAMP=?, SAGMSGID=?, RESPAYLOAD=?, STATUS=?," +
            " MQRF2HEADER=?" +
            " WHERE MSGID=?";

		PreparedStatement ps = null;

		try {
			ps = con.prepareStatement(updateStatement);
		}
        catch (SQLException ex) {
            throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getUpdateMsgToRTResponseReceivedStatement", ps);

		return ps;
	}

	/**
	 * Binds in SET-list order: timestamp 1, SAGMSGID 2, payload 3, status 4, header 5, then the
	 * MSGID key 6.
	 */
	public void updateMsgToRTResponseReceived(PreparedStatement ps, EiasDBClientMessage msg) throws DbException
	{
		logger.entering(sourceClass, "updateMsgToRTResponseReceived", new Object[] { ps, msg });

		int iRowsAffected;

		try {
			msg.lTimestampMillis = System.currentTimeMillis();
			ps.setTimestamp(1, new Timestamp(msg.lTimestampMillis));

			ps.setObject(2, msg.responseMqMessageId, Types.BINARY);

			if (msg.responsePayload != null) {
				ps.setObject(3, msg.responsePayload);
            }
			else {
				ps.setNull(3, Types.VARBINARY);
			}

			ps.setInt(4, msg.getMsgStatusBits());
			ps.setObject(5, msg.mqrfh2Buf, Types.VARBINARY);
			ps.setObject(6,msg.requestMqMessageId, Types.BINARY);

			iRowsAffected = ps.executeUpdate();
		}
        catch (SQLException ex) {
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "UPDATE"), new Parameter(3, excMsg)});      
        }

		if ( iRowsAffected != 1 ) {
			logger.warning("Unexpected row count=" + iRowsAffected);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate", new Parameter[] { new Parameter(1, SystemOps.byteArrayToHexString(msg.requestMqMessageId)), new Parameter(2, dbTableName)});
		}
		else {
			logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
				+ " updated in client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ")");
		}

		logger.exiting(sourceClass, "updateMsgToRTResponseReceived");

		return;
	}

	/**
	 * Prepares a delete keyed by SWIFTREF alone; OU is not part of the condition.
	 */
	public PreparedStatement getDeleteSnFMsgStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getDeleteSnFMsgStatement", con);

		String deleteStatement =
			"DELETE FROM " + dbTableName +
			" WHERE SWIFTREF=?";

		PreparedStatement ps = null;

		try {
			ps = con.prepareStatement(deleteStatement);
		}
        catch (SQLException ex) {
            throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getDeleteSnFMsgStatement", ps);

		return ps;
	}

	/**
	 * Only msg.swiftRef is bound. requestMqMessageId is used solely in the success log line.
	 */
	public void deleteSnFMsg(PreparedStatement ps, EiasDBClientMessage msg) throws DbException
	{
		logger.entering(sourceClass, "deleteSnFMsg", new Object[] { ps, msg });

		int iRowsAffected;

		try {
			ps.setString(1,msg.swiftRef);
			iRowsAffected = ps.executeUpdate();
		}
        catch (SQLException ex) {
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "DELETE"), new Parameter(3, excMsg)});      
        }

		// If several rows share the swift reference they are all deleted and the exception is
		// still thrown. The exception reports the swiftRef, not a message id.
		if ( iRowsAffected != 1 ) {
			logger.warning("Unexpected row count=" + iRowsAffected);
			throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForDelete", new Parameter[] { new Parameter(1, msg.swiftRef), new Parameter(2, dbTableName)});
		}
		else {
			logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
				+ " deleted from client message table " + dbTableName + " (swiftRef=" + msg.swiftRef + ")");
		}

		logger.exiting(sourceClass, "deleteSnFMsg");

		return;
	}

	/**
	 * Selects the full 28-column row in initializeMsg order, restricted to one swift reference
	 * within one OU.
	 */
	public PreparedStatement getSelectSnFMsgStatement(Connection con) throws DbException
	{
		logger.entering(sourceClass, "getSelectSnFMsgStatement", con);

		String selectStatement =
			"SELECT GMTTIMESTAMP,MSGID,REPLYTOQ,REPLYTOQMGR,CCSID,ENCODING,PRIORITY,OU,ENVMODECREC,EXTMSGID,MSGGRPID,BUSGRPID,MSGTYPE,APPMSGREF,APPNOTIFQ,REQPAYLOAD,RESPAYLOAD,PAYLOADFMT,MSGPARTNER,SAGREQUESTQ,SAGQMGR,SAGMSGID,SWIFTREF,NUMSENDATTEMPTS,EXPIRYTIME,STATUS,MQRF2HEADER,MWH" +
			" FROM " + dbTableName + " WHERE SWIFTREF=?" + " AND OU=?";

		PreparedStatement ps = null;

		try {
                  ps = con.prepareStatement(selectStatement);
		}
                catch (SQLException ex) {
                  throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getSelectSnFMsgStatement", ps);

		return ps;
	}

	/**
	 * Fills msg from the first row matching its swiftRef and ou. Rows after the first are ignored.
	 */
	public void selectSnFMsg(PreparedStatement ps, EiasDBClientMessage msg) throws DbException
	{
		logger.entering(sourceClass, "selectSnFMsg", new Object[] { ps, msg });

		try {
			ps.setString(1,msg.swiftRef);
			ps.setString(2,msg.ou);
			ResultSet rs = ps.executeQuery();
			try {
			// No matching row throws the not-found exception instead of leaving msg unchanged
			// without notice.
			if ( rs.next() ) {
			   initializeMsg(msg, rs);
			}
			else {
				throw new EiasDBRowCountDatabaseException("dnfe.db.msgNotFoundForUpdate", new Parameter[] { new Parameter(1, msg.swiftRef), new Parameter(2, dbTableName)});

			}
			}
			finally {
			// The result set is closed on both the success and the not-found path. The statement
			// stays open for reuse.
			rs.close();
			}
		}
        catch (SQLException ex) {
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "SELECT"), new Parameter(3, excMsg)});      
        }

		logger.info("[db]Message with id " + SystemOps.byteArrayToHexString(msg.requestMqMessageId)
			+ " selected in client message table " + dbTableName + " (status=" + Integer.toString(msg.getMsgStatusBits()) + ", swiftRef=" + msg.swiftRef + ")");

		logger.exiting(sourceClass, "selectSnFMsg");

		return;
	}

	/**
	 * Status bounds are written into the SQL text as decimal integers, and only OU is a
	 * placeholder. The range is half-open, so bounds 10 and 20 select statuses 10 to 19, and equal
	 * bounds select nothing.
	 */
	public PreparedStatement getOutstandingMsgsStatement(Connection con, String ou, int lowerBoundStatus, int upperBoundStatus) 
		throws DbException
	{
		logger.entering(sourceClass, "getOutstandingMsgsStatement",
			new Object[] { con, ou, Integer.toString(lowerBoundStatus), Integer.toString(upperBoundStatus) });

		String selectStatement = "SELECT GMTTIMESTAMP,MSGID,REPLYTOQ,REPLYTOQMGR,CCSID,ENCODING,PRIORITY,OU,ENVMODECREC,EXTMSGID,MSGGRPID,BUSGRPID,MSGTYPE,APPMSGREF,APPNOTIFQ,REQPAYLOAD,RESPAYLOAD,PAYLOADFMT,MSGPARTNER,SAGREQUESTQ,SAGQMGR,SAGMSGID,SWIFTREF,NUMSENDATTEMPTS,EXPIRYTIME,STATUS,MQRF2HEADER,MWH" +
			" FROM " + dbTableName +
			" WHERE OU=?" +
			" AND STATUS>=" + lowerBoundStatus +
			" AND STATUS<" + upperBoundStatus;

		PreparedStatement ps = null;

		try {
             ps = con.prepareStatement(selectStatement);
             // OU is bound here, so the returned statement can go straight to getMsgIterator. A
             // different OU or range needs a fresh call, since the bounds are fixed in the SQL.
             ps.setString(1, ou);
		}
        catch (SQLException ex) {
            throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getOutstandingMsgsStatement", ps);

		return ps;
	}

	// Recoverable messages are those with a negative status.
	public PreparedStatement getRecoverableMsgsStatement(Connection con, String ou) throws DbException
	{
		logger.entering(sourceClass, "getRecoverableMsgsStatement", new Object[] { con, ou });

		// Only MSGID and STATUS are fetched, matching initializeMsgIdAndStatus, not initializeMsg.
		// OU is bound below, so the statement is ready to execute.
		String selectStatement = "SELECT MSGID,STATUS" +
			" FROM " + dbTableName +
			" WHERE OU=?" +
			" AND STATUS<0";

		PreparedStatement ps = null;

		try {
                  ps = con.prepareStatement(selectStatement);
                  ps.setString(1, ou);
		}
                catch (SQLException ex) {
                  throw new DbException("com.db.sqlException", new Parameter[] { new Parameter(1, DbException.getSQLExceptionInfo(ex)) });
		}

		logger.exiting(sourceClass, "getRecoverableMsgsStatement", ps);

		return ps;
	}

	/**
	 * Executes an already fully bound statement and hands the live result set, together with this
	 * table object, to a new iterator. The result set is not closed here.
	 */
	public EiasDBClientMsgIterator getMsgIterator(PreparedStatement ps) throws DbException
	{
		logger.entering(sourceClass, "getMsgIterator", ps);

        ResultSet rs = null;

		EiasDBClientMsgIterator it = null;

		try {
                  rs = ps.executeQuery();
                  it = new EiasDBClientMsgIterator(this, rs);
		}
        catch (SQLException ex) {
            // Execution failures are logged and reported with verb SELECT, like other read
            // failures in this class.
            String excMsg = DbException.getSQLExceptionInfo(ex);
            logger.warning(excMsg);
            throw new DbException("dnfe.db.tableAccessFailed", new Parameter[] { new Parameter(1, dbTableName), new Parameter(2, "SELECT"), new Parameter(3, excMsg)});
        }

		logger.exiting(sourceClass, "getMsgIterator", it);

		return it;
	}
}
