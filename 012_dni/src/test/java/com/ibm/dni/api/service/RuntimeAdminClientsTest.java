/*
 * Starts the runtime server once for the class, with H2 in memory and its queues under the
 * temporary folder, and then calls the admin client APIs. Each test checks that a write call
 * completes Ok and that a later list call shows its effect. Calls come in two forms. Blocking
 * calls take the queue manager and return the completion or result. Request/response pairs share a
 * reply queue built by CommUtilities and match the answer by the id the request returned, waiting
 * up to 10000 ms. The last test checks that blocking calls leave no temporary reply queue folder
 * behind.
 */
package com.ibm.dni.api.service;

import static com.ibm.dni.api.service.RuntimeStandIn.assertOk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniEvent;
import com.ibm.dni.api.datatypes.DniMsgAcc;
import com.ibm.dni.api.datatypes.DniSecAdm_AcParam;
import com.ibm.dni.api.datatypes.DniSecAdm_AcResult;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniSysAdmin_ct;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.runtime.RuntimeServer;

/** The runtime services' admin clients against the runtime stand-in (instance DNI1 of its sample). */
public class RuntimeAdminClientsTest {

  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive between connections, so the server's
   * data and the direct JDBC insert in eventsMonitorAndAccounting share one database.
   */
  private static final String DB = "jdbc:db2h2:mem:dni012;DB_CLOSE_DELAY=-1";
  private static final DniString USER = new DniString("alice");
  private static final DniString INST = new DniString("DNI1");
  private static final DniString SYSOU = new DniString("SYSOU");
  private static final DniString OU = new DniString("OU1");
  private static final Locale L = Locale.US;
  private static RuntimeServer server;
  private static MQQueueManager mqm;

  @BeforeClass
  public static void startServer() throws Exception {
    // Starting also sets mq.dir, which the tests later read to create queue folders and to list
    // reply queues.
    server = RuntimeStandIn.start(tmp.getRoot(), DB);
    // One connection shared by all tests; every client call below opens its queues through it.
    mqm = new MQQueueManager("QM1");
    // the clients' caller initialises the message texts once per JVM (the web console in WebAppSettings)
    if (MessageGenerator.getInstance() == null) {
      MessageGenerator.init(new String[] {"/com/ibm/dni/msgsupport/DniProfileIndex.properties"});
    }
  }

  @AfterClass
  public static void stopServer() throws Exception {
    mqm.disconnect();
    server.stop();
  }

  private static DniString s(String text) {
    return new DniString(text);
  }

  /**
   * List rows are untyped lists of DniXMLParameter, one per column, so each column index used
   * below follows the service's column order.
   */
  private static String cell(ArrayList row, int column) {
    return ((DniXMLParameter) row.get(column)).getValue().toString();
  }

