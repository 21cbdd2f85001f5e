package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * Defines an ordering expression.
 */
public class OrderExpression implements CriterionIf {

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

	/** the order direction; ORDER_ASCENDING or ORDER_DESCENDING */
	public static final String ORDER_ASCENDING = "ASC";
	/**
	 * Pairs with ORDER_ASCENDING. Either string is written after the column unchanged.
	 */
	public static final String ORDER_DESCENDING = "DESC";
	
	/** the name of the table for the criterion */
	protected String table;
	
	/** the name of the column for the criterion */
	protected String column;
	
	/** the direction of the criterion; ORDER_ASCENDING or ORDER_DESCENDING */
	protected String direction;
	
	/**
	 * Constructs an ascending order criteria object.
	 * 
	 * @param column the name of the column to participate in the operation.
	 */
	public OrderExpression(String column) {
		this(null, column, ORDER_ASCENDING);
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param column the name of the column to participate in the operation.
	 * @param direction the direction of the criterion (i.e. ORDER_ASCENDING or ORDER_DESCENDING)
	 */
	public OrderExpression(String column, String direction) {
		// Column and direction only, with no table prefix; for example, NAME and DESC give NAME
		// DESC.
		this(null, column, direction);
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param table the alias name of the table to participate in the operation.
	 * @param column the name of the column to participate in the operation.
	 * @param direction the direction of the criterion (i.e. ORDER_ASCENDING or ORDER_DESCENDING)
	 */
	public OrderExpression(String table, String column, String direction) {
		this.table = table;
		this.column = column;
		// None of the values is checked. A null direction would be written as the text null.
		this.direction = direction;
	}

	/**
	 * Returns the name of the table for the criterion.
	 * 
	 * @return String table name
	 */
	public String getTable() {
		return table;
	}

	/**
	 * Sets the name of the table for the criterion.
	 * 
	 * @param table the table name to set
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

	/**
	 * Returns the direction of the criterion (i.e. ORDER_ASCENDING or ORDER_DESCENDING).
	 * 
	 * @return String direction
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * Sets the direction of the criterion (i.e. ORDER_ASCENDING or ORDER_DESCENDING).
	 * 
	 * @param direction the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf#appendSql(java.lang.StringBuffer, com.ibm.dnf.efa.common.dao.sql.Criteria, java.util.List)
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params) {
		// The table alias is optional; without it only the column name is written.
		if (table != null) {
			buffer.append(table);
			buffer.append(".");
		}
		// No comma or ORDER BY is written here, so the caller joins several orderings. For
		// example, T, NAME and DESC give T.NAME DESC.
		buffer.append(column);
		
		buffer.append(' ');
		// No parameter is added; the column and direction go straight into the SQL text.
		buffer.append(direction);
	}
}
