package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.WrongBooleanValueException;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>OptionSet</code> is a set of options values.
 *
 */
public class OptionSet
		implements Serializable {
	static final String copyright =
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

//--------------------------------
// ==== Logging ===================
//--------------------------------
	private static final String sourceClass = OptionSet.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);


	private static final long serialVersionUID = -4670273138569588582L;



	/**
	 * Default marker for a deleted value. Lookup treats a stored value equal to the null string as
	 * absent.
	 */
	public static final String DEFAULT_NULL_STRING = "NULL";

	protected String nullString = DEFAULT_NULL_STRING;

	/** 
	 * A list of option maps, one per option set level.
	 */
	protected List<Map<String, String>> maps;

	public static final int OSV_NOT_INIT = -1;

	/**
	 * OSV_FLAT and OSV_REQUEST both mean level 0. A one-map set is flat, while a multi-map set
	 * holds the request there. In lookup(String) lower level numbers take precedence.
	 */
	public static final int OSV_FLAT = 0;
	
	public static final int OSV_REQUEST = 0;
	public static final int OSV_CONFIG = 1;
	public static final int OSV_DEFAULT_SET = 2;
	public static final int OSV_SYSTEM_DEFAULT = 3;

	public static final String OSO_UNKNOWN = "Unknown";
	public static final String OSO_FLAT = ".";
	public static final String OSO_REQUEST = "Request/";
	public static final String OSO_RESPONSE = "Response/";
	public static final String OSO_CONFIG = "(option set)";
	public static final String OSO_DEFAULT_SET = "default";
	public static final String OSO_SYSTEM_DEFAULT = "system default";
	
	/**
	 * Constructor
	 * @param numMaps
	 * 	the number of option maps the option set has
	 */
	public OptionSet(int numMaps) {
		// Each level gets its own map, with its origin stored under DNFO.INT.CO. With one map,
		// level 0 is "." (flat). Otherwise levels 0..3 get request, config, default set and system
		// default, and any higher level gets "Unknown". A negative numMaps makes the ArrayList
		// constructor throw.
		maps = new ArrayList<Map<String, String>>(numMaps);
		
		for (int i = 0; i < numMaps; i++) {
			maps.add(new HashMap<String, String>());
			
			switch (i) {
				case OSV_REQUEST:
					if (numMaps == 1)
						setOrigin(i, OSO_FLAT);
					else
						setOrigin(i, OSO_REQUEST);
					break;
				case OSV_CONFIG:
					setOrigin(i, OSO_CONFIG);
					break;
				case OSV_DEFAULT_SET:
					setOrigin(i, OSO_DEFAULT_SET);
					break;
				case OSV_SYSTEM_DEFAULT:
					setOrigin(i, OSO_SYSTEM_DEFAULT);
					break;
				default:
					setOrigin(i, OSO_UNKNOWN);
			}
		}
	}
	
	/**
	 * Constructor
	 * @param om
	 * 	A single option map for the option set
	 */
	public OptionSet(Map<String, String> om) {
		// The given map is used without copying, so writes through this set change the caller's
		// map. A null map fails at the origin check.
		this.maps = new ArrayList<Map<String, String>>(1);
		this.maps.add(om);
		// Set the default origin for the option set 
		// if it has not already been set
		if (om.get("DNFO.INT.CO") == null) {
			setOrigin(0, OSO_FLAT);
		}
	}
	
	/**
	 * Lookup value by name on the specified level.
	 * @param level
	 * 	The option set level to look in
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	An OptionSetValue object containing the requested value (or an
	 * 	empty OptionSetValue value if not found)
	 */
	public OptionSetValue lookup(int level, String key) {
		// Looks only at the given level. A level out of range throws from List.get rather than
		// giving an empty result.
		OptionSetValue osv = new OptionSetValue(key);
		try {
			Map<String, String> map = maps.get(level);
			String v = map.get(key);
			if (v != null) {
				// We found a value - was it a deletion?
				if (!v.equals(this.getNullString())) {
					// No - then set the level, value and origin for the OSV
					osv.setLevel(level);
					osv.setOrigin(map.get("DNFO.INT.CO"));
					osv.setValue(v);
				}
			}
		} catch (ClassCastException e) {
			throw new EfaWrappedException(this, e);
		}
		return osv;
	}
	
	/**
	 * Lookup value by name.
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	An OptionSetValue object containing the requested value (or an
	 * 	empty OptionSetValue value if not found)
	 */
	public OptionSetValue lookup(String key) {
		// Searches from level 0 upward and stops at the first level that holds the key with a
		// non-null value. If that value is the null string, the key is reported not found even
		// when a higher level has a value.
		OptionSetValue osv = new OptionSetValue(key);
		try {
			for (int i = 0; i < maps.size(); i++) {
				Map<String, String> map = maps.get(i);
				String v = map.get(key);
				if (v != null) {
					// We found a value - was it a deletion?
					if (!v.equals(this.getNullString())) {
						// No - then set the level, value and origin for the OSV
						osv.setLevel(i);
						osv.setOrigin(map.get("DNFO.INT.CO"));
						osv.setValue(v);
					}
					// No more looking up values!
					break;
				}
			}
		} catch (ClassCastException e) {
			throw new EfaWrappedException(this, e);
		}
		return osv;
	}
	
	/**
	 * Obtain the value for the specified key from the specified option set level.
	 * Value will be null if not found at the specified level.
	 * @param level 
	 *  The option set level to obtain the key value from 
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	a string containing the requested value (or null if not found)
	 */
	public String getValue(int level, String key) {
		String value = null;
		OptionSetValue osv = this.lookup(level, key);
		if (osv.isFound()) {
			value = osv.getValue();
		}
		return value;
	}
	
	/**
	 * Obtain the value for the specified key from the first level
	 * in the option set where it is found.
	 * Value will be null if not found.
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	a string containing the requested value (or null if not found)
	 */
	public String getValue(String key) {
		String value = null;
		OptionSetValue osv = this.lookup(key);
		if (osv.isFound()) {
			value = osv.getValue();
		}
		return value;
	}
	
	/**
	 * Obtain the Integer value for the specified key from the first level
	 * in the option set where it is found.
	 * Value will be null if not found or null
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	an Integer object representing the value mapped to the key (or null if not found or null)
	 */
	public Integer getIntValue(String key) {
		Integer value = null;
		String strValue = this.getValue(key);
		if (strValue != null) {
			// Throws NumberFormatException for a value that is not a whole int, e.g. "12.5".
			value = Integer.valueOf(strValue);
		}
		return value;
	}
	
	/**
	 * Obtain the Long value for the specified key from the first level
	 * in the option set where it is found.
	 * Value will be null if not found or null
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	a Long object representing the value mapped to the key (or null if not found or null)
	 */
	public Long getLongValue(String key) {
		Long value = null;
		String strValue = this.getValue(key);
		if (strValue != null) {
			// Throws NumberFormatException for a value that is not a whole long.
			value = Long.valueOf(strValue);
		}
		return value;
	}
	
	/**
	 * Set the value of a dnf pseudo attribute 
	 * to the specified value on the 
	 * specified level of the option set.
	 * @param name 
	 *  The name of the dnf pseudo attribute.  Dnf pseudo
	 *  attributes are attributes who's value is either
	 *  null or empty.
	 * @param present
	 *  Boolean value representing the required existence state
	 *  of the attr.  
	 *  If present = false the attr should not exist in the option set.
	 *  If present = true the attr should exist in the option set.
	 */
	public void setPseudoAttrValue(int level, String name, boolean present) {
		// Present stores an empty string on the given level only. Absent removes the key from
		// every level, not just this one.
		if (present) {
			this.setValue(level, name, "");
		} else {
			this.remove(name);
		}
	}
	
	/**
	 * Get the existence state of a dnf pseudo attribute.
	 * 
	 * @param name
	 *  The name of the dnf pseudo attribute.  Dnf pseudo
	 *  attributes are attributes who's value is either
	 *  null or empty.
	 * @return true if the attribute exists in the option set
	 */
	public boolean getPseudoAttrValue(String name) {
		boolean exists = false;
		String v = this.getValue(name);
		
		// A null here may come from a missing key, a null entry or the null string, so keyExists
		// decides. Any non-empty value is rejected.
		if (v == null) {
			exists = this.keyExists(name);
		} else if (v.equals("")) {
			exists = true;
		} else {
			throw new EfaIllegalArgumentException("DNFO9506E", new String[] {"name", v, "WBI-FN pseudo attribute; null or \"\""});
		}
		
		return exists;
	}
	

	/**
	 * Obtain the Boolean value for the specified key from the first level
	 * in the option set where it is found.
	 * Value will be null if not found or null
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	a Boolean object representing the value mapped to the key (or null if not found or null)
	 * @throws WrongBooleanValueException
	 */
	public Boolean getBooleanValue(String key) {
		Boolean value = null;
		String strValue = this.getValue(key);
		if (strValue != null) {
			// Only "true" or "false" in any letter case pass. Boolean.valueOf alone would turn any
			// other text into false.
			if (strValue.compareToIgnoreCase("true") == 0 || strValue.compareToIgnoreCase("false") == 0) {
				value = Boolean.valueOf(strValue);
			} else {
				throw new WrongBooleanValueException("DNFO3055E", new String[] {this.lookup(key).getOrigin(), key, strValue});
			}
		}
		return value;
	}
	
	/**
	 * Obtain the BinaryData value for the specified key from the first level
	 * in the option set where it is found.
	 * Value will be null if not found or null
	 * @param key
	 * 	The key for which to lookup a value
	 * @return
	 * 	a BinaryData object representing the value mapped to the key (or null if not found or null)
	 */
	public BinaryData getBinDataValue(String key) {
		BinaryData value = null;
		String strValue = this.getValue(key);
		if (strValue != null) {
			value = new BinaryData(strValue);
		}
		return value;
	}
	
	/**
	 * Sets this option set's null string.
	 * A value equal to it is treated as deleted on lookup.
	 * @param ns
	 *  The string to be used to represent a delete operation
	 */
	public void setNullString(String ns) { nullString = ns; }
	
	/**
	 * Gets this option set's null string.
	 * A value equal to it is treated as deleted on lookup.
	 */
	public String getNullString() { return nullString; }
	
	/**
	 * Sets the origin for the specified option set level
	 * @param level
	 * 	The option set level to set the origin for
	 * @param o
	 * 	The value to set the origin to
	 */
	public void setOrigin(int level, String o) {
		// The origin is kept as the ordinary key DNFO.INT.CO in the level's map, so keyExists and
		// toString see it too.
		if (level >= 0 && level < maps.size()) {
			maps.get(level).put("DNFO.INT.CO", o);
		} else {
			throw new EfaIllegalArgumentException("DNFO9504E", new String[] {"level", String.valueOf(0), String.valueOf(maps.size() - 1)});
		}
	}
	
	/**
	 * Sets the value for the specified key at the specified level
	 * @param level
	 * 	The option set level to set the value on
	 * @param key
	 * 	The key in the map for which to set the value
	 * @param val
	 * 	The value to set against the key
	 */
	public void setValue(int level, String key, String val) {
		if (level >= 0 && level < maps.size()) {
			// A null val stores a null entry. Lookup skips it and falls through to later levels,
			// but keyExists still reports the key.
			maps.get(level).put(key, val == null ? null : val.toString());
		} else {
			throw new EfaIllegalArgumentException("DNFO9504E", new String[] {"level", String.valueOf(0), String.valueOf(maps.size() - 1)});
		}
	}
	
	/**
	 * Sets the value for the specified key at the specified level
	 * @param level
	 * 	The option set level to set the value on
	 * @param key
	 * 	The key in the map for which to set the value
	 * @param val
	 * 	The value to set against the key
	 */
	public void setValue(int level, String key, Object val) {
		// A non-string value is stored as its text, e.g. Integer 5 becomes "5".
		this.setValue(level, key, val == null ? null : val.toString());
	}
	
	/**
	 * Sets all the keys and values in the given object
	 * on the specified level of the option set.
	 * @param level
	 * 	The level on which to set the keys
	 * @param o
	 * 	The object to get the key values from 
	 */
	public void setAll (int level, Map<String, String> o) {
		if (level >= 0 && level < maps.size()) {
			Map<String, String> map = maps.get(level);
			if (o != null) {
				// putAll replaces keys already on the level, including DNFO.INT.CO if o carries
				// it. A null o is ignored.
				map.putAll(o);
			}
		} else {
			throw new EfaIllegalArgumentException("DNFO9504E", new String[] {"level", String.valueOf(0), String.valueOf(maps.size() - 1)});
		}
	}
	
	/**
	 * Get all the values for all the keys in the
	 * option set.  The keys are copied out, however
	 * the objects they refer to are not copied.
	 * Once this method has been called all of the key/values:
	 * 1. are cloned in a single option set
	 * 2. the origin of the clone is OSO_FLAT
	 */
	public Map<String, String> getAll() {
		// Flattens all levels: each key gets the value lookup(String) resolves, so a key whose
		// first hit is the null string maps to null. The origin entry is then overwritten with
		// ".".
		Map<String, String> allMap = new HashMap<String, String>();
		// Search all the option set levels, 
		// check if the key has already been recorded
		// if not record it.
		for (Map<String, String> map: this.maps) {
			for (String key: map.keySet()) {
				if (!allMap.containsKey(key)) {
					String value = this.getValue(key);
					allMap.put(key, value);
				}
			}
		}
		// All the keys are now flattened
		allMap.put("DNFO.INT.CO", OSO_FLAT);
		return allMap;
	}
	
	/**
     * Checks if the OptionSet is empty.
	 * @return true if there are no entries in the maps. Entries for DNFO.INT.CO,
	 *         DNFO.INT.CT and DNFO.INT.OU don't count for determining an option set is unempty.   
	 */
    public boolean isEmpty() {
        // loop over the maps to see if any not empty
        for (Map<String, String> map : maps) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("entry found.");
            }
            // Only DNFO.INT.CO, DNFO.INT.CT and DNFO.INT.OU are ignored. Any other key, even one
            // holding null or the null string, makes the set non-empty.
            if (map.size() > 0) {
                Set<String> keys = map.keySet();
                for (String key: keys) {
                    // skip dnf pseudo attributes 
                    if ("DNFO.INT.CO".equals(key)) {
                        continue;
                    }

                    if ("DNFO.INT.CT".equals(key)) {
                        continue;

                    }
                    if ("DNFO.INT.OU".equals(key)) {
                        continue;
                    }

                    // here, there should be an option other than pseudo options 
                    return false;
                } // for
            } // if
        } // for

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("no entry found.");
        }
        return true;
    }
	
	/**
	 * Checks if the key is in the OptionSet
	 * @param key
	 * @return true if the key is found otherwise false
	 */
	public boolean keyExists(String key) {
		
		// loop over the maps to see if any of them defines the key
		for(Map<String, String> map : maps) {
            if (logger.isLoggable(Level.FINER) ) {
                logger.finer("entry found.");
            }
            if (map.size() > 0) {
                Set<String> keys = map.keySet();
                for (String entryKey: keys) {
                	// Keys StringUtil treats as blank never match. Only the key is checked, so an
                	// entry holding null or the null string still counts.
                	if(!StringUtil.isBlank(entryKey)){                		
                		if(entryKey.equals(key)){
						return true;
					}
                	}
                }                
            }
        }
        
        logger.finer("no entry found.");
        return false;
    }
	
	/**
	 * Removes the key from every level. Removing DNFO.INT.CO drops the level's origin as well.
	 */
	public void remove(String key) {
		for(Map<String, String> map : maps) { 
			if (map.size() > 0) {
				map.remove(key);
			}	
		}
	}
	
	/**
	 * Provides a String representation of the <code>OptionSet</code>.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("OptionSet with [" + maps.size() + "] levels: {\n");
		for (Map<String,String> map : maps) {
			sb.append(map.toString() + "\n");
		}
		sb.append("}.");
		
		return sb.toString();
	}
}
