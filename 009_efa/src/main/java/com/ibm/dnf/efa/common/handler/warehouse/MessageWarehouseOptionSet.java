package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Object encapsulating configuration specific to message warehouse usage.
 */
public class MessageWarehouseOptionSet extends AbstractOptions
{
    static final String copyright = 
      "\n" +
      "/*\n" +
      " * Licensed materials - Property of Example Corp.\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Example Corp. 2002, 2011\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Example Corp.\n" +
      " */\n";
    
    // Standard Logging
    private static final String sourceClass = MessageWarehouseOptionSet.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);
    
    // Serial version UID.
    private static final long serialVersionUID = -698388209361947079L;
    
    /** The configuration section for the message warehouse options */
    public static final String CONFIG_DATA_NAME = "MessageWarehouseOptionSet";
    
    /** The following are keys in the option set. */
    public static final String OSE_SCHEMA = "Schema";
    public static final String OSE_MAIN_TABLE = "MainTable";
    /**
     * A per-story key is this prefix followed directly by the story's toString() text. The next
     * two prefixes follow the same rule.
     */
    public final static String OSE_ADJUNCT_TABLE_PREFIX = "AdjunctTable:";
    public final static String OSE_ENABLED_PREFIX = "Enabled:";
    public final static String OSE_CONTENT_PREFIX = "Content:";
    
    public static final String CONTENT_INDEX = "Index";
    public static final String CONTENT_INDEX_AND_BODY = "IndexAndBody";
    public static final String CONTENT_INDEX_AND_MESSAGE = "IndexAndMessage";

    /**
     * Keyed by story.toString(). Null means no errors have been determined yet and lets
     * hasConfigErrors revalidate. A map, even an empty one, is taken as the final answer.
     */
    protected Map<String,MwhConfigErrorData> configError;
    
    /**
     * Constructs an instance from a map of option values.
     * @param optionSetMap a map of option values.
     */
    public MessageWarehouseOptionSet(Map<String,String> optionSetMap)
    {
       super(optionSetMap, true);
    }
       
    /**
     * Getter method for the schema option.
     * @return String containing the schema option.
     */
    public String getSchema()
    {
       return getOptionSet().getValue(OSE_SCHEMA);
    }
    
    /**
     * Getter method for the main table option.
     * @return String containing the main table option.
     */
    public String getMainTable()
    {
       return getOptionSet().getValue(OSE_MAIN_TABLE);
    }
    
    /**
     * Getter method for an adjunct table option.
     * @param story the story.
     * @return String containing the adjunct table option.
     */
    public String getAdjunctTable(FSMStoryEnum story)
    {
      return getOptionSet().getValue(OSE_ADJUNCT_TABLE_PREFIX+story);
    }
    
    /**
     * Returns whether or not MWH is enabled for this <code>FSMStoryEnum</code>.
     * If no value is found for the specified FSMStoryEnum, default to <code>FALSE</code>
     * @param story the story.
     * @return Boolean enable.
     */
    public Boolean isEnabled(FSMStoryEnum story)    {
    	
    	Boolean enable = getOptionSet().getBooleanValue(OSE_ENABLED_PREFIX+story);
    	// A missing value reads as FALSE, so this never returns null.
    	return (enable != null) ? enable : Boolean.FALSE;
    }
    public void setEnabled(FSMStoryEnum story, Boolean b) {
    	// Uses the same key as isEnabled, so isEnabled reads back the value written here.
    	getOptionSet().setValue(0,OSE_ENABLED_PREFIX+story,b);
    }

    /**
     * Getter method for a content option.
     * @param story the story.
     * @return String containing the content option.
     */
	public String getContent(FSMStoryEnum story)
	{
		String content = getOptionSet().getValue(OSE_CONTENT_PREFIX+story);
		// With no entry for the story, IndexAndBody is assumed, not Index.
		return (content!=null)?content:CONTENT_INDEX_AND_BODY;
	}
	
	/**
	 * Sets the configuration errors, keyed by story.
	 * @param configError
	 */
	public void setConfigError(Map<String,MwhConfigErrorData> configError)
	{
		// The map is kept by reference, so later changes by the caller show up here. Passing null
		// makes the next call with a handler and OU revalidate.
		this.configError = configError;
	}
	
	/**
	 * Returns whether configuration errors exist for the story.
	 * @param story
	 * @return true if configuration errors exist for the story.
	 */
	public boolean hasConfigErrors(FSMStoryEnum story)
	{
		// Without a handler and OU nothing can be revalidated, so with no errors known this
		// answers false.
		return hasConfigErrors(story, null, null);
	}
	
	/**
	 * Returns whether configuration errors exist for the story.
	 * If no errors are known yet, the configuration of the OU is validated again.
	 * @param story
	 * @param cHandler
	 * @param ou
	 * @return true if configuration errors exist for the story.
	 */
	public boolean hasConfigErrors(FSMStoryEnum story, ConfigurationHandlerIf cHandler, String ou)
	{
		if(configError == null) {
			// Revalidation runs only for a story that is disabled here, and only when both handler
			// and OU are given. Otherwise unknown errors count as none.
			if (!isEnabled(story) && cHandler != null && ou != null) {
				if(logger.isLoggable(Level.INFO))
					logger.info("As MWH config errors are volatile the MWH configuration has to be validated new.");
				
				Map<String, Map<String, String>> ps = null;
				try {
					ps = cHandler.getProperties(ou);
				} catch (OuNotFoundException e) {
					if(logger.isLoggable(Level.INFO))
					    logger.info("OU ["+ou+"] is unknown. Use OU ["+"DNFSYSOU"+"] instead.");
					// An OuNotFoundException from this fallback lookup is not caught and leaves
					// the method.
					ou = "DNFSYSOU";
					ps = cHandler.getProperties(ou);
				}
				MessageWarehouseOptionSet options = ConfigurationUtil.getMessageWarehouseOptionSet(ou, ps);
				// The fresh error map is cached on this instance, so later calls use it without
				// revalidating.
				configError = options.configError;
				
				return configError.containsKey(story.toString());
				
			} else {
				return false;
			}
		} else {
			return configError.containsKey(story.toString());
		}
	}
	
	public MwhConfigErrorData getStoryConfigError(FSMStoryEnum story){
		// Returns null when the story has no entry.
		return configError.get(story.toString());
	}
	
}
