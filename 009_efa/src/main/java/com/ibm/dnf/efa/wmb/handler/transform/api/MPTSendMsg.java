/*
 * Converts a send-message request between the broker's message tree and the SendMsgRequest and
 * SendMsgResponse beans. msg2Bean reads fixed paths under Request and fills option beans and the
 * request. It adds every problem to the EfaMsgPartWbifn part as an error instead of throwing, and
 * always stores the request on that part. bean2Msg takes the response already stored on the same
 * part and builds a Response subtree, parsing XML strings for the application header and the
 * signature list into elements. Parsers come from static factories, are created lazily per
 * instance and are used under locks: the SAX parser under the SAX factory, the DOM builder under
 * the class object.
 */
package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.IllegalMsgException;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.SendMsgRequest;
import com.ibm.dnf.efa.common.msg.api.SendMsgResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayloadAppHdr;
import com.ibm.dnf.efa.common.msg.snl.sax.AbstractPayloadHandler;
import com.ibm.dnf.efa.common.msg.snl.sax.HdrHandler;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.MsgOptions;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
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
 * Message sending transformer of the Efa. This class converts the request message tree into a SendMsgRequest
 * and a SendMsgResponse into the response message tree.
 */
public class MPTSendMsg extends AbstractWbifnRequestTransformer {

	// Logging
	private static final String sourceClass = MPTSendMsg.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Taken from the SEND_MSG enum constant and also used to build MESSAGE_DESCRIPTION.
	 */
	public static final String ELEMENT_NAME = EfaActionTypesEnum.SEND_MSG.toString();

	/**
	 * msg2Bean sets this as the container description only when the container has none yet.
	 */
	public static final String MESSAGE_DESCRIPTION = "API " + ELEMENT_NAME;

	/**
	 * Shared by all instances. bean2Msg configures it (no validation, DOCTYPE rejected) each time
	 * it creates a builder, always while holding the MPTSendMsg.class lock.
	 */
	private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	/**
	 * Created when bean2Msg first needs it, then reused for both the AppHdr string and the
	 * RequestSignatureList string of this instance.
	 */
	private DocumentBuilder builder = null;

	// SAX parsing to check for New business AppHdr
	private static SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	/**
	 * Built once per instance, on the first request that carries a Request/AppHdr/Hdr header
	 * string, together with payloadHandler. Later calls reuse both.
	 */
	private SAXParser saxParser = null;
	/**
	 * reset() is called on this handler before each reuse, so one parse's header is not read by
	 * the next parse.
	 */
	private AbstractPayloadHandler payloadHandler = null;

	/**
	 * Class constructor
	 */
	public MPTSendMsg() {
		super(ELEMENT_NAME, SendMsgRequest.class, "MQHRF2");
	}

	/**
	 * Parses the request message tree and populates a SendMsgRequest.
	 * If an error occurs, an error will be added to the EfaMsgPartWbifn and the exception will not be re-thrown.
	 * The SendMsgRequest bean will be set into the EfaMsgPartWbifn in any case.
	 */
	public void msg2Bean(EfaMsgContainer msgContainer, EfaMsgPartIf part, Object bean, Object msgTree) throws MsgException {
		// Every failure below is caught and added to wbifnPart, so the caller sees errors only
		// through the part. The request is filled as far as parsing got and is stored on the part
		// regardless.
		final String methodName = "msg2Bean";

		logger.entering(sourceClass, methodName, new Object[] { msgContainer, part, bean, msgTree });

		// parse all request elements of SendMsgRequest and put it into an SendMsgRequest object
		SendMsgRequest sendMsgRequest = new SendMsgRequest((EfaMsgPartWbifn) part);

		// For convenience
		EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) part;

