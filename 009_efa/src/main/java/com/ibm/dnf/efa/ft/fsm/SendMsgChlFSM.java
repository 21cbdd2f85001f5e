/*
 * Adds input-channel handling to the sending state machine in SendMsgFSM, for members that travel
 * over a channel window. handleMsg lets the parent handle each message first and, only when that
 * returns FSM_CONTINUE, picks a handler from the current state string. Each overridden state
 * handler tries the channel events (resync, timeout, retry, channel accepted) and passes anything
 * still FSM_MSG_INVALID back to the parent handler. A resync event is parsed into a WindowMember
 * and routed, by its accept status and relative position, to one of the handleSyncAction methods,
 * which resend, resolve the gap, restart, complete or lock the channel. Results reach the
 * input-channel state machine, found by channel name and OU, as EV_CH_STARTED, EV_CH_COMPLETE or
 * EV_CH_ERROR events. The FSMState, its SendMsgFSMData (sequence number, token, ack status) and
 * the retry and failed-attempt counters kept through RecoveryUtil are the state that every path
 * reads and updates.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.accounting.AccountingException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMDirectionEnum;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.MemberAcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwInputChannelCtrl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwResolveGapSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwResolveGapSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputSeqRange;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EfaConversionException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.en.SendMsgAckStatusEnum;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.en.ChannelWindowMemberPositionEnum;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SendMsgFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SendMsgChlFSM extends SendMsgFSM {

	private static final String sourceClass = SendMsgChlFSM.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Returns the parent's result unchanged unless it is FSM_CONTINUE. In that case the state
	 * string picks exactly one handler, and a state string that matches no branch, for example one
	 * that is only used by the input channel itself, leaves the result at FSM_MSG_INVALID.
	 */
	@Override
	public int handleMsg(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleMsg", new Object[] { state, container });

		int nextStep = super.handleMsg(state, container);
		// Check if event was not handled in the super class, so the state can be handled:
		if (nextStep != FSM_CONTINUE) {
			logger.exiting(sourceClass, "handleMsg", new Integer(nextStep));
			return nextStep;
		}

		// This is the default for any state below that has no branch of its own. Each branch
		// overwrites it with the handler's own result.
		nextStep = FSM_MSG_INVALID;

		// Swift_Gap_States
		if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
			nextStep = handleInitialState(state, container);
		} else if (FSMStateEnum.REQUESTED.toString().equals(state.getState())) {
			nextStep = handleRequestedState(state, container);
		} else if (FSMStateEnum.INITIATED.toString().equals(state.getState())) {
			nextStep = handleInitiatedState(state, container);
		} else if (FSMStateEnum.COMPLETED.toString().equals(state.getState())) {
			nextStep = handleCompletedState(state, container);
		} else if (FSMStateEnum.ERROR.toString().equals(state.getState())) {
			nextStep = handleErrorState(state, container);
		} else if (FSMStateEnum.INVALID.toString().equals(state.getState())) {
			nextStep = handleInvalidState(state, container);
		} else if (FSMStateEnum.EXPIRED.toString().equals(state.getState())) {
			nextStep = handleExpiredState(state, container);
		} else if (FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
			nextStep = handleUnknownState(state, container);
		} else
		// Swift_Gap_StatesNE
		if (FSMStateEnum.COMPLETED_APP_NOTIFIED.toString().equals(state.getState())) {
			nextStep = handleCompletedNotifState(state, container);
		} else if (FSMStateEnum.UNKNOWN_APP_NOTIFIED.toString().equals(state.getState())) {
			nextStep = handleUnknownNotifState(state, container);
		} else if (FSMStateEnum.ERROR_APP_NOTIFIED.toString().equals(state.getState())) {
			nextStep = handleErrorNotifState(state, container);
		} else if (FSMStateEnum.INVALID_APP_NOTIFIED.toString().equals(state.getState())) {
			nextStep = handleInvalidNotifState(state, container);
		} else if (FSMStateEnum.EXPIRED_APP_NOTIFIED.toString().equals(state.getState())) {
			nextStep = handleExpiredNotifState(state, container);
		} else

		// Swift_Gap_StatesWR
		if (FSMStateEnum.RESOLVING_GAP.toString().equals(state.getState())) {
			nextStep = handleResolvingGapState(state, container);
		}

		logger.exiting(sourceClass, "handleMsg", new Integer(nextStep));

		return nextStep;
	}

	/**
	 * Builds the parent's exchange request and, only for channel transfers, attaches an
	 * input-channel control block that names the channel, the store-and-forward sequence number
	 * and the token. While an EV_CH_OPEN event is being handled, the sequence and token are taken
	 * from that event's parameters rather than from SendMsgFSMData. For every other message,
	 * including one without a wbifn part, they come from the stored data.
	 */
	@Override
	public SwIntExchangeRequest createExchangeRequest(FSMState state, SendMsgFSMData data, EfaMsgContainer container) throws UnsupportedEncodingException, EfaConversionException {
		logger.entering(sourceClass, "createExchangeRequest", new Object[] { state });

		SwIntExchangeRequest exchangeReq = super.createExchangeRequest(state, data, container);

		if (state.isChannelTransfer()) {
			// Add fields for input channel state functionality:
			SwInputChannelCtrl inChlCtrl = new SwInputChannelCtrl();

			inChlCtrl.setSwInputChannel(state.getChannelName());
			EfaMsgPartWbifn msgPartWBIFN = (EfaMsgPartWbifn) container
					.findPart(EfaMsgPartWbifn.class);
			if ((msgPartWBIFN != null) && (msgPartWBIFN.getRequest() instanceof FsmEventRequest)) {
				FsmEventRequest fesReq = (FsmEventRequest) msgPartWBIFN.getRequest();
				if (fesReq.getEventType().equals(FSMEventsEnum.EV_CH_OPEN)) {

					Map paraMap = fesReq.getParameterMap();

					// The sequence number arrives as text and is parsed here, so "42" becomes 42L.
					// A missing or non-numeric parameter makes Long.parseLong throw
					// NumberFormatException before anything is sent.
					inChlCtrl.setSwSnFInputSeq(Long.parseLong((String) paraMap.get(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ)));
					inChlCtrl.setSwToken((String) paraMap.get(FSMEventParamsEnum.EVP_TOKEN));
				} else {
					inChlCtrl.setSwSnFInputSeq(data.getSnFInputSeq());
					inChlCtrl.setSwToken(data.getToken());
				}
			} else {
				inChlCtrl.setSwSnFInputSeq(data.getSnFInputSeq());
				inChlCtrl.setSwToken(data.getToken());
			}

			// The block is attached to the delivery control that the parent already built inside
			// the request, so the parent's request structure is a precondition.
			exchangeReq.getSwIntRequest().getSwIntRequestControl().getSwIntDeliveryCtrl()
					.setSwInputChannelCtrl(inChlCtrl);
		}
		logger.exiting(sourceClass, "createExchangeRequest", exchangeReq);

		return exchangeReq;
	}

	/**
	 * Handles the channel events in REQUESTED. EV_CH_RESYNC re-validates the configuration for a
	 * member IN the window and then uses the REQUESTED resync table. EV_TIMEOUT resends the
	 * exchange request when no correlation id is pending. EV_RETRY restarts a member whose config
	 * has no MP assigned yet. Every other message, and any of these cases that leaves
	 * FSM_MSG_INVALID, goes to the parent handler.
	 */
	@Override
	protected int handleRequestedState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleRequestedState", new Object[] { state, container });

		int nextStep = FSM_MSG_INVALID;

		// The event type is read before the try so that the EfaOutputException handler below can
		// name the event in its warning.
		FSMEventsEnum eventType = FsmEventRequest.getEventType((EfaMsgPartWbifn) container.
				findPart(EfaMsgPartWbifn.class));

		try {
			if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
				if (FSMEventsEnum.EV_CH_RESYNC.equals(eventType)) {
					WindowMember windowMember = initializeWindowMember(state, container);

					// For an IN member in REQUESTED, handleReenrichValidateSagConfig sends the
					// exchange request itself. The resync table is therefore reached only for
					// members that are not IN, or when that call returns FSM_CONTINUE.
					if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
						// validate sag pattern & recall fsm
						nextStep = handleReenrichValidateSagConfig(state, container);
					} else {
						nextStep = FSM_CONTINUE;
					}
					if (nextStep == FSM_CONTINUE) {
						nextStep = handleResyncForStateRequested(state, container);
					}

				} else if (FSMEventsEnum.EV_TIMEOUT.equals(eventType)) {
					// A null correlation id means no exchange request is waiting for a reply, so
					// the timeout is used as the trigger to resend it. With a correlation id set,
					// the event is only logged and consumed as FSM_PROCESSED.
					if (state.getRequestCorrelId() == null)
					// no new Exchange request pending... in this case we should
					// try to send one again...
					{
						logger.finer("Timeout for automatic recovery detected. Re-sending the Exchange Request.");
						try {
							if (state.getRequestCorrelId() == null) {
								// When the resend returns FSM_RUNNING, the member goes back to
								// INITIATED to wait for the reply to the new request.
								nextStep = retrySendExchangeRequest(state, container);
								if (nextStep == FSM_RUNNING) {
									changeState(state, FSMStateEnum.INITIATED);
								}
							} else {
								logger.info("Receive EV_Timeout with CorrelID set - event is discarded.");
								nextStep = FSM_PROCESSED;
							}
						}
						catch (EfaOutputException efaEx) {
							((SendMsgFSMData) state.getData())
									.setAckStatus(SendMsgAckStatusEnum.RECOVERABLE_ERROR);
							// This handles a put failure during the resend. The ack status is
							// marked recoverable, and autoRecoverMQPUTErrors chooses between an
							// immediate retry, a scheduled retry and gap resolution. resolveGap is
							// false, so an immediate retry resends the exchange request again.
							logger.logp(Level.WARNING, sourceClass, "handleRequestedState", "FSM ["
									+ state.getId() + ":" + state.getType()
									+ "]: Error while processing event [" + eventType.toString()
									+ "] in state [" + state.getState() + "]", efaEx);
							nextStep = autoRecoverMQPUTErrors(state, container, efaEx, false);
						}
						catch (RMException e) {
							logException("handleRequestedState", container.getDescription(), state, e);
							// A resource-management failure is not turned into a step. It rolls
							// back the unit of work through RollbackException.
							throw new RollbackException(e);
						}
						catch (Exception ex) {
							logException("handleRequestedState", container.getDescription(), state, ex, false);
							nextStep = FSM_ERROR;
						}
					} else {
						if (logger.isLoggable(Level.FINE)) {
							logger
									.fine("--> EV_TIMEOUT event received ignoring in state ["
											+ state.getState()
											+ "] as there is never a response pending.");
						}
						nextStep = FSM_PROCESSED;
					}
				} else if (FSMEventsEnum.EV_RETRY.equals(eventType)) {
					// EV_RETRY is handled here only when no MP is configured. Otherwise nextStep
					// stays FSM_MSG_INVALID and the parent handles the retry.
					if ((state.getConfig() == null)
							|| (state.getConfig().getSagMPOptions() == null)
							|| (state.getConfig().getSagMPOptions().getMP() == null)) {
						logger.info("Receive EV_Retry for IC with no MP assigned yet.");
						// Only a member in condition IN_ERROR is restarted. Its deadline and retry
						// count are cleared, its condition becomes RUNNING, and EV_CH_STARTED is
						// sent to the input channel again. A member in any other condition just
						// consumes the event.
						if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
							state.setRequestTimeout(null);
							RecoveryUtil.setRetryCount(state, 0);
							changeCondition(state, FSMConditionEnum.RUNNING);

							nextStep = sendFSMStartedEvent(state, container, (EfaMsgPartUnknown) container
									.findPart(EfaMsgPartUnknown.class), (EfaMsgPartWbifn) container
									.findPart(EfaMsgPartWbifn.class));
						} else {
							nextStep = FSM_PROCESSED;
						}
					}
				}

			}
		} catch (EfaOutputException efaEx) {
			// This catches put failures from the resync path, which may send an exchange or
			// resolve-gap request. Channel transfers go into automatic recovery. Other members
			// commit the error with their deadline cleared.
			if (state.isChannelTransfer()) {

				((SendMsgFSMData) state.getData())
						.setAckStatus(SendMsgAckStatusEnum.RECOVERABLE_ERROR);
				logger.logp(Level.WARNING, sourceClass, "handleRequestedState", "FSM ["
						+ state.getId() + ":" + state.getType()
						+ "]: Error while processing event [" + eventType.toString()
						+ "] in state [" + state.getState() + "]", efaEx);
				nextStep = autoRecoverMQPUTErrors(state, container, efaEx, false);

			} else {
				logException("handleRequestedState",
						container.getDescription(), state, efaEx, true);
				state.setRequestTimeout(null);
				nextStep = FSM_ERROR_COMMIT;
			}
		}
		catch (UnsupportedEncodingException e) {
			logException("handleRequestedState", container.getDescription(), state, e, false);
			nextStep = FSM_ERROR;
		}

		// Any message not claimed above, including messages that are not FSM events, falls through
		// to SendMsgFSM's REQUESTED handler.
		if (nextStep == FSM_MSG_INVALID) {
			nextStep = super.handleRequestedState(state, container);
		}

		logger.exiting(sourceClass, "handleRequestedState", new Integer(nextStep));
		return nextStep;
	}

	/**
	 * In INITIATED, a resync is routed by ack status. With ACK_RECEIVED already recorded,
	 * handleResyncForStateInitiated_Acked applies; otherwise the reply is still pending and
	 * handleResyncForStateInitiated_RspPend applies. EV_CH_ACCEPTED goes to the channel-specific
	 * handler below.
	 */
	@Override
	protected int handleInitiatedState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleInitiatedState", new Object[] { state, container });
		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		int nextStep = FSM_MSG_INVALID;

		if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
			FSMEventsEnum eventType = FsmEventRequest.getEventType((EfaMsgPartWbifn) container.
					findPart(EfaMsgPartWbifn.class));

			try {

				if (FSMEventsEnum.EV_CH_RESYNC.equals(eventType)) {
					// validate & check resend...
					WindowMember windowMember = initializeWindowMember(state, container);

					// Outside REQUESTED, a successful re-validation only saves the config and
					// returns FSM_CONTINUE. When validation fails it has already reported the
					// error or switched to RESOLVING_GAP, and its result skips the resync table.
					if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
						// validate sag pattern & recall fsm
						nextStep = handleReenrichValidateSagConfig(state, container);
					} else {
						nextStep = FSM_CONTINUE;
					}
					if (nextStep == FSM_CONTINUE) {
						if (SendMsgAckStatusEnum.ACK_RECEIVED.equals(data.getAckStatus())) {
							nextStep = handleResyncForStateInitiated_Acked(state, container);
						} else {
							nextStep = handleResyncForStateInitiated_RspPend(state, container);
						}
					}

				}
				// EV_CH_ACCEPTED for input channel has special logic
				else if (FSMEventsEnum.EV_CH_ACCEPTED.equals(eventType)) {
					nextStep = handleChannelAcceptedEvent(state, container);
				}
			}
			catch (EfaOutputException efaEx) {
				// Here a put failure is not recovered automatically. The deadline and retry count
				// are reset and the error is committed.
				logException("handleInitiatedState", container.getDescription(), state, efaEx, true);
				state.setRequestTimeout(null);
				RecoveryUtil.setRetryCount(state, 0);
				nextStep = FSM_ERROR_COMMIT;
			}
			catch (UnsupportedEncodingException e) {
				logException("handleInitiatedState", container.getDescription(), state, e, false);
				nextStep = FSM_ERROR;
			}

		}

		if (nextStep == FSM_MSG_INVALID) {
			nextStep = super.handleInitiatedState(state, container);
		}
		logger.exiting(sourceClass, "handleInitiatedState", new Integer(nextStep));
		return nextStep;

	}

	/**
	 * COMPLETED reacts only to a resync, using the not-replicated table, which chooses between no
	 * action, another complete event and system recovery. handleChannelAcceptedEvent also calls
	 * this method right after switching to COMPLETED. That EV_CH_ACCEPTED event is not a resync,
	 * so it ends in the parent's COMPLETED handler.
	 */
	@Override
	protected int handleCompletedState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleCompletedState", new Object[] { state, container });

		int nextStep = FSM_MSG_INVALID;

		try {
			if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
				FSMEventsEnum eventType = FsmEventRequest.getEventType((EfaMsgPartWbifn) container.
						findPart(EfaMsgPartWbifn.class));

				if (FSMEventsEnum.EV_CH_RESYNC.equals(eventType)) {
					WindowMember windowMember = initializeWindowMember(state, container);

					if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
						// validate sag pattern & recall fsm
						nextStep = handleReenrichValidateSagConfig(state, container);
					} else {
						nextStep = FSM_CONTINUE;
					}
					if (nextStep == FSM_CONTINUE) {
						nextStep = handleResyncForStatesComplete_NotReplicated(state, container);
					}
				}
			}
		}
		catch (EfaOutputException efaEx) {
			logException("handleCompletedState", container.getDescription(), state, efaEx, true);
			nextStep = FSM_ERROR_COMMIT;
		}
		catch (Exception e) {
			logException("handleCompletedState", container.getDescription(), state, e, false);
			nextStep = FSM_ERROR;
		}

		if (nextStep == FSM_MSG_INVALID) {
			nextStep = super.handleCompletedState(state, container);
		}

		logger.exiting(sourceClass, "handleCompletedState", new Integer(nextStep));
		return nextStep;

	}

	/**
	 * With condition FINISHED the replicated table is used. Any other condition uses the same
	 * not-replicated table as COMPLETED. Unlike the resync paths of the active states, no
	 * configuration re-validation runs first.
	 */
	@Override
	protected int handleCompletedNotifState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleCompletedNotifState", new Object[] { state, container });

		int nextStep = FSM_MSG_INVALID;

		if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
			FSMEventsEnum eventType = FsmEventRequest.getEventType((EfaMsgPartWbifn) container.
					findPart(EfaMsgPartWbifn.class));

			if (FSMEventsEnum.EV_CH_RESYNC.equals(eventType)) {

				if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
					nextStep = handleResyncForStateCompleteNotif_Replicated(state, container);
				} else {
					nextStep = handleResyncForStatesComplete_NotReplicated(state, container);
				}
			}
		}

		if (nextStep == FSM_MSG_INVALID) {
			nextStep = super.handleCompletedNotifState(state, container);
		}

		logger.exiting(sourceClass, "handleCompletedNotifState", new Integer(nextStep));

		return nextStep;

	}

	/**
	 * ERROR and ERROR_APP_NOTIFIED share one resync table and skip configuration re-validation.
	 * Every other event goes to the parent handler.
	 */
	@Override
	protected int handleErrorState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleErrorState", new Object[] { state, container });

		int nextStep = FSM_MSG_INVALID;

		if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {

			FSMEventsEnum eventType = FsmEventRequest.getEventType((EfaMsgPartWbifn) container.
					findPart(EfaMsgPartWbifn.class));

			if (FSMEventsEnum.EV_CH_RESYNC.equals(eventType)) {
				nextStep = handleResyncForStatesError(state, container);
			}

		}

		if (nextStep == FSM_MSG_INVALID) {
			nextStep = super.handleErrorState(state, container);
		}

		logger.exiting(sourceClass, "handleErrorState", new Integer(nextStep));

		return nextStep;

	}

	@Override
	protected int handleErrorNotifState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleErrorNotifState", new Object[] { state, container });

		int nextStep = FSM_MSG_INVALID;

		if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {

			FSMEventsEnum eventType = FsmEventRequest.getEventType((EfaMsgPartWbifn) container.
					findPart(EfaMsgPartWbifn.class));

			if (FSMEventsEnum.EV_CH_RESYNC.equals(eventType)) {
				nextStep = handleResyncForStatesError(state, container);
			}

		}

		if (nextStep == FSM_MSG_INVALID) {
			nextStep = super.handleErrorNotifState(state, container);
		}

		logger.exiting(sourceClass, "handleErrorNotifState", new Integer(nextStep));

		return nextStep;

	}

	/**
	 * Owns RESOLVING_GAP. FSM events drive retries of the resolve-gap request. SNL client messages
	 * carry its reply: a resolve-gap handle (gap resolved or member accepted), a global status
	 * (recoverable or not), an exchange response, or an envelope status. retry records whether
	 * this call sent a resolve-gap request, so that a put failure from that send goes to automatic
	 * recovery instead of being committed. Messages matched by no branch return FSM_MSG_INVALID,
	 * because there is no parent handler.
	 */
	protected int handleResolvingGapState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResolvingGapState", new Object[] { state, container });

		int nextStep = FSM_MSG_INVALID;
		SendMsgFSMData data = (SendMsgFSMData) state.getData();
		FsmEventRequest fesReq = null;
		boolean retry = false;

		try {
			if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
				FSMEventsEnum eventType = FsmEventRequest.getEventType((EfaMsgPartWbifn) container.
						findPart(EfaMsgPartWbifn.class));

				// Retry tracing uses the level that EfaTrcUtil derives from INFO. setFSMParams
				// fills slots 0 to 7, and slot 8 holds the event name, or "[null]" when there is
				// no event type.
				Level levelFineRetry = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
				if (logger.isLoggable(levelFineRetry)) {
					String logMsg = new StringBuilder()
							.append("{0} {1} FSM [{2}]: ")
							.append("Event received when resolving gap; ")
							.append("event={8}, ")
							.append("state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString();

					Object[] logParams = new Object[9];
					logParams[8] = (eventType != null) ? eventType.toString() : "[null]";
					setFSMParams(state, logParams);

					logger.logp(levelFineRetry, sourceClass, "handleResolvingGapState", logMsg,
							logParams);
				}

				if (FSMEventsEnum.EV_CH_RESYNC.equals(eventType)) {

					WindowMember windowMember = initializeWindowMember(state, container);

					if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
						// validate sag pattern & recall fsm
						nextStep = handleReenrichValidateSagConfig(state, container);
					} else {
						nextStep = FSM_CONTINUE;
					}

					if (nextStep == FSM_CONTINUE) {
						nextStep = handleResyncForStateResolvingGap(state, container);
					}

				} else if (FSMEventsEnum.EV_TIMEOUT.equals(eventType)) {
					// The timeout has fired, so the stored deadline is cleared before anything
					// else is decided.
					state.setRequestTimeout(null);
					if (logger.isLoggable(Level.FINE)) {
						logger
								.logp(Level.FINE, sourceClass, "handleResolvingGapState",
										"EV_TIMEOUT in ResolvingGap. FSM ID=" + state.getId()
												+ " Sequence number=" + data.getSnFInputSeq()
												+ " Retry count=" + state.getRetryCount()
												+ " Failed attempts=" + state.getFailedAttempts());
					}
					// A correlation id that is still set means a resolve-gap request went
					// unanswered. The id is dropped, recovery is scheduled with IMMEDIATE
					// requested, and DNFO1051E is nested as the cause of the main event.
					if (state.getRequestCorrelId() != null) {
						state.setRequestCorrelId(null);
						RecoveryUtil.AutoRetryModeEnum autoRecoverMode = RecoveryUtil
								.scheduleAutoRecovery(state,
										RecoveryUtil.AutoRetryModeEnum.IMMEDIATE);

						EventData te = new EventData("DNFO1051E",
								new String[] { state.getMsgId().toString() });
						EventData mainEvt = null;
						// With automatic recovery configured (maximum count above 0), the main
						// event comes from getRecoveryAttemptsExhaustedEvent. With 0, the default
						// error id of the state wraps the timeout event.
						if (RecoveryUtil.getMaxAutoRecoverCount(state).intValue() > 0) {
							mainEvt = getRecoveryAttemptsExhaustedEvent(state, te);
						} else {
							mainEvt = new EventData(
									EventUtil.getDefaultErrorMessageId(state),
									new String[] { state.getMsgId().toString(), state.getState(),
											"DNFO0000I" });
							mainEvt.setNested(te);
						}
						EventUtil.completeEvents(state, mainEvt);
						eventHandler.store(state.getOu(), mainEvt, state.getConfig()
								.getCommonProperties(), true);
						// Only an IMMEDIATE grant resends now. Any other mode counts a failed
						// attempt and sends DNFO1743E, naming the channel, to the input channel as
						// EV_CH_ERROR.
						if (RecoveryUtil.AutoRetryModeEnum.IMMEDIATE.equals(autoRecoverMode)) {
							retry = true;
							nextStep = sendResolveGapRequest(state, container,
									RecoveryUtil.AutoRetryModeEnum.IMMEDIATE);
						} else {
							RecoveryUtil.increaseFailedAttempts(state);
							nextStep = sendFSMErrorEvent(state, new ResultMessage(state.getId(),
									CodeEnum.FAILED, "DNFO1743E",
									new String[] { state.getChannelName() }), false);
						}
					} else {
						/*
						 * no resolve gap request pending: just retry immediately
						 */
						retry = true;
						nextStep = sendResolveGapRequest(state, container,
								RecoveryUtil.AutoRetryModeEnum.IMMEDIATE);
					}
				} else if (FSMEventsEnum.EV_RETRY.equals(eventType)) {
					// This is a manual retry. The retry count is reset and the request is sent
					// with a null mode, so sendResolveGapRequest counts no failed attempt.
					RecoveryUtil.setRetryCount(state, 0);
					retry = true;
					nextStep = sendResolveGapRequest(state, container, null);
				}
				/**
				 * event channel accepted raised during RESYNC process
				 */
				else if (FSMEventsEnum.EV_CH_ACCEPTED.equals(eventType)) {

					// The channel accepted the member during the resync. The input time from the
					// event is stored and a local-reference history entry is written. The state
					// stays RESOLVING_GAP until the resolve-gap reply arrives, and the ACCEPTED
					// branch below can then complete using this stored time.
					fesReq = (FsmEventRequest) ((EfaMsgPartWbifn) container.
							findPart(EfaMsgPartWbifn.class)).getRequest();
					Map eventParams = fesReq.getParameterMap();

					String snFInputTime = (String) eventParams.get(FSMEventParamsEnum.EVP_SNF_INPUT_TIME);
					state.setSnFInputTime(snFInputTime);

					LocalRefHistoryEM localHistoryEM = (LocalRefHistoryEM) emRegistry.
							getEm(LocalRefHistory.class);
					localHistoryEM.addEntry(state);

					nextStep = FSM_RUNNING;
				} else if (FSMEventsEnum.EV_SW_REPLICATED.equals(eventType)) {
					// A replication event needs no action while the gap is being resolved, and
					// FSM_IGNORE is returned.
					nextStep = FSM_IGNORE;
				}
			} else if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType())) {
				// look at reason code
				EfaMsgPartSNL msg = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
				Level levelFineResponse = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
				if (logger.isLoggable(levelFineResponse)) {
					String logMsg = new StringBuilder()
							.append("{0} {1} FSM [{2}]: ")
							.append("Response received when resolving gap; ")
							.append("event={8}, ")
							.append("state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString();

					Object[] logParams = new Object[9];
					// Slot 8 holds the simple class name of the SNL message, or "[null]" when the
					// part or its message is missing.
					logParams[8] = (msg != null && (msg.getSnlMessage() != null)) ? msg
							.getSnlMessage().getClass().getSimpleName() : "[null]";
					setFSMParams(state, logParams);

					logger.logp(levelFineResponse, sourceClass, "handleResolvingGapState", logMsg,
							logParams);
				}
				// Any SNL client message ends the wait for the pending request, so the deadline
				// and correlation id are cleared before the reply is examined.
				state.setRequestTimeout(null);
				state.setRequestCorrelId(null);
				if (msg != null && msg.getSnlMessage() instanceof SwExchangeSnFResponse) {

					SwExchangeSnFResponse sag_resp = (SwExchangeSnFResponse) msg.getSnlMessage();

					// No global status means the call succeeded. The reply must then contain a
					// resolve-gap handle at every level; otherwise it is logged and
					// FSM_MSG_INVALID is returned at once.
					if (sag_resp.getSwGblStatus() == null) {
						if (sag_resp.getSwSnFResponseHandle() == null
								|| sag_resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() == null
								|| sag_resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle()
										.getSwResolveGapSnFResponseHandle() == null) {
							logger.severe("Unexpected response. Expected a resolve gap response. "
									+ "Sequence number [" + data.getSnFInputSeq()
									+ "], Message Id" + container.getMsgId() + ".");
							return nextStep;
						}

						logger.info("FSM [" + state.getId() + ":" + state.getType()
								+ "] EVENT --> SNLEV_SwResolveGapSnFResponseHandle <--");
						SwResolveGapSnFResponseHandle handle = sag_resp.getSwSnFResponseHandle().
								getSwSnFOpResponseHandle().getSwResolveGapSnFResponseHandle();

						// The request has been answered, so the retry count is reset. The history
						// entry is written before either outcome is handled.
						RecoveryUtil.setRetryCount(state, 0);
						state.setRequestTimeout(null);
						state.setRequestCorrelId(null);

						LocalRefHistoryEM localHistoryEM = (LocalRefHistoryEM) emRegistry.
								getEm(LocalRefHistory.class);
						localHistoryEM.addEntry(state);

						// Case 1. Gap resolved
						if (handle.getSwMemberAcceptStatus().equals(
								MemberAcceptStatusEnum.RESOLVED_GAP)) {

							changeState(state, FSMStateEnum.ERROR);

							SwSnFInputInfo inputInfo = handle.getSwSnFInputInfo();
							String snFInputTime = null;
							Long firstSnFInputSeq = null;
							Long lastSnFInputSeq = null;
							// The time and range are taken only when the input info, its time and
							// its range are all present. Otherwise all three stay null, and the
							// complete event carries just the member's sequence number.
							if (inputInfo != null && inputInfo.getSwSnFInputTime() != null
									&& inputInfo.getSnFInputSeqRange() != null) {
								snFInputTime = inputInfo.getSwSnFInputTime();
								SwSnFInputSeqRange sinputSeqRange = inputInfo.getSnFInputSeqRange();
								firstSnFInputSeq = sinputSeqRange == null ? null : sinputSeqRange.
										getSwFirstSnFInputSeq();
								lastSnFInputSeq = sinputSeqRange == null ? null : sinputSeqRange.
										getSwLastSnFInputSeq();
							}

							// check whether this is part of a system recovery
							checkSystemRecovery(state, inputInfo);

							boolean eventPresent = sendFSMCompleteEvent(state, container,
									snFInputTime, firstSnFInputSeq, lastSnFInputSeq);
							// When no input channel state machine exists, DNFO2310E is stored as
							// an event, and the member still goes on to the API response and
							// finalize.
							if (!eventPresent) {
								logger
										.severe("Could not sent EV_CH_COMPLETE event for scenario with sequence number ["
												+ ((SendMsgFSMData) state.getData()).getSnFInputSeq()
												+ "]" + " and range [" + firstSnFInputSeq + ","
												+ lastSnFInputSeq + "]");

								EventData errResEvent = new EventData("DNFO2310E", new String[] {
										state.getMsgId().toString(), state.getChannelName(),
										state.getState(), FSMStateEnum.RESOLVING_GAP.toString() });

								EventUtil.completeEvents(state, errResEvent);
								eventHandler.store(state.getOu(), errResEvent, state.getConfig()
										.getCommonProperties(), true);
							}

							try {
								// sendApiResponse may clear the pending-API flag. The state moves
								// to ERROR_APP_NOTIFIED only when the flag was set before the call
								// and is cleared after it.
								boolean apiPending = state.isApiPending();

								sendApiResponse(state);

								if (apiPending && !state.isApiPending()) {
									changeState(state, FSMStateEnum.ERROR_APP_NOTIFIED);
								}

								nextStep = finalize(state, container);
							}
							catch (EfaOutputException efaEx) {
								logException("handleResolvingGapState", container.getDescription(), state, efaEx, true);
								nextStep = FSM_ERROR_COMMIT;
							}
							catch (Exception e) {
								logException("handleResolvingGapState", container.getDescription(), state, e, false);
								nextStep = FSM_ERROR;
							}

							return nextStep;
						}

						// Case 2. Member accepted
						if (handle.getSwMemberAcceptStatus().equals(MemberAcceptStatusEnum.ACCEPTED)) {
							data.setAckStatus(SendMsgAckStatusEnum.ACK_RECEIVED);

							// Remove all other reasons first:
							reasonEM.removeOtherReasonsForFSM(state.getId(),
									PERSISTENT_REASON_VALUES);

							data.addPayloadType("swift.emptyresponse");

							state.setTransferRef(handle.getSwOriginalSnFRef());
							// Completion needs an input time. It comes from the handle when
							// present, or else from an earlier EV_CH_ACCEPTED that stored it. With
							// neither, the member returns to INITIATED, where a later
							// EV_CH_ACCEPTED completes it because the ack is now recorded.
							if (handle.getSwSnFInputInfo() != null
									&& handle.getSwSnFInputInfo().getSwSnFInputTime() != null) {
								SwSnFInputInfo inputInfo = handle.getSwSnFInputInfo();
								String snFInputTime = inputInfo.getSwSnFInputTime();
								state.setSnFInputTime(snFInputTime);

								SwSnFInputSeqRange snFInputSeqRange = inputInfo.getSnFInputSeqRange();
								Long firstSnFInputSeq = snFInputSeqRange == null ? null : snFInputSeqRange.
										getSwFirstSnFInputSeq();
								Long lastSnFInputSeq = snFInputSeqRange == null ? null : snFInputSeqRange.
										getSwLastSnFInputSeq();

								// check whether this is part of a system recovery
								checkSystemRecovery(state, inputInfo);

								return handleCompletion(state, container, snFInputTime,
										firstSnFInputSeq, lastSnFInputSeq);
							} else if (state.getSnFInputTime() != null) {
								// input time known from a previously processed CH_ACCEPTED event
								checkSystemRecovery(state, null);

								return handleCompletion(state, container, state.getSnFInputTime(), null, null);
							} else {

								changeState(state, FSMStateEnum.INITIATED);
								nextStep = FSM_RUNNING;
							}
						}
						return nextStep;
					} else {
						// The first global code, or an empty string when the status list is empty,
						// is used both for logging and for the Sw.SnF prefix test below.
						String gblstatus = (sag_resp.getSwGblStatus().size() > 0) ? sag_resp.
								getSwGblStatus().getListSwGblStatusAttributes(0).getSwGblCode() : "";
						if (logger.isLoggable(Level.FINE)) {
							logger
									.logp(Level.FINE, sourceClass, "handleResolvingGapState",
											"Got SwExchangeSnFResponse with status in ResolvingGap. FSM ID="
													+ state.getId() + " Sequence number="
													+ data.getSnFInputSeq() + " Retry count="
													+ state.getRetryCount() + " Failed attempts="
													+ state.getFailedAttempts() + " GblCode="
													+ gblstatus);
						}
						// A status is treated as recoverable only when FSMUtil says so and the
						// first code does not start with Sw.SnF. For example, a code
						// "Sw.SnF.Something" always takes the non-recoverable branch.
						if (FSMUtil.isSnlErrorRecoverable(sag_resp.getSwGblStatus(), state)
								&& (!gblstatus.startsWith("Sw.SnF"))) {
							// FIRST_IMMEDIATE is requested. The mode that comes back chooses
							// between an immediate resend, a scheduled retry that counts a failed
							// attempt, and exhaustion, which resets the retries and sends the
							// channel error. In all three cases the ack status ends as
							// RECOVERABLE_ERROR.
							RecoveryUtil.AutoRetryModeEnum autoRecoverMode = RecoveryUtil
									.scheduleAutoRecovery(state,
											RecoveryUtil.AutoRetryModeEnum.FIRST_IMMEDIATE);
							EventData ee = null;
							// When automatic recovery is configured, DNFO2306I with the retry
							// count or DNFO2026I is raised, depending on whether retries have
							// already been made. Otherwise the default error id of the state is
							// raised. The global status events are nested in each of them.
							if (RecoveryUtil.getMaxAutoRecoverCount(state).intValue() > 0) {
								if (state.getRetryCount() > 0) {
									ee = EventUtil.addSNLGlobalStatusEvents(null, sag_resp
											.getSwGblStatus(), state.getMsgId().toString());
									raiseEvent(state, new EventData("DNFO2306I", new String[] {
											state.getMsgId().toString(), state.getState(),
											"DNFO0000I", String.valueOf(state.getRetryCount()) }, ee),
											true);
								} else {
									ee = EventUtil.addSNLGlobalStatusEvents(null, sag_resp
											.getSwGblStatus(), state.getMsgId().toString());
									raiseEvent(state, new EventData("DNFO2026I", new String[] {
											state.getMsgId().toString(), state.getState(),
											"DNFO0000I" }, ee), true);
								}
							} else {
								ee = EventUtil.addSNLGlobalStatusEvents(null, sag_resp
										.getSwGblStatus(), state.getMsgId().toString());
								raiseEvent(state, new EventData(EventUtil.getDefaultErrorMessageId(state),
										new String[] { state.getMsgId().toString(),
												state.getState(), "DNFO0000I" }, ee), true);
							}
							if (RecoveryUtil.AutoRetryModeEnum.IMMEDIATE.equals(autoRecoverMode)) {
								retry = true;

								logger
										.fine("Recoverable SAG status received. Immediate retry for Resolving Gap.");
								nextStep = sendResolveGapRequest(state, container,
										RecoveryUtil.AutoRetryModeEnum.IMMEDIATE);
							} else if (RecoveryUtil.AutoRetryModeEnum.SCHEDULED.equals(autoRecoverMode)) {
								logger.fine("Recoverable SAG status received. Schedule retry.");
								RecoveryUtil.increaseFailedAttempts(state);
								nextStep = FSM_RUNNING;
							} else
							// exhausted
							{
								RecoveryUtil.setRetryCount(state, 0);
								RecoveryUtil.increaseFailedAttempts(state);
								nextStep = sendFSMErrorEvent(state, sag_resp.
										getSwGblStatus());
							}
							((SendMsgFSMData) state.getData()).
									setAckStatus(SendMsgAckStatusEnum.RECOVERABLE_ERROR);
							return nextStep;
						} else
						// non-recoverable...
						{
							// This is the non-recoverable case. The counters are updated, the
							// channel error is sent with the status, and the ack is marked
							// UNRECOVERABLE_ERROR, which makes a later resync in RESOLVING_GAP
							// skip this gap. DNFO2312I is raised, naming the channel.
							RecoveryUtil.setRetryCount(state, 0);
							RecoveryUtil.increaseFailedAttempts(state);

							nextStep = sendFSMErrorEvent(state, sag_resp.getSwGblStatus());
							((SendMsgFSMData) state.getData()).
									setAckStatus(SendMsgAckStatusEnum.UNRECOVERABLE_ERROR);
							//resolveGap failed.
							EventData e = EventUtil.addSNLGlobalStatusEvents(null, sag_resp.getSwGblStatus(),
									state.getMsgId().toString());
							raiseEvent(state, new EventData("DNFO2312I", new String[] {
									state.getChannelName(), "DNFO0000I" }, e), true);

							return nextStep;
						}
					}
				} else if (msg != null && msg.getSnlMessage() instanceof SwIntExchangeResponse) {
					// This exchange response carries only a global status. Whether a retry is
					// scheduled or an error event goes to the channel, the method returns
					// FSM_RUNNING.
					SwIntExchangeResponse sagPartyResp = (SwIntExchangeResponse) msg.getSnlMessage();

					String gblstatus = (sagPartyResp.getSwGblStatus().size() > 0) ? sagPartyResp.
							getSwGblStatus().getListSwGblStatusAttributes(0).getSwGblCode() : "";
					if (logger.isLoggable(Level.FINE)) {
						logger
								.logp(Level.FINE, sourceClass, "handleResolvingGapState",
										"Got SwIntExchangResponse with status in ResolvingGap. FSM ID="
												+ state.getId() + " Sequence number="
												+ data.getSnFInputSeq() + " Retry count="
												+ state.getRetryCount() + " Failed attempts="
												+ state.getFailedAttempts() + " GblCode="
												+ gblstatus);
					}

					if (FSMUtil.isSnlErrorRecoverable(sagPartyResp.getSwGblStatus(), state)
							&& (!gblstatus.startsWith("Sw.SnF"))) {
						// The boolean overload of scheduleAutoRecovery is used here. A true result
						// counts a failed attempt and leaves the member waiting for the scheduled
						// retry.
						if (RecoveryUtil.scheduleAutoRecovery(state)) {
							nextStep = FSM_RUNNING;
							RecoveryUtil.increaseFailedAttempts(state);
						} else
						// exhausted
						{
							RecoveryUtil.setRetryCount(state, 0);
							RecoveryUtil.increaseFailedAttempts(state);
							sendFSMErrorEvent(state, sagPartyResp.
									getSwGblStatus());
						}
					} else
					// non-recoverable...
					{
						RecoveryUtil.setRetryCount(state, 0);
						RecoveryUtil.increaseFailedAttempts(state);
						sendFSMErrorEvent(state, sagPartyResp.
								getSwGblStatus());
					}

					return FSM_RUNNING;

				} else if (msg != null && msg.getMsgEnvelope().hasStatus()) {
					nextStep = handleStatusEnvelope(state, container);
				}

			}
		}
		catch (EfaOutputException efaEx) {
			// A put failure clears the deadline. If the failure came from a resend made in this
			// call, the ack is marked recoverable and recovery runs with resolveGap true;
			// otherwise the error is logged and FSM_ERROR_COMMIT is kept.
			state.setRequestTimeout(null);
			nextStep = FSM_ERROR_COMMIT;
			if (retry) {
				data.setAckStatus(SendMsgAckStatusEnum.RECOVERABLE_ERROR);
				nextStep = autoRecoverMQPUTErrors(state, container, efaEx, true);

			} else {
				logException("handleResolvingGapState",
						container.getDescription(), state, efaEx, true);
			}
		}
		catch (UnsupportedEncodingException e) {
			logException("handleResolvingGapState", container.getDescription(), state, e, false);
			nextStep = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleResolvingGapState", new Integer(nextStep));
		return nextStep;

	}

	/**
	 * A channel open reloads the member's configuration from the input channel and validates it.
	 * In REQUESTED this also sends the exchange request.
	 */
	@Override
	protected int handleChannelOpenEvent(FSMState state, EfaMsgContainer container)
			throws UnsupportedEncodingException, EfaConversionException, RMException {
		logger.entering(sourceClass, "handleChannelOpenEvent", new Object[] { state, container });
		int rc = handleReenrichValidateSagConfig(state, container);
		logger.exiting(sourceClass, "handleChannelOpenEvent", Integer.valueOf(rc));
		return rc;
	}

	/**
	 * Shared finish for an accepted member. The input channel gets EV_CH_COMPLETE, the state goes
	 * to COMPLETED with authentication status SUCCESS, and the application gets an empty response.
	 * The IA is then notified and the state moves to COMPLETED_APP_NOTIFIED before finalize. An
	 * output failure at any point after the state change is committed as FSM_ERROR_COMMIT.
	 */
	private int handleCompletion(FSMState state, EfaMsgContainer container, String snFInputTime,
			Long firstSnFInputSeq, Long lastSnFInputSeq) {
		String methodName = "handleCompletion";

		// add completion event
		sendFSMCompleteEvent(state, container, snFInputTime,
				firstSnFInputSeq, lastSnFInputSeq);

		changeState(state, FSMStateEnum.COMPLETED);
		state.getMessageWarehouseData().setAuthenticationStatus(
				AuthStatusEnum.SUCCESS.toString());
		int nextStep = FSM_MSG_INVALID;

		try {
			sendApiResponse(state, EfaMsgPartUnknown.EMPTY_PAYLOAD, 1208);

			try {
				// An accounting failure does not stop completion. It is stored as an event only on
				// its first occurrence, so repeats of the same failure stay silent.
				accountingHandler.notifyIA(state.getOu());
			}
			catch (AccountingException ae) {
				// reported only first occurrence
				if (ae.isFirstOccurence()) {

					EventData e = new EventData(ae.getMessageId(), ae.getParameters());
					EventUtil.completeEvents(state, e);
					eventHandler.store(state.getOu(), e, state.getConfig().getCommonProperties(),
							true);
				}

			}

			changeState(state, FSMStateEnum.COMPLETED_APP_NOTIFIED);
			nextStep = finalize(state, container);
		}
		catch (EfaOutputException efaEx) {
			logException(methodName, container.getDescription(), state, efaEx, true);
			nextStep = FSM_ERROR_COMMIT;
		}
		catch (Exception ex) {
			logException(methodName, container.getDescription(), state, ex, false);
			nextStep = FSM_ERROR;
		}
		return nextStep;
	}

	/**
	 * sends an error event to the appropriate input channel without a data payload
	 * 
	 * @param state -
	 *            FSMState
	 * @param status -
	 *            SwGblStatus
	 */

	protected int sendFSMErrorEvent(FSMState state, SwGblStatus status) {
		logger.entering(sourceClass, "sendFSMErrorEvent", new Object[] { state, status });

		// The reasons list starts with DNFO2312I, which names the channel, followed by the result
		// messages FSMUtil builds from each global status entry.
		List reasons = new ArrayList();

		reasons.add(new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFO2312I", new String[] {
				state.getChannelName(), "DNFO0000I" }));
		FSMUtil.createResultMessageListFromGlobalStatus(state, status, reasons);
		int rc = sendFSMErrorEvent(state, reasons, false);

		logger.exiting(sourceClass, "sendFSMErrorEvent", Integer.valueOf(rc));
		return rc;
	}

	/**
	 * Wraps one result message in a list. overrideCorrel true makes the error event also carry the
	 * member's sequence number.
	 */
	protected int sendFSMErrorEvent(FSMState state, ResultMessage error, boolean overrideCorrel) {
		logger.entering(sourceClass, "sendFSMErrorEvent", new Object[] { state, error });
		List reasons = new ArrayList();
		reasons.add(error);
		int rc = sendFSMErrorEvent(state, reasons, overrideCorrel);
		logger.exiting(sourceClass, "sendFSMErrorEvent", new Integer(rc));
		return rc;
	}

	/**
	 * Sends an error event for a status reported in the MQ envelope to the input channel FSM.
	 * 
	 * @param state -
	 *            FSMState
	 * @param envelope -
	 *            MQHAEnvelope
	 * @return error code of the error handler
	 */
	protected int sendFSMErrorEnvelopeStatusEvent(FSMState state, EfaMsgContainer container,
			MQHAEnvelope envelope) {
		logger.entering(sourceClass, "sendFSMErrorEnvelopeStatusEvent", new Object[] { state,
				envelope });
		// The five envelope fields are trimmed and the container's message id is appended, giving
		// the six DNFO3201E parameters. A failed attempt is counted before the event is sent.
		ResultMessage error = new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFO3201E",
				new String[] { StringUtil.trim(envelope.getSeverity()),
						StringUtil.trim(envelope.getCode()), StringUtil.trim(envelope.getText()),
						StringUtil.trim(envelope.getAction()), StringUtil.trim(envelope.getData()),
						container.getMsgId().toString() });
		RecoveryUtil.increaseFailedAttempts(state);
		ArrayList reasons = new ArrayList();
		reasons.add(error);
		int rc = sendFSMErrorEvent(state, reasons, false);
		logger.exiting(sourceClass, "sendFSMErrorEnvelopeStatusEvent", new Integer(rc));
		return rc;
	}

	/**
	 * Common sender for channel errors. It finds the input channel state machine by channel name,
	 * OU and story and sends EV_CH_ERROR with the reasons, this member's id and the channel token
	 * as session id. When several are found only the first is used; when none is found the problem
	 * is only logged. FSM_RUNNING is returned either way, so callers cannot tell whether the event
	 * was sent.
	 */
	protected int sendFSMErrorEvent(FSMState state, List<ResultMessage> reasons, boolean overrideCorrel) {
		logger.entering(sourceClass, "sendFSMErrorEvent", new Object[] { state, reasons });

		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		List inputChlFSMList = fsmStateEM.findByChannelNameAndStory(state.getChannelName(),
				state.getOu(), FSMStoryEnum.INPUT_CHANNEL_STATE, false);

		if ((inputChlFSMList != null) && (inputChlFSMList.size() > 0)) {
			FSMState inputChlFSM = (FSMState) inputChlFSMList.get(0);
			// An open deadline is cleared, because the error event ends this wait.
			if (state.getRequestTimeout() != null) {
				state.setRequestTimeout(null);
			}

			Map msgVals = new HashMap();
			msgVals.put(FSMEventParamsEnum.EVP_FSM_ID, state.getId().toString());
			logger.finer("Input Channel Token [" + data.getToken() + "].");
			msgVals.put(FSMEventParamsEnum.EVP_SESSION_ID, data.getToken());
			// With overrideCorrel the sequence number is sent as a parameter, so data must then
			// hold a non-null sequence number.
			if (overrideCorrel) {
				msgVals.put(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ, Long.toString(data.
						getSnFInputSeq().longValue()));
			}
			sendEvent(inputChlFSM, FSMEventsEnum.EV_CH_ERROR, state.getConfig().
					getCommonProperties(), reasons, msgVals, state.getMqPriority());
		} else {
			logger.severe("Input Channel FSM not found: Input channel [" + state.getChannelName()
					+ "], OU [" + state.getOu() + "], FSM story ["
					+ FSMStoryEnum.INPUT_CHANNEL_STATE.toString() + "]");

		}

		int rc = FSM_RUNNING;

		logger.exiting(sourceClass, "sendFSMErrorEvent", Integer.toString(rc));
		return rc;
	}

	/**
	 * sends a FSMStarted event to an Input Channel FSM
	 */
	@Override
	protected int sendFSMStartedEvent(FSMState state, EfaMsgContainer container,
			EfaMsgPartUnknown msgPartUnknown, EfaMsgPartWbifn msgPartWbifn) {
		logger.entering(sourceClass, "sendFSMStartedEvent", new Object[] { state, container,
				msgPartUnknown, msgPartWbifn });

		int nextStep = FSM_MSG_INVALID;

		List inputChlFSMList = fsmStateEM.findByChannelNameAndStory(state.getChannelName(),
				state.getOu(), FSMStoryEnum.INPUT_CHANNEL_STATE, false);

		if ((inputChlFSMList != null) && (inputChlFSMList.size() > 0)) {
			FSMState inputChlFSM = (FSMState) inputChlFSMList.get(0);

			// The member's message id is the only parameter EV_CH_STARTED carries.
			if (FSMStateEnum.OPEN.toString().equals(inputChlFSM.getState())) {
				logger.logp(Level.FINER, sourceClass, "sendFSMStartedEvent",
						"Send EV_CH_STARTED for FSM with ID " + Long.toString(state.getId()));

				Map msgVals = new HashMap();
				msgVals.put(FSMEventParamsEnum.EVP_MESSAGE_ID, state.getMsgId().toString());

				sendEvent(inputChlFSM, FSMEventsEnum.EV_CH_STARTED, state.getConfig()
						.getCommonProperties(), null, msgVals, state.getMqPriority());
			} else {
				logger.logp(Level.INFO, sourceClass, "sendFSMStartedEvent",
						"No EV_CH_STARTED is sent for FSM with ID "
								+ Long.toString(state.getId()) + " because the input channel is in state "
								+ inputChlFSM.getState());

			}
			nextStep = FSM_RUNNING;
		} else {
			logger.warning("Input Channel FSM not found: Input channel [" + state.getChannelName()
					+ "], OU [" + state.getOu() + "], FSM story ["
					+ FSMStoryEnum.INPUT_CHANNEL_STATE.toString() + "]");

			EfaFSMException efae = new EfaFSMException("DNFO2310E", new String[] {
					state.getMsgId().toString(), state.getChannelName(), state.getState(),
					FSMStateEnum.INVALID_APP_NOTIFIED.toString() });

			if (FSMConditionEnum.NEW.equals(state.getCondition())) {
				if (!container.hasErrors()) {
					container.addContainerError(efae);
				}
			} else {
				reasonEM.persist(new Reason(state.getId(), efae));
			}

			nextStep = handleInvalid(state, container, msgPartUnknown, msgPartWbifn, true);
		}
		logger.exiting(sourceClass, "sendFSMStartedEvent", Integer.valueOf(nextStep));
		return nextStep;
	}

	/**
	 * Used after an exchange response. The sequence range is read from the request descriptor in
	 * the response handle, checking each level for null. Without a known input time nothing is
	 * sent and FSM_RUNNING is returned. With one, EV_CH_COMPLETE is sent, history is written and
	 * the state becomes COMPLETED; if no channel state machine exists, the member is made invalid
	 * instead.
	 */
	@Override
	protected int sendFSMCompleteEvent(FSMState state, EfaMsgContainer container,
			EfaMsgPartUnknown msgPartUnknown, EfaMsgPartWbifn msgPartWbifn) {
		logger.entering(sourceClass, "sendFSMCompleteEvent", new Object[] { state, container,
				msgPartUnknown, msgPartWbifn });

		int nextStep = FSM_MSG_INVALID;

		EfaMsgPartSNL msg = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
		// The container must hold an SNL part whose message is an SwIntExchangeResponse, because
		// both the part and its message are used without a type check.
		SwIntExchangeResponse sagPartyResp = (SwIntExchangeResponse) msg.getSnlMessage();

		Long firstSnFInputSeq = null;
		Long lastSnFInputSeq = null;
		SwIntResponseHandle sagRespHandle = sagPartyResp.getSwIntResponseHandle();
		if (sagRespHandle != null) {
			SwIntRequestDescriptor sagReqDesc = sagRespHandle.getSwIntRequestDescriptor();
			if (sagReqDesc != null) {
				SwSnFInputInfo inputInfo = sagReqDesc.getSwSnFInputInfo();
				if (inputInfo != null) {
					SwSnFInputSeqRange inputSeqRange = inputInfo.getSnFInputSeqRange();
					if (inputSeqRange != null) {
						firstSnFInputSeq = inputSeqRange.getSwFirstSnFInputSeq();
						lastSnFInputSeq = inputSeqRange.getSwLastSnFInputSeq();
					}
				}
			}
		}

		// The input time is set by an earlier EV_CH_ACCEPTED. Until it is known, completion waits,
		// and handleChannelAcceptedEvent finishes the member once that event arrives.
		if (state.getSnFInputTime() == null) {
			nextStep = FSM_RUNNING;
		}

		else {
			boolean eventPresent = sendFSMCompleteEvent(state, container, state.getSnFInputTime(),
					firstSnFInputSeq, lastSnFInputSeq);

			LocalRefHistoryEM localHistoryEM = (LocalRefHistoryEM) emRegistry.
					getEm(LocalRefHistory.class);
			localHistoryEM.addEntry(state);

			if (eventPresent) {

				changeState(state, FSMStateEnum.COMPLETED);

				nextStep = FSM_RUNNING;
			} else {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.severe("Input Channel FSM not found: Input channel ["
							+ state.getChannelName() + "], OU [" + state.getOu()
							+ "], FSM story [" + FSMStoryEnum.INPUT_CHANNEL_STATE.toString() + "]");
				}

				if (!container.hasErrors()) {
					container.addContainerError(new EfaFSMException("DNFO2310E", new String[] {
							state.getMsgId().toString(), state.getChannelName(), state.getState(),
							FSMStateEnum.INVALID_APP_NOTIFIED.toString() }));
				}

				nextStep = handleInvalid(state, container, msgPartUnknown, msgPartWbifn, true);
			}
		}
		logger.exiting(sourceClass, "sendFSMCompleteEvent", new Integer(nextStep));
		return nextStep;
	}

	/**
	 * sends a FSMCompleted event to an Input Channel FSM
	 */

	protected boolean sendFSMCompleteEvent(FSMState state, EfaMsgContainer container,
			String snFInputTime, Long firstSnFInputSeq, Long lastSnFInputSeq) {
		logger.entering(sourceClass, "sendFSMCompleteEvent", new Object[] { state, container,
				snFInputTime, firstSnFInputSeq, lastSnFInputSeq });

		// Builds the EV_CH_COMPLETE parameters: always the sequence number, the input time when
		// known, and the first and last range values only when both the time and the first value
		// are present. For example, sequence 7 with a time and range 5..9 gives four parameters,
		// while sequence 7 with a null time gives one. Returns whether a channel state machine was
		// found to receive the event.
		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		FSMState inputChlFSM = null;
		Map msgVals = new HashMap();

		// data must hold a sequence number here, because longValue() is called on it with no null
		// check.
		msgVals.put(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ, Long.toString(data.getSnFInputSeq().
				longValue()));

		if (snFInputTime != null) {
			msgVals.put(FSMEventParamsEnum.EVP_SNF_INPUT_TIME, snFInputTime);
			if (firstSnFInputSeq != null) {
				msgVals.put(FSMEventParamsEnum.EVP_FIRST_SNF_INPUT_SEQ, Long.toString(
						firstSnFInputSeq.longValue()));
				// lastSnFInputSeq is expected to be non-null whenever firstSnFInputSeq is, since
				// only the first value is tested.
				msgVals.put(FSMEventParamsEnum.EVP_LAST_SNF_INPUT_SEQ, Long.toString(
						lastSnFInputSeq.longValue()));
			}
		}

		List inputChlFSMList = fsmStateEM.findByChannelNameAndStory(state.getChannelName(),
				state.getOu(), FSMStoryEnum.INPUT_CHANNEL_STATE, false);

		boolean eventPresent = false;
		if ((inputChlFSMList != null) && (inputChlFSMList.size() > 0)) {
			inputChlFSM = (FSMState) inputChlFSMList.get(0);

			sendEvent(inputChlFSM, FSMEventsEnum.EV_CH_COMPLETE, state.getConfig()
					.getCommonProperties(), null, msgVals, state.getMqPriority());

			eventPresent = true;
		} else {
			logger.severe("Input Channel FSM not found: Input channel [" + state.getChannelName()
					+ "], OU [" + state.getOu() + "], FSM story ["
					+ FSMStoryEnum.INPUT_CHANNEL_STATE.toString() + "]");
		}
		logger.exiting(sourceClass, "sendFSMCompleteEvent", Boolean.valueOf(eventPresent));
		return eventPresent;
	}

	/**
	 * SwIFT handling when there is an incoming acknowledgement on a Channel used
	 */
	@Override
	protected int handleChannelAcceptedEvent(FSMState state, EfaMsgContainer container)
			throws UnsupportedEncodingException, EfaConversionException {
		logger.entering(sourceClass, "handleChannelAcceptedEvent", new Object[] { state, container });

		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		// Update access history to get the SNFInputTime
		EfaMsgPartWbifn msgPart = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
		FsmEventRequest fesReq = (FsmEventRequest) msgPart.getRequest();
		Map map = fesReq.getParameterMap();

		String snFInputTime = (String) map.get(FSMEventParamsEnum.EVP_SNF_INPUT_TIME);

		state.setSnFInputTime(snFInputTime);

		LocalRefHistoryEM localHistoryEM = (LocalRefHistoryEM) emRegistry.
				getEm(LocalRefHistory.class);
		localHistoryEM.addEntry(state);

		int err = FSM_PROCESSED;
		if (SendMsgAckStatusEnum.ACK_RECEIVED.equals(data.getAckStatus())) {
			// Close Channel and cleanup
			changeState(state, FSMStateEnum.COMPLETED);
			state.getMessageWarehouseData().setAuthenticationStatus(
					AuthStatusEnum.SUCCESS.toString());

			List inputChlFSMList = fsmStateEM.findByChannelNameAndStory(state.getChannelName(),
					state.getOu(), FSMStoryEnum.INPUT_CHANNEL_STATE, false);

			if ((inputChlFSMList != null) && (inputChlFSMList.size() > 0)) {

				Map msgVals = new HashMap();
				msgVals.put(FSMEventParamsEnum.EVP_SNF_INPUT_TIME, snFInputTime);
				data = (SendMsgFSMData) state.getData();
				Long snFInputSeq = data.getSnFInputSeq();
				msgVals.put(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ, Long.toString(snFInputSeq.longValue()));
				sendEvent((FSMState) inputChlFSMList.get(0), FSMEventsEnum.EV_CH_COMPLETE, state.getConfig().
						getCommonProperties(), null, msgVals);

			}

			// The state is now COMPLETED and the event is not a resync, so this ends in the
			// parent's COMPLETED handler, whose result is returned.
			err = handleCompletedState(state, container);
		}

		logger.exiting(sourceClass, "handleChannelAcceptedEvent", new Integer(err));
		return err;
	}

	/**
	 * Sends the exchange request for the member, or turns to gap resolution when the send
	 * authorization fails. The authorization check runs only when automatic recovery is disabled
	 * or on the first attempt. For example, with a maximum of 3 and a retry count of 2 the check
	 * is skipped, rm stays null and the request is sent directly. Any result message from the
	 * check is persisted as a reason.
	 */
	protected int sendExchangeRequest(FSMState state, EfaMsgContainer container)
			throws UnsupportedEncodingException, EfaConversionException, RMException {
		logger.entering(sourceClass, "sendExchangeRequest", new Object[] { state, container });
		int nextStep = FSM_MSG_INVALID;
		SendMsgFSMData data = (SendMsgFSMData) state.getData();
		ResultMessage rm = null;

		if ((RecoveryUtil.getMaxAutoRecoverCount(state).intValue() == 0)
				|| (state.getRetryCount() == 0)) {
			rm = rmCheckAuthorization(state, false, RMDirectionEnum.SEND);
			if (rm != null) {
				reasonEM.persist(rm);
			}
		}

		// A FAILED authorization resets the retries, sets ACK_PENDING, and takes one failed
		// attempt back before switching to RESOLVING_GAP. sendResolveGap with a null mode counts
		// no attempt of its own.
		if ((rm != null) && CodeEnum.FAILED.equals(rm.getCode())) {
			RecoveryUtil.setRetryCount(state, 0);
			logger.fine("RM authorization-to-send check failed. Trying to resolve the gap.");
			// Change ack status
			((SendMsgFSMData) state.getData()).setAckStatus(SendMsgAckStatusEnum.ACK_PENDING);
			RecoveryUtil.decreaseFailedAttempts(state);
			nextStep = sendResolveGap(state, container, null, null);
		} else {
			SwIntExchangeRequest sxr = createExchangeRequest(state, data, container);

			// When checkPayload rejects the request, the member ends with FSM_FINISHED and nothing
			// is sent. Otherwise the expiry is cleared, the request goes out and the state becomes
			// INITIATED.
			if (checkPayload(sxr, container)) {
				state.setExpireTime(null);

				sendSAG(state, sxr);

				changeState(state, FSMStateEnum.INITIATED);
				nextStep = FSM_RUNNING;
			} else {
				nextStep = FSM_FINISHED;
			}
		}
		logger.exiting(sourceClass, "sendExchangeRequest", new Integer(nextStep));
		return nextStep;
	}

	/**
	 * Builds and sends the resolve-gap request and returns FSM_RUNNING; a put failure in sendSAG
	 * propagates as EfaOutputException to the caller. A failed attempt is counted only for a
	 * non-null mode other than IMMEDIATE. IMMEDIATE and null (a manual retry) count nothing, while
	 * SCHEDULED or FIRST_IMMEDIATE would count one.
	 */
	protected int sendResolveGapRequest(FSMState state, EfaMsgContainer container,
			RecoveryUtil.AutoRetryModeEnum autoRecoveryMode) {
		logger.entering(sourceClass, "sendResolveGapRequest", new Object[] { state, container });

		if ((autoRecoveryMode != null)
				&& !RecoveryUtil.AutoRetryModeEnum.IMMEDIATE.equals(autoRecoveryMode)) {
			RecoveryUtil.increaseFailedAttempts(state);
		}

		SwExchangeSnFRequest sag_msg = createResolveGapExchangeRequest(state, container);

		sendSAG(state, sag_msg);

		Level levelFineRetry = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
		if (logger.isLoggable(levelFineRetry)) {
			String logMsg = new StringBuilder()
					.append("{0} {1} FSM [{2}]: ")
					.append("Resolve gap request sent; ")
					.append("state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString();

			Object[] logParams = new Object[8];
			setFSMParams(state, logParams);

			logger.logp(levelFineRetry, sourceClass, "sendResolveGapRequest", logMsg, logParams);
		}

		logger.exiting(sourceClass, "sendResolveGapRequest", sag_msg);
		return FSM_RUNNING;
	}

	/**
	 * Switches the member to RESOLVING_GAP and sends the resolve gap request. The status envelope
	 * that led here, if any, is kept as a FAILED reason DNFO3201E.
	 */
	protected int sendResolveGap(FSMState state, EfaMsgContainer container,
			RecoveryUtil.AutoRetryModeEnum autoRecoveryMode, MQHAEnvelope envelope) {
		if (envelope != null) {
			reasonEM.persist(new Reason(state.getId(), CodeEnum.FAILED, "DNFO3201E", new String[] {
					StringUtil.trim(envelope.getSeverity()), StringUtil.trim(envelope.getCode()),
					StringUtil.trim(envelope.getText()), StringUtil.trim(envelope.getAction()),
					StringUtil.trim(envelope.getData()), container.getMsgId().toString() }));
		}
		// The state changes before the send, so a put failure leaves the member in RESOLVING_GAP
		// for the recovery code to handle.
		changeState(state, FSMStateEnum.RESOLVING_GAP);
		return sendResolveGapRequest(state, container, autoRecoveryMode);
	}

	/**
	 * System recovery of a member that SWIFT lost: as for a sent file, the member restarts from
	 * REQUESTED with one more failed attempt, keeps only the persistent reasons, reports DNFO1128I
	 * and is sent again through EV_RETRY. Returns 0.
	 */
	protected int handleSystemRecovery(FSMState state, EfaMsgContainer container) {
		// The state is set to REQUESTED before EV_RETRY is queued to this same state machine, so
		// the retry is handled by the REQUESTED handler. The condition changes only when it was
		// IN_ERROR.
		RecoveryUtil.increaseFailedAttempts(state);
		if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
			changeCondition(state, FSMConditionEnum.RUNNING);
		}
		changeState(state, FSMStateEnum.REQUESTED);
		reasonEM.removeOtherReasonsForFSM(state.getId(), PERSISTENT_REASON_VALUES);
		// String.valueOf makes a missing input time appear as "null" among the DNFO1128I
		// parameters.
		raiseEvent(state, new EventData("DNFO1128I", new String[] { state.getMsgId().toString(),
				state.getState(), state.getCondition().toString(), String.valueOf(state.getSnFInputTime()),
				state.getTransferRef() }), true);
		sendEvent(state, FSMEventsEnum.EV_RETRY);
		return FSM_RUNNING;
	}

	/**
	 * Builds the store-and-forward request that asks to resolve the gap for this member's channel,
	 * sequence number and token. It nests a resolve-gap request inside an op request inside an SnF
	 * request, under an authorisation context made from the authoriser DN of the MP options. The
	 * config must therefore already hold SagMPOptions.
	 */
	protected SwExchangeSnFRequest createResolveGapExchangeRequest(FSMState state,
			EfaMsgContainer container) {
		logger.entering(sourceClass, "createResolveGapExchangeRequest", new Object[] {
				state, container });

		SendMsgFSMData data = (SendMsgFSMData) state.getData();
		SwExchangeSnFRequest sag_msg = new SwExchangeSnFRequest();

		// Security Context
		sag_msg.setSwSecAuthorisationContext(new SwSecSecurityContext(state.getConfig()
				.getSagMPOptions().getAuthoriserDN()));

		// Resolve gap & release request
		SwSnFRequest sag_snf_request = new SwSnFRequest();
		SwSnFOpRequest sag_snf_op = new SwSnFOpRequest();
		SwResolveGapSnFRequest sag_resolve_req = new SwResolveGapSnFRequest();

		// selection Parameters &routinginfo
		sag_resolve_req.setSwInputChannel(state.getChannelName());

		sag_resolve_req.setSwSnFInputSeq(data.getSnFInputSeq());
		sag_resolve_req.setSwToken(data.getToken());

		sag_snf_op.setSwResolveGapSnFRequest(sag_resolve_req);
		sag_snf_request.setSwSnFOpRequest(sag_snf_op);

		sag_msg.setSwSnFRequest(sag_snf_request);

		logger.exiting(sourceClass, "createResolveGapExchangeRequest", sag_msg);
		return sag_msg;
	}

	/**
	 * A snapshot of one channel-window member, read from the parameters of a resync event. Absent
	 * numeric parameters become null. Present ones must be decimal text, so "17" gives 17 while
	 * any other text makes new Long throw NumberFormatException. A null accept status selects the
	 * position-based branch of every resync table.
	 */
	private class WindowMember {
		private ChannelWindowMemberPositionEnum memberPosition;
		private MemberAcceptStatusEnum swAcceptStatus;
		private Long snfInputSeq = null;
		private String swSnFInputTime = null;
		private Long swFirstSnFInputSeq = null;
		private Long swLastSnFInputSeq = null;
		private String channelSessionToken = null;

		public WindowMember(Map<FSMEventParamsEnum, String> map) {
			String s = null;

			// The position is converted with no null check, unlike the accept status below.
			memberPosition = ChannelWindowMemberPositionEnum.value(map.
					get(FSMEventParamsEnum.EVP_RELATIVE_MEMBER_POSITION));
			s = map.get(FSMEventParamsEnum.EVP_ACCEPT_STATUS);
			swAcceptStatus = ((s == null) ? null : MemberAcceptStatusEnum.value(s));

			swSnFInputTime = map.get(FSMEventParamsEnum.EVP_SNF_INPUT_TIME);
			s = map.get(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ);
			snfInputSeq = ((s == null) ? null : new Long(s));
			s = map.get(FSMEventParamsEnum.EVP_FIRST_SNF_INPUT_SEQ);
			swFirstSnFInputSeq = ((s == null) ? null : new Long(s));
			s = map.get(FSMEventParamsEnum.EVP_LAST_SNF_INPUT_SEQ);
			swLastSnFInputSeq = ((s == null) ? null : new Long(s));
			channelSessionToken = map.get(FSMEventParamsEnum.EVP_TOKEN);

		}

		public ChannelWindowMemberPositionEnum getMemberPosition() {
			return memberPosition;
		}

		public MemberAcceptStatusEnum getSwAcceptStatus() {
			return swAcceptStatus;
		}

		public String getSnFInputTime() {
			return swSnFInputTime;
		}

		public Long getSnFInputSeq() {
			return snfInputSeq;
		}

		public Long getFirstSnFInputSeq() {
			return swFirstSnFInputSeq;
		}

		public Long getLastSnFInputSeq() {
			return swLastSnFInputSeq;
		}

		public String getChannelSessionToken() {
			return channelSessionToken;
		}

		/**
		 * Multi-line form that shows up in the entering and exiting traces that log a window
		 * member.
		 */
		@Override
		public String toString() {
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("WindowMember(\n");
			strBuf.append("\tMemberPosition=[");
			strBuf.append(getMemberPosition());
			strBuf.append("]\n");
			strBuf.append("\tAcceptStatus=[");
			strBuf.append(getSwAcceptStatus());
			strBuf.append("]\n");
			strBuf.append("\tSnFInputSeq=[");
			strBuf.append(getSnFInputSeq());
			strBuf.append("]\n");
			strBuf.append("\tSnFInputTime=[");
			strBuf.append(getSnFInputTime());
			strBuf.append("]\n");
			strBuf.append("\tFirstSnFInputSeq=[");
			strBuf.append(getFirstSnFInputSeq());
			strBuf.append("]\n");
			strBuf.append("\tLastSnFInputSeq=[");
			strBuf.append(getLastSnFInputSeq());
			strBuf.append("]\n");
			strBuf.append("\tChannelSessionToken=[");
			strBuf.append(getChannelSessionToken());
			strBuf.append("]\n");
			strBuf.append(")");

			return strBuf.toString();
		}
	}

	/**
	 * Parses the event into a WindowMember and, as a side effect, replaces the member's stored
	 * token with the event's token, even when that token is null. Every resync table calls it
	 * again, so the same event rewrites the token once per call.
	 */
	protected WindowMember initializeWindowMember(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "initializeWindowMember", new Object[] { state, container });

		EfaMsgPartWbifn msgPart = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
		FsmEventRequest fesReq = (FsmEventRequest) msgPart.getRequest();
		Map map = fesReq.getParameterMap();

		// Get member from FSM event

		WindowMember member = new WindowMember(map);

		// update the tokens
		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		data.setToken(member.getChannelSessionToken());
		logger.exiting(sourceClass, "initializeWindowMember", member);
		return member;
	}

	/**
	 * Resync table for REQUESTED. An unknown member issues the request when IN and needs nothing
	 * when AHEAD or OUT. UNRESOLVED_GAP also issues it. ACCEPTED stores the remote input time and
	 * resolves the gap, and RESOLVED_GAP sends completion again. Any other combination is logged
	 * and returned as FSM_MSG_INVALID, which the caller then passes to the parent handler.
	 */
	protected int handleResyncForStateRequested(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResyncForStateRequested", new Object[] { state,
				container });
		int rc = FSM_MSG_INVALID;

		WindowMember windowMember = initializeWindowMember(state, container);

		if (windowMember.getSwAcceptStatus() == null)
		// channel not known to SAG
		{
			if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionIssue(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else {
				logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
						+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
						+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
						+ windowMember.getSwAcceptStatus() + "], MSIF status=["
						+ state.getState() + "], SnFInputTime=["
						+ windowMember.getSnFInputTime() + "].");
				rc = FSM_MSG_INVALID;
			}
		} else if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionIssue(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.ACCEPTED.equals(windowMember.getSwAcceptStatus())) {
			state.setSnFInputTime(windowMember.getSnFInputTime());

			rc = handleSyncActionResolveGap(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.RESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionRelease(state, container, windowMember);
		} else {
			logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: LOGIC ERROR - MemberAcceptStatus value ["
					+ windowMember.getSwAcceptStatus()
					+ "] unknown. Rejected as invalid message; SwAcceptStatus=["
					+ windowMember.getSwAcceptStatus() + "], MSIF status=["
					+ state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
			rc = FSM_MSG_INVALID;
		}

		logger.exiting(sourceClass, "handleResyncForStateRequested", Integer.toString(rc));
		return rc;
	}

	/**
	 * Table for INITIATED while the reply is pending. An unknown IN member or UNRESOLVED_GAP
	 * resends the request. Unknown AHEAD or OUT, and RESOLVED_GAP, restart the member through
	 * handleSyncActionPDE. ACCEPTED stores the remote input time and resolves the gap.
	 */
	protected int handleResyncForStateInitiated_RspPend(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResyncForStateInitiated_RspPend", new Object[] {
				state, container });
		int rc = FSM_MSG_INVALID;

		WindowMember windowMember = initializeWindowMember(state, container);

		if (windowMember.getSwAcceptStatus() == null)
		// channel not known to SAG
		{
			if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionRetry(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionPDE(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionPDE(state, container, windowMember);
			} else {
				logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
						+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
						+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
						+ windowMember.getSwAcceptStatus() + "], MSIF status=["
						+ state.getState() + "], SnFInputTime=["
						+ windowMember.getSnFInputTime() + "].");
				rc = FSM_MSG_INVALID;
			}
		} else if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionRetry(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.ACCEPTED.equals(windowMember.getSwAcceptStatus())) {
			state.setSnFInputTime(windowMember.getSnFInputTime());

			rc = handleSyncActionResolveGap(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.RESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionPDE(state, container, windowMember);
		} else {
			logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: LOGIC ERROR - MemberAcceptStatus value ["
					+ windowMember.getSwAcceptStatus()
					+ "] unknown. Rejected as invalid message; SwAcceptStatus=["
					+ windowMember.getSwAcceptStatus() + "], MSIF status=["
					+ state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
			rc = FSM_MSG_INVALID;
		}

		logger.exiting(sourceClass, "handleResyncForStateInitiated_RspPend", Integer.toString(rc));
		return rc;
	}

	/**
	 * Table for INITIATED after the ack. Unknown AHEAD or OUT and RESOLVED_GAP restart the member,
	 * while unknown IN and UNRESOLVED_GAP resend. ACCEPTED completes only when the event carries
	 * an input time: with a time, handleSyncActionContinue moves INITIATED to COMPLETED, and
	 * without one nothing is done.
	 */
	protected int handleResyncForStateInitiated_Acked(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResyncForStateInitiated_Acked", new Object[] { state,
				container });
		int rc = FSM_MSG_INVALID;

		WindowMember windowMember = initializeWindowMember(state, container);

		if (windowMember.getSwAcceptStatus() == null)
		// channel not known to SAG
		{
			if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionPDE(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionRetry(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionPDE(state, container, windowMember);
			} else {
				logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
						+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
						+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
						+ windowMember.getSwAcceptStatus() + "], MSIF status=["
						+ state.getState() + "], SnFInputTime=["
						+ windowMember.getSnFInputTime() + "].");
				rc = FSM_MSG_INVALID;
			}
		} else if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionRetry(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.ACCEPTED.equals(windowMember.getSwAcceptStatus())) {
			if (windowMember.getSnFInputTime() == null) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else {
				state.setSnFInputTime(windowMember.getSnFInputTime());

				rc = handleSyncActionContinue(state, container, windowMember);
			}
		} else if (MemberAcceptStatusEnum.RESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionPDE(state, container, windowMember);
		} else {
			logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: LOGIC ERROR - MemberAcceptStatus value ["
					+ windowMember.getSwAcceptStatus()
					+ "] unknown. Rejected as invalid message; SwAcceptStatus=["
					+ windowMember.getSwAcceptStatus() + "], MSIF status=["
					+ state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
			rc = FSM_MSG_INVALID;
		}

		logger.exiting(sourceClass, "handleResyncForStateInitiated_Acked", Integer.toString(rc));
		return rc;
	}

	/**
	 * Table for RESOLVING_GAP. With ack status UNRECOVERABLE_ERROR, an unknown IN member or
	 * UNRESOLVED_GAP skips the gap with a new resolve request, and AHEAD or OUT finish through
	 * handleSyncActionContinue. With any other ack status, IN and UNRESOLVED_GAP resend the
	 * exchange request, and AHEAD or OUT restart. ACCEPTED resolves the gap, and RESOLVED_GAP
	 * finishes through continue, which moves RESOLVING_GAP to ERROR.
	 */
	protected int handleResyncForStateResolvingGap(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResyncForStateResolvingGap", new Object[] { state,
				container });
		SendMsgFSMData data = (SendMsgFSMData) state.getData();
		int rc = FSM_MSG_INVALID;

		WindowMember windowMember = initializeWindowMember(state, container);

		if (windowMember.getSwAcceptStatus() == null)
		// channel not known to SAG
		{
			if (SendMsgAckStatusEnum.UNRECOVERABLE_ERROR.equals(data.getAckStatus())) {
				// force skipping of this gap
				if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
					rc = handleSyncActionSkip(state, container, windowMember);
				} else if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
					rc = handleSyncActionContinue(state, container, windowMember);
				} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
					rc = handleSyncActionContinue(state, container, windowMember);
				} else {
					logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
							+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
							+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
							+ windowMember.getSwAcceptStatus() + "], MSIF status=["
							+ state.getState() + "], SnFInputTime=["
							+ windowMember.getSnFInputTime() + "].");
					rc = FSM_MSG_INVALID;
				}
			} else {
				// try to resolve gap on our terms
				if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
					rc = handleSyncActionRetry(state, container, windowMember);
				} else if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
					rc = handleSyncActionPDE(state, container, windowMember);
				} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
					rc = handleSyncActionPDE(state, container, windowMember);
				} else {
					logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
							+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
							+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
							+ windowMember.getSwAcceptStatus() + "], MSIF status=["
							+ state.getState() + "], SnFInputTime=["
							+ windowMember.getSnFInputTime() + "].");
					rc = FSM_MSG_INVALID;
				}
			}
		} else if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			// skip the gap only if the error is unrecoverable, otherwise retry
			if (SendMsgAckStatusEnum.UNRECOVERABLE_ERROR.equals(data.getAckStatus())) {
				rc = handleSyncActionSkip(state, container, windowMember);
			} else {
				rc = handleSyncActionRetry(state, container, windowMember);
			}
		} else if (MemberAcceptStatusEnum.ACCEPTED.equals(windowMember.getSwAcceptStatus())) {
			state.setSnFInputTime(windowMember.getSnFInputTime());
			rc = handleSyncActionResolveGap(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.RESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionContinue(state, container, windowMember);
		} else {
			logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: LOGIC ERROR - MemberAcceptStatus value ["
					+ windowMember.getSwAcceptStatus()
					+ "] unknown. Rejected as invalid message; SwAcceptStatus=["
					+ windowMember.getSwAcceptStatus() + "], MSIF status=["
					+ state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
			rc = FSM_MSG_INVALID;
		}

		logger.exiting(sourceClass, "handleResyncForStateResolvingGap", Integer.toString(rc));
		return rc;
	}

	/**
	 * Table for COMPLETED, and for COMPLETED_APP_NOTIFIED when not FINISHED. Unknown AHEAD or OUT
	 * need nothing. Unknown IN, UNRESOLVED_GAP and RESOLVED_GAP trigger system recovery, which
	 * restarts the member from REQUESTED. ACCEPTED stores the remote input time and sends
	 * EV_CH_COMPLETE again.
	 */
	protected int handleResyncForStatesComplete_NotReplicated(FSMState state,
			EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResyncForStatesComplete", new Object[] { state,
				container });
		int rc = FSM_MSG_INVALID;

		WindowMember windowMember = initializeWindowMember(state, container);

		if (windowMember.getSwAcceptStatus() == null)
		// channel not known to SAG
		{
			if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionRecover(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else {
				logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
						+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
						+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
						+ windowMember.getSwAcceptStatus() + "], MSIF status=["
						+ state.getState() + "], SnFInputTime=["
						+ windowMember.getSnFInputTime() + "].");
				rc = FSM_MSG_INVALID;
			}
		} else if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionRecover(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.ACCEPTED.equals(windowMember.getSwAcceptStatus())) {
			state.setSnFInputTime(windowMember.getSnFInputTime());
			rc = handleSyncActionRelease(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.RESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionRecover(state, container, windowMember);
		} else {
			logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: LOGIC ERROR - MemberAcceptStatus value ["
					+ windowMember.getSwAcceptStatus()
					+ "] unknown. Rejected as invalid message; SwAcceptStatus=["
					+ windowMember.getSwAcceptStatus() + "], MSIF status=["
					+ state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
			rc = FSM_MSG_INVALID;
		}

		logger.exiting(sourceClass, "handleResyncForStatesComplete", Integer.toString(rc));
		return rc;
	}

	/**
	 * Table for COMPLETED_APP_NOTIFIED in condition FINISHED. Unknown IN and UNRESOLVED_GAP send a
	 * lock-release error event. ACCEPTED and RESOLVED_GAP send completion again, and AHEAD or OUT
	 * need nothing. No system recovery happens here, unlike the not-replicated table.
	 */
	protected int handleResyncForStateCompleteNotif_Replicated(FSMState state,
			EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResyncForStateCompleteNotif_Replicated", new Object[] {
				state, container });
		int rc = FSM_MSG_INVALID;

		WindowMember windowMember = initializeWindowMember(state, container);

		if (windowMember.getSwAcceptStatus() == null)
		// channel not known to SAG
		{
			if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionLockRelease(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else {
				logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
						+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
						+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
						+ windowMember.getSwAcceptStatus() + "], MSIF status=["
						+ state.getState() + "], SnFInputTime=["
						+ windowMember.getSnFInputTime() + "].");
				rc = FSM_MSG_INVALID;
			}
		} else if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionLockRelease(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.ACCEPTED.equals(windowMember.getSwAcceptStatus())) {
			state.setSnFInputTime(windowMember.getSnFInputTime());
			rc = handleSyncActionRelease(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.RESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionRelease(state, container, windowMember);
		} else {
			logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: LOGIC ERROR - MemberAcceptStatus value ["
					+ windowMember.getSwAcceptStatus()
					+ "] unknown. Rejected as invalid message; SwAcceptStatus=["
					+ windowMember.getSwAcceptStatus() + "], MSIF status=["
					+ state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
			rc = FSM_MSG_INVALID;
		}

		logger.exiting(sourceClass, "handleResyncForStateCompleteNotif_Replicated", Integer.toString(rc));
		return rc;
	}

	/**
	 * Only an unknown IN member or UNRESOLVED_GAP gets a lock-release error event. ACCEPTED,
	 * RESOLVED_GAP and unknown AHEAD or OUT members need no action, and the member stays in its
	 * error state.
	 */
	protected int handleResyncForStatesError(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleResyncForStatesError", new Object[] { state, container });
		int rc = FSM_MSG_INVALID;

		WindowMember windowMember = initializeWindowMember(state, container);

		if (windowMember.getSwAcceptStatus() == null)
		// channel not known to SAG
		{
			if (ChannelWindowMemberPositionEnum.AHEAD.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionLockRelease(state, container, windowMember);
			} else if (ChannelWindowMemberPositionEnum.OUT.equals(windowMember.getMemberPosition())) {
				rc = handleSyncActionNoAction(state, container, windowMember);
			} else {
				logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
						+ "]: LOGIC ERROR - ChannelWindowMemberPosition value [" + windowMember.getMemberPosition()
						+ "] not handled for a member that is not part of SWIFT's channel window member list; message rejected as invalid; SwAcceptStatus=["
						+ windowMember.getSwAcceptStatus() + "], MSIF status=["
						+ state.getState() + "], SnFInputTime=["
						+ windowMember.getSnFInputTime() + "].");
				rc = FSM_MSG_INVALID;
			}
		} else if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			// close channel
			rc = handleSyncActionLockRelease(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.ACCEPTED.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionNoAction(state, container, windowMember);
		} else if (MemberAcceptStatusEnum.RESOLVED_GAP.equals(windowMember.getSwAcceptStatus())) {
			rc = handleSyncActionNoAction(state, container, windowMember);
		} else {
			logger.severe("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: LOGIC ERROR - MemberAcceptStatus value ["
					+ windowMember.getSwAcceptStatus()
					+ "] unknown. Rejected as invalid message; SwAcceptStatus=["
					+ windowMember.getSwAcceptStatus() + "], MSIF status=["
					+ state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
			rc = FSM_MSG_INVALID;
		}

		logger.exiting(sourceClass, "handleResyncForStatesError", Integer.toString(rc));
		return rc;
	}

	/**
	 * Adopts the event's sequence number when one is given (a missing one keeps the stored
	 * number), moves to INITIATED and then sends exactly as a retry does.
	 */
	private int handleSyncActionIssue(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionIssue", new Object[] { state, container,
				windowMember });

		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		if (windowMember.getSnFInputSeq() != null) {
			data.setSnFInputSeq(windowMember.getSnFInputSeq());
		}

		changeState(state, FSMStateEnum.INITIATED);
		int rc = handleSyncActionRetry(state, container, windowMember);

		logger.exiting(sourceClass, "handleSyncActionIssue", Integer.valueOf(rc));
		return rc;
	}

	/**
	 * Sends EV_CH_COMPLETE again with the remote input time and no range, then clears the retry
	 * count, correlation id and deadline. The state is left as it is and FSM_PROCESSED is
	 * returned. The stored sequence number must be present for the complete event.
	 */
	private int handleSyncActionRelease(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionIssue", new Object[] { state, container });

		// The gap is resolved: send EV_CH_COMPLETE with the
		// proposed inputTime.
		sendFSMCompleteEvent(state, container, windowMember.getSnFInputTime(), null, null);
		RecoveryUtil.setRetryCount(state, 0);
		state.setRequestCorrelId(null);
		state.setRequestTimeout(null);

		int rc = FSM_PROCESSED;
		logger.exiting(sourceClass, "handleSyncActionIssue", Integer.toString(rc));
		return rc;
	}

	/**
	 * Clears the retry data and all but the persistent reasons, then runs sendExchangeRequest,
	 * which may itself switch to gap resolution when authorization fails. An encoding failure is
	 * logged and treated as FSM_PROCESSED. A resource-management failure rolls back.
	 */
	private int handleSyncActionRetry(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionRetry", new Object[] { state, container });

		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		// IMPORTANT: Set the token from the response: it may have been changed
		data.setToken(windowMember.getChannelSessionToken());

		RecoveryUtil.setRetryCount(state, 0);
		state.setRequestCorrelId(null);
		state.setRequestTimeout(null);

		// Remove all other reasons except the persistent ones
		reasonEM.removeOtherReasonsForFSM(state.getId(), PERSISTENT_REASON_VALUES);

		int rc = FSM_MSG_INVALID;
		try {
			rc = sendExchangeRequest(state, container);
		}
		catch (UnsupportedEncodingException e) {
			logException("handleSyncActionRetry", container.getDescription(), state, e, false);
			rc = FSM_PROCESSED;
		}
		catch (RMException e) {
			logException("handleSyncActionRetry", container.getDescription(), state, e);
			throw new RollbackException(e);
		}
		logger.exiting(sourceClass, "handleSyncActionRetry", Integer.toString(rc));
		return rc;
	}

	/**
	 * Moves to RESOLVING_GAP and sends the resolve-gap request directly through sendSAG, without
	 * the failed-attempt counting and trace of sendResolveGapRequest. It returns FSM_PROCESSED,
	 * and a put failure propagates to the caller's handler.
	 */
	private int handleSyncActionSkip(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger
				.entering(sourceClass, "handleSyncActionResolveGap", new Object[] { state, container });

		changeState(state, FSMStateEnum.RESOLVING_GAP);

		if (logger.isLoggable(Level.FINE)) {
			SendMsgFSMData data = (SendMsgFSMData) state.getData();
			logger.logp(Level.FINE, sourceClass, "handleSyncActionResolveGap",
					"Issuing ResolveGap request." + " InputChannel=" + state.getChannelName()
							+ " Channel FSM ID=" + state.getId() + " Sequence number="
							+ data.getSnFInputSeq());
		}
		RecoveryUtil.setRetryCount(state, 0);
		state.setRequestCorrelId(null);
		state.setRequestTimeout(null);

		sendSAG(state, createResolveGapExchangeRequest(state, container));

		int rc = FSM_PROCESSED;
		logger.exiting(sourceClass, "handleSyncActionResolveGap", Integer.valueOf(rc));
		return rc;
	}

	/**
	 * Keeps only the persistent reasons, then records DNFO2314I with code PARTIAL_OK, naming the
	 * channel and the current sequence number, before skipping the gap as handleSyncActionSkip
	 * does.
	 */
	private int handleSyncActionResolveGap(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger
				.entering(sourceClass, "handleSyncActionResolveGap", new Object[] { state, container });

		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		// Remove all other reasons except the persistent ones
		reasonEM.removeOtherReasonsForFSM(state.getId(), PERSISTENT_REASON_VALUES);
		Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, "DNFO2314I",
				new String[] { state.getChannelName(),
						String.valueOf(data.getSnFInputSeq()) });
		emRegistry.persist(reason);

		int rc = handleSyncActionSkip(state, container, windowMember);

		logger.exiting(sourceClass, "handleSyncActionResolveGap", Integer.toString(rc));
		return rc;
	}

	/**
	 * Restarts the member: state REQUESTED, with retry data, reasons, deadline and correlation id
	 * cleared. An IN member sends EV_CH_COMPLETE with the remote input time, and every other
	 * position sends EV_CH_STARTED again. A history entry is then written, and its end-to-end id
	 * and UTC emission time go into the OK reason DNFO2311I.
	 */
	private int handleSyncActionPDE(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionPDE", new Object[] { state, container });
		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		changeState(state, FSMStateEnum.REQUESTED);
		RecoveryUtil.setRetryCount(state, 0);
		reasonEM.removeOtherReasonsForFSM(state.getId(), PERSISTENT_REASON_VALUES);
		state.setRequestTimeout(null);
		state.setRequestCorrelId(null);

		// restart the FSM from the beginning
		if (ChannelWindowMemberPositionEnum.IN.equals(windowMember.getMemberPosition())) {

			sendFSMCompleteEvent(state, container, windowMember.getSnFInputTime(), null, null);
		} else {
			sendFSMStartedEvent(state, container, null, null);
		}

		LocalRefHistoryEM localHistoryEM = (LocalRefHistoryEM) emRegistry.
				getEm(LocalRefHistory.class);
		LocalRefHistory result = localHistoryEM.addEntry(state);
		String[] msgParams = new String[] { state.getMsgId().toString(), state.getChannelName(),
				String.valueOf(data.getSnFInputSeq()), result.getE2eMsgId(),
				DateFormatUtil.getUTC(result.getEmissionTime()) };
		Reason reason = new Reason(state.getId(), CodeEnum.OK, "DNFO2311I", msgParams);
		emRegistry.persist(reason);

		// reset the input sequence
		data.setSnFInputSeq(null);

		int rc = FSM_RUNNING;
		logger.exiting(sourceClass, "handleSyncActionPDE", Integer.toString(rc));
		return rc;
	}

	/**
	 * Clears only the retry count, deadline and correlation id. State and reasons stay as they
	 * are, and FSM_PROCESSED is returned.
	 */
	private int handleSyncActionNoAction(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionNoAction", new Object[] { state, container });

		RecoveryUtil.setRetryCount(state, 0);
		state.setRequestTimeout(null);
		state.setRequestCorrelId(null);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getObject()
					+ "]: MSIF's and SWIFT's perspective on channel member is in sync."
					+ " No action requried. SwAcceptStatus=[" + windowMember.getSwAcceptStatus()
					+ "], MSIF status=[" + state.getState() + "], SnFInputTime=["
					+ windowMember.getSnFInputTime() + "].");
		}

		int rc = FSM_PROCESSED;
		logger.exiting(sourceClass, "handleSyncActionNoAction", Integer.toString(rc));
		return rc;
	}

	/**
	 * Finishes the member from the remote view. It stores the remote input time, clears the retry
	 * data and sends EV_CH_COMPLETE. rc records whether the IA is notified: INITIATED becomes
	 * COMPLETED with rc 1 and ends as COMPLETED_APP_NOTIFIED, while RESOLVING_GAP becomes ERROR
	 * with rc 0 and ends as ERROR_APP_NOTIFIED. Any other state is not changed first and also ends
	 * as ERROR_APP_NOTIFIED before finalize.
	 */
	private int handleSyncActionContinue(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionComplete", new Object[] { state, container });

		int rc = 0;
		int nextStep = FSM_MSG_INVALID;

		state.setSnFInputTime(windowMember.getSnFInputTime());
		RecoveryUtil.setRetryCount(state, 0);
		state.setRequestTimeout(null);
		state.setRequestCorrelId(null);

		// send completion event to sync IC
		sendFSMCompleteEvent(state, container, windowMember.getSnFInputTime(), null, null);

		// rc != 0 means the IA must be notified
		if (FSMStateEnum.INITIATED.toString().equals(state.getState())) {
			changeState(state, FSMStateEnum.COMPLETED);
			rc = 1;
		} else if (FSMStateEnum.RESOLVING_GAP.toString().equals(state.getState())) {
			changeState(state, FSMStateEnum.ERROR);
			rc = 0;
		}

		try {
			sendApiResponse(state);

			if (rc != 0) {
				try {
					accountingHandler.notifyIA(state.getOu());
				}
				catch (AccountingException ae) {
					// reported only first occurrence
					if (ae.isFirstOccurence()) {

						EventData e = new EventData(ae.getMessageId(), ae.getParameters());
						EventUtil.completeEvents(state, e);
						eventHandler.store(state.getOu(), e, state.getConfig().
								getCommonProperties(), true);
					}

				}

				changeState(state, FSMStateEnum.COMPLETED_APP_NOTIFIED);
			} else {
				changeState(state, FSMStateEnum.ERROR_APP_NOTIFIED);
			}

			nextStep = finalize(state, container);
		}
		catch (EfaOutputException efaEx) {
			logException("handleSyncActionComplete", container.getDescription(), state, efaEx, true);
			nextStep = FSM_ERROR_COMMIT;
		}
		catch (Exception e) {
			logException("handleSyncActionComplete", container.getDescription(), state, e, false);
			nextStep = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleSyncActionComplete", Integer.toString(nextStep));
		return nextStep;
	}

	/**
	 * Reports conflicting views of the member as EV_CH_ERROR DNFO2313I with six parameters:
	 * message id, channel, local state, local input time, remote accept status and remote input
	 * time. A missing time becomes ".", and String.valueOf turns a null status into "null".
	 * overrideCorrel true also sends the sequence number. The state is unchanged and FSM_PROCESSED
	 * is returned.
	 */
	private int handleSyncActionLockRelease(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionLockRelease", new Object[] { state, container });

		int rc = FSM_PROCESSED;

		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		if (logger.isLoggable(Level.INFO)) {
			logger
					.info("FSM ["
							+ state.getId()
							+ ":"
							+ state.getType()
							+ ":"
							+ state.getObject()
							+ "]: MSIF's and SWIFT's perspective on channel member are contradicting. "
							+ "Sending EV_CH_ERROR to remove the SnFInputSeq ["
							+ data.getSnFInputSeq() + "] from the member list and lock the channel;"
							+ " SwAcceptStatus=[" + windowMember.getSwAcceptStatus()
							+ "], MSIF status=[" + state.getState() + "], SnFInputTime=["
							+ windowMember.getSnFInputTime() + "].");
		}

		String[] msgParam = new String[6];
		msgParam[0] = state.getMsgId().toString();
		msgParam[1] = state.getChannelName();
		msgParam[2] = String.valueOf(state.getState());//($AT:StateLocal$)
		msgParam[3] = state.getSnFInputTime();//($AT:SnFInputTimeLocal$)
		if (msgParam[3] == null) {
			msgParam[3] = ".";
		}
		msgParam[4] = String.valueOf(windowMember.getSwAcceptStatus());//($AT:StateRemote$)
		msgParam[5] = windowMember.getSnFInputTime();//($AT:SnFInputTimeRemote$)
		if (msgParam[5] == null) {
			msgParam[5] = ".";
		}

		sendFSMErrorEvent(state, new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFO2313I",
				msgParam), true);

		logger.exiting(sourceClass, "handleSyncActionLockRelease", Integer.toString(rc));
		return rc;
	}

	/**
	 * Delegates to handleSystemRecovery, whose FSM_RUNNING becomes the result of the resync.
	 */
	private int handleSyncActionRecover(FSMState state, EfaMsgContainer container,
			WindowMember windowMember) {
		logger.entering(sourceClass, "handleSyncActionRecover", new Object[] { state, container });
		int rc = handleSystemRecovery(state, container);
		logger.exiting(sourceClass, "handleSyncActionRecover", Integer.toString(rc));
		return rc;
	}

	/**
	 * Reloads the member's comm, MP and recovery options from the config of the input channel
	 * named by EVP_ICHL_FSM_ID, then validates them. In REQUESTED it first takes the sequence
	 * number (when not blank) and the token from the event, and later checks access control on the
	 * stored message. When valid and allowed, the config is saved; REQUESTED then sends the
	 * exchange request and other states return FSM_CONTINUE. Otherwise a missing channel config
	 * sends DNFO2321E to the channel, and any other error is stored as reasons before the switch
	 * to gap resolution.
	 */
	private int handleReenrichValidateSagConfig(FSMState state, EfaMsgContainer container)
			throws EfaConversionException, RMException, UnsupportedEncodingException {
		logger.entering(sourceClass, "handleReenrichValidateSagConfig", new Object[] { state,
				container });
		int rc = FSM_RUNNING;

		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		EfaMsgPartWbifn wbifnMsgPart = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
		FsmEventRequest fesReq = (FsmEventRequest) wbifnMsgPart.getRequest();
		String snfInputSeq = fesReq.getParameterMap().get(FSMEventParamsEnum.
				EVP_SNF_INPUT_SEQ);
		if (FSMStateEnum.REQUESTED.toString().equals(state.getState())) {
			if (!StringUtil.isBlank(snfInputSeq)) {
				data.setSnFInputSeq(Long.parseLong(snfInputSeq));
			}
			data.setToken(fesReq.getParameterMap().get(FSMEventParamsEnum.EVP_TOKEN));
		}

		// The channel id parameter must be present as decimal text, or Long.valueOf throws
		// NumberFormatException.
		Long icId = Long.valueOf(fesReq.getParameterMap().get(FSMEventParamsEnum.
				EVP_ICHL_FSM_ID));

		// Update Config
		FSMConfigEM fsmCfgEM = (FSMConfigEM) emRegistry.getEm(FSMConfig.class);
		FSMConfig fsmConfig = fsmCfgEM.find(icId);
		if (fsmConfig == null) {
			logger.warning("No configuration found for input channel with id[" + icId
					+ "] was found");

			// Without a channel config, fresh empty option sets replace the member's current ones,
			// so the validators below run on those instead.
			state.getConfig().setSagCommOptions(new SagCommOptions());
			state.getConfig().setSagMPOptions(new SagMPOptions());
			state.getConfig().setRecoveryOptionSet(new RecoveryOptions());
		} else {
			// get SAGCommOptions
			state.getConfig().setSagCommOptions(fsmConfig.getSagCommOptions());

			state.getConfig().setSagMPOptions(fsmConfig.getSagMPOptions());
			state.getConfig().setRecoveryOptionSet(fsmConfig.getRecoveryOptionSet());
		}

		SendMsgFSMDataValidator fsmValidatorHandler = (SendMsgFSMDataValidator) fsmRegistry.
				getFSMValidatorHandler(SendMsgFSMData.class);
		fsmValidatorHandler.validateSagMPOptions(state, data, container);
		fsmValidatorHandler.validateSagCommOptions(state, data, container);
		fsmValidatorHandler.validateLinkedSagMPOptions(state, data, container);

		// check access control
		boolean accessCntrlOK = true;
		// Access control runs only in REQUESTED with a config found. It reads the stored message
		// again and copies that message's first error into the container when the container has
		// none yet.
		if (FSMStateEnum.REQUESTED.toString().equals(state.getState()) && (fsmConfig != null)) {
			EfaMsgContainer msgCont = readMessage(state.getMsgId());
			accessCntrlOK = checkAccessControl(state, msgCont, data);
			if (msgCont.hasErrors() && !container.hasErrors()) {
				container.addContainerError(msgCont.getFirstError());
			}
		}
		if (!container.hasErrors() && accessCntrlOK) {
			fsmDispatcher.saveFSMConfig(state, container);
			if (FSMStateEnum.REQUESTED.toString().equals(state.getState())) {
				rc = sendExchangeRequest(state, container);
			} else
			// not handled here
			{
				rc = FSM_CONTINUE;
			}
		} else {
			if (fsmConfig == null) {
				// The state changes to RESOLVING_GAP before the error is sent, and no resolve-gap
				// request follows in this case.
				changeState(state, FSMStateEnum.RESOLVING_GAP);
				rc = sendFSMErrorEvent(state, new ResultMessage(state.getId(), CodeEnum.FAILED,
						"DNFO2321E", new String[] { state.getMsgId().toString(), state.getState(),
								state.getChannelName() }), false);
			} else {
				// DNFO2320I nests the first container error. All container errors are then stored
				// as reasons before gap resolution starts.
				EventData ed = EventUtil.exception2Event(container.getFirstError());

				raiseEvent(state, new EventData("DNFO2320I", new String[] {
						state.getMsgId().toString(), state.getState(),
						String.valueOf(data.getSnFInputSeq()), state.getChannelName(),
						"DNFO0000I" }, ed), true);

				// Add errors as reasons
				ArrayList reasons = new ArrayList();
				ReasonUtil.addMsgErrorsAsReasons(reasons, container, state);
				reasonEM.persistAll(reasons);

				// Switch to ResolvingGap
				rc = sendResolveGap(state, container, null, null);

			}
		}

		logger.exiting(sourceClass, "handleReenrichValidateSagConfig", Integer.toString(rc));
		return rc;
	}

	/**
	 * Chooses DNFO2306I, including the retry count, when retries have already been made, and
	 * DNFO2026I otherwise; te is nested in either. For example, a retry count of 2 gives the
	 * parameters message id, state, DNFO0000I and "2".
	 */
	private EventData getRecoveryAttemptsExhaustedEvent(FSMState state, EventData te) {
		EventData mainEvt = null;
		if (state.getRetryCount() > 0) {
			mainEvt = new EventData("DNFO2306I", new String[] { state.getMsgId().
					toString(), state.getState(), "DNFO0000I",
					String.valueOf(state.getRetryCount()) }, te);
		} else {
			mainEvt = new EventData("DNFO2026I", new String[] { state.getMsgId().
					toString(), state.getState(), "DNFO0000I" }, te);
		}
		return mainEvt;
	}

	/**
	 * Non-channel transfers use the parent handler. For a channel transfer, FSMUtil classifies the
	 * envelope status. A recoverable status asks RecoveryUtil for a mode: IMMEDIATE retries the
	 * action of the state, and SCHEDULED counts a failed attempt. An exhausted or non-recoverable
	 * status switches INITIATED to gap resolution, and in RESOLVING_GAP reports the failure to the
	 * channel.
	 */
	@Override
	protected int handleStatusEnvelope(FSMState state, EfaMsgContainer container)
			throws UnsupportedEncodingException {
		logger.entering(sourceClass, "handleStatusEnvelope", new Object[] { state, container });

		int rc = FSM_MSG_INVALID;

		if (!state.isChannelTransfer()) {
			return super.handleStatusEnvelope(state, container);
		}

		EfaMsgPartSNL msg = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
		if ((msg != null) && (msg.getMsgEnvelope() != null)) {
			state.setRequestTimeout(null);

			MQHAEnvelope envelope = msg.getMsgEnvelope();
			if (envelope.hasStatus()) {
				logger.warning("Received envelope status. [Severity]: " + envelope.getSeverity()
						+ ", [Code]: " + envelope.getCode() + ", [Text]: " + envelope.getText()
						+ ", [Action]: " + envelope.getAction() + ", [Data]: " + envelope.getData());

				CommonProperties commonProps = state.getConfig().getCommonProperties();

				EventData sagStat = new EventData("DNFO3201E", new String[] {
						StringUtil.trim(envelope.getSeverity()),
						StringUtil.trim(envelope.getCode()),
						StringUtil.trim(envelope.getText()),
						StringUtil.trim(envelope.getAction()),
						StringUtil.trim(envelope.getData()),
						container.getMsgId().toString() });

				boolean isRecoverable = FSMUtil.isSagStatusRecoverable(envelope);

				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, sourceClass, "handleStatusEnvelope",
							"Envelope status is recoverable = [" + isRecoverable + "]");
				}

				try {
					if (isRecoverable) {
						RecoveryUtil.AutoRetryModeEnum autoScheduling = RecoveryUtil.AutoRetryModeEnum.SCHEDULED;
						// For example, 0 failed attempts requests FIRST_IMMEDIATE and 2 requests
						// SCHEDULED. The mode RecoveryUtil returns may differ from the one
						// requested.
						if (state.getFailedAttempts() == 0)
						// not yet attempts... try immediately...
						{
							autoScheduling = RecoveryUtil.AutoRetryModeEnum.FIRST_IMMEDIATE;
						}

						autoScheduling = RecoveryUtil.scheduleAutoRecovery(state, autoScheduling);
						if (RecoveryUtil.AutoRetryModeEnum.IMMEDIATE.equals(autoScheduling)
								|| RecoveryUtil.AutoRetryModeEnum.SCHEDULED.equals(autoScheduling)) {
							EventData mainEvt = getRecoveryAttemptsExhaustedEvent(state, sagStat);

							EventUtil.completeEvents(state, mainEvt);
							eventHandler.store(state.getOu(), mainEvt, commonProps, true);

							// In states other than INITIATED and RESOLVING_GAP, an immediate grant
							// sends nothing and rc stays FSM_MSG_INVALID.
							if (RecoveryUtil.AutoRetryModeEnum.IMMEDIATE.equals(autoScheduling)) {
								if (FSMStateEnum.INITIATED.toString().equals(state.getState())) {
									rc = retrySendExchangeRequest(state, container);
								} else if (FSMStateEnum.RESOLVING_GAP.toString().equals(state.getState())) {
									rc = sendResolveGapRequest(state, container,
											RecoveryUtil.AutoRetryModeEnum.IMMEDIATE);
								}
							} else
							// job scheduled...
							{
								RecoveryUtil.increaseFailedAttempts(state);
								rc = FSM_RUNNING;
							}
						} else if (RecoveryUtil.AutoRetryModeEnum.EXHAUSTED.equals(autoScheduling)) {
							if (FSMStateEnum.INITIATED.toString().equals(state.getState())) {
								SendMsgFSMData data = (SendMsgFSMData) state.getData();
								EventData ee = new EventData("DNFO2319I", new String[] {
										state.getMsgId().toString(), state.getState(),
										String.valueOf(data.getSnFInputSeq()),
										state.getChannelName(), "DNFO0000I" }, sagStat);
								EventUtil.completeEvents(state, ee);
								eventHandler.store(state.getOu(), ee, commonProps, true);

								rc = sendResolveGap(state, container, null, envelope);
							} else if (FSMStateEnum.RESOLVING_GAP.toString().equals(state.getState())) {
								// In RESOLVING_GAP the failed gap resolution is reported to the
								// channel with the envelope details, and the correlation id and
								// deadline are cleared after sending.
								RecoveryUtil.setRetryCount(state, 0);
								rc = sendFSMErrorEnvelopeStatusEvent(state, container, envelope);
								state.setRequestCorrelId(null);
								state.setRequestTimeout(null);
							}
						}
					} else if (!isRecoverable) {
						if (FSMStateEnum.INITIATED.toString().equals(state.getState())) {
							SendMsgFSMData data = (SendMsgFSMData) state.getData();
							EventData ee = new EventData("DNFO2319I", new String[] {
									state.getMsgId().toString(), state.getState(),
									String.valueOf(data.getSnFInputSeq()),
									state.getChannelName(), "DNFO0000I" }, sagStat);
							EventUtil.completeEvents(state, ee);
							eventHandler.store(state.getOu(), ee, commonProps, true);

							rc = sendResolveGap(state, container, null, envelope);
						} else if (FSMStateEnum.RESOLVING_GAP.toString().equals(state.getState())) {
							RecoveryUtil.setRetryCount(state, 0);
							rc = sendFSMErrorEnvelopeStatusEvent(state, container, envelope);
							state.setRequestCorrelId(null);
							state.setRequestTimeout(null);
						}
					}

				}
				catch (EfaOutputException efaEx) {
					// A put failure during the retry goes to automatic recovery with resolveGap
					// true. The FSM_ERROR_COMMIT set first is overwritten by that call's result.
					state.setRequestTimeout(null);
					rc = FSM_ERROR_COMMIT;
					((SendMsgFSMData) state.getData()).
							setAckStatus(SendMsgAckStatusEnum.RECOVERABLE_ERROR);
					rc = autoRecoverMQPUTErrors(state, container, efaEx, true);
				}
			}
		}

		logger.exiting(sourceClass, "handleStatusEnvelope", new Integer(rc));
		return rc;
	}

	/**
	 * Central handling of MQ put failures, with FIRST_IMMEDIATE requested. IMMEDIATE raises a
	 * retry event and resends: the resolve-gap request when resolveGap is true, otherwise the
	 * exchange request, returning to INITIATED. SCHEDULED raises the event, drops the correlation
	 * id and commits the error. Any other mode counts as exhausted: when already resolving the gap
	 * the channel is locked, otherwise the failure is recorded and gap resolution starts.
	 */
	@Override
	protected int autoRecoverMQPUTErrors(FSMState state, EfaMsgContainer container,
			EfaOutputException outEx, boolean resolveGap) {
		String methodName = "autoRecoverMQPUTErrors";
		logger.entering(sourceClass, methodName, new Object[] { state, outEx,
				Boolean.valueOf(resolveGap) });
		int rc = FSM_ERROR_COMMIT;
		state.setRequestTimeout(null);
		RecoveryUtil.AutoRetryModeEnum autoScheduling = RecoveryUtil.scheduleAutoRecovery(state,
				RecoveryUtil.AutoRetryModeEnum.FIRST_IMMEDIATE);

		// This trace uses FINER as its base, where the other retry traces use INFO. Slots 8 and 9
		// hold the mode string and the resolveGap flag.
		Level levelFineRetry = EfaTrcUtil.getLevelForRetryOperations(Level.FINER);
		if (logger.isLoggable(levelFineRetry)) {
			String logMsg = new StringBuilder()
					.append("{0} {1} FSM [{2}]: ")
					.append("Auto recover after MQ PUT error; ")
					.append("mode={8}, ")
					.append("resolve gap={9}, ")
					.append("state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString();

			Object[] logParams = new Object[10];
			logParams[8] = RecoveryUtil.getAutoRetryModeString(autoScheduling);
			logParams[9] = Boolean.toString(resolveGap);
			setFSMParams(state, logParams);

			logger.logp(levelFineRetry, sourceClass, methodName, logMsg, logParams);
		}

		// ee is the put failure as a completed event. It is nested in every event raised below
		// and, on exhaustion, becomes the second reason of resolveGapExhausted.
		EventData ee = EventUtil.completeEvents(state, EventUtil.exception2Event(outEx));

		String[] recvParams = new String[] { state.getMsgId().toString(), state.getState(),
				"DNFO0000I", String.valueOf(state.getRetryCount()) };

		if (RecoveryUtil.AutoRetryModeEnum.IMMEDIATE.equals(autoScheduling)) {
			logger.fine("MQ PUT error. Immediate retry.");
			if (RecoveryUtil.getMaxAutoRecoverCount(state).intValue() > 0) {
				if (state.getRetryCount() > 0) {
					raiseEvent(state, new EventData("DNFO2306I", recvParams, ee), true);
				} else {
					raiseEvent(state, new EventData("DNFO2026I", new String[] {
							state.getMsgId().toString(), state.getState(),
							"DNFO0000I" }, ee), true);
				}
			} else {
				raiseEvent(state, new EventData(EventUtil.getDefaultErrorMessageId(state),
						new String[] { state.getMsgId().toString(), state.getState(),
								"DNFO0000I" }, ee), true);
			}

			try {
				if (resolveGap) {
					// Failed attempts drop by one before the resolve-gap resend, which counts no
					// attempt of its own because its mode is null.
					RecoveryUtil.decreaseFailedAttempts(state);
					rc = sendResolveGap(state, container, null, null);
				} else {
					rc = retrySendExchangeRequest(state, container);
					if (rc == FSM_RUNNING) {
						changeState(state, FSMStateEnum.INITIATED);
					}
				}
			}
			catch (EfaOutputException outExInner) {
				// A second put failure while resolving the gap locks the channel at once.
				// Otherwise recovery is called again, and this nesting continues only while
				// RecoveryUtil keeps granting IMMEDIATE.
				if (resolveGap) {
					rc = resolveGapExhausted(state, ee, recvParams);
				} else {
					rc = autoRecoverMQPUTErrors(state, container, outExInner, resolveGap);
				}
			}
			catch (Exception ex) {
				// Any other failure during the retry rolls back, carrying the original put
				// exception.
				logException(methodName, container.getDescription(), state, outEx);
				throw new RollbackException(outEx);
			}
		}
		// scheduled...
		else if (RecoveryUtil.AutoRetryModeEnum.SCHEDULED.equals(autoScheduling)) {
			// The correlation id is dropped, because the failed put leaves no request waiting for
			// a reply.
			state.setRequestCorrelId(null);

			logger.fine("MQ PUT error. Schedule retry.");
			if (RecoveryUtil.getMaxAutoRecoverCount(state).intValue() > 0) {
				if (state.getRetryCount() > 0) {
					raiseEvent(state, new EventData("DNFO2306I", recvParams, ee), true);
				} else {
					raiseEvent(state, new EventData("DNFO2026I", new String[] {
							state.getMsgId().toString(), state.getState(),
							"DNFO0000I" }, ee), true);
				}
			} else {
				raiseEvent(state, new EventData(EventUtil.getDefaultErrorMessageId(state),
						new String[] { state.getMsgId().toString(), state.getState(),
								"DNFO0000I" }, ee), true);
			}

			rc = FSM_ERROR_COMMIT;
		}
		// exhausted
		else {
			if (resolveGap) {
				rc = resolveGapExhausted(state, ee, recvParams);
			} else {
				// When exchange resends are exhausted: retries are reset, DNFO2319I is raised, the
				// put error is persisted as a FAILED reason, and the member switches to
				// RESOLVING_GAP. If that resolve-gap put fails as well, recovery is called again
				// with resolveGap true.
				RecoveryUtil.setRetryCount(state, 0);
				logger.fine("MQ PUT error, retries exhausted. Trying to resolve the gap.");

				SendMsgFSMData data = (SendMsgFSMData) state.getData();
				EventData eData = new EventData("DNFO2319I", new String[] {
						state.getMsgId().toString(), state.getState(),
						String.valueOf(data.getSnFInputSeq()), state.getChannelName(),
						"DNFO0000I" }, ee);
				raiseEvent(state, eData, true);

				Reason reason = new Reason(state.getId(), CodeEnum.FAILED, outEx.getMessageId(),
						outEx.getParameters());
				reasonEM.persist(reason);

				// Switch to ResolvingGap
				changeState(state, FSMStateEnum.RESOLVING_GAP);

				try {
					rc = sendResolveGap(state, container, null, null);
				}
				catch (EfaOutputException outExInner) {
					rc = autoRecoverMQPUTErrors(state, container, outExInner, true);
				}
				catch (Exception ex) {
					logException(methodName, container.getDescription(), state, outEx);
					throw new RollbackException(outEx);
				}
			}
		}

		logger.exiting(sourceClass, methodName, new Integer(rc));
		return rc;
	}

	/**
	 * Locks the channel after gap resolution could not be sent. A failed attempt is counted, then
	 * EV_CH_ERROR is sent with two reasons. The first is a retry summary, chosen the same way as
	 * the raised events (DNFO2306I with recvParams, DNFO2026I, or the default error id). The
	 * second is the failure event itself, with its id and parameters. The result is that of
	 * sendFSMErrorEvent.
	 */
	public int resolveGapExhausted(FSMState state, EventData mainEvt, String[] recvParams) {
		String methodName = "resolveGapExhausted";
		logger.entering(sourceClass, methodName);

		int rc = FSM_ERROR_COMMIT;

		Level levelFineRetry = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
		if (logger.isLoggable(levelFineRetry)) {
			String logMsg = new StringBuilder()
					.append("{0} {1} FSM [{2}]: ")
					.append("Resolve gap failed, going to lock channel; ")
					.append("state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString();

			Object[] logParams = new Object[8];
			setFSMParams(state, logParams);

			logger.logp(levelFineRetry, sourceClass, methodName, logMsg, logParams);
		}

		ResultMessage resultMsg1 = null;
		ResultMessage resultMsg2 = null;

		List reasons = new ArrayList();

		if (RecoveryUtil.getMaxAutoRecoverCount(state).intValue() > 0) {
			if (state.getRetryCount() > 0) {
				resultMsg1 = new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFO2306I", recvParams);
			} else {
				resultMsg1 = new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFO2026I",
						new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" });
			}
		} else {
			String[] params = new String[] { state.getMsgId().toString(), state.getState(),
					"DNFO0000I" };
			resultMsg1 = new ResultMessage(state.getId(), CodeEnum.FAILED, EventUtil.
					getDefaultErrorMessageId(state), params);
		}

		resultMsg2 = new ResultMessage(state.getId(), CodeEnum.FAILED, mainEvt.getEventId(), mainEvt.getParameters());

		reasons.add(resultMsg1);
		reasons.add(resultMsg2);

		RecoveryUtil.increaseFailedAttempts(state);

		rc = sendFSMErrorEvent(state, reasons, false);

		logger.exiting(sourceClass, methodName, new Integer(rc));
		return rc;
	}

}
