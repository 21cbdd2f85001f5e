package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMDirectionEnum;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMFileInfoException;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMTransferInfoException;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * State machine executing inbound / receive transfers.
 */
public class ReceiveFSM extends CancellableFSM {
	private static final String sourceClass = ReceiveFSM.class.getName();
	/**
	 * The logger.
	 */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Handles received messages during the notification part of the file (= after receiving file).
	 * 
	 * @param state is the related {@link FSMState}
	 * @param container is the {@link EfaMsgContainer}
	 * @param event is the received {@link FSMEventsEnum}
	 * @return the processing strategy code
	 */
	private int handleNotifState_Sent(FSMState state, EfaMsgContainer container, FSMEventsEnum event) {
		logger.entering(sourceClass, "handleNotifState_Sent", new Object[] {state, container, event});

		// Returned unchanged when the event matches no branch of a known notification condition,
		// for example EV_TIMEOUT while STOPPED.
		int result = 6;
		
		if (FSMConditionEnum.IN_ERROR.equals(state.getNotifCondition())) {
			// An explicit retry restarts the retry count, while a timeout below resends without
			// resetting it.
			if (FSMEventsEnum.EV_NOTIF_RETRY.equals(event)) {
				RecoveryUtil.setRetryCount(state, 0);
				RecoveryUtil.resetRequestTimeout(state);
				result = executeSendDelivNotif(state);

			} else if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
				RecoveryUtil.resetRequestTimeout(state);
				result = executeSendDelivNotif(state);
			}
			
		} else if (FSMConditionEnum.RUNNING.equals(state.getNotifCondition())) {
			EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			// Responses are matched before envelopes, so a response that also carries an envelope
			// is processed as a response.
			if (snl != null && (snl.getSnlMessage() instanceof SwExchangeFileResponse || snl.getSnlMessage() instanceof SwExchangeSnFResponse)) {
				result = processDelivNotifResponse(state, container, snl);
				
			} else if (snl != null && snl.getMsgEnvelope() != null) {
				result = handleStatusEnvelope(state, container, false);

			} else if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
				updateWaitForSagOnResponse(state);
				RecoveryUtil.resetRequestTimeout(state);

				EventData event01 = new EventData("DNFO1051E",
						new String[] {state.getMsgId().toString()});
				// Automatic recovery, when it can be scheduled, takes precedence over the mode.
				// Only the SnF fallback marks the notification FAILED and counts a failed attempt.
				if (RecoveryUtil.scheduleAutoRecovery(state)) {
					raiseEvent(state, "DNFO1213I", new String[] {
							state.getMsgId().toString(), state.getState(), "DNFO0000I",
							String.valueOf(state.getRetryCount())}, event01);
					result = 11;

				} else if (FSMModeEnum.RT.equals(state.getMode())) {
					// Issue an RT message.
					raiseEvent(state, "DNFO1084E", new String[] {
							(state.getMsgId() != null) ? state.getMsgId().toString() : "null",
							state.getNotifState().toString(), "DNFO0000I",
							state.getNotifCondition().toString()}, event01);
					result = 11;
					
				} else {
					// SnF mode: issue a SnF message and mark the notification as failed.
					raiseEvent(state, "DNFO1249E", new String[] {
							state.getMsgId().toString(), "DNFO0000I", state.getState()}, event01);
					RecoveryUtil.increaseFailedAttempts(state);
					changeNotifState(state, FSMNotifStateEnum.FAILED);
					result = 12;
				}
			}

		} else if (FSMConditionEnum.STOPPED.equals(state.getNotifCondition())) {
			if (FSMEventsEnum.EV_NOTIF_STARTED.equals(event)) {
				// Do any necessary processing associated with the scenario
				//  where delivery notification is requested but hasn't yet been sent
				//  (e.g. when service stopped).
				result = executeSendDelivNotif(state);
			}

		} else if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getNotifCondition())) {
			if (FSMEventsEnum.EV_NOTIF_RETRY.equals(event)) {
				// Now seems the right time to try again.
				result = executeSendDelivNotif(state);
				// 13 is what executeSendDelivNotif returns when the service is found stopped, so
				// only that outcome updates the wait-for-SAG record on retry.
				if (result == 13) {
					updateWaitForSagOnRetry(state);
				}
			}

		} else {
			logger.logp(Level.SEVERE, sourceClass, "handleNotifState_Sent",
					"Error, unknown notification condition [" + state.getNotifCondition() + "].");

			// This event takes the container's message id, unlike the other events here, which use
			// the state's.
			raiseEvent(state, "DNFO1243E", new String[] {
					container.getMsgId().toString(),
					state.getNotifCondition().toString(),
					state.getTransferRef()}, null);
			result = 8;
		}
		logger.exiting(sourceClass, "handleNotifState_Sent", Integer.toString(result));
		return result;
	}

	/**
	 * Sends the Delivery Notification message to the originator.
	 * 
	 * @param state the state of the current state machine
	 * @return the processing strategy code
	 */
	private int executeSendDelivNotif(FSMState state) {
		logger.entering(sourceClass, "executeSendDelivNotif", state);

		// Stays 9 in RT mode when no delivery notification was requested or
		// createDeliveryNotification returns null; nothing is sent in either case.
		int result = 9;
		final ReceiveFSMData data = (ReceiveFSMData) state.getData();

		try {
			final EfaMsgContainer container = readMessage(state.getMsgId());
			final EfaMsgPartSNL snl =
					(EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);

			// SnF mode sends the notification without checking getDeliveryNotifRequested.
			if (FSMModeEnum.SNF.equals(state.getMode())) {
				final SwHandleFileRequest requestSnl =
						(SwHandleFileRequest) snl.getSnlMessage();
				
				final String sessionId = requestSnl.getSwSnFOutputInfo().getSwSnFSessionId();

				// Mark the notification as failed instead of aborting the transaction
				// if the SnF session is not active.
				if (checkSessionId(state, state.getState(), sessionId)) {
					sendSAG(state, createExchangeSnFRequest(state, container, state.getConfig()) );
					// The timeout and SENT state are set only after sendSAG returns, so a send
					// that throws leaves the notification state to the catch blocks.
					RecoveryUtil.setRequestTimeout(state, 90);
					changeNotifState(state, FSMNotifStateEnum.SENT);

				} else {
					RecoveryUtil.setRetryCount(state, 0);
					changeNotifState(state, FSMNotifStateEnum.FAILED);
				}
				result = 12;
				
			} else if (data.getDeliveryNotifRequested()) {
				logger.fine("RT mode detected. Verifying whether service is started ...");
				
				if (checkStopped(state.getOu())) {
					signalStoppedService(state);
					result = 13;
					
				} else {
					// When this returns true, nothing is sent now and the request timeout is
					// cleared.
					if (updateWaitForSagOnRequest(state, WFS_PRIORITY_NORMAL)) {
						RecoveryUtil.resetRequestTimeout(state);
						result = 14;

					} else {
						final SwExchangeFileRequest request = createDeliveryNotification(state, container, snl);
						if (request != null) {
							sendSAG(state, request );
							RecoveryUtil.setRequestTimeout(state, 90);
							changeNotifState(state, FSMNotifStateEnum.SENT);
	
							result = 12;
						}
					}
				}
			}
			
		} catch (DaoResourceUnavailableException e) {
			logResourceException("executeDelNotifSend", "Delivery notification", state, e);
			throw new RollbackException(e);

		} catch (Exception e) {
			RecoveryUtil.setRetryCount(state, 0);
			RecoveryUtil.resetRequestTimeout(state);

			// On any other failure, SnF marks the notification FAILED and returns 12, while RT
			// leaves the notification state unchanged, updates the wait-for-SAG record and returns
			// 11.
			if (FSMModeEnum.SNF.equals(state.getMode())) {
				logger.logp(Level.WARNING, sourceClass, "executeSendDelivNotif", "FSM [" + state.getId() + ":" + state.getType() + "]: Exception in state [" + state.getState() + "]", e);
				EventData event01 = new EventData("DNFO1249E", new String[] {
						(state.getMsgId() != null) ? state.getMsgId().toString() : "null",
								"DNFO0000I", state.getState()});
				EventUtil.completeEvents(state, EventUtil.addException2Event(event01, e));
				FSMConfig config = state.getConfig();
				eventHandler.store(state.getOu(), event01, config.getCommonProperties(), true);
				changeNotifState(state, FSMNotifStateEnum.FAILED);

				result = 12;
			} else {
				logger.logp(Level.WARNING, sourceClass, "executeSendDelivNotif", "FSM [" + state.getId() + ":" + state.getType() + "]: Exception in state [" + state.getState() + "]", e);
				EventData event01 = new EventData("DNFO1084E", new String[] {
						(state.getMsgId() != null) ? state.getMsgId().toString() : "null",
						state.getNotifState().toString(), "DNFO0000I",
						state.getNotifCondition().toString()});
				EventUtil.completeEvents(state, EventUtil.addException2Event(event01, e));
				FSMConfig config = state.getConfig();
				eventHandler.store(state.getOu(), event01, config.getCommonProperties(), true);
				updateWaitForSagOnError(state);

				RecoveryUtil.setRetryCount(state, 0);
				RecoveryUtil.resetRequestTimeout(state);

				result = 11;
			}
		}
		logger.exiting(sourceClass, "executeSendDelivNotif");
		return result;
	}

	/**
	 * Handles a Delivery notification response message.
	 * 
	 * @param state is the related {@link FSMState}
	 * @param container is the {@link EfaMsgContainer}
	 * @param snl is the {@link EfaMsgPartSNL}
	 * @return the processing strategy code
	 */
	private int processDelivNotifResponse(FSMState state, EfaMsgContainer container, EfaMsgPartSNL snl) {
		logger.entering(sourceClass, "processDelivNotifResponse");
		int result;

		if (snl != null) {
			if (snl.getSnlMessage() instanceof SwExchangeFileResponse) {
				// Only the RT response updates the wait-for-SAG record; the SnF response below
				// does not.
				updateWaitForSagOnResponse(state);
				RecoveryUtil.resetRequestTimeout(state);

				final SwGblStatus swGblStatus = ((SwExchangeFileResponse)snl.getSnlMessage()).getSwGblStatus();
				if (swGblStatus == null) {
					// No error.
					RecoveryUtil.setRetryCount(state, 0);
					changeNotifState(state, FSMNotifStateEnum.COMPLETE);
					result = 12;
				
				} else{
					result = processSwGblStatus(state, swGblStatus, "Sw:ExchangeFileRequest", false);
				}

			} else if (snl.getSnlMessage() instanceof SwExchangeSnFResponse) {
				RecoveryUtil.resetRequestTimeout(state);

				final SwGblStatus swGblStatus = ((SwExchangeSnFResponse)snl.getSnlMessage()).getSwGblStatus();
				if (swGblStatus == null) {
					// No error.
					RecoveryUtil.setRetryCount(state, 0);
					changeNotifState(state, FSMNotifStateEnum.COMPLETE);
					result = 12;

				} else {
					final List listSwGblStatusAttributes = swGblStatus.getListSwGblStatusAttributes();
					// Only the first status attribute is inspected; a missing or empty list goes
					// to processSwGblStatus.
					final SwGblStatusAttributes attributes = (listSwGblStatusAttributes != null) && (listSwGblStatusAttributes.size() > 0) ?
							(SwGblStatusAttributes) listSwGblStatusAttributes.get(0) : null;

					// An invalid SnF reference is treated as a completed notification, not as an
					// error.
					if ((attributes != null) && (attributes.getSwGblCode().equals("Sw.SnF.InvalidSnFRef")) ) {
						RecoveryUtil.setRetryCount(state, 0);
						changeNotifState(state, FSMNotifStateEnum.COMPLETE);
						result = 12;

					} else {
						result = processSwGblStatus(state, swGblStatus, "Sw:ExchangeFileRequest", false);
					}
				}

			} else {
				// Other SNL message types, and a null part, return 6, the same value as the
				// caller's default.
				result = 6;
			}
		} else {
			result = 6;
		}

		logger.exiting(sourceClass, "processDelivNotifResponse");
		return result;
	}

	/**
	 * Checks whether the SnF session or output channel for the given session id is active,
	 * and stores an event if it is not.
	 * 
	 * @param state
	 * @param stateName
	 * @param sessionId
	 * @return <code>true</code> if the session is active or its status is unknown
	 */
	protected boolean checkSessionId(FSMState state, String stateName, String sessionId) {
		logger.entering(sourceClass, "checkSessionId", new Object [] {state, sessionId});

		String msg = null;

		// A session id with no session record counts as inactive, while a record whose status is
		// unknown counts as active.
		final FSMState snFSessionFSMState = getSnFSession(sessionId);
		if (snFSessionFSMState == null) {
			msg = "SnF session or output channel is not active";
		} else {
			msg = snFSessionFSMState.isSnFSessionActiveOrUnknown() ? null :
				(FSMTypeEnum.SNF_QUEUE_STATE.equals(snFSessionFSMState.getType()) ?
						FSMState.getNotActiveErrorStringForQueue(snFSessionFSMState.getSnFQueueName())
					:
						FSMState.getNotActiveErrorStringForChl(snFSessionFSMState.getChannelName()));
		}
		
		// The event is stored here, so callers act only on the returned boolean.
		if (msg != null) {
			logger.logp(Level.WARNING, "checkSessionId", sourceClass, "Corresponding output channel or SnF session is not open.");

			EventData event01 = new EventData("DNFO1249E",
					new String[] {state.getMsgId().toString(), msg, stateName});
			EventUtil.completeEvents(state, event01);
			eventHandler.store(state.getOu(), event01, state.getConfig().getCommonProperties(), false);
		}
		logger.exiting(sourceClass, "checkSessionId", msg);
		return msg == null;
	}

	/**
	 * Manages the errors in the {@link EfaMsgContainer} and reacts to
	 * specific errors by issuing appropriate SAG messages, adding events
	 * to the {@link EventData} list etc...
	 * 
	 * @param state is the {@link FSMState} related to the current transaction
	 * @param container is the {@link EfaMsgContainer}
	 * @param isSnF is the SnF or non-SnF
	 * 
	 * @return <code>true</code> if the message could not be parsed,
	 * otherwise <code>false</code>
	 */
	protected boolean handleContainerError(FSMState state, EfaMsgContainer container, boolean isSnF) {
		logger.entering(sourceClass, "handleContainerError", new Object[] {state, container});

		boolean result = false;
		boolean validationExceptionOccurred = false;

		final ReceiveFSMData data = (ReceiveFSMData) state.getData();
		final FSMConfig config = state.getConfig();

		// Container errors come first, then each part's errors in part order; the loop below
		// depends on that order.
		List<EfaException> errors = container.getContainerErrors();
		for (EfaMsgPartIf part : container.getParts()) {
			if (part.hasErrors()) {
				errors.addAll(part.getErrors());
			}
		}
		boolean existsMsgError = false;
		boolean existsFSMConfigError = false;
		boolean existsEfaFSMFileInfoError = false;
		boolean existsEfaFSMTransferInfoError = false;
		RejectInfoEnum rejectInfo = null;
		RejectDescriptionEnum rejectDescription = null;

		//Check errors
		for (EfaException exception : errors) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.logp(Level.WARNING, "handleContainerError", sourceClass, "Handle {0} error detected when processing received message.", exception.getClass().getSimpleName());
			}

			if (exception instanceof EfaFSMFileInfoException) {
				existsEfaFSMFileInfoError = true;
				rejectInfo = RejectInfoEnum.BAD_FILEINFO;
				rejectDescription = RejectDescriptionEnum.BAD_FILEINFO;
				
			} else if (exception instanceof EfaFSMTransferInfoException) {
				existsEfaFSMTransferInfoError = true;
				rejectInfo = RejectInfoEnum.BAD_TRANSFERINFO;
				rejectDescription = RejectDescriptionEnum.BAD_TRANSFERINFO;
				
			} else if (exception instanceof EfaFSMEnricherException || exception instanceof EfaFSMException) {
				existsFSMConfigError = true;
				rejectInfo = RejectInfoEnum.NO_CORRESPONDENT;
				rejectDescription = RejectDescriptionEnum.NO_CORRESPONDENT;

				// The event is skipped once a message error has been seen earlier in the list, so
				// which events get stored depends on the order of the errors.
				if (!existsMsgError) {
					EventData event01 = EventUtil.completeEvents(state, new EventData("DNFO1245E", 
							new String[] {state.getMsgId().toString(), exception.getLocalizedMessage()}));
					eventHandler.store(state.getOu(), event01, config.getCommonProperties(), false);
				}
			} else if (exception instanceof MsgValidationSevereException) {
				validationExceptionOccurred = true;
				if (!existsMsgError) {
					EventData event01 = EventUtil.completeEvents(state, new EventData("DNFO1245E", 
							new String[] {state.getMsgId().toString(), exception.getLocalizedMessage()}));
					eventHandler.store(state.getOu(), event01, config.getCommonProperties(), false);
				}
			} else if (exception instanceof MsgPartTransformerSnlException) {
				// A parse error takes the envelope status reply path below instead of a REJECTED
				// file response, and ends in INVALID with PARSE_ERROR.
				existsMsgError = true;
				result = true;
			} else {
				rejectInfo = RejectInfoEnum.LOCAL_ERROR;
				rejectDescription = RejectDescriptionEnum.LOCAL_ERROR;

                // A plain validation error is reported only while no message error has been seen;
                // any other unclassified exception is always reported.
                if (!(exception instanceof MsgValidationException) || !existsMsgError) {
                    EventData event01 = new EventData("DNFO1245E", 
                            new String[] {state.getMsgId().toString(), exception.getLocalizedMessage()});
                    EventUtil.completeEvents(state, EventUtil.addException2Event(event01, exception));
                    eventHandler.store(state.getOu(), event01, config.getCommonProperties(), false);
                }
                existsMsgError = true;
            }
		}

		// Parse errors and severe validation errors take the status reply path. With no errors at
		// all, neither path runs and false is returned with the state untouched.
		if (!result && !validationExceptionOccurred) {
			if ( existsMsgError
				|| existsFSMConfigError
				|| existsEfaFSMFileInfoError
				|| existsEfaFSMTransferInfoError ) {

				// Write events and send the SAG message and complete transaction.
				logger.logp(Level.WARNING, "handleContainerError", sourceClass, "Sending REJECTED response to SAG. Cause: Corrupted = " + existsMsgError + ", Config = " + existsFSMConfigError);

				// rejectInfo is never null here, because every branch that sets one of these four
				// flags without also setting result has assigned a reject reason.
				raiseEvent(state, "DNFO1226E", new String[] {
						state.getMsgId().toString(), data.getTransferOptions().getRemoteDN(), rejectInfo.toString()}, null);

				replySAG(state, createHandleFileResponse(state, container, config, 
						TransferAnswerEnum.REJECTED, rejectInfo.toString(), rejectDescription.toString(), null, isSnF), container);

				changeState(state, FSMStateEnum.REJECTED);
				sendEvent(state, FSMEventsEnum.EV_FINAL);
			}

		} else {
			// Write events and send an error message to SAG
			//  and complete the transaction.
			logger.logp(Level.WARNING, "handleContainerError", sourceClass, "Sending envelope status response with code '1' to SAG.");
			replySAG(state, new SagStatusResponse("1"), container);


			data.setTransferAnswer(TransferAnswerEnum.REJECTED);
			// Without a parse error, this path was reached through a severe validation error,
			// which is recorded as CONFIG_ERROR.
			data.setRejectInfo(result ? 
					RejectInfoEnum.PARSE_ERROR.toString() : RejectInfoEnum.CONFIG_ERROR.toString());
			
			changeState(state, FSMStateEnum.INVALID);
			sendEvent(state, FSMEventsEnum.EV_FINAL);
		}

		logger.exiting(sourceClass, "handleContainerError", Boolean.toString(result));
		return result;
	}
	
	/**
	 * Handles a duplicate SnLFileRequest message.
	 * 
	 * @param current is the {@link FSMState}
	 * @param requestSnl is the {@link SwHandleFileRequest} SnL
	 * @param container is the {@link EfaMsgContainer}, read from the message store if <code>null</code>
	 * @return the result
	 */
	protected int handleDuplicateFileRequest(FSMState current, SwHandleFileRequest requestSnl, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleDuplicateFileRequest", new Object[] {current, requestSnl, container});

		int result;

		// Only a request with SnF PDM history is answered as DUPLICATED and completes the
		// notification; otherwise 2 is returned and nothing is sent.
		if (requestSnl.getSnFPDMHistory() != null) {
			RecoveryUtil.resetRequestTimeout(current);

			// The container is read from the message store only when the caller passed none.
			if (container == null) {
				container = readMessage(current.getMsgId());
			}
			replySAG(current, createHandleFileResponse(current, container, current.getConfig(), 
					TransferAnswerEnum.DUPLICATED,null, null, null, requestSnl.isSnF()), container);
	
			RecoveryUtil.setRetryCount(current, 0);
			changeNotifState(current, FSMNotifStateEnum.COMPLETE);
			result = 9;

		} else {
			result = 2;
		}
		logger.exiting(sourceClass, "handleDuplicateFileRequest", Integer.toString(result));
		return result;
	}

	/**
	 * Handles exceptions thrown by the output handler.
	 * 
	 * @param state is the related {@link FSMState}
	 * @param container is the {@link EfaMsgContainer}
	 * @param commandName is the command name, used for logging purposes
	 * @param e is the {@link EfaOutputException} thrown by the output handler
	 * @return the processing strategy code
	 */
	protected Integer handleCatchedOutputException(final FSMState state, 
			final EfaMsgContainer container, final String commandName, final EfaOutputException e) {

		// Any output error moves the state machine to ERROR, counts a failed attempt and sets the
		// expiry to the recovery time; 0 is always returned.
		logger.logp(Level.SEVERE, sourceClass, commandName, e.getMessage(), e.getParameters());

		EventData event = new EventData(e.getMessageId(), e.getParameters());
		EventUtil.completeEvents(state, event);
		eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);

		changeState(state, FSMStateEnum.ERROR);
		RecoveryUtil.resetRequestTimeout(state);
		RecoveryUtil.setRetryCount(state, 0);
		RecoveryUtil.increaseFailedAttempts(state);
		state.setExpireTimeToTimeToRecover();

		return 0;
	}

	/**
	 * Checks the authorization of the request against the Remote Management Agent.
	 * @param state is the Finite State Machine
	 * @param container is the {@link EfaMsgContainer} of the request
	 * @param isSnF is <code>true</code> if the request is SnF, otherwise <code>false</code>
	 * @return <code>true</code> if the request is authorized, otherwise <code>false</code>
	 * 
	 * @throws RMException
	 */
	protected boolean rmCheckAuthorization(FSMState state, EfaMsgContainer container, boolean isSnF) throws RMException {
		logger.entering(sourceClass, "rmCheckAuthorization");

		final ResultMessage resultMessage = 
				rmCheckAuthorization(state, false, RMDirectionEnum.RECEIVE);
		final boolean result;
		// Only a FAILED code rejects. A null result or any other code authorizes, and PARTIAL_OK
		// also persists the result message.
		if ((resultMessage == null)) {
			result = true;
		} else if (CodeEnum.FAILED.equals(resultMessage.getCode())) {
			result = false;
		} else if (CodeEnum.PARTIAL_OK.equals(resultMessage.getCode())) {
			result = true;
			reasonEM.persist(resultMessage);
		} else {
			result = true;
		}
		
		if (!result) {
			// resultMessage is non-null here, since only the FAILED branch sets result to false.
			EventData event01 = new EventData(resultMessage.getValue(), resultMessage.getUsedParameterArray());
			EventUtil.completeEvents(state, event01);
			eventHandler.store(state.getOu(), event01, state.getConfig().getCommonProperties(), true);
			
			logger.logp(Level.WARNING, sourceClass, "rmCheckAuthorization", "Sending REJECTED response to SAG. "+RejectInfoEnum.RMA_NOT_AUTHORISED.toString()+".");

			// The REJECTED reply is sent before the state changes to REJECTED and EV_FINAL is
			// sent.
			replySAG(state,
					createHandleFileResponse(state, container, state.getConfig(),TransferAnswerEnum.REJECTED,
					RejectInfoEnum.RMA_NOT_AUTHORISED.toString(), null, null, isSnF), container );
	
			changeState(state, FSMStateEnum.REJECTED);
			sendEvent(state, FSMEventsEnum.EV_FINAL);
		}
		logger.exiting(sourceClass, "rmCheckAuthorization", Boolean.toString(result));
		return result;
	}
}
