/*
 * Supplies a fixed isolation clause as an option expression; the inherited appendSql writes the
 * stored string into the statement buffer unchanged, ignoring the criteria and adding no
 * parameters.
 */
package com.ibm.dnf.efa.common.dao.sql.criteria;

/**
 * OptionNoLockExpression provides values for use with SELECT statements.
 */
public class OptionNoLockExpression extends OptionExpression {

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

	// DB2 uncommitted read isolation
	public OptionNoLockExpression() {
		// Every instance holds the same text, and appendSql emits it with no leading space, so the
		// caller must append any separator before it.
		super("WITH UR");
	}
}
