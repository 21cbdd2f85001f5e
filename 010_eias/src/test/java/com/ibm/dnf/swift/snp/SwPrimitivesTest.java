package com.ibm.dnf.swift.snp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.w3c.dom.Node;

import com.ibm.dnf.com.ClientSendFolder;
import com.ibm.dnf.com.PDProcessingFolder;
import com.ibm.dnf.eias.EiasClientMessage;
import com.ibm.dnf.eias.EiasClientRequestProcessor;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.util.Base64;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.HashtableOps;
import com.ibm.dnf.util.XMLPrimitiveFactory;
import com.ibm.dnf.util.XMLRootPrimitive;
import com.ibm.dnf.util.XmlFolderSpec;
import com.ibm.dnf.util.XmlOps;

public class SwPrimitivesTest
{
	/** The factories as the engine registers them from the shipped bootstrap configuration. */
	private static Hashtable factories() throws Exception
	{
		Node config = new DomParser().parseStream(SwPrimitivesTest.class.getResourceAsStream("/dnfceias.xml"),
			"Dnf:EiasConfiguration", "dnfceias.xml");
		Hashtable table = new Hashtable();
		for (Node child = config.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeName().equals("Dnf:PrimitiveFactories"))
				HashtableOps.addObjects(table, child, "dnfceias.xml", "PrimitiveFactory");
		return table;
	}

	/**
	 * Parses a letter as the engine's processors do: the factory by root name; a payload
	 * container's Document, else its payload element's content, is cut out first and set after.
	 */
	private static XMLRootPrimitive parse(String xml) throws Exception
	{
		XMLRootPrimitive prim = ((XMLPrimitiveFactory) factories().get(XmlOps.getXmlRootNodeName(xml))).newInstance();
		String payload = null;
		if (prim instanceof SwPayloadContainer) {
			XmlFolderSpec document = new XmlFolderSpec(null, "Document");
			XmlFolderSpec folder = new XmlFolderSpec("", ((SwPayloadContainer) prim).getPayloadName());
			if (document.initialize(xml, 0)) {
				payload = document.getFolderString(xml);
				xml = document.getStringWithoutFolder(xml);
			} else if (folder.initialize(xml, 0)) {
				payload = folder.getFolderContentString(xml);
				xml = folder.getStringWithoutFolderContent(xml);
			}
		}
		prim.initialize(new DomParser().parseString(xml, null), prim.getName());
		if (prim instanceof SwPayloadContainer && ((SwPayloadContainer) prim).getPayload() != null)
			((SwPayloadContainer) prim).getPayload().setPayloadData(payload);
		return prim;
	}

