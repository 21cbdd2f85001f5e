package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractLogRecord;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMAMessages;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler implements DatabaseHandlerIf {

	/**
	 * Stores a SQL parameter for a prepared statement.
	 */
	protected class SqlParameter {
		/**
		 * Indicates the copyrights.
		 */
		private static final String COPYRIGHT =
			"\n Licensed materials - Property of Example Vendor\n\n" +
			" 5655-FIN\n 5724-D96\n\n" +
			" (C) Copyright Example Vendor 2002, 2011 " +
			" All Rights Reserved.\n\n" +
			" US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";

		/**
		 * The value of the parameter.
		 */
		private Object value = null;

		/**
		 * The SQL type of the parameter.
		 */
		private int type = Types.NULL;

		/**
		 * Creates a new parameter.
		 * 
		 * @param value
		 *            The value of the parameter.
		 * @param type
		 *            The SQL type of the parameter.
		 */
		protected SqlParameter(Object value, int type) {
			this.value = value;
			this.type = type;
		}

		/**
		 * Gets the value of the parameter.
		 * 
		 * @return The value of the parameter.
		 */
		public Object getValue() {
			return this.value;
		}

		/**
		 * Gets the type of the parameter.
		 * 
		 * @return The type of the parameter.
		 */
		public int getType() {
			return this.type;
		}

		/**
		 * Gets a string representation of this object.
		 * 
		 * @return A string representation for this object.
		 */
		@Override
		public String toString() {
			// Output has the form {Value=abc,Type=1}, which is used in logs.
			StringBuilder buf = new StringBuilder();
			buf.append("{Value=").append(this.getValue());
			buf.append(",Type=").append(this.getType());
			buf.append("}");
			return buf.toString();
		}
	}

	/**
	 * Maps a string result to an object.
	 */
	protected class StringMapper implements ResultSetMapper<String> {
		/**
		 * Indicates the copyrights.
		 */
		private static final String COPYRIGHT =
			"\n Licensed materials - Property of Example Vendor\n\n" +
			" 5655-FIN\n 5724-D96\n\n" +
			" (C) Copyright Example Vendor 2002, 2011 " +
			" All Rights Reserved.\n\n" +
			" US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";

		/**
		 * Reads only the first column. CHAR columns come back blank-padded to their declared
		 * length, so the value is trimmed. A SQL NULL stays null.
		 */
		public String map(ResultSet result) throws SQLException {
			String name = result.getString(1);
			if (name != null) {
				name = name.trim();
			}
			return name;
		}
	}

	/**
	 * The name of this class.
	 */
	private static final String CLAZZ = DatabaseHandler.class.getName();

	/**
	 * The logger for this class.
	 */
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * The name of the DB2 schema.
	 */
	private String schema = null;

	public List<AbstractQueryAnswer<?>> getQueryAnswerList(String ownBIC, String correspondentBIC, String service) throws DatabaseException {
		final String METHOD = "getQueryAnswerList";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { ownBIC, correspondentBIC, service });
		List<AbstractQueryAnswer<?>> list = null;

		// %1$s is replaced by the schema in every table name. The join adds relationship columns
		// such as OU and OWNBIC to each query/answer row. Rows come back newest issued first.
		String sql = String.format("SELECT " + "RMQS_ID," + "PARENT_ID," + "OU," + "OWNBIC," + "CORBIC," + "SERVICE," + "REQUEST_REF,"
				+ "QA_TYPE," + "AUTH_TYPE," + "ISSUED_UTS," + "AUTH_ISSUED_UTS," + "STATUS," + "OWNMASTER," + "CORMASTER," + "TEXT," + "STATUS_CHANGE,"
				+ "STATUS_NETWORK," + "LOCK_UTS," + "LOCK_USER," + "LOCK_SESSION," + "CHANGE_USER," + "APPROVE_USER," + "UPDATED_UTS"
				+ " FROM %1$s.DNF_RMRL RL" + " JOIN %1$s.DNF_RMQS QS" + " ON RL.RMRL_ID = QS.RMRL_ID"
				+ " WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?" + " ORDER BY ISSUED_UTS DESC", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(3);
		params.add(new SqlParameter(ownBIC, Types.CHAR));
		params.add(new SqlParameter(correspondentBIC, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));

		list = this.select(sql, params, new QueryAnswerMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD, list);
		return list;
	}

	public int getQueryAnswerList(List<AbstractQueryAnswer<?>> list, int start, int count, Filter filter, Map<String, List<String>> authorizationMap)
			throws DatabaseException {
		final String METHOD = "getQueryAnswerList";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { start, count, filter, authorizationMap });
		int listSize = 0;

		// TODO implement me

		LOGGER.exiting(CLAZZ, METHOD, listSize);
		return listSize;
	}

	public List<Answer> getAnswerList(String queryId) throws DatabaseException {
		final String METHOD = "getAnswerList";
		LOGGER.entering(CLAZZ, METHOD, queryId);

		// query the database
		String sql = String.format("SELECT " + "RMQS_ID," + "PARENT_ID," + "OU," + "OWNBIC," + "CORBIC," + "SERVICE," + "REQUEST_REF,"
				+ "QA_TYPE," + "AUTH_TYPE," + "ISSUED_UTS," + "AUTH_ISSUED_UTS," + "STATUS," + "OWNMASTER," + "CORMASTER," + "TEXT," + "SIGNATURE,"
				+ "DEL_NOTIF," + "MSIF_REFERENCE," + "MSG_GRP," + "STATUS_CHANGE," + "STATUS_NETWORK," + "LOCK_UTS," + "LOCK_USER," + "LOCK_SESSION,"
				+ "CHANGE_USER," + "APPROVE_USER," + "UPDATED_UTS" + " FROM %1$s.DNF_RMRL RL" + " JOIN %1$s.DNF_RMQS QS"
				+ " ON RL.RMRL_ID = QS.RMRL_ID" + " WHERE PARENT_ID=?", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(queryId, Types.CHAR));
		List<AbstractQueryAnswer<?>> l = this.select(sql, params, new QueryAnswerMapper(), false);

		// cast and return the list
		List<Answer> list = new ArrayList<Answer>(l.size());
		// The mapper may build any AbstractQueryAnswer subtype; rows that do not map to an Answer
		// are dropped from the result.
		for (AbstractQueryAnswer<?> obj : l) {
			if (obj instanceof Answer) {
				list.add((Answer) obj);
			}
		}

		LOGGER.exiting(CLAZZ, METHOD, list);
		return list;
	}

	public void addLogRecord(AbstractLogRecord record) throws DatabaseException {
		final String METHOD = "addLogRecord";
		LOGGER.entering(CLAZZ, METHOD, record);

		IllegalArgumentException ex = null;

		// validate the parameter
		if (record == null) {
			ex = new IllegalArgumentException("record must not be null");
		} else if (record.getOu() == null) {
			ex = new IllegalArgumentException("record.ou must not be null");
		} else if (record.getAction() == null) {
			ex = new IllegalArgumentException("record.action must not be null");
		} else if (record.getObject() == null) {
			ex = new IllegalArgumentException("record.object must not be null");
		} else if (record.getUserId() == null) {
			ex = new IllegalArgumentException("record.userid must not be null");
		}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, METHOD, ex);
			throw ex;
		}

		// Only these two record types can be stored; any other subclass is rejected after
		// validation.
		if (record instanceof AuthorisationLogRecord) {
			this.addLogRecordForAuthorisation((AuthorisationLogRecord) record);
		} else if (record instanceof QueryAnswerLogRecord) {
			this.addLogRecordForQueryAnswer((QueryAnswerLogRecord) record);
		} else {
			String name = record.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + name + "'");
			LOGGER.throwing(CLAZZ, METHOD, ex);
			throw ex;
		}

		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Adds a log record for an authorisation.
	 * 
	 * @param record
	 *            The history record.
	 * @throws DatabaseException
	 *             When the history record can not be stored into the database.
	 */
	protected void addLogRecordForAuthorisation(AuthorisationLogRecord record) throws DatabaseException {
		final String METHOD = "addLogRecordForAuthorisation";
		LOGGER.entering(CLAZZ, METHOD, record);

		// CURRENT TIMESTAMP minus CURRENT TIMEZONE turns the DB2 server's local time into UTC. For
		// example, 10:00 on a server at +01:00 is stored as 09:00.
		String sql = String.format("INSERT INTO %1$s.DNF_RMAH(" + "OU," + "ACTION_UTS," + "ACTION," + "OBJECT," + "USERID," + "OWNBIC," + "CORBIC," + "SERVICE,"
				+ "AUTH_TYPE," + "STATUS," + "BOOTSTRAP," + "ISSUED_UTS," + "ISSUED_UTS_UF," + "VALIDITY_START," + "VALIDITY_START_UF,"
				+ "VALIDITY_END," + "VALIDITY_END_UF," + "REJECT_CODE," + "REJECT_CODE_UF," + "REJECT_RSN," + "REJECT_RSN_UF," + "PERMISSIONS,"
				+ "PERMISSIONS_UF," + "SIGNATURE," + "SIGNATURE_UF," + "STATUS_CHANGE," + "STATUS_NETWORK," + "OWNMASTER," + "OWNMASTER_UF,"
				+ "CORMASTER," + "CORMASTER_UF," + "MSIF_REFERENCE," + "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + ") VALUES("
				+ "?,CURRENT TIMESTAMP-CURRENT TIMEZONE," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?)",
				this.schema);

		// get parameters for update
		AuthorisationProps props = record.getProperties();
		EnumSet<AuthorisationUpdateIndicator> set = record.getUpdateIndicatorSet();

		try {
			// Holds one value per "?" placeholder, in placeholder order. There are 35 columns but
			// 34 placeholders because ACTION_UTS is computed in SQL. Index i of typeTable gives
			// the SQL type of parameters[i], so adding a column means inserting into the SQL, this
			// array and typeTable at the same position.
			Object[] parameters = new Object[34];
			int[] typeTable = new int[] { Types.CHAR, Types.CHAR, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
					Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.CHAR, Types.DATE, Types.CHAR, Types.DATE, Types.CHAR,
					Types.CHAR, Types.CHAR, Types.BINARY, Types.CHAR, Types.BINARY, Types.CHAR, Types.BINARY, Types.CHAR, Types.SMALLINT,
					Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR };
			parameters[0] = record.getOu();
			parameters[1] = record.getAction().getId();
			parameters[2] = record.getObject().getId();
			parameters[3] = record.getUserId();
			parameters[4] = record.getOwnBic();
			parameters[5] = record.getCorrespondentBic();
			parameters[6] = record.getService();
			parameters[7] = record.getType().getId();
			if (props.getStatus() != null) {
				parameters[8] = props.getStatus().getId();
			}
			if (props.getBootstrap() != null) {
				// The three states are kept: null leaves the column null, and true or false become
				// "Y" or "N".
				parameters[9] = props.getBootstrap().booleanValue() ? "Y" : "N";
			}
			parameters[10] = this.convertToTimestamp(props.getIssuedDate());
			// Each *_UF column is "Y" when the update indicator set names that field and "N"
			// otherwise. It is written even when the paired value is null.
			parameters[11] = (set.contains(AuthorisationUpdateIndicator.ISSUED_DATE) ? "Y" : "N");
			parameters[12] = this.convertToDate(props.getValidityStart());
			parameters[13] = (set.contains(AuthorisationUpdateIndicator.VALIDITY_START) ? "Y" : "N");
			parameters[14] = this.convertToDate(props.getValidityEnd());
			parameters[15] = (set.contains(AuthorisationUpdateIndicator.VALIDITY_END) ? "Y" : "N");
			if (props.getRejectCode() != null) {
				parameters[16] = props.getRejectCode().getId();
			}
			parameters[17] = (set.contains(AuthorisationUpdateIndicator.REJECT_CODE) ? "Y" : "N");
			if (props.getRejectReason() != null) {
				// Free text is stored in a BINARY column, so it is encoded as UTF-8 bytes first.
				// An absent value leaves the slot null while typeTable still gives its type.
				parameters[18] = props.getRejectReason().getBytes("UTF-8");
			}
			parameters[19] = (set.contains(AuthorisationUpdateIndicator.REJECT_REASON) ? "Y" : "N");
			if (props.getPermissions() != null) {
				parameters[20] = props.getPermissions().getBytes("UTF-8");
			}
			parameters[21] = (set.contains(AuthorisationUpdateIndicator.PERMISSIONS) ? "Y" : "N");
			if (props.getSignature() != null) {
				parameters[22] = props.getSignature().getBytes("UTF-8");
			}
			parameters[23] = (set.contains(AuthorisationUpdateIndicator.SIGNATURE) ? "Y" : "N");
			if (record.getChangeStatus() != null) {
				parameters[24] = record.getChangeStatus().getId();
			}
			if (record.getNetworkStatus() != null) {
				parameters[25] = record.getNetworkStatus().getId();
			}
			if (props.getOwnMasterBic() != null) {
				parameters[26] = props.getOwnMasterBic().getName();
			}
			parameters[27] = (set.contains(AuthorisationUpdateIndicator.OWN_MASTER) ? "Y" : "N");
			if (props.getCorrespondentMasterBic() != null) {
				parameters[28] = props.getCorrespondentMasterBic().getName();
			}
			parameters[29] = (set.contains(AuthorisationUpdateIndicator.COR_MASTER) ? "Y" : "N");
			parameters[30] = record.getMsifRequestReference();
			parameters[31] = (set.contains(AuthorisationUpdateIndicator.MSIF_REFERENCE) ? "Y" : "N");
			parameters[32] = record.getMessageGroup();
			parameters[33] = (set.contains(AuthorisationUpdateIndicator.MESSAGE_GROUP) ? "Y" : "N");

			this.execute(sql, parameters, typeTable);
		} catch (UnsupportedEncodingException ex) {
			LOGGER.logp(Level.WARNING, CLAZZ, METHOD, "Failed to convert to UTF-8", ex);
			DatabaseException ex2 = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, METHOD, ex2);
			throw ex2;
		}
		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Adds a log record for a query or answer.
	 * 
	 * @param record
	 *            The history record.
	 * @throws DatabaseException
	 *             When the history record can not be stored into the database.
	 */
	protected void addLogRecordForQueryAnswer(QueryAnswerLogRecord record) throws DatabaseException {
		final String METHOD = "addLogRecordForQueryAnswer";
		LOGGER.entering(CLAZZ, METHOD, record);

		String sql = String.format("INSERT INTO %1$s.DNF_RMQH(" + "RMQS_ID," + "PARENT_ID," + "OU," + "ACTION_UTS," + "ACTION," + "OBJECT," + "USERID,"
				+ "OWNBIC," + "CORBIC," + "SERVICE," + "QA_TYPE," + "AUTH_TYPE," + "AUTH_ISSUED_UTS," + "AUTH_ISSUED_UTS_UF," + "TEXT,"
				+ "TEXT_UF," + "SIGNATURE," + "SIGNATURE_UF," + "STATUS_CHANGE," + "STATUS_NETWORK," + "OWNMASTER," + "OWNMASTER_UF,"
				+ "CORMASTER," + "CORMASTER_UF," + "MSIF_REFERENCE," + "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + ") VALUES("
				+ "?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?)", this.schema);

		AbstractQueryAnswerProps props = record.getProperties();
		EnumSet<QueryAnswerUpdateIndicator> set = record.getUpdateIndicatorSet();

		try {
			// Holds one value per "?" placeholder: 28 columns but 27 placeholders, since
			// ACTION_UTS is computed in SQL. typeTable must keep the same order; RMQS_ID and
			// PARENT_ID are bound as DECIMAL.
			Object[] parameters = new Object[27];
			int[] typeTable = new int[] { Types.DECIMAL, Types.DECIMAL, Types.CHAR, Types.CHAR, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR,
					Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.CHAR, Types.BINARY, Types.CHAR, Types.BINARY,
					Types.CHAR, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
					Types.CHAR, Types.CHAR };
			parameters[0] = record.getId();
			// Only answers have a parent query, so PARENT_ID stays null for queries.
			if (props instanceof AnswerProps) {
				parameters[1] = ((AnswerProps) props).getQueryId();
			}
			parameters[2] = record.getOu();
			parameters[3] = record.getAction().getId();
			parameters[4] = record.getObject().getId();
			parameters[5] = record.getUserId();
			parameters[6] = record.getOwnBic();
			parameters[7] = record.getCorrespondentBic();
			parameters[8] = record.getService();
			parameters[9] = record.getType().getId();
			// AUTH_TYPE is known only for queries and stays null for answers.
			if (props instanceof QueryProps) {
				QueryProps propsQuery = (QueryProps) props;
				if (propsQuery != null) {
					if (propsQuery.getAuthorisationType() != null) {
						parameters[10] = propsQuery.getAuthorisationType().getId();
					}
				}
			}
			// Props must not be null here, because they are dereferenced without a check.
			parameters[11] = this.convertToTimestamp(props.getIssuedDate());
			parameters[12] = (set.contains(QueryAnswerUpdateIndicator.ISSUED_DATE) ? "Y" : "N");
			if (props.getText() != null) {
				parameters[13] = props.getText().getBytes("UTF-8");
			}
			parameters[14] = (set.contains(QueryAnswerUpdateIndicator.TEXT) ? "Y" : "N");
			if (props.getSignature() != null) {
				parameters[15] = props.getSignature().getBytes("UTF-8");
			}
			parameters[16] = (set.contains(QueryAnswerUpdateIndicator.SIGNATURE) ? "Y" : "N");
			if (record.getChangeStatus() != null) {
				parameters[17] = record.getChangeStatus().getId();
			}
			if (record.getNetworkStatus() != null) {
				parameters[18] = record.getNetworkStatus().getId();
			}
			if (props.getOwnMasterBic() != null) {
				parameters[19] = props.getOwnMasterBic().getName();
			}
			parameters[20] = (set.contains(QueryAnswerUpdateIndicator.OWN_MASTER) ? "Y" : "N");
			if (props.getCorrespondentMasterBic() != null) {
				parameters[21] = props.getCorrespondentMasterBic().getName();
			}
			parameters[22] = (set.contains(QueryAnswerUpdateIndicator.COR_MASTER) ? "Y" : "N");
			parameters[23] = record.getMsifRequestReference();
			parameters[24] = (set.contains(QueryAnswerUpdateIndicator.MSIF_REFERENCE) ? "Y" : "N");
			parameters[25] = record.getMessageGroup();
			parameters[26] = (set.contains(QueryAnswerUpdateIndicator.MESSAGE_GROUP) ? "Y" : "N");

			this.execute(sql, parameters, typeTable);
		} catch (UnsupportedEncodingException ex) {
			LOGGER.logp(Level.WARNING, CLAZZ, METHOD, "Failed to convert to UTF-8", ex);
			DatabaseException ex2 = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, METHOD, ex2);
			throw ex2;
		}

		LOGGER.exiting(CLAZZ, METHOD);
	}

	public List<AuthorisationLogRecord> getAuthorisationLogRecordList(String ownBIC, String correspondentBIC, String service, Authorisation.Type type)
			throws DatabaseException {
		final String METHOD = "getAuthorisationLogRecordList";
		LOGGER.entering(CLAZZ, METHOD);

		// Rows come back newest action first.
		String sql = String.format("SELECT " + "OU," + "ACTION_UTS," + "ACTION," + "OBJECT," + "USERID," + "STATUS," + "STATUS_NETWORK," + "STATUS_CHANGE,"
				+ "BOOTSTRAP," + "OWNMASTER," + "OWNMASTER_UF," + "CORMASTER," + "CORMASTER_UF," + "ISSUED_UTS," + "ISSUED_UTS_UF,"
				+ "VALIDITY_START," + "VALIDITY_START_UF," + "VALIDITY_END," + "VALIDITY_END_UF," + "PERMISSIONS," + "PERMISSIONS_UF,"
				+ "SIGNATURE," + "SIGNATURE_UF," + "REJECT_CODE," + "REJECT_CODE_UF," + "REJECT_RSN," + "REJECT_RSN_UF," + "MSIF_REFERENCE,"
				+ "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + " FROM %1$s.DNF_RMAH" + " WHERE (OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?)"
				+ " ORDER BY ACTION_UTS DESC", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(4);
		params.add(new SqlParameter(ownBIC, Types.CHAR));
		params.add(new SqlParameter(correspondentBIC, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));
		// The type must not be null, because its id is read without a check.
		params.add(new SqlParameter(type.getId(), Types.CHAR));
		List<AuthorisationLogRecord> list = this.select(sql, params, new AuthorisationLogRecordMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD);
		return list;
	}

	public List<QueryAnswerLogRecord> getQueryAnswerLogRecordList(String queryId) throws DatabaseException {
		final String METHOD = "getQueryAnswerLogRecordList";
		LOGGER.entering(CLAZZ, METHOD);

		String sql = String.format("SELECT " + "RMQS_ID," + "OU," + "OWNBIC," + "CORBIC," + "SERVICE," + "QA_TYPE," + "AUTH_TYPE," + "ACTION_UTS,"
				+ "ACTION," + "OBJECT," + "USERID," + "STATUS_CHANGE," + "STATUS_NETWORK," + "AUTH_ISSUED_UTS," + "AUTH_ISSUED_UTS_UF," + "TEXT,"
				+ "TEXT_UF," + "SIGNATURE," + "SIGNATURE_UF," + "OWNMASTER," + "OWNMASTER_UF," + "CORMASTER," + "CORMASTER_UF," + "MSIF_REFERENCE,"
				+ "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + " FROM %1$s.DNF_RMQH" + " WHERE RMQS_ID=? OR PARENT_ID=?"
				+ " ORDER BY ACTION_UTS DESC", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(2);
		// The same id is bound twice, so the result holds both the query's own history and the
		// history of every answer whose parent it is.
		params.add(new SqlParameter(queryId, Types.CHAR));
		params.add(new SqlParameter(queryId, Types.CHAR));
		List<QueryAnswerLogRecord> list = this.select(sql, params, new QueryAnswerLogRecordLogRecordMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD);
		return list;
	}

	public List<String> getOuList(Map<String, List<String>> authorizationMap) throws DatabaseException {
		final String METHOD = "getOuList";
		LOGGER.entering(CLAZZ, METHOD, authorizationMap);
		List<String> ouList = new Vector<String>();

		StringBuilder cond = new StringBuilder();
		List<SqlParameter> params = new ArrayList<SqlParameter>(authorizationMap.size());
		// One "?" is added per OU key, in the same order as params. For example, three keys give
		// "?,?,?" once the trailing comma is dropped. The map must not be null.
		for (String ou : authorizationMap.keySet()) {
			cond.append("?,");
			params.add(new SqlParameter(ou, Types.CHAR));
		}
		// With no keys no SQL is run. An empty map and an empty result both make this method
		// return null, never an empty list.
		if (cond.length() > 0) {
			// select the authorised OUs that have relationships
			cond.deleteCharAt(cond.lastIndexOf(","));
			String sql = String.format("SELECT DISTINCT OU FROM " + "(SELECT OU,OWNBIC FROM %1$s.DNF_RMRL) AS RL "
					+ "WHERE OU IN (%2$s) " + "ORDER BY OU ASC", this.schema, cond);
			ouList = this.select(sql, params, new StringMapper(), false);
		}

		if ((ouList != null) && (ouList.isEmpty())) {
			ouList = null;
		}

		LOGGER.exiting(CLAZZ, METHOD);
		return ouList;
	}

	public List<String> getOwnBicList(Map<String, List<String>> authorizationMap) throws DatabaseException {
		final String METHOD = "getOwnBicList";
		LOGGER.entering(CLAZZ, METHOD, authorizationMap);

		String querySection = this.buildWhereClause(authorizationMap);

		// WITH UR reads at uncommitted-read isolation, so rows from transactions not yet committed
		// can appear. querySection is inserted into the SQL text as it stands.
		String sql = String.format("SELECT DISTINCT OWNBIC FROM %1$s.DNF_RMRL %2$s WITH UR", this.schema, querySection);
		List<String> bicList = this.select(sql, null, new StringMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD, bicList);
		return bicList;
	}
}
