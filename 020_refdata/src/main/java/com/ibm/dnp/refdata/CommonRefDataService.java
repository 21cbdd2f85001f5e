/*
 * Combines the bank, country and currency lookup contracts into one service type, so a single
 * implementation answers all three kinds of reference data query.
 */
package com.ibm.dnp.refdata;

public interface CommonRefDataService extends BIService, CTService, CUService {

	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";
	
}
