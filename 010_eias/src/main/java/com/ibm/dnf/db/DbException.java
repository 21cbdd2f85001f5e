package com.ibm.dnf.db;

import com.ibm.dnf.nls.ProgramMsgsException;

import java.sql.SQLException;

/** A database access failed; the parameters carry the details, see getSQLExceptionInfo. */
public class DbException extends ProgramMsgsException {
	private static final long serialVersionUID = 1L;

	public DbException() {
		super();
	}

	public DbException(String msgKey, Object[] parameters) {
		super(msgKey);
		this.parameters = parameters;
	}

	/**
	 * The SQL state, the database's error code (the SQLCODE, -803 for a duplicate key) and the
	 * message of the exception and of each exception chained to it.
	 */
	public static String getSQLExceptionInfo(SQLException ex) {
		StringBuilder sb = new StringBuilder();
		for (SQLException e = ex; e != null; e = e.getNextException()) {
			if (e != ex)
				sb.append("; ");
			sb.append("SQLSTATE=").append(e.getSQLState()).append(", SQLCODE=").append(e.getErrorCode())
				.append(": ").append(e.getMessage());
		}
		return sb.toString();
	}
}
