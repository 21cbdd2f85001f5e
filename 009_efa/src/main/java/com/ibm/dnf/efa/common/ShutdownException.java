package com.ibm.dnf.efa.common;

/**
 * Exception to be used during shutdown. This exception signalizes that
 * all operations should be terminated and application is able to
 * continue.
 */
public class ShutdownException extends RollbackException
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
	
    private static final long serialVersionUID = 2539295355291543899L;
    
    /**
     * This inherits DNFO9507E from RollbackException. Handlers catching RollbackException also
     * receive it, so catch this type first to tell a shutdown apart.
     */
    public  ShutdownException()
    { super(); }
    
    public  ShutdownException(Throwable cause)
    { super(cause); }

}
