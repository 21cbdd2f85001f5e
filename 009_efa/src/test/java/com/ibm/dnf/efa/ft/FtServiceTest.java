/*
 * Runs the DNF_O_FT file-transfer service end to end in one JVM. Class setup makes a directory per
 * queue, a DSN file pointing the FT and command data sources at one in-memory H2 database, the
 * DNFO_* schema and a standing subscription, then loads the FT flow into a BrokerRunner. Each test
 * puts an application request or a gateway primitive on an input queue, pumps the node, and checks
 * queue replies, files under remote and FSM rows. All tests share database, queues and
 * directories, so queries narrow rows by type and, where several tests make that type, by file
 * name, transfer reference or object.
 */
package com.ibm.dnf.efa.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAUtil;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.headers.MQRFH2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.broker.BrokerRunner;
import stubs.db2.DsnTable;
import stubs.sag.GatewaySend;
import stubs.sag.GatewayServer;

/**
 * The file-transfer service DNF_O_FT: the EFA node with the FT loader under the broker runner, the
 * FSM dispatcher and its state machines on their DNFO_* tables in H2 through the DB2 adapter, the
 * API, SAG and internal trigger queues on the MQ stand-in.
 */
public class FtServiceTest {

    /**
     * The db2h2 scheme reaches H2 through the DB2 adapter; DB_CLOSE_DELAY=-1 keeps the in-memory
     * database for the life of the JVM instead of dropping it when its last connection closes.
     */
    private static final String URL = "jdbc:db2h2:mem:efaft;DB_CLOSE_DELAY=-1";
    /**
     * The application queue of OU OUA; request sets APP.REPLY as reply-to for what arrives here.
     */
    private static final String API = "INST.OUA.DNF_O_FTUMH";
    /** The queues the node reads: the API queue and the service's internal trigger queues. */
    private static final String[] INPUT = { API, "INST.DNFSYSOU.DNF_O_FTIO", "INST.DNFSYSOU.DNF_O_FTTML",
        "INST.DNFSYSOU.DNF_O_FTTMH" };

    /**
     * Class-level, so the directories made in start last across all tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static BrokerRunner runner;
    /**
     * One statement on the shared database, used for the setup SQL and by query.
     */
    private static Statement db;
    private static File dir;

    /**
     * Everything the flow reads is prepared first, and the runner is built last.
     */
    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.getRoot();
        File mq = tmp.newFolder("mq");
        // A directory named after each queue is made under this folder.
        System.setProperty("mq.dir", mq.getPath());
        for (String queue : new String[] { API, INPUT[1], INPUT[2], INPUT[3], "INST.OUA.DNI_R_EVENT",
            "INST.DNFSYSOU.DNI_R_EVENT", "APP.REPLY", "APP.NOTIF", "SAG.IN", "SAG.REPLY", "CMD.IN", "INST.DNFSYSOU.DNF_O_CMDCTRL" }) {
            new File(mq, queue).mkdir();
        }
        new File(dir, "data/sag").mkdirs();
        new File(dir, "data/work").mkdir();
        System.setProperty("efa.dir", dir.getPath());
        // Both data source names map to the same URL, so the FT and command flows share one set of
        // tables.
        Files.write(new File(dir, "dsn.properties").toPath(), ("EFAFT.url=" + URL + "\nEFACMD.url=" + URL + "\n").getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty(DsnTable.FILE_PROPERTY, new File(dir, "dsn.properties").getPath());
        // The source file of the send and provide tests; its text is what they expect on the
        // remote side.
        Files.write(new File(dir, "pay.txt").toPath(), "payments\n".getBytes(StandardCharsets.ISO_8859_1));

        db = DriverManager.getConnection(URL).createStatement();
        // SET SCHEMA makes EFA the default for this connection, so the DDL and the unqualified
        // inserts and queries land in it.
        db.execute("CREATE SCHEMA EFA");
        db.execute("SET SCHEMA EFA");
        db.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnf/efa/ft/dao/efa.ddl'");
        // the service runs for OUA, and the SAG subscription of SNL id snl00001 stands
        db.execute("INSERT INTO DNFO_SVCSTATES (OU, ACTIVE, STATE) VALUES ('OUA', 'T', 'started')");
        // FSM row 100, a subscription in state Subscribed owned by DNFSYSOU; the subscribe test
        // expects it to stay the only one.
        db.execute("INSERT INTO DNFO_FSM_STATE (ID, TYPE, CONDITION, STATE, START_TIME, LAST_STATE_CHANGE, OU, ABORT_REQUIRED,"
            + " RETRY_COUNT, OBJECT, MODE, NOTIF_CONDITION, NOTIF_STATE, FAILED_ATTEMPTS, API_PENDING, MQ_PRIORITY, FT_SERVICE)"
            + " VALUES (100, 'SUBSC', 'running', 'Subscribed', CURRENT TIMESTAMP, CURRENT TIMESTAMP, 'DNFSYSOU', 0, 0,"
            + " '.', '.', 'running', 'None', 0, 'N', 0, 'DNF_O_FT')");
        // Ties row 100 to snl00001, the SNL id fileRequest puts into its MRRResult.
        db.execute("INSERT INTO DNFO_FSM_SUBSCRIBE (ID, SNL_ID, FT_SERVICE) VALUES (100, 'snl00001', 'DNF_O_FT')");

        runner = new BrokerRunner(resource("ft.flow").toString());
    }

