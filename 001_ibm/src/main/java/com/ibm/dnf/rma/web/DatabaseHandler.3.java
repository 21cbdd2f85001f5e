package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Permission;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMADataUtil;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler implements DatabaseHandlerIf {
	private static final String CLAZZ = DatabaseHandler.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	private String schema = null;

	/**
	 * This pairs a bind value with its java.sql.Types code, so a null value still carries a
	 * declared SQL type.
	 */
	protected class SqlParameter {
		private Object value = null;
		private int type = 0;

		protected SqlParameter(Object value, int type) {
			this.value = value;
			this.type = type;
		}

		public Object getValue() {
			return this.value;
		}

		public int getType() {
			return this.type;
		}

		public String toString() {
			StringBuilder b = new StringBuilder();
			b.append("{Value=").append(this.getValue());
			b.append(",Type=").append(this.getType());
			b.append("}");
			return b.toString();
		}
	}
	
	/**
	 * Each thread holds its own connection here. commitTransaction and rollbackTransaction close
	 * it and reset the slot to null, which ends the transaction.
	 */
	protected static ThreadLocal<JdbcConnection> threadLocalConn = new ThreadLocal<JdbcConnection>();

	public void commitTransaction() throws DatabaseException {
		LOGGER.entering(CLAZZ, "commitTransaction");

		try {
			// With no connection on this thread there is nothing to commit. The finally block then
			// closes nothing but still clears the slot.
			if (DatabaseHandler.threadLocalConn.get() == null) {
				throw new DatabaseException(
						RMAMessages.DATABASE_SYSTEM_ERROR_0);
			}
			DatabaseHandler.threadLocalConn.get().getConnection().commit();

		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException("commit", e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "commitTransaction", de
					.format(MessageConst.CodeType.USER_RSP), e);
			throw de;

		} finally {
			// The connection is closed and the slot cleared whether the commit succeeded or threw.
			// The next unit of work on this thread therefore never sees this connection again. The
			// slot is cleared even when close itself fails.
			try {
				if (DatabaseHandler.threadLocalConn.get() != null) {
					DatabaseHandler.threadLocalConn.get().getConnection()
							.close();
				}
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "commitTransaction",
						"SQLException", e);
			}
			DatabaseHandler.threadLocalConn.set(null);
		}
		LOGGER.exiting(CLAZZ, "commitTransaction");
	}

	public void rollbackTransaction() throws DatabaseException {
		LOGGER.entering(CLAZZ, "rollbackTransaction");
		try {
			if (DatabaseHandler.threadLocalConn.get() == null) {
				throw new DatabaseException(
						RMAMessages.DATABASE_SYSTEM_ERROR_0);
			}
			DatabaseHandler.threadLocalConn.get().getConnection().rollback();

		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException("rollback", e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "rollbackTransaction", de
					.format(MessageConst.CodeType.USER_RSP), e);
			throw de;
		} finally {
			try {
				if (DatabaseHandler.threadLocalConn.get() != null) {
					DatabaseHandler.threadLocalConn.get().getConnection()
							.close();
				}
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "rollbackTransaction",
						"SQLException", e);
			}
			DatabaseHandler.threadLocalConn.set(null);
		}
		LOGGER.exiting(CLAZZ, "rollbackTransaction");
	}

	
	/**
	 * The checks run in order and the first missing field is reported, as an unchecked
	 * IllegalArgumentException. Dispatch then goes by runtime type, and queries and answers share
	 * one insert path.
	 */
	public void addRmaObject(AbstractRmaObject object) throws DatabaseException {
		LOGGER.entering(CLAZZ, "addRmaObject", object);

		IllegalArgumentException exc = null;
		if (object == null) {
			exc = new IllegalArgumentException("object must not be null");
		} else if (object.getOu() == null) {
			exc = new IllegalArgumentException("object.ou must not be null");
		} else if (object.getOwnBic() == null) {
			exc = new IllegalArgumentException(
					"object.ownBic must not be null");
		} else if (object.getCorrespondentBic() == null) {
			exc = new IllegalArgumentException(
					"object.correspondentBic must not be null");
		} else if (object.getService() == null) {
			exc = new IllegalArgumentException(
					"object.service must not be null");
		}
		if (exc != null) {
			LOGGER.throwing(CLAZZ, "addRmaObject", exc);
			throw exc;
		}

		if (object instanceof Authorisation) {
			addAuthorisation((Authorisation) object);

		} else if (object instanceof Query) {
			addQueryAnswer((Query) object);

		} else if (object instanceof Answer) {
			addQueryAnswer((Answer) object);

		} else {
			String clazz = object.getClass().getName();
			exc = new IllegalArgumentException("operation is not supported for '"
					+ clazz + "'");
			LOGGER.throwing(CLAZZ, "addRmaObject", exc);
			throw exc;
		}
		LOGGER.exiting(CLAZZ, "addRmaObject");
	}
	
	protected void addAuthorisation(Authorisation authorisation)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "addAuthorisation", authorisation);

		// The insert is wrapped in SELECT ... FROM FINAL TABLE, so a single statement stores the
		// row and returns its generated RMDS_ID. The 25 placeholders must match the column list
		// one to one, so the param.add calls below have to stay in column order. UPDATED_UTS is
		// set by the database as CURRENT TIMESTAMP minus CURRENT TIMEZONE, which gives UTC.
		String INSERT_DNF_RMAD_STATEMENT = "SELECT RMDS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMAD (RMRL_ID,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,"
				+ "PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,"
				+ "PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,STATUS_CHANGE,STATUS_NETWORK,STATUS_SYNC,CHANGE_USER,APPROVE_USER,UPDATED_UTS)"
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
		// The schema is pasted into the SQL text by String.format rather than bound as a
		// parameter, so it must be a plain identifier.
		INSERT_DNF_RMAD_STATEMENT = String.format(INSERT_DNF_RMAD_STATEMENT,
				this.schema);

		String INSERT_DNF_RMAL_STATEMENT = "INSERT INTO %1$s.DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES(?,?,?,?)";
		INSERT_DNF_RMAL_STATEMENT = String.format(INSERT_DNF_RMAL_STATEMENT,
				this.schema);

		String INSERT_DNF_RMAP_STATEMENT = "INSERT INTO %1$s.DNF_RMAP (RMDS_ID,TYPE,PERMISSION) VALUES (?,?,?)";
		INSERT_DNF_RMAP_STATEMENT = String.format(INSERT_DNF_RMAP_STATEMENT,
				this.schema);

		IllegalArgumentException exc = null;
		if (authorisation == null) {
			exc = new IllegalArgumentException(
					"authorisation must not be null");
		} else if (authorisation.getType() == null) {
			exc = new IllegalArgumentException(
					"authorisation.type must not be null");
		}
		if (exc != null) {
			LOGGER.throwing(CLAZZ, "addAuthorisation", exc);
			throw exc;
		}

		// A missing current or pending side is replaced by empty properties, so every column still
		// gets a value, mostly NULL.
		AuthorisationProps current = authorisation.getCurrent();
		if (current == null) {
			current = new AuthorisationProps();
		}
		AuthorisationProps pending = authorisation.getPending();
		if (pending == null) {
			pending = new AuthorisationProps();
		}

		try {

			List<SqlParameter> param = null;
			String id = null;
			// The relationship id is resolved first because it fills RMRL_ID, the first column.
			String relationshipId = addRelationshipIf(authorisation);
			param = new ArrayList<SqlParameter>(24);
			param.add(new SqlParameter(relationshipId, Types.DECIMAL));
			param.add(new SqlParameter(authorisation.getType().getId(),
					Types.CHAR));
			if (current.getStatus() != null) {
				param.add(new SqlParameter(current.getStatus().getId(),
						Types.CHAR));
			} else {
				// A new authorisation without a current status is stored with status NEW.
				param.add(new SqlParameter(AuthorisationProps.Status.NEW.getId(), Types.CHAR));
			}
			if (pending.getStatus() != null) {
				param.add(new SqlParameter(pending.getStatus().getId(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			if (current.getOwnMasterBic() != null) {
				param.add(new SqlParameter(current.getOwnMasterBic().getName(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getOwnMasterBic() != null) {
				param.add(new SqlParameter(pending.getOwnMasterBic().getName(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			if (current.getCorrespondentMasterBic() != null) {
				param.add(new SqlParameter(current.getCorrespondentMasterBic()
						.getName(), Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getCorrespondentMasterBic() != null) {
				param.add(new SqlParameter(pending.getCorrespondentMasterBic()
						.getName(), Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			param.add(new SqlParameter(convertToTimestamp(current
					.getIssuedDate()), Types.TIMESTAMP));

			param.add(new SqlParameter(
					convertToTimestamp(pending.getIssuedDate()),
					Types.TIMESTAMP));

			param.add(new SqlParameter(convertToDate(current
					.getValidityStart()), Types.DATE));
			param.add(new SqlParameter(
					convertToDate(pending.getValidityStart()), Types.DATE));

			param.add(new SqlParameter(convertToDate(current.getValidityEnd()),
					Types.DATE));
			param.add(new SqlParameter(
					convertToDate(pending.getValidityEnd()), Types.DATE));

			param.add(new SqlParameter(current.getPermissions() != null ? "Y"
					: "N", Types.CHAR));
			// PND_PERM_IND is 'N' when nothing is pending. It is 'Y' when nothing is current, or
			// when pending equals current ignoring case, and 'M' when they differ. For example,
			// current "abc" with pending "ABC" gives 'Y', and with pending "xyz" gives 'M'.
			if (pending.getPermissions() != null) {
				String curPerm = current.getPermissions();
				String pndPerm = pending.getPermissions();
				if (curPerm == null || pndPerm.equalsIgnoreCase(curPerm)) {
					param.add(new SqlParameter("Y", Types.CHAR));
				} else {
					param.add(new SqlParameter("M", Types.CHAR));
				}
			} else {
				param.add(new SqlParameter("N", Types.CHAR));
			}

			if (current.getRejectCode() != null) {
				param.add(new SqlParameter(current.getRejectCode().getId(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getRejectCode() != null) {
				param.add(new SqlParameter(pending.getRejectCode().getId(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			// DEL_NOTIF is three-valued: 'Y', 'N', or NULL when unset.
			if (current.getRequestDelivNotif() != null) {
				param.add(new SqlParameter(
						current.getRequestDelivNotif() ? "Y" : "N", Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getRequestDelivNotif() != null) {
				param.add(new SqlParameter(
						pending.getRequestDelivNotif() ? "Y" : "N", Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			if (authorisation.getChangeStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(authorisation
						.getChangeStatus().getId()), Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			if (authorisation.getNetworkStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(authorisation
						.getNetworkStatus().getId()), Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			if (authorisation.getSyncStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(authorisation
						.getSyncStatus().getId()), Types.SMALLINT));
			} else {
				// Unlike the change and network statuses, a missing sync status is stored as 0,
				// not NULL.
				param.add(new SqlParameter(new Integer(0), Types.SMALLINT));
			}
			param.add(new SqlParameter(authorisation.getChangeUserId(),
					Types.CHAR));
			param.add(new SqlParameter(authorisation.getApproveUserId(),
					Types.CHAR));

			List<String> rlist = select(INSERT_DNF_RMAD_STATEMENT, param,
					new StringMapper(), false);
			// The generated id is copied to the object only when the insert returns exactly one
			// row. Otherwise id stays null for the inserts that follow.
			if (rlist != null && rlist.size() == 1) {
				id = rlist.get(0);
				authorisation.setId(id);
			}

			// These are the SQL types for RMDS_ID, KEY, LEVEL and VALUE. Each non-null text is
			// stored as its own DNF_RMAL row, as UTF-8 bytes, keyed by kind and by current or
			// pending level.
			int[] types = { Types.DECIMAL, Types.SMALLINT, Types.CHAR,
					Types.BINARY
					};

			if (current.getPermissions() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.PERMISSIONS.getId()),
								Character.valueOf(LobDataLevel.CURRENT.getId()),
								current.getPermissions().getBytes("UTF-8")
						}, types);
			}
			if (pending.getPermissions() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.PERMISSIONS.getId()),
								Character.valueOf(LobDataLevel.PENDING.getId()),
								pending.getPermissions().getBytes("UTF-8")
						}, types);
			}
			if (current.getSignature() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] { id, Integer.valueOf(LobDataKey.SIGNATURE.getId()),
								Character.valueOf(LobDataLevel.CURRENT.getId()),
								current.getSignature().getBytes("UTF-8")
						}, types);
			}
			if (pending.getSignature() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] { id, Integer.valueOf(LobDataKey.SIGNATURE.getId()),
								Character.valueOf(LobDataLevel.PENDING.getId()),
								pending.getSignature().getBytes("UTF-8")
						}, types);
			}
			if (current.getRejectReason() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.REJECT_REASON.getId()),
								Character.valueOf(LobDataLevel.CURRENT.getId()),
								current.getRejectReason().getBytes("UTF-8")
									}, types);
			}
			if (pending.getRejectReason() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.REJECT_REASON.getId()),
								Character.valueOf(LobDataLevel.PENDING.getId()),
								pending.getRejectReason().getBytes("UTF-8")
							}, types);
			}

			// Only the current permissions are expanded into DNF_RMAP rows, one per parsed
			// permission. The same array is reused on each pass: slot 0 keeps the id, and slots 1
			// and 2 are overwritten for each permission.
			if (current.getPermissions() != null) {
				Object[] param2 = { id, null, null };
				int[] types2 = { Types.DECIMAL, Types.CHAR, Types.VARCHAR };
				for (Permission aux : RMADataUtil.getPermissionList(current
						.getPermissions())) {
					param2[1] = (String.valueOf(aux.getType().getId()));
					param2[2] = (aux.getRequestType());
					execute(INSERT_DNF_RMAP_STATEMENT, param2, types2);
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this path exists only to satisfy the
			// checked exception. It is reported as a DatabaseException.
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "addAuthorisation", de
					.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}
		LOGGER.exiting(CLAZZ, "addAuthorisation");
	}
	
	protected void addQueryAnswer(AbstractQueryAnswer<?> answer)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "addQueryAnswer", answer);

		// ISSUED_UTS and UPDATED_UTS are both stamped by the database in UTC. The issued date
		// taken from the properties goes into AUTH_ISSUED_UTS instead. There are 16 placeholders,
		// bound in the column order given here.
		String INSERT_DNF_RMQS_STATEMENT = "SELECT RMQS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMQS (PARENT_ID,RMRL_ID,REQUEST_REF,QA_TYPE,AUTH_TYPE,"
				+ "ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,STATUS_CHANGE,STATUS_NETWORK,CHANGE_USER,APPROVE_USER,UPDATED_UTS)"
				+ " VALUES("
				+ "?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
		INSERT_DNF_RMQS_STATEMENT = String.format(
				INSERT_DNF_RMQS_STATEMENT, this.schema);
		
		AbstractQueryAnswerProps props = answer.getProperties();
				
		try {
			List<SqlParameter> param = null;
			String relationshipId = addRelationshipIf(answer);
			param = new ArrayList<SqlParameter>(24);
			// PARENT_ID links an answer to its query. For a query it is NULL.
			if (props instanceof AnswerProps) {
				param.add(new SqlParameter(((AnswerProps) props).getQueryId(),
						Types.DECIMAL));
			} else {
				param.add(new SqlParameter(null, Types.DECIMAL));
			}
			param.add(new SqlParameter(relationshipId, Types.DECIMAL));
			param.add(new SqlParameter(answer.getRequestReference(), Types.CHAR));
			param.add(new SqlParameter(answer.getType().getId(), Types.CHAR));

			// AUTH_TYPE is filled only for queries; answers store NULL.
			if (props instanceof QueryProps) {
				QueryProps qprops = (QueryProps) props;
				if (qprops != null && qprops.getAuthorisationType() != null) {
					param.add(new SqlParameter(qprops.getAuthorisationType()
							.getId(), Types.CHAR));
				} else {
					param.add(new SqlParameter(null, Types.CHAR));
				}
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			param.add(new SqlParameter(convertToTimestamp(props.getIssuedDate()),
					Types.TIMESTAMP));
			if (props instanceof QueryProps
					&& ((QueryProps) props).getStatus() != null) {
				param.add(new SqlParameter(
						Integer.valueOf(((QueryProps) props).getStatus().getId()),
						Types.SMALLINT));
			} else {
				if (props instanceof AnswerProps
						&& ((AnswerProps) props).getStatus() != null) {
					param.add(new SqlParameter(Integer.valueOf(((AnswerProps) props)
							.getStatus().getId()), Types.SMALLINT));
				} else {
					param.add(new SqlParameter(null, Types.SMALLINT));
				}
			}
			if (props.getOwnMasterBic() != null) {
				param.add(new SqlParameter(props.getOwnMasterBic().getName(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (props.getCorrespondentMasterBic() != null) {
				param.add(new SqlParameter(props.getCorrespondentMasterBic()
						.getName(), Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			// Text and signature are stored in the row itself as UTF-8 bytes, not in separate rows
			// as for authorisations.
			if (props.getText() != null) {
				param.add(new SqlParameter(props.getText().getBytes("UTF-8"),
						Types.BINARY));
			} else {
				param.add(new SqlParameter(null, Types.BINARY));
			}
			if (props.getSignature() != null) {
				param.add(new SqlParameter(props.getSignature().getBytes("UTF-8"),
						Types.BINARY));
			} else {
				param.add(new SqlParameter(null, Types.BINARY));
			}
			if (props.getRequestDelivNotif() != null) {
				param.add(new SqlParameter(
						props.getRequestDelivNotif() ? "Y" : "N", Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			if (answer.getChangeStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(answer.getChangeStatus().getId()),
						Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			if (answer.getNetworkStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(answer.getNetworkStatus().getId()),
						Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			param.add(new SqlParameter(answer.getChangeUserId(), Types.CHAR));
			param.add(new SqlParameter(answer.getApproveUserId(), Types.CHAR));
			List<String> rlist = select(INSERT_DNF_RMQS_STATEMENT, param,
					new StringMapper(), false);
			if (rlist != null && rlist.size() == 1) {
				answer.setId(rlist.get(0));
			}
			// if it's an Answer perform an update on the Query
			if (props instanceof AnswerProps
					&& ((AnswerProps) props).getQueryId() != null) {
				updateQueryStatusFromDb(((AnswerProps) props).getQueryId());
			}

			updateRelationshipStatusFromDb(answer);

		} catch (UnsupportedEncodingException e) {
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "addQueryAnswer", de
					.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}
		LOGGER.exiting(CLAZZ, "addQueryAnswer");
	}
	
	
	/**
	 * This is an ordinary update, which is the import path with isMerging set to false.
	 */
	public void updateRmaObject(AbstractRmaObject object) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateRmaObject", object);
		updateRmaObjectImport(object, false);
		LOGGER.exiting(CLAZZ, "updateRmaObject");
	}
	
	/**
	 * The object must already have an id. isMerging is passed on only for authorisations; queries
	 * and answers ignore it.
	 */
	public void updateRmaObjectImport(AbstractRmaObject object, Boolean isMerging) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateRmaObjectImport", object);

		IllegalArgumentException exc = null;
		if (object == null) {
			exc = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			exc = new IllegalArgumentException("object.id must not be null");
		}
		if (exc != null) {
			LOGGER.throwing(CLAZZ, "updateRmaObjectImport", exc);
			throw exc;
		}

		if (object instanceof Authorisation) {
			updateAuthorisationImport((Authorisation) object, isMerging);

		} else if (object instanceof Query) {
			updateQueryAnswer((Query) object);

		} else if (object instanceof Answer) {
			updateQueryAnswer((Answer) object);

		} else {
			String clazz = object.getClass().getName();
			exc = new IllegalArgumentException("operation is not supported for '"
					+ clazz + "'");
			LOGGER.throwing(CLAZZ, "updateRmaObjectImport", exc);
			throw exc;
		}
		LOGGER.exiting(CLAZZ, "updateRmaObjectImport");
	}
	
	protected void updateAuthorisation(Authorisation auth) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateAuthorisation", auth);
		updateAuthorisationImport(auth, false);
		LOGGER.exiting(CLAZZ, "updateAuthorisation");
	}

	//Maps a ResultSet row to a String object.
	@SuppressWarnings("unused")
	protected class StringMapper implements ResultSetMapper<String> {
		/**
		 * Only column 1 is read. The value is trimmed because fixed-length CHAR columns come back
		 * space-padded, and a null stays null.
		 */
		public String map(ResultSet rs) throws SQLException {
			String s = rs.getString(1);
			if (s != null) {
				s = s.trim();
			}
			return s;
		}
	}	
}
