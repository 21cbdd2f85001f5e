/*
 * Converts between a broker message assembly and a parser-neutral container of message parts, in
 * both directions. Inbound, msg2Container walks the first-level children of the message root and
 * hands each one to the transformer the registry returns for that element name; failures are
 * recorded in the container rather than thrown. Outbound, container2Msg takes an empty assembly
 * from the request context and writes the first part through the "Properties" transformer onto the
 * existing first child. It then walks the part list again, rebuilding each part that is not an
 * EfaMsgPartData as a new last child of the root via restorePart, and lets that part's transformer
 * fill it. dbMsg2Container rebuilds a tree from persisted bit streams and parses it back through
 * msg2Container, so the registry must be set before any conversion.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.handler.MsgTransformationHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartData;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerIf;
import com.ibm.dnf.efa.common.msg.MsgSourceEnum;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.element.MbMessageIf;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Transformer between parser neutral EfaMsgContainer and MbMessageAssembly.
 */
public class BrokerMsgTransformationHandler implements MsgTransformationHandlerIf {
  
   /**
    * Field copyright.
    */
   static final String copyright =
            "\n/*\n * Licensed materials - Property of Northwind Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n "
               + "* (C) Copyright Northwind Ltd. 2002, 2011\n *\n * US Government Users "
               + "Restricted Rights - Use, duplication\n * or disclosure restricted by GSA "
               + "ADP Schedule Contract\n * with Northwind Ltd.\n */\n";

  private static final String sourceClass = BrokerMsgTransformationHandler.class.getName();
  
  private static final Logger logger = Logger.getLogger(sourceClass);
  
  /**
   * Every transformer lookup in both directions goes through getMsgPartRegistry(), so this must be
   * injected with setMsgPartRegistry before any conversion runs.
   */
  protected MsgPartRegistry msgPartRegistry;
  
  public void setMsgPartRegistry(MsgPartRegistry msgPartRegistry) {
    this.msgPartRegistry = msgPartRegistry;
  }
  public MsgPartRegistry getMsgPartRegistry() {
    return this.msgPartRegistry;
  }

  @Override
  public EfaMsgContainer msg2Container(Object source) throws MsgException {
    // A fresh container is used, so the result holds only the parts and errors found in this
    // source.
    return msg2Container(source, new EfaMsgContainer());
  }

