package com.ibm.dnp.jab.was;

import com.ibm.dnp.jab.common.RmCheckHandlerIf;
import com.ibm.dnp.util.services.PermanentService;

/** Registry interface and service definition for remotely available
 * resource monitors
 *
 */
public interface RmCheckService 
  extends PermanentService, RmCheckHandlerIf
{
  /**
   * As an interface constant this is implicitly static and final, and every implementation
   * inherits it without declaring it.
   */
  public static final String COPYRIGHT = 
    "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
}
