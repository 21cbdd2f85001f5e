/*
 * Converts an operator restart request between its MQHRF2 message tree and beans. msg2Bean reads
 * the request/qmgr element into an OpRestartRequest as the queue manager name, attaches parse and
 * validation errors to the message part, and stores the bean on that part even when errors were
 * found. bean2Msg lets the superclass write its output, then, for an OpRestartResponse, adds a
 * Response/QueueManager element with the name from the response bean.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpRestartRequest;
import com.ibm.dnf.efa.common.msg.op.OpRestartResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTOpRestart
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

  private static final String sourceClass =
    MPTOpRestart.class.getName();

  private static final Logger logger =
    Logger.getLogger(sourceClass);

  /**
   * The OP_RESTART action name, handed to the superclass constructor with the request bean class
   * and the MQHRF2 format string.
   */
  public static final String ELEMENT_NAME =
    EfaActionTypesEnum.OP_RESTART.toString();

  public MPTOpRestart()
  {
    super(ELEMENT_NAME, OpRestartRequest.class, "MQHRF2");
  }

  /** Parse the MQHRF2 request message and put the information into
    * an OpRestartRequest java bean.
    */
  public void msg2Bean(EfaMsgContainer parent, EfaMsgPartIf msgPart, Object env, Object root)
    throws MsgException
  {
    // Unlike the release reader, this method leaves the container's message type unchanged.
    logger.entering(sourceClass, "msg2Bean", new Object[]{parent, msgPart, env, root});

    OpRestartRequest wbifnRequest = new OpRestartRequest((EfaMsgPartWbifn)msgPart);
    EfaMsgPartWbifn mpWbifn = (EfaMsgPartWbifn)msgPart;
    try
    {
      MbElementParser mbParser =
        new MbElementParser((MbElementIf)root, validating, false);

      // Parse elements from request message
      String q = mbParser.getPathStringValue("request/qmgr", null);
      // A null default is passed, so when qmgr is absent the bean can receive null as the queue
      // manager name.
      wbifnRequest.setQueueManagerName(q);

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
      // A parse failure is recorded on the part, and the bean is still stored below, possibly
      // without a queue manager name.
      mpWbifn.addError(efaex);
    }

    // Need to set request object in wbifn message part.
    mpWbifn.setRequest(wbifnRequest);

    logger.exiting(sourceClass, "msg2Bean");
  }

  /** Put the information back from the OpRestartResponse bean into the
    * MQHRF2 message.
    */
  @Override
  public void bean2Msg(EfaMsgPartIf msgPart, Object env, Object root)
    throws MsgException
  {
    // Output elements go into the root tree, while the response bean is read from the message
    // part.
    logger.entering(sourceClass, "bean2Msg", new Object[]{msgPart, env, root});

    MbElementIf mbRspRoot = (MbElementIf)root;
    EfaMsgPartWbifn mpWbifn  = (EfaMsgPartWbifn)msgPart;

    WbifnResponseIf wbifnRspBean = mpWbifn.getResponse();
    // The superclass output comes before the QueueManager element added below.
    super.bean2Msg(msgPart, env, mbRspRoot);

    // process response data
    if (wbifnRspBean != null && wbifnRspBean instanceof OpRestartResponse)
    {
      // Any response that is null or not an OpRestartResponse skips this block, leaving only the
      // superclass output.
      OpRestartResponse rspBean = (OpRestartResponse)wbifnRspBean;

      // write Queue Manager Name out
      MbElementUtil.addXMLElement(mbRspRoot, "Response/QueueManager", rspBean.getQueueManagerName());
    }

    // The queue manager name is passed to addXMLElement exactly as the bean returns it, with no
    // null check in this method.
    logger.exiting(sourceClass, "bean2Msg");
  }
}