  @Test
  public void systemAdministrationAndRegistrations() throws Exception {
    DniString ct = s("DnfTestCt");
    // A type goes through create, add attribute and commit, and is then approved by a second user;
    // the listed row then shows state AP and that approver.
    assertOk(DniSysAdmin.cre_ct(mqm, USER, INST, SYSOU, ct, s("A test type"), L, null));
    assertOk(DniSysAdmin.add_ct(mqm, USER, INST, SYSOU, ct, s("Limit"), s("R"), L, null));
    assertOk(DniSysAdmin.com_ct(mqm, USER, INST, SYSOU, ct, L, null));
    assertOk(DniSysAdmin.app_ct(mqm, s("bob"), INST, SYSOU, ct, L, null));
    MQQueue reply = CommUtilities.buildResponseQueue(mqm, USER);
    // The request call returns the id that the response call waits for; the many null arguments
    // leave those list filters unset.
    DniSysAdmin_ct[] cts = DniSysAdmin.list_all_ct_response(reply, DniSysAdmin.list_all_ct_request(mqm, reply, USER,
        INST, SYSOU, ct, null, null, null, null, null, null, null, null, null), L, 10000, null).getRows();
    assertEquals(1, cts.length);
    assertEquals(ct, cts[0].getName());
    assertEquals(s("A test type"), cts[0].getDescription());
    assertEquals(s("AP"), cts[0].getProcState());
    assertEquals(s("bob"), cts[0].getApproveUserId());
    assertEquals(s("Limit"), cts[0].getAttributes()[0].getName());
    // Reply queues built by the test are closed by the test itself.
    reply.close();

    // Adds T1 with attribute Limit set to 5 to OU1; in the listed row, column 2 holds T1 and
    // column 4 the value.
    assertOk(DniSysAdmin.add_ou(mqm, USER, INST, SYSOU, OU, ct, s("T1"), s("Limit"), s("5"), L, null));
    ArrayList[] rows = DniSysAdmin.list_ou(mqm, USER, INST, SYSOU, OU, ct, null, null, null, null, null, null, null,
        null, null, s("NCOSV"), L, null).getRows();
    assertEquals(1, rows.length);
    assertEquals("T1", cell(rows[0], 2));
    assertEquals("5", cell(rows[0], 4));

    DniString cos = s("DniOUCos");
    // Registering and then deregistering both succeed; the second deregistration completes Failed
    // instead of throwing.
    assertOk(DniRCP.reg(mqm, USER, INST, SYSOU, cos, s("MY.CFG.QUEUE"), s("QM1"), L, null));
    assertOk(DniRCP.dreg(mqm, USER, INST, SYSOU, cos, s("MY.CFG.QUEUE"), s("QM1"), L, null));
    assertEquals("deregistered already", DniServiceCompletion.CODE_FAILED,
        DniRCP.dreg(mqm, USER, INST, SYSOU, cos, s("MY.CFG.QUEUE"), s("QM1"), L, null).getCompletionCode());

    reply = CommUtilities.buildResponseQueue(mqm, USER);
    byte[] body = "{1:F01BANKDEFFAXXX}".getBytes(StandardCharsets.US_ASCII);
    // The response body must equal the request body byte for byte, so the runtime passes this
    // input through the transform unchanged.
    byte[] id = DniTransform.transform_request(mqm, reply, USER, INST, SYSOU, s("MRM"), s("SWIFT"), s("FIN"), s("MT103"),
        s("XML"), null, null, null, body, null);
    assertArrayEquals(body, DniTransform.transform_response(reply, id, L, 10000, null).getBody());
    reply.close();
  }

  @Test
  public void securityAdministrationAndAccessCheck() throws Exception {
    // The role gets one permission, with "*" as its key, and carol gets the role in OU1. The
    // access check then allows QUERY on the key BANKDEFFAXXX and denies LOGIN. After carol is
    // removed it denies QUERY as well.
    assertOk(DniSecAdmin.cre_ro(mqm, USER, INST, SYSOU, s("Auditor"), s("Reads terminal state"), L, null));
    assertOk(DniSecAdmin.add_ro(mqm, USER, INST, SYSOU, s("Auditor"), s("DNF_ILC_CMD"), s("*"), s("QUERY"), L, null));
    assertOk(DniSecAdmin.add_user(mqm, USER, INST, SYSOU, s("carol"), s("Auditor"), OU, L, null));
    ArrayList[] rows = DniSecAdmin.list_ro(mqm, USER, INST, SYSOU, s("Auditor"), null, null, null, null, s("NE"), L,
        null).getRows();
    assertEquals(1, rows.length);
    assertEquals("Reads terminal state", cell(rows[0], 1));

    DniSecAdm_AcParam query = new DniSecAdm_AcParam(s("DNF_ILC_CMD"), s("BANKDEFFAXXX"), s("QUERY"), null);
    DniSecAdm_AcResult ac = DniSecAdmin.ac(mqm, USER, INST, OU, OU, s("carol"), new DniSecAdm_AcParam[] {query}, L, null);
    assertTrue(ac.accessAllowed());
    // Each parameter result echoes the parameter sent, so the key sent comes back in getCo.
    assertEquals(s("BANKDEFFAXXX"), ac.getParamResults()[0].getParam().getCo());
    DniSecAdm_AcParam login = new DniSecAdm_AcParam(s("DNF_ILC_CMD"), s("BANKDEFFAXXX"), s("LOGIN"), null);
    assertFalse(DniSecAdmin.ac(mqm, USER, INST, OU, OU, s("carol"), new DniSecAdm_AcParam[] {login}, L, null)
        .accessAllowed());
    assertOk(DniSecAdmin.rem_user(mqm, USER, INST, SYSOU, s("carol"), s("Auditor"), OU, L, null));
    assertFalse(DniSecAdmin.ac(mqm, USER, INST, OU, OU, s("carol"), new DniSecAdm_AcParam[] {query}, L, null)
        .accessAllowed());
  }

