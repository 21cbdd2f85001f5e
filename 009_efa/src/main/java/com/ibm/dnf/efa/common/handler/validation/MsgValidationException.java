/*
 * Exception for message validation failures, identified by a message id with optional arguments
 * and cause, all passed straight to EfaException. MsgValidationHandler catches EfaException from
 * part validators and records it on the failing part, which covers this type and its subclasses.
 */
package com.ibm.dnf.efa.common.handler.validation;

import com.ibm.dnf.efa.common.EfaException;

public class MsgValidationException extends EfaException {
    static final String copyright = "\n" +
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

    private static final long serialVersionUID = 5283593220402041153L;

    public MsgValidationException(String messageId) {
        super(messageId);
    }

    public MsgValidationException(String messageId, String[] args) {
        super(messageId, args);
    }

    public MsgValidationException(String messageId, String[] args, Throwable cause) {
        super(messageId, args, cause);
    }
}
