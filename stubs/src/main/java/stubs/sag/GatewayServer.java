/*
 * Stand-in for the network gateway that the file and message transfer node (009_efa) and the
 * messaging bridge engine (010_eias) talk to over MQ: no network, no certificates, no signing. It
 * takes the applications' requests from its request queues, each an XML letter in the MQHA envelope
 * (or, in basic mode, the letter alone), and answers each with the simplest answer the network
 * would give, computed from the letter, as a reply (MsgType 2, correlation id = the request's
 * message id, the request's envelope partner and context id, application status SUCCESS, or
 * FAILURE with a SwGbl:Status) to the request's reply-to queue:
 *  - Sw:ExchangeFileRequest putting a file: the file named by Sw:PhysicalName (below the gateway's
 *    file folder) goes to the remote side's folder under its logical name; the answer carries a new
 *    transfer reference, Accepted, the size and SHA-256 digest read from the file; the file events
 *    Initiated and Completed (Sw:HandleFileEventRequest, or Failed when the file is missing or its
 *    digest is not the one sent) follow as requests to the same queue. Getting a file: the remote
 *    side's file of that logical name is copied to Sw:PhysicalName (Rejected when there is none),
 *    then the same events. An acknowledgement (Sw:AckFileRequest) is acknowledged.
 *  - Sw:FetchFileRequest: the remote side's file of the handle's logical name goes to
 *    Sw:PhysicalName, answered with the transfer reference, then the events.
 *  - Sw:GetFileDigestRequest: the size and digest of the file named by Sw:PhysicalName, or of the
 *    file the gateway delivered there, when the application has taken it away since.
 *  - Sw:AbortFileRequest, Sw:SubscribeFileEventRequest, Sw:SubscribeEventRequest: accepted.
 *  - Sw:ExchangeSnFRequest: acquire opens a session on the queue (new session id), release closes
 *    it, an output channel is opened and closed likewise (with the window size asked, else 1), the
 *    acknowledgement and the input channel operations are accepted;
 *    Sw:GetSnFStatusRequest: the session's status (Active while acquired, else Closed).
 *  - SwInt:ExchangeRequest: a new SwiftRef; store-and-forward (SwInt:DeliveryMode SnF) answers its
 *    input time, real-time answers the request's payload as the responder's response payload.
 *  - any other primitive, or a message that holds none: the gateway's status answer (an envelope
 *    with the status fields, severity Fatal, and no letter).
 * The traffic from the network is sent by GatewaySend, which keeps each request it sends in the
 * folder "sent" of the remote side's folder. The applications answer it on the gateway's reply
 * queue; an accepted incoming file (Sw:PutFileResponse) is then copied from the remote side's
 * folder to the physical name the answer gives, and an accepted download (Sw:GetFileResponse) from
 * that physical name to the remote side's folder, each followed by the file events Initiated and
 * Completed. Every answer is printed. Runs on the MQ stand-in (com.ibm.mq, -Dmq.dir).
 * Start: java stubs.sag.GatewayServer [-files DIR] [-remote DIR] [-reply QUEUE] QUEUE...
 */
package stubs.sag;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubs.mq.MqGet;
import stubs.mq.MqPut;
import stubs.mq.QueueServer;

public class GatewayServer extends QueueServer
{
  static final String USAGE =
      "usage: GatewayServer [-files DIR] [-remote DIR] [-reply QUEUE] QUEUE...\n"
    + "  Answers the requests on each QUEUE as the network gateway would.\n"
    + "  -files DIR    folder the requests' physical file names are relative to (default: .)\n"
    + "  -remote DIR   the remote side's folder (default: java.io.tmpdir/sag)\n"
    + "  -reply QUEUE  queue on which the applications answer the network's requests (default SAG.REPLY)\n"
    + "  Queues live in the folder the system property mq.dir names (default: java.io.tmpdir/mq).";
  private static final AtomicInteger COUNT = new AtomicInteger();

  final File files;
  final File remote;
  final String replyQueue;
  private final List<String> requestQueues;
  /** The acquired store-and-forward sessions: session id to queue name. */
  private final Map<String, String> sessions = new HashMap<String, String>();
  /** The size and digest of each file the gateway delivered to a physical name, which the
   * application may have taken away since. */
  private final Map<File, String[]> delivered = new HashMap<File, String[]>();

