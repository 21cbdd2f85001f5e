/*
 * Converts a Status SnF request, which carries only a queue name, between a message element tree
 * and a StatusSnFDatagram. msg2Bean reads Datagram/q and collects parse and validation errors onto
 * the message part. It then sets the datagram as the part's request and the container type to
 * SNF_STATUS, regardless of errors. bean2Msg writes Datagram/q back from the part's request when
 * one is present.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snf;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snf.StatusSnFDatagram;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTStatusSnF extends AbstractWbifnRequestTransformer {
  static final String copyright = "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Systems 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Systems.\n */\n";

  private static final String clazz = MPTStatusSnF.class.getName();
  private static final transient Logger logger = Logger.getLogger(clazz);

  protected static final String ELEMENT_NAME = EfaActionTypesEnum.STATUS_SNF.toString();

  /**
   * Constructor
   */
  public MPTStatusSnF() {
    super(ELEMENT_NAME, StatusSnFDatagram.class, "MQHRF2");
  }

  public void msg2Bean(EfaMsgContainer empic,
                       EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(clazz, "msg2Bean", new Object[] {empic, empi, ctx, element});
    final EfaMsgPartWbifn part = (EfaMsgPartWbifn)empi;
    final MbElementIf mei = (MbElementIf)element;

    // Created before the try so that the part always gets a datagram, with a null queue name if
    // the read fails.
    final StatusSnFDatagram datagram = new StatusSnFDatagram(part);

    try {
      List errList = null;

      // Extract the required elements from the graph.
      final MbElementParser parser = new MbElementParser(mei, validating);
      datagram.setQueueName(parser.getPathStringValue("Datagram/q"));

      // Perform validation and save errors in the MsgPart.
      errList = parser.validate();
      // A null list means there is nothing to add.
      if (errList != null) {
        part.addErrors(errList);
      }

    } catch (EfaException e) {
      // The exception is stored on the part, so callers learn of failures from the part's errors
      // rather than from a thrown exception.
      part.addError(e);
    }

    part.setRequest(datagram);
    empic.setMsgType(MsgTypeEnum.SNF_STATUS);

    logger.exiting(clazz, "msg2Bean");
  }

  public void bean2Msg(EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(clazz, "bean2Msg", new Object[] {empi, ctx, element});

    final EfaMsgPartWbifn part = (EfaMsgPartWbifn)empi;
    final MbElementIf mei = (MbElementIf)element;

    // The cast assumes the request was set by msg2Bean or otherwise holds a StatusSnFDatagram.
    final StatusSnFDatagram msg = (StatusSnFDatagram)part.getRequest();

    if (msg != null) {
      MbElementUtil.addXMLElement(mei, "Datagram/q", msg.getQueueName());
    }
    logger.exiting(clazz, "bean2Msg");
  }
}
