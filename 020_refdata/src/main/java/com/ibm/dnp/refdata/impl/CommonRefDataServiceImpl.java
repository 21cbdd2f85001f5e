/*
 * Reads bank, country and currency reference data over JDBC from three tables in a schema the
 * caller names. Each public method returns null when the schema name is null. Otherwise it builds
 * a SELECT that keeps only rows with IGNORE_FOR_QUERY = 'N' and passes it, with any bind values,
 * to a private helper. That helper opens a connection from the given DataSource, runs the query,
 * maps the rows and closes the statement and connection. The bank helpers also drop rows whose
 * ACTIVATION_DATE lies after the current time, while the country and currency methods store the
 * schema name in the instance field.
 */
package com.ibm.dnp.refdata.impl;

import com.ibm.dnp.refdata.BankAddress;
import com.ibm.dnp.refdata.CommonRefDataService;
import com.ibm.dnp.util.services.AbstractPermService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/* *******************************************************************
 * Functions for accessing SWIFT reference data.
 *
 * THIS CODE REQUIRES THAT THE REFERENCE DATA IS IN THE 
 * FOLLOWING TABLES OF THE GIVEN SCHEMA: DNI_CURRENCY_INFO,
 * DNI_BIC_INFO, and DNI_COUNTRY_INFO
 * *******************************************************************
 */

public class CommonRefDataServiceImpl extends AbstractPermService implements CommonRefDataService { 

	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";

// constants
	public static final String TABLENAME_CU = "DNI_CURRENCY_INFO";
	public static final String TABLENAME_CT = "DNI_COUNTRY_INFO";
	/**
	 * Table names follow the schema name and a dot in every query, so with schema REF the bank
	 * lookups read REF.DNI_BIC_INFO.
	 */
	public static final String TABLENAME_BI = "DNI_BIC_INFO";

// variables 
	private String schema;

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
	// get bank address using bic code and branch code as search criteria.
	public BankAddress getBankAddressBB(String uBICcode, String uBranchCode, DataSource ds, String schName) throws RefDataException {

		// Stays null when schName is null, so callers get null rather than an exception for a
		// missing schema; it is also null when no active row matches.
		BankAddress bankAdr = null;
		if (schName != null) {
			// The schema name is concatenated into the SQL text, while the BIC and branch codes
			// are bound as the first and second parameters in that order.
			String query = "SELECT UNIQUE_BIC_CODE, UNIQUE_BRANCH_CODE, INSTITUTION_NAME, LOCATION, CTY_NAME, ZIP_CODE, " +
		                   "PHYSICAL_ADDRESS_1, PHYSICAL_ADDRESS_2, PHYSICAL_ADDRESS_3, PHYSICAL_ADDRESS_4, BRANCH_INFORMATION, " +
					       "ACTIVATION_DATE FROM " + schName + "." + TABLENAME_BI+ " WHERE UNIQUE_BIC_CODE = ?" +
		                   " AND UNIQUE_BRANCH_CODE = ?" + " AND IGNORE_FOR_QUERY = 'N'";
			bankAdr = queryDBForBankAdr(ds, query, uBICcode, uBranchCode);
		}

		return bankAdr;

	}
	
