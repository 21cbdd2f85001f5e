/*
 * Marks a database timeout as a resource-unavailable error with its own template key, keeping its
 * parent's state, code and message getters.
 */
package com.ibm.dnf.efa.common.dao;

public class DaoTimeoutException
    extends DaoResourceUnavailableException {

	private static final long serialVersionUID = -3241303444229008997L;
	
	static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    public DaoTimeoutException(String sqlState, int errorCode, String sqlMessage, Throwable cause) {

        // The parameter order must match what the inherited getters expect: state, code, message.
        super("DNFO3462E", new String[] { sqlState, Integer.toString(errorCode), sqlMessage }, cause);

    }

}
