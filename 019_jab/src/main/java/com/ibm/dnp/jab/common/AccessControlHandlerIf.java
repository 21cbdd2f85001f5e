package com.ibm.dnp.jab.common;

import java.util.List;
import java.util.Map;

/**
 * The <code>AccessControlHandlerIf</code> interface defines methods
 * to check the access for different objects.
 * @ibm-spi-interface
 */
public interface AccessControlHandlerIf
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
//  Public constants for the access control types
//  -------------------------------------------------------------------------
    //access type for the client type
	final static String KEY_CT = "DNPJ.INT.CT";
    //access type for the configuration object type
	final static String KEY_CO = "DNPJ.INT.CO";

//  -------------------------------------------------------------------------
//  Public Methods
//  -------------------------------------------------------------------------
    /**
     * Check if an object is permitted. The <tt>clientIdentification</tt> refers to
     * a list of key/value mappings that are required for executing the object.
     * The Access Control rules defined for the accociated client type must
     * match the entries in the <tt>clientIdentification</tt> list.
     *
     * @param configurationObjectType the required Configuration Object type
     * @param configurationObjectName the required Configuration Object name
     * @param clientIdentification list of key/value mappings identifying the client
     *
	 * @return true if permitted
     * 
	 * @throws IllegalArgumentException if any argument is missing, empty or null<br>
     * @throws OuNotFoundException if no configuration was found for the specified OU<br>
     */
    boolean isPermitted(String configurationObjectType,
			String configurationObjectName, List<Map<String, String>> clientIdentification)
    throws IllegalArgumentException, OuNotFoundException, AccessControlException;
}
