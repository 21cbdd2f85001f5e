package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.UserPreference;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Database access for relationships, BIC lists, user preferences and event
 * records.
 */
public class DatabaseHandler implements DatabaseHandlerIf {
	private static final String CLAZZ = DatabaseHandler.class.getName();

	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * The database schema that qualifies all table names.
	 */
	private String schema = null;

	/**
	 * Pairs a bind value with its java.sql.Types code, so a null value can still be bound with a
	 * type.
	 */
	protected class SqlParameter {
		private Object value = null;
		private int type = 0;

		protected SqlParameter(final Object theValue, final int theType) {
			this.value = theValue;
			this.type = theType;
		}

		public Object getValue() {
			return this.value;
		}

		public int getType() {
			return this.type;
		}

		@Override
		public String toString() {
			final StringBuilder string = new StringBuilder();
			string.append("{Value=").append(this.getValue());
			string.append(",Type=").append(this.getType());
			string.append("}");
			return string.toString();
		}
	}

	/**
	 * Maps the first column of a row. The value is trimmed because CHAR columns come back
	 * blank-padded to their fixed width. A null stays null.
	 */
	protected class StringMapper implements DatabaseHandler.ResultSetMapper<String> {
		public String map(final ResultSet rowIn) throws SQLException {
			String result = rowIn.getString(1);
			if (result != null) {
				result = result.trim();
			}
			return result;
		}
	}

	/**
	 * Returns a list of correspondent BICs which match the requested filter
	 * criteria.
	 * 
	 * @param entity
	 *            The result {@link List}.
	 * @param customerBic
	 *            The customer BIC
	 * @param type
	 *            The {@link Bic.Type BIC type}.
	 * @param startRecord
	 * @param limit
	 *            The maximum number of items to be returned.
	 * @param filterCriteria
	 *            A {@link Map} of criteria.
	 * @param unmatched
	 *            Whether BICs from the DNI_BIC table are added as well.
	 * @return The total number of items returned.
	 * @throws DatabaseException
	 *             Indicates a database error.
	 */
	@Override
	public int getCorBicList(
			final List<String> entity, final String customerBic,
			final Bic.Type type, final int startRecord, final int limit,
			final Map<String, List<String>> filterCriteria, boolean unmatched)
			throws DatabaseException {
		final String METHOD = "getCorBicList";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { customerBic, type,
				startRecord, limit, filterCriteria , unmatched });

		final StringBuilder whereClause = new StringBuilder();
		List<SqlParameter> valueList = new ArrayList<SqlParameter>();
		// The type filter works on the last character of the BIC. LIVE drops BICs ending in '0' or
		// '1', TEST_AND_TRAINING keeps only those ending in '0', and any other type drops only
		// those ending in '1'. For example, "ABCDEFG0" is kept only for TEST_AND_TRAINING.
		whereClause.append("WHERE");
		if (Bic.Type.LIVE.equals(type)) {
			whereClause.append(" CORBIC NOT LIKE ?");
			valueList.add(new SqlParameter("%0", Types.CHAR));
			whereClause.append(" AND CORBIC NOT LIKE ?");
			valueList.add(new SqlParameter("%1", Types.CHAR));
		} else if (Bic.Type.TEST_AND_TRAINING.equals(type)) {
			whereClause.append(" CORBIC LIKE ?");
			valueList.add(new SqlParameter("%0", Types.CHAR));
		} else {
			whereClause.append(" CORBIC NOT LIKE ?");
			valueList.add(new SqlParameter("%1", Types.CHAR));
		}
		// The customer BIC condition is always added after the type filter, so the clause never
		// ends on the type filter alone. Other filters follow it.
		whereClause.append(" AND ");
		appendCondition("CORBIC", Arrays.asList(new String[] {customerBic}), whereClause, valueList, true);
		/* Append other filters. */
		appendCondition(filterCriteria, whereClause, valueList);

