/*
 * Builds SQL text and JDBC prepared statements for count, min, max, exists, select, insert,
 * insert-with-key-return, update and delete from a Criteria or a TableDesc. Each public builder
 * appends clauses into one StringBuffer in SQL order, handing the append helpers a values list so
 * parameters are collected in the order their placeholders appear. It then derives a cache id from
 * the statement kind, root table and a hash of the SQL, and passes text, values and id to
 * prepareStatement. Insert and update first check the value count with checkValues.
 */
package com.ibm.dnf.efa.common.dao.sql;

import com.ibm.dnf.efa.common.dao.sql.criteria.Composition;
import com.ibm.dnf.efa.common.dao.sql.criteria.JoinExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.handler.DbHandlerIf;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** 
 * Helper class that provides static methods to build and initialize various prepared statements.
 * <br>These support the criteria set up within the Criteria class
 */

public class StatementBuilder {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft Co. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft Co.\n" +
		" */\n";

    /**
     * Keyword constants carry their own surrounding blanks so builders append them back to back;
     * for example STMT_SELECT, STMT_COUNT and STMT_FROM together give 'SELECT COUNT(*)  FROM '.
     */
    public static final String COLUMN_SEPARATOR = ", ";
    public static final String STMT_SELECT = "SELECT ";
    public static final String STMT_INSERT = "INSERT INTO ";
    public static final String STMT_UPDATE = "UPDATE ";
    public static final String STMT_DELETE = "DELETE FROM ";
    public static final String STMT_COUNT = "COUNT(*) ";
    public static final String STMT_MIN = "MIN";
    public static final String STMT_MAX = "MAX";
    public static final String STMT_FROM = " FROM ";
    /**
     * Used only by selectFromInsert, which wraps an INSERT inside a SELECT so one statement both
     * inserts the row and returns its key column.
     */
    public static final String STMT_FROM_FINAL_TABLE = " FROM FINAL TABLE ";
    public static final String STMT_AS = " AS ";
    public static final String STMT_ON = " ON ";
    public static final String STMT_WHERE = " WHERE ";
    public static final String STMT_ORDER_BY = " ORDER BY ";
    public static final String STMT_VALUES = " VALUES ";
    public static final String STMT_SET = " SET ";


    /**
     * Builds 'SELECT COUNT(*) FROM schema.table' plus the criteria's WHERE, ORDER BY and options;
     * the join expression is not used, so several tables are listed comma-separated in FROM.
     */
    public static PreparedStatement count(DbHandlerIf dbHandler, Criteria criteria) throws SQLException {
        // Criteria contains information about the tables we need - and WHERE clause etc.
        List<TableDesc> tableDescs = criteria.getTables();

        // Create statement
        StringBuffer strBuffer = new StringBuffer(STMT_SELECT);

        // Declare list of values corresponding to params
        List<Object> values = new ArrayList<Object>();

        // select
        strBuffer.append(STMT_COUNT);

        // from
        strBuffer.append(STMT_FROM);
        appendTablename(strBuffer, tableDescs);
    
        // where
        appendWhere(strBuffer, criteria, values);

        // order by
        appendOrderBy(strBuffer, criteria, values);

        // with/as/full-select/fetch-first-fetch-next/etc options
        appendOptions(strBuffer, criteria, values);
        
        // Create the prepared statement
        String sql = strBuffer.toString();
        // The id has the form 'select.<root table>.<hex of the SQL hashCode>', so identical text
        // on the same root table always maps to the same id; count shares the 'select' prefix with
        // select and differs only in the hash.
        String cacheId = 
        	new StringBuffer("select")
        	.append('.').append(criteria.getRootTable().table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);
    }

