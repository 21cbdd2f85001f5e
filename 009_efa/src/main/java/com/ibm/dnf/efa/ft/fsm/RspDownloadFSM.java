/*
 * Answers a remote party's request to download a locally provided file and tracks that download
 * until the local application has been told the outcome. A get-file request arrives as an SNL
 * server message and is matched against a ProvDownloadFSM instance in DOWNLOADABLE state with the
 * same logical name, DNs, service and request type. The SAG gets back an accepted or rejected
 * Sw:HandleFileResponse. handleMsg routes each message by its type and the current state to a
 * handler. Each handler picks a new state and an optional follow-up event and applies them through
 * changeState and sendEvent. Later SNL file events move the instance on to TRANSFER_COMPLETE,
 * ABORTED, FAILED or UNKNOWN; internal events then send a FileDownloadedNotification and finalize.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.accounting.AccountingException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMDirectionEnum;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.FileDownloadedNotification;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntMRRResult;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwServerInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.DownloadDetails;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.HeaderInfoUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.RspDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.RspDownloadFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.RspDownloadFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FSM implementation for a respond download story.
 */
public class RspDownloadFSM extends NotifiableFSM {

	/**
	 * Passed as the source class to every logger call in this class, so log records name this
	 * concrete class.
	 */
	private static final String sourceClass = RspDownloadFSM.class.getName();
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);
	/**
	 * Enricher sub-component for incoming FSM data.
	 */
	protected RspDownloadFSMDataEnricher fsmDataEnricher;
	/**
	 * Validator sub-component for incoming FSM data.
	 */
	protected RspDownloadFSMDataValidator fsmDataValidator;

	/**
	 * The one story this FSM serves; getStories returns this very array, so callers must not
	 * change its contents.
	 */
	protected static final FSMStoryEnum[] FSM_STORIES = new FSMStoryEnum[] { FSMStoryEnum.RESPOND_DOWNLOAD };

	/**
	 * Get the supported FSM stories.
	 */
	@Override
	public FSMStoryEnum[] getStories() {
		return FSM_STORIES;
	}

	/**
	 * Create the FSM data for this FSM type.
	 */
	public FSMDataIf createFSMData(final FSMState state,
			final EfaMsgContainer container) {
		// Runs on the first get-file request. It needs an SNL part whose message is a
		// SwHandleFileRequest with a get-file handle; any other message type makes the casts below
		// throw.
		logger.entering(sourceClass, "createFSMData");

		RspDownloadFSMData data = new RspDownloadFSMData();

		EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) container
				.findPart(EfaMsgPartSNL.class);
		// The message partner is the envelope's application id; it is the key for looking up the
		// owning OU in the DnfEfaMPMap configuration.
		String mpId = msgPartSNL.getMsgEnvelope().getApplicationId();

		final SwFileRequestHandle fileRequestHandle = ((SwHandleFileRequest) msgPartSNL
				.getSnlMessage()).getSwFileRequestHandle();

		final SwFileRequestHeader fileRequestHeader = fileRequestHandle
				.getSwFileRequestHeader();
		final SwGetFileRequestHandle getFileRequestHandle = fileRequestHandle
				.getSwFileOpRequestHandle().getSwGetFileRequestHandle();

		// set the logical filename on the state for convenience
		state.setLogicalFilename(getFileRequestHandle.getSwLogicalName());

		// enrich owner
		String ou = FSMUtil.getConfigAttrValue(
				"DNFSYSOU", "DnfEfaMPMap", mpId,
				"BOU", configurationHandler);
		// A missing mapping adds a container error instead of throwing and leaves the state's OU
		// unset. handleSnlevHandleGetReq then sees container.hasErrors() and answers the request
		// as INVALID with a local error.
		if (ou == null) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.logp(Level.WARNING, sourceClass, "createFSMData",
						"No MPMap found for MessagePartner " + mpId);
			}
			container.addContainerError(new EfaFSMException(
					"DNFO1025E",
					new String[] { mpId }));
		} else {
			state.setOu(ou);
		}

		// business group is set when evaluating the provided file
		data.setBusinessGroup(null);
		// The business group stays null until updateStateAndFSMData copies the provider's group
		// after a match.
		data.setMsgGroup(state.getMsgGroup());
		data.setExtMsgId(null);

		// create initial transfer options using values from the SWIFTNet
		// request header
		TransferOptions trxfrOpts = new TransferOptions();
		// This side answers the request, so the request's responder is the local DN and its
		// requestor the remote DN. These four header values later become the keys for finding the
		// provision and are kept over the provider's transfer options.
		trxfrOpts.setLocalDN(fileRequestHeader.getSwIntResponder());
		trxfrOpts.setRemoteDN(fileRequestHeader.getSwIntRequestor());
		trxfrOpts.setService(fileRequestHeader.getSwIntService());
		trxfrOpts.setRequestType(fileRequestHeader.getSwIntRequestType());
		trxfrOpts.setId(state.getId());

		// Empty provide and file options are placeholders; updateStateAndFSMData replaces them
		// with the provider's options when a provision is found.
		data.setTransferOptions(trxfrOpts);
		data.setProvideOptions(new ProvideOptions());
		data.setFileOptions(new FileOptions());

		// The data shares the state's id, and readFSMData uses this shared id to load the data.
		data.setId(state.getId());

		// attach FSM data to state
		state.setData(data);

		logger.exiting(sourceClass, "createFSMData", data);
		return data;
	}

	/**
	 * Read the FSM data for this FSM type.
	 */
	public void readFSMData(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "readFSMData");

		// Loads the data row with the state's id and attaches it unchecked, so whatever find
		// returns for a missing row ends up on the state.
		RspDownloadFSMDataEM em = (RspDownloadFSMDataEM) emRegistry
				.getEm(RspDownloadFSMData.class);

		state.setData(em.find(state.getId()));

		logger.exiting(sourceClass, "readFSMData");
	}

	/**
	 * Persist the FSM data for this FSM type.
	 */
	public void saveFSMData(final FSMState state,
			final EfaMsgContainer container) {
		// Persists whatever data object is attached to the state at this point, whether it came
		// from createFSMData or from readFSMData.
		logger.entering(sourceClass, "saveFSMData");
		// save generic FSM data
		emRegistry.persist(state.getData());

		logger.exiting(sourceClass, "saveFSMData");
	}

	/**
	 * Handle a message in context of this FSM. Messages not handled by the
	 * superclass are dispatched to the SNL and FSM event handlers of this
	 * class.
	 */
	@Override
	public int handleMsg(final FSMState state, final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleMsg", new Object[] { state,
				container });

		// The superclass gets the message first; only FSM_CONTINUE means it left the message to
		// this class.
		int returnCode = super.handleMsg(state, container);
		if (returnCode == FSM_CONTINUE) {
			// Invalid is the default, so every message shape not matched below returns
			// FSM_MSG_INVALID after a SEVERE log entry.
			returnCode = FSM_MSG_INVALID;
			if (MsgTypeEnum.SNL_SERVER.equals(container.getMsgType())) {
				final EfaMsgPartSNL msgPart = (EfaMsgPartSNL) container
						.findPart(EfaMsgPartSNL.class);
				if (msgPart != null) {
					// File event requests go to handleSnlevEventAny in any state, because that
					// handler checks the state itself.
					if (msgPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						returnCode = handleSnlevEventAny(state, container);
					} else if (msgPart.getSnlMessage() instanceof SwHandleFileRequest
							&& ((SwHandleFileRequest) msgPart
									.getSnlMessage()).getSwFileRequestHandle()
									.getSwFileOpRequestHandle()
									.getSwGetFileRequestHandle() != null) {
						// A get-file request is processed only in INITIAL. A repeated request for
						// an instance that has already moved on is invalid, and no second response
						// is sent.
						if (FSMStateEnum.INITIAL.toString().equals(
								state.getState())) {
							returnCode = handleSnlevHandleGetReq(state,
									container);
						} else {
							// the FSM instance for this file transfer is not in
							// initial state
							returnCode = FSM_MSG_INVALID;
						}
					} else {
						logger.logp(Level.SEVERE, sourceClass, "handleMsg",
								"msg indicates ["
										+ container.getMsgType()
										+ "] which is not handled by a RspDownloadFSM.");
					}
				} else {
					logger.logp(Level.SEVERE, sourceClass, "handleMsg",
							"msg indicates [" + container.getMsgType()
									+ "] but msg part is null.");
				}
			} else if (MsgTypeEnum.DNF_O_FT.equals(container.getMsgType())
					|| MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
				// Internal FSM events arrive in a Wbifn part whose request must be an
				// FsmEventRequest; other request kinds are only logged.
				final EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container
						.findPart(EfaMsgPartWbifn.class);
				if (wbifn.getRequest() instanceof FsmEventRequest) {
					final FsmEventRequest fsm = (FsmEventRequest) wbifn
							.getRequest();
					// The transfer-complete and unknown events are accepted only in their matching
					// state. Retry, final and timeout events are passed on in any state, and their
					// handlers decide what the state allows.
					if (FSMEventsEnum.EV_TRANSFER_COMPLETE.equals(fsm
							.getEventType())) {
						if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(
								state.getState())) {
							returnCode = this.handleEvTransferComplete(state,
									container);
						} else {
							// the FSM instance for this file transfer is not in
							// the transfer complete state
							returnCode = FSM_MSG_INVALID;
						}
					} else if (FSMEventsEnum.EV_UNKNOWN.equals(fsm
							.getEventType())) {
						if (FSMStateEnum.UNKNOWN.toString().equals(
								state.getState())) {
							returnCode = this.handleEvUnknown(state, container);
						} else {
							// the FSM instance for this file transfer is not in
							// the unknown state
							returnCode = FSM_MSG_INVALID;
						}
					} else if (FSMEventsEnum.EV_RETRY.equals(fsm
							.getEventType())) {
						returnCode = this.handleEvRetry(state, container);
					} else if (FSMEventsEnum.EV_FINAL.equals(fsm
							.getEventType())) {
						returnCode = this.handleEvFinal(state, container);
					} else if (FSMEventsEnum.EV_TIMEOUT.equals(fsm
							.getEventType())) {
						returnCode = this.handleEvTimeout(state, container);
					} else {
						logger.logp(Level.SEVERE, sourceClass, "handleMsg",
								"msg indicates ["
										+ container.getMsgType()
										+ "] with FSMEvent ["
										+ fsm.getEventType().toString()
										+ " which is not handled by a RspDownloadFSM.");
					}
				} else {
					logger.logp(Level.SEVERE, sourceClass, "handleMsg",
							"msg indicates ["
									+ container.getMsgType()
									+ "] but wbifn request not handled by a RspDownloadFSM.");
				}
			} else {
				logger.logp(Level.SEVERE, sourceClass, "handleMsg",
						"msg indicates [" + container.getMsgType()
								+ "] which is not handled by a RspDownloadFSM.");
			}
		}

		logger.exiting(sourceClass, "handleMsg", Integer.toString(returnCode));
		return returnCode;
	}

	/**
	 * Signal the providing FSM that the transfer is complete.
	 */
	@Override
	public EfaMsgContainer sendApiResponse(final FSMState state) {
		logger.entering(sourceClass, "sendApiResponse");
		RspDownloadFSMData data = (RspDownloadFSMData) state.getData();
		Long provFsmId = data.getProvDLFsmId();
		// The provider id is null when the request was turned down before a provision was matched,
		// and then no event is sent to a providing FSM.
		if (provFsmId != null) {
			// issue transfer complete event
			sendEvent(fsmStateEM.find(provFsmId, false),
					FSMEventsEnum.EV_TRANSFER_COMPLETE, state.getConfig()
							.getCommonProperties());
		}
		logger.exiting(sourceClass, "sendApiResponse");
		// Returning null signals that no response goes back to the application.
		return null; // no application response
	}

	/**
	 * Handle the initial SNL get file request. If there is something wrong
	 * with the request the newState/finalEvent/rejectInfo/rejectDescription
	 * variables indicate the correct handling of those.
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 * @throws RollbackException
	 *             when processing fails
	 */
	protected int handleSnlevHandleGetReq(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleSnlevHandleGetReq", new Object[] {
				state, container });
		// Stays FSM_RUNNING on every path except the EfaOutputException path, which returns
		// whatever finalize yields.
		int returnCode = FSM_RUNNING;

		// The request is stored under the state's message id first, because
		// createFileDownloadedNotification later reads it back by that id to take the signature
		// list.
		try {
			// store the message
			storeMessage(state.getMsgId(), container);

			RspDownloadFSMData data = (RspDownloadFSMData) state.getData();
			TransferOptions trxOpts = data.getTransferOptions();

			EfaMsgPartSNL msgPart = (EfaMsgPartSNL) container
					.findPart(EfaMsgPartSNL.class);
			MQHAEnvelope env = msgPart.getMsgEnvelope();
			SwHandleFileRequest request = (SwHandleFileRequest) msgPart
					.getSnlMessage();
			SwFileRequestHandle fileHandle = request.getSwFileRequestHandle();
			SwIntMRRResult mrrResult = fileHandle.getSwFileRequestDescriptor()
					.getSwIntMRRResult();
			SwGetFileRequestHandle gfrh = fileHandle
					.getSwFileOpRequestHandle().getSwGetFileRequestHandle();

			// This stays null unless a DOWNLOADABLE provision is found. createMessageWarehouseData
			// uses it when it is set, and createHandleFileResponse needs it only when the request
			// is accepted.
			FSMState provFsmState = null;
			// the state to change to, if not null
			FSMStateEnum newState = null;
			// if not null this event is fired on the new destination state.
			FSMEventsEnum finalEvent = null;
			// if not null reject or respond with reject info
			RejectInfoEnum rejectInfo = RejectInfoEnum.LOCAL_ERROR;
			// Starting with LOCAL_ERROR means any path that does not reach the acceptance branch
			// rejects with a local error. Only acceptance clears both reject values to null.
			RejectDescriptionEnum rejectDescription = RejectDescriptionEnum.LOCAL_ERROR;

			// check for errors in the envelope, signaled as container errors
			boolean msgInvalid = container.hasErrors();

			// check for an Sw:GblStatus element
			boolean snlInvalid = (request.getSwGblStatus() != null);

			// check if the service is stopped for the owner
			boolean serviceStopped = checkStopped(state.getOu());

			// check if we are subscribed to the SNL that was used for the
			// request (-2 signals no subscription)
			boolean noSubscription = (checkSAGStatus(mrrResult
					.getSwIntSNLId(), state.getFtService()) == SAG_NOT_SUBSCRIBED);

			// All four checks are evaluated up front, and the order of precedence is: envelope or
			// SNL status errors, then stopped service or missing subscription, then missing
			// provision, then enrichment errors, then a mismatch of SNL, message partner or owner.
			// Only when all of these pass is the request accepted.
			if (!msgInvalid && !snlInvalid) {
				// The database lookup for a provision happens only when the service runs and a
				// subscription exists for the SNL used by the request.
				if (!serviceStopped && !noSubscription) {
					// only then check for a local provision
					provFsmState = lookupFSMStateForProvidedFile(state, state
							.getLogicalFilename(), trxOpts.getLocalDN(), trxOpts
							.getRemoteDN(), trxOpts.getService(), trxOpts
							.getRequestType());
					// No provision was found: reject with FILE_NOT_AVAILABLE, move to REJECTED,
					// and fire EV_FINAL. The request timeout is cleared because no later event
					// from the SAG is expected.
					if (provFsmState == null) {
						EventData event = new EventData(
								"DNFO1403I",
								new String[] { state.getLogicalFilename(),
										trxOpts.getLocalDN(),
										trxOpts.getRemoteDN(), trxOpts.getService(),
										trxOpts.getRequestType() });
						if (logger.isLoggable(Level.WARNING)) {
							logger
									.logp(
											Level.WARNING,
											sourceClass,
											"handleSnlevHandleGetReq",
											"No ProvDownloadFSM found for download request; resulting in event {0}",
											event.getEventId());
						}

						EventUtil.completeEvents(state, event);
						eventHandler.store(state.getOu(), event, state.getConfig()
								.getCommonProperties(), true);
						rejectInfo = RejectInfoEnum.FILE_NOT_AVAILABLE;
						rejectDescription = RejectDescriptionEnum.FILE_NOT_AVAILABLE;
						newState = FSMStateEnum.REJECTED;
						finalEvent = FSMEventsEnum.EV_FINAL;
						state.setRequestTimeout(null);
					} else {
						// read the providing FSMState
						FSMStoryEnum storyEnum = FSMStoryEnum.PROV_DOWNLOAD;
						// The provider's config and data must be loaded onto provFsmState before
						// updateStateAndFSMData, which copies both onto this FSM.
						ProvDownloadFSM provDownloadFSM = (ProvDownloadFSM) fsmRegistry
								.getFSM(storyEnum);
						FSMConfigEM stateConfigEM = (FSMConfigEM) emRegistry
								.getEm(FSMConfig.class);
						provFsmState.setConfig(stateConfigEM.find(provFsmState
								.getId()));
						provDownloadFSM.readFSMData(provFsmState, null);
						updateStateAndFSMData(state, provFsmState, container);
						// msgInvalid was false on this path, so any error now comes from the
						// enrichment and validation of SagMPOptions done inside
						// updateStateAndFSMData.
						boolean hasErrors = container.hasErrors();
						if (hasErrors) {
							logger
									.logp(
											Level.WARNING,
											sourceClass,
											"handleSnlevHandleGetReq",
											"Request invalid for one or more errors: msg {0}, snl {1}.",
											new Object[] {
													Boolean.toString(hasErrors),
													Boolean.toString(snlInvalid) });
							logger
									.logp(
											Level.WARNING,
											sourceClass,
											"handleSnlevHandleGetReq",
											"FSM [{0}:{1}]: container signals errors druing transformation/enrichment/validation.",
											new Object[] { state.getId(),
													state.getType() });
							// Each message error is turned into an event, and all of them are
							// stored in one call.
							List<EventData> events = new ArrayList<EventData>();
							container.addMsgErrorsAsEvents(events, state);

							eventHandler
									.store(
											state.getOu(),
											events,
											state.getConfig()
													.getCommonProperties(), true);
							newState = FSMStateEnum.INVALID;
							finalEvent = FSMEventsEnum.EV_FINAL;
							rejectInfo = RejectInfoEnum.LOCAL_ERROR;
							rejectDescription = RejectDescriptionEnum.LOCAL_ERROR;
						} else {

							// compare the SAGMPOptions with the request
							String snlId = SnlIdUtil.normalize(mrrResult
									.getSwIntSNLId());
							// The request must come in on the SNL and message partner named in the
							// SagMPOptions now attached, and the provider's owner must equal the
							// owner derived from the message partner. For example, a provision
							// owned by a different OU is rejected even when the file names match.
							SagMPOptions sagMPOptions = state.getConfig()
									.getSagMPOptions();
							if (!sagMPOptions.getSnlId().equals(snlId)
									|| !sagMPOptions.getMP().equals(
											env.getApplicationId())
									|| !provFsmState.getOu().equals(state.getOu())) {
								EventData event = new EventData(
										"DNFO1404E",
										new String[] {
												state.getLogicalFilename(),
												trxOpts.getLocalDN(),
												trxOpts.getRemoteDN(),
												trxOpts.getService(),
												trxOpts.getRequestType(),
												snlId,
												env.getApplicationId(),
												state.getConfig()
														.getSagMPOptions().getSnlId(),
												state.getConfig()
														.getSagMPOptions().getMP(),
												provFsmState.getOu() });
								if (logger.isLoggable(Level.WARNING)) {
									logger
											.logp(
													Level.WARNING,
													sourceClass,
													"handleSnlevHandleGetReq",
													"Request received on wrong SNL:MP, resulting in event {0}.",
													event.getEventId());
								}

								EventUtil.completeEvents(state, event);
								eventHandler.store(state.getOu(), event, state
										.getConfig().getCommonProperties(), true);
								rejectInfo = RejectInfoEnum.LOCAL_ERROR;
								rejectDescription = RejectDescriptionEnum.LOCAL_ERROR;
								newState = FSMStateEnum.REJECTED;
								finalEvent = FSMEventsEnum.EV_FINAL;
								state.setRequestTimeout(null);
							} else {
								// we accept the request here
								newState = FSMStateEnum.RESPONDED;

								// Clearing both reject values marks acceptance. The RMA check
								// below runs only in this case, and createHandleFileResponse
								// builds an ACCEPTED answer.
								rejectInfo = null;
								rejectDescription = null;

								// The request timeout is armed with the SNL request expiration. If
								// the instance is still RESPONDED when the timeout event arrives,
								// handleEvTimeout ends it in ERROR unless the delivery
								// notification has already finished.
								state.setAbortRequired(true);
								state
										.setRequestTimeout(state
												.getConfig()
												.getEfaParameters()
												.getSNLRequestExpiration());
							}
						}
					}
				} else {
					logger.logp(
							Level.WARNING,
							sourceClass,
							"handleSnlevHandleGetReq",
							"Request rejected for one or more reasons: serviceStopped {0}, noSubscription {1}.",
							new Object[] { Boolean.toString(serviceStopped),
									Boolean.toString(noSubscription) });
					// Both flags can be true at once; the no-subscription block runs second, so
					// its NO_SUB reject values replace STOPPED.
					if (serviceStopped) {
						// create proper instance info from current state
						signalStoppedService(state);

						if (logger.isLoggable(Level.WARNING)) {
							logger.logp(Level.WARNING, sourceClass,
									"handleSnlevHandleGetReq",
									"Service stopped for OU {0}.");
						}

						rejectInfo = RejectInfoEnum.STOPPED;
						rejectDescription = RejectDescriptionEnum.STOPPED;
					}
					if (noSubscription) {
						// write a subscription missing event and set rejection
						// status
						EventData event = new EventData(
								"DNFO1406E",
								new String[] {
										mrrResult.getSwIntSNLId(),
										state.getLogicalFilename(),
										trxOpts.getLocalDN(),
										trxOpts.getRemoteDN(),
										trxOpts.getService(),
										trxOpts.getRequestType(),
										env.getApplicationId() });
						if (logger.isLoggable(Level.WARNING)) {
							logger
									.logp(Level.WARNING, sourceClass,
											"handleSnlevHandleGetReq",
											"No subscription to SNL {0}; writing event {1}.",
											new Object[] {
													mrrResult.getSwIntSNLId(),
													event.getEventId() });
						}

						EventUtil.completeEvents(state, event);
						eventHandler.store(state.getOu(), event, state.getConfig()
								.getCommonProperties(), true);
						rejectInfo = RejectInfoEnum.NO_SUB;
						rejectDescription = RejectDescriptionEnum.NO_SUB;
					}
					// Either cause ends in REJECTED with EV_FINAL and no pending timeout.
					newState = FSMStateEnum.REJECTED;
					finalEvent = FSMEventsEnum.EV_FINAL;
					state.setRequestTimeout(null);
				}
			} else {
				logger.logp(
						Level.WARNING,
						sourceClass,
						"handleSnlevHandleGetReq",
						"Request invalid for one or more errors: msg {0}, snl {1}.",
						new Object[] { Boolean.toString(msgInvalid),
								Boolean.toString(snlInvalid) });
				// An invalid envelope or an SNL status is answered with a local error unless a
				// severe validation error is found below.
				newState = FSMStateEnum.INVALID;

				finalEvent = FSMEventsEnum.EV_FINAL;

				rejectInfo = RejectInfoEnum.LOCAL_ERROR;
				rejectDescription = RejectDescriptionEnum.LOCAL_ERROR;

				// first check for errors within the envelope
				if (msgInvalid) {
					logger.logp(
							Level.WARNING,
							sourceClass,
							"handleSnlevHandleGetReq",
							"FSM [{0}:{1}]: container signals errors druing transformation/enrichment/validation.",
							new Object[] { state.getId(),
									state.getType() });
					List<EventData> events = new ArrayList<EventData>();
					container.addMsgErrorsAsEvents(events, state);

					eventHandler
							.store(
									state.getOu(),
									events,
									state.getConfig()
											.getCommonProperties(), true);

					// Container errors and the errors of every message part are searched together
					// for a severe validation error.
					List<EfaException> errorList = container
							.getContainerErrors();
					Iterator<EfaMsgPartIf> iter = container.getParts()
							.iterator();
					while (iter.hasNext()) {
						EfaMsgPartIf part = iter.next();
						if (part.hasErrors()) {
							errorList.addAll(part.getErrors());
						}
					}

					Iterator<EfaException> it = errorList.iterator();
					while (it.hasNext()) {
						// The first MsgValidationSevereException found switches the reject values
						// to CONFIG_ERROR. That later makes the reply a bare SagStatusResponse
						// with code "1" instead of a handle-file response.
						if (it.next() instanceof MsgValidationSevereException) {
							// a parsing error sets the reject code to 1
							rejectInfo = RejectInfoEnum.CONFIG_ERROR;
							rejectDescription = RejectDescriptionEnum.CONFIG_ERROR;
							break;
						}
					}
				}
				// SNL status found
				if (snlInvalid) {
					logger
							.logp(
									Level.WARNING,
									sourceClass,
									"handleSnlevHandleGetReq",
									"FSM [{0}:{1}]: Envelope signals application status {2}.",
									new Object[] { state.getId(),
											state.getType(),
											env.getApplicationStatus() });

					// The event is derived from the request's Sw:GblStatus; if none is derived,
					// nothing is stored.
					EventData event = EventUtil
							.getEventForSwGblStatus(state, request
									.getSwGblStatus(), false);
					if (event != null) {
						eventHandler.store(state.getOu(), event, state
								.getConfig().getCommonProperties(), true);
					}
				}
			}

			// The RMA check runs only for requests that are still accepted. A FAILED result turns
			// them into an RMA_NOT_AUTHORISED rejection, a PARTIAL_OK result persists the reason,
			// and a null result changes nothing.
			if (null == rejectInfo) {
				// check the RMA authorisation of a request that was not
				// rejected
				ResultMessage resMsg = rmCheckAuthorization(state, false,
						RMDirectionEnum.SEND);

				if (resMsg != null) {
					if (CodeEnum.FAILED.equals(resMsg.getCode())) {
						// if it is denied the transfer has to be rejected
						newState = FSMStateEnum.REJECTED;
						finalEvent = FSMEventsEnum.EV_FINAL;

						rejectInfo = RejectInfoEnum.RMA_NOT_AUTHORISED;
						rejectDescription = RejectDescriptionEnum.RMA_NOT_AUTHORISED;

						// write the related event
						EventData event = new EventData(
								resMsg.getValue(), resMsg
										.getUsedParameterArray());

						EventUtil.completeEvents(state, event);
						eventHandler.store(state.getOu(), event, state
								.getConfig().getCommonProperties(), true);
						state.setRequestTimeout(null);

					} else if (CodeEnum.PARTIAL_OK.equals(resMsg.getCode())) {
						// the message was authorized but we have to keep the
						// reason
						reasonEM.persist(resMsg);
					}

				}
			}

			// After the info messages are handled, the warehouse record is built. It must exist
			// before createHandleFileResponse, which casts it and sets the network file size on
			// acceptance.
			if (container.hasInfoMessages()) {
				handleEnrichValidationMessages(state, container);
			}

			// create the message warehouse record
			createMessageWarehouseData(state, provFsmState, container);

			// reply to the SAG
			try {

				// For a severe validation error only an envelope status response is sent: no
				// handle-file response, no digest and no DNFO1413E event.
				if (RejectInfoEnum.CONFIG_ERROR.equals(rejectInfo)) {
					if (logger.isLoggable(Level.WARNING)) {
						logger
								.logp(
										Level.WARNING,
										sourceClass,
										"handleSnlevHandleGetReq",
										"Sending envelope status response with code '1' to SAG.");
					}
					SagStatusResponse snlEnvelopeStatusResponse = new SagStatusResponse("1");
					replySAG(state, snlEnvelopeStatusResponse, container);
				} else {
					// query and fill the data for the digest if necessary
					if (data.getProvideOptions().shouldCalculateDigest()) {
						// The digest is read from the provider's stored LOB under the key
						// Sw:Digest. If the LOB exists, its base64 text is put on the data for
						// createHandleFileResponse.
						FSMLobDataEM lobDataEM = (FSMLobDataEM) emRegistry
								.getEm(FSMLobData.class);
						FSMLobData lobData = lobDataEM.read(
								provFsmState.getId(), "Sw:Digest");
						if (lobData != null) {
							data.setDigest(new SwDigest((lobData
									.getBitStream().getBase64())));
						}
					}
					// The same call covers acceptance and rejection; createHandleFileResponse
					// decides by whether rejectInfo is null.
					replySAG(state, createHandleFileResponse(state,
							provFsmState, container, rejectInfo,
							rejectDescription), container);

					if (logger.isLoggable(Level.FINER)) {
						logger
								.logp(
										Level.FINER,
										sourceClass,
										"handleSnlevHandleGetReq",
										"Sw:HandleFileResponse sent to SAG with optional rejectInfo/Description {0}/{1} (null if accepted).",
										new Object[] { rejectInfo,
												rejectDescription });
					}
				}
			} catch (EfaFSMAttrLengthException e) {
				// Two message ids from a length exception are handled here. Each is stored as the
				// cause nested inside a DNFO1407E event, and the transfer ends in FAILED with
				// EV_FINAL. Any other message id leaves the state and event chosen earlier.
				if (e.getMessageId() == "DNFO1409E") {
					if (logger.isLoggable(Level.WARNING)) {
						logger
								.logp(
										Level.WARNING,
										sourceClass,
										"handleSnlevHandleGetReq",
										"Error sending response to SAG. HeaderInfo exceeds maximum of 10240 bytes. Attempted rejectInfo {0} (null if accepted).",
										rejectInfo);
					}
					// HeaderInfo (protocol.e2e_control.header_info) exceeds
					// 10KBytes
					EventData event  = new EventData("DNFO1409E", new String[] {e.getParameter(0)});
					EventUtil.completeEvents(state, event);
					event = new EventData(
						"DNFO1407E", new String[] {
							state.getLogicalFilename(),
							trxOpts.getLocalDN(),
							trxOpts.getRemoteDN(),
							trxOpts.getService(),
							trxOpts.getRequestType(),
							mrrResult.getSwIntSNLId(),
							env.getApplicationId(),
							"DNFO0000I",
						}
					, event);
					EventUtil.completeEvents(state, event);
					eventHandler.store(state.getOu(), event, state
							.getConfig().getCommonProperties(), true);
					newState = FSMStateEnum.FAILED;
					finalEvent = FSMEventsEnum.EV_FINAL;
				}
				else if (e.getMessageId() == "DNFO1064E") {
					if (logger.isLoggable(Level.WARNING)) {
						logger
								.logp(
										Level.WARNING,
										sourceClass,
										"handleSnlevHandleGetReq",
										"Error sending response to SAG. Attempted rejectInfo {0} (null if accepted).",
										rejectInfo);
					}
					// This inner event also carries the state's transfer reference next to the
					// exception parameter.
					EventData event  = new EventData("DNFO1064E", new String[] {e.getParameter(0), state.getTransferRef()});
					EventUtil.completeEvents(state, event);
					event = new EventData(
						"DNFO1407E", new String[] {
							state.getLogicalFilename(),
							trxOpts.getLocalDN(),
							trxOpts.getRemoteDN(),
							trxOpts.getService(),
							trxOpts.getRequestType(),
							mrrResult.getSwIntSNLId(),
							env.getApplicationId(),
							"DNFO0000I",
						}
					, event);
					EventUtil.completeEvents(state, event);
					eventHandler.store(state.getOu(), event, state
							.getConfig().getCommonProperties(), true);
					newState = FSMStateEnum.FAILED;
					finalEvent = FSMEventsEnum.EV_FINAL;
				}
			}
			// The state is changed before the event fires, because the follow-up event is meant
			// for the new state.
			if (newState != null) {
				changeState(state, newState);
				if (logger.isLoggable(Level.FINER)) {
					logger
							.logp(Level.FINER, sourceClass,
									"handleSnlevHandleGetReq",
									"State changed to {0}.", newState);
				}
			}

			if (finalEvent != null) {
				sendEvent(state, finalEvent);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass,
							"handleSnlevHandleGetReq",
							"Triggered sendEvent {0}.", finalEvent);
				}
			}

			// store transfer info and description on fsm data
			data.setTransferInfo(gfrh.getSwTransferInfo());
			// Transfer info and description are kept for every outcome and reach the application
			// later through the DownloadDetails of the notification.
			data.setTransferDescription(gfrh.getSwTransferDescription());
		} catch (DaoResourceUnavailableException e) {
			// A database outage rolls back the whole transaction after the failure event is
			// stored.
			String methodName = "handleSnlevHandleGetReq";
			logResourceException(methodName, "SNLEV_HandleGetReq", state, e);
			throw new RollbackException(e);
		} catch (EfaOutputException e) {
			logger.logp(Level.WARNING, sourceClass, "handleSnlevHandleGetReq",
					e.getMessage(), e.getParameters());
			EventData event = new EventData(e.getMessageId(), e.getParameters());
			EventUtil.completeEvents(state, event);
			eventHandler.store(state.getOu(), event, state.getConfig()
					.getCommonProperties(), false);
			// change the state to signal the problem and finalize
			changeState(state, FSMStateEnum.ERROR);
			returnCode = finalize(state, container);
		} catch (RMException e) {
			logException("handleSnlevHandleGetReq", "SNLEV_HandleGetReq",
					state, e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleSnlevHandleGetReq", "SNLEV_HandleGetReq",
					state, e);
			throw new RollbackException(e);
		}

		logger
				.exiting(sourceClass, "handleSnlevHandleGetReq", Integer
						.toString(returnCode));
		return returnCode;
	}

	/**
	 * Handle the timeout of a responded request. If the delivery notification
	 * has already been delivered the transfer is treated as complete,
	 * otherwise the FSM goes to error.
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 */
	protected int handleEvTimeout(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleEvTimeout", new Object[] { state,
				container });
		// Only RESPONDED reacts to a timeout; in every other state the method returns
		// FSM_MSG_INVALID and changes nothing.
		int returnCode = FSM_MSG_INVALID;

		// The delivery notification FSM is found by this state's message id as external name,
		// together with the owner and the RECEIVE_NOTIF_RT story.
		if (FSMStateEnum.RESPONDED.toString().equals(state.getState())) {
			// check the delivery notification before processing the timeout
			FSMState notifFSMState = fsmStateEM
                    .findByExternalName(state.getMsgId()
                            .toString(), state.getOu(),
                            FSMStoryEnum.RECEIVE_NOTIF_RT, false);

			// A notification that has finished as delivered, with or without warning, shows that
			// the file arrived. The timeout is then treated as a completed transfer:
			// TRANSFER_COMPLETE is set before EV_TRANSFER_COMPLETE fires, since handleMsg accepts
			// that event only in that state.
			if (notifFSMState != null
					 && (FSMStateEnum.APP_DELIVERED.toString().equals(notifFSMState.getState()) ||
					     FSMStateEnum.APP_DELIVERED_WITH_WARNING.toString().equals(notifFSMState.getState())
					    ) 
					 && FSMConditionEnum.FINISHED.equals(notifFSMState.getCondition())) {
				EventData event = new EventData(
						"DNFO2062E",
						new String[] { state.getMsgId().toString() });
				EventUtil.completeEvents(state, event);
				eventHandler.store(state.getOu(), event, state.getConfig()
						.getCommonProperties(), false);
				state.setRequestTimeout(null);
				changeState(state, FSMStateEnum.TRANSFER_COMPLETE);
				sendEvent(state, FSMEventsEnum.EV_TRANSFER_COMPLETE);
				returnCode = FSM_PROCESSED;
			} else {
				// The timeout event is nested in a DNFO1400E event, and "." replaces a missing
				// message id. ERROR with EV_FINAL returns FSM_RUNNING, so finalize runs when the
				// final event arrives.
				EventData event = new EventData("DNFO1062E",
						new String[] { state.getMsgId().toString() });
				RspDownloadFSMData fsmData = (RspDownloadFSMData) state.getData();
				String epMsgId = (state.getMsgId() != null) ? state.getMsgId()
						.toString() : ".";
				String drMsgId = (fsmData.getProvDLMsgId() != null) ? fsmData
						.getProvDLMsgId().toString() : ".";
				event = new EventData("DNFO1400E", new String[] {
						drMsgId, state.getState(),
						"DNFO0000I", epMsgId }, event);
				EventUtil.completeEvents(state, event);
				eventHandler.store(state.getOu(), event, state.getConfig()
						.getCommonProperties(), false);
				state.setRequestTimeout(null);
				changeState(state, FSMStateEnum.ERROR);
				sendEvent(state, FSMEventsEnum.EV_FINAL);
				returnCode = FSM_RUNNING;
			}
		}
		logger.exiting(sourceClass, "handleEvTimeout", Integer
				.toString(returnCode));
		return returnCode;
	}

	/**
	 * Finalize the FSM on the final event.
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 * @throws RollbackException
	 *             when finalizing fails
	 */
	protected int handleEvFinal(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleEvTimeout", new Object[] { state,
				container });

		int returnCode = FSM_RUNNING;
		if (!FSMStateEnum.COMPLETED_APP_NOTIFIED.toString().equals(
				state.getState())
				&& !FSMStateEnum.REJECTED.toString().equals(state.getState())
				&& !FSMStateEnum.ERROR.toString().equals(state.getState())
				&& !FSMStateEnum.INVALID.toString().equals(state.getState())
				&& !FSMStateEnum.FAILED.toString().equals(state.getState())
				&& !FSMStateEnum.UNKNOWN.toString().equals(state.getState())
				&& !FSMStateEnum.UNKNOWN_APP_NOTIFIED.toString()
						.equals(state.getState())
				&& !FSMStateEnum.ABORTED.toString().equals(
						state.getState())
				&& !FSMStateEnum.CANCELED.toString().equals(
						state.getState())) {
			returnCode = FSM_MSG_INVALID;
		}

		// finalize runs whatever the state is, and its result is returned: FSM_FINISHED unless it
		// throws, which rolls back.
		try {
			returnCode = finalize(state, container);
		} catch (Exception e) {
			logException("handleEvTimeout", container.getDescription(), state,
					e);
			throw new RollbackException(e);
		}

		logger.exiting(sourceClass, "handleEvTimeout", Integer
				.toString(returnCode));
		return returnCode;
	}

	/**
	 * Resend the pending event in the TRANSFER_COMPLETE or UNKNOWN state.
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 * @throws RollbackException
	 *             when a resource exception occurs
	 */
	protected int handleEvRetry(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleEvRetry", new Object[] { state,
				container });

		int returnCode = FSM_MSG_INVALID;

		try {
			// The event still pending for the current state is sent again: EV_TRANSFER_COMPLETE in
			// TRANSFER_COMPLETE, EV_UNKNOWN in UNKNOWN. Any other state returns FSM_MSG_INVALID.
			if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(
					state.getState())) {
				sendEvent(state, FSMEventsEnum.EV_TRANSFER_COMPLETE);
				returnCode = FSM_RUNNING;
			} else if (FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
				sendEvent(state, FSMEventsEnum.EV_UNKNOWN);
				returnCode = FSM_RUNNING;
			}
		} catch (DaoResourceUnavailableException e) {
			String methodName = "handleEvRetry";
			logResourceException(methodName, container.getDescription(), state,
					e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleEvRetry", container.getDescription(), state, e);
			returnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleEvRetry", Integer
				.toString(returnCode));
		return returnCode;
	}

	/**
	 * Try to notify the local application.
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 * @throws RollbackException
	 *             when a resource exception occurs
	 */
	protected int handleEvUnknown(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleEvUnknown", new Object[] { state,
				container });

		int returnCode = FSM_RUNNING;
		try {
			// Only a successful notification moves the state to UNKNOWN_APP_NOTIFIED and fires
			// EV_FINAL. On FSM_ERROR the state stays UNKNOWN, so a later EV_RETRY can fire
			// EV_UNKNOWN again.
			returnCode = sendFileDownloadedNotification(state, container);
			if (returnCode == FSM_RUNNING) {
				changeState(state, FSMStateEnum.UNKNOWN_APP_NOTIFIED);
				sendEvent(state, FSMEventsEnum.EV_FINAL);
			}
		} catch (DaoResourceUnavailableException e) {
			String methodName = "handleEvUnknown";
			logResourceException(methodName, container.getDescription(), state,
					e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleEvUnknown", container.getDescription(), state,
					e);
			returnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleEvUnknown", Integer
				.toString(returnCode));
		return returnCode;
	}

	/**
	 * Notify the local application that the provided file was downloaded.
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 * @throws RollbackException
	 *             when a resource exception occurs
	 */
	protected int handleEvTransferComplete(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleEvTransferComplete", new Object[] {
				state, container });

		int returnCode = FSM_RUNNING;

		try {
			// Mirrors handleEvUnknown. The state moves to COMPLETED_APP_NOTIFIED only when the
			// notification went out; otherwise it stays TRANSFER_COMPLETE and a retry can repeat
			// the event.
			returnCode = sendFileDownloadedNotification(state, container);
			if (returnCode == FSM_RUNNING) {
				changeState(state, FSMStateEnum.COMPLETED_APP_NOTIFIED);
				sendEvent(state, FSMEventsEnum.EV_FINAL);
			}
		} catch (DaoResourceUnavailableException e) {
			String methodName = "handleEvTransferComplete";
			logResourceException(methodName, container.getDescription(), state,
					e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleEvTransferComplete", container.getDescription(),
					state, e);
			returnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleEvTransferComplete", Integer
				.toString(returnCode));
		return returnCode;
	}

	/**
	 * Handle a {@link SwHandleFileEventRequest} message. Either accept and
	 * trigger the next state or ignore the event. Answers with a basic event
	 * response unless the message is out of order.
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 * @throws RollbackException
	 *             when processing fails
	 */
	protected int handleSnlevEventAny(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "handleSnlevEventAny", new Object[] {
				state, container });

		// Ends as FSM_IGNORE at the latest: any FSM_MSG_INVALID is turned into a DNFO1020I info
		// event and FSM_IGNORE before returning.
		int returnCode = FSM_MSG_INVALID;

		try {
			// the state to change to, if not null
			FSMStateEnum newState = null;
			// if not null this event is fired on the new destination state.
			FSMEventsEnum finalEvent = null;

			EfaMsgPartSNL msgPart = (EfaMsgPartSNL) container
					.findPart(EfaMsgPartSNL.class);
			SwHandleFileEventRequest eventRequest = (SwHandleFileEventRequest) msgPart
					.getSnlMessage();
			// The raw transfer status string is mapped to the enum. Statuses other than the five
			// listed are not acted on, yet they still get a response.
			TransferStatusEnum trxStatus = TransferStatusEnum
					.value(eventRequest.getSwFileStatus().getSwTransferStatus());

			if (!TransferStatusEnum.COMPLETED.equals(trxStatus)
					&& !TransferStatusEnum.INITIATED.equals(trxStatus)
					&& !TransferStatusEnum.ABORTED.equals(trxStatus)
					&& !TransferStatusEnum.FAILED.equals(trxStatus)
					&& !TransferStatusEnum.UNKNOWN.equals(trxStatus)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, "handleSnlevEventAny",
							sourceClass,
							"FileTransferEvent with transferStatus [" + trxStatus
									+ "] not interpreted by MSIF; sending response only."
					);
				}
				returnCode = FSM_IGNORE;
			} else if (container.hasErrors()) {

				// Container errors make the event invalid; the invalid-message handling at the end
				// of the method then records it.
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(
							Level.FINER,
							"handleSnlevEventAny",
							sourceClass,
							"Ignoring FileTransferEvent with transferStatus ["
									+ trxStatus
									+ "] due to container errors: ["
									+ container.getContainerErrors().toString()
									+ "].");
				}
				returnCode = FSM_MSG_INVALID;
			} else {
				RspDownloadFSMData data = (RspDownloadFSMData) state.getData();

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, "handleSnlevEventAny",
							sourceClass,
							"Sw:HandleFileEventRequest/Sw:FileStatus/Sw:TransferStatus ["
									+ trxStatus + "] resulting in enum value [" + trxStatus + "]");
				}
				// In RESPONDED only INITIATED is expected: it moves the state to ACCEPTED without
				// a follow-up event and clears the request timeout. Any other status is out of
				// order here.
				if (FSMStateEnum.RESPONDED.toString().equals(state.getState())) {
					// starting a download
					if (TransferStatusEnum.INITIATED.equals(trxStatus)) {
						newState = FSMStateEnum.ACCEPTED;
						finalEvent = null; // we now wait for another event
						state.setRequestTimeout(null);
						returnCode = FSM_PROCESSED;
					} else {
						returnCode = FSM_MSG_OUT_OF_ORDER;
					}
				} else if (FSMStateEnum.REJECTED.toString().equals(
						state.getState())
						&& TransferStatusEnum.INITIATED.equals(trxStatus)) {
					// A started transfer for a request that was already rejected is acknowledged
					// but has no effect.
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, "handleSnlevEventAny",
								sourceClass,
								"Ignoring FileTransferEvent indicating transferStatus ["
										+ trxStatus + "] for state:condition ["
										+ state.getState() + ":"
										+ state.getCondition().toString() + "].");
					}
					returnCode = FSM_IGNORE;

				} else if (FSMStateEnum.ACCEPTED.toString()
						.equals(state.getState())) {
					// In ACCEPTED, each of the four final statuses sets abortRequired to false,
					// because the transfer has ended on the network side.
					if (TransferStatusEnum.COMPLETED.equals(trxStatus)) {
						// the file was completely downloaded
						newState = FSMStateEnum.TRANSFER_COMPLETE;
						finalEvent = FSMEventsEnum.EV_TRANSFER_COMPLETE;
						state.setAbortRequired(false);
						returnCode = FSM_PROCESSED;

					} else if (TransferStatusEnum.ABORTED.equals(trxStatus)) {
						newState = FSMStateEnum.ABORTED;
						finalEvent = FSMEventsEnum.EV_FINAL;
						state.setAbortRequired(false);
						// only the first stop reason is examined
						List<SwGblStatusAttributes> reasons = eventRequest
								.getSwFileStatus().getSwStopReason()
								.getListSwGblStatusAttributes();
						if (reasons != null && reasons.size() > 0) {
							SwGblStatusAttributes statusAttr = reasons.get(0);
							EventData statusReason = new EventData(
									"DNFO1067E",
									new String[] {
											state.getMsgId().toString(),
											"respond download",
											statusAttr.getSwGblText() });
							EventUtil.completeEvents(state, statusReason);
							eventHandler.store(state.getOu(), statusReason,
									state.getConfig().getCommonProperties(),
									true);
						}
						returnCode = FSM_PROCESSED;
					} else if (TransferStatusEnum.FAILED.equals(trxStatus)) {
						newState = FSMStateEnum.FAILED;
						finalEvent = FSMEventsEnum.EV_FINAL;

						// signalStopReasons runs before the state change, so its event records
						// ACCEPTED as the current state.
						signalStopReasons(
								state,
								eventRequest.getSwFileStatus().getSwStopReason()
										.getListSwGblStatusAttributes(),
								TransferStatusEnum.FAILED);

						state.setAbortRequired(false);
						returnCode = FSM_PROCESSED;
					} else if (TransferStatusEnum.UNKNOWN.equals(trxStatus)) {
						newState = FSMStateEnum.UNKNOWN;
						finalEvent = FSMEventsEnum.EV_UNKNOWN;
						// The stop reasons are read from the file status unchecked; a missing stop
						// reason element would throw here.
						List<SwGblStatusAttributes> stopevents = eventRequest
								.getSwFileStatus().getSwStopReason()
								.getListSwGblStatusAttributes();
						signalStopReasons(state, stopevents,
								TransferStatusEnum.UNKNOWN);

						// keep the first stop reason for the notification
						String[] userArray = null;
						if (stopevents != null && stopevents.size() > 0) {
							SwGblStatusAttributes statusAttr = stopevents
									.get(0);
							// The reason's user data is the status name followed by the severity,
							// code, text and action of the first stop reason, or "." for each of
							// the four when there is none. createFileDownloadedNotification reads
							// it later as a PARTIAL_OK completion reason.
							userArray = new String[] {
									TransferStatusEnum.UNKNOWN.toString(),
									statusAttr.getSwGblSeverity(),
									statusAttr.getSwGblCode(),
									statusAttr.getSwGblText(),
									statusAttr.getSwGblAction() };
						} else {
							userArray = new String[] {
									TransferStatusEnum.UNKNOWN.toString(), ".",
									".", ".", "." };
						}

						reasonEM.persist(new Reason(state.getId(),
								CodeEnum.PARTIAL_OK,
								"DNFO1412E", userArray));
						state.setAbortRequired(false);

						returnCode = FSM_PROCESSED;
					} else {
						returnCode = FSM_IGNORE;
					}
				} else if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
					// An event for an instance still running in INITIAL has arrived before its get
					// request was processed, so it is reported as out of order; a finished INITIAL
					// instance ignores it.
					if (FSMConditionEnum.RUNNING.equals(state.getCondition())) {
						returnCode = FSM_MSG_OUT_OF_ORDER;
					} else {
						returnCode = FSM_IGNORE;
					}
				} else if (FSMStateEnum.ERROR.toString().equals(
						state.getState())) {
					returnCode = FSM_IGNORE;
				} else {
					logger.logp(Level.WARNING, sourceClass,
							"handleSnlevEventAny",
							"Ignoring FileTransferEvent indicating transferStatus ["
									+ trxStatus
									+ "] for an unexpected state:condition ["
									+ state.getState() + ":"
									+ state.getCondition().toString() + "].");
					returnCode = FSM_MSG_INVALID;
				}

				// configuring the new state
				if (newState != null) {
					// The state is changed before the follow-up event fires, so the event reaches
					// the new state.
					changeState(state, newState);
					if (finalEvent != null) {
						sendEvent(state, finalEvent);
					}

					// inform the providing FSM
					sendEvent(fsmStateEM.find(data.getProvDLFsmId(), false),
							FSMEventsEnum.EV_TRANSFER_COMPLETE, state
									.getConfig().getCommonProperties());

				}
			}

			// reply unless the message is out of order
			if (!container.isOutOfOrder()) {
				// The SAG gets a basic event response for ignored, invalid and processed events
				// alike; only an out-of-order container gets none.
				replySAGIgnore(state, new SwHandleFileEventResponse(),
						container);
			}

			// record an info event for messages that were not handled
			if (returnCode == FSM_MSG_INVALID) {
				// A missing message type or description is replaced by UNKNOWN or "." so the info
				// event always has all six parameters.
				String messageType = container.getMsgType() == null ? MsgTypeEnum.UNKNOWN
						.toString()
						: container.getMsgType().toString();
				String msgDescription = container.getDescription() == null ? "."
						: container.getDescription();
				EventData info = new EventData("DNFO1020I",
						new String[] { messageType, msgDescription,
								state.getState(), state.getCondition().toString(),
								state.getMsgId().toString(),
								state.getType().toString() });
				EventUtil.completeEvents(state, info);
				eventHandler.store(state.getOu(), info, state.getConfig()
						.getCommonProperties(), true);
				returnCode = FSM_IGNORE;
			}

		} catch (Exception e) {
			String methodName = "handleSnlevEventAny";
			logException(methodName, container.getDescription(), state, e);
			throw new RollbackException(e);
		}

		logger.exiting(sourceClass, "handleSnlevEventAny", Integer
				.toString(returnCode));
		return returnCode;
	}

	/**
	 * Tries to find a local ProvDownloadFSM state in DOWNLOADABLE state for
	 * the requested file.
	 * 
	 * @param state
	 *            Current state
	 * @param icl
	 *            logical file name
	 * @param localDN
	 * @param remoteDN
	 * @param service
	 * @param requestType
	 * @return ProvDownloadFSM state or <code>null</code> if no downloadable
	 *         ProvDownloadFSM exists locally
	 */
	protected FSMState lookupFSMStateForProvidedFile(final FSMState state,
			final String icl, final String localDN, final String remoteDN,
			final String service, final String requestType) {
		logger.entering(sourceClass, "lookupFSMStateForProvidedFile");

		// The query filters on the PROV_DOWNLOAD type, the four transfer header values, the
		// logical file name and the DOWNLOADABLE state.
		FSMState provFsm = fsmStateEM.findByTransferOpts(
				FSMTypeEnum.PROV_DOWNLOAD, icl, localDN, remoteDN, service,
				requestType, FSMStateEnum.DOWNLOADABLE.toString());

		// The match is read again by id and its state checked a second time. A provider that left
		// DOWNLOADABLE between the query and this read is treated as not found.
		if (provFsm != null) {
			// re-read the state and check it is still downloadable
			provFsm = fsmStateEM.find(provFsm.getId(), false);
			if (!FSMStateEnum.DOWNLOADABLE.toString().equals(
					provFsm.getState())) {
				provFsm = null;
			}
		}

		if (provFsm != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger
						.logp(
								Level.FINER,
								"lookupFSMStateForProvidedFile",
								sourceClass,
								"Found downloadable file that was provided by FSM with id ["
										+ provFsm.getId()
										+ "] and EfaReference ["
										+ provFsm.getMsgId() + "].");
			}
		}

		// Only whether a provider was found is logged on exit, not the state itself.
		logger.exiting(sourceClass, "lookupFSMStateForProvidedFile", (provFsm != null? Boolean.TRUE:
                                                                                       Boolean.FALSE));
		return provFsm;
	}

	/**
	 * Update state and FSM data to reflect actual data of the requested file.
	 * 
	 * @param state
	 * @param provFsmState
	 * @param container
	 */
	protected void updateStateAndFSMData(final FSMState state,
			final FSMState provFsmState, final EfaMsgContainer container) {
		logger.entering(sourceClass, "updateStateAndFSMData");

		// update state and transfer opts with provided data
		RspDownloadFSMData data = (RspDownloadFSMData) state.getData();

		// The provider's data must already be loaded, as handleSnlevHandleGetReq does through
		// ProvDownloadFSM.readFSMData.
		ProvDownloadFSMData provDownloadFSMData = (ProvDownloadFSMData) provFsmState
				.getData();

		// take over the config of the providing FSM for the current FSM
		FSMConfig stateConfig = provFsmState.getConfig();
		// The provider's config object itself is reused: it gets this FSM's id and the NEW entity
		// state, so the persist below stores it as a new row for this FSM.
		stateConfig.setId(state.getId());
		stateConfig.setEntityState(EntityStateEnum.NEW);

		// Common properties stay those of this FSM's own config, not the provider's.
		stateConfig.setCommonProperties(state.getConfig()
				.getCommonProperties());
		String provSagMPOptionSetGroup = provDownloadFSMData
				.getTransferOptions().getSagMPOptionSetGroup();
		// When the provider names an SAG MP option set group, the SagMPOptions are enriched from
		// the request's SNL id and message partner and then validated. Enrichment and validation
		// work on this FSM's current config, so state.setConfig must follow them; errors go to the
		// container. Without a group, the provider's SagMPOptions stay.
		if (provSagMPOptionSetGroup != null) {
			EfaMsgPartSNL msgPart = (EfaMsgPartSNL) container
					.findPart(EfaMsgPartSNL.class);
			SwFileRequestHandle fileRequestHandle = ((SwHandleFileRequest) msgPart
					.getSnlMessage()).getSwFileRequestHandle();
			// The SNL id stays null when the request has no MRR result, and the message partner
			// stays null without an envelope; the enricher receives the nulls.
			String snlId = null;
			if (fileRequestHandle.getSwFileRequestDescriptor()
					.getSwIntMRRResult() != null) {
				snlId = SnlIdUtil.normalize(fileRequestHandle
						.getSwFileRequestDescriptor().getSwIntMRRResult()
						.getSwIntSNLId());
			}
			MQHAEnvelope msgEnvelope = msgPart.getMsgEnvelope();
			String messagePartner = null;
			if (msgEnvelope != null) {
				messagePartner = msgEnvelope.getApplicationId();
			}

			// try to enrich sagMPOptions
			fsmDataEnricher.enrichSagMPOptions(state, provSagMPOptionSetGroup,
					snlId, messagePartner, state.getOu(), container);

			// validate enriched sagMPOptions
			fsmDataValidator.validateSagMPOptions(state, data, container);
			stateConfig.setSagMPOptions(state.getConfig()
					.getSagMPOptions());

		}
		// Only from here on does the state carry the copied config, which the SNL, message partner
		// and owner check in handleSnlevHandleGetReq then reads.
		state.setConfig(stateConfig);
		// create the copy on the db!
		emRegistry.persist(stateConfig);

		// Provide, product info, delivery notification and file options are all taken from the
		// provider; later the response, the digest check and the notification use them.
		data.setProvideOptions(provDownloadFSMData.getProvideOptions());
		data.setProductInfoOptions(provDownloadFSMData
				.getProductInfoOptions());
		data.setDelNotifOptions(provDownloadFSMData.getDelNotifOptions());
		data.setFileOptions(provDownloadFSMData.getFileOptions());

		// The provider's transfer options are rebuilt from all their values. Then the four header
		// values of this request and this FSM's id are set over them.
		TransferOptions provTransferOpts = new TransferOptions(
				provDownloadFSMData.getTransferOptions().getAll());
		// keep the headers that match this transfer intact
		TransferOptions stateTransferOpts = data.getTransferOptions();
		provTransferOpts.setLocalDN(stateTransferOpts.getLocalDN());
		provTransferOpts.setRemoteDN(stateTransferOpts.getRemoteDN());
		provTransferOpts.setService(stateTransferOpts.getService());
		provTransferOpts.setRequestType(stateTransferOpts.getRequestType());
		provTransferOpts.setId(state.getId());
		data.setTransferOptions(provTransferOpts);

		// Message and business group come from the provider; createFSMData left the business group
		// null until this point.
		data.setMsgGroup(provDownloadFSMData.getMsgGroup());
		data.setBusinessGroup(provDownloadFSMData.getBusinessGroup());
		// reference the providing FSM on the FSM data
		data.setProvDLMsgId(provFsmState.getMsgId());
		// The provider's message id and FSM id link the two instances: provider events,
		// notifications and error events all read them from here.
		data.setProvDLFsmId(provFsmState.getId());

		// The logical file name and application size become the provider's values, replacing the
		// name taken from the request in createFSMData.
		state.setLogicalFilename(provFsmState.getLogicalFilename());
		state.setAppFileSize(provFsmState.getAppFileSize());

		logger.exiting(sourceClass, "updateStateAndFSMData");
	}

	/**
	 * Send the file downloaded notification to the local application. State
	 * is not changed!
	 * 
	 * @param state
	 * @param container
	 * @return returnCode
	 * @throws RollbackException
	 *             when a resource exception occurs
	 */
	protected int sendFileDownloadedNotification(final FSMState state,
			final EfaMsgContainer container) {
		logger.entering(sourceClass, "sendFileDownloadedNotification");
		int returnCode = FSM_RUNNING;
		try {
			// Creating the notification also removes this FSM's stored reasons once their text is
			// in the completion.
			FileDownloadedNotification notification = createFileDownloadedNotification(
					state, container);

			RspDownloadFSMData data = (RspDownloadFSMData) state.getData();

			// The notification goes to the queue and queue manager named in the delivery
			// notification options. It carries this FSM's message id and the provider's.
			EfaMsgContainer notificationContainer = sendNotification(state,
					notification, null,
					EfaActionTypesEnum.FILE_DOWNLOADED, null,
					data.getDelNotifOptions().getAppNotifQueue(),
					data.getDelNotifOptions().getQueueManager(),
					state.getMsgId(), data.getProvDLMsgId(), null);

			// The warehouse message is replaced by the notification's message, so the warehouse
			// data built during the get request must still be present.
			state.getMessageWarehouseData().setMessage(MessageWarehouseHandler.createMessage(state, notificationContainer));

			// related accounting record
			try {
				// Accounting is fed the application file size and the parsed header info fields.
				// An accounting failure never fails the notification, and an event is stored only
				// on its first occurrence.
				Map<String, Object> headerInfoFields = HeaderInfoUtil
						.getHeaderInfoFields(data.getFileOptions()
								.getHeaderInfo());
				accountingHandler.notifyFA(state.getOu(), state
						.getAppFileSize(), headerInfoFields);
			} catch (AccountingException e) {
				if (e.isFirstOccurence()) {
					EventData info = new EventData(e.getMessageId(), e
							.getParameters());
					EventUtil.completeEvents(state, info);
					eventHandler.store(state.getOu(), info, state.getConfig()
							.getCommonProperties(), true);
				}
			}
		} catch (DaoResourceUnavailableException e) {
			String methodName = "sendFileDownloadedNotification";
			logResourceException(methodName, container.getDescription(), state,
					e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("sendFileDownloadedNotification", container
					.getDescription(), state, e);
			returnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "sendFileDownloadedNotification", Integer
				.toString(returnCode));
		return returnCode;
	}

	/**
	 * Create a FileDownloadedNotification with the data of this FSM and the
	 * providing FSM. Removes the stored reasons.
	 * 
	 * @param state
	 * @param container
	 * @return FileDownloadedNotification
	 */
	protected FileDownloadedNotification createFileDownloadedNotification(
			final FSMState state, final EfaMsgContainer container) {
		logger.entering(sourceClass, "createFileDownloadedNotification",
				new Object[] { state, container });

		RspDownloadFSMData data = (RspDownloadFSMData) state.getData();
		TransferOptions trxOpts = data.getTransferOptions();

		// download details/data
		DownloadDetails dnd = new DownloadDetails();
		// The download details describe this transfer: the headers, the file name and the
		// provider's message id as EfaReference. The notification's own EfaReference is this FSM's
		// message id.
		dnd.setLocalDN(trxOpts.getLocalDN());
		dnd.setRemoteDN(trxOpts.getRemoteDN());
		dnd.setService(trxOpts.getService());
		dnd.setRequestType(trxOpts.getRequestType());
		dnd.setLogicalFileName(state.getLogicalFilename());
		dnd.setEfaReference(data.getProvDLMsgId());
		dnd.setTransferInfo(data.getTransferInfo());
		dnd.setTransferDescription(data.getTransferDescription());

		// main notification
		FileDownloadedNotification notification = new FileDownloadedNotification();
		notification.setEfaReference(state.getMsgId());
		notification.setDownloadDetails(dnd);

		// pass the last signature list of the stored request if configured
		if (data.getProvideOptions().isPassSignatureList()) {
			EfaMsgContainer prevContainer = readMessage(state.getMsgId());
			EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) prevContainer
					.findPart(EfaMsgPartSNL.class);
			SwFileRequestHandle fileHandle = ((SwHandleFileRequest) msgPartSNL
					.getSnlMessage()).getSwFileRequestHandle();

			if (fileHandle != null) {
				List<SwSecSignatureList> sigLists = fileHandle
						.getSwSecSignatureLists();
				if (sigLists != null && sigLists.size() > 0) {
					SwSecSignatureList signatureList = sigLists
							.get(sigLists.size() - 1);
					String signatureBitStream = signatureList.getBitStream();
					if (logger.isLoggable(Level.FINER)) {
						logger
								.logp(Level.FINER, sourceClass,
										"createFileDownloadedNotification",
										"Found signaure list to add to notification",
										signatureBitStream);
					}
					notification.getDownloadDetails().setSignatureList(
							signatureBitStream);
				}
			}
		}

		// download completion attribute
		List<Reason> reasonList = reasonEM.findAll(state.getId());
		// The completion is filled from the stored reasons, such as an RMA PARTIAL_OK or an
		// UNKNOWN stop reason, and then every reason of this FSM is deleted.
		ReasonUtil.complete(notification.getCompletion(), reasonList);

		reasonEM.removeForFSM(state.getId());

		logger.exiting(sourceClass, "createFileDownloadedNotification",
				notification);

		return notification;
	}

	/**
	 * Construct the final <code>Sw:HandleFileResponse</code>.
	 * 
	 * @param state
	 * @param provFsmState
	 * @param container
	 * @param rejectInfo
	 * @param rejectDescription
	 * @return SwHandleFileResponse
	 */
	protected SwHandleFileResponse createHandleFileResponse(
			final FSMState state, final FSMState provFsmState,
			final EfaMsgContainer container, RejectInfoEnum rejectInfo,
			final RejectDescriptionEnum rejectDescription) {
		logger.entering(sourceClass, "createHandleFileResponse", new Object[] {
				state, provFsmState, container, rejectInfo, rejectDescription });

		FSMConfig config = state.getConfig();
		RspDownloadFSMData data = (RspDownloadFSMData) state.getData();
		SagMPOptions sagMPOptions = config.getSagMPOptions();
		SagCommOptions sagCommOptions = config.getSagCommOptions();
		EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) container
				.findPart(EfaMsgPartSNL.class);

		CommonProperties commonProperties = config.getCommonProperties();
		FileOptions fileOptions = data.getFileOptions();
		ProvideOptions provideOptions = data.getProvideOptions();

		SwHandleFileRequest msgFileRequest = (SwHandleFileRequest) msgPartSNL
				.getSnlMessage();
		SwFileRequestHandle fileHandle = msgFileRequest
				.getSwFileRequestHandle();
		SwE2EControl requestE2EControl = msgFileRequest
				.getSwFileRequestHandle().getSwFileRequestE2EControl();

		// Fills the response from the config, the data, the stored request and, when accepted, the
		// provider; it also persists a new local reference and, when rejected, stores an event.
		SwHandleFileResponse result = new SwHandleFileResponse();

		// set the authoriser
		if (sagMPOptions != null) {
			// The authoriser DN is set only when SAG MP options exist.
			SwSecSecurityContext secSecCtx = new SwSecSecurityContext();
			secSecCtx.setSwSecUserDN(sagMPOptions.getAuthoriserDN());
			result.setSwSecAuthorisationContext(secSecCtx);
		}

		SwFileResponse fileResp = new SwFileResponse();
		result.setSwFileResponse(fileResp);

		SwFileResponseControl frc = new SwFileResponseControl();
		fileResp.setSwFileResponseControl(frc);
		// respond with crypto if the request was secured or signed
		if (sagMPOptions != null) {
			// With SAG MP options, response crypto is on if the request had secured data or at
			// least one signature list; otherwise it is off.
			if ((msgFileRequest.getSwFileRequestHandle()
					.getSwFileRequestDescriptor().getSwSecSecSecuredData() != null)
					|| ((fileHandle.getSwSecSignatureLists() != null) && (fileHandle
							.getSwSecSignatureLists().size() > 0))) {

				frc.setSwIntResponseCrypto(Boolean.TRUE);
			} else {
				frc.setSwIntResponseCrypto(Boolean.FALSE);
			}
		} else {
			// no SAG MP options, respond without crypto
			frc.setSwIntResponseCrypto(Boolean.FALSE);
		}
		// The non-repudiation indicator mirrors whether the request carried a non-repudiation
		// element.
		if (msgFileRequest.getSwFileRequestHandle()
				.getSwFileRequestDescriptor().getSwIntNonRep() != null) {
			frc.setSwIntNRIndicator(Boolean.TRUE);
		} else {
			frc.setSwIntNRIndicator(Boolean.FALSE);
		}
		// Event and transfer endpoints are set only when SAG communication options exist.
		if(sagCommOptions != null) {
			frc.setSwEventEP(generateEventEndpoint(state));
			frc.setSwTransferEP(sagCommOptions.getTransferEP());
		}

		frc.setSwTransferKey(commonProperties.getInstance());
		
		// set on response, rma authorised
		if (data.getRmaChecked() != null
				&& RspDownloadFSMData.RMA_AUTHORIZED.equals(data
						.getRmaChecked())) {
			// The RMA flag is set only for the RMA_AUTHORIZED value and is otherwise left unset
			// rather than set to false.
			frc.setSwRmaChecked(Boolean.TRUE);
		}

		// generate the local reference for the response
		LocalRefHistoryEM localRefHistoryEM = (LocalRefHistoryEM) emRegistry
				.getEm(LocalRefHistory.class);
		// The local reference is generated from the request's end-to-end message id and its
		// creation time. A creation time that cannot be parsed is left off and logged at FINER.
		// The reference returned is used both in the response control and in the response header.
		LocalRefHistory requestHistory = new LocalRefHistory();
		requestHistory.setE2eMsgId(requestE2EControl.getSwMsgId());
		if (requestE2EControl.getSwCreationTime() != null) {
			Date fileReqCreateTime = DateFormatUtil
					.parseSwiftTime(requestE2EControl.getSwCreationTime());
			if (fileReqCreateTime != null) {
				requestHistory.setCreationTime(new Timestamp(fileReqCreateTime
						.getTime()));
			} else if (logger.isLoggable(Level.FINER)) {
				logger
						.logp(
								Level.FINER,
								sourceClass,
								"createHandleFileResponse",
								"Creation time ["
										+ requestE2EControl.getSwCreationTime()
										+ "] for the request not parseable");
			}
		}
		requestHistory = localRefHistoryEM.generateLocalRefId(requestHistory,
				state);

		frc.setSwLocalRef(requestHistory.getLocalRef());

		// product list
		SwProductList swProductList = new SwProductList();
		// The provider's product info options are added first, when present, and then the default
		// product info is set on the list.
		if (data.getProductInfoOptions() != null) {
			data.getProductInfoOptions().addSwProductInfo(swProductList);
		}
		swProductList.setSwProductInfo(SwProductInfo.DEFAULT);
		frc.setSwProductList(swProductList);

		SwE2EControl fileRespE2EControl = new SwE2EControl();
		fileResp.setSwFileResponseE2EControl(fileRespE2EControl);
		// The response end-to-end control repeats the request's message id, creation time and PD
		// indication.
		fileRespE2EControl.setSwMsgId(requestE2EControl.getSwMsgId());
		// the response uses the time of the file request
		fileRespE2EControl.setSwCreationTime(requestE2EControl
				.getSwCreationTime());
		fileRespE2EControl.setSwPDIndication(requestE2EControl
				.getSwPDIndication());

		// HEADER INFO part
		if (fileOptions != null && sagCommOptions != null) {

			// A header info wrapped in HeaderInfo tags is stripped of both tags and of outer white
			// space; for example, "<HeaderInfo> x </HeaderInfo>" becomes "x". Without a closing
			// tag only a warning is logged and the text stays as it is.
			String closedHeader = fileOptions.getHeaderInfo();
			if (closedHeader != null
					&& closedHeader.startsWith("<HeaderInfo>")) {
				if (closedHeader.endsWith("</HeaderInfo>")) {
					// cut off opening and closing tag and leading/trailing
					// white space
					closedHeader = closedHeader.substring(
							"<HeaderInfo>".length(),
							closedHeader.length() - "</HeaderInfo>".length())
							.trim();
				} else {
					logger.logp(Level.WARNING, sourceClass,
							"createHandleFileResponse",
							"HeaderInfo XMLString doesn't seem to have a closing </HeaderInfo> tag!");
				}
			}

			// set the headerinfo on the response
			fileRespE2EControl.setSwHeaderInfo(closedHeader);

			// if the request is signed, add a signature list with the
			// manifest for the response
			if (msgFileRequest.getSwFileRequestHandle() != null
					&& msgFileRequest.getSwFileRequestHandle()
							.getSwSecSignatureLists() != null
					&& msgFileRequest.getSwFileRequestHandle()
							.getSwSecSignatureLists().size() > 0) {
				// A signature list is added only when the request was signed and a signer DN is
				// configured. It holds one signature whose manifest has one reference for each
				// digest URI configured for FileDownloadGetResponseRT.
				if (StringUtil.isBlank(config.getSagMPOptions()
						.getSignerDN())) {
					logger.logp(Level.WARNING, sourceClass,
							"createHandleFileResponse",
							"SignerDN not found but request contains SignatureList.");

				} else {
					List<SwSecSignatureList> swSecSignatureLists = new ArrayList<SwSecSignatureList>();
					List<String> digestList = DigestRefProperties.getInstance()
							.getDigestRefList(
									FSMSNLMessagesEnum.FileDownloadGetResponseRT);

					// create the signaturelist
					SwSecSignatureList swSecSignatureList = new SwSecSignatureList();
					// create the signature
					SwSecSignature swSecSignature = new SwSecSignature();
					// create the manifest
					SwSecManifest swSecManifest = new SwSecManifest();
					Iterator<String> digestListIterator = digestList.iterator();
					while (digestListIterator.hasNext()) {
						String digestURI = digestListIterator.next();
						SwReference swReference = new SwReference(digestURI,
								null, null);
						swSecManifest.addSwReference(swReference);
					}
					SwSecKeyInfo swSecKeyInfo = new SwSecKeyInfo();
					swSecKeyInfo.setSwSecSignDN(config
							.getSagMPOptions().getSignerDN());
					swSecSignature.setSwSecKeyInfo(swSecKeyInfo);
					swSecSignature.setSwSecManifest(swSecManifest);
					swSecSignatureList.addSwSecSignature(swSecSignature);
					swSecSignatureLists.add(swSecSignatureList);

					fileResp.setSwSecSignatureLists(swSecSignatureLists);
					if (swSecSignatureLists.size() > 4) {
						logger
								.logp(
										Level.WARNING,
										sourceClass,
										"createHandleFileResponse",
										"More than 4 signature lists in message: "
												+ swSecSignatureLists.size());
					}
				}
			}
		}

		SwFileResponseHeader fileRespHeader = new SwFileResponseHeader();
		fileResp.setSwFileResponseHeader(fileRespHeader);
		// The responder is copied from the request header, and the response reference is the local
		// reference generated above.
		fileRespHeader.setSwIntResponder(msgFileRequest
				.getSwFileRequestHandle().getSwFileRequestHeader()
				.getSwIntResponder());
		fileRespHeader.setSwIntResponseRef(requestHistory.getLocalRef());

		// sw:FileOpResponse1, we'll just go for sw:GetFileResponse1 here

		SwFileOpResponse fileOpResp = new SwFileOpResponse();
		fileResp.setSwFileOpResponse(fileOpResp);
		SwGetFileResponse getFileResponse = new SwGetFileResponse();
		fileOpResp.setSwGetFileResponse(getFileResponse);

		// A rejection sets the REJECTED answer and the reject info, plus the description when
		// given. Acceptance needs provFsmState, because the physical file path is derived from the
		// provider's state.
		if (rejectInfo != null) {
			getFileResponse.setSwTransferAnswer(TransferAnswerEnum.REJECTED
					.toString());
			getFileResponse.setSwRejectInfo(rejectInfo.toString());
			if (rejectDescription != null) {
				getFileResponse.setSwRejectDescription(rejectDescription
						.toString());
			}
		} else {
			getFileResponse.setSwTransferAnswer(TransferAnswerEnum.ACCEPTED
					.toString());
			String physicalName = FilePathUtil.getSagFilePath(provFsmState);
			getFileResponse.setSwPhysicalName(physicalName);

			getFileResponse.setSwFileDescription(fileOptions
					.getFileDescription());
			getFileResponse.setSwFileInfo(fileOptions.getFileInfo());
			// The ack indicator follows the provider's delivery notification flag. With it on, the
			// server info uses the notification options' local DN unless it is null and their
			// request type unless it is blank; otherwise the transfer options' values are used.
			getFileResponse.setSwAckIndicator(provideOptions
					.isDeliveryNotif());

			if (provideOptions.isDeliveryNotif()) {
				SwServerInfo serverInfo = new SwServerInfo();
				serverInfo
						.setSwIntResponder((Boolean.TRUE && data.getDelNotifOptions()
								.getLocalDN() != null) ? data
								.getDelNotifOptions().getLocalDN()
								: data.getTransferOptions().getLocalDN());
				serverInfo
						.setSwIntRequestType((Boolean.TRUE && !StringUtil
								.isBlank(data.getDelNotifOptions().getRequestType())) ? data
								.getDelNotifOptions().getRequestType()
								: data.getTransferOptions().getRequestType());
				getFileResponse.setSwAckServerInfo(serverInfo);
			}

			// The digest is attached only if handleSnlevHandleGetReq read one. The warehouse
			// network file size is then overwritten with the physical file's length, which
			// File.length reports as 0 for a missing file.
			if (data.getDigest() != null) getFileResponse.setSwDigest(data.getDigest());

			// record the network size of the file
			((MessageWarehouseDataFa) state
					.getMessageWarehouseData()).setNetworkFileSize(Long
					.valueOf((new File(physicalName)).length()));
		}

		// Every rejection stores a DNFO1413E event with the message id, the remote DN and the
		// reject info.
		if(rejectInfo != null) {
			// write the related event
			EventData statusWarning = new EventData("DNFO1413E", new String[] { 
					state.getMsgId().toString(),
					data.getTransferOptions().getRemoteDN(),
					rejectInfo.toString(),
			});
			EventUtil.completeEvents(state, statusWarning);

			eventHandler
					.store(state.getOu(), statusWarning, state
							.getConfig().getCommonProperties(), true);
		}

		logger.exiting(sourceClass, "createHandleFileResponse");
		return result;
	}

	/**
	 * Builds or updates the warehouse record for the incoming request. On a match it takes the
	 * application file name and sizes from the provider; without one, those fields are left alone.
	 */
	private void createMessageWarehouseData(final FSMState state,
			final FSMState provState, final EfaMsgContainer container) {
		logger.entering(sourceClass, "createMessageWarehouseData",
			new Object[] { state, provState, container });

		RspDownloadFSMData data = (RspDownloadFSMData) state.getData();
		EfaMsgPartSNL snl = (EfaMsgPartSNL) container
			.findPart(EfaMsgPartSNL.class);
		SwGetFileRequestHandle  gfreq = ((SwHandleFileRequest) snl
			.getSnlMessage()).getSwFileRequestHandle()
			.getSwFileOpRequestHandle().getSwGetFileRequestHandle();

		// reuse existing warehouse data if present
		MessageWarehouseDataFa mwhd = (MessageWarehouseDataFa) state
			.getMessageWarehouseData();
		// An existing warehouse record is reused and only updated; a new one is created from the
		// data's header fields, the current state and the type.
		if(mwhd == null) {
			mwhd = new MessageWarehouseDataFa(data.createHeaderFields(), state
				.getState(), state.getType());
			state.setMessageWarehouseData(mwhd);
		}
		// from envelope container
		mwhd.setMessage(MessageWarehouseHandler.createMessage(state, container));
		mwhd.setTransferDirection(DirectionEnum.INCOMING);
		mwhd.setRecordType(RecordTypeEnum.PRIMARY);
		// The application and user fields are always the fixed value SWIFTNETFA for this record.
		Map<String, String> appInfo = new HashMap<String, String>();
		appInfo.put("Application", "SWIFTNETFA");
		appInfo.put("User", "SWIFTNETFA");
		ApplicationInformation applicationInformation = new ApplicationInformation(
			appInfo);
		mwhd.setApplicationInformation(applicationInformation);

		mwhd.setProcessingMode(ProcModeEnum.REALTIME);

		// from TransferOptions
		TransferOptions toc = data.getTransferOptions();
		// On a match these are the merged transfer options from updateStateAndFSMData; otherwise
		// they are the header values set in createFSMData.
		if (toc != null) {
			mwhd.setService(toc.getService());
			mwhd.setRequestType(toc.getRequestType());
			mwhd.setLocalDN(toc.getLocalDN());
			mwhd.setRemoteDN(toc.getRemoteDN());
		}

		// from the get file request
		mwhd.setTransferReference(gfreq.getSwTransferRef());
		mwhd.setNetworkFileName(state.getLogicalFilename());
		
		// The provider's network file size is only provisional; createHandleFileResponse
		// overwrites it on acceptance.
		if (provState != null) {
			ProvDownloadFSMData stateData = (ProvDownloadFSMData) provState
				.getData();
			// from SourceOptions
			SourceOptions so = stateData.getSourceOptions();
			if(so != null) {
				mwhd.setApplicationFileName(so.getSourceName());
			}
			mwhd.setNetworkFileSize(stateData.getNetworkFileSize());
			mwhd.setApplicationFileSize(provState.getAppFileSize());
		}

		// from FileOptions
		FileOptions fo = data.getFileOptions();
		if (fo != null) {
			mwhd.setFileInfo(fo.getFileInfo());
			mwhd.setFileDescription(fo.getFileDescription());
		}

		// NONE because no application notification has been sent yet for this record.
		mwhd.setNotifState(FSMNotifStateEnum.NONE);

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, sourceClass, "createMessageWarehouseData",
				"Created message warehouse data [{0}]",
				new Object[] { mwhd });
		}

		// the request record
		FSMMwhData fmd = state.getFSMMwhData(FSMMwhRecordType.REQUEST);

		// set the message id if missing
		if (fmd.getMsgId() == null) {
			// The request record keeps any message id it already has and takes the state's message
			// id only when it has none.
			fmd.setMsgId(state.getMsgId());
		}

		logger.exiting(sourceClass, "createMessageWarehouseData");
	}

	/**
	 * Builds a DNFO1411E event from the first stop reason: status name, severity, code, text,
	 * action and message id, or "." for the four reason fields when the list is empty. It then
	 * nests that event in a DNFO1400E event with the provider's message id and the state as it is
	 * at call time, and stores it.
	 */
	private EventData signalStopReasons(FSMState state, List<SwGblStatusAttributes> attrs, TransferStatusEnum tse)  {
		logger.entering(sourceClass, "signalStopReasons");

		String[] cause = null;
		if (attrs != null && attrs.size() > 0) {
			SwGblStatusAttributes statusAttr = attrs.get(0);
			cause = new String[] { tse.toString(), statusAttr.getSwGblSeverity(),
				statusAttr.getSwGblCode(), statusAttr.getSwGblText(),
				statusAttr.getSwGblAction(), state.getMsgId().toString() };
		} else {
			cause = new String[] { tse.toString(), ".", ".", ".", ".",
				state.getMsgId().toString() };
		}

		EventData event = new EventData("DNFO1411E",
			cause);

		RspDownloadFSMData fsmData = (RspDownloadFSMData) state
			.getData();
		String epMsgId = (state.getMsgId() != null) ? state.getMsgId()
			.toString() : ".";
		String drMsgId = (fsmData.getProvDLMsgId() != null) ? fsmData
			.getProvDLMsgId().toString() : ".";
		event = new EventData("DNFO1400E",
			new String[] { drMsgId, state.getState(),
			"DNFO0000I", epMsgId }, event);
		EventUtil.completeEvents(state, event);

		eventHandler.store(state.getOu(), event,
			state.getConfig().getCommonProperties(), true);

		logger.exiting(sourceClass, "signalStopReasons");

		return event;
	}

	/**
	 * Stores a DNFO1401E event carrying the exception. "." replaces a missing message id of this
	 * FSM or the provider.
	 */
	@Override
	protected void logResourceException(String methodName, String description,
			FSMState state,
			DaoResourceUnavailableException throwable) {
		logger
				.logp(Level.WARNING, sourceClass, methodName, "FSM ["
						+ state.getId() + ":" + state.getType()
						+ "]: Resource unavailable while processing event ["
						+ description + "] in state [" + state.getState()
						+ "]", throwable);
		RspDownloadFSMData fsmData = (RspDownloadFSMData) state.getData();
		String epMsgId = (state.getMsgId() != null) ? state.getMsgId()
				.toString() : ".";
		String drMsgId = (fsmData.getProvDLMsgId() != null) ? fsmData
				.getProvDLMsgId().toString() : ".";
		EventData event = new EventData("DNFO1401E",
				new String[] { drMsgId, state.getState(),
						"DNFO0000I", epMsgId });
		EventUtil.completeEvents(state, EventUtil.addException2Event(event,
				throwable));
		eventHandler.store(state.getOu(), event, state.getConfig()
				.getCommonProperties(), false);

	}

	/**
	 * Same pattern as logResourceException, but with a DNFO1400E event for general failures.
	 */
	@Override
	protected void logException(final String methodName,
			final String description, final FSMState state,
			final Exception throwable) {

		logger
				.logp(Level.WARNING, sourceClass, methodName, "FSM ["
						+ state.getId() + ":" + state.getType()
						+ "]: Error while processing event [" + description
						+ "] in state [" + state.getState() + "]", throwable);

		RspDownloadFSMData fsmData = (RspDownloadFSMData) state.getData();
		String epMsgId = (state.getMsgId() != null) ? state.getMsgId()
				.toString() : ".";
		String drMsgId = (fsmData.getProvDLMsgId() != null) ? fsmData
				.getProvDLMsgId().toString() : ".";
		EventData event = new EventData("DNFO1400E",
				new String[] { drMsgId, state.getState(),
						"DNFO0000I", epMsgId });
		EventUtil.completeEvents(state, EventUtil.addException2Event(event,
				throwable));
		eventHandler.store(state.getOu(), event, state.getConfig()
				.getCommonProperties(), false);

	}

	/**
	 * If the notification condition is IN_ERROR, an EV_RETRY event is sent to this state. All
	 * stored reasons are then removed, and the result is FSM_FINISHED in every case.
	 */
	@Override
	protected int finalize(final FSMState state, final EfaMsgContainer container) {

		if (state.getNotifCondition()
				.equals(FSMConditionEnum.IN_ERROR)) {
			sendEvent(state, FSMEventsEnum.EV_RETRY);
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, sourceClass, "finalize",
						"Triggered sendEvent {0} for NotifiableFSM.",
						FSMEventsEnum.EV_RETRY);
			}
		}

		// remove the stored reasons
		reasonEM.removeForFSM(state.getId());

		return FSM_FINISHED;
	}

	public RspDownloadFSMDataEnricher getFsmDataEnricher() {
		return fsmDataEnricher;
	}

	/**
	 * The enricher and validator are used only by updateStateAndFSMData, so both must be set
	 * before any request finds a provision.
	 */
	public void setFsmDataEnricher(
			RspDownloadFSMDataEnricher fsmDataEnricher) {
		this.fsmDataEnricher = fsmDataEnricher;
	}

	public RspDownloadFSMDataValidator getFsmDataValidator() {
		return fsmDataValidator;
	}

	public void setFsmDataValidator(
			RspDownloadFSMDataValidator fsmDataValidator) {
		this.fsmDataValidator = fsmDataValidator;
	}
}
