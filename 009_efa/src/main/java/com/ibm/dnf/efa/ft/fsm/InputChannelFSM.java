package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.SagSwitchReasonEnum;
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
import com.ibm.dnf.efa.common.mq.MQPriority;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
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
import com.ibm.dnf.efa.common.msg.snl.en.MemberAcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCloseInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCreateInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDeleteInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwMember;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwMemberList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenInputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwResolveGapSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputSeqRange;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestControl;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.ResponseStatusEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.InputChannelOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.InputChannelStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.InputChannelWindowEM;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelStateFSMData;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelWindowEntry;
import com.ibm.dnf.efa.ft.fsm.en.ChannelWindowMemberPositionEnum;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.InputChannelStateFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.validator.InputChannelStateFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.ft.fsm.util.SagSwitchReasonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the functional behavior of the <code>InputChannel</code>
 * FSM. The methods implemented in this class represent what happens in
 * the FSM when an incoming message arrives while it is in a given state. The
 * messages causing a state transition can be CLI requests, SAG responses
 * or FSM events.
 */
public class InputChannelFSM
        extends AbstractFSM {

    static final String copyright = "\n/*"
            + "\n * Licensed materials - Property of Example Corp"
            + "\n *"
            + "\n * 5655-FIN"
            + "\n * 5724-D96"
            + "\n *"
            + "\n * (C) Copyright Example Corp. 2002, 2011"
            + "\n *"
            + "\n * US Government Users Restricted Rights - Use, duplication"
            + "\n * or disclosure restricted by GSA ADP Schedule Contract"
            + "\n * with Example Corp."
            + "\n */\n";
    private static final String sourceClass =
            InputChannelFSM.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);
    //
    protected static final FSMStoryEnum FSM_STORIES[] = {FSMStoryEnum.INPUT_CHANNEL_STATE};

    @Override
    public FSMStoryEnum []getStories() {
        return FSM_STORIES;
    }

    /**
     * Creates a FSMData for input channel processing
     * @param state FSMState object
     * @param container Message container
     */
    public FSMDataIf createFSMData(FSMState state, EfaMsgContainer container) {
        String methodName = "createFSMData";
        logger.entering(sourceClass, methodName);
        EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        // The command of the request decides where createFSMData4Enriching reads the channel name
        // from.
        FSMDataIf fsmdi = createFSMData4Enriching(state, container, false,
                OpChannelRequest.getChannelOpCommand(part).toString());
        logger.exiting(sourceClass, methodName, fsmdi);
        return fsmdi;

    }

    /**
     * Load the FSMData for an InputChannel FSM with the specified Id
     * @param state FSMState object
     * @param container Message container
     */
    public void readFSMData(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "readFSMData");
        InputChannelStateFSMDataEM em = (InputChannelStateFSMDataEM) emRegistry.getEm(InputChannelStateFSMData.class);
        InputChannelStateFSMData data = em.find(state.getId());
        state.setData(data);
        //
        // Set an empty config if none is present
        if (state.getConfig() == null) {
            // The empty config ensures later getConfig() calls do not return null.
            state.setConfig(new FSMConfig());
        }
        logger.exiting(sourceClass, "readFSMData");
    }

    /**
     * Save the FSMData for an InputChannel FSM
     * @param state FSMState object
     * @param container Message container
     */
    public void saveFSMData(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "saveFSMData");
        emRegistry.persist(state.getData());
        logger.exiting(sourceClass, "saveFSMData");
    }

    /**
     * Process messages received by the InputChannel FSM.
     * The FSM can receive FSM events, CLI commands or SnL messages.
     *
     * @param state FSMState object
     * @param container Message container
     */
    @Override
    public int handleMsg(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "handleMsg", new Object[]{state.getState(), container});
        // 2 is returned when no handler matches, including SNF_STATUS messages and FSM events
        // other than the five handled.
        int result = FSM_MSG_INVALID;
        //
        if ((MsgTypeEnum.DNF_O_FT.equals(container.getMsgType())) ||
                (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))) {
            //
            EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            //
            // Handle FSM events
            if (part.getRequest() instanceof FsmEventRequest) {
                FSMEventsEnum eventType = ((FsmEventRequest) part.getRequest()).getEventType();
                if (FSMEventsEnum.EV_TIMEOUT.equals(eventType)) {
                    result = handleEvTimeout(state, container);
                } else if (FSMEventsEnum.EV_RETRY.equals(eventType)) {
                    result = handleEvRetry(state, container);
                } else if (FSMEventsEnum.EV_CH_STARTED.equals(eventType)) {
                    result = handleEvStarted(state, container);
                } else if (FSMEventsEnum.EV_CH_COMPLETE.equals(eventType)) {
                    result = handleEvComplete(state, container);
                } else if (FSMEventsEnum.EV_CH_ERROR.equals(eventType)) {
                    result = handleEvError(state, container);
                }
            }
        }
        else if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType())) {
            EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            //
            // If no SNL part found, the message is left unhandled
            if (partSNL != null) {

                // Handle SwExchangeSnFResponse
                if (partSNL.getSnlMessage() instanceof SwExchangeSnFResponse) {
                    SwExchangeSnFResponse resp = (SwExchangeSnFResponse) partSNL.getSnlMessage();
                    // ... without an SwGblStatus part
                    if (resp.getSwGblStatus() == null) {
                        // The first handle present decides, in the order open, close, resolveGap,
                        // create, delete. A reply with none of them stays unhandled.
                        if ((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwOpenInputChannelSnFResponseHandle() != null)) {
                            result = handleOpenResponse(state, container);
                        }
                        else if ((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwCloseInputChannelSnFResponseHandle() != null)) {
                            result = handleCloseResponse(state, container);
                        }
                        else if ((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwResolveGapSnFResponseHandle() != null)) {
                            result = handleResolveGapResponse(state, container);
                        }
                        else if ((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwCreateInputChannelSnFResponseHandle() != null)) {
                            result = handleCreateResponse(state, container);
                        }
                        else if ((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwDeleteInputChannelSnFResponseHandle() != null)) {
                            result = handleDeleteResponse(state, container);
                        }
                    }
                    // ... containing an SwGblStatus part
                    else {
                        // Any reply carrying SwGblStatus goes to handleSwGblEvents, whatever
                        // handle it carries.
                        result = handleSwGblEvents(state, resp, container);
                    }
                }
                else {
                    // ... containing a MQHAEnvelope with some status
                    if (partSNL.getMsgEnvelope().hasStatus()) {
                        // Other SNL messages are handled only when their envelope carries a
                        // status.
                        result = handleSagEnvStatus(state, container);
                    }
                }
            }
        }
        else if (MsgTypeEnum.DNF_O_CMD.equals(container.getMsgType())) {
            //
            EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            if (part.getRequest() instanceof OpOpenRequest) {
                result = handleOpenRequest(state, container);
            }
            else if (part.getRequest() instanceof OpCloseRequest) {
                result = handleCloseRequest(state, container);
            }
            else if (part.getRequest() instanceof OpCreateRequest) {
                result = handleCreateRequest(state, container);
            }
            else if (part.getRequest() instanceof OpDeleteRequest) {
                result = handleDeleteRequest(state, container);
            }
        }
        else if (MsgTypeEnum.SNF_STATUS.equals(container.getMsgType())) {
            // nothing to do
        }
        //
        logger.exiting(sourceClass, "handleMsg",
                new Object[]{state, container});

        return result;
    }

    public EfaMsgContainer sendApiResponse(FSMState state) {
        return null;
    }

    // ******************************************************************************
    // Utility methods
    // ******************************************************************************
    public EventData prepareSNLGlobalStatusEvents(FSMState state, String eventCode, String[] eventParams, SwGblStatus swGblStatus) {
        // This builds at most two events: DNFO1734I for the first InputChannelInvalidToken entry,
        // and one eventCode event for the remaining entries. It returns null when swGblStatus is
        // null.
        EventData event_msg_vbs = null;
        //
        EventData event_glb_status = null;
        //
        if (swGblStatus == null) {
            return null;
        }
        //
        SwGblStatusAttributes status = null;
        for (int i = 0; i < swGblStatus.size(); i++) {
            status = swGblStatus.getListSwGblStatusAttributes(i);
            InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
            // Matching ignores case, and the loop stops at the first match. Any further
            // InvalidToken entry is reported in the global status event.
            if ("Sw.Gbl.InputChannelInvalidToken".equalsIgnoreCase(status.getSwGblCode())) {
                //
                String authDn = null;
                if (state.getConfig().getSagMPOptions().getAuthoriserDN() == null) {
                    authDn = ".";
                }
                //
                // count related send transfer scenarios
                List scenarios = fsmStateEM.findPendingScenariosByChannelNameAndStory(state.getChannelName(),
                        state.getOu(), FSMStoryEnum.SEND_MSG_SNF,
                        false);

                // This counts unfinished send scenarios for this channel and OU.
                Integer pendingTransfers = 0;
                if (null != scenarios) {
                    pendingTransfers = scenarios.size();
                }
                //
                String optionSetGroup = data.getInputChannelOptions().getSagMPOptionSetGroup();
                String optionSet = data.getInputChannelOptions().getSagMPOptionSet();
                //
                // With an option set group, the current option set is reported
                if (optionSetGroup == null) {
                    optionSetGroup = ".";
                }
                else {
                    optionSet = state.getCurrentSagMPOptionSet();
                }
                event_msg_vbs = new EventData("DNFO1734I", new String[]{
                            state.getChannelName(),
                            data.getToken(),
                            data.getNextSnFInputSeq().toString(),
                            data.getCurrentWindowSize().toString(),
                            pendingTransfers.toString(),
                            optionSet != null ? optionSet : ".",
                            optionSetGroup,
                            state.getConfig().getSagMPOptions().getSnlId()});
                //
                int glb_status_count = status.getSwGblDetails()  != null ? status.getSwGblDetails().size(): 0;
                if (glb_status_count > 0) {
                    event_msg_vbs.setNested(EventUtil.getDataFromGlobalStatusDetail(status.getSwGblDetails(),state));
                }
                // The matched entry is removed from the caller's SwGblStatus, so the list is
                // changed after this call. With a single entry, no global status event is built at
                // all.
                if (swGblStatus.size() == 1) {
                    swGblStatus = null;
                }
                else {
                    swGblStatus.getListSwGblStatusAttributes().remove(status);
                }
                break;
            }
        }
        //
        if (swGblStatus != null) {
            event_glb_status = new EventData(eventCode, eventParams);
            event_glb_status.setNested(EventUtil.addSNLGlobalStatusEvents(null, swGblStatus, state.getMsgId().toString()));
            EventUtil.completeEvents(state, event_glb_status);
        }
        //
        Object event = null;
        //
        if (event_msg_vbs != null) {
            event = event_msg_vbs;
            if (event_glb_status != null) {
                // The global status event is appended at the end of the DNFO1734I nested chain, so
                // both go out as one event.
                EventData last_e = event_msg_vbs;
                while (last_e.getNested() != null) {
                    last_e = last_e.getNested();
                }
                last_e.setNested(event_glb_status);
            }
        }
        else {
            event = event_glb_status;
        }
        //
        if (event != null) {
            event = EventUtil.completeEvents(state, (EventData) event);
        }
        //
        return (EventData) event;
    }

    /**
     * Handles a CLI request to open the specified Input Channel.
     * <p>
     *    The allowed input channel states are:
     *    <ul>
     *      <li>[CLOSED]</li>
     *      <li>[INITIAL]</li>
     *      <li>[CLOSING] or [LOCKED] with force option</li>
     * </ul>
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleOpenRequest(FSMState state, EfaMsgContainer container) {
        String methodName = "handleOpenRequest";
        String commandName = "OpOpenRequest";
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + commandName + "<--");
        }
        //
        // if InputChannel FSM exists in LOCKED, CLOSING or CLOSED state perform re-enrichment in case product configuration has been modified
        boolean entryPointErrors = false;
        // Re-enrichment rebuilds the config and the channel options, so it must run before the
        // data is read below. The option set group taken from that data decides the SAG MP option
        // set.
        if (FSMStateEnum.CLOSED.toString().equals(state.getState()) ||
                FSMStateEnum.CLOSING.toString().equals(state.getState()) ||
                FSMStateEnum.LOCKED.toString().equals(state.getState())) {
            reenrichFSM(state, container, EfaCmdCommandEnum.OPEN.toString());
        }

        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        //
        String sagMPOptionSetGroup = data.getInputChannelOptions().getSagMPOptionSetGroup();

        // Determine the initial option set if an option set group is configured
        if (StringUtil.isBlank(sagMPOptionSetGroup)) {
            entryPointErrors = false;
        }
        else {
            // The returned flag is only logged. The request is refused later only if the container
            // carries errors.
            entryPointErrors =
                    setInitialSagMPOptionSet(state, sagMPOptionSetGroup, container, InputChannelStateFSMData.class);
        }
        logger.logp(Level.FINER, sourceClass, methodName, "initialValidationErrors={0}", Boolean.toString(entryPointErrors));

        if (StringUtil.isBlank(sagMPOptionSetGroup)) {
            // reset option set info derived from previous invocation in case no option set group is to be used any longer
            state.setInitialSagMPOptionSet(null);
            state.setCurrentSagMPOptionSet(null);
            state.setSwitchTime(null);
        }

        try {
            EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            OpOpenRequest wbifnRequest = (OpOpenRequest) part.getRequest();
            //
            String dnfOu = part.getOu();
            logger.fine("Check OU [" + dnfOu + "]...");
            // On an OU mismatch, checkOU has already answered the CLI and the state is left
            // unchanged.
            if (!checkOU(state, container, dnfOu, "Open")) {
                return FSM_RUNNING;
            }
            // check if FSM state is one of CLOSED, INITIAL, or CLOSING/LOCKED (force only)
            if (FSMStateEnum.CLOSED.toString().equals(state.getState()) ||
                    FSMStateEnum.INITIAL.toString().equals(state.getState()) ||
                    (FSMStateEnum.CLOSING.toString().equals(state.getState()) && wbifnRequest.isForceOpen()) ||
                    (FSMStateEnum.LOCKED.toString().equals(state.getState()) && wbifnRequest.isForceOpen())) {
                // An INITIAL channel moves to CLOSED and takes its name from the request before
                // the window check, so the DNFO0531E insert reports CLOSED.
                if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
                    changeState(state, FSMStateEnum.CLOSED);
                    state.setChannelName(wbifnRequest.getInputChannelName());
                }
                //
                // Check if input channel has pending entries
                // If it has AND the CLI request does not contain the -force parameter
                // Create a CLI error response
                if (!wbifnRequest.isForceOpen()) {
                    // Entries left in the window mean transfers still hold sequence numbers.
                    // Without force, the channel is locked instead of opened.
                    InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
                    long count = em.countEntriesForChannel(wbifnRequest.getInputChannelName());
                    if (count > 0) {
                        String[] inserts = new String[]{wbifnRequest.getInputChannelName(), state.getState()};
                        Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO0531E", inserts);
                        List<Reason> reasonList = new ArrayList<Reason>();
                        reasonList.add(r);
                        sendCLIOpenReason(state, container, reasonList);
                        // Finally set the state to Locked
                        changeState(state, FSMStateEnum.LOCKED);
                        return FSM_RUNNING;
                    }
                }
                //
                // Check if previous steps ended with non-fatal errors
                // In that case create a CLI errors response with all messages
                if (container.hasErrors()) {
                    // No open is sent and the state is kept, apart from an INITIAL to CLOSED move
                    // made above.
                    List<Reason> reasonList = new ArrayList<Reason>();
                    // Create reasons from Warning/Errors messages
                    ReasonUtil.addMsgErrorsAsReasons(reasonList, container, state);
                    // Send a Warning/Error CLI response
                    sendCLIOpenReason(state, container, reasonList);
                    // Create events from the container errors
                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, "evaluateContainerErrors", "Msg container has [" + container.getContainerErrors().size() + "] errors.");
                        List<EventData> events = new ArrayList<EventData>();
                        container.addMsgErrorsAsEvents(events, state);
                    }
                    //
                    // The current state is kept
                    return FSM_RUNNING;
                }
                // send SAG SNL message
                sendOpenRequest(state, wbifnRequest.isForceOpen());
                //
                // Send response to CLI with OK completion
                Completion completion = new Completion();
                completion.setCode(CodeEnum.OK);
                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0510I"));

                OpOpenResponse response = new OpOpenResponse();
                response.setCompletion(completion);
                //
                RecoveryUtil.setRetryCount(state, 0);
                // A manual open restarts recovery counting. The state saved next is the one the
                // open was issued from, and getPreviousState returns it when the open fails.
                RecoveryUtil.setFailedAttempts(state, 0);
                //
                // save previous state
                data.setPreviousState(state.getState());
                //
                sendCLIResponse(state, container, response);
            }
            else {
                String[] inserts = new String[]{wbifnRequest.getInputChannelName(), state.getState(), part.getFunction()};
                Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO0520E", inserts);
                List<Reason> reasonList = new ArrayList<Reason>();
                reasonList.add(r);
                sendCLIOpenReason(state, container, reasonList);
            }
        } catch (DaoResourceUnavailableException dae) {
            logResourceException(methodName, container.getDescription(), state, dae);
            // A missing resource is not answered to the CLI. RollbackException is thrown, and the
            // state is not changed here.
            throw new RollbackException(dae);
        } catch (EfaException e) {
            logException(methodName, commandName, state, e);
            List<Reason> reasonList = new ArrayList<Reason>();
            reasonList.add(new Reason(state.getId(), e));
            try {
                // A failure while replying is swallowed, so the move to CLOSED below still
                // happens.
                sendCLIOpenReason(state, container, reasonList);
            } catch (Exception e1) {
                // ignored
            }
            changeState(state, FSMStateEnum.CLOSED);
        } catch (Exception e) {
            logException(methodName, commandName, state, e);
            try {
                // A null reason list leaves the failed completion without reasons.
                sendCLIOpenReason(state, container, null);
            } catch (Exception e1) {
                // ignored
            }
            changeState(state, FSMStateEnum.CLOSED);
        }
        return FSM_RUNNING;
    }

    /**
     * Handles the SW reply to a previous SW:Open request.
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleOpenResponse(FSMState state, EfaMsgContainer container) {
        String methodName = "handleOpenResponse";
        String cmdName = "SwExchangeSnFResponse";

        int returnCode = FSM_RUNNING;
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + cmdName + "<--");
        }

        // An open is sent only from CLOSED, CLOSING or LOCKED; a request from INITIAL first moves
        // the channel to CLOSED. A reply in any other state is discarded, but its timeout and
        // correlation id are still cleared.
        try {
            //
            // Check FSM state - if not in one of [CLOSED][CLOSING][LOCKED] then discard
            if (!FSMStateEnum.CLOSED.toString().equals(state.getState()) &&
                    !FSMStateEnum.CLOSING.toString().equals(state.getState()) &&
                    !FSMStateEnum.LOCKED.toString().equals(state.getState())) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, methodName, "Sw:ExchangeResponse silently discarded.");
                }

                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                returnCode = FSM_RUNNING;
            }
            //
            else {
                EfaMsgPartSNL obj = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
                SwExchangeSnFResponse opResp = (SwExchangeSnFResponse) obj.getSnlMessage();
                SwOpenInputChannelSnFResponseHandle snlSpecificResponseHandle = opResp.getSwSnFResponseHandle()
                        .getSwSnFOpResponseHandle().getSwOpenInputChannelSnFResponseHandle();
                //
                InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                //
                changeState(state, FSMStateEnum.OPEN);
                //
                // Extract session token
                data.setToken(snlSpecificResponseHandle.getSwToken());
                // Get the current option set from the state object
                InputChannelOptions opt = data.getInputChannelOptions();
                // Count pending transfers which are in status requested
                FSMStateEM em = (FSMStateEM) emRegistry.getEm(FSMState.class);
                // This count is taken before any seat is assigned below, so DNFO1736I reports
                // every transfer still waiting in REQUESTED.
                int reqCnt = em.countScenarioFSMByInputChannel(state.getChannelName(), FSMStateEnum.REQUESTED.toString());
                //
                String optionSetGroup = opt.getSagMPOptionSetGroup();
                String optionSet = opt.getSagMPOptionSet();
                // With an option set group, the current option set is reported
                if (optionSetGroup == null) {
                    optionSetGroup = ".";
                }
                else {
                    optionSet = state.getCurrentSagMPOptionSet();
                }
                // The sequence and window size inserts come straight from SWIFT's reply, before
                // member list synchronization can move the next sequence.
                String[] inserts = new String[]{state.getChannelName(),
                    data.getToken(),
                    snlSpecificResponseHandle.getSwNextSnFInputSeq().toString(),
                    snlSpecificResponseHandle.getSwWindowSize().toString(),
                    String.valueOf(reqCnt),
                    optionSet != null ? optionSet : ".", optionSetGroup,
                    state.getConfig().getSagMPOptions().getSnlId()
                };
                EventData message = new EventData("DNFO1736I", inserts);
                EventUtil.completeEvents(state, message);
                //
                //Send Event to VBS & Archive Handler
                eventHandler.store(state.getOu(), message, state.getConfig().getCommonProperties(), true);
                //
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                //
                data.setNextSnFInputSeq(snlSpecificResponseHandle.getSwNextSnFInputSeq());
                data.setCurrentWindowSize(snlSpecificResponseHandle.getSwWindowSize());
                // Synchronize member lists
                handleMemberList(state, container);
                // Release InputChannel window if any Scenario in Requested
                handleWindowControl(state, data, null);
                //
                RecoveryUtil.setRetryCount(state, 0);
                // A successful open ends recovery. The retry count is reset and the saved previous
                // state is dropped, so a later failure falls back to the current state in
                // getPreviousState.
                data.setPreviousState(null);
                returnCode = FSM_RUNNING;
            }
        } catch (Exception e) {
            // Any exception leaves the channel CLOSED, even after it was already set to OPEN
            // above.
            logException(methodName, cmdName, state, e);
            changeState(state, FSMStateEnum.CLOSED);
            returnCode = FSM_RUNNING;
        }
        //
        logger.exiting(sourceClass, methodName, returnCode);
        return returnCode;
    }

    /**
     * Handles a CLI request to close the specified Input Channel.
     * <p>
     *    The allowed input channel states are:
     *    <ul>
     *      <li>[OPEN]</li>
     *      <li>[CLOSING] without pending request</li>
     * </ul>
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleCloseRequest(FSMState state, EfaMsgContainer container) {
        String methodName = "handleCloseRequest";
        String commandName = "OpCloseRequest";
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + commandName + "<--");
        }
        // In CLOSING, a correlation id means a Close is already outstanding. Only a CLOSING
        // channel without one accepts another close request.
        try {
            //
            EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            OpCloseRequest wbifnRequest = (OpCloseRequest) part.getRequest();
            //
            String dnfOu = part.getOu();
            logger.fine("Check OU [" + dnfOu + "]...");
            if (!checkOU(state, container, dnfOu, "Close")) {
                return FSM_RUNNING;
            }
            // check if FSM state is OPEN or CLOSING without a pending request
            if (FSMStateEnum.OPEN.toString().equals(state.getState()) ||
                    (FSMStateEnum.CLOSING.toString().equals(state.getState()) && state.getRequestCorrelId() == null)) {
                // perform re-enrichment in case product configuration has been modified
                reenrichFSM(state, container, EfaCmdCommandEnum.CLOSE.toString());
                //
                // create a failed response to CLI
                // in case an error occurred during FSM re-enrichment
                if (container.hasErrors()) {
                    // On re-enrichment errors the state is kept, and the current state is saved as
                    // the previous state.
                    Completion completion = new Completion();
                    completion.setCode(CodeEnum.FAILED);
                    completion.setMPU(MessageID.getInstance().getResponseId("DNFO0516E"));
                    List<Reason> reasonList = new ArrayList<Reason>();
                    ReasonUtil.addMsgErrorsAsReasons(reasonList, container, state);
                    completion.setReasonList(reasonList);
                    OpCloseResponse wbifnResponse = new OpCloseResponse();
                    wbifnResponse.setCompletion(completion);
                    InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                    data.setPreviousState(state.getState());
                    sendCLIResponse(state, container, wbifnResponse);

                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, "evaluateContainerErrors", "Msg container has [" + container.getContainerErrors().size() + "] errors.");
                        List<EventData> events = new ArrayList<EventData>();
                        container.addMsgErrorsAsEvents(events, state);
                    }
                    return FSM_RUNNING;
                }
                //
                // move to closing
                changeState(state, FSMStateEnum.CLOSING);
                // if window is empty, send SW Close-Request
                int windowSize = checkWindowSize(state);
                // checkWindowSize counts entries only in CLOSING, so the state change above must
                // come first. While entries remain, no Close is sent now. EV_CH_COMPLETE or a
                // ResolveGap response sends it once the count reaches zero.
                if (windowSize == 0) {
                    sendCloseRequest(state);
                }
                // Send success response to CLI
                Completion completion = new Completion();
                completion.setCode(CodeEnum.OK);
                //
                List<Reason> reasonList = new ArrayList<Reason>();
                // DNFO0515I reports how many window entries must still finish before the channel
                // can close.
                reasonList.add(new Reason(state.getId(), CodeEnum.OK, "DNFO0515I", new String[]{String.valueOf(windowSize)}));
                completion.setReasonList(reasonList);
                //
                OpCloseResponse wbifnResponse = new OpCloseResponse();
                wbifnResponse.setCompletion(completion);

                sendCLIResponse(state, container, wbifnResponse);
            }
            else {
                String[] inserts = new String[]{wbifnRequest.getInputChannelName(), state.getState(), part.getFunction()};
                Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO0520E", inserts);
                Completion completion = new Completion();
                completion.setCode(CodeEnum.FAILED);
                completion.getReasonList().add(r);
                completion.setMPU("DNFO0516E");
                OpCloseResponse wbifnResponse = new OpCloseResponse();
                wbifnResponse.setCompletion(completion);
                sendCLIResponse(state, container, wbifnResponse);
            }
        } catch (EfaException e) {
            logException(methodName, commandName, state, e);
            List<Reason> reasonList = new ArrayList<Reason>();
            reasonList.add(new Reason(state.getId(), e));
            try {
                Completion completion = new Completion();
                completion.setCode(CodeEnum.FAILED);
                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0516E"));
                completion.setReasonList(reasonList);
                OpCloseResponse wbifnResponse = new OpCloseResponse();
                wbifnResponse.setCompletion(completion);
                sendCLIResponse(state, container, wbifnResponse);
            } catch (Exception e1) {
                // ignored
            }
        } catch (Exception e) {
            logException(methodName, commandName, state, e);
            try {
                Completion completion = new Completion();
                completion.setCode(CodeEnum.FAILED);
                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0516E"));
                OpCloseResponse wbifnResponse = new OpCloseResponse();
                wbifnResponse.setCompletion(completion);
                sendCLIResponse(state, container, wbifnResponse);
            } catch (Exception e1) {
                // ignored
            }
        }
        return FSM_RUNNING;
    }

    /**
     * Handles the SW reply to a previous SW:Close request.
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleCloseResponse(FSMState state, EfaMsgContainer container) {
        String methodName = "handleCloseResponse";
        String cmdName = "SwExchangeSnFResponse";
        logger.entering(sourceClass, methodName, new Object[]{state, container});
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + cmdName + "<--");
        }

        try {
            //
            if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
                EfaMsgPartSNL obj = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
                SwExchangeSnFResponse opResp = (SwExchangeSnFResponse) obj.getSnlMessage();
                //
                if ((opResp.getSwSnFResponseHandle() != null && opResp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)
                        && opResp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwCloseInputChannelSnFResponseHandle() != null) {
                    // Only a reply carrying the close handle clears the outstanding request. Any
                    // other reply in CLOSING is ignored and leaves the request in place.
                    state.setRequestCorrelId(null);
                    state.setRequestTimeout(null);

                    //Set previousState to null
                    InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                    data.setPreviousState(null);
                    //
                    // if window empty, move to closed.
                    // Else, error and move to LOCKED
                    if (checkWindowSize(state) == 0) {
                        // If entries are still present when SWIFT confirms the close, the channel
                        // is locked with a protocol error event instead of being closed.
                        changeState(state, FSMStateEnum.CLOSED);
                        EventData msg = new EventData("DNFO1737I", new String[]{state.getChannelName()});
                        EventUtil.completeEvents(state, msg);
                        //
                        //Send Event to VBS & Archive Handler
                        eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);
                        return FSM_RUNNING;
                    }
                    else {
                        // Create error events in case of a Close-Response with non-empty window
                        changeState(state, FSMStateEnum.LOCKED);

                        EventData msg = new EventData("DNFO9500E", new String[]{"Protocol error, close response while window not empty"});
                        EventUtil.completeEvents(state, msg);
                        //
                        //Send Event to VBS & Archive Handler
                        eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);

                        EventData msg2 = new EventData("DNFO1742E", new String[]{state.getChannelName(), "DNFO9500E"});
                        EventUtil.completeEvents(state, msg2);
                        //
                        //Send Event to VBS & Archive Handler
                        eventHandler.store(state.getOu(), msg2, state.getConfig().getCommonProperties(), true);
                    }
                    //
                }
                else {
                    return FSM_RUNNING;
                }
            }
            else if (FSMStateEnum.CLOSED.toString().equals(state.getState())) {
                // just log and  discard quietly
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, methodName, "Sw:ExchangeSnFResponse silently discarded.");
                }

                // A late reply in CLOSED only clears the request fields.
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
            }
            else {
                // Other states return 2 and leave the request fields set.
                return FSM_MSG_INVALID;
            }
        } catch (Exception e) {
            logException(methodName, cmdName, state, e);
            // Any exception while handling a close reply locks the channel.
            changeState(state, FSMStateEnum.LOCKED);
            return FSM_RUNNING;
        }
        return FSM_RUNNING;
    }

    /**
     * Handles a CLI request to create the specified Input Channel.
     * <p>
     *    The allowed input channel states are:
     *    <ul>
     *      <li>[INITIAL]</li>
     *      <li>[CLOSED]</li>
     *      <li>any state with force option</li>
     * </ul>
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleCreateRequest(FSMState state, EfaMsgContainer container) {
        String methodName = "handleCreateRequest";
        String commandName = "OpCreateRequest";
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + commandName + "<--");
        }
        try {
            EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            //
            OpCreateRequest wbifnRequest = (OpCreateRequest) part.getRequest();
            //
            String dnfOu = part.getOu();
            logger.fine("Check OU [" + dnfOu + "]...");
            if (!checkOU(state, container, dnfOu, "Create")) {
                return FSM_RUNNING;
            }
            // check if FSM state is one of INITIAL or CLOSED, or '-force' is given
            if (FSMStateEnum.CLOSED.toString().equals(state.getState()) ||
                    FSMStateEnum.INITIAL.toString().equals(state.getState()) || wbifnRequest.isForceCreate()) {
                //
                // move from INITIAL to CLOSED unless '-force' is given
                if (FSMStateEnum.INITIAL.toString().equals(state.getState()) &&
                        !wbifnRequest.isForceCreate()) {
                    // Without force, INITIAL becomes CLOSED first. With force, the state is left
                    // as it is until the request has been sent.
                    changeState(state, FSMStateEnum.CLOSED);
                    state.setChannelName(wbifnRequest.getInputChannelName());
                }
                // perform re-enrichment in case product configuration has been modified
                reenrichFSM(state, container, EfaCmdCommandEnum.CREATE.toString());
                //
                // Check if previous steps ended with non-fatal errors
                // In that case create a CLI errors response with all messages
                if (container.hasErrors()) {
                    List<Reason> reasonList = new ArrayList<Reason>();
                    // Create reasons from Warning/Errors messages
                    ReasonUtil.addMsgErrorsAsReasons(reasonList, container, state);
                    // Send a Warning/Error CLI response
                    sendCLICreateReason(state, container, reasonList);
                    // Create events from the container errors
                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, "evaluateContainerErrors", "Msg container has [" + container.getContainerErrors().size() + "] errors.");
                        List<EventData> events = new ArrayList<EventData>();
                        container.addMsgErrorsAsEvents(events, state);
                    }
                    //
                    // The current state is kept
                    return FSM_RUNNING;
                }
                // send SAG SNL message
                logger.finer("FSMConfig Common Properties: " + state.getConfig().getCommonProperties());
                //
                InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                SwSecSecurityContext context = new SwSecSecurityContext(state.getConfig().getSagMPOptions().getAuthoriserDN());
                //
                SwExchangeSnFRequest snlRequest = new SwExchangeSnFRequest();
                SwSnFRequest snlGlobalRequest = new SwSnFRequest();
                SwSnFOpRequest snlOpRequest = new SwSnFOpRequest();
                SwCreateInputChannelSnFRequest snlSpecificRequest = new SwCreateInputChannelSnFRequest();
                snlSpecificRequest.setSwInputChannel(state.getChannelName());
                //
                snlOpRequest.setSwCreateInputChannelSnFRequest(snlSpecificRequest);
                //
                snlGlobalRequest.setSwSnFOpRequest(snlOpRequest);
                snlGlobalRequest.setSwSnFRequestControl(new SwSnFRequestControl(Boolean.FALSE, new SwProductList(SwProductInfo.DEFAULT)));
                snlRequest.setSwSecAuthorisationContext(context);
                snlRequest.setSwSnFRequest(snlGlobalRequest);
                //
                sendSAG(state, snlRequest);
                // A forced create ends in LOCKED, which handleCreateResponse keeps. A normal
                // create waits in CREATING.
                if (wbifnRequest.isForceCreate()) {
                    changeState(state, FSMStateEnum.LOCKED);
                }
                else {
                    changeState(state, FSMStateEnum.CREATING);
                }
                //
                // Send response to CLI with OK completion
                Completion completion = new Completion();
                completion.setCode(CodeEnum.OK);
                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0522I"));

                // The previous state saved below is read after the state change, so it is CREATING
                // or LOCKED.
                OpCreateResponse response = new OpCreateResponse();
                response.setCompletion(completion);
                //
                // save previous state
                data.setPreviousState(state.getState());
                //
                sendCLIResponse(state, container, response);
                // Session values are cleared only for a normal create, and only after the CLI
                // reply. A forced create keeps the token, next sequence and window size.
                if (!wbifnRequest.isForceCreate()) {
                    data.setNextSnFInputSeq(null);
                    data.setToken(null);
                    data.setCurrentWindowSize(null);
                    state.setTransferRef(null);
                }
            }
            else {
                String [] inserts = new String[] {wbifnRequest.getInputChannelName(), state.getState(), part.getFunction()};
                Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO0520E", inserts);
                List<Reason> reasonList = new ArrayList<Reason>();
                reasonList.add(r);
                sendCLICreateReason(state, container, reasonList);
            }
        } catch (DaoResourceUnavailableException dae) {
            logResourceException(methodName, container.getDescription(), state, dae);
            throw new RollbackException(dae);
        } catch (EfaException e) {
            logException(methodName, commandName, state, e);
            List<Reason> reasonList = new ArrayList<Reason>();
            reasonList.add(new Reason(state.getId(), e));
            try {
                sendCLICreateReason(state, container, reasonList);
            } catch (Exception e1) {
                // ignored
            }
            // Exceptions fall back to CLOSED, even for a forced create issued from another state.
            changeState(state, FSMStateEnum.CLOSED);
        } catch (Exception e) {
            logException(methodName, commandName, state, e);
            try {
                sendCLICreateReason(state, container, null);
            } catch (Exception e1) {
                // ignored
            }
            changeState(state, FSMStateEnum.CLOSED);
        }
        return FSM_RUNNING;
    }

    /**
     * Handles the SW reply to a previous SW:Create request.
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleCreateResponse(FSMState state, EfaMsgContainer container) {
        String methodName = "handleCreateResponse";
        String cmdName = "SwExchangeSnFResponse";
        //
        int returnCode = FSM_RUNNING;
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + cmdName + "<--");
        }
        //
        try {
            // CREATING follows a normal create and LOCKED a forced one. A create reply in any
            // other state raises DNFO1749E and returns 9.
            if (FSMStateEnum.CREATING.toString().equals(state.getState()) ||
                    FSMStateEnum.LOCKED.toString().equals(state.getState()) ) {
                EfaMsgPartSNL obj = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
                SwExchangeSnFResponse opResp = (SwExchangeSnFResponse) obj.getSnlMessage();
                // handleMsg routes here only when the create handle is present, so the chain is
                // not null-checked; this check only logs.
                if (opResp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwCreateInputChannelSnFResponseHandle() != null) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, methodName, "Sw:CreateInputChannelSnFResponseHandle found.");
                    }
                }
                // Event msg
                EventData msg = new EventData("DNFO1747I", new String[]{state.getChannelName()});
                EventUtil.completeEvents(state, msg);
                //
                //Send Event to VBS & Archive Handler
                eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);
                //
                // clear correlId
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                // A forced create keeps the channel LOCKED, otherwise it is CLOSED
                if(FSMStateEnum.LOCKED.toString().equals(state.getState())){
                    // LOCKED is entered again, so a forced create never opens or closes the
                    // channel.
                    changeState(state, FSMStateEnum.LOCKED);
                }
                else{
                    changeState(state, FSMStateEnum.CLOSED);
                }

                //Set previousState to null
                InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                data.setPreviousState(null);
                //
            }
            else {
                logger.warning("Received Sw:CreateInputChannelSnFResponseHandle in unexpected state [" + state.getState() + "].");
                EventData msg = new EventData("DNFO1749E", new String[]{state.getChannelName(), EfaCmdCommandEnum.CREATE.toString(), state.getState()});
                EventUtil.completeEvents(state, msg);
                //
                //Send Event to VBS & Archive Handler
                eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);
                // remove request timeout and correlId from FSM state data.
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);

                //Set previousState to null
                InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                data.setPreviousState(null);
                //
                returnCode = FSM_PROCESSED;
            }
        } catch (Exception e) {
            logException(methodName, cmdName, state, e);
            changeState(state, FSMStateEnum.CLOSED);
            returnCode = FSM_RUNNING;
        }
        //
        logger.exiting(sourceClass, methodName, returnCode);
        return returnCode;
    }

    /**
     * Handles a CLI request to delete the specified Input Channel.
     * <p>
     *    The allowed input channel states are:
     *    <ul>
     *      <li>[CLOSED]</li>
     *      <li>[INITIAL]</li>
     * </ul>
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleDeleteRequest(FSMState state, EfaMsgContainer container) {
        String methodName = "handleDeleteRequest";
        String commandName = "OpDeleteRequest";
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + commandName + "<--");
        }
        try {
            EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);

            OpDeleteRequest wbifnRequest = (OpDeleteRequest) part.getRequest();

            String dnfOu = part.getOu();
            logger.fine("Check OU [" + dnfOu + "]...");
            if (!checkOU(state, container, dnfOu, "Delete")) {
                return FSM_RUNNING;
            }

            // check if FSM state is one of CLOSED or INITIAL
            if (FSMStateEnum.CLOSED.toString().equals(state.getState()) || FSMStateEnum.INITIAL.toString().equals(state.getState())) {
                // perform re-enrichment in case product configuration has been modified
                reenrichFSM(state, container, EfaCmdCommandEnum.DELETE.toString());

                // create a failed response to CLI
                // in case an error occurred during FSM re-enrichment
                if (container.hasErrors()) {
                    Completion completion = new Completion();
                    completion.setCode(CodeEnum.FAILED);
                    completion.setMPU(MessageID.getInstance().getResponseId("DNFO0527E"));

                    List<Reason> reasonList = new ArrayList<Reason>();
                    ReasonUtil.addMsgErrorsAsReasons(reasonList, container, state);
                    completion.setReasonList(reasonList);

                    OpDeleteResponse wbifnResponse = new OpDeleteResponse();
                    wbifnResponse.setCompletion(completion);

                    sendCLIResponse(state, container, wbifnResponse);

                    // Create events from the container errors
                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, "evaluateContainerErrors", "Msg container has [" + container.getContainerErrors().size() + "] errors.");
                        List<EventData> events = new ArrayList<EventData>();
                        container.addMsgErrorsAsEvents(events, state);
                    }

                    return FSM_RUNNING;
                }
                //
                logger.finer("FSMConfig Common Properties: " + state.getConfig().getCommonProperties());
                //
                SwSecSecurityContext context = new SwSecSecurityContext(state.getConfig().getSagMPOptions().getAuthoriserDN());
                //
                SwExchangeSnFRequest snlRequest = new SwExchangeSnFRequest();
                SwSnFRequest snlGlobalRequest = new SwSnFRequest();
                SwSnFOpRequest snlOpRequest = new SwSnFOpRequest();
                SwDeleteInputChannelSnFRequest snlSpecificRequest = new SwDeleteInputChannelSnFRequest();
                snlSpecificRequest.setSwInputChannel(state.getChannelName());
                //
                snlOpRequest.setSwDeleteInputChannelSnFRequest(snlSpecificRequest);
                //
                snlGlobalRequest.setSwSnFOpRequest(snlOpRequest);
                snlGlobalRequest.setSwSnFRequestControl(new SwSnFRequestControl(Boolean.FALSE, new SwProductList(SwProductInfo.DEFAULT)));
                snlRequest.setSwSecAuthorisationContext(context);
                snlRequest.setSwSnFRequest(snlGlobalRequest);
                //
                sendSAG(state, snlRequest);
                // save previous state
                InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                // This is saved before the move to DELETING, so it holds CLOSED or INITIAL.
                data.setPreviousState(state.getState());

                // DELETING ends in CLOSED after a delete response, an envelope status, a global
                // status or EV_TIMEOUT.
                changeState(state, FSMStateEnum.DELETING);

                // Send Delete command completion response to CLI
                Completion completion = new Completion();
                completion.setCode(CodeEnum.OK);

                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0526I"));

                OpDeleteResponse wbifnResponse = new OpDeleteResponse();
                wbifnResponse.setCompletion(completion);

                sendCLIResponse(state, container, wbifnResponse);

            }
            else {
                String[] inserts = new String[]{wbifnRequest.getInputChannelName(), state.getState(), part.getFunction()};
                Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO0520E", inserts);
                Completion completion = new Completion();
                completion.setCode(CodeEnum.FAILED);
                completion.getReasonList().add(r);
                completion.setMPU("DNFO0527E");
                OpDeleteResponse wbifnResponse = new OpDeleteResponse();
                wbifnResponse.setCompletion(completion);
                sendCLIResponse(state, container, wbifnResponse);
            }
        } catch (EfaException e) {
            logException(methodName, commandName, state, e);
            List<Reason> reasonList = new ArrayList<Reason>();
            reasonList.add(new Reason(state.getId(), e));
            try {
                Completion completion = new Completion();
                completion.setCode(CodeEnum.FAILED);

                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0527E"));

                completion.setReasonList(reasonList);
                OpDeleteResponse wbifnResponse = new OpDeleteResponse();
                wbifnResponse.setCompletion(completion);
                sendCLIResponse(state, container, wbifnResponse);
            } catch (Exception e1) {
                // ignored
            }
        } catch (Exception e) {
            logException(methodName, commandName, state, e);
            try {
                Completion completion = new Completion();
                completion.setCode(CodeEnum.FAILED);

                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0527E"));

                OpDeleteResponse wbifnResponse = new OpDeleteResponse();
                wbifnResponse.setCompletion(completion);
                sendCLIResponse(state, container, wbifnResponse);
            } catch (Exception e1) {
                // ignored
            }
        }
        return FSM_RUNNING;
    }

    /**
     * Handles the SW reply to a previous SW:Delete request.
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleDeleteResponse(FSMState state, EfaMsgContainer container) {
        String methodName = "handleDeleteResponse";
        String cmdName = "SwExchangeSnFResponse";
        logger.entering(sourceClass, methodName, new Object[]{state, container});
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + cmdName + "<--");
        }

        try {
            //
            if (FSMStateEnum.DELETING.toString().equals(state.getState())) {
                EfaMsgPartSNL obj = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
                SwExchangeSnFResponse opResp = (SwExchangeSnFResponse) obj.getSnlMessage();
                //
                if ((opResp.getSwSnFResponseHandle() != null && opResp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)
                        && opResp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwDeleteInputChannelSnFResponseHandle() != null) {
                    state.setRequestCorrelId(null);
                    state.setRequestTimeout(null);

                    //Set previousState to null
                    InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                    data.setPreviousState(null);
                    //
                    EventData msg = new EventData("DNFO1748I", new String[]{state.getChannelName()});
                    EventUtil.completeEvents(state, msg);
                    //
                    //Send Event to VBS & Archive Handler
                    eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);

                    // CLOSED is set before returning 16; the caller gets 16 only for a confirmed
                    // delete.
                    changeState(state, FSMStateEnum.CLOSED);
                    return FSM_CLEANUP;
                }
                else {
                    // A reply in DELETING without the delete handle is ignored, and the request
                    // stays outstanding.
                    return FSM_RUNNING;
                }
            }
            else {
                logger.warning("Received Sw:DeleteInputChannelSnFResponseHandle in unexpected state [" + state.getState() + "].");
                EventData msg = new EventData("DNFO1749E", new String[]{state.getChannelName(), EfaCmdCommandEnum.DELETE.toString(), state.getState()});
                EventUtil.completeEvents(state, msg);
                //
                //Send Event to VBS & Archive Handler
                eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);
                // remove request timeout and correlId from FSM state data.
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                //Set previousState to null
                InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                data.setPreviousState(null);
                //
                return FSM_PROCESSED;
            }
        } catch (Exception e) {
            logException(methodName, cmdName, state, e);
            // Exceptions lock the channel, while a failed create falls back to CLOSED.
            changeState(state, FSMStateEnum.LOCKED);
            return FSM_RUNNING;
        }
    }

    /**
     * Handles the EV_TIMEOUT event depending on the current channel state.
     *
     *@param state FSMState object containing config and private folders
     *@param container Message container
     */
    protected int handleEvTimeout(FSMState state, EfaMsgContainer container) {
        String methodName = "handleEvTimeout";
        String eventName = "EV_TimeOut";
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + eventName + "<--");
        }

        try {
            if (FSMStateEnum.CLOSED.toString().equals(state.getState())) {
                // IN_ERROR is set by doAutoReOpen after an option set switch. The timeout then
                // sends a forced open and keeps both the state and the request fields.
                if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
                    sendOpenRequest(state, Boolean.TRUE);
                    return FSM_RUNNING; // LEAVE FSM IN CLOSED STATE
                } state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                // The timeout event is not stored here. doAutoReOpen nests it in DNFO1779I when it
                // schedules a recovery.
                EventData msg = new EventData("DNFO1744E", new String[]{state.getChannelName()});
                EventUtil.completeEvents(state, msg);

                SagSwitchReasonData swData = new SagSwitchReasonData(SagSwitchReasonEnum.TIMEOUT,
                        null,
                        null,
                        null,
                        InputChannelStateFSMData.class);
                // If recovery fails, the channel returns to the state the open was issued from, or
                // stays CLOSED when none was saved.
                return doAutoReOpen(state, msg, getPreviousState(state, FSMStateEnum.CLOSED), container, swData);
            }
            else if (FSMStateEnum.LOCKED.toString().equals(state.getState())) {
                if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
                    sendOpenRequest(state, Boolean.TRUE);
                    return FSM_RUNNING; // LEAVE FSM IN LOCKED STATE
                }
                state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                EventData msg = new EventData("DNFO1738E", new String[]{state.getChannelName()});
                EventUtil.completeEvents(state, msg);

                SagSwitchReasonData swData = new SagSwitchReasonData(SagSwitchReasonEnum.TIMEOUT,
                        null,
                        null,
                        null,
                        InputChannelStateFSMData.class);

                return doAutoReOpen(state, msg, getPreviousState(state, FSMStateEnum.LOCKED), container, swData);
            }
            else if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
                state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                EventData msg = new EventData("DNFO1739E", new String[]{state.getChannelName()});
                EventUtil.completeEvents(state, msg);
                //
                //Send Event to VBS & Archive Handler
                eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);

                // A Close that timed out locks the channel; the window entries are kept.
                changeState(state, FSMStateEnum.LOCKED);
                return FSM_RUNNING;
            }
            else if (FSMStateEnum.OPEN.toString().equals(state.getState())) {
                //
                // Timed out Sw:Resolve Gap call
                handleResolveGapTimeout(state, container);
                // In OPEN the timeout is taken as a ResolveGap timeout, and
                // handleResolveGapTimeout chooses between retrying and locking.
                return FSM_RUNNING;
            }
            else if (FSMStateEnum.CREATING.toString().equals(state.getState())) {
                state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                EventData msg = new EventData("DNFO1773E", new String[]{state.getChannelName()});
                EventUtil.completeEvents(state, msg);
                //
                //Send Event to VBS & Archive Handler
                eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);

                // A create or delete that timed out falls back to CLOSED.
                changeState(state, FSMStateEnum.CLOSED);
                return FSM_RUNNING;
            }
            else if (FSMStateEnum.DELETING.toString().equals(state.getState())) {
                state.setRequestCorrelId(null);
                state.setRequestTimeout(null);
                EventData msg = new EventData("DNFO1774E", new String[]{state.getChannelName()});
                EventUtil.completeEvents(state, msg);
                //
                //Send Event to VBS & Archive Handler
                eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);

                changeState(state, FSMStateEnum.CLOSED);
                return FSM_RUNNING;
            }
            //
            else {
                //
                // Discard
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT discarded");
                }
                return FSM_RUNNING;
            }
        } catch (DaoResourceUnavailableException dae) {
            logResourceException(methodName, container.getDescription(), state, dae);
            throw new RollbackException(dae);
        } catch (Exception e) {
            logException(methodName, eventName, state, e);
            // Any exception while handling a timeout locks the channel.
            changeState(state, FSMStateEnum.LOCKED);
            return FSM_RUNNING;
        }
    }

    /**
     * Handles the event produced in the event of a started transfer
     * @param state FSMState object containing config and private folders
     * @param container Message container
     */
    protected int handleEvStarted(FSMState state, EfaMsgContainer container) {
        String methodName = "handleEvStarted";
        String eventName = "EV_CH_STARTED";
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + eventName + "<--");
        }
        EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        FsmEventRequest req = (FsmEventRequest) part.getRequest();
        //
        // Get the MessageId originator of the EV_CH_STARTED event
        String messageId = req.getParameterMap().get(FSMEventParamsEnum.EVP_MESSAGE_ID);
        //
        // Get the SendMessageFSM associated to the specified messageID
        FSMState messageIDState = fsmStateEM.findScenarioFSMByMsgId(messageId, false);
        //
        if (messageIDState == null) {
            // An unknown message id returns 2 without touching the window.
            if (logger.isLoggable(Level.WARNING)) {
                logger.logp(Level.WARNING, sourceClass, methodName, "SendMsg scenario with MsgId = " + messageId + " not found.");
            }
            return FSM_MSG_INVALID;
        }
        //
        if (FSMStateEnum.OPEN.toString().equals(state.getState())) {
            // Only the scenario named in the event is considered. It gets a sequence only if a
            // seat is free and it holds no entry yet.
            InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
            handleWindowControl(state, data, messageIDState);
        }
        else {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, methodName, "Handling EV_CH_STARTED of FSM ID=" + messageIDState.getId() + ". Input channel " + state.getChannelName() + " is NOT open.");
            }
            return FSM_MSG_INVALID;
        }

        return FSM_RUNNING;
    }

    /**
     * Handles the event produced when a transfer which was assigned a
     * sequence number has completed: removes its window entry, informs
     * transfers accepted in the same range and releases the window.
     *
     * @param state FSMState object containing config and private folders
     * @param container Message container
     */
    protected int handleEvComplete(FSMState state, EfaMsgContainer container) {
        String methodName = "handleEvComplete";
        String eventName = "EV_CH_COMPLETE";
        // Outside OPEN, CLOSING and LOCKED the event returns 2 and the window entry stays.
        int returnCode = FSM_MSG_INVALID;
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + eventName + "<--");
        }
        //
        if (!(FSMStateEnum.OPEN.toString().equals(state.getState()) || FSMStateEnum.CLOSING.toString().equals(state.getState()) || FSMStateEnum.LOCKED.toString().equals(state.getState()))) {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, methodName, "EV_CH_COMPLETE event received for input channel " + state.getChannelName() + " but the input channel is not in state open, closing or locked.");
            }
            return returnCode;
        }
        //
        // Get data from the InputChannelWindow
        InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
        EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        FsmEventRequest wbifnRequest = (FsmEventRequest) wbifn.getRequest();
        //
        // Get time of input and sequence number
        String snFInputTime = wbifnRequest.getParameterMap().get(FSMEventParamsEnum.EVP_SNF_INPUT_TIME);
        // EVP_SNF_INPUT_SEQ must be present and numeric. Long.parseLong throws
        // NumberFormatException otherwise, and nothing here catches it.
        long seqNo = Long.parseLong(wbifnRequest.getParameterMap().get(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ));
        //
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, sourceClass, methodName, "Removing entry in window for InputChannel=" + state.getChannelName() + "; SnFInputTime=" + snFInputTime + "; Sequence number=" + seqNo);
        }
        // Detach the transfer from the channel window
        em.removeBySnFInputSeq(state.getChannelName(), seqNo);
        //
        // Get first and last sequence number processed by SWIFT along with this
        // transfer
        String firstSnFInputSeq = wbifnRequest.getParameterMap().get(FSMEventParamsEnum.EVP_FIRST_SNF_INPUT_SEQ);
        String lastSnFInputSeq = wbifnRequest.getParameterMap().get(FSMEventParamsEnum.EVP_LAST_SNF_INPUT_SEQ);
        // First and last bound the sequences SWIFT accepted together with this transfer. Every
        // other transfer holding a sequence in that range gets EV_CH_ACCEPTED.
        if (firstSnFInputSeq != null && lastSnFInputSeq != null) {
            if (snFInputTime != null) {
                // Inform affected transfers of the sequence range accepted by
                // SWIFT along with this one
                sendAcceptedEventToRange(state, container, Long.parseLong(firstSnFInputSeq), Long.parseLong(lastSnFInputSeq),
                        snFInputTime, seqNo);
            } else {
                // A range without an input time is only logged, since EV_CH_ACCEPTED carries the
                // time.
                logger.severe("If SnFInputTime is [null], firstSeqNo and lastSeqNo must not be specified");
            }
        }
        //
        if (FSMStateEnum.OPEN.toString().equals(state.getState())) {
            InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
            // The freed seat lets the oldest REQUESTED transfers in.
            handleWindowControl(state, data, null);
        }
        else if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
            // if window empty, send SW Close-Request
            int size = checkWindowSize(state);
            // In CLOSING, the last completed transfer triggers the deferred Close. In LOCKED, the
            // event only removes the entry.
            if(size == 0) {
                sendCloseRequest(state);
            }
        }
        //
        returnCode = FSM_RUNNING;
        return returnCode;
    }

    /**
     * Handles the event produced when a transfer could not be processed
     * by SAG/SWIFT.
     *
     * @param state FSMState Object containing config and private folders
     * @param container Message container
     */
    protected int handleEvError(FSMState state, EfaMsgContainer container) {
        String methodName = "handleEvError";
        String eventName = "EV_CH_ERROR";
        int returnCode = FSM_MSG_INVALID;
        logger.entering(sourceClass, methodName, new Object[] {state, container});

        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName,
                    "FSM [" + state.getId() + ":" + state.getType() + "] EVENT -->" + eventName + "<--");
        }

        // Get a few parameters from the EV_CH_ERROR event
        EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        FsmEventRequest wbifnRequest = (FsmEventRequest) wbifn.getRequest();

        String seqNo = wbifnRequest.getParameterMap().get(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ);
        // The entry is removed in every state, before the state check, so a failed transfer never
        // keeps its seat.
        if (seqNo != null) {
            // Detach the transfer from the channel window
            InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
            em.removeBySnFInputSeq(state.getChannelName(), Long.valueOf(seqNo));
        }
        //
        String token = wbifnRequest.getParameterMap().get(FSMEventParamsEnum.EVP_SESSION_ID);
        //
        if (FSMStateEnum.LOCKED.toString().equals(state.getState())) {
            //
            // If input channel state is already locked, need not do anything
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Channel is already LOCKED.");
            }
            // LOCKED returns 9. OPEN and CLOSING return 0, or 7 when doAutoReOpen schedules a
            // recovery. Other states return 2.
            returnCode=FSM_PROCESSED;
            //
        }
        else if  (FSMStateEnum.OPEN.toString().equals(state.getState()) || FSMStateEnum.CLOSING.toString().equals(state.getState())) {
            returnCode = FSM_RUNNING;
            //
            // Only react on a matching token when the channel is not already handling an error
            InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
            // Only an error from the current session reopens the channel. A different token, or a
            // channel already marked IN_ERROR, leaves the state unchanged.
            if (data.getToken() != null && data.getToken().equals(token)
                    && !FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
                //
                List msgList = wbifnRequest.getResultMessages();
                EventData event_transfer_failed = EventUtil.addResultMsgsAsEvents(null, msgList);
                EventUtil.completeEvents(state, event_transfer_failed);
                //
                SagSwitchReasonData swData = new SagSwitchReasonData(SagSwitchReasonEnum.TRANSFER_FAILED, null, null, msgList, InputChannelStateFSMData.class);
                // LOCKED is the fallback when no previous state was saved.
                returnCode = doAutoReOpen(state, event_transfer_failed, getPreviousState(state, FSMStateEnum.LOCKED), container, swData);
            }
        }
        else {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, methodName, "EV_CH_ERROR event received for input channel " + state.getChannelName() + " but the input channel is not in state open, closing or locked.");
            }
        }

        logger.exiting(sourceClass, methodName, returnCode);
        return returnCode;

    }

    /**
     * Handles the EV_RETRY event by sending a forced open request.
     * @param state FSMState object
     * @param container Message container
     */
    protected int handleEvRetry(FSMState state, EfaMsgContainer container) {
        String methodName = "handleEvRetry";
        logger.entering(sourceClass, methodName, new Object[] {state, container});
        // This is sent in any state. The forced open clears the token, next sequence and window
        // size until the open response arrives.
        sendOpenRequest(state, Boolean.TRUE);
        int returnCode = FSM_RUNNING;
        logger.exiting(sourceClass, methodName, returnCode);
        return returnCode;
    }

    // ##################################################################
    // INTERNAL UTILITY METHODS
    // ##################################################################
    /**
     * Synchronizes the local (MSIF) window member list with the member list
     * returned by SWIFT on channel open and resolves any gaps found.
     *
     *@param state FSMState object containing config and private folders
     *@param container Message container
     *@return always 0
     */
    protected int handleMemberList(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "handleMemberList", new Object[]{state, container});
        // The next sequence SWIFT returned is replaced at the end by the one the walk reached.
        // handleWindowControl, which runs after this in handleOpenResponse, therefore assigns from
        // the synchronized value.
        int returnCode = 0;
        //
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        // Get the member list for this InputChannel
        InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
        // Get  member list SWIFT returned
        EfaMsgPartSNL obj = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
        SwExchangeSnFResponse opResp = (SwExchangeSnFResponse) obj.getSnlMessage();
        // In this class the method is called only from handleOpenResponse, and handleMsg routes
        // there only when the open handle is present. The member list itself may be null, which
        // leaves the SWIFT side empty.
        SwMemberList memberList = opResp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwOpenInputChannelSnFResponseHandle().getSwMemberList();
        //
        // Initialize MI member list iterator
        List<InputChannelWindowEntry> miList = em.findByInputChannelName(state.getChannelName());
        Iterator<InputChannelWindowEntry> miMemberIt = null;
        InputChannelWindowEntry miMember = null;
        // A null local list leaves miMember null. The loop advances miMemberIt only while miMember
        // is non-null, so the unset iterator is never used.
        if (miList != null) {
            miMemberIt = miList.iterator();
            miMember = miMemberIt.hasNext() ? miMemberIt.next() : null;
        }
        //
        // Initialize SW member list iterator
        Iterator<SwMember> swMemberIt = null;
        SwMember swMember = null;
        // The first SWIFT member, if any, becomes the window start. With no SWIFT members the
        // window starts at SWIFT's next sequence, so any local member from there up to the window
        // size is IN.
        if (memberList != null) {
            swMemberIt = memberList.getListSwMember().iterator();
            swMember = swMemberIt.hasNext() ? swMemberIt.next() : null;
        }
        //
        // Check whether the current MI member still belongs to an active transfer
        Boolean eligible = isEligibleAsWindowMember(miMember);
        //
        // The ChannelWindow object is instantiated for this channel using the information returned by SWIFT.
        ChannelWindow cw = new ChannelWindow(data.getNextSnFInputSeq(), data.getCurrentWindowSize(),
                swMember != null ? swMember.getSwSnFInputSeq() : data.getNextSnFInputSeq());
        //
        // Walk both member lists ordered by sequence number and synchronize them
        while (swMember != null || miMember != null) {
            // This merge assumes both lists ascend by sequence, and the lower sequence is handled
            // first. An eligible local member below the SWIFT member is local-only. A SWIFT member
            // below the local one is SWIFT-only. Equal sequences are handled together. An
            // ineligible local member is dropped; unless the SWIFT member is lower, the current
            // SWIFT member is synchronized and consumed in the same step.
            logger.fine("--> BEGIN synchronizing members; \n" + "\tMI [" + String.valueOf(miMember) + "]\n" + "\tSW [" + String.valueOf(swMember) + "]\n" + "\tChannelWindow [" + cw.toString() + "].");
            //
            // Member known only to MI (lower sequence than the current SW member)
            if (miMember != null && eligible && (swMember == null || miMember.getSnFInputSeq() < swMember.getSwSnFInputSeq())) {
                //
                synchronizeMsifOnlyMember(state, container, miMember, cw);
                //
                // Next MI member
                miMember = miMemberIt.hasNext() ? miMemberIt.next() : null;
                // Eligibility is evaluated again for each new local member, and a null member is
                // never eligible.
                eligible = isEligibleAsWindowMember(miMember);
            }
            // Member known only to SWIFT
            else if (swMember != null && (miMember == null || swMember.getSwSnFInputSeq() < miMember.getSnFInputSeq())) {
                //
                synchronizeSwiftOnlyMember(state, container, swMember, cw);
                // Go into next SW member
                swMember = swMemberIt.hasNext() ? swMemberIt.next() : null;
            }
            // MI member not eligible: remove its entry
            else if (!eligible) {
                // The entry of a transfer that is cancelled, expired, finished or no longer found
                // is deleted. The SWIFT member in hand is still synchronized, so its sequence
                // counts in the window.
                em.remove(miMember);
                if (swMember != null) {
                    synchronizeSwiftOnlyMember(state, container, swMember, cw);
                }
                //
                // Go into next SW and MI member
                swMember = (swMemberIt != null && swMemberIt.hasNext()) ? swMemberIt.next() : null;
                miMember = miMemberIt.hasNext() ? miMemberIt.next() : null;
                eligible = isEligibleAsWindowMember(miMember);
            }
            // Member known to both SWIFT and MI
            else if (swMember != null && miMember != null && swMember.getSwSnFInputSeq().equals(miMember.getSnFInputSeq())) {
                //
                synchronizeMembers(state, container, miMember, swMember, cw);
                // Go into next SW and MI member
                swMember = swMemberIt.hasNext() ? swMemberIt.next() : null;
                miMember = miMemberIt.hasNext() ? miMemberIt.next() : null;
                eligible = isEligibleAsWindowMember(miMember);
            }
            else {
                logger.severe("Unexpected Member combination when synchronizing members;" + "\n" + "miMember = [" + String.valueOf(miMember) + "];\n" + "swMember = [" + String.valueOf(swMember) + "].");
                //
                if (swMember != null) {
                    synchronizeSwiftOnlyMember(state, container, swMember, cw);
                }
            }
            //
            logger.fine("--> END synchronizing members; ChannelWindow [" + cw.toString() + "].");
        }
        //
        if (cw.getUnresolvedGaps() != null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("--> BEGIN resolving unresolvedGaps [" + String.valueOf(cw.getUnresolvedGaps() + "]."));
            }
            // Each gap found on neither list gets its own ResolveGap request, owned by the channel
            // FSM through a new window entry.
            for (Long gapSeqId : cw.getUnresolvedGaps()) {
                resolveGapForUnknownScenario(state, container, gapSeqId, null);
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("--> END resolving unresolvedGaps");
            }
        }
        //
        logger.fine("NextSnFInputSeq after member list synchronization: [" + String.valueOf(cw.getNextSnFInputSeq()) + "]; returned by SWIFT was [" + String.valueOf(data.getNextSnFInputSeq()) + "].");
        //
        // Take over the next sequence number determined by the synchronization
        data.setNextSnFInputSeq(cw.getNextSnFInputSeq());

        logger.exiting(sourceClass, "handleMemberList", returnCode);
        return returnCode;
    }

    /**
     * Handles the SW reply to a previous SW:ResolveGap request.
     *
     *@param state FSMState Object containing config and private folders
     *@param container containing the response to be processed
     *@return always 0
     */
    protected int handleResolveGapResponse(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "handleResolveGapResponse", new Object[]{state, container});
        //
        // Get the member list for this InputChannel
        InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
        // Get the input info SWIFT returned
        EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
        SwExchangeSnFResponse opResp = (SwExchangeSnFResponse) partSNL.getSnlMessage();
        // handleMsg routes here only when the ResolveGap handle is present. The input info and its
        // range may each be null, and then no transfer is informed.
        SwSnFInputInfo swSnFInputInfo = opResp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwResolveGapSnFResponseHandle().getSwSnFInputInfo();
        SwSnFInputSeqRange sequenceRange =
                swSnFInputInfo != null ? swSnFInputInfo.getSnFInputSeqRange() : null;
        String snfInputTime =
                swSnFInputInfo != null ? swSnFInputInfo.getSwSnFInputTime() : null;

        Long firstSeq = sequenceRange != null ? sequenceRange.getSwFirstSnFInputSeq() : null;
        Long lastSeq = sequenceRange != null ? sequenceRange.getSwLastSnFInputSeq() : null;
        //
        // Get correlation ID
        EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
        BinaryData corrId = mqmd.getCorrelId();
        //
        if (firstSeq != null && lastSeq != null) {
            //
            // Find the entry for which Resolve Gap has been called
            InputChannelWindowEntry transferEntry = em.findByRequestCorrelID(corrId, true);
            // The entry is looked up by the reply's correlation id before removeByCorrelId deletes
            // it. That entry's own sequence is excluded from the accepted events.
            if (transferEntry != null) {
                //
                // Inform affected transfers of the sequence range accepted by SWIFT along with this one
                sendAcceptedEventToRange(state, container, firstSeq, lastSeq, snfInputTime, transferEntry.getSnFInputSeq());
            }
        }
        // Entries with this correlation id are removed whether or not SWIFT reported a range.
        em.removeByCorrelId(corrId);
        //
        // Release any transfers which may be waiting
        if (FSMStateEnum.OPEN.toString().equals(state.getState())) {
            InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
            handleWindowControl(state, data, null);
        }
        else if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
            // If window empty, send SW Close-Request
            int size = checkWindowSize(state);
            // In CLOSING, the last removed entry triggers the deferred Close.
            if (size == 0) {
                sendCloseRequest(state);
            }
        }
        //
        int result = FSM_RUNNING;
        logger.exiting(sourceClass, "handleResolveGapResponse", result);
        return result;
    }

    protected int handleSagEnvStatus(FSMState state, EfaMsgContainer container) {
        // Envelope status is acted on only in CLOSED, LOCKED, CLOSING, CREATING and DELETING;
        // other states return 2.
        int result = FSM_MSG_INVALID;
        MQHAEnvelope env = ((EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class)).getMsgEnvelope();

        if (FSMStateEnum.CLOSED.toString().equals(state.getState()) || FSMStateEnum.LOCKED.toString().equals(state.getState()) ||
                FSMStateEnum.CLOSING.toString().equals(state.getState()) || FSMStateEnum.CREATING.toString().equals(state.getState()) ||
                FSMStateEnum.DELETING.toString().equals(state.getState())) {
             //
            // Create event data
            EventData msg = null;
            // handleMsg calls this only when the envelope has a status, so env, and with it msg,
            // are set.
            if (env != null) {
                String requestName = null;
                // CLOSED and LOCKED are the states an open is sent from, so a status there is
                // reported against OPEN.
                if (!FSMStateEnum.CLOSED.toString().equals(state.getState()) && !FSMStateEnum.LOCKED.toString().equals(state.getState())) {
                    if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
                        requestName = EfaCmdCommandEnum.CLOSE.toString();
                    }
                    else if (FSMStateEnum.CREATING.toString().equals(state.getState())) {
                        requestName = EfaCmdCommandEnum.CREATE.toString();
                    }
                    else if (FSMStateEnum.DELETING.toString().equals(state.getState())) {
                        requestName = EfaCmdCommandEnum.DELETE.toString();
                    }
                }
                else {
                    requestName = EfaCmdCommandEnum.OPEN.toString();
                }
                //
                msg = new EventData("DNFO1740E", new String[]{requestName, StringUtil.trim(env.getVersion()), StringUtil.trim(env.getSeverity()),
                            StringUtil.trim(env.getCode()), StringUtil.trim(env.getData()),
                            StringUtil.trim(env.getText()), StringUtil.trim(env.getAction()), state.getChannelName()});
            }

            // Failed open request: try recovery or SAG switching
            if (FSMStateEnum.CLOSED.toString().equals(state.getState()) || FSMStateEnum.LOCKED.toString().equals(state.getState())) {
                //
                SagSwitchReasonData swData = new SagSwitchReasonData(SagSwitchReasonEnum.ENVELOPE_STATUS,
                        null,
                        (ResponseStatusEnvelope) env,
                        null,
                        InputChannelStateFSMData.class);

                // Check whether errors are recoverable
                boolean isRecoverable = FSMUtil.isSagStatusRecoverable(env);
                // A recoverable status returns directly, so the clearing and counting below are
                // skipped on this path.
                if (isRecoverable) {
                    // reschedule recovery
                    return doAutoReOpen(state, msg, getPreviousState(state, FSMStateEnum.value(state.getState())), container, swData);
                }
                else {
                    // process SAG MP error and switch option set if applicable
                    boolean isSwitchDone = processSagSwitching(state, container,
                            swData.getSwgblStatus(),
                            swData.getRspEnvelope(),
                            swData.getSwitchReason(),
                            swData.getResultMessageList(),
                            swData.getDataClass());
                    if (!isSwitchDone) {
                        if (logger.isLoggable(Level.INFO)) {
                            logger.logp(Level.INFO, sourceClass, "handleSagEnvStatus", "Channel [" + state.getChannelName() + "] set to state "
                                    + state.getState() + " due to unrecoverable error indicated in error events above.");
                        }
                        // Set previousState to null
                        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                        data.setPreviousState(null);
                    }
                }

                // remove request timeout and correlId from FSM state data.
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                //
                RecoveryUtil.increaseFailedAttempts(state);
                //
                return FSM_RUNNING;
            }
            else {
                //
                // Send error event to VBS
                eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);
                //
                // Set FSM state according to command
                if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
                    // Each command fails to a fixed state: Close to LOCKED, Create and Delete to
                    // CLOSED.
                    state.setRequestCorrelId(null);
                    changeState(state, FSMStateEnum.LOCKED);
                    //
                    // remove request timeout
                    state.setRequestTimeout(null);
                    return FSM_RUNNING;
                }
                else if (FSMStateEnum.CREATING.toString().equals(state.getState())) {
                    state.setRequestCorrelId(null);
                    changeState(state, FSMStateEnum.CLOSED);
                    //
                    // remove request timeout
                    state.setRequestTimeout(null);
                    return FSM_RUNNING;
                }
                else if (FSMStateEnum.DELETING.toString().equals(state.getState())) {
                    state.setRequestCorrelId(null);
                    changeState(state, FSMStateEnum.CLOSED);
                    //
                    // remove request timeout
                    state.setRequestTimeout(null);
                    return FSM_RUNNING;
                }
            }
        }
        return result;
    }

    /**
     * Logs an exception and stores a corresponding event.
     * @param methodName name of the calling method
     * @param commandName name of the processed event
     * @param state FSM state
     * @param exception exception to log
     */
    protected void logException(String methodName, String commandName, FSMState state, Exception exception) {
        //
        // Logs the stack trace
        logger.logp(Level.WARNING, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "]: Error while processing event [" + commandName + "] in state [" + state.getState() + "]", exception);
        //
        // Create associated event and store it
        EventData event = new EventData("DNFO1733E", new String[]{state.getChannelName(), "DNFO0000I"});
        EventUtil.completeEvents(state, EventUtil.addException2Event(event, exception));

        eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
        return;
    }

    /**
     * Logs a resource exception and stores a corresponding event.
     * @param methodName name of the calling method
     * @param commandName description of the processed message
     * @param state FSM state
     * @param exception exception to log
     */
    protected void logResourceException(String methodName, String commandName, FSMState state, DaoResourceUnavailableException exception) {
        //
        // Logs the stack trace
        logger.logp(Level.WARNING, sourceClass, methodName, "FSM [" + state.getId() + ":" + state.getType() + "]: Resource unavailable while processing event [" + commandName + "] in state [" + state.getState() + "]", exception);
        //
        // Create associated event and store it
        EventData event = new EventData("DNFO1732I", new String[]{state.getChannelName(), "DNFO0000I"});
        EventUtil.completeEvents(state, EventUtil.addException2Event(event, exception));

        eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
        return;
    }

    /**
     * Tracks the input channel window while synchronizing the member lists:
     * the lowest sequence still in the window, the next free sequence,
     * the window size and the gaps found on both member lists.
     */
    private class ChannelWindow {

        final String nestedClass = ChannelWindow.class.getName();
        // Lowest sequence number still considered part of the window
        private long firstSnFInputSeq;
        // Next sequence number not yet used by a window member
        private long nextSnFInputSeq;
        // Size of the window
        private int windowSize;
        // Sequence numbers which are members on neither list but lie below a member
        private List<Long> unresolvedGaps;

        /**
         * Both counters start at firstSnFInputSeq, and the first argument is not stored.
         * handleMemberList passes the first SWIFT member's sequence here, or SWIFT's next sequence
         * when SWIFT returned no members. The walk then rebuilds nextSnFInputSeq from the members
         * it meets.
         */
        public ChannelWindow(long nextSnFInputSeq, int windowSize, long firstSnFInputSeq) {
            this.nextSnFInputSeq = firstSnFInputSeq;
            this.windowSize = windowSize;
            // The window starts at the given first sequence number
            this.firstSnFInputSeq = firstSnFInputSeq;
        }

        public long getNextSnFInputSeq() {
            return nextSnFInputSeq;
        }

        public List<Long> getUnresolvedGaps() {
            return unresolvedGaps;
        }

        public void markAsUnresolvedGap(Long unresolvedGap) {
            if (unresolvedGaps == null) {
                // The list is created on first use, with the window size as initial capacity.
                // getUnresolvedGaps returns null, not an empty list, when no gap was found, and
                // handleMemberList checks for that.
                unresolvedGaps = new ArrayList<Long>(windowSize);
            }
            unresolvedGaps.add(unresolvedGap);
        }

        /**
         * Locates a SnFInputSeq relative to the window: out, in or ahead.
         * If in, marks SnFInputSeq as used and records skipped sequences as gaps.
         *
         * @param aSnFInputSeq sequence number to locate
         * @param autoRelease whether the lowest sequence is released when matched
         * @return position of the sequence relative to the window
         */
        public ChannelWindowMemberPositionEnum locateSeqInWindow(long aSnFInputSeq, boolean autoRelease) {
            logger.entering(nestedClass, "locateSeqInWindow", new Object[] {aSnFInputSeq, autoRelease});
            ChannelWindowMemberPositionEnum result = null;

            // Example with firstSnFInputSeq 10, nextSnFInputSeq 10 and windowSize 5. A 9 is OUT. A
            // 12 marks 10 and 11 as gaps, moves next to 13 and is IN. A later 11 is IN without
            // changing anything, since it is below next. A 15 or higher is AHEAD.
            if (aSnFInputSeq < firstSnFInputSeq) {
                result = ChannelWindowMemberPositionEnum.OUT;
            }
            else {
                // With auto-release, the lowest sequence is released as soon as it is matched
                if (autoRelease && aSnFInputSeq == firstSnFInputSeq) {
                    logger.fine("Releasing lowestUnstamped SnFInputSeq at position [" + String.valueOf(firstSnFInputSeq) + "].");
                    // Releasing the lowest sequence raises the window limit by one for this and
                    // later calls. With size 5, once 10 is released, a later 15 counts as IN
                    // instead of AHEAD.
                    firstSnFInputSeq++;
                }
                //
                if (aSnFInputSeq < nextSnFInputSeq) {
                    // A sequence below next was already counted, so a repeated or lower member
                    // changes no counter.
                    result = ChannelWindowMemberPositionEnum.IN;
                }
                else {
                    // check against the window size
                    if (aSnFInputSeq < firstSnFInputSeq + windowSize) {
                        //
                        // Sequences skipped up to this one are unused and have to be resolved.
                        while (nextSnFInputSeq < aSnFInputSeq) {
                            logger.info("SnFInputSeq [" + String.valueOf(nextSnFInputSeq) + "] determined as unresolved gap; "
                                    + "it is neither a member on SWIFT's nor on MSIF's "
                                    + "input channel window member list, "
                                    + "but a higher SnFInputSeq is identified as a window member.");
                            // Every sequence between next and this member is recorded as unused
                            // before the member's own sequence is consumed. handleMemberList sends
                            // a ResolveGap for each of them after the walk.
                            markAsUnresolvedGap(nextSnFInputSeq);
                            nextSnFInputSeq++;
                        }
                        logger.fine("Increasing NextSnFInputSeq; current SnFInputSeq [" + String.valueOf(nextSnFInputSeq) + "]"
                                + " used by a member.");
                        // Then mark this sequence as used
                        nextSnFInputSeq++;
                        result = ChannelWindowMemberPositionEnum.IN;
                    }
                    else {
                        // At or beyond firstSnFInputSeq + windowSize the sequence lies outside the
                        // window, and no gap is recorded for it.
                        result = ChannelWindowMemberPositionEnum.AHEAD;
                    }
                }
            }

            logger.exiting(nestedClass, "locateSeqInWindow", result);
            return result;
        }

        @Override
        public String toString() {
            return "ChannelWindow(\n\t" + "firstSnFInputSeq=[" + String.valueOf(firstSnFInputSeq) + "]\n" + "\tnextSnFInputSeq=[" + String.valueOf(nextSnFInputSeq) + "]\n" + "\twindowSize=[" + String.valueOf(windowSize) + "]\n" + "\tresolvedGaps=[" + String.valueOf(unresolvedGaps) + "]\n" + ")";
        }
    }

    /**
     * Synchronizes a window member which MSIF knows but SWIFT doesn't.
     * Members out of or ahead of the window are removed and released;
     * members inside the window are resynchronized or their gap resolved.
     *
     * @param state
     * @param container
     * @param miEntry
     * @param cw
     */
    private void synchronizeMsifOnlyMember(FSMState state, EfaMsgContainer container, InputChannelWindowEntry miEntry, ChannelWindow cw) {
        logger.entering(sourceClass, "synchronizeMsifOnlyMember", new Object[]{state, miEntry, cw});

        // autoRelease is false because SWIFT does not know this member, so it must not move the
        // window start.
        ChannelWindowMemberPositionEnum cwmpe = cw.locateSeqInWindow(miEntry.getSnFInputSeq(), false);

        if (ChannelWindowMemberPositionEnum.OUT.equals(cwmpe)) {
            //
            // Remove the entry from the channel window
            ((InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class)).removeBySnFInputSeq(state.getChannelName(), miEntry.getSnFInputSeq());

            // Below the window, the entry is removed and the owning transfer is told OUT, with no
            // sequence.
            sendSynchronizeEvent(state, miEntry.getFSMId(), null, cwmpe, null);
        }
        else if (ChannelWindowMemberPositionEnum.AHEAD.equals(cwmpe)) {
            // Remove the entry from the channel window
            ((InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class)).removeBySnFInputSeq(state.getChannelName(), miEntry.getSnFInputSeq());
            //
            if (logger.isLoggable(Level.INFO)) {
                logger.info("The DNF_O_FT Transfer Service initiated" +
                        " a transfer with SnFInputSeq [" + String.valueOf(miEntry.getSnFInputSeq()) + "], but the transfer was not received at SWIFT; "
                        + "the channel was reopened with a different window size, "
                        + "the transfer is now ahead of the window member. Releasing it." );

            }

            sendSynchronizeEvent(state, miEntry.getFSMId(), null, cwmpe, null);
        }
        else if (ChannelWindowMemberPositionEnum.IN.equals(cwmpe)) {

            // Entries owned by the channel FSM itself are gaps to be resolved
            if (state.getId().equals(miEntry.getFSMId())) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.finer("Issue ResolveGap for SnFInputSeq [" + String.valueOf(miEntry.getSnFInputSeq()) + "]; previously identified as gap on both member lists (MSIF's and SWIFT's) by the InputChannelFSM itself.");
                }
                // The existing entry is reused for the ResolveGap, so no second entry is created
                // for this sequence.
                resolveGapForUnknownScenario(state, container, miEntry.getSnFInputSeq(), miEntry);
            }
            else {
                // Resynchronize the owning transfer
                sendSynchronizeEvent(state, miEntry.getFSMId(), miEntry.getSnFInputSeq(), cwmpe, null);
            }
        }
        else {
            logger.severe("Unhandled enumeration value [" + String.valueOf(cwmpe) + "] of EfaEnumeration ["
                    + String.valueOf(ChannelWindowMemberPositionEnum.class) + "].");
        }
        logger.exiting(sourceClass, "synchronizeMsifOnlyMember");
    }

    /**
     * This method synchronizes a member known to both SWIFT and MSIF.
     * @param state
     * @param container
     * @param miEntry
     * @param swMember
     * @param cw
     */
    private void synchronizeMembers(FSMState state, EfaMsgContainer container, InputChannelWindowEntry miEntry, SwMember swMember, ChannelWindow cw) {
        logger.entering(sourceClass, "synchronizeMembers", new Object[] {state, miEntry, swMember, cw});

        // autoRelease is true: a member that both sides know at the window start releases that
        // sequence.
        ChannelWindowMemberPositionEnum cwmpe = cw.locateSeqInWindow(miEntry.getSnFInputSeq(), true);

        // Entries owned by the channel FSM itself are gaps to be resolved
        if (state.getId().equals(miEntry.getFSMId())) {
            if (logger.isLoggable(Level.FINE)) {
                logger.finer("Issue ResolveGap for SnFInputSeq [" + String.valueOf(miEntry.getSnFInputSeq()) + "]; previously identified as gap on both member lists (MSIF's and SWIFT's) by the InputChannelFSM itself.");
            }
            resolveGapForUnknownScenario(state, container, miEntry.getSnFInputSeq(), miEntry);
        }
        else {
            // The SWIFT member is passed on so the transfer learns its accept status, input time
            // and batch range.
            sendSynchronizeEvent(state, miEntry.getFSMId(), miEntry.getSnFInputSeq(), cwmpe, swMember);
        }
        logger.exiting(sourceClass, "synchronizeMembers");
    }

    private void synchronizeSwiftOnlyMember(FSMState state, EfaMsgContainer container, SwMember swMember, ChannelWindow cw) {
        logger.entering(sourceClass, "synchronizeSwiftOnlyMember", new Object[]{state, swMember, cw});
        // In case of unresolved gap, it has to be resolved.
        if (MemberAcceptStatusEnum.UNRESOLVED_GAP.equals(swMember.getSwMemberAcceptStatus())) {
            // An unresolved gap is located without release, so it keeps the window start; other
            // SWIFT members may release it.
            cw.locateSeqInWindow(swMember.getSwSnFInputSeq(), false);
            resolveGapForUnknownScenario(state, container, swMember.getSwSnFInputSeq(), null);
        }
        else {
            cw.locateSeqInWindow(swMember.getSwSnFInputSeq(), true);
        }
        logger.exiting(sourceClass, "synchronizeSwiftOnlyMember");
    }

    /**
     * Checks whether a transfer is eligible for being a window member.
     *
     * A transfer is not eligible if it cannot be found, is cancelled or expired,
     * is being cancelled or expired, or is finished.
     * @param aMiEntry window entry of the transfer
     * @return true if the transfer is eligible
     */
    private boolean isEligibleAsWindowMember(InputChannelWindowEntry aMiEntry) {
        logger.entering(sourceClass, "isEligibleAsWindowMember", new Object[]{aMiEntry});
        boolean result = false;

        InputChannelWindowEntry miEntry = aMiEntry;
        FSMState transferState = null;
        //
        // Check whether the corresponding scenario is still active
        if (miEntry == null) {
            result = false;
        }
        else {
            // A null entry or a transfer no longer in the state table is not eligible, and
            // handleMemberList then deletes its entry.
            transferState = fsmStateEM.find(miEntry.getFSMId(), false);
            if (transferState == null) {
                result = false;
            }
            else {
                String detail = null;
                if (logger.isLoggable(Level.FINE)) {
                    detail = ";\n SnFInputSeq:fsmId [" + String.valueOf(miEntry.getSnFInputSeq()) + ":" + String.valueOf(miEntry.getFSMId()) + "], "
                        + "State:Condition [" + String.valueOf(transferState.getState()) + ":" + transferState.getCondition() + "],\nStory ["
                        + transferState.getType() + "+" + transferState.getObject() + "+" + transferState.getMode() + "].";
                }
                // Cancel and expiry states are checked before the conditions; any one of them
                // makes the transfer ineligible.
                if (transferState.getCancelState() != null) {
                    logger.fine("Transfer was canceled already; cancelState [" + String.valueOf(transferState.getCancelState()) + "]" + detail);
                    result = false;
                }
                else if (transferState.getExpireState() != null) {
                    logger.fine("Transfer has expired already; expireState [" + String.valueOf(transferState.getExpireState())
                            + ":" + String.valueOf(transferState.getExpireTime()) + "]" + detail);
                    result = false;
                }
                else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(transferState.getCondition())) {
                    logger.fine("Transfer gets currently cancelled" + detail);
                    result = false;
                }
                else if (FSMConditionEnum.LOCKED_BY_EXPIRY.equals(transferState.getCondition())) {
                    logger.fine("Transfer just expired" + detail);
                    result = false;
                }
                else if (FSMConditionEnum.FINISHED.equals(transferState.getCondition())) {
                    logger.fine("Transfer already finished" + detail);
                    result = false;
                }
                else {
                    logger.fine("Transfer is in an eligigble state to get a member list" + detail);
                    result = true;
                }
            }
        }

        logger.exiting(sourceClass, "isEligibleAsWindowMember", result);
        return result;
    }

    private void sendSynchronizeEvent(FSMState state, Long transferId, Long snFInputSeq, ChannelWindowMemberPositionEnum cwmpe, SwMember swMember) {
        logger.entering(sourceClass, "sendSynchronizeEvent", new Object[] {state, transferId, cwmpe, swMember});

        // No event is sent to the input channel FSM itself
        if (transferId.equals(state.getId())) {
            // transferId must not be null. An entry owned by the channel FSM is a gap, and no
            // RESYNC is sent to the channel itself.
            logger.finer("Skipping send of RESYNC event. Would have sent to input channel FSM itself.");
            logger.exiting(sourceClass, "sendSynchronizeEvent");
            return;
        }
        //
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        Map parms = null;
        // ##################################################
        // Prepare event parameters
        // ##################################################
        //
        // Get accept status and input info of the SWIFT member
        SwSnFInputInfo swSnFInputInfo = null;
        String snFInputTime = null;
        Long firstSeq = null;
        Long lastSeq = null;
        MemberAcceptStatusEnum acceptStatus = null;
        if (swMember != null) {
            swSnFInputInfo = swMember.getSwSnFInputInfo();
            acceptStatus = swMember.getSwMemberAcceptStatus();
            if(swSnFInputInfo != null) {
                snFInputTime = swSnFInputInfo.getSwSnFInputTime();
                SwSnFInputSeqRange sequenceRange =
                        swSnFInputInfo.getSnFInputSeqRange();
                if(sequenceRange != null) {
                    firstSeq = sequenceRange.getSwFirstSnFInputSeq();
                    lastSeq = sequenceRange.getSwLastSnFInputSeq();
                }
            }
        }

        // ################
        // General Params
        // ################
        parms = new HashMap();
        // OUT and AHEAD events carry no sequence, because their callers pass null. IN events carry
        // the sequence and, for members SWIFT knows, the accept status, input time and batch
        // range.
        parms.put(FSMEventParamsEnum.EVP_RELATIVE_MEMBER_POSITION, cwmpe.toString());

        // SnFInputSeq
        if(snFInputSeq != null) {
            parms.put(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ,
                      String.valueOf(snFInputSeq));
        }

        // Accept Status
        if(acceptStatus != null) {
            parms.put(FSMEventParamsEnum.EVP_ACCEPT_STATUS,
                      acceptStatus.toString());
        }
        //
        // Time of Acceptance
        if(snFInputTime != null) {
            parms.put(FSMEventParamsEnum.EVP_SNF_INPUT_TIME, snFInputTime);
        }

        // produce first/last SnFInputSeq that were accepted in the same batch
        if(firstSeq != null) {
            parms.put(FSMEventParamsEnum.EVP_FIRST_SNF_INPUT_SEQ,
                      firstSeq.toString());
        }
        if(lastSeq != null) {
            parms.put(FSMEventParamsEnum.EVP_LAST_SNF_INPUT_SEQ,
                      lastSeq.toString());
        }

        // Token
        parms.put(FSMEventParamsEnum.EVP_TOKEN, data.getToken());
        // Input channel fsm id
        parms.put(FSMEventParamsEnum.EVP_ICHL_FSM_ID,
                  state.getId().toString());
        //
        // ##################################################
        // Send event to relevant transfer
        // ##################################################
        FSMState transferState = ((FSMStateEM) emRegistry.getEm(FSMState.class)).find(transferId, false);
        if (transferState != null) {
            // RESYNC is sent at MQ priority 9.
            sendEvent(transferState, FSMEventsEnum.EV_CH_RESYNC, state.getConfig().getCommonProperties(), null, parms,
                    Integer.valueOf(MQPriority.PRIORITY_9.intValue()));
        }
        else {
            // An unknown transfer id throws EfaIllegalArgumentException, which ends the
            // synchronization.
            logger.severe("Cannot determine state for FSMId [" + Long.toString(transferId.longValue()) + "]; rolling back" );
            throw new EfaIllegalArgumentException("DNFO9500E", new String[]{"Cannot determine state for FSMId [" + Long.toString(transferId.longValue()) + "]."});
        }

        logger.exiting(sourceClass, "sendSynchronizeEvent");
    }

    /**
     * Sends a SW:ResolveGap request for the given sequence number and stores
     * the request correlation id with the window entry.
     *
     * @param state
     * @param container
     * @param seqNo
     * @param entry window entry, created for the channel FSM if null
     */
    private void resolveGapForUnknownScenario(FSMState state, EfaMsgContainer container, Long seqNo, InputChannelWindowEntry entry) {
        logger.entering(sourceClass, "resolveGapForUnknownScenario", new Object[]{state, container, seqNo,entry});

        SwExchangeSnFRequest resolveRequest = createResolveGapExchangeRequest(state, container, seqNo);

        // Send the request and move its correlation id from the FSM state to the window entry
        sendSAG(state, resolveRequest);
        // The correlation id moves from the state to the entry, so several ResolveGaps can be
        // outstanding while the state holds none. handleResolveGapResponse finds the entry by this
        // id, and handleResolveGapTimeout acts on entries that still hold one.
        BinaryData corrId = state.getRequestCorrelId();
        state.setRequestCorrelId(null);
        //
        // If no entry exists yet, create one owned by the channel FSM
        if (entry == null) {
            // A new entry is owned by the channel FSM itself. The synchronize methods treat such
            // entries as gaps, and sendSynchronizeEvent never sends to them.
            entry = new InputChannelWindowEntry();
            entry.setInputChannel(state.getChannelName());
            entry.setSnFInputSeq(seqNo);
            //
            entry.setFSMId(state.getId());
            //
        }
        entry.setRequestCorrelId(corrId);
        //
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, sourceClass, "resolveGapForUnknownScenario", "Assigning window entry. InputChannel=" + state.getChannelName() + " Channel FSM ID=" + state.getId() + " Sequence number=" + seqNo);
        }
        // An entry passed in is persisted again with its new correlation id.
        emRegistry.persist(entry);
        //
        logger.exiting(sourceClass, "resolveGapForUnknownScenario");
    }

    private SwExchangeSnFRequest createResolveGapExchangeRequest(FSMState state, EfaMsgContainer container, Long seqNo) {
        logger.entering(sourceClass, "createResolveGapExchangeRequest", new Object[] {state, container});
        //
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        //
        // Create SNL request object
        SwExchangeSnFRequest snlRequest = new SwExchangeSnFRequest();
        //
        snlRequest.setSwSecAuthorisationContext(
                new SwSecSecurityContext(state.getConfig().getSagMPOptions().getAuthoriserDN()));
        //
        // snl-OpRequest part
        SwSnFRequest snlGlobalRequest = new SwSnFRequest();
        SwSnFOpRequest snlOpRequest = new SwSnFOpRequest();
        SwResolveGapSnFRequest snlSpecificRequest = new SwResolveGapSnFRequest();
        snlSpecificRequest.setSwInputChannel(state.getChannelName());
        snlSpecificRequest.setSwSnFInputSeq(seqNo);
        // The token comes from the open response; it is null from sendOpenRequest until that
        // response arrives.
        snlSpecificRequest.setSwToken(data.getToken());
        snlOpRequest.setSwResolveGapSnFRequest(snlSpecificRequest);
        //
        snlGlobalRequest.setSwSnFOpRequest(snlOpRequest);
        snlRequest.setSwSnFRequest(snlGlobalRequest);
        //
        logger.exiting(sourceClass, "createResolveGapExchangeRequest", snlRequest);
        //
        return snlRequest;
    }

    /**
     * Handles a timed out SW:ResolveGap request: retries the pending requests
     * immediately if the retry mode allows it, otherwise clears them and
     * locks the channel.
     *
     * @param state
     * @param container
     */
    private void handleResolveGapTimeout(FSMState state, EfaMsgContainer container) {
        //
        state.setRequestCorrelId(null);
        // remove request timeout
        state.setRequestTimeout(null);
        //
        // Check whether the MI List contains some entries for which the CorrelId is still set.
        InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
        // Entries that still carry a correlation id are ResolveGaps not yet answered.
        List<InputChannelWindowEntry> miList = em.findByInputChannelName(state.getChannelName());
        //
        boolean resolveTimeoutSet = false;
        // When no entry has a pending correlation id, nothing changes and the channel stays OPEN.
        boolean resolveTimeoutAutomatic = false;
        for (InputChannelWindowEntry miEntry : miList) {
            if (miEntry.getRequestCorrelId() != null) {
                //
                // On the first pending entry, update the retry count and determine the retry mode
                if (!resolveTimeoutSet) {
                    //
                    resolveTimeoutSet = true;
                    // The retry count is decided once per timeout, on the first pending entry. It
                    // is decreased while positive, otherwise reset to the maximum. The resulting
                    // mode then applies to every pending entry.
                    int autoRecovCount = RecoveryUtil.getMaxAutoRecoverCount(state);
                    if (state.getRetryCount() > 0) {
                        RecoveryUtil.decreaseRetryCount(state);
                    }
                    else {
                        RecoveryUtil.setRetryCount(state, autoRecovCount);
                    }
                    resolveTimeoutAutomatic = RecoveryUtil.getAutoRetryMode(
                            state.getRetryCount(), autoRecovCount, RecoveryUtil.AutoRetryModeEnum.IMMEDIATE) == RecoveryUtil.AutoRetryModeEnum.IMMEDIATE;
                }
                //
                if (resolveTimeoutAutomatic) {
                    //
                    // Proceed to immediate retry by invoking resolve gap again
                    resolveGapForUnknownScenario(state, container, miEntry.getSnFInputSeq(), miEntry);
                }
                else {
                    //
                    // Remove the correlation ID
                    miEntry.setRequestCorrelId(null);
                    // Without an immediate retry, the pending id is dropped and the entry keeps
                    // its seat in the window.
                    em.persist(miEntry);
                }
            }
        }
        //
        // Without immediate retry, lock the channel
        if (resolveTimeoutSet && !resolveTimeoutAutomatic) {
            //
            // Send error event to VBS
            EventData msg = new EventData("DNFO1743E", new String[]{state.getChannelName()});
            // The channel is locked once, after the loop, and only if some entry was pending.
            EventUtil.completeEvents(state, msg);
            eventHandler.store(state.getOu(), msg, state.getConfig().getCommonProperties(), true);
            //
            changeState(state, FSMStateEnum.LOCKED);
        }
    }

    /**
     * Sends a SW:Open request for the input channel.
     * @param state
     * @param force whether the channel is opened with force
     */
    private void sendOpenRequest(FSMState state, Boolean force) {
        //
        logger.finer("FSMConfig Common Properties: " + state.getConfig().getCommonProperties());
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        SwSecSecurityContext context = new SwSecSecurityContext(state.getConfig().getSagMPOptions().getAuthoriserDN());
        //
        SwExchangeSnFRequest snlRequest = new SwExchangeSnFRequest();
        SwSnFRequest snlGlobalRequest = new SwSnFRequest();
        SwSnFOpRequest snlOpRequest = new SwSnFOpRequest();
        //
        SwOpenInputChannelSnFRequest snlSpecificRequest = new SwOpenInputChannelSnFRequest();
        snlSpecificRequest.setSwInputChannel(state.getChannelName());
        snlSpecificRequest.setSwForcedOpenInd(force);
        // The requested window size comes from the channel options. handleOpenResponse stores the
        // size SWIFT returns as the current window size.
        snlSpecificRequest.setSwWindowSize(data.getInputChannelOptions().getWindowSize());
        snlOpRequest.setSwOpenInputChannelSnFRequest(snlSpecificRequest);
        //
        snlGlobalRequest.setSwSnFOpRequest(snlOpRequest);
        snlGlobalRequest.setSwSnFRequestControl(new SwSnFRequestControl(Boolean.FALSE, new SwProductList(SwProductInfo.DEFAULT)));
        snlRequest.setSwSecAuthorisationContext(context);
        snlRequest.setSwSnFRequest(snlGlobalRequest);
        //
        sendSAG(state, snlRequest);
        //
        data.setNextSnFInputSeq(null);
        // These are cleared only after sendSAG, once the request is built. Until the open response
        // arrives, they stay null.
        data.setToken(null);
        data.setCurrentWindowSize(null);
        state.setTransferRef(null);
    }

    private void sendCloseRequest(FSMState state) {
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        // Without a config or SAG MP options, no Close is sent. The channel is locked and
        // DNFO1742E is raised, with the missing option set as its nested cause.
        if (state.getConfig() != null && state.getConfig().getSagMPOptions() != null) {
            SwSecSecurityContext context = new SwSecSecurityContext(state.getConfig().getSagMPOptions().getAuthoriserDN());
            //
            logger.finer("Closing input channel with token [" + data.getToken() + "].");
            SwCloseInputChannelSnFRequest snlSpecificRequest = new SwCloseInputChannelSnFRequest();
            snlSpecificRequest.setSwInputChannel(state.getChannelName());
            // The Close carries the session token from the open response.
            snlSpecificRequest.setSwToken(data.getToken());
            //
            SwSnFRequestControl requestControl = new SwSnFRequestControl(Boolean.FALSE, new SwProductList(SwProductInfo.DEFAULT));
            //
            SwSnFOpRequest opRequest = new SwSnFOpRequest();
            opRequest.setSwCloseInputChannelSnFRequest(snlSpecificRequest);
            //
            SwSnFRequest snlGlobalRequest = new SwSnFRequest(requestControl, opRequest);
            SwExchangeSnFRequest request = new SwExchangeSnFRequest(context, snlGlobalRequest);
            //
            sendSAG(state, request);
        }
        else {
            logger.warning("No SagMPOptions or Config found. Setting state to 'Locked'");
            changeState(state, FSMStateEnum.LOCKED);
            EventData errorCause = new EventData("DNFO9500E",
                    new String[]{"No SAG MP option set configuration found"},
                    null);
            EventData event = new EventData("DNFO1742E",
                    new String[]{state.getChannelName(), "DNFO9500E"},
                    errorCause);
            raiseEvent(state, event, true);
        }
    }

    private int handleSwGblEvents(FSMState state, SwExchangeSnFResponse resp, EfaMsgContainer container) {
        logger.entering(sourceClass, "handleSwGblEvents", new Object[]{state, resp});
        int returnCode = FSM_RUNNING;
        EventData memberEvent = null;
        //
        SwGblStatus snlStatus = resp.getSwGblStatus();
        //
        // determine command type
        String swCommand = null;
        // The first response handle found names the command. Without any handle, the command is
        // derived from the state, and the mixed names are compared like any other command below.
        if (((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwOpenInputChannelSnFResponseHandle() != null))) {
            swCommand = EfaCmdCommandEnum.OPEN.toString();
        }
        else if (((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwCloseInputChannelSnFResponseHandle() != null))) {
            swCommand = EfaCmdCommandEnum.CLOSE.toString();
        }
        else if (((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwCreateInputChannelSnFResponseHandle() != null))) {
            swCommand = EfaCmdCommandEnum.CREATE.toString();
        }
        else if (((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwDeleteInputChannelSnFResponseHandle() != null))) {
            swCommand = EfaCmdCommandEnum.DELETE.toString();
        }
        else if (((resp.getSwSnFResponseHandle() != null && resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null)&&(resp.getSwSnFResponseHandle().getSwSnFOpResponseHandle().getSwResolveGapSnFResponseHandle() != null))) {
            swCommand = "resolveGap";
        }
        else {
            // as a fallback the command depends on the input channel state
            if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
                swCommand = EfaCmdCommandEnum.CLOSE.toString() + " or open -force";
            }
            else if (FSMStateEnum.OPEN.toString().equals(state.getState())) {
                swCommand = "resolveGap or open -force";
            }
            else if (FSMStateEnum.LOCKED.toString().equals(state.getState())) {
                swCommand = EfaCmdCommandEnum.OPEN.toString();
            }
            else if (FSMStateEnum.CREATING.toString().equals(state.getState())) {
                swCommand = EfaCmdCommandEnum.CREATE.toString();
            }
            else if (FSMStateEnum.DELETING.toString().equals(state.getState())) {
                swCommand = EfaCmdCommandEnum.DELETE.toString();
            }
            else {
                swCommand = EfaCmdCommandEnum.OPEN.toString();
            }
        }

        //
        // do further recovery decisions in case of global errors on channel open
        if (EfaCmdCommandEnum.OPEN.toString().equals(swCommand)) {
            // A failed open goes through the same recovery as an envelope status: recoverable
            // errors reopen, others may switch the option set.
            SagSwitchReasonData swData = new SagSwitchReasonData(SagSwitchReasonEnum.SWGBL_STATUS,
                    snlStatus,
                    null,
                    null,
                    InputChannelStateFSMData.class);

            //
            // Check whether errors are recoverable
            boolean isRecoverable = FSMUtil.isSnlErrorRecoverable(snlStatus, state);
            if (isRecoverable) {
                int retval = doAutoReOpen(state,
                        EventUtil.addSNLGlobalStatusEvents(null, resp.getSwGblStatus(), state.getMsgId().toString()),
                        getPreviousState(state, FSMStateEnum.value(state.getState())),
                        container,
                        swData);
                logger.exiting(sourceClass, "handleSwGblEvents", retval);
                return retval;
            }
            else {
                // process SAG MP error and switch option set if applicable
                boolean isSwitchDone = processSagSwitching(state, container,
                        swData.getSwgblStatus(),
                        swData.getRspEnvelope(),
                        swData.getSwitchReason(),
                        swData.getResultMessageList(),
                        swData.getDataClass());
                if (!isSwitchDone) {
                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, "handleSwGblEvents", "Channel [" + state.getChannelName() + "] set to state "
                                + state.getState() + " due to unrecoverable error indicated in error events above.");
                    }
                    // Set previousState to null
                    InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                    data.setPreviousState(null);
                }
            }

            // remove request timeout and correlId from FSM state data.
            state.setRequestTimeout(null);
            state.setRequestCorrelId(null);
            //
            RecoveryUtil.increaseFailedAttempts(state);
            //
            return FSM_RUNNING;
        }
        //
        if (!EfaCmdCommandEnum.OPEN.toString().equals(swCommand)
                && !EfaCmdCommandEnum.CREATE.toString().equals(swCommand)
                && !EfaCmdCommandEnum.DELETE.toString().equals(swCommand)) {
            // Close, ResolveGap and the mixed fallback commands lock the channel; Create and
            // Delete fall back to CLOSED.
            changeState(state, FSMStateEnum.LOCKED);
        } else if ((EfaCmdCommandEnum.OPEN.toString().equals(swCommand) && FSMStateEnum.LOCKED.toString().equals(state.getState()))) {
            changeState(state, FSMStateEnum.LOCKED);
        } else {
            changeState(state, FSMStateEnum.CLOSED);
        }
        //
        // remove request timeout and correlId from FSM state data.
        state.setRequestTimeout(null);
        state.setRequestCorrelId(null);
        //
        memberEvent = null;
        // The state was changed above, so this insert reports the new state. The count insert is
        // evaluated before prepareSNLGlobalStatusEvents removes an InvalidToken entry, so the
        // count still includes that entry.
        EventData rc = prepareSNLGlobalStatusEvents(state, "DNFO1731I", new String[]{
            state.getChannelName(), swCommand,
            String.valueOf(snlStatus.size()),
            state.getState(),
            "DNFO0000I"
        }, snlStatus);

        //Send Event to VBS & Archive Handler
        eventHandler.store(state.getOu(), rc, state.getConfig().getCommonProperties(), true);
        //
        logger.exiting(sourceClass, "handleSwGblEvents", returnCode);
        return returnCode;
    }

    /**
     * Sends a CLI Open response with failure reason
     *@param state FSMState Object which handled the incoming message
     *@param container Message container
     *@param reasonList List of reasons
     */
    private EfaMsgContainer sendCLIOpenReason(FSMState state, EfaMsgContainer container, List<Reason> reasonList) {
        Completion t = new Completion();
        //
        t.setMPU("DNFO0511E");
        t.setCode(CodeEnum.FAILED);

        if (reasonList != null) {
            t.setReasonList(reasonList);
        }
        //
        OpOpenResponse wbifnResponse = new OpOpenResponse();
        wbifnResponse.setCompletion(t);
        //
        return sendCLIResponse(state, container, wbifnResponse);
    }

    /**
     * Sends a CLI Create response with failure reason
     * @param state FSMState Object which handled the incoming message
     * @param container Message container
     * @param reasonList List of reasons
     */
    private EfaMsgContainer sendCLICreateReason(FSMState state, EfaMsgContainer container, List<Reason> reasonList) {
        Completion t = new Completion();
        //
        t.setMPU("DNFO0523E");
        t.setCode(CodeEnum.FAILED);

        if (reasonList != null) {
            t.setReasonList(reasonList);
        }
        //
        OpCreateResponse response = new OpCreateResponse();
        response.setCompletion(t);
        //
        return sendCLIResponse(state, container, response);
    }

    /**
     * Checks OU of incoming DNF_O_CMD message
     * @param state FSMState Object which handled the incoming message
     * @param container Message container
     */
    private boolean checkOU(FSMState state, EfaMsgContainer container, String dnfOu, String command) {
        // state.getOu() must not be null. On a mismatch the reply uses the failure message of the
        // request type; an unknown request type gets no reply. False is returned either way.
        if (!state.getOu().equals(dnfOu)) {
            String[] inserts = new String[]{command, state.getOu()};
            Reason r = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1741I", inserts);

            Completion t = new Completion();
            t.getReasonList().add(r);
            t.setCode(CodeEnum.FAILED);

            EfaMsgPartWbifn wbifnRequest = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
            DefaultWbifnResponse wbifnResponse = null;
            
            if (wbifnRequest.getRequest() instanceof OpOpenRequest) {
                wbifnResponse = new OpOpenResponse();
                t.setMPU("DNFO0511E");
            }
            else if (wbifnRequest.getRequest() instanceof OpCloseRequest) {
                wbifnResponse = new OpCloseResponse();
                t.setMPU("DNFO0516E");
            }
            else if (wbifnRequest.getRequest() instanceof OpCreateRequest) {
                wbifnResponse = new OpCreateResponse();
                t.setMPU("DNFO0523E");
            }
            else if (wbifnRequest.getRequest() instanceof OpDeleteRequest) {
                wbifnResponse = new OpDeleteResponse();
                t.setMPU("DNFO0527E");
            }

            if (wbifnResponse != null) {
                wbifnResponse.setCompletion(t);
                sendCLIResponse(state, container, wbifnResponse);
            }
            return false;
        }
        return true;
    }

    private int checkWindowSize(FSMState state) {
        logger.entering(sourceClass, "checkWindowSize", new Object[]{state});

        // Number of window entries; only counted while closing
        int intWindowSize = 0;

        // Outside CLOSING the result is always 0 and no lookup is done, so only callers in CLOSING
        // get a real count.
        if (FSMStateEnum.CLOSING.toString().equals(state.getState())) {
            // find the window
            InputChannelWindowEM wem = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);

            List eList = wem.findByInputChannelName(state.getChannelName());
            if (eList != null) {
                intWindowSize = eList.size();
            }
        }
        logger.exiting(sourceClass, "checkWindowSize", intWindowSize);

        return intWindowSize;
    }

    /**
     * Sends EV_CH_ACCEPTED to all transfers in the given sequence range,
     * except the one with the given sequence number.
     *
     * @param state
     * @param container
     * @param firstSeqNo
     * @param lastSeqNo
     * @param snfInputTime
     * @param thisSeqNo
     */
    private void sendAcceptedEventToRange(FSMState state, EfaMsgContainer container, long firstSeqNo, long lastSeqNo, String snfInputTime, long thisSeqNo) {
        // Nothing is sent when the range holds only thisSeqNo. Example: a range of 5 to 8 with
        // thisSeqNo 6 sends EV_CH_ACCEPTED to the transfers holding 5, 7 and 8. Entries whose FSM
        // is not found are only logged.
        logger.entering(sourceClass, "sendAcceptedEventToRange", new Object[]{state, container, firstSeqNo, lastSeqNo, snfInputTime, thisSeqNo});
        //
        // Entity managers for the relevant objects
        FSMStateEM FSMEntityManager = (FSMStateEM) emRegistry.getEm(FSMState.class);
        InputChannelWindowEM windowEntityManager = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
        //
        if (firstSeqNo != lastSeqNo
                || thisSeqNo != firstSeqNo) {
            //
            // Event parameters
            Map eventParameters = new HashMap();

            // Add input time to event
            eventParameters.put(FSMEventParamsEnum.EVP_SNF_INPUT_TIME, snfInputTime);
            //
            // Find transfers in the range
            //
            Iterator inputChannelWindowEntryList = windowEntityManager.findEntriesByFromToSnFInputSeq(state.getChannelName(), firstSeqNo, lastSeqNo).iterator();
            // One parameter map, holding only the input time, is shared by every event sent in
            // this loop.
            while (inputChannelWindowEntryList.hasNext()) {
                InputChannelWindowEntry candidateClaim = (InputChannelWindowEntry) inputChannelWindowEntryList.next();
                //
                // Ignore the entry for which the acceptance has already been
                // reported
                if (candidateClaim.getSnFInputSeq().longValue() == thisSeqNo) {
                    continue;
                }
                //
                // Get transfer state
                FSMState transferState = FSMEntityManager.find(candidateClaim.getFSMId(), false);
                if (transferState != null) {
                    //
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, sourceClass, "sendAcceptedEventToRange", "Sending EV_CH_ACCEPTED event to FSM ID=" + (transferState == null ? "n/a" : transferState.getId() + " for InputChannel=" + state.getChannelName() + "; SnFInputTime=" + snfInputTime + "; Sequence number=" + candidateClaim.getSnFInputSeq()));
                    }

                    sendEvent(transferState, FSMEventsEnum.EV_CH_ACCEPTED, state.getConfig().getCommonProperties(), null, eventParameters);
                } else {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, sourceClass, "sendAcceptedEventToRange", "SnFInputTime received for FSM with ID=" + candidateClaim.getFSMId() + " but the FSM cannot be found in the FSM state table" + "; InputChannel=" + state.getChannelName() + "; SnFInputTime=" + snfInputTime + "; Sequence number=" + (candidateClaim.getSnFInputSeq()));
                    }
                }
            }
        }
        logger.exiting(sourceClass, "sendAcceptedEventToRange");
    }

    /**
     * Keeps InputChannelWindow up to size.
     *
     * It takes the oldest transfers in Requested state for this channel
     * and assigns them sequence numbers while seats are available.
     *
     * @param state
     * @param data
     * @param startingState single transfer to handle, or null for all requested transfers
     */
    private void handleWindowControl(FSMState state, InputChannelStateFSMData data, FSMState startingState) {
        logger.entering(sourceClass, "handleWindowControl", new Object[]{state, data, startingState});

        InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);

        Long minSeqNo = em.minSeqNoByInputChannel(state.getChannelName());
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, sourceClass, "handleWindowControl", "Minimum sequence number for input channel[" + state.getChannelName() + "] is [" + minSeqNo + "]", new Object[]{state.getChannelName(), minSeqNo});
        }
        //
        // If there are no entries, the oldest stamped SnFInputSeq is simply the next one.
        if (minSeqNo == null || minSeqNo.longValue() == 0) {
            // A null or 0 minimum means the channel has no window entry, so no sequence counts as
            // held.
            minSeqNo = data.getNextSnFInputSeq();
        }

        // Remaining seats to window size
        long remainingFreeSeats = data.getCurrentWindowSize().intValue() - (data.getNextSnFInputSeq() - minSeqNo);
        // Seats left, computed above, equal the window size minus the sequences handed out since
        // the lowest held one. Example: window 5, next 108 and lowest held 105 give 5 - (108 -
        // 105) = 2. With no entries, the full window is free. Current window size and next
        // sequence must both be set; sendOpenRequest nulls them until the open response arrives.
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, sourceClass, "handleWindowControl", "Remaining seats to border are [" + remainingFreeSeats + "]", remainingFreeSeats);
        }
        //
        // Execute only if seats available
        if (remainingFreeSeats > 0) {
            // Handle the window given the specified starting transfer only
            if (startingState != null) {
                // A single transfer is handled without counting down the seats.
                doWindowControlForTransfer(state, startingState);
            } // Extract all transfers waiting and, while seats are available, accept them
            else {
                //
                // Extract transfers waiting for this input channel, limited to the window size
                Iterator requestedChannelTransfers =
                        fsmStateEM.findByInputChannelScenarios2Process(state.getChannelName(), FSMStateEnum.REQUESTED.toString(), false, data.getCurrentWindowSize().intValue()).iterator();
                //
                while (requestedChannelTransfers.hasNext()) {
                    // At most window-size REQUESTED transfers are fetched. Those that already hold
                    // an entry return null and use no seat.
                    startingState = (FSMState) requestedChannelTransfers.next();
                    //
                    Long assignedSequenceNumber = doWindowControlForTransfer(state, startingState);
                    //
                    if (assignedSequenceNumber != null) {
                        remainingFreeSeats--;
                        if (logger.isLoggable(Level.FINE)) {
                            logger.logp(Level.FINE, sourceClass, "handleWindowControl", "Remaining seats to border are now[" + remainingFreeSeats + "]", remainingFreeSeats);
                        }

                        // Processing stops once the seats are used up; the remaining transfers
                        // wait until a seat is released.
                        if (remainingFreeSeats == 0) {
                            logger.exiting(sourceClass, "handleWindowControl", new Object[]{state, remainingFreeSeats});
                            return;
                        }
                    }
                }
            }
        }
        logger.exiting(sourceClass, "handleWindowControl", new Object[]{state, remainingFreeSeats});
        return;
    }

    /**
     * Does the job of handleWindowControl for a single transfer.
     */
    private Long doWindowControlForTransfer(FSMState state, FSMState startingState) {
        logger.entering(sourceClass, "doWindowControlForTransfer", new Object[]{state, startingState});
        InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);

        Long assignedSequenceNumber = null;

        // Check whether an entry already exists for this transfer
        InputChannelWindowEntry transferEntry = em.findByFSMId(state.getChannelName(), startingState.getId());

        //
        // If an entry for this transfer already exist, nothing to do!
        if (transferEntry == null) {
            // Only a transfer without an entry for this channel gets a sequence, so a repeated
            // event never assigns twice.
            assignedSequenceNumber = assignSnFInputSeq(state, startingState);
        }
        else {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, sourceClass, "doWindowControlForTransfer", "An entry for ICHL[" + state.getChannelName() + "] and FSM id[" + startingState.getId() + "]already exists. No further action required", new Object[]{state.getChannelName(), startingState.getId()});
            }
        }
        logger.exiting(sourceClass, "doWindowControlForTransfer", assignedSequenceNumber);
        return assignedSequenceNumber;
    }

    /**
     * Assigns the next sequence number to a transfer and sends EV_CH_OPEN to it.
     *@param state input channel FSM state
     *@param startingState transfer FSM state
     *@return the assigned sequence number
     */
    private Long assignSnFInputSeq(FSMState state, FSMState startingState) {
        logger.entering(sourceClass, "assignSnFInputSeq", new Object[]{state, startingState});

        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        // The transfer gets the current next sequence. The entry is persisted before next is
        // advanced by one. EV_CH_OPEN carries the sequence, the session token and this channel
        // FSM's id.
        Long assignedSequenceNumber = data.getNextSnFInputSeq();
        //
        InputChannelWindowEM em = (InputChannelWindowEM) emRegistry.getEm(InputChannelWindowEntry.class);
        //
        // Attach the transfer to the channel window and store it
        InputChannelWindowEntry claim = new InputChannelWindowEntry();
        claim.setInputChannel(state.getChannelName());
        claim.setSnFInputSeq(assignedSequenceNumber);
        claim.setFSMId(startingState.getId());

        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, sourceClass, "assignSnFInputSeq", "Assigning window entry. InputChannel=" + state.getChannelName()
                    + " FSM ID=" + startingState.getId() + " Sequence number=" + assignedSequenceNumber);
        }
        em.persist(claim);
        //
        // Send an event to the transfer to continue with FSM processing
        HashMap eventParameters = new HashMap();
        eventParameters.put(FSMEventParamsEnum.EVP_SNF_INPUT_SEQ,
                assignedSequenceNumber.toString());
        eventParameters.put(FSMEventParamsEnum.EVP_TOKEN, data.getToken());
        eventParameters.put(FSMEventParamsEnum.EVP_ICHL_FSM_ID,
                state.getId().toString());
        data.setNextSnFInputSeq(data.getNextSnFInputSeq() + 1L);
        //
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, sourceClass, "assignSnFInputSeq", "InputChannel=" + state.getChannelName() + " is open." + " Sending event EV_CH_OPEN to FSM ID=" + startingState.getId() + " with" + " Sequence number=" + assignedSequenceNumber);
        }

        sendEvent(startingState, FSMEventsEnum.EV_CH_OPEN, state.getConfig().getCommonProperties(), null, eventParameters);
        logger.exiting(sourceClass, "assignSnFInputSeq", new Object[]{state, claim, data.getNextSnFInputSeq(), assignedSequenceNumber});
        return assignedSequenceNumber;
    }

    /**
     * Creates a FSMData for input channel processing
     * @param state FSMState object
     * @param container Message container
     * @param updateData Boolean flag whether the data is marked as existing
     * @param command command name that caused the creation of the FSM
     */
    private FSMDataIf createFSMData4Enriching(FSMState state, EfaMsgContainer container, boolean updateData, String command) {
        EfaMsgPartWbifn part = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        //
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();

        // Existing data is reused, which keeps session values such as token and next sequence;
        // only the options are replaced.
        if (data == null) {
            data = new InputChannelStateFSMData();
        }
        //
        data.setFsmState(state);
        data.setId(state.getId());
        //
        if (part != null) {
            data.setInputChannelOptions(new InputChannelOptions());

            // CLOSE sets no channel name; the name already held by the state is kept.
            if (command.equals(EfaCmdCommandEnum.OPEN.toString())) {
                state.setChannelName(((OpOpenRequest) part.getRequest()).getInputChannelName());
            }
            if (command.equals(EfaCmdCommandEnum.CREATE.toString())) {
                state.setChannelName(((OpCreateRequest) part.getRequest()).getInputChannelName());
            }
            if (command.equals(EfaCmdCommandEnum.DELETE.toString())) {
                state.setChannelName(((OpDeleteRequest) part.getRequest()).getInputChannelName());
            }
        }
        //
        if (updateData) {
            // Re-enrichment marks the data as existing; the first creation leaves the entity state
            // untouched.
            data.setEntityState(EntityStateEnum.EXISTING);
        }
        //
        state.setData(data);
        //
        // Persist FSM data
        emRegistry.persist(data);

        return data;
    }

    /**
     * Re-enrich FSM in case configuration parameters (e.g. product options) have been modified.
     * Re-creates and persists input channel FSM data and configuration.
     * @param state FSM state
     * @param container Message container
     * @param command String containing command name that caused the creation of the FSM
     */
    private void reenrichFSM(FSMState state, EfaMsgContainer container, String command) {
        //
        logger.logp(Level.FINE, sourceClass, "reenrichFSM", "FSM [" + state.getId() + ":" + state.getType() + "]: Try to reenrich FSM");
        //
        // Recreate FSM configuration
        FSMConfig config = new FSMConfig();
        // A fresh config, keyed by the FSM id and marked existing, replaces the loaded one before
        // the data is rebuilt and enriched.
        config.setEntityState(EntityStateEnum.EXISTING);
        config.setId(state.getId());
        state.setConfig(config);
        //
        // Recreate FSM data
        createFSMData4Enriching(state, container, true, command);
        //
        // Re-enrich FSM config
        fsmDispatcher.enrichFSMConfigAndData(state, container);
        //
        // re-initialize SAG MP Options
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        // The SAG MP options are re-read for the option set currently in use, and validated, only
        // when a group is configured.
        if (data.getInputChannelOptions().getSagMPOptionSetGroup() != null) {
            ((InputChannelStateFSMDataEnricher) fsmRegistry.getFSMEnrichmentHandler(InputChannelStateFSMData.class)).
                    reenrichSagMPOptions(state, state.getCurrentSagMPOptionSet(), state.getOu(), container);
            ((InputChannelStateFSMDataValidator) fsmRegistry.getFSMValidatorHandler(InputChannelStateFSMData.class)).
                    validateSagMPOptions(state, (InputChannelStateFSMData) state.getData(), container);
        }
        //
        fsmDispatcher.saveFSMConfig(state, container);
    }

    /**
     * Schedules an automatic reopen of the channel if possible; otherwise
     * tries SAG switching or moves the channel to the given state.
     *@param state FSM state
     *@param eventData event describing the error
     *@param newState state to move to if no recovery is possible
     *@param container Message container
     *@param swData SAG switch reason data
     *@return 7 if a recovery was scheduled, else 0
     */

    private int doAutoReOpen(final FSMState state,
            final EventData eventData,
            final FSMStateEnum newState,
            final EfaMsgContainer container,
            final SagSwitchReasonData swData) {
        //
        int returnCode = FSM_RUNNING;
        // When recovery is scheduled, the channel is LOCKED, its session id is dropped and 7 is
        // returned. The error event is nested in DNFO1779I together with the retry count.
        if (RecoveryUtil.scheduleAutoRecovery(state)) {
            //
            if (logger.isLoggable(Level.FINE)) {
                logger.warning(
                        "FSM [" + state.getId() + ":" + state.getType() + "] EV_CH_ERROR event received.");
            }
            EventData event =
                    new EventData("DNFO1779I", new String[]{
                        state.getChannelName(),
                        state.getState(),
                        "DNFO0000I",
                        String.valueOf(state.getRetryCount())
                    },
                    eventData);
            raiseEvent(state, event, true);
            //
            changeState(state, FSMStateEnum.LOCKED);
            // Invalidate session
            state.setSnFSessionId(null);
            returnCode = FSM_ERROR_COMMIT;
        }
        else {
            // process SAG MP error and switch option set if applicable
            boolean isSwitchDone = processSagSwitching(state, container,
                    swData.getSwgblStatus(),
                    swData.getRspEnvelope(),
                    swData.getSwitchReason(),
                    swData.getResultMessageList(),
                    swData.getDataClass());
            // Without a switch, the channel moves to newState and the request fields are cleared.
            // With a switch, it is LOCKED and marked IN_ERROR. That mark makes the next EV_TIMEOUT
            // in CLOSED or LOCKED send a forced open, and makes EV_CH_ERROR skip another reopen.
            if (!isSwitchDone) {
                // move to the given state
                changeState(state, newState);
                // Set previousState to null
                InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
                data.setPreviousState(null);
                //
                state.setRequestTimeout(null);
                state.setRequestCorrelId(null);
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "doAutoReOpen", "Channel [" + state.getChannelName() + "] set to state "
                            + newState.toString() + " due to error indicated in error events above.");
                }
            }
            else {
                changeState(state, FSMStateEnum.LOCKED);
                AbstractFSM.changeCondition(state, FSMConditionEnum.IN_ERROR);
            }
            // On this path the failed attempts always grow, and the retry count goes back to 0.
            RecoveryUtil.increaseFailedAttempts(state);
            //
            // reset retry count to zero
            RecoveryUtil.setRetryCount(state, 0);
            returnCode = FSM_RUNNING;
        }
        return returnCode;
    }

    /**
     * Obtain previous channel state.
     * @param state FSM state containing the input channel data
     * @param currentState current channel state to use, if previous one could not be determined
     * @return Previous input channel state
     */
    private FSMStateEnum getPreviousState(FSMState state, FSMStateEnum currentState) {
        // This falls back to currentState when no previous state is saved or FSMStateEnum.value
        // returns null for it.
        InputChannelStateFSMData data = (InputChannelStateFSMData) state.getData();
        //
        if (data.getPreviousState() == null) {
            return currentState;
        }
        //
        FSMStateEnum previousStateEnum = FSMStateEnum.value(data.getPreviousState());
        //
        // If previous state inappropriate, recover via current state
        if (previousStateEnum == null) {
            previousStateEnum = currentState;
        }

        return previousStateEnum;
    }
}
