package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMAMessages;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All SQL goes through execute and select, which retry once on a fresh connection and close
 * connections only in auto-commit mode.
 */
public class DatabaseHandler implements DatabaseHandlerIf {
	
	private final static String CLAZZ = DatabaseHandler.class.getName();
	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Inserted into every statement as the table qualifier through %1$s.
	 */
	private String schema = null;
	
	protected void updateRelationshipStatusFromDb(final AbstractRmaObject rel) throws DatabaseException {
		final String LOGGING_METHOD = "updateRelationshipStatus";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, rel);
		
		final String nrQueriesQuery = String.format(
				"SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID "
				+ "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND "
				+ "(   (STATUS IS NULL AND QA_TYPE = 'rcvd')       OR STATUS_CHANGE IN (2,3) OR STATUS_NETWORK = 3)", schema);
		final String nrQueriesExistQuery = String.format(
				"SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID "
				+ "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?", schema);
		final String updateQuery = String.format(
				"UPDATE %1$s.DNF_RMRL SET STATUS_QA=? WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?", schema);
		
		final String ownBic = rel.getOwnBic().getName();
		final String corBic = rel.getCorrespondentBic().getName();
		final String service = rel.getService();
		Integer newRelStatus = null;
		
		Long nrQueries = new Long(0);
		List<Long> templ = new ArrayList<Long>();
		final List<SqlParameter> params = new ArrayList<SqlParameter>(3);
		params.add(new SqlParameter(ownBic, Types.CHAR));
		params.add(new SqlParameter(corBic, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));
		// The existence count runs first; with no query rows newRelStatus stays null and the
		// update below sets STATUS_QA to NULL.
		select(templ, nrQueriesExistQuery, params, new LongMapper(), 0, -1, true);
		
		// COUNT(*) returns one row and LongMapper turns NULL into 0, so this guard normally holds.
		if(templ != null && templ.size() == 1 && (templ.get(0) != null)) {
			nrQueries = templ.get(0);
		}
		
		if(nrQueries > 0) {
			templ.clear();
			// A query needs action when it is a received one with no STATUS yet, has STATUS_CHANGE
			// 2 or 3, or has STATUS_NETWORK 3.
			select(templ, nrQueriesQuery, params, new LongMapper(), 0, -1, true);
			if(templ != null && templ.size() == 1 && (templ.get(0) != null)) {
				/* At least one query requires action */
				if(templ.get(0) > 0) {
					newRelStatus = Authorisation.QnAStatus.ACTION_REQUIRED.getId();
				}
				/* No query requires action */
				else {
					newRelStatus = Authorisation.QnAStatus.NO_ACTION_REQUIRED.getId();	
				}
			}
		}
		
