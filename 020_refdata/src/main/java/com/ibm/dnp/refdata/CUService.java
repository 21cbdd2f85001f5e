package com.ibm.dnp.refdata;

import com.ibm.dnp.refdata.impl.RefDataException;
import com.ibm.dnp.util.services.PermanentService;

import java.util.Map;

import javax.sql.DataSource;

/**
 * 
 * This interface contains method signatures to obtain the currency information of the 
 * reference data.
 * 
 */
public interface CUService extends PermanentService {
	
	/**
	 * The shown implementation returns null for a null schema. Codes are map keys, so a repeated
	 * code keeps the last row read, and a NULL fractional digit reads as 0.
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
     * @return a map of currency codes to their fractional digits
     * @throws RefDataException
     */
    Map<String, Integer> getCurrencyFractions(DataSource ds, String schema) throws RefDataException;

}
