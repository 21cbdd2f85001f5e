package com.ibm.dnp.jab.common;

import java.util.Collection;
import java.util.List;

/**
 * RemoteSecurityProviderIf
 * This interface defines the remote security service implementation that can be 
 * substituted to access remote security providers from the security service.
 * 
 * 
 */
public interface RemoteSecurityProviderIf {

	// copyright string constant
	String COPYRIGHT = "\n Licensed materials - Property of Northwind" +
		"\n\n 5655-FIN" +
		"\n 5724-D96" +
		"\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
		"\n\n US Government Users Restricted Rights - Use, duplication" +
		"\n or disclosure restricted by GSA ADP Schedule Contract" +
		"\n with Northwind Ltd.\n";

	/**
	 * getSecurityRoles
	 * <pre>
	 * <b>Description</b>
	 
	 This method retrieves the roles using the passed parameters to 
	 interact with the remote security provider.
	 </pre>
	 * @param ouName
	 *             <pre>
	 *             String
	 *             </pre>
	 * @param name
	 *             <pre>
	 *             String
	 *             </pre>
	 * @param securityKey
	 *             <pre>
	 *             Collection
	 *             </pre>
	 * @return 
	 * <pre> List&lt;? extends RoleDefIf&gt;
	 * </pre>
	 * @throws SecurityException
	 *             <pre>
	 *             thrown to signal that a SecurityException has occurred
	 *             </pre>
	 * @throws TimeoutException
	 *             <pre>
	 *             thrown to signal that a TimeoutException has occurred
	 *             </pre>
	 */
	public List<? extends RoleDefIf> getSecurityRoles(String ouName,String name,Collection<? extends COspec> securityKey) 
			throws SecurityException, TimeoutException;	
}
