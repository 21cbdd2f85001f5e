package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dispatch class for FSM messages.
 */
public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf
{
    private static final String sourceClass = FSMDispatcher.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);
    
    /**
     * registry of the entity managers used to look up FSM states and configs
     */
    protected EMRegistry emRegistry = null;

    /*
     * source of the common properties
     */
    protected ConfigurationHandlerIf configurationHandler = null;
    
    /***************************
     * Processes an incoming message for which no state has been found.
     * Messages that cannot be handled here are passed to processMsgInvalid.
     */
    protected void processNoState(EfaMsgContainer msgContainer)
    {
        logger.entering(sourceClass, "processNoState", msgContainer);
        // Starts as unsolved, so any message type, missing part or SNL primitive not matched below
        // ends in processMsgInvalid.
        boolean unableToSolve = true;

        CommonProperties props = configurationHandler.getCommonProperties();
        if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType()))
        {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
            if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleSnFRequest)
            {
                // The helper always returns false, so an uncorrelated SnF request never reaches
                // processMsgInvalid, even without a session id.
                unableToSolve = processNoState_SwHandleSnFRequest(msgContainer, props);
            }
            else if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleEventRequest)
            {
                // raise event, reply with empty SwHandleEventResponse
                // and do not raise any alert
                SwHandleEventRequest req = (SwHandleEventRequest) snlPart.getSnlMessage();
                EventData eData = new EventData("DNFO2021I", new String[] { "Sw:HandleEventRequest", req.getSwEventResourceName(), req.getSwEventEP() });
                // Raised with no state object, followed by an empty response to the SAG.
                raiseEvent(null, eData, "DNFSYSOU", props, true, false);
                replySAG(new SwHandleEventResponse(), msgContainer);
                unableToSolve = false;
            }
            else if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleResponseInfoRequest)
            {
                unableToSolve = processNoState_SwHandleResponseInfoRequest(msgContainer, props);
            }
        }
        else if (MsgTypeEnum.SNL_CLIENT.equals(msgContainer.getMsgType()))
        {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
            EfaMsgPartMqmd mqmdPart = (EfaMsgPartMqmd) msgContainer.findPart(EfaMsgPartMqmd.class);
            if (snlPart != null && snlPart.getSnlMessage() instanceof SwFetchFileResponse)
            {
                SwFetchFileResponse resp = (SwFetchFileResponse) snlPart.getSnlMessage();
                String transferRef = resp.getSwTransferRef();
                // The message type and description fall back to fixed placeholders so the log line
                // and event never hold null.
                String msgType = msgContainer.getMsgType() != null ? msgContainer.getMsgType().toString() : MsgTypeEnum.UNKNOWN.toString();
                String msgDescription = msgContainer.getDescription() != null ? msgContainer.getDescription() : ".";
                logger.logp(Level.WARNING, sourceClass, "processNoState", "No state found for msgType:msgDesc ["
                        + msgType + ":" + msgDescription + "] for transferRef [" + transferRef + "] with msg id ["
                        + String.valueOf(mqmdPart.getMsgId()) + "]");
                // Raised with no state object. Only SwFetchFileResponse is handled in this branch;
                // other client messages stay unsolved.
                raiseEvent(null, new EventData("DNFO1019I",
                        new String[] { msgType, msgDescription, transferRef }), "DNFSYSOU", props, true, false);
                unableToSolve = false;
            }
        }
        else if (MsgTypeEnum.SAG_RESTART.equals(msgContainer.getMsgType()))
        {
            // A restart signal without a subscription is logged at INFO and then dropped, never
            // treated as invalid.
            if (logger.isLoggable(Level.INFO))
            {
                logger.logp(Level.INFO, sourceClass, "processNoState",
                        "An SAG was restarted, but no subscription was found; ignoring signal.");
            }
            unableToSolve = false;
        }
        else if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType()))
        {
            EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer.findPart(EfaMsgPartWbifn.class);
            if (wbifnPart != null)
            {
                FsmEventRequest req = (FsmEventRequest) wbifnPart.getRequest();
                // Only a system recovery event is tolerated without state. Any other FSM event, or
                // a missing wbifn part, goes to processMsgInvalid.
                if (!FSMEventsEnum.EV_SYSREC_DETECTED.equals(req.getEventType()))
                {
                    unableToSolve = true;
                }
                else
                {
                    // a system recovery event without state is not treated as invalid
                    unableToSolve = false;
                }
            }
        }             
        if (unableToSolve) 
            processMsgInvalid(null, msgContainer);
        logger.exiting(sourceClass, "processNoState", msgContainer);
    }
    
    
    /**
     * Handle an uncorrelated Sw:HandleSnFRequest: looks up the output channel
     * or SnF queue named by the session id, audits the message and raises an event.
     * The request is not replied. Always returns false.
     */
    protected boolean processNoState_SwHandleSnFRequest(EfaMsgContainer msgContainer, CommonProperties props)
    {
        logger.entering(sourceClass, "processNoState_SwHandleSnFRequest");
        boolean unsolved = false;
        // retrieve transfer ref
        EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
        SwHandleSnFRequest awakeningReq = (SwHandleSnFRequest) snlPart.getSnlMessage();
        // The transfer reference is read only for logging; the lookups below use the session id
        // instead.
        String transferRef = awakeningReq.getSwSnFRequestHandle().getSwSnFOpRequestHandle().getSwNotifySnFRequestHandle().getSwSnFRef();

        if (logger.isLoggable(Level.FINER))
        {
            logger.logp(Level.FINER, sourceClass, "processNoState_SwHandleSnFRequest", "Uncorrelated Sw:HandleSnFRequest with " + "TransferRef = ["
                    + transferRef + "]");
        }
        // the session id is only available with output info
        if (awakeningReq.getSwSnFRequestHandle().getSwSnFRequestDescriptor() != null
                && awakeningReq.getSwSnFRequestHandle().getSwSnFRequestDescriptor().getSwSnFOutputInfo() != null)
        {
            // Extract session ID; the channel name is the part before an optional ':'
            String sessId = awakeningReq.getSwSnFRequestHandle().getSwSnFRequestDescriptor().getSwSnFOutputInfo().getSwSnFSessionId();
            if (sessId != null)
            {
                boolean isOutputChannel = true;
                boolean isInClosedState = false;
                FSMConfig fsmCfg = null;
                // The channel name is the session id up to the first ':', e.g. "CH1:42" gives
                // "CH1". An id without ':' is used whole.
                int ndx = sessId.indexOf(':');
                String sessionChannelName = (ndx == -1 ? sessId : sessId.substring(0, ndx));
                FSMState stateObject = null;
                FSMStateEM fsmSEm = (FSMStateEM) emRegistry.getEm(FSMState.class);
                // Only the first matching output channel state is considered.
                List<FSMState> entityResults = fsmSEm.findByChannelNameAndStory(sessionChannelName, null,
                        FSMStoryEnum.OUTPUT_CHANNEL_STATE, false);
                if (entityResults.size() > 0)
                {
                    stateObject = entityResults.get(0);
                    /*
                     * if the OutputChannelFSMState is in state closed, then we do not consider it
                     * and try to look for a QST instead.
                     */
                    isInClosedState = FSMStateEnum.CLOSED.toString().equals(stateObject.getState());
                    isOutputChannel = true;
                    if (logger.isLoggable(Level.FINER) && isInClosedState)
                    {
                        logger.logp(Level.FINER, sourceClass, "processNoState_SwHandleSnFRequest", "OutputChannelFSM state is [Closed]");
                    }
                }
                // A missing or closed output channel falls back to an SnF queue with the same name
                // as its external name.
                if (stateObject == null || (stateObject != null && isInClosedState))
                {
                    // no open output channel; look for an SnF queue instead
                    stateObject = fsmSEm.findByExternalName(sessionChannelName, null, FSMStoryEnum.SNF_QUEUE_STATE, false);
                    // If no queue is found, stateObject is null or the closed channel, and
                    // isOutputChannel stays true, so the warning names an output channel.
                    if (stateObject != null)
                    {
                        isOutputChannel = false;
                        isInClosedState = false;
                        if (FSMStateEnum.CLOSED.toString().equals(stateObject.getState()))
                        {
                            isInClosedState = true;
                            if (logger.isLoggable(Level.FINER))
                                logger.logp(Level.FINER, sourceClass, "processNoState_SwHandleSnFRequest", "QstFSM state is [Closed]");
                        }
                    }
                }
                String cfgAuthDN = null;
                // The config is fetched only for a state that is not closed, by the state's id.
                // Otherwise cfgAuthDN stays null, and it is only logged.
                if (stateObject != null && !isInClosedState) {
                    FSMConfigEM fsmCEm = (FSMConfigEM) emRegistry.getEm(FSMConfig.class);
                    fsmCfg = fsmCEm.find(stateObject.getId());
                    if (fsmCfg != null) {
                        cfgAuthDN = fsmCfg.getSagMPOptions().getAuthoriserDN();
                   }               
                }
               if (logger.isLoggable(Level.FINER))
                {
                    logger.logp(Level.FINER, sourceClass, "processNoState_SwHandleSnFRequest", "AuthoriserDN = [" + cfgAuthDN + "], " + "TransferRef = ["
                        + transferRef + "] Session Id = ["+ sessId + "]");
                }
                // stateObject may be null or a closed state here. The audit, warning and event
                // below run for every request that carries a session id.
                auditIncomingMsg(stateObject, "DNFSYSOU", msgContainer);
                logger.logp(Level.WARNING, sourceClass, "processNoState_SwHandleSnFRequest", "State restoring with TransferRef [" + transferRef
                        + "] failed; " + (isOutputChannel ? "output channel" : "SnF queue") + " [" + sessionChannelName
                        + "] not found. Request is not replied.");
                EventData eData = new EventData("DNFO2050I", new String[] { msgContainer.getMsgId().toString(), sessId });
                raiseEvent(stateObject, eData, "DNFSYSOU", props, true, false);
            }
        }
        logger.exiting(sourceClass, "processNoState_SwHandleSnFRequest", Boolean.valueOf(unsolved));
        // Never set to true, so callers always treat the request as handled.
        return unsolved;
    }

    /**
     * Handle an uncorrelated Sw:HandleResponseInfoRequest: replies to the SAG
     * and raises an event. Always returns false.
     */
    protected boolean processNoState_SwHandleResponseInfoRequest(EfaMsgContainer msgContainer, CommonProperties props)
    {
        logger.entering(sourceClass, "processNoState_ResponseInfoRequest");
        boolean unsolved = false;
        EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
        SwHandleResponseInfoRequest respReq = (SwHandleResponseInfoRequest) snlPart.getSnlMessage();
        // Log as warning.
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, "Received response info request but could not correlate to any state[{0}/{1}] [{2}]", new Object[] {
                    msgContainer.getMsgType(), msgContainer.getDescription(), msgContainer });
        }
        // Reply to the SAG
        SwHandleResponseInfoResponse respResp = new SwHandleResponseInfoResponse();
        // The SAG reply is sent before the event is raised, so it goes out whatever the event
        // handling does.
        replySAG(respResp, msgContainer);

        // raise an event for logging
        // replace any blank values with '.'
        String responseRef = ".";
        String swIntResponseRef = ".";
        String swIntSwiftResponseRef = ".";
        String transferRef = ".";
        if (!StringUtil.isBlank(respReq.getSwIntResponseRef()))
            swIntResponseRef = respReq.getSwIntResponseRef();
        if (!StringUtil.isBlank(respReq.getSwIntSwiftResponseRef()))
            swIntSwiftResponseRef = respReq.getSwIntSwiftResponseRef();
        // SwTransferRef is preferred, then SwIntSwiftRef. If both are blank the value stays ".".
        if (!StringUtil.isBlank(respReq.getSwTransferRef()))
            transferRef = respReq.getSwTransferRef();
        else if (!StringUtil.isBlank(respReq.getSwIntSwiftRef()))
            transferRef = respReq.getSwIntSwiftRef();

        EventData eData = new EventData("DNFO2051I", new String[] { responseRef, swIntResponseRef,
                swIntSwiftResponseRef, transferRef, "DNFO0000I" });
        // The result is reassigned because the helper returns the event data to raise, which may
        // differ from the one passed in.
        eData = EventUtil.addSNLGlobalStatusEvents(eData, respReq.getSwGblStatus(), responseRef);
        raiseEvent(null, eData, "DNFSYSOU", props, true, false);

        logger.exiting(sourceClass, "processNoState_ResponseInfoRequest", Boolean.valueOf(unsolved));
        return unsolved;
    }
      
}
