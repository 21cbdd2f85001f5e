package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMEnrichmentHandlerIf;
import com.ibm.dnf.efa.common.handler.FSMStateHandlerIf;
import com.ibm.dnf.efa.common.handler.FSMValidationHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmErrorRequest;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.SwiftServiceOptions;
import com.ibm.dnf.efa.common.optionset.WaitForSagWindowTypeEnum;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.FSMWaitForSagDataEM;
import com.ibm.dnf.efa.ft.dao.em.WaitForSagWindowEM;
import com.ibm.dnf.efa.ft.dao.en.FsmErrorMsgTypeEnum;
import com.ibm.dnf.efa.ft.dao.entity.FSMWaitForSagData;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.dao.entity.WaitForSagWindow;
import com.ibm.dnf.efa.ft.fsm.handler.validator.EfaAspException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dispatches messages to FSMs: it enriches and validates configuration and data, saves and
 * restores configuration, and handles backout and FSM error messages. All collaborators must be
 * set before use, as prepareStartup checks.
 */
public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf {

	private static final String sourceClass = FSMDispatcher.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

    protected FSMRegistry fsmRegistry;
	protected MsgOutputHandlerIf msgOutputHandler = null;
	protected FSMStateHandlerIf stateHandler = null;
	protected EMRegistry emRegistry = null;
	protected ConfigurationHandlerIf configurationHandler = null;
	protected EventHandlerIf eventHandler = null;

	protected MessageWarehouseHandlerIf messageWarehouseHandler = null;
	protected MessageAuditHandlerIf messageAuditHandler = null;

    protected String serviceName;

	/**
	 * Enriches and validates the FSM configuration and data.
	 *
	 * @param fsmState the FSM state object
	 * @param container the message container
	 */
	public void enrichFSMConfigAndData(FSMState fsmState,
			EfaMsgContainer container) {
		logger.entering(sourceClass, "enrichFSMConfigAndData");

		// enrich configuration
		if (fsmState.getParentFsmId() == null) {
			// A missing configuration is only logged, and data enrichment below still runs.
			if (fsmState.getConfig() != null) {
				FSMConfig fsmConfig = fsmState.getConfig();

				if ( logger.isLoggable(Level.FINER) ) {
					logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Enriching FSM configuration for FSM [" + fsmState.getId() + "] and OU [" + fsmState.getOu() + "]");
				}
				// enrich FSM configuration
				FSMEnrichmentHandlerIf enrichmentHandler = (FSMEnrichmentHandlerIf)fsmRegistry.getFSMEnrichmentHandler(FSMConfig.class);
				if (enrichmentHandler != null) {
					try {
						enrichmentHandler.enrichObj(fsmState, fsmConfig, container);
					} catch (OuNotFoundException e) {
						
						logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "Enriching failed because OU [" + fsmState.getOu() + "] is unknown.");
						// An unknown OU falls back to DNFSYSOU, the event is stored under that OU,
						// and enrichment is tried once more. A second OuNotFoundException is not
						// caught here and leaves the method.
						fsmState.setOu("DNFSYSOU");
						EventData eventData = new EventData("DNFO3154E", new String[] { fsmState.getOu(), "DNFSYSOU" });
						EventUtil.completeEvents(fsmState, eventData);
						eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);

						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Enriching FSM configuration for FSM [" + fsmState.getId() + "] and OU [" + fsmState.getOu() + "]");
						}
						enrichmentHandler.enrichObj(fsmState, fsmConfig, container);
					}
				} else {
					logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No enricher found for " + FSMConfig.class);
				}
				// Validation of FSM configuration is skipped for subscription and input channel state FSMs
				if ( !(fsmState.getType().equals(FSMTypeEnum.SUBSCRIBE) || fsmState.getType().equals( FSMTypeEnum.INPUT_CHANNEL_STATE)) ) {
					// The WBIFN part validator runs first, then the FSMConfig validator. Both are
					// given the same configuration.
					FSMValidationHandlerIf validationHandler = (FSMValidationHandlerIf)fsmRegistry.getFSMValidatorHandler(EfaMsgPartWbifn.class);
					if (validationHandler != null) {
						validationHandler.validateObj(fsmState, fsmConfig, container);
					} else {
						logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No validator found for " + EfaMsgPartWbifn.class);
					}
					validationHandler = (FSMValidationHandlerIf)fsmRegistry.getFSMValidatorHandler(FSMConfig.class);
					if (validationHandler != null) {
						validationHandler.validateObj(fsmState, fsmConfig, container);
					} else {
						logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No validator found for " + FSMConfig.class);
					}
				}				
			} else { // FSMConfig is not set     
				logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "FSM configuration is not set and cannot be enriched");
			}
			
			// enrich data
			if (fsmState.getData() != null) {
				FSMDataIf fsmData = fsmState.getData();
				// The mode is captured before enrichment so that a mode change made by the
				// enricher is saved through the state handler.
				FSMModeEnum old_mode = fsmState.getMode();

				if ( logger.isLoggable(Level.FINER) ) {
					logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Enriching FSM data for FSM [" + fsmState.getId() + "] and OU [" + fsmState.getOu() + "]");
				}
				FSMEnrichmentHandlerIf enrichmentHandler = (FSMEnrichmentHandlerIf)fsmRegistry.getFSMEnrichmentHandler(fsmData.getClass());
				if (enrichmentHandler != null) {
					enrichmentHandler.enrichObj(fsmState, fsmData, container);
				} else {
					logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No enricher found for " + fsmData.getClass());
				}

				if (!old_mode.equals(fsmState.getMode())) 
					stateHandler.saveState(fsmState);

				// Data validation is skipped for subscription FSMs
				if (!fsmState.getType().equals(FSMTypeEnum.SUBSCRIBE)) {
					FSMValidationHandlerIf validationHandler = (FSMValidationHandlerIf)fsmRegistry.getFSMValidatorHandler(fsmData.getClass());
					try {
						if (validationHandler != null) {
							validationHandler.validateObj(fsmState, fsmData, container);
						} else {
							logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No validator found for " + fsmData.getClass());
						}
					} catch (EfaAspException e) {
						// The event is raised before the rollback exception leaves the method.
						logger.logp(Level.SEVERE, "enrichFSMConfigAndData", sourceClass, "EfaAspException", e);       
						raiseExceptionEvent(fsmState, container, e);
						throw new RollbackException(e);
					}
				}
			}
		} else {  // child FSM; retrieve configuration from parent
			if ( logger.isLoggable(Level.FINER) ) {
				logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Retrieve configuration for Child FSM of type [" +  fsmState.getType() +"]");
			}
			if (fsmState.getParentFsm() != null) {
				// The child shares the parent's configuration object and gets no copy of its own.
				fsmState.setConfig(fsmState.getParentFsm().getConfig());
			} else {
				logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "Parent FSM not set. Thus, configuration not set for child FSM!");
			}
			// enrich the common properties of the child FSM
			FSMEnrichmentHandlerIf enrichmentHandler = (FSMEnrichmentHandlerIf)fsmRegistry.getFSMEnrichmentHandler(CommonProperties.class);
			// Only the common properties are enriched for a child, so the handler receives null as
			// the object.
			enrichmentHandler.enrichObj(fsmState, null, container);
		}
		logger.exiting(sourceClass, "enrichFSMConfigAndData");
	}

    /**
     * Restores the FSM configuration.
     *
     * @param fsmState      FSM state object
     * @param container     message container
     */
    public void restoreFSMConfig(FSMState fsmState, EfaMsgContainer container) {
        logger.entering(sourceClass, "restoreFSMConfig");
        // retrieve configuration (if exists)
        Long fsmId = fsmState.getId();
        // A child FSM has no stored configuration of its own because only a parent saves one, so
        // the lookup uses the parent's id.
        if (fsmState.getParentFsmId() != null)
            fsmId = fsmState.getParentFsmId();
        FSMConfigEM configEM = (FSMConfigEM) emRegistry.getEm(FSMConfig.class);

        FSMConfig conf = configEM.find(fsmId);
        if (conf != null) {
            fsmState.setConfig(conf);
        } else {
            // With no stored configuration, a new one is built, enriched and validated here.
            // Nothing in this method persists it.
            FSMConfig fsmConf = new FSMConfig();
            fsmState.setConfig(fsmConf);
            FSMEnrichmentHandlerIf enrichmentHandler = (FSMEnrichmentHandlerIf) fsmRegistry
                    .getFSMEnrichmentHandler(FSMConfig.class);
            if (enrichmentHandler != null) {
                enrichmentHandler.enrichObj(fsmState, fsmConf, container);
            }

            FSMValidationHandlerIf validationHandler = (FSMValidationHandlerIf) fsmRegistry
                .getFSMValidatorHandler(FSMConfig.class);
            if (validationHandler != null) {
                validationHandler.validateObj(fsmState, fsmConf, container);
            }
        }
        logger.exiting(sourceClass, "restoreFSMConfig");
    }

	/**
	 * Saves the FSM configuration. It disables certain options if the 
	 * default configuration is not set for these options.
	 *
	 * @param fsmState FSM state object
	 * @param container message container
	 */
    public void saveFSMConfig(FSMState fsmState, EfaMsgContainer container) {
        logger.entering(sourceClass, "saveFSMConfig");
        // The story is derived from the FSM's type, object and mode, and it selects the MWH
        // options that are checked.
        FSMStoryEnum story =
            FSMStoryEnum.value(FSMStoryEnum.getStoryKey(fsmState.getType(),
                    fsmState.getObject(), fsmState.getMode()));
        MessageWarehouseOptionSet mwhOptionSet = null;
        SwiftServiceOptions swiftServiceOptionSet = null;

        if (fsmState.getConfig() != null) {
            mwhOptionSet = fsmState.getConfig().getMessageWarehouseOptionSet();
            swiftServiceOptionSet = fsmState.getConfig().getSwiftServiceOptionSet();
        }

        // Errors are checked only when an MWH option set exists. With no configuration, nothing is
        // disabled.
        if (mwhOptionSet != null && mwhOptionSet.hasConfigErrors(story, configurationHandler, fsmState.getOu())) {

            //	If the MWH flag of the SwiftServiceOptions is set, only that flag is disabled;
            //	otherwise the MWH options are disabled for the story.
            if ( (swiftServiceOptionSet != null) && (swiftServiceOptionSet.getMwhFlag() != null) ) {
                //	disable MWH flag for SwiftServiceOptions if set
                swiftServiceOptionSet.setMwhFlag(YesNoEnum.NO);
                if (logger.isLoggable(Level.WARNING))
                    logger.logp(Level.WARNING, sourceClass, "saveFSMConfig",
                        "The MWH flag for SwiftServiceOptions is set to ["
                            + YesNoEnum.NO + "] for story [" + story.toString()
                            + "] because of missing configuration in MWH optionset ["
                            + mwhOptionSet.getStoryConfigError(story) + "]",
                            mwhOptionSet);
            }
            else if ((mwhOptionSet != null) && mwhOptionSet.isEnabled(story)) {
                mwhOptionSet.setEnabled(story, Boolean.FALSE);
                if (logger.isLoggable(Level.WARNING))
                    logger.logp(Level.WARNING, sourceClass, "saveFSMConfig",
                            "MWH options is disabled for story ["
                                    + story.toString()
                                    + "] because of missing configuration in MWH optionset ["
                                    + mwhOptionSet.getStoryConfigError(story) + "]", mwhOptionSet);
            }

        }

        //	Only a parent FSM saves its configuration
        if ( fsmState.getParentFsmId() == null ) {
	        if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Save FSM state configuration and option sets" );
	        // Only a parent persists the configuration, and children read it back through the
	        // parent's id.
	        emRegistry.persist(fsmState.getConfig());
	        // This block only logs which part of the common properties is missing. It changes
	        // nothing.
	        if ( logger.isLoggable( Level.FINER) ) {
	        	if ( fsmState.getConfig().getCommonProperties() == null ) {
	        		logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Saving config common props are null" );
	        	} else if ( fsmState.getConfig().getCommonProperties().getQueueManager() == null ) {
	        		logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Saving config common props queue manager is null" );
	        	} else if ( fsmState.getConfig().getCommonProperties().getQueueNameFTTML( fsmState ) == null ) {
	        		logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Saving config common props queue FTTML is null" );
	        	}
	        }
        }

        logger.exiting(sourceClass, "saveFSMConfig");
    }

	/**
	 * Only ScenarioFSMData supplies header fields. Null or any other data type yields null.
	 */
	private static HeaderFields createHeaderFields(FSMDataIf data) {
        if (data != null && data instanceof ScenarioFSMData)
            return ((ScenarioFSMData) data).createHeaderFields();
        else
            return null;
	}

	/**
     * Prepares the startup and test all the required properties by checking 
     * the property values for not being null.
     */
	public void prepareStartup() {
		// The first unset property throws, in the order listed, so one failed startup shows only
		// one missing name.
		if (fsmRegistry == null)
		    throw new PropertyNotSetException(this, "fsmRegistry");
        if (msgOutputHandler == null)
            throw new PropertyNotSetException(this, "msgOutputHandler");
        if (stateHandler == null)
            throw new PropertyNotSetException(this, "stateHandler");
        if (emRegistry == null)
            throw new PropertyNotSetException(this, "emRegistry");
        if (configurationHandler == null)
            throw new PropertyNotSetException(this, "configurationHandler");
        if (eventHandler == null)
            throw new PropertyNotSetException(this, "eventHandler");
        if (messageAuditHandler == null)
            throw new PropertyNotSetException(this, "messageAuditHandler");
        if (messageWarehouseHandler == null)
            throw new PropertyNotSetException(this, "messageWarehouseHandler");
        if (serviceName == null)
            throw new PropertyNotSetException(this, "serviceName");
	}

	/**
	 * This method sends the passed message to the backout queue
	 * @param fsmState
	 * @param dnfPartName
	 * @param container
	 * @param commonProperties
	 * @param eventData
	 */
    public void backoutMsg(FSMState fsmState,
    		String dnfPartName, EfaMsgContainer container, CommonProperties commonProperties, EventData eventData) {
        logger.entering(sourceClass, "backoutMsg", new Object[] {
                fsmState, dnfPartName, container,
                commonProperties, eventData });
    	EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);

        // A null MsgId or CorrelId is shown as "." in the event.
        EventData ed = new EventData("DNFO1017E", 
				new String[] { (mqmd.getMsgId() != null) ? mqmd.getMsgId().toString() : ".",
        					   (mqmd.getCorrelId() != null) ? mqmd.getCorrelId().toString() : ".",
    			dnfPartName, "DNFO0000I" });
        ed.setNested(eventData);

        this.raiseEvent(fsmState, ed, dnfPartName, commonProperties, true, false );

        // -1 is the MQ value for unlimited expiry, so the message cannot expire while it waits on
        // the backout queue.
        if (mqmd.getExpiry() != -1) {
            mqmd.setExpiry(-1);
            if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "backoutMsg", "Set MQMD.Expiry to MQEI_UNLIMITED." );
        }

    	EfaMsgPartWbifn dnfPart = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
    	// A DNF part is added only when the message has none. An existing part keeps its own
    	// format and CCSID.
    	if (dnfPart == null) {
    	    dnfPart = new EfaMsgPartWbifn(dnfPartName, "DNF_O_FT", null, null, null, null); 
    		container.insertPart(mqmd, dnfPart);

    		// the DNF part takes over the format and CCSID of the MQMD so that the
    		// message can be re-read from the backout queue unchanged
    		dnfPart.setFormat(mqmd.getFormat());
    		dnfPart.setCodedCharSetId(mqmd.getCodedCharSetId());

    		// MQ format names are 8 characters padded with blanks. The MQMD now announces an RFH2
    		// header in the system CCSID.
    		mqmd.setFormat( "MQHRF2  " );
    		mqmd.setCodedCharSetId( EfaMsgPartMqmd.getSystemCCSID() );
    	}

        // The queue name is built from the instance, for example instance "PROD" gives
        // "PROD.DNFSYSOU.DNF_BACKOUT". The queue is always under DNFSYSOU, whatever the FSM's OU.
        msgOutputHandler.sendMsg(commonProperties.getQueueManager(), commonProperties.getInstance() + "." + "DNFSYSOU" + "." + "DNF_BACKOUT", container, true);
        logger.exiting( sourceClass, "backoutMsg");
    }

    /*
     * Retrieves the transfer FSM for which a FileAct RT system message
     * should be handled.
     */
	public FSMState correlateSysMsgToRtFSM(FSMState transferFsm, EfaMsgContainer container, EfaMsgPartSNL msgPartSNL) {

		// The transferFsm argument is not used as input: it is replaced by a lookup on the
		// transfer reference, restricted to SEND FSMs. The SNL message must be a
		// SwHandleFileRequest, or the cast fails. Null is returned when no FSM matches.
		logger.entering(sourceClass, "correlateSysMsgToRtFSM", new Object[] { transferFsm, container, msgPartSNL });

        // get transfer ref from system message
        String ref = ((SwHandleFileRequest) msgPartSNL.getSnlMessage()).getSwFileRequestHandle().getSwFileOpRequestHandle()
                												.getSwAckFileRequestHandle().getSwTransferRef();
		FSMStateEM fsmStateEM = (FSMStateEM)emRegistry.getEm(FSMState.class);

		transferFsm = fsmStateEM.findByTransferRef(ref, FSMTypeEnum.SEND, true);

		if ((transferFsm == null) && (logger.isLoggable(Level.FINER)))
			logger.logp(Level.FINER, sourceClass, "correlateSysMsgToRtFSM",
					"For a FileAct RT system message no corresponding transfer FSM found with transfer ref {0}.", ref);

		logger.exiting(sourceClass, "correlateSysMsgToRtFSM");

		return transferFsm;
	}

	/**
	 * This handles the FSM error message.
	 *
	 * @param fsmState the current FSM state
	 * @param container the message container
	 */
    protected void handleFsmErrorMsg(FSMState fsmState, EfaMsgContainer container) {

    	logger.entering(sourceClass, "handleFsmErrorMsg");

    	EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
    	FsmErrorRequest request = (FsmErrorRequest)wbifnPart.getRequest();
        // The error request applies only if its timestamp equals this FSM's last state change to
        // the millisecond. Otherwise the FSM has changed state since the request was built, so the
        // request is reported or logged and the FSM is left as it is.
        if ( fsmState.getLastStateChange().getTime() != request.getTimestamp().longValue() ) {

            // A different condition means the request is out of date, and DNFO1041E reports both
            // times in UTC. The same condition means a repeated request, which is only logged.
            if ((fsmState.getCondition().equals( request.getCondition() ) == false) ) {	// Don't raise an event in case of duplicate message

            	// Raise event DNFO1041E instead of overwriting this condition
            	EventData eventData = new EventData("DNFO1041E", 
            		new String[] { fsmState.getMsgId().toString(),
            					   DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", new Date(request.getTimestamp().longValue())),
            					   DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", fsmState.getLastStateChange()) });
            	raiseEvent( fsmState, eventData, fsmState.getOu(), configurationHandler.getCommonProperties(), true, false);

            } else {
            	if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "handleFsmErrorMsg", "Received duplicate FSM Error event for running FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: The FSM is already in condition [" + fsmState.getCondition() + "/" + fsmState.getState() + "]" );
            }
        } else {
	        if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "handleFsmErrorMsg", "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: Setting FSM condition to [" + request.getCondition() + "] and marking message id [" + request.getMsgId() + "] as error message." );
	        AbstractFSM.changeCondition(fsmState, request.getCondition());
	        // Resetting the last state change to now means a repeat of this request, still
	        // carrying the old timestamp, no longer matches and takes the branch above.
	        fsmState.getLastStateChange().setTime(System.currentTimeMillis());
	        // A new failed attempt starts with a retry count of 0 and no pending request timeout.
	        RecoveryUtil.increaseFailedAttempts(fsmState);
	        RecoveryUtil.setRetryCount(fsmState, 0);
	        fsmState.setRequestTimeout(null);

	        // The message id is recorded as rolled back in error, and the FSM state is persisted
	        // with its new condition.
	        FsmErrorMsg fsmError = new FsmErrorMsg( request.getFsmId(), request.getMsgId(), FsmErrorMsgTypeEnum.ROLLBK_IN_ERROR);
	        emRegistry.persist(fsmError);
	        emRegistry.persist(fsmState);
	
	        //	Consider window size after receiving of FSM error message
	        if ( FSMTypeEnum.SEND.equals( fsmState.getType()) || FSMTypeEnum.RECEIVE.equals( fsmState.getType() ) || FSMTypeEnum.DOWNLOAD.equals( fsmState.getType() ) ){
	        	// The configuration is reloaded by this FSM's own id, so it is the stored one and
	        	// not whatever the FSM held in memory.
	        	fsmState.setConfig(((FSMConfigEM) this.emRegistry.getEm(FSMConfig.class)).find(fsmState.getId()));

		        String snlAddress = fsmState.getConfig().getSagMPOptions().getSnlId();
		        // Only FILE objects have a window type. For any other object the type stays null,
		        // the window size is 0 and no waiting FSM is released.
		        WaitForSagWindowTypeEnum wfswType = FSMObjectEnum.FILE.equals(fsmState.getObject())
						? WaitForSagWindowTypeEnum.FILEACT : null;
		        int windowSize = WaitForSagWindowTypeEnum.FILEACT.equals(wfswType) ? fsmState.getConfig().getSagCommOptions().getFileWindowSize() : 0;    	
	            if ( windowSize > 0 ) {
	        		WaitForSagWindow wfsw = ((WaitForSagWindowEM)emRegistry.getEm(WaitForSagWindow.class)).read(snlAddress, wfswType);
	        		// A slot is free while the counter is below the window size. For example, with
	        		// a window size of 5, a counter of 4 releases one waiting FSM and a counter of
	        		// 5 releases none. At most the first waiting FSM is released per error
	        		// message.
	        		if ( wfsw != null && wfsw.getCounter().compareTo( windowSize ) < 0 ) {
    					// take the first waiting FSM from the WaitForSag waitlist
    					FSMWaitForSagDataEM wfsmdEM = (FSMWaitForSagDataEM) this.emRegistry.getEm( FSMWaitForSagData.class );
    					FSMWaitForSagData wfsmd = wfsmdEM.readFirst( wfsw.getId() );
    					if ( wfsmd != null ) {
    						// The entry leaves the waitlist before the FSM is sent its retry
    						// event.
    						wfsmdEM.remove( wfsmd );
    						if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "handleFsmErrorMsg", "Removed FSM state {0} from WaitForSag waitlist", wfsmd.getId() );

    						// From here on, fsmState refers to the released waiting FSM and no
    						// longer to the FSM in error. A null result means nothing is retried.
    						fsmState = ((FSMStateEM) this.emRegistry.getEm(FSMState.class)).find(wfsmd.getId(), false);

    		                if ( fsmState != null ) {
    							FSMConditionEnum condition = fsmState.getCondition();

    							// The main condition and the notification condition are checked
    							// separately, so one FSM can receive both EV_RETRY and
    							// EV_NOTIF_RETRY.
    							if ( FSMConditionEnum.WAIT_FOR_SAG.equals( condition ) ) {
    								sendFsmEvent(fsmState, FSMEventsEnum.EV_RETRY);
    							}
    							condition = fsmState.getNotifCondition();
    							if ( FSMConditionEnum.WAIT_FOR_SAG.equals( condition ) ) {
    								sendFsmEvent(fsmState, FSMEventsEnum.EV_NOTIF_RETRY);
    							}
    		                }
    					}
	        		}
	            }
	        }
        }
        logger.exiting(sourceClass, "handleFsmErrorMsg");
    }

}
