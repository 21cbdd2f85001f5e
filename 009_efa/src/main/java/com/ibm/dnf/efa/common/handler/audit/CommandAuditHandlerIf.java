package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgException;

/**
 * Implementations write command audit data using the options passed in. store returns nothing, so
 * a failure can only be reported by throwing one of the declared exceptions. The message audit
 * handler, by contrast, also returns a boolean.
 */
public interface CommandAuditHandlerIf {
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
     * @param commandAuditOptions options applying to command auditing, such as partitioning specs
     * @throws MsgException
     * @throws CommandAuditDbException
     * @throws CommandAuditException
     */
    public void store(EfaMsgContainer container, String traceTag, CommandAuditData auditData, CommandAuditOptionSet commandAuditOptions)
        throws MsgException, CommandAuditDbException, CommandAuditException;

}
