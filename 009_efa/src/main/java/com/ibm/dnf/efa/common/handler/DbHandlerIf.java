package com.ibm.dnf.efa.common.handler;

import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Wraps JDBC access. Pick the data source with setDbName, then put statement work between
 * beginTransaction and commitTransaction or rollbackTransaction.
 */
public interface DbHandlerIf {

    static final String     copyright = "\n" +
                                        "/*\n" +
                                        " * Licensed materials - Property of Acme\n" +
                                        " *\n" +
                                        " * 5655-FIN\n" +
                                        " * 5724-D96\n" +
                                        " *\n" +
                                        " * (C) Copyright Acme Ltd. 2002, 2011\n" +
                                        " *\n" +
                                        " * US Government Users Restricted Rights - Use, duplication\n" +
                                        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                        " * with Acme Ltd.\n" +
                                        " */\n";

	/** Settter will configure Handler to use a Specific Data Source */
	public void setDbName(String dbName);
	
	/** Method to begin a new JDBC Transaction */
	public void beginTransaction();

	/** Method to commit the current JDBC Transaction */
	public void commitTransaction();
	
	/**
	 * Discards the work done since beginTransaction. Call it in place of commitTransaction for the
	 * same transaction.
	 */
	public void rollbackTransaction();
	
	/** Method to create a statement */
	public Statement createStatement();

	/** Method to prepare an JDBC statement */
	public PreparedStatement prepareStatement(String aSqlStmt);

	/** Method to prepare an JDBC statement */
	public PreparedStatement prepareStatement(String aSqlStmt, String aDbName);
}
