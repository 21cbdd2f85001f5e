package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileResponse;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTFileReceived;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReceiveFSM extends CancellableFSM {
	
	private static final String sourceClass = ReceiveFSM.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Handles input while the transfer is in the error state. EV_FINAL finalizes, and
	 * EV_EXPIRED_DETECTED raises an expiry event and then finalizes. Anything else is read from
	 * the SNL part. Returns 2 if nothing was handled (no SNL part, no SnF PDM history, or an
	 * unexpected message), 9 after answering a request on a finished FSM, and otherwise the result
	 * of the branch taken.
	 */
	private int handleErrorState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleErrorState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = 2;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventType)) {
			if(logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, sourceClass, METHODNAME, "Expired_Detected event received");
			}

			// Must run before logParms is built, because the event reports the expire state.
			fsmState.setExpireState(fsmState.getState());
			
			String[] logParms = {MPTFileReceived.ELEMENT_NAME,
								(fsmState.getMsgId() != null ?
										fsmState.getMsgId().toString() :
										""),
								DateFormatUtil.getUTC(fsmState.getExpireTime()),
								fsmState.getExpireState() };
			
			// generate and issue EXPIRED event
			EventData printStatusInfo = new EventData("DNFO1001E", logParms);
			// Completes the event data from the FSM state before it is stored.
			EventUtil.completeEvents(fsmState, printStatusInfo);
			
			eventHandler.store(fsmState.getOu(), 
					printStatusInfo, 
					fsmState.getConfig().getCommonProperties(), 
					true);
			
			// Cleared only after logParms has read it, because the event text carries the expire
			// time.
			fsmState.setExpireTime(null);
			
			// Remove the expire time stamp, indicating no longer in a waiting state
			RecoveryUtil.resetRequestTimeout(fsmState);
			retVal = finalize(fsmState, container);
		} else {
			// normal processing
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			if (null != snlPart) {
				try {
					if(snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						SwHandleFileRequest reqMsg = (SwHandleFileRequest)snlPart.getSnlMessage();
						ReceiveFSMData fsmData = null;
	
						// Only requests carrying SnF PDM history are processed here; other
						// requests leave retVal at 2.
						if (null != reqMsg.getSnFPDMHistory()) {
							
							// Assumes the FSM data is a ReceiveFSMData; any other type fails the
							// cast.
							fsmData = (ReceiveFSMData) fsmState.getData();
							boolean snF = reqMsg.isSnF();
							// A finished FSM rejects the request with LOCAL_ERROR and records that
							// answer in fsmData, so later replies repeat the same rejection.
							if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition())) {
								// FSM is finished already
								SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
										container,
										fsmState.getConfig(),
										TransferAnswerEnum.REJECTED,
										RejectInfoEnum.LOCAL_ERROR.toString(),
										RejectDescriptionEnum.LOCAL_ERROR.toString(),
										null,
										snF);
	
								replySAG(fsmState, rspMsg, container);
								fsmData.setTransferAnswer(TransferAnswerEnum.REJECTED);
								fsmData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
								fsmData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
								retVal = 9;
	
							} else {
								// Remove the expire time stamps, indicating no longer in an waiting state
								RecoveryUtil.resetRequestTimeout(fsmState);
								// The retry count restarts at 0 before the fetch is retried.
								RecoveryUtil.setRetryCount(fsmState, 0);
								fsmState.setExpireTime(null);
	
								if (TransferAnswerEnum.ACCEPTED.equals(fsmData.getTransferAnswer())) {
									// When authorization fails, nothing is sent to SAG here and
									// the state is unchanged.
									if (rmCheckAuthorization(fsmState, container, snF)) {
										SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
												container,
												fsmState.getConfig(),
												TransferAnswerEnum.ACCEPTED,
												null,
												null,
												null,
												snF);
										
										replySAG(fsmState, rspMsg, container);
										// The state is switched first so the fetch retry runs in
										// FETCH_REQUESTED.
										changeState(fsmState, FSMStateEnum.FETCH_REQUESTED);
										retVal = retrySwFetchFileRequest(fsmState, container);
									} else {
										// There was an authorization problem
										retVal = 0;
									}
	
								} else if (TransferAnswerEnum.DUPLICATED.equals(fsmData.getTransferAnswer())) {
	
									SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
											container,
											fsmState.getConfig(),
											TransferAnswerEnum.DUPLICATED,
											null,
											null,
											null,
											snF);
	
									replySAG(fsmState, rspMsg, container);
									changeState(fsmState, FSMStateEnum.DUPLICATE);
									// The state is changed before EV_FINAL is queued, so the final
									// event is handled by the DUPLICATE state handler.
									sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
									retVal = 0;
	
								} else {
	
									// Parse and configuration errors are answered with a SAG
									// status "1" rather than a handle-file response, and the state
									// becomes INVALID.
									if (RejectInfoEnum.PARSE_ERROR.toString().equals(fsmData.getRejectInfo()) ||
											RejectInfoEnum.CONFIG_ERROR.toString().equals(fsmData.getRejectInfo())) {
	
										logger.logp(Level.WARNING, sourceClass, METHODNAME, 
												"Sending envelope status response with code '1' to SAG.");
	
										SagStatusResponse rspMsg = new SagStatusResponse("1");
										replySAG(fsmState, rspMsg, container);
										changeState(fsmState, FSMStateEnum.INVALID);
										sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
										retVal = 0;
	
									} else {
										SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
												container,
												fsmState.getConfig(),
												TransferAnswerEnum.REJECTED,
												fsmData.getRejectInfo(),
												fsmData.getRejectDescription(),
												null,
												snF);
	
										replySAG(fsmState, rspMsg, container);
										changeState(fsmState, FSMStateEnum.REJECTED);
										sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
										retVal = 0;
									}
								}
							}
						}
						
					} else if(snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						
						SwHandleFileEventRequest eventrequest = (SwHandleFileEventRequest)snlPart.getSnlMessage();
						if(logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, sourceClass, METHODNAME, 
								"Ignoring SwHandleFileEventRequest in state [" + fsmState.getState() + 
								"] with TransferStatus " + eventrequest.getSwFileStatus().getSwTransferStatus());
						}
						// The log above says "Ignoring", but the event request is still delegated
						// and its result returned.
						retVal = handleEventRequests(fsmState,
								eventrequest,
								container);
						
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = 2;
					}
				} catch (RMException rme) {	
					// Any RMException raised in this block becomes a RollbackException and is not
					// converted to a return code.
					logException(METHODNAME, container.getDescription(), fsmState, rme);
					throw new RollbackException(rme);
				} catch (EfaOutputException eoe) {
					// Output failures are turned into a return code instead of propagating.
					retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
				}
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	/**
	 * Handles input in the rejected state. A repeated handle-file request gets the same rejection
	 * stored in fsmData and returns 9 without a state change. Event requests are delegated.
	 * Without an SNL part, 2 is returned.
	 */
	private int handleRejectedState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleRejectedState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = 2;
		EfaMsgPartSNL snlPart = null;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						SwHandleFileRequest reqMsg = (SwHandleFileRequest)snlPart.getSnlMessage();
						boolean snF = reqMsg.isSnF();
						
						ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();
						
						SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
								container,
								fsmState.getConfig(),
								TransferAnswerEnum.REJECTED,
								fsmData.getRejectInfo(),
								fsmData.getRejectDescription(),
								null,
								snF);
	
						// The answer repeats the reject info and description already stored in
						// fsmData, so every retry gets the same reason.
						replySAG(fsmState, rspMsg, container);
						retVal = 9;
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = 2;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	/**
	 * Handles input in the duplicate state. A repeated handle-file request is answered through
	 * handleDuplicateFileRequest, and event requests are delegated.
	 */
	private int handleDuplicatedState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleDuplicatedState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = 2;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						handleDuplicateFileRequest(fsmState,
								(SwHandleFileRequest) snlPart.getSnlMessage(),
								container);
						// Returns 9 whatever handleDuplicateFileRequest returns, unlike the
						// application-delivered handlers, which pass its result on.
						retVal = 9;
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = 2;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	/**
	 * Handles input in the failed state. EV_FINAL finalizes, a timeout while IN_ERROR retries the
	 * fetch, EV_EXPIRED_DETECTED raises an expiry event and finalizes, and anything else is read
	 * from the SNL part.
	 */
	private int handleFailedState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleFailedState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = 2;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			logger.fine("Final event received");
			retVal = finalize(fsmState, container);
			
		} else if (FSMEventsEnum.EV_TIMEOUT.equals(eventType) &&
				FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition())) {

			// Remove the expire time stamp, indicating no longer an waiting state
			RecoveryUtil.resetRequestTimeout(fsmState);
			// Reached only for a timeout while the condition is IN_ERROR. A timeout under any
			// other condition goes to regular processing below and needs an SNL part to do
			// anything.
			changeState(fsmState, FSMStateEnum.FETCH_REQUESTED);
			// No container is passed, because the retry is driven by the timer and not by an
			// incoming message.
			retVal = retrySwFetchFileRequest(fsmState, null);
			
		} else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventType)) {
			if(logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, sourceClass, METHODNAME, "Expired_Detected event received");
			}

			// Set before logParms is built, and the expire time is read before it is cleared, for
			// the same reason as in handleErrorState.
			fsmState.setExpireState(fsmState.getState());
			
			String[] logParms = {MPTFileReceived.ELEMENT_NAME,
								(fsmState.getMsgId() != null ?
										fsmState.getMsgId().toString() :
										""),
								DateFormatUtil.getUTC(fsmState.getExpireTime()),
								fsmState.getExpireState() };
			
			// generate and issue EXPIRED event
			EventData printStatusInfo = new EventData("DNFO1001E", logParms);
			EventUtil.completeEvents(fsmState, printStatusInfo);
			
			eventHandler.store(fsmState.getOu(),
					printStatusInfo,
					fsmState.getConfig().getCommonProperties(),
					true);
			fsmState.setExpireTime(null);
			
			// Remove the expire time stamp, indicating no longer an waiting state
			RecoveryUtil.resetRequestTimeout(fsmState);
			retVal = finalize(fsmState, container);
		} else {
			// regular processing
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			if (null != snlPart) {
				try {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						SwHandleFileRequest reqMsg = (SwHandleFileRequest)snlPart.getSnlMessage();
						if(reqMsg.getSnFPDMHistory() != null){
							
							if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition())) {
								// FSM is finished already
								ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();
								SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
										container,
										fsmState.getConfig(),
										TransferAnswerEnum.REJECTED,
										RejectInfoEnum.LOCAL_ERROR.toString(),
										RejectDescriptionEnum.LOCAL_ERROR.toString(),
										null,
										reqMsg.isSnF());
	
								replySAG(fsmState, rspMsg, container);
								fsmData.setTransferAnswer(TransferAnswerEnum.REJECTED);
								fsmData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
								fsmData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
								retVal = 9;
								
							} else {
								boolean snF = reqMsg.isSnF();
								
								// Unlike handleErrorState, the stored transfer answer is not
								// checked, so any request with SnF PDM history goes straight to
								// authorization.
								if (rmCheckAuthorization(fsmState, container, snF)) {
									SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
											container,
											fsmState.getConfig(),
											TransferAnswerEnum.ACCEPTED,
											null,
											null,
											null,
											snF);
	
									replySAG(fsmState, rspMsg, container);
	
									// Remove the expire time stamp, indicating no longer an waiting state
									RecoveryUtil.resetRequestTimeout(fsmState);
									fsmState.setExpireTime(null);
									
									// The fetch is retried before the state change. FAILED is
									// replaced with FETCH_REQUESTED only if it is still the state
									// afterwards, so a state set by the retry is kept.
									retVal = retrySwFetchFileRequest(fsmState, container);
	
									if(FSMStateEnum.FAILED.toString().equals(fsmState.getState())){
										changeState(fsmState, FSMStateEnum.FETCH_REQUESTED);
									}
	
									// The retry count is zeroed after the fetch attempt, not
									// before it as in handleErrorState.
									RecoveryUtil.setRetryCount(fsmState, 0);
								} else {
									// Authorization failed: no reply is sent, and the state stays
									// FAILED.
									retVal = 0;
								}
							}
						} else{
							if (logger.isLoggable(Level.INFO)) {
								logger.logp(Level.INFO, sourceClass, METHODNAME, 
									"Received an unexpected message, no SwHandleFileEvent, eventType = {0}.", eventType);
							}
							if (snlPart != null)
								logger.fine("SNL Message: " + snlPart.getSnlMessage().toString());
						}
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = 2;
					}
				} catch (RMException rme) {
					logException(METHODNAME, container.getDescription(), fsmState, rme);
					throw new RollbackException(rme);
				} catch (EfaOutputException eoe) {
					retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
				}
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	/**
	 * Handles input after delivery to the application. A repeated handle-file request is answered
	 * as a duplicate, and that handler's result is returned. Event requests are delegated,
	 * EV_FINAL finalizes, and without an SNL part 2 is returned.
	 */
	private int handleAppDeliveredState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleAppDeliveredState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = 2;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						retVal = handleDuplicateFileRequest(fsmState,
								(SwHandleFileRequest) snlPart.getSnlMessage(),
								container);
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = 2;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	/**
	 * Same dispatch as handleAppDeliveredState, for a file delivered to the application in error.
	 */
	private int handleAppDeliveredFileInErrorState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleAppDeliveredFileInErrorState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = 2;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						retVal = handleDuplicateFileRequest(fsmState,
								(SwHandleFileRequest) snlPart.getSnlMessage(),
								container);
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = 2;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}
}
