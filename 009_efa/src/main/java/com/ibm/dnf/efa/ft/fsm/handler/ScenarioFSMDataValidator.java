/*
 * Checks the option sets of a transfer scenario: transfer, file, delivery notification, signature,
 * product info, third party, service, application information and SagMP data. Each problem found
 * becomes a MsgValidationException added to the EfaMsgContainer instead of being thrown, so one
 * run can report several errors. validateCommonOptionSets is the entry point and runs the other
 * checks in a fixed order. Which checks run depends on the FSMState's type, object and mode. Some
 * steps change the ScenarioFSMData in place: exchange attributes are cut to their maximum length
 * and the DNs are normalized before they are checked. The SagMP and SagComm checks are handed to
 * the SagDataValidatorUtil the constructor builds.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.rm.RMInputData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.snf.AbstractApplicationInformationRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.ActionInfoEnum;
import com.ibm.dnf.efa.common.optionset.ActionWarningEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.CompressionLevelEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.SwiftServiceOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.optionset.en.EfaTrialBehaviorEnum;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SagDataValidatorUtil;
import com.ibm.dnf.efa.ft.fsm.handler.validator.ValidatorUtil;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract base for scenario validators. A subclass passes its own class to the constructor and
 * calls validateCommonOptionSets, or the single protected checks, for the FSMState it is handling.
 */
public abstract class ScenarioFSMDataValidator extends AbstractValidator {

    final static String copyright =
            "\n/*\n"
                    + " * Licensed materials - Property of Example Vendor\n"
                    + " *\n"
                    + " * 5655-FIN\n"
                    + " * 5724-D96\n"
                    + " *\n"
                    + " * (C) Copyright Example Vendor 2002, 2011\n"
                    + " *\n"
                    + " * US Government Users Restricted Rights - Use, duplication\n"
                    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
                    + " * with Example Vendor.\n" + " */\n";

    /**
     * Class name used as the source class in every logger entering, exiting and log call in this
     * class.
     */
    private static final String sourceClass = ScenarioFSMDataValidator.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Delegate for the SagMP and SagComm option checks. The constructor builds it, and
     * validateSagMPOptions and validateSagCommOptions only forward to it.
     */
    private SagDataValidatorUtil sagDataValidator = null;

    /**
     * A minimum of 0 lets the business group be empty. The maximum of 50 is also the length
     * validateCommonOptionSets cuts an over-long value to.
     */
    private static final int BUSINESS_GROUP_MAX_LENGTH = 50;

    private static final int BUSINESS_GROUP_MIN_LENGTH = 0;

    private static final int MESSAGE_GROUP_MAX_LENGTH = 50;

    private static final int MESSAGE_GROUP_MIN_LENGTH = 0;

    private static final int EXTERNAL_MSGID_MAX_LENGTH = 50;

    private static final int EXTERNAL_MSGID_MIN_LENGTH = 0;

    /**
     * LocalDN and RemoteDN must be 1 to 100 characters. They are measured after
     * FSMUtil.getNormalizedDn has been applied in validateTransferOptions.
     */
    private static final int LOCAL_DN_MAX_LENGTH = 100;

    private static final int LOCAL_DN_MIN_LENGTH = 1;

    private static final int REMOTE_DN_MAX_LENGTH = 100;

    private static final int REMOTE_DN_MIN_LENGTH = 1;

    private static final int SERVICE_MAX_LENGTH = 30;

    private static final int SERVICE_MIN_LENGTH = 1;

    private static final int REQUEST_TYPE_MAX_LENGTH = 30;

    private static final int REQUEST_TYPE_MIN_LENGTH = 1;

    private static final int SEND_OPTION_SET_MAX_LENGTH = 30;

    private static final int SEND_OPTION_SET_MIN_LENGTH = 1;

    private static final int DOWNLOAD_OPTION_SET_MAX_LENGTH = 30;

    private static final int DOWNLOAD_OPTION_SET_MIN_LENGTH = 1;

    private static final int PROVIDE_OPTION_SET_MAX_LENGTH = 30;

    private static final int PROVIDE_OPTION_SET_MIN_LENGTH = 1;

    private static final int SAG_MP_OPTION_SET_MAX_LENGTH = 30;

    private static final int SAG_MP_OPTION_SET_MIN_LENGTH = 1;

    /**
     * These two limits are public, so code outside this class can check a SagMP option set group
     * against the same 1..30 range used for TransferOptions here.
     */
    public static final int SAG_MP_OPTION_SET_GROUP_MAX_LENGTH = 30;

    public static final int SAG_MP_OPTION_SET_GROUP_MIN_LENGTH = 1;

    /**
     * FileOptionSet has only a minimum constant; validateTransferOptions passes the literal 30 as
     * its maximum.
     */
    private static final int FILE_OPTION_SET_MIN_LENGTH = 1;

    private static final int DELNOTIF_OPTION_SET_MAX_LENGTH = 30;

    private static final int DELNOTIF_OPTION_SET_MIN_LENGTH = 1;

    private static final int APP_CP_MAX_LENGTH = 40;

    private static final int APP_CP_MIN_LENGTH = 1;

    private static final int NETWORK_CP_MAX_LENGTH = 40;

    private static final int NETWORK_CP_MIN_LENGTH = 1;

    /**
     * EntryNameInContainer may be up to 1023 characters and may only be used with ZIP compression
     * (see validateFileOptions).
     */
    private static final int ENTRYNAME_IN_CONTAINER_MAX_LENGTH = 1023;

    private static final int ENTRYNAME_IN_CONTAINER_MIN_LENGTH = 1;

    private static final int FILE_DESCRIPTION_MAX_LENGTH = 256;

    private static final int FILE_DESCRIPTION_MIN_LENGTH = 0;

    private static final int FILE_INFO_MAX_LENGTH = 256;

    private static final int FILE_INFO_MIN_LENGTH = 0;

    /**
     * HeaderInfo is checked with validateByteLength, not validateLength, so this 51200 limit
     * counts bytes; a multi-byte character uses more than one unit of it.
     */
    private static final int HEADER_INFO_MAX_LENGTH = 50 * 1024; // 50KB

    private static final int HEADER_INFO_MIN_LENGTH = 0;

    /**
     * Signature and product limits are protected so subclasses can reuse them.
     * validateSignatureOptions and validateProductInfoOptions apply them with a minimum of 1 to
     * each indexed option.
     */
    protected static final int SIG_DIGESTREF_MAX_LENGTH = 128;

    protected static final int SIG_DIGESTVAL_MAX_LENGTH = 50;

    protected static final int SIG_DIGESTALGORITHM_MAX_LENGTH = 20;

    protected static final int SIG_VENDOR_NAME_MAX_LENGTH = 8;

    protected static final int SIG_PRODUCT_NAME_MAX_LENGTH = 8;

    protected static final int SIG_PRODUCT_VERSION_MAX_LENGTH = 8;

    protected static final int SIG_RANDOM_MAX_LENGTH = 50;

    /**
     * Queue name limits of 1 to 48 characters, applied to AppNotifQueue and QueueManager in
     * validateDelNotifOptions.
     */
    protected static final int APP_NOTIF_QUEUE_MAX_LENGTH = 48;

    protected static final int APP_NOTIF_QUEUE_MIN_LENGTH = 1;

