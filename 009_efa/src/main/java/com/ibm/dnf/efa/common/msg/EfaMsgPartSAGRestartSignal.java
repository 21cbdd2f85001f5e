/*
 * Wraps a single SagRestartSignal as a message part. The no-argument constructor leaves it unset,
 * so getSagRestartSignal returns null until setSagRestartSignal is called.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.msg.sag.SagRestartSignal;

/**
 * Message part for data for a restart signal
 * 
 */
public class EfaMsgPartSAGRestartSignal extends EfaMsgPart {

    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n";
    
    /**
     * The only state this part adds; null until set.
     */
    protected SagRestartSignal sagRestartSignal;

    /**
     * Constructor
     */
    public EfaMsgPartSAGRestartSignal() {
    }

    /**
     * Retrieve the SagRestartSignal object
     * 
     * @return SagRestartSignal
     */
    public SagRestartSignal getSagRestartSignal() { return sagRestartSignal; }

    /**
     * Set the SagRestartSignal object.
     * 
     * @param sagRestartSignal
     */
    public void setSagRestartSignal( SagRestartSignal sagRestartSignal ) 
    { 
        // Keeps the reference as given, with no copy, so later changes to the signal object show
        // through this part; null is accepted.
        this.sagRestartSignal = sagRestartSignal; 
    }

}
