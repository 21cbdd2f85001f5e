/*
 * Renders one binary SQL comparison for a criteria tree: an optional table qualifier, the column,
 * an operator and a single ? placeholder, optionally followed by an escape clause. appendSql
 * writes the text into a shared StringBuffer and adds the comparison value to the shared parameter
 * list in the same step. This keeps placeholders and bind values in matching order across the
 * whole statement. Fields come from a constructor and can be changed through the setters before
 * rendering.
 */
package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;
import java.util.logging.Logger;

public class SimpleExpression implements CriterionIf {

	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

    private final static String sourceClass = SimpleExpression.class.getName();
    private final static transient Logger logger = Logger.getLogger(sourceClass);
    /**
     * Operator strings are written verbatim between the column and the placeholder, so whatever
     * text is passed as the operation becomes part of the SQL.
     */
    public static final String OP_EQ        = "=";
    public static final String OP_NE        = "<>";
    public static final String OP_LIKE      = "like";
    public static final String OP_ESCAPE    = "escape";
    public static final String OP_LT        = "<"; // less than
    public static final String OP_LE        = "<=";// less than or equal to
    public static final String OP_GT        = ">"; // greater than
    public static final String OP_GE        = ">=";// greater than or equal to

    protected String expressionOperation;
    protected String escapePredicate;
    protected String table;
    protected String column;
    protected Object value;
    /**
     * Escape character; it is written only when escapePredicate is non-null and is ignored
     * otherwise.
     */
    protected char escape;

    /**
     * Sets only the operator; table, column and value stay null until they are set through the
     * setters.
     */
    public SimpleExpression(final String expressionOperation) {
        this.expressionOperation = expressionOperation;
    }

    /**
     * Unqualified form: delegates with a null table, so appendSql writes the bare column name.
     */
    public SimpleExpression(final String expressionOperation, final String column, final Object value) {
        this(expressionOperation, null, column, value);
    }

    public SimpleExpression(final String expressionOperation, final char escape) {
        this.expressionOperation = expressionOperation;
        this.escape = escape;
    }
    
    public SimpleExpression(final String expressionOperation, final String table, final String column, final Object value) {
        this.expressionOperation = expressionOperation;
        this.table = table;
        this.column = column;
        this.value = value;
    }
    
    /**
     * The only constructor here that sets escapePredicate, which has no setter; it also logs all
     * its arguments at FINE level.
     */
    public SimpleExpression(
            final String expressionOperation,
            final String column,
            final Object value, 
            final String escapePredicate,
            final char escape) {
        this.expressionOperation = expressionOperation;
        this.column = column;
        this.value = value;
        this.escapePredicate = escapePredicate;
        this.escape = escape;
        logger.fine("SimpleExpression op:" + expressionOperation + " col:" + column + " val:" + value + " escPred:" + escapePredicate + " esc:" + escape);
    }

	/**
	 * @return the table
	 */
	public String getTable() {
		return table;
	}

	/**
	 * @param table the table to set
	 */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * @return the column
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * @param column the column to set
	 */
	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @return the expressionOperation
	 */
	public String getExpressionOperation() {
		return expressionOperation;
	}

	/**
	 * Example: table T, column NAME, operator like, value A%, escapePredicate escape and escape
	 * character backslash give T.NAME like ? escape ''\'' with A% added to parameterValues. The
	 * escape character gets two single quotes on each side, exactly as written below.
	 */
	public void appendSql(final StringBuffer buffer, final Criteria criteria, final List<Object> parameterValues) {
	    
	    if (table != null) {
	        buffer.append(table);
	        buffer.append(".");
	    }
	    buffer.append(column);
	    buffer.append(' ');
	    buffer.append(expressionOperation);
	    buffer.append(" ?");
	    // Adding the value right after its placeholder keeps bind values in the order their ?
	    // markers appear in the statement.
	    parameterValues.add(value);
	    if (escapePredicate != null) {
	        buffer.append(' ');
	        buffer.append(escapePredicate);
	        buffer.append(" ''");
	        buffer.append(escape);
	        buffer.append("''");
	    }
	}

}
