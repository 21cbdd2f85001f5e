// Stand-in for the message broker's part in running a user-defined node (011_asp AspAccessNode,
// the 009_efa nodes, broker nodes using 019_jab's handlers): it does for one node what the broker
// does and no more. A small flow file (Java properties, paths relative to it) says
//   node=<class>                the node class, made with its no-argument constructor
//   node.<attribute>=<value>    the flow's node attributes, set through the node's bean setters
//   dsnFile=<file>              the broker's data sources (stubs.db2.DsnTable), unless
//                               -Dstubs.broker.dsnFile names them
//   input.queue=<queue>         the MQ stand-in queue the input node reads
//   input.parser=<parser>       the parser of the message body (XMLNSC, BLOB ...; default BLOB)
//   environment=<file.xml>      the global environment the flow's upstream nodes would have set:
//                               the children of the document's root element
//   terminal.<name>=<action>,.. what each output terminal is wired to:
//     print         prints the propagated trees (message, local environment, environment)
//     mq[:<queue>]  puts the message on the queue, or on each Destination/MQ/DestinationData
//                   queueName of the local environment, as an MQ output node does; the message
//                   id is written to LocalEnvironment WrittenDestination/MQ/DestinationData and,
//                   as the runtime's MQ output sub-flow does, to Environment ComIbmDni/DestinationData
//                   (msgId, correlId, GroupId)
//     answer:<file.xml>  merges the document's root children into the global environment, as the
//                   sub-flow wired there answers (e.g. ComIbmDni/AccessControl/Permitted)
// For each message the runner builds the input assembly (Properties, MQMD version 2 with the input
// queue as SourceQueue and Transactional true, an MQRFH2 header when the MQMD format names one, the
// body by parser name), calls evaluate on terminal "in", and ends the message's database work with a
// commit, or a rollback when evaluate threw.
package stubs.broker;

import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.broker.plugin.MbOutputTerminal;
import com.ibm.broker.plugin.MbRecoverableException;
import com.ibm.broker.plugin.MbTime;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import stubs.db2.DsnTable;

public class BrokerRunner {

    private static final String USAGE = "usage: BrokerRunner [-w SECONDS] FLOWFILE\n"
            + "  Creates the flow file's node and passes it each message of the flow's input queue,\n"
            + "  waiting up to SECONDS (default 0) for the first; prints what the terminals wired to\n"
            + "  print receive, and each failure. Queues live in the folder the system property\n"
            + "  mq.dir names (default: java.io.tmpdir/mq).";

    /** MQMD fields copied between an MQ stand-in message and the MQMD tree, as [name, kind]. */
    private static final String[] MQMD_FIELDS = { "Report:i", "MsgType:i", "Expiry:i", "Feedback:i",
        "Encoding:i", "CodedCharSetId:i", "Format:s", "Priority:i", "Persistence:i", "MsgId:b", "CorrelId:b",
        "BackoutCount:i", "ReplyToQ:s", "ReplyToQMgr:s", "UserIdentifier:s", "ApplIdentityData:s",
        "PutApplType:i", "PutApplName:s", "ApplOriginData:s" };

    private final File dir;
    private final Properties flow = new Properties();
    private final MbNode node;

    public BrokerRunner(String flowFile) throws Exception {
        File file = new File(flowFile);
        dir = file.getAbsoluteFile().getParentFile();
        try (InputStream in = new FileInputStream(file)) {
            flow.load(in);
        }
        if (flow.getProperty("dsnFile") != null && System.getProperty(DsnTable.FILE_PROPERTY) == null) {
            System.setProperty(DsnTable.FILE_PROPERTY, file(flow.getProperty("dsnFile")).getPath());
        }
        node = (MbNode) Class.forName(flow.getProperty("node").trim()).getDeclaredConstructor().newInstance();
        for (String key : flow.stringPropertyNames()) {
            if (key.startsWith("node.")) {
                setAttribute(key.substring(5), flow.getProperty(key).trim());
            } else if (key.startsWith("terminal.")) {
                MbOutputTerminal terminal = node.getOutputTerminal(key.substring(9));
                if (terminal == null) {
                    throw new IllegalArgumentException("The node has no output terminal " + key.substring(9));
                }
                terminal.connect(connection(key.substring(9), flow.getProperty(key)));
            }
        }
    }

    public MbNode getNode() {
        return node;
    }