  /**
   * @param source MbMessageAssembly
   * @param container EfaMsgContainer
   * @return The container
   * @throws MsgException Msg Exception
   */
  protected EfaMsgContainer msg2Container(Object source, EfaMsgContainer container)  throws MsgException {
    final String methodName = "msg2Container";
    
	// Entry and return traces use this level, derived for performance operations from FINER, while
	// the per-part and restore traces below test FINER directly.
	Level traceLevel =  EfaTrcUtil.getLevelForPerfOperations(Level.FINER);
    if (logger.isLoggable(traceLevel)) {
      String entryStr = "ENTRY " + "[MSG]";
      logger.logp(traceLevel, sourceClass, methodName, entryStr);
    }
    
    // Stays UNKNOWN unless a part transformer sets a type, as MPTFsmError does with FSM_ERROR, so
    // a message with no recognised part is returned as UNKNOWN.
    container.setMsgType(MsgTypeEnum.UNKNOWN);
    
    MsgPartTransformerIf mpt = null;

    try {
      // A source that is not an assembly throws ClassCastException here, which the last catch
      // records as an EfaWrappedException, and the container comes back with no parts.
      MbMessageAssembly mbMessageAssembly = (MbMessageAssembly) source;

      MbMessage message = mbMessageAssembly.getMessage();
      MbElement root = message.getRootElement();
      MbElementIf mbElement = null;

      // Loop over first level elements in the message tree and call the appropriate
      // message part transformer for each element.

      mbElement = new MbElementProxy(root.getFirstChild());
      // Siblings are visited in tree order, and the loop ends when getNextSibling returns null.
      while (mbElement != null) {
        // An EfaException from one part is recorded and the walk moves on to the next sibling; any
        // other exception leaves the loop, so the remaining parts are not parsed.
        try {
          String partName = mbElement.getName();
          mpt = getMsgPartRegistry().getMsgPartTransformer(partName);
          if (mpt == null) {
            // Catch-all key used as written; if the registry has no entry under it either, mpt
            // stays null and the msg2Bean call throws, which the outer catch records and which
            // ends the walk.
            mpt = getMsgPartRegistry().getMsgPartTransformer("PARTNAME_UNKOWN");
          }
          
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, sourceClass, methodName, "Parsing message part [{0}] with transformer [{1}].", new Object[] { partName, mpt });
          }
          // Null is passed for the part argument, together with the whole assembly and the current
          // element.
          mpt.msg2Bean(container, null, mbMessageAssembly, mbElement);
        } catch (EfaException e) {
          // EFA exception is caught and included in the container
          container.addContainerError(e);
        }

        mbElement = mbElement.getNextSibling();
      }

    } catch (EfaException e) {
      // EFA exceptions
      container.addContainerError(e);
    } catch (MbException e) {
      // MB exceptions are wrapped in EFA exception and included
      container.addContainerError(new EfaMbException(e));
    } catch (Exception e) {
      // Unknown Exception is also included
      container.addContainerError(new EfaWrappedException(this, e));
    }

    // Errors are only collected for logging when INFO is enabled: part errors first, then errors
    // held on the container itself.
    if (logger.isLoggable(Level.INFO)) {
      List<EfaMsgPartIf> empiList = container.getParts();
      for (EfaMsgPartIf empi : empiList) {
        List<EfaException> partErrors = empi.getErrors();
        if (partErrors != null) {
          for (EfaException e : partErrors) {
            logger.log(Level.INFO, "Error in message part [{0}]: {1}.", new Object[] {empi.toString(), e});
          }
        }
      }
      List<EfaException> containerErrors = container.getContainerErrors();
      if (containerErrors != null) {
        for (EfaException e : containerErrors) {
          logger.log(Level.INFO, "Error in message [{0}]: {1}.", new Object[] {container.toString(), e});
        }
      }
    }
    
    if (logger.isLoggable(traceLevel)) {
      // Guards the trace against a transformer that set the message type to null.
      MsgTypeEnum mte = container.getMsgType() != null? container.getMsgType(): MsgTypeEnum.UNKNOWN;
	  String returnStr = "RETURN " + "[MSG]";
      logger.logp(traceLevel, sourceClass, methodName, returnStr, new String [] {mte.toString()});
    }
    
    return container;
  }

  @Override
  public Object container2Msg(EfaMsgContainer container) throws MsgException {
    final String methodName = "container2Msg";
    
    Level traceLevel =  EfaTrcUtil.getLevelForPerfOperations(Level.FINER);
    if (logger.isLoggable(traceLevel)) {
      MsgTypeEnum mte = container.getMsgType() != null? container.getMsgType(): MsgTypeEnum.UNKNOWN;
      String entryStr = "ENTRY " + "[MSG]";
      logger.logp(traceLevel, sourceClass, methodName, entryStr, new String [] {mte.toString()});
    }
    
    MbMessageAssembly mbMessageAssembly = null;
    try {
      // The assembly comes from the per-request RequestContext singleton.
      mbMessageAssembly = RequestContext.getInstance().getEmptyAssembly();

      MbMessage mbMessage = mbMessageAssembly.getMessage();
      @SuppressWarnings("unused")
	  MbElement env = mbMessageAssembly.getLocalEnvironment().getRootElement();
      MbElement root = mbMessage.getRootElement();
      // The existing first child receives the properties, while every other part gets a newly
      // created element.
      MbElement headers = root.getFirstChild(); //headers are used as first field element

      List<EfaMsgPartIf> empiList = container.getParts();
      
      // map the properties first
      MsgPartTransformerIf partTransformer = getMsgPartRegistry().getMsgPartTransformer("Properties");
      // Assumes the first part is the properties part; an empty list throws
      // IndexOutOfBoundsException, which as a RuntimeException goes through the cleanup below and
      // is rethrown.
      partTransformer.bean2Msg(empiList.get(0), mbMessageAssembly, headers);

      // now do the other parts
      for (EfaMsgPartIf empi: empiList) {
    	// Data parts are skipped; for every other part, the transformer is looked up by the part's
    	// class rather than by an element name.
    	if(!(empi instanceof EfaMsgPartData)) {  
          // EfaMsgPartData parts are not restored
          partTransformer = getMsgPartRegistry().getMsgPartTransformer(empi.getClass());
          MbElement mbElement = restorePart(mbMessageAssembly, empi, partTransformer);
          // A null element means restorePart skipped a zero-length payload, so nothing is written
          // for it.
          if (mbElement!=null) {
            partTransformer.bean2Msg(empi, mbMessageAssembly, new MbElementProxy(mbElement));    		  
          }
    	}
      }
      // Validation runs once, only after all parts have been written.
      mbMessage.finalizeMessage(MbMessageIf.FINALIZE_VALIDATE);
      
    } catch (RuntimeException e) {
      // cleanup
      if (mbMessageAssembly!=null) {
        // Clears both trees so a half-built message is not left in the assembly; a failure while
        // clearing is swallowed so that the original exception is the one propagated.
        try {
          mbMessageAssembly.getMessage().clearMessage();
          mbMessageAssembly.getLocalEnvironment().clearMessage();
        } catch (Exception e1) {
          // ignored, cleanup is best effort
        } 
      }
      throw e;
    } catch (MbException e) {
      // cleanup
      if (mbMessageAssembly!=null) {
        try {
          mbMessageAssembly.getMessage().clearMessage();
          mbMessageAssembly.getLocalEnvironment().clearMessage();
        } catch (Exception e1) {
          // ignored, cleanup is best effort
        } 
      }
      // Broker exceptions are wrapped, whereas runtime exceptions above are rethrown unchanged.
      throw new EfaMbException(e);
    } 

    if (logger.isLoggable(traceLevel)) {
      String returnStr = "RETURN " + "[MSG]";
      logger.logp(traceLevel, sourceClass, methodName, returnStr);
    }
    
    return mbMessageAssembly;
  }

  /** 
   * Constructs an EfaMsgContainer from a DB persisted parser neutral message.
   * 
   * @param mpList
   *          List of db message parts.
   * @return The EfaMsgContainer
   */
  public EfaMsgContainer dbMsg2Container(List<MsgPart> mpList) {
    final String methodName = "dbMsg2Container";
    logger.entering(sourceClass, methodName, mpList);

    MbMessageAssembly mbMessageAssembly = null;
    EfaMsgContainer container = null;
    try {
      mbMessageAssembly = RequestContext.getInstance().getEmptyAssembly();
      MbMessage message = mbMessageAssembly.getMessage();
      MbElement root = message.getRootElement();

      // Each persisted part is appended as the last child of the root in list order, so
      // msg2Container later visits them in that same order.
      for (MsgPart mpEntry : mpList) {
        restorePart(root, mpEntry.getBitStream(), mpEntry.getParserName());
      }
      
      // The container is created with source UNKNOWN and the constructor flag set to true.
      container = msg2Container(mbMessageAssembly, new EfaMsgContainer(MsgSourceEnum.UNKNOWN, true));
    } catch (MbException e) {
      // Only failures while rebuilding the tree reach this catch, since msg2Container records its
      // own errors in the container.
      throw new EfaMbException(e);
    } finally {
      // cleanup
      if (mbMessageAssembly!=null) {
        try {
          mbMessageAssembly.getMessage().clearMessage();
          mbMessageAssembly.getLocalEnvironment().clearMessage();
        } catch (MbException e1) {
          // ignored, cleanup is best effort
        } 
      }
    }

    logger.exiting(sourceClass, methodName, container);
    return container;
  }

  /**
   * Restores the part into a new first level element of the message tree. An empty element
   * is created when the part has no bit stream or nothing could be restored.
   * 
   * @param mbMessageAssembly assembly
   * @param empi part
   * @param partTransformer transformer
   * @return newly created element or null for an empty payload part
   * @throws MbException mb exception
   */
  protected MbElement restorePart(MbMessageAssembly mbMessageAssembly, EfaMsgPartIf empi, MsgPartTransformerIf partTransformer) throws MbException {
    
    logger.entering(sourceClass, "restorePart");

   MbElement newElement = null;
   
   // Only a payload part with a non-null but zero-length stream is skipped. A non-payload part
   // with zero bytes still goes through restore, and a part with a null stream gets an empty
   // element.
   if (empi.getBitstream() != null && empi.getBitstream().getLength() == 0
           && empi instanceof EfaMsgPartPayload) {
      newElement = null; // no empty parts
    } else {

      MbElement root = mbMessageAssembly.getMessage().getRootElement();
      String parserName = empi.getParserName();
      // A blank parser name on the part falls back to the transformer's default, for example
      // "MQHRF2" for MPTFsmError.
      if (StringUtil.isBlank(parserName)) {
        parserName = partTransformer.getDefaultParserName(); // parser from registry
      }
      if (empi.getBitstream() != null) {
        newElement = restorePart(root, empi.getBitstream(), parserName);
      }
      // Reached when the stream is null or the bitstream restore returned nothing, so callers
      // always get an element unless the part was skipped above.
      if (newElement == null) { // guarantee a new element
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, sourceClass, "restorePart", "No restored node found, creating empty child for parser [{0}].", parserName);
        }
        newElement = root.createElementAsLastChild(parserName);
        if (logger.isLoggable(Level.FINER)) {
          // The dumped tree is capped at 10240, the same limit used for the data log in the other
          // restorePart.
          logger.logp(Level.FINER, sourceClass, "restorePart", "Message is [{0}].", MbElementXMLUtil.mbElement2XML(root, false, 10240));
        }
      }
    }

    logger.exiting(sourceClass, "restorePart");
    return newElement;
  }

  /**
   * @param mbElement root 
   * @param bi datastream
   * @param parserName parser name
   * 
   * @return mb element newly created
   * @throws MbException
   *           mb exception
   */
  protected MbElement restorePart(MbElement mbElement, BinaryData bi, String parserName)
          throws MbException {
    MbElement newElement = null;
    // A null stream creates nothing and returns null, which the caller turns into an empty
    // element.
    if (bi != null) {
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, "restorePart", "Parser name for restored part is {0}.", parserName);
      }

      // Parser name xml is replaced by none
      if ("xml".equals(parserName)) {
        parserName = "none";
        if (logger.isLoggable(Level.INFO)) {
          logger.logp(Level.INFO, sourceClass, "restorePart", "Broker parser changed from xml to none.");
        }
      }

      if (logger.isLoggable(Level.FINER)) {
        String strData;
        // Streams of up to 10240 bytes are logged in full; larger ones are shown in whole kB, for
        // example 20480 bytes gives "large stream (20 kB)" and 10241 bytes gives "10 kB".
        if (bi.getLength() <= 10240) {
          strData = bi.toString();
        } else {
          strData = "large stream (" + (bi.getLength() / 1024) + " kB) (not logged)";
        }
        logger.logp(
                Level.FINER,
                sourceClass,
                "restorePart",
                "Restoring part for parser {0} data [{1}].",
                new Object[] { parserName, strData });
      }

      // The parsed bytes become a new last child of the given element, so repeated calls keep
      // parts in call order.
      newElement = mbElement.createElementAsLastChildFromBitstream(bi.getData(), parserName, null, null, null, 0, 0, 0); 

      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, "restorePart", "Node {0} restored, tree is [{1}]", new Object[]{newElement.getName(), MbElementXMLUtil.mbElement2XML(newElement, false, 10240)});
      }
    }
    
    return newElement;
  }
  
  /**
   * Inserts a payload part with an empty bit stream if there is no payload created yet.
   * 
   * @param container the message container
   */
  protected void checkPayload(EfaMsgContainer container) {

    EfaMsgPartPayload empiPL = null;
    // Looks for an existing part by class, so a container that already has a payload is left
    // untouched.
    empiPL = (EfaMsgPartPayload) container.findPart(EfaMsgPartPayload.class);
    if (empiPL == null) {
      empiPL = new EfaMsgPartPayload();
      
      // The placeholder has a zero-length stream, so restorePart skips it and container2Msg writes
      // no payload element for it.
      empiPL.setBitStream(new byte[0]);
      empiPL.setParserName("NONE"); // Default Payload parser is 'NONE'
      empiPL.setReadOnly(true);
      container.addPart(empiPL);
    }
    return;
  }

}
