/*
 * Names the kinds of message a container can carry, each constant holding the label that toString
 * returns and that lookups match against. The static lookups hand the label to the nested Usage
 * helper, which gives the EnumUsage base this enum's constants; hasValue turns the throwing lookup
 * into a boolean, and VALID_FT_MSG_TYPES marks a fixed subset of the types.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

import java.util.HashSet;
import java.util.Set;

public enum MsgTypeEnum {
	/**
	 * Its label is lowercase, unlike every other constant, whose label equals its name, so
	 * toString gives "unknown" here.
	 */
	UNKNOWN("unknown"),
	DNF_O_FT("DNF_O_FT"),
	FSM_EVENT("FSM_EVENT"),
	FSM_ERROR("FSM_ERROR"),
	DNF_O_FTRST("DNF_O_FTRST"),
	DNF_O_CMD("DNF_O_CMD"),
	SNL_SERVER("SNL_SERVER"),
	SNL_CLIENT("SNL_CLIENT"),
	LFT("LFT"),
	CMD("CMD"),
	MQ_COA("MQ_COA"),
	TIMER("TIMER"),
	SAG_SUBSCRIBE("SAG_SUBSCRIBE"),
	SAG_RESTART("SAG_RESTART"),
	DOUBLET_MSGID("DOUBLET_MSGID"),
	SNF_ACQUIRE("SNF_ACQUIRE"),
	SNF_RELEASE("SNF_RELEASE"),
	SNF_STATUS("SNF_STATUS");
	
	/**
	 * Holds twelve of the eighteen constants; UNKNOWN, DNF_O_FTRST, CMD, MQ_COA, TIMER and
	 * DOUBLET_MSGID are left out.
	 */
	public static final Set<MsgTypeEnum> VALID_FT_MSG_TYPES = new HashSet<MsgTypeEnum>();

	static {
		// Enum constants are built before other static members, so the constants already exist
		// when this block fills the set.
		VALID_FT_MSG_TYPES.add(DNF_O_FT);
		VALID_FT_MSG_TYPES.add(DNF_O_CMD);
		VALID_FT_MSG_TYPES.add(FSM_ERROR);
		VALID_FT_MSG_TYPES.add(FSM_EVENT);
		VALID_FT_MSG_TYPES.add(LFT);
		VALID_FT_MSG_TYPES.add(SAG_RESTART);
		VALID_FT_MSG_TYPES.add(SAG_SUBSCRIBE);
		VALID_FT_MSG_TYPES.add(SNL_CLIENT);
		VALID_FT_MSG_TYPES.add(SNL_SERVER);
		VALID_FT_MSG_TYPES.add(SNF_ACQUIRE);
		VALID_FT_MSG_TYPES.add(SNF_RELEASE);
		VALID_FT_MSG_TYPES.add(SNF_STATUS);
	}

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

	/**
	 * Returns true iff the given container holds an SnlClient or SnlServer message.
	 */
	public static boolean isSnlMessage(EfaMsgContainer emc) {
		MsgTypeEnum type = emc.getMsgType();
		// Comparing from the constant side means a null type gives false, while a null container
		// fails at getMsgType.
		return SNL_CLIENT.equals(type) || SNL_SERVER.equals(type);
	}

	MsgTypeEnum(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}

	public static MsgTypeEnum value(String label, MsgTypeEnum defaultValue) {
		return new Usage(label, defaultValue).value();
	}

	public static MsgTypeEnum value(String label) throws
	EfaIllegalArgumentException {
		return new Usage(label).value();
	}

	public static boolean hasValue(String label) {
		boolean result;

		try {
			// The looked-up value is discarded; only an EfaIllegalArgumentException turns the
			// answer into false.
			value(label);
			result = true;
		} catch(EfaIllegalArgumentException e) {
			result = false;
		}
		return result;
	}

	static class Usage extends EnumUsage<MsgTypeEnum> {
		public Usage(String label, MsgTypeEnum defaultValue) {
			super(label, defaultValue);
		}

		public Usage(String label) throws EfaIllegalArgumentException {
			super(label);
		}

		public Usage(
			MsgTypeEnum defaultValue, String label) {
				super(defaultValue, label);
		}

		public MsgTypeEnum[] getValues() {
			return MsgTypeEnum.values();
		}

		public String getClassName() {
			return MsgTypeEnum.class.toString();
		}
	}

}
