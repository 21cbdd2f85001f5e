/*
 * Checks the data of a file-transfer receive scenario and adds every problem it finds to the
 * message container rather than stopping at the first. validateObj runs in a fixed order: the
 * parent's shared option-set checks, then validateSnlIdAndMP, then the ReceiveOptions checks, then
 * the TransferOptions checks. validateSnlIdAndMP compares the SnlId and MP carried by the incoming
 * SNL file request with those configured in SagMPOptions. The ReceiveOptions checks cover lengths,
 * ranges, mandatory keys and mutually exclusive keys; MaxFileSize, for example, gets the range 0
 * to 256*1024*1000 = 262,144,000. The SNL part must already be in the container, because
 * validateSnlIdAndMP reads it from there. The state supplies the OU, the configuration and the
 * logical filename used in the error arguments.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.RequestEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.ReceiveOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;

import java.util.logging.Logger;

/**
 * This validator handles file-transfer receive scenario Context data validation.
 * <p>
 * The supported process steps are:
 * <ul>
 * <li>validateObj
 * </ul>
 */
public class ReceiveFSMDataValidator extends ScenarioFSMDataValidator {

	/** Copyright */
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n" + " *\n * 5655-FIN\n" + " * 5724-D96\n *\n" + " * (C) Copyright Example Corp. 2002, 2009\n" + " *\n * US Government Users Restricted Rights - Use, duplication\n" + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Example Corp.\n */\n";

	/** Tracing */
	private static final String sourceClass = ReceiveFSMDataValidator.class.getName();

	/** Tracing */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Min/max pairs below are passed to validateLength for the option keys of matching name.
	 * TransferInfo and FileInfo get a minimum of 0, while the other keys get 1.
	 */
	private final static int GROUP_MAX_LENGTH = 30;
	private final static int GROUP_MIN_LENGTH = 1;

	private final static int TRANSFER_INFO_MAX_LENGTH = 256;
	private final static int TRANSFER_INFO_MIN_LENGTH = 0;

	private final static int FILE_INFO_MAX_LENGTH = 256;
	private final static int FILE_INFO_MIN_LENGTH = 0;

	private final static int TARGET_DIRECTORY_MAX_LENGTH = 996;
	private final static int TARGET_DIRECTORY_MIN_LENGTH = 1;

	private final static int TARGET_HLQ_MAX_LENGTH = 19;
	private final static int TARGET_HLQ_MIN_LENGTH = 1;

	/**
	 * Also bounds FileReceiveOptionSet and FileReceiveOptionSetGroup. With 18 added, giving 48, it
	 * is the upper bound for AppNotifQueue and QueueManager.
	 */
	private final static int FILE_OPTION_SET_MAX_LENGTH = 30;
	private final static int FILE_OPTION_SET_MIN_LENGTH = 1;

	/**
	 * Inclusive range that validateObj checks itself for MaxRecLen: 5 and 32756 pass, while 4 or
	 * 32757 produce DNFO3129E.
	 */
	private final static int MAX_REC_LENGTH_MAX_VALUE = 32756;
	private final static int MAX_REC_LENGTH_MIN_VALUE = 5;

	/**
	 * Constructor.
	 */
	public ReceiveFSMDataValidator() {
		// Passes the parent the data class that validateObj casts dataObj to.
		super(ReceiveFSMData.class);
	}

