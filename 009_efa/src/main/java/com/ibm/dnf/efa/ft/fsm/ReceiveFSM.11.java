package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReceiveFSM extends CancellableFSM {

	private final static String              sourceClass       = ReceiveFSM.class
																   .getName();

	private final static transient Logger	logger	          = Logger
			                                                       .getLogger(sourceClass);

    /**
     * Retries sending the Sw:FetchFileRequest for the stored message.
     * 
     * @param state
     * @param msgCont
     * @return The next state. On failure the FSM is moved to ERROR and 0 is returned.
     */
    private int  retrySwFetchFileRequest( final FSMState    state
                                        , EfaMsgContainer msgCont ) {
    	logger.entering(sourceClass, "retrySwFetchFileRequest", new Object[] { state, msgCont });

    	// Stays 2 only if no failure is flagged and nothing is sent. One such case is a non-null
    	// SNL ID with a subscribed SAG, while the message has errors and SnFPDMHistory is absent.
    	int                 result         = 2;
    	SwHandleFileRequest req            = null;
    	EfaMsgPartSNL       snl            = null;
    	String              errorDetail    = null;
    	
    	// With no message supplied, the stored one is reloaded. A supplied message overwrites the
    	// stored one first, so a later retry without a message reloads this newer copy.
    	if (msgCont == null) {
    		// Reload the original message
    		msgCont = readMessage(state.getMsgId());
    	    snl     = (EfaMsgPartSNL)msgCont.findPart(EfaMsgPartSNL.class); 
            req     = (SwHandleFileRequest)snl.getSnlMessage();
    	} else {
    		// Store the supplied message in place of the original one
    		updateMessage(state.getMsgId(), msgCont);
        	snl     = (EfaMsgPartSNL)msgCont.findPart(EfaMsgPartSNL.class); 
            req     = (SwHandleFileRequest)snl.getSnlMessage();

            // Now let's see whether we have a SwGblStatus in it
    		if (req != null && req.getSwGblStatus() != null && req.getSwGblStatus().size() > 0) {
                logger.finer("SW:GblStatus detected in message");
            	List sigs = FSMUtil.addSignatureErrorsFromGlobalStatus(new ArrayList<>(), state, "FAREQ", req.getSwGblStatus());
            	if (sigs.size() > 0) reasonEM.persistAll(sigs);
                EventData eventData = EventUtil.getEventForSwGblStatus(state, req.getSwGblStatus(), false);
                if (eventData != null) {
                	eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
                }
    		}
    	}     
    
    	boolean mustFail = false;

        // Validation, and the DNFO1245E events below, only run when SnFPDMHistory is present.
        // Without it, container errors only stop the send at the hasErrors check further down.
        if (req.getSnFPDMHistory() != null) {
    	
	    	// Fetch output info parameters
	    	SwSnFOutputInfo swSnFOutputInfo = req.getSwSnFOutputInfo();
	    	if (swSnFOutputInfo != null) {
						
	    		boolean persist = true;
	    		
	    		// Fetch authorizer information from the session if not available yet
	        	if (StringUtil.isBlank(((ReceiveFSMData)state.getData()).getSnFAuthoriserDN())) {
	        		persist = loadSessionData(state, swSnFOutputInfo);
	        		((FSMConfigEM)emRegistry.getEm(FSMConfig.class)).persist(state.getConfig());
	        	}
	        	
	        	if (persist) {
	        		// Now, we must validate the configuration and the data we have
	        		ReceiveFSMData data = (ReceiveFSMData)state.getData();
		        	logger.fine("Validating ReceiveFSM configuration and option sets");
		        	fsmRegistry.getFSMValidatorHandler(data.getClass()).validateObj(state, data, msgCont);
	        	}
	
	        	if (msgCont.hasErrors()) {
	  				mustFail = true;
	  				logger.finer("Message has errors!");	
	
	    			// Let's look through the errors so that we can raise an event
					List<EfaException> efaExceptions = msgCont.getContainerErrors();
					for (EfaMsgPartIf part : msgCont.getParts())
						if (part.hasErrors()) efaExceptions.addAll(part.getErrors());

				    // One DNFO1245E event is raised per error, container-level errors first, then
				    // those of each part.
				    for (EfaException e : efaExceptions) {
				    	logger.finer("Found an transformation, validation or enricher error: " + e);
						raiseEvent(state, "DNFO1245E", new String[] { state.getMsgId().toString(), e.toString() }, null);
					}
	        	}
	        		
	    	} else {
	    		logger.logp(Level.SEVERE, "retrySwFetchFileRequest", sourceClass, "Sw:HandleFileRequest does not contain the Sw:SnFOutputInfo.");
	    		errorDetail = "Internal error: The original Sw:HandleFileRequest does not contain the Sw:SnFOutputInfo.";
	    		mustFail = true;
	    	}
	    }
		
    	String snlId = SnlIdUtil.normalize(req.getSNLId());
		if (snlId != null) {
            // A status of -2 means the SAG is no longer subscribed for this SNL ID. The retry is
            // abandoned rather than sent.
            if (checkSAGStatus(snlId, state.getFtService()) == -2){
                logger.logp(Level.WARNING, "retrySwFetchFileRequest", sourceClass,
                    "SAG is no longer subscribed. Retry canceled.");
                mustFail   = true;
                errorDetail = "DNF_O_FT no longer subscribed to receive FileAct events from SAG";
            } else {
            	if (!msgCont.hasErrors()) {
		    		boolean validSession = checkSessionId(state, state.getState(), req.getSwSnFOutputInfo().getSwSnFSessionId());
		    		if (validSession) {
		    			// When updateWaitForSagOnRequest returns true, nothing is sent now. The
		    			// request timeout is cleared and 10 is returned. Otherwise the fetch is
		    			// sent and a timeout of 90 is set.
		    			if (updateWaitForSagOnRequest(state, WFS_PRIORITY_HIGH)) {
		    				RecoveryUtil.resetRequestTimeout(state);
			            	result = 10;
		    			} else {
			    			try {
				    			sendSAG(state, createFetchFileRequest(state, msgCont, state.getConfig()));
			    			} catch (EfaOutputException e) {
			    				// The wait-for-SAG bookkeeping is updated before the exception is
			    				// rethrown, so a failed send is recorded even though the caller
			    				// sees the exception.
			    				updateWaitForSagOnError(state);
			    				throw e;
			    			}
			    			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "retrySwFetchFileRequest", sourceClass, "Sw:FetchFileRequest sent to SAG, {0} remaining auto-recovery attempts.", Integer.toString(state.getRetryCount()));
							RecoveryUtil.setRequestTimeout(state, 90);
							result = 0;
		    			}
		    		} else {
						logger.logp(Level.WARNING, "retrySwFetchFileRequest", sourceClass, "SnF session is not open. Retry canceled.");
		    			mustFail = true;
		    		}
                }
	    	}
	            
	    } else {
	    	logger.logp(Level.SEVERE, "retrySwFetchFileRequest", sourceClass, "Sw:HandleFileRequest does not contain the SwInt:MRRResult.");
	    	errorDetail = "Internal error: The original Sw:HandleFileRequest does not contain the SwInt:MRRResult.";
	    	mustFail = true;
	    }
	    
	    // Every failure takes the same path: clear the timeout, zero the retry count, count one
	    // failed attempt, then ERROR. DNFO1249E is stored only when errorDetail was set. A closed
	    // session or validation errors therefore reach ERROR without that event.
	    if (mustFail) {
	    	if (errorDetail != null) {
	    		// Log further details if required
		    	EventData rootEvent = new EventData("DNFO1249E",
		    			new String[] { state.getMsgId().toString(), errorDetail, state.getState().toString() });
				EventUtil.completeEvents(state, rootEvent);
		    	eventHandler.store(state.getOu(), rootEvent, state.getConfig().getCommonProperties(), false);
	    	}
	    	RecoveryUtil.resetRequestTimeout(state);
	    	RecoveryUtil.setRetryCount(state, 0);
	    	RecoveryUtil.increaseFailedAttempts(state);
			changeState(state, FSMStateEnum.ERROR);
	    	if (FSMModeEnum.SNF.equals(state.getMode())) handleSnFRetryExhausted(state);
	    	state.setExpireTimeToTimeToRecover();
	    	result = 0;
	    }
	    
		logger.exiting(sourceClass, "retrySwFetchFileRequest", Integer.toString(result));
        return result;
    }

	/**
	 * Returns true when a REJECTED Sw:HandleFileResponse was sent. The checks run in a fixed order
	 * and the first match wins: stopped OU, unsubscribed SAG, file size, then signature lists.
	 */
	private boolean rejectRequestIfRequired( final FSMState            state
			                               , final EfaMsgContainer     msgCont
			                               ,       long                fileSize
			                               , final ReceiveFSMData      data
			                               , final String              snlId
			                               , final boolean             finalRetry ) {
		logger.entering(sourceClass, "rejectRequestIfRequired");

		int         rejectReasonType    = 0;
		EventData   errorCause          = null;
		String      details[]           = null;
		String      rejectInfo          = null;
		String      rejectDescription   = null;
		
		FSMConfig   config              = state.getConfig();
		
		boolean     reject              = checkStopped(state.getOu());

		if (reject) {
    		logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
        			"Request received but OU {0} is stopped.",state.getOu());
			signalStoppedService(state);
    		rejectReasonType    = 0;
    		rejectInfo          = RejectInfoEnum.STOPPED.toString();
    		rejectDescription   = RejectDescriptionEnum.STOPPED.toString();
		} else if (checkSAGStatus(snlId, state.getFtService()) == -2){
    		logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
        			"Request received but SAG with SNL ID {0} not subscribed.",snlId);
    		reject              = true;
    		rejectReasonType    = 1;
    		rejectInfo          = RejectInfoEnum.NO_SUB.toString();
    		rejectDescription   = RejectDescriptionEnum.NO_SUB.toString();
		} else {
			// The lower of the two configured limits applies. For example, a receive limit of
			// 10000000 and a SAG limit of 5000000 give 5000000. A size of 5000001 is then
			// rejected, while exactly 5000000 is accepted.
			long maxFileSize = Math.min(
					data.getReceiveOptions().getMaxFileSize().longValue(),
						config.getSagCommOptions().getMaxFileSize().longValue()
						);
			if (fileSize > maxFileSize) {
	    		logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
	        			"Request received but file size {0} is larger than maximum file size {1}.",new Object [] {Long.valueOf(fileSize),Long.valueOf(maxFileSize)});
	    		reject              = true;
	    		rejectReasonType    = 1;
	    		// Only the file-size rejection carries details. They fill the placeholders of the
	    		// reject texts and are also passed into the response.
	    		details             = new String[] { String.valueOf(fileSize), String.valueOf(maxFileSize) };
	    		rejectInfo          = MessageFormat.format(RejectInfoEnum.FILESIZE.toString(), (Object[])details);
	    		rejectDescription   = MessageFormat.format(RejectDescriptionEnum.FILESIZE.toString(), (Object[])details);
			} else {
				EfaMsgPartSNL    snl = (EfaMsgPartSNL)msgCont.findPart(EfaMsgPartSNL.class);
				SwHandleFileRequest req = (SwHandleFileRequest)snl.getSnlMessage();
				if (req.getSwFileRequestHandle() != null) {
					List sigs = req.getSwFileRequestHandle().getSwSecSignatureLists();
					if (sigs == null) {
						// No signatures sent
					} else if (sigs.size() >= 4) {	// We only allow 3 signature lists
						logger.logp(Level.SEVERE, sourceClass, "rejectRequestIfRequired",
		        			"Request received with {0} signature lists but only 3 are allowed.", Integer.valueOf(sigs.size()));
			    		reject              = true;
			    		rejectReasonType    = 0;
			    		rejectInfo          = RejectInfoEnum.TOO_MANY_SIGNATURELISTS.toString();
			    		rejectDescription   = RejectDescriptionEnum.TOO_MANY_SIGNATURELISTS.toString();
					} else if (sigs.size() > 0
							&& StringUtil.isBlank(config.getSagMPOptions().getSignerDN())) {
						logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
		        			"Request received with signature list but no SignerDN configured in SagMPOptionSet.");
			    		reject              = true;
			    		rejectReasonType    = 1;
			    		rejectInfo          = RejectInfoEnum.LOCAL_ERROR.toString();
			    		rejectDescription   = RejectDescriptionEnum.LOCAL_ERROR.toString();
			    		errorCause          = new EventData("DNFO3148E", 
			    				new String[] { "SignerDN"    , state.getOu(), "SagMPOptions" });
					}
				}
			}
		}
		
		if (reject) {
			replySAG(state, createHandleFileResponse(state, msgCont, config, TransferAnswerEnum.REJECTED, rejectInfo, rejectDescription, details, finalRetry), msgCont);
			// Reason type 0 (stopped OU, too many signature lists) replies without raising
			// DNFO1226E. A stopped OU is already signalled by signalStoppedService. errorCause is
			// non-null only for the missing SignerDN.
			if(rejectReasonType != 0) raiseEvent(state, "DNFO1226E",
    			        new String[] { state.getMsgId().toString(), data.getTransferOptions().getRemoteDN(), rejectInfo }, errorCause);
		}

		logger.exiting(sourceClass, "rejectRequestIfRequired", Boolean.valueOf(reject));
		return reject;
	}

	/**
	 * Maps a global status to the next state. Recoverable with recovery scheduled gives 7 on the
	 * final attempt, else 11. Recoverable without recovery gives 0 on the final attempt, 11 in RT
	 * mode, else 12. Unrecoverable gives 0 on the final attempt, else 12.
	 */
	private int processSwGblStatus( final FSMState   state
			                      , final SwGblStatus     gblStatus
			                      , final String     gblStatusObjName
			                      , final boolean    isFinalAttempt ) {
	    logger.entering(sourceClass, "processSwGblStatus");
			
		int resultingState = isFinalAttempt ? 2 : 6;
		
		if (FSMUtil.isSnlErrorRecoverable(gblStatus, state)) {
		
			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "processSwGblStatus", sourceClass, "Recoverable status detected.");
		        	
			if (RecoveryUtil.scheduleAutoRecovery(state)) {
				EventData ev =  new EventData("DNFO1213I",
						new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" ,String.valueOf(state.getRetryCount()) });
				ev.setNested(EventUtil.addSNLGlobalStatusEvents(null, gblStatus, state.getMsgId().toString()));
				EventUtil.completeEvents(state, ev);
				eventHandler.store(state.getOu(), ev, state.getConfig().getCommonProperties(), true);
				resultingState = isFinalAttempt ? 7 : 11;
			} else {
				EventData eventData = EventUtil.getEventForSwGblStatus(state, gblStatus, !isFinalAttempt);
		        if (eventData != null) {
		            eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
		        }
				if (isFinalAttempt) {
					RecoveryUtil.increaseFailedAttempts(state);
					changeState(state, FSMStateEnum.ERROR);
			    	if (FSMModeEnum.SNF.equals(state.getMode())) handleSnFRetryExhausted(state);
					state.setExpireTimeToTimeToRecover();
					resultingState = 0;
				} else if (FSMModeEnum.RT.equals(state.getMode())) {
					resultingState = 11;
				} else {
					RecoveryUtil.increaseFailedAttempts(state);
					changeNotifState(state, FSMNotifStateEnum.FAILED);
					resultingState = 12;
				}
			}
		} else {
			
			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "processSwGblStatus", sourceClass, "Unrecoverable status detected.");
    		
			// An unrecoverable status ends automatic retries whatever the attempt.
			RecoveryUtil.setRetryCount(state, 0);
    		
			List<SwGblStatusAttributes> attributes = gblStatus.getListSwGblStatusAttributes();
    		
    		if (attributes != null && attributes.size() > 0) {
        		// Only the first attribute feeds the Reason. With a null or empty list, no Reason
        		// or event is written, but the state still changes below.
        		SwGblStatusAttributes attr = attributes.get(0);
    			if (isFinalAttempt) {
		    		String [] details = new String [] { attr.getSwGblSeverity(), attr.getSwGblCode(), attr.getSwGblParameterList()
			    		, attr.getSwGblText(), attr.getSwGblAction(), String.valueOf(attr.getSwGblDetails() != null ? attr.getSwGblDetails().size() : 0)
    			        , state.getMsgId().toString(), MessageID.getInstance().getResponseId("DNFO1033E") };
			    	Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1005E", details);
			    	emRegistry.persist(reason);
    			}
    			EventData eventData = EventUtil.getEventForSwGblStatus(state, gblStatus, !isFinalAttempt);
    			if (eventData != null) {
    				eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
    			}
    		}
    		
    		if (isFinalAttempt) {
    			RecoveryUtil.increaseFailedAttempts(state);
    			changeState(state, FSMStateEnum.ERROR);
    	    	if (FSMModeEnum.SNF.equals(state.getMode())) handleSnFRetryExhausted(state);
    			state.setExpireTimeToTimeToRecover();
    			resultingState = 0;
    		} else {
    			changeNotifState(state, FSMNotifStateEnum.FAILED);
    			resultingState = 12;
    		}
    	}
		
		logger.exiting(sourceClass, "processSwGblStatus");
		return resultingState;
	}
	
	
    /**
     * Handles an incoming Sw:HandleFileEventRequest; it is acknowledged unless it arrived out of order.
     *
     * @param state
     * @param req
     * @param msgCont
     * @return The next state.
     */
	protected int handleEventRequests( final FSMState                 state
						             , final SwHandleFileEventRequest req
							         , final EfaMsgContainer          msgCont ) {
        logger.entering(sourceClass, "handleEventRequests", new Object[] { state, req, msgCont });
        
        // Used only for the log line, with "n/a" when the request carries no transfer status.
        String transferStatus = req.getSwFileStatus() != null && req.getSwFileStatus().getSwTransferStatus() != null
        		? req.getSwFileStatus().getSwTransferStatus()
        		: "n/a";

        if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "handleEventRequests", sourceClass,
                    "Received SwHandleFileEventRequest with TransferStatus {0}."
                    , transferStatus );
        		
        // Out-of-order requests get no response. Either way the result is always 9.
        if (!msgCont.isOutOfOrder()) replySAGIgnore(state, new SwHandleFileEventResponse(), msgCont);
        
        int nextState = 9;
        
	    logger.exiting(sourceClass, "handleEventRequests", Integer.toString(nextState));
	    return nextState;
	}
	
	
	protected int handleMsgNotifPhase(final FSMState state, final EfaMsgContainer memc) {
        logger.entering(sourceClass, "handleMsgNotifPhase", new Object[] { state, memc });
       	int nextState = 6;
        
        FSMNotifStateEnum oldNotifState = state.getNotifState();
        EfaMsgPartWbifn mewbi = (EfaMsgPartWbifn)memc.findPart(EfaMsgPartWbifn.class);
        // Null when the container has no Wbifn part or its request is not an FsmEventRequest. No
        // handler below acts on null.
        FSMEventsEnum fsmee = (mewbi != null && (mewbi.getRequest() instanceof FsmEventRequest)) ?
        	((FsmEventRequest)mewbi.getRequest()).getEventType() : null;
        if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "handleMsgNotifPhase", sourceClass,
                "Event type={0}, notification state={1}, notification condition={2}."
                , new Object [] {
                		fsmee != null ? fsmee: "[null]"
                		, state.getNotifState() != null ? state.getNotifState().toString() : "[null]"
                		, state.getNotifCondition() != null ? state.getNotifCondition().toString() : "[null]"} );

        if (FSMNotifStateEnum.NONE.equals(state.getNotifState())) {
        	nextState = handleNotifState_None(state, memc, fsmee);
        } else if (FSMNotifStateEnum.SENT.equals(state.getNotifState())) {
            nextState = handleNotifState_Sent(state, memc, fsmee);
        } else if (FSMNotifStateEnum.COMPLETE.equals(state.getNotifState())
                  || FSMNotifStateEnum.FAILED.equals(state.getNotifState())) {
        	// Nothing to do here
        } else {
            logger.logp(Level.SEVERE, "handleMsgNotifPhase", sourceClass,
        			"Error, unknown notification state! [NotifCondition " + state.getNotifCondition().toString() + "]");
            raiseEvent(state, "DNFO1243E", new String[] { memc.getMsgId().toString(), state.getNotifState().toString(), state.getTransferRef()}, null);
    		// An unknown notification state raises DNFO1243E and returns 8.
    		nextState = 8;
        }
        
        // The warehouse copy is updated only when a handler changed the notification state.
        if (!oldNotifState.equals(state.getNotifState())) {
        	MessageWarehouseDataFa md = (MessageWarehouseDataFa)state.getMessageWarehouseData();
        	if (md != null) md.setNotifState(state.getNotifState());
        }
        
        logger.exiting(sourceClass, "handleMsgNotifPhase", Integer.toString(nextState));
        return nextState;
    }
	
	
	/**
	 * Only specific condition and event pairs trigger a send. Every other pair returns 6
	 * unchanged.
	 */
	private int handleNotifState_None(final FSMState state, final EfaMsgContainer memc, final FSMEventsEnum fsmee) {
        logger.entering(sourceClass, "handleNotifState_None", new Object[] { state, memc, fsmee });
       	int nextState = 6;

        if (FSMConditionEnum.RUNNING.equals(state.getNotifCondition())) {

            if (FSMEventsEnum.EV_NOTIF_NONE.equals(fsmee)) nextState = executeSendDelivNotif(state);
            
        } else if (FSMConditionEnum.IN_ERROR.equals(state.getNotifCondition())) {
        	
            if (FSMEventsEnum.EV_NOTIF_RETRY.equals(fsmee)) {
                // A manual retry starts from a zero retry count, while a timeout only clears the
                // pending request timeout.
                RecoveryUtil.setRetryCount(state, 0);
            	nextState = executeSendDelivNotif(state);
            } else if (FSMEventsEnum.EV_TIMEOUT.equals(fsmee)) {
            	RecoveryUtil.resetRequestTimeout(state);
            	nextState = executeSendDelivNotif(state);
            } 
            
        } else if (FSMConditionEnum.STOPPED.equals(state.getNotifCondition())) {
            if (FSMEventsEnum.EV_NOTIF_STARTED.equals(fsmee)) nextState = executeSendDelivNotif(state);
        } else if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getNotifCondition())) {
            if (FSMEventsEnum.EV_NOTIF_RETRY.equals(fsmee)) {
            	nextState = executeSendDelivNotif(state);
            	// The wait-for-SAG data is updated only when the send returns 13.
            	if (nextState == 13) updateWaitForSagOnRetry(state);
            }
        } 
        
        logger.exiting(sourceClass, "handleNotifState_None", Integer.toString(nextState));
        return nextState;
    }
	
	
}
