/*
 * Runs the receive-and-respond message transfer as a state machine on top of ReceiveMsgFSM.
 * handleMsg lets the parent handle the message first, then dispatches on the stored state string.
 * In INITIAL, an SNL handle request is checked for container errors, a stopped OU, RM
 * authorisation and duplicates. The flexible-mode flag of the receive options then picks one of
 * two paths: either answer SNL at once and send the application a notification, or store the
 * message and send the application a request whose response is handled in APP_REQUESTED.
 * TRANSFER_COMPLETE handles EV_RETRY by rebuilding a notification from reasons and LOB records
 * saved when sending failed. Handlers share the FSMState, its FSM data and the records keyed by
 * the state id, so each one relies on what an earlier one persisted.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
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
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedNotification;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedRequest;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlResponseIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SnlUtil;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnMsgStandardInfo;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.MsgStandardDomainEnum;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.ReceiveMsgFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.validator.ReceiveMsgFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the FSM logic for the "Receive and respond for message
 * transfers (ReceiveMsgRT)" use case.
 * 
 */
public class ReceiveMsgRtFSM extends ReceiveMsgFSM {
	final static String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	/** Class name for logging */
	private static final String sourceClass = ReceiveMsgRtFSM.class.getName();

	/** Logger */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/** FSMStoryEnum objects representing the "FSM stories" */
	protected static final FSMStoryEnum[] FSM_STORIES = { FSMStoryEnum.RECEIVE_MSG_RT };

