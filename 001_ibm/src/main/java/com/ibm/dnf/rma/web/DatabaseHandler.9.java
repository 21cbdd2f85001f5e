package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.DateTimeFilterCriterionIf;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.FilterCriteriaIf;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.RMAMessages;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Builds parameterised WHERE clauses from a Filter and the user's authorised OUs. Every "?"
 * appended to the statement has a matching SqlParameter added to params in the same order.
 */
public class DatabaseHandler
implements DatabaseHandlerIf
{
    /**
     * Qualifies the DNI_BIC table in the stale BIC subquery.
     */
    private String schema = null;



    /**
     * Pairs a bind value with its java.sql.Types code. Its position in the params list matches the
     * position of its "?" in the statement.
     */
    protected class SqlParameter
	{
		private static final String COPYRIGHT =
			"\n Licensed materials - Property of Northwind Labs\n" + 
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Northwind Labs 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Labs.\n";

		private Object value = null;
		private int type = 0;

	    protected SqlParameter(Object value, int type)
        {
            this.value = value;
            this.type = type;
	    }

        /**
         * getter
         */
        public Object getValue() { return this.value; }
        public int getType() { return this.type; }
        public String toString()
        {
            StringBuilder  buff = new StringBuilder();
            buff.append("{").append("Value=").append(getValue());
            buff.append(",").append("Type=").append(getType());
            buff.append("}");
            return buff.toString();
        }

    }

    /**
     * Converts ResultSet data into a T. It may throw UnsupportedEncodingException as well as
     * SQLException.
     */
    protected interface ResultSetMapper<T> {
		String COPYRIGHT =
			"\n Licensed materials - Property of Northwind Labs\n" + 
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Northwind Labs 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Labs.\n";

		public T map(ResultSet rs) throws SQLException, UnsupportedEncodingException;
	}

	/**
	 * Appends to sdlSqlStatement and params in place and also returns the finished statement text.
	 */
	private String buildWhereClauseForIds(Filter criteria, Map<String,List<String>> userOus, StringBuilder sdlSqlStatement, List<SqlParameter> params) {
        sdlSqlStatement.append("WHERE");

		if (criteria != null && criteria.getCriteria() != null) {

			StringBuilder sb = new StringBuilder(500);
			Filter.Operator operator = criteria.getOperator();
			FilterCriteriaIf filter = criteria.getCriteria();
			boolean isAnd = (Filter.Operator.AND.equals(operator));

			if (filter.getOu() != null) {
               appendCondition("OU", filter.getOu(), sb, params, isAnd);
			}
			if (filter.getOwnBic() != null) {
				appendCondition("OWNBIC", filter.getOwnBic(), sb, params, isAnd);
			}
			if (filter.getCorrespondentBic() != null) {
				appendCondition("CORBIC", filter.getCorrespondentBic(), sb, params, isAnd);
			}
			if (filter.getService() != null) {
				appendCondition("SERVICE", filter.getService(), sb, params, isAnd);
			}
			if (filter.getBootstrap() != null) {
				appendCondition("*BOOTSTRAP*", filter.getBootstrap(), sb, params, isAnd);
			}
			if (filter.getPermissions() != null) {
				appendCondition("PERM_IND", filter.getPermissions(), sb, params, isAnd);
			}
			if (filter.getAuthorisationStatus() != null) {
                //Appending current as well as pending status
                sb.append(" ( ");
                appendCondition("STATUS", filter.getAuthorisationStatus(), sb, params, false);
                if (!filter.getAuthorisationStatus().isEmpty())
                    appendCondition("PND_STATUS", filter.getAuthorisationStatus(), sb, params, false);
                // The STATUS and PND_STATUS terms each end with the four characters " OR " from
                // the enum overload, so this cuts the last one before the group is closed. The
                // same status set is bound twice, once for the current and once for the pending
                // column.
                sb.delete(sb.length() - 4, sb.length());
                sb.append((isAnd) ? ") AND " : ") OR ");
			}
			if (filter.getChangeStatus() != null) {
                appendCondition("STATUS_CHANGE", filter.getChangeStatus(), sb, params, isAnd);
			}
			if (filter.getNetworkStatus() != null) {
				appendCondition("STATUS_NETWORK", filter.getNetworkStatus(), sb, params, isAnd);
			}
			if (filter.getQnAStatus() != null) {
				appendCondition("STATUS_QA", filter.getQnAStatus(), sb, params, isAnd);
			}
			if (filter.getValidity() != null) {
				appendCondition("*VALIDITY*", filter.getValidity(), sb, params, isAnd);
			}
			if (filter.getValidityStart() != null) {
				appendCondition("VALIDITY_START", filter.getValidityStart(), sb, params, isAnd);
			}
			if (filter.getValidityEnd() != null) {
				appendCondition("VALIDITY_END", filter.getValidityEnd(), sb, params, isAnd);
			}
			if (filter.getIssuedDate() != null) {
				appendCondition("ISSUED_UTS", filter.getIssuedDate(), sb, params, isAnd);
			}
			if (filter.getChangeDate() != null) {
				appendCondition("UPDATED_UTS", filter.getChangeDate(), sb, params, isAnd);
			}
			if (filter.getLocked() != null) {
				appendCondition("*LOCKED*", filter.getLocked(), sb, params, isAnd);
			}
			if (filter.getImported() != null) {
				appendCondition("*IMPORTED*", filter.getImported(), sb, params, isAnd);
			}
			if (filter.getBicStale() != null) {
				appendCondition("*BICSTALE*", filter.getBicStale(), sb, params, isAnd);
			}
			if (filter.getMasterBics() != null) {
				appendCondition("*MASTERBICS*", filter.getMasterBics(), sb, params, isAnd);
			}
			// Each term ends in ") AND " or ") OR "; cutting five or four characters leaves its
			// closing ")". The enum overload has no ")" and ends in exactly " AND " or " OR ".
			if (sb.length() > 0) {
                if (isAnd)
                    sb.delete(sb.length() - 5, sb.length());
                else
				    sb.delete(sb.length() - 4, sb.length());
				// The user criteria are wrapped in their own parentheses and ANDed in front of the
				// OU restriction. This stops an OR filter from widening the result beyond the
				// user's authorised OUs.
				sdlSqlStatement.append(" (").append(sb).append(" ) AND ");
			}
		}
		// The OU and BIC restriction is always appended last, even without criteria, so every
		// query is limited to the user's authorised data.
		appendCondition(userOus, sdlSqlStatement, params);
        return sdlSqlStatement.toString();
	}
    
	/**
	 * Like buildWhereClauseForIds, but every row must also match one of authIds on RMRL_ID.
	 * Wildcards in authIds become LIKE terms.
	 */
	private String buildWhereClauseForData(List<String> authIds,
			Filter criteria, Map<String,List<String>> userOus, StringBuilder sdlSqlStatement, List<SqlParameter> params) {
	    sdlSqlStatement.append("WHERE");
        appendCondition("RMRL_ID", authIds, sdlSqlStatement, params, true);
        if (criteria != null && criteria.getCriteria() != null) {
			StringBuilder sb = new StringBuilder(500);
			Filter.Operator operator = criteria.getOperator();
			FilterCriteriaIf filter = criteria.getCriteria();
			boolean isAnd = (Filter.Operator.AND.equals(operator));

			if (filter.getOu() != null) {
               appendCondition("OU", filter.getOu(), sb, params, isAnd);
			}
			if (filter.getOwnBic() != null) {
				appendCondition("OWNBIC", filter.getOwnBic(), sb, params, isAnd);
			}
			if (filter.getCorrespondentBic() != null) {
				appendCondition("CORBIC", filter.getCorrespondentBic(), sb, params, isAnd);
			}
			if (filter.getService() != null) {
				appendCondition("SERVICE", filter.getService(), sb, params, isAnd);
			}
			if (filter.getBootstrap() != null) {
				appendCondition("*BOOTSTRAP*", filter.getBootstrap(), sb, params, isAnd);
			}
			if (filter.getPermissions() != null) {
				appendCondition("PERM_IND", filter.getPermissions(), sb, params, isAnd);
			}
			if (filter.getAuthorisationStatus() != null) {
                //Appending current as well as pending status
                sb.append(" ( ");
                appendCondition("STATUS", filter.getAuthorisationStatus(), sb, params, false);
                if (!filter.getAuthorisationStatus().isEmpty())
                    appendCondition("PND_STATUS", filter.getAuthorisationStatus(), sb, params, false);
                sb.delete(sb.length() - 4, sb.length());
                sb.append((isAnd) ? ") AND " : ") OR ");
			}
			if (filter.getChangeStatus() != null) {
                appendCondition("STATUS_CHANGE", filter.getChangeStatus(), sb, params, isAnd);
			}
			if (filter.getNetworkStatus() != null) {
				appendCondition("STATUS_NETWORK", filter.getNetworkStatus(), sb, params, isAnd);
			}
			if (filter.getQnAStatus() != null) {
				appendCondition("STATUS_QA", filter.getQnAStatus(), sb, params, isAnd);
			}
			if (filter.getValidity() != null) {
				appendCondition("*VALIDITY*", filter.getValidity(), sb, params, isAnd);
			}
			if (filter.getValidityStart() != null) {
				appendCondition("VALIDITY_START", filter.getValidityStart(), sb, params, isAnd);
			}
			if (filter.getValidityEnd() != null) {
				appendCondition("VALIDITY_END", filter.getValidityEnd(), sb, params, isAnd);
			}
			if (filter.getIssuedDate() != null) {
				appendCondition("ISSUED_UTS", filter.getIssuedDate(), sb, params, isAnd);
			}
			if (filter.getChangeDate() != null) {
				appendCondition("UPDATED_UTS", filter.getChangeDate(), sb, params, isAnd);
			}
			if (filter.getLocked() != null) {
				appendCondition("*LOCKED*", filter.getLocked(), sb, params, isAnd);
			}
			if (filter.getImported() != null) {
				appendCondition("*IMPORTED*", filter.getImported(), sb, params, isAnd);
			}
			if (filter.getBicStale() != null) {
				appendCondition("*BICSTALE*", filter.getBicStale(), sb, params, isAnd);
			}
			if (filter.getMasterBics() != null) {
				appendCondition("*MASTERBICS*", filter.getMasterBics(), sb, params, isAnd);
			}

			if (sb.length() > 0) {
                if (isAnd)
                    sb.delete(sb.length() - 5, sb.length());
                else
				    sb.delete(sb.length() - 4, sb.length());
                sdlSqlStatement.append("( ").append(sb).append(" ) AND ");
			}
		}

		appendCondition(userOus, sdlSqlStatement, params);
        return sdlSqlStatement.toString();
	}

	/**
	 * A "*" in a value becomes "%" and a "?" becomes "_". Values without wildcards go into one IN
	 * list.
	 */
	private void appendCondition(String prop, List<String> values, StringBuilder sdlSqlStatement, List<SqlParameter> params,
			boolean isAnd) {

		StringBuilder sdlLikeStatement = new StringBuilder("");
        StringBuilder sdlInStatement = new StringBuilder("");
		List<SqlParameter> sdlLikeParams = new ArrayList<SqlParameter>();
		List<SqlParameter> sdlInParams = new ArrayList<SqlParameter>();

		sdlSqlStatement.append(" ( ");

		for (String value : values) {
			if (value.contains("*") || value.contains("?")) {
				value = value.replace("*", "%").replace("?", "_");
                sdlLikeStatement.append("(");
				// A pattern without a trailing % is matched against RTRIM(prop), so trailing
				// blanks stored in the column cannot make it fail. With a trailing % the padding
				// is already covered. For example "AB?D" gives RTRIM(OWNBIC) LIKE 'AB_D'.
				if (!value.endsWith("%")) {
                    sdlLikeStatement.append("RTRIM(").append(prop).append(")");
				} else
                    sdlLikeStatement.append(prop);
                sdlLikeStatement.append(" LIKE ?) OR ");
				sdlLikeParams.add(new SqlParameter(value, Types.CHAR));
			} else {
				sdlInStatement.append("?,");
				sdlInParams.add(new SqlParameter(value, Types.CHAR));
            }
		}

        // LIKE terms are written before the IN list and their parameters are added first, so the
        // bind order matches the placeholder order. For example ["A*","B"] gives " ( (OU LIKE ?)
        // OR OU IN (?)) AND " with the parameters "A%" and "B".
        if (sdlLikeStatement.length() > 0) {
            sdlSqlStatement.append(sdlLikeStatement);
            params.addAll(sdlLikeParams);
        }

		if(sdlInStatement.length() > 0) {
			//Remove the last ','
			sdlInStatement.deleteCharAt(sdlInStatement.length()-1);
            sdlInStatement.append(")");
            sdlSqlStatement.append(prop).append(" IN (").append(sdlInStatement);
            params.addAll(sdlInParams);
		} else if (sdlLikeStatement.length() > 0) {
            // With no IN list, this drops the " OR " left after the last LIKE term.
            sdlSqlStatement.delete(sdlSqlStatement.length() - 4, sdlSqlStatement.length());
        }

        if (isAnd)
            sdlSqlStatement.append(") AND ");
        else
            sdlSqlStatement.append(") OR ");
	}

	/**
	 * Writes "prop IN (?, ...)" with no enclosing parentheses, followed by " AND " or " OR ".
	 */
	private void appendCondition(String prop, EnumSet<?> enums, StringBuilder sdlSqlStatement, List<SqlParameter> params,
			boolean isAnd) {

		StringBuilder sdlStatement = new StringBuilder(" ");

        sdlStatement.append(prop);
		// An empty set matches rows where the column is NULL. It does not match nothing.
		if (!enums.isEmpty()) {
			//compose IN list
            sdlStatement.append(" IN (");
            for(Enum<?> myEnum : enums) {
				//append prepared statement placeholder
                sdlStatement.append(" ").append("?").append(" ,");

				// Authorisation status ids are bound as CHAR and the other status ids as SMALLINT.
				// Any other enum type adds a null parameter, so the placeholder count still
				// matches.
				if (myEnum instanceof AuthorisationProps.Status)
					params.add(new SqlParameter(((AuthorisationProps.Status)myEnum).getId(), Types.CHAR));
				else if(myEnum instanceof ChangeStatus)
					params.add(new SqlParameter(((ChangeStatus)myEnum).getId(), Types.SMALLINT));
				else if(myEnum instanceof NetworkStatus)
					params.add(new SqlParameter(((NetworkStatus)myEnum).getId(), Types.SMALLINT));
				else if(myEnum instanceof Authorisation.QnAStatus)
					params.add(new SqlParameter(((Authorisation.QnAStatus)myEnum).getId(), Types.SMALLINT));
				else
					params.add(new SqlParameter(null, Types.SMALLINT));
			}

            //remove last comma from string builder
            if(sdlStatement.lastIndexOf(",") > -1){
                sdlStatement.deleteCharAt(sdlStatement.lastIndexOf(","));
            }
            sdlStatement.append(" )");
		} else
            sdlStatement.append(" IS NULL");

        sdlSqlStatement.append(sdlStatement);

        if (isAnd)
            sdlSqlStatement.append(" AND ");
        else
            sdlSqlStatement.append(" OR ");
	}


	/**
	 * Writes a range test on prop inside parentheses, followed by ") AND " or ") OR ".
	 */
	private void appendCondition(String prop, DateTimeFilterCriterionIf filter, StringBuilder sdlSqlStatement, List<SqlParameter> params,
			boolean isAnd) {
        sdlSqlStatement.append(" ( ").append(prop);
		// With both bounds the range is inclusive at both ends, through BETWEEN. With only an end
		// bound the range is exclusive (<).
		if (filter.getStart() != null) {
			if (filter.getEnd() != null) {
                sdlSqlStatement.append(" BETWEEN ? AND ? ");
				// Columns whose names start with VALIDITY are bound as DATE. All others are bound
				// as TIMESTAMP.
				if (prop.startsWith("VALIDITY")) {
					params.add(new SqlParameter(convertToDate(filter.getStart()), Types.DATE));
					params.add(new SqlParameter(convertToDate(filter.getEnd()), Types.DATE));
				} else {
					params.add(new SqlParameter(convertToTimestamp(filter.getStart()), Types.TIMESTAMP));
					params.add(new SqlParameter(convertToTimestamp(filter.getEnd()), Types.TIMESTAMP));
				}
			} else {
                sdlSqlStatement.append(" >= ? ");
				if (prop.startsWith("VALIDITY")) {
					params.add(new SqlParameter(convertToDate(filter.getStart()), Types.DATE));
				} else {
					params.add(new SqlParameter(convertToTimestamp(filter.getStart()), Types.TIMESTAMP));
				}
			}
		} else if (filter.getEnd() != null) {
            sdlSqlStatement.append(" < ? ");
			if (prop.startsWith("VALIDITY")) {
				params.add(new SqlParameter(convertToDate(filter.getEnd()), Types.DATE));
			} else {
				params.add(new SqlParameter(convertToTimestamp(filter.getEnd()), Types.TIMESTAMP));
			}
		} else if (filter.isNotSet()) {
            sdlSqlStatement.append(" IS NULL ");
		} else {
            sdlSqlStatement.append(" IS NOT NULL ");
		}
        if (isAnd)
            sdlSqlStatement.append(") AND ");
        else
            sdlSqlStatement.append(") OR ");
	}


	private void appendCondition(String prop, Boolean value, StringBuilder sdlSqlStatement, List<SqlParameter> params, boolean isAnd) {

        sdlSqlStatement.append(" ( ");
		// Names wrapped in * are not columns. Each one expands into a predicate over several
		// columns, and the surrounding parentheses keep its inner OR and AND local. The value is
		// unboxed, so it must not be null.
		if (prop.startsWith("*")) {
			boolean is = value.booleanValue();
			if ("*VALIDITY*".equals(prop)) {
				if (is) {
                    sdlSqlStatement.append("VALIDITY_START").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("PND_VALIDITY_START").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("VALIDITY_END").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("PND_VALIDITY_END").append(" IS NOT NULL");
				} else {
                    sdlSqlStatement.append("VALIDITY_START").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("PND_VALIDITY_START").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("VALIDITY_END").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("PND_VALIDITY_END").append(" IS NULL");
				}
			} else if ("*BOOTSTRAP*".equals(prop)) {
				// A row counts as a bootstrap row when it has an AUTH_TYPE and no issue time,
				// current or pending.
				if (is) {
                    sdlSqlStatement.append("AUTH_TYPE").append(" IS NOT NULL");
                    sdlSqlStatement.append(" AND ").append("ISSUED_UTS").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("PND_ISSUED_UTS").append(" IS NULL");
				} else {
                    sdlSqlStatement.append("ISSUED_UTS").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("PND_ISSUED_UTS").append(" IS NOT NULL");
				}
			} else if ("*LOCKED*".equals(prop)) {
                sdlSqlStatement.append("LOCK_USER").append(" IS ");
				if (is) {
                    sdlSqlStatement.append("NOT ");
				}
                sdlSqlStatement.append("NULL");
			} else if ("*IMPORTED*".equals(prop)) {
				// A row counts as imported when it has an import time and has not been issued
				// since that import.
				if (is) {
                    sdlSqlStatement.append("IMPORTED_UTS").append(" IS NOT NULL");
                    sdlSqlStatement.append(" AND ( ").append("ISSUED_UTS").append(" IS NULL OR ");
                    sdlSqlStatement.append("ISSUED_UTS").append(" < ").append("IMPORTED_UTS").append(" )");
                } else {
                    sdlSqlStatement.append("IMPORTED_UTS").append(" IS NULL");
                    sdlSqlStatement.append(" OR ( ").append("ISSUED_UTS").append(" IS NOT NULL AND ");
                    sdlSqlStatement.append("ISSUED_UTS").append(" > ").append("IMPORTED_UTS").append(" )");
                }
			} else if ("*BICSTALE*".equals(prop)) {
                // The subquery text is built once and used for both OWNBIC and CORBIC. When true,
                // a row is stale if either BIC is missing from DNI_BIC. When false, both BICs must
                // be present.
                StringBuilder strSchemaSubQuery = new StringBuilder(" ");
                if (is) {
                    strSchemaSubQuery.append(" NOT ");
                }
                strSchemaSubQuery.append("EXISTS (SELECT 1 FROM ");
                strSchemaSubQuery.append(schema).append(".");
                strSchemaSubQuery.append("DNI_BIC" + " WHERE " + "BIC_CODE" + " = ");
                //Append sub-query for own bic
                sdlSqlStatement.append("(").append(strSchemaSubQuery).append("OWNBIC").append(")").append(" )");
                if (is) {
                    sdlSqlStatement.append(" OR ");
                } else {
                    sdlSqlStatement.append(" AND ");
                }
                //Append sub-query for correspondent bic
                sdlSqlStatement.append("(").append(strSchemaSubQuery);
                sdlSqlStatement.append("CORBIC").append(")").append(" )");
			} else if ("*MASTERBICS*".equals(prop)) {
				// Both branches apply only to rows with SERVICE 'swift.fin!p' and an AUTH_TYPE.
				// True needs both master columns set; false needs either one missing.
				if (is) {
                    sdlSqlStatement.append("SERVICE" + " = 'swift.fin!p'"+ " AND " + "AUTH_TYPE" + " IS NOT NULL");
                    sdlSqlStatement.append(" AND ( " + "OWNMASTER" + " IS NOT NULL AND ");
                    sdlSqlStatement.append("CORMASTER").append(" IS NOT NULL");
                    sdlSqlStatement.append(" )");
				} else {
                    sdlSqlStatement.append("SERVICE" + " = 'swift.fin!p'"+ " AND " + "AUTH_TYPE" + " IS NOT NULL");
                    sdlSqlStatement.append(" AND ( " + "OWNMASTER" + " IS NULL OR ");
                    sdlSqlStatement.append("CORMASTER").append(" IS NULL");
                    sdlSqlStatement.append(" )");
                }
			}
		} else {
			if ("PERM_IND".equals(prop)) {
				// True matches a current 'Y' or a pending 'Y' or 'M'. False needs both of those to
				// fail.
				if (value) {
                    sdlSqlStatement.append("PERM_IND = 'Y'");
                    sdlSqlStatement.append(" OR PND_PERM_IND IN ('Y','M')");
				} else {
                    sdlSqlStatement.append("PERM_IND <> 'Y'");
                    sdlSqlStatement.append(" AND PND_PERM_IND NOT IN ('Y','M')");
                }
			} else {
                sdlSqlStatement.append(prop).append("= ?");
				params.add(new SqlParameter(value, Types.BOOLEAN));
			}
		}
        if (isAnd)
            sdlSqlStatement.append(") AND ");
        else
            sdlSqlStatement.append(") OR ");

	}

	/**
	 * Appends filter to sql query based on user's authorised ous/bics
	 * @param userOus
	 * @param sdlSqlStatement
	 * @param params
	 */
	private void appendCondition(Map<String,List<String>> userOus, StringBuilder sdlSqlStatement, List<SqlParameter> params) {
		sdlSqlStatement.append(" (");
		// With no authorised OUs, 1=0 makes the query return no rows.
		if (userOus.isEmpty()) {
			sdlSqlStatement.append(" 1=0 ");
		} else {
			// Each OU gives "OU=? AND OWNBIC IN (...)", and the OU terms are ORed together. For
			// example {"OU1":["B1","B2"]} binds OU1, B1 and B2 in that order.
			for (String ou : userOus.keySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append(" ( ").append("OU").append("=? AND ").append("OWNBIC").append(" IN ( ");
				params.add(new SqlParameter(ou, Types.NULL));
                for (String bic : userOus.get(ou)) {
					sb.append("?,");
					params.add(new SqlParameter(bic, Types.NULL));
				}
                sb.deleteCharAt(sb.length() - 1);
                sb.append(" ) ) OR");
                sdlSqlStatement.append(sb);
			}
			// Removes the "OR" left after the last OU term.
			if (sdlSqlStatement.length() > 2) {
                sdlSqlStatement.delete(sdlSqlStatement.length() - 2, sdlSqlStatement.length());
			}
		}
        sdlSqlStatement.append(") ");
	}

	/**
	 * A null date gives null.
	 */
	private Timestamp convertToTimestamp(Date dte) {
		Timestamp ts = null;
		if (dte != null) {
			ts = new Timestamp(dte.getTime());
		}
		return ts;
	}

	private java.sql.Date convertToDate(Date dte) {
		java.sql.Date ts = null;
		if (dte != null) {
			ts = new java.sql.Date(dte.getTime());
		}
		return ts;
	}

	/**
	 * A null string gives null. Text that is not a number makes the BigDecimal constructor throw
	 * NumberFormatException.
	 */
	private BigDecimal convertToBigDecimal(String str) {
		BigDecimal bd = null;
		if (str != null) {
			bd = new BigDecimal(str);
		}
		return bd;
	}

	/**
	 * Wraps a SQLException in a DatabaseException carrying the statement
	 * and the SQL error details.
	 * @param statement The statement which generated the SQLException.
	 * @param cause The SQLException which is being encapsulated.
	 * @return The DatabaseException encapsulating the SQLException.
	 */
	private DatabaseException encapsulateSqlException(String statement,SQLException cause) {
		// The exception is returned rather than thrown, so the caller decides where to throw it.
		DatabaseException toThrow = new DatabaseException(RMAMessages.DATABASE_EXECUTE_FAILED_5,
				new Object[]{statement,cause.getErrorCode(),cause.getSQLState(),
				cause.getMessage(),cause.getLocalizedMessage()});
		return toThrow;
	}

}
