package com.ibm.dnf.efa.common.optionset;

import java.util.HashMap;
import java.util.Map;

/**
 * HeaderFields - represent the fields to be set in the header information.
 */
public class HeaderFields extends AbstractOptions {
	static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Northwind Labs\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Northwind Labs 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Northwind Labs.\n" +
        " */\n";

	private static final long serialVersionUID = 4155815726225535148L;

	/**
	 * Configuration data name. Used to read from configuration data.
	 */
	public static final String CONFIG_DATA_NAME = "HeaderFields";


	/**
	 * Option set element names
	 */
	public static final String OSE_BUSINESS_GROUP = "BusinessGroup";
	public static final String OSE_MESSAGE_GROUP        = "MessageGroup";
	public static final String OSE_EXTERNAL_MSG_ID      = "ExternalMessageId";
	public static final String OSE_USER_IDENTIFIER      = "UserIdentifier";

	/**
	 * Create a HeaderFields containing a set of options
	 * 
	 * @param optionsMap
	 *            - map containing the option values to be included
	 */
	public HeaderFields(Map<java.lang.String, java.lang.String> optionsMap) {
		// The flag is false here, unlike FileOptions and InputChannelOptions.
		super(optionsMap, false);
	}

	/**
	 * Creates a HeaderFields object with the specified values
	 * @param businessGroup - business group to be set
	 * @param messageGroup - message group to be set
	 * @param externalMessageId - external message Id to be set
	 */
	public HeaderFields(String businessGroup, String messageGroup,
			String externalMessageId) {
		// The user identifier is stored as null.
		this(businessGroup, messageGroup, externalMessageId, null);
	}

	/**
	 * Creates a HeaderFields object with the specified values, including the
	 * user identifier
	 */
	public HeaderFields(String businessGroup, String messageGroup, String externalMessageId,
			String userIdentifier)  {
		super(false);

		// All four keys are always put, even with null values, so the option set always holds
		// every header element name.
		Map<java.lang.String, java.lang.String> h = new HashMap<java.lang.String, java.lang.String>();
		h.put(OSE_BUSINESS_GROUP, businessGroup);
		h.put(OSE_MESSAGE_GROUP, messageGroup);
		h.put(OSE_EXTERNAL_MSG_ID, externalMessageId);
		h.put(OSE_USER_IDENTIFIER, userIdentifier);

		// Replaces whatever option set the superclass constructor set up.
		this.setOptionSet(new OptionSet(h));
	}
	


	/**
	 * Get the business group to be set in the header information
	 */
	public String getBusinessGroup() {
		return getOptionSet().getValue(OSE_BUSINESS_GROUP);
	}

	/**
	 * Get the message group to be set in the header information
	 */
	public String getMessageGroup() {
		return getOptionSet().getValue(OSE_MESSAGE_GROUP);
	}

	/**
	 * Get the external message Id to be set in the header information
	 */
	public String getExternalMessageId() {
		return getOptionSet().getValue(OSE_EXTERNAL_MSG_ID);
	}
	
	/**
	 * Get the user identifier to be set in the header information
	 */
	public String getUserIdentifier() {
		return getOptionSet().getValue(OSE_USER_IDENTIFIER);
	}

}
