package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgPartSyncSagRcvEvent;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receive-side file transfer FSM. State handlers return an int status code, which stays 2 when no
 * branch assigns one.
 */
public class ReceiveFSM extends CancellableFSM {


    private static final String sourceClass = ReceiveFSM.class.getName();
    private final static transient Logger logger = Logger.getLogger(sourceClass);


	/*
	 * State handlers
	 */

	/**
	 * This state is reached when a new SwHandleFileRequest message is received from a remote system.
	 * The ReceiveFSM handles both SnF and realtime messages.
	 * @param state
	 * @param msg
	 * @param ev
	 * @return the processing status code
	 */
	private int handleInitialState(FSMState state, EfaMsgContainer msg, FSMEventsEnum ev) {
		logger.entering(sourceClass, "handleInitialState");
		boolean msgOk;
		// Stays 2 for the warning-only paths, such as an unexpected message or a repeated request
		// without PDM history.
		int ret = 2;
		
		try {

			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
			if(snlPart == null || !(snlPart.getSnlMessage() instanceof SwHandleFileRequest)) {
                if(snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
                    // event request handling
                    ret = handleEventRequests(state, (SwHandleFileEventRequest) snlPart.getSnlMessage(), msg);
                }
                else if (FSMEventsEnum.EV_RETRY.equals(ev)) {
					// A retry event comes with no message, so null is passed. If the retry left
					// the FSM in ERROR, only the wait-for-SAG bookkeeping is updated.
					// FETCH_REQUESTED is entered only on a 0 result.
					ret = retrySwFetchFileRequest(state, null);
					if(FSMStateEnum.ERROR.toString().equals(state.getState()))  {
						updateWaitForSagOnRetry(state);
					}
                    else if(ret == 0) {
	                	changeState(state, FSMStateEnum.FETCH_REQUESTED);
	                }
				}
                else {
                    String snlMessageClassName = (snlPart != null && snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a";
                    String eventTypeStr = (ev != null) ? ev.toString() : "n/a";
                    logger.logp(Level.WARNING, sourceClass, "handleInitialState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] {snlMessageClassName, eventTypeStr});
                }
			}
			else {
				ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();

				// check if data are available
				if (fsmData == null) {
					String methodName = "handleInitialState";
					ret = 3;
					logger.logp(Level.SEVERE, sourceClass, methodName, "Receive FSM Data is null!");
				} else {

					if (FSMConditionEnum.NEW.equals(state.getCondition())) {
						// received message in "new" state
						MessageWarehouseDataFa data = (MessageWarehouseDataFa) state.getMessageWarehouseData();
						
						// update fsmData
						emRegistry.getEm(ReceiveFSMData.class).persist(fsmData);
						// The data is persisted and the message stored before any error check, so
						// invalid requests are kept too.
						storeMessage(state.getMsgId(), msg);

						if (msg.hasInfoMessages())
							handleEnrichValidationMessages(state, msg);

						// create Message warehouse data
						createMessageWarehouseData(state, msg);
						
						// determine the announced file size of the SwHandleFile request
						SwHandleFileRequest req = (SwHandleFileRequest) snlPart.getSnlMessage();
						boolean isSnF = req.isSnF();
						SwFileOpRequestHandle swFileRequestHandle = req.getSwFileRequestHandle().getSwFileOpRequestHandle();
						// SnF requests carry the size in the notify handle, realtime requests in
						// the put handle. A missing handle or non-numeric size throws here; the
						// generic catch then returns 3 after the message has already been stored.
						long messageLength = Long.parseLong(isSnF
								? swFileRequestHandle.getSwNotifyFileRequestHandle().getSwSize()
								: swFileRequestHandle.getSwPutFileRequestHandle().getSwSize());

						if (msg.hasErrors()) {
							// invalid SNL message
							String condition = state.getState();

							// Only an SnF request whose container error handling fails and whose
							// session id does not match is finalized as INVALID. Otherwise the
							// handler returns 0 in the current state.
							if (isSnF) {
								msgOk = handleContainerError(state, msg, true);
								ret = 0;
								// Discard if sessionIds are set and do not match
								if (!msgOk && !checkSessionId(state, condition, req.getSwSnFOutputInfo().getSwSnFSessionId())) {
									logger.logp(Level.WARNING, sourceClass, "handleInitialState", "Discard message and finalize.");
									changeState(state, FSMStateEnum.INVALID);
								}
							}
							else {
								// Realtime transfer
								handleContainerError(state, msg, false);
								ret = 0;
							}

							data.setPossibleDuplicate(isPossibleDuplicateIndicate(state, msg)? Boolean.TRUE : Boolean.FALSE);
						}
						else {
							// valid SNL message => continue processing
							data.setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());

							if ((req.getSwGblStatus() != null) && (req.getSwGblStatus().size() > 0)) {
								List reasonList = new ArrayList<>();
								// The returned list replaces the empty one, so only that result is
								// checked and persisted.
								reasonList = FSMUtil.addSignatureErrorsFromGlobalStatus(reasonList, state, "FAREQ", req.getSwGblStatus());
								if (reasonList.size() > 0)
									reasonEM.persistAll(reasonList);

								EventData event = EventUtil.getEventForSwGblStatus(state, req.getSwGblStatus(), false);
								if (event != null) {
									eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
								}
							}

							// normalized SNL id of the request
							String mrr = SnlIdUtil.normalize(req.getSNLId());
							// A null normalized SNL id stops processing with event DNFO1234E and
							// code 3. Nothing is replied to SAG.
							if (mrr != null) {

                                // The reject check runs before the duplicate check, so a rejected
                                // request never reaches the duplicate, ongoing-transfer or
                                // authorization steps.
                                if(rejectRequestIfRequired(state, msg, messageLength, fsmData, mrr, isSnF)) {
									// Request has been rejected
									changeState(state, FSMStateEnum.REJECTED);
									sendEvent(state, FSMEventsEnum.EV_FINAL);
									ret = 0;
								}
								else {
									FSMConfig config = state.getConfig();


                                    // check for a duplicate or an already ongoing transfer
                                    TransferAnswerEnum tae = checkForDuplicate(state, msg);
                                    if(tae.equals(TransferAnswerEnum.DUPLICATED)) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, sourceClass, "handleInitialState", "Duplicate detected, sending 'Duplicated' response to SAG");
                                        }
                                        replySAG(state, createHandleFileResponse(state, msg, config, TransferAnswerEnum.DUPLICATED, null, null, null, isSnF), msg);
                                        changeState(state, FSMStateEnum.DUPLICATE);

                                        // Only realtime duplicates that asked for a delivery
                                        // notification get EV_NOTIF_NONE, and it is sent before
                                        // EV_FINAL.
                                        if (!isSnF  &&  fsmData.getDeliveryNotifRequested()) {
											sendEvent(state, FSMEventsEnum.EV_NOTIF_NONE);
                                        }

                                        sendEvent(state, FSMEventsEnum.EV_FINAL);
										ret = 0;
                                    }
                                    else {
																			if (tae.equals(TransferAnswerEnum.REJECTED)) {
																				if (logger.isLoggable(Level.FINER)) {
																					logger.logp(Level.FINER, sourceClass, "handleInitialState", "Sending REJECTED response to SAG. Reason=FileTransferAlreadyOngoing.");
																				}
																				replySAG(state, createHandleFileResponse(state, msg, config,
                                        TransferAnswerEnum.REJECTED, RejectInfoEnum.FILE_TRANSFER_ONGOING.toString(), RejectDescriptionEnum.FILE_TRANSFER_ONGOING.toString(), null, isSnF), msg);
                                        changeState(state, FSMStateEnum.REJECTED);
																				sendEvent(state, FSMEventsEnum.EV_FINAL);
																				ret = 0;
																			}
																			else {
																				// no duplicate or rejection, continue as usual

	                                                                            // Check authorization
	                                                                            msgOk = rmCheckAuthorization(state, msg, isSnF);
	                                                                            // A failed authorization returns 0 without a reply
	                                                                            // here and leaves the state unchanged. An
	                                                                            // RMException from the check rolls back through the
	                                                                            // outer catch.
	                                                                            if (msgOk) {
																					// start the SAG_RCV child FSM
																					MsgPartSyncSagRcvEvent countFsmEvent = new MsgPartSyncSagRcvEvent(FSMEventsEnum.EV_INITIAL);
																					// The sync event part is attached only while the
																					// child FSM starts. It is removed before the
																					// response and fetch request are built from the same
																					// container.
																					msg.addPart(countFsmEvent);
																					startChildFSM(state, FSMTypeEnum.SAG_RCV, FSMStateEnum.INITIAL, msg);
																					if (logger.isLoggable(Level.FINER))
																						logger.logp(Level.FINER, sourceClass, "handleInitialState", "Child FSM of type SAG_RCV started, event EV_INITIAL sent");
			                                                                        msg.deletePart(countFsmEvent);

																					// Build HandleFileResponse and reply to SAG
																					replySAG(state, createHandleFileResponse(state, msg, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, isSnF), msg);

	                                                                                if (isSnF) {
	                                                                                	// if waitForSag, do not issue request, only exit and wait.
	                                                                                	if (updateWaitForSagOnRequest(state, WFS_PRIORITY_HIGH)) {
	                                                                                		RecoveryUtil.resetRequestTimeout(state);
	                                                                                		ret = 10;
	                                                                                	}
	                                                                                	else {
				                                                                            // Issue fetch file request
				                                                                            try {
				                                                                                sendSAG(state, createFetchFileRequest(state, msg, config));
				                                                                            } catch (EfaOutputException eoe) {
				                                                                            	// The wait-for-SAG flag is set before rethrowing, so
				                                                                            	// the outer catch sees the send failure and the FSM
				                                                                            	// waits for SAG.
				                                                                            	updateWaitForSagOnError(state);
				                                                                            	throw eoe;
				                                                                            }
				                                                                            // The timeout and a zero retry count are set only
				                                                                            // after the fetch request was sent.
				                                                                            RecoveryUtil.setRequestTimeout(state, 90);
				                                                                            RecoveryUtil.setRetryCount(state, 0);
				                                                                            // and once issued switch to "fetchRequested" state
				                                                                            changeState(state, FSMStateEnum.FETCH_REQUESTED);
				                                                                            ret = 0;
	                                                                                	}
	                                                                                }
	                                                                                else {
	                                                                                	// Realtime transfers issue no fetch. They wait in
	                                                                                	// RESPONDED, under a 90 timeout, for file events
	                                                                                	// from SAG.
	                                                                                	RecoveryUtil.setRequestTimeout(state, 90);
	                                                                                    changeState(state, FSMStateEnum.RESPONDED);
	                                                                                    ret = 0;
	                                                                                }
	                                                                                // Recorded for every accepted request, including the
	                                                                                // SnF wait-for-SAG path.
	                                                                                data.setApplicationFileName(getTargetFilename(state));
	                                                                            }
	                                                                            else {
	                                                                            	ret = 0;
	                                                                            }
																			}
                                    }

									// record the possible duplicate indication
									data.setPossibleDuplicate(isPossibleDuplicateIndicate(state, msg)? Boolean.TRUE : Boolean.FALSE);
								}
							}
							else {
								// Unexpected SNL Message
								logger.logp(Level.SEVERE, sourceClass, "handleInitialState", "SwInt:MRRResult, Sw:FileRequestDescriptor or Sw:FileRequestHandle not found in message");
								raiseEvent(state, "DNFO1234E", new String[] {state.getMsgId().toString(), "SwInt:MRRResult"}, null);
								ret = 3;
							}
						}
					}
					else {
						// Outside the NEW condition only repeated requests with PDM history are
						// handled. Anything else is logged, and the handler returns 2.
						SwHandleFileRequest handleReq = (SwHandleFileRequest) snlPart.getSnlMessage();
						if (handleReq.getSnFPDMHistory() != null) {
							// repeated request with PDM history: reply ACCEPTED again
							replySAG(state, createHandleFileResponse(state, msg, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, handleReq.isSnF()), msg);

							// the ACCEPTED response has been sent. Resubmit fetch request if not waiting for sag
							if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
								// The ACCEPTED reply was sent, but no fetch is resubmitted while
								// waiting for SAG. The handler returns 8 and the state is
								// unchanged.
								ret = 8;
							}
							else {
	                            changeState(state, FSMStateEnum.FETCH_REQUESTED);
	                            ret = retrySwFetchFileRequest(state, msg);
							}
						}
						else {
							logger.logp(Level.WARNING, sourceClass, "handleInitialState", "SwHandleFileRequest contains no PDM history and is unexpected", snlPart.getSnlMessage().toString());
						}
					}
				}
			}
		}
		catch (DaoResourceUnavailableException drue) {
			String methodName = "handleInitialState";
			logResourceException(methodName, "Initial state", state, drue);
			throw new RollbackException(drue);
		}
		catch (EfaOutputException eoe) {
			ret = handleCatchedOutputException(state, msg, "handleInitialState", eoe);
		}
		catch (RMException rme) {
			String methodName = "handleInitialState";
			// Log and write event.
			logException(methodName, msg.getDescription(), state, rme);
			throw new RollbackException(rme);
		}
		catch (Exception e) {
			String methodName = "handleInitialState";
			ret = 3;
			logException(methodName, "Initial state", state, e);
		}
		
		logger.exiting(sourceClass, "handleInitialState", Integer.toString(ret));
		return ret;
	}
	
	/**
	 * This state is reached after sending a response to a previously received SwHandleFileRequest message. 
	 * @param state
	 * @param msg
	 * @param ev 
	 * @return the processing status code
	 */
	private int handleRespondedState(FSMState state, EfaMsgContainer msg, FSMEventsEnum ev) {
		logger.entering(sourceClass, "handleRespondedState");
		int ret = 2;
		
		// This lookup is outside the try. Only EfaOutputException is caught in this handler;
		// anything else propagates to the caller.
		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
		try {
			if(snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
				// Handle file event received => record it
				SwHandleFileEventRequest efReq = (SwHandleFileEventRequest) snlPart.getSnlMessage();
				
				String transferStatus = "n/a";  // file event might not contain transfer status. Use "n/a" for trace in this case.
				if((efReq.getSwFileStatus() != null) && (efReq.getSwFileStatus().getSwTransferStatus() != null))
					transferStatus =  efReq.getSwFileStatus().getSwTransferStatus();
				
				// record file event
				handleEventRequests(state, (SwHandleFileEventRequest) snlPart.getSnlMessage(), msg);
				
				// The event has already been recorded above. With container errors it is ignored
				// for the state change, and the handler returns 8.
				if(msg.hasErrors()) {
					ret = 8;
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "handleRespondedState", "Ignore file event with transfer status {0} due to container errors: {1}.", new Object[] {transferStatus, msg.getContainerErrors().toString()});
					}
				}
				else if(transferStatus.equals(TransferStatusEnum.INITIATED.toString())) {
					// INITIATED is the only status that moves the FSM on, to ACCEPTED.
					changeState(state, FSMStateEnum.ACCEPTED);
					ret = 0;
				}
				else if(transferStatus.equals(TransferStatusEnum.COMPLETED.toString())
						|| transferStatus.equals(TransferStatusEnum.FAILED.toString())
						|| transferStatus.equals(TransferStatusEnum.ABORTED.toString())) {
					// Terminal statuses return 1 and leave the state unchanged here.
					ret = 1;
				}
				else {
					ret = 8;
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "handleRespondedState", "Ignore file event with transfer status {0} because the transfer status is unexpected.", transferStatus);
					}
				}
			}
			else if(snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
				SwHandleFileRequest handleReq = (SwHandleFileRequest) snlPart.getSnlMessage();
				if (handleReq.getSnFPDMHistory() != null) {
					// repeated request with PDM history: reply ACCEPTED again
					replySAG(state, createHandleFileResponse(state, msg, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, handleReq.isSnF()), msg);

					// the ACCEPTED response has been sent. Reset timeout and retry count and resubmit the fetch request.
					RecoveryUtil.resetRequestTimeout(state);
					RecoveryUtil.setRetryCount(state, 0);
					
					changeState(state, FSMStateEnum.FETCH_REQUESTED);
					ret = retrySwFetchFileRequest(state, msg);
				}
				else {
					logger.logp(Level.INFO, sourceClass, "handleRespondedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", ev);
				}
			}
			else if (FSMEventsEnum.EV_TIMEOUT.equals(ev)) {
				// Timeout waiting for incoming event.
				// Set the event and status to ERROR
				EventData comEvent = new EventData("DNFO1060E", new String[] {state.getMsgId().toString()});
				// DNFO1253E carries DNFO1060E as its chained event. completeEvents runs on it
				// before it is stored.
				EventData evt = new EventData("DNFO1253E", new String[] {state.getMsgId().toString(),
						state.getState().toString(), "DNFO0000I"}, comEvent);
				EventUtil.completeEvents(state, evt);
				eventHandler.store(state.getOu(), evt, state.getConfig().getCommonProperties(), false);
				RecoveryUtil.resetRequestTimeout(state);
				RecoveryUtil.setRetryCount(state, 0);
				// ERROR is set first. SnF mode then handles retry exhaustion, and EV_FINAL is sent
				// last for both modes.
				changeState(state, FSMStateEnum.ERROR);
				if (FSMModeEnum.SNF.equals(state.getMode()))
				    handleSnFRetryExhausted(state);
				sendEvent(state, FSMEventsEnum.EV_FINAL);
				ret = 0;
			}
			else if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(ev)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass, "handleRespondedState", "CancelRequested event received");
				}
				// Only the state changes here. No reply or event is sent.
				changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
				ret = 0;
			}
			else {
				logger.logp(Level.INFO, sourceClass, "handleRespondedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", ev);
			}
		}
		catch (EfaOutputException e) {
			ret = handleCatchedOutputException(state, msg, "handleRespondedState", e);
		}
							
		logger.exiting(sourceClass, "handleRespondedState", Integer.toString(ret));
		return ret;
	}
	
}
