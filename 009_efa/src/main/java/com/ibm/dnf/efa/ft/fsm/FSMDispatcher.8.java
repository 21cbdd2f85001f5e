package com.ibm.dnf.efa.ft.fsm;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbJavaException;
import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDbException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.handler.warehouse.MwhConfigErrorData;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseControl;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.SwiftServiceOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMMwhDataEM;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EFA FSM dispatcher.
 */
public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf {
	
    private static final String sourceClass = FSMDispatcher.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /** EFA scenarios that support message warehousing. */
	public static final Set<FSMTypeEnum> MWH_SCENARIOS = new HashSet<FSMTypeEnum>();
 
	/** Entity manager registry. */
	protected EMRegistry emRegistry = null;

	/** Configuration handler. */
	protected ConfigurationHandlerIf configurationHandler = null;

	/** Message Warehouse handler. */
	protected MessageWarehouseHandlerIf messageWarehouseHandler = null;

	/**
	 * Update warehouse for FSM.
	 * 
	 * @param fsms
	 *            FSM state entity
	 * @param restrictedCondition
	 *            Restricted FSM condition
	 * @param notifRestrictedCondition
	 *            Restricted FSM condition of an outgoing delivery notification
	 * @throws EfaException
	 *             A database error occurred.
	 */
    protected void updateWarehouseForFSM(FSMState fsms,
        FSMConditionEnum restrictedCondition,
        FSMConditionEnum notifRestrictedCondition) throws EfaException {
        
        logger.entering(sourceClass, "updateWarehouseForFSM", new Object[] {
            fsms, restrictedCondition, notifRestrictedCondition });

        // Looked up on every call, including each recursive call for a corresponding state.
        FSMMwhDataEM em = (FSMMwhDataEM)this.emRegistry.getEm(FSMMwhData.class);

        // Get the configuration data of the current FSM
        MessageWarehouseOptionSet mwhos = null;
        SwiftServiceOptions obs = null;
        // Without a config, both option sets stay null; warehousing then remains off.
        FSMConfig fsmConfig = fsms.getConfig();

        if(fsmConfig != null) {
        	mwhos = 	fsmConfig.getMessageWarehouseOptionSet();
        	obs = 		fsmConfig.getSwiftServiceOptionSet();
        }

        // Resolve message warehouse options for the current FSM.
        FSMStoryEnum story = FSMStoryEnum.value(FSMStoryEnum.getStoryKey(fsms.getType(), fsms.getObject(), fsms.getMode()));

        boolean useMessageWarehouse = false;
        
    	// The SWIFT service flag counts only for FSM types listed in MWH_SCENARIOS. For other
    	// types the decision falls back to the option set alone.
    	if(!MWH_SCENARIOS.contains(fsms.getType())) {
    		obs = null;
        }
        
        // An explicit SWIFT service MWH flag overrides the option set. Any non-null value other
        // than YES disables warehousing even when the option set enables the story. The option set
        // is consulted only when the flag is absent.
        if (obs != null && obs.getMwhFlag() != null) {
        	if (YesNoEnum.YES.equals(obs.getMwhFlag())) { 
        		useMessageWarehouse = true;
        	}
        } 
        else {
        	useMessageWarehouse = mwhos != null && mwhos.isEnabled(story);
        }
        
        if (useMessageWarehouse) {
            // Even when warehousing is enabled, nothing is written unless the FSM's MWH values
            // changed for the restricted condition.
            useMessageWarehouse = fsms.haveMwhValuesChanged(restrictedCondition);
        	if (!useMessageWarehouse) {
            	if (logger.isLoggable(Level.FINER)) {
            		logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "MWH values have not changed.");
            		logUnsavedMWHValues (fsms, restrictedCondition, notifRestrictedCondition, null, mwhos, story);
            	}
            }
        }

        // A story with configuration errors is never written. The else branch below reports it
        // instead.
        if (useMessageWarehouse) {
            // Check if there's a configuration error.
            useMessageWarehouse = !mwhos.hasConfigErrors(story, this.configurationHandler, fsms.getOu());
        }

        try {
            // Write the message warehouse data of each record type
            // that is available for the current FSM.
            if (useMessageWarehouse) {
                // Get FSMMwhData entries
                FSMMwhRecordType[] fsmMwhRecordTypes = FSMMwhRecordType.values();
                
                // Update each FSM message warehouse record
                for (int i = 0; i < fsmMwhRecordTypes.length; i++) {
                    FSMMwhData fsmMwhData = fsms.getFSMMwhData(fsmMwhRecordTypes[i]);
                    MessageWarehouseData mwhd = fsmMwhData != null ? fsmMwhData.getMessageWarehouseData() : null;
                    
                    if (mwhd != null) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Found FSMMwhData [{0}] and MessageWarehouseData [{1}] ",
                                new Object[] { fsmMwhData, mwhd});
                        }

                        int nr = 0;
                        // status is unrestricted
                        mwhd.setStatus(fsms.getState());
                        if (FSMMwhRecordType.REQUEST.equals(fsmMwhRecordTypes[i])) {
                            // The request record is flagged as in error when the
                            // restricted condition is IN_ERROR without a retry or
                            // UNRECOVERABLE_ERROR, or when the notification
                            // condition is IN_ERROR.
                            boolean recoverableError = FSMConditionEnum.IN_ERROR
                                .equals(restrictedCondition)
                                && fsms.getRetryCount() == 0;
                            // With IN_ERROR and a non-zero retry count the record is not failed,
                            // unless the notification condition is IN_ERROR. For example, IN_ERROR
                            // with retryCount 2 and a null notification condition gives
                            // failed=false.
                            boolean failed = recoverableError
                                || FSMConditionEnum.UNRECOVERABLE_ERROR
                                    .equals(restrictedCondition)
                                || FSMConditionEnum.IN_ERROR
                                    .equals(notifRestrictedCondition);
                            if (mwhd instanceof MessageWarehouseDataFa) {
                                MessageWarehouseDataFa mwhFaData = (MessageWarehouseDataFa)mwhd;
                                mwhFaData.setInError(failed);
                            }
                            else if (mwhd instanceof MessageWarehouseDataIa) {
                                MessageWarehouseDataIa mwhIaData = (MessageWarehouseDataIa)mwhd;
                                mwhIaData.setInError(failed);
                            }
                        }

                        // Use the message id of the input message if none is set yet.
                        BinaryData mid = fsmMwhData.getMsgId();
                        if (mid == null) {
                        	// The input message id is stored back on the entity, so later updates
                        	// of this record use the same id.
                        	mid = fsms.getInputMessage().getMsgId();
                        	fsmMwhData.setMsgId(mid);
                        }
                        // Set by whichever of update or insert succeeds.
                        boolean mwhUpdated = false;
                        try {
                        	mwhUpdated = this.messageWarehouseHandler.update(mid, story, fsms.getOu(), mwhd, mwhos, true);
                        } catch (MessageWarehouseDbException e) {
                        	// SQLCODE 100 is the SQL "no row found" result. Only this case falls
                        	// back to an insert; every other database error is rethrown unchanged.
                        	if("100".equals(e.getSqlcode())) {
                        		// There is no row to be updated; try to insert it.
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Failed to update MWH record [{0}]; " +
                                    		"record to update may not exist; trying to insert a record.", e);
                                }
                                try {
                                	mwhUpdated = this.messageWarehouseHandler.insert(mid, story, fsms.getOu(), mwhd, mwhos, true);
                                }
                                catch(MessageWarehouseException eInsert) {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Failed to insert MWH record [{0}] due to a database error; " +
                                        		"returning error.", eInsert);
                                    }
                                    throw eInsert;
                                }
                        	}
                        	else {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Failed to update MWH record [{0}]; returning error.", e);
                                }
                                throw e;
                        	}
                        }

                        if (mwhUpdated) {
                            // Assign the next sequence number.
                            int usRequest = fsmMwhData.getUpdateSequence();
                            // Both counters are read before either is changed, so each increment
                            // is based on the stored value.
                            int usRequestRestricted = fsmMwhData.getUpdateSequenceRestricted();
                            
                            if (FSMMwhRecordType.REQUEST
                                .equals(fsmMwhRecordTypes[i])) {
                                // When the FSM has finished, the restricted
                                // update sequence is bumped; the update
                                // sequence only on the first restricted update.
                                if (FSMConditionEnum.FINISHED.equals(fsms.getCondition())) {
                                    // For a REQUEST record of a FINISHED FSM, the restricted
                                    // counter goes up on every update, but the plain counter goes
                                    // up only on the first one. For example, us=3 and usr=0 become
                                    // us=4 and usr=1. A later FINISHED update leaves us=4 and
                                    // makes usr=2. This branch tests the FSM's own condition, not
                                    // the restrictedCondition argument.
                                    if (usRequestRestricted == 0) {
                                        // The actual message must be
                                        // updated
                                        fsmMwhData.setUpdateSequence(usRequest + 1);
                                    }

                                    // Status count is bumped
                                    fsmMwhData.setUpdateSequenceRestricted(usRequestRestricted + 1);
                                } else {
                                    // The actual message must be
                                    // updated.
                                    fsmMwhData.setUpdateSequence(usRequest + 1);
                                }
                            } else {
                                // The actual message must be updated.
                                fsmMwhData.setUpdateSequence(usRequest + 1);
                            }

                            // The entity is stored only when the warehouse accepted the update or
                            // insert. A NEW entity is the exception and is always persisted.
                            em.store(fsmMwhData);
                        }
                        else if (EntityStateEnum.NEW.equals(fsmMwhData.getEntityState())) {
                            // A new FSMMwhData entity is stored even
                            // without a message warehouse update.
                            em.store(fsmMwhData);
                        }
                    }
                }
            } else {
                // Report a configuration error when the FSM has finished.
            	if (FSMConditionEnum.FINISHED.equals(restrictedCondition) && mwhos.hasConfigErrors(story, this.configurationHandler, fsms.getOu())) {
                	MwhConfigErrorData eData = mwhos.getStoryConfigError(story);
                	raiseEvent(fsms, new EventData("DNFO3908E", 
                    		new String[] {eData.getCtName(), eData.getCoName(), eData.getOu()}), fsms.getOu(), fsms.getConfig().getCommonProperties(), true, false);
                }
            }
        } catch (EfaException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "Error updating message warehouse", e);
            }
            
            throw e;
        } finally {
            // The exit trace is written here, before the corresponding state is processed. Its
            // trace therefore appears after this call's exit.
            logger.exiting(sourceClass, "updateWarehouseForFSM");
        }
        
        // Update the MWH for the corresponding state (current state has already been updated).
        FSMState correspondingState = fsms.getCorrespondingState();
        if (correspondingState != null) {
            // The corresponding state is processed with null conditions. Its REQUEST record is
            // therefore never flagged in error, and no configuration-error event is raised for it.
            updateWarehouseForFSM(correspondingState, null, null);
        }
    }

    /**
     * Update the message warehouse for messages that cannot be mapped to any FSM.
     * 
     * @param fsms
     *            Related finite state machine or <code>null</code> if not available.
     * @param policyName
     *            Processing policy name.
     * @param msg
     *            message (part)
     */
    protected void updateWarehouseForInvalid(FSMState fsms, String policyName, EfaMsgContainer msg) {
        logger.entering(sourceClass, "updateWarehouseForInvalid", new Object[] { fsms, policyName, msg });
        
        try {
            // Without an FSM, a standalone record with status INVALID is inserted under story
            // UNKNOWN. No FSMMwhData entity is kept.
            if (fsms != null) {
                if (MWH_SCENARIOS.contains(fsms.getType())) {
	                // A config is created only so the resolved option set has somewhere to be
	                // kept.
	                if (fsms.getConfig() == null) {
	                	// Initialise FSM config if not present yet.
	                	fsms.setConfig(new FSMConfig());
	                }
                    if (fsms.getConfig().getMessageWarehouseOptionSet() == null) {
                        // Resolve message warehouse option set against OU
    					Map<String,String> emptyMap = null;
                    	Map<String,String> props = emptyMap;
                        try {
                        	// An unknown policy OU falls back to DNFSYSOU. If that lookup also
                        	// fails, the outer catch logs it and nothing is written. policyName is
                        	// reassigned so the option set and the log messages use the OU
                        	// actually resolved.
                        	props = this.configurationHandler.getProperties(policyName);
                        }
                        catch(OuNotFoundException e) {
                            if (logger.isLoggable(Level.INFO)) {
                                logger.logp(Level.INFO, sourceClass, "updateWarehouseForInvalid", "OU ["+policyName+"] is unknown. Use OU [DNFSYSOU] instead.");
                            }
                            
                    		// OU is unknown; try system OU.
                        	policyName = "DNFSYSOU";
                            // The reassigned policyName feeds the option set resolution below.
                            props = this.configurationHandler.getProperties(policyName);
                        }

                        // Get message warehouse option set.
                        MessageWarehouseOptionSet mwhos = ConfigurationUtil.getMessageWarehouseOptionSet(policyName, props);
                        fsms.getConfig().setMessageWarehouseOptionSet(mwhos);
                    }
                    // Stored warehouse data is restored before the FILE or MSG branch. For other
                    // object types the restored data is what is updated.
                    restoreWarehouseDataForFSM(fsms);
                    
                    if (FSMObjectEnum.FILE.equals(fsms.getObject())) {
                    	HeaderFields hf = createHeaderFields(fsms.getData());
                    	if (hf == null) {
                    		// Read the header data from the WBIFN message part.
                    		hf = getHeaderFieldsFromWbifn(fsms, msg);
                    	}
                        MessageWarehouseDataFa mwhData =
                        	new MessageWarehouseDataFa(hf, fsms.getState(), fsms.getType());
                        // Only SNF mode maps to store-and-forward; every other mode is recorded as
                        // real-time.
                        mwhData.setProcessingMode(FSMModeEnum.SNF.equals(fsms.getMode())
                                	? ProcModeEnum.STORE_AND_FORWARD : ProcModeEnum.REALTIME);
                        // File transfers record the transfer reference as the transfer reference.
                        // The MSG branch stores the same value as the SWIFT reference.
                        mwhData.setTransferReference(fsms.getTransferRef());
                        mwhData.setNotifState(fsms.getNotifState());
                        fsms.setMessageWarehouseData(mwhData);
                    }
                    else if (FSMObjectEnum.MSG.equals(fsms.getObject())) {
                    	HeaderFields hf = createHeaderFields(fsms.getData());
                    	if (hf == null) {
                    		// Read the header data from the WBIFN message part.
                    		hf = getHeaderFieldsFromWbifn(fsms, msg);
                    	}
                        MessageWarehouseDataIa mwhData =
                        	new MessageWarehouseDataIa(hf, fsms.getState(), fsms.getType());
                        mwhData.setProcessingMode(FSMModeEnum.SNF.equals(fsms.getMode())
                                	? ProcModeEnum.STORE_AND_FORWARD : ProcModeEnum.REALTIME);
                        mwhData.setSwiftReference(fsms.getTransferRef());
                        mwhData.setNotifState(fsms.getNotifState());
                        fsms.setMessageWarehouseData(mwhData);
                    }
                    
                    // Only DNF_O_FT messages attach the message content to the warehouse record.
                    if (MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType())) {
                        fsms.getMessageWarehouseData().setMessage(msg);
                    }

                    // Determine record type.
                    EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
                    // Only MQMD message type 2 marks the record SECONDARY; other types keep the
                    // record type already set.
                    if (mqmd != null && mqmd.getMsgType() == 2) {
                        fsms.getMessageWarehouseData().setRecordType(RecordTypeEnum.SECONDARY);
                    }

                    // The FSM's own conditions serve as the restricted conditions. An invalid
                    // message is thus recorded with the FSM's current error state.
                    updateWarehouseForFSM(fsms, fsms.getCondition(), fsms.getNotifCondition());
                }
            } 
            else {
                // Resolve message warehouse option set against OU
				Map<String,String> emptyMap = null;
                Map<String,String> props = emptyMap;
                try {
                	props = this.configurationHandler.getProperties(policyName);
                }
                catch(OuNotFoundException e) {
                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, "updateWarehouseForInvalid", "OU ["+policyName+"] is unknown. Use OU [DNFSYSOU] instead.");
                    }
                    
            		// OU is unknown; try system OU.
                	policyName = "DNFSYSOU";
                    props = this.configurationHandler.getProperties(policyName);
                }
                MessageWarehouseOptionSet mwhos = ConfigurationUtil.getMessageWarehouseOptionSet(policyName, props);

                // Create and update message warehouse immediately.

                // Set mandatory attributes for MessageWarehouseData.
                MessageWarehouseData mwhd = new MessageWarehouseData();
                mwhd.setStatus(FSMStateEnum.INVALID.toString());
                mwhd.setExtensionIdentifier("ComIbmDnfEfa");

                // Create message warehouse record from the input
                // message(s).
                mwhd.setMessage(msg);
                
                // Update the message warehouse.
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "updateWarehouseForInvalid", "Update Message Warehouse for message [" + msg.getMsgType()
                        + "/" + (msg.getDescription() == null ? "" : msg.getDescription()) + "] and OU [" + policyName + "].");
                }
                
                BinaryData mid = msg.getMsgId();
                // Insert is used directly here; unlike the FSM path, there is no
                // update-then-insert fallback.
                this.messageWarehouseHandler.insert(mid, FSMStoryEnum.UNKNOWN, policyName, mwhd, mwhos);
            }
        } 
        catch(MessageWarehouseDbException e) {
            logger.logp(Level.WARNING, sourceClass, "updateWarehouseForInvalid", "Insert or update MWH for invalid message failed.",
                new Object[] {e.toString(), e.getSqlcode(), e.getSqlstate()});
        }
        catch(Exception e) {
            logger.logp(Level.WARNING, sourceClass, "updateWarehouseForInvalid", "Insert or update MWH for invalid message failed.", e.toString());
        }

        logger.exiting(sourceClass, "updateWarehouseForInvalid");
    }
    
	/**
	 * Reads the header data for the message warehouse registration from the
	 * WBIFN part of the input message and stores it in the FSM data.
	 * 
	 * @param fsm Finite State Machine object.
	 * @param msg Input message.
	 * @return Header Fields object.
	 */
	protected static HeaderFields getHeaderFieldsFromWbifn(FSMState fsm, EfaMsgContainer msg) {
    	logger.entering(sourceClass, "getHeaderFieldsFromWbifn");
    	
    	EfaMsgPartWbifn mpWbifn = (EfaMsgPartWbifn)msg.findPart(EfaMsgPartWbifn.class);
    	
    	// save new data in the FsmData object.
    	ScenarioFSMData fsmData = (ScenarioFSMData)fsm.getData();
    	// When the FSM has no data, a SendMsgFSMData is created whatever the scenario. A warning
    	// is logged.
    	if (fsmData == null) {
    		fsmData = new SendMsgFSMData();
            logger.logp(Level.WARNING, sourceClass, "getHeaderFieldsFromWbifn", "As the scenario hits an invalid error the FSM Data object is set new to assure correct MWH behaviour.");
    	}
    	// The WBIFN values overwrite any existing business group, external id and user identifier
    	// in the FSM data.
    	fsmData.setBusinessGroup(mpWbifn.getBusinessGroup());
    	fsmData.setExtMsgId(mpWbifn.getExternalMessageId());
    	fsmData.setUserIdentifier(mpWbifn.getUserIdentifier());
    	
    	// Message group falls back to the FSM's message group.
    	fsmData.setMsgGroup(StringUtil.isBlank(mpWbifn.getMessageGroup()) ?
    			fsm.getMsgGroup() : mpWbifn.getMessageGroup());
    	
    	// The data is written back to the FSM, so later createHeaderFields(fsm.getData()) calls
    	// see the WBIFN values.
    	fsm.setData(fsmData);
    	
    	HeaderFields hf = createHeaderFields(fsmData);

    	logger.exiting(sourceClass, "getHeaderFieldsFromWbifn");
    	return hf;
    }
    
    /**
     * Log MbException stack.
     * @param me MbException to be logged.
     * @param level Nesting level.
     */
    private static void logMbException(MbException me, int level) {
    	if (me != null) {
    		// A wrapped Java throwable is logged with its stack and its nested MbExceptions are
    		// not walked. Other exceptions log message and trace text, then recurse with level +
    		// 1.
    		if (me instanceof MbJavaException) {
    			Throwable t = ((MbJavaException)me).getThrowable();
    			logger.log(Level.SEVERE, "L ["+level+"]: "+t.toString(), t);
    		}
    		else {
            	logger.log(Level.SEVERE, "L ["+level+"]: "+me.getMessage()+"; traceText: ["+me.getTraceText()+"]");
        		MbException[] meNested = me.getNestedExceptions();
            	for(MbException meN : meNested) {
            		logMbException(meN, level+1);
            	}
    		}
    	}
    }

	protected void replyDeliveryNotification(EfaMsgContainer input, SwHandleSnFRequest sw_snf_req, String userDN, String userOU){
    	logger.entering(sourceClass, "replyDeliveryNotification");

    	SwHandleSnFResponse reply = new SwHandleSnFResponse(new SwSecSecurityContext(), new SwSnFResponse());
        SwSnFResponse snfresp = reply.getSwSnFResponse();
        SwNotifySnFRequestHandle reqhdl = sw_snf_req.getSwSnFRequestHandle().getSwSnFOpRequestHandle().getSwNotifySnFRequestHandle();
        reply.getSwSecAuthorisationContext().setSwSecUserDN(userDN);        
        SwIntNonRep intNonRep = sw_snf_req.getSwSnFRequestHandle().getSwSnFRequestDescriptor().getSwIntNonRep();
        // Non-repudiation is requested in the response control exactly when the incoming request
        // carried an SwIntNonRep element.
        final Boolean nrr = ((intNonRep==null)? Boolean.FALSE : Boolean.TRUE); 
        snfresp.setSwSnFResponseControl(new SwSnFResponseControl(nrr, null));

        SwAckMessage ackmsg = new SwAckMessage();
        // This reply always rejects the delivery notification.
        ackmsg.setSwAcceptStatus(AcceptStatusEnum.REJECTED.toString());
        // The SnF references and reference type are copied from the request handle so the response
        // matches the notification it answers.
        ackmsg.setSwSnFRef(reqhdl.getSwSnFRef());
        ackmsg.setSwOrigSnFRef(reqhdl.getSwOrigSnFRef());
        ackmsg.setSwSnFRefType(reqhdl.getSwSnFRefType().toString());
        SwNotifySnFResponse notifysnfrsp = new SwNotifySnFResponse(ackmsg); 
        
        snfresp.setSwSnFOpResponse(new SwSnFOpResponse()); 
        snfresp.getSwSnFOpResponse().setSwNotifySnFResponse(notifysnfrsp);
        
        // Send failures are logged at SEVERE and not propagated to the caller.
        try {
        	 this.replySAG(reply, input);
        } catch (EfaOutputException eoe){
        	logger.logp(Level.SEVERE, sourceClass, "replyDeliveryNotification", eoe.getMessage(), eoe.getParameters());
        } catch (Exception e){
        	logger.logp(Level.SEVERE, sourceClass, "replyDeliveryNotification", e.getMessage());
         }

    	logger.exiting(sourceClass, "replyDeliveryNotification");
    }
}