  @Test
  public void eventsMonitorAndAccounting() throws Exception {
    // Creates the monitor queue as a folder under mq.dir; mkdir returns false and changes nothing
    // if another test already made it.
    new File(System.getProperty("mq.dir"), "MY.MONITOR").mkdir();
    assertOk(DniMonitor.reg(mqm, USER, INST, OU, OU, s("MY.MONITOR"), L, null));
    String event = "<ComIbmDni><OU>OU1</OU><Function><DniEvent><Store><Request>"
        + "<TimeStamp dnidt=\"dateTime\">2024-03-01T10:00:00.000000</TimeStamp><EventId>DNFL6501I</EventId>"
        + "<ComponentName>RMA</ComponentName><OU>OU1</OU><Service>rma</Service><SearchKey>BANKDEFF</SearchKey>"
        + "<Parameter1>hello</Parameter1><Parameter2 dt=\"i4\">42</Parameter2></Request></Store></DniEvent>"
        + "</Function></ComIbmDni>";
    // The event is put straight on the instance's event queue for OU1, named
    // instance.OU.DNI_R_EVENT.
    MQQueue events = mqm.accessQueue("DNI1.OU1.DNI_R_EVENT", 16);
    events.put(new DniRequestMessage(new String[] {event}));
    events.close();
    MQQueue monitor = mqm.accessQueue("MY.MONITOR", 1);
    MQGetMessageOptions wait = new MQGetMessageOptions();
    wait.options = 1;
    wait.waitInterval = 10000;
    DniResponseMessage copy = new DniResponseMessage();
    // Waits up to 10 s for the copy that the runtime forwards to the registered monitor queue.
    monitor.get(copy, wait);
    monitor.close();
    assertEquals("the stored event reaches the registered monitor queue", event, copy.getDniRFH2Folder().trim());
    assertOk(DniMonitor.dreg(mqm, USER, INST, OU, s("MY.MONITOR"), L, null));

    DniEvent[] listed = DniEventAdmin.list(mqm, USER, INST, OU, OU, null, null, null, null, null, null, null, null,
        null, null, null, null, null, L, null).getEvents();
    assertEquals(1, listed.length);
    assertEquals(s("DNFL6501I"), listed[0].getEventId());
    assertEquals(s("RMA"), listed[0].getComponentName());
    assertEquals(s("BANKDEFF"), listed[0].getSearchKey());
    // Only the day part of the stored timestamp is compared.
    assertEquals("2024-03-01", listed[0].getTimestamp().getDniDate().getDatarepresentation());
    assertEquals(s("hello"), listed[0].getParameter1());
    // The event text is also the assertion message, so a failure prints the text that was
    // produced.
    assertTrue(listed[0].getEventText(), listed[0].getEventText().contains("MPU 'DNFL6501I'"));
    // The delete cutoff is one day after the event, so the event is removed and the next list is
    // empty.
    assertOk(DniEventAdmin.del(mqm, USER, INST, OU, OU, new DniDate("2024-03-02"), null, L, null));
    assertEquals(0, DniEventAdmin.list(mqm, USER, INST, OU, OU, null, null, null, null, null, null, null, null,
        null, null, null, null, null, L, null).getEvents().length);

    // Accounting rows are inserted directly over JDBC as user sa; because the in-memory database
    // is shared, the runtime sees them.
    try (Connection db = DriverManager.getConnection(DB, "sa", "")) {
      db.createStatement().execute("INSERT INTO DNI.DNI_ACCOUNTING VALUES "
          + "(DATE '2024-03-01', 'OU1', 'DnfEfaF', 3, 4096), (DATE '2024-03-02', 'OU1', 'DnfEfaM', 7, 900)");
    }
    MQQueue reply = CommUtilities.buildResponseQueue(mqm, USER);
    // Filtering on the month and type DnfEfaM keeps only the second inserted row, the one with
    // count 7 on the later day.
    DniMsgAcc[] accs = DniMsgAccounting.list_response(reply, DniMsgAccounting.list_request(mqm, reply, USER, INST, OU,
        OU, new DniDate("2024-03-01"), new DniDate("2024-03-31"), s("DnfEfaM"), null), L, 10000, null).getMsgAccs();
    assertEquals(1, accs.length);
    assertEquals("2024-03-02", accs[0].getParameter1().getDatarepresentation());
    assertEquals("7", accs[0].getParameter3().getDatarepresentation());
    // Deleting up to the month's last day removes both rows, which the unfiltered list, with all
    // filters null, confirms.
    assertOk(DniMsgAccounting.delMsgAccounting(mqm, USER, INST, OU, OU, new DniDate("2024-03-31"), L, null));
    assertEquals(0, DniMsgAccounting.list_response(reply, DniMsgAccounting.list_request(mqm, reply, USER, INST, OU, OU,
        null, null, null, null), L, 10000, null).getMsgAccs().length);
    reply.close();
  }

