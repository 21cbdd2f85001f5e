package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * Defines a criteria expression for use with NOT database operator.
 */
public class NotExpression implements CriterionIf {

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

	/** the expression for the criterion */
	protected CriterionIf expression;
	
	/**
	 * Constructs a criteria object.
	 */
	public NotExpression() {
	}

	/**
	 * Constructs a criteria object.
	 * 
	 * @param criterion the CriterionIf
	 */
	public NotExpression(CriterionIf criterion) {
		// The expression is required before appendSql. The no-argument constructor leaves it null.
		this.expression = criterion;
	}

	/**
	 * Returns the CriterionIf for this criterion.
	 * 
	 * @return CriterionIf expression
	 */
	public CriterionIf getExpression() {
		return expression;
	}

	/**
	 * Sets the expression for this criterion.
	 * 
	 * @param expression the CriterionIf expression to set
	 */
	public void setExpression(CriterionIf expression) {
		this.expression = expression;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf#appendSql(java.lang.StringBuffer, com.ibm.dnf.efa.common.dao.sql.Criteria, java.util.List)
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params) {
		// The parentheses make NOT cover the whole expression. Wrapping an OR composition gives
		// NOT ((a OR b)), because the composition keeps its own parentheses.
		buffer.append("NOT (");
		// Parameters of the wrapped expression go to the shared list unchanged.
		expression.appendSql(buffer, criteria, params);
		buffer.append(')');
	}
}