	// read a bank address from the BIC table based on a query with bic code and branch code
	private BankAddress queryDBForBankAdr(DataSource ds, String inQuery, String... params) throws RefDataException {
		
		 Connection conn = null;
		 PreparedStatement stmt = null;
		 BankAddressImpl bankAdr= null;

		 Date activationDate = null;      
	     // Captured once before the query runs; the row's ACTIVATION_DATE is compared with this
	     // moment.
	     Date today = new Date();
		 
	       try {
	           conn = ds.getConnection();
          
              stmt = conn.prepareStatement(inQuery);
              // Binds the varargs in order to placeholders 1 to n; JDBC parameter indexes start at
              // 1, hence i + 1, and the count must match the question marks in the query.
              for (int i = 0; i < params.length; i++) {
                  stmt.setString(i + 1, params[i]);
              }
              ResultSet rs = stmt.executeQuery();

              // Only the first row the query returns is examined; if that row is not yet active
              // the method returns null even when further rows exist.
              if (rs.next()) 
              {
                  activationDate = rs.getDate("ACTIVATION_DATE");
            	  // A row counts as active when it has no activation date or that date is not
            	  // after now. Example: a row whose date is stored as today is kept, while one
            	  // dated tomorrow is skipped.
            	  if ((activationDate == null) || activationDate.after(today) == false)
            	  {
            		  // if activation date is today or lower and ignore for query is N (this is always true), then it becomes active
                      String uBicCode= rs.getString("UNIQUE_BIC_CODE");
                      String uBranchCode = rs.getString("UNIQUE_BRANCH_CODE");

                	  String instName = rs.getString("INSTITUTION_NAME");
            		  String location = rs.getString("LOCATION");
            		  String ctyName = rs.getString("CTY_NAME");
            		  String zipCode = rs.getString("ZIP_CODE");
                	  String physical_Address1= rs.getString("PHYSICAL_ADDRESS_1");
                	  String physical_Address2 = rs.getString("PHYSICAL_ADDRESS_2");
                	  String physical_Address3= rs.getString("PHYSICAL_ADDRESS_3");
                	  String physical_Address4 = rs.getString("PHYSICAL_ADDRESS_4");
                      String branchInformation = rs.getString("BRANCH_INFORMATION");

                      // Uses the full eleven-argument constructor, so the address lines, zip code
                      // and branch information are all filled from the row.
                      bankAdr = new BankAddressImpl(uBicCode, uBranchCode, instName, location, ctyName, zipCode,
                    		                           physical_Address1, physical_Address2, physical_Address3, physical_Address4,
                    		                           branchInformation);
            	  }
              }
              // Closing here on the normal path and nulling the references keeps the finally block
              // from closing them again; under JDBC, closing the statement also closes its result
              // set.
              stmt.close();
              stmt = null;
              conn.close();
              conn = null;
	        }
	        catch (SQLException e) {
	            // Any SQL failure, including a failed getConnection, becomes the cause of a
	            // RefDataException; the finally block still runs before it propagates.
	            throw new RefDataException(e);
	        }
	        finally
	        {
	        	// The references are still non-null here only when an exception came before the
	        	// normal close; close errors are swallowed so they cannot replace the exception
	        	// already being thrown.
	        	if (stmt != null)
	        	{
	        		try
	        		{
	        			stmt.close();
	        		}
	        		catch(SQLException dummy) 
	        		{
	        		}
	        		finally
	        		{
	        			stmt = null;
	        		}
	        		
	        	}
	        	if (conn != null)
	        	{
	        		try
	        		{
	        			conn.close();
	        		}
	        		catch(SQLException dummy) 
	        		{
	        		}
	        		finally
	        		{
	        			conn = null;
	        		}	        		
	        	}
	        }

		return bankAdr; 
	}

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
	// get all bank addresses from the BIC table with same bic code prefix
	public Collection<BankAddress> getBankAddressListBp(String bicPrefix, DataSource ds, String schName)  throws RefDataException {

		// Null for a null schema name; an empty list when nothing matches.
		ArrayList<BankAddress> bankAdRList = null;
		if (schName != null) {
		    String query= "SELECT UNIQUE_BIC_CODE, UNIQUE_BRANCH_CODE, INSTITUTION_NAME, LOCATION, CTY_NAME, ZIP_CODE, "+
		                  "PHYSICAL_ADDRESS_1, PHYSICAL_ADDRESS_2, PHYSICAL_ADDRESS_3, PHYSICAL_ADDRESS_4, BRANCH_INFORMATION, "+
		                  "ACTIVATION_DATE FROM " + schName + "." + TABLENAME_BI + " WHERE " +
		                  "UNIQUE_BIC_CODE" + " LIKE ?"
		                  + " AND IGNORE_FOR_QUERY = 'N'";
			// Appending % turns the prefix into a LIKE pattern: ABCD becomes ABCD%, matching every
			// BIC that starts with ABCD. Any % or _ inside the prefix also acts as a wildcard, and
			// an empty prefix matches every non-null code.
			bankAdRList = queryDBForBankAdrList(ds, query, bicPrefix + "%");
		}
		return bankAdRList;

	}

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    // get bank addresses from the BIC table based on a query with bic code and branch code prefix
	public Collection<BankAddress> getBankAddressListBBp(String uBICcode, String uBranchCodePrefix, DataSource ds, String schName)
			throws RefDataException {

		ArrayList<BankAddress> bankAdRList = null;
		if (schName != null) {
		     String query = "SELECT UNIQUE_BIC_CODE, UNIQUE_BRANCH_CODE, INSTITUTION_NAME, LOCATION, CTY_NAME, ZIP_CODE, "+
                 "PHYSICAL_ADDRESS_1, PHYSICAL_ADDRESS_2, PHYSICAL_ADDRESS_3, PHYSICAL_ADDRESS_4, BRANCH_INFORMATION, "+
                 "ACTIVATION_DATE FROM " + schName + "." + TABLENAME_BI + " WHERE " +
                 "UNIQUE_BIC_CODE = ? AND" +
		         " UNIQUE_BRANCH_CODE LIKE ?"
                 + " AND IGNORE_FOR_QUERY = 'N'";
		      // Bind order follows the WHERE clause: the exact BIC first, then the branch pattern,
		      // so a branch prefix X is sent as X%.
		      bankAdRList = queryDBForBankAdrList(ds, query, uBICcode, uBranchCodePrefix + "%");
		}
		return bankAdRList;
	}

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
	// get bank addresses from the BIC table based on a query with bic code prefix and branch code
	public Collection<BankAddress> getBankAddressListBpB(String uBICcodePrefix, String uBranchCode, DataSource ds, String schName)
	        throws RefDataException {

		ArrayList<BankAddress> bankAdRList = null;
		if (schName != null) {

		    String query = "SELECT UNIQUE_BIC_CODE, UNIQUE_BRANCH_CODE, INSTITUTION_NAME, LOCATION, CTY_NAME, ZIP_CODE, "+
                           "PHYSICAL_ADDRESS_1, PHYSICAL_ADDRESS_2, PHYSICAL_ADDRESS_3, PHYSICAL_ADDRESS_4, BRANCH_INFORMATION, "+
                           "ACTIVATION_DATE FROM " + schName + "." + TABLENAME_BI + " WHERE " +
		                   "UNIQUE_BRANCH_CODE = ? AND" +
    	                   " UNIQUE_BIC_CODE LIKE ?"
		                   + " AND IGNORE_FOR_QUERY = 'N'";
		   // Here the WHERE clause names the branch first, so the exact branch code is bound
		   // before the BIC pattern; swapping the two arguments would compare the branch column
		   // with the pattern.
		   bankAdRList = queryDBForBankAdrList(ds, query, uBranchCode, uBICcodePrefix + "%");
		}
		
		return bankAdRList;
	}
	
