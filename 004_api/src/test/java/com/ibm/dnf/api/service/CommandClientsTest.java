package com.ibm.dnf.api.service;

import static com.ibm.dni.api.service.RuntimeStandIn.assertOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.dnf.api.datatypes.DnfIacAcquire_ListResult;
import com.ibm.dnf.api.datatypes.DnfIacSnf_Acquire;
import com.ibm.dnf.api.datatypes.DnfIlcCmd_QueryResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_Entity;
import com.ibm.dnf.api.datatypes.DnfSagOp_GetState_aResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_GetState_bResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_ListResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_SagInstance;
import com.ibm.dnf.api.datatypes.DnfSagOp_SagPlugIn;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.service.RuntimeStandIn;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import java.io.File;
import java.util.Locale;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.runtime.RuntimeServer;

/** The command clients of 004_api against the runtime stand-in (instance DNI1, OU OU1 of its sample). */
public class CommandClientsTest {

  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  private static final DniString USER = new DniString("alice");
  private static final DniString INST = new DniString("DNI1");
  private static final DniString OU = new DniString("OU1");
  private static final DniString LT = new DniString("BANKDEFFAXXX");
  private static final DniString SAG = new DniString("SAG1");
  /**
   * Wait value passed to every *_response call while it waits for its reply on the shared queue.
   */
  private static final int WAIT = 10000;
  private static RuntimeServer server;
  private static MQQueueManager mqm;
  /**
   * One reply queue shared by every split request/response call in the class; each response call
   * is handed the id that its request returned.
   */
  private static MQQueue reply;

  @BeforeClass
  public static void startServer() throws Exception {
    // The in-memory database name api004 differs from api005 in DnfSagCfgTest, so the two test
    // classes do not share stored state.
    server = RuntimeStandIn.start(tmp.getRoot(), "jdbc:db2h2:mem:api004;DB_CLOSE_DELAY=-1");
    mqm = new MQQueueManager("QM1");
    // Built once for USER and reused by every split call; stopServer closes it.
    reply = CommUtilities.buildResponseQueue(mqm, USER);
  }

  @AfterClass
  public static void stopServer() throws Exception {
    // Teardown runs in reverse of setup: the queue is closed while the connection is still open,
    // and the connection is dropped before the server stops.
    reply.close();
    mqm.disconnect();
    server.stop();
  }

  /**
   * Wraps a literal as a DniString to keep the long argument lists short.
   */
  private static DniString s(String text) {
    return new DniString(text);
  }

  @Test
  public void finTerminalControl() throws Exception {
    // Login sets values that query echoes later: s("7") comes back as the APC session number and
    // LOGIN_PV_2 as protocol version 2.
    assertOk(DnfIlcCmd.login(mqm, USER, INST, OU, LT, s("7"), null, null, s("3"), DnfIlcCmd.LOGIN_PV_2,
        s("QM1"), Locale.US, null));
    // Select follows login; its s("12") and s("5") come back from query as the FIN session number
    // and the window size, and the state then reads Selected.
    assertOk(DnfIlcCmd.select(mqm, USER, INST, OU, LT, s("12"), null, null, s("5"), null, null, Locale.US, null));
    // With QUERY_QO_S the result carries the SlState read below; the later QUERY_QO_M call is
    // checked through AlState instead.
    DnfIlcCmd_QueryResult q = DnfIlcCmd.query(mqm, USER, INST, OU, LT, DnfIlcCmd.QUERY_QO_S, Locale.US, null);
    assertOk(q.getServiceCompletion());
    assertEquals(LT, q.getLtName());
    assertEquals(s("DNI1"), q.getInstanceName());
    assertEquals(s("OU1"), q.getOuName());
    assertEquals(s("QM1"), q.getMqmName());
    assertEquals(new DniInt("7"), q.getApcSessionNumber());
    assertEquals(new DniInt("12"), q.getFinSessionNumber());
    assertEquals(new DniInt("5"), q.getFinWindowSize());
    assertEquals(new DniInt("2"), q.getProtocolVersion());
    assertEquals(s("Selected"), q.getSlState());
    assertNotNull(q.getStartDateTime());
    assertNotNull(q.getQueryDateTime());
    assertNotNull(q.getSystemDate());

    assertOk(DnfIlcCmd.quit(mqm, USER, INST, OU, LT, null, Locale.US, null));
    assertOk(DnfIlcCmd.logout(mqm, USER, INST, OU, LT, null, Locale.US, null));
    assertEquals("logout needs a login", DniServiceCompletion.CODE_FAILED,
        DnfIlcCmd.logout(mqm, USER, INST, OU, LT, null, Locale.US, null).getCompletionCode());
    assertOk(DnfIlcCmd.abort(mqm, USER, INST, OU, LT, true, Locale.US, null));
    assertOk(DnfIlcCmd.reset(mqm, USER, INST, OU, LT, Locale.US, null));
    // Recover is the only split call in this test: the request goes out with the shared reply
    // queue and returns the id that recover_response uses to pick its reply.
    byte[] id = DnfIlcCmd.recover_request(mqm, reply, USER, INST, OU, LT, s("QM1"), null);
    assertOk(DnfIlcCmd.recover_response(reply, id, Locale.US, WAIT, null));
    // After quit, logout, abort, reset and recover, the session reports LoggedOut and has no start
    // time, so StartDateTime is null.
    q = DnfIlcCmd.query(mqm, USER, INST, OU, LT, DnfIlcCmd.QUERY_QO_M, Locale.US, null);
    assertEquals(s("LoggedOut"), q.getAlState());
    assertNull(q.getStartDateTime());

    // OU fills two arguments here; the list holds exactly one LT, the one used above.
    DniString[] lts = DnfIlcCmd.listlt(mqm, USER, INST, OU, OU, Locale.US, null).getLts();
    assertEquals(1, lts.length);
    assertEquals(LT, lts[0]);
  }

