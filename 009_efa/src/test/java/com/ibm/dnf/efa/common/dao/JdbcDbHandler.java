/*
 * Implements DbHandlerIf over one JDBC connection for tests. setDbName and the three transaction
 * methods do nothing, so statements run in the connection's own commit mode. prepareStatement
 * appends each SQL text to sql before preparing it.
 */
package com.ibm.dnf.efa.common.dao;

import com.ibm.dnf.efa.common.handler.DbHandlerIf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the database handler of the EFA node on a plain JDBC connection. It records the
 * SQL it prepares.
 */
public class JdbcDbHandler implements DbHandlerIf {

	final Connection connection;
	/**
	 * Package-private so tests in this package can read it; entries only ever grow, and the last
	 * one is the latest statement prepared.
	 */
	final List<String> sql = new ArrayList<String>();

	public JdbcDbHandler(Connection connection) {
		this.connection = connection;
	}

	public void setDbName(String dbName) {
	}

	public void beginTransaction() {
	}

	public void commitTransaction() {
	}

	public void rollbackTransaction() {
	}

	public Statement createStatement() {
		try {
			return connection.createStatement();
		} catch (SQLException e) {
			// The SQLException is rethrown unchecked with the cause kept.
			throw new IllegalStateException(e);
		}
	}

	public PreparedStatement prepareStatement(String aSqlStmt) {
		try {
			// The text is added before preparing, so a statement that fails to prepare is still
			// recorded.
			sql.add(aSqlStmt);
			return connection.prepareStatement(aSqlStmt);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public PreparedStatement prepareStatement(String aSqlStmt, String aCacheId) {
		// The cache id is ignored, and each call prepares a new statement.
		return prepareStatement(aSqlStmt);
	}
}
