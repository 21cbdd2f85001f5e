package com.ibm.dnp.jab.was;

import com.ibm.dnp.jab.common.CommandHandlerIf;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.jab.common.RemoteConfigProviderIf;
import com.ibm.dnp.jab.common.RemoteSecurityProviderIf;
import com.ibm.dnp.util.services.PermanentService;

/** Registry interface and service definition for remotable providers.
 */
public interface RemoteProviderService 
  extends PermanentService, CommandHandlerIf, EventHandlerIf,
	  RemoteConfigProviderIf, RemoteSecurityProviderIf
{
  /**
   * This constant sits in an interface, so it is implicitly static and final, and every
   * implementing class inherits it. It has no effect on behaviour.
   */
  public static final String COPYRIGHT = 
    "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
}
