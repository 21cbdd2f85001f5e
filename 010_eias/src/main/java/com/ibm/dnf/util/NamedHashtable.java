package com.ibm.dnf.util;

import java.util.Hashtable;

/** A Hashtable with a name, written as an element of that name holding one element per entry. */
public class NamedHashtable extends Hashtable {
	private static final long serialVersionUID = 1L;

	public String name;

	public NamedHashtable(String name) {
		super();
		this.name = name;
	}

	/** A key without a value is absent: putting it with null removes the key. */
	public synchronized Object put(Object key, Object value) {
		return value == null ? remove(key) : super.put(key, value);
	}
}