  public GatewayServer(File files, File remote, String replyQueue, List<String> requestQueues)
  {
    this.files = files;
    this.remote = remote;
    this.replyQueue = replyQueue;
    this.requestQueues = requestQueues;
  }

  /** Makes the queues and folders that are missing, opens the queues and starts serving. */
  public synchronized void start() throws Exception
  {
    remote.mkdirs();
    List<String> names = new ArrayList<String>(requestQueues);
    names.add(replyQueue);
    serve("", names);
    log("serving " + requestQueues + ", answers on " + replyQueue + ", files in " + files + ", remote side in " + remote);
  }

  /** Stops serving after the message in hand and closes the queues. */
  public void stop() throws Exception
  {
    halt();
  }

  public static void main(String[] args) throws Exception
  {
    Map<String, String> options = new HashMap<String, String>();
    List<String> rest = options(args, options, USAGE);
    if (rest.isEmpty())
    {
      MqPut.exit(USAGE);
    }
    GatewayServer server = new GatewayServer(new File(options.getOrDefault("-files", ".")),
        remoteFolder(options), options.getOrDefault("-reply", "SAG.REPLY"), rest);
    server.start();
  }

  /** Reads the options (-name value) into the map; returns the arguments after them. */
  static List<String> options(String[] args, Map<String, String> options, String usage)
  {
    int i = 0;
    for (; i < args.length && args[i].startsWith("-"); i += 2)
    {
      if (i + 1 >= args.length || !usage.contains(args[i] + " "))
      {
        MqPut.exit(usage);
      }
      options.put(args[i], args[i + 1]);
    }
    List<String> rest = new ArrayList<String>();
    for (; i < args.length; i++)
    {
      rest.add(args[i]);
    }
    return rest;
  }

  static File remoteFolder(Map<String, String> options)
  {
    return new File(options.getOrDefault("-remote", new File(System.getProperty("java.io.tmpdir"), "sag").getPath()));
  }

  /** The applications' answers come to the reply queue, their requests to the others. */
  protected void handle(String queue, MQMessage message) throws Exception
  {
    if (queue.equals(replyQueue))
    {
      answered(message);
    }
    else
    {
      request(message);
    }
  }

  /** Answers an application's request; the events of a file transfer follow the answer. */
  private void request(MQMessage message) throws Exception
  {
    Letter request = Letter.read(message);
    String replyTo = message.replyToQueueName.trim();
    if (message.messageType != MQC.MQMT_REQUEST || replyTo.isEmpty())
    {
      log("dropped a message of type " + message.messageType + " without a reply-to queue: " + request.name());
      return;
    }
    List<String> events = new ArrayList<String>();
    String answer;
    try
    {
      answer = answer(request, events);
    }
    catch (Exception e)
    {
      log(request.name() + ": " + e);
      answer = null;
    }
    byte[] correlId = message.messageId;
    if (answer == null)
    {
      log(request.name().isEmpty() ? "no primitive: status answer" : request.name() + " unknown: status answer");
      put(qmgr, replyTo, MQC.MQMT_REPLY, correlId, null,
          Letter.statusAnswer("Sw.Gbl.InvalidRequest", "The gateway does not handle " + (request.name().isEmpty()
              ? "a message without a primitive" : request.name())), MQC.MQFMT_NONE);
      return;
    }
    byte[] body = !request.envelope ? answer.getBytes(StandardCharsets.UTF_8)
        : Letter.enveloped(false, request.partner, request.contextId,
            answer.contains("<SwGbl:Status>") ? "FAILURE" : "SUCCESS", answer);
    put(qmgr, replyTo, MQC.MQMT_REPLY, correlId, null, body, request.envelope ? MQC.MQFMT_NONE : MQC.MQFMT_STRING);
    log(request.name() + " answered: " + summary(answer));
    for (String event : events)
    {
      send(replyTo, request.partner, event);
    }
  }

  /** Puts a request of the network (an event) on an application's queue; answers come to the reply queue. */
  void send(String queue, String partner, String letter) throws Exception
  {
    put(qmgr, queue, MQC.MQMT_REQUEST, null, replyQueue, Letter.enveloped(true, partner, "", "", letter), MQC.MQFMT_NONE);
    log("sent to " + queue + ": " + summary(letter));
  }

