/*
 * Converts message-received data between a message-broker element tree and its beans, in both
 * directions. msg2Bean walks the "Response" subtree through an MbElementParser, which records
 * every path it reads. It fills a MsgReceivedResponse from the receive options, signature options,
 * signature list, product info, response reference, payload attributes, application header and
 * completion. It then reports any elements that were never read. bean2Msg does the reverse: it
 * builds a "Request" subtree from a MsgReceivedRequest, parsing several string fields as XML with
 * a DOM builder and grafting the result into the tree. The static initializer hardens both parser
 * factories before any parser is created from them.
 */
package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.IllegalMsgException;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedRequest;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayloadAppHdr;
import com.ibm.dnf.efa.common.msg.snl.sax.AbstractPayloadHandler;
import com.ibm.dnf.efa.common.msg.snl.sax.HdrHandler;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One instance keeps a lazily created DOM builder, SAX parser and header handler and reuses them
 * across calls. The superclass receives the action name, the bean class and "MQHRF2".
 */
public class MPTMsgReceivedRequest extends AbstractWbifnRequestTransformer {

   static final String copyright = "\n"
      + "/*\n"
      + " * Licensed materials - Property of IBM\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright IBM Corp. 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with IBM Corp.\n"
      + " */\n";

   /**
    * Used as the element name passed to the superclass and as part of MESSAGE_DESCRIPTION.
    */
   public static final String ELEMENT_NAME = EfaActionTypesEnum.MSG_RECEIVED.toString();
   /**
    * Written to the container by msg2Bean only when the container has no description yet.
    */
   public static final String MESSAGE_DESCRIPTION = "API " + ELEMENT_NAME;

   private static final String sourceClass = MPTMsgReceivedRequest.class.getName();
   private static final transient Logger logger = Logger.getLogger(sourceClass);

   /**
    * Shared by all instances. bean2Msg calls setValidating(false) on it before creating a builder,
    * and those calls run under the class lock.
    */
   private static DocumentBuilderFactory factory = DocumentBuilderFactory
      .newInstance();

   /**
    * Created on the first bean2Msg call that has an XML string field to parse, then reused. Every
    * use runs inside synchronized(MPTMsgReceivedRequest.class).
    */
   private DocumentBuilder builder = null;

   /**
    * Shared by all instances and also used as the lock object while the application header is
    * parsed in msg2Bean.
    */
   private static SAXParserFactory saxParserFactory = SAXParserFactory
      .newInstance();

   // keep external entities and DTDs out of the parsed XML fragments
   static {
      // The three settings share one try block, so a ParserConfigurationException on one of them
      // skips the settings after it. The failure is only logged at FINE and class loading
      // continues.
      try {
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException pce) {
         logger.logp(Level.FINE, sourceClass, "<clinit>", "DOM parser feature not supported.", pce);
      }
      try {
         // SAXParserFactory.setFeature can also throw SAXNotRecognizedException or
         // SAXNotSupportedException, both SAXExceptions, which is why a second catch follows.
         saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException pce) {
         logger.logp(Level.FINE, sourceClass, "<clinit>", "SAX parser feature not supported.", pce);
      } catch (SAXException se) {
         logger.logp(Level.FINE, sourceClass, "<clinit>", "SAX parser feature not supported.", se);
      }
   }
   
   /**
    * Created on the first application-header parse in msg2Bean and reused afterwards together with
    * payloadHandler.
    */
   private SAXParser saxParser = null;

   /**
    * Bound to the XMLReader of saxParser when that parser is created, then reset before each later
    * parse so no state from the previous header carries over.
    */
   private AbstractPayloadHandler payloadHandler = null;

   public MPTMsgReceivedRequest() {
      super(ELEMENT_NAME, MsgReceivedRequest.class, "MQHRF2");
   }

