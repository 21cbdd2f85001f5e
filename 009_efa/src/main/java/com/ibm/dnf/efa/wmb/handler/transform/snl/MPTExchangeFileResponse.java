/*
 * Turns the SNL XML text of an Sw:ExchangeFileResponse message part into an SwExchangeFileResponse
 * bean; the reverse direction does nothing. msg2Bean first parses the part's document string into
 * a DOM and stores it on the part. It then reads the request descriptor, response descriptor,
 * end-to-end control, response header, file operation handle, status and signature lists through
 * paths that initDOMPath builds from the root element name. Finally it stores the bean on the part
 * and marks the container as an SNL client message. An over-long HeaderInfo is rejected only after
 * the bean has already been stored.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MPTHeaderInfoException;
import com.ibm.dnf.efa.common.msg.MPTSecuredDataException;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntMRRResult;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.fsm.EfaFSMAttrLengthException;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EfaMsgPartTransformer to transform an SNL/XML message part
 * for the SnF Primitive <Sw:ExchangeFileResponse>
 * 
 */
public class MPTExchangeFileResponse extends AbstractMsgPartTransformer
{
	static final String copyright = 
				"\n"+
				"/*\n"+
				" * Licensed materials - Property of Example Corp.\n"+
				" *\n"+
				" * 5655-FIN\n"+
				" * 5724-D96\n"+
				" *\n"+
				" * (C) Copyright Example Corp. 2002, 2009\n"+
				" *\n"+
				" * US Government Users Restricted Rights - Use, duplication\n"+
				" * or disclosure restricted by GSA ADP Schedule Contract\n"+
				" * with Example Corp.\n"+
		 		" */\n";
	
	/**
	 * Used as the source class name in the entering and exiting log records.
	 */
	private static final String sourceClass =  MPTExchangeFileResponse.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	
	/**
	 * Root element name; every DOM path built by initDOMPath starts with it.
	 */
	public static final String ELEMENT_NAME = "Sw:ExchangeFileResponse";
	public static final String MESSAGE_DESCRIPTION = "SNL "+ELEMENT_NAME;
	// shared factory, the document builder is created once and reused
	private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	/**
	 * Created lazily on the first parse and reused by later calls on this instance; it is only
	 * touched inside the class-wide lock.
	 */
	private DocumentBuilder builder = null;

	/**
	 * Creates an instance of MPTExchangeFileResponse.
	 */
	public MPTExchangeFileResponse()
	{
		// Registers the root element name and the bean class with the base transformer.
		super(ELEMENT_NAME, SwExchangeFileResponse.class,"");
	}
	
