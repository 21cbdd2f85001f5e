package com.ibm.dnp.jab.common;

import java.util.Date;
import java.util.Map;

/**
 * The <code>ConfigurationHandlerIf</code> interface looks up
 * configuration objects based on an OU,
 * type and name of the configuration object.
 *
 * @ibm-spi-interface
 */
public interface ConfigurationHandlerIf
{
//  -------------------------------------------------------------------------
//  Copyright
//  -------------------------------------------------------------------------
    static final String COPYRIGHT = "\n Licensed materials - Property of IBM\n\n" +
                                    " 5655-FIN\n" +
                                    " 5724-D96\n\n" +
                                    " (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n\n" +
                                    " US Government Users Restricted Rights - Use, duplication\n" +
                                    " or disclosure restricted by GSA ADP Schedule Contract\n" +
                                    " with IBM Corp.\n";

//  -------------------------------------------------------------------------
//  Public constants for the common SYSOU configuration object type
//  -------------------------------------------------------------------------
	final static String KEY_OU = "DNPJ.INT.OU";
	/**
	 * KEY_OU, KEY_CT and KEY_CO are the map keys each entry in the list passed to getConfiguration
	 * is documented to carry. KEY_CT and KEY_CO hold the same strings as the constants of the same
	 * name in AccessControlHandlerIf.
	 */
	final static String KEY_CT = "DNPJ.INT.CT";
	/**
	 * KEY_COMMON_PROPERTIES below joins OU, type and name with colons in that order, the same
	 * order COKey prints. Here the OU is SYSOU, and type and name are both
	 * DNPJ.INT.COMMON_PROPERTIES.
	 */
	final static String KEY_CO = "DNPJ.INT.CO";

    /**
     * Key for the common properties object
     */
    final static String KEY_COMMON_PROPERTIES = "SYSOU"+
                                                ":"+
                                                "DNPJ.INT.COMMON_PROPERTIES"+
                                                ":"+
                                                "DNPJ.INT.COMMON_PROPERTIES";

//  -------------------------------------------------------------------------
//  Public Methods
//  -------------------------------------------------------------------------
    /**
     * Returns the common properties.
     *
     * @return Properties
     *
     * @throws ConfigurationException no configuration found or no connection
     */
    public Map<String,String> getCommonProperties()
    throws ConfigurationException;

    /**
     * Returns all properties of all configuration objects for the specified <tt>ou</tt>.
     *
     * @param ou OU
     *
     * @return first level <tt>Map</tt> keys: CO type, CO name<br>
     *         second level <tt>Map</tt> contains the property pairs
     *         
     * @throws OuNotFoundException OU not found
     * @throws ConfigurationException no configuration found or no connection
     */
    public Map<String,Map<String,String>> getProperties(String ou)
    throws OuNotFoundException, ConfigurationException;

    /**
     * Returns properties of specific configuration objects identified by the specific keys.
     *
     * @param keys <tt>List</tt> of <tt>Map</tt> objects with the following keys:
     *             <tt>DNPJ.INT.OU, DNPJ.INT.CT, DNPJ.INT.CO</tt>
     *
     * @return first level <tt>Map</tt> keys: CO type, CO name<br>
     *         second level <tt>Map</tt> contains the property pairs

     * @throws OuNotFoundException OU not found
     * @throws ConfigurationException no configuration found or no connection
     */
    public Map<String,Map<String,String>> getConfiguration(java.util.List<Map<String,String>> keys)
    throws IllegalArgumentException, OuNotFoundException, ConfigurationException;

    /**
     * Returns the datetime when the properties were last updated.
     *
     * @return <tt>Date</tt> datetime of last update
     */
    public Date getLastUpdate();
}
