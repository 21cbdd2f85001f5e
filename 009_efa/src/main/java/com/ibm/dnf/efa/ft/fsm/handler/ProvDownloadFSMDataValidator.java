/*
 * Checks the data of a provide-download scenario and reports every problem into the message
 * container instead of throwing, so one call can report several faults. validateObj first runs the
 * parent's shared option-set checks. It then checks the ProvideOptions set: that it is not empty,
 * RelativeExpiration through the duration check, the length of ProductInfoOptionSet, and the
 * DeliveryNotif and PassSignatureList flags. Last, it cross-checks PassSignatureList against the
 * SignerDN configured in SagMPOptions.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This validator handles file-transfer provideDownload scenario Context data validation.
 * <p>
 * The supported process steps are:
 * <ul>
 * <li>validateObj
 * </ul>
 */
public class ProvDownloadFSMDataValidator extends ScenarioFSMDataValidator {

	/** Copyright */
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n" + " *\n * 5655-FIN\n" + " * 5724-D96\n *\n" + " * (C) Copyright Example Corp. 2002, 2009\n" + " *\n * US Government Users Restricted Rights - Use, duplication\n" + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Example Corp.\n */\n";

	/** Tracing */
	private static final String sourceClass = ProvDownloadFSMDataValidator.class.getName();

	/** Tracing */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Lower and upper bounds that validateObj passes to validateLength for ProductInfoOptionSet.
	 */
	private static final int PRODUCT_INFO_OPTION_SET_MAX_LENGTH = 30;
	private static final int PRODUCT_INFO_OPTION_SET_MIN_LENGTH = 1;

	/**
	 * Constructor.
	 */
	public ProvDownloadFSMDataValidator() {
		// Passes the parent the scenario data class; validateObj casts dataObj to
		// ProvDownloadFSMData, so any other object type fails that cast with a ClassCastException.
		super(ProvDownloadFSMData.class);
	}

	/**
	 * Validates the common option sets and the ProvideOptions of the scenario data.
	 * 
	 * @param state
	 *           FSMState
	 * @param dataObj
	 *           DataObject ProvDownloadFSMData
	 * @param msgContainer
	 *           EfaMsgContainer
	 */
	public void validateObj(FSMState state, Object dataObj, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "validateObj", new Object[] { state, dataObj, msgContainer });

		ProvDownloadFSMData provDownloadFSMData = (ProvDownloadFSMData) dataObj;

		logger.fine("Calling super.validateCommonOptions");
		// Shared option sets are checked first. Their errors go into the same container, and the
		// ProvideOptions checks below still run.
		super.validateCommonOptionSets(state, provDownloadFSMData, msgContainer);

		logger.fine("getProvideOptions");
		ProvideOptions provideOption = provDownloadFSMData.getProvideOptions();
		logger.fine("provideOptions [" + provideOption.toString() + "]");

		// Validate not empty
		logger.fine("Validate Check: Is provideOption empty ?");
		validateOpsNotEmpty(provideOption.getOptionSet(), "ProvideOptions", msgContainer);

		// Validate relativeExpiration
		logger.fine("Validate relative expiration");
		validateXMLDuration(provideOption.getOptionSet(), "RelativeExpiration", "ProvideOptions", state.getOu(), msgContainer);

		// Validate productInfoOptionSet
		validateLength(provideOption.getOptionSet(), "ProductInfoOptionSet", "ProvideOptions", state.getOu(), PRODUCT_INFO_OPTION_SET_MIN_LENGTH, PRODUCT_INFO_OPTION_SET_MAX_LENGTH, msgContainer);

		// validate deliveryNotif
		validateBoolean(provideOption.getOptionSet(), "DeliveryNotif", "ProvideOptions", state.getOu(), msgContainer);

		// Validate passSignatureList
		validateBoolean(provideOption.getOptionSet(), "PassSignatureList", "ProvideOptions", state.getOu(), msgContainer);

		// Check if SignerDN given and is not empty when PassSignatureList is enabled
		if (isBooleanValid(provideOption.getOptionSet(), "PassSignatureList")){
			// isBooleanValid guards this read, so the flag is only used once the option holds a
			// usable boolean. With a malformed value this whole branch is skipped, and only
			// validateBoolean above has dealt with it.
			if(provideOption.isPassSignatureList()){
				OptionSetValue opt = provideOption.getOptionSet().lookup("PassSignatureList");
				// SignerDN is read from the configuration's SagMPOptions, not from the scenario
				// data, so enabling PassSignatureList depends on that configured setting.
				OptionSetValue signatureDN = state.getConfig().getSagMPOptions().getOptionSet().lookup("SignerDN");
				if(StringUtil.isBlank(signatureDN.getValue())){
					// The message arguments name the option, where it was set (its origin), the
					// ProvideOptions section, the OU and the option's value, then the blank
					// SignerDN and its SagMPOptions section.
					MsgValidationException e = new MsgValidationException("DNFO3157E", new String[] { "PassSignatureList", opt.getOrigin(), "ProvideOptions", state.getOu(), opt.getValue(), "SignerDN", "SagMPOptions" });
					logger.log(Level.FINE, "validation error: " + e.getMessage());
					addExceptionInContainer(e, msgContainer);
				}
			}
		}
		logger.exiting(sourceClass, "validateObj");
	}

}
