package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgException;

/**
 * Implementations write message audit data using the options passed in. Unlike the command audit
 * handler, store reports failure in two ways, through its boolean result and through the declared
 * exceptions, so callers need to handle both.
 */
public interface MessageAuditHandlerIf {
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of IBM\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright IBM Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with IBM Corp.\n" +
        " */\n";

    /**
     * @param container reference to container holding audit config
     * @param traceTag unique identifier tag for tracing in a multithreaded logging environment
     * @param auditData Audit data to save
     * @param commandAuditOptions options for auditing messages
     * @return success or failure of the operation
     * @throws MsgException
     * @throws MessageAuditDbException
     * @throws MessageAuditException
     */
    public boolean store(EfaMsgContainer container, String traceTag, MessageAuditData auditData, MessageAuditOptionSet commandAuditOptions)
        throws MsgException, MessageAuditDbException, MessageAuditException;

}
