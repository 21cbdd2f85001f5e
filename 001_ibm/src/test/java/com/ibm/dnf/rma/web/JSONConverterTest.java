/*
 * Feeds an authorisation as the console's JSON body to JSONConverter.requestToAuthorisation, makes
 * it look stored, and checks what authorisationToJson writes back once parseInputData has read it
 * again. The request is a proxy that answers only getReader, so the conversion can use nothing but
 * the body.
 */
package com.ibm.dnf.rma.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.dnf.rma.common.ActionIf;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class JSONConverterTest {

    /** A request whose body is the given text; nothing else of it is used. */
    static HttpServletRequest requestWithBody(String body) {
        // Any other request method throws UnsupportedOperationException, which fails the test if
        // the converter reaches for headers or parameters.
        return (HttpServletRequest) Proxy.newProxyInstance(JSONConverterTest.class.getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                if (method.getName().equals("getReader")) {
                    return new BufferedReader(new StringReader(body));
                }
                throw new UnsupportedOperationException(method.getName());
            });
    }

    @Test
    public void authorisationWithPermissionsToJsonAndBack() throws Exception {
        String body = "{\"ownBic\":\"AAAABBCC\",\"corBic\":\"XXXXYYZZ\",\"service\":\"swift.fin\",\"type\":\"SND\","
            + "\"ownMaster\":\"AAAABBCX\",\"status\":\"New\",\"bootstrap\":false,"
            + "\"valStartDate\":\"2024-01-01\",\"valEndDate\":\"2024-12-31\","
            + "\"permissions\":[{\"cat\":\"1\",\"respect\":\"include\",\"types\":[\"103\",\"1__\"]},"
            + "{\"cat\":2,\"respect\":\"exclude\",\"types\":[\"202\"]}],\"rejReason\":\"none\"}";

        Authorisation auth = JSONConverter.requestToAuthorisation(requestWithBody(body));
        // As a stored authorisation: the requested properties are now the current ones.
        auth.setId("7");
        auth.setOu("OU1");
        // The converter puts the requested properties in pending, so moving them to current and
        // clearing pending lets the output be checked under current.
        auth.setCurrent(auth.getPending());
        auth.setPending(null);
        // A fixed instant makes the lastUpdateDate string predictable; it is written without zone
        // or fractions of a second.
        auth.setLastUpdateDate(new Date(1700000000000L));
        // LinkedHashSet keeps insertion order, and the actions array follows it: accept first,
        // createQuery second.
        Set<ActionIf> actions = new LinkedHashSet<ActionIf>();
        actions.add(AuthorisationAction.ACCEPT);
        actions.add(QueryAnswerAction.CREATE);
        String json = JSONConverter.authorisationToJson(auth, actions, null);

        JsonValue out = JSONConverter.parseInputData(json);
        // The id is written under rmdsId, the BICs as objects with a name, and the editable
        // properties as current/pending pairs.
        assertEquals("7", out.get("rmdsId").asString());
        assertEquals("SND", out.get("type").asString());
        assertEquals("AAAABBCC", out.get("ownBic").get("name").asString());
        assertEquals("XXXXYYZZ", out.get("corBic").get("name").asString());
        assertEquals("AAAABBCX", out.get("ownMaster").get("current").asString());
        // Status is compared with the enum's id rather than a literal, so the check follows
        // whatever text NEW carries.
        assertEquals(AuthorisationProps.Status.NEW.getId(), out.get("status").get("current").asString());
        assertEquals("2024-01-01", out.get("valStartDate").get("current").asString());
        assertEquals("2024-12-31", out.get("valEndDate").get("current").asString());
        assertEquals("none", out.get("rejReason").get("current").asString());
        assertEquals("2023-11-14T22:13:20", out.get("lastUpdateDate").asString());
        assertEquals("accept", out.get("actions").get(0).asString());
        assertEquals("createQuery", out.get("actions").get(1).asString());

        // The permissions come back grouped by category as they were sent.
        JsonArray perms = out.get("permissions").get("current").asArray();
        assertEquals(2, perms.getLength());
        // Category 1 was sent as a string and 2 as a number; both are read back as strings.
        assertEquals("1", perms.getItem(0).get("cat").asString());
        assertEquals("include", perms.getItem(0).get("respect").asString());
        assertEquals("103", perms.getItem(0).get("types").get(0).asString());
        assertEquals("1__", perms.getItem(0).get("types").get(1).asString());
        assertEquals("2", perms.getItem(1).get("cat").asString());
        assertEquals("exclude", perms.getItem(1).get("respect").asString());
        assertEquals("202", perms.getItem(1).get("types").get(0).asString());
        // Pending was cleared, so there is no pending value.
        assertNull(out.get("permissions").get("pending").asString());
    }
}
