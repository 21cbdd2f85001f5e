/*
 * Handles the "restart" datagram exchanged in MQHRF2 form. msg2Bean checks the message tree for a
 * Request element, attaches validation and parse errors to the message part, and stores an
 * OpRestartRequest that no field of the message fills. bean2Msg writes only an empty Request
 * element into the response tree. It does not call the superclass writer and does not read a
 * response bean.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpRestartDatagram;
import com.ibm.dnf.efa.common.msg.op.OpRestartRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTOpRestartFT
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
    MPTOpRestartFT.class.getName();

  private static final Logger logger =
    Logger.getLogger(sourceClass);

  /** The action of the restart datagram that EfaCmdOpRestart sends. */
  public static final String ELEMENT_NAME =
    "restart";

  /**
   * The superclass receives OpRestartDatagram as the bean class, while msg2Bean below builds an
   * OpRestartRequest.
   */
  public MPTOpRestartFT()
  {
    super(ELEMENT_NAME, OpRestartDatagram.class, "MQHRF2");
  }

  /** Parse the MQHRF2 request message and put the information into
    * an OpRestartRequest java bean.
    */
  public void msg2Bean(EfaMsgContainer parent, EfaMsgPartIf msgPart, Object env, Object root)
    throws MsgException
  {
    // The container argument is logged but otherwise unused here.
    logger.entering(sourceClass, "msg2Bean", new Object[]{parent, msgPart, env, root});

    OpRestartRequest wbifnRequest = new OpRestartRequest((EfaMsgPartWbifn)msgPart);
    EfaMsgPartWbifn mpWbifn = (EfaMsgPartWbifn)msgPart;
    try
    {
      // This is the two-argument parser constructor, unlike the three-argument form used by the
      // other op transformers.
      MbElementParser mbParser =
        new MbElementParser((MbElementIf)root, validating);

      // check for the Request element
      mbParser.getPathValue("Request", true);

      // The Request lookup above keeps no value, so the bean carries only what its constructor
      // takes from the message part.
      List invalids = mbParser.validate();
      if (invalids != null)
      {
        mpWbifn.addErrors(invalids);
      }
    }
    catch (EfaException efaex)
    {
      // A parse failure is recorded on the part, and the empty request bean is still stored below.
      mpWbifn.addError(efaex);
    }

    // Need to set request object in wbifn message part.
    mpWbifn.setRequest(wbifnRequest);

    logger.exiting(sourceClass, "msg2Bean");
  }

  /**
   * The response tree receives only an empty Request element; the superclass writer is never
   * called, so none of its output is added.
   */
  @Override
  public void bean2Msg(EfaMsgPartIf msgPart, Object env, Object root)
    throws MsgException
  {
    logger.entering(sourceClass, "bean2Msg", new Object[]{msgPart, env, root});

    MbElementIf mbRspRoot = (MbElementIf)root;

    // Add an empty Request element into the response message.
    MbElementUtil.addXMLElement(mbRspRoot, "Request", "");

    logger.exiting(sourceClass, "bean2Msg");
  }
}
