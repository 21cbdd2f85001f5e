package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Base exception from MessageAuditHandler.
 */
public class MessageAuditException extends EfaException {
    /**
     * A fixed serial version keeps serialized instances compatible across builds. Change it only
     * when the serialized form changes on purpose.
     */
    private static final long serialVersionUID = 2641773767252782896L;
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
     * @param msgid message ID
     */
    public MessageAuditException(String msgid) {
        super(msgid);
    }

    /**
     * @param msgid message ID
     * @param cause original exception that caused this one
     */
    public MessageAuditException(String msgid, Throwable cause) {
        // No replacement values; only the cause is kept.
        super(msgid, cause);
    }

    /**
     * @param msgid message ID
     * @param msgReplString replacee string of the message ID
     */
    public MessageAuditException(String msgid, String msgReplString) {
        // A single replacement value is wrapped in a one-element array, so every path reaches
        // EfaException with an array.
        super(msgid, new String[] {msgReplString});
    }

    /**
     * @param msgid message ID
     * @param msgReplString replacee string of the message ID
     * @param cause original exception that caused this one
     */
    public MessageAuditException(String msgid, String msgReplString, Throwable cause) {
        // Same one-element wrapping as above, and the cause is kept as well.
        super(msgid, new String[] {msgReplString}, cause);
    }

    /**
     * @param msgid message ID
     * @param msgReplString replacee string of the message ID
     */
    public MessageAuditException(String msgid, String[] msgReplString) {
        // The array is passed on as given. Its order must match the placeholders of the message
        // ID.
        super(msgid, msgReplString);
    }

    /**
     * @param msgid message ID
     * @param msgReplString replacee string of the message ID
     * @param cause original exception that caused this one
     */
    public MessageAuditException(String msgid, String[] msgReplString, Throwable cause) {
        super(msgid, msgReplString, cause);
    }

}
