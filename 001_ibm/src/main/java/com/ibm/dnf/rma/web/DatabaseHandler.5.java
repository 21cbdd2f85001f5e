package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.Query;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler implements DatabaseHandlerIf {

    private static final String CLAZZ = DatabaseHandler.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(DatabaseHandler.CLAZZ);
    /**
     * Replaces %1$s in every statement of this class. While it is null, String.format writes the
     * text null as the schema name.
     */
    private String schema = null;

    /**
     * This class represents a parameter for a prepared SQL statement
     */
    protected class SqlParameter {

        private static final String COPYRIGHT = "\n"
                + " Licensed materials - Property of Example Corp\n\n"
                + " 5655-FIN\n"
                + " 5724-D96\n\n"
                + " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n"
                + " US Government Users Restricted Rights - Use, duplication\n"
                + " or disclosure restricted by GSA ADP Schedule Contract\n"
                + " with Example Corp.\n";
        private Object value = null;
        private int type = java.sql.Types.NULL;

        protected SqlParameter(Object value, int type) {
            this.value = value;
            this.type = type;
        }

        public Object getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("{Value=").append(getValue());
            sb.append(",Type=").append(getType());
            sb.append("}");

            return sb.toString();
        }
    }

    /**
     * Maps only column 1 of each row to a String. Trailing and leading blanks, such as CHAR
     * padding, are removed. SQL NULL stays null.
     */
    protected class StringMapper implements ResultSetMapper<String> {

        private static final String COPYRIGHT = "\n"
                + " Licensed materials - Property of Example Corp\n\n"
                + " 5655-FIN\n"
                + " 5724-D96\n\n"
                + " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n"
                + " US Government Users Restricted Rights - Use, duplication\n"
                + " or disclosure restricted by GSA ADP Schedule Contract\n"
                + " with Example Corp.\n";

        /**
         * {@inheritDoc}
         */
        public String map(ResultSet result) throws SQLException {
            String stringValue = result.getString(1);
            if (stringValue != null) {
                // remove surrounding white-space
                stringValue = stringValue.trim();
            }
            return stringValue;
        }
    }

    protected class IntegerMapper implements ResultSetMapper<Integer> {

        private static final String COPYRIGHT = "\n"
                + " Licensed materials - Property of Example Corp\n\n"
                + " 5655-FIN\n"
                + " 5724-D96\n\n"
                + " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n"
                + " US Government Users Restricted Rights - Use, duplication\n"
                + " or disclosure restricted by GSA ADP Schedule Contract\n"
                + " with Example Corp.\n";

        /**
         * {@inheritDoc}
         */
        public Integer map(ResultSet result) throws SQLException {
            // getInt returns 0 for SQL NULL, so a NULL in column 1 maps to 0, never to null.
            return new Integer(result.getInt(1));
        }
    }

    /**
     * Deletes an Authorisation, Query or Answer by its id. A null object, a null id or an
     * unsupported type causes an IllegalArgumentException, which is logged before it is thrown.
     */
    public void deleteRmaObject(AbstractRmaObject obj) throws DatabaseException {
        LOGGER.entering(CLAZZ, "deleteRmaObject", obj);

        IllegalArgumentException exception = null;

        if (obj == null) {

            exception = new IllegalArgumentException("object must not be null");
        } else if (obj.getId() == null) {

            exception = new IllegalArgumentException("object.id must not be null");
        }

        if (exception != null) {

            LOGGER.throwing(CLAZZ, "deleteRmaObject", exception);
            throw exception;
        }

        if (obj instanceof Authorisation) {
            final String dnfRmad = "DELETE FROM %1$s.DNF_RMAD WHERE RMDS_ID=?";
            final String dnfRmap = "DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?";
            final String dnfRmal = "DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";

            final String delRmad = String.format(dnfRmad, schema);
            final String delRmap = String.format(dnfRmap, schema);
            final String delRmal = String.format(dnfRmal, schema);

            Object[] params = new Object[]{obj.getId()};
            int[] types = new int[]{java.sql.Types.DECIMAL};

            // The three tables are cleared by the same RMDS_ID, with one params/types pair reused
            // for each statement. The relationship is handled only after all three deletes.
            execute(delRmad, params, types);
            execute(delRmap, params, types);
            execute(delRmal, params, types);

            deleteRelationshipIf(obj);

        } else if (obj instanceof Query) {
            // PARENT_ID=? removes the rows that hang under this query in the same statement. Both
            // markers take the same id.
            final String sql = String.format("DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?", schema);
            final Object[] params = new Object[]{obj.getId(), obj.getId()};
            final int[] types = new int[]{java.sql.Types.DECIMAL, java.sql.Types.DECIMAL};

            execute(sql, params, types);

            // These calls come only after the DELETE has been issued. The status is read back from
            // the database once the rows are gone.
            updateRelationshipStatusFromDb(obj);
            deleteRelationshipIf(obj);

        } else if (obj instanceof Answer) {

            final String sql = String.format("DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?", schema);
            // The properties are read before the delete. The parent query's status is updated only
            // when the answer names a query.
            final AnswerProps aProps = ((Answer) obj).getProperties();
            final Object[] params = new Object[]{obj.getId(), obj.getId()};
            final int[] types = new int[]{java.sql.Types.DECIMAL, java.sql.Types.DECIMAL};

            execute(sql, params, types);

            if (aProps.getQueryId() != null) {
                updateQueryStatusFromDb(aProps.getQueryId());
            }
            updateRelationshipStatusFromDb(obj);
            deleteRelationshipIf(obj);

        } else {

            // Any other subtype is rejected before anything is deleted.
            String clazzName = obj.getClass().getName();
            exception = new IllegalArgumentException("operation is not supported for '" + clazzName + "'");

            LOGGER.throwing(CLAZZ, "deleteRmaObject", exception);
            throw exception;
        }

        LOGGER.exiting(CLAZZ, "deleteRmaObject");
    }

    public void lockAuthorisation(String id) throws DatabaseException {

        // FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS reads with read stability and keeps update
        // locks on the matching row until the transaction ends. Rows are locked as a side effect
        // of the read. The returned IDs are only logged, and an unknown id locks nothing without
        // raising an error.
        final String sql = String.format("SELECT RMDS_ID FROM %1$s.DNF_RMAD WHERE RMDS_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", schema);
        LOGGER.entering(CLAZZ, "lockAuthorisation", id);

        List<SqlParameter> params = new ArrayList<SqlParameter>(1);
        params.add(new SqlParameter(id, java.sql.Types.CHAR));

        // try to get the requested row
        List<String> ids = select(sql, params, new StringMapper(), true);

        LOGGER.logp(Level.FINER, CLAZZ, "lockAuthorisation", "RMAuthorisations locked", ids);
        LOGGER.exiting(CLAZZ, "lockAuthorisation");
    }

    public void lockQueryAnswer(String id) throws DatabaseException {

        // Locks the query or answer row together with every row whose PARENT_ID points to it. The
        // same converted id is bound to both markers.
        final String sql = String.format("SELECT RMQS_ID FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", schema);
        LOGGER.entering(CLAZZ, "lockQueryAnswer", id);

        List<SqlParameter> params = new ArrayList<SqlParameter>(1);
        params.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));
        params.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));

        // try to get the requested row
        List<String> ids = select(sql, params, new StringMapper(), true);

        LOGGER.logp(Level.FINER, CLAZZ, "lockQueryAnswer", "RMQueries locked", ids);
        LOGGER.exiting(CLAZZ, "lockQueryAnswer");
    }

    public int getRelationshipListSize(Filter filter, Map<String, List<String>> userPermissions) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getRelationshipListSize");

        int count = 0;

        final StringBuilder where = new StringBuilder();
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        // where receives the clause text and params its values. They are appended in the same
        // order as the ? markers they fill.
        buildWhereClauseForIds(filter, userPermissions, where, params);

        String sql = null;
        if (filter == null) {
            // WITH UR lets the count include changes that have not been committed yet.
            sql = "SELECT COUNT(*) AS NUMBER FROM "
                    + String.format("%1$s.DNF_RMRL ", schema)
                    + where
                    + " WITH UR";
        } else {
            // With a filter, the LEFT OUTER JOIN yields one row per authorisation, plus one row
            // for a relationship without any. COUNT(DISTINCT RMRL_ID) folds these back to one per
            // relationship. Without a filter, the rows of DNF_RMRL are counted directly.
            sql = "SELECT COUNT(DISTINCT RMRL_ID) AS NUMBER FROM ( "
                    + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                    + " ) AS LIST "
                    + where
                    + " WITH UR";
        }

        LOGGER.logp(Level.FINER, CLAZZ, "getRelationshipListSize", "SQL Statement: {0}", sql);

        // Execute the SQL statement and read the number of Relationships
        List<Integer> records = new ArrayList<Integer>(1);
        select(records, sql, params, new IntegerMapper(), 0, -1, false);
        // The count stays 0 unless exactly one row came back.
        if (records != null && records.size() == 1) {
            count = records.get(0);
        }

        LOGGER.exiting(CLAZZ, "getRelationshipListSize", count);
        return count;
    }

    public Authorisation getAuthorisation(String owner, String correspondent, String service, Authorisation.Type authType) throws DatabaseException {
        // The numbered list gives the column positions of the result. Keep it in step with the
        // SELECT list when columns are added or moved. The inner JOIN returns only relationships
        // that have an authorisation.
        final String selectAuthorisation =
                // 1.  RMDS_ID        
                // 2.  OU             
                // 3.  OWNBIC         
                // 4.  CORBIC         
                // 5.  SERVICE        
                // 6.  AUTH_TYPE      
                // 7.  STATUS         
                // 8.  PND_STATUS     
                // 9.  OWNMASTER      
                // 10. PND_OWNMASTER  
                // 11. CORMASTER      
                // 12. PND_CORMASTER  
                // 13. ISSUED_UTS     
                // 14. PND_ISSUED_UTS 
                // 15. VALIDITY_START 
                // 16. PND_VALIDITY_START
                // 17. VALIDITY_END       
                // 18. PND_VALIDITY_END   
                // 19. PERM_IND           
                // 20. PND_PERM_IND       
                // 21. REJECT_CODE    
                // 22. PND_REJECT_CODE
                // 23. DEL_NOTIF      
                // 24. PND_DEL_NOTIF  
                // 25. MSIF_REFERENCE 
                // 26. MSG_GRP        
                // 27. STATUS_CHANGE  
                // 28. STATUS_NETWORK 
                // 29. LOCK_UTS       
                // 30. LOCK_USER      
                // 31. LOCK_SESSION   
                // 32. CHANGE_USER    
                // 33. APPROVE_USER   
                // 34. UPDATED_UTS    
                // 35. IMPORTED_UTS   
                // 36. EXPORTED_UTS   
                // 37. STATUS_QA      
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?";

        final String selectAuthorisationProfile =
                // 1.  RMDS_ID        
                // 2.  KEY             
                // 3.  LEVEL         
                // 4.  VALUE        
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";

        final String sqlAuthorisation = String.format(selectAuthorisation, schema);
        final String sqlAuthorisationProfile = String.format(selectAuthorisationProfile, schema);

        LOGGER.entering(CLAZZ, "getAuthorisation");

        Authorisation auth = null;

        // Create the parameter list (OWNER, CORRESPONDENT, SERVICE, AUTH_TYPE)
        // for db query
        List<SqlParameter> params = new ArrayList<SqlParameter>(4);
        params.add(new SqlParameter(owner, java.sql.Types.CHAR));
        params.add(new SqlParameter(correspondent, java.sql.Types.CHAR));
        params.add(new SqlParameter(service, java.sql.Types.CHAR));
        // authType must not be null, since getId is called on it here.
        params.add(new SqlParameter(authType.getId(), java.sql.Types.CHAR));

        // try to get the requested row
        List<Authorisation> auths = select(sqlAuthorisation, params, new AuthorisationMapper(), true);

        // only a single hit is accepted
        if (auths != null && auths.size() == 1) {
            auth = auths.get(0);
        }

        // Try to read the profiles if an authorisation could be found
        if (auth != null) {

            List<SqlParameter> aParams = new ArrayList<SqlParameter>(1);
            aParams.add(new SqlParameter(auth.getId(), java.sql.Types.CHAR));

            // The returned list is discarded. The profile rows are handed to the mapper, which was
            // built with auth.
            select(sqlAuthorisationProfile, aParams, new AuthorisationLobMapper(auth), true);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", auth);
        return auth;
    }

    public Authorisation getAuthorisation(String id) throws DatabaseException {
        final String selectAuthorisation =
                // 1.  RMDS_ID        
                // 2.  OU             
                // 3.  OWNBIC         
                // 4.  CORBIC         
                // 5.  SERVICE        
                // 6.  AUTH_TYPE      
                // 7.  STATUS         
                // 8.  PND_STATUS     
                // 9.  OWNMASTER      
                // 10. PND_OWNMASTER  
                // 11. CORMASTER      
                // 12. PND_CORMASTER  
                // 13. ISSUED_UTS     
                // 14. PND_ISSUED_UTS 
                // 15. VALIDITY_START 
                // 16. PND_VALIDITY_START
                // 17. VALIDITY_END       
                // 18. PND_VALIDITY_END   
                // 19. PERM_IND           
                // 20. PND_PERM_IND       
                // 21. REJECT_CODE    
                // 22. PND_REJECT_CODE
                // 23. DEL_NOTIF      
                // 24. PND_DEL_NOTIF  
                // 25. MSIF_REFERENCE 
                // 26. MSG_GRP        
                // 27. STATUS_CHANGE  
                // 28. STATUS_NETWORK 
                // 29. LOCK_UTS       
                // 30. LOCK_USER      
                // 31. LOCK_SESSION   
                // 32. CHANGE_USER    
                // 33. APPROVE_USER   
                // 34. UPDATED_UTS    
                // 35. IMPORTED_UTS   
                // 36. EXPORTED_UTS   
                // 37. STATUS_QA      
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID WHERE RMDS_ID=?";

        final String selectAuthorisationProfile =
                // 1.  RMDS_ID        
                // 2.  KEY             
                // 3.  LEVEL         
                // 4.  VALUE        
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";

        final String sqlAuthorisation = String.format(selectAuthorisation, schema);
        final String sqlAuthorisationProfile = String.format(selectAuthorisationProfile, schema);

        LOGGER.entering(CLAZZ, "getAuthorisation");

        Authorisation auth = null;

        // Create a list with the parameter RMDS_ID
        // for db query
        List<SqlParameter> params = new ArrayList<SqlParameter>(1);
        // This overload binds the id as DECIMAL after converting it, while the owner/correspondent
        // overload binds profile IDs as CHAR.
        params.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));

        // try to get the requested row
        List<Authorisation> auths = select(sqlAuthorisation, params, new AuthorisationMapper(), true);

        // only a single hit is accepted
        if (auths != null && auths.size() == 1) {
            auth = auths.get(0);
        }

        // Try to read the profiles if an authorisation could be found
        if (auth != null) {
            List<SqlParameter> aParams = new ArrayList<SqlParameter>(1);
            // The profile lookup reuses the converted input id, not the id read from the row.
            aParams.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));

            select(sqlAuthorisationProfile, aParams, new AuthorisationLobMapper(auth), true);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", auth);
        return auth;
    }

    public int getAuthorisationList(List<Authorisation> list, int offset, int count, Filter filter, Map<String, List<String>> userPermissions) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[]{offset, count, filter, userPermissions});

        int result = 0;

        final StringBuilder where = new StringBuilder();
        // AUTH_TYPE closes the sort key, so rows with the same owner, correspondent and service
        // keep a fixed order from one page to the next. WITH UR reads without waiting for locks,
        // so uncommitted changes can show up.
        final StringBuilder order = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR");
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, userPermissions, where, params);

        final String sql = "SELECT * FROM ( "
                + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                + " ) AS LIST "
                + where
                + order;

        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", sql);

        if (list == null) {
            list = new Vector<Authorisation>();
        }

        result = select(list, sql, params, new AuthorisationMapper(), offset, count, false);

        LOGGER.exiting(CLAZZ, "getAuthorisationList", result);
        return result;
    }

    /**
     * Pages by relationship rather than by authorisation. The first query picks the relationship
     * IDs for the page, and the second loads every authorisation of those relationships, so one
     * relationship's authorisations are never split across two pages. pageInfo must not be null.
     */
    public int getAuthorisationList(List<Authorisation> list, int offset, int count, Filter filter, Map<String, List<String>> userPermissions, PageInfo pageInfo) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[]{offset, count, filter, userPermissions, pageInfo});

        int result = 0;

        final StringBuilder where = new StringBuilder();
        final StringBuilder order = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE WITH UR");
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, userPermissions, where, params);

        String sql = null;
        if (filter == null) {
            // SELECT DISTINCT only accepts ORDER BY columns that are in the select list, which is
            // why OWNBIC, CORBIC and SERVICE are selected next to RMRL_ID. AUTH_TYPE is left out
            // of the order here because each row stands for a relationship.
            sql = "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM "
                    + String.format("%1$s.DNF_RMRL ", schema)
                    + where
                    + order;
        } else {
            // for using a filter I need a join
            sql = "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM ( "
                    + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                    + " ) AS LIST "
                    + where
                    + order;
        }

        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", sql);

        if (list == null) {
            list = new Vector<Authorisation>();
        }

        int newOffset = 0;
        // if the record number is 1 an offset of 0 is ok
        int newCount = pageInfo.getCurrentPageSize();

        // temporary list
        List<String> rmrlIds = new Vector<String>();

        // only if the record number is > 1 a new offset is required
        if (pageInfo.getRecordNumber() > 1) {
            // PageInfo record numbers start at 1 and offsets at 0, so record number 11 with a page
            // size of 10 gives offset 10 and count 10. Record numbers of 0 or 1 both keep offset
            // 0.
            newOffset = pageInfo.getRecordNumber() - 1;
        }

        // Execute the SQL statement and read the list of RELATIONSHIPs IDs
        // necessary to fill the page
        select(rmrlIds, sql, params, new StringMapper(), newOffset, newCount, false);

        // We will only search for authorisations if there a some relationships found
        if (!rmrlIds.isEmpty()) {
            // now adjust where clause using the RMRL_IDs
            where.delete(0, where.length());
            params.clear();

            buildWhereClauseForData(rmrlIds, filter, userPermissions, where, params);

            sql = "SELECT * FROM ( "
                    + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                    + " ) AS LIST "
                    + where
                    + " ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR";

            // If no relationship ID was found, this query is skipped, list is left untouched and 0
            // is returned.
            result = select(list, sql, params, new AuthorisationMapper(), offset, count, false);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationList", result);
        return result;
    }

    public int getAuthorisationListSize(Filter filter, Map<String, List<String>> userPermissions) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getAuthorisationListSize");
        int count = 0;

        final StringBuilder where = new StringBuilder();
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, userPermissions, where, params);

        // Unlike getRelationshipListSize there is no DISTINCT here. The count is one per joined
        // row: each authorisation, plus one for every relationship that has none.
        String sql = "SELECT COUNT(*) AS NUMBER FROM ( "
                + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                + " ) AS LIST "
                + where
                + " WITH UR";

        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationListSize", "SQL Statement: {0}", sql);

        // Execute the SQL statement and read the number of Authorisations
        List<Integer> records = select(sql, params, new IntegerMapper(), false);
        if (records != null && records.size() == 1) {
            count = records.get(0);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationListSize", count);
        return count;
    }

    public AbstractQueryAnswer<?> getQueryAnswer(String id) throws DatabaseException {
        // The numbered list gives the column positions of the result. The inner JOIN returns only
        // rows whose relationship exists in DNF_RMRL.
        final String selectRule =
                // 1.  RMQS_ID
                // 2.  PARENT_ID
                // 3.  OU
                // 4.  OWNBIC
                // 5.  CORBIC
                // 6.  SERVICE
                // 7.  REQUEST_REF
                // 8.  QA_TYPE
                // 9.  AUTH_TYPE
                // 10. ISSUED_UTS
                // 11. AUTH_ISSUED_UTS
                // 12. STATUS
                // 13. OWNMASTER
                // 14. CORMASTER
                // 15. TEXT
                // 16. SIGNATURE
                // 17. DEL_NOTIF
                // 18. MSIF_REFERENCE
                // 19. MSG_GRP
                // 20. STATUS_CHANGE
                // 21. STATUS_NETWORK
                // 22. LOCK_UTS
                // 23. LOCK_USER
                // 24. LOCK_SESSION
                // 25. CHANGE_USER
                // 26. APPROVE_USER
                // 27. UPDATED_UTS
                "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS"
                + " FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE RMQS_ID=?";

        final String sqlQueryAnswer = String.format(selectRule, schema);

        LOGGER.entering(CLAZZ, "getQueryAnswer", id);

        AbstractQueryAnswer<?> answer = null;

        // Create a list with the parameter RMQS_ID
        // for db query
        List<SqlParameter> params = new ArrayList<SqlParameter>();
        params.add(new SqlParameter(id, java.sql.Types.CHAR));

        // try to get the requested row
        List<AbstractQueryAnswer<?>> answers = select(sqlQueryAnswer, params, new QueryAnswerMapper(), true);

        // null is returned unless exactly one row matches the id.
        if (answers != null && answers.size() == 1) {
            answer = answers.get(0);
        }

        LOGGER.exiting(CLAZZ, "getQueryAnswer");
        return answer;
    }
}
