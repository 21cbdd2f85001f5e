/*
 * Drives one EiasEngine through its processors; the engine is built once for the class from the
 * shipped configuration. The client request processor builds and parses exchange requests. The
 * server request processor parses handle and store-and-forward requests and sends acknowledgements
 * and delivery notifications. The client response processor turns failure statuses into completion
 * reasons. Queues are folders under a class-wide temporary directory, read and written through the
 * MQ classes. The engine and whatever a deployProperties call puts in place are shared by every
 * test, so each test makes the queue folders it uses.
 */
package com.ibm.dnf.eias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.dnf.arg.Arguments;
import com.ibm.dnf.arg.ArgumentsSpec;
import com.ibm.dnf.com.ClientSendFolder;
import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.com.PDProcessingFolder;
import com.ibm.dnf.com.PropertiesCommonFolder;
import com.ibm.dnf.com.PropertiesFolder;
import com.ibm.dnf.com.ReasonFolder;
import com.ibm.dnf.eias.db.EiasDBTablesAccess;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqDataIOStatus;
import com.ibm.dnf.mq.msg.MqPayload;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.swift.snp.SwGbl;
import com.ibm.dnf.swift.snp.SwGblStatusAttributes;
import com.ibm.dnf.swift.snp.SwHandleSnFRequest;
import com.ibm.dnf.swift.snp.SwIntExchangeRequest;
import com.ibm.dnf.swift.snp.SwIntExchangeResponse;
import com.ibm.dnf.swift.snp.SwIntHandleRequest;
import com.ibm.dnf.swift.snp.SwMValPayload;
import com.ibm.dnf.swift.snp.SwPDIndication;
import com.ibm.dnf.swift.snp.SwProductInfo;
import com.ibm.dnf.swift.snp.SwSecCrypto;
import com.ibm.dnf.swift.snp.SwSecCryptoControl;
import com.ibm.dnf.util.Base64;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.StringArrayEnumeration;
import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueueManager;

import stubs.sag.GatewayServer;

/**
 * The network primitives (com.ibm.dnf.swift.snp) as the engine's processors build and parse them,
 * with the factories of the shipped bootstrap configuration, and the messages the processors read
 * and pass on; MQ stand-in in a temporary folder.
 */
public class SwPrimitivesTest
{
	@ClassRule
	public static TemporaryFolder mqDir = new TemporaryFolder();

	private static EiasEngine engine;

	@BeforeClass
	public static void createEngine() throws Exception
	{
		// Set before the engine is constructed, so it finds its queue folders under mq.dir and
		// loads the bootstrap configuration named by configFile.
		System.setProperty("mq.dir", mqDir.getRoot().getPath());
		System.setProperty("configFile", "//dnfceias.xml");
		// Each queue is a folder, made before anything opens it; SAG.REPLY receives the
		// acknowledgements that the server request processor sends.
		for (String queue : new String[] { "DNF.EVENT", "DNF.AUDIT", "DNF.MWH", "SAG.REPLY" })
			new File(mqDir.getRoot(), queue).mkdir();
		ArgumentsSpec argsSpec = new ArgumentsSpec(null, true);
		EiasEngine.addArgumentsSpecs(argsSpec);
		engine = new EiasEngine((Arguments) argsSpec.newInstance(null, new StringArrayEnumeration(new String[] {
			"-i", "INST1", "-ou", "OU1", "-qpfx", "DNF", "-dbdn", "EIASDB", "-dbsn", "EIAS", "-qm", "QM1" }, true)));
		// commonProps is filled before createMsgServers, which makes the processors the tests take
		// from the engine; the server-side tests start their threads themselves.
		engine.commonProps = new PropertiesCommonFolder();
		engine.createMsgServers();
	}

	@AfterClass
	public static void closeEngine() throws Exception
	{
		// Closes the engine's MQ access once all tests of the class have run.
		engine.mqAccess.close();
	}

