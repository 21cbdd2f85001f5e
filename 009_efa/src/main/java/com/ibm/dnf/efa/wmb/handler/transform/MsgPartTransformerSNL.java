/*
 * Parses an SNL message part's raw bytes into a fixed-length MQHA envelope and an optional XML
 * letter, and rebuilds those bytes for output. msg2Bean chooses the envelope kind from the MQMD
 * message type and the third byte, then parses the envelope. It strips any DOCTYPE from the letter
 * and passes the same EfaMsgPartSNL to a primitive transformer found by the primitive's name.
 * bean2Msg goes the other way: a primitive transformer fills the document, and the envelope is
 * built from the document's UTF-8 byte length. Envelope plus document is then written as a BLOB
 * child of the broker element. Both directions share state through the part: bitstream, envelope,
 * message partner, letter, document string, read-only flag and a logged-once flag.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerIf;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAUtil;
import com.ibm.dnf.efa.common.msg.snl.util.RequestEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.ResponseMessageEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.ResponseStatusEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlUtil;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

/**
 * 
 * This class defines an MsgPartTransformer.
 * 
 * 
 */

public class MsgPartTransformerSNL
    extends
        AbstractMsgPartTransformer {

    static final String copyright =
        "\n" + "/*\n"
            + " * Licensed materials - Property of Example Vendor\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor 2002, 2011\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor.\n" + " */\n";

    /**
     * Used as the source class name in every entering, exiting and logp call, so log records from
     * this transformer name this class.
     */
    private final static String sourceClass =
        MsgPartTransformerSNL.class.getName();

    private final static transient Logger logger =
        Logger.getLogger(sourceClass);

    /**
     * Property constant containing the element name for SNL
     */
    public static final String ELEMENT_NAME = "SNL";

    /**
     * Set up once in the constructor to be non-validating and not namespace aware, and to leave
     * entity references unexpanded.
     */
    public DocumentBuilderFactory documentBuilderFactory =
        DocumentBuilderFactory.newInstance();

    /**
     * Constructor.
     */
    public MsgPartTransformerSNL() {
        // Hands the element name "SNL", the bean class EfaMsgPartSNL and the parser name "none" to
        // the base transformer.
        super(ELEMENT_NAME, EfaMsgPartSNL.class, "none");
        documentBuilderFactory.setValidating(false);
        documentBuilderFactory.setNamespaceAware(false);
        documentBuilderFactory.setExpandEntityReferences(false);
    }

    /**
     * Transform an WMB part to an EFA part.
     * 
     * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#msg2Bean
     * 
     */
    @Override
    public void msg2Bean(EfaMsgContainer msg, EfaMsgPartIf part, Object context,
        Object msgPart)
        throws MsgException {

        // The argument array is built only when FINER is enabled.
        if ( logger.isLoggable(Level.FINER) ) {
            logger.entering(sourceClass,
                "msg2Bean",
                new Object[] {
                    msg,
                    part,
                    context,
                    msgPart });
        }

        // The part must be an EfaMsgPartSNL; a ClassCastException is not caught by either handler
        // below and leaves this method.
        EfaMsgPartSNL snl = (EfaMsgPartSNL) part;

        try {
            // Stays INFO unless a primitive transformer runs, in which case the level comes from
            // the parsed SNL message. The envelope-only branch uses the status-message level
            // instead.
            Level logLevel = Level.INFO;

            // The container must already hold an MQMD part, because its message type decides
            // whether an envelope is read as a request.
            EfaMsgPartMqmd mqmd =
                (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);

            byte[] bitstream = snl.getBitstream().getData();

            final byte[] envelopeByteArray;

            /*
             * if we are sending a request
             */
            MQHAEnvelope mqhaEnvelope;
            // Three envelope kinds, checked in order. A request uses the request length. A
            // non-request whose third byte is 'F' uses the response message length without status.
            // Anything else uses the status envelope, including a reply whose third byte is 'T'
            // and a non-request of two bytes or fewer.
            if ( mqmd.getMsgType() == MQConstants.MQMT_REQUEST ) {

                envelopeByteArray =
                    new byte[ EfaMsgPartSNL.MAX_ENVELOPE_REQUEST_LENGTH ];

                mqhaEnvelope =
                    new RequestEnvelope();
            }

            /*
             * if we get the answer normal
             */
            else if ( bitstream.length > 2 && (char) bitstream[ 2 ] == 'F' ) {

                envelopeByteArray =
                    new byte[ EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_MESSAGE_LENGTH ];

                mqhaEnvelope =
                    new ResponseMessageEnvelope();
                mqhaEnvelope.setHasStatus(false);
            }

            /*
             * if we get an replay with a status field
             */
            else {

                envelopeByteArray =
                    new byte[ EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_STATUS_LENGTH ];

                mqhaEnvelope =
                    new ResponseStatusEnvelope();
                mqhaEnvelope.setHasStatus(true);
            }

            // If the bitstream cannot hold the whole envelope, DNFO3075E with the required length
            // is recorded only if the part has no error yet. The method then returns before any
            // envelope, partner or letter is set.
            if ( bitstream.length < envelopeByteArray.length ) {
                snl.addErrorIfEmpty(new MsgPartTransformerSnlException("DNFO3075E",
                    new String[] {
                        "SNL envelope",
                        String.valueOf(envelopeByteArray.length) }));

                logger.exiting(sourceClass, "msg2Bean");
                return;
            }

            /*
             * copy bitstream to envelope byte array
             */
            System.arraycopy(bitstream,
                0,
                envelopeByteArray,
                0,
                envelopeByteArray.length);

            /*
             * get MQHA envelope object
             */

            String envContent =
                MQHAUtil.getEnvelopeStr(envelopeByteArray);

            // The fixed-size byte copy is turned into envelope text and parsed into the fields of
            // the envelope object chosen above.
            MQHAUtil.setEnvelopeStr(mqhaEnvelope, envContent);

            if ( logger.isLoggable(Level.FINER) ) {
                logger.logp(Level.FINER,
                    sourceClass,
                    "msg2Bean",
                    "Message with envelope type={0}, has status={1}, length={2}.",
                    new Object[] {
                        mqhaEnvelope.getType(),
                        mqhaEnvelope.hasStatus(),
                        Integer.valueOf(envelopeByteArray.length) });

            }

            // The application id becomes the message partner, which bean2Msg later passes back to
            // MQHAUtil.getEnvelopeString.
            snl.setMsgEnvelope(mqhaEnvelope);
            snl.setMessagePartner(mqhaEnvelope.getApplicationId());

            // Bytes after the envelope form the letter, decoded as UTF-8. A bitstream exactly as
            // long as the envelope carries no letter and is treated as an envelope status
            // response.
            if ( bitstream.length > envelopeByteArray.length ) {

                String letter =
                    new String(bitstream,
                        envelopeByteArray.length,
                        ( bitstream.length - envelopeByteArray.length ),
                        "UTF-8");

                snl.setLetter(letter);

                // Everything up to and including the first '>' after "DOCTYPE" is dropped, which
                // also drops any XML declaration before it. For example, "<?xml
                // version='1.0'?><!DOCTYPE a><b/>" becomes "<b/>". If there is no "DOCTYPE", or no
                // closing '>', the whole letter is kept.
                int doctypeIndex = letter.indexOf("DOCTYPE");

                String documentString;
                if ( doctypeIndex == -1 ) {
                    documentString = letter;
                }
                else {
                    int endDoctypeIndex = letter.indexOf('>', doctypeIndex);
                    if ( endDoctypeIndex == -1 ) {
                        documentString = letter;
                    }
                    else {
                        documentString =
                            letter.substring(endDoctypeIndex + 1 /* '>'.length */);
                    }
                }

                // The primitive name picks the nested transformer. A blank name skips both the
                // delegation and the storing of the document string, but the letter is still
                // logged below.
                String name = SnlUtil.getPrimitiveName(documentString);

                if ( !(StringUtil.isBlank(name)) ) {

                    snl.setDocumentString(documentString);

                    // The nested transformer receives this same SNL part, and the log level is
                    // then taken from the SNL message it leaves on the part.
                    MsgPartTransformerIf transformer =
                        msgPartRegistry.getMsgPartTransformer(name);

                    if ( transformer != null ) {
                        transformer.msg2Bean(msg,
                            snl,
                            context,
                            msgPart);

                        logLevel =
                            EfaTrcUtil.getLevelForSAGMessage(snl.getSnlMessage());
                        if ( logger.isLoggable(Level.FINER) ) {
                            logger.logp(Level.FINER,
                                sourceClass,
                                "msg2Bean",
                                "SNL transformer found for message name [{0}].",
                                name);
                        }
                    }
                    else {

                        // A missing transformer is only logged at SEVERE; no error is added to the
                        // part, and parsing continues.
                        logger.logp(Level.SEVERE,
                            sourceClass,
                            "msg2Bean",
                            "No SNL transformer found for message name [{0}].",
                            name);
                    }

                }

                // The logged flag on the part makes its content be logged at most once across
                // repeated calls. The prefix tells restored messages apart from incoming ones.
                if ( logger.isLoggable(logLevel) && !snl.isPartLogged() ) {

                    logger.logp(logLevel,
                        sourceClass,
                        "msg2Bean",

                        msg.isRestoredMsg() ? "Restored SNL [MSG][{0}]"
                            : "Incoming SNL [MSG][{0}]",

                        documentString);

                    snl.setPartLogged(true);
                }
            }
            else {

                // An envelope with no letter retypes the whole container as an SNL client message
                // and logs with the envelope-status level.
                msg.setMsgType(MsgTypeEnum.SNL_CLIENT);
                msg.setDescription("SNL Envelope Status Response");

                logLevel = EfaTrcUtil.getLevelForSAGEnvelopeStatusMessage();
                if ( logger.isLoggable(logLevel) && !snl.isPartLogged() ) {

                    logger.logp(logLevel,
                        sourceClass,
                        "msg2Bean",

                        msg.isRestoredMsg() ? "Restored SNL [MSG][]"
                            : "Incoming SNL [MSG][]");

                    snl.setPartLogged(true);
                }

            }

        }
        catch (EfaException e) {

            /*
             * exception already wrapped as EfaException, just add part to
             * containter
             */
            snl.addErrorIfEmpty(e);
        }
        catch (UnsupportedEncodingException e) {

            /*
             * unsupported encoding exception is transformed into EFA msg
             * exception
             */

            snl.addErrorIfEmpty(new MsgPartTransformerSnlException("DNFO3077E",
                new String[] {
                    msg.getMsgId().toString(),
                    e.getMessage() },
                e));
        }

        // An EfaException is recorded on the part as is, and an encoding failure becomes DNFO3077E
        // with the message id. Both go through addErrorIfEmpty, so an earlier error on the part is
        // kept. The exit is traced on this path, while the short-envelope return traces its own
        // exit.
        logger.exiting(sourceClass, "msg2Bean");
    }

    /**
     * Transform an EFA part to an WMB part.
     * 
     * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#bean2Msg
     * 
     */
    @Override
    public void bean2Msg(EfaMsgPartIf part, Object context, Object msgPart)
        throws MsgException {

        // Unlike msg2Bean, entry is traced without a level check.
        logger.entering(sourceClass,
            "bean2Msg",
            new Object[] {
                part,
                context,
                msgPart });

        // msgPart must be the broker element wrapper that receives the rebuilt BLOB.
        EfaMsgPartSNL snl = (EfaMsgPartSNL) part;
        MbElementIf mbElement = (MbElementIf) msgPart;

        try {

            /*
             * if message part is read only, leave the existing bitstream
             * untouched and drop local modifications
             */
            if ( snl.isReadOnly() ) {

                // A read-only part adds nothing to the broker element, not even the BLOB child.
                // The bitstream it already holds is left as it is.
                if ( logger.isLoggable(Level.FINER) ) {
                    logger.logp(Level.FINER,
                        sourceClass,
                        "bean2Msg",
                        "SNL message is read only, existing bitstream is not modified, local modifications are lost.");
                }
            }

            /*
             * else if message part is not read only, serialize payload and
             * create new SNL envelope
             */
            else {

                // With no primitive, or with a SAG status response, only an envelope is produced,
                // with a document length of 0, since no letter follows it.
                SnlPrimitiveIf item = snl.getSnlMessage();

                /*
                 * if there is no primitive or it is a status response,
                 * serialize the envelope only
                 */
                if ( item == null || item instanceof SagStatusResponse ) {

                    String envelope =
                        MQHAUtil.getEnvelopeString(item,
                            snl.getMessagePartner(),
                            MQHAUtil.getLocalAuth(false, snl),
                            0,
                            snl.getMsgEnvelope());

                    // A null envelope leaves the part's previous bitstream in place.
                    if ( envelope != null ) {
                        snl.setBitStream(new BinaryData(envelope.getBytes("UTF-8")));
                    }

                    Level logLevel =
                        EfaTrcUtil.getLevelForSAGMessage(item);

                    // Trimming affects only the logged text; the bitstream keeps the untrimmed
                    // envelope.
                    if ( logger.isLoggable(logLevel)
                        && !snl.isPartLogged() ) {

                        if ( envelope != null ) {
                            envelope = envelope.trim();
                        }
                        else {
                            envelope = "";
                        }

                        logger.logp(logLevel,
                            sourceClass,
                            "bean2Msg",
                            "Outgoing SAG status [MSG][{0}]",
                            envelope);

                        snl.setPartLogged(true);
                    }

                }

                /*
                 * if message part is normal SNL message
                 * 
                 * get transformer for specific primitive and transform bean to
                 * msg
                 * 
                 * get serialized document string from new or existing document,
                 * and serialize message envelope based on length of documemnt
                 * string.
                 */
                else {
                    // The primitive transformer is looked up by the primitive's class and runs
                    // first, so the document and document string read next reflect its output.
                    MsgPartTransformerIf transformer =
                        msgPartRegistry.getMsgPartTransformer(item.getClass());

                    transformer.bean2Msg(snl, context, msgPart);

                    /*
                     * if new document is created instead, get document string
                     * from document
                     */
                    String documentString;

                    // With no cached document string, the DOM is serialized. The result is stored
                    // back so later calls reuse it, and a TransformerException here is turned into
                    // DNFO3074E below.
                    if ( snl.getDocumentString() == null ) {

                        EfaDOMUtil domUtil =
                            new EfaDOMUtil(snl.getDocument());

                        documentString =
                            domUtil.getXMLFormedString(true, false);

                        /*
                         * keep document, but set new document string
                         */
                        snl.setDocumentString(documentString);

                    }
                    else {
                        documentString = snl.getDocumentString();
                    }

                    snl.setLetter(documentString);

                    /*
                     * serialize msg envelope based on length of document string
                     */
                    String envelope =
                        MQHAUtil.getEnvelopeString(item,
                            snl.getMessagePartner(),
                            MQHAUtil.getLocalAuth(false, snl),
                            documentString.getBytes("UTF-8").length,
                            snl.getMsgEnvelope());

                    // The envelope was given the UTF-8 byte count of the document, not its
                    // character count. For example, ten characters with one two-byte character
                    // give a length of 11, which matches the bytes written below.
                    if ( logger.isLoggable(Level.INFO) ) {
                        logger.logp(Level.INFO,
                            sourceClass,
                            "bean2Msg",
                            "Serialized envelope=[{0}], SNL message=[{1}].",
                            new Object[] {
                                envelope,
                                documentString });
                    }

                    /*
                     * set envelope + document string as bitstream
                     */
                    if ( envelope != null ) {
                        // The bitstream is the envelope text followed directly by the document,
                        // both encoded as UTF-8.
                        snl.setBitStream(new BinaryData((envelope + documentString).getBytes("UTF-8")));
                    }

                    Level logLevel =
                        EfaTrcUtil.getLevelForSAGMessage(item);
                    if ( logger.isLoggable(logLevel)
                        && !snl.isPartLogged() ) {

                        logger.logp(logLevel,
                            sourceClass,
                            "bean2Msg",

                            "Outgoing SNL [MSG][{0}]",

                            new Object[] { documentString });

                        snl.setPartLogged(true);
                    }

                }

                /*
                 * crate sub element inside WMB BLOB element
                 */
                MbElementUtil.addElement(mbElement, "BLOB");

                /*
                 * set bitstream on WMB BLOB element
                 */
                MbElementUtil.addElement(mbElement,
                    "BLOB",
                    snl.getBitstream(),
                    snl.getBitstream().getLength());

            }

        }
        catch (UnsupportedEncodingException e) {

            /*
             * if document string can not be encoded, throw a
             * non-recoverable transformer exception.
             */
            logger.logp(Level.WARNING,
                sourceClass,
                "bean2Msg",
                "Exception in SNL transformer",
                e);

            // Unlike msg2Bean, failures here are logged and thrown rather than recorded on the
            // part. Encoding failures carry the parser name and the charset name.
            throw new MsgPartTransformerSnlException("DNFO3073E",
                new String[] {
                    snl.getParserName(),
                    "UTF-8".toString() },
                e);
        }

        catch (TransformerException e) {

            /*
             * if document string can not be serialized, throw a
             * non-recoverable transformer exception.
             */
            logger.logp(Level.WARNING,
                sourceClass,
                "bean2Msg",
                "Exception in SNL transformer",
                e);

            // A failed DOM serialization carries only the parser name.
            throw new MsgPartTransformerSnlException("DNFO3074E",
                new String[] { snl.getParserName() },
                e);
        }

        // Not reached when one of the exceptions above is thrown.
        logger.exiting(sourceClass, "bean2Msg");
    }
}
