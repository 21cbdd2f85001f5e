/*
 * Holds only a database table name given to the constructor; no SQL is built or run here.
 */
package com.ibm.dnf.eias.db;

public class EiasDBSnFSessionTable
{
	static final String copyright =
		"\n" + //
			"(c) Copyright Acme Vendor 2002, 2005.\n";

	/**
	 * Public and not final, so callers can reassign it.
	 */
	public String dbTableName;

	/**
	 * 
	 * @param dbTableName
	 */
	public EiasDBSnFSessionTable (String  dbTableName)
	{
		this.dbTableName = dbTableName;
	}


}  //  class EiasDBSnFSessionTable
