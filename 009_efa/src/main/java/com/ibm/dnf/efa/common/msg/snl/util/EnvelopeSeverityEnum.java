package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * <p/>
 * Enum definition for Envelope Severity Values.
 * <p/>
 *
 *
 */
public enum EnvelopeSeverityEnum {

	/**
	 * Enum_value(s)
	 */
	SUCCESS("SUCCESS"), TRANSIENT("TRANSIENT"), LOGIC("LOGIC"), FATAL("FATAL");

	/**
	 * Class copyright statement.
	 */
	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Sample Vendor\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright Sample Vendor 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Sample Vendor.\n" + " */\n";

	/**
	 * Holds the text that toString returns. For every constant it equals the constant's own
	 * identifier.
	 */
	protected String name;

	private EnvelopeSeverityEnum(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Get EnvelopeSeverity enum, falling back to the supplied default value.
	 * @return Enum
	 */
	public static EnvelopeSeverityEnum value(String envelopeSeverityString,
		EnvelopeSeverityEnum defaultValue) {
		// The default-value form uses EnumUsage's two-argument constructor and declares no
		// EfaIllegalArgumentException.
		Usage usage = new Usage(envelopeSeverityString, defaultValue);
		return usage.value();
	}

	/**
	 * Get EnvelopeSeverity enum.
	 * @return Enum
	 * @throws EfaIllegalArgumentException is thrown if EnvelopeSeverity does not have matching enum.
	 */
	public static EnvelopeSeverityEnum value(String envelopeSeverityString)
		throws EfaIllegalArgumentException {
		Usage usage = new Usage(envelopeSeverityString);
		return usage.value();
	}

	/**
	 * Check to see if string has a matching enum value.
	 * @return true if it does; false otherwise.
	 */
	public static boolean hasValue(String envelopeSeverityString) {
		// Only EfaIllegalArgumentException maps to false; any other exception from the lookup
		// propagates.
		boolean hasValue = true;
		try {
			value(envelopeSeverityString);
		} catch (EfaIllegalArgumentException exception) {
			hasValue = false;
		}
		return hasValue;
	}

	/**
	 * An internal utility class.
	 * 
	 */
	static class Usage extends EnumUsage<EnvelopeSeverityEnum> {

		public Usage(String value, EnvelopeSeverityEnum defaultValue) {
			super(value, defaultValue);
		}

		public Usage(String value) throws EfaIllegalArgumentException {
			super(value);
		}

		/**
		 * Same arguments as the first constructor in swapped order, which selects a different
		 * EnumUsage constructor.
		 */
		public Usage(EnvelopeSeverityEnum defaultValue, String value) {
			super(defaultValue, value);
		}

		/**
		 * EnumUsage matches input against these constants.
		 */
		public EnvelopeSeverityEnum[] getValues() {
			return EnvelopeSeverityEnum.values();
		}

		public String getClassName() {
			return EnvelopeSeverityEnum.class.toString();
		}
	}

}
