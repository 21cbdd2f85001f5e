package com.ibm.dnf.db;

import com.ibm.dnf.nls.ProgramMsgs;

import java.sql.SQLException;

/**
 * A database access failed; the message key and parameters tell how, as in a
 * ProgramMsgsException (see getSQLExceptionInfo for the details of an SQLException). It is
 * unchecked: the engine deletes or updates a row inside the handler of a failed send, where no
 * handler of this exception reaches.
 */
public class DbException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public String msgKey;
	public Object[] parameters;

	public DbException() {
		super();
	}

	public DbException(String msgKey, Object[] parameters) {
		super();
		this.msgKey = msgKey;
		this.parameters = parameters;
	}

	/** The message with its id in front. */
	@Override
	public String getMessage() {
		return msgKey == null ? super.getMessage() : ProgramMsgs.getMsg(msgKey, parameters);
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
