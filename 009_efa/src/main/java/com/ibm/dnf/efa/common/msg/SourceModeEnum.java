/*
 * Gives the two ways a source can be handled, with labels "Copy" and "Move" that toString returns
 * and lookups match. The one-argument value goes through the nested Usage helper and can throw
 * EfaIllegalArgumentException, the two-argument form passes a fallback to Usage instead, and
 * hasValue reports whether the one-argument lookup succeeds.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum SourceModeEnum {
	COPY("Copy"),
	MOVE("Move");

	static final String copyright =
		"\n/*" +
		"\n * Licensed materials - Property of Example Vendor" +
		"\n *" +
		"\n * 5655-FIN" +
		"\n * 5724-D96" +
		"\n *" +
		"\n * (C) Copyright Example Vendor 2002, 2011" +
		"\n *" +
		"\n * US Government Users Restricted Rights - Use, duplication" +
		"\n * or disclosure restricted by GSA ADP Schedule Contract" +
		"\n * with Example Vendor." +
		"\n */\n";

	protected String label;

	SourceModeEnum(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}

	public static SourceModeEnum value(String label, SourceModeEnum defaultValue) {
		return new Usage(label, defaultValue).value();
	}

	public static SourceModeEnum value(String label) throws
	EfaIllegalArgumentException {
		return new Usage(label).value();
	}

	public static boolean hasValue(String label) {
		boolean result;

		try {
			// The result is ignored; only whether EfaIllegalArgumentException is thrown decides
			// the answer.
			value(label);
			result = true;
		} catch(EfaIllegalArgumentException e) {
			result = false;
		}
		return result;
	}

	static class Usage extends EnumUsage<SourceModeEnum> {
		public Usage(String label, SourceModeEnum defaultValue) {
			super(label, defaultValue);
		}

		public Usage(String label) throws EfaIllegalArgumentException {
			super(label);
		}

		public Usage(
			SourceModeEnum defaultValue, String label) {
				super(defaultValue, label);
		}

		/**
		 * Supplies this enum's constants, COPY then MOVE in declaration order, to the EnumUsage
		 * base.
		 */
		public SourceModeEnum[] getValues() {
			return SourceModeEnum.values();
		}

		public String getClassName() {
			return SourceModeEnum.class.toString();
		}
	}

}
