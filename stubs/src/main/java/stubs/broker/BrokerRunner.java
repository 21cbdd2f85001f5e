// Stand-in for the message broker's part in running a user-defined node (011_asp AspAccessNode,
// the 009_efa nodes, broker nodes using 019_jab's handlers): it does for one node what the broker
// does and no more. A small flow file (Java properties, paths relative to it) says
//   node=<class>                the node class, made with its no-argument constructor
//   node.<attribute>=<value>    the flow's node attributes, set through the node's bean setters
//   dsnFile=<file>              the broker's data sources (stubs.db2.DsnTable), unless
//                               -Dstubs.broker.dsnFile names them
//   input.queue=<queue>,...     the MQ stand-in queues the flow's input nodes read
//   input.parser=<parser>       the parser of the message body (XMLNSC, BLOB ...; default BLOB)
//   timer=<seconds>             the broker's timer: while waiting for input, the runner hands the
//                               node the timer message (see timeout) every that many seconds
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
//     common:, cos:, select:, access:<file.xml>  answer as the runtime's configuration and
//                   access-control sub-flows do, from a configuration file (see answer)
// ${name} in the XML files stands for the system property of that name.
// For each message, the earliest put first whichever input queue holds it, the runner builds the
// input assembly (Properties, MQMD version 2 with the queue as SourceQueue and Transactional true, an
// MQRFH2 header when the MQMD format names one, the body by parser name), calls evaluate on terminal
// "in", and ends the message's database work with a commit, or a rollback when evaluate threw.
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
import com.ibm.mq.headers.MQRFH2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.db2.DsnTable;

public class BrokerRunner {

    private static final String USAGE = "usage: BrokerRunner [-w SECONDS] FLOWFILE\n"
            + "  Creates the flow file's node and passes it each message of the flow's input queues,\n"
            + "  until none has come for SECONDS (default 0); prints what the terminals wired to\n"
            + "  print receive, and each failure. Queues live in the folder the system property\n"
            + "  mq.dir names (default: java.io.tmpdir/mq).";

    /** MQMD fields copied between an MQ stand-in message and the MQMD tree, as [name, kind]. */
    private static final String[] MQMD_FIELDS = { "Report:i", "MsgType:i", "Expiry:i", "Feedback:i",
        "Encoding:i", "CodedCharSetId:i", "Format:s", "Priority:i", "Persistence:i", "MsgId:b", "CorrelId:b",
        "BackoutCount:i", "ReplyToQ:s", "ReplyToQMgr:s", "UserIdentifier:s", "ApplIdentityData:s",
        "PutApplType:i", "PutApplName:s", "ApplOriginData:s" };

