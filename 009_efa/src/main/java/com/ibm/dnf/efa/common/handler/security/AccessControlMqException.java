/*
 * Access-control failure that always uses message id DNFO3412E. Its three message arguments are
 * the resource, the method and the local distinguished name, in that order.
 */
package com.ibm.dnf.efa.common.handler.security;

public class AccessControlMqException extends AccessControlException {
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

	private static final long serialVersionUID = 3026266394178544249L;

	public AccessControlMqException(String resource, String method, String localDN) {
        super("DNFO3412E", new String[] {resource, method, localDN});
    }

}
