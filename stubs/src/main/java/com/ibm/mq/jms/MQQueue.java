/*
 * Stand-in for the MQ JMS provider's MQQueue: a javax.jms.Queue naming an MQ queue of the MQ
 * stand-in (com.ibm.mq.MQQueueManager), with the provider settings the callers make.
 * mdWriteEnabled lets a sent message's JMS_IBM_MQMD_* properties fill the message descriptor, and
 * mdMessageContext 1 (identity) or 2 (all) keeps the user id given there. The stand-in always
 * writes a message without a JMS header and reads the whole MQ data as the body, which is what
 * targetClient 1 (MQ) and messageBodyStyle 1 (MQ) ask; those two settings are kept only.
 */
package com.ibm.mq.jms;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;

public class MQQueue implements Queue
{
  private final String baseQueueName;
  private final Map<String, Object> properties = new HashMap<String, Object>();

  /** The name is a queue name, or a URI such as queue://QM/NAME?targetClient=1. */
  public MQQueue(String queueName)
  {
    String name = queueName;
    if (name.startsWith("queue:"))
    {
      int end = name.indexOf('?') < 0 ? name.length() : name.indexOf('?');
      name = name.substring(name.lastIndexOf('/', end) + 1, end);
    }
    this.baseQueueName = name.trim();
  }

  public String getQueueName()
  {
    return "queue:///" + baseQueueName;
  }

  public String getBaseQueueName()
  {
    return baseQueueName;
  }

  public void setTargetClient(int targetClient) throws JMSException
  {
    properties.put("targetClient", targetClient);
  }

  public void setMessageBodyStyle(int style) throws JMSException
  {
    properties.put("messageBodyStyle", style);
  }

  public void setBooleanProperty(String name, boolean value) throws JMSException
  {
    properties.put(name, value);
  }

  public void setIntProperty(String name, int value) throws JMSException
  {
    properties.put(name, value);
  }

  boolean isMdWriteEnabled()
  {
    return Boolean.TRUE.equals(properties.get("mdWriteEnabled"));
  }

  int getMdMessageContext()
  {
    Object context = properties.get("mdMessageContext");
    return context instanceof Integer ? (Integer) context : 0;
  }

  public String toString()
  {
    return getQueueName();
  }
}
