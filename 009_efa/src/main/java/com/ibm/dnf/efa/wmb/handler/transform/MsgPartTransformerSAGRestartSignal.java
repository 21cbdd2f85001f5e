package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSAGRestartSignal;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.sag.SagRestartSignal;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MsgPartTransformerSAGRestartSignal extends
        AbstractMsgPartTransformer {
    static final String copyright =
            "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n"
                    + " * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n"
                    + " *\n * US Government Users Restricted Rights - Use, duplication\n"
                    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
                    + " * with Example Vendor Ltd.\n */\n";

    private static final String sourceClass =
            MsgPartTransformerSAGRestartSignal.class.getName();

    private static final transient Logger logger = Logger
            .getLogger(sourceClass);

    public static final String ELEMENT_NAME = "SAGRestartSignal";

    public final static String DEFAULT_PARSER_NAME = "none";

    public final static String MESSAGE_DESCRIPTION = "SAG v6.3 Restart Signal";

    public MsgPartTransformerSAGRestartSignal() {
        super(ELEMENT_NAME, EfaMsgPartSAGRestartSignal.class,
                DEFAULT_PARSER_NAME);
    }

    /**
     * @param container
     *            EFA message container which gets the transformed message
     * @param part
     *            EFA message part on which the transformation will operate
     * @param messageAssembly
     *            The message assembly which can be accessed, i.e. to access the
     *            transient user data
     * @param messageElement
     *            Message element on which the transformation will operate
     */
    public void msg2Bean(EfaMsgContainer container,
            EfaMsgPartIf part,
            Object messageAssembly,
            Object messageElement) throws MsgException {
        logger.entering(sourceClass, "msg2Bean", new Object[] { container,
                part, messageAssembly, messageElement });

        EfaMsgPartSAGRestartSignal restartPart =
                (EfaMsgPartSAGRestartSignal) part;

        SagRestartSignal restartSignal = new SagRestartSignal();

        MbElementIf messageContentEl = (MbElementIf) messageElement;

        byte[] requestBytes =
                messageContentEl.toBitstream(null, null, null, 0, 0, 0);
        if (logger.isLoggable(Level.INFO) && !restartPart.isPartLogged()) {
            try {
                logger.logp(Level.INFO, sourceClass, "msg2Bean",
                        "Incoming SAG v6.3 restart signal [{0}]", new Object[] { StringUtil
                                .decode("ISO-8859-1", requestBytes, 0,
                                        requestBytes.length) });
                restartPart.setPartLogged(true);
            }
            catch (Exception e) {
                // logging problems do not stop the transformation
                logger.log(Level.INFO, "Error logging Incoming LFT", e);
            }
        }

        BinaryData data = new BinaryData(requestBytes);

        restartSignal.setSnlID(data.getStringPart(2, 8).toLowerCase());
        restartSignal.setSagID(data.getStringPart(22, 20).trim());
        restartSignal.setMessagePartner(data.getStringPart(42, 20).trim());

        restartPart.setSagRestartSignal(restartSignal);

        container.setMsgType(MsgTypeEnum.SAG_RESTART);
        container.setDescription(MESSAGE_DESCRIPTION);
        logger.exiting(sourceClass, "msg2Bean");
    }

    /**
     * @param part
     *            EFA message part on which the transformation will operate
     * @param messageAssembly
     *            The message assembly which can be accessed, i.e. to access the
     *            transient user data
     * @param messageElement
     *            Message element on which the transformation will operate
     */
    public void bean2Msg(EfaMsgPartIf part,
            Object messageAssembly,
            Object messageElement) throws MsgException {
        logger.entering(sourceClass, "bean2Msg", new Object[] { part,
                messageAssembly, messageElement });

        logger
                .severe(sourceClass
                        + "#bean2Msg must not be called; part can be received only.");
        logger.exiting(sourceClass, "bean2Msg");
    }

}
