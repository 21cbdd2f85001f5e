/*
 * Validates the data of a send-message scenario before it is used. validateObj casts the object to
 * SendMsgFSMData and runs the parent's common option-set checks first. It then checks each
 * SendOptions value on its own (length, integer range, date window, enumeration, boolean and
 * duration form) and afterwards cross-checks combinations of those values. Last come RequestRef,
 * the application header fields and their pairs, and, when ResponseCCSID is REQUEST, the charset
 * id and format of the incoming message part. No check throws: each problem becomes a
 * MsgValidationException handed to the container msg, so one pass reports every error it finds,
 * and validateLinkedSagMPOptions supplies the checks that read SagMPOptions from the state's
 * config.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.CCSIDEnum;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.util.CCSIDMapProperties;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.ScenarioFSMDataValidator;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validator for SendMsgFSMData
 *
 */
public class SendMsgFSMDataValidator extends ScenarioFSMDataValidator {

    /*================================

    Constants and statics

    ================================*/

    // scenario specific checks
    protected static final int REQUEST_REF_MAX_LENGTH = 30;
    /**
     * RequestRef must hold 1 to 30 characters; a value outside this range is reported and then cut
     * down to the maximum further below.
     */
    protected static final int REQUEST_REF_MIN_LENGTH = 1;
    protected static final int PAYLOAD_TYPE_MAX_LENGTH = 256;
    protected static final int PAYLOAD_TYPE_MIN_LENGTH = 1;

    // App Header
    protected static final int MSG_REF_MAX_LENGTH = 30;
    /**
     * The header limits below use a minimum of 0, so an empty MsgRef, Dup/Ref or Dup/Info passes
     * the length check and only an over-long value is reported.
     */
    protected static final int MSG_REF_MIN_LENGTH = 0;
    protected static final int DUP_REF_MAX_LENGTH = 30;
    protected static final int DUP_REF_MIN_LENGTH = 0;
    protected static final int DUP_INFO_MAX_LENGTH = 140;
    protected static final int DUP_INFO_MIN_LENGTH = 0;

    //Send Options
    protected static final int OVERTIME_WARNING_DELAY_MAX = 1440;
    /**
     * OverdueWarningDelay must be an integer from 5 to 1440 inclusive, passed as the bounds of
     * validateIntegerRange.
     */
    protected static final int OVERTIME_WARNING_DELAY_MIN = 5;

    /**
     * Length bounds for the SignatureOptionSet and ProductInfoOptionSet values; unlike the other
     * limits they are private, so subclasses cannot reuse them.
     */
    private static final int SIGNATURE_OPTION_SET_MAX_LENGTH = 30;
    private static final int SIGNATURE_OPTION_SET_MIN_LENGTH = 1;
    private static final int PRODUCT_INFO_OPTION_SET_MAX_LENGTH = 30;
    private static final int PRODUCT_INFO_OPTION_SET_MIN_LENGTH = 1;

    /**
     * From/Type and To/Type in the application header may be empty but no longer than 4
     * characters.
     */
    protected static final int FROM_TO_TYPE_MAX_LENGTH = 4;
    protected static final int FROM_TO_TYPE_MIN_LENGTH = 0;

    /**
     * Id, service name and message name header fields share the same 0 to 30 character window.
     */
    protected static final int FROM_TO_ID_MAX_LENGTH = 30;
    protected static final int FROM_TO_ID_MIN_LENGTH = 0;
    protected static final int SVC_NAME_MAX_LENGTH = 30;
    protected static final int SVC_NAME_MIN_LENGTH = 0;
    protected static final int MSG_NAME_MAX_LENGTH = 30;
    protected static final int MSG_NAME_MIN_LENGTH = 0;


    /** Classname for tracing. */
    private static final String sourceClass =
    SendMsgFSMDataValidator.class.getName();

    /** Logger. */
    private static final transient Logger logger =
            Logger.getLogger(sourceClass);

    /*================================

    Constructors

    ================================*/

    /** Constructor. */
    public SendMsgFSMDataValidator() {
        // Passes the data class to the parent; validateObj casts its obj argument to this same
        // type, so any other object fails with a ClassCastException at the cast.
        super(SendMsgFSMData.class);
    }

    /*================================

    Public methods

    ================================*/

