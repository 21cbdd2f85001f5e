/*
 * Declares the storage contract for relationship, authorisation, query/answer, history, event and
 * user-preference records, plus the SQL text an implementation can prepare for each table. Every
 * template uses %1$s as a positional format argument for the schema name, so each occurrence
 * within one template, including those in joins and subqueries, gets the same value from one
 * formatting call. A few templates also take %2$s, which is spliced in as raw SQL text. Templates
 * named FOR_UPDATE take row locks that last until the transaction ends, so they only take effect
 * between beginTransaction and commitTransaction or rollbackTransaction. Timestamps written by the
 * templates are computed by the database as CURRENT TIMESTAMP minus CURRENT TIMEZONE, which gives
 * UTC whatever the server's zone.
 */
package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractLogRecord;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.UserPreference;

import java.util.List;
import java.util.Map;

/**
 * Interface fields are implicitly public static final, so the explicit static final on the
 * templates changes nothing: every implementation shares the same immutable strings and must
 * format them before preparing a statement.
 */
public interface DatabaseHandlerIf {

    /**
     * Maps the int codes 1 to 4 to constants; the lookup matches on the explicit id, not on
     * ordinal(), so reordering the constants does not change what getValue returns.
     */
    public enum LobDataKey {
        PERMISSIONS(1),
        SIGNATURE(2),
        REJECT_REASON(3),
        COMMENT(4);

        /**
         * Set only by the constructor; the constants themselves hold the code, so nothing else
         * needs a table from code to constant.
         */
        private int     id;

        private LobDataKey(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear scan over values() that stops at the first constant whose id equals the argument.
         * Example: getValue(3) stops at index 2 and returns REJECT_REASON; getValue(0) or
         * getValue(5) runs index up to values.length and returns null, so callers must handle null
         * for an unknown code rather than expect an exception. If two constants ever shared an id,
         * the one declared first would win.
         */
        static public LobDataKey getValue(int id) {
            LobDataKey data = null;
            LobDataKey[] values = values();
            int index = 0;
            while (index < values.length && id != values[index].getId()) {
                ++index;
            }
            // index equals values.length only when no constant matched, which is how a miss is
            // told apart from a hit on the last constant.
            if (index < values.length) {
                data = values[index];
            }

            return data;
        }
    }

    /**
     * Same pattern as LobDataKey but keyed by a single character, suited to a one-character column
     * value.
     */
    public enum LobDataLevel {
        CURRENT('C'),
        PENDING('P');

        private char    id;

        private LobDataLevel(char id) {
            this.id = id;
        }

        public char getId() {
            return id;
        }

        /**
         * Comparison is exact char equality, so it is case-sensitive: getValue('P') returns
         * PENDING while getValue('p') returns null.
         */
        static public LobDataLevel getValue(char id) {
            LobDataLevel level = null;
            LobDataLevel[] values = values();
            int index = 0;
            while (index < values.length && id != values[index].getId()) {
                ++index;
            }
            if (index < values.length) {
                level = values[index];
            }

            return level;
        }
    }