	/**
	 * Transforms data into an ExchangeFileResponse.
	 * 
	 * @param msg The EfaMsgContainer to set the given data to.
	 * @param empi The EfaMsgPartIf, the SNL MsgPart for ExchangeFileResponse
	 * @param arg0 Unused.
	 * @param arg1 Unused.
	 * @throws MsgException if an error occurs.
	 */
	public void msg2Bean(EfaMsgContainer msg, EfaMsgPartIf empi,
			Object arg0, Object arg1) throws MsgException
	{
		logger.entering(sourceClass, "msg2Bean", new Object[]{msg,empi,arg0,arg1});

		// populate the document of SNLMsgPart
		EfaMsgPartSNL efaSnlMsgPart = (EfaMsgPartSNL) empi;
		// Raw XML text of the part, which is parsed again on every call.
		String xmlData = efaSnlMsgPart.getDocumentString();   
		// A DocumentBuilder must not be used by two threads at once, so parsing is serialized
		// across all instances. Parse errors are only recorded on the part, not thrown, and the
		// transform then ends without building a response.
		synchronized (MPTExchangeFileResponse.class) {
			try {
				if (builder == null) {
					builder = factory.newDocumentBuilder();
					// never load external entities or DTDs
					builder.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
				}
				// Using a String (XML) input source
				StringReader reader = new StringReader(xmlData.toString());
				// The new DOM replaces the part's document, and every later lookup in this method
				// reads from it.
				Document newDoc = builder.parse(new InputSource(reader));
				efaSnlMsgPart.setDocument(newDoc);
			} catch (ParserConfigurationException e) {
				efaSnlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[]{msg.getMsgId().toString(), e.getMessage()}, e));
				// Leaves the part with no SNL message and the container untouched; the caller has
				// to inspect the part's errors.
				return;
			} catch (SAXException e) {
				efaSnlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[]{msg.getMsgId().toString(), e.getMessage()}, e));
				return;
			} catch (IOException e) {
				efaSnlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[]{msg.getMsgId().toString(), e.getMessage()}, e));
				return;
			}
		}
		// The bean's getters hand back nested objects that the steps below fill in place, so these
		// locals alias parts of the bean.
		SwExchangeFileResponse exchangeFileResponse = new SwExchangeFileResponse();
		SwFileRequestDescriptor fRequestDescriptor = exchangeFileResponse.getSwFileResponseHandle().getSwFileRequestDescriptor();
		SwFileResponseDescriptor fResponseDescriptor = exchangeFileResponse.getSwFileResponseHandle().getSwFileResponseDescriptor();
		SwE2EControl e2ECtrl = exchangeFileResponse.getSwFileResponseHandle().getSwFileResponseE2EControl();
		SwFileResponseHeader fResponseHeader = exchangeFileResponse.getSwFileResponseHandle().getSwFileResponseHeader();
		Element messageSnlPart = null;

		// Create the  EfaDOMUtil
		EfaDOMUtil domUtil = new EfaDOMUtil(efaSnlMsgPart.getDocument());
		
		// Gives "Sw:ExchangeFileResponse/Sw:FileResponseHandle/Sw:FileRequestDescriptor/"; child
		// element names are appended directly to it.
		String prefix = initDOMPath("Sw:FileRequestDescriptor");

		if (domUtil.hasElementsByName("Sw:Roles")) {
			fRequestDescriptor.setSwIntRBAC(SNLObjectsFromDOM.buildSwIntRBAC(domUtil.getElementsByName("Sw:Roles")));
		}
		fRequestDescriptor.setSwSwiftTime(domUtil.getValueByPath(prefix + "Sw:SwiftTime"));

		String tmpStr = domUtil.getValueByPath(prefix + "SwInt:NonRep/SwInt:NRType");
		// NonRep is built only when NRType is present; NRWarning may still be missing.
		if (tmpStr != null) {
			SwIntNonRep fRequestDescriptorNonRep = new SwIntNonRep(tmpStr, domUtil.getValueByPath(prefix + "SwInt:NonRep/SwInt:NRWarning"));
			fRequestDescriptor.setSwIntNonRep(fRequestDescriptorNonRep);
		}

		tmpStr = domUtil.getValueByPath(prefix + "SwInt:MRRResult/SwInt:SNLId");
		// MRRResult is likewise built only when SNLId is present.
		if (tmpStr != null) {
			SwIntMRRResult sfdMRRResult = new SwIntMRRResult(tmpStr,domUtil.getValueByPath(prefix + "SwInt:MRRResult/SwInt:SNLEP"));
			fRequestDescriptor.setSwIntMRRResult(sfdMRRResult);
		}

		fRequestDescriptor.setSwSnFInputInfo(domUtil.getValueByPath(prefix + "Sw:SnFInputInfo/Sw:SnFInputTime"));


		String securedData = null;
		try {
			// Read as a whole XML string rather than a text value; a TransformerException aborts
			// the transform with MPTSecuredDataException.
			securedData = domUtil.getXmlAnyString("SwSec:SecSecuredData", prefix);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Transformed SwSecuredData: " + securedData);
			}
		} catch (TransformerException e) {
			logger.warning("Error transforming SwSecSecuredData string: " + e);
			throw new MPTSecuredDataException("DNFO1074E", new String[]{e.toString()});
		}
		fRequestDescriptor.setSwSecSecSecuredData(securedData);
		// Extends the path with Sw:SnFOutputInfo for the session, sequence and delivery time
		// lookups below.
		prefix = SNLObjectsFromDOM.addStringWithSep(prefix, "Sw:SnFOutputInfo");
		String deliveryMode = domUtil.getValueByPath(prefix + "Sw:SnFSessionId");
		// A missing or blank session id means no SnF output info object is created at all.
		if (!StringUtil.isBlank(deliveryMode)) {
			SwSnFOutputInfo fRequestDOI = new SwSnFOutputInfo();
			fRequestDOI.setSwSnFSessionId(deliveryMode);
			fRequestDOI.setSwSnFOutputSeq(domUtil.getLongValueByPath(prefix + "Sw:SnFOutputSeq"));
			fRequestDOI.setSwDeliveryTime(domUtil.getValueByPath(prefix + "Sw:DeliveryTime"));

			fRequestDescriptor.setSwSnFOutputInfo(fRequestDOI);
		}
		prefix = SNLObjectsFromDOM.addStringWithSep(prefix,"Sw:SnFOutputSeq");
		if (domUtil.hasElementsByName("Sw:SnFPDMHistory")) {
			NodeList nList = domUtil.getElementsByName("Sw:SnFPDMHistory");
			if (nList!=null && nList.getLength() > 0) {
				// Each history node that has children replaces the previously set history, so the
				// last such node wins.
				for (int i = 0; i < nList.getLength(); i++) {
					Node pdmHistory = nList.item(i);
					if (pdmHistory.hasChildNodes()) {
						fRequestDescriptor.getSwSnFOutputInfo().setSwSnFPDMHistory(SNLObjectsFromDOM.buildSwSnFDeliveryHistory(pdmHistory));
					}
				}
			}
		}	

		// Resets the path, because the steps above extended it.
		prefix = initDOMPath("Sw:FileRequestDescriptor");
		// Looked up directly on the document by path, not through domUtil; it is set only when
		// found.
		messageSnlPart = EfaDOMUtil.getFirstElementByName(efaSnlMsgPart.getDocument(), prefix+"SwSec:SignatureList");
		if (messageSnlPart != null)  {
			fRequestDescriptor.setSwSecSignatureList(SNLObjectsFromDOM.buildSwSecSignatureList(messageSnlPart));
		}
		prefix = initDOMPath("Sw:FileResponseDescriptor");

		// The response descriptor's NonRep object is filled unconditionally, so absent elements
		// leave its fields at whatever the lookup returns for a missing path.
		fResponseDescriptor.getSwIntNonRep().setSwIntNRType(
				domUtil.getValueByPath(prefix + "SwInt:NonRep/SwInt:NRType"));
		fResponseDescriptor.getSwIntNonRep().setSwIntNRWarning(
				domUtil.getValueByPath(prefix + "SwInt:NonRep/SwInt:NRWarning"));

		// Unlike the request descriptor, the response descriptor's secured data is read as a plain
		// text value.
		fResponseDescriptor.setSwSecSecSecuredData(
				domUtil.getValueByPath(prefix + "SwSec:SecSecuredData"));
		prefix = initDOMPath("Sw:FileResponseE2EControl");
		e2ECtrl.setSwMsgId(domUtil.getValueByPath(prefix + "Sw:MsgId"));
		e2ECtrl.setSwCreationTime(domUtil.getValueByPath(prefix + "Sw:CreationTime"));
		String headerInfo = null;
		try {
			// HeaderInfo is serialized as an XML string; a TransformerException aborts with
			// MPTHeaderInfoException.
			headerInfo = domUtil.getXmlAnyString("Sw:HeaderInfo", prefix);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Transformed HeaderInfo: " + headerInfo);
			}
		} catch (TransformerException e) {
			logger.warning("Error transforming HeaderInfo string: " + e);
			throw new MPTHeaderInfoException("DNFO1065E", new String[]{e.toString()});
		}
		// A value at exactly the limit is kept; a longer one is left off the bean here and
		// rejected at the end of the method.
		if (headerInfo != null && headerInfo.length() <= EfaConstants.DEFAULT_MAX_HEADER_INFO_LEN) {
			e2ECtrl.setSwHeaderInfo(headerInfo);
		}
		if (domUtil.hasElementsByName("Sw:PDIndication")) {
			e2ECtrl.setSwPDIndication(SNLObjectsFromDOM.buildPdIndication(domUtil.getElementsByName("Sw:PDIndication")));
		}
		prefix = initDOMPath("Sw:FileResponseHeader");

		fResponseHeader.setSwIntResponder(domUtil.getValueByPath(prefix + "SwInt:Responder"));
		fResponseHeader.setSwIntResponseRef(domUtil.getValueByPath(prefix + "SwInt:ResponseRef"));
		prefix = initDOMPath("Sw:FileOpResponseHandle");
		// Drops the trailing slash to get the element path
		// "Sw:ExchangeFileResponse/Sw:FileResponseHandle/Sw:FileOpResponseHandle".
		String mainTag = prefix.substring(0,prefix.length()-1);
		Element fileOpHandle = domUtil.getFirstChildElement(mainTag);
		logger.fine("ExchangeFileResponse-FileOpHandle [" +  fileOpHandle + "]");
		// The name of the first child element selects the Put, Get or Ack handle; any other name,
		// or no child, leaves the op handle unset.
		if (fileOpHandle != null){
			if ("Sw:PutFileResponseHandle".equals(fileOpHandle.getNodeName())) {
				prefix = SNLObjectsFromDOM.addStringWithSep(prefix,"Sw:PutFileResponseHandle");
				SwPutFileResponseHandle putFileResponseHandle = new SwPutFileResponseHandle();
				exchangeFileResponse.getSwFileResponseHandle().getSwFileOpResponseHandle().setSwPutFileResponseHandle(putFileResponseHandle);
				putFileResponseHandle.setSwTransferRef(domUtil.getValueByPath(prefix + "Sw:TransferRef"));
				putFileResponseHandle.setSwTransferAnswer(domUtil.getValueByPath(prefix + "Sw:TransferAnswer"));
				putFileResponseHandle.setSwRejectDescription(domUtil.getValueByPath(prefix + "Sw:RejectDescription"));
				putFileResponseHandle.setSwRejectInfo(domUtil.getValueByPath(prefix + "Sw:RejectInfo"));
				// The Put handle takes Size as a long, while the Get branch below passes it as a
				// string.
				putFileResponseHandle.setSwSize(domUtil.getLongValueByPath(prefix + "Sw:Size"));
				
				putFileResponseHandle.getSwDigest().setSwDigestAlgorithm(domUtil.getValueByPath(prefix + "Sw:Digest/Sw:DigestAlgorithm"));
				putFileResponseHandle.getSwDigest().setSwDigestValue(domUtil.getValueByPath(prefix + "Sw:Digest/Sw:DigestValue"));
			}else if ("Sw:GetFileResponseHandle".equals(fileOpHandle.getNodeName())) {
				prefix = SNLObjectsFromDOM.addStringWithSep(prefix,"Sw:GetFileResponseHandle");
				SwGetFileResponseHandle getFileResponseHandle = new SwGetFileResponseHandle();
				exchangeFileResponse.getSwFileResponseHandle().getSwFileOpResponseHandle().setSwGetFileResponseHandle(getFileResponseHandle);
				getFileResponseHandle.setSwTransferRef(domUtil.getValueByPath(prefix + "Sw:TransferRef"));
				getFileResponseHandle.setSwTransferAnswer(domUtil.getValueByPath(prefix + "Sw:TransferAnswer"));
				getFileResponseHandle.setSwRejectDescription(domUtil.getValueByPath(prefix + "Sw:RejectDescription"));
				getFileResponseHandle.setSwRejectInfo(domUtil.getValueByPath(prefix + "Sw:RejectInfo"));
				getFileResponseHandle.setSwSize(domUtil.getValueByPath(prefix + "Sw:Size"));
				
				getFileResponseHandle.getSwDigest().setSwDigestAlgorithm(domUtil.getValueByPath(prefix + "Sw:Digest/Sw:DigestAlgorithm"));
				getFileResponseHandle.getSwDigest().setSwDigestValue(domUtil.getValueByPath(prefix + "Sw:Digest/Sw:DigestValue"));
				
				getFileResponseHandle.setSwFileDescription(domUtil.getValueByPath(prefix + "Sw:FileDescription"));
				getFileResponseHandle.setSwFileInfo(domUtil.getValueByPath(prefix + "Sw:FileInfo"));
				// Boolean.valueOf yields true only for "true", ignoring case; a missing or other
				// value gives false.
				getFileResponseHandle.setSwAckIndicator(Boolean.valueOf(domUtil.getValueByPath(prefix + "Sw:AckIndicator")));
				getFileResponseHandle.getSwAckServerInfo().setSwIntResponder(domUtil.getValueByPath(prefix + "Sw:AckServerInfo/SwInt:Responder"));
				getFileResponseHandle.getSwAckServerInfo().setSwIntRequestType(domUtil.getValueByPath(prefix + "Sw:AckServerInfo/SwInt:RequestType"));
			}else if ("Sw:AckFileResponseHandle".equals(fileOpHandle.getNodeName())) {
				prefix = SNLObjectsFromDOM.addStringWithSep(prefix,"Sw:AckFileResponseHandle");
				SwAckFileResponseHandle ackFileResponseHandle = new SwAckFileResponseHandle();
				exchangeFileResponse.getSwFileResponseHandle().getSwFileOpResponseHandle().setSwAckFileResponseHandle(ackFileResponseHandle);
				ackFileResponseHandle.setSwAckDescription(domUtil.getValueByPath(prefix + "Sw:AckDescription"));
				ackFileResponseHandle.setSwAckInfo(domUtil.getValueByPath(prefix + "Sw:AckInfo"));
			}
		}
		// Root-level path "Sw:ExchangeFileResponse/", because TransferRef sits directly under the
		// root.
		prefix = initDOMPath(null, true);
		exchangeFileResponse.setSwTransferRef(domUtil.getValueByPath(prefix + "Sw:TransferRef"));
		// The document's root element is taken as the ExchangeFileResponse element, and only its
		// direct children are looked at. Signature lists and status nested deeper are not picked
		// up by this loop.
		NodeList firstLevel = domUtil.getDocument().getDocumentElement().getChildNodes();
		// A matching name overwrites any earlier match, so a repeated status or signature list
		// keeps the last one.
		for (int i = 0; i < firstLevel.getLength(); i++) {
			Node node = firstLevel.item(i);
			// these are children of ExchangeFileResponse
			String name = node.getNodeName();
			if (name.equals("SwSec:SignatureList")) {
				exchangeFileResponse.setSwSecSignatureList(SNLObjectsFromDOM.buildSwSecSignatureList(node));
			} else if (name.equals("SwGbl:Status")) {
				exchangeFileResponse.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(node));
			}
		}

		// check for multi signatures at the Sw:FileResponseHandle level
		prefix = initDOMPath(null);
		messageSnlPart = EfaDOMUtil.getFirstElementByName(efaSnlMsgPart.getDocument(), prefix+"SwSec:SignatureList");
		if (messageSnlPart != null)  {
			// Holds the first signature list followed by one entry per following sibling.
			List swSecSignatureList = new ArrayList();
			swSecSignatureList.add(SNLObjectsFromDOM.buildSwSecSignatureList(messageSnlPart));
			// every following sibling element is taken as a further signature list
			for (Element sibling = EfaDOMUtil.getNextSiblingElement(messageSnlPart); sibling != null;
					sibling = EfaDOMUtil.getNextSiblingElement(sibling)) {
				// Siblings are not checked by name, so any element after the first list is built
				// as a signature list.
				swSecSignatureList.add(SNLObjectsFromDOM.buildSwSecSignatureList(sibling));
			}
			exchangeFileResponse.getSwFileResponseHandle().setSwSecSignatureLists(swSecSignatureList);
		}

		// set the Swift Sw:ExchangeFileResponse object in the MsgPartSNL
		efaSnlMsgPart.setSnlMessage(exchangeFileResponse);

		// set in the message container
		msg.setMsgType(MsgTypeEnum.SNL_CLIENT);
		// An existing description is kept; the default is used only when none is set.
		if (msg.getDescription() == null){
			msg.setDescription(MESSAGE_DESCRIPTION);
		}
		// check the length of the headerInfo
		if (headerInfo != null && headerInfo.length() > EfaConstants.DEFAULT_MAX_HEADER_INFO_LEN) {
			// Thrown after the bean and the message type are already set, with the actual length
			// as the message argument.
			throw new EfaFSMAttrLengthException("DNFO1409E", new String[] {""+headerInfo.length()});
		}
		
		logger.exiting(sourceClass,"msg2Bean");
	}
	
	/**
	 * Not supported, does nothing.
	 */
	public void bean2Msg(EfaMsgPartIf efaMsgPart, Object arg0, Object arg1) throws MsgException {
		// Only the entry and exit are logged; the part is left unchanged.
		logger.entering(sourceClass, "bean2Msg", new Object[] {efaMsgPart, arg0, arg1});
		logger.exiting(sourceClass, "bean2Msg");
	}
	
	/**
	 * With Root true it returns "Sw:ExchangeFileResponse/"; otherwise it inserts
	 * "Sw:FileResponseHandle" and the optional MainTag, so initDOMPath("Sw:FileResponseHeader")
	 * gives "Sw:ExchangeFileResponse/Sw:FileResponseHandle/Sw:FileResponseHeader/". The result
	 * always ends in a slash.
	 */
	private static String initDOMPath(String MainTag, boolean Root) {
		StringBuffer buff = new StringBuffer(ELEMENT_NAME);
		if (!Root) {
			buff.append("/").append("Sw:FileResponseHandle");
			if (MainTag != null)
				buff.append("/").append(MainTag);
		}
		buff.append("/");
		return buff.toString();
	}

	/**
	 * Shorthand for a path under Sw:FileResponseHandle; a null MainTag stops at that level.
	 */
	private static String initDOMPath(String MainTag) {
		return initDOMPath(MainTag, false);
	}
	
}
