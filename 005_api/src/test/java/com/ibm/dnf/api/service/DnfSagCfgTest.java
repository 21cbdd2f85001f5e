package com.ibm.dnf.api.service;

import static com.ibm.dni.api.service.RuntimeStandIn.assertOk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.dnf.api.datatypes.DnfSagCfg_ListSagUserResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_ReadEndpointResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_ReadGlobalParametersResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_ReadMessagePartnerResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SagUser;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SetupUserForCertResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SnlUserRoleQualifier;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.service.RuntimeStandIn;
import com.ibm.dni.api.service.ServiceUtilities;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import java.lang.reflect.Method;
import java.util.Locale;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import stubs.runtime.RuntimeServer;

/** The gateway configuration client against the runtime stand-in (instance DNI1, OU OU1 of its sample). */
public class DnfSagCfgTest {

  /**
   * The rule creates this folder before startServer and removes it after the class; its root is
   * passed to RuntimeStandIn.start.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  private static final DniString USER = new DniString("alice");
  private static final DniString INST = new DniString("DNI1");
  private static final DniString OU = new DniString("OU1");
  private static final DniString SAG = new DniString("SAG1");
  /**
   * Authoriser DN passed to registration and to every four-eyes call; the confirming grantRole
   * call answers it back as the authorizer DN.
   */
  private static final DniString AUTH = new DniString("cn=auth,o=bankdeff,o=swift");
  private static final int WAIT = 10000;
  private static RuntimeServer server;
  private static MQQueueManager mqm;
  private static MQQueue q;

  @BeforeClass
  public static void startServer() throws Exception {
    // The database name api005 keeps this class's in-memory data apart from the api004 database
    // used by CommandClientsTest.
    server = RuntimeStandIn.start(tmp.getRoot(), "jdbc:db2h2:mem:api005;DB_CLOSE_DELAY=-1");
    mqm = new MQQueueManager("QM1");
    // One reply queue q for every split call; it is closed in stopServer before the connection
    // drops.
    q = CommUtilities.buildResponseQueue(mqm, USER);
  }

  @AfterClass
  public static void stopServer() throws Exception {
    q.close();
    mqm.disconnect();
    server.stop();
  }

  private static DniString s(String text) {
    return new DniString(text);
  }

