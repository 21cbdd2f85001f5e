package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwAbortFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTAbortFileResponse extends AbstractMsgPartTransformer {
  static final String copyright = "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Systems 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Systems.\n */\n";

  private static final String sourceClass = MPTAbortFileResponse.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  public static final String ELEMENT_NAME = "Sw:AbortFileResponse";
  public static final String MESSAGE_DESCRIPTION = "SNL Sw:AbortFileResponse";

  /**
   * One factory is built at class load and shared by every instance.
   */
  private static DocumentBuilderFactory factory = newSecureFactory();
  /**
   * Each instance has its own builder. It is created and used only inside the class-wide lock in
   * msg2Bean, because a DocumentBuilder must not be used by two threads at once.
   */
  private DocumentBuilder builder = null;

  public MPTAbortFileResponse() {
    super(ELEMENT_NAME, SwAbortFileResponse.class, "");
  }

  // Factory that does not resolve external entities or DTDs of incoming messages.
  private static DocumentBuilderFactory newSecureFactory() {
    final DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    try {
      // Any setFeature call can throw. The first feature that is not supported skips the calls
      // after it, and the parser's defaults remain for those.
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException e) {
      // Parser does not support these features; keep its defaults.
    }
    // These calls are outside the try block, so they apply even when a feature could not be set.
    f.setXIncludeAware(false);
    f.setExpandEntityReferences(false);
    return f;
  }

  /**
   * Parses the incoming document string into a DOM and keeps it on the part. It then builds a
   * SwAbortFileResponse from the SwGbl:Status children of the document's root element. Each parse
   * failure is recorded as DNFO3077E with the message id and the parser's message.
   */
  public void msg2Bean(EfaMsgContainer container,
                       EfaMsgPartIf part,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    logger.entering(sourceClass, "msg2Bean", new Object[] {container, part, ctx, element});

    final EfaMsgPartSNL partSNL = (EfaMsgPartSNL)part;

    final String documentString = partSNL.getDocumentString();

    // Lazily create the DocumentBuilder and parse under a class-wide lock
    synchronized(MPTAbortFileResponse.class) {
      try {
        if (builder == null) {
          builder = factory.newDocumentBuilder();
        }

        // Try to parse the XML in the document string, and build a dom document structure.
        final StringReader sr = new StringReader(documentString);
        final Document doc = builder.parse(new InputSource(sr));

        // Set the document we just built into the biz object for the "converter"
        partSNL.setDocument(doc);
      } catch (ParserConfigurationException e) {
        partSNL.addError(new MsgPartTransformerSnlException("DNFO3077E",
                                              new String[] { container.getMsgId().toString(), e.getMessage() },
                                              e));
      } catch (SAXException e) {
        partSNL.addError(new MsgPartTransformerSnlException("DNFO3077E",
                                              new String[] { container.getMsgId().toString(), e.getMessage() },
                                              e));
      } catch (IOException e) {
        partSNL.addError(new MsgPartTransformerSnlException("DNFO3077E",
                                              new String[] { container.getMsgId().toString(), e.getMessage() },
                                              e));
      }
    }

    if (partSNL.getDocument() == null) {
      // The parse error is already recorded on the part.
      logger.exiting(sourceClass, "msg2Bean");
      return;
    }

    final SwAbortFileResponse snlAbortFileResponse = new SwAbortFileResponse();

    // Get the required elements from the document.
    final EfaDOMUtil domUtil = new EfaDOMUtil(partSNL.getDocument());
    // Only direct children of this node are scanned, so a status element nested deeper is not
    // seen.
    final NodeList nodes = domUtil.getDocument().getDocumentElement().getChildNodes();


    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // The match ignores case but includes the "SwGbl:" prefix. If more than one status is
      // present, the last one wins.
      if (node.getNodeName().equalsIgnoreCase("SwGbl:Status")) {
        snlAbortFileResponse.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(node));
      }
    }

    partSNL.setSnlMessage(snlAbortFileResponse);

    // The type is always SNL_CLIENT, whatever the status holds.
    container.setMsgType(MsgTypeEnum.SNL_CLIENT);
    // A description that is already set is kept.
    if (container.getDescription() == null) {
      container.setDescription(MESSAGE_DESCRIPTION);
    }

    logger.exiting(sourceClass, "msg2Bean");
  }

  public void bean2Msg(EfaMsgPartIf empi,
                       Object       ctx,
                       Object       element) throws MsgException
  {
    // Do nothing. This is message from server and need not be sent to server.
  }
}