    /**
     * Validates the passed EJB.
     * @param state
     * @param obj
     * @param msg
     */
    public void validateObj(FSMState state, Object obj,
                          EfaMsgContainer msg) {
        // The OU of the state definition is read once and passed into every check and every error
        // message, so each report names the definition it came from.
        final String definitionOU = state.getOu();

        // Cast without a type test, which relies on the class given to the constructor.
        SendMsgFSMData dataObj = (SendMsgFSMData) obj;
        logger.entering(sourceClass, "validateObj",
                            new Object[]{state, dataObj});

        // Common option sets are checked before the scenario-specific ones, so their errors come
        // first in msg.
        super.validateCommonOptionSets(state, dataObj, msg);

        //SendOptions
        MsgSendOptions sendOptions = dataObj.getMsgSendOptions();
        //SendOptionSet
        validateOpsNotEmpty(sendOptions.getOptionSet(),
                "SendOptions", msg);

        //SignatureOptions
        validateLength(sendOptions.getOptionSet(), "SignatureOptionSet",
                                "SendOptions", definitionOU,
                                SIGNATURE_OPTION_SET_MIN_LENGTH, SIGNATURE_OPTION_SET_MAX_LENGTH, msg);

        //ProductInfoOptionSet, length check
        validateLength(sendOptions.getOptionSet(), "ProductInfoOptionSet",
                                "SendOptions", definitionOU,
                                PRODUCT_INFO_OPTION_SET_MIN_LENGTH, PRODUCT_INFO_OPTION_SET_MAX_LENGTH, msg);
        
        //OverdueWarningDelay
        validateIntegerRange(sendOptions.getOptionSet(), "OverdueWarningDelay",
                       "SendOptions", definitionOU,
                       OVERTIME_WARNING_DELAY_MIN, OVERTIME_WARNING_DELAY_MAX, msg);

        //OverdueTime
        final Date now = new Date();
        // Upper bound of the OverdueTime window: 14 × 24 × 3600 × 1000 = 1,209,600,000 ms after
        // now.
        final Date maxDate = new Date(now.getTime() + 1209600000L); // 14 days in milliseconds

        // now is captured once and used as the lower bound, so OverdueTime must lie between the
        // moment of validation and 14 days later.
        validateDateRange(sendOptions.getOptionSet(), "OverdueTime",
                           "SendOptions", definitionOU, now, maxDate, msg);

        // Each enumerated option is checked against the listed enum class; the cross-checks
        // further down compare the parsed values against constants of these same enums.
        validateValidEnumerationValue(sendOptions.getOptionSet(),
                "DeliveryMode", DeliveryModeEnum.class, "SendOptions", definitionOU, msg);
        validateValidEnumerationValue(sendOptions.getOptionSet(), "Priority",
                PriorityEnum.class, "SendOptions", definitionOU, msg);

        validateValidEnumerationValue(sendOptions.getOptionSet(),
                "CryptoMethod", CryptoMethodEnum.class, "SendOptions", definitionOU, msg);

        validateValidEnumerationValue(sendOptions.getOptionSet(),
                "ResponseCCSID", CCSIDEnum.class, "SendOptions", definitionOU, msg);

        // These single-value boolean checks run before the cross-checks, which later use
        // isBooleanValid so that combinations are judged only for values that parse as booleans.
        validateBoolean(sendOptions.getOptionSet(), "Signed", "SendOptions", definitionOU, msg);
        validateBoolean(sendOptions.getOptionSet(), "Encrypted", "SendOptions", definitionOU, msg);
        validateBoolean(sendOptions.getOptionSet(), "ReturnSignatureList", "SendOptions", definitionOU, msg);
        validateBoolean(sendOptions.getOptionSet(), "NRIndication", "SendOptions", definitionOU, msg);
        validateBoolean(sendOptions.getOptionSet(), "DeliveryNotif", "SendOptions", definitionOU, msg);

        //RelativeExpiration - ISO 8601 duration format
        validateXMLDuration(sendOptions.getOptionSet(),"RelativeExpiration",
                            "SendOptions", definitionOU, msg);

        // conditional on OverdueWarningDelay set OverdueTime cannot be set
        if (isNumericValid(sendOptions.getOptionSet(), "OverdueWarningDelay")) {
            // OverdueWarningDelay and OverdueTime exclude each other: when the delay is a valid
            // number and both getters return non-null, DNFO3131E is raised with the origin of each
            // option.
            if (sendOptions.getOverdueWarningDelay() != null
                    && sendOptions.getOverdueTime() != null) {
                MsgValidationException ex =
                        new MsgValidationException("DNFO3131E",
                                new String[]{"OverdueWarningDelay",
                                             "OverdueTime",
                                              "SendOptions",
                                             sendOptions.getOptionSet().lookup("OverdueWarningDelay").getOrigin(),
                                             sendOptions.getOptionSet().lookup("OverdueTime").getOrigin(), definitionOU});
                // This error is added with addContainerError, while the other checks in this class
                // go through addExceptionInContainer.
                logger.log(Level.FINE, "Validation error: " + ex);
                msg.addContainerError(ex);
            }
        }

        // Signed and Encrypted need their DNs in the SagMPOptions
        validateLinkedSagMPOptions(state, dataObj, msg);

        // Encrypted=true restricts CryptoMethod and NRIndication; when Encrypted is false or not a
        // valid boolean, neither check below runs.
        if (isBooleanValid(sendOptions.getOptionSet(), "Encrypted") && sendOptions.isEncrypted()) {
            // if encrypted=True, cryptomethod must be CryptoBlock
            // AND NRIndication must NOT be set else RC is DNFO3159E
            if (sendOptions.getCryptoMethod() != null && !sendOptions.getCryptoMethod().equals(
                    CryptoMethodEnum.CRYPTO_BLOCK)) {
                // The lookups supply origin and raw value for the message parameters, in the order
                // offending option, its origin, section, OU, its value, then the option that
                // caused the rule, its section and its value.
                final OptionSetValue encryptedOs = sendOptions.getOptionSet().lookup("Encrypted");
                final OptionSetValue cryptoMethodOs = sendOptions.getOptionSet().lookup("CryptoMethod");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3159E",
                        new String[]{"CryptoMethod", cryptoMethodOs.getOrigin(), "SendOptions", definitionOU,
                                       cryptoMethodOs.getValue(), "Encrypted", "SendOptions", encryptedOs.getValue()});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }

            // NRIndication=true together with Encrypted=true is reported with the same DNFO3159E
            // code, with NRIndication as the offending option.
            if (isBooleanValid(sendOptions.getOptionSet(), "NRIndication") && sendOptions.isNrIndication()) {
                final OptionSetValue encryptedOs = sendOptions.getOptionSet().lookup("Encrypted");
                final OptionSetValue nrIndicationOs = sendOptions.getOptionSet().lookup("NRIndication");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3159E",
                        new String[]{"NRIndication", nrIndicationOs.getOrigin(), "SendOptions", definitionOU,
                                       nrIndicationOs.getValue(), "Encrypted", "SendOptions", encryptedOs.getValue()});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }

