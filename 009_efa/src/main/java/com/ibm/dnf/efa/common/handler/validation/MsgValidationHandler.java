/*
 * Validates a message container one part at a time. For each part it asks the injected
 * MsgPartRegistry for a validator keyed by the part's runtime class and runs it. An EfaException
 * thrown by a validator is stored on that part with addError instead of propagating, so one bad
 * part does not stop the rest. Parts without a registered validator are only logged.
 * setMsgPartRegistry must be called before validateMsg.
 */
package com.ibm.dnf.efa.common.handler.validation;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.handler.MsgValidationHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.common.msg.MsgPartValidatorIf;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message Validation Handler.
 */
public class MsgValidationHandler implements MsgValidationHandlerIf {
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

    private static final String sourceClass = MsgValidationHandler.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Stays null until setMsgPartRegistry is called, and validateMsg dereferences it once for each
     * part.
     */
    protected MsgPartRegistry msgPartRegistry;

    /**
     * @param msgPartRegistry the msgPartRegistry to set
     */
    public void setMsgPartRegistry(MsgPartRegistry msgPartRegistry) {
        this.msgPartRegistry = msgPartRegistry;
    }

    /**
     * @return the msgPartRegistry
     */
    public MsgPartRegistry getMsgPartRegistry() {
        return msgPartRegistry;
    }

    /**
     * Validates each part of the message with the validator registered for the
     * part's class; validation errors are added to the part.
     */
    public void validateMsg(EfaMsgContainer efaMsgCont) throws MsgException {
        final String methodName = "validateMsg";
        logger.entering(sourceClass, methodName, efaMsgCont);
        // Reassigned on every iteration from the lookup result, null included, so a previous
        // part's validator is never applied to a later part.
        MsgPartValidatorIf partValidator = null;
        for (EfaMsgPartIf empi : efaMsgCont.getParts()) {
            // Find the validator for the message part
            partValidator = msgPartRegistry.getMsgPartValidator(empi.getClass());
            if (partValidator != null) {
                logger.logp(Level.FINER, sourceClass, methodName, "Validating message part [{0}] with validator [{1}]", new Object[]{empi.getClass().getName(), partValidator.getClass().getName()});
                // Catching inside the loop keeps the iteration going after a failure. For example,
                // with three parts where the second validator throws, the error lands on part two
                // and part three is still validated. Exceptions that are not EfaException leave
                // both the loop and the method.
                try {
                    // Validate the part
                    partValidator.validateMsgPart(empi);
                } catch (EfaException e) {
                    // Add the error to the message part
                    empi.addError(e);
                }
            } else {
                logger.logp(Level.FINER, sourceClass, methodName, "No validator found for part [{0}]", new Object[]{empi.getClass().getName()});
            }
        }
        logger.exiting(sourceClass, methodName);
    }
}
