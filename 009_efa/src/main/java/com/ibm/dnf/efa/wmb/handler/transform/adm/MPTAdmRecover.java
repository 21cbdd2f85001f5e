/*
 * Turns an incoming recover request message into an AdmRecoverRequest bean attached to the message
 * part. The constructor registers the ADM_RECOVER element name and the request class with the base
 * transformer. msg2Bean reads the reference text and the recovery mode through an MbElementParser
 * over the input assembly. Parse and validation errors go onto the message part, and the bean is
 * attached afterwards in either case.
 */
package com.ibm.dnf.efa.wmb.handler.transform.adm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.RecoveryModeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.adm.AdmRecoverRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTAdmRecover extends AbstractWbifnRequestTransformer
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

    private static final String sourceClass = MPTAdmRecover.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);

    //----------------------------
    // Constants
    //----------------------------

    public static final String ELEMENT_NAME = EfaActionTypesEnum.ADM_RECOVER.toString();


    //----------------------------
    // Methods
    //----------------------------

    public MPTAdmRecover()
    {
        // Passes the action-type name, the bean class that msg2Bean fills and the fixed "MQHRF2"
        // text to the base transformer.
        super(ELEMENT_NAME, AdmRecoverRequest.class, "MQHRF2");
    }


    public void msg2Bean(EfaMsgContainer aes, EfaMsgPartIf msgPart, Object namespace, Object vmInMsgAssembly) throws MsgException
    {
        logger.entering(sourceClass, "msg2Bean", new Object[] {aes, msgPart, namespace, vmInMsgAssembly});

        // Created before parsing so a partly filled request can still be attached if the parser
        // throws.
        AdmRecoverRequest req = new AdmRecoverRequest((EfaMsgPartWbifn) msgPart);
        EfaMsgPartWbifn efaMsgPart = (EfaMsgPartWbifn) msgPart;

        try
        {
            //Parse MRM parser using InMessageAssembly
            MbElementParser parser = new MbElementParser((MbElementIf)vmInMsgAssembly, validating, false);
            // The request root is read before its children, with the true flag passed to the
            // parser as given.
            parser.getPathValue("request", true);

            //<ref>
            req.setEfaRefStr(parser.getPathStringValue("request/ref", null));

            //<mode>
            req.setMode(parser.getPathEnumValue("request/mode", RecoveryModeEnum.class, null));

            //Validate parser and get list of parsing errors
            List errors = parser.validate();
            // A null result means nothing to add; otherwise the errors are recorded next to the
            // bean.
            if (errors!=null)
            {
                efaMsgPart.addErrors(errors);
            }
        }
        catch (EfaException e)
        {
            // A parse failure skips the remaining reads and validate, but the error is kept and
            // the request is still attached below.
            efaMsgPart.addError(e);
        }

        // Done parsing
        efaMsgPart.setRequest(req);
        logger.exiting(sourceClass, "msg2Bean");
    }
}