   /**
    * transform WBIfN API XML -> MsgReceivedResponse
    */
   public void msg2Bean(
         EfaMsgContainer typeMap, 
         EfaMsgPartIf inEnvelope, 
         Object optSet, 
         Object rootElement)
      throws MsgException
   {
      // Each section below reads its own optional part of "Response". Problems in single elements
      // are collected on the WBIfN part rather than thrown. The response is attached to the part
      // after the try block, so it is set even when a caught EfaException stopped conversion
      // partway.
      String method = "msg2Bean";
      logger.entering(sourceClass, method, 
                      new Object[] {typeMap,inEnvelope,optSet,rootElement});

      // set the WBIfNAPI part to a MsgReceivedResponse implementation
      MsgReceivedResponse response = new MsgReceivedResponse((EfaMsgPartWbifn)inEnvelope);
      // The same part is used to collect errors and, at the end, to receive the response.
      EfaMsgPartWbifn inWbifn = (EfaMsgPartWbifn) inEnvelope;
      
      try {
         // The parser remembers every path read through it. The validate() call near the end
         // returns errors for the elements that were never read, so each section must touch the
         // elements it consumes.
         MbElementParser parser = new MbElementParser((MbElementIf) rootElement, validating);


         // 1) ReceiveOptions
         if (parser.getPath("Response/ReceiveOptions", false) != null) {
            // Built only when ReceiveOptions exists. Each field is set to null when its child
            // element is absent.
            MsgReceiveOptions options = new MsgReceiveOptions();
            options.setOrigin("Response/ReceiveOptions"); // for error message
            options.setSignatureOptionSet(parser.getPathStringValue("Response/ReceiveOptions/SignatureOptionSet", (String) null));
            options.setPayloadType(parser.getPathStringValue("Response/ReceiveOptions/PayloadType", (String) null));
            options.setProductInfoOptionSet(parser.getPathStringValue("Response/ReceiveOptions/ProductInfoOptionSet", (String) null));
            response.setReceiveOptions(options);
         }
         
         /* 
          * 1) This is optional. In case of transactions that are not
          *    secured via WS-Security, this structure will be provided by
          *    the API Server, to hold the signature, digest
          *    algorithm,... of the processed message.
          */
         Object signatureOptionsElement = parser.getPath("Response/SignatureOptions", false); 
         // The instanceof test also rules out null. It keeps the loop to element results, since
         // getPath is declared to return Object.
         if (signatureOptionsElement != null && signatureOptionsElement instanceof MbElementIf) {
            SignatureOptions options = new SignatureOptions();
            options.setOrigin("Response/SignatureOptions"); // for error message
            // Each named child carries its index as a name suffix. For example, "DigestValue2"
            // with value "abc" calls setDigestValue(2, "abc").
            for (MbElementIf child = ((MbElementIf)signatureOptionsElement).getFirstChild();
                 child != null;
                 child = child.getNextSibling())
            {
               // Only name-type children are handled, so any other element types under
               // SignatureOptions are skipped.
               if (child.getType() == MbElementIf.TYPE_NAME) {
                  String name = child.getName();
                  String valueStr = null;
                  try {
                     // A value that is not a String throws ClassCastException, which is caught
                     // below and the child is skipped.
                     valueStr = (String) child.getValue();
                     logger.logp(Level.FINER, sourceClass, method, "Signature option.", 
                                 new String[] {name,valueStr});
                     // A name without a numeric suffix, such as "DigestRef" or "DigestRefX", makes
                     // parseInt throw NumberFormatException. The child is then logged and skipped.
                     if (name.startsWith("DigestRef")) {
                        options.setDigestRef(Integer.parseInt(name.substring("DigestRef".length())), 
                                             valueStr);
                     } else if (name.startsWith("DigestValue")) {
                        options.setDigestValue(Integer.parseInt(name.substring("DigestValue".length())), 
                                               valueStr);
                     } else if (name.startsWith("DigestAlgorithm")) {
                        options.setDigestAlgorithm(Integer.parseInt(name.substring("DigestAlgorithm".length())), 
                                                   valueStr);
                     }
                     // Reached only when no exception occurred. A child whose name matches none of
                     // the prefixes is still marked read, while a skipped child stays unread and
                     // can be reported by validate().
                     parser.addToAccessedPath(child, (MbElementIf) rootElement);
                  }
                  catch(NumberFormatException nfe) { // unknown option, just log and continue
                     logger.logp(Level.WARNING, sourceClass, method, "Ignore invalid signature option.", 
                                 new String[] {name,valueStr});
                  }
                  catch(ClassCastException cce) {
                     logger.logp(Level.WARNING, sourceClass, method, "Ignore invalid signature option.", 
                                 new Object[] {name,child.getValue()});
                  }
               }  
            }
            // Set whenever SignatureOptions exists, even if no child produced an entry.
            response.setSignatureOptions(options);
         }
         
         /*
          * 2) This is optional. This structure holds the signatureList
          *    information of a previously signed request message.
          */
         Object signatureListElement = parser.getPath("Response/SignatureList/Signature/Manifest", false); 
         // Every child of Manifest becomes one signature entry whose fields are matched by exact
         // name, unlike the suffix-numbered form above.
         if (signatureListElement != null && signatureListElement instanceof MbElementIf) {
            SignatureOptions options = new SignatureOptions();
            options.setOrigin("Response/SignatureList"); // for error message
            for (MbElementIf child = ((MbElementIf)signatureListElement).getFirstChild();
                 child != null;
                 child = child.getNextSibling())
            {
               // A new index is taken for each child, including children that yield no recognized
               // field. Three children therefore always use three indexes.
               int currIdx = options.acquireNewIndex();

               for (MbElementIf subChild = child.getFirstChild();
                    subChild != null;
                    subChild = subChild.getNextSibling())
               {
                  // Non-name children are ignored. A child that is not a String is logged and
                  // skipped rather than failing the whole list.
                  if (subChild.getType() == MbElementIf.TYPE_NAME) {
                     String name = subChild.getName();
                     String valueStr = null;
                     try {
                        valueStr = (String) subChild.getValue();
                        logger.logp(Level.FINER, sourceClass, method, "Signature option from list.", 
                                    new String[] {name,valueStr});
                        if (name.equals("DigestRef")) {
                           options.setDigestRef(currIdx, valueStr); 
                        } else if (name.equals("DigestValue")) {
                           options.setDigestValue(currIdx, valueStr);
                        } else if (name.equals("DigestAlgorithm")) {
                           options.setDigestAlgorithm(currIdx, valueStr);
                        }
                     }
                     catch(ClassCastException cce) {
                        logger.logp(Level.WARNING, sourceClass, method, "Ignore invalid signature option.", 
                                    new Object[] {name,subChild.getValue()});
                     }
                  }  
               }
            }
            // Kept apart from setSignatureOptions, so both structures can be present in one
            // response.
            response.setSignatureList(options);
            
            // mark subtree of SignatureList as parsed
            parser.addToAccessedPath((MbElementIf)signatureListElement, (MbElementIf) rootElement);
         }

         // 3) ProductInfoOptions: 
         if (parser.getPath("Response/ProductInfoOptions", false) != null) {
            // Created only when ProductInfoOptions exists and filled by
            // initializeProductInfoFromResponse from the same parser.
            ProductInfoOptions options = new ProductInfoOptions();
            initializeProductInfoFromResponse(parser, options); 
            response.setProductInfoOptions(options);
         }
         
         // 4) ResponseRef
         response.setResponseRef(parser.getPathStringValue("Response/ResponseRef", (String) null));
         
         
         // 5) PayloadAttributes
         Object payloadAttribElement = parser.getPath("Response/PayloadAttributes", false); 
         // Each named child becomes one attribute. Its value is re-read by path with "" as the
         // default, so an element without a value yields an empty string rather than null.
         if (payloadAttribElement != null && payloadAttribElement instanceof MbElementIf) {
            for (MbElementIf child = ((MbElementIf)payloadAttribElement).getFirstChild();
                 child != null;
                 child = child.getNextSibling())
            {
               if (child.getType() == MbElementIf.TYPE_NAME) {
                  String name = child.getName();
                  // Reading through the parser also marks the attribute element as read for
                  // validate().
                  String value = parser.getPathStringValue("Response/PayloadAttributes/" + name, "");
                  logger.logp(Level.FINER, sourceClass, method, "Payload attribute: ", 
                                   new String[] {name,value});
                  response.addPayloadAttribute(name, value); 
               }  
            }
         }
         
         // 6) Application Header
         Object appHdrElement = parser.getPath("Response/AppHdr/Hdr", false);
         // The newer form: the header XML is held as a child of Response/AppHdr/Hdr. Without Hdr,
         // the else branch below reads the field-by-field form.
         if (appHdrElement != null) {
            String appHdrString = null;
            if (appHdrElement instanceof MbElementIf) {
               // Only the first named child is serialized. Any later named child is reported with
               // DNFO3050E and its full path, and is not parsed.
               MbElementIf child = ((MbElementIf)appHdrElement).getFirstChild();
               for ( ; child != null; child = child.getNextSibling()) {
                  if (child.getType() == MbElementIf.TYPE_NAME) {
                     if (appHdrString == null) {
                        // Serializes the child's subtree to an XML string, which becomes the input
                        // of the SAX parse below.
                        appHdrString = parser.getPathSubtree("Response/AppHdr/Hdr/"+child.getName(), rootElement, false);
                        logger.logp(Level.FINER, sourceClass, method, "AppHdr: ", new String[] {appHdrString});
                     } else {
                        inWbifn.addError(new IllegalMsgException("DNFO3050E", 
                                                                 new String[] {MbElementUtil.getPathName((MbElementIf)rootElement)+
                                                                               "Response/AppHdr/Hdr/"+child.getName()}));
                     }
                  }
               }
            }
            // When Hdr has no named child, appHdrString stays null. No parse happens and the
            // response's app header is left as it was.
            if (appHdrString != null) {
            // parse SWIFTNet application header
               Exception appHdrException = null;
               
               // The lock is the static factory, so header parses in every instance are
               // serialized, including the lazy creation of this instance's parser.
               synchronized(saxParserFactory) {
                  try {
                     // The handler is created only together with the parser, because it is bound
                     // to that parser's reader.
                     if(saxParser == null) {
                        saxParser = saxParserFactory.newSAXParser();
                        payloadHandler = new HdrHandler(saxParser.getXMLReader());
                     }
                     else {
                        payloadHandler.reset();
                     }
                     StringReader reader = new StringReader(appHdrString);
                     saxParser.parse(new InputSource(reader), payloadHandler);
                     // When the handler found no recognized header, getAppHdr() is null and no
                     // AppHeader is set, without reporting an error.
                     SwIntPayloadAppHdr swiftAppHdr = payloadHandler.getSwIntPayload().getAppHdr();
                     if (swiftAppHdr != null) {
                        AppHeader appHeader = new AppHeader();
                        // The raw string is kept so that bean2Msg can wrap it in "<Hdr>" again and
                        // rebuild the same subtree.
                        appHeader.setAppHdrXMLString(appHdrString);
                        appHeader.setSWIFTNetAppHdr(swiftAppHdr.isOldSwiftAppHdr());
                        appHeader.setNewBusinessAppHdr(swiftAppHdr.isNewBusinessAppHdr());
                        appHeader.setAppHdrNameSpace(swiftAppHdr.getXns());
                        appHeader.setMsgRef(swiftAppHdr.getMsgRef());
                        appHeader.setDupRef(swiftAppHdr.getDupRef());
                        appHeader.setDupInfo(swiftAppHdr.getDupInfo());
                        appHeader.setFromId(swiftAppHdr.getFromId());
                        appHeader.setFromType(swiftAppHdr.getFromType());
                        appHeader.setToId(swiftAppHdr.getToId());
                        appHeader.setToType(swiftAppHdr.getToType());
                        appHeader.setSvcName(swiftAppHdr.getSvcName());
                        appHeader.setCrDate(swiftAppHdr.getCrDate());
                        appHeader.setMsgName(swiftAppHdr.getMsgName());
                        response.setAppHeader(appHeader);
                      }
                  } catch (ParserConfigurationException pce) {
                     // Parse failures are only recorded here, so the remaining sections still run
                     // after a bad header.
                     appHdrException = pce;
                  } catch (EfaIllegalArgumentException eiae) {
                     appHdrException = eiae;
                  } catch (SAXException se) {
                     appHdrException = se;
                  } catch (IOException ioe) {
                     appHdrException = ioe;
                  }

                  // if an exception has been recovered on the saxparser collect MQMD datas 
                  if (appHdrException != null) {
                     
                     // The MQMD part is looked up in the container to give the DNFO2046E error
                     // context. The error also carries the header string that failed to parse.
                     EfaMsgPartMqmd mqmdPart = (EfaMsgPartMqmd) typeMap.findPart(EfaMsgPartMqmd.class);
                     // add warning exception to inWbifn
                     inWbifn.addError(new IllegalMsgException("DNFO2046E", 
                                                              new String[] { mqmdPart.getMsgTypeDesc(),
                                                                             String.valueOf(mqmdPart.getMsgId()),
                                                                             String.valueOf(mqmdPart.getCorrelId()),
                                                                             mqmdPart.getReplyToQMgr(),
                                                                             mqmdPart.getReplyToQ(),
                                                                             mqmdPart.getPutApplName(),
                                                                             mqmdPart.getUserIdentifier(),
                                                                             appHdrString }));
                     
                  }
               }// EO synchronized(saxParserFactory)
            }
         }
         else {
            // no Hdr element, check for old SWIFTNet style of appHdr
            if (parser.getPath("Response/AppHdr", false) != null) {
               // The older form: each header field is read from a fixed path and set to null when
               // that path is absent.
               logger.fine("Parsing SWIFTNet AppHeader...");
               // parse App Header nodes as part of the WBIfN API XML string
               AppHeader appHeader = new AppHeader();
               // Marks the header as the older form, so bean2Msg later writes these fields back as
               // separate elements.
               appHeader.setSWIFTNetAppHdr(true);
               appHeader.setFromType(parser.getPathStringValue("Response/AppHdr/From/Type", (String) null));
               appHeader.setFromId(parser.getPathStringValue("Response/AppHdr/From/Id", (String) null));
               appHeader.setToType(parser.getPathStringValue("Response/AppHdr/To/Type", (String) null));
               appHeader.setToId(parser.getPathStringValue("Response/AppHdr/To/Id", (String) null));
               appHeader.setSvcName(parser.getPathStringValue("Response/AppHdr/SvcName", (String) null));
               appHeader.setMsgName(parser.getPathStringValue("Response/AppHdr/MsgName", (String) null));
               appHeader.setMsgRef(parser.getPathStringValue("Response/AppHdr/MsgRef", (String) null));
               appHeader.setCrDate(parser.getPathStringValue("Response/AppHdr/CrDate", (String) null));
               appHeader.setDupRef(parser.getPathStringValue("Response/AppHdr/Dup/Ref", (String) null));
               appHeader.setDupInfo(parser.getPathStringValue("Response/AppHdr/Dup/Info", (String) null));
               response.setAppHeader(appHeader);
               // Mark elements as parsed
               if (parser.getPath("Response/AppHdr/From", false) != null){
                  parser.getPath("Response/AppHdr/From/Type", true);
               }
               if (parser.getPath("Response/AppHdr/To", false) != null){
                  parser.getPath("Response/AppHdr/To/Type", true);
               }
               if (parser.getPath("Response/AppHdr/Dup", false) != null){
                  parser.getPath("Response/AppHdr/Dup/Ref", true);
               }
            } else {
               // no AppHdr element provided, null the AppHeader object 
               response.setAppHeader(null); 
            }
         }

         // 7) Completion
         if (parser.getPath("Response/Completion", true) != null) {
            // Code is read with getPathValue(path, true), while the other completion fields use
            // null defaults.
            Completion completion = new Completion();
            String path="Response/Completion/Code";
            String val = MbElementUtil.obj2String(parser.getPathValue(path, true), null);
            try {
               // A missing or unknown code makes CodeEnum.value fail. This is rethrown as
               // DNFO3057E, which includes the rejected value and the list of all allowed codes.
               completion.setCode(CodeEnum.value(val));
            } catch (Exception e) {
               throw new IllegalValueException("DNFO3057E", 
                                               new String[] { parser.getRootPathName(),
                                                              path,
                                                              val, 
                                                              StringUtil.getAllValuesAsString(CodeEnum.class) });
            }

            // The explanation is optional and is null when absent.
            completion.setExplanation(parser.getPathStringValue("Response/Completion/Explanation", (String) null));
            response.setCompletion(completion);
         }
         
         // mark "Request" as parsed as well
         parser.getPathSubtree("Request", rootElement, false);
         
         // trigger checking for "invalid paths" for this message XML part
         List invalidPaths = parser.validate();
         // validate() returns null or a list of errors for elements never read, and these are
         // added to the part without stopping conversion.
         if (invalidPaths != null) {
            inWbifn.addErrors(invalidPaths);
         }
         
      } catch (EfaMbException efae) {
         // For a broker-element failure the part's bit stream is also cleared. Any other
         // EfaException only adds the error.
         inWbifn.addError(efae);
         inWbifn.setBitStream((BinaryData) null);
      } catch (EfaException efae) {
         inWbifn.addError(efae);
      }

      // set Response
      inWbifn.setResponse(response);
      // document does not have a description set
      if(typeMap.getDescription() == null)
          typeMap.setDescription(MESSAGE_DESCRIPTION);
      logger.exiting(sourceClass, method);
   }

