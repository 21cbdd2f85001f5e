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
}
