package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaCommonException;

/**
 * Exception that serves as the base for exceptions generated during an 
 * encode/decode operation
 */

public class EfaEncodingException extends EfaCommonException 
{
	static final String copyright = 
		"\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
		+ " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";
/**
     * Version identifier for this class in java serialization.
     */
private static final long serialVersionUID = -8261395177620640553L;
    /**
     * @see com.ibm.dnf.efa.common.EfaCommonException#EfaCommonException(String)
     * @param message the exception message
     */
    public EfaEncodingException(String message) 
    {
        // Every constructor only forwards its arguments to the matching EfaCommonException
        // constructor, so message building and parameter insertion are handled there.
        super(message);
    }

    /**
     * @see com.ibm.dnf.efa.common.EfaCommonException#EfaCommonException(String, String[])
     * @param message the exception message
     * @param params array of strings to be inserted in the exception message
     */
    public EfaEncodingException(String message, String[] params) 
    {
        super(message, params);
    }
    
    /**
     * @see com.ibm.dnf.efa.common.EfaCommonException#EfaCommonException(String, Throwable)
     * @param message the exception message
     * @param cause exception that caused this exception
     */
    public EfaEncodingException(String message, Throwable cause) 
    {
        // The cause is passed up unchanged so the underlying failure stays attached to this
        // exception.
        super(message, cause);
    }

    /**
     * @see com.ibm.dnf.efa.common.EfaCommonException#EfaCommonException(String, String)
     * @param message the exception message
     * @param detailMessage the exception detail message
     */
    public EfaEncodingException(String message, String detailMessage) 
    {
        super(message, detailMessage);
    }
     
    /**
     * @see com.ibm.dnf.efa.common.EfaCommonException#EfaCommonException(String, String, Throwable)
     * @param message the exception message
     * @param detailMessage the exception detail message
     * @param cause exception that caused this exception
     */

    public EfaEncodingException(String message, String detailMessage, Throwable cause) 
    {
        super(message, detailMessage, cause);
    }
    /**
     * @see com.ibm.dnf.efa.common.EfaCommonException#EfaCommonException(String, String[], Throwable)
     * @param message the exception message
     * @param cause exception that caused this exception
     * @param params array of strings containing parameters to be inserted into the exception message
     */

    public EfaEncodingException(String message, String[] params, Throwable cause) 
    {
        super(message, params, cause);
    }

    /**
     * @see com.ibm.dnf.efa.common.EfaCommonException#EfaCommonException(String, String, String[], Throwable)
     * @param message the exception message
     * @param detailMessage the exception detail message
     * @param params array of strings to be inserted in the exception message
     * @param cause exception that caused this exception
     */
    public EfaEncodingException(String message, String detailMessage, String[] params, Throwable cause) 
    {
        super(message, detailMessage, params, cause);
    }

}
