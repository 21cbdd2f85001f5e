/*
 * Starts the console web app in an embedded Jetty server on a free port, with basic login against
 * the realm file and JNDI setup from jetty-env.xml, next to a RuntimeServer whose runtime.xml is
 * rewritten to use the same in-memory H2 database, then drives the app over HTTP as separate
 * users. All tests share that one database, so records, locks and saved filters left by one test
 * remain for the next. The helpers follow the client: change locks, reads lastUpdateDate and sends
 * the command, events polls for events stored asynchronously, and count reads the database
 * directly.
 */
package com.ibm.dnf.rma.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.db2.Db2H2DataSource;
import stubs.runtime.RuntimeServer;

/**
 * The console's jobs over HTTP, as its client sends them: the web app as shipped (web.xml,
 * jetty-env.xml, the realm file) in Jetty on H2, with the runtime stand-in serving the app's
 * runtime.xml over the MQ stand-in. Users (runtime.xml): alice operates, bob operates and
 * approves, carol approves and supervises, dave approves in OU1 only. OU0 needs no approval, OU1
 * one step, OU2 two steps; the seed holds OU0's authorisations from the network and a query.
 */
public class ConsoleHttpTest {

    /**
     * JUnit creates the folder before start and deletes it after stop; it holds both the queue
     * directory and the rewritten runtime.xml.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * H2 in-memory database named rma; DB_CLOSE_DELAY=-1 keeps it alive while no connection is
     * open, so the data survives between the separate connections that count opens.
     */
    private static final String DB = "mem:rma;DB_CLOSE_DELAY=-1";

    private static RuntimeServer runtime;
    private static Server jetty;
    /**
     * The app's root URL, built from the port Jetty chose and the /rma context path; every User
     * request is sent relative to it.
     */
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Both properties are set before either server is created, so anything that reads them
        // while starting sees these values.
        System.setProperty("mq.dir", TMP.newFolder("mq").getPath());
        System.setProperty("rma.db", DB);
        File config = TMP.newFile("runtime.xml");
        String xml = new String(Files.readAllBytes(Paths.get("src/main/jetty/runtime.xml")), UTF_8);
        // replaceFirst rewrites only the first url="..." attribute, so url="anything" becomes
        // url="jdbc:db2h2:mem:rma;DB_CLOSE_DELAY=-1" and the runtime uses the same database as
        // count.
        Files.write(config.toPath(), xml.replaceFirst("url=\"[^\"]*\"", "url=\"jdbc:db2h2:" + DB + "\"").getBytes(UTF_8));
        runtime = new RuntimeServer(config);
        // The runtime is started before Jetty, so it is already serving when the web app comes up.
        runtime.start();

