/*
 * Tests two ELFunctions helpers: getUserFromDN must return the value of a DN's first
 * comma-separated part, the bare part when it has no '=', and "" for null; isUserInRole must pass
 * the check to the request.
 */
package com.ibm.dnp.weblib.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ELFunctionsTest {

    @Test
    public void getUserFromDNGivesTheFirstValue() {
        assertEquals("jdoe", ELFunctions.getUserFromDN("cn=jdoe,ou=staff,o=bank"));
        assertEquals("jdoe", ELFunctions.getUserFromDN("cn=jdoe"));
        assertEquals("jdoe", ELFunctions.getUserFromDN("jdoe"));
        assertEquals("jdoe", ELFunctions.getUserFromDN("jdoe,ou=x"));
        assertEquals("", ELFunctions.getUserFromDN(null));
    }

    @Test
    public void isUserInRoleAsksTheRequest() {
        // Proxy request: isUserInRole is true only for "admin", and every other method returns
        // null.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { HttpServletRequest.class },
            (proxy, method, args) -> method.getName().equals("isUserInRole") ? "admin".equals(args[0]) : null);
        assertTrue(ELFunctions.isUserInRole(req, "admin"));
        assertFalse(ELFunctions.isUserInRole(req, "guest"));
        assertFalse(ELFunctions.isUserInRole(req, ""));
        // A null request must give false, not throw.
        assertFalse(ELFunctions.isUserInRole(null, "admin"));
    }
}
