/*
 * Checked exception whose only content is an optional cause; because no message is set, getMessage
 * returns null.
 */
package com.ibm.dnp.refdata.impl;

public class RefDataException extends Exception
{
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n" +
			"\n 5655-FIN\n 5724-D96\n" +
			"\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
			"\n US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Example Vendor.\n";
	
	public RefDataException(Throwable t)
	{
		// Skipping initCause for null leaves the cause unset, so one can still be attached later;
		// Throwable allows initCause only once.
		if (t != null)
		{
		  this.initCause(t);
		}
	}
	
	public RefDataException()
	{
		this(null);
	}
}
