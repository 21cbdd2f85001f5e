/*
 * Turns the XML text of an SNL message part into a SwIntHandleRequest bean and stores that bean on
 * the part. It also marks the container with the SNL_SERVER message type. One SAX parser factory
 * is shared by every instance and configured once when the class loads. Each instance creates its
 * parser and handler lazily on the first parse and reuses them afterwards, resetting the handler
 * before each later parse. Parsing runs while holding a lock on the class object. Parse failures
 * are recorded on the part as errors instead of being thrown, and bean2Msg only traces.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.sax.SwIntHandleRequestHandler;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTHandleRequest extends AbstractMsgPartTransformer
{

   static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    private static final String sourceClass = MPTHandleRequest.class
            .getName();

    private static final transient Logger logger = Logger
            .getLogger(sourceClass);

    // ------------
    // Public constants
    // ------------
    public static final String ELEMENT_NAME = "SwInt:HandleRequest";

    public static final String MESSAGE_DESCRIPTION = "SNL SwInt:HandleRequest";

    /**
     * Shared by every instance; the static block below adjusts its features before any parser is
     * created from it.
     */
    private static SAXParserFactory factory = SAXParserFactory.newInstance();

    // keep external entities and external DTDs out of parsed messages
    static
    {
        // Static initialisers run top to bottom, so the factory field must stay declared above
        // this block, or disableFeature would find it still null.
        disableFeature("http://xml.org/sax/features/external-general-entities");
        disableFeature("http://xml.org/sax/features/external-parameter-entities");
        disableFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
    }

    /**
     * parser and handler are null until the first msg2Bean call and are then created together,
     * because the handler is bound to this parser's XMLReader.
     */
    private SAXParser parser = null;

    private SwIntHandleRequestHandler handler = null;

    // ---------------------------------------------------------------------
    private static void disableFeature(String feature)
    {
        // A factory that does not support a feature throws here. Both exceptions are ignored so
        // class loading carries on, and that feature is left at the parser's default.
        try
        {
            factory.setFeature(feature, false);
        }
        catch (ParserConfigurationException e)
        {
            // the parser does not offer this feature
        }
        catch (SAXException e)
        {
            // the parser does not offer this feature
        }
    }

    // ---------------------------------------------------------------------
    public MPTHandleRequest()
    {
        // Registers this transformer with the superclass under the SwInt:HandleRequest element
        // name and the SwIntHandleRequest bean class.
        super(MPTHandleRequest.ELEMENT_NAME,
                SwIntHandleRequest.class, "");
    }
    // ---------------------------------------------------------------------

    public void msg2Bean(EfaMsgContainer msgContainer, EfaMsgPartIf msgPart,
            Object bean, Object oParm) throws MsgException
    {
        MPTHandleRequest.logger.entering(MPTHandleRequest.sourceClass,
                "msg2Bean", new Object[] { msgContainer, msgPart, bean, oParm });
        EfaMsgPartSNL empiSNL = (EfaMsgPartSNL) msgPart;
        // The whole document is taken as one string and parsed from memory through a StringReader.
        String xmlString = empiSNL.getDocumentString();

        // parse the XML document and populate the bean
        synchronized (MPTHandleRequest.class)
        {
            try
            {
                // The first call builds the parser and handler; later calls only reset the
                // handler, so fields from the previous message do not leak into this one.
                if (parser == null)
                {
                    parser = factory.newSAXParser();
                    handler = new SwIntHandleRequestHandler(parser
                            .getXMLReader());
                }
                else
                {
                    handler.reset();
                }
                StringReader reader = new StringReader(xmlString);
                parser.parse(new InputSource(reader), handler);

            }
            catch (ParserConfigurationException e)
            {
                // Each of the three failure types is added to the part under the same message key,
                // with the container's message id and the exception text, and processing continues
                // after the catch.
                empiSNL
                        .addError(new MsgPartTransformerSnlException(
                                "DNFO3077E", new String[] {
                                        msgContainer.getMsgId().toString(),
                                        e.getMessage() }, e));
            }
            catch (SAXException e)
            {
                empiSNL
                        .addError(new MsgPartTransformerSnlException(
                                "DNFO3077E", new String[] {
                                        msgContainer.getMsgId().toString(),
                                        e.getMessage() }, e));
            }
            catch (IOException e)
            {
                empiSNL
                        .addError(new MsgPartTransformerSnlException(
                                "DNFO3077E", new String[] {
                                        msgContainer.getMsgId().toString(),
                                        e.getMessage() }, e));
            }
            // Runs after a caught parse error as well, so the part receives whatever the handler
            // had built up to the failure.
            empiSNL.setSnlMessage(handler.getSwIntHandleRequest());
        }

        // The message type is always overwritten, while the description is set only when none
        // exists, so an earlier description is kept.
        msgContainer.setMsgType(MsgTypeEnum.SNL_SERVER);
        if (msgContainer.getDescription() == null)
        {
            msgContainer.setDescription(MPTHandleRequest.MESSAGE_DESCRIPTION);
        }
        MPTHandleRequest.logger.exiting(MPTHandleRequest.sourceClass,
                "msg2Bean");
    }

    // ---------------------------------------------------------------------
    public void bean2Msg(EfaMsgPartIf msgPart, Object bean, Object oParm) throws MsgException
    {
        // Only traces entry and exit; the part is not changed in this direction.
        MPTHandleRequest.logger.entering(MPTHandleRequest.sourceClass,
                "bean2Msg", new Object[] { msgPart, bean, oParm });
        MPTHandleRequest.logger.exiting(MPTHandleRequest.sourceClass,
                "bean2Msg");
    }
}
