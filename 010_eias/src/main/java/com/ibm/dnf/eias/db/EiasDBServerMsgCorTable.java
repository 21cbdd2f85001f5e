package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.util.SystemOps;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.logging.Logger;

/**
 * Builds and runs the SQL for one server message correlation table. Each get...Statement method
 * prepares a statement, and the matching method binds and runs it, so both must agree on parameter
 * order.
 */
public class EiasDBServerMsgCorTable
{
    static final String copyright = "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    public static final String sourceClass = EiasDBServerMsgCorTable.class.getName();

    public static final Logger logger = Logger.getLogger(sourceClass);

    /** Name of the Server message correlations table */
    public String dbTableName;

    /**
     * The name is joined into every SQL string rather than bound as a parameter, so it must be a
     * valid table name for the connection.
     */
    public EiasDBServerMsgCorTable(String dbTableName)
    {
        this.dbTableName = dbTableName;
    }

    /**
     * Returns a prepared statement for selecting. The prepared statement has a
     * parameter for the Application Message Reference.
     */
    public PreparedStatement getSelectMsgStatement(Connection connection)
            throws DbException
    {
        logger.entering(sourceClass, "getSelectMsgStatement", connection);

        // SELECT * is read by column position in initializeMsg(msg, result), so the table's column
        // order is part of the contract. The single parameter is the application id.
        String sql = "SELECT * FROM " + dbTableName + " WHERE " +
                     "APPMSGID" + "=?";
        PreparedStatement stmt;
        try
        {
            stmt = connection.prepareStatement(sql);
        }
        catch (SQLException e)
        {
            throw new DbException(
                "com.db.sqlException",
                new Parameter[]{new Parameter(1,
                                              DbException.getSQLExceptionInfo(e))});
        }
        logger.exiting(sourceClass, "getSelectMsgStatement", stmt);
        return stmt;
    }

    /**
     * Initializes the rest of the message from the server msg table based on
     * the server msg table's primary key. See if there is a message already in
     * the server msg table and initializes rest of fields from it. Assumes
     * EiasServerMessage has been constructed and the primary key is set. Rest
     * of fields are set. Any existing fields are overwritten.
     * An exception is thrown if no row is found.
     */
    public void initializeMsg(PreparedStatement stmt, EiasDBServerMessage msg)
            throws DbException
    {
        logger.entering(sourceClass, "initializeMsg", new Object[]{stmt, msg});
        try
        {
            // Bound as BINARY so the byte array is compared as raw bytes.
            stmt.setObject(1, msg.appMqMessageId, Types.BINARY);
            ResultSet result = stmt.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if (result.next())
            {
                initializeMsg(msg, result);
            }
            else
            {
                // Unlike the reference table, a missing row is an exception here rather than a
                // false return.
                throw new EiasDBRowCountDatabaseException(
                    "dnfe.db.msgNotFoundForUpdate",
                    new Parameter[]{
                    new Parameter(1, SystemOps.byteArrayToHexString(msg.appMqMessageId)),
                    new Parameter(2, dbTableName)});
            }
            // Reached only when a row was found, because the else branch throws.
            result.close();
        }
        catch (SQLException e)
        {
            throw new DbException(
                "dnfe.db.tableAccessFailed",
                new Parameter[]{new Parameter(1, dbTableName),
                               new Parameter(2, "SELECT"),
                               new Parameter(3,
                                             DbException.getSQLExceptionInfo(e))});
        }
        logger.exiting(sourceClass, "initializeMsg");
    }

    //initialize msg from result value
    public void initializeMsg(EiasDBServerMessage msg, ResultSet result)
            throws DbException
    {
        logger.entering(sourceClass, "initializeMsg", new Object[]{msg, result});

        try
        {
            // getTimestamp returns null for an SQL NULL, so a NULL timestamp makes this line throw
            // NullPointerException instead of DbException.
            msg.lTimestampCorMillis = result.getTimestamp(1).getTime();
            msg.appMqMessageId = result.getBytes(3);
            msg.requestMqMessageId = result.getBytes(4);
            // Only the value 1 sets fIsDelNotif. 0 or any other stored value clears it, which
            // matches the 1/0 that insertMsg writes.
            msg.fIsDelNotif = result.getInt(5) == 1;
        }
        catch (SQLException e)
        {
            throw new DbException(
                "dnfe.db.tableAccessFailed",
                new Parameter[]{new Parameter(1, dbTableName),
                               new Parameter(2, "SELECT"),
                               new Parameter(3,
                                             DbException.getSQLExceptionInfo(e))});
        }
        logger.exiting(sourceClass, "initializeMsg");
    }

