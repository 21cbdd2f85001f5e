/*
 * Part of the MQ stand-in's tools: serves queues of the MQ stand-in (com.ibm.mq) on a thread of its
 * own, taking their messages in turn and handing each to handle, and puts their answers. The
 * runtime's and the gateway's stand-ins (stubs.runtime.RuntimeServer, stubs.sag.GatewayServer) are
 * such servers.
 */
package stubs.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class QueueServer
{
  protected MQQueueManager qmgr;
  private final Map<String, MQQueue> queues = new LinkedHashMap<String, MQQueue>();
  private Thread worker;
  private volatile boolean running;

  /** Handles a message taken off the queue of that name. */
  protected abstract void handle(String queue, MQMessage message) throws Exception;

  /** Makes the queues that are missing, opens them and starts serving them. */
  protected void serve(String queueManager, List<String> queueNames) throws Exception
  {
    qmgr = new MQQueueManager(queueManager);
    for (String name : queueNames)
    {
      new File(MQQueueManager.root(), name).mkdirs();
      queues.put(name, qmgr.accessQueue(name, MQC.MQOO_INPUT_SHARED));
    }
    running = true;
    worker = new Thread(this::poll, getClass().getSimpleName());
    worker.start();
  }

  /** Stops serving after the message in hand and closes the queues; false when it was not serving. */
  protected boolean halt() throws Exception
  {
    Thread w;
    synchronized (this)
    {
      running = false;
      w = worker;
      worker = null;
    }
    if (w == null)
    {
      return false;
    }
    w.join();
    qmgr.disconnect();
    queues.clear();
    log("stopped");
    return true;
  }

  private void poll()
  {
    while (running)
    {
      boolean idle = true;
      for (Map.Entry<String, MQQueue> entry : queues.entrySet())
      {
        MQMessage message = new MQMessage();
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        gmo.options = MQC.MQGMO_NO_WAIT;
        try
        {
          entry.getValue().get(message, gmo);
        }
        catch (MQException e)
        {
          if (e.reasonCode != MQC.MQRC_NO_MSG_AVAILABLE)
          {
            log(entry.getKey() + ": get failed, reason " + e.reasonCode);
          }
          continue;
        }
        idle = false;
        try
        {
          handle(entry.getKey(), message);
        }
        catch (Exception e)
        {
          log(entry.getKey() + ": " + e);
        }
      }
      if (idle)
      {
        try
        {
          Thread.sleep(25);
        }
        catch (InterruptedException e)
        {
          return;
        }
      }
    }
  }

  /**
   * Puts a message of this type and format, with this data in UTF-8, the correlation id (none when
   * null) and the reply-to queue (none when null), on a queue; returns its message id.
   */
  public static byte[] put(MQQueueManager qmgr, String queueName, int messageType, byte[] correlationId,
      String replyTo, byte[] data, String format) throws Exception
  {
    MQMessage message = new MQMessage();
    message.messageType = messageType;
    message.format = format;
    message.characterSet = MQC.MQCCSID_UTF_8;
    message.correlationId = correlationId == null ? new byte[24] : correlationId;
    if (replyTo != null)
    {
      message.replyToQueueName = replyTo;
      message.replyToQueueManagerName = qmgr.name;
    }
    message.write(data);
    MQQueue queue = qmgr.accessQueue(queueName, MQC.MQOO_OUTPUT);
    try
    {
      queue.put(message, new MQPutMessageOptions());
    }
    finally
    {
      queue.close();
    }
    return message.messageId;
  }

  public void log(String text)
  {
    System.out.println(new java.sql.Timestamp(System.currentTimeMillis()) + " " + getClass().getSimpleName() + ": " + text);
  }
}
