/*
 * Converts the XML string on an SNL message part into a SwHandleFileEventRequest bean that holds a
 * file status and its details. msg2Bean parses the string under a class-wide lock with a lazily
 * built, reused builder and stores the DOM on the part. Only if a document is then present does it
 * copy values from fixed paths under Sw:FileStatus and Sw:FileStatusDetails into nested objects
 * taken from the new bean. Optional sub-elements and enum fields are filled only when present. The
 * finished bean goes back on the part and the container is marked SNL_SERVER; bean2Msg only
 * traces.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.AuthorisationStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.DeliveryStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileStatusDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTHandleFileEventRequest extends AbstractMsgPartTransformer {

	static final String copyright = "\n/*\n * "
			+ "Licensed materials - Property of Acme\n *\n * "
			+ "5655-FIN\n * 5724-D96\n *\n * "
			+ "(C) Copyright Acme Corp. 2002, 2011\n *\n * "
			+ "US Government Users Restricted Rights - Use, duplication\n * "
			+ "or disclosure restricted by GSA ADP Schedule Contract\n * "
			+ "with Acme Corp.\n */\n";
	/**
	 * Serves as the logger name and as the source class in the entering and exiting traces.
	 */
	private static final String sourceClass = MPTHandleFileEventRequest.class
			.getName();
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);

	/**
	 * Root of every lookup path, and the element name given to the superclass.
	 */
	public static final String ELEMENT_NAME = "Sw:HandleFileEventRequest";
	public static final String MESSAGE_DESCRIPTION = "SNL Sw:HandleFileEventRequest";

	/**
	 * Static and shared by all instances, so its feature changes are made under the class lock.
	 */
	private static DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
	/**
	 * Built on this instance's first parse and reused afterwards.
	 */
	private DocumentBuilder builder = null;

	public MPTHandleFileEventRequest() {
		super(ELEMENT_NAME, SwHandleFileEventRequest.class, "");
	}

	public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi,
						 Object opt1, Object opt2) throws MsgException {
		logger.entering(sourceClass, "msg2Bean",
						new Object[] { container, empi, opt1, opt2 });
		EfaMsgPartSNL emps = (EfaMsgPartSNL) empi;
		String xmlString = emps.getDocumentString();
		// The class lock covers the static factory and the reused builder, since a DocumentBuilder
		// must not parse for two threads at once.
		synchronized (MPTHandleFileEventRequest.class) {
			try {
				// Features are set before the builder is created because it takes the factory
				// settings in force at that moment.
				if (builder == null) {
					// incoming messages must not resolve external entities or DTDs
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					factory.setExpandEntityReferences(false);
					builder = factory.newDocumentBuilder();
				}
				StringReader sr = new StringReader(xmlString);
				Document xdoc = builder.parse(new InputSource(sr));
				emps.setDocument(xdoc);
			} catch (ParserConfigurationException pce) {
				// A parse failure is recorded on the part under DNFO3077E instead of being thrown,
				// and the extraction below is skipped.
				emps.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[] {container.getMsgId().toString(),
								pce.getMessage()}, pce));
			} catch (SAXException saxe) {
				// Handled like the case above: the error is recorded under DNFO3077E with the
				// message id and the exception text, and control falls through to the document
				// check.
				emps.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[] {container.getMsgId().toString(),
								saxe.getMessage()}, saxe));
			} catch (IOException ioe) {
				emps.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[] {container.getMsgId().toString(),
								ioe.getMessage()}, ioe));
			}
		}
		// Without a parsed document there is nothing to build; the error is already recorded.
		if (emps.getDocument() == null) {
			logger.exiting(sourceClass, "msg2Bean");
			return;
		}
		SwHandleFileEventRequest sw = new SwHandleFileEventRequest();
		// The nested status and detail objects are taken from the new bean and filled in place, so
		// these getters must return objects rather than null.
		SwFileStatus sfs = sw.getSwFileStatus();
		SwFileStatusDetails sfsd = sfs.getSwFileStatusDetails();
		EfaDOMUtil du = new EfaDOMUtil(emps.getDocument());
		// Field paths are built by plain concatenation, e.g. "Sw:HandleFileEventRequest/" +
		// "Sw:EventEP".
		String path = ELEMENT_NAME + "/";
		sw.setSwEventEP(du.getValueByPath(path + "Sw:EventEP"));
		// From here child names are appended directly to path, so the returned prefix must end in
		// the separator for lookups such as Sw:TransferRef under Sw:FileStatus to resolve.
		path = SNLObjectsFromDOM.addStringWithSep(path, "Sw:FileStatus");
		sfs.setSwTransferRef(du.getValueByPath(path + 
				"Sw:TransferRef"));
		sfs.setSwLocalRef(du.getValueByPath(path + "Sw:LocalRef"));
		// Header values sit one level deeper, e.g. path + "Sw:FileRequestHeader/SwInt:Requestor";
		// the header object is fetched from sfs again on each call.
		sfs.getSwFileRequestHeader().setSwIntRequestor(
				du.getValueByPath(path + "Sw:FileRequestHeader" +
						"/"+ "SwInt:Requestor"));
		sfs.getSwFileRequestHeader().setSwIntResponder(
				du.getValueByPath(path + "Sw:FileRequestHeader" +
						"/"+ "SwInt:Responder"));
		sfs.getSwFileRequestHeader().setSwIntService(
				du.getValueByPath(path + "Sw:FileRequestHeader" +
						"/"+ "SwInt:Service"));
		sfs.getSwFileRequestHeader().setSwIntRequestType(
				du.getValueByPath(path + "Sw:FileRequestHeader" +
						"/"+ "SwInt:RequestType"));
		sfs.getSwFileRequestHeader().setSwIntPriority(
				du.getValueByPath(path + "Sw:FileRequestHeader" +
						"/"+ "SwInt:Priority"));
		sfs.getSwFileRequestHeader().setSwIntRequestRef(
				du.getValueByPath(path + "Sw:FileRequestHeader" +
						"/"+ "SwInt:RequestRef"));
		sfs.getSwFileResponseHeader().setSwIntResponder(
				du.getValueByPath(path + "Sw:FileResponseHeader" +
						"/"+ "SwInt:Responder"));
		sfs.getSwFileResponseHeader().setSwIntResponseRef(
				du.getValueByPath(path + "Sw:FileResponseHeader" +
						"/"+ "SwInt:ResponseRef"));
		sfs.setSwTransferSide(
				du.getValueByPath(path + "Sw:TransferSide"));
		sfs.setSwTransferType(
				du.getValueByPath(path + "Sw:TransferType"));
		sfs.setSwTransferDirection(
				du.getValueByPath(path + "Sw:TransferDirection"));
		sfs.setSwIntDeliveryMode(du.getValueByPath(path + 
				"SwInt:DeliveryMode"));
		sfs.setSwStoredTransferRef(du.getValueByPath(path + 
				"Sw:StoredTransferRef"));
		// The presence test uses the bare element name, not the Sw:FileStatus path; without that
		// element no SwSnFInputInfo is created and the bean keeps whatever it already held.
		if (du.hasElementsByName("Sw:SnFInputInfo")) {
			SwSnFInputInfo si = new SwSnFInputInfo();
			si.setSwSnFInputTime(
					du.getValueByPath(path + "Sw:SnFInputInfo" +
							"/"+ "Sw:SnFInputTime"));
			si.setSwSnFLastReplicationTime(
					du.getValueByPath(path + "Sw:SnFInputInfo" +
							"/"+ "Sw:SnFLastReplicationTime"));
			si.setSwOriginalSnFRef(
					du.getValueByPath(path + "Sw:SnFInputInfo" +
							"/"+ "Sw:OriginalSnFRef"));
			sfs.setSwSnFInputInfo(si);
		}
		sfs.setSwMsgId(du.getValueByPath(path + "Sw:MsgId"));
		sfs.setSwTransferStatus(
				du.getValueByPath(path + "Sw:TransferStatus"));
		// The first element named Sw:StopReason is turned into a status object by the same builder
		// used for SwGbl:Status nodes; when it is absent the stop reason is not set.
		if (du.hasElementsByName("Sw:StopReason")) {
			sfs.setSwStopReason(SNLObjectsFromDOM.buildSwGblStatus(
					du.getElementsByName("Sw:StopReason").item(0)));
		}
		// Flag elements are read through the boolean variant of the path lookup, whose conversion
		// lives in EfaDOMUtil.
		sfs.setSwAckIndicator(
				du.getBoolValueByPath(path + "Sw:AckIndicator"));
		sfs.setSwLogicalName(
				du.getValueByPath(path + "Sw:LogicalName"));
		sfs.setSwPhysicalName(
				du.getValueByPath(path + "Sw:PhysicalName"));
		sfs.setSwCurrentSize(
				du.getValueByPath(path + "Sw:CurrentSize"));
		sfs.setSwSize(du.getValueByPath(path + "Sw:Size"));
		sfs.setSwStartTime(du.getValueByPath(path + "Sw:StartTime"));
		sfs.setSwStateTime(du.getValueByPath(path + "Sw:StateTime"));
		// Detail fields nest one level further, under Sw:FileStatus and then Sw:FileStatusDetails,
		// using the same prefix helper.
		String path2 = SNLObjectsFromDOM.addStringWithSep(path, 
				"Sw:FileStatusDetails");
		sfsd.setSwSwiftTime(
				du.getValueByPath(path2 + "Sw:SwiftTime"));
		sfsd.setSwSecUserDN(
				du.getValueByPath(path2 + "SwSec:UserDN"));
		sfsd.setSwTransferDescription(
				du.getValueByPath(path2 + "Sw:TransferDescription"));
		sfsd.setSwTransferInfo(
				du.getValueByPath(path2 + "Sw:TransferInfo"));
		sfsd.setSwFileDescription(
				du.getValueByPath(path2 + "Sw:FileDescription"));
		sfsd.setSwFileInfo(du.getValueByPath(path2 + "Sw:FileInfo"));
		sfsd.getSwDigest().setSwDigestAlgorithm(
				du.getValueByPath(path2 + "Sw:Digest" +
						"/"+ "Sw:DigestAlgorithm"));
		sfsd.getSwDigest().setSwDigestValue(
				du.getValueByPath(path2 + "Sw:Digest" +
						"/"+ "Sw:DigestValue"));
		sfsd.setSwPossibleDuplicate(du.getBoolValueByPath(path2 + 
				"Sw:PossibleDuplicate"));
		sfsd.setSwOrigTransferRef(
				du.getValueByPath(path2 + "Sw:OrigTransferRef"));
		// Unlike the other fields, the SnF output info is assembled by a helper that takes the
		// details prefix and the DOM utility.
		sfsd.setSwSnFOutputInfo(SNLObjectsFromDOM.buildSnFOutputInfo(path2,du));
		sfsd.setSwSignIndicator(
				du.getBoolValueByPath(path2 + "Sw:SignIndicator"));
		sfsd.setSwSecSignDN(
				du.getValueByPath(path2 + "SwSec:SignDN"));
		sfsd.setSwIntNRIndicator(
				du.getBoolValueByPath(path2 + "SwInt:NRIndicator"));
		sfsd.getSwIntNonRep().setSwIntNRType(du.getValueByPath(path2 +
				"SwInt:NonRep" +
				"/"+ "SwInt:NRType"));
		sfsd.getSwIntNonRep().setSwIntNRWarning(du.getValueByPath(path2 + 
				"SwInt:NonRep" +
				"/"+ "SwInt:NRWarning"));
		sfsd.getSwAckServerInfo().setSwIntResponder( du.getValueByPath(path2 + 
				"Sw:AckServerInfo" +
				"/"+ "SwInt:Responder"));
		sfsd.getSwAckServerInfo().setSwIntRequestType( 
				du.getValueByPath(path2 + 
						"Sw:AckServerInfo" +
						"/"+ "SwInt:RequestType"));
		sfsd.setSwIntNotifQueue(
				du.getValueByPath(path2 + "SwInt:NotifQueue"));
		// value is reused for four enum fields; each is converted only when its lookup yields a
		// non-null string, so an absent Sw:DeliveryStatus leaves the existing enum value in place.
		String value = du.getValueByPath(path2 + "Sw:DeliveryStatus");
		if (value != null) {
			sfsd.setSwDeliveryStatus(DeliveryStatusEnum.value(value));
		}
		sfsd.setSwDeliveryTime(
				du.getValueByPath(path2 + "Sw:DeliveryTime"));
		sfsd.setSwAckDescription(
				du.getValueByPath(path2 + "Sw:AckDescription"));
		sfsd.setSwAckInfo(du.getValueByPath(path2 + "Sw:AckInfo"));
		sfsd.setSwHeaderInfoInd(
				du.getBoolValueByPath(path2 + "Sw:HeaderInfoInd"));
		sfsd.setSwCopyIndicator(
				du.getBoolValueByPath(path2 + "Sw:CopyIndicator"));
		sfsd.setSwAuthNotifInd(
				du.getBoolValueByPath(path2 + "Sw:AuthNotifInd"));
		value = du.getValueByPath(path2 + "Sw:AuthorisationStatus");
		if (value != null) {
			sfsd.setSwAuthorisationStatus(AuthorisationStatusEnum.value(value));
		}
		sfsd.setSwThirdPartyInfoInd(du.getBoolValueByPath(path2 + 
				"Sw:ThirdPartyInfoInd"));
		value = du.getValueByPath(path2 + "Sw:CopyType");
		if (value != null) {
			sfsd.setSwCopyType(CopyTypeEnum.value(value));
		}
		value = du.getValueByPath(path2 + "Sw:CopyState");
		if (value != null) {
			sfsd.setSwCopyState(CopyStateEnum.value(value));
		}
		sfsd.setSwThirdPartyDN( 
				du.getValueByPath(path2 + "Sw:ThirdPartyDN"));

		emps.setSnlMessage(sw);
		container.setMsgType(MsgTypeEnum.SNL_SERVER);
		// An existing container description wins; MESSAGE_DESCRIPTION is only the fallback.
		if (container.getDescription() == null)
			container.setDescription(MESSAGE_DESCRIPTION);
		logger.exiting(sourceClass, "msg2Bean");
	}

	/**
	 * Only traces entry and exit; nothing is written to the part.
	 */
	public void bean2Msg(EfaMsgPartIf empi, Object opt1, Object opt2)
			throws MsgException {
		logger.entering(sourceClass, "bean2Msg",
						new Object[] { empi, opt1, opt2 });
		logger.exiting(sourceClass, "bean2Msg");
	}

}
