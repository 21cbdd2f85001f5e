/*
 * Abstract base for the data-access exceptions: each constructor hands its arguments unchanged to
 * EfaException, which holds the template key, optional category, message parameters and cause.
 */
package com.ibm.dnf.efa.common.dao;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Being abstract, it is thrown only through subclasses, which choose a fixed template key and fill
 * the params.
 */
public abstract class DaoException
extends EfaException {
    
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";
    
    private static final long serialVersionUID = 1L;
    
    public DaoException(String templateKey) {

        super(templateKey);

    }


    public DaoException(String templateKey, String category) {

        super(templateKey, category);

    }

    public DaoException(String templateKey, Throwable cause) {

        super(templateKey, cause);

    }

    public DaoException(String templateKey, String category, Throwable cause) {

        super(templateKey, category, cause);

    }

    /**
     * Params are positional, so subclasses that read them back by index depend on the order in
     * which they build the array.
     */
    public DaoException(String templateKey, String[] params) {

        super(templateKey, params);

    }

    public DaoException(String templateKey, String[] params, Throwable cause) {

        super(templateKey, params, cause);

    }

    public DaoException(String templateKey, String category, String[] params, 
                        Throwable cause) {

        super(templateKey, category, params, cause);

    }

}
