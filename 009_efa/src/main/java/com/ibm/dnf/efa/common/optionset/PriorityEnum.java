package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Possible values for message priority.
 */
public enum PriorityEnum {
	NORMAL("Normal"),
	URGENT("Urgent");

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

	protected String label;

	PriorityEnum(String l) {
		this.label = l;
	}

	/**
	 * Return the name of this enum value
	 */
	public String toString() {
		// Returns the label, e.g. "Urgent", not the constant name URGENT.
		return label;
	}

	/**
	 * Return the PriorityEnum for a given string, or return specified default value.
	 */
	public static PriorityEnum value(String s, PriorityEnum dValue) {
		return new Usage(s, dValue).value();
	}

	/**
	 * Return the PriorityEnum for a given string, throw exception if no value exists.
	 */
	public static PriorityEnum value(String s) throws EfaIllegalArgumentException {
		return new Usage(s).value();
	}

	/**
	 * True only when the single-argument value(s) resolves without throwing. No default value is
	 * involved.
	 */
	public static boolean hasValue(String s) {
		boolean ret;

		try {
			value(s);
			ret = true;

		} catch (EfaIllegalArgumentException e) {
			ret = false;
		}
		return ret;
	}

	static class Usage extends EnumUsage<PriorityEnum> {
		public Usage(String s, PriorityEnum defaultValue) {
			super(s, defaultValue);
		}

		public Usage(String s) throws EfaIllegalArgumentException {
			super(s);
		}

		public Usage(PriorityEnum defaultValue, String s) {
			super(defaultValue, s);
		}

		@Override
		public PriorityEnum[] getValues() {
			// Supplies the constants EnumUsage matches input against.
			return PriorityEnum.values();
		}

		@Override
		public String getClassName() {
			// Class.toString gives "class " followed by the fully qualified name.
			return PriorityEnum.class.toString();
		}

	}
}
