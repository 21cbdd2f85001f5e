package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.SnFQueueOptions;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractValidator;

import java.util.logging.Logger;

/**
 * Validator for SnFQueueStateFSMData. 
 */
public class SnFQueueStateFSMDataValidator extends AbstractValidator
{
    /** Source class, for logging */
    private static final String sourceClass = SnFQueueStateFSMDataValidator.class.getName();

    /** Logger */
    private final static transient Logger logger = Logger.getLogger(sourceClass);    

	/**
     * SagDataValidatorUtil object associated with the validator
     */
    private SagDataValidatorUtil sagDataValidator = null;
    
    /** Maximum length of the MP Option Sets: 30 */
    protected static final int SAG_MP_OPTION_SET_MAX_LENGTH = 30;
    
    /** Minimum length of the MP Option Sets: 1 */
    protected static final int SAG_MP_OPTION_SET_MIN_LENGTH = 1;

    /** Maximum length of the MP Option Set Identifier: 2 */
    protected static final int SAG_MP_OPTION_SET_ID_MAX_LENGTH = 2;
    
    /** Minimum length of the MP Option Set Identifier: 2 */
    protected static final int SAG_MP_OPTION_SET_ID_MIN_LENGTH = 2;
    
    /**
     * Default constructor
     */
    public SnFQueueStateFSMDataValidator()
    {
        super(SnFQueueStateFSMData.class);
        sagDataValidator = new SagDataValidatorUtil(SnFQueueStateFSMData.class);
    }

    @Override
    public void validateObj(FSMState fsmState, Object stateData, EfaMsgContainer container)
    {
        // stateData must be a SnFQueueStateFSMData, or the cast throws ClassCastException.
        SnFQueueStateFSMData data = (SnFQueueStateFSMData) stateData;
        // The SnF queue options are read without a null check, so they must be present.
        SnFQueueOptions snfQueueOptions = data.getSnfQueueOptions();
        String ou = fsmState.getOu();
        logger.entering(sourceClass, "validateObj", new Object[] { fsmState, data });
        
        validateOpsNotEmpty(snfQueueOptions.getOptionSet(), "SnFQueueOptions", container);

        // check SagMPOptionSetNum: must be exactly 2 characters long
        validateLength(snfQueueOptions.getOptionSet(), "SagMPOptionSetNum", "SnFQueueOptions", ou, SAG_MP_OPTION_SET_ID_MIN_LENGTH, SAG_MP_OPTION_SET_ID_MAX_LENGTH, container);
        
        // check SagMPOptionSet: check value for mandatory or reserved option
        int maxValueLength = SAG_MP_OPTION_SET_MAX_LENGTH;
        
        // When SagMPOptionSetNum is specified, the set and the 2-character number share the
        // 30-character limit. For example, 2 + 28 = 30.
        if (snfQueueOptions.getSagMpOptionSetNum() != null)
        {
           maxValueLength = SAG_MP_OPTION_SET_MAX_LENGTH - 2;	// reserve 2 characters for 'SagMPOptionSetNum' when it is specified
        }
        
        // The length range is 1 to maxValueLength, which is 30 without a set number and 28 with
        // one.
        validateLength(snfQueueOptions.getOptionSet(), "SagMPOptionSet","SnFQueueOptions", ou, SAG_MP_OPTION_SET_MIN_LENGTH, maxValueLength, container);
        
        // SagMPOptionSet must be present even when its length checks pass.
        validateMandatory(snfQueueOptions.getOptionSet(), "SagMPOptionSet", "SnFQueueOptions", ou, container);
        
        // check value of SagMPOptionSetNum
        // must be positive if specified
        validatePositive(snfQueueOptions.getOptionSet(), "SagMPOptionSetNum", "SnFQueueOptions", ou, false, container);
        
        // check OrderBy
        if (! EfaOrderByEnum.hasValue(snfQueueOptions.getOptionSet().getValue("OrderBy")))
        {
           // The error lists the values EfaOrderByEnum allows and uses the FSM state's OU.
           addExceptionInContainer(getEnumerationValidationException(snfQueueOptions.getOptionSet(), "OrderBy", EfaOrderByEnum.class, "SnFQueueOptions", fsmState.getOu()), container);
        }
        
        // check RecoveryMode
        validateBoolean(snfQueueOptions.getOptionSet(), "RecoveryMode", "SnFQueueOptions", ou, container);
        
        // The SAG checks run after the SnF queue option checks, and their errors go into the same
        // container.
        sagDataValidator.validateSagMPOptions(fsmState, data, container);
        
        sagDataValidator.validateSagCommOptions(fsmState, data, container);
        
        logger.exiting(sourceClass, "validateObj");
    }   
} // SnFQueueStateFSMDataValidator
