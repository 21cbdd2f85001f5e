package com.ibm.dni.api.datatypes;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;

import java.util.Calendar;

/**
 * FormalParameter/return that contains a Date.
 * The date value is represented as yyyy-mm-dd.
 */
public class DniDate extends DniPrimitiveDatatype {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";

	/**
	 * The dtv (data type value) of a DniDate.
	 */
	public static final String dtv = "date";
	
	/**
	 * Creates a Date from a String.
	 * @param val the date in the form yyyy-mm-dd.
	 * @throws DniException Exception if the date is malformed.
	 */
	public DniDate(String val) throws DniException {
		// A value with no '-' at all is rejected with code 1 before any number is parsed. A
		// leading '-', as in a negative year, makes the year text empty, so parsing fails with
		// code 1 too.
		int ymPos = val.indexOf('-');
		if (ymPos == -1) {
			throw new DniException(DniException.WRONG_DATE_FORMAT, val);
		}
		// The second '-' is searched for only after the first one, and everything after it becomes
		// the day. So "2005-01-02-03" fails, because "02-03" is not a number.
		int mdPos = val.indexOf('-', ymPos + 1);
		if (mdPos == -1) {
			throw new DniException(DniException.WRONG_DATE_FORMAT, val);
		}
		
		// There is no range check, so "2005-13-40" is accepted as month 13, day 40. A null val
		// fails in indexOf with a NullPointerException, not a DniException.
		try {
			year 	= Integer.parseInt(val.substring(0, ymPos));
			month 	= Integer.parseInt(val.substring(ymPos + 1, mdPos));
			day		= Integer.parseInt(val.substring(mdPos + 1));
		} catch (NumberFormatException e) {
			// Every kind of parse failure gives the same code 1 as a missing separator.
			throw new DniException(DniException.WRONG_DATE_FORMAT, val);
		}
	}
	
	/**
	 * Creates a Date from year,month, date, no range-checking is performed on arguments.  
	 * The month is in the rage 1-12.  The day value is in the range 1-31
	 * depending on the number of days in the month.
	 * 
	 * @param _year year value.
	 * @param _month month value.
	 * @param _day day value.
	 */
	public DniDate(int _year, int _month, int _day) {
		year 	= _year;
		month	= _month;
		day		= _day;		
	}	

	/**
	 * Returns the datatype type ("dnidt").
	 * @return "dnidt".
	 */
	public String getDatatypeType() { return "dnidt"; }
	
	/**
	 * Returns the datatype value ("date").
	 * @return "date".
	 */
	public String getDatatypeValue() { return dtv; }
	
	/**
	 * Returns a String representation of the DniDate.
	 * @return yyyy-mm-dd
	 */
	public String getDatarepresentation() {
		StringBuffer s = new StringBuffer();
		// The widths 4, 2 and 2 give the documented yyyy-mm-dd layout.
		DniUtilities.appendWithLeadingZero(s, year, 4);
		s.append('-');
		DniUtilities.appendWithLeadingZero(s, month, 2);
		s.append('-');		
		DniUtilities.appendWithLeadingZero(s, day, 2);
		return s.toString();
	}
	
	/**
	 * Returns a String representation of the DniDate.
	 * @return yyyy-mm-dd
	 */
	public String toString() {
		return getDatarepresentation();	
	}
	
	/**
	 * Returns a native Java type representation for this object.
	 */
	public Object getNativeObject() {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time of day, so the Date falls at local midnight. Calendar
		// months are zero-based, hence month - 1. A lenient Calendar rolls month 13 into January
		// of the next year.
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTime();
	}	
	
	/**
	 * Compares the specified object with this DniDate for equality.
	 * @param o object to be compared for equality with the DniDate.
	 * @return true if the specified object is equal to this DniDate.
	 */
	public boolean equals(Object o){
		// instanceof is also false for null, so a null argument returns false.
		if(! (o instanceof DniDate)) {
			return false;
		}
		if(year == ((DniDate)o).year 	&&
		   month == ((DniDate)o).month 	&&
		   day   == ((DniDate)o).day) {
			   	return true;
		}
		return false;
	}
	
	/**
	 * The year value of the DniDate.
	 */
	int year;	
	
	/**
	 *  The month value of the DniDate.
	 */
	int month;
	
	/**
	 *  The day value of the DniDate.
	 */
	int day;		 
}
