/*
 * Validation exception that extends EfaException directly rather than MsgValidationException. A
 * catch of MsgValidationException therefore misses it, while a catch of EfaException, as in
 * MsgValidationHandler, takes it. The constructors forward a message id with optional arguments
 * and cause unchanged.
 */
package com.ibm.dnf.efa.common.handler.validation;

import com.ibm.dnf.efa.common.EfaException;

public class MsgWildCardValidationException extends EfaException {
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

    public MsgWildCardValidationException(String messageId) {
        super(messageId);
    }

    public MsgWildCardValidationException(String messageId, String[] args) {
        super(messageId, args);
    }

    public MsgWildCardValidationException(String messageId, String[] args, Throwable cause) {
        super(messageId, args, cause);
    }
}
