/*
 * Parses the XML document string of an SNL message part into an SwHandleResponseInfoRequest bean
 * with a SAX parser. It stores the bean on the part and marks the container as an SNL server
 * message. The parser and its SwHandleResponseInfoRequestHandler are created on the first call and
 * reused on later calls, all inside a lock on the class object. Parse failures are recorded as
 * errors on the part instead of being thrown. bean2Msg only traces.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoRequest;
import com.ibm.dnf.efa.common.msg.snl.sax.SwHandleResponseInfoRequestHandler;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTHandleResponseInfoRequest extends AbstractMsgPartTransformer {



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

  private final static String sourceClass = MPTHandleResponseInfoRequest.class.getName();

  private final static transient Logger logger = Logger.getLogger(sourceClass);

  public final static String ELEMENT_NAME = "Sw:HandleResponseInfoRequest";

  /**
   * Written to the container only when the container has no description yet.
   */
  public final static String MESSAGE_DESCRIPTION = "SNL " + ELEMENT_NAME;

  /**
   * One factory is shared by every instance; its features are set while the class lock is held.
   */
  private static SAXParserFactory factory = SAXParserFactory.newInstance();

  /**
   * Created on the first msg2Bean call of this instance and reused afterwards; the handler is
   * built around this parser's XMLReader.
   */
  private SAXParser parser = null;

  private SwHandleResponseInfoRequestHandler handler = null;

  public MPTHandleResponseInfoRequest() {
    super(ELEMENT_NAME, SwHandleResponseInfoRequest.class, "");
		}


  public void msg2Bean(EfaMsgContainer emc, EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "msg2Bean";
    logger.entering(sourceClass, methodName, new Object[] { emc, empi, optionalArgument1, optionalArgument2 });

    EfaMsgPartSNL msg = (EfaMsgPartSNL)empi;
    String sxml = msg.getDocumentString();

    // Every instance locks the same class object, so only one parse at a time runs through this
    // code across all instances.
    synchronized (MPTHandleResponseInfoRequest.class) {
      try {
        if (parser == null) {
          // keep external entities out of the parsed document
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          // The features are set before newSAXParser is called, so the parser created next is
          // built from a factory that already carries them.
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          parser = factory.newSAXParser();
          handler = new SwHandleResponseInfoRequestHandler(parser.getXMLReader());
          }
        else
          handler.reset();

        StringReader sr = new StringReader(sxml);
        parser.parse(new InputSource(sr), handler);
        }
      catch (ParserConfigurationException e) {
        // Each failure type adds the same DNFO3077E error, carrying the container's message id and
        // the exception text; the method then carries on.
        msg.addError(new MsgPartTransformerSnlException("DNFO3077E", new String [] {emc.getMsgId().toString(), e.getMessage()}, e));
        }
      catch (EfaIllegalArgumentException e) {
        msg.addError(new MsgPartTransformerSnlException("DNFO3077E", new String [] {emc.getMsgId().toString(), e.getMessage()}, e));
        }
      catch (SAXException e) {
        msg.addError(new MsgPartTransformerSnlException("DNFO3077E", new String [] {emc.getMsgId().toString(), e.getMessage()}, e));
        }
      catch (IOException e) {
        msg.addError(new MsgPartTransformerSnlException("DNFO3077E", new String [] {emc.getMsgId().toString(), e.getMessage()}, e));
        }
      // The bean is taken from the handler even after a failed parse. This happens while the lock
      // is still held, so no other call can reset the shared handler in between.
      msg.setSnlMessage( handler.getSwHandleResponseInfoRequest() );
      }

    // The message type is set whatever the parse outcome was.
    emc.setMsgType(MsgTypeEnum.SNL_SERVER);
    if (emc.getDescription() == null) {
      emc.setDescription(MESSAGE_DESCRIPTION);
      }

    logger.exiting(sourceClass, methodName);
		}

  public void bean2Msg(EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "bean2Msg";
    logger.entering(sourceClass, methodName, new Object[] {empi, optionalArgument1, optionalArgument2 });

    logger.exiting(sourceClass, methodName);
		}
	}
