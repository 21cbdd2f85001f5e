package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.optionset.SnFSessionCloseModeEnum;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMSnlMsgValidationException;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Receiving FSM implementation class.
 */
public class ReceiveFSM extends CancellableFSM
{

    //private attributes
    private static final String sourceClass = ReceiveFSM.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    protected boolean initializeFSMData(FSMState state, EfaMsgContainer msgContainer)
    {
        logger.entering(sourceClass, "initializeFSMData", new Object[] { state, msgContainer });
        boolean success = true;
        EfaMsgPartSNL msgPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
        ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();
        if (msgPart != null)
        {
            // The cast requires the SNL primitive to be a SwHandleFileRequest; any other type
            // throws ClassCastException. Each later element may be null, so the chain stops at the
            // first missing one.
            SwHandleFileRequest handleFileRequest = (SwHandleFileRequest) msgPart.getSnlMessage();
            SwFileRequestHandle fileRequest = handleFileRequest != null ? handleFileRequest.getSwFileRequestHandle() : null;
            SwFileRequestDescriptor fileRequestDescriptor = fileRequest != null ? fileRequest.getSwFileRequestDescriptor() : null;
            SwFileRequestHeader fileRequestHeader = fileRequest != null ? fileRequest.getSwFileRequestHeader() : null;
            if (fileRequestDescriptor != null && fileRequestHeader != null)
            {
                // Store-and-forward requests take their OU and channel from the SnF session named
                // in the output info, not from the envelope.
                if (FSMModeEnum.SNF.equals(state.getMode()))
                {
                    SwSnFOutputInfo snFOutputInfo = handleFileRequest.getSwSnFOutputInfo();
                    success = loadSessionData(state, snFOutputInfo);
                    if (!success)
                    {
                        logger.logp(Level.WARNING, "initializeFSMData", sourceClass, "No SnF session ID found in the database!");
                        msgContainer.addContainerError(new EfaFSMSnlMsgValidationException("DNFO1211E", new String[] { state.getMsgId().toString(), snFOutputInfo.getSwSnFSessionId() }));
                        fsmData = fillEmptyData(state, fsmData, fileRequest);
                    }
                }
                else
                {
                    MQHAEnvelope envelope = msgPart.getMsgEnvelope();
                    if (envelope != null)
                    {
                        String partnerId = envelope.getApplicationId();
                        // The partner's application ID is mapped to an OU through configuration; a
                        // blank result fails initialisation with DNFO1208E.
                        String ou = FSMUtil.getConfigAttrValue("DNFSYSOU", "DnfEfaMPMap", partnerId, "BOU", configurationHandler);
                        if (StringUtil.isBlank(ou))
                        {
                            success = false;
                            logger.logp(Level.WARNING, "initializeFSMData", sourceClass, "OU determination failed.");
                            msgContainer.addContainerError(new MsgValidationSevereException("DNFO1208E", new String[] { partnerId }));
                        }
                        else
                        {
                            state.setOu(ou);
                            if (logger.isLoggable(Level.FINER))
                            {
                                logger.logp(Level.FINER, "initializeFSMData", sourceClass, "Message partner is mapped to OU ", new Object[] { partnerId, ou });
                            }
                        }
                    }
                    else
                    {
                        logger.logp(Level.WARNING, "initializeFSMData", sourceClass, "Request envelope is missing in SNL message!");
                        msgContainer.addContainerError(new EfaFSMSnlMsgValidationException("DNFO1236E", new String[] { state.getMsgId().toString() }));
                        fsmData = fillEmptyData(state, fsmData, fileRequest);
                        success = false;
                    }
                }
                // Transfer data is built only after the session or OU lookup succeeded; on failure
                // the error is already on the container.
                if (success)
                {
                    fsmData.setExtMsgId(null);
                    fsmData.setBusinessGroup(null);

                    TransferOptions options = new TransferOptions();
                    // This side answers the file request, so the local DN is the responder and the
                    // remote DN is the requestor.
                    options.setLocalDN(fileRequestHeader.getSwIntResponder());
                    options.setRemoteDN(fileRequestHeader.getSwIntRequestor());
                    options.setService(fileRequestHeader.getSwIntService());
                    options.setRequestType(fileRequestHeader.getSwIntRequestType());
                    options.setId(state.getId());
                    fsmData.setTransferOptions(options);
                    fsmData.setFsmState(state);
                    fsmData.setId(state.getId());
                    // && binds tighter than ||, so the request counts as encrypted when secured
                    // data is present, or when a signature list exists and is non-empty.
                    fsmData.setRequestCrypto(fileRequestDescriptor.getSwSecSecSecuredData() != null || fileRequest.getSwSecSignatureLists() != null && fileRequest.getSwSecSignatureLists().size() > 0 ? Boolean.TRUE : Boolean.FALSE);
                    // Non-repudiation is set only when the element exists and its NR type is not
                    // blank.
                    fsmData.setNrIndicator(fileRequestDescriptor.getSwIntNonRep() != null && !StringUtil.isBlank(fileRequestDescriptor.getSwIntNonRep().getSwIntNRType()) ? Boolean.TRUE : Boolean.FALSE);
                    fsmData.setMsgGroup(state.getMsgGroup());
                    if (logger.isLoggable(Level.FINER))
                    {
                        logger.logp(Level.FINER, "initializeFSMData", sourceClass, "DigestAlgorithm={0}, DigestValue={1}, DeliveryNotifRequested={2}.", new Object[] { fsmData.getDigestAlgorithm(), fsmData.getDigestValue(), fsmData.getDeliveryNotifRequested() });
                    }
                }
            }
            else
            {
                logger.logp(Level.WARNING, "initializeFSMData", sourceClass, "Invalid SNL primitive Sw:FileRequestHandle received.");
                // When both elements are missing, the descriptor is the one named in the error.
                msgContainer.addContainerError(new EfaFSMSnlMsgValidationException("DNFO1234E", new String[] { state.getMsgId().toString(), fileRequestDescriptor == null ? "Sw:FileRequestDescriptor" : "Sw:FileRequestHeader" }));
                fillEmptyData(state, fsmData, fileRequest);
                success = false;
            }
        }
        else
        {
            logger.logp(Level.WARNING, "initializeFSMData", sourceClass, "SNL message part cannot be found in msg container!");
            msgContainer.addContainerError(new EfaFSMSnlMsgValidationException("DNFO1235E", new String[] { state.getMsgId().toString() }));
            fillEmptyData(state, fsmData, null);
        }
        logger.exiting(sourceClass, "initializeFSMData", Boolean.toString(success));
        return success;
    }

