/*
 * Turns an SwHandleResponseInfoResponse message part into a DOM document that DOMBuilder creates
 * from the element name Sw:HandleResponseInfoResponse. No bean fields are read. msg2Bean only
 * traces entry and exit.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoResponse;
import com.ibm.dnf.efa.common.util.DOMBuilder;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

public class MPTHandleResponseInfoResponse extends AbstractMsgPartTransformer {



  static final String copyright = 
    "\n/*" +
    "\n * Licensed materials - Property of Northwind Systems" +
    "\n *" +
    "\n * 5655-FIN" +
    "\n * 5724-D96" +
    "\n *" +
    "\n * (C) Copyright Northwind Systems 2002, 2011" +
    "\n *" +
    "\n * US Government Users Restricted Rights - Use, duplication" +
    "\n * or disclosure restricted by GSA ADP Schedule Contract" +
    "\n * with Northwind Systems." +
    "\n */" + "\n";

  private final static String sourceClass = MPTHandleResponseInfoResponse.class.getName();

  private final static transient Logger logger = Logger.getLogger(sourceClass);

  /**
   * This name is both the key given to the base constructor and the root name passed to
   * DOMBuilder.
   */
  public final static String ELEMENT_NAME = "Sw:HandleResponseInfoResponse";


  public MPTHandleResponseInfoResponse() {
    super(ELEMENT_NAME, SwHandleResponseInfoResponse.class, "");
		}


  public void msg2Bean(EfaMsgContainer emc, EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "msg2Bean";
    logger.entering(sourceClass, methodName, new Object[] { emc, empi, optionalArgument1, optionalArgument2 });
    logger.exiting(sourceClass, methodName);
		}

  /**
   * The part must be an EfaMsgPartSNL. The result is stored as a DOM document with setDocument,
   * not as a document string as MPTHandleResponse does.
   */
  public void bean2Msg(EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "bean2Msg";
    logger.entering(sourceClass, methodName, new Object[] {empi, optionalArgument1, optionalArgument2 });

    EfaMsgPartSNL msg = (EfaMsgPartSNL)empi;
    DOMBuilder domb = new DOMBuilder(ELEMENT_NAME);
    msg.setDocument(domb.getDocument());

    logger.exiting(sourceClass, methodName);
		}
	}
