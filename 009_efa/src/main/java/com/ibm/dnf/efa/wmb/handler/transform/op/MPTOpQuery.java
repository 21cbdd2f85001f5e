/*
 * Converts an operator query between its MQHRF2 message tree and request and response beans.
 * msg2Bean reads the request/service and request/snlid elements into an OpQueryRequest, records
 * parse and validation errors on the message part instead of throwing, then stores the bean on
 * that part even when errors were recorded. bean2Msg writes an empty Request element and lets the
 * superclass add its output. When the part holds an OpQueryResponse, it then adds a Service block
 * for a service MPU and an SNLIds block for the SNL id map.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpQueryRequest;
import com.ibm.dnf.efa.common.msg.op.OpQueryResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class MPTOpQuery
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
    MPTOpQuery.class.getName();

  private static final Logger logger =
    Logger.getLogger(sourceClass);

  /**
   * The OP_QUERY action name, handed to the superclass constructor together with the request bean
   * class and the MQHRF2 format string.
   */
  public static final String ELEMENT_NAME =
    EfaActionTypesEnum.OP_QUERY.toString();

  public MPTOpQuery()
  {
    super(ELEMENT_NAME, OpQueryRequest.class, "MQHRF2");
  }

  public void msg2Bean(EfaMsgContainer parent, EfaMsgPartIf msgPart, Object env, Object root)
    throws MsgException
  {
    // The parser is built with the inherited validating flag, so validate() below reports problems
    // only as that flag allows.
    logger.entering(sourceClass, "msg2Bean", new Object[] {parent, msgPart, env, root});

    OpQueryRequest bean = new OpQueryRequest((EfaMsgPartWbifn)msgPart);
    EfaMsgPartWbifn mpWbifn = (EfaMsgPartWbifn)msgPart;

    try
    {
      String str;
      MbElementParser mbParser =
        new MbElementParser((MbElementIf)root, validating, false);
      str = mbParser.getPathStringValue("request/service", null);
      // Only the presence of the service element matters: a null result maps to FALSE, and any
      // string, even an empty one, maps to TRUE.
      bean.setQueryService((str != null) ? Boolean.TRUE : Boolean.FALSE);

      str = mbParser.getPathStringValue("request/snlid", null);
      bean.setSnlId(str);

      // Validation problems come back as a list and are attached to the message part rather than
      // thrown; a null list means nothing to report.
      List invalids = mbParser.validate();
      if (invalids != null)
      {
        mpWbifn.addErrors(invalids);
      }
    }
    catch (EfaException efaex)
    {
      // A parse failure is recorded on the part, and control still falls through to setRequest, so
      // the bean may be only partly filled.
      mpWbifn.addError(efaex);
    }

    mpWbifn.setRequest(bean);
    logger.exiting(sourceClass, "msg2Bean");
  }

  /**
   * The response bean is read from the message part, not from the root argument, which serves only
   * as the tree that output elements are added to.
   */
  @Override
  public void bean2Msg(EfaMsgPartIf msgPart, Object env, Object root)
    throws MsgException
  {
    logger.entering(sourceClass, "bean2Msg", new Object[]{msgPart, env, root});

    // The root is what we need to add the response data to the MQHRF2 message
    // with.
    EfaMsgPartWbifn wbifnMsgPart = (EfaMsgPartWbifn)msgPart;
    String ou = wbifnMsgPart.getOu();
    WbifnResponseIf wbifnRsp = wbifnMsgPart.getResponse();
    MbElementIf mbRoot = (MbElementIf)root;
    MbElementIf mbRsp;
    Map snlIds;

    // Put XML tag <Request/> in the response
    MbElementUtil.addXMLElement(mbRoot, "Request", "");

    // The empty Request element is added before the superclass writes its output, so it comes
    // first in the tree.
    super.bean2Msg(msgPart, env, mbRoot);

    // process response data
    if (wbifnRsp != null && wbifnRsp instanceof OpQueryResponse)
    {
      // Reached only for an OpQueryResponse; a null or other response leaves just the Request
      // element and the superclass output.
      OpQueryResponse queryRsp = (OpQueryResponse)wbifnRsp;
      // service query data
      String str  = queryRsp.getServiceMPU();
      if (str != null)
      {
        // The OU value is written twice, once as the value of Response/Service and once as a
        // Response/Service/OU element, with the MPU child in between.
        mbRsp = MbElementUtil.addXMLElement(mbRoot, "Response/Service", ou);
        MbElementUtil.addElement(mbRsp, "MPU", str);
        MbElementUtil.addXMLElement(mbRoot, "Response/Service/OU", ou);
      }
      // snl id query data
      snlIds = queryRsp.getSNLIds();
      if (snlIds != null)
      {
        mbRsp  = MbElementUtil.addXMLElement(mbRoot, "Response/SNLIds", "");
        // An empty map still yields an SNLIds element, holding a single MPU taken from
        // getNoSagsMPU; a null map yields no SNLIds element at all.
        if (snlIds.size() == 0)
        {
          // snlids list is empty
          MbElementUtil.addElement(mbRsp, "MPU", queryRsp.getNoSagsMPU());
        }
        else
        {
          // One SNLId element is added per entry, in the map's iteration order; for example, an
          // entry "A" to "x" becomes an SNLId with value "A" and an MPU child "x".
          for (Iterator iter = snlIds.entrySet().iterator(); iter.hasNext(); )
          {
            Map.Entry entry = (Map.Entry)iter.next();
            String id  = (String)entry.getKey();
            String map = (String)entry.getValue();
            // Keys and values are cast to String, so any other type in the map throws
            // ClassCastException.
            MbElementIf mbSnlId  = mbRsp.createElementAsLastChild(MbElementIf.TYPE_NAME, "SNLId", id);
            MbElementUtil.addElement(mbSnlId, "MPU", map);
          }
        }
      }
    }
    logger.exiting(sourceClass, "bean2Msg");
  }
}
