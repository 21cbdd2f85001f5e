/*
 * Stand-in for the MQ client's MQManagedObject: the common base of the queue manager and queue
 * handles, carrying the object's name.
 */
package com.ibm.mq;

public class MQManagedObject
{
  public String name;

  public void close() throws MQException
  {
  }
}