	/**
	 * Validates the common option sets, the SnlId and MP, the ReceiveOptions and the TransferOptions of the
	 * scenario data.
	 * 
	 * @param state
	 *           FSMState
	 * @param dataObj
	 *           DataObject ReceiveFSMData
	 * @param msgContainer
	 *           EfaMsgContainer
	 */
	public void validateObj(FSMState state, Object dataObj, EfaMsgContainer msgContainer) {

		logger.entering(sourceClass, "validateObj", new Object[] { state, dataObj, msgContainer });

		ReceiveFSMData receiveFSMData = (ReceiveFSMData) dataObj;

		logger.fine("Calling super.validateCommonOptions");
		super.validateCommonOptionSets(state, receiveFSMData, msgContainer);

		// Runs before any ReceiveOptions check and needs the SNL part to be present in
		// msgContainer.
		validateSnlIdAndMP(state, receiveFSMData, msgContainer);

		logger.fine("getReceiveOptions");
		ReceiveOptions receiveOption = receiveFSMData.getReceiveOptions();
		logger.fine("receiveOptions = " + receiveOption.toString());

		// Validate ReceiveOptions not empty
		logger.fine("Validate Check: Is receiveOption empty ?");
		// An empty ReceiveOptions set is reported with DNFO3115E, but every check below still runs
		// against it.
		if (receiveOption.getOptionSet().isEmpty()) {
			MsgValidationException exception = new MsgValidationException("DNFO3115E", new String[] { "ReceiveOptions" });
			logger.warning("Validation error. See exception for details: " + exception);
			msgContainer.addContainerError(exception);
		}

		// validate group option
		validateLength(receiveOption.getOptionSet(), "Group", "ReceiveOptions", state.getOu(), GROUP_MIN_LENGTH, GROUP_MAX_LENGTH, msgContainer);

		// validate transferInfo option
		validateLength(receiveOption.getOptionSet(), "TransferInfo", "ReceiveOptions", state.getOu(), TRANSFER_INFO_MIN_LENGTH, TRANSFER_INFO_MAX_LENGTH, msgContainer);

		// validate fileInfo option
		validateLength(receiveOption.getOptionSet(), "FileInfo", "ReceiveOptions", state.getOu(), FILE_INFO_MIN_LENGTH, FILE_INFO_MAX_LENGTH, msgContainer);

		// validate appNotifQueue option
		validateLength(receiveOption.getOptionSet(), "AppNotifQueue", "ReceiveOptions", state.getOu(), FILE_OPTION_SET_MIN_LENGTH, FILE_OPTION_SET_MAX_LENGTH + 18, msgContainer);

		// validate queueManager option
		validateLength(receiveOption.getOptionSet(), "QueueManager", "ReceiveOptions", state.getOu(), FILE_OPTION_SET_MIN_LENGTH, FILE_OPTION_SET_MAX_LENGTH + 18, msgContainer);

		// validate targetDirectory option
		validateLength(receiveOption.getOptionSet(), "TargetDirectory", "ReceiveOptions", state.getOu(), TARGET_DIRECTORY_MIN_LENGTH, TARGET_DIRECTORY_MAX_LENGTH, msgContainer);

		// validate targetHLQ option
		validateLength(receiveOption.getOptionSet(), "TargetHLQ", "ReceiveOptions", state.getOu(), TARGET_HLQ_MIN_LENGTH, TARGET_HLQ_MAX_LENGTH, msgContainer);

		// validate fileOptionSet option
		validateLength(receiveOption.getOptionSet(), "FileOptionSet", "ReceiveOptions", state.getOu(), FILE_OPTION_SET_MIN_LENGTH, FILE_OPTION_SET_MAX_LENGTH, msgContainer);

		// validate headerInfo option
		validateLength(receiveOption.getOptionSet(), "HeaderInfo", "ReceiveOptions", state.getOu(), HEADER_INFO_MIN_VALUE, HEADER_INFO_MAX_VALUE, msgContainer);

		// validate maxFileSize option
		validateIntegerRange(receiveOption.getOptionSet(), "MaxFileSize", "ReceiveOptions", state.getOu(), 0, 256 * 1024 * 1000, msgContainer);

		// validate passSignatureList
		validateBoolean(receiveOption.getOptionSet(), "PassSignatureList", "ReceiveOptions", state.getOu(), msgContainer);

		// validate maxRecLen option
		if (receiveOption.getMaxRecLen() != null && (receiveOption.getMaxRecLen().intValue() < MAX_REC_LENGTH_MIN_VALUE || receiveOption.getMaxRecLen().intValue() > MAX_REC_LENGTH_MAX_VALUE)) {
			// Reached only when MaxRecLen is set and outside 5..32756; a null MaxRecLen skips the
			// check. The lookup supplies the origin for the message, whose last two arguments are
			// the bounds as text.
			OptionSetValue opt = receiveOption.getOptionSet().lookup("MaxRecLen");
			MsgValidationException exception = new MsgValidationException("DNFO3129E", new String[] { "MaxRecLen", receiveOption.getMaxRecLen().toString(), state.getOu(), "ReceiveOptions", opt.getOrigin(), String.valueOf(MAX_REC_LENGTH_MIN_VALUE), String.valueOf(MAX_REC_LENGTH_MAX_VALUE) });
			logger.warning("Validation error. See exception for details: " + exception);
			msgContainer.addContainerError(exception);
		}

		// appNotifQueue mandatory
		validateMandatory(receiveOption.getOptionSet(), "AppNotifQueue", "ReceiveOptions", state.getOu(), msgContainer);

		// a non-blank targetHLQ requires maxRecLen to be set
		if (!StringUtil.isBlank(receiveOption.getTargetHLQ())) {
			// MaxRecLen becomes mandatory only when TargetHLQ is non-blank; without TargetHLQ it
			// stays optional.
			validateMandatory(receiveOption.getOptionSet(), "MaxRecLen", "ReceiveOptions", state.getOu(), msgContainer);
		}

		// targetDirectory & targetHLQ cannot be set at the same time
		if (!StringUtil.isBlank(receiveOption.getTargetDirectory()) && !StringUtil.isBlank(receiveOption.getTargetHLQ())) {
			// Raised only when both values are non-blank. The message carries the origin of each
			// of the two settings and the OU.
			MsgValidationException exception = new MsgValidationException("DNFO3131E", new String[] { "TargetDirectory", "TargetHLQ", "ReceiveOptions", receiveOption.getOptionSet().lookup("TargetDirectory").getOrigin(), receiveOption.getOptionSet().lookup("TargetHLQ").getOrigin(), state.getOu() });
			logger.warning("Validation error. See exception for details: " + exception);
			msgContainer.addContainerError(exception);
		}

		logger.fine("getTransferOptions");
		// TransferOptions are checked after all ReceiveOptions checks, even when earlier errors
		// were added.
		TransferOptions transferOption = receiveFSMData.getTransferOptions();
		logger.fine("transferOptions = " + transferOption.toString());

		// Validate not empty
		logger.fine("Validate Check: Is transferOption empty ?");
		// The same DNFO3115E code is used as for ReceiveOptions, with the set name as its only
		// argument.
		if (transferOption.getOptionSet().isEmpty()) {
			MsgValidationException exception = new MsgValidationException("DNFO3115E", new String[] { "TransferOptions" });
			logger.warning("Validation error. See exception for details: " + exception);
			msgContainer.addContainerError(exception);
		}

		// Validate fileReceiveOptionSet
		validateLength(transferOption.getOptionSet(), "FileReceiveOptionSet", "TransferOptions", state.getOu(), FILE_OPTION_SET_MIN_LENGTH, FILE_OPTION_SET_MAX_LENGTH, msgContainer);

		// Validate fileReceiveOptionSetGroup
		validateLength(transferOption.getOptionSet(), "FileReceiveOptionSetGroup", "TransferOptions", state.getOu(), FILE_OPTION_SET_MIN_LENGTH, FILE_OPTION_SET_MAX_LENGTH, msgContainer);

		// fileReceiveOptionSet and fileReceiveOptionSetGroup cannot both be set
		if (!StringUtil.isBlank(transferOption.getFileReceiveOptionSet()) && !StringUtil.isBlank(transferOption.getFileReceiveOptionSetGroup())) {
			logger.finer("FileReceiveOptionSet = '" + transferOption.getFileReceiveOptionSet() + "', FileReceiveOptionSetGroup = '" + transferOption.getFileReceiveOptionSetGroup() + "'");
			// Together with the check below, this requires exactly one of FileReceiveOptionSet and
			// FileReceiveOptionSetGroup. Both set gives DNFO3131E here, and neither set gives
			// DNFO3133E. For example, setting only a group name passes both checks.
			MsgValidationException exception = new MsgValidationException("DNFO3131E", new String[] { "FileReceiveOptionSet", "FileReceiveOptionSetGroup", "TransferOptions", transferOption.getOptionSet().lookup("FileReceiveOptionSet").getOrigin(), transferOption.getOptionSet().lookup("FileReceiveOptionSetGroup").getOrigin(), state.getOu() });
			logger.warning("Validation error. See exception for details: " + exception);
			msgContainer.addContainerError(exception);
		}

		// one of fileReceiveOptionSet or fileReceiveOptionSetGroup is mandatory
		if (StringUtil.isBlank(transferOption.getFileReceiveOptionSet()) && StringUtil.isBlank(transferOption.getFileReceiveOptionSetGroup())) {
			logger.finer("FileReceiveOptionSet = '" + transferOption.getFileReceiveOptionSet() + "', FileReceiveOptionSetGroup = '" + transferOption.getFileReceiveOptionSetGroup() + "'");
			// Only the origin of FileReceiveOptionSet is cited, although neither key is set.
			MsgValidationException exception = new MsgValidationException("DNFO3133E", new String[] { "FileReceiveOptionSet", "FileReceiveOptionSetGroup", state.getOu(), "TransferOptions", transferOption.getOptionSet().lookup("FileReceiveOptionSet").getOrigin() });
			logger.warning("Validation error. See exception for details: " + exception);
			msgContainer.addContainerError(exception);
		}
	}

