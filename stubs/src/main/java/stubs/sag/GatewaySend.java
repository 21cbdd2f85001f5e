/*
 * Part of the stand-in for the network gateway (see GatewayServer): sends the traffic that comes
 * from the network to an application's queue, from the arguments: an incoming file
 * (Sw:HandleFileRequest putting a file of the remote side), a download request for a file the
 * application provides (Sw:HandleFileRequest getting it), an incoming message (SwInt:HandleRequest,
 * real-time or store-and-forward), a delivery notification (Sw:HandleSnFRequest) and the gateway's
 * restart signal (MsgType 65537). A request goes in the MQHA envelope of the message partner, with
 * the gateway's reply queue as reply-to queue; it is kept in the folder "sent" of the remote side's
 * folder, named by its message id, until GatewayServer takes the application's answer. Prints the
 * message id. The outputs of a store-and-forward session (its messages and notifications) are
 * numbered 1, 2, 3 ..., the last number kept in the folder "snf" of the remote side's folder, in a
 * file named by the session.
 */
package stubs.sag;

import com.ibm.mq.MQC;
import com.ibm.mq.MQQueueManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.mq.MqGet;
import stubs.mq.MqPut;
import stubs.mq.QueueServer;

public class GatewaySend
{
  static final String USAGE =
      "usage: GatewaySend [options] KIND QUEUE [ARG]\n"
    + "  Sends what comes from the network to the application's QUEUE, as KIND:\n"
    + "  file FILE        an incoming file (Sw:HandleFileRequest putting FILE, which goes to the remote side's folder)\n"
    + "  download NAME    a request to download the file the application provides under the logical NAME\n"
    + "  message FILE     an incoming message (SwInt:HandleRequest) whose payload is the text of FILE\n"
    + "  notification REF a delivery notification of the store-and-forward message or file REF (Sw:HandleSnFRequest)\n"
    + "  restart          the gateway's restart signal (MsgType 65537)\n"
    + "  -partner MP      message partner (the envelope's application id; default: none)\n"
    + "  -snl ID          the gateway's SNL id (default snl00001)\n"
    + "  -from DN         requestor (default o=remote,o=swift)\n"
    + "  -to DN           responder (default o=local,o=swift)\n"
    + "  -service NAME    service (default swift.generic.fa for files, swift.generic.ia for messages)\n"
    + "  -type TYPE       request type (default: none)\n"
    + "  -mode MODE       message: RT (default) or SnF; notification: Accepted (default) or Rejected\n"
    + "  -session ID      the store-and-forward session that delivers (default: SNF and the SNL id)\n"
    + "  -remote DIR      the remote side's folder (default: java.io.tmpdir/sag)\n"
    + "  -reply QUEUE     the gateway's reply queue (default SAG.REPLY)\n"
    + "  Queues live in the folder the system property mq.dir names (default: java.io.tmpdir/mq).";

