/*
 * Stand-in for the MQ JMS provider's connection factory: a javax.jms.ConnectionFactory whose
 * connections reach the queues of the MQ stand-in (com.ibm.mq.MQQueueManager) on this machine.
 * It can be bound in JNDI with a queue manager name; the name only marks the messages' origin.
 */
package com.ibm.mq.jms;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.JMSRuntimeException;

public class MQConnectionFactory implements ConnectionFactory
{
  private String queueManager = "";

  public void setQueueManager(String queueManager)
  {
    this.queueManager = queueManager;
  }

  public Connection createConnection() throws JMSException
  {
    return new MQConnection(queueManager);
  }

  /** User and password are not checked: the stand-in has no sign-in. */
  public Connection createConnection(String user, String password) throws JMSException
  {
    return createConnection();
  }

  public JMSContext createContext() { throw unsupported(); }
  public JMSContext createContext(String user, String password) { throw unsupported(); }
  public JMSContext createContext(String user, String password, int mode) { throw unsupported(); }
  public JMSContext createContext(int mode) { throw unsupported(); }

  private static JMSRuntimeException unsupported()
  {
    return new JMSRuntimeException("JMS contexts are not supported by the MQ stand-in");
  }
}
