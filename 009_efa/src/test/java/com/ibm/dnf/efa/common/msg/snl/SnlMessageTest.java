/*
 * Round-trips SNL messages through MsgPartTransformerSNL, wired to a registry together with the
 * exchange-file and handle-request transformers. bean2Msg writes the envelope and the letter, and
 * receive() feeds a bitstream back through msg2Bean behind an MQMD part. lauKey() creates
 * DNF_LAU_KEY in schema CFG of an in-memory H2 database once per class and stores MP1KEY encrypted
 * with SecurityImplementation. lau() points a part at that row so that MQHAUtil can read and
 * decrypt the key and compute the LMAC. The other tests read status envelopes, HandleRequest
 * payloads, RBAC roles and responses that fail to parse.
 */
package com.ibm.dnf.efa.common.msg.snl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.broker.plugin.MbMessage;
import com.ibm.dni.sec.SecurityImplementation;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayloadAppHdr;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACDescriptor;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01100101;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAUtil;
import com.ibm.dnf.efa.common.msg.snl.util.RequestEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.ResponseStatusEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerSNL;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeFileRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeSnFResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTFetchFileResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleRequest;
import com.ibm.dnf.lau.DnfcLauException;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * SNL messages through the SNL transformer as the node runs it: the MQHA envelope, the letter, the
 * local authentication (LMAC) with the LAU key of the configuration database, and the SAX
 * handlers of SwInt:HandleRequest.
 */