  /** The answer to a request (null for a primitive the gateway does not know); events to send after it. */
  String answer(Letter request, List<String> events) throws Exception
  {
    switch (request.name())
    {
      case "Sw:ExchangeFileRequest":
        return exchangeFile(request, events);
      case "Sw:FetchFileRequest":
        return fetchFile(request, events);
      case "Sw:GetFileDigestRequest":
      {
        File file = physical(request.get("Sw:PhysicalName"));
        String[] known = file.isFile() ? new String[] { Long.toString(file.length()), digest(file) } : delivered.get(file);
        return Letter.root("Sw:GetFileDigestResponse", known != null
            ? Letter.digest(known[1]) + Letter.leaf("Sw:Size", known[0])
            : Letter.gblStatus("Sw.Fa.FileNotFound", "No file " + request.get("Sw:PhysicalName")));
      }
      case "Sw:AbortFileRequest":
        return Letter.root("Sw:AbortFileResponse");
      case "Sw:SubscribeFileEventRequest":
        return Letter.root("Sw:SubscribeFileEventResponse");
      case "Sw:SubscribeEventRequest":
        return Letter.root("Sw:SubscribeEventResponse");
      case "Sw:ExchangeSnFRequest":
        return exchangeSnF(request);
      case "Sw:GetSnFStatusRequest":
      {
        String session = request.get("Sw:SnFSessionId");
        String queue = sessions.get(session);
        return Letter.root("Sw:GetSnFStatusResponse", Letter.element("Sw:SnFStatus",
            Letter.leaf("Sw:SessionStatus", queue != null ? "Active" : "Closed"), Letter.leaf("Sw:SnFSessionId", session),
            Letter.leaf("SwInt:Queue", queue), Letter.leaf("Sw:SnFOutputSeq", "0"),
            Letter.leaf("Sw:LastActivityTime", time())));
      }
      case "SwInt:ExchangeRequest":
        return exchange(request);
      default:
        return null;
    }
  }

  /** A file put to or got from the remote side, or the acknowledgement of a file. */
  private String exchangeFile(Letter request, List<String> events) throws Exception
  {
    Element put = request.first("Sw:PutFileRequest");
    Element get = request.first("Sw:GetFileRequest");
    String handle;
    String transferRef = reference("FA");
    if (put != null || get != null)
    {
      Element op = put != null ? put : get;
      String logical = Letter.get(op, "Sw:LogicalName");
      File file = physical(Letter.get(op, "Sw:PhysicalName"));
      File far = new File(remote, logical.isEmpty() ? transferRef : new File(logical).getName());
      if (get != null && !far.isFile())
      {
        handle = Letter.element("Sw:GetFileResponseHandle", Letter.leaf("Sw:TransferRef", transferRef),
            Letter.leaf("Sw:TransferAnswer", "Rejected"), Letter.leaf("Sw:RejectInfo", "NoSuchFile"),
            Letter.leaf("Sw:RejectDescription", "The remote side has no file " + logical));
      }
      else
      {
        String sent = Letter.get(Letter.first(op, "Sw:Digest"), "Sw:DigestValue");
        String failure = transfer(put != null ? file : far, put != null ? far : file, sent);
        File source = put != null ? file : far;
        String size = source.isFile() ? Long.toString(source.length()) : "";
        String digest = source.isFile() ? digest(source) : "";
        handle = Letter.element(put != null ? "Sw:PutFileResponseHandle" : "Sw:GetFileResponseHandle",
            Letter.leaf("Sw:TransferRef", transferRef), Letter.leaf("Sw:TransferAnswer", "Accepted"),
            Letter.leaf("Sw:Size", size), Letter.digest(digest));
        Transfer transfer = new Transfer(request.root, request.get("Sw:EventEP"), transferRef,
            request.get("Sw:LocalRef"), put != null ? "Put" : "Get", logical, Letter.get(op, "Sw:PhysicalName"), size, digest);
        events.add(transfer.event("Initiated", null));
        events.add(transfer.event(failure == null ? "Completed" : "Failed", failure));
      }
    }
    else if (request.first("Sw:AckFileRequest") != null)
    {
      transferRef = request.get("Sw:TransferRef");
      handle = Letter.element("Sw:AckFileResponseHandle", Letter.leaf("Sw:AckDescription", "acknowledged"));
    }
    else
    {
      return null;
    }
    boolean snf = "SnF".equals(request.get("SwInt:DeliveryMode"));
    return Letter.root("Sw:ExchangeFileResponse", Letter.element("Sw:FileResponseHandle",
        Letter.element("Sw:FileRequestDescriptor", Letter.leaf("Sw:SwiftTime", time()), snf
            ? Letter.element("Sw:SnFInputInfo", Letter.leaf("Sw:SnFInputTime", inputTime())) : ""),
        Letter.element("Sw:FileResponseE2EControl", Letter.leaf("Sw:MsgId", request.get("Sw:MsgId")),
            Letter.leaf("Sw:CreationTime", time())),
        Letter.element("Sw:FileResponseHeader", Letter.leaf("SwInt:Responder", request.get("SwInt:Responder"))),
        Letter.element("Sw:FileOpResponseHandle", handle)), Letter.leaf("Sw:TransferRef", transferRef));
  }

