// Stand-in for the application server's AdminServiceFactory
// (com.ibm.websphere.management.AdminServiceFactory). The process name is the system property
// stubs.was.processName, or else the JVM's name (pid@host).
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;

public final class AdminServiceFactory {

    private AdminServiceFactory() {
    }

    public static AdminService getAdminService() {
        return new AdminService() {
            @Override
            public String getProcessName() {
                return System.getProperty("stubs.was.processName", ManagementFactory.getRuntimeMXBean().getName());
            }
        };
    }
}