    public static PreparedStatement min(DbHandlerIf dbHandler, Criteria criteria, String colName) throws SQLException {
    	TableDesc rootTableDesc = criteria.getRootTable();

    	// Criteria contains information about the tables we need - and WHERE clause etc.
        List<TableDesc> tableDescs = criteria.getTables();

        // Create statement
        StringBuffer strBuffer = new StringBuffer(STMT_SELECT);

        // Declare list of values corresponding to params
        List<Object> values = new ArrayList<Object>();

        // select
        strBuffer.append(STMT_MIN);
        // When StringUtil.isBlank reports colName blank, the root table's key column is used, e.g.
        // key ID on S.T gives 'SELECT MIN(ID) FROM S.T'; a given colName is written unquoted and
        // unqualified.
        if (!StringUtil.isBlank(colName))
	        strBuffer.append("(").append(colName).append(")");
        else
	        strBuffer.append("(").append(rootTableDesc.getPkColumn()).append(")");

        // from
        strBuffer.append(STMT_FROM);
        appendTablename(strBuffer, tableDescs);
    
        // where
        appendWhere(strBuffer, criteria, values);

        // order by
        appendOrderBy(strBuffer, criteria, values);

        // with/as/full-select/fetch-first-fetch-next/etc options
        appendOptions(strBuffer, criteria, values);
        
        // Create the prepared statement
        String sql = strBuffer.toString();
        // Adds 'min' after 'select', giving ids such as 'select.min.T.<hash>' that stay apart from
        // plain select ids.
        String cacheId = 
        	new StringBuffer("select")
        	.append('.').append(STMT_MIN.toLowerCase())
            .append('.').append(criteria.getRootTable().table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);
    }

    /**
     * Same construction as min except for the MAX function and the 'select.max' cache id prefix.
     */
    public static PreparedStatement max(DbHandlerIf dbHandler, Criteria criteria, String colName) throws SQLException {
    	TableDesc rootTableDesc = criteria.getRootTable();

    	// Criteria contains information about the tables we need - and WHERE clause etc.
        List<TableDesc> tableDescs = criteria.getTables();

        // Create statement
        StringBuffer strBuffer = new StringBuffer(STMT_SELECT);

        // Declare list of values corresponding to params
        List<Object> values = new ArrayList<Object>();

        // select
        strBuffer.append(STMT_MAX);
        if (!StringUtil.isBlank(colName))
	        strBuffer.append("(").append(colName).append(")");
        else
	        strBuffer.append("(").append(rootTableDesc.getPkColumn()).append(")");

        // from
        strBuffer.append(STMT_FROM);
        appendTablename(strBuffer, tableDescs);
    
        // where
        appendWhere(strBuffer, criteria, values);

        // order by
        appendOrderBy(strBuffer, criteria, values);

        // with/as/full-select/fetch-first-fetch-next/etc options
        appendOptions(strBuffer, criteria, values);
        
        // Create the prepared statement
        String sql = strBuffer.toString();
        String cacheId = 
        	new StringBuffer("select")
        	.append('.').append(STMT_MAX.toLowerCase())
            .append('.').append(criteria.getRootTable().table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);
    }

    /**
     * Selects the constant 1 for each matching row, so any row in the result means at least one
     * match and an empty result means none.
     */
    public static PreparedStatement exists(DbHandlerIf dbHandler, Criteria criteria) throws SQLException {
        // Criteria contains information about the tables we need - and WHERE clause etc.
        List<TableDesc> tableDescs = criteria.getTables();

        // Create statement
        StringBuffer strBuffer = new StringBuffer(STMT_SELECT);

        // Declare list of values corresponding to params
        List<Object> values = new ArrayList<Object>();

        // select
        strBuffer.append("1");

        // from
        strBuffer.append(STMT_FROM);
        appendTablename(strBuffer, tableDescs);
    
        // where
        appendWhere(strBuffer, criteria, values);

        // order by
        appendOrderBy(strBuffer, criteria, values);

        // with/as/full-select/fetch-first-fetch-next/etc options
        appendOptions(strBuffer, criteria, values);
        
        // Create the prepared statement
        String sql = strBuffer.toString();
        String cacheId = 
        	new StringBuffer("select")
        	.append('.').append("1")
            .append('.').append(criteria.getRootTable().table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);
    }

