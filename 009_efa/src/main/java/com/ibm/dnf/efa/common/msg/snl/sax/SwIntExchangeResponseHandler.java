/*
 * Assembles a SwIntExchangeResponse from SAX events, using the same delegation pattern as the
 * request handlers in this package. ResponseHandle, SignatureList and Status elements go to nested
 * handlers, which are reset and switched in on the start tag; their results are stored on the end
 * tag. SwiftRequestRef is the only plain text field and is read from the inherited data buffer.
 * reset replaces the response object, so one returned earlier is left as it was.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class SwIntExchangeResponseHandler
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
    * The response under construction. getSwIntExchangeResponse hands out this reference directly.
    */
   private SwIntExchangeResponse exchangeResponse = null;
   private SwIntResponseHandleHandler rspHandleHandler = null;
   private SwSecSignatureListHandler sigListHandler = null;
   private SwGblStatusHandler statusHandler = null;

   public SwIntExchangeResponseHandler(XMLReader xmlReader)
      throws SAXNotRecognizedException,
             SAXNotSupportedException
   {
      super(xmlReader);
      exchangeResponse = new SwIntExchangeResponse();
      rspHandleHandler = new SwIntResponseHandleHandler(this);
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
      // Only these three tags switch handlers. Every other element, SwiftRequestRef included,
      // stays with this handler.
      if (qName.equals("SwInt:ResponseHandle"))
      {
         rspHandleHandler.reset();
         setContentAndLexicalHandler(rspHandleHandler);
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
      // Reached for every start tag, whether or not it was handed off.
      super.startElement(namespaceURI, localName, qName, attrs);
   }

   @Override
   public void endElement(String namespaceURI,
                          String localName,
                          String qName)
      throws SAXException
   {
      // The end-tag branches mirror the start-tag ones, plus SwiftRequestRef, whose text comes
      // from data. If an element repeats, its setter is called again with the later value.
      if (qName.equals("SwInt:ResponseHandle"))
      {
         exchangeResponse.setSwIntResponseHandle(rspHandleHandler.getSwIntResponseHandle());
      }
      else if (qName.equals("SwSec:SignatureList"))
      {
         exchangeResponse.setSwSecSignatureList(sigListHandler.getSwSecSignatureList());
      }
      else if (qName.equals("SwInt:SwiftRequestRef"))
      {
         exchangeResponse.setSwIntSwiftRequestRef(data.toString());
      }
      else if (qName.equals("SwGbl:Status"))
      {
         exchangeResponse.setSwGblStatus(statusHandler.getSwGblStatus());
      }
      super.endElement(namespaceURI, localName, qName);
   }

   @Override
   public void reset()
   {
      super.reset();
      // A fresh response, so the object a caller already holds is not touched by the next parse.
      exchangeResponse = new SwIntExchangeResponse();
   }

   public SwIntExchangeResponse getSwIntExchangeResponse()
   {
      return exchangeResponse;
   }
}
