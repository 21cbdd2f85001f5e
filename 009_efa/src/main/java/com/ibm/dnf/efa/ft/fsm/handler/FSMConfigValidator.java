/*
 * Checks an FSMConfig after enrichment and passes the messages container to every check, so
 * findings are collected there. Global parameters are checked under DNFSYSOU; the two directory
 * checks apply only to FILE objects. Message audit and message warehouse checks are skipped for
 * SNF queue and output channel states. Warehouse fields are checked only when the set is enabled
 * for the story derived from the FSM's type, object and mode, and a stored story configuration
 * error replaces those field checks. Local parameters, when present, must hold a known value for
 * each of five enumerations.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.handler.warehouse.MwhConfigErrorData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.EfaParameters;
import com.ibm.dnf.efa.common.optionset.InErrorActionEnum;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.SagSwitchModeEnum;
import com.ibm.dnf.efa.common.optionset.SnFSessionCloseModeEnum;
import com.ibm.dnf.efa.common.optionset.TrackProcessingEnum;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validates an FSM configuration.
 * 
 */
public class FSMConfigValidator extends AbstractValidator
{
    
    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    private final static String sourceClass = FSMConfigValidator.class.getName();

    private final static transient Logger logger = Logger
            .getLogger(sourceClass);

    /** EFA_DATA_DIRECTORY maximum length */
    private final static int EFA_DATA_DIRECTORY_MAX_LENGTH = 1023;

    /** EFA_DATA_DIRECTORY minimal length */
    private final static int EFA_DATA_DIRECTORY_MIN_LENGTH = 1;

    /** EFA_WORK_DIRECTORY maximum length */
    private final static int EFA_WORK_DIRECTORY_MAX_LENGTH = 1023;

    /** EFA_WORK_DIRECTORY minimal length */
    private final static int EFA_WORK_DIRECTORY_MIN_LENGTH = 1;

    /** NULL_VALUE maximum length */
    private final static int NULL_VALUE_MAX_LENGTH = 254;

    /** NULL_VALUE minimal length */
    private final static int NULL_VALUE_MIN_LENGTH = 0;

    /**
     * default constructor
     */
    public FSMConfigValidator()
    {
        // Passes FSMConfig.class to AbstractValidator as the type of object this validator
        // handles.
        super(FSMConfig.class);
    }

