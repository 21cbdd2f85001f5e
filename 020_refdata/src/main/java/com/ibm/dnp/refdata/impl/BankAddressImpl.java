/*
 * Holds one bank-information row as eleven strings that are set once in a constructor and returned
 * unchanged by the getters, with no setters and no validation. The full constructor fills every
 * field. The shorter one fills only code, branch, name, location, country and branch information,
 * and sets the zip code and the four address lines to null, so callers of those getters must
 * handle null. The query helpers of the reference-data service build instances with the full
 * constructor.
 */
package com.ibm.dnp.refdata.impl;

import com.ibm.dnp.refdata.BankAddress;

public class BankAddressImpl implements BankAddress {
	
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";
	
	
	/**
	 * Fields mirror the columns of a bank information row; any of them may be null, because both
	 * constructors store whatever they receive, nulls included.
	 */
	private String    bic;
	private String    branch;
	private String    physical_Address1;
	private String    physical_Address2;
	private String    physical_Address3;
	private String    physical_Address4;
	
	private String    institution_name;
    private String    location;
    private String    country;
    private String    zipCode;
	private String    branchInformation;
	

    /***************************************************************************************************
     * 
     * @param bic
     * @param branch
     * @param institution_name
     * @param location
     * @param country
     * @param zipCode
     * @param physical_Address1
     * @param physical_Address2
     * @param physical_Address3
     * @param physical_Address4
     * @param branchInformation
     */
    public BankAddressImpl (
    		String bic,
			String branch,
			String institution_name,
			String location,
			String country,
			String zipCode,
			String physical_Address1,
			String physical_Address2,
			String physical_Address3,
			String physical_Address4,
			String branchInformation) 
    {
    	// The parameter order differs from the field order: zip code comes right after country and
    	// the four address lines come before branch information, so passing values positionally in
    	// field order would swap them.
    	this.bic = bic;
    	this.branch = branch;
    	this.institution_name = institution_name;
    	this.location = location;
    	this.country = country;
    	this.zipCode = zipCode;
    	this.branchInformation = branchInformation;
    	
    	this.physical_Address1 = physical_Address1;
    	this.physical_Address2 = physical_Address2;
    	this.physical_Address3 = physical_Address3;
    	this.physical_Address4 = physical_Address4;
    }
    

    /***************************************************************************************************
     * 
     * @param bic
     * @param branch
     * @param institution_name
     * @param location
     * @param country
     * @param branchInformation
     */
    public BankAddressImpl(
			String bic,
			String branch,
			String institution_name,
			String location,
			String country,
			String branchInformation) 
    {
    	// This short form is for rows known only by code, branch, name, location and country; the
    	// remaining fields are set explicitly to null below, so the address getters return null
    	// for such instances.
    	this.bic = bic;
    	this.branch = branch;
    	this.institution_name = institution_name;
    	this.location = location;
    	this.country = country;
    	this.branchInformation = branchInformation;
    	
    	this.zipCode = null;

    	this.physical_Address1 = null;
    	this.physical_Address2 = null;
    	this.physical_Address3 = null;
    	this.physical_Address4 = null;
	}


	public String getBic() {
		return bic;
	}


	public String getBranch() {
		return branch;
	}


	public String getCountry() {
		return country;
	}


	public String getInstitution_name() {
		return institution_name;
	}


	public String getLocation() {
		return location;
	}


	public String getPhysical_Address1() {
		return physical_Address1;
	}


	public String getPhysical_Address2() {
		return physical_Address2;
	}


	public String getPhysical_Address3() {
		return physical_Address3;
	}


	public String getPhysical_Address4() {
		return physical_Address4;
	}


	public String getZipCode() {
		return zipCode;
	}


	public String getBranchInformation() {
		return branchInformation;
	}

}