    /**
     * Returns a prepared statement for insert. The prepared statement has
     * parameters for the timestamp, the Application Message Reference, the
     * Request Message Reference and the message type.
     */
    public PreparedStatement getInsertMsgStatement(Connection connection)
            throws DbException
    {
        logger.entering(sourceClass, "getInsertMsgStatement", connection);

        // ROWID takes its DEFAULT, so four values are bound in this order: timestamp, application
        // id, request id (SAGMSGID) and message type.
        String sql = "INSERT INTO " + dbTableName + " (" +
                     "GMTTIMESTAMP" + "," +
                     "ROWID" + "," +
                     "APPMSGID" + "," +
                     "SAGMSGID," +
                     "MSGTYPE" +
                     ") VALUES (?,DEFAULT,?,?,?)";

        PreparedStatement stmt;
        try
        {
            stmt = connection.prepareStatement(sql);
        }
        catch (SQLException e)
        {
            throw new DbException(
                "com.db.sqlException",
                new Parameter[]{new Parameter(1,
                                              DbException.getSQLExceptionInfo(e))});
        }
        logger.exiting(sourceClass, "getInsertMsgStatement", stmt);
        return stmt;
    }

    /**
     * Executes a prepared statement for inserting a new reference into the
     * table. Exception is thrown if the msg already exists in the database.
     * Note: one of the cols is
     * Application Message Reference
     * Request Message Reference
     * @param msg appMqMessageId, requestMqMessageId and fIsDelNotif are used
     */
    public void insertMsg(PreparedStatement stmt, EiasDBServerMessage msg)
            throws DbException
    {
        logger.entering(sourceClass, "insertMsg", new Object[]{stmt, msg});

        int rcount;
        try
        {
            // The time is stored back on msg before binding, so the caller holds the same
            // millisecond value that was written.
            msg.lTimestampCorMillis = System.currentTimeMillis();
            stmt.setTimestamp(1, new Timestamp(msg.lTimestampCorMillis));
            stmt.setObject(2, msg.appMqMessageId, Types.BINARY);
            stmt.setObject(3, msg.requestMqMessageId, Types.BINARY);
            stmt.setInt(4, msg.fIsDelNotif ? 1 : 0);

            rcount = stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            // The vendor error code decides the outcome. A duplicate key is reported as
            // EiasDBRowCountDatabaseException, and every other SQL failure as DbException.
            switch (e.getErrorCode())
            {
                // duplicate key
                case -803:
                    throw new EiasDBRowCountDatabaseException(
                        "dnfe.db.msgAlreadyExist",
                        new Parameter[]{
                        new Parameter(1, SystemOps.byteArrayToHexString(msg.appMqMessageId)),
                        new Parameter(2, dbTableName)});
                default:
                    throw new DbException(
                        "dnfe.db.tableAccessFailed",
                        new Parameter[]{new Parameter(1, dbTableName),
                                       new Parameter(2,
                                                     "INSERT"),
                                       new Parameter(3,
                                                     DbException.getSQLExceptionInfo(e))});
            }
        }
        // Any count other than exactly one is reported with the same message key as a duplicate.
        if (rcount != 1)
        {
            throw new EiasDBRowCountDatabaseException(
                "dnfe.db.msgAlreadyExist",
                new Parameter[]{
                new Parameter(1, SystemOps.byteArrayToHexString(msg.appMqMessageId)),
                new Parameter(2, dbTableName)});
        }
        logger.exiting(sourceClass, "insertMsg");
    }

