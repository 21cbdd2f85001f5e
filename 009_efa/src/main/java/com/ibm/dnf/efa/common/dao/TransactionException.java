/*
 * Transaction-failure exception whose only constructor takes a single string.
 */
package com.ibm.dnf.efa.common.dao;

public class TransactionException
    extends DaoException {
    
    private static final long serialVersionUID = 5043113352494331254L;
    
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    public TransactionException(String message) {

        // The argument reaches the superclass as the template key, with no parameters, category or
        // cause.
        super(message);

    }

}