	@Test
	public void exchangeRequestFromCreateRequestPrimitiveParsesBack() throws Exception
	{
		EiasClientMessage message = new EiasClientMessage();
		// 24 bytes, the size of an MQ message id; its Base64 form must come back as the
		// primitive's MsgId.
		message.requestMqMessageId = "AMQ QM1 0123456789abcdef".getBytes("US-ASCII");
		message.requestor = "o=bankaa,o=swift";
		message.responder = "o=bankbb,o=swift";
		message.service = "swift.generic.iast";
		message.messageType = "pacs.008.001.08";
		// The &amp; checks that the payload keeps already-escaped text unchanged through build and
		// parse.
		String document = "<Document xmlns=\"urn:x\"><A>1 &amp; 2</A></Document>";
		// CCSID 1208 with the UTF-8 charset for the letter.
		message.requestMQHAPayload = new MqHaPayload(true, 1208, "UTF-8");
		message.requestMQHAPayload.setLetter(document);
		ClientSendFolder clientSend = new ClientSendFolder();
		clientSend.msgOptionSetName = "MOS1";
		clientSend.appMsgRef = "APP-1";
		// The previous-delivery reference and info must reappear in the payload after the new
		// message reference.
		clientSend.pdProcessing = new PDProcessingFolder();
		clientSend.pdProcessing.pdAppRef = "APP-0";
		clientSend.pdProcessing.pdAppInfo = "sent before";
		// The option values by key, as deployed option sets hold them; the assertions below expect
		// a store-and-forward request that asks for delivery notification to this queue.
		Hashtable msgOptions = new Hashtable();
		msgOptions.put("NotifQueue", "bankaa_generic!p");
		msgOptions.put("VendorName", "SAMPLE");
		msgOptions.put("ProductName", "EIAS");
		msgOptions.put("Priority", "Urgent");
		Hashtable sagOptions = new Hashtable();
		sagOptions.put("AuthoriserDN", "cn=auth,o=bankaa,o=swift");
		sagOptions.put("EncryptDN", "cn=enc,o=bankbb,o=swift");
		sagOptions.put("SignerDN", "cn=sign,o=bankaa,o=swift");

		// Builds the primitive and serializes it; parsing that text and serializing again must
		// give the same text, so building and parsing agree on every field.
		String xml = engine.clientRequestProcessor
			.createRequestPrimitive(message, clientSend, null, msgOptions, sagOptions).toXmlString();
		SwIntExchangeRequest parsed = (SwIntExchangeRequest) engine.clientRequestProcessor.parseRequestPrimitive(xml);

		assertEquals(xml, parsed.toXmlString());
		assertEquals("cn=auth,o=bankaa,o=swift", parsed.authoriserDN);
		assertEquals("swift.generic.iast", parsed.requestHeader.serviceName);
		assertEquals("Urgent", parsed.requestHeader.priority);
		// The request's MQ message id, Base64-encoded, is the end-to-end message id.
		assertEquals(Base64.encodeToString(message.requestMqMessageId, false), parsed.requestE2EControl.msgId);
		assertTrue(parsed.isSnF());
		assertEquals("bankaa_generic!p", parsed.deliveryCtrl.notifQueue);
		assertEquals(Boolean.TRUE, parsed.deliveryCtrl.deliveryNotif);
		SwSecCryptoControl cryptoControl = ((SwSecCrypto) parsed.cryptos.get(0)).cryptoControl;
		// With SignerDN set, the crypto control lists the request header and payload as the signed
		// members, with the signer's DN.
		assertEquals(Arrays.asList("RequestHeader", "RequestPayload"), cryptoControl.memberRefs);
		assertEquals(Arrays.asList("cn=sign,o=bankaa,o=swift"), cryptoControl.signDNs);
		assertEquals("SAMPLE", ((SwProductInfo) parsed.productList.get(0)).vendorName);
		SwMValPayload payload = (SwMValPayload) parsed.getPayload();
		// msgRef comes from AppMsgRef, while dupRef and dupInfo come from the PD processing
		// folder.
		assertEquals("APP-1 APP-0 sent before", payload.msgRef + " " + payload.dupRef + " " + payload.dupInfo);
		assertEquals(document, payload.getPayloadData());

		// A resend adds its emission time; the next parse sees the possible duplicate.
		parsed.requestE2EControl.pdIndication = new SwPDIndication();
		// One PD indication holding the current emission time; after a reparse, exactly one entry
		// survives.
		parsed.requestE2EControl.pdIndication.add(SwGbl.getTimeStr());
		parsed = (SwIntExchangeRequest) engine.clientRequestProcessor.parseRequestPrimitive(parsed.toXmlString());
		assertEquals(1, parsed.requestE2EControl.pdIndication.size());
	}

