/*
 * Converts a Release SnF request between a message element tree and a ReleaseSnFDatagram. msg2Bean
 * reads the Datagram children q and fr and records parse or validation errors on the message part.
 * It then stores the datagram on the part and marks the container SNF_RELEASE, whether or not
 * errors occurred. bean2Msg reads the datagram back from the same part, writes q always and writes
 * fr only when it is set, using the same paths that msg2Bean reads.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snf;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snf.ReleaseSnFDatagram;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTReleaseSnF extends AbstractWbifnRequestTransformer {
  static final String copyright = "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Systems 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Systems.\n */\n";

  private static final String clazz = MPTReleaseSnF.class.getName();
  private static final transient Logger logger = Logger.getLogger(clazz);

  protected static final String ELEMENT_NAME = EfaActionTypesEnum.RELEASE_SNF.toString();

  /**
   * Constructor
   */
  public MPTReleaseSnF() {
    super(ELEMENT_NAME, ReleaseSnFDatagram.class, "MQHRF2");
  }

  public void msg2Bean(EfaMsgContainer empic,
                       EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(clazz, "msg2Bean", new Object[] {empic, empi, ctx, element});
    final EfaMsgPartWbifn part = (EfaMsgPartWbifn)empi;
    final MbElementIf mei = (MbElementIf)element;

    // Built outside the try so that the part receives a datagram even when a read throws.
    final ReleaseSnFDatagram datagram = new ReleaseSnFDatagram(part);

    try {
      List errList = null;

      // Extract the required elements from the graph.
      final MbElementParser parser = new MbElementParser(mei, validating);
      datagram.setQueueName(parser.getPathStringValue("Datagram/q"));
      // fr defaults to null when it is missing, so an absent flag stays distinct from an explicit
      // false.
      datagram.setForceRelease(parser.getPathBooleanValue("Datagram/fr", null));

      // Perform validation and save errors in the MsgPart.
      errList = parser.validate();
      if (errList != null) {
        part.addErrors(errList);
      }

    } catch (EfaException e) {
      // The error is recorded on the part instead of being thrown, and the request and message
      // type below are still set.
      part.addError(e);
    }

    part.setRequest(datagram);
    empic.setMsgType(MsgTypeEnum.SNF_RELEASE);

    logger.exiting(clazz, "msg2Bean");
  }

  public void bean2Msg(EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(clazz, "bean2Msg", new Object[] {empi, ctx, element});

    final EfaMsgPartWbifn part = (EfaMsgPartWbifn)empi;
    final MbElementIf mei = (MbElementIf)element;

    // The cast assumes the part's request holds a ReleaseSnFDatagram, as msg2Bean leaves it.
    final ReleaseSnFDatagram msg = (ReleaseSnFDatagram)part.getRequest();

    // A part with no request writes nothing.
    if (msg != null) {
      MbElementUtil.addXMLElement(mei, "Datagram/q", msg.getQueueName());
      if (msg.isForceRelease() != null) {
          MbElementUtil.addXMLElement(mei, "Datagram/fr", msg.isForceRelease());
      }
    }

    logger.exiting(clazz, "bean2Msg");
  }
}