  /** A store-and-forward file fetched from the remote side to the physical name the request gives. */
  private String fetchFile(Letter request, List<String> events) throws Exception
  {
    Element handle = request.first("Sw:FileOpRequestHandle");
    String transferRef = Letter.get(handle, "Sw:TransferRef");
    String logical = Letter.get(handle, "Sw:LogicalName");
    File far = new File(remote, new File(logical).getName());
    String physicalName = request.get("Sw:PhysicalName");
    String failure = transfer(far, physical(physicalName), Letter.get(Letter.first(handle, "Sw:Digest"), "Sw:DigestValue"));
    Transfer transfer = new Transfer(request.root, request.get("Sw:EventEP"), transferRef, request.get("Sw:LocalRef"), "Put",
        logical, physicalName, far.isFile() ? Long.toString(far.length()) : "", far.isFile() ? digest(far) : "");
    events.add(transfer.event("Initiated", null));
    events.add(transfer.event(failure == null ? "Completed" : "Failed", failure));
    return Letter.root("Sw:FetchFileResponse", Letter.leaf("Sw:TransferRef", transferRef));
  }

  /** Copies a file; returns why it failed (no file, another digest than the one sent), else null. */
  private String transfer(File from, File to, String sentDigest) throws Exception
  {
    if (!from.isFile())
    {
      return "No file " + from;
    }
    if (!sentDigest.isEmpty() && !sentDigest.equals(digest(from)))
    {
      return "The digest of " + from + " is not the one sent";
    }
    to.getAbsoluteFile().getParentFile().mkdirs();
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    delivered.put(to, new String[] { Long.toString(to.length()), digest(to) });
    return null;
  }

  /** The store-and-forward operations: sessions on queues, channels, acknowledgements. */
  private String exchangeSnF(Letter request)
  {
    Element op = Letter.first(request.root, "Sw:SnFOpRequest");
    Element operation = null;
    for (Node child = op == null ? null : op.getFirstChild(); child != null; child = child.getNextSibling())
    {
      operation = child instanceof Element ? (Element) child : operation;
    }
    if (operation == null || !operation.getTagName().endsWith("SnFRequest"))
    {
      return null;
    }
    String name = operation.getTagName().substring(0, operation.getTagName().length() - "Request".length());
    String content = "";
    String session = Letter.get(operation, "Sw:SnFSessionId");
    String window = Letter.get(operation, "Sw:WindowSize");
    if (name.equals("Sw:AcquireSnF") || name.equals("Sw:OpenOutputChannelSnF"))
    {
      session = reference("SNF");
      sessions.put(session, Letter.get(operation, "SwInt:Queue"));
      content = Letter.leaf("Sw:AcquiredStatus", "Accepted") + Letter.leaf("Sw:SnFSessionId", session)
          + Letter.leaf("Sw:SnFOutputSeq", "0")
          + (name.equals("Sw:AcquireSnF") ? Letter.element("Sw:CurrentQueueInfo", Letter.leaf("SwInt:Queue",
              Letter.get(operation, "SwInt:Queue")), Letter.leaf("Sw:SessionMode", Letter.get(operation, "Sw:SessionMode")),
              Letter.leaf("Sw:OrderBy", Letter.get(operation, "Sw:OrderBy")))
              : Letter.leaf("Sw:WindowSize", window.isEmpty() ? "1" : window));
    }
    else if (name.equals("Sw:ReleaseSnF") || name.equals("Sw:CloseOutputChannelSnF"))
    {
      if (sessions.remove(session) == null)
      {
        return Letter.root("Sw:ExchangeSnFResponse", Letter.gblStatus("Sw.SnF.UnknownSession", "No session " + session));
      }
    }
    else if (name.equals("Sw:OpenInputChannelSnF"))
    {
      content = Letter.leaf("Sw:WindowSize", window.isEmpty() ? "1" : window) + Letter.leaf("Sw:NextSnFInputSeq", "1")
          + Letter.leaf("Sw:Token", reference("TOK"));
    }
    else if (name.equals("Sw:GetLastReplicationTimeSnF"))
    {
      content = Letter.leaf("Sw:SnFLastReplicationTime", time());
    }
    return Letter.root("Sw:ExchangeSnFResponse", Letter.element("Sw:SnFResponseHandle",
        Letter.element("Sw:SnFRequestDescriptor", Letter.leaf("Sw:SwiftTime", time())),
        Letter.element("Sw:SnFOpResponseHandle", Letter.element(name + "ResponseHandle", content))));
  }