		final int[] paramTypes = new int[] { Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR };
		final Object[] paramValues = new Object[] { newRelStatus, ownBic, corBic, service };
		execute(updateQuery, paramValues, paramTypes);
		
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);
	}
	
	protected void deleteRelationshipIf(final AbstractRmaObject rel) throws DatabaseException {
		final String LOGGING_METHOD = "deleteRelationshipIf";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, rel);
		
		final String selectQuery = String.format(
				"SELECT RL.RMRL_ID FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID "
				+ "LEFT OUTER JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID "
				+ "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?"
				+ "   AND RMDS_ID IS NULL AND RMQS_ID IS NULL", schema);
		final String deleteQuery = String.format("DELETE FROM %1$s.DNF_RMRL WHERE RMRL_ID=?", schema);
		
		final String ownBic = rel.getOwnBic().getName();
		final String corBic = rel.getCorrespondentBic().getName();
		final String service = rel.getService();
		String relId = null;
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(3);
		params.add(new SqlParameter(ownBic, Types.CHAR));
		params.add(new SqlParameter(corBic, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));
		
		List<String> templ = new ArrayList<String>();
		select(templ, selectQuery, params, new StringMapper(), 0, -1, true);
		// The outer joins give a row with null RMDS_ID and RMQS_ID only for a relationship with no
		// RMAD and no RMQS rows. Exactly one match is required; zero or several rows leave relId
		// null and nothing is deleted.
		if(templ != null && templ.size() == 1 && (templ.get(0) != null)) {
			relId = templ.get(0);
		}
		
		if(relId != null) {
			// relId is bound with setString because addParameters chooses by the value's class;
			// the DECIMAL type here does not affect binding.
			final int[] paramTypes = new int[] { Types.DECIMAL };
			final Object[] paramValues = new Object[] { relId };
			execute(deleteQuery, paramValues, paramTypes);
		}
		
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);
	}
	
	protected void updateQueryStatusFromDb(final String queryId) throws DatabaseException {
		final String LOGGING_METHOD = "updateQueryStatusFromDb";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, queryId);

		final String selectQueryStatus = String.format(		
			"SELECT STATUS,"
			+ "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE I.PARENT_ID = O.RMQS_ID "
			+ " AND STATUS_CHANGE IS NULL) AVAILABLE,"
			+ "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE I.PARENT_ID = O.RMQS_ID  "
			+ " AND STATUS = 1 AND STATUS_CHANGE IS NULL AND STATUS_NETWORK = 4) PROCESSED "
			+ "FROM %1$s.DNF_RMQS AS O WHERE RMQS_ID=?" , schema);

		final String updateQueryStatus = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);

		// Current and newly computed status, compared to decide whether an update is needed
		int status = 0;
		int newStatus = 0;
		
		Integer nQueryStat = null;
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(convertToBigDecimal(queryId), Types.DECIMAL));
		List<Map<String, Integer>> res = select(selectQueryStatus, 
				params, new IntegerMapMapper(), false);
		
		// Anything but exactly one row leaves status and newStatus both 0, so nothing is written.
		if(res != null && res.size() == 1) {
			// IntegerMapMapper reads with getInt, so a NULL STATUS arrives as 0; the map keys are
			// the column names the driver reports, which must match the aliases AVAILABLE and
			// PROCESSED.
			status = res.get(0).get("STATUS");
			// keep the pending deletion status
			if(status == QueryProps.Status.PENDING_DELETION.getId())
			{
				nQueryStat = QueryProps.Status.PENDING_DELETION.getId();
			} 
			else
			{
				int available = res.get(0).get("AVAILABLE");
				int processed = res.get(0).get("PROCESSED");
		
				// AVAILABLE counts child rows with no status change, PROCESSED those of them with
				// STATUS 1 and STATUS_NETWORK 4. Available 3, processed 1 gives ANSWERED;
				// available 2, processed 2 gives PROCESSED; available 0 leaves nQueryStat null.
				if(available > 0 && (processed < available)) 
					nQueryStat = QueryProps.Status.ANSWERED.getId();
				else if(processed > 0)
					nQueryStat = QueryProps.Status.PROCESSED.getId();
			}
			
			if(nQueryStat != null)
			{
				newStatus = nQueryStat;
			}
			
		}
		
		// only update, if there is really something to update
		if(status != newStatus)
		{
			// queryId is a String, so addParameters binds it with setString; the DECIMAL type is
			// used only if the value is null.
			final int[] paramTypes = new int[] { Types.SMALLINT, Types.DECIMAL };
			final Object[] paramValues = new Object[] { nQueryStat, queryId };
			execute(updateQueryStatus, paramValues, paramTypes);
		}
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);

	}
	
	/**
	 * Allows to execute a query that requires no result to be returned.
	 * 
	 * @param sql The query to be executed
	 * @param params The query parameters
	 * @return The SQL warnings associated with the query execution
	 * @throws DatabaseException If a database exception occurs that renders the transaction
	 * to be aborted.
	 */
	protected SQLWarning execute(final String sql, final List<SqlParameter> params) throws DatabaseException {
		final String LOGGING_METHOD = "execute";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, new Object[] { sql, params });
		
		SQLWarning result = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			/* Prepare the query */
			try {
				conn = getConnection();
				stmt = conn.prepareStatement(sql);
				addParameters(stmt, params);

				/* Execute the query */
				stmt.executeUpdate();
				
			}catch(SQLException ous) {
				/* Release resources */
				if(stmt != null)
					stmt.close();
				
				// A connection is closed only in auto-commit mode; one inside a manual transaction
				// stays open so the transaction is not cut off.
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();

				// The failed statement is retried once on a connection from getConnection(true);
				// if that also fails, the SQLException reaches the outer catch and becomes a
				// DatabaseException.
				conn = getConnection(true);
				
				stmt = conn.prepareStatement(sql);
				addParameters(stmt, params);
				stmt.executeUpdate();
			}

			result = stmt.getWarnings();
			stmt.close();
			stmt = null;
		}catch(SQLException ex) {
			/* Transform it into a DatabaseException and throw to caller */
			DatabaseException res = encapsulateSqlException(sql, ex);
			res.printStackTrace();
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, res);
			throw res;
		}finally {
			try {
				if(stmt != null)
					stmt.close();
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();
			} catch (SQLException ex) {
				LOGGER.logp(Level.SEVERE, CLAZZ, LOGGING_METHOD, "Failed to release database resources [%0]", ex);
			} 
		}

		// Return sql warning
		LOGGER.exiting(CLAZZ, LOGGING_METHOD, result);
		return result;
	}
	
	/**
	 * Allows to execute a query that requires no result to be returned.
	 * 
	 * @param sql The query to be executed
	 * @param values The query parameters
	 * @param types The query parameter types (@see Types)
	 * @return The warnings associated with the query execution
	 * @throws DatabaseException If a database exception occurs that renders the transaction
	 * to be aborted.
	 */
	protected SQLWarning execute(final String sql, final Object[] values, final int[] types) throws DatabaseException {
		final String LOGGING_METHOD = "execute";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, sql);
		
		SQLWarning result = null;

		/* Validate the parameters */
		if( (values != null && types == null) 
			|| (values == null && types != null) 
			|| (values != null && types != null && values.length != types.length)
		) {
			/* Cannot call the query with unbalanced parameters */
			IllegalArgumentException ex = new IllegalArgumentException(
					"number of parameters and number of parameter types must match");
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, ex);
			throw ex;
		}

		/* Prepare the sql query parameters */
		List<SqlParameter> params = new ArrayList<SqlParameter>(values.length);
		for(int i=0; i < values.length; i++) {
			SqlParameter param = new SqlParameter(values[i], types[i]);
			params.add(param);
			LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD,
					"Parameter[{0}] {1}", new Object[] { i, param });
		}
		
		/* Execute the query */
		result = execute(sql, params);

		/* Return any warnings */
		LOGGER.exiting(CLAZZ, LOGGING_METHOD,  result);
		return result;
	}

	/**
	 * Executes a SELECT query and adds the mapped rows to a list.
	 * 
	 * @param result The list receiving the mapped rows
	 * @param sql The query to be executed
	 * @param params The query parameters
	 * @param mapper The result mapper that converts the query results into records
	 * @param startRow The row the result set is positioned on before reading, if greater than 0
	 * @param maxCount The maximum number of rows to read, or -1 for no limit
	 * @param supportUpdates Specifies whether the ResultSet is modifiable
	 * @return The total number of rows for a scrollable result set, otherwise 0
	 * @throws DatabaseException If a database exception occurs
	 */
	protected <T> int select(final List<T> result, final String sql, final List<SqlParameter> params, 
			final ResultSetMapper<T> mapper, final int startRow, final int maxCount, boolean supportUpdates) 
		throws DatabaseException {

		final String LOGGING_METHOD = "select";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, 
				new Object[] { sql, params, startRow, maxCount });
		
		// Initialise result
		int nrows = 0;
		// With a null list the rows go into a local list that is discarded, so only the count
		// comes back.
		List<T> res = (result != null) ? result : new ArrayList<T>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
        /* Forward only updatable or scrollable read only result set */
		final int rsType = supportUpdates ? ResultSet.TYPE_FORWARD_ONLY : ResultSet.TYPE_SCROLL_INSENSITIVE;
		final int rsConcur = supportUpdates ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY;
		
		/* Prepare the statement that executes the query */
		try {
			try {
				conn = getConnection();
				
				stmt = conn.prepareStatement(sql, rsType, rsConcur);
				addParameters(stmt, params);

				/* Obtain the results */
				rs = stmt.executeQuery();
			}catch(SQLException ous) {
				/* Release resources */
				if(stmt != null)
					stmt.close();
				
				// Same single retry as in execute, with the same rule of closing only auto-commit
				// connections.
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();

				conn = getConnection(true);
				
				stmt = conn.prepareStatement(sql, rsType, rsConcur);
				addParameters(stmt, params);

				/* Obtain the results */
				rs = stmt.executeQuery();
			}
				
			// JDBC absolute() puts the cursor on row startRow itself, so the following next()
			// reads from startRow+1; with startRow 10 the first mapped row is row 11. Only the
			// scrollable type (supportUpdates false) allows this, since absolute() fails on a
			// forward-only set.
			if(startRow > 0)
				rs.absolute(startRow);
			// -1 means no limit; any other negative value reads no rows.
			int mCount = maxCount == -1 ? Integer.MAX_VALUE : maxCount;
			for(int i = 0; i < mCount && rs.next(); i++) {
				/* Obtain the next record */
				res.add(mapper.map(rs));
			}

			/* Calculate the number of retrieved rows */
			if(rsType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
				/* Scrollable result set -- Scroll to the last row */
				if(rs.last()) {
					/* Obtain the row number of the last row */
					nrows = rs.getRow();
				}
			}
		}catch(SQLException ex) {
			/* Transform it into a DatabaseException and throw to caller */
			DatabaseException res2 = encapsulateSqlException(sql, ex);
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, res2);
			throw res2;
		}catch(UnsupportedEncodingException uee) {
			LOGGER.logp(Level.SEVERE, CLAZZ, LOGGING_METHOD,
					"Failed to convert a string to UTF-8 encoding [{0}]", uee.getMessage());
			rs = null;
			DatabaseException res3 = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, res3);
			throw res3;
		}finally {
			try {
				// Closing a statement also closes its result set under JDBC, so rs is only dropped
				// here.
				if(stmt != null) {
					stmt.close();
					rs = null;
				}
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();
			} catch (SQLException ex) {
				LOGGER.logp(Level.SEVERE, CLAZZ, LOGGING_METHOD, "Failed to release database resources [%0]", ex);
			} 
		}

		LOGGER.exiting(CLAZZ, LOGGING_METHOD, nrows);
		return nrows;
	}

	/**
	 * Allows to execute a SELECT query.
	 * 
	 * @param sql The query to be executed
	 * @param params The query parameters
	 * @param mapper The result mapper that converts the query results into records
	 * @param supportUpdates Specifies whether the ResultSet is modifiable
	 * @return The mapped results for the query executed, or an empty list
	 * if the the SELECT query has no result
	 * @throws DatabaseException If a database exception occurs
	 */
	protected <T> List<T> select(final String sql, final List<SqlParameter> params, 
			final ResultSetMapper<T> mapper, boolean supportUpdates)
		throws DatabaseException {
		/* Execute the query */
		final List<T> result = new ArrayList<T>();
		select(result, sql, params, mapper, 0, -1, supportUpdates);

		/* Return the results */
		return result;
	}
	
	/**
	 * Adds the parameters to a prepared statement.
	 * 
	 * @param stmt The prepared statement
	 * @param params The parameters to be added
	 * @throws SQLException If an database exception occurs
	 */
	private void addParameters(final PreparedStatement stmt, final List<SqlParameter> params)
		throws SQLException {

		final String LOGGING_METHOD = "addParameters";
		LOGGER.entering(CLAZZ, LOGGING_METHOD);
		// A GMT calendar makes the driver convert timestamps and dates as UTC rather than in the
		// JVM's default zone.
		final Calendar UTC_CAL = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		final int paramCount = (params != null) ? params.size() : 0;
		for(int i = 0; i < paramCount; i++) {
			final SqlParameter param = params.get(i);
			final int paramIndex = i+1;
			// JDBC parameter indices are 1-based. The declared SqlParameter type is used only for
			// NULLs and to choose between TIMESTAMP and DATE; other values are bound by their Java
			// class.
			if(param.getValue() == null) {
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter["+paramIndex+"] is null");
				stmt.setNull(paramIndex, param.getType());
			}
			else if(param.getValue() instanceof Character) {
				Character character = (Character)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Character)["+paramIndex+"]"+character);
				stmt.setString(paramIndex, character.toString());
			}
			else if(param.getValue() instanceof String) {
				String str = (String)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(String)["+paramIndex+"]"+str);
				stmt.setString(paramIndex, str);
			}
			else if(param.getValue() instanceof Integer) {
				Integer integer = (Integer)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Integer)["+paramIndex+"]"+integer);
				stmt.setInt(paramIndex, integer);
			}
			else if(param.getValue() instanceof Long) {
				Long lng = (Long)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Long)["+paramIndex+"]"+lng);
				stmt.setLong(paramIndex, lng);
			}
			else if(param.getValue() instanceof Boolean) {
				Boolean bl = (Boolean)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Boolean)["+paramIndex+"]"+bl);
				stmt.setBoolean(paramIndex, bl);
			}
			else if(param.getValue() instanceof Date) {
				if(param.getType() == Types.TIMESTAMP) {
					Timestamp date = convertToTimestamp((Date)param.getValue());
					LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Timestamp)["+paramIndex+"]"+date);
					stmt.setTimestamp(paramIndex, date, UTC_CAL);
				}
				else if(param.getType() == Types.DATE) {
					java.sql.Date date = convertToDate((Date)param.getValue());
					LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Date)["+paramIndex+"]"+date);
					stmt.setDate(paramIndex, date, UTC_CAL);
				}
			}
			else if(param.getValue() instanceof byte[]) {
				byte[] bytes = (byte[])param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(byte[])["+paramIndex+"]"+bytes);
				stmt.setBytes(paramIndex, bytes);
			}
			else {
				Object obj = param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Object)["+paramIndex+"]"+obj);
				stmt.setObject(paramIndex, obj);
			}
		}
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);
	}
	
	private String buildWhereClause(final Map<String, List<String>> ouVisibilities) {
		
		// An empty map yields "WHERE 1=0", which matches no rows. {"OU1":["A","B"]} becomes "WHERE
		// ( OU='OU1' AND OWNBIC IN ( 'A','B' ) )".
		StringBuilder result = new StringBuilder("WHERE");
		if(ouVisibilities.isEmpty()){
			result.append(" 1=0 ");
		}else{		
			for(String ou:ouVisibilities.keySet()){
				// single quotes are doubled so the values stay inside their SQL literals
				result.append(" ( OU='").append(ou == null ? null : ou.replace("'", "''")).append("' AND OWNBIC IN ( '");
				for(String bic:ouVisibilities.get(ou)){
					result.append(bic == null ? null : bic.replace("'", "''")).append("','");
				}
				// Removes the trailing ",'" left after the last BIC.
				result.delete(result.length()-2,result.length());
				result.append(" ) ) OR");
			}
			// Removes the "OR" after the last group.
			if(result.length()>2) result.delete(result.length()-2,result.length());
		}
		return result.toString();
	}
	
	private String buildWhereClause(final Map<String, List<String>> ouVisibilities, String ouJoinPrefix) {
		
		// Same shape with qualified columns and no brackets per group; SQL binds AND before OR, so
		// each OU stays paired with its BICs. With prefix "R": "WHERE R.OU='OU1' AND R.OWNBIC IN (
		// 'A','B' ) ".
		StringBuilder result = new StringBuilder("WHERE ");
		if(ouVisibilities.isEmpty()){
			result.append("1=0 ");
		}else{		
			for(String ou:ouVisibilities.keySet()){
				// single quotes are doubled so the values stay inside their SQL literals
				result.append(ouJoinPrefix).append(".OU='").append(ou == null ? null : ou.replace("'", "''")).append("' AND ").append(ouJoinPrefix).append(".OWNBIC IN ( '");
				for(String bic:ouVisibilities.get(ou)){
					result.append(bic == null ? null : bic.replace("'", "''")).append("','");
				}
				result.delete(result.length()-2,result.length());
				result.append(" ) OR ");
			}
			// Removes the "OR " after the last group.
			if(result.length()>2) result.delete(result.length()-3,result.length());
		}
		return result.toString();
	}

	/**
	 * Data access template that allows to encapsulate a SQL parameter and type.
	 */
	protected class SqlParameter {
		private Object value = null;
		private int type = 0;
		
		protected SqlParameter(final Object value, final int type) {
			this.value = value;
			this.type = type;
		}

		public Object getValue() { return value; }
		public int getType() { return type; }
		public String toString() { 
			StringBuilder result = new StringBuilder();
			result.append("{Value=").append(getValue());
			result.append(",Type=").append(getType()).append("}");
			return result.toString();
		}
	}
	
	/**
	 * Data access template implementation to map result sets to strings.
	 */
	protected class StringMapper implements ResultSetMapper<String> {
		public String map(final ResultSet resultSet) throws SQLException {
			String str = resultSet.getString(1);
			// Trimming strips surrounding blanks, such as the padding of fixed-width CHAR values.
			if(str != null) str = str.trim();
			return str;
		}
	}
	
	/**
	 * Data access template implementation to map result sets to longs.
	 */
	protected class LongMapper implements ResultSetMapper<Long> {
		public Long map(final ResultSet resultSet) throws SQLException {
			// getLong yields 0 for SQL NULL, so the mapped value is never null.
			return new Long(resultSet.getLong(1));
		}
	}
	
	/**
	 * Data access template implementation that maps a result set row to 
	 * a Map of Strings and Integers.
	 */
	protected class IntegerMapMapper implements ResultSetMapper<Map<String, Integer>> {
		public Map<String, Integer> map(final ResultSet resultSet) throws SQLException {
			final Map<String, Integer> result = new HashMap<String, Integer>();
			ResultSetMetaData rsmd = resultSet.getMetaData();
			final int numberOfColumns = rsmd.getColumnCount();
			for(int i = 1; i <= numberOfColumns; i++) {
				// getInt yields 0 for SQL NULL, so a NULL column is indistinguishable from 0.
				result.put(rsmd.getColumnName(i), new Integer(resultSet.getInt(i)));
			}
		
			return result;
		}
	}

	/**
	 * A mapper reads only the current row; select moves the cursor and collects the results.
	 */
	protected interface ResultSetMapper<T> {
		/**
		 * Allows to map a row in a database to an object.
		 * 
		 * @param resultSet The <code>ResultSet</code> to be mapped
		 * @return The object mapped from the current row
		 * @throws SQLException if an error occurs retrieving data from the result set
		 */
		T map(final ResultSet resultSet) throws SQLException, UnsupportedEncodingException;
	}
}
