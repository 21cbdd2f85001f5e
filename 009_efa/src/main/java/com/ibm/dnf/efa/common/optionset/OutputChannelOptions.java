package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Class with constants and utility methods to support a group of
 * Output Channel options.
 */
public class OutputChannelOptions extends AbstractOptions
{
	static final String copyright =
		"\n/*\n" +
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


	private static final long serialVersionUID = -5105849028084491235L;

	public static final String CONFIG_DATA_NAME ="OutputChannelOptions"; 
	
	// EFA Option Set Options
	public static final String OSE_SAG_MP_OPTIONSET = "SagMPOptionSet";
	public static final String OSE_SAG_MP_OPTIONSET_GROUP = "SagMPOptionSetGroup";
	public static final String OSE_WINDOW_SIZE = "WindowSize";
	public static final String OSE_DEFAULT_DELIVERY_SUBSET_LIST = "DefaultDeliverySubsetList";
	public static final String OSE_SNF_QUEUE_NAME = "SnFQueueName";

// ==========================
// ===== constructors
// ==========================
	/**
	 * Initialize empty OptionSet.
	 */
	public OutputChannelOptions() {
		// Setters in this class write only level 0, while getters use the lookup that does not
		// name a level.
		super(4, true);
	}

	/**
	 * Initialize OptionSet from the specified map.
	 */
	public OutputChannelOptions(Map<String, String>map) {
		super(map, true);
	}

// ==========================
// ===== properties
// ==========================
	/** Set the SnL Messaging Profile */
	public void setSagMPOptionSet(String opName) {
		// Passing null stores a null entry rather than removing the key.
		getOptionSet().setValue(0, OSE_SAG_MP_OPTIONSET, opName);
	}
	public String getSagMPOptionSet() {
		return getOptionSet().getValue(OSE_SAG_MP_OPTIONSET);
	}

	/** Set the SnL Messaging Profile Group */
	public void setSagMPOptionSetGroup(String gName) {
		getOptionSet().setValue(0, OSE_SAG_MP_OPTIONSET_GROUP, gName);
	}
	public String getSagMPOptionSetGroup() {
		return getOptionSet().getValue(OSE_SAG_MP_OPTIONSET_GROUP);
	}

	/** Set the window size for delivery */
	public void setWindowSize(Integer w) {
		// Stored as the Integer's text, e.g. 8 becomes "8". getWindowSize reads it back as an
		// Integer.
		getOptionSet().setValue(0, OSE_WINDOW_SIZE, w);
	}
	public Integer getWindowSize() {
		return getOptionSet().getIntValue(OSE_WINDOW_SIZE);
	}
	
	/** Set the list of default delivery subset for the connector */
	public void setDefaultDeliverySubsetList(String dss) {
		getOptionSet().setValue(0, OSE_DEFAULT_DELIVERY_SUBSET_LIST, dss);
	}
	public String getDefaultDeliverySubsetList() {
		return getOptionSet().getValue(OSE_DEFAULT_DELIVERY_SUBSET_LIST);
	}

	/** Set the SnF queue name for bound */
	public void setSnFQueueName(String qn) {
		getOptionSet().setValue(0, OSE_SNF_QUEUE_NAME, qn);
	}
	public String getSnFQueueName() {
		return getOptionSet().getValue(OSE_SNF_QUEUE_NAME);
	}
}
