/*
 * Runs the lifecycle of one store-and-forward queue session through the INITIAL, CLOSED,
 * ACQUIRING, ACTIVE, UNKNOWN and RELEASING states. handleMsg looks at the container's message type
 * and payload and passes it to one handler. Handlers cover operator acquire, release and status
 * commands, SAG exchange and status responses, server-side event requests, and timer and retry
 * events. Each handler checks the current state, may send an SNL request through sendSAG or reply
 * to the CLI, stores events, and moves the state with changeState. The handlers share two things.
 * The request correlation id and request timeout on FSMState mark an outstanding SAG request and
 * the next poll deadline. The persisted SnFQueueStateFSMData holds the output sequence,
 * timestamps, queue options and a show-event flag. A successful acquire response must come before
 * status polling and release, because those requests use the session id it stores.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpAcquireRequest;
import com.ibm.dnf.efa.common.msg.op.OpAcquireResponse;
import com.ibm.dnf.efa.common.msg.op.OpReleaseRequest;
import com.ibm.dnf.efa.common.msg.op.OpReleaseResponse;
import com.ibm.dnf.efa.common.msg.snl.en.AcquiredStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.OrderByEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAcquireSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAcquireSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwQueueInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReleaseSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFStatus;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.SnFQueueOptions;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.SnFQueueStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of SnF Queue State FSM.
 * 
 * The SnF Queue State FSM determines the state at which a SnF Queue session is.
 */
public class SnFQueueStateFSM  extends QueueSessionFSM {

    static final String copyright =
            "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n "
                    + "* or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

    private static final String sourceClass = SnFQueueStateFSM.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    // Which Stories are supported by the FSM:
    protected static final FSMStoryEnum[] FSM_STORIES = { FSMStoryEnum.SNF_QUEUE_STATE };

    /**
     * Hands the one supported story to the superclass, so this FSM is only bound to
     * SNF_QUEUE_STATE.
     */
    public SnFQueueStateFSM() {
        super(FSM_STORIES);
    }

    /**
     * @see AbstractFSM#getStories()
     */
    @Override
    public FSMStoryEnum[] getStories() {
        // Returns the same static array that the constructor passed to the superclass, so both
        // always report the same stories.
        return FSM_STORIES;
    }
    
