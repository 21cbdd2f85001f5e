package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * Defines an EXISTS SQL expression.
 */
public class ExistsExpression implements CriterionIf {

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

	/** the subselect expression */
	protected SubselectExpression subselect;
	
	/**
	 * Constructs an ExistsExpression object.
	 */
	public ExistsExpression() {
	}

	/**
	 * Constructs an ExistsExpression with the specified subselect expression.
	 * 
	 * @param subselect the subselect expression
	 */
	public ExistsExpression(SubselectExpression subselect) {
		// The subselect is required before appendSql. The no-argument constructor leaves it null
		// until setSubselect is called.
		this.subselect = subselect;
	}

	/**
	 * Returns the subselect expression.
	 * 
	 * @return SubselectExpression subselect value
	 */
	public SubselectExpression getSubselect() {
		return subselect;
	}

	/**
	 * Set the subselect expression.
	 * 
	 * @param subselect the subselect expression to set
	 */
	public void setSubselect(SubselectExpression subselect) {
		this.subselect = subselect;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf#appendSql(java.lang.StringBuffer, com.ibm.dnf.efa.common.dao.sql.Criteria, java.util.List)
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params) {
		buffer.append("EXISTS (");
		// The subselect writes into the same buffer and parameter list here, so its parameters
		// follow any already added, in the order their markers appear.
		subselect.appendSql(buffer, criteria, params);
		buffer.append(')');
	}
}
