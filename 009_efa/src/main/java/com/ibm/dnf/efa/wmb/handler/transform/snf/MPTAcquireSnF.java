/*
 * Converts an Acquire SnF request in both directions between a message element tree and an
 * AcquireSnFDatagram. msg2Bean reads the Datagram children q, fa, rm, order and so into a new
 * datagram and records any parse or validation errors on the message part. It then stores the
 * datagram on the part and tags the container as SNF_ACQUIRE, whether or not errors occurred.
 * bean2Msg reads the datagram back from the same part and writes the same child paths, so the path
 * strings in both methods must stay in step. Both methods cast the part to EfaMsgPartWbifn and the
 * element to MbElementIf.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snf;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snf.AcquireSnFDatagram;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

/**
 *  Message Part Transformer (MPT) for the Acquire SNF messages.
 */
public class MPTAcquireSnF extends AbstractWbifnRequestTransformer {
  static final String copyright = "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Systems 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Systems.\n */\n";

  private static final String clazz = MPTAcquireSnF.class.getName();
  private static final transient Logger logger = Logger.getLogger(clazz);

  protected static final String ELEMENT_NAME = EfaActionTypesEnum.ACQUIRE_SNF.toString();

  /**
   * Constructor
   */
  public MPTAcquireSnF() {
    // Hands the base class the action name and the datagram class that msg2Bean builds and
    // bean2Msg reads back.
    super(ELEMENT_NAME, AcquireSnFDatagram.class, "MQHRF2");
  }

  public void msg2Bean(EfaMsgContainer empic,
                       EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(clazz, "msg2Bean", new Object[] {empic, empi, ctx, element});
    final EfaMsgPartWbifn part = (EfaMsgPartWbifn)empi;
    final MbElementIf mei = (MbElementIf)element;

    // The datagram is created before the try, so it reaches the part even when a read fails
    // partway, holding only the fields read so far.
    final AcquireSnFDatagram datagram = new AcquireSnFDatagram(part);

    try {
      List errList = null;

      // Extract the required elements from the graph.
      final MbElementParser parser = new MbElementParser(mei, validating);
      // Queue name uses the getter with no default argument, unlike the optional fields below,
      // which fall back to null when absent.
      datagram.setQueueName(parser.getPathStringValue("Datagram/q"));
      datagram.setForceAcquire(parser.getPathBooleanValue("Datagram/fa", null));
      datagram.setRecoveryMode(parser.getPathBooleanValue("Datagram/rm", null));
      // The order text is mapped onto EfaOrderByEnum, and bean2Msg writes it back with toString,
      // so both directions rely on the enum's string form.
      datagram.setOrder(parser.getPathEnumValue("Datagram/order", EfaOrderByEnum.class, null));

      datagram.setOptionSetNumber(parser.getPathStringValue("Datagram/so", null));

      // Perform validation and save errors in the MsgPart.
      errList = parser.validate();
      // A null list means there is nothing to add.
      if (errList != null) {
        part.addErrors(errList);
      }

    } catch (EfaException e) {
      // A thrown EfaException skips the remaining reads and validation; it is recorded on the part
      // rather than propagated, so callers must check the part's errors.
      part.addError(e);
    }

    part.setRequest(datagram);
    empic.setMsgType(MsgTypeEnum.SNF_ACQUIRE);

    logger.exiting(clazz, "msg2Bean");
  }

  public void bean2Msg(EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(clazz, "bean2Msg", new Object[] {empi, ctx, element});

    final EfaMsgPartWbifn part = (EfaMsgPartWbifn)empi;
    final MbElementIf mei = (MbElementIf)element;

    final AcquireSnFDatagram msg = (AcquireSnFDatagram)part.getRequest();

    // If the part holds no request, nothing is written and the element is left unchanged.
    if (msg != null) {
      MbElementUtil.addXMLElement(mei, "Datagram/q",     msg.getQueueName());
      // Optional values are written only when set, so a null Boolean produces no fa or rm element
      // at all; msg2Bean then reads the missing element back as null.
      if (msg.isForceAcquire() != null) {
          MbElementUtil.addXMLElement(mei, "Datagram/fa", msg.isForceAcquire());
      }
      if (msg.isRecoveryMode() != null) {
          MbElementUtil.addXMLElement(mei, "Datagram/rm", msg.isRecoveryMode());
      }
      if (msg.getOrder() != null) {
        MbElementUtil.addXMLElement(mei, "Datagram/order", msg.getOrder().toString());
      }
      if (msg.getOptionSetNumber() != null) {
        MbElementUtil.addXMLElement(mei, "Datagram/so", msg.getOptionSetNumber());
      }
    }

    logger.exiting(clazz, "bean2Msg");
  }
}