    /**
     * fsmConfig must be an FSMConfig. The global parameters are used without a null check;
     * FSMConfigEnricher always sets them.
     */
    @Override
    public void validateObj(FSMState fsmState, Object fsmConfig,
            EfaMsgContainer messages)
    {
        // cast object
        FSMConfig config = (FSMConfig) fsmConfig;

        logger.entering(sourceClass, "validateObj",
                new Object[] { fsmState, fsmConfig });

        // validate global efa parameters
        EfaParameters efaParametersOS = config.getEfaParameters();
        // Reports an empty global option set before its individual values are checked.
        validateOpsNotEmpty(
                efaParametersOS.getOptionSet(),
                "EfaParameters",
                messages);

        // validate data directory and work directory length
        if (FSMObjectEnum.FILE.equals(fsmState.getObject()))
        {
            // For FILE FSMs, the data and work directories must be 1 to 1023 characters long and
            // must be present. They are reported against DNFSYSOU because these are global
            // parameters.
            validateLength(
                    efaParametersOS.getOptionSet(),
                    "EfaDataDirectory",
                    "EfaParameters",
                    "DNFSYSOU",
                    EFA_DATA_DIRECTORY_MIN_LENGTH,
                    EFA_DATA_DIRECTORY_MAX_LENGTH,
                    messages);
            validateLength(
                    efaParametersOS.getOptionSet(),
                    "EfaWorkDirectory",
                    "EfaParameters",
                    "DNFSYSOU",
                    EFA_WORK_DIRECTORY_MIN_LENGTH,
                    EFA_WORK_DIRECTORY_MAX_LENGTH,
                    messages);

            // make sure data directory and work directory are MANDATORY
            validateMandatory(
                    efaParametersOS.getOptionSet(),
                    "EfaDataDirectory",
                    "EfaParameters",
                    "DNFSYSOU",
                    messages);
            validateMandatory(
                    efaParametersOS.getOptionSet(),
                    "EfaWorkDirectory",
                    "EfaParameters",
                    "DNFSYSOU",
                    messages);
        }
        // NULLValue may be empty (minimum 0) and may hold at most 254 characters; this check runs
        // for every object type.
        validateLength(
                efaParametersOS.getOptionSet(),
                "NULLValue",
                "EfaParameters",
                "DNFSYSOU",
                NULL_VALUE_MIN_LENGTH,
                NULL_VALUE_MAX_LENGTH,
                messages);

        // check values > 0
        validatePositive(
                efaParametersOS.getOptionSet(),
                "SNLRequestExpiration",
                "EfaParameters",
                "DNFSYSOU",
                false,
                messages);
        // CleanupPeriod is checked only as an XML duration, not by the positive check used for the
        // other numeric values.
        validateXMLDuration(
                efaParametersOS.getOptionSet(),
                "CleanupPeriod",
                "EfaParameters",
                "DNFSYSOU",
                messages);
        // Same positive check and flag as SNLRequestExpiration, applied to BatchSize.
        validatePositive(
                efaParametersOS.getOptionSet(),
                "BatchSize",
                "EfaParameters",
                "DNFSYSOU",
                false,
                messages);
        // Same positive check and flag, applied to ReplBatchSize.
        validatePositive(
                efaParametersOS.getOptionSet(),
                "ReplBatchSize",
                "EfaParameters",
                "DNFSYSOU",
                false,
                messages);

        // validate message audit parameters
        if (!(FSMTypeEnum.SNF_QUEUE_STATE.equals(fsmState.getType())) &&
                !(FSMTypeEnum.OUTPUT_CHANNEL_STATE.equals(fsmState.getType()))
                )
        {
            // The audit set is used without a null check, unlike the warehouse set below. Schema
            // and Table are required and are reported under the FSM's own ou.
            MessageAuditOptionSet messageAuditOptionSet = config.getMessageAuditOptionSet();
            // verify that there are any option sets
            validateOpsNotEmpty(
                    messageAuditOptionSet.getOptionSet(),
                    "MessageAuditOptionSet",
                    messages);
            validateMandatory(
                    messageAuditOptionSet.getOptionSet(),
                    "Schema",
                    "MessageAuditOptionSet",
                    fsmState.getOu(),
                    messages);
            validateMandatory(
                    messageAuditOptionSet.getOptionSet(),
                    "Table",
                    "MessageAuditOptionSet",
                    fsmState.getOu(),
                    messages);
        }

        // Same type exclusion as the audit block: SNF queue and output channel states skip the
        // warehouse checks.
        if (!(FSMTypeEnum.SNF_QUEUE_STATE.equals(fsmState.getType())) &&
                !(FSMTypeEnum.OUTPUT_CHANNEL_STATE.equals(fsmState.getType()))
                )
        {
            // validate message warehouse parameters
            MessageWarehouseOptionSet messageWarehouseOptionSet = config.getMessageWarehouseOptionSet();
            // The story key is built from type, object and mode; it selects the story and also
            // names the required adjunct table, so a key K requires the entry "AdjunctTable:K".
            String storyKey = FSMStoryEnum.getStoryKey(
                    fsmState.getType(),
                    fsmState.getObject(),
                    fsmState.getMode());
            // Converts the story key into the FSMStoryEnum used for the isEnabled and
            // hasConfigErrors lookups.
            FSMStoryEnum mwhStory = FSMStoryEnum.value(storyKey);
            // A null warehouse set counts as disabled and goes to the else branch, which only
            // logs.
            if (messageWarehouseOptionSet != null &&
                    messageWarehouseOptionSet.isEnabled(mwhStory)
                    )
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.logp(
                            Level.FINE,
                            sourceClass,
                            "validateObj",
                            "MWH optionsets",
                            messageWarehouseOptionSet.getOptionSet());
                }
                // Verify that there is no configuration error
                if (!messageWarehouseOptionSet.hasConfigErrors(mwhStory))
                {
                    // verify that there are any option sets
                    validateOpsNotEmpty(
                            messageWarehouseOptionSet.getOptionSet(),
                            "MessageWarehouseOptionSet",
                            messages);
                    validateMandatory(
                            messageWarehouseOptionSet.getOptionSet(),
                            "Schema",
                            "MessageWarehouseOptionSet",
                            fsmState.getOu(),
                            messages);
                    validateMandatory(
                            messageWarehouseOptionSet.getOptionSet(),
                            "MainTable",
                            "MessageWarehouseOptionSet",
                            fsmState.getOu(),
                            messages);
                    validateMandatory(
                            messageWarehouseOptionSet.getOptionSet(),
                            "AdjunctTable:" + storyKey,
                            "MessageWarehouseOptionSet",
                            fsmState.getOu(),
                            messages);
                }
                else
                {
                    // When the story has a configuration error, only DNFO3908E is reported, with
                    // the CT name, CO name and ou taken from the stored error; the field checks
                    // are skipped.
                    MwhConfigErrorData error = messageWarehouseOptionSet.getStoryConfigError(mwhStory);
                    MsgValidationException mve = new MsgValidationException(
                            "DNFO3908E",
                            new String[] { error.getCtName(), error.getCoName(), error.getOu() });
                    addExceptionInContainer(mve, messages);
                }
            }
            else
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.logp(
                            Level.FINE,
                            sourceClass,
                            "validateObj",
                            "MWH is not enabled for story [" + storyKey + "]",
                            messageWarehouseOptionSet != null
                                    ? messageWarehouseOptionSet.getOptionSet()
                                    : null);
                }
            }
        }

        // validate local efa parameters
        EfaBouParameters efaBouParametersOS = config.getEfaBouParameters();
        // Unlike the global parameters, the local parameters are null-checked, and all five checks
        // are skipped when they are absent.
        if (efaBouParametersOS != null)
        {
            // Each of the five checks adds its own exception, so several invalid local values are
            // reported in one pass.
            if (!MIModeEnum.hasValue(efaBouParametersOS.getOptionSet()
                    .getValue("MIMode")))
            {
                MsgValidationException e = getEnumerationValidationException(
                        efaBouParametersOS.getOptionSet(),
                        "MIMode",
                        MIModeEnum.class,
                        "EfaBouParameters",
                        fsmState.getOu());
                addExceptionInContainer(e, messages);
            }
            if (!TrackProcessingEnum.hasValue(efaBouParametersOS.getOptionSet()
                    .getValue("TrackProcessing")))
            {
                MsgValidationException e = getEnumerationValidationException(
                        efaBouParametersOS.getOptionSet(),
                        "TrackProcessing",
                        TrackProcessingEnum.class,
                        "EfaBouParameters",
                        fsmState.getOu());
                addExceptionInContainer(e, messages);
            }
            if (!InErrorActionEnum.hasValue(efaBouParametersOS.getOptionSet()
                    .getValue("InErrorAction")))
            {
                MsgValidationException e = getEnumerationValidationException(
                        efaBouParametersOS.getOptionSet(),
                        "InErrorAction",
                        InErrorActionEnum.class,
                        "EfaBouParameters",
                        fsmState.getOu());
                addExceptionInContainer(e, messages);
            }
            if (!SagSwitchModeEnum.hasValue(efaBouParametersOS.getOptionSet()
                    .getValue("SagSwitchMode")))
            {
                MsgValidationException e = getEnumerationValidationException(
                        efaBouParametersOS.getOptionSet(),
                        "SagSwitchMode",
                        SagSwitchModeEnum.class,
                        "EfaBouParameters",
                        fsmState.getOu());
                addExceptionInContainer(e, messages);
            }
            if (!SnFSessionCloseModeEnum.hasValue(efaBouParametersOS.getOptionSet()
                    .getValue("SnFSessionCloseMode")))
            {
                MsgValidationException e = getEnumerationValidationException(
                        efaBouParametersOS.getOptionSet(),
                        "SnFSessionCloseMode",
                        SnFSessionCloseModeEnum.class,
                        "EfaBouParameters",
                        fsmState.getOu());
                addExceptionInContainer(e, messages);
            }

        }

        // Reached after all checks, with the findings collected in messages.
        logger.exiting(sourceClass, "validateObj");
    }
}
