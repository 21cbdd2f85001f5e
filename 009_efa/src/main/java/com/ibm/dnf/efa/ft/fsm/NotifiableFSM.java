package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.DeliveryNotification;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCopy;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseControl;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleResponse;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01000101;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnMsgStandardInfo;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.AckDetails;
import com.ibm.dnf.efa.common.optionset.ActionInfoEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.AuthDetails;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.NonDeliveryWarning;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.TPInfoTypeEnum;
import com.ibm.dnf.efa.common.optionset.TransferDetails;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.SagDataEnricherUtil;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SagDataValidatorUtil;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class NotifiableFSM extends CancellableFSM {
    static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";
    /** Constant - class name for logging */
    private static final String sourceClass = NotifiableFSM.class.getName();
    /** Logger to log to */
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Replaced by a new instance in createDelivNotifRsp_RT each time a real-time notification
     * arrives through an SNL id or message partner other than the configured one; it stays null
     * until that first happens.
     */
    protected SagDataEnricherUtil sagDataEnricherUtil = null;
    /**
     * Created with a null argument in createDelivNotifRsp_RT right after a successful enrichment;
     * it checks the enriched SAG options and reports problems as errors on the message container
     * rather than by throwing.
     */
    protected SagDataValidatorUtil sagDataValidator = null;
    public static final String AUTH_DETAILS = "AuthDetails";
    public static final String ACK_DETAILS = "AckDetails";
    /**
     * LOB reference under which a handler stores a serialized map of request header fields
     * (SwInt:* keys and Sw:SnFSessionId) after a failed API delivery, so handleEvNotifRetryEvent
     * can fill the warehouse record it writes on retry. There is one such entry per FSM, not one
     * per notification.
     */
    public static final String SNL_DATA_FOR_RETRY = "SnlDataForRetry";
    /**
     * LOB reference for the serialized ArrayList of DeliveryNotification objects still waiting to
     * reach the API; writePendingNotifications overwrites it as a whole and
     * readPendingNotifications loads it as a whole.
     */
    public static final String DELIVERY_ACKS = "DeliveryAcks";

    // persistent reasons are not removed on a system recovery request
    protected static final String[] PERSISTENT_REASON_VALUES = {
        "DNFO1128I"
    };

    /**
     * Result of changeNotifStateRTIfHigher, sent by name to the XSYS FSM in the
     * EVP_NOTIF_STATE_CHANGE_RC parameter of the reply event.
     */
    public enum RtNotifChangeResult {
        SUCCESS, DUPLICATE, MISMATCH, UNEXPECTED;

        /**
         * Turns the name sent by notifyXsysFsm back into a constant by exact, case-sensitive
         * comparison. Null, unknown text and the text UNEXPECTED all give UNEXPECTED. Because the
         * enum does not override toString, String.valueOf(SUCCESS) yields SUCCESS, which parses
         * back to SUCCESS.
         */
        public static RtNotifChangeResult getInstance(String code) {
            if (SUCCESS.name().equals(code)) {
                return SUCCESS;
            } else if (DUPLICATE.name().equals(code)) {
                return DUPLICATE;
            } else if (MISMATCH.name().equals(code)) {
                return MISMATCH;
            }
            return UNEXPECTED;
        }
    }

    /**
     * Leaves story setup to the parent's no-argument constructor.
     */
    protected NotifiableFSM() {
    }

    /** Serves the given stories; getStories returns them. */
    protected NotifiableFSM(FSMStoryEnum[] stories) {
        super(stories);
    }

    /** The event type of the container's FSM event request, null for any other message. */
    protected FSMEventsEnum getEventType(EfaMsgContainer container) {
        return FsmEventRequest.getEventType((EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class));
    }

    /** The bytes stored for the FSM under the reference, null if none are. */
    protected BinaryData readLobData(FSMState state, String reference) {
        // Looks the row up by the pair of state id and reference; a missing row and a row without
        // a stream both give null, so callers cannot tell the two apart.
        FSMLobData data = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(state.getId(), reference);
        return data != null ? data.getBitStream() : null;
    }

    /** Stores the bytes for the FSM under the reference, replacing what was stored there. */
    protected void storeLobData(FSMState state, String reference, BinaryData bitStream) {
        FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
        FSMLobData data = em.read(state.getId(), reference);
        // Reading first lets an existing row for the same id and reference be updated in place
        // instead of creating a second object; the new-row case and the update case end in the
        // same store call.
        if (data == null) {
            data = new FSMLobData(state.getId(), reference, bitStream);
        } else {
            data.setBitStream(bitStream);
        }
        em.store(data);
    }

    /** Keeps the errors of the message's parts and of the container as reasons of the FSM. */
    protected void storeMessageErrors(FSMState state, EfaMsgContainer container) {
        // A fresh list is filled by ReasonUtil from the container's errors and handed to reasonEM
        // in a single persistAll call, so nothing collected by earlier calls is stored again.
        reasonEM.persistAll(ReasonUtil.addMsgErrorsAsReasons(new ArrayList<Reason>(), container, state));
    }

    /**
     * The errors of the container as events completed from the state; with withPartErrors the
     * errors of its parts come first.
     */
    protected List<EventData> getMsgErrorDetails(EfaMsgContainer container, FSMState state, boolean withPartErrors) {
        List<EventData> events = new ArrayList<EventData>();
        if (withPartErrors) {
            container.addMsgErrorsAsEvents(events, state);
        } else if (container.getContainerErrors() != null) {
            for (EfaException e : container.getContainerErrors()) {
                events.add(EventUtil.completeEvents(state, EventUtil.exception2Event(e)));
            }
        }
        return events;
    }

    /** Stores the events of a global status for which no recovery is left. */
    protected void logSwGblStatusAsEvents(FSMState state, SwGblStatus swGblStatus, boolean immediate) {
        // The false flag is passed through to EventUtil; when it returns null there is nothing to
        // report and no event is stored.
        EventData event = EventUtil.getEventForSwGblStatus(state, swGblStatus, false);
        if (event != null) {
            eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), immediate);
        }
    }

    /** logException with the given event id; the exception is nested in the event. */
    protected void logFSMException(String eventId, String methodName, String description, FSMState state, Exception exception) {
        logFSMException(eventId, methodName, description, state, exception, true);
    }

    /**
     * Logs the exception and stores the event eventId for the state. With forward4Trace the
     * exception also becomes a nested event; otherwise it stays in the log.
     */
    protected void logFSMException(String eventId, String methodName, String description, FSMState state, Exception exception,
            boolean forward4Trace) {
        // Logged at WARNING with FSM id, type, event description and state so the log line can be
        // matched to the event stored below.
        logger.logp(Level.WARNING, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType()
                + "]: Error while processing event [" + description + "] in state [" + state.getState() + "]", exception);
        // Event parameters are the message id, or the text null when there is none so a missing id
        // does not stop the report, then the current state and the fixed code DNFO0000I.
        EventData event = new EventData(eventId, new String[] {
                state.getMsgId() != null ? state.getMsgId().toString() : "null", state.getState(), "DNFO0000I" });
        EventUtil.completeEvents(state, forward4Trace ? EventUtil.addException2Event(event, exception) : event);
        // Stored with immediate false, while most notification events in this class are stored
        // with true.
        eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
    }

    /** logResourceException with the given event id. */
    protected void logFSMResourceException(String eventId, String methodName, String description, FSMState state,
            DaoResourceUnavailableException exception) {
        EventData event = EventUtil.getEventForResourceException(eventId, methodName, description, state, null, exception);
        eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
    }

    @Override
    public int handleMsg(FSMState state, EfaMsgContainer msg) {
        // The parent class sees every message first; any return other than FSM_CONTINUE means it
        // took the message, and this class does nothing more with it.
        int rc = super.handleMsg(state, msg);

        // Only continue if the parent did not process the message
        if (rc != FSM_CONTINUE) {
            return rc;
        }

        rc = FSM_CONTINUE;

        // Looked up once for all three SNL branches; when the message has no SNL part every branch
        // is skipped and rc stays FSM_CONTINUE.
        EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
        // SNL messages will be handled here
        if (MsgTypeEnum.SNL_SERVER.equals(msg.getMsgType())) {
            // HandleSnFRequest
            if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleSnFRequest) {
                rc = handleDeliveryNotifSnF(state, msg, snlPart);
            // HandleFileRequest
            } else if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
                SwHandleFileRequest req = (SwHandleFileRequest) snlPart.getSnlMessage();
                // Only file requests carrying an acknowledgement file handle are delivery
                // notifications; any other HandleFileRequest falls through with FSM_CONTINUE so
                // other handling can still take it.
                if (req.getSwFileRequestHandle() != null && req.getSwFileRequestHandle().getSwFileOpRequestHandle() != null
                        && req.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwAckFileRequestHandle() != null) {
                    rc = handleDeliveryNotifRt(state, msg, snlPart);
                }
            // HandleRequest
            } else if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
                // Every SwIntHandleRequest is treated as a system message and dispatched by its
                // request type in handleSystemMessage.
                rc = handleSystemMessage(state, msg, snlPart);
            }
        }
        // Fsm Events requests
        else if (MsgTypeEnum.FSM_EVENT.equals(msg.getMsgType())) {
            // An FSM_EVENT message must carry a WBIFN part here; when its request is of any other
            // class rc stays FSM_CONTINUE.
            EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
            if (wbifnPart.getRequest() instanceof FsmEventRequest) {
                FsmEventRequest fsmEventRequest = (FsmEventRequest) wbifnPart.getRequest();
                FSMEventsEnum eventType = fsmEventRequest.getEventType();
                // The two checks are separate ifs, but a single event type can match at most one
                // of them; all other event types keep FSM_CONTINUE.
                if (FSMEventsEnum.EV_NOTIF_RETRY.equals(eventType)) {
                    rc = handleEvNotifRetryEvent(state, msg);
                }
                if (FSMEventsEnum.EV_XSYS_NOTIF.equals(eventType)) {
                    rc = handleEvXsysNotifEvent(state, msg);
                }
            }
        }
        return rc;
    }

    /**
     * Handles a delivery notification for a SwHandleSnFRequest.
     *
     * @param state The associated FSMState
     * @param msg the incoming message
     * @param snlPart the SNL part of the incoming message
     * @return the resulting return code
     */
    protected int handleDeliveryNotifSnF(FSMState state, EfaMsgContainer msg, EfaMsgPartSNL snlPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleDeliveryNotifSnF", new Object[] { state, msg, snlPart });
        }
        // Default outcome is processed, also on every error path; only an error status reply from
        // createDelivNotifRsp_SnF turns it into FSM_IGNORE.
        int rc = FSM_PROCESSED;
        // Read before the try so the output-failure handler below can still reach the request's
        // descriptor.
        SwHandleSnFRequest snlMessage = (SwHandleSnFRequest) snlPart.getSnlMessage();
        try {
            // A store-and-forward notification reaching an FSM in another mode is reported as
            // DNFO1083E but still answered with an accepting response, and the notification state
            // is left as it is.
            if (!state.getMode().equals(FSMModeEnum.SNF)) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.info("FSM ["+state.getId()+":"+state.getType()+"] has mode ["+state.getMode()+"] but the delivery notification is for SnF mode.");
                }
                EventData event = new EventData("DNFO1083E", new String[] { state.getMsgId().toString(),
                    "Scenario expected a RT message but received an SnF message (Sw:HandleSnFRequest)" });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                // Send response synchronously
                SnlPrimitiveIf rsp = createDelivNotifRsp_SnF(state, msg, snlPart, true);
                // The reply goes out before any API work, so the sender gets its answer even when
                // the later notification to the API fails.
                replySAG(state, rsp, msg);
            } else {
                // The accept status decides which notification state is aimed for; it may be null,
                // which is printed as a dot in events and is treated like a failure below.
                AcceptStatusEnum acceptStatus = snlMessage.getSwSnFRequestHandle().getSwSnFOpRequestHandle()
                    .getSwNotifySnFRequestHandle().getSwAcceptStatus();
                // Check for unexpected notification
                if (state.getNotifState().equals(FSMNotifStateEnum.YCOPY_REFUSAL)) {
                    // Once a Y-Copy refusal has been recorded, a later delivery notification does
                    // not change the notification state; it is logged, reported as DNFO1036E with
                    // the accept status and current state, and still answered positively.
                    logger.warning("Unexpected DelivNotif with AcceptStatus [" + acceptStatus + "] for FSM ["
                                    + state.getId() + ":" + state.getType() +
                                    "] in transfer state [" + state.getState() + ":" + state.getCondition() + "] and notif state ["
                                    + state.getNotifState() + ":" + state.getNotifCondition() + "].");

                    EventData event = new EventData("DNFO1036E", new String[] { state.getType().toString(),
                        state.getMsgId().toString(), (acceptStatus == null) ? "." : acceptStatus.toString(), state.getState() });
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                    // Send response synchronously
                    SnlPrimitiveIf rsp = createDelivNotifRsp_SnF(state, msg, snlPart, true);
                    replySAG(state, rsp, msg);
                } else {
                    // SendResponse synchronously
                    SnlPrimitiveIf rsp = createDelivNotifRsp_SnF(state, msg, snlPart, true);
                    // The response always accepts; createDelivNotifRsp_SnF only returns an error
                    // status when no authoriser DN is found for the SnF session of the request.
                    replySAG(state, rsp, msg);
                    if (rsp instanceof SagStatusResponse) {
                        // An error status reply means no acknowledgement was given, so the state
                        // is left alone and FSM_IGNORE is returned instead of FSM_PROCESSED.
                        rc = FSM_IGNORE;
                    } else {
                        // Check whether we have to notify the API
                        List<Reason> reasons = new ArrayList<Reason>();
                        int numOfReasons = 0;
                        // The scenario data supplies both the DelNotifOptions that choose between
                        // event and API notification and the transfer options used when the API is
                        // told.
                        ScenarioFSMData scenario = (ScenarioFSMData) state.getData();
                        DelNotifOptions deliveryOptions = scenario.getDelNotifOptions();
                        boolean sendToApi = false;
                        // ACCEPTED and DUPLICATED both aim for SUCCESS_DELIV_NOTIF; every other
                        // status, null included, aims for FAILED_DELIV_NOTIF.
                        // changeNotifStateIfHigher may refuse the move, for example when
                        // FAILED_DELIV_NOTIF is already recorded, yet the API decision below is
                        // made regardless.
                        if (AcceptStatusEnum.ACCEPTED.equals(acceptStatus)) {
                            changeNotifStateIfHigher(state, FSMNotifStateEnum.SUCCESS_DELIV_NOTIF);
                            sendToApi = deliveryOptions.getSuccessDelivNotifAction().equals(ActionInfoEnum.APP);
                        } else if (AcceptStatusEnum.DUPLICATED.equals(acceptStatus)) {
                            changeNotifStateIfHigher(state, FSMNotifStateEnum.SUCCESS_DELIV_NOTIF);
                            sendToApi = deliveryOptions.getSuccessDelivNotifAction().equals(ActionInfoEnum.APP);

                            // A duplicate sent to the API carries a PARTIAL_OK reason with
                            // DNFO1009E; when the API is not told, a duplicate produces no event
                            // at all.
                            if (sendToApi) {
                                Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, "DNFO1009E", new String[] { state.getType()
                                    .toString(), state.getMsgId().toString(), AcceptStatusEnum.DUPLICATED.toString() });
                                reasons.add(reason);
                            }
                        } else {
                            changeNotifStateIfHigher(state, FSMNotifStateEnum.FAILED_DELIV_NOTIF);
                            sendToApi = deliveryOptions.getFailedDelivNotifAction().equals(ActionInfoEnum.APP);

                            // Parameters shared by the event and the reason: scenario type,
                            // message id and the accept status, or a dot when the request carried
                            // none.
                            String params[] = new String[] { state.getType().toString(), state.getMsgId().toString(),
                                (acceptStatus == null) ? "." : acceptStatus.toString() };
                            // Exactly one of the two happens: the DNFO1009E event is stored only
                            // when the API is not told, otherwise it travels as a FAILED reason
                            // with the notification.
                            if (!sendToApi) {
                                EventData event = new EventData("DNFO1009E", params);
                                EventUtil.completeEvents(state, event);
                                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                            } else {
                                Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1009E", params);
                                reasons.add(reason);
                                numOfReasons++;
                            }
                        }

                        // Generate delivery notification to API if flag is set
                        if (sendToApi) {
                            // Acknowledgement description, info and SnF reference are copied from
                            // the notify handle; third-party DN and original SnF reference are set
                            // only when the request carries them.
                            SwNotifySnFRequestHandle snfRequestHandle = snlMessage.getSwSnFRequestHandle().getSwSnFOpRequestHandle()
                                .getSwNotifySnFRequestHandle();
                            AckDetails ackDetails = new AckDetails();
                            ackDetails.setAckDescription(snfRequestHandle.getSwAckDescription());
                            ackDetails.setAckInfo(snfRequestHandle.getSwAckInfo());
                            ackDetails.setSnfRef(snfRequestHandle.getSwSnFRef());
                            if (snfRequestHandle.getSwThirdPartyDn() != null) {
                                ackDetails.setThirdPartyDn(snfRequestHandle.getSwThirdPartyDn());
                            }
                            if (snfRequestHandle.getSwOrigSnFRef() != null) {
                                ackDetails.setOrigSnfRef(snfRequestHandle.getSwOrigSnFRef());
                            }

                            // The acknowledgement's network time is parsed and written back in UTC
                            // with the pattern yyyy-MM-dd'T'HH:mm:ss, so the API sees no fraction
                            // and no zone suffix.
                            String ackTimeStamp = DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC",
                                DateFormatUtil.parseSwiftTime(snlMessage.getSwSnFRequestHandle()
                                    .getSwSnFOpRequestHandle().getSwNotifySnFRequestHandle().getSwAckSwiftTime()));
                            ackDetails.setTransferTimeStamp(ackTimeStamp);

                            // Send the notification to API
                            TransferOptions transferOptions = scenario.getTransferOptions();
                            // For SnF, local and remote DN, service and request type are taken
                            // from the scenario's own transfer options rather than from the
                            // incoming message.
                            TransferDetails transferDetails = new TransferDetails();
                            transferDetails.setLocalDN(transferOptions.getLocalDN());
                            transferDetails.setRemoteDN(transferOptions.getRemoteDN());
                            transferDetails.setService(transferOptions.getService());
                            transferDetails.setRequestType(transferOptions.getRequestType());
                            SwSnFRequestDescriptor snfRequestDesc = snlMessage.getSwSnFRequestHandle().getSwSnFRequestDescriptor();
                            // The output info gives the notification its delivery time. If sending
                            // throws EfaOutputException, the notification is already queued as
                            // pending and the condition set to IN_ERROR; the catch below then
                            // saves the session id for the retry record.
                            EfaMsgContainer rsp1 = sendDeliveryNotification(state, reasons, transferDetails, ackDetails, null, null,
                                null, snfRequestDesc.getSwSnFOutputInfo());
                            // The returned container becomes the warehouse message; MSG objects
                            // get an IA record with the session id, FILE objects an FA record, and
                            // any other object gets no record.
                            FSMMwhRecordType recordType = FSMMwhRecordType.DELIVERY_NOTIFICATION;
                            if (FSMObjectEnum.MSG.equals(state.getObject())) {
                                MessageWarehouseDataIa mwhData = new MessageWarehouseDataIa(scenario.createHeaderFields(),
                                    state.getState(), state.getType());
                                mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp1));
                                mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                                Map<String, String> appInfo = new HashMap<String, String>();
                                appInfo.put("Application", "SWIFTNETIA");
                                appInfo.put("User", "SWIFTNETIA");
                                mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                                mwhData.setScenario(state.getType());
                                mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
                                mwhData.setSwiftReference(state.getTransferRef());
                                if (snfRequestDesc.getSwSnFOutputInfo() != null) {
                                    mwhData.setSessionId(snfRequestDesc.getSwSnFOutputInfo().getSwSnFSessionId());
                                }
                                mwhData.setNotifState(state.getNotifState());
                                // Attached to the state under the DELIVERY_NOTIFICATION type; the
                                // notification state copied into it is the one after the change
                                // attempted above.
                                state.setMessageWarehouseData(recordType, mwhData);
                            } else if (FSMObjectEnum.FILE.equals(state.getObject())) {
                                MessageWarehouseDataFa mwhData = new MessageWarehouseDataFa(scenario.createHeaderFields(),
                                    state.getState(), state.getType());
                                mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp1));
                                mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                                Map<String, String> appInfo = new HashMap<String, String>();
                                appInfo.put("Application", "SWIFTNETFA");
                                appInfo.put("User", "SWIFTNETFA");
                                mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                                mwhData.setScenario(state.getType());
                                mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
                                mwhData.setTransferReference(state.getTransferRef());
                                mwhData.setNotifState(state.getNotifState());
                                state.setMessageWarehouseData(recordType, mwhData);
                            }
                        }
                    }
                }
            }
        } catch (EfaOutputException e) {
            // Output failures are reported as DNFO1084E through logNotifException, then the SnF
            // session id is saved so the retry path can complete its warehouse record.
            logNotifException("handleDeliveryNotifSnF", "SNL_DelivNotif", state, e);
            if (logger.isLoggable(Level.WARNING)) {
                logger.logp(Level.WARNING, sourceClass, "handleDeliveryNotifSnF", e.getMessage(), e.getParameters());
            }
            if (snlMessage != null) {
                SwSnFRequestDescriptor snfRequestDesc = snlMessage.getSwSnFRequestHandle().getSwSnFRequestDescriptor();

                // Only the session id is kept for SnF; on retry the service, request type and DN
                // fields are read from this map and stay null because it lacks those keys.
                Map<String, String> dataToStore = new HashMap<String, String>(); // for MWH on retry
                if (snfRequestDesc.getSwSnFOutputInfo() != null) {
                    dataToStore.put("Sw:SnFSessionId", snfRequestDesc.getSwSnFOutputInfo().getSwSnFSessionId());
                }
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Plain Java serialization of a HashMap of strings; handleEvNotifRetryEvent
                    // reads it back with ObjectInputStream and accepts it only if it is a Map.
                    ObjectOutputStream oos = new ObjectOutputStream(bos);
                    oos.writeObject(dataToStore);
                    BinaryData data = new BinaryData(bos.toByteArray());
                    // Unlike storeLobData, no existing row is read first; a new FSMLobData for the
                    // same id and SNL_DATA_FOR_RETRY reference is handed to the EM.
                    FSMLobData lobData = new FSMLobData(state.getId(), SNL_DATA_FOR_RETRY, data);
                    FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
                    em.store(lobData);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("Serialized data, length [" + data.getLength() + "] value [" + data + "]");
                    }
                } catch (IOException e1) {
                    // A serialization failure only loses the warehouse details for a retry; the
                    // handler still returns FSM_PROCESSED.
                    logger.warning("Failed to serialize SNL data for MWH: " + e1);
                }
            }
            rc = FSM_PROCESSED;
        } catch (Exception e) {
            // Any other exception is logged and reported the same way but nothing is saved for
            // retry; the message still counts as processed.
            logNotifException("handleDeliveryNotifSnF", "SNL_DelivNotif", state, e);
            rc = FSM_PROCESSED;
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleDeliveryNotifSnF", rc);
        }
        return rc;
    }

    /**
     * Handles a delivery notification for a SwHandleFileRequest.
     *
     * @param state The associated FSMState
     * @param msg the incoming message
     * @param snlPart the SNL part of the incoming message
     * @return the resulting return code
     */
    protected int handleDeliveryNotifRt(FSMState state, EfaMsgContainer msg, EfaMsgPartSNL snlPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleDeliveryNotifRt", new Object[] { state, msg, snlPart });
        }
        int rc = FSM_PROCESSED;

        SwHandleFileRequest snlMessage = (SwHandleFileRequest) snlPart.getSnlMessage();
        try {
            // Unlike the SnF handler, a mode mismatch here is answered with an error status
            // instead of an accepting response, and handling ends at once.
            if (!state.getMode().equals(FSMModeEnum.RT)) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.info("FSM ["+state.getId()+":"+state.getType()+"] has mode ["+state.getMode()+"] but the delivery notification is for RT mode.");
                }

                EventData event = new EventData("DNFO1083E",
                    new String[] { state.getMsgId().toString(),
                        "Scenario expected a SnF message but received a RT message (Sw:HandleFileRequest)" });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);

                // Send error response synchronously
                SnlPrimitiveIf rsp = new SagStatusResponse("1");
                replySAG(state, rsp, msg);
                if (logger.isLoggable(Level.FINER)) {
                    logger.exiting(sourceClass, "handleDeliveryNotifRt", rc);
                }
                return rc;
            }
            // Real-time acknowledgements carry a boolean instead of an accept status, so only two
            // outcomes exist: SUCCESS_DELIV_NOTIF or FAILED_DELIV_NOTIF.
            boolean isAccepted = snlMessage.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwAckFileRequestHandle().isSwAccepted();
            // A notification contradicting one already recorded, for example accepted while the
            // state is FAILED_DELIV_NOTIF, is reported as DNFO1036E and answered with an error
            // status. A repeat of the recorded outcome passes this check and is answered normally.
            if ((isAccepted && state.getNotifState().equals(FSMNotifStateEnum.FAILED_DELIV_NOTIF))
                || (!isAccepted && state.getNotifState().equals(FSMNotifStateEnum.SUCCESS_DELIV_NOTIF))) {

                logger.warning("DelivNotif indicating status ["
                    + (isAccepted ? AcceptStatusEnum.ACCEPTED.toString() : AcceptStatusEnum.FAILED.toString()) + "] for FSM ["
                    + state.getId() + ":" + state.getType() + "] in [" + state.getState() + ":" + state.getCondition().toString()
                    + "] received, but a delivery notification was already received indicating ["
                    + (!isAccepted ? AcceptStatusEnum.ACCEPTED.toString() : AcceptStatusEnum.FAILED.toString()) + "].");

                EventData event = new EventData("DNFO1036E", new String[] { state.getType().toString(),
                    state.getMsgId().toString(), (isAccepted ? AcceptStatusEnum.ACCEPTED.toString() : AcceptStatusEnum.FAILED.toString()),
                    state.getState() });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);

                // Send error response synchronously
                SnlPrimitiveIf rsp = new SagStatusResponse("1");
                replySAG(state, rsp, msg);
                if (logger.isLoggable(Level.FINER)) {
                    logger.exiting(sourceClass, "handleDeliveryNotifRt", rc);
                }
                return rc;
            }

            // Respond to the notification
            SwHandleFileResponse rsp = createDelivNotifRsp_RT(state, msg, snlPart);
            // createDelivNotifRsp_RT returns null when the SAG options could not be enriched or
            // validated; it has already stored an event, so only the error status reply remains to
            // be sent.
            if (rsp == null) {
                if (logger.isLoggable(Level.WARNING))
                    logger.info("FSM [" + state.getId() + ":" + state.getType()
                            + "] No Delivery Response created. Returns server application error.");
                SnlPrimitiveIf snlPrim = new SagStatusResponse("1");
                replySAG(state, snlPrim, msg);
                if (logger.isLoggable(Level.FINER)) {
                    logger.exiting(sourceClass, "handleDeliveryNotifRt", rc);
                }
                return rc;
            }
            // The positive response goes out before the state change and API notification, so a
            // later failure there does not withhold it.
            replySAG(state, rsp, msg);

            // Check if an event has to be sent to the API
            List<Reason> reasons = null;
            int numOfReasons = 0;
            // The move is attempted before the API decision; changeNotifStateIfHigher keeps
            // FAILED_DELIV_NOTIF once reached and lets SUCCESS_DELIV_NOTIF move only to
            // FAILED_DELIV_NOTIF.
            changeNotifStateIfHigher(state, isAccepted ? FSMNotifStateEnum.SUCCESS_DELIV_NOTIF : FSMNotifStateEnum.FAILED_DELIV_NOTIF);
            ScenarioFSMData scenario = (ScenarioFSMData) state.getData();
            DelNotifOptions deliveryOptions = scenario.getDelNotifOptions();
            boolean sendToApi = false;
            if (isAccepted) {
                sendToApi = deliveryOptions.getSuccessDelivNotifAction().equals(ActionInfoEnum.APP);
            } else {
                sendToApi = deliveryOptions.getFailedDelivNotifAction().equals(ActionInfoEnum.APP);
            }
            // On failure the FAILED reason is always built; the DNFO1009E event is stored only
            // when the API is not told, and the reason only leaves this method when it is. An
            // accepted notification leaves reasons null.
            if (!isAccepted) {
                String params[] = new String[] { state.getType().toString(), state.getMsgId().toString(),
                    AcceptStatusEnum.FAILED.toString() };
                if (!sendToApi) { // no event notification by API is required
                    EventData event = new EventData("DNFO1009E", params);
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                }
                Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1009E", params);
                reasons = new ArrayList<Reason>();
                reasons.add(reason);
                numOfReasons++;
            }

            // Generate delivery notification to API if flag is set
            if (sendToApi) {
                // Only description and info are copied; the real-time handle provides no SnF
                // reference or third-party data.
                SwAckFileRequestHandle fileRequestHandle = snlMessage.getSwFileRequestHandle().getSwFileOpRequestHandle()
                    .getSwAckFileRequestHandle();
                AckDetails ackDetails = new AckDetails();
                ackDetails.setAckDescription(fileRequestHandle.getSwAckDescription());
                ackDetails.setAckInfo(fileRequestHandle.getSwAckInfo());
                // The timestamp comes from the request descriptor's network time and is written in
                // UTC with the same pattern as in the SnF handler.
                String ackTimeStamp = DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC",
                    DateFormatUtil.parseSwiftTime(snlMessage.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwSwiftTime()));
                ackDetails.setTransferTimeStamp(ackTimeStamp);

                // Send the notification to API
                SwFileRequestHeader header = snlMessage.getSwFileRequestHandle().getSwFileRequestHeader();
                // For real time the local DN is the request's responder and the remote DN its
                // requestor, both taken from the incoming header.
                TransferDetails transferDetails = new TransferDetails();
                transferDetails.setLocalDN(header.getSwIntResponder());
                transferDetails.setRemoteDN(header.getSwIntRequestor());
                transferDetails.setService(header.getSwIntService());
                transferDetails.setRequestType(header.getSwIntRequestType());
                // No output info is passed, so real-time notifications carry no delivery time.
                EfaMsgContainer rsp1 = sendDeliveryNotification(state, reasons, transferDetails, ackDetails, null, null, null, null);
                FSMMwhRecordType recordType = FSMMwhRecordType.DELIVERY_NOTIFICATION;
                // Only FILE objects get a warehouse record here; a MSG object in real-time mode
                // gets none.
                if (FSMObjectEnum.FILE.equals(state.getObject())) {
                    SwFileRequestHeader reqHeader = snlMessage.getSwFileRequestHandle().getSwFileRequestHeader();
                    MessageWarehouseDataFa mwhData = new MessageWarehouseDataFa(scenario.createHeaderFields(),
                        state.getState(), state.getType());
                    mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp1));
                    if (reqHeader.getSwIntPriority() != null) {
                        // The priority is converted only when the header carries one; otherwise
                        // the record keeps whatever default it has.
                        mwhData.setPriority(PriorityEnum.value(reqHeader.getSwIntPriority()));
                    }
                    mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                    Map<String, String> appInfo = new HashMap<String, String>();
                    appInfo.put("Application", "SWIFTNETFA");
                    appInfo.put("User", "SWIFTNETFA");
                    mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                    mwhData.setScenario(state.getType());
                    mwhData.setProcessingMode(ProcModeEnum.REALTIME);
                    mwhData.setService(reqHeader.getSwIntService());
                    mwhData.setRequestType(reqHeader.getSwIntRequestType());
                    mwhData.setLocalDN(reqHeader.getSwIntResponder());
                    mwhData.setRemoteDN(reqHeader.getSwIntRequestor());
                    mwhData.setTransferReference(state.getTransferRef());
                    mwhData.setNotifState(state.getNotifState());
                    state.setMessageWarehouseData(recordType, mwhData);
                }
            }
        } catch (EfaOutputException e) {
            // After an output failure the request header fields are serialized under the same
            // SwInt keys that handleEvNotifRetryEvent reads back.
            logNotifException("handleDeliveryNotifRt", "RT_DelivNotif", state, e);
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE, sourceClass, "handleDeliveryNotifRt", e.getMessage(), e.getParameters());
            }
            if (snlMessage != null) {
                SwFileRequestHeader reqHeader = snlMessage.getSwFileRequestHandle().getSwFileRequestHeader();

                Map<String, String> dataToStore = new HashMap<String, String>(); // for MWH on retry
                // HashMap accepts null values, so header fields the request lacks are stored as
                // null; on retry a blank priority becomes NORMAL and other missing fields stay
                // empty in the record.
                dataToStore.put("SwInt:Priority", reqHeader.getSwIntPriority());
                dataToStore.put("SwInt:Service", reqHeader.getSwIntService());
                dataToStore.put("SwInt:RequestType", reqHeader.getSwIntRequestType());
                dataToStore.put("SwInt:Requestor", reqHeader.getSwIntRequestor());
                dataToStore.put("SwInt:Responder", reqHeader.getSwIntResponder());

                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(bos);
                    oos.writeObject(dataToStore);
                    BinaryData data = null;
                    data = new BinaryData(bos.toByteArray());
                    FSMLobData lobData = new FSMLobData(state.getId(), SNL_DATA_FOR_RETRY, data);
                    FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
                    em.store(lobData);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("Serialized data, length [" + data.getLength() + "] value [" + data + "]");
                    }
                } catch (IOException e1) {
                    logger.warning("Failed to serialize SNL data for MWH: " + e1);
                }
            }
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "handleDeliveryNotifRt", 9);
            }
            return FSM_PROCESSED;
        } catch (Exception e) {
            // Other exceptions are only logged and reported; nothing is saved for retry and the
            // message still counts as processed.
            logNotifException("handleDeliveryNotifRt", "RT_DelivNotif", state, e);
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "handleDeliveryNotifRt", 9);
            }
            return FSM_PROCESSED;
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleDeliveryNotifRt", rc);
        }
        return rc;
    }

    /**
     * Respond to system messages.
     *
     * @param state  The associated FSMState
     * @param msg the incoming message
     * @param snlPart the SNL part of the incoming message
     * @param accept true to return a positive response, false otherwise
     *
     * @return if true no errors occurred, false otherwise
     */
    protected boolean respondSystemMessage(FSMState state, EfaMsgContainer msg, EfaMsgPartSNL snlPart, boolean accept) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "respondSystemMessage", new Object[] { state, msg, snlPart });
        }
        // True only when a full SwIntHandleResponse was built and sent; every error status reply
        // leaves it false, which callers use to stop further work.
        boolean isHandledAndResponded = false;
        try {
            SwIntHandleRequest snlMessage = (SwIntHandleRequest) snlPart.getSnlMessage();
            SwSnFOutputInfo snfOutputInfo = snlMessage.getSwIntRequestHandle().getSwIntRequestDescriptor().getSwSnFOutputInfo();
            SagMPOptions sagMPOptions;
            // SnF system messages use the SAG options of their SnF session; without output info
            // the FSM's configured options are used.
            if (snfOutputInfo != null) { // request for SnF session
                sagMPOptions = getSagMPOptionsOfSnFSession(snfOutputInfo.getSwSnFSessionId());
            } else { // no outputInfo is present -> must be a RT scenario
                sagMPOptions = state.getConfig().getSagMPOptions();
            }
            // A missing options set and a missing authoriser DN both lead to an error status reply
            // without any event.
            String authorisationDN = (sagMPOptions != null) ? sagMPOptions.getAuthoriserDN() : null;
            SnlPrimitiveIf rspPrimitive;
            if (authorisationDN != null) {
                boolean withCrypto = false;
                boolean withNR = false;
                SwIntResponse intResponse;
                SwIntResponseControl swIntResponseControl = null;
                // check whether sagMPOptions are set if any signature lists are sent in the request
                withCrypto = (snlMessage.getSwIntRequestHandle().getSwSecSignatureLists() == null || snlMessage.getSwIntRequestHandle()
                    .getSwSecSignatureLists().size() <= 0) ? false : true;
                // A request counts as signed when it carries at least one signature list. Signing
                // the reply needs a signer DN, so without one an event is stored and an error
                // status is sent.
                if (withCrypto && sagMPOptions.getSignerDN() == null) { // request is signed but SagMPOption has NO signerDN set
                    // -> throw an event and send back an SagStatusResponse with error=1
                    EventData event = new EventData("DNFO3148E", new String[] { "SignerDN", state.getOu(),
                        "SagMPOptions" });
                    // The configuration event is nested inside the state's default error event,
                    // which is then completed and stored.
                    EventData eventData = new EventData(EventUtil.getDefaultErrorMessageId(state), new String[] {
                        state.getMsgId().toString(), state.getState(), "DNFO0000I" }, event);
                    EventUtil.completeEvents(state, eventData);
                    eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
                    rspPrimitive = new SagStatusResponse("1"); //$NON-NLS-1$ //SNL_STATUS_ERROR
                    isHandledAndResponded = false;
                } else { // use the AuthorisationDN as user DN
                    String userInfoDN = authorisationDN;
                    SwIntHandleResponse intHandleRsp = new SwIntHandleResponse();
                    // Set Authorisation context
                    intHandleRsp.getSwSecAuthorisationContext().setSwSecUserDN(userInfoDN);
                    // The reply's crypto flag echoes whether the request was signed, and its NR
                    // indicator whether the request descriptor held non-repudiation data.
                    intHandleRsp.setSwIntResponse(new SwIntResponse());
                    swIntResponseControl = new SwIntResponseControl();
                    intResponse = intHandleRsp.getSwIntResponse();
                    intResponse.setSwIntResponseControl(swIntResponseControl);
                    intResponse.getSwIntResponseControl().setSwIntResponseCrypto(withCrypto ? Boolean.TRUE : Boolean.FALSE);
                    withNR = snlMessage.getSwIntRequestHandle().getSwIntRequestDescriptor().getSwIntNonRep() != null;
                    intResponse.getSwIntResponseControl().setSwIntNRIndicator(withNR ? Boolean.TRUE : Boolean.FALSE);
                    swIntResponseControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));
                    intResponse.getSwIntResponseHeader().setSwIntResponder(
                        snlMessage.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntResponder());
                    intResponse.getSwIntResponseHeader().setSwIntResponder(
                        snlMessage.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntResponder());
                    // The payload is typed as an SnF acknowledgement response; the acknowledgement
                    // carries the request's network reference and, for copies, the original SnF
                    // reference.
                    intResponse.getSwIntResponsePayload().setAttributes(null, "swift.snf.ackresponse");//$NON-NLS-1$
                    // Set AckMessage of the Response
                    SwAckMessage ackMsg = new SwAckMessage();
                    ackMsg.setSwSnFRef(snlMessage.getSwIntRequestHandle().getSwIntRequestDescriptor().getSwIntSwiftRef());
                    SwCopy copy = snlMessage.getSwIntRequestHandle().getSwIntRequestDescriptor().getSwCopy();
                    if (copy != null) {
                        ackMsg.setSwOrigSnFRef(copy.getSwOrigSnFRef());
                    }
                    // accept picks between ACCEPTED and REJECTED; a rejection here carries no
                    // description or info, unlike a negative SnF delivery response.
                    String status = accept ? AcceptStatusEnum.ACCEPTED.toString() : AcceptStatusEnum.REJECTED.toString();
                    ackMsg.setSwAcceptStatus(status);
                    intResponse.getSwIntResponsePayload().setSwAckMessage(ackMsg);

                    // With non-repudiation, FSMUtil extracts a signature value from the request
                    // for the three given element names; when it returns null the field is simply
                    // left unset.
                    if (withNR) {
                        // Signature value of the response is set if the received
                        // request had non-repudiation
                        String eTESiSignatureValueExclDigest = FSMUtil.getIASignatureValueExclDigest(snlMessage, "Sw.E2S",
                            "Sw.NRS", "Sw.ThirdPartyToReceiverInformation");
                        if (eTESiSignatureValueExclDigest != null) {
                            ackMsg.setSwSecSignatureValue(eTESiSignatureValueExclDigest);
                        }
                    }
                    if (withCrypto) {
                        // Create a signature list and put it into the response
                        SwSecSignatureList signatureList = new SwSecSignatureList();
                        SwSecSignature signature = new SwSecSignature();
                        SwSecManifest manifest = new SwSecManifest();

                        // create and set the KeyInfo
                        SwSecKeyInfo keyInfo = new SwSecKeyInfo();
                        keyInfo.setSwSecSignDN(sagMPOptions.getSignerDN());
                        signature.setSwSecKeyInfo(keyInfo);
                        if (logger.isLoggable(Level.FINE)) {
                            logger.logp(Level.FINE, sourceClass, "respondSystemMessage", "KeyInfo", keyInfo);
                        }

                        List digestRefListForSysMsgRsp = null;
                        // Set the SignedInfo containing the References to the digest values
                        digestRefListForSysMsgRsp = DigestRefProperties.getInstance().getDigestRefList(
                            FSMSNLMessagesEnum.SysMsgResponse);
                        if (logger.isLoggable(Level.FINE)) {
                            logger.logp(Level.FINE, sourceClass, "respondSystemMessage", "SignatureList: Digest Ref List",
                                digestRefListForSysMsgRsp);
                        }
                        // Digest references come from DigestRefProperties for SysMsgResponse, one
                        // SwReference per entry in the manifest. With an empty list no signature
                        // list is attached, although the crypto flag set above stays TRUE.
                        if (digestRefListForSysMsgRsp.size() > 0) {
                            SwReference reference = null;
                            for (int k = 0; k < digestRefListForSysMsgRsp.size(); k++) {
                                reference = new SwReference();
                                reference.setSwDigestRef((String) digestRefListForSysMsgRsp.get(k));
                                manifest.addSwReference(reference);
                            }
                            signature.setSwSecManifest(manifest);

                            if (logger.isLoggable(Level.FINE)) {
                                logger.logp(Level.FINE, sourceClass, "respondSystemMessage", "Manifest", manifest);
                            }
                            signatureList.addSwSecSignature(signature);
                            List<SwSecSignatureList> signatureLists = intResponse.getSwSecSignatureLists();
                            // The list of signature lists is created when the response has none
                            // yet, then the new signature list is appended.
                            if (signatureLists == null) {
                                intResponse.setSwSecSignatureLists(new ArrayList<SwSecSignatureList>());
                            }
                            intResponse.getSwSecSignatureLists().add(signatureList);
                        }
                    }
                    isHandledAndResponded = true;
                    rspPrimitive = intHandleRsp;
                }
            } else { // if no authorisationDN is set
                // respond appropriate with (errorcode 1)
                rspPrimitive = new SagStatusResponse("1"); //$NON-NLS-1$ //SNL_STATUS_ERROR
                isHandledAndResponded = false;
            }
            // A single send covers every branch, either the full response or the error status.
            replySAG(state, rspPrimitive, msg);
        } catch (EfaOutputException e) {
            logger.warning("Failed to send responde for system message. Rethrowing exception for later handling:" + e);
            // Output failures are logged and rethrown so the caller decides; handleSystemMessage
            // and the three notification handlers each catch EfaOutputException.
            throw e;
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "respondSystemMessage");
        }
        return isHandledAndResponded;
    }

    /**
     * Handles a system message for a SwIntHandleRequest.
     *
     * @param state  The associated FSMState
     * @param msg the incoming message
     * @param snlPart the SNL part of the incoming message
     * @return the resulting return code
     */
    protected int handleSystemMessage(FSMState state, EfaMsgContainer msg, EfaMsgPartSNL snlPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleSystemMessage", new Object[] { state, msg, snlPart });
        }

        // Every branch below assigns rc, so this initial value is never returned.
        int rc = FSM_MSG_INVALID;
        // identify the type of system message
        SwIntHandleRequest snlMessage = (SwIntHandleRequest) snlPart.getSnlMessage();
        // The request type string alone selects the handler; both Y-session types go to
        // handleYCopyNotification, which reads the type again to tell them apart.
        String requestType = snlMessage.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntRequestType();
        // handle the 3 different scenarios
        if ("xsys.010.001.01".equals(requestType)) { // XSYS::non-delivery warning
            rc = handleNonDeliveryWarning(state, msg, snlPart);
        } else if ("xsys.002.001.01".equals(requestType)) { // XSYS:Y-session authorisation
            rc = handleYCopyNotification(state, msg, snlPart);
        } else if ("xsys.003.001.01".equals(requestType)) { // XSYS:Y-session refusal
            rc = handleYCopyNotification(state, msg, snlPart);
        } else {
            // Log event and send negative response
            if (logger.isLoggable(Level.WARNING)) {
                logger.info("FSM [" + state.getId() + ":" + state.getType() + "] does not expect a system message of doc:type [" +requestType
                    + "]; current state:condition [" + state.getState() + ":" + state.getCondition().toString() + "].");
            }
            // Unknown types are reported as DNFO1075E with the current notification state and
            // refused; the notification state does not change.
            EventData event = new EventData("DNFO1075E", new String[] { state.getType().toString(), state.getMsgId().toString(),
                requestType, state.getNotifState().toString() });
            EventUtil.completeEvents(state, event);
            eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
            try {
                respondSystemMessage(state, msg, snlPart, false);
            } catch (EfaOutputException e) {
                // A failure to send the refusal is only logged and reported as a notification
                // error; the message still counts as processed.
                logNotifException("handleSystemMessage", "Unknown System message", state, e);
            }
            rc = FSM_PROCESSED;
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleSystemMessage", rc);
        }
        return rc;
    }

    /**
     * Handles a Y-Copy notification via a SwIntRequestHandle (for the appropriate system message
     * types) and copies its content into a new AuthDetails message to provide it to the API.<br>
     * This method updates the notification state accordingly.
     *
     * @param state The associated FSMState
     * @param msg the incoming message
     * @param snlPart the SNL part of the incoming message
     * @return the resulting return code
     */
    protected int handleYCopyNotification(FSMState state, EfaMsgContainer msg, EfaMsgPartSNL snlPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleYCopyNotification", new Object[] { state, msg, snlPart });
        }
        int rc = FSM_PROCESSED;
        SwIntHandleRequest snlMessage = (SwIntHandleRequest) snlPart.getSnlMessage();
        // check type of YCopy
        boolean isYSessionAuth = false;
        // Authorisation versus refusal is read from the same request type that routed the message
        // here; every other type counts as refusal.
        if (snlMessage.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntRequestType()
                .equals("xsys.002.001.01")) {
            isYSessionAuth = true;
        }

        try {
            // Four flags classify the notification before any reply, because the reply's accept
            // value depends on them. Example: a refusal arriving in state YCOPY_AUTHORISATION is
            // unexpected and refused; an authorisation in the same state is a duplicate and
            // accepted.
            boolean isSnF = true; // to determine whether SnF or RT of notification fsm
            boolean isUnexpected = false; // flag for unexpected y-copy notification
            boolean isDuplicate = false; // flag for a duplicate y-copy notification
            boolean isAccepted = true;
            // Check whether mode is SnF
            if (!state.getMode().equals(FSMModeEnum.SNF)) {
                isSnF = false;
                isAccepted = false;
            } else if (isYSessionAuth == false
                && (state.getNotifState().equals(FSMNotifStateEnum.FAILED_DELIV_NOTIF) || state.getNotifState().equals(
                    FSMNotifStateEnum.YCOPY_AUTHORISATION))) {
                // A refusal after a failed delivery or after an authorisation is unexpected and
                // refused.
                isUnexpected = true;
                isAccepted = false;
            } else if (isYSessionAuth == true && state.getNotifState().equals(FSMNotifStateEnum.YCOPY_REFUSAL)) {
                // An authorisation after a recorded refusal is unexpected as well.
                isUnexpected = true;
                isAccepted = false;
            } else if (isYSessionAuth == true && state.getNotifState().equals(FSMNotifStateEnum.YCOPY_AUTHORISATION)) {
                // Repeats of the recorded Y-Copy outcome are accepted but produce only events, no
                // state change or API notification.
                isDuplicate = true;
            } else if (isYSessionAuth == false && state.getNotifState().equals(FSMNotifStateEnum.YCOPY_REFUSAL)) {
                isDuplicate = true;
            }

            // The reply is sent first; when respondSystemMessage could only send an error status,
            // nothing else happens. States not matched above, such as NONE, SUCCESS_DELIV_NOTIF or
            // NON_DELIV_WARNING, reach the normal path with accept true.
            if (!respondSystemMessage(state, msg, snlPart, isAccepted)) {
                // respondSystemMessage already sent the error response - just return
                rc = FSM_PROCESSED;
            } else if (!isSnF) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.info("FSM ["+state.getId()+":"+state.getType()+"] has mode ["+state.getMode()+"] but the Y-Copy notification is for SnF mode.");
                }
                EventData event = new EventData("DNFO1083E", new String[] { state.getMsgId().toString(),
                    "Scenario expected a SnF message but received a RT message (Sw:HandleFileRequest)" });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
            } else if (isUnexpected) {
                // response already sent
                // only log a warning
                String requestType = "xsys.003.001.01";
                if (isYSessionAuth) {
                    requestType = "xsys.002.001.01";
                }
                if (logger.isLoggable(Level.WARNING)) {
                    logger.info("FSM [" + state.getId() + ":" + state.getType() + "] does not expect a YCopy notification of [" +
                        requestType + "] in state:condition  [" + state.getState() + ":" + state.getCondition().toString() + "].");
                }
                EventData event = new EventData("DNFO1075E",
                    new String[] { state.getType().toString(), state.getMsgId().toString(),
                        requestType, state.getNotifState().toString() });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
            } else if (isDuplicate) {
                // response already sent
                // only log a warning
                if (logger.isLoggable(Level.INFO)) {
                    logger.info("Duplicate or unexpected Y-Copy Notification: FSM [" + state.getId() + ":" + state.getType()
                        + "] in [" + state.getState() + ":" + state.getCondition().toString()
                        + "] received an Y-Copy with RequestType ["
                        + snlMessage.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntRequestType() + "].");
                }
                // A duplicate authorisation produces one DNFO1076E event; a duplicate refusal
                // produces DNFO1076E plus the refusal event DNFO1077E.
                if (isYSessionAuth) {
                    EventData event = new EventData("DNFO1076E", new String[] { state.getType().toString(),
                        state.getMsgId().toString(), "Authorisation", state.getNotifState().toString() });
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                } else {
                    // Append second event for refusal
                    EventData event1 = new EventData("DNFO1076E", new String[] { state.getType().toString(),
                        state.getMsgId().toString(), "Refusal", state.getNotifState().toString() });
                    EventUtil.completeEvents(state, event1);
                    eventHandler.store(state.getOu(), event1, state.getConfig().getCommonProperties(), true);
                    EventData event2 = new EventData("DNFO1077E", new String[] { state.getType().toString(),
                        state.getMsgId().toString() });
                    EventUtil.completeEvents(state, event2);
                    eventHandler.store(state.getOu(), event2, state.getConfig().getCommonProperties(), true);
                }
            } else { // here we need to calculate if alert or log or both are to be sent and
                // what to be sent
                boolean sendToApi = false;
                String thirdPartyInfo = null;
                // The move may be refused by changeNotifStateIfHigher, for example a refusal after
                // SUCCESS_DELIV_NOTIF leaves the state unchanged, yet the events and API
                // notification below still follow.
                if (isYSessionAuth) {
                    changeNotifStateIfHigher(state, FSMNotifStateEnum.YCOPY_AUTHORISATION);
                } else {
                    changeNotifStateIfHigher(state, FSMNotifStateEnum.YCOPY_REFUSAL);
                }
                ScenarioFSMData scenario = (ScenarioFSMData) state.getData();
                DelNotifOptions deliveryOptions = scenario.getDelNotifOptions();
                if (isYSessionAuth && deliveryOptions.getAuthorisationAction().equals(ActionInfoEnum.APP)) {
                    sendToApi = true;
                } else if (isYSessionAuth == false && deliveryOptions.getRefusalAction().equals(ActionInfoEnum.APP)) {
                    sendToApi = true;
                }
                // Append event for refusal
                if (isYSessionAuth == false) {
                    if (sendToApi == false) {
                        // send event only if the API is not notified
                        EventData event = new EventData("DNFO1077E", new String[] { state.getType().toString(),
                            state.getMsgId().toString() });
                        EventUtil.completeEvents(state, event);
                        eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                    }
                }

                // The third-party text comes from the payload element matching the type; if that
                // element is absent the text stays null and is still set on the AuthDetails.
                SwIntPayload payload = snlMessage.getSwIntRequestHandle().getSwIntRequestPayload();
                if (isYSessionAuth) {
                    if (payload.getYCopyAuthorisation() != null) {
                        thirdPartyInfo = payload.getYCopyAuthorisation().getSwThirdPartyToSenderInformation();
                    }
                } else {
                    if (payload.getYCopyRefusal() != null) {
                        thirdPartyInfo = payload.getYCopyRefusal().getSwThirdPartyRefusalReason();
                    }
                }
                // Generate YAuthorisationNotification/YCopyRefusal if flag
                // is set
                if (sendToApi) {
                    // Reasons for YCopyRefusal
                    List<Reason> reasons = null;
                    AuthDetails details = new AuthDetails();
                    details.setThirdPartyInfo(thirdPartyInfo);
                    TPInfoTypeEnum infoType;
                    // Only a refusal carries a FAILED reason; an authorisation goes to the API
                    // with reasons null.
                    if (isYSessionAuth == false) {
                        String params[] = new String[] { state.getType().toString(), state.getMsgId().toString() };
                        Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1077E", params);
                        reasons = new ArrayList<Reason>();
                        reasons.add(reason);
                        infoType = TPInfoTypeEnum.REFUSAL;
                    } else {
                        infoType = TPInfoTypeEnum.AUTHORISATION;
                    }
                    details.setThirdPartyInfoType(infoType);

                    // Send the notification to API
                    SwIntRequestHandle requestHandle = snlMessage.getSwIntRequestHandle();
                    SwIntRequestHeader header = requestHandle.getSwIntRequestHeader();
                    TransferDetails transferDetails = new TransferDetails();
                    transferDetails.setLocalDN(header.getSwIntResponder());
                    transferDetails.setRemoteDN(header.getSwIntRequestor());
                    transferDetails.setService(header.getSwIntService());
                    transferDetails.setRequestType(header.getSwIntRequestType());
                    // No ack details are set, only auth details; the retry path relies on missing
                    // ack details to record such a notification as YCOPY_NOTIFICATION.
                    EfaMsgContainer rsp = sendDeliveryNotification(state, reasons, transferDetails, null, details, null, null,
                        requestHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo());
                    FSMMwhRecordType recordType = FSMMwhRecordType.YCOPY_NOTIFICATION;
                    if (FSMObjectEnum.MSG.equals(state.getObject())) {
                        SwIntRequestDescriptor requestDesc = snlMessage.getSwIntRequestHandle().getSwIntRequestDescriptor();
                        MessageWarehouseDataIa mwhData = new MessageWarehouseDataIa(scenario.createHeaderFields(),
                            state.getState(), state.getType());
                        mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp));
                        if (header.getSwIntPriority() != null) {
                            mwhData.setPriority(PriorityEnum.value(header.getSwIntPriority()));
                        }
                        mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                        Map<String, String> appInfo = new HashMap<String, String>();
                        appInfo.put("Application", "SWIFTNETIA");
                        appInfo.put("User", "SWIFTNETIA");
                        mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                        mwhData.setScenario(state.getType());
                        mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
                        mwhData.setService(header.getSwIntService());
                        mwhData.setRequestType(header.getSwIntRequestType());
                        mwhData.setLocalDN(header.getSwIntResponder());
                        mwhData.setRemoteDN(header.getSwIntRequestor());
                        mwhData.setSwiftReference(state.getTransferRef());
                        // The session id is recorded only when the request descriptor carries SnF
                        // output info.
                        if (requestDesc.getSwSnFOutputInfo() != null) {
                            mwhData.setSessionId(requestDesc.getSwSnFOutputInfo().getSwSnFSessionId());
                        }
                        mwhData.setNotifState(state.getNotifState());
                        state.setMessageWarehouseData(recordType, mwhData);
                    } else if (FSMObjectEnum.FILE.equals(state.getObject())) {
                        MessageWarehouseDataFa mwhData = new MessageWarehouseDataFa(scenario.createHeaderFields(),
                            state.getState(), state.getType());
                        mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp));
                        if (header.getSwIntPriority() != null) {
                            mwhData.setPriority(PriorityEnum.value(header.getSwIntPriority()));
                        }
                        mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                        Map<String, String> appInfo = new HashMap<String, String>();
                        appInfo.put("Application", "SWIFTNETFA");
                        appInfo.put("User", "SWIFTNETFA");
                        mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                        mwhData.setScenario(state.getType());
                        mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
                        mwhData.setService(header.getSwIntService());
                        mwhData.setRequestType(header.getSwIntRequestType());
                        mwhData.setLocalDN(header.getSwIntResponder());
                        mwhData.setRemoteDN(header.getSwIntRequestor());
                        mwhData.setTransferReference(state.getTransferRef());
                        mwhData.setNotifState(state.getNotifState());
                        state.setMessageWarehouseData(recordType, mwhData);
                    }
                }
            }
        } catch (EfaOutputException e) {
            // Output failures keep the request header fields, without the session id, so the retry
            // path can fill service, request type and DNs.
            logNotifException("handleYCopyNotification", "SNL_YCopyNotif", state, e);
            if (snlMessage != null) {
                SwIntRequestHeader reqHeader = snlMessage.getSwIntRequestHandle().getSwIntRequestHeader();

                Map<String, String> dataToStore = new HashMap<String, String>(); // for MWH on retry
                dataToStore.put("SwInt:Priority", reqHeader.getSwIntPriority());
                dataToStore.put("SwInt:Service", reqHeader.getSwIntService());
                dataToStore.put("SwInt:RequestType", reqHeader.getSwIntRequestType());
                dataToStore.put("SwInt:Requestor", reqHeader.getSwIntRequestor());
                dataToStore.put("SwInt:Responder", reqHeader.getSwIntResponder());

                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(bos);
                    oos.writeObject(dataToStore);
                    BinaryData data = null;
                    data = new BinaryData(bos.toByteArray());
                    FSMLobData lobData = new FSMLobData(state.getId(), SNL_DATA_FOR_RETRY, data);
                    FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
                    em.store(lobData);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("Serialized data, length [" + data.getLength() + "] value [" + data + "]");
                    }
                } catch (IOException e1) {
                    logger.warning("Failed to serialize SNL data for MWH: " + e1);
                }
            }
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "handleYCopyNotification", 9);
            }
            return FSM_PROCESSED;
        } catch (Exception e) {
            // Other exceptions are only reported; nothing is saved for retry.
            logNotifException("handleYCopyNotification", "SNL_YCopyNotif", state, e);
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "handleYCopyNotification", 9);
            }
            return FSM_PROCESSED;
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleYCopyNotification", rc);
        }
        return rc;
    }

    /**
     * Handles a non-delivery warning via a SwIntHandleRequest (for the appropriate system message
     * type) and copies its content into a new NonDeliveryWarning message to provide its data to
     * the API.<br>
     * This method updates the notification state accordingly.
     *
     * @param state The associated FSMState
     * @param msg the incoming message
     * @param snlPart the SNL part of the incoming message
     * @return the resulting return code
     */
    protected int handleNonDeliveryWarning(FSMState state, EfaMsgContainer msg, EfaMsgPartSNL snlPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleNonDeliveryWarning", new Object[] { state, msg, snlPart });
        }

        int rc = FSM_PROCESSED;
        try {
            // Outside SnF mode the warning is reported as DNFO1083E and refused; the result of
            // respondSystemMessage is not needed because nothing else follows.
            if (!state.getMode().equals(FSMModeEnum.SNF)) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.info("FSM ["+state.getId()+":"+state.getType()+"] has mode ["+state.getMode()+"] but the Y-Copy notification is for SnF mode.");
                }
                EventData event = new EventData("DNFO1083E", new String[] { state.getMsgId().toString(),
                    "Scenario expected a SnF message but received a RT message (Sw:HandleFileRequest)" });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                respondSystemMessage(state, msg, snlPart, false);
            } else if (!respondSystemMessage(state, msg, snlPart, true)) {
                rc = FSM_PROCESSED;
            } else { // forward warning to API
                // NON_DELIV_WARNING is reached only from states changeNotifStateIfHigher allows,
                // for example NONE or YCOPY_AUTHORISATION; after a delivery notification or a
                // refusal the state stays unchanged.
                changeNotifStateIfHigher(state, FSMNotifStateEnum.NON_DELIV_WARNING);
                // check if warning has to be thrown as understandable event
                ScenarioFSMData scenario = (ScenarioFSMData) state.getData();
                DelNotifOptions deliveryOptions = scenario.getDelNotifOptions();
                boolean sendToApi = deliveryOptions.getNonDeliveryWarningAction().equals(ActionInfoEnum.APP);

                SwIntHandleRequest snlMessage = (SwIntHandleRequest) snlPart.getSnlMessage();
                // The payload's warning element is used without a null check below, so a
                // non-delivery warning must carry one.
                Docxsys01000101 snlWarning = snlMessage.getSwIntRequestHandle().getSwIntRequestPayload().getNonDelivWarning();

                if (!sendToApi) { // if user wants to get the event instead of a notification
                    // The informational event carries message id, notification state, SnF
                    // reference, input time, converted overdue time, code and converted network
                    // time.
                    EventData event = new EventData(
                        "DNFO2001I",
                        new String[] { state.getMsgId().toString(), state.getNotifState().toString(), snlWarning.getSwSnFRef(),
                            snlWarning.getSwSnFInputTime(),
                            DateFormatUtil.convertSwiftToWbifnDatetimeForApi(snlWarning.getSwOverdueTime()),
                            snlWarning.getSwGblCode(),
                            DateFormatUtil.convertSwiftToWbifnDatetimeForApi(snlWarning.getSwSwiftTime()) });
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                } else { // user wants to get an notification via API
                    // save data from system message in non delivery warning
                    NonDeliveryWarning apiWarning = new NonDeliveryWarning();
                    apiWarning.setSnfRef(snlWarning.getSwSnFRef());
                    apiWarning.setSnfInputTime(snlWarning.getSwSnFInputTime());
                    apiWarning.setOverdueTime(DateFormatUtil.convertSwiftToWbifnDatetimeForApi(snlWarning.getSwOverdueTime()));
                    apiWarning.setCode(snlWarning.getSwGblCode());
                    apiWarning.setSwiftTime(DateFormatUtil.convertSwiftToWbifnDatetimeForApi(snlWarning.getSwSwiftTime()));
                    // Create the reason for the WBIFN delivery notification with specific event id
                    List<Reason> reasons = new ArrayList<Reason>();
                    // The API always receives exactly one PARTIAL_OK reason DNFO2002E without
                    // parameters.
                    Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, "DNFO2002E", null);
                    reasons.add(reason);
                    SwIntRequestHandle requestHandle = snlMessage.getSwIntRequestHandle();
                    SwIntRequestHeader header = requestHandle.getSwIntRequestHeader();
                    TransferDetails transferDetails = new TransferDetails();
                    transferDetails.setLocalDN(header.getSwIntResponder());
                    transferDetails.setRemoteDN(header.getSwIntRequestor());
                    transferDetails.setService(header.getSwIntService());
                    transferDetails.setRequestType(header.getSwIntRequestType());
                    SwSnFOutputInfo swSnFOutputInfo = requestHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo();
                    EfaMsgContainer rsp = sendDeliveryNotification(state, reasons, transferDetails, null, null, apiWarning, null,
                        swSnFOutputInfo);
                    if (FSMObjectEnum.MSG.equals(state.getObject())) {
                        MessageWarehouseDataIa mwhData = new MessageWarehouseDataIa(scenario.createHeaderFields(),
                            state.getState(), state.getType());
                        mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp));
                        if (header.getSwIntPriority() != null) {
                            mwhData.setPriority(PriorityEnum.value(header.getSwIntPriority()));
                        }
                        mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                        Map<String, String> appInfo = new HashMap<String, String>();
                        appInfo.put("Application", "SWIFTNETIA");
                        appInfo.put("User", "SWIFTNETIA");
                        mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                        mwhData.setScenario(state.getType());
                        mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
                        mwhData.setService(header.getSwIntService());
                        mwhData.setRequestType(header.getSwIntRequestType());
                        mwhData.setLocalDN(header.getSwIntResponder());
                        mwhData.setRemoteDN(header.getSwIntRequestor());
                        mwhData.setSwiftReference(state.getTransferRef());
                        if (swSnFOutputInfo != null) {
                            mwhData.setSessionId(swSnFOutputInfo.getSwSnFSessionId());
                        }
                        mwhData.setNotifState(state.getNotifState());
                        // Attached under NON_DELIVERY_WARNING, but on retry the same notification
                        // is recorded as YCOPY_NOTIFICATION because it has no ack details.
                        state.setMessageWarehouseData(FSMMwhRecordType.NON_DELIVERY_WARNING, mwhData);
                    } else if (FSMObjectEnum.FILE.equals(state.getObject())) {
                        MessageWarehouseDataFa mwhData = new MessageWarehouseDataFa(scenario.createHeaderFields(),
                            state.getState(), state.getType());
                        mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp));
                        if (header.getSwIntPriority() != null) {
                            mwhData.setPriority(PriorityEnum.value(header.getSwIntPriority()));
                        }
                        mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                        Map<String, String> appInfo = new HashMap<String, String>();
                        appInfo.put("Application", "SWIFTNETFA");
                        appInfo.put("User", "SWIFTNETFA");
                        mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                        mwhData.setScenario(state.getType());
                        mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
                        mwhData.setService(header.getSwIntService());
                        mwhData.setRequestType(header.getSwIntRequestType());
                        mwhData.setLocalDN(header.getSwIntResponder());
                        mwhData.setRemoteDN(header.getSwIntRequestor());
                        mwhData.setTransferReference(state.getTransferRef());
                        mwhData.setNotifState(state.getNotifState());
                        state.setMessageWarehouseData(FSMMwhRecordType.NON_DELIVERY_WARNING, mwhData);
                    }
                }
            }
        } catch (EfaOutputException e) {
            logNotifException("handleNonDeliveryWarning", "SNL_NonDeliveryWarning", state, e);
            // The request is read again from snlPart because the variable declared inside the try
            // is not in scope here.
            SwIntHandleRequest snlMessage = (SwIntHandleRequest) snlPart.getSnlMessage();
            SwIntRequestHandle reqHandle = snlMessage.getSwIntRequestHandle();
            SwIntRequestHeader reqHeader = reqHandle.getSwIntRequestHeader();
            SwSnFOutputInfo swSnFOutputInfo = reqHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo();

            // Both header fields and the SnF session id, when present, are saved, so a retried MSG
            // or FILE record can fill all of its fields.
            Map<String, String> dataToStore = new HashMap<String, String>(); // for MWH on retry
            dataToStore.put("SwInt:Priority", reqHeader.getSwIntPriority());
            dataToStore.put("SwInt:Service", reqHeader.getSwIntService());
            dataToStore.put("SwInt:RequestType", reqHeader.getSwIntRequestType());
            dataToStore.put("SwInt:Requestor", reqHeader.getSwIntRequestor());
            dataToStore.put("SwInt:Responder", reqHeader.getSwIntResponder());
            if (swSnFOutputInfo != null) {
                dataToStore.put("Sw:SnFSessionId", swSnFOutputInfo.getSwSnFSessionId());
            }
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(dataToStore);
                BinaryData data = null;
                data = new BinaryData(bos.toByteArray());
                FSMLobData lobData = new FSMLobData(state.getId(), SNL_DATA_FOR_RETRY, data);
                FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
                em.store(lobData);
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Serialized data, length [" + data.getLength() + "] value [" + data + "]");
                }
            } catch (IOException e1) {
                logger.warning("Failed to serialize SNL data for MWH: " + e1);
            }
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "handleNonDeliveryWarning", 9);
            }
            return FSM_PROCESSED;
        } catch (Exception e) {
            logNotifException("handleNonDeliveryWarning", "SNL_YCopyNotif", state, e);
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "handleNonDeliveryWarning", 9);
            }
            return FSM_PROCESSED;
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleNonDeliveryWarning", rc);
        }
        return rc;
    }

    /**
     * Handles an EV_NOTIF_RETRY Event. In order to retrieve the pending notifications this method
     * uses {@link #readPendingNotifications(FSMState)}.<br>
     * The pending notifications are removed after successfully delivering them to the API. In case
     * of an exception all notifications after the last one successfully delivered are written
     * back to the persistent store.<br>
     * <br>
     * If no previous notification is available an error event is stored.
     * In case a notification could be sent to the API the notification condition is set to RUNNING.
     *
     * @param state The associated FSMState
     * @param msg the EV_NOTIF_RETRY event
     * @return the resulting return code
     */
    protected int handleEvNotifRetryEvent(FSMState state, EfaMsgContainer msg) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleEvRetryEvent", new Object[] { state, msg });
        }
        int rc = FSM_PROCESSED;
        // Only an FSM whose notification condition is IN_ERROR retries; otherwise FSM_CONTINUE
        // lets other handling take the event.
        if (!state.getNotifCondition().equals(FSMConditionEnum.IN_ERROR)) {
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "handleEvRetryEvent", 6);
            }
            return FSM_CONTINUE;
        }
        // Restore the pending notifications stored in a list
        ArrayList<DeliveryNotification> notifications = readPendingNotifications(state);
        DeliveryNotification notification = null;
        // readPendingNotifications gives an empty list when the notification state is NONE or
        // nothing could be read; then DNFO1082E is stored and the condition stays IN_ERROR.
        if (notifications.isEmpty() == false) {
            notification = notifications.get(0);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Previous notification found, list length is " + notifications.size() + ": " + notification);
            }
        }
        if (notification == null) {
            EventData event = new EventData("DNFO1082E", new String[] { state.getMsgId().toString() });
            EventUtil.completeEvents(state, event);
            eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
        } else {
            try {
                // Sends from the head of the list and removes an item only after its send
                // returned, so a failing item stays first. Example: three pending, the second
                // throws; the first is removed, the list of second and third is written back, and
                // the condition stays IN_ERROR.
                while (notification != null) {
                    // set current state information
                    notification.setEfaReference(state.getMsgId());
                    // Each resend gets the current message id and notification state, which may
                    // have moved on since the notification was queued.
                    notification.setNotifState(state.getNotifState());
                    // Send the notification to API
                    EfaMsgContainer rsp = sendDeliveryNotification(state, null, null, null, null, null, notification, null);

                    if (notifications.size() > 0) {
                        notifications.remove(0);
                    }
                    // MWH data handling
                    FSMMwhRecordType recordType = FSMMwhRecordType.DELIVERY_NOTIFICATION;
                    // Notifications with ack details are delivery notifications; all others,
                    // Y-Copy and non-delivery warning ones alike, are recorded as
                    // YCOPY_NOTIFICATION.
                    if (notification.getAckDetails() == null) {
                        recordType = FSMMwhRecordType.YCOPY_NOTIFICATION;
                    }

                    Map<String, String> dataToStore = new HashMap<String, String>();
                    // The saved header map is per FSM, not per notification, so every resend uses
                    // the map last stored by a failing handler; if none was saved, the fields stay
                    // null.
                    FSMLobData data = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(state.getId(), SNL_DATA_FOR_RETRY);
                    BinaryData bdata = null;
                    if (data != null) {
                        bdata = data.getBitStream();
                    }
                    if (bdata != null) {
                        try {
                            byte[] bytes = bdata.getData(); // fetch the data stream
                            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                            ObjectInputStream ois = new ObjectInputStream(bis);
                            Object flowToObj = ois.readObject(); // deserialize the data stream
                            // Anything that is not a Map is ignored; a read error is only logged,
                            // and the record is then built without those fields.
                            if ((flowToObj != null) && (flowToObj instanceof Map)) {
                                dataToStore.putAll((Map<String, String>) flowToObj);
                            }
                        } catch (IOException e) {
                            logger.logp(Level.WARNING, sourceClass, "handleEvRetryEvent", "Failed to restore SNL data [{0}]" + e);
                        } catch (ClassNotFoundException e) {
                            logger.logp(Level.WARNING, sourceClass, "handleEvRetryEvent", "Failed to restore SNL data [{0}]" + e);
                        }
                    }

                    ScenarioFSMData scenario = (ScenarioFSMData) state.getData();
                    if (FSMObjectEnum.MSG.equals(state.getObject())) {
                        MessageWarehouseDataIa mwhData = new MessageWarehouseDataIa(scenario.createHeaderFields(), state.getState(),
                            state.getType());
                        mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp));
                        mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                        Map<String, String> appInfo = new HashMap<String, String>();
                        appInfo.put("Application", "SWIFTNETIA");
                        appInfo.put("User", "SWIFTNETIA");
                        mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                        mwhData.setScenario(state.getType());
                        mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);

                        mwhData.setService(dataToStore.get("SwInt:Service"));
                        mwhData.setRequestType(dataToStore.get("SwInt:RequestType"));
                        mwhData.setLocalDN(dataToStore.get("SwInt:Responder"));
                        mwhData.setRemoteDN(dataToStore.get("SwInt:Requestor"));
                        mwhData.setSwiftReference(state.getTransferRef());
                        mwhData.setSessionId(dataToStore.get("Sw:SnFSessionId"));
                        mwhData.setNotifState(state.getNotifState());
                        state.setMessageWarehouseData(recordType, mwhData);
                    } else if (FSMObjectEnum.FILE.equals(state.getObject())) {
                        MessageWarehouseDataFa mwhData = new MessageWarehouseDataFa(scenario.createHeaderFields(), state.getState(),
                            state.getType());
                        mwhData.setMessage(MessageWarehouseHandler.createMessage(state, rsp));

                        // The priority is set only when the saved map has the key; a blank value
                        // becomes NORMAL.
                        if (dataToStore.containsKey("SwInt:Priority")) {
                            String priority = dataToStore.get("SwInt:Priority");
                            if (!StringUtil.isBlank(priority)) {
                                mwhData.setPriority(PriorityEnum.value(priority));
                            } else {
                                mwhData.setPriority(PriorityEnum.NORMAL);
                            }
                        }
                        mwhData.setRecordType(RecordTypeEnum.SECONDARY);
                        Map<String, String> appInfo = new HashMap<String, String>();
                        appInfo.put("Application", "SWIFTNETFA");
                        appInfo.put("User", "SWIFTNETFA");
                        mwhData.setApplicationInformation(new ApplicationInformation(appInfo));
                        mwhData.setScenario(state.getType());
                        // The processing mode follows the FSM's mode because real-time FILE
                        // notifications are retried here as well.
                        if(FSMModeEnum.SNF.equals(state.getMode())){
                            mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
                        } else {
                            mwhData.setProcessingMode(ProcModeEnum.REALTIME);
                        }
                        mwhData.setService(dataToStore.get("SwInt:Service"));
                        mwhData.setRequestType(dataToStore.get("SwInt:RequestType"));
                        mwhData.setLocalDN(dataToStore.get("SwInt:Responder"));
                        mwhData.setRemoteDN(dataToStore.get("SwInt:Requestor"));
                        mwhData.setTransferReference(state.getTransferRef());
                        mwhData.setNotifState(state.getNotifState());
                        state.setMessageWarehouseData(recordType, mwhData);
                    }

                    // Each successful send moves the condition back to RUNNING; a later failure
                    // sets IN_ERROR again inside sendDeliveryNotification. After the loop the
                    // emptied list is written, which clears the stored queue.
                    state.setNotifCondition(FSMConditionEnum.RUNNING);
                    if (notifications.size() > 0) {
                        notification = notifications.get(0);
                    } else {
                        notification = null;
                    }
                }
                // Delete saved notifications
                writePendingNotifications(state, notifications);
            } catch (Exception e) {
                // The failing notification and all after it are written back for the next retry;
                // sendDeliveryNotification did not queue it a second time because it was passed
                // in.
                logNotifException("handleEvRetryEvent", "EV_NOTIF_RETRY", state, e);
                // save updated (and possibly shortened) notifications
                writePendingNotifications(state, notifications);
                if (logger.isLoggable(Level.FINER)) {
                    logger.exiting(sourceClass, "handleEvRetryEvent", 9);
                }
                return FSM_PROCESSED;
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleEvRetryEvent", rc);
        }
        return rc;
    }

    /**
     * Forwards the information from an FSMState to the API as a
     * {@link DeliveryNotification}.<br>
     * The given notification is reused if not null, otherwise a new one is created.
     * Each given detail object that is not null is set on the notification.<br>
     * If sending fails, a newly created notification is stored as pending and the
     * notification condition is set to IN_ERROR.
     *
     * @param state the FSMState of interest
     * @param reasons a list of {@link Reason} objects describing the current state
     * @param transferDetails the transfer details to store
     * @param ackDetails the ack details to store
     * @param authDetails the auth details to store
     * @param warning warning details to store
     * @param notification a DeliveryNotification to be sent
     * @param outputInfo the SnF output info providing the delivery time
     * @return the result of sendNotification()
     */
    protected EfaMsgContainer sendDeliveryNotification(FSMState state, List<Reason> reasons, TransferDetails transferDetails,
            AckDetails ackDetails, AuthDetails authDetails, NonDeliveryWarning warning, DeliveryNotification notification,
            SwSnFOutputInfo outputInfo) {
        // Entry point for logging
        if (logger.isLoggable(Level.FINER))
            logger.entering(sourceClass, "sendDeliveryNotification", //$NON-NLS-1$
                new Object[] { state, transferDetails, ackDetails, authDetails, warning, notification });

        if (logger.isLoggable(Level.INFO))
            logger.info("FSM [" + state.getId() + ":" + state.getType() + "] sending Delivery Notification to API.");

        DeliveryNotification notif;
        // A passed notification, as on the retry path, is updated in place; null builds a new one.
        if (notification != null) {
            notif = notification;
        } else {
            notif = new DeliveryNotification();
        }

        EfaMsgContainer rsp;
        try {
            notif.setEfaReference(state.getMsgId());
            // Only non-null details replace what the notification already has, so a retried
            // notification keeps the details it was queued with.
            if (transferDetails != null) {
                notif.setTransferDetails(transferDetails);
            }
            if (ackDetails != null) {
                notif.setAckDetails(ackDetails);
            }
            if (authDetails != null) {
                notif.setAuthDetails(authDetails);
            }
            if (warning != null) {
                notif.setNonDelivWarning(warning);
            }
            if (outputInfo != null) {
                notif.setDeliveryTime(outputInfo.getSwDeliveryTime());
            }
            // set notification state
            notif.setNotifState(state.getNotifState());
            // reasons
            ReasonUtil.complete(notif.getCompletion(), reasons);

            // Prepare to send it to the API
            String queueName = ((ScenarioFSMData) state.getData()).getDelNotifOptions().getAppNotifQueue();
            // Queue name and queue manager both come from the scenario's DelNotifOptions.
            String queueManager = ((ScenarioFSMData) state.getData()).getDelNotifOptions().getQueueManager();

            WbifnMsgStandardInfo standardInfoReference = null;
            ScenarioFSMData scenarioData = (ScenarioFSMData) state.getData();
            // Only the domain of the scenario's message standard info is passed on; without that
            // info null is sent.
            if(scenarioData.getMsgStandardInfo() != null) {
                standardInfoReference = new WbifnMsgStandardInfo();
                standardInfoReference.setDomain(scenarioData.getMsgStandardInfo().getDomain());
            }
            // Sent as a DELIVERY_ACK action and correlated by the FSM's message id.
            rsp = sendNotification(state, notif, null, EfaActionTypesEnum.DELIVERY_ACK, null, queueName, queueManager, null,
                state.getMsgId(), standardInfoReference);
        } catch (EfaOutputException e) {
            // Only new notifications are queued on failure, since a retried one is still in the
            // caller's list. The condition becomes IN_ERROR and the exception is rethrown, so
            // callers must catch EfaOutputException.
            if (notification == null) {
                ArrayList<DeliveryNotification> notifications = readPendingNotifications(state);
                notifications.add(notif);
                writePendingNotifications(state, notifications);
            }
            state.setNotifCondition(FSMConditionEnum.IN_ERROR);
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "sendDeliveryNotification", e);
            }
            throw e;
        }

        // Return through logger
        if (logger.isLoggable(Level.FINER))
            logger.exiting(sourceClass, "sendDeliveryNotification", rsp); //$NON-NLS-1$
        return rsp;
    }

    /**
     * Creates a positive or negative response on a delivery notification according to
     * the given acceptance flag.
     *
     * @param state The associated FSMState
     * @param msg the EfaMsgContainer containing a SwHandleSnfRequest
     * @param snlPart the SnlPart containing a SwHandleSnfRequest
     * @param accept true: positive response, false: negative response
     * @return the response to be sent
     */
    private SnlPrimitiveIf createDelivNotifRsp_SnF(FSMState state, EfaMsgContainer msg,
        EfaMsgPartSNL snlPart, boolean accept) {
        SnlPrimitiveIf rspPrimitive;
        SwHandleSnFRequest snlMessage = (SwHandleSnFRequest) snlPart.getSnlMessage();
        // The request's output info must be present; the authoriser DN of its SnF session becomes
        // the reply's user DN.
        String userDN = getAuthoriserDNOfSnFSession(snlMessage.getSwSnFRequestHandle().getSwSnFRequestDescriptor().getSwSnFOutputInfo().getSwSnFSessionId());
        // Without a DN an error status is returned, which handleDeliveryNotifSnF detects by type
        // and answers with FSM_IGNORE.
        if (userDN == null) {
            rspPrimitive = new SagStatusResponse("1"); //$NON-NLS-1$ //SNL_STATUS_ERROR
        } else {
            SwHandleSnFResponse rsp = new SwHandleSnFResponse(new SwSecSecurityContext(), new SwSnFResponse());
            SwSnFResponse snfRsp = rsp.getSwSnFResponse();

            SwNotifySnFRequestHandle snlHandle = snlMessage.getSwSnFRequestHandle().getSwSnFOpRequestHandle().getSwNotifySnFRequestHandle();

            rsp.getSwSecAuthorisationContext().setSwSecUserDN(userDN);
            SwIntNonRep intNonRep = snlMessage.getSwSnFRequestHandle().getSwSnFRequestDescriptor().getSwIntNonRep();

            // The NR flag echoes whether the request descriptor held non-repudiation data.
            snfRsp.setSwSnFResponseControl(new SwSnFResponseControl(intNonRep != null ? Boolean.TRUE : Boolean.FALSE, null));
            snfRsp.getSwSnFResponseControl().setSwProductList(new SwProductList(SwProductInfo.DEFAULT));
            SwNotifySnFResponse notifySnFRsp = new SwNotifySnFResponse((new SwAckMessage()));

            // Set AcceptStatus and error info if negative response
            if (accept) {
                notifySnFRsp.getSwAckMessage().setSwAcceptStatus(AcceptStatusEnum.ACCEPTED.toString());
            } else {
                notifySnFRsp.getSwAckMessage().setSwAcceptStatus(AcceptStatusEnum.REJECTED.toString());
                notifySnFRsp.getSwAckMessage().setSwAckDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
                notifySnFRsp.getSwAckMessage().setSwAckInfo(RejectInfoEnum.LOCAL_ERROR.toString());
            }
            // The reply echoes the SnF reference and its type, and the original SnF reference when
            // the request has one.
            notifySnFRsp.getSwAckMessage().setSwSnFRef(snlHandle.getSwSnFRef());
            notifySnFRsp.getSwAckMessage().setSwSnFRefType(snlHandle.getSwSnFRefType().toString());
            if (snlHandle.getSwOrigSnFRef() != null) {
                notifySnFRsp.getSwAckMessage().setSwOrigSnFRef(snlHandle.getSwOrigSnFRef());
            }
            snfRsp.setSwSnFOpResponse(new SwSnFOpResponse());
            snfRsp.getSwSnFOpResponse().setSwNotifySnFResponse(notifySnFRsp);

            rspPrimitive = rsp;
        }

        return rspPrimitive;
    }

    /**
     * Creates the response on a RT delivery notification. If the notification was received
     * from a different SNL id or message partner, the SAG MP options are enriched and validated
     * first.
     *
     * @param state The associated FSMState
     * @param msg the EfaMsgContainer containing a SwHandleFileRequest
     * @param snlPart the SnlPart containing a SwHandleFileRequest
     * @return the response to be sent, or null if the enrichment or validation failed
     */
    private SwHandleFileResponse createDelivNotifRsp_RT(FSMState state, EfaMsgContainer msg, EfaMsgPartSNL snlPart) {
        if (logger.isLoggable(Level.FINER))
            logger.entering(sourceClass,"createDelivNotifRsp_RT", new Object[] { state, msg, snlPart }); //$NON-NLS-1$

        SwHandleFileRequest snlMessage = (SwHandleFileRequest) snlPart.getSnlMessage();
        boolean isMsgError = msg.hasErrors();
        boolean isGBLError = snlMessage.getSwGblStatus() != null;
        SwHandleFileResponse response = new SwHandleFileResponse();
        SwFileResponse fileResponse = response.getSwFileResponse();

        // MRR checks and parameter enrichment
        String sagSnlId = state.getConfig().getSagMPOptions().getSnlId();
        // The SNL id and message partner the notification came through are compared with the FSM's
        // configured SAG options; the configured options are used unchanged only when both match.
        String snlSnlId = snlMessage.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntMRRResult().getSwIntSNLId();

        String sagMP = state.getConfig().getSagMPOptions().getMP();
        String snlMP = snlPart.getMessagePartner();

        if (!sagSnlId.equals(snlSnlId) || !sagMP.equals(snlMP)) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, sourceClass, "createDelivNotifRsp_RT", "FSM [" + state.getId() + ":" + state.getType()
                    + "]: was sent to [" + sagSnlId + "] with MP [" + sagMP + "] but but the delivery notification has received from [" + snlSnlId + "] with MP [" + snlMP + "]; AuthorizerDN was ["
                    + state.getConfig().getSagMPOptions().getAuthoriserDN() + "]");
            }
            // A mismatch needs a configured group in which to look for other options; without a
            // group DNFO2037E is stored and null returned.
            if (state.getConfig().getSagMPOptions().getGroup() == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "createDelivNotifRsp_RT", "FSM [" + state.getId() + ":" + state.getType()
                        + "]: SAG MP OptionSet group in configuration of fsm state is null.");
                }
                EventData event = null;
                event = new EventData("DNFO2037E", new String[] { snlSnlId, state.getMsgId().toString(), snlMP, sagSnlId, sagMP });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                if (logger.isLoggable(Level.FINER)) {
                    logger.exiting(sourceClass,"createDelivNotifRsp_RT", new Object[] { "Exit: No Group defined", response });
                }
                return null;
            } else {
                String sagGroup = state.getConfig().getSagMPOptions().getGroup();
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "createDelivNotifRsp_RT", "FSM [" + state.getId() + ":" + state.getType()
                        + "]: SAG MP OptionSet group in configuration of fsm state is ["
                        + sagGroup + "]");
                }
                // The configured options are replaced by an empty SagMPOptions before enrichment
                // fills it for the receiving SNL id and partner; this changes the FSM's
                // configuration object for every later step.
                state.getConfig().setSagMPOptions(new SagMPOptions());
                sagDataEnricherUtil = new SagDataEnricherUtil(this.configurationHandler);
                sagDataEnricherUtil.enrichSagMPOptions(state, sagGroup, snlSnlId, snlMP, state.getOu(), msg);
                // error during enrichment generate error to client
                if (msg.hasErrors()) {
                    EventData event = null;
                    event = new EventData("DNFO2038E", new String[] { snlSnlId, state.getMsgId().toString(), snlMP, sagGroup, sagSnlId, sagMP });
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.exiting(sourceClass, "createDelivNotifRsp_RT", new Object[] { "Exit: No Matching SagMPOptionSet in Group", response });
                    }
                    return null;
                }
                // Validation also reports through the container, so its errors are turned into
                // events and stored in a single call.
                sagDataValidator = new SagDataValidatorUtil(null);
                sagDataValidator.validateSagMPOptions(state, state.getData(), msg);
                boolean isValidationError = msg.hasErrors();
                // error during validation generate error to client
                if (isValidationError) {
                    logger.logp(Level.WARNING, sourceClass, "createDelivNotifRsp_RT",
                        "Delivery Notification invalid for one or more errors: msg {0}, snl {1}.",
                        new Object[] { Boolean.toString(isValidationError), Boolean.toString(isGBLError) });
                    logger.logp(Level.WARNING, sourceClass, "createDelivNotifRsp_RT",
                        "FSM [{0}:{1}]: container signals errors during enrichment/validation.",
                        new Object[] { state.getId(), state.getType() });
                    ArrayList eventList = new ArrayList();
                    msg.addMsgErrorsAsEvents(eventList, state);
                    eventHandler.store(state.getOu(), eventList, state.getConfig().getCommonProperties(), true);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.exiting(sourceClass, "createDelivNotifRsp_RT", new Object[] { "Exit: Validation Error", response });
                    }
                    return null;
                }
            }
        }
        // The authoriser DN of the configured or enriched options becomes the reply's user DN.
        response.getSwSecAuthorisationContext().setSwSecUserDN(state.getConfig().getSagMPOptions().getAuthoriserDN());

        // Crypto is requested in the reply when the request had secured data or at least one
        // signature list.
        if(snlMessage.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwSecSecSecuredData() == null &&
                (snlMessage.getSwFileRequestHandle().getSwSecSignatureLists() == null || snlMessage.getSwFileRequestHandle().getSwSecSignatureLists().size() <= 0)) {
            fileResponse.getSwFileResponseControl().setSwIntResponseCrypto(Boolean.FALSE);
        } else {
            fileResponse.getSwFileResponseControl().setSwIntResponseCrypto(Boolean.TRUE);
        }

        // Respond with NR Indicator if it was in the request
        if (snlMessage.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntNonRep() != null) {
            fileResponse.getSwFileResponseControl().setSwIntNRIndicator(Boolean.TRUE);
        } else {
            fileResponse.getSwFileResponseControl().setSwIntNRIndicator(Boolean.FALSE);
        }
        fileResponse.getSwFileResponseControl().setSwProductList(new SwProductList(SwProductInfo.DEFAULT));

        fileResponse.getSwFileResponseHeader().setSwIntResponder(snlMessage.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntResponder());
        // An empty acknowledgement file response completes the reply.
        fileResponse.getSwFileOpResponse().setSwAckFileResponse(new SwAckFileResponse());

        if (logger.isLoggable(Level.FINER))
            logger.exiting(sourceClass, "createDelivNotifRsp_RT", response); //$NON-NLS-1$
        return response;
    }

    /**
     * Logs an exception while processing a delivery/YCopy notification and stores an
     * event.
     *
     * @param function The method calling this method
     * @param eventName The name of the received event/message
     * @param state The associated FSM state
     * @param e the exception that was caught
     */
    private void logNotifException(String function, String eventName, FSMState state, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.logp(Level.WARNING, sourceClass, function, "FSM [" + state.getId() + ":" + state.getType()
                    + "]: Error while processing event [" + eventName + "] in state [" + state.getState() + "]", e);
        // Event parameters are the message id (or the text null), notification state, fixed code
        // DNFO0000I and notification condition; the exception is added as context and the event
        // stored with immediate false.
        EventData event = new EventData("DNFO1084E", new String[] { (state.getMsgId() != null) ? state.getMsgId().toString() : "null",
            state.getNotifState().toString(), "DNFO0000I", state.getNotifCondition().toString() });
        // Exception will be part of the context information
        EventUtil.completeEvents(state, EventUtil.addException2Event(event, e));
        eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
    }

    /**
     * Increases the notification state if the newNotifState is "higher" than the current one and
     * adjusts the state accordingly.<br>
     * Otherwise (e.g. for duplicates) the current state is maintained and a message is logged.
     *
     * @param state The associated state to be changed
     * @param newNotifState the new NotifState to be set
     */
    private void changeNotifStateIfHigher(FSMState state, FSMNotifStateEnum newNotifState) {
        if (logger.isLoggable(Level.FINER))
            logger.entering(sourceClass, "changeNotifStateIfHigher", new Object[] { state, newNotifState });

        FSMNotifStateEnum oldNotifState = state.getNotifState();

        // check for allowed state transition. Ignore if not high enough.
        boolean changeState = true;
        // FAILED_DELIV_NOTIF and YCOPY_REFUSAL accept nothing; SUCCESS_DELIV_NOTIF accepts only
        // FAILED_DELIV_NOTIF; NON_DELIV_WARNING accepts SUCCESS, FAILED and YCOPY_REFUSAL;
        // YCOPY_AUTHORISATION accepts NON_DELIV_WARNING, SUCCESS and FAILED. Any other current
        // state, NONE included, accepts anything, and a repeat of a listed state is refused.
        if (FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(oldNotifState)) {
            changeState = false;
        } else if (FSMNotifStateEnum.SUCCESS_DELIV_NOTIF.equals(oldNotifState)) {
            if (!FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(newNotifState)) {
                changeState = false;
            }
        } else if (FSMNotifStateEnum.NON_DELIV_WARNING.equals(oldNotifState)) {
            if (!FSMNotifStateEnum.SUCCESS_DELIV_NOTIF.equals(newNotifState) &&
                !FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(newNotifState) &&
                !FSMNotifStateEnum.YCOPY_REFUSAL.equals(newNotifState)) {
                changeState = false;
            }
        } else if (FSMNotifStateEnum.YCOPY_AUTHORISATION.equals(oldNotifState)) {
            if (!FSMNotifStateEnum.NON_DELIV_WARNING.equals(newNotifState) &&
                !FSMNotifStateEnum.SUCCESS_DELIV_NOTIF.equals(newNotifState) &&
                !FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(newNotifState)) {
                changeState = false;
            }
        } else if (FSMNotifStateEnum.YCOPY_REFUSAL.equals(oldNotifState)) {
            changeState = false;
        }

        // Example: with state YCOPY_AUTHORISATION a new YCOPY_REFUSAL is refused, so the refusal
        // is logged at FINE but not recorded.
        if (changeState) {
            // Set new NotifState and reflect this in an existing MWH entry
            changeNotifState(state, newNotifState);
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, "changeNotifState", "FSM [" + state.getId() + ":" + state.getType()
                    + "]: Changed NotifState to [" + newNotifState.toString() + "].");
            }
            // The warehouse data already on the state is kept in step; it is cast by the FSM
            // object, FA for FILE and IA for MSG, and other objects are skipped.
            if (FSMObjectEnum.FILE.equals(state.getObject())) {
                MessageWarehouseDataFa mwh = (MessageWarehouseDataFa) state.getMessageWarehouseData();
                if (mwh != null) {
                    mwh.setNotifState(newNotifState);
                }
            } else if (FSMObjectEnum.MSG.equals(state.getObject())) {
                MessageWarehouseDataIa mwh = (MessageWarehouseDataIa) state.getMessageWarehouseData();
                if (mwh != null) {
                    mwh.setNotifState(newNotifState);
                }
            }
        } else {
            // Unexpected notifications/duplicates will be responded and
            // logged. No state will be saved.
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, "changeNotifState", "FSM [" + state.getId() + ":" + state.getType()
                    + "]: NotifState not changed. Current NotifState is [" + oldNotifState.toString() + "].");
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "changeNotifStateIfHigher", null);
        }
    }

    /**
     * Utility method that writes the pending notifications to the persistent data.<br>
     * <br>
     * This method uses the EM for FSMLobData to save the list of notifications for later retrieval
     * (use {@link #readPendingNotifications(FSMState)} for this), e.g. when the FSM state
     * machine is in {@link FSMConditionEnum#IN_ERROR}.
     *
     * @param state the fsm the notifications belong to
     * @param notifications the notifications to save
     */
    private void writePendingNotifications(FSMState state, ArrayList<DeliveryNotification> notifications) {
        String methodName = "writePendingNotifications";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, methodName, new Object[] { state, notifications });
        }
        // Save the notifications for later retries
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The whole list is serialized, an empty one included, which is how the retry handler
            // clears the queue.
            oos.writeObject(notifications);
            BinaryData data = null;
            data = new BinaryData(bos.toByteArray());
            FSMLobDataEM em = (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
            // An existing row is reused so each FSM keeps a single DELIVERY_ACKS entry that is
            // overwritten on every write.
            FSMLobData ack = em.read(state.getId(), DELIVERY_ACKS);
            if (ack == null) {
                ack = new FSMLobData(state.getId(), DELIVERY_ACKS, data);
            } else {
                ack.setBitStream(data);
            }
            em.store(ack);
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Serialized delivery notifications, length [" + data.getLength() + "] value [" + data + "]");
            }
        } catch (IOException e) {
            // On a serialization failure the stored list stays as it was and the caller is not
            // told.
            logger.warning("Failed to serialize delivery notification: " + e);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, methodName, null);
        }
    }

    /**
     * Handles an EV_XSYS_NOTIF event for SnF and RT Fsm's.<br>
     * This event indicates that an XSYS notification was received for this notification fsm.
     * The NotifState is updated according to the request type and the xsys fsm (given through
     * its ID in the event) is notified.
     * @param state Notification-Fsm concerned by event
     * @param msg the fsm event request
     * @return the resulting return code
     */
    protected int handleEvXsysNotifEvent(FSMState state, EfaMsgContainer msg) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleEvXsysNotifEvent", new Object[] { state, msg });
        }
        int rc = FSM_PROCESSED;

        EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
        FsmEventRequest request = (FsmEventRequest) wbifnPart.getRequest();

        // Get all non member relevant data out of the EfaEventRquest
        // 1- get event the params
        Map fsmEventParamMap = request.getParameterMap();
        // 2- get type of notification-request: EVP_REQUEST_TYPE
        String reqType = (String) fsmEventParamMap.get(FSMEventParamsEnum.EVP_REQUEST_TYPE);
        // 3- get FsmId of the xsys fsm to be notified: EVP_FSM_ID
        Long xsysFsmId = new Long((String) fsmEventParamMap.get(FSMEventParamsEnum.EVP_FSM_ID));
        // The FSM id parameter is parsed as a decimal long just above; a missing or non-numeric
        // value throws NumberFormatException before any state change. The target FSM is then
        // looked up with the false flag.
        FSMState xsysFsm = fsmStateEM.find(xsysFsmId, false);

        // Distinguish between SnF and RT FSM
        if (FSMModeEnum.SNF.equals(state.getMode())) {
            // SnF notification
            if (!(StringUtil.isBlank(reqType))) {
                // SnF mapping of request types to notification states; changeNotifStateSnFIfHigher
                // applies the same ordering as changeNotifStateIfHigher, and unknown types change
                // nothing.
                if ("xsys.011.001.01".equals(reqType)) {
                    changeNotifStateSnFIfHigher(state, FSMNotifStateEnum.SUCCESS_DELIV_NOTIF);
                } else if ("xsys.012.001.01".equals(reqType)) {
                    changeNotifStateSnFIfHigher(state, FSMNotifStateEnum.FAILED_DELIV_NOTIF);
                } else if ("xsys.002.001.01".equals(reqType)) {
                    changeNotifStateSnFIfHigher(state, FSMNotifStateEnum.YCOPY_AUTHORISATION);
                } else if ("xsys.003.001.01".equals(reqType)) {
                    changeNotifStateSnFIfHigher(state, FSMNotifStateEnum.YCOPY_REFUSAL);
                } else if ("xsys.010.001.01".equals(reqType)) {
                    changeNotifStateSnFIfHigher(state, FSMNotifStateEnum.NON_DELIV_WARNING);
                }
            } else {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.logp(Level.WARNING, sourceClass, "handleEvXsysNotifEvent",
                        "Event [" + request.getEventType().toString() + "] submitted no request type, so no further processing of the nofif event possible.");
                }
            }
            // In every SnF case the XSYS FSM is told the resulting notification state, even for a
            // blank or unknown request type, without a change result.
            notifyXsysFsm(state, xsysFsm);
        } else {
            // Real-time/File-Acts notification
            RtNotifChangeResult result = RtNotifChangeResult.UNEXPECTED;
            // Real time knows only the success and failure types; any other non-blank type is
            // reported as UNEXPECTED without touching the state, and a blank type sends no reply
            // at all.
            if (!(StringUtil.isBlank(reqType))) {
                if ("xsys.011.001.01".equals(reqType)) {
                    result = changeNotifStateRTIfHigher(state, FSMNotifStateEnum.SUCCESS_DELIV_NOTIF);
                } else if ("xsys.012.001.01".equals(reqType)) {
                    result = changeNotifStateRTIfHigher(state, FSMNotifStateEnum.FAILED_DELIV_NOTIF);
                }
                notifyXsysFsm(state, xsysFsm, result);
            } else {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.logp(Level.WARNING, sourceClass, "handleEvXsysNotifEvent",
                        "Event [" + request.getEventType().toString() + "] submitted no request type, so no further processing of the nofif event possible.");
                }
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleEvXsysNotifEvent", new Object[] { Integer.valueOf(rc) });
        }
        return rc;
    }

    /**
     * Increases the notification state for SnF-notifications if the newNotifState
     * is "higher" than the current one and adjusts the state accordingly.<br>
     * Otherwise (e.g. for duplicates) the current state is maintained and a message is logged.
     *
     * @param state        The associated state to be changed
     * @param newNotifState the new NotifState to be set
     */
    protected void changeNotifStateSnFIfHigher(FSMState state, FSMNotifStateEnum newNotifState) {
        String methodName = "changeNotifStateSnFIfHigher";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, methodName, new Object[]{state, newNotifState});
        }

        FSMNotifStateEnum oldNotifState = state.getNotifState();

        // check for allowed state transition. Ignore if not high enough.
        boolean changeState = true;
        // Same transition table as changeNotifStateIfHigher, but protected instead of private.
        if (FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(oldNotifState)) {
            changeState = false;
        } else if (FSMNotifStateEnum.SUCCESS_DELIV_NOTIF.equals(oldNotifState)) {
            if (!FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(newNotifState)) {
                changeState = false;
            }
        } else if (FSMNotifStateEnum.NON_DELIV_WARNING.equals(oldNotifState)) {
            if (!FSMNotifStateEnum.SUCCESS_DELIV_NOTIF.equals(newNotifState)
                    && !FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(newNotifState)
                    && !FSMNotifStateEnum.YCOPY_REFUSAL.equals(newNotifState)) {
                changeState = false;
            }
        } else if (FSMNotifStateEnum.YCOPY_AUTHORISATION.equals(oldNotifState)) {
            if (!FSMNotifStateEnum.NON_DELIV_WARNING.equals(newNotifState)
                    && !FSMNotifStateEnum.SUCCESS_DELIV_NOTIF.equals(newNotifState)
                    && !FSMNotifStateEnum.FAILED_DELIV_NOTIF.equals(newNotifState)) {
                changeState = false;
            }
        } else if (FSMNotifStateEnum.YCOPY_REFUSAL.equals(oldNotifState)) {
            changeState = false;
        }

        if (changeState) {
            // Set new NotifState and reflect this in an existing MWH entry
            changeNotifState(state, newNotifState);
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, methodName,
                        "FSM [" + state.getId() + ":" + state.getType() + "]: Changed NotifState to ["
                                + newNotifState.toString() + "].");
            }
            // The warehouse data on the state is updated the same way as in
            // changeNotifStateIfHigher.
            if (FSMObjectEnum.FILE.equals(state.getObject())) {
                MessageWarehouseDataFa mwh = (MessageWarehouseDataFa) state.getMessageWarehouseData();
                if (mwh != null) {
                    mwh.setNotifState(newNotifState);
                }
            } else if (FSMObjectEnum.MSG.equals(state.getObject())) {
                MessageWarehouseDataIa mwh = (MessageWarehouseDataIa) state.getMessageWarehouseData();
                if (mwh != null) {
                    mwh.setNotifState(newNotifState);
                }
            }
        } else {
            // Unexpected notifications/duplicates will be responded and
            // logged. No state will be saved.
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, methodName,
                        "FSM [" + state.getId() + ":" + state.getType() + "]: NotifState not changed. Current NotifState is ["
                                + oldNotifState.toString() + "].");
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "changeNotifStateSnF", null);
        }
    }

    /**
     * Changes the notification state for RT-notifications.<br>
     * If the current NotifState is NONE, the newNotifState is set and
     * <code>RtNotifChangeResult.SUCCESS</code> is returned.<br>
     * <b>In case the NotifState is equal to the expected newNotifState the
     * </b><code>RtNotifChangeResult.DUPLICATE</code> is returned.<br>
     * In case the notifState is SUCCESS_DELIV_NOTIF or FAILED_DELIV_NOTIF
     * but different from the expected newNotifState
     * then the <code>RtNotifChangeResult.MISMATCH</code> is returned.<br>
     * Otherwise <code>RtNotifChangeResult.UNEXPECTED</code> is returned.
     *
     * @param state        The associated state to be changed
     * @param newNotifState the new NotifState to be set
     * @return the result to inform the requestor about the result of the notification processing
     */
    protected RtNotifChangeResult changeNotifStateRTIfHigher(FSMState state, FSMNotifStateEnum newNotifState) {
        String methodName = "changeNotifStateRTIfHigher";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, methodName, new Object[]{state, newNotifState});
        }

        FSMNotifStateEnum oldNotifState = state.getNotifState();
        RtNotifChangeResult actionResultEnum;

        // first RT notification received -> set state
        if (oldNotifState.equals(FSMNotifStateEnum.NONE)) {
            // Set new NotifState and reflect this in an existing MWH entry
            changeNotifState(state, newNotifState);
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, methodName,
                    "FSM [" + state.getId() + ":" + state.getType() + "]: Changed NotifState to [" + newNotifState.toString() + "].");
            }
            // The warehouse data, when present, must be an FA record, since it is cast without
            // looking at the FSM object.
            MessageWarehouseDataFa mwh = (MessageWarehouseDataFa) state.getMessageWarehouseData();
            if (mwh != null) {
                mwh.setNotifState(newNotifState);
            }
            actionResultEnum = RtNotifChangeResult.SUCCESS;
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(sourceClass, "changeNotifStateRT", null);
            }
        } else if (oldNotifState.equals(newNotifState)) {
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, sourceClass, methodName,
                    "FSM [" + state.getId() + ":" + state.getType() + "]: Duplicate:NotifState not is already in NotifState is [" + oldNotifState.toString() + "].");
            // Example: state SUCCESS_DELIV_NOTIF with a new SUCCESS_DELIV_NOTIF gives DUPLICATE,
            // with a new FAILED_DELIV_NOTIF gives MISMATCH; in neither case does the state change.
            actionResultEnum = RtNotifChangeResult.DUPLICATE;
            if (logger.isLoggable(Level.FINER))
                logger.exiting(sourceClass, "changeNotifStateRT", null);
        } else if ((oldNotifState.equals(FSMNotifStateEnum.SUCCESS_DELIV_NOTIF) && newNotifState.equals(FSMNotifStateEnum.FAILED_DELIV_NOTIF))
                || (oldNotifState.equals(FSMNotifStateEnum.FAILED_DELIV_NOTIF) && newNotifState.equals(FSMNotifStateEnum.SUCCESS_DELIV_NOTIF))) {
            // calculate the accept status of the received notification
            AcceptStatusEnum acceptStatusEnum;
            // Derived only for the warning text: ACCEPTED for a success notification, REJECTED for
            // a failure.
            if (newNotifState.equals(FSMNotifStateEnum.SUCCESS_DELIV_NOTIF)) {
                acceptStatusEnum = AcceptStatusEnum.ACCEPTED;
            } else {
                acceptStatusEnum = AcceptStatusEnum.REJECTED;
            }

            // a contradicting delivery notification was already received before
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType()
                    + "]: Duplicate:NotifState is [" + oldNotifState.toString() + "] which is contradicting to received NotifState [" + newNotifState.toString() + "].");
            actionResultEnum = RtNotifChangeResult.MISMATCH;
            // Log a warning about the contradicting acknowledgement.
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Unexpected DelivNotif with AcceptStatus [" + acceptStatusEnum + "] for FSM [" + state.getId() + ":"
                    + state.getType() + "] in transfer state [" + state.getState() + ":" + state.getCondition()
                    + "] and notif state [" + state.getNotifState()
                    + ":" + state.getNotifCondition() + "].");
            }
            if (logger.isLoggable(Level.FINER))
                logger.exiting(sourceClass, "changeNotifStateRT", null);
        } else {
            // Any other combination, for example a current state of NON_DELIV_WARNING, is logged
            // at SEVERE and gives UNEXPECTED.
            logger.logp(Level.SEVERE, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "]: Unexpected:NotifState ["
                + oldNotifState.toString() + "] is unknown for a RT delivery notification; received NotifState is [" + newNotifState.toString() + "].");
            actionResultEnum = RtNotifChangeResult.UNEXPECTED;
            if (logger.isLoggable(Level.FINER))
                logger.exiting(sourceClass, "changeNotifStateRT", null);
        }
        return actionResultEnum;
    }

    /**
     * Reports the notification state of the given <b>notification fsm</b>
     * <code>state</code> to the <b>Xsys fsm</b> represented by its fsm-state
     * <code>xsysFsm</code>.<br>
     *
     * @param state Notification-fsm
     * @param xsysFsm target xsys-fsm to be notified
     * @return EfaMsgContainer that was created by sending the EV_XSYS_NOTIF_REPLY event
     */
    protected EfaMsgContainer notifyXsysFsm(FSMState state, FSMState xsysFsm) {
        return notifyXsysFsm(state, xsysFsm, null);
    }

    /**
     * Reports the notification state of the given <b>notification fsm</b>
     * <code>state</code> to the <b>Xsys fsm</b> represented by its fsm-state
     * <code>xsysFsm</code>, together with the result of the state change if given.<br>
     *
     * @param state Notification-fsm
     * @param xsysFsm target xsys-fsm to be notified
     * @param result result of the notification state change, may be null
     * @return EfaMsgContainer that was created by sending the EV_XSYS_NOTIF_REPLY event
     */
    protected EfaMsgContainer notifyXsysFsm(FSMState state, FSMState xsysFsm, RtNotifChangeResult result) {
        Map paraMap = new HashMap();
        // The notification state goes under EVP_STATE as its string form; the change result, when
        // given, goes under EVP_NOTIF_STATE_CHANGE_RC by name, which
        // RtNotifChangeResult.getInstance parses back.
        paraMap.put(FSMEventParamsEnum.EVP_STATE, String.valueOf(state.getNotifState()));
        if (result != null) {
            paraMap.put(FSMEventParamsEnum.EVP_NOTIF_STATE_CHANGE_RC, String.valueOf(result));
        }

        // The reply event EV_XSYS_NOTIF_REPLY is sent to the target FSM with this FSM's common
        // properties.
        return sendEvent( xsysFsm, FSMEventsEnum.EV_XSYS_NOTIF_REPLY, state.getConfig().getCommonProperties(), null,
                paraMap);
    }


    /**
     * Utility method that returns the list of pending notifications from the persistent data.
     * The list is empty if none are stored or the NotifState is NONE.<br>
     * <br>
     * This method uses the EM for FSMLobData to load the list of notifications for retry, e.g. when
     * the FSM state machine is in {@link FSMConditionEnum#IN_ERROR}.
     *
     * @param state the fsm to analyze
     * @return the pending notifications
     */
    private ArrayList<DeliveryNotification> readPendingNotifications(FSMState state) {
        String methodName = "readPendingNotifications";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, methodName, state);
        }
        ArrayList<DeliveryNotification> notifications = new ArrayList<DeliveryNotification>();
        // With notification state NONE the store is not read at all and the list stays empty.
        if (!state.getNotifState().equals(FSMNotifStateEnum.NONE)) {
            FSMLobData data = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(state.getId(), DELIVERY_ACKS);
            BinaryData bdata = null;
            if (data != null) {
                bdata = data.getBitStream();
            }
            if (bdata != null) {
                try {
                    byte[] bytes = bdata.getData(); // fetch the data stream
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    Object flowToObj = ois.readObject(); // deserialize the data stream
                    // Anything that is not an ArrayList is ignored and element types are not
                    // checked; read errors are logged and give an empty list, so callers treat a
                    // damaged entry like no entry.
                    if ((flowToObj != null) && (flowToObj instanceof ArrayList)) {
                        notifications.addAll((ArrayList<DeliveryNotification>) flowToObj);
                    }
                } catch (IOException e) {
                    logger.logp(Level.WARNING, sourceClass, methodName, "Failed to restore delivery notification data [{0}]" + e);
                } catch (ClassNotFoundException e) {
                    logger.logp(Level.WARNING, sourceClass, methodName, "Failed to restore delivery notification data [{0}]" + e);
                }
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, methodName, notifications);
        }
        return notifications;
    }
}
