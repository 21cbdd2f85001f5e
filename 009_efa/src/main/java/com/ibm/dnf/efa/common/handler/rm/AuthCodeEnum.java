/*
 * Defines the result codes of an authorisation check. Each code carries a numeric string code that
 * toString returns, plus a short reason text looked up in a static map. String lookups go through
 * the nested Usage class, which hands the constant list to EnumUsage. value(str) throws on an
 * unknown string, value(str, def) takes a fallback instead, and hasValue turns that exception into
 * false.
 */
package com.ibm.dnf.efa.common.handler.rm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

import java.util.HashMap;
import java.util.Map;

public enum AuthCodeEnum {
	REQUIRED_AND_OK("0"), NOT_REQUIRED("1"), NOT_FOUND("-2"), REVOKED("-3"), DELETED("-4"), REJECTED("-5"), INSUFFICIENT_PERMISSION("-6"), INCORRECT_VALIDITY_PERIOD("-7"), ERROR("-1");
	
	/**
	 * Built as an anonymous HashMap subclass, which is why it declares its own serialVersionUID.
	 * It holds an entry for each of the nine constants, so getDescriptiveString returns null only
	 * for a null argument.
	 */
	private static final Map<AuthCodeEnum, String> AUTH_REASON_MAP = new HashMap<AuthCodeEnum, String>() {
		private static final long serialVersionUID = -3007509191046232216L;
		{
			put(NOT_FOUND,								"NOTFOUND");
			put(REVOKED,								"REVOKED");
			put(DELETED,								"DELETED");
			put(REJECTED,								"REJECTED");
			put(INSUFFICIENT_PERMISSION,				"NOPERMISSION");
			put(INCORRECT_VALIDITY_PERIOD,				"BADVALPERIOD");
			put(ERROR,									"ERROR");
			put(NOT_REQUIRED,							"NOTREQUIRED");
			put(REQUIRED_AND_OK,						"OK");
		}
	};

	public static String getDescriptiveString(AuthCodeEnum ace) {
		return AUTH_REASON_MAP.get(ace);
	}

	AuthCodeEnum(String code) {
		this.code = code;
	}

	protected String code;

	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	/**
	 * Returns the code, not the constant name: NOT_FOUND prints as "-2", while name() still gives
	 * "NOT_FOUND".
	 */
	@Override
	public String toString() {
		return code;
	}

	public static AuthCodeEnum value(String str, AuthCodeEnum def) {
		return new Usage(str, def).value();
	}
	
	public static AuthCodeEnum value(String str) throws EfaIllegalArgumentException {
		return new Usage(str).value();
	}
	
	/**
	 * True unless value(str) throws EfaIllegalArgumentException; the parsed constant itself is
	 * discarded.
	 */
	public static boolean hasValue(String str) {
		boolean result = true;
		try {
			value(str);
		} catch (EfaIllegalArgumentException e) {
			result = false;
		}
		return result;
	}

	static class Usage extends EnumUsage<AuthCodeEnum> {

		public Usage(String name, AuthCodeEnum def) {
			super(name, def);
		}

		public Usage(String name) throws EfaIllegalArgumentException {
			super(name);
		}

		public Usage(AuthCodeEnum def, String name) {
			super(def, name);
		}

		@Override
		public AuthCodeEnum[] getValues() {
			return AuthCodeEnum.values();
		}

		@Override
		public String getClassName() {
			return AuthCodeEnum.class.toString();
		}
	}

}
