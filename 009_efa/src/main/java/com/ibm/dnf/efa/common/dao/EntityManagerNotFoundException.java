/*
 * Raised when no entity manager is registered for a class, and names that class as the only
 * template parameter.
 */
package com.ibm.dnf.efa.common.dao;

public class EntityManagerNotFoundException
    extends DaoException {
    
    private static final long serialVersionUID = 5037786743056325713L;
    
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";


    public EntityManagerNotFoundException(Class<?> managedClass) {

        // A null class throws NullPointerException here, before the exception is built.
        super("DNFO3464E", new String[] { managedClass.getName() });

    }

}
