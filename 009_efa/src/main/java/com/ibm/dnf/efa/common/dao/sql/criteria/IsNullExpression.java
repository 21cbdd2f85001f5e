package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * Defines a criteria expression for use with IS NULL database operator.
 */
public class IsNullExpression implements CriterionIf {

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

	/** the table to use for the criterion */
	protected String table;
	
	/** the name of the column for the criterion */
	protected String column;
	
	/**
	 * Constructs a criteria object.
	 */
	public IsNullExpression() {
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param column the name of the column to participate in the operation.
	 */
	public IsNullExpression(String column) {
		// A null table means no prefix, so isNull("C") renders C IS NULL.
		this(null, column);
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param table the alias name of the table to participate in the operation.
	 * @param column the name of the column to participate in the operation.
	 */
	public IsNullExpression(String table, String column) {
		// Neither name is checked. A null column would be written by StringBuffer as the text
		// null.
		this.table = table;
		this.column = column;
	}

	/**
	 * Returns the alias name of the table to participate in the operation.
	 * 
	 * @return String alias
	 */
	public String getTable() {
		return table;
	}

	/**
	 * Sets the alias name of the table to participate in the operation.
	 * 
	 * @param table the table alias to set
	 */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * Returns the name of the column for the criterion.
	 * 
	 * @return String column name
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * Sets the name of the column for the criterion.
	 * 
	 * @param column the column name to set
	 */
	public void setColumn(String column) {
		this.column = column;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf#appendSql(java.lang.StringBuffer, com.ibm.dnf.efa.common.dao.sql.Criteria, java.util.List)
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params) {
		if (table != null) {
			buffer.append(table);
			buffer.append(".");
		}
		buffer.append(column);
		// No parameter is added and criteria is not consulted. The names go into the SQL text as
		// given, e.g. T.C IS NULL.
		buffer.append(" IS NULL");
	}
}
