/*
 * A distinct MsgValidationException subtype that callers can catch apart from the base type. Each
 * constructor forwards the id, arguments and cause unchanged. It is still an EfaException, so
 * MsgValidationHandler records it on the part like any other validation error.
 */
package com.ibm.dnf.efa.common.handler.validation;

public class MsgValidationSevereException extends MsgValidationException {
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

    public MsgValidationSevereException(String messageId) {
        super(messageId);
    }

    public MsgValidationSevereException(String messageId, String[] args) {
        super(messageId, args);
    }

    public MsgValidationSevereException(String messageId, String[] args, Throwable cause) {
        super(messageId, args, cause);
    }
}
