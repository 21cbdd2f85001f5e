package com.ibm.dni.jspsupport;

import static com.ibm.dni.api.service.RuntimeStandIn.assertOk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniEvent;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.service.DniMonitor;
import com.ibm.dni.api.service.RuntimeStandIn;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.jspsupport.tree.TreeCmd;
import com.ibm.dni.jspsupport.tree.TreeInstanceOu;
import com.ibm.dni.jspsupport.tree.TreeService;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.servlet.ServletContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.runtime.RuntimeServer;

/** The web console's session beans against the runtime stand-in (instance DNI1, OU OU1 of its sample). */
public class WebConsoleBeansTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static DniString s(String text) {
    return new DniString(text);
  }

  /**
   * Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
   */
  private static ServletContext context(String... nameValues) {
    Map<String, String> params = new HashMap<String, String>();
    for (int i = 0; i < nameValues.length; i += 2) {
      params.put(nameValues[i], nameValues[i + 1]);
    }
    // Only getInitParameter is answered; every other method returns null.
    return (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
        new Class[] {ServletContext.class},
        (proxy, method, args) -> method.getName().equals("getInitParameter") ? params.get(args[0]) : null);
  }

  private static void storeEvent(MQQueueManager mqm, String id, String text) throws Exception {
    MQQueue events = mqm.accessQueue("DNI1.OU1.DNI_R_EVENT", 16);
    // Puts a raw DniEvent Store request for OU1 on the instance's event queue; the id and text
    // become the event's EventId and Parameter1.
    events.put(new DniRequestMessage(new String[] {"<ComIbmDni><OU>OU1</OU><Function><DniEvent><Store><Request>"
        + "<TimeStamp dnidt=\"dateTime\">2024-03-01T10:00:00.000000</TimeStamp><EventId>" + id + "</EventId>"
        + "<ComponentName>RMA</ComponentName><OU>OU1</OU><Parameter1>" + text + "</Parameter1>"
        + "</Request></Store></DniEvent></Function></ComIbmDni>"}));
    events.close();
  }

  @Test
  public void settingsSignOnMonitorAndSignOff() throws Exception {
    // The database URL keeps its in-memory database open until the JVM ends.
    RuntimeServer server = RuntimeStandIn.start(tmp.getRoot(), "jdbc:db2h2:mem:ibm002;DB_CLOSE_DELAY=-1");
    try {
      WebAppSettings app = new WebAppSettings();
      // One instance DNI1 with OUs SYSOU and OU1 over an MQ client connection, the rma.cmd
      // commands with OU setting OU%, and access checking on.
      app.initialize(context("DNI_INSTALLED_CMDS", "rma.cmd", "DNI_OUS_RMA", "OU%", "DNI_INSTANCES", "DNI1",
          "DNI_OUS_DNI1", "SYSOU:OU1", "DNI_QM_DNI1", "QM1", "DNI_CONTYPE_DNI1", "MQSeries Client",
          "DNI_HOST_DNI1", "localhost", "DNI_PORT_DNI1", "1414", "DNI_CHNL_DNI1", "SYSTEM.DEF.SVRCONN",
          "DNI_ACCHECK_FLAG", "YES", "DNI_PROFILE_INDEXFILES", "/com/ibm/dni/msgsupport/DniProfileIndex.properties"));
      assertTrue(app.getAccCheckFlag());
      // The colon-separated OU list is split into its parts.
      assertArrayEquals(new String[] {"SYSOU", "OU1"}, app.xgetOusForInstanceName("DNI1"));
      assertEquals("SYSTEM.DEF.SVRCONN", app.xgetInstanceForName("DNI1").getChannel());
      assertNotNull("initialize starts the message texts", MessageGenerator.getInstance());

      // sign on: the tree holds the commands that the access check allows per instance and OU
      UserSessionSettings bob = new UserSessionSettings();
      bob.setWebAppSettings(app);
      bob.setUserId("bob");
      JspUtils.createTreeForUser(app, bob, "bob", Locale.US);
      TreeInstanceOu[] tree = bob.getTreeInstanceOus();
      // Only OU1 gets an entry, though the instance lists SYSOU as well.
      assertEquals(1, tree.length);
      assertEquals("OU1", tree[0].getOu());
      TreeCmd cmd = (TreeCmd) ((TreeService) tree[0].getTreeServices().next()).getTreeCmds().next();
      assertEquals("rma/approve.jsp", cmd.getUrl());
      UserSessionSettings alice = new UserSessionSettings();
      alice.setWebAppSettings(app);
      JspUtils.createTreeForUser(app, alice, "alice", Locale.US);
      // The access check gives alice no command, so her tree is empty.
      assertEquals("alice may not approve", 0, alice.getTreeInstanceOus().length);
      alice.doSignOff();

      // one connection per instance
      MQQueueManager mqm = bob.getSessionQueueManagerForInstance("DNI1");
      // Asked twice, the session returns the same objects rather than opening new ones.
      assertSame(mqm, bob.getSessionQueueManagerForInstance("DNI1"));
      assertSame(bob.getSessionResponseQueueForInstance("DNI1", "bob"),
          bob.getSessionResponseQueueForInstance("DNI1", "bob"));

      // monitor: register a queue, poll it, events parsed
      MonitorSupport monitor = new MonitorSupport();
      monitor.checkListenerRegistration(bob);
      List<String> signedOff = new ArrayList<String>();
      bob.addUserSessionListener(new UserSessionListener() {
        public void signOnSuccessful(String userid) {
        }

        public boolean signOffRequested(String userid) {
          return true;
        }

        public void signOffDone(String userid, DniTraceInfo trc) {
          signedOff.add(userid);
        }
      });
      String name = monitor.createInteractiveQueue(bob, "DNI1", "OU1", "bob");
      DniString sq = s(monitor.getMQQueueForInteractiveQueue(name).name.trim());
      // Registers the queue with the runtime's monitor service for bob on DNI1 and OU1, so the
      // events stored below reach it.
      assertOk(DniMonitor.reg(mqm, s("bob"), s("DNI1"), s("OU1"), s("OU1"), sq, Locale.US, null));
      monitor.addMonitoringQueue(name, "OU1 events");
      storeEvent(mqm, "DNFL6501I", "first");
      storeEvent(mqm, "DNFL6502I", "second");
      // the MQ stand-in keeps a message as a file in the queue's folder: one poll reads both
      File queue = new File(System.getProperty("mq.dir"), sq.toString());
      // Delivery is not immediate: wait up to ten seconds, in 20 ms steps, until both message
      // files exist, so the single poll that follows sees them.
      for (long until = System.currentTimeMillis() + 10000; queue.list().length < 2 && System.currentTimeMillis() < until;) {
        Thread.sleep(20);
      }
      monitor.checkMonitoredQueues(Locale.US, null);
      DniEvent[] events = monitor.getMonitoredEvents();
      assertEquals(2, events.length);
      assertEquals(s("DNFL6501I"), events[0].getEventId());
      assertEquals(s("second"), events[1].getParameter1());
      // Event texts are prefixed with the instance and OU in parentheses; the text itself is the
      // assertion's message if the check fails.
      assertTrue(events[1].getEventText(), events[1].getEventText().startsWith("(DNI1.OU1) "));

      // sign off: listeners told, the monitor queue deregistered and closed
      bob.doSignOff();
      // The listener added above saw bob's sign-off exactly once.
      assertEquals(List.of("bob"), signedOff);
      assertFalse(monitor.enumerateMonitoringQueues().hasMoreElements());
      assertFalse(monitor.enumerateInteractiveQueues().hasMoreElements());
      // A separate connection checks the runtime's side: deregistering again fails because
      // sign-off has already deregistered the queue.
      MQQueueManager check = new MQQueueManager("QM1");
      assertEquals("deregistered at sign-off", DniServiceCompletion.CODE_FAILED,
          DniMonitor.dreg(check, s("bob"), s("DNI1"), s("OU1"), sq, Locale.US, null).getCompletionCode());
      check.disconnect();
    } finally {
      server.stop();
    }
  }
}
