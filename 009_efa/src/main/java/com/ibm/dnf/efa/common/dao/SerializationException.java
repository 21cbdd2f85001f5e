/*
 * Reports a failure to serialize an entity, recording the entity's runtime class name and a stack
 * trace text from the caller as template parameters, along with the original exception.
 */
package com.ibm.dnf.efa.common.dao;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;

public class SerializationException
    extends DaoException {
    
    private static final long serialVersionUID = 4562323497255393668L;
    
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    public SerializationException(EntityIf entity, String stackTrace, Exception cause) {

        // The entity must not be null, because getClass() is called on it.
        super("DNFO3465E", new String[] { entity.getClass().getName(), stackTrace }, cause);

    }

}