	@Test
	public void handleRequestsParseAndAreAcknowledged() throws Exception
	{
		// The first server request processor that createMsgServers made; its threads are not
		// running here.
		EiasServerRequestProcessor server = (EiasServerRequestProcessor) engine.serverRequestProcessors.get(0);
		// A store-and-forward HandleRequest with one crypto and one signature, whose SnFOutputInfo
		// has no PDM history, so that field must parse as null.
		SwIntHandleRequest request = (SwIntHandleRequest) server.parseRequestPrimitive("<SwInt:HandleRequest><SwInt:RequestHandle>"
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
		assertNull(request.requestDescriptor.snfOutputInfo.snfPDMHistory);
		assertEquals("SES1", request.requestDescriptor.snfOutputInfo.snfSessionId);
		assertEquals("REF-9", ((SwMValPayload) request.getPayload()).msgRef);
		// The payload data is the Document alone, without the AppHdr in front of it.
		assertEquals("<Document xmlns=\"urn:x\"/>", request.getPayload().getPayloadData());

		EiasServerMessage message = serverMessage();
		// The acknowledgement letter lands in message.responseMQHAPayload and is also put on
		// SAG.REPLY, as the checks below read it from both.
		server.sendSagAck(request, message);
		Node ack = new DomParser().parseString(message.responseMQHAPayload.getLetter(), "SwInt:HandleResponse");
		// The AckMessage children in order: the request's reference, InterAct, Accepted, then the
		// crypto internal value and the signature value copied from the request.
		assertEquals("swi-1 InterAct Accepted CI-1 SIG-1", childTexts(ack, "Sw:AckMessage"));
		// Two true flags, then the product info as one child.
		assertEquals("true true " + productInfo(), childTexts(ack, "SwInt:ResponseControl"));
		assertEquals("o=bankaa,o=swift", childTexts(ack, "SwInt:ResponseHeader"));
		// The acknowledgement reached the SAG.REPLY folder as one message.
		assertEquals(1, new File(mqDir.getRoot(), "SAG.REPLY").list().length);

		// A store-and-forward delivery notification with Rejected status, an acknowledgement time
		// and a PDM history.
		SwHandleSnFRequest notification = (SwHandleSnFRequest) server.parseRequestPrimitive("<Sw:HandleSnFRequest><Sw:SnFRequestHandle>"
			+ "<Sw:SnFRequestDescriptor><Sw:SnFOutputInfo><Sw:SnFSessionId>SES2</Sw:SnFSessionId>"
			+ "<Sw:SnFPDMHistory><Sw:SnFDeliveryInfo><Sw:SwiftTime>2024-01-31T10:00:00Z</Sw:SwiftTime></Sw:SnFDeliveryInfo></Sw:SnFPDMHistory>"
			+ "</Sw:SnFOutputInfo></Sw:SnFRequestDescriptor><Sw:SnFOpRequestHandle><Sw:NotifySnFRequestHandle>"
			+ "<Sw:SnFRef>swi-2</Sw:SnFRef><Sw:AcceptStatus>Rejected</Sw:AcceptStatus>"
			+ "<Sw:AckSwiftTime>2024-01-31T10:05:00Z</Sw:AckSwiftTime><Sw:AckDescription>no such account</Sw:AckDescription>"
			+ "</Sw:NotifySnFRequestHandle></Sw:SnFOpRequestHandle></Sw:SnFRequestHandle></Sw:HandleSnFRequest>");
		assertEquals("swi-2 Rejected no such account", notification.notifySnFRequestHandle.snfRef + " "
			+ notification.notifySnFRequestHandle.acceptStatus + " " + notification.notifySnFRequestHandle.ackDescription);
		// getTimeStr gives the acknowledgement time back in the form it was parsed from.
		assertEquals("2024-01-31T10:05:00Z", SwGbl.getTimeStr(notification.notifySnFRequestHandle.ackSwiftTime));
		assertTrue(notification.snfRequestDescriptor.snfOutputInfo.snfPDMHistory != null);

		message = serverMessage();
		// As a delivery notification, the acknowledgement is a HandleSnFResponse: AckMessage has
		// only the reference and status, and the response control holds only the product info.
		message.fIsDelNotif = true;
		server.sendSagAck(notification, message);
		ack = new DomParser().parseString(message.responseMQHAPayload.getLetter(), "Sw:HandleSnFResponse");
		assertEquals("swi-2 InterAct Accepted", childTexts(ack, "Sw:AckMessage"));
		assertEquals(productInfo(), childTexts(ack, "Sw:SnFResponseControl"));
	}

	@Test
	public void deliveryNotificationCarriesThePrimitive() throws Exception
	{
		// The application's notification queue, named in the client message below.
		new File(mqDir.getRoot(), "APP.NOTIF").mkdir();
		EiasServerRequestProcessor server = (EiasServerRequestProcessor) engine.serverRequestProcessors.get(0);
		// The notification is put through the engine's queue manager, so the processor is given
		// its description first.
		server.mqQueueManagerDesc = engine.mqAccess.getQueueManagerDesc();
		SwHandleSnFRequest notification = (SwHandleSnFRequest) server.parseRequestPrimitive("<Sw:HandleSnFRequest><Sw:SnFRequestHandle>"
			+ "<Sw:SnFRequestDescriptor><Sw:SnFOutputInfo><Sw:SnFSessionId>SES3</Sw:SnFSessionId></Sw:SnFOutputInfo></Sw:SnFRequestDescriptor>"
			+ "<Sw:SnFOpRequestHandle><Sw:NotifySnFRequestHandle><Sw:SnFRef>swi-4</Sw:SnFRef><Sw:AcceptStatus>Accepted</Sw:AcceptStatus>"
			+ "<Sw:AckSwiftTime>2024-01-31T10:05:00Z</Sw:AckSwiftTime></Sw:NotifySnFRequestHandle></Sw:SnFOpRequestHandle>"
			+ "</Sw:SnFRequestHandle></Sw:HandleSnFRequest>");
		EiasServerMessage message = serverMessage();
		message.msgPartnerOptionSetProps = new Hashtable();
		EiasClientMessage client = new EiasClientMessage();
		client.requestMqMessageId = new byte[24];
		client.appNotifQueueName = "APP.NOTIF";
		client.responseMQHAPayload = new MqHaPayload(false, message.requestMQHAPayload);
		server.sendAppDelNotif(notification, message, client);
		// Committed so that the separate queue manager connection below can get the notification.
		EiasMqAccess.commit(engine.mqAccess.getQueueManager());

		MQMessage mqMessage = new MQMessage();
		new MQQueueManager("QM1").accessQueue("APP.NOTIF", MQC.MQOO_INPUT_AS_Q_DEF).get(mqMessage, new MQGetMessageOptions());
		MqRFH2 header = new MqRFH2(mqMessage, new MqBaseDataDescription(mqMessage));
		// The data after the MQRFH2 is the whole notification primitive, serialized as it was
		// parsed.
		assertEquals(notification.toXmlString(), new MqPayload(mqMessage, new MqDataIOStatus(mqMessage), header.next).getString());
	}

	/** An application's real-time client request, answered by the gateway stand-in, comes back Ok. */
	@Test
	public void clientRequestGetsItsResponseThroughTheGateway() throws Exception
	{
		// Every queue on the client and server paths gets a folder, APP.REPLY included, before the
		// servers start.
		for (String queue : new String[] { "DNF.EIAS.CLIENT.REQUEST", "DNF.EIAS.CLIENT.RESPONSE", "DNF.EIAS.SERVER.REQUEST",
			"DNF.EIAS.SERVER.RESPONSE", "DNF.EIAS.BACKOUT", "DNF.SAG.REQUEST", "APP.REPLY" })
			new File(mqDir.getRoot(), queue).mkdir();
		// OU1's MOS1 is real-time with acknowledgement, no crypto and no non-repudiation; it
		// points to SAG option set SOS1, whose message partner is PARTNER1 and which holds the
		// requestor, responder and authoriser DNs.
		engine.deployProperties(new PropertiesFolder(new DomParser().parseString("<Properties><Common><BrokerName>BRK1"
			+ "</BrokerName><Instance>INST1</Instance></Common><OU1><DnfEiasMsgOptionSet><MOS1><EiasSagOptionSet>SOS1"
			+ "</EiasSagOptionSet><Service>swift.generic.iast</Service><RequestType>pacs.008.001.08</RequestType>"
			+ "<DeliveryMode>RT</DeliveryMode><AckResponseMode>Ack</AckResponseMode><RequestCrypto>false</RequestCrypto>"
			+ "<NRIndicator>false</NRIndicator></MOS1></DnfEiasMsgOptionSet><DnfEiasSagOptionSet><SOS1><MessagePartner>"
			+ "PARTNER1</MessagePartner><RequestorDN>o=bankaa,o=swift</RequestorDN><ResponderDN>o=bankbb,o=swift"
			+ "</ResponderDN><AuthoriserDN>cn=auth,o=bankaa,o=swift</AuthoriserDN></SOS1></DnfEiasSagOptionSet></OU1>"
			+ "</Properties>", "Properties"), "Properties"));
		// The GatewayServer serves DNF.SAG.REQUEST, the queue the engine's requests for the
		// gateway go to.
		GatewayServer gateway = new GatewayServer(mqDir.getRoot(), new File(mqDir.getRoot(), "remote"), "GW.REPLY",
			Arrays.asList("DNF.SAG.REQUEST"));
		gateway.start();
		engine.startMsgServers();
		MQMessage request = new MQMessage();
		MQMessage reply;
		try
		{
			// Encoding 273 and CCSID 1208 for the header; its ComIbmDni folder names option set
			// MOS1 and the application's message reference.
			MqRFH2 header = new MqRFH2(273, 1208);
			header.putFolder("ComIbmDni", "<ComIbmDni><Version>1.0</Version><OU>OU1</OU><Dnf><Version>1.0</Version><InterAct>"
				+ "<Version>2.0</Version><ClientSend><MsgOptionSet>MOS1</MsgOptionSet><AppMsgRef>ORDER-42</AppMsgRef>"
				+ "<AppPayloadMode>Basic</AppPayloadMode></ClientSend></InterAct></Dnf></ComIbmDni>");
			// The data after the header is string data in the same encoding and CCSID.
			header.setNextDataDesc(new MqBaseDataDescription(273, 1208, MQC.MQFMT_STRING));
			// An RFH2-formatted request message, whose answer goes to APP.REPLY.
			request.format = MQC.MQFMT_RF_HEADER_2;
			request.messageType = MQC.MQMT_REQUEST;
			request.replyToQueueName = "APP.REPLY";
			header.serialize(request);
			request.write("<Document xmlns=\"urn:x\"><Order>42</Order></Document>".getBytes("UTF-8"));
			new MQQueueManager("QM1").accessQueue("DNF.EIAS.CLIENT.REQUEST", MQC.MQOO_OUTPUT).put(request);
			// The reply must carry the request's message id, which put filled in, as correlation
			// id; the get waits up to 20 seconds.
			reply = get("APP.REPLY", request.messageId, 20000);
		}
		finally
		{
			// Stopped in finally, so that a failed or timed-out get does not leave threads running
			// into later tests.
			engine.stopMsgServers(true);
			gateway.stop();
		}
		String folder = new MqRFH2(reply, new MqBaseDataDescription(reply)).getFolder("ComIbmDni");
		// The reply returns the app's reference and the request's message id in Base64 as the
		// end-to-end reference.
		assertTrue(folder, folder.contains("<ClientReceive><AppMsgRef>ORDER-42</AppMsgRef><E2EMsgRef>"
			+ Base64.encodeToString(request.messageId, false) + "</E2EMsgRef>"));
		assertTrue(folder, folder.contains("<Completion><Code>Ok</Code>"));
	}

	/** A request's MQRFH2 may give its data the CCSID -2: the data is then coded as the header. */
	@Test
	public void requestDataInheritsTheHeaderCCSID() throws Exception
	{
		MqRFH2 header = new MqRFH2(273, 1208);
		header.putFolder("ComIbmDni", "<ComIbmDni><Version>1.0</Version><OU>OU1</OU><Dnf><Version>1.0</Version>"
			+ "<InterAct><Version>2.0</Version></InterAct></Dnf></ComIbmDni>");
		// MQCCSI_INHERIT for the data, so the UTF-8 bytes of é decode only if the header's CCSID
		// 1208 is applied to them.
		header.setNextDataDesc(new MqBaseDataDescription(273, MQC.MQCCSI_INHERIT, MQC.MQFMT_STRING));
		MQMessage mqMessage = new MQMessage();
		mqMessage.format = MQC.MQFMT_RF_HEADER_2;
		header.serialize(mqMessage);
		mqMessage.write("<Document>caf\u00e9</Document>".getBytes("UTF-8"));
		// Rewinds to the first byte so that MqRFH2 reads the header the serialize call wrote.
		mqMessage.setDataOffset(0);
		EiasClientMessage message = new EiasClientMessage();
		message.requestMqMessageId = new byte[24];
		message.setMQRFH2(new MqRFH2(mqMessage, new MqBaseDataDescription(mqMessage)));
		// The folder has Dnf and InterAct but no ClientSend.
		message.comIbmDni = new ComIbmDniFolder(new DomParser().parseString(message.mqrfh2.getFolder("ComIbmDni").trim(), "ComIbmDni"), "ComIbmDni");
		try
		{
			// The expected key shows that process reads the payload before it checks ClientSend.
			engine.clientRequestProcessor.process(message, mqMessage);
			fail();
		}
		catch (EiasIncorrectMessageException e)
		{
			// the payload is read; the missing ClientSend folder is the first fault
			assertEquals("dnfe.crqp.incompleteComIbmDni", e.msgKey);
		}
	}

	/** A client request without the Dnf folder is refused naming Dnf. */
	@Test
	public void clientRequestWithoutDnfIsRefused() throws Exception
	{
		EiasClientMessage message = new EiasClientMessage();
		// The folder stops after OU, with no Dnf folder.
		message.comIbmDni = new ComIbmDniFolder(new DomParser().parseString("<ComIbmDni><Version>1.0</Version><OU>OU1</OU></ComIbmDni>", "ComIbmDni"), "ComIbmDni");
		try
		{
			engine.clientRequestProcessor.process(message, new MQMessage());
			fail();
		}
		catch (EiasIncorrectMessageException e)
		{
			// The first message parameter names the missing folder.
			assertEquals("Dnf", e.parameters[0].value);
		}
	}

	/**
	 * A server message for OU1 answered through SAG.REPLY on QM1; its option sets are empty except
	 * for the SAG set's authoriser DN.
	 */
	private static EiasServerMessage serverMessage() throws Exception
	{
		EiasServerMessage message = new EiasServerMessage();
		message.ou = "OU1";
		message.requestMqMessageId = new byte[24];
		message.sagReplyToQueueName = "SAG.REPLY";
		message.sagReplyToQueueManagerName = "QM1";
		message.requestMQHAPayload = new MqHaPayload(true, 1208, "UTF-8");
		message.msgOptionSetProps = new Hashtable();
		message.sagOptionSetProps = new Hashtable();
		message.sagOptionSetProps.put("AuthoriserDN", "cn=auth,o=bankaa,o=swift");
		return message;
	}

	/** The product list the engine adds (Dnf:AddProductInfo in the configuration), as text. */
	private static String productInfo()
	{
		// No blanks between the parts: childTexts joins only direct children, and the product info
		// is one child whose getTextContent runs its parts together.
		return com.ibm.dnf.util.ProgramInit.vendorName + com.ibm.dnf.util.ProgramInit.productName
			+ com.ibm.dnf.util.ProgramInit.productVersion;
	}

	/** The texts of the children of the first element named name, joined by blanks. */
	private static String childTexts(Node root, String name)
	{
		// Only the first element with that name counts, and only its direct children; text deeper
		// down is joined by getTextContent without separators.
		Node element = ((Element) root).getElementsByTagName(name).item(0);
		StringBuffer text = new StringBuffer();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			text.append(text.length() > 0 ? " " : "").append(child.getTextContent());
		return text.toString();
	}

	@Test
	public void exchangeResponseStatusGivesOneReasonPerAttributeOrDetail() throws Exception
	{
		// A client response processor that createMsgServers made.
		EiasClientResponseProcessor client = (EiasClientResponseProcessor) engine.clientResponseProcessors.get(0);
		// Two status attributes: the first has two parameters, a text and an action, and the
		// second has no parameters but two details.
		SwIntExchangeResponse failed = (SwIntExchangeResponse) client.parseResponsePrimitive("<SwInt:ExchangeResponse><SwGbl:Status>"
			+ "<SwGbl:StatusAttributes><SwGbl:Severity>Transient</SwGbl:Severity><SwGbl:Code>Sw.Gbl.Timeout</SwGbl:Code>"
			+ "<SwGbl:Parameter>30</SwGbl:Parameter><SwGbl:Parameter>s</SwGbl:Parameter>"
			+ "<SwGbl:Text>no answer</SwGbl:Text><SwGbl:Action>retry</SwGbl:Action></SwGbl:StatusAttributes>"
			+ "<SwGbl:StatusAttributes><SwGbl:Severity>Fatal</SwGbl:Severity><SwGbl:Code>Sw.Gbl.Invalid</SwGbl:Code>"
			+ "<SwGbl:Details><SwGbl:Code>D1</SwGbl:Code><SwGbl:Text>bad header</SwGbl:Text></SwGbl:Details>"
			+ "<SwGbl:Details><SwGbl:Code>D2</SwGbl:Code><SwGbl:Action>fix it</SwGbl:Action></SwGbl:Details>"
			+ "</SwGbl:StatusAttributes></SwGbl:Status></SwInt:ExchangeResponse>");
		assertEquals(2, failed.status.size());
		// Parameters are joined by a comma and a blank.
		assertEquals("30, s", ((SwGblStatusAttributes) failed.status.get(0)).getParametersString());

		// One reason per attribute without details and one per detail, so 1 + 2 = 3 reasons.
		CompletionFolder completion = client.getFailedCompletionFolder(failed.status);
		assertEquals("Failed", completion.code);
		assertEquals(3, completion.reasonList.size());
		// Severity, code, parameters, text and action, then the attribute's position 1.
		assertEquals("Transient Sw.Gbl.Timeout 30, s no answer retry 1", parameters(completion.reasonList.get(0)));
		// For a detail, the attribute's parameters are empty and its text and action null,
		// followed by attribute/detail position 2/1 and the detail's code, text and action.
		assertEquals("Fatal Sw.Gbl.Invalid  null null 2/1 D1 bad header null", parameters(completion.reasonList.get(1)));
		assertEquals("Fatal Sw.Gbl.Invalid  null null 2/2 D2 null fix it", parameters(completion.reasonList.get(2)));

		// Accepted store-and-forward: no status; a payload without Document is its folder's content.
		SwIntExchangeResponse accepted = (SwIntExchangeResponse) client.parseResponsePrimitive("<SwInt:ExchangeResponse>"
			+ "<SwInt:ResponseHandle><SwInt:RequestDescriptor><SwInt:SwiftRef>swi-3</SwInt:SwiftRef>"
			+ "<Sw:SnFInputInfo><Sw:SnFInputTime>0101:2024-01-31-10.00.00</Sw:SnFInputTime></Sw:SnFInputInfo>"
			+ "</SwInt:RequestDescriptor><Sw:ResponseE2EControl><Sw:MsgId>M2</Sw:MsgId></Sw:ResponseE2EControl>"
			+ "<SwInt:ResponseHeader><SwInt:Responder>o=bankbb,o=swift</SwInt:Responder></SwInt:ResponseHeader>"
			+ "<SwInt:ResponsePayload>done &amp; dusted</SwInt:ResponsePayload></SwInt:ResponseHandle></SwInt:ExchangeResponse>");
		// An accepted response has no status at all, not an empty one.
		assertNull(accepted.status);
		assertEquals("swi-3", accepted.requestDescriptor.swiftRef);
		assertEquals("0101:2024-01-31-10.00.00", accepted.requestDescriptor.snfInputInfo.getSnFInputTimeString());
		assertEquals("M2", accepted.responseE2EControl.msgId);
		assertEquals("o=bankbb,o=swift", accepted.responseHeader.responder);
		// With no Document in the payload, its folder's content comes back as written, with the
		// entity still escaped.
		assertEquals("done &amp; dusted", accepted.getPayload().getPayloadData());
	}

	/**
	 * The reason's parameter values joined by blanks; a null value is printed as "null".
	 */
	private static String parameters(ReasonFolder reason)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < reason.parameters.length; i++)
			text.append(i > 0 ? " " : "").append(reason.parameters[i].value);
		return text.toString();
	}

	@Test
	public void realTimeRequestWithWarehouseRecordsReachesTheAppServerQueue() throws Exception
	{
		startServerSide();
		try
		{
			MQMessage request = putServerRequest("swi-rt-1");
			// DNF.APP.SERVER is PARTNER1's app server queue; the application receives only the
			// Document from inside the request payload.
			MQMessage appRequest = get("DNF.APP.SERVER", null, 10000);
			MqRFH2 header = new MqRFH2(appRequest, new MqBaseDataDescription(appRequest));
			assertEquals("<Document xmlns=\"urn:x\"><A>1</A></Document>",
				new MqPayload(appRequest, new MqDataIOStatus(appRequest), header.next).getString());
			// Reads warehouse records until the queue is empty, joining their DnfMwh folders.
			String records = "";
			try
			{
				for (;;)
				{
					// A zero wait makes the get fail as soon as the queue is empty.
					MQMessage record = get("DNF.MWH", null, 0);
					records += new MqRFH2(record, new MqBaseDataDescription(record)).getFolder("DnfMwh");
				}
			}
			catch (MQException e)
			{
				// 2033 is the MQ reason code for no message available, the only end this loop
				// expects.
				assertEquals(2033, e.reasonCode);
			}
			// A FINISHED record for this request, whose MsgId is its message id as upper-case hex.
			assertTrue(records, records.contains("<Status>FINISHED</Status><MsgId>"
				+ SystemOps.byteArrayToHexString(request.messageId) + "</MsgId>"));
		}
		finally
		{
			stopServerSide();
		}
	}

	/** The app answers with the folder it was sent, whose SAG folder has no EnvMode: mode 1. */
	@Test
	public void appReplyWithoutEnvModeGoesToTheGateway() throws Exception
	{
		startServerSide();
		try
		{
			MQMessage request = putServerRequest("swi-rt-2");
			MQMessage appRequest = get("DNF.APP.SERVER", null, 10000);
			// The reply carries back the ComIbmDni folder the application received.
			MqRFH2 header = new MqRFH2(273, 1208);
			header.putFolder("ComIbmDni", new MqRFH2(appRequest, new MqBaseDataDescription(appRequest)).getFolder("ComIbmDni"));
			header.setNextDataDesc(new MqBaseDataDescription(273, 1208, MQC.MQFMT_STRING));
			MQMessage reply = new MQMessage();
			reply.format = MQC.MQFMT_RF_HEADER_2;
			// Correlated to the message the application got, so it can be matched to the pending
			// request.
			reply.correlationId = appRequest.messageId;
			header.serialize(reply);
			reply.write("<Document xmlns=\"urn:x\"><B>2</B></Document>".getBytes("UTF-8"));
			new MQQueueManager("QM1").accessQueue("DNF.EIAS.SERVER.RESPONSE", MQC.MQOO_OUTPUT).put(reply);

			// The answer for the gateway arrives on SAG.REPLY with the original request's message
			// id as correlation id.
			MQMessage response = get("SAG.REPLY", request.messageId, 10000);
			byte[] data = new byte[response.getDataLength()];
			response.readFully(data);
			String letter = new String(data, "UTF-8");
			// The letter begins with a header that contains PARTNER1 and ends with the
			// application's Document.
			assertTrue(letter, letter.startsWith("01FPARTNER1 ") && letter.endsWith("<Document xmlns=\"urn:x\"><B>2</B></Document>"));
		}
		finally
		{
			stopServerSide();
		}
	}

	/** A request without a payload reaches the application as the whole primitive. */
	@Test
	public void requestWithoutPayloadReachesTheAppServerQueue() throws Exception
	{
		startServerSide();
		try
		{
			// An empty string leaves out the RequestPayload element.
			putServerRequest("swi-rt-3", "");
			MQMessage appRequest = get("DNF.APP.SERVER", null, 10000);
			MqRFH2 header = new MqRFH2(appRequest, new MqBaseDataDescription(appRequest));
			String data = new MqPayload(appRequest, new MqDataIOStatus(appRequest), header.next).getString();
			// With no payload to extract, the application receives the whole HandleRequest, which
			// holds the SwiftRef.
			assertTrue(data, data.contains("<SwInt:SwiftRef>swi-rt-3</SwInt:SwiftRef>"));
		}
		finally
		{
			stopServerSide();
		}
	}

	/** An app reply without MQRFH2 goes to the backout queue and is taken off the response queue. */
	@Test
	public void appReplyWithoutHeaderLeavesTheResponseQueue() throws Exception
	{
		startServerSide();
		try
		{
			putServerRequest("swi-rt-4");
			MQMessage appRequest = get("DNF.APP.SERVER", null, 10000);
			// A plain string message with no MQRFH2.
			MQMessage reply = new MQMessage();
			reply.format = MQC.MQFMT_STRING;
			reply.correlationId = appRequest.messageId;
			reply.write("<Document xmlns=\"urn:x\"><B>2</B></Document>".getBytes("UTF-8"));
			// The backout queue get that follows waits up to 10 seconds for the reply, matched by
			// the app request's message id.
			new MQQueueManager("QM1").accessQueue("DNF.EIAS.SERVER.RESPONSE", MQC.MQOO_OUTPUT).put(reply);
			get("DNF.EIAS.BACKOUT", appRequest.messageId, 10000);
		}
		finally
		{
			stopServerSide();
		}
		// After the threads stop, the response queue must be empty, so a get that does not wait
		// must fail with 2033.
		try
		{
			get("DNF.EIAS.SERVER.RESPONSE", null, 0);
			fail("the reply is back on the response queue");
		}
		catch (MQException e)
		{
			assertEquals(2033, e.reasonCode);
		}
	}

	/**
	 * Starts the server side as the engine does, on the shipped tables in memory, with the option
	 * sets of the README and warehouse records on.
	 */
	private static void startServerSide() throws Exception
	{
		// The server-side queues, the backout queue and the application's queue get folders before
		// the threads open them.
		for (String queue : new String[] { "DNF.EIAS.SERVER.REQUEST", "DNF.EIAS.SERVER.RESPONSE", "DNF.EIAS.BACKOUT", "DNF.APP.SERVER" })
			new File(mqDir.getRoot(), queue).mkdir();
		// Uses its own in-memory database name, SERVERSIDE, apart from the one DbConnectionTest
		// uses; DB_CLOSE_DELAY=-1 keeps it between connections.
		String bootstrap = new String(SwPrimitivesTest.class.getResourceAsStream("/dnfceias.xml").readAllBytes(), "UTF-8")
			.replace("file:/var/tmp/dnf/${db.database};AUTO_SERVER=TRUE", "mem:SERVERSIDE;DB_CLOSE_DELAY=-1");
		// Replaces the engine's table access, so the server threads use the in-memory tables.
		engine.dbTablesAccess = new EiasDBTablesAccess(((Element) new DomParser().parseString(bootstrap, "Dnf:EiasConfiguration"))
			.getElementsByTagName("Dnf:Database").item(0), "dnfceias.xml");
		// the tables are made before the threads connect, as the engine's recovery does
		EiasDBTablesAccess.closeConnection(engine.dbTablesAccess.getConnection(true));
		// PARTNER1's option set links MOS1 and the app server queue; the warehouse options for the
		// server side turn records on with index and body.
		engine.deployProperties(new PropertiesFolder(new DomParser().parseString("<Properties><Common><BrokerName>BRK1</BrokerName>"
			+ "<Instance>INST1</Instance></Common><OU1><DnfEiasMsgOptionSet><MOS1><EiasSagOptionSet>SOS1</EiasSagOptionSet></MOS1>"
			+ "</DnfEiasMsgOptionSet><DnfEiasSagOptionSet><SOS1><MessagePartner>PARTNER1</MessagePartner>"
			+ "<AuthoriserDN>cn=auth,o=bankaa,o=swift</AuthoriserDN></SOS1></DnfEiasSagOptionSet><DnfEiasMsgPartnerOptionSet>"
			+ "<PARTNER1><EiasMsgOptionSet>MOS1</EiasMsgOptionSet><AppServerQueue>DNF.APP.SERVER</AppServerQueue></PARTNER1>"
			+ "</DnfEiasMsgPartnerOptionSet><DnfOptionsMwh><DnfMwhOptionsServerEias><DnfFlagMwh>true</DnfFlagMwh>"
			+ "<DnfContentMwh>IndexAndBody</DnfContentMwh></DnfMwhOptionsServerEias></DnfOptionsMwh></OU1></Properties>",
			"Properties"), "props.xml"));
		// Both threads run until stopServerSide, which every caller runs in a finally block.
		engine.serverResponseProcessor.start();
		((EiasServerRequestProcessor) engine.serverRequestProcessors.get(0)).start();
	}

	private static void stopServerSide()
	{
		((EiasServerRequestProcessor) engine.serverRequestProcessors.get(0)).stop(true);
		// Waits until the response processor has stopped.
		engine.serverResponseProcessor.stop(true);
	}

	/** Puts a real-time HandleRequest from PARTNER1 (correlation id) as the gateway does. */
	private static MQMessage putServerRequest(String swiftRef) throws Exception
	{
		// The default request payload, a Document with one element.
		return putServerRequest(swiftRef, "<SwInt:RequestPayload><Document xmlns=\"urn:x\"><A>1</A></Document></SwInt:RequestPayload>");
	}

	private static MQMessage putServerRequest(String swiftRef, String requestPayload) throws Exception
	{
		MQMessage request = new MQMessage();
		request.format = MQC.MQFMT_STRING;
		request.messageType = MQC.MQMT_REQUEST;
		request.replyToQueueName = "SAG.REPLY";
		// PARTNER1 padded with zero bytes to the 24 bytes of an MQ id; the partner travels in the
		// correlation id.
		request.correlationId = Arrays.copyOf("PARTNER1".getBytes("US-ASCII"), 24);
		request.write(("<SwInt:HandleRequest><SwInt:RequestHandle><SwInt:RequestDescriptor><SwInt:SwiftRef>" + swiftRef
			+ "</SwInt:SwiftRef></SwInt:RequestDescriptor><SwInt:RequestHeader><SwInt:Requestor>o=bankbb,o=swift</SwInt:Requestor>"
			+ "<SwInt:Responder>o=bankaa,o=swift</SwInt:Responder><SwInt:Service>swift.generic.iast</SwInt:Service>"
			+ "</SwInt:RequestHeader>" + requestPayload + "</SwInt:RequestHandle></SwInt:HandleRequest>").getBytes("UTF-8"));
		// put fills in the message id; the caller gets it back to match the answers.
		new MQQueueManager("QM1").accessQueue("DNF.EIAS.SERVER.REQUEST", MQC.MQOO_OUTPUT).put(request);
		return request;
	}

	/**
	 * A new queue manager connection and queue handle per call; with a correlation id set, only
	 * the matching message is taken.
	 */
	private static MQMessage get(String queue, byte[] correlationId, int waitMillis) throws Exception
	{
		MQMessage message = new MQMessage();
		message.correlationId = correlationId;
		MQGetMessageOptions options = new MQGetMessageOptions();
		options.options = MQC.MQGMO_WAIT;
		// With MQGMO_WAIT, the get waits up to waitMillis milliseconds before it fails with reason
		// 2033.
		options.waitInterval = waitMillis;
		new MQQueueManager("QM1").accessQueue(queue, MQC.MQOO_INPUT_AS_Q_DEF).get(message, options);
		return message;
	}
}
