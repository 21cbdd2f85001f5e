/*
 * Contract for entity objects: a primary key held as a plain Object and a lifecycle state from
 * EntityStateEnum, each readable and writable through a paired getter and setter.
 */
package com.ibm.dnf.efa.common.dao.entity;

/**
 * An interface for entity objects.
 */

public interface EntityIf {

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

    public Object getPk();

    public void setPk(Object pk);

	public EntityStateEnum getEntityState();

    public void setEntityState(EntityStateEnum entityState);

}
