package com.ibm.dnf.efa.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Utilities for HeaderInfo nodes.
 * 
 */
public class HeaderInfoUtil 
{
	// Constants
	/** Name of the HeaderInfo element for the number of transactions. */ 
	public final static String HDR_INFO_TTL_NB_OF_TXS = "TtlNbOfTxs";
    
    // Logging
    private static final String sourceClass = HeaderInfoUtil.class.getName();
    private final static transient Logger logger = Logger.getLogger( sourceClass );
    
    /** The privatized default constructor. */
    private HeaderInfoUtil() {}; 
    
    /**
     * Parses the HeaderInfo element of an HFA format message  
     * and returns its fields.
     *
     * <p>If a node element does not contain a value supported by HFA, it will not be 
     * returned.</p>
     * 
     * @param headerInfo the node content of the header info.
     * 
     * @return a <code>Map</code> containing the field names
     *  as keys and their values as <code>Object</code>
     *  or null if no supported field was found.
     */
    public static Map<String, Object> getHeaderInfoFields(final String headerInfo) 
    {
    	String hdrInfoNode = headerInfo;
    	Map<String, Object> mapHeaderInfo = null;

        if (hdrInfoNode != null)
        {
        	// Wrapping lets a fragment of several sibling elements parse as one document. A parse
        	// failure is logged and yields null.
        	try
        	{
        		// enclose the value by a test root
        		hdrInfoNode = "<HeaderInfo>" + hdrInfoNode + "</HeaderInfo>";    

        		// Only the first TtlNbOfTxs element is read. Any others are ignored.
        		String valNode =  
        			XMLUtil.getValueOfFirstNodeWithName(
        				hdrInfoNode, 
        				HeaderInfoUtil.HDR_INFO_TTL_NB_OF_TXS);
        		
        		// "TtlNbOfTxs" is an optional filed 
        		// -> process it only if exists.
        		if (valNode != null)
        		{
	
		            try
		            {
		                // Non-numeric text, a decimal point or a value outside the long range
		                // makes parseLong fail. That case is logged, and the map stays null.
		                final long nbOfTxs = Long.parseLong(valNode);
		                
		                // The accepted range is 0 to 999999999999999, at most fifteen digits.
		                // Other values are logged and dropped.
		                if (nbOfTxs >= 0 && nbOfTxs < 1000000000000000L)
		                {
		                	mapHeaderInfo = new HashMap<String, Object>();
		                	mapHeaderInfo.put(
		                			HDR_INFO_TTL_NB_OF_TXS, new Long(nbOfTxs));
		                }
		                else
		                {
							logger.logp(
									Level.WARNING, sourceClass, "getHeaderInfoFields", 
		                            "HeaderInfo/TtlNbOfTxs is out of range: {0}.",
		                            valNode);
		                }
		            }
		            catch (NumberFormatException ex)
		            {
		                logger.logp(
		                		Level.WARNING, sourceClass, "getHeaderInfoFields", 
		                        "HeaderInfo/TtlNbOfTxs has no valid long "
		                        + "interger value: {0}.",
		                        valNode);
		            }
        		}
        	}
        	catch (EfaXMLException ex)
        	{
                logger.logp(
                		Level.WARNING, sourceClass, "getHeaderInfoFields", 
                        "HeaderInfo cannot be parsed: {0}, exception: {1}.", 
                        new Object[] { hdrInfoNode, ex.getCause().toString() });
        	}
        }
    	    
		// Null when the input is null or unparsable, or the field is absent or invalid. Otherwise
		// the map holds the single Long entry.
		return mapHeaderInfo;
    }//-- getHeaderInfoFields 
}