	/**
	 * Handle the message for this FSM.
	 * 
	 * @param state
	 *            The FSM state instance
	 * @param msg
	 *            The message container
	 * @return Code that tells the caller which ACK/NAK has to be sent, if
	 *         any, and whether the FSM is still active.
	 */
	@Override
	public int handleMsg(FSMState state, EfaMsgContainer msg) {
		logger.entering(sourceClass, "handleMsg", new Object[] { state, msg });

		// The parent handler runs first. Any result other than FSM_CONTINUE is returned unchanged,
		// so the state dispatch below only sees messages the parent passes on.
		int retVal = super.handleMsg(state, msg);
		if (retVal != FSM_CONTINUE) {
			logger.exiting(sourceClass, "handleMsg", new Integer(retVal));
			return retVal;
		}

		// Default result: a message that no state handler accepts is reported as invalid.
		retVal = FSM_MSG_INVALID;

		// The state is held as text, so it is compared with the enum's string form.
		if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
			logger.finer("Transfer state is " + state.getState());
			retVal = handleInitialState(state, msg);
		} else if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(state.getState())) {
			logger.finer("Transfer state is " + state.getState());
			retVal = handleTransferCompleteState(state, msg);
		} else if (FSMStateEnum.APP_REQUESTED.toString().equals(state.getState())) {
			logger.finer("Transfer state is " + state.getState());
			retVal = handleAppRequested(state, msg);
		} else if (FSMStateEnum.APP_DELIVERED.toString().equals(state.getState())
				|| FSMStateEnum.APP_RESPOND_COMPLETE.toString().equals(state.getState())
				|| FSMStateEnum.APP_REQUEST_ERROR.toString().equals(state.getState())
				|| FSMStateEnum.APP_RESPOND_ERROR.toString().equals(state.getState())
				|| FSMStateEnum.INVALID.toString().equals(state.getState())
				|| FSMStateEnum.REJECTED.toString().equals(state.getState())
				|| FSMStateEnum.DUPLICATE.toString().equals(state.getState())
				|| FSMStateEnum.ERROR.toString().equals(state.getState())
				|| FSMStateEnum.APP_DELIVERED_WITH_WARNING.toString().equals(state.getState())
				|| FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR.toString().equals(state.getState())) {
			// These states accept no further message. The state is left as it is and the message
			// counts as invalid.
			logger.finer("Transfer state is " + state.getState());
			retVal = FSM_MSG_INVALID;		
		} else {
			// An unknown state string is only logged, and the result stays FSM_MSG_INVALID.
			logger.warning("Unexpected transfer state " + state.getState());
		}

		logger.exiting(sourceClass, "handleMsg", new Integer(retVal));
		return retVal;
	}

	/**
	 * Handle state INITIAL.
	 * 
	 * @param state
	 *            The FSM state instance
	 * @param msg
	 *            The message container
	 * @return Code that tells the caller which ACK/NAK has to be sent, if
	 *         any, and whether the FSM is still active.
	 */
	protected int handleInitialState(FSMState state, EfaMsgContainer msg) {
		logger.entering(sourceClass, "handleInitialState", new Object[] { state, msg });
		int retVal = FSM_MSG_INVALID;
		boolean authorized = true;
		// Declared before the try block so that the EfaOutputException handler can still reach the
		// notification and payload built so far and persist them for a retry.
		SwIntHandleRequest swIntHandleReq = null;
		MsgReceivedNotification notification = null;
		MsgReceivedRequest dummyNotification = null;
		EfaMsgPartUnknown payload = null;
		ErrorHandle errorHandle = null;

		ReceiveMsgFSMData data = (ReceiveMsgFSMData) state.getData();

		// If false, SNL gets a positive handle response at once and the application gets a
		// notification. If true, the SNL reply is held until the application's MsgReceivedResponse
		// arrives in APP_REQUESTED.
		boolean flexibleMode = data.getMsgReceiveOptions().flexibleMode();

		// Collects reasons for the completion. It stays null until the global status or the
		// duplicate check needs it.
		List issues = null;
		try {

			MessageWarehouseDataIa auditData = (MessageWarehouseDataIa) state.getMessageWarehouseData();

			// Only an SNL part holding a SwIntHandleRequest is processed. Any other message leaves
			// the state unchanged, and FSM_MSG_INVALID is returned.
			EfaMsgPartSNL part = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
			if (part != null && (part.getSnlMessage() instanceof SwIntHandleRequest)) {

				logger.finer("FSM [" + state.getId() + ":" + state.getType() + "] EVENT --> " + "SNLEV_HandleRequest"
						+ " <--");

				swIntHandleReq = ((SwIntHandleRequest) part.getSnlMessage());

				SwGblStatus swGblStatus = null;

				// This flag and authorized gate the rest of the method. Both start in the "not
				// blocked" setting.
				boolean srvcOUStopped = false;

				MsgStandardDomainEnum standardDomain = data.getMsgReceiveOptions().getMsgStandardDomain();
				
				// Only the standard domain is known at this point, so the other three fields are
				// null.
				WbifnMsgStandardInfo msgStandardInfo = new WbifnMsgStandardInfo(
						standardDomain == null ? null : standardDomain.toString(), null, null, null);
				
				data.setMsgStandardInfo(msgStandardInfo);

				// Informational enrichment or validation messages are handled before the request's
				// warehouse record is created.
				if (msg.hasInfoMessages()) {
					handleEnrichValidationMessages(state, msg);
				}

				// The REQUEST audit record is created before any check, so it exists for invalid
				// and rejected requests as well.
				createMessageWarehouseData(state, FSMMwhRecordType.REQUEST, msg);

				if (!msg.hasErrors()) {
					// The stop check and the RM check only run on a container without errors. A
					// stopped OU also skips the RM check, so authorized stays true in that case.
					srvcOUStopped = checkStopped(state.getOu());
					if (!srvcOUStopped) {
						ResultMessage rmResult = rmCheckAuthorization(state, false, RMDirectionEnum.RECEIVE);
						if (rmResult != null) {
							// FAILED clears authorized and stores the RM result as an event.
							// PARTIAL_OK persists the result as a reason, which reasonEM.findAll
							// later adds to the issues. A null result leaves the request
							// authorised.
							if (CodeEnum.FAILED.equals(rmResult.getCode())) {
								authorized = false;
								EventData ed = new EventData(rmResult.getValue(), rmResult.getUsedParameterArray());
								EventUtil.completeEvents(state, ed);
								eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(), true);
							} else if (CodeEnum.PARTIAL_OK.equals(rmResult.getCode())) {
								reasonEM.persist(rmResult);
							}
						}
					}
				}

				// Happy path: no container errors, OU running and RM authorised.
				if (!msg.hasErrors() && !(srvcOUStopped) && authorized) {
					// the authentication status shall only be set, if no RMA
					// violation occured.
					if (!AuthStatusEnum.RMA_TRIAL_INVALID.toString().equals(auditData.getAuthenticationStatus())
							&& !AuthStatusEnum.RMA_TRIAL_NOT_FOUND.toString().equals(
									auditData.getAuthenticationStatus())) {
						// SUCCESS is written only when no RMA trial status is already recorded. An
						// RMA_TRIAL_INVALID or RMA_TRIAL_NOT_FOUND value is kept.
						auditData.setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());
					}

					// store info from the message
					swGblStatus = swIntHandleReq.getSwGblStatus();
					// A non-empty global status first yields signature errors. Only if none were
					// added are its general reasons used. Example: with size 0, if two signature
					// issues are added, the count becomes 2 and the reasons are skipped.
					if (swGblStatus != null && swGblStatus.size() != 0) {
						if (issues == null) {
							issues = new ArrayList();
						}
						// The count before the call shows whether
						// addSignatureErrorsFromGlobalStatus added anything.
						int size = issues.size();

						FSMUtil.addSignatureErrorsFromGlobalStatus(issues, state, "IAREQ", swGblStatus);

						if (issues.size() == size) {
							FSMUtil.addReasonsFromGlobalStatus(state, swGblStatus, issues);
						}

						// The helper may return null, in which case no event is stored.
						EventData ed = EventUtil.getEventForSwGblStatus(state, swGblStatus, false);
						if (ed != null) {
							eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(), true);
						}

					}

					// In non-flexible mode the positive reply goes out before the notification. A
					// failure here throws EfaOutputException while the state is still INITIAL.
					if (!flexibleMode) {
						// Reply to the SnlHandleRequest immediately with a positive "Handle Response"
						SnlResponseIf response = createHandleResponse(state, msg, data, null);
						replySAG(state, response, msg);
					}

				} else {
					// Container errors with a running OU and granted authorisation: the first
					// error decides between INVALID and REJECTED.
					if ((!srvcOUStopped) && (authorized)) {

						logger.fine("Message container has errors.");
						List eventList = new ArrayList();
						msg.addMsgErrorsAsEvents(eventList, state);
						eventHandler.store(state.getOu(), eventList, state.getConfig().getCommonProperties(), true);

						// Classify the error found in the message container and
						// make the request invalid or rejected accordingly; the
						// error cause is handed over to the final "Handle Response"
						errorHandle = this.getMsgErrorSeverity(msg);
						// MPMAP_OU_INVALID, LAU_INVALID and TRANSFORM_INVALID map to INVALID.
						// CFG_VALIDATION_REJECT and TRANSFORM_REJECT map to REJECTED. Any other
						// severity becomes INVALID and is logged as a warning.
						if (ErrorSeverity.MPMAP_OU_INVALID.equals(errorHandle.getError())) {
							changeState(state, FSMStateEnum.INVALID);
						} else if (ErrorSeverity.LAU_INVALID.equals(errorHandle.getError())
								|| ErrorSeverity.TRANSFORM_INVALID.equals(errorHandle.getError())) {
							changeState(state, FSMStateEnum.INVALID);	
						} else if (ErrorSeverity.CFG_VALIDATION_REJECT.equals(errorHandle.getError())) {
							changeState(state, FSMStateEnum.REJECTED
									);
						} else if (ErrorSeverity.TRANSFORM_REJECT.equals(errorHandle.getError())) {
							changeState(state, FSMStateEnum.REJECTED);
						} else {
							changeState(state, FSMStateEnum.INVALID);	
							if (logger.isLoggable(Level.WARNING)) {
								if (errorHandle != null) {
									logger.logp(Level.WARNING, sourceClass, "handleInitialState", "Unclassified error making the request invalid.",
											new Object[] {errorHandle.getError(), errorHandle.getEfaException() != null ? errorHandle.getEfaException().getMessage() : null});
								}
							}
						}
					} else {
						// The outer test failed, so either the OU is stopped or authorisation
						// failed. This branch covers failed authorisation with a running OU. The
						// else branch covers a stopped OU, where RM was never checked.
						if (!(authorized) && !(srvcOUStopped)) {
							errorHandle = new ErrorHandle(ErrorSeverity.RMA_NOT_AUTHORISED);
							changeState(state, FSMStateEnum.REJECTED);
						}
						else {
							// Signal "Handle Response" status that service has been stopped
							signalStoppedService(state);
							errorHandle = new ErrorHandle(ErrorSeverity.OU_STOPPED_REJECTED);
							changeState(state, FSMStateEnum.REJECTED);
						}
					}
					
					// Reply to SNL with a negative "Handle Response"
					SnlResponseIf response = createHandleResponse(state, msg, data, errorHandle);
					// Every error branch ends with a negative handle response built from
					// errorHandle. The state has moved away from INITIAL, so the duplicate and
					// delivery block below is skipped.
					replySAG(state, response, msg);
					setConfigDataToNonPersistent(state);
					// The transfer ends here without reaching the application.
					retVal = FSM_FINISHED;
				}
								
				// Only the happy path still reaches this point in INITIAL.
				if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
					if (issues == null) {
						issues = new ArrayList();
					}
					// handleDuplicates returns true for a duplicate. The issues list is passed in,
					// so the helper may add reasons to it.
					if (!handleDuplicates(state, swIntHandleReq, issues)) {
						if (!flexibleMode) {
							// TRANSFER_COMPLETE is set before the notification is sent. If sending
							// throws, the catch block sees this state and saves the signature
							// list, payload and reasons for an EV_RETRY.
							changeState(state, FSMStateEnum.TRANSFER_COMPLETE);
							// Create the default MsgReceivedNotification
							notification = (MsgReceivedNotification) createApiNotification(state, msg);

							// Reasons persisted earlier for this FSM id, such as a PARTIAL_OK RM
							// result, are read back and added to the completion.
							Iterator issuesIt = reasonEM.findAll(state.getId()).iterator();
							while (issuesIt.hasNext()) {
								issues.add(issuesIt.next());
							}
							
							// The signature list of the last security layer is copied only when
							// the receive options ask for it.
							if (data.getMsgReceiveOptions().shouldPassSignatureList()) {
								notification.setSignatureList(swIntHandleReq.getSwIntRequestHandle().getLastSwSecSignatureListAsString());
							}
							payload = getPayloadFromHandleRequest(swIntHandleReq);

							// The completion code is derived from the collected issues, and it
							// picks the delivery state below.
							ReasonUtil.complete(notification.getCompletion(), issues);
						
							MsgReceiveOptions options = data.getMsgReceiveOptions();

							EfaMsgContainer response = sendNotification(state, notification,
									HistoryFunctionEnum.RECEIVE, EfaActionTypesEnum.MSG_RECEIVED, payload,
									options.getAppNotifQueue(), options.getQueueManager(), state.getMsgId(),
									null, data.getMsgStandardInfo());

							// OK gives APP_DELIVERED, PARTIAL_OK gives APP_DELIVERED_WITH_WARNING,
							// and any other code gives APP_DELIVERED_MSG_IN_ERROR.
							CodeEnum code = notification.getCompletion().getCode();

							if (code.equals(CodeEnum.OK)) {
								// Transition to app_delivered
								changeState(state, FSMStateEnum.APP_DELIVERED);
							} else if (code.equals(CodeEnum.PARTIAL_OK)) {
								changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
							} else {
								changeState(state, FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
							}

							// The audit record receives the container that was actually sent to
							// the application.
							auditData.setMessage(MessageWarehouseHandler.createMessage(state, response));

							// An accounting failure does not stop delivery. An event is stored
							// only on the first occurrence of that failure.
							try {
								accountingHandler.notifyIA(state.getOu());
							} catch (AccountingException e) {
								if (e.isFirstOccurence()) {
									EventData ed = new EventData(e.getMessageId(), e.getParameters());
									EventUtil.completeEvents(state, ed);
									eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(),
											true);
								}
							}

							setConfigDataToNonPersistent(state);

							// finalize in this class returns FSM_FINISHED, so the FSM ends after
							// the notification.
							retVal = finalize(state, msg);
						} else {
							
							// Store the message
							storeMessage(state.getMsgId(), msg);

							// Build the MsgReceivedRequest
							dummyNotification = (MsgReceivedRequest) createApiRequest(state, msg,
									swIntHandleReq.getSwIntRequestHandle().getCryptoMethod());

							// Flexible path: the SNL message is stored under its msgId so that
							// APP_REQUESTED can read it back when the state no longer holds it.
							// The reasons persisted for this FSM id are then added to the
							// request's completion.
							Iterator iterator = reasonEM.findAll(state.getId()).iterator();
							while (iterator.hasNext()) {
								issues.add(iterator.next());
							}
							
							// Receive details are created on demand, so the signature list has a
							// place to go.
							if (data.getMsgReceiveOptions().shouldPassSignatureList()) {
								if (dummyNotification.getReceiveDetails() == null) {
									dummyNotification.setReceiveDetails(new ReceiveDetails());
								}
								
								if (data.getMsgReceiveOptions().shouldPassSignatureList()) {
									dummyNotification.getReceiveDetails()
											.setSignatureList(swIntHandleReq.getSwIntRequestHandle()
													.getLastSwSecSignatureListAsString());
								}
							}
							
							ReasonUtil.complete(dummyNotification.getCompletion(), issues);
							
							// The payload comes from the DocumentStr of the handle request. It is
							// null when that document is absent or blank.
							payload = getPayloadFromHandleRequest(swIntHandleReq);
							
							MsgReceiveOptions options = data.getMsgReceiveOptions();
							
							// The application request carries the SNL request expiration from the
							// EFA parameters.
							EfaMsgContainer response = sendApiRequest(state, dummyNotification, EfaActionTypesEnum.MSG_RECEIVED, HistoryFunctionEnum.RECEIVE, payload, 
								options.getAppReqQueue(), options.getQueueManager(), state.getConfig().getEfaParameters().getSNLRequestExpiration());
							
							// The id of the sent request is kept on the state. APP_REQUESTED and
							// the flexible error handler clear it again.
							state.setRequestCorrelId(response.getMsgId());

							auditData.setMessage(MessageWarehouseHandler.createMessage(state, response));

							changeState(state, FSMStateEnum.APP_REQUESTED);
							// FSM_RUNNING keeps the FSM active until the application answers or an
							// EV_TIMEOUT arrives.
							retVal = FSM_RUNNING;
						}
					} else {
						// For a duplicate in flexible mode, no handle response has been sent yet,
						// so a negative one with PDM_REJECT goes out now. Failures of that reply
						// are only logged, so the state still becomes DUPLICATE. In non-flexible
						// mode the positive reply was already sent.
						if (flexibleMode) {
							try {
								SnlResponseIf duplication = createHandleResponse(state, msg, data, new ErrorHandle(ErrorSeverity.PDM_REJECT));
								replySAG(state, duplication, msg);

							} catch (EfaOutputException e1) {
								logException("handleInitialState", msg.getDescription(), state, e1);
							} catch (UnsupportedEncodingException e1) {
								logException("handleInitialState", msg.getDescription(), state, e1);
							}
						}
						changeState(state, FSMStateEnum.DUPLICATE);
						setConfigDataToNonPersistent(state);
						retVal = finalize(state, msg);
					}
				}
			}
		} catch (DaoResourceUnavailableException e) {
			// A missing DAO resource or an RM failure is turned into a RollbackException after
			// logging. Neither leaves a state change behind.
			logResourceException("handleInitialState", msg.getDescription(), state, e);
			throw new RollbackException(e);
		} catch (RMException e2) {
			logException("handleInitialState", msg.getDescription(), state, e2);
			throw new RollbackException(e2);
		} catch (EfaOutputException e) {
			logger.logp(Level.SEVERE, sourceClass, "handleInitialState", e.getMessage(), e.getParameters());
			// Non-flexible mode in TRANSFER_COMPLETE means the handle response was sent, but
			// sending the notification failed.
			if (!flexibleMode) {
				if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(state.getState())) {
					// The notification could not be sent after the transfer
					// completed; keep its content for a retry.
					logException("handleInitialState", msg.getDescription(), state, e);
					if (notification != null) {
						if (notification.getSignatureList() != null) {
							// take given string (external to notification)
							byte[] bytes = StringUtil.encode("UTF-8", notification.getSignatureList());

							BinaryData bitStream = new BinaryData(bytes);

							FSMLobData lobData = new FSMLobData(state.getId(), "SwSec:SignatureList", bitStream);

							FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
							em.store(lobData);

							if (logger.isLoggable(Level.FINE)) {
								logger.logp(Level.FINE, sourceClass, "handleInitialState", "Signature list found and stored in database", bitStream);
							}
						}
					}
					// The payload is saved only when it has at least one byte. It uses the key
					// "SwInt:RequestPayload", which the retry handler reads.
					if (payload != null && payload.getBitstream().getLength() > 0) {
						BinaryData bitStream = payload.getBitstream();

						FSMLobData lobData = new FSMLobData(state.getId(), "SwInt:RequestPayload", bitStream);

						FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
						em.store(lobData);

						if (logger.isLoggable(Level.FINE)) {
							logger.logp(Level.FINE, sourceClass, "handleInitialState", "Payload found and stored in database", bitStream);
						}
					}

					// The notification's reasons are persisted, so reasonEM.findAll returns them
					// when the retry rebuilds the completion.
					if (notification != null) {
						if (notification.getCompletion().getReasonList() != null) {
							List reasons = notification.getCompletion().getReasonList();
							if (reasons != null && reasons.size() > 0) {
								reasonEM.persistAll(reasons);
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, sourceClass, "handleInitialState", "Found reason list and stored it in database", reasons);
								}
							}
						}
					}

					// The state stays TRANSFER_COMPLETE, where an EV_RETRY event resends the
					// notification from the saved data.
					retVal = FSM_ERROR_COMMIT;
				} else {
					// Non-flexible failure before TRANSFER_COMPLETE, such as the positive handle
					// response failing to send: an event is stored and the transfer ends in ERROR.
					EventData ed = new EventData(e.getMessageId(), e.getParameters());
					EventUtil.completeEvents(state, ed);
					eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(), false);
					changeState(state, FSMStateEnum.ERROR);
					retVal = FSM_FINISHED;		
				}
			} else {
				// Flexible mode: the application could not be reached. SNL gets a negative handle
				// response with APP_ERROR_REJECTED, and failures of that reply are only logged.
				// The request correlation and timeout are cleared, and the transfer ends in
				// APP_REQUEST_ERROR.
				logException("handleInitialState", msg.getDescription(), state, e);
				try {
					SnlResponseIf duplication = createHandleResponse(state, msg, data, new ErrorHandle(ErrorSeverity.APP_ERROR_REJECTED));
					replySAG(state, duplication, msg);

				} catch (EfaOutputException e1) {
					logException("handleInitialState", msg.getDescription(), state, e1);
				} catch (UnsupportedEncodingException e1) {
					logException("handleInitialState", msg.getDescription(), state, e1);
				}

				state.setRequestCorrelId(null);
				state.setRequestTimeout(null);
				changeState(state, FSMStateEnum.APP_REQUEST_ERROR);
				retVal = finalize(state, msg);
			}
		} catch (Exception e) {
			// Any other exception is logged and leaves the state unchanged, and FSM_ERROR is
			// returned.
			logException("handleInitialState", msg.getDescription(), state, e);
			retVal = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleInitialState", new Integer(retVal));
		return retVal;
	}

	/**
	 * Handle state TRANSFER_COMPLETE.
	 * 
	 * @param state
	 *            The FSM state instance
	 * @param msg
	 *            The message container
	 * @return Code that tells the caller which ACK/NAK has to be sent, if
	 *         any, and whether the FSM is still active.
	 */
	protected int handleTransferCompleteState(FSMState state, EfaMsgContainer msg) {
		logger.entering(sourceClass, "handleTransferCompleteState", new Object[] { state, msg });
		int retVal = FSM_MSG_INVALID;

		try {
			EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);

			// Only EV_RETRY is acted on. Any other event returns FSM_MSG_INVALID and leaves the
			// state in TRANSFER_COMPLETE.
			FSMEventsEnum eventCode = FsmEventRequest.getEventType(wbifnPart);

			if (FSMEventsEnum.EV_RETRY.equals(eventCode)) {
				logger.finer("FSM [" + state.getId() + ":" + state.getType() + "] EVENT --> " + eventCode.toString()
						+ " <--");

				// The receive options are enriched again, so the retry uses the current
				// configuration.
				reenrichReceiveOptions(state, msg);

				// If re-enrichment found errors, they are stored as events and FSM_ERROR_COMMIT is
				// returned. The state stays TRANSFER_COMPLETE, so a later retry is possible.
				if (msg.hasErrors()) {
					logger.fine("Message container has errors.");
					List eventList = new ArrayList();
					msg.addMsgErrorsAsEvents(eventList, state);
					eventHandler.store(state.getOu(), eventList, state.getConfig().getCommonProperties(), true);
					setConfigDataToNonPersistent(state);
					retVal = FSM_ERROR_COMMIT;
				} else {

					ReceiveMsgFSMData data = (ReceiveMsgFSMData) state.getData();
					MsgReceivedNotification notification = null;
					EfaMsgPartUnknown payload = null;
					// These are the reasons persisted by the INITIAL handler when sending first
					// failed.
					List issues = reasonEM.findAll(state.getId());

					notification = (MsgReceivedNotification) createApiNotification(state, msg);

					FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);

					// Reads the same keys that the INITIAL handler wrote. A missing record leaves
					// that field of the notification unset.
					FSMLobData lobData = em.read(state.getId(), "SwSec:SignatureList");
					BinaryData bitStream = null;
					if (lobData != null) {
						bitStream = lobData.getBitStream();
					}
					if (bitStream != null) {
						notification.setSignatureList(StringUtil.decode("UTF-8", bitStream.getData()));
					}

					lobData = em.read(state.getId(), "SwInt:RequestPayload");
					bitStream = null;
					if (lobData != null) {
						bitStream = lobData.getBitStream();
					}
					if (bitStream != null) {
						// Rebuilt with parser name "NONE", matching how
						// getPayloadFromHandleRequest builds the original part.
						payload = new EfaMsgPartPayload();
						payload.setParserName("NONE");
						payload.setBitStream(bitStream);
					}

					ReasonUtil.complete(notification.getCompletion(), issues);

					MsgReceiveOptions options = data.getMsgReceiveOptions();

					WbifnMsgStandardInfo msgStandardInfo = data.getMsgStandardInfo();

					// Send the MsgReceivedNotification to the application
					EfaMsgContainer response = sendNotification(state, notification, HistoryFunctionEnum.RECEIVE,
							EfaActionTypesEnum.MSG_RECEIVED, payload, options.getAppNotifQueue(), options.getQueueManager(),
							state.getMsgId(), null, msgStandardInfo);

					// Same mapping as the first attempt: OK, PARTIAL_OK or any other code picks
					// the delivery state.
					CodeEnum code = notification.getCompletion().getCode();

					if (code.equals(CodeEnum.OK)) {
						// Transition to app_delivered
						changeState(state, FSMStateEnum.APP_DELIVERED);
					} else if (code.equals(CodeEnum.PARTIAL_OK)) {
						changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
					} else {
						changeState(state, FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
					}

					state.getMessageWarehouseData().setMessage(MessageWarehouseHandler.createMessage(state, response));

					try {
						// As on the first attempt, an accounting failure only produces an event on
						// its first occurrence.
						accountingHandler.notifyIA(state.getOu());
					} catch (AccountingException e) {
						if (e.isFirstOccurence()) {
							EventData ed = new EventData(e.getMessageId(), e.getParameters());
							EventUtil.completeEvents(state, ed);
							eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(), true);
						}
					}

					setConfigDataToNonPersistent(state);
					retVal = finalize(state, msg);
				}

			}

		} catch (DaoResourceUnavailableException e) {
			logResourceException("handleTransferCompleteState", msg.getDescription(), state, e);
			throw new RollbackException(e);
		} catch (Exception e) {
			logException("handleTransferCompleteState", msg.getDescription(), state, e);
			retVal = FSM_ERROR_COMMIT;
		}

		logger.exiting(sourceClass, "handleTransferCompleteState", new Integer(retVal));
		return retVal;
	}

	/**
	 * Handle state APP_REQUESTED.
	 * 
	 * @param state
	 *            The FSM state instance
	 * @param msg
	 *            The message container
	 * @return Code that tells the caller which ACK/NAK has to be sent, if
	 *         any, and whether the FSM is still active.
	 */
	protected int handleAppRequested(FSMState state, EfaMsgContainer msg) {
		logger.entering(sourceClass, "handleAppRequested", new Object[] { state, msg });
		int retVal = FSM_MSG_INVALID;
		try {

			EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
			// Only a MsgReceivedResponse from the application is handled here. Other messages are
			// checked for an EV_TIMEOUT event.
			if (wbifnPart != null && wbifnPart.getResponse() instanceof MsgReceivedResponse) {
				MsgReceivedResponse response = (MsgReceivedResponse) wbifnPart.getResponse();

				ReceiveMsgFSMData data = (ReceiveMsgFSMData) state.getData();
				// The application's response fields are copied into the FSM data. The handle
				// response built below takes its content from there.
				data.setResponseRef(response.getResponseRef());
				data.setPayloadAttributes(response.getPayloadAttributes());
				data.setAppHeader(response.getAppHeader());
				data.setProductInfoOptions(response.getProductInfoOptions());

				// The flexible INITIAL path stored the SNL message under msgId. It is read back
				// when the state no longer holds it.
				EfaMsgContainer snlMessage = state.getMsg();
				if (snlMessage == null) {
					snlMessage = readMessage(state.getMsgId());
				}

				data.setMsgSnl(snlMessage);

				ReceiveMsgFSMDataEnricher enricher = (ReceiveMsgFSMDataEnricher) fsmRegistry
						.getFSMEnrichmentHandler(data.getClass());
				// Enrichment runs before validation. Both report problems as errors on msg, which
				// are checked below.
				enricher.enrichResponsePart(state, data, msg);

				// Validate the response part
				ReceiveMsgFSMDataValidator validator = (ReceiveMsgFSMDataValidator) fsmRegistry
						.getFSMValidatorHandler(data.getClass());
				validator.validateResponsePart(state, data, msg);

				// Create the audit data
				createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, msg);

				// On denial, a DNFO1008E error is added to the container, which makes the
				// hasErrors test below true.
				checkAccessControl(state, msg, data);

				// Errors end the transfer in APP_RESPOND_ERROR. SNL gets a negative handle
				// response classified from the first container error.
				if (msg.hasErrors()) {

					List eventList = new ArrayList();
					msg.addMsgErrorsAsEvents(eventList, state);
					eventHandler.store(state.getOu(), eventList, state.getConfig().getCommonProperties(), true);
					changeState(state, FSMStateEnum.APP_RESPOND_ERROR);
					ErrorHandle handle = getMsgErrorSeverity(msg);
					
					SnlResponseIf swIntHandleResponse = null;

					swIntHandleResponse = createHandleResponse(state, snlMessage, data, handle);

					replySAG(state, swIntHandleResponse, snlMessage);

				} else {
					EfaMsgPartUnknown bitstream = (EfaMsgPartUnknown) msg.findPart(EfaMsgPartUnknown.class);
					if (bitstream != null) {
						// Any XML declaration is removed from the application payload before it
						// goes into the handle response.
						boolean xmlDeclationRemoved = SnlUtil.removeXMLDeclarationFromPayload(bitstream.getBitstream());
						logger.fine("Indicator whether an XML declaration was removed: ["+ xmlDeclationRemoved + "].");
					}
					
					SnlResponseIf swIntHandleResponse = null;
					// OK gives a positive handle response with the payload. Any other code gives
					// APP_ERROR_REJECTED, with the application's explanation written as the text
					// of the first global status attribute.
					if (CodeEnum.OK.equals(response.getCompletion().getCode())) {
						swIntHandleResponse = createHandleResponse(state, snlMessage, data, null, bitstream);
					} else {
						ErrorHandle handle = new ErrorHandle(ErrorSeverity.APP_ERROR_REJECTED);
						swIntHandleResponse = createHandleResponse(state, snlMessage, data, handle, bitstream);
						((SwIntHandleResponse) swIntHandleResponse).getSwGblStatus().getListSwGblStatusAttributes(0).setSwGblText(response.getCompletion().getExplanation());
					}

					// Send the "Handle Response" to SNL
					replySAG(state, swIntHandleResponse, snlMessage);

					// Accounting is notified only after the handle response has gone out
					// successfully.
					changeState(state, FSMStateEnum.APP_RESPOND_COMPLETE);

					// Notify the accounting handler
					try {
						accountingHandler.notifyIA(state.getOu());
					} catch (AccountingException e) {
						if (e.isFirstOccurence()) {
							EventData ed = new EventData(e.getMessageId(), e.getParameters());
							EventUtil.completeEvents(state, ed);
							eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(), true);
						}
					}
				}

			} else {
				// On EV_TIMEOUT, a DNFO2618E event names the pending request's correlation id, or
				// "(unknown)" if there is none. Any other event leaves the state unchanged but
				// still reaches the cleanup below.
				FSMEventsEnum eventCode = FsmEventRequest.getEventType(wbifnPart);
				if (FSMEventsEnum.EV_TIMEOUT.equals(eventCode)) {
					EventData ed = new EventData("DNFO2618E", new String[] { (state.getRequestCorrelId() != null ? state
							.getRequestCorrelId().toString() : "(unknown)") });
					EventUtil.completeEvents(state, ed);
					eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(), true);
					changeState(state, FSMStateEnum.APP_RESPOND_ERROR);
				}
			}

			// Every path that does not throw clears the request correlation and timeout, then
			// finishes the FSM.
			state.setRequestCorrelId(null);
			state.setRequestTimeout(null);
			setConfigDataToNonPersistent(state);
			retVal = finalize(state, msg);

		} catch (DaoResourceUnavailableException e) {
			logResourceException("handleAppRequested", msg.getDescription(), state, e);
			throw new RollbackException(e);
		} catch (EfaOutputException e) {
			logException("handleAppRequested", msg.getDescription(), state, e);
			changeState(state, FSMStateEnum.APP_RESPOND_ERROR);
			setConfigDataToNonPersistent(state);
			state.setRequestTimeout(null);
			retVal = finalize(state, msg);
		} catch (Exception e) {
			// Other failures keep the state APP_REQUESTED and return FSM_ERROR_COMMIT.
			logException("handleAppRequested", msg.getDescription(), state, e);
			retVal = FSM_ERROR_COMMIT;
		}

		logger.exiting(sourceClass, "handleAppRequested", new Integer(retVal));
		return retVal;
	}

	/**
	 * Final step before the state machine exits; nothing to do here.
	 */
	@Override
	protected int finalize(FSMState state, EfaMsgContainer msg) {
		// Every caller in this class therefore receives FSM_FINISHED from finalize.
		return FSM_FINISHED;
	}

	/**
	 * Retrieves the DocumentStr of the request payload from the
	 * SwIntHandleRequest as an unknown message part.
	 * 
	 * @param handleRequest
	 *            The SWIntHandleRequest
	 * @return The unknown part with the payload or null if no document was
	 *         found
	 * @throws UnsupportedEncodingException
	 *             if UTF-8 is not supported
	 */
	private EfaMsgPartUnknown getPayloadFromHandleRequest(SwIntHandleRequest handleRequest)
			throws UnsupportedEncodingException {
		// Returns null when the request has no payload or its DocumentStr is blank, and callers
		// then send no payload part.
		SwIntPayload payload = handleRequest.getSwIntRequestHandle().getSwIntRequestPayload();
		EfaMsgPartUnknown unknown = null;
		if (payload != null) {
			if (!StringUtil.isBlank(payload.getDocumentStr())) {
				// The document text is encoded as UTF-8, and the part uses parser name "NONE", so
				// it is passed on as raw bytes.
				BinaryData bitStream = new BinaryData(payload.getDocumentStr().getBytes("UTF-8"));
				unknown = new EfaMsgPartUnknown();
				unknown.setParserName("NONE");
				unknown.setBitStream(bitStream);
				if (logger.isLoggable(Level.FINE)) {
					logger
							.logp(
									Level.FINE,
									sourceClass,
									"getPayloadFromHandleRequest",
									"Added DocumentStr '{0}' from SwIntRequestPayload as unknown message part to be issued with notification",
									new Object[] { payload.getDocumentStr(), payload.getDocumentStr().getBytes("UTF-8") });
				}
			}
		}
		return unknown;
	}

	/**
	 * Check access control as configured for the interface user.
	 * 
	 * @param state
	 *            The FSM state instance
	 * @param msg
	 *            The message container
	 * @param data
	 *            The FSM data
	 * @return false if access was denied
	 */
	private boolean checkAccessControl(FSMState state, EfaMsgContainer msg, ReceiveMsgFSMData data) {
		EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
		// Access is checked for the MQ user identifier only. The other criteria are passed as
		// null.
		if (!accessControlCheck(state, mqmd.getUserIdentifier(), null, null, null, null)) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Access control responded with access denied!");
			}
			String cryptoDN = data.getTransferOptions().getLocalDN();
			String authorizerDN = state.getConfig().getSagMPOptions().getAuthoriserDN();
			// The denial error is added only when no other error is present, so an earlier error
			// stays the one that getMsgErrorSeverity classifies.
			if (!msg.hasErrors()) {
				EfaFSMException exception = new EfaFSMException("DNFO1008E", new String[] { mqmd.getUserIdentifier(),
						cryptoDN, ".", ".", authorizerDN, ".", "." });
				msg.addContainerError(exception);

			}
			return false;
		}
		return true;
	}

	@Override
	public FSMStoryEnum[] getStories() {
		// Returns the shared static array declaring that this FSM serves the RECEIVE_MSG_RT story.
		return FSM_STORIES;
	}
}
