/*
 * Validates system-recovery state data only while the state machine is in the INITIALIZING state,
 * by running the shared SAG communication and MP option checks; in any other state validateObj
 * accepts the data without checks.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SystemRecoveryFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractValidator;

import java.util.logging.Logger;

public class SystemRecoveryFSMDataValidator extends AbstractValidator 
{
    /** Source class, for logging */
    private static final String sourceClass = SystemRecoveryFSMDataValidator.class.getName();
    
    /** Logger */
    private final static transient Logger logger = Logger.getLogger(sourceClass);    
    
	/**
     * SagDataValidatorUtil object associated with the validator
     */
    private SagDataValidatorUtil sagDataValidator = null;
    
    /**
     * Constructor
     */
	public SystemRecoveryFSMDataValidator() 
	{
		super(SystemRecoveryFSMData.class);
        // The helper is built for the same data class that is passed to the base validator.
        sagDataValidator = new SagDataValidatorUtil(SystemRecoveryFSMData.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validateObj(FSMState fsmState, Object stateData, EfaMsgContainer container) 
	{
        // The data is cast before anything is logged, so state data of another type fails with
        // ClassCastException and no entry is logged.
        ScenarioFSMData data = (ScenarioFSMData) stateData;
        logger.entering(sourceClass, "validateObj", new Object[] { fsmState, data });
        
        // The state is compared by its string form, so a state stored with a different spelling
        // skips both checks.
        if (FSMStateEnum.INITIALIZING.toString().equals(fsmState.getState()))
        {
           sagDataValidator.validateSagCommOptions(fsmState, data, container);
           
           sagDataValidator.validateSagMPOptions(fsmState, data, container);
        }
        logger.exiting(sourceClass, "validateObj");
    }
}