    protected static final int APP_REQ_QUEUE_MAX_LENGTH = 48;

    protected static final int APP_REQ_QUEUE_MIN_LENGTH = 1;

    protected static final int QUEUE_MANAGER_MAX_LENGTH = 48;

    protected static final int QUEUE_MANAGER_MIN_LENGTH = 1;

    protected static final int RECEIVE_OPTION_SET_MAX_LENGTH = 30;

    protected static final int RECEIVE_OPTION_SET_MIN_LENGTH = 1;

    protected static final int RECEIVE_OPTION_SET_GROUP_MAX_LENGTH = 30;

    protected static final int RECEIVE_OPTION_SET_GROUP_MIN_LENGTH = 1;

    public static final int HEADER_INFO_MAX_VALUE = 256;

    protected static final int HEADER_INFO_MIN_VALUE = 0;

    private static final int APPLICATION_MAX_LENGTH = 100;

    private static final int APPLICATION_MIN_LENGTH = 0;

    private static final int USER_MAX_LENGTH = 100;

    private static final int USER_MIN_LENGTH = 0;

    /**
     * Unlike Application and User, whose minimum is 0, each of UserDefined1 to UserDefined3 must
     * have at least 1 character when it is checked.
     */
    private static final int USER_DEFINED_MAX_LENGTH = 128;

    private static final int USER_DEFINED_MIN_LENGTH = 1;

    protected static final int COMPLETION_EXPLANATION_MAX_LENGTH = 260;

    protected static final int COMPLETION_EXPLANATION_MIN_LENGTH = 1;

    /**
     * Each ThirdPartyDN1..ThirdPartyDN<MAX_REFERENCE_NUMBER> is checked against 1..100 characters,
     * and only for SEND scenarios.
     */
    private static final int THIRD_PARTY_DN_MAX_LENGTH = 100;

    /**
     * The same class object goes to the superclass and to the SagDataValidatorUtil delegate.
     */
    public ScenarioFSMDataValidator(Class<?> clazz) {
        super(clazz);
        // Built once per validator instance and reused for every call to validateSagMPOptions and
        // validateSagCommOptions.
        sagDataValidator = new SagDataValidatorUtil(clazz);
    }

    /**
     * validate common OptionSets and exceptions are added to the given
     * container
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateCommonOptionSets(FSMState fsmState, ScenarioFSMData fsmData,
                                            EfaMsgContainer container) {
        // Logs the state and data on entry. The matching exiting call is at the end of the method;
        // nothing in between returns early.
        logger.entering(sourceClass, "validateCommonOptionSets", new Object[]{fsmState, fsmData});

        /*
         * validate exchange attributes of fsmData
         */
        if (!validateSimpleLength(fsmData.getBusinessGroup(), "BusinessGroup",
                BUSINESS_GROUP_MIN_LENGTH, BUSINESS_GROUP_MAX_LENGTH, container)) {
            // validateSimpleLength returns false on failure, and its exception goes into the
            // container. The value is then cut to its first 50 characters so the data carries no
            // more than the limit. Example: a 60-character group keeps characters 0 to 49.
            fsmData.setBusinessGroup(fsmData.getBusinessGroup().substring(0,
                    BUSINESS_GROUP_MAX_LENGTH));
        }
        // The same report-then-truncate pattern as the business group, here for MessageGroup and
        // then ExternalMessageId, both limited to 50.
        if (!validateSimpleLength(fsmData.getMsgGroup(), "MessageGroup", MESSAGE_GROUP_MIN_LENGTH,
                MESSAGE_GROUP_MAX_LENGTH, container)) {
            fsmData.setMsgGroup(fsmData.getMsgGroup().substring(0, MESSAGE_GROUP_MAX_LENGTH));
        }
        if (!validateSimpleLength(fsmData.getExtMsgId(), "ExternalMessageId",
                EXTERNAL_MSGID_MIN_LENGTH, EXTERNAL_MSGID_MAX_LENGTH, container)) {
            fsmData.setExtMsgId(fsmData.getExtMsgId().substring(0, EXTERNAL_MSGID_MAX_LENGTH));
        }

        /*
         * validate transfer options
         */
        validateTransferOptions(fsmState, fsmData, container);

        /*
         * validate signature options
         */
        validateSignatureOptions(fsmState, fsmData, container);

        /*
         * validate product info options
         */
        validateProductInfoOptions(fsmState, fsmData, container);

        /*
         * validate third party options
         */
        validateThirdPartyOptions(fsmState, fsmData, container);

        /*
         * validate network service options
         */
        validateSwiftServiceOptions(fsmState, fsmData, container);

        /*
         * validate file options
         */
        if (FSMObjectEnum.FILE.equals(fsmState.getObject())) {
            // File options only exist for FILE objects; for messages this whole block of
            // file-specific rules is skipped.
            validateFileOptions(fsmState, fsmData, container);
        }

        /*
         * validate DelNotifOptions for SEND and PROV_DOWNLOAD
         */
        if (FSMTypeEnum.SEND.equals(fsmState.getType())
                || FSMTypeEnum.PROV_DOWNLOAD.equals(fsmState.getType())) {
            // Delivery notification options are checked only for SEND and PROV_DOWNLOAD scenarios.
            // Inside, a null DelNotifOptions is accepted.
            validateDelNotifOptions(fsmState, fsmData, container);
        }

        /*
         * validate Application Information taken from the Wbifn message, if present
         */
        EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        // Application information is only taken from a Wbifn part whose request extends
        // AbstractApplicationInformationRequest. If no such part exists, this check is skipped. A
        // null ApplicationInformation is handled inside validateApplicationInformation.
        if (wbifn != null && wbifn.getRequest() instanceof AbstractApplicationInformationRequest) {
            validateApplicationInformation(((AbstractApplicationInformationRequest) wbifn
                    .getRequest()).getApplicationInformation(), fsmState.getOu(), container);
        }

        /*
         * validate the SagMPOptions if available
         */
        FSMObjectEnum object = fsmState.getObject();
        FSMTypeEnum type = fsmState.getType();
        String sagMPOptionSetGroup = fsmData.getTransferOptions().getSagMPOptionSetGroup();
        // SagMP and SagComm options are skipped in three cases: a SEND over a channel transfer, a
        // SEND that names a non-blank SagMPOptionSetGroup, and a RECEIVE of a MSG in SNF mode.
        // Example: a RECEIVE of a FILE in SNF mode still runs both checks. Note that
        // getTransferOptions() is read before the condition, so it must be non-null here.
        if (!(fsmState.isChannelTransfer() && FSMTypeEnum.SEND.equals(type))
                && !(FSMTypeEnum.SEND.equals(type) && !StringUtil.isBlank(sagMPOptionSetGroup))
                && !(FSMTypeEnum.RECEIVE.equals(type) && FSMObjectEnum.MSG.equals(object) && fsmState
                .getMode().equals(FSMModeEnum.SNF))) {
            // SagMP is validated before SagComm; both forward to the shared SagDataValidatorUtil.
            validateSagMPOptions(fsmState, fsmData, container);
            validateSagCommOptions(fsmState, fsmData, container);
        }

