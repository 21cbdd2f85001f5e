package com.ibm.dnf.efa.common.handler.warehouse;

/**
 * Defines an DB related exception specific to Message Warehouse.
 */
public class MessageWarehouseDbException extends MessageWarehouseException
{
	// Serial.        
	private static final long serialVersionUID = -3017614781214808425L;

    static final String copyright = 
      "\n" +
      "/*\n" +
      " * Licensed materials - Property of Example Corp.\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Example Corp. 2002, 2011\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Example Corp.\n" +
      " */\n";

   /**
    * Defines the SQLCODE value 100.
    */
	public static final String SQLCODE_100 = "100";
	
	/**
	 * Both values are stored exactly as passed, including null. They are also the two message
	 * inserts, with sqlcode first.
	 */
	protected String  sqlcode;
	protected String  sqlstate;
	
   /**
    * Constructs an instance with a sqlcode and sqlstate message. 
    * @param sqlcode
    * @param sqlstate
    */
   public MessageWarehouseDbException(String sqlcode, String sqlstate)
   {
     // Indicate message
     super("DNFO3362E",new String [] {sqlcode,sqlstate});
     
     // Store the members
     setSqlcode(sqlcode);
     // The inserts are fixed at construction. A subclass that later calls the protected setters
     // changes what the getters return, but not the array handed to the parent.
     setSqlstate(sqlstate);
   }	
		
	/**
	 * Get the sqlcode.
	 * @return the sqlcode.
	 */
	public String getSqlcode() {
		// Compare with SQLCODE_100 using equals, since both are strings.
		return sqlcode;
	}
	
	/**
	 * Set the sqlcode.
	 * @param sqlcode
	 */
	protected void setSqlcode(String sqlcode) {
		this.sqlcode = sqlcode;
	}
	
	/**
	 * Get the sqlstate.
	 * @return the sqlstate.
	 */
	public String getSqlstate() {
		return sqlstate;
	}
	
	/**
	 * Set the sqlstate.
	 * @param sqlstate
	 */
	protected void setSqlstate(String sqlstate) {
		this.sqlstate = sqlstate;
	}
	
}
