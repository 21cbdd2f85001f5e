/*
 * Checks a parsed send request's options and records each broken rule as an error in the message
 * container instead of throwing. validateObj first runs the parent's common option-set checks,
 * then per-field checks (enums, lengths, integer range, date window, booleans, XML duration), then
 * cross-field conflict rules. It calls validateLinkedSagMPOptions only when no SagMP option set
 * group is named. ASP validation comes last and runs only if the container is still free of
 * errors, BOU parameters exist and the MI mode is not SWIFTNet6, so every structural check must
 * stay ahead of it.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.common.optionset.SendOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SendAspValidatorUtil;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validator for parsed send fsm data
 * 
 */
public class SendFSMDataValidator extends ScenarioFSMDataValidator {

    static final String copyright =
        "\n/*\n " +
        "* Licensed materials - Property of Example Vendor\n *\n " +
        "* 5655-FIN\n * 5724-D96\n *\n " +
        "* (C) Copyright Example Vendor 2002, 2011\n *\n " +
        "* US Government Users Restricted Rights - Use, duplication\n " +
        "* or disclosure restricted by GSA ADP Schedule Contract\n " +
        "* with Example Vendor.\n */\n";

    private static final String sourceClass = SendFSMDataValidator.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Length limits are passed to validateLength as the min and max for the named SendOptions
     * field.
     */
    protected static final int TRANSFER_DESCRIPTION_MAX_LENGTH = 256;

    protected static final int TRANSFER_DESCRIPTION_MIN_LENGTH = 0;

    protected static final int TRANSFER_INFO_MAX_LENGTH = 256;

    protected static final int TRANSFER_INFO_MIN_LENGTH = 0;

    /**
     * RequestRef must hold 1 to 30 characters; a longer value is cut back further down in
     * validateObj.
     */
    protected static final int REQUEST_REF_MAX_LENGTH = 30;

    protected static final int REQUEST_REF_MIN_LENGTH = 1;

    /**
     * OverdueWarningDelay bounds handed to validateIntegerRange: a value of 3 falls below 5 and
     * 2000 lies above 1440, and each is reported.
     */
    protected static final int OVERTIME_WARNING_DELAY_MAX = 1440;

    protected static final int OVERTIME_WARNING_DELAY_MIN = 5;
    
    private final static int PRODUCT_INFO_OPTION_SET_MAX_LENGTH   = 30;
    
    private final static int PRODUCT_INFO_OPTION_SET_MIN_LENGTH   = 1;

    private final static int THIRD_PARTY_OPTION_SET_MAX_LENGTH   = 30;
    
    private final static int THIRD_PARTY_OPTION_SET_MIN_LENGTH   = 1;    

    /**
     * Shared helper for the ASP pass, built with the validator and reused for every call.
     */
    protected final transient SendAspValidatorUtil aspValidatorUtil = new SendAspValidatorUtil();

    /**
     * default ctor
     */
    public SendFSMDataValidator() {
        // Registers SendFSMData as the data class this validator handles.
        super(SendFSMData.class);
    }

