/*
 * Stand-in for the MQ client's MQQueueManager: a connection to a queue manager. Here every queue
 * manager of this machine is one folder shared by all processes: the system property mq.dir names
 * it (default: the folder "mq" under java.io.tmpdir). A queue is a sub-folder named like the queue,
 * and a message is a file in it; a queue exists when its folder does (make it with mkdir or with
 * the put tool's -c), otherwise an open gives reason 2085. The queue manager name, and the host,
 * channel and port properties, choose nothing: remote queue managers are this folder too.
 * Gets and puts under syncpoint form this connection's unit of work until commit or backout;
 * a normal disconnect commits it.
 */
package com.ibm.mq;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MQQueueManager extends MQManagedObject
{
  private static int dynamicCount = 0;

  /** Messages put and got under syncpoint and not yet committed or backed out. */
  private final List<MQQueue.Pending> unitOfWork = new ArrayList<MQQueue.Pending>();
  /** Temporary dynamic queues opened through this connection, deleted on disconnect. */
  private final List<MQQueue> dynamicQueues = new ArrayList<MQQueue>();
  boolean connected = true;

  public MQQueueManager(String queueManagerName) throws MQException
  {
    this(queueManagerName, new Hashtable());
  }

  /** The properties (transport, hostname, channel, port) are accepted and not used. */
  public MQQueueManager(String queueManagerName, Hashtable properties) throws MQException
  {
    name = (queueManagerName == null || queueManagerName.trim().length() == 0)
        ? "QM" : queueManagerName.trim();
    if (!root().isDirectory() && !root().mkdirs())
    {
      throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, this);
    }
  }

  /** The folder that holds the queues of all queue managers on this machine. */
  public static File root()
  {
    return new File(System.getProperty("mq.dir", new File(System.getProperty("java.io.tmpdir"), "mq").getPath()));
  }

  public MQQueue accessQueue(String queueName, int openOptions) throws MQException
  {
    return accessQueue(queueName, openOptions, null, null, null);
  }

  /**
   * Opens a queue. With a dynamic queue name the named queue is the model: a new queue is made
   * whose name is the dynamic name, a trailing '*' replaced by a unique suffix; it is deleted
   * when closed. The queue manager name and alternate user id are not checked.
   */
  public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName,
                             String dynamicQueueName, String alternateUserId) throws MQException
  {
    checkConnected();
    File folder = queueFolder(queueName);
    if (folder == null)
    {
      throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNKNOWN_OBJECT_NAME, this);
    }
    if (dynamicQueueName == null || dynamicQueueName.trim().length() == 0)
    {
      return new MQQueue(this, queueName.trim(), folder, openOptions, false);
    }
    String dynamicName = dynamicQueueName.trim();
    while (true)
    {
      String qname = dynamicName;
      if (dynamicName.endsWith("*"))
      {
        qname = dynamicName.substring(0, dynamicName.length() - 1)
            + Long.toHexString(System.currentTimeMillis()).toUpperCase() + nextDynamicCount();
      }
      Path dir = new File(root(), qname).toPath();
      try
      {
        Files.createDirectory(dir);
      }
      catch (FileAlreadyExistsException e)
      {
        if (dynamicName.endsWith("*"))
        {
          continue;   // another process took this name
        }
        throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_OBJECT_ALREADY_EXISTS, this);
      }
      catch (IOException e)
      {
        throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, this);
      }
      MQQueue queue = new MQQueue(this, qname, dir.toFile(), openOptions, true);
      synchronized (this)
      {
        dynamicQueues.add(queue);
      }
      return queue;
    }
  }

  private static synchronized String nextDynamicCount()
  {
    return String.format("%04X", dynamicCount++ & 0xffff);
  }

  /** The folder of an existing queue, or null. */
  static File queueFolder(String queueName)
  {
    if (queueName == null || queueName.trim().length() == 0 || queueName.contains("/")
        || queueName.contains("\\") || queueName.trim().startsWith("."))
    {
      return null;
    }
    File folder = new File(root(), queueName.trim());
    return folder.isDirectory() ? folder : null;
  }

  void checkConnected() throws MQException
  {
    if (!connected)
    {
      throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_CONNECTION_BROKEN, this);
    }
  }

  synchronized void enlist(MQQueue.Pending pending)
  {
    unitOfWork.add(pending);
  }

  synchronized void forget(MQQueue queue)
  {
    dynamicQueues.remove(queue);
  }

  /** Units of work start with the first get or put under syncpoint; this only checks the connection. */
  public void begin() throws MQException
  {
    checkConnected();
  }

  public synchronized void commit() throws MQException
  {
    checkConnected();
    try
    {
      for (MQQueue.Pending pending : unitOfWork)
      {
        pending.commit();
      }
    }
    catch (IOException e)
    {
      throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, this);
    }
    finally
    {
      unitOfWork.clear();
    }
  }

  /** Drops the messages put under syncpoint and returns those got, their backout count raised. */
  public synchronized void backout() throws MQException
  {
    checkConnected();
    try
    {
      for (MQQueue.Pending pending : unitOfWork)
      {
        pending.backout();
      }
    }
    catch (IOException e)
    {
      throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, this);
    }
    finally
    {
      unitOfWork.clear();
    }
  }

  /** Commits the unit of work and deletes the temporary dynamic queues opened here. */
  public void disconnect() throws MQException
  {
    if (!connected)
    {
      return;
    }
    commit();
    for (MQQueue queue : new ArrayList<MQQueue>(dynamicQueues))
    {
      queue.close();
    }
    connected = false;
  }
}