		// The second SELECT is appended to the where-clause text, so it lands between the DNF_RMRL
		// conditions and the ORDER BY. UNION drops duplicates across both tables. The alias AS
		// CORBIC lets the final ORDER BY CORBIC sort the combined rows. Parameters keep being
		// appended in placeholder order, so the list must follow the text.
		if (unmatched) {
			whereClause.append(" UNION SELECT DISTINCT UNIQUE_BIC_CODE AS CORBIC FROM " + schema + ".DNI_BIC");
			whereClause.append(" WHERE");
			if (Bic.Type.LIVE.equals(type)) {
				whereClause.append(" UNIQUE_BIC_CODE NOT LIKE ?");
				valueList.add(new SqlParameter("%0", Types.CHAR));
				whereClause.append(" AND UNIQUE_BIC_CODE NOT LIKE ?");
				valueList.add(new SqlParameter("%1", Types.CHAR));
			} else if (Bic.Type.TEST_AND_TRAINING.equals(type)) {
				whereClause.append(" UNIQUE_BIC_CODE LIKE ?");
				valueList.add(new SqlParameter("%0", Types.CHAR));
			} else {
				whereClause.append(" UNIQUE_BIC_CODE NOT LIKE ?");
				valueList.add(new SqlParameter("%1", Types.CHAR));
			}
			if (customerBic != null && customerBic != "*"
					&& customerBic != "**") {
				whereClause.append(" AND UNIQUE_BIC_CODE LIKE ?");
				// A '*' in the customer BIC becomes the SQL wildcard '%'. For example, "ABCD*" is
				// matched as "ABCD%".
				valueList.add(new SqlParameter(customerBic.replace("*", "%"),
						Types.CHAR));
			}
		}
		// %1$s is the schema and %2$s the whole where clause, including any appended UNION. WITH
		// UR reads with uncommitted-read isolation.
		final String sql = String.format(
				"SELECT DISTINCT CORBIC FROM %1$s.DNF_RMRL %2$s ORDER BY CORBIC ASC WITH UR",
				this.schema, whereClause);

