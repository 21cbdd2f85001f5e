/*
 * Stand-in for the MQ JMS provider's connection: a javax.jms.Connection holding one connection
 * of the MQ stand-in (com.ibm.mq.MQQueueManager). Sessions are not transacted; closing the
 * connection disconnects from the queue manager.
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

class MQConnection implements Connection
{
  final MQQueueManager queueManager;

  MQConnection(String queueManagerName) throws JMSException
  {
    try
    {
      queueManager = new MQQueueManager(queueManagerName);
    }
    catch (MQException e)
    {
      throw MQSession.failure(e);
    }
  }

  public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException
  {
    // Transacted sessions are refused here, although the JMS contract defines them and MQ provider
    // connections create them.
    if (transacted)
    {
      throw new JMSException("Transacted sessions are not supported by the MQ stand-in");
    }
    return new MQSession(this, acknowledgeMode);
  }

  public Session createSession(int mode) throws JMSException
  {
    return createSession(mode == Session.SESSION_TRANSACTED, mode);
  }

  public Session createSession() throws JMSException
  {
    return createSession(false, Session.AUTO_ACKNOWLEDGE);
  }

  /** Messages are delivered only on receive, so starting and stopping change nothing. */
  public void start() throws JMSException
  {
  }

  public void stop() throws JMSException
  {
  }

  public void close() throws JMSException
  {
    try
    {
      queueManager.disconnect();
    }
    catch (MQException e)
    {
      throw MQSession.failure(e);
    }
  }

  /**
   * Client id, metadata and exception listener calls throw here, where a JMS connection returns or
   * stores them.
   */
  public String getClientID() throws JMSException { throw MQSession.unsupported(); }
  public void setClientID(String id) throws JMSException { throw MQSession.unsupported(); }
  public ConnectionMetaData getMetaData() throws JMSException { throw MQSession.unsupported(); }
  public ExceptionListener getExceptionListener() throws JMSException { throw MQSession.unsupported(); }
  public void setExceptionListener(ExceptionListener l) throws JMSException { throw MQSession.unsupported(); }
  public ConnectionConsumer createConnectionConsumer(Destination d, String s, ServerSessionPool p, int n) throws JMSException { throw MQSession.unsupported(); }
  public ConnectionConsumer createSharedConnectionConsumer(Topic t, String n, String s, ServerSessionPool p, int m) throws JMSException { throw MQSession.unsupported(); }
  public ConnectionConsumer createDurableConnectionConsumer(Topic t, String n, String s, ServerSessionPool p, int m) throws JMSException { throw MQSession.unsupported(); }
  public ConnectionConsumer createSharedDurableConnectionConsumer(Topic t, String n, String s, ServerSessionPool p, int m) throws JMSException { throw MQSession.unsupported(); }
}