  @Test
  public void convenienceCallsCloseTheirReplyQueue() throws Exception {
    // the MQ stand-in deletes a dynamic reply queue's folder when the queue is closed
    File mq = new File(System.getProperty("mq.dir"));
    // Counts the folders before the calls; each one-shot call opens its own reply queue, so a
    // queue left open would leave an extra folder.
    int queues = mq.list().length;
    assertNotNull(DnfIlcCmd.listlt(mqm, USER, INST, OU, OU, Locale.US, null));
    assertOk(DnfIlcCmd.reset(mqm, USER, INST, OU, LT, Locale.US, null));
    // Equal counts show that both listlt and reset closed the queue they opened.
    assertEquals(queues, mq.list().length);
  }

  @Test
  public void gatewayOperations() throws Exception {
    // The inner start_request sends and returns an id; the outer start_response waits up to WAIT
    // on the same reply queue for that id.
    assertOk(DnfSagOp.start_response(reply, DnfSagOp.start_request(mqm, reply, USER, INST, OU, SAG, s("sync"), null),
        Locale.US, WAIT, null));
    // After start, the "Executable" detail reports the gateway running and lists its plug-ins
    // together with their executables.
    DnfSagOp_GetState_aResult state = DnfSagOp.getstate_a_response(reply,
        DnfSagOp.getstate_a_request(mqm, reply, USER, INST, OU, SAG, s("Executable"), null), Locale.US, WAIT, null);
    DnfSagOp_SagInstance sag = state.getSagState();
    assertEquals("SAG1", sag.getName());
    assertEquals(DnfSagOp_SagInstance.STATE_RUNNING, sag.getState());
    DnfSagOp_SagPlugIn[] plugIns = sag.getPlugIns();
    assertEquals(2, plugIns.length);
    assertEquals("MQHA", plugIns[0].getName());
    assertEquals("mqha_client", plugIns[0].getExecutables()[1].getName());
    // The "Detailed" variant answers a tree instead of a flat state; its root has two children.
    DnfSagOp_GetState_bResult tree = DnfSagOp.getstate_b_response(reply,
        DnfSagOp.getstate_b_request(mqm, reply, USER, INST, OU, SAG, s("Detailed"), null), Locale.US, WAIT, null);
    assertEquals(2, tree.getSagSystemStateTree().getChildCount());

    assertOk(DnfSagOp.stop_response(reply, DnfSagOp.stop_request(mqm, reply, USER, INST, OU, SAG, null, null),
        Locale.US, WAIT, null));
    // Asked again after stop, this time with the "System" detail, the same gateway reports
    // stopped.
    state = DnfSagOp.getstate_a_response(reply,
        DnfSagOp.getstate_a_request(mqm, reply, USER, INST, OU, SAG, s("System"), null), Locale.US, WAIT, null);
    assertEquals(DnfSagOp_SagInstance.STATE_STOPPED, state.getSagState().getState());

    assertOk(DnfSagOp.backup_response(reply,
        DnfSagOp.backup_request(mqm, reply, USER, INST, OU, SAG, s("/backup/sag1"), null), Locale.US, WAIT, null));
    assertOk(DnfSagOp.enable_response(reply,
        DnfSagOp.enable_request(mqm, reply, USER, INST, OU, SAG, s("ep"), s("EP1"), null), Locale.US, WAIT, null));
    assertOk(DnfSagOp.disable_response(reply,
        DnfSagOp.disable_request(mqm, reply, USER, INST, OU, SAG, s("ep"), s("EP2"), null), Locale.US, WAIT, null));
    // The enable and disable calls above decide the states listed here: EP1 enabled first, then
    // EP2 disabled, in that order.
    DnfSagOp_ListResult list = DnfSagOp.list_response(reply,
        DnfSagOp.list_request(mqm, reply, USER, INST, OU, SAG, s("ep"), null), Locale.US, WAIT, null);
    assertEquals("SAG1", list.getSagName());
    DnfSagCfg_Entity[] entities = list.getEntities();
    assertEquals(2, entities.length);
    assertEquals("EP1", entities[0].getName());
    assertEquals(DnfSagCfg_Entity.STATE_ENABLED, entities[0].getState());
    assertEquals(DnfSagCfg_Entity.STATE_DISABLED, entities[1].getState());

    assertOk(DnfSagOp.reroute_response(reply,
        DnfSagOp.reroute_request(mqm, reply, USER, INST, OU, SAG, s("secondary"), null, null, null),
        Locale.US, WAIT, null));
    // The description combines two earlier steps, the reroute to the secondary gateway and the
    // stop, so it matches only when this method runs in its full order.
    String rules = DnfSagOp.getRoutingRules_response(reply,
        DnfSagOp.getRoutingRules_request(mqm, reply, USER, INST, OU, SAG, s("SNL1"), null, null, null),
        Locale.US, WAIT, null).getRulesDescription();
    assertEquals("SNL SNL1 of SAG1 routes to the secondary gateway; gateway stopped", rules);
  }