        logger.exiting(sourceClass, "validateCommonOptionSets");
    }

    /**
     * Validates the TranferOptions of a given FSMData
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateTransferOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                           EfaMsgContainer container) {
        // Transfer options are required: the calls below dereference them without a null check.
        TransferOptions transferOptions = fsmData.getTransferOptions();

        /*
         * validate that all optionsets are present
         */
        validateOpsNotEmpty(transferOptions.getOptionSet(), "TransferOptions", container);

        /*
         * normalize DNs
         */
        transferOptions.setLocalDN(FSMUtil.getNormalizedDn(transferOptions.getLocalDN()));
        // The DNs are normalized and stored back through the setters before the length, mandatory,
        // character and BIC8 checks below. Those checks read LocalDN and RemoteDN from the option
        // set.
        transferOptions.setRemoteDN(FSMUtil.getNormalizedDn(transferOptions.getRemoteDN()));

        /*
         * validate that all values are within limit
         */

        validateLength(transferOptions.getOptionSet(), "LocalDN",
                "TransferOptions", fsmState.getOu(), LOCAL_DN_MIN_LENGTH,
                LOCAL_DN_MAX_LENGTH, container);
        // Each validateLength call names the option, the section used in the message text, the OU
        // for the message, and the inclusive min and max. The section here is TransferOptions for
        // all of them.
        validateLength(transferOptions.getOptionSet(), "RemoteDN",
                "TransferOptions", fsmState.getOu(), REMOTE_DN_MIN_LENGTH,
                REMOTE_DN_MAX_LENGTH, container);
        validateLength(transferOptions.getOptionSet(), "Service",
                "TransferOptions", fsmState.getOu(), SERVICE_MIN_LENGTH,
                SERVICE_MAX_LENGTH, container);
        validateLength(transferOptions.getOptionSet(), "RequestType",
                "TransferOptions", fsmState.getOu(), REQUEST_TYPE_MIN_LENGTH,
                REQUEST_TYPE_MAX_LENGTH, container);
        validateLength(transferOptions.getOptionSet(), "FileSendOptionSet",
                "TransferOptions", fsmState.getOu(), SEND_OPTION_SET_MIN_LENGTH,
                SEND_OPTION_SET_MAX_LENGTH, container);
        validateLength(transferOptions.getOptionSet(), "DownloadOptionSet",
                "TransferOptions", fsmState.getOu(), DOWNLOAD_OPTION_SET_MIN_LENGTH,
                DOWNLOAD_OPTION_SET_MAX_LENGTH, container);
        validateLength(transferOptions.getOptionSet(), "ProvideOptionSet",
                "TransferOptions", fsmState.getOu(), PROVIDE_OPTION_SET_MIN_LENGTH,
                PROVIDE_OPTION_SET_MAX_LENGTH, container);

        validateLength(transferOptions.getOptionSet(), "SagMPOptionSet",
                "TransferOptions", fsmState.getOu(), SAG_MP_OPTION_SET_MIN_LENGTH,
                SAG_MP_OPTION_SET_MAX_LENGTH, container);
        validateLength(transferOptions.getOptionSet(), "SagMPOptionSetGroup",
                "TransferOptions", fsmState.getOu(), SAG_MP_OPTION_SET_GROUP_MIN_LENGTH,
                SAG_MP_OPTION_SET_GROUP_MAX_LENGTH, container);

        // The FileOptionSet name gets the literal maximum 30 rather than a named constant, which
        // matches the other option-set name limits.
        validateLength(transferOptions.getOptionSet(), "FileOptionSet",
                "TransferOptions", fsmState.getOu(), FILE_OPTION_SET_MIN_LENGTH,
                30, container);
        validateLength(transferOptions.getOptionSet(), "DelNotifOptionSet",
                "TransferOptions", fsmState.getOu(), DELNOTIF_OPTION_SET_MIN_LENGTH,
                DELNOTIF_OPTION_SET_MAX_LENGTH, container);

        // The receive option set name and its group share the 1..30 range of the other option-set
        // names.
        validateLength(transferOptions.getOptionSet(),
                "MsgReceiveOptionSet", "TransferOptions",
                fsmState.getOu(), RECEIVE_OPTION_SET_MIN_LENGTH, RECEIVE_OPTION_SET_MAX_LENGTH,
                container);
        validateLength(transferOptions.getOptionSet(), "MsgReceiveOptionSetGroup",
                "TransferOptions", fsmState.getOu(), RECEIVE_OPTION_SET_GROUP_MIN_LENGTH,
                RECEIVE_OPTION_SET_GROUP_MAX_LENGTH, container);

        /*
         * validate mandatory options
         */
        validateMandatory(transferOptions.getOptionSet(), "LocalDN",
                "TransferOptions", fsmState.getOu(), container);

        // LocalDN, RemoteDN and Service are required for every scenario type. RequestType is added
        // below only for FILE objects.
        validateMandatory(transferOptions.getOptionSet(), "RemoteDN",
                "TransferOptions", fsmState.getOu(), container);
        validateMandatory(transferOptions.getOptionSet(), "Service",
                "TransferOptions", fsmState.getOu(), container);

        // request type is only mandatory for file transfers
        if (FSMObjectEnum.FILE.equals(fsmState.getObject())) {
            validateMandatory(transferOptions.getOptionSet(), "RequestType",
                    "TransferOptions", fsmState.getOu(), container);
        }

        /*
         * validate valid characters
         */
        ValidatorUtil.validateValidCharacters(fsmState, transferOptions.getOptionSet(),
                "LocalDN", "TransferOptions", container, true);
        // Both DNs pass true as the last argument to ValidatorUtil.validateValidCharacters, while
        // RequestType and Service pass false. Keep this pairing when adding options.
        ValidatorUtil.validateValidCharacters(fsmState, transferOptions.getOptionSet(),
                "RemoteDN", "TransferOptions", container, true);
        ValidatorUtil.validateValidCharacters(fsmState, transferOptions.getOptionSet(),
                "RequestType", "TransferOptions", container,
                false);
        ValidatorUtil.validateValidCharacters(fsmState, transferOptions.getOptionSet(),
                "Service", "TransferOptions", container, false);

        /*
         * validate the BIC8 length of the LocalDN and RemoteDN (DNFO3920E)
         */
        validateBIC8LengthforDNs(fsmState, fsmData, container);
    }

    /**
     * validate the FileOptions in the given container
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateFileOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                       EfaMsgContainer container) {
        // File options are dereferenced without a null check; callers only reach this method for
        // FILE objects.
        FileOptions fileOptions = fsmData.getFileOptions();

        /*
         * validate the length of all values of the FileOptions
         */
        validateLength(fileOptions.getOptionSet(), "AppCodepage",
                "FileOptions", fsmState.getOu(), APP_CP_MIN_LENGTH, APP_CP_MAX_LENGTH,
                container);
        validateLength(fileOptions.getOptionSet(), "NetworkCodepage",
                "FileOptions", fsmState.getOu(), NETWORK_CP_MIN_LENGTH,
                NETWORK_CP_MAX_LENGTH, container);
        validateLength(fileOptions.getOptionSet(), "EntryNameInContainer",
                "FileOptions", fsmState.getOu(), ENTRYNAME_IN_CONTAINER_MIN_LENGTH,
                ENTRYNAME_IN_CONTAINER_MAX_LENGTH, container);
        validateLength(fileOptions.getOptionSet(), "FileDescription",
                "FileOptions", fsmState.getOu(), FILE_DESCRIPTION_MIN_LENGTH,
                FILE_DESCRIPTION_MAX_LENGTH, container);
        validateLength(fileOptions.getOptionSet(), "FileInfo",
                "FileOptions", fsmState.getOu(), FILE_INFO_MIN_LENGTH,
                FILE_INFO_MAX_LENGTH, container);
        // HeaderInfo is limited by byte length (HEADER_INFO_MAX_LENGTH), while every other
        // FileOptions value here is limited by character count.
        validateByteLength(fileOptions.getOptionSet(), "HeaderInfo",
                "FileOptions", fsmState.getOu(), HEADER_INFO_MIN_LENGTH,
                HEADER_INFO_MAX_LENGTH, container);

        /*
         * validate the format of the compression and compressionlevel
         */
        if (!CompressionEnum.hasValue(fileOptions.getOptionSet().getValue(
                "Compression"))) {
            // An unparseable Compression or CompressionLevel value gets an enumeration exception
            // built by getEnumerationValidationException. Later checks that read these values
            // guard with hasValue so they do not fail on the same bad input.
            addExceptionInContainer(getEnumerationValidationException(fileOptions.getOptionSet(),
                    "Compression", CompressionEnum.class,
                    "FileOptions", fsmState.getOu()), container);
        }
        if (!CompressionLevelEnum.hasValue(fileOptions.getOptionSet().getValue(
                "CompressionLevel"))) {
            addExceptionInContainer(getEnumerationValidationException(fileOptions.getOptionSet(),
                    "CompressionLevel", CompressionLevelEnum.class,
                    "FileOptions", fsmState.getOu()), container);
        }

        // Each code page is checked on its own first; the pairing rules below then require both or
        // neither.
        validateCodePage(fileOptions.getOptionSet(), "AppCodepage",
                "FileOptions", fsmState.getOu(), container);
        validateCodePage(fileOptions.getOptionSet(), "NetworkCodepage",
                "FileOptions", fsmState.getOu(), container);

        /*
         * an AppCodepage requires a NetworkCodepage
         */
        if (!StringUtil.isBlank(fileOptions.getAppCodepage())
                && StringUtil.isBlank(fileOptions.getNetworkCodepage())) {
            // The option is looked up again only to get its origin for the DNFO3105E message. The
            // last argument names the missing partner option, NetworkCodepage.
            OptionSetValue optionValue = fileOptions.getOptionSet().lookup(
                    "AppCodepage");
            MsgValidationException exception = new MsgValidationException("DNFO3105E",
                    new String[]{"AppCodepage",
                            fileOptions.getAppCodepage(), fsmState.getOu(),
                            "FileOptions", optionValue.getOrigin(),
                            "NetworkCodepage"});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
        }

        /*
         * a NetworkCodepage requires an AppCodepage
         */
        if (!StringUtil.isBlank(fileOptions.getNetworkCodepage())
                && StringUtil.isBlank(fileOptions.getAppCodepage())) {
            // Mirror of the rule above. Example: NetworkCodepage set and AppCodepage blank gives
            // DNFO3105E for NetworkCodepage, naming AppCodepage as the missing partner.
            OptionSetValue optionValue = fileOptions.getOptionSet().lookup(
                    "NetworkCodepage");
            MsgValidationException exception = new MsgValidationException("DNFO3105E",
                    new String[]{"NetworkCodepage",
                            fileOptions.getNetworkCodepage(), fsmState.getOu(),
                            "FileOptions", optionValue.getOrigin(),
                            "AppCodepage"});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
        }

        /*
         * a CompressionLevel is not allowed if the compression is none (DNFO3105E)
         */
        OptionSetValue compressionLevelOptionValue = fileOptions.getOptionSet().lookup(
                "CompressionLevel");
        // Any CompressionLevel that is present conflicts with a compression of NONE. Malformed
        // values of either option are reported above and skipped here.
        if (compressionLevelOptionValue.isFound()
                && CompressionEnum.hasValue(fileOptions.getOptionSet().getValue("Compression"))
                && CompressionLevelEnum.hasValue(compressionLevelOptionValue.getValue())) {
            // Example: Compression=NONE with CompressionLevel present gives DNFO3105E, naming
            // CompressionLevel and its value and pointing at Compression as the conflicting
            // option.
            if (CompressionEnum.NONE.equals(fileOptions.getCompression())) {
                MsgValidationException exception = new MsgValidationException("DNFO3105E",
                        new String[]{"CompressionLevel",
                                fileOptions.getCompressionLevel().toString(), fsmState.getOu(),
                                "FileOptions", compressionLevelOptionValue.getOrigin(),
                                "Compression"});
                logger.log(Level.FINE, "validation error: " + exception.getMessage());
                addExceptionInContainer(exception, container);
            }
        }

        /*
         * The EntryNameInContainer is only allowed if the compression is "zip"
         */
        if (!StringUtil.isBlank(fileOptions.getEntryNameInContainer())) {
            String compressionOptionValue = fileOptions.getOptionSet().getValue(
                    "Compression");
            // The check runs only when Compression parses, so getCompression() cannot throw here.
            // Example: EntryNameInContainer set with a compression other than ZIP gives DNFO3117E,
            // quoting the current compression and ZIP.
            if (CompressionEnum.hasValue(compressionOptionValue)) {
                if (!CompressionEnum.ZIP.equals(fileOptions.getCompression())) {
                    OptionSetValue entryNameInContainerOptionValue = fileOptions.getOptionSet()
                            .lookup("EntryNameInContainer");
                    MsgValidationException exception = new MsgValidationException("DNFO3117E",
                            new String[]{"EntryNameInContainer",
                                    "Compression",
                                    fileOptions.getCompression().toString(),
                                    CompressionEnum.ZIP.toString(), fsmState.getOu(),
                                    "FileOptions",
                                    entryNameInContainerOptionValue.getOrigin()});
                    logger.log(Level.FINE, "validation error: " + exception.getMessage());
                    addExceptionInContainer(exception, container);
                }
            }
        }

        /*
         * validate the SwCompression given in the FileInfo against the compression
         */
        if (FSMTypeEnum.SEND.equals(fsmState.getType())
                || FSMTypeEnum.PROV_DOWNLOAD.equals(fsmState.getType())) {
            // The FileInfo/SwCompression match is checked only for SEND and PROV_DOWNLOAD, the
            // same types that get delivery notification checks.
            validateFileInfoSwCompression(fsmState, fileOptions, container);
        }
    }

    /**
     * validate sagMPOptions
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    public void validateSagMPOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                     EfaMsgContainer container) {
        // Forwards to SagDataValidatorUtil; this class does not check SagMP options itself.
        sagDataValidator.validateSagMPOptions(fsmState, fsmData, container);
    }

    /**
     * validate Sag Communication Options
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    public void validateSagCommOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                       EfaMsgContainer container) {
        // Forwards to SagDataValidatorUtil, as for SagMP options.
        sagDataValidator.validateSagCommOptions(fsmState, fsmData, container);
    }

    /**
     * check that the swCompression given in the file info matches the compression
     *
     * @param container
     */
    protected void validateFileInfoSwCompression(FSMState fsmState, FileOptions fileOptions,
                                                 EfaMsgContainer container) {
        OptionSetValue compressionOptionValue = null;
        OptionSetValue entryNameInContainerOptionValue = null;
        OptionSetValue fileDescriptionOptionValue = null;
        OptionSetValue fileInfoOptionValue = null;
        OptionSetValue headerInfoOptionValue = null;
        Object compressionValue = null;

        // The lookup result is used for both the value and the origin reported in each error
        // below.
        fileInfoOptionValue = fileOptions.getOptionSet().lookup("FileInfo");

        // A missing FileInfo is reported with the same code as a wrong key (DNFO3151E), with a
        // null value argument.
        if (fileInfoOptionValue.getValue() == null) {
            MsgValidationException exception = new MsgValidationException("DNFO3151E",
                    new String[]{"FileInfo", fileInfoOptionValue.getValue(),
                            fsmState.getOu(), "FileOptions",
                            fileInfoOptionValue.getOrigin()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
            return; // stop the validation here, the rest cannot be validated
        }

        // FileInfo may consist of several parts separated by ";", only the
        // first part is checked
        String swCompressionParts[] = null;
        // Only the text before the first ';' is parsed. Example: "SwCompression=Zip;Other=1" gives
        // "SwCompression=Zip", which splits on '=' into ["SwCompression", "Zip"].
        String firstPartOfFileInfo = fileInfoOptionValue.getValue().split(";")[0];
        swCompressionParts = firstPartOfFileInfo.split("=");

        // More than one '=' in the first part, for example "SwCompression=Zip=x" giving three
        // pieces, is a format error (DNFO3150E).
        if (swCompressionParts.length > 2) {
            MsgValidationException exception = new MsgValidationException("DNFO3150E",
                    new String[]{"FileInfo", fileInfoOptionValue.getValue(),
                            fsmState.getOu(), "FileOptions",
                            fileInfoOptionValue.getOrigin()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
            return; // stop the validation here, the rest cannot be validated
        }

        // The key must be exactly SwCompression after trimming; any other key, for example
        // "Mode=Zip", gives DNFO3151E.
        if (!("SwCompression".equals(swCompressionParts[0].trim()))) {
            MsgValidationException exception = new MsgValidationException("DNFO3151E",
                    new String[]{"FileInfo", fileInfoOptionValue.getValue(),
                            fsmState.getOu(), "FileOptions",
                            fileInfoOptionValue.getOrigin()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
            return; // stop the validation here, the rest cannot be validated
        }

        // A key with no value gives one piece. This covers "SwCompression" and also
        // "SwCompression=", because String.split drops trailing empty strings. Both give
        // DNFO3152E.
        if (swCompressionParts.length < 2) {
            MsgValidationException exception = new MsgValidationException("DNFO3152E",
                    new String[]{"FileInfo", fileInfoOptionValue.getValue(),
                            fsmState.getOu(), "FileOptions",
                            fileInfoOptionValue.getOrigin()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
            return; // stop the validation here, the rest cannot be validated
        }

        // ok now everything is fine and we can compare the zipCompression
        // from the fileinfo
        // with the compression given in the options or per default
        String swCompression = swCompressionParts[1].trim();
        // The value read from the options, or the default, is compared below; compressionValue
        // holds the same value.
        CompressionEnum compression = null;
        try {
            compression = fileOptions.getCompression();
            compressionValue = compression;
        } catch (EfaException unexpectedException) {
            // will only occur if the compression does not have the right format
            // this is already tested in method validateFileOptions,
            // we can just finish here
            return;
        }

        // NONE accepts any SwCompression. Otherwise the names must match ignoring case. Example:
        // compression ZIP with "SwCompression=zip" passes, while "SwCompression=gzip" gives
        // DNFO3153E.
        if (!(CompressionEnum.NONE.equals(compression))
                && !(compression.toString().equalsIgnoreCase(swCompression))) {
            // the software compression does not fit to the compression of the
            // options

            compressionOptionValue = fileOptions.getOptionSet().lookup(
                    "Compression");

            // The message quotes the raw Compression option value and its origin, next to the full
            // FileInfo text.
            MsgValidationException exception = new MsgValidationException("DNFO3153E",
                    new String[]{"Compression",
                            compressionOptionValue.getValue(), fsmState.getOu(),
                            "FileOptions", compressionOptionValue.getOrigin(),
                            "SwCompression", "FileInfo",
                            fileInfoOptionValue.getValue()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
        }
    }

    /**
     * Validates the DelNotifOptions of a given FSMData
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateDelNotifOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                           EfaMsgContainer container) {
        /*
         * validate that the length of each attribute is valid
         */

        // the del notif options are optional
        DelNotifOptions delNotifOptions = fsmData.getDelNotifOptions();
        // DelNotifOptions are optional; when they are absent, none of the length or enumeration
        // checks below run.
        if (null != delNotifOptions) {
            validateLength(delNotifOptions.getOptionSet(), "RequestType",
                    "DelNotifOptions", fsmState.getOu(), REQUEST_TYPE_MIN_LENGTH,
                    REQUEST_TYPE_MAX_LENGTH, container);

            validateLength(delNotifOptions.getOptionSet(), "AppNotifQueue",
                    "DelNotifOptions", fsmState.getOu(), APP_NOTIF_QUEUE_MIN_LENGTH,
                    APP_NOTIF_QUEUE_MAX_LENGTH, container);

            validateLength(delNotifOptions.getOptionSet(), "QueueManager",
                    "DelNotifOptions", fsmState.getOu(), QUEUE_MANAGER_MIN_LENGTH,
                    QUEUE_MANAGER_MAX_LENGTH, container);

            // AuthorisationAction and SuccessDelivNotifAction are checked against ActionInfoEnum.
            // RefusalAction, FailedDelivNotifAction and NonDelivWarningAction are checked against
            // ActionWarningEnum. Each failure adds one enumeration exception.
            if (!ActionInfoEnum.hasValue(delNotifOptions.getOptionSet().getValue(
                    "AuthorisationAction"))) {
                addExceptionInContainer(getEnumerationValidationException(delNotifOptions
                        .getOptionSet(), "AuthorisationAction",
                        ActionInfoEnum.class, "DelNotifOptions", fsmState.getOu()),
                        container);
            }

            if (!ActionWarningEnum.hasValue(delNotifOptions.getOptionSet().getValue(
                    "RefusalAction"))) {
                addExceptionInContainer(getEnumerationValidationException(delNotifOptions
                        .getOptionSet(), "RefusalAction",
                        ActionWarningEnum.class, "DelNotifOptions", fsmState.getOu()),
                        container);
            }

            if (!ActionInfoEnum.hasValue(delNotifOptions.getOptionSet().getValue(
                    "SuccessDelivNotifAction"))) {
                addExceptionInContainer(getEnumerationValidationException(delNotifOptions
                        .getOptionSet(), "SuccessDelivNotifAction",
                        ActionInfoEnum.class, "DelNotifOptions", fsmState.getOu()),
                        container);
            }

            if (!ActionWarningEnum.hasValue(delNotifOptions.getOptionSet().getValue(
                    "FailedDelivNotifAction"))) {
                addExceptionInContainer(getEnumerationValidationException(delNotifOptions
                        .getOptionSet(), "FailedDelivNotifAction",
                        ActionWarningEnum.class, "DelNotifOptions", fsmState.getOu()),
                        container);
            }

            if (!ActionWarningEnum.hasValue(delNotifOptions.getOptionSet().getValue(
                    "NonDelivWarningAction"))) {
                addExceptionInContainer(getEnumerationValidationException(delNotifOptions
                        .getOptionSet(), "NonDelivWarningAction",
                        ActionWarningEnum.class, "DelNotifOptions", fsmState.getOu()),
                        container);
            }
        }
    }

    /**
     * validate the Application information
     *
     * @param information
     * @param ou
     * @param container
     */
    protected void validateApplicationInformation(ApplicationInformation information, String ou,
                                                  EfaMsgContainer container) {
        // No application information means nothing to check. The OU comes from the caller because
        // this method has no FSMState.
        if (information != null) {
            OptionSet applicationInfoOptionSet = information.getOptionSet();

            validateLength(applicationInfoOptionSet, "Application",
                    "ApplicationInformation", ou, APPLICATION_MIN_LENGTH,
                    APPLICATION_MAX_LENGTH, container);

            validateLength(applicationInfoOptionSet, "User",
                    "ApplicationInformation", ou, USER_MIN_LENGTH, USER_MAX_LENGTH,
                    container);

            // The three user-defined fields share one 1..128 range and are checked one after
            // another.
            validateLength(applicationInfoOptionSet, "UserDefined1",
                    "ApplicationInformation", ou, USER_DEFINED_MIN_LENGTH,
                    USER_DEFINED_MAX_LENGTH, container);

            validateLength(applicationInfoOptionSet, "UserDefined2",
                    "ApplicationInformation", ou, USER_DEFINED_MIN_LENGTH,
                    USER_DEFINED_MAX_LENGTH, container);

            validateLength(applicationInfoOptionSet, "UserDefined3",
                    "ApplicationInformation", ou, USER_DEFINED_MIN_LENGTH,
                    USER_DEFINED_MAX_LENGTH, container);
        }
    }

    /**
     * Validates the SignatureOptions of a given FSMData
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateSignatureOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                            EfaMsgContainer container) {
        logger.entering(sourceClass, "validateSignatureOptions", new Object[]{fsmData,
                fsmData.getSignatureOptions()});

        SignatureOptions signatureOptions = fsmData.getSignatureOptions();
        // Signature options are checked only for SEND, PROV_DOWNLOAD, RECEIVE and DOWNLOAD. Other
        // types, or null options, skip straight to the exiting log.
        if (null != signatureOptions
                && (FSMTypeEnum.SEND.equals(fsmState.getType())
                || FSMTypeEnum.PROV_DOWNLOAD.equals(fsmState.getType())
                || FSMTypeEnum.RECEIVE.equals(fsmState.getType()) || FSMTypeEnum.DOWNLOAD
                .equals(fsmState.getType()))) {
            String digestRefOptionName = "DigestRef";
            String digestValOptionName = "DigestValue";
            String digestAlgorithmOptionName = "DigestAlgorithm";
            // Options are numbered from 1 up to getMaxIndex() inclusive. Example: with max index
            // 2, DigestAlgorithm1, DigestRef1, DigestValue1, then the same names ending in 2, are
            // checked. A max index below 1 runs no iterations.
            for (int i = 1; i <= signatureOptions.getMaxIndex(); i++) {
                validateLength(signatureOptions.getOptionSet(), digestAlgorithmOptionName + i,
                        "SignatureOptions", fsmState.getOu(),
                        1, SIG_DIGESTALGORITHM_MAX_LENGTH, container);

                validateLength(signatureOptions.getOptionSet(), digestRefOptionName + i,
                        "SignatureOptions", fsmState.getOu(), 1,
                        SIG_DIGESTREF_MAX_LENGTH, container);

                validateLength(signatureOptions.getOptionSet(), digestValOptionName + i,
                        "SignatureOptions", fsmState.getOu(), 1,
                        SIG_DIGESTVAL_MAX_LENGTH, container);

                // a signature on a software product (Sw.)
                // must not carry a digest algorithm (SHA-256 is used)
                OptionSetValue digestRefOptionValue = signatureOptions.getOptionSet().lookup(
                        digestRefOptionName + i);
                String digestReference = digestRefOptionValue.getValue();
                // A reference starting with "Sw." must not carry an algorithm. Example:
                // DigestRef1="Sw.x" with DigestAlgorithm1 set gives DNFO3189E, which quotes
                // SHA-256 as the algorithm in use.
                if (null != digestReference && digestReference.startsWith("Sw.")) {
                    OptionSetValue digestAlgorithmOptionValue = signatureOptions.getOptionSet()
                            .lookup(digestAlgorithmOptionName + i);
                    String digestAlgorithm = digestAlgorithmOptionValue.getValue();
                    if (null != digestAlgorithm) {
                        MsgValidationException exception = new MsgValidationException("DNFO3189E",
                                new String[]{digestRefOptionValue.getName(),
                                        digestAlgorithmOptionValue.getName(), digestAlgorithm,
                                        fsmState.getOu(), "SignatureOptions",
                                        digestRefOptionValue.getOrigin(), "SHA-256"});
                        logger.log(Level.FINE, "validation error: " + exception.getMessage());
                        addExceptionInContainer(exception, container);
                    }
                }

                // a non-software digest reference requires a digest value -> DNFO3155E
                if (null != digestReference && !digestReference.startsWith("Sw.")) {
                    OptionSetValue digestValueOptionValue = signatureOptions.getOptionSet().lookup(
                            digestValOptionName + i);
                    // The reference here is non-null and not "Sw."-prefixed, so a missing
                    // DigestValue for the same index is an error.
                    if (null == digestValueOptionValue.getValue()) {
                        MsgValidationException exception = new MsgValidationException("DNFO3155E",
                                new String[]{digestRefOptionValue.getName(), digestReference,
                                        digestValueOptionValue.getName(), "",
                                        digestRefOptionValue.getOrigin(), "", fsmState.getOu()});

                        logger.log(Level.FINE, "validation error: " + exception.getMessage());
                        addExceptionInContainer(exception, container);
                    }
                }

                // digest value is present but no digest ref -> DNFO3113E
                OptionSetValue digestValueOptionValue = signatureOptions.getOptionSet().lookup(
                        digestValOptionName + i);
                String digestValue = digestValueOptionValue.getValue();
                // A digest value is checked from the value side: it needs a reference, and that
                // reference must not start with "Sw.". Only one of the two errors can be raised
                // per index.
                if (digestValue != null) {
                    // value without reference -> DNFO3113E
                    if (null == digestReference) {
                        MsgValidationException exception = new MsgValidationException("DNFO3113E",
                                new String[]{digestValueOptionValue.getName(), digestValue,
                                        digestRefOptionValue.getName(), fsmState.getOu(),
                                        "SignatureOptions",
                                        digestValueOptionValue.getOrigin()});
                        logger.log(Level.FINE, "validation error: " + exception.getMessage());
                        addExceptionInContainer(exception, container);
                    }

                    // value for a software appliance -> DNFO3180E
                    else if (digestReference.startsWith("Sw.")) {
                        if (digestReference == null) {
                            digestReference = "";
                        }
                        MsgValidationException exception = new MsgValidationException("DNFO3180E",
                                new String[]{digestReference, digestValueOptionValue.getName(),
                                        digestValue, fsmState.getOu(),
                                        digestRefOptionValue.getOrigin(),
                                        digestRefOptionValue.getName(),});
                        logger.log(Level.FINE, "validation error: " + exception.getMessage());
                        addExceptionInContainer(exception, container);
                    }
                }

                // digest algorithm is present but no digest ref
                OptionSetValue digestAlgorithmOptionValue = signatureOptions.getOptionSet().lookup(
                        digestAlgorithmOptionName + i);
                String digestAlgorithm = null;
                // Only algorithm values whose lookup reports level 0 or 1 are checked. An
                // algorithm at another level without a reference raises no DNFO3121E here.
                if ((digestAlgorithmOptionValue.getLevel() == 1 || digestAlgorithmOptionValue
                        .getLevel() == 0)
                        && digestAlgorithmOptionValue.getValue() != null) {
                    // algorithm without reference -> DNFO3121E
                    if (null == digestReference) {
                        MsgValidationException exception = new MsgValidationException("DNFO3121E",
                                new String[]{digestAlgorithmOptionValue.getName(),
                                        fsmState.getOu(), "SignatureOptions",
                                        digestAlgorithmOptionValue.getOrigin(),
                                        digestRefOptionValue.getName()});
                        logger.log(Level.FINE, "validation error: " + exception.getMessage());
                        addExceptionInContainer(exception, container);
                    }
                }

            }
        }
        logger.exiting(sourceClass, "validateSignatureOptions", new Object[]{fsmData,
                fsmData.getSignatureOptions()});
    }

    /**
     * Validates the ProductInfoOptions of a given FSMData
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateProductInfoOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                              EfaMsgContainer container) {
        logger.entering(sourceClass, "validateProductInfoOptions", new Object[]{fsmData,
                fsmData.getProductInfoOptions()});

        ProductInfoOptions productInfoOptions = fsmData.getProductInfoOptions();
        // The same four scenario types as the signature options; null ProductInfoOptions skip the
        // checks.
        if (null != productInfoOptions
                && (FSMTypeEnum.SEND.equals(fsmState.getType())
                || FSMTypeEnum.PROV_DOWNLOAD.equals(fsmState.getType())
                || FSMTypeEnum.RECEIVE.equals(fsmState.getType()) || FSMTypeEnum.DOWNLOAD
                .equals(fsmState.getType()))) {
            String vendorNameOptionNameRoot = "VendorName";
            String productNameOptionNameRoot = "ProductName";
            String productVersionOptionNameRoot = "ProductVersion";
            // Product info always has exactly three slots, VendorName1..3, ProductName1..3 and
            // ProductVersion1..3, each checked with a minimum of 1.
            for (int i = 1; i <= 3; i++) {
                validateLength(productInfoOptions.getOptionSet(), vendorNameOptionNameRoot + i,
                        "ProductInfoOptions", fsmState.getOu(),
                        1, SIG_VENDOR_NAME_MAX_LENGTH, container);

                validateLength(productInfoOptions.getOptionSet(), productNameOptionNameRoot + i,
                        "ProductInfoOptions", fsmState.getOu(),
                        1, SIG_PRODUCT_NAME_MAX_LENGTH, container);

                validateLength(productInfoOptions.getOptionSet(),
                        productVersionOptionNameRoot + i, "ProductInfoOptions",
                        fsmState.getOu(), 1,
                        SIG_PRODUCT_VERSION_MAX_LENGTH, container);

                // vendor and product name must be given together,
                // a product version requires them
                OptionSetValue vendorNameOptionValue = productInfoOptions.getOptionSet().lookup(
                        vendorNameOptionNameRoot + i);
                String vendorName = vendorNameOptionValue.getValue();

                OptionSetValue productNameOptionValue = productInfoOptions.getOptionSet().lookup(
                        productNameOptionNameRoot + i);
                String productName = productNameOptionValue.getValue();

                OptionSetValue productVersionOptionValue = productInfoOptions.getOptionSet()
                        .lookup(productVersionOptionNameRoot + i);
                String productVersion = productVersionOptionValue.getValue();

                // Vendor and product name must come as a pair; each one-sided case gives DNFO3121E
                // naming the present option and its missing partner.
                if (vendorName != null && productName == null) {

                    MsgValidationException exception = new MsgValidationException("DNFO3121E",
                            new String[]{vendorNameOptionValue.getName(), fsmState.getOu(),
                                    "ProductInfoOptions",
                                    vendorNameOptionValue.getOrigin(),
                                    productNameOptionValue.getName()});
                    logger.log(Level.FINE, "validation error: " + exception.getMessage());
                    addExceptionInContainer(exception, container);
                }

                if (vendorName == null && productName != null) {

                    MsgValidationException exception = new MsgValidationException("DNFO3121E",
                            new String[]{productNameOptionValue.getName(), fsmState.getOu(),
                                    "ProductInfoOptions",
                                    productNameOptionValue.getOrigin(),
                                    vendorNameOptionValue.getName()});
                    logger.log(Level.FINE, "validation error: " + exception.getMessage());
                    addExceptionInContainer(exception, container);
                }

                // A version with neither name gives DNFO3121E pointing at the ProductName option.
                // A version with only one name is already covered by the pair checks above.
                if (vendorName == null && productName == null && productVersion != null) {

                    MsgValidationException exception = new MsgValidationException("DNFO3121E",
                            new String[]{productVersionOptionValue.getName(), fsmState.getOu(),
                                    "ProductInfoOptions",
                                    productVersionOptionValue.getOrigin(),
                                    productNameOptionValue.getName()});
                    logger.log(Level.FINE, "validation error: " + exception.getMessage());
                    addExceptionInContainer(exception, container);
                }
            }
        }
        logger.exiting(sourceClass, "validateProductInfoOptions", new Object[]{fsmData,
                fsmData.getProductInfoOptions()});
    }

    /**
     * Validates the ThirdPartyOptions of a given FSMData
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateThirdPartyOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                             EfaMsgContainer container) {
        logger.entering(sourceClass, "validateThirdPartyOptions", new Object[]{fsmData,
                fsmData.getThirdPartyOptions()});

        ThirdPartyOptions thirdPartyOptions = fsmData.getThirdPartyOptions();
        // Only non-empty third-party options are checked, and only for SEND, so other types carry
        // them without validation here.
        if (null != thirdPartyOptions && thirdPartyOptions.getCount() > 0) {
            String thirdPartyDNRefOptionNameRoot = "ThirdPartyDN";

            // Note that fsmState.getConfig() is dereferenced without a null check.
            if (FSMTypeEnum.SEND.equals(fsmState.getType())) {
                FSMConfig fsmConfig = fsmState.getConfig();
                // DNFO3914E
                // third party options not valid with swiftnetversion lower than v70
                if (null != fsmConfig.getSagCommOptions()
                        && !fsmConfig.getSagCommOptions().isSWIFTNetVersionOrLater(
                        SWIFTNetVersionEnum.v70)) {
                    // Example: SagCommOptions reporting a SWIFTNet version below v70 give
                    // DNFO3914E quoting the current version and v70. When there are no
                    // SagCommOptions, this check is skipped.
                    MsgValidationException exception = new MsgValidationException("DNFO3914E",
                            new String[]{"ThirdPartyOptions",
                                    fsmConfig.getSagCommOptions().getSWIFTNet_Version().toString(),
                                    SWIFTNetVersionEnum.v70.toString(), fsmState.getOu(),});
                    logger.log(Level.FINE, "validation error: " + exception.getMessage());
                    addExceptionInContainer(exception, container);
                }

                // Every slot from 1 to ThirdPartyOptions.MAX_REFERENCE_NUMBER is length-checked,
                // whether or not it is filled.
                for (int i = 1; i <= ThirdPartyOptions.MAX_REFERENCE_NUMBER; i++) {
                    validateLength(thirdPartyOptions.getOptionSet(),
                            thirdPartyDNRefOptionNameRoot + i, "ThirdPartyOptions",
                            fsmState.getOu(), 1, THIRD_PARTY_DN_MAX_LENGTH,
                            container);
                }
            }
        }
        logger.exiting(sourceClass, "validateThirdPartyOptions", new Object[]{fsmData,
                fsmData.getThirdPartyOptions()});
    }

    /**
     * Validates the SwiftServiceOptions of a given FSMData
     *
     * @param fsmState
     * @param fsmData
     * @param container
     */
    protected void validateSwiftServiceOptions(FSMState fsmState, ScenarioFSMData fsmData,
                                               EfaMsgContainer container) {
        logger.entering(sourceClass, "validateSwiftServiceOptions", new Object[]{fsmData,
                fsmState.getConfig().getSwiftServiceOptionSet()});

        // These options come from the FSMState's configuration, not from fsmData, so getConfig()
        // must be non-null before the guard.
        SwiftServiceOptions opSet = fsmState.getConfig().getSwiftServiceOptionSet();
        if (null != opSet
                && (FSMTypeEnum.SEND.equals(fsmState.getType())
                || FSMTypeEnum.PROV_DOWNLOAD.equals(fsmState.getType())
                || FSMTypeEnum.RECEIVE.equals(fsmState.getType()) || FSMTypeEnum.DOWNLOAD
                .equals(fsmState.getType()))) {

            // TrialBehavior must parse as EfaTrialBehaviorEnum and DnfFlagMwh as YesNoEnum; each
            // failure adds one enumeration exception.
            if (!EfaTrialBehaviorEnum.hasValue(opSet.getOptionSet().getValue(
                    "TrialBehavior"))) {
                addExceptionInContainer(getEnumerationValidationException(opSet.getOptionSet(),
                        "TrialBehavior", EfaTrialBehaviorEnum.class,
                        "SwiftServiceOptions", fsmState.getOu()), container);
            }

            if (!YesNoEnum.hasValue(opSet.getOptionSet().getValue(
                    "DnfFlagMwh"))) {
                addExceptionInContainer(getEnumerationValidationException(opSet.getOptionSet(),
                        "DnfFlagMwh", YesNoEnum.class,
                        "SwiftServiceOptions", fsmState.getOu()), container);
            }
        }
        logger.exiting(sourceClass, "validateSwiftServiceOptions", new Object[]{fsmData,
                fsmState.getConfig().getSwiftServiceOptionSet()});
    }

    /**
     * Validates that the given BIC8 from the localDN and the authoriserDN are the same. Adds
     * DNFO3910E if they are different. FSMState.config must not be null.
     *
     * @param state
     * @param fsmData
     * @param container
     */
    protected void validateBIC8forDNs(FSMState state, ScenarioFSMData fsmData,
                                      EfaMsgContainer container) {
        logger.entering(sourceClass, "validateBIC8forDNs", new Object[]{state, fsmData});
        TransferOptions transferOps = fsmData.getTransferOptions();
        // Besides the configuration, getSagMPOptions() must also be non-null: its option set is
        // read without a check.
        SagMPOptions sagMPOptions = state.getConfig().getSagMPOptions();

        String localDN = transferOps.getOptionSet().lookup("LocalDN")
                .getValue();
        String authoriserDN = sagMPOptions.getOptionSet().lookup(
                "AuthoriserDN").getValue();

        String localDNBIC8 = FSMUtil.getBIC8FromDn(localDN);
        String authoriserBIC8 = FSMUtil.getBIC8FromDn(authoriserDN);

        // If either DN gives a blank BIC8, nothing is compared. Otherwise the BIC8s are compared
        // ignoring case, and a difference gives DNFO3910E, quoting both DNs and the message id.
        if (!StringUtil.isBlank(localDNBIC8) && !StringUtil.isBlank(authoriserBIC8)
                && !localDNBIC8.equalsIgnoreCase(authoriserBIC8)) {
            MsgValidationException exception = new MsgValidationException("DNFO3910E", new String[]{
                    localDN, authoriserDN, state.getOu(), state.getMsgId().toString()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
        }
        logger.exiting(sourceClass, "validateBIC8forDNs", new Object[]{state, fsmData});
    }

    /**
     * Validates that the first 8 characters of a given localDN and/or RemoteDN Rules: DNFO3920E -
     * For LDN and RDN: Shall be 8 characters if not the 'swift' token
     *
     * @param state
     * @param fsmData
     * @param container
     */
    protected void validateBIC8LengthforDNs(FSMState state, ScenarioFSMData fsmData,
                                            EfaMsgContainer container) {
        logger.entering(sourceClass, "validateBIC8LengthforDNs", new Object[]{state, fsmData});

        TransferOptions transferOps = fsmData.getTransferOptions();

        String localDN = transferOps.getOptionSet().lookup("LocalDN")
                .getValue();

        String remoteDN = transferOps.getOptionSet().lookup("RemoteDN")
                .getValue();

        // This length check takes the BIC8 from RMInputData.getBIC8FromDn, while
        // validateBIC8forDNs uses FSMUtil.getBIC8FromDn.
        String localDNBIC8 = RMInputData.getBIC8FromDn(localDN);
        String remoteDNBIC8 = RMInputData.getBIC8FromDn(remoteDN);

        // for LDN and RDN: Shall be 8 characters if not the 'swift' token
        if ((localDNBIC8 != null)
                && ((localDNBIC8.length() != 8) && (!"swift".equalsIgnoreCase(localDNBIC8)))) {
            // Example: an extracted token of 7 characters gives DNFO3920E for LocalDN. A token of
            // exactly 8 characters passes, and so does "SWIFT" in any case. A null token skips the
            // check.
            String localDNOrigin = transferOps.getOptionSet().lookup(
                    "LocalDN").getOrigin();

            MsgValidationException exception = new MsgValidationException("DNFO3920E", new String[]{
                    localDN, "LocalDN", "TransferOptions",
                    localDNOrigin, state.getOu()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
        }

        // The same rule applied to RemoteDN; both DNs can each add their own DNFO3920E in one
        // call.
        if ((remoteDNBIC8 != null)
                && ((remoteDNBIC8.length() != 8) && (!"swift".equalsIgnoreCase(remoteDNBIC8)))) {
            String remoteDNOrigin = transferOps.getOptionSet().lookup(
                    "RemoteDN").getOrigin();

            MsgValidationException exception = new MsgValidationException("DNFO3920E", new String[]{
                    remoteDN, "RemoteDN", "TransferOptions",
                    remoteDNOrigin, state.getOu()});
            logger.log(Level.FINE, "validation error: " + exception.getMessage());
            addExceptionInContainer(exception, container);
        }
        logger.exiting(sourceClass, "validateBIC8LengthforDNs", new Object[]{state, fsmData});
    }
}
