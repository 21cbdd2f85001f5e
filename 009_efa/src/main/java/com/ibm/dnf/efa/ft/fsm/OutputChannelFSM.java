package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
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
import com.ibm.dnf.efa.common.msg.op.OpChannelRequest;
import com.ibm.dnf.efa.common.msg.op.OpCloseRequest;
import com.ibm.dnf.efa.common.msg.op.OpCloseResponse;
import com.ibm.dnf.efa.common.msg.op.OpCreateRequest;
import com.ibm.dnf.efa.common.msg.op.OpCreateResponse;
import com.ibm.dnf.efa.common.msg.op.OpDeleteRequest;
import com.ibm.dnf.efa.common.msg.op.OpDeleteResponse;
import com.ibm.dnf.efa.common.msg.op.OpOpenRequest;
import com.ibm.dnf.efa.common.msg.op.OpOpenResponse;
import com.ibm.dnf.efa.common.msg.snl.en.AcquiredStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCloseOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCreateOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDeleteOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenOutputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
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
import com.ibm.dnf.efa.common.msg.snl.util.SnlUtil;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.OutputChannelOptions;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.OutputChannelStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.OutputChannelStateFSMData;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Supports implementation of the output channel FSM logic
 */
public class OutputChannelFSM extends QueueSessionFSM {
    static final String copyright = "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n"; //$NON-NLS-1$

    /**
     * A fully qualified class name of this FSMAware class. 
     */
    private static final String sourceClass = OutputChannelFSM.class.getName(); 

    /**
     * The logger object.
     */
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Stories this FSM is responsible for
     */
    protected static final FSMStoryEnum FSM_STORIES[] = {
        FSMStoryEnum.OUTPUT_CHANNEL_STATE
    }; 

    public OutputChannelFSM() {
        super(FSM_STORIES);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FSMStoryEnum[] getStories() {
        // The shared static array itself is returned, so callers must not write into it.
        return FSM_STORIES;
    }


    /**
     * A new FSM gets its data from the command in the container's wbifn part, with doSave false,
     * so the entity state is not forced to EXISTING.
     */
    public FSMDataIf createFSMData(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "createFSMData"; //$NON-NLS-1$
        logger.entering(sourceClass, methodName);

        EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
        FSMDataIf result = createFSMData4Enriching(fsmState, container, false,
                OpChannelRequest.getChannelOpCommand(wbifn).toString());

        logger.exiting(sourceClass, methodName, result);
        return result;
    }

    /**
     * Retrieves data entity objects that match FSM state entity.
     *
     * @param fsmState an FSM state entity
     * @param container a message container
     * @see EfaMsgContainer
     * @throws DaoResourceUnavailableException thrown on data access problems
     */    
    public void readFSMData(FSMState fsmState, EfaMsgContainer container) {
        logger.entering(sourceClass, "readFSMData"); //$NON-NLS-1$

        // The data entity is looked up by the FSM's id.
        OutputChannelStateFSMDataEM em = (OutputChannelStateFSMDataEM)emRegistry.getEm(OutputChannelStateFSMData.class);
        fsmState.setData(em.find(fsmState.getId()));

        // After reading, getConfig() is never null; an empty FSMConfig is set when none was
        // stored.
        if (fsmState.getConfig() == null) {
            fsmState.setConfig(new FSMConfig());
        }

        logger.exiting(sourceClass, "readFSMData"); //$NON-NLS-1$
    }

    /**
     * Saves FSM data object
     *
     * @param fsmState FSM state entity with the data
     * @param container a message container object
     * @see FSMState
     * @see EfaMsgContainer
     */
    public void saveFSMData(FSMState fsmState, EfaMsgContainer container) {
        logger.entering(sourceClass, "saveFSMData"); //$NON-NLS-1$
        // Only the data entity is persisted here; the configuration is saved through fsmDispatcher
        // in reenrichFSM.
        emRegistry.persist(fsmState.getData());
        logger.exiting(sourceClass, "saveFSMData"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int handleMsg(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleMsg"; //$NON-NLS-1$

        // Callers build the params array, including String.valueOf(swGblStatus.size()), before
        // calling prepareSNLGlobalStatusEvents. That method may remove an entry from the same
        // status, so the reported count includes any entry it removes. Example: 3 entries, one of
        // them Sw.SnF.InvalidSessionId, give a message saying 3 records while the nested list
        // shows 2.
        logger.entering(sourceClass, methodName, new Object[] {fsmState.getState(), container});
        
        // Do nothing (msg cancelled) or not be interested in
        int result = FSM_MSG_INVALID;

        // Both message types are expected to hold a wbifn part carrying an FsmEventRequest.
        // findPart is not checked for null here, so a container without a wbifn part throws.
        // EV_RETRY and other request types keep the default result.
        if (MsgTypeEnum.DNF_O_FT.equals(container.getMsgType()) ||
            MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
            // Received msg has external type, e.g., it is internal msg created by IAF
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
            if (wbifn.getRequest() instanceof FsmEventRequest) {
                FSMEventsEnum event = ((FsmEventRequest)wbifn.getRequest()).getEventType();
                if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
                    result = handleEvTimeout(fsmState, container);
                } else if (FSMEventsEnum.EV_RETRY.equals(event)) {
                    // ignored
                } else if (FSMEventsEnum.EV_RETRY_EXHAUSTED.equals(event)) {
                    // DNFO1782E: All attempts to establish the session for output channel [{0}] have been exhausted. The FSM is closed.
                    result = handleEvRetryExhausted(fsmState, container);
                }
            }
        } else if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType())) {
            // Received SNL message from SAG (use standard getters)
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            // An SNL_CLIENT container without an SNL part keeps the default result.
            if (snlPart != null) {
                if (snlPart.getSnlMessage() instanceof SwExchangeSnFResponse) {
                    SwExchangeSnFResponse swMsg = (SwExchangeSnFResponse)snlPart.getSnlMessage();

                    // if handle is present than response is to to operation to a specific session
                    // otherwise response is a global error response
                    if ((swMsg.getSwSnFResponseHandle() != null) &&
                        (swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)) {
                        SwSnFOpResponseHandle swOpResponseHandle =
                            swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle();
                        // The checks run in a fixed order: open, close, create, delete. A response
                        // with more than one handle goes only to the first matching handler. A
                        // handle with none of the four leaves the default result.
                        if (swOpResponseHandle.getSwOpenOutputChannelSnFResponseHandle() != null) {
                            // DNFO1771E: The request for [{0}] is denied. The channel is in use by the session with the following properties: Session ID is [{1}]. Queue name is [{2}]. Subset list is [{3}]. Authoriser DN is [{4}]. SAG is [{5}].
                            result = handleOpenResponse(fsmState, container);
                        }
                        else if (swOpResponseHandle.getSwCloseOutputChannelSnFResponseHandle() != null) {
                            // DNFO1767I: The request for [{0}] is accepted.
                            result = handleCloseResponse(fsmState, container);
                        }
                        else if (swOpResponseHandle.getSwCreateOutputChannelSnFResponseHandle() != null) {
                            // DNFO1750I: The request for [{0}] is accepted.
                            result = handleCreateResponse(fsmState, container);
                        }
                        else if (swOpResponseHandle.getSwDeleteOutputChannelSnFResponseHandle() != null) {
                            // DNFO1751I: The request for [{0}] is accepted.
                            result = handleDeleteResponse(fsmState, container);
                        }
                    } else if (swMsg.getSwGblStatus() != null) {
                        // DNFO1761I: The request for [{0}] is failed. {2} status record(s) is returned
                        SwGblStatus swGblStatus = swMsg.getSwGblStatus();
                        // This branch covers a global error that arrives without any response
                        // handle. It closes the FSM whatever its state, including OPEN, because
                        // the reply cannot be tied to a specific operation.
                        EventData msgEvent = prepareSNLGlobalStatusEvents(fsmState, "DNFO1761I", //$NON-NLS-1$
                                    new String[]{fsmState.getChannelName(), 
                                                 getCommand(fsmState), 
                                                 String.valueOf(swGblStatus.size()), 
                                                 "DNFO0000I"},
                                                swGblStatus,
                                                false);
                        eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                        // Clearing both fields marks that no reply and no timeout are awaited any
                        // more.
                        fsmState.setRequestTimeout(null);
                        fsmState.setRequestCorrelId(null);
                        changeState(fsmState, FSMStateEnum.CLOSED);
                        result = FSM_RUNNING;
                    }
                } else if (snlPart.getSnlMessage() instanceof SwGetSnFStatusResponse) {
                    // Status replies are routed here whatever the state; handleStatusResponse
                    // checks the state itself.
                    result = handleStatusResponse(fsmState, container);
                }
                else {
                    // Check potential envelop status
                    MQHAEnvelope envelope = snlPart.getMsgEnvelope();
                    // Any other SNL primitive is examined only for an envelope status.
                    // getMsgEnvelope() must return a non-null envelope here. Without a status the
                    // message keeps the default result.
                    if (envelope.hasStatus()) {
                        result = handleSagEnvStatus(fsmState, container);
                    }
                }
            }
        } else if (MsgTypeEnum.SNL_SERVER.equals(container.getMsgType())) {
            // Received SNL request message from SAG (use custom getter)
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            if (snlPart != null) {
                // Only SwHandleEventRequest is handled from the server side; other server
                // primitives keep the default result.
                if (snlPart.getSnlMessage() instanceof SwHandleEventRequest) {
                    result = handleEventRequest(fsmState, container);
                }
            }
        } else if (MsgTypeEnum.DNF_O_CMD.equals(container.getMsgType())) {
            // Received command msg
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
            // Commands are dispatched by request class; an unlisted request type keeps the default
            // result.
            if (wbifn.getRequest() instanceof OpOpenRequest) {
                // DNFO1741I: The command [{0}] is not permitted for the output channel [{1}].
                // DNFO1762I: The request for [{0}] is cancelled. Reason is: {2}
                // DNFO1763I: The request for [{0}] is cancelled. Reason is: {2}
                // DNFO1778I: Connection with SAG agent [{0}] is not established. Transfer associated with the command of type [{1}] will be performed when the connection is established. The queue name is [{2}].
                result = handleOpenRequest(fsmState, container);
            } else if (wbifn.getRequest() instanceof OpCloseRequest) {
                // DNFO1741I: The command [{0}] is not permitted for the output channel [{1}].
                // DNFO1762I: The request for [{0}] is cancelled. Reason is: {2}
                result = handleCloseRequest(fsmState, container);
            } else if (wbifn.getRequest() instanceof OpCreateRequest) {
                // DNFO1741I: The command [{0}] is not permitted for the output channel [{1}].
                // DNFO1763I: The request for [{0}] is cancelled. Reason is: {2}
                // DNFO1762I: The request for [{0}] is cancelled. Reason is: {2}
                result = handleCreateRequest(fsmState, container);
            } else if (wbifn.getRequest() instanceof OpDeleteRequest) {
                // DNFO1741I: The command [{0}] is not permitted for the output channel [{1}].
                result = handleDeleteRequest(fsmState, container);
            }
        } else if (MsgTypeEnum.SNF_STATUS.equals(container.getMsgType())) {
            // Received notification message from IAF on SAG session state
        }

        logger.exiting(sourceClass, methodName, Integer.toString(result));
        return result;
    }

