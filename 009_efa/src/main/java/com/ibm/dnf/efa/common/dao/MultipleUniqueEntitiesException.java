/*
 * Reports that two entities share what should be a unique key, and passes both keys as template
 * parameters with no cause.
 */
package com.ibm.dnf.efa.common.dao;

public class MultipleUniqueEntitiesException
    extends DaoException {
    
    private static final long serialVersionUID =  -296244550516883736L;
    
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    public MultipleUniqueEntitiesException(String firstKey, String secondKey) {

        // Neither key is checked here, so nulls go into the array unchanged.
        super("DNFO3466E", new String[] { firstKey, secondKey });

    }


}
