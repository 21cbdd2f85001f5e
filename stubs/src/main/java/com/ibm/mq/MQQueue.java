/*
 * Stand-in for the MQ client's MQQueue: an open queue handle. The queue is a folder (see
 * MQQueueManager) and each message one file in it, written whole under a hidden name and then
 * renamed, so readers in other processes see complete messages only. File names sort by priority
 * (highest first), then put time. A get takes a message by renaming its file away, so two
 * processes never get the same message.
 */
package com.ibm.mq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MQQueue extends MQManagedObject
{
  private static final String GET_INHIBITED = ".get-inhibited";
  private static final long PID = ProcessHandle.current().pid();
  private static long counter = 0;

  private final MQQueueManager queueManager;
  private final File folder;
  private final int openOptions;
  private final boolean temporary;
  private boolean open = true;
  /** File name of the message last browsed, or null to browse from the first. */
  private String browseCursor = null;

  MQQueue(MQQueueManager queueManager, String name, File folder, int openOptions, boolean temporary)
  {
    this.queueManager = queueManager;
    this.name = name;
    this.folder = folder;
    this.openOptions = openOptions;
    this.temporary = temporary;
  }

  public void put(MQMessage message) throws MQException
  {
    put(message, new MQPutMessageOptions());
  }

  /**
   * Puts a message. A message id of zeros (or MQPMO_NEW_MSG_ID) gets a new unique id; the put
   * date and time, and the user id unless the options set the identity context, are filled in.
   */
  public void put(MQMessage message, MQPutMessageOptions pmo) throws MQException
  {
    check(MQC.MQOO_OUTPUT, MQC.MQRC_NOT_OPEN_FOR_OUTPUT);
    long now = System.currentTimeMillis();
    if (isNone(message.messageId) || (pmo.options & MQC.MQPMO_NEW_MSG_ID) != 0)
    {
      ByteBuffer id = ByteBuffer.allocate(24);
      id.putLong(now).putLong(PID).putLong(nextCount());
      message.messageId = id.array();
    }
    message.messageId = id24(message.messageId);
    message.correlationId = id24(message.correlationId);
    if ((pmo.options & (MQC.MQPMO_SET_IDENTITY_CONTEXT | MQC.MQPMO_SET_ALL_CONTEXT)) == 0)
    {
      message.userId = System.getProperty("user.name");
      message.applicationIdData = "";
    }
    if ((pmo.options & MQC.MQPMO_SET_ALL_CONTEXT) == 0 || message.putDateTime == null)
    {
      message.putApplicationType = MQC.MQAT_JAVA;
      String command = System.getProperty("sun.java.command", "java").split(" ")[0];
      message.putApplicationName = command.substring(Math.max(0, command.length() - 28));
      message.putDateTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      message.putDateTime.setTimeInMillis(now);
      message.applicationOriginData = "";
    }
    if (message.priority < 0 || message.priority > 9)
    {
      message.priority = 0;
    }
    if (message.persistence == MQC.MQPER_PERSISTENCE_AS_Q_DEF)
    {
      message.persistence = 0;
    }
    message.format = message.format == null ? MQC.MQFMT_NONE : message.format;
    message.replyToQueueName = nz(message.replyToQueueName);
    message.replyToQueueManagerName = nz(message.replyToQueueManagerName);
    message.userId = nz(message.userId);
    message.applicationIdData = nz(message.applicationIdData);
    message.putApplicationName = nz(message.putApplicationName);
    message.applicationOriginData = nz(message.applicationOriginData);

    String fileName = (9 - message.priority) + "-" + String.format("%013d", now) + "-" + token() + ".msg";
    try
    {
      if ((pmo.options & MQC.MQPMO_SYNCPOINT) != 0)
      {
        File pending = new File(folder, ".put-" + token());
        write(message, pending);
        queueManager.enlist(new Pending(pending, new File(folder, fileName), false));
      }
      else
      {
        writeAtomically(message, new File(folder, fileName));
      }
    }
    catch (IOException e)
    {
      throw failure(MQC.MQRC_UNEXPECTED_ERROR);
    }
  }

  public void get(MQMessage message) throws MQException
  {
    get(message, new MQGetMessageOptions());
  }

  /**
   * Gets (or browses) the first message that matches the message id and correlation id of the
   * given message, as far as matchOptions ask and the ids are not zeros. With MQGMO_WAIT it waits
   * up to waitInterval milliseconds (-1: without limit); with no message it fails with 2033.
   * Under MQGMO_SYNCPOINT the message returns to the queue on backout.
   */
  public void get(MQMessage message, MQGetMessageOptions gmo) throws MQException
  {
    boolean browse = (gmo.options & (MQC.MQGMO_BROWSE_FIRST | MQC.MQGMO_BROWSE_NEXT)) != 0;
    if (browse)
    {
      check(MQC.MQOO_BROWSE, MQC.MQRC_NOT_OPEN_FOR_BROWSE);
    }
    else
    {
      check(MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_INPUT_SHARED | MQC.MQOO_INPUT_EXCLUSIVE, MQC.MQRC_NOT_OPEN_FOR_INPUT);
    }
    if ((gmo.options & MQC.MQGMO_BROWSE_FIRST) != 0)
    {
      browseCursor = null;
    }
    byte[] messageId = (gmo.matchOptions & MQC.MQMO_MATCH_MSG_ID) != 0 && !isNone(message.messageId)
        ? id24(message.messageId) : null;
    byte[] correlationId = (gmo.matchOptions & MQC.MQMO_MATCH_CORREL_ID) != 0 && !isNone(message.correlationId)
        ? id24(message.correlationId) : null;
    long deadline = gmo.waitInterval < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + gmo.waitInterval;
    while (true)
    {
      queueManager.checkConnected();
      check(0, 0);
      if (new File(folder, GET_INHIBITED).exists())
      {
        throw failure(MQC.MQRC_GET_INHIBITED);
      }
      try
      {
        if (take(message, browse, (gmo.options & MQC.MQGMO_SYNCPOINT) != 0, messageId, correlationId))
        {
          return;
        }
      }
      catch (IOException e)
      {
        throw failure(MQC.MQRC_UNEXPECTED_ERROR);
      }
      long left = deadline - System.currentTimeMillis();
      if ((gmo.options & MQC.MQGMO_WAIT) == 0 || left <= 0)
      {
        throw failure(MQC.MQRC_NO_MSG_AVAILABLE);
      }
      try
      {
        Thread.sleep(Math.min(left, 20));
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw failure(MQC.MQRC_UNEXPECTED_ERROR);
      }
    }
  }

  private boolean take(MQMessage message, boolean browse, boolean syncpoint,
                       byte[] messageId, byte[] correlationId) throws IOException, MQException
  {
    String[] names = folder.list();
    if (names == null)
    {
      throw failure(MQC.MQRC_UNKNOWN_OBJECT_NAME);
    }
    Arrays.sort(names);
    for (String fileName : names)
    {
      if (fileName.startsWith(".") || (browse && browseCursor != null && fileName.compareTo(browseCursor) <= 0))
      {
        continue;
      }
      File file = new File(folder, fileName);
      byte[] bytes;
      try
      {
        bytes = Files.readAllBytes(file.toPath());
      }
      catch (NoSuchFileException e)
      {
        continue;   // got by another process meanwhile
      }
      MQMessage found = new MQMessage();
      found.load(new DataInputStream(new ByteArrayInputStream(bytes)));
      if (found.expiry > 0)
      {
        long left = found.expiry - (System.currentTimeMillis() - found.putDateTime.getTimeInMillis()) / 100;
        if (left <= 0)
        {
          file.delete();   // expired messages are discarded
          continue;
        }
      }
      if ((messageId != null && !Arrays.equals(messageId, found.messageId))
          || (correlationId != null && !Arrays.equals(correlationId, found.correlationId)))
      {
        continue;
      }
      if (browse)
      {
        browseCursor = fileName;
      }
      else
      {
        File held = new File(folder, ".got-" + token());
        try
        {
          Files.move(file.toPath(), held.toPath(), StandardCopyOption.ATOMIC_MOVE);
        }
        catch (NoSuchFileException e)
        {
          continue;
        }
        if (syncpoint)
        {
          queueManager.enlist(new Pending(held, file, true));
        }
        else
        {
          held.delete();
        }
      }
      message.load(new DataInputStream(new ByteArrayInputStream(bytes)));
      if (message.expiry > 0)
      {
        message.expiry = Math.max(1, (int) (message.expiry
            - (System.currentTimeMillis() - message.putDateTime.getTimeInMillis()) / 100));
      }
      return true;
    }
    return false;
  }

  /** 1 inhibits gets on the queue for every process (waiting gets fail with 2016), 0 allows them. */
  public void setInhibitGet(int inhibit) throws MQException
  {
    check(MQC.MQOO_SET, MQC.MQRC_NOT_OPEN_FOR_SET);
    File marker = new File(folder, GET_INHIBITED);
    try
    {
      if (inhibit == 1)
      {
        marker.createNewFile();
      }
      else
      {
        Files.deleteIfExists(marker.toPath());
      }
    }
    catch (IOException e)
    {
      throw failure(MQC.MQRC_UNEXPECTED_ERROR);
    }
  }

  /** Closes the handle; a temporary dynamic queue is deleted with its messages. */
  public void close() throws MQException
  {
    if (!open)
    {
      return;
    }
    open = false;
    if (temporary)
    {
      queueManager.forget(this);
      File[] files = folder.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
      {
        files[i].delete();
      }
      folder.delete();
    }
  }

  private void check(int neededOptions, int reason) throws MQException
  {
    if (!open)
    {
      throw failure(MQC.MQRC_HOBJ_ERROR);
    }
    if (neededOptions != 0 && (openOptions & neededOptions) == 0)
    {
      throw failure(reason);
    }
  }

  private MQException failure(int reason)
  {
    return new MQException(MQC.MQCC_FAILED, reason, this);
  }

  private static boolean isNone(byte[] id)
  {
    if (id != null)
    {
      for (byte b : id)
      {
        if (b != 0)
        {
          return false;
        }
      }
    }
    return true;
  }

  /** The id as MQ holds it: 24 bytes, padded with zeros or cut. */
  private static byte[] id24(byte[] id)
  {
    return id == null ? new byte[24] : Arrays.copyOf(id, 24);
  }

  private static String nz(String s)
  {
    return s == null ? "" : s;
  }

  private static synchronized long nextCount()
  {
    return counter++;
  }

  /** A name part unique among the processes of this machine. */
  private static String token()
  {
    return PID + "-" + nextCount();
  }

  private static void write(MQMessage message, File file) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    message.store(out);
    out.flush();
    Files.write(file.toPath(), bytes.toByteArray());
  }

  /** Writes under a hidden name, then renames, so that no reader sees a part of the message. */
  private static void writeAtomically(MQMessage message, File file) throws IOException
  {
    File temp = new File(file.getParentFile(), ".tmp-" + token());
    write(message, temp);
    Files.move(temp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
  }

  /** A message put or got under syncpoint, waiting for commit or backout. */
  static class Pending
  {
    private final File held;
    private final File target;
    private final boolean got;

    Pending(File held, File target, boolean got)
    {
      this.held = held;
      this.target = target;
      this.got = got;
    }

    void commit() throws IOException
    {
      if (got)
      {
        Files.deleteIfExists(held.toPath());
      }
      else
      {
        Files.move(held.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
      }
    }

    void backout() throws IOException
    {
      if (got)
      {
        MQMessage message = new MQMessage();
        message.load(new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(held.toPath()))));
        message.backoutCount++;
        writeAtomically(message, target);
      }
      Files.deleteIfExists(held.toPath());
    }
  }
}