        // Port 0 lets the operating system pick a free port; the real port is read back from the
        // first connector once Jetty has started.
        jetty = new Server(0);
        // Realm rma with the users from realm.properties; every User signs in with the password
        // secret.
        jetty.addBean(new HashLoginService("rma", "src/main/jetty/realm.properties"));
        WebAppContext app = new WebAppContext("src/main/webapp", "/rma");
        // EnvConfiguration reads jetty-env.xml and PlusConfiguration binds the environment entries
        // and resource references, so the app finds its resources through JNDI as it would when
        // deployed.
        app.addConfiguration(new EnvConfiguration(), new PlusConfiguration());
        jetty.setHandler(app);
        jetty.start();
        // A web app that fails to deploy can leave Jetty running with the context unavailable;
        // this assertion stops the class before any test runs.
        assertTrue("the web app started", app.isAvailable());
        base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/rma";
    }

    @AfterClass
    public static void stop() throws Exception {
        // Either field is null if start failed before creating it, so stop still works after a
        // partial start; Jetty is stopped before the runtime, the reverse of the start order.
        if (jetty != null) {
            jetty.stop();
        }
        if (runtime != null) {
            runtime.stop();
        }
    }

    @Test
    public void bicLookupAnswersFromTheDirectoryAndTurnsItOnForTheSession() throws Exception {
        User carol = new User("carol");
        // Before the lookup the session does not use the directory: only used correspondents.
        List<String> before = strings(carol.get("/auth/getbiclist?type=corBic&scope=all&pattern=*"), null);
        assertFalse(before.contains("BANKDEFF"));

        // The BIC is sent in lower case and still found.
        assertEquals("{\"inst\":\"BANK OF FRANKFURT AG\",\"country\":\"GERMANY\",\"location\":\"FRANKFURT AM MAIN\"}",
            carol.get("/ref/getbankdetails?bic=bankdeff"));
        // An unknown BIC answers an empty object, still with status 200.
        assertEquals("{}", carol.get("/ref/getbankdetails?bic=NOBANKXX"));
        assertEquals(200, carol.status);

        // After the lookups the same query lists the directory BIC as well as the correspondents
        // used by authorisations.
        List<String> after = strings(carol.get("/auth/getbiclist?type=corBic&scope=all&pattern=*"), null);
        assertTrue(after.toString(), after.containsAll(List.of("CORRCHZZ", "CORRJPJT", "CORRUS33", "BANKDEFF")));
    }

    @Test
    public void authorisationsAreListedAndShownWithTheirDetails() throws Exception {
        User alice = new User("alice");
        // A successful create answers 201; the response body is the assertion message, so a
        // failure shows the server's reason.
        alice.send("POST", "/auth/create", auth("BANKFRPP", "CORRUS33", "swift.fin", "SND", "2026-01-01"));
        assertEquals(alice.body, 201, alice.status);
        // The new authorisation is found again by its four-part key, because create does not hand
        // its rmdsId back to the test.
        String id = id(alice, "BANKFRPP", "CORRUS33", "swift.fin", "SND");

        // getlist pages through the page info of the session, narrowed by the session's filter.
        alice.send("PUT", "/auth/applyfilter",
            "{\"op\":\"AND\",\"criteria\":{\"ownBic\":[\"BANKFRPP\"],\"corBic\":[\"CORRUS33\"],\"service\":[\"swift.*\"]}}");
        assertEquals(200, alice.status);
        // pageSize 10 is larger than the two matches, so both fit on one page; filtered comes back
        // as a string.
        JsonValue page = json(alice.send("PUT", "/auth/applypageinfo?pageSize=10", null));
        assertEquals("2", page.get("filtered").asString());
        // Range items=0-0 asks for the first item only; Content-Range answers with that range and
        // the total of 2, and the first item is the authorisation just created.
        JsonValue list = json(alice.send("GET", "/auth/getlist", null, "Range", "items=0-0"));
        assertEquals("items 0-0/2", alice.header("Content-Range"));
        assertEquals(1, list.asArray().getLength());
        assertEquals(id, list.get(0).get("rmdsId").asString());
        // Without a Range header the whole page is returned, both matches.
        assertEquals(2, json(alice.get("/auth/getlist")).asArray().getLength());

        JsonValue byId = json(alice.get("/auth/get?rmdsId=" + id));
        assertEquals("OU0", byId.get("ou").asString());
        assertEquals("Enabled", byId.get("status").get("current").asString());
        assertEquals("2026-01-01", byId.get("valStartDate").get("current").asString());
        assertEquals("103", byId.get("permissions").get("current").get(0).get("types").get(0).asString());
        assertTrue(strings(byId.get("actions"), null).containsAll(List.of("update", "revoke", "resend")));
        // Fetched by rmdsId and by its four-part key, the authorisation shows the same
        // lastUpdateDate, so both lookups reach one record.
        assertEquals(json(alice.get("/auth/get?rmdsId=" + id)).get("lastUpdateDate").asString(),
            json(alice.get("/auth/get?ownBic=BANKFRPP&corBic=CORRUS33&service=swift.fin&type=SND")).get("lastUpdateDate").asString());

        String key = "ownBic=BANKFRPP&corBic=CORRUS33&service=swift.fin&type=SND";
        // History lists actions newest first, and a new authorisation has only its create.
        assertEquals(List.of("create"), strings(alice.get("/auth/gethistory?" + key), "action"));
        assertTrue(events(alice, "/auth/getevents?" + key, 1).get(0).startsWith("DNFL6504I"));
        assertEquals("{}", alice.get("/auth/getsiglist?rmdsId=" + id));

        assertTrue(strings(alice.get("/auth/getoulist"), null).contains("OU0"));
        // Own BICs come back sorted. With action=create alice gets the same three, while dave,
        // limited to OU1, sees only BANKDEFF.
        assertEquals(List.of("BANKDEFF", "BANKFRPP", "BANKGB2L"), strings(alice.get("/auth/getbiclist?type=ownBic&scope=all"), null));
        assertEquals(List.of("BANKDEFF", "BANKFRPP", "BANKGB2L"), strings(alice.get("/auth/getbiclist?action=create"), null));
        assertEquals(List.of("BANKDEFF"), strings(new User("dave").get("/auth/getbiclist?type=ownBic&scope=all"), null));
        assertTrue(strings(alice.get("/auth/getbiclist?type=corBic&pattern=CORR*"), null).contains("CORRUS33"));
        // A BIC with no master BICs set gives an empty array.
        assertEquals("[]", alice.get("/auth/getmasterbiclist?bic=CORRUS33"));

        assertEquals(List.of("swift.fin", "swift.ifds"), strings(alice.get("/auth/getservicelist?scope=all"), "name"));
        assertEquals(List.of("swift.fin", "swift.ifds"), strings(alice.get("/auth/getservicelist"), "name"));
        // The ASP variant adds exchange and bootstrap dates to each service; the second entry has
        // a bootstrap period and starts exchanging later.
        JsonValue asp = json(alice.get("/auth/getservicelistasp"));
        assertEquals("2099-01-01", asp.get(1).get("startExchangeDate").asString());
        assertEquals("2010-01-01", asp.get(1).get("bootstrapPeriod").get("from").asString());
        // Queries and answers list only the services that exchange already (no bootstrapping).
        assertEquals(List.of("swift.fin"), strings(new User("alice").get("/qna/getservicelistasp"), "name"));
    }

    @Test
    public void changesWithoutApprovalTakeEffectAndAreLoggedAndReported() throws Exception {
        User alice = new User("alice");
        // The network stored two authorisations to send awaiting acceptance (seed).
        String accepted = id(alice, "BANKFRPP", "CORRJPJT", "swift.fin", "SND");
        // change locks, reads lastUpdateDate and sends accept; in OU0 the 200 answer means the
        // status changes to Enabled at once.
        assertEquals(200, change(alice, "/auth/accept", accepted, null));
        assertEquals("Enabled", json(alice.get("/auth/get?rmdsId=" + accepted)).get("status").get("current").asString());
        String acceptedKey = "ownBic=BANKFRPP&corBic=CORRJPJT&service=swift.fin&type=SND";
        assertEquals(List.of("accept"), strings(alice.get("/auth/gethistory?" + acceptedKey), "action"));
        assertTrue(events(alice, "/auth/getevents?" + acceptedKey, 1).get(0).startsWith("DNFL6504I"));

        String rejected = id(alice, "BANKFRPP", "CORRCHZZ", "swift.fin", "SND");
        // A reject without rejCode and rejReason gets 400. The second call locks again as the same
        // user and then succeeds.
        assertEquals(400, change(alice, "/auth/reject", rejected, "{}"));
        assertEquals(200, change(alice, "/auth/reject", rejected, "{\"rejCode\":\"Other\",\"rejReason\":\"Not agreed\"}"));
        JsonValue rej = json(alice.get("/auth/get?rmdsId=" + rejected));
        assertEquals("Rejected", rej.get("status").get("current").asString());
        assertEquals("Not agreed", rej.get("rejReason").get("current").asString());

        // An authorisation to receive: created, changed, revoked, enabled again and sent again.
        alice.send("POST", "/auth/create", auth("BANKFRPP", "CORRJPJT", "swift.fin", "RCV", "2026-01-01"));
        assertEquals(201, alice.status);
        String rcv = id(alice, "BANKFRPP", "CORRJPJT", "swift.fin", "RCV");
        assertEquals(200, change(alice, "/auth/update", rcv, auth("BANKFRPP", "CORRJPJT", "swift.fin", "RCV", "2026-03-01")));
        assertEquals("2026-03-01", json(alice.get("/auth/get?rmdsId=" + rcv)).get("valStartDate").get("current").asString());
        assertEquals(200, change(alice, "/auth/revoke", rcv, null));
        assertEquals("Revoked", json(alice.get("/auth/get?rmdsId=" + rcv)).get("status").get("current").asString());
        assertEquals(200, change(alice, "/auth/enable", rcv, null));
        assertEquals(200, change(alice, "/auth/resend", rcv, null));
        String rcvKey = "ownBic=BANKFRPP&corBic=CORRJPJT&service=swift.fin&type=RCV";
        // Five actions, newest first, and five matching rows in DNF_RMAH, checked directly with
        // count.
        assertEquals(List.of("resend", "enable", "revoke", "update", "create"), strings(alice.get("/auth/gethistory?" + rcvKey), "action"));
        assertEquals(5, count("SELECT COUNT(*) FROM DNI.DNF_RMAH WHERE OWNBIC = 'BANKFRPP' AND CORBIC = 'CORRJPJT' AND AUTH_TYPE = 'RCV'"));
        // At least four events are awaited; the one at index 1 must carry DNFL6505I.
        List<String> rcvEvents = events(alice, "/auth/getevents?" + rcvKey, 4);
        assertTrue(rcvEvents.toString(), rcvEvents.get(1).startsWith("DNFL6505I"));

        // The accepted authorisation to send is deleted; the imported one gets its master BICs.
        assertEquals(200, change(alice, "/auth/delete", accepted, null));
        assertEquals("Deleted", json(alice.get("/auth/get?rmdsId=" + accepted)).get("status").get("current").asString());
        String imported = id(alice, "BANKFRPP", "CORRUS33", "swift.ifds", "RCV");
        // setMasterBics takes both master BICs in the body; afterwards getmasterbic and
        // getmasterbiclist find them.
        assertEquals(200, change(alice, "/auth/setMasterBics", imported, "{\"ownMaster\":\"BANKFRPP\",\"corMaster\":\"CORRUS33\"}"));
        assertEquals("CORRUS33", json(alice.get("/auth/getmasterbic?bic=CORRUS33")).get("name").asString());
        assertEquals(List.of("BANKFRPP"), strings(alice.get("/auth/getmasterbiclist?bic=BANKFRPP"), null));

        // A draft keeps its values pending until it is submitted.
        alice.send("PUT", "/auth/saveAsDraft", auth("BANKFRPP", "CORRCHZZ", "swift.fin", "RCV", "2026-05-01"));
        assertEquals(201, alice.status);
        String draft = id(alice, "BANKFRPP", "CORRCHZZ", "swift.fin", "RCV");
        JsonValue saved = json(alice.get("/auth/get?rmdsId=" + draft));
        assertEquals("1", saved.get("changeStatus").asString());
        assertEquals("2026-05-01", saved.get("valStartDate").get("pending").asString());
        // Submitting the draft through update with the same body makes its status current, since
        // OU0 needs no approval.
        assertEquals(200, change(alice, "/auth/update", draft, auth("BANKFRPP", "CORRCHZZ", "swift.fin", "RCV", "2026-05-01")));
        assertEquals("Enabled", json(alice.get("/auth/get?rmdsId=" + draft)).get("status").get("current").asString());
    }

    @Test
    public void changesWaitForOneOrTwoApprovals() throws Exception {
        User alice = new User("alice");
        User bob = new User("bob");
        User carol = new User("carol");
        User dave = new User("dave");

        // OU1, one step: not approved by who made the change; refused, then discarded.
        alice.send("POST", "/auth/create", auth("BANKDEFF", "CORRUS33", "swift.fin", "RCV", "2026-01-01"));
        assertEquals(201, alice.status);
        String one = id(alice, "BANKDEFF", "CORRUS33", "swift.fin", "RCV");
        JsonValue pending = json(alice.get("/auth/get?rmdsId=" + one));
        // changeStatus 2, with the status under pending and not current, shows the create waits
        // for approval; the creator's actions omit approve, while bob's include it.
        assertEquals("2", pending.get("changeStatus").asString());
        assertEquals("Enabled", pending.get("status").get("pending").asString());
        assertFalse(strings(pending.get("actions"), null).contains("approve"));
        assertTrue(strings(json(bob.get("/auth/get?rmdsId=" + one)).get("actions"), null).contains("approve"));
        assertEquals(200, change(bob, "/auth/approve", one, null));
        JsonValue approved = json(alice.get("/auth/get?rmdsId=" + one));
        // Once approved, changeStatus is an empty string rather than missing, and the status has
        // moved to current.
        assertEquals("", approved.get("changeStatus").asString());
        assertEquals("Enabled", approved.get("status").get("current").asString());
        assertEquals(List.of("approve", "create"),
            strings(alice.get("/auth/gethistory?ownBic=BANKDEFF&corBic=CORRUS33&service=swift.fin&type=RCV"), "action"));

        bob.send("POST", "/auth/create", auth("BANKDEFF", "CORRJPJT", "swift.fin", "RCV", "2026-01-01"));
        String refused = id(bob, "BANKDEFF", "CORRJPJT", "swift.fin", "RCV");
        // bob created this one, so his own approval is forbidden (403); change left him holding
        // the lock, so he unlocks before dave can lock and refuse.
        assertEquals(403, change(bob, "/auth/approve", refused, null));
        bob.send("PUT", "/auth/unlock?rmdsId=" + refused, null);
        // refuse accepts an empty JSON body and leaves changeStatus 4.
        assertEquals(200, change(dave, "/auth/refuse", refused, "{}"));
        assertEquals("4", json(bob.get("/auth/get?rmdsId=" + refused)).get("changeStatus").asString());
        // dave's lock must be released before bob can lock again to discard.
        dave.send("PUT", "/auth/unlock?rmdsId=" + refused, null);
        assertEquals(200, change(bob, "/auth/discard", refused, null));
        // Discarding the refused create removes the authorisation: get answers an empty object,
        // and no DNF_RMAD row joined to DNF_RMRL is left for that pair.
        assertEquals("{}", bob.get("/auth/get?rmdsId=" + refused));
        assertEquals(0, count("SELECT COUNT(*) FROM DNI.DNF_RMAD AD JOIN DNI.DNF_RMRL RL ON RL.RMRL_ID = AD.RMRL_ID"
            + " WHERE OWNBIC = 'BANKDEFF' AND CORBIC = 'CORRJPJT'"));

        // OU2, two steps by two users who did not make the change.
        alice.send("POST", "/auth/create", auth("BANKGB2L", "CORRUS33", "swift.fin", "RCV", "2026-01-01"));
        String two = id(alice, "BANKGB2L", "CORRUS33", "swift.fin", "RCV");
        // In OU2 the first approval leaves changeStatus 3, and the same approver cannot give the
        // second step (403).
        assertEquals(200, change(bob, "/auth/approve", two, null));
        assertEquals("3", json(alice.get("/auth/get?rmdsId=" + two)).get("changeStatus").asString());
        assertEquals(403, change(bob, "/auth/approve", two, null));
        // bob's lock is released so that carol can lock and give the second approval.
        bob.send("PUT", "/auth/unlock?rmdsId=" + two, null);
        assertEquals(200, change(carol, "/auth/approve", two, null));
        assertEquals("Enabled", json(alice.get("/auth/get?rmdsId=" + two)).get("status").get("current").asString());
        // Three events are awaited, and the assertions check their message ids in the order the
        // list returns them.
        List<String> texts = events(alice, "/auth/getevents?ownBic=BANKGB2L&corBic=CORRUS33&service=swift.fin&type=RCV", 3);
        assertTrue(texts.get(0).startsWith("DNFL6504I"));
        assertTrue(texts.get(1).startsWith("DNFL6502I"));
        assertTrue(texts.get(2).startsWith("DNFL6501I"));
    }

    @Test
    public void locksAreHeldBrokenAndStaleAuthorisationsPurged() throws Exception {
        User alice = new User("alice");
        User bob = new User("bob");
        User carol = new User("carol");
        alice.send("POST", "/auth/create", auth("BANKFRPP", "CORRCHZZ", "swift.ifds", "RCV", "2026-01-01"));
        String id = id(alice, "BANKFRPP", "CORRCHZZ", "swift.ifds", "RCV");

        // lock records the holder under lock.userId; another user's lock gets 409 until the holder
        // unlocks.
        alice.send("PUT", "/auth/lock?rmdsId=" + id, null);
        assertEquals(200, alice.status);
        assertEquals("alice", json(alice.get("/auth/get?rmdsId=" + id)).get("lock").get("userId").asString());
        bob.send("PUT", "/auth/lock?rmdsId=" + id, null);
        assertEquals(409, bob.status);
        alice.send("PUT", "/auth/unlock?rmdsId=" + id, null);
        assertEquals(200, alice.status);
        bob.send("PUT", "/auth/lock?rmdsId=" + id, null);
        assertEquals(200, bob.status);
        String lastUpdate = json(alice.get("/auth/get?rmdsId=" + id)).get("lastUpdateDate").asString();
        // breaklock needs the record's current lastUpdateDate. alice gets 403, carol succeeds, and
        // the lock becomes null.
        alice.send("PUT", "/auth/breaklock?rmdsId=" + id + "&lastUpdate=" + lastUpdate, null);
        assertEquals(403, alice.status);
        carol.send("PUT", "/auth/breaklock?rmdsId=" + id + "&lastUpdate=" + lastUpdate, null);
        assertEquals(200, carol.status);
        assertTrue(json(alice.get("/auth/get?rmdsId=" + id)).get("lock").isNull());

        // alice may not purge; her change call left her holding the lock, so she unlocks before
        // carol's purge, which is sent with DELETE.
        assertEquals(403, change(alice, "/auth/purge", id, null, "DELETE"));
        alice.send("PUT", "/auth/unlock?rmdsId=" + id, null);
        assertEquals(200, change(carol, "/auth/purge", id, null, "DELETE"));
        assertEquals("{}", alice.get("/auth/get?rmdsId=" + id));
        // The create, breaklock and deleteStale actions must add up to exactly three history rows
        // for this record.
        assertEquals(3, count("SELECT COUNT(*) FROM DNI.DNF_RMAH WHERE CORBIC = 'CORRCHZZ' AND SERVICE = 'swift.ifds'"
            + " AND ACTION IN ('create', 'breaklock', 'deleteStale')"));
        // The purge's event is stored asynchronously, so the table is polled up to 100 times, 50
        // ms apart (about five seconds). EV_BUS_GRP_ID is the four-part key joined by hyphens.
        for (int i = 0; i < 100 && count("SELECT COUNT(*) FROM DNI.DNI_EVENT WHERE EV_ID = 'DNFL6509I'"
                + " AND EV_BUS_GRP_ID = 'BANKFRPP-CORRCHZZ-swift.ifds-RCV'") == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, count("SELECT COUNT(*) FROM DNI.DNI_EVENT WHERE EV_ID = 'DNFL6509I'"
            + " AND EV_BUS_GRP_ID = 'BANKFRPP-CORRCHZZ-swift.ifds-RCV'"));
    }

    @Test
    public void filtersAreAppliedSavedListedAndDeleted() throws Exception {
        User alice = new User("alice");
        String filter = "{\"name\":\"Imported\",\"description\":\"From the network\",\"op\":\"AND\",\"criteria\":"
            + "{\"service\":[\"swift.ifds\"],\"corBic\":[\"CORRUS33\"]}}";
        // applyfilter keeps the filter in the session; getfilter returns the same text, name and
        // description included.
        assertEquals(200, alice.put("/auth/applyfilter", filter));
        assertEquals(filter, alice.get("/auth/getfilter"));
        // Page info is applied again after each filter change, before getlist is read.
        alice.put("/auth/applypageinfo", null);
        JsonValue list = json(alice.get("/auth/getlist"));
        assertEquals(1, list.asArray().getLength());
        assertEquals("swift.ifds", list.get(0).get("service").asString());

        // savefilter stores the filter as a user preference: getfilterlist finds it by a pattern
        // ending in *, and alice has exactly one DNI_UPREF row.
        assertEquals(200, alice.put("/auth/savefilter", filter));
        JsonValue saved = json(alice.get("/auth/getfilterlist?pattern=Imp*"));
        assertEquals("Imported", saved.get(0).get("name").asString());
        String rmfsId = saved.get(0).get("rmfsId").asString();
        assertEquals(filter, alice.get("/auth/getfilter?rmfsId=" + rmfsId));
        assertEquals(1, count("SELECT COUNT(*) FROM DNI.DNI_UPREF WHERE USER_ID = 'alice'"));

        // After clearfilter the list is no longer narrowed, so it holds more than the one imported
        // authorisation.
        assertEquals(200, alice.put("/auth/clearfilter", null));
        alice.put("/auth/applypageinfo", null);
        assertTrue(json(alice.get("/auth/getlist")).asArray().getLength() > 1);

        User bob = new User("bob");
        // Another user deleting the filter gets 404, as if it did not exist; the owner's delete
        // succeeds and her list is then empty.
        bob.send("DELETE", "/auth/deletefilter?rmfsId=" + rmfsId, null);
        assertEquals(404, bob.status);
        alice.send("DELETE", "/auth/deletefilter?rmfsId=" + rmfsId, null);
        assertEquals(200, alice.status);
        assertEquals("[]", alice.get("/auth/getfilterlist"));
    }

    @Test
    public void aSavedFilterIsChangedOnlyByItsOwner() throws Exception {
        User carol = new User("carol");
        String filter = "{\"name\":\"Swiss\",\"op\":\"AND\",\"criteria\":{\"corBic\":[\"CORRCHZZ\"]}}";
        assertEquals(200, carol.put("/auth/savefilter", filter));
        String rmfsId = json(carol.get("/auth/getfilterlist?pattern=Swiss")).get(0).get("rmfsId").asString();

        // dave saving over carol's rmfsId gets 404, and her filter text stays unchanged.
        assertEquals(404, new User("dave").put("/auth/savefilter?rmfsId=" + rmfsId, "{\"name\":\"Mine\",\"op\":\"AND\"}"));
        assertEquals(filter, carol.get("/auth/getfilter?rmfsId=" + rmfsId));
    }

    @Test
    public void filtersWithoutANameAreLeftOutOfASearchByName() throws Exception {
        User dave = new User("dave");
        // The filter without a name is saved too; the status is checked before the names so that a
        // failed search shows its body.
        assertEquals(200, dave.put("/auth/savefilter", "{\"op\":\"AND\",\"criteria\":{\"service\":[\"swift.fin\"]}}"));
        assertEquals(200, dave.put("/auth/savefilter", "{\"name\":\"Fin\",\"op\":\"AND\",\"criteria\":{\"service\":[\"swift.fin\"]}}"));
        String found = dave.get("/auth/getfilterlist?pattern=F*");
        assertEquals(found, 200, dave.status);
        // Only the named filter matches F*; the unnamed one is left out without an error.
        assertEquals(List.of("Fin"), strings(found, "name"));
    }

    @Test
    public void queriesAndAnswersGoThroughTheirStates() throws Exception {
        User alice = new User("alice");
        User bob = new User("bob");
        User carol = new User("carol");
        // OU0: the received query (seed) is answered; the answer is marked as read.
        String conversation = "/qna/getlist?ownBic=BANKFRPP&corBic=CORRJPJT&service=swift.fin";
        // The first qna entry of this conversation is the query the seed received.
        String query = json(alice.get(conversation)).get("qna").get(0).get("rmqsId").asString();
        // queryId ties the answer to that query; the created answer is listed after it as the
        // second entry.
        alice.send("POST", "/qna/createanswer", "{\"queryId\":\"" + query + "\",\"ownBic\":\"BANKFRPP\",\"corBic\":\"CORRJPJT\","
            + "\"service\":\"swift.fin\",\"text\":\"Granted from July.\"}");
        assertEquals(alice.body, 201, alice.status);
        JsonValue qna = json(alice.get(conversation)).get("qna");
        // answered is reported as the string true.
        assertEquals("true", qna.get(0).get("answered").asString());
        String answer = qna.get(1).get("rmqsId").asString();
        assertEquals("Granted from July.", json(alice.get("/qna/get?rmqsId=" + answer)).get("text").asString());
        // markAsRead goes through change, so it needs the lock and lastUpdateDate like
        // authorisation changes do.
        assertEquals(200, change(alice, "/qna/markAsRead", answer, null));
        assertEquals(List.of("markAsRead", "create"), strings(alice.get("/qna/gethistory?rmqsId=" + answer), "action"));

        // OU1, one approval step: a draft query is changed, sent for approval and approved,
        // updated and refused, then the change is discarded; the query is sent again and deleted.
        alice.send("PUT", "/qna/savequery", query("Draft"));
        assertEquals(201, alice.status);
        String sent = json(alice.get("/qna/getlist?ownBic=BANKDEFF&corBic=CORRJPJT&service=swift.fin")).get("qna").get(0).get("rmqsId").asString();
        assertEquals(200, change(alice, "/qna/savequery", sent, query("Second draft")));
        assertEquals("1", json(alice.get("/qna/get?rmqsId=" + sent)).get("changeStatus").asString());
        // update sends the draft for approval, and changeStatus becomes 2.
        assertEquals(200, change(alice, "/qna/update", sent, "{\"text\":\"Please confirm category 1.\"}"));
        assertEquals("2", json(alice.get("/qna/get?rmqsId=" + sent)).get("changeStatus").asString());
        // Each change call leaves its user holding the lock, so every step below is followed by
        // that user's unlock before someone else acts.
        alice.put("/qna/unlock?rmqsId=" + sent, null);
        assertEquals(200, change(bob, "/qna/approve", sent, null));
        JsonValue approved = json(alice.get("/qna/get?rmqsId=" + sent));
        assertEquals("", approved.get("changeStatus").asString());
        assertEquals("Please confirm category 1.", approved.get("text").asString());
        bob.put("/qna/unlock?rmqsId=" + sent, null);

        assertEquals(200, change(alice, "/qna/resend", sent, null));
        alice.put("/qna/unlock?rmqsId=" + sent, null);
        // carol deletes with DELETE, and the query's status becomes 3.
        assertEquals(200, change(carol, "/qna/delete", sent, null, "DELETE"));
        assertEquals("3", json(alice.get("/qna/get?rmqsId=" + sent)).get("status").asString());
        carol.put("/qna/unlock?rmqsId=" + sent, null);
        // bob refuses the pending delete (changeStatus 4); discard then clears changeStatus to an
        // empty string.
        assertEquals(200, change(bob, "/qna/refuse", sent, null));
        assertEquals("4", json(alice.get("/qna/get?rmqsId=" + sent)).get("changeStatus").asString());
        bob.put("/qna/unlock?rmqsId=" + sent, null);
        assertEquals(200, change(alice, "/qna/discard", sent, null));
        assertEquals("", json(alice.get("/qna/get?rmqsId=" + sent)).get("changeStatus").asString());
        // Newest first: the draft edits and the update do not appear as actions of their own.
        assertEquals(List.of("discard", "refuse", "delete", "resend", "approve", "create"),
            strings(alice.get("/qna/gethistory?rmqsId=" + sent), "action"));
        List<String> events = events(alice, "/qna/getevents?rmqsId=" + sent, 3);
        assertTrue(events.toString(), events.get(0).startsWith("DNFL6512I"));

        // A query created straight away, with its lock broken by a supervisor.
        alice.send("POST", "/qna/createquery", query("Is category 2 wanted?"));
        assertEquals(201, alice.status);
        String created = json(alice.get("/qna/getlist?ownBic=BANKDEFF&corBic=CORRJPJT&service=swift.fin")).get("qna").get(0).get("rmqsId").asString();
        alice.put("/qna/lock?rmqsId=" + created, null);
        bob.put("/qna/lock?rmqsId=" + created, null);
        assertEquals(409, bob.status);
        String lastUpdate = json(alice.get("/qna/get?rmqsId=" + created)).get("lastUpdateDate").asString();
        // carol breaks alice's lock using the current lastUpdateDate; after that bob can lock and
        // unlock.
        assertEquals(200, carol.put("/qna/breaklock?rmqsId=" + created + "&lastUpdate=" + lastUpdate, null));
        assertEquals(200, bob.put("/qna/lock?rmqsId=" + created, null));
        assertEquals(200, bob.put("/qna/unlock?rmqsId=" + created, null));
    }

    @Test
    public void aChangeWhoseEventCannotBeSentIsRolledBack() throws Exception {
        User alice = new User("alice");
        // A draft in its own conversation, BANKDEFF with CORRUS33, so the other query tests' lists
        // are unaffected.
        alice.send("PUT", "/qna/savequery", "{\"ownBic\":\"BANKDEFF\",\"corBic\":\"CORRUS33\",\"service\":\"swift.fin\","
            + "\"type\":\"sent\",\"authType\":\"RCV\",\"text\":\"Draft\"}");
        assertEquals(201, alice.status);
        String id = json(alice.get("/qna/getlist?ownBic=BANKDEFF&corBic=CORRUS33&service=swift.fin")).get("qna").get(0).get("rmqsId").asString();

        // Sent for approval (OU1), the update stores an event, which fails without the event queue.
        File queue = new File(System.getProperty("mq.dir"), "DNI1.SYSOU.DNI_R_EVENT");
        File moved = new File(queue.getPath() + ".moved");
        assertTrue(queue.renameTo(moved));
        try {
            // 500 shows the update failed. The text is still Draft afterwards, so the stored
            // change was rolled back with the event.
            assertEquals(500, change(alice, "/qna/update", id, "{\"text\":\"Sent\"}"));
        } finally {
            assertTrue(moved.renameTo(queue));
        }
        // The lock taken by change survives the failed update and is released here.
        assertEquals(200, alice.put("/qna/unlock?rmqsId=" + id, null));
        assertEquals("Draft", json(alice.get("/qna/get?rmqsId=" + id)).get("text").asString());
    }

    @Test
    public void requestsAreCheckedForRightsCurrencyAndParameters() throws Exception {
        User dave = new User("dave");
        // dave is limited to OU1, so a create for BANKFRPP is forbidden; the body starts with the
        // message id.
        dave.send("POST", "/auth/create", auth("BANKFRPP", "CORRCHZZ", "swift.ifds", "SND", "2026-01-01"));
        assertEquals(403, dave.status);
        assertTrue(dave.body.startsWith("DNFL6008E"));

        User alice = new User("alice");
        alice.send("POST", "/auth/create", auth("BANKGB2L", "CORRCHZZ", "swift.fin", "RCV", "2026-01-01"));
        String id = id(alice, "BANKGB2L", "CORRCHZZ", "swift.fin", "RCV");
        User bob = new User("bob");
        bob.put("/auth/lock?rmdsId=" + id, null);
        // bob locks first because put alone does not lock; a stale lastUpdate then makes approve
        // answer 409 and leaves changeStatus 2.
        assertEquals(409, bob.put("/auth/approve?rmdsId=" + id + "&lastUpdate=2000-01-01T00:00:00", null));
        assertEquals("2", json(bob.get("/auth/get?rmdsId=" + id)).get("changeStatus").asString());
        // Creating the same four-part key again answers 409.
        alice.send("POST", "/auth/create", auth("BANKGB2L", "CORRCHZZ", "swift.fin", "RCV", "2026-01-01"));
        assertEquals(409, alice.status);

        // An unknown command answers 400, and so does createanswer without a queryId.
        assertEquals(400, alice.put("/auth/nosuchcommand", null));
        alice.send("POST", "/qna/createanswer", "{\"ownBic\":\"BANKFRPP\",\"corBic\":\"CORRJPJT\",\"service\":\"swift.fin\",\"text\":\"x\"}");
        assertEquals(400, alice.status);
    }

    // helpers

    private static String auth(String own, String cor, String service, String type, String start) {
        // Authorisation body with status Enabled, the given start date and one permission of
        // category 1, type 103; the arguments are inserted unescaped, so they must not contain
        // quotes.
        return "{\"ownBic\":\"" + own + "\",\"corBic\":\"" + cor + "\",\"service\":\"" + service + "\",\"type\":\"" + type
            + "\",\"status\":\"Enabled\",\"valStartDate\":\"" + start + "\",\"permissions\":[{\"cat\":\"1\",\"types\":[\"103\"]}]}";
    }

    private static String query(String text) {
        // Query body fixed to BANKDEFF, CORRJPJT, swift.fin, sent and RCV; only the text varies,
        // and it is inserted unescaped.
        return "{\"ownBic\":\"BANKDEFF\",\"corBic\":\"CORRJPJT\",\"service\":\"swift.fin\",\"type\":\"sent\",\"authType\":\"RCV\","
            + "\"text\":\"" + text + "\"}";
    }

    private static String id(User user, String own, String cor, String service, String type) throws Exception {
        // The key values go into the URL unencoded, which works for the plain letters and dots
        // used here.
        return json(user.get("/auth/get?ownBic=" + own + "&corBic=" + cor + "&service=" + service + "&type=" + type))
            .get("rmdsId").asString();
    }

    /** Locks the authorisation (/auth/...) or query or answer (/qna/...) as the console does, then sends the change. */
    private static int change(User user, String command, String id, String body) throws Exception {
        return change(user, command, id, body, "PUT");
    }

    /**
     * The servlet is the command up to its last slash, so /auth/approve gives /auth; /qna
     * addresses its record by rmqsId and anything else by rmdsId. The lock answer is not checked,
     * and the lastUpdateDate read after locking is sent back with the command.
     */
    private static int change(User user, String command, String id, String body, String method) throws Exception {
        String servlet = command.substring(0, command.lastIndexOf('/'));
        String ref = (servlet.equals("/qna") ? "?rmqsId=" : "?rmdsId=") + id;
        user.put(servlet + "/lock" + ref, null);
        String lastUpdate = json(user.get(servlet + "/get" + ref)).get("lastUpdateDate").asString();
        // The status of this last request is returned, and the lock is still held afterwards.
        user.send(method, command + ref + "&lastUpdate=" + lastUpdate, body);
        return user.status;
    }

    /** The texts of getevents once it shows at least this many (events are stored asynchronously). */
    private static List<String> events(User user, String path, int atLeast) throws Exception {
        // Up to 100 polls, the first without waiting and the rest 50 ms apart; after that it
        // returns what it saw last, which may be fewer texts than asked for.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 100 && texts.size() < atLeast; i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            String body = user.get(path);
            // "{}" while there are none yet
            texts = body.startsWith("[") ? strings(body, "text") : new ArrayList<String>();
        }
        return texts;
    }

    /**
     * Opens a fresh connection to the same in-memory database on each call and returns the first
     * column of the first row, so the SQL must yield one row, as a COUNT(*) does.
     */
    private static int count(String sql) throws Exception {
        Db2H2DataSource ds = new Db2H2DataSource();
        ds.setUrl("jdbc:db2h2:" + DB);
        ds.setUser("sa");
        ds.setPassword("");
        try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static JsonValue json(String text) throws Exception {
        return new JsonParser().parse(text);
    }

    /** The strings of a JSON array, or the given member of each of its objects. */
    private static List<String> strings(String text, String member) throws Exception {
        return strings(json(text), member);
    }

    /**
     * With member null each element is read as a string; otherwise the named member of each
     * element is read.
     */
    private static List<String> strings(JsonValue array, String member) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.asArray().getLength(); i++) {
            list.add(member == null ? array.get(i).asString() : array.get(i).get(member).asString());
        }
        return list;
    }

    /** A signed-in user of the console (basic login) with its own session. */
    private static final class User {
        /**
         * Basic credentials for name:secret, sent with every request of this user.
         */
        private final String authorization;
        /**
         * Each user has its own client and cookie store, so the session, and with it the applied
         * filter, page info and directory lookup state, belongs to one user only.
         */
        private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        private HttpResponse<String> response;
        /**
         * status and body hold the last response, which tests read after send or put.
         */
        int status;
        String body;

        User(String name) throws Exception {
            authorization = "Basic " + Base64.getEncoder().encodeToString((name + ":secret").getBytes(UTF_8));
            // The first request opens the session; the container renews its id on the next login.
            get("/auth/getoulist");
            get("/auth/getoulist");
        }

        String get(String path) throws Exception {
            return send("GET", path, null);
        }

        /**
         * Returns the status rather than the body, for commands whose answer is checked only by
         * its code.
         */
        int put(String path, String json) throws Exception {
            send("PUT", path, json);
            return status;
        }

        /**
         * headers come as name and value pairs, so the count must be even. Every request carries
         * the credentials and a JSON content type, and a null json sends no body.
         */
        String send(String method, String path, String json, String... headers) throws Exception {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
                .header("Authorization", authorization).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
            for (int i = 0; i < headers.length; i += 2) {
                request.header(headers[i], headers[i + 1]);
            }
            // The body is decoded as UTF-8 and the response is kept so that header can read it
            // later.
            response = http.send(request.build(), HttpResponse.BodyHandlers.ofString(UTF_8));
            status = response.statusCode();
            body = response.body();
            return body;
        }

        /**
         * Reads from the last response and gives null when the header is absent; the constructor's
         * requests ensure a response exists.
         */
        String header(String name) {
            return response.headers().firstValue(name).orElse(null);
        }
    }
}
