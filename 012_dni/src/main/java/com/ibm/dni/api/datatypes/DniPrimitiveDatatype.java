package com.ibm.dni.api.datatypes;

import com.ibm.dni.api.DniException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * DniPrimitiveDatatype is the abstract parent class for all 
 * supported primitive Datatypes
 * that are defined to the class library
 */
public abstract class DniPrimitiveDatatype {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";

	/**
	 * The dt data type
	 */
	public static final String DT = "dt";
	
	/**
	 * The dnidt data type.
	 */
	public static final String DNIDT = "dnidt";

	/**
	 * Return the DataType
	 * Implemented by descendents.
	 */
	public abstract String getDatatypeType();
	
	/**
	 * Return the DataType
	 * Implemented by descendents.
	 */
	public abstract String getDatatypeValue();
	
	/**
	 * Get full String representation of DataType
	 * Implemented by descendents.
	 */
	public abstract String getDatarepresentation();
	
	/**
	 * Returns this object as a native Java object.  For
	 * example, DniInt returns a Long.
	 * Implemented by descendents.
	 */	
	public abstract Object getNativeObject();
	
	/**
	 * Get full String representation of DataType but localized
	 * to a specific language.
	 * @param loc Locale to use when displaying datatype
	 * @return String representation of datatype
	 * @throws DniException Exception
	 */
	public String getLocalizedRepresentation(Locale loc) throws DniException {
		
		String rep;
		Object objs[] = new Object[1];
		String tmp;
		MessageFormat msgfmt;
		ResourceBundle bundle = null;
		
		// The subclass decides the argument type, for example a Date for DniDate and a Long for
		// DniInt.
		objs[0] = getNativeObject();
		
		try {
			// A missing bundle for this base name and locale becomes a DniException with code -1.
			bundle = ResourceBundle.getBundle
					("com.ibm.dni.api.datatypes.Localization",
					  loc);
		} catch (MissingResourceException mre) {
			throw new DniException(DniException.INTERNAL_ERROR, "missing resource"); //$NON-NLS-1$
		}			

		// The pattern key is the subclass's datatype value, such as "int" or "date". A missing key
		// throws MissingResourceException, which this method does not catch.
		tmp = bundle.getString(getDatatypeValue());
		msgfmt = new MessageFormat(tmp);
		msgfmt.setLocale(loc);
		// The native object fills argument 0 of the localized pattern.
		rep = msgfmt.format(objs);

		return rep;
	}
	
}
