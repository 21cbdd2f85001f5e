/*
 * Runs the jab.wmb handlers inside a HandlerNode that BrokerRunner loads from the handlers.flow
 * resource, with queues held as folders under a temporary mq.dir. The evaluate helper sends one
 * fixed input message through the node and hands it the test's work, so each handler is built and
 * called while HandlerNode has set up the message context. After a run, take reads back what a
 * handler put on a queue, and the test checks its RFH2 folder, body or message id.
 */
package com.ibm.dnp.jab.wmb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.MessageIf;
import com.ibm.dnp.jab.common.MessageTransformerIf;
import com.ibm.dnp.jab.common.OuNotFoundException;
import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.headers.MQRFH2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.broker.BrokerRunner;

/** The four jab.wmb handlers in a node under the broker runner, wired as handlers.flow says. */
public class HandlersTest {

    /**
     * Its root becomes mq.dir, and the rule deletes the queue folders once the class has run.
     */
    @ClassRule
    public static TemporaryFolder mq = new TemporaryFolder();

    private static BrokerRunner runner;

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("mq.dir", mq.getRoot().getPath());
        // The event queue and APP.OUT, the two queues that the events and messageOutput tests read
        // back with take.
        new File(mq.getRoot(), "DNI1.OU1.DNI_R_EVENT").mkdir();
        new File(mq.getRoot(), "APP.OUT").mkdir();
        // BrokerRunner gets a file path, so handlers.flow must be a plain file on the classpath.
        runner = new BrokerRunner(new File(HandlersTest.class.getResource("/wmb/handlers.flow").toURI()).getPath());
    }

    /** Runs the work in the node for one input message. */
    private static void evaluate(HandlerNode.Work work) throws Exception {
        // Every run feeds the same MQSTR message with body <In/>.
        MQMessage input = new MQMessage();
        input.format = MQC.MQFMT_STRING;
        input.write("<In/>".getBytes("UTF-8"));
        ((HandlerNode) runner.getNode()).work = work;
        runner.evaluate(runner.assemble(input));
    }

    private static MQMessage take(String queue) throws Exception {
        // The empty name selects the default queue manager; get removes the message it returns.
        MQQueueManager qmgr = new MQQueueManager("");
        MQQueue q = qmgr.accessQueue(queue, MQC.MQOO_INPUT_AS_Q_DEF);
        MQMessage message = new MQMessage();
        q.get(message);
        q.close();
        return message;
    }

    @Test
    public void configurationAndAccessControl() throws Exception {
        evaluate(node -> {
            // Every terminal name used here is one of the output terminals HandlerNode creates:
            // config, event, access, accessBadOu and mqOut.
            ConfigurationHandler config = new ConfigurationHandler(node, "config", "config", "config");
            Map<String, Map<String, String>> props = config.getProperties("OU1");
            // Property keys join OU, type and name with colons, as in OU1:DNF.CP:TestCP.
            assertEquals("201", props.get("OU1:DNF.CP:TestCP").get("labelId"));
            assertEquals("2010-03-01T12:00:00", config.getCommonProperties().get("LastUpdate"));

            AccessControlHandler access = new AccessControlHandler(node, "DNI", "DNI1", "access", config);
            Map<String, String> criterion = new HashMap<String, String>();
            criterion.put("DNPJ.INT.CT", "DNF.CP");
            criterion.put("DNPJ.INT.CO", "TestCP");
            assertFalse(access.isPermitted("user1", "OU1", Collections.singletonList(criterion)));
            try {
                // The accessBadOu terminal must make isPermitted throw OuNotFoundException instead
                // of returning.
                new AccessControlHandler(node, "DNI", "DNI1", "accessBadOu", config).isPermitted("user1", "OU9", Collections.singletonList(criterion));
                fail("the access-control sub-flow answered that the OU is invalid");
            } catch (OuNotFoundException e) {
                assertEquals(JabMessages.SECURITY_INVALID_OU_1, e.getMessageConst());
            }
        });
    }

    @Test
    public void events() throws Exception {
        evaluate(node -> {
            EventHandler events = new EventHandler(node, "DNI", "event", "DNI1", "mqOut");
            events.store("OU1", new EventData(JabMessages.EVENT_SEND_FAILED_0, new Object[] { "p1" }), false);
            try {
                // With no parameters and true as last argument, store must throw EventException.
                events.store("OU1", new EventData(JabMessages.EVENT_SEND_FAILED_0), true);
                fail("the event sub-flow answered with an exception");
            } catch (EventException e) {
                assertEquals(JabMessages.EVENT_SYSTEM_ERROR_0, e.getMessageConst());
            }
        });
        MQMessage sent = take("DNI1.OU1.DNI_R_EVENT");
        // The event carries an RFH2 header, so the body is parsed with MQRFH2 and its first folder
        // searched for OU, event id and parameter.
        assertEquals(MQC.MQFMT_RF_HEADER_2, sent.format);
        byte[] data = new byte[sent.getDataLength()];
        sent.readFully(data);
        String folder = new MQRFH2(new DataInputStream(new ByteArrayInputStream(data))).getFolderStrings()[0];
        assertTrue(folder, folder.contains("<OU>OU1</OU>") && folder.contains("<EventId>DNPJ3530E</EventId>")
            && folder.contains("<Parameter1>p1</Parameter1>"));
    }

    /** A message of the test: its text goes out as the body. */
    static class Note implements MessageIf {
        /**
         * messageId is set by the handler through setMessageId; text is read only by this test's
         * transformer.
         */
        byte[] messageId;
        String text;
        public void setMessageId(byte[] messageId) { this.messageId = messageId; }
        public void setReplyToQueue(String replyToQueue) { }
        public void setReplyToQueueManager(String replyToQueueManager) { }
        public void setUserId(String userId) { }
        public byte[] getMessageId() { return messageId; }
        public String getReplyToQueue() { return null; }
        public String getReplyToQueueManager() { return null; }
        public String getUserId() { return null; }
    }

    @Test
    public void messageOutput() throws Exception {
        // Final so the lambda and the anonymous transformer can both reach it.
        final Note note = new Note();
        note.text = "hello";
        evaluate(node -> {
            MessageTransformerIf<MbMessageAssembly, Note> transformer = new MessageTransformerIf<MbMessageAssembly, Note>() {
                public Note transform(MbMessageAssembly source) {
                    // The assembly-to-Note direction is left unsupported in this test.
                    throw new UnsupportedOperationException();
                }
                public MbMessageAssembly transform(Note message) {
                    try {
                        // Starts from an empty assembly and adds an MQHMD with Format MQSTR and a
                        // BLOB body holding the note's UTF-8 text.
                        MbMessageAssembly a = MessageContext.getInstance().getEmptyAssembly();
                        MbElement root = a.getMessage().getRootElement();
                        root.createElementAsLastChild("MQHMD").createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Format", "MQSTR");
                        root.createElementAsLastChild("BLOB").createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "BLOB",
                            message.text.getBytes("UTF-8"));
                        return a;
                    } catch (MbException | java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            // The first argument is null; after send the note must hold the id of the message put
            // on APP.OUT.
            new MessageOutputHandler<Note>(node, "DNI1", "mqOut", transformer).send(null, "APP.OUT", note, false);
        });
        MQMessage sent = take("APP.OUT");
        byte[] body = new byte[sent.getDataLength()];
        sent.readFully(body);
        assertEquals("hello", new String(body, "UTF-8"));
        // The id set on the note equals the messageId of the message read back from the queue.
        assertArrayEquals(sent.messageId, note.getMessageId());
    }
}
