/*
 * Stand-in for the MQ JMS provider's session: a non-transacted javax.jms.Session over the queues
 * of the MQ stand-in. It makes bytes messages, queues, producers, consumers and browsers; message
 * selectors may only ask for one JMSCorrelationID or JMSMessageID ("JMSCorrelationID='ID:...'").
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQException;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * A session that is never transacted and whose only message type is the bytes message. A selector
 * may name just one JMSMessageID or JMSCorrelationID, which becomes the MQ message or correlation
 * id to match, whereas the JMS provider takes full SQL-92 selectors. Text, map, object, stream and
 * plain messages, message listeners, recover, topics, durable or shared consumers and temporary
 * destinations all throw here, though the provider supports them.
 */
class MQSession implements Session
{
  private static final Pattern SELECTOR =
      Pattern.compile("\\s*(JMSCorrelationID|JMSMessageID)\\s*=\\s*'((?:[^']|'')*)'\\s*");

  private final MQConnection connection;
  private final int acknowledgeMode;

  MQSession(MQConnection connection, int acknowledgeMode)
  {
    this.connection = connection;
    this.acknowledgeMode = acknowledgeMode;
  }

  /** Opens the MQ queue that a destination names. */
  com.ibm.mq.MQQueue open(Destination destination, int openOptions) throws JMSException
  {
    try
    {
      return connection.queueManager.accessQueue(queue(destination).getBaseQueueName(), openOptions);
    }
    catch (MQException e)
    {
      throw failure(e);
    }
  }

  static MQQueue queue(Destination destination) throws JMSException
  {
    if (!(destination instanceof MQQueue))
    {
      throw new InvalidDestinationException("Not a queue of the MQ stand-in: " + destination);
    }
    return (MQQueue) destination;
  }

  /** The message id and correlation id (either may be null) that a selector asks for. */
  static byte[][] parseSelector(String selector) throws InvalidSelectorException
  {
    byte[][] ids = new byte[2][];
    if (selector != null && selector.trim().length() > 0)
    {
      Matcher m = SELECTOR.matcher(selector);
      if (!m.matches())
      {
        throw new InvalidSelectorException("The MQ stand-in takes only JMSCorrelationID='...' or JMSMessageID='...': " + selector);
      }
      ids[m.group(1).equals("JMSMessageID") ? 0 : 1] = MQBytesMessage.fromId(m.group(2).replace("''", "'"));
    }
    return ids;
  }

  /** A JMSException for a failed MQ call, linked to it (its error code is the reason code). */
  static JMSException failure(MQException e)
  {
    JMSException j = new JMSException(e.getMessage(), String.valueOf(e.reasonCode));
    j.setLinkedException(e);
    return j;
  }

  static void close(com.ibm.mq.MQQueue queue) throws JMSException
  {
    try
    {
      queue.close();
    }
    catch (MQException e)
    {
      throw failure(e);
    }
  }

  static JMSException unsupported()
  {
    return new JMSException("Not supported by the MQ stand-in");
  }

  public BytesMessage createBytesMessage() throws JMSException
  {
    return new MQBytesMessage();
  }

  public Queue createQueue(String queueName) throws JMSException
  {
    return new MQQueue(queueName);
  }

  public MessageProducer createProducer(Destination destination) throws JMSException
  {
    return new MQMessageProducer(this, destination);
  }

  public MessageConsumer createConsumer(Destination destination) throws JMSException
  {
    return createConsumer(destination, null);
  }

  public MessageConsumer createConsumer(Destination destination, String selector) throws JMSException
  {
    return new MQMessageConsumer(this, destination, selector);
  }

  public MessageConsumer createConsumer(Destination destination, String selector, boolean noLocal) throws JMSException
  {
    return createConsumer(destination, selector);
  }

  public QueueBrowser createBrowser(Queue queue) throws JMSException
  {
    return createBrowser(queue, null);
  }

  public QueueBrowser createBrowser(Queue queue, String selector) throws JMSException
  {
    return new MQQueueBrowser(this, queue, selector);
  }

  public boolean getTransacted() throws JMSException
  {
    return false;
  }

  public int getAcknowledgeMode() throws JMSException
  {
    return acknowledgeMode;
  }

  public void commit() throws JMSException
  {
    throw new IllegalStateException("The session is not transacted");
  }

  public void rollback() throws JMSException
  {
    throw new IllegalStateException("The session is not transacted");
  }

  /** Producers, consumers and browsers close their own queues; the connection disconnects. */
  public void close() throws JMSException
  {
  }

  public MapMessage createMapMessage() throws JMSException { throw unsupported(); }
  public Message createMessage() throws JMSException { throw unsupported(); }
  public ObjectMessage createObjectMessage() throws JMSException { throw unsupported(); }
  public ObjectMessage createObjectMessage(Serializable o) throws JMSException { throw unsupported(); }
  public StreamMessage createStreamMessage() throws JMSException { throw unsupported(); }
  public TextMessage createTextMessage() throws JMSException { throw unsupported(); }
  public TextMessage createTextMessage(String text) throws JMSException { throw unsupported(); }
  public void recover() throws JMSException { throw unsupported(); }
  public MessageListener getMessageListener() throws JMSException { throw unsupported(); }
  public void setMessageListener(MessageListener l) throws JMSException { throw unsupported(); }
  public void run() { throw new UnsupportedOperationException("Not supported by the MQ stand-in"); }
  public MessageConsumer createSharedConsumer(Topic t, String n) throws JMSException { throw unsupported(); }
  public MessageConsumer createSharedConsumer(Topic t, String n, String s) throws JMSException { throw unsupported(); }
  public Topic createTopic(String name) throws JMSException { throw unsupported(); }
  public TopicSubscriber createDurableSubscriber(Topic t, String n) throws JMSException { throw unsupported(); }
  public TopicSubscriber createDurableSubscriber(Topic t, String n, String s, boolean l) throws JMSException { throw unsupported(); }
  public MessageConsumer createDurableConsumer(Topic t, String n) throws JMSException { throw unsupported(); }
  public MessageConsumer createDurableConsumer(Topic t, String n, String s, boolean l) throws JMSException { throw unsupported(); }
  public MessageConsumer createSharedDurableConsumer(Topic t, String n) throws JMSException { throw unsupported(); }
  public MessageConsumer createSharedDurableConsumer(Topic t, String n, String s) throws JMSException { throw unsupported(); }
  public TemporaryQueue createTemporaryQueue() throws JMSException { throw unsupported(); }
  public TemporaryTopic createTemporaryTopic() throws JMSException { throw unsupported(); }
  public void unsubscribe(String name) throws JMSException { throw unsupported(); }
}
