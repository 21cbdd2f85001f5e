package com.ibm.dnf.util;

/** An object with an id, by which a Queue finds it. */
public interface Identifiable {
	String getId();
}
