/*
 * Supplies JNDI contexts from a shared static map: install sets the initial context factory
 * property to this class, and each context it returns is a dynamic proxy over Context. Only a
 * lookup of a bound name and close are answered; any other call, or a lookup of an unbound name,
 * throws NameNotFoundException.
 */
package com.ibm.dnp.jab.was.impl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/** JNDI for the tests: java:comp/env names looked up in a map the test fills. */
public class TestContextFactory implements InitialContextFactory {

    /**
     * Static, so one map serves every context and every test class in the JVM; bindings stay until
     * replaced.
     */
    public static final Map<String, Object> BINDINGS = new HashMap<String, Object>();

    public static void install() {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
    }

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
            (proxy, method, args) -> {
                // The name goes through String.valueOf, so a Name argument matches a binding only
                // by its string form.
                if (method.getName().equals("lookup") && BINDINGS.containsKey(String.valueOf(args[0]))) {
                    return BINDINGS.get(String.valueOf(args[0]));
                } else if (method.getName().equals("close")) {
                    return null;
                }
                // args is null for methods without parameters, and the message then names only the
                // method.
                throw new NameNotFoundException(method.getName() + " " + (args == null ? "" : args[0]));
            });
    }
}
