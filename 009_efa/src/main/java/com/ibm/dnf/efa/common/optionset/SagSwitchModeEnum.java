package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumerator for switch mode
 */
public enum SagSwitchModeEnum {
	/** Auto value */
	AUTO("Auto"), //
	/** Disabled value */
	DISABLED("Disabled");

	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme\n *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Corp.\n" + " */\n";

	protected String text;

	SagSwitchModeEnum(final String text) {
		this.text = text;
	}

	/**
	 * Returns the display text rather than the constant name, e.g. AUTO gives "Auto".
	 */
	@Override
	public String toString() {
		return text;
	}

	/**
	 * @param value
	 * @param defaultValue
	 * @return value or default value if no value is given
	 */
	public static SagSwitchModeEnum value(final String value, final SagSwitchModeEnum defaultValue) {
		// This form falls back to defaultValue instead of declaring EfaIllegalArgumentException.
		return new Usage(value, defaultValue).value();
	}

	/**
	 * @param value
	 * @return the corresponding SagSwitchModeEnum value
	 * @throws EfaIllegalArgumentException
	 */
	public static SagSwitchModeEnum value(final String value) throws EfaIllegalArgumentException {
		return new Usage(value).value();
	}

	/**
	 * @param value
	 * @return <code>true</code> if value is available.
	 */
	public static boolean hasValue(final String value) {
		boolean ok;
		try {
			// Only EfaIllegalArgumentException becomes false. Any other exception from the lookup
			// still propagates.
			value(value);
			ok = true;
		} catch (final EfaIllegalArgumentException ae) {
			ok = false;
		}
		return ok;
	}

	/**
	 * Binds the generic EnumUsage lookup to this enum's constants and class name.
	 */
	static class Usage extends EnumUsage<SagSwitchModeEnum> {
		public Usage(final String value, final SagSwitchModeEnum defaultValue) {
			super(value, defaultValue);
		}

		public Usage(final String value) throws EfaIllegalArgumentException {
			super(value);
		}

		public Usage(final SagSwitchModeEnum defaultValue, final String value) {
			super(defaultValue, value);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.dnf.efa.common.EnumUsage#getValues()
		 */
		@Override
		public SagSwitchModeEnum[] getValues() {
			return SagSwitchModeEnum.values();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.dnf.efa.common.EnumUsage#getClassName()
		 */
		@Override
		public String getClassName() {
			return SagSwitchModeEnum.class.toString();
		}
	}
}