  /** An InterAct message: a new SwiftRef; real-time answers the payload it was sent. */
  private String exchange(Letter request) throws Exception
  {
    boolean snf = "SnF".equals(request.get("SwInt:DeliveryMode"));
    return Letter.root("SwInt:ExchangeResponse", Letter.element("SwInt:ResponseHandle",
        Letter.element("SwInt:RequestDescriptor", Letter.leaf("SwInt:SwiftRef", reference("SWI")), snf
            ? Letter.element("Sw:SnFInputInfo", Letter.leaf("Sw:SnFInputTime", inputTime())) : ""),
        Letter.element("Sw:ResponseE2EControl", Letter.leaf("Sw:MsgId", request.get("Sw:MsgId"))),
        Letter.element("SwInt:ResponseHeader", Letter.leaf("SwInt:Responder", request.get("SwInt:Responder"))),
        snf ? "" : Letter.element("SwInt:ResponsePayload", Letter.content(request.first("SwInt:RequestPayload")))));
  }

  /** An application's answer to a request of the network; an accepted file transfer goes on. */
  private void answered(MQMessage message) throws Exception
  {
    Letter answer = Letter.read(message);
    File record = new File(new File(remote, "sent"), MqGet.toHex(message.correlationId));
    String[] sent = record.isFile()
        ? new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).split("\n", 3) : null;
    StringBuilder fields = new StringBuilder();
    for (String field : new String[] { "Sw:TransferAnswer", "Sw:RejectDescription", "Sw:AcceptStatus", "SwGbl:Code",
        "SwGbl:Text" })
    {
      fields.append(answer.get(field).isEmpty() ? "" : " " + field + "=" + answer.get(field));
    }
    log("answer " + (answer.status != null ? "status " + answer.status[1] + " " + answer.status[3]
        : answer.name().startsWith("Sw") ? answer.name() + fields : summary(answer.text))
        + (sent == null ? "" : " to " + record.getName()));
    if (sent == null || answer.root == null)
    {
      return;
    }
    record.delete();
    Letter request = new Letter();
    request.root = Letter.parse(sent[2]);
    Element put = answer.first("Sw:PutFileResponse");
    Element get = answer.first("Sw:GetFileResponse");
    Element op = put != null ? put : get;
    if (op == null || !"Accepted".equals(Letter.get(op, "Sw:TransferAnswer")))
    {
      return;
    }
    Element handle = request.first(put != null ? "Sw:PutFileRequestHandle" : "Sw:GetFileRequestHandle");
    String logical = Letter.get(handle, "Sw:LogicalName");
    String physicalName = Letter.get(op, "Sw:PhysicalName");
    File far = new File(remote, new File(logical).getName());
    File near = physical(physicalName);
    String failure = put != null ? transfer(far, near, Letter.get(Letter.first(handle, "Sw:Digest"), "Sw:DigestValue"))
        : transfer(near, far, Letter.get(Letter.first(op, "Sw:Digest"), "Sw:DigestValue"));
    File source = put != null ? far : near;
    Transfer transfer = new Transfer(request.root, answer.get("Sw:EventEP"), Letter.get(handle, "Sw:TransferRef"),
        answer.get("Sw:LocalRef"),
        put != null ? "Put" : "Get", logical, physicalName, source.isFile() ? Long.toString(source.length()) : "",
        source.isFile() ? digest(source) : "");
    send(sent[0], sent[1], transfer.event("Initiated", null));
    send(sent[0], sent[1], transfer.event(failure == null ? "Completed" : "Failed", failure));
  }

  /** A file named as the requests name it: absolute, or relative to the gateway's file folder. */
  File physical(String name)
  {
    File file = new File(name);
    return file.isAbsolute() ? file : new File(files, name);
  }

  /** The Base64 SHA-256 digest of a file, as the letters carry it. */
  static String digest(File file) throws Exception
  {
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
    return Base64.getEncoder().encodeToString(hash);
  }

  /** A new reference of the network, e.g. a transfer reference or SwiftRef. */
  static String reference(String prefix)
  {
    return prefix + Long.toString(System.currentTimeMillis(), 36).toUpperCase()
        + String.format("%04d", COUNT.incrementAndGet() % 10000);
  }

  /** The network's time now, e.g. 2026-01-31T10:00:00Z. */
  static String time()
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date());
  }

  /** A store-and-forward input time, e.g. 0101:2026-01-31-10.00.00. */
  static String inputTime()
  {
    SimpleDateFormat format = new SimpleDateFormat("'0101:'yyyy-MM-dd-HH.mm.ss");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date());
  }

  /** The letter on one line, cut short. */
  static String summary(String letter)
  {
    String line = letter.replaceAll("\\s*\n\\s*", "").replace(Letter.NS, "");
    return line.length() > 400 ? line.substring(0, 400) + "..." : line;
  }

  /** A file transfer of the network and the file events it gives. */
  static class Transfer
  {
    private final Element request;
    private final String eventEP, transferRef, localRef, type, logical, physicalName, size, digest;

    Transfer(Element request, String eventEP, String transferRef, String localRef, String type, String logical,
        String physicalName, String size, String digest)
    {
      this.request = request;
      this.eventEP = eventEP;
      this.transferRef = transferRef;
      this.localRef = localRef;
      this.type = type;
      this.logical = logical;
      this.physicalName = physicalName;
      this.size = size;
      this.digest = digest;
    }

    /** Sw:HandleFileEventRequest with this transfer status (and the stop reason of a failure). */
    String event(String status, String failure)
    {
      return Letter.root("Sw:HandleFileEventRequest", Letter.leaf("Sw:EventEP", eventEP),
          Letter.element("Sw:FileStatus", Letter.leaf("Sw:TransferRef", transferRef), Letter.leaf("Sw:LocalRef", localRef),
              Letter.element("Sw:FileRequestHeader", Letter.leaf("SwInt:Requestor", Letter.get(request, "SwInt:Requestor")),
                  Letter.leaf("SwInt:Responder", Letter.get(request, "SwInt:Responder")),
                  Letter.leaf("SwInt:Service", Letter.get(request, "SwInt:Service")),
                  Letter.leaf("SwInt:RequestType", Letter.get(request, "SwInt:RequestType"))),
              Letter.leaf("Sw:TransferType", type), Letter.leaf("SwInt:DeliveryMode",
                  "SnF".equals(Letter.get(request, "SwInt:DeliveryMode")) ? "SnF" : "RT"),
              Letter.leaf("Sw:TransferStatus", status),
              failure == null ? "" : Letter.element("Sw:StopReason", Letter.element("SwGbl:StatusAttributes",
                  Letter.leaf("SwGbl:Severity", "Fatal"), Letter.leaf("SwGbl:Code", "Sw.Fa.TransferFailed"),
                  Letter.leaf("SwGbl:Text", failure))),
              Letter.leaf("Sw:LogicalName", logical), Letter.leaf("Sw:PhysicalName", physicalName),
              Letter.leaf("Sw:CurrentSize", status.equals("Completed") ? size : "0"), Letter.leaf("Sw:Size", size),
              Letter.leaf("Sw:StateTime", time()),
              Letter.element("Sw:FileStatusDetails", Letter.leaf("Sw:SwiftTime", time()), Letter.digest(digest))));
    }
  }
}
