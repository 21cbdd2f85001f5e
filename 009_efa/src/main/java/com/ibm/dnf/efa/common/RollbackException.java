/*
 * Exception that uses message key DNFO9507E whether or not a cause is given. ShutdownException
 * extends it, so handlers catching RollbackException also catch shutdown signals.
 */
package com.ibm.dnf.efa.common;

public class RollbackException extends EfaCommonException
{
	static final String copyright = 	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor.\n" +
	" */\n";
	
    private static final long serialVersionUID = 8005730636267562179L;
    
    public  RollbackException()
    { super("DNFO9507E"); }
    
    public  RollbackException(Throwable cause)
    { super("DNFO9507E", cause); }

}
