package com.ibm.dnp.refdata;

/**
 * This interface defines all methods to access the columns of one row of the 
 * table DNI_BIC_INFO (=bank information) of the reference data
 * 
 * 
 */
public interface BankAddress {

	/**
	 * In the shown service, country is filled from the CTY_NAME column, so it holds a country name
	 * rather than a code.
	 */
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";


	/**
	 * 
	 * @return bic code of a bank
	 */
	public String getBic();
	
	/**
	 * 
	 * @return branch code of a bank
	 */
	public String getBranch();
	
	/**
	 * 
	 * @return country of a bank
	 */
	public String getCountry();
	
	/**
	 * 
	 * @return name of a bank
	 */
	public String getInstitution_name();
	
	/**
	 * 
	 * @return location information
	 */
	public String getLocation();
	
	/**
	 * 
	 * @return first part of physical address of a bank
	 */
	public String getPhysical_Address1();
	
	/**
	 * 
	 * @return second part of physical address of a bank
	 */
	public String getPhysical_Address2();
	
	/**
	 * 
	 * @return third part of physical address of a bank
	 */
	public String getPhysical_Address3();
	
	/**
	 * 
	 * @return forth part of physical address of a bank
	 */
	public String getPhysical_Address4();
	
	/**
	 * Null when the object comes from the six-argument BankAddressImpl constructor, which sets no
	 * zip code.
	 */
	public String getZipCode();
	
	/**
	 * Filled from the BRANCH_INFORMATION column by the shown service.
	 */
	public String getBranchInformation();
}
