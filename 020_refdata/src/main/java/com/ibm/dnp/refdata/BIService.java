package com.ibm.dnp.refdata;

import com.ibm.dnp.refdata.impl.RefDataException;
import com.ibm.dnp.util.services.PermanentService;

import java.util.Collection;

import javax.sql.DataSource;

/**
 *
 * This interface contains method signatures of methods which provide access to the 
 * banks information of the reference data.
 * 
 */
public interface BIService extends PermanentService {
	
	/**
	 * Every lookup takes the data source and schema on each call. In the shown implementation a
	 * null schema returns null. When nothing matches, the single lookup returns null and the list
	 * lookups return an empty collection. Prefix arguments match leading characters, and rows
	 * whose activation date lies in the future are left out.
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
	 * @param bic
	 * @param branch
	 * @param ds
	 * @param schema
	 * @return a bank address for a given branch code and bic code
	 * @throws RefDataException
	 */
    BankAddress getBankAddressBB(String bic, String branch, DataSource ds, String schema) throws RefDataException;
    
    
	/**
	 * 
	 * @param bicPrefix
	 * @param ds
	 * @param schema
	 * @return a collection of bank addresses, where the collection contains
	 * 		   all bank addresses from the bank information table having a 
	 * 		   bic prefixed by the given prefix 
	 * @throws RefDataException
	 */
    Collection<BankAddress> getBankAddressListBp(String bicPrefix, DataSource ds, String schema) throws RefDataException;
    
    
    /**
     * 
     * @param bic
     * @param branchPrefix
     * @param ds
     * @param schema
     * @throws RefDataException
     */
    Collection<BankAddress> getBankAddressListBBp(String bic, String branchPrefix, DataSource ds, String schema) throws RefDataException;
    
    
    /**
     * 
     * @param bicPrefix
     * @param branch
     * @param ds
     * @param schema
     * @throws RefDataException
     */
    Collection<BankAddress> getBankAddressListBpB(String bicPrefix, String branch, DataSource ds, String schema) throws RefDataException;

}
