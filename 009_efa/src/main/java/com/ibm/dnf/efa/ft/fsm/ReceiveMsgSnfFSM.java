/*
 * Runs the receive-side state machine for store-and-forward SwInt:HandleRequest messages, keeping
 * its progress in the FSMState passed to every handler. handleMsg lets the base class act first,
 * then dispatches on the persisted state string: the first request is validated, checked against
 * RM authorization and duplicates, answered through replySAG with a HandleResponse, and turned
 * into a MsgReceivedNotification sent to the application queue. If that notification cannot be
 * sent, the distribution info, signature list, SnF output info, payload and reasons are stored as
 * FSMLobData and reason rows under the state id, so a later EV_RETRY or ERROR-state recovery can
 * rebuild it. Requests redelivered after the transfer is finished are only answered again. Most
 * paths call setConfigDataToNonPersistent before returning a finishing result.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.accounting.AccountingException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMDirectionEnum;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedNotification;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlResponseIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnMsgStandardInfo;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.DistributionInfo;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.MsgStandardDomainEnum;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTMsgReceived;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Handles the finite state machine for receiving store-and-forward messages.
 *
 */
public class ReceiveMsgSnfFSM extends ReceiveMsgFSM {
	/**
	 * Class name passed as the source class to every entering, exiting and logp call, so trace
	 * records group under this class.
	 */
	private static final String sourceClass = ReceiveMsgSnfFSM.class.getName();
	private static final transient Logger logger                   = Logger.getLogger(sourceClass);

	/**
	 * LOB key for the serialized DistributionInfo; used both when it is stored after a failed send
	 * and when it is read back in createAndSendNotifForRecoveredTransfer. The other three LOB keys
	 * are literals repeated in both places, so renaming one means changing both.
	 */
	public static final String DISTRIBUTION_INFO = "DistributionInfo";

	/**
	 * FSM stories
	 */
	protected static final FSMStoryEnum[] FSM_STORIES = {
		FSMStoryEnum.RECEIVE_MSG_SNF
	};

	/**
	 * Returns the shared static array itself, holding the single RECEIVE_MSG_SNF story this
	 * machine is registered for.
	 */
	@Override
	public FSMStoryEnum[] getStories() {
		return FSM_STORIES;
	}