    /**
     * Validate the obj after parsed the format. It will validate the obj
     * according to the business rule.
     * 
     * @param fsmState is the loaded fsm state
     * @param object is the parsed fsm data obj
     * @param container is use to return the errors occurred.
     */
    @Override
    public void validateObj(FSMState fsmState, Object object, EfaMsgContainer container) {
        // Runs every check without stopping at the first failure, so one call can add many errors;
        // the object must be a SendFSMData or the cast fails.
        SendFSMData targetObj = (SendFSMData) object;
        logger.entering(sourceClass, "validateObj", new Object[] { fsmState, targetObj });

        // Common option sets are checked before the send options, so their errors are already in
        // the container when the ASP gate reads hasErrors().
        super.validateCommonOptionSets(fsmState, targetObj, container);

        SendOptions sendOptions = targetObj.getSendOptions();

        // asserts the send options not empty
        validateOpsNotEmpty(sendOptions.getOptionSet(), "SendOptions", container);

        // validate enums in the optionSet
        if (!DeliveryModeEnum.hasValue(sendOptions.getOptionSet().getValue("DeliveryMode"))) {
            // Each enum field is checked on its raw option-set value; a value outside the enum
            // adds one error naming the field, the option group and the OU.
            addExceptionInContainer(getEnumerationValidationException(sendOptions.getOptionSet(),
                "DeliveryMode", DeliveryModeEnum.class, "SendOptions", fsmState
                    .getOu()), container);
        }

        if (!PriorityEnum.hasValue(sendOptions.getOptionSet().getValue("Priority"))) {
            addExceptionInContainer(getEnumerationValidationException(sendOptions.getOptionSet(),
                "Priority", PriorityEnum.class, "SendOptions", fsmState.getOu()),
                container);
        }
        if (!CryptoMethodEnum.hasValue(sendOptions.getOptionSet().getValue("CryptoMethod"))) {
            addExceptionInContainer(getEnumerationValidationException(sendOptions.getOptionSet(),
                "CryptoMethod", CryptoMethodEnum.class, "SendOptions", fsmState
                    .getOu()), container);
        }

        // Validate string, the length
        validateLength(sendOptions.getOptionSet(), "TransferDescription",
            "SendOptions", fsmState.getOu(), TRANSFER_DESCRIPTION_MIN_LENGTH,
            TRANSFER_DESCRIPTION_MAX_LENGTH, container);
        
        validateLength(sendOptions.getOptionSet(), "TransferInfo",
            "SendOptions", fsmState.getOu(), TRANSFER_INFO_MIN_LENGTH,
            TRANSFER_INFO_MAX_LENGTH, container);

        // The product-info and third-party option set names are limited to 1 to 30 characters.
        validateLength(sendOptions.getOptionSet(), "ProductInfoOptionSet", 
        	"SendOptions", fsmState.getOu(), 
        	PRODUCT_INFO_OPTION_SET_MIN_LENGTH, PRODUCT_INFO_OPTION_SET_MAX_LENGTH, container);

        validateLength(sendOptions.getOptionSet(), "ThirdPartyOptionSet", 
        	"SendOptions", fsmState.getOu(), 
        	THIRD_PARTY_OPTION_SET_MIN_LENGTH, THIRD_PARTY_OPTION_SET_MAX_LENGTH, container);
        
        // Validate integer, the range
        validateIntegerRange(sendOptions.getOptionSet(), "OverdueWarningDelay",
            "SendOptions", fsmState.getOu(), OVERTIME_WARNING_DELAY_MIN,
            OVERTIME_WARNING_DELAY_MAX, container);

        // Validate the date between 14 days after the transfer
        Date curDate = new Date();
        // The window ends 1,209,600,000 ms after now, which is 14 × 86,400,000 ms, so OverdueTime
        // must lie between the current time and 14 days later.
        Date futureDate = new Date(curDate.getTime() + 1209600000L);
        validateDateRange(sendOptions.getOptionSet(), "OverdueTime", "SendOptions",
            fsmState.getOu(), curDate, futureDate, container);

        // Validate Boolean string
        validateBoolean(sendOptions.getOptionSet(), "Signed", "SendOptions",
            fsmState.getOu(), container);
        // Each boolean flag is checked on its own; the conflict rules below test isBooleanValid
        // again before reading a flag.
        validateBoolean(sendOptions.getOptionSet(), "NRIndication", "SendOptions",
            fsmState.getOu(), container);
        validateBoolean(sendOptions.getOptionSet(), "DeliveryNotif", "SendOptions",
            fsmState.getOu(), container);
        validateBoolean(sendOptions.getOptionSet(), "ReturnSignatureList",
            "SendOptions", fsmState.getOu(), container);
        validateBoolean(sendOptions.getOptionSet(), "Copy", "SendOptions",
            fsmState.getOu(), container);
        validateBoolean(sendOptions.getOptionSet(), "AuthNotif", "SendOptions",
            fsmState.getOu(), container);

        // validate relative expiration
        validateXMLDuration(sendOptions.getOptionSet(), "RelativeExpiration",
            "SendOptions", fsmState.getOu(), container);

        // overdue warning delay and overdue time are not allowed together
        if (isNumericValid(sendOptions.getOptionSet(), "OverdueWarningDelay") &&
            sendOptions.getOverdueWarningDelay() != null &&
            sendOptions.getOverdueTime() != null) {

            // Both fields set is a conflict: a numeric-valid OverdueWarningDelay of 30 together
            // with any OverdueTime adds DNFO3131E, naming both fields and each one's origin.
            MsgValidationException exception =
                new MsgValidationException("DNFO3131E", new String[] {
                    "OverdueWarningDelay",
                    "OverdueTime",
                    "SendOptions",
                    sendOptions.getOptionSet().lookup("OverdueWarningDelay")
                        .getOrigin(),
                    sendOptions.getOptionSet().lookup("OverdueTime").getOrigin(),
                    fsmState.getOu() });

            logger.log(Level.FINE, "Validation error: " + exception);
            container.addContainerError(exception);
        }

        // AuthNotif true needs Copy: with AuthNotif true and Copy false, DNFO3159E is added;
        // either flag failing isBooleanValid skips the rule.
        if (isBooleanValid(sendOptions.getOptionSet(), "AuthNotif") &&
            Boolean.TRUE.equals(sendOptions.getAuthNotif()) &&
            isBooleanValid(sendOptions.getOptionSet(), "Copy") &&
            Boolean.FALSE.equals(sendOptions.getCopy())) {
            OptionSetValue optionAuthNotif = sendOptions.getOptionSet()
                .lookup("AuthNotif");
            OptionSetValue optionCopyNotif = sendOptions.getOptionSet()
                .lookup("Copy");
            // DNFO3159E arguments run: field, its origin, its group, OU, its value, conflicting
            // field, its group, its value; the other DNFO3159E uses keep this order.
            MsgValidationException e = new MsgValidationException("DNFO3159E", new String[] {
                "AuthNotif", optionAuthNotif.getOrigin(), "SendOptions", fsmState.getOu(),
                optionAuthNotif.getValue(), "Copy", "SendOptions",
                optionCopyNotif.getValue() });
            logger.log(Level.FINE, "validation error: " + e.getMessage());
            addExceptionInContainer(e, container);
        }

        // In real-time delivery mode neither Copy nor AuthNotif may be true; each one set adds its
        // own DNFO3159E against DeliveryMode.
        if (sendOptions.getDeliveryMode() != null &&
            sendOptions.getDeliveryMode().equals(DeliveryModeEnum.RT)) {
            if (isBooleanValid(sendOptions.getOptionSet(), "Copy") &&
                Boolean.TRUE.equals(sendOptions.getCopy())) {
                OptionSetValue optCopyNotif = sendOptions.getOptionSet().lookup("Copy");
                OptionSetValue optDeliveryMode = sendOptions.getOptionSet()
                    .lookup("DeliveryMode");
                MsgValidationException e = new MsgValidationException("DNFO3159E", new String[] {
                    "Copy", optCopyNotif.getOrigin(), "SendOptions", fsmState.getOu(),
                    optCopyNotif.getValue(), "DeliveryMode", "SendOptions",
                    optDeliveryMode.getValue() });
                logger.log(Level.FINE, "validation error: " + e.getMessage());
                addExceptionInContainer(e, container);
            }
            if (isBooleanValid(sendOptions.getOptionSet(), "AuthNotif") &&
                Boolean.TRUE.equals(sendOptions.getAuthNotif())) {
                OptionSetValue optionAuthNotif = sendOptions.getOptionSet()
                    .lookup("AuthNotif");
                OptionSetValue optionDeliveryMode = sendOptions.getOptionSet()
                    .lookup("DeliveryMode");
                MsgValidationException e = new MsgValidationException("DNFO3159E", new String[] {
                    "AuthNotif", optionAuthNotif.getOrigin(), "SendOptions", fsmState.getOu(),
                    optionAuthNotif.getValue(), "DeliveryMode", "SendOptions",
                    optionDeliveryMode.getValue() });
                logger.log(Level.FINE, "validation error: " + e.getMessage());
                addExceptionInContainer(e, container);
            }
        }

        // Validate the request reference
        String requestRef = targetObj.getRequestRef();
        // When the length check fails, the reference is replaced with StringUtil.left of it at 30,
        // so a 40-character reference leaves this step cut back to that limit.
        if (!validateSimpleLength(requestRef, "RequestRef", REQUEST_REF_MIN_LENGTH,
            REQUEST_REF_MAX_LENGTH, container)) {
            targetObj.setRequestRef(StringUtil.left(requestRef, REQUEST_REF_MAX_LENGTH));
        }

        // ReturnSignatureList true needs signing with the signature-list crypto method; the
        // else-if reports at most one of the two problems, and an invalid Signed value skips
        // straight to the crypto-method test.
        if (isBooleanValid(sendOptions.getOptionSet(), "ReturnSignatureList") &&
            sendOptions.isReturnSignatureList()) {

            if (isBooleanValid(sendOptions.getOptionSet(), "Signed") &&
                !sendOptions.isSigned()) {

                OptionSetValue optionSigned = sendOptions.getOptionSet().lookup(
                    "Signed");
                OptionSetValue option = sendOptions.getOptionSet().lookup(
                    "ReturnSignatureList");
                // DNFO3117E arguments: field, the field it depends on, that field's current value,
                // the required value, OU, group, origin.
                final MsgValidationException m = new MsgValidationException("DNFO3117E",
                    new String[] { "ReturnSignatureList",
                        "Signed", optionSigned.getValue(), "true",
                        fsmState.getOu(), "SendOptions", option.getOrigin() });
                logger.log(Level.FINE, "validation error: " + m.getMessage());
                addExceptionInContainer(m, container);

            } else if (sendOptions.getCryptoMethod() == null ||
                !sendOptions.getCryptoMethod().equals(CryptoMethodEnum.SIGNATURE_LIST)) { //  or other CO then SIGNATURE_LIST

                OptionSetValue optionSec = sendOptions.getOptionSet()
                    .lookup("CryptoMethod");
                OptionSetValue option = sendOptions.getOptionSet().lookup(
                    "ReturnSignatureList");
                final MsgValidationException m = new MsgValidationException("DNFO3117E",
                    new String[] { "ReturnSignatureList",
                        "CryptoMethod", optionSec.getValue(),
                        "SignatureList", fsmState.getOu(), "SendOptions",
                        option.getOrigin() });
                logger.log(Level.FINE, "validation error: " + m.getMessage());
                addExceptionInContainer(m, container);

            }
        }

        // NRIndication true with Signed false adds DNFO3159E; if Signed is not a valid boolean no
        // conflict is reported here.
        if (isBooleanValid(sendOptions.getOptionSet(), "NRIndication") &&
            Boolean.TRUE.equals(sendOptions.getNrIndication())) {
            if (isBooleanValid(sendOptions.getOptionSet(), "Signed") &&
                !sendOptions.isSigned()) {
                OptionSetValue optionSec = sendOptions.getOptionSet().lookup(
                    "Signed");
                OptionSetValue option = sendOptions.getOptionSet().lookup(
                    "NRIndication");
                final MsgValidationException m = new MsgValidationException("DNFO3159E",
                    new String[] { "Signed", optionSec.getOrigin(),
                        "SendOptions", fsmState.getOu(), optionSec.getValue(),
                        "NRIndication", "SendOptions", option.getValue() });
                logger.log(Level.FINE, "validation error: " + m.getMessage());
                addExceptionInContainer(m, container);
            }
        }
        
        //only try to validate when SagMPOptionSetGroup has not been found
        String sagMPOptionSetGroup = targetObj.getTransferOptions().getSagMPOptionSetGroup();
        logger.finer("Found SagMPOptionSetGroup [" + sagMPOptionSetGroup + "].");
        // The linked SagMP checks run only when no SagMP option set group is named in the transfer
        // options; a blank or missing group name triggers them.
        if (StringUtil.isBlank(sagMPOptionSetGroup)) {
        	validateLinkedSagMPOptions(fsmState, object, container);
        }
        // Perform ASP validation only when the structural validation of the msg is ok
        if (!container.hasErrors() &&
        		(fsmState.getConfig().getEfaBouParameters() != null) &&
        		!MIModeEnum.SWIFTNet6.equals(fsmState.getConfig().getEfaBouParameters().getMIMode()) ) {
          // perform asp validation
          aspValidatorUtil.validateData(fsmState, targetObj, container);          
        }
        
        // Reports on exit whether the container holds any error after all checks.
        logger.exiting(sourceClass, "validateObj", container.hasErrors());
    }