        // ReturnSignatureList=true requires Signed=true and, if a CryptoMethod is set, that it is
        // SIGNATURE_LIST; each condition reports on its own, so both can be raised together.
        if (isBooleanValid(sendOptions.getOptionSet(), "ReturnSignatureList") && sendOptions.isReturnSignatureList()) {

            // If returnSignatureList = True then Signed must also be True,
            //         else RC is DNFO3159E
            if (isBooleanValid(sendOptions.getOptionSet(), "Signed") && !sendOptions.isSigned()) {
                final OptionSetValue returnSignatureListOs =
                        sendOptions.getOptionSet().lookup("ReturnSignatureList");
                final OptionSetValue signedOs = sendOptions.getOptionSet().lookup("Signed");
                MsgValidationException ex =
                        new MsgValidationException("DNFO3159E",
                                new String[]{"Signed", signedOs.getOrigin(), "SendOptions", definitionOU,
                                               signedOs.getValue(), "ReturnSignatureList", "SendOptions",
                                               returnSignatureListOs.getValue()});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }

          // If Crypto Method is not SignatureList, then RC is DNFO3159E
            if (sendOptions.getCryptoMethod() !=  null && !sendOptions.getCryptoMethod().equals(
                      CryptoMethodEnum.SIGNATURE_LIST)) {
                final OptionSetValue returnSignatureListOs =
                       sendOptions.getOptionSet().lookup("ReturnSignatureList");
                final OptionSetValue cryptoMethodOs = sendOptions.getOptionSet().lookup("CryptoMethod");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3159E",
                        new String[]{"CryptoMethod", cryptoMethodOs.getOrigin(), "SendOptions", definitionOU,
                                       cryptoMethodOs.getValue(), "ReturnSignatureList", "SendOptions",
                                       returnSignatureListOs.getValue()});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }
        // NRIndication=true with Signed=false is rejected; both flags must be valid booleans for
        // the test to apply, and Signed is named as the offending option.
        if (isBooleanValid(sendOptions.getOptionSet(), "NRIndication") && sendOptions.isNrIndication()
            // If NRIndication = True then Signed must also be True => RC DNFO3159E
            && isBooleanValid(sendOptions.getOptionSet(), "Signed") && !sendOptions.isSigned()) {
            final OptionSetValue nrIndicationOs = sendOptions.getOptionSet().lookup("NRIndication");
            final OptionSetValue signedOs = sendOptions.getOptionSet().lookup("Signed");
            MsgValidationException ex =
                new MsgValidationException("DNFO3159E",
                    new String[]{"Signed", signedOs.getOrigin(), "SendOptions", definitionOU, signedOs.getValue(),
                                   "NRIndication", "SendOptions", nrIndicationOs.getValue()});
            logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
        }

