/*
 * Maps each entity class to the manager that handles it, and sends persist calls through that
 * lookup. Managers are filed under the class their getManagedClass returns. persist looks up the
 * entity's runtime class and passes the entity to the matching manager, so a manager must be
 * registered before its entities are persisted.
 */
package com.ibm.dnf.efa.common.dao.em;

import com.ibm.dnf.efa.common.dao.EntityManagerNotFoundException;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class EMRegistry {

    static final String copyright =
        "\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems.\n */\n";

    private static final String sourceClass = EMRegistry.class.getName();

    private static final transient Logger logger = Logger
        .getLogger(sourceClass);

    
    /**
     * Lookups use the exact class, so a manager registered for a superclass does not serve its
     * subclasses.
     */
    protected Map<Class <?>, AbstractEntityManager> emMap;

    public EMRegistry() {

        emMap = new HashMap<Class <?>, AbstractEntityManager>();

    }

        public void registerEm (AbstractEntityManager em) {

        // Registering a second manager for the same class replaces the first.
        emMap.put (em.getManagedClass(), em);

    }


    
    public void setEm(AbstractEntityManager em){
    	registerEm(em);
    }

    public AbstractEntityManager getEm(Class<?> managedClass){
        AbstractEntityManager em = emMap.get(managedClass);

        if(em == null){
            
            // A class with no manager throws here instead of returning null.
            throw new EntityManagerNotFoundException(managedClass);

        }

        return em;
    }


    /**
     *
     * @param entity the <code>EntityIf</code> instance to persist
     */
    public void persist(EntityIf entity) {
        // A null entity is only logged at FINER and skipped, and the call returns normally.
        if (entity != null) {
        	getEm(entity.getClass()).persist(entity);
        } else {
            logger.finer("Can't persist entity because it's null.");
        }
    }

}
