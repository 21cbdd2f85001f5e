// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): an ESQL statement that a
// node runs on one of the broker's data sources. It understands the PASSTHRU forms the project
// writes:
//   PASSTHRU('<sql>' [, <reference>[] ...])
//   SET <reference>[] = PASSTHRU('<sql>' [, <reference>[] ...])
// The SQL goes unchanged through JDBC to the data source that the DSN names (stubs.db2.DsnTable).
// A reference such as OutputLocalEnvironment.DBHandler.Params[] gives the parameter values, in
// order; with SET, each result row becomes one element of that name (its columns the children,
// named as the database labels them), replacing the elements of that name that were there.
// SQL code, state, native error and text follow DB2: 0 for success, 100 when an INSERT, UPDATE,
// DELETE or MERGE touched no row, negative for an error.
package com.ibm.broker.plugin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.db2.DsnTable;

public class MbSQLStatement {

    private static final Pattern PASSTHRU = Pattern.compile(
            "\\s*(?:SET\\s+([\\w.]+?)\\s*(\\[\\s*\\])?\\s*=\\s*)?PASSTHRU\\s*\\(\\s*'((?:[^']|'')*)'\\s*(?:,(.*))?\\)\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final String dataSourceName;
    private final String statement;
    private boolean throwExceptionOnDatabaseError = true;
    private boolean treatWarningsAsErrors;

    private int sqlCode;
    private String sqlState = "00000";
    private int sqlNativeError;
    private String sqlErrorText = "";

    MbSQLStatement(String dataSourceName, String statement) {
        this.dataSourceName = dataSourceName;
        this.statement = statement;
    }

    public String getStatement() throws MbException {
        return statement;
    }

    public void setThrowExceptionOnDatabaseError(boolean throwException) {
        this.throwExceptionOnDatabaseError = throwException;
    }

    public void setTreatWarningsAsErrors(boolean treatWarningsAsErrors) {
        this.treatWarningsAsErrors = treatWarningsAsErrors;
    }

    public int getSQLCode() {
        return sqlCode;
    }

    public String getSQLState() {
        return sqlState;
    }

    public int getSQLNativeError() {
        return sqlNativeError;
    }

    public String getSQLErrorText() {
        return sqlErrorText;
    }

    /** Forgets the outcome of the last run; the statement can run again. */
    public void clearStatement() throws MbException {
        report(0, "00000", "");
    }

    /**
     * Runs the statement. References starting with Input... are read in the input assembly,
     * those starting with Output... in the output assembly (Environment: the global environment).
     */
    public void select(MbMessageAssembly in, MbMessageAssembly out) throws MbException {
        // The real broker runs any ESQL statement given to createSQLStatement, such as SELECT,
        // INSERT or PASSTHRU. This stub matches only the PASSTHRU forms and throws
        // UnsupportedStatement for everything else, so a statement the broker would run can fail
        // here.
        Matcher m = PASSTHRU.matcher(statement);
        if (!m.matches()) {
            throw new MbRecoverableException(getClass().getName(), "select", "", "UnsupportedStatement",
                    "Only PASSTHRU statements are supported: " + statement, new Object[] { statement });
        }
        String sql = m.group(3).replace("''", "'");
        List<Object> parameters = new ArrayList<Object>();
        if (m.group(4) != null) {
            for (String reference : m.group(4).split(",")) {
                parameters.addAll(values(reference.trim(), in, out));
            }
        }
        report(0, "00000", "");
        List<List<MbElement>> rows = new ArrayList<List<MbElement>>();
        try {
            Connection connection = DsnTable.connection(dataSourceName);
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                for (int i = 0; i < parameters.size(); i++) {
                    ps.setObject(i + 1, toJdbc(parameters.get(i)));
                }
                if (ps.execute()) {
                    try (ResultSet rs = ps.getResultSet()) {
                        readRows(rs, rows);
                    }
                } else if (ps.getUpdateCount() == 0
                        && sql.trim().toUpperCase().matches("(INSERT|UPDATE|DELETE|MERGE)\\b.*")) {
                    report(100, "02000", "No row was found for the statement");
                }
                SQLWarning warning = ps.getWarnings();
                if (warning != null && treatWarningsAsErrors) {
                    report(warning.getErrorCode() != 0 ? warning.getErrorCode() : 1, warning.getSQLState(), warning.getMessage());
                }
            }
        } catch (SQLException e) {
            int code = e.getErrorCode();
            report(code < 0 ? code : -Math.max(1, code), e.getSQLState(), e.getMessage());
            sqlNativeError = code;
            if (throwExceptionOnDatabaseError) {
                MbException mbe = new MbRecoverableException(getClass().getName(), "select", "", "DatabaseException",
                        e.getMessage(), new Object[] { Integer.valueOf(sqlCode), sqlState, sqlErrorText });
                mbe.initCause(e);
                throw mbe;
            }
            return;
        }
        if (m.group(1) != null) {
            store(m.group(1), m.group(2) != null, rows, in, out);
        }
    }

    private void report(int code, String state, String text) {
        sqlCode = code;
        sqlNativeError = code;
        sqlState = state;
        sqlErrorText = text;
    }

