/*
 * Reports database resources that cannot be reached, carrying SQL state, error code and message as
 * three ordered template parameters that the getters read back. The connect and timeout subclasses
 * call the three-argument constructor with their own template key, so they share these getters.
 */
package com.ibm.dnf.efa.common.dao;

public class DaoResourceUnavailableException
    extends DaoException {
    
    private static final long serialVersionUID =  -4728059402445760266L;
    
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    public DaoResourceUnavailableException(String sqlState, int errorCode,
                                           String sqlMessage, Throwable cause) {

        super("DNFO3460E", new String[] { sqlState, 
                                            Integer.toString(errorCode),
                                            sqlMessage }, cause);

    }


    /**
     * Callers must supply parms in the order state, code, message, or the getters below return the
     * wrong entries.
     */
    public DaoResourceUnavailableException(String templateKey, 
                                           String[] parms,
                                           Throwable cause) {

        super(templateKey, parms, cause);

    }

    public String getSqlState() {

        return getParameter(1);

    }

    
    /**
     * Returns the code as the text that Integer.toString produced, not as an int.
     */
    public String getSqlCode() {

        return getParameter(2);

    }
    
    public String getSqlMessage() {

        return getParameter(3);

    }
    
}
