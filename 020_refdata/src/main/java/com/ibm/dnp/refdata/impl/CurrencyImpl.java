/*
 * Holds one currency row: a code, a name, the number of fractional digits and an ignore flag. All
 * four are set only in the constructor and returned as stored, and no range check is made on the
 * digit count.
 */
package com.ibm.dnp.refdata.impl;

import com.ibm.dnp.refdata.Currency;

public class CurrencyImpl implements Currency {
	
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";

	private String curCode;
	private String curName;
	private int fracDigit;
	private boolean toIgnore;

	public CurrencyImpl(String curCode, String curName, int fracDigit, boolean toIgnore) {
		super();
		this.curCode = curCode;
		this.curName = curName;
		// Stored as given, so a negative or very large digit count passes through unchanged to
		// getFracDigit.
		this.fracDigit = fracDigit;
		this.toIgnore = toIgnore;
	}
	
	public String getCurCode() {
		return curCode;
	}

	public String getCurName() {
		return curName;
	}

	public int getFracDigit() {
		return fracDigit;
	}
	
	public boolean isToIgnore() {
		return toIgnore;
	}

}