  @Test
  public void blockingCallsCloseTheirReplyQueues() throws Exception {
    // The folder may already exist from eventsMonitorAndAccounting, since the order in which tests
    // run is not fixed.
    new File(System.getProperty("mq.dir"), "MY.MONITOR").mkdir();
    // The snapshot is taken after setup, so only the calls below can change the set of reply queue
    // folders.
    String[] before = replyQueues();
    assertOk(DniMonitor.reg(mqm, USER, INST, OU, OU, s("MY.MONITOR"), L, null));
    assertOk(DniMonitor.dreg(mqm, USER, INST, OU, s("MY.MONITOR"), L, null));
    assertOk(DniMsgAccounting.delMsgAccounting(mqm, USER, INST, OU, OU, new DniDate("2024-03-31"), L, null));
    assertOk(DniRCP.reg(mqm, USER, INST, SYSOU, s("DniOUCos"), s("MY.OTHER.QUEUE"), s("QM1"), L, null));
    assertOk(DniRCP.dreg(mqm, USER, INST, SYSOU, s("DniOUCos"), s("MY.OTHER.QUEUE"), s("QM1"), L, null));
    assertOk(DniSysAdmin.list_ou(mqm, USER, INST, SYSOU, OU, null, null, null, null, null, null, null, null, null,
        null, s("NCOSV"), L, null).getServiceCompletion());
    assertOk(DniSecAdmin.list_ro(mqm, USER, INST, SYSOU, null, null, null, null, null, s("NE"), L, null)
        .getServiceCompletion());
    assertOk(DniEventAdmin.list(mqm, USER, INST, OU, OU, null, null, null, null, null, null, null, null, null, null,
        null, null, null, L, null).getServiceCompletion());
    assertArrayEquals("each call deletes the temporary reply queue it made", before, replyQueues());
  }

  private static String[] replyQueues() {
    // Temporary reply queues show up as folders with this prefix; File.list gives no order, so
    // both arrays are sorted before they are compared.
    String[] names = new File(System.getProperty("mq.dir")).list((dir, name) -> name.startsWith("DNIK.REPLY.TEMP."));
    Arrays.sort(names);
    return names;
  }
}
