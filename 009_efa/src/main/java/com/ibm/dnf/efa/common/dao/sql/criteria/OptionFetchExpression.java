/*
 * Builds a row-limit clause for a SELECT from a row count; the inherited appendSql copies the
 * finished string into the buffer as-is and adds no bind parameters.
 */
package com.ibm.dnf.efa.common.dao.sql.criteria;

/**
 * OptionFetchExpression provides values for use with SELECT statements.
 */
public class OptionFetchExpression extends OptionExpression {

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

	public OptionFetchExpression(int rows) {
		// The count is concatenated into the SQL text rather than bound as a parameter, so rows =
		// 10 yields FETCH FIRST 10 ROWS ONLY; the value is not range-checked.
		super("FETCH FIRST " + rows + " ROWS ONLY");
	}
}
