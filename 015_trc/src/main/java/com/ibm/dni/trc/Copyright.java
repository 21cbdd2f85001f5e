package com.ibm.dni.trc;

public final class Copyright
{
  /**
   * The notice text embedded as a constant by the classes of this package.
   */
	public static final String NOTICE = "\n" +
		"* IBM Confidential\n" +
		"*\n" +
		"* OCO Source Materials\n" +
		"*\n" +
		"* 5655-FIN\n" +
		"* 5724-D96\n" +
		"*\n" +
		"* (C) Copyright IBM Corp. 2002, 2012\n" +
		"*\n" +
		"* The source code for this program is not published or\n" +
		"* otherwise divested of its trade secrets, irrespective of\n" +
		"* what has been deposited with the U.S. Copyright Office.\n";	

	   /** 
	    * The constructor is 'hidden' by giving it 'private' visibility, so that
	    * no instances of this class can be made.
	    */
	   private Copyright() {};
}
