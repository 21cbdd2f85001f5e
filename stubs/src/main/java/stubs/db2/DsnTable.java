// Stand-in for the message broker's table of data sources (its ODBC DSNs): the DSN a node names
// leads to a JDBC URL, user and password, read from the properties file that the system property
// stubs.broker.dsnFile names, with lines <DSN>.url=..., <DSN>.user=..., <DSN>.password=...
// As in the broker, a thread's database work in a flow is one transaction per DSN: whoever runs
// the node ends it with commit() after the flow, or rollback() when it failed.
package stubs.db2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class DsnTable {

    public static final String FILE_PROPERTY = "stubs.broker.dsnFile";

    private static final ThreadLocal<Map<String, Connection>> CONNECTIONS = ThreadLocal.withInitial(HashMap::new);

    private DsnTable() {
    }

    /** This thread's connection to the data source, opened without auto-commit on first use. */
    public static Connection connection(String dsn) throws SQLException {
        Connection connection = CONNECTIONS.get().get(dsn);
        if (connection == null || connection.isClosed()) {
            Properties table = load();
            String url = table.getProperty(dsn + ".url");
            if (url == null) {
                throw new SQLException("Data source name not found: " + dsn, "IM002");
            }
            Properties info = new Properties();
            for (String key : new String[] { "user", "password" }) {
                if (table.getProperty(dsn + "." + key) != null) {
                    info.setProperty(key, table.getProperty(dsn + "." + key));
                }
            }
            try {
                Class.forName(Db2H2Driver.class.getName());
            } catch (ClassNotFoundException e) {
                throw new SQLException(e);
            }
            connection = DriverManager.getConnection(url, info);
            connection.setAutoCommit(false);
            CONNECTIONS.get().put(dsn, connection);
        }
        return connection;
    }

    /** Commits this thread's work on every data source. */
    public static void commit() throws SQLException {
        for (Connection connection : CONNECTIONS.get().values()) {
            connection.commit();
        }
    }

    /** Rolls back this thread's work on every data source. */
    public static void rollback() throws SQLException {
        for (Connection connection : CONNECTIONS.get().values()) {
            connection.rollback();
        }
    }

    private static Properties load() throws SQLException {
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            throw new SQLException("No data-source table: system property " + FILE_PROPERTY + " is not set", "IM002");
        }
        Properties table = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            table.load(in);
        } catch (IOException e) {
            throw new SQLException("Data-source table " + file + " can't be read: " + e, "IM002", e);
        }
        return table;
    }
}