    private static java.nio.file.Path resource(String name) throws Exception {
        return new File(FtServiceTest.class.getResource(name).toURI()).toPath();
    }

    /** Puts the message of operator, whom the configuration grants the transfers, on the queue. */
    private static void put(String queueName, MQMessage message) throws Exception {
        // The empty name opens the default queue manager.
        MQQueue queue = new MQQueueManager("").accessQueue(queueName, MQC.MQOO_OUTPUT);
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        // Setting identity context keeps the userId given on the message instead of the putter's
        // own.
        pmo.options = MQC.MQPMO_SET_IDENTITY_CONTEXT;
        message.userId = "operator";
        queue.put(message, pmo);
        queue.close();
    }

    /** Runs the node on every message of its input queues, as the flow's input nodes do, until all are empty. */
    private static void pump() throws Exception {
        runner.run(0);
    }

    /** The texts of all messages on the queue (which it empties), one after the other. */
    private static String take(String queueName) throws Exception {
        // Reads until the queue is empty; an empty queue yields the empty string, which await
        // takes as the sign to keep waiting.
        MQQueue queue = new MQQueueManager("").accessQueue(queueName, MQC.MQOO_INPUT_AS_Q_DEF);
        StringBuilder all = new StringBuilder();
        try {
            while (true) {
                MQMessage message = new MQMessage();
                queue.get(message, new MQGetMessageOptions());
                byte[] data = new byte[message.getDataLength()];
                message.readFully(data);
                // Each message is decoded as UTF-8 and followed by a newline, so messages A and B
                // read back as A, newline, B, newline.
                all.append(new String(data, StandardCharsets.UTF_8)).append('\n');
            }
        } catch (MQException e) {
            // Running out of messages is the only expected end; any other reason code fails the
            // test.
            assertEquals(MQC.MQRC_NO_MSG_AVAILABLE, e.reasonCode);
        } finally {
            queue.close();
        }
        return all.toString();
    }

    /** An application's SendFile request of OUA with these transfer options. */
    private static void sendFile(String name, String transferOptions) throws Exception {
        // LocalDN and RemoteDN come in with transferOptions, so callers can leave one out; service
        // and request type are fixed.
        request(API, "OUA", "DNF_O_FT", "<SendFile><Request><LogicalFileName>" + name + "</LogicalFileName><SourceOptions><FileName>"
            + new File(dir, "pay.txt").getPath() + "</FileName></SourceOptions><TransferOptions>" + transferOptions
            + "<Service>swift.generic.fa</Service><RequestType>pacs.008</RequestType></TransferOptions></Request></SendFile>", "");
    }

    /** A request of the SAG for message partner mp1, as its MQHA envelope carries it to the high-priority trigger queue. */
    private static void snl(SnlPrimitiveIf primitive, String letter) throws Exception {
        // The envelope is given the body's length and written ahead of it in the same message.
        byte[] body = letter.getBytes(StandardCharsets.UTF_8);
        MQMessage message = new MQMessage();
        // Answers to this primitive go to SAG.REPLY, where the tests take them.
        message.messageType = MQC.MQMT_REQUEST;
        message.replyToQueueName = "SAG.REPLY";
        message.replyToQueueManagerName = "QM";
        message.write(MQHAUtil.getEnvelopeString(primitive, "mp1", null, body.length, null).getBytes(StandardCharsets.UTF_8));
        message.write(body);
        // The node runs right after the put, so callers take the answer straight after snl
        // returns.
        put(INPUT[3], message);
        pump();
    }