    /**
     * For a single table S.T with alias T, key ID and columns A and B, the text starts 'SELECT ID,
     * A, B FROM S.T' and is followed by the WHERE, ORDER BY and option parts.
     */
    public static PreparedStatement select(DbHandlerIf dbHandler, Criteria criteria) throws SQLException {
        // Criteria contains information about the tables we need - and WHERE clause etc.
        TableDesc rootTableDesc = criteria.getRootTable();
        List<TableDesc> tableDescs = criteria.getTables();

        // Create statement
        StringBuffer strBuffer = new StringBuffer(STMT_SELECT);

        // Declare list of values corresponding to params
        List<Object> values = new ArrayList<Object>();

        // select alias.pk, alias.col1, alias.col2, alias.coln
        if (tableDescs.size() > 1 || !rootTableDesc.getAlias().equals(rootTableDesc.getTable())) {
            // The key column is qualified when more than one table is involved or the root alias
            // differs from its table name, e.g. alias X gives 'SELECT X.ID'; otherwise it stays
            // bare.
            strBuffer.append(rootTableDesc.getAlias());
            strBuffer.append('.');
        }
        strBuffer.append(rootTableDesc.getPkColumn());

    	// The separator after the key is written only when columns follow; with no columns the
    	// list is just the key.
    	if (rootTableDesc.getColumns().size() > 0)
    		strBuffer.append(COLUMN_SEPARATOR);
        // Root columns are forced to be qualified when several tables are present, so same-named
        // columns of different tables stay distinct.
        appendColumns(strBuffer, rootTableDesc, tableDescs.size() > 1);

        for (TableDesc tableDesc : tableDescs) {
            // Other tables contribute columns only when isAddColumns is set; the root is skipped
            // by identity because its columns were already written.
            if (tableDesc != rootTableDesc && tableDesc.isAddColumns()) {
                strBuffer.append(COLUMN_SEPARATOR);
                appendColumns(strBuffer, tableDesc, true);
            }
        }

        // from
        strBuffer.append(STMT_FROM);
        // Without a join every table goes into a comma list; with one, appendJoin writes only the
        // first two tables joined by the expression.
        if (criteria.getJoin() == null) {
            appendTablename(strBuffer, tableDescs);
        } else {
            appendJoin(strBuffer, tableDescs, criteria.getJoin());
        }

        // where
        appendWhere(strBuffer, criteria, values);

        // order by
        appendOrderBy(strBuffer, criteria, values);

        // with/as/full-select/fetch-first-fetch-next/etc options
        appendOptions(strBuffer, criteria, values);
        
        // Create the prepared statement
        String sql = strBuffer.toString();
        String cacheId = 
        	new StringBuffer("select")
        	.append('.').append(criteria.getRootTable().table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);
    }

    /**
     * For a generated key this produces 'SELECT ID FROM FINAL TABLE (INSERT INTO S.T (A, B) VALUES
     * (?, ?))'; values must follow the same column order.
     */
    public static PreparedStatement selectFromInsert(DbHandlerIf dbHandler, TableDesc rootTableDesc, List<Object> values) throws SQLException {
    	// Needs one value per column plus the key, listed first, when the key is not generated,
    	// and exactly one per column when it is.
    	checkValues(rootTableDesc, values, true);

    	StringBuffer strBuffer = new StringBuffer(STMT_SELECT);
        strBuffer.append(rootTableDesc.getPkColumn());

    	strBuffer.append(STMT_FROM_FINAL_TABLE);
        strBuffer.append('(');

    	strBuffer.append(STMT_INSERT);
        appendTablename(strBuffer, Collections.singletonList(rootTableDesc));

    	strBuffer.append(" (");
    	// A key generated by the database is left out of both the column list and the
    	// placeholders; otherwise it leads both.
    	if (!rootTableDesc.isPkGenerated()) {
    		strBuffer.append(rootTableDesc.getPkColumn());
        	if (rootTableDesc.getColumns().size() > 0)
        		strBuffer.append(COLUMN_SEPARATOR);
    	}
        appendColumns(strBuffer, rootTableDesc, false);
    	strBuffer.append(')');

    	strBuffer.append(STMT_VALUES);
    	strBuffer.append('(');

    	// One placeholder per listed column: two columns and a supplied key give cnt 3 and '?, ?,
    	// ?'.
    	int cnt = rootTableDesc.getColumns().size();
    	if (!rootTableDesc.isPkGenerated())
    		++cnt;
    	for (int i = 0; i < cnt; i++) {
    		if (i > 0)
    			strBuffer.append(", ?");
    		else
    			strBuffer.append("?");
    	}

    	// The first parenthesis closes VALUES and the second closes the FINAL TABLE subselect
    	// opened earlier.
    	strBuffer.append(')');
    	strBuffer.append(')');
    	
    	// Create the prepared statement
        String sql = strBuffer.toString();
        String cacheId = 
        	new StringBuffer("select")
        	.append('.').append("insert")
        	.append('.').append(rootTableDesc.table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);

    } // selectFromInsert

