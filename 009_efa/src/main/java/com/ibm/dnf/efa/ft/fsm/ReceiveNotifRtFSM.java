/*
 * Receives real-time delivery notifications that arrive as SNL file-request primitives. It ties
 * each one to a pending send or respond-download transfer scenario, answers the sender through
 * SAG, and passes the accepted or rejected outcome on to that scenario and, if the scenario's
 * delivery-notification options ask for it, to the application. Correlation is tried first by
 * transfer reference and then by logical name. The matched scenario's message id is kept in the
 * state's logical filename so that readFSMData can reload it on later events. handleMsg dispatches
 * on state: INITIAL processes the SNL message, and TRANSFER_COMPLETE processes the
 * EV_XSYS_NOTIF_REPLY, EV_TIMEOUT and EV_RETRY events. The original notification, and the SNL
 * response while the notification is still uncorrelated, are stored as message parts so later
 * events can replay them; finalize removes the stored response.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.handler.audit.CategoryEnum;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.DeliveryNotification;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.AckDetails;
import com.ibm.dnf.efa.common.optionset.ActionInfoEnum;
import com.ibm.dnf.efa.common.optionset.ActionWarningEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.TransferDetails;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.MsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveNotifFSMDataEm;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveNotifFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMSnlMsgValidationException;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Finite State Machine to receive real time delivery notifications
 * (Sw:AckFileRequestHandle) and relay them to the correlated transfer scenario.
 *
 */
public class ReceiveNotifRtFSM extends CancellableFSM {

