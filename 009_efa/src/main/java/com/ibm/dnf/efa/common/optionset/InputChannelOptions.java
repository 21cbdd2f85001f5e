package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * InputChannelOptions - represent the options specified for an InputChannel
 * Configuration. 
 */
public class InputChannelOptions extends AbstractOptions 
{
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
	
	private static final long serialVersionUID = -5105849028084491235L;

	/**
	 * Configuration data name. Used to read from configuration data.
	 */
	public static final String CONFIG_DATA_NAME = "InputChannelOptions";

	/**
	 * Option set element names
	 */
	public static final String OSE_SAG_MP_OPTIONSET = "SagMPOptionSet";
	public static final String OSE_SAG_MP_OPTIONSET_GROUP = "SagMPOptionSetGroup";
	public static final String OSE_WINDOW_SIZE       = "WindowSize";


	/**
	 * Create a InputChannelOptions with empty option set
	 */
	public InputChannelOptions() {
		// Uses the same arguments as the FileOptions empty constructor.
		super(4, true);
	}

	/**
	 * Create a InputChannelOptions containing a set of options
	 * @param optionsMap - map containing the option values for the destinations
	 */
	public InputChannelOptions(Map<java.lang.String, java.lang.String>optionsMap) {
		super(optionsMap, true);
	}
	
	/**
	 * Set SagMPOptionSet
	 * @param value - value of option
	 */
    public void setSagMPOptionSet(String value) {
        // Like the other setters here, this writes at index 0 of the option set.
        getOptionSet().setValue(0, OSE_SAG_MP_OPTIONSET, value);
    }

    /**
	 * Get SagMPOptionSet
	 * @return string representing the SagMPOptionSet names
	 */
    public String getSagMPOptionSet() {
        return getOptionSet().getValue(OSE_SAG_MP_OPTIONSET);
    }
    
    /**
	 * Set SagMPOptionSetGroup
	 * @param value - value of option
	 */
    public void setSagMPOptionSetGroup(String value) {
        getOptionSet().setValue(0, OSE_SAG_MP_OPTIONSET_GROUP, value);
    }

    /**
	 * Get SagMPOptionSetGroup
	 * @return string representing the SagMPOptionSetGroup name
	 */
    public String getSagMPOptionSetGroup() {
        return getOptionSet().getValue(OSE_SAG_MP_OPTIONSET_GROUP);
    }
        
    /**
	 * Set WindowSize
	 * @param value - value of WindowSize
	 */
    public void setWindowSize(Integer value) {
        // Stored as an Integer through the setValue overload. It is read back through getIntValue,
        // while the two SagMP values stay plain text.
        getOptionSet().setValue(0, OSE_WINDOW_SIZE, value);
    }
    
    /**
	 * GET WindowSize
	 * @return value - value of WindowSize
	 */
    public Integer getWindowSize() {
    	// Returns an Integer, so the caller must allow for an unset value.
    	return getOptionSet().getIntValue(OSE_WINDOW_SIZE);
    }     
}