    /**
     * @see AbstractFSM#createFSMData(FSMState, EfaMsgContainer)
     */
    public FSMDataIf createFSMData(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "createFSMData");
        // Builds fresh data from the container with isRerun false, so the new entity keeps its
        // default entity state instead of being marked EXISTING as in the reenrich path.
        FSMDataIf fsmdi = createFSMData4Enriching(state, container, false);
        logger.exiting(sourceClass, "createFSMData", fsmdi);
        return fsmdi;
    }
    
    /**
     * @see AbstractFSM#readFSMData(FSMState, EfaMsgContainer)
     */
    public void readFSMData(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "readFSMData");
        // Loads the persisted data by the FSM id through the entity manager registered for
        // SnFQueueStateFSMData, and attaches it to the state without checking whether it was
        // found.
        state.setData(((SnFQueueStateFSMDataEM)emRegistry.getEm(SnFQueueStateFSMData.class)).find(state.getId()));
        // A state read without a config gets an empty FSMConfig, so later calls to
        // state.getConfig() in this class return an object rather than null.
        if (state.getConfig() == null) {
            state.setConfig(new FSMConfig());
        }
        logger.exiting(sourceClass, "readFSMData");
    }
    
    /**
     * @see AbstractFSM#saveFSMData(FSMState, EfaMsgContainer)
     */
    public void saveFSMData(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "saveFSMData");
        // Persists only the data entity. The config is saved separately, for example through
        // fsmDispatcher.saveFSMConfig in reenrichFSM.
        emRegistry.persist(state.getData());
        logger.exiting(sourceClass, "saveFSMData");
    }

    /**
     * @see AbstractFSM#handleMsg(FSMState, EfaMsgContainer)
     */
    @Override
    public int handleMsg(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleMsg";
        logger.entering(sourceClass, methodName, new Object[] { state.getState(), container });
        // Stays FSM_MSG_INVALID when no branch matches. Examples are an FSM event whose type is
        // not timeout, retry or retry-exhausted, a wbifn request that is not an FsmEventRequest,
        // or an unlisted message type.
        int i = FSM_MSG_INVALID;
        // Timer and retry events can arrive either as DNF_O_FT or as FSM_EVENT containers. Both
        // forms carry an FsmEventRequest in the wbifn part, whose event type selects the handler.
        if (MsgTypeEnum.DNF_O_FT.equals(container.getMsgType())
                || MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            if (wbifn.getRequest() instanceof FsmEventRequest) {
                FsmEventRequest event = (FsmEventRequest) wbifn.getRequest();
                final FSMEventsEnum eventType = event.getEventType();
                if (FSMEventsEnum.EV_TIMEOUT.equals(eventType)) {
                    i = handleEvTimeout(state, container);
                } else if (FSMEventsEnum.EV_RETRY.equals(eventType)) {
                    i = handleEvRetry(state, container);
                } else if (FSMEventsEnum.EV_RETRY_EXHAUSTED.equals(eventType)) {
                    i = handleEvRetryExhausted(state, container);
                }
            }
        } else if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType())) {
            EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            if (snl != null) {
                // An exchange response is told apart by the op handle it carries: an acquire
                // handle goes to handleAcquireResponse, a release handle to handleReleaseResponse.
                // An op handle with neither leaves the result invalid.
                if (snl.getSnlMessage() instanceof SwExchangeSnFResponse) {
                    SwExchangeSnFResponse response = (SwExchangeSnFResponse) snl.getSnlMessage();
                    if (response.getSwSnFResponseHandle() != null
                            && response.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null) {
                        SwSnFOpResponseHandle handle = response.getSwSnFResponseHandle()
                                .getSwSnFOpResponseHandle();
                        if (handle.getSwAcquireSnFResponseHandle() != null) {
                            i = handleAcquireResponse(state, container);
                        } else if (handle.getSwReleaseSnFResponseHandle() != null) {
                            i = handleReleaseResponse(state, container);
                        }
                    } else if (response.getSwGblStatus() != null) {
                        // Exchange response with global status: close the session state
                        SwGblStatus gstatus = response.getSwGblStatus();
                        EventData event = prepareSNLGlobalStatusEvents(state, "DNFO1702I",
                                new String[] { state.getSnFQueueName(), getCommand(state),
                                        String.valueOf(gstatus.size()), "DNFO0000I" }, gstatus, true);
                        eventHandler.store(state.getOu(), event, state.getConfig()
                                .getCommonProperties(), true);
                        state.setRequestTimeout(null);
                        state.setRequestCorrelId(null);
                        changeState(state, FSMStateEnum.CLOSED);
                        i = FSM_RUNNING;
                    }
                } else if (snl.getSnlMessage() instanceof SwGetSnFStatusResponse) {
                    i = handleStatusResponse(state, container);
                } else if (snl.getMsgEnvelope().hasStatus()) {
                    i = handleSagEnvStatus(state, container);                    
                } //else other global status, do not handle                
            }
        } else if (MsgTypeEnum.SNL_SERVER.equals(container.getMsgType())) {
            EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            // Only SwHandleEventRequest is handled on the server side. Any other server message
            // returns FSM_MSG_INVALID without a reply.
            if (snl != null && snl.getSnlMessage() instanceof SwHandleEventRequest) {
                i = handleEventRequest(state, container);
            }
        } else if (MsgTypeEnum.DNF_O_CMD.equals(container.getMsgType())) {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            // Operator commands: the request class in the wbifn part chooses between acquire and
            // release. Other command types return invalid.
            if (wbifn.getRequest() instanceof OpAcquireRequest) {
                i = handleAcquireRequest(state, container);
            } else if (wbifn.getRequest() instanceof OpReleaseRequest) {
                i = handleReleaseRequest(state, container);
            }
        } else if (MsgTypeEnum.SNF_STATUS.equals(container.getMsgType())) {
            // An SNF_STATUS container always goes to the status handler, without looking at its
            // payload here.
            i = handleStatusRequest(state, container);
        }
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }
    
    /**
     * Handles an operator acquire. It first checks that the request's OU matches the FSM's OU. It
     * then brings a busy state back to CLOSED where a new acquire is allowed. Finally it either
     * sends a SwExchangeSnFRequest with an acquire operation or replies to the CLI with a
     * DNFO0428E completion that gives the reason.
     */
    protected int handleAcquireRequest(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleAcquireRequest";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        try {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            // A request from another OU is refused with reason DNFO1741I, which names the command
            // and the FSM's own OU. The state is not touched.
            if (state.getOu().equals(wbifn.getOu())) {
                boolean hasPendingAcq = false;
                OpAcquireRequest request = (OpAcquireRequest) wbifn.getRequest();
                // In a busy state, a force acquire always resets to CLOSED so that the send branch
                // below runs. A plain acquire in ACQUIRING with a correlation id set counts as a
                // duplicate of the pending SAG call. ACQUIRING with no correlation id is reset to
                // CLOSED and acquired again. A plain acquire in ACTIVE, UNKNOWN or RELEASING is
                // left alone and ends in rejection.
                if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())
                        || FSMStateEnum.ACTIVE.toString().equals(state.getState())
                        || FSMStateEnum.UNKNOWN.toString().equals(state.getState())
                        || FSMStateEnum.RELEASING.toString().equals(state.getState())) {
                    if (request.isForceAcquire()) {
                        state.setRequestCorrelId(null);
                        state.setRequestTimeout(null);
                        changeState(state, FSMStateEnum.CLOSED);
                    } else if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())) {
                        if (state.getRequestCorrelId() != null) {
                            // There is a pending SAG call.
                            hasPendingAcq = true;
                        } else {
                            state.setRequestCorrelId(null);
                            state.setRequestTimeout(null);
                            changeState(state, FSMStateEnum.CLOSED);
                        }
                    }
                }
                // Worked case: state ACTIVE and force false. The block above changes nothing, this
                // test is false, and hasPendingAcq is false. The reply is therefore DNFO0447E with
                // the queue name, "ACTIVE" and the ACQUIRE command.
                if (FSMStateEnum.CLOSED.toString().equals(state.getState())
                        || FSMStateEnum.INITIAL.toString().equals(state.getState())
                        || request.isForceAcquire()) {
                    // Coming from CLOSED, reenrichFSM rebuilds the config and data from this
                    // container before sending, so the new session uses the options in this
                    // request. INITIAL only moves to CLOSED, because its data was just created
                    // from the same container.
                    if (FSMStateEnum.CLOSED.toString().equals(state.getState())) {
                        reenrichFSM(state, container);
                    } else if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
                        changeState(state, FSMStateEnum.CLOSED);
                    }
                    // Container errors, which may include ones raised during enrichment, are
                    // returned as reasons in a DNFO0428E reply. No SAG request is sent and the
                    // state stays CLOSED. The error count is logged only when INFO is enabled.
                    if (container.hasErrors()) {
                        ArrayList msgs = new ArrayList();
                        ReasonUtil.addMsgErrorsAsReasons(msgs, container, state);
                        OpAcquireResponse response = new OpAcquireResponse(new Completion("DNFO0428E", msgs));
                        sendCLIResponse(state, container, response);
                        if (logger.isLoggable(Level.INFO)) {
                            logger.logp(Level.INFO, sourceClass, methodName,
                                    "Msg container has {0} errors.", Integer.toString(container.getContainerErrors().size()));
                            container.addMsgErrorsAsEvents(new ArrayList(), state);
                        }
                    } else {
                        SwAcquireSnFRequest sacquire = new SwAcquireSnFRequest();
                        sacquire.setSwIntQueue(state.getSnFQueueName());
                        // The session mode is fixed to PUSH whatever the request asks for.
                        sacquire.setSwSessionMode(SessionModeEnum.PUSH); // always push
                        sacquire.setSwIntSNLEP(state.getConfig().getSagMPOptions().getSnlEP());
                        sacquire.setSwForceAcquire(request.isForceAcquire());
                        SnFQueueStateFSMData fsmdata = (SnFQueueStateFSMData) state.getData();
                        // Order-by is only put in the request when it is not FIFO, so FIFO leaves
                        // the SAG default. The value is converted by constant name from
                        // EfaOrderByEnum to OrderByEnum, so both enums must use matching names.
                        if (!EfaOrderByEnum.FIFO.equals(fsmdata.getSnfQueueOptions().getOrderBy())) {
                            sacquire.setSwOrderBy(OrderByEnum.value(fsmdata.getSnfQueueOptions().getOrderBy().toString()));
                        }
                        sacquire.setSwRecoveryMode(fsmdata.getSnfQueueOptions().getRecoveryMode());
                        String sagId = state.getConfig().getSagMPOptions().getSnlId();
                        // For SAG status -2 no event endpoint is put in the request
                        if(checkSAGStatus(sagId, state.getFtService()) == SAG_NOT_SUBSCRIBED) { 
                            EventData event = new EventData("DNFO1721I", new String[]{sagId, state.getSnFQueueName()});
                            EventUtil.completeEvents(state, event);
                            eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                        }else {
                            sacquire.setSwEventEP(generateEventEndpoint(state));
                        }
                        // The request is nested as a control part with a FALSE flag and the
                        // default product list, and an op request with the acquire in the first
                        // slot and the other two slots null. A security context built from the
                        // authoriser DN wraps it.
                        SwSnFRequestControl control = new SwSnFRequestControl(
                                Boolean.FALSE, new SwProductList(SwProductInfo.DEFAULT));
                        SwSnFOpRequest opReq = new SwSnFOpRequest(sacquire, null, null);
                        SwSnFRequest snfReq = new SwSnFRequest(control, opReq);
                        SwSecSecurityContext secCtx = new SwSecSecurityContext(
                                state.getConfig().getSagMPOptions().getAuthoriserDN());
                        sendSAG(state, new SwExchangeSnFRequest(secCtx, snfReq));
                        // ACQUIRING is entered only after sendSAG returns. If sending throws, the
                        // catch blocks below reply DNFO0428E and close, or roll back on an
                        // unavailable resource.
                        changeState(state, FSMStateEnum.ACQUIRING);
                        // Reset following values after state change to Acquiring:
                        state.setSnFSessionId(null);
                        fsmdata.setSnFOutputSeq(null);
                        fsmdata.setLastActivityTime(null);
                        fsmdata.setLastUpdateTime(
                                new Timestamp(DateFormatUtil.getCurrentTimeInSwiftFormat()
                                        .getTime()));
                        // Always write the cli option values in EM
                        fsmdata.getSnfQueueOptions().setRecoveryMode(
                                request.isRecoveryMode());
                        fsmdata.getSnfQueueOptions().setOrderBy(
                                request.getOrder());
                        fsmdata.getSnfQueueOptions().setSagMpOptionSetNum(
                                request.getOptionSetNumber());
                        // The CLI only gets DNFO0427I when the container expects a reply. A
                        // non-request container still triggers the SAG exchange.
                        if (container.isRequest()) {
                            OpAcquireResponse response = new OpAcquireResponse(new Completion("DNFO0427I", null));
                            sendCLIResponse(state, container, response);
                        }
                    }
                } else {
                    // A repeated acquire while a SAG acquire is still pending is refused with
                    // reason DNFO1708E. The pending call and its correlation id are left
                    // unchanged.
                    if (hasPendingAcq) {
                        // Repeating same command
                        Reason r = new Reason(state.getId(), CodeEnum.FAILED,
                                "DNFO1708E", null);
                        List reasons = new ArrayList();
                        reasons.add(r);
                        OpAcquireResponse response = new OpAcquireResponse(new Completion(
                                "DNFO0428E", reasons));
                        sendCLIResponse(state, container, response);
                    } else {
                        String[] res = new String[] { state.getSnFQueueName(),
                                state.getState(), EfaCmdCommandEnum.ACQUIRE.toString() };
                        Reason r = new Reason(state.getId(), CodeEnum.FAILED,
                                "DNFO0447E", res);
                        List reasons = new ArrayList();
                        reasons.add(r);
                        OpAcquireResponse opRel = new OpAcquireResponse(new Completion(
                                "DNFO0428E", reasons));
                        sendCLIResponse(state, container, opRel);
                    }
                }
            } else {
                List reasons = new ArrayList();
                Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1741I",
                        new String[] { EfaCmdCommandEnum.ACQUIRE.toString(), state.getOu() });
                reasons.add(r);
                OpAcquireResponse response = new OpAcquireResponse(new Completion("DNFO0428E", reasons));
                sendCLIResponse(state, container, response);
            }
        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), state, e);
            throw new RollbackException(e);
        } catch (EfaException e) {
            logException(methodName, "OpAcquireSnFRequest", state, e);
            List reasons = new ArrayList();
            Reason r = new Reason(state.getId(), e);
            reasons.add(r);
            try {
                OpAcquireResponse response = new OpAcquireResponse(new Completion("DNFO0428E", reasons));
                sendCLIResponse(state, container, response);
            } catch (Exception ee) {
        	//better give up and just eat the exception
            }
            changeState(state, FSMStateEnum.CLOSED);
        } catch (Exception e) {
            logException(methodName, "OpAcquireSnFRequest", state, e);
            ArrayList msgs = new ArrayList();
            try {
                OpAcquireResponse response = new OpAcquireResponse(new Completion("DNFO0428E", msgs));
                sendCLIResponse(state, container, response);
            } catch (Exception ee) {
        	//better give up and just eat the exception
            }
            changeState(state, FSMStateEnum.CLOSED);
        }
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }
    
    /**
     * Interprets the SAG answer to an acquire. In ACQUIRING it either activates the session or
     * closes it after a refusal. In CLOSED it drops a late reply, and in any other state it marks
     * the message invalid. A global status always closes the session.
     */
    protected int handleAcquireResponse(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleAcquireResponse";        
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        try {
            EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            SwExchangeSnFResponse response = (SwExchangeSnFResponse) snl.getSnlMessage();
            final SwGblStatus gStatus = response.getSwGblStatus();
            if (gStatus == null) {
                if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())) {
                    final SwAcquireSnFResponseHandle handle = response.getSwSnFResponseHandle()
                            .getSwSnFOpResponseHandle().getSwAcquireSnFResponseHandle();
                    EventData event = null;
                    SnFQueueStateFSMData fsmdata = (SnFQueueStateFSMData) state.getData();
                    // Only an ACCEPTED acquired status activates the session. The output sequence
                    // goes through Integer.valueOf, and the session id from the handle becomes the
                    // id that later status and release requests use.
                    if (handle != null
                            && AcquiredStatusEnum.ACCEPTED.equals(handle.getSwAcquiredStatus())) {                                    
                        // Acquire successful.
                        fsmdata.setSnFOutputSeq(Integer.valueOf(handle.getSwSnFOutputSeq()));
                        state.setSnFSessionId(handle.getSwSnFSessionId());
                        changeState(state, FSMStateEnum.ACTIVE);
                        SnFQueueOptions options = fsmdata.getSnfQueueOptions();
                        // DNFO1703I reports the queue, session id, output sequence, recovery mode,
                        // order, option set and SNL id. If any of these lookups throws, the outer
                        // catch closes the FSM.
                        event = new EventData("DNFO1703I", new String[] {
                                state.getSnFQueueName(),
                                state.getSnFSessionId(),
                                fsmdata.getSnFOutputSeq().toString(),
                                options.getRecoveryMode().toString(),
                                options.getOrderBy().toString(),
                                options.getSagMpOptionSet(),
                                state.getConfig().getSagMPOptions().getSnlId()
                        });
                        EventUtil.completeEvents(state, event);
                        eventHandler.store(state.getOu(), event, state
                                .getConfig().getCommonProperties(), true);
                        // Prev session info
                        final SwQueueInfo prevInfo = handle.getSwPreviousQueueInfo();
                        // For each previous-session value, the value SAG reports comes first, then
                        // the stored option, then null. Example: prevInfo has no session mode and
                        // the stored mode is PUSH, so the event shows "PUSH".
                        if (prevInfo != null) {
                            // Values of the previous session, falling back to the EM options
                            String prevSessMode = prevInfo.getSwSessionMode() != null ? prevInfo
                                    .getSwSessionMode().toString()
                                    : fsmdata.getSnfQueueOptions()
                                            .getSessionMode() != null ? fsmdata
                                            .getSnfQueueOptions()
                                            .getSessionMode().toString() : null;
                            String prevOrderBy = prevInfo.getSwOrderBy() != null ? prevInfo
                                    .getSwOrderBy().toString()
                                    : fsmdata.getSnfQueueOptions().getOrderBy() != null ? fsmdata
                                            .getSnfQueueOptions().getOrderBy()
                                            .toString()
                                            : null;
                            String prevRecoveryMode = prevInfo
                                    .isSwRecoveryMode() != null ? prevInfo
                                    .isSwRecoveryMode().toString()
                                    : fsmdata.getSnfQueueOptions()
                                            .getRecoveryMode() != null ? fsmdata
                                            .getSnfQueueOptions()
                                            .getRecoveryMode().toString() : null;
                            event = new EventData("DNFO1710I", new String[] {
                                    state.getSnFQueueName(),
                                    prevInfo.getSwSecUserDN(),
                                    SnlIdUtil.normalize(prevInfo.getSwIntSNLId()),
                                    prevSessMode, prevOrderBy, prevRecoveryMode});
                            EventUtil.completeEvents(state, event);
                            eventHandler.store(state.getOu(), event, state
                                    .getConfig().getCommonProperties(), true);
                        }
                        // The request timeout is set POLLING_INTERVAL milliseconds ahead. This is
                        // the same deadline that the status, envelope-status and timeout handlers
                        // set while a session is ACTIVE or UNKNOWN.
                        fsmdata.setLastUpdateTime(new Timestamp(DateFormatUtil
                                .getCurrentTimeInSwiftFormat().getTime()));
                        state.setRequestTimeout(new Timestamp(System
                                .currentTimeMillis()
                                + EfaConstants.POLLING_INTERVAL.intValue()));
                    } else {
                        // Acknowledge nack with close state.
                        changeState(state, FSMStateEnum.CLOSED);
                        SwQueueInfo currInfo = handle.getSwCurrentQueueInfo();
                        // Only info provided from current session
                        if (currInfo != null && AcquiredStatusEnum.REJECTED.equals(handle.getSwAcquiredStatus())) {
                            // The current-session values follow the same order as the
                            // previous-session values above: SAG value first, then the stored
                            // option, then null.
                            String currSessMode = currInfo.getSwSessionMode() != null ? currInfo
                                    .getSwSessionMode().toString()
                                    : fsmdata.getSnfQueueOptions()
                                            .getSessionMode() != null ? fsmdata
                                            .getSnfQueueOptions()
                                            .getSessionMode().toString() : null;
                            String currOrderBy = currInfo.getSwOrderBy() != null ? currInfo
                                    .getSwOrderBy().toString()
                                    : fsmdata.getSnfQueueOptions().getOrderBy() != null ? fsmdata
                                            .getSnfQueueOptions().getOrderBy()
                                            .toString()
                                            : null;
                            String currRecoveryMode = currInfo.isSwRecoveryMode() != null ? currInfo
                                    .isSwRecoveryMode().toString()
                                    : fsmdata.getSnfQueueOptions().getRecoveryMode() != null ? fsmdata
                                            .getSnfQueueOptions()
                                            .getRecoveryMode().toString() : null;
                            event = new EventData("DNFO1704E", new String[] {
                                    state.getSnFQueueName(),
                                    currInfo.getSwSecUserDN(),
                                    SnlIdUtil.normalize(currInfo.getSwIntSNLId()),
                                    currSessMode, currOrderBy, currRecoveryMode });
                            EventUtil.completeEvents(state, event);
                            eventHandler.store(state.getOu(), event, state
                                    .getConfig().getCommonProperties(), true);
                            // Last activity time is taken from the SWIFT time of the response
                            Date sagDate = DateFormatUtil.parseSwiftTime(response.getSwSnFResponseHandle().getSwSnFRequestDescriptor().getSwSwiftTime());
                            fsmdata.setLastActivityTime(
                                    new Timestamp(sagDate.getTime()));
                            fsmdata.setLastUpdateTime(new Timestamp(DateFormatUtil
                                    .getCurrentTimeInSwiftFormat().getTime()));
                        }
                        state.setRequestTimeout(null);
                    }
                    // The correlation id is cleared after both accepted and refused outcomes,
                    // which ends the pending-acquire condition that handleAcquireRequest checks.
                    state.setRequestCorrelId(null);
                } else if (FSMStateEnum.CLOSED.toString().equals(state.getState())) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, methodName,
                                "Sw:ExchangeResponse silently discarded.");
                    }
                    state.setRequestTimeout(null);
                    state.setRequestCorrelId(null);
                } else {
                    i = FSM_MSG_INVALID;
                }
            } else {
                // Exchange response with global status: close the session state
                EventData event = prepareSNLGlobalStatusEvents(state, "DNFO1702I", 
                        new String[] { state.getSnFQueueName(), getCommand(state), String.valueOf(gStatus.size()), "DNFO0000I" }, 
                        gStatus, true);
                eventHandler.store(state.getOu(), event, state
                        .getConfig().getCommonProperties(), true);
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                changeState(state, FSMStateEnum.CLOSED);
            }
        } catch (Exception e) {
            logException(methodName, "SwExchangeSnFResponse", state, e);
            changeState(state, FSMStateEnum.CLOSED);
        }
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }
    
    /**
     * Handles an operator release, or a release started by handleEvRetryExhausted. Container
     * errors are checked first, then a force release, then whether a SAG release may be sent from
     * the current state. Every path replies with a completion: DNFO0433I or DNFO0434I on success,
     * DNFO0435E with reasons on refusal.
     */
    protected int handleReleaseRequest(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleReleaseRequest";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        try {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            if (state.getOu().equals(wbifn.getOu())) {
                // Container errors take priority over a force flag, so a faulty force release is
                // refused and the state is kept.
                if (container.hasErrors()) {
                    ArrayList msgs = new ArrayList();
                    ReasonUtil.addMsgErrorsAsReasons(msgs, container, state);
                    OpReleaseResponse response = new OpReleaseResponse(new Completion("DNFO0435E", msgs));
                    sendCLIResponse(state, container, response);
                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, methodName,
                                "Msg container has {0} errors.", Integer.toString(container.getContainerErrors().size()));
                        container.addMsgErrorsAsEvents(new ArrayList(), state);
                    }
                } else if (wbifn.getRequest() instanceof OpReleaseRequest
                        && ((OpReleaseRequest) wbifn.getRequest()).isForceRelease()) {
                    state.setRequestCorrelId(null);
                    state.setRequestTimeout(null);
                    changeState(state, FSMStateEnum.CLOSED);
                    if (container.isRequest()) {
                        OpReleaseResponse response = new OpReleaseResponse(new Completion("DNFO0434I", null));
                        sendCLIResponse(state, container, response);
                    }
                } else if (FSMStateEnum.ACTIVE.toString().equals(state.getState())
                        || FSMStateEnum.UNKNOWN.toString().equals(state.getState())
                        || (FSMStateEnum.RELEASING.toString().equals(state.getState())
                                && state.getRequestCorrelId() == null)) {
                    final SwReleaseSnFRequest release = new SwReleaseSnFRequest();
                    release.setSwSnFSessionId(state.getSnFSessionId());
                    SwSnFRequestControl control = new SwSnFRequestControl(Boolean.FALSE,
                            new SwProductList(SwProductInfo.DEFAULT));
                    // The release goes in the second slot of the op request; the acquire slot and
                    // the third slot stay null.
                    SwSnFOpRequest opReq = new SwSnFOpRequest(null, release, null);
                    SwSnFRequest snfReq = new SwSnFRequest(control, opReq);
                    SwSecSecurityContext secCtx = new SwSecSecurityContext(
                            state.getConfig().getSagMPOptions().getAuthoriserDN());
                    sendSAG(state, new SwExchangeSnFRequest(secCtx, snfReq));
                    changeState(state, FSMStateEnum.RELEASING);
                    if (container.isRequest()) {
                        OpReleaseResponse response = new OpReleaseResponse(new Completion("DNFO0433I", null));
                        sendCLIResponse(state, container, response);
                    }
                } else if (FSMStateEnum.RELEASING.toString().equals(state.getState())) {
                    // Repeating the rel command
                    Reason r = new Reason(state.getId(),  CodeEnum.FAILED,
                            "DNFO1708E", null);
                    List reasons = new ArrayList();
                    reasons.add(r);
                    OpReleaseResponse opRel = new OpReleaseResponse(new Completion("DNFO0435E", reasons));
                    sendCLIResponse(state, container, opRel);
                } else {
                    String[] res = new String[] { state.getSnFQueueName(),
                            state.getState(), EfaCmdCommandEnum.RELEASE.toString() };
                    Reason r = new Reason(state.getId(), CodeEnum.FAILED,
                            "DNFO0447E", res);
                    List reasons = new ArrayList();
                    reasons.add(r);
                    OpReleaseResponse opRel = new OpReleaseResponse(new Completion("DNFO0435E", reasons));
                    sendCLIResponse(state, container, opRel);
                }
            } else {
                List reasons = new ArrayList();
                Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1741I",
                        new String[] { EfaCmdCommandEnum.RELEASE.toString(), state.getOu() });
                reasons.add(r);
                OpReleaseResponse response = new OpReleaseResponse(new Completion("DNFO0435E", reasons));
                sendCLIResponse(state, container, response);
            }

        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), state, e);
            throw new RollbackException(e);
        } catch (EfaException e) {
            logException(methodName, "OpReleaseSnFRequest", state, e);
            List reasons = new ArrayList();
            Reason r = new Reason(state.getId(), e);
            reasons.add(r);
            try {
                OpReleaseResponse response = new OpReleaseResponse(new Completion("DNFO0435E", reasons));
                sendCLIResponse(state, container, response);
            } catch (Exception ee) {
                //better give up and just eat the exception
            }
        } catch (Exception e) {
            logException(methodName, "OpReleaseSnFRequest", state, e);
            ArrayList msgs = new ArrayList();
            try {
                OpReleaseResponse response = new OpReleaseResponse(new Completion("DNFO0435E", msgs));
                sendCLIResponse(state, container, response);
            } catch (Exception ee) {
                //better give up and just eat the exception
            }

        }
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }
    
    /**
     * Finishes a release from the SAG answer. RELEASING moves to CLOSED and stores DNFO1706I.
     * CLOSED drops the reply, and other states are invalid. A global status closes the FSM as in
     * the acquire response handler.
     */
    protected int handleReleaseResponse(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleReleaseResponse";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        EventData event = null;
        try {
            EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            SwExchangeSnFResponse response = (SwExchangeSnFResponse) snl.getSnlMessage();
            final SwGblStatus gStatus = response.getSwGblStatus();
            if (gStatus == null) {
                if (FSMStateEnum.RELEASING.toString().equals(state.getState())) {
                    // CLOSED is entered only when a release handle is present. The correlation id,
                    // timeout, last update time and DNFO1706I event are handled whether or not it
                    // is present.
                    if (response.getSwSnFResponseHandle().getSwSnFOpResponseHandle()
                            .getSwReleaseSnFResponseHandle() != null) {
                        changeState(state, FSMStateEnum.CLOSED);
                    }
                    state.setRequestCorrelId(null);
                    state.setRequestTimeout(null);
                    SnFQueueStateFSMData fsmData = (SnFQueueStateFSMData) state.getData();
                    fsmData.setLastUpdateTime(new Timestamp(DateFormatUtil
                            .getCurrentTimeInSwiftFormat().getTime()));
                    event = new EventData("DNFO1706I", new String[] { state.getSnFQueueName() });
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                } else if (FSMStateEnum.CLOSED.toString().equals(state.getState())) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, methodName,
                                "Sw:ExchangeSnFResponse received indicating the closing of an snf queue, but snf queue is already closed. Response is ignored.");

                    }
                    state.setRequestTimeout(null);
                    state.setRequestCorrelId(null);
                } else {
                    i = FSM_MSG_INVALID;
                }
            } else {
                // Exchange response with global status: close the session state
                EventData e = prepareSNLGlobalStatusEvents(state, "DNFO1702I", 
                        new String[] { state.getSnFQueueName(), getCommand(state), String.valueOf(gStatus.size()), "DNFO0000I" }, 
                        gStatus, true);
                eventHandler.store(state.getOu(), e, state.getConfig().getCommonProperties(), true);
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                changeState(state, FSMStateEnum.CLOSED);
            }
        } catch (Exception e) {
            logException(methodName, "SwExchangeSnFResponse", state, e);
            changeState(state, FSMStateEnum.CLOSED);
        }
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }
    
    /**
     * Handles an operator status command. A status request is only sent for ACTIVE or UNKNOWN
     * sessions with no SAG call outstanding. Other cases store an event instead of replying to the
     * CLI, so the operator sees the outcome as events.
     */
    protected int handleStatusRequest(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleStatusRequest";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        try {
            // Container errors are turned into events and stored; no request is sent and the state
            // stays the same.
            if (container.hasErrors()) {
                ArrayList msgs = new ArrayList();
                container.addMsgErrorsAsEvents(msgs, state);
                eventHandler.store(state.getOu(), msgs, state.getConfig()
                        .getCommonProperties(), true);
            } else if (FSMStateEnum.ACTIVE.toString().equals(state.getState())
                    || FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
                if (state.getRequestCorrelId() == null) {
                    final SwGetSnFStatusRequest status = new SwGetSnFStatusRequest(state
                            .getSnFSessionId());
                    sendSAG(state, status);
                    SnFQueueStateFSMData fsmdata = (SnFQueueStateFSMData) state.getData();
                    // Setting showEvent to TRUE marks this poll as operator-requested.
                    // handleStatusResponse then emits DNFO1711I for an active session, and
                    // getCommand reports STATUS instead of MONITOR.
                    fsmdata.setShowEvent(Boolean.TRUE);
                } else {
                    // Repeating same command
                    EventData event = new EventData("DNFO1708E", new String[] {
                            state.getSnFQueueName(),
                            EfaCmdCommandEnum.STATUS.toString() });
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state
                            .getConfig().getCommonProperties(), true);
                }
            } else {
                // Sessions that are not ACTIVE or UNKNOWN cannot be queried. DNFO1713E names the
                // queue, the STATUS command and the current state.
                EventData event = new EventData("DNFO1713E", new String[] {
                        state.getSnFQueueName(),
                        EfaCmdCommandEnum.STATUS.toString(), state.getState() });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state
                        .getConfig().getCommonProperties(), true);
            }
        } catch (Exception e) {
            logException(methodName, "OpStatusSnFRequest", state, e);
            changeState(state, FSMStateEnum.CLOSED);
        }
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }

    /**
     * Applies a SwGetSnFStatusResponse. The result stays FSM_MSG_INVALID unless the state is
     * ACTIVE, UNKNOWN or CLOSED, or an exception occurs; each of those paths returns FSM_RUNNING.
     */
    protected int handleStatusResponse(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleStatusResponse";
        logger.entering(sourceClass, methodName);
        int i = FSM_MSG_INVALID;
        try {
            if (FSMStateEnum.ACTIVE.toString().equals(state.getState())
                    || FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
                // The pending call is cleared first. If the response has neither a global status
                // nor an SnF status, the FSM keeps its state with no poll deadline.
                state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                i = FSM_RUNNING;
                EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
                SwGetSnFStatusResponse response = (SwGetSnFStatusResponse) snl.getSnlMessage();
                final SwGblStatus status = response.getSwGblStatus();
                if (status != null) {
                    // Status response with global status: close the session state
                    EventData event = prepareSNLGlobalStatusEvents(state, "DNFO1702I", 
                            new String[] { state.getSnFQueueName(), getCommand(state), String.valueOf(status.size()), "DNFO0000I" }, 
                            status, true);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                    changeState(state, FSMStateEnum.CLOSED);
                } else if (response.getSwSnFStatus() != null) {
                    Timestamp lastActivityTime = null;
                    Date dummy = null;
                    EfaOrderByEnum orderby = null;
                    Integer outputSeq = null;
                    final SwSnFStatus snfStatus = response.getSwSnFStatus();
                    // Each SAG field is optional. A blank time, a missing order or a missing
                    // sequence becomes null, and that null then replaces the stored value.
                    if (!StringUtil.isBlank(snfStatus.getSwLastActivityTime())) {
                        dummy = DateFormatUtil.parseSwiftTime(snfStatus.getSwLastActivityTime());
                        lastActivityTime = new Timestamp(dummy.getTime());
                    }
                    if (snfStatus.getSwOrderBy() != null) {
                        orderby = EfaOrderByEnum.value(snfStatus.getSwOrderBy().toString());
                    }
                    if (snfStatus.getSwSnFOutputSeq() != null) {
                        outputSeq = Integer.valueOf(snfStatus.getSwSnFOutputSeq());
                    }
                    // The values are stored before the session status is checked, so even a
                    // response that closes the FSM records the last reported sequence and activity
                    // time.
                    final Timestamp now = new Timestamp(DateFormatUtil
                            .getCurrentTimeInSwiftFormat().getTime());
                    final SnFQueueStateFSMData fsmdata = 
                        (SnFQueueStateFSMData) state.getData();
                    fsmdata.setLastActivityTime(lastActivityTime);
                    fsmdata.getSnfQueueOptions().setOrderBy(orderby);
                    fsmdata.setSnFOutputSeq(outputSeq);
                    fsmdata.setLastUpdateTime(now);
                    final String sagMpOptionSet = fsmdata
                            .getSnfQueueOptions().getSagMpOptionSet();
                    final Boolean recoveryMode = fsmdata
                            .getSnfQueueOptions().getRecoveryMode();
                    EventData event =  null;
                    // An active session in UNKNOWN recovers to ACTIVE and always reports
                    // DNFO1724I. In ACTIVE, DNFO1711I is emitted only for an operator-requested
                    // poll, and the flag is then reset. A routine poll stores no event.
                    if (SessionStatusEnum.ACTIVE.equals(snfStatus.getSwSessionStatus())) {
                        if (FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
                            // Active session status in unknown state
                            changeState(state, FSMStateEnum.ACTIVE);
                            // Missing values are shown as "." so that the event always has its
                            // full set of parameters.
                            event = new EventData("DNFO1724I", new String[] {
                                    state.getSnFQueueName(),
                                    state.getSnFSessionId(),
                                    outputSeq != null ? outputSeq.toString() : ".",
                                    snfStatus.getSwSecUserDN(),
                                    recoveryMode != null ? recoveryMode.toString() : ".",
                                    orderby != null ? orderby.toString() : ".",
                                    lastActivityTime != null ? DateFormatUtil.getUTC(lastActivityTime) : ".",
                                    sagMpOptionSet != null ? sagMpOptionSet : ".",
                                    state.getConfig().getSagMPOptions().getSnlId()
                            });
                        } else if (((SnFQueueStateFSMData)    //display event only if status was invoked
                                        state.getData()).isShowEvent()) {
                            // Active session status in active state
                            event = new EventData("DNFO1711I", new String[] {
                                    state.getSnFQueueName(),
                                    state.getState(),
                                    state.getSnFSessionId(),
                                    outputSeq != null ? outputSeq.toString() : ".",
                                    snfStatus.getSwSecUserDN(),
                                    recoveryMode != null ? recoveryMode.toString() : ".",
                                    orderby != null ? orderby.toString() : ".",
                                    lastActivityTime != null ? DateFormatUtil.getUTC(lastActivityTime) : ".",
                                    sagMpOptionSet != null ? sagMpOptionSet : ".",
                                    state.getConfig().getSagMPOptions().getSnlId()
                            });
                            ((SnFQueueStateFSMData) state.getData())
                                    .setShowEvent(Boolean.FALSE);
                        }
                        if (event != null) {
                            EventUtil.completeEvents(state, event);
                            eventHandler.store(state.getOu(), event, state
                                    .getConfig().getCommonProperties(), true);
                        }
                        // Whether or not an event was stored, an active session gets a new poll
                        // deadline POLLING_INTERVAL milliseconds ahead.
                        state.setRequestTimeout(new Timestamp(System
                                .currentTimeMillis()
                                + EfaConstants.POLLING_INTERVAL.intValue()));
                    } else {
                        // Inactive session status in either Active or Unknown state
                        event = new EventData("DNFO1709E",
                                new String[] {
                                        state.getSnFQueueName(),
                                        snfStatus.getSwSessionStatus() != null ? snfStatus
                                                .getSwSessionStatus().toString()
                                                : ".",
                                        state.getSnFSessionId(),
                                        outputSeq != null ? outputSeq.toString() : ".",
                                        snfStatus.getSwSecUserDN(),
                                        lastActivityTime != null ? DateFormatUtil
                                                .getUTC(lastActivityTime) : ".",
                                        now != null ? DateFormatUtil.getUTC(now) : ".", sagMpOptionSet != null ? sagMpOptionSet
                                                : ".",
                                        state.getConfig().getSagMPOptions().getSnlId(),
                                        state.isChannelTransfer() ? state.getChannelName() : "."});
                        EventUtil.completeEvents(state, event);
                        eventHandler.store(state.getOu(), event, state
                                .getConfig().getCommonProperties(), true);
                        changeState(state, FSMStateEnum.CLOSED);
                    }
                }
            } else if (FSMStateEnum.CLOSED.toString().equals(state.getState())) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, methodName,
                            "Sw:GetSnFStatusResponse silently discarded.");
                }
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                i = FSM_RUNNING;
            }
        } catch (Exception e) {
            logException(methodName, "SwGetSnFStatusResponse", state, e);
            changeState(state, FSMStateEnum.CLOSED);
            i = FSM_RUNNING;
        }
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }

    /**
     * Handles the request-timeout event. In ACTIVE and UNKNOWN a timeout either starts a routine
     * status poll or, if the last poll went unanswered, marks the session UNKNOWN and schedules
     * another poll. An ACQUIRING or RELEASING request that timed out closes the FSM. Other states
     * only log.
     */
    protected int handleEvTimeout(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleEvTimeout";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        try {
            if (FSMStateEnum.ACTIVE.toString().equals(state.getState())) {
               if (state.getRequestCorrelId() == null) {
                   final SwGetSnFStatusRequest getStatus = new SwGetSnFStatusRequest(
                           state.getSnFSessionId());
                   sendSAG(state, getStatus);
                   SnFQueueStateFSMData fsmdata = (SnFQueueStateFSMData) state.getData();
                   // A timer-driven poll clears showEvent so that a successful answer stays silent
                   // and getCommand reports MONITOR.
                   fsmdata.setShowEvent(Boolean.FALSE);
               } else {
                   // The previous poll is still outstanding, so DNFO1716E is reported. The
                   // correlation id is dropped so that the next timeout can poll again, and the
                   // state becomes UNKNOWN.
                   EventData event = new EventData("DNFO1716E", new String[] {
                           state.getSnFQueueName() });
                   EventUtil.completeEvents(state, event);
                   eventHandler.store(state.getOu(), event, state
                           .getConfig().getCommonProperties(), true);
                   SnFQueueStateFSMData fsmdata = (SnFQueueStateFSMData) state.getData();
                   fsmdata.setShowEvent(Boolean.FALSE);
                   state.setRequestCorrelId(null);
                   state.setRequestTimeout(new Timestamp(System
                           .currentTimeMillis()
                           + EfaConstants.POLLING_INTERVAL.intValue()));
                   changeState(state, FSMStateEnum.UNKNOWN);
               }
            } else if (FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
                if (state.getRequestCorrelId() == null) {
                    final SwGetSnFStatusRequest getStatus = new SwGetSnFStatusRequest(
                            state.getSnFSessionId());
                    sendSAG(state, getStatus);
                    SnFQueueStateFSMData fsmdata = (SnFQueueStateFSMData) state.getData();
                    fsmdata.setShowEvent(Boolean.FALSE);
                } else {
                    SnFQueueStateFSMData fsmData = (SnFQueueStateFSMData) state.getData();
                    // In UNKNOWN, DNFO1716E is stored only when the unanswered poll was
                    // operator-requested. Repeated timer polls therefore do not raise the event
                    // again and again, and the FSM stays UNKNOWN with a fresh deadline.
                    if (fsmData.isShowEvent()) {
                        EventData event = new EventData("DNFO1716E", new String[] {
                                state.getSnFQueueName() });
                        EventUtil.completeEvents(state, event);
                        eventHandler.store(state.getOu(), event, state
                                .getConfig().getCommonProperties(), true);
                        fsmData.setShowEvent(Boolean.FALSE);
                    }
                    state.setRequestCorrelId(null);
                    state.setRequestTimeout(new Timestamp(System
                            .currentTimeMillis()
                            + EfaConstants.POLLING_INTERVAL.intValue()));
                }
            } else if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())) {
                // An acquire that SAG did not answer before the deadline closes with DNFO1715E. A
                // later response is then dropped by the CLOSED branch of handleAcquireResponse.
                state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                EventData event = new EventData("DNFO1715E", new String[] { state.getSnFQueueName() });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                changeState(state, FSMStateEnum.CLOSED);
            } else if (FSMStateEnum.RELEASING.toString().equals(state.getState())) {
                // An unanswered release likewise closes with DNFO1717E. A late release response is
                // dropped in CLOSED.
                state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                EventData event = new EventData("DNFO1717E", new String[] { state.getSnFQueueName() });
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                changeState(state, FSMStateEnum.CLOSED);
            } else if (logger.isLoggable(Level.INFO)) {
                logger.logp(Level.INFO, sourceClass, methodName,
                        "FSM [" + state.getId() + ":" + state.getType()
                                + "] EVENT discarded");
            }
        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), state, e);
            throw new RollbackException(e);
        } catch (Exception e) {
            logException(methodName, "EV_TimeOut", state, e);
            changeState(state, FSMStateEnum.CLOSED);
        }
        logger.exiting(sourceClass, methodName, i);
        return i;
    }

    /**
     * Handles the event sent when retries run out for a transfer. In ACTIVE or UNKNOWN it reports
     * DNFO1725E with the EVP_MESSAGE_ID parameter and then releases the session by passing the
     * same container to handleReleaseRequest, whose result is returned. In other states it only
     * logs. There is no try block here, so exceptions from building or storing the event propagate
     * to the caller.
     */
    protected int handleEvRetryExhausted(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleEvRetryExhausted";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        if (FSMStateEnum.ACTIVE.toString().equals(state.getState())
                || FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            EventData event = new EventData("DNFO1725E", new String[] {
                    state.getSnFQueueName(),
                    ((FsmEventRequest) wbifn.getRequest())
                            .getParameterMap().get(FSMEventParamsEnum.EVP_MESSAGE_ID)});
            EventUtil.completeEvents(state, event);
            eventHandler.store(state.getOu(), event, state
                    .getConfig().getCommonProperties(), true);
            logger.logp(Level.WARNING, sourceClass, methodName,
                    "Release session of SnF queue {0} due to an EV_RETRY_EXHAUSTED event from transfer {1}.",
                    new Object[] { state.getSnFQueueName(), ((FsmEventRequest) wbifn.getRequest())
                            .getParameterMap().get(FSMEventParamsEnum.EVP_MESSAGE_ID) });
            // The OU check in handleReleaseRequest compares the OU of the event's wbifn part.
            // Because the request is an FsmEventRequest, the force-release branch never applies,
            // so a SAG release is sent whenever the state allows it.
            i = handleReleaseRequest(state, container);
        } else {
            logger.logp(Level.INFO, sourceClass, methodName,
                    "EV_RETRY_EXHAUSTED event received but session of SnF queue {0} is already released.", state.getSnFQueueName());            
        }    
        logger.exiting(sourceClass, methodName, i);
        return i;
    }
    
    /**
     * Handles a retry event by starting an operator-style status poll. This happens only when the
     * FSM is not waiting for SAG, the state is ACTIVE and no call is pending. In any other case
     * nothing happens.
     */
    protected int handleEvRetry(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleEvRetry";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        try {
            if (!FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
                if (FSMStateEnum.ACTIVE.toString().equals(state.getState())
                        && state.getRequestCorrelId() == null) {
                    final SwGetSnFStatusRequest status = new SwGetSnFStatusRequest(state.getSnFSessionId());
                    sendSAG(state, status);
                    SnFQueueStateFSMData fsmdata = ((SnFQueueStateFSMData) state.getData());
                    // showEvent TRUE means a successful answer is reported as DNFO1711I, as for an
                    // operator status command.
                    fsmdata.setShowEvent(Boolean.TRUE);
                }
            }
        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), state, e);
            throw new RollbackException(e);
        } catch (Exception e) {
            logException(methodName, "EV_Retry", state, e);
            changeState(state, FSMStateEnum.CLOSED);
        }
        logger.exiting(sourceClass, methodName, i);
        return i;
    }
    
    /**
     * Handles an SNL message whose envelope carries a status instead of a normal response. It
     * reports DNFO1714E with the command implied by the state and the trimmed envelope fields,
     * clears the pending call, then recovers by state. Only ACQUIRING, RELEASING, ACTIVE and
     * UNKNOWN are handled; other states return FSM_MSG_INVALID and store no event.
     */
    protected int handleSagEnvStatus(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleSagEnvStatus";
        logger.entering(sourceClass, methodName);
        int i = FSM_RUNNING;
        if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())
                || FSMStateEnum.RELEASING.toString().equals(state.getState())
                || FSMStateEnum.ACTIVE.toString().equals(state.getState())
                || FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
            EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            MQHAEnvelope env = snl.getMsgEnvelope();
            if (env != null) {
                String cmd = null;
                // The command name is inferred from the state: ACQUIRING means an acquire was
                // pending, RELEASING a release, and ACTIVE or UNKNOWN a status poll.
                if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())) {
                    cmd = EfaCmdCommandEnum.ACQUIRE.toString();
                } else if (FSMStateEnum.ACTIVE.toString().equals(state.getState())
                        || FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
                    cmd = EfaCmdCommandEnum.STATUS.toString();
                } else if (FSMStateEnum.RELEASING.toString().equals(state.getState())) {
                    cmd = EfaCmdCommandEnum.RELEASE.toString();
                }
                EventData event = new EventData("DNFO1714E", new String[] {
                        cmd,
                        StringUtil.trim(env.getVersion()),
                        StringUtil.trim(env.getSeverity()),
                        StringUtil.trim(env.getCode()),
                        StringUtil.trim(env.getData()),
                        StringUtil.trim(env.getText()),
                        StringUtil.trim(env.getAction())});
                EventUtil.completeEvents(state, event);
                eventHandler.store(state.getOu(), event, state.getConfig()
                        .getCommonProperties(), true);
            }
            state.setRequestCorrelId(null);
            state.setRequestTimeout(null);
            // A failed acquire closes the FSM. A failed release returns to ACTIVE with a poll
            // deadline, so the release can be issued again. ACTIVE and UNKNOWN keep their state
            // and schedule the next poll.
            if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())) {
                changeState(state, FSMStateEnum.CLOSED);
            } else if (FSMStateEnum.RELEASING.toString().equals(state.getState())) {
                changeState(state, FSMStateEnum.ACTIVE);
                state.setRequestTimeout(new Timestamp(System.currentTimeMillis()
                        + EfaConstants.POLLING_INTERVAL.intValue()));
            } else if (FSMStateEnum.ACTIVE.toString().equals(state.getState())
                    || FSMStateEnum.UNKNOWN.toString().equals(state.getState())) {
                state.setRequestTimeout(new Timestamp(System.currentTimeMillis()
                        + EfaConstants.POLLING_INTERVAL.intValue()));
            } else {
                i = FSM_MSG_INVALID;
            }
        } else {
            i = FSM_MSG_INVALID;
        }
        logger.exiting(sourceClass, methodName, i);
        return i;
    }

    /**
     * Logs a processing failure at WARNING with FSM id, type, event name and state. It also stores
     * DNFO1700I with the exception attached, passing false as the last store argument, where most
     * other stores in this class pass true.
     */
    protected void logException(String methodName, String event, FSMState state,
            Exception e) {
        logger.logp(Level.WARNING, sourceClass, methodName,
                "FSM [" + state.getId() + ":" + state.getType()
                        + "]: Error while processing event [" + event
                        + "] in state [" + state.getState() + "]", e);
        EventData dnfCoordUnexpectedException = new EventData("DNFO1700I", new String[] { state.getSnFQueueName(), "DNFO0000I" });
        EventUtil.completeEvents(state, EventUtil.addException2Event(dnfCoordUnexpectedException, e));
        eventHandler.store(state.getOu(), dnfCoordUnexpectedException, state.getConfig().getCommonProperties(), false);
    }    

    /**
     * Does the same for an unavailable resource, storing DNFO1701I. Callers rethrow
     * RollbackException after calling it.
     */
    protected void logResourceException(String methodName, String event, FSMState state,
            DaoResourceUnavailableException e) {
        logger.logp(Level.WARNING, sourceClass, methodName,
                "FSM [" + state.getId() + ":" + state.getType()
                        + "]: Resource unavailable while processing event ["
                        + event + "] in state [" + state.getState() + "]", e);
        EventData dnfAppResourceUnavailableException = new EventData("DNFO1701I", new String[] { state.getSnFQueueName(), "DNFO0000I" });
        EventUtil.completeEvents(state, EventUtil.addException2Event(dnfAppResourceUnavailableException, e));
        eventHandler.store(state.getOu(), dnfAppResourceUnavailableException, state.getConfig().getCommonProperties(), false);
    }

    // Only enrich existing object with EM referenced by id.
    private void reenrichFSM(FSMState state, EfaMsgContainer container)
    {
        final String methodName = "reenrichFSM"; 
        logger.entering(sourceClass, methodName);
        FSMConfig config = new FSMConfig();
        config.setEntityState(EntityStateEnum.EXISTING);
        config.setId(state.getId());
        state.setConfig(config);
        // The data is attached to the state and persisted before enrichment, so the dispatcher
        // finds the new data on the state.
        createFSMData4Enriching(state, container, true);
        fsmDispatcher.enrichFSMConfigAndData(state, container);
        fsmDispatcher.saveFSMConfig(state, container);
        logger.exiting(sourceClass, methodName);
    }
    
    /**
     * Creates a new data entity for the FSM id with showEvent FALSE, attaches it to the state and
     * persists it at once. If the container has a wbifn part, that part must carry an
     * OpAcquireRequest, because its recovery mode, order and option set number are copied into the
     * queue options.
     */
    private FSMDataIf createFSMData4Enriching(FSMState state, EfaMsgContainer container, boolean isRerun) {
        final String methodName = "createFSMData4Enriching"; 
        logger.entering(sourceClass, methodName);
        EfaMsgPartWbifn opReq = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
        SnFQueueStateFSMData fsmData = new SnFQueueStateFSMData();
        fsmData.setFsmState(state);
        fsmData.setId(state.getId());
        fsmData.setShowEvent(Boolean.FALSE);
        if (opReq != null) {
            // Take the queue options from the CLI request
            OpAcquireRequest opAcq = (OpAcquireRequest) opReq.getRequest();
            SnFQueueOptions snfOpt = fsmData.getSnfQueueOptions();
            // A fresh entity may have no options object, so one is created before the request
            // values are set.
            if (snfOpt == null) {
                snfOpt = new SnFQueueOptions();
                fsmData.setSnfQueueOptions(snfOpt);
            }
            snfOpt.setRecoveryMode(opAcq.isRecoveryMode());
            snfOpt.setOrderBy(opAcq.getOrder());
            snfOpt.setSagMpOptionSetNum(opAcq.getOptionSetNumber());
        }
        // On a rerun the entity is marked EXISTING, so persisting updates the stored row for this
        // id instead of creating a new one.
        if (isRerun) {
            fsmData.setEntityState(EntityStateEnum.EXISTING);
        }
        state.setData(fsmData);
        emRegistry.persist(fsmData);
        logger.exiting(sourceClass, methodName);
        return fsmData;
    }
    
    /**
     * Maps the state to the command name used in global-status events. ACTIVE and UNKNOWN give
     * STATUS for an operator-requested poll and MONITOR for a timer poll; OPEN gives MONITOR;
     * states without a command give ".". Example: ACTIVE with showEvent FALSE gives MONITOR.
     */
    protected String getCommand(FSMState fsmState) {
        final String methodName = "getCommand";
        logger.entering(sourceClass, methodName);
        String command = null;
        if (FSMStateEnum.ACQUIRING.toString().equals(fsmState.getState())) {
            command = EfaCmdCommandEnum.ACQUIRE.toString();
        } else if (FSMStateEnum.ACTIVE.toString().equals(fsmState.getState())
                || FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())) {
            // This relies on showEvent never being null, which createFSMData4Enriching ensures by
            // setting FALSE.
            command = ((SnFQueueStateFSMData) fsmState.getData()).isShowEvent()
                    .booleanValue() ? EfaCmdCommandEnum.STATUS.toString()
                    : EfaCmdCommandEnum.MONITOR.toString();
        } else if (FSMStateEnum.OPEN.toString().equals(fsmState.getState())) {
            command = EfaCmdCommandEnum.MONITOR.toString();
        } else if (FSMStateEnum.RELEASING.toString().equals(fsmState.getState())) {
            command = EfaCmdCommandEnum.RELEASE.toString();
        } else {
            command = ".";
        }
        logger.exiting(sourceClass, methodName, command);
        return command;
    }
    
    /**
     * Handles an event that SAG pushes to the event endpoint given in the acquire. Without a
     * config holding SAG comm options, the FSM is closed and DNFO1722I names the event resource.
     * Otherwise the event is dropped in CLOSED or INITIAL, ends a release in RELEASING, or is
     * reported as DNFO1709E and closes the session in ACQUIRING, ACTIVE or UNKNOWN. Other states
     * keep FSM_MSG_INVALID. In every branch the event is acknowledged with a
     * SwHandleEventResponse.
     */
    protected int handleEventRequest(FSMState state, EfaMsgContainer container) {
        final String methodName = "handleEventRequest";
        logger.entering(sourceClass, methodName);
        int i = FSM_MSG_INVALID;
        if (state.getConfig() != null && state.getConfig().getSagCommOptions() != null) {
            if (FSMStateEnum.CLOSED.toString().equals(state.getState())
                    || FSMStateEnum.INITIAL.toString().equals(state.getState())) {
                // Late event request: do nothing except to enqueue reply
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, methodName,
                    "SwHandleEventRequest silently discarded.");
                }
                i = FSM_RUNNING;
            } else if (FSMStateEnum.RELEASING.toString().equals(state.getState())) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, methodName,
                            "Changing state immediately to 'Closed'.");
                }
                // In RELEASING, the event is taken as proof that the session has ended, so the FSM
                // closes without waiting for the release response. That response is later dropped
                // by the CLOSED branch.
                changeState(state, FSMStateEnum.CLOSED);
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                i = FSM_RUNNING;
            } else if (FSMStateEnum.ACQUIRING.toString().equals(state.getState())
                || FSMStateEnum.ACTIVE.toString().equals(state.getState())
                || FSMStateEnum.UNKNOWN.toString().equals(state.getState())
                || FSMStateEnum.INITIAL.toString().equals(state.getState())) {
                SwHandleEventRequest event = (SwHandleEventRequest) ((EfaMsgPartSNL)
                        container.findPart(EfaMsgPartSNL.class)).getSnlMessage();
                SnFQueueStateFSMData fsmdata = (SnFQueueStateFSMData) state.getData();
                final Integer seqnum = fsmdata.getSnFOutputSeq();
                final Timestamp lactitime = fsmdata.getLastActivityTime();
                final Timestamp lupdtime = fsmdata.getLastUpdateTime();
                final String mpOptionSet = fsmdata.getSnfQueueOptions().getSagMpOptionSet();
                final SwGblStatus gblStatus = event.getSwGblStatus();
                // Only the code of the first global status attribute is reported. It stays "."
                // when there is no global status or no first attribute.
                String gblStatusCode = ".";
                if (gblStatus != null) {
                    final SwGblStatusAttributes attrib = gblStatus.getListSwGblStatusAttributes(0);
                    if (attrib != null) {
                        gblStatusCode = attrib.getSwGblCode();
                    }
                }
                String[] eventParams = new String[] {
                        state.getSnFQueueName(),
                        gblStatusCode,
                        state.getSnFSessionId(),
                        seqnum != null ? seqnum.toString() : ".",
                        state.getConfig().getSagMPOptions().getAuthoriserDN() != null ? state.getConfig().getSagMPOptions().getAuthoriserDN() : ".",
                        lactitime != null ? DateFormatUtil.getUTC(lactitime) : ".",
                        lupdtime != null ? DateFormatUtil.getUTC(lupdtime) : ".",
                                mpOptionSet != null ? mpOptionSet : ".",
                                event.getSwIntSNLId(),
                                state.isChannelTransfer() ? state.getChannelName() : "."
                };
                EventData eventData = new EventData("DNFO1709E", eventParams, null);
                EventUtil.completeEvents(state, eventData);
                eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
                changeState(state, FSMStateEnum.CLOSED);
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                i = FSM_RUNNING;
            }
        } else {
            //force closing the state
            changeState(state, FSMStateEnum.CLOSED);
            SwHandleEventRequest event = (SwHandleEventRequest) ((EfaMsgPartSNL)
                    container.findPart(EfaMsgPartSNL.class)).getSnlMessage();
            final EventData eventData = new EventData("DNFO1722I", new String[] { event.getSwEventResourceName() });
            EventUtil.completeEvents(state, eventData);
            eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
            i = FSM_RUNNING;
        }
        // The reply is sent after every branch, including dropped and invalid events.
        replySAGIgnore(state, new SwHandleEventResponse(), container);
        logger.exiting(sourceClass, methodName, Integer.toString(i));
        return i;
    }

    /**
     * Builds the event chain for a global status. It looks for the first attribute whose code
     * matches "Sw.SnF.InvalidSessionId" ignoring case, reports it as its own event (DNFO1709E when
     * isDelete, otherwise DNFO1764I) with any details nested, and removes it from the status. The
     * remaining attributes go into a generic event with the caller's id and parameters, linked
     * after the specific event. It returns null only when gStatus is null.
     */
    public EventData prepareSNLGlobalStatusEvents(FSMState fsmState,
            String eventid, String[] params, SwGblStatus gStatus,
            boolean isDelete) {
        final String methodName = "prepareSNLGlobalStatusEvents";
        logger.entering(sourceClass, methodName);
        EventData event = null;
        if (gStatus != null) {
            EventData event4Fsm = null, snlGblEvent = null;
            for (int i = 0; i < gStatus.size(); i++) {
                SwGblStatusAttributes attrib = (gStatus.getListSwGblStatusAttributes(i));
                // Attributes with other codes are skipped. The loop stops at the first match, so
                // only one invalid-session attribute is ever taken out of the status.
                if (!"Sw.SnF.InvalidSessionId".equalsIgnoreCase(attrib.getSwGblCode())) {
                    continue;
                }
                String authDN = fsmState.getConfig().getSagMPOptions().getAuthoriserDN();
                if (authDN == null) {
                    authDN = ".";
                }
                final SnFQueueStateFSMData fsmData = (SnFQueueStateFSMData)fsmState.getData();
                final Integer seqnum = fsmData.getSnFOutputSeq();
                final Timestamp lactitime = fsmData.getLastActivityTime();
                final Timestamp lupdtime = fsmData.getLastUpdateTime();
                final String mpOptionSet = fsmData.getSnfQueueOptions().getSagMpOptionSet();
                String channelName = null;
                if (isDelete) {
                    event4Fsm = new EventData("DNFO1709E", new String[] {
                            fsmState.getSnFQueueName(),
                            attrib.getSwGblCode(),
                            fsmState.getSnFSessionId(),
                            seqnum != null ? seqnum.toString() : ".",
                            authDN,
                            lactitime == null ? "n/a" : DateFormatUtil.getUTC(lactitime),
                            lupdtime == null ? "n/a" : DateFormatUtil.getUTC(lupdtime),
                            mpOptionSet,
                            fsmState.getConfig().getSagMPOptions().getSnlId(),
                            fsmState.isChannelTransfer() ? fsmState.getChannelName() : "."
                        });                        
                } else {
                    event4Fsm = new EventData("DNFO1764I", new String[] {
                            fsmState.getChannelName(),
                            fsmState.getSnFSessionId(),
                            fsmState.getSnFQueueName(),
                            channelName,
                            mpOptionSet,
                            fsmState.getConfig().getSagMPOptions().getSnlId()
                    });
                }
                // Global status details, when present, are nested directly under the specific
                // event.
                if ((attrib.getSwGblDetails() != null ? attrib.getSwGblDetails().size() : 0) > 0) {
                    event4Fsm.setNested(EventUtil.getDataFromGlobalStatusDetail(attrib.getSwGblDetails(), fsmState));
                }
                // With a single attribute the local reference is set to null, so no generic event
                // is built. With several, the matched attribute is removed from the caller's list,
                // which changes the object passed in. Example: attributes [X, InvalidSessionId]
                // leave [X] for the generic event, while the count the caller put in params still
                // says 2.
                if (gStatus.size() == 1) {
                    gStatus = null;
                } else {
                    gStatus.getListSwGblStatusAttributes().remove(attrib);
                }
                break;
            }
            // When no attribute matched, the generic event covers every attribute and is returned
            // alone.
            if (gStatus != null) {
                snlGblEvent = new EventData(eventid, params);
                snlGblEvent.setNested(EventUtil.addSNLGlobalStatusEvents(null, gStatus, fsmState.getMsgId().toString()));
                EventUtil.completeEvents(fsmState, snlGblEvent);
            }
            if (event4Fsm != null) {
                event = event4Fsm;
                if (snlGblEvent != null) {
                    EventData temp = event4Fsm;
                    // The generic event is appended at the end of the specific event's nested
                    // chain, so any detail events stay between the two.
                    while (temp.getNested() != null) {
                        temp = temp.getNested();
                    }
                    temp.setNested(snlGblEvent);
                }
            } else {
                event = snlGblEvent;
            }
            if (event != null) {
                event = EventUtil.completeEvents(fsmState, event);
            }
        }
        logger.exiting(sourceClass, methodName);
        return event;
    }

}
