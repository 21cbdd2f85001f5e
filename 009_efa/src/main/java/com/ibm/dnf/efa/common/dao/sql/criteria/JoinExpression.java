package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * Defines a join expression.
 */
public class JoinExpression implements CriterionIf {

	static final String copyright = "\n" + //
		"/*\n" + //
		" * Licensed materials - Property of Northwind Labs\n" + //
		" *\n" + //
		" * 5655-FIN\n" + //
		" * 5724-D96\n" + //
		" *\n" + //
		" * (C) Copyright Northwind Labs 2002, 2011\n" + //
		" *\n" + //
		" * US Government Users Restricted Rights - Use, duplication\n" + //
		" * or disclosure restricted by GSA ADP Schedule Contract\n" + //
		" * with Northwind Labs.\n" + //
		" */\n";

	/** INNER JOIN type */
	public static final String INNER_JOIN = "INNER JOIN";
	
	/** LEFT OUTER JOIN type */
	public static final String LEFT_OUTER_JOIN = "LEFT OUTER JOIN";
	
	/** equality restriction operator */
	public static final String OP_EQ = "=";
	
	/** not equal restriction operator */
	public static final String OP_NE = "<>";
	
	/** like restriction operator */
	public static final String OP_LIKE = "like";
	
	/** less than restriction operator */
	public static final String OP_LT = "<";
	
	/** less than or equal to restriction operator */
	public static final String OP_LE = "<=";
	
	/** greater than restriction operator */
	public static final String OP_GT = ">";
	
	/** greater than or equal to restriction operator */
	public static final String OP_GE = ">=";
	
	
	/** the join type: INNER_JOIN or LEFT_OUTER_JOIN */
	protected String joinType;
	
	/** the expression operation (i.e. =, <>, like, etc) to use */
	protected String expressionOperation;
	
	/** the name of the table containing the join column on the left side of the expression. */
	protected String lhTable;
	/** the name of the column to participate in the join on the left side of the expression, i.e. lhTable.lhColumn */
	protected String lhColumn;
	
	/** the name of the table containing the join column on the right side of the expression. */
	protected String rhTable;
	/** the name of the column to participate in the join on the right side of the expression, i.e. rhTable.rhColumn */
	protected String rhColumn;
	
	/**
	 * Constructs a join object.
	 * 
	 * <p>
	 * The table names and columns must be set for the operation to be created.
	 * 
	 * @param expressionOperation the expression operation used in the expression for this join operation.
	 */
	public JoinExpression(String expressionOperation) {
		// This form leaves both tables and both columns null. They must be set before appendSql,
		// which writes every one of them.
		this.joinType = INNER_JOIN;
		this.expressionOperation = expressionOperation;
	}

	/**
	 * Constructs a join object.
	 * 
	 * @param expressionOperation the expression operation used in the expression for this join operation.
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 */
	public JoinExpression(String expressionOperation, String lhTable, String lhColumn, String rhTable, String rhColumn) {
		// The join type defaults to INNER JOIN. Only the six-argument constructor can choose LEFT
		// OUTER JOIN, since there is no setter for it.
		this.joinType = INNER_JOIN;
		this.expressionOperation = expressionOperation;
		this.lhTable = lhTable;
		this.lhColumn = lhColumn;
		this.rhTable = rhTable;
		this.rhColumn = rhColumn;
	}
	
	/**
	 * Constructs a join object.
	 * 
	 * @param joinType the join operation type (i.e. INNER JOIN or LEFT OUTER JOIN)
	 * @param expressionOperation the expression operation used in the expression for this join operation.
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 */
	public JoinExpression(String joinType, String expressionOperation, String lhTable, String lhColumn, String rhTable, String rhColumn) {
		// Arguments are stored unchecked. joinType is meant to be INNER_JOIN or LEFT_OUTER_JOIN,
		// but any string is kept.
		this.joinType = joinType;
		this.expressionOperation = expressionOperation;
		this.lhTable = lhTable;
		this.lhColumn = lhColumn;
		this.rhTable = rhTable;
		this.rhColumn = rhColumn;
	}
	
	/**
	 * Returns the join type of this expression.
	 * 
	 * @return String the join type (i.e. INNER JOIN or LEFT OUTER JOIN)
	 */
	public String getJoinType() {
		// appendSql never writes the join type; this getter is the only way it leaves the object.
		return joinType;
	}

	/**
	 * @return the expressionOperation
	 */
	public String getExpressionOperation() {
		// The operation has no setter, so it is fixed at construction.
		return expressionOperation;
	}

	/**
	 * @return the lhTable
	 */
	public String getLhTable() {
		return lhTable;
	}

	/**
	 * @param lhTable the lhTable to set
	 */
	public void setLhTable(String lhTable) {
		this.lhTable = lhTable;
	}

	/**
	 * @return the lhColumn
	 */
	public String getLhColumn() {
		return lhColumn;
	}

	/**
	 * @param lhColumn the lhColumn to set
	 */
	public void setLhColumn(String lhColumn) {
		this.lhColumn = lhColumn;
	}

	/**
	 * @return the rhTable
	 */
	public String getRhTable() {
		return rhTable;
	}

	/**
	 * @param rhTable the rhTable to set
	 */
	public void setRhTable(String rhTable) {
		this.rhTable = rhTable;
	}

	/**
	 * @return the rhColumn
	 */
	public String getRhColumn() {
		return rhColumn;
	}

	/**
	 * @param rhColumn the rhColumn to set
	 */
	public void setRhColumn(String rhColumn) {
		this.rhColumn = rhColumn;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf#appendSql(java.lang.StringBuffer, com.ibm.dnf.efa.common.dao.sql.Criteria, java.util.List)
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params) {
		// Unlike in the other expressions, a null table is not skipped here: StringBuffer writes
		// it as the text null, giving null.COL.
		buffer.append(lhTable);
		buffer.append(".");
		buffer.append(lhColumn);
		buffer.append(' ');
		// Both sides are columns, so nothing is added to params and criteria is not consulted. For
		// example, the output is A.X = B.Y.
		buffer.append(expressionOperation);
		buffer.append(' ');
		buffer.append(rhTable);
		buffer.append(".");
		buffer.append(rhColumn);
	}
}