    /**
     * Processes "Open" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the "Open" command.
     */
    @SuppressWarnings("nls")
    protected int handleOpenRequest(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleOpenRequest"; //$NON-NLS-1$
 
        logger.entering(sourceClass, methodName);
 
        // Every path, failures included, returns 0. Failures are reported through the CLI response
        // and events, not through the result.
        int result = FSM_RUNNING;
 
        try {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
            // A command for another OU is refused with DNFO1741I and leaves the FSM unchanged.
            // getOu() of the FSM state must not be null.
            if (fsmState.getOu().equals(wbifn.getOu())) {
                // Validate state of the ufm state
                if ((FSMStateEnum.CLOSED.toString().equals(fsmState.getState())) ||
                    (FSMStateEnum.INITIAL.toString().equals(fsmState.getState()))) {
                    // From INITIAL only the state and channel name are set. From CLOSED, the
                    // configuration and data are rebuilt from this container by reenrichFSM. In
                    // both cases the state is CLOSED before the error check, so a refused open
                    // from INITIAL still leaves CLOSED.
                    if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
                        // Update fsm state dynamic properties: state, output channel name
                        changeState(fsmState, FSMStateEnum.CLOSED);
                        fsmState.setChannelName(((OpOpenRequest)wbifn.getRequest()).getOutputChannelName());
                    } else {
                        // TODO: Merge updated state of the fsm (closed) into the container configuration
                        // (the FSM state might take place during FSM actual initialization)
                        reenrichFSM(fsmState, container, EfaCmdCommandEnum.OPEN.toString());
                    }
 
                    // Configure FSM
                    if (container.hasErrors()) {
                        // DNFO0511E: The command {0} cannot be processed for the {1} document. {2}
                        List<Reason> reasons = new ArrayList<Reason>();
                        // Container errors end the open before anything is sent to SAG; the state
                        // stays CLOSED.
                        ReasonUtil.addMsgErrorsAsReasons(reasons, container, fsmState);
                        sendCLIResponse(fsmState, container, new OpOpenResponse(new Completion("DNFO0511E", reasons)));
                        // The error events are added inside the log-level guard, so they are
                        // produced only when INFO logging is enabled.
                        if (logger.isLoggable(Level.INFO)) {
                            logger.logp(Level.INFO, sourceClass, methodName, "Msg container has {0} errors.",
                                        Integer.toString(container.getContainerErrors().size()));
                            container.addMsgErrorsAsEvents(new ArrayList<EventData>(), fsmState);
                        }
                    } else {
                        // Ready to process request
 
                        OutputChannelStateFSMData ofsmData = (OutputChannelStateFSMData) fsmState.getData();
                        OutputChannelOptions chOptions = ofsmData.getOutputChannelOptions();
 
                        // The queue name is copied into the FSM state first because swIntQueue
                        // below is read from there.
                        fsmState.setSnFQueueName(chOptions.getSnFQueueName());
 
                        // Prepare and send request to the SAG
                        SwOpenOutputChannelSnFRequest swMsg = new SwOpenOutputChannelSnFRequest();
                        // When checkSAGStatus reports SAG_NOT_SUBSCRIBED, the request is still built and sent
                        // below, but without an event endpoint, and DNFO1778I is stored for the
                        // user.
                        String sagId = fsmState.getConfig().getSagMPOptions().getSnlId();
                        // -2: SAG agent is down
                        if (checkSAGStatus(sagId, fsmState.getFtService()) == SAG_NOT_SUBSCRIBED) {
                            EventData msgEvent;
                            // DNFO1778I: Connection with SAG agent [{0}] is not established.
                            // Transfer associated with the command of type [{1}] will be performed when the connection is established. The queue name is [{2}].
 
                            String qName = (chOptions.getSnFQueueName() != null) ? chOptions.getSnFQueueName() : "."; //$NON-NLS-1$
                            // "." fills a missing queue name here and in the other event
                            // parameters of this class.
                            msgEvent = new EventData(
                                    "DNFO1778I", new String[] {sagId, fsmState.getChannelName(), //$NON-NLS-1$
                                             qName}); 
                            EventUtil.completeEvents(fsmState, msgEvent);
                            eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                        } else {
                            // Specify event endpoint for receiving SAG events
                            swMsg.setSwEventEP(generateEventEndpoint(fsmState));
                        }
                        swMsg.setSwOutputChannel(fsmState.getChannelName());
                        swMsg.setSwIntQueue(fsmState.getSnFQueueName());
                        swMsg.setSwLastSnFOutputSeq(null); // Do not specify start position
                        swMsg.setSwSessionMode(SessionModeEnum.PUSH); // Always push mode in EFA
                        swMsg.setSwIntSNLEP(fsmState.getConfig().getSagMPOptions().getSnlEP());
 
                        // Prepare list of subsets
                        swMsg.setSwSubsetList(SnlUtil.getSubsetList(
                                ofsmData.getOutputChannelOptions().getDefaultDeliverySubsetList(),
                                null));                      
 
                        swMsg.setSwDeliverPendingNotifyFileRequestHandle(null);
                        swMsg.setSwWindowSize(ofsmData.getOutputChannelOptions().getWindowSize());
 
                        SwSnFOpRequest swOpMsg = new SwSnFOpRequest();
                        swOpMsg.setSwOpenOutputChannelSnFRequest(swMsg);
 
                        SwSnFRequest sagMsg = new SwSnFRequest();
                        sagMsg.setSwSnFOpRequest(swOpMsg);
                        sagMsg.setSwSnFRequestControl(new SwSnFRequestControl(Boolean.FALSE,
                                new SwProductList(SwProductInfo.DEFAULT)));
 
                        // Create SAG request
                        SwExchangeSnFRequest structMsg = new SwExchangeSnFRequest();
                        structMsg.setSwSecAuthorisationContext(
                                new SwSecSecurityContext(fsmState.getConfig().getSagMPOptions().getAuthoriserDN()));
                        structMsg.setSwSnFRequest(sagMsg);
 
                        // Send request to SAG
                        sendSAG(fsmState, structMsg);

                        // The state and session fields change only after sendSAG returns. If
                        // sending throws, the catch blocks below set CLOSED, and OPENING is never
                        // entered.
                        changeState(fsmState, FSMStateEnum.OPENING);
                        // The session ID is cleared until an accepted open reply supplies a new
                        // one. The subset list recorded matches the one just sent, and the window
                        // size stays unknown until the reply gives it.
                        fsmState.setSnFSessionId(null);
                        ofsmData.setSubsetList(ofsmData.getOutputChannelOptions().getDefaultDeliverySubsetList());
                        ofsmData.setCurrentWindowSize(null);

                        if (container.isRequest()) {
                            // DNFO0510I: The command {0} is submitted for {1}. The document will be reported when the command will be performed.
                            sendCLIResponse(fsmState, container, new OpOpenResponse(new Completion("DNFO0510I", null))); //$NON-NLS-1$
                        }
                    }
                } else {
                    String params[] = {fsmState.getChannelName(), fsmState.getState(), EfaCmdCommandEnum.OPEN.toString()};
                    // DNFO0520E: The command [{0}] is not permitted for the output channel [{1}] in state [{2}].
                    Reason reason = new Reason(
                            fsmState.getId(), CodeEnum.FAILED, "DNFO0520E", params); //$NON-NLS-1$
                    List<Reason> reasons = new ArrayList<Reason>();
                    reasons.add(reason);
                    sendCLIResponse(fsmState, container, new OpOpenResponse(new Completion("DNFO0511E", reasons)));
                }
            } else {
                List<Reason> reasons = new ArrayList<Reason>();
                reasons.add(new Reason(fsmState.getId(), CodeEnum.FAILED,
                        "DNFO1741I", new String[] { //$NON-NLS-1$
                        EfaCmdCommandEnum.OPEN.toString(), fsmState.getOu() }));
                sendCLIResponse(fsmState, container, new OpOpenResponse(new Completion("DNFO0511E", reasons)));
            }
        } catch (DaoResourceUnavailableException e) {
            // Resource failures are not answered to the CLI. They are rethrown as
            // RollbackException with no state change here. This catch must stay ahead of the
            // broader catches, which would otherwise take these exceptions.
            logResourceException(methodName, container.getDescription(), fsmState, e);
            throw new RollbackException(e);
        } catch (EfaException e) {
            // After an EfaException, the failure reply carries the exception as its reason. A
            // failure to send that reply is ignored, so the FSM still ends in CLOSED.
            logException(methodName, "OpOpenRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            reasons.add(new Reason(fsmState.getId(), e));
            try {
                sendCLIResponse(fsmState, container, new OpOpenResponse(new Completion("DNFO0511E", reasons)));
            } catch (Exception e1) {
                // there is nothing to do
            }
            changeState(fsmState, FSMStateEnum.CLOSED);
        } catch (Exception e) {
            //
            // All exceptions we could not handle as request errors must
            // be reported as events and update the FSM state.
            //
            logException(methodName, "OpOpenRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            try {
                sendCLIResponse(fsmState, container, new OpOpenResponse(new Completion("DNFO0511E", reasons)));
            } catch (Exception e1) {
                // there is nothing do do
            }
            changeState(fsmState, FSMStateEnum.CLOSED);
        }

        logger.exiting(sourceClass, methodName, Integer.toString(result));
        return result;
    }

