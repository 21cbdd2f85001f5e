/*
 * Checks the output channel options of an OutputChannelStateFSMData and adds each failure to the
 * message container. validateObj checks the option set first: WindowSize range, a mandatory
 * SnFQueueName of 10 to 30 characters, the default delivery subset list and the SAG option set
 * lengths. When no SAG MP option set group is named, it requires SagMPOptionSet, runs the SWIFTNet
 * version check for open, create and delete commands, and then runs the helper's SAG checks. The
 * static validateDeliverySubsetList throws on the first bad entry or combination. The instance
 * overload turns that exception into a channel message in the container.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpCreateRequest;
import com.ibm.dnf.efa.common.msg.op.OpDeleteRequest;
import com.ibm.dnf.efa.common.msg.op.OpOpenRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.OutputChannelOptions;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.ft.dao.entity.OutputChannelStateFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractValidator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OutputChannelStateFSMDataValidator extends AbstractValidator {
    static final String copyright =
        "\n/*\n * Licensed materials - Property of ExampleSoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * "  
        + "(C) Copyright ExampleSoft Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted " 
        + "by GSA ADP Schedule Contract\n * with ExampleSoft Corp.\n */\n";
    
    private static final String sourceClass = OutputChannelStateFSMDataValidator.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass); 

    /**
     * Set in the constructor for OutputChannelStateFSMData. It performs the SAG MP and SAG comm
     * checks at the end of validateObj.
     */
    private SagDataValidatorUtil sagDataValidator = null;
	
	// Constraints

	protected final static int MAX_WINDOW_SIZE = 100;
	protected final static int MIN_WINDOW_SIZE = 1;

	/**
	 * SnFQueueName must be 10 to 30 characters long. It is also checked as mandatory before its
	 * length.
	 */
	protected final static int SNF_QUEUE_NAME_MAX_LENGTH = 30;
	protected final static int SNF_QUEUE_NAME_MIN_LENGTH = 10;
	protected final static int SAG_MP_OPTION_SET_MAX_LENGTH = 30;
	protected final static int SAG_MP_OPTION_SET_MIN_LENGTH = 1;
	protected final static int SAG_MP_OPTION_SET_GROUP_MAX_LENGTH = 30;
	protected final static int SAG_MP_OPTION_SET_GROUP_MIN_LENGTH = 1;

    public OutputChannelStateFSMDataValidator() {
        super(OutputChannelStateFSMData.class);
        sagDataValidator = new SagDataValidatorUtil(OutputChannelStateFSMData.class);
    }

    public void validateObj(FSMState fsmState, Object objData, EfaMsgContainer dnpContainer) {
        // objData must be an OutputChannelStateFSMData, or the cast throws.
        OutputChannelStateFSMData scenarioData = (OutputChannelStateFSMData)objData;
        OutputChannelOptions outputOptions = scenarioData.getOutputChannelOptions();
        String ou = fsmState.getOu();
        
        logger.entering(sourceClass, "validateObj", new Object[]{fsmState, scenarioData});

        // EfaChannel OutputChannelOptions		
        //  + WindowSize
        validateOpsNotEmpty(outputOptions.getOptionSet(), "OutputChannelOptions", dnpContainer);
        validateIntegerRange(outputOptions.getOptionSet(), "WindowSize", "OutputChannelOptions", ou, MIN_WINDOW_SIZE, MAX_WINDOW_SIZE, dnpContainer);
        validateMandatory(outputOptions.getOptionSet(), "SnFQueueName", "OutputChannelOptions", ou, dnpContainer);
        validateLength(outputOptions.getOptionSet(), "SnFQueueName", "OutputChannelOptions", ou, SNF_QUEUE_NAME_MIN_LENGTH, SNF_QUEUE_NAME_MAX_LENGTH, dnpContainer);
        // The delivery subset list is optional; it is checked only when present.
        if(outputOptions.getDefaultDeliverySubsetList() != null)
        	validateDeliverySubsetList(outputOptions.getDefaultDeliverySubsetList(), dnpContainer);  
        validateLength(outputOptions.getOptionSet(), "SagMPOptionSet", "OutputChannelOptions", ou, SAG_MP_OPTION_SET_MIN_LENGTH, SAG_MP_OPTION_SET_MAX_LENGTH, dnpContainer);
        validateLength(outputOptions.getOptionSet(), "SagMPOptionSetGroup", "OutputChannelOptions", ou, SAG_MP_OPTION_SET_GROUP_MIN_LENGTH, SAG_MP_OPTION_SET_GROUP_MAX_LENGTH, dnpContainer);
        // With no group named, the single SAG MP option set becomes mandatory and the further SAG
        // checks below apply.
        if (outputOptions.getSagMPOptionSetGroup() == null ){
            validateMandatory(outputOptions.getOptionSet(), "SagMPOptionSet", "OutputChannelOptions", ou, dnpContainer);
            // Only DNF_O_CMD messages are checked here. The Wbifn part's request decides whether
            // SWIFTNet 7.0 is required: for open, create and delete requests it is.
            if (MsgTypeEnum.DNF_O_CMD.equals(dnpContainer.getMsgType())) {
	            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)
        					dnpContainer.findPart(EfaMsgPartWbifn.class);
					
					if ((wbifn.getRequest() instanceof OpOpenRequest) || 
								(wbifn.getRequest() instanceof OpCreateRequest) ||
								(wbifn.getRequest() instanceof OpDeleteRequest)) {
	                    // This reads SagCommOptions from the FSM configuration directly, so at
	                    // this point it expects the configuration to hold them.
	                    if (!fsmState.getConfig().getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v70)) {
	                            OptionSetValue opsetSwift = fsmState.getConfig().getSagCommOptions().getOptionSet().lookup("SWIFTNetVersion");
	                            // The message arguments are the configured SWIFTNet version, the
	                            // origin of that setting, the required version 7.0 and the OU.
	                            MsgValidationException x = new MsgValidationException
	                                ("DNFO3168E",
	                                 new String[]{fsmState.getConfig().getSagCommOptions().getSWIFTNet_Version().toString(),
	                                              opsetSwift.getOrigin(), SWIFTNetVersionEnum.v70.toString(), fsmState.getOu()});

	                            // The guard skips building the log text when WARNING is not
	                            // enabled.
	                            if (logger.isLoggable(Level.WARNING)) {
	                                logger.log(Level.WARNING, "validation error: " + x.getMessage());
	                            }
	                            addExceptionInContainer(x, dnpContainer);
	                    }
            	}
            }
        	// The helper checks run for every message type once the group is null, whether or not
        	// the version check applied.
        	sagDataValidator.validateSagMPOptions(fsmState, scenarioData, dnpContainer);
        	sagDataValidator.validateSagCommOptions(fsmState, scenarioData, dnpContainer);
        }   
		logger.exiting(sourceClass, "validateObj");
    }