  @Test
  public void globalParametersMessagePartnersAndEndpoints() throws Exception {
    // Message expiration and retention go in as the strings s("60") and s("7") and are read back
    // below as the Integers 60 and 7.
    assertOk(DnfSagCfg.updateGlobalParameters_response(q, DnfSagCfg.updateGlobalParameters_request(mqm, q, USER, INST, OU,
        SAG, s("QM1"), s("CH1"), s("CCRQ"), s("SCRQ"), s("CRQ"), s("SRQ"), s("60"), s("7"), null), Locale.US, WAIT, null));
    // Each typed getter read below matches one update argument in order: QM1, CH1, the four queue
    // names, then the two numbers.
    DnfSagCfg_ReadGlobalParametersResult global = DnfSagCfg.readGlobalParameters_response(q,
        DnfSagCfg.readGlobalParameters_request(mqm, q, USER, INST, OU, SAG, null), Locale.US, WAIT, null);
    assertOk(global.getServiceCompletion());
    assertEquals("SAG1", global.getSagName());
    assertEquals("QM1", global.getQMgr());
    assertEquals("CH1", global.getChannelDefinition());
    assertEquals("CCRQ", global.getCommonClientRequestQ());
    assertEquals("SCRQ", global.getSpecificClientRequestQ());
    assertEquals("CRQ", global.getClientResponseQ());
    assertEquals("SRQ", global.getServerResponseQ());
    assertEquals(Integer.valueOf(60), global.getMessageExpiration());
    assertEquals(Integer.valueOf(7), global.getRetentionPeriod());

    // The call takes many positional arguments. The read below shows how some come back typed:
    // AHA_ENV_WITH as envelope TRUE, s("FALSE") as non-repudiation FALSE, and the receipt formats
    // as a three-slot array ending in null.
    assertOk(DnfSagCfg.addMessagePartner_response(q, DnfSagCfg.addMessagePartner_request(mqm, q, USER, INST, OU, SAG,
        s("MP1"), OU, s("XmlV2"), null, s("MT"), s("Primitive"), s("aha"), s("MP1.REQ"), null, s("yes"), DnfSagCfg.AHA_ENV_WITH,
        s("plug"), s("cn=req"), s("cn=resp"), AUTH, s("swift.fin"), s("FALSE"), null, s("pacs.008"), s("cn=sign"),
        null, null, null), Locale.US, WAIT, null));
    // Adds the communication settings for MP1 (queue MP1.REQ on QM1); they are updated and then
    // deleted further down, before MP1 itself is removed.
    assertOk(DnfSagCfg.addMessagePartnerCom_response(q, DnfSagCfg.addMessagePartnerCom_request(mqm, q, USER, INST, OU, SAG,
        OU, s("MP1"), s("with"), s("MP1.REQ"), s("QM1"), null), Locale.US, WAIT, null));
    DnfSagCfg_ReadMessagePartnerResult mp = DnfSagCfg.readMessagePartner_response(q,
        DnfSagCfg.readMessagePartner_request(mqm, q, USER, INST, OU, SAG, s("MP1"), null), Locale.US, WAIT, null);
    assertOk(mp.getServiceCompletion());
    assertEquals("MP1", mp.getMpName());
    assertEquals("XmlV2", mp.getDefaultMsgFormat());
    assertArrayEquals(new String[] {"MT", "Primitive", null}, mp.getReceiptMsgFormats());
    assertEquals("MP1.REQ", mp.getAhaServerReqQ());
    assertEquals(Integer.valueOf(1208), mp.getAhaMsgEncoding());
    assertEquals(Boolean.TRUE, mp.getAhaMsgEnvelope());
    assertEquals("cn=req", mp.getPlugRequestorDn());
    assertEquals("cn=sign", mp.getPlugRequestSignerDn());
    assertEquals("pacs.008", mp.getPlugRequestType());
    assertEquals(Boolean.FALSE, mp.getPlugNonRepudiation());
    // Switches MP1's communication settings to QM2 and MP1.REQ2; no later read checks these
    // values.
    assertOk(DnfSagCfg.updateMessagePartnerCom_response(q, DnfSagCfg.updateMessagePartnerCom_request(mqm, q, USER, INST,
        OU, SAG, s("MP1"), s("without"), s("QM2"), s("MP1.REQ2"), null), Locale.US, WAIT, null));
    // An update that sets only the name, OU and default format, with every later argument null,
    // still completes Ok.
    assertOk(DnfSagCfg.updateMessagePartner_response(q, DnfSagCfg.updateMessagePartner_request(mqm, q, USER, INST, OU,
        SAG, s("MP1"), OU, s("XmlV2"), null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.deleteMessagePartnerCom_response(q,
        DnfSagCfg.deleteMessagePartnerCom_request(mqm, q, USER, INST, OU, SAG, s("MP1"), null), Locale.US, WAIT, null));

    // Endpoint EP1 runs from the MQHA interface with partner MP1 to the SNL interface with SagSNI;
    // the update right after changes only that last value, to SagAPLI.
    assertOk(DnfSagCfg.addEndpoint_response(q, DnfSagCfg.addEndpoint_request(mqm, q, USER, INST, OU, SAG, s("EP1"),
        s("MQHA"), s("SNL"), s("MP1"), s("SagSNI"), null, null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.updateEndpoint_response(q, DnfSagCfg.updateEndpoint_request(mqm, q, USER, INST, OU, SAG, s("EP1"),
        s("MQHA"), s("SNL"), s("MP1"), s("SagAPLI"), null, null), Locale.US, WAIT, null));
    // Reading EP1 shows that the update replaced the to-interface parameter: sep is SagAPLI, not
    // SagSNI, while mpn on the from side stays MP1.
    DnfSagCfg_ReadEndpointResult ep = DnfSagCfg.readEndpoint_response(q,
        DnfSagCfg.readEndpoint_request(mqm, q, USER, INST, OU, SAG, s("EP1"), null), Locale.US, WAIT, null);
    assertOk(ep.getServiceCompletion());
    assertEquals("EP1", ep.getEpName());
    assertEquals("MQHA", ep.getFromInterface().getInterfaceName());
    assertEquals("MP1", ep.getFromInterface().getInterfaceParameter("mpn"));
    assertEquals("SNL", ep.getToInterface().getInterfaceName());
    assertEquals("SagAPLI", ep.getToInterface().getInterfaceParameter("sep"));
    // EP1, which names MP1, is deleted before MP1 itself.
    assertOk(DnfSagCfg.deleteEndpoint_response(q,
        DnfSagCfg.deleteEndpoint_request(mqm, q, USER, INST, OU, SAG, s("EP1"), null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.deleteMessagePartner_response(q,
        DnfSagCfg.deleteMessagePartner_request(mqm, q, USER, INST, OU, SAG, s("MP1"), null), Locale.US, WAIT, null));
    // Reading a deleted partner completes with CODE_FAILED, which is reached through the result's
    // service completion.
    assertEquals("deleted", DniServiceCompletion.CODE_FAILED, DnfSagCfg.readMessagePartner_response(q,
        DnfSagCfg.readMessagePartner_request(mqm, q, USER, INST, OU, SAG, s("MP1"), null), Locale.US, WAIT, null)
        .getServiceCompletion().getCompletionCode());
  }

  @Test
  public void certificatesUsersAndRolesThenApproveAndDeploy() throws Exception {
    // The certificate steps build on each other: cert1 is acquired and given the TLS protocol,
    // cert2 is created with pw, its password is changed to pw2, and recovery then uses pw2. cert1
    // is removed last.
    assertOk(DnfSagCfg.acquireCertificate_response(q, DnfSagCfg.acquireCertificate_request(mqm, q, USER, INST, OU, SAG,
        s("cert1"), s("pw"), null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.setCertProtocol_response(q, DnfSagCfg.setCertProtocol_request(mqm, q, USER, INST, OU, SAG,
        s("cert1"), s("pw"), s("TLS"), null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.createCertificate_response(q, DnfSagCfg.createCertificate_request(mqm, q, USER, INST, OU, SAG,
        s("A1"), s("R1"), s("cert2"), s("/certs"), s("pw"), null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.changeCertificatePassword_response(q, DnfSagCfg.changeCertificatePassword_request(mqm, q, USER,
        INST, OU, SAG, s("cert2"), s("/certs"), s("pw"), s("pw2"), null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.recoverCertificate_response(q, DnfSagCfg.recoverCertificate_request(mqm, q, USER, INST, OU, SAG,
        s("A2"), s("R2"), s("cert2"), s("/certs"), s("pw2"), null), Locale.US, WAIT, null));
    assertOk(DnfSagCfg.removeCertFromSag_response(q, DnfSagCfg.removeCertFromSag_request(mqm, q, USER, INST, OU, SAG,
        s("cert1"), null), Locale.US, WAIT, null));

    // User op1 is bound to cert2 with its current password pw2; listing then shows exactly that
    // one user before it is deleted.
    assertOk(DnfSagCfg.defineSagUser_response(q, DnfSagCfg.defineSagUser_request(mqm, q, USER, INST, OU, SAG, s("op1"),
        s("secret"), s("cert2"), s("pw2"), null), Locale.US, WAIT, null));
    DnfSagCfg_SagUser[] users = DnfSagCfg.listSagUser_response(q,
        DnfSagCfg.listSagUser_request(mqm, q, USER, INST, OU, SAG, null), Locale.US, WAIT, null).getSagUsers();
    assertEquals(1, users.length);
    assertEquals("op1", users[0].getUserName());
    assertEquals("cert2", users[0].getCertificate());
    assertOk(DnfSagCfg.deleteSagUser_response(q,
        DnfSagCfg.deleteSagUser_request(mqm, q, USER, INST, OU, SAG, s("op1"), null), Locale.US, WAIT, null));

    // DN of the network user that registration, role grants, certificate setup and disabling all
    // target.
    DniString snu = s("cn=jdoe,o=bankdeff,o=swift");
    assertOk(DnfSagCfg.registerSwiftNetUser_response(q, DnfSagCfg.registerSwiftNetUser_request(mqm, q, USER, INST, OU, SAG,
        OU, snu, s("o=bankdeff,o=swift"), s("human"), AUTH, null, null, null), Locale.US, WAIT, null));
    // One role qualifier, reused unchanged by grant and ungrant, so the only difference between
    // those requests is the call itself.
    DnfSagCfg_SnlUserRoleQualifier[] qualifiers = {new DnfSagCfg_SnlUserRoleQualifier(s("bic"), s("BANKDEFF"))};
    // First step of the four-eyes flow: called without a token, grantRole answers with a token.
    String token = DnfSagCfg.grantRole_response(q, DnfSagCfg.grantRole_request(mqm, q, USER, INST, OU, SAG, OU, snu,
        s("fin.user"), s("swift.fin"), qualifiers, null, AUTH, null, null), Locale.US, WAIT, null).getFourEyesToken();
    assertNotNull("first call answers a four-eyes token", token);
    // Second step: the same arguments plus that token complete the grant, and the reply names AUTH
    // as the authorizer.
    assertEquals(AUTH.toString(), DnfSagCfg.grantRole_response(q, DnfSagCfg.grantRole_request(mqm, q, USER, INST,
        OU, SAG, OU, snu, s("fin.user"), s("swift.fin"), qualifiers, s(token), AUTH, null, null), Locale.US, WAIT,
        null).getAuthorizerDn());
    // Sending the already used token again, here with ungrantRole, fails.
    assertEquals("a token is used once", DniServiceCompletion.CODE_FAILED, DnfSagCfg.ungrantRole_response(q,
        DnfSagCfg.ungrantRole_request(mqm, q, USER, INST, OU, SAG, OU, snu, s("fin.user"), s("swift.fin"), qualifiers,
        s(token), AUTH, null, null), Locale.US, WAIT, null).getServiceCompletion().getCompletionCode());

    // Certificate setup follows the same two-step flow: the token from the first call is sent back
    // in the second.
    token = DnfSagCfg.setupUserForCert_response(q, DnfSagCfg.setupUserForCert_request(mqm, q, USER, INST, OU, SAG,
        OU, snu, s("1"), null, AUTH, null, null, null), Locale.US, WAIT, null).getFourEyesToken();
    DnfSagCfg_SetupUserForCertResult codes = DnfSagCfg.setupUserForCert_response(q, DnfSagCfg.setupUserForCert_request(
        mqm, q, USER, INST, OU, SAG, OU, snu, s("1"), s(token), AUTH, null, null, null), Locale.US, WAIT, null);
    assertOk(codes.getServiceCompletion());
    // The confirming reply carries no new token, only the codes: an authorisation code of 12
    // characters and a reference code.
    assertNull(codes.getFourEyesToken());
    assertEquals(12, codes.getAuthCode().length());
    assertNotNull(codes.getRefCode());
    // Disabling also takes two steps; the second call, made with the token, must complete Ok.
    token = DnfSagCfg.disableSwiftNetUser_response(q, DnfSagCfg.disableSwiftNetUser_request(mqm, q, USER, INST, OU,
        SAG, OU, snu, null, AUTH, null, null, null), Locale.US, WAIT, null).getFourEyesToken();
    assertOk(DnfSagCfg.disableSwiftNetUser_response(q, DnfSagCfg.disableSwiftNetUser_request(mqm, q, USER, INST, OU, SAG,
        OU, snu, s(token), AUTH, null, null, null), Locale.US, WAIT, null).getServiceCompletion());

    // Approve and then deploy close the sequence; deploy takes s("cfg") as its one extra argument.
    assertOk(DnfSagCfg.approve_response(q, DnfSagCfg.approve_request(mqm, q, USER, INST, OU, SAG, null), Locale.US, WAIT,
        null));
    assertOk(DnfSagCfg.deploy_response(q, DnfSagCfg.deploy_request(mqm, q, USER, INST, OU, SAG, s("cfg"), null), Locale.US,
        WAIT, null));
  }

  @Test
  public void listSagUserOfAnIndentedReplyHoldsOnlyItsProfiles() throws Exception {
    // A hand-built reply with a newline and spaces around the profile inside Completion, so
    // Completion holds whitespace text nodes besides its single element child.
    Document doc = ServiceUtilities.returnParsedXMLString("<ComIbmDni><Function><DNFSAGCFG><listSagUser><Request>"
        + "<sag>SAG1</sag></Request><Response><Completion><Code>Ok</Code>\n  <SagUserProfile><Dn>cn=op1</Dn>"
        + "<Certificate>cert2</Certificate><SagUser>op1</SagUser></SagUserProfile>\n</Completion></Response>"
        + "</listSagUser></DNFSAGCFG></Function></ComIbmDni>");
    // Looks up the private static extractor by its exact parameter types; any change to its
    // signature makes this throw NoSuchMethodException.
    Method extract = DnfSagCfg.class.getDeclaredMethod("extractSagUsersData", Document.class, DniString.class,
        DniString.class, Locale.class);
    // Required because the method is private.
    extract.setAccessible(true);
    // The receiver is null because the method is static; SERVICE and FUNCTION_LISTSAGUSER are the
    // client's own constants for this reply.
    DnfSagCfg_SagUser[] users = ((DnfSagCfg_ListSagUserResult) extract.invoke(null, doc, DnfSagCfg.SERVICE,
        DnfSagCfg.FUNCTION_LISTSAGUSER, Locale.US)).getSagUsers();
    // Only the element profile counts as a user; the whitespace text nodes yield none.
    assertEquals(1, users.length);
    assertEquals("op1", users[0].getUserName());
  }
}
