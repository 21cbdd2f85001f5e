/*
 * Converts between an XMLNS message-tree element and message parts. msg2Bean serializes the
 * element with the encoding and CCSID of the container's WBI-FN part, else its MQMD part, else
 * zeros, and adds the bytes as a read-only EfaMsgPartPayload. Failures are added to the
 * container's errors instead of being thrown. bean2Msg encodes the EfaMsgPartXML document, parses
 * it into a new XMLNS last child of the root's parent and detaches the original root, so the new
 * tree takes its place.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartXML;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTransformationException;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handler for <code>XMLNS</code> parsers to populate a Java object
 * representation given a WMB message.
 * 
 */
public class MsgPartTransformerXML extends AbstractMsgPartTransformer {

static final String copyright = "\n" +
      "/*\n" +
      " * Licensed materials - Property of Example Corp\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Example Corp. 2002, 2009\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Example Corp.\n" +
      " */\n";

private static final String sourceClass = MsgPartTransformerXML.class.getName();
private static final Logger logger = Logger.getLogger(sourceClass);

public static final String ELEMENT_NAME = "XMLNS";
public static final String DEFAULT_PARSERNAME = "XMLNS";


   /** Default constructor */
   public MsgPartTransformerXML() {
      // The base is given EfaMsgPartXML as the part class, although msg2Bean adds an
      // EfaMsgPartPayload.
      super(ELEMENT_NAME, EfaMsgPartXML.class, DEFAULT_PARSERNAME);
   }


/*
 *  (non-Javadoc)
 * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#msg2Bean(com.ibm.dnf.efa.common.msg.EfaMsgContainer, com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, java.lang.Object)
 */
public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi, Object options,
         Object rootElement) throws MsgException {
   final String methodName = "msg2Bean";
   logger.entering(sourceClass, methodName, new Object[] {container, empi, options, rootElement} );

   EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
   EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);

   try {

      MbElementIf element = (MbElementIf) rootElement;

      // Both stay 0 when the container has neither a WBI-FN nor an MQMD part.
      int encoding = 0;
      int codedCharSetId = 0;

      // Prefer WBIFN part to MQMD part
      if (wbifn != null) {
         // WBI-FN values win even when they are 0. MQMD is consulted only when no WBI-FN part
         // exists.
         encoding = wbifn.getEncoding();
         codedCharSetId = wbifn.getCodedCharSetId();
      }
      else if (mqmd != null) {
         encoding = mqmd.getEncoding();
         codedCharSetId = mqmd.getCodedCharSetId();
      }

      logger.logp(Level.FINER, sourceClass, methodName,
         "Serialize message part [Encoding={0},CCSID={1}]",
         new Object[] { Integer.valueOf(encoding), Integer.valueOf(codedCharSetId) } );

      // The resulting bytes carry the encoding and CCSID chosen above.
      byte[] bitstream = element.toBitstream(null,null,null,encoding,codedCharSetId,0);

      // Create payload part
      EfaMsgPartIf payloadPart = new EfaMsgPartPayload();
      payloadPart.setBitStream(bitstream);
      payloadPart.setParserName(element.getParserClassName());
      payloadPart.setReadOnly(true);

      // Adds a new payload part; the element itself is left unchanged.
      container.addPart(payloadPart);

   }
   catch (EfaMbException e) {
      logger.logp(Level.WARNING, sourceClass, methodName,
         "Failed to transform part", e);
      // The broker exception is replaced by a generic DNFO1093E container error. Other
      // EfaExceptions are added as they are, and nothing propagates to the caller.
      container.addContainerError(new MsgTransformationException("DNFO1093E"));
   }
   catch (EfaException e) {
      logger.logp(Level.WARNING, sourceClass, methodName,
         "Failed to transform part", e);
      container.addContainerError(e);
   }

   logger.exiting(sourceClass, methodName);
}


/*
 *  (non-Javadoc)
 * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#bean2Msg(com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, java.lang.Object)
 */
public void bean2Msg(EfaMsgPartIf empi, Object options, Object rootElement)
         throws MsgException {
   final String methodName = "bean2Msg";
   logger.entering(sourceClass, methodName, new Object[] {empi, options, rootElement} );

   // empi must be an EfaMsgPartXML. The document is encoded as UTF-8 and parsed with CCSID 1208
   // into a new sibling of rootElement. rootElement is then detached, which happens only if the
   // parse did not throw.
   byte[] bitstream = StringUtil.encode("UTF-8", ((EfaMsgPartXML)empi).getDocument());

   ((MbElementIf)rootElement).getParent()
         .createElementAsLastChildFromBitstream(bitstream, "XMLNS",
            null, null, null, 0, 1208, 0);

   // Assuming no errors detach root element
   ((MbElementIf)rootElement).detach();

   logger.exiting(sourceClass, methodName);
}

}
