/*
 * Turns a broker message element that has no specific transformer into an EFA part and adds it to
 * the message container. The element is serialized to bytes using the wbifn encoding and CCSID
 * when a wbifn part exists, otherwise the MQMD values. An IDOC element's bytes are also re-parsed
 * into the global environment. The first bytes and the MQMD message type then decide whether the
 * part becomes an SNL, LFT or SAG restart-signal part, or a payload or unknown header. Those three
 * special kinds are passed to their registered transformer, and every part added is marked
 * read-only. bean2Msg only traces entry and exit.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartLFT;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSAGRestartSignal;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerIf;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTransformationException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MsgPartTransformerUnknown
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

    private final static String sourceClass =
        MsgPartTransformerUnknown.class.getName();

    private final static Logger logger = Logger.getLogger(sourceClass);

    /**
     * Passed as the parser name to the base transformer.
     */
    public static final String DEFAULT_PARSERNAME =
        "NONE";

    /**
     * Two-character prefixes that mark a bitstream as a possible SNL part.
     */
    public static final Set<String> VALID_TOKEN =
        new HashSet<String>();

    static {

        // The first two bytes of a bitstream must equal one of these entries before SNL, LFT or
        // restart-signal detection is tried.
        VALID_TOKEN.add("01");
        VALID_TOKEN.add("02");
        VALID_TOKEN.add("<?");
        VALID_TOKEN.add("<!");
        VALID_TOKEN.add("<S");
    }

    /**
     * Construct a new MsgPartTransformerUnknown
     */
    public MsgPartTransformerUnknown() {
        // The element name is passed as spelled.
        super("PARTNAME_UNKOWN",
            EfaMsgPartUnknown.class,
            DEFAULT_PARSERNAME);
    }

    /**
     * Failures are recorded on the container, not on a part. When one occurs, no part is added for
     * this element.
     */
    @Override
    public void msg2Bean(EfaMsgContainer msg, EfaMsgPartIf part, Object context,
        Object msgPart)
        throws MsgException {

        if ( logger.isLoggable(Level.FINER) ) {
            logger.entering(sourceClass,
                "msg2Bean",
                new Object[] {
                    msg,
                    part,
                    context,
                    msgPart });
        }

        /* WMB type mqmd */
        /* WMB type wbifn */

        EfaMsgPartMqmd mqmd =
            (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);

        // Both header parts are optional, and either may be null here.
        EfaMsgPartWbifn wbifn =
            (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);

        try {
            /* Retrieve the next message element */
            MbElementIf mbMsgElement = (MbElementIf) msgPart;

            String messageSet = null;
            String messageType = null;
            String messageFormat = null;

            // The message set, type and format are taken only when wbifn has a message set;
            // otherwise all three reach toBitstream as null.
            if ( wbifn != null && wbifn.getMessageSet() != null ) {

                messageSet = wbifn.getMessageSet();
                messageType = wbifn.getMessageType();
                messageFormat = wbifn.getMessageFormat();
            }

            /*
             * get encoding from wbifn, if exists, else from mqmd
             */

            int encoding = 0;
            // wbifn takes precedence over the MQMD; with neither present, encoding and CCSID both
            // stay 0.
            int ccsid = 0;

            if ( wbifn != null ) {
                /* WMB type wbifn */
                encoding = wbifn.getEncoding();
                ccsid = wbifn.getCodedCharSetId();
            }
            else if ( mqmd != null ) {
                /* WMB type mqmd */
                encoding = mqmd.getEncoding();
                ccsid = mqmd.getCodedCharSetId();

            }

            // logp filters by level itself, so this call needs no guard; only the argument array
            // is always built.
            logger.logp(Level.FINER,
                sourceClass,
                "msg2Bean",
                "Serialize message part [Set={0},Type={1},Fmt={2},Encoding={3},CCSID={4}]",
                new Object[] {
                    messageSet,
                    messageType,
                    messageFormat,
                    Integer.valueOf(encoding),
                    Integer.valueOf(ccsid) });

            byte[] bitStream =
                mbMsgElement.toBitstream(messageType,
                    messageSet,
                    messageFormat,
                    encoding,
                    ccsid,
                    0);

            // For an IDOC parser (any letter case), the bytes are parsed with the same parser,
            // encoding and CCSID into a new last child of the global environment root. That child
            // is then detached right away. Here, context must be an MbMessageAssembly.
            if ( mbMsgElement.getParserClassName().equalsIgnoreCase("IDOC") ) {
                MbMessageAssembly mbAssembly = (MbMessageAssembly) context;

                try {
                    String parserClassName =
                        mbMsgElement.getParserClassName();
                    MbMessage mbMessage =
                        mbAssembly.getGlobalEnvironment();
                    MbElementProxy environment =
                        new MbElementProxy(mbMessage.getRootElement());
                    environment.createElementAsLastChildFromBitstream(bitStream,
                        parserClassName,
                        null,
                        null,
                        null,
                        encoding,
                        ccsid,
                        0).detach();
                }
                catch (MbException e) {
                    logger.logp(Level.FINER,
                        sourceClass,
                        "msg2Bean",
                        "Failed to restore IDOC message part",
                        e);
                    // The wrapped exception is caught below and replaced by the container error
                    // DNFO1093E.
                    throw new EfaMbException(e);
                }
            }

            EfaMsgPartIf msgPartToAdd = null;

            /*
             * big hack... try to detect SNL message parts
             */

            if ( ( bitStream != null ) && ( bitStream.length >= 2 ) && !MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType()) ) {
                // Detection needs at least two bytes and is never attempted for DNF_O_FT messages.
                // Without an mqmd part, no SNL detection is done.
                StringBuilder bitString = new StringBuilder();
                // Each byte is cast to one char without charset decoding, so only single-byte
                // values can match the prefixes.
                bitString.append((char) bitStream[ 0 ]);
                bitString.append((char) bitStream[ 1 ]);

                String genericPeekAhead = bitString.toString();
                // Without an MQMD part, or without a matching prefix, no special part is created.
                if ( mqmd != null && VALID_TOKEN.contains(genericPeekAhead) ) {

                    // A request no longer than the request envelope gets DNFO3075E, so a request
                    // consisting of exactly the envelope is flagged here.
                    if ( mqmd.getMsgType() == MQConstants.MQMT_REQUEST ) {

                        if ( logger.isLoggable(Level.FINE) ) {
                            logger.fine("SNL Request identified, message length ["
                                + bitStream.length
                                + "] request envelope length ["
                                + EfaMsgPartSNL.MAX_ENVELOPE_REQUEST_LENGTH
                                + "]");
                        }

                        msgPartToAdd =
                            new EfaMsgPartSNL();

                        if ( bitStream.length <= EfaMsgPartSNL.MAX_ENVELOPE_REQUEST_LENGTH ) {
                            msgPartToAdd.addError(new MsgPartTransformerSnlException("DNFO3075E",
                                new String[] {
                                    "SNL request",
                                    String.valueOf(EfaMsgPartSNL.MAX_ENVELOPE_REQUEST_LENGTH) }));

                        }
                    }
                    else if ( mqmd.getMsgType() == MQConstants.MQMT_REPLY ) {
                        // For a reply, the third byte chooses the part: 'F' gives a response
                        // message, 'T' a status envelope, and anything else, including a two-byte
                        // stream read as '\0', gives an LFT part.
                        char secondeChar =
                            bitStream.length > 2 ? (char) bitStream[ 2 ] : '\0';
                        if ( secondeChar == 'F' ) {
                            if ( logger.isLoggable(Level.FINE) ) {
                                logger.fine("SNL Response message identified, message length ["
                                    + bitStream.length
                                    + "] response envelope length ["
                                    + EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_MESSAGE_LENGTH
                                    + "]");
                            }

                            msgPartToAdd =
                                new EfaMsgPartSNL();

                            if ( bitStream.length <= EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_MESSAGE_LENGTH ) {
                                msgPartToAdd.addError(new MsgPartTransformerSnlException("DNFO3075E",
                                    new String[] {
                                        "SNL response",
                                        String.valueOf(EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_MESSAGE_LENGTH) }));
                            }

                        }
                        else if ( secondeChar == 'T' ) {
                            if ( logger.isLoggable(Level.FINE) ) {
                                logger.fine("SNL Status Response identified, message length ["
                                    + bitStream.length
                                    + "] response envelope length ["
                                    + EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_STATUS_LENGTH
                                    + "]");
                            }

                            msgPartToAdd =
                                new EfaMsgPartSNL();

                            // A status envelope must be exactly this length; longer streams are
                            // flagged as well as shorter ones.
                            if ( bitStream.length != EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_STATUS_LENGTH ) {
                                msgPartToAdd.addError(new MsgPartTransformerSnlException("DNFO3075E",
                                    new String[] {
                                        "SNL response status envelope",
                                        String.valueOf(EfaMsgPartSNL.MAX_ENVELOPE_RESPONSE_STATUS_LENGTH) }));
                            }

                        }
                        else {

                            msgPartToAdd =
                                new EfaMsgPartLFT();
                        }
                    }
                    else if ( mqmd.getMsgType() == 65537 ) {

                        // Any message type other than request, reply or this value leaves
                        // msgPartToAdd null, so the part falls through to payload or unknown
                        // below.
                        msgPartToAdd =
                            new EfaMsgPartSAGRestartSignal();

                    }
                }
            }

            // An element with no next sibling becomes the payload part; an element followed by a
            // sibling becomes an unknown header.
            if ( msgPartToAdd == null ) {
                if ( mbMsgElement.getNextSibling() == null ) {
                    msgPartToAdd =
                        new EfaMsgPartPayload();
                    if ( logger.isLoggable(Level.FINE) ) {
                        logger.fine("Adding part for Payload");
                    }
                }
                else {
                    msgPartToAdd =
                        new EfaMsgPartUnknown();
                    if ( logger.isLoggable(Level.FINE) ) {
                        logger.fine("Adding part for unkown Header");
                    }

                }
            }
            /*
             * add bitstream as new part to containter
             */
            msg.addPart(msgPartToAdd);

            /*
             * set bitstream on part
             */

            msgPartToAdd.setBitStream(bitStream);

            // The part keeps the element's parser class name, which the SNL transformer reports in
            // its exception messages.
            msgPartToAdd.setParserName(mbMsgElement.getParserClassName());

            /*
             * if new SNL msg part has been created, run transformation
             */

            if ( msgPartToAdd instanceof EfaMsgPartSNL
                || msgPartToAdd instanceof EfaMsgPartLFT
                || msgPartToAdd instanceof EfaMsgPartSAGRestartSignal ) {

                // The bitstream has to be set before this call, because the registered transformer
                // for the part's class parses from it. Errors added above stay on the part.
                MsgPartTransformerIf t =
                    this.msgPartRegistry.getMsgPartTransformer(msgPartToAdd.getClass());

                t.msg2Bean(msg, msgPartToAdd, context, msgPart);
            }

            // Set after any nested transformation. For an SNL part, MsgPartTransformerSNL.bean2Msg
            // then writes nothing back.
            msgPartToAdd.setReadOnly(true);
        }

        /*
         * EFA Message Broker exception
         */
        catch (EfaMbException e) {

            /*
             * add container error to container, without overwriting existing
             * container error.
             */
            logger.logp(Level.WARNING,
                sourceClass,
                "msg2Bean",
                "Failed to transform part",
                e);

            // Any broker failure is replaced by the generic DNFO1093E, and only if the container
            // has no error yet.
            msg.addContainerErrorIfEmpty(new MsgTransformationException("DNFO1093E"));
        }

        /*
         * EFA exception
         */
        catch (EfaException e) {

            /*
             * add container error to container, without overwriting existing
             * container error.
             */

            logger.logp(Level.WARNING,
                sourceClass,
                "msg2Bean",
                "Failed to transform part",
                e);
            // Other EFA exceptions are stored themselves, again without replacing an earlier
            // container error.
            msg.addContainerErrorIfEmpty(e);
        }

        logger.exiting(sourceClass, "msg2Bean");
    }

    /**
     * Nothing is written back to the broker element; the method only traces entry and exit.
     */
    @Override
    public void bean2Msg(EfaMsgPartIf part, Object context, Object msgPart)
        throws MsgException {
        logger.entering(sourceClass,
            "bean2Msg",
            new Object[] {
                part,
                context,
                msgPart });

        logger.exiting(sourceClass, "bean2Msg");

    }

}
