/*
 * Drives outgoing file transfers through a persistent state machine, from the application's
 * SendFileRequest to the final API answer and cleanup. handleMsg is the single entry point: a
 * request in INITIAL is validated, staged and moved to REQUESTED; handleEvRequested prepares the
 * network file and starts a SAG_SEND child; handleSagFsmEvReady builds the SnL request with
 * handleEvRequest and moves to INITIATED; SAG answers and file events then lead through RESPONDED
 * and ACCEPTED to TRANSFER_COMPLETE. Terminal events answer the API and call finalize. All
 * handlers share the SendFSMData attached by createFSMData, the reason table, warehouse records
 * and the LOB rows Sw:Digest and SwSec:SignatureList.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.SagSwitchReasonEnum;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateNotFoundException;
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
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgPartSyncFileSystemEvent;
import com.ibm.dnf.efa.common.msg.MsgPartSyncSagSndEvent;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;
import com.ibm.dnf.efa.common.msg.api.SendFileResponse;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntDeliveryCtrl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwThirdPartyList;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.InErrorActionEnum;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SagCommTypeEnum;
import com.ibm.dnf.efa.common.optionset.SendOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.common.util.HeaderInfoUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.ReasonEM;
import com.ibm.dnf.efa.ft.dao.em.SendFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMHeaderInfoException;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTSendFile;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * State machine for the send stories. The managers and helpers it calls without declaring them
 * (emRegistry, reasonEM, fsmStateEM, eventHandler, fsmDispatcher, changeState, sendEvent and the
 * like) come from NotifiableFSM or its ancestors. Handlers return FSM_* codes to the caller, and
 * many of them send events such as EV_REQUESTED or EV_ERROR that handleMsg then dispatches to the
 * matching handler of this class.
 */
public class SendFSM extends NotifiableFSM
{

    static final String copyright =
        "\n/*\n" + " * Licensed materials - Property of Example Corp\n" + " *\n"
        + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
        + " * (C) Copyright Example Corp. 2002, 2011\n" + " *\n"
        + " * US Government Users Restricted Rights - Use, duplication\n"
        + " * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Corp.\n" + " */\n";

    /***************************************************************************
     * Static data
     **************************************************************************/
    private static final String THIS_CLASS = SendFSM.class.getName();
    /**
     * Logger named after the class; every entering, exiting and logp call in this file passes
     * THIS_CLASS as source class so the two stay aligned.
     */
    private static final transient Logger LOGGER = Logger.getLogger(
        THIS_CLASS);

    /**
     * The stories for send are recognised.
     */
    protected static final FSMStoryEnum[] FSM_STORIES = {
        FSMStoryEnum.SEND_FILE_RT,
        FSMStoryEnum.SEND_FILE_SNF
    };

