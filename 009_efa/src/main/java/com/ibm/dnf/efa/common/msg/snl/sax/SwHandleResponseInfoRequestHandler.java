/*
 * Builds a SwHandleResponseInfoRequest from SAX events, starting from an XMLReader. Digest,
 * SignatureList and Status elements go to nested handlers this object owns: each is reset and made
 * the active handler on its start tag, and its result is copied into the request on the matching
 * end tag. Six plain text elements are read from the inherited data buffer when they close. reset
 * swaps in a new empty request, so a request already returned by the getter is not changed by a
 * later parse.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class SwHandleResponseInfoRequestHandler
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
    * The request being filled. The getter returns this same reference, and only reset replaces it.
    */
   private SwHandleResponseInfoRequest handleResponseInfoRequest = null;
   private SwDigestHandler digestHandler = null;
   private SwSecSignatureListHandler sigListHandler = null;
   private SwGblStatusHandler statusHandler = null;

   public SwHandleResponseInfoRequestHandler(XMLReader xmlReader)
      throws SAXNotRecognizedException,
             SAXNotSupportedException
   {
      super(xmlReader);
      handleResponseInfoRequest = new SwHandleResponseInfoRequest();
      // The nested handlers get this object as their parent. They are created once and reused for
      // every matching element.
      digestHandler = new SwDigestHandler(this);
      sigListHandler = new SwSecSignatureListHandler(this);
      statusHandler = new SwGblStatusHandler(this);
   }

   @Override
   public void startElement(String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attrs)
      throws SAXException
   {
      if (qName.equals("Sw:Digest"))
      {
         // The handler is reused, so it is reset before each hand-off and begins this element with
         // an empty result.
         digestHandler.reset();
         setContentAndLexicalHandler(digestHandler);
      }
      else if (qName.equals("SwSec:SignatureList"))
      {
         sigListHandler.reset();
         setContentAndLexicalHandler(sigListHandler);
      }
      else if (qName.equals("SwGbl:Status"))
      {
         statusHandler.reset();
         setContentAndLexicalHandler(statusHandler);
      }
      // The base class still receives the start tag, including for the three elements that were
      // just handed off.
      super.startElement(namespaceURI, localName, qName, attrs);
   }

   @Override
   public void endElement(String namespaceURI,
                          String localName,
                          String qName)
      throws SAXException
   {
      // Each text field takes whatever the inherited data buffer holds when its tag closes. Tags
      // not listed here only reach the base class.
      if (qName.equals("Sw:ResponseInfoEP"))
      {
         handleResponseInfoRequest.setSwResponseInfoEP(data.toString());
      }
      else if (qName.equals("SwInt:SwiftRef"))
      {
         handleResponseInfoRequest.setSwIntSwiftRef(data.toString());
      }
      else if (qName.equals("SwInt:ResponseRef"))
      {
         handleResponseInfoRequest.setSwIntResponseRef(data.toString());
      }
      else if (qName.equals("SwInt:SwiftResponseRef"))
      {
         handleResponseInfoRequest.setSwIntSwiftResponseRef(data.toString());
      }
      else if (qName.equals("Sw:TransferRef"))
      {
         handleResponseInfoRequest.setSwTransferRef(data.toString());
      }
      else if (qName.equals("Sw:LocalRef"))
      {
         handleResponseInfoRequest.setSwLocalRef(data.toString());
      }
      else if (qName.equals("Sw:Digest"))
      {
         // Assumes control has come back here by the closing Digest tag, with the nested handler's
         // result complete.
         handleResponseInfoRequest.setSwDigest(digestHandler.getSwDigest());
      }
      else if (qName.equals("SwSec:SignatureList"))
      {
         handleResponseInfoRequest.setSwSecSignatureList(sigListHandler.getSwSecSignatureList());
      }
      else if (qName.equals("SwGbl:Status"))
      {
         handleResponseInfoRequest.setSwGblStatus(statusHandler.getSwGblStatus());
      }

      super.endElement(namespaceURI, localName, qName);
   }

   @Override
   public void reset()
   {
      super.reset();
      // A new object rather than a cleared one, so a request handed out earlier keeps its values.
      handleResponseInfoRequest = new SwHandleResponseInfoRequest();
   }

   /**
    * Returns the live object, not a copy; read it once parsing has finished.
    */
   public SwHandleResponseInfoRequest getSwHandleResponseInfoRequest()
   {
      return handleResponseInfoRequest;
   }
}
