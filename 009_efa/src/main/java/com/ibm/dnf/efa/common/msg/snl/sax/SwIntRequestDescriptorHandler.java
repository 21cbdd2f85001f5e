/*
 * Builds a SwIntRequestDescriptor for the RequestDescriptor element that a parent handler hands to
 * it. Nine child elements each have their own nested handler, created once in the constructor with
 * this object as parent. On a child's start tag that handler is reset and made active, and on the
 * child's end tag its result is stored in the descriptor. SwiftRequestRef and SwiftRef are plain
 * text fields read from the inherited data buffer. The parent resets this handler before each use,
 * which swaps in a new descriptor object.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntValidationDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwIntRequestDescriptorHandler
   extends AbstractHandler
{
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
      "\n */\n";

   /**
    * The descriptor under construction. Its reference goes out through the getter and is no longer
    * changed once reset swaps in a new one.
    */
   private SwIntRequestDescriptor requestDescriptor = null;
   private SwRBACDescriptorHandler rbacDescHandler = null;
   private SwIntNonRepHandler nonRepHandler = null;
   private SwIntValidationDescriptorHandler valDescHandler = null;
   private SwSnFInputInfoHandler inputInfoHandler = null;
   private SwSnFOutputInfoHandler outputInfoHandler = null;
   private SwIntMRRResultHandler mrrResHandler = null;
   private SwSecSignatureListHandler sigListHandler = null;
   private SwCopyHandler copyHandler = null;
   private SwDistributionInfoHandler distributionInfoHandler = null;

   public SwIntRequestDescriptorHandler(AbstractHandler parent)
   {
      super(parent);
      requestDescriptor = new SwIntRequestDescriptor();
      // Each nested handler is created once per descriptor handler and reused. It is reset at the
      // start of its element rather than recreated.
      rbacDescHandler = new SwRBACDescriptorHandler(this);
      nonRepHandler = new SwIntNonRepHandler(this);
      valDescHandler = new SwIntValidationDescriptorHandler(this);
      inputInfoHandler = new SwSnFInputInfoHandler(this);
      outputInfoHandler = new SwSnFOutputInfoHandler(this);
      mrrResHandler = new SwIntMRRResultHandler(this);
      sigListHandler = new SwSecSignatureListHandler(this);
      copyHandler = new SwCopyHandler(this);
      distributionInfoHandler = new SwDistributionInfoHandler(this);
   }

   @Override
   public void startElement(String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attrs)
      throws SAXException
   {
      // Every branch resets its nested handler before switching to it, so the handler begins the
      // element with an empty result instead of one from an earlier element of the same kind.
      if (qName.equals("SwInt:RBAC"))
      {
         rbacDescHandler.reset();
         setContentAndLexicalHandler(rbacDescHandler);
      }
      else if (qName.equals("SwInt:NonRep"))
      {
         nonRepHandler.reset();
         setContentAndLexicalHandler(nonRepHandler);
      }
      else if (qName.equals("SwInt:ValidationDescriptor"))
      {
         valDescHandler.reset();
         setContentAndLexicalHandler(valDescHandler);
      }
      else if (qName.equals("Sw:SnFInputInfo"))
      {
         inputInfoHandler.reset();
         setContentAndLexicalHandler(inputInfoHandler);
      }
      else if (qName.equals("Sw:SnFOutputInfo"))
      {
         outputInfoHandler.reset();
         setContentAndLexicalHandler(outputInfoHandler);
      }
      else if (qName.equals("SwInt:MRRResult"))
      {
         mrrResHandler.reset();
         setContentAndLexicalHandler(mrrResHandler);
      }
      else if (qName.equals("SwSec:SignatureList"))
      {
         sigListHandler.reset();
         setContentAndLexicalHandler(sigListHandler);
      }
      else if (qName.equals("Sw:Copy"))
      {
         copyHandler.reset();
         setContentAndLexicalHandler(copyHandler);
      }
      else if (qName.equals("Sw:DistributionInfo"))
      {
         distributionInfoHandler.reset();
         setContentAndLexicalHandler(distributionInfoHandler);
      }
      // Called for every start tag, delegated or not, after any switch has been made.
      super.startElement(namespaceURI, localName, qName, attrs);
   }

   @Override
   public void endElement(String namespaceURI,
                          String localName,
                          String qName)
      throws SAXException
   {
      // The end tags cover the nine delegated elements plus the two text fields. A repeated
      // delegated element replaces the earlier value, because its handler was reset and returns
      // the new object.
      if (qName.equals("SwInt:RBAC"))
      {
         requestDescriptor.setSwIntRBAC(rbacDescHandler.getSwRBACDescriptor());
      }
      else if (qName.equals("SwInt:SwiftRequestRef"))
      {
         // SwiftRequestRef and SwiftRef are never delegated, so their value is whatever data holds
         // when the tag closes.
         requestDescriptor.setSwIntSwiftRequestRef(data.toString());
      }
      else if (qName.equals("SwInt:SwiftRef"))
      {
         requestDescriptor.setSwIntSwiftRef(data.toString());
      }
      else if (qName.equals("SwInt:NonRep"))
      {
         requestDescriptor.setSwIntNonRep(nonRepHandler.getSwIntNonRep());
      }
      else if (qName.equals("SwInt:ValidationDescriptor"))
      {
         SwIntValidationDescriptor vd = valDescHandler.getSwIntValidationDescriptor();
         requestDescriptor.setSwIntValidationDescriptor(vd);
      }
      else if (qName.equals("Sw:SnFInputInfo"))
      {
         requestDescriptor.setSwSnFInputInfo(inputInfoHandler.getSwSnFInputInfo());
      }
      else if (qName.equals("Sw:SnFOutputInfo"))
      {
         requestDescriptor.setSwSnFOutputInfo(outputInfoHandler.getSwSnFOutputInfo());
      }
      else if (qName.equals("SwInt:MRRResult"))
      {
         requestDescriptor.setSwIntMRRResult(mrrResHandler.getSwIntMRRResult());
      }
      else if (qName.equals("SwSec:SignatureList"))
      {
         requestDescriptor.setSwSecSignatureList(sigListHandler.getSwSecSignatureList());
      }
      else if (qName.equals("Sw:Copy"))
      {
         // Like the other branches, this relies on control being back in this handler when the
         // closing tag arrives.
         requestDescriptor.setSwCopy(copyHandler.getSwCopy());
      }
      else if (qName.equals("Sw:DistributionInfo"))
      {
         SwDistributionInfo di = distributionInfoHandler.getSwDistributionInfo();
         requestDescriptor.setSwDistributionInfo(di);
      }
      super.endElement(namespaceURI, localName, qName);
   }

   @Override
   public void reset()
   {
      super.reset();
      // The new descriptor means a descriptor already placed in a SwIntRequestHandle by the parent
      // is not altered by a later parse.
      requestDescriptor = new SwIntRequestDescriptor();
   }

   /**
    * Returns the live object rather than a copy.
    */
   public SwIntRequestDescriptor getSwIntRequestDescriptor()
   {
      return requestDescriptor;
   }
}
