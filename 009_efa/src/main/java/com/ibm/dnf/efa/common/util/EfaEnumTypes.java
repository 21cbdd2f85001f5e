package com.ibm.dnf.efa.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EfaEnumTypes {
	// this class contains static methods to support enumeration types
	// The static attribute types maps a key built from the enumeration 
	// class name and the uppercase string representation of the enum 
	// value to the associated real enum instance.
	// To speed up (local) requests one could localize the hash map 
	// in the enum classes but for now we use the global variant.

	private static HashMap<String, EfaEnumeration> types = new HashMap<String, EfaEnumeration> ();

	/**
	 * The key is the class name plus the upper-cased value, so "open" and "Open" of class a.B both
	 * map to "a.B(OPEN)". A null value throws NullPointerException.
	 */
	private static String getKey(String p_value, Class p_clazz) {
		return p_clazz.getName() + "(" + p_value.toUpperCase() + ")";

	}
	
	public static synchronized void register(EfaEnumeration p_elem) {

		// A later element with the same class and value, ignoring case, replaces the earlier one.
		types.put(getKey(p_elem.toString(), p_elem.getClass()), p_elem);
	}
	
	public static synchronized EfaEnumeration lookup(String p_value, Class p_clazz) {
		return types.get(getKey(p_value, p_clazz));
	}

	public static synchronized List<EfaEnumeration> getAllValues(Class p_clazz) {
		List<EfaEnumeration> lst = new ArrayList<EfaEnumeration>();
		
		for (EfaEnumeration efaEnumeration : types.values()) {
			
			// isInstance also matches subclass instances. The result order follows the HashMap,
			// not registration order.
			if (p_clazz.isInstance(efaEnumeration)) {
				lst.add(efaEnumeration);
			}
		}
		
		return lst;
	}
}
