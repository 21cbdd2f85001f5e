/*
 * Command-line tool of the MQ stand-in (com.ibm.mq): puts a file on a queue as one message, so a
 * user can feed the programs that read MQ queues on this machine.
 */
package stubs.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.headers.MQRFH2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MqPut
{
  private static final String USAGE =
      "usage: MqPut [-c] [-r REPLYQ] [-f FOLDER|@FILE]... [-i CORRELID] [-t TYPE] [-F FORMAT] QUEUE [FILE]\n"
    + "  Puts FILE (or standard input) as one message on QUEUE and prints its message id.\n"
    + "  -c          create QUEUE when it does not exist\n"
    + "  -r REPLYQ   reply-to queue; the message becomes a request (type 1) instead of a datagram (8)\n"
    + "  -f FOLDER   put an MQRFH2 header with this folder text (or the text of @FILE) before the body,\n"
    + "              which it names as MQSTR in UTF-8\n"
    + "  -i CORRELID correlation id in hex; without -r the message becomes a reply (type 2)\n"
    + "  -t TYPE     message type: 1 request, 2 reply, 8 datagram\n"
    + "  -F FORMAT   MQ format name (default MQSTR, or MQHRF2 with -f)\n"
    + "  Queues live in the folder the system property mq.dir names (default: java.io.tmpdir/mq).";

  public static void main(String[] args) throws Exception
  {
    boolean create = false;
    String replyTo = null;
    String correlId = null;
    String format = null;
    Integer type = null;
    List<String> folders = new ArrayList<String>();
    int i = 0;
    for (; i < args.length && args[i].startsWith("-") && args[i].length() > 1; i++)
    {
      String option = args[i];
      if (option.equals("-c"))
      {
        create = true;
        continue;
      }
      if (i + 1 >= args.length)
      {
        exit(USAGE);
      }
      String value = args[++i];
      if (option.equals("-r"))
      {
        replyTo = value;
      }
      else if (option.equals("-f"))
      {
        folders.add(value.startsWith("@")
            ? new String(Files.readAllBytes(Paths.get(value.substring(1))), StandardCharsets.UTF_8).trim() : value);
      }
      else if (option.equals("-i"))
      {
        correlId = value;
      }
      else if (option.equals("-t"))
      {
        type = Integer.valueOf(value);
      }
      else if (option.equals("-F"))
      {
        format = value;
      }
      else
      {
        exit(USAGE);
      }
    }
    if (i >= args.length || args.length - i > 2)
    {
      exit(USAGE);
    }
    String queueName = args[i];
    byte[] body = args.length - i == 2 && !args[i + 1].equals("-")
        ? Files.readAllBytes(Paths.get(args[i + 1])) : System.in.readAllBytes();

    MQQueueManager qmgr = new MQQueueManager("");
    if (create)
    {
      new File(MQQueueManager.root(), queueName).mkdirs();
    }
    MQMessage message = new MQMessage();
    if (!folders.isEmpty())
    {
      MQRFH2 rfh2 = new MQRFH2();
      rfh2.setFolderStrings(folders.toArray(new String[folders.size()]));
      rfh2.setFormat(MQC.MQFMT_STRING);
      rfh2.setCodedCharSetId(message.characterSet);
      ByteArrayOutputStream header = new ByteArrayOutputStream();
      rfh2.write(new DataOutputStream(header));
      message.write(header.toByteArray());
      message.format = MQC.MQFMT_RF_HEADER_2;
    }
    else
    {
      message.format = MQC.MQFMT_STRING;
    }
    if (format != null)
    {
      message.format = (format + MQC.MQFMT_NONE).substring(0, 8);
    }
    message.write(body);
    if (replyTo != null)
    {
      message.messageType = MQC.MQMT_REQUEST;
      message.replyToQueueName = replyTo;
      message.replyToQueueManagerName = qmgr.name;
    }
    if (correlId != null)
    {
      message.correlationId = MqGet.fromHex(correlId);
      message.messageType = replyTo == null ? MQC.MQMT_REPLY : message.messageType;
    }
    if (type != null)
    {
      message.messageType = type.intValue();
    }
    MQQueue queue = open(qmgr, queueName, MQC.MQOO_OUTPUT);
    queue.put(message);
    queue.close();
    qmgr.disconnect();
    System.out.println(MqGet.toHex(message.messageId));
  }

  /** Opens a queue; an unknown one ends the tool with a hint. */
  static MQQueue open(MQQueueManager qmgr, String queueName, int options) throws MQException
  {
    try
    {
      return qmgr.accessQueue(queueName, options);
    }
    catch (MQException e)
    {
      if (e.reasonCode == MQC.MQRC_UNKNOWN_OBJECT_NAME)
      {
        exit("No queue " + queueName + " (reason 2085): create it with MqPut -c, or as a folder in "
            + MQQueueManager.root());
      }
      throw e;
    }
  }

  public static void exit(String text)
  {
    System.err.println(text);
    System.exit(1);
  }
}
