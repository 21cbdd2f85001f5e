/*
 * Stand-in for the MQ client's MQEnvironment: process-wide connection settings. The stand-in's
 * queue managers all live in one folder on this machine (see MQQueueManager), so host, channel,
 * port and transport are kept for the callers but lead nowhere.
 */
package com.ibm.mq;

import java.util.Hashtable;

public class MQEnvironment
{
  public static String hostname = null;
  public static String channel = null;
  public static int port = 1414;
  public static Hashtable properties = new Hashtable();

  public static MQPoolToken addConnectionPoolToken()
  {
    return new MQPoolToken();
  }
}