	@Test
	public void exchangeRequestFromCreateRequestPrimitiveParsesBack() throws Exception
	{
		EiasClientMessage message = new EiasClientMessage();
		message.requestMqMessageId = "AMQ QM1        0123456789".substring(0, 24).getBytes("US-ASCII");
		message.requestor = "o=bankaa,o=swift";
		message.responder = "o=bankbb,o=swift";
		message.service = "swift.generic.iast";
		message.messageType = "pacs.008.001.08";
		String document = "<Document xmlns=\"urn:x\"><A>1 &amp; 2</A></Document>";
		message.requestMQHAPayload = new MqHaPayload(true, 1208, "UTF-8");
		message.requestMQHAPayload.setLetter(document);
		ClientSendFolder clientSend = new ClientSendFolder();
		clientSend.msgOptionSetName = "MOS1";
		clientSend.appMsgRef = "APP-1";
		clientSend.pdProcessing = new PDProcessingFolder();
		clientSend.pdProcessing.pdAppRef = "APP-0";
		clientSend.pdProcessing.pdAppInfo = "sent before";
		Hashtable msgOptions = new Hashtable();
		msgOptions.put("NotifQueue", "bankaa_generic!p");
		msgOptions.put("VendorName", "SAMPLE");
		msgOptions.put("ProductName", "EIAS");
		msgOptions.put("Priority", "Urgent");
		Hashtable sagOptions = new Hashtable();
		sagOptions.put("AuthoriserDN", "cn=auth,o=bankaa,o=swift");
		sagOptions.put("EncryptDN", "cn=enc,o=bankbb,o=swift");
		sagOptions.put("SignerDN", "cn=sign,o=bankaa,o=swift");

		SwIntExchangeRequest built = (SwIntExchangeRequest) new EiasClientRequestProcessor(null)
			.createRequestPrimitive(message, clientSend, null, msgOptions, sagOptions);
		String xml = built.toXmlString();
		SwIntExchangeRequest parsed = (SwIntExchangeRequest) parse(xml);

		assertEquals(xml, parsed.toXmlString());
		assertEquals("cn=auth,o=bankaa,o=swift", parsed.authoriserDN);
		assertEquals("swift.generic.iast", parsed.requestHeader.serviceName);
		assertEquals("Urgent", parsed.requestHeader.priority);
		assertEquals(Base64.encodeToString(message.requestMqMessageId, false), parsed.requestE2EControl.msgId);
		assertTrue(parsed.isSnF());
		assertEquals("bankaa_generic!p", parsed.deliveryCtrl.notifQueue);
		assertEquals(Boolean.TRUE, parsed.deliveryCtrl.deliveryNotif);
		SwSecCryptoControl cryptoControl = ((SwSecCrypto) parsed.cryptos.get(0)).cryptoControl;
		assertEquals(Arrays.asList("RequestHeader", "RequestPayload"), cryptoControl.memberRefs);
		assertEquals(Arrays.asList("cn=sign,o=bankaa,o=swift"), cryptoControl.signDNs);
		assertEquals("SAMPLE", ((SwProductInfo) parsed.productList.get(0)).vendorName);
		SwMValPayload payload = (SwMValPayload) parsed.getPayload();
		assertEquals("APP-1", payload.msgRef);
		assertEquals("APP-0", payload.dupRef);
		assertEquals("sent before", payload.dupInfo);
		assertEquals(document, payload.getPayloadData());

		// A resend adds its emission time; the next parse sees the possible duplicate.
		parsed.requestE2EControl.pdIndication = new SwPDIndication();
		parsed.requestE2EControl.pdIndication.add(SwGbl.getTimeStr());
		assertEquals(1, ((SwIntExchangeRequest) parse(parsed.toXmlString())).requestE2EControl.pdIndication.size());
	}

