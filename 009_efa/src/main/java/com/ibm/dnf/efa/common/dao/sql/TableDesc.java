package com.ibm.dnf.efa.common.dao.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * TableDesc defines a database table.
 */
public class TableDesc implements Cloneable {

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

	/** the database schema containing the table; may be null */
	protected String schema;
	/** the name of the table */
	protected String table;
	/** the alias to use for the table */
	protected String alias;
	
	/** the single column primary key */
	protected String pkColumn;
	/** whether or not the primary key is auto-generated */
	protected boolean pkGenerated = true;

	/** the list of columns */
	protected List<String> columns = new ArrayList<String>();
	
	/** whether or not to add all columns to retrieve list */
	protected boolean addColumns = false;
	
	/**
	 * Constructs a TableDesc object.
	 */
	public TableDesc() {
	}

	/**
	 * Constructs a TableDesc object with the specified schema and table name.
	 * 
	 * @param schema the database schema containing the table
	 * @param table the name of the table
	 */
	public TableDesc(String schema, String table) {
		// Neither argument is checked. Schema may be null, and the primary key column and the
		// alias stay unset until their setters run.
		this.schema = schema;
		this.table = table;
	}

	/**
	 * Adds a column to the columns list.
	 * 
	 * @param column the column name
	 */
	public void addColumn(String column) {
		// Columns are appended in call order with no duplicate check, so adding the same name
		// twice lists it twice.
		columns.add(column);
	}
	
	/**
	 * Returns the columns list.
	 * 
	 * @return List of column names
	 */
	public List<String> getColumns() {
		// This is the live list, not a copy, so changes made through it alter this description.
		return columns;
	}

	/**
	 * Sets the columns list.
	 * 
	 * @param columns the columns list to set
	 */
	public void setColumns(List<String> columns) {
		// The given list is kept by reference, so later changes by the caller show up here. A
		// clone still gets its own list.
		this.columns = columns;
	}

	/**
	 * Returns the primary key column name.
	 * 
	 * @return String primary key column name or null if no primary key is specified
	 */
	public String getPkColumn() {
		return pkColumn;
	}

	/**
	 * Sets the primary key column name.
	 * 
	 * @param pkColumn the primary key column name to set
	 */
	public void setPkColumn(String pkColumn) {
		this.pkColumn = pkColumn;
	}

	/**
	 * Returns whether or not the primary key is auto-generated.
	 * 
	 * @return boolean true if primary key column is auto-generated
	 */
	public boolean isPkGenerated() {
		return pkGenerated;
	}

	/**
	 * Sets whether or not the primary key is auto-generated.
	 * 
	 * @param pkGenerated the primary key is auto-generated to set
	 */
	public void setPkGenerated(boolean pkGenerated) {
		this.pkGenerated = pkGenerated;
	}

	/**
	 * Returns the schema name.
	 * 
	 * @return String schema name
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Sets the schema name.
	 * 
	 * @param schema the schema name to set
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * Returns the table name.
	 * 
	 * @return String table name or null if table has not been set
	 */
	public String getTable() {
		return table;
	}

	/**
	 * Sets the table name.
	 * 
	 * @param table the table name to set
	 */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * Returns the table alias.
	 * 
	 * @return String table alias or the table name if table alias has not been set
	 */
	public String getAlias() {
		// With no alias set, the table name serves as the alias. For example, table ORDERS with no
		// alias returns ORDERS.
		if (alias != null) {
			return alias;
		}
		
		return table;
	}

	/**
	 * Sets the table alias.
	 * 
	 * @param alias the table alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public boolean isAddColumns() {
		return this.addColumns;
	}
	
	public void setAddColumns(boolean addColumns) {
		this.addColumns = addColumns;
	}
	
	/**
	 * Returns a clone of this object.
	 * 
	 * @return Object cloned object
	 */
	public Object clone() {
		TableDesc table = null;
		
		try {
			// super.clone copies every field, so the copy shares the name strings and, without the
			// next line, would also share the columns list.
			table = (TableDesc)super.clone();
			// A fresh list keeps addColumn on the copy from changing the original's columns.
			table.columns = new ArrayList<String>(this.columns);
		}
		catch (CloneNotSupportedException e) {
		}
		
		return table;
	}
}