    /**
     * Each row becomes its columns joined by single spaces, then a newline; a SQL NULL shows as
     * null. STATE Completed_Notif and CONDITION finished give the line Completed_Notif finished.
     */
    private static String query(String sql) throws Exception {
        ResultSet rs = db.executeQuery(sql);
        StringBuilder rows = new StringBuilder();
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                rows.append(i > 1 ? " " : "").append(rs.getString(i));
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    /** The gateway stand-in on SAG.IN, its files below data, the remote side in remote, answers taken on GW.REPLY. */
    private static GatewayServer gateway() throws Exception {
        GatewayServer gateway = new GatewayServer(new File(dir, "data"), new File(dir, "remote"), "GW.REPLY",
            Arrays.asList("SAG.IN"));
        gateway.start();
        return gateway;
    }

    /** Runs the node on what comes in until the application's queue holds a message; returns its text. */
    private static String await(String queue) throws Exception {
        String text = "";
        // At most 200 rounds of 50 ms, about ten seconds; if nothing arrives the empty string
        // comes back and the caller's contains check fails with it as message.
        for (int i = 0; i < 200 && text.isEmpty(); i++) {
            Thread.sleep(50);
            pump();
            text = take(queue);
        }
        return text;
    }

    @Test
    public void sendFileCompletesThroughTheGateway() throws Exception {
        // The gateway runs only while the reply is awaited and is stopped in finally even when
        // waiting fails.
        GatewayServer gateway = gateway();
        String reply;
        try {
            sendFile("pay.txt", "<LocalDN>o=bankbebb,o=swift</LocalDN><RemoteDN>o=bankdeff,o=swift</RemoteDN>");
            reply = await("APP.REPLY");
        } finally {
            gateway.stop();
        }
        // The whole reply is the assertion message, so a failure shows what came back.
        assertTrue(reply, reply.contains("</Reference><Completion MPU=\"DNFO0002I\"><Code>Ok</Code>"));
        // The gateway delivered pay.txt under remote with its content unchanged.
        assertEquals("the file is on the remote side", "payments\n",
            new String(Files.readAllBytes(new File(dir, "remote/pay.txt").toPath()), StandardCharsets.ISO_8859_1));
        // Exactly one SND row for pay.txt, in state Completed_Notif with condition finished.
        assertEquals("Completed_Notif finished\n", query("SELECT STATE, CONDITION FROM DNFO_FSM_STATE"
            + " WHERE TYPE = 'SND' AND LOGICAL_FILE_NAME = 'pay.txt'"));
    }

    @Test
    public void sendFileWithAnEmptyRelativeExpirationCompletes() throws Exception {
        // The send is expected to complete although RelativeExpiration is present but empty.
        GatewayServer gateway = gateway();
        try {
            request(API, "OUA", "DNF_O_FT", "<SendFile><Request><LogicalFileName>noexp.txt</LogicalFileName><SourceOptions><FileName>"
                + new File(dir, "pay.txt").getPath() + "</FileName></SourceOptions><TransferOptions><LocalDN>o=bankbebb,o=swift</LocalDN>"
                + "<RemoteDN>o=bankdeff,o=swift</RemoteDN><Service>swift.generic.fa</Service><RequestType>pacs.008</RequestType>"
                + "</TransferOptions><SendOptions><RelativeExpiration></RelativeExpiration></SendOptions></Request></SendFile>", "");
            String reply = await("APP.REPLY");
            assertTrue(reply, reply.contains("</Reference><Completion MPU=\"DNFO0002I\"><Code>Ok</Code>"));
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void requestWithoutMandatoryRemoteDnIsRefused() throws Exception {
        // No gateway is started: the refusal happens during the pump inside request, so reply and
        // FSM row are already there.
        sendFile("nodn.txt", "<LocalDN>o=bankbebb,o=swift</LocalDN>");
        assertEquals("Invalid_Notif finished\n",
            query("SELECT STATE, CONDITION FROM DNFO_FSM_STATE WHERE LOGICAL_FILE_NAME = 'nodn.txt'"));
        String reply = take("APP.REPLY");
        // Completion DNFO0004E Failed with first reason DNFO3149E, which names RemoteDN as
        // Parameter1.
        assertTrue(reply, reply.contains("<Completion MPU=\"DNFO0004E\"><Code>Failed</Code><ReasonList><Reason MPU=\"DNFO3149E\">"));
        assertTrue(reply, reply.contains("<Parameter1>RemoteDN</Parameter1>"));
        assertTrue("nothing goes to the SAG", take("SAG.IN").isEmpty());
    }

    @Test
    public void downloadWithADispositionButNoTargetNameNamesTheMissingDatasetName() throws Exception {
        // TargetOptions gives a Disposition but no dataset name.
        request(API, "OUA", "DNF_O_FT", "<DownloadFile><Request><LogicalFileName>rates.txt</LogicalFileName><TargetOptions>"
            + "<Disposition>NEW</Disposition></TargetOptions><TransferOptions><LocalDN>o=bankbebb,o=swift</LocalDN>"
            + "<RemoteDN>o=bankdeff,o=swift</RemoteDN><Service>swift.generic.fa</Service><RequestType>pacs.008</RequestType>"
            + "</TransferOptions></Request></DownloadFile>", "");
        String reply = take("APP.REPLY");
        // Reason DNFO3114E names Disposition as first and DatasetName as third parameter.
        assertTrue(reply, reply.contains("<Reason MPU=\"DNFO3114E\">") && reply.contains("<Parameter1>Disposition</Parameter1>")
            && reply.contains("<Parameter3>DatasetName</Parameter3>"));
    }

    @Test
    public void eventWithoutStateIsAnsweredByProcessNoState() throws Exception {
        // No FSM exists for resource unknown, so the event gets the empty response.
        snl(new SwHandleEventRequest(), "<Sw:HandleEventRequest><Sw:EventEP>swift.generic.fa!p</Sw:EventEP>"
            + "<Sw:EventResourceType>file</Sw:EventResourceType><Sw:EventResourceName>unknown</Sw:EventResourceName>"
            + "<Sw:EventTime>2026-01-01T10:00:00</Sw:EventTime></Sw:HandleEventRequest>");
        String reply = take("SAG.REPLY");
        assertTrue(reply, reply.contains("<Sw:HandleEventResponse/>"));
    }

    /** A put-file request of the SAG from bankdeff to bankbebb with this transfer reference. */
    private static String fileRequest(String transferRef, String duplicateOf) {
        // The reference serves as MsgId and TransferRef. With duplicateOf set, PossibleDuplicate
        // true and OrigTransferRef are added; with null both are left out.
        return "<Sw:HandleFileRequest><Sw:FileRequestHandle><Sw:FileRequestDescriptor><Sw:SwiftTime>2026-01-01T10:00:00Z"
            + "</Sw:SwiftTime><SwInt:MRRResult><SwInt:SNLId>snl00001</SwInt:SNLId><SwInt:SNLEP>ep</SwInt:SNLEP></SwInt:MRRResult>"
            + "</Sw:FileRequestDescriptor><Sw:FileRequestE2EControl><Sw:MsgId>" + transferRef + "</Sw:MsgId><Sw:CreationTime>"
            + "2026-01-01T09:59:00Z</Sw:CreationTime></Sw:FileRequestE2EControl><Sw:FileRequestHeader><SwInt:Requestor>"
            + "o=bankdeff,o=swift</SwInt:Requestor><SwInt:Responder>o=bankbebb,o=swift</SwInt:Responder><SwInt:Service>"
            + "swift.generic.fa</SwInt:Service><SwInt:RequestType>pacs.008</SwInt:RequestType></Sw:FileRequestHeader>"
            + "<Sw:FileOpRequestHandle><Sw:PutFileRequestHandle><Sw:TransferRef>" + transferRef + "</Sw:TransferRef>"
            + (duplicateOf == null ? "" : "<Sw:PossibleDuplicate>true</Sw:PossibleDuplicate><Sw:OrigTransferRef>"
                + duplicateOf + "</Sw:OrigTransferRef>")
            + "<Sw:LogicalName>in.txt</Sw:LogicalName><Sw:Size>6</Sw:Size></Sw:PutFileRequestHandle></Sw:FileOpRequestHandle>"
            + "</Sw:FileRequestHandle></Sw:HandleFileRequest>";
    }

    @Test
    public void receiveAcceptsAFileRequestAndRefusesItsDuplicate() throws Exception {
        // A new reference is accepted and leaves an RCV row in state Responded, condition running.
        snl(new SwHandleFileRequest(), fileRequest("TREF0001", null));
        String answer = take("SAG.REPLY");
        assertTrue(answer, answer.contains("<Sw:HandleFileResponse>") && answer.contains("<Sw:TransferAnswer>Accepted<"));
        assertEquals("Responded running\n", query("SELECT STATE, CONDITION FROM DNFO_FSM_STATE WHERE TYPE = 'RCV'"
            + " AND TRANSFER_REF = 'TREF0001'"));

        // sent again while the first is still being received
        snl(new SwHandleFileRequest(), fileRequest("TREF0002", "TREF0001"));
        answer = take("SAG.REPLY");
        assertTrue(answer, answer.contains("<Sw:TransferAnswer>Rejected<"));
        // The rejected request still leaves its own RCV row, in state Rejected.
        assertEquals("Rejected\n", query("SELECT STATE FROM DNFO_FSM_STATE WHERE TYPE = 'RCV' AND TRANSFER_REF = 'TREF0002'"));
    }

    /** A request of the OU to the service and function, the function's element, then the body, on the queue. */
    private static void request(String queue, String ou, String service, String function, String body) throws Exception {
        // MQFMT_RF_HEADER_2 marks the data as starting with an RFH2; header bytes go first, the
        // body straight after.
        MQMessage message = new MQMessage();
        message.format = MQC.MQFMT_RF_HEADER_2;
        message.messageType = MQC.MQMT_REQUEST;
        message.replyToQueueName = "APP.REPLY";
        message.replyToQueueManagerName = "QM";
        MQRFH2 rfh2 = new MQRFH2();
        // mcd declares the body as xml; ComIbmDni names the OU and nests function in an element
        // named after the service, inside Function, so an Open for DNF_O_CMD becomes Function,
        // DNF_O_CMD, Open.
        rfh2.setFolderStrings(new String[] { "<mcd><Msd>xml</Msd></mcd>", "<ComIbmDni><Version>1</Version><OU>" + ou + "</OU>"
            + "<Function><" + service + ">" + function + "</" + service + "></Function></ComIbmDni>" });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        rfh2.write(new DataOutputStream(header));
        message.write(header.toByteArray());
        message.write(body.getBytes(StandardCharsets.UTF_8));
        put(queue, message);
        // The node runs at once, so synchronous replies can be taken right after request returns.
        pump();
    }

    @Test
    public void repeatedSubscribeKeepsOneSubscriptionAndFilesAreReceived() throws Exception {
        // the command service beside it, on the same tables
        BrokerRunner commands = new BrokerRunner(resource("../cmd/cmd.flow").toString());
        GatewayServer gateway = gateway();
        try {
            // Two rounds of the same subscribe for snl00001; the assertion after the loop checks
            // that the second adds no subscription.
            for (int i = 0; i < 2; i++) {
                request("CMD.IN", "DNFSYSOU", "DNF_O_CMD", "<Subscribe><request><snlid>snl00001</snlid></request></Subscribe>", "");
                // The command runner handles each subscribe once; the FT node is then pumped in
                // the wait below.
                commands.run(0);
                // until the gateway has answered the subscription's requests (event DNFO1601I)
                String events = "";
                // The event text starts empty each round and is collected for at most 200 times 50
                // ms.
                for (int t = 0; t < 200 && !events.contains("DNFO1601I"); t++) {
                    Thread.sleep(50);
                    pump();
                    events += take("INST.DNFSYSOU.DNI_R_EVENT");
                }
            }
        } finally {
            gateway.stop();
        }
        // One subscribe row in total, still ID 100, whose FSM state stays Subscribed.
        assertEquals("100 Subscribed\n", query("SELECT S.ID, STATE FROM DNFO_FSM_SUBSCRIBE S JOIN DNFO_FSM_STATE F ON F.ID = S.ID"));
        // A file request naming snl00001 is still accepted after the repeated subscribe.
        snl(new SwHandleFileRequest(), fileRequest("TREF0003", null));
        String answer = take("SAG.REPLY");
        assertTrue(answer, answer.contains("<Sw:TransferAnswer>Accepted<"));
    }

    @Test
    public void sendMsgIsAnsweredOkOnTheSagsResponse() throws Exception {
        GatewayServer gateway = gateway();
        String reply;
        try {
            // For SendMsg the payload document is the message body after the RFH2, not part of the
            // function.
            request(API, "OUA", "DNF_O_FT", "<SendMsg><Request><TransferOptions><LocalDN>o=bankbebb,o=swift</LocalDN><RemoteDN>"
                + "o=bankdeff,o=swift</RemoteDN><Service>swift.generic.ia</Service><RequestType>pacs.008</RequestType>"
                + "</TransferOptions></Request></SendMsg>", "<Doc:Document xmlns:Doc=\"urn:x\">pay</Doc:Document>");
            reply = await("APP.REPLY");
        } finally {
            gateway.stop();
        }
        // The reply closes the SendMsg response with Ok and carries the payload back.
        assertTrue(reply, reply.contains("<Completion MPU=\"DNFO0002I\"><Code>Ok</Code></Completion></Response></SendMsg>")
            && reply.contains("pay</Doc:Document>"));
        // The message transfer is found by OBJECT MSG, as it has no logical file name.
        assertEquals("Completed_Notif finished\n", query("SELECT STATE, CONDITION FROM DNFO_FSM_STATE WHERE TYPE = 'SND'"
            + " AND OBJECT = 'MSG'"));
    }

    @Test
    public void downloadOfAFileProvidedWithoutDigestIsAnswered() throws Exception {
        // Providing the file needs no gateway; the Ok reply is there once request returns.
        request(API, "OUA", "DNF_O_FT", "<ProvideFileForDownload><Request><LogicalFileName>prov.txt</LogicalFileName><SourceOptions><FileName>"
            + new File(dir, "pay.txt").getPath() + "</FileName></SourceOptions><TransferOptions><LocalDN>o=bankbebb,o=swift</LocalDN>"
            + "<RemoteDN>o=bankdeff,o=swift</RemoteDN><Service>swift.generic.fa</Service><RequestType>pacs.008</RequestType>"
            + "</TransferOptions></Request></ProvideFileForDownload>", "");
        String reply = take("APP.REPLY");
        assertTrue(reply, reply.contains("<Code>Ok</Code>"));
        GatewayServer gateway = gateway();
        try {
            // bankdeff gets the file
            GatewaySend.main(new String[] { "-remote", new File(dir, "remote").getPath(), "-reply", "GW.REPLY", "-partner", "mp1",
                "-from", "o=bankdeff,o=swift", "-to", "o=bankbebb,o=swift", "-type", "pacs.008", "download", INPUT[3], "prov.txt" });
            // The download ends as a notification on APP.NOTIF, not as a reply.
            reply = await("APP.NOTIF");
        } finally {
            gateway.stop();
        }
        assertTrue(reply, reply.contains("<FileDownloaded>") && reply.contains("<Code>Ok</Code>"));
        assertEquals("payments\n", new String(Files.readAllBytes(new File(dir, "remote/prov.txt").toPath()), StandardCharsets.ISO_8859_1));
        // One RSPDL row in total, ending in Completed_Notif.
        assertEquals("Completed_Notif\n", query("SELECT STATE FROM DNFO_FSM_STATE WHERE TYPE = 'RSPDL'"));
    }

    @Test
    public void inputChannelIsOpenedWithoutForce() throws Exception {
        // as the command service forwards the operator's open to the trigger queue
        request(INPUT[3], "OUA", "DNF_O_CMD", "<Open><request><ic>bankbebb_in</ic></request></Open>", "");
        String reply = take("APP.REPLY");
        assertTrue(reply, reply.contains("<Completion MPU=\"DNFO0510I\"><Code>Ok</Code>"));
        // Newlines are stripped so line breaks, including the one take appends, cannot split the
        // contains check.
        String open = take("SAG.IN").replace("\n", "");
        assertTrue(open, open.contains("<Sw:OpenInputChannelSnFRequest><Sw:InputChannel>bankbebb_in</Sw:InputChannel>"
            + "<Sw:WindowSize>12</Sw:WindowSize><Sw:ForcedOpenInd>FALSE</Sw:ForcedOpenInd>"));
    }
}