    /**
     * Rereads the stored message for this state. Returns null when the message, SNL part,
     * SwHandleFileRequest primitive or SnF output info is absent.
     */
    protected String getSnFSessionId(FSMState state)
    {
        logger.entering(sourceClass, "getSnFSessionId", state);
        String sesssionId = null;
        EfaMsgContainer msgContainer = readMessage(state.getMsgId());
        if (msgContainer != null)
        {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
            if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest)
            {
                SwSnFOutputInfo snFOutputInfo = ((SwHandleFileRequest) snlPart.getSnlMessage()).getSwSnFOutputInfo();
                if (snFOutputInfo != null)
                {
                    sesssionId = snFOutputInfo.getSwSnFSessionId();
                }
            }
        }
        logger.exiting(sourceClass, "getSnFSessionId", sesssionId);
        return sesssionId;
    }

    /**
     * Copies SAG MP, communication and recovery options from the SnF session's configuration into
     * this state's configuration. Returns the session only when it is active or unknown and has a
     * configuration; otherwise returns null, which callers treat as failure.
     */
    protected FSMState copySnFSessionConfig(FSMState state, String sessionId)
    {
        logger.entering(sourceClass, "copySnFSessionConfig");
        FSMState snFSession = getSnFSession(sessionId);
        if (snFSession == null)
        {
            logger.logp(Level.WARNING, sourceClass, "copySnFSessionConfig", "SnF session or output channel with ID {0} is not active.", sessionId);
        }
        else
        {
            if (snFSession.isSnFSessionActiveOrUnknown())
            {
                FSMConfigEM cfgEm = (FSMConfigEM) emRegistry.getEm(FSMConfig.class);
                FSMConfig config = cfgEm.find(snFSession.getId());
                if (config != null)
                {
                    FSMConfig recvConfig = state.getConfig();
                    recvConfig.setSagMPOptions(config.getSagMPOptions());
                    recvConfig.setSagCommOptions(config.getSagCommOptions());
                    recvConfig.setRecoveryOptionSet(config.getRecoveryOptionSet());
                }
                else
                {
                    logger.logp(Level.WARNING, sourceClass, "copySnFSessionConfig", "SnF session with ID {0} has no configuration.", sessionId);
                    snFSession = null;
                }
            }
            else
            {
                // Queue sessions and channel sessions use different "not active" messages.
                String errorString = FSMTypeEnum.SNF_QUEUE_STATE.equals(snFSession.getType()) ? FSMState.getNotActiveErrorStringForQueue(snFSession.getSnFQueueName()) : FSMState.getNotActiveErrorStringForChl(snFSession.getChannelName());
                logger.finer(errorString);
                snFSession = null;
            }
        }
        logger.exiting(sourceClass, "copySnFSessionConfig", snFSession);
        return snFSession;
    }

    protected boolean loadSessionData(FSMState state, SwSnFOutputInfo snFOutputInfo)
    {
        logger.entering(sourceClass, "loadSessionData");
        boolean success = false;
        // Session ID, output sequence and input time are recorded before the lookup, so they are
        // kept even when the session cannot be loaded.
        String sessionId = snFOutputInfo.getSwSnFSessionId();
        ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();
        fsmData.setSnFSessionId(sessionId);
        fsmData.setSnFOutputSeq(snFOutputInfo.getSwSnFOutputSeq());
        state.setSnFInputTime(snFOutputInfo.getSwSnFInputTime());
        FSMState channelState = copySnFSessionConfig(state, sessionId);
        if (channelState != null)
        {
            // Only channel sessions carry a channel name; queue sessions leave the state's channel
            // unchanged.
            if (!FSMTypeEnum.SNF_QUEUE_STATE.equals(channelState.getType()))
            {
                state.setChannelName(channelState.getChannelName());
            }
            // The session OU must be non-null; it is trimmed before being stored.
            state.setOu(channelState.getOu().trim());
            // Reads the authoriser DN from the MP options that copySnFSessionConfig has just
            // copied in.
            fsmData.setSnFAuthoriserDN(state.getConfig().getSagMPOptions().getAuthoriserDN());
            success = true;
        }
        logger.exiting(sourceClass, "loadSessionData", Boolean.toString(success));
        return success;
    }

    /**
     * When the close mode is AUTO, notifies the SnF session that retries are exhausted for this
     * message. Sessions that are not active or unknown are left alone.
     */
    protected void handleSnFRetryExhausted(FSMState state)
    {
        logger.entering(sourceClass, "handleSnFRetryExhausted");
        if (SnFSessionCloseModeEnum.AUTO.equals(state.getConfig().getEfaBouParameters().getSnFSessionCloseMode()))
        {
            FSMState sessionState = getSnFSession(getSnFSessionId(state));
            if (sessionState != null && sessionState.isSnFSessionActiveOrUnknown())
            {
                Map params = new HashMap();
                params.put(FSMEventParamsEnum.EVP_MESSAGE_ID, state.getMsgId().toString());
                // The event carries this message's ID and is sent with the same MQ priority as the
                // receiving state.
                sendEvent(sessionState, FSMEventsEnum.EV_RETRY_EXHAUSTED, state.getConfig().getCommonProperties(), null, params, state.getMqPriority());
            }
        }
        logger.exiting(sourceClass, "handleSnFRetryExhausted");
    }

}