    /**
     * Conditions for waiting for SAG.
     */
    protected static List<FSMConditionEnum> WAIT_FOR_SAG_CONDITIONS;
    static {
        // Conditions in which an INITIATED transfer with a pending request timeout counts as
        // waiting for a SAG response; isWaitingForSagResponse checks membership in this list.
        WAIT_FOR_SAG_CONDITIONS = new ArrayList<>();
        WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.RUNNING);
        WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.LOCKED_BY_CANCEL);
        WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.LOCKED_BY_EXPIRY);
    }

    
    /***************************************************************************
	 * Set with system-recoverable states
	 **************************************************************************/
	protected static final List<String> SYSTEM_RECOVERABLE_STATES = new ArrayList<>();
	static {
		// States in which finalize holds a system-recoverable transfer back with
		// FSM_WAIT_REPLICATED instead of cleaning it up; the entries are state strings because
		// FSMState keeps its state as text.
		SYSTEM_RECOVERABLE_STATES.add(FSMStateEnum.COMPLETED_APP_NOTIFIED.toString());
		SYSTEM_RECOVERABLE_STATES.add(FSMStateEnum.TRANSFER_COMPLETE.toString());
	}

    /***************************************************************************
     * Public methods
     **************************************************************************/

    @Override
    public FSMStoryEnum[] getStories()
    {
        // The same static array is returned on every call, listing the real-time and the SnF send
        // story.
        return FSM_STORIES;
    }

    /**
     * Builds the SendFSMData for a new transfer from the SendFileRequest in the container's WBIFN
     * part and from the MQ descriptor part, attaches it to the state and returns it. The cast
     * below throws ClassCastException for any other request type.
     */
    public FSMDataIf createFSMData(
        final FSMState state,
        final EfaMsgContainer container)
    {
        final String METHOD = "createFSMData";
        LOGGER.entering(THIS_CLASS, METHOD);

        // Create the data
        final EfaMsgPartWbifn wbifn =
            (EfaMsgPartWbifn) container.findPart(
                EfaMsgPartWbifn.class);
        
        final SendFileRequest request = 
            (SendFileRequest) wbifn.getRequest();
        // The logical filename is kept on the state, not in the data; handleEvRequest sends it as
        // SwLogicalName and createMessageWarehouseData uses it as network file name.
        state.setLogicalFilename(request.getLogicalFileName());
        
        // save external request data into FSM data
        final SendFSMData fsmData = new SendFSMData();
        fsmData.setBusinessGroup(wbifn.getBusinessGroup());
        fsmData.setExtMsgId(wbifn.getExternalMessageId());
        fsmData.setUserIdentifier(wbifn.getUserIdentifier());
        // A blank message group in the request falls back to the group already on the FSM state,
        // so the data carries the state's group unless the application supplied its own.
        fsmData.setMsgGroup(
            StringUtil.isBlank(wbifn.getMessageGroup())
                ? state.getMsgGroup()
                : wbifn.getMessageGroup());
        // The data shares the FSM's id, which readFSMData later uses to load it back through
        // em.find(state.getId()).
        fsmData.setFsmState(state);
        fsmData.setId(state.getId());
        // Each option group falls back to a freshly constructed empty object when the request
        // omits it, so handlers such as handleEvRequest can call getters like
        // getSendOptions().isSigned() without null checks.
        fsmData.setFileOptions(
            request.getFileOptions() != null ? request.getFileOptions() : new FileOptions());
        fsmData.setSendOptions(
            request.getSendOptions() != null ? request.getSendOptions() : new SendOptions());
        fsmData.setSourceOptions(
            request.getSourceOptions() != null ? request.getSourceOptions() : new SourceOptions());
        fsmData.setTransferOptions(
            request.getTransferOptions() != null ? request.getTransferOptions() : new TransferOptions
            ());
        
        final DelNotifOptions delNotif = request.getDelNotifOptions()==null?new DelNotifOptions() : request.getDelNotifOptions();
        OptionSet optionSet = delNotif.getOptionSet();
        EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
        // The reply-to queue and queue manager of the incoming MQ descriptor are written into the
        // delivery-notification option set under the keys AppNotifQueue and QueueManager, with the
        // first argument 3 passed as it stands.
        optionSet.setValue(
            3,
            "AppNotifQueue",
            mqmd.getReplyToQ());
        optionSet.setValue(
            3,
            "QueueManager",
            mqmd.getReplyToQMgr());
        fsmData.setDelNotifOptions(delNotif);

        fsmData.setProductInfoOptions(
            request.getProductInfoOptions() != null ? request.getProductInfoOptions() : new ProductInfoOptions());
        fsmData.setThirdPartyOptions(
            request.getThirdPartyOptions() != null ? request.getThirdPartyOptions() : new ThirdPartyOptions());
        // The transfer options are tagged with the same FSM id as the data itself.
        fsmData.getTransferOptions().setId(state.getId());
        
        // setting further request information
        fsmData.setPdIndication(request.getPdIndication());
        fsmData.setRequestRef(request.getRequestRef());
        // Every later handler relies on this attachment when it casts state.getData() to
        // SendFSMData.
        state.setData(fsmData);

        LOGGER.exiting(THIS_CLASS, METHOD, fsmData);
        return fsmData;
    }

    /**
     * Loads the persisted SendFSMData by the FSM id and attaches it to the state, the counterpart
     * of saveFSMData; the container is not consulted.
     */
    public void readFSMData(
        final FSMState state,
        final EfaMsgContainer container)
    {
        LOGGER.entering(THIS_CLASS, "readFSMData");

        // Read data
        final SendFSMDataEM em = (SendFSMDataEM) emRegistry.getEm(
            SendFSMData.class);
        state.setData(em.find(state.getId()));

        LOGGER.exiting(THIS_CLASS, "readFSMData");
    }

    /**
     * Persists whatever data object the state holds, so changes handlers made to SendFSMData, such
     * as the local reference, the digest or rewritten source options, are stored here; the
     * container is not used.
     */
    public void saveFSMData(
        final FSMState state,
        final EfaMsgContainer container)
    {
        LOGGER.entering(THIS_CLASS, "saveFSMData");

        // Persist data
        emRegistry.persist(state.getData());

        LOGGER.exiting(THIS_CLASS, "saveFSMData");
    }

    /**
     * Entry point for every message to a send FSM. Once the superclass answers FSM_CONTINUE, the
     * message type picks the path: API and FSM-event messages either start the transfer
     * (SendFileRequest) or dispatch an FsmEventRequest by event and often by current state; SNL
     * server messages carry file events; SNL client messages carry put-file answers or status
     * envelopes. Anything unmatched, e.g. EV_ABORTED while INITIATED, returns FSM_MSG_INVALID.
     */
    @Override
    public int handleMsg(
        final FSMState fsmState,
        final EfaMsgContainer container)
    {
        LOGGER.entering(THIS_CLASS, "handleMsg", new Object[]{
            fsmState, container});

        // The superclass sees the message first; any code other than FSM_CONTINUE is returned
        // unchanged and this class does not look at the message.
        int rc = super.handleMsg(fsmState, container);
        if (rc == FSM_CONTINUE)
        {
            rc = FSM_MSG_INVALID; // now take as default

            if (MsgTypeEnum.DNF_O_FT.equals(container.getMsgType())
                || MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))
            {
                final EfaMsgPartWbifn wbifn =
                    (EfaMsgPartWbifn) container.findPart(
                        EfaMsgPartWbifn.class);
                if (wbifn.getRequest() instanceof FsmEventRequest)
                {
                    final FSMEventsEnum eventEnum =
                        ((FsmEventRequest) wbifn.getRequest()).getEventType();
                    // SAGFSM_EV_READY and SAGFSM_EV_ERROR count only while REQUESTED, the state
                    // handleEvRequested leaves the transfer in when it starts or calls the
                    // SAG_SEND child.
                    if (FSMEventsEnum.SAGFSM_EV_READY.equals(eventEnum)
                        && FSMStateEnum.REQUESTED.toString().equals(fsmState.getState()))
                    {
                        rc = handleSagFsmEvReady(fsmState, container);
                    }
                    else if (FSMEventsEnum.SAGFSM_EV_ERROR.equals(eventEnum)
                        && FSMStateEnum.REQUESTED.toString().equals(fsmState.getState()))
                    {
                        rc = handleSagFsmEvError(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_REQUESTED.equals(eventEnum)
                        && FSMStateEnum.REQUESTED.toString().equals(fsmState.getState()))
                    {
                        // EV_REQUESTED is sent by handleSendFileRequest, handleEvStarted,
                        // handleEvRetry and handleEvSysRecRecover, each after REQUESTED has been
                        // set.
                        rc = handleEvRequested(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_INITIATED.equals(eventEnum)
                        && (FSMStateEnum.INITIATED.toString().equals(fsmState.getState()) 
                        	|| FSMStateEnum.FAILED.toString().equals(fsmState.getState())
                        	|| FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())
                        ))
                    {
                        // EV_INITIATED resends the request through handleSagFsmEvReady from
                        // INITIATED, FAILED or UNKNOWN; handleEvStarted and handleEvRetry send it
                        // for exactly these three states.
                        rc = handleSagFsmEvReady(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_TRANSFER_COMPLETED.equals(eventEnum)
                        && FSMStateEnum.TRANSFER_COMPLETE.toString().equals(fsmState.getState()))
                    {
                        // Only TRANSFER_COMPLETE, set by handleFileEventRequest or
                        // handleEvTimeout, accepts EV_TRANSFER_COMPLETED.
                        rc = handleEvCompleted(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_INVALID.equals(eventEnum)
                        && FSMStateEnum.INVALID.toString().equals(fsmState.getState()))
                    {
                        // EV_INVALID, EV_ABORTED, EV_REJECTED and EV_DUPLICATED each need the
                        // state their sender set right before, e.g. INVALID followed by EV_INVALID
                        // in handleSendFileRequest; the handlers then move to the final state and
                        // finalize.
                        rc = handleEvInvalid(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_ABORTED.equals(eventEnum)
                        && FSMStateEnum.ABORTED.toString().equals(fsmState.getState()))
                    {
                        rc = handleEvAborted(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_REJECTED.equals(eventEnum)
                        && FSMStateEnum.REJECTED.toString().equals(fsmState.getState()))
                    {
                        rc = handleEvRejected(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_DUPLICATED.equals(eventEnum)
                        && FSMStateEnum.DUPLICATE.toString().equals(fsmState.getState()))
                    {
                        rc = handleEvDuplicated(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_STARTED.equals(eventEnum))
                    {
                        // The events from EV_STARTED on are dispatched in any state. Most of their
                        // handlers check the state themselves and answer FSM_MSG_INVALID or
                        // FSM_IGNORE where it does not fit; handleEvExpired and handleEvError act
                        // in whatever state they find.
                        rc = handleEvStarted(fsmState);
                    }
                    else if (FSMEventsEnum.EV_RETRY.equals(eventEnum))
                    {
                        rc = handleEvRetry(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventEnum))
                    {
                        rc = handleEvExpiredDetected(fsmState);
                    }
                    else if (FSMEventsEnum.EV_EXPIRED.equals(eventEnum))
                    {
                        rc = handleEvExpired(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_ERROR.equals(eventEnum))
                    {
                        rc = handleEvError(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_TIMEOUT.equals(eventEnum)
                        && (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())
                        || FSMStateEnum.REQUESTED.toString().equals(fsmState.getState())
                        || FSMStateEnum.RESPONDED.toString().equals(fsmState.getState())
                        || FSMStateEnum.UNKNOWN.toString().equals(fsmState.getState())
                        || FSMStateEnum.FAILED.toString().equals(fsmState.getState())))
                    {
                        // EV_TIMEOUT is only dispatched in INITIATED, REQUESTED, RESPONDED,
                        // UNKNOWN and FAILED; in ACCEPTED, for instance, it answers
                        // FSM_MSG_INVALID without reaching the handler.
                        rc = handleEvTimeout(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_FINAL.equals(eventEnum))
                    {
                        rc = handleEvFinal(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_SW_REPLICATED.equals(eventEnum))
                    {
                        rc = handleEvSwReplicated(fsmState, container);
                    }
                    else if (FSMEventsEnum.EV_SYSREC_RECOVER.equals(eventEnum))
                    {
                        rc = handleEvSysRecRecover(fsmState, container);
                    }
                }
                else if (wbifn.getRequest() instanceof SendFileRequest)
                {
                    // A SendFileRequest always goes to handleSendFileRequest, which itself refuses
                    // every state but INITIAL.
                    rc = handleSendFileRequest(fsmState, container);
                }
            }
            else if (MsgTypeEnum.SNL_SERVER.equals(container.getMsgType()))
            {
                final EfaMsgPartSNL snlPart =
                    (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
                if (snlPart != null)
                {
                    if (snlPart.getSnlMessage()
                        instanceof SwHandleFileEventRequest)
                    {
                        // Only file event requests are handled here; any other server message, or
                        // a missing SNL part, leaves FSM_MSG_INVALID.
                        rc =
                            handleFileEventRequest(fsmState, container);
                    }
                }
            }
            else if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType()))
            {

                final EfaMsgPartSNL snlPart =
                    (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
                if (snlPart != null)
                {
                    // Put File response
                    if (snlPart.getSnlMessage()
                        instanceof SwExchangeFileResponse)
                    {
                        SwExchangeFileResponse wss =
                            (SwExchangeFileResponse) snlPart.getSnlMessage();
                        // A put-file answer is handled only when the response carries a put-file
                        // handle or a global status; with neither, rc stays FSM_MSG_INVALID.
                        if (wss.getSwFileResponseHandle().getSwFileOpResponseHandle().getSwPutFileResponseHandle()
                            != null || wss.getSwGblStatus() != null)
                        {
                            rc = handlePutFileResponse(container, fsmState);
                        }
                    }
                    // Status envelope (error case)
                    else if (snlPart.getMsgEnvelope() != null
                        && snlPart.getMsgEnvelope().hasStatus())
                    {
                        // Checked only when the SNL message is not a SwExchangeFileResponse; the
                        // envelope then carries the SAG's status in place of a regular answer.
                        rc = handleStatusEnvelopeResponse(fsmState, container);
                    }
                }
            }
        }

        LOGGER.exiting(THIS_CLASS, "handleMsg", Integer.toString(rc));
        return rc;
    }

    /**
     * Sends the API response and returns the optional WMBif container.
     * @param state the transfer FSM state
     * @return the optional WMBif container
     */
    @Override
    public EfaMsgContainer sendApiResponse(final FSMState state)
    {
        // Answers the application or, when no API call is pending, at most logs a failure event;
        // returns the response container or null.
        final String METHOD = "sendApiResponse";
        LOGGER.entering(THIS_CLASS, METHOD, state);

        EfaMsgContainer container = null;

        // send API response on network
        if (state.isApiPending().booleanValue())
        {
            // The response names the transfer by its message id and passes on the SnF input time,
            // which handleFileEventRequest records on a COMPLETED event in SnF mode and
            // handleSagFsmEvReady clears before each new send.
            final SendFileResponse response =
                new SendFileResponse();
            response.setEfaReference(state.getMsgId());
            response.setSnFInputTime(state.getSnFInputTime());
            FSMLobDataEM fsmLobDataEm =
                (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
            // A signature list, if handlePutFileResponse stored one, lives in the LOB table under
            // SwSec:SignatureList for this FSM id; without a row the response carries no list.
            final FSMLobData dbFsmLobData =
                fsmLobDataEm.read(
                    state.getId(), "SwSec:SignatureList");
            final BinaryData signatureList =
                dbFsmLobData != null ? dbFsmLobData.getBitStream() : null;
            if (signatureList != null)
            {
                // Decoded with UTF-8, the same charset handlePutFileResponse used to encode it, so
                // the string round-trips unchanged.
                final String list =
                    StringUtil.decode(
                        "UTF-8",
                        signatureList.getData());
                response.setRequestSignatureList(list);
            }
            // sendResponse records the exchange under the SEND history function; only when it
            // hands back a container is a RESPONSE warehouse record created, and that container is
            // what this method returns.
            container =
                sendResponse(state, response, HistoryFunctionEnum.SEND, null);
            if (container != null)
            {
                createMessageWarehouseData(
                    state, FSMMwhRecordType.RESPONSE, container);
            }
        }
        // no response is sent
        else
        {
            // status which should indicate to the application that a send has
            // failed has been recognised
            if (FSMStateEnum.ABORTED.toString().equals(state.getState())
                || FSMStateEnum.EXPIRED.toString().equals(state.getState())
                || FSMStateEnum.ERROR.toString().equals(state.getState())
                || FSMStateEnum.REJECTED.toString().equals(state.getState())
                || FSMStateEnum.DUPLICATE.toString().equals(state.getState())
                || FSMStateEnum.INVALID.toString().equals(state.getState()))
            {
                // Without a pending API call the application learns of a failed send only through
                // the event log: for ABORTED, EXPIRED, ERROR, REJECTED, DUPLICATE or INVALID the
                // persisted reasons are turned into result messages, while other states, such as
                // TRANSFER_COMPLETE when handleEvCompleted calls this, write nothing and return
                // null.
                final List reasons =
                    reasonEM.findAll(state.getId());
                final List resultMsgs =
                    ReasonUtil.getResultListFromReasonList(state, reasons);
                EventData event = null;
                // At least one result message selects DNFO1131E with the messages nested as
                // sub-events; none selects DNFO1130E with only message id and state. For example,
                // an EXPIRED transfer whose DNFO1001E reason from signalExpired yields a result
                // message takes the first branch.
                if (resultMsgs!=null && resultMsgs.size()>0)
                {
                    event = new EventData(
                        "DNFO1131E",
                        new String[]{
                            state.getMsgId().toString(),
                            state.getState(),
                            "DNFO0000I"});
                    event = EventUtil.addResultMsgsAsEvents(event, resultMsgs);
                }
                else
                {
                    event = new EventData(
                        "DNFO1130E",
                        new String[]{
                            state.getMsgId().toString(),
                            state.getState()});
                }
                EventUtil.completeEvents(state, event);
                eventHandler.store(
                    state.getOu(),
                    event,
                    state.getConfig().getCommonProperties(),
                    true);
            }
            container = null;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, container);
        return container;
    }

    /***************************************************************************
     * Protected methods
     **************************************************************************/
    /**
     * Handles a send file request.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleSendFileRequest(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Validates and stages a new send request. In INITIAL it stores the message and the
        // REQUEST warehouse record, gathers invalidity from container errors, the
        // possible-duplicate check and access control, sets the expiry time, measures or copies
        // the source and moves to REQUESTED with EV_REQUESTED; any invalid outcome moves to
        // INVALID with EV_INVALID. Every path returns FSM_RUNNING except a non-INITIAL state,
        // which gets FSM_MSG_INVALID; exceptions escaping the inner handling are logged and
        // rethrown as RollbackException.
        final String METHOD = "handleSendFileRequest";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;

        // The cast relies on createFSMData having attached SendFSMData to the state.
        SendFSMData data = (SendFSMData) state.getData();
        String mpConfigName =
                data.getTransferOptions().getSagMPOptionSetGroup();

        boolean isOSGSet = false;
        // The option set group named in the transfer options is applied before the INITIAL check
        // below, so it runs for every SendFileRequest routed here; isOSGSet records whether it
        // could be applied and later decides whether container errors become reasons.
        if (!StringUtil.isBlank(mpConfigName))
        {
            // try to set MP configuration indicated in API call options
            isOSGSet =
                setInitialSagMPOptionSet(state, mpConfigName, container, SendFSMData.class);
        }

        try
        {
            // only valid in FSM state INITIAL - no duplicates processed here
            if (!FSMStateEnum.INITIAL.toString().equals(state.getState()))
            {
                // A state other than INITIAL returns before the message is stored, so no REQUEST
                // warehouse record or reason is written for such a request.
                return FSM_MSG_INVALID;
            }

            // persist message in warehouse
            storeMessage(state.getMsgId(), container);
            // The REQUEST warehouse record must exist before check4PdIndication and the
            // application-file-size update further down, because both write through
            // state.getMessageWarehouseData().
            createMessageWarehouseData(
                state, FSMMwhRecordType.REQUEST, container);
            final EfaMsgPartMqmd mqmd =
                (EfaMsgPartMqmd) container.findPart(
                    EfaMsgPartMqmd.class);

            // check invalid information
            boolean isInvalid = false;
            if (container.hasErrors())
            {
                isInvalid = true;
                // When a configuration name was given but could not be applied, the request still
                // becomes INVALID, yet none of the container errors is stored as a reason.
                if (StringUtil.isBlank(mpConfigName) || isOSGSet)
                {
                    // there was no MP configuration set in options
                    // or customer indicated this option set to be used
                    // => reason could be created on customers request
                    final List reasons =
                        ReasonUtil.addMsgErrorsAsReasons(
                            new ArrayList<>(), container, state);
                    reasonEM.persistAll(reasons);
                }
            }
            
            // check possible duplicate information
            if (!isInvalid && !check4PdIndication(state))
            {
                // check4PdIndication runs only for otherwise valid requests and persists its own
                // DNFO1124E reason when it refuses; it also sets the warehouse possible-duplicate
                // flag, which therefore stays unset when container errors already made the request
                // invalid.
                isInvalid = true;
            }

            if (!isInvalid)
            {
                // check access authorisation
                String applicationFile =
                    SourceOptionsIndicatorEnum.DATASET.equals(data.getSourceOptions().getIndicator()) 
                        ? data.getSourceOptions().getSourceName() 
                        : null;
                
                // Only the DATASET indicator fills applicationFile and only APP_FILE fills
                // networkFile; any other indicator, such as MQPAYLOAD, passes null for both to
                // accessControlCheck.
                String networkFile =
                    SourceOptionsIndicatorEnum.APP_FILE.equals(data.getSourceOptions().getIndicator()) 
                        ? data.getSourceOptions().getSourceName() 
                        : null;
                
                String knowledgeSignerDN = null;
                // A signer DN is passed only for signed requests whose crypto method is
                // SIGNATURE_LIST; otherwise access control receives null.
                if (data.getSendOptions().isSigned()
                    && CryptoMethodEnum.SIGNATURE_LIST.equals(data.getSendOptions().getCryptoMethod()))
                {
                    knowledgeSignerDN = state.getConfig().getSagMPOptions().getSignerDN();
                }
                // knowledgePartyDN stays null on every path here, so the DNFO1008E reason below
                // always shows '.' as its last parameter.
                String knowledgePartyDN = null;
                if (!accessControlCheck(
                    state,
                    mqmd.getUserIdentifier(),
                    knowledgeSignerDN,
                    knowledgePartyDN,
                    networkFile,
                    applicationFile))
                {
                	LOGGER.logp(Level.WARNING, THIS_CLASS, METHOD, "Access control responded with access denied!");   
                    isInvalid = true;

                    final String endpoint =
                        data.getTransferOptions().getLocalDN();
                    final String authoriserDN =
                        state.getConfig().getSagMPOptions().getAuthoriserDN();
                    // The dots are used when no source options exist or the source is an MQ
                    // payload, so the indicator and name parameters of DNFO1008E show '.' rather
                    // than a value.
                    String sourceIndicator = ".";
                    String sourceName = ".";
                    final SourceOptions so =
                        data.getSourceOptions();
                    if (so != null
                        && !SourceOptionsIndicatorEnum.MQPAYLOAD.equals(
                            so.getIndicator()))
                    {
                        sourceIndicator =
                            data.getSourceOptions().getIndicator().toString();
                        sourceName = data.getSourceOptions().getSourceName();
                    }
                    // Parameter order of DNFO1008E: user id from the MQ descriptor, local DN,
                    // source indicator, source name, authoriser DN, signer DN, party DN.
                    final Reason r =
                        new Reason(
                            state.getId(),
                            CodeEnum.FAILED,
                            "DNFO1008E",
                            new String[]{
                                mqmd.getUserIdentifier(),
                                endpoint,
                                sourceIndicator,
                                sourceName,
                                authoriserDN,
                                knowledgeSignerDN != null
                                    ? knowledgeSignerDN
                                    : ".",
                                knowledgePartyDN != null ? knowledgePartyDN : "."});

                    emRegistry.persist(r);
                }
            }

            // if anything is invalid ignore request
            if (isInvalid)
            {
                // INVALID followed by EV_INVALID is the pair handleMsg routes to handleEvInvalid,
                // which answers the API, moves to INVALID or INVALID_APP_NOTIFIED and finalizes.
                changeState(state, FSMStateEnum.INVALID);
                sendEvent(state, FSMEventsEnum.EV_INVALID);
                return FSM_RUNNING;
            }
            else
            {
            	// process validation messages now if other MP configuration 
            	// was not possibly already applied
            	if (container.hasInfoMessages()
            		&& StringUtil.isBlank(mpConfigName))
            	{
            		handleEnrichValidationMessages(state, container);
            	}

            	// Set expire time
                state.setExpireTime(
                    DurationUtil.getTimestampFromXmlDuration(
                        new Long(mqmd.getPutDateTime().getTime()),
                        data.getSendOptions().getRelativeExpiration()));

                // If already expired go to the expired state
                if (state.getExpireTime() != null
                    && state.getExpireTime().getTime()
                        <= System.currentTimeMillis())
                {
                    // The comparison uses <=, so an expiry time equal to the current millisecond
                    // already counts as expired, while a null expiry time skips the check.
                    // signalExpired persists the DNFO1001E reason and event, moves to EXPIRED and
                    // sends EV_EXPIRED, so no source file is staged.
                    signalExpired(state);
                    return FSM_RUNNING;
                }
                else
                {
                    // Check if file system file exists / set size of the app file
                    final SourceOptions sourceOptions =
                        ((SendFSMData) state.getData()).getSourceOptions();

                    // Copy the message part data to the temporary file system location
                    long appFileLength = 0;
                    // appFileLength starts at 0 and stays 0 for indicators not handled below, such
                    // as TMP_FILE. An EfaIOException from staging or measuring is caught at the
                    // end of this block and makes the request INVALID; other exceptions reach the
                    // outer RollbackException handler.
                    try
                    {
                        // For now just copy it if it is in a message part
                        if (SourceOptionsIndicatorEnum.MQPAYLOAD.equals(
                            sourceOptions.getIndicator()))
                        {
                            // Trigger the copy operation on the child FSM
                            TargetOptions target = new TargetOptions();
                            // The target is the work file path FilePathUtil derives from this
                            // state in FOR_APPLICATION mode.
                            target.setFileName(
                                FilePathUtil.getWorkFilePathForSend(
                                    state,
                                    TransformationModeEnum.FOR_APPLICATION));

                            // The sync event part hands the source options and the work-file
                            // target to the FILE_SYSTEM child started below; the message id string
                            // serves as its filename.
                            MsgPartSyncFileSystemEvent msgPart =
                                new MsgPartSyncFileSystemEvent(FSMEventsEnum.EV_INITIAL);
                            msgPart.setFilename(state.getMsgId().toString());
                            msgPart.setSource(sourceOptions);
                            msgPart.setTarget(target);
                            // The part sits in the shared container only for the child start: the
                            // finally block removes it whether the start succeeds or throws.
                            container.addPart(msgPart);
                            try
                            {
                                startChildFSM(
                                    state,
                                    FSMTypeEnum.FILE_SYSTEM,
                                    FSMStateEnum.INITIAL,
                                    container);
                            }
                            catch (EfaIOException exc)
                            {
                                throw exc; // rethrown to catch block below
                            }
                            finally // delete message part from container
                            {
                                container.deletePart(msgPart);
                            }
                            // The source options are rewritten to name the work file as TMP_FILE,
                            // the form handleEvRequested expects for a staged temporary file, and
                            // the staged file's length becomes the application file size.
                            sourceOptions.setIndicator(
                                SourceOptionsIndicatorEnum.TMP_FILE);
                            sourceOptions.setSourceName(
                                target.getFileName());
                            appFileLength =
                                FileUtil.getFileLength(
                                    target.getFileName());
                        }
                        else if (
                            SourceOptionsIndicatorEnum.APP_FILE.equals(
                                sourceOptions.getIndicator()))
                        {
                            appFileLength =
                                FileUtil.getFileLength(
                                    sourceOptions.getSourceName());
                            // A zero length counts as a nonexistent file, so an existing but empty
                            // application file is refused with DNFO3652E as well.
                            if (appFileLength == 0)
                            {
                                throw new EfaIOException(
                                    "DNFO3652E",
                                    new String[] {
                                        sourceOptions.getSourceName(),
                                        "Open for input",
                                        "Nonexistent file"});
                            }
                        }
                        else if (
                            SourceOptionsIndicatorEnum.DATASET.equals(
                                sourceOptions.getIndicator()))
                        {
                            // Dataset sizes come from getDataSetLength, and a zero result is not
                            // refused here.
                            appFileLength =
                                FileUtil.getDataSetLength(
                                    sourceOptions.getSourceName());
                        }

                        // The size recorded here is what handleEvRequested compares copied and
                        // network sizes against, and what saveFileSize4Accounting reports on
                        // completion.
                        state.setAppFileSize(appFileLength);
                        final Level fslevel =
                            EfaTrcUtil.getLevelForFileOperations(Level.FINER);
                        if (LOGGER.isLoggable(fslevel))
                        {
                            LOGGER.logp(
                                fslevel,
                                THIS_CLASS,
                                METHOD,
                                "Length of app file {0} "
                                    + "for transfer {1} is {2}; "
                                    + "srcInd={3}.",
                                new Object[]{
                                    sourceOptions.getSourceName(),
                                    state.getMsgId().toString(),
                                    Long.toString(appFileLength),
                                    sourceOptions.getIndicator().toString()});
                        }
                    }
                    catch (EfaIOException e)
                    {
                        // create reason and send error event
                        final Reason errReason =
                            new Reason(state.getId(), e);
                        // The reason is built from the exception itself, so its message id and
                        // parameters, e.g. DNFO3652E with the file name, reach the API answer.
                        emRegistry.persist(errReason);

                        logException(METHOD, "AP_SendFile", state, e);

                        // The expiry time computed above is dropped again because the transfer
                        // ends as INVALID.
                        state.setExpireTime(null);
                        if (LOGGER.isLoggable(Level.WARNING))
                        {
                            LOGGER.logp(
                                Level.WARNING, THIS_CLASS, METHOD,
                                "Previous exception results in reason {0}.",
                                errReason);
                        }
                        changeState(state, FSMStateEnum.INVALID);
                        sendEvent(state, FSMEventsEnum.EV_INVALID);
                        return FSM_RUNNING;
                    }
                    
                    // Only an existing warehouse record is updated, with the same size as the FSM
                    // state.
                    if (state.getMessageWarehouseData() != null)
                    {
                        ((MessageWarehouseDataFa)state.getMessageWarehouseData()).setApplicationFileSize(state.getAppFileSize());
                    }
                    
                    // REQUESTED plus EV_REQUESTED leads handleMsg to handleEvRequested, which
                    // prepares the network file; this event is sent through sendIOEvent rather
                    // than sendEvent.
                    changeState(
                        state, FSMStateEnum.REQUESTED);
                    sendIOEvent(state, FSMEventsEnum.EV_REQUESTED);
                }
            }
        }
        catch (Exception e)
        {
            logException(METHOD, "API request SendFile", state, e);
            // The early returns above never reach this handler; anything thrown outside the inner
            // EfaIOException handling is logged under the description API request SendFile and
            // rethrown as RollbackException.
            throw new RollbackException(e);
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the EV_REQUEST event.
     * @param state the FSM state
     * @return the SNLPrimitive
     */
    protected SnlPrimitiveIf handleEvRequest(
        final FSMState state)
    {
        // Builds the SwExchangeFileRequest that handleSagFsmEvReady passes to sendSAG; handleMsg
        // never calls it directly. It combines the send, transfer, file, delivery-notification and
        // product options with the SAG configuration into request control, SnF delivery control,
        // local reference, product list, end-to-end control, header, put-file descriptor and an
        // optional signature-list manifest. As a side effect every call generates a local
        // reference and stores it in SendFSMData.
        final String METHOD = "handleEvRequest";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state});
        final FSMConfig config = state.getConfig();
        final SendFSMData fsmData = (SendFSMData) state.getData();
        final SendOptions sendOptions = fsmData.getSendOptions();
        String sourceFileName = null;

        // Input Buffer
        final SwExchangeFileRequest msg = new SwExchangeFileRequest();
        final SwFileRequest fileRequest = msg.getSwFileRequest();

        // setting SwSecAuthorisationContext, part of Request
        // setting SwSecUserDN - contains UserID of the user entering the run command

        msg.getSwSecAuthorisationContext().setSwSecUserDN(
            config.getSagMPOptions().getAuthoriserDN());

        /* Setting Request Level, part of SwFileRequest */

        // crypto (signature)
        fileRequest.getSwFileRequestControl()
            .setSwIntRequestCrypto(
                sendOptions.isSigned());
        // NR indicator is optional
        if (sendOptions.getNrIndication() != null)
        {
            // The NR indicator and, below, the copy and authorisation-notification flags are set
            // only when the options hold a value, so absent options leave the request's defaults
            // untouched.
            fileRequest.getSwFileRequestControl()
                .setSwIntNRIndicator(
                    sendOptions.getNrIndication());
        }

        // event EP
        fileRequest.getSwFileRequestControl()
            .setSwEventEP(generateEventEndpoint(state));

        // transfer key
        fileRequest.getSwFileRequestControl()
            .setSwTransferKey(
                config.getCommonProperties().getInstance());

        // transfer EP
        fileRequest.getSwFileRequestControl()
            .setSwTransferEP(
                config.getSagCommOptions().getTransferEP());

        // copy indicator and return signature list is optional
        fileRequest.getSwFileRequestControl()
            .setSwReturnSignatureList(
                sendOptions.isReturnSignatureList());

        if (sendOptions.getCopy() != null)
        {
            fileRequest.getSwFileRequestControl()
                .setSwCopyIndicator(
                    sendOptions.getCopy());
        }
        if (sendOptions.getAuthNotif() != null)
        {
            fileRequest.getSwFileRequestControl()
                .setSwAuthNotifInd(
                    sendOptions.getAuthNotif());
        }
        // if RMA has been checked = Authorised

        if (fsmData.getRmaChecked() != null
            && SendFSMData.RMA_AUTHORIZED.equals(fsmData.getRmaChecked()))
        {
            // SwRmaChecked is set only when an earlier RMA check recorded RMA_AUTHORIZED in
            // SendFSMData; handleEvRetry resets that field to null for an IN_ERROR transfer, and
            // handleSagFsmEvReady repeats the RMA check only while it is null.
            fileRequest.getSwFileRequestControl()
                .setSwRmaChecked(Boolean.TRUE);
        }

        /* delivery ctrl */

        // we forward the delivery control details in the request only for SnF
        if (DeliveryModeEnum.SNF.equals(sendOptions.getDeliveryMode()))
        {
            // process overdue parameter for SwDeliveryControl
            final Date overdueDate =
                DateFormatUtil.parseDniDateAndTime(sendOptions.getOverdueTime());

            // calculate overdue timestamp
            final String overdueXml =
                overdueDate != null
                    ? DateFormatUtil.format(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "UTC",
                        overdueDate)
                    : null;

            // no third party list in MI mode SWIFTNet6
            SwThirdPartyList thirdPartyList = null;
            // The third-party list is assembled only when no BOU parameters exist or their MI mode
            // is not MIModeEnum.SWIFTNet6. Positions 1 to 10 are read in order and null DNs
            // skipped: DNs at positions 2 and 5 give a two-entry list in that order, while ten
            // nulls give an empty list that is replaced by null, so the delivery control then
            // carries none.
            if (state.getConfig().getEfaBouParameters() == null
                || !MIModeEnum.SWIFTNet6.equals(
                    state.getConfig().getEfaBouParameters().getMIMode()))
            {
                // retrieve third parties
                if (fsmData.getThirdPartyOptions() != null) {
                   
                    thirdPartyList = new SwThirdPartyList();
                    for (int j=1;j<=10;j++)
                    {
                        if (fsmData.getThirdPartyOptions().getThirdPartyDN(j)!=null) {
                            thirdPartyList.addSwThirdPartyDN(fsmData.getThirdPartyOptions().getThirdPartyDN(j));
                        }
                    }
                    // set thirdPartyList to null if it is empty
                    if (thirdPartyList.size() == 0) {
                        thirdPartyList = null;
                    }
                }
  
            }

            // The overdue timestamp is the parsed overdue time re-formatted in UTC with the
            // pattern yyyy-MM-dd'T'HH:mm:ss'Z', or null when parseDniDateAndTime yields null; the
            // notification queue comes from the SAG MP options.
            final SwIntDeliveryCtrl deliveryCtrl =
                new SwIntDeliveryCtrl(
                    "SnF", // conditional
                    null, // conditional
                    Boolean.FALSE, // conditional
                    config.getSagMPOptions().getNotifSnFQueue(), // optional
                    sendOptions.isDeliveryNotif(), // conditional
                    null, // conditional
                    sendOptions.getOverdueWarningDelay(), // conditional
                    overdueXml, // conditional
                    thirdPartyList); // optional

            // Delivery notification via system message is switched on for every SnF request
            // regardless of the options.
            deliveryCtrl.setSwDeliveryNotificationViaSystemMessage(Boolean.TRUE);
            fileRequest.getSwFileRequestControl()
                .setSwIntDeliveryCtrl(deliveryCtrl);
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.logp(
                    Level.FINE,
                    THIS_CLASS,
                    METHOD,
                    "DeliveryControl {0}",
                    deliveryCtrl.toString());
            }
        }

        /* set transfer integrator in header */
        final LocalRefHistoryEM em =
            (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
        // The local reference generated for this send attempt goes both into SendFSMData and into
        // the request; handleFileEventRequest compares incoming SwLocalRef values against the
        // stored one and removeEntryFromLocalRef deletes history by it. Resends via EV_INITIATED
        // call this method again and so get their own reference.
        final LocalRefHistory lref = em.generateLocalRef(state);
        fsmData.setLocalRef(lref.getLocalRef());
        fileRequest.getSwFileRequestControl()
            .setSwLocalRef(lref.getLocalRef());

        /* set product info */

        // create new product list
        final SwProductList productList = new SwProductList();

        // product info is optional within SnL
        if (fsmData.getProductInfoOptions() != null)
        {
        	// Product entries from the options go into the list first, then the default product
        	// info is set on it.
        	fsmData.getProductInfoOptions().addSwProductInfo(productList);
        }

        // add default product info as well
        productList.setSwProductInfo(SwProductInfo.DEFAULT);

        fileRequest.getSwFileRequestControl()
            .setSwProductList(productList);

        /* set E2E Level */

        // set header information
        fileRequest.getSwFileRequestE2EControl().setSwHeaderInfo(
            fsmData.getFileOptions().getHeaderInfo());
        
        // A request counts as possible duplicate whenever a PD indication is present, including
        // the case where handleSagFsmEvReady set the FSM's own message id as indication because
        // history rows of an earlier attempt of this FSM exist.
        final boolean isPdRequest = fsmData.getPdIndication() != null;

        // set message id if not a possible duplicate request
        if (!isPdRequest)
        {
            // A regular request uses the FSM's message id in Base64 and the FSM start time,
            // formatted in UTC, as creation time.
            fileRequest.getSwFileRequestE2EControl().setSwMsgId(
                state.getMsgId().getBase64());

            // set creation time
            fileRequest.getSwFileRequestE2EControl().setSwCreationTime(
                DateFormatUtil.format(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'", 
                    "UTC", 
                    state.getStartTime()));
        }
        else
        {
            // The indication object is attached even when it stays empty, as the trace below
            // states; message id and creation time come from history only when rows exist.
            final SwPDIndication indication = new SwPDIndication();
            final LocalRefHistoryEM localRefEm =
                (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);

            // An empty PD indication, which check4PdIndication lets through as processable, skips
            // the history lookup, so the request then carries an empty indication and no SwMsgId.
            if (fsmData.getPdIndication() != null && fsmData.getPdIndication().getLength()>0)
            {
            	if (LOGGER.isLoggable(Level.FINE))
            	{
            		LOGGER.fine("PD indication with id [" + fsmData.getPdIndication() + "]");
            	}
            	
                // read local ref history for given msg id
            	List lrefList = localRefEm.findListByMsgId(fsmData.getPdIndication().getBase64());
            	
                // With no history rows for the indicated message id the end-to-end control gets no
                // SwMsgId and no creation time, only the empty indication.
                if (lrefList.size() > 0)
                {
                	fileRequest.getSwFileRequestE2EControl().setSwMsgId(fsmData.getPdIndication().getBase64());
                	
                	int i=0;

                	// at most three history entries are evaluated
                	Iterator it = lrefList.iterator();
                    // Only rows whose FSM has type SEND and object FILE add an emission time; each
                    // such row also overwrites the creation time, so with several matches the last
                    // one inspected wins.
                    while (it.hasNext())
                    {
                    	// The history FSM's type and object decide whether a row is used.
                    	LocalRefHistory lref2 = (LocalRefHistory)it.next();
                    	
                        // get state
                        final FSMState dbFsmState = 
                            fsmStateEM.find(
                                lref2.getFsmStateId(), false);

                        // only report send FSMs for files
                        if (FSMTypeEnum.SEND.equals(dbFsmState.getType())
                                && FSMObjectEnum.FILE.equals(dbFsmState.getObject())
                            )
                        {
                        	if (LOGGER.isLoggable(Level.FINE))
                        	{
                        		LOGGER.fine("Found FSM [" + dbFsmState.getType() + "/" + dbFsmState.getObject() + "] with emission time [" + lref2.getEmissionTime() + "] and creation time [" + lref2.getCreationTime() + "]");
                        	}
	
                            indication.setListSwEmissionList(
                                DateFormatUtil.format(
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    "UTC",
                                    lref2.getEmissionTime()));

                            // update creation time
                            fileRequest.getSwFileRequestE2EControl().setSwCreationTime(
                            	DateFormatUtil.format(
                                	"yyyy-MM-dd'T'HH:mm:ss'Z'", 
                                    "UTC", 
                                    lref2.getCreationTime()));
                   
                        }

                        // The counter rises for every row, matching or not, so e.g. three rows of
                        // non-SEND FSMs at the head of the list end the scan without any emission
                        // time.
                        i++;
                        if (i==3)
                        {
                        	break;
                        }
                    }
                }
            }

            if (LOGGER.isLoggable(Level.FINE))
            {
            	if (indication.size()>0)
            	{
            		LOGGER.fine("Found [" + indication.size() + "] indication(s).");
            		
            	}
            	else
            	{
            		LOGGER.fine("Set empty indication to assure an indication folder is created.");
            	}
            	
            }
            
            // set PD indication
            fileRequest.getSwFileRequestE2EControl()
                .setSwPDIndication(indication);
        }

        /* set priority  */
        if (sendOptions.getPriority() != null)
        {
            // Priority is sent in its toString form and only when set.
            fileRequest.getSwFileRequestHeader()
                .setSwIntPriority(
                    sendOptions.getPriority().toString());
        }

        // requester and responder
        fileRequest.getSwFileRequestHeader()
            .setSwIntRequestor(
                fsmData.getTransferOptions().getLocalDN());

        // The requestor is the local DN and the responder the remote DN of the transfer options;
        // request type, service and the request reference copied from the API request by
        // createFSMData follow below.
        fileRequest.getSwFileRequestHeader()
            .setSwIntResponder(
                fsmData.getTransferOptions().getRemoteDN());

        fileRequest.getSwFileRequestHeader()
            .setSwIntRequestType(
                fsmData.getTransferOptions().getRequestType());

        // service
        fileRequest.getSwFileRequestHeader()
            .setSwIntService(
                fsmData.getTransferOptions().getService());

        // request reference
        fileRequest.getSwFileRequestHeader().setSwIntRequestRef(fsmData.getRequestRef());

        // set descriptor parameters
        final SwPutFileRequest descripter = new SwPutFileRequest();

        // transfer description is optional
        descripter.setSwTransferDescription(
            sendOptions.getTransferDescription());

        // transfer info is optional
        descripter.setSwTransferInfo(
            sendOptions.getTransferInfo());

        // delivery notification is optional
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("Delivery notification is [" + sendOptions.isDeliveryNotif() + "]");
        }
        // The acknowledgement request goes into the descriptor only for non-SnF transfers that ask
        // for delivery notification; SnF requests carry that wish in the delivery control above.
        // The acknowledgement responder is the delivery-notification local DN, falling back to the
        // transfer's local DN when that is null.
        if (sendOptions.isDeliveryNotif() && !DeliveryModeEnum.SNF.equals(sendOptions.getDeliveryMode()))
        {
            descripter.setSwAckIndicator(sendOptions.isDeliveryNotif());
            descripter.getSwAckServerInfo().setSwIntResponder(
            	fsmData.getDelNotifOptions().getLocalDN() != null ? fsmData.getDelNotifOptions().getLocalDN() : fsmData.getTransferOptions().getLocalDN());
            descripter.getSwAckServerInfo().setSwIntRequestType(
                fsmData.getDelNotifOptions().getRequestType());
        }

        // set physical location
        descripter.setSwPhysicalName(
            FilePathUtil.getSagFilePath(state));

        // set logical name
        descripter.setSwLogicalName(
            state.getLogicalFilename());

        // set file info and description
        descripter.setSwFileDescription(
            fsmData.getFileOptions().getFileDescription());
        descripter.setSwFileInfo(
            fsmData.getFileOptions().getFileInfo());
        // SwPossibleDuplicate mirrors the PD decision made above, so the flag and the end-to-end
        // indication agree.
        descripter.setSwPossibleDuplicate(
            new Boolean(isPdRequest));

        final Level filelevel =
            EfaTrcUtil.getLevelForFileOperations(Level.FINER);

        // Transfer File
        if (LOGGER.isLoggable(filelevel)
            && SagCommTypeEnum.LOCAL.equals(
                config.getSagCommOptions().getCommType()))
        {
            // The network file is measured only for LOCAL SAG communication and only while
            // file-operation tracing at the level from getLevelForFileOperations is enabled;
            // otherwise, or for a length of 0, SwSize stays unset.
            sourceFileName =
                FilePathUtil.getTransferFilePath(state);
            final long fileLength =
                FileUtil.getFileLength(sourceFileName);

            if (fileLength > 0)
            {
                descripter.setSwSize(String.valueOf(fileLength));
                LOGGER.logp(
                    filelevel,
                    THIS_CLASS,
                    METHOD,
                    "Length of file {0} "
                        + "for transfer {1} set to {2} in SNL request.",
                    new Object[]{
                        sourceFileName,
                        state.getMsgId().toString(),
                        descripter.getSwSize()});
            }
        }

        // The digest is loaded from the "Sw:Digest" LOB by handleSagFsmEvReady. When none was
        // calculated the request keeps its empty digest and goes without Sw:Digest.
        if (fsmData.getDigest() != null) descripter.setSwDigest(fsmData.getDigest());

        fileRequest.getSwFileOpRequest().setSwPutFileRequest(
                descripter);

        // add signature list if required
        if (sendOptions.isSigned()
            && sendOptions.getCryptoMethod().equals(CryptoMethodEnum.SIGNATURE_LIST))
        {
            // The digest reference list depends on the delivery mode: the SnF put-request entry
            // for SnF, the real-time one otherwise.
            FSMSNLMessagesEnum id = DeliveryModeEnum.SNF.equals(sendOptions.getDeliveryMode()) ? FSMSNLMessagesEnum.FileSendPutRequestSnF : FSMSNLMessagesEnum.FileSendPutRequestRT;
            List digestRefs =
                DigestRefProperties.getInstance().getDigestRefList(id);
            SwSecSignatureList signatures = new SwSecSignatureList();
            SwSecSignature signature = new SwSecSignature();

            // KeyInfo
            SwSecKeyInfo keyInfo = new SwSecKeyInfo();
            // A single signature is built, keyed by the configured signer DN.
            keyInfo.setSwSecSignDN(
                config.getSagMPOptions().getSignerDN());
            signature.setSwSecKeyInfo(keyInfo);
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.logp(
                    Level.FINE,
                    THIS_CLASS,
                    METHOD,
                    "KeyInfo",
                    keyInfo);
            }

            // Manifest
            SwSecManifest manifest = new SwSecManifest();
            for (final Iterator itReferenceList = digestRefs.iterator();
                itReferenceList.hasNext();
                )
            {
                // Each configured reference becomes an SwReference whose other two fields stay
                // null; the one-signature list is then appended to the request's signature lists.
                manifest.addSwReference(
                    new SwReference(
                        (String) itReferenceList.next(),
                        null,
                        null));
            }
            signature.setSwSecManifest(manifest);
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.logp(
                    Level.FINE,
                    THIS_CLASS,
                    METHOD,
                    "Manifest",
                    manifest);
            }

            signatures.addSwSecSignature(signature);
            fileRequest.getSwSecSignatureLists().add(signatures);
        }

        LOGGER.exiting(THIS_CLASS, METHOD);
        return msg;
    }

    /**
     * Handles a status envelope response from the SAG.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleStatusEnvelopeResponse(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Reacts to a status envelope the SAG sent instead of a regular answer, whatever state the
        // FSM is in. Recoverable statuses try auto recovery, then SAG switching; non-recoverable
        // ones become a DNFO3201E reason and end in ERROR. Example: recoverable, no retry
        // scheduled, no switch and InErrorAction APP give retry count 0, then ERROR, EV_ERROR and
        // FSM_RUNNING; with EVENT the state becomes FAILED and FSM_ERROR_COMMIT is returned.
        // Database outages roll back, other exceptions return FSM_ERROR.
        final String METHOD = "handleStatusEnvelopeResponse";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
         
            final EfaMsgPartSNL snlPart =
                (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            final MQHAEnvelope snlEnv = snlPart.getMsgEnvelope();

            // Wait-for-SAG bookkeeping and the pending request timeout are reset before the status
            // is judged.
            updateWaitForSagOnResponse(state);

            // reset request timeout period
            RecoveryUtil.resetRequestTimeout(state);

            // react on status envelope
            if (snlEnv != null && snlEnv.hasStatus())
            {
                if (LOGGER.isLoggable(Level.WARNING))
                {
                    LOGGER.logp(
                        Level.WARNING,
                        THIS_CLASS,
                        METHOD,
                        "SAG responded with an envelope status with "
                            + "severity ["
                            + snlEnv.getSeverity()
                            + "], code ["
                            + snlEnv.getCode()
                            + "], action ["
                            + snlEnv.getAction()
                            + "], and data ["
                            + snlEnv.getData()
                            + "]");
                }

                final CommonProperties cprops =
                    state.getConfig().getCommonProperties();
                // InErrorAction chooses between the FAILED outcome (EVENT) and an ERROR answer to
                // the application (APP); it is read from the BOU parameters, which this code
                // expects to be present.
                final InErrorActionEnum inErrorAction =
                    state.getConfig().getEfaBouParameters().getInErrorAction();

                // handling depends on recoverability of the status
                boolean recoverError = FSMUtil.isSagStatusRecoverable(snlEnv);

                boolean retry = false;
                boolean swSwitched = false;
                if (recoverError)
                {
                    // scheduleAutoRecovery reports whether another retry was scheduled; only then
                    // is DNFO1126I with the current retry count stored, wrapping the envelope
                    // details in DNFO3201E.
                    retry = RecoveryUtil.scheduleAutoRecovery(state);

                    if (retry)
                    {
                        EventData event = new EventData(
                            "DNFO3201E",
                            new String[] {
                                StringUtil.trim(snlEnv.getSeverity()),
                                StringUtil.trim(snlEnv.getCode()),
                                StringUtil.trim(snlEnv.getText()),
                                StringUtil.trim(snlEnv.getAction()),
                                StringUtil.trim(snlEnv.getData()),
                                container.getMsgId().toString()});
                        event = new EventData(
                        	"DNFO1126I", 
                            new String[]{
                                state.getMsgId().toString(),
                                state.getState(),
                                "DNFO0000I",
                                String.valueOf(state.getRetryCount())},
                            event);

                        EventUtil.completeEvents(state, event);
                        eventHandler.store(state.getOu(), event, cprops, false);
                    }
                    else
                    {
                      // auto recovery was not started - trigger SAG switching
                      swSwitched = processSagSwitching(
                          state,
                          container,
                          null,
                          snlEnv,
                          SagSwitchReasonEnum.ENVELOPE_STATUS,
                          null, SendFSMData.class);
                      
                      // Neither retry nor switch: the retry count goes back to 0 so a later cycle
                      // starts fresh, and only InErrorAction EVENT moves to FAILED here, while APP
                      // is handled by the ERROR block below.
                      if (!swSwitched) {
                    	  
                          // reset retry counter to start a whole new retry cycle
                          RecoveryUtil.setRetryCount(state, 0);

                          if (InErrorActionEnum.EVENT.equals(inErrorAction))
                          {
                              changeState(state, FSMStateEnum.FAILED);
                          }
                      }
                    }

                    // FSM_ERROR_COMMIT is the result for every recoverable status unless the ERROR
                    // block below replaces it with FSM_RUNNING.
                    rc = FSM_ERROR_COMMIT;
                }
                else
                {
                    // create reason with status from status envelope
                    LOGGER.finer(
                        "Envelope status code ["
                            + snlEnv.getCode()
                            + "] is not recoverable.");

                    // For a non-recoverable status the DNFO3201E event is completed but not stored
                    // as an event; its id and parameters become a FAILED reason for the API
                    // answer.
                    EventData event = new EventData(
                        "DNFO3201E",
                        new String[] {
                            StringUtil.trim(snlEnv.getSeverity()),
                            StringUtil.trim(snlEnv.getCode()),
                            StringUtil.trim(snlEnv.getText()),
                            StringUtil.trim(snlEnv.getAction()),
                            StringUtil.trim(snlEnv.getData()),
                            container.getMsgId().toString()});
                    EventUtil.completeEvents(state, event);

                    // create reason for list of API responses
                    Reason r = new Reason(
                        state.getId(),
                        CodeEnum.FAILED,
                        event.getEventId(),
                        event.getParameters());
                    reasonEM.persist(r);
                }

                // change state, send event
                if ((!recoverError) || (InErrorActionEnum.APP.equals(inErrorAction) && !retry && !swSwitched)) {
                    // erase expire time
                    state.setExpireTime(null);
                    // Reached for every non-recoverable status, and for a recoverable one only
                    // with InErrorAction APP when neither a retry nor a SAG switch happened.
                    // Expiry, retry count and abort flag are cleared before ERROR and EV_ERROR,
                    // which handleMsg passes to handleEvError.
                    RecoveryUtil.setRetryCount(state, 0);
                    state.setAbortRequired(false);
                    changeState(state, FSMStateEnum.ERROR);
                    sendEvent(state, FSMEventsEnum.EV_ERROR);
                    rc = FSM_RUNNING;
                }
            }


        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "SNL_StatusEnvelope", 
                state, 
                exc);
            // An unavailable database rolls back the whole message rather than returning a code.
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(
                METHOD, 
                "SNL_StatusEnvelope", 
                state, 
                e);
            return FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the SnL SwPutFileResponse from the SAG.
     * @param container the EFA message container
     * @param state the FSM state
     * @return the return code
     */
    protected int handlePutFileResponse(
        final EfaMsgContainer container,
        final FSMState state)
    {
        // Evaluates the SAG's answer to the put-file request, accepted only in INITIATED. An
        // envelope with application status FAILURE leads to global-status handling; otherwise the
        // transfer answer decides: ACCEPTED moves to RESPONDED, REJECTED to REJECTED, DUPLICATED
        // to DUPLICATE, and any other answer only stores DNFO1100E and returns FSM_ERROR. A
        // FAILURE envelope without global status stores only the transfer reference and leaves
        // INITIATED with FSM_RUNNING.
        final String METHOD = "handlePutFileResponse";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            // Late or repeated answers arriving after the state left INITIATED are refused with
            // FSM_MSG_INVALID before any data is touched.
            if (!FSMStateEnum.INITIATED.toString().equals(state.getState()))
            {
                if (LOGGER.isLoggable(Level.FINER))
                {
                    LOGGER.finer(
                        "FSM ["
                            + state.getId()
                            + ":"
                            + state.getType()
                            + "] state ["
                            + state.getState()
                            + "] "
                            + "illegal for event ["
                            + "SNL_PutFileRsp"
                            + "]");
                }
                return FSM_MSG_INVALID;
            }
            final EfaMsgPartSNL snlPart =
                (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            final MQHAEnvelope snlEnv = snlPart.getMsgEnvelope();
            final SwExchangeFileResponse wss =
                (SwExchangeFileResponse) snlPart.getSnlMessage();

            // Wait-for-SAG bookkeeping and the request timeout are reset for every answer that
            // passes the state check, before its content is evaluated.
            updateWaitForSagOnResponse(state);

            // reset request timeout period
            RecoveryUtil.resetRequestTimeout(state);

            // SnL input contains general information ?
            if (snlEnv != null
                && !snlEnv.hasStatus()
                && "FAILURE".equals(
                    snlEnv.getApplicationStatus()))
            {
                // Even a failed answer may carry a transfer reference; it is kept on the state and
                // copied into the warehouse record, which is cast to MessageWarehouseDataFa.
                final SwGblStatus swGblStatus =
                    wss.getSwGblStatus();
				// store transfer reference and update received warehouse data
				state.setTransferRef(wss.getSwTransferRef());
				((MessageWarehouseDataFa)state.getMessageWarehouseData()).setTransferReference(state.getTransferRef());
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("TransferRef is [" + state.getTransferRef() + "]");
				}
                if (swGblStatus != null)
                {
                    // DNFO1100E wraps one sub-event per global-status entry; the same event later
                    // supplies the API reasons when the error is final.
                    EventData event = new EventData(
                        "DNFO1100E", 
                        new String[]{
                            state.getMsgId().toString(),
                            state.getState(),
                            "DNFO0000I"});
                    event = EventUtil.addSNLGlobalStatusEvents(
                        event, swGblStatus, state.getMsgId().toString());
                    
                    // too many file transfers: wait for the SAG
                	if (FSMUtil.isSnlErrorCode(
                			swGblStatus,
                			"Sw.Fa.TooManyFileTransfers",
                			false))
                	{
                		// For Sw.Fa.TooManyFileTransfers the transfer waits instead of failing: an
                		// optional event is stored, the FSM is marked as waiting, further
                		// transfers to the SAG are delayed and FSM_WAIT_FOR_SAG is returned while
                		// the state stays INITIATED.
                		EventData eventCheck4Shutdown = 
                			EventUtil.getEventForSwGblStatus(
                				state, swGblStatus, false);
                		if (eventCheck4Shutdown!=null)
                		{
                            eventHandler.store(
                                    state.getOu(),
                                    eventCheck4Shutdown,
                                    state.getConfig().getCommonProperties(),
                                    true);
                		}
                        
                        signalWaitForSAG(state);
                        delayTransfersToSAG(state);
                        return FSM_WAIT_FOR_SAG;
                	}

                    // determine if error is recoverable and schedule retry
                    final boolean retry =
                        FSMUtil.isSnlErrorRecoverable(swGblStatus, state);
                    // A recoverable status with a scheduled retry stores DNFO1126I with the status
                    // events and returns FSM_ERROR_COMMIT without any state change.
                    if (retry)
                    {
                        // try to schedule auto recovery
                        if (RecoveryUtil.scheduleAutoRecovery(state))
                        {
                            // show event in Api
                            final EventData retryEvent = EventUtil.completeEvents(
                                state,
                                EventUtil.addSNLGlobalStatusEvents(
                                    new EventData(
                                        "DNFO1126I", 
                                        new String[]{
                                            state.getMsgId().toString(),
                                            state.getState().toString(),
                                            "DNFO0000I",
                                            String.valueOf(state.getRetryCount())}),
                                    swGblStatus,
                                    state.getMsgId().toString()));
                            eventHandler.store(
                                state.getOu(),
                                retryEvent,
                                state.getConfig().getCommonProperties(),
                                false);

                            return FSM_ERROR_COMMIT;
                        }

                        // Without a retry, a SAG switch also returns FSM_ERROR_COMMIT with the
                        // state unchanged; if no switch is possible, APP ends in ERROR with
                        // FSM_RUNNING, while EVENT moves to FAILED and returns FSM_ERROR_COMMIT.
                        if (!processSagSwitching(
                            state,
                            container,
                            swGblStatus,
                            null,
                            SagSwitchReasonEnum.SWGBL_STATUS, null, SendFSMData.class))
                        {
                            if (InErrorActionEnum.APP.equals(
                                state.getConfig().getEfaBouParameters().getInErrorAction()))
                            {   
                                state.setExpireTime(null);
                                RecoveryUtil.setRetryCount(state, 0); // start new retry cycle
                                state.setAbortRequired(false);
                                changeState(state, FSMStateEnum.ERROR);
                                sendEvent(state, FSMEventsEnum.EV_ERROR);
                                return FSM_RUNNING; 
                            } 
                            changeState(state, FSMStateEnum.FAILED);
                        }
                        return FSM_ERROR_COMMIT;
                    }

                    // erase expire time
                    state.setExpireTime(null);
                    // A non-recoverable status ends the transfer with ERROR and EV_ERROR, after
                    // which the reasons derived from the DNFO1100E event are persisted for the API
                    // answer.
                    RecoveryUtil.setRetryCount(state, 0);
                    state.setAbortRequired(false);
                    
                    changeState(state, FSMStateEnum.ERROR);
                    sendEvent(state, FSMEventsEnum.EV_ERROR);

                    if (LOGGER.isLoggable(Level.WARNING))
                    {
                        LOGGER.logp(
                            Level.WARNING,
                            THIS_CLASS,
                            METHOD,
                            "--> FSM ["
                                + state.getType()
                                + "+"
                                + state.getObject()
                                + "+"
                                + state.getMode()
                                + "] in state ["
                                + state.getState()
                                + "] encountered "
                                + "["
                                + swGblStatus.size()
                                + "] SwGbl:Status "
                                + "errors; see following trace entries for "
                                + "details.");
                    }

                    // getReasonsForApi may return null, in which case nothing is persisted.
                    final List reasons =
                        EventUtil.getReasonsForApi(state, event);
                    if (reasons!=null)
                    {
                        reasonEM.persistAll(reasons);
                    }
                }
            }
            // response from SAG indicating either ACCEPTED or REJECTED
            else
            {
                final SwFileResponseHandle wssPart =
                    wss.getSwFileResponseHandle();
                // Reference and answer come from the put-file handle; when
                // TransferAnswerEnum.value yields null, the raw answer string is what the
                // DNFO1103E event further down shows.
                final String transferReference =
                    wssPart.getSwFileOpResponseHandle().getSwPutFileResponseHandle().getSwTransferRef();

                final TransferAnswerEnum transferAnswer =
                    TransferAnswerEnum.value(wssPart.getSwFileOpResponseHandle().getSwPutFileResponseHandle().getSwTransferAnswer());

                // store transfer reference and update received warehouse data
                state.setTransferRef(transferReference);
				((MessageWarehouseDataFa)state.getMessageWarehouseData()).setTransferReference(transferReference);
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("TransferRef is [" + state.getTransferRef() + "]");
				}

                boolean authorised = true;
                // check delivery signature list
                if (wssPart.getSwFileRequestDescriptor() != null &&
                    wssPart.getSwFileRequestDescriptor().getSwSecSignatureList() != null)
                {
                    // A signature list returned with the descriptor is stored as UTF-8 bytes under
                    // SwSec:SignatureList for this FSM, where sendApiResponse picks it up for the
                    // application.
                    final String signatureListString = 
                        wssPart.getSwFileRequestDescriptor().getSwSecSignatureList().getBitStream();

                    final byte[] signatureContent = StringUtil.encode(
                        "UTF-8",
                        signatureListString);

                    // store signature list as LOB to database
                    final FSMLobData fsmLobData =
                        new FSMLobData(
                            state.getId(),
                            "SwSec:SignatureList",
                            new BinaryData(signatureContent));
                    final FSMLobDataEM fsmLobDataEm =
                        (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
                    fsmLobDataEm.store(fsmLobData);

                    if (LOGGER.isLoggable(Level.FINE))
                    {
                        LOGGER.logp(
                            Level.FINE,
                            THIS_CLASS,
                            METHOD,
                            "Found signature list and stored it in database ",
                            signatureListString);
                    }
                }

                if (!authorised)
                {
                    final SendFSMData myData = (SendFSMData) state.getData();

                    EventData event = new EventData(
                        "DNFO2045E",
                        null);
                    EventUtil.completeEvents(state, event);

                    if (LOGGER.isLoggable(Level.WARNING))
                    {
                        final TransferOptions transferOptions = myData.getTransferOptions();
                        LOGGER.logp(
                            Level.WARNING,
                            THIS_CLASS,
                            METHOD,
                            "Counterpart indicates no authorisation-to-receive for service {0}; "+
                                "writing event {1}.",
                            new Object[] {
                                transferOptions.getService(),
                                event.getEventId()
                                });
                    }

                    Reason r = new Reason(
                        state.getId(),
                        CodeEnum.FAILED,
                        event.getEventId(),
                        event.getParameters());

                    // persist reason for API response
                    reasonEM.persist(r);

                    // erase expire time
                    state.setExpireTime(null);
                    RecoveryUtil.setRetryCount(state, 0);

                    // set new state
                    changeState(state, FSMStateEnum.REJECTED);

                    // send error event
                    sendEvent(state, FSMEventsEnum.EV_REJECTED);
                }
                // check for TransferAnswerEnum
                else if (TransferAnswerEnum.ACCEPTED.equals(transferAnswer))
                {
                    // RESPONDED now waits for file events; RecoveryUtil sets a new request timeout
                    // with the value 90, so handleEvTimeout's RESPONDED branch can act when none
                    // arrives.
                    changeState(state, FSMStateEnum.RESPONDED);
                    RecoveryUtil.setRequestTimeout(state, 90);
                }
                // evaluate answer
                else if (TransferAnswerEnum.REJECTED.equals(transferAnswer))
                {
                    final SwPutFileResponseHandle putfileResponse = 
                    	wss.getSwFileResponseHandle().getSwFileOpResponseHandle().getSwPutFileResponseHandle();
                    // Do we have the detailed information?
                    if (!StringUtil.isBlank(putfileResponse.getSwRejectDescription()))
                    {
                        final Reason r = new Reason(
                            state.getId(),
                            CodeEnum.FAILED,
                            "DNFO1104E",
                            new String[]{
                                putfileResponse.getSwRejectInfo(),
                                putfileResponse.getSwRejectDescription()});
                        emRegistry.persist(r);
                    }
                    else
                    {
                        // if there is no detailed information provided use
                        // error code from SwInfo
                        final Reason r = new Reason(
                            state.getId(),
                            CodeEnum.FAILED,
                            "DNFO1110E",
                            new String[] {putfileResponse.getSwRejectInfo()});
                        emRegistry.persist(r);
                    }

                    // erase expire time
                    state.setExpireTime(null);
                    RecoveryUtil.setRetryCount(state, 0);
                    changeState(state, FSMStateEnum.REJECTED);
                    sendEvent(state, FSMEventsEnum.EV_REJECTED);
                }
                // evaluate answer
                else if (TransferAnswerEnum.DUPLICATED.equals(transferAnswer))
                {
                    // A duplicate answer is recorded with code PARTIAL_OK and the parameterless
                    // DNFO1105I before DUPLICATE and EV_DUPLICATED.
                    final Reason r = new Reason(
                        state.getId(),
                        CodeEnum.PARTIAL_OK,
                        "DNFO1105I",
                        new String[0]);
                    emRegistry.persist(r);

                    // erase expire time
                    state.setExpireTime(null);

                    // erase retry count
                    RecoveryUtil.setRetryCount(state, 0);

                    changeState(state, FSMStateEnum.DUPLICATE);
                    sendEvent(state, FSMEventsEnum.EV_DUPLICATED);
                }
                else
                {
                    // An answer outside ACCEPTED, REJECTED and DUPLICATED changes no state; the
                    // event is stored and FSM_ERROR returned.
                    EventData eventInner = new EventData(
                        "DNFO1103E",
                         new String[] {transferAnswer==null?wss.getSwFileResponseHandle().getSwFileOpResponseHandle().getSwPutFileResponseHandle().getSwTransferAnswer():transferAnswer.toString()});
                    EventData event = new EventData(
                        "DNFO1100E", 
                        new String[]{
                            state.getMsgId().toString(),
                            state.getState(),
                            "DNFO0000I"},
                        eventInner);

                    EventUtil.completeEvents(state, event);
                    // retry flag is always set to false for this event
                    eventHandler.store(
                        state.getOu(),
                        event,
                        state.getConfig().getCommonProperties(),
                        false);
                    rc = FSM_ERROR;
                }
            }
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD,
                "SNL_PutFileRsp",
                state,
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(
                METHOD,
                "SNL_PutFileRsp",
                state,
                e);
            // Other exceptions are only logged and mapped to FSM_ERROR, with no state change.
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the EV_REQUESTED event.
     * @param state the FSM state
     * @param container the message container
     * @return the return code
     */
    protected int handleEvRequested(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Prepares the network file of a REQUESTED transfer and hands it to the SAG_SEND child. An
        // existing network file is reused; compression, codepage conversion or SnF without a
        // temporary file force a transforming copy through a .tmp file; otherwise a temporary file
        // is renamed into place or the source is used as it is. Size limit, first-pass RMA check,
        // digest storage and, unless the OU is stopped, starting or calling the child follow.
        // EfaException ends in ERROR for InErrorAction APP and in FSM_ERROR otherwise.
        final String METHOD = "handleEvRequested";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        final FSMConfig config = state.getConfig();
        final SendFSMData fsmData = (SendFSMData) state.getData();
        try
        {
            // Check Source and Target Options and do conversion if required
            final SourceOptions sOpts =
                fsmData.getSourceOptions();
            // The original source name and indicator are captured before the source options are
            // rewritten below, for log texts and the DNFO3607E parameters.
            final String appFileName = sOpts.getSourceName();
            SourceOptionsIndicatorEnum indicator = sOpts.getIndicator();
            String indicatorString = (indicator != null ? indicator.toString() : ".");
            final FileOptions fileOptions =
                ((ScenarioFSMData) state.getData()).getFileOptions();

            final Long appFileLength = state.getAppFileSize();
            // An unknown application size is represented as -1, which then differs from every
            // measured size below.
            final long appSize = 
                appFileLength != null ? appFileLength.longValue() : -1L;
            
            // A one-slot array serves as output parameter: copyAndTransformFile or getFileDigest
            // put the digest into slot 0. It is null when no digest is requested, and stays empty
            // when an existing network file is reused, so no Sw:Digest row is written then.
            final byte digest[][] = 
                (fsmData.getSendOptions().shouldCalculateDigest() ? new byte[1][] : null);
            
            // target file path (network file)
            final String targetFileName =
                FilePathUtil.getTransferFilePath(state);
            final long targetFileLength;

            // Copy the file to the correct location
            if (FileUtil.fileExists(targetFileName))
            {
                // Log the file length of the network file
                targetFileLength = FileUtil.getFileLength(targetFileName);

                // An existing network file is reused without copying; its own measured length
                // becomes the target length.
                final Level fslevel =
                    EfaTrcUtil.getLevelForFileOperations(Level.INFO);
                if (LOGGER.isLoggable(fslevel))
                {
                    LOGGER.logp(
                        fslevel,
                        THIS_CLASS,
                        METHOD,
                        "Use file {0} for send;"
                            + " transfer={1},"
                            + " file sizes (app={2}, net={3}).",
                        new Object[]{
                            targetFileName,
                            state.getMsgId().toString(),
                            Long.toString(appSize),
                            Long.toString(targetFileLength)});
                }

                // If the source already is the network file its indicator is kept, otherwise it is
                // marked TMP_FILE; either way the source name now points at the network file.
                if (!targetFileName.equals(sOpts.getSourceName()))
                {
                    sOpts.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
                }

                sOpts.setSourceName(targetFileName);
            }
            else
            {
                // Compression counts when set and not NONE, conversion only when both codepages
                // are set and differ, snfNoTmp when an SnF transfer's source is not yet a
                // temporary file. E.g. an APP_FILE source in SnF mode with equal codepages and no
                // compression still forces a copy.
                final boolean isCompressed =
                    fileOptions.getCompression() != null
                        && !CompressionEnum.NONE.equals(
                            fileOptions.getCompression());
                final boolean isConverted =
                    fileOptions.getAppCodepage() != null
                        && fileOptions.getNetworkCodepage() != null
                        && !fileOptions.getAppCodepage().equals(
                            fileOptions.getNetworkCodepage());
                final boolean snfNoTmp =
                    FSMModeEnum.SNF.equals(state.getMode())
                        && !SourceOptionsIndicatorEnum.TMP_FILE.equals(
                            indicator);

                // if compress, encode, or SNF with no tmp file
                // copy and compress or convert the file
                if (isCompressed || isConverted || snfNoTmp)
                {
                    // The copy goes to the target name plus .tmp and is renamed only after
                    // copyAndTransformFile returned; on EfaException the .tmp file is deleted and
                    // the exception passes on to the EfaException handler below.
                    final String tmpFileName = targetFileName + ".tmp";
                    final TargetOptions tgOpts = new TargetOptions();
                    tgOpts.setFileName(tmpFileName);

                    // copy and transform the file via a temporary file
                    final long tmpFileLength;
                    try
                    {
                        tmpFileLength =
                            FileUtil.copyAndTransformFile(
                                sOpts, tgOpts, null, 
                                SourceModeEnum.COPY,
                                TransformationModeEnum.FOR_NETWORK,
                                fileOptions, digest);

                        // move through tmpFile
                        FileUtil.renameFile(
                            tmpFileName,
                            targetFileName);
                    }
                    catch (EfaException exc)
                    {
                        FileUtil.deleteFile(tmpFileName);
                        throw exc;
                    }
                    // The target length is measured after the rename, not taken from the copy
                    // result.
                    targetFileLength = FileUtil.getFileLength(targetFileName);

                    final Level fslevel =
                        EfaTrcUtil.getLevelForFileOperations(Level.FINER);
                    if (LOGGER.isLoggable(fslevel))
                    {
                        boolean fail;
                        // Sizes are only checked while tracing: converted files are never checked,
                        // compressed ones only compare application size with copied length.
                        // Example: uncompressed and unconverted, app 1000, copy 1000, target 1000
                        // passes; a copy of 990 logs at WARNING and throws DNFO3607E.
                        fail = !isConverted && 
                               (appSize != tmpFileLength ||
                                (!isCompressed && tmpFileLength != targetFileLength));
                        LOGGER.logp(
                            fail? Level.WARNING: fslevel, 
                            THIS_CLASS,
                            METHOD,
                            "Copied file {0} to {1} for send;"
                                + " transfer={2},"
                                + " compress={3},"
                                + " convert={4},"
                                + " snfNoTmp={5},"
                                + " file sizes (app={6}, cp={7}, net={8}).",
                            new Object[]{
                                appFileName,
                                targetFileName,
                                state.getMsgId().toString(),
                                Boolean.toString(isCompressed),
                                Boolean.toString(isConverted),
                                Boolean.toString(snfNoTmp),
                                Long.toString(appSize),
                                Long.toString(tmpFileLength),
                                Long.toString(targetFileLength)});
                        if (fail)
                        {
                            throw new EfaIOException(
                                "DNFO3607E",
                                new String[] {
                                    appFileName,
                                    indicatorString,
                                    targetFileName,
                                    Long.toString(appSize),
                                    Long.toString(targetFileLength)});
                        }
                    }

                    // After a transforming copy, a temporary .in source that still exists is
                    // deleted, and any other source is only marked TMP_FILE; in both cases the
                    // source name then names the network file.
                    if (SourceOptionsIndicatorEnum.TMP_FILE.equals(indicator) &&
                        appFileName.endsWith(".in") &&
                        FileUtil.fileExists(appFileName))
                    {
                        FileUtil.deleteFile(appFileName);
                    }
                    else
                    {
						sOpts.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
                    }
                    sOpts.setSourceName(targetFileName);
                }
                else
                {
                    // A staged temporary file is moved, not copied. The digest is read before the
                    // rename because getSourceStream opens the file the source options still name.
                    if (SourceOptionsIndicatorEnum.TMP_FILE.equals(indicator))
                    {
                        // set return array
                        if (digest != null)
                        {
                            digest [0] =
                                FileUtil.getFileDigest(
                                    FileUtil.getSourceStream(sOpts, container));
                        }

                        // The application size stands in for the target length because the content
                        // is unchanged; only the trace check below measures the renamed file.
                        targetFileLength = appSize;
                        
                        // rename temp file to final network name
                        FileUtil.renameFile(
                            appFileName,
                            targetFileName);    
                        
                        final Level fslevel =
                            EfaTrcUtil.getLevelForFileOperations(Level.FINER);
                        if (LOGGER.isLoggable(fslevel))
                        {
                            final long netsize = FileUtil.getFileLength(targetFileName);
                            boolean fail = (appSize != netsize);
                            LOGGER.logp(
                                fail? Level.WARNING: fslevel, 
                                THIS_CLASS,
                                METHOD,
                                "Renamed temp file {0} to {1} for send;"
                                    + " transfer={2},"
                                    + " file sizes (app={3}, net={4}).",
                                new Object[]{
                                    appFileName,
                                    targetFileName,
                                    state.getMsgId().toString(),
                                    Long.toString(appSize),
                                    Long.toString(netsize)});
                            if (fail)
                            {
                                throw new EfaIOException
                                    ("DNFO3607E",
                                     new String[] {appFileName,
                                                   indicatorString,
                                                   targetFileName,
                                                   Long.toString(appSize),
                                                   Long.toString(netsize)});
                            }
                        }
                        sOpts.setSourceName(targetFileName);
                    }
                    else
                    {
                        // set return array
                        if (digest != null)
                        {
                            digest [0] =
                                FileUtil.getFileDigest(
                                    FileUtil.getSourceStream(sOpts, container));
                        }

                        // Application files and datasets needing no transformation are sent from
                        // where they are: the source options stay unchanged and no network file is
                        // created, while the application size serves as target length.
                        targetFileLength = appSize;
                        
                        final Level fslevel =
                            EfaTrcUtil.getLevelForFileOperations(Level.FINER);
                        if (LOGGER.isLoggable(fslevel))
                        {
                            // Dataset lengths come from getDataSetLength, all other sources from
                            // getFileLength.
                            final long netsize =
                                SourceOptionsIndicatorEnum.DATASET.equals(indicator)
                                    ? FileUtil.getDataSetLength(appFileName)
                                    : FileUtil.getFileLength(appFileName);
                            boolean fail = (appSize != netsize);
                            LOGGER.logp(
                                fail? Level.WARNING: fslevel, 
                                THIS_CLASS,
                                METHOD,
                                "Use input file {0} for send; transfer={1}, file sizes"
                                    + " (app={2}, net={3}).",
                                new Object[]{
                                    appFileName,
                                    state.getMsgId().toString(),
                                    Long.toString(appSize),
                                    Long.toString(netsize)});
                            if (fail)
                            {
                                throw new EfaIOException(
                                    "DNFO3607E",
                                    new String[] {appFileName,
                                                  indicatorString,
                                                  appFileName,
                                                  Long.toString(appSize),
                                                  Long.toString(netsize)});
                            }
                        }
                    }
                }
            }

            // check the file size against the configured maximum
            final long productMaxFileSize =
                config.getSagCommOptions().getMaxFileSize();
            // Only strictly larger files are refused: with a maximum of 100, a file of 100 passes
            // and one of 101 gets DNFO1117E, loses its network file and moves to INVALID.
            if (targetFileLength > productMaxFileSize)
            {
                if (LOGGER.isLoggable(Level.WARNING))
                {
                    LOGGER.logp(
                        Level.WARNING,
                        THIS_CLASS,
                        METHOD,
                        "File size [{0}] is " + "bigger than defined size [{1}]",
                        new Object[]{
                            Long.toString(targetFileLength),
                            Long.toString(productMaxFileSize)});
                }

                final Reason r = new Reason(
                    state.getId(),
                    CodeEnum.FAILED,
                    "DNFO1117E",
                    new String[]{
                        Long.toString(targetFileLength),
                        String.valueOf(productMaxFileSize)});

                state.setExpireTime(null);
                emRegistry.persist(r);

                // delete network file
                FileUtil.deleteFile(targetFileName);

                // Go to the invalid state - send an error event
                changeState(state, FSMStateEnum.INVALID);
                sendEvent(state, FSMEventsEnum.EV_INVALID);
                return FSM_RUNNING;
            }
            if (LOGGER.isLoggable(Level.FINER))
            {
                LOGGER.logp(
                    Level.FINER,
                    THIS_CLASS,
                    METHOD,
                    "File size after transform: [{0}].",
                    Long.toString(targetFileLength));
            }

            // perform RMA only on first handling (config value of 0) of request
            if (RecoveryUtil.getMaxAutoRecoverCount(state).intValue() == 0
                || state.getRetryCount() == 0)
            {
                // Before sending a message to SAG - check authorisation with RMA
                final ResultMessage rma =
                    rmCheckAuthorization(
                        state, false, RMDirectionEnum.SEND);
                // The RMA check runs when the maximum auto-recover count is 0 or on the first
                // attempt (retry count 0), so retries under auto recovery skip it; a null result
                // needs no action.
                if (rma != null)
                {
                    if (CodeEnum.FAILED.equals(rma.getCode()))
                    {
                        if (rma.getValue().equals("DNFO2043E"))
                        {
                            // For DNFO2043E, parameter 1 holds a status: two specific values log
                            // the failure, reset the request timeout and return FSM_ERROR_COMMIT
                            // while the state stays REQUESTED; any other value throws the
                            // RMException, which the handler below turns into a rollback.
                            final String status = rma.getParameter(1);
                            final RMException e2 =
                                new RMException(
                                    rma.getValue(),
                                    rma.getUsedParameterArray());
                            // decide based on the status value
                            if (status.equals("53P02")
                                || status.equals("58X02"))
                                {
                                    logException(
                                        METHOD,
                                        container.getDescription(),
                                        state,
                                        e2);
                                    RecoveryUtil.resetRequestTimeout(state);
                                    return FSM_ERROR_COMMIT;
                            }
                            else
                            {
                                throw e2;
                            }
                        }
                        else
                        {
                            // Copy reason to the reason entity manager
                            final ReasonEM reasonEM =
                                ((ReasonEM) emRegistry.getEm(Reason.class));
                            // Any other RMA failure is persisted as the API reason, the network
                            // file is deleted and the transfer becomes INVALID. This local
                            // reasonEM, fetched from the registry, shadows the inherited field of
                            // the same name.
                            reasonEM.persist(rma);

                            FileUtil.deleteFile(targetFileName);
                            changeState(state, FSMStateEnum.INVALID);
                            sendEvent(state, FSMEventsEnum.EV_INVALID);

                            return FSM_RUNNING;
                        }

                    }
                    else if (CodeEnum.PARTIAL_OK.equals(rma.getCode()))
                    {
                        // Copy reason to the reason entity manager
                        final ReasonEM reasonEM =
                            ((ReasonEM) emRegistry.getEm(Reason.class));
                        // A PARTIAL_OK result is kept as a reason, but the transfer continues.
                        reasonEM.persist(rma);
                    }
                }
            }

			// The digest is stored under Sw:Digest only when one was calculated;
			// handleSagFsmEvReady reads it back in Base64 into SendFSMData before building the
			// request.
			if (digest != null && digest[0] != null)
			{
				final FSMLobData lobData =
					new FSMLobData(state.getId(), "Sw:Digest", new BinaryData(digest[0]));
				final FSMLobDataEM lobDataEM =
					(FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
				lobDataEM.store(lobData);
			}
            
            if (checkStopped(state.getOu()))
            {
                // A stopped OU signals the stopped service and returns FSM_STOPPED before any
                // child is touched; the state stays REQUESTED.
                signalStoppedService(state);
                rc = FSM_STOPPED;
            }
            else
            {
				// set/update MWH file size
				((MessageWarehouseDataFa)state.getMessageWarehouseData()).setNetworkFileSize(new Long(targetFileLength));
				
				// Trigger the transfer
				MsgPartSyncSagSndEvent msgPart = new MsgPartSyncSagSndEvent(FSMEventsEnum.EV_INITIAL);
				msgPart.setConfig(state.getConfig());
			
				container.addPart(msgPart);
				try
				{
				// A SAG_SEND child from an earlier pass is found by parent id, given this FSM as
				// parent again and dispatched with the container; otherwise a new child starts in
				// INITIAL. The finally block removes the part either way.
				final FSMState childState =
					fsmStateEM.findByParentId(
						state.getId(), FSMTypeEnum.SAG_SEND, false);
				if (childState == null)
				{
					startChildFSM(state,
								  FSMTypeEnum.SAG_SEND,
								  FSMStateEnum.INITIAL,
								  container);
				}
				else
				{
					childState.setParentFsm(state);
					fsmDispatcher.callFSM(childState, container);
				}
				}
				finally
				{
					container.deletePart(msgPart);
				}
				rc = FSM_RUNNING;
            }
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD,
                "EV_Requested",
                state,
                exc);
            throw new RollbackException(exc);
        }
        catch (final RMException exc)
        {
            logException(
                METHOD,
                "EV_Requested",
                state,
                exc);
            throw new RollbackException(exc);
        }
        catch (final EfaException exc)
        {
            logException(METHOD, "EV_Requested", state, exc);

            // there is no network file created if an exception occurred
            if (InErrorActionEnum.APP.equals(
                state.getConfig().getEfaBouParameters().getInErrorAction()))
            {
                // With InErrorAction APP the exception joins the container errors and all
                // container errors become reasons before ERROR and EV_ERROR; with EVENT only
                // FSM_ERROR is returned and the state stays REQUESTED.
                container.addContainerError(exc);
                final List reasons =
                    ReasonUtil.addMsgErrorsAsReasons(
                        new ArrayList<>(), container, state);
                reasonEM.persistAll(reasons);

                // make event persistent only if API is notified
                state.setExpireTime(null);
                RecoveryUtil.setRetryCount(state, 0);
                state.setAbortRequired(false);
                changeState(state, FSMStateEnum.ERROR);
                sendEvent(state, FSMEventsEnum.EV_ERROR);
                rc = FSM_RUNNING;
            }
            else
            {
                rc = FSM_ERROR;
            }
        }
        catch (final Exception e)
        {
            // Unexpected exceptions get their full stack trace logged at SEVERE before the usual
            // exception event and FSM_ERROR.
            final StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LOGGER.logp(Level.SEVERE,
                        THIS_CLASS,
                        METHOD,
                        "Unexpected exception caught",
                        new Object [] { sw.toString() });
            logException(
                METHOD,
                "EV_Requested",
                state,
                e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the FSMEV_Ready Event from the SAGSendFSM.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleSagFsmEvReady(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Sends the put-file request once the SAG side is ready. It is reached from
        // SAGFSM_EV_READY in REQUESTED, from EV_INITIATED in INITIATED, FAILED or UNKNOWN, and
        // from handleEvTimeout for IN_ERROR transfers. Order: RMA check, stopped OU, SAG
        // availability, possible-duplicate marking, wait list, digest, request build and send,
        // then INITIATED. A header-info failure ends INVALID with DNFO1065E; an output failure
        // removes the new local reference and returns FSM_ERROR.
        final String METHOD = "handleSagFsmEvReady";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            // perform RMA on first handling (config value of 0) of request
            final SendFSMData data = (SendFSMData) state.getData();
            // The RMA check runs only while no RMA result is recorded in SendFSMData and, as in
            // handleEvRequested, only without auto recovery or on the first attempt; a FAILED
            // result ends the transfer INVALID at once.
            if (data.getRmaChecked() == null 
            	&& (RecoveryUtil.getMaxAutoRecoverCount(state).intValue() == 0
                	|| state.getRetryCount() == 0))
            {
                // Before sending a message to SAG - check authorisation with RMA
                final ResultMessage rma =
                    rmCheckAuthorization(state, true, RMDirectionEnum.SEND);
                if (rma != null && CodeEnum.FAILED.equals(rma.getCode()))
                {
                    changeState(state, FSMStateEnum.INVALID);
                    sendEvent(state, FSMEventsEnum.EV_INVALID);
                    return FSM_RUNNING;
                }
            }

            if (checkStopped(state.getOu()))
            {
                if (LOGGER.isLoggable(Level.WARNING))
                {
                    LOGGER.logp(
                        Level.WARNING,
                        THIS_CLASS,
                        METHOD,
                        "Service for OU [" + state.getOu() + "] is stopped.");
                }

                // Before FSM_STOPPED the wait-for-SAG bookkeeping is updated for a retry; the
                // state is not changed.
                updateWaitForSagOnRetry(state);
                signalStoppedService(state);
                return FSM_STOPPED;
            }

            // check SAG availability
            final int sagStatus =
                checkSAGStatus(
                    state.getConfig().getSagMPOptions().getSnlId(),
                    state.getFtService());

            // checkSAGStatus is asked with the SnL id of the MP options and the FT service;
            // SAG_NOT_SUBSCRIBED and SAG_WAIT_FOR_SAG are handled specially, every other value
            // proceeds to sending.
            switch (sagStatus)
            {
                // unsubscribed service
                case SAG_NOT_SUBSCRIBED:
                {
                    final TransferOptions transferOptions =
                        ((ScenarioFSMData) state.getData()).getTransferOptions();
                    EventData event = new EventData(
                        "DNFO2034E",
                        new String[] {
                            state.getType().toString(),
                            state.getConfig().getSagMPOptions().getSnlId(),
                            state.getLogicalFilename(),
                            transferOptions.getLocalDN(),
                            transferOptions.getRemoteDN(),
                            transferOptions.getService(),
                            transferOptions.getRequestType(),
                            state.getConfig().getSagMPOptions().getMP()});
                    // Retry first, then SAG switch, then giving up: a scheduled retry stores
                    // DNFO1126I wrapping DNFO2034E; a switch needs nothing more; otherwise the FSM
                    // is marked to wait, its retry count reset and, for InErrorAction APP, moved
                    // to ERROR with FSM_RUNNING. Every other outcome returns FSM_ERROR_COMMIT
                    // without a state change.
                    final boolean retry = 
                        RecoveryUtil.scheduleAutoRecovery(state);
                    // try SAG switching if auto retry is not possible
                    if (retry)
                    {
                        // auto recover was started 
                        // display the server not subscribed event
                        event = new EventData(
                        	"DNFO1126I", 
                            new String[]{
                                state.getMsgId().toString(),
                                state.getState(),
                                "DNFO0000I",
                                String.valueOf(state.getRetryCount())},
                            event);

                        EventUtil.completeEvents(state, event);
                        eventHandler.store(
                            state.getOu(),
                            event,
                            state.getConfig().getCommonProperties(),
                            false);
                    }
                    else if (processSagSwitching(
                        state,
                        container,
                        null,
                        null,
                        SagSwitchReasonEnum.SAG_NOTSUBSCRIBED, null, SendFSMData.class))
                    {
                        // SAG switching is performed
                    }
                    else
                    {
                        // mark sag as waiting to restart the transfer
                        updateWaitForSagOnRetry(state);
                        // start a new retry cycle
                        RecoveryUtil.setRetryCount(state, 0);
                        if (InErrorActionEnum.APP.equals(
                            state.getConfig().getEfaBouParameters().getInErrorAction()))
                        {
                            state.setExpireTime(null);
                            state.setAbortRequired(false);
                            changeState(state, FSMStateEnum.ERROR);
                            sendEvent(state, FSMEventsEnum.EV_ERROR);
                            return FSM_RUNNING;
                        }
                    }

                    return FSM_ERROR_COMMIT;
                }
                    // SAG not known or configured
                case SAG_WAIT_FOR_SAG:
                {
                    // An unknown or unconfigured SAG parks the transfer: wait-for-SAG bookkeeping,
                    // event DNFO1039I, delayed transfers and FSM_WAIT_FOR_SAG, with the state
                    // unchanged.
                    updateWaitForSagOnRetry(state);
                    signalWaitForSAG(state);
                    delayTransfersToSAG(state);

                    return FSM_WAIT_FOR_SAG;
                }
                default:
                {
                    // A request that already names a PD indication is sent with it as it is.
                    if (data.getPdIndication() != null)
                    {
                        if (LOGGER.isLoggable(Level.FINER))
                        {
                            LOGGER.finer(
                                "Request will be send with possible duplicate indication [" + data.getPdIndication() + "]"
                            );
                        }
                        
                    }
                    else
                    {
                		// read local ref history for given msg id
                    	LocalRefHistoryEM localRefEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
                		// Without one, history rows for this message id and this FSM mean
                		// handleEvRequest already ran for an earlier attempt, so the FSM's own
                		// message id becomes the PD indication and the warehouse record is
                		// flagged. E.g. the first attempt finds no rows and sends a regular
                		// request; a resend finds its own row and goes out as possible duplicate.
                		// removeEntryFromLocalRef deletes such rows after FAILED events and output
                		// failures.
                		List lrefList = localRefEM.findListByMsgIdAndFSMId(state.getMsgId().getBase64(), state.getId());
                		
                		if (lrefList.size() > 0)
                	    {
                	 		data.setPdIndication(state.getMsgId());
                	 		// set value in messageWarehouse for reporting
                	 		state.getMessageWarehouseData().setPossibleDuplicate(new Boolean(true));
                	 		LOGGER.logp(
                                    Level.FINER,
                                    THIS_CLASS,
                                    METHOD,
                                    "Due to a recovery of the message, the message id of the state is set as PDIndication and the SAG request will be send with it."
                                	);
                    	}
                    }

                    // check waitlist
                    if (updateWaitForSagOnRequest(
                        state, WFS_PRIORITY_LOWEST))
                    {
                        // A true result parks the request on the wait list at the lowest priority:
                        // the timeout is reset and FSM_WAIT_FOR_SAG returned without sending,
                        // while a PD indication set above stays in the data.
                        RecoveryUtil.resetRequestTimeout(state);
                        return FSM_WAIT_FOR_SAG;
                    }
                    
                    // read the digest from the database
                    if ( data.getSendOptions().shouldCalculateDigest()) {
                        final FSMLobDataEM dataEM = 
                            (FSMLobDataEM) emRegistry.getEm(FSMLobData.class);
                        final FSMLobData fileDigest =
                            dataEM.read(state.getId(), "Sw:Digest");
                        if (fileDigest != null) {
                            // The stored digest bytes are passed to SwDigest in Base64;
                            // handleEvRequest copies them into the descriptor.
                            data.setDigest(new SwDigest(fileDigest.getBitStream().getBase64()));
                        }
                    }
                    
                    // create data structure for SnL request
                    final SnlPrimitiveIf msg = 
                        handleEvRequest(state);

                    // After sending, the SNL request expiration becomes the request timeout and
                    // the abort flag is set; the SnF input time is cleared so
                    // handleEvSysRecRecover sees none until a COMPLETED event in SnF mode stores a
                    // new one.
                    sendSAG(state, msg);
                    state.setRequestTimeout(
                        state.getConfig()
                            .getEfaParameters()
                            .getSNLRequestExpiration());
                    state.setAbortRequired(true);

                    // reset SnF input time
                    state.setSnFInputTime(null);

                    if (LOGGER.isLoggable(Level.FINE))
                    {
                        LOGGER.fine("Sent to SAG with request timeout ["+ state.getRequestTimeout() + ']');
                    }

                    // INITIATED is the only state in which handlePutFileResponse accepts the SAG's
                    // answer.
                    changeState(state, FSMStateEnum.INITIATED);
                }
            }// switch
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "SAGFSMEV_Ready", 
                state, 
                exc);
            throw new RollbackException(exc);
        }
        catch (final EfaFSMHeaderInfoException exc)
        {
            logException(
                METHOD, 
                "SAGFSMEV_Ready", 
                state, 
                new EfaWrappedException("DNFO1065E", exc));

            // A header-info failure ends the transfer with INVALID and EV_INVALID, then a
            // DNFO1065E reason with the exception text; rc stays FSM_RUNNING.
            changeState(state, FSMStateEnum.INVALID);
            sendEvent(state, FSMEventsEnum.EV_INVALID);

            final Reason r =
                new Reason(
                    state.getId(),
                    CodeEnum.FAILED,
                    "DNFO1065E",
                    new String[]{exc.toString()});
            emRegistry.persist(r);
        }
        catch (final EfaOutputException exc)
        {
            logException(
                METHOD, 
                container.getDescription(), 
                state,
                exc);
            // The local reference generated for this failed send is removed again, so
            // handleSagFsmEvReady does not find it when the next attempt checks for history.
            removeEntryFromLocalRef(state);
            rc = FSM_ERROR;
        }
        catch (final Exception exc)
        {
            logException(
                METHOD, 
                "SAGFSMEV_Ready", 
                state, 
                exc);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles FSMEV_ERROR event.
     * @param fsmState the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleSagFsmEvError(
        final FSMState fsmState,
        final EfaMsgContainer container)
    {
        // Handles the SAG_SEND child's error report for a REQUESTED transfer. The event's result
        // messages are handed to processSagSwitching as status attributes; a switch returns
        // FSM_ERROR_COMMIT. Without a switch, InErrorAction APP moves to ERROR, sends EV_ERROR,
        // counts a failed attempt and returns FSM_RUNNING, while EVENT returns FSM_ERROR_COMMIT
        // with the state left REQUESTED. Any exception becomes FSM_ERROR.
        final String METHOD = "handleSagFsmEvError";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                fsmState, container});

        int rc = FSM_RUNNING;
        try
        {
            final EfaMsgPartWbifn msgPart =
                (EfaMsgPartWbifn) container.findPart(
                    EfaMsgPartWbifn.class);
            final FsmEventRequest request =
                (FsmEventRequest) msgPart.getRequest();
            // handleMsg dispatched here only after finding an FsmEventRequest, which makes this
            // cast hold.
            final List listSwGblStatusAttributes = request.getResultMessages();

            // try SAG switching
            if (processSagSwitching(
                fsmState, 
                container, 
                null, 
                null, 
                SagSwitchReasonEnum.LFT_ERROR,
                listSwGblStatusAttributes, SendFSMData.class))
            {
                // SAG switching was performed in processSagSwitching
            	LOGGER.logp(
                    Level.FINER,
                    THIS_CLASS,
                    METHOD,
                    "SAG switching successful, retry next SAG"
                   );

                rc = FSM_ERROR_COMMIT;
            }
            else
            {
                // set transfer in error state
                if (InErrorActionEnum.APP.equals(
                    fsmState.getConfig().getEfaBouParameters().getInErrorAction()))
                {
                	LOGGER.logp(
                        Level.FINER,
                        THIS_CLASS,
                        METHOD,
                        "no SAG switching and InErrorAction=App"
                	);
                    fsmState.setExpireTime(null);
                    RecoveryUtil.setRetryCount(fsmState, 0);
                    fsmState.setAbortRequired(false);
                    changeState(fsmState, FSMStateEnum.ERROR);
                    sendEvent(fsmState, FSMEventsEnum.EV_ERROR);
                    rc = FSM_RUNNING;
                    // The failed-attempt counter rises only in this APP branch, after the state
                    // change.
                    RecoveryUtil.increaseFailedAttempts(fsmState);
                }
                else {
                	LOGGER.logp(
                        Level.FINER,
                        THIS_CLASS,
                        METHOD,
                        "no SAG switching and InErrorAction=Event"
                	);
                	rc = FSM_ERROR_COMMIT;
                }
            }
        }
        catch (final Exception e)
        {
            logException(
                METHOD, 
                "SAGFSMEV_Error", 
                fsmState, 
                e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles a File Transfer Event (Status) from the SAG.
     * @param fsmState the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleFileEventRequest(
        final FSMState fsmState,
        final EfaMsgContainer container)
    {
        // Processes file status events the SAG pushes for a running transfer and acknowledges them
        // unless the container is marked out of order. Only COMPLETED, FAILED, INITIATED,
        // ACCEPTED, ABORTED and UNKNOWN are interpreted. A non-RUNNING condition can only recover
        // INITIATED to ACCEPTED; in RESPONDED, INITIATED advances to ACCEPTED; in ACCEPTED,
        // COMPLETED, ABORTED, FAILED and UNKNOWN move the transfer on. FSM_MSG_INVALID is logged
        // as DNFO1020I and returned as FSM_IGNORE. Any exception rolls back.
        final String METHOD = "handleFileEventRequest";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                fsmState, container});

        int rc = FSM_MSG_INVALID;
        try
        {
            final SendFSMData data = (SendFSMData) fsmState.getData();

            final EfaMsgPartSNL snlPart =
                (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);          
            final SwHandleFileEventRequest fileEvent =
                (SwHandleFileEventRequest) snlPart.getSnlMessage();

            // A status string TransferStatusEnum does not know compares unequal to all six values
            // below and is only acknowledged.
            TransferStatusEnum transferStatus =
                TransferStatusEnum.value(fileEvent.getSwFileStatus().getSwTransferStatus());

            // only the following file events are interpreted
            if (!TransferStatusEnum.COMPLETED.equals(transferStatus) &&
                !TransferStatusEnum.FAILED.equals(transferStatus) &&
                !TransferStatusEnum.INITIATED.equals(transferStatus) && 
                !TransferStatusEnum.ACCEPTED.equals(transferStatus) &&
                !TransferStatusEnum.ABORTED.equals(transferStatus) &&
                !TransferStatusEnum.UNKNOWN.equals(transferStatus))
            {
                if (LOGGER.isLoggable(Level.FINER))
                {
                    LOGGER.finer(
                        "FileTransferEvent with transferStatus ["
                            + transferStatus
                            + "] not interpreted by MSIF; sending response only.");
                }
                rc = FSM_IGNORE;
                
            }
            // Erroneous messages sometimes do not have the transfer reference
            else if (container.hasErrors()) 
            {
                // Events with container errors are never processed; the local reference only
                // changes the log text, e.g. a missing or foreign SwLocalRef is reported as not
                // matching the current transfer.
                String remoteLocalRef = fileEvent.getSwFileStatus().getSwLocalRef();
                if (remoteLocalRef == null || !remoteLocalRef.equals(data.getLocalRef())) {
                	if (LOGGER.isLoggable(Level.FINE)) {
                		LOGGER.fine(
							"Ignoring FileTransferEvent with transferStatus [" + transferStatus + 
							"]: given LocalRef [" + remoteLocalRef + "] does not match to current transfer " +
		                	"with LocalRef [" + data.getLocalRef() + "].");
                	}
                } else if (LOGGER.isLoggable(Level.FINE)) {
                	LOGGER.fine(
						"Ignoring FileTransferEvent with transferStatus [" + transferStatus + 
						"] due to container errors: [" + container.getContainerErrors().toString() + "].");
                }	
                rc = FSM_MSG_INVALID;
            }
            // update transfer reference and warehouse data
            else
            {
            	// From here on the event's transfer reference replaces the stored one, also in the
            	// warehouse record.
            	fsmState.setTransferRef(fileEvent.getSwFileStatus().getSwTransferRef());
				((MessageWarehouseDataFa) fsmState.getMessageWarehouseData()).setTransferReference(fsmState.getTransferRef());

				// The condition is checked before the state, so with any condition other than
				// RUNNING every state goes through this branch and only the recovery below changes
				// anything.
				if (!FSMConditionEnum.RUNNING.equals(fsmState.getCondition())) {
					FSMConditionEnum condition = fsmState.getCondition();
					// canRecoverFromCancel means waiting for the SAG with no request timeout;
					// canRecoverFromExpiry means in error with a timeout still set. E.g.
					// INITIATED, IN_ERROR, timeout pending and status ACCEPTED give ACCEPTED, a
					// reset timeout and FSM_RUNNING; only the cancel case also leaves the wait
					// list.
					boolean noTimeout = fsmState.getRequestTimeout() == null;
					boolean canRecoverFromCancel =
						FSMConditionEnum.WAIT_FOR_SAG.equals(condition) && noTimeout;
					boolean canRecoverFromExpiry =
						FSMConditionEnum.IN_ERROR.equals(condition) && !noTimeout;

                    if (TransferStatusEnum.ACCEPTED.equals(transferStatus)
                		&& FSMStateEnum.INITIATED.toString().equals(fsmState.getState())
                		&& (canRecoverFromCancel || canRecoverFromExpiry)) {
                	
                		// received and used to recover from state INITIATED
                		if (LOGGER.isLoggable(Level.FINE)) {
                			LOGGER.fine(
        						"FileTransferEvent indicating transferStatus [" + transferStatus + "] received and used to recover from state [" + 
								fsmState.getState() + "]");
                        }

						if (canRecoverFromCancel) {
							// remove possibly enqueued transfer first
							removeFromWaitForSagWaitlist(fsmState);
						}
						
						changeState(fsmState, FSMStateEnum.ACCEPTED);
                		// stop timeout on incoming event
						RecoveryUtil.resetRequestTimeout(fsmState);
                        
                		rc = FSM_RUNNING;
                	} else {  // wrong condition
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.fine(
								"Ignoring FileTransferEvent with transferStatus [" + transferStatus + "] " + "state:condition [" + 
								fsmState.getState() + ":" + fsmState.getCondition().toString()	+ "] - condition must be [" +
								FSMConditionEnum.RUNNING + "].");
                        }
                		rc = FSM_IGNORE;
                	}
                }
                else if (FSMStateEnum.RESPONDED.toString().equals(fsmState.getState())) {
                    // Received status information
                	if (TransferStatusEnum.INITIATED.equals(transferStatus)) {
                        // In RESPONDED, status INITIATED moves the transfer to ACCEPTED and stops
                        // the timeout set by handlePutFileResponse; a repeated ACCEPTED is
                        // ignored, and COMPLETED, FAILED, ABORTED or UNKNOWN arriving first are
                        // returned as FSM_MSG_OUT_OF_ORDER.
                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.fine(
                                "FileTransferEvent indicating transferStatus [" + transferStatus + "] received.");
                        }
						changeState(fsmState, FSMStateEnum.ACCEPTED);
						// stop timeout on incoming event
						RecoveryUtil.resetRequestTimeout(fsmState);
                		rc = FSM_PROCESSED;
                	} else if (TransferStatusEnum.ACCEPTED.equals(transferStatus)) {
                        rc = FSM_IGNORE;
                	} else {
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.fine(
								"FileTransferEvent indicating transferStatus [" + transferStatus + "] is 'OutOfOrder' for state:condition " +
								"[" + fsmState.getState() + ":" + fsmState.getCondition().toString() + "].");
                        }
						
                		rc = FSM_MSG_OUT_OF_ORDER;
                	}
				}
				else if (FSMStateEnum.ACCEPTED.toString().equals(fsmState.getState())) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine(
							"FileTransferEvent indicating transferStatus [" + transferStatus + "] received " + "in state ["
							+ fsmState.getState() + ":" + fsmState.getCondition() + "].");
                    }
                    if (TransferStatusEnum.COMPLETED.equals(transferStatus)) {
						// COMPLETED moves to TRANSFER_COMPLETE and sends EV_TRANSFER_COMPLETED
						// first; expiry, retry count and abort flag are cleared afterwards.
						changeState(fsmState, FSMStateEnum.TRANSFER_COMPLETE);
						sendEvent(fsmState, FSMEventsEnum.EV_TRANSFER_COMPLETED);
						
                		rc = FSM_PROCESSED;
                        
						// erase expire time
                        fsmState.setExpireTime(null);
                        RecoveryUtil.setRetryCount(fsmState, 0);
                        fsmState.setAbortRequired(false);

                		// SnF transfers record a non-blank SnF input time for
                		// handleEvSysRecRecover, and when the event carries SnF input info,
                		// checkSystemRecovery decides the return code instead of FSM_PROCESSED.
                		if (FSMModeEnum.SNF.equals(fsmState.getMode())) {
                			final SwSnFInputInfo sinInfo = fileEvent.getSwFileStatus().getSwSnFInputInfo();
                			if (sinInfo != null) {
                    			String tmpInputTime = sinInfo.getSwSnFInputTime();
                    			if (!StringUtil.isBlank(tmpInputTime)) {
									fsmState.setSnFInputTime(tmpInputTime);
                    			}
                    			
								// check for system recovery
								rc = checkSystemRecovery(fsmState, sinInfo);
                			}
						}
                	} else if (
						TransferStatusEnum.ABORTED.equals(transferStatus)) {
						// erase expire time
                        fsmState.setExpireTime(null);
                        RecoveryUtil.setRetryCount(fsmState, 0);
                        // Only the first entry of the stop reason's status list feeds reason
                        // DNFO1102E and event DNFO1067E; an empty list moves to ABORTED with
                        // neither.
                        List listSwGblStatusAttributes =
                            fileEvent.getSwFileStatus().getSwStopReason().getListSwGblStatusAttributes();
                        if (listSwGblStatusAttributes != null && listSwGblStatusAttributes.size() > 0) {
							// SwGblStatus evaluation
							SwGblStatusAttributes attributes = (SwGblStatusAttributes) listSwGblStatusAttributes.get(0);
							Reason r = new Reason(
								fsmState.getId(),
								CodeEnum.FAILED,
								"DNFO1102E",
								new String[]
								{
									transferStatus.toString(),
									attributes.getSwGblSeverity(),
									attributes.getSwGblCode(),
									attributes.getSwGblText(),
									attributes.getSwGblAction(),
									fsmState.getMsgId().toString()
								});
							emRegistry.persist(r);
							
							EventData event = new EventData(
	                            "DNFO1067E",
								new String[]
								{
									fsmState.getMsgId().toString(),"send",attributes.getSwGblText()
								});

                            EventUtil.completeEvents(fsmState, event);
                            eventHandler.store(
                                fsmState.getOu(), event, fsmState.getConfig().getCommonProperties(), false);
						}
                        // ABORTED is announced through sendIOEvent; handleMsg routes EV_ABORTED in
                        // ABORTED to handleEvAborted.
                        changeState(fsmState, FSMStateEnum.ABORTED);
                        sendIOEvent(fsmState, FSMEventsEnum.EV_ABORTED);
                		rc = FSM_PROCESSED;
                        
						fsmState.setAbortRequired(false);
                	} else if (
                		TransferStatusEnum.FAILED.equals(transferStatus)
                		|| TransferStatusEnum.UNKNOWN.equals(transferStatus)
                	) {
						// The state before the change is kept for the event text of
						// signalStopReasons.
						String oldState = fsmState.getState();
						changeState(
                			fsmState,
                			TransferStatusEnum.FAILED.equals(transferStatus) 
                				? FSMStateEnum.FAILED : FSMStateEnum.UNKNOWN);
                		rc = FSM_ERROR_COMMIT;
                		SagSwitchReasonEnum ssre = SagSwitchReasonEnum.UNKNOWN_EVENT;
                		// Only FAILED removes the current local reference and asks for a switch
                		// with FAILED_EVENT; UNKNOWN keeps the reference and uses UNKNOWN_EVENT.
                		if (TransferStatusEnum.FAILED.equals(transferStatus)) {
                			// handle SAG switching
                			ssre = SagSwitchReasonEnum.FAILED_EVENT;
							removeEntryFromLocalRef(fsmState);                				
                		}
                		
                		// try to schedule auto recovery
                		boolean retry = 
                			RecoveryUtil.scheduleAutoRecovery(fsmState);
                		// Remedies in order: a scheduled retry stores the stop reasons as
                		// DNFO1126I; else a SAG switch; else InErrorAction APP ends in ERROR with
                		// FSM_RUNNING; else only the abort flag is cleared and the transfer stays
                		// FAILED or UNKNOWN with FSM_ERROR_COMMIT, from where EV_TIMEOUT,
                		// EV_STARTED or EV_RETRY can lead to a resend.
                		if (retry)
                		{
                			// show event in Api
                			signalStopReasons(
                				fsmState, 
                				oldState, 
                				fileEvent
                					.getSwFileStatus()
                					.getSwStopReason()
                					.getListSwGblStatusAttributes(), 
						        transferStatus,
                				true);
                		}
                		else if (processSagSwitching(
                			fsmState,
                			container,
							fileEvent.getSwFileStatus().getSwStopReason(),
                			null,
                			ssre, null, SendFSMData.class))
                		{
                			// SAG switching was performed
                			// in processSagSwitching
                			rc = FSM_ERROR_COMMIT;
                		}
						// when SAG switching is not possible proceed accordingly
						// to App notification
						else if (InErrorActionEnum.APP.equals(
							fsmState.getConfig().getEfaBouParameters().getInErrorAction())) {
							fsmState.setExpireTime(null);
							RecoveryUtil.setRetryCount(fsmState, 0);
							fsmState.setAbortRequired(false);
							changeState(fsmState, FSMStateEnum.ERROR);
							sendIOEvent(fsmState, FSMEventsEnum.EV_ERROR);
							rc = FSM_RUNNING;
                  	} else {
							fsmState.setAbortRequired(false);
						}
                	} else if (TransferStatusEnum.ACCEPTED.equals(transferStatus)) {
                		// In ACCEPTED a repeated ACCEPTED is ignored, while INITIATED is reported
                		// as invalid.
                		rc = FSM_IGNORE;
                	} else {
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.fine(
								"Ignoring FileTransferEvent indicating transferStatus [" + transferStatus + "] " + "in state:condition [" +
								fsmState.getState() + ":" + fsmState.getCondition().toString()	+ "].");
                        }

                		rc = FSM_MSG_INVALID;
					}
				}
				else if (FSMStateEnum.ERROR.toString().equals(fsmState.getState())) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine(
							"Ignoring FileTransferEvent indicating transferStatus [" + transferStatus + "] " + "in state:condition [" + 
							fsmState.getState() + ":" + fsmState.getCondition().toString()	+ "].");
                    }

                    // ERROR and, in the next branch, FAILED ignore every further event; this
                    // applies with a RUNNING condition, other conditions being handled above.
                    rc = FSM_IGNORE;
				}
                else if (FSMStateEnum.FAILED.toString().equals(fsmState.getState())) {
                	
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine(
                            "Ignoring FileTransferEvent indicating transferStatus [" + transferStatus + "] " + "in state:condition [" + fsmState.getState() +
                                    ":" + fsmState.getCondition().toString() + "].");
                    }

                    rc = FSM_IGNORE;
                }
				else if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine(
							"FileTransferEvent indicating transferStatus [" + transferStatus + "] is 'OutOfOrder' for state:condition " +
							"[" + fsmState.getState() + ":" + fsmState.getCondition().toString() + "].");
                    }
					
					// In INITIATED the put-file answer has not yet moved the transfer to
					// RESPONDED, so any file event is returned as out of order.
					rc = FSM_MSG_OUT_OF_ORDER;
                }
                else if (container.isOutOfOrder())
                {
                    if (LOGGER.isLoggable(Level.FINE))
                    {
                        LOGGER.fine(
                            "Ignoring FileTransferEvent indicating " +
                            "transferStatus [" + transferStatus + "] " +
                            "in state:condition [" + 
                            fsmState.getState() + ":" + 
                            fsmState.getCondition().toString() + "]; "+
                            "event marked as outOfOrder was superseeded "+
                            "by another event in the same transfer.");
                    }

                    rc = FSM_IGNORE;
                }
				else {
                    LOGGER.logp(
                        Level.WARNING,
                        THIS_CLASS,
                        METHOD,
                        "Ignoring FileTransferEvent indicating transferStatus " +
                        "[" + transferStatus + "] for an unexpected "
						+ "state:condition [" + fsmState.getState() + ":"
						+ fsmState.getCondition().toString() + "].");

					rc = FSM_MSG_INVALID;
				}
            }

            if (!container.isOutOfOrder()) {
                final SwHandleFileEventResponse fileEventResponse =
                    new SwHandleFileEventResponse();
                // The acknowledgement goes out for processed, ignored and invalid events alike,
                // only not for containers marked out of order.
                replySAGIgnore(fsmState, fileEventResponse, container);
            }

            if (rc == FSM_MSG_INVALID)
            {
                // An invalid event is logged with message type (UNKNOWN if absent), description
                // ('.' if absent), state, condition, message id and FSM type, and then reported as
                // FSM_IGNORE.
                final EventData event =
                    new EventData(
                        "DNFO1020I",
                        new String[]{
                            (container.getMsgType() != null
                                ? container.getMsgType().toString()
                                : MsgTypeEnum.UNKNOWN.toString()),
                            (container.getDescription() != null
                                ? container.getDescription()
                                : "."),
                            fsmState.getState(),
                            fsmState.getCondition().toString(),
                            fsmState.getMsgId().toString(),
                            fsmState.getType().toString()});
                EventUtil.completeEvents(fsmState, event);
                eventHandler.store(
                    fsmState.getOu(),
                    event,
                    fsmState.getConfig().getCommonProperties(),
                    true);
                rc = FSM_IGNORE;
            }
        }
        catch (final Exception e)
        {
            logException(
                METHOD, 
                "SNL Handle File Event Request", 
                fsmState, 
                e);
            throw new RollbackException(e);
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_COMPLETED.
     * @param fsmState the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvCompleted(
        final FSMState fsmState,
        final EfaMsgContainer container)
    {
        // Completes a TRANSFER_COMPLETE transfer: the API answer is sent, the application file
        // size reported to accounting, the state set to COMPLETED_APP_NOTIFIED whether or not a
        // call was pending, and handleEvFinal called, whose finalize may return
        // FSM_WAIT_REPLICATED instead of finishing.
        final String METHOD = "handleEvCompleted";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                fsmState, container});

        int rc = FSM_RUNNING;
        try
        {
            final EfaMsgContainer rspContainer = sendApiResponse(fsmState);
            saveFileSize4Accounting(fsmState, rspContainer);

            changeState(
                fsmState, FSMStateEnum.COMPLETED_APP_NOTIFIED);

            rc = handleEvFinal(fsmState, container);
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD,
                "EV_Completed",
                fsmState,
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Completed", fsmState, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_STARTED.
     * @param state the FSM state
     * @return the return code
     */
    protected int handleEvStarted(
        final FSMState state)
    {
        // Restarts a transfer: REQUESTED resends EV_REQUESTED, and INITIATED, FAILED and UNKNOWN
        // all send EV_INITIATED, which handleMsg routes to handleSagFsmEvReady to send the request
        // again; any other state answers FSM_MSG_INVALID.
        final String METHOD = "handleEvStarted";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[]{state});

        int rc = FSM_RUNNING;
        try
        {
            if (FSMStateEnum.REQUESTED.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_REQUESTED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.INITIATED.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_INITIATED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.FAILED.toString().equals(state.getState()))
            {
            	// reaction is the same as for INITIATED state
            	sendEvent(state, FSMEventsEnum.EV_INITIATED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.UNKNOWN.toString().equals(state.getState()))
            {
	            // reaction is the same as for INITIATED state
            	sendEvent(state, FSMEventsEnum.EV_INITIATED);
                rc = FSM_RUNNING;
            }
            else
            {
                rc = FSM_MSG_INVALID;
            }
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD,
                "EV_Started",
                state,
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Started", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_RETRY.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvRetry(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Replays the event belonging to the current state so the matching handler runs again;
        // e.g. REJECTED sends EV_REJECTED, which handleMsg passes to handleEvRejected. FAILED and
        // UNKNOWN behave like INITIATED, COMPLETED_APP_NOTIFIED answers FSM_PROCESSED, and states
        // without a replay, such as RESPONDED or ACCEPTED, answer FSM_MSG_INVALID.
        final String METHOD = "handleEvRetry";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
        	// A transfer in error starts a fresh cycle: no timeout, retry count 0 and no recorded
        	// RMA result, so the next handleSagFsmEvReady repeats the RMA check.
        	if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
        		RecoveryUtil.resetRequestTimeout(state);
        		// start new retry cycle
        		RecoveryUtil.setRetryCount(state, 0);
                // reset RMAChecked flag in fsm data
        		((SendFSMData)state.getData()).setRmaChecked(null);
        	}

        	if (FSMStateEnum.REQUESTED.toString().equals(state.getState()))
            {
                // Send event to itself to initiate the whole send retry
                sendEvent(state, FSMEventsEnum.EV_REQUESTED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.INVALID.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_INVALID);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.INITIATED.toString().equals(state.getState()))
            {
                // Send event to itself to initiate the retry
                sendEvent(state, FSMEventsEnum.EV_INITIATED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.ABORTED.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_ABORTED);
                rc = FSM_RUNNING;
            }
            else if (
                FSMStateEnum.TRANSFER_COMPLETE.toString().equals(
                    state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_TRANSFER_COMPLETED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.FAILED.toString().equals(state.getState()))
            {
            	// reaction is the same as for INITIATED state
                sendEvent(state, FSMEventsEnum.EV_INITIATED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.UNKNOWN.toString().equals(state.getState()))
            {
                // reaction is the same as for INITIATED state
                sendEvent(state, FSMEventsEnum.EV_INITIATED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.REJECTED.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_REJECTED);
                rc = FSM_RUNNING;
            }
            else if (
                FSMStateEnum.DUPLICATE.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_DUPLICATED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.EXPIRED.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_EXPIRED);
                rc = FSM_RUNNING;
            }
            else if (FSMStateEnum.ERROR.toString().equals(state.getState()))
            {
                sendEvent(state, FSMEventsEnum.EV_ERROR);
                rc = FSM_RUNNING;
            }
            else if (
                    FSMStateEnum.COMPLETED_APP_NOTIFIED.toString().equals(state.getState()))
            {
                rc = FSM_PROCESSED;
            }
            // hide retry event
            else
            {
                rc = FSM_MSG_INVALID;
            }
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD,
                "EV_Retry",
                state,
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Retry", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_EXPIRED_DETECTED.
     * @param state the FSM state
     * @return the return code
     */
    protected int handleEvExpiredDetected(
        final FSMState state)
    {
        // Turns a detected expiry into EXPIRED through signalExpired only while the transfer is in
        // progress (REQUESTED, INITIATED, ACCEPTED, FAILED, RESPONDED, UNKNOWN); ended transfers
        // answer FSM_MSG_INVALID.
        final String METHOD = "handleEvExpiredDetected";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[]{state});

        int rc = FSM_RUNNING;
        try
        {
            if (FSMStateEnum.REQUESTED.toString().equals(state.getState())
                || FSMStateEnum.INITIATED.toString().equals(state.getState())
                || FSMStateEnum.ACCEPTED.toString().equals(state.getState())
                || FSMStateEnum.FAILED.toString().equals(state.getState())
                || FSMStateEnum.RESPONDED.toString().equals(state.getState())
                || FSMStateEnum.UNKNOWN.toString().equals(state.getState()) )
            {
                signalExpired(state);
                rc = FSM_RUNNING;
            }
            else
            {
                rc = FSM_MSG_INVALID;
            }

        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD,
                "EV_ExpiredDetected",
                state,
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(
                METHOD,
                "EV_ExpiredDetected",
                state,
                e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_EXPIRED.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvExpired(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Ends the transfer as EXPIRED, or EXPIRED_APP_NOTIFIED while the API call is pending,
        // through handleApiSendFileResponse; handleMsg dispatches EV_EXPIRED in any state and this
        // method checks none.
        final String METHOD = "handleEvExpired";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            rc =
                handleApiSendFileResponse(
                    state,
                    state.isApiPending().booleanValue()
                        ? FSMStateEnum.EXPIRED_APP_NOTIFIED
                        : FSMStateEnum.EXPIRED,
                    container);
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "EV_Expired", 
                state, 
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Expired", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_ERROR.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvError(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Same pattern for errors: ERROR_APP_NOTIFIED with a pending API call, ERROR otherwise;
        // EV_ERROR also reaches here in any state.
        final String METHOD = "handleEvError";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            rc =
                handleApiSendFileResponse(
                    state,
                    state.isApiPending().booleanValue()
                        ? FSMStateEnum.ERROR_APP_NOTIFIED
                        : FSMStateEnum.ERROR,
                    container);
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "EV_Error", 
                state, 
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Error", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_INVALID.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvInvalid(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Ends an INVALID transfer as INVALID_APP_NOTIFIED with a pending API call or as INVALID
        // otherwise; handleMsg dispatches EV_INVALID only in state INVALID.
        final String METHOD = "handleEvInvalid";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            rc =
                handleApiSendFileResponse(
                    state,
                    state.isApiPending().booleanValue()
                        ? FSMStateEnum.INVALID_APP_NOTIFIED
                        : FSMStateEnum.INVALID,
                    container);
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "EV_Invalid", 
                state, 
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Invalid", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_ABORTED.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvAborted(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Ends an ABORTED transfer as ABORTED_APP_NOTIFIED with a pending API call or as ABORTED
        // otherwise.
        final String METHOD = "handleEvAborted";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            rc =
                handleApiSendFileResponse(
                    state,
                    state.isApiPending().booleanValue()
                        ? FSMStateEnum.ABORTED_APP_NOTIFIED
                        : FSMStateEnum.ABORTED,
                    container);
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "EV_Aborted", 
                state, 
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Aborted", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_REJECTED.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvRejected(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Ends a REJECTED transfer as REJECTED_APP_NOTIFIED with a pending API call or as REJECTED
        // otherwise.
        final String METHOD = "handleEvRejected";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            rc =
                handleApiSendFileResponse(
                    state,
                    state.isApiPending().booleanValue()
                        ? FSMStateEnum.REJECTED_APP_NOTIFIED
                        : FSMStateEnum.REJECTED,
                    container);
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "EV_Rejected", 
                state, 
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Rejected", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_DUPLICATED.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvDuplicated(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Ends a DUPLICATE transfer as DUPLICATE_APP_NOTIFIED with a pending API call or as
        // DUPLICATE otherwise.
        final String METHOD = "handleEvDuplicated";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            rc =
                handleApiSendFileResponse(
                    state,
                    state.isApiPending().booleanValue()
                        ? FSMStateEnum.DUPLICATE_APP_NOTIFIED
                        : FSMStateEnum.DUPLICATE,
                    container);
        }
        catch (final DaoResourceUnavailableException exc)
        {
            logResourceException(
                METHOD, 
                "EV_Duplicated", 
                state, 
                exc);
            throw new RollbackException(exc);
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Duplicated", state, e);
            rc = FSM_ERROR;
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the API Send File response to the application.
     * @param state the FSM state
     * @param fsmse the new FSM state
     * @param aContainer the message container
     * @return the return code
     */
    protected int handleApiSendFileResponse(
        final FSMState state,
        final FSMStateEnum fsmse,
        final EfaMsgContainer aContainer)
    {
        // The order matters: sendApiResponse runs while the current state is still set, because
        // without a pending call it uses that state to decide on a failure event; then the target
        // state is set, and handleEvFinal finalizes, since every target its callers pass is in its
        // list. E.g. ERROR without pending call: DNFO1131E or DNFO1130E is stored, the state stays
        // ERROR and finalize runs.
        final String METHOD = "handleApiSendFileResponse";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[]{state, aContainer});       
        
        sendApiResponse(state);

        changeState(state, fsmse);

        int rc = handleEvFinal(state, aContainer);

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_TIMEOUT.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvTimeout(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Reacts to an expired request timeout by state and condition. INITIATED with RUNNING
        // tries retry, SAG switch, then ERROR for InErrorAction APP; INITIATED, REQUESTED, FAILED
        // or UNKNOWN in IN_ERROR reset the timeout and call handleSagFsmEvReady again. RESPONDED
        // checks whether the delivery notification already reached the application: then the
        // transfer completes, otherwise it ends in ERROR with DNFO1062E. Any exception rolls back.
        final String METHOD = "handleEvTimeout";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            if (FSMStateEnum.INITIATED.toString().equals(state.getState()))
            {
                // FSM_ERROR_COMMIT is the INITIATED default; with InErrorAction EVENT and neither
                // retry nor switch it is returned with the state unchanged.
                rc = FSM_ERROR_COMMIT;
                // timeout received while transfer runs in IO domain
                if (FSMConditionEnum.RUNNING.equals(state.getCondition()))
                {
                    // check for waiting for SAG events
                    updateWaitForSagOnResponse(state);

                    // reset timer
                    RecoveryUtil.resetRequestTimeout(state);

                    // request timeout for ACCEPTED/PROGRESS event received
                    final boolean retry =
                        RecoveryUtil.scheduleAutoRecovery(state);
                    // A scheduled retry stores DNFO1126I wrapping DNFO1051E with the current retry
                    // count.
                    if (retry)
                    {
                        // show event in Api
                        EventData event =
                            new EventData(
                                "DNFO1051E", 
                                new String[]{state.getMsgId().toString()});
                        event =
                            new EventData(
                                    "DNFO1126I",
                                new String[]{
                                        state.getMsgId().toString(),
                                        state.getState(),
                                        "DNFO0000I",
                                        String.valueOf(state.getRetryCount())},
                                event);
                        EventUtil.completeEvents(state, event);
                        eventHandler.store(
                            state.getOu(), event, 
                            state.getConfig().getCommonProperties(), true);
                    }
                    // rerouting
                    else if (processSagSwitching(
                        state,
                        container,
                        null,
                        null,
                        SagSwitchReasonEnum.TIMEOUT, null, SendFSMData.class))
                    {
                        // SAG switching was performed in processSagSwitching
                        rc = FSM_ERROR_COMMIT;
                    }
                    // request timeout expired and no retry means aborting this
                    // transfer
                    else
                    {
                        // set transfer in error state
                        if (InErrorActionEnum.APP.equals(
                            state.getConfig().getEfaBouParameters().getInErrorAction()))
                        {   
                			state.setExpireTime(null);
                			RecoveryUtil.setRetryCount(state, 0);
                			state.setAbortRequired(false);
                			changeState(state, FSMStateEnum.ERROR);
                			sendEvent(state, FSMEventsEnum.EV_ERROR);
                			rc = FSM_RUNNING;
                         }
                    }
                }
                // timeout received while service was stopped requires refresh
                // of the service and resending the message to the SAG
                else if (FSMConditionEnum.IN_ERROR.equals(state.getCondition()))
                {
                    // erase obsolete timeout
                    RecoveryUtil.resetRequestTimeout(state);

                    // refresh SAG channel
                    rc = handleSagFsmEvReady(state, container);
                }
                // EV_TIMEOUT event is ignored for other conditions
                else
                {
                    // Other conditions, e.g. WAIT_FOR_SAG, only log a warning and ignore the
                    // timeout.
                    LOGGER.logp(
                        Level.WARNING,
                        THIS_CLASS,
                        METHOD,
                        "FSM ["
                            + state.getId()
                            + ":"
                            + state.getType()
                            + "] EVENT -->  EV_TimeOut"
                            + "<-- not expected for state:condition ["
                            + state.getState()
                            + ":"
                            + state.getCondition().toString()
                            + "]; ignoring.");
                    rc = FSM_IGNORE;
                }
            }
            else if (FSMStateEnum.REQUESTED.toString().equals(state.getState()))
            {
                // In REQUESTED only an IN_ERROR condition leads to a new attempt; otherwise the
                // timeout is invalid.
                rc = FSM_MSG_INVALID;
                // Request Timeout was received while being
                // in rma check waiting step
                if (FSMConditionEnum.IN_ERROR.equals(state.getCondition()))
                {
                    // erase obsolete timeout
                    RecoveryUtil.resetRequestTimeout(state);

                    // retry auto recovery
                    rc = handleSagFsmEvReady(state, container);
                }
            }
            else if (FSMStateEnum.RESPONDED.toString().equals(state.getState()))
            {
                // The notification FSM is looked up with the message id as external name in the
                // same OU, under the receive-notification story for the transfer mode: RT for
                // real-time transfers, SnF otherwise.
                final FSMStoryEnum story = 
                    FSMModeEnum.RT.equals(state.getMode())
                    ? FSMStoryEnum.RECEIVE_NOTIF_RT 
                    : FSMStoryEnum.RECEIVE_NOTIF_SNF;
                final FSMState notifFSMState =
                    fsmStateEM.findByExternalName(
                        state.getMsgId().toString(),
                        state.getOu(),
                        story,
                        false);

                // the delivery notification was already delivered to the
                // application
                if (notifFSMState != null
                    && (FSMStateEnum.APP_DELIVERED.toString().equals(
                    notifFSMState.getState())
                    || FSMStateEnum.APP_DELIVERED_WITH_WARNING.toString().equals(
                        notifFSMState.getState())
                    )
                    && FSMConditionEnum.FINISHED.equals(
                    notifFSMState.getCondition()))
                {
                    // write into event log
                    EventData event =
                        new EventData(
                                "DNFO2062E",
                            new String[]{state.getMsgId().toString()});

                    // A notification FSM in APP_DELIVERED or APP_DELIVERED_WITH_WARNING and
                    // FINISHED lets the transfer complete despite the timeout: DNFO2062E is
                    // stored, then TRANSFER_COMPLETE and EV_TRANSFER_COMPLETED follow.
                    EventUtil.completeEvents(state, event);
                    eventHandler.store(
                        state.getOu(), event, 
                        state.getConfig().getCommonProperties(), false);

                    RecoveryUtil.resetRequestTimeout(state);
                    changeState(state, FSMStateEnum.TRANSFER_COMPLETE);

                    // finish up FSM
                    sendEvent(state, FSMEventsEnum.EV_TRANSFER_COMPLETED);

                    rc = FSM_PROCESSED;

                }
                else
                {
                    // write into event log
                    final EventData event2Api =
                        new EventData(
                            "DNFO1062E",
                            new String[]{state.getMsgId().toString()});
                    // Otherwise DNFO1062E is stored wrapped in DNFO1100E and persisted as reason,
                    // and the transfer ends in ERROR with timeout, expiry, retry count and abort
                    // flag cleared.
                    final EventData event =
                        new EventData(
                            "DNFO1100E", 
                            new String[]{
                                state.getMsgId().toString(),
                                state.getState().toString(),
                                "DNFO0000I"},
                            event2Api);

                    EventUtil.completeEvents(state, event);
                    eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);

                    // create reason for list of API responses
                    Reason r =
                        new Reason(
                            state.getId(),
                            CodeEnum.FAILED,
                            "DNFO1062E",
                            new String[]{state.getMsgId().toString()});
    
                    emRegistry.persist(r);

                    RecoveryUtil.resetRequestTimeout(state);
                    state.setExpireTime(null);
                    RecoveryUtil.setRetryCount(state, 0);
                    state.setAbortRequired(false);
                    changeState(state, FSMStateEnum.ERROR);
                    sendEvent(state, FSMEventsEnum.EV_ERROR);

                    rc = FSM_RUNNING;
                }
            }
            else if (FSMStateEnum.UNKNOWN.toString().equals(state.getState())
            		||
            		FSMStateEnum.FAILED.toString().equals(state.getState()))
            {
            	// FAILED and UNKNOWN send again only when IN_ERROR; other conditions log a warning
            	// and ignore the timeout.
            	if (FSMConditionEnum.IN_ERROR.equals(state.getCondition()))
            	{
            		// erase obsolete timeout
            		RecoveryUtil.resetRequestTimeout(state);

            		// retry auto recovery
            		rc = handleSagFsmEvReady(state, container);
            	}
            	else
            	{
                    LOGGER.logp(
                            Level.WARNING,
                            THIS_CLASS,
                            METHOD,
                            "FSM ["
                                + state.getId()
                                + ":"
                                + state.getType()
                                + "] EVENT -->  EV_TimeOut"
                                + "<-- not expected for state:condition ["
                                + state.getState()
                                + ":"
                                + state.getCondition().toString()
                                + "]; ignoring.");
                        rc = FSM_IGNORE;
            	}
            }
            else
            {
                rc = FSM_MSG_INVALID;
            }
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_TimeOut", state, e);
            throw new RollbackException(e);
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the event EV_FINAL.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvFinal(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // Finalizes only in ended states: each ABORTED, EXPIRED, ERROR, REJECTED, DUPLICATE and
        // INVALID state with or without _APP_NOTIFIED, plus CANCELED and COMPLETED_APP_NOTIFIED.
        // TRANSFER_COMPLETE is not among them, so EV_FINAL there answers FSM_MSG_INVALID.
        // Exceptions roll back.
        final String METHOD = "handleEvFinal";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});

        int rc = FSM_RUNNING;
        try
        {
            if (FSMStateEnum.ABORTED_APP_NOTIFIED.toString().equals(
                state.getState())
                || FSMStateEnum.ABORTED.toString().equals(state.getState())
                || FSMStateEnum.EXPIRED_APP_NOTIFIED.toString().equals(
                    state.getState())
                || FSMStateEnum.EXPIRED.toString().equals(state.getState())
                || FSMStateEnum.ERROR_APP_NOTIFIED.toString().equals(
                    state.getState())
                || FSMStateEnum.ERROR.toString().equals(state.getState())
                || FSMStateEnum.REJECTED_APP_NOTIFIED.toString().equals(
                    state.getState())
                || FSMStateEnum.REJECTED.toString().equals(state.getState())
                || FSMStateEnum.DUPLICATE_APP_NOTIFIED.toString().equals(
                    state.getState())
                || FSMStateEnum.DUPLICATE.toString().equals(state.getState())
                || FSMStateEnum.INVALID_APP_NOTIFIED.toString().equals(
                    state.getState())
                || FSMStateEnum.INVALID.toString().equals(state.getState())
                || FSMStateEnum.CANCELED.toString().equals(state.getState())
                || FSMStateEnum.COMPLETED_APP_NOTIFIED.toString().equals(
                    state.getState()))
            {
                rc = finalize(state, container);
            }
            else
            {
                rc = FSM_MSG_INVALID;
            }
        }
        catch (final Exception e)
        {
            logException(METHOD, "EV_Final", state, e);
            throw new RollbackException(e);
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }
    
    /**
     * Handles the event EV_SW_REPLICATED.
     * @param state the FSM state
     * @param container the EFA message container
     * @return the return code
     */
    protected int handleEvSwReplicated(
        final FSMState state,
        final EfaMsgContainer container)
    {
        // On EV_SW_REPLICATED only COMPLETED_APP_NOTIFIED finalizes again, and finalize may still
        // return FSM_WAIT_REPLICATED while the transfer remains system-recoverable; other states
        // ignore the event.
        final String METHOD = "handleEvSwReplicated";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[]{
            state, container});

        int rc;

        if (FSMStateEnum.COMPLETED_APP_NOTIFIED.toString().equals(state.getState()))
        {
        	rc = finalize(state, container);
        }
        else
        {
            rc = FSM_IGNORE;
        }    	

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /**
     * Restarts a completed SnF transfer during system recovery, only under MIModeEnum.SWIFTNet7
     * and in TRANSFER_COMPLETE or COMPLETED_APP_NOTIFIED. The SnF input time in the event must
     * equal the one stored from the COMPLETED file event; then the transfer returns to REQUESTED
     * and resends EV_REQUESTED so handleEvRequested starts over. A differing or missing time is
     * ignored; a transfer with no stored time keeps FSM_PROCESSED without change.
     */
    protected int handleEvSysRecRecover(
        final FSMState state,
        final EfaMsgContainer container)
    {
        final String METHOD = "handleEvSysRecRecover";
        LOGGER.entering(
            THIS_CLASS, METHOD, new Object[]{
                state, container});
        int rc;

        // only SWIFTNet MI 7 supports system recovery
        if (!MIModeEnum.SWIFTNet7.equals(
            state.getConfig().getEfaBouParameters().getMIMode())
            ||
            (!FSMStateEnum.TRANSFER_COMPLETE.toString().equals(state.getState())
            && !FSMStateEnum.COMPLETED_APP_NOTIFIED.toString().equals(
            state.getState())))
        {
            rc = FSM_IGNORE;
        }
        // start system recovery when snf input time has been successfully set
        else
        {
            rc = FSM_PROCESSED;
            try
            {
                final EfaMsgPartWbifn fsmEvent = 
                    (EfaMsgPartWbifn) container.findPart(
                        EfaMsgPartWbifn.class);

                final FsmEventRequest request =
                    (FsmEventRequest) fsmEvent.getRequest();
                final String snf_input_time =
                    request.getParameterMap().get(
                        FSMEventParamsEnum.EVP_SNF_INPUT_TIME);
                
                // compare the StoreForwardTime
                if (!StringUtil.isBlank(snf_input_time))
                {
                    if (!StringUtil.isBlank(state.getSnFInputTime()))
                    {
                        if (snf_input_time.equals(state.getSnFInputTime()))
                        {
                            // The failed-attempt counter rises and an IN_ERROR condition is set
                            // back to RUNNING before the state change.
                            RecoveryUtil.increaseFailedAttempts(state);
                            if (FSMConditionEnum.IN_ERROR.equals(state.getCondition()))
                            {
                                changeCondition(state, FSMConditionEnum.RUNNING);
                            }
                            changeState(state, FSMStateEnum.REQUESTED);
                            sendEvent(state, FSMEventsEnum.EV_REQUESTED);

                            rc = FSM_RUNNING;

                            // this message is now started
                            reasonEM.removeOtherReasonsForFSM(
                                state.getId(), PERSISTENT_REASON_VALUES);

                            // Reasons are cleared except those in PERSISTENT_REASON_VALUES, then
                            // DNFO1128I records state, condition, input time and transfer
                            // reference.
                            final EventData event =
                                new EventData(
                                    "DNFO1128I",
                                    new String[]{
                                        state.getMsgId().toString(),
                                        state.getState(),
                                        state.getCondition().toString(),
                                        snf_input_time,
                                        state.getTransferRef()});
                            EventUtil.completeEvents(state, event);
                            eventHandler.store(
                                state.getOu(), event, 
                                    state.getConfig().getCommonProperties(), true);                           
                        }
                        else
                        {
                            if (LOGGER.isLoggable(Level.FINE))
                            {
                                LOGGER.logp(
                                    Level.FINE,
                                    THIS_CLASS,
                                    METHOD,
                                    "Submitted SwSnfInputTime ["
                                        + snf_input_time
                                        + "] equals not the "
                                        + "previously stored input time ["
                                        + state.getSnFInputTime()
                                        + "]. System revovery is not started."); 
                            }
                            rc = FSM_IGNORE;
                        }
                    }
                    else
                    {
                        if (LOGGER.isLoggable(Level.FINE)) 
                        {
                            LOGGER.logp(
                                Level.FINE, THIS_CLASS, METHOD, 
                                "Transfer has previously received a delivery notification, so triggered by system recovery it is NOT processed new.");
                        }
                    }
                }
                else 
                {
                    if (LOGGER.isLoggable(Level.WARNING))
                    {
                        LOGGER.logp(
                            Level.WARNING,
                            THIS_CLASS,
                            METHOD,
                            "No SnfInputTime was submitted with the event ["
                                + request.getEventType().toString()
                                + "]. So no system recovery was started for this transfer.");
                    }
                    rc = FSM_IGNORE;
                }
            }
            catch (final RMException e)
            {
                logException(METHOD, container.getDescription(), state, e);
                throw new RollbackException(e);
            }
            catch (final EfaOutputException e)
            {
                logException(METHOD,
                             container.getDescription(),
                             state,
                             e);
                // An output failure returns FSM_ERROR_COMMIT, while RMException rolls back.
                rc = FSM_ERROR_COMMIT;
            }
            finally
            {
                LOGGER.exiting(THIS_CLASS, METHOD, new Integer(rc));
            }
        }

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /***************************************************************************
     * Overwritten methods
     **************************************************************************/
    @Override
    protected boolean isWaitingForSagResponse(final FSMState fsmState)
    {
        // An INITIATED transfer counts as waiting for a SAG response when its condition is
        // RUNNING, LOCKED_BY_CANCEL or LOCKED_BY_EXPIRY and a request timeout is pending; every
        // other case defers to the superclass rule.
        return (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())
            && WAIT_FOR_SAG_CONDITIONS.contains(fsmState.getCondition())
            && fsmState.getRequestTimeout() != null)
            || super.isWaitingForSagResponse(fsmState);
    }

    /**
     * Cleans up an ended transfer or postpones that. The retry count is always reset; a
     * system-recoverable transfer in COMPLETED_APP_NOTIFIED or TRANSFER_COMPLETE under
     * MIModeEnum.SWIFTNet7 returns FSM_WAIT_REPLICATED and keeps its data. Otherwise both children
     * get EV_FILE_OBSOLETE, a missing child being tolerated, the FSM's reasons and error messages
     * are deleted and FSM_FINISHED returned. Since the reasons go here, the API answer that reads
     * them must be built first, as handleApiSendFileResponse and handleEvCompleted do.
     */
    @Override
    protected int finalize(
        final FSMState state,
        final EfaMsgContainer container)
    {
        final String METHOD = "finalize";
        LOGGER.entering(THIS_CLASS, METHOD);

        // if SnF is processed in SW MI 7 don't consider the message as finalised
        int rc;
        RecoveryUtil.setRetryCount(state, 0);
        
        if (isSystemRecoverable(state) && 
        		SYSTEM_RECOVERABLE_STATES.contains(state.getState()) &&
        		MIModeEnum.SWIFTNet7.equals(
        			state.getConfig().getEfaBouParameters().getMIMode()))
        {
        	rc = FSM_WAIT_REPLICATED;
		} else {		
			try
			{
				// In this class the FILE_SYSTEM child is started only for MQ payload sources, so
				// other transfers have none and the miss is only traced.
				childEvent(
					FSMTypeEnum.FILE_SYSTEM, state, FSMEventsEnum.EV_FILE_OBSOLETE);
			}
			catch (final FSMStateNotFoundException fsmnfe)
			{
                if (LOGGER.isLoggable(Level.FINER))
                {
                    LOGGER.finer("No FileSystem FSM to make a file obsolete.");
                }
            }

			try
			{
				// The SAG_SEND child is started by handleEvRequested; a transfer that ended before
				// that step has none.
				childEvent(
					FSMTypeEnum.SAG_SEND, state, FSMEventsEnum.EV_FILE_OBSOLETE);
			}
			catch (final FSMStateNotFoundException fsmnfe)
			{
                if (LOGGER.isLoggable(Level.FINER))
                {
                    LOGGER.finer("No SagSend FSM to make a file obsolete.");
                }
			}

			// delete obsolete database entries
			LOGGER.fine("Remove obsolete database entries");
			reasonEM.removeForFSM(state.getId());
			final FsmErrorMsgEM fsmErrorMsgEM =
				(FsmErrorMsgEM) emRegistry.getEm(FsmErrorMsg.class);
			fsmErrorMsgEM.removeForFSM(state.getId());
			rc = FSM_FINISHED;
		}

        LOGGER.exiting(THIS_CLASS, METHOD, Integer.toString(rc));
        return rc;
    }

    /***************************************************************************
     * Exception handling
     **************************************************************************/
    /**
     * Logs a resource exception.
     * @param method the method name
     * @param event the event
     * @param state the FSM state
     * @param exc the exception
     */
    @Override
    protected void logResourceException(
        final String method,
        final String event,
        final FSMState state,
        final DaoResourceUnavailableException exc)
    {
        // Records a database outage only as event DNFO1122E built from method, event, state and
        // exception; the callers then rethrow as RollbackException.
        final EventData eventData =
            EventUtil.getEventForResourceException("DNFO1122E", 
            		method, event, state, null, exc);
        eventHandler.store(state.getOu(), eventData, 
        		state.getConfig().getCommonProperties(), false);
    }

    /**
     * Logs an exception for internal error logic retained in FSM handling
     * @param method the method name
     * @param desc the event description
     * @param state the FSM state
     * @param exc the exception
     */
    @Override
    protected void logException(
        final String method,
        final String desc,
        final FSMState state,
        final Exception exc)
    {
        // Logs the exception at WARNING with FSM id, type, event description and state, and stores
        // DNFO1100E with the exception added; a missing message id appears as the text null.
        LOGGER.logp(
            Level.WARNING,
            THIS_CLASS,
            method,
            "FSM [" + state.getId() + ":" + state.getType() + "]: "
            + "Error while processing event [" + desc + "] "
            + "in state [" + state.getState() + "]", exc);
        EventData eventInner =
            new EventData(
                "DNFO1100E", new String[] {
                    state.getMsgId()!=null?state.getMsgId().toString():"null",
                		state.getState(),
                		"DNFO0000I"});
        EventUtil.completeEvents(state, EventUtil.addException2Event(eventInner, exc));
        // retry flag is always set to false for this event
        eventHandler.store(state.getOu(), eventInner, 
        		state.getConfig().getCommonProperties(), false);
    }

    /***************************************************************************
     * Support methods
     **************************************************************************/
    /**
     * Create potential message warehouse data for primary and secondary record.
     * @param state FSM state
     * @param type the record type
     * @param container message container
     */
    private void createMessageWarehouseData(
    		final FSMState state,
    		final FSMMwhRecordType type,
    		final EfaMsgContainer container)
    {
        // Fills the warehouse record of the given type, creating it on first use and reusing it
        // afterwards. REQUEST builds the primary, incoming record from the SendFileRequest in the
        // container and the FSM data; any other type builds a secondary record with fixed
        // application information. Common fields are service, request type, both DNs, processing
        // mode from the FSM mode and notification state NONE.
        final String METHOD = "createMessageWarehouseData";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[] {
            state, type, container});

        SendFSMData data = (SendFSMData) state.getData();
        // Without FSM data an empty SendFSMData supplies defaults, so the null checks below just
        // skip unset option groups.
        if (data == null) data = new SendFSMData();

    	MessageWarehouseDataFa data2FSM = (MessageWarehouseDataFa) state.getMessageWarehouseData(type);
      
    	if (data2FSM == null)
        {
    		data2FSM = new MessageWarehouseDataFa(data.createHeaderFields(), 
    													   state.getState(), 
    													   state.getType());
        	state.setMessageWarehouseData(type, data2FSM);
        }
      
		if (container!=null)
        {
			// A given container is converted into the stored message: the API request for REQUEST,
			// the response container from sendApiResponse for RESPONSE.
			data2FSM.setMessage(MessageWarehouseHandler.createMessage(state, container));
		}  
		
		if (data.getTransferOptions()!=null)
        {
			data2FSM.setService(data.getTransferOptions().getService());
			data2FSM.setRequestType(data.getTransferOptions().getRequestType());
			data2FSM.setLocalDN(data.getTransferOptions().getLocalDN());
			data2FSM.setRemoteDN(data.getTransferOptions().getRemoteDN());
        }
        
        // set processing mode
        if (FSMModeEnum.SNF.equals(state.getMode()))
        {
        	// SnF mode maps to STORE_AND_FORWARD, every other mode to REALTIME.
        	data2FSM.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
        }
        else
        {
        	data2FSM.setProcessingMode(ProcModeEnum.REALTIME);
        }
         
        // set notif state
        data2FSM.setNotifState(FSMNotifStateEnum.NONE);
        
        // specific information per primary/secondary
        if (FSMMwhRecordType.REQUEST.equals(type))
        {
            // The REQUEST branch needs the container's WBIFN part to hold the SendFileRequest, as
            // it does when handleSendFileRequest calls it.
            SendFileRequest request = (SendFileRequest) ((EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class)).getRequest();
           
        	if (data.getSendOptions()!=null)
            {
                data2FSM.setPriority(data.getSendOptions().getPriority());
        	}
        	
            data2FSM.setTransferDirection(DirectionEnum.INCOMING);
        	data2FSM.setRecordType(RecordTypeEnum.PRIMARY);
          
        	data2FSM.setApplicationInformation(request.getApplicationInformation());

        	SourceOptions sourceOptions = data.getSourceOptions();
            
            // An MQ payload has no application file name, so that field stays unset; the logical
            // filename serves as network file name.
            if (!SourceOptionsIndicatorEnum.MQPAYLOAD.equals(sourceOptions.getIndicator()))
            {
        	  data2FSM.setApplicationFileName(sourceOptions.getSourceName());
            }
                        
            // pass network file name
            data2FSM.setNetworkFileName(state.getLogicalFilename());
            
            final FileOptions fileOptions = data.getFileOptions();
            if (fileOptions!=null)
            {
            	data2FSM.setFileInfo(fileOptions.getFileInfo());
            	data2FSM.setFileDescription(fileOptions.getFileDescription());
            }
            
            FSMMwhData fsmMwhData = state.getFSMMwhData(type);
            // The message id is filled only while empty, so later calls for the same record keep
            // the first value; REQUEST uses the FSM's id.
            if (fsmMwhData.getMsgId()==null)
            {
            	fsmMwhData.setMsgId(state.getMsgId());
            }

        }
        else 
        {
        	data2FSM.setRecordType(RecordTypeEnum.SECONDARY);
        	
        	// The secondary record carries fixed Application and User values instead of the
        	// request's application information, and its message id comes from the container.
        	Map values = new HashMap<>();
        	values.put("Application", "SWIFTNETFA");
        	values.put("User",        "SWIFTNETFA");
        	data2FSM.setApplicationInformation(new ApplicationInformation(
            		values));
        	
			FSMMwhData fsmMwhData = state.getFSMMwhData(type);
			if (fsmMwhData.getMsgId()==null)
			{
				fsmMwhData.setMsgId(container.getMsgId());
			}
			
        }
      
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.logp(
                Level.FINER,
                THIS_CLASS,
                METHOD,
                "Created message warehouse data [{0}]",
                data2FSM);
        }
        LOGGER.exiting(THIS_CLASS, METHOD);
    }
    
    /**
     * Creates the API entries and sends event for EXPIRED entries.
     * @param state the FSM state
     */
    private void signalExpired(
        final FSMState state)
    {
        // Expires a transfer. The expire state keeps the state at the moment of expiry, and one
        // data array (element name, message id or empty text, UTC expiry time, expire state) feeds
        // both the DNFO1001E reason and event, so it is built before the expiry time is cleared
        // further down. After the wait list, timeout and retry count are cleaned up, the transfer
        // moves to EXPIRED and sends EV_EXPIRED, which handleEvExpired handles in any state.
        final String METHOD = "signalExpired";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[] { state });

        state.setExpireState(state.getState());
        final String data[] = new String[]{
            MPTSendFile.ELEMENT_NAME,
            state.getMsgId()!=null?state.getMsgId().toString():"",
            DateFormatUtil.getUTC(state.getExpireTime()),
            state.getExpireState()};
        final Reason r = new Reason(
            state.getId(),
            CodeEnum.FAILED,
            "DNFO1001E",
            data
        );
        emRegistry.persist(r);
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.logp(
                Level.FINER,
                THIS_CLASS,
                METHOD,
                "Transfer expired with reason {0}.",
                r);
        }
                
        final EventData event =
            new EventData("DNFO1001E", data);
        EventUtil.completeEvents(state, event);
        eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
        
        // check for waiting for SAG events
        updateWaitForSagOnResponse(state);
        removeFromWaitForSagWaitlist(state);

        // delete expire time
        state.setExpireTime(null);

        // reset timer
        RecoveryUtil.resetRequestTimeout(state);

        // erase retry count
        RecoveryUtil.setRetryCount(state, 0);

        changeState(state, FSMStateEnum.EXPIRED);
        sendEvent(state, FSMEventsEnum.EV_EXPIRED);

        LOGGER.exiting(THIS_CLASS, METHOD);
    }

    /**
     * Sends event to wait for SAG.
     * @param state the state of the FSM
     */
    private void signalWaitForSAG(
        final FSMState state)
    {
        // Only stores DNFO1039I with SnL id, element name, message id and state; the callers do
        // the waiting themselves.
        final String METHOD= "signalWaitForSAG";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[]{ state });

        final EventData event =
            new EventData(
                "DNFO1039I", 
                new String[]{
                    state.getConfig().getSagMPOptions().getSnlId(),
                    MPTSendFile.ELEMENT_NAME,
                    state.getMsgId().toString(),
                    state.getState()});

        EventUtil.completeEvents(state, event);
        eventHandler.store(
            state.getOu(),
            event,
            state.getConfig().getCommonProperties(),
            true);

        LOGGER.exiting(THIS_CLASS, METHOD);
    }

    /**
     * Determine if the incoming message with a possible duplicate indication
     * refers to an existing send transfer.
     * @param state the FSM state
     * @return true if the request is processable, else false
     */
    private boolean check4PdIndication(
        final FSMState state)
    {
        // Decides whether a request may be processed with respect to its PD indication and records
        // the answer as the warehouse possible-duplicate flag. No indication: processable, flag
        // false. Empty indication: processable, flag true. Otherwise the indicated message id must
        // belong to a SEND scenario FSM of the same OU; one pointing to another FSM type or to
        // nothing gets reason DNFO1124E, returns false and sets the flag false.
        final String METHOD = "check4PdIndication";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[] { state });

        final SendFSMData data = (SendFSMData) state.getData();
        boolean isProcessable;

        // Possible duplicate indication exists for sender
        if (data.getPdIndication() != null)
        {
			if (LOGGER.isLoggable(Level.FINE)) 
			{
				LOGGER.fine("PDIndication:[" + data.getPdIndication().toString() + "]");
			}

            // process empty pd indication regardless
            if (data.getPdIndication().getLength() == 0)
            {
                isProcessable = true;
            }
            // Test if a send scenario FSM exists for the msgId
            else
            {
            	// The lookup uses the indication's toString form, whereas handleEvRequest searches
            	// local reference history by its Base64 form.
            	FSMState scenarioFsmState = 
            		fsmStateEM.findScenarioFSMByMsgId(
                    data.getPdIndication().toString(), 
                    state.getOu(), 
                    false);

                if (scenarioFsmState != null
                    && FSMTypeEnum.SEND.equals(scenarioFsmState.getType()))
                {
                    isProcessable = true;
                }
                else
                {
                    isProcessable = false;

                    final Reason reason =
                        new Reason(
                            state.getId(),
                            CodeEnum.FAILED,
                            "DNFO1124E",
                            new String[]{data.getPdIndication().toString()});
                    emRegistry.persist(reason);
                }
            }

            // store result of possible duplicate for application
            state.getMessageWarehouseData().setPossibleDuplicate(new Boolean(isProcessable));
        }
        // regular transfer
        else
        {
            isProcessable = true;
            state.getMessageWarehouseData().setPossibleDuplicate(Boolean.FALSE);
        }

        LOGGER.exiting(
            THIS_CLASS, METHOD, Boolean.toString(isProcessable));
        return isProcessable;
    }

    /**
     * Stores file size for the accounting
     */
    private void saveFileSize4Accounting(final FSMState state, final EfaMsgContainer container) {
    	// Reports the application file size and the header-info fields to accounting. An
    	// AccountingException does not stop completion: only its first occurrence becomes an
    	// event, later ones leave no trace here.
    	try {
    		// store file size and header info result for accounting
    		this.accountingHandler.notifyFA(state.getOu(), 
    										state.getAppFileSize(), 
    										HeaderInfoUtil.getHeaderInfoFields(((SendFSMData)state.getData()).getFileOptions().getHeaderInfo()));
    	} catch (AccountingException exc) {
    		if (exc.isFirstOccurence()) {
    			final EventData event = 
    				new EventData(exc.getMessageId(), exc.getParameters());
    			EventUtil.completeEvents(state, event);
    			eventHandler.store(
    				state.getOu(), event, 
    				state.getConfig().getCommonProperties(), true);
    		}
    	}
    }

    /**
     * Signals the stop reasons via event.
     * @param state the state of the FSM
     * @param prevState the transfer state before switching into error or unknown state
     * @param listSwGblStatusAttributes SW status
     * @param transferStatusEnum the transfer status
     * @param isRetry whether an auto recovery was scheduled
     * @return the stored event or null
     */
    private EventData signalStopReasons(
        final FSMState state,
        final String prevState,
        final List<SwGblStatusAttributes> listSwGblStatusAttributes,
        final TransferStatusEnum transferStatusEnum,
        final boolean isRetry)
    {
        // Records why a transfer stopped, using only the first status attribute: DNFO1102E wrapped
        // in DNFO1126I with the retry count when a retry was scheduled, in DNFO1100E otherwise,
        // both naming the state before the stop. A null or empty list stores nothing and returns
        // null.
        final String METHOD = "signalStopReasons";
        LOGGER.entering(THIS_CLASS, METHOD, new Object[] { state });

        EventData eventInner;
        EventData event;
		if (listSwGblStatusAttributes!=null && listSwGblStatusAttributes.size()>0)
        {
			// SwGblStatus evaluation
			final SwGblStatusAttributes attributes = listSwGblStatusAttributes.get(0);
			eventInner = new EventData(
				"DNFO1102E",
				new String[] {
                        transferStatusEnum.toString(),
					attributes.getSwGblSeverity(),
					attributes.getSwGblCode(),
					attributes.getSwGblText(),
					attributes.getSwGblAction(),
					state.getMsgId().toString() });
            if (!isRetry)
            {
				event = new EventData(
					"DNFO1100E", 
					new String[] { state.getMsgId().toString(), prevState, "DNFO0000I" },
					eventInner);
            }
            else
            {
                event = new EventData(
                    "DNFO1126I",
                    new String[] { state.getMsgId().toString(), prevState, "DNFO0000I",
                        String.valueOf(state.getRetryCount()) },
                    eventInner);
            }
            EventUtil.completeEvents(state, event);
			eventHandler.store(
				state.getOu(),
				event,
				state.getConfig().getCommonProperties(),
				false);
        }
        else
		{
            event = null;
		}

		LOGGER.exiting(THIS_CLASS, METHOD);
        return event;
	}

    /**
     * Removes the obsolete LocalRef entry from the database
     * @param fsmState the FSM state to remove the reference
     */
    private void removeEntryFromLocalRef(
        final FSMState fsmState)
    {
        // Deletes the history of the current send attempt by the local reference handleEvRequest
        // stored in SendFSMData, so handleSagFsmEvReady no longer finds that attempt when deciding
        // on a possible-duplicate indication.
        SendFSMData data = (SendFSMData) fsmState.getData();
    
        LOGGER.fine("Removing LocalRef [" + data.getLocalRef() + "] from the database.");
        LocalRefHistoryEM em = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class); 
        em.removeForLocalRef(data.getLocalRef());
    }

}
