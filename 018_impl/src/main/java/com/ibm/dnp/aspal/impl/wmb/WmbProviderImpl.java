/*
 * Reads active DNF_ASP rows through a broker node's data source by wrapping each SQL query in an
 * ESQL PASSTHRU statement. readDirectory and getInputStream each fill the schema into a query
 * template, pass it to select, then walk the rows that PASSTHRU wrote under Variables/Aspal/Result
 * in the returned local environment. select builds the ESQL text and stores any bind values as
 * Parameter elements under Variables/Aspal in a new empty assembly. It then runs the statement
 * against the current assembly from MessageContext. Broker exceptions and nonzero SQL codes become
 * AspException.
 */
package com.ibm.dnp.aspal.impl.wmb;

import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbSQLStatement;
import com.ibm.broker.plugin.MbTime;
import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.impl.AbstractProvider;
import com.ibm.dnp.aspal.impl.AspDirImpl;
import com.ibm.dnp.aspal.impl.AspalMessages;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;
import com.ibm.dnp.nlsutil.LocException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WmbProviderImpl extends AbstractProvider {

    private static final String CLAZZ = WmbProviderImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLAZZ);

    /**
     * Used only by createSqlStatement, which creates every statement against dataSource.
     */
    protected MbNode node = null;

    /**
     * The data source name given to createSQLStatement; toString also appends it.
     */
    private final String dataSource;
    /**
     * Fills the %1$s slot of both query templates.
     */
    private final String schema;

    /**
     * select turns these slash paths into dotted ESQL field references, e.g.
     * "Variables/Aspal/Result" becomes OutputLocalEnvironment.Variables.Aspal.Result[].
     */
    protected static final String DATA_PATH = "Variables/Aspal";
    protected static final String PARAMETER_NAME = "Parameter";
    protected static final String PARAMETER_PATH = DATA_PATH + '/' + PARAMETER_NAME;
    protected static final String RESULT_PATH = DATA_PATH + '/' + "Result";

    /**
     * The single ? is bound to the one value that getInputStream passes. The quotes around Y are
     * doubled when select embeds the query in an ESQL string literal.
     */
    public static final String TEMPLATE_SELECT_DATA =
            "SELECT ASP_DATA FROM %1$s.DNF_ASP WHERE ASP_NAME=? AND PKG_DATA_ACTIVE='Y'"; //$NON-NLS-1$

    /**
     * Has no bind markers, so readDirectory passes null parameters.
     */
    public static final String TEMPLATE_SELECT_FILELIST =
            "SELECT ASP_NAME FROM %1$s.DNF_ASP WHERE PKG_DATA_ACTIVE='Y'"; //$NON-NLS-1$

    public WmbProviderImpl(MbNode node, String dataSource, String schema) {
        this.node = node;
        this.dataSource = dataSource;
        this.schema = schema;
    }

    /**
     * Collects the ASP_NAME value of every result row into a new AspDirImpl for directoryId. An
     * empty result gives an empty list rather than null, and duplicate names are kept in row
     * order.
     */
    @Override
    protected final AspDirectory readDirectory(long directoryId) throws LocException {
        LOGGER.entering(CLAZZ, "readDirectory", Long.valueOf(directoryId));

        List<String> fileList = null;

        String sql = String.format(TEMPLATE_SELECT_FILELIST, this.schema);

        fileList = new ArrayList<String>();

        try {
            // With null parameters select adds no Parameter elements, so the sibling walk below
            // meets only Result rows even though it never checks sibling names.
            MbMessageAssembly assembly = select(sql, null);

            MbMessage localEnv = assembly.getLocalEnvironment();
            MbElement rootElement = localEnv.getRootElement();

            MbElement result = rootElement.getFirstElementByPath(RESULT_PATH);

            while (result != null) {
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.logp(Level.FINE, CLAZZ, "readDirectory",
                                "Result row: {0}",
                                MbElementUtil.toText(result));

                MbElement child = result.getFirstChild();

                while (child != null) {
                    final String aName = child.getName();

                    // The column-name match ignores case, so a child named asp_name is collected
                    // too.
                    if (aName.equalsIgnoreCase("ASP_NAME")) //$NON-NLS-1$
                    {
                        String fileName = MbElementUtil.getValueAsString(child);
                        fileList.add(fileName);
                    }

                    child = child.getNextSibling();
                }
                result = result.getNextSibling();
            }
        } catch (MbException mbe) {
            LOGGER.logp(Level.WARNING, CLAZZ, "readDirectory",
                        "Failed to access MbMessage [{0}]", mbe);
            final AspException exception = new AspException(AspalMessages.DATABASE_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "readDirectory", exception);
            throw exception;
        }

        final AspDirImpl dir = new AspDirImpl(directoryId, fileList);

        LOGGER.exiting(CLAZZ, "readDirectory", dir);
        return dir;
    }

    /**
     * Returns a stream over the ASP_DATA bytes of the first result row for fileName. It returns
     * null, not an empty stream, when no row exists or the row has no ASP_DATA child.
     */
    @Override
    public synchronized InputStream getInputStream(String fileName) throws LocException {
        LOGGER.entering(CLAZZ, "getInputStream", fileName);

        ByteArrayInputStream dataStream = null;

        String sql = String.format(TEMPLATE_SELECT_DATA, this.schema);

        try {
            MbMessageAssembly assembly = select(sql, new Object[] { fileName });

            MbMessage localEnv = assembly.getLocalEnvironment();
            MbElement rootElement = localEnv.getRootElement();

            // Only this first Result element is read; any further rows with the same name are
            // ignored.
            MbElement result = rootElement.getFirstElementByPath(RESULT_PATH);

            if (result != null) {
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.logp(Level.FINE,
                                CLAZZ,
                                "getInputStream",
                                "Result: {0}",
                                MbElementUtil.toText(result));

                byte[] data = null;
                MbElement child = result.getFirstChild();

                while (child != null) {
                    final String aName = child.getName();

                    if (aName.equalsIgnoreCase("ASP_DATA")) //$NON-NLS-1$
                    {
                        // If a row held several ASP_DATA children, the last one would win, because
                        // each match overwrites data.
                        data = MbElementUtil.getValueAsBinary(child);
                    }

                    child = child.getNextSibling();
                }

                if (data != null) {
                    dataStream = new ByteArrayInputStream(data);
                }
            }
            else {
                LOGGER.logp(Level.FINE, CLAZZ, "getInputStream", "No asp profile found");
            }
        } catch (MbException mbe) {
            LOGGER.logp(Level.WARNING, CLAZZ, "getInputStream",
                        "Failed to access MbMessage [{0}]", mbe);
            final AspException exception = new AspException(AspalMessages.DATABASE_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "getInputStream", exception);
            throw exception;
        }

        LOGGER.exiting(CLAZZ, "getInputStream", dataStream);
        return dataStream;
    }

    /**
     * Example: the file-list template with schema S becomes SET
     * OutputLocalEnvironment.Variables.Aspal.Result[] = PASSTHRU('SELECT ASP_NAME FROM S.DNF_ASP
     * WHERE PKG_DATA_ACTIVE=''Y''',OutputLocalEnvironment.Variables.Aspal.Parameter[]). The method
     * returns the empty assembly that received both the parameters and the rows.
     */
    protected MbMessageAssembly select(String sql, Object[] parameters) throws LocException {
        LOGGER.entering(CLAZZ, "select", new Object[] { sql, Arrays.toString(parameters) });

        StringBuilder passThruSqlBuilder = new StringBuilder();
        passThruSqlBuilder.append("OutputLocalEnvironment.") //$NON-NLS-1$
        .append(RESULT_PATH.replace('/', '.'))
        .append("[]"); //$NON-NLS-1$

        final String targetField = passThruSqlBuilder.toString();

        StringBuilder parameterFieldBuilder = new StringBuilder();
        parameterFieldBuilder.append("OutputLocalEnvironment.") //$NON-NLS-1$
        .append(PARAMETER_PATH.replace('/', '.'))
        .append("[]"); //$NON-NLS-1$
        final String parameterField = parameterFieldBuilder.toString();

        // ESQL statement: SET <result> = PASSTHRU('<sql with quotes doubled>', <parameters>)
        passThruSqlBuilder = new StringBuilder();
        passThruSqlBuilder.append("SET ").append(targetField).append(" = PASSTHRU(");
        // Doubling each single quote keeps the SQL a valid ESQL string literal, as in the ''Y'' of
        // the example above.
        passThruSqlBuilder.append("'").append(sql.replace("'", "''")).append("',").append(parameterField).append(")");
        final String passThruSql = passThruSqlBuilder.toString();

        MbMessageAssembly result = null;
        MbSQLStatement stmt = null;

        try {
            // The new assembly carries parameters in and result rows out, while the input assembly
            // for select comes from MessageContext.getAssembly below.
            result = MessageContext.getInstance().getEmptyAssembly();

            // With null or empty parameters no Parameter elements exist, yet the ESQL still names
            // the Parameter[] list.
            if (parameters != null && parameters.length > 0) {
                setParameters(result, parameters);
            }

            stmt = createSqlStatement(passThruSql);
        } catch (MbException mbe) {
            LOGGER.logp(Level.WARNING, CLAZZ, "select",
                        "Failed to prepare statement {0}; [{1}]",
                        new String[] { passThruSql, mbe.toString() });
            final AspException exception =
                            new AspException(AspalMessages.DATABASE_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "select", exception);
            throw exception;
        }

        try {
            if (stmt != null) {
                stmt.select(MessageContext.getInstance().getAssembly(), result);
                // createSqlStatement turns off exceptions on database errors and treats warnings
                // as errors, so failures show up here as a nonzero SQL code. The exception args
                // carry the plain SQL, not the ESQL, plus code, state, native error and text, five
                // values in all.
                int returnCode = stmt.getSQLCode();
                if (returnCode != 0) {
                    Object[] args = {sql,
                                     String.valueOf(returnCode),
                                     stmt.getSQLState(),
                                     String.valueOf(stmt.getSQLNativeError()),
                                     stmt.getSQLErrorText()
                    };
                    LOGGER.logp(Level.FINE, CLAZZ, "select",
                                "Failed to execute statement {0};code: {1}, state: {2}, native error: {3}, text: {4}",
                                args);
                    final AspException exception =
                                    new AspException(AspalMessages.DATABASE_EXECUTE_FAILED_5, args);
                    LOGGER.throwing(CLAZZ, "select", exception);
                    throw exception;
                }
            }
        } catch (MbException mbe) {
            LOGGER.logp(Level.WARNING, CLAZZ, "select",
                        "Failed to execute statement {0}; [{1}]",
                        new String[] { passThruSql, mbe.toString() });
            final AspException exception =
                            new AspException(AspalMessages.DATABASE_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "select", exception);
            throw exception;
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.exiting(CLAZZ, "select", result);
        }
        return result;
    }

    /**
     * Every statement is built this way, so database problems reach select through getSQLCode
     * rather than as an MbException.
     */
    private MbSQLStatement createSqlStatement(String sql) throws MbException {
        final MbSQLStatement statement = node.createSQLStatement(dataSource, sql);
        statement.setThrowExceptionOnDatabaseError(false);
        statement.setTreatWarningsAsErrors(true);
        return statement;
    }

    /**
     * Appends one Parameter element per value, in array order, which PASSTHRU matches to the ?
     * markers in order. The Variables/Aspal path is created when absent, and nothing is added if
     * the assembly has no local environment. Values already present under that path are left in
     * place.
     */
    private void setParameters(MbMessageAssembly assembly, Object[] parameters) throws MbException {
        MbElement localEnv = getLocalEnvironment(assembly);

        if (localEnv != null) {
            MbElement data = localEnv.getFirstElementByPath(DATA_PATH);

            if (data == null) {
                data = MbElementUtil.create(localEnv, DATA_PATH);
            }

            for (int i = 0; i < parameters.length; i++) {
                Object param = parameters[i];

                // Timestamp and Time extend java.util.Date, so they must be tested before the Date
                // branch or they would lose their time fields.
                if (param instanceof Timestamp) {
                    // Fields are read in UTC. For example, a Timestamp at epoch millisecond 0
                    // yields year 1970, month 0, day 1 and 00:00:00.000, since Calendar.MONTH is
                    // zero-based and is passed on unchanged.
                    GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    cal.setTime((Timestamp) param);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    int second = cal.get(Calendar.SECOND);
                    int millisecond = cal.get(Calendar.MILLISECOND);

                    MbElementUtil.add(data, PARAMETER_NAME, new MbTimestamp(year, month, day, hour, minute, second, millisecond));
                }
                else if (param instanceof Time) {
                    GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    cal.setTime((Time) param);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    int second = cal.get(Calendar.SECOND);
                    int millisecond = cal.get(Calendar.MILLISECOND);

                    MbElementUtil.add(data, PARAMETER_NAME, new MbTime(hour, minute, second, millisecond));
                }
                else if (param instanceof Date) {
                    GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    cal.setTime((Date) param);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    MbElementUtil.add(data, PARAMETER_NAME, new MbDate(year, month, day));
                }
                else {
                    // Any other value, such as a String, goes to MbElementUtil.add as it is.
                    MbElementUtil.add(data, PARAMETER_NAME, param);
                }
            }
        }
    }

    /**
     * Returns the local environment's root element, or null when the assembly has no local
     * environment.
     */
    protected MbElement getLocalEnvironment(MbMessageAssembly assembly) throws MbException {
        MbElement result = null;
        MbMessage localEnv = assembly.getLocalEnvironment();

        if (localEnv != null) {
            result = localEnv.getRootElement();
        }

        return result;
    }

    /**
     * Appends ":schema:dataSource", for example ":S:DS" for schema S and data source DS.
     */
    @Override
    protected void toString(StringBuilder sb) {
        sb.append(':')
        .append(schema)
        .append(':')
        .append(dataSource);
    }
}
