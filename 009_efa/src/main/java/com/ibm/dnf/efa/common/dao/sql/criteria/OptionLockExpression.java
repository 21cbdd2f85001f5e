package com.ibm.dnf.efa.common.dao.sql.criteria;

/**
 * OptionLockExpression provides values for use with SELECT statements.
 */
public class OptionLockExpression extends OptionExpression {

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

	// DB2 read stability isolation, keeping update locks on the selected rows
	public OptionLockExpression() {
		// This is fixed text, added with no parameters, so every instance renders the same clause
		// and holds no other state.
		super("WITH RS USE AND KEEP UPDATE LOCKS");
	}
}
