package com.ibm.dnp.refdata;

import com.ibm.dnp.refdata.impl.RefDataException;
import com.ibm.dnp.util.services.PermanentService;

import java.util.Collection;

import javax.sql.DataSource;

/**
 * 
 * This interface contains methods to access the country information of the 
 * reference data.
 *
 */
public interface CTService extends PermanentService {
	
	/**
	 * The shown implementation returns null for a null schema and an empty collection when no rows
	 * match. It reads only rows flagged IGNORE_FOR_QUERY = 'N', skips null codes and keeps
	 * duplicates.
	 */
	public final static String COPYRIGHT = 
		"\n Licensed materials - Property of Example Vendor\n" +
		"\n 5655-FIN\n 5724-D96\n" +
		"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
		"\n US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Vendor.\n";
    /**
     * 
     * @param ds
     * @param schema
     * @return a collection of country codes
     * @throws RefDataException
     */
    Collection<String> getCountryAsString(DataSource ds, String schema) throws RefDataException;

}
