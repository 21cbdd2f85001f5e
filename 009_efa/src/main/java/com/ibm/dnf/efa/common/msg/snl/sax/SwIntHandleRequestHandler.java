/*
 * Parses a SwIntHandleRequest from SAX events, starting from an XMLReader. The RequestHandle
 * subtree goes to a SwIntRequestHandleHandler and the Status subtree to a status handler. Each
 * nested handler is reset and made the active content and lexical handler on its start tag, and
 * its finished result is stored on the request at the matching end tag. This handler reads no text
 * fields of its own.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class SwIntHandleRequestHandler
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

   private SwIntHandleRequest handleRequest = null;
   private SwIntRequestHandleHandler reqHandleHandler = null;
   private SwGblStatusHandler statusHandler = null;

   public SwIntHandleRequestHandler(XMLReader xmlReader)
      throws SAXNotRecognizedException,
             SAXNotSupportedException
   {
      super(xmlReader);
      handleRequest = new SwIntHandleRequest();
      // Both nested handlers take this object as their parent and are reused for every occurrence
      // of their element.
      reqHandleHandler = new SwIntRequestHandleHandler(this);
      statusHandler = new SwGblStatusHandler(this);
   }

   @Override
   public void startElement(String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attrs)
      throws SAXException
   {
      // Resetting first means a second RequestHandle, in the same document or a later one, starts
      // from a new handle object.
      if (qName.equals("SwInt:RequestHandle"))
      {
         reqHandleHandler.reset();
         setContentAndLexicalHandler(reqHandleHandler);
      }
      else if (qName.equals("SwGbl:Status"))
      {
         statusHandler.reset();
         setContentAndLexicalHandler(statusHandler);
      }
      super.startElement(namespaceURI, localName, qName, attrs);
   }

   @Override
   public void endElement(String namespaceURI,
                          String localName,
                          String qName)
      throws SAXException
   {
      // Elements other than these two are ignored here, apart from the base-class call.
      if (qName.equals("SwInt:RequestHandle"))
      {
         handleRequest.setSwIntRequestHandle(reqHandleHandler.getSwIntRequestHandle());
      }
      else if (qName.equals("SwGbl:Status"))
      {
         handleRequest.setSwGblStatus(statusHandler.getSwGblStatus());
      }
      super.endElement(namespaceURI, localName, qName);
   }

   @Override
   public void reset()
   {
      super.reset();
      // Replaces the request rather than clearing it, so a request already returned keeps its
      // values.
      handleRequest = new SwIntHandleRequest();
   }

   public SwIntHandleRequest getSwIntHandleRequest()
   {
      return handleRequest;
   }
}
