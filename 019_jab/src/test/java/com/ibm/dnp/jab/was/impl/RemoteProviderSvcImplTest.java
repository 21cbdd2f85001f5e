/*
 * Starts a RuntimeServer from its sample runtime.xml, with every url attribute rewritten to one
 * in-memory database. Setup also points the mq.dir property at a temporary folder and binds,
 * through TestContextFactory, the java:comp/env names the RemoteProviderService looks up. The
 * first test fetches a configuration object set and security roles and stores an event, then polls
 * the DNI_EVENT table until the row shows. The second test calls ResponseParsingUtil directly on
 * hand-written responses that hold empty names. The server lives for the whole class and is
 * stopped after the last test.
 */
package com.ibm.dnp.jab.was.impl;

import static org.junit.Assert.assertEquals;

import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.mq.jms.MQConnectionFactory;
import com.ibm.mq.jms.MQQueue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.runtime.RuntimeServer;

/** RemoteProviderService against the runtime stand-in: configuration objects, security roles, events. */
public class RemoteProviderSvcImplTest {

    /**
     * A class rule, so the mq folder and the rewritten runtime.xml exist for all tests and are
     * deleted afterwards.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static RuntimeServer server;

    @BeforeClass
    public static void setUp() throws Exception {
        // Set first, because the next line reads it back to create the WEB.RESPONSE folder inside
        // that directory.
        System.setProperty("mq.dir", tmp.newFolder("mq").getPath());
        new File(System.getProperty("mq.dir"), "WEB.RESPONSE").mkdir();
        // the runtime stand-in's sample configuration, on a database in memory
        String config = new String(RuntimeServer.class.getResourceAsStream("/stubs/runtime/runtime.xml").readAllBytes(),
            StandardCharsets.UTF_8).replaceAll("url=\"[^\"]*\"", "url=\"jdbc:db2h2:mem:runtime;DB_CLOSE_DELAY=-1\"");
        File file = tmp.newFile("runtime.xml");
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        // The server reads the rewritten file, so its database is jdbc:db2h2:mem:runtime, the same
        // one the first test queries at its end.
        server = new RuntimeServer(file);
        server.start();

        // After install, an InitialContext resolves names from BINDINGS; any name not put below
        // makes a lookup throw NameNotFoundException.
        TestContextFactory.install();
        TestContextFactory.BINDINGS.put("java:comp/env/dniInstance", "DNI1");
        TestContextFactory.BINDINGS.put("java:comp/env/mqUser", "dniweb");
        TestContextFactory.BINDINGS.put("java:comp/env/jms/dni/qcfRR", new MQConnectionFactory());
        TestContextFactory.BINDINGS.put("java:comp/env/jms/dni/reventRR", new MQQueue("DNI1.SYSOU.DNI_R_EVENT"));
        TestContextFactory.BINDINGS.put("java:comp/env/jms/dni/rcpRR", new MQQueue("DNI1.SYSOU.DNI_RCP"));
        TestContextFactory.BINDINGS.put("java:comp/env/jms/dni/rspRR", new MQQueue("DNI1.SYSOU.DNI_RSP"));
        TestContextFactory.BINDINGS.put("java:comp/env/jms/dni/webresponseRR", new MQQueue("WEB.RESPONSE"));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Stops the server that setUp started, once all tests in the class have run.
        server.stop();
    }

    @Test
    public void configurationSecurityAndEvents() throws Exception {
        RemoteProviderService rps = (RemoteProviderService) ServiceRegistry.getStandalone().getService(RemoteProviderService.class);

        Map<String, Map<String, String>> cos = rps.getConfigurationObjectSet("DNFSYSOU", "DnfRmCos");
        // Outer keys join OU, type and object name with colons, as in
        // DNFSYSOU:DnfBic8Map:BANKDEFF; the inner map holds attribute values by name.
        assertEquals("OU1", cos.get("DNFSYSOU:DnfBic8Map:BANKDEFF").get("BOU"));

        List<? extends RoleDefIf> roles = rps.getSecurityRoles("OU1", "bob",
            Collections.singletonList(new COspec("DnfRmAccessControl", "BANKDEFF")));
        // Sorted so the assertion does not depend on the order of the returned roles.
        TreeSet<String> names = new TreeSet<String>();
        for (RoleDefIf role : roles) {
            names.add(role.getName());
        }
        assertEquals("[RmaOfficer, RmaSupervisor]", names.toString());

        // store may return before the row exists, which is why the loop below polls the table.
        rps.store("OU1", new EventData(JabMessages.EVENT_SEND_FAILED_0, new Object[] { "p1" }), false);
        try (Connection c = DriverManager.getConnection("jdbc:db2h2:mem:runtime", "sa", "")) {
            String row = null;
            // Up to 200 tries 25 ms apart, about 5 s in all; once a row is read, sleep(0) lets the
            // loop end without waiting.
            for (int i = 0; i < 200 && row == null; i++) {
                ResultSet rs = c.createStatement().executeQuery("SELECT EV_ID, EV_OU_NAME, EV_PRM_VALUE_01 FROM DNI.DNI_EVENT");
                row = rs.next() ? rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) : null;
                Thread.sleep(row == null ? 25 : 0);
            }
            // EV_ID carries DNPJ3530E for EVENT_SEND_FAILED_0, then the OU and the first parameter
            // p1.
            assertEquals("DNPJ3530E OU1 p1", row);
        }
    }

    @Test
    public void anEmptyNameLeavesItsKeyPartEmptyAndTheRestOfTheResponseIsRead() throws Exception {
        // The OU name, the object name and the first attribute name are all empty, so each leaves
        // its part of a key empty.
        Map<String, Map<String, String>> cos = ResponseParsingUtil.processRcpResponse(ResponseParsingUtil.createDOM(
            "<R><OU><Name/><ConfigObjectList><ConfigObject><Type>T</Type><Name></Name><AttributeList>"
            + "<Attribute><Name/><Value>v0</Value></Attribute><Attribute><Name>a</Name><Value>v1</Value></Attribute>"
            + "</AttributeList></ConfigObject></ConfigObjectList></OU></R>"));
        // The key is :T: with both empty parts, and both attributes are kept: v0 under the empty
        // name and v1 under a.
        assertEquals("v0 v1", cos.get(":T:").get("") + " " + cos.get(":T:").get("a"));
        // The empty first SecuritySet still yields a role, so r, from the second set, is at index
        // 1.
        List<? extends RoleDefIf> roles = ResponseParsingUtil.processRspResponse("OU1",
            ResponseParsingUtil.createDOM("<R><SecuritySet/><SecuritySet><RoleName>r</RoleName></SecuritySet></R>"));
        assertEquals("r", roles.get(1).getName());
    }
}
