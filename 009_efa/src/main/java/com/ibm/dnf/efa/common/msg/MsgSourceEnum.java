/*
 * Lists the source levels a message part can carry, each bound to a lower-case text that toString
 * returns. Text is turned back into a constant through the nested Usage class, which gives
 * EnumUsage the full list of values and the class name. value(text, default) hands EnumUsage a
 * fallback and declares no checked exception, while value(text) declares
 * EfaIllegalArgumentException. hasValue reports whether that second form throws.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration for MsgPart source.
 */

public enum MsgSourceEnum {
	/**
	 * Declaration order is the order of values(), which Usage passes to EnumUsage, so reordering
	 * changes that list and every ordinal.
	 */
	UNKNOWN("unknown"),
	UNTRUSTED("untrusted"),
	TRUSTED_LOW("trusted_low"),
	TRUSTED_HIGH("trusted_high"),
	INTERNAL("internal");
	static final String copyright = 
		"\n" +
		"/*\n" +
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
	//...............................................................................................
	protected String name;
	//...............................................................................................
	MsgSourceEnum(String name) {
		// This field is separate from Enum.name(): name() still returns the identifier, such as
		// TRUSTED_LOW, while this field holds the text "trusted_low".
		this.name = name;
	}
	//...............................................................................................
	@Override
	public String toString() {
		// Returns the lower-case text rather than the identifier. For example, TRUSTED_HIGH prints
		// as "trusted_high".
		return name;
	}
	//...............................................................................................
	public static MsgSourceEnum value(String p_text,MsgSourceEnum p_default) {
		// Builds a fresh Usage on every call. When the fallback is used is decided inside
		// EnumUsage.
		return (new Usage(p_text,p_default)).value();
	}
	//...............................................................................................
	public static MsgSourceEnum value(String p_text) throws EfaIllegalArgumentException {
		return (new Usage(p_text)).value();
	}
	//...............................................................................................
	public static boolean hasValue(String p_text) {
		// Starts true and turns false only when value(p_text) throws EfaIllegalArgumentException.
		// Any other runtime exception is not caught and reaches the caller.
		boolean rc = true;
		try {
			MsgSourceEnum.value(p_text);
		} catch (EfaIllegalArgumentException e) {
			rc = false;
		}
		return rc;
	}
	//...............................................................................................
	//...............................................................................................
	static class Usage extends EnumUsage<MsgSourceEnum>  {
		//...............................................................................................
		public Usage(String p_text,MsgSourceEnum p_default) {
			super(p_text,p_default);
		}
		//...............................................................................................
		public Usage(String p_text) throws EfaIllegalArgumentException {
			super(p_text);
		}
		//...............................................................................................
		public Usage(MsgSourceEnum p_default, String p_text) {
			// Takes the same arguments as the first constructor in reverse order and forwards them
			// in that order to the matching EnumUsage constructor.
			super(p_default,p_text);
		}
		//...............................................................................................
		@Override
		public MsgSourceEnum[] getValues() {
			// Supplies the complete constant list, so a newly added constant is picked up without
			// changing Usage.
			return MsgSourceEnum.values();
		}
		//...............................................................................................
		@Override
		public String getClassName() {
			// Class.toString gives "class " followed by the qualified name, not the bare name that
			// getName returns.
			return MsgSourceEnum.class.toString();
		}
		//...............................................................................................
	}
	//...............................................................................................
}
