package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeResponse;
import com.ibm.dnf.efa.common.msg.snl.sax.SwIntExchangeResponseHandler;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTExchangeResponse extends AbstractMsgPartTransformer {

    static final String copyright =
            "\n/*\n" + " * Licensed materials - Property of Sample Holdings\n"
                    + " *\n * 5655-FIN\n * 5724-D96\n *\n" + " * (C) Copyright Sample Holdings 2002, 2009\n"
                    + " *\n * US Government Users Restricted Rights - Use, duplication\n"
                    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
                    + " * with Sample Holdings.\n */\n";

    private final static String sourceClass = MPTExchangeResponse.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    public static final String ELEMENT_NAME = "SwInt:ExchangeResponse";
    public static final String MESSAGE_DESCRIPTION = "SNL " + ELEMENT_NAME;

    // initialise the parser static factory instance 
    private static SAXParserFactory factory = newSecureFactory();
    /**
     * The parser and handler are created on first use and then reused for every later message
     * parsed by this instance.
     */
    private SAXParser parser = null;
    private SwIntExchangeResponseHandler handler = null;

    /**
     * Creates the parser factory with external entity resolution switched off.
     */
    private static SAXParserFactory newSecureFactory() {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try {
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser - keep its defaults
        } catch (SAXException e) {
            // feature not supported by this parser - keep its defaults
        }
        return saxParserFactory;
    }

    /**
     * Constructor
     *
     */
    public MPTExchangeResponse() {

        super(ELEMENT_NAME, SwIntExchangeResponse.class, "");
    }

    /*
     * Creates and populates a SNL bean from this message part message string
     * The message string is parsed with a SAX parser and the data extracted from
     * the document
     */
    public void msg2Bean(EfaMsgContainer msgContainer, EfaMsgPartIf msgPart, Object o, Object o1) throws MsgException {
        logger.entering(sourceClass, "msg2Bean", new Object[]{msgContainer, msgPart, o, o1});

        // cast to EfaMsgPartSNL as we know this is the implementation
        EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) msgPart;
        String docString = msgPartSNL.getDocumentString();

        // reset the handler and parser for reuse
        synchronized (MPTExchangeResponse.class) {
            // The class-wide lock serialises parsing across all instances, because a SAXParser and
            // its handler must not be used by two threads at once.
            try {
                // initialise it if necessary
                if (parser == null) {
                    parser = factory.newSAXParser();

                    // initialise the message handler 
                    handler = new SwIntExchangeResponseHandler(parser.getXMLReader());

                } // end if
                else {
                    // Clears state left by the previous document before the handler is reused.
                    handler.reset();
                }

                StringReader reader = new StringReader(docString);
                InputSource inputSource = new InputSource(reader);
                parser.parse(inputSource, handler);

                // file was imported ok
            } catch (ParserConfigurationException pce) {
                // Parse failures are recorded on the part as DNFO3077E, carrying the message id
                // and cause text, rather than thrown. The handler's bean is still set on the part
                // afterwards.
                MsgPartTransformerSnlException mpt2se
                        = new MsgPartTransformerSnlException("DNFO3077E",
                        new String[]{msgContainer.getMsgId().toString(), pce.getMessage()}, pce);
                msgPartSNL.addError(mpt2se);
            } catch (SAXException se) {
                MsgPartTransformerSnlException mpt2se
                        = new MsgPartTransformerSnlException("DNFO3077E",
                        new String[]{msgContainer.getMsgId().toString(), se.getMessage()}, se);
                msgPartSNL.addError(mpt2se);
            } catch (IOException ioe) {
                MsgPartTransformerSnlException mpt2se
                        = new MsgPartTransformerSnlException("DNFO3077E",
                        new String[]{msgContainer.getMsgId().toString(), ioe.getMessage()}, ioe);
                msgPartSNL.addError(mpt2se);
            }

            // set the bean in the msgPart
            msgPartSNL.setSnlMessage(handler.getSwIntExchangeResponse());
        } // end synchronized block

        // set the msg type.
        msgContainer.setMsgType(MsgTypeEnum.SNL_CLIENT);

        // set the description if not already set
        if (msgContainer.getDescription() == null) {
            // An existing description is kept; only a null one is replaced.
            msgContainer.setDescription(MESSAGE_DESCRIPTION);
        } // end if

        logger.exiting(sourceClass, "msg2Bean");
    } // end msg2Bean 

    /**
     * Does nothing
     *
     */
    public void bean2Msg(EfaMsgPartIf msgPart, Object o, Object o1) throws MsgException {
        // This transformer never writes a response document, so the call is only traced.
        logger.entering(sourceClass, "bean2Msg", new Object[]{msgPart, o, o1});
        logger.exiting(sourceClass, "bean2Msg");
    }
} // end class MPTExchangeResponse
