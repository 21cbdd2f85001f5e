/*
 * Holds four string options (domain, definition set, state and type) in the option set inherited
 * from AbstractOptions. Each option is read and written through a getter and setter pair keyed by
 * one of the OSE_ constants. An instance can be built empty, from a key-to-value map, or from the
 * four values at once, and every constructor marks it persistent.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.optionset.AbstractOptions;

import java.util.Map;

public class WbifnMsgStandardInfo extends AbstractOptions {

	static final String copyright =
		"\n/*\n"
			+ " * Licensed materials - Property of Example Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Example Vendor 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Vendor.\n"
			+ " */\n";
	private static final long serialVersionUID = 1884410764967348467L;

	
	public static final String CONFIG_DATA_NAME = "MsgStandardInfo";

	public static final String OSE_DOMAIN = "Domain";
	public static final String OSE_DEFINITION_SET = "DefinitionSet";
	public static final String OSE_STATE = "State";
	public static final String OSE_TYPE = "Type";
	

	/**
	 * Creates a new instance of MsgStandardInfo
	 */
	public WbifnMsgStandardInfo() {
		// Asks for an option set of size 1 and marks the instance persistent; every setter below
		// writes at index 0, the only index this size allows for.
		super(1, true);
	}

	public WbifnMsgStandardInfo(Map<String, String> map) {
		// The map is handed to the OptionSet constructor as the whole option content, and the
		// instance is still marked persistent.
		super(map, true);
	}

	public WbifnMsgStandardInfo(	String domain,
								String definitionSet,
								String state,
								String type) {
		// Chaining to this() first creates the size-1 option set that the four setters then write
		// into.
		this();
		setDomain(domain);
		setDefinitionSet(definitionSet);
		setState(state);
		setType(type);
	}


	public String getDomain() {
		return getOptionSet().getValue(OSE_DOMAIN);
	}

	public void setDomain(String value) {
		getOptionSet().setValue(0, OSE_DOMAIN, value);
	}

	public String getDefinitionSet() {
		return getOptionSet().getValue(OSE_DEFINITION_SET);
	}

	public void setDefinitionSet(String value) {
		getOptionSet().setValue(0, OSE_DEFINITION_SET, value);
	}
	
	public String getState() {
		return getOptionSet().getValue(OSE_STATE);
	}

	public void setState(String value) {
		getOptionSet().setValue(0, OSE_STATE, value);
	}
	
	public String getType() {
		return getOptionSet().getValue(OSE_TYPE);
	}

	public void setType(String value) {
		getOptionSet().setValue(0, OSE_TYPE, value);
	}
}
