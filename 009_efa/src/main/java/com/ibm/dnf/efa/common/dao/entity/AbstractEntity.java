package com.ibm.dnf.efa.common.dao.entity;

/**
 * Abstract class that holds the fundamental fields of an entity object.
 */

public abstract class AbstractEntity implements EntityIf {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft Co. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft Co.\n" +
		" */\n";

    /**
     * Holds the key for both accessor pairs, so setPk and setId(String) can store values that are
     * not Long.
     */
    protected Object id;
    /**
     * New instances start as NEW. Being transient, this state is left out if a subclass is
     * serialized.
     */
    protected transient EntityStateEnum entityState = EntityStateEnum.NEW;

    protected AbstractEntity() { }

    /**
     * @return id
     */
    public final Object getPk() {
        return id;
	}

    /**
     * @param pk sets id
     */
    public final void setPk(Object pk) {
        this.id = pk;
	}

    /**
     * @return id as a Long
     */
    public final Long getId() {
        // Throws ClassCastException when the key holds a String or any other non-Long value; use
        // getPk in that case.
        return (Long) id;
	}

    /**
     * @param id sets id
     */
    public final void setId(Long id) {
        this.id = id;
	}

    /**
     * @param id sets id as a String
     */
    public final void setId(String id) {
        this.id = id;
	}

    /**
     * @return entityState EntityStateEnum
     */
    public final EntityStateEnum getEntityState() {
        return entityState;
	}

    /**
     * @param entityState sets the EntityStateEnum
     */
    public final void setEntityState(EntityStateEnum entityState) {
        this.entityState = entityState;
	}


}