        // DeliveryNotif=true is allowed only with delivery mode SNF; a null DeliveryMode is not
        // reported.
        if (isBooleanValid(sendOptions.getOptionSet(), "DeliveryNotif") && sendOptions.isDeliveryNotif()) {
            // If DeliveryMode is NOT SNF, then => DNFO3159E
            if (sendOptions.getDeliveryMode() != null && !sendOptions.getDeliveryMode().equals(DeliveryModeEnum.SNF)) {
                final OptionSetValue deliveryNotifOs = sendOptions.getOptionSet().lookup("DeliveryNotif");
                final OptionSetValue deliveryModeOs = sendOptions.getOptionSet().lookup("DeliveryMode");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3159E",
                        new String[]{"DeliveryMode", deliveryModeOs.getOrigin(), "SendOptions", definitionOU,
                                       deliveryModeOs.getValue(), "DeliveryNotif", "SendOptions",
                                       deliveryNotifOs.getValue()});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }

        //Signature Option set
        if (dataObj.getSignatureOptions() != null) {
            // When a SignatureOptions object exists, Signed must not be false; an absent or
            // invalid Signed is not reported here, and these errors use DNFO3183E naming
            // SignatureOptions.
            if (isBooleanValid(sendOptions.getOptionSet(), "Signed") && !sendOptions.isSigned()) {
                final OptionSetValue signedOs = sendOptions.getOptionSet().lookup("Signed");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3183E",
                        new String[]{"Signed", signedOs.getOrigin(), "SendOptions", definitionOU,
                                       signedOs.getValue(), "SignatureOptions"});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
            // A SignatureOptions object also rules out any CryptoMethod other than SIGNATURE_LIST,
            // while an unset method passes.
            if (sendOptions.getCryptoMethod() != null && !sendOptions.getCryptoMethod().equals(
                      CryptoMethodEnum.SIGNATURE_LIST)) {
                final OptionSetValue cryptoMethodOs = sendOptions.getOptionSet().lookup("CryptoMethod");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3183E",
                        new String[]{"CryptoMethod", cryptoMethodOs.getOrigin(), "SendOptions", definitionOU,
                                       cryptoMethodOs.getValue(), "SignatureOptions"});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }

        // RequestRef: truncated to the maximum length when its length is invalid
        String requestRefValue = dataObj.getRequestRef();
        // validateSimpleLength reports an out-of-range RequestRef and returns false; the value is
        // then replaced by StringUtil.left of it with length 30, so a 35-character reference
        // continues in shortened form while the error stays in msg.
        if (!validateSimpleLength(requestRefValue,
                                  "RequestRef", REQUEST_REF_MIN_LENGTH,
                                  REQUEST_REF_MAX_LENGTH, msg)) {
            dataObj.setRequestRef(StringUtil.left(
                                  requestRefValue, REQUEST_REF_MAX_LENGTH));
        }

        //PayloadType
        validateLength(sendOptions.getOptionSet(), "PayloadType", "SendOptions", definitionOU,
                PAYLOAD_TYPE_MIN_LENGTH, PAYLOAD_TYPE_MAX_LENGTH, msg);

