/*
 * Builds the outbound Sw:AbortFileRequest XML document from the SwAbortFileRequest held on an SNL
 * message part, while inbound conversion does nothing. bean2Msg reads the request from the part
 * and adds child elements under a root named by ELEMENT_NAME. It then stores the finished DOM back
 * on the part for the converter.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwAbortFileRequest;
import com.ibm.dnf.efa.common.util.DOMBuilder;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

public class MPTAbortFileRequest extends AbstractMsgPartTransformer {
  static final String copyright = "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Systems 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Systems.\n */\n";

  private static final String sourceClass = MPTAbortFileRequest.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  public static final String ELEMENT_NAME = "Sw:AbortFileRequest";
  public static final String MESSAGE_DESCRIPTION = "SNL Sw:AbortFileRequest";

  public MPTAbortFileRequest() {
    super(ELEMENT_NAME, SwAbortFileRequest.class, "");
  }

  /**
   * Left empty, so an incoming abort-file request leaves the part and the container unchanged.
   */
  public void msg2Bean(EfaMsgContainer container,
                       EfaMsgPartIf part,
                       Object       ctx,
                       Object       element) throws MsgException
  {
  }

  public void bean2Msg(EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(sourceClass, "bean2Msg", new Object[] {empi, ctx, element});

    final EfaMsgPartSNL part = (EfaMsgPartSNL)empi;

    // The cast assumes the part's SNL message is a SwAbortFileRequest.
    final SwAbortFileRequest snlMessage = (SwAbortFileRequest)part.getSnlMessage();

    // TransferRef is added first and unconditionally, then TransferKey and AbortReason in that
    // order, so child order in the document follows the order of these calls.
    final DOMBuilder builder = new DOMBuilder(ELEMENT_NAME);

    // Required elements
    builder.createElement("Sw:TransferRef", snlMessage.getSwTransferRef());

    // Optional elements
    if (!StringUtil.isBlank(snlMessage.getSwTransferKey())) {
      // Values that StringUtil.isBlank rejects are skipped, so a blank key or reason yields no
      // element rather than an empty one.
      builder.createElement("Sw:TransferKey", snlMessage.getSwTransferKey());
    }
    if (!StringUtil.isBlank(snlMessage.getSwAbortReason())) {
      builder.createElement("Sw:AbortReason", snlMessage.getSwAbortReason());
    }

    // Set the document we just built into the biz object for the "converter"
    part.setDocument(builder.getDocument());
  }
}