   /**
    * transform MsgReceivedRequest -> WBIfN API XML
    */
   @Override
   public void bean2Msg(EfaMsgPartIf inEnvlp, 
                        Object optSet, 
                        Object rootElement)
      throws MsgException
   {
      // Nothing is written when the part carries no request. Otherwise the children of "Request"
      // are added in a fixed order: Reference, then ReceiveDetails with its optional parts, then
      // the completion elements.
      String method = "bean2Msg";
      logger.entering(sourceClass, method, new Object[] {inEnvlp,optSet,rootElement});

      // The part must be an EfaMsgPartWbifn whose request is a MsgReceivedRequest, or the casts
      // fail.
      MsgReceivedRequest request = (MsgReceivedRequest) ((EfaMsgPartWbifn)inEnvlp).getRequest();
      
      if (request != null){
         
         Completion completion = request.getCompletion();

         // mapping MsgReceivedRequest -> WBIfN API XML
         MbElementIf inputXMLRoot = MbElementUtil.addXMLElement((MbElementIf)rootElement, "Request");
   
         // 1) Reference ---------------------------------------------------------
         BinaryData reference = request.getRequestRef();
         // Reference holds a fixed "MPU" element with "DNFO0001I", followed by an unnamed element
         // with the request reference bytes, sized by their length.
         MbElementIf wbifnRef = MbElementUtil.addXMLElement(inputXMLRoot, "Reference");
         MbElementUtil.addElement(wbifnRef, "MPU", "DNFO0001I");
         MbElementUtil.addElement(wbifnRef, null, reference, reference.getLength());
   
         // 2) ReceiveDetails --------------------------------------------------------
         ReceiveDetails recDetails = request.getReceiveDetails();
         // LocalDN, RemoteDN, Service and RequestType are always added. The later fields are added
         // only when non-null or, for strings, not blank.
         MbElementIf receiveDetails = MbElementUtil.addXMLElement(inputXMLRoot, "ReceiveDetails");
         MbElementUtil.addXMLElement(receiveDetails, "LocalDN", recDetails.getLocalDN());
         MbElementUtil.addXMLElement(receiveDetails, "RemoteDN", recDetails.getRemoteDN());
         MbElementUtil.addXMLElement(receiveDetails, "Service", recDetails.getService());
         MbElementUtil.addXMLElement(receiveDetails, "RequestType", recDetails.getRequestType());
         if (recDetails.getPriority() != null){
            MbElementUtil.addXMLElement(receiveDetails, "Priority", recDetails.getPriority().toString());
         }
         if (!StringUtil.isBlank(recDetails.getRequestRef())){
            MbElementUtil.addXMLElement(receiveDetails, "RequestRef", recDetails.getRequestRef());
         }
         if (!StringUtil.isBlank(recDetails.getE2EMsgId())){
            MbElementUtil.addXMLElement(receiveDetails, "E2EMsgId", recDetails.getE2EMsgId());
         }
         if (!StringUtil.isBlank(recDetails.getSwiftRef())){
            MbElementUtil.addXMLElement(receiveDetails, "SwiftRef", recDetails.getSwiftRef());
         }
         if (!StringUtil.isBlank(recDetails.getPDSwiftRef())){
            MbElementUtil.addXMLElement(receiveDetails, "PDSwiftRef", recDetails.getPDSwiftRef());
         }
         if (recDetails.getCryptoMethod() != null){
            MbElementUtil.addXMLElement(receiveDetails, "CryptoMethod", recDetails.getCryptoMethod().toString());
         }
         if (recDetails.getPayloadType() != null){
            MbElementUtil.addXMLElement(receiveDetails, "PayloadType", recDetails.getPayloadType());
         }
         // HeaderInfo is free XML text that may have several top-level nodes, so it is wrapped in
         // one root before parsing. For example, "<A/><B/>" becomes
         // "<HeaderInfo><A/><B/></HeaderInfo>", and that tree is added under ReceiveDetails.
         String headerInfo = recDetails.getHeaderInfo();
         if (!StringUtil.isBlank(headerInfo)) {
            // The class lock guards the shared factory's setValidating call and this instance's
            // builder across threads.
            synchronized (MPTMsgReceivedRequest.class) {
            try {
               if(builder == null) {
                  factory.setValidating(false);
                  builder = factory.newDocumentBuilder();
               }
               String wrappedHeaderInfo = "<HeaderInfo>" + headerInfo + "</HeaderInfo>";
               StringReader reader = new StringReader(wrappedHeaderInfo);
               Document headerInfoDoc = builder.parse(new InputSource(reader));
               MbElementXMLUtil.addXMLTree(receiveDetails, headerInfoDoc.getDocumentElement());
            } catch (Exception e) {
                // A parse failure ends bean2Msg with an EfaWrappedException, and none of the later
                // ReceiveDetails parts are added.
                throw new EfaWrappedException(MbElementXMLUtil.class, e);
            }
            }
            // The logged tree is looked up by its path again and serialized only when FINE logging
            // is on.
            if (logger.isLoggable(Level.FINE) && receiveDetails.getFirstElementByPath("HeaderInfo")!=null) {
               logger.logp(Level.FINE, sourceClass, method, "HeaderInfo",
                           receiveDetails.getFirstElementByPath("HeaderInfo").toBitstream(null, null, null, 0, 1208, 0));
            }
         }
         if (recDetails.getCopyState() != null){
            MbElementUtil.addXMLElement(receiveDetails, "CopyState", recDetails.getCopyState().toString());
         }
         // Wrapped in a ThirdPartyInfo root and given the namespace declaration from
         // addSnlNamespaceDecl, so prefixed elements inside the fragment parse.
         String thirdPartyInfo = recDetails.getThirdPartyInfo();
         if (!StringUtil.isBlank(thirdPartyInfo)) {
            synchronized (MPTMsgReceivedRequest.class) {
            try {
               if(builder == null) {
                  factory.setValidating(false);
                  builder = factory.newDocumentBuilder();
               }
               // thirdPartyInfo needs a SNL namespace prefix
               String prefixedPayload = SNLObjectsToXML.addSnlNamespaceDecl("<ThirdPartyInfo>"+thirdPartyInfo+"</ThirdPartyInfo>");
               StringReader reader = new StringReader(prefixedPayload);
               Document thirdPartInfoDoc = builder.parse(new InputSource(reader));
               MbElementXMLUtil.addXMLTree(receiveDetails, thirdPartInfoDoc.getDocumentElement());
            } catch (Exception e) {
                throw new EfaWrappedException(MbElementXMLUtil.class, e);
            }
            }
            if (logger.isLoggable(Level.FINE) && receiveDetails.getFirstElementByPath("ThirdPartyInfo")!=null) {
               logger.logp(Level.FINE, sourceClass, "bean2Msg", "ThirdPartInfo",
                               receiveDetails.getFirstElementByPath("ThirdPartyInfo").toBitstream(null, null, null, 0, 1208, 0));
            }
         }
         PayloadAttributes payloadAttributes = recDetails.getPayloadAttributes();
         // An empty attribute set adds no PayloadAttributes element at all. Otherwise each entry
         // becomes one named child, in the map's iteration order.
         if (payloadAttributes != null && payloadAttributes.size()>0){
            MbElementIf payloadAttributesElement = MbElementUtil.addXMLElement(receiveDetails, "PayloadAttributes");
            Set payloadEntries = payloadAttributes.entrySet();
            Iterator payloadEntriesIt = payloadEntries.iterator();
            Map.Entry payloadEntry = null;
            while (payloadEntriesIt.hasNext()){
               payloadEntry = (Map.Entry) payloadEntriesIt.next();
               // The keys are cast to String and become element names. The values are passed
               // unchanged as element values.
               payloadAttributesElement.createElementAsLastChild(MbElementIf.TYPE_NAME, 
                                                                 (String) payloadEntry.getKey(), 
                                                                 payloadEntry.getValue());
            }
         }
         // following two elements are optional in receive details 
         AppHeader appHeader = request.getAppHeader();
         // AppHdr is added whenever a header object exists, even when it ends up with no children.
         if (appHeader != null) {

            if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE, sourceClass, method, "AppHdr object:", appHeader.toString());
            
            MbElementIf appHdr = MbElementUtil.addXMLElement(receiveDetails, "AppHdr");

            // A non-empty raw string is the one that msg2Bean captured from Response/AppHdr/Hdr.
            if (appHeader.getAppHdrXMLString() != null &&
                appHeader.getAppHdrXMLString().length() > 0) {
               
               // The "<Hdr>" wrapper rebuilds the same AppHdr/Hdr layout that msg2Bean reads.
               String newAppHdrString = "<Hdr>" + appHeader.getAppHdrXMLString() + "</Hdr>";
               
               if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE, sourceClass, method, "New business application header string to append", newAppHdrString);

               // Same lock as the other DOM parses, because the builder and the shared factory are
               // used here too.
               synchronized (MPTMsgReceivedRequest.class) {
                  try { 
                     // parse the string with the DOM builder of this instance
                     if(builder == null) {
                        factory.setValidating(false);
                        builder = factory.newDocumentBuilder();
                     }
                     StringReader newAppHdrReader = new StringReader(newAppHdrString);
                     
                     // parse and add this body to the new root message
                     Document newAppHdrDocument = builder.parse(new InputSource(newAppHdrReader));

                     MbElementXMLUtil.addXMLTree(appHdr, newAppHdrDocument.getDocumentElement());

                     if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, 
                                    sourceClass, 
                                    method, 
                                    "Put AppHdr into Receive Details", 
                                    appHeader.getAppHdrXMLString());
                     }
                     
                  } catch (Exception e) {
                     logger.fine("Exception while parsing new Busines AppHdr String.");
                     // As with the other fields, a parse failure aborts bean2Msg.
                     throw new EfaWrappedException(MbElementXMLUtil.class, e);
                  }
               }
            } else {
               logger.fine("New Business AppHdr String is null or empty.");
            }
            
            
            // Written for any header not flagged as a new business header. A header that also has
            // a raw XML string therefore gets both the Hdr subtree and these separate elements.
            if (!appHeader.isNewBusinessAppHdr()) {
               logger.fine("SWIFNet AppHdr to append.");

               // old SWIFTNet AppHdr 
               if(appHeader.getFromType() != null){
                  // The From container is created before its Type child. An Id without a Type is
                  // added by its path alone.
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/From");
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/From/Type", appHeader.getFromType().toString());
               }
               if(!StringUtil.isBlank(appHeader.getFromId())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/From/Id", appHeader.getFromId());
               }
               if(appHeader.getToType() != null){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/To");
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/To/Type", appHeader.getToType().toString());
               }
               if(!StringUtil.isBlank(appHeader.getToId())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/To/Id", appHeader.getToId());
               }
               if(!StringUtil.isBlank(appHeader.getSvcName())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/SvcName", appHeader.getSvcName());
               }
               if(!StringUtil.isBlank(appHeader.getMsgName())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/MsgName", appHeader.getMsgName());
               }
               if(!StringUtil.isBlank(appHeader.getMsgRef())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/MsgRef", appHeader.getMsgRef());
               }
               if(!StringUtil.isBlank(appHeader.getCrDate())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/CrDate", appHeader.getCrDate());
               }
               // Dup is created only together with Ref. An Info without a Ref is added by its path
               // alone.
               if(!StringUtil.isBlank(appHeader.getDupRef())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/Dup");
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/Dup/Ref", appHeader.getDupRef());
               }
               if(!StringUtil.isBlank(appHeader.getDupInfo())){
                  MbElementUtil.addXMLElement(receiveDetails, "AppHdr/Dup/Info", appHeader.getDupInfo());
               }
   
            }

         }
   
         // 3) request signature list ---------------------------------------------------
         String signatureList = recDetails.getSignatureList(); 
         // Unlike HeaderInfo, the signature list is not wrapped in a root element, so the string
         // must already form one XML document once the namespace declaration is added.
         if (signatureList != null) {
            MbElementIf signList = MbElementUtil.addXMLElement(receiveDetails, "RequestSignatureList");
            synchronized (MPTMsgReceivedRequest.class) {
               try {
                  if(builder == null) {
                     factory.setValidating(false);
                     builder = factory.newDocumentBuilder();
                  }
                  // init with the SNL namespace prefix
                  String prefixedSignatureList = SNLObjectsToXML.addSnlNamespaceDecl(signatureList);
                  StringReader reader = new StringReader(prefixedSignatureList);
                  Document signatureListDoc = builder.parse(new InputSource(reader));
                  MbElementXMLUtil.addXMLTree(signList, signatureListDoc.getDocumentElement());
               } catch (Exception e) {
                   // A parse failure here also ends bean2Msg before the completion elements are
                   // added.
                   throw new EfaWrappedException(MbElementXMLUtil.class, e);
               }
            }
            if (logger.isLoggable(Level.FINE)) {
               logger.logp(Level.FINE, sourceClass, method, "RequestSignatureList",
                               signList.toBitstream(null, null, null, 0, 1208, 0));
            }
         }
   
         // 4) Completion
         addCompletionElements(inputXMLRoot, completion);
      }
      
      logger.exiting(sourceClass, method);

   }

}
