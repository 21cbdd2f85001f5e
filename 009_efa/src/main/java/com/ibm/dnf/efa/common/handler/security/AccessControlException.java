/*
 * Exception for access-control failures, built from a message id with optional message arguments
 * and an optional cause, all handed to EfaException. The single-argument overloads wrap the lone
 * argument in an array, so callers with one argument and callers with many reach the same
 * superclass constructors.
 */
package com.ibm.dnf.efa.common.handler.security;

import com.ibm.dnf.efa.common.EfaException;

public class AccessControlException extends EfaException {
    static final String copyright = "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example\n" +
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

	private static final long serialVersionUID = 5165111743298863305L;

	public AccessControlException(String messageId) {
        super(messageId);
    }

    public AccessControlException(String messageId, Throwable cause) {
        super(messageId, cause);
    }

    /**
     * Wraps the one argument, so "X" becomes {"X"} and is passed on exactly as the array overload
     * below would pass it.
     */
    public AccessControlException(String messageId, String messageArg) {
        super(messageId, new String[] {messageArg});
    }

    public AccessControlException(String messageId, String messageArg, Throwable cause) {
        super(messageId, new String[] {messageArg}, cause);
    }

    public AccessControlException(String messageId, String[] messageArgs) {
        super(messageId, messageArgs);
    }

    public AccessControlException(String messageId, String[] messageArgs, Throwable cause) {
        super(messageId, messageArgs, cause);
    }
}