    private final File dir;
    private final Properties flow = new Properties();
    private final List<String> inputQueues = new ArrayList<String>();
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
        for (String queue : flow.getProperty("input.queue", "").split(",")) {
            if (!queue.trim().isEmpty()) {
                inputQueues.add(queue.trim());
            }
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

    /** The input assembly for an MQ message of the flow's (first) input queue. */
    public MbMessageAssembly assemble(MQMessage message) throws Exception {
        return assemble(message, inputQueues.isEmpty() ? null : inputQueues.get(0));
    }

    /** The input assembly for an MQ message: Properties, MQMD, MQRFH2 if any, body; the flow's environment. */
    private MbMessageAssembly assemble(MQMessage message, String queue) throws Exception {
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
        if (queue != null) {
            // as the input node gives them: the queue read from and the node's transaction mode
            mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "SourceQueue", queue);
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

    /** Merges the root children of an XML file into the tree, the n-th of a name into the n-th: folders merge, leaves are set. */
    public static void merge(MbElement target, File xml) throws MbException {
        for (MbElement e = read(xml).getFirstChild(); e != null; e = e.getNextSibling()) {
            merge(target, e);
        }
    }

    /** The root element of an XML file, parsed as XMLNSC does, ${name} standing for the system property. */
    private static MbElement read(File xml) throws MbException {
        String text;
        try {
            text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw error("read", xml + " can't be read: " + e, e);
        }
        text = Pattern.compile("\\$\\{([^}]+)}").matcher(text)
                .replaceAll(m -> Matcher.quoteReplacement(System.getProperty(m.group(1), m.group())));
        return new MbMessage().getRootElement().createElementAsLastChildFromBitstream(
                text.getBytes(StandardCharsets.UTF_8), "XMLNSC", null, null, null, 0, 1208, 0).getFirstChild();
    }

    private static void merge(MbElement target, MbElement source) throws MbException {
        List<?> named = list(target, source.getName());
        int n = list(source.getParent(), source.getName()).indexOf(source);
        MbElement same = n < named.size() ? (MbElement) named.get(n) : null;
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

    /**
     * Passes each message of the input queues to the node, the earliest put first, until none has come for
     * waitSeconds; while it waits, hands the node the timer message every timer= seconds. Returns how many
     * messages there were.
     */
    public int run(int waitSeconds) throws Exception {
        MQQueueManager qmgr = new MQQueueManager("");
        List<MQQueue> queues = new ArrayList<MQQueue>();
        long timer = Long.parseLong(flow.getProperty("timer", "0").trim()) * 1000;
        int count = 0;
        try {
            for (String name : inputQueues) {
                queues.add(qmgr.accessQueue(name, MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_BROWSE));
            }
            long idle = System.currentTimeMillis();
            long tick = idle + timer;
            while (true) {
                // the first message of each queue, browsed: the one put earliest goes first
                MQMessage first = null;
                int from = -1;
                for (int i = 0; i < queues.size(); i++) {
                    MQMessage head = new MQMessage();
                    MQGetMessageOptions browse = new MQGetMessageOptions();
                    browse.options = MQC.MQGMO_BROWSE_FIRST;
                    if (get(queues.get(i), head, browse)
                            && (first == null || head.putDateTime.before(first.putDateTime))) {
                        first = head;
                        from = i;
                    }
                }
                long now = System.currentTimeMillis();
                if (first != null) {
                    MQMessage message = new MQMessage();
                    message.messageId = first.messageId;
                    if (get(queues.get(from), message, new MQGetMessageOptions())) {
                        count++;
                        try {
                            evaluate(assemble(message, inputQueues.get(from)));
                        } catch (MbException e) {
                            report(e);
                        }
                    }
                    idle = System.currentTimeMillis();
                } else if (timer > 0 && now >= tick) {
                    tick = now + timer;
                    try {
                        timeout();
                    } catch (MbException e) {
                        report(e);
                    }
                } else if (now - idle >= waitSeconds * 1000L) {
                    return count;
                } else {
                    Thread.sleep(20);
                }
            }
        } finally {
            for (MQQueue queue : queues) {
                queue.close();
            }
            qmgr.disconnect();
        }
    }

    /** Gets (or browses) a message; false when there is none (another process may have taken it). */
    private static boolean get(MQQueue queue, MQMessage message, MQGetMessageOptions gmo) throws MQException {
        try {
            queue.get(message, gmo);
            return true;
        } catch (MQException e) {
            if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
                return false;
            }
            throw e;
        }
    }

    private static void report(MbException e) {
        System.out.println("evaluate failed: " + e.getMessageKey() + " " + e.getTraceText()
                + (e.getInserts() == null ? "" : " " + Arrays.asList(e.getInserts())));
    }

    /**
     * Hands the node the message that the broker's timer gives the flow (flow setting timer=): a datagram
     * whose MQRFH2 ComIbmDni folder names the OU DNFSYSOU and no function, which EfaCmd takes for its timer.
     */
    public void timeout() throws Exception {
        MQMessage message = new MQMessage();
        message.format = MQC.MQFMT_RF_HEADER_2;
        message.messageType = MQC.MQMT_DATAGRAM;
        MQRFH2 rfh2 = new MQRFH2();
        rfh2.setFolderStrings(new String[] { "<ComIbmDni><Version>1.0</Version><OU>DNFSYSOU</OU></ComIbmDni>" });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        rfh2.write(new DataOutputStream(header));
        message.write(header.toByteArray());
        evaluate(assemble(message, null));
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
                list.add(assembly -> merge(assembly.getGlobalEnvironment().getRootElement(), answer));
            } else if (a.matches("(common|cos|select|access):.+")) {
                final String kind = a.substring(0, a.indexOf(':'));
                final File config = file(a.substring(kind.length() + 1));
                list.add(assembly -> answer(kind, read(config), assembly));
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

    /**
     * What the runtime's configuration and access-control sub-flows answer, from a configuration file whose root
     * holds Properties (Common, then each OU with its objects by type, as those sub-flows put them in the
     * environment) and the users' rights as the runtime stand-in's file gives them (Role name with Permission
     * ct, co, attr; User name with Grant role, ou; co, attr and ou may hold "*" or "%" for any text, "_" for one
     * character; an empty attr permits every attribute):
     *   common  ComIbmDni/Properties: the Common properties
     *   cos     those and the objects of the message's OU (MQRFH2 ComIbmDni/OU)
     *   select  those and the objects of the OU that the local environment's DniConfiguration Retrieve request
     *           names, those that one of its config objects asks for (type, name if given, attributes it has,
     *           with the value where one is given); all when it lists none
     *   access  ComIbmDni/AccessControl/Permitted: Yes when the roles granted to the user (MQMD UserIdentifier)
     *           in the message's OU permit each attribute that the DniAccessControl Check request asks of each
     *           of its config objects (an attribute given with a value only qualifies the object), else No
     * An OU that the file lacks is answered as the runtime answers an unknown OU: a UserException (3325, the
     * OU) under ComIbmDni/ExceptionList.
     */
    private static void answer(String kind, MbElement config, MbMessageAssembly assembly) throws MbException {
        MbElement message = assembly.getMessage().getRootElement();
        MbElement dni = child(assembly.getGlobalEnvironment().getRootElement(), "ComIbmDni");
        MbElement local = assembly.getLocalEnvironment().getRootElement();
        String ou = text(message, "MQRFH2/ComIbmDni/OU");
        if (kind.equals("access")) {
            String user = text(message, "MQMD/UserIdentifier");
            List<?> objects = list(local,
                    "ComIbmDni/Function/DniAccessControl/Check/Request/ConfigObjectList/ConfigObject");
            boolean permitted = !objects.isEmpty();
            for (Object o : objects) {
                List<String> asked = new ArrayList<String>();
                for (Object a : list(o, "AttributeList/Attribute")) {
                    if (((MbElement) a).getFirstElementByPath("Value") == null) {
                        asked.add(text(a, "Name"));
                    }
                }
                if (asked.isEmpty()) {
                    asked.add("");
                }
                for (String attribute : asked) {
                    permitted &= granted(config, user, ou, text(o, "Type"), text(o, "Name"), attribute);
                }
            }
            child(child(dni, "AccessControl"), "Permitted").setValue(permitted ? "Yes" : "No");
            return;
        }
        MbElement request = kind.equals("select")
                ? local.getFirstElementByPath("ComIbmDni/Function/DniConfiguration/Retrieve/Request/OU") : null;
        ou = request != null ? text(request, "Name") : ou;
        MbElement properties = config.getFirstElementByPath("Properties");
        MbElement objects = ou.isEmpty() || ou.equals("Common") ? null : properties.getFirstElementByPath(ou);
        if (!kind.equals("common") && objects == null) {
            MbElement exception = child(dni, "ExceptionList")
                    .createElementAsLastChild(MbElement.TYPE_NAME, "Exception", null);
            exception.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Source", "DniConfiguration");
            exception.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Type", "UserException");
            exception.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Number", Integer.valueOf(3325));
            exception.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Parameter", "3325");
            exception.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Parameter", ou);
            return;
        }
        if (dni.getFirstElementByPath("Properties") != null) {
            dni.getFirstElementByPath("Properties").detach();
        }
        MbElement answer = dni.createElementAsLastChild(MbElement.TYPE_NAME, "Properties", null);
        merge(answer, properties.getFirstElementByPath("Common"));
        if (!kind.equals("common")) {
            MbElement ouAnswer = answer.createElementAsLastChild(MbElement.TYPE_NAME, ou, null);
            for (MbElement type = objects.getFirstChild(); type != null; type = type.getNextSibling()) {
                for (MbElement object = type.getFirstChild(); object != null; object = object.getNextSibling()) {
                    if (selected(request, type.getName(), object)) {
                        merge(child(ouAnswer, type.getName()), object);
                    }
                }
            }
        }
    }

    /** Whether the Retrieve request asks for the object of this type (see answer). */
    private static boolean selected(MbElement request, String type, MbElement object) throws MbException {
        boolean selected = request == null || request.getFirstElementByPath("ConfigObjectList") == null;
        for (Object o : list(request, "ConfigObjectList/ConfigObject")) {
            MbElement name = ((MbElement) o).getFirstElementByPath("Name");
            boolean match = type.equals(text(o, "Type"))
                    && (name == null || name.getValue() == null || like(object.getName(), text(o, "Name")));
            for (Object a : list(o, "AttributeList/Attribute")) {
                MbElement has = object.getFirstElementByPath(text(a, "Name"));
                match &= has != null
                        && (((MbElement) a).getFirstElementByPath("Value") == null || text(a, "Value").equals(text(has, "")));
            }
            selected |= match;
        }
        return selected;
    }

    /** Whether a role granted to the user in the OU permits the attribute of the object (see answer). */
    private static boolean granted(MbElement config, String user, String ou, String type, String name, String attribute)
            throws MbException {
        for (Object grant : list(config, "User/Grant")) {
            if (!user.equals(text(((MbElement) grant).getParent(), "name")) || !like(ou, text(grant, "ou"))) {
                continue;
            }
            for (Object permission : list(config, "Role/Permission")) {
                String allowed = text(permission, "attr");
                if (text(((MbElement) permission).getParent(), "name").equals(text(grant, "role"))
                        && type.equals(text(permission, "ct")) && like(name, text(permission, "co"))
                        && (attribute.isEmpty() || allowed.isEmpty() || like(attribute, allowed))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean like(String value, String pattern) {
        return value.matches(Pattern.quote(pattern).replaceAll("[*%]", "\\\\E.*\\\\Q").replace("_", "\\E.\\Q"));
    }

    /** The trimmed value of the element on the path, "" when there is none. */
    private static String text(Object element, String path) throws MbException {
        MbElement e = element == null ? null : ((MbElement) element).getFirstElementByPath(path);
        return e == null || e.getValue() == null ? "" : e.getValueAsString().trim();
    }

    /** The elements on the path, none under no element. */
    private static List<?> list(Object element, String path) throws MbException {
        return element == null ? new ArrayList<Object>() : (List<?>) ((MbElement) element).evaluateXPath(path);
    }

    /** The child of that name, made when there is none. */
    private static MbElement child(MbElement parent, String name) throws MbException {
        MbElement child = parent.getFirstElementByPath(name);
        return child != null ? child : parent.createElementAsLastChild(MbElement.TYPE_NAME, name, null);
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
                MbElement written = child(child(child(assembly.getLocalEnvironment().getRootElement(), "WrittenDestination"),
                        "MQ"), "DestinationData");
                written.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "queueName", name);
                written.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "msgId", message.messageId.clone());
                MbElement dni = child(assembly.getGlobalEnvironment().getRootElement(), "ComIbmDni");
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