  @Test
  public void storeAndForwardAndBulk() throws Exception {
    DniString q = s("bankdeff_generic!p");
    // Acquires the queue in pull mode and FIFO order, without force or recovery, over connection
    // CONN1; the result holds an array of entries, and only the first is checked.
    DnfIacAcquire_ListResult acquired = DnfIacSnf.acquireSession_response(reply, DnfIacSnf.acquireSession_request(
        mqm, reply, USER, INST, OU, q, DnfIacSnf.Session_Mode_Pull, DnfIacSnf.Force_Acquire_False,
        DnfIacSnf.Recovery_Mode_False, DnfIacSnf.Order_FIFO, s("CONN1"), null), Locale.US, WAIT, null);
    assertOk(acquired.getServiceCompletion());
    DnfIacSnf_Acquire a = acquired.getAquire()[0];
    assertEquals(q, a.getSnFqueue());
    assertEquals(s("Acquired"), a.getAquiredStatus());
    assertEquals(s("CONN1"), a.getSnFQueueConn());
    assertNotNull(a.getSessionId());
    // The status of the acquired session names the same queue in its first entry.
    assertEquals(q, DnfIacSnf.statusSession_response(reply,
        DnfIacSnf.statusSession_request(mqm, reply, USER, INST, OU, q, null), Locale.US, WAIT, null)
        .getStatus()[0].getSnFqueue());
    assertOk(DnfIacSnf.releaseSession_response(reply,
        DnfIacSnf.releaseSession_request(mqm, reply, USER, INST, OU, q, null), Locale.US, WAIT, null));
    assertEquals("released already", DniServiceCompletion.CODE_FAILED, DnfIacSnf.releaseSession_response(reply,
        DnfIacSnf.releaseSession_request(mqm, reply, USER, INST, OU, q, null), Locale.US, WAIT, null)
        .getCompletionCode());

    // The bulk calls run start bulk, start debulk, start processing, then stop; each start is
    // checked only for an Ok completion.
    assertOk(DnfMbf.startBulkService_response(reply,
        DnfMbf.startBulkService_request(mqm, reply, USER, INST, OU, null), Locale.US, WAIT, null));
    assertOk(DnfMbf.startDebulkService_response(reply,
        DnfMbf.startDebulkService_request(mqm, reply, USER, INST, OU, null), Locale.US, WAIT, null));
    assertOk(DnfMbf.startBulkProcessing_response(reply,
        DnfMbf.startBulkProcessing_request(mqm, reply, USER, INST, OU, null), Locale.US, WAIT, null));
    assertOk(DnfMbf.stopBulkProcessing_response(reply,
        DnfMbf.stopBulkProcessing_request(mqm, reply, USER, INST, OU, null), Locale.US, WAIT, null));
    // A second stop fails once processing is already stopped; the two retries then take BG1 and F1
    // as their only specific argument.
    assertEquals("sending stopped already", DniServiceCompletion.CODE_FAILED, DnfMbf.stopBulkProcessing_response(
        reply, DnfMbf.stopBulkProcessing_request(mqm, reply, USER, INST, OU, null), Locale.US, WAIT, null)
        .getCompletionCode());
    assertOk(DnfMbf.retryBulkProcessing_response(reply,
        DnfMbf.retryBulkProcessing_request(mqm, reply, USER, INST, OU, s("BG1"), null), Locale.US, WAIT, null));
    assertOk(DnfMbf.retryDebulkProcessing_response(reply,
        DnfMbf.retryDebulkProcessing_request(mqm, reply, USER, INST, OU, s("F1"), null), Locale.US, WAIT, null));
  }
}
