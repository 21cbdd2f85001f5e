/*
 * Converts an operator release request between its MQHRF2 message tree and beans, and is handled
 * under two action names. msg2Bean reads the queue name and the force flag into an
 * OpReleaseRequest, collects parse and validation errors on the message part, stores the bean on
 * the part, and retypes the enclosing container as DNF_O_CMD. bean2Msg lets the superclass write
 * its output, then adds a QueueNames element when the part holds an OpReleaseResponse that carries
 * queue names.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpReleaseRequest;
import com.ibm.dnf.efa.common.msg.op.OpReleaseResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTOpRelease
  extends AbstractWbifnRequestTransformer
{

  static final String copyright =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Acme Holdings\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Acme Holdings 2002, 2009\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Acme Holdings.\n" +
    " */\n";

  private static final String clazz = MPTOpRelease.class.getName();
  private static final transient Logger logger = Logger.getLogger(clazz);

  /**
   * Both the release action and its alias go to the superclass constructor, so either name is
   * processed by this same class.
   */
  public static final String ELEMENT_NAMES[] =
    new String[] { EfaActionTypesEnum.OP_RELEASE.toString(),
                   EfaActionTypesEnum.OP_RELEASE_ALIAS.toString() };

  public MPTOpRelease()
  {
    super(ELEMENT_NAMES, OpReleaseRequest.class, "MQHRF2");
  }

  /** Parse the MQHRF2 request message and put the information into
    * an OpReleaseRequest java bean.
    */
  public void msg2Bean(EfaMsgContainer parent, EfaMsgPartIf msgPart, Object env, Object root)
    throws MsgException
  {
    // The container argument is needed here, unlike in the query and restart readers, because its
    // message type is changed at the end.
    logger.entering(clazz, "msg2Bean", new Object[]{parent, msgPart, env, root});

    EfaMsgPartWbifn mpWbifn = (EfaMsgPartWbifn)msgPart;
    MbElementIf mbRoot = (MbElementIf)root;
    OpReleaseRequest wbifnRequest = new OpReleaseRequest(mpWbifn);
    try
    {
      MbElementParser mbParser =
        new MbElementParser(mbRoot, validating, false);

      // Parse elements from request message
      String str = null;

      // The queue name is read without a default argument, unlike the optional force flag below.
      str = mbParser.getPathStringValue("request/q");
      wbifnRequest.setQueueName(str);

      str = mbParser.getPathStringValue("request/force", null);
      // A null result maps to FALSE, and any string, even an empty one, maps to TRUE.
      wbifnRequest.setForceRelease((str != null) ? Boolean.TRUE : Boolean.FALSE);

      // A null list means nothing to report; otherwise the entries are attached to the part as
      // errors.
      List invalids = mbParser.validate();
      if (invalids != null)
      {
        mpWbifn.addErrors(invalids);
      }
    }
    catch (EfaException efaex)
    {
      // Errors are recorded rather than thrown, so the code below still stores the bean and
      // switches the container to DNF_O_CMD even when parsing failed.
      mpWbifn.addError(efaex);
    }

    // Need to set request object in wbifn message part.
    mpWbifn.setRequest(wbifnRequest);

    // Change the type of the message.
    parent.setMsgType(MsgTypeEnum.DNF_O_CMD);

    logger.exiting(clazz, "msg2Bean");
  }

  /** Put the information back from the OpReleaseResponse bean into the
    * MQHRF2 message.
    */
  @Override
  public void bean2Msg(EfaMsgPartIf msgPart, Object env, Object mpWbifnRsp)
    throws MsgException
  {
    // The third argument is the response MQHRF2 tree; output elements are added to it, while the
    // response bean comes from the message part.
    logger.entering(clazz, "bean2Msg", new Object[] {msgPart, env, mpWbifnRsp});

    EfaMsgPartWbifn mpWbifn  = (EfaMsgPartWbifn)msgPart;
    MbElementIf mbRspRoot = (MbElementIf)mpWbifnRsp;

    WbifnResponseIf wbifnRspBean = mpWbifn.getResponse();
    // The response bean is fetched before the superclass writes, and the QueueNames element is
    // added after its output.
    super.bean2Msg(msgPart, env, mpWbifnRsp);

    // process response data
    if (wbifnRspBean != null && wbifnRspBean instanceof OpReleaseResponse)
    {
      OpReleaseResponse rspBean = (OpReleaseResponse)wbifnRspBean;

      // add queue name response
      String qnames = rspBean.getQueueNames();
      // When the response carries no queue names, no QueueNames element is written at all.
      if (qnames != null)
      {
        MbElementUtil.addXMLElement(mbRspRoot, "Response/QueueNames", qnames);
      }
    }

    logger.exiting(clazz, "bean2Msg");
  }
}
