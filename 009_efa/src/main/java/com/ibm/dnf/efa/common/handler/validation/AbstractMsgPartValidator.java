package com.ibm.dnf.efa.common.handler.validation;

import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.common.msg.MsgPartValidatorIf;

/**
 * Abstract message part validator providing base functionality for validating a single
 * message part.
 */
public abstract class AbstractMsgPartValidator implements MsgPartValidatorIf {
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

    /**
     * Class of the message part that this validator will process
     */
    protected Class<?> efaMsgClass = null;
    /**
     * Part registry of part processors and validators
     */
    protected MsgPartRegistry msgPartRegistry;

    /**
     * Constructor
     * @param efaMsgClass
     */
    public AbstractMsgPartValidator(Class<?> efaMsgClass) {
        // The registry is not set here. Call setMsgPartRegistry before validating if the subclass
        // looks up other validators, as MsgPartValidatorWbifn does.
        super();
        this.efaMsgClass = efaMsgClass;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dnf.efa.common.msg.MsgPartValidatorIf#getEfaMsgClass()
     */
    @Override
    public Class<?> getEfaMsgClass() {
        // Returns the class given to the constructor. No method of this class changes it
        // afterwards.
        return this.efaMsgClass;
    }

    /**
     * @return the msgPartRegistry
     */
    public MsgPartRegistry getMsgPartRegistry() {
        return msgPartRegistry;
    }

    /**
     * @param msgPartRegistry the msgPartRegistry to set
     */
    public void setMsgPartRegistry(MsgPartRegistry msgPartRegistry) {
        // Must be set before validation in subclasses that use the registry, because they
        // dereference it without a null check.
        this.msgPartRegistry = msgPartRegistry;
    }

}
