/*
 * Stand-in for the MQ JMS provider's queue browser: lists, without taking them, the messages on
 * a queue of the MQ stand-in that its selector asks for. Opening an unknown queue fails (2085).
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

class MQQueueBrowser implements QueueBrowser
{
  private final MQQueue destination;
  private final String selector;
  private final byte[][] match;
  private final com.ibm.mq.MQQueue queue;

  MQQueueBrowser(MQSession session, Queue destination, String selector) throws JMSException
  {
    this.destination = MQSession.queue(destination);
    this.selector = selector;
    this.match = MQSession.parseSelector(selector);
    this.queue = session.open(destination, MQC.MQOO_BROWSE);
  }

  /** The messages on the queue now, first to last. */
  public Enumeration getEnumeration() throws JMSException
  {
    List<Message> messages = new ArrayList<Message>();
    MQGetMessageOptions gmo = new MQGetMessageOptions();
    gmo.options = MQC.MQGMO_BROWSE_FIRST;
    try
    {
      while (true)
      {
        MQMessage message = new MQMessage();
        message.messageId = match[0];
        message.correlationId = match[1];
        queue.get(message, gmo);
        messages.add(MQBytesMessage.fromMQMessage(message, destination));
        gmo.options = MQC.MQGMO_BROWSE_NEXT;
      }
    }
    catch (MQException e)
    {
      if (e.reasonCode != MQC.MQRC_NO_MSG_AVAILABLE)
      {
        throw MQSession.failure(e);
      }
    }
    catch (IOException e)
    {
      throw new JMSException(e.toString());
    }
    return Collections.enumeration(messages);
  }

  public Queue getQueue() throws JMSException
  {
    return destination;
  }

  public String getMessageSelector() throws JMSException
  {
    return selector;
  }

  public void close() throws JMSException
  {
    MQSession.close(queue);
  }
}