		// startRecord and limit are handed to select, which does the paging of the result.
		int result = this.select(entity, sql, valueList,
				new DatabaseHandler.StringMapper(), startRecord, limit, false);
		LOGGER.exiting(CLAZZ, METHOD, result);
		return result;
	}

	/**
	 * Returns a list of services which match the requested filter criteria in
	 * the RMRL table.
	 * 
	 * @param filterCriteria
	 *            The details are specified within the map class; there is no
	 *            key value as these are supplied in the body content.
	 * @return The list of unique service codes within the DNF_RMRL table, or
	 *         {@code null} if there are none.
	 */
	@Override
	public List<String> getServiceList(
			final Map<String, List<String>> filterCriteria)
			throws DatabaseException {
		final String METHOD = "getServiceList";
		LOGGER.entering(CLAZZ, METHOD, filterCriteria);
		List<String> result = null;

		SqlParameter listCriteria = null;

		final String whereClause = this.buildWhereClause(filterCriteria);

		// If the filter yields no where clause, no query runs and the method returns null.
		if (whereClause.length() > 0) {

			final String sql = String
					.format("SELECT DISTINCT SERVICE FROM %1$s.DNF_RMRL %2$s ORDER BY SERVICE ASC WITH UR",
							this.schema, whereClause);

			result = this.select(sql, null,
					new DatabaseHandler.StringMapper(), false);
		}

		// An empty result is turned into null, so callers only need to check one "none" value.
		if (result != null && result.isEmpty()) {
			result = null;
		}

		LOGGER.exiting(CLAZZ, METHOD);

		return result;
	}
	
	/**
	 * Returns a list of master BICs which match the requested filter criteria
	 * in the RMAD and RMQS tables.
	 * 
	 * @param customerBic
	 *            The customer bic.
	 * @param filterCriteria
	 *            The details are specified within the map class; there is no
	 *            key value as these are supplied in the body content.
	 * @return The list of unique master BICs, or {@code null} if there are
	 *         none.
	 */
	@Override
	public List<String> getMasterBics(final String customerBic,
			final Map<String, List<String>> filterCriteria)
			throws DatabaseException {
		final String METHOD = "getMasterBics";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { customerBic,
				filterCriteria });
		List<String> result = null;
		
		SqlParameter listCriteria = null;

		final String whereClause = this.buildWhereClause(filterCriteria, "M");
		// Each of the three sub-selects has three placeholders: the CASE test, OWNBIC and CORBIC.
		// That gives 3 * 3 = 9 bound values.
		final int paramCount = 3;

		if (whereClause.length() > 0) {

			// For each row the CASE takes the own master when the customer is the OWNBIC and the
			// correspondent master otherwise. The first branch reads pending masters from RMAD,
			// the second current masters from RMAD, and the third current masters from RMQS. The
			// filter is built for alias "M", so it applies to the unioned rows.
			final String sql = String
					.format("SELECT DISTINCT M.MASTER FROM ("
							+ " (SELECT OU,OWNBIC,  (CASE WHEN OWNBIC=? THEN PND_OWNMASTER ELSE PND_CORMASTER END) MASTER"
							+ "  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID"
			            	+ "  WHERE OWNBIC=? OR CORBIC=?)"
			            	+ " UNION "
			            	+ " (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER"
			            	+ "  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID"
			            	+ "  WHERE OWNBIC=? OR CORBIC=?)"
			            	+ " UNION "
			            	+ " (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER"
			            	+ "  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID"
			            	+ "  WHERE OWNBIC=? OR CORBIC=?))"
							+ " AS M %2$s ORDER BY M.MASTER ASC",  
							this.schema, whereClause);
			
			List<SqlParameter> valueList = new ArrayList<SqlParameter>(1);
			// every placeholder of the three sub-selects is bound to the customer BIC
			for (int i=1; i<=paramCount*3; i++)
			  valueList.add(new SqlParameter(customerBic, Types.CHAR));

			result = this.select(sql, valueList,
					new DatabaseHandler.StringMapper(), false);
		}

		if (result != null && result.isEmpty()) {
			result = null;
		}

		LOGGER.exiting(CLAZZ, METHOD, result);

		return result;
	}

	/**
	 * Returns a list of {@link EventRecord event records}.
	 * 
	 * @param ou
	 *            The OU of the customer logged in.
	 * @param entity
	 *            The entity of the customer logged in.
	 * @param customerBic
	 *            The BIC code of the customer logged in.
	 * @param type
	 *            The {@link Authorisation.Type authorisation type} of the
	 *            customer logged in.
	 * @return The list of event records.
	 * @throws DatabaseException
	 */
	@Override
	public List<EventRecord> getEventRecordList(
			final String ou, final String entity,
			final String customerBic, final Authorisation.Type type)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "getEventRecordList");
		final String sql = String
				.format("SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? ORDER BY EV_GMT_TSTMP DESC",
						this.schema);
		// The key must equal EV_BUS_GRP_ID exactly and has the form ou-entity-bic-typeId, for
		// example "a-b-c-d". A null part is appended as the text "null". A null type fails at
		// getId().
		String businessGroupKey = new StringBuilder().append(ou)
				.append("-").append(entity).append("-")
				.append(customerBic).append("-").append(type.getId())
				.toString();

		LOGGER.logp(Level.FINER, CLAZZ, "getEventRecordList",
				"businessGroupKey: {0}", businessGroupKey);

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(1);
		// Only events whose id starts with "DNFL" are returned, newest first.
		valueList.add(new SqlParameter("DNFL%", Types.CHAR));
		valueList.add(new SqlParameter(businessGroupKey, Types.CHAR));
		List<EventRecord> result = this.select(sql, valueList,
				new DatabaseHandler.EventRecordMapper(), false);

		LOGGER.exiting(CLAZZ, "getEventRecordList");
		return result;
	}
	
	/**
	 * Returns a list of {@link EventRecord event records}.
	 * 
	 * @param businessGroupKey The business group key, a concatenation the customer, entity, BIC and business area.
	 * @return The list of events for the specified business group.
	 * @throws DatabaseException
	 */
	@Override
	public List<EventRecord> getEventRecordList(
			final String businessGroupKey)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "getEventRecordList");
		
		final String sql = String
				.format("SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? ORDER BY EV_GMT_TSTMP DESC",
						this.schema);
		
		LOGGER.logp(Level.FINER, CLAZZ, "getEventRecordList",
				"businessGroupKey: {0}", businessGroupKey);

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(2);
		valueList.add(new SqlParameter("DNFL%", Types.CHAR));
		valueList.add(new SqlParameter(businessGroupKey, Types.CHAR));
		List<EventRecord> result = this.select(sql, valueList,
				new DatabaseHandler.EventRecordMapper(), false);

		LOGGER.exiting(CLAZZ, "getEventRecordList");
		return result;
	}

	@Override
	public void addUserPreference(final UserPreference item)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "addUserPreference", item);
		// SELECT FROM FINAL TABLE (INSERT ...) returns the generated UPR_ID in the same statement.
		// CURRENT TIMESTAMP - CURRENT TIMEZONE stores the update time in UTC.
		final String sql = String
				.format("SELECT UPR_ID FROM FINAL TABLE (INSERT INTO %1$s.DNI_UPREF(USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS) VALUES(?,?,?,?,?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE))",
						this.schema);

		// Checks run in order and the first failure is thrown. Scope, name and description may be
		// null.
		IllegalArgumentException error = null;
		if (item == null) {
			error = new IllegalArgumentException("item must not be null");
		} else if (item.getUserId() == null) {
			error = new IllegalArgumentException("item.userId must not be null");
		} else if (item.getType() == null) {
			error = new IllegalArgumentException("item.type must not be null");
		} else if (item.getValue() == null) {
			error = new IllegalArgumentException(
					"item.value must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "addUserPreference", error);
			throw error;
		}

		try {
			List<SqlParameter> valueList = new ArrayList<SqlParameter>(6);
			valueList.add(new SqlParameter(item.getUserId(), Types.CHAR));
			valueList.add(new SqlParameter(item.getScope(), Types.CHAR));
			valueList.add(new SqlParameter(item.getType(), Types.CHAR));
			
			if(item.getName()!=null){
				// Name, description and value are stored as UTF-8 bytes bound as VARBINARY. A null
				// is still bound with its type so the placeholder count stays six.
				valueList.add(new SqlParameter(item.getName().getBytes("UTF-8"), Types.VARBINARY));
			} else {
				valueList.add(new SqlParameter(null, Types.VARBINARY));
			}

			if(item.getDescription()!=null){
				valueList.add(new SqlParameter(item.getDescription().getBytes("UTF-8"), Types.VARBINARY));
			} else {
				valueList.add(new SqlParameter(null, Types.VARBINARY));
			}
			
			valueList.add(new SqlParameter(item.getValue().getBytes("UTF-8"), Types.VARBINARY));

			final List<String> generatedId = this.select(sql, valueList,
					new DatabaseHandler.StringMapper(), false);

			// The id is set only when exactly one row comes back; otherwise the item keeps its
			// previous id.
			if (generatedId != null && generatedId.size() == 1) {
				item.setId(generatedId.get(0));
			}
		} catch (UnsupportedEncodingException e) {
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "addUserPreference",
					de.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}

		LOGGER.exiting(CLAZZ, "addUserPreference");
	}

	@Override
	public void updateUserPreference(final UserPreference item)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateUserPreference", item);

		final String sql = String
				.format("UPDATE %1$s.DNI_UPREF SET USER_ID=?,UPR_SCOPE=?,UPR_TYPE=?,UPR_NAME=?,UPR_DESCR=?,UPR_VALUE=?,UPDATE_UTS=CURRENT TIMESTAMP - CURRENT TIMEZONE WHERE UPR_ID=?",
						this.schema);

		IllegalArgumentException error = null;
		if (item == null) {
			error = new IllegalArgumentException("item must not be null");
		} else if (item.getId() == null) {
			error = new IllegalArgumentException("item.id must not be null");
		} else if (item.getUserId() == null) {
			error = new IllegalArgumentException("item.userId must not be null");
		} else if (item.getType() == null) {
			error = new IllegalArgumentException("item.type must not be null");
		} else if (item.getValue() == null) {
			error = new IllegalArgumentException(
					"item.criteria must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "updateUserPreference", error);
			throw error;
		}

		try {
			// params and types are parallel arrays in placeholder order. Index 6 is the UPR_ID of
			// the WHERE clause and must stay last.
			Object params [] = new Object [7];
			int types [] = new int [7];
			types[0] = Types.CHAR;
			types[1] = Types.CHAR;
			types[2] = Types.CHAR;
			types[3] = Types.VARBINARY;
			types[4] = Types.VARBINARY;
			types[5] = Types.VARBINARY;
			types[6] = Types.CHAR;
			
			params[0] = item.getUserId();
			params[1] = item.getScope();
			params[2] = item.getType();
			
			if(item.getName()!=null){
				params[3] = item.getName().getBytes("UTF-8");
			} else {
				params[3] = null;
			}
			
			if(item.getDescription()!=null){
				params[4] = item.getDescription().getBytes("UTF-8");
			} else {
				params[4] = null;
			}
			
			params[5] = item.getValue().getBytes("UTF-8");
			params[6] = item.getId();
			
			this.execute(sql, params, types);
		} catch (UnsupportedEncodingException e) {
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "updateUserPreference",
					de.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}

		LOGGER.exiting(CLAZZ, "updateUserPreference");
	}

	@Override
	public void deleteUserPreference(final String id) throws DatabaseException {
		LOGGER.entering(CLAZZ, "deleteUserPreference", id);

		final String sql = String.format(
				"DELETE FROM %1$s.DNI_UPREF WHERE UPR_ID=?", this.schema);
		IllegalArgumentException error = null;
		if (id == null) {
			error = new IllegalArgumentException("id must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "deleteUserPreference", error);
			throw error;
		}

		this.execute(sql, new Object[] { id },
				new int[] { Types.CHAR });

		LOGGER.exiting(CLAZZ, "deleteUserPreference");
	}

	@Override
	public UserPreference getUserPreference(final String id)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "getUserPreference");
		final String sql = String
				.format("SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE UPR_ID=?",
						this.schema);

		UserPreference item = null;
		IllegalArgumentException error = null;
		if (id == null) {
			error = new IllegalArgumentException("id must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "getUserPreference", error);
			throw error;
		}

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(1);
		valueList.add(new SqlParameter(id, Types.CHAR));

		List<UserPreference> result = this.select(sql, valueList,
				new DatabaseHandler.UserPreferenceMapper(), true);

		// Returns null when no row, or more than one row, matches the id.
		if (result != null && result.size() == 1) {
			item = result.get(0);
		}

		LOGGER.exiting(CLAZZ, "getUserPreference", item);
		return item;
	}

	@Override
	public List<UserPreference> getUserPreferences(final String userId,
			final String type) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getUserPreferences", new Object[] { userId,
				type });
		final String sql = String
				.format("SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE USER_ID=? AND UPR_TYPE=? ORDER BY UPR_NAME ASC",
						this.schema);

		IllegalArgumentException error = null;
		if (userId == null) {
			error = new IllegalArgumentException("userId must not be null");
		} else if (type == null) {
			error = new IllegalArgumentException("type must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "getUserPreferences", error);
			throw error;
		}

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(2);
		valueList.add(new SqlParameter(userId, Types.CHAR));
		valueList.add(new SqlParameter(type, Types.CHAR));

		final List<UserPreference> result = this.select(sql, valueList,
				new DatabaseHandler.UserPreferenceMapper(), false);

		LOGGER.exiting(CLAZZ, "getUserPreferences", result);
		return result;
	}

	@Override
	public List<UserPreference> getUserPreferences(final String userId,
			final String type, final String name) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getUserPreferences", new Object[] { userId,
				type, name });
		// If the candidate lookup yields null, an empty list is returned rather than null.
		List<UserPreference> result = new Vector<UserPreference>();

		IllegalArgumentException error = null;
		if (userId == null) {
			error = new IllegalArgumentException("userId must not be null");
		} else if (type == null) {
			error = new IllegalArgumentException("type must not be null");
		} else if (name == null) {
			error = new IllegalArgumentException("name must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "getUserPreferences", error);
			throw error;
		}

		final List<UserPreference> candidates = this.getUserPreferences(userId,
				type);

		if (candidates != null) {
			// translate the '*' wildcards of the name into a regular expression
			StringBuilder buffer = new StringBuilder(name.length());
			// Each '*' becomes ".*" and every other run of characters is quoted literally. For
			// example, "a*b" becomes \Qa\E.*\Qb\E, and "*" alone becomes ".*".
			for (int index = 0, length = name.length(), wildcard; index < length;) {
				wildcard = name.indexOf('*', index);
				if (wildcard == -1) {
					buffer.append(Pattern.quote(name.substring(index)));
					index = length;
				} else {
					if (wildcard > index) {
						buffer.append(Pattern.quote(name.substring(index,
								wildcard)));
					}
					buffer.append(".*");
					index = wildcard + 1;
				}
			}

			// The anchors make the pattern cover the whole name. Case is ignored, including for
			// non-ASCII letters.
			final Pattern expression = Pattern.compile("^"
					+ buffer.toString() + "$", Pattern.CASE_INSENSITIVE
					| Pattern.UNICODE_CASE);

			result = new ArrayList<UserPreference>(candidates.size());
			for (final UserPreference candidate : candidates) {
				if (expression.matcher(candidate.getName()).matches()) {
					result.add(candidate);
				}
			}
		}

		LOGGER.exiting(CLAZZ, "getUserPreferences", result);
		return result;
	}

	/**
	 * Verifies whether a relationship between OWNBIC and CORBIC for the
	 * service exists and, if that is not the case, adds a new relationship to
	 * the DNF_RMRL table. After the execution of this method the caller can be
	 * sure that the relationship exists on the DB.
	 * 
	 * @param relationship
	 *            The entity with OWNBIC and CORBIC
	 * @return The {@link String relationship id} of the existing or newly
	 *         created relationship, {@code null} if none could be determined.
	 * @throws DatabaseException
	 *             Indicates a database error.
	 */
	protected String addRelationshipIf(final AbstractRmaObject relationship)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "addRelationshipIf", relationship);

		// The lookup ignores OU. An existing row with the same BICs and service is reused whatever
		// OU it was created with.
		final String selectSql = String.format("SELECT RMRL_ID FROM %1$s.DNF_RMRL WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?", this.schema);
		final String insertSql = String.format("SELECT RMRL_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMRL (OU,OWNBIC,CORBIC,SERVICE,STATUS_QA)VALUES (?,?,?,?,?))", this.schema);

		String result = null;

		final String ou = relationship.getOu();
		final String ownBic = relationship.getOwnBic().getName();
		final String corrBic = relationship.getCorrespondentBic().getName();
		final String service = relationship.getService();

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(3);
		valueList.add(new SqlParameter(ownBic, Types.CHAR));
		valueList.add(new SqlParameter(corrBic, Types.CHAR));
		valueList.add(new SqlParameter(service, Types.CHAR));

		List<String> generatedId = this.select(selectSql, valueList,
				new DatabaseHandler.StringMapper(), true);

		if (generatedId != null && generatedId.size() == 1) {
			result = generatedId.get(0);
		}

		if (result == null) {
			valueList = new ArrayList<SqlParameter>(5);
			valueList.add(new SqlParameter(ou, Types.CHAR));
			valueList.add(new SqlParameter(ownBic, Types.CHAR));
			valueList.add(new SqlParameter(corrBic, Types.CHAR));
			valueList.add(new SqlParameter(service, Types.CHAR));
			// STATUS_QA is inserted as a typed SQL null.
			valueList.add(new SqlParameter(null, Types.SMALLINT));

			generatedId = this.select(insertSql, valueList,
					new DatabaseHandler.StringMapper(), false);

			if (generatedId != null && generatedId.size() == 1) {
				result = generatedId.get(0);
			}
		}

		LOGGER.exiting(CLAZZ, "addRelationshipIf", result);
		return result;
	}
}