	@Test
	public void handleRequestsParseAndTheirAcksAreBuilt() throws Exception
	{
		SwIntHandleRequest request = (SwIntHandleRequest) parse("<SwInt:HandleRequest><SwInt:RequestHandle>"
			+ "<SwInt:RequestDescriptor><SwInt:SwiftRef>swi-1</SwInt:SwiftRef>"
			+ "<SwInt:NonRep><SwInt:NRType>SVCOPT</SwInt:NRType></SwInt:NonRep>"
			+ "<Sw:SnFOutputInfo><Sw:SnFSessionId>SES1</Sw:SnFSessionId></Sw:SnFOutputInfo></SwInt:RequestDescriptor>"
			+ "<Sw:RequestE2EControl><Sw:MsgId>M1</Sw:MsgId></Sw:RequestE2EControl>"
			+ "<SwInt:RequestHeader><SwInt:Requestor>o=bankbb,o=swift</SwInt:Requestor>"
			+ "<SwInt:Responder>o=bankaa,o=swift</SwInt:Responder><SwInt:Service>swift.generic.iast</SwInt:Service></SwInt:RequestHeader>"
			+ "<SwInt:RequestPayload><AppHdr xmlns=\"urn:swift:xsd:$ahV10\"><MsgRef>REF-9</MsgRef></AppHdr>"
			+ "<Document xmlns=\"urn:x\"/></SwInt:RequestPayload>"
			+ "<SwSec:Crypto><SwSec:CryptoInternal>CI-1</SwSec:CryptoInternal></SwSec:Crypto>"
			+ "<SwSec:SignatureList><SwSec:Signature><SwSec:SignatureValue>SIG-1</SwSec:SignatureValue>"
			+ "<SwSec:Manifest><Sw:Reference><Sw:DigestRef>Sw.NRS</Sw:DigestRef></Sw:Reference></SwSec:Manifest>"
			+ "</SwSec:Signature></SwSec:SignatureList></SwInt:RequestHandle></SwInt:HandleRequest>");
		assertTrue(request.isSnF());
		assertEquals("swi-1", request.requestDescriptor.swiftRef);
		assertEquals("SVCOPT", request.requestDescriptor.nonRep);
		assertNull(request.requestDescriptor.snfOutputInfo.snfPDMHistory);
		assertEquals("SES1", request.requestDescriptor.snfOutputInfo.snfSessionId);
		assertEquals("REF-9", ((SwMValPayload) request.getPayload()).msgRef);
		assertEquals("<Document xmlns=\"urn:x\"/>", request.getPayload().getPayloadData());
		SwSecSignature signature = (SwSecSignature) ((SwSecSignatureList) request.signatureLists.lastElement()).get(0);
		assertEquals("Sw.NRS", ((SwReference) signature.manifest.get(0)).digestRef);

		// The acknowledgement as the server request processor builds it.
		SwIntHandleResponse response = new SwIntHandleResponse();
		response.authoriserDN = "cn=auth,o=bankaa,o=swift";
		response.nrIndicator = Boolean.TRUE;
		response.responseHeader = new SwIntResponseHeader();
		response.responseHeader.responder = request.requestHeader.responder;
		response.responsePayload = new SwAckMessage();
		response.responsePayload.snfRef = request.requestDescriptor.swiftRef;
		response.responsePayload.snfRefType = "InterAct";
		response.responsePayload.acceptStatus = "Accepted";
		response.responsePayload.cryptoInternal = ((SwSecCrypto) request.cryptos.lastElement()).cryptoInternal;
		response.responsePayload.signatureValue = signature.signatureValue;
		Node ack = new DomParser().parseString(response.toXmlString(), "SwInt:HandleResponse");
		assertEquals("swi-1 InterAct Accepted CI-1 SIG-1", ackText(ack, "Sw:AckMessage"));
		assertEquals("o=bankaa,o=swift", ackText(ack, "SwInt:ResponseHeader"));

		SwHandleSnFRequest notification = (SwHandleSnFRequest) parse("<Sw:HandleSnFRequest><Sw:SnFRequestHandle>"
			+ "<Sw:SnFRequestDescriptor><Sw:SnFOutputInfo><Sw:SnFSessionId>SES2</Sw:SnFSessionId>"
			+ "<Sw:SnFPDMHistory><Sw:SnFDeliveryInfo><Sw:SwiftTime>20240131100000</Sw:SwiftTime></Sw:SnFDeliveryInfo></Sw:SnFPDMHistory>"
			+ "</Sw:SnFOutputInfo></Sw:SnFRequestDescriptor><Sw:SnFOpRequestHandle><Sw:NotifySnFRequestHandle>"
			+ "<Sw:SnFRef>swi-2</Sw:SnFRef><Sw:AcceptStatus>Rejected</Sw:AcceptStatus>"
			+ "<Sw:AckSwiftTime>20240131100500</Sw:AckSwiftTime><Sw:AckDescription>no such account</Sw:AckDescription>"
			+ "</Sw:NotifySnFRequestHandle></Sw:SnFOpRequestHandle></Sw:SnFRequestHandle></Sw:HandleSnFRequest>");
		SwNotifySnFRequestHandle notify = notification.notifySnFRequestHandle;
		assertEquals("swi-2", notify.snfRef);
		assertEquals("Rejected", notify.acceptStatus);
		assertEquals("20240131100500", SwGbl.getTimeStr(notify.ackSwiftTime));
		assertEquals("no such account", notify.ackDescription);
		assertTrue(notification.snfRequestDescriptor.snfOutputInfo.snfPDMHistory != null);
		assertNull(notification.snfRequestDescriptor.nonRep);

		SwHandleSnFResponse snfResponse = new SwHandleSnFResponse();
		snfResponse.authoriserDN = "cn=auth,o=bankaa,o=swift";
		snfResponse.ackMessage = new SwAckMessage();
		snfResponse.ackMessage.snfRef = notify.snfRef;
		snfResponse.ackMessage.snfRefType = "InterAct";
		snfResponse.ackMessage.acceptStatus = "Accepted";
		ack = new DomParser().parseString(snfResponse.toXmlString(), "Sw:HandleSnFResponse");
		assertEquals("swi-2 InterAct Accepted", ackText(ack, "Sw:AckMessage"));
	}

