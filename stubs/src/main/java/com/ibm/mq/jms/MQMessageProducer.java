/*
 * Stand-in for the MQ JMS provider's message producer: puts the stand-in's bytes messages on one
 * queue of the MQ stand-in, and gives each sent message the id and time of its put.
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import java.io.IOException;

import javax.jms.CompletionListener;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageProducer;

class MQMessageProducer implements MessageProducer
{
  private final MQQueue destination;
  private final com.ibm.mq.MQQueue queue;
  private int deliveryMode = DeliveryMode.PERSISTENT;
  private int priority = 4;
  private long timeToLive = 0;

  MQMessageProducer(MQSession session, Destination destination) throws JMSException
  {
    this.destination = MQSession.queue(destination);
    this.queue = session.open(destination, MQC.MQOO_OUTPUT);
  }

  public void send(Message message) throws JMSException
  {
    send(message, deliveryMode, priority, timeToLive);
  }

  public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
  {
    // Messages of any other implementation are rejected with MessageFormatException, whereas a JMS
    // provider must accept foreign messages and send them.
    if (!(message instanceof MQBytesMessage))
    {
      throw new MessageFormatException("Only bytes messages of the MQ stand-in can be sent");
    }
    MQBytesMessage m = (MQBytesMessage) message;
    m.setJMSDestination(destination);
    m.setJMSDeliveryMode(deliveryMode);
    m.setJMSPriority(priority);
    m.setJMSExpiration(timeToLive > 0 ? System.currentTimeMillis() + timeToLive : 0);
    MQPutMessageOptions pmo = new MQPutMessageOptions();
    if (destination.getMdMessageContext() == 1)
    {
      pmo.options |= MQC.MQPMO_SET_IDENTITY_CONTEXT;
    }
    else if (destination.getMdMessageContext() == 2)
    {
      pmo.options |= MQC.MQPMO_SET_ALL_CONTEXT;
    }
    try
    {
      MQMessage mqMessage = m.toMQMessage(destination);
      queue.put(mqMessage, pmo);
      m.setJMSMessageID(MQBytesMessage.toId(mqMessage.messageId));
      m.setJMSTimestamp(mqMessage.putDateTime.getTimeInMillis());
    }
    catch (MQException e)
    {
      throw MQSession.failure(e);
    }
    catch (IOException e)
    {
      throw new JMSException(e.toString());
    }
  }

  public void close() throws JMSException
  {
    MQSession.close(queue);
  }

  public void setDeliveryMode(int mode) throws JMSException { deliveryMode = mode; }
  public int getDeliveryMode() throws JMSException { return deliveryMode; }
  public void setPriority(int p) throws JMSException { priority = p; }
  public int getPriority() throws JMSException { return priority; }
  public void setTimeToLive(long ttl) throws JMSException { timeToLive = ttl; }
  public long getTimeToLive() throws JMSException { return timeToLive; }
  public Destination getDestination() throws JMSException { return destination; }

  /**
   * Disabling message ids or timestamps throws here. In JMS these setters are hints that a
   * provider may ignore, not errors.
   */
  public void setDisableMessageID(boolean b) throws JMSException { throw MQSession.unsupported(); }
  public boolean getDisableMessageID() throws JMSException { return false; }
  public void setDisableMessageTimestamp(boolean b) throws JMSException { throw MQSession.unsupported(); }
  public boolean getDisableMessageTimestamp() throws JMSException { return false; }
  /**
   * JMS producers accept a delivery delay, but this stub throws instead.
   */
  public void setDeliveryDelay(long d) throws JMSException { throw MQSession.unsupported(); }
  public long getDeliveryDelay() throws JMSException { return 0; }
  public void send(Destination d, Message m) throws JMSException { throw MQSession.unsupported(); }
  public void send(Destination d, Message m, int mode, int p, long ttl) throws JMSException { throw MQSession.unsupported(); }
  public void send(Message m, CompletionListener l) throws JMSException { throw MQSession.unsupported(); }
  public void send(Message m, int mode, int p, long ttl, CompletionListener l) throws JMSException { throw MQSession.unsupported(); }
  public void send(Destination d, Message m, CompletionListener l) throws JMSException { throw MQSession.unsupported(); }
  public void send(Destination d, Message m, int mode, int p, long ttl, CompletionListener l) throws JMSException { throw MQSession.unsupported(); }
}
