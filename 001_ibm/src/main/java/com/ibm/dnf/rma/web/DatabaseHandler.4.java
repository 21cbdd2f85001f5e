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
import com.ibm.dnf.rma.common.SynchronizationStatus;

import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes authorisations into DNF_RMAD with their child rows in DNF_RMAL and DNF_RMAP, and queries
 * and answers into DNF_RMQS. Every timestamp it stamps is CURRENT TIMESTAMP minus CURRENT
 * TIMEZONE, which DB2 evaluates as UTC rather than server local time.
 */
public class DatabaseHandler implements DatabaseHandlerIf {

	private static final String CLAZZ = DatabaseHandler.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(DatabaseHandler.CLAZZ);
	/**
	 * Substituted as %1$s before every table name, so it must be set before any method runs.
	 * String.format would otherwise write the literal text "null" as the schema.
	 */
	private String schema = null;
		
	/**
	 * Rewrites the whole authorisation row, then replaces its LOB rows and permission index.
	 * suppressUpdate is unboxed, so it must not be null. When true, the statement that also writes
	 * IMPORTED_UTS is used.
	 */
	protected void updateAuthorisationImport(Authorisation authorisation, Boolean suppressUpdate) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateAuthorisation", authorisation);
		
		String updateSQL = String.format("UPDATE %1$s.DNF_RMAD SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
		String updateImportedSQL = String.format("UPDATE %1$s.DNF_RMAD SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE,IMPORTED_UTS=? WHERE RMDS_ID=?", schema);
		String deleteLobDataSQL = String.format("DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?", schema);
		String insertLobDataSQL = String.format("INSERT INTO %1$s.DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES(?,?,?,?)", schema);
		String deletePermissionSQL = String.format("DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?", schema);
		String insertPermissionSQL = String.format("INSERT INTO %1$s.DNF_RMAP (RMDS_ID,TYPE,PERMISSION) VALUES (?,?,?)", schema);
		
		// The id is bound as DECIMAL in every statement below.
		String rmdsid = authorisation.getId();
		
		AuthorisationProps currentProperties = authorisation.getCurrent();
		if (currentProperties == null) {
			currentProperties = new AuthorisationProps();
			}
		
		AuthorisationProps pendingProperties = authorisation.getPending();
		if (pendingProperties == null) {
			pendingProperties = new AuthorisationProps();
			}
		
		try {
			// update data
			Object[] params = new Object[26];
			// The imported variant inserts IMPORTED_UTS before the WHERE key. It needs 27 slots
			// with TIMESTAMP at index 25 and the DECIMAL id at 26; the plain variant has the id at
			// 25. Each params slot must line up with its types entry and its ? marker in order.
			if (suppressUpdate) {
			params = new Object[27];
			}
			int[] types = new int[] {Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP,
                    Types.TIMESTAMP, Types.DATE, Types.DATE, Types.DATE, Types.DATE, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
                    Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.DECIMAL};
			if (suppressUpdate) {
			types = new int[] {Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP,
	                Types.TIMESTAMP, Types.DATE, Types.DATE, Types.DATE, Types.DATE, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
	                Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.DECIMAL};
			}
			// A missing current status is stored as NEW, never NULL.
			if (currentProperties.getStatus() != null) {
				params[0] = currentProperties.getStatus().getId();
			} else {
				params[0] = AuthorisationProps.Status.NEW.getId();
				}
			if (pendingProperties.getStatus() != null) {
				params[1] = pendingProperties.getStatus().getId();
				}
			if (currentProperties.getOwnMasterBic() != null) {
				params[2] = currentProperties.getOwnMasterBic().getName();
				}
			if (pendingProperties.getOwnMasterBic() != null) {
				params[3] = pendingProperties.getOwnMasterBic().getName();
				}
			if (currentProperties.getCorrespondentMasterBic() != null) {
				params[4] = currentProperties.getCorrespondentMasterBic().getName();
				}
			if (pendingProperties.getCorrespondentMasterBic() != null) {
				params[5] = pendingProperties.getCorrespondentMasterBic().getName();
				}
			params[6] = convertToTimestamp(currentProperties.getIssuedDate());
			params[7] = convertToTimestamp(pendingProperties.getIssuedDate());
			params[8] = convertToDate(currentProperties.getValidityStart());
			params[9] = convertToDate(pendingProperties.getValidityStart());
			params[10] = convertToDate(currentProperties.getValidityEnd());
			params[11] = convertToDate(pendingProperties.getValidityEnd());
			// PERM_IND only flags whether current permissions exist; the text itself goes to
			// DNF_RMAL.
			params[12] = currentProperties.getPermissions() != null ? "Y" : "N";
			if (pendingProperties.getPermissions() != null) {
				String currprm  = currentProperties.getPermissions();
				String pndprm   = pendingProperties.getPermissions();
				// PND_PERM_IND is "M" only when both sets exist and differ ignoring case. It is
				// "Y" when pending exists and current is absent or equal, and "N" when pending is
				// absent. For example, current "abc" with pending "ABC" gives "Y", and current
				// "abc" with pending "abd" gives "M".
				if ((currprm != null) && (pndprm.equalsIgnoreCase(currprm) == false)) {
					params[13] = "M";				
				} else {
					params[13] = "Y";
				}
			} else {
				params[13] = "N";
				}
			if (currentProperties.getRejectCode() != null) {
				params[14] = currentProperties.getRejectCode().getId();
				}
			if (pendingProperties.getRejectCode() != null) {
				params[15] = pendingProperties.getRejectCode().getId();
				}
			if (currentProperties.getRequestDelivNotif() != null) {
				params[16] = currentProperties.getRequestDelivNotif() ? "Y" : "N";
				}
			if (pendingProperties.getRequestDelivNotif() != null) {
				params[17] = pendingProperties.getRequestDelivNotif() ? "Y" : "N";
				}
			params[18] = authorisation.getMsifRequestReference();
			params[19] = authorisation.getMessageGroup();
			if (authorisation.getChangeStatus() != null) {
				params[20] = authorisation.getChangeStatus().getId();
				}
			if (authorisation.getNetworkStatus() != null) {
				params[21] = authorisation.getNetworkStatus().getId();
				}
			// A missing sync status is stored as SYNC_NOT_REQUIRED, never NULL.
			if (authorisation.getSyncStatus() != null) {
				params[22] = authorisation.getSyncStatus().getId();
			} else {
				params[22] = SynchronizationStatus.SYNC_NOT_REQUIRED.getId();
				}
			params[23] = authorisation.getChangeUserId();
			params[24] = authorisation.getApproveUserId();
			if (suppressUpdate) {
				params[25] = convertToTimestamp(authorisation.getImportedDate());
				params[26] = rmdsid;
				execute(updateImportedSQL, params, types);
			} else {
				params[25] = rmdsid;
				execute(updateSQL, params, types);
			}
			// #2:  REMOVE LOB DATA BY RMID
			execute(deleteLobDataSQL, new Object[] {rmdsid}, new int[] {Types.DECIMAL});
			// #3: INSERT LOB DATA BY RMID
			types = new int[] {Types.DECIMAL, Types.SMALLINT, Types.CHAR, Types.BINARY};
			//        PERMISSIONS
			if (currentProperties.getPermissions() != null) {
				// Each text is stored as UTF-8 bytes under its key and level (current or pending).
				// A null value writes no row, so after the delete above a cleared value leaves
				// nothing behind.
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.PERMISSIONS.getId(), LobDataLevel.CURRENT.getId(), currentProperties.getPermissions().getBytes("UTF-8")}, types);
				}
			if (pendingProperties.getPermissions() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.PERMISSIONS.getId(), LobDataLevel.PENDING.getId(), pendingProperties.getPermissions().getBytes("UTF-8")}, types);
				}
			//        SIGNATURE
			if (currentProperties.getSignature() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.SIGNATURE.getId(), LobDataLevel.CURRENT.getId(), currentProperties.getSignature().getBytes("UTF-8")}, types);
				}
			if (pendingProperties.getSignature() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.SIGNATURE.getId(), LobDataLevel.PENDING.getId(), pendingProperties.getSignature().getBytes("UTF-8")}, types);
				}
			//        REJECTREASON
			if (currentProperties.getRejectReason() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.REJECT_REASON.getId(), LobDataLevel.CURRENT.getId(), currentProperties.getRejectReason().getBytes("UTF-8")}, types);
				}
			if (pendingProperties.getRejectReason() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.REJECT_REASON.getId(), LobDataLevel.PENDING.getId(), pendingProperties.getRejectReason().getBytes("UTF-8")}, types);
				}
			// #4:  CLEAN UP PERMISSIONS TABLE
			execute(deletePermissionSQL, new Object[] {rmdsid}, new int[] {Types.DECIMAL});
			// #5:  INSERT INDEX
			if (currentProperties.getPermissions() != null) {
				// params3 is reused across the loop; only the type and request type slots change
				// per permission.
				Object[] params3 = new Object[] {rmdsid, null, null};
				int[] types3 = {Types.DECIMAL, Types.CHAR, Types.VARCHAR};
				// The index is built from current permissions only; pending permissions are never
				// indexed.
				List<Permission> list = RMADataUtil.getPermissionList(currentProperties.getPermissions());
				for (Permission permission : list) {
					// The type id is a char and is bound as a one-character CHAR string.
					params3[1] = Character.toString(permission.getType().getId());
					params3[2] = permission.getRequestType();
					execute(insertPermissionSQL, params3, types3);
				}
			}
		} catch (UnsupportedEncodingException uee) {
			LOGGER.logp(Level.WARNING, CLAZZ, "updateAuthorisation", "Internal error", uee);
			// Turned into a DatabaseException so that callers only deal with the declared
			// exception. UTF-8 is required on every Java platform, but getBytes declares the
			// checked exception.
			DatabaseException ex = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.throwing(CLAZZ, "updateAuthorisation", ex);
			throw ex;
		}

		LOGGER.exiting(CLAZZ, "updateAuthorisation");
		}

	
	/**
	 * Updates one DNF_RMQS row for a query or an answer. For an answer that has a query id, the
	 * query's status is also refreshed, and the relationship status is refreshed in every case.
	 */
	protected void updateQueryAnswer(AbstractQueryAnswer<?> queryAnswer) throws DatabaseException {
		final String methodName = "updateQueryAnswer";
		LOGGER.entering(CLAZZ, methodName, queryAnswer);
		
		String updateSQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=?,OWNMASTER=?,CORMASTER=?,TEXT=?,SIGNATURE=?,DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
		AbstractQueryAnswerProps props = queryAnswer.getProperties();
		
		IllegalArgumentException ex = null;
		if (props == null) {
			ex = new IllegalArgumentException("query.properties must not be null");
			}
		
		// if argument is not valid throw exception
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		try {
			// update data
			Object[] params = new Object[13];
			int[] types = new int[] {Types.SMALLINT, Types.CHAR, Types.CHAR, Types.BINARY, Types.BINARY, Types.CHAR, Types.BINARY, Types.CHAR, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.DECIMAL};
			// If neither branch matches, or the status is null, STATUS is written as NULL.
			if ((props instanceof QueryProps) && (((QueryProps) props).getStatus() != null)) {
				params[0] = ((QueryProps) props).getStatus().getId();
			} else if ((props instanceof AnswerProps) && (((AnswerProps) props).getStatus() != null)) {
				params[0] = ((AnswerProps) props).getStatus().getId();
				}
			if (props.getOwnMasterBic() != null) {
				params[1] = props.getOwnMasterBic().getName();
				}
			if (props.getCorrespondentMasterBic() != null) {
				params[2] = props.getCorrespondentMasterBic().getName();
				}
			if (props.getText() != null) {
				// Text and signature are stored as UTF-8 bytes, matching the BINARY types at index
				// 3 and 4.
				params[3] = props.getText().getBytes("UTF-8");
				}
			if (props.getSignature() != null) {
				params[4] = props.getSignature().getBytes("UTF-8");
				}
			if (props.getRequestDelivNotif() != null) {
				params[5] = props.getRequestDelivNotif() ? "Y" : "N";
				}
			params[6] = queryAnswer.getMsifRequestReference();
			params[7] = queryAnswer.getMessageGroup();
			if (queryAnswer.getChangeStatus() != null) {
				params[8] = queryAnswer.getChangeStatus().getId();
				}
			if (queryAnswer.getNetworkStatus() != null) {
				params[9] = queryAnswer.getNetworkStatus().getId();
				}
			params[10] = queryAnswer.getChangeUserId();
			params[11] = queryAnswer.getApproveUserId();
			params[12] = queryAnswer.getId();
			// execute
			execute(updateSQL, params, types);
			// store query status in case of answer update
			if ((props instanceof AnswerProps) && (((AnswerProps) props).getQueryId() != null)) {
				// Runs only after this row has been written, and only for answers.
				updateQueryStatusFromDb(((AnswerProps) props).getQueryId());
				}
			
			updateRelationshipStatusFromDb(queryAnswer);
			
		} catch (UnsupportedEncodingException uee) {
			LOGGER.logp(Level.WARNING, CLAZZ, methodName, "Internal error", uee);
			// Unlike the authorisation update, this reports a generic database error instead of
			// the encoding name.
			DatabaseException de = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, methodName, de);
			throw de;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}

	
	@Override
	public void updateRmaObjectStatus(AbstractRmaObject object) throws DatabaseException {
		final String methodName = "updateRmaObjectStatus";
		LOGGER.entering(CLAZZ, methodName, object);
		
		// The exception is kept until one check point so that it is logged as thrown before it
		// leaves.
		IllegalArgumentException ex = null;
		if (object == null) {
			ex = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			ex = new IllegalArgumentException("object.id must not be null");
			}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		if (object instanceof Query) {
			String updateQuerySQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
			Integer status = null;
			if (((Query) object).getProperties().getStatus() != null) {
				status = ((Query) object).getProperties().getStatus().getId();
				}
			execute(updateQuerySQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			updateRelationshipStatusFromDb(object);
		} else if (object instanceof Answer) {
			String updateAnswerSQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
			AnswerProps props = ((Answer) object).getProperties();
			Integer status = null;
			if (props.getStatus() != null) {
				status = props.getStatus().getId();
				}
			execute(updateAnswerSQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			// An answer's status change also refreshes the status of the query it belongs to.
			if (props.getQueryId() != null) {
				updateQueryStatusFromDb(props.getQueryId());
				}
			updateRelationshipStatusFromDb(object);
		} else {
			String qandaclass = object.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + qandaclass + "'");
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}


	@Override
	public void updateRmaObjectNetworkStatus(AbstractRmaObject object) throws DatabaseException {
		final String methodName = "updateRmaObjectNetworkStatus";
		LOGGER.entering(CLAZZ, methodName, object);

		// check arguments
		IllegalArgumentException ex = null;
		if (object == null) {
			ex = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			ex = new IllegalArgumentException("object.id must not be null");
			}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		if (object instanceof Authorisation) {
			String updateAuthSQL = String.format("UPDATE %1$s.DNF_RMAD SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
			Integer status = null;
			if (object.getNetworkStatus() != null) {
				// A null network status is written as NULL.
				status = new Integer(object.getNetworkStatus().getId());
				}
			execute(updateAuthSQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
		} else if (object instanceof Query) {
			String updateQuerySQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			Integer status = null;
			if (object.getNetworkStatus() != null) {
				status = object.getNetworkStatus().getId();
				}
			execute(updateQuerySQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			updateRelationshipStatusFromDb(object);
		} else if (object instanceof Answer) {
			String updateAnswerSQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			AnswerProps props = ((Answer) object).getProperties();
			Integer status = null;
			if (object.getNetworkStatus() != null) {
				status = object.getNetworkStatus().getId();
				}
			execute(updateAnswerSQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			if (props.getQueryId() != null) {
				updateQueryStatusFromDb(props.getQueryId());
				}
			updateRelationshipStatusFromDb(object);
		} else {
			String cls = object.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + cls + "'");
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}


	@Override
	public void updateRmaObjectUserLock(AbstractRmaObject object) throws DatabaseException {
		final String methodName = "updateRmaObjectUserLock";
		LOGGER.entering(CLAZZ, methodName, object);
		IllegalArgumentException ex = null;
		if (object == null) {
			ex = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			ex = new IllegalArgumentException("object.id must not be null");
			}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		if (object instanceof Authorisation) {
			String updateAuthSQL = String.format("UPDATE %1$s.DNF_RMAD SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
			String userId = ((Authorisation) object).getLockUserId();
			String sessionId = ((Authorisation) object).getLockSessionId();
			execute(updateAuthSQL, new Object[] {userId, sessionId, object.getId()}, new int[] {Types.CHAR, Types.CHAR, Types.DECIMAL});
		} else if (object instanceof Query) {
			String updateQuerySQL = String.format("UPDATE %1$s.DNF_RMQS SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			String userId = ((Query) object).getLockUserId();
			String sessionId = ((Query) object).getLockSessionId();
			execute(updateQuerySQL, new Object[] {userId, sessionId, object.getId()}, new int[] {Types.CHAR, Types.CHAR, Types.DECIMAL});
		} else if (object instanceof Answer) {
			String updateAnswerSQL = String.format("UPDATE %1$s.DNF_RMQS SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			String userId = ((Answer) object).getLockUserId();
			String sessionId = ((Answer) object).getLockSessionId();
			execute(updateAnswerSQL, new Object[] {userId, sessionId, object.getId()}, new int[] {Types.CHAR, Types.CHAR, Types.DECIMAL});
		} else {
			String cls = object.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + cls + "'");
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}
	}
