package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EfaWrappedException;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the base class for all kinds of enumeration types.
 * It provides methods and behavior for enumeration attributes.
 * 
 * Each EfaEnumeration should be implemented equally as follows
 * <pre>
 * public class EnumeratedType extends EfaEnumeration {
 *     public static final EnumeratedType &lt;value&gt; = new EnumeratedType("&lt;value&gt;");
 *     ...
 *     EnumeratedType(EnumeratedType p_base, String p_value) {
 *        super(p_base, p_value);
 *     }
 * }
 * </pre>
 * This means that an implementation class provides all posssible 
 * values is instantiated exactly once and it provides a constructor
 * with the given prototype. This method is used by the getInstance()
 * method.
 *   
 */
public abstract class EfaEnumeration implements Serializable {

    static final String copyright =
    "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2009\n *\n * " +
    "US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

	/** the source class identification */
	private static final String sourceClass = EfaEnumeration.class.getName();

	/** the logger instance */
	private static final transient Logger logger =
		Logger.getLogger(sourceClass);

	/**
	 * The attribute only have to be set if the normalized attribute is
	 * null. If the normalized one isn't null the normalized one has
	 * priority.
	 */
	protected String value = null;
        

	/** the normalized enum */
	
	protected EfaEnumeration normalized = null;

	/**
	 * This constructor initializes the base attributes.
	 * It is used by all implementing classes for its base values.
	 * 
	 * @param p_value The value of the enumeration value to instantiate
	 */
	protected EfaEnumeration(String p_value) {
		if (p_value == null)
			throw new EfaIllegalArgumentException(
				"DNFO9503E",
				new String[] { "value" });

		value = p_value;

		// the normalized enumeration instance isn't set

		normalized = null;
		// Only this constructor registers. Copies built by the two-argument constructor never
		// enter the table, so lookups always return the declared constants.
		EfaEnumTypes.register(this);
	}

	/**
	 * This constructor is used by cloned instances of the real enumeration 
	 * values corresponding to a specific enumeration type. 
	 * 
	 * @param p_normalized The normalized enumeration type instance
	 * @param p_value The non-normalized value of the enumeration instance
	 *      (this will be returned by {@link #getExternal()}.)
	 */
	public EfaEnumeration(EfaEnumeration p_normalized, String p_value) {
		// The copy keeps the caller's spelling in value for getExternal(), while toString, equals
		// and hashCode use the normalized constant. The spelling must match it ignoring case, e.g.
		// "open" for "OPEN".
		if (p_normalized == null)
			throw new EfaIllegalArgumentException(
				"DNFO9503E",
				new String[] { "enum" });

		if (p_value == null)
			throw new EfaIllegalArgumentException(
				"DNFO9503E",
				new String[] { "value" });
		
		if (!p_value.toUpperCase().equals(p_normalized.toString().toUpperCase())) {
			throw new EfaIllegalArgumentException(
				"DNFO9505E",
				new String[] { "enum", p_normalized.toString(), "value", p_value });
		}
		
		normalized = p_normalized;
		value = p_value; // normalized will be preferred if set
	}

