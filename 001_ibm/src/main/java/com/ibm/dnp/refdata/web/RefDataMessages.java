package com.ibm.dnp.refdata.web;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * 
 *          Helper class that provides constants for Loc/NLS usage in this
 *          component.
 */
public final class RefDataMessages {
    /**
     * All message codes use BUNDLE_NAME and this class's loader for the bundle. The servlet
     * formats BAD_HTTP_REQUEST_2 and BIC_REQUEST_FAILED_0 into HTTP responses. It uses
     * BIC_REQUEST_FAILED_1 only for event log entries, and that constant takes its code as the
     * second constructor argument, not the first.
     */
    private static final String COPYRIGHT =
      "\n Licensed materials - Property of ExampleCo\n" +
        "\n 5655-FIN\n" +
        " 5724-D96\n" +
        "\n (C) Copyright ExampleCo Corp. 2002, 2011  All Rights Reserved.\n" +
        "\n US Government Users Restricted Rights - Use, duplication\n " +
        "or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with ExampleCo Corp.\n";

    /**
     * Name of the bundle where the referenced messages are located.
     */
    public static final String BUNDLE_NAME =
        "com.ibm.dnp.refdata.web.nls.RefDataMessages";
    
    /**
     * The classloader to use for loading the message resource bundle.
     */
    private static final ClassLoader CLASS_LOADER = 
        RefDataMessages.class.getClassLoader();
    
    /**
     * Disallow instantiations of this helper class. It shall only provide
     * static public variables as constants.
     */
    private RefDataMessages() {
    }
    
    
    // message codes
    
    /**
     * Message code for a failed BIC directory lookup.
     */
    public static final MessageCode DNPR1300E = new MessageCode(
    	"DNPR1300E", BUNDLE_NAME, "DNPR1300E", CLASS_LOADER, false, null);

    /**
     * Message code for a bad HTTP request.
     */
    public static final MessageCode DNPR1200E = new MessageCode(
    	"DNPR1200E", BUNDLE_NAME, "DNPR1200E", CLASS_LOADER, false, null);

    /**
     * Message code for a failed request.
     */
    public static final MessageCode DNPR1201E = new MessageCode(
    	"DNPR1201E", BUNDLE_NAME, "DNPR1201E", CLASS_LOADER, false, null);

    /**
     * BAD_HTTP_REQUEST_2
     */
    public static final MessageConst BAD_HTTP_REQUEST_2 =
        new MessageConst(DNPR1200E, null, "BAD_HTTP_REQUEST_2");

    /**
     * BIC_REQUEST_FAILED_0
     */
    public static final MessageConst BIC_REQUEST_FAILED_0 =
        new MessageConst(DNPR1201E, null, "BIC_REQUEST_FAILED_0");

    /**
     * BIC_REQUEST_FAILED_1
     */
    public static final MessageConst BIC_REQUEST_FAILED_1 =
        new MessageConst(null, DNPR1300E, "BIC_REQUEST_FAILED_1");
}
