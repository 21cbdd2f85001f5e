/*
 * Drives the DniRCP client against a responder thread written in the test, to cover the paths that
 * all clients share. These are a reply that never matches, a reply with no Completion, and a
 * failed completion with a typed reason list. setUp points mq.dir at a fresh folder and creates
 * the reply model queue and the service's request queue as folders before connecting. answer()
 * reads one request, keeps its text for the assertions, and puts the given XML on the request's
 * reply-to queue.
 */
package com.ibm.dni.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniReason;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The error paths every service client shares (CommUtilities, ServiceUtilities), through DniRCP:
 * a thread in the test answers on the MQ stand-in the way a runtime service does.
 */
public class ServiceErrorPathsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static final DniString USER = new DniString("alice");
  private static final DniString INST = new DniString("INST");
  private static final DniString OU = new DniString("OU1");
  private MQQueueManager mqm;
  /**
   * Written by the responder thread and read by the test thread, so an AtomicReference carries the
   * request text between the two threads.
   */
  private final AtomicReference<String> request = new AtomicReference<String>();

  @Before
  public void setUp() throws Exception {
    // Each queue used here exists as a folder under mq.dir: the reply model queue and the request
    // queue that the client sends to.
    System.setProperty("mq.dir", tmp.getRoot().getPath());
    new File(tmp.getRoot(), "DNIK.REPLY.MODEL.QUEUE").mkdir();
    new File(tmp.getRoot(), "INST.OU1.DNI_RCP").mkdir();
    mqm = new MQQueueManager("QM");
  }

  @After
  public void tearDown() throws Exception {
    mqm.disconnect();
  }

  /** Answers one request on INST.OU1.DNI_RCP with the given XML, correlated as asked (or not). */
  private Thread answer(final String xml, final boolean correlate) {
    Thread t = new Thread() {
      public void run() {
        try {
          // The responder opens its own connection, so the test's mqm stays with the client.
          MQQueueManager server = new MQQueueManager("QM");
          MQQueue in = server.accessQueue("INST.OU1.DNI_RCP", 1);
          DniResponseMessage req = new DniResponseMessage();
          MQGetMessageOptions gmo = new MQGetMessageOptions();
          gmo.options = 1;
          gmo.waitInterval = 10000;
          in.get(req, gmo);
          request.set(req.getDniRFH2Folder().trim());
          DniRequestMessage reply = new DniRequestMessage(new String[] {xml});
          // A wrong correlation id lets the reply arrive but never match the client's get by
          // correlation id, and the timeout test relies on that.
          reply.correlationId = correlate ? req.messageId : new byte[] {1, 2, 3};
          server.accessQueue(req.replyToQueueName, 16).put(reply);
          server.disconnect();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.start();
    return t;
  }

  /**
   * Wraps a Completion body in the reg response frame, so each test only states the completion.
   */
  private static String reply(String completion) {
    return "<ComIbmDni><Function><DNI_RCP><reg><Request/><Response><Completion>" + completion
        + "</Completion></Response></reg></DNI_RCP></Function></ComIbmDni>";
  }

  @Test
  public void noMatchingReplyWithinTheTimeoutGivesNull() throws Exception {
    MQQueue responseQueue = CommUtilities.buildResponseQueue(mqm, USER);
    Thread server = answer(reply("<Code>Ok</Code>"), false);
    byte[] correlId = DniRCP.reg_request(mqm, responseQueue, USER, INST, OU, new DniString("COS1"),
        null, null, null);
    // Joining puts the mismatched reply on the queue before the 300 ms wait starts, so null shows
    // the mismatch rather than a slow responder.
    server.join();
    assertNull(DniRCP.reg_response(responseQueue, correlId, Locale.US, 300, null));
    // The captured request shows the client's framing: a Version and OU header, and only the cos
    // element, because the other arguments were null.
    assertEquals("<ComIbmDni><Version>1.0</Version><OU>OU1</OU><Function><DNI_RCP><reg><Request>"
        + "<cos>COS1</cos></Request></reg></DNI_RCP></Function></ComIbmDni>", request.get());
  }

  @Test
  public void aReplyWithoutCompletionIsAResponseError() throws Exception {
    answer("<ComIbmDni><Function><DNI_RCP><reg><Response/></reg></DNI_RCP></Function></ComIbmDni>", true);
    try {
      // The blocking reg does request and response in one call; the reply is correlated, so the
      // exception comes from its content.
      DniRCP.reg(mqm, USER, INST, OU, null, new DniString("Q"), null, Locale.US, null);
      fail("no exception");
    } catch (DniException e) {
      assertEquals(DniException.RESPONSE_ERROR, e.getReason());
    }
  }

  @Test
  public void reasonListIsParsedWithTypedParameters() throws Exception {
    answer(reply("<Code>Failed</Code><ReasonList>"
        + "<Reason><Code>E42</Code><Value>8</Value><Explanation>queue unknown</Explanation>"
        + "<Parameter1>Q.X</Parameter1><Parameter2 dt=\"i4\">2085</Parameter2>"
        + "<Parameter10 dnidt=\"date\">2024-02-29</Parameter10></Reason>"
        + "<Reason><Value>4</Value></Reason></ReasonList>"), true);
    // Parameter2 carries dt="i4" and Parameter10 dnidt="date", and these become DniInt and
    // DniDate, while the untyped Parameter1 becomes a DniString.
    DniServiceCompletion done = DniRCP.reg(mqm, USER, INST, OU, null, new DniString("Q.X"), null,
        Locale.US, null);
    assertEquals(DniServiceCompletion.CODE_FAILED, done.getCompletionCode());
    DniReason[] reasons = done.getReasonList();
    assertEquals(2, reasons.length);
    assertEquals("E42", reasons[0].getCode());
    assertEquals("8", reasons[0].getValue());
    assertEquals("queue unknown", reasons[0].getExplanation());
    assertEquals(new DniString("Q.X"), reasons[0].getParameter1());
    assertEquals(new DniInt("2085"), reasons[0].getParameter2());
    assertTrue(reasons[0].getParameter10() instanceof DniDate);
    assertEquals("2024-02-29", reasons[0].getParameter10().getDatarepresentation());
    assertNull(reasons[0].getParameter3());
    assertEquals("a reason without its own code takes the completion's", "Failed", reasons[1].getCode());
    assertEquals("4", reasons[1].getValue());
  }
}
