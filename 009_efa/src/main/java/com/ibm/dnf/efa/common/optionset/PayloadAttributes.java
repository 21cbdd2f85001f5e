/*
 * Stores payload metadata as a plain String-to-String HashMap, adding only constructors that seed
 * it with one pair or with another map's entries.
 */
package com.ibm.dnf.efa.common.optionset;

import java.util.HashMap;
import java.util.Map;

/**
 * This object is describing meta data assigned to the Output Message payload.
 */
public class PayloadAttributes extends HashMap<String, String>
{
	public static final String copyright =
		"\n/*\n" +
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

	private static final long serialVersionUID = -1119784052099472847L;

	public static final String CONFIG_DATA_NAME ="PayloadAttributes"; 

	public PayloadAttributes() {}

	public PayloadAttributes(String key, String value) {
		super();
		// Starts with exactly one entry; HashMap also accepts a null key or value here.
		put(key, value);
	}

	public PayloadAttributes(Map<String, String> addAttr) {
		super();
		// Copies the entries, not the map, so later changes to addAttr don't reach this object; a
		// null argument makes putAll throw NullPointerException.
		putAll(addAttr);
	}
}
