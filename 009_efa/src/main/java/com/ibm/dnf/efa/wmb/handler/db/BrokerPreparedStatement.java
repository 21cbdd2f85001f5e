package com.ibm.dnf.efa.wmb.handler.db;

import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbTime;
import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.element.MbMessageProxy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class used for executing prepared statements.
 * 
 */
public class BrokerPreparedStatement
	extends BrokerStatement
	implements PreparedStatement
{
	static final String copyright =
		"\n/*" +
		"\n * Licensed materials - Property of Example Vendor" +
		"\n *" +
		"\n * 5655-FIN" +
		"\n * 5724-D96" +
		"\n *" +
		"\n * (C) Copyright Example Vendor Corp. 2002, 2011" +
		"\n *" +
		"\n * US Government Users Restricted Rights - Use, duplication" +
		"\n * or disclosure restricted by GSA ADP Schedule Contract" +
		"\n * with Example Vendor Corp." +
		"\n */\n";

    private static final String sourceClass = BrokerPreparedStatement.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);
    
    /**
     * The SQL statement.
     */
    protected String sql;

    /**
     * The SQL statement's ID.
     */
    protected String sqlId;

    /**
     * Parameter values.
     */
    protected List<Object> params = new ArrayList<Object>();

    /**
     * The folder containing the parameters in the ESQL flow.
     */
    public static final String PARAMS_ESQL_FOLDER = "OutputLocalEnvironment.DBHandler.Params";

    /**
     * The root folder containing helper elements used for running statements
     * in the ESQL flow.
     */
    public static final String PARAMS_ROOT_FOLDER = "DBHandler";

    /**
     * The child folder containing parameters used for running statements
     * in the ESQL flow.
     */
    public static final String PARAMS_FOLDER = "Params";

    /**
     * Creates a BrokerPreparedStatement object with the given SQL statement.
     *
     * @param dbName
     *         The database name
     * @param transaction
     *         transaction related data
     * @param sql
     *         the SQL string
     * @param sqlId
     *         the SQL statement's ID, may be null
     */
    protected BrokerPreparedStatement(String dbName, TransactionContext transaction, String sql, String sqlId)
    {
        super(dbName, transaction);
        this.sql = sql;
        this.sqlId = sqlId;
    }

    /**
     * Returns the SQL string.
     *
     * @return the SQL statement
     */
    public String getSQL()
    {
        return sql;
    }

    /**
     * Returns the SQL ID.
     *
     * @return the SQL ID
     */
    @Override
    protected String getSQLId()
    {
        // Never returns null; a statement created without an ID reports "unknown".
        return sqlId != null ? sqlId : "unknown";
    }

    /**
     * Methode to get the parameter list.
     *
     * @param parameterIndex
     *         Index in the array (which is a list)
     * @return The parameter object found in the array
     * @exception SQLException
     *             unexpected index
     */
     public Object getParameter(int parameterIndex) throws SQLException
     {
         // Indexes are 1-based like the setters, so index 1 maps to list position 0. With no
         // parameters set, every index fails.
         if (parameterIndex < 1 || parameterIndex > params.size())
         {
             throw new SQLException("parameterIndex must be between 1 and " + params.size());
         }
         return params.get(parameterIndex - 1);
     }
     
     /**
      * Methode to get the size of the parameter list.
      *
      * @return The size of the parameter list, zero meaning no parameters
      */
     public int getParameterCount()
     {
         return params.size();
     }
         
    /**
     * Clears all parameter values.
     *
     * @exception SQLException
     * if a database error occurs
     */
    public void clearParameters()
        throws SQLException
    {
        // Parameter values persist across executions until cleared here; none of the execute
        // methods resets them.
        params.clear();
    }

    /**
     * Executes the SQL statement in this PreparedStatement object, which
     * may be any kind of SQL statement.
     *
     * @return true if the statement is a query; false in the event there is only an update count
     * @exception SQLException
     *   if a database error occurs
     */
    public boolean execute() throws SQLException
    {
        boolean ret;
        // The first six characters decide the path, ignoring case. SQL starting with SELECT goes
        // to executeQuery and everything else to executeUpdate. SQL shorter than six characters
        // throws StringIndexOutOfBoundsException.
        if (sql.substring(0,6).equalsIgnoreCase("SELECT"))
        {
            executeQuery();
            ret = true;
        }
        else
        {
            executeUpdate();
            ret = false;
        }

        return ret;
    }

    /**
     * Executes the SQL query in this PreparedStatement object.
     *
     * @return a ResultSet object that contains the data produced by
     * the query; never null
     * @exception SQLException
     * if a database error occurs
     */
    public ResultSet executeQuery() throws SQLException
    {
        // Each call binds the current parameter values again and replaces resultSet with a new
        // BrokerResultSet.
        String methodName = "executeQuery";
        logger.entering(sourceClass, methodName);

        try
        {
            // setParameters writes into this assembly's local environment, and the rows are read
            // back from the same assembly below, so both steps must use this one object.
            MbMessageAssembly assembly = RequestContext.getInstance().getEmptyAssembly();
            setParameters(assembly);
    
            // construct statement
            // for running queries, a simple PASS-THRU is used
            String stmtString = "SET OutputLocalEnvironment.DBHandler.ResultSet[] = PASSTHRU('" +
                sql + "', " + PARAMS_ESQL_FOLDER + "[])";
    
            // The ESQL stores the PASSTHRU rows under OutputLocalEnvironment.DBHandler.ResultSet,
            // beside the parameters. The SQL text is placed inside single quotes, and the whole
            // Params list is passed as the values.
            executeStatement(sql, stmtString, assembly, false);
    
            // The result set reads the rows from the local environment of the same assembly the
            // statement was run with.
            resultSet = new BrokerResultSet(this, new MbMessageProxy(assembly.getLocalEnvironment()));
            resultCount = 1;
        }
        catch (MbException e)
        {
            // Broker exceptions leave this method as EfaMbException.
            throw new EfaMbException(e);
        }

        logger.exiting(sourceClass, methodName, resultSet);

        return resultSet;
    }

    /**
     * Executes the SQL INSERT, UPDATE or DELETE statement
     * in this PreparedStatement object.
     *
     * @return 0 if no row was affected, otherwise 1
     * @exception SQLException
     * if a database error occurs
     */
    public int executeUpdate() throws SQLException
    {
        // The update count is reduced to 0 or 1. A result of 100 gives 0, and any other value, for
        // example 0, gives 1, so a statement that changes five rows still reports 1.
        String methodName = "executeUpdate";
        logger.entering(sourceClass, methodName);

        try
        {
            autoGeneratedKeys = Statement.RETURN_GENERATED_KEYS;
    
            MbMessageAssembly assembly = RequestContext.getInstance().getEmptyAssembly();
            // Parameters are bound into a new assembly on each call, so values set since the last
            // execution are included.
            setParameters(assembly);
    
            // construct statement
            String stmtString = "PASSTHRU('" + sql + "', " + PARAMS_ESQL_FOLDER + "[])";
    
            // a result of 100 means that no row was affected
            updateCount = executeStatement(sql, stmtString, assembly, true) == 100 ? 0 : 1;
            resultCount = 1;
        }
        catch (MbException e)
        {
            throw new EfaMbException(e);
        }

        logger.exiting(sourceClass, methodName, new Integer(updateCount));

        return updateCount;
    }

    /**
     * Sets the designated parameter to a java.math.BigDecimal value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setBigDecimal(int parameterIndex, BigDecimal value)
        throws SQLException
    {
        setObject(parameterIndex, value);
    }

    /**
     * Sets the designated parameter to a Java boolean value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setBoolean(int parameterIndex, boolean value)
        throws SQLException
    {
        setObject(parameterIndex, value ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Sets the designated parameter to a Java byte value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setByte(int parameterIndex, byte value)
        throws SQLException
    {
        setObject(parameterIndex, new Byte(value));
    }

    /**
     * Sets the designated parameter to a Java array of bytes.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setBytes(int parameterIndex, byte[] value)
        throws SQLException
    {
        setObject(parameterIndex, value);
    }

    /**
     * Sets the designated parameter to a java.sql.Date value.
     * The calendar is ignored.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     * @see java.util.Calendar
     * @see java.sql.Time
     * @see java.sql.Timestamp
     */
    public void setDate(int parameterIndex, Date value, Calendar calendar)
        throws SQLException
    {
        if (value == null)
        {
            // A null date is stored as a null parameter through setNull.
            setNull(parameterIndex, Types.DATE);
        }
        else
        {
            setObject(parameterIndex, value);
        }
    }

    /**
     * Sets the designated parameter to a java.sql.Date value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     * @see java.util.Calendar
     * @see java.sql.Time
     * @see java.sql.Timestamp
     */
    public void setDate(int parameterIndex, Date value)
        throws SQLException
    {
        // The new calendar is ignored by the three-argument overload; only the value matters.
        setDate(parameterIndex, value, new GregorianCalendar());
    }

    /**
     * Sets the designated parameter to a Java double value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setDouble(int parameterIndex, double value)
        throws SQLException
    {
        setObject(parameterIndex, new Double(value));
    }

    /**
     * Sets the designated parameter to a Java float value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setFloat(int parameterIndex, float value)
        throws SQLException
    {
        setObject(parameterIndex, new Float(value));
    }

    /**
     * Sets the designated parameter to a Java int value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setInt(int parameterIndex, int value)
        throws SQLException
    {
        setObject(parameterIndex, new Integer(value));
    }

    /**
     * Sets the designated parameter to a Java long value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setLong(int parameterIndex, long value)
        throws SQLException
    {
        setObject(parameterIndex, new Long(value));
    }

    /**
     * Sets the designated parameter to SQL NULL.
     * The SQL type is ignored.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param sqlType
     *          the SQL type code defined in java.sql.Types
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setNull(int parameterIndex, int sqlType)
        throws SQLException
    {
        // Stores a plain null at this index; the SQL type is not kept anywhere.
        setObject(parameterIndex, null);
    }

    /**
     * Sets the value of the designated parameter with the given object.
     * The target SQL type is ignored.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @param targetSqlType
     *          the JDBC type to be sent to the database
     *          (defined in java.sql.Types)
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     * @see java.sql.Types
     */
    public void setObject(int parameterIndex, Object value, int targetSqlType)
        throws SQLException
    {
        // The target type is dropped; the value is stored as given, apart from the date and time
        // conversion in setObject.
        setObject(parameterIndex, value);
    }

    /**
     * <p>Sets the value of the designated parameter using the given object.
     * <p>Timestamp, Date and Time values are converted to their
     * broker counterparts.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setObject(int parameterIndex, Object value)
        throws SQLException
    {
        // convert date and time values to their broker types

        if (value != null)
        {
            // Timestamp, Date and Time values are replaced by broker types, so params never holds
            // these java.sql objects. Their fields are read in UTC, not in the JVM's default zone.
            // For example, a Timestamp of 0 ms becomes 1970-01-01 00:00:00.000 on every host, even
            // one running at UTC+1.
            if (value instanceof Timestamp)
            {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                GregorianCalendar cal = new GregorianCalendar(tz);
                // Only whole milliseconds survive. Nanoseconds of the Timestamp below one
                // millisecond are dropped, because only the MILLISECOND field is passed on.
                cal.setTimeInMillis(((Timestamp)value).getTime());
                // months are zero-indexed
                MbTimestamp t = new MbTimestamp(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    cal.get(Calendar.SECOND),
                    cal.get(Calendar.MILLISECOND));
                value = t;
            }
            else if (value instanceof Date)
            {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                GregorianCalendar cal = new GregorianCalendar(tz);
                // Only year, month and day are kept; the time-of-day part of the milliseconds is
                // discarded.
                cal.setTimeInMillis(((Date)value).getTime());
                MbDate d = new MbDate(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
                value = d;
            }
            else if (value instanceof Time)
            {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                GregorianCalendar cal = new GregorianCalendar(tz);
                // Only the time of day is kept; the date part of the milliseconds is discarded.
                cal.setTimeInMillis(((Time)value).getTime());
                MbTime t = new MbTime(
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    cal.get(Calendar.SECOND),
                    cal.get(Calendar.MILLISECOND));
                value = t;
            }
        }

        // expand parameter list to given #param
        while (params.size() < parameterIndex)
        {
            // Pads the list with nulls up to the index, so parameters may be set in any order. For
            // example, on an empty list setObject(3, x) gives [null, null, x], and the gaps keep
            // their positions. Setting the same index again overwrites the value. An index below 1
            // skips the padding, and List.set then throws IndexOutOfBoundsException rather than an
            // SQLException.
            params.add(null);
        }
        
        // set parameter
        params.set(parameterIndex - 1, value);
    }

    /**
     * Sets the designated parameter to a Java short value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setShort(int parameterIndex, short value)
        throws SQLException
    {
        setObject(parameterIndex, new Short(value));
    }

    /**
     * Sets the designated parameter to a Java String value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     */
    public void setString(int parameterIndex, String value)
        throws SQLException
    {
        setObject(parameterIndex, value);
    }

    /**
     * Sets the designated parameter to a java.sql.Time value.
     * The calendar is ignored.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     * @see java.util.Calendar
     * @see java.sql.Date
     * @see java.sql.Timestamp
     */
    public void setTime(int parameterIndex, Time value, Calendar calendar)
        throws SQLException
    {
        if (value == null)
        {
            setNull(parameterIndex, Types.TIME);
        }
        else
        {
            setObject(parameterIndex, value);
        }
    }

    /**
     * Sets the designated parameter to a java.sql.Time value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     * @see java.util.Calendar
     * @see java.sql.Date
     * @see java.sql.Timestamp
     */
    public void setTime(int parameterIndex, Time value)
        throws SQLException
    {
        setTime(parameterIndex, value, new GregorianCalendar());
    }

    /**
     * Sets the designated parameter to a java.sql.Timestamp value.
     * The calendar is ignored.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     * @see java.util.Calendar
     * @see java.sql.Date
     * @see java.sql.Timestamp
     */
    public void setTimestamp(int parameterIndex, Timestamp value, Calendar calendar)
        throws SQLException
    {
        if (value == null)
        {
            setNull(parameterIndex, Types.TIMESTAMP);
        }
        else
        {
            setObject(parameterIndex, value);
        }
    }

    /**
     * Sets the designated parameter to a java.sql.Timestamp value.
     *
     * @param parameterIndex
     *          the first parameter is 1, the second is 2, ...
     * @param value
     *          the parameter value
     * @exception SQLException
     *          if the parameterIndex does not correspond to a parameter marker in the SQL statement
     * @see java.util.Calendar
     * @see java.sql.Date
     * @see java.sql.Timestamp
     */
    public void setTimestamp(int parameterIndex, Timestamp value)
        throws SQLException
    {
        setTimestamp(parameterIndex, value, new GregorianCalendar());
    }

    /**
     * <p>Adding a set of parameters to the batch is not supported.</p>
     * 
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void addBatch() throws SQLException
    {
        // 0A000 is the standard SQLSTATE for a feature that is not supported, so callers can test
        // getSQLState instead of the message text. Every unsupported method in this class uses it.
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Getting the ResultSet metadata is not supported.
     * </p>
     * 
     * @return never returns normally
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>Getting the parameter metadata is not supported.</p>
     * 
     * @return never returns normally
     * @exception SQLException
     *                always, as this method is not implemented
     * @see ParameterMetaData
     */
    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Setting an Array parameter is not supported.
     * </p>
     * 
     * @param i
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                an object representing an SQL array
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setArray(int i, Array x) throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Setting an ASCII stream parameter is not supported.
     * </p>
     * 
     * @param parameterIndex
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                the java input stream which contains the ASCII parameter
     *                value
     * @param length
     *                the number of bytes in the stream
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Setting a binary stream parameter is not supported.
     * </p>
     * 
     * @param parameterIndex
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                the java input stream which contains the binary parameter
     *                value
     * @param length
     *                the number of bytes in the stream
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>Setting a Blob parameter is not supported.</p>
     * 
     * @param i
     *                the first parameter is 1, the second is 2...
     * @param x
     *                an object representing a BLOB
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setBlob(int i, Blob x) throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>Setting a character stream parameter is not supported.</p>
     * 
     * @param parameterIndex
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                a java.io.Reader object that contains the UNICODE data used
     *                as the designated parameter
     * @param length
     *                the number of characters in the stream
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setCharacterStream(int parameterIndex, Reader x, int length)
            throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Setting a Clob parameter is not supported.
     * </p>
     * 
     * @param i
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                an object representing a CLOB
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setClob(int i, Clob x) throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Setting a parameter to SQL NULL with a type name is not supported.
     * </p>
     * 
     * @param paramIndex
     *                the first parameter is 1, the second is 2, ...
     * @param sqlType
     *                the SQL type code defined in java.sql.Types
     * @param typeName
     *                the fully-qualified name of an SQL UDT or named
     *                connection type
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
    {
        // Unlike setNull(int, int), this overload with a type name is not supported.
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>Setting a parameter with a target SQL type and a scale or length
     * is not supported.</p>
     *
     * @param parameterIndex
     *                first parameter starts at 1
     * @param x
     *                object containing the input parameter value
     * @param targetSqlType
     *                the JDBC type to be sent to the database
     * @param scaleOrLength
     *                the number of digits after the decimal point for
     *                DECIMAL and NUMERIC types or the length for CHAR
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
            throws SQLException
    {
        // The four-argument setObject is not supported, while the two- and three-argument forms
        // store the value and ignore the type.
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Setting a REF(&lt;structured-type&gt;) parameter is not supported.
     * </p>
     * 
     * @param i
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                an object representing data of an SQL REF Type
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setRef(int i, Ref x) throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>Setting a Unicode stream parameter is not supported.</p>
     * 
     * @param parameterIndex
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                a java input stream which contains UNICODE parameter
     *                value
     * @param length
     *                the number of bytes in the stream
     * @exception SQLException
     *                always, as this method is not implemented
     * @see PreparedStatement#setAsciiStream
     * @see PreparedStatement#setBinaryStream
     */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * <p>
     * Setting a java.net.URL parameter is not supported.
     * </p>
     * 
     * @param i
     *                the first parameter is 1, the second is 2, ...
     * @param x
     *                an object representing data of an SQL DATALINK type
     * @exception SQLException
     *                always, as this method is not implemented
     */
    public void setURL(int i, URL x) throws SQLException
    {
        throw new SQLException("Method not implemented", "0A000");
    }

    /**
     * Sets the parameters for a specific execution.
     * 
     * @param assembly
     *        WMB MbMessageAssembly object to set the params        
     */
    protected void setParameters(MbMessageAssembly assembly)
    {
        try
        {
            MbMessage env = assembly.getLocalEnvironment();
    
            // build up parameters
            MbElementIf rootParams = MbElementUtil.addElement(new MbElementProxy(env.getRootElement()), PARAMS_ROOT_FOLDER);
    
            // i counts from 1 only for the log message. The position of each value is given by the
            // order of the appended children.
            int i = 1;
            Object value;
            for (Iterator<Object> iter = params.iterator(); iter.hasNext(); ++i)
            {
                value = iter.next();
                // Null values skip the enum check but still get an element below, so every later
                // value keeps its position, including gaps left by the padding in setObject.
                if (value != null)
                {
                	// if value is an enum, transform to string
                	if (value instanceof Enum)
                	{
                        if (logger.isLoggable(Level.FINER))
                        {
                            logger.log(
                                Level.FINER, "Set value is an EfaEnumeration and cannot be processed as MbElement, therefore it has to be transformed to String: Param [{0}] Value [{1}] type [{2}]",
                                new Object[] {
                                    Integer.toString(i),
                                    value.toString(),
                                    value.getClass().getName()});
                        }
                        
	                	// The enum is replaced by its toString result before the element is
	                	// created, because the broker element cannot take an enum.
	                	value = value.toString();
                	}
                }
                rootParams.createElementAsLastChild(
                    MbElementIf.TYPE_NAME_VALUE,
                    PARAMS_FOLDER,
                    value);
            }
    
            if (logger.isLoggable(Level.FINER))
            {
                // The XML dump is built only when FINER is enabled.
                logger.finer("Params env [" + MbElementXMLUtil.mbElement2XML(env.getRootElement(), false, 10240) + "]");
            }
        }
        catch (MbException e)
        {
            // This method declares no checked exceptions, so EfaMbException must be unchecked.
            // Broker failures while building parameters therefore reach the caller of executeQuery
            // or executeUpdate as a runtime exception.
            throw new EfaMbException(e);
        }
    }
	/**
	 * Like the other stream, LOB and national character setters, these throw 0A000 and never store
	 * a parameter.
	 */
	public void setAsciiStream(int parameterIndex, InputStream stream)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setAsciiStream(int parameterIndex, InputStream stream, long length)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}    

	public void setBinaryStream(int parameterIndex, InputStream stream)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setBinaryStream(int parameterIndex, InputStream stream, long length)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}    

	public void setBlob(int parameterIndex, InputStream stream)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setBlob(int parameterIndex, InputStream stream, long length)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setCharacterStream(int parameterIndex, Reader reader)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setCharacterStream(int parameterIndex, Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}    

	public void setClob(int parameterIndex, Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setClob(int parameterIndex, Reader reader, long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setNCharacterStream(int parameterIndex, Reader reader)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}
	
	public void setNCharacterStream(int parameterIndex, Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Method not implemented", "0A000");
	}

	public void setNClob(int parameterIndex, NClob value)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	public void setNClob(int parameterIndex, Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");	
	}
	
	public void setNClob(int parameterIndex, Reader reader, long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");	
	}

	/**
	 * Unlike setString, this one is not supported.
	 */
	public void setNString(int parameterIndex, String value)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");	
	}    

	public void setRowId(int parameterIndex, RowId value)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	public void setSQLXML(int parameterIndex, SQLXML value)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}
}