    /**
     * Wraps the INSERT in SELECT ... FROM FINAL TABLE so the generated RMRL_ID comes back as a
     * one-row result set in the same statement; it has to be run as a query, not as an update. The
     * five placeholders bind OU, OWNBIC, CORBIC, SERVICE and STATUS_QA in that order.
     */
    static final String TEMPLATE_INSERT_RMRL                = "SELECT RMRL_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMRL " +
                                                                "(OU,OWNBIC,CORBIC,SERVICE,STATUS_QA)" +
                                                                "VALUES (?,?,?,?,?))";
    /**
     * Returns the generated RMDS_ID the same way. Twenty-five placeholders cover RMRL_ID through
     * APPROVE_USER; UPDATED_UTS, the twenty-sixth column, is set by the database. Most fields come
     * in pairs, a current column and its PND_ counterpart, bound side by side. MSIF_REFERENCE,
     * MSG_GRP, the LOCK_ columns, IMPORTED_UTS and EXPORTED_UTS are not listed, so a new row gets
     * their column defaults.
     */
    static final String TEMPLATE_INSERT_RMAD                = "SELECT RMDS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMAD " +
                                                                "(RMRL_ID,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                                                                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END," +
                                                                "PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF," +
                                                                "STATUS_CHANGE,STATUS_NETWORK,STATUS_SYNC,CHANGE_USER,APPROVE_USER,UPDATED_UTS)" +
                                                                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
    /**
     * Stores a single VALUE per execution under a KEY and LEVEL for one RMDS_ID; several values
     * for one record need several executions, and TEMPLATE_DELETE_RMAL removes them all at once.
     */
    static final String TEMPLATE_INSERT_RMAL                = "INSERT INTO %1$s.DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES(?,?,?,?)";
    /**
     * Like RMAL, one execution stores one permission row for an RMDS_ID, and TEMPLATE_DELETE_RMAP
     * clears every row for that id.
     */
    static final String TEMPLATE_INSERT_RMAP                = "INSERT INTO %1$s.DNF_RMAP (RMDS_ID,TYPE,PERMISSION) VALUES (?,?,?)";
    /**
     * Thirty-five columns but thirty-four placeholders: ACTION_UTS, the second column, is filled
     * by the database, so parameter 1 binds OU, parameter 2 binds ACTION and parameter 34 binds
     * MSG_GRP_UF. Most value columns are followed by a matching _UF column, each with its own
     * placeholder.
     */
    static final String TEMPLATE_INSERT_RMAH                = "INSERT INTO %1$s.DNF_RMAH" +
                                                                "(OU,ACTION_UTS,ACTION,OBJECT,USERID,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," +
                                                                "STATUS,BOOTSTRAP,ISSUED_UTS,ISSUED_UTS_UF,VALIDITY_START,VALIDITY_START_UF," +
                                                                "VALIDITY_END,VALIDITY_END_UF,REJECT_CODE,REJECT_CODE_UF," +
                                                                "REJECT_RSN,REJECT_RSN_UF,PERMISSIONS,PERMISSIONS_UF,SIGNATURE,SIGNATURE_UF," +
                                                                "STATUS_CHANGE,STATUS_NETWORK,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF," +
                                                                "MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF) " +
                                                                "VALUES(?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?," +
                                                                "?,?,?,?,?,?,?,?,?,?," +
                                                                "?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Sixteen placeholders for eighteen columns: ISSUED_UTS and UPDATED_UTS are set by the
     * database, so parameter 6 binds AUTH_ISSUED_UTS, not ISSUED_UTS. PARENT_ID links a row to
     * another RMQS row, which the delete, lock and answer templates rely on.
     */
    static final String TEMPLATE_INSERT_RMQS                = "SELECT RMQS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMQS " +
                                                                "(PARENT_ID,RMRL_ID,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS," +
                                                                "OWNMASTER,CORMASTER,TEXT,SIGNATURE," +
                                                                "DEL_NOTIF,STATUS_CHANGE,STATUS_NETWORK,CHANGE_USER,APPROVE_USER,UPDATED_UTS) " +
                                                                "VALUES(?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
    /**
     * Twenty-eight columns, twenty-seven placeholders; ACTION_UTS, the fourth column, is filled by
     * the database, so parameter 4 binds ACTION and parameter 27 binds MSG_GRP_UF. RMQS_ID and
     * PARENT_ID are both stored so TEMPLATE_SELECT_RMQH_CONVERSATION can find history by either
     * id.
     */
    static final String TEMPLATE_INSERT_RMQH                = "INSERT INTO %1$s.DNF_RMQH" +
                                                                "(RMQS_ID,PARENT_ID,OU,ACTION_UTS,ACTION,OBJECT,USERID,OWNBIC,CORBIC,SERVICE," +
                                                                "QA_TYPE,AUTH_TYPE,AUTH_ISSUED_UTS,AUTH_ISSUED_UTS_UF," +
                                                                "TEXT,TEXT_UF,SIGNATURE,SIGNATURE_UF," +
                                                                "STATUS_CHANGE,STATUS_NETWORK,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF," +
                                                                "MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF) " +
                                                                "VALUES(?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?," +
                                                                "?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Returns the generated UPR_ID as a result set. Six placeholders bind USER_ID through
     * UPR_VALUE; note the timestamp column here is UPDATE_UTS, not UPDATED_UTS as in the DNF
     * tables.
     */
    static final String TEMPLATE_INSERT_UPREF               = "SELECT UPR_ID FROM FINAL TABLE (INSERT INTO %1$s.DNI_UPREF(USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS) VALUES(?,?,?,?,?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE))";

