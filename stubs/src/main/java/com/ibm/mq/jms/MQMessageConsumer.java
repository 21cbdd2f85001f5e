/*
 * Stand-in for the MQ JMS provider's message consumer: takes messages off one queue of the MQ
 * stand-in, only those its selector asks for, waiting as receive(timeout) says.
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;

import java.io.IOException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

class MQMessageConsumer implements MessageConsumer
{
  private final MQQueue destination;
  private final String selector;
  private final byte[][] match;
  private final com.ibm.mq.MQQueue queue;

  MQMessageConsumer(MQSession session, Destination destination, String selector) throws JMSException
  {
    this.destination = MQSession.queue(destination);
    this.selector = selector;
    this.match = MQSession.parseSelector(selector);
    this.queue = session.open(destination, MQC.MQOO_INPUT_SHARED);
  }

  /** Waits up to timeout milliseconds (0: without limit); null when none came. */
  public Message receive(long timeout) throws JMSException
  {
    return get(true, timeout == 0 ? MQC.MQWI_UNLIMITED : (int) Math.min(timeout, Integer.MAX_VALUE));
  }

  public Message receive() throws JMSException
  {
    return receive(0);
  }

  public Message receiveNoWait() throws JMSException
  {
    return get(false, 0);
  }

  private Message get(boolean wait, int waitInterval) throws JMSException
  {
    MQGetMessageOptions gmo = new MQGetMessageOptions();
    gmo.options = wait ? MQC.MQGMO_WAIT : MQC.MQGMO_NO_WAIT;
    gmo.waitInterval = waitInterval;
    MQMessage message = new MQMessage();
    message.messageId = match[0];
    message.correlationId = match[1];
    try
    {
      queue.get(message, gmo);
      return MQBytesMessage.fromMQMessage(message, destination);
    }
    catch (MQException e)
    {
      if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE)
      {
        return null;
      }
      throw MQSession.failure(e);
    }
    catch (IOException e)
    {
      throw new JMSException(e.toString());
    }
  }

  public String getMessageSelector() throws JMSException
  {
    return selector;
  }

  public void close() throws JMSException
  {
    MQSession.close(queue);
  }

  public MessageListener getMessageListener() throws JMSException { throw MQSession.unsupported(); }
  /**
   * Asynchronous delivery through a message listener is refused here, though JMS consumers support
   * it. Only the receive calls deliver messages.
   */
  public void setMessageListener(MessageListener l) throws JMSException { throw MQSession.unsupported(); }
}
