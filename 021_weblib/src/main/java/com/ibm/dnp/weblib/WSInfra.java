/*
 * Holds one application-wide ServiceRegistry whose PropertiesSource loads named resources through
 * the current thread's context class loader. The load runs inside doPrivileged, so it uses this
 * code's permissions when a security manager is active.
 */
package com.ibm.dnp.weblib;

import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.dnp.util.services.misc.PropertiesSource;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class WSInfra {

  public static final ServiceRegistry SERVICE_REGISTRY =
        new ServiceRegistry(null, new PropertiesSource() {
          @Override
          public InputStream getResourceAsStream(final String resource) {
            // Read on every call, so the loader belongs to the calling thread, not the thread that
            // initialised this class.
            final ClassLoader cl = Thread.currentThread().getContextClassLoader();
            return AccessController.doPrivileged(new PrivilegedAction<InputStream>() {
              @Override
              public InputStream run() {
                return cl.getResourceAsStream(resource);
              }
            });
          }
  });
}
