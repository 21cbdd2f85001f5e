/*
 * Builds broker message-tree elements from a received-message notification carried in a WBIFN
 * message part; only bean2Msg does any work. It adds a Notification element under the given
 * parent. It fills Notification with a Reference subtree, then a ReceiveDetails subtree: first the
 * plain fields, then the XML fragment fields, distribution info, payload attributes, the
 * application header, SnF output info and the signature list. It ends with the completion data
 * added by the inherited addCompletionElements. Every fragment is parsed by one lazily created DOM
 * builder, guarded by a lock on the class, and the parsed root element is grafted into the tree by
 * MbElementXMLUtil.addXMLTree.
 */
package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedNotification;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.DistributionInfo;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;

/**
 * <p>
 * Class that represents a method invokation for a msg received event. 
 * </p>
 */
public class MPTMsgReceived extends AbstractWbifnRequestTransformer {

  static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n " +
			 "*\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n "+
			 "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n "+
			 "* with Example Vendor.\n */\n";

  /**
   * Class name used as the source class in every entering, exiting and logp call of bean2Msg.
   */
  private static final String sourceClass = MPTMsgReceived.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);
  /**
   * Taken from the MSG_RECEIVED action type and handed to the base transformer as the element name
   * this transformer is registered under.
   */
  public static final String ELEMENT_NAME = EfaActionTypesEnum.MSG_RECEIVED.toString();
  /**
   * Shared by all instances. Its validation flag and entity features are set again each time a
   * builder is created, and that always happens inside the class-level lock in bean2Msg.
   */
  private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); // factory to build documents
  /**
   * Created on the first fragment an instance parses, then reused for every later fragment of that
   * instance. It is only read or assigned while holding the MPTMsgReceived.class lock.
   */
  private DocumentBuilder builder = null; // document builder, used to parse the XML fragments of the notification.

  public MPTMsgReceived() {
    // Passes the element name, the notification type expected from the message part, and the
    // string "MQHRF2" to the base transformer.
    super(ELEMENT_NAME, MsgReceivedNotification.class, "MQHRF2");
  }

  /**
   * Keeps the factory from resolving external entities and DTDs.
   */
  private static void disableExternalEntities() throws ParserConfigurationException {
    // setFeature throws ParserConfigurationException if the parser does not support a feature.
    // Callers run this inside their try block, so such a failure surfaces as an
    // EfaWrappedException before any builder exists.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  }

  /**
   * dummy implementation.
   */
  public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf empi, Object fhBean, Object parentElement) throws MsgException {
  }

  /**
   * Adds the received message notification as a new element below the given parent element. 
   */
  @Override
  public void bean2Msg(EfaMsgPartIf empi,Object fhBean, Object parentElement) 
    throws MsgException { 
    String methodName = "bean2Msg";
    // The three arguments are logged on entry. The matching exiting call is reached only on a
    // normal return, so a wrapped parse failure leaves no exit record.
    logger.entering(sourceClass, methodName, new Object[] { empi, fhBean, parentElement });
    
    // get the notification object, its content and add it as a new element to the datatree.
    EfaMsgPartWbifn msgPartWbifn = (EfaMsgPartWbifn) empi;
    // empi must be an EfaMsgPartWbifn holding a MsgReceivedNotification; any other type fails here
    // with a ClassCastException.
    MsgReceivedNotification notification = (MsgReceivedNotification) msgPartWbifn.getNotification();
    
    // A null notification adds nothing to the parent, and the method only logs its exit.
    if (notification != null ) {
      // Read first, but passed to addCompletionElements only after every ReceiveDetails child has
      // been built, so completion data is added to Notification last.
      Completion completion = notification.getCompletion();
        
      MbElementIf parent = (MbElementIf)parentElement;
      // first add the notification as a parent.
      MbElementIf notificationEl = MbElementUtil.addXMLElement(parent, "Notification");

      // now create efa reference tree:
      BinaryData efaRef = notification.getEfaReference();
      // Reference gets a constant MPU child, then an unnamed element holding the binary reference
      // sized by its own length. The reference must therefore be non-null.
      MbElementIf refEl = MbElementUtil.addXMLElement(notificationEl, "Reference");
      MbElementUtil.addElement(refEl, "MPU", "DNFO0001I");
      MbElementUtil.addElement(refEl, null, efaRef, efaRef.getLength());
  
      // now add the data for the receive details:    
      ReceiveDetails receiveDetails = notification.getReceiveDetails();
      // These four children are added unconditionally, so receiveDetails itself must be non-null.
      MbElementIf rcvDetails = MbElementUtil.addXMLElement(notificationEl, "ReceiveDetails");
      MbElementUtil.addXMLElement(rcvDetails, "LocalDN", receiveDetails.getLocalDN());
      MbElementUtil.addXMLElement(rcvDetails, "RemoteDN", receiveDetails.getRemoteDN());
      MbElementUtil.addXMLElement(rcvDetails, "Service", receiveDetails.getService());
      MbElementUtil.addXMLElement(rcvDetails, "RequestType", receiveDetails.getRequestType());
  
      // Object-valued optional fields are added only when non-null. String-valued ones are skipped
      // whenever StringUtil.isBlank reports them blank, so an empty reference produces no element
      // at all.
      if (receiveDetails.getPriority() != null) {
        MbElementUtil.addXMLElement(rcvDetails, "Priority", receiveDetails.getPriority().toString());
      }
  
      if (!StringUtil.isBlank(receiveDetails.getRequestRef())) {
        MbElementUtil.addXMLElement(rcvDetails, "RequestRef", receiveDetails.getRequestRef());
      }
      if (!StringUtil.isBlank(receiveDetails.getE2EMsgId())) {
        MbElementUtil.addXMLElement(rcvDetails, "E2EMsgId", receiveDetails.getE2EMsgId());
      }
      
      if (!StringUtil.isBlank(receiveDetails.getSwiftRequestRef())) {
        MbElementUtil.addXMLElement(rcvDetails, "SwiftRequestRef", receiveDetails.getSwiftRequestRef());
      }
        
      if (!StringUtil.isBlank(receiveDetails.getSwiftRef())) {
        MbElementUtil.addXMLElement(rcvDetails, "SwiftRef", receiveDetails.getSwiftRef());
      }
        
      if (!StringUtil.isBlank(receiveDetails.getPDSwiftRef())) {
        MbElementUtil.addXMLElement(rcvDetails, "PDSwiftRef", receiveDetails.getPDSwiftRef());
      }
        
  
      if (receiveDetails.getOverdueTime() != null) {
        final String format = "dateTime";
        // The overdue time keeps its string value, and a dnidt child with the value "dateTime" is
        // attached beneath it as a format marker.
        MbElementIf overdue = MbElementUtil.addXMLElement(rcvDetails, "OverdueTime", receiveDetails.getOverdueTime());
        MbElementUtil.addElement(overdue, "dnidt", format);
      }
      
      if (receiveDetails.getCryptoMethod() != null) {
        MbElementUtil.addXMLElement(rcvDetails, "CryptoMethod", receiveDetails.getCryptoMethod().toString());
      }
        
      if (receiveDetails.getPayloadType() != null) {
        MbElementUtil.addXMLElement(rcvDetails, "PayloadType", receiveDetails.getPayloadType());
      }
        
      // SnF attributes:
      if (!StringUtil.isBlank(receiveDetails.getSnFInputTime())) {
        // The SnF input time and session id are checked for blankness, but the output sequence
        // below is checked only for null.
        MbElementUtil.addXMLElement(rcvDetails, "SnFInputTime", receiveDetails.getSnFInputTime());
      }
      if (!StringUtil.isBlank(receiveDetails.getSnFSessionId())) {
        MbElementUtil.addXMLElement(rcvDetails, "SnFSessionId", receiveDetails.getSnFSessionId());
      }
      if (receiveDetails.getSnFOutputSeq() != null) {
        MbElementUtil.addXMLElement(rcvDetails, "SnFOutputSeq", receiveDetails.getSnFOutputSeq().toString()); 
      }
        
      if (!StringUtil.isBlank(receiveDetails.getDeliveryTime())) {
        MbElementUtil.addXMLElement(rcvDetails, "DeliveryTime", receiveDetails.getDeliveryTime());          
      }
        
        
      // HeaderInfo
      // ----------
      String headerInfo = receiveDetails.getHeaderInfo();
      // The header text is wrapped in a HeaderInfo root so that a fragment with several top-level
      // elements still parses as one document. For example, "<A/><B/>" becomes
      // "<HeaderInfo><A/><B/></HeaderInfo>", and its root, holding two children, is grafted under
      // ReceiveDetails.
      if (!StringUtil.isBlank(headerInfo)) {
          // Serializes builder creation and parsing across all instances, because the factory is
          // static and the builder is only touched inside this lock.
          synchronized (MPTMsgReceived.class) {
            try {
              if (builder == null) {
                  factory.setValidating(false);
                  disableExternalEntities();
                  builder = factory.newDocumentBuilder();
              }
              
              StringBuffer xmlText = new StringBuffer();
              xmlText.append("<HeaderInfo>").append(headerInfo).append("</HeaderInfo>");
              StringReader reader = new StringReader(xmlText.toString());
              org.w3c.dom.Document w3cDocument = builder.parse(new InputSource(reader)); 
              org.w3c.dom.Element w3cElement = (w3cDocument.getDocumentElement());

              // append the child of this element to this notification element             
              MbElementXMLUtil.addXMLTree(rcvDetails, w3cElement); 
            }
            catch(Exception ex){
              // Any failure while configuring, parsing or grafting is rethrown wrapped, which
              // stops bean2Msg. Elements already added to the parent stay there.
              throw new EfaWrappedException(MbElementXMLUtil.class,ex);
            }
          }
         
          // Logs the grafted subtree only when FINE is enabled and the graft actually produced a
          // HeaderInfo child.
          if (logger.isLoggable(Level.FINE) && rcvDetails.getFirstElementByPath("HeaderInfo") != null) {
              logger.logp(Level.FINE, sourceClass, methodName, "HeaderInfo", 
                rcvDetails.getFirstElementByPath("HeaderInfo").toBitstream(null, null, null, 0, 1208, 0));
          }
      }

        
      // copyState
      // ---------
      if (receiveDetails.getCopyState() != null) {
        MbElementUtil.addXMLElement(rcvDetails, "CopyState", receiveDetails.getCopyState().toString());
      }
        
      // ThirdPartyInfo
      // --------------
      String thirdPartyInfo = receiveDetails.getThirdPartyInfo();
      if (!StringUtil.isBlank(thirdPartyInfo)) {
        synchronized (MPTMsgReceived.class) {
          try {
            if (builder == null) {
              factory.setValidating(false);
              disableExternalEntities();
              builder = factory.newDocumentBuilder();
            }
            
            StringBuilder xmlText = new StringBuilder(); 
            xmlText.append("<ThirdPartyInfo>").append(thirdPartyInfo).append("</ThirdPartyInfo>");
            // Unlike HeaderInfo, this wrapped fragment is passed through
            // SNLObjectsToXML.addSnlNamespaceDecl before parsing. The SnF output info and the
            // signature list get the same treatment.
            String xmlWithNamespace = SNLObjectsToXML.addSnlNamespaceDecl(xmlText.toString());
          
            StringReader reader = new StringReader(xmlWithNamespace);
            org.w3c.dom.Document w3cDocument = builder.parse(new InputSource(reader)); 
            org.w3c.dom.Element w3cElement = (w3cDocument.getDocumentElement());
            // append this to the messageDataTree.
            MbElementXMLUtil.addXMLTree(rcvDetails, w3cElement);
          }
          catch(Exception ex){
            throw new EfaWrappedException(MbElementXMLUtil.class,ex);
          }
        }
        if (logger.isLoggable(Level.FINE) && rcvDetails.getFirstElementByPath("ThirdPartyInfo") != null) {
          logger.logp(Level.FINE, sourceClass, methodName, "ThirdPartInfo", 
            rcvDetails.getFirstElementByPath("ThirdPartyInfo").toBitstream(null, null, null, 0, 1208, 0));
        }
      }
        
      // distributionInfo
      // ----------------
      DistributionInfo distInfo = receiveDetails.getDistributionInfo();
      if (distInfo != null) {
        MbElementIf distInfoEl = MbElementUtil.addXMLElement(rcvDetails, "DistributionInfo");  
          
        // recipientLst
        // ------------
        List recipLst = distInfo.getRecipientList();
        // RecipientList is created only for a non-empty list. Each entry must be a String and
        // becomes one RecipientDN name element, in list order.
        if (recipLst != null && recipLst.size() > 0) {
          MbElementIf recipLstEl = MbElementUtil.addXMLElement(distInfoEl, "RecipientList");
          for (Iterator iter = recipLst.iterator(); iter.hasNext();) {
            String recip = (String) iter.next();
            recipLstEl.createElementAsLastChild(MbElementIf.TYPE_NAME, "RecipientDN", recip); 
          }
        }
        // OrigSnfRef is added whenever DistributionInfo exists, even when there is no recipient
        // list.
        MbElementUtil.addXMLElement(distInfoEl, "OrigSnfRef", distInfo.getOrigSnfRef());
      }
      
        
      // payload attributes
      // ------------------
      PayloadAttributes payloadAtr = receiveDetails.getPayloadAttributes();
      // Each map entry becomes a child whose element name is the key, cast to String, and whose
      // value is the entry value. The children follow the iteration order of entrySet.
      if (payloadAtr != null && payloadAtr.size() > 0) {
        MbElementIf payloadAtrEl = MbElementUtil.addXMLElement(rcvDetails, "PayloadAttributes");
        for (Iterator iter = payloadAtr.entrySet().iterator(); iter.hasNext();) {
          Map.Entry atrVal = (Map.Entry) iter.next();
          payloadAtrEl.createElementAsLastChild(MbElementIf.TYPE_NAME, (String) atrVal.getKey(), atrVal.getValue());    
        }
      }

        
      // AppHeader
      // ----------------
      AppHeader appHdr = notification.getAppHeader();
	  // An AppHdr element is created under ReceiveDetails whenever a header object exists, even if
	  // neither branch below adds anything to it.
	  if (appHdr != null) {	
  	    if (logger.isLoggable(Level.FINE)){
  		  logger.logp(Level.FINE, sourceClass, methodName, "AppHdr object:", appHdr.toString());
  	    }
  		MbElementIf appHdrEl = MbElementUtil.addXMLElement(rcvDetails, "AppHdr");
  		  
  		// NEW BUSINESS APPHDR
  		if (appHdr.getAppHdrXMLString() != null && appHdr.getAppHdrXMLString().length() > 0) {
          // The header XML is wrapped in a Hdr root so that the whole string parses as one
          // document, and that root is grafted under the AppHdr element rather than under
          // ReceiveDetails.
          StringBuffer newAppHdrToAppend = new StringBuffer();
          newAppHdrToAppend.append("<Hdr>");
          newAppHdrToAppend.append(appHdr.getAppHdrXMLString());
          newAppHdrToAppend.append("</Hdr>");
          if (logger.isLoggable(Level.FINE)){
    		logger.logp(Level.FINE, sourceClass, methodName, "New business application header string to append", newAppHdrToAppend.toString());
    	  }
          
          synchronized (MPTMsgReceived.class) {
            try {
              if (builder == null)  {
                factory.setValidating(false);
                disableExternalEntities();
                builder = factory.newDocumentBuilder();
              } 
              StringReader reader = new StringReader(newAppHdrToAppend.toString());
              org.w3c.dom.Document w3cDocument = builder.parse(new InputSource(reader)); 
              org.w3c.dom.Element w3cElement = (w3cDocument.getDocumentElement());
              // append this to the messageDataTree.
              MbElementXMLUtil.addXMLTree(appHdrEl, w3cElement);
                
              if (logger.isLoggable(Level.FINE)) {
                  logger.logp(Level.FINE, sourceClass, methodName, "Put AppHdr into Receive Details", appHdr.getAppHdrXMLString());
              }
            }
            catch(Exception ex){
              // Logged at FINE before the failure is wrapped and rethrown, so the header text
              // itself is not logged on this path.
              logger.fine("Exception while parsing new Busines AppHdr String.");
              throw new EfaWrappedException(MbElementXMLUtil.class,ex);
            }
          }
        }
  		else {
  		  logger.fine("AppHdr String is null or empty.");
  		}
  		  
  		//append SWIFNet AppHdr 
  		if (appHdr.isNewBusinessAppHdr() == false) {   			  
  		  // This branch depends only on the isNewBusinessAppHdr flag, not on the XML string. A
  		  // header with a non-empty XML string and the flag false therefore gets both the Hdr
  		  // subtree and these path elements.
  		  logger.fine("SWIFNet AppHdr to append.");
  	      if (appHdr.getFromType() != null) {
  	        // Each field is added under ReceiveDetails by a slash-separated path starting at
  	        // AppHdr and is skipped when null. CrDate is the one field skipped when blank rather
  	        // than only when null.
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/From/Type", appHdr.getFromType().toString());
  	      }
  	      if (appHdr.getFromId() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/From/Id", appHdr.getFromId());
  	      }
  	      if (appHdr.getToType() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/To/Type", appHdr.getToType().toString());
  	      }
  	      if (appHdr.getToId() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/To/Id", appHdr.getToId());
  	      }
  	      if (appHdr.getSvcName() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/SvcName", appHdr.getSvcName());
  	      }
  	      if (appHdr.getMsgName() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/MsgName", appHdr.getMsgName());
  	      }
  	      if (appHdr.getMsgRef() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/MsgRef", appHdr.getMsgRef());
  	      }
  	      if (!StringUtil.isBlank(appHdr.getCrDate())) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/CrDate", appHdr.getCrDate());
  	      }
  	      if (appHdr.getDupRef() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/Dup/Ref", appHdr.getDupRef());
  	      }
  	      if (appHdr.getDupInfo() != null) {
  	        MbElementUtil.addXMLElement(rcvDetails, "AppHdr/Dup/Info", appHdr.getDupInfo());
  	      }			
  		}		
      }
        
        
      // SnF Output Info
  	  // ---------------
  	  String snfInfoStr = notification.getReceiveDetails().getSnFOutputInfo();
  	  // Only null is excluded here. This fragment is not wrapped in a root element, so it must
  	  // already be a single-rooted document; an empty string reaches the parser, and its failure
  	  // is wrapped like any other.
  	  if (snfInfoStr != null) {
  	    // SnFInfo is created before parsing, so the parsed root element becomes its child.
  	    MbElementIf snfInfo = MbElementUtil.addXMLElement(rcvDetails, "SnFInfo");
        synchronized (MPTMsgReceived.class) {
          try {
            if (builder == null) {
              factory.setValidating(false);
              disableExternalEntities();
              builder = factory.newDocumentBuilder();
            }  
            
            // The text gets the SNL namespace declaration added before parsing, then is parsed
            // with the shared builder under the same class lock as the other fragments.
            String xmlText = SNLObjectsToXML.addSnlNamespaceDecl(snfInfoStr);
            
            StringReader reader2 = new StringReader(xmlText);
            org.w3c.dom.Document w3cDocument = builder.parse(new InputSource(reader2));
            org.w3c.dom.Element w3cElement = (w3cDocument.getDocumentElement());
            // append this to the messageDataTree.
            MbElementXMLUtil.addXMLTree(snfInfo, w3cElement);
          }
          catch(Exception ex){
            throw new EfaWrappedException(MbElementXMLUtil.class,ex);
          }
        }
        // At FINE level, the whole SnFInfo subtree is serialized into the log record.
        if (logger.isLoggable(Level.FINE)) {
          logger.logp(Level.FINE, sourceClass, methodName, "SnFInfo", 
            snfInfo.toBitstream(null, null, null, 0, 1208, 0));
        }
      }
            
        
      // SignatureList
      // -------------
      String signatureList = notification.getSignatureList();
      // Like the SnF info, the signature list is checked only for null, not wrapped in a root
      // element, and grafted under a RequestSignatureList element created before parsing.
      if (signatureList != null) {
        MbElementIf sigList = MbElementUtil.addXMLElement(rcvDetails, "RequestSignatureList");
        synchronized (MPTMsgReceived.class) {
          try {
            if (builder == null) {
              factory.setValidating(false);
              disableExternalEntities();
              builder = factory.newDocumentBuilder();
            }  
            
            // Same parse-and-graft steps as the SnF info, under the shared builder and class lock.
            String xmlText = SNLObjectsToXML.addSnlNamespaceDecl(signatureList);
            
            StringReader reader2 = new StringReader(xmlText);
            org.w3c.dom.Document w3cDocument = builder.parse(new InputSource(reader2));
            org.w3c.dom.Element w3cElement = (w3cDocument.getDocumentElement());
            // append this to the messageDataTree.
            MbElementXMLUtil.addXMLTree(sigList, w3cElement);
          }
          catch(Exception ex){
            throw new EfaWrappedException(MbElementXMLUtil.class,ex);
          }
        }
        if (logger.isLoggable(Level.FINE)){
          logger.logp(Level.FINE, sourceClass, methodName, "RequestSignatureList", 
            sigList.toBitstream(null, null, null, 0, 1208, 0));
        }
      }
        
      // add the completion 
      addCompletionElements(notificationEl, completion);
    }
    // Also reached when the notification is null. It is skipped whenever an EfaWrappedException or
    // a cast failure leaves the method early.
    logger.exiting(sourceClass, methodName);
  }
}
