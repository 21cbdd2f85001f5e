/*
 * Builds a SecurityHandler over a proxy RemoteProviderService that answers three calls: the OU
 * configuration objects, the security roles of an OU, and storing an event. From these the handler
 * works out which authorisation and query-answer actions a user may take for an OU and BIC,
 * whether a single action passes, and which BICs per OU allow an action. JUnit makes a new
 * instance for each test, so each test starts with an empty events list and a new handler from the
 * @Before method.
 */
package com.ibm.dnf.rma.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnp.jab.common.COKey;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.jab.common.RoleDefImpl;
import com.ibm.dnp.jab.was.RemoteProviderService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The actions a user may take follow from the permissions of the user's roles on the BIC8
 * objects of an OU, as the runtime's security service gives them.
 */
public class SecurityHandlerTest {

    /**
     * Filled with the second argument of each store call on the proxy, so a test can see what the
     * handler reported.
     */
    private final List<EventData> events = new ArrayList<EventData>();
    private SecurityHandler handler;

    private static Map<String, String> permissions(String... names) {
        Map<String, String> map = new HashMap<String, String>();
        for (String name : names) {
            // Each named permission gets the value Y.
            map.put(name, "Y");
        }
        return map;
    }

    @Before
    public void setUp() {
        // Two OUs; in OU1 the user's roles grant CREATE and ACCEPT on one BIC and APPROVE and
        // PROCESSQUERY on another, and one object has a name that is no BIC8.
        Map<String, Map<String, String>> ouObjects = new HashMap<String, Map<String, String>>();
        // The OU objects are keyed SYSOU:DniOU:<ou>; OU2 is known but gets no roles, so nothing is
        // allowed there.
        ouObjects.put("SYSOU:DniOU:OU1", new HashMap<String, String>());
        ouObjects.put("SYSOU:DniOU:OU2", new HashMap<String, String>());
        ouObjects.put("SYSOU:DniOU:SYSOU", new HashMap<String, String>());
        Map<COKey, Map<String, String>> clerk = new HashMap<COKey, Map<String, String>>();
        clerk.put(new COKey("OU1", "DnfRmAccessControl", "AAAABBCC"), permissions("CREATE", "ACCEPT"));
        // An eleven-character name, not a BIC8: it must grant nothing and be reported as an event.
        clerk.put(new COKey("OU1", "DnfRmAccessControl", "AAAABBCCXXX"), permissions("CHANGE"));
        Map<COKey, Map<String, String>> approver = new HashMap<COKey, Map<String, String>>();
        approver.put(new COKey("OU1", "DnfRmAccessControl", "DDDDEEFF"), permissions("APPROVE", "PROCESSQUERY"));
        List<RoleDefIf> ou1Roles = new ArrayList<RoleDefIf>(Arrays.asList(
            new RoleDefImpl("clerk", clerk), new RoleDefImpl("approver", approver)));

        RemoteProviderService remote = (RemoteProviderService) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {RemoteProviderService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getConfigurationObjectSet":
                        // Only the SYSOU DniOUCos set is answered; any other set is empty.
                        return ("SYSOU".equals(args[0]) && "DniOUCos".equals(args[1]))
                            ? ouObjects : Collections.emptyMap();
                    case "getSecurityRoles":
                        // Only OU1 has roles; any other OU has none.
                        return "OU1".equals(args[0]) ? ou1Roles : Collections.emptyList();
                    case "store":
                        events.add((EventData) args[1]);
                        return null;
                    default:
                        // Any other call fails the test, so the handler may use only these three.
                        throw new UnsupportedOperationException(method.getName());
                }
            });
        handler = new SecurityHandler(remote);
    }

    @Test
    public void allowedActionsFollowThePermissionsOfTheRoles() throws Exception {
        // ACCEPT brings REJECT with it and RESEND is added though no permission names it; CREATE
        // and ACCEPT grant no query-answer action.
        assertEquals(EnumSet.of(AuthorisationAction.CREATE, AuthorisationAction.ACCEPT, AuthorisationAction.REJECT,
                                AuthorisationAction.RESEND),
                     handler.getAllowedAuthActions("anna", "OU1", "AAAABBCC"));
        // APPROVE brings REFUSE, and RESEND again comes along.
        assertEquals(EnumSet.of(AuthorisationAction.APPROVE, AuthorisationAction.REFUSE, AuthorisationAction.RESEND),
                     handler.getAllowedAuthActions("anna", "OU1", "DDDDEEFF"));
        // The APPROVE and PROCESSQUERY permissions on DDDDEEFF together yield these eight
        // query-answer actions.
        assertEquals(EnumSet.of(QueryAnswerAction.CREATE, QueryAnswerAction.UPDATE, QueryAnswerAction.RESEND,
                                QueryAnswerAction.MARK_AS_ANSWERED, QueryAnswerAction.MARK_AS_READ,
                                QueryAnswerAction.SET_MASTER_BICS, QueryAnswerAction.APPROVE, QueryAnswerAction.REFUSE),
                     handler.getAllowedQaActions("anna", "OU1", "DDDDEEFF"));
        assertTrue(handler.getAllowedQaActions("anna", "OU1", "AAAABBCC").isEmpty());
        // OU2 has no roles, so the same BIC yields nothing there.
        assertTrue(handler.getAllowedAuthActions("anna", "OU2", "AAAABBCC").isEmpty());
    }

    @Test
    public void singleActionChecksAndAllowedBics() throws Exception {
        assertTrue(handler.isAllowed("anna", "OU1", "AAAABBCC", AuthorisationAction.REJECT));
        assertTrue(handler.isAllowed("anna", "OU1", "AAAABBCC", AuthorisationAction.RESEND));
        assertFalse(handler.isAllowed("anna", "OU1", "AAAABBCC", AuthorisationAction.APPROVE));
        // An OU missing from the configuration objects is refused.
        assertFalse(handler.isAllowed("anna", "OU9", "AAAABBCC", AuthorisationAction.CREATE));

        Map<String, List<String>> creatable = handler.getAllowedBics("anna", AuthorisationAction.CREATE);
        // Only AAAABBCC carries CREATE and the eleven-character object grants nothing, so OU1 maps
        // to that one BIC and no other OU appears.
        assertEquals(Collections.singletonMap("OU1", Arrays.asList("AAAABBCC")), creatable);
    }

    @Test
    public void objectWithoutBic8NameGrantsNothingAndIsReported() throws Exception {
        assertTrue(handler.getAllowedAuthActions("anna", "OU1", "AAAABBCCXXX").isEmpty());
        // Exactly one event is stored for the invalid object name.
        assertEquals(1, events.size());
        assertEquals("INVALID_CONF_OBJ_2", events.get(0).getEventId().getName());
    }
}