	/** The texts of the element's children, joined by blanks. */
	private static String ackText(Node root, String name)
	{
		Node element = ((org.w3c.dom.Element) root).getElementsByTagName(name).item(0);
		StringBuffer text = new StringBuffer();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			text.append(text.length() > 0 ? " " : "").append(child.getTextContent());
		return text.toString();
	}

	@Test
	public void exchangeResponseStatusAndAcceptance() throws Exception
	{
		SwIntExchangeResponse failed = (SwIntExchangeResponse) parse("<SwInt:ExchangeResponse><SwGbl:Status>"
			+ "<SwGbl:StatusAttributes><SwGbl:Severity>Transient</SwGbl:Severity><SwGbl:Code>Sw.Gbl.Timeout</SwGbl:Code>"
			+ "<SwGbl:Parameter>30</SwGbl:Parameter><SwGbl:Parameter>s</SwGbl:Parameter>"
			+ "<SwGbl:Text>no answer</SwGbl:Text><SwGbl:Action>retry</SwGbl:Action></SwGbl:StatusAttributes>"
			+ "<SwGbl:StatusAttributes><SwGbl:Severity>Fatal</SwGbl:Severity><SwGbl:Code>Sw.Gbl.Invalid</SwGbl:Code>"
			+ "<SwGbl:Details><SwGbl:Code>D1</SwGbl:Code><SwGbl:Text>bad header</SwGbl:Text></SwGbl:Details>"
			+ "<SwGbl:Details><SwGbl:Code>D2</SwGbl:Code><SwGbl:Action>fix it</SwGbl:Action></SwGbl:Details>"
			+ "</SwGbl:StatusAttributes></SwGbl:Status></SwInt:ExchangeResponse>");
		assertEquals(2, failed.status.size());
		SwGblStatusAttributes first = (SwGblStatusAttributes) failed.status.get(0);
		assertEquals("Transient Sw.Gbl.Timeout no answer retry",
			first.severity + " " + first.code + " " + first.text + " " + first.action);
		assertEquals("30, s", first.getParametersString());
		assertNull(first.details);
		SwGblStatusAttributes second = (SwGblStatusAttributes) failed.status.get(1);
		assertEquals("", second.getParametersString());
		SwGblStatusAttributesDetails detail = (SwGblStatusAttributesDetails) second.details.get(1);
		assertEquals("D1 bad header", ((SwGblStatusAttributesDetails) second.details.get(0)).code + " "
			+ ((SwGblStatusAttributesDetails) second.details.get(0)).text);
		assertEquals("D2 null fix it", detail.code + " " + detail.text + " " + detail.action);
		assertNull(failed.requestDescriptor);

		// Accepted store-and-forward: no status; a payload without Document is its folder's content.
		SwIntExchangeResponse accepted = (SwIntExchangeResponse) parse("<SwInt:ExchangeResponse><SwInt:ResponseHandle>"
			+ "<SwInt:RequestDescriptor><SwInt:SwiftRef>swi-3</SwInt:SwiftRef>"
			+ "<Sw:SnFInputInfo><Sw:SnFInputTime>0101:2024-01-31-10.00.00</Sw:SnFInputTime></Sw:SnFInputInfo>"
			+ "</SwInt:RequestDescriptor><Sw:ResponseE2EControl><Sw:MsgId>M2</Sw:MsgId></Sw:ResponseE2EControl>"
			+ "<SwInt:ResponseHeader><SwInt:Responder>o=bankbb,o=swift</SwInt:Responder></SwInt:ResponseHeader>"
			+ "<SwInt:ResponsePayload>done &amp; dusted</SwInt:ResponsePayload></SwInt:ResponseHandle></SwInt:ExchangeResponse>");
		assertNull(accepted.status);
		assertEquals("swi-3", accepted.requestDescriptor.swiftRef);
		assertEquals("0101:2024-01-31-10.00.00", accepted.requestDescriptor.snfInputInfo.getSnFInputTimeString());
		assertEquals("M2", accepted.responseE2EControl.msgId);
		assertEquals("o=bankbb,o=swift", accepted.responseHeader.responder);
		assertEquals("done &amp; dusted", accepted.getPayload().getPayloadData());
	}
}