	@Override
	public int handleMsg(FSMState state, EfaMsgContainer message) {
		// Nothing here changes state; only when the base class returns FSM_CONTINUE is the message
		// routed by the current state, otherwise the base result is returned unchanged.
		logger.entering(sourceClass, "handleMsg", new Object[]{state, message});

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, sourceClass, "handleMsg", "Handle message in state {0} and condition {1}.", 
					new Object[] {state.getState(), state.getCondition() });
		}

		int result = super.handleMsg(state, message);

		// States are compared as strings against the enum's toString, because FSMState holds its
		// state as text. APP_DELIVERED and APP_DELIVERED_WITH_WARNING share one handler, since
		// both only answer redelivered requests.
		if (result == FSM_CONTINUE) {
			if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
				result = handleInitialState(state, message);
			} else if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(state.getState())) {
				result = handleTransferCompleteState(state, message);
			} else if (FSMStateEnum.APP_DELIVERED.toString().equals(state.getState())
					|| FSMStateEnum.APP_DELIVERED_WITH_WARNING.toString().equals(state.getState())) {
				result = handleDelivCompleteState(state, message);
			} else if (FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR.toString().equals(state.getState())) {
				result = handleDelivMsgInErrorState(state, message);
			} else if (FSMStateEnum.INVALID.toString().equals(state.getState())) {
				// INVALID is answered with FSM_MSG_INVALID at once; no HandleResponse is sent and
				// no handler runs, unlike REJECTED or DUPLICATE.
				result = FSM_MSG_INVALID;	// State was final
			} else if (FSMStateEnum.REJECTED.toString().equals(state.getState())) {
				result = handleRejectedState(state, message);
			} else if (FSMStateEnum.DUPLICATE.toString().equals(state.getState())) {
				result = handleDuplicateState(state, message);
			} else if (FSMStateEnum.ERROR.toString().equals(state.getState())) {
				result = handleErrorState(state, message);
			} else {
				// Any state not listed, such as one written by another story, is logged at FINER
				// and reported as invalid rather than failing.
				logger.logp(Level.FINER, sourceClass, "handleMsg", "Unexpected transfer state {0} and condition {1}.", 
						new Object[] {state.getState(), state.getCondition() });
				result = FSM_MSG_INVALID;
			}
		}
		logger.exiting(sourceClass, "handleMsg", new Integer(result));
		return result;
	}


	/**
	 * Handles initial state.
	 * @param message
	 * @return result action
	 */
	protected int handleInitialState(FSMState state, EfaMsgContainer message) {
		// Handles the first HandleRequest of a transfer. Result starts as FSM_MSG_INVALID, so a
		// container without an SNL part holding a SwIntHandleRequest falls through every branch
		// and returns that value with the state untouched.
		logger.entering(sourceClass, "handleInitialState");
		int result = FSM_MSG_INVALID;
		try {
			// Find the SNL object inside the message container
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
				// Retrieve the SNL object from the SNL part
				SwIntHandleRequest snlPdm = (SwIntHandleRequest)snlPart.getSnlMessage();

				// now check for duplicates
				List<Reason> reasonsToAdd = null;   // collects reason list to be added to response
				// Stays false on the error branch, because handleDuplicates is only called when
				// the request has no errors.
				boolean isDuplicate = false;

				ReceiveMsgFSMData data = (ReceiveMsgFSMData)state.getData();
				MsgStandardDomainEnum msgDomain = data.getMsgReceiveOptions().getMsgStandardDomain();
				// Only the standard domain is filled in, the other three fields are null; it is
				// stored on the FSM data so the notification sent later, possibly on a retry,
				// carries the same info.
				WbifnMsgStandardInfo msginfo = new WbifnMsgStandardInfo(msgDomain != null ? msgDomain.toString() : null, null, null, null);
				data.setMsgStandardInfo(msginfo);

				// enrich defaults if validation failed
				if (message.hasInfoMessages()) {
					handleEnrichValidationMessages(state, message);
				}

				// create mwh rec ignoring errors
				createMessageWarehouseData(state, FSMMwhRecordType.REQUEST, message);
				
				// In case we receive a SnF request which has errors,
				// the validation events have to be persisted,
				// the transfer status has to be set and,
				// if possible, the SnL:HandleResponse should be initiated.
				ErrorHandle errorHandle = null;
				if (message.hasErrors()) {
					// If the message has errors, do not check RMA nor send duplicate notifications.
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "handleInitialState", "Process request with errors.");
					}

					// persist errors before SnL response so we have persisted data in case of exception
					List<EventData> events = new ArrayList<EventData>();
					message.addMsgErrorsAsEvents(events, state);
					// Validation errors become events and are stored before the response is built,
					// so they are already recorded if building or sending the response throws.
					eventHandler.store(state.getOu(), events, state.getConfig().getCommonProperties(), true);

					// Determine error severity
					errorHandle = getMsgErrorSeverity(message);
					// Maps error severity to the final state, e.g. a LAU_INVALID error moves
					// INITIAL to INVALID, and a TRANSFORM_REJECT moves it to REJECTED. Any other
					// severity also ends in INVALID, with a warning naming the severity.
					if (	ErrorSeverity.LAU_INVALID.equals(errorHandle.getError()) 
							|| ErrorSeverity.TRANSFORM_INVALID.equals(errorHandle.getError())
							|| ErrorSeverity.SESSIONID_OU_INVALID.equals(errorHandle.getError())) {
						changeState(state, FSMStateEnum.INVALID);	
					} else if (	ErrorSeverity.CFG_VALIDATION_REJECT.equals(errorHandle.getError()) 
							|| ErrorSeverity.TRANSFORM_REJECT.equals(errorHandle.getError())) {
						changeState(state, FSMStateEnum.REJECTED);					
					} else {
						// unknown error severity: treat the request as invalid
						changeState(state, FSMStateEnum.INVALID);
						if (logger.isLoggable(Level.WARNING) && errorHandle != null) {
							logger.logp(Level.WARNING, sourceClass, "handleInitialState", "Concrete error not defined",
									new Object[] {errorHandle.getError(), (errorHandle.getEfaException() != null ? errorHandle.getEfaException().getMessage() : null)});
						}
					}

					// build response with errors using corresponding error severity
					SnlResponseIf reply = createHandleResponse(state, message, data, errorHandle);
					replySAG(state, reply, message);
					// should not persist configuration any longer
					setConfigDataToNonPersistent(state);
					// Because the state is no longer INITIAL, the duplicate and notification step
					// below is skipped and no MsgReceivedNotification is sent for a request with
					// errors.
					result = FSM_FINISHED;
				} else {
					// Do a RMA check
					boolean isRmaOk = true;
					// A null result means authorized. FAILED stores the result as an event,
					// answers with RMA_NOT_AUTHORISED and moves to REJECTED. PARTIAL_OK persists
					// the result as a reason so reasonEM.findAll adds it to the notification
					// later; any other code is ignored.
					ResultMessage rmaResult = rmCheckAuthorization(state, false, RMDirectionEnum.RECEIVE);
					if (rmaResult == null) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass, "handleInitialState", "RMA check succeeded."); 
						} 
					} else if (CodeEnum.FAILED.equals(rmaResult.getCode())) {
						logger.logp(Level.WARNING, sourceClass, "handleInitialState", "RMA check failed, code={0}.", rmaResult.getCode()); 
						isRmaOk = false;
						EventData event = new EventData(rmaResult.getValue(), rmaResult.getUsedParameterArray());
						EventUtil.completeEvents(state, event);
						eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
						errorHandle = new ErrorHandle(ErrorSeverity.RMA_NOT_AUTHORISED);
						changeState(state, FSMStateEnum.REJECTED);						
					} else if (CodeEnum.PARTIAL_OK.equals(rmaResult.getCode())) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass, "handleInitialState", "RMA check partially Ok, code={0}.", rmaResult.getCode()); 
						}
						reasonEM.persist(rmaResult);
					}
					
					// Check for duplicates
					isDuplicate = handleDuplicates(state, snlPdm, reasonsToAdd);
					
					// Duplicates are still checked after a failed RMA, but the state is then
					// REJECTED, so the check at the end cannot act on the duplicate flag.
					if (isRmaOk) {
						// Change authorization status in MWH data
						// Don't overwrite the status if the authorization failed partially (trial invalid or not found)
						MessageWarehouseDataIa data_ia = (MessageWarehouseDataIa)state.getMessageWarehouseData();
						// Sets SUCCESS unless a partial check already recorded RMA_TRIAL_INVALID
						// or RMA_TRIAL_NOT_FOUND. For example, a null status becomes SUCCESS,
						// while RMA_TRIAL_NOT_FOUND is kept so the warehouse record still shows
						// the trial problem.
						if (data_ia != null && 
								( (data_ia.getAuthenticationStatus() == null) 
								|| ( !(AuthStatusEnum.RMA_TRIAL_INVALID.toString().equals(data_ia.getAuthenticationStatus())) 
								&& !(AuthStatusEnum.RMA_TRIAL_NOT_FOUND.toString().equals(data_ia.getAuthenticationStatus()))))) {
							data_ia.setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());
						}

						// add global status results as reasons and events, if any
						SwGblStatus globalStatus = snlPdm.getSwGblStatus();
						// A global status with zero entries is treated the same as none: no
						// reasons and no event are added.
						if (globalStatus != null && globalStatus.size() != 0) {
							if (reasonsToAdd == null) {
								reasonsToAdd = new ArrayList<Reason>();
							}
							
							// Add signature-related errors first
							int oldSize = reasonsToAdd.size();
							FSMUtil.addSignatureErrorsFromGlobalStatus(reasonsToAdd, state, "IAREQ", globalStatus);
							if (reasonsToAdd.size() == oldSize) {
								// Only add the regular errors if not already reported for signature;
								// otherwise we end up with two reasons as a result of one chunk.
								FSMUtil.addReasonsFromGlobalStatus(state, globalStatus, reasonsToAdd);
							}

							// Add event
							EventData event = EventUtil.getEventForSwGblStatus(state, globalStatus, false);
							// The event is stored only when EventUtil builds one for this status;
							// a null result means nothing is recorded.
							if (event != null) {
								eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
							}
						}
					}
					
					// errorHandle is null here unless the RMA check failed, so an authorized
					// request gets a plain acknowledgement and a refused one gets the
					// RMA_NOT_AUTHORISED response.
					SnlResponseIf reply = createHandleResponse(state, message, data, errorHandle);
					replySAG(state, reply, message);
				}
				// Change state and set condition
				// The RMA check could have set the state to REJECTED. 
				// So only change state if it is still INITIAL.
				if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
					// Reached only when the state is still INITIAL, i.e. there were no validation
					// errors and the RMA check did not reject. The SnF input time is recorded for
					// both outcomes below.
					state.setSnFInputTime(snlPdm.getSnFInputTime());
					// A duplicate ends here with FSM_FINISHED from finalize; no notification goes
					// to the application, only the HandleResponse already sent.
					if (isDuplicate) {
						changeState(state, FSMStateEnum.DUPLICATE);
						setConfigDataToNonPersistent(state);
						result = finalize(state, message);
					} else {
						// TRANSFER_COMPLETE is set before the notification is attempted, so if
						// sending fails the transfer stays in this state and a later EV_RETRY is
						// handled by handleTransferCompleteState.
						changeState(state, FSMStateEnum.TRANSFER_COMPLETE);
						// continue with payload
						result = handleTransferCompleteState_continueFromInitialState(state, message, reasonsToAdd);
					}
				}
			}
		} catch (DaoResourceUnavailableException drue) {
			// Both DAO unavailability and RM failures become RollbackException, which leaves
			// handleInitialState instead of returning a result.
			logResourceException("handleInitialState", message.getDescription(), state, drue);
			// Throw RolbackException. The queue processing must rollback the data
			throw new RollbackException(drue);
		} catch (RMException rme) {
			logException("handleInitialState", message.getDescription(), state, rme);
			throw new RollbackException(rme);
		} catch (EfaOutputException eoe) {
			// Failed to send the response, persist the error and set the state to ERROR
			logger.logp(Level.WARNING, sourceClass, "handleInitialState", "Failed to send SwInt:HandleResponse. Hint: {0} {1}.", 
					new Object[]{eoe.getMessage(), eoe.getParameters()});
			// Sending the HandleResponse failed: the output error is stored as an event, expiry
			// and request timeout are cleared and the transfer parks in ERROR. handleErrorState
			// then answers the request when it is delivered again.
			EventData event = new EventData(eoe.getMessageId(), eoe.getParameters());
			EventUtil.completeEvents(state, event);
			eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
			state.setExpireTime(null);
			state.setRequestTimeout(null);
			changeState(state, FSMStateEnum.ERROR);
			result = finalize(state, message);
		} catch (Exception e) {
			// Other failures return FSM_ERROR without resetting the state, so any state change
			// already made in memory remains on the FSMState object.
			logException("handleInitialState", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleInitialState", new Integer(result));
		return result;
	}

	/**
	 * Handles transfer complete state.
	 * 
	 * @param state
	 * @param message
	 * @return
	 */
	protected int handleTransferCompleteState(FSMState state, EfaMsgContainer message) {
		// Handles two inputs once the request was acknowledged: a redelivered HandleRequest,
		// answered again, and an EV_RETRY control event that resends the notification from stored
		// data. Result starts as FSM_CONTINUE, which is returned for any other message.
		logger.entering(sourceClass, "handleTransferCompleteState", new Object[]{state, message});
		int result = FSM_CONTINUE;
		try {
			ReceiveMsgFSMData data = (ReceiveMsgFSMData)state.getData();
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			// The event type comes from the WBIFN part and is only consulted when the container
			// holds no HandleRequest.
			FSMEventsEnum event = FsmEventRequest.getEventType((EfaMsgPartWbifn)message.findPart(EfaMsgPartWbifn.class));

			// Check if it is a PDM
			if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
				logger.finer("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject() 
						+ "] EVENT --> SNLEV_HandleRequest <--");

				// Send transfer complete ack
				SnlResponseIf response = createHandleResponse(state, message, data, null);
				replySAG(state, response, message);
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO,
							"Responded to duplicate message [Transfer State]  [Error Indicator] [AckInfo] [AckDescription] ", 
							new String[] {String.valueOf(state.getState()), "null", String.valueOf(data.getAckInfo()), String.valueOf(data.getAckDescription())});
				}
				// Persist request configuration cleanup
				setConfigDataToNonPersistent(state);
				result = FSM_PROCESSED;
			} else if (FSMEventsEnum.EV_RETRY.equals(event)) {
				// Retry path: receive options are enriched again from the container before
				// deciding whether the notification can be resent.
				logger.finer("FSM [" + state.getId() + ":" + state.getType() + "] EVENT --> " + event.toString() + " <--");
				// create notification body, send it and create warehouse object
				reenrichReceiveOptions(state, message);

				// If the message container holds errors then resending of MsgReceivedNotification is not possible.
				if (message.hasErrors()) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Message container has errors.");
					}
					// persist validation events
					List<EventData> events = new ArrayList<EventData>();
					// With validation errors the notification is not resent; the events are
					// stored, the state stays TRANSFER_COMPLETE and FSM_ERROR_COMMIT is returned.
					message.addMsgErrorsAsEvents(events, state);
					eventHandler.store(state.getOu(), events, state.getConfig().getCommonProperties(), true);
					// Persist request configuration cleanup
					setConfigDataToNonPersistent(state);
					result = FSM_ERROR_COMMIT;
				} else {
					// A null request object makes the SnF output info come from the stored LOB
					// instead of a live request.
					createAndSendNotifForRecoveredTransfer(state, message, null);
					
					// notify accounting
					try {
						// An accounting failure is stored as an event only on its first occurrence
						// and never stops the transfer from finishing.
						accountingHandler.notifyIA(state.getOu());
					} catch (AccountingException ae) {
						if (ae.isFirstOccurence()) {
							EventData errEvent = new EventData(ae.getMessageId(), ae.getParameters());
							EventUtil.completeEvents(state, errEvent);
							eventHandler.store(state.getOu(), errEvent, state.getConfig().getCommonProperties(), true);
						}
					}

					// Persist request configuration cleanup
					setConfigDataToNonPersistent(state);
					result = finalize(state, message);
				}
			}
		} catch (DaoResourceUnavailableException drue) {
			logResourceException("handleTransferCompleteState", message.getDescription(), state, drue);
			// Throw RolbackException. The queue processing must rollback the data
			throw new RollbackException(drue);
		} catch (EfaOutputException eoe) {
			// A failed resend is committed as FSM_ERROR_COMMIT and the state stays
			// TRANSFER_COMPLETE, so another EV_RETRY can try again.
			logException("handleTransferCompleteState", message.getDescription(), state, eoe);
			result = FSM_ERROR_COMMIT;
		} catch (Exception e) {
			logException("handleTransferCompleteState", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleTransferCompleteState", new Integer(result));
		return result;
	}

	// list of reasons (could be null)
	protected int handleTransferCompleteState_continueFromInitialState(FSMState state, EfaMsgContainer message, List<Reason> additionalReasons) {
		// Builds and sends the MsgReceivedNotification from the live request right after the
		// INITIAL step. additionalReasons may be null; it is replaced by a new list and the
		// caller's reasons come before the persisted ones. Trace records use the name
		// handleTransferCompleteState_Initial.
		logger.entering(sourceClass, "handleTransferCompleteState_Initial", new Object[]{state, message});
		// Stays FSM_MSG_INVALID only if nothing below assigns it; every normal or caught path sets
		// it.
		int result = FSM_MSG_INVALID;
		MsgReceivedNotification notification = null;
		EfaMsgPartUnknown payload = null;
		
		try {
			ReceiveMsgFSMData data = (ReceiveMsgFSMData)state.getData();
			MessageWarehouseDataIa mwhData = (MessageWarehouseDataIa)state.getMessageWarehouseData();

			// retrieve processed PDM
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			// The SNL part is not checked again here; the only caller has already confirmed it
			// holds a SwIntHandleRequest.
			SwIntHandleRequest snlPdm = (SwIntHandleRequest) snlPart.getSnlMessage();

			// collect additional reasons in one list of reason objects
			if (additionalReasons == null) additionalReasons = new ArrayList<Reason>();

			// create notification
			notification = (MsgReceivedNotification)createApiNotification(state, message);

			// add persisted reason entities to the notification
			List<Reason> fsmReasons = reasonEM.findAll(state.getId());
			// Reasons persisted for this state id, such as a PARTIAL_OK RMA result, are appended
			// after the global-status reasons passed in.
			for (Reason r: fsmReasons) {
				additionalReasons.add(r);
			}

			// add copy and distribution details to the notification
			SwIntRequestDescriptor requestDesc = snlPdm.getSwIntRequestHandle().getSwIntRequestDescriptor();
			// Copy and distribution details are taken from the request descriptor only when
			// present; a descriptor without SwCopy or distribution info leaves those receive
			// details unset.
			if (requestDesc != null) {
				if (requestDesc.getSwCopy() != null) {
					notification.getReceiveDetails().setCopyState(requestDesc.getSwCopy().getSwCopyState());
					notification.getReceiveDetails().setThirdPartyInfo(requestDesc.getSwCopy().getSwThirdPartyToReceiverInformation());
				}
				if (requestDesc.getSwDistributionInfo() != null) {
					SwDistributionInfo sdi = requestDesc.getSwDistributionInfo();
					DistributionInfo di = new DistributionInfo();
					if (sdi.getSwRecipientList() != null) {
						di.setRecipientList(sdi.getSwRecipientList().getListSwRecipientDN());
					}
					di.setOrigSnfRef(sdi.getSwOrigSnFRef());
					notification.getReceiveDetails().setDistributionInfo(di);
				}
			}
			// The signature list and SnF output info are added only when the receive options ask
			// for them, so they are also only stored for recovery in that case.
			if (data.getMsgReceiveOptions().shouldPassSignatureList()) {
				notification.setSignatureList(snlPdm.getSwIntRequestHandle().getLastSwSecSignatureListAsString());
			}
			if (data.getMsgReceiveOptions().shouldPassSnFOutputInfo()) {
				notification.getReceiveDetails().setSnFOutputInfo(snlPdm.getSwIntRequestHandle().getSwSnFOutputInfoAsString());
			}

			// create payload part
			SwIntPayload swIntPayload = snlPdm.getSwIntRequestHandle().getSwIntRequestPayload();
			// A blank document string means no payload part; otherwise the document's UTF-8 bytes
			// travel as an unparsed part with parser name NONE.
			if (swIntPayload != null && !StringUtil.isBlank(swIntPayload.getDocumentStr())) {
				BinaryData payloadBinData = new BinaryData(swIntPayload.getDocumentStr().getBytes("UTF-8"));
				payload = new EfaMsgPartUnknown();
				payload.setParserName("NONE");
				payload.setBitStream(payloadBinData);
			}

			// A set overdue time adds a PARTIAL_OK reason with value DNFO2002E, so the completion
			// below can become PARTIAL_OK even when every other check passed.
			if (data.getOverdueTime() != null) {
				// This is a partial acception.
				// reason code: message has been received but has exceeded the overdue period.
				Reason reason = new Reason();
				reason.setCode(CodeEnum.PARTIAL_OK);
				reason.setValue("DNFO2002E");
				additionalReasons.add(reason);
			}

			ReasonUtil.complete(notification.getCompletion(), additionalReasons);

			// send it and create warehouse object
			MsgReceiveOptions msgReceiveOptions = data.getMsgReceiveOptions();
			WbifnMsgStandardInfo msginfo = data.getMsgStandardInfo();
			EfaMsgContainer notifContainer = sendNotification(state, notification, HistoryFunctionEnum.RECEIVE, 
					EfaActionTypesEnum.MSG_RECEIVED, payload, msgReceiveOptions.getAppNotifQueue(), 
					msgReceiveOptions.getQueueManager(), state.getMsgId(), null, msginfo);

			// The completion code after sending picks the delivered state: OK gives APP_DELIVERED,
			// PARTIAL_OK gives APP_DELIVERED_WITH_WARNING, and any other code gives
			// APP_DELIVERED_MSG_IN_ERROR.
			CodeEnum code = notification.getCompletion().getCode();
			if (code.equals(CodeEnum.OK)) {
				changeState(state, FSMStateEnum.APP_DELIVERED);
			} else if (code.equals(CodeEnum.PARTIAL_OK)) {
				changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
			} else {
				changeState(state, FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
			}

			// The warehouse record is built from the container actually sent, not from the
			// incoming request.
			mwhData.setMessage(MessageWarehouseHandler.createMessage(state, notifContainer));

			// notify accounting
			try {
				accountingHandler.notifyIA(state.getOu());
			} catch (AccountingException ae) {
				if (ae.isFirstOccurence()) {
					EventData errEvent = new EventData(ae.getMessageId(), ae.getParameters());
					EventUtil.completeEvents(state, errEvent);
					eventHandler.store(state.getOu(), errEvent, state.getConfig().getCommonProperties(), true);
				}
			}

			// Persist request configuration cleanup
			setConfigDataToNonPersistent(state);
			result = finalize(state, message);
		} catch (DaoResourceUnavailableException drue) {
			// Same handling as in handleInitialState: DAO and RM failures roll back the whole unit
			// of work.
			logResourceException("handleTransferCompleteState_Initial", message.getDescription(), state, drue);
			// Throw RolbackException. The queue processing must rollback the data
			throw new RollbackException(drue);
		} catch (RMException rme) {
			logException("handleTransferCompleteState_Initial", message.getDescription(), state, rme);
			throw new RollbackException(rme);
		} catch (EfaOutputException eoe) {
			// Failed to send notification, persist what is needed to resend it later
			logger.logp(Level.WARNING, sourceClass, "handleTransferCompleteState_Initial", "Failed to send MsgReceived notification. Hint: {0} {1}.", 
					new Object[]{eoe.getMessage(), eoe.getParameters()});
			
			// give details of the root cause
			logException("handleTransferCompleteState_Initial", message.getDescription(), state, eoe);
			
			// persist large objects such as distribution information, signature list and payload, if any
			if (notification != null && notification.getReceiveDetails() != null 
					&& notification.getReceiveDetails().getDistributionInfo() != null) {
				// DistributionInfo is stored with Java serialization and read back with
				// ObjectInputStream; a serialization failure is only logged, and the other objects
				// are still stored.
				DistributionInfo info = notification.getReceiveDetails().getDistributionInfo();
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(baos);
					oos.writeObject(info);
					BinaryData lobDataBits = new BinaryData(baos.toByteArray());
					FSMLobData fsmLobData = new FSMLobData(state.getId(), DISTRIBUTION_INFO, lobDataBits);
					((FSMLobDataEM)emRegistry.getEm(FSMLobData.class)).store(fsmLobData);
					logger.logp(Level.FINE, sourceClass, "handleTransferCompleteState_Initial", "Found distribution info and stored it in database", lobDataBits);
				} catch (IOException e) {
					logger.warning("Failed to serialize distribution information: " + e);
				}
			} 
			if (notification != null && notification.getSignatureList() != null) {
				// The signature list is stored as UTF-8 bytes under SwSec:SignatureList and
				// decoded with the same charset on recovery.
				byte[] jdk6Data = StringUtil.encode("UTF-8", notification.getSignatureList());
				BinaryData lobDataBits = new BinaryData(jdk6Data);
				FSMLobData fsmLobData = new FSMLobData(state.getId(), "SwSec:SignatureList", lobDataBits);
				((FSMLobDataEM)emRegistry.getEm(FSMLobData.class)).store(fsmLobData);
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, sourceClass, "handleTransferCompleteState_Initial", "Signature list found and stored in database", lobDataBits);
			}
			if (notification != null && notification.getReceiveDetails() != null 
					&& notification.getReceiveDetails().getSnFOutputInfo() != null) {
				// The SnF output info is stored as UTF-8 text under Sw:SnFOutputInfo; recovery
				// reads it only when no live request is available.
				byte[] jdk6Data = StringUtil.encode("UTF-8", notification.getReceiveDetails().getSnFOutputInfo());
				BinaryData lobDataBits = new BinaryData(jdk6Data);
				FSMLobData fsmLobData = new FSMLobData(state.getId(), "Sw:SnFOutputInfo", lobDataBits);
				((FSMLobDataEM)emRegistry.getEm(FSMLobData.class)).store(fsmLobData);
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, sourceClass, "handleTransferCompleteState_Initial", "SnF output info found and stored in database", lobDataBits);
			} 
			// The payload bytes are stored as is; an empty bit stream is skipped, so recovery then
			// sends no payload part.
			if (payload != null && payload.getBitstream().getLength() > 0) {
				BinaryData lobDataBits = payload.getBitstream();
				FSMLobData fsmLobData = new FSMLobData(state.getId(), "SwInt:RequestPayload", lobDataBits);
				((FSMLobDataEM)emRegistry.getEm(FSMLobData.class)).store(fsmLobData);
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, sourceClass, "handleTransferCompleteState_Initial", "Payload found and stored in database", lobDataBits);
			} 
			// The completion's reason list is persisted so reasonEM.findAll returns it when the
			// notification is rebuilt; an empty list stores nothing.
			if (notification != null && notification.getCompletion().getReasonList() != null) {
				List<Reason> reasonList = notification.getCompletion().getReasonList();
				if (reasonList != null && reasonList.size() > 0) {
					reasonEM.persistAll(reasonList);
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_Initial", "Reason list found and stored in database", reasonList);
				}
			}

			result = FSM_ERROR_COMMIT;
		} catch (Exception e) {
			// Any other failure returns FSM_ERROR; the state may already be TRANSFER_COMPLETE, as
			// set by the caller.
			logException("handleTransferCompleteState_Initial", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleTransferCompleteState_Initial", new Integer(result));
		return result;
	}

	/**
	 * Handles application delivered state.
	 * @param message
	 * @return result
	 */
	protected int handleDelivCompleteState(FSMState state, EfaMsgContainer message) {
		// A HandleRequest arriving after successful delivery is answered again with no error
		// handle and returns FSM_PROCESSED, leaving the state as it is; any other message gives
		// FSM_MSG_INVALID.
		logger.entering(sourceClass, "handleDelivCompleteState", new Object[]{state, message});
		int result = FSM_MSG_INVALID;
		try {
			// Find the SnL part in the message.
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
				logger.finer("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject() 
						+ "] EVENT --> SNLEV_HandleRequest <--");

				handleDuplicateForFinishedTransfer(state, message);
				result = FSM_PROCESSED;
			}
		} catch (Exception e) {
			logException("handleDelivCompleteState", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleDelivCompleteState", new Integer(result));
		return result;
	}

	/**
	 * Handles rejected state.
	 * @param message
	 * @return result
	 */
	protected int handleRejectedState(FSMState state, EfaMsgContainer message) {
		// A redelivered request in REJECTED is answered again; handleDuplicateForFinishedTransfer
		// picks PDM_REJECT from the state, so the sender gets the same rejection again.
		logger.entering(sourceClass, "handleRejectedState", new Object[]{state, message});
		int result = FSM_MSG_INVALID;

		try {
			// Find the SnL part in the message.
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
				logger.info("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject() 
						+ "] EVENT --> SNLEV_HandleRequest <--");

				handleDuplicateForFinishedTransfer(state, message);
				result = FSM_PROCESSED;
			}
		} catch (Exception e) {
			logException("handleRejectedState", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleRejectedState", new Integer(result));
		return result;
	}

	/**
	 * Handles duplicate state.
	 * 
	 * @param state
	 * @param message
	 * @return
	 */
	protected int handleDuplicateState(FSMState state, EfaMsgContainer message) {
		// DUPLICATE is neither REJECTED nor INVALID, so the redelivered request gets a response
		// without an error handle.
		logger.entering(sourceClass, "handleDuplicateState", new Object[]{state, message});
		int result = FSM_MSG_INVALID;
		try {
			// Find the SnL part in the message.
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
				logger.info("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject() 
						+ "] EVENT --> SNLEV_HandleRequest <--");

				handleDuplicateForFinishedTransfer(state, message);
				result = FSM_PROCESSED;
			}
		} catch (Exception e) {
			logException("handleDuplicateState", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleDuplicateState", new Integer(result));
		return result;
	}

	/**
	 * Handles error state.
	 *  
	 * @param state
	 * @param message
	 * @return
	 */
	protected int handleErrorState(FSMState state, EfaMsgContainer message) {
		// Recovers a transfer parked in ERROR after a failed HandleResponse. A redelivered request
		// is answered again and, if still needed, notified; an EV_EXPIRED_DETECTED event ends the
		// transfer with an expiry event. Other messages return FSM_MSG_INVALID.
		logger.entering(sourceClass, "handleErrorState", new Object[]{state, message});
		int result = FSM_MSG_INVALID;

		try {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {

				ReceiveMsgFSMData data = (ReceiveMsgFSMData)state.getData();

				SwIntHandleRequest pdm = (SwIntHandleRequest)snlPart.getSnlMessage();

				SwIntRequestDescriptor requestDesc = pdm.getSwIntRequestHandle().getSwIntRequestDescriptor();
				// Input time and overdue time are refreshed from the redelivered request's SnF
				// output info; an overdue time that does not parse leaves the stored value
				// unchanged.
				SwSnFOutputInfo outputInfo = (requestDesc != null ? requestDesc.getSwSnFOutputInfo() : null);
				if (outputInfo != null) {
					state.setSnFInputTime(outputInfo.getSwSnFInputTime());
					if (outputInfo.getSwOverdueTime() != null) {
						Date overdueDate = DateFormatUtil.parseSwiftTime(outputInfo.getSwOverdueTime());
						if (overdueDate != null) {
							// A stored overdue time later makes
							// createAndSendNotifForRecoveredTransfer add the DNFO2002E PARTIAL_OK
							// reason, so delivery ends in APP_DELIVERED_WITH_WARNING instead of
							// APP_DELIVERED.
							data.setOverdueTime(new Timestamp(overdueDate.getTime()));
						}
					}
				}

				// Stays null for an accepted request; any non-null handle ends the transfer as
				// INVALID or REJECTED below instead of sending a notification.
				ErrorHandle errorHandle = null;
				// Send acknowledgement, this will set the transfer status
				if (data.getAckInfo() != null) {
					// Sending the cached ack.
					if (RejectInfoEnum.SAG_STATUS_SERVER_APPL_ERROR.equals(data.getAckInfo())
							|| RejectInfoEnum.SAG_STATUS_LAU.equals(data.getAckInfo())) {
						// PDM_INVALID sets the state to INVALID.
						errorHandle = new ErrorHandle(ErrorSeverity.PDM_INVALID);
					} else {
						// PDM_REJECT sets the state to REJECTED.
						errorHandle = new ErrorHandle(ErrorSeverity.PDM_REJECT);
					}

					// Add trace
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "handleErrorState", "Error handle={0}.", errorHandle.getError().toString()); 
					} 
				} else {
					// Do a RM check
					ResultMessage rmaResult = rmCheckAuthorization(state, false, RMDirectionEnum.RECEIVE);
					if (rmaResult != null) {
						if (CodeEnum.FAILED.equals(rmaResult.getCode())) {
							if (logger.isLoggable(Level.WARNING)) {
								logger.logp(Level.WARNING, sourceClass, "handleErrorState", "RM data has changed and RM check returned failed now. Transfer {0} is rejected.", 
										new Object[] {state.getTransferRef()}); 
							}

							errorHandle = new ErrorHandle(ErrorSeverity.RMA_NOT_AUTHORISED);
							changeState(state, FSMStateEnum.REJECTED);						
							EventData event = new EventData(rmaResult.getValue(), rmaResult.getUsedParameterArray());
							EventUtil.completeEvents(state, event);
							eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
						} else if (CodeEnum.PARTIAL_OK.equals(rmaResult.getCode())) {
							// A partial result is stored as a reason so the recovered notification
							// picks it up through reasonEM.findAll.
							reasonEM.persist(rmaResult);
						}
					}
				}
				// Send proper HandleResponse to SAG
				SnlResponseIf reply = createHandleResponse(state, message, data, errorHandle);
				// The response is sent before the state is decided, so a send failure leaves the
				// transfer in ERROR and is handled by the EfaOutputException branch.
				replySAG(state, reply, message);

				// Change state depending on the condition and the error handle
				if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
					// No notifications needed, no further processing needed
					result = FSM_PROCESSED;
				} else if (errorHandle == null) {
					// Notification still needed change state to transfer complete
					state.setExpireTime(null);
					// TRANSFER_COMPLETE is set before the notification is sent, so a send failure
					// reaches the catch with that state and returns FSM_ERROR_COMMIT. The live
					// request is passed so its SnF output info is used instead of the stored copy.
					changeState(state, FSMStateEnum.TRANSFER_COMPLETE);
					createAndSendNotifForRecoveredTransfer(state, message, pdm);
					result = FSM_FINISHED;
				} else if (ErrorSeverity.PDM_INVALID.equals(errorHandle.getError())) {
					// The cached reject info marked the request invalid, e.g. SAG_STATUS_LAU ends
					// here as INVALID.
					changeState(state, FSMStateEnum.INVALID);
					result = FSM_FINISHED;
				} else if (ErrorSeverity.PDM_REJECT.equals(errorHandle.getError())) {
					changeState(state, FSMStateEnum.REJECTED);
					result = FSM_FINISHED;
				} else if (ErrorSeverity.RMA_NOT_AUTHORISED.equals(errorHandle.getError())) {
					// Both a cached PDM_REJECT and a fresh failed RM check end as REJECTED.
					changeState(state, FSMStateEnum.REJECTED);
					result = FSM_FINISHED;
				} else {
					// unexpected error severity
					ErrorSeverity severity = errorHandle.getError();
					// Any other severity is logged as severe and FSM_PROCESSED is returned without
					// a state change.
					logger.severe("Unexpected ErrorSeverity whilst processing a PDM: " + severity);
					result = FSM_PROCESSED;
				}

				// persist request configuration cleanup
				setConfigDataToNonPersistent(state);
			} else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(FsmEventRequest.getEventType((EfaMsgPartWbifn)message.findPart(EfaMsgPartWbifn.class)))) {
				// Keep the current state for the expiry event
				state.setExpireState(state.getState());
				// The state at expiry is kept in expireState before anything changes, because the
				// event below reports it.
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, sourceClass, "handleErrorState", "Transfer expired in state {0}.", state.getState()); 
				}
				// Generate expiry event DNFO1001E
				EventData event = new EventData("DNFO1001E", 
						new String[] { MPTMsgReceived.ELEMENT_NAME, state.getMsgId() != null ? state.getMsgId().toString() : "", DateFormatUtil.getUTC(state.getExpireTime()), state.getExpireState() });
				// Event parameters are the notification element name, the message id or an empty
				// string, the expire time in UTC and the state at expiry; the expire time must be
				// read before it is cleared below.
				EventUtil.completeEvents(state, event);
				eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
				state.setExpireTime(null);
				state.setRequestTimeout(null);
				// Persist request configuration cleanup
				setConfigDataToNonPersistent(state);
				result = finalize(state, message);
			}
		} catch (EfaOutputException eoe) {
			// A failure after the state became TRANSFER_COMPLETE came from the notification and is
			// committed as FSM_ERROR_COMMIT.
			if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(state.getState())) {
				logException("handleErrorState", message.getDescription(), state, eoe);
				result = FSM_ERROR_COMMIT;
			} else {
				// persist event and set expire time to the configured time to recover
				EventData event = new EventData(eoe.getMessageId(), eoe.getParameters());
				EventUtil.completeEvents(state, event);
				eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
				SagCommOptions comOpts = state.getConfig().getSagCommOptions();
				// A failed HandleResponse resets expiry to now plus the configured TimeToRecover
				// duration and returns FSM_RUNNING, so the transfer stays in ERROR until the
				// request comes again or expiry is detected.
				state.setExpireTime(DurationUtil.getTimestampFromXmlDuration(System.currentTimeMillis(), comOpts.getTimeToRecover()));
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, sourceClass, "handleErrorState", "Set expire time to the configured value ", new Object[]{"TimeToRecover: " + comOpts.getTimeToRecover(), "Expire time: " + state.getExpireTime()});
				}
				result = FSM_RUNNING;
			}
		} catch (RMException rme) {
			// RM failures during recovery roll back like everywhere else in this class.
			logException("handleErrorState", message.getDescription(), state, rme);
			throw new RollbackException(rme);
		} catch (Exception e) {
			logException("handleErrorState", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleErrorState", new Integer(result));
		return result;
	}

	protected int handleDelivMsgInErrorState(FSMState state, EfaMsgContainer message) {
		// A redelivered request after delivery ended in error is answered with a plain response,
		// as in the delivered states; the error outcome already went to the application in the
		// notification.
		logger.entering(sourceClass, "handleDelivMsgInErrorState", new Object[]{state, message});
		int result = FSM_MSG_INVALID;

		try {
			// Find the SnL part in the message.
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL)message.findPart(EfaMsgPartSNL.class);
			if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
				logger.info("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject()
						+ "] EVENT --> SNLEV_HandleRequest <--"); 
				handleDuplicateForFinishedTransfer(state, message);
				result = FSM_PROCESSED;
			}

		} catch (Exception e) {
			logException("handleDelivMsgInErrorState", message.getDescription(), state, e);
			result = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleDelivMsgInErrorState", new Integer(result));
		return result;
	}

	/**
	 * Finalizes the processing of message.
	 * 
	 * @param message
	 */
	@Override
	protected int finalize(FSMState state, EfaMsgContainer message) {
		// Always FSM_FINISHED with no cleanup; each caller has already called
		// setConfigDataToNonPersistent or does not need it.
		return FSM_FINISHED;
	}
	
	/**
	 * Rebuilds the MsgReceivedNotification from the objects stored when the first send failed,
	 * sends it and sets the delivered state from its completion code. Used by the EV_RETRY path
	 * and by ERROR-state recovery; exceptions propagate to those callers.
	 */
	private void createAndSendNotifForRecoveredTransfer(FSMState state, EfaMsgContainer message, SwIntHandleRequest pdm) {
		logger.entering(sourceClass, "createAndSendNotifForRecoveredTransfer", new Object[]{state, message});
		ReceiveMsgFSMData data = (ReceiveMsgFSMData)state.getData();
		MsgReceiveOptions msgReceiveOptions = data.getMsgReceiveOptions();

		// create notification
		MsgReceivedNotification notification = (MsgReceivedNotification)createApiNotification(state, message);

		// Each stored object is read independently, so a missing LOB only drops that part of the
		// notification.
		FSMLobDataEM lobEm = (FSMLobDataEM)emRegistry.getEm(FSMLobData.class);

		// restore distribution information, if any
		FSMLobData lobData = lobEm.read(state.getId(), DISTRIBUTION_INFO);
		// A row with a null bit stream is treated like a missing row.
		BinaryData lobDataBits = (lobData != null ? lobData.getBitStream() : null);
		if (lobDataBits != null) {
			try {
				byte[] jdk5Data = lobDataBits.getData();
				ByteArrayInputStream byteStream = new ByteArrayInputStream(jdk5Data);
				ObjectInputStream iStream = new ObjectInputStream(byteStream);
				Object distributionInfor = iStream.readObject();
				// Only a DistributionInfo is applied; an object of another type is ignored, and
				// read failures are logged and the notification is sent without it.
				if (distributionInfor != null && distributionInfor instanceof DistributionInfo) {
					DistributionInfo distributionInfo = (DistributionInfo)distributionInfor;
					notification.getReceiveDetails().setDistributionInfo(distributionInfo);
				}
			} catch (IOException e) {
				logger.logp(Level.WARNING, sourceClass, "createAndSendNotifForRecoveredTransfer", "Failed to restore distribution information [{0}]" + e); 
			} catch (ClassNotFoundException e) {
				logger.logp(Level.WARNING, sourceClass, "createAndSendNotifForRecoveredTransfer", "Failed to restore distribution information [{0}]" + e); 
			}
		} 

		// restore signature list, if any
		if (msgReceiveOptions.shouldPassSignatureList()) {
			// The signature list is restored only if the receive options still ask for it when the
			// notification is rebuilt.
			lobData = lobEm.read(state.getId(), "SwSec:SignatureList");
			lobDataBits = (lobData != null ? lobData.getBitStream() : null);
			if (lobDataBits != null) {
				notification.setSignatureList(StringUtil.decode("UTF-8", lobDataBits.getData()));
			}
		}

		// if we have the SnL:HandleRequest object, then take snf output info
		// from there, otherwise restore it from storage
		if (msgReceiveOptions.shouldPassSnFOutputInfo()) {
			String snFOutputInfo = null;
			// With a live request, as in ERROR-state recovery, its SnF output info wins over the
			// stored copy.
			if (pdm != null) {
				snFOutputInfo = pdm.getSwSnFOutputInfoAsString();
			} else {
				lobData = lobEm.read(state.getId(), "Sw:SnFOutputInfo");
				lobDataBits = (lobData != null ? lobData.getBitStream() : null);
				if (lobDataBits != null) {
					snFOutputInfo = StringUtil.decode("UTF-8", lobDataBits.getData());
				}
			}
			if (snFOutputInfo != null) {
				// Receive details may be absent on a freshly created notification, so they are
				// created before the output info is set.
				if (notification.getReceiveDetails() == null) {
					notification.setReceiveDetails(new ReceiveDetails());
				}
				notification.getReceiveDetails().setSnFOutputInfo(snFOutputInfo);
			}
		}

		// prepare payload part if we have it
		EfaMsgPartUnknown payload = null;
		lobData = lobEm.read(state.getId(), "SwInt:RequestPayload");
		lobDataBits = (lobData != null ? lobData.getBitStream() : null);
		if (lobDataBits != null) {
			// The stored payload bytes are sent unparsed with parser name NONE, as on the first
			// attempt.
			payload = new EfaMsgPartPayload();
			payload.setParserName("NONE");
			payload.setBitStream(lobDataBits);
		}

		// pick up stored messages, if any
		List<Reason> intermediateErrors = reasonEM.findAll(state.getId());

		// Same overdue rule as on the first attempt: the DNFO2002E PARTIAL_OK reason is appended
		// to the reasons read from storage.
		if (data.getOverdueTime() != null) {
			// This is a partial acception.
			// reason code: message has been received but has exceeded the overdue period.
			Reason reason = new Reason();
			reason.setCode(CodeEnum.PARTIAL_OK);
			reason.setValue("DNFO2002E");
			intermediateErrors.add(reason);
		}

		ReasonUtil.complete(notification.getCompletion(), intermediateErrors);

		// send it and create warehouse object
		EfaMsgContainer notifContainer = sendNotification(state, notification, HistoryFunctionEnum.RECEIVE, 
				EfaActionTypesEnum.MSG_RECEIVED, payload, msgReceiveOptions.getAppNotifQueue(), 
				msgReceiveOptions.getQueueManager(), state.getMsgId(), null, data.getMsgStandardInfo());

		// Same mapping as on the first attempt: OK gives APP_DELIVERED, PARTIAL_OK gives
		// APP_DELIVERED_WITH_WARNING, anything else gives APP_DELIVERED_MSG_IN_ERROR.
		CodeEnum code = notification.getCompletion().getCode();
		if (code.equals(CodeEnum.OK)) {
			changeState(state, FSMStateEnum.APP_DELIVERED);
		} else if (code.equals(CodeEnum.PARTIAL_OK)) {
			changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
		} else {
			changeState(state, FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
		}

		// The warehouse record gets the notification container actually sent during recovery.
		state.getMessageWarehouseData().setMessage(MessageWarehouseHandler.createMessage(state, notifContainer));

		logger.exiting(sourceClass, "createAndSendNotifForRecoveredTransfer");
	}
	
	/**
	 * Answers a HandleRequest for a transfer that has already ended. Receive data is enriched
	 * again from the container, and the error handle follows the state: REJECTED sends PDM_REJECT,
	 * INVALID sends PDM_INVALID, any other state sends a plain response.
	 */
	private void handleDuplicateForFinishedTransfer(FSMState state, EfaMsgContainer message) throws UnsupportedEncodingException  {
		logger.entering(sourceClass, "handleDuplicateForFinishedTransfer", new Object[]{state, message});
		
		ReceiveMsgFSMData data = (ReceiveMsgFSMData)state.getData();

		reenrichForDuplicateProcessing(state, message);
		ErrorHandle errorHandle = null;

		if (FSMStateEnum.REJECTED.toString().equals(state.getState())) {
			errorHandle = new ErrorHandle(ErrorSeverity.PDM_REJECT); 
		} else if (FSMStateEnum.INVALID.toString().equals(state.getState())) {
			errorHandle = new ErrorHandle(ErrorSeverity.PDM_INVALID);
		} 
		// Send proper HandleResponse to SAG
		SnlResponseIf reply;
		try {
			reply = createHandleResponse(state, message, data, errorHandle);
			replySAG(state, reply, message);
		} catch (EfaOutputException eoe) {
			// persist the output error as event
			EventData event = new EventData(eoe.getMessageId(), eoe.getParameters());
			// A failure to send the response is stored as an event and not rethrown, so the
			// calling state handlers still return FSM_PROCESSED.
			EventUtil.completeEvents(state, event);
			eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
		}

		// The log shows the state, the error sent and the cached ack info and description, so a
		// repeated answer can be matched to the original outcome.
		if (logger.isLoggable(Level.INFO)) {
			logger.logp(Level.INFO, sourceClass, "handleDuplicateForFinishedTransfer", 
					"Responded to duplicate message; state={0},error={1},ackInfo={2},ackDesc={3}", 
					new String[] {String.valueOf(state.getState()), String.valueOf(errorHandle != null ? errorHandle.getError() : null), 
					String.valueOf(data.getAckInfo()), String.valueOf(data.getAckDescription())});
		}

		// Persist request configuration cleanup
		setConfigDataToNonPersistent(state);

		logger.exiting(sourceClass, "handleDuplicateForFinishedTransfer");
	}

}