  public static void main(String[] args) throws Exception
  {
    Map<String, String> options = new HashMap<String, String>();
    List<String> rest = GatewayServer.options(args, options, USAGE);
    if (rest.size() < 2 || rest.size() > 3 || rest.size() == 2 != rest.get(0).equals("restart"))
    {
      MqPut.exit(USAGE);
    }
    String kind = rest.get(0);
    String queue = rest.get(1);
    String arg = rest.size() > 2 ? rest.get(2) : null;
    String partner = options.getOrDefault("-partner", "");
    String snl = options.getOrDefault("-snl", "snl00001");
    String session = options.getOrDefault("-session", "SNF" + snl);
    File remote = GatewayServer.remoteFolder(options);
    // A missing queue is caught here by looking for its folder under the stub's queue root, before
    // any connection is made, whereas IBM MQ reports reason 2085 only when the queue manager is
    // asked to open the queue.
    if (!new File(MQQueueManager.root(), queue).isDirectory())
    {
      MqPut.exit("No queue " + queue + " (reason 2085) in " + MQQueueManager.root());
    }
    MQQueueManager qmgr = new MQQueueManager("");
    if (kind.equals("restart"))
    {
      String signal = "01" + Letter.pad(snl, 8) + Letter.pad("", 12) + Letter.pad(snl.toUpperCase(), 20)
          + Letter.pad(partner, 20);
      byte[] id = QueueServer.put(qmgr, queue, MQC.MQMT_APPL_FIRST + 1, null, null,
          signal.getBytes(StandardCharsets.ISO_8859_1), MQC.MQFMT_STRING);
      System.out.println(MqGet.toHex(id));
      return;
    }
    String reference = GatewayServer.reference("NET");
    String header = Letter.element(kind.equals("message") ? "SwInt:RequestHeader" : "Sw:FileRequestHeader",
        Letter.leaf("SwInt:Requestor", options.getOrDefault("-from", "o=remote,o=swift")),
        Letter.leaf("SwInt:Responder", options.getOrDefault("-to", "o=local,o=swift")),
        Letter.leaf("SwInt:Service", options.getOrDefault("-service",
            kind.equals("message") ? "swift.generic.ia" : "swift.generic.fa")),
        Letter.leaf("SwInt:RequestType", options.get("-type")));
    String mrr = Letter.element("SwInt:MRRResult", Letter.leaf("SwInt:SNLId", snl), Letter.leaf("SwInt:SNLEP", snl + "_ep"));
    String letter;
    switch (kind)
    {
      case "file":
      {
        File file = new File(arg);
        File far = new File(remote, file.getName());
        if (!file.isFile())
        {
          MqPut.exit("No file " + file);
        }
        remote.mkdirs();
        if (!far.getAbsoluteFile().equals(file.getAbsoluteFile()))
        {
          Files.copy(file.toPath(), far.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        letter = fileRequest(mrr, reference, header, Letter.element("Sw:PutFileRequestHandle",
            Letter.leaf("Sw:TransferRef", reference), Letter.leaf("Sw:PossibleDuplicate", "false"),
            Letter.leaf("Sw:LogicalName", far.getName()), Letter.leaf("Sw:Size", far.length()),
            Letter.digest(GatewayServer.digest(far))));
        break;
      }
      case "download":
        letter = fileRequest(mrr, reference, header, Letter.element("Sw:GetFileRequestHandle",
            Letter.leaf("Sw:TransferRef", reference), Letter.leaf("Sw:LogicalName", arg)));
        break;
      case "message":
      {
        boolean snf = options.getOrDefault("-mode", "RT").equals("SnF");
        String payload = new String(Files.readAllBytes(new File(arg).toPath()), StandardCharsets.UTF_8).trim();
        letter = Letter.root("SwInt:HandleRequest", Letter.element("SwInt:RequestHandle",
            Letter.element("SwInt:RequestDescriptor", Letter.leaf("SwInt:SwiftRef", reference),
                Letter.leaf("SwInt:SwiftRequestRef", reference), mrr, snf ? Letter.element("Sw:SnFOutputInfo",
                    Letter.leaf("Sw:SnFSessionId", session), Letter.leaf("Sw:SnFOutputSeq", outputSeq(remote, session)),
                    Letter.leaf("Sw:SnFInputTime", GatewayServer.inputTime())) : ""),
            Letter.element("Sw:RequestE2EControl", Letter.leaf("Sw:MsgId", reference)), header,
            Letter.element("SwInt:RequestPayload", payload.startsWith("<?xml") ? payload.substring(payload.indexOf("?>") + 2)
                : payload)));
        break;
      }
      case "notification":
        letter = Letter.root("Sw:HandleSnFRequest", Letter.element("Sw:SnFRequestHandle",
            Letter.element("Sw:SnFRequestDescriptor", Letter.leaf("Sw:SwiftTime", GatewayServer.time()),
                Letter.element("Sw:SnFOutputInfo", Letter.leaf("Sw:SnFSessionId", session),
                    Letter.leaf("Sw:SnFOutputSeq", outputSeq(remote, session)))),
            Letter.element("Sw:SnFOpRequestHandle", Letter.element("Sw:NotifySnFRequestHandle",
                Letter.leaf("Sw:SnFRef", arg), Letter.leaf("Sw:SnFRefType", "InterAct"),
                Letter.leaf("Sw:AcceptStatus", options.getOrDefault("-mode", "Accepted")),
                Letter.leaf("Sw:AckSwiftTime", GatewayServer.time()),
                Letter.leaf("Sw:AckDescription", "delivered to " + options.getOrDefault("-from", "o=remote,o=swift"))))));
        break;
      default:
        MqPut.exit(USAGE);
        return;
    }
    String replyQueue = options.getOrDefault("-reply", "SAG.REPLY");
    byte[] id = QueueServer.put(qmgr, queue, MQC.MQMT_REQUEST, null, replyQueue,
        Letter.enveloped(true, partner, "", "", letter), MQC.MQFMT_NONE);
    File sent = new File(remote, "sent");
    sent.mkdirs();
    Files.write(new File(sent, MqGet.toHex(id)).toPath(),
        (queue + "\n" + partner + "\n" + letter).getBytes(StandardCharsets.UTF_8));
    System.out.println(MqGet.toHex(id));
  }

  /** The next output sequence number of the store-and-forward session (see the top). */
  private static String outputSeq(File remote, String session) throws Exception
  {
    File last = new File(new File(remote, "snf"), session);
    last.getParentFile().mkdirs();
    String seq = Integer.toString(last.isFile() ? Integer.parseInt(Files.readString(last.toPath())) + 1 : 1);
    Files.writeString(last.toPath(), seq);
    return seq;
  }

  /** Sw:HandleFileRequest with this file operation. */
  private static String fileRequest(String mrr, String reference, String header, String operation)
  {
    return Letter.root("Sw:HandleFileRequest", Letter.element("Sw:FileRequestHandle",
        Letter.element("Sw:FileRequestDescriptor", Letter.leaf("Sw:SwiftTime", GatewayServer.time()), mrr),
        Letter.element("Sw:FileRequestE2EControl", Letter.leaf("Sw:MsgId", reference),
            Letter.leaf("Sw:CreationTime", GatewayServer.time())),
        header, Letter.element("Sw:FileOpRequestHandle", operation)));
  }
}
