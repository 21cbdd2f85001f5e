package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.List;

/**
 * CriterionIf defines the interface for criterion.
 */
public interface CriterionIf {

	/**
	 * Implementations write their SQL in order and add one value to params per ? marker they
	 * write, in the same order, because parameters are bound by position.
	 */
	public static final String copyright = "\n" + //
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

	/**
	 * Appends the SQL for this criterion to the SQL SELECT statement buffer.
	 * 
	 * @param buffer the StringBuffer for the SQL statement.
	 * @param criteria the Criteria object containing table alias information
	 * @param params List of parameters for the SQL statement
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params);
}