	/**
	 * Passed as the source class to every logp, entering and exiting call, so trace records carry
	 * the full class name.
	 */
	private static final String sourceClass = ReceiveNotifRtFSM.class.getName();
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);

	/**
	 * LOB-data key under which the MQMD message id of the stored SNL response is saved for this
	 * FSM id. auditOutgoingMsg reads it to avoid storing the response twice,
	 * handleTransferCompleteState_EvTimeout reads it to reload the response, and finalize reads it
	 * to delete the stored response.
	 */
	public static final String KEY_MSG_PART_FOR_SNL_RSP = "KeyMsgPartForSnlRsp";
	/**
	 * LOB-data key holding the notification state string from an EV_XSYS_NOTIF_REPLY. When it is
	 * present, handleTransferCompleteState_EvRetry redelivers with that state instead of deriving
	 * one from the scenario.
	 */
	public static final String NOTIF_STATE_FOR_RETRY = "NotifStateForRetry";

	/**
	 * The single story this FSM is registered for; getStories hands out this shared array.
	 */
	protected static final FSMStoryEnum[] FSM_STORIES = new FSMStoryEnum[] { FSMStoryEnum.RECEIVE_NOTIF_RT
	};

	public FSMStoryEnum[] getStories() {
		return FSM_STORIES;
	}

	/**
	 * <p>
	 * Creates a new FSM-data object and initializes it from the incoming
	 * Delivery Notification, then tries to correlate it to a transfer scenario.
	 * </p>
	 */
	public FSMDataIf createFSMData(FSMState fsmState,
			EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "createFSMData");

		// The new data object must be attached before initializeFSMData runs, because that method
		// reads it back through fsmState.getData() and fills it in place.
		ReceiveNotifFSMData fsmData = new ReceiveNotifFSMData();
		fsmState.setData(fsmData);

		// initializeFSMData returns false when the SNL part, its envelope, or the request header
		// or descriptor is missing. In that case no correlation is tried, and the container errors
		// it added are picked up later by handleInitialState, which backs the message out.
		if (initializeFSMData(fsmState, msgContainer)) {
			// correlate the Delivery Notification to a transfer state
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, sourceClass, "createFSMData",
						"NOTIF FSM [" + fsmState.getId()
								+ "] try to correlate ....");
			// Returns true only for a match by transfer reference, which also sets the
			// notification state to CORRELATED. A match by logical name still loads the
			// corresponding state but returns false, so it also takes the uncorrelated branch
			// below.
			if (findAndLoadCorrespondingScenario(fsmState, msgContainer)) {
				// The organisational unit of the matched scenario replaces the one mapped from the
				// application name in initializeFSMData, so events and audits land under the
				// scenario's unit.
				fsmState.setOu(fsmState.getCorrespondingState().getOu());
			} else {
				// NONE marks the notification as not correlated. handleInitialState and
				// auditOutgoingMsg test for CORRELATED and take their retry and storage paths for
				// any other value.
				changeNotifState(fsmState, FSMNotifStateEnum.NONE);
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "createFSMData",
							"NOTIF FSM [" + fsmState.getId()
									+ "] not (yet) correlated.");
				// These values are reset even when a logical-name match has already copied the
				// scenario's groups in findAndLoadCorrespondingScenario. Until a
				// transfer-reference match happens, the data carries only this state's own message
				// group.
				fsmData.setBusinessGroup(null);
				fsmData.setMsgGroup(fsmState.getMsgGroup());
				fsmData.setExtMsgId(null);
			}
		}
		logger.exiting(sourceClass, "createFSMData", fsmData);
		return fsmData;
	}

	public void readFSMData(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "readFSMData");
		// The persisted data row is looked up by the FSM id, which is the same id that
		// fillEmptyData and initializeFSMData store in the data object.
		fsmState
				.setData(((ReceiveNotifFSMDataEm) emRegistry
						.getEm(ReceiveNotifFSMData.class)).find(fsmState
						.getId()));

		// A non-blank logical filename holds the correlated scenario's message id, as written by
		// findAndLoadCorrespondingScenario. A blank one means no scenario was found yet, so there
		// is nothing to reload.
		if (!StringUtil.isBlank(fsmState.getLogicalFilename())) {
			// No state is passed, so loadCorrelatedScenario searches by message id, SEND first and
			// then RESPOND_DOWNLOAD. It can return null when the scenario no longer exists, and
			// handleMsg then treats that as a lost scenario.
			FSMState correspondingState = 
				loadCorrelatedScenario(new BinaryData(fsmState
					.getLogicalFilename()), null, msgContainer);
			fsmState.setCorrespondingState(correspondingState);
		}
		logger.exiting(sourceClass, "readFSMData");
	}

	public void saveFSMData(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "saveFSMData");
		// The data object is persisted as a whole; correlation results stored on fsmState itself
		// are not part of this call.
		emRegistry.persist(fsmState.getData());
		logger.exiting(sourceClass, "saveFSMData");
	}

	public int handleMsg(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "handleMsg", new Object[] { fsmState,
				msgContainer });

		// A filename set with no loaded scenario means readFSMData could not find the scenario
		// again. The FSM is moved to ERROR and finished before the superclass sees the message.
		if ((!StringUtil.isBlank(fsmState.getLogicalFilename())) &&
				(fsmState.getCorrespondingState() == null)) {
			return handleCorrespondingScenarioLost(fsmState, msgContainer);
		}

		// The superclass handles cancellation first. Any code other than FSM_CONTINUE means it has
		// consumed the message, and that code is returned unchanged.
		int rc = super.handleMsg(fsmState, msgContainer);
		if (rc != FSM_CONTINUE) {
			logger.exiting(sourceClass, "handleMsg", new Integer(rc));
			return rc;
		}

		// Remains FSM_MSG_INVALID for every state, message type and event combination not matched
		// below.
		int handledMsg = FSM_MSG_INVALID;

		// In INITIAL only an SNL server message is handled; any other message type leaves the
		// result invalid.
		if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
			if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType())) {
				handledMsg = handleInitialState(fsmState, msgContainer);
			}

		} else if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(
				fsmState.getState())) {
			// In TRANSFER_COMPLETE only an FSM event request carried in a Wbifn part is processed.
			// Event types other than the three below return FSM_MSG_INVALID.
			EfaMsgPartWbifn msgPartWbifn = (EfaMsgPartWbifn) (msgContainer
					.findPart(EfaMsgPartWbifn.class));
			if ((msgPartWbifn != null)
					&& (msgPartWbifn.getRequest() instanceof FsmEventRequest)) {

				FSMEventsEnum fsmEventType = ((FsmEventRequest) msgPartWbifn
						.getRequest()).getEventType();
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "handleMsg", "NOTIF FSM ["
																+ fsmState.getId()
																+ "] received event of type: "
																+ fsmEventType.toString()
																+ "; read message from data base, "
																+ "["+fsmState.getMsgId()+"]");

				// The scenario's reply to notifyTransferScenario; it carries the outcome of the
				// scenario's attempt to change its notification state.
				if (FSMEventsEnum.EV_XSYS_NOTIF_REPLY
						.equals(fsmEventType)) {
					handledMsg = handleTransferCompleteState_EvXsysNotifReply(
									fsmState, msgContainer);

				} else if (FSMEventsEnum.EV_TIMEOUT
						.equals(fsmEventType)) {
					handledMsg = handleTransferCompleteState_EvTimeout(
									fsmState, msgContainer);

				} else if (FSMEventsEnum.EV_RETRY
						.equals(fsmEventType)) {
					handledMsg = handleTransferCompleteState_EvRetry(
									fsmState, msgContainer);
				}

			}
		} else {
			// Any state other than INITIAL or TRANSFER_COMPLETE, such as ERROR or one of the
			// APP_DELIVERED states, is only logged and reported as invalid.
			logger.logp(Level.WARNING, sourceClass, "handleMsg",
					"Unexpected transfer state {0}.",
					fsmState.getState());
		}

		logger.exiting(sourceClass, "handleMsg", new Integer(handledMsg));
		return handledMsg;
	}

	/**
	 * Write the incoming message to the HTL_AUDIT table
	 */
	public void auditIncomingMsg(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "auditIncomingMsg", new Object[] {
				fsmState, msgContainer });
		// Records whether the no-correlation audit ran, so the superclass audit is skipped for
		// that message.
		boolean isFlowProcessed = false;
		if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType())) {
			if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
				// store this message for possible error-handling in case it could
				// not be correlated to a previous scenario
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "auditIncomingMsg",
							"Storing NOTIF msg that cannot be correlated to a scenario; "
							+ "FSM-ID:MSIF-Ref ["
							+ String.valueOf(fsmState.getId()) + ":"
							+ String.valueOf(fsmState.getMsgId()) + "].");
				// The raw notification is stored under its own message id. handleDeliveryNotif,
				// handleTransferCompleteState_EvTimeout and the mismatch branch read it back with
				// readMessage(fsmState.getMsgId()) after the original container is gone.
				storeMessage(fsmState.getMsgId(), msgContainer);
			}
			// An SNL message with no correlated scenario is audited under the no-correlation
			// category instead. handleTransferCompleteState_EvTimeout calls this method again once
			// a scenario is found; the filename is set by then, so the stored message goes through
			// the superclass audit.
			if (StringUtil.isBlank(fsmState.getLogicalFilename())) {
				auditMsg(fsmState, msgContainer,
						CategoryEnum.SAG_IN_REQUEST_NO_CORREL);
				isFlowProcessed = true;
			}
		}
		if (!isFlowProcessed) {
			super.auditIncomingMsg(fsmState, msgContainer);
		}
		logger.exiting(sourceClass, "auditIncomingMsg");
	}

	/**
	 * correlate to a transfer state (send or respond download) using Sw:TransferRef
	 * @return the correlated transfer state or null if no state could be found.
	 */
	public FSMState correlateToTransferState(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "correlateToTransferState", new Object[]
		     { fsmState, msgContainer });
		FSMState retTemp = null;
		// Callers reach this only when initializeFSMData found the SNL part, or with a stored copy
		// of such a message. The cast chain expects a SwHandleFileRequest carrying an ack file
		// request handle.
		EfaMsgPartSNL msgPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
		SwAckFileRequestHandle swAckFileRequestHandle = ((SwHandleFileRequest)msgPart.getSnlMessage()).getSwFileRequestHandle().getSwFileOpRequestHandle().getSwAckFileRequestHandle();
		boolean swAccepted = swAckFileRequestHandle.isSwAccepted();
		String swTransferRef = swAckFileRequestHandle.getSwTransferRef();
		// Send scenarios are searched before respond-download scenarios. The first non-null hit is
		// used and the second lookup is skipped.
		retTemp =
			fsmStateEM.findByTransferRef(swTransferRef,
					FSMTypeEnum.SEND, true);
		if (retTemp == null)	{
			retTemp =
				fsmStateEM.findByTransferRef(swTransferRef,
						FSMTypeEnum.RESPOND_DOWNLOAD, true);
		}
		// The else binds to the inner null test. The success trace therefore needs both INFO and
		// FINER to be loggable, while the failure message needs INFO only.
		if (logger.isLoggable(Level.INFO))
			if (retTemp == null)
				logger.logp(Level.INFO, sourceClass, "correlateToTransferState",
						"RT Delivery Notification with Sw:Accepted {0} could not be "+
						"correlated using Sw:TransferRef {1}.",
						new Object[] { Boolean.toString(swAccepted), swTransferRef });
			else
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "correlateToTransferState",
						"RT Delivery Notification with Sw:Accepted {0} is "+
						"correlated to {1} using Sw:TransferRef {2}, "+
						"original State: {3}.",
					new Object[] { Boolean.toString(swAccepted),
								   retTemp.getId(),
								   swTransferRef,
								   retTemp.toString() });
		logger.exiting(sourceClass, "correlateToTransferState",
				retTemp == null ? "null" : retTemp.toString());
		return retTemp;
	}

	/**
	 * correlate to a transfer state (send or respond download) using the logical name
	 * @return the first correlated transfer state or null if no state could be found.
	 */
	public FSMState correlateToLogicalName(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "correlateToLogicalName", new Object[]
		     { fsmState, msgContainer });
		FSMState retTemp = null;
		EfaMsgPartSNL msgPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
		SwAckFileRequestHandle swAckFileRequestHandle = ((SwHandleFileRequest)msgPart.getSnlMessage()).getSwFileRequestHandle().getSwFileOpRequestHandle().getSwAckFileRequestHandle();
		boolean swAccepted = swAckFileRequestHandle.isSwAccepted();
		String logicalName = swAckFileRequestHandle.getLogicalName();
		// Searches the SEND_FILE_RT story by external name and falls back to RESPOND_DOWNLOAD only
		// when the first search returns null or an empty list. When several scenarios match, the
		// first one in the returned list wins.
		List<FSMState> scenarios =
				fsmStateEM.findAllByExternalName(logicalName, null, FSMStoryEnum.SEND_FILE_RT, false);
		if ( (scenarios == null) || (scenarios.size() < 1) ) {
			scenarios = fsmStateEM.findAllByExternalName(logicalName, null,
					FSMStoryEnum.RESPOND_DOWNLOAD, false);
			if ( (scenarios != null) && (scenarios.size() >= 1) )
				retTemp = scenarios.get(0);
		} else
			retTemp = scenarios.get(0);
		if (logger.isLoggable(Level.INFO))
			if (retTemp == null)
				logger.logp(Level.INFO, sourceClass, "correlateToLogicalName",
						"RT Delivery Notification with Sw:Accepted {0} could not be "+
						"correlated using SwLogicalName {1}.",
						new Object[] { Boolean.toString(swAccepted), logicalName });
			else
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "correlateToLogicalName",
						"RT Delivery Notification with Sw:Accepted {0} is "+
						"correlated to {1} using SwLogicalName {2}, "+
						"original State: {3}.",
					new Object[] { Boolean.toString(swAccepted),
								   retTemp.getId(),
								   logicalName,
								   retTemp.toString() });
		logger.exiting(sourceClass, "correlateToLogicalName",
				retTemp == null ? "null" : retTemp.toString());
		return retTemp;
	}

	/**
	 * This method signals to the InputHandler that sending API reply is
	 * not required.
	 */
	public EfaMsgContainer sendApiResponse(FSMState fsmState) {
		// A null container tells the caller that no reply is to be sent; the acknowledgement to
		// SAG goes out through replySAG in sendDelivNotifRsp instead.
		return null; // no response required
	}

	/**
	 * override superclass method to store the SNL response of a not yet
	 * correlated notification for later re-auditing
	 *
	 */
	protected void auditOutgoingMsg(FSMState fsmState,
			EfaMsgContainer outgoingMsg, CategoryEnum category) {
		logger.entering(sourceClass, "auditOutgoingMsg", new Object[]
			 { fsmState, outgoingMsg, category });
		// Only a SAG response sent while the notification is not CORRELATED takes this path. Every
		// other category, and any response sent after correlation, goes to the superclass audit.
		if (CategoryEnum.SAG_OUT_RESPONSE.equals(category) &&
				!FSMNotifStateEnum.CORRELATED.equals(fsmState.getNotifState())) {
			auditMsg(fsmState, outgoingMsg,
					CategoryEnum.SAG_OUT_RESPONSE_NO_CORREL);
			
			FSMLobDataEM fsmLobDataEM =
				((FSMLobDataEM) emRegistry
						.getEm(FSMLobData.class));
			// An existing LOB entry means the response was already stored on an earlier pass. In
			// that case only the no-correlation audit above is repeated.
			FSMLobData savedMsgPartId =
				fsmLobDataEM.read(fsmState.getId(), KEY_MSG_PART_FOR_SNL_RSP);
			BinaryData keyId = (savedMsgPartId != null) ? savedMsgPartId.getBitStream() : null;
			if (keyId == null) {
				// The MQMD message id of the outgoing response becomes the storage key, so
				// finalize and handleTransferCompleteState_EvTimeout can find the response without
				// the original container.
				EfaMsgPartMqmd msgPart = (EfaMsgPartMqmd)outgoingMsg.findPart(EfaMsgPartMqmd.class);
				keyId	= msgPart.getMsgId();
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "auditOutgoingMsg",
						"Storing NOTIF msg that cannot be correlated to a scenario; "
						+ "FSM-ID:MSIF-Ref ["
						+ String.valueOf(fsmState.getId()) + ":"
						+ String.valueOf(fsmState.getMsgId()) + "]; "
						+ "MQMD.MsgId ["
						+ String.valueOf(keyId) + "].");
				EfaMsgPartMqmd mqmd =
					(EfaMsgPartMqmd) outgoingMsg.findPart(EfaMsgPartMqmd.class);
				if (mqmd != null) {
					if (logger.isLoggable(Level.FINER))
						logger.finer("MQMD.ParserName=["
								+ mqmd.getParserName()
								+ "]; msgPart.isStored=["
								+ mqmd.isPartStored() + "].");
					// Each part gets a parser name when it has none and is marked as not stored
					// before storeMessage runs. The MQMD part defaults to "MQHMD" and the SNL part
					// to "none".
					if (mqmd.getParserName() == null)
					{
						if (logger.isLoggable(Level.FINER))
							logger.finer("Set Msg MQMD part parser, because it was null.");
						mqmd.setParserName("MQHMD");
					}
					mqmd.setPartStored(false);
				}
				EfaMsgPartSNL snl =
					(EfaMsgPartSNL) outgoingMsg.findPart(EfaMsgPartSNL.class);
				if (snl != null) {
					if (logger.isLoggable(Level.FINER))
						logger.finer("SNL.ParserName=["
								+ snl.getParserName()
								+ "]; msgPart.isStored=["
								+ snl.isPartStored() + "].");
					if (snl.getParserName() == null)
					{
						if (logger.isLoggable(Level.FINER))
							logger.finer("Set Msg SNL part parser, because it was null.");
						snl.setParserName("none");
					}
					snl.setPartStored(false);
				}
				// The response is stored under keyId, and the key is then recorded under
				// KEY_MSG_PART_FOR_SNL_RSP for this FSM id. Both steps must run together, or
				// handleTransferCompleteState_EvTimeout ends in FSM_ERROR_UNRECOVERABLE.
				storeMessage(keyId, outgoingMsg);
				savedMsgPartId = new FSMLobData(fsmState.getId(), KEY_MSG_PART_FOR_SNL_RSP, keyId);
				fsmLobDataEM.store(savedMsgPartId);
			}
			// Returning here skips the superclass audit, so an uncorrelated response is audited
			// only once, under SAG_OUT_RESPONSE_NO_CORREL.
			return;
		} else
			super.auditOutgoingMsg(fsmState, outgoingMsg, category);
		logger.exiting(sourceClass, "auditOutgoingMsg");
	}

	/**
	 * Terminate FSM because the corresponding scenario could not be found (anymore).
	 * @param fsmState The current FSM state
	 * @param msgContainer the current incoming message
	 */
	protected int handleCorrespondingScenarioLost(FSMState fsmState, 
			EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "handleCorrespondingScenarioLost", new Object[]
			 { fsmState, msgContainer });
		logger.logp(Level.WARNING, sourceClass, "handleCorrespondingScenarioLost",
				"NOTIF FSM ["
				+ fsmState.getId() + "] is correlated to:["
				+ fsmState.getLogicalFilename() + "],"
				+ "but correlated FSM can not be found. Backout message");

		// The event carries the logical filename that could not be resolved and this
		// notification's message id.
		EventData event = new EventData("DNFO2055I", new String[]{
				fsmState.getLogicalFilename(),
				String.valueOf(fsmState.getMsgId())});
		EventUtil.completeEvents(fsmState, event);
		eventHandler.store(fsmState.getOu(), event,
				fsmState.getConfig().getCommonProperties(), false);

		// ERROR is set before finalize, so the finishing step sees the final state; finalize
		// deletes any stored SNL response and returns FSM_FINISHED.
		changeState(fsmState, FSMStateEnum.ERROR);
		
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, sourceClass, "handleCorrespondingScenarioLost", "NOTIF FSM ["
																	+ fsmState.getId()
																	+ "] state:condition changed to "
																	+ fsmState.getState().toString()
																	+ ":"
																	+ fsmState.getCondition().toString());
		int rc = finalize(fsmState, msgContainer);
		logger.exiting(sourceClass, "handleCorrespondingScenarioLost", new Integer(rc));
		return rc;
	}

	protected int handleInitialState(FSMState fsmState, 
			EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "handleInitialState", new Object[]
			 { fsmState, msgContainer });
		int handledMsg = FSM_MSG_INVALID;
		try {

			// Reasons taken from Sw:GlobalStatus are persisted here; the return value is not used.
			// handleDeliveryNotif later reads them back through prepareReasonList to build the
			// completion code.
			handleSnlErrors(fsmState, msgContainer);
			// Info messages are enriched but do not stop processing; only container errors lead to
			// the error branch.
			if (msgContainer.hasInfoMessages())
				handleEnrichValidationMessages(fsmState, msgContainer);
			// Container errors include those added by initializeFSMData for a missing part,
			// envelope, header or organisational unit. The message is backed out and SAG gets a
			// status response instead of a file response, then the FSM ends in ERROR.
			if (msgContainer.hasErrors())	{
				handleEnrichValidationErrors(fsmState, msgContainer);
				sendSagStatusResponse(fsmState, msgContainer);
				changeState(fsmState, FSMStateEnum.ERROR);
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "handleInitialState", "NOTIF FSM ["
													+ fsmState.getId()
													+ "] state:condition changed to "
													+ fsmState.getState().toString()
													+ ":"
													+ fsmState.getCondition().toString());
				handledMsg = finalize(fsmState, msgContainer);
			} else {
				// no errors, so acknowledge the notification and continue normal processing
				sendDelivNotifRsp(fsmState, msgContainer);
				// TRANSFER_COMPLETE makes later timeout, retry and reply events go through the
				// event branch of handleMsg.
				changeState(fsmState, FSMStateEnum.TRANSFER_COMPLETE);
				// With CORRELATED set, the scenario is told at once and FSM_RUNNING is returned.
				// Otherwise auto-recovery is tried: when a retry is scheduled, FSM_ERROR_COMMIT
				// keeps the state in TRANSFER_COMPLETE so a later timeout or retry event can try
				// the correlation again.
				if (!FSMNotifStateEnum.CORRELATED.equals(fsmState.getNotifState())) {
					logger.logp(Level.FINER, sourceClass, "handleInitialState", "NOTIF FSM ["
													+ fsmState.getId()
													+ "] is not (yet) correlated");
					if (RecoveryUtil.scheduleAutoRecovery(fsmState)) {
						logger.logp(Level.FINER, sourceClass, "handleInitialState", "NOTIF FSM ["
														+ fsmState.getId()
														+ "] schedule auto-retry.");
						handledMsg = FSM_ERROR_COMMIT;
					} else {
						logger.logp(Level.FINER, sourceClass, "handleInitialState", "NOTIF FSM ["
														+ fsmState.getId()
														+ "] auto-retry exhausted. Message "
														+ String.valueOf(fsmState.getMsgId()) + "!");
						// Retries are exhausted, so the failure is counted and the FSM is closed
						// with an informational event.
						RecoveryUtil.increaseFailedAttempts(fsmState);

						FSMState correspondingState = fsmState.getCorrespondingState();

						// A scenario found only by logical name leads to DNFO2060I, which also
						// names the scenario's message id and logical filename. When no scenario
						// was found at all, DNFO2056I carries just this notification's message id.
						EventData event = 
							correspondingState == null ?
								new EventData("DNFO2056I", new String[]{
									String.valueOf(fsmState.getMsgId())})
							: new EventData("DNFO2060I", new String[]{
									String.valueOf(fsmState.getMsgId()),
									String.valueOf(correspondingState.getMsgId()),
									correspondingState.getLogicalFilename()});
						EventUtil.completeEvents(fsmState, event);
						eventHandler.store(fsmState.getOu(), event,
							fsmState.getConfig().getCommonProperties(), false);

						changeState(fsmState, FSMStateEnum.ERROR);
						logger.logp(Level.FINER, sourceClass, "handleInitialState", "NOTIF FSM ["
														+ fsmState.getId()
														+ "] state:condition changed to "
														+ fsmState.getState().toString()
														+ ":"
														+ fsmState.getCondition().toString());
						handledMsg = finalize(fsmState, msgContainer);
					}
				} else
					handledMsg = notifyTransferScenario(fsmState, msgContainer,
							fsmState.getCorrespondingState());
			}

		} catch (EfaOutputException e) {
			// notification of external system failed so roll back
			handledMsg = FSM_ERROR_COMMIT;
		} catch (DaoResourceUnavailableException e) {
			// db not available. Rollback transaction.
			logResourceException("handleInitialState", msgContainer.getDescription(), fsmState, e);
			// A database outage is rethrown as RollbackException so the whole transaction,
			// including the SAG reply bookkeeping, is rolled back and the message can be processed
			// again.
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleInitialState", msgContainer.getDescription(), fsmState, e);
			// Any other exception is turned into a DNFO1220E event by logException, and FSM_ERROR
			// is returned at once.
			return FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleInitialState", Integer.valueOf(handledMsg));
		return handledMsg;
	}

	/*-----------------------------------------------------------

						AVAILABLE EVENTS

-------------------------------------------------------------*/

	/**
	 * Handles the retry event: sends the delivery notification again if the
	 * FSM is in error.
	 */
	protected int handleTransferCompleteState_EvRetry(FSMState fsmState,
			EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "handleTransferCompleteState_EvRetry", new Object[]
			 { fsmState, msgContainer });
		int retCode = FSM_MSG_INVALID;

		// Don't do anything if retries have been stopped already
		if (!fsmState.getCondition().equals(FSMConditionEnum.IN_ERROR)) {
			// Retry acts only while the condition is IN_ERROR. Otherwise the event is passed on as
			// FSM_CONTINUE and nothing changes.
			retCode = FSM_CONTINUE;
			logger.exiting(sourceClass, "handleTransferCompleteState_EvRetry",
					Integer.valueOf(retCode));
			return retCode;
		}

		// in this case no app notification was sent, so simply dispatch as
		// a simple SWIFT-timeout case.
		if (!FSMNotifStateEnum.CORRELATED.equals(fsmState.getNotifState())) {
			// An uncorrelated notification never reached the application. The retry therefore
			// reuses the timeout path, which tries correlation again with the stored message.
			retCode = handleTransferCompleteState_EvTimeout(fsmState, msgContainer);
			logger.exiting(sourceClass, "handleTransferCompleteState_EvRetry",
					Integer.valueOf(retCode));
			return retCode;
		}

		try {
			FSMNotifStateEnum notifState = null;
			// The notification state is chosen in this order: the state saved under
			// NOTIF_STATE_FOR_RETRY, then the scenario's current notification state, then
			// SUCCESS_DELIV_NOTIF. For example, with no saved entry and a scenario whose state is
			// null, SUCCESS_DELIV_NOTIF is used.
			FSMLobData savedNotifState =
				((FSMLobDataEM) emRegistry
						.getEm(FSMLobData.class))
						.read(fsmState.getId(), NOTIF_STATE_FOR_RETRY);
			BinaryData data = (savedNotifState != null) ? savedNotifState.getBitStream() : null;
			if (data != null) {
				// The bytes are turned back into a string with the platform default charset. This
				// matches the getBytes() call in handleTransferCompleteState_EvXsysNotifReply that
				// wrote them.
				notifState = FSMNotifStateEnum.value(new String(data.getData()));
			} else {
				FSMState correspondingState = fsmState.getCorrespondingState();
				if (correspondingState != null)
					notifState = correspondingState.getNotifState();
				if (notifState == null)
					notifState = FSMNotifStateEnum.SUCCESS_DELIV_NOTIF;
			}

			// Redelivery rebuilds everything from the stored original message, because
			// msgContainer here holds only the retry event request.
			retCode = handleDeliveryNotif(fsmState, notifState, msgContainer);

		} catch (EfaOutputException e) {
			// notification of external system failed so roll back
			logNotifException("handleTransferCompleteState_EvRetry", msgContainer.getDescription(), fsmState,
																e);
			if (logger.isLoggable(Level.WARNING))
				logger.logp(Level.WARNING, sourceClass, "handleTransferCompleteState_EvRetry",
						e.getMessage(), e.getParameters());
			// A failed output is committed as an error, so the saved state entry stays and another
			// retry event can try again.
			retCode = FSM_ERROR_COMMIT;
		} catch (DaoResourceUnavailableException e) {
			logResourceException("handleTransferCompleteState_EvRetry", msgContainer.getDescription(), fsmState, e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleTransferCompleteState_EvRetry", msgContainer.getDescription(), fsmState, e);
			return FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleTransferCompleteState_EvRetry", Integer.valueOf(retCode));
		return retCode;
	}

	/**
	 * @param fsmState The current FSM state
	 * @param msgContainer the current incoming message
	 */
	protected int handleTransferCompleteState_EvTimeout(FSMState fsmState, 
			EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "handleTransferCompleteState_EvTimeout", new Object[]
			 { fsmState, msgContainer });
		int rc = FSM_MSG_INVALID;
		EfaMsgContainer storedMsgContainer = null;

		try {
			// This is the original notification stored by auditIncomingMsg in INITIAL; the current
			// container holds only the timeout event.
			storedMsgContainer = readMessage(fsmState.getMsgId());

			// no event emitted so reset the time stamp for next handling cycle
			fsmState.setRequestTimeout(null);
			// A true result needs a match by transfer reference; a match by logical name falls
			// through to the recovery branch below.
			if (findAndLoadCorrespondingScenario(fsmState, storedMsgContainer)) {
				// reset the retry counter and audit the stored notification again
				RecoveryUtil.setRetryCount(fsmState, 0);
				auditIncomingMsg(fsmState, storedMsgContainer);
				// fetch SNL response from DB
				FSMLobData savedMsgPartOid =
					((FSMLobDataEM) emRegistry
							.getEm(FSMLobData.class))
							.read(fsmState.getId(), KEY_MSG_PART_FOR_SNL_RSP);
				BinaryData keyPartId = (savedMsgPartOid != null) ? savedMsgPartOid.getBitStream() : null;
				// Without the recorded key the stored SNL response cannot be found, so an event is
				// stored and the FSM stops as unrecoverable instead of retrying.
				if (keyPartId == null) {
					logger.severe("Failed to determine MQMD.MsgId for previously sent SNL "+
								"response primitive from LOB DATA; NOTIF FSM ["
							+ String.valueOf(fsmState.getId()) + "], "
							+ "MSIF Reference ["
							+ String.valueOf(fsmState.getMsgId()) + "].");
					EventData eventFailedSnlResponseRead = new EventData("DNFO2058E",
							new String[] { String
									.valueOf(fsmState.getMsgId()) });
					EventUtil.completeEvents(fsmState, eventFailedSnlResponseRead);
					eventHandler.store(fsmState.getOu(),
							eventFailedSnlResponseRead,
							fsmState.getConfig().getCommonProperties(), false);
					logger.exiting(sourceClass, "handleTransferCompleteState_EvTimeout",
							Integer.valueOf(rc));
					return FSM_ERROR_UNRECOVERABLE;
				}
				// readMessage can return null when the stored part is gone, which leads to the
				// second unrecoverable exit below.
				EfaMsgContainer snlResponseContainer = readMessage(keyPartId);
				if (snlResponseContainer == null) {
					logger.severe("Failed to load previously sent SNL response primitive from " +
								"MSG PART for key = MQMD.MsgId ["
							+ String.valueOf(keyPartId) + "; NOTIF FSM ["
							+ String.valueOf(fsmState.getId()) + "], "
							+ "MSIF Reference ["
							+ String.valueOf(fsmState.getMsgId()) + "].");
					EventData eventFailedSnlResponseLoad = new EventData("DNFO2059E",
							new String[] { String
									.valueOf(fsmState.getMsgId()) });
					EventUtil.completeEvents(fsmState, eventFailedSnlResponseLoad);
					eventHandler.store(fsmState.getOu(),
							eventFailedSnlResponseLoad,
							fsmState.getConfig().getCommonProperties(), false);
					logger.exiting(sourceClass, "handleTransferCompleteState_EvTimeout",
							Integer.valueOf(rc));
					return FSM_ERROR_UNRECOVERABLE;
				}
				// CORRELATED has to be set before auditOutgoingMsg; otherwise that method would
				// audit the response as uncorrelated again instead of passing it to the superclass
				// audit.
				changeNotifState(fsmState, FSMNotifStateEnum.CORRELATED);
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_EvTimeout",
																"NOTIF FSM ["
																+ fsmState.getId()
																+ "] notification state set to "
																+ FSMNotifStateEnum.CORRELATED.toString());
				auditOutgoingMsg(fsmState, snlResponseContainer,
						CategoryEnum.SAG_OUT_RESPONSE);
				// The scenario is notified from the stored message, whose Sw:Accepted flag picks
				// the event name, and FSM_RUNNING is returned.
				rc = notifyTransferScenario(fsmState, storedMsgContainer, fsmState.getCorrespondingState());
			} else if (!RecoveryUtil.scheduleAutoRecovery(fsmState)) {
				// just dispatch 'info' event
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_EvTimeout",
							"NOTIF FSM [" + fsmState.getId()
								+ "] auto-retry exhausted. Backout message "
								+ fsmState.getMsgId().toString() + "!");
				// Recovery could not be scheduled. The FSM records the failed attempt, stores an
				// info event, moves to ERROR and finishes; the final else commits and waits for
				// the next attempt.
				RecoveryUtil.increaseFailedAttempts(fsmState);

				FSMState correspondingState = fsmState.getCorrespondingState();

				// DNFO2061I is used when a scenario was found by logical name only and names it;
				// DNFO2057I is used when none was found.
				EventData event = 
					correspondingState == null ?
						new EventData("DNFO2057I", new String[]{
							String.valueOf(fsmState.getMsgId())})						
					: new EventData("DNFO2061I", new String[]{
							String.valueOf(fsmState.getMsgId()),
							String.valueOf(correspondingState.getMsgId()),
							correspondingState.getLogicalFilename()});
				EventUtil.completeEvents(fsmState, event);
				eventHandler.store(fsmState.getOu(), event,
					fsmState.getConfig().getCommonProperties(), false);

				changeState(fsmState, FSMStateEnum.ERROR);
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_EvTimeout",
															"NOTIF FSM ["
															+ fsmState.getId()
															+ "] state:condition changed to "
															+ String.valueOf(fsmState.getState())
															+ ":"
															+ String.valueOf(fsmState.getCondition()));
				rc = finalize(fsmState, msgContainer);
			} else
				rc = FSM_ERROR_COMMIT;
		} catch (DaoResourceUnavailableException e) {
			// db not available. Rollback transaction.
			logResourceException("handleTransferCompleteState_EvTimeout", msgContainer.getDescription(), fsmState, e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleTransferCompleteState_EvTimeout", msgContainer.getDescription(), fsmState, e);
			return FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleTransferCompleteState_EvTimeout", Integer.valueOf(rc));
		return rc;
	}

	/**
	 * @param fsmState The current FSM state
	 * @param msgContainer the current incoming message
	 */
	protected int handleTransferCompleteState_EvXsysNotifReply(FSMState fsmState,
			EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "handleTransferCompleteState_EvXsysNotifReply", new Object[]
			 { fsmState, msgContainer });
		int handledMsg = FSM_MSG_INVALID;

		try {
			// The reply parameters come from the event request: EVP_STATE holds the notification
			// state string, and EVP_NOTIF_STATE_CHANGE_RC holds the scenario's result code.
			Map eventParameters = ((FsmEventRequest) ((EfaMsgPartWbifn) msgContainer
					.findPart(EfaMsgPartWbifn.class)).getRequest())
					.getParameterMap();

			String notifState =
					(String) eventParameters.get(FSMEventParamsEnum.EVP_STATE);
			FSMNotifStateEnum newNotifState = FSMNotifStateEnum.value(notifState);
			String notifStateChangeResult =
					(String) eventParameters.get(FSMEventParamsEnum.EVP_NOTIF_STATE_CHANGE_RC);
			// The result code string is mapped to a RtNotifChangeResult. SUCCESS, DUPLICATE and
			// MISMATCH each have their own branch, and any other value ends in the final backout
			// branch.
			NotifiableFSM.RtNotifChangeResult notifStateChangeCode =
									NotifiableFSM.RtNotifChangeResult.getInstance(notifStateChangeResult);

			if (NotifiableFSM.RtNotifChangeResult.SUCCESS.equals(notifStateChangeCode)) {
				try {
					handledMsg = handleDeliveryNotif(fsmState, newNotifState, msgContainer);
				} catch (EfaOutputException e) {
					// notification of external system failed so roll back
					logNotifException("handleDeliveryNotification", "SNL_DelivNotifRt", fsmState,
							e);
					if (logger.isLoggable(Level.WARNING))
						logger.logp(Level.WARNING, sourceClass,
								"handleTransferCompleteState_EvXsysNotifReply",
								e.getMessage(), e.getParameters());
					// The raw state string is saved under NOTIF_STATE_FOR_RETRY for this FSM id,
					// and FSM_ERROR_COMMIT follows. handleTransferCompleteState_EvRetry decodes it
					// with the same default charset to rebuild the state.
					BinaryData data = new BinaryData(notifState.getBytes());
					FSMLobData savedNotifState = 
						new FSMLobData(fsmState.getId(), NOTIF_STATE_FOR_RETRY, data);
					((FSMLobDataEM) emRegistry
							.getEm(FSMLobData.class)).store(savedNotifState);
					if (logger.isLoggable(Level.FINER))
						logger.finer("Serialized notifState, length ["
								+ data.getLength() + "] value ["
								+ data + "]");
					handledMsg = FSM_ERROR_COMMIT;
				}
			} else if (NotifiableFSM.RtNotifChangeResult.DUPLICATE.equals(notifStateChangeCode))	{
				if (logger.isLoggable(Level.INFO))
					logger.info("Duplicate RT Delivery notification received for scenario ["
							+ fsmState.getLogicalFilename() + "]; " + "notification state ["
							+ newNotifState.toString() + "]");
				// A duplicate with a matching state needs no further action; the FSM is marked
				// DUPLICATE and finished.
				changeState(fsmState, FSMStateEnum.DUPLICATE);
				handledMsg = finalize(fsmState, msgContainer);
			} else if (NotifiableFSM.RtNotifChangeResult.MISMATCH.equals(notifStateChangeCode))	{
				if (logger.isLoggable(Level.WARNING))
					logger.warning("Mismatching AcceptStatus in duplicate RT Delivery notification "+
							"received for scenario ["
							+ fsmState.getLogicalFilename() + "]; notification state ["
							+ newNotifState.toString() + "]; backing out message.");
				// read backed up message
				EfaMsgContainer storedMsgContainer = readMessage(fsmState.getMsgId());
				// re-create this assertion from backed up message
				EfaMsgPartSNL msgPart = (EfaMsgPartSNL) storedMsgContainer.findPart(EfaMsgPartSNL.class);
				// The accept flag is read from the stored original because the current container
				// holds only the reply event. The event then reports the scenario type, its
				// message id, ACCEPTED or REJECTED, and the state the scenario sent back.
				SwAckFileRequestHandle swAckFileRequestHandle = ((SwHandleFileRequest)msgPart.getSnlMessage()).getSwFileRequestHandle().getSwFileOpRequestHandle().getSwAckFileRequestHandle();
				FSMState correspondingState = fsmState.getCorrespondingState();

				EventData event = new EventData("DNFO1036E", new String[]{
						correspondingState.getType().toString(),
						correspondingState.getMsgId().toString(),
						(swAckFileRequestHandle.isSwAccepted() ?
							   AcceptStatusEnum.ACCEPTED :
							   AcceptStatusEnum.REJECTED)
						.toString(),
						notifState});
				EventUtil.completeEvents(fsmState, event);
				// The stored original notification, not the reply event, is backed out along with
				// the event, then the FSM goes to ERROR.
				fsmDispatcher.backoutMsg(fsmState, fsmState.getOu(), storedMsgContainer,
								fsmState.getConfig().getCommonProperties(), event);
				changeState(fsmState, FSMStateEnum.ERROR);
				handledMsg = finalize(fsmState, msgContainer);
			} else {
				// expected outcomes of changing notif state have been covered
				// above, report invalid value for notification result and update state
				logger.logp(Level.SEVERE, sourceClass, "handleTransferCompleteState_EvXsysNotifReply", 
						"NOTIF FSM [" + fsmState.getId()
						+ "] received from scenario ["
						+ fsmState.getLogicalFilename() + "] an "
						+ "EV_XSYS_NOTIF_REPLY with notifStateResult ["
						+ notifStateChangeCode.name() + "]; backing out message.");
				// The unexpected result code is wrapped as a child of DNFO9500E. Its text names
				// this FSM's message id, the scenario's logical filename and the requested state,
				// so the backed-out message can be traced to both sides.
				EventData event = new EventData("DNFO9510E", new String[]{
						"EV_XSYS_NOTIF_REPLY#EVP_NOTIF_STATE_CHANGE_RC",
						notifStateChangeCode.name(),
						"notifScenario: ["
						+ fsmState.getMsgId().toString()
						+ "]; transferScenario: ["
						+ fsmState.getLogicalFilename()
						+ "] in notifState: ["
						+ newNotifState.toString() + "]."});
				EventData parentEvent = new EventData("DNFO9500E",
						new String[]{"DNFO0000I"}, event);
				EventUtil.completeEvents(fsmState, parentEvent);
				// read backed up message
				EfaMsgContainer storedMsgContainer = readMessage(fsmState.getMsgId());
				fsmDispatcher.backoutMsg(fsmState, fsmState.getOu(), storedMsgContainer,
						fsmState.getConfig().getCommonProperties(), parentEvent);
				changeState(fsmState, FSMStateEnum.ERROR);
				finalize(fsmState, msgContainer);
				// The FSM_FINISHED returned by finalize is dropped; this branch reports
				// FSM_ERROR_UNRECOVERABLE instead.
				handledMsg = FSM_ERROR_UNRECOVERABLE;
			}

		} catch (DaoResourceUnavailableException e) {
			// db not available. Rollback transaction.
			logResourceException("handleTransferCompleteState_EvXsysNotifReply", msgContainer.getDescription(), fsmState, e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleTransferCompleteState_EvXsysNotifReply", msgContainer.getDescription(), fsmState, e);
			return FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleTransferCompleteState_EvXsysNotifReply", Integer.valueOf(handledMsg));
		return handledMsg;
	}

	/**
	 * <ul> SNLNOTIF_DeliveryNotif
	 * <li> API notification 
	 * </ul> 
	 *  
	 * @param fsmState the current FSM state
	 * @param newNotifState the changed notification state 
	 * @param msgContainer the current incoming message 
	 *  
	 */
	protected int handleDeliveryNotif(FSMState fsmState, 
			FSMNotifStateEnum newNotifState, EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "handleDeliveryNotif", new Object[]
			 { fsmState, newNotifState });
		logger.info("FSM [" + fsmState.getId() + ":" + fsmState.getType()
				+ "+" + fsmState.getObject() + "] " + "EVENT --> "
				+ "SNLNOTIF_DeliveryNotif" + " <--");
		int rc = FSM_MSG_INVALID;
		try {
			// FAILED is the starting value; each of the three branches below replaces it with the
			// completion code computed from the reasons.
			CodeEnum responseStatus = CodeEnum.FAILED;
			SwFileRequestHandle fileRequestHandle;
			SwAckFileRequestHandle fileRequestAckHandle;
			boolean appNotification = false;
			boolean eventAndappNotification = false;
			AckDetails ackDetails = null;
			TransferDetails transferDetails = null;
			EfaMsgContainer apiNotification = null;
			EventData error = null;

			// Everything is rebuilt from the stored original, because msgContainer may be a retry
			// or reply event with no SNL part.
			EfaMsgContainer storedMsgContainer = readMessage(fsmState.getMsgId());
			FSMState correspondingState = fsmState.getCorrespondingState();

			// re-create this assertion from backed up message
			fileRequestHandle = ((SwHandleFileRequest)
					  							  ((EfaMsgPartSNL) storedMsgContainer.
					  									 findPart(EfaMsgPartSNL.class))
					  									 		  .getSnlMessage()).getSwFileRequestHandle();
			fileRequestAckHandle = fileRequestHandle.getSwFileOpRequestHandle().getSwAckFileRequestHandle();

			// read list of reasons for the response
			List<Reason> reasons = prepareReasonList(fsmState);

			// Whether the application is notified is decided by the options of the corresponding
			// transfer scenario, not by this FSM's own options.
			DelNotifOptions originalDelNotifOptions = ((ScenarioFSMData) correspondingState
																										.getData())
																										.getDelNotifOptions();

			// look whether we should send app notification
			if (fileRequestAckHandle.isSwAccepted()) {
				// An accepted notification notifies the application only when the success action
				// is APP; no reason is added.
				appNotification = ActionInfoEnum.APP
												.equals(originalDelNotifOptions.getSuccessDelivNotifAction());
			} else {
				// For a rejected notification, APP sends an application notification, and EVENT
				// stores the DNFO1009E event and only computes the completion code. Any other
				// action only computes it. In every rejected case a FAILED DNFO1009E reason is
				// added, so the completion cannot be OK.
				appNotification = ActionWarningEnum.APP
												.equals(originalDelNotifOptions.getFailedDelivNotifAction());
				eventAndappNotification = ActionWarningEnum.EVENT
													.equals(originalDelNotifOptions.getFailedDelivNotifAction());
				String[] reasonArgs = new String[] {
						String.valueOf(correspondingState.getType()),
						String.valueOf(correspondingState.getMsgId()),
						AcceptStatusEnum.FAILED.toString()};
				if (eventAndappNotification) {
					error = new EventData("DNFO1009E", reasonArgs);
					EventUtil.completeEvents(fsmState, error);
				}
				reasons.add(new Reason(fsmState.getId(), CodeEnum.FAILED,
									  "DNFO1009E",
									  reasonArgs));
			}

			// now send api event
			if (eventAndappNotification) {
				// Here no application message is sent. The event is stored, and the completion
				// code comes from the reasons with the added FAILED reason.
				eventHandler.store(fsmState.getOu(), error,
							fsmState.getConfig().getCommonProperties(), true);
				DeliveryNotification deliveryNotification
									  = new DeliveryNotification();
				ReasonUtil.complete(deliveryNotification.getCompletion(), reasons);
				responseStatus = deliveryNotification.getCompletion().getCode();
			} else if (appNotification) {
				// create a minimal AckDetals for app notification
				ackDetails = new AckDetails();
				// AckDetails copies the SWIFT ack description and ack info. The Sw:SwiftTime of
				// the request descriptor is parsed and reformatted in UTC as
				// yyyy-MM-dd'T'HH:mm:ss.
				ackDetails.setAckDescription(fileRequestAckHandle
						.getSwAckDescription());
				ackDetails.setAckInfo(fileRequestAckHandle.getSwAckInfo());
				ackDetails.setTransferTimeStamp(DateFormatUtil.format(
							"yyyy-MM-dd'T'HH:mm:ss", "UTC", DateFormatUtil
									.parseSwiftTime(fileRequestHandle
											.getSwFileRequestDescriptor()
											.getSwSwiftTime())));

				// create minimal TransferOptions
				TransferOptions transferOptions = ((ScenarioFSMData) correspondingState
																							.getData())
																							.getTransferOptions();
				// The transfer details repeat the scenario's own transfer options, not the ones
				// taken from this notification's header.
				transferDetails = new TransferDetails();
				transferDetails.setLocalDN(transferOptions.getLocalDN());
				transferDetails.setRemoteDN(transferOptions.getRemoteDN());
				transferDetails.setService(transferOptions.getService());
				transferDetails.setRequestType(transferOptions.getRequestType());

				apiNotification =
					sendApiNotification(fsmState, reasons, transferDetails,
						ackDetails, newNotifState);
				EfaMsgPartWbifn msgPartWbifn = (EfaMsgPartWbifn) apiNotification
															.findPart(EfaMsgPartWbifn.class);
				// The state is driven by the completion code of the notification actually sent,
				// read back from its Wbifn part.
				responseStatus = msgPartWbifn.getNotification().getCompletion()
											.getCode();
			} else {
				DeliveryNotification deliveryNotification =
					new DeliveryNotification();
				ReasonUtil.complete(deliveryNotification.getCompletion(), reasons);
				responseStatus =
					deliveryNotification.getCompletion().getCode();
			}

			// update state depending on the completion code
			if (CodeEnum.OK.equals(responseStatus)) {
				// OK leads to APP_DELIVERED and PARTIAL_OK to APP_DELIVERED_WITH_WARNING. Every
				// other code, including the FAILED default, leads to APP_DELIVERED_MSG_IN_ERROR.
				changeState(fsmState, FSMStateEnum.APP_DELIVERED);
			} else if (CodeEnum.PARTIAL_OK.equals(responseStatus)) {
				changeState(fsmState, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
			} else {
				changeState(fsmState,
						FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
			}

			logger.logp(Level.FINER, sourceClass, "handleDeliveryNotif", "NOTIF FSM ["
																+ fsmState.getId()
																+ "] state:condition changed to "
																+ fsmState.getState().toString()
																+ ":"
																+ fsmState.getCondition().toString());

			// A Message Warehouse record is attached to the transfer scenario only when an
			// application notification was actually sent.
			if (appNotification) {
				// Create MWH data for the Delivery Notification
				createMwhData(correspondingState, apiNotification,
												 fileRequestHandle.getSwFileRequestHeader(),
												 newNotifState);
			}

			// finalize receives the stored container, removes any recorded SNL response and
			// returns FSM_FINISHED.
			rc = finalize(fsmState, storedMsgContainer);

		} catch (DaoResourceUnavailableException e) {
			// db not available. Rollback transaction.
			logResourceException("handleDeliveryNotif", msgContainer.getDescription(), fsmState, e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleDeliveryNotif", msgContainer.getDescription(), fsmState, e);
			return FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleDeliveryNotif", new Integer(rc));
		return rc;
	}

	protected int notifyTransferScenario(FSMState notificationFsmState, 
			EfaMsgContainer initialRequest, FSMState transferState)	{
		logger.entering(sourceClass, "notifyTransferScenario", new Object[]
			 { notificationFsmState, initialRequest });
		// The initial request may be the live SNL message or the stored copy read back in
		// handleTransferCompleteState_EvTimeout.
		SwHandleFileRequest msg = (SwHandleFileRequest)
				((EfaMsgPartSNL) initialRequest.findPart(EfaMsgPartSNL.class)).getSnlMessage();
		boolean swAccepted =
			msg.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwAckFileRequestHandle().isSwAccepted();
		// Sw:Accepted picks the event name sent to the scenario: true chooses the first name and
		// false the second.
		String notificationEvent = swAccepted ? "xsys.011.001.01"
											: "xsys.012.001.01";

		notifyTransferScenario(notificationFsmState, transferState, notificationEvent);
		logger.exiting(sourceClass, "notifyTransferScenario", Integer.valueOf(0));
		// FSM_RUNNING is returned on every path. The FSM stays in TRANSFER_COMPLETE, where the
		// scenario's EV_XSYS_NOTIF_REPLY is handled.
		return FSM_RUNNING;
	}

	/**
	 * send a Delivery Notification to API
	 * 
	 */
	protected EfaMsgContainer sendApiNotification(FSMState fsmState,
			List<Reason> reasons, TransferDetails transferDetails,
			AckDetails ackDetails,	FSMNotifStateEnum newNotifState)	{
		logger.entering(sourceClass, "sendDeliveryNotification", new Object[]
			 { fsmState, reasons, transferDetails, ackDetails, newNotifState });
		EfaMsgContainer retTemp;
		FSMState correspondingState = fsmState.getCorrespondingState();
		if (logger.isLoggable(Level.INFO))
			logger.info("FSM [" + fsmState.getId()
					+ ":" + fsmState.getType() 
					+ ":" + fsmState.getMsgId() 
					+ "] sending Delivery Notification to API "
					+ "in behalf of transfer scenario FSM ["
					+ correspondingState.getId() + ":"
					+ correspondingState.getType() + ":"
					+ correspondingState.getMsgId() + "].");
		// create message to 'upper layer partner'
		DeliveryNotification deliveryNotification 
							= new DeliveryNotification();
		// The two references link the notification to both sides: the EFA reference is the
		// scenario's message id and the notification reference is this FSM's message id.
		deliveryNotification
				.setEfaReference(correspondingState.getMsgId());
		deliveryNotification
				.setNotifReference(fsmState.getMsgId());
		if (transferDetails != null) {
			deliveryNotification
					.setTransferDetails(transferDetails);
		}
		if (ackDetails != null) {
			deliveryNotification.setAckDetails(ackDetails);
		}
		deliveryNotification.setNotifState(newNotifState);
		// prepare Completion part from reason list
		ReasonUtil.complete(deliveryNotification.getCompletion(), reasons);

		DelNotifOptions originalDelNotifOptions =
				((ScenarioFSMData) correspondingState.getData()).getDelNotifOptions();

		// now send app notification
		retTemp =
			sendNotification(correspondingState,
					deliveryNotification, null,
					EfaActionTypesEnum.DELIVERY_ACK, null,
					originalDelNotifOptions.getAppNotifQueue(),
					originalDelNotifOptions.getQueueManager(),
					fsmState.getMsgId(),
					correspondingState.getMsgId(), null);
		logger.exiting(sourceClass, "sendDeliveryNotification", retTemp);
		return retTemp;
	}

	protected int finalize(FSMState fsmState, EfaMsgContainer msgContainer) {
		// Only the stored SNL response message part is deleted; the LOB entry holding its key is
		// left in place. FSM_FINISHED is returned whether or not a key was found.
		FSMLobData savedMsgPartId =
			((FSMLobDataEM) emRegistry
					.getEm(FSMLobData.class)).read(fsmState.getId(), KEY_MSG_PART_FOR_SNL_RSP);
		BinaryData keyId = (savedMsgPartId != null) ? savedMsgPartId.getBitStream() : null;
		if (keyId != null) {
			((MsgPartEM) emRegistry
					.getEm(MsgPart.class)).remove(keyId);
			logger.finer("Removing recorded SNL response primitive from MSG_PART table; "+
					"MQMD.MsgId used as reference is [" + String.valueOf(keyId) + "].");
		}
		return FSM_FINISHED;
	}

	protected void logResourceException(String sourceMethod,
			String messageId, FSMState fsmState,
			DaoResourceUnavailableException dae) {
		String transferRef = fsmState.getTransferRef();
		// A missing transfer reference, which is common before correlation, is replaced with "."
		// in the resource event.
		if (transferRef == null) transferRef = ".";

		EventData resourceEvent = EventUtil.getEventForResourceException("DNFO1248E", sourceMethod,
						messageId, fsmState, transferRef, dae);
		eventHandler.store(fsmState.getOu(),
				resourceEvent, fsmState.getConfig().getCommonProperties(), false);
	}

	protected void logException(String sourceMethod, String messageId,
			FSMState fsmState, Exception exc) {
		logger.logp(Level.WARNING, sourceClass, sourceMethod, "FSM ["
				+ fsmState.getId() + ":" + fsmState.getType()
				+ "]: Error while processing event [" 
				+ messageId + "] in state ["
				+ fsmState.getState() + "]", exc);

		// The event reports the message id, or the text "null" when it is missing, and the current
		// state, and it also receives the exception details.
		EventData loggedEvent =
			new EventData("DNFO1220E",
					  new String[] {
					  (fsmState.getMsgId() != null ?
						  fsmState.getMsgId().toString() : "null"),
					  fsmState.getState(),
					  "DNFO0000I"});

		EventUtil.completeEvents(fsmState,
							     EventUtil.addException2Event(loggedEvent, exc));
		eventHandler.store(fsmState.getOu(), loggedEvent,
				fsmState.getConfig().getCommonProperties(), false);
	}

	protected ReceiveNotifFSMData fillEmptyData(FSMState fsmState,
			ReceiveNotifFSMData fsmData, SwFileRequestHandle fileRequestHandle) {
		TransferOptions transferOptions =
				new TransferOptions();
		
		// A null or blank organisational unit is set to "DNFSYSOU" so the state always has one.
		if ((fsmState.getOu() == null) || 
				(StringUtil.isBlank(fsmState.getOu())))	{
			fsmState.setOu("DNFSYSOU");
		}

		// complete FSM data instance
		fsmState.setData(fsmData);

		// create transfer options from the file request header if not yet set
		if (fsmData.getTransferOptions() == null)	{
			// Empty strings are used when the request handle or its header is missing, so the
			// transfer options never hold null fields.
			String localDN = "";
			String remoteDN = "";
			String service = "";
			String requestType = "";
			if ((fileRequestHandle != null) && 
					(fileRequestHandle.getSwFileRequestHeader() != null)) {
				localDN =
					fileRequestHandle.getSwFileRequestHeader().getSwIntResponder();
				remoteDN =
					fileRequestHandle.getSwFileRequestHeader().getSwIntRequestor();
				service =
					fileRequestHandle.getSwFileRequestHeader().getSwIntService();
				requestType =
					fileRequestHandle.getSwFileRequestHeader().getSwIntRequestType();
			}
			// copy transfer options from FileRequest and put into FSM Data
			// instance
			transferOptions.setLocalDN(localDN);
			transferOptions.setRemoteDN(remoteDN);
			transferOptions.setService(service);
			transferOptions.setRequestType(requestType);
			transferOptions.setId(fsmState.getId());

			fsmData.setTransferOptions(transferOptions);
		}

		// fsmState.setData is called before this, so the state and its data refer to each other
		// even on the error paths of initializeFSMData.
		fsmData.setFsmState(fsmState);
		fsmData.setId(fsmState.getId());
		// A default options object is created on every call but attached only when the data has
		// none.
		DelNotifOptions delNotifOptions = new DelNotifOptions();
		if (fsmData.getDelNotifOptions() == null) {
			fsmData.setDelNotifOptions(delNotifOptions);
		}
		return fsmData;
	}

	/**
	 * Initialize fsm data part Find out MP name of application from envelope, find
	 * out OU assigned for this application, set it in current fsm state object and
	 * initialize the data part of ReceiveNotifFSM (with mandatory values only!!!)
	 * 
	 * @return true if all info needed for data were available, false otherwise
	 */
	protected boolean initializeFSMData(FSMState fsmState,
			EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "initializeFSMData", new Object[]
			 { fsmState, msgContainer });
		boolean retTemp = true;
		ReceiveNotifFSMData fsmData = (ReceiveNotifFSMData) fsmState.getData();
		EfaMsgPartSNL msgPart =
			(EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
		if (msgPart != null) {
			MQHAEnvelope envelope = msgPart.getMsgEnvelope();
			// The cast and getSwFileRequestHandle run before the envelope check, so they depend
			// only on the SNL part found just above.
			SwFileRequestHandle fileRequestHandle =
				((SwHandleFileRequest) msgPart.getSnlMessage())
					.getSwFileRequestHandle();
			if (envelope != null) {
				if ((fileRequestHandle != null) && 
						(fileRequestHandle.getSwFileRequestHeader() != null) &&
						(fileRequestHandle.getSwFileRequestDescriptor() != null)) {
					// get the application name from the envelope  
					String mpName = envelope.getApplicationId();

					// find out ou assigned for this application
					String ou = FSMUtil.getConfigAttrValue("DNFSYSOU",
							"DnfEfaMPMap", mpName, "BOU", configurationHandler);
					// If there are some info about OU for this MP apply it,
					// otherwise register an error in the container.
					if (StringUtil.isBlank(ou))	{
						// A missing organisational unit adds a severe validation error but keeps
						// the result true. Correlation still runs, and handleInitialState later
						// backs the message out because of the error.
						logger.logp(Level.WARNING, "initializeFSMData", sourceClass,
								"No OU for MP {0} found.", mpName);
						msgContainer.addContainerError(
								new MsgValidationSevereException("DNFO1208E", 
																new String[] {mpName}));
					} else {
						fsmState.setOu(ou);
						if (logger.isLoggable(Level.FINER))
							logger.logp(Level.FINER, "initializeFSMData", sourceClass,
									"Mapping from MP {0} to OU {1} found.", 
									new String[] {mpName, ou});
					}
	
					// put the relevant info from Sw:HandleFileRequest into the data part
					TransferOptions transferOptions =
							new TransferOptions();
					// The responder of the received request becomes the local DN and the requestor
					// becomes the remote DN; fillEmptyData maps them the same way.
					transferOptions.setLocalDN(fileRequestHandle
							.getSwFileRequestHeader().getSwIntResponder());
					transferOptions.setRemoteDN(fileRequestHandle
							.getSwFileRequestHeader().getSwIntRequestor());
					transferOptions.setService(fileRequestHandle
							.getSwFileRequestHeader().getSwIntService());
					transferOptions.setRequestType(fileRequestHandle
							.getSwFileRequestHeader().getSwIntRequestType());
					transferOptions.setId(fsmState.getId());
	
					fsmData.setTransferOptions(transferOptions);
					
					fsmData.setFsmState(fsmState);
					fsmData.setId(fsmState.getId());

					// set these to null as they are not used within
					// this scenario
					fsmData.setExtMsgId(null);
					// These are cleared here and, after a transfer-reference match, filled with
					// the scenario's values in findAndLoadCorrespondingScenario.
					fsmData.setBusinessGroup(null);
					fsmData.setMsgGroup(fsmState.getMsgGroup());
				} else {
					logger.severe("Sw:FileRequestHandle is incomplete!");
					msgContainer.addContainerError(
							new EfaFSMSnlMsgValidationException("DNFO1234E",
									new String[] { fsmState.getMsgId().toString(),
												  "Sw:FileRequestDescriptor or Sw:FileRequestHeader" }));
					// An incomplete handle stops correlation, but fillEmptyData still leaves a
					// complete data object so the FSM can be persisted and finished.
					retTemp = false;
					fillEmptyData(fsmState, fsmData, fileRequestHandle);
				}
			} else {
				logger.severe("Request envelope is missing in SNL message!");
				msgContainer.addContainerError(
						new EfaFSMSnlMsgValidationException("DNFO1236E",
								new String[] { fsmState.getMsgId().toString()}));
				// At least fill in the empty data
				fillEmptyData(fsmState, fsmData, fileRequestHandle);
				retTemp = false;
			}
		} else {
			logger.severe("SNL message part cannot be found in msg container!");
			msgContainer.addContainerError(
					new EfaFSMSnlMsgValidationException("DNFO1235E",
							new String[] { fsmState.getMsgId().toString()}));
			retTemp = false;
			fillEmptyData(fsmState, fsmData, null);
		}
		logger.exiting(sourceClass, "initializeFSMData", Boolean.valueOf(retTemp));
		return retTemp;
	}

	/**
	 * back out the incoming message with an error event and store the
	 * remaining validation error events
	 * 
	 */
	protected void handleEnrichValidationErrors(FSMState fsmState,
			EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "handleEnrichmentValidationErrors", new Object[]
			 { fsmState, msgContainer });
		EventData event;
		ReceiveNotifFSMData fsmData = (ReceiveNotifFSMData) fsmState.getData();
		FSMState correspondingState = fsmState.getCorrespondingState();
		List<EventData> errorEvents = new ArrayList<EventData>();
		// Container errors are turned into events. The first one becomes the child of the main
		// event, and any others are stored separately after the backout.
		msgContainer.addMsgErrorsAsEvents(errorEvents, fsmState);
		EventData childEvent = !errorEvents.isEmpty() ?
			  			  errorEvents.remove(0) : null;

		EventData childChildEvent = null;
		TransferOptions transferOptions = fsmData.getTransferOptions();

		// create the event depending on whether the original scenario is known
		if (correspondingState != null) {
			// When the scenario is known, DNFO2041E also names its type, object and message id;
			// otherwise DNFO2042E carries only this notification's references and transfer
			// options.
			event = new EventData("DNFO2041E", new String[] {
					correspondingState.getType().toString(),
					correspondingState.getObject().toString(),
					correspondingState.getMsgId().toString(),
					fsmState.getMsgId().toString(),
					fsmState.getTransferRef(),
					transferOptions.getLocalDN(),
					transferOptions.getRemoteDN(),
					transferOptions.getService(),
					transferOptions.getRequestType(),
					"DNFO0000I"}, childEvent);
		} else {
			event = new EventData("DNFO2042E", new String[] { fsmState.getMsgId().toString(),
							fsmState.getTransferRef(),
							transferOptions.getLocalDN(),
							transferOptions.getRemoteDN(),
							transferOptions.getService(),
							transferOptions.getRequestType(),
							"DNFO0000I"}, childEvent);
		}
		EventUtil.completeEvents(fsmState, event);

		// The incoming message is backed out with the main event before the remaining error events
		// are stored.
		fsmDispatcher.backoutMsg(fsmState, fsmState.getOu(), msgContainer,
				fsmState.getConfig().getCommonProperties(), event);

		if (!errorEvents.isEmpty())	{
			eventHandler.store(fsmState.getOu(), errorEvents,
						  fsmState.getConfig().getCommonProperties(), true);
		}

		logger.exiting(sourceClass, "handleEnrichmentValidationErrors");
		return;
	}

	/**
	 * check if there are error messages in Sw:GlobalStatus of SNL request and
	 * create/persist Reason objects for all messages in status
	 * 
	 * @return true if error messages in status, otherwise false
	 */
	protected boolean handleSnlErrors(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "handleSnlErrors", new Object[]
			 { fsmState, msgContainer });
		EventData eventSenderGblStatus;
		SwGblStatus gblStatus; // Sw:GlobalStatus
		EfaMsgPartSNL msgPartSnl =
			(EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
		// A missing SNL part is treated the same as an absent global status, so nothing is
		// persisted.
		gblStatus =	(msgPartSnl != null) ?
			((SwHandleFileRequest) msgPartSnl.getSnlMessage()).getSwGblStatus() : null;

		if (gblStatus != null) {
			// create list of reason for any signature-related errors
			List<Reason> reasonsList = FSMUtil.addSignatureErrorsFromGlobalStatus(
					new ArrayList<Reason>(), fsmState, "DELNOT", gblStatus);
			// reason list was not yet filled => must be error on other level =>
			// add all reasons to the reason list
			if (reasonsList.size() == 0)
				FSMUtil.addReasonsFromGlobalStatus(fsmState, gblStatus, reasonsList);

			// A sender-status event is stored only when getEventForSwGblStatus returns one, while
			// the reasons are persisted in any case.
			eventSenderGblStatus =
					EventUtil.getEventForSwGblStatus(fsmState, gblStatus, false);
			if (eventSenderGblStatus != null)
				eventHandler.store(fsmState.getOu(), eventSenderGblStatus,
						  fsmState.getConfig().getCommonProperties(), true);

			// persist all filled reason objects to DB
			reasonEM.persistAll(reasonsList);
		}
		logger.exiting(sourceClass, "handleSnlErrors", Boolean.valueOf(gblStatus != null));
		// Returns true whenever a global status is present, even if it produced no reasons.
		return (gblStatus != null);
	}

	private boolean findAndLoadCorrespondingScenario(FSMState fsmState, 
													 EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "findAndLoadCorrespondingScenario", new Object[]
			 { fsmState, msgContainer });
		// A transfer-reference match sets CORRELATED and makes the result true. A logical-name
		// match still loads the scenario but leaves the notification state and the false result
		// unchanged.
		FSMState correspondingState = correlateToTransferState(fsmState, msgContainer);
		boolean retTemp = false;
		if (correspondingState != null) {
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, sourceClass, "findAndLoadCorrespondingScenario",
						"NOTIF FSM [" + fsmState.getId()
								+ "] correlated FSM ["
								+ correspondingState.getId()
								+ "] found.");
			changeNotifState(fsmState, FSMNotifStateEnum.CORRELATED);
			retTemp = true;
		} else {
			correspondingState = correlateToLogicalName(fsmState, msgContainer);
		}

		// The scenario's message id is saved as text in the logical filename; readFSMData turns it
		// back into BinaryData to look the scenario up on later events.
		if (correspondingState != null) {
				// store the reference to make future access to the FSM-data faster
				fsmState.setLogicalFilename(String.valueOf(correspondingState.getMsgId()));
				fsmState.setCorrespondingState(correspondingState);
				// load the FSM-data into the latest FSM
				loadCorrelatedScenario(null, correspondingState, msgContainer);
				// When the scenario's data segment is missing, the business group, message group
				// and external id are left as they were.
				if (correspondingState.getData() == null) {
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, sourceClass, "findAndLoadCorrespondingScenario", 
								"NOTIF FSM ["
								+ fsmState.getId()
								+ "] data segment of correlated FSM ["
								+ correspondingState.getId()
								+ "] not found.");
				} else {
					// take over some FSM data values
					ReceiveNotifFSMData fsmData = (ReceiveNotifFSMData) fsmState.getData();
					ScenarioFSMData correspondingData = (ScenarioFSMData) correspondingState.getData();

					fsmData.setBusinessGroup(correspondingData.getBusinessGroup());
					fsmData.setMsgGroup(correspondingData.getMsgGroup());
					fsmData.setExtMsgId(correspondingData.getExtMsgId());

					if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "findAndLoadCorrespondingScenario", 
								"NOTIF FSM [" + fsmState.getId()
								+ "] correlated FSM ["
								+ correspondingState.getId()
								+ "] found, BusinessGroup: " + fsmData.getBusinessGroup()
								+ " MsgGroup: " + fsmData.getMsgGroup()
								+ " ExtMsgId: " + fsmData.getExtMsgId()
								+ " taken from correlated scenario."
								);
				}
		} else {
			// With no match the filename is cleared, so handleMsg does not later mistake the FSM
			// for one that has lost its scenario.
			fsmState.setLogicalFilename(null);
			fsmState.setCorrespondingState(null);
		}

		logger.exiting(sourceClass, "findAndLoadCorrespondingScenario", Boolean.valueOf(retTemp));
		return retTemp;
	}

	/**
	 * load the corresponding scenario (if not given) from DB, restore its config
	 * and read its complete data segment.
	 * 
	 * @param logicalFilename :
	 *            external reference to scenario
	 * @return the correlated scenario FSMState
	 */
	private FSMState loadCorrelatedScenario(BinaryData logicalFilename,
											  FSMState correspondingState,
											  EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "loadCorrelatedScenario", new Object[]
			 { logicalFilename, correspondingState });
		
		// A lookup happens only when no state is passed, with SEND searched before
		// RESPOND_DOWNLOAD; a null result means the scenario is gone.
		if (correspondingState == null)	{
			correspondingState = fsmStateEM.findByMsgIdFsmType(
					logicalFilename, FSMTypeEnum.SEND, false);
			if (correspondingState == null) {
				correspondingState = fsmStateEM.findByMsgIdFsmType(
							logicalFilename, FSMTypeEnum.RESPOND_DOWNLOAD, false);
			}
		}
		
		if (correspondingState != null) {
				// dispatcher loads the config, highest precedence
				fsmDispatcher.restoreFSMConfig(correspondingState, msgContainer);
				if (logger.isLoggable(Level.FINER))
						logger.finer("FSM [" + correspondingState.getId() + ":"
								+ correspondingState.getType()
								+ "]: Reading FSM data for scenario FSM");
				// but the complete data segment is loaded by the FSM itself:
				fsmRegistry.getFSM(correspondingState.getType(),
							 correspondingState.getObject(), correspondingState
									.getMode()).readFSMData(correspondingState,
															msgContainer);
				Object enrichObj = null;
				fsmRegistry.getFSMEnrichmentHandler(CommonProperties.class)
						.enrichObj(correspondingState, enrichObj, msgContainer);
				// These checks only trace which part of the restored configuration is missing;
				// they change nothing.
				if (correspondingState.getConfig() == null) {
					if (logger.isLoggable(Level.FINER))
						logger.finer("FSM [" + correspondingState.getId() + ":"
								 + correspondingState.getType()
								 + "]: config data are null");
				} else if (correspondingState.getConfig()
										.getCommonProperties() == null) {
					if (logger.isLoggable(Level.FINER))
						logger.finer("FSM [" + correspondingState.getId() + ":"
							+ correspondingState.getType()
							+ "]: config data common properties are null");
				} else if (correspondingState.getConfig()
							.getCommonProperties().getQueueManager() == null) {
						if (logger.isLoggable(Level.FINER))
							logger.finer("FSM ["
								+ correspondingState.getId()
								+ ":" + correspondingState.getType()
								+ "]: config data common properties queue manager is null");
				} else if (correspondingState.getConfig()
							.getCommonProperties().getQueueNameFTTML(correspondingState) == null) {
						if (logger.isLoggable(Level.FINER))
							logger.finer("FSM ["
								+ correspondingState.getId()
								+ ":" + correspondingState.getType()
								+ "]: config data common properties queue FTTML is null");
				}
		}
		logger.exiting(sourceClass, "loadCorrelatedScenario", correspondingState);
		return correspondingState;
	}

	private SwHandleFileResponse createDelivNotifRsp(FSMState fsmState, 
			EfaMsgContainer msgContainer)	{
		logger.entering(sourceClass, "createDelivNotifRsp", new Object[]
			 { fsmState, msgContainer });
		// The SAG MP options of this FSM supply the authoriser DN used as Sw:SecUserDN in the
		// response.
		SagMPOptions sagMPData = fsmState.getConfig().getSagMPOptions();
		EfaMsgPartSNL msgPart = (EfaMsgPartSNL) msgContainer.
									findPart(EfaMsgPartSNL.class);
		SwHandleFileRequest request = (SwHandleFileRequest)msgPart.getSnlMessage();
		// create complete response message with its complete object tree
		SwHandleFileResponse response = new SwHandleFileResponse();
		SwFileResponse fileResponse = response.getSwFileResponse();

		boolean secured; // response shall be secured
		boolean signed; // response shall be signed
		boolean receipt; // response shall be receipt

		// copy user as Sw:SecAuthorisationContext/Sw:SecUserDN
		response.getSwSecAuthorisationContext().setSwSecUserDN(
								sagMPData.getAuthoriserDN());

		// determine security settings
		secured = (request.getSwFileRequestHandle().getSwFileRequestDescriptor()
									.getSwSecSecSecuredData() != null);
		// The signature list counts only when it is non-null and non-empty; an empty list leaves
		// signed false.
		signed = ((request.getSwFileRequestHandle().getSwSecSignatureLists() != null) &&
				  (request.getSwFileRequestHandle().getSwSecSignatureLists().size() > 0));
		receipt = (request.getSwFileRequestHandle().getSwFileRequestDescriptor()
				  .getSwIntNonRep() != null); 

		// response crypto if one of the security
		// modes has been requested in the request
		Boolean swrsp = ((secured || signed || receipt) ? Boolean.TRUE : Boolean.FALSE);
		// Response crypto is requested when any of secured, signed or receipt is true, and the
		// non-repudiation indicator only for a receipt. For example, a signed request with no
		// secured data and no non-repudiation gives crypto TRUE and indicator FALSE.
		fileResponse.getSwFileResponseControl().setSwIntResponseCrypto(swrsp);

		// non-repudiation indicator only if a receipt was requested
		fileResponse.getSwFileResponseControl().setSwIntNRIndicator(
				(receipt ? Boolean.TRUE : Boolean.FALSE));
		// Sw:ProductList
		fileResponse.getSwFileResponseControl().setSwProductList(
				new SwProductList(SwProductInfo.DEFAULT));
		// Sw:FileResponseHeader
		fileResponse.getSwFileResponseHeader().setSwIntResponder(
				request.getSwFileRequestHandle().getSwFileRequestHeader()
						.getSwIntResponder());
		// Sw:FileOpResponse
		fileResponse.getSwFileOpResponse().setSwAckFileResponse(
				new SwAckFileResponse());

		logger.exiting(sourceClass, "createDelivNotifRsp", response);
		return response;
	}

	private void sendDelivNotifRsp(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "sendDelivNotifRsp", new Object[]
			 { fsmState, msgContainer });
		// The response is built from the live request container; auditOutgoingMsg then stores it
		// if the notification is still uncorrelated.
		replySAG(fsmState, createDelivNotifRsp(fsmState, msgContainer), msgContainer);
		logger.exiting(sourceClass, "sendDelivNotifRsp");
	}

	private void sendSagStatusResponse(FSMState fsmState, EfaMsgContainer msgContainer) {
		logger.entering(sourceClass, "sendSagStatusResponse", new Object[]
			 { fsmState, msgContainer });
		if (logger.isLoggable(Level.WARNING))
			logger.info("FSM [" + fsmState.getId() + ":" + fsmState.getType()
					+ "] No Delivery Response created. "
					+ "Returns server application error.");
		// A SAG status response is sent instead of a file response when handleInitialState found
		// validation errors.
		replySAG(fsmState, new SagStatusResponse("1"), msgContainer);
		logger.exiting(sourceClass, "sendSagStatusResponse");
		return;
	}

	/**
	 * create the Message Warehouse data object for the Delivery Notification
	 * @param fsmState the transfer scenario state the data is taken from.
	 */
	private void createMwhData(FSMState fsmState,
							   EfaMsgContainer apiNotification,
							   SwFileRequestHeader fileRequestHeader,
							   FSMNotifStateEnum notifStateEnum) {
		// fsmState here is the transfer scenario, so the record takes the scenario's header
		// fields, state, type and transfer reference.
		ScenarioFSMData data = (ScenarioFSMData) fsmState.getData();

		MessageWarehouseDataFa 
		mwhData = new MessageWarehouseDataFa(
				data.createHeaderFields(),
				fsmState.getState(),
				fsmState.getType());
		
		mwhData.setMessage(MessageWarehouseHandler
								.createMessage(fsmState, apiNotification));

		// The priority is set only when the request header carries one; otherwise the record keeps
		// its default.
		if (fileRequestHeader.getSwIntPriority() != null) {
			mwhData.setPriority(PriorityEnum
					.value(fileRequestHeader.getSwIntPriority()));
			}
		// The record is SECONDARY and REALTIME, and its DNs are mapped like those in
		// initializeFSMData: responder to local, requestor to remote.
		mwhData.setRecordType(RecordTypeEnum.SECONDARY);

		// prepare application information
		Map<String, String> applInfoMap = new HashMap<String, String>();
		applInfoMap.put("Application", "SWIFTNETFA"); // hardcoded name
		applInfoMap.put("User", "SWIFTNETFA"); // hardcoded name
		ApplicationInformation applInfo = new ApplicationInformation(applInfoMap);
		mwhData.setApplicationInformation(applInfo);

		MessageWarehouseDataFa faData = mwhData;

		faData.setScenario(fsmState.getType());
		faData.setProcessingMode(ProcModeEnum.REALTIME);

		faData.setService(fileRequestHeader.getSwIntService());
		faData.setRequestType(fileRequestHeader.getSwIntRequestType());

		faData.setLocalDN(fileRequestHeader.getSwIntResponder());
		faData.setRemoteDN(fileRequestHeader.getSwIntRequestor());

		faData.setTransferReference(fsmState.getTransferRef());
		faData.setNotifState(notifStateEnum);

		// The record is attached to the scenario under the DELIVERY_NOTIFICATION key.
		fsmState.setMessageWarehouseData(FSMMwhRecordType.DELIVERY_NOTIFICATION,
				mwhData);

		logger.logp(Level.FINER, sourceClass, "createMwhData", "createMwhData",
				new Object[] { fsmState.getId(), mwhData.toString() });
	}

	private List<Reason> prepareReasonList(FSMState fsmState) {
		// handleDeliveryNotif adds to the returned list, so it must allow additions.
		return reasonEM.findAll(fsmState.getId());
	}

	private void logNotifException(String sourceMethod,
			String messageId, FSMState fsmState, Exception exc) {
		if (logger.isLoggable(Level.WARNING))
			logger.logp(Level.WARNING, sourceClass, sourceMethod, "FSM ["
					+ fsmState.getId() + ":" + fsmState.getType()
					+ "]: Error while processing event [" 
					+ messageId + "] in state ["
					+ fsmState.getState() + "]", exc);
		// The event reports the message id, or "null", together with the current notification
		// state and notification condition, and it also receives the exception details.
		EventData loggedEvent =
			new EventData("DNFO1084E",
					  new String[] {
					  (fsmState.getMsgId() != null ?
						  String.valueOf(fsmState.getMsgId()) : "null"),
					  fsmState.getNotifState().toString(),
					  "DNFO0000I",
					  fsmState.getNotifCondition().toString()});

		EventUtil.completeEvents(fsmState,
							     EventUtil.addException2Event(loggedEvent, exc));
		eventHandler.store(fsmState.getOu(), loggedEvent,
						fsmState.getConfig().getCommonProperties(), false);
	}
}