    /**
     * Same column and placeholder layout as selectFromInsert without the surrounding SELECT, e.g.
     * 'INSERT INTO S.T (ID, A, B) VALUES (?, ?, ?)' when the key is supplied.
     */
    public static PreparedStatement insert(DbHandlerIf dbHandler, TableDesc rootTableDesc, List<Object> values) throws SQLException {
    	checkValues(rootTableDesc, values, true);

    	StringBuffer strBuffer = new StringBuffer(STMT_INSERT);
        appendTablename(strBuffer, Collections.singletonList(rootTableDesc));

    	strBuffer.append(" (");
    	if (!rootTableDesc.isPkGenerated()) {
    		strBuffer.append(rootTableDesc.getPkColumn());
        	if (rootTableDesc.getColumns().size() > 0)
        		strBuffer.append(COLUMN_SEPARATOR);
    	}
        appendColumns(strBuffer, rootTableDesc, false);
    	strBuffer.append(')');

    	strBuffer.append(STMT_VALUES);
    	strBuffer.append('(');

    	int cnt = rootTableDesc.getColumns().size();
    	if (!rootTableDesc.isPkGenerated())
    		++cnt;
    	for (int i = 0; i < cnt; i++) {
    		if (i > 0)
    			strBuffer.append(", ?");
    		else
    			strBuffer.append("?");
    	}

    	strBuffer.append(')');
    	
    	// Create the prepared statement
        String sql = strBuffer.toString();
        // Uses the 'insert' prefix, while selectFromInsert uses 'select.insert', so the two forms
        // get distinct ids.
        String cacheId = 
        	new StringBuffer("insert")
        	.append('.').append(rootTableDesc.table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);

    } // insert

