package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This message transformer exchanges certain messages using the SNL protocol.
 * This transformer is registered using the SNL name 'Sw:SubscribeFileEventResponse', which corresponds to the SNL action node.
 */

public class MPTSubscribeFileEventResponse extends AbstractMsgPartTransformer {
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
   private static final String sourceClass = MPTSubscribeFileEventResponse.class.getName();
   private static final transient Logger    logger = Logger.getLogger(sourceClass);

   public static final String ELEMENT_NAME = "Sw:SubscribeFileEventResponse";
   public static final String MESSAGE_DESCRIPTION = "SNL Sw:SubscribeFileEventResponse";
   /**
    * One factory, configured once when the class loads, is shared by all instances.
    */
   private static DocumentBuilderFactory factory = createFactory();
   /**
    * A DocumentBuilder is not thread-safe. It is created on first use and reused, and every use
    * runs under the class-wide lock in msg2Bean.
    */
   private DocumentBuilder			builder = null;
   public MPTSubscribeFileEventResponse () {
      super(ELEMENT_NAME, SwSubscribeFileEventResponse.class, "");
   }

   /**
    * Creates the parser factory with external entities and external DTDs disabled.
    */
   private static DocumentBuilderFactory createFactory() {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      try {
         // These features stop the parser from loading external entities and external DTDs while
         // it reads the incoming string. If the parser rejects a feature, the remaining calls are
         // skipped and those features keep their defaults.
         f.setFeature("http://xml.org/sax/features/external-general-entities", false);
         f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException e) {
         // the parser does not support these features; keep its defaults
      }
      return f;
   }

   /**
    * Convert a String msg to a Java SNL Object.
    * 
    * The incoming message is a string containing an XML document.  The
    * document is parsed and an object of the corresponding class is created.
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
      EfaMsgPartSNL mps = (EfaMsgPartSNL)mpi;
      String s = mps.getDocumentString();
      // The lock is on the class, not the instance, so parsing is serialized across all instances
      // of this transformer.
      synchronized (MPTSubscribeFileEventResponse.class) {
	      try {
	         if(builder == null) {
	         	builder = factory.newDocumentBuilder();
	         }
	         StringReader r = new StringReader(s);
	         mps.setDocument(builder.parse(new InputSource(r)));
	      } catch (ParserConfigurationException e) {
	         // Parse failures are recorded on the part with the message id and the error text, not
	         // thrown. Processing then ends without a response.
	         mps.addError(new MsgPartTransformerSnlException ("DNFO3077E", new String[] {container.getMsgId().toString(), e.getMessage ()}, e));
	      } catch (SAXException e) {
	         mps.addError(new MsgPartTransformerSnlException ("DNFO3077E", new String[] {container.getMsgId().toString(), e.getMessage ()}, e));
	      } catch (IOException e) {
	         mps.addError(new MsgPartTransformerSnlException ("DNFO3077E", new String[] {container.getMsgId().toString(), e.getMessage ()}, e));
	      }
		}
      
      // Without a parsed document there is nothing to build; the error is already recorded.
      if (mps.getDocument() == null) {
         logger.exiting(sourceClass, "msg2Bean");
         return;
      }

      // A response object is always created and set, even when the document has no status.
      SwSubscribeFileEventResponse response = new SwSubscribeFileEventResponse();

      EfaDOMUtil db = new EfaDOMUtil(mps.getDocument());
      // Only the first SwGbl:Status element is converted; any further ones are ignored.
      if (db.hasElementsByName("SwGbl:Status"))
      {
	       NodeList statusNodes = db.getElementsByName("SwGbl:Status");
	  			if(statusNodes != null && statusNodes.getLength() > 0 && statusNodes.item(0) != null)
	  			{
	  				response.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(statusNodes.item(0)));
	  			} 
      }
      mps.setSnlMessage(response);

      container.setMsgType(MsgTypeEnum.SNL_CLIENT);
      // An existing description is kept; the default is used only when none is set.
      if (container.getDescription() == null) {
         container.setDescription(MESSAGE_DESCRIPTION);
      }
      logger.exiting(sourceClass, "msg2Bean");
   }

   /**
    * Not used for this message; only traces entry and exit.
    * @param mpi a message container part
    * @param connection connection for this message
    * @param connectionConfig connection configuration (MPC)
    */
   public void bean2Msg(EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "bean2Msg", new Object[]{ mpi, connection, connectionConfig });

      logger.exiting(sourceClass, "bean2Msg");
   }
}