    private static void readRows(ResultSet rs, List<List<MbElement>> rows) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        try {
            while (rs.next()) {
                List<MbElement> row = new ArrayList<MbElement>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.add(new MbElement(MbElement.TYPE_NAME_VALUE, md.getColumnLabel(i), fromJdbc(rs, i, md.getColumnType(i))));
                }
                rows.add(row);
            }
        } catch (MbException e) {
            throw new SQLException(e.getTraceText(), "22000", e);
        }
    }

    /** The broker value of a column: dates and times as MbDate, MbTime, MbTimestamp. */
    private static Object fromJdbc(ResultSet rs, int i, int type) throws SQLException {
        Object value;
        switch (type) {
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                LocalDateTime ts = rs.getObject(i, LocalDateTime.class);
                value = ts == null ? null : new MbTimestamp(ts.getYear(), ts.getMonthValue() - 1, ts.getDayOfMonth(),
                        ts.getHour(), ts.getMinute(), ts.getSecond(), ts.getNano() / 1000000);
                break;
            case Types.DATE:
                LocalDate d = rs.getObject(i, LocalDate.class);
                value = d == null ? null : new MbDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
                break;
            case Types.TIME:
                LocalTime t = rs.getObject(i, LocalTime.class);
                value = t == null ? null : new MbTime(t.getHour(), t.getMinute(), t.getSecond(), t.getNano() / 1000000);
                break;
            case Types.BLOB:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                value = rs.getBytes(i);
                break;
            case Types.CLOB:
            case Types.NCLOB:
                value = rs.getString(i);
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                value = Integer.valueOf(rs.getInt(i));
                break;
            default:
                value = rs.getObject(i);
        }
        return rs.wasNull() ? null : value;
    }

    private static Object toJdbc(Object value) {
        if (value instanceof MbTimestamp) {
            Calendar c = (Calendar) value;
            return LocalDateTime.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) * 1000000);
        } else if (value instanceof MbDate) {
            Calendar c = (Calendar) value;
            return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        } else if (value instanceof MbTime) {
            Calendar c = (Calendar) value;
            return LocalTime.of(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) * 1000000);
        }
        return value;
    }

    /** The values a reference names: all elements of its last name (with []) or the first one. */
    private static List<Object> values(String reference, MbMessageAssembly in, MbMessageAssembly out) throws MbException {
        boolean list = reference.endsWith("[]");
        String path = list ? reference.substring(0, reference.length() - 2).trim() : reference;
        int dot = path.lastIndexOf('.');
        MbElement parent = dot < 0 ? null : element(path.substring(0, dot), in, out, false);
        List<Object> values = new ArrayList<Object>();
        for (MbElement e = parent == null ? null : parent.getFirstChild(); e != null; e = e.getNextSibling()) {
            if (path.substring(dot + 1).equals(e.getName())) {
                values.add(e.getValue());
                if (!list) {
                    break;
                }
            }
        }
        return values;
    }

    /** The element a dotted reference names, created with its parents when asked. */
    private static MbElement element(String reference, MbMessageAssembly in, MbMessageAssembly out, boolean create) throws MbException {
        String[] names = reference.split("\\.");
        MbElement e = root(names[0], in, out);
        for (int i = 1; e != null && i < names.length; i++) {
            MbElement child = e.getFirstElementByPath(names[i]);
            e = child == null && create ? e.createElementAsLastChild(MbElement.TYPE_NAME, names[i], null) : child;
        }
        return e;
    }

    private static MbElement root(String correlation, MbMessageAssembly in, MbMessageAssembly out) throws MbException {
        switch (correlation) {
            case "InputRoot": return in.getMessage().getRootElement();
            case "InputLocalEnvironment": case "LocalEnvironment": return in.getLocalEnvironment().getRootElement();
            case "InputExceptionList": return in.getExceptionList().getRootElement();
            case "Environment": return in.getGlobalEnvironment().getRootElement();
            case "OutputRoot": return out.getMessage().getRootElement();
            case "OutputLocalEnvironment": return out.getLocalEnvironment().getRootElement();
            case "OutputExceptionList": return out.getExceptionList().getRootElement();
            // Only the correlation names above are recognised. Other names that ESQL accepts, such
            // as InputBody or InputProperties, end here with UnknownCorrelation in this stub,
            // whereas the broker resolves them.
            default:
                throw new MbRecoverableException(MbSQLStatement.class.getName(), "select", "", "UnknownCorrelation",
                        "Unknown correlation name " + correlation, new Object[] { correlation });
        }
    }

    /** SET target[]: one element per row; SET target: the first row's columns under target. */
    private static void store(String target, boolean list, List<List<MbElement>> rows,
                              MbMessageAssembly in, MbMessageAssembly out) throws MbException {
        int dot = target.lastIndexOf('.');
        String name = target.substring(dot + 1);
        MbElement parent = element(target.substring(0, Math.max(dot, 0)), in, out, true);
        for (MbElement e = parent.getFirstElementByPath(name); e != null; e = list ? parent.getFirstElementByPath(name) : null) {
            e.detach();
        }
        for (List<MbElement> row : list ? rows : rows.subList(0, Math.min(1, rows.size()))) {
            MbElement element = parent.createElementAsLastChild(MbElement.TYPE_NAME, name, null);
            for (MbElement column : row) {
                element.append(column);
            }
        }
    }
}
