package com.ibm.dnf.efa.ft.fsm.util;

import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.SNLProperties;
import com.ibm.dnf.efa.common.msg.snl.en.SwGblSeverityEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.UnknownWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FSMUtil {

   private final static String sourceClass = FSMUtil.class.getName();

   private final static transient Logger logger = Logger.getLogger(sourceClass);

   /**
    * This is the target length of the event end point built in getEventEndpoint.
    */
   public final static int EVENT_EP_MAX_VALUE = 30;

   public static final String SIGNATURE_TYPE_DELNOT = "DELNOT";
   public static final String SIGNATURE_TYPE_FAREQ = "FAREQ";
   public static final String SIGNATURE_TYPE_IAREQ = "IAREQ";

   public static final String SIGNATURE_ERROR_INCONSISTENTPOLICY = "INCONSISTENTPOLICY";
   public static final String SIGNATURE_ERROR_INCONSISTENTSIGNDN = "INCONSISTENTSIGNDN";
   public static final String SIGNATURE_ERROR_CERTREVOKED = "CERTREVOKED";
   public static final String SIGNATURE_ERROR_CERTEXPIRED = "CERTEXPIRED";
   public static final String SIGNATURE_ERROR_INVALIDDIGEST = "INVALIDDIGEST";
   public static final String SIGNATURE_ERROR_UNKNOWNDIGESTREF = "UNKNOWNDIGESTREF";
   public static final String SIGNATURE_ERROR_HSMCONTEXTLOST = "HSMCONTEXTLOST";
   public static final String SIGNATURE_ERROR_PKIVERIFICATIONFAILURE = "PKIVERIFICATIONFAILURE";
   public static final String SIGNATURE_ERROR_OTHER = "OTHER";

   /**
    * This code lies under the "Sag:System" prefix but outside both categories, so
    * isSagStatusRecoverable treats it as recoverable.
    */
   public static final String SAG_STATUS_CODE_100_101 = "Sag:System.100.101";

   public static final transient String SAG_STATUS_CODE_PREFIX = "Sag:System";
   /**
    * These are category prefixes whose codes are not recoverable, except the codes listed in
    * RECOVERABLE_SAG_STATUS_CODES. The static lists are public and mutable, so entries added at
    * runtime change the classification for every caller.
    */
   public static final transient List<String> SAG_STATUS_CODE_CATEGORIES = new ArrayList<String>();

   /**
    * These exact SAG codes stay recoverable even though they fall in a non-recoverable category.
    */
   public static final transient List<String> RECOVERABLE_SAG_STATUS_CODES;

   /**
    * Any of these detail codes makes isSnlErrorRecoverable return false, regardless of the other
    * entries.
    */
   public static final transient List<String> FATAL_STATUS_DETAIL_CODES;

   /**
    * SNL status codes that the requestor should ignore
    */
   public static final List<String> IGNORE_SAG_STATUS_CODES;

   static {
      // System
      SAG_STATUS_CODE_CATEGORIES.add("Sag:System.001");
      SAG_STATUS_CODE_CATEGORIES.add("Sag:System.002");

      RECOVERABLE_SAG_STATUS_CODES = new ArrayList<String>();
      RECOVERABLE_SAG_STATUS_CODES.add("Sag:System.002.005");
      RECOVERABLE_SAG_STATUS_CODES.add("Sag:System.002.006");

      FATAL_STATUS_DETAIL_CODES = new ArrayList<String>();
      FATAL_STATUS_DETAIL_CODES.add("Sw.WFE.ExecuteRequestFail");
      FATAL_STATUS_DETAIL_CODES.add("Sw.WFE.eRequestMsgFormatError");

      IGNORE_SAG_STATUS_CODES = new ArrayList<String>();
      IGNORE_SAG_STATUS_CODES.add("Sw.Fa.TransferNotOngoing");
   }

   static final String copyright = "\n"
         + "/*\n"
         + " * Licensed materials - Property of Examplesoft\n"
         + " *\n"
         + " * 5655-FIN\n"
         + " * 5724-D96\n"
         + " *\n"
         + " * (C) Copyright Examplesoft 2002, 2011\n"
         + " *\n"
         + " * US Government Users Restricted Rights - Use, duplication\n"
         + " * or disclosure restricted by GSA ADP Schedule Contract\n"
         + " * with Examplesoft.\n"
         + " */\n";

   /**
    * Get the value of an attribute from the DB configuration table
    * 
    * @param ou
    * @param ct
    * @param co
    * @param attrName
    * @param handler
    * @return
    */
   public static String getConfigAttrValue(String ou, String ct, String co, String attrName,
         ConfigurationHandlerIf handler) {

      String attrValue = null;
      Map attrs = null;
      List filtersList = new ArrayList();
      Map tmp = new HashMap();
      Map configuration = new HashMap();

      tmp.put("DNFO.INT.OU", ou);
      tmp.put("DNFO.INT.CT", ct);
      tmp.put("DNFO.INT.CO", co);
      // The attribute name is added as a key with a null value, next to the OU, CT and CO filter
      // values.
      tmp.put(attrName, null);

      filtersList.add(tmp);

      configuration = handler.getConfiguration(filtersList);

      if (configuration != null) {
         // Results are keyed by "ou:ct:co", for example "OU1:CT1:CO1". A missing configuration or
         // key gives null.
         attrs = (Map) configuration.get(ou + ":" + ct + ":" + co);
      }

      if (attrs != null) {
         attrValue = (String) attrs.get(attrName);
      }

      return attrValue;

   }

   /**
    * Maps a signature-related Sw.Gbl code to a PARTIAL_OK reason DNFO1011E. Its parameters are {1}
    * the auth status, {2} the error name and {3} ".". Revoked and expired certificates map to
    * CERTIFICATE_REVOKED_OR_EXPIRED, and every other match maps to VERIFY_SIGNATURE_FAILED. Any
    * other code, including null, gives null, and attrs must not be null. The error names equal the
    * SIGNATURE_ERROR_ constants.
    */
   public static Reason getSignatureError(SwGblStatusAttributes attrs) {
      String sigError = null;
      AuthStatusEnum authStatus = null;
      // This is a placeholder; callers replace parameter 1, not parameter 3.
      String sigValue = ".";
      Reason reason = null;
      if (!"Sw.Gbl.InconsistentPolicyId".equals(attrs.getSwGblCode())) {
         if (!"Sw.Gbl.InconsistentSignDNValues".equals(attrs.getSwGblCode())) {
            if (!"Sw.Gbl.PKICertificateRevoked".equals(attrs.getSwGblCode())) {
               if (!"Sw.Gbl.PKICertificateExpired".equals(attrs.getSwGblCode())) {
                  if (!"Sw.Gbl.InvalidDigestValue".equals(attrs.getSwGblCode())) {
                     if (!"Sw.Gbl.UnknownDigestRef".equals(attrs.getSwGblCode())) {
                        if (!"Sw.Gbl.HSMContextLost".equals(attrs.getSwGblCode())) {
                           if ("Sw.Gbl.PKIVerificationFailure".equals(attrs.getSwGblCode())) {
                              sigError = "PKIVERIFICATIONFAILURE";
                              authStatus = AuthStatusEnum.VERIFY_SIGNATURE_FAILED;
                           }
                        } else {
                           sigError = "HSMCONTEXTLOST";
                           authStatus = AuthStatusEnum.VERIFY_SIGNATURE_FAILED;
                        }
                     } else {
                        sigError = "UNKNOWNDIGESTREF";
                        authStatus = AuthStatusEnum.VERIFY_SIGNATURE_FAILED;
                     }
                  } else {
                     sigError = "INVALIDDIGEST";
                     authStatus = AuthStatusEnum.VERIFY_SIGNATURE_FAILED;
                  }
               } else {
                  sigError = "CERTEXPIRED";
                  authStatus = AuthStatusEnum.CERTIFICATE_REVOKED_OR_EXPIRED;
               }
            } else {
               sigError = "CERTREVOKED";
               authStatus = AuthStatusEnum.CERTIFICATE_REVOKED_OR_EXPIRED;
            }
         } else {
            sigError = "INCONSISTENTSIGNDN";
            authStatus = AuthStatusEnum.VERIFY_SIGNATURE_FAILED;
         }
      } else {
         sigError = "INCONSISTENTPOLICY";
         authStatus = AuthStatusEnum.VERIFY_SIGNATURE_FAILED;
      }

      if (sigError != null) {
         reason = new Reason();
         reason.setCode(CodeEnum.PARTIAL_OK);
         reason.setValue("DNFO1011E");
         reason.setParameter(1, authStatus.toString());
         reason.setParameter(2, sigError);
         reason.setParameter(3, sigValue);
      }

      return reason;
   }

   /**
    * Add any signature errors to the reason list based upon the contents of the SnL global status
    * 
    * @param reasons reason list to be updated
    * @param state the FSM state translating the SnL response
    * @param sigValue the signature value
    * @param globalStatus the SnL global status
    * @return the updated list of reasons
    */
   public static List<Reason> addSignatureErrorsFromGlobalStatus(List<Reason> reasons, FSMState state,
         String sigValue, SwGblStatus globalStatus) {

      logger.entering(sourceClass, "addSignatureErrorsFromGlobalStatus");

      if (state != null) {
         boolean aSigErrorFound = false;
         String overallAuthStatus = null;

         if ((globalStatus != null) && (globalStatus.getListSwGblStatusAttributes() != null)) {
            final Iterator<SwGblStatusAttributes> itSgsa = globalStatus.getListSwGblStatusAttributes().iterator();
            while (itSgsa.hasNext()) {
               final SwGblStatusAttributes attrs = itSgsa.next();
               final Reason reason = getSignatureError(attrs);
               if (reason != null) {
                  aSigErrorFound = true;
                  logger.logp(Level.FINER, sourceClass,
                        "addSignatureErrorsFromGlobalStatus", "Signature error detected ", reason);
                  reason.setFsmStateId(state.getId());
                  // The overall status comes from the first signature error found. It must be read
                  // before parameter 1 is overwritten with the signature value.
                  if (overallAuthStatus == null) {
                     overallAuthStatus = reason.getParameter(1);
                  }
                  // From here on, parameter 1 carries the signature value instead of the auth
                  // status.
                  reason.setParameter(1, sigValue);
                  // reasons must be non-null once a signature error is found; the same list is
                  // returned.
                  reasons.add(reason);
               }
            }
         }

         MessageWarehouseData mwhData = state.getMessageWarehouseData();
         if (mwhData != null) {
            if (aSigErrorFound) {
               mwhData.setAuthenticationStatus(overallAuthStatus);
            } else if (mwhData.getAuthenticationStatus() == null) {
               mwhData.setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());
            }
         } else {
            logger.logp(Level.FINER, sourceClass,
                  "addSignatureErrorsFromGlobalStatus", "mwhData is null.");
         }
      } else {
         logger.logp(Level.FINER, sourceClass,
               "addSignatureErrorsFromGlobalStatus", "state is null.");
      }

      logger.exiting(sourceClass, "addSignatureErrorsFromGlobalStatus");
      return reasons;
   }

   /**
    * The signature errors of the SnL global status as reasons, as addSignatureErrorsFromGlobalStatus
    * gives them, or null when it holds none.
    */
   public static List<Reason> getSignatureErrors(FSMState state, String sigValue, SwGblStatus globalStatus) {
      List<Reason> reasons = addSignatureErrorsFromGlobalStatus(new ArrayList<Reason>(), state, sigValue, globalStatus);
      return reasons.isEmpty() ? null : reasons;
   }

   /**
    * Determines if the SnL response contains errors that are recoverable. Only the caller of SnL can
    * decide if retrying the failed request is appropriate (and that the requestor has defined retry
    * processing.)
    * 
    * @param globalStatus status returned within the SnL response
    * @return flag indicating if the response is recoverable
    */
   public static boolean isSnlErrorRecoverable(SwGblStatus globalStatus, FSMState state) {

      // With no status or no attributes, the response is not recoverable.
      boolean isRecoverable = false;

      if ((globalStatus != null) && (globalStatus.getListSwGblStatusAttributes() != null)) {
         SNLProperties props = SNLProperties.getInstance();
         final Iterator<SwGblStatusAttributes> itSgsa = globalStatus.getListSwGblStatusAttributes().iterator();
         while (itSgsa.hasNext()) {
            final SwGblStatusAttributes attrs = itSgsa.next();
            String errorCode = attrs.getSwGblCode();

            // A FATAL entry ends the scan with false and discards any recoverable result from
            // earlier entries.
            if (SwGblSeverityEnum.FATAL.toString().equalsIgnoreCase(attrs.getSwGblSeverity())) {
               isRecoverable = false;
               break;
            }
            // A LOGIC entry clears the flag, but a property match on the same entry or a later one
            // sets it again. The outcome therefore depends on entry order.
            if (SwGblSeverityEnum.LOGIC.toString().equalsIgnoreCase(attrs.getSwGblSeverity())) {
               isRecoverable = false;
            }
            // A code is recoverable when it appears among the values of SNLProperties. The detail
            // codes are checked only when the top-level code does not match.
            if (errorCode != null && props.containsValue(errorCode)) {
               isRecoverable = true;

            } else {

               List swGblDetails = attrs.getSwGblDetails();
               if (swGblDetails != null) {
                  final Iterator itSgd = swGblDetails.iterator();
                  while (itSgd.hasNext()) {
                     final SwGblDetails swGblDetail = (SwGblDetails) itSgd.next();
                     if (swGblDetail != null && swGblDetail.getSwGblCode() != null
                           && props.containsValue(swGblDetail.getSwGblCode())) {
                        isRecoverable = true;
                     }
                  }
               }
            }

            // See if the SnL call returned an error that indicates that the response is
            // not recoverable
            List swGblDetails = attrs.getSwGblDetails();
            if (swGblDetails != null) {
               final Iterator itSgd = swGblDetails.iterator();
               while (itSgd.hasNext()) {
                  final SwGblDetails swGblDetail = (SwGblDetails) itSgd.next();
                  if (swGblDetail != null) {
                     String swGblDetailCode = swGblDetail.getSwGblCode();
                     if (swGblDetailCode != null) {
                        // A fatal detail code on any entry returns false at once, overriding
                        // everything else.
                        if (FATAL_STATUS_DETAIL_CODES.contains(swGblDetailCode)) {
                           return false;
                        }
                     }
                  }
               }
            }

         }
      }

      return isRecoverable;
   }

   /**
    * Determines if the SAG status contains errors that are recoverable. Only the caller of SnL can
    * decide if retrying the failed request is appropriate (and that the requestor has defined retry
    * processing.)
    * 
    * @param envelope status returned within a MQ message envelope
    * @return flag indicating if the response is recoverable
    */
   public static boolean isSagStatusRecoverable(MQHAEnvelope envelope) {
      boolean isRecoverable = false;

      // Only a "Transient" severity can be recoverable; case and surrounding blanks are ignored.
      // Every other severity returns false, and the severity must not be null.
      if (envelope.getSeverity().trim().equalsIgnoreCase("Transient")) {
         String sagStatusCode = StringUtil.trim(envelope.getCode());

         // A transient status that carries no code is treated as recoverable.
         if (sagStatusCode == null) {
            return true;
         }

         // If we have an exact match on the status code, we have recoverable failure
         if (RECOVERABLE_SAG_STATUS_CODES.contains(sagStatusCode)) {
            return true;
         }

         // If we get a full category match, we have no recoverable failure
         Iterator<String> iterator = SAG_STATUS_CODE_CATEGORIES.iterator();
         while (iterator.hasNext()) {
            if (sagStatusCode.startsWith(iterator.next())) {
               return false;
            }
         }

         // Otherwise if we have a full status code match on the SAG prefix, we have recoverable failure
         if (sagStatusCode.startsWith(SAG_STATUS_CODE_PREFIX)) {
            return true;
         }
      }

      return isRecoverable;
   }

   /**
    * Get the value of the latest signature.
    * 
    * @param primitive
    * @param signatureReferenceString1 String contained within primary SwSecSignature/Manifest/Reference/SwDigestRef
    * @param signatureReferenceString2 Optional String contained within second SwSecSignature/Manifest/Reference/SwDigestRef
    * @return the value contained within this latest SwSecSignature/SwSecSignatureValue
    */
   public static String getSignatureValue(SnlPrimitiveIf primitive, String signatureReferenceString1,
         String signatureReferenceString2) {

      // Need signature list for last request
      // Need both signatures for the last list
      String sigValue = null;

      // Primitives other than these two request types give null.
      if (primitive instanceof SwHandleFileRequest) {
         SwHandleFileRequest fileRequest = (SwHandleFileRequest) primitive;
         if (signatureReferenceString1 == null) {
            // This is the default reference prefix for file requests.
            signatureReferenceString1 = "Sw.File.Put.Request";
         }
         // Need to get signature from Last security signature list only
         if (fileRequest.getSwFileRequestHandle().getSwSecSignatureLists() != null) {
            List sigLists = fileRequest.getSwFileRequestHandle().getSwSecSignatureLists();
            if (sigLists.size() > 0) {
               SwSecSignatureList sigList = fileRequest.getSwFileRequestHandle().getSwSecSignatureLists().get(
                     sigLists.size() - 1);
               if (sigList != null && sigList.size() > 0) {
                  SwSecSignature sec = null;
                  // Every signature of the last list is scanned and sigValue is overwritten on
                  // each match, so the last matching signature in the list wins.
                  for (int j = 0; j < sigList.size(); j++) {
                     // The flags are reset for each signature, so both references must appear in
                     // the manifest of one signature. Matches found in different signatures never
                     // combine.
                     boolean isSec1SigFound = false;
                     boolean isSec2SigFound = false;
                     // With no second reference, only the first one has to match.
                     if (signatureReferenceString2 == null) {
                        isSec2SigFound = true;
                     }
                     sec = sigList.getSwSecSignature(j);
                     SwSecManifest secm = sec.getSwSecManifest();
                     if (secm != null) {
                        List swReferenceList = secm.getSwReferenceList();
                        if ((swReferenceList != null) && (swReferenceList.size() > 0)) {
                           for (int k = 0; k < swReferenceList.size(); k++) {
                              SwReference secRef = (SwReference) swReferenceList.get(k);
                              // The digest ref of every reference must be non-null, since
                              // startsWith is called on it directly. References are matched by
                              // prefix, not by equality.
                              if ((secRef != null)
                                    && (secRef.getSwDigestRef().startsWith(signatureReferenceString1))) {
                                 isSec1SigFound = true;
                                 if (isSec2SigFound) {
                                    sigValue = sec.getSwSecSignatureValue();
                                 }
                              }
                              // The value is taken when the second of the two references is seen,
                              // whichever order they appear in within the manifest.
                              if ((signatureReferenceString2 != null) && (secRef != null)
                                    && (secRef.getSwDigestRef().startsWith(signatureReferenceString2))) {
                                 isSec2SigFound = true;
                                 if (isSec1SigFound) {
                                    sigValue = sec.getSwSecSignatureValue();
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      } else if (primitive instanceof SwIntHandleRequest) {
         SwIntHandleRequest intRequest = (SwIntHandleRequest) primitive;
         if (signatureReferenceString1 == null) {
            // This is the default reference prefix for interaction requests.
            signatureReferenceString1 = "Sw.NRS";
         }
         // Need to get signature from Last security signature list only
         if (intRequest.getSwIntRequestHandle().getSwSecSignatureLists() != null) {
            List sigLists = intRequest.getSwIntRequestHandle().getSwSecSignatureLists();
            if (sigLists.size() > 0) {
               SwSecSignatureList sigList = intRequest.getSwIntRequestHandle().getSwSecSignatureLists().get(
                     sigLists.size() - 1);
               if (sigList != null && sigList.size() > 0) {
                  SwSecSignature sec = null;
                  for (int j = 0; j < sigList.size(); j++) {
                     boolean isSec1SigFound = false;
                     boolean isSec2SigFound = false;
                     if (signatureReferenceString2 == null) {
                        isSec2SigFound = true;
                     }
                     sec = sigList.getSwSecSignature(j);
                     SwSecManifest secm = sec.getSwSecManifest();
                     if (secm != null) {
                        List swReferenceList = secm.getSwReferenceList();
                        if ((swReferenceList != null) && (swReferenceList.size() > 0)) {
                           for (int k = 0; k < swReferenceList.size(); k++) {
                              SwReference secRef = (SwReference) swReferenceList.get(k);
                              if ((secRef != null)
                                    && (secRef.getSwDigestRef().startsWith(signatureReferenceString1))) {
                                 isSec1SigFound = true;
                                 if (isSec2SigFound) {
                                    sigValue = sec.getSwSecSignatureValue();
                                 }
                              }
                              if ((signatureReferenceString2 != null) && (secRef != null)
                                    && (secRef.getSwDigestRef().startsWith(signatureReferenceString2))) {
                                 isSec2SigFound = true;
                                 if (isSec1SigFound) {
                                    sigValue = sec.getSwSecSignatureValue();
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      return sigValue;
   }

   /**
    * Get the value of the latest signature but exlude signature against Message payload (i.e. E2S)
    * 
    * @param primitive
    * @param signatureReferenceString1 String contained within primary SwSecSignature/Manifest/Reference/SwDigestRef
    * @param signatureReferenceString2 Optional String contained within second SwSecSignature/Manifest/Reference/SwDigestRef
    * @param excludedSignatureReferenceString Optional String to ignore the signature list
    * @return the value contained within this latest SwSecSignature/SwSecSignatureValue
    */
   public static String getIASignatureValueExclDigest(SwIntHandleRequest primitive, String signatureReferenceString1,
         String signatureReferenceString2, String excludedSignatureReferenceString) {

      // Need signature list for last request
      // Need both signatures for the last list
      String sigValue = null;

      String signatureRef1 = signatureReferenceString1;
      String signatureRef2 = signatureReferenceString2;

      if (signatureRef1 == null) {
         // This default prefix is used when no first reference is given.
         signatureRef1 = "Sw.E2S";
      }
      // Need to get signature from Last security signature list only
      if (primitive.getSwIntRequestHandle().getSwSecSignatureLists() != null) {
         List signatureList = primitive.getSwIntRequestHandle().getSwSecSignatureLists();
         if (signatureList.size() > 0) {
            SwSecSignatureList sigList =
                  primitive.getSwIntRequestHandle().getSwSecSignatureLists().get(signatureList.size() - 1);
            if (sigList != null && sigList.size() > 0) {
               SwSecSignature sec = null;
               for (int j = 0; j < sigList.size(); j++) {
                  boolean isSec1SigFound = false;
                  boolean isSec2SigFound = false;
                  if (signatureRef2 == null) {
                     isSec2SigFound = true;
                  }
                  sec = sigList.getSwSecSignature(j);
                  SwSecManifest secm = sec.getSwSecManifest();
                  if (secm != null) {
                     List swReferenceList = secm.getSwReferenceList();
                     if ((swReferenceList != null) && (swReferenceList.size() > 0)) {
                        for (int k = 0; k < swReferenceList.size(); k++) {
                           SwReference secRef = (SwReference) swReferenceList.get(k);
                           if ((secRef != null) && (secRef.getSwDigestRef().startsWith(signatureRef1))) {
                              isSec1SigFound = true;
                              if (isSec2SigFound) {
                                 sigValue = sec.getSwSecSignatureValue();
                              }
                           }
                           if ((signatureRef2 != null) && (secRef != null)
                                 && (secRef.getSwDigestRef().startsWith(signatureRef2))) {
                              isSec2SigFound = true;
                              if (isSec1SigFound) {
                                 sigValue = sec.getSwSecSignatureValue();
                              }
                           }
                           // If we found the excludedSignatureReferenceString then ignore signature
                           if ((sigList.size() > 1) && (excludedSignatureReferenceString != null) && (secRef != null)
                                 && (secRef.getSwDigestRef().startsWith(excludedSignatureReferenceString))) {
                              sigValue = null;
                              break;
                           }
                        }
                        // Stop at the first signature that matched
                        if (sigValue != null) {
                           break;
                        }
                     }

                  }
               }
            }
         }
      }

      return sigValue;
   }

   /**
    * Tests whether errorCode equals the code of any status entry or, when matchSchemaDetails is
    * set, the code of any of its details. The returned flag means a match, not recoverability, and
    * a null errorCode never matches.
    */
   public static boolean isSnlErrorCode(SwGblStatus globalStatus, String errorCode, boolean matchSchemaDetails) {

      boolean isRecoverable = false;

      if ((globalStatus != null) && (globalStatus.getListSwGblStatusAttributes() != null)) {
         SNLProperties.getInstance();
         final Iterator<SwGblStatusAttributes> itSgsa = globalStatus.getListSwGblStatusAttributes().iterator();
         while (itSgsa.hasNext()) {
            final SwGblStatusAttributes attrs = itSgsa.next();

            String globalErrorCode = attrs.getSwGblCode();
            if (globalErrorCode != null && globalErrorCode.equals(errorCode)) {
               isRecoverable = true;
               break;
            }

            if (matchSchemaDetails) {
               List swGblDetails = attrs.getSwGblDetails();
               if (swGblDetails != null) {
                  final Iterator itSgd = swGblDetails.iterator();
                  while (itSgd.hasNext()) {
                     final SwGblDetails swGblDetail = (SwGblDetails) itSgd.next();
                     // Detail entries must be non-null here.
                     String globalDetailCode = swGblDetail.getSwGblCode();
                     if ((globalDetailCode != null) && globalDetailCode.equals(errorCode)) {
                        return true;
                     }
                  }
               }
            }
         }
      }

      return isRecoverable;
   }

   /**
    * Create a list of ResultMessage objects from an SNL SwGblStatus
    * 
    * @param state the state of the request for the response
    * @param globalStatus the SwGblStatus from SNL
    * @param resultMessages the list to which results messages are to added. If null, it will be created.
    * @return the list of ResultMessage objects
    */
   public static List<ResultMessage> createResultMessageListFromGlobalStatus(FSMState state, SwGblStatus globalStatus,
         List<ResultMessage> resultMessages) {

      return createResultMessageListFromGlobalStatus(state, globalStatus, resultMessages, null);
   }

   /**
    * Create a list of ResultMessage objects from an SNL SwGblStatus
    * 
    * @param state the state of the request for the response
    * @param globalStatus the SwGblStatus from SNL
    * @param resultMessages the list to which results messages are to added. If null, it will be created.
    * @param maximumCode max overall code
    * @return the list of ResultMessage objects
    */
   public static List<ResultMessage> createResultMessageListFromGlobalStatus(FSMState state, SwGblStatus globalStatus,
         List<ResultMessage> resultMessages, CodeEnum maximumCode) {

      return createResultMessageListFromGlobalStatus(state, globalStatus, resultMessages, maximumCode, null);
   }

   /**
    * Create a list of ResultMessage objects from an SNL SwGblStatus
    * 
    * @param state the state of the request for the response
    * @param globalStatus the SwGblStatus from SNL
    * @param resultMessages the list to which results messages are to added. If null, it will be created.
    * @param maximumCode max overall code
    * @param signatureServiceInvoked signature service @see com.ibm.dnf.efa.ft.fsm.util.FSMUtil
    * @return the list of ResultMessage objects
    */
   public static List<ResultMessage> createResultMessageListFromGlobalStatus(FSMState state, SwGblStatus globalStatus,
         List<ResultMessage> resultMessages, CodeEnum maximumCode, String signatureServiceInvoked) {
      List<ResultMessage> messages = resultMessages;

      // When the status is null or has no attributes, the given list is returned unchanged, and it
      // may be null.
      if ((globalStatus != null) && (globalStatus.getListSwGblStatusAttributes() != null)
            && (globalStatus.getListSwGblStatusAttributes().size() > 0)) {

         if (messages == null) {
            messages = new ArrayList<ResultMessage>();
         }

         final Iterator<SwGblStatusAttributes> itSgsa = globalStatus.getListSwGblStatusAttributes().iterator();
         while (itSgsa.hasNext()) {
            final SwGblStatusAttributes attrs = itSgsa.next();
            Reason reason = null;
            CodeEnum mwhAuthStatusCode = CodeEnum.FAILED;
            // Codes beginning with "Sw.MVAL." produce DNFO1095E and never a signature reason; all
            // other codes produce DNFO1005E. Each entry's code and severity must be non-null.
            if (attrs.getSwGblCode().startsWith("Sw.MVAL.")) {
               if (SwGblSeverityEnum.SUCCESS.toString().equalsIgnoreCase(attrs.getSwGblSeverity())) {
                  mwhAuthStatusCode = CodeEnum.OK;
               }

               // A code worse than maximumCode is lowered to maximumCode, so maximumCode caps how
               // bad an entry can appear.
               if (maximumCode != null) {
                  if (mwhAuthStatusCode.worseThan(maximumCode)) {
                     mwhAuthStatusCode = maximumCode;
                  }
               }

               // The parameters are severity, code, parameter list, text and action (null becomes
               // ""), detail count, the state's message id, and then the detail message key.
               messages.add(new ResultMessage(state.getId(), mwhAuthStatusCode, "DNFO1095E", new String[] {
                     attrs.getSwGblSeverity(),
                     attrs.getSwGblCode(),
                     attrs.getSwGblParameterList(),
                     (attrs.getSwGblText() == null ? "" : attrs.getSwGblText()),
                     (attrs.getSwGblAction() == null ? "" : attrs.getSwGblAction()),
                     String.valueOf((attrs.getSwGblDetails() == null ? 0 : attrs.getSwGblDetails().size())),
                     state.getMsgId().toString(), "DNFO1033E"

               }));
            } else {
               if (SwGblSeverityEnum.SUCCESS.toString().equalsIgnoreCase(attrs.getSwGblSeverity())) {
                  mwhAuthStatusCode = CodeEnum.OK;
               }

               if (maximumCode != null) {
                  if (mwhAuthStatusCode.worseThan(maximumCode)) {
                     mwhAuthStatusCode = maximumCode;
                  }
               }

               messages.add(new ResultMessage(state.getId(), mwhAuthStatusCode, "DNFO1005E", new String[] {
                     attrs.getSwGblSeverity(),
                     attrs.getSwGblCode(),
                     attrs.getSwGblParameterList(),
                     (attrs.getSwGblText() == null ? "" : attrs.getSwGblText()),
                     (attrs.getSwGblAction() == null ? "" : attrs.getSwGblAction()),
                     String.valueOf((attrs.getSwGblDetails() == null ? 0 : attrs.getSwGblDetails().size())),
                     state.getMsgId().toString(), "DNFO1033E"
               }));

               // Check if it was a signature service invoked
               if (signatureServiceInvoked != null) {
                  // Check if that Sw.Gbl code is generated by sig service
                  reason = getSignatureError(attrs);
               }

               // A signature reason is added only when a signature service was named and the code
               // is signature-related. It follows the DNFO1005E message for the same entry.
               if (reason != null) {
                  reason.setFsmStateId(state.getId());
                  CodeEnum reasonCode = reason.getCode();
                  if (maximumCode != null) {
                     if (reasonCode.worseThan(maximumCode)) {
                        reason.setCode(maximumCode);
                     }
                  }
                  // If signature service was invoked, we need to replace value of the {1} parameter with that service name
                  reason.setParameter(1, signatureServiceInvoked);
                  messages.add(new ResultMessage(reason));
               }
            }
         }
      }

      return messages;
   }

   /**
    * Add Reasons from an SNL global status to a reason list
    * 
    * @param reasons the list to which Reasons are to be added.
    * @param state the state of the request for the response
    * @param globalStatus the SwGblStatus from SNL
    * @return the list of Reason objects
    */
   public static List<Reason> addReasonsFromGlobalStatus(FSMState state, SwGblStatus globalStatus, List<Reason> reasons) {

      return addReasonsFromGlobalStatus(state, globalStatus, reasons, null, null);
   }

   /**
    * Add Reasons from an SNL global status to a reason list
    * 
    * @param reasons the list to which Reasons are to be added.
    * @param state the state of the request for the response
    * @param globalStatus the SwGblStatus from SNL
    * @param maximumCode max overall code
    * @param signatureServiceInvoked signature service @see com.ibm.dnf.efa.ft.fsm.util.FSMUtil
    * @return the list of Reason objects
    */
   public static List<Reason> addReasonsFromGlobalStatus(FSMState state, SwGblStatus globalStatus, List<Reason> reasons,
         CodeEnum maximumCode, String signatureServiceInvoked) {
      List<Reason> messages = reasons;

      // Unlike createResultMessageListFromGlobalStatus, an empty attribute list still yields a new
      // list when reasons is null.
      if ((globalStatus != null) && (globalStatus.getListSwGblStatusAttributes() != null)) {

         if (messages == null) {
            messages = new ArrayList<Reason>();
         }

         final Iterator<SwGblStatusAttributes> itSgs = globalStatus.getListSwGblStatusAttributes().iterator();
         while (itSgs.hasNext()) {
            Reason reason = null;
            final SwGblStatusAttributes attrs = itSgs.next();
            CodeEnum mwhAuthStatusCode = CodeEnum.FAILED;
            if (attrs.getSwGblCode().startsWith("Sw.MVAL.")) {
               if (SwGblSeverityEnum.SUCCESS.toString().equalsIgnoreCase(attrs.getSwGblSeverity())) {
                  mwhAuthStatusCode = CodeEnum.OK;
               }

               if (maximumCode != null) {
                  if (mwhAuthStatusCode.worseThan(maximumCode)) {
                     mwhAuthStatusCode = maximumCode;
                  }
               }

               // Unlike the result-message variant, null text and action are passed through as
               // null. The last parameter is the response id looked up for DNFO1033E.
               messages.add(new Reason(state.getId(), mwhAuthStatusCode, "DNFO1095E", new String[] {
                     attrs.getSwGblSeverity(),
                     attrs.getSwGblCode(),
                     attrs.getSwGblParameterList(),
                     attrs.getSwGblText(),
                     attrs.getSwGblAction(),
                     String.valueOf((attrs.getSwGblDetails() == null ? 0 : attrs.getSwGblDetails().size())),
                     state.getMsgId().toString(),
                     MessageID.getInstance().getResponseId("DNFO1033E")
               }));
            } else {

               // Entries that are not Sw.MVAL. always start as FAILED, whatever their severity,
               // before capping.
               if (maximumCode != null) {
                  if (mwhAuthStatusCode.worseThan(maximumCode)) {
                     mwhAuthStatusCode = maximumCode;
                  }
               }

               messages.add(new Reason(state.getId(), mwhAuthStatusCode, "DNFO1005E", new String[] {
                     attrs.getSwGblSeverity(),
                     attrs.getSwGblCode(),
                     attrs.getSwGblParameterList(),
                     attrs.getSwGblText(),
                     attrs.getSwGblAction(),
                     String.valueOf((attrs.getSwGblDetails() == null ? 0 : attrs.getSwGblDetails().size())),
                     state.getMsgId().toString(),
                     MessageID.getInstance().getResponseId("DNFO1033E")
               }));

               // Check if it was a signature service invoked
               if (signatureServiceInvoked != null) {
                  // Check if that Sw.Gbl code is generated by sig service
                  reason = getSignatureError(attrs);
               }

               if (reason != null) {
                  reason.setFsmStateId(state.getId());
                  // From here on, this entry's detail reasons carry the signature reason's code.
                  mwhAuthStatusCode = reason.getCode();
                  if (maximumCode != null) {
                     if (mwhAuthStatusCode.worseThan(maximumCode)) {
                        mwhAuthStatusCode = maximumCode;
                        reason.setCode(maximumCode);
                     }
                  }
                  // If signature service was invoked, we need to replace value of the {1} parameter with that service name
                  reason.setParameter(1, signatureServiceInvoked);
                  messages.add(reason);
               }
            }

            // Each detail adds a DNFO1033E reason after the entry's own reasons. It carries the
            // entry's code and the state's message id.
            if (attrs.getSwGblDetails() != null) {
               final Iterator itSgd = attrs.getSwGblDetails().iterator();
               while (itSgd.hasNext()) {
                  final SwGblDetails details = (SwGblDetails) itSgd.next();
                  messages.add(new Reason(state.getId(), mwhAuthStatusCode, "DNFO1033E", new String[] {
                        details.getSwGblCode(),
                        details.getSwGblText(),
                        details.getSwGblAction(),
                        state.getMsgId().toString()
                  }));
               }
            }
         }
      }

      return messages;
   }

   /**
    * Determine the end point of the event. The endPoint is built as follows:
    * 
    * <ul>
    * <li>"DnfEfa" header (6 chars)
    * <li>remote state id in hexadecimal
    * <li>the instance name
    * <li>the low-order characters of the remote state's start time in hexadecimal, filling up to 30
    * characters
    * </ul>
    * 
    * @param state FSM state providing the configuration
    * @param remoteState FSM state of the remote side; if null, "." is used for its id and time stamp
    * @return end point of the event
    */

   public static String getEventEndpoint(FSMState state, FSMState remoteState) {

      //Read instance name
      CommonProperties p = state.getConfig().getCommonProperties();
      String endpoint = ".";
      String instance = ".";
      String timeStamp = ".";

      // Without common properties the instance stays ".". A blank instance name contributes
      // nothing.
      if (p != null) {
         instance = StringUtil.isBlank(p.getInstance()) ? "" : p.getInstance();
      }

      //Fill out remaining fields
      if (remoteState != null) {
         endpoint = Long.toHexString(remoteState.getId());
         timeStamp = Long.toHexString((remoteState.getStartTime()).getTime());
      }

      // The capacity is only a sizing hint; the length limit is applied below.
      final StringBuffer buffer = new StringBuffer(EVENT_EP_MAX_VALUE);

      // Let's build the endPoint value
      buffer.append("DnfEfa");
      buffer.append(endpoint); //append endpoint
      buffer.append(instance); //append instance

      // This is the room left for the time stamp. Example: id 4011 gives "fab" and the instance is
      // "INST01", so "DnfEfafabINST01" is 15 characters and max is 15. An 11-digit hex time stamp
      // then fits whole. With a 26-character prefix, only the last 4 hex digits would be kept.
      final int max = EVENT_EP_MAX_VALUE - buffer.length();
      // When the header, id and instance already fill 30 characters or more, no time stamp is
      // added. Nothing is cut, so the result can be longer than 30.
      if (max > 0) {
         final int rem = timeStamp.length();
         if (max >= rem) {
            buffer.append(timeStamp);
         } else {
            // Use low order digits
            buffer.append(timeStamp.substring(rem - max));
         }
      }

      return buffer.toString();
   }

   /**
    * Sometimes the originating message is not recognized by this instance. If this is the case, return
    * a wbi-fn response with a reason indicating that the WBI-FN request was not recognized thus
    * returning the wbi-fn message to the originating EFA application.
    * 
    * @param state FSM state that encountered the error
    * @param emc the message container that cannot be re-written
    */
   public static EfaMsgContainer createUnknownResponse(FSMState state, String defaultOu,
         final EfaMsgContainer emc,
         final CommonProperties config,
         final Reason reason) {

      logger.entering(sourceClass, "createUnknownResponse", new Object[] {
            state, defaultOu, emc, config, reason
      });

      EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) emc.findPart(EfaMsgPartWbifn.class);
      // A container without a WBI-FN part gets a new version 1.0 part, placed relative to its MQMD
      // part. An existing part is made writable so it can be rewritten.
      if (wbifn == null) {
         wbifn = new EfaMsgPartWbifn();
         wbifn.setVersion("1.0");
         emc.insertPart(emc.findPart(EfaMsgPartMqmd.class), wbifn);
      } else {
         wbifn.setReadOnly(false);
      }

      //Remove any bit stream of a file transfer request
      if ("DNF_O_FT".equals(wbifn.getServiceName())) {
         if (EfaActionTypesEnum.VALID_FT_REQUEST_ACTIONS.contains(wbifn.getFunction())) {
            wbifn.setBitStream((BinaryData) null);
         }
      }

      // An existing unknown request is kept; any other request is replaced.
      if (!(wbifn.getRequest() instanceof UnknownWbifnRequest)) {
         wbifn.setRequest(new UnknownWbifnRequest());
      }

      //Assign properties
      wbifn.setServiceName("DNF_O_FT");
      wbifn.setFunction(EfaActionTypesEnum.UNKOWN.toString());

      emc.setMsgType(MsgTypeEnum.DNF_O_FT);
      emc.setDescription("WBI-FN unknown response");

      // A blank default OU falls back to "DNFSYSOU".
      wbifn.setOu(!StringUtil.isBlank(defaultOu) ? defaultOu : "DNFSYSOU");

      if (logger.isLoggable(Level.FINE)) {
         logger.fine("Set the OU to [" + wbifn.getOu() + "]");
      }

      wbifn.setResponse(new DefaultWbifnResponse());
      wbifn.getResponse().setCompletion(new Completion());

      //Generate correct list of reasons
      final List<Reason> rs = new ArrayList<Reason>();

      // Check if message container itself has errors
      if (emc.hasErrors()) {
         ReasonUtil.addMsgErrorsAsReasons(rs, emc, state);
      }

      if (reason != null) {
         rs.add(reason);
      }

      ReasonUtil.complete(wbifn.getResponse().getCompletion(), rs);

      // This is set after ReasonUtil.complete, so the response always reports FAILED whatever code
      // the reasons would give.
      wbifn.getResponse().getCompletion().setCode(CodeEnum.FAILED);

      // The rewritten container is marked as neither audited nor logged.
      emc.setAudited(false);
      emc.setLogged(false);

      logger.exiting(sourceClass, "createUnknownResponse", emc);
      return emc;
   }

   public static String getBIC8FromDn(String dn) {
      String bic8 = null;
      if (!StringUtil.isBlank(dn)) {
         String[] dnParts = dn.split(",");
         if (dnParts != null) {
            if (dnParts.length > 2) {
               // The second-to-last comma-separated part is returned as is, including its
               // attribute name and any blanks. For example, "cn=a,o=abcdefgh,o=root" gives
               // "o=abcdefgh". A DN with fewer than three parts gives null.
               bic8 = dnParts[dnParts.length - 2];
            }
         }
      }
      return bic8;
   }

   /**
    * Normalizes a DN: trims it, converts it to lower case and removes all whitespace.
    * 
    * @param dn
    * @return the normalized DN, or null if the DN is null
    */
   public static String getNormalizedDn(String dn) {
      String justifiedDN = dn;

      // Return null if the dn is null
      if (dn == null) {
         return justifiedDN;
      }

      //Let's justify the DN
      justifiedDN = dn.trim().toLowerCase(Locale.ENGLISH);

      for (int i = 0; i < justifiedDN.length(); i++) {
         if (Character.isWhitespace(justifiedDN.charAt(i))) {
            // Removing a character shifts the rest one place left, so the index steps back to test
            // the character that moved into position i. Without this, two adjacent blanks would
            // leave one behind.
            justifiedDN = justifiedDN.substring(0, i).concat(justifiedDN.substring(i + 1));
            i--;
         }
      }
      return justifiedDN;
   }

   /**
    * Find out if an active session is fetching a file
    * 
    * @param fileName The file name
    * @param emr
    * @return the active FSM state, or null if no session is active
    */
   public static FSMState findActiveSnFSession(String fileName, EMRegistry emr) {
      logger.entering(sourceClass, "findActiveSnFSession", new Object[] {
            fileName, emr
      });
      FSMState activeSession = null;

      // A null file name returns null without any lookup.
      if (fileName != null) {
         //Strip everything from the first ':' in the file name
         String baseName = null;
         // Only the part before the first ':' names the channel, so "in.dat:3" searches for
         // "in.dat".
         int pos = fileName.indexOf(':');
         if (pos == -1) {
            baseName = fileName;
         } else {
            baseName = fileName.substring(0, pos);
         }

         FSMStateEM fsmStateEm = (FSMStateEM) emr.getEm(FSMState.class);
         FSMState openState = null;
         FSMState snfqstState = null;

         //Find out if an OUTPUT_CHANNEL_STATE is still active
         String ocState = null;
         List qryResult = fsmStateEm.findByChannelNameAndStory(baseName, null, FSMStoryEnum.OUTPUT_CHANNEL_STATE, false);
         // Only the first matching output channel state is examined.
         if (qryResult.size() > 0) {
            ocState = ((FSMState) qryResult.get(0)).getState();

            // OPENING, OPEN and UNKNOWN all count as active.
            if (FSMStateEnum.OPENING.toString().equals(ocState) || FSMStateEnum.OPEN.toString().equals(ocState)
                  || FSMStateEnum.UNKNOWN.toString().equals(ocState)) {
               openState = (FSMState) qryResult.get(0);
               if (logger.isLoggable(Level.FINE)) {
                  logger.fine("OutputChannelFSM state is [Opening]");
               }
               activeSession = openState;
            }
         }

         // The SnF queue state is consulted only when no active output channel was found, so an
         // active channel takes precedence.
         if (openState == null) {
            //Find out if a SNF queue FSM is still active
            snfqstState = fsmStateEm.findByExternalName(baseName, null, FSMStoryEnum.SNF_QUEUE_STATE, false);
            if (snfqstState != null) {
               // ACQUIRING, ACTIVE and UNKNOWN count as active; any other state leaves the result
               // null.
               if (FSMStateEnum.ACQUIRING.toString().equals(snfqstState.getState())
                     || FSMStateEnum.ACTIVE.toString().equals(snfqstState.getState())
                     || FSMStateEnum.UNKNOWN.toString().equals(snfqstState.getState())) {
                  if (logger.isLoggable(Level.FINE)) {
                     logger.fine("QstFSM state is [Acquiring]");
                  }

                  activeSession = snfqstState;
               }
            }
         }
      }

      logger.exiting(sourceClass, "findActiveSnFSession", activeSession);
      return activeSession;
   }
}
