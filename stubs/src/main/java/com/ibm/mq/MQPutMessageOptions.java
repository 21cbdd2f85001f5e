/*
 * Stand-in for the MQ client's MQPutMessageOptions (MQPMO): the options of a put.
 */
package com.ibm.mq;

public class MQPutMessageOptions
{
  public int options = 0;
}
