package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Encapsulates the optional system-wide parameters for efa.<br>
 *   
 * All values processed by this class are stored as Strings. 
 * Hence, you have to take care of the correct format.
 */
public class EfaParameters extends AbstractOptions{
    
    static final String copyright = "\n/*\n * "
                    + "Licensed materials - Property of Sample Vendor Inc.\n *\n "
                    + "* 5655-FIN\n * 5724-D96\n *\n "
                    + "* (C) Copyright Sample Vendor Inc. 2002, 2011\n *\n "
                    + "* US Government Users Restricted Rights - Use, duplication\n "
                    + "* or disclosure restricted by GSA ADP Schedule Contract\n "
                    + "* with Sample Vendor Inc.\n */\n";

	private static final long serialVersionUID = 4905828978558406907L;
    
    /**
     * The name of the configuration data.
     */
    public static final String CONFIG_DATA_NAME = "EfaParameters";
   
    // option set element for data directory
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_EFA_DATA_DIRECTORY = "EfaDataDirectory";
    // option set element for work directory
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_EFA_WORK_DIRECTORY = "EfaWorkDirectory";
    // option set element for SNL Request expiration
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_SNL_REQUEST_EXPIRATION = "SNLRequestExpiration";
    
    // option set element for Cleanup period
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_CLEANUP_PERIOD = "CleanupPeriod";
    
    // option set element for NULL value
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_NULL_VALUE = "NULLValue";
    
    // option set element for Batch Size
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_BATCH_SIZE = "BatchSize";
    
    // option set element for Replication Batch Size
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_REPL_BATCH_SIZE = "ReplBatchSize";
    
    // option set element for Callback on Error
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_CALLBACK_ON_ERROR = "CallbackOnError";   
    
    /** EFA default null value. */
    public static final String DEFAULT_NULL_VALUE = "NULL";
    
    /** EFA default batch size. */
    public static final int DEFAULT_BATCH_SIZE = 100;
    
    /** SNL request expiration default value. */
    public static final int SNL_REQUEST_EXPIRATION_DEFAULT_VALUE = 90;
    
    /**
     * Constructor. Creates an empty EFA parameters object.
     */
    public EfaParameters() {
        super(1,true);
        // Only the no-arg constructor sets this origin label. The map constructor does not.
        getOptionSet().setOrigin(0, "(option set)");
    }
    
    /**
     * Constructor. Creates a EFA parameters object and initializes it according 
     * to the given map.
     * @param options a map containing the options to be used.
     */
    public EfaParameters(Map<String,String> options) {
        super(options,true);
    }
    
    /**
     * Gets the efa data directory. No default value.
     * @return the data directory
     */
    public String getEfaDataDirectory() {
    	// Returns null when unset. Both directory getters leave any fallback to the caller.
    	return getOptionSet().getValue(OSE_EFA_DATA_DIRECTORY);
    }
    
    /**
     * Gets the efa work directory. No default value.
     * @return the work directory
     */
    public String getEfaWorkDirectory() {
    	return getOptionSet().getValue(OSE_EFA_WORK_DIRECTORY);
    }
    
    /**
     * Gets the SNL request expiration.
     * @return the SNL request expiration
     */
    public int getSNLRequestExpiration() {
    	// Returns a primitive int, so an unset value falls back to 90 instead of null. The default
    	// is not stored.
    	Integer i = getOptionSet().getIntValue(OSE_SNL_REQUEST_EXPIRATION);
    	if ( i != null) {
    		return i.intValue();
    	}
        return SNL_REQUEST_EXPIRATION_DEFAULT_VALUE;
    }
    
    /**
     * Gets the cleanup period.
     * @return the period after the work files must be cleaned up
     */
    public String getCleanupPeriod() {
    	// Raw text with no default, so this is null when unset.
    	return getOptionSet().getValue(OSE_CLEANUP_PERIOD);
    }
    
    /**
     * Gets the NULL value.
     * @return the NULL value
     */
    public String getNULLValue() {
    	String rtn = getOptionSet().getValue(OSE_NULL_VALUE);
    	if (rtn == null) {
    		// The default is the four-character text "NULL", not a Java null.
    		rtn = DEFAULT_NULL_VALUE;
    	}
    	return rtn;
    }
    
    /**
     * Gets the batch size for file process.
     * @return the batch size
     */
    public Integer getBatchSize() {
    	Integer i = getOptionSet().getIntValue(OSE_BATCH_SIZE);
    	if ( i != null) {
    		return i;
    	}
        // A new Integer is created on each call. Both batch sizes share the default of 100.
        return new Integer(DEFAULT_BATCH_SIZE);
    }
    
    /**
     * Gets the batch size for repl para processing.
     * @return the replication batch size
     */
    public Integer getReplBatchSize() {
    	Integer i = getOptionSet().getIntValue(OSE_REPL_BATCH_SIZE);
    	if ( i != null) {
    		return i;
    	}
        // Shares DEFAULT_BATCH_SIZE with getBatchSize, so changing that constant changes both.
        return new Integer(DEFAULT_BATCH_SIZE);
    }
    
    /**
     * Gets the callback setting on error.
     * @return the callback on error switch
     */
    public boolean isCallbackOnError() {
    	Boolean b = getOptionSet().getBooleanValue(OSE_CALLBACK_ON_ERROR);
    	if (b == null) {
    		// Defaults to true, unlike the flags in DownloadOptions, which default to FALSE. The
    		// default is not stored.
    		b = Boolean.TRUE;
    	}
    	return b.booleanValue();
    }
    
}