	/**
	 * Checks send options that rely on configuration outside them: Copy, a signed signature-list
	 * transfer and ReturnSignatureList each need a non-blank SagMP SignerDN, and SWIFTNet7 MI mode
	 * needs SagComm options at SWIFTNet version 7.0 or later. Each failed rule adds its own error,
	 * then the DNs are checked for BIC8 through validateBIC8forDNs.
	 */
	public void validateLinkedSagMPOptions(FSMState fsmState, Object object, EfaMsgContainer container) {
		SendFSMData targetObj = (SendFSMData) object;
        logger.entering(sourceClass, "validateLinkedSagMPOptions", new Object[] { fsmState, targetObj });

        SendOptions sendOptions = targetObj.getSendOptions();

        if (isBooleanValid(sendOptions.getOptionSet(), "Copy") &&
            Boolean.TRUE.equals(sendOptions.getCopy()) &&
            StringUtil.isBlank(fsmState.getConfig().getSagMPOptions().getSignerDN())) {

            OptionSetValue optCopyNotif = sendOptions.getOptionSet().lookup("Copy");
            // DNFO3113E arguments: field, its value, the missing setting, OU, group, origin.
            MsgValidationException e = new MsgValidationException("DNFO3113E", new String[] { "Copy", optCopyNotif.getValue(),
                "SagMPOptions.SignerDN", fsmState.getOu(), "SendOptions", optCopyNotif.getOrigin() });
            logger.log(Level.FINE, "validation error: " + e.getMessage());
            addExceptionInContainer(e, container);
        }

        // Only a signed transfer whose crypto method is SIGNATURE_LIST needs the signer DN here;
        // other crypto methods pass.
        if (isBooleanValid(sendOptions.getOptionSet(), "Signed") &&
            sendOptions.isSigned() &&
            sendOptions.getCryptoMethod() != null &&
            sendOptions.getCryptoMethod().equals(CryptoMethodEnum.SIGNATURE_LIST) &&
            StringUtil.isBlank(fsmState.getConfig().getSagMPOptions().getSignerDN())) {

            OptionSetValue optCryptoMethod = sendOptions.getOptionSet().lookup(
                "CryptoMethod");
            MsgValidationException e = new MsgValidationException("DNFO3113E", new String[] { "CryptoMethod", optCryptoMethod.getValue(),
                "SagMPOptions.SignerDN", fsmState.getOu(), "SendOptions", optCryptoMethod.getOrigin() });
            logger.log(Level.FINE, "validation error: " + e.getMessage());
            addExceptionInContainer(e, container);
        }

        if (isBooleanValid(sendOptions.getOptionSet(), "ReturnSignatureList") &&
            sendOptions.isReturnSignatureList() &&
            StringUtil.isBlank(fsmState.getConfig().getSagMPOptions().getSignerDN())) {

            OptionSetValue optReturnSignatureList = sendOptions.getOptionSet().lookup(
                "ReturnSignatureList");
            MsgValidationException e = new MsgValidationException("DNFO3113E", new String[] { "ReturnSignatureList",
                optReturnSignatureList.getValue(), "SagMPOptions.SignerDN", fsmState.getOu(),
                "SendOptions", optReturnSignatureList.getOrigin() });
            logger.log(Level.FINE, "validation error: " + e.getMessage());
            addExceptionInContainer(e, container);
        }

        FSMConfig fsmConfig = fsmState.getConfig();
        // The version rule applies only when the config, its BOU parameters and SWIFTNet7 mode are
        // all present.
        if ((fsmConfig != null) &&
        		(fsmConfig.getEfaBouParameters() != null) &&
    	    (MIModeEnum.SWIFTNet7.equals(fsmConfig.getEfaBouParameters().getMIMode()))) {
    	    
    	    // Missing SagComm options count as too old a version, so SWIFTNet7 with no comm
    	    // options still adds the error.
    	    if ((fsmConfig.getSagCommOptions() == null) ||
    	    		(!fsmConfig.getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v70))) {
    	    	
    	        OptionSetValue mime = fsmConfig.getEfaBouParameters().getOptionSet().lookup("MIMode");
    	        // no SWIFTNet version can be reported when the comm options are missing
    	        String versionValue = fsmConfig.getSagCommOptions() == null ? null
    	            : fsmConfig.getSagCommOptions().getOptionSet().lookup("SWIFTNetVersion").getValue();
    	        // The SWIFTNet version argument is null when the comm options are missing, since
    	        // there is no value to report.
    	        MsgValidationException e = new MsgValidationException("DNFO3159E", new String[] {
    		        "MIMode", mime.getOrigin(), "EfaBouParameters",
    		        fsmState.getOu(), mime.getValue(), "SWIFTNetVersion", "SagCommOptions", versionValue
    	        });
    	        logger.log(Level.FINE, "validation error: " + e.getMessage());
    	        addExceptionInContainer(e, container);
    	    	
    	    }
        	
        }
        
        // Runs after the other rules, so its errors follow theirs in the container.
        validateBIC8forDNs(fsmState, targetObj, container);
        
        logger.exiting(sourceClass, "validateLinkedSagMPOptions");	
	}

}
