/*
 * Builds the outgoing Sw:GetFileDigestRequest DOM from the SwGetFileDigestRequest bean held in an
 * SNL message part. bean2Msg casts the part, reads the bean and creates a DOMBuilder rooted at the
 * request element. It adds the physical name and, when they are not blank, the transfer endpoint
 * and digest algorithm as child elements. It then stores the finished document on the part.
 * msg2Bean returns without doing anything, so this transformer works only in the bean-to-message
 * direction.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetFileDigestRequest;
import com.ibm.dnf.efa.common.util.DOMBuilder;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

public class MPTGetFileDigestRequest extends AbstractMsgPartTransformer
{
    static final String copyright =
    "\n" +
        "/*\n" +
        " * Licensed materials - Property of Examplesoft\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Examplesoft 2002, 2009\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Examplesoft.\n" + " */\n" + "";
    private static final String sourceClass = MPTGetFileDigestRequest.class
        .getName();
    private static final transient Logger logger = Logger
        .getLogger(MPTGetFileDigestRequest.sourceClass);
    public static final String ELEMENT_NAME = "Sw:GetFileDigestRequest";
    public static final String MESSAGE_DESCRIPTION = "SNL Sw:GetFileDigestRequest";

    public MPTGetFileDigestRequest()
    {
        // Registers the root element name and the bean class with the base transformer.
        super(ELEMENT_NAME,SwGetFileDigestRequest.class, "");
        return;
    }

    public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf msgPart,
                         Object brokerMsgObject, Object destination)
        throws MsgException
    {
        return;
    }

    public void bean2Msg(EfaMsgPartIf msgPart, Object brokerMsgObject,
                         Object source) throws MsgException
    {
        final String methodName = "bean2Msg"; // $NON-NLS-1$

        logger.entering(MPTGetFileDigestRequest.sourceClass, methodName, new Object[] { msgPart, brokerMsgObject, source });

        // Extract the SwGetFileDigestRequest from the message, build it as
        // a DOM and place that in the message part
        EfaMsgPartSNL snlMsgPart = (EfaMsgPartSNL) msgPart;
        // Both casts assume the part is an EfaMsgPartSNL that holds a SwGetFileDigestRequest;
        // anything else throws ClassCastException.
        SwGetFileDigestRequest request = (SwGetFileDigestRequest) snlMsgPart.getSnlMessage();
        DOMBuilder builder = new DOMBuilder(ELEMENT_NAME);
        
        // The physical name is always written, even when blank, unlike the two optional fields
        // below.
        builder.createElement("Sw:PhysicalName", request.getSwPhysicalName());
        // Sw:TransferEP is left out entirely when StringUtil.isBlank reports the value blank.
        if(!StringUtil.isBlank(request.getSwTransferEP()))
            builder.createElement("Sw:TransferEP", request.getSwTransferEP());
                
        // Add the digest algorithm if one is given
        if(!StringUtil.isBlank(request.getSwDigestAlgorithm())) {
            builder.createElement("Sw:DigestAlgorithm", request.getSwDigestAlgorithm());
        }
       
        // Replaces whatever document the part held with the newly built request.
        snlMsgPart.setDocument(builder.getDocument());

        logger.exiting(MPTGetFileDigestRequest.sourceClass, methodName);

        return;
    }
}
