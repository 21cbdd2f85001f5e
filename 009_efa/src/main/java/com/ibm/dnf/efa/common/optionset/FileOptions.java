package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;
import java.util.Map;

/**
 * FileOptions - represent the options for a file
 */
public class FileOptions extends AbstractOptions implements Serializable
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
	
	private static final long serialVersionUID = -1146712204193498369L;

	/**
	 * Configuration data name. Used to read from configuration data.
	 */
	public static final String CONFIG_DATA_NAME = "FileOptions";

	/**
	 * Option set element names
	 */
	
	public static final String OSE_APP_CODEPAGE           = "AppCodepage";
	public static final String OSE_NETWORK_CODEPAGE       = "NetworkCodepage"; 
	public static final String OSE_COMPRESSION            = "Compression";
	public static final String OSE_COMPRESSION_LEVEL      = "CompressionLevel";
	public static final String OSE_ENTRY_NAME_IN_CONTAINER= "EntryNameInContainer"; 
	public static final String OSE_FILE_DESCRIPTION       = "FileDescription";
    public static final String OSE_FILE_INFO              = "FileInfo";
    public static final String OSE_HEADER_INFO            = "HeaderInfo";


	/**
	 * Create a FileOptions with empty option set
	 */
	public FileOptions() {
		// Uses the same flag as the map constructor below, which HeaderFields does not use.
		super(4, true);
	}

	/**
	 * Create a FileOptions containing a set of options
	 * @param optionsMap - map containing the option values for the destinations
	 */
	public FileOptions(Map<java.lang.String, java.lang.String>optionsMap) {
		// The map's entries become the option values, stored under the element names defined
		// above.
		super(optionsMap, true);
	}

	
	/**
	 * Get application codepage
	 */
    public String getAppCodepage() {
        return getOptionSet().getValue(OSE_APP_CODEPAGE);
    }

	/**
     * Sets application codepage
	 */
    public void setAppCodepage(String codePageIn) {
        // Every setter in this class writes at index 0 of the option set, as setOrigin does.
        getOptionSet().setValue(0, OSE_APP_CODEPAGE, codePageIn);
    }
    
    
	/**
	 * Get compression
	 */
    public CompressionEnum getCompression() {
        String textValue = getOptionSet().getValue(OSE_COMPRESSION);
        CompressionEnum value;
        // Only a null value counts as unset and gives NONE. Any other text is passed to
        // CompressionEnum.value unchanged.
        if ( textValue == null ) {
            value = CompressionEnum.NONE;
        } else {
            value = CompressionEnum.value(textValue);
        }
        return value;
    }
    
	/**
	 * Sets compression
	 */
    public void setCompression(CompressionEnum compression) {
        // The enum and String overloads write the same element, so whichever is called last wins.
        getOptionSet().setValue(0, OSE_COMPRESSION, compression);
    }
    /**
	 * Sets compression
	 */
    public void setCompression(String compression) {
        getOptionSet().setValue(0, OSE_COMPRESSION, compression);
    }

    
	/**
	 * Get compression level
	 */
    public CompressionLevelEnum getCompressionLevel() {
        String textValue = getOptionSet().getValue(OSE_COMPRESSION_LEVEL);
        CompressionLevelEnum value;
        // An unset level gives DEFAULT; any other text is passed to CompressionLevelEnum.value.
        if ( textValue == null ) {
            value = CompressionLevelEnum.DEFAULT;
        } else {
            value = CompressionLevelEnum.value(textValue);
        }
        return value;
    }
    
	/**
	 * Sets compression level
	 */
    public void setCompressionLevel(CompressionLevelEnum compressionLevel) {
        getOptionSet().setValue(0, OSE_COMPRESSION_LEVEL, compressionLevel);
    }
    /**
	 * Sets compression level
	 */
    public void setCompressionLevel(String compressionLevel) {
        getOptionSet().setValue(0, OSE_COMPRESSION_LEVEL, compressionLevel);
    }


    /**
     * Get the value for EntryNameInContainer
     */
    public String getEntryNameInContainer() {
        // The getters return the stored text as is, or null when the element is unset.
        return getOptionSet().getValue(OSE_ENTRY_NAME_IN_CONTAINER);
    }

    /**
     * Set the value for EntryNameInContainer
     * @param entryNameInContainer - name of file to be entered
     */
    public void setEntryNameInContainer(String entryNameInContainer) {
        getOptionSet().setValue(0, OSE_ENTRY_NAME_IN_CONTAINER, entryNameInContainer);
    }


    /**
     * Get file description
     */
    public String getFileDescription() {
        return getOptionSet().getValue(OSE_FILE_DESCRIPTION);
    }

	/**
     * Sets file description
	 */
    public void setFileDescription(String value) {
        getOptionSet().setValue(0, OSE_FILE_DESCRIPTION, value);
    }

    
    /**
     * Get file info
     */
    public String getFileInfo() {
        return getOptionSet().getValue(OSE_FILE_INFO);
    }

	/**
     * Sets file info
	 */
    public void setFileInfo(String value) {
        getOptionSet().setValue(0, OSE_FILE_INFO, value);
    }
    
    
	/**
	 * Get network codepage
	 */
    public String getNetworkCodepage() {
        return getOptionSet().getValue(OSE_NETWORK_CODEPAGE);
    }

    
	/**
     * Sets network codepage
	 */
    public void setNetworkCodepage(String codePageIn) {
        getOptionSet().setValue(0, OSE_NETWORK_CODEPAGE, codePageIn);
    }

	/**
     * Get binary header info
	 */
    public String getHeaderInfo() {
        return getOptionSet().getValue(OSE_HEADER_INFO);
    }

    
	/**
     * Sets binary header info
	 */
    public void setHeaderInfo(String value) {
        getOptionSet().setValue(0, OSE_HEADER_INFO, value);
    }       
	
    /**
     * Set the origin, identifies where the data was loaded from
     * @param origin - origin
     */
    @Override
    public void setOrigin(String origin) {
        // Records the origin at index 0, the same index every setter here writes to.
        getOptionSet().setOrigin(0, origin);
        
    }

}
