package com.ibm.dnf.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** The strings of an array, in order. With fCopy the array is copied first. */
public class StringArrayEnumeration implements Enumeration {
	private final String[] strings;
	private int next;

	public StringArrayEnumeration(String[] strings, boolean fCopy) {
		this.strings = strings == null ? new String[0] : fCopy ? strings.clone() : strings;
	}

	public boolean hasMoreElements() {
		return next < strings.length;
	}

	public Object nextElement() {
		if (next >= strings.length)
			throw new NoSuchElementException();
		return strings[next++];
	}
}
