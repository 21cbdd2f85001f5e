package com.ibm.dnf.db;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.StringOps;
import com.ibm.mq.MQQueueManager;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.w3c.dom.Node;

/**
 * Opens JDBC connections to the program's database. The database is named by the system
 * property db.database, the user and password by db.user and db.password, the schema of the
 * tables by db.schema. The configuration element Dnf:DBConnection gives the JDBC URL, in which
 * ${...} names system properties, and may name a driver class to load:
 * <pre>
 *   &lt;Dnf:DBConnection&gt;
 *     &lt;Dnf:Url&gt;jdbc:db2:${db.database}&lt;/Dnf:Url&gt;
 *     &lt;Dnf:Driver&gt;com.example.Driver&lt;/Dnf:Driver&gt;
 *   &lt;/Dnf:DBConnection&gt;
 * </pre>
 * Without Dnf:Url the URL is jdbc:db2: followed by the database name.
 */
public class DbConnection implements Serializable {
	private static final long serialVersionUID = 1L;

	public String databaseName;
	protected String url;
	protected String schema;
	protected String user;
	protected transient String password;

	/** Reads the Dnf:DBConnection element node; source names the configuration in messages. */
	protected void initialize(Node node, String source) throws InitializationException {
		String driver = null;
		url = null;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = child.getNodeName();
			String value = StringOps.resolveString(child.getTextContent().trim());
			if (name.equals("Dnf:Url") || name.equals("Dnf:Driver")) {
				if ((name.equals("Dnf:Url") ? url : driver) != null)
					throw new InitializationException("com.xmlTagFoundTwice", new Object[] { name, source });
				if (name.equals("Dnf:Url"))
					url = value;
				else
					driver = value;
			}
		}
		schema = System.getProperty("db.schema");
		user = System.getProperty("db.user");
		password = System.getProperty("db.password");
		databaseName = System.getProperty("db.database");
		if (url == null && databaseName != null)
			url = "jdbc:db2:" + databaseName;
		if (url == null)
			throw new InitializationException("com.db.noUrl", new Object[] { source });
		if (databaseName == null)
			databaseName = url;
		if (driver != null) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException ex) {
				throw new InitializationException("com.classNotLoadable", new Object[] { driver, ex.toString() });
			}
		}
	}

	/** A new connection, set to the schema, committing each statement itself if autoCommit. */
	public Connection getConnection(boolean autoCommit) throws DbException {
		try {
			Connection con = user != null ? DriverManager.getConnection(url, user, password) : DriverManager.getConnection(url);
			con.setAutoCommit(autoCommit);
			if (schema != null)
				con.setSchema(schema);
			return con;
		} catch (SQLException ex) {
			throw new DbException("com.db.noConnection", new Object[] { databaseName, DbException.getSQLExceptionInfo(ex) });
		}
	}

	/**
	 * A connection for work that the queue manager's unit of work should commit. No transaction
	 * coordinator joins the two here, so the connection commits each statement itself.
	 */
	public Connection getXAConnection(MQQueueManager queueManager) throws DbException {
		return getConnection(true);
	}

	public static void commit(Connection con) throws StopRequestException {
		try {
			con.commit();
		} catch (SQLException ex) {
			throw new StopRequestException("com.db.sqlException", new Object[] { DbException.getSQLExceptionInfo(ex) });
		}
	}

	public static void closeConnection(Connection con) throws DbException {
		try {
			con.close();
		} catch (SQLException ex) {
			throw new DbException("com.db.sqlException", new Object[] { DbException.getSQLExceptionInfo(ex) });
		}
	}
}
