package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumerator for signature mode
 */
public enum SignatureModeEnum {
	/** None value */
	NONE("None"), //
	/** Flexible value */
	FLEXIBLE("Flexible"), //
	/** Automatic value */
	AUTOMATIC("Automatic");

	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme\n *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Corp.\n" + " */\n";

	protected String text;

	SignatureModeEnum(final String text) {
		this.text = text;
	}

	/**
	 * Returns the display text, e.g. FLEXIBLE gives "Flexible".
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
	public static SignatureModeEnum value(final String value, final SignatureModeEnum defaultValue) {
		// This form falls back to defaultValue instead of declaring EfaIllegalArgumentException.
		return new Usage(value, defaultValue).value();
	}

	/**
	 * @param value
	 * @return the corresponding SignatureModeEnum value
	 * @throws EfaIllegalArgumentException
	 */
	public static SignatureModeEnum value(final String value) throws EfaIllegalArgumentException {
		return new Usage(value).value();
	}

	/**
	 * @param value
	 * @return <code>true</code> if value is available.
	 */
	public static boolean hasValue(final String value) {
		boolean ok;
		try {
			// Only EfaIllegalArgumentException becomes false. Other exceptions still propagate.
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
	static class Usage extends EnumUsage<SignatureModeEnum> {
		public Usage(final String value, final SignatureModeEnum defaultValue) {
			super(value, defaultValue);
		}

		public Usage(final String value) throws EfaIllegalArgumentException {
			super(value);
		}

		public Usage(final SignatureModeEnum defaultValue, final String value) {
			super(defaultValue, value);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.dnf.efa.common.EnumUsage#getValues()
		 */
		@Override
		public SignatureModeEnum[] getValues() {
			return SignatureModeEnum.values();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.dnf.efa.common.EnumUsage#getClassName()
		 */
		@Override
		public String getClassName() {
			return SignatureModeEnum.class.toString();
		}
	}
}
