package com.ibm.dni.api.datatypes;

import com.ibm.dni.api.DniException;

/**
 * FormalParameter/return that contains an Int.
 */
public class DniInt extends DniPrimitiveDatatype {	
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";

	/**
	 * The dtv (data type value) of a DniInt.
	 */
	public static final String dtv = "int";
	
	/**
	 * Creates a DniInt from a String value.
	 * @param strVal decimal value in the range of a long.
	 * @throws DniException if the value cannot be parsed.
	 */
	public DniInt(String strVal) throws DniException {
		try {
			// The value is parsed as a long, so "9223372036854775807" fits but one more fails.
			// Whitespace, a decimal point or a null string also fail.
			val = Long.parseLong(strVal);
		} catch (NumberFormatException nfe3) {
			// Code 4 marks a bad integer, apart from code 1 used for a malformed DniDate.
			throw new DniException(DniException.WRONG_NUMBER_FORMAT, strVal);
		}
	}
	
	/**
	 * Returns the datatype type ("dt").
	 * @return "dt".
	 */
	public String getDatatypeType() { return "dt"; }
	
	/**
	 * Returns the datatype value ("int").
	 * @return "int".
	 */
	public String getDatatypeValue() { return dtv; }
	
	/**
	 * Returns a String representation of the DniInt.
	 * @return String representation of the DniInt which is the decimal value.
	 */
	public String getDatarepresentation() {		
		return Long.toString(val);
	}
	
	/**
	 * Returns a String representation of the DniInt.
	 * @return String representation of the DniInt.
	 */
	public String toString() {		
		return getDatarepresentation();
	}	
	
	/**
	 * Compares the specified object with this DniInt for equality.
	 * @param o object to be compared for equality with the DniInt.
	 * @return true if the specified object is equal to this DniInt.
	 */
	public boolean equals(Object o){
		if(!(o instanceof DniInt))
			return false;
		if(val == ((DniInt)o).val) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Returns a native Java type representation for this object.
	 */	
	public Object getNativeObject() {
		// Boxed as a Long, as the parent class describes. Each call creates a new object.
		return new Long(val);
	}

	
	/**
	 * The value of the DniInt.
	 */
	long val;
	
}
