package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Logger;

/**
 * Works like the correlation table, but is keyed by a Swift reference string and a message type
 * instead of binary ids.
 */
public class EiasDBServerMsgRefTable
{
    static final String copyright = "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    public static final String sourceClass = EiasDBServerMsgRefTable.class.
                                             getName();

    public static final Logger logger = Logger.getLogger(sourceClass);

    /** Name of the Server message references table */
    public String dbTableName;

    public EiasDBServerMsgRefTable(String dbTableName)
    {
        this.dbTableName = dbTableName;
    }

    /**
     * Returns a prepared statement for selecting. The prepared statement has a
     * parameter for the
     * Swift Message Reference
     */
    public PreparedStatement getSelectMsgStatement(Connection connection)
            throws DbException
    {
        logger.entering(sourceClass, "getSelectMsgStatement", connection);

        // initializeMsg reads this row by position: 1 timestamp, 3 SWIFTREF, 4 MSGTYPE, with
        // column 2 (ROWID) skipped.
        String sql = "SELECT * FROM " + dbTableName + " WHERE " +
                     "SWIFTREF" + "=?";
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
     * Initializes the rest of the message from the server msg ref table based
     * on the server msg ref table's primary key.
     * See if there is a message already in the server msg ref table and initialized
     * rest of fields from it.
     * Assumes EiasServerMessage has been constructed and the primary key is set.
     * Note: rest of fields are set. Any existing fields are overwritten.
    * @return true if successfull, false if not
     */
    public boolean initializeMsg(PreparedStatement stmt, EiasDBServerMsgRef serverMsgRef)
            throws DbException
    {
        logger.entering(sourceClass, "initializeMsg", new Object[]{stmt,
                        serverMsgRef});

        boolean ret;
        try
        {
            // The lookup matches on the reference only; unlike the delete, the message type is not
            // part of it.
            stmt.setString(1, serverMsgRef.swiftRef);
            ResultSet result = stmt.executeQuery();
            // When no row matches, false is returned and serverMsgRef keeps its old values.
            ret = result.next();
            if (ret)
            {
                serverMsgRef.lTimestampMillis = result.getTimestamp(1).getTime();
                // Surrounding blanks are trimmed, so swiftRef can come back shorter than the
                // stored column value. A NULL column throws NullPointerException here.
                serverMsgRef.swiftRef = result.getString(3).trim();
                serverMsgRef.iMessageType = result.getInt(4);
            }
            result.close();
        }
        catch (SQLException e)
        {
            throw new DbException(
                "dnfe.db.tableAccessFailed",
                new Parameter[]{new Parameter(1, dbTableName),
                               new Parameter(2, "SELECT"),
                               new Parameter(3,
                                             DbException.getSQLExceptionInfo(e))
                });
        }
        logger.exiting(sourceClass, "initializeMsg", "" + ret);
        return ret;
    }

    /**
     * Returns a prepared statement for insert. The prepared statement has a
     * parameter for the timestamp, the Swift msg reference and msg type.
     */
    public PreparedStatement getInsertMsgStatement(Connection connection)
            throws DbException
    {
        logger.entering(sourceClass, "getInsertMsgStatement", connection);

        // ROWID takes its DEFAULT, leaving three bound values: timestamp, reference and type.
        String sql = "INSERT INTO " + dbTableName + " (" +
                     "GMTTIMESTAMP" + "," +
                     "ROWID" + "," +
                     "SWIFTREF" + "," +
                     "MSGTYPE" +
                     ") VALUES (?,DEFAULT,?,?)";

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
     * Executes a prepared statement for inserting a new reference into the table.
     * Exception is thrown if the msg already exists in the database.
     * Note: one of the cols is
     * Swift Message Reference
     * Swift message type
     * @param swiftRef the Swift message reference
     * @param iCategory the message type
     */
    public void insertMsg(PreparedStatement stmt, String swiftRef,
                          int iCategory)
            throws DbException
    {
        logger.entering(sourceClass, "insertMsg",
                        new Object[]{stmt, swiftRef, Integer.toString(iCategory)});

        int rcount;
        try
        {
            long lNowMillis = System.currentTimeMillis();
            stmt.setTimestamp(1, new Timestamp(lNowMillis));
            stmt.setString(2, swiftRef);
            stmt.setInt(3, iCategory);
            rcount = stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            // Logged before the error is classified, so the full SQL detail is kept even in the
            // duplicate case. That exception carries only the reference and the table name.
            String sSqlError = DbException.getSQLExceptionInfo(e);
            logger.warning(sSqlError);
            switch (e.getErrorCode())
            {
                // duplicate key
                case -803:
                    throw new EiasDBRowCountDatabaseException(
                        "dnfe.db.msgAlreadyExist",
                        new Parameter[]{new Parameter(1, swiftRef),
                                       new Parameter(2, dbTableName)});
                default:
                    throw new DbException(
                        "dnfe.db.tableAccessFailed",
                        new Parameter[]{new Parameter(1, dbTableName),
                                       new Parameter(2,
                                                     "INSERT"),
                                       new Parameter(3, sSqlError)});
            }
        }
        if (rcount != 1)
        {
            logger.warning("Unexpected row count=" + rcount);
            throw new EiasDBRowCountDatabaseException(
                "dnfe.db.msgAlreadyExist",
                new Parameter[]{new Parameter(1, swiftRef),
                               new Parameter(2, dbTableName)});
        }
        logger.exiting(sourceClass, "insertMsg");
    }

    /**
    * Returns a prepared statement for delete. It takes in the Swift refence
    * and the msg type for the condition.
    */
   public PreparedStatement getDeleteMsgStatement(Connection connection)
           throws DbException
   {
       logger.entering(sourceClass, "getDeleteMsgStatement", connection);

       // Both the reference and the type must match, so a row with the same reference but another
       // type is kept.
       String sql = "DELETE FROM " + dbTableName + " WHERE " + 
       				"SWIFTREF" + "=? AND " +
       				"MSGTYPE" + "=?" ;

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
    * Executes a prepared statement for deleting a message.
    * Exception is thrown if not exactly one row is deleted.
    * Note: one of the cols is
    * Swift Message Reference
    * Swift message type
    * @param swiftRef the Swift message reference
    * @param iCategory the message type
    */
   public void deleteMsg(PreparedStatement stmt, String swiftRef,
                         int iCategory)
           throws DbException
   {
       logger.entering(sourceClass, "deleteMsg",
                       new Object[]{stmt, swiftRef, Integer.toString(iCategory)});

       int rcount;
       try
       {
           stmt.setString(1, swiftRef);
           stmt.setInt(2, iCategory);
           rcount = stmt.executeUpdate();
       }
       catch (SQLException e)
       {
           String sSqlError = DbException.getSQLExceptionInfo(e);
           logger.warning(sSqlError);
           switch (e.getErrorCode())
           {
               // duplicate key
               case -803:
                   throw new EiasDBRowCountDatabaseException(
                       "dnfe.db.msgAlreadyExist",
                       new Parameter[]{new Parameter(1, swiftRef),
                                      new Parameter(2, dbTableName)});
               default:
                   throw new DbException(
                       "dnfe.db.tableAccessFailed",
                       new Parameter[]{new Parameter(1, dbTableName),
                                      new Parameter(2,
                                                    "INSERT"),
                                      new Parameter(3, sSqlError)});
           }
       }
       // Zero means no row matched both values. The count is checked only after the delete has
       // already run.
       if (rcount != 1)
       {
           logger.warning("Unexpected row count=" + rcount);
           throw new EiasDBRowCountDatabaseException(
               "dnfe.db.msgAlreadyExist",
               new Parameter[]{new Parameter(1, swiftRef),
                              new Parameter(2, dbTableName)});
       }
       logger.exiting(sourceClass, "deleteMsg");
   }
}