		try {
			// validating comes from the superclass and is passed to the parser whose validate()
			// runs at the end of this try block.
			MbElementParser msgParser = new MbElementParser((MbElementIf) msgTree, validating);

			// TransferOptionSet is a top level part
			String optionSetName = msgParser.getPathStringValue("Request/TransferOptionSet", null);
			sendMsgRequest.setTransferOptionSet(optionSetName);

			TransferOptions trnfsOptions = new TransferOptions();
			// Each option bean gets, as its origin, the tree path it was read from.
			trnfsOptions.setOrigin("Request/TransferOptions");

			trnfsOptions.setLocalDN(msgParser.getPathStringValue("Request/TransferOptions/LocalDN", null));
			trnfsOptions.setRemoteDN(msgParser.getPathStringValue("Request/TransferOptions/RemoteDN", null));
			trnfsOptions.setService(msgParser.getPathStringValue("Request/TransferOptions/Service", null));
			trnfsOptions.setRequestType(msgParser.getPathStringValue("Request/TransferOptions/RequestType", null));
			trnfsOptions.setDelNotifOptionSet(msgParser.getPathStringValue("Request/TransferOptions/DelNotifOptionSet", null));
			// The element is named SendOptionSet, although the value goes to setMsgSendOptionSet.
			trnfsOptions.setMsgSendOptionSet(msgParser.getPathStringValue("Request/TransferOptions/SendOptionSet", null));
			trnfsOptions.setSagMPOptionSet(msgParser.getPathStringValue("Request/TransferOptions/SagMPOptionSet", null));
			trnfsOptions.setSagMPOptionSetGroup(msgParser.getPathStringValue("Request/TransferOptions/SagMPOptionSetGroup", null));
			sendMsgRequest.setTransferOptions(trnfsOptions);

			// parse MsgOptions
			MsgOptions msgOptions = new MsgOptions();
			msgOptions.setOrigin("Request/MsgOptions");

			// The HeaderInfo subtree comes back as an XML string, or null when the element is
			// absent. When it is null, msgOptions keeps no header info.
			String headerInfo = msgParser.getPathSubtree("Request/MsgOptions/HeaderInfo", msgTree, false);

			if (headerInfo != null) {
				// strip the enclosing HeaderInfo tags
				if (headerInfo.startsWith("<HeaderInfo>")) {
					// substring(12, length - 13) removes exactly the 12-character opening tag and
					// the 13-character closing tag. For example, "<HeaderInfo><A/></HeaderInfo>"
					// (29 characters) becomes "<A/>". If either tag is missing, only a log entry
					// is written and the string is stored unchanged.
					if (headerInfo.endsWith("</HeaderInfo>"))
						headerInfo = headerInfo.substring(12, headerInfo.length() - 13);
					else
						logger.warning("HeaderInfo XMLString doesn't seem to have a closing </HeaderInfo> tag!");
				}
				else
					logger.info("HeaderInfo XMLString doesn't start with <HeaderInfo>!");
				
				msgOptions.setHeaderInfo(headerInfo);
				logger.fine("Parsed HeaderInfo : " + headerInfo);
			}
		
			// msgOptions is set on the request even when no HeaderInfo was found.
			sendMsgRequest.setMsgOptions(msgOptions);    
			logger.fine("MsgOptions after parsing: " + msgOptions.toString());
      
			MsgSendOptions sendOptions = new MsgSendOptions();
			sendOptions.setOrigin("Request/SendOptions");

			sendOptions.setSigned(msgParser.getPathStringValue("Request/SendOptions/Signed", null));
			sendOptions.setSignatureOptionSet(msgParser.getPathStringValue("Request/SendOptions/SignatureOptionSet", null));
			sendOptions.setReturnSignatureList(msgParser.getPathStringValue("Request/SendOptions/ReturnSignatureList", null));
			sendOptions.setNrIndication(msgParser.getPathStringValue("Request/SendOptions/NRIndication", null));
			sendOptions.setDeliveryMode(msgParser.getPathStringValue("Request/SendOptions/DeliveryMode", null));
			sendOptions.setDeliveryNotif(msgParser.getPathStringValue("Request/SendOptions/DeliveryNotif", null));
			sendOptions.setPriority(msgParser.getPathStringValue("Request/SendOptions/Priority", null));
			sendOptions.setPayloadType(msgParser.getPathStringValue("Request/SendOptions/PayloadType", null));
			sendOptions.setRelativeExpiration(msgParser.getPathStringValue("Request/SendOptions/RelativeExpiration", null));
			sendOptions.setOverdueWarningDelay(msgParser.getPathStringValue("Request/SendOptions/OverdueWarningDelay", null));
			sendOptions.setOverdueTime(msgParser.getPathStringValue("Request/SendOptions/OverdueTime", null));
			sendOptions.setCopy(msgParser.getPathStringValue("Request/SendOptions/Copy", null));
			sendOptions.setAuthNotif(msgParser.getPathStringValue("Request/SendOptions/AuthNotif", null));
			sendOptions.setEncrypted(msgParser.getPathStringValue("Request/SendOptions/Encrypted", null));
			sendOptions.setCryptoMethod(msgParser.getPathStringValue("Request/SendOptions/CryptoMethod", null));
			sendOptions.setResponseCCSID(msgParser.getPathStringValue("Request/SendOptions/ResponseCCSID", null));
			sendOptions.setProductInfoOptionSet(msgParser.getPathStringValue("Request/SendOptions/ProductInfoOptionSet", null));
			sendOptions.setThirdPartyOptionSet(msgParser.getPathStringValue("Request/SendOptions/ThirdPartyOptionSet", null));
			sendOptions.setInputChannelName(msgParser.getPathStringValue("Request/SendOptions/InputChannelName", null));
			sendOptions.setSnFReturnBusMsg(msgParser.getPathStringValue("Request/SendOptions/SnFReturnBusMsg", null));
			sendMsgRequest.setMsgSendOptions(sendOptions);

			// parse signature options
			Object soElem = msgParser.getPath("Request/SignatureOptions", false);
			// Children named DigestRefN, DigestValueN or DigestAlgorithmN fill slot N of the
			// option set. Other named children change nothing, but are still marked as accessed.
			if (soElem != null && soElem instanceof MbElementIf) {
				SignatureOptions signatureOptions = new SignatureOptions();
				signatureOptions.setOrigin("Request/SignatureOptions");
				MbElementIf soChild = ((MbElementIf) soElem).getFirstChild();
				while (soChild != null) {
					// name elements only
					if (soChild.getType() == MbElementIf.TYPE_NAME) {
						String childName = soChild.getName();
						String childValue = null;
						try {
							childValue = (String) soChild.getValue();
							logger.logp(Level.FINER, sourceClass, methodName, "Signature option.", new String[] { childName, childValue });
							// For example, DigestRef2 leads to setDigestRef(2, value). A bare
							// DigestRef or a name like DigestRefX makes parseInt throw
							// NumberFormatException. That child is then logged and skipped before
							// addToAccessedPath runs. A value that is not a String is handled the
							// same way through ClassCastException.
							if (childName.startsWith("DigestRef"))
								signatureOptions.setDigestRef(Integer.parseInt(childName.substring("DigestRef".length())), childValue);
							else if (childName.startsWith("DigestValue"))
								signatureOptions.setDigestValue(Integer.parseInt(childName.substring("DigestValue".length())), childValue);
							else if (childName.startsWith("DigestAlgorithm"))
								signatureOptions.setDigestAlgorithm(Integer.parseInt(childName.substring("DigestAlgorithm".length())),
										childValue);

							// path accessed
							msgParser.addToAccessedPath(soChild, (MbElementIf) msgTree);
						} catch (NumberFormatException nfe) {
							// ignore it as it is unknown to us
							logger.logp(Level.WARNING, sourceClass, methodName, "Ignore invalid signature option.", new String[] {
									childName, childValue });
						} catch (ClassCastException cce) {
							// ignore it as it is unknown to us
							logger.logp(Level.WARNING, sourceClass, methodName, "Ignore invalid signature option.", new Object[] {
									childName, soChild.getValue() });
						}
					}
					soChild = soChild.getNextSibling();
				}
				// Set only when the SignatureOptions element exists as an MbElementIf.
				sendMsgRequest.setSignatureOptions(signatureOptions);
			}

			// Parse SignatureList
			Object signList = msgParser.getPath("Request/SignatureList/Signature/Manifest", false);
			// Unlike the numbered SignatureOptions, each child of Manifest is one reference that
			// takes the next index. Its DigestRef, DigestValue and DigestAlgorithm children are
			// matched by exact name.
			if (signList != null && signList instanceof MbElementIf) {
				SignatureOptions signatureOptions = new SignatureOptions();
				signatureOptions.setOrigin("Request/SignatureList");

				// the list
				MbElementIf sRef = ((MbElementIf) signList).getFirstChild();
				while (sRef != null) {
					// An index is taken even for a reference with no recognised child, so each
					// reference keeps its own slot.
					int index = signatureOptions.acquireNewIndex();

					// reference
					MbElementIf sROpt = sRef.getFirstChild();
					while (sROpt != null) {
						if (sROpt.getType() == MbElementIf.TYPE_NAME) {
							String childName = sROpt.getName();
							String childValue = null;
							try {
								childValue = (String) sROpt.getValue();
								logger.logp(Level.FINER, sourceClass, methodName, "Signature option from list.", new String[] {
										childName, childValue });
								if (childName.equals("DigestRef"))
									signatureOptions.setDigestRef(index, childValue);
								else if (childName.equals("DigestValue"))
									signatureOptions.setDigestValue(index, childValue);
								else if (childName.equals("DigestAlgorithm"))
									signatureOptions.setDigestAlgorithm(index, childValue);
							} catch (ClassCastException cce) {
								// ignore it as it is unknown to us
								logger.logp(Level.WARNING, sourceClass, methodName, "Ignore invalid signature option.", new Object[] {
										childName, sROpt.getValue() });
							}
						}
						sROpt = sROpt.getNextSibling();
					}
					sRef = sRef.getNextSibling();
				}
				// Stored as the signature list, apart from the SignatureOptions above. Only the
				// Manifest element itself is marked as accessed, not each of its children.
				sendMsgRequest.setSignatureList(signatureOptions);
				// path accessed
				msgParser.addToAccessedPath((MbElementIf) signList, (MbElementIf) msgTree);
			}

			// This is only a presence check; the helper reads the fields.
			if (msgParser.getPath("Request/ProductInfoOptions", false) != null) {
				ProductInfoOptions productInfoOpts = new ProductInfoOptions();
				initializeProductInfoFromRequest(msgParser, productInfoOpts);
				sendMsgRequest.setProductInfoOptions(productInfoOpts);
			}

			if (msgParser.getPath("Request/ThirdPartyOptions", false) != null) {
				ThirdPartyOptions tpOpts = new ThirdPartyOptions();
				initializeThirdPartyOptions(msgParser, tpOpts);
				sendMsgRequest.setThirdPartyOptions(tpOpts);
			}

			// DelNotifOptions is always created and set, even when the element is absent, unlike
			// the product-info and third-party options above.
			DelNotifOptions delnotifOpts = new DelNotifOptions();
			delnotifOpts.setOrigin("Request/DelNotifOptions");

			delnotifOpts.setLocalDN(msgParser.getPathStringValue("Request/DelNotifOptions/LocalDN", null));
			delnotifOpts.setRequestType(msgParser.getPathStringValue("Request/DelNotifOptions/RequestType", null));
			delnotifOpts.setAppNotifQueue(msgParser.getPathStringValue("Request/DelNotifOptions/AppNotifQueue", null));
			delnotifOpts.setQueueManager(msgParser.getPathStringValue("Request/DelNotifOptions/QueueManager", null));
			delnotifOpts.setAuthorisationAction(msgParser.getPathStringValue("Request/DelNotifOptions/AuthorisationAction", null));
			delnotifOpts.setRefusalAction(msgParser.getPathStringValue("Request/DelNotifOptions/RefusalAction", null));
			delnotifOpts.setSuccessDelivNotifAction(msgParser.getPathStringValue("Request/DelNotifOptions/SuccessDelivNotifAction", null));
			// The element name is NonDelivWarningAction, although the setter is
			// setNonDeliveryWarningAction.
			delnotifOpts.setNonDeliveryWarningAction(msgParser.getPathStringValue("Request/DelNotifOptions/NonDelivWarningAction", null));
			delnotifOpts.setFailedDelivNotifAction(msgParser.getPathStringValue("Request/DelNotifOptions/FailedDelivNotifAction", null));
			
			sendMsgRequest.setDelNotifOptions(delnotifOpts);

			// PDIndication is read as binary data, unlike the string fields around it.
			sendMsgRequest.setPdIndication(msgParser.getPathBinaryValue("Request/PDIndication", null));
			sendMsgRequest.setRequestRef(msgParser.getPathStringValue("Request/RequestRef", null));

			// Payload Attributes
			Object attlElem = msgParser.getPath("Request/PayloadAttributes", false);
			if (attlElem != null && attlElem instanceof MbElementIf) {
				MbElementIf attr = ((MbElementIf) attlElem).getFirstChild();
				while (attr != null) {
					if (attr.getType() == MbElementIf.TYPE_NAME) {
						String attrName = attr.getName();
						// The value is looked up again by path with an empty-string default. So a
						// named attribute without a value is added as "" rather than null.
						String attrValue = msgParser.getPathStringValue("Request/PayloadAttributes/" + attrName, "");
						logger.logp(Level.FINER, sourceClass, methodName, "Payload attribute.", new String[] { attrName, attrValue });
						sendMsgRequest.addPayloadAttribute(attrName, attrValue);
					}
					attr = attr.getNextSibling();
				}
			}

			// Application Header to Append
			Object appHdr = msgParser.getPath("Request/AppHdr/Hdr", false);
			// Two layouts are accepted. Either a Hdr wrapper holds one XML header element that is
			// parsed as a whole, or plain From, To and other fields sit directly under AppHdr.
			if (appHdr != null) {  
				String appHdrStr = null;
				
				if (appHdr instanceof MbElementIf){
					MbElementIf child = ((MbElementIf) appHdr).getFirstChild();
					while (child != null) {
						if (child.getType() == MbElementIf.TYPE_NAME){
							// Only the first named child under Hdr is serialized. Each further
							// named child adds a DNFO3050E error naming its path, and the loop
							// goes on.
							if (appHdrStr == null) {
								// path accessed inside getPathSubtree method
								appHdrStr = msgParser.getPathSubtree("Request/AppHdr/Hdr/" + child.getName(), msgTree, false);
								if (logger.isLoggable(Level.FINER))
									logger.logp(Level.FINER, sourceClass, methodName, "AppHdr: ", new String[] { appHdrStr });
							}
							else {
								// only one header element is allowed
								IllegalMsgException eiae = new IllegalMsgException("DNFO3050E", new String[] { MbElementUtil.getPathName((MbElementIf) msgTree) + "Request/AppHdr/Hdr/" + child.getName() });
								wbifnPart.addError(eiae);
							}
						}
						child = child.getNextSibling();
					}
				}
				
				// appHdrStr stays null when Hdr is not an MbElementIf or has no named child. In
				// that case no header is set and no error is added.
				if (appHdrStr != null) {
					Exception ee = null;
					// saxParser and payloadHandler belong to the instance, but the lock is the
					// static factory. That lock also covers the setFeature call on the shared
					// factory.
					synchronized (saxParserFactory) {
						try {
							if (saxParser == null) {
								// Makes the parser reject any DOCTYPE in the header string. The
								// feature must be set before newSAXParser for the new parser to
								// carry it.
								saxParserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
								saxParser = saxParserFactory.newSAXParser();
								payloadHandler = new HdrHandler(saxParser.getXMLReader());
							} else {
								payloadHandler.reset();
							}
							StringReader strReader = new StringReader(appHdrStr);
							saxParser.parse(new InputSource(strReader), payloadHandler);
							// When the handler found no header, pldHdr is null and nothing is set,
							// without an error.
							SwIntPayloadAppHdr pldHdr = payloadHandler.getSwIntPayload().getAppHdr();
							
							if (pldHdr != null) {
								AppHeader efaAppHeader = new AppHeader();
								// The raw string is kept next to the extracted fields. bean2Msg
								// writes such a string back under a Hdr element.
								efaAppHeader.setAppHdrXMLString(appHdrStr);

								efaAppHeader.setSWIFTNetAppHdr(pldHdr.isOldSwiftAppHdr());
								efaAppHeader.setNewBusinessAppHdr(pldHdr.isNewBusinessAppHdr());
								efaAppHeader.setAppHdrNameSpace(pldHdr.getXns());

								efaAppHeader.setMsgRef(pldHdr.getMsgRef());
								efaAppHeader.setDupRef(pldHdr.getDupRef());
								efaAppHeader.setDupInfo(pldHdr.getDupInfo());
								efaAppHeader.setFromId(pldHdr.getFromId());
								efaAppHeader.setFromType(pldHdr.getFromType());
								efaAppHeader.setToId(pldHdr.getToId());
								efaAppHeader.setToType(pldHdr.getToType());
								efaAppHeader.setSvcName(pldHdr.getSvcName());
								efaAppHeader.setCrDate(pldHdr.getCrDate());
								efaAppHeader.setMsgName(pldHdr.getMsgName());
								
								sendMsgRequest.setAppHeader(efaAppHeader);
							}
						} catch (ParserConfigurationException pce) {
							ee = pce;
						} catch (EfaIllegalArgumentException iae) {
							ee = iae;
						} catch (SAXException se) {
							ee = se;
						} catch (IOException ioe) {
							ee = ioe;
						}
					
						// Only the four exception types caught above reach this point; any other
						// exception leaves the block and goes to the outer catch. The error
						// carries the MQMD details and the header string. The MQMD part is looked
						// up only here, on failure.
						if (ee != null) { // dump out the part that failed to parse
							EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msgContainer.findPart(EfaMsgPartMqmd.class);

							IllegalMsgException eiae = new IllegalMsgException("DNFO2046E",
									new String[] { mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()),
											String.valueOf(mqmd.getCorrelId()), mqmd.getReplyToQMgr(), mqmd.getReplyToQ(),
											mqmd.getPutApplName(), mqmd.getUserIdentifier(), appHdrStr });
							wbifnPart.addError(eiae);
						}
					}
				}
			} else {
				// With no Hdr element, the fields are read one by one and the header is flagged as
				// SWIFTNet-style.
				Object swiftnetAppHdr = msgParser.getPath("Request/AppHdr", false);	
				if (swiftnetAppHdr != null) {
					logger.fine("Parsing SWIFTNet AppHeader...");
					AppHeader efaAppHeader = new AppHeader();
					efaAppHeader.setSWIFTNetAppHdr(true);
					efaAppHeader.setFromType(msgParser.getPathStringValue("Request/AppHdr/From/Type", null));
					efaAppHeader.setFromId(msgParser.getPathStringValue("Request/AppHdr/From/Id", null));

					efaAppHeader.setToType(msgParser.getPathStringValue("Request/AppHdr/To/Type", null));
					efaAppHeader.setToId(msgParser.getPathStringValue("Request/AppHdr/To/Id", null));
					efaAppHeader.setSvcName(msgParser.getPathStringValue("Request/AppHdr/SvcName", null));
					efaAppHeader.setMsgName(msgParser.getPathStringValue("Request/AppHdr/MsgName", null));
					efaAppHeader.setMsgRef(msgParser.getPathStringValue("Request/AppHdr/MsgRef", null));
					efaAppHeader.setCrDate(msgParser.getPathStringValue("Request/AppHdr/CrDate", null));

					efaAppHeader.setDupRef(msgParser.getPathStringValue("Request/AppHdr/Dup/Ref", null));
					efaAppHeader.setDupInfo(msgParser.getPathStringValue("Request/AppHdr/Dup/Info", null));
				
					sendMsgRequest.setAppHeader(efaAppHeader);
					
					if (logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, sourceClass, methodName, "AppHdr set into request", new String[] { efaAppHeader.toString() });
				
					// For each of From, To and Dup that is present, one child is looked up again
					// with true as the second argument. The results of these lookups are not used.
					Object child = msgParser.getPath("Request/AppHdr/From", false);
					if (child != null)
						msgParser.getPath("Request/AppHdr/From/Type", true);

					child = msgParser.getPath("Request/AppHdr/To", false);
					if (child != null)
						msgParser.getPath("Request/AppHdr/To/Type", true);

					child = msgParser.getPath("Request/AppHdr/Dup", false);
					if (child != null)
						msgParser.getPath("Request/AppHdr/Dup/Ref", true);
				}
			} 
			
