/*
 * The two-argument convenience form builds the insertion pair from the source object's class name
 * and the property name, under message key DNFO3006E.
 */
package com.ibm.dnf.efa.common;

/**
 * Exception thrown by Property in case the value was not been set.
 */
public class PropertyNotSetException  extends EfaCommonException
{
	static final String copyright = 	"\n" +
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

	private static final long serialVersionUID = -6500389235567895844L;

	public PropertyNotSetException(String problem, String[] insertion)
	{ super(problem, insertion); }

	/**
	 * The source must be non-null because its class is read; the class name is the first insertion
	 * and the property name the second.
	 */
	public PropertyNotSetException(Object source, String property)
	{ this("DNFO3006E", new String[] { source.getClass().getName(), property });}
}
