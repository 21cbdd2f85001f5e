/*
 * Signals an accounting failure as an EfaException that carries a reason text and a
 * first-occurrence flag. The flag can be read and changed after construction. The one-argument
 * constructor passes false to the two-argument one, so the flag is true only when a caller passes
 * true or later calls setFirstOccurence(true).
 */
package com.ibm.dnf.efa.common.handler.accounting;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Exception when working with the Accounting Objects
 *
 */
public class AccountingException extends EfaException {

    /**
     * Fixed serialization id; changing it makes instances serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6898647115890509381L;

    static final String       copyright        = "\n" +
                                                   "/*\n" +
                                                   " * Licensed materials - Property of Acme\n" +
                                                   " *\n" +
                                                   " * 5655-FIN\n" +
                                                   " * 5724-D96\n" +
                                                   " *\n" +
                                                   " * (C) Copyright Acme Ltd. 2002, 2011\n" +
                                                   " *\n" +
                                                   " * US Government Users Restricted Rights - Use, duplication\n" +
                                                   " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                                   " * with Acme Ltd.\n" +
                                                   " */\n";

    /**
     * Not final, because setFirstOccurence can change it after the exception is built; nothing in
     * this class changes it on its own.
     */
    protected boolean         fFirstOccurence;

    /**
     * Constructs a new instance with the specified detail message.
     * 
     * @param aReason
     */
    public AccountingException(String aReason) {
        this(aReason, false);
    }

    /**
     * Constructs a new instance with the specified detail message.
     * 
     * @param aReason
     * @param aFirstOccurence
     */
    public AccountingException(String aReason, boolean aFirstOccurence) {
        super(aReason);
        // The flag is stored after super(aReason) because Java requires the superclass constructor
        // call to come first.
        this.fFirstOccurence = aFirstOccurence;
    }

    public boolean isFirstOccurence() {
        return fFirstOccurence;
    }

    public void setFirstOccurence(boolean aFirstOccurence) {
        this.fFirstOccurence = aFirstOccurence;
    }
}