    /**
     * Keyed by OWNBIC, CORBIC and SERVICE rather than RMRL_ID, so it changes every relationship
     * row carrying that triple; parameter 1 is the new STATUS_QA and parameters 2 to 4 the key.
     */
    static final String TEMPLATE_UPDATE_RMRL_QA             = "UPDATE %1$s.DNF_RMRL " +
                                                                "SET STATUS_QA=? " +
                                                                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?";
    /**
     * Twenty-five SET placeholders and RMDS_ID as parameter 26. RMRL_ID and AUTH_TYPE are not
     * updatable here, so moving an authorisation to another relationship or type takes a delete
     * and insert.
     */
    static final String TEMPLATE_UPDATE_RMAD                = "UPDATE %1$s.DNF_RMAD " +
                                                                "SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?," +
                                                                "ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?," +
                                                                "PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?," +
                                                                "MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?," +
                                                                "CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE " +
                                                                "WHERE RMDS_ID=?";
    /**
     * Same SET list as TEMPLATE_UPDATE_RMAD plus IMPORTED_UTS as parameter 26, which pushes
     * RMDS_ID to parameter 27; code binding both statements with shared logic must shift the key
     * index by one.
     */
    static final String TEMPLATE_UPDATE_RMAD_IMPORT         = "UPDATE %1$s.DNF_RMAD " +
                                                                "SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?," +
                                                                "ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?," +
                                                                "PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?," +
                                                                "MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?," +
                                                                "CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE,IMPORTED_UTS=? " +
                                                                "WHERE RMDS_ID=?";
    /**
     * Two parameters, STATUS_NETWORK then RMDS_ID; it also refreshes UPDATED_UTS, so a network
     * change counts as an update of the record.
     */
    static final String TEMPLATE_UPDATE_RMAD_NETWORK        = "UPDATE %1$s.DNF_RMAD " +
                                                                "SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE " +
                                                                "WHERE RMDS_ID=?";
    /**
     * Records an application-level lock in columns (user, session, database time); unlike the
     * network update it leaves UPDATED_UTS alone. This is separate from the database row lock
     * taken by TEMPLATE_SELECT_RMAD_BYID_FOR_UPDATE, which ends with the transaction, while these
     * columns stay until overwritten.
     */
    static final String TEMPLATE_UPDATE_RMAD_LOCK           = "UPDATE %1$s.DNF_RMAD " +
                                                                "SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE " +
                                                                "WHERE RMDS_ID=?";
    /**
     * Twelve SET placeholders, STATUS through APPROVE_USER, then RMQS_ID as parameter 13;
     * PARENT_ID, RMRL_ID, REQUEST_REF and the type columns cannot be changed here.
     */
    static final String TEMPLATE_UPDATE_RMQS                = "UPDATE %1$s.DNF_RMQS " +
                                                                "SET STATUS=?,OWNMASTER=?,CORMASTER=?,TEXT=?,SIGNATURE=?," +
                                                                "DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?," +
                                                                "CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE " +
                                                                "WHERE RMQS_ID=?";
    /**
     * Sets only STATUS and, unlike the other RMQS updates, does not refresh UPDATED_UTS.
     */
    static final String TEMPLATE_UPDATE_RMQS_STATUS         = "UPDATE %1$s.DNF_RMQS " +
                                                                "SET STATUS=? " +
                                                                "WHERE RMQS_ID=?";
    static final String TEMPLATE_UPDATE_RMQS_NETWORK        = "UPDATE %1$s.DNF_RMQS " +
                                                                "SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE " +
                                                                "WHERE RMQS_ID=?";
    /**
     * Same application-level lock columns as the RMAD lock template, keyed by RMQS_ID.
     */
    static final String TEMPLATE_UPDATE_RMQS_LOCK           = "UPDATE %1$s.DNF_RMQS " +
                                                                "SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE " +
                                                                "WHERE RMQS_ID=?";
    /**
     * Six SET placeholders and UPR_ID as parameter 7; USER_ID is rewritten too, so passing a
     * different user moves the preference to that user.
     */
    static final String TEMPLATE_UPDATE_UPREF               = "UPDATE %1$s.DNI_UPREF " +
                                                                "SET USER_ID=?,UPR_SCOPE=?,UPR_TYPE=?,UPR_NAME=?,UPR_DESCR=?,UPR_VALUE=?," +
                                                                "UPDATE_UTS=CURRENT TIMESTAMP - CURRENT TIMEZONE WHERE UPR_ID=?";

