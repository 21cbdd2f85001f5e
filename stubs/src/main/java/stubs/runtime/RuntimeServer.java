/*
 * Stand-in for the runtime's services that the suite sends requests to over MQ: the configuration,
 * security and event services (DNI_RCP reqCfg, DniSecurity Retrieve, DniEvent Store), the admin
 * services DNI_SYSADM, DNI_SECADM, DNI_A_EVENT, DNI_MONITOR, DNI_ACCADM and DNI_RCP, which work for
 * real on one configuration file (see RuntimeConfig) and the runtime database (DNI_EVENT and
 * DNI_ACCOUNTING, created from runtime.ddl), and plain stand-ins with a small state for the command
 * services that drive outside systems: DNF_ILC_CMD, DNFSAGOP, DNFSAGCFG, DNF_SNF_CMD, DNF_B_CMD and
 * DNI_TRANSFORM (see CommandServices).
 * It serves the queues <instance>.<ou>.<SERVICE> for every OU of the configuration and each of
 * those services, plus DNI_R_EVENT (events) and DNI_RSP (security) per OU; the reply goes to the
 * request's reply-to queue with the request's message id as correlation id, as an MQRFH2 header
 * whose first folder is the reply's ComIbmDni XML. The function is taken from the XML, so any of
 * these queues takes any request. Runs on the MQ stand-in (com.ibm.mq, -Dmq.dir) and the DB2
 * adapter (stubs.db2). Start: java stubs.runtime.RuntimeServer <config file>; stop with Ctrl-C.
 */
package stubs.runtime;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.headers.MQRFH2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.w3c.dom.Element;

import stubs.mq.QueueServer;

public class RuntimeServer extends QueueServer
{
  /** The services whose request queues are served for each OU. */
  static final List<String> SERVICES = Arrays.asList("DNI_SYSADM", "DNI_SECADM", "DNI_A_EVENT",
      "DNI_MONITOR", "DNI_ACCADM", "DNI_RCP", "DNI_RSP", "DNI_R_EVENT", "DNI_TRANSFORM",
      "DNF_ILC_CMD", "DNFSAGOP", "DNFSAGCFG", "DNF_SNF_CMD", "DNF_B_CMD");
  /** Model queues from which the clients make their temporary reply queues. */
  static final List<String> MODEL_QUEUES = Arrays.asList("DNIK.REPLY.MODEL.QUEUE", "SYSTEM.DEFAULT.MODEL.QUEUE");

  final RuntimeConfig config;
  Connection db;
  String schema;
  private final DataServices data;
  private final CommandServices commands;
  private final CountDownLatch stopped = new CountDownLatch(1);

  /** A server on this configuration file; start() opens the database and the queues. */
  public RuntimeServer(File configFile) throws Exception
  {
    this.config = new RuntimeConfig(configFile);
    this.data = new DataServices(this);
    this.commands = new CommandServices(this);
  }

  /** The request queues this server takes requests from. */
  public List<String> getQueueNames()
  {
    List<String> names = new ArrayList<String>();
    for (String ou : config.ous())
    {
      for (String service : SERVICES)
      {
        names.add(config.instance() + "." + ou + "." + service);
      }
    }
    return names;
  }

  /** Creates the tables and queues that are missing, opens them and starts serving. */
  public synchronized void start() throws Exception
  {
    Element database = config.database();
    if (database == null)
    {
      throw new IllegalArgumentException("The configuration has no <Database url=\"...\"/>");
    }
    db = DriverManager.getConnection(database.getAttribute("url"), database.getAttribute("user"),
        database.getAttribute("password"));
    schema = database.getAttribute("schema").length() == 0 ? "DNI" : database.getAttribute("schema");
    createTables();
    for (String name : MODEL_QUEUES)
    {
      new File(MQQueueManager.root(), name).mkdirs();
    }
    serve(config.instance(), getQueueNames());
    log("serving " + getQueueNames().size() + " queues of instance " + config.instance() + " in " + MQQueueManager.root());
  }

  /** Stops serving after the request in hand, closes the queues and the database. */
  public void stop() throws Exception
  {
    if (halt())
    {
      db.close();
    }
    stopped.countDown();
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length != 1)
    {
      System.err.println("usage: RuntimeServer CONFIG.xml  (queues in -Dmq.dir, default java.io.tmpdir/mq)");
      System.exit(1);
    }
    RuntimeServer server = new RuntimeServer(new File(args[0]));
    server.start();
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      try
      {
        server.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }));
    server.stopped.await();
  }

  private void createTables() throws Exception
  {
    try (Statement st = db.createStatement())
    {
      st.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
      st.execute("SET SCHEMA " + schema);
      ResultSet rs = db.getMetaData().getTables(null, schema, "DNI_EVENT", null);
      boolean exists = rs.next();
      rs.close();
      if (!exists)
      {
        try (InputStream in = RuntimeServer.class.getResourceAsStream("/stubs/runtime/runtime.ddl"))
        {
          String ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)--.*$", "");
          for (String sql : ddl.split(";"))
          {
            if (sql.trim().length() > 0)
            {
              st.execute(sql);
            }
          }
        }
      }
    }
  }

  protected void handle(String queue, MQMessage message) throws Exception
  {
    if (!MQC.MQFMT_RF_HEADER_2.equals(message.format))
    {
      log("dropped a message of format '" + message.format + "': requests carry an MQRFH2 header");
      return;
    }
    message.setDataOffset(0);
    byte[] bytes = new byte[message.getDataLength()];
    message.readFully(bytes);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
    String[] folders = new MQRFH2(in, message.encoding, message.characterSet).getFolderStrings();
    byte[] body = in.readAllBytes();
    Call call = folders.length == 0 ? null : Call.parse(folders[0], message.userId.trim(), body);
    if (call == null)
    {
      log("dropped a message without ComIbmDni/Function/<service>/<function>");
      return;
    }
    try
    {
      if (!data.handle(call) && !commands.handle(call))
      {
        call.fail("UnknownFunction", call.service + "/" + call.function, "The runtime stand-in has no such function");
      }
    }
    catch (Exception e)
    {
      call.reasons.clear();
      call.fail("InternalError", call.service + "/" + call.function, e.toString());
      log(call.service + "/" + call.function + ": " + e);
    }
    log(call.service + "/" + call.function + (call.failed() ? " failed: " + call.reasons.get(0)[2] : " ok"));
    if (message.messageType == MQC.MQMT_REQUEST && message.replyToQueueName.trim().length() > 0)
    {
      List<String> replyFolders = new ArrayList<String>();
      replyFolders.add(call.toXml());
      replyFolders.addAll(call.replyFolders);
      put(message.replyToQueueName.trim(), replyFolders, call.replyBody, MQC.MQMT_REPLY, message.messageId);
    }
  }

  /** Puts an MQRFH2 message with these folders (and data after them) on a queue. */
  void put(String queueName, List<String> folders, byte[] body, int messageType, byte[] correlationId)
      throws Exception
  {
    MQRFH2 rfh2 = new MQRFH2();
    rfh2.setCodedCharSetId(MQC.MQCCSID_UTF_8);
    rfh2.setFolderStrings(folders.toArray(new String[folders.size()]));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    rfh2.write(new DataOutputStream(bytes));
    if (body != null)
    {
      bytes.write(body);
    }
    put(qmgr, queueName, messageType, correlationId, null, bytes.toByteArray(), MQC.MQFMT_RF_HEADER_2);
  }
}
