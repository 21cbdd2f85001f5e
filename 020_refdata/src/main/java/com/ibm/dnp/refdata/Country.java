package com.ibm.dnp.refdata;

/**
 * This interface defines all methods to access the columns of one row of the 
 * table DNI_COUNTRY_INFO (=country information) of the reference data
 *
 */
public interface Country {

	/**
	 * The shown service reads only country codes and drops ignored rows in SQL; it builds no
	 * Country objects.
	 */
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";

	/**
	 * Whatever code the caller passed to the constructor, null included.
	 */
	public String getCtCode();
	
	public String getCtName();
	
	/**
	 * indicates this country definition is ignored (or deleted) in the set used by the tool
	 */
	public boolean isToIgnore();

}
