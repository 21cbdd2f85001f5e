package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgSourceEnum;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpOpenRequest;
import com.ibm.dnf.efa.common.msg.snl.SNLConstants;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.mq.constants.MQConstants;

import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf
{

	private static final String			sourceClass	= FSMDispatcher.class.getName();
	private static final transient Logger	logger		= Logger.getLogger(sourceClass);

	/**
	 * Checks that the source of an FTS message is valid for the message type
	 */
	protected boolean isMsgSourceValid(EfaMsgContainer msgContainer)
	{
		final String methodName = "isMsgSourceValid";
		logger.entering(sourceClass, methodName, msgContainer);
		boolean isMsgSourceValid = false;

		// UNKNOWN is checked first, so it is rejected whatever the message type.
		if (MsgSourceEnum.UNKNOWN.equals(msgContainer.getMsgSource()))
		{
			logger.logp(Level.WARNING, sourceClass, methodName, "Message source is unknown.", new Object[] {msgContainer.getMsgType(), msgContainer.getMsgSource(), msgContainer.getSourceName()});
			isMsgSourceValid = false;
		}
		else if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType()))
		{
			// Outbound file transfer messages must come from an untrusted source. All other file
			// transfer types need a trusted low or high source.
			isMsgSourceValid = MsgSourceEnum.UNTRUSTED.equals(msgContainer.getMsgSource());
		}
		else if (MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msgContainer.getMsgType()))
		{
			isMsgSourceValid = MsgSourceEnum.TRUSTED_LOW.equals(msgContainer.getMsgSource()) || MsgSourceEnum.TRUSTED_HIGH.equals(msgContainer.getMsgSource());
		}

		// Message types outside VALID_FT_MSG_TYPES keep the initial false.
		logger.exiting(sourceClass, methodName, isMsgSourceValid);
		return isMsgSourceValid;
	}

	/**
	 * Determines if the given SNL message is valid for the Notification phase.<br/> 1) file request or file/SnF response with global status is valid, or<br/> 2) file request/response
	 * with SwFileOpRequestHandle/SwFileOpResponseHandle and an ack handle is valid, or <br/> 3) SnF response with swSnFOpResponseHandle and swAckSnFResponseHandle is
	 * valid, or <br/> 4) any other message whose envelope has a status.
	 */
	protected boolean isSnlMsgForNotificationPhase(EfaMsgPartSNL snlPart)
	{
		final String methodName = "isSnlMsgForNotificationPhase";
		logger.entering(sourceClass, methodName);
		boolean isNotificationPhaseMsg = false;

		// A null SNL part is never a notification phase message.
		if (snlPart == null)
		{
			isNotificationPhaseMsg = false;
		}
		else if (snlPart.getSnlMessage() instanceof SwHandleFileRequest)
		{
			SwHandleFileRequest swFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();
			// A global status takes priority. The handle chain is only inspected when no global
			// status is present.
			if (swFileRequest.getSwGblStatus() != null)
			{
				// case 1
				isNotificationPhaseMsg = true;
			}
			else
			{
				SwFileRequestHandle swFileRequestHandle = swFileRequest.getSwFileRequestHandle();
				// Every link in the handle chain may be null. Any missing link leaves the result
				// false.
				if (swFileRequestHandle != null)
				{
					SwFileOpRequestHandle swFileOpRequestHandle = swFileRequestHandle.getSwFileOpRequestHandle();
					if (swFileOpRequestHandle != null && swFileOpRequestHandle.getSwAckFileRequestHandle() != null)
					{
						// case 2
						isNotificationPhaseMsg = true;
					}
				}
			}
		}
		else if (snlPart.getSnlMessage() instanceof SwExchangeFileResponse)
		{
			SwExchangeFileResponse swFileResponse = (SwExchangeFileResponse) snlPart.getSnlMessage();
			if (swFileResponse.getSwGblStatus() != null)
			{
				// case 1
				isNotificationPhaseMsg = true;
			}
			else
			{
				SwFileResponseHandle swFileResponseHandle = swFileResponse.getSwFileResponseHandle();
				if (swFileResponseHandle != null)
				{
					SwFileOpResponseHandle swFileOpResponseHandle = swFileResponseHandle.getSwFileOpResponseHandle();
					if (swFileOpResponseHandle != null && swFileOpResponseHandle.getSwAckFileResponseHandle() != null)
					{
						// case 2
						isNotificationPhaseMsg = true;
					}
				}
			}
		}
		else if (snlPart.getSnlMessage() instanceof SwExchangeSnFResponse)
		{
			SwExchangeSnFResponse swSnFResponse = (SwExchangeSnFResponse) snlPart.getSnlMessage();
			if (swSnFResponse.getSwGblStatus() != null)
			{
				// case 1
				isNotificationPhaseMsg = true;
			}
			else
			{
				SwSnFResponseHandle swSnFResponseHandle = swSnFResponse.getSwSnFResponseHandle();
				if (swSnFResponseHandle != null)
				{
					SwSnFOpResponseHandle swSnFOpResponseHandle = swSnFResponseHandle.getSwSnFOpResponseHandle();
					if (swSnFOpResponseHandle != null && swSnFOpResponseHandle.getSwAckSnFResponseHandle() != null)
					{
						// case 3
						isNotificationPhaseMsg = true;
					}
				}
			}
		}
		else
		{
			// case 4: check for envelope
			isNotificationPhaseMsg = snlPart.getMsgEnvelope() != null && snlPart.getMsgEnvelope().hasStatus();
		}

		logger.exiting(sourceClass, methodName, isNotificationPhaseMsg);
		return isNotificationPhaseMsg;
	}

	/**
	 * Returns true if the given SNL message is an internal request of one of the system request types.
	 */
	protected static boolean isNotifSysMsg(EfaMsgPartSNL snlPart)
	{
		final String methodName = "isNotifSysMsg";
		logger.entering(sourceClass, methodName);

		boolean isSysMsg = false;

		// Only internal handle requests can be system messages. A null part or any other SNL
		// message gives false.
		if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest)
		{
			SwIntHandleRequest swIntRequest = (SwIntHandleRequest) snlPart.getSnlMessage();
			if (swIntRequest.getSwIntRequestHandle() != null)
			{
				SwIntRequestHeader swIntReqHeader = swIntRequest.getSwIntRequestHandle().getSwIntRequestHeader();
				if (swIntReqHeader != null)
				{
					String reqType = swIntReqHeader.getSwIntRequestType();
					// check for system request type
					for (String noReplyReqType : SNLConstants.XSYS_REQ_TYPES)
					{
						// The constant is the receiver of equals, so a null request type simply
						// fails to match.
						if (noReplyReqType.equals(reqType))
						{
							isSysMsg = true;
							break;
						}
					}
				}
			}
		}

		logger.exiting(sourceClass, methodName, isSysMsg);
		return isSysMsg;
	}

	// Checks whether the message can be handled for the given FSM state.
	// Returns 0 if it is to be processed, 2 if it is to be discarded and 8 if the event is to be ignored.
	protected int checkMsgCondition(FSMState fsmState, EfaMsgContainer msgContainer)
	{
		int status;

		EfaMsgPartMqmd mqmdPart = (EfaMsgPartMqmd) msgContainer.findPart(EfaMsgPartMqmd.class);
		EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer.findPart(EfaMsgPartWbifn.class);
		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);

		// Without an MQMD part nothing else can be judged, so the message is discarded before its
		// type is looked at.
		if (mqmdPart == null)
		{
			status = 2;
		}
		else if (mqmdPart.getMsgType() == MQConstants.MQMT_REQUEST && (StringUtil.isBlank(mqmdPart.getReplyToQMgr()) || StringUtil.isBlank(mqmdPart.getReplyToQ())))
		{
			status = 2;
		}
		// ========== For Error Messages ==============
		else if (MsgTypeEnum.FSM_ERROR.equals(msgContainer.getMsgType()))
		{
			// Error messages are only processed as datagrams that carry a WBIFN part. The FSM
			// state is not consulted.
			if (mqmdPart.getMsgType() == MQConstants.MQMT_DATAGRAM && wbifnPart != null)
			{
				status = 0;
			}
			else
			{
				status = 2;
			}
		}
		// ========== For System FSM Events ==============
		else if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType()))
		{
			if (wbifnPart != null && wbifnPart.getRequest() instanceof FsmEventRequest)
			{

				FsmEventRequest fsmEventRequest = (FsmEventRequest) wbifnPart.getRequest();
				FSMEventsEnum fsmEventType = fsmEventRequest.getEventType();

				if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(fsmEventType))
				{
					// A cancel request is only processed after the FSM has been locked by cancel.
					// In every other condition it is discarded.
					if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_CANCEL_FORCE.equals(fsmEventType))
				{
					// A force cancel is processed when the FSM is already in a cancel state or
					// locked by cancel.
					if (FSMStateEnum.CANCEL_STATES.contains(fsmState.getState()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMTypeEnum.FILE_SYSTEM.equals(fsmState.getType())
							|| FSMTypeEnum.SAG_SEND.equals(fsmState.getType()) || FSMTypeEnum.SAG_RCV.equals(fsmState.getType()))
					{
						status = 0;
					}
					else
					{
						status = 2;
					}

				}
				else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(fsmEventType))
				{
					// An expiry event is only processed when the FSM is locked by expiry.
					if (FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_FILE_OBSOLETE.equals(fsmEventType) || FSMEventsEnum.EV_HOUSE_KEEPING.equals(fsmEventType))
				{
					// For obsolete and housekeeping events a FINISHED FSM is ignored (8), not
					// discarded. Conditions other than these and RUNNING are discarded.
					if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
							|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						//Don't process event
						status = 8;
					}
					else if (FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						// A RUNNING FSM already marked for deletion ignores a further obsolete or
						// housekeeping event, so it is not marked twice.
						if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState()))
						{
							if (logger.isLoggable(Level.INFO))
							{
								logger.logp(Level.INFO, sourceClass, "checkMsgCondition", "FSM [" + fsmState.getType() + "] is already in the state[" + fsmState.getState() + "] and condition [" + fsmState.getCondition()
										+ "]. Event is ignored.");
							}
							status = 8;
						}
						else
						{
							status = 0;
						}
					}
					else
					{
						status = 2;
					}

				}
				else if (FSMEventsEnum.EV_RETRY.equals(fsmEventType))
				{
					if (FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					// Covers retry of Input Channel scan while the scan is running
					else if (FSMTypeEnum.INPUT_CHANNEL_STATE.equals(fsmState.getType()) && FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_NOTIF_RETRY.equals(fsmEventType))
				{
					// Notification events (retry, started, none) test the notification condition,
					// not the main FSM condition.
					if (FSMConditionEnum.IN_ERROR.equals(fsmState.getNotifCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getNotifCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_DELIVER.equals(fsmEventType))
				{
					if (FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_STARTED.equals(fsmEventType))
				{
					if (FSMConditionEnum.STOPPED.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;

					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_NOTIF_STARTED.equals(fsmEventType))
				{
					if (FSMConditionEnum.STOPPED.equals(fsmState.getNotifCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_TIMEOUT.equals(fsmEventType))
				{
					FsmEventRequest fsmEventReq = (FsmEventRequest) wbifnPart.getRequest();
					Timestamp reqTimeout = fsmState.getRequestTimeout();
					// A timeout event only counts if its millisecond value equals the timeout
					// stored on the FSM. A missing or different stored value means the event
					// belongs to an earlier timeout, so it is ignored (8) rather than discarded.
					if (reqTimeout == null || reqTimeout.getTime() != fsmEventReq.getRequestTimeoutMillis().longValue())
					{
						status = 8;

						if (logger.isLoggable(Level.INFO))
						{
							logger.logp(Level.INFO, sourceClass, "checkMsgCondition", "EV_Timeout with request timeout {0} invalid for FSM [ {1} and timeout {2}.", new Object[] {fsmEventReq.getRequestTimeoutMillis(),
									fsmState.getId(), fsmState.getRequestTimeout()});
						}
					}
					else
					{
						status = 0;
					}
				}
				else if (FSMEventsEnum.EV_NOTIF_NONE.equals(fsmEventType))
				{
					if (FSMConditionEnum.RUNNING.equals(fsmState.getNotifCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_XSYS_NOTIF.equals(fsmEventType))
				{
					status = 0;
				}
				else if (FSMEventsEnum.EV_XSYS_NOTIF_REPLY.equals(fsmEventType))
				{
					//Not valid if finished or locked by cancel, or if a cancel state is set.
					if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || !StringUtil.isBlank(fsmState.getCancelState()))
					{
						//Don't process event
						status = 8;
					}
					else
					{
						status = 0;
					}
				}
				else if (FSMEventsEnum.EV_CH_RESYNC.equals(fsmEventType))
				{
					if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition())
							|| FSMConditionEnum.FINISHED.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_CH_ERROR.equals(fsmEventType))
				{
					if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMTypeEnum.INPUT_CHANNEL_STATE.equals(fsmState.getType()) && FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) && FSMStateEnum.LOCKED.toString().equals(fsmState.getState()))
					{
						// input channel is in error and locked
						status = 8;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_SYSREC_RECOVER.equals(fsmEventType))
				{
					if (FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.NEW.equals(fsmState.getCondition())
							|| FSMConditionEnum.WAIT_FOR_REPLICATION.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_SYSREC_IDENTIFY.equals(fsmEventType))
				{
					if (FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
							|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_SW_REPLICATED.equals(fsmEventType))
				{
					if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
							|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						status = 0;
					}
				}
				else if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
				{
					status = 0;
				}
				else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
				{
					status = 8;
				}
				else
				{
					//Don't process event
					status = 2;
				}
			}
			else
			{
				if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}
			}
		}
		// ========== For Outbound File Transfer Messages ==============

		else if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType()))
		{
			// An outbound request is accepted in NEW or RUNNING, but a reply only in RUNNING. Any
			// other MQ message type, or a missing WBIFN part, is discarded.
			if (mqmdPart.getMsgType() == MQConstants.MQMT_REQUEST && wbifnPart != null && (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition())))
			{
				status = 0;
			}
			else if (mqmdPart.getMsgType() == MQConstants.MQMT_REPLY && wbifnPart != null && FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
			{
				status = 0;
			}
			else
			{
				status = 2;

			}

		}
		else if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType()) || MsgTypeEnum.SNL_CLIENT.equals(msgContainer.getMsgType()))
		{
			// File event, event and SnF requests are accepted in every listed condition, including
			// FINISHED and the locked ones. Only a condition outside this list discards them.
			if (snlPart != null && (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest || snlPart.getSnlMessage() instanceof SwHandleEventRequest || snlPart.getSnlMessage() instanceof SwHandleSnFRequest))
			{
				if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.FINISHED.equals(fsmState.getCondition())
						|| FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
						|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}

			}
			else if (isNotifSysMsg(snlPart))
			{
				// Internal system requests are only accepted by notification FSMs, whatever their
				// condition.
				if (FSMObjectEnum.NOTIF.equals(fsmState.getObject()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}

			}
			else if (isSnlMsgForNotificationPhase(snlPart))
			{
				// Notification phase messages depend only on the notification condition, which
				// must be RUNNING.
				if (FSMConditionEnum.RUNNING.equals(fsmState.getNotifCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}

			}
			else
			{
				if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest)
				{
					SwHandleFileRequest swFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();

					SwSnFDeliveryHistory swSnFPDMHistory = swFileRequest.getSnFPDMHistory();

					if (swSnFPDMHistory != null && swSnFPDMHistory.getListSnFDeliveryInfo() != null && swSnFPDMHistory.getListSnFDeliveryInfo().size() > 0
							&& (FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState
									.getCondition())))
					{
						// delivery history is present, so the message is accepted
						return 0;

					}
				}
				// These are the general conditions for other SNL messages. IN_ERROR and
				// WAIT_FOR_SAG are only reachable through the delivery history case above.
				if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.FINISHED.equals(fsmState.getCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}
			}
		}
		else if (MsgTypeEnum.DNF_O_CMD.equals(msgContainer.getMsgType()))
		{
			if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
			{
				status = 0;
			}
			else if (wbifnPart.getRequest() instanceof OpOpenRequest && ((OpOpenRequest) wbifnPart.getRequest()).isForceOpen() && FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()))
			{
				status = 0;
			}
			else
			{
				status = 2;
			}
		}
		else
		{
			// Any other message type is processed only in NEW or RUNNING.
			if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
			{
				status = 0;
			}
			else
			{
				status = 2;
			}
		}
		return status;
	}

}
