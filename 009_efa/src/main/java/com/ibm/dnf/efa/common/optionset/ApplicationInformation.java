/*
 * Wraps five string options (application, user and three user-defined values) in the inherited
 * option set. Each is reached through a getter and setter pair keyed by an OSE_ constant and
 * written at index 0. Unlike WbifnMsgStandardInfo and AppHeader, both constructors here mark the
 * instance as not persistent.
 */
package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

public class ApplicationInformation extends AbstractOptions {
	// the copyright message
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
	private static final long serialVersionUID = 2497033719887424614L;

	
	public static final String CONFIG_DATA_NAME = "ApplicationInformation";
	

	public static final String OSE_APPLICATION = "Application";
	public static final String OSE_USER = "User";
	public static final String OSE_USER_DEFINED1 = "UserDefined1";
	public static final String OSE_USER_DEFINED2 = "UserDefined2";
	public static final String OSE_USER_DEFINED3 = "UserDefined3";

	/**
	 * Creates a new instance of ApplicationInformation
	 */
	public ApplicationInformation() {
		// Builds a size-1 set that is not persistent and sets the origin "Request/" at index 0,
		// the same index the setters write.
		super(1, false);
		getOptionSet().setOrigin(0, "Request/");
	}

	/**
	 * Creates a new instance of ApplicationInformation with map
	 * @param map containing all the options for this instance.
	 */
	public ApplicationInformation(Map<String, String> map) {
		// The map constructor sets no origin, so only instances built empty get the "Request/"
		// origin from this class.
		super(map, false);
	}

	public String getApplication() {
		return getOptionSet().getValue(OSE_APPLICATION);
	}

	public void setApplication(String value) {
		getOptionSet().setValue(0, OSE_APPLICATION, value);
	}

	
	public String getUser() {
		return getOptionSet().getValue(OSE_USER);
	}
	
	public void setUser(String value) {
		getOptionSet().setValue(0, OSE_USER, value);
	}
	

	/**
	 * The three user-defined values are separate keys with no meaning assigned in this class; each
	 * is stored and returned as given.
	 */
	public String getUserDefined1() {
		return getOptionSet().getValue(OSE_USER_DEFINED1);
	}

	public void setUserDefined1(String value) {
		getOptionSet().setValue(0, OSE_USER_DEFINED1, value);
	}

	public String getUserDefined2() {
		return getOptionSet().getValue(OSE_USER_DEFINED2);
	}

	public void setUserDefined2(String value) {
		getOptionSet().setValue(0, OSE_USER_DEFINED2, value);
	}

	public String getUserDefined3() {
		return getOptionSet().getValue(OSE_USER_DEFINED3);
	}

	public void setUserDefined3(String value) {
		getOptionSet().setValue(0, OSE_USER_DEFINED3, value);
	}

	
}
