package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

/**
 * This is a wrapper around a ResultSet.
 * It is used to iterate over messages in the EiasServerMsgTable.
 */

public class EiasDBServerMsgIterator
{
    static final String copyright = "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    private static final String sourceClass = EiasDBServerMsgIterator.class.
            getName();

    private static final Logger logger = Logger.getLogger(sourceClass);

    /** back ptr to table */
    protected EiasDBServerMsgTable serverMsgTable;

    /**
     * Stays on the current row while fMsgAvailable is true, and is closed by next() once the rows
     * run out.
     */
    protected ResultSet resultSet;

    /** when set, indicates a message is available for the upper layer */
    protected boolean fMsgAvailable;

    /** constructor */
    public EiasDBServerMsgIterator(EiasDBServerMsgTable serverMsgTable,
                                   ResultSet resultSet)
            throws DbException
    {
        this.serverMsgTable = serverMsgTable;
        this.resultSet = resultSet;
        // Set true first only so the guard in next() lets the first advance through. For an empty
        // result set, the constructor leaves the flag false and the set closed.
        fMsgAvailable = true;
        next();
    }

    /** checks to see if there is data to set into msg */
    public boolean msgAvailable()
    {
        return fMsgAvailable;
    }

    /** Initializes the rest of the message from setting up from this iterator */
    public void initializeMsg(EiasDBServerMessage msg)
            throws DbException
    {
        final String methodName = "initializeMsg";
        logger.entering(sourceClass, methodName);

        if (!msgAvailable())
        {
            throw new NoSuchElementException();
        }
        // Reads the current row without advancing; the caller calls next() to move on.
        serverMsgTable.initializeMsg(msg, resultSet);

        logger.exiting(sourceClass, methodName);
    }

    /**
     * Same guard as initializeMsg. Which columns are read is decided by the table's
     * initializeMsgIdAndStatus.
     */
    public void initializeMsgIdAndStatus(EiasDBServerMessage msg)
            throws DbException
    {
        final String methodName = "initializeMsgIdAndStatus";
        logger.entering(sourceClass, methodName);

        if (!msgAvailable())
        {
            throw new NoSuchElementException();
        }
        serverMsgTable.initializeMsgIdAndStatus(msg, resultSet);

        logger.exiting(sourceClass, methodName);
    }

    /** requests the next value if there is one */
    public void next()
            throws DbException
    {
        final String methodName = "next";
        logger.entering(sourceClass, methodName);

        // Calling next() after the end throws the unchecked NoSuchElementException rather than
        // DbException.
        if (!msgAvailable())
        {
            throw new NoSuchElementException();
        }
        try
        {
            fMsgAvailable = resultSet.next();
            if (!fMsgAvailable)
            {
                // Closed as soon as the end is reached, so a caller that loops to the end need not
                // call close().
                resultSet.close();
            }
        }
        catch (SQLException e)
        {
            throw new DbException("com.db.sqlException",
                                  new Parameter[]{
                                  new Parameter(1,
                                                DbException.getSQLExceptionInfo(e))});
        }

        logger.exiting(sourceClass, methodName);
    }

    /** Closes the underlying result set. */
    public void close()
            throws SQLException
    {
        // Closing a ResultSet that next() already closed is a no-op under JDBC.
        resultSet.close();
    }
}
