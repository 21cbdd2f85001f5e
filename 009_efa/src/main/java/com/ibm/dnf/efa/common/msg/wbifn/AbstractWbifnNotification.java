package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.util.BinaryData;

import java.io.Serializable;

/**
 * This is an abstract class for notification messages between WBI and the EFA.
 */
public abstract class AbstractWbifnNotification implements WbifnNotificationIf, Serializable {
    // -------- The SerialVersionUID should be updated every time the class definition changes ------
    private final static long serialVersionUID = 3147877853046617207L;


    // -------- Initialize the copyright confidentials --------
    final static String	copyright	= "\n" + "/*\n" + " * Licensed materials - Property of Sample Systems\n" + " *\n" + " * 5655-FIN\n"
                                                    + " * 5724-D96\n" + " *\n" + " * (C) Copyright Sample Systems 2002, 2011\n" + " *\n"
                                                    + " * US Government Users Restricted Rights - Use, duplication\n"
                                                    + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Sample Systems\n" + " */\n";

    // -------- Define the instance variables --------
    protected transient EfaMsgPartWbifn wbifnMsg;
    /**
     * efaReference and completion are serialized; wbifnMsg is transient and comes back null after
     * deserialization.
     */
    protected BinaryData efaReference;
    protected Completion completion;

    // -------- Define the constructors and initializers --------
    public AbstractWbifnNotification() {
    }

    /**
     * Only this constructor creates a Completion. The no-argument constructor leaves completion
     * null.
     */
    public AbstractWbifnNotification(EfaMsgPartWbifn wbifnMsg) {
        setWbifnMsg(wbifnMsg);
        // the completion is always set
        this.completion = new Completion();
    }

    public EfaMsgPartWbifn getWbifnMsg() {
        return wbifnMsg;
    }

    public void setWbifnMsg(EfaMsgPartWbifn wbifnMsg) {
        this.wbifnMsg = wbifnMsg;
    }

    public BinaryData getEfaReference() {
        return this.efaReference;
    }

    public void setEfaReference(BinaryData reference) {
        this.efaReference = reference;
    }

    /**
     * Gets the completion field.
     * @return the completion
     */
    public Completion getCompletion() {
        // Null for objects built with the no-argument constructor, or after setCompletion(null).
        return completion;
    }

    /**
     * Sets the completion field.
     * @param completion is the completion to set
     */
    public void setCompletion(Completion completion) {
        this.completion = completion;
    }

}
