package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeEventRequest;
import com.ibm.dnf.efa.common.util.DOMBuilder;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

/**
 * Writes the SNL request 'Sw:SubscribeEventRequest' (subscription to the general events, e.g.
 * queue closure, of an event endpoint). Only sent, never received.
 */
public class MPTSubscribeEventRequest extends AbstractMsgPartTransformer {
   private static final String sourceClass = MPTSubscribeEventRequest.class.getName();
   private static final Logger logger = Logger.getLogger(sourceClass);

   public static final String ELEMENT_NAME = "Sw:SubscribeEventRequest";

   public MPTSubscribeEventRequest () {
      super(ELEMENT_NAME, SwSubscribeEventRequest.class, "");
   }

   /**
    * Not used for this message; only traces entry and exit.
    */
   public void msg2Bean(EfaMsgContainer container,
         EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "msg2Bean", new Object[]{ container, mpi, connection, connectionConfig });
      logger.exiting(sourceClass, "msg2Bean");
   }

   /**
    * Sets the part's document to the request: the root with its Sw:EventEP.
    */
   public void bean2Msg(EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "bean2Msg", new Object[]{ mpi, connection, connectionConfig });

      EfaMsgPartSNL mps = (EfaMsgPartSNL)mpi;
      SwSubscribeEventRequest request = (SwSubscribeEventRequest)mps.getSnlMessage ();

      DOMBuilder db = new DOMBuilder(ELEMENT_NAME);
      if (request != null) {
         db.createElement("Sw:EventEP", request.getSwEventEP());
      }
      mps.setDocument(db.getDocument());
      logger.exiting(sourceClass, "bean2Msg");
   }
}
