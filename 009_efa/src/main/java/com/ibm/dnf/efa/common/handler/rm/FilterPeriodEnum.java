/*
 * Lists the filter period states, each with a one-letter code that toString returns; for example,
 * MANDATORY prints as "M". String parsing goes through the nested Usage class, which supplies
 * values() and the class name to EnumUsage. value(str) throws EfaIllegalArgumentException when no
 * constant matches, value(str, def) takes a fallback instead, and hasValue reports whether the
 * throwing form succeeds.
 */
package com.ibm.dnf.efa.common.handler.rm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum FilterPeriodEnum {
	BUILDUP("X"), TRIAL("T"), MANDATORY("M"), NOT_DEPLOYED("N");

	FilterPeriodEnum(String code) {
		this.code = code;
	}

	protected String code;

	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	@Override
	public String toString() {
		return code;
	}

	public static FilterPeriodEnum value(String str, FilterPeriodEnum def) {
		return new Usage(str, def).value();
	}
	
	public static FilterPeriodEnum value(String str) throws EfaIllegalArgumentException {
		return new Usage(str).value();
	}
	
	public static boolean hasValue(String str) {
		boolean result = true;
		try {
			value(str);
		} catch (EfaIllegalArgumentException e) {
			result = false;
		}
		return result;
	}

	static class Usage extends EnumUsage<FilterPeriodEnum> {

		public Usage(String name, FilterPeriodEnum def) {
			super(name, def);
		}

		public Usage(String name) throws EfaIllegalArgumentException {
			super(name);
		}

		public Usage(FilterPeriodEnum def, String name) {
			super(def, name);
		}

		@Override
		public FilterPeriodEnum[] getValues() {
			return FilterPeriodEnum.values();
		}

		/**
		 * Class.toString gives the fully qualified type with a "class " prefix, not the bare
		 * simple name.
		 */
		@Override
		public String getClassName() {
			return FilterPeriodEnum.class.toString();
		}
	}

}
