/*
 * Wraps a general SQL failure, keeping state, error code and message as ordered template
 * parameters that the getters read back.
 */
package com.ibm.dnf.efa.common.dao;

/**
 * Extends DaoException directly, so a catch of DaoResourceUnavailableException does not receive
 * it.
 */
public class DaoSqlException
extends DaoException {
    
    private static final long serialVersionUID = 7079367258837906344L;
    
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    public DaoSqlException(String sqlState, int errorCode, String sqlMessage, Throwable cause) {

        super("DNFO3463E", new String[] { sqlState, Integer.toString(errorCode), sqlMessage }, cause);

    }

    public String getSqlState() {

        return getParameter(1);

    }

    
    /**
     * The code comes back as the decimal string built in the constructor, e.g. "-1" for -1.
     */
    public String getSqlCode() {

        return getParameter(2);

    }
    
    public String getSqlMessage() {

        return getParameter(3);

    }

}
