/*
 * Turns a received subscribe-event response into a SwSubscribeEventResponse on an SNL message
 * part. msg2Bean parses the part's document string into a DOM and takes the first SwGbl:Status, if
 * there is one. It then sets the response on the part and marks the container as an SNL client
 * message. bean2Msg only traces.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeEventResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the SNL response 'Sw:SubscribeEventResponse' into a SwSubscribeEventResponse with its
 * first SwGbl:Status. Only received, never sent.
 */
public class MPTSubscribeEventResponse extends AbstractMsgPartTransformer {
   private static final String sourceClass = MPTSubscribeEventResponse.class.getName();
   private static final transient Logger logger = Logger.getLogger(sourceClass);

   public static final String ELEMENT_NAME = "Sw:SubscribeEventResponse";
   public static final String MESSAGE_DESCRIPTION = "SNL Sw:SubscribeEventResponse";

   public MPTSubscribeEventResponse () {
      super(ELEMENT_NAME, SwSubscribeEventResponse.class, "");
   }

   /**
    * Parses the part's document string. A parse failure is recorded on the part (DNFO3077E); the
    * response is set in any case.
    */
   public void msg2Bean(EfaMsgContainer container,
      EfaMsgPartIf mpi,
      Object connection,
      Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "msg2Bean", new Object[]{ container, mpi, connection, connectionConfig });
      EfaMsgPartSNL mps = (EfaMsgPartSNL)mpi;
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // DOCTYPE declarations are refused, so a document that carries one fails to parse and
         // ends in the error branch.
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         mps.setDocument(factory.newDocumentBuilder().parse(new InputSource(new StringReader(mps.getDocumentString()))));
      } catch (Exception e) {
         // The error takes the message id and the parser's message as its two inserts. Processing
         // goes on, so a response is still set.
         mps.addError(new MsgPartTransformerSnlException ("DNFO3077E", new String[] {container.getMsgId().toString(), e.getMessage ()}, e));
      }

      // The response starts with a default SwGblStatus and keeps it when no status element is
      // found.
      SwSubscribeEventResponse response = new SwSubscribeEventResponse();
      EfaDOMUtil db = new EfaDOMUtil(mps.getDocument());
      if (mps.getDocument() != null && db.hasElementsByName("SwGbl:Status")) {
         NodeList statusNodes = db.getElementsByName("SwGbl:Status");
         // Only the first status element is read; any later ones are ignored.
         response.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(statusNodes.item(0)));
      }
      mps.setSnlMessage(response);

      container.setMsgType(MsgTypeEnum.SNL_CLIENT);
      // A description already on the container is kept; the fixed one is used only when there is
      // none.
      if (container.getDescription() == null) {
         container.setDescription(MESSAGE_DESCRIPTION);
      }
      logger.exiting(sourceClass, "msg2Bean");
   }

   /**
    * Not used for this message; only traces entry and exit.
    */
   public void bean2Msg(EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "bean2Msg", new Object[]{ mpi, connection, connectionConfig });
      logger.exiting(sourceClass, "bean2Msg");
   }
}
