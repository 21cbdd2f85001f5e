/*
 * Two entity lifecycle states, each printing as its own name through toString, plus static lookups
 * that turn a string into a state through the nested Usage helper. value(string) may throw
 * EfaIllegalArgumentException, value(string, default) takes a fallback, and hasValue reports
 * whether the one-argument lookup succeeds.
 */
package com.ibm.dnf.efa.common.dao.entity;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration for entity State.
 */

public enum EntityStateEnum { 

	NEW ("NEW"),
	EXISTING ("EXISTING");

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
	 * Binds the generic EnumUsage helper to this enum by supplying its constant list and class
	 * name through the two overrides.
	 */
	static class Usage extends EnumUsage<EntityStateEnum> {
		public Usage(String string, EntityStateEnum defaultValue) { 
			super(string, defaultValue);
		}

		public Usage(String string) throws EfaIllegalArgumentException {
			super(string);
		}

		public Usage(EntityStateEnum value, String string) {
			super(value, string);
		}

		public EntityStateEnum[] getValues() { return EntityStateEnum.values(); }
		public String getClassName() { return EntityStateEnum.class.toString(); }
	}

	protected String s;

	EntityStateEnum (String s) { this.s  = s; }

	public String toString() { return this.s; }
	
	public static EntityStateEnum value(String string, EntityStateEnum defaultValue) { 
		return (new Usage(string, defaultValue)).value();
	}

	public static EntityStateEnum value(String string) throws EfaIllegalArgumentException { 
		return (new Usage(string)).value();
	}

	/**
	 * Turns the checked exception of the strict lookup into false; any other exception still
	 * propagates to the caller.
	 */
	public static boolean hasValue(String s) { 
		try { value(s); } catch (EfaIllegalArgumentException e) { return false; };
		return true;
	}

}