	// read a list of bank addresses from the DNI_BIC_INFO (=bank info) based on a query
	private ArrayList<BankAddress> queryDBForBankAdrList(DataSource ds, String inQuery, String... params) throws RefDataException {
	
			// Created before the query runs, so an empty result yields an empty list rather than
			// null.
			ArrayList<BankAddress> bankAdRList = new ArrayList<BankAddress>(); 
			Connection conn = null;
			PreparedStatement stmt = null;
			BankAddress bankAdr= null;

		    String uBicCode = "";
            String uBranchCode = "";
            String instName = "";
  		    String location = "";
  		    String ctyName = "";
            String zipCode = "";
            String physical_Address1= "";
            String physical_Address2 = "";
            String physical_Address3= "";
            String physical_Address4 = "";
            String branchInformation = "";
            Date activationDate = null;      
            Date today = new Date();

			try {
				conn = ds.getConnection();
	          
                stmt = conn.prepareStatement(inQuery);
                for (int i = 0; i < params.length; i++) {
                    stmt.setString(i + 1, params[i]);
                }
	            ResultSet rs = stmt.executeQuery();

	            // Unlike the single-address helper, every row is examined; each active one is
	            // added in result-set order and each future-dated one is skipped.
	            while (rs.next()) {
            	    activationDate = rs.getDate("ACTIVATION_DATE");
            	    if ((activationDate == null) || !activationDate.after(today))
            	    {	            	
		                uBicCode = rs.getString("UNIQUE_BIC_CODE");
		                uBranchCode = rs.getString("UNIQUE_BRANCH_CODE");
	    	        	instName = rs.getString("INSTITUTION_NAME");
		        		location = rs.getString("LOCATION");
		        		ctyName = rs.getString("CTY_NAME");
		        		zipCode = rs.getString("ZIP_CODE");
		        	    physical_Address1= rs.getString("PHYSICAL_ADDRESS_1");
		        	    physical_Address2 = rs.getString("PHYSICAL_ADDRESS_2");
		        	    physical_Address3= rs.getString("PHYSICAL_ADDRESS_3");
		        	    physical_Address4 = rs.getString("PHYSICAL_ADDRESS_4");
                        branchInformation = rs.getString("BRANCH_INFORMATION");
		        	    
		        	    bankAdr = new BankAddressImpl(uBicCode, uBranchCode, instName, location, ctyName, zipCode,
		        	    		                         physical_Address1, physical_Address2, physical_Address3, physical_Address4,
		        	                                       branchInformation);
		        	    bankAdRList.add(bankAdr);
            	    }
	            }
	            // Same normal-path close as in the single-address helper, leaving nothing for the
	            // finally block to do.
	            stmt.close();
	            stmt = null;
	            conn.close();
	            conn = null;
		    }
		    catch (SQLException e) {
        		    throw new RefDataException(e);
		    }
		    finally
		    {
		    	// Cleanup after a failure; close errors are ignored so the RefDataException from
		    	// the catch block is what the caller sees.
		    	if (stmt != null)
		    	{
		    		try
		    		{
		    			stmt.close();
		    		}
		    		catch(SQLException dummy)
		    		{
		    		}
		    		finally
		    		{
		    			stmt = null;
		    		}

		    	}
		    	if (conn != null)
		    	{
		    		try
		    		{
	    	            conn.close();
		    		}
		    		catch(SQLException dummy)
		    		{
		    		}
		    		finally
		    		{
		    			conn = null;
		    		}
		    	}
		    }

			return bankAdRList; 
	  }

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
	// get list of all country codes from the country information table
	public Collection<String> getCountryAsString(DataSource ds, String schName) throws RefDataException {

		// Remains null when schName is null.
		ArrayList<String> ctCodeList = null;
		String query;

		if (schName != null)
		{
			// Overwrites the instance field with the last non-null schema passed here or to
			// getCurrencyFractions; the query below is built from that field.
			this.schema = schName;
    	    query = "SELECT CTY_CODE FROM " + this.schema + "." + TABLENAME_CT+ " WHERE IGNORE_FOR_QUERY = 'N'";

			ctCodeList = queryDBForCtyCodeList(ds, query);
		}
        return ctCodeList;

	}
	
