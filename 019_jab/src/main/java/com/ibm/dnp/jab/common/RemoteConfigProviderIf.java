package com.ibm.dnp.jab.common;

import java.util.Map;

/**
 * RemoteConfigProviderIf
 * Description
 * This interface defines the remote configuration service implementation that can 
 * be substituted to access remote configuration providers from the configuration 
 * service.
 * 
 * 
 */
public interface RemoteConfigProviderIf {

	// copyright string constant
	String COPYRIGHT = "\n Licensed materials - Property of Northwind" +
		"\n\n 5655-FIN" +
		"\n 5724-D96" +
		"\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
		"\n\n US Government Users Restricted Rights - Use, duplication" +
		"\n or disclosure restricted by GSA ADP Schedule Contract" +
		"\n with Northwind Ltd.\n";

	/**
	 * getConfigurationObjectSet
	 * <pre>

	 Description
	 This method retrieves the configuration object set with the given name
	 for the given Organizational Unit.
	 </pre>
	 * @param ouName
	 *             <pre>
	 *             String
	 *             </pre>
	 * @param name
	 *             <pre>
	 *             String
	 *             </pre>
	 * @return 
	 * <pre> Map&lt;String,Map&lt;String,String&gt;&gt;
	 * </pre>
	 * @throws ConfigurationException
	 *             <pre>
	 *             thrown to signal that a ConfigurationException has occurred
	 *             </pre>
	 * @throws TimeoutException
	 *             <pre>
	 *             thrown to signal that a TimeoutException has occurred
	 *             </pre>
	 */
	public Map<String,Map<String,String>> getConfigurationObjectSet(String ouName,String name)
				throws ConfigurationException, TimeoutException;	
}