			// ApplicationInformation
			Object appInfo = msgParser.getPath("Request/ApplicationInformation", false);
			// Set only when the ApplicationInformation element exists. Its five fields default to
			// null.
			if (appInfo != null) {
				ApplicationInformation efaAppInfo = new ApplicationInformation();
				efaAppInfo.setOrigin("Request/ApplicationInformation");
				efaAppInfo.setApplication(msgParser.getPathStringValue("Request/ApplicationInformation/Application", null));
				efaAppInfo.setUser(msgParser.getPathStringValue("Request/ApplicationInformation/User", null));
				efaAppInfo.setUserDefined1(msgParser.getPathStringValue("Request/ApplicationInformation/UserDefined1", null));
				efaAppInfo.setUserDefined2(msgParser.getPathStringValue("Request/ApplicationInformation/UserDefined2", null));
				efaAppInfo.setUserDefined3(msgParser.getPathStringValue("Request/ApplicationInformation/UserDefined3", null));
				sendMsgRequest.setApplicationInformation(efaAppInfo);
			}

			// perform message validation
			List validationErrors = msgParser.validate();			
			// Validation runs last, after all reads and addToAccessedPath calls above. A non-null
			// list is added to the part as errors, and the request is still stored afterwards.
			if (validationErrors != null) {
				wbifnPart.addErrors(validationErrors);
				logger.fine("Validation error");
			}
		} catch (EfaMbException eme) {
			// ParsingException (EfaMbException) is possible
			wbifnPart.addError(eme);
			// A failure of type EfaMbException also clears the part's bit stream. The two other
			// catch branches leave the bit stream as it is.
			wbifnPart.setBitStream((BinaryData) null);
			logger.fine("EfaMbException catched:" + eme.toString());
		} catch (EfaException ee) {
			// other Efa exceptions are possible
			wbifnPart.addError(ee);
			logger.fine("EfaException catched: " + ee.toString());
		} catch (Exception e) {
			// Any other exception is wrapped with this class before being added, so the part only
			// ever holds Efa exception types.
			wbifnPart.addError(new EfaWrappedException(MPTSendMsg.class, e));
			logger.fine("Exception catched(3): " + e.toString());
		}
		
		// set the request into the message part
		wbifnPart.setRequest(sendMsgRequest);

		// A description that is already set is kept.
		if(msgContainer.getDescription() == null) 
			msgContainer.setDescription(MESSAGE_DESCRIPTION);

		logger.exiting(sourceClass, methodName);
	}

	/**
	 * Convert a SendMsgResponse into the response message tree. The MPU part of the efa reference from 
	 * the bean is set to "DNFO0001I".
	 */
	@Override
	public void bean2Msg(EfaMsgPartIf emi, Object responseElement, Object rawMsgTree) throws MsgException {
		// The response is read from the part, not from the responseElement argument. With no
		// response, nothing is added to the tree. Failures while parsing XML here are thrown as
		// EfaWrappedException, unlike in msg2Bean.
		final String methodName = "bean2Msg";

		logger.entering(sourceClass, methodName, new Object[] { emi, responseElement, rawMsgTree });

		EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) emi;

		SendMsgResponse sendMsgResponse = (SendMsgResponse) wbifnPart.getResponse();

		if (sendMsgResponse != null) {
			// Response is added directly under rawMsgTree, and every later element goes beneath
			// it.
			MbElementIf rootResponseElement = MbElementUtil.addXMLElement((MbElementIf) rawMsgTree, "Response");

			BinaryData efaRef = sendMsgResponse.getEfaReference();
			if (efaRef != null) {
				// The reference text is the toString of the BinaryData, and the element gets a
				// fixed MPU child.
				MbElementIf efaRefElement = MbElementUtil.addXMLElement(rootResponseElement, "Reference", efaRef.toString());
				MbElementUtil.addElement(efaRefElement, "MPU", "DNFO0001I");
			}

			String swiftRef = sendMsgResponse.getSwiftRef();
			if (!StringUtil.isBlank(swiftRef))
				MbElementUtil.addXMLElement(rootResponseElement, "SwiftRef", swiftRef);

			Long snfInputSeq = sendMsgResponse.getSnFInputSeq();
			// Sequence numbers below 1, such as 0, are left out, just like null.
			if (snfInputSeq != null && snfInputSeq.longValue() >= 1)
				MbElementUtil.addXMLElement(rootResponseElement, "SnFInputSeq", snfInputSeq.toString());

			String snfInputTime = sendMsgResponse.getSnFInputTime();
			if (!StringUtil.isBlank(snfInputTime))
				MbElementUtil.addXMLElement(rootResponseElement, "SnFInputTime", snfInputTime);

			String responseRef = sendMsgResponse.getResponseRef();
			if (!StringUtil.isBlank(responseRef))
				MbElementUtil.addXMLElement(rootResponseElement, "ResponseRef", responseRef);

			boolean isEmptyResponse = false;
			String payloadType = sendMsgResponse.getPayloadType();
			if (!StringUtil.isBlank(payloadType)) {
				// Only the exact value swift.emptyresponse suppresses PayloadAttributes. The
				// PayloadType element itself is still written.
				isEmptyResponse = ("swift.emptyresponse".equals(payloadType));
				MbElementUtil.addXMLElement(rootResponseElement, "PayloadType", payloadType);
			}

			// No PayloadAttributes for an empty response
			if (!isEmptyResponse) {
				// Add payload attributes if present
				Map payloadattr = sendMsgResponse.getPayloadAttributes();
				if (payloadattr != null && payloadattr.size() > 0) {
					MbElementIf attributesElem = MbElementUtil.addXMLElement(rootResponseElement, "PayloadAttributes");
					// The map is untyped. Each key and value is cast to String, so a non-String
					// entry throws ClassCastException. Each entry becomes one child element, in
					// the map's iteration order.
					Iterator it = payloadattr.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry pairs = (Map.Entry) it.next();
						MbElementUtil.addXMLElement(attributesElem, (String) pairs.getKey(), (String) pairs.getValue());
					}
				}
			}

			// AppHeader
			AppHeader efaAppHeader = sendMsgResponse.getAppHeader();
			if (efaAppHeader != null) {
				Document doc = null;
				// AppHdr is created whenever a header exists, even if neither the XML string nor
				// the fields below end up filling it.
				MbElementIf appHdrElement = MbElementUtil.addXMLElement(rootResponseElement, "AppHdr");
				// the XML string is added under an AppHdr/Hdr element
				if (efaAppHeader.getAppHdrXMLString() != null && efaAppHeader.getAppHdrXMLString().length() > 0) {
					// just add the APPHdr XML STring
					String appHdrString = "<Hdr>" + efaAppHeader.getAppHdrXMLString() + "</Hdr>";
					if (logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, sourceClass, methodName, "New business application header string to append", appHdrString);

					// The lock is the class object because creating the builder configures the
					// static factory. The builder itself is an instance field, created once and
					// then reused.
					synchronized (MPTSendMsg.class) {
						try {
							if (builder == null) {
								factory.setValidating(false);
								factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
								builder = factory.newDocumentBuilder();
							}
							StringReader sr = new StringReader(appHdrString);
							doc = builder.parse(new InputSource(sr));
							MbElementXMLUtil.addXMLTree(appHdrElement, doc.getDocumentElement());
							if (logger.isLoggable(Level.FINE))
								logger.logp(Level.FINE, sourceClass, methodName, "Adding Hdr XML String into response:", new String(efaAppHeader.getAppHdrXMLString()));
						} catch (Exception ex) {
							// The header string is logged only at FINE. The exception is then
							// wrapped and thrown, so the caller gets no partial AppHdr.
							if (logger.isLoggable(Level.FINE))		
								logger.logp(Level.FINE, sourceClass, methodName, "Exception while adding Business AppHdr XML String into response:", new String(efaAppHeader.getAppHdrXMLString()));

							// There had been a problem in adding the XML string so we are wrapping it up in an EfaWrappedException and throwing it again
							throw new EfaWrappedException(MbElementXMLUtil.class, ex);
						}
					}	
				}
				else {
					logger.fine("New Business AppHdr String is null or empty.");
				}

				// Unless the header is flagged as new-business, the individual fields are written
				// too, so a SWIFTNet-style header that has an XML string gets both forms. Each
				// field is written only when it is non-null, and the two type fields go through
				// toString.
				if (!efaAppHeader.isNewBusinessAppHdr()) {
					if (logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, sourceClass, methodName, "Adding SWIFTNet AppHdr elements into response:" );
					// Add the elements from the SWIFT appheader
					if (efaAppHeader.getFromType() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/From/Type", efaAppHeader.getFromType().toString());
					if (efaAppHeader.getFromId() != null) 
						MbElementUtil.addXMLElement(rootResponseElement,"AppHdr/From/Id", efaAppHeader.getFromId());
					if (efaAppHeader.getToType() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/To/Type", efaAppHeader.getToType().toString());
					if (efaAppHeader.getToId() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/To/Id", efaAppHeader.getToId());
					if (efaAppHeader.getSvcName() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/SvcName", efaAppHeader.getSvcName());
					if (efaAppHeader.getMsgName() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/MsgName", efaAppHeader.getMsgName());
					if (efaAppHeader.getMsgRef() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/MsgRef", efaAppHeader.getMsgRef());
					if (efaAppHeader.getCrDate() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/CrDate", efaAppHeader.getCrDate());
					if (efaAppHeader.getDupRef() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/Dup/Ref", efaAppHeader.getDupRef());
					if (efaAppHeader.getDupInfo() != null) 
						MbElementUtil.addXMLElement(rootResponseElement, "AppHdr/Dup/Info", efaAppHeader.getDupInfo());
				}
			}

			String reqSignList = sendMsgResponse.getRequestSignatureList();
			if (reqSignList != null) {
				Document doc = null;
				MbElementIf signListElement = MbElementUtil.addXMLElement(rootResponseElement, "RequestSignatureList");

				// Uses the same lock and lazily built builder as the AppHdr case. The SNL
				// namespace declaration is added before parsing, and any failure, including in
				// that step, is thrown wrapped.
				synchronized (MPTSendMsg.class) {
					try {
						// add the SNL namespace declaration
						reqSignList = SNLObjectsToXML.addSnlNamespaceDecl(reqSignList);							
						if (builder == null) {
							factory.setValidating(false);
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							builder = factory.newDocumentBuilder();
						}
						StringReader sr = new StringReader(reqSignList);
						doc = builder.parse(new InputSource(sr));
						MbElementXMLUtil.addXMLTree(signListElement, doc.getDocumentElement());
					} catch (Exception ex) {
						// Wrap up the exception and re-throw the exception (extends MsgException)
						throw new EfaWrappedException(MbElementXMLUtil.class, ex);
					}
				}

				// The subtree is serialized for the log only when FINE is enabled.
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, sourceClass, methodName, "RequestSignatureList", signListElement.toBitstream(null, null, null, 0, 1208, 0));
			}

			// Completion elements are appended last, after all other children of Response.
			addCompletionElements(rootResponseElement, sendMsgResponse.getCompletion());
		}

		logger.exiting(sourceClass, methodName);
	}
}