    private File file(String name) {
        File f = new File(name.trim());
        return f.isAbsolute() ? f : new File(dir, name.trim());
    }

    private void setAttribute(String name, String value) throws Exception {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : node.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                Class<?> type = m.getParameterTypes()[0];
                m.invoke(node, type == int.class || type == Integer.class ? (Object) Integer.valueOf(value)
                        : type == boolean.class || type == Boolean.class ? (Object) Boolean.valueOf(value) : value);
                return;
            }
        }
        throw new IllegalArgumentException("The node has no attribute " + name);
    }

    // ---------------------------------------------------------------- input

    /** The input assembly for an MQ message: Properties, MQMD, MQRFH2 if any, body; the flow's environment. */
    public MbMessageAssembly assemble(MQMessage message) throws Exception {
        MbMessage msg = new MbMessage();
        MbElement root = msg.getRootElement();
        MbElement props = root.createElementAsLastChild("MQPROPERTYPARSER");
        props.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Encoding", Integer.valueOf(message.encoding));
        props.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "CodedCharSetId", Integer.valueOf(message.characterSet));
        MbElement mqmd = root.createElementAsLastChild("MQHMD");
        mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Version", Integer.valueOf(2));
        for (String field : MQMD_FIELDS) {
            Object value = MQMessage.class.getField(mqField(field)).get(message);
            mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, field.substring(0, field.indexOf(':')), value);
        }
        // the rest of an MQMD version 2: the stand-in's messages carry no accounting token and
        // are in no group
        mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "AccountingToken", new byte[32]);
        if (message.putDateTime != null) {
            Calendar put = message.putDateTime;
            mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "PutDate",
                    new MbDate(put.get(Calendar.YEAR), put.get(Calendar.MONTH), put.get(Calendar.DAY_OF_MONTH)));
            mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "PutTime", new MbTime(put.get(Calendar.HOUR_OF_DAY),
                    put.get(Calendar.MINUTE), put.get(Calendar.SECOND), put.get(Calendar.MILLISECOND)));
        }
        mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "GroupId", new byte[24]);
        mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "MsgSeqNumber", Integer.valueOf(1));
        mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Offset", Integer.valueOf(message.offset));
        mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "MsgFlags", Integer.valueOf(message.messageFlags));
        mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "OriginalLength", Integer.valueOf(message.originalLength));
        if (flow.getProperty("input.queue") != null) {
            // as the input node gives them: the queue read from and the node's transaction mode
            mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "SourceQueue", flow.getProperty("input.queue").trim());
            mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transactional", Boolean.TRUE);
        }
        message.seek(0);
        byte[] data = new byte[message.getDataLength()];
        message.readFully(data);
        String format = message.format;
        if (MQC.MQFMT_RF_HEADER_2.equals(format) && data.length >= 36) {
            int length = ByteBuffer.wrap(data, 8, 4)
                    .order((message.encoding & 0x0F) == 2 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN).getInt();
            MbElement rfh2 = root.createElementAsLastChildFromBitstream(Arrays.copyOf(data, length), "MQHRF2",
                    null, null, null, message.encoding, message.characterSet, 0);
            format = String.valueOf(rfh2.getFirstElementByPath("Format").getValue());
            data = Arrays.copyOfRange(data, length, data.length);
        }
        root.createElementAsLastChildFromBitstream(data, flow.getProperty("input.parser", "BLOB").trim(),
                null, null, null, message.encoding, message.characterSet, 0);
        MbMessageAssembly assembly = new MbMessageAssembly(null, msg);
        if (flow.getProperty("environment") != null) {
            merge(assembly.getGlobalEnvironment().getRootElement(), file(flow.getProperty("environment")));
        }
        return assembly;
    }

    /** The MQMessage field behind an MQMD field name. */
    private static String mqField(String field) {
        switch (field.substring(0, field.indexOf(':'))) {
            case "Report": return "report";
            case "MsgType": return "messageType";
            case "Expiry": return "expiry";
            case "Feedback": return "feedback";
            case "Encoding": return "encoding";
            case "CodedCharSetId": return "characterSet";
            case "Format": return "format";
            case "Priority": return "priority";
            case "Persistence": return "persistence";
            case "MsgId": return "messageId";
            case "CorrelId": return "correlationId";
            case "BackoutCount": return "backoutCount";
            case "ReplyToQ": return "replyToQueueName";
            case "ReplyToQMgr": return "replyToQueueManagerName";
            case "UserIdentifier": return "userId";
            case "ApplIdentityData": return "applicationIdData";
            case "PutApplType": return "putApplicationType";
            case "PutApplName": return "putApplicationName";
            default: return "applicationOriginData";
        }
    }

    /** Merges the root children of an XML file into the tree: same-named folders merge, leaves are set. */
    public static void merge(MbElement target, File xml) throws Exception {
        MbElement doc = new MbMessage().getRootElement().createElementAsLastChildFromBitstream(
                Files.readAllBytes(xml.toPath()), "XMLNSC", null, null, null, 0, 1208, 0).getFirstChild();
        for (MbElement e = doc.getFirstChild(); e != null; e = e.getNextSibling()) {
            merge(target, e);
        }
    }

    private static void merge(MbElement target, MbElement source) throws MbException {
        MbElement same = target.getFirstElementByPath(source.getName());
        if (same == null || (source.getFirstChild() == null) != (same.getFirstChild() == null)) {
            same = target.createElementAsLastChild(source.getType(), source.getName(), source.getValue());
        } else if (source.getFirstChild() == null) {
            same.setValue(source.getValue());
        }
        for (MbElement c = source.getFirstChild(); c != null; c = c.getNextSibling()) {
            merge(same, c);
        }
    }

    /** Calls evaluate on terminal "in"; commits the message's database work, or rolls it back. */
    public void evaluate(MbMessageAssembly assembly) throws MbException {
        try {
            ((MbNodeInterface) node).evaluate(assembly, node.getInputTerminal("in"));
        } catch (MbException | RuntimeException e) {
            try {
                DsnTable.rollback();
            } catch (SQLException ignored) {
                // the failure of evaluate is what counts
            }
            throw e;
        }
        try {
            DsnTable.commit();
        } catch (SQLException e) {
            throw error("evaluate", "Commit failed: " + e, e);
        }
    }

    /** Passes each message of the input queue to the node; returns how many there were. */
    public int run(int waitSeconds) throws Exception {
        MQQueueManager qmgr = new MQQueueManager("");
        MQQueue queue = qmgr.accessQueue(flow.getProperty("input.queue").trim(), MQC.MQOO_INPUT_AS_Q_DEF);
        int count = 0;
        try {
            while (true) {
                MQMessage message = new MQMessage();
                MQGetMessageOptions gmo = new MQGetMessageOptions();
                gmo.options = MQC.MQGMO_WAIT;
                gmo.waitInterval = count == 0 ? waitSeconds * 1000 : 0;
                try {
                    queue.get(message, gmo);
                } catch (MQException e) {
                    if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
                        return count;
                    }
                    throw e;
                }
                count++;
                try {
                    evaluate(assemble(message));
                } catch (MbException e) {
                    System.out.println("evaluate failed: " + e.getMessageKey() + " " + e.getTraceText()
                            + (e.getInserts() == null ? "" : " " + Arrays.asList(e.getInserts())));
                }
            }
        } finally {
            queue.close();
            qmgr.disconnect();
        }
    }

    // ---------------------------------------------------------------- output terminals

    private MbOutputTerminal.Connection connection(String terminal, String actions) {
        List<MbOutputTerminal.Connection> list = new ArrayList<MbOutputTerminal.Connection>();
        for (String action : actions.split(",")) {
            final String a = action.trim();
            if (a.equals("print")) {
                list.add(assembly -> print(terminal, assembly));
            } else if (a.equals("mq") || a.startsWith("mq:")) {
                list.add(assembly -> put(a.length() > 3 ? a.substring(3) : null, assembly));
            } else if (a.startsWith("answer:")) {
                final File answer = file(a.substring(7));
                list.add(assembly -> {
                    try {
                        merge(assembly.getGlobalEnvironment().getRootElement(), answer);
                    } catch (MbException e) {
                        throw e;
                    } catch (Exception e) {
                        throw error("answer", "Answer " + answer + " can't be read: " + e, e);
                    }
                });
            } else {
                throw new IllegalArgumentException("Unknown terminal action " + a);
            }
        }
        return assembly -> {
            for (MbOutputTerminal.Connection c : list) {
                c.deliver(assembly);
            }
        };
    }

    private static void print(String terminal, MbMessageAssembly assembly) throws MbException {
        StringBuilder out = new StringBuilder("--- terminal " + terminal + "\n");
        print("Message", assembly.getMessage().getRootElement(), 0, out);
        print("LocalEnvironment", assembly.getLocalEnvironment().getRootElement(), 0, out);
        print("Environment", assembly.getGlobalEnvironment().getRootElement(), 0, out);
        System.out.print(out);
    }

    private static void print(String name, MbElement e, int depth, StringBuilder out) throws MbException {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(name);
        if (e.getValue() != null) {
            out.append(" = ").append(e.getValueAsString());
        }
        out.append('\n');
        for (MbElement c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            print(c.getName(), c, depth + 1, out);
        }
    }

    private static void put(String fixedQueue, MbMessageAssembly assembly) throws MbException {
        MbElement root = assembly.getMessage().getRootElement();
        List<String> queues = new ArrayList<String>();
        if (fixedQueue != null) {
            queues.add(fixedQueue);
        } else {
            for (Object e : (List<?>) assembly.getLocalEnvironment().getRootElement()
                    .evaluateXPath("Destination/MQ/DestinationData/queueName")) {
                queues.add(((MbElement) e).getValueAsString());
            }
        }
        MbElement mqmd = root.getFirstElementByPath("MQMD");
        try {
            MQMessage message = new MQMessage();
            for (String field : MQMD_FIELDS) {
                MbElement e = mqmd == null ? null : mqmd.getFirstElementByPath(field.substring(0, field.indexOf(':')));
                if (e != null && e.getValue() != null && !field.startsWith("MsgId")) {
                    Object value = e.getValue();
                    char kind = field.charAt(field.length() - 1);
                    MQMessage.class.getField(mqField(field)).set(message, kind == 'i' ? Integer.valueOf(e.getValueAsString().trim())
                            : kind == 'b' ? value : e.getValueAsString());
                }
            }
            // the headers and body in the encoding and CCSID the MQMD gives them
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (MbElement part = root.getFirstChild(); part != null; part = part.getNextSibling()) {
                if (part != mqmd) {
                    data.write(part.toBitstream(null, null, null, message.encoding, message.characterSet, 0));
                }
            }
            message.write(data.toByteArray());
            MQQueueManager qmgr = new MQQueueManager("");
            for (String name : queues) {
                MQQueue queue = qmgr.accessQueue(name, MQC.MQOO_OUTPUT);
                queue.put(message);
                queue.close();
                MbElement written = assembly.getLocalEnvironment().getRootElement();
                for (String step : "WrittenDestination/MQ/DestinationData".split("/")) {
                    MbElement next = written.getFirstElementByPath(step);
                    written = next != null ? next : written.createElementAsLastChild(MbElement.TYPE_NAME, step, null);
                }
                written.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "queueName", name);
                written.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "msgId", message.messageId.clone());
                MbElement env = assembly.getGlobalEnvironment().getRootElement();
                MbElement dni = env.getFirstElementByPath("ComIbmDni");
                dni = dni != null ? dni : env.createElementAsLastChild(MbElement.TYPE_NAME, "ComIbmDni", null);
                MbElement dest = dni.getFirstElementByPath("DestinationData");
                if (dest != null) {
                    dest.detach();
                }
                MbElement destination = dni.createElementAsLastChild(MbElement.TYPE_NAME, "DestinationData", null);
                destination.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "msgId", message.messageId.clone());
                destination.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "correlId", message.correlationId.clone());
                // the MQ stand-in puts no message in a group: MQGI_NONE
                destination.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "GroupId", new byte[24]);
            }
            qmgr.disconnect();
        } catch (MQException e) {
            throw error("put", "MQ put to " + queues + " failed: reason " + e.reasonCode, e);
        } catch (IOException | ReflectiveOperationException e) {
            throw error("put", "Message can't be written: " + e, e);
        }
    }

    private static MbException error(String method, String text, Throwable cause) {
        MbException e = new MbRecoverableException(BrokerRunner.class.getName(), method, "", "BrokerRunner", text, null);
        e.initCause(cause);
        return e;
    }

    public static void main(String[] args) throws Exception {
        int wait = 0;
        int i = 0;
        if (args.length > 1 && args[0].equals("-w")) {
            wait = Integer.parseInt(args[1]);
            i = 2;
        }
        if (args.length != i + 1) {
            System.err.println(USAGE);
            System.exit(1);
        }
        int count = new BrokerRunner(args[i]).run(wait);
        System.out.println(count + " message(s) processed");
    }
}
