package com.ibm.dnp.refdata;

/**
 * This interface defines all methods to access the columns of one row of the 
 * table DNI_CURRENCY_INFO (=currency information) of the reference data
 *
 */
public interface Currency {
	
	/**
	 * The shown service reads only code and fractional digit into a map and builds no Currency
	 * objects.
	 */
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";

	public String getCurCode();
	
	public String getCurName();
	
	/**
	 * Digits after the decimal point; 2 means an amount such as 10.25 carries two places.
	 */
	public int getFracDigit();
	
	/**
	 * indicates this currency definition is ignored (or deleted) in the set used by the tool
	 */
	public boolean isToIgnore();

}