	/**
	 * validate snlId and MP coming from tFs agree with what's set in the config.
	 * 
	 * @param receiveFSMData
	 */
	private void validateSnlIdAndMP(FSMState state, ReceiveFSMData receiveFSMData, EfaMsgContainer msgContainer) {
		// The SNL part is found by class and its message cast to a file request. The request's
		// SnlId is normalized with SnlIdUtil so it is compared in the same form as the configured
		// one.
		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(com.ibm.dnf.efa.common.msg.EfaMsgPartSNL.class);

		SwHandleFileRequest handleRequest = (SwHandleFileRequest) snlPart.getSnlMessage();
		String snlIdFromTFS = SnlIdUtil.normalize(handleRequest.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntMRRResult().getSwIntSNLId());

		OptionSetValue optSetVal = state.getConfig().getSagMPOptions().getOptionSet().lookup("SnlId");
		// "." only fills the error message when no SnlId is configured; an unconfigured SnlId
		// never counts as a mismatch.
		String snlIdFromConfig = ".";
		boolean snlIdFromConfigSet = false; // configured snlId differs from the incoming one
		if (optSetVal.isFound()) {
			snlIdFromConfig = SnlIdUtil.normalize(optSetVal.getValue());
			// Ids that normalize to the same string give false here; any other difference gives
			// true.
			snlIdFromConfigSet = !snlIdFromConfig.equals(snlIdFromTFS);
		}

		RequestEnvelope msgEnvelope = (RequestEnvelope) snlPart.getMsgEnvelope();
		// A request without an envelope yields a null MP. If an MP is configured, equals against
		// null is false, so that case counts as a mismatch.
		String mpFromTFS = msgEnvelope==null ? null : msgEnvelope.getApplicationId();

		OptionSetValue mpOptSetVal = state.getConfig().getSagMPOptions().getOptionSet().lookup("MP");
		String mpFromConfig = ".";
		boolean mpFromConfigSet = false; // configured MP differs from the incoming one
		if (mpOptSetVal.isFound()) {
			// Unlike SnlId, the MP is compared exactly as configured, without normalizing.
			mpFromConfig = mpOptSetVal.getValue();
			mpFromConfigSet = !mpFromConfig.equals(mpFromTFS);
		}

		if (snlIdFromConfigSet || mpFromConfigSet) {

			String origin;
			// When both differ, the SnlId origin is the one reported.
			if (snlIdFromConfigSet) {
				origin = optSetVal.getOrigin();
			}
			else {
				origin = mpOptSetVal.getOrigin();
			}

			// The arguments are the logical filename, then local DN, remote DN, service and
			// request type from TransferOptions. They are followed by the incoming SnlId and MP,
			// then the configured SnlId and MP (or "."), and then the chosen origin.
			MsgValidationException exception = new MsgValidationException("DNFO1246E", new String[] { state.getLogicalFilename(), receiveFSMData.getTransferOptions().getLocalDN(), receiveFSMData.getTransferOptions().getRemoteDN(), receiveFSMData.getTransferOptions().getService(), receiveFSMData.getTransferOptions().getRequestType(), snlIdFromTFS, mpFromTFS, snlIdFromConfig, mpFromConfig, origin });
			logger.warning("Validation error. See exception for details: " + exception);
			// Unlike the option errors in validateObj, this one is added through the parent's
			// addExceptionInContainer rather than addContainerError.
			addExceptionInContainer(exception, msgContainer);
		}
	}

}
