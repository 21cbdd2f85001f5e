/*
 * Contract for deciding whether an operation on some binary data is allowed for a local
 * distinguished name. The three check overloads differ only in the context they receive: header
 * fields plus local certificate maps, certificate maps alone, or a FileTransferScenario. Each
 * returns a boolean verdict or throws a configuration, MQ access or general access-control
 * exception. The AccessControlOptionSet argument supplies the schema and instance settings.
 */
package com.ibm.dnf.efa.common.handler.security;

import com.ibm.dnf.efa.common.handler.config.ConfigurationException;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.util.List;
import java.util.Map;

public interface AccessControlHandlerIf {
    public static final String copyright = "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Corp.\n" +
        " */\n";

    public static final String KEY_TYPE = "DNFO.INT.TYPE";
    public static final String KEY_NAME = "DNFO.INT.NAME";
    

    public boolean check(BinaryData data, String opName, HeaderFields headerFields, String localDN, List<Map<String, String>> localCerts, AccessControlOptionSet accessControlOptionSet) throws ConfigurationException, AccessControlMqException, AccessControlException;
    /**
     * The same check without header fields.
     */
    public boolean check(BinaryData data, String opName, String localDN, List<Map<String, String>> localCerts, AccessControlOptionSet accessControlOptionSet) throws ConfigurationException, AccessControlMqException, AccessControlException;
    /**
     * The scenario takes the place of header fields and certificate maps. It carries the transfer
     * type and authorizer, plus optional signer and encryption names and either a file name or a
     * data set name.
     */
    public boolean check(BinaryData data, String opName, String localDN, FileTransferScenario scenario, AccessControlOptionSet accessControlOptionSet) throws ConfigurationException, AccessControlMqException, AccessControlException;
}
