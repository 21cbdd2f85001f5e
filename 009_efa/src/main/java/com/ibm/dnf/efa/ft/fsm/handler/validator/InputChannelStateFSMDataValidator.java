/*
 * Checks the input channel options of an InputChannelStateFSMData against the OU of its FSM state,
 * and adds each failure to the message container. validateObj runs the inherited generic
 * option-set checks first. When no SAG MP option set group is named, it makes SagMPOptionSet
 * mandatory and hands the SAG MP and SAG comm checks to a SagDataValidatorUtil built for the same
 * data class. The two forwarding methods let callers run those helper checks on their own.
 * validateLinkedSagMPOptions is a separate check of the configuration: it reports DNFO3159E when
 * the MI mode is SWIFTNet7 but the SAG comm options are missing or set below SWIFTNet 7.0.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.InputChannelOptions;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelStateFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractValidator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class InputChannelStateFSMDataValidator extends AbstractValidator {
    static final String copyright =
        "\n/*\n * Licensed materials - Property of ExampleSoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * "  
        + "(C) Copyright ExampleSoft Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted " 
        + "by GSA ADP Schedule Contract\n * with ExampleSoft Corp.\n */\n";
    
    private static final String sourceClass = InputChannelStateFSMDataValidator.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass); 

    /**
     * Helper for the SAG MP and SAG comm checks. It is created in the constructor for
     * InputChannelStateFSMData and shared by validateObj and the forwarding methods.
     */
    private SagDataValidatorUtil sagDataValidator = null;
    
	// Constraints 
	
	protected final static int MAX_WINDOW_SIZE = 100;
	protected final static int MIN_WINDOW_SIZE = 1;

	/**
	 * Length bounds passed to validateLength for the SagMPOptionSet and SagMPOptionSetGroup option
	 * values.
	 */
	protected final static int SAG_MP_OPTION_SET_MAX_LENGTH = 30;
	protected final static int SAG_MP_OPTION_SET_MIN_LENGTH = 1;
	protected final static int SAG_MP_OPTION_SET_GROUP_MAX_LENGTH = 30;
	protected final static int SAG_MP_OPTION_SET_GROUP_MIN_LENGTH = 1;

    public InputChannelStateFSMDataValidator() {
        super(InputChannelStateFSMData.class);
        sagDataValidator = new SagDataValidatorUtil(InputChannelStateFSMData.class);
    }

    public void validateObj(FSMState fsmState, Object objData, EfaMsgContainer dnpContainer) {
        // The cast fails with ClassCastException unless objData is an InputChannelStateFSMData.
        InputChannelStateFSMData scenarioData = (InputChannelStateFSMData)objData;
        InputChannelOptions inputOptions = scenarioData.getInputChannelOptions();
        String ou = fsmState.getOu();
        
        logger.entering(sourceClass, "validateObj", new Object[]{fsmState, scenarioData});
        
        // EfaChannel InputChannelOptions		
        //  + WindowSize
        validateOpsNotEmpty(inputOptions.getOptionSet(), "InputChannelOptions", dnpContainer);
        validateIntegerRange(inputOptions.getOptionSet(), "WindowSize", "InputChannelOptions", ou, MIN_WINDOW_SIZE, MAX_WINDOW_SIZE, dnpContainer);
        validateLength(inputOptions.getOptionSet(), "SagMPOptionSet", "InputChannelOptions", ou, SAG_MP_OPTION_SET_MIN_LENGTH, SAG_MP_OPTION_SET_MAX_LENGTH, dnpContainer);
        validateLength(inputOptions.getOptionSet(), "SagMPOptionSetGroup", "InputChannelOptions", ou, SAG_MP_OPTION_SET_GROUP_MIN_LENGTH, SAG_MP_OPTION_SET_GROUP_MAX_LENGTH, dnpContainer);
        // A named group takes the place of a single option set, so the mandatory check and the
        // helper checks run only when no group is set. The group's length was already checked
        // above either way.
        if (inputOptions.getSagMPOptionSetGroup() == null ){
            validateMandatory(inputOptions.getOptionSet(), "SagMPOptionSet", "InputChannelOptions", ou, dnpContainer);
            sagDataValidator.validateSagMPOptions(fsmState,scenarioData, dnpContainer);
            sagDataValidator.validateSagCommOptions(fsmState,scenarioData, dnpContainer);
        }
		
        logger.exiting(sourceClass, "validateObj");
    }

/**
 * Runs only the helper's SAG MP checks, without the option-set checks of validateObj.
 */
public void validateSagMPOptions(FSMState fsmState, InputChannelStateFSMData scenarioData, EfaMsgContainer dnpContainer) {
    sagDataValidator.validateSagMPOptions(fsmState,scenarioData, dnpContainer);
}

public void validateSagCommOptions(FSMState fsmState, InputChannelStateFSMData scenarioData, EfaMsgContainer dnpContainer) {
    sagDataValidator.validateSagCommOptions(fsmState,scenarioData, dnpContainer);
}

/**
 * objData is only logged here; the check reads the FSM configuration alone.
 */
public void validateLinkedSagMPOptions(FSMState fsmState, Object objData, EfaMsgContainer dnpContainer) {
	logger.entering(sourceClass, "validateLinkedSagMPOptions", new Object[]{fsmState, objData});
	FSMConfig config = fsmState.getConfig();
	if (config != null && 
		config.getEfaBouParameters() != null && 
		MIModeEnum.SWIFTNet7.equals(config.getEfaBouParameters().getMIMode())) {
		
		// need to run validation based on the configured MIMode and SWIFTNetVersion
		if (config.getSagCommOptions()==null || !config.getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v70)) {
			// The option-set entries are looked up so the message can name where each value came
			// from (its origin) and what it is.
			OptionSetValue opsetMiMode = config.getEfaBouParameters().getOptionSet().lookup("MIMode");
			OptionSetValue opsetSwiftNet = config.getSagCommOptions() == null ? null
					: config.getSagCommOptions().getOptionSet().lookup("SWIFTNetVersion");

			MsgValidationException x = new MsgValidationException
				("DNFO3159E",
						new String[]{"MIMode", opsetMiMode.getOrigin(),
						 "EfaBouParameters", fsmState.getOu(), opsetMiMode.getValue(),
						 "SWIFTNetVersion", "SagCommOptions",
						 opsetSwiftNet == null ? null : opsetSwiftNet.getValue()});
			logger.log(Level.FINE, "validation error: " + x.getMessage());
			// The error is added to the container and not thrown, so other validations go on and
			// all failures are reported together.
			addExceptionInContainer(x, dnpContainer);
		}
	}
	logger.exiting(sourceClass, "validateLinkedSagMPOptions");
}
}