/**
 * Maps the generic error IDs from the static check to channel-specific ones, with the list as the
 * argument. DNFO0534E (too many entries) becomes DNFO3906E, DNFO0535E (unknown entry) becomes
 * DNFO3907E, and DNFO0533E (conflicting entries) becomes DNFO3905E. Any other ID is added
 * unchanged. Only the first failure is reported, because the static check stops at it.
 */
public void validateDeliverySubsetList(String deliverySubsetList, EfaMsgContainer dnpContainer) {
	try {
		OutputChannelStateFSMDataValidator.validateDeliverySubsetList(deliverySubsetList);
	} catch (MsgValidationException x) {
		if (x.getMessageId().equals("DNFO0534E")) {
			MsgValidationException v = new MsgValidationException("DNFO3906E", 
										new String[] {deliverySubsetList});
			logger.log(Level.FINE, "validation error: " + v.getMessage());
			addExceptionInContainer(v, dnpContainer);
		}
		else if (x.getMessageId().equals("DNFO0535E")) {
			MsgValidationException v = new MsgValidationException("DNFO3907E", 
										new String[] {deliverySubsetList});
			logger.log(Level.FINE, "validation error: " + v.getMessage());
			addExceptionInContainer(v, dnpContainer);
		}
		else if (x.getMessageId().equals("DNFO0533E")) {
			MsgValidationException v = new MsgValidationException("DNFO3905E", 
										new String[] {deliverySubsetList});
			logger.log(Level.FINE, "validation error: " + v.getMessage());
			addExceptionInContainer(v, dnpContainer);
		}
		else {
			logger.log(Level.FINE, "validation error: unhandled exception " + x.getMessage());
			addExceptionInContainer(x, dnpContainer);
		}
	}
}

// Generic validations