	// read the list of country codes from the country info table using a query
	private ArrayList<String>  queryDBForCtyCodeList(DataSource ds, String inQuery) throws RefDataException {

		 // Filled row by row; empty, not null, when the table has no unignored rows.
		 ArrayList<String> ctCodeList = new ArrayList<String>(); 
		 Connection conn = null;
		 Statement stmt = null;
         String  ctCode = null;

	       try {
	           conn = ds.getConnection();
          
              // A plain Statement suffices because the query carries no bind values.
              stmt = conn.createStatement();
              ResultSet rs = stmt.executeQuery(inQuery);

              while (rs.next()) 
              {
            		ctCode = rs.getString("CTY_CODE");
            		// Rows with a null CTY_CODE are dropped; duplicate codes are kept, so the same
            		// code can appear more than once.
            		if (ctCode != null) 
            		{
                		ctCodeList.add(ctCode);
            		}
              }

              // Normal-path close, followed by nulling so that the finally block skips these
              // objects.
              stmt.close();
              stmt = null;
              conn.close();
              conn = null;
	        }
	        catch (SQLException e) {
	        	 throw new RefDataException(e);
	        }
	        finally
	        {
	        	if (stmt != null)
	        	{
	        		try
	        		{
	        			stmt.close();
	        		}
	        		catch(SQLException dummy)
	        		{
	        		}
	        		finally
	        		{
	        			stmt = null;
	        		}

	        	}
	        	if (conn != null)
	        	{
	        		try
	        		{
	        			conn.close();
	        		}
	        		catch(SQLException dummy) 
	        		{
	        		}
	        		finally
	        		{
	        			conn = null;
	        		}
	        	}
	        }
	        
		return ctCodeList; 
	}
	
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    // get map of all currency fractions and currency codes, identified by schema name
	public Map<String, Integer> getCurrencyFractions(DataSource ds, String schName) throws RefDataException {

		// Remains null when schName is null.
		HashMap<String, Integer> curFracMap = null;
		String query;

		if (schName != null)
		{
			// Same shared-field write as in getCountryAsString; whichever of the two methods ran
			// last decides the stored value.
			this.schema = schName;
            query = "SELECT CUR_CODE, FRACTIONAL_DIGIT FROM " + this.schema + "." + TABLENAME_CU + " WHERE IGNORE_FOR_QUERY = 'N'";
			curFracMap = queryDBForCurCodeMap(ds, query);
		}
        return curFracMap;
	}
	
