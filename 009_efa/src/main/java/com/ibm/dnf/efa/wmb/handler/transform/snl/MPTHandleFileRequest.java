/*
 * Turns the XML text of an incoming Sw:HandleFileRequest message part into an SwHandleFileRequest
 * bean and attaches it to the part. msg2Bean parses the stored document string under a class-wide
 * lock. It then fills the descriptor, end-to-end control, header, per-operation handles, status
 * and signature lists by reading paths built by initDOMPath. Finally it marks the container as an
 * SNL server message. The opposite direction, bean2Msg, only logs its entry and exit.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MPTHeaderInfoException;
import com.ibm.dnf.efa.common.msg.MPTSecuredDataException;
import com.ibm.dnf.efa.common.msg.MPTThirdPartyToReceiverInformationException;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCopy;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntMRRResult;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.StringUtil;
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

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTHandleFileRequest extends AbstractMsgPartTransformer {
	static final String copyright = "\n"+
			      "/*\n"+
			      " * Licensed materials - Property of Northwind Vendor\n"+
			      " *\n"+
			      " * 5655-FIN\n"+
			      " * 5724-D96\n"+
			      " *\n"+
              " * (C) Copyright Northwind Vendor 2002, 2009\n" +
              " *\n"+
              " * US Government Users Restricted Rights - Use, duplication\n"+
              " * or disclosure restricted by GSA ADP Schedule Contract\n"+
              " * with Northwind Vendor.\n" +
			      " */\n";
	
	/**
	 * Serves as the logger name and as the source class in every entering, exiting and fine-level
	 * trace call.
	 */
	private static final String sourceClass = MPTHandleFileRequest.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	/**
	 * Root step of every DOM path built by initDOMPath, and the element name handed to the
	 * superclass constructor.
	 */
	public static final String ELEMENT_NAME = "Sw:HandleFileRequest";
	public static final String MESSAGE_DESCRIPTION = "SNL Sw:HandleFileRequest";
	
	/**
	 * Created once per class load and shared by all instances, so the feature settings made in
	 * createFactory apply to every builder made from it.
	 */
	private static DocumentBuilderFactory factory = createFactory();
	/**
	 * Created lazily on the first parse and reused afterwards; it is only touched inside the
	 * class-wide synchronized block in msg2Bean.
	 */
	private DocumentBuilder builder = null;
	
	public MPTHandleFileRequest() {
		// Registers this transformer for the root element name and the bean class it produces.
		super(ELEMENT_NAME, SwHandleFileRequest.class, "");
	}

	// Incoming messages must not pull in external entities or DTDs
	private static DocumentBuilderFactory createFactory() {
		// If any setFeature call below throws, the remaining features are skipped, a warning is
		// logged and the factory is still returned, so parsing proceeds with the settings reached
		// so far.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		try {
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			logger.warning("Unable to disable external entities: "+e);
		}
		return f;
	}

	/**
	 * Never throws on a parse failure; it records the error on the part and continues. It throws
	 * only when one of the embedded XML fragments cannot be serialized, and in that case no bean
	 * is attached and the container type is left unchanged.
	 */
	public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi, Object properties, Object parms) throws MsgException {
		logger.entering(sourceClass, "msg2Bean", new Object[]{container, empi, properties, parms});

		EfaMsgPartSNL inback = (EfaMsgPartSNL)empi;
		String dmd = inback.getDocumentString();

		// The lock is on the class, not the instance, so all instances parse one message at a
		// time; a DocumentBuilder is not guaranteed to be safe for concurrent use.
		synchronized(MPTHandleFileRequest.class) {
			try {
				if (builder == null) {
					builder = factory.newDocumentBuilder();
				}
				StringReader reader = new StringReader(dmd);
				inback.setDocument(builder.parse(new InputSource(reader)));
			} catch (ParserConfigurationException e) {
				// The three catch blocks build the same error from the message id and the
				// exception text; the error is added to the part instead of being thrown.
				inback.addError(new MsgPartTransformerSnlException("DNFO3077E", new String[]{container.getMsgId().toString(),e.getMessage()}, e));
			} catch (SAXException e) {
				inback.addError(new MsgPartTransformerSnlException("DNFO3077E", new String[]{container.getMsgId().toString(),e.getMessage()}, e));
			} catch (IOException e) {
				inback.addError(new MsgPartTransformerSnlException("DNFO3077E", new String[]{container.getMsgId().toString(),e.getMessage()}, e));
			}
		}

		SwHandleFileRequest snlobj = new SwHandleFileRequest();
		// The handle is created empty up front so that, when no document is available, the part
		// still receives a bean with an empty handle rather than none.
		snlobj.setSwFileRequestHandle(new SwFileRequestHandle());

		if(null != inback.getDocument()) {
			// The handle's getters are relied on to return existing sub-objects, because their
			// setters are called below without null checks.
			SwFileRequestHandle frh = snlobj.getSwFileRequestHandle();
			SwFileRequestDescriptor frd = frh.getSwFileRequestDescriptor();
			SwE2EControl frec = frh.getSwFileRequestE2EControl();
			EfaDOMUtil DU = new EfaDOMUtil(inback.getDocument());
			
			String bp = null;
			
		
			// For example, "Sw:FileRequestDescriptor" gives
			// "Sw:HandleFileRequest/Sw:FileRequestHandle/Sw:FileRequestDescriptor/", and field
			// names are appended directly to it.
			bp = initDOMPath("Sw:FileRequestDescriptor");
			// Role Based Access Control
			if(DU.hasElementsByName("Sw:Roles")) {
				NodeList roles = DU.getElementsByName("Sw:Roles");
				frd.setSwIntRBAC(SNLObjectsFromDOM.buildSwIntRBAC(roles));
			}
			
			// SwiftTime
			frd.setSwSwiftTime(DU.getValueByPath(bp+"Sw:SwiftTime"));
			
			// NonRep
			bp = initDOMPath("Sw:FileRequestDescriptor");
			String nrType = DU.getValueByPath(bp+"SwInt:NonRep/SwInt:NRType");
			// NonRep is built only when NRType is present; the warning may be null and is passed
			// through as it is.
			if(nrType!=null) {
				String nrWarning = DU.getValueByPath(bp+"SwInt:NonRep/SwInt:NRWarning");
				frd.setSwIntNonRep(new SwIntNonRep(nrType, nrWarning));
			}
			
			// MRRResult
			bp = initDOMPath("Sw:FileRequestDescriptor");
			String mrrSNLId = DU.getValueByPath(bp+"SwInt:MRRResult/SwInt:SNLId");
			// Same rule as NonRep: the MRR result exists only when its SNLId is present, whatever
			// SNLEP holds.
			if(mrrSNLId!=null) {
				String swintSNLEP = DU.getValueByPath(bp+"SwInt:MRRResult/SwInt:SNLEP");
				frd.setSwIntMRRResult(new SwIntMRRResult(mrrSNLId, swintSNLEP));
			}
		
			// SnFInputInfo
			bp = initDOMPath("Sw:FileRequestDescriptor");
			frd.setSwSnFInputInfo(DU.getValueByPath(bp+"Sw:SnFInputInfo/Sw:SnFInputTime"));
			
			// SecSecuredData
			bp = initDOMPath("Sw:FileRequestDescriptor");
			String swseced = null;
			try {
				// get xml for any children
				swseced = DU.getXmlAnyString("SwSec:SecSecuredData", bp);
				if(logger.isLoggable(Level.FINE))logger.fine("Transformed SwSecuredData: "+swseced);
			} catch (TransformerException e) {
				logger.warning("Error transforming SwSecSecuredData string: "+e);
				// Throwing here leaves msg2Bean before the bean is set on the part.
				throw new MPTSecuredDataException("DNFO1074E", new String[]{e.toString()});
			}
			frd.setSwSecSecSecuredData(swseced);

			// Copy
			bp = SNLObjectsFromDOM.addStringWithSep(bp, "Sw:Copy");
			// Copy is built only when Sw:Copy has at least one child element, so an empty Sw:Copy
			// leaves the descriptor's copy unset.
			if(null != DU.getFirstChildElement(bp)) { 
				SwCopy scopy = new SwCopy();
				// The copy type and copy state text are mapped to their enum types by
				// EfaEnumeration.
				scopy.setSwCopyType(EfaEnumeration.getInstance(DU.getValueByPath(bp+"Sw:CopyType"), CopyTypeEnum.class));
				scopy.setSwCopyState(EfaEnumeration.getInstance(DU.getValueByPath(bp+"Sw:CopyState"), CopyStateEnum.class));
				
				// ThirdPartyToReceiverInformation
				String swThirdPartyToReceiverInformation = null;				
				try {
					// get xml for any children
					swThirdPartyToReceiverInformation = DU.getXmlAnyString("Sw:ThirdPartyToReceiverInformation",bp);
				} catch (TransformerException e) {
					logger.warning("Error transforming SwThirdPartyToReceiverInformation string: "+e);
					throw new MPTThirdPartyToReceiverInformationException(new String[]{e.toString()});
				}
				scopy.setSwThirdPartyToReceiverInformation(swThirdPartyToReceiverInformation);
				frd.setSwCopy(scopy);
			}
			
			// SnFOutputInfo
			String swSnFOutput = SNLObjectsFromDOM.addStringWithSep(initDOMPath("Sw:FileRequestDescriptor"), "Sw:SnFOutputInfo");
			String swSnFOutput_SnFSessionId = DU.getValueByPath(swSnFOutput+"Sw:SnFSessionId");
			// Output info is created only for a non-blank session id; the sequence, delivery,
			// input and overdue times are read only in that case.
			if(!StringUtil.isBlank(swSnFOutput_SnFSessionId)) {
				SwSnFOutputInfo swSnFOutputInfo = new SwSnFOutputInfo();
				swSnFOutputInfo.setSwSnFSessionId(swSnFOutput_SnFSessionId);
				swSnFOutputInfo.setSwSnFOutputSeq(DU.getLongValueByPath(swSnFOutput+"Sw:SnFOutputSeq"));
				swSnFOutputInfo.setSwDeliveryTime(DU.getValueByPath(swSnFOutput+"Sw:DeliveryTime"));
				swSnFOutputInfo.setSwSnFInputTime(DU.getValueByPath(swSnFOutput+"Sw:SnFInputTime"));
				swSnFOutputInfo.setSwOverdueTime(DU.getValueByPath(swSnFOutput+"Sw:OverdueTime"));
				frd.setSwSnFOutputInfo(swSnFOutputInfo);
			}

			// SnFPDMHistory
			if(DU.hasElementsByName("Sw:SnFPDMHistory")) {
				NodeList nl = DU.getElementsByName("Sw:SnFPDMHistory");
				if(nl!=null && nl.getLength()>0) {
					for (int i=0; i<nl.getLength(); i++) {
						// Only elements with child nodes count. Output info is created on demand
						// when the session id check above did not create it. Each match overwrites
						// the history, so with several non-empty elements the last one wins.
						if(nl.item(i).hasChildNodes()) {
							if(frd.getSwSnFOutputInfo()==null) {
								frd.setSwSnFOutputInfo(new SwSnFOutputInfo());
							}
							frd.getSwSnFOutputInfo().setSwSnFPDMHistory(SNLObjectsFromDOM.buildSwSnFDeliveryHistory(nl.item(i)));
						}
					}
				}
			}

			// End To End Control
			bp = initDOMPath("Sw:FileRequestE2EControl");
			frec.setSwMsgId(DU.getValueByPath(bp+"Sw:MsgId"));
			frec.setSwCreationTime(DU.getValueByPath(bp+"Sw:CreationTime"));
			
			// HeaderInfo
			String strHeaderInfo = null;
			try {
				// get xml for any children
				strHeaderInfo = DU.getXmlAnyString("Sw:HeaderInfo",bp);
				if(logger.isLoggable(Level.FINE))logger.fine("Transformed HeaderInfo: "+strHeaderInfo);
			} catch (TransformerException e) {
				logger.warning("Error transforming HeaderInfo string: "+e);
				throw new MPTHeaderInfoException("DNFO1065E", new String[]{e.toString()});
			}
			// A header string longer than DEFAULT_MAX_HEADER_INFO_LEN is dropped without an error.
			// For example, one character over the limit leaves the header info unset, while a
			// string of exactly the limit is kept.
			if (strHeaderInfo != null && strHeaderInfo.length() <= EfaConstants.DEFAULT_MAX_HEADER_INFO_LEN) {
				frec.setSwHeaderInfo(strHeaderInfo);
			}

			// PDIndication
			if(DU.hasElementsByName("Sw:PDIndication")) {
				NodeList pdindication = DU.getElementsByName("Sw:PDIndication");
				frec.setSwPDIndication(SNLObjectsFromDOM.buildPdIndication(pdindication));
			}

			// File Request Header
			bp = initDOMPath("Sw:FileRequestHeader");
			// All six header fields are copied unconditionally; an absent element gives whatever
			// getValueByPath returns for a missing path.
			frh.getSwFileRequestHeader().setSwIntRequestor(DU.getValueByPath(bp+"SwInt:Requestor"));
			frh.getSwFileRequestHeader().setSwIntResponder(DU.getValueByPath(bp+"SwInt:Responder"));
			frh.getSwFileRequestHeader().setSwIntService(DU.getValueByPath(bp+"SwInt:Service"));
			frh.getSwFileRequestHeader().setSwIntRequestType(DU.getValueByPath(bp+"SwInt:RequestType"));
			frh.getSwFileRequestHeader().setSwIntPriority(DU.getValueByPath(bp+"SwInt:Priority"));
			frh.getSwFileRequestHeader().setSwIntRequestRef(DU.getValueByPath(bp+"SwInt:RequestRef"));

			// PutFileRequestHandle
			String swPutFRH = SNLObjectsFromDOM.addStringWithSep(initDOMPath("Sw:FileOpRequestHandle"), "Sw:PutFileRequestHandle");
			String swPutFRH_TransferRef = DU.getValueByPath(swPutFRH+"Sw:TransferRef");
			// A non-null TransferRef is what marks a Put handle as present. The Put, Ack, Get and
			// Notify handles are checked independently, so more than one can be set on the same
			// request.
			if(swPutFRH_TransferRef!=null) {
				SwPutFileRequestHandle swPutFileReqH = new SwPutFileRequestHandle();
				swPutFileReqH.setSwTransferRef(swPutFRH_TransferRef);
				swPutFileReqH.setSwTransferDescription(DU.getValueByPath(swPutFRH+"Sw:TransferDescription"));
				swPutFileReqH.setSwTransferInfo(DU.getValueByPath(swPutFRH+"Sw:TransferInfo"));
				swPutFileReqH.setSwPossibleDuplicate(DU.getBoolValueByPath(swPutFRH+"Sw:PossibleDuplicate"));
				swPutFileReqH.setSwOrigTransferRef(DU.getValueByPath(swPutFRH+"Sw:OrigTransferRef"));				
				// The ack server info and digest sub-objects are taken from the handle's getters
				// and filled in place.
				swPutFileReqH.getSwAckServerInfo().setSwIntRequestType(DU.getValueByPath(swPutFRH+"Sw:AckServerInfo/SwInt:RequestType"));
				swPutFileReqH.getSwAckServerInfo().setSwIntResponder(DU.getValueByPath(swPutFRH+"Sw:AckServerInfo/SwInt:Responder"));
				swPutFileReqH.setSwLogicalName(DU.getValueByPath(swPutFRH+"Sw:LogicalName"));
				swPutFileReqH.setSwFileDescription(DU.getValueByPath(swPutFRH+"Sw:FileDescription"));
				swPutFileReqH.setSwFileInfo(DU.getValueByPath(swPutFRH+"Sw:FileInfo"));
				swPutFileReqH.setSwSize(DU.getValueByPath(swPutFRH+"Sw:Size"));
				swPutFileReqH.getSwDigest().setSwDigestAlgorithm(DU.getValueByPath(swPutFRH+"Sw:Digest/Sw:DigestAlgorithm"));;
				swPutFileReqH.getSwDigest().setSwDigestValue(DU.getValueByPath(swPutFRH+"Sw:Digest/Sw:DigestValue"));
				swPutFileReqH.setSwAckIndicator(DU.getBoolValueByPath(swPutFRH+"Sw:AckIndicator"));
				frh.getSwFileOpRequestHandle().setSwPutFileRequestHandle(swPutFileReqH);
			}

			// AckFileRequestHandle
			String swAckFRH = SNLObjectsFromDOM.addStringWithSep(initDOMPath("Sw:FileOpRequestHandle"), "Sw:AckFileRequestHandle");
			String swAckFRH_TransferRef = DU.getValueByPath(swAckFRH+"Sw:TransferRef");
			// An Ack handle exists only when its TransferRef is present; the accepted flag is read
			// as a boolean.
			if(swAckFRH_TransferRef!=null) {
				SwAckFileRequestHandle swAckFileRH = new SwAckFileRequestHandle();
				swAckFileRH.setSwTransferRef(swAckFRH_TransferRef);
				swAckFileRH.setSwAccepted(DU.getBoolValueByPath(swAckFRH+"Sw:Accepted"));
				swAckFileRH.setSwAckDescription(DU.getValueByPath(swAckFRH+"Sw:AckDescription"));
				swAckFileRH.setSwAckInfo(DU.getValueByPath(swAckFRH+"Sw:AckInfo"));
				swAckFileRH.getSwDigest().setSwDigestAlgorithm(DU.getValueByPath(swAckFRH+"Sw:Digest/Sw:DigestAlgorithm"));;
				swAckFileRH.getSwDigest().setSwDigestValue(DU.getValueByPath(swAckFRH+"Sw:Digest/Sw:DigestValue"));
				frh.getSwFileOpRequestHandle().setSwAckFileRequestHandle(swAckFileRH);
			}

			// GetFileRequestHandle
			String swGetFRH = SNLObjectsFromDOM.addStringWithSep(initDOMPath("Sw:FileOpRequestHandle"), "Sw:GetFileRequestHandle");
			String swGetFRH_TransferRef = DU.getValueByPath(swGetFRH+"Sw:TransferRef");
			// A Get handle exists only when its TransferRef is present. The TransferRef is read a
			// second time when the value is stored.
			if(swGetFRH_TransferRef!=null) {
				SwGetFileRequestHandle swGetFileReqHandle = new SwGetFileRequestHandle();
				swGetFileReqHandle.setSwLogicalName(DU.getValueByPath(swGetFRH+"Sw:LogicalName"));
				swGetFileReqHandle.setSwMaxSize(DU.getValueByPath(swGetFRH+"Sw:MaxSize"));
				swGetFileReqHandle.setSwTransferDescription(DU.getValueByPath(swGetFRH+"Sw:TransferDescription"));
				swGetFileReqHandle.setSwTransferInfo(DU.getValueByPath(swGetFRH+"Sw:TransferInfo"));
				swGetFileReqHandle.setSwTransferRef(DU.getValueByPath(swGetFRH+"Sw:TransferRef"));
				frh.getSwFileOpRequestHandle().setSwGetFileRequestHandle(swGetFileReqHandle);
			}

			// NotifyFileRequestHandle
			String swNotifyFRH = SNLObjectsFromDOM.addStringWithSep(initDOMPath("Sw:FileOpRequestHandle"), "Sw:NotifyFileRequestHandle");
			String swNotifyFRH_TransferRef = DU.getValueByPath(swNotifyFRH+"Sw:TransferRef");
			// A Notify handle exists only when its TransferRef is present; it carries the same
			// file, size and digest fields as a Put handle, without the ack settings.
			if(swNotifyFRH_TransferRef!=null) {
				SwNotifyFileRequestHandle swNotifyFileRH = new SwNotifyFileRequestHandle();
				swNotifyFileRH.setSwFileDescription(DU.getValueByPath(swNotifyFRH+"Sw:FileDescription"));
				swNotifyFileRH.setSwFileInfo(DU.getValueByPath(swNotifyFRH+"Sw:FileInfo"));
				swNotifyFileRH.setSwOrigTransferRef(DU.getValueByPath(swNotifyFRH+"Sw:OrigTransferRef"));
				swNotifyFileRH.setSwPossibleDuplicate(DU.getBoolValueByPath(swNotifyFRH+"Sw:PossibleDuplicate"));
				swNotifyFileRH.setSwSize(DU.getValueByPath(swNotifyFRH+"Sw:Size"));
				swNotifyFileRH.setSwLogicalName(DU.getValueByPath(swNotifyFRH+"Sw:LogicalName"));
				swNotifyFileRH.setSwTransferDescription(DU.getValueByPath(swNotifyFRH+"Sw:TransferDescription"));
				swNotifyFileRH.setSwTransferInfo(DU.getValueByPath(swNotifyFRH+"Sw:TransferInfo"));
				swNotifyFileRH.setSwTransferRef(DU.getValueByPath(swNotifyFRH+"Sw:TransferRef"));
				swNotifyFileRH.getSwDigest().setSwDigestAlgorithm(DU.getValueByPath(swNotifyFRH+"Sw:Digest/Sw:DigestAlgorithm"));;
				swNotifyFileRH.getSwDigest().setSwDigestValue(DU.getValueByPath(swNotifyFRH+"Sw:Digest/Sw:DigestValue"));
				frh.getSwFileOpRequestHandle().setSwNotifyFileRequestHandle(swNotifyFileRH);
			}

			// Status is taken only from direct children of the document's root element, matched by
			// the prefixed name; if several match, the last one is kept.
			org.w3c.dom.NodeList nl = DU.getDocument().getDocumentElement().getChildNodes();
			for (int i=0; i<nl.getLength(); i++) {
	  			// getNodeName returns the qualified name, so a status element written with a
	  			// different prefix does not match.
	  			if(nl.item(i).getNodeName().equals("SwGbl:Status")) {
					snlobj.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(nl.item(i)));
				}
			}
			
			// SwSecSignatureList
			if(DU.hasElementsByName("SwSec:SignatureList")) {
				NodeList lists = DU.getElementsByName("SwSec:SignatureList");
				// Signature lists are kept in document order, one bean per SwSec:SignatureList
				// element; the list replaces any earlier value on the handle.
				List signatureLists = new ArrayList();
				if(lists!=null && lists.getLength()>0) {
					for (int i=0; i<lists.getLength(); i++) {
						signatureLists.add(SNLObjectsFromDOM.buildSwSecSignatureList(lists.item(i)));
					}
				}
				frh.setSwSecSignatureLists(signatureLists);
			}
		}
		// Runs whether or not parsing succeeded, so a failed parse still gives the part a bean,
		// with only the empty handle.
		inback.setSnlMessage(snlobj);

		container.setMsgType(MsgTypeEnum.SNL_SERVER);
		
		// A description set earlier on the container is kept; only a missing one is replaced.
		if (container.getDescription()==null) {
			container.setDescription(MESSAGE_DESCRIPTION);
		}

		logger.exiting(sourceClass, "msg2Bean");
	}
	
	/**
	 * Leaves the part and the bean untouched; the method only writes trace entries.
	 */
	public void bean2Msg(EfaMsgPartIf empi, Object obj, Object parms) throws MsgException {
		logger.entering(sourceClass, "bean2Msg", new Object[]{empi, obj, parms});
		logger.exiting(sourceClass, "bean2Msg");

	}
	
	/**
	 * With root true the addendum is ignored and the result is just "Sw:HandleFileRequest/".
	 * Otherwise the handle step is added, then the addendum if it is not null. Every result ends
	 * with "/", so callers append field names without a separator.
	 */
	private static String initDOMPath(String beAddendum, boolean root) {
		StringBuffer returnString = new StringBuffer(ELEMENT_NAME);
		if(root==false) {
			returnString.append("/").append("Sw:FileRequestHandle");
			if (beAddendum!=null) {
				returnString.append("/").append(beAddendum);
			}
		}
		returnString.append("/");
		return returnString.toString();
	}

	private static String initDOMPath(String beAddendum) {
		// Every path lookup in msg2Bean goes through this overload, so paths always start below
		// Sw:FileRequestHandle.
		return initDOMPath(beAddendum, false);
	}

}
