package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * Defines a criteria expression for use with IN database operator.
 */
public class InExpression implements CriterionIf {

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
	
	/** the list of values for the criterion on the right-hand side */
	protected List<?> values;
	
	/** the SubselectExpression for the criterion on the right-hand side */
	protected SubselectExpression subselect;
	
	/**
	 * Constructs a criteria object.
	 */
	public InExpression() {
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param column the name of the column to participate in the operation.
	 * @param values the List of values used to create the expression
	 */
	public InExpression(String column, List<?> values) {
		// The column-only forms pass a null table, which appendSql skips, so the column is written
		// with no prefix.
		this(null, column, values);
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param column the name of the column to participate in the operation.
	 * @param subselect the SubselectExpression for the criterion on the right-hand side
	 */
	public InExpression(String column, SubselectExpression subselect) {
		this(null, column, subselect);
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param table the alias name of the table to participate in the operation.
	 * @param column the name of the column to participate in the operation.
	 * @param values the List of values used to create the expression
	 */
	public InExpression(String table, String column, List<?> values) {
		this.table = table;
		this.column = column;
		// Only values is set here, so the subselect stays null. appendSql uses values whenever it
		// is non-null.
		this.values = values;
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param table the alias name of the table to participate in the operation.
	 * @param column the name of the column to participate in the operation.
	 * @param subselect the SubselectExpression for the criterion on the right-hand side
	 */
	public InExpression(String table, String column, SubselectExpression subselect) {
		this.table = table;
		this.column = column;
		this.subselect = subselect;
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
	
	/**
	 * Returns the List of values for the criterion on the right-hand side.
	 * 
	 * @return List of values
	 */
	public List<?> getValues() {
		return values;
	}

	/**
	 * Sets the List of values for the criterion on the right-hand side.
	 * 
	 * @param values the values to set
	 */
	public void setValues(List<?> values) {
		// Setting values to null switches rendering to the subselect.
		this.values = values;
	}

	/**
	 * Returns the SubselectExpression for the criterion on the right-hand side.
	 * 
	 * @return SubselectExpression
	 */
	public SubselectExpression getSubselect() {
		return subselect;
	}

	/**
	 * Sets the SubselectExpression for the criterion on the right-hand side.
	 * 
	 * @param subselect the SubselectExpression to set
	 */
	public void setSubselect(SubselectExpression subselect) {
		this.subselect = subselect;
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
		buffer.append(" IN (");
		
		// A non-null list wins over the subselect. When values is null the subselect must be set,
		// or the call fails with a NullPointerException.
		if (values != null) {
			// An empty list writes IN () with no markers and adds no parameters.
			for (int i = 0; i < values.size(); i++) {
				// Each value is added to params as its ? is written, keeping positional order. For
				// example, [1, 2, 3] gives T.C IN (?, ?, ?) and params gains 1, 2, 3.
				params.add(values.get(i));
				
				if (i == 0) {
					buffer.append("?");
				}
				else {
					buffer.append(", ?");
				}
			}
		}
		else {
			// The subselect writes into the same buffer and parameter list, so its markers follow
			// any already written.
			subselect.appendSql(buffer, criteria, params);
		}
		
		buffer.append(')');
	}
}
