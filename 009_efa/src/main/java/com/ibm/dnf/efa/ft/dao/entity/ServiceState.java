/*
 * Records an active flag and a state string for a service against an ou value, built on
 * AbstractEntity. The constructor sets the inherited entityState to EntityStateEnum.NEW; the rest
 * is plain accessors.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;

/**
 * State information for a service in an OU
 */
public class ServiceState extends AbstractEntity {
    final static String copyright = "\n" +
                "/*\n" +
                " * Licensed materials - Property of Example Vendor\n" +
                " *\n" +
                " * 5655-FIN\n" +
                " * 5724-D96\n" +
                " *\n" +
                " * (C) Copyright Example Vendor 2002, 2011\n" +
                " *\n" +
                " * US Government Users Restricted Rights - Use, duplication\n" +
                " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                " * with Example Vendor.\n" +
                " */\n";

    protected String ou;
    protected Boolean active;
    /**
     * The field name is capitalised. Its accessors are getState and setState, and the setter needs
     * no "this." because the parameter differs in case.
     */
    protected String State;
	
	public ServiceState() {
        super();
        // Assigned after super(), so it replaces whatever the superclass constructor put in
        // entityState.
        entityState = EntityStateEnum.NEW;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
	
}
