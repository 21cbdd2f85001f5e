/*
 * Stand-in for the MQ client's MQGetMessageOptions (MQGMO): options of a get, how long it waits
 * (milliseconds, -1 unlimited) and which descriptor ids a message must match.
 */
package com.ibm.mq;

public class MQGetMessageOptions
{
  public int options = MQC.MQGMO_NO_WAIT;
  public int waitInterval = 0;
  public int matchOptions = MQC.MQMO_MATCH_MSG_ID | MQC.MQMO_MATCH_CORREL_ID;
}