public class SnlMessageTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the key table alive between the connections that the LAU key lookup
     * opens and closes.
     */
    private static final String DB = "jdbc:db2h2:mem:snllau;DB_CLOSE_DELAY=-1";

    /**
     * Held for the whole class; the altered-key test also inserts its row through it.
     */
    private static Connection keep;

    /**
     * JUnit builds a new instance for each test, so every test gets its own registry and
     * transformers.
     */
    private final MsgPartRegistry registry = new MsgPartRegistry();
    private final MsgPartTransformerSNL snlTransformer = new MsgPartTransformerSNL();

    /**
     * Both the SNL transformer and the handle-request transformer are given the registry that
     * holds all three transformers.
     */
    public SnlMessageTest() {
        snlTransformer.setMsgPartRegistry(registry);
        registry.registerMsgPartTransformer(snlTransformer);
        registry.registerMsgPartTransformer(new MPTExchangeFileRequest());
        MPTHandleRequest handleRequest = new MPTHandleRequest();
        handleRequest.setMsgPartRegistry(registry);
        registry.registerMsgPartTransformer(handleRequest);
    }

    @BeforeClass
    public static void lauKey() throws Exception {
        keep = DriverManager.getConnection(DB);
        try (Statement s = keep.createStatement()) {
            s.execute("CREATE SCHEMA CFG");
            s.execute("SET SCHEMA CFG");
            s.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnf/lau/lau.ddl'");
        }
        // The five values are positional, so they follow the column order of lau.ddl: instance,
        // OU, CT, CO and the encrypted key. This is the row that DnfcLau's lookup by these four
        // columns finds.
        try (PreparedStatement p = keep.prepareStatement("INSERT INTO CFG.DNF_LAU_KEY VALUES (?, ?, ?, ?, ?)")) {
            p.setString(1, "DNI1");
            p.setString(2, "DNFSYSOU");
            p.setString(3, "DnfLAUKeyMP");
            p.setString(4, "MP1KEY");
            // DnfcLau uses the UTF-8 bytes of the decrypted text as the HMAC key, so these 32
            // characters give a 32-byte key.
            p.setString(5, SecurityImplementation.encryptSecVal("0123456789abcdef0123456789abcdef"));
            p.executeUpdate();
        }
    }

    /**
     * Sets the CO name, instance, schema and data source. Tests override the CO name afterwards to
     * reach a key that is missing or altered.
     */
    private static void lau(EfaMsgPartSNL snl) {
        snl.setLauKeyCOName("MP1KEY");
        snl.setInstance("DNI1");
        snl.setSchemaConfig("CFG");
        snl.setDataSource(DB);
    }

    /** Receives an SNL bitstream: MQMD message type 1 (request) or 2 (reply), then the SNL part. */
    private EfaMsgPartSNL receive(EfaMsgContainer container, int msgType, byte[] wire) throws Exception {
        // The MQMD comes first because the message type decides the envelope kind: 1 gives a
        // request, 2 a reply.
        container.addPart(new EfaMsgPartMqmd(msgType));
        EfaMsgPartSNL snl = new EfaMsgPartSNL();
        snl.setBitStream(wire);
        container.addPart(snl);
        snlTransformer.msg2Bean(container, snl, null, null);
        // Every receive must parse without errors; the errors are shown in the failure message.
        assertFalse(String.valueOf(snl.getErrors()), snl.hasErrors());
        return snl;
    }

    /**
     * The envelope records the letter's length in UTF-8 bytes, not in characters.
     */
    private static byte[] requestWire(String letter) throws Exception {
        byte[] bytes = letter.getBytes(StandardCharsets.UTF_8);
        String envelope = MQHAUtil.getEnvelopeString(new SwIntHandleRequest(), "MP1", null, bytes.length, null);
        return (envelope + letter).getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void exchangeFileRequestGoesOutInTheEnvelopeWithItsLmacAndReadsBack() throws Exception {
        SwExchangeFileRequest request = new SwExchangeFileRequest();
        request.getSwSecAuthorisationContext().setSwSecUserDN("cn=efa,o=bankdeff,o=swift");
        SwFileRequest fileRequest = request.getSwFileRequest();
        fileRequest.getSwFileRequestHeader().setSwIntRequestor("o=bankdeff,o=swift");
        fileRequest.getSwFileRequestHeader().setSwIntResponder("o=bankusnn,o=swift");
        fileRequest.getSwFileRequestHeader().setSwIntService("swift.corp.fa");
        SwPutFileRequest put = new SwPutFileRequest();
        put.setSwLogicalName("invoice.xml");
        fileRequest.getSwFileOpRequest().setSwPutFileRequest(put);
        EfaMsgPartSNL out = new EfaMsgPartSNL("MP1", request);
        lau(out);
        // Writes the envelope, including its LMAC computed with the MP1KEY key, followed by the
        // letter.
        snlTransformer.bean2Msg(out, null, new MbElementProxy(new MbMessage().getRootElement()));
        byte[] wire = out.getBitstream().getData();

        EfaMsgContainer container = new EfaMsgContainer();
        EfaMsgPartSNL in = receive(container, 1, wire);
        RequestEnvelope envelope = (RequestEnvelope) in.getMsgEnvelope();
        assertTrue(envelope.isRequest());
        assertEquals("MP1", envelope.getApplicationId());
        // The envelope's length field equals the letter's UTF-8 byte count.
        assertEquals(String.valueOf(in.getLetter().getBytes(StandardCharsets.UTF_8).length), envelope.getLength());
        EfaDOMUtil letter = new EfaDOMUtil(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new java.io.StringReader(in.getLetter()))));
        assertEquals("invoice.xml", letter.getValueByPath(
                "Sw:ExchangeFileRequest/Sw:FileRequest/Sw:FileOpRequest/Sw:PutFileRequest/Sw:LogicalName"));
        assertEquals("o=bankusnn,o=swift", letter.getValueByPath(
                "Sw:ExchangeFileRequest/Sw:FileRequest/Sw:FileRequestHeader/SwInt:Responder"));

        // the receiver checks the LMAC as the dispatcher does: over the envelope it got
        assertEquals(44, envelope.getLocalAuth().length());
        lau(in);
        // Computed over the received envelope, which already carries the LMAC. DnfcLau blanks the
        // LocalAuth field before hashing, so the receiver gets the same value the sender wrote.
        assertEquals(envelope.getLocalAuth(), MQHAUtil.getLocalAuth(true, in));

        String text = new String(wire, StandardCharsets.UTF_8);
        // Changing one letter keeps the byte length, so the envelope still parses and only the
        // LMAC differs.
        EfaMsgPartSNL tampered = receive(new EfaMsgContainer(), 1,
                text.replace("invoice.xml", "invoice.xmL").getBytes(StandardCharsets.UTF_8));
        lau(tampered);
        assertNotEquals(envelope.getLocalAuth(), MQHAUtil.getLocalAuth(true, tampered));

        // without the key in the configuration database there is no LMAC
        EfaMsgPartSNL unknownKey = new EfaMsgPartSNL("MP1", request);
        lau(unknownKey);
        // No row exists for MP2KEY, and getLocalAuth(false, …) then gives null rather than
        // throwing.
        unknownKey.setLauKeyCOName("MP2KEY");
        unknownKey.setLetter(in.getLetter());
        assertNull(MQHAUtil.getLocalAuth(false, unknownKey));
    }

    @Test
    public void alteredLauKeyIsRefused() throws Exception {
        // Flipping the lowest bit of the first byte, which lies in the 12-byte IV, makes AES/GCM
        // decryption fail its tag check.
        byte[] altered = Base64.getDecoder().decode(SecurityImplementation.encryptSecVal("0123456789abcdef0123456789abcdef"));
        altered[0] ^= 1;
        try (PreparedStatement p = keep.prepareStatement(
                "INSERT INTO CFG.DNF_LAU_KEY VALUES ('DNI1', 'DNFSYSOU', 'DnfLAUKeyMP', 'MP3KEY', ?)")) {
            p.setString(1, Base64.getEncoder().encodeToString(altered));
            p.executeUpdate();
        }
        EfaMsgPartSNL snl = new EfaMsgPartSNL();
        lau(snl);
        snl.setLauKeyCOName("MP3KEY");
        // The failed decryption reaches the caller as DnfcLauException.
        assertThrows(DnfcLauException.class, () -> MQHAUtil.getLAUKey(snl));
    }

    @Test
    public void statusResponseIsReadIntoAStatusEnvelope() throws Exception {
        MQHAEnvelope status = new MQHAEnvelope(MQHAEnvelope.Type.RESPONSE);
        status.setHasStatus(true);
        status.setSeverity("Transient");
        status.setCode("Sag:System.002.005");
        status.setData("");
        status.setText("Queue full");
        status.setAction("Retry");
        // The envelope is sent on its own, with no letter.
        byte[] wire = MQHAUtil.getEnvelopeStr(status, ' ').getBytes(StandardCharsets.UTF_8);

        EfaMsgContainer container = new EfaMsgContainer();
        // Type 2 makes the envelope be read as a reply; because it has a status, it becomes a
        // ResponseStatusEnvelope.
        EfaMsgPartSNL in = receive(container, 2, wire);
        ResponseStatusEnvelope envelope = (ResponseStatusEnvelope) in.getMsgEnvelope();
        assertTrue(envelope.isStatus());
        // The fields are padded to a fixed width, so the test trims them.
        assertEquals("Sag:System.002.005", envelope.getCode().trim());
        assertEquals("Transient", envelope.getSeverity().trim());
        // A reply makes the container SNL_CLIENT; the request in the next test gives SNL_SERVER.
        assertEquals(MsgTypeEnum.SNL_CLIENT, container.getMsgType());
    }

    @Test
    public void deliveryNotificationPayloadIsReadIntoTheHandleRequest() throws Exception {
        String letter = "<SwInt:HandleRequest><SwInt:RequestHandle>"
                + "<SwInt:RequestDescriptor><SwInt:SwiftRef>SWREF1</SwInt:SwiftRef>"
                + "<Sw:SnFOutputInfo><Sw:SnFSessionId>S1</Sw:SnFSessionId><Sw:SnFOutputSeq>42</Sw:SnFOutputSeq>"
                + "<Sw:SnFInputTime>0101:2026-12-17T01:00:00</Sw:SnFInputTime></Sw:SnFOutputInfo>"
                + "</SwInt:RequestDescriptor>"
                + "<SwInt:RequestHeader><SwInt:Requestor>o=swift,o=swift</SwInt:Requestor>"
                + "<SwInt:Responder>o=bankdeff,o=swift</SwInt:Responder><SwInt:Service>swift.generic.notif</SwInt:Service>"
                + "<SwInt:RequestType>xsys.011.001.01</SwInt:RequestType></SwInt:RequestHeader>"
                + "<SwInt:RequestPayload><Doc:DlvryNtfctn xmlns:Doc=\"urn:swift:xsd:xsys.011.001.01\">"
                + "<Sw:SnFRef>SNFREF1</Sw:SnFRef><Sw:SnFRefType>FileAct</Sw:SnFRefType>"
                + "<Sw:AcceptStatus>Accepted</Sw:AcceptStatus><Sw:AckSwiftTime>2026-12-17T01:00:05Z</Sw:AckSwiftTime>"
                + "<Sw:AckInfo>SwLogicalName=invoice.xml;x</Sw:AckInfo>"
                + "<Sw:FileRequestHeader><SwInt:Requestor>o=bankdeff,o=swift</SwInt:Requestor>"
                + "<SwInt:RequestRef>REF-1</SwInt:RequestRef></Sw:FileRequestHeader>"
                + "</Doc:DlvryNtfctn></SwInt:RequestPayload>"
                + "</SwInt:RequestHandle></SwInt:HandleRequest>";

        EfaMsgContainer container = new EfaMsgContainer();
        // A request from MP1 whose letter is a delivery notification.
        SwIntHandleRequest request = (SwIntHandleRequest) receive(container, 1, requestWire(letter)).getSnlMessage();

        assertEquals(MsgTypeEnum.SNL_SERVER, container.getMsgType());
        // The request type xsys.011.001.01 is one of XSYS_REQ_TYPES.
        assertTrue(java.util.Arrays.asList(SNLConstants.XSYS_REQ_TYPES)
                .contains(request.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntRequestType()));
        SwIntPayload payload = request.getSwIntRequestHandle().getSwIntRequestPayload();
        // An Accepted status fills the success notification only, and the failed one stays null.
        Docxsys01100101 notification = payload.getSuccessDelivNotif();
        assertNull(payload.getFailedDelivNotif());
        assertEquals("SNFREF1", notification.getSwSnFRef());
        assertEquals("FileAct", notification.getSwSnFRefType());
        assertEquals(AcceptStatusEnum.ACCEPTED, notification.getSwAcceptStatus());
        // The logical name is taken from AckInfo "SwLogicalName=invoice.xml;x" and ends before the
        // ';'.
        assertEquals("invoice.xml", notification.getLogicalName());
        assertEquals("REF-1", notification.getSwIntRequestRef());
        // the SnF output info is reached through the request
        assertEquals("0101:2026-12-17T01:00:00", request.getSnFInputTime());
        assertTrue(request.getSwSnFOutputInfoAsString().contains("<Sw:SnFSessionId>S1</Sw:SnFSessionId>"));
    }

    @Test
    public void businessPayloadKeepsItsHeaderDocumentAndAttributes() throws Exception {
        String bah = "<AppHdr xmlns=\"urn:iso:std:iso:20022:tech:xsd:head.001.001.01\"><BizMsgIdr>B1</BizMsgIdr></AppHdr>";
        // The attribute and the &amp; entity show that the document string comes back byte for
        // byte as it was sent.
        String document = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.08\"><X a=\"1\">1 &amp; 2</X></Document>";
        String letter = "<SwInt:HandleRequest><SwInt:RequestHandle>"
                + "<SwInt:RequestHeader><SwInt:RequestType>pacs.008.001.08</SwInt:RequestType></SwInt:RequestHeader>"
                + "<SwInt:RequestPayload type=\"swift.generic\">" + bah + document + "</SwInt:RequestPayload>"
                + "</SwInt:RequestHandle></SwInt:HandleRequest>";
        SwIntPayload payload = ((SwIntHandleRequest) receive(new EfaMsgContainer(), 1, requestWire(letter))
                .getSnlMessage()).getSwIntRequestHandle().getSwIntRequestPayload();

        assertEquals("swift.generic", payload.getPayloadType());
        assertEquals(document, payload.getDocumentStr());
        SwIntPayloadAppHdr header = payload.getAppHdr();
        assertTrue(header.isNewBusinessAppHdr());
        assertFalse(header.isOldSwiftAppHdr());
        assertEquals(bah, header.getAppHdrXMLString());

        // the old SWIFTNet header (namespace $ahV10) with its fields
        String ah = "<Ah:AppHdr xmlns:Ah=\"urn:swift:xsd:$ahV10\"><Ah:MsgRef>M1</Ah:MsgRef>"
                + "<Ah:From><Ah:Type>DN</Ah:Type><Ah:Id>o=bankdeff,o=swift</Ah:Id></Ah:From></Ah:AppHdr>";
        // The same letter, with the old header in place of the business header; the document that
        // follows is still read as before.
        payload = ((SwIntHandleRequest) receive(new EfaMsgContainer(), 1, requestWire(letter.replace(bah, ah)))
                .getSnlMessage()).getSwIntRequestHandle().getSwIntRequestPayload();
        header = payload.getAppHdr();
        assertTrue(header.isOldSwiftAppHdr());
        // getXns gives the namespace prefix used in the header, Ah.
        assertEquals("Ah", header.getXns());
        assertEquals("M1", header.getMsgRef());
        assertEquals("o=bankdeff,o=swift", header.getFromId());
        assertEquals(document, payload.getDocumentStr());
    }

    /**
     * The timeout makes the test fail after ten seconds instead of hanging if reading the roles
     * loops.
     */
    @Test(timeout = 10000)
    public void rolesWithOtherOrEmptySiblingsAreRead() throws Exception {
        String roles = "<r><Sw:Roles><Sw:RoleName>r1</Sw:RoleName><Sw:Qualifier><Sw:QualifierName>q1</Sw:QualifierName>"
                + "<Sw:Value>v1</Sw:Value></Sw:Qualifier></Sw:Roles>"
                + "<Sw:Roles><Sw:RoleName>r2</Sw:RoleName><Sw:Other>x</Sw:Other></Sw:Roles>"
                + "<Sw:Roles><Sw:RoleName>r3</Sw:RoleName><Sw:Qualifier/></Sw:Roles></r>";
        // The default DocumentBuilderFactory is not namespace-aware, so the undeclared Sw: prefix
        // parses, and the elements are matched by their qualified name.
        SwRBACDescriptor rbac = SNLObjectsFromDOM.buildSwIntRBAC(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new java.io.StringReader(roles))).getElementsByTagName("Sw:Roles"));

        // All three roles are read: one with a full qualifier, one with an unknown sibling
        // element, and one with an empty qualifier.
        assertEquals(3, rbac.size());
        assertEquals("q1", rbac.getSwRoles(0).getSwQualifier(0).getSwQualifierName());
        assertEquals("v1", rbac.getSwRoles(0).getSwQualifier(0).getSwValue());
        assertEquals("r3", rbac.getSwRoles(2).getSwRoleName());
    }

    @Test
    public void responseThatDoesNotParseReportsTheParseError() throws Exception {
        for (AbstractMsgPartTransformer transformer : new AbstractMsgPartTransformer[] { new MPTFetchFileResponse(),
            new MPTExchangeSnFResponse() }) {
            EfaMsgContainer container = new EfaMsgContainer();
            EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(2);
            // The MQMD carries a message id of two bytes; its type 2 marks a reply.
            mqmd.setMsgId(new BinaryData(new byte[] { 1, 2 }));
            container.addPart(mqmd);
            EfaMsgPartSNL part = new EfaMsgPartSNL();
            // The closing Sw:FetchFileResponse tag is missing, so the document does not parse.
            part.setDocumentString("<Sw:FetchFileResponse><Sw:TransferRef>T1</Sw:TransferRef>");

            transformer.msg2Bean(container, part, null, null);

            // Each transformer records DNFO3077E as its first error and builds no SNL message.
            assertEquals("DNFO3077E", part.getErrors().get(0).getMessageId());
            assertNull(part.getSnlMessage());
        }
    }
}