public static void validateDeliverySubsetList(String deliverySubsetList)  {
	// Entries are split on commas and compared exactly as split, with no trimming. For example,
	// "FileAct, System" yields " System" as the second entry.
	logger.entering(sourceClass, "validateDeliverySubsetList", new Object[]{deliverySubsetList});
	String[] deliverySubsets = deliverySubsetList.split("[,]");
	
	// The count is checked before any entry is looked at, so seven valid entries still fail with
	// DNFO0534E.
	if (deliverySubsets.length > 6) {
		throw new MsgValidationException("DNFO0534E", null);
	}
	
	// Each entry must be in EfaConstants.ALLOWED_DELIVERY_SUBSETS, or DNFO0535E is thrown. An
	// allowed entry is then compared only with the entries after it.
	for (int i = 0; i < deliverySubsets.length; i++) {
			if (EfaConstants.ALLOWED_DELIVERY_SUBSETS.contains(deliverySubsets[i])) {
				for (int j = i + 1; j < deliverySubsets.length; j++) {
					// A plain FileAct entry conflicts with any later entry containing "FileAct".
					// For example, "FileAct,FileAct_Urgent" throws DNFO0533E at i=0, j=1. InterAct
					// and System follow the same rule below.
					if (deliverySubsets[i].equals("FileAct")) {
						if (deliverySubsets[j].contains("FileAct") || deliverySubsets[j].contains("FileAct_Normal") || deliverySubsets[j].contains("FileAct_Urgent")) {
							logger.finer("Delivery subset contains invalid combinations (1) of: " + deliverySubsets[i] + " " + deliverySubsets[j]);
							throw new MsgValidationException("DNFO0533E", null);
						}
					}
					else if (deliverySubsets[i].equals("InterAct")) {
						if (deliverySubsets[j].contains("InterAct") || deliverySubsets[j].contains("InterAct_Normal") || deliverySubsets[j].contains("InterAct_Urgent")) {
							logger.finer("Delivery subset contains invalid combinations (2) of: " + deliverySubsets[i] + " " + deliverySubsets[j]);
							throw new MsgValidationException("DNFO0533E", null);
						}
					}
					else if (deliverySubsets[i].equals("System")) {
						if (deliverySubsets[j].contains("System") || deliverySubsets[j].contains("System_Normal") || deliverySubsets[j].contains("System_Urgent")) {
							logger.finer("Delivery subset contains invalid combinations (3) of: " + deliverySubsets[i] + " " + deliverySubsets[j]);
							throw new MsgValidationException("DNFO0533E", null);
						}
					}
					else if (deliverySubsets[i].equals("Urgent")) {
						// Urgent conflicts with any later entry containing "Urgent". For example,
						// "Urgent,System_Urgent" throws DNFO0533E.
						if (deliverySubsets[j].contains("Urgent")) {
							logger.finer("Delivery subset contains invalid combinations (4) of: " + deliverySubsets[i] + " " + deliverySubsets[j]);
							throw new MsgValidationException("DNFO0533E", null);
						}
					}
					else if (deliverySubsets[i].equals("Normal") && deliverySubsets[j].contains("Normal")) {
							logger.finer("Delivery subset contains invalid combinations (5) of: " + deliverySubsets[i] + " " + deliverySubsets[j]);
							throw new MsgValidationException("DNFO0533E", null);
					}
				}
				// This test searches the whole list text, not just later entries: a FileAct entry
				// is rejected when both FileAct_Urgent and FileAct_Normal appear anywhere in the
				// list.
				if (deliverySubsets[i].equals("FileAct")) {
					if (deliverySubsetList.contains("FileAct_Urgent") && deliverySubsetList.contains("FileAct_Normal")) {
					logger.finer("Delivery subset contains invalid combinations (6) of: FileAct FileAct_Urgent FileAct_Normal");
					throw new MsgValidationException("DNFO0533E", null);
					}
				}
				if (deliverySubsets[i].equals("InterAct")) {
					if (deliverySubsetList.contains("InterAct_Urgent") && deliverySubsetList.contains("InterAct_Normal")) {
						logger.finer("Delivery subset contains invalid combinations (7) of: InterAct InterAct_Urgent InterAct_Normal");
						throw new MsgValidationException("DNFO0533E", null);
					}
				}
				if (deliverySubsets[i].equals("System")) {
					if (deliverySubsetList.contains("System_Urgent") && deliverySubsetList.contains("System_Normal")) {
						logger.finer("Delivery subset contains invalid combinations (8) of: System System_Urgent System_Normal");
						throw new MsgValidationException("DNFO0533E", null);
					}
				}
			}
			else {
				logger.finer("Invalid delivery subset: " + deliverySubsets[i]);
				throw new MsgValidationException("DNFO0535E", null);
			}
	}
	
	logger.exiting(sourceClass, "validateDeliverySubsetList", null);
}
}