        // The application header is optional; without it none of the header checks run.
        final AppHeader appHeader = dataObj.getAppHeader();
        if (appHeader != null) {
            // The six lookups happen before the length checks because their isFound results drive
            // the pairing rules further down.
            final OptionSetValue fromTypeOs =
                appHeader.getOptionSet().lookup("From/Type");

            final OptionSetValue fromIdOs =
                appHeader.getOptionSet().lookup("From/Id");

            final OptionSetValue toTypeOs =
                appHeader.getOptionSet().lookup("To/Type");

            final OptionSetValue toIdOs =
                appHeader.getOptionSet().lookup("To/Id");

            final OptionSetValue dupRefOs =
                appHeader.getOptionSet().lookup("Dup/Ref");

            final OptionSetValue dupInfoOs =
                appHeader.getOptionSet().lookup("Dup/Info");
                
            // MsgRef is checked for presence with an empty value allowed, and its length is
            // bounded separately below.
            validateMandatoryButEmptyAllowed( appHeader.getOptionSet(), "MsgRef", "AppHdr", definitionOU, msg);
            validateLength( appHeader.getOptionSet(), "From/Type", "AppHdr", definitionOU, FROM_TO_TYPE_MIN_LENGTH, FROM_TO_TYPE_MAX_LENGTH, msg);
            validateLength( appHeader.getOptionSet(), "From/Id", "AppHdr", definitionOU, FROM_TO_ID_MIN_LENGTH, FROM_TO_ID_MAX_LENGTH, msg);
            validateLength( appHeader.getOptionSet(), "To/Type", "AppHdr", definitionOU, FROM_TO_TYPE_MIN_LENGTH, FROM_TO_TYPE_MAX_LENGTH, msg);
            validateLength( appHeader.getOptionSet(), "To/Id", "AppHdr", definitionOU, FROM_TO_ID_MIN_LENGTH, FROM_TO_ID_MAX_LENGTH, msg);
            validateLength( appHeader.getOptionSet(), "SvcName", "AppHdr", definitionOU, SVC_NAME_MIN_LENGTH, SVC_NAME_MAX_LENGTH, msg);
            validateLength( appHeader.getOptionSet(), "MsgName", "AppHdr", definitionOU, MSG_NAME_MIN_LENGTH, MSG_NAME_MAX_LENGTH, msg);
            validateLength( appHeader.getOptionSet(), "MsgRef", "AppHdr", definitionOU, MSG_REF_MIN_LENGTH, MSG_REF_MAX_LENGTH, msg);

            validateLength( appHeader.getOptionSet(), "Dup/Ref",
                "AppHdr", definitionOU, DUP_REF_MIN_LENGTH, DUP_REF_MAX_LENGTH, msg);

            validateLength(appHeader.getOptionSet(), "Dup/Info", "AppHdr", definitionOU, DUP_INFO_MIN_LENGTH, DUP_INFO_MAX_LENGTH, msg);

          //check in Request/Response for fromType and fromID
            if (fromTypeOs.isFound() && !fromIdOs.isFound()) {
                // From/Type without From/Id is reported as DNFO3105E with the type's value and the
                // missing partner; the two fields must appear together.
                MsgValidationException ex =
                    new MsgValidationException("DNFO3105E",
                        new String[]{"From/Type",
                            fromTypeOs.getValue(), definitionOU,
                                       "AppHdr", "Response", "From/Id"});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }

            // The reverse case, From/Id without From/Type, is reported the same way with the roles
            // swapped.
            if (!fromTypeOs.isFound() && fromIdOs.isFound()) {
                MsgValidationException ex =
                    new MsgValidationException("DNFO3105E",
                        new String[]{"From/Id",
                            fromIdOs.getValue(), definitionOU, "AppHdr",
                                       "Response", "From/Type"});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }

    //Check in Request/Response for ToTypeId
            if (toTypeOs.isFound() && !toIdOs.isFound()) {
                // To/Type and To/Id follow the same both-or-neither rule as the From pair.
                MsgValidationException ex =
                    new MsgValidationException("DNFO3105E",
                        new String[]{"To/Type",
                            toTypeOs.getValue(), definitionOU,
                                       "AppHdr", "Response", "To/Id"});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }

            // To/Id present while To/Type is missing.
            if (!toTypeOs.isFound() && toIdOs.isFound()) {
                MsgValidationException ex =
                    new MsgValidationException("DNFO3105E",
                        new String[]{"To/Id",
                            toIdOs.getValue(), definitionOU,
                            "AppHdr", "Response", "To/Type"});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }

            // CrDate must parse as a date when present.
            validateDate(appHeader.getOptionSet(), "CrDate", "AppHdr", definitionOU, msg);

            // Dup/Info needs Dup/Ref, but Dup/Ref alone is accepted; this is the only one-way
            // pairing among the header fields.
            if (dupInfoOs.isFound() && !dupRefOs.isFound()) {
                MsgValidationException ex =
                    new MsgValidationException("DNFO3105E",
                        new String[]{"Dup/Info",
                            dupInfoOs.getValue(), definitionOU, "AppHdr", "Request/",
                            "Dup/Ref"});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }
        // if Response CCSID is set to Request, specific checks apply
        if (sendOptions.getResponseCCSID().equals(CCSIDEnum.REQUEST)) {
            // The request's message part is looked up in the container; the checks below read its
            // charset id and format.
            final EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) msg
                    .findPart(EfaMsgPartWbifn.class);

            final CCSIDMapProperties ccidMapProperties = CCSIDMapProperties.getInstance();

            // the request CCSID must be a known one
            final String ccsidString = "" + wbifn.getCodedCharSetId();

            // The charset id is turned into its decimal text by string concatenation and looked up
            // in the CCSID map properties; an id without an entry is reported as DNFO3182E.
            if (ccidMapProperties.getProperty(ccsidString) == null) {
                MsgValidationException ex = new MsgValidationException("DNFO3182E",
                                                new String[]{ccsidString});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }

            // the request format must be MQSTR, else RC=DNFO3184E
            if (!"MQSTR   ".equals(wbifn.getFormat())) {
                // The expected format literal is padded with trailing blanks to eight characters,
                // so a format without the same padding fails with DNFO3184E.
                MsgValidationException ex = new MsgValidationException("DNFO3184E",
                        new String[]{wbifn.getFormat()});
                logger.log(Level.FINE, "validation error: " + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }
    }

    /**
     * Checks the send options that need values of the SagMPOptions: Signed needs a signer DN and
     * Encrypted an encrypt DN. validateObj runs it, and it runs again when another SagMPOptionSet
     * is taken.
     */
    public void validateLinkedSagMPOptions(FSMState state, SendMsgFSMData dataObj, EfaMsgContainer msg) {
        // Reads OU and send options again on its own, so it also works when called directly,
        // outside validateObj.
        final String definitionOU = state.getOu();
        MsgSendOptions sendOptions = dataObj.getMsgSendOptions();

        // Signed requires a signer DN
        if (isBooleanValid(sendOptions.getOptionSet(), "Signed") && sendOptions.isSigned()) {
            // The signer DN comes from the SagMPOptions of the state's config, not from the data
            // object; a blank DN with Signed=true gives DNFO3113E.
            final String signerDN =
                state.getConfig().getSagMPOptions().getSignerDN();
            if (StringUtil.isBlank(signerDN)) {
                final OptionSetValue signedOs = sendOptions.getOptionSet().lookup("Signed");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3113E",
                        new String[]{"Signed", signedOs.getValue(),
                                        "SagMPOptions.SignerDN", definitionOU,
                                        "SendOptions", signedOs.getOrigin()});
                logger.log(Level.FINE, "validation error: "
                                       + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }

        // Encrypted requires an encrypt DN
        if (isBooleanValid(sendOptions.getOptionSet(), "Encrypted") && sendOptions.isEncrypted()) {
            // Encrypted=true needs a non-blank encrypt DN from the same SagMPOptions, reported
            // with the same code and Encrypted as the option.
            final String encryptDN =
                state.getConfig().getSagMPOptions().getEncryptDN();
            if (StringUtil.isBlank(encryptDN)) {
                final OptionSetValue encryptedOs = sendOptions.getOptionSet().lookup("Encrypted");
                MsgValidationException ex =
                    new MsgValidationException("DNFO3113E",
                        new String[]{"Encrypted", encryptedOs.getValue(),
                                     "SagMPOptions.EncryptDN", definitionOU,
                                     "SendOptions", encryptedOs.getOrigin()});
                logger.log(Level.FINE, "validation error: "
                                       + ex.getMessage());
                addExceptionInContainer(ex, msg);
            }
        }
    }
}
