package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * <p>
 * This enumeration is used for the 'position' property of a channel window member.
 * </p>
 */
public enum ChannelWindowMemberPositionEnum {
	/**
	 * Each constant's string is what toString returns. Usage.getValues offers these constants as
	 * the candidates for value(String).
	 */
	OUT("OUT"),
	IN("IN"),
	AHEAD("AHEAD");
	static final String copyright =
		"\n/*" +
		"\n * Licensed materials - Property of Acme Software Ltd" +
		"\n *" +
		"\n * 5655-FIN" +
		"\n * 5724-D96" +
		"\n *" +
		"\n * (C) Copyright Acme Software Ltd 2002, 2011" +
		"\n *" +
		"\n * US Government Users Restricted Rights - Use, duplication" +
		"\n * or disclosure restricted by GSA ADP Schedule Contract" +
		"\n * with Acme Software Ltd." +
		"\n */" +
		"\n";

	protected String s;
	ChannelWindowMemberPositionEnum(String s)
	{
		this.s = s;
	}
	public String toString() {
		return s;
	}

	/**
	 * <p>
	 * Get the enum value for an input string, using the given default value as fallback.
	 * </p>
	 *
	 * @param s the input string
	 * @param defaultvalue the default value
	 * @return the enum value
	 */
	public static ChannelWindowMemberPositionEnum value(String s, ChannelWindowMemberPositionEnum defaultvalue) {
		// The javadoc states that defaultvalue is returned instead of an error when s matches no
		// constant; matching itself is done by EnumUsage.
		return new Usage(s, defaultvalue).value();
	}
	public static ChannelWindowMemberPositionEnum value(String s) throws com.ibm.dnf.efa.common.EfaIllegalArgumentException {
		return new Usage(s).value();
	}
	/**
	 * Returns false only when value(s) throws EfaIllegalArgumentException; any other exception
	 * from the lookup still propagates.
	 */
	public static boolean hasValue(final String s) {
		try {
			value(s);
			return true;
		}
		catch (EfaIllegalArgumentException e) {
			return false;
		}
	}
	static class Usage extends EnumUsage<ChannelWindowMemberPositionEnum> {
		public Usage(final String s, final ChannelWindowMemberPositionEnum c) {
			super(s, c);
		}
		public Usage(final String s) throws com.ibm.dnf.efa.common.EfaIllegalArgumentException {
			super(s);
		}
		public Usage(final ChannelWindowMemberPositionEnum c, final String s) {
			super(c, s);
		}
		/**
		 * The lookup takes its candidates from values(), so a new constant becomes accepted input
		 * with no further change here.
		 */
		public ChannelWindowMemberPositionEnum[] getValues() {
			return ChannelWindowMemberPositionEnum.values();
		}
		public String getClassName() {
			return ChannelWindowMemberPositionEnum.class.toString();
		}
	}
}
