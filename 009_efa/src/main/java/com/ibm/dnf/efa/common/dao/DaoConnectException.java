/*
 * Signals a failed database connection as a resource-unavailable error, so a catch of
 * DaoResourceUnavailableException also receives it.
 */
package com.ibm.dnf.efa.common.dao;

public class DaoConnectException
extends DaoResourceUnavailableException {
    
    private static final long serialVersionUID = 686540532642567804L;
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    public DaoConnectException(String sqlState, int errorCode, String sqlMessage, Throwable cause) {

        // The error code is kept as decimal text, e.g. -1 becomes "-1", and the inherited getters
        // read back the state, code and message in this order.
        super("DNFO3461E", new String[] { sqlState, Integer.toString(errorCode), sqlMessage }, cause);

    }

}
