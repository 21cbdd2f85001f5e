/*
 * Drives the command service end to end. start() makes a directory for each queue, maps the data
 * source name EFACMD to an in-memory H2 database through a properties file, loads the EFA schema
 * with two transfers, and builds one broker runner that all tests share. Each test goes through
 * command(): send() puts an RFH2 request on CMD.IN under the current user and runs the node once,
 * then take() reads the reply folder from CMD.REPLY. The database, the queues and the static user
 * are shared by all tests, so rows one test inserts stay visible to later tests, and a test that
 * changes the user must restore it.
 */
package com.ibm.dnf.efa.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.headers.MQRFH2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.broker.BrokerRunner;
import stubs.db2.DsnTable;

/**
 * The command service DNF_O_CMD: the EFA node with the command loader under the broker runner,
 * its tables in H2 through the DB2 adapter, its queues on the MQ stand-in.
 */
public class EfaCmdTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after a connection closes, so later
     * connections to the same URL see the tables created here.
     */
    private static final String URL = "jdbc:db2h2:mem:efacmd;DB_CLOSE_DELAY=-1";

    /**
     * As a class rule, the folder lasts for the whole class and is deleted after the last test.
     * The queue directories and the data source file therefore outlive each single test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built once in start() and reused by every test; each send() or timeout() call runs the same
     * node.
     */
    private static BrokerRunner runner;
    /**
     * The statement, and with it the connection it came from, stays open for the whole class; the
     * tests use it to seed rows and to check them.
     */
    private static Statement db;
    /** The user who sends the requests: the configuration grants operator every command. */
    private static String user = "operator";

    /**
     * The runner is created last, once the queue directories, the mq.dir and data source
     * properties, and the tables are all in place.
     */
    @BeforeClass
    public static void start() throws Exception {
        File mq = tmp.newFolder("mq");
        System.setProperty("mq.dir", mq.getPath());
        // CMD.IN carries the requests and CMD.REPLY the replies. DNF_O_FTTMH receives the cancel
        // event that the cancel test reads.
        for (String queue : new String[] { "CMD.IN", "CMD.REPLY", "INST.DNFSYSOU.DNF_O_CMDCTRL", "INST.DNFSYSOU.DNF_O_FTTMH",
            "INST.DNFSYSOU.DNI_R_EVENT" }) {
            new File(mq, queue).mkdir();
        }
        File dsn = tmp.newFile("dsn.properties");
        // A single line mapping EFACMD to the in-memory URL. DsnTable.FILE_PROPERTY names this
        // file.
        Files.write(dsn.toPath(), ("EFACMD.url=" + URL + "\n").getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty(DsnTable.FILE_PROPERTY, dsn.getPath());

        Connection connection = DriverManager.getConnection(URL);
        db = connection.createStatement();
        db.execute("CREATE SCHEMA EFA");
        // With EFA as the current schema, the unqualified table names in the DDL and in the
        // inserts below land in EFA.
        db.execute("SET SCHEMA EFA");
        db.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnf/efa/ft/dao/efa.ddl'");
        // a running send-file transfer in OU1 (listed) and one in OU2 (cancelled)
        transfer(7, "OU1", "414243444546474849505152535455565758596061626364");
        // Transfer 8 in OU2 is the one the cancel test cancels by its message id; transfer 7 in
        // OU1 is the only one the list test should see.
        transfer(8, "OU2", "303132333435363738393031323334353637383930313233");
        // The options row of transfer 7 supplies the local DN and the request type that the list
        // reply shows as Parameter6 and Parameter9.
        db.execute("INSERT INTO DNFO_TRANSFER_OPT (ID, LOCAL_DN, REMOTE_DN, SERVICE, REQUEST_TYPE)"
                + " VALUES (7, 'o=bankbebb,o=swift', 'o=bankdeff,o=swift', 'swift.generic.fa', 'pain.001')");

        // new File(URI) accepts only a file: URI, so cmd.flow must sit next to this class on the
        // file system, not inside a jar.
        runner = new BrokerRunner(new File(EfaCmdTest.class.getResource("cmd.flow").toURI()).getPath());
    }

    /**
     * The id, OU and message id are concatenated into the SQL, so they must not contain quotes.
     * Each row is a running SND transfer in state Initial.
     */
    private static void transfer(long id, String ou, String msgId) throws Exception {
        db.execute("INSERT INTO DNFO_FSM_STATE (ID, TYPE, CONDITION, STATE, START_TIME, LAST_STATE_CHANGE, MSG_ID, OU,"
                + " ABORT_REQUIRED, RETRY_COUNT, OBJECT, MODE, NOTIF_CONDITION, NOTIF_STATE, FAILED_ATTEMPTS, API_PENDING,"
                + " MQ_PRIORITY) VALUES (" + id + ", 'SND', 'running', 'Initial', CURRENT TIMESTAMP,"
                + " CURRENT TIMESTAMP, '" + msgId + "', '" + ou + "', 0, 0, 'FILE', 'RT', 'new', 'None', 0, 'N', 5)");
    }

    /** Puts a message with this ComIbmDni folder on the node's queue and runs the node on it. */
    private static void send(String comIbmDni, int msgType) throws Exception {
        MQMessage message = new MQMessage();
        // The RFH2 format marks the body as starting with an RFH2 header, which send() writes as
        // the only content.
        message.format = MQC.MQFMT_RF_HEADER_2;
        message.messageType = msgType;
        message.replyToQueueName = "CMD.REPLY";
        message.userId = user;
        MQRFH2 rfh2 = new MQRFH2();
        // The last folder is the ComIbmDni folder; take() reads the last folder of a reply in the
        // same way.
        rfh2.setFolderStrings(new String[] { "<mcd><Msd>xml</Msd></mcd>", comIbmDni });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        rfh2.write(new DataOutputStream(header));
        message.write(header.toByteArray());
        MQQueueManager qmgr = new MQQueueManager("");
        MQQueue queue = qmgr.accessQueue("CMD.IN", MQC.MQOO_OUTPUT);
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        // MQPMO_SET_IDENTITY_CONTEXT makes the put keep the userId set above instead of the queue
        // manager filling in its own. This is how the denied-user test sends as guest.
        pmo.options = MQC.MQPMO_SET_IDENTITY_CONTEXT;
        queue.put(message, pmo);
        queue.close();
        // Exactly one message is put, so run(0) is expected to return 1.
        assertEquals(1, runner.run(0));
    }

    /** The ComIbmDni folder of the next message on the queue, or null when there is none. */
    private static String take(String queueName) throws Exception {
        MQQueue queue = new MQQueueManager("").accessQueue(queueName, MQC.MQOO_INPUT_AS_Q_DEF);
        try {
            MQMessage message = new MQMessage();
            // The default get options do not wait, so an empty queue raises MQException at once
            // instead of blocking.
            queue.get(message, new MQGetMessageOptions());
            byte[] data = new byte[message.getDataLength()];
            message.readFully(data);
            // The header is parsed with the encoding and character set the message came with.
            String[] folders = new MQRFH2(new DataInputStream(new ByteArrayInputStream(data)), message.encoding,
                    message.characterSet).getFolderStrings();
            return folders[folders.length - 1];
        } catch (MQException e) {
            // Only "no message available" counts as an empty queue and yields null; any other
            // reason code fails the test.
            assertEquals(MQC.MQRC_NO_MSG_AVAILABLE, e.reasonCode);
            return null;
        } finally {
            // The queue is closed in both cases, message or none.
            queue.close();
        }
    }

    /** Sends a DNF_O_CMD request of OU ou and returns the reply's ComIbmDni folder. */
    private static String command(String ou, String function) throws Exception {
        // Type REQUEST with reply-to CMD.REPLY, which is where take() looks for the answer.
        send("<ComIbmDni><Version>1.0</Version><OU>" + ou + "</OU><Function><DNF_O_CMD>" + function
                + "</DNF_O_CMD></Function></ComIbmDni>", MQC.MQMT_REQUEST);
        return take("CMD.REPLY");
    }

    @Test
    public void listReturnsTheTransfersOfTheOu() throws Exception {
        String reply = command("OU1", "<List><request/></List>");
        assertTrue(reply, reply.contains("<Completion MPU=\"DNFO0330I\"><Code>Ok</Code>"));
        // Only transfer 7 belongs to OU1, so exactly one row is listed; transfer 8 of OU2 is left
        // out.
        assertTrue(reply, reply.contains("<listCount>1</listCount>"));
        assertTrue(reply, reply.contains("<Parameter1 MPU=\"DNFO0202I\">414243444546474849505152535455565758596061626364</Parameter1>"));
        assertTrue(reply, reply.contains("<Parameter6 MPU=\"DNFO0208I\">o=bankbebb,o=swift</Parameter6>"));
        assertTrue(reply, reply.contains("<Parameter9 MPU=\"DNFO0211I\">pain.001</Parameter9>"));
    }

    @Test
    public void cancelSendsCancelRequestedToTheFtTriggerQueue() throws Exception {
        // The ref is the message id of transfer 8, which is OU2's transfer.
        String reply = command("OU2", "<Cancel><request><ref>303132333435363738393031323334353637383930313233</ref></request></Cancel>");
        assertTrue(reply, reply.contains("<Completion MPU=\"DNFO0310I\"><Code>Ok</Code>"));
        String event = take("INST.DNFSYSOU.DNF_O_FTTMH");
        assertTrue(event, event.contains("<DNF_O_FT><FsmEvent><Datagram><FsmId>8</FsmId><EventType>EV_CancelRequested</EventType>"));
        ResultSet rs = db.executeQuery("SELECT CONDITION FROM DNFO_FSM_STATE WHERE ID = 8");
        rs.next();
        // The row moved from condition running to lockedByCancel.
        assertEquals("lockedByCancel", rs.getString(1));
    }

    @Test
    public void queryOfAnSnlIdThatTheConfigurationLacksAnswersDnfo0426e() throws Exception {
        // snl00009 is an SNL id that the configuration lacks, so the reply carries DNFO0426E.
        String reply = command("DNFSYSOU", "<Query><request><snlid>snl00009</snlid></request></Query>");
        assertTrue(reply, reply.contains("<SNLIds MPU=\"DNFO0426E\">"));
    }

    @Test
    public void cleanupOfASubscriptionWithAReferenceAnswersMutuallyExclusive() throws Exception {
        // A Cleanup giving both a subscription and a reference is answered with DNFO0085E.
        String reply = command("DNFSYSOU", "<Cleanup><request><sub>snl00001</sub><ref>303132333435363738393031323334353637383930313233</ref></request></Cleanup>");
        assertTrue(reply, reply.contains("<Reason MPU=\"DNFO0085E\">"));
    }

    @Test
    public void unknownCommandAndDeniedUserFail() throws Exception {
        String reply = command("OU1", "<Bogus><request/></Bogus>");
        assertTrue(reply, reply.contains("<Completion MPU=\"DNFO0093E\"><Code>Failed</Code>"));

        // a user to whom the configuration grants no role
        user = "guest";
        // try/finally restores operator even when the command fails, because user is static and
        // every later test depends on it.
        try {
            reply = command("OU1", "<List><request/></List>");
        } finally {
            user = "operator";
        }
        assertTrue(reply, reply.contains("<Completion MPU=\"DNFO0091E\"><Code>Failed</Code>"));
    }

    @Test
    public void timerRunsTheDueTaskAndReschedulesIt() throws Exception {
        // The cleanup task is due an hour from now and so should not run; the timeout task was due
        // a minute ago.
        db.execute("INSERT INTO DNFO_TASK_SCHED (TASK_ID, SCHED_TIME) VALUES ('cleanup', CURRENT TIMESTAMP + 1 HOUR)");
        db.execute("INSERT INTO DNFO_TASK_SCHED (TASK_ID, SCHED_TIME) VALUES ('timeout', CURRENT TIMESTAMP - 1 MINUTE)");
        // Fires the node's timer once.
        runner.timeout();
        // The check uses a two-minute margin. It is true only if the timeout task was moved on,
        // which the message puts at three minutes.
        ResultSet rs = db.executeQuery("SELECT SCHED_TIME > CURRENT TIMESTAMP + 2 MINUTE FROM DNFO_TASK_SCHED WHERE TASK_ID = 'timeout'");
        assertTrue(rs.next());
        assertTrue("the timeouts task is scheduled 3 minutes on", rs.getBoolean(1));
        // The timer's state is kept as a row with TASK_ID lastexec.
        rs = db.executeQuery("SELECT COUNT(*) FROM DNFO_TASK_SCHED WHERE TASK_ID = 'lastexec'");
        rs.next();
        assertEquals("the timestamper keeps the timer's state", 1, rs.getInt(1));
    }
}
