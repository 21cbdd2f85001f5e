/*
 * Gives the two transformation directions, labelled "ForNetwork" and "ForApplication", with
 * toString returning the label instead of the constant name. Lookups by label go to the nested
 * Usage helper over the EnumUsage base: the one-argument value can throw
 * EfaIllegalArgumentException, the two-argument value hands a default to Usage, and hasValue
 * converts the throwing lookup into true or false.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum TransformationModeEnum {
	FOR_NETWORK("ForNetwork"),
	FOR_APPLICATION("ForApplication");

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

	TransformationModeEnum(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}

	public static TransformationModeEnum value(String label,
			TransformationModeEnum defaultValue) {
		return new Usage(label, defaultValue).value();
	}

	public static TransformationModeEnum value(String label)
			throws EfaIllegalArgumentException {
		return new Usage(label).value();
	}

	public static boolean hasValue(String label) {
		boolean result;

		try {
			// Any other runtime exception from the lookup still propagates; only
			// EfaIllegalArgumentException becomes false.
			value(label);
			result = true;
		} catch (EfaIllegalArgumentException e) {
			result = false;
		}
		return result;
	}

	static class Usage extends EnumUsage<TransformationModeEnum> {
		public Usage(String label, TransformationModeEnum defaultValue) {
			super(label, defaultValue);
		}

		public Usage(String label) throws EfaIllegalArgumentException {
			super(label);
		}

		/**
		 * Takes the same arguments as the constructor above in reversed order and passes them
		 * unchanged to the matching EnumUsage constructor.
		 */
		public Usage(TransformationModeEnum defaultValue,
				String label) {
			super(defaultValue, label);
		}

		public TransformationModeEnum[] getValues() {
			return TransformationModeEnum.values();
		}

		public String getClassName() {
			return TransformationModeEnum.class.toString();
		}
	}

}