    /**
     * Returns a prepared statement for deleting an existing row. The prepared
     * statement has a parameter for the Application Message Reference.
     */
    public PreparedStatement getDeleteMsgStatement(Connection connection)
            throws DbException
    {
        logger.entering(sourceClass, "getDeleteMsgStatement", connection);

        String sql = "DELETE FROM " + dbTableName + " WHERE " +
                     "APPMSGID" + "=?";
        PreparedStatement stmt;
        try
        {
            stmt = connection.prepareStatement(sql);
        }
        catch (SQLException e)
        {
            throw new DbException(
                "com.db.sqlException",
                new Parameter[]{new Parameter(1,
                                              DbException.getSQLExceptionInfo(e))});
        }
        logger.exiting(sourceClass, "getDeleteMsgStatement", stmt);
        return stmt;
    }

    /**
     * Executes a prepared statement for deleting a row.
     * Exception is thrown if the row is not there.
     * @param appMqMessageId the Application Message Reference of the row
     */
    public void deleteMsg(PreparedStatement stmt, byte[] appMqMessageId)
            throws DbException
    {
        logger.entering(sourceClass, "deleteMsg", new Object[]{stmt,
                        appMqMessageId});

        int rcount;
        try
        {
            stmt.setObject(1, appMqMessageId, Types.BINARY);
            rcount = stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new DbException(
                "dnfe.db.tableAccessFailed",
                new Parameter[]{new Parameter(1, dbTableName),
                               new Parameter(2, "DELETE"),
                               new Parameter(3,
                                             DbException.getSQLExceptionInfo(e))});
        }
        // Zero rows means the id was not present. A count above one also throws, but only after
        // the statement has already deleted those rows.
        if (rcount != 1)
        {
            throw new EiasDBRowCountDatabaseException(
                "dnfe.db.msgNotFoundForDelete",
                new Parameter[]{
                new Parameter(1, SystemOps.byteArrayToHexString(appMqMessageId)),
                new Parameter(2, dbTableName)});
        }
        logger.exiting(sourceClass, "deleteMsg");
    }


    /**
     * Returns a prepared statement for deleting expired msgs.
     * The prepared statement has a parameter for the cutoff timestamp.
     */
    public PreparedStatement getDeleteExpiredMsgsStatement(Connection connection)
            throws DbException
    {
        logger.entering(sourceClass, "getDeleteExpiredMsgsStatement",
                        connection);

        // Strictly older than the cutoff, so a row stamped exactly at the cutoff is kept.
        String sql = "DELETE FROM " + dbTableName + " WHERE " +
                     "GMTTIMESTAMP" + "<?";
        PreparedStatement stmt;
        try
        {
            stmt = connection.prepareStatement(sql);
        }
        catch (SQLException e)
        {
            throw new DbException("com.db.sqlException",
                                  new Parameter[]{
                                  new Parameter(1,
                                                DbException.getSQLExceptionInfo(e))});
        }
        logger.exiting(sourceClass, "getDeleteExpiredMsgsStatement", stmt);
        return stmt;
    }

    /**
     * Executes a prepared statement for deleting expired msgs.
     * Returns the number of deleted rows.
     */
    public int deleteExpiredMsgs(PreparedStatement stmt,
                                 long lExpirationCutoffMillis)
            throws DbException
    {
        logger.entering(sourceClass, "deleteExpiredMsgs",
                        new Object[]{stmt, "" + lExpirationCutoffMillis});

        int rcount;
        try
        {
            // The cutoff is epoch milliseconds, the same scale insertMsg stores. For example,
            // System.currentTimeMillis() - 86400000 removes rows older than one day.
            stmt.setTimestamp(1, new Timestamp(lExpirationCutoffMillis));
            rcount = stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new DbException("dnfe.db.tableAccessFailed",
                                  new Parameter[]{
                                  new Parameter(1, dbTableName),
                                  new Parameter(2, "DELETE"),
                                  new Parameter(3,
                                                DbException.getSQLExceptionInfo(e))});
        }
        logger.exiting(sourceClass, "deleteExpiredMsgs", "" + rcount);
        // Zero is a normal result when nothing has expired; it does not raise an exception.
        return rcount;
    }
}
