package com.ibm.dnf.efa.common.util;

import java.util.Map;

/**
 * Static class which consists of helper method for
 * java maps.
 */
public class MapUtil 
{
  //===========================================================================
  // Public methods
  //===========================================================================
  
  /**
   * This method can be used to retrieve an entry from a map identified by its
   * class type. If the map contains no entry for the class the class hierarchy is
   * checked upwards until the root element java.lang.Object is reached.
   * 
   * @param map  The map with the entries.
   * @param cls  The reference to the class of a possible instance being in the map.
   * 
   * @return The entry for the related class, null if none found.
   */
  public static Object getEntryForClass(Map map, Class cls)
  {
  	// walk up to the next class; if an entry for the class is found in the map the
  	// related object is returned. If the root class has been checked without a
  	// match 'cls' becomes null and the loop ends.
  	while(cls != null) {
  		// A key mapped to null counts as absent, and the search moves on to the superclass.
  		Object obj = map.get(cls);
  		if(obj != null) return obj;
  		// Only superclasses are walked, not interfaces. For Integer the lookup order is Integer,
  		// Number, Object; an interface has no superclass, so only it is checked.
  		cls = cls.getSuperclass();
  	} // while
  
  	// not found, return null as result
  	return null;
  } // end of 'getEntryForClass'

}
