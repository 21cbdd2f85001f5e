package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeFileEventRequest;
import com.ibm.dnf.efa.common.util.DOMBuilder;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerWbifn;

import java.util.logging.Logger;

/**
 * This message transformer exchanges certain messages using the SNL protocol.
 * This transformer is registered using the SNL name 'Sw:SubscribeFileEventRequest', which corresponds to the SNL action node.
 */

public class MPTSubscribeFileEventRequest extends AbstractMsgPartTransformer {
   static final String copyright = "\n"
      + "/*\n"
      + " * Licensed materials - Property of Examplesoft\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Examplesoft 2002, 2009\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Examplesoft.\n"
      + " */\n"
      ;
   private static final String sourceClass = MPTSubscribeFileEventRequest.class.getName();
   private static final Logger    logger = Logger.getLogger(sourceClass);

   public static final String ELEMENT_NAME = "Sw:SubscribeFileEventRequest";
   public static final String MESSAGE_DESCRIPTION = "SNL Sw:SubscribeFileEventRequest";

   public MPTSubscribeFileEventRequest () {
      super(ELEMENT_NAME, SwSubscribeFileEventRequest.class, "");
   }

   /**
    * Not used for this message; only traces entry and exit.
    * 
    * @param container the incoming message container
    * @param mpi the container's incoming message part
    * @param connection connection for this message
    * @param connectionConfig connection configuration (MPC)
    */
   public void msg2Bean(EfaMsgContainer container,
         EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "msg2Bean", new Object[]{ container, mpi, connection, connectionConfig });
      logger.exiting(sourceClass, "msg2Bean");
   }

   /**
    * Convert a Java SNL object to an XML document.
    * @param mpi a message container part
    *   <br>On input, <tt>getSnlMessage()</tt> of the part has a
    *    <tt>SwSubscribeFileEventRequest</tt> instance (or null).
    *   <br>On output, the part's document (<tt>setDocument()</tt>) has the
    *    external representation of that instance.
    *
    * @param connection connection for this message
    * @param connectionConfig connection configuration (MPC)
    */
   public void bean2Msg(EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "bean2Msg", new Object[]{ mpi, connection, connectionConfig });

      // Get the Bean for which we are creating a DOM.

      EfaMsgPartSNL mps = (EfaMsgPartSNL)mpi;
      // The message may be null; the document then holds only the root element.
      SwSubscribeFileEventRequest request = (SwSubscribeFileEventRequest)mps.getSnlMessage ();

      // The root is named after the registered element; children are created in the order written
      // below.
      DOMBuilder db = new DOMBuilder(ELEMENT_NAME);
      if (request != null) {         
     
         // EventEP is added whenever a request is present, unlike the two flags below, which are
         // added only when set.
         db.createElement("Sw:EventEP", request.getSwEventEP());
         if (request.getSwAllFileEvents() != null)
            db.createElement("Sw:AllFileEvents", request.getSwAllFileEvents().toString().toUpperCase());
         if (request.getSwFullFileStatus() != null)
            db.createElement("Sw:FullFileStatus", request.getSwFullFileStatus().toString().toUpperCase());
      }

      // The document is set even when the request is null.
      mps.setDocument(
         db.getDocument());
      logger.exiting(sourceClass, "bean2Msg");
   }
}