    /**
     * Processes SAG response on "Open" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the SAG response.
     */
    @SuppressWarnings("nls")
    protected int handleOpenResponse(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleOpenResponse"; //$NON-NLS-1$
 
        logger.entering(sourceClass, methodName);
 
        int result = FSM_RUNNING;
        try {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            SwExchangeSnFResponse swMsg = (SwExchangeSnFResponse)snlPart.getSnlMessage();
 
            SwGblStatus swGblStatus = swMsg.getSwGblStatus();

            if (swGblStatus == null) {
                // The handle chain below is dereferenced without null checks. handleMsg routes
                // here only after checking that the response handle, the op handle and the open
                // handle are all present.
                if (FSMStateEnum.OPENING.toString().equals(fsmState.getState())) {
                    // Request is accepted/refused by SAG
                    SwOpenOutputChannelSnFResponseHandle responseHandle =
                        swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwOpenOutputChannelSnFResponseHandle();
 
                    OutputChannelStateFSMData data = (OutputChannelStateFSMData) fsmState.getData();
                    AcquiredStatusEnum acquiredStatus = responseHandle.getSwAcquiredStatus();
                    EventData msgEvent;
                    // Only ACCEPTED opens the session; any other or missing acquired status takes
                    // the refusal path.
                    if (AcquiredStatusEnum.ACCEPTED.equals(acquiredStatus)) {
                        changeState(fsmState, FSMStateEnum.OPEN);
                        fsmState.setSnFSessionId(responseHandle.getSwSnFSessionId());
                        data.setCurrentWindowSize(responseHandle.getSwWindowSize());

                        OutputChannelOptions chOptions = data.getOutputChannelOptions();
                        // The accepted reply must carry a window size. A null one throws in the
                        // event parameters, and the catch then moves the FSM to CLOSED.
                        msgEvent = new EventData(
                                "DNFO1766I", new String[] //$NON-NLS-1$
                                { fsmState.getChannelName(),
                                  fsmState.getSnFSessionId(),
                                  fsmState.getSnFQueueName(),
                                  (data.getSubsetList() != null) ? data.getSubsetList() : "ALL",
                                  Integer.toString(data.getCurrentWindowSize().intValue()),
                                  chOptions.getSagMPOptionSet(),
                                  fsmState.getConfig().getSagMPOptions().getSnlId()});
                        EventUtil.completeEvents(fsmState, msgEvent);
                        eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                        // The first status poll is scheduled one polling interval after
                        // acceptance. Example: an interval of 30000 ms sets the timeout 30 s
                        // ahead.
                        fsmState.setRequestTimeout(
                                new Timestamp(System.currentTimeMillis() +
                                              EfaConstants.POLLING_INTERVAL.intValue()));
                    } else {
                        // Request is refused
 
                        changeState(fsmState, FSMStateEnum.CLOSED);
                        // The session ID and window size are cleared so a refused open leaves no
                        // trace of a session.
                        fsmState.setSnFSessionId(null);
                        data.setCurrentWindowSize(null);
 
                        // Report invalid channel configuration
                        if (responseHandle.getSwCurrentSessionInfo() != null) {
                            // DNFO1771E: The request for [{0}] is denied: The channel is in use
                            // by the session with the following properties:
                            // Session ID is [{1}]. Queue name is [{2}].
                            // Subset list is [{3}]. Authoriser DN is [{4}]. SAG is [{5}].
                            msgEvent = new EventData(
                                    "DNFO1771E", new String[] //$NON-NLS-1$
                                    { fsmState.getChannelName(),
                                      responseHandle.getSwCurrentSessionInfo().getSwSnFSessionId(),
                                      responseHandle.getSwCurrentSessionInfo().getSwIntQueue(),
                                      SnlUtil.getSubsetString(responseHandle.getSwCurrentSessionInfo().getSwSubsetList(), "ALL"), //$NON-NLS-1$
                                      responseHandle.getSwCurrentSessionInfo().getSwSecUserDN(),
                                      responseHandle.getSwCurrentSessionInfo().getSwIntSNLId()});
                            EventUtil.completeEvents(fsmState, msgEvent);
                            eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                        } else {
                            // DNFO1772E: The request for [{0}] is failed to establish connection with the agent.
                            msgEvent = new EventData(
                                    "DNFO1772E", new String[] { //$NON-NLS-1$
                                    fsmState.getChannelName() });  
                            EventUtil.completeEvents(fsmState, msgEvent);
                            eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                        }
 
                        // There is no more request to cancel
                        fsmState.setRequestTimeout(null);
                    }
                    // we have response, so reset requestCorrelId.
                    fsmState.setRequestCorrelId(null);
                } else {
                    // Response is not expected in the current state
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, methodName, "Sw:ExchangeResponse silently discarded.");
                    }
                    // A late open reply in OPEN keeps any timeout already set, so the poll
                    // schedule is not moved; a new one is set only if none exists. In other states
                    // the pending request is cancelled.
                    if (FSMStateEnum.OPEN.toString().equals(fsmState.getState())) {
                        if (fsmState.getRequestTimeout() == null) {
                            // we don't expect to get here ..
                            fsmState.setRequestTimeout(
                                    new Timestamp(System.currentTimeMillis() +
                                                  EfaConstants.POLLING_INTERVAL.intValue()));
                        }
                    } else {
                        // expected requset reply has not been received; cancel request time out.
                        fsmState.setRequestTimeout(null);
                    }
                    // we have response, so reset requestCorrelId.
                    fsmState.setRequestCorrelId(null);
                }
            } else {
                // Global error. Dropping request and critical error report
                // DNFO1761I: The request for [{0}] is failed. {2} status record(s)
                // is returned.
                EventData msgEvent = prepareSNLGlobalStatusEvents(fsmState, "DNFO1761I", //$NON-NLS-1$
                                new String[]{fsmState.getChannelName(),
                                             getCommand(fsmState), String.valueOf(swGblStatus.size()),
                                             "DNFO0000I"},
                                             swGblStatus, false);
                // A global error on an open reply closes the FSM whatever its state.
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                // Reset request expectation in FSM
                fsmState.setRequestTimeout(null);
                fsmState.setRequestCorrelId(null);
                changeState(fsmState, FSMStateEnum.CLOSED);
                result = FSM_RUNNING;
            }
        } catch (Exception e) {
            logException(methodName, "SwExchangeSnFResponse", fsmState, e); //$NON-NLS-1$
            // Any failure while handling the reply closes the FSM.
            changeState(fsmState, FSMStateEnum.CLOSED);
        }

        logger.exiting(sourceClass, methodName, Integer.valueOf(result));
        return result;
    }

    /**
     * Processes "Close" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the "Close" command.
     */
    @SuppressWarnings("nls")
    protected int handleCloseRequest(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleCloseRequest"; //$NON-NLS-1$
 
        logger.entering(sourceClass, methodName);
 
        int result = FSM_RUNNING;
 
        try {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
            // Close is allowed only for the FSM's own OU and only from OPEN or UNKNOWN, so a
            // session whose status is in doubt can still be closed.
            if (fsmState.getOu().equals(wbifn.getOu())) {
                // Validate state of the ufm state
                if ((FSMStateEnum.OPEN.toString().equals(fsmState.getState())) ||
                    (FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState()))) {
                    if (container.hasErrors()) { // Container is not initialized if required
                        List<Reason> reasons = new ArrayList<Reason>();
                        ReasonUtil.addMsgErrorsAsReasons(reasons, container, fsmState);
                        sendCLIResponse(fsmState, container, new OpCloseResponse(new Completion("DNFO0516E", reasons)));
                        // Report error description into log
                        if (logger.isLoggable(Level.INFO)) {
                            logger.logp(Level.INFO, sourceClass, methodName, "Msg container has {0} errors.",
                                        Integer.toString(container.getContainerErrors().size()));
                            container.addMsgErrorsAsEvents(new ArrayList<EventData>(), fsmState);
                        }
 
                    } else {
                        // Ready to process request
                        SwCloseOutputChannelSnFRequest swMsg = new SwCloseOutputChannelSnFRequest();
                        // The close request names the session ID stored from the accepted open
                        // reply.
                        swMsg.setSwSnFSessionId(fsmState.getSnFSessionId());
 
                        SwSnFRequestControl swControlMsg = new SwSnFRequestControl(
                                Boolean.FALSE, new SwProductList(SwProductInfo.DEFAULT));
                        SwSnFOpRequest swOpMsg = new SwSnFOpRequest();
                        swOpMsg.setSwCloseOutputChannelSnFRequest(swMsg);
                        SwSnFRequest sagMsg = new SwSnFRequest(swControlMsg, swOpMsg);
 
                        // Create SAG request
                        SwExchangeSnFRequest structMsg = new SwExchangeSnFRequest(
                                new SwSecSecurityContext(fsmState.getConfig().getSagMPOptions().getAuthoriserDN()),
                                sagMsg);
 
                        // Send request to SAG
                        sendSAG(fsmState, structMsg);

                        // CLOSING is set only after sendSAG returns. A failed send leaves the
                        // state unchanged.
                        changeState(fsmState, FSMStateEnum.CLOSING);
 
                        // A CLI acknowledgement is sent only for request containers; the close
                        // started by handleEvRetryExhausted depends on what isRequest() reports
                        // for its event container.
                        if (container.isRequest()) {
                            sendCLIResponse(fsmState, container, new OpCloseResponse(new Completion("DNFO0541I", null)));
                        }
                    }
                } else {
                    // Report state conflict
                    String params[] = {fsmState.getChannelName(), fsmState.getState(), EfaCmdCommandEnum.CLOSE.toString()};
                    // DNFO0520E: The command [{0}] is not permitted for the output channel [{1}] in state [{2}].
                    Reason reason = new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO0520E", params); //$NON-NLS-1$
                    List<Reason> reasons = new ArrayList<Reason>();
                    reasons.add(reason);
 
                    // Report failure
                    sendCLIResponse(fsmState, container, new OpCloseResponse(new Completion("DNFO0516E", reasons)));
                }
            } else {
                List<Reason> reasons = new ArrayList<Reason>();
                reasons.add(new Reason(fsmState.getId(), CodeEnum.FAILED,
                        "DNFO1741I", new String[] { //$NON-NLS-1$
                        EfaCmdCommandEnum.CLOSE.toString(), fsmState.getOu() }));
                sendCLIResponse(fsmState, container, new OpCloseResponse(new Completion("DNFO0516E", reasons)));
            }
        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), fsmState, e);
            throw new RollbackException(e);
        } catch (EfaException e) {
            // Unlike open and create, failures here do not change the state. The FSM keeps
            // whatever state it had when the exception was thrown.
            logException(methodName, "OpCloseRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            reasons.add(new Reason(fsmState.getId(), e));
            try {
                sendCLIResponse(fsmState, container, new OpCloseResponse(new Completion("DNFO0516E", reasons)));
            } catch (Exception e1) {
                // there is nothing to do
            }
        } catch (Exception e) {
            logException(methodName, "OpCloseRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            try {
                sendCLIResponse(fsmState, container, new OpCloseResponse(new Completion("DNFO0516E", reasons)));
            } catch (Exception e1) {
                // there is nothing do do
            }
        }

        logger.exiting(sourceClass, methodName, Integer.toString(result));
        return result;
    }

    /**
     * Processes SAG response on "CloseSession" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the SAG response.
     */
    @SuppressWarnings("nls")
    protected int handleCloseResponse(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleCloseResponse"; //$NON-NLS-1$
 
        logger.entering(sourceClass, methodName);
 
        int result = FSM_RUNNING;
        try {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            SwExchangeSnFResponse swMsg = (SwExchangeSnFResponse)snlPart.getSnlMessage();

            SwGblStatus swGblStatus = swMsg.getSwGblStatus();
            if (swGblStatus == null) {
                // In CLOSING only a reply with a close handle closes the session. A reply without
                // one leaves CLOSING and its timeout in place.
                if (FSMStateEnum.CLOSING.toString().equals(fsmState.getState())) {
                    // Request is accepted/refused by SAG
                    if ((swMsg.getSwSnFResponseHandle() != null) &&
                        (swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null) &&
                        (swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwCloseOutputChannelSnFResponseHandle() != null)) {
                        EventData msgEvent = new EventData(
                                "DNFO1767I", new String[] //$NON-NLS-1$
                                { fsmState.getChannelName()});
                        EventUtil.completeEvents(fsmState, msgEvent);
                        eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                        fsmState.setRequestCorrelId(null);
                        fsmState.setRequestTimeout(null);
                        fsmState.setSnFSessionId(null);
 
                        changeState(fsmState, FSMStateEnum.CLOSED);
                    }
                } else if (FSMStateEnum.CLOSED.toString().equals(fsmState.getState())) {
                    // Channel is already closed
                    if (logger.isLoggable(Level.FINER)) {
                        // In CLOSED the late reply only clears the pending request.
                        logger.logp(Level.FINER, sourceClass, methodName,
                                    "Sw:ExchangeSnFResponse received indicating the closing of an " +
                                    "output channel, but channel is already closed. Response is ignored.");
                    }
                    fsmState.setRequestTimeout(null);
                    fsmState.setRequestCorrelId(null);
                } else {
                    // In any other state the reply keeps result 2 and the pending fields are left
                    // alone.
                    result = FSM_MSG_INVALID;
                }
            } else {
                // Global error. Dropping request and critical error report
                // DNFO1761I: The request for [{0}] is failed. {2} status record(s)
                // is returned.
                EventData msgEvent = prepareSNLGlobalStatusEvents(fsmState, "DNFO1761I", //$NON-NLS-1$
                                new String[]{fsmState.getChannelName(),
                                             getCommand(fsmState), String.valueOf(swGblStatus.size()),
                                             "DNFO0000I"},
                                             swGblStatus, false);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                // Reset request expectation in FSM
                fsmState.setRequestTimeout(null);
                fsmState.setRequestCorrelId(null);
                changeState(fsmState, FSMStateEnum.CLOSED);
                result = FSM_RUNNING;
            }
        } catch (Exception e) {
            logException(methodName, "SwExchangeSnFResponse", fsmState, e); //$NON-NLS-1$
            // Any failure while handling the reply closes the FSM.
            changeState(fsmState, FSMStateEnum.CLOSED);
        }

        logger.exiting(sourceClass, methodName, Integer.toString(result));
        return result;
    }

    /**
     * Processes SAG response on "GetSnFStatus" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the SAG response.
     */
    @SuppressWarnings("nls")
    protected int handleStatusResponse(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleStatusResponse"; //$NON-NLS-1$
        
        logger.entering(sourceClass, methodName);
        
        int result = FSM_MSG_INVALID;
        try
        {
            // Only OPEN and UNKNOWN take status replies. The correlation ID and timeout are
            // cleared first, so every outcome below starts from "no request pending". If the reply
            // has neither a global status nor an SnF status, the state is kept and no new timeout
            // is set.
            if ((FSMStateEnum.OPEN.toString().equals(fsmState.getState())) ||
                (FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())))
            {
                fsmState.setRequestCorrelId(null);
                fsmState.setRequestTimeout(null);
                EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart( EfaMsgPartSNL.class );
                SwGetSnFStatusResponse swMsg = (SwGetSnFStatusResponse)snlPart.getSnlMessage();

                SwGblStatus swGblStatus = swMsg.getSwGblStatus();
                if (swGblStatus != null)
                {
                    // SwGetSnFStatusResponse: Global error. Dropping request and critical error report
                    EventData msgEvent = prepareSNLGlobalStatusEvents(fsmState, "DNFO1702I", //$NON-NLS-1$
                                    new String[]{fsmState.getSnFQueueName(),
                                                 EfaCmdCommandEnum.MONITOR.toString(),
                                                 String.valueOf(swGblStatus.size()),
                                                 "DNFO0000I"},
                                                 swGblStatus, true);
                    eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                    changeState(fsmState, FSMStateEnum.CLOSED);
                }
                else if (swMsg.getSwSnFStatus() != null)
                {
                    Timestamp lastActivityTime = null; // Time of last start/stop of activity
                    EfaOrderByEnum orderBy = null;
                    Integer snFOutputSeq = null;
                    SwSnFStatus swActStatus = swMsg.getSwSnFStatus();
                    if(!StringUtil.isBlank(swActStatus.getSwLastActivityTime()))
                    {
                        // A parse failure on a non-blank activity time ends in the catch below,
                        // which closes the FSM.
                        Date time = DateFormatUtil.parseSwiftTime(swActStatus.getSwLastActivityTime());
                        lastActivityTime = new Timestamp(time.getTime());                
                    }

                    if(swActStatus.getSwOrderBy() != null)
                    {
                        // The SAG order-by value is mapped by its string name, so
                        // EfaOrderByEnum.value must accept every name SAG can send.
                        orderBy = EfaOrderByEnum.value(swActStatus.getSwOrderBy().toString());
                    }

                    if(swActStatus.getSwSnFOutputSeq() != null)
                    {
                        // A value Integer.valueOf cannot convert throws, and the catch below
                        // closes the FSM.
                        snFOutputSeq = Integer.valueOf(swActStatus.getSwSnFOutputSeq());
                    }                               
                    // The collection time is stored as the last update time. Later events show it
                    // as the time of the latest ping.
                    Timestamp collectionTime = new Timestamp(DateFormatUtil.getCurrentTimeInSwiftFormat().getTime());
                    List<String> objNames = null;
                    // Modify session info in FSM
                    OutputChannelStateFSMData data = (OutputChannelStateFSMData) fsmState.getData();
                    // The session values are stored before the session status is examined. This
                    // means the DNFO1709E event built later in handleEventRequest reports the most
                    // recent poll, even when this reply closes the FSM.
                    data.setLastActivityTime(lastActivityTime);
                    data.setSnFOutputSeq(snFOutputSeq);
                    data.setLastUpdateTime(collectionTime);
                    String mqOptSetName = data.getOutputChannelOptions().getSagMPOptionSet();
                    
                    // Take an action on session state
                    if (SessionStatusEnum.ACTIVE.equals(swActStatus.getSwSessionStatus()))
                    {
                        // An ACTIVE status in UNKNOWN brings the FSM back to OPEN and reports the
                        // restored connection. In OPEN nothing is reported; only the next poll is
                        // scheduled below.
                        if (FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState()))
                        {
                            EventData msgEvent;
                            // DNFO1724I: The connection with queue [{0}] has been restored.
                            changeState(fsmState, FSMStateEnum.OPEN);
                            msgEvent = new EventData(
                                    "DNFO1724I", new String[] //$NON-NLS-1$
                                    { fsmState.getSnFQueueName(), 
                                      fsmState.getSnFSessionId(), 
                                      (snFOutputSeq != null) ? snFOutputSeq.toString() : ".", 
                                      swActStatus.getSwSecUserDN(), 
                                      (objNames != null) ? objNames.toString() : ".", 
                                      (orderBy != null) ? orderBy.toString() : ".",
                                      (lastActivityTime != null) ? DateFormatUtil.getUTC(lastActivityTime) : ".",
                                      (mqOptSetName != null) ? mqOptSetName : ".",
                                      fsmState.getConfig().getSagMPOptions().getSnlId()}) ;
                            EventUtil.completeEvents(fsmState, msgEvent);
                            eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                        }
                    
                        // Wait for the next ping
                        fsmState.setRequestTimeout(
                          new Timestamp(System.currentTimeMillis() + EfaConstants.POLLING_INTERVAL.intValue()));                     
                    }
                    else
                    {
                        // DNFO1709E: The connection with SAG agent queue [{0}] is broken.
                        //            The detected status is [{1}] (session ID is [{2}]; last SnF message ID is [{3}]; authoriser DN is [{4}];
                        //            SAG activated on [{5}]; latest ping is on [{6}]; options set is [{7}]; SAG is [{8}]; channel is [{9}]).
                        EventData msgEvent = new EventData(
                                "DNFO1709E", new String[] //$NON-NLS-1$
                                { fsmState.getSnFQueueName(), 
                                  (swActStatus.getSwSessionStatus() != null) ? swActStatus.getSwSessionStatus().toString() : ".", 
                                  fsmState.getSnFSessionId(), 
                                  (snFOutputSeq != null) ? snFOutputSeq.toString() : ".", 
                                  swActStatus.getSwSecUserDN(), 
                                  (lastActivityTime != null) ? DateFormatUtil.getUTC(lastActivityTime) : ".",
                                  (collectionTime != null) ? DateFormatUtil.getUTC(collectionTime) : ".", 
                                  (mqOptSetName != null) ? mqOptSetName : ".",
                                  fsmState.getConfig().getSagMPOptions().getSnlId(),
                                  (fsmState.isChannelTransfer()) ? fsmState.getChannelName() : "."}) ;
                        // Any status other than ACTIVE, including a missing one, is reported as a
                        // broken connection and closes the FSM with no timeout left set.
                        EventUtil.completeEvents(fsmState, msgEvent);
                        eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                        changeState(fsmState, FSMStateEnum.CLOSED);
                    }
                }
                
                // Once the state is OPEN or UNKNOWN, the result is 0 whatever the reply held.
                result = FSM_RUNNING;
            } else
            {
                // In CLOSED a late status reply only clears the pending request. In any other
                // state the message keeps the default result and the pending fields are left
                // alone.
                if (FSMStateEnum.CLOSED.toString().equals(fsmState.getState())) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, methodName, "Sw:GetSnFStatusResponse silently discarded.");
                    }
                    fsmState.setRequestTimeout(null);
                    fsmState.setRequestCorrelId(null);
                    result = FSM_RUNNING;
                }
            }
        } catch (Exception e) {
            // Any failure while handling a status reply closes the FSM and still reports result 0.
            logException(methodName, "SwGetSnFStatusResponse", fsmState, e); //$NON-NLS-1$
            changeState(fsmState, FSMStateEnum.CLOSED);
            result = FSM_RUNNING;
        }

        logger.exiting(sourceClass, methodName, Integer.toString(result));
        return result;
    }

    /**
     * Processes "Create" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the "Create" command.
     */
    @SuppressWarnings("nls")
    protected int handleCreateRequest(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleCreateRequest"; //$NON-NLS-1$
 
        logger.entering(sourceClass, methodName);
 
        int result = FSM_RUNNING;
 
        try {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
            // Create follows the same OU and state rules as open. From INITIAL the channel name is
            // taken from the OpCreateRequest; from CLOSED everything is rebuilt by reenrichFSM.
            if (fsmState.getOu().equals(wbifn.getOu())) {
                // Validate state of the ufm state
                if ((FSMStateEnum.CLOSED.toString().equals(fsmState.getState())) ||
                    (FSMStateEnum.INITIAL.toString().equals(fsmState.getState()))) {
                    if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
                        // Update fsm state dynamic properties: state, output channel name
                        changeState(fsmState, FSMStateEnum.CLOSED);
                        fsmState.setChannelName( ((OpCreateRequest)wbifn.getRequest()).getOutputChannelName());
                    } else {
                        // TODO: Merge updated state of the fsm (closed) into the container configuration
                        // (the FSM state might take place during FSM actual initialization)
                        reenrichFSM(fsmState, container, EfaCmdCommandEnum.CREATE.toString());
                    }
 
                    // Configure FSM
                    if (container.hasErrors()) {
                        List<Reason> reasons = new ArrayList<Reason>();
                        ReasonUtil.addMsgErrorsAsReasons(reasons, container, fsmState);
                        sendCLIResponse(fsmState, container, new OpCreateResponse(new Completion("DNFO0523E", reasons)));
                        if (logger.isLoggable(Level.INFO)) {
                            logger.logp(Level.INFO, sourceClass, methodName, "Msg container has {0} errors.",
                                        Integer.toString(container.getContainerErrors().size()));
                            container.addMsgErrorsAsEvents(new ArrayList<EventData>(), fsmState);
                        }
 
                    } else {
                        // Ready to process request
                        
                        // Prepare and send request to the SAG
                        SwCreateOutputChannelSnFRequest swMsg = new SwCreateOutputChannelSnFRequest();
                        swMsg.setSwOutputChannel(fsmState.getChannelName());

                        SwSnFOpRequest swOpMsg = new SwSnFOpRequest();
                        swOpMsg.setSwCreateOutputChannelSnFRequest(swMsg);

                        SwSnFRequest sagMsg = new SwSnFRequest();
                        sagMsg.setSwSnFOpRequest(swOpMsg);
                        sagMsg.setSwSnFRequestControl(new SwSnFRequestControl(Boolean.FALSE,
                                                              new SwProductList(SwProductInfo.DEFAULT)));

                        // Create SAG request
                        SwExchangeSnFRequest structMsg = new SwExchangeSnFRequest();
                        structMsg.setSwSecAuthorisationContext(
                                new SwSecSecurityContext(fsmState.getConfig().getSagMPOptions().getAuthoriserDN()));
                        structMsg.setSwSnFRequest(sagMsg);

                        // Send request to SAG
                        sendSAG(fsmState, structMsg);
                        // CREATING is set only after the request was sent. The window size and
                        // transfer reference are then cleared, because no session belongs to a
                        // channel being created.
                        changeState(fsmState, FSMStateEnum.CREATING);

                        OutputChannelStateFSMData ofsmData = (OutputChannelStateFSMData) fsmState.getData();
                        ofsmData.setCurrentWindowSize(null);

                        fsmState.setTransferRef(null);

                        if (container.isRequest()) {
                            sendCLIResponse(fsmState, container, new OpCreateResponse(new Completion("DNFO0522I", null))); //$NON-NLS-1$
                        }
                    }
                } else {
                    String params[] = {fsmState.getChannelName(), fsmState.getState(), EfaCmdCommandEnum.CREATE.toString()};
                    // DNFO0520E: The command [{0}] is not permitted for the output channel [{1}] in state [{2}].
                    Reason reason = new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO0520E", params); //$NON-NLS-1$
                    List<Reason> reasons = new ArrayList<Reason>();
                    reasons.add(reason);

                    // Report failure
                    sendCLIResponse(fsmState, container, new OpCreateResponse(new Completion("DNFO0523E", reasons)));
                }
            } else {
                List<Reason> reasons = new ArrayList<Reason>();
                reasons.add(new Reason(fsmState.getId(), CodeEnum.FAILED,
                        "DNFO1741I", new String[] { //$NON-NLS-1$
                        EfaCmdCommandEnum.CREATE.toString(), fsmState.getOu() }));
                sendCLIResponse(fsmState, container, new OpCreateResponse(new Completion("DNFO0523E", reasons)));
            }
        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), fsmState, e);
            throw new RollbackException(e);
        } catch (EfaException e) {
            logException(methodName, "OpCreateRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            reasons.add(new Reason(fsmState.getId(), e));
            try {
                sendCLIResponse(fsmState, container, new OpCreateResponse(new Completion("DNFO0523E", reasons)));
            } catch (Exception e1) {
                // there is nothing to do
            }
            // EfaException and other failures during create end in CLOSED, as for open.
            changeState(fsmState, FSMStateEnum.CLOSED);
        } catch (Exception e) {
            //
            // All exceptions we could not handle as request errors must
            // be reported as events and update the FSM state.
            //
            logException(methodName, "OpCreateRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            try {
                sendCLIResponse(fsmState, container, new OpCreateResponse(new Completion("DNFO0523E", reasons)));
            } catch (Exception e1) {
                // there is nothing do do
            }
            changeState(fsmState, FSMStateEnum.CLOSED);
        }

        logger.exiting(sourceClass, methodName, Integer.toString(result));
        return result;
    }

    /**
     * Processes SAG response on "Create" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the SAG response.
     */
    @SuppressWarnings("nls")
    protected int handleCreateResponse(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleCreateResponse"; //$NON-NLS-1$
        
        logger.entering(sourceClass, methodName);
        
        int result = FSM_RUNNING;
        try {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            SwExchangeSnFResponse swMsg = (SwExchangeSnFResponse)snlPart.getSnlMessage();

            SwGblStatus swGblStatus = swMsg.getSwGblStatus();
            if (swGblStatus == null) {
                // A create reply is accepted in CREATING and also in LOCKED, the state a failed
                // delete reply leaves behind. In any other state, DNFO1752E is reported, the
                // pending request is cleared, the state is kept and the result is 9.
                if (!FSMStateEnum.CREATING.toString().equals(fsmState.getState()) &&
                    !FSMStateEnum.LOCKED.toString().equals(fsmState.getState())) {
                    logger.logp(Level.WARNING, sourceClass, methodName,
                                "Received Sw:CreateOutputChannelSnFResponseHandle in unexpected state {0}.",
                                fsmState.getState());
                    // Record internal event
                    EventData msgEvent = new EventData("DNFO1752E",
                            new String[] {
                                    fsmState.getChannelName(), 
                                    EfaCmdCommandEnum.CREATE.toString(), 
                                    fsmState.getState()});
                    EventUtil.completeEvents(fsmState, msgEvent);
                    eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                    fsmState.setRequestTimeout(null);
                    fsmState.setRequestCorrelId(null);
                    result = FSM_PROCESSED;
                } else if ((swMsg.getSwSnFResponseHandle() != null) &&
                           (swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null) &&
                           (swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle()
                                                       .getSwCreateOutputChannelSnFResponseHandle() != null)) {
 
                    // DNFO1750I: The request for [{0}] is accepted.
                    EventData msgEvent = new EventData("DNFO1750I", new String[] {fsmState.getChannelName()}); //$NON-NLS-1$
                    EventUtil.completeEvents(fsmState, msgEvent);
                    eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                    fsmState.setRequestTimeout(null);
                    fsmState.setRequestCorrelId(null);
                    // A successful create leaves the channel CLOSED: it now exists, but no session
                    // has been opened. A reply without a create handle changes nothing.
                    changeState(fsmState, FSMStateEnum.CLOSED);
                }
            } else {
                // Global error. Dropping request and critical error report
                // DNFO1761I: The request for [{0}] is failed. {2} status record(s)
                // is returned.
                EventData msgEvent = prepareSNLGlobalStatusEvents(fsmState, "DNFO1761I", //$NON-NLS-1$
                                new String[]{fsmState.getChannelName(),
                                             getCommand(fsmState), String.valueOf(swGblStatus.size()),
                                             "DNFO0000I"},
                                             swGblStatus, false);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                // Reset request expectation in FSM
                fsmState.setRequestTimeout(null);
                fsmState.setRequestCorrelId(null);
                changeState(fsmState, FSMStateEnum.CLOSED);
                result = FSM_RUNNING;
            }

        } catch (Exception e) {
            logException(methodName, "SwExchangeSnFResponse", fsmState, e); //$NON-NLS-1$
            changeState(fsmState, FSMStateEnum.CLOSED);
        }

        logger.exiting(sourceClass, methodName, Integer.valueOf(result));
        return result;
    }

    /**
     * Processes "Delete" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the "Delete" command.
     */
    @SuppressWarnings("nls")
    protected int handleDeleteRequest(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleDeleteRequest"; //$NON-NLS-1$
 
        logger.entering(sourceClass, methodName);
 
        int result = FSM_RUNNING;
 
        try {
            EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
            // Delete accepts CLOSED and INITIAL, always calls reenrichFSM, and never sets CLOSED
            // first. The state moves straight to DELETING after sending, and the channel name
            // comes from the OpDeleteRequest through createFSMData4Enriching.
            if (fsmState.getOu().equals(wbifn.getOu())) {
                // Validate state of the ufm state
                if ((FSMStateEnum.CLOSED.toString().equals(fsmState.getState())) ||
                    (FSMStateEnum.INITIAL.toString().equals(fsmState.getState()))) {
                    // TODO: Merge updated state of the fsm (closed) into the container configuration
                    // (the FSM state might take place during FSM actual initialization)
                    reenrichFSM(fsmState, container, EfaCmdCommandEnum.DELETE.toString());
 
                    // Configure FSM
                    if (container.hasErrors()) {
                        List<Reason> reasons = new ArrayList<Reason>();
                        ReasonUtil.addMsgErrorsAsReasons(reasons, container, fsmState);
                        sendCLIResponse(fsmState, container, new OpDeleteResponse(new Completion("DNFO0527E", reasons)));

                        if (logger.isLoggable(Level.INFO)) {
                            logger.logp(Level.INFO, sourceClass, methodName, "Msg container has {0} errors.",
                                        Integer.toString(container.getContainerErrors().size()));
                            container.addMsgErrorsAsEvents(new ArrayList<EventData>(), fsmState);
                        }
 
                    } else {
                        // Ready to process request
 
                        // Prepare and send request to the SAG
                        SwDeleteOutputChannelSnFRequest swMsg = new SwDeleteOutputChannelSnFRequest();
                        swMsg.setSwOutputChannel(fsmState.getChannelName());

                        SwSnFOpRequest swOpMsg = new SwSnFOpRequest();
                        swOpMsg.setSwDeleteOutputChannelSnFRequest(swMsg);

                        SwSnFRequest sagMsg = new SwSnFRequest();
                        sagMsg.setSwSnFOpRequest(swOpMsg);
                        sagMsg.setSwSnFRequestControl(new SwSnFRequestControl(Boolean.FALSE,
                                                              new SwProductList(SwProductInfo.DEFAULT)));

                        // Create SAG request
                        SwExchangeSnFRequest structMsg = new SwExchangeSnFRequest();
                        structMsg.setSwSecAuthorisationContext(
                                new SwSecSecurityContext(fsmState.getConfig().getSagMPOptions().getAuthoriserDN()));
                        structMsg.setSwSnFRequest(sagMsg);

                        // Send request to SAG
                        sendSAG(fsmState, structMsg);

                        changeState(fsmState, FSMStateEnum.DELETING);
 
                        if (container.isRequest()) {
                            sendCLIResponse(fsmState, container, new OpDeleteResponse(new Completion("DNFO0526I", null))); //$NON-NLS-1$
                        }
                    }
                } else {
                    String params[] = {fsmState.getChannelName(), fsmState.getState(), EfaCmdCommandEnum.DELETE.toString()};
                    // DNFO0520E: The command [{0}] is not permitted for the output channel [{1}] in state [{2}].
                    Reason reason = new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO0520E", params); //$NON-NLS-1$
                    List<Reason> reasons = new ArrayList<Reason>();
                    reasons.add(reason);

                    // Report failure
                    sendCLIResponse(fsmState, container, new OpDeleteResponse(new Completion("DNFO0527E", reasons)));
                }
            } else {
                List<Reason> reasons = new ArrayList<Reason>();
                reasons.add(new Reason(fsmState.getId(), CodeEnum.FAILED,
                        "DNFO1741I", new String[] { //$NON-NLS-1$
                        EfaCmdCommandEnum.DELETE.toString(), fsmState.getOu() }));
                sendCLIResponse(fsmState, container, new OpDeleteResponse(new Completion("DNFO0527E", reasons)));
            }
        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), fsmState, e);
            throw new RollbackException(e);
        } catch (EfaException e) {
            // Failures during delete leave the state unchanged, as for close.
            logException(methodName, "OpDeleteRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            reasons.add(new Reason(fsmState.getId(), e));
            try {
                sendCLIResponse(fsmState, container, new OpDeleteResponse(new Completion("DNFO0527E", reasons)));
            } catch (Exception e1) {
                // there is nothing to do
            }
        } catch (Exception e) {
            //
            // All exceptions we could not handle as request errors must
            // be reported as events.
            //
            logException(methodName, "OpDeleteRequest", fsmState, e); //$NON-NLS-1$
            List<Reason> reasons = new ArrayList<Reason>();
            try {
                sendCLIResponse(fsmState, container, new OpDeleteResponse(new Completion("DNFO0527E", reasons)));
            } catch (Exception e1) {
                // there is nothing do do
            }
        }

        logger.exiting(sourceClass, methodName, Integer.valueOf(result));
        return result;
    }

    /**
     * Processes SAG response on "Delete" command to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the SAG response.
     */
    @SuppressWarnings("nls")
    protected int handleDeleteResponse(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleDeleteResponse"; //$NON-NLS-1$
        
        logger.entering(sourceClass, methodName);
        
        int result = FSM_RUNNING;
        try {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            SwExchangeSnFResponse swMsg = (SwExchangeSnFResponse)snlPart.getSnlMessage();

            SwGblStatus swGblStatus = swMsg.getSwGblStatus();
            // With no global error, the delete handle is read only in DELETING. There, a reply
            // without a delete handle leaves the FSM DELETING with its timeout still set.
            if (swGblStatus == null) {
                // Request is accepted by SAG
                if (FSMStateEnum.DELETING.toString().equals(fsmState.getState())) {
                    if ((swMsg.getSwSnFResponseHandle() != null) &&
                        (swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null) &&
                        (swMsg.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwDeleteOutputChannelSnFResponseHandle() != null)) {


                          // DNFO1751I: The request for [{0}] is accepted.
                        EventData msgEvent = new EventData("DNFO1751I", //$NON-NLS-1$
                                new String[] {
                                        fsmState.getChannelName() });
                        EventUtil.completeEvents(fsmState, msgEvent);
                        eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                        fsmState.setRequestCorrelId(null);
                        fsmState.setRequestTimeout(null);
                        changeState(fsmState, FSMStateEnum.CLOSED);
                        // 16 is returned only here, after a confirmed delete; every other path in
                        // this class returns a different value.
                        result = FSM_CLEANUP;
                    }
                } else {
                    // A delete reply outside DELETING keeps the current state and only clears the
                    // pending request.
                    logger.logp(Level.WARNING, sourceClass, methodName,
                                "Received Sw:DeleteOutputChannelSnFResponseHandle in unexpected state {0}.",
                                fsmState.getState());
                    // Record internal event
                    EventData msgEvent = new EventData(
                            "DNFO1752E", new String[] { //$NON-NLS-1$
                            fsmState.getChannelName(), EfaCmdCommandEnum.DELETE.toString(), fsmState.getState() });
                    EventUtil.completeEvents(fsmState, msgEvent);
                    eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                    // Reset request expectation in FSM
                    fsmState.setRequestTimeout(null);
                    fsmState.setRequestCorrelId(null);
                    result = FSM_PROCESSED;
                }
            } else {
                // Global error. Dropping request and critical error report
                // DNFO1761I: The request for [{0}] is failed. {2} status record(s)
                // is returned.
                EventData msgEvent = prepareSNLGlobalStatusEvents(fsmState, "DNFO1761I", //$NON-NLS-1$
                                new String[]{fsmState.getChannelName(),
                                             getCommand(fsmState), String.valueOf(swGblStatus.size()),
                                             "DNFO0000I"},
                                             swGblStatus, false);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                // Reset request expectation in FSM
                fsmState.setRequestTimeout(null);
                fsmState.setRequestCorrelId(null);
                changeState(fsmState, FSMStateEnum.CLOSED);
                result = FSM_RUNNING;
            }
        } catch (Exception e) {
            logException(methodName, "SwExchangeSnFResponse", fsmState, e); //$NON-NLS-1$
            // A failure while handling a delete reply moves the FSM to LOCKED rather than CLOSED.
            // LOCKED is one of the two states in which handleCreateResponse still accepts a create
            // reply.
            changeState(fsmState, FSMStateEnum.LOCKED);
        }
 
        logger.exiting(sourceClass, methodName, Integer.valueOf(result));
        return result;
    }

    /**
     * Processes Timeout event to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the Timeout event.
     */
    @SuppressWarnings("nls")
    protected int handleEvTimeout(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleEvTimeout"; //$NON-NLS-1$
        
        logger.entering(sourceClass, methodName);

        int result = FSM_RUNNING;

        try {
            if (FSMStateEnum.OPEN.toString().equals(fsmState.getState())) {
                // In OPEN, a null correlation ID means no request is waiting, so this timeout
                // starts the next status poll. A non-null one means the previous request got no
                // reply before its timeout, and the session status is treated as lost.
                if (fsmState.getRequestCorrelId() == null) {
                    // Poll the session status
                    sendSAG(fsmState, new SwGetSnFStatusRequest(fsmState.getSnFSessionId()));

                } else {
                    // Status reply is missing; the session state becomes unknown
                    EventData msgEvent = new EventData("DNFO1777E", new String[] { 
                            fsmState.getChannelName() }); 
                    EventUtil.completeEvents(fsmState, msgEvent);
                    eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
                    fsmState.setRequestCorrelId(null);
                    fsmState.setRequestTimeout(
                            new Timestamp(
                                    System.currentTimeMillis() + EfaConstants.POLLING_INTERVAL.intValue()));
                    // The correlation ID is cleared and the timeout re-armed before switching to
                    // UNKNOWN, so the next timeout is taken by the UNKNOWN branch below and polls
                    // again.
                    changeState(fsmState, FSMStateEnum.UNKNOWN);
                }
            } else if (FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())) {
                // In UNKNOWN the timeouts alternate. A poll is sent when nothing is pending; if
                // the poll is still unanswered at the next timeout, the ID is dropped and the
                // timer re-armed. Example: with no replies, polls go out every second interval.
                // The state stays UNKNOWN until handleStatusResponse sees an ACTIVE status and
                // restores OPEN.
                if (fsmState.getRequestCorrelId() == null) {
                    sendSAG(fsmState, new SwGetSnFStatusRequest(fsmState.getSnFSessionId()));
                } else {
                    fsmState.setRequestCorrelId(null);
                    fsmState.setRequestTimeout(
                            new Timestamp(
                                    System.currentTimeMillis() + EfaConstants.POLLING_INTERVAL.intValue()));
                }
            } else if (FSMStateEnum.CLOSING.toString().equals(fsmState.getState())) {
                // Close request has timed out
                EventData msgEvent;
                // CLOSING, OPENING, CREATING and DELETING all end in CLOSED on timeout, each with
                // its own message. The correlation ID and timeout are cleared so a late reply
                // finds no pending request.
                msgEvent = new EventData("DNFO1769E", new String[] {fsmState.getChannelName()});
                EventUtil.completeEvents(fsmState, msgEvent);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                fsmState.setRequestCorrelId(null);
                fsmState.setRequestTimeout(null); // Clear time out for close session request
                changeState(fsmState, FSMStateEnum.CLOSED);
            } else if (FSMStateEnum.OPENING.toString().equals(fsmState.getState())) {
                // Open request has timed out
                
                EventData msgEvent;
                msgEvent = new EventData("DNFO1768E", new String[] {fsmState.getChannelName()});
                EventUtil.completeEvents(fsmState, msgEvent);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                fsmState.setRequestCorrelId(null);
                fsmState.setRequestTimeout(null); // Clear request time out
                changeState(fsmState, FSMStateEnum.CLOSED);
            }else if (FSMStateEnum.CREATING.toString().equals(fsmState.getState())) {
                // DNFO1775E: The request for [{0}] is timed out. The FSM is closed.
                // Create request has timed out
                EventData msgEvent = new EventData("DNFO1775E", new String[] {fsmState.getChannelName()});
                EventUtil.completeEvents(fsmState, msgEvent);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                fsmState.setRequestCorrelId(null);
                fsmState.setRequestTimeout(null); // Clear request time out
                changeState(fsmState, FSMStateEnum.CLOSED);
            }else if (FSMStateEnum.DELETING.toString().equals(fsmState.getState())) {
             // DNFO1776E: The request for [{0}] is timed out. The FSM is closed.
                EventData msgEvent = new EventData("DNFO1776E", new String[] {fsmState.getChannelName()});
                EventUtil.completeEvents(fsmState, msgEvent);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);// Delete request has timed out

                fsmState.setRequestCorrelId(null);
                fsmState.setRequestTimeout(null); // Clear request time out
                changeState(fsmState, FSMStateEnum.CLOSED);
            } else {
                // Timeouts in CLOSED, INITIAL, LOCKED or any other state change nothing and are
                // only logged.
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, methodName,
                                "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT discarded.");
                }
            }
        } catch (DaoResourceUnavailableException e) {
            logResourceException(methodName, container.getDescription(), fsmState, e);
            throw new RollbackException(e);
        } catch (Exception e) {
            logException(methodName, "EV_TimeOut", fsmState, e); //$NON-NLS-1$
            changeState(fsmState, FSMStateEnum.CLOSED);
        }

        logger.exiting(sourceClass, methodName, Integer.valueOf(result));
        return result;
    }

    /**
     * Processes "All attempts to establish connection are exhausted" event to the FSM.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the "Retry exhausted" event.
     */
    @SuppressWarnings("nls")
    protected int handleEvRetryExhausted(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleEvRetryExhausted"; //$NON-NLS-1$
        
        logger.entering(sourceClass, methodName);

        int result;
        // Only a session that is OPEN or UNKNOWN is closed. In every other state the event is
        // logged and result 0 is returned without a CLI response.
        if (!FSMStateEnum.OPEN.toString().equals(fsmState.getState()) &&
            !FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())) {
            // Session is not open. Nothing to do
            logger.logp(Level.INFO, sourceClass, methodName,
                    "EV_RETRY_EXHAUSTED event received but session " +
                    "of output channel {0} is already closed.",fsmState.getSnFQueueName());
            result = FSM_RUNNING;
        } else {
            // The EVP_MESSAGE_ID parameter is cast to String, so the event producer must store a
            // String or null under that key.
            EventData msgEvent;
            EfaMsgPartWbifn wbifn;

            // Report event
            wbifn = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
            // DNFO1782E: All attempts to establish the session for output channel [{0}] have been exhausted.
            //            The FSM is closed. The last exception message ID is [{1}].
            msgEvent = new EventData("DNFO1782E", new String[] 
                    { fsmState.getChannelName(),
                      ((FsmEventRequest)wbifn.getRequest()).getParameterMap()
                                         .get(FSMEventParamsEnum.EVP_MESSAGE_ID) 
                    });
            EventUtil.completeEvents(fsmState, msgEvent);
            // The close then runs through handleCloseRequest with this event container. Its own
            // checks apply: the container's wbifn OU must match the FSM's OU, or a DNFO1741I
            // refusal is sent instead of closing. Its result becomes this method's result.
            eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

            // Cancel session
            result = handleCloseRequest(fsmState, container);
        }

        logger.exiting(sourceClass, methodName, Integer.valueOf(result));
        return result;
    }

    /**
     * Processes Envelope status within the FSM.
     * @param fsmState an FSM state  that meant to process the message.
     * @param container an incoming message container.
     * @return the FSM state effect that has taken place during the processing of the message. 
     */
    @SuppressWarnings("nls")
    protected int handleSagEnvStatus(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleSagEnvStatus"; //$NON-NLS-1$
        
        logger.entering(sourceClass, methodName);

        int result = FSM_RUNNING;
        // Only the listed states act on an envelope status. INITIAL, LOCKED and any other state
        // return 2 and keep their pending request fields.
        if ((!FSMStateEnum.CLOSED.toString().equals(fsmState.getState())) &&
            (!FSMStateEnum.CLOSING.toString().equals(fsmState.getState())) &&
            (!FSMStateEnum.OPENING.toString().equals(fsmState.getState())) &&
            (!FSMStateEnum.CREATING.toString().equals(fsmState.getState())) &&
            (!FSMStateEnum.DELETING.toString().equals(fsmState.getState())) &&
            (!FSMStateEnum.OPEN.toString().equals(fsmState.getState())) &&
            (!FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState()))) { 

            result = FSM_MSG_INVALID;
        } else {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            MQHAEnvelope envelop = snlPart.getMsgEnvelope();
            
            // Report problem
            if (envelop != null) {
                // The state selects the command named in the event. CLOSED is reported as OPEN,
                // and OPEN or UNKNOWN as MONITOR. If the envelope is null, no event is stored, but
                // the pending request is still cancelled below.
                String command = null;
                if (FSMStateEnum.CLOSED.toString().equals(fsmState.getState()) ||
                     FSMStateEnum.OPENING.toString().equals(fsmState.getState()))
                    command = EfaCmdCommandEnum.OPEN.toString();
                else if (FSMStateEnum.CLOSING.toString().equals(fsmState.getState()))
                    command = EfaCmdCommandEnum.CLOSE.toString();
                else if (FSMStateEnum.CREATING.toString().equals(fsmState.getState()))
                    command = EfaCmdCommandEnum.CREATE.toString();
                else if (FSMStateEnum.DELETING.toString().equals(fsmState.getState()))
                    command = EfaCmdCommandEnum.DELETE.toString();
                else if ((FSMStateEnum.OPEN.toString().equals(fsmState.getState())) ||
                        (FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())))
                    command = EfaCmdCommandEnum.MONITOR.toString();
                EventData msgEvent;
                // DNFO1770E: The request for [{0}] is cancelled. The request is not accepted by the SAG agent.
                //            Envelope details are: Version is [{1}]. Severity is [{2}]. Code is [{3}].
                //            Additional information is [{4}]. Text is [{5}]. Action is [{6}]. 
                msgEvent = new EventData(
                        "DNFO1770E", new String[] { //$NON-NLS-1$
                        command, StringUtil.trim(envelop.getVersion()), StringUtil.trim(envelop.getSeverity()),
                        		StringUtil.trim(envelop.getCode()), StringUtil.trim(envelop.getData()), StringUtil.trim(envelop.getText()), 
                        		StringUtil.trim(envelop.getAction()), fsmState.getChannelName()});
                EventUtil.completeEvents(fsmState, msgEvent);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);
            }

            // Mark end of the request execution and cancel associated timeout
            fsmState.setRequestCorrelId(null);
            // The pending request is cancelled in every acting state, CLOSED included, so a later
            // reply finds nothing waiting.
            fsmState.setRequestTimeout(null);

            // If session is active than terminate it
            if (!FSMStateEnum.CLOSED.toString().equals(fsmState.getState())) {

                // A pending open, close, create or delete ends in CLOSED. OPEN and UNKNOWN keep
                // their state and are only re-checked by the next poll.
                if (FSMStateEnum.CLOSING.toString().equals(fsmState.getState()) || 
                        FSMStateEnum.OPENING.toString().equals(fsmState.getState())) {
                    // Close session without respect to the current status
                    changeState(fsmState, FSMStateEnum.CLOSED);
                } else if (FSMStateEnum.CREATING.toString().equals(fsmState.getState())) {                    
                    changeState(fsmState, FSMStateEnum.CLOSED);
                } else if (FSMStateEnum.DELETING.toString().equals(fsmState.getState())) {                    
                    changeState(fsmState, FSMStateEnum.CLOSED);
                } else if ((FSMStateEnum.OPEN.toString().equals(fsmState.getState())) ||
                        (FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState()))) {

                    // The status will be verified when the next ping is occurred
                    fsmState.setRequestTimeout(
                            new Timestamp(System.currentTimeMillis() + EfaConstants.POLLING_INTERVAL.intValue()));
                } else {
                    result = FSM_MSG_INVALID;
                }
            } 
        }

        logger.exiting(sourceClass, methodName, Integer.valueOf(result));
        return result;
    }

    protected void logException(String sourceMethod, String processingMethod, FSMState fsmState, Exception e) {
        logger.logp(
                Level.WARNING, sourceClass, sourceMethod,
                "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: Error " + "while processing event [" + //$NON-NLS-1$
                        processingMethod + "] in state [" + fsmState.getState() + "]", e); //$NON-NLS-1$ 

        // A failure during event processing is stored as DNFO1763I for the FSM's OU, with the
        // exception attached. This needs a non-null configuration for its common properties.
        EventData msgEvent =
        new EventData("DNFO1763I", new String[] { fsmState.getChannelName(), "DNFO0000I" }); //$NON-NLS-1$
        EventUtil.completeEvents(fsmState, EventUtil.addException2Event(msgEvent, e));
        eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), false);
    }
    
    protected void logResourceException(String methodName, String description, FSMState fsmState, DaoResourceUnavailableException e) {
        logger.logp(
                Level.WARNING, sourceClass, methodName,
                "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: Resource unavailable " + //$NON-NLS-1$
                        "while processing event [" + description + //$NON-NLS-1$
                        "] in state [" + fsmState.getState() + "]", e); //$NON-NLS-1$ 

        // A resource failure is stored as DNFO1762I before the caller rethrows it as a rollback.
        EventData msgEvent =
        new EventData("DNFO1762I", new String[] { fsmState.getChannelName(), "DNFO0000I" }); //$NON-NLS-1$
        EventUtil.completeEvents(fsmState, EventUtil.addException2Event(msgEvent, e));
        eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), false);
    }

    /**
     * Reenrich FSM configuration and data with updated information from the message container.
     * @param fsmState a state of the FSM.
     * @param container a message container.
     * @param cmd the command being processed.
     */
    private void reenrichFSM(FSMState fsmState, EfaMsgContainer container, String cmd) {
        final String methodName = "reenrichFSM"; //$NON-NLS-1$

        logger.entering(sourceClass, methodName);

        // TODO: Merge updated state of the fsm (closed) into the container configuration
        // (the FSM state might take place during FSM actual initialization)
        FSMConfig newFsmConfig = new FSMConfig();
        // The new configuration is marked EXISTING and carries the FSM's id, so it stands for the
        // stored configuration rather than a new one. It replaces whatever configuration the FSM
        // held.
        newFsmConfig.setEntityState(EntityStateEnum.EXISTING);
        newFsmConfig.setId(fsmState.getId());
        fsmState.setConfig(newFsmConfig);
        // The data is attached to fsmState before enrichment so that enrichFSMConfigAndData finds
        // both configuration and data. The configuration is saved only after it has been filled.
        createFSMData4Enriching(fsmState, container, true, cmd);

        fsmDispatcher.enrichFSMConfigAndData(fsmState, container);
        fsmDispatcher.saveFSMConfig(fsmState, container);

        logger.exiting(sourceClass, methodName);
    }
    /**
     * Creates entity objects corresponding to the FSM, associates this entity with FSM.
     * 
     * @param fsmState an FSM state with the FSM data.
     * @param container contains the configuration data.
     * @param doSave indicates whether or not the fsm data is marked as an existing entity.
     * @param cmd the command being processed.
     * @return the FSM data.
     */
    private FSMDataIf createFSMData4Enriching(FSMState fsmState, EfaMsgContainer container, boolean doSave, String cmd) {
        final String methodName = "createFSMData4Enriching"; //$NON-NLS-1$

        logger.entering(sourceClass, methodName);
        
        OutputChannelStateFSMData result;

        EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);

        // First event will create FSM data and associate it with FSM
        result = (OutputChannelStateFSMData)fsmState.getData();
        // Data already attached to the FSM is reused; a new entity is created only when none
        // exists.
        if (result == null)
            result = new OutputChannelStateFSMData();
        result.setFsmState(fsmState);
        result.setId(fsmState.getId());
        if (wbifnPart != null) {
            // When a wbifn part is present, the channel options are always replaced by an empty
            // set, to be filled by the following enrichment. The request class must match cmd, or
            // the cast below throws ClassCastException.
            result.setOutputChannelOptions(new OutputChannelOptions());
            // TODO: state, channelName od fsmState should be set inside handler of OpOpenRequest
             if (cmd.equals(EfaCmdCommandEnum.OPEN.toString())) {
                // Only OPEN, CREATE and DELETE set the channel name; any other cmd leaves it as it
                // was. cmd must not be null.
                fsmState.setChannelName(((OpOpenRequest)wbifnPart.getRequest()).getOutputChannelName());
            }
             if (cmd.equals(EfaCmdCommandEnum.CREATE.toString())) {
                 fsmState.setChannelName(((OpCreateRequest)wbifnPart.getRequest()).getOutputChannelName());
             }
             if (cmd.equals(EfaCmdCommandEnum.DELETE.toString())) {
                 fsmState.setChannelName(((OpDeleteRequest)wbifnPart.getRequest()).getOutputChannelName());
             }
        }
        // doSave true marks the data EXISTING; with false the entity state is left as it was. The
        // data is persisted in both cases.
        if (doSave) {
            result.setEntityState(EntityStateEnum.EXISTING);
        }
        fsmState.setData(result);
        emRegistry.persist(result);

        logger.exiting(sourceClass, methodName);
        
        return result;
    }
    
    /**
     * Gets a command name corresponding to the input state.
     * 
     * @param fsmState a state of FSM.
     * @return command name.
     */
    protected String getCommand(FSMState fsmState) {
    	final String methodName = "getCommand"; //$NON-NLS-1$
    	logger.entering(sourceClass, methodName);
    		
    	String result = null;

        if (FSMStateEnum.CLOSING.toString().equals(fsmState.getState())) {
        	result = EfaCmdCommandEnum.CLOSE.toString();
        } else if (FSMStateEnum.OPENING.toString().equals(fsmState.getState())) {
        	result = EfaCmdCommandEnum.OPEN.toString();
        } else if (FSMStateEnum.CREATING.toString().equals(fsmState.getState())) {
        	result = EfaCmdCommandEnum.CREATE.toString();
        } else if (FSMStateEnum.DELETING.toString().equals(fsmState.getState())) {
        	result = EfaCmdCommandEnum.DELETE.toString();
        } else if ((FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState()))) {
        	result = EfaCmdCommandEnum.MONITOR.toString();
        } else {
        	// States with no pending request, such as CLOSED or OPEN, cannot tell which command
        	// failed. They name all four commands joined by " or ".
        	result = EfaCmdCommandEnum.OPEN.toString() + " or " + EfaCmdCommandEnum.CLOSE.toString() + " or " 
        			+ EfaCmdCommandEnum.CREATE.toString() + " or " + EfaCmdCommandEnum.DELETE.toString();
        }
        
    	logger.exiting(sourceClass, methodName, result);
    	return result;
    }
    
    /**
     * Processes notification about occurred event within the SAG.
     * @param fsmState a fsm state object.
     * @param container message container object.
     * @return the FSM state effect that has taken place during processing of the command.
     */    
    @SuppressWarnings("nls")
    protected int handleEventRequest(FSMState fsmState, EfaMsgContainer container) {
        final String methodName = "handleEventRequest"; //$NON-NLS-1$
        
        logger.entering(sourceClass, methodName);
        
        // Whatever branch runs, a SwHandleEventResponse is sent back at the end, using the
        // correlation data of the incoming request. The reply is sent even when the event is
        // discarded. States not handled below, such as CREATING, DELETING or LOCKED, keep the
        // default result.
        int result = FSM_MSG_INVALID;

        // Without SAG communication options the FSM is closed at once, whatever its current state,
        // and the event is reported as concerning an undetected channel.
        if (fsmState.getConfig() == null || fsmState.getConfig().getSagCommOptions() == null) {
            // No SAG communication options configured
            changeState(fsmState, FSMStateEnum.CLOSED);

            EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
            SwHandleEventRequest swMsg = (SwHandleEventRequest)snlPart.getSnlMessage();

            // DNFO1722I: A message associated with the status monitoring request has been processed.
            //            The {0} channel is not detected on the specified SAG.
            EventData msgEvent = new EventData("DNFO1722I", 
                    new String[] { swMsg.getSwEventResourceName()});
            EventUtil.completeEvents(fsmState, msgEvent);
            eventHandler.store(fsmState.getOu(), msgEvent, getCommonProperties(fsmState), true);
            
            result = FSM_RUNNING;
        } else {
            // CLOSED and INITIAL take no action. The notification only matters while a session
            // exists or is pending.
            if (FSMStateEnum.CLOSED.toString().equals(fsmState.getState()) ||
                FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
                // Notification is not applicable to closed session
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, methodName, "SwHandleEventRequest silently discarded.");
                }
                result = FSM_RUNNING;

            } else if (FSMStateEnum.CLOSING.toString().equals(fsmState.getState())) {
                // Close session without respect to the current status
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, methodName, "Changing state immediately to 'Closed'.");
                }
                changeState(fsmState, FSMStateEnum.CLOSED);

                // Mark end of the request execution and cancel associated timeout
                fsmState.setRequestTimeout(null);
                fsmState.setRequestCorrelId(null);

                result = FSM_RUNNING;

            } else if ((FSMStateEnum.OPENING.toString().equals(fsmState.getState())) ||
                       (FSMStateEnum.OPEN.toString().equals(fsmState.getState())) ||
                       (FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())) ||
                       (FSMStateEnum.INITIAL.toString().equals(fsmState.getState()))) { // TODO remove INITIAL state
                // Terminate session due to event reported
                // DNFO1709E: The connection with SAG agent queue [{0}] is broken. The detected
                // status is [{1}] (session ID is [{2}]; last SnF message ID is [{3}];
                // authoriser DN is [{4}]; SAG activated on [{5}]; latest ping is on [{6}];
                // options set is [{7}]; SAG is [{8}]; channel is [{9}]).

                EfaMsgPartSNL snlPart = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
                SwHandleEventRequest swMsg = (SwHandleEventRequest)snlPart.getSnlMessage();
                OutputChannelStateFSMData data = (OutputChannelStateFSMData) fsmState.getData();
                Integer snFMsgSeq = data.getSnFOutputSeq();
                Timestamp lastActivityTime = data.getLastActivityTime();
                Timestamp lastUpdateTime = data.getLastUpdateTime();
                String statsOptionSetName = data.getOutputChannelOptions().getSagMPOptionSet();

                // SwGblStatus may be null
                String code = "."; //$NON-NLS-1$
                // Only the code of the first global status entry is reported; "." stands in when
                // the event carries no global status.
                SwGblStatus sts = swMsg.getSwGblStatus();
                if (sts != null) {
                    SwGblStatusAttributes status = sts.getListSwGblStatusAttributes(0);
                    if (status != null)
                        code = status.getSwGblCode();
                }
                EventData msgEvent = new EventData(
                        "DNFO1709E", new String[] { fsmState.getSnFQueueName(), code,
                          fsmState.getSnFSessionId(), 
                          (snFMsgSeq != null) ? snFMsgSeq.toString() : ".", 
                          (fsmState.getConfig().getSagMPOptions().getAuthoriserDN() != null) ? fsmState.getConfig().getSagMPOptions().getAuthoriserDN() : ".", 
                          (lastActivityTime != null) ? DateFormatUtil.getUTC(lastActivityTime) : ".",
                          (lastUpdateTime != null) ? DateFormatUtil.getUTC(lastUpdateTime) : ".", 
                          (statsOptionSetName != null) ? statsOptionSetName : ".",
                          swMsg.getSwIntSNLId(), 
                          (fsmState.isChannelTransfer()) ? fsmState.getChannelName() : "."});
                EventUtil.completeEvents(fsmState, msgEvent);
                eventHandler.store(fsmState.getOu(), msgEvent, fsmState.getConfig().getCommonProperties(), true);

                // A SAG event in OPENING, OPEN or UNKNOWN ends the session. Both pending fields
                // are cleared so no poll or timeout follows.
                changeState(fsmState, FSMStateEnum.CLOSED);

                // Mark end of the request execution and cancel associated timeout
                fsmState.setRequestTimeout(null);
                fsmState.setRequestCorrelId(null);

                result = FSM_RUNNING;
            }
        }

        // Reply with considering PeerScope/CorrelId info from the request message container.
        replySAGIgnore(fsmState, new SwHandleEventResponse(), container);
        
        logger.exiting(sourceClass, methodName, Integer.toString(result));
        return result;
    }
    
    /**
     * Used to prepare event to be written to the system log. The event will have the following structure:
     * <pre>
     *    base         ---&gt; first-level
     *                         |
     *                     second-level = first GlobalStatus
     *                         |
     *                     third-level  = first GlobalStatus detail (if any)
     *                         |
     *                     last-level   = GlobalStatus excluding already used section
     *                     (or simple text if nothing is left) 
     * </pre>
     * @param fsmState an object that represents current state of the FSM.
     * @param eventMsgCode a string that represents event message code.
     * @param params a list of patameters for the event message.
     * @param status a simple global status that should be presented in the event.
     * @param polling a boolean that indicates whether or not the status refers to the event that is produced as a result
     * of the status request.
     * @return event representing the global status.
     */
    public EventData prepareSNLGlobalStatusEvents(FSMState fsmState, String eventMsgCode, String[] params,
            SwGblStatus status, boolean polling) {

        final String methodName = "prepareSNLGlobalStatusEvents";
        logger.entering(sourceClass, methodName);

        EventData result = null;

        if (status != null) {
            EventData msgEvent = null; // first event
            EventData event = null; // simple event
            EventData subEvent = null; // possible sub-event
            
            int i = 0;
            // An empty status skips the loop and yields only the generic event with no entries.
            while (i < status.size()) {
                SwGblStatusAttributes sa = status.getListSwGblStatusAttributes(i);
                // Only the first entry whose code matches Sw.SnF.InvalidSessionId, ignoring case,
                // gets the session-specific event; the loop breaks after it. A second matching
                // entry is reported like any other entry in the generic event.
                if ("Sw.SnF.InvalidSessionId".equalsIgnoreCase(sa.getSwGblCode())) {
                    String dn = fsmState.getConfig().getSagMPOptions().getAuthoriserDN(); 
                    if (dn == null) 
                        dn = "."; 

                    OutputChannelStateFSMData fsmData = (OutputChannelStateFSMData)fsmState.getData();
                    Integer snFOutputSequence = fsmData.getSnFOutputSeq();
                    Timestamp lastActivityTime = fsmData.getLastActivityTime();
                    Timestamp lastUpdateTime = fsmData.getLastUpdateTime();
                    String optionSet = fsmData.getOutputChannelOptions().getSagMPOptionSet();
                    String subsetList = fsmData.getOutputChannelOptions().getDefaultDeliverySubsetList();

                    // polling is true only when called for a status poll reply. That case produces
                    // the connection-broken message DNFO1709E with "n/a" for missing times.
                    // Otherwise DNFO1764I describes the session the request was made for.
                    if (polling) {
                        msgEvent = new EventData ("DNFO1709E",
                            new String[] { fsmState.getSnFQueueName(), 
                                           sa.getSwGblCode(),
                                           fsmState.getSnFSessionId(),
                                           (snFOutputSequence != null) ? snFOutputSequence.toString() : ".",
                                           dn,
                                           (lastActivityTime == null) ? "n/a" : DateFormatUtil.getUTC(lastActivityTime),
                                           (lastUpdateTime == null) ? "n/a" : DateFormatUtil.getUTC(lastUpdateTime),
                                           optionSet,
                                           fsmState.getConfig().getSagMPOptions().getSnlId(),
                                           (fsmState.isChannelTransfer()) ? fsmState.getChannelName() : "."});
                     } else {
                         msgEvent = new EventData ("DNFO1764I",
                                 new String[] { fsmState.getChannelName(), 
                                                fsmState.getSnFSessionId(), 
                                                fsmState.getSnFQueueName(), 
                                                subsetList,
                                                optionSet,
                                                fsmState.getConfig().getSagMPOptions().getSnlId()});
                     }
                    
                    // Details of the session-ID entry become the event's nested sub-event.
                    if(sa.getSwGblDetails() != null) {
                        int detailSize = sa.getSwGblDetails().size();
                        if (detailSize > 0) {
                            // Add first-level-level simple event and ignore this SwGblStatus in next lines
                            subEvent = EventUtil.getDataFromGlobalStatusDetail(sa.getSwGblDetails(), fsmState);
                            msgEvent.setNested(subEvent);
                        }
                    }               

                    if (status.size() == 1) {
                        // When the only status entry was the session-ID entry, status becomes null
                        // here. Then no generic event is built below, and the result is the single
                        // special event. With more entries, the matched entry is removed from the
                        // caller's own list, so callers must not reuse that SwGblStatus
                        // afterwards.
                        status = null;
                    } else {
                        status.getListSwGblStatusAttributes().remove(sa);
                    }
                    break;
                }
                i++;
            }

            if (status != null) {
                // Remaining status entries are reported as a separate event
                event = new EventData(eventMsgCode, params);
                // getMsgId() is dereferenced, so the FSM state must carry a message ID whenever
                // entries remain to be reported.
                subEvent = EventUtil.addSNLGlobalStatusEvents(null, status, fsmState.getMsgId().toString());
                event.setNested(subEvent);
                EventUtil.completeEvents(fsmState, event);
            }

            // If no entry matched the session-ID code, the generic event alone is returned. A null
            // status on entry returns null, so callers only pass a status they have checked to be
            // non-null.
            if (msgEvent != null) {
                result = msgEvent;
                if (event != null) {
                    // The generic event is appended at the end of the special event's nested
                    // chain, not directly under it, so detail events are kept. Example chain:
                    // DNFO1764I, then its detail event and that event's nested entries, then the
                    // eventMsgCode event, then its status sub-events.
                    EventData tailEvent = msgEvent;
                    while (tailEvent.getNested() != null) {
                        tailEvent = tailEvent.getNested();
                    }
                    tailEvent.setNested(event);
                }
            } else {
                result = event;
            }
            
            // Check and fill default values
            if (result != null)
                result = EventUtil.completeEvents(fsmState, result);
        } 

        logger.exiting(sourceClass, methodName);
        
        return result;
    }
}
