/*
 * Validator for SendFileRequest message parts that accepts every part as it is, because its check
 * method has an empty body and throws nothing.
 */
package com.ibm.dnf.efa.common.handler.validation.api;

import com.ibm.dnf.efa.common.handler.validation.AbstractMsgPartValidator;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;

public class MsgPartValidatorSendFile extends AbstractMsgPartValidator {

    static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";
    
    public MsgPartValidatorSendFile() {
        // Passes SendFileRequest.class to the superclass constructor as the message part type this
        // validator is built for.
        super(SendFileRequest.class);
    }

    public void validateMsgPart(EfaMsgPartIf msgPart) {
        // nothing to validate
    }
}