    public static PreparedStatement update(DbHandlerIf dbHandler, List<Object> values, Criteria criteria) throws SQLException {
    	// Criteria contains information about the tables we need - and WHERE clause etc.
        TableDesc rootTableDesc = criteria.getRootTable();

        // Update values cover only the SET columns, one per column in getColumns order; the key is
        // not among them.
        checkValues(rootTableDesc, values, false);

        // Create statement
        StringBuffer strBuffer = new StringBuffer(STMT_UPDATE);

        // Copy of the values; WHERE and option parameters are appended to it
        List<Object> valuesLocal = new ArrayList<Object>(values);

        // tablename
        appendTablename(strBuffer, criteria.getTables());

        // set
        strBuffer.append(STMT_SET);
        // Writes 'A=?, B=?' in column order to match the first values; whatever appendWhere and
        // appendOptions add to valuesLocal follows them, e.g. values [1, 2] plus a WHERE value 5
        // bind as 1, 2, 5.
        Iterator<String> iter = rootTableDesc.getColumns().iterator();
        while (iter.hasNext()) {
        	strBuffer.append(iter.next());
        	strBuffer.append("=?");
        	if (iter.hasNext())
        		strBuffer.append(COLUMN_SEPARATOR);
        }
    
        // where
        appendWhere(strBuffer, criteria, valuesLocal);

        // with/as/full-select/fetch-first-fetch-next/etc options
        appendOptions(strBuffer, criteria, valuesLocal);
        
        // Create the prepared statement
        String sql = strBuffer.toString();
        String cacheId = 
        	new StringBuffer("update")
        	.append('.').append(rootTableDesc.table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        // Binds the local copy, leaving the caller's list at its original size.
        return prepareStatement(dbHandler, sql, valuesLocal, cacheId);

    } // update

    /**
     * Builds 'DELETE FROM schema.table' plus WHERE and options; with no criteria added the WHERE
     * part is omitted and every row of the table is targeted.
     */
    public static PreparedStatement delete(DbHandlerIf dbHandler, Criteria criteria) throws SQLException {
    	// Criteria contains information about the tables we need - and WHERE clause etc.
        List<TableDesc> tableDescs = criteria.getTables();

        // Create statement
        StringBuffer strBuffer = new StringBuffer(STMT_DELETE);

        // Declare list of values corresponding to params
        List<Object> values = new ArrayList<Object>();

        // from
        appendTablename(strBuffer, tableDescs);
    
        // where
        appendWhere(strBuffer, criteria, values);

        // with/as/full-select/fetch-first-fetch-next/etc options
        appendOptions(strBuffer, criteria, values);
        
        // Create the prepared statement
        String sql = strBuffer.toString();
        String cacheId = 
        	new StringBuffer("delete")
        	.append('.').append(criteria.getRootTable().table)
        	.append('.').append(Integer.toHexString(sql.hashCode())).toString();

        return prepareStatement(dbHandler, sql, values, cacheId);
    }

    /**
     * Writes the columns comma-separated, prefixing each with the alias when qualify is set or the
     * alias differs from the table name; alias X with columns A and B gives 'X.A, X.B'. The key
     * column is not written here.
     */
    protected static void appendColumns(StringBuffer strBuffer, TableDesc tableDesc, boolean qualify) {
    	boolean q = qualify | !tableDesc.getAlias().equals(tableDesc.getTable());

        Iterator<String> iter = tableDesc.getColumns().iterator();
        while (iter.hasNext()) {
            String col = iter.next();
            if (q) {
            	strBuffer.append(tableDesc.getAlias());
            	strBuffer.append('.');
            } 
            strBuffer.append(col);
            if (iter.hasNext()) {
                strBuffer.append(COLUMN_SEPARATOR);
            }
        }

    } // appendColumns

    /**
     * With more than one table every entry gets ' AS alias'; a single table gets it only when the
     * alias differs, giving 'S.T' or 'S.T AS X'.
     */
    protected static void appendTablename(StringBuffer strBuffer, List<TableDesc> tableDescs) {
    	boolean q = tableDescs.size() > 1;

    	// tables
        Iterator<TableDesc> iter = tableDescs.iterator();
        while (iter.hasNext()) {
        	TableDesc tableDesc = iter.next();
            strBuffer.append(tableDesc.getSchema());
            strBuffer.append('.');
            strBuffer.append(tableDesc.getTable());
            if (q || !tableDesc.getAlias().equals(tableDesc.getTable())) {
                strBuffer.append(STMT_AS);
                strBuffer.append(tableDesc.getAlias());
            }

        	if (iter.hasNext()) {
                strBuffer.append(COLUMN_SEPARATOR);
            } 
        }

    } // appendTablename

    /**
     * Reads only the first two tables; an alias that is null or equal to the table name is left
     * off, giving e.g. 'S.A AS X <join type> S.B AS Y ON ...'.
     */
    protected static void appendJoin(StringBuffer strBuffer, List<TableDesc> tableDescs, JoinExpression join) {
    	// tables
    	TableDesc tableDesc1 = tableDescs.get(0);
    	TableDesc tableDesc2 = tableDescs.get(1);

    	strBuffer.append(tableDesc1.getSchema());
    	strBuffer.append('.');
    	strBuffer.append(tableDesc1.getTable());
    	if (tableDesc1.getAlias() != null && !tableDesc1.getAlias().equals(tableDesc1.getTable())) {
    		strBuffer.append(STMT_AS);
    		strBuffer.append(tableDesc1.getAlias());
    	} 
    	strBuffer.append(' ');
    	strBuffer.append(join.getJoinType());    	
    	strBuffer.append(' ');
    	strBuffer.append(tableDesc2.getSchema());
    	strBuffer.append('.');
    	strBuffer.append(tableDesc2.getTable());
    	if (tableDesc2.getAlias() != null && !tableDesc2.getAlias().equals(tableDesc2.getTable())) {
    		strBuffer.append(STMT_AS);
    		strBuffer.append(tableDesc2.getAlias());
    	} 

    	// join expressions
    	strBuffer.append(STMT_ON);
        // Null is passed for both the criteria and the values list, so nothing the ON condition
        // writes is added to the statement's parameter values.
        join.appendSql(strBuffer, null, null);

    } // appendJoin

    /**
     * Writes WHERE only when the root composition has sub-criteria, handing it the values list so
     * its parameters follow those already collected.
     */
    protected static void appendWhere(StringBuffer strBuffer, Criteria criteria, List<Object> values) {
        Composition whereClause = criteria.getRootComposition();
        if (whereClause.getSubCriteria().size() > 0) {
            strBuffer.append(STMT_WHERE);

            whereClause.appendSql(strBuffer, criteria, values);
        }
    }

    /**
     * Order expressions are joined with ', ' in the order added and receive the values list after
     * the WHERE part, so their parameters come after the WHERE values.
     */
    protected static void appendOrderBy(StringBuffer strBuffer, Criteria criteria, List<Object> values) {
    	List<OrderExpression> orderBy = criteria.getOrderBy();
        if (orderBy.size() > 0) {
            strBuffer.append(STMT_ORDER_BY);

            Iterator<OrderExpression> iter = orderBy.iterator();
            while (iter.hasNext()) {
            	iter.next().appendSql(strBuffer, criteria, values);
                if (iter.hasNext()) {
                    strBuffer.append(COLUMN_SEPARATOR);
                }
            }
        }
    }

    /**
     * Options follow a single blank and are separated by blanks rather than commas; each builder
     * that uses them appends them last, so any values they add end the list.
     */
    protected static void appendOptions(StringBuffer strBuffer, Criteria criteria, List<Object> values) {
    	List<OptionExpression> options = criteria.getOptions();
        if (options.size() > 0) {
            strBuffer.append(' ');

            Iterator<OptionExpression> iter = options.iterator();
            while (iter.hasNext()) {
            	iter.next().appendSql(strBuffer, criteria, values);
                if (iter.hasNext()) {
                    strBuffer.append(' ');
                }
            }
        }
    }

    /**
     * Prepare a statement and set each of the given parameter values.
     */
    protected static PreparedStatement prepareStatement(DbHandlerIf dbHandler, String sql, List<Object> values, String cacheId) throws SQLException {
        // Create the prepared statement
        PreparedStatement stmt = dbHandler.prepareStatement(sql, cacheId);

        // JDBC parameter indexes start at 1 and values are bound in list order, so the list must
        // match the placeholders left to right; a value beyond the last placeholder makes
        // setObject throw SQLException.
        int i = 1;
        for (Object value : values)
            stmt.setObject(i++, value);

        return stmt;
    }

    /**
     * Check that enough values will be available for writing / retrieving data for criteria
     */
    protected static void checkValues(TableDesc tableDesc, List<?> values, boolean needIdentifier) throws SQLException {
        // Two columns with a key that is not generated and needIdentifier true give length 3, so
        // passing two values fails with 'expected [3] found [2]'; with needIdentifier false, as
        // update passes, length is just the column count.
        int length = needIdentifier && !tableDesc.isPkGenerated() ? 
            tableDesc.getColumns().size() + 1 : 
            tableDesc.getColumns().size();

        if (values.size() != length) {
            throw new SQLException("Parameter missing, expected [" + length + "] found [" + values.size() + "]", "42P02");
        }
    }

}
