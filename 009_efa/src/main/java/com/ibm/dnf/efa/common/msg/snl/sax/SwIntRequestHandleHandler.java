/*
 * Builds a SwIntRequestHandle from the RequestHandle element that a parent handler hands to it.
 * Descriptor, E2E control, header, crypto and signature-list elements go to reusable nested
 * handlers, which are reset and switched in on the start tag; their results are stored on the end
 * tag. The payload element works differently. Its handler is created new for each payload, and its
 * class is picked from the request type in the header already parsed. The payload's attributes are
 * gathered into a PayloadAttributes map, which is attached to the payload at its end tag. Crypto
 * and signature-list results are appended to lists rather than overwritten.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHandle;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwIntRequestHandleHandler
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

   private SwIntRequestHandle requestHandle = null;
   private SwIntRequestDescriptorHandler reqDescHandler = null;
   private SwE2EControlHandler e2eCtrlHandler = null;
   private SwIntRequestHeaderHandler reqHdrHandler = null;
   /**
    * Starts as a generic handler but is replaced by a new instance at every RequestPayload start
    * tag.
    */
   private AbstractPayloadHandler payloadHandler = null;
   private SwSecCryptoHandler cryptoHandler = null;
   private SwSecSignatureListHandler sigListHandler = null;
   /**
    * Holds the RequestPayload attributes between the start and end tags. It is null before any
    * payload and is cleared after each payload is closed.
    */
   private PayloadAttributes payloadAttributes;

   public SwIntRequestHandleHandler(AbstractHandler parent)
   {
      super(parent);
      requestHandle = new SwIntRequestHandle();
      reqDescHandler = new SwIntRequestDescriptorHandler(this);
      e2eCtrlHandler = new SwE2EControlHandler(this);
      reqHdrHandler = new SwIntRequestHeaderHandler(this);
      payloadHandler = new GenericPayloadHandler(this);
      cryptoHandler = new SwSecCryptoHandler(this);
      sigListHandler = new SwSecSignatureListHandler(this);
   }

   @Override
   public void startElement(String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attrs)
      throws SAXException
   {
      if (qName.equals("SwInt:RequestDescriptor"))
      {
         reqDescHandler.reset();
         setContentAndLexicalHandler(reqDescHandler);
      }
      else if (qName.equals("Sw:RequestE2EControl"))
      {
         e2eCtrlHandler.reset();
         setContentAndLexicalHandler(e2eCtrlHandler);
      }
      else if (qName.equals("SwInt:RequestHeader"))
      {
         reqHdrHandler.reset();
         setContentAndLexicalHandler(reqHdrHandler);
      }
      else if (qName.equals("SwInt:RequestPayload"))
      {
         // A map is built only when there is at least one attribute, keyed by qualified name. With
         // zero attributes the field stays null.
         if(attrs.getLength() > 0) {
             payloadAttributes = new PayloadAttributes();
             for(int i = 0; i < attrs.getLength(); i++) {
                 payloadAttributes.put(attrs.getQName(i), attrs.getValue(i));
             }
         }
         // The payload handler is chosen by the request type from the already parsed header
         String docType = "Doc:";
         // If no header has been parsed yet, docType stays just the prefix "Doc:" and the generic
         // handler is used. A null request type gives "Doc:null", which also falls to the generic
         // handler.
         if (requestHandle.getSwIntRequestHeader() != null) {
            docType = docType + requestHandle.getSwIntRequestHeader().getSwIntRequestType();
         }
         // An exact string match: a request type of xsys.011.001.01 gives "Doc:xsys.011.001.01"
         // and selects DlvryNtfctnSuccessPayloadHandler. Any other value, including a different
         // version suffix, falls through to GenericPayloadHandler.
         if ("Doc:xsys.002.001.01".equals(docType)) {
            payloadHandler = new AuthstnNtfctnPayloadHandler(this);
         }
         else if ("Doc:xsys.003.001.01".equals(docType)){
            payloadHandler = new AuthstnRfslNtfctnPayloadHandler(this);
         }
         else if ("Doc:xsys.010.001.01".equals(docType)){
            payloadHandler = new OvrdueWrngPayloadHandler(this);
         }
         else if ("Doc:xsys.011.001.01".equals(docType)){
            payloadHandler = new DlvryNtfctnSuccessPayloadHandler(this);
         }
         else if ("Doc:xsys.012.001.01".equals(docType)){
            payloadHandler = new DlvryNtfctnFailedPayloadHandler(this);
         }
         else {
            // Every branch builds a new instance, so no reset call is needed here, unlike the
            // other elements.
            payloadHandler = new GenericPayloadHandler(this);
         }
      
         // The chosen handler receives the rest of the payload element.
         setContentAndLexicalHandler(payloadHandler);
      }
      else if (qName.equals("SwSec:Crypto"))
      {
         cryptoHandler.reset();
         setContentAndLexicalHandler(cryptoHandler);
      }
      else if (qName.equals("SwSec:SignatureList"))
      {
         sigListHandler.reset();
         setContentAndLexicalHandler(sigListHandler);
      }
      // The base class sees the start tag after any switch, including the payload start.
      super.startElement(namespaceURI, localName, qName, attrs);
   }

   @Override
   public void endElement(String namespaceURI,
                          String localName,
                          String qName)
      throws SAXException
   {
      // Each end tag stores the result of the handler that was switched in for the same element at
      // its start tag.
      if (qName.equals("SwInt:RequestDescriptor"))
      {
         requestHandle.setSwIntRequestDescriptor(reqDescHandler.getSwIntRequestDescriptor());
      }
      else if (qName.equals("Sw:RequestE2EControl"))
      {
         requestHandle.setSwRequestE2EControl(e2eCtrlHandler.getSwE2EControl());
      }
      else if (qName.equals("SwInt:RequestHeader"))
      {
         requestHandle.setSwIntRequestHeader(reqHdrHandler.getSwIntRequestHeader());
      }
      else if (qName.equals("SwInt:RequestPayload"))
      {
         // Reads from whichever handler was chosen at the payload start, then attaches the
         // gathered attributes. Clearing the field keeps the next payload from inheriting them.
         requestHandle.setSwIntRequestPayload(payloadHandler.getSwIntPayload());
         requestHandle.getSwIntRequestPayload().setAttributes(payloadAttributes);
         payloadAttributes = null;
      }
      else if (qName.equals("SwSec:Crypto"))
      {
         // The crypto list is created on the first Crypto element, so it stays null when none
         // appear. Later ones are appended, so two Crypto elements give a list of size two.
         if (requestHandle.getSwSecCryptoList() == null)
         {
            requestHandle.setSwSecCryptoList(
               new ArrayList<>());
         }
         requestHandle.getSwSecCryptoList().add(cryptoHandler.getSwSecCrypto());
      }
      else if (qName.equals("SwSec:SignatureList"))
      {
         // Signature lists accumulate the same way, so this handle can hold several lists, whereas
         // the other handlers in this package keep a single one.
         if (requestHandle.getSwSecSignatureLists() == null)
         {
            requestHandle.setSwSecSignatureLists(
               new ArrayList<>());
         }
         requestHandle.getSwSecSignatureLists().add(sigListHandler.getSwSecSignatureList());
      }
      super.endElement(namespaceURI, localName, qName);
   }

   @Override
   public void reset()
   {
      super.reset();
      // A fresh handle. The payload handler needs no reset here because a new one is built at each
      // payload start tag.
      requestHandle = new SwIntRequestHandle();
   }

   public SwIntRequestHandle getSwIntRequestHandle()
   {
      return requestHandle;
   }
}
