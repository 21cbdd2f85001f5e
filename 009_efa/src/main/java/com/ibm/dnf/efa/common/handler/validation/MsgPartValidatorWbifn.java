package com.ibm.dnf.efa.common.handler.validation;

import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgPartValidatorIf;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;

import java.util.logging.Logger;

/**
 * WBI-FN message part validator. When a validator for the WBI-FN request is found, then
 * that validator will be used to validate the WBI-FN message part.
 */
public class MsgPartValidatorWbifn extends AbstractMsgPartValidator {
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

    private static final String sourceClass = MsgPartValidatorWbifn.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Constructor
     */
    public MsgPartValidatorWbifn() {
        // Bound to EfaMsgPartWbifn, so validateMsgPart expects parts of that type.
        super(EfaMsgPartWbifn.class);
    }
    
    /**
     * Validate the WBI-FN part of a message. This gets the request from
     * the message part and uses the validator registered for
     * that request's class to validate the part.
     * 
     * @see com.ibm.dnf.efa.common.msg.MsgPartValidatorIf#validateMsgPart(com.ibm.dnf.efa.common.msg.EfaMsgPartIf)
     */
    public void validateMsgPart(EfaMsgPartIf empi) {
        final String methodName = "validateMsgPart";
        logger.entering(sourceClass, methodName, empi);
        
        // Passing any other part type throws ClassCastException here.
        WbifnRequestIf efaRequest = ((EfaMsgPartWbifn)empi).getRequest();

        if (efaRequest != null) {
            // The second lookup uses the request's runtime class, not the part's. The delegate
            // receives the whole part, not only the request. msgPartRegistry must be set before
            // this runs.
            MsgPartValidatorIf validator = msgPartRegistry.getMsgPartValidator(efaRequest.getClass());
            if (validator != null) {
                logger.fine("Validating WBI-FN request [" + efaRequest.getClass().getName() + "] with validator [" + validator.getClass().getName() + "]");
                // Validate the message part with the request's validator
                validator.validateMsgPart(empi);
            } else {
                // A missing validator is only logged at FINE, so the part passes without an error.
                logger.fine("No validator found for WBI-FN Request [" + efaRequest.getClass().getName() + "]");
            }
        } else {
            // A part without a request is also only logged, and nothing is validated.
            logger.fine("No request found for WBI-FN request");
        }
        
        logger.exiting(sourceClass, methodName);
    }
}
