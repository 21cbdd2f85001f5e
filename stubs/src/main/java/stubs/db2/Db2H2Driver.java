// Stand-in for the DB2 database: a JDBC driver for URLs "jdbc:db2h2:<rest>" that hands every call
// to the H2 database "jdbc:h2:<rest>;MODE=DB2;NON_KEYWORDS=KEY,VALUE,LEVEL,TO". The SQL stays as
// written except for what H2 lacks: CURRENT TIMEZONE becomes the JVM zone's offset, as an interval
// that CURRENT TIMESTAMP - CURRENT TIMEZONE subtracts to give UTC; and H2's duplicate-key error
// (23505) is reported with DB2's SQL code -803 as its error code.
package stubs.db2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Db2H2Driver implements Driver {

    public static final String PREFIX = "jdbc:db2h2:";

    /** H2's error code for a duplicate key and DB2's SQL code for it. */
    private static final int H2_DUPLICATE_KEY = 23505;
    private static final int DB2_DUPLICATE_KEY = -803;

    /** Quoted text, which is kept, or CURRENT TIMEZONE, which is replaced. */
    private static final Pattern TIMEZONE = Pattern.compile(
            "('(?:[^']|'')*'|\"(?:[^\"]|\"\")*\")|\\bCURRENT\\s+TIMEZONE\\b", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new Db2H2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Driver h2 = new org.h2.Driver();

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? wrap(h2.connect(h2Url(url), info)) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    /** The H2 URL for a jdbc:db2h2: URL: DB2 mode and the non-keywords added unless given. */
    static String h2Url(String url) {
        String h2Url = "jdbc:h2:" + url.substring(PREFIX.length());
        String upper = h2Url.toUpperCase();
        if (!upper.contains(";MODE=")) {
            h2Url += ";MODE=DB2";
        }
        if (!upper.contains(";NON_KEYWORDS=")) {
            h2Url += ";NON_KEYWORDS=KEY,VALUE,LEVEL,TO";
        }
        return h2Url;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return h2.getPropertyInfo(h2Url(url), info);
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * DB2's CURRENT TIMEZONE is the server zone's offset from UTC. H2 subtracts a plain number
     * from a timestamp as days, so the offset is written as an interval of hours to seconds.
     */
    static String rewrite(String sql) {
        if (sql == null) {
            return null;
        }
        Matcher m = TIMEZONE.matcher(sql);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String replacement = m.group(1);
            if (replacement == null) {
                int seconds = ZoneId.systemDefault().getRules().getOffset(Instant.now()).getTotalSeconds();
                int abs = Math.abs(seconds);
                replacement = String.format("INTERVAL '%s%02d:%02d:%02d' HOUR TO SECOND",
                        seconds < 0 ? "-" : "", abs / 3600, abs / 60 % 60, abs % 60);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return m.appendTail(out).toString();
    }

    /** H2's duplicate key becomes DB2's -803; every other error passes unchanged. */
    static SQLException translate(SQLException e) {
        return e.getErrorCode() == H2_DUPLICATE_KEY
                ? new SQLIntegrityConstraintViolationException(e.getMessage(), e.getSQLState(), DB2_DUPLICATE_KEY, e)
                : e;
    }

    /** The connection as the adapter hands it out: SQL rewritten, errors translated. */
    static Connection wrap(Connection connection) {
        return connection == null ? null : (Connection) proxy(connection, Connection.class, null);
    }

    private static Object proxy(Object target, Class<?> type, Connection owner) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                if (args != null && args.length > 0 && args[0] instanceof String
                        && method.getName().matches("prepareStatement|prepareCall|nativeSQL|execute.*|addBatch")) {
                    args[0] = rewrite((String) args[0]);
                }
                if (owner != null && method.getName().equals("getConnection")) {
                    return owner;
                }
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof SQLException ? translate((SQLException) e.getCause()) : e.getCause();
                }
                Class<?> returned = method.getReturnType();
                if (result != null && (returned == Statement.class || returned == PreparedStatement.class
                        || returned == CallableStatement.class)) {
                    return proxy(result, returned, owner != null ? owner : (Connection) self);
                }
                return result;
            }
        };
        return Proxy.newProxyInstance(Db2H2Driver.class.getClassLoader(), new Class<?>[] { type }, handler);
    }
}