    static final String TEMPLATE_DELETE_RMRL                = "DELETE FROM %1$s.DNF_RMRL WHERE RMRL_ID=?";
    static final String TEMPLATE_DELETE_RMAD                = "DELETE FROM %1$s.DNF_RMAD WHERE RMDS_ID=?";
    /**
     * Deletes every RMAL row for the RMDS_ID, whatever its KEY and LEVEL.
     */
    static final String TEMPLATE_DELETE_RMAL                = "DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";
    static final String TEMPLATE_DELETE_RMAP                = "DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?";
    /**
     * The same id is bound twice, removing the row itself and every row whose PARENT_ID equals it.
     * Only one level is reached: a row whose parent is one of those children is not matched.
     */
    static final String TEMPLATE_DELETE_RMQS                = "DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?";
    static final String TEMPLATE_DELETE_UPREF               = "DELETE FROM %1$s.DNI_UPREF WHERE UPR_ID=?";

    /**
     * Looks up the relationship id by its OWNBIC, CORBIC, SERVICE triple; no row means no
     * relationship exists yet.
     */
    static final String TEMPLATE_SELECT_RMRL                = "SELECT RMRL_ID FROM %1$s.DNF_RMRL " +
                                                                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?";
    /**
     * Both outer joins keep the relationship row even when nothing references it; the IS NULL
     * tests then keep only relationships with no authorisation and no query/answer row. If any
     * RMAD or RMQS row points at the RMRL_ID, the result is empty.
     */
    static final String TEMPLATE_SELECT_RMRL_UNUSED         = "SELECT RL.RMRL_ID FROM %1$s.DNF_RMRL RL " +
                                                                "LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                                                                "LEFT OUTER JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
                                                                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? " +
                                                                "  AND RMDS_ID IS NULL AND RMQS_ID IS NULL";
    /**
     * The FOR UPDATE clause with RS isolation keeps an update lock on the selected row until
     * commit or rollback, so a second transaction running the same select on that id waits.
     * Outside an explicit transaction the lock would end as soon as the statement commits.
     */
    static final String TEMPLATE_SELECT_RMAD_BYID_FOR_UPDATE= "SELECT RMDS_ID FROM %1$s.DNF_RMAD "+
                                                                "WHERE RMDS_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS";
    /**
     * No WHERE or ORDER BY, so as written it returns every relationship, and the LEFT OUTER JOIN
     * means a relationship without an authorisation still yields a row with RMDS_ID and the
     * authorisation columns null. Unlike the single-row selects it returns RL.RMRL_ID and omits
     * the reject, notification, message and EXPORTED_UTS columns.
     */
    static final String TEMPLATE_SELECT_RMRL_RMAD_LIST      = "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE," +
                                                                "AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                                                                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END," +
                                                                "PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK," +
                                                                "LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS," +
                                                                "STATUS_QA " +
                                                                "FROM %1$s.DNF_RMRL RL " +
                                                                "LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID";
    /**
     * Inner join, so a relationship with no authorisation of the given AUTH_TYPE returns no row.
     * Four parameters: OWNBIC, CORBIC, SERVICE, AUTH_TYPE. The column list matches
     * TEMPLATE_SELECT_RMRL_RMAD_BYID, so one row reader can serve both.
     */
    static final String TEMPLATE_SELECT_RMRL_RMAD           = "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE," +
                                                                "AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                                                                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END," +
                                                                "PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                                                                "STATUS_CHANGE,STATUS_NETWORK," +
                                                                "LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA " +
                                                                "FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                                                                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?";
    static final String TEMPLATE_SELECT_RMRL_RMAD_BYID      = "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE," +
                                                                "AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                                                                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END," +
                                                                "PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                                                                "STATUS_CHANGE,STATUS_NETWORK," +
                                                                "LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA " +
                                                                "FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                                                                "WHERE RMDS_ID=?";
    /**
     * Returns every stored RMAL value for one authorisation; the caller tells values apart by KEY
     * and LEVEL.
     */
    static final String TEMPLATE_SELECT_RMAL_AUTHORIZATION  = "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL " +
                                                                "WHERE RMDS_ID=?";
    /**
     * History for one relationship and authorisation type, newest ACTION_UTS first, so the first
     * row is the latest action.
     */
    static final String TEMPLATE_SELECT_RMAH_AUTHORIZATION  = "SELECT OU,ACTION_UTS,ACTION,OBJECT,USERID,STATUS," +
                                                                "STATUS_NETWORK,STATUS_CHANGE,BOOTSTRAP," +
                                                                "OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,ISSUED_UTS,ISSUED_UTS_UF," +
                                                                "VALIDITY_START,VALIDITY_START_UF,VALIDITY_END,VALIDITY_END_UF," +
                                                                "PERMISSIONS,PERMISSIONS_UF,SIGNATURE,SIGNATURE_UF," +
                                                                "REJECT_CODE,REJECT_CODE_UF,REJECT_RSN,REJECT_RSN_UF," +
                                                                "MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF " +
                                                                "FROM %1$s.DNF_RMAH " +
                                                                "WHERE (OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?) " +
                                                                "ORDER BY ACTION_UTS DESC";
    /**
     * The id is bound twice, so the lock covers the query row and its direct answers, matching the
     * rows TEMPLATE_DELETE_RMQS removes.
     */
    static final String TEMPLATE_SELECT_RMQS_BYID_FOR_UPDATE= "SELECT RMQS_ID FROM %1$s.DNF_RMQS " +
                                                                "WHERE RMQS_ID=? OR PARENT_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS";
    /**
     * No filter or ordering as written. It omits SIGNATURE, DEL_NOTIF, MSIF_REFERENCE and MSG_GRP,
     * which only the BYID and ANSWERS templates return.
     */
    static final String TEMPLATE_SELECT_RMQS_LIST           = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS," +
                                                                "AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT," +
                                                                "STATUS_CHANGE,STATUS_NETWORK," +
                                                                "LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS " +
                                                                "FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID";
    /**
     * Every query and answer row for one relationship, newest ISSUED_UTS first; parents and
     * answers come back mixed, told apart by PARENT_ID.
     */
    static final String TEMPLATE_SELECT_RMQS_CONVERSATION   = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE," +
                                                                "REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS," +
                                                                "STATUS,OWNMASTER,CORMASTER,TEXT," +
                                                                "STATUS_CHANGE,STATUS_NETWORK," +
                                                                "LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS " +
                                                                "FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
                                                                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? ORDER BY ISSUED_UTS DESC";
    static final String TEMPLATE_SELECT_RMQS_BYID           = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS," +
                                                                "AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                                                                "STATUS_CHANGE,STATUS_NETWORK," +
                                                                "LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS " +
                                                                "FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
                                                                "WHERE RMQS_ID=?";
    /**
     * Returns the direct answers of one row, with the full column set; a row with no answers gives
     * an empty result.
     */
    static final String TEMPLATE_SELECT_RMQS_ANSWERS        = "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS," +
                                                                "AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                                                                "STATUS_CHANGE,STATUS_NETWORK," +
                                                                "LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS " +
                                                                "FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
                                                                "WHERE PARENT_ID=?";
    /**
     * One row for the given RMQS_ID with two correlated counts over its answers; unqualified
     * STATUS and STATUS_CHANGE inside each subquery resolve to the inner table I. Example: with
     * three answers, two having STATUS_CHANGE null and one of those also STATUS 1 and
     * STATUS_NETWORK 4, AVAILABLE is 2 and PROCESSED is 1. An unknown id gives no row at all, not
     * zeros.
     */
    static final String TEMPLATE_SELECT_RMQS_ANSWER_STATUS  = "SELECT STATUS," +
                                                                "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I " +
                                                                    "WHERE I.PARENT_ID = O.RMQS_ID " +
                                                                    " AND STATUS_CHANGE IS NULL) AVAILABLE," +
                                                                "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I " +
                                                                    "WHERE I.PARENT_ID = O.RMQS_ID " +
                                                                    " AND STATUS = 1 AND STATUS_CHANGE IS NULL " +
                                                                    "AND STATUS_NETWORK = 4) PROCESSED " +
                                                                "FROM %1$s.DNF_RMQS AS O " +
                                                                "WHERE RMQS_ID=?";
    /**
     * Counts rows of one relationship that meet any of three conditions: STATUS null with QA_TYPE
     * 'rcvd', STATUS_CHANGE 2 or 3, or STATUS_NETWORK 3. The outer parentheses keep the OR inside
     * the relationship filter; a row meeting several conditions is still counted once.
     */
    static final String TEMPLATE_SELECT_RMQS_ACTION_REQUIRED= "SELECT COUNT(*) FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
                                                                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? " +
                                                                "AND (   (STATUS IS NULL AND QA_TYPE = 'rcvd') " +
                                                                "      OR STATUS_CHANGE IN (2,3) OR STATUS_NETWORK = 3)";
    /**
     * Counts all query and answer rows of the relationship, with no status conditions.
     */
    static final String TEMPLATE_SELECT_RMQS_CONV_AVAILABLE = "SELECT COUNT(*) FROM %1$s.DNF_RMRL RL " +
                                                                "JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
                                                                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?";
    /**
     * The id is bound twice to get history for a row and its answers, newest first.
     */
    static final String TEMPLATE_SELECT_RMQH_CONVERSATION   = "SELECT RMQS_ID,OU,OWNBIC,CORBIC,SERVICE," +
                                                                "QA_TYPE,AUTH_TYPE,ACTION_UTS,ACTION,OBJECT,USERID," +
                                                                "STATUS_CHANGE,STATUS_NETWORK,AUTH_ISSUED_UTS,AUTH_ISSUED_UTS_UF," +
                                                                "TEXT,TEXT_UF,SIGNATURE,SIGNATURE_UF," +
                                                                "OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF," +
                                                                "MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF " +
                                                                "FROM %1$s.DNF_RMQH " +
                                                                "WHERE RMQS_ID=? OR PARENT_ID=? ORDER BY ACTION_UTS DESC";
    /**
     * %2$s is pasted inside IN (...), so the second format argument must already be
     * comma-separated SQL items; with no entries the text becomes IN (), which is not valid SQL.
     */
    static final String TEMPLATE_SELECT_OULIST              = "SELECT DISTINCT OU " +
                                                                "FROM (SELECT OU,OWNBIC FROM %1$s.DNF_RMRL) AS RL WHERE OU IN (%2$s) " +
                                                                "ORDER BY OU ASC";
    /**
     * %2$s sits where a WHERE clause goes and may be empty. WITH UR reads uncommitted data, so the
     * list can include values from transactions not yet committed; unlike the next two there is no
     * ORDER BY.
     */
    static final String TEMPLATE_SELECT_OWNBICLIST          = "SELECT DISTINCT OWNBIC FROM %1$s.DNF_RMRL %2$s WITH UR";
    static final String TEMPLATE_SELECT_CORBICLIST          = "SELECT DISTINCT CORBIC FROM %1$s.DNF_RMRL %2$s ORDER BY CORBIC ASC WITH UR";
    static final String TEMPLATE_SELECT_SERVICELIST         = "SELECT DISTINCT SERVICE FROM %1$s.DNF_RMRL %2$s ORDER BY SERVICE ASC WITH UR";
    /**
     * Nine placeholders, all comparing against OWNBIC or CORBIC. For each row the CASE takes the
     * own-side master when the row's OWNBIC equals the bound value, else the correspondent-side
     * one. The three branches collect pending and current masters from RMAD and masters from RMQS;
     * UNION and DISTINCT drop duplicates, and a null master appears once. %2$s filters the derived
     * table M, whose columns are OU, OWNBIC and MASTER.
     */
    static final String TEMPLATE_SELECT_MASTERBICLIST       = "SELECT DISTINCT M.MASTER FROM " +
                                                                "( " +
                                                                "(SELECT OU,OWNBIC, " +
                                                                " (CASE WHEN OWNBIC=? THEN PND_OWNMASTER ELSE PND_CORMASTER END) MASTER " +
                                                                " FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                                                                " WHERE OWNBIC=? OR CORBIC=?) " +
                                                                "UNION " +
                                                                " (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER " +
                                                                " FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                                                                " WHERE OWNBIC=? OR CORBIC=?) " +
                                                                "UNION " +
                                                                " (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER " +
                                                                " FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
                                                                " WHERE OWNBIC=? OR CORBIC=?)" +
                                                                ") AS M %2$s ORDER BY M.MASTER ASC";

    /**
     * EV_OU_NAME is selected twice, so by position column 4 is EV_PRM_VALUE_01 and column 6 is
     * EV_PRM_VALUE_02. EV_ID is matched with LIKE, so the bound value may carry % or _ wildcards;
     * rows come newest first.
     */
    static final String TEMPLATE_SELECT_EVENTS              = "SELECT EV_GMT_TSTMP,EV_ID," +
                                                                "EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05," +
                                                                "EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 " +
                                                                "FROM %1$s.DNI_EVENT " +
                                                                "WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? " +
                                                                "ORDER BY EV_GMT_TSTMP DESC";

    static final String TEMPLATE_SELECT_UPREF_BYID          = "SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS " +
                                                                "FROM %1$s.DNI_UPREF WHERE UPR_ID=?";
    /**
     * Filters on USER_ID and UPR_TYPE, ordered by UPR_NAME; UPR_SCOPE is returned but not filtered
     * on.
     */
    static final String TEMPLATE_SELECT_UPREF               = "SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS " +
                                                                "FROM %1$s.DNI_UPREF WHERE USER_ID=? AND UPR_TYPE=? ORDER BY UPR_NAME ASC";

    /**
     * Opens the unit of work that the lock, write and log methods can share; locks taken by the
     * FOR_UPDATE templates are held until commitTransaction or rollbackTransaction ends it.
     */
    public void beginTransaction() throws DatabaseException;

    public void commitTransaction() throws DatabaseException;

    public void rollbackTransaction() throws DatabaseException;

    public void addRmaObject(AbstractRmaObject rmaObject) throws DatabaseException;

    /**
     * Takes an isNew flag alongside the object, so one call covers both a first store and an
     * overwrite during import.
     */
    public void updateRmaObjectImport(AbstractRmaObject rmaObject, Boolean isNew) throws DatabaseException;

    public void updateRmaObject(AbstractRmaObject rmaObject) throws DatabaseException;

    public void updateRmaObjectStatus(AbstractRmaObject rmaObject) throws DatabaseException;

    public void updateRmaObjectNetworkStatus(AbstractRmaObject rmaObject) throws DatabaseException;

    public void updateRmaObjectUserLock(AbstractRmaObject rmaObject) throws DatabaseException;

    public void deleteRmaObject(AbstractRmaObject rmaObject) throws DatabaseException;

    /**
     * Takes the RMDS_ID as a string and declares DatabaseException; this is the row lock, not the
     * LOCK_USER columns that updateRmaObjectUserLock deals with.
     */
    public void lockAuthorisation(String rmdsId) throws DatabaseException;

    public void lockQueryAnswer(String rmqsId) throws DatabaseException;

    public int getRelationshipListSize(Filter filter, Map<String,List<String>> parameterList) throws DatabaseException;

    public Authorisation getAuthorisation(String rmdsId) throws DatabaseException;

    public Authorisation getAuthorisation(String ownBic, String corBic, String service, Authorisation.Type type) throws DatabaseException;

    /**
     * Fills the caller's list instead of returning one, with skip and first passed alongside the
     * filter; the overload below adds a PageInfo argument.
     */
    public int getAuthorisationList(List<Authorisation> rmaDatas, int skip, int first, Filter filter,
                                    Map<String,List<String>> parameterList) throws DatabaseException;
    public int getAuthorisationList(List<Authorisation> rmaDatas, int skip, int first, Filter filter,
                                    Map<String,List<String>> parameterList, PageInfo pageInfo) throws DatabaseException;

    public int getAuthorisationListSize(Filter filter, Map<String,List<String>> parameterList) throws DatabaseException;

    public AbstractQueryAnswer<?> getQueryAnswer(String rmqsId) throws DatabaseException;

    public List<AbstractQueryAnswer<?>> getQueryAnswerList(String ownBic, String corBic, String service)  throws DatabaseException;

    /**
     * Same fill-the-list shape as getAuthorisationList, while the overload above returns a new
     * list for one relationship.
     */
    public int getQueryAnswerList(List<AbstractQueryAnswer<?>> castQueryAnswers, int skip, int first, Filter filter,
                                  Map<String,List<String>> parameterList)  throws DatabaseException;

    public List<Answer> getAnswerList(String rmqsId) throws DatabaseException;

    public void addLogRecord(AbstractLogRecord logRecord) throws DatabaseException;

    public List<AuthorisationLogRecord> getAuthorisationLogRecordList(String ownBic, String corBic, String service,
                                                                      Authorisation.Type type) throws DatabaseException;

    public List<QueryAnswerLogRecord> getQueryAnswerLogRecordList(String rmqsId) throws DatabaseException;

    public List<String> getOuList(Map<String,List<String>> parameterList) throws DatabaseException;

    public List<String> getOwnBicList(Map<String,List<String>> parameterList) throws DatabaseException;

    /**
     * Fills corBics and returns an int, taking the own BIC, a Bic.Type and an addJoin flag besides
     * paging and parameters.
     */
    public int getCorBicList(List<String> corBics, String ownBic, Bic.Type type, int skip, int first, Map<String,List<String>> parameterList,
                             boolean addJoin) throws DatabaseException;

    public List<String> getServiceList(Map<String,List<String>> parameterList) throws DatabaseException;

    public List<String> getMasterBics(String ownBic, Map<String,List<String>> parameterList) throws DatabaseException;

    /**
     * Two overloads: one takes the relationship key and authorisation type, the other a single
     * event id string.
     */
    public List<EventRecord> getEventRecordList(String ownBic, String corBic, String service,
                                                Authorisation.Type authtype) throws DatabaseException;

    public List<EventRecord> getEventRecordList(String evId) throws DatabaseException;

    public void addUserPreference(UserPreference pref) throws DatabaseException;

    public void updateUserPreference(UserPreference pref) throws DatabaseException;

    public void deleteUserPreference(String uprId) throws DatabaseException;

    public UserPreference getUserPreference(String uprId) throws DatabaseException;

    /**
     * Two overloads: one takes a user and scope, the other adds a type.
     */
    public List<UserPreference> getUserPreferences(String userid, String scope) throws DatabaseException;

    public List<UserPreference> getUserPreferences(String userid, String scope, String type) throws DatabaseException;
}
