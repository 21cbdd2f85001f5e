/*
 * Command-line tool of the MQ stand-in (com.ibm.mq): takes messages off a queue, or browses them,
 * and prints their descriptor fields and data (MQRFH2 folders apart), so a user can read what the
 * programs on this machine put on MQ queues.
 */
package stubs.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.headers.CCSID;
import com.ibm.mq.headers.MQRFH2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

public class MqGet
{
  private static final String USAGE =
      "usage: MqGet [-b] [-a] [-w SECONDS] [-m MSGID] [-i CORRELID] QUEUE\n"
    + "  Takes the first message off QUEUE and prints its descriptor and data.\n"
    + "  -b          browse: leave the messages on the queue\n"
    + "  -a          all messages, until the queue has no more\n"
    + "  -w SECONDS  wait up to SECONDS for the first message (default: no wait)\n"
    + "  -m MSGID    only the message with this message id (hex)\n"
    + "  -i CORRELID only messages with this correlation id (hex)\n"
    + "  Exit code 0: messages printed; 2: none there (reason 2033); 1: an error.\n"
    + "  Queues live in the folder the system property mq.dir names (default: java.io.tmpdir/mq).";

  public static void main(String[] args) throws Exception
  {
    boolean browse = false;
    boolean all = false;
    int wait = 0;
    byte[] msgId = null;
    byte[] correlId = null;
    int i = 0;
    for (; i < args.length - 1 && args[i].startsWith("-"); i++)
    {
      String option = args[i];
      if (option.equals("-b"))
      {
        browse = true;
      }
      else if (option.equals("-a"))
      {
        all = true;
      }
      else if (option.equals("-w"))
      {
        wait = Integer.parseInt(args[++i]) * 1000;
      }
      else if (option.equals("-m"))
      {
        msgId = fromHex(args[++i]);
      }
      else if (option.equals("-i"))
      {
        correlId = fromHex(args[++i]);
      }
      else
      {
        MqPut.exit(USAGE);
      }
    }
    if (i != args.length - 1)
    {
      MqPut.exit(USAGE);
    }
    MQQueueManager qmgr = new MQQueueManager("");
    MQQueue queue = MqPut.open(qmgr, args[i], browse ? MQC.MQOO_BROWSE : MQC.MQOO_INPUT_SHARED);
    MQGetMessageOptions gmo = new MQGetMessageOptions();
    gmo.options = (browse ? MQC.MQGMO_BROWSE_FIRST : 0) | (wait > 0 ? MQC.MQGMO_WAIT : 0);
    gmo.waitInterval = wait;
    int count = 0;
    try
    {
      do
      {
        MQMessage message = new MQMessage();
        message.messageId = msgId;
        message.correlationId = correlId;
        queue.get(message, gmo);
        print(message, ++count);
        gmo.options = browse ? MQC.MQGMO_BROWSE_NEXT : 0;
      }
      while (all);
    }
    catch (MQException e)
    {
      if (e.reasonCode != MQC.MQRC_NO_MSG_AVAILABLE)
      {
        throw e;
      }
      if (count == 0)
      {
        System.err.println("No message on " + args[i] + " (reason 2033)");
        System.exit(2);
      }
    }
    queue.close();
    qmgr.disconnect();
  }

  private static void print(MQMessage m, int count) throws IOException, MQException
  {
    System.out.println("--- message " + count);
    System.out.println("MsgId:        " + toHex(m.messageId));
    System.out.println("CorrelId:     " + toHex(m.correlationId));
    System.out.println("Format:       '" + m.format + "'");
    System.out.println("MsgType:      " + m.messageType);
    System.out.println("Encoding:     " + m.encoding);
    System.out.println("CCSID:        " + m.characterSet);
    System.out.println("ReplyToQ:     " + m.replyToQueueName);
    System.out.println("ReplyToQMgr:  " + m.replyToQueueManagerName);
    System.out.println("UserId:       " + m.userId);
    System.out.println("PutApplName:  " + m.putApplicationName);
    System.out.println("PutDateTime:  " + m.putDateTime.toInstant());
    System.out.println("Priority:     " + m.priority);
    System.out.println("Persistence:  " + m.persistence);
    System.out.println("Expiry:       " + m.expiry);
    System.out.println("Report:       " + m.report);
    System.out.println("Feedback:     " + m.feedback);
    System.out.println("BackoutCount: " + m.backoutCount);
    byte[] data = new byte[m.getDataLength()];
    m.readFully(data);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    if (m.format.equals(MQC.MQFMT_RF_HEADER_2))
    {
      String[] folders = new MQRFH2(in, m.encoding, m.characterSet).getFolderStrings();
      for (int f = 0; f < folders.length; f++)
      {
        System.out.println("RFH2 folder " + (f + 1) + ": " + folders[f]);
      }
    }
    Charset charset;
    try
    {
      charset = Charset.forName(CCSID.getCodepage(m.characterSet));
    }
    catch (IOException e)
    {
      charset = StandardCharsets.UTF_8;
    }
    String text = new String(in.readAllBytes(), charset);
    System.out.println("Data:");
    System.out.print(text.endsWith("\n") ? text : text + "\n");
  }

  public static String toHex(byte[] bytes)
  {
    return HexFormat.of().withUpperCase().formatHex(bytes);
  }

  static byte[] fromHex(String hex)
  {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
    {
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }
}
