/*
 * Turns an incoming cancel request message into an AdmCancelRequest bean attached to the message
 * part. The constructor registers the ADM_CANCEL element name and the request class with the base
 * transformer. msg2Bean then reads the reference and the force flag through an MbElementParser
 * over the input assembly. It records parse or validation errors on the message part and ends by
 * storing the bean on that part, including when parsing failed.
 */
package com.ibm.dnf.efa.wmb.handler.transform.adm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.adm.AdmCancelRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTAdmCancel extends AbstractWbifnRequestTransformer
{
    //----------------------------
    // Common
    //----------------------------

    final static String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2009\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n";

    private static final String sourceClass = MPTAdmCancel.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);

    //----------------------------
    // Constants
    //----------------------------

    public static final String ELEMENT_NAME = EfaActionTypesEnum.ADM_CANCEL.toString();


    //----------------------------
    // Methods
    //----------------------------

    public MPTAdmCancel()
    {
        // Passes the action-type name, the bean class that msg2Bean fills and the fixed "MQHRF2"
        // text to the base transformer.
        super(ELEMENT_NAME, AdmCancelRequest.class, "MQHRF2");
    }


    public void msg2Bean(EfaMsgContainer aes, EfaMsgPartIf msgPart, Object namespace, Object vmInMsgAssembly) throws MsgException
    {
        logger.entering(sourceClass, "msg2Bean", new Object[] {aes, msgPart, namespace, vmInMsgAssembly});

        // The bean is created before parsing so that a partly filled request can still be attached
        // if the parser throws.
        AdmCancelRequest req = new AdmCancelRequest((EfaMsgPartWbifn) msgPart);
        EfaMsgPartWbifn efaMsgPart = (EfaMsgPartWbifn) msgPart;

        try
        {
            //Parse MRM parser using InMessageAssembly
            MbElementParser parser = new MbElementParser((MbElementIf)vmInMsgAssembly, validating, false);

            //<request>
            req.setEfaRef(parser.getPathBinaryValue("request/ref", null));
            // Only presence matters here: any non-null text at request/force, whatever it says,
            // gives TRUE, and an absent element gives FALSE.
            Boolean force = parser.getPathStringValue("request/force", null) == null ? Boolean.FALSE : Boolean.TRUE;
            req.setForce(force);

            //Validate parser and get list of parsing errors
            List errors = parser.validate();
            // A null result means there is nothing to add; otherwise the errors are recorded
            // alongside the bean rather than replacing it.
            if (errors!=null)
            {
                efaMsgPart.addErrors(errors);
            }
        }
        catch (EfaException e)
        {
            // A parse failure skips the remaining reads and validate, but the error is kept and
            // the method still goes on to attach the request.
            efaMsgPart.addError(e);
        }

        // Done parsing
        efaMsgPart.setRequest(req);
        logger.exiting(sourceClass, "msg2Bean");
    }
}
