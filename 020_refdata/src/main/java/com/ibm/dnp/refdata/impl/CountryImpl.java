/*
 * Holds one country row, consisting of a code, a name and an ignore flag. All three are set only
 * in the constructor and returned by the getters exactly as stored.
 */
package com.ibm.dnp.refdata.impl;

import com.ibm.dnp.refdata.Country;

public class CountryImpl implements Country {
	
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";
	
	private String ctCode;
	private String ctName;
	/**
	 * True marks the entry as excluded from use; this class only stores the flag and does no
	 * filtering on it.
	 */
	private boolean toIgnore;

	public CountryImpl(String ctCode, String ctName, boolean toIgnore) {
		super();
		this.ctCode = ctCode;
		this.ctName = ctName;
		this.toIgnore = toIgnore;
	}
	
	public String getCtCode() {
		return ctCode;
	}

	public String getCtName() {
		return ctName;
	}

	@Override
	public boolean isToIgnore() {
		return toIgnore;
	}

}
