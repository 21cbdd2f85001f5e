/*
 * Defines the registry's message codes and the messages built on them; each code's key in the
 * bundle is the code itself.
 */
package com.ibm.dnp.util.services;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Messages of the service registry.
 */
final class ServiceMessages {

    static final String BUNDLE_NAME = "com.ibm.dnp.util.services.nls.ServiceMessages";

    /**
     * Passing this class's loader makes each code look up the bundle through that loader.
     */
    private static final ClassLoader CLASS_LOADER = ServiceMessages.class.getClassLoader();

    private ServiceMessages() {
    }

    static final MessageCode DNPU1001E =
        new MessageCode("DNPU1001E", BUNDLE_NAME, "DNPU1001E", CLASS_LOADER, false, null);
    static final MessageCode DNPU1002E =
        new MessageCode("DNPU1002E", BUNDLE_NAME, "DNPU1002E", CLASS_LOADER, false, null);
    static final MessageCode DNPU1003E =
        new MessageCode("DNPU1003E", BUNDLE_NAME, "DNPU1003E", CLASS_LOADER, false, null);

    /**
     * None of these has an event code, so formatting for EVENT falls back to the user-response
     * code. The registry passes two arguments to SERVICE_NOT_CREATED_2 and one to each of the
     * others.
     */
    static final MessageConst REGISTRY_RESOURCE_NOT_READ_1 =
        new MessageConst(DNPU1001E, null, "REGISTRY_RESOURCE_NOT_READ_1");
    static final MessageConst SERVICE_NOT_CONFIGURED_1 =
        new MessageConst(DNPU1002E, null, "SERVICE_NOT_CONFIGURED_1");
    static final MessageConst SERVICE_NOT_CREATED_2 =
        new MessageConst(DNPU1003E, null, "SERVICE_NOT_CREATED_2");
}