	// read the map of currency codes to fractional digits from the currency info table using a query
	private HashMap<String, Integer> queryDBForCurCodeMap(DataSource ds, String inQuery) throws RefDataException {
		
        // Empty, not null, when no unignored currency rows exist.
        HashMap<String, Integer> curFracMap = new HashMap<String, Integer>(); 
		Connection conn = null;
		Statement stmt = null;
		Integer fracDigits;
		String cCode = null;

	       try {
	           conn = ds.getConnection();
          
	           stmt = conn.createStatement();
	           ResultSet rs = stmt.executeQuery(inQuery);

	           while (rs.next()) 
	           {
		          cCode = rs.getString("CUR_CODE");
		          // getInt yields 0 for an SQL NULL, so a currency without a FRACTIONAL_DIGIT maps
		          // to 0. Example: the row (EUR, 2) stores EUR -> 2.
		          fracDigits = new  Integer(rs.getInt("FRACTIONAL_DIGIT"));
		          // A repeated CUR_CODE overwrites the earlier entry, so the last row returned
		          // wins; a null code becomes the map's single null key.
		          curFracMap.put(cCode, fracDigits);
	           }

	           stmt.close();
	           stmt = null;
	           conn.close();
	           conn = null;
		        
	        }
	        catch (SQLException e) {
                // Wraps the SQL failure as the cause; the map built so far is discarded.
                throw new RefDataException(e);  	        	
	        }
	        finally 
	        {
	        	// Cleanup after a failure, swallowing close errors so the wrapped exception is the
	        	// one that propagates.
	        	if (stmt != null)
	        	{
	        		try
	        		{
	        			stmt.close();
	        		}
	        		catch(SQLException dummy) 
	        		{
	        		}
	        		finally 
	        		{
	        			stmt = null;
	        		}
	        	}
	        	if (conn != null)
	        	{
	        		try
	        		{
	        			conn.close();
	        		}
	        		catch(SQLException dummy) 
	        		{
	        		}
	        		finally 
	        		{
	        			conn = null;
	        		}
	        	}
	        }

		return curFracMap; 
	}
}