	/**
	 * The getInstance() method returns the enumeration type instance of the
	 * given EfaEnumeration sub class for which the value of the instance is
	 * equal to the given value.
	 * 
	 * If the lookup fails the first time, the public class attributes are 
	 * accessed and the lookup is repeated.
	 *  
	 * For a Java enum the constant whose toString() equals the value, ignoring case, is returned.
	 *
	 * @param p_value The string value of the associated enum type
	 * @param p_clazz The enumeration type (enum subclass) to instantiate 
	 * @return The enumeration instance associated with the given value and class 
	 */
	public static <T> T getInstance(
		String p_value,
		Class<T> p_clazz) {

		if (p_value == null)
			throw new EfaIllegalArgumentException(
				"DNFO9503E",
				new String[] { "value" });

		if (p_clazz == null)
			throw new EfaIllegalArgumentException(
				"DNFO9503E",
				new String[] { "clazz" });

		if (p_clazz.isEnum()) {
			for (T constant : p_clazz.getEnumConstants()) {
				if (p_value.equalsIgnoreCase(constant.toString()))
					return constant;
			}
			throw new EfaIllegalArgumentException(
				"DNFO9505E",
				new String[] { "value", p_value, "clazz", p_clazz.toString() });
		}
		
		EfaEnumeration aEfaEnum = EfaEnumTypes.lookup(p_value, p_clazz);

			if (aEfaEnum == null) {
				
				try {
					
					// Reading a static field initializes p_clazz. That runs the constant
					// constructors, which register themselves, so the repeated lookup can succeed
					// for a class not yet initialized. The scan's result itself is not kept.
					for (Field field : p_clazz.getFields()) {
						if (p_value != null && field.get(field) instanceof EfaEnumeration) {
							if (p_value.equalsIgnoreCase(((EfaEnumeration)field.get(field)).toString())) {
								if (logger.isLoggable(Level.FINE)) {
									logger.logp(Level.FINE, sourceClass, "getInstance", "Found class attributes name and value:", new Object[] {field.getName(), field.get(field) });
									break;
								}
							}
						}
					}
				
				} catch (SecurityException e) {
					throw new EfaWrappedException(p_clazz, e);
				} catch (IllegalArgumentException e) {
					throw new EfaWrappedException(p_clazz, e);
				} catch (IllegalAccessException e) {
					throw new EfaWrappedException(p_clazz, e);
				}
				if (logger.isLoggable(Level.INFO))
					logger.logp(Level.INFO, sourceClass, "getInstance", "Repeat enumeration lookup ", new Object[] {p_value, p_clazz });
				
				 aEfaEnum = EfaEnumTypes.lookup(p_value, p_clazz);
			}
	
			
			
			// Every call returns a new copy, never the registered constant, so compare results
			// with equals, not ==. getDeclaredConstructor does not search superclasses, so each
			// subclass must declare its own (subclass, String) constructor.
			if ((aEfaEnum != null) && (p_clazz != null)){
				// each derived class must declare a constructor
				// taking an instance of its own class and a String
				
				try {
					// create a new instance using the p_clazz specific constructor...
					Constructor<?> constructor = p_clazz.getDeclaredConstructor(p_clazz, String.class);
					constructor.setAccessible(true);
					EfaEnumeration aNewInstance = (EfaEnumeration) constructor.newInstance(aEfaEnum, p_value);
					
					return p_clazz.cast(aNewInstance);
					
				} catch (Exception e) {
					throw new EfaWrappedException(p_clazz, e);
				}
			}
			
			// Reached only when the value is unknown for the class even after its static fields
			// were read.
			throw new EfaIllegalArgumentException(
				"DNFO9505E",
				new String[] { "value", p_value, "clazz", p_clazz.toString() });
	}

	public static List<EfaEnumeration> getAllValues(Class p_clazz) {

		return EfaEnumTypes.getAllValues(p_clazz);

	}

	/**
	 * Gives the values joined by ", ", or an empty string when the class has none. The order
	 * follows the HashMap.
	 */
	public static String getAllValuesAsString(Class p_clazz) {
		List<EfaEnumeration> l_list = EfaEnumTypes.getAllValues(p_clazz);
		StringBuffer l_sb = new StringBuffer();

		for (EfaEnumeration efaEnumeration : l_list) {
			if (l_sb.length() > 0)
				l_sb.append(", ");
			l_sb.append(efaEnumeration.toString());
		}

		return l_sb.toString();
	}
	/**
	 * This method returns the enumeration value of the class instance as
	 * a String.
	 * @return The enumeration value of the instance as String.
	 */
	public String toString() {
		// A copy prints the constant's spelling, e.g. copies made from "open" and "Open" both
		// print "OPEN".
		if (normalized == null)
			return value;

		return normalized.toString();
	}

	/**
	 * This method returns the old non-normalized enum as a string.
	 * @return the not normalized attribute (equal to the normalized one ignoring case)
	 */
	public String getExternal() {
		return value;
	}

	/**
	 * Redefined method to be able to compare enumeration values.
	 * Enumeration instances match if their string 
	 * representation values match.
	 */
	@Override public boolean equals(Object obj) {
		// Equality is by string alone, so instances of different subclasses with the same value
		// are equal.
		if (obj instanceof EfaEnumeration) {
			return this.toString().equals(obj.toString());
		}

		return false;
	}

	/**
	 * Returns the hashcode of the toString() value
	 * @return the hashcode of the enumeration value
	 */
	@Override public int hashCode() {
		// Consistent with equals because both use toString().
		return this.toString().hashCode();
	}

	/**
	 * Method to be able to compare with a string.
	 * Calls equalsStr(String, boolean) with ignorecase=false
	 * @param value
	 * @return true if the given string matches the normalized enumeration value.
	 */
	public boolean equalsStr(String value) {
		return equalsStr(value, false);
	}
	
	/**
	 * Method to be able to compare with a string,
	 * optionally ignoring case.
	 * @param p_value
	 * @param p_ignoreCase
	 * @return true if the given string matches the normalized enumeration value
	 */
	public boolean equalsStr(String p_value, boolean p_ignoreCase) {
		// Compares with the normalized value, not getExternal(). A null p_value gives false.
		if (!p_ignoreCase)
			return this.toString().equals(p_value);
		else
			return this.toString().equalsIgnoreCase(p_value);
	}

	
}
