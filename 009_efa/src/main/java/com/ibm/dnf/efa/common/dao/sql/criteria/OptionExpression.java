package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * OptionExpression provides an abstract class for generic option expressions.
 */
public abstract class OptionExpression implements CriterionIf {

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

	/** the option string */
	protected String option;
	
	/**
	 * Constructs an OptionExpression object with the specified option string.
	 * 
	 * @param option the option string
	 */
	protected OptionExpression(String option) {
		// The protected constructor leaves the text to subclasses. It is fixed once set, since
		// there is no setter.
		this.option = option;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf#appendSql(java.lang.StringBuffer, com.ibm.dnf.efa.common.dao.sql.Criteria, java.util.List)
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params) {
		// The option is written verbatim, with no leading space and no parameters, so the caller
		// must separate it from the preceding SQL.
		buffer.append(option);
	}
}
