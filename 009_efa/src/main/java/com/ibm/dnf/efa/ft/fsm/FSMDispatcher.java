/*
 * Takes each incoming message container, finds the FSM state it belongs to and either runs the
 * registered finite state machine on it or handles it as invalid or state-less. handleMsg checks
 * the source queue, restores the state through stateHandler and branches on the message type.
 * callFSM gates the message with checkMsgCondition, builds or reloads config and data, calls the
 * FSM, maps its return code to a new condition, writes the message warehouse, saves the state and
 * raises tracking events. processNoState and processMsgInvalid reply with error responses, raise
 * events or send to the backout queue. Any failure becomes a RollbackException after an exception
 * event, and every collaborator must be injected before prepareStartup is called.
 */
package com.ibm.dnf.efa.ft.fsm;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbJavaException;
import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.FiniteStateMachineIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsg;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsgPart;
import com.ibm.dnf.efa.common.handler.FSMEnrichmentHandlerIf;
import com.ibm.dnf.efa.common.handler.FSMStateHandlerIf;
import com.ibm.dnf.efa.common.handler.FSMValidationHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CategoryEnum;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditData;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDbException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.handler.warehouse.MwhConfigErrorData;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartLFT;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgSourceEnum;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.DeleteFileRequest;
import com.ibm.dnf.efa.common.msg.api.DownloadFileRequest;
import com.ibm.dnf.efa.common.msg.api.ProvDownloadRequest;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;
import com.ibm.dnf.efa.common.msg.api.SendMsgRequest;
import com.ibm.dnf.efa.common.msg.op.OpOpenRequest;
import com.ibm.dnf.efa.common.msg.snf.AbstractSnFDatagram;
import com.ibm.dnf.efa.common.msg.snl.SNLConstants;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAUtil;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmErrorRequest;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.SwiftServiceOptions;
import com.ibm.dnf.efa.common.optionset.TrackProcessingEnum;
import com.ibm.dnf.efa.common.optionset.WaitForSagWindowTypeEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMMwhDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.FSMWaitForSagDataEM;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.WaitForSagWindowEM;
import com.ibm.dnf.efa.ft.dao.en.FsmErrorMsgTypeEnum;
import com.ibm.dnf.efa.ft.dao.entity.FSMWaitForSagData;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.WaitForSagWindow;
import com.ibm.dnf.efa.ft.fsm.handler.FSMStateHandler;
import com.ibm.dnf.efa.ft.fsm.handler.validator.EfaAspException;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmError;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmEvent;
import com.ibm.dni.trc.DnigTraceManager;
import com.ibm.mq.constants.MQConstants;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

// Dispatches incoming messages to the finite state machine handling.
/**
 * Dispatches an incoming message to the FSM registered for the state's type, object and mode. It
 * maps the FSM result code to a new condition, persists the outcome and raises tracking events.
 *
 * Dispatches messages to FSMs: it enriches and validates configuration and data, saves and
 * restores configuration, and handles backout and FSM error messages. All collaborators must be
 * set before use, as prepareStartup checks.
 *
 * Dispatch class for FSM messages.
 *
 * Dispatcher class that processes incoming messages and calls the appropriate FSM api.
 *
 * EFA FSM dispatcher.
 *
 * Dispatches finite state machine work: replies to SAG requests with audited
 * error responses, sends events to the FSM queue and logs unsaved message
 * warehouse values of a state.
 */
public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf {

    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Northwind Group\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Northwind Group 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Northwind Group\n" +
        " */\n";

    /**
     * Used both as the logger name and as the source class of every logp, entering and exiting
     * call in this class.
     */
    private static final String sourceClass = FSMDispatcher.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * This set is empty as declared. Any FSM type added to it gets message warehouse data built in
     * callFSM.
     *
     * The FSM types whose warehouse data is restored and updated when a rolled-back error message
     * is dropped.
     *
     * EFA scenarios that support message warehousing.
     */
    public static final Set<FSMTypeEnum> MWH_SCENARIOS = new HashSet<FSMTypeEnum>();

    static {
        // the following scenarios use the message warehouse
        MWH_SCENARIOS.add(FSMTypeEnum.DOWNLOAD);
        MWH_SCENARIOS.add(FSMTypeEnum.PROV_DOWNLOAD);
        MWH_SCENARIOS.add(FSMTypeEnum.RECEIVE);
        MWH_SCENARIOS.add(FSMTypeEnum.RESPOND_DOWNLOAD);
        // Membership decides whether callFSM and processFsmErrorMsg build warehouse data and
        // whether updateWarehouseForInvalid does anything for a state; updateWarehouseForFSM also
        // ignores the SwiftServiceOptions MWH flag for any type outside this set.
        MWH_SCENARIOS.add(FSMTypeEnum.SEND);
    }


    // Configurable Lifecycle Properties injected by calling setter methods
    protected FSMRegistry fsmRegistry;
    /**
     * Every collaborator starts null and is filled by the setters below; prepareStartup throws
     * PropertyNotSetException naming the first one still missing, so handleMsg can assume all of
     * them are present.
     */
    protected MsgOutputHandlerIf msgOutputHandler = null;
    protected FSMStateHandlerIf stateHandler = null;
    /**
     * registry of the entity managers used to look up FSM states and configs
     *
     * Entity manager registry.
     */
    protected EMRegistry emRegistry = null;
    /*
     * source of the common properties
     */
    /** Configuration handler. */
    protected ConfigurationHandlerIf configurationHandler = null;
    /**
     * Receives every event built through raiseEvent, and also the OU fallback event stored
     * directly in enrichFSMConfigAndData.
     */
    protected EventHandlerIf eventHandler = null;
    /** Message Warehouse handler. */
    protected MessageWarehouseHandlerIf messageWarehouseHandler = null;
    // to be able to audit the sag response message
    protected MessageAuditHandlerIf messageAuditHandler = null;


    // unique service name used when restoring states
    protected String serviceName;


    // members
    protected DnigTraceManager traceManager = DnigTraceManager.getInstance();

    // - - - - - - - - - - - - - - - - - - - - - - - -
    // injection points for lifecycle management
    // - - - - - - - - - - - - - - - - - - - - - - - -

    public void setFsmRegistry(final FSMRegistry fsmRegistry) {
        this.fsmRegistry = fsmRegistry;
    }

    public void setMsgOutputHandler(final MsgOutputHandlerIf msgOutputHandler) {
        this.msgOutputHandler = msgOutputHandler;
    }

    public void setStateHandler(final FSMStateHandlerIf stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void setEmRegistry(final EMRegistry emRegistry) {
        this.emRegistry = emRegistry;
    }

    public void setConfigurationHandler(final ConfigurationHandlerIf configurationHandler) {
        this.configurationHandler = configurationHandler;
    }

    public void setEventHandler(final EventHandlerIf eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setMessageAuditHandler(final MessageAuditHandlerIf messageAuditHandler) {
        this.messageAuditHandler = messageAuditHandler;
    }

    public void setMessageWarehouseHandler(final MessageWarehouseHandlerIf messageWarehouseHandler) {
        this.messageWarehouseHandler = messageWarehouseHandler;
    }

    /**
     * The name passed here goes to stateHandler.restoreState, to each newScenarioFsmState call and
     * into each event completed by raiseEvent, and prepareStartup rejects a null value.
     */
    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Entry point per message: every outcome either returns normally, so the message is consumed,
     * or ends in a RollbackException so the message is rolled back.
     */
    @Override
    public void handleMsg(final EfaMsgContainer msg) {
        final String sourceMethod = "handleMsg";
        logger.entering(sourceClass, sourceMethod, msg);

        // Stays null until restoreState succeeds, so a failure before that point makes the catch
        // blocks raise the state-less exception event.
        FSMState state = null;

        try {
            // A message of type X with description Y is logged as "X/Y"; without a description
            // only "X" is used.
            String msgDesc = msg.getMsgType().toString();
            if (msg.getDescription() != null) {
                msgDesc += "/" + msg.getDescription();
            }

            // The source check runs before any state lookup, so a message from a queue not allowed
            // for its type is never correlated and goes to processMsgInvalid with no state.
            if (isMsgSourceValid(msg)) {

                // find correct state for message
                state = stateHandler.restoreState(msg, this.serviceName);
                // A null state means no FSM matched the message; processNoState decides whether
                // the message is simply consumed or handled as invalid.
                if (state != null) {
                    if (logger.isLoggable(Level.INFO)) {
                        final StringBuilder message = new StringBuilder()
                                .append("{0} {1} FSM [{2}]: ")
                                .append("Map msg {8}; ")
                                .append("state=[{3}:{4}/{5}:{6}/{7}]")
                                .append(".");
                        // The array has nine slots: AbstractFSM.setFSMParams fills the eight used
                        // by placeholders {0} to {7}, and msgDesc sits at index 8 for {8}.
                        final Object[] params = new Object[] { null, null, null,
                                null, null, null, null, null, msgDesc };
                        AbstractFSM.setFSMParams(state, params);
                        logger.logp(Level.INFO, sourceClass, sourceMethod, message.toString(), params);
                    }

                    // FSM error messages bypass checkMsgCondition, processFsmErrorMsg and callFSM
                    // entirely and go straight to handleFsmErrorMsg.
                    if (MsgTypeEnum.FSM_ERROR.equals(msg.getMsgType())) {
                        // error message
                        handleFsmErrorMsg(state, msg);
                    } else if (MsgTypeEnum.DOUBLET_MSGID.equals(msg.getMsgType())) {
                        // incoming message that is a doublet
                        processMsgInvalid(state, msg);
                    } else {
                        // check if the state to be processed contains an
                        // erroneous message
                        final FsmErrorMsgTypeEnum errorMsgType = processFsmErrorMsg(state, msg);
                        // ROLLBK_IN_ERROR means this exact message id was recorded as failing for
                        // this FSM; processFsmErrorMsg has already audited it and updated the
                        // warehouse, so it is consumed here without calling the FSM. A null result
                        // or OOO_MSG continues to callFSM.
                        if (!FsmErrorMsgTypeEnum.ROLLBK_IN_ERROR.equals(errorMsgType)) {
                            // message is valid (in context of FSM error msgs!)
                            boolean mwhTakeoverMsg = false;

                            // A Wbifn part that arrived without its data bitstream marks a message
                            // taken over without warehouse data; such a message is treated as
                            // invalid instead of being passed to the FSM.
                            final EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
                            if (wbifn != null) {
                                if (wbifn.getBitstream() == null) {
                                    // did not receive data bitstream
                                    // from message warehouse
                                    mwhTakeoverMsg = true;
                                }
                            }
                            if (mwhTakeoverMsg) {
                                processMsgInvalid(state, msg);
                            } else {
                                callFSM(state, msg);
                            }
                        }
                    }
                } else {
                    logger.logp(Level.WARNING, sourceClass, sourceMethod,
                            "Map msg {0} failed, no state found.", msgDesc);
                    // processNoState may consume the message quietly, reply to it, or pass it on
                    // to processMsgInvalid with a null state.
                    processNoState(msg);
                }
            } else {
                logger.logp(Level.WARNING, sourceClass, sourceMethod,
                            "Message [" + msgDesc + "] received on wrong source queue, or message type not supported [" + msg.getMsgSource() + "].");
                processMsgInvalid(null, msg);
            }
        } catch (final RollbackException rbEx) {
            // rethrown unchanged to roll back the message
            throw rbEx;
        } catch (EfaMbException e) {
            // RollbackExceptions thrown deeper down are rethrown unchanged by the clause above and
            // reach none of these handlers. Here the nested MbException tree is logged from level
            // 0 before the rollback wraps the inner MbException.
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled EfaMbException", e);
            logMbException(e.getMbException(), 0);
            raiseExceptionEvent(state, msg, e);
            throw new RollbackException(e.getMbException());
        } catch (final Exception e) {
            // raiseExceptionEvent swallows its own failures, so the rollback below is always
            // thrown even when the event cannot be stored.
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled Exception", e);
            raiseExceptionEvent(state, msg, e);
            throw new RollbackException(e);
        } catch (final Error e) {
            // Errors are handled like exceptions: logged, reported as an event and turned into a
            // rollback.
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled Error", e);
            raiseExceptionEvent(state, msg, e);
            throw new RollbackException(e);
        }
        logger.exiting(sourceClass, sourceMethod);
    }

    /**
     * Passes the message to the FSM of the given state and stores the resulting condition.
     * 
     * @param state - the state of the FSM
     * @param container - the incoming message
     * @throws Exception
     */
    public void callFSM(FSMState state, EfaMsgContainer container) throws Exception {

        // Gate before any config or data is loaded: 0 continues, 2 means the message is not
        // allowed in the current condition and is handled as invalid with this state, 8 means it
        // is dropped silently with no save and no event.
        int checkMsgCondition = checkMsgCondition(state, container);
        // 2: message not allowed, 8: message ignored
        if (2 == checkMsgCondition) {
            logger.logp(
                Level.WARNING,
                sourceClass,
                "callFSM",
                "FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject()
                        + "]: for condition [" + state.getCondition() + "/" + state.getState()
                        + "] message [" + container.getMsgType() + "/" + container.getDescription()
                        + "] not allowed");
            processMsgInvalid(state, container);
            return;
        }
        else if (8 == checkMsgCondition) {
            if (logger.isLoggable(Level.INFO)) {
                logger.logp(Level.INFO, sourceClass, "callFSM",
                        "FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject()
                                + "]: for condition [" + state.getCondition() + "/"
                                + state.getState() + "] message [" + container.getMsgType() + "/"
                                + container.getDescription() + "] ignored.");
            }
            return;
        }

        // The FSM is found by the type, object and mode triple of the state; with no
        // implementation the message is handled as invalid with a null state, so processMsgInvalid
        // neither loads this state's config nor marks it finished.
        final FiniteStateMachineIf fsm = this.fsmRegistry.getFSM(state.getType(), state.getObject(),
                state.getMode());

        // if no fsm was found, something went wrong
        if (null == fsm) {
            logger.logp(Level.SEVERE, sourceClass, "callFSM",
                    "FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject()
                            + "]: No FSM implementation found for message [" + container.getMsgType()
                            + "/" + container.getDescription() + "]");
            processMsgInvalid(null, container);
            return;
        }

        // The level for the paired ENTRY and RETURN performance traces; each trace block below
        // builds its parameter arrays only when the logger accepts that level.
        final Level levelForPerfOperations = EfaTrcUtil
                .getLevelForPerfOperations(Level.FINER);
        if (logger.isLoggable(levelForPerfOperations)) {
            Object[] os = new Object[8];
            AbstractFSM.setFSMParams(state, os);
            logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                "initFSMData"), new StringBuilder("ENTRY ").append("{0} {1} FSM [{2}]: ")
                .append("Initialize FSM data; ")
                .append(
                        "state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString(), os);
        }
        // For a NEW FSM the data must be created before enrichFSMConfigAndData, because that
        // method looks up the data enricher and validator by the class of state.getData() and
        // skips both when the data is null. The service name then requires the enriched config to
        // hold common properties.
        if (FSMConditionEnum.NEW.equals(state.getCondition())) {
            fsm.createFSMData(state, container);
            enrichFSMConfigAndData(state, container);
            state.setFtService(state.getConfig().getCommonProperties().getService());
        }
        else {
            // An existing FSM reloads its stored config first (the parent's for a child), then the
            // FSM reads its own data, and finally only the CommonProperties enricher runs with a
            // null object, the same call enrichFSMConfigAndData makes for child FSMs.
            restoreFSMConfig(state, container);
            
            fsm.readFSMData(state, container);
            fsmRegistry.getFSMEnrichmentHandler(CommonProperties.class).enrichObj(state, null, container);
        }
        // Local authentication check for SNL messages, done only when the config has SagMPOptions;
        // a missing SNL part or missing options skips it.
        EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
        if (snl != null) {
            if (state.getConfig().getSagMPOptions() != null) {
                // The LAU key name and common properties are set on the SNL part before
                // MQHAUtil.getLocalAuth, which receives that part.
                snl.setLauKeyCOName(state.getConfig().getSagMPOptions().getLauKeyName());
                snl.setCommonProperties(state.getConfig().getCommonProperties());
                // The computed value is compared with the local authentication value in the
                // message envelope; a null result only logs at FINER and the message goes on.
                String localAuth = MQHAUtil.getLocalAuth(true, snl);
                if (localAuth != null) {
                    String locauth = snl.getMsgEnvelope().getLocalAuth();
                    if (localAuth.equals(locauth)) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, sourceClass, "callFSM", "LMAC found matches LMAC expected.");
                        }
                    }
                    else {
                        logger.logp(Level.WARNING, sourceClass, "callFSM",
                                "LMAC found {0} does not match LMAC expected {1}.", new Object[] {locauth, localAuth});

                        // A mismatch does not stop processing: the error is attached to the SNL
                        // part under DNFO3077E with the message id, and the FSM is still called
                        // with the message.
                        snl.addError(new MsgPartTransformerSnlException("DNFO3077E", new String[] {
                                container.getMsgId().toString(), "LMAC mismatch detected."}));
                    }
                }
                else {
                    logger.logp(Level.FINER, sourceClass, "callFSM",
                            "LMAC calculation returns null.");
                }
            }
        }
        // Auditing happens after the config is in place, so the audit option set of the FSM's
        // config can be used.
        fsm.auditIncomingMsg(state, container);

        // For warehouse scenarios the stored FSMMwhData rows are loaded first, then fresh
        // warehouse data is built from the header fields, current state name and type; a null
        // header field set is passed on when the data is not a ScenarioFSMData.
        if (MWH_SCENARIOS.contains(state.getType())) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, sourceClass, "callFSM",
                        "Create FSM-specific message warehouse data", new Object[] {
                                state.getState(), state.getType(), state.getObject(),
                                state.getEntityState()});
            }
            restoreWarehouseDataForFSM(state);
            
            if (FSMObjectEnum.FILE.equals(state.getObject())) {
                MessageWarehouseDataFa fileMwhData = new MessageWarehouseDataFa(
                        createHeaderFields(state.getData()), state.getState(), state
                                .getType());
                state.setMessageWarehouseData(fileMwhData);
            }
            else if (FSMObjectEnum.MSG.equals(state.getObject())) {
                MessageWarehouseDataIa fileMwhData = new MessageWarehouseDataIa(
                        createHeaderFields(state.getData()), state.getState(), state
                                .getType());
                state.setMessageWarehouseData(fileMwhData);
            }

            // Called after the warehouse data is set and before the FSM runs;
            // updateWarehouseForFSM later asks haveMwhValuesChanged before it writes anything.
            state.setOrigMwhValues();
        }
        
        // The four previous values are captured before the FSM call so the tracking events at the
        // end can compare before and after; prevState, prevNotifState and prevNotifCondition must
        // be non-null there because equals is called on them.
        final String prevState = state.getState();

        final FSMNotifStateEnum prevNotifState = state.getNotifState();

        final FSMConditionEnum prevNotifCondition = state.getNotifCondition();

        final FSMConditionEnum prevCondition = state.getCondition();

        if (logger.isLoggable(levelForPerfOperations)) {
            Object[] os = new Object[3];
            AbstractFSM.setFSMIdParams(state, os);
            logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                "initFSMData"), new StringBuilder("RETURN ").append("{0} {1} FSM [{2}]: ")
                .append("Initialize FSM data done.")
                .toString(), os);
            Object[] os2 = new Object[8];
            AbstractFSM.setFSMParams(state, os2);
            logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                "callFSM"), new StringBuilder("ENTRY ").append("{0} {1} FSM [{2}]: ")
                .append("Call FSM; ").append("state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString(),
                os2);
        }
        
        // call the fsm with params
        final int rc = fsm.handleMsg(state, container);

        // rc drives the rest: regular codes save data, config and state and set a new condition;
        // irregular codes take the branches below, none of which calls saveFSMData or saveState.
        if (logger.isLoggable(levelForPerfOperations)) {
            Object[] os = new Object[4];
            os[3] = AbstractFSM.fsmRcToString(rc);
            AbstractFSM.setFSMIdParams(state, os);
            logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                "callFSM"), new StringBuilder("RETURN ").append("{0} {1} FSM [{2}]: ").append(
                "Call FSM done; rc={3}.").toString(), os);
        }

        // FSM did not return one of the regular result codes
        if (rc != FiniteStateMachineIf.FSM_RUNNING && rc != FiniteStateMachineIf.FSM_NOTIF_RUNNING
                && rc != FiniteStateMachineIf.FSM_ERROR_COMMIT
                && rc != FiniteStateMachineIf.FSM_NOTIF_ERROR_COMMIT
                && rc != FiniteStateMachineIf.FSM_PROCESSED
                && rc != FiniteStateMachineIf.FSM_STOPPED
                && rc != FiniteStateMachineIf.FSM_NOTIF_STOPPED
                && rc != FiniteStateMachineIf.FSM_FINISHED
                && rc != FiniteStateMachineIf.FSM_WAIT_FOR_SAG
                && rc != FiniteStateMachineIf.FSM_WAIT_REPLICATED
                && rc != FiniteStateMachineIf.FSM_NOTIF_WAIT_FOR_SAG
                && rc != FiniteStateMachineIf.FSM_LOCKED_BY_CANCEL) {

            // 1: message out of order
            if (rc == FiniteStateMachineIf.FSM_MSG_OUT_OF_ORDER) {
                // Out-of-order message: the FSM could not use it yet, so it is stored for a later
                // requeue.
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject() + "]: result [FSM_MSG_OUT_OF_ORDER] for "
                                    + "condition [" + state.getCondition() + "/" + state.getState()
                                    + "]");
                }
                // Storing is allowed only while the FSM is RUNNING, IN_ERROR or WAIT_FOR_SAG; in
                // any other condition, for example NEW, the result is fatal.
                if (FSMConditionEnum.RUNNING.equals(state.getCondition())
                        || FSMConditionEnum.IN_ERROR.equals(state.getCondition())
                        || FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
                    // keep the out-of-order message for later
                    saveOutOfOrderMsg(state, container);
                }
                else {
                    logger.logp(Level.SEVERE, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType()
                                    + "]: Fatal error.");
                    // A fatal case sends an UNRECOVERABLE_ERROR FsmErrorRequest for this message
                    // and then rolls back; when that request arrives, handleFsmErrorMsg applies
                    // the condition if the state has not changed since.
                    sendErrorEvent(state, container.getMsgId(),
                            FSMConditionEnum.UNRECOVERABLE_ERROR);
                    throw new RollbackException();
                }
            }
            // 2: message invalid
            else if (rc == FiniteStateMachineIf.FSM_MSG_INVALID) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject() + "]: result [FSM_MSG_INVALID] for "
                                    + "condition [" + state.getCondition() + "/" + state.getState()
                                    + "]");
                }
                // An invalid message cannot be the first message of an FSM, so FSM_MSG_INVALID on
                // a NEW FSM is fatal; otherwise processMsgInvalid gets the state and may reply,
                // mark it FINISHED and save it.
                if (FSMConditionEnum.NEW.equals(state.getCondition())) {
                    logger.logp(Level.SEVERE, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "]: Fatal error.");
                    sendErrorEvent(state, container.getMsgId(),
                            FSMConditionEnum.UNRECOVERABLE_ERROR);
                    throw new RollbackException();
                }
                processMsgInvalid(state, container);
            }
            // 3: FSM error
            else if (rc == FiniteStateMachineIf.FSM_ERROR) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject()
                                    + "]: result [FSM_ERROR] for condition [" + state.getCondition()
                                    + "/" + state.getState() + "]");
                }
                // In the listed conditions processFsmError sends an IN_ERROR error request and
                // always throws RollbackException, so the FSM_ERROR case never returns normally
                // from this method.
                if (FSMConditionEnum.RUNNING.equals(state.getCondition())
                        || FSMConditionEnum.IN_ERROR.equals(state.getCondition())
                        || FSMConditionEnum.STOPPED.equals(state.getCondition())
                        || FSMConditionEnum.RUNNING.equals(state.getCondition())
                        || FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())
                        || FSMConditionEnum.LOCKED_BY_CANCEL.equals(state.getCondition())
                        || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(state.getCondition())) {
                    processFsmError(state, container);
                }
                else {
                    logger.logp(Level.SEVERE, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType()
                                    + "]: Fatal error.");
                    sendErrorEvent(state, container.getMsgId(),
                            FSMConditionEnum.UNRECOVERABLE_ERROR);
                    throw new RollbackException();
                }
            }
            // 16: cleanup, the FSM is removed
            else if (rc == FiniteStateMachineIf.FSM_CLEANUP) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject() + "]: result [FSM_CLEANUP] for "
                                    + "condition [" + state.getCondition() + "/" + state.getState()
                                    + "]. FSM will be removed permanently.");
                }
                // FSM_CLEANUP deletes the state entity through its entity manager; no data, config
                // or state is saved for it.
                this.emRegistry.getEm(FSMState.class).remove(state);
            }
            // 15: unrecoverable error
            else if (rc == FiniteStateMachineIf.FSM_ERROR_UNRECOVERABLE) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM", "FSM [" + state.getId() + ":"
                            + state.getType() + "+" + state.getObject()
                            + "]: result [FSM_ERROR_UNRECOVERABLE] for condition ["
                            + state.getCondition() + "/" + state.getState() + "]");
                }
                // Only the in-memory condition is changed here; this branch calls neither
                // saveFSMData nor saveState.
                AbstractFSM.changeCondition(state, FSMConditionEnum.UNRECOVERABLE_ERROR);
            }
            // 8: nothing to do
            else if (rc != FiniteStateMachineIf.FSM_IGNORE) {
                // FSM_IGNORE is the only other code accepted; it leaves everything untouched,
                // while any unknown code is fatal.
                logger.logp(Level.SEVERE, sourceClass, "callFSM",
                        "FSM [" + state.getId() + ":" + state.getType() + "+"
                                + state.getObject() + "]: Illegal FSM return vale [" + rc
                                + "] for condition [" + state.getCondition() + "/" + state.getState()
                                + "]");
                sendErrorEvent(state, container.getMsgId(),
                        FSMConditionEnum.UNRECOVERABLE_ERROR);
                throw new RollbackException();
            }
        }
        else {
            if (logger.isLoggable(levelForPerfOperations)) {
                Object[] os = new Object[8];
                AbstractFSM.setFSMParams(state, os);
                logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                    "saveFSMData"), new StringBuilder("ENTRY ").append("{0} {1} FSM [{2}]: ")
                    .append("Save FSM data; ").append("state=[{3}:{4}/{5}:{6}/{7}]").append(".")
                    .toString(), os);
            }
            
            // Regular codes: the FSM persists its data first, then a NEW FSM gets its config
            // saved. The condition is still the previous one here, which is why the NEW check
            // below still sees NEW.
            fsm.saveFSMData(state, container);
            if (logger.isLoggable(levelForPerfOperations)) {
                Object[] os = new Object[3];
                AbstractFSM.setFSMIdParams(state, os);
                logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                    "saveFSMData"), new StringBuilder("RETURN ").append("{0} {1} FSM [{2}]: ")
                    .append("Save FSM data done.").toString(), os);
            }

            // a new FSM also gets its configuration saved
            if (FSMConditionEnum.NEW.equals(state.getCondition())) {
                // saveFSMConfig may switch the MWH flag or the story's MWH option off when the
                // option set has config errors, before the config is persisted.
                saveFSMConfig(state, container);

                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "callFSM", "FSM [" + state.getId() + ":"
                            + state.getType() + "+" + state.getObject()
                            + "] configuration saved ");
                }
                
                if (state.getConfig().getCommonProperties().getQueueManager() == null && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "callFSM", "FSM [" + state.getId() + ":"
                            + state.getType() + "+" + state.getObject()
                            + "] configuration saved, but Qeuue manager is null ");
                }
            }
            // condition receives the target condition for the code; null means the code is not
            // allowed from the current condition and leads to the fatal rollback below.
            FSMConditionEnum condition = null;

            // check return value and set condition appropriately
            if (rc == FiniteStateMachineIf.FSM_PROCESSED) {
                condition = state.getCondition();
            }

            else if (rc == FiniteStateMachineIf.FSM_RUNNING) {
                // FSM_RUNNING moves NEW, IN_ERROR or STOPPED to RUNNING, but a FINISHED FSM stays
                // FINISHED.
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = state.getCondition();
                }
                else {
                    condition = FSMConditionEnum.RUNNING;
                }
            }
            else if (rc == FiniteStateMachineIf.FSM_NOTIF_RUNNING) {
                // Codes with NOTIF in their name keep the main condition and change only the
                // notification condition.
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.RUNNING);
            }

            else if (rc == FiniteStateMachineIf.FSM_FINISHED) {
                condition = FSMConditionEnum.FINISHED;

            }

            else if (rc == FiniteStateMachineIf.FSM_ERROR_COMMIT) {
                // The failed-attempt counter is raised before the FINISHED check, so it also grows
                // on the path that ends in the fatal rollback.
                RecoveryUtil.increaseFailedAttempts(state);
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = null;
                }
                else {
                    condition = FSMConditionEnum.IN_ERROR;
                    // With no retries left the request timeout is cleared; checkMsgCondition then
                    // returns 8 for any pending EV_TIMEOUT, because a null timeout never matches
                    // the event's value.
                    if (state.getRetryCount() == 0) {
                        state.setRequestTimeout(null);
                    }
                }
            }

            else if (rc == FiniteStateMachineIf.FSM_NOTIF_ERROR_COMMIT) {
                RecoveryUtil.increaseFailedAttempts(state);
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.IN_ERROR);
                if (state.getRetryCount() == 0) {
                    state.setRequestTimeout(null);
                }
            }
            else if (rc == FiniteStateMachineIf.FSM_STOPPED) {
                // FSM_STOPPED is accepted from RUNNING, NEW, IN_ERROR, STOPPED or WAIT_FOR_SAG;
                // from any other condition, for example FINISHED, condition stays null and the
                // result is fatal.
                if (FSMConditionEnum.RUNNING.equals(state.getCondition())
                        || FSMConditionEnum.NEW.equals(state.getCondition())
                        || FSMConditionEnum.IN_ERROR.equals(state.getCondition())
                        || FSMConditionEnum.STOPPED.equals(state.getCondition())
                        || FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
                    condition = FSMConditionEnum.STOPPED;
                }
                else {
                    condition = null;
                }
            }

            else if (rc == FiniteStateMachineIf.FSM_NOTIF_STOPPED) {
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.STOPPED);
            }

            else if (rc == FiniteStateMachineIf.FSM_WAIT_FOR_SAG) {
                // Same accepted set as FSM_STOPPED: for instance IN_ERROR becomes WAIT_FOR_SAG,
                // while FINISHED gives null and a rollback.
                if (FSMConditionEnum.RUNNING.equals(state.getCondition())
                        || FSMConditionEnum.NEW.equals(state.getCondition())
                        || FSMConditionEnum.IN_ERROR.equals(state.getCondition())
                        || FSMConditionEnum.STOPPED.equals(state.getCondition())
                        || FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
                    condition = FSMConditionEnum.WAIT_FOR_SAG;

                }
                else {
                    condition = null;
                }
            }
            else if (rc == FiniteStateMachineIf.FSM_WAIT_REPLICATED) {
                // FSM_WAIT_REPLICATED moves to WAIT_FOR_REPLICATION unless the FSM has already
                // FINISHED.
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = state.getCondition();
                }
                else {
                    condition = FSMConditionEnum.WAIT_FOR_REPLICATION;
                }
            }
            else if (rc == FiniteStateMachineIf.FSM_NOTIF_WAIT_FOR_SAG) {
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.WAIT_FOR_SAG);
            }
            else if (rc == FiniteStateMachineIf.FSM_LOCKED_BY_CANCEL) {
                // FSM_LOCKED_BY_CANCEL locks the FSM unless it has already FINISHED, in which case
                // FINISHED is kept.
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = state.getCondition();
                }
                else {
                    condition = FSMConditionEnum.LOCKED_BY_CANCEL;
                }
            }

            // A null condition sends an UNRECOVERABLE_ERROR request and rolls back, so neither the
            // state nor the warehouse are written for this message.
            if (null == condition) {
                logger.logp(Level.SEVERE, sourceClass, "callFSM",
                        "FSM [" + state.getId() + ":" + state.getType()
                                + "]: Fatal error.");
                sendErrorEvent(state, container.getMsgId(),
                        FSMConditionEnum.UNRECOVERABLE_ERROR);
                throw new RollbackException();
            }

            if (logger.isLoggable(levelForPerfOperations)) {
                Object[] os = new Object[8];
                AbstractFSM.setFSMParams(state, os);
                logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                    "outMwh"), new StringBuilder("ENTRY ").append("{0} {1} FSM [{2}]: ")
                    .append("Output to MWH; ").append("state=[{3}:{4}/{5}:{6}/{7}]").append(".")
                    .toString(), os);
            }
            
            // Called before changeCondition, so inside updateWarehouseForFSM the state still
            // reports its previous condition while restrictedCondition carries the new one.
            updateWarehouseForFSM(state, condition, state.getNotifCondition());

            if (logger.isLoggable(levelForPerfOperations)) {
                Object[] os = new Object[3];
                AbstractFSM.setFSMIdParams(state, os);
                logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                    "outMwh"), new StringBuilder("RETURN ").append("{0} {1} FSM [{2}]: ").append(
                    "Output to MWH done.").toString(), os);
                Object[] os2 = new Object[8];
                AbstractFSM.setFSMParams(state, os2);
                logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                    "saveState"), new StringBuilder("ENTRY ").append("{0} {1} FSM [{2}]: ")
                    .append("Save state; ").append("state=[{3}:{4}/{5}:{6}/{7}]")
                    .append(".").toString(), os2);
            }
            // Condition and time stamp change together; the time stamp is what sendErrorEvent
            // copies into an FsmErrorRequest and what handleFsmErrorMsg compares against.
            AbstractFSM.changeCondition(state, condition);
            // The existing Timestamp object is changed in place to the current time in
            // milliseconds.
            state.getLastStateChange().setTime(System.currentTimeMillis());
            
            // The state is saved only after the warehouse write, so an exception from
            // updateWarehouseForFSM leaves this save undone and rolls the message back.
            this.stateHandler.saveState(state);
            if (logger.isLoggable(levelForPerfOperations)) {
                Object[] os = new Object[3];
                AbstractFSM.setFSMIdParams(state, os);
                logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                    "saveState"), new StringBuilder("RETURN ").append("{0} {1} FSM [{2}]: ")
                    .append("Save state done.").toString(), os);
            }
            
            
            FSMObjectEnum type = state.getObject();
            // if file was transferred, resend enqueued messages
            if (null != type && FSMObjectEnum.FILE.equals(type)
                    && (FSMConditionEnum.FINISHED.equals(state.getCondition()) || FSMConditionEnum.RUNNING.equals(state.getCondition()))) {
                // After a FILE FSM reaches FINISHED or RUNNING, every stored out-of-order message
                // is sent back to the FSM's input queue and removed from the database.
                requeueOutOfOrderMsg(state);
            }
        }

        // remove stored out-of-order messages
        if (rc == FiniteStateMachineIf.FSM_ERROR_COMMIT || rc == FiniteStateMachineIf.FSM_ERROR
                || rc == FiniteStateMachineIf.FSM_FINISHED) {
            // After an error commit, an FSM error or a finish, the stored out-of-order messages of
            // this FSM are deleted without being requeued.
            removeOutOfOrderMsgs(state);
        }

        // send tracking events
        if (TrackProcessingEnum.TRANSITION.equals(state.getConfig().getEfaBouParameters()
                .getTrackProcessing())) {
            // Mode text for the events: mode RT on a channel transfer named C becomes "RT (CHL:
            // C)".
            String mode = state.getMode().toString();
            if (state.isChannelTransfer()) {
                mode += " (CHL: " + state.getChannelName() + ")";
            }
            // TRANSITION tracking raises DNFO1098I only when state or condition changed, and
            // DNFO1097I only when notification state or condition changed; a message that changes
            // nothing raises no event.
            if (!prevState.equals(state.getState()) || !prevCondition.equals(state.getCondition())) {

                EventData evData = new EventData("DNFO1098I", new String[] {
                        state.getType().toString(), state.getMsgId().toString(), prevState,
                        prevCondition.toString(), state.getState(),
                        state.getCondition().toString(), state.getObject().toString(), mode});
                raiseEvent(state, evData,
                        state.getOu(), state.getConfig().getCommonProperties(), true, true);

            }
            // The notification values are compared separately, so one message can raise both
            // transition events.
            if (!prevNotifState.equals(state.getNotifState())
                    || !prevNotifCondition.equals(state.getNotifCondition())) {

                EventData evData = new EventData("DNFO1097I", new String[] {
                        state.getType().toString(), state.getMsgId().toString(),
                        prevNotifState.toString(), prevNotifCondition.toString(),
                        state.getNotifState().toString(),
                        state.getNotifCondition().toString(), state.getObject().toString(), mode});
                raiseEvent(state, evData, state.getOu(), state.getConfig().getCommonProperties(), true, true);

            }

        }
        else if (TrackProcessingEnum.STEP.equals(state.getConfig().getEfaBouParameters()
                .getTrackProcessing())) {
            // STEP tracking adds the channel name whenever one is set, unlike TRANSITION, which
            // tests isChannelTransfer.
            String mode = state.getMode().toString();
            if (state.getChannelName() != null) {
                mode += " (CHL: " + state.getChannelName() + ")";
            }
            // STEP tracking raises DNFO1099I for every message that reaches this point, including
            // the message type and description, whether or not anything changed.
            EventData evData = new EventData("DNFO1099I", new String[] {
                    state.getType().toString(), state.getMsgId().toString(), prevState,
                    prevCondition.toString(), state.getState(), state.getCondition().toString(),
                    container.getMsgType().toString(), container.getDescription(),
                    state.getObject().toString(), mode});
            raiseEvent(state, evData, state.getOu(), state.getConfig().getCommonProperties(), true, true);
        }
    }

	/**
	 * Enriches and validates the FSM configuration and data.
	 *
	 * @param fsmState the FSM state object
	 * @param container the message container
	 */
	public void enrichFSMConfigAndData(FSMState fsmState,
			EfaMsgContainer container) {
		logger.entering(sourceClass, "enrichFSMConfigAndData");

		// enrich configuration
		if (fsmState.getParentFsmId() == null) {
			// A top-level FSM enriches and validates its config and then its data; a child FSM
			// (parent id set) takes the parent's config instead and only enriches common
			// properties.
			if (fsmState.getConfig() != null) {
				FSMConfig fsmConfig = fsmState.getConfig();

				if ( logger.isLoggable(Level.FINER) ) {
					logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Enriching FSM configuration for FSM [" + fsmState.getId() + "] and OU [" + fsmState.getOu() + "]");
				}
				// enrich FSM configuration
				FSMEnrichmentHandlerIf enrichmentHandler = fsmRegistry.getFSMEnrichmentHandler(FSMConfig.class);
				if (enrichmentHandler != null) {
					try {
						// An unknown OU is replaced by DNFSYSOU, the DNFO3154E event is stored and
						// the enrichment is tried once more; a second OuNotFoundException
						// propagates to handleMsg.
						enrichmentHandler.enrichObj(fsmState, fsmConfig, container);
					} catch (OuNotFoundException e) {
						
						logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "Enriching failed because OU [" + fsmState.getOu() + "] is unknown.");
						EventData eventData = new EventData("DNFO3154E", new String[] { fsmState.getOu(), "DNFSYSOU" });
						// The event was built before this line, so its parameters hold the unknown
						// OU and then DNFSYSOU, for example {"X", "DNFSYSOU"} for OU X.
						fsmState.setOu("DNFSYSOU");
						EventUtil.completeEvents(fsmState, eventData);
						// Stored directly through eventHandler as a non-system event, completed
						// with EventUtil.completeEvents from the state instead of through
						// raiseEvent.
						eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);

						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Enriching FSM configuration for FSM [" + fsmState.getId() + "] and OU [" + fsmState.getOu() + "]");
						}
						// The retry runs against the same config object with the state's OU now
						// set to DNFSYSOU.
						enrichmentHandler.enrichObj(fsmState, fsmConfig, container);
					}
				} else {
					logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No enricher found for " + FSMConfig.class);
				}
				// Validation of FSM configuration is skipped for subscription and input channel state FSMs
				if ( !(fsmState.getType().equals(FSMTypeEnum.SUBSCRIBE) || fsmState.getType().equals( FSMTypeEnum.INPUT_CHANNEL_STATE)) ) {
					// Config validation is skipped for SUBSCRIBE and INPUT_CHANNEL_STATE FSMs;
					// otherwise both validators, registered under EfaMsgPartWbifn and FSMConfig,
					// check the same config object in that order.
					FSMValidationHandlerIf validationHandler = fsmRegistry.getFSMValidatorHandler(EfaMsgPartWbifn.class);
					if (validationHandler != null) {
						validationHandler.validateObj(fsmState, fsmConfig, container);
					} else {
						logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No validator found for " + EfaMsgPartWbifn.class);
					}
					validationHandler = fsmRegistry.getFSMValidatorHandler(FSMConfig.class);
					if (validationHandler != null) {
						validationHandler.validateObj(fsmState, fsmConfig, container);
					} else {
						logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No validator found for " + FSMConfig.class);
					}
				}				
			} else { // FSMConfig is not set     
				logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "FSM configuration is not set and cannot be enriched");
			}
			
			// enrich data
			if (fsmState.getData() != null) {
				FSMDataIf fsmData = fsmState.getData();
				// The mode is remembered because the data enricher may change it; only then is the
				// state saved at once.
				FSMModeEnum old_mode = fsmState.getMode();

				if ( logger.isLoggable(Level.FINER) ) {
					logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Enriching FSM data for FSM [" + fsmState.getId() + "] and OU [" + fsmState.getOu() + "]");
				}
				FSMEnrichmentHandlerIf enrichmentHandler = fsmRegistry.getFSMEnrichmentHandler(fsmData.getClass());
				if (enrichmentHandler != null) {
					enrichmentHandler.enrichObj(fsmState, fsmData, container);
				} else {
					logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No enricher found for " + fsmData.getClass());
				}

				if (!old_mode.equals(fsmState.getMode())) 
					stateHandler.saveState(fsmState);

				// Data validation is skipped for subscription FSMs
				if (!fsmState.getType().equals(FSMTypeEnum.SUBSCRIBE)) {
					// Data validation is skipped only for SUBSCRIBE FSMs. An EfaAspException
					// raises an exception event and rolls back here; other validation exceptions
					// reach handleMsg, which raises its own event.
					FSMValidationHandlerIf validationHandler = fsmRegistry.getFSMValidatorHandler(fsmData.getClass());
					try {
						if (validationHandler != null) {
							validationHandler.validateObj(fsmState, fsmData, container);
						} else {
							logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "No validator found for " + fsmData.getClass());
						}
					} catch (EfaAspException e) {
						logger.logp(Level.SEVERE, "enrichFSMConfigAndData", sourceClass, "EfaAspException", e);       
						raiseExceptionEvent(fsmState, container, e);
						throw new RollbackException(e);
					}
				}
			}
		} else {  // child FSM; retrieve configuration from parent
			if ( logger.isLoggable(Level.FINER) ) {
				logger.logp(Level.FINER, "enrichFSMConfigAndData",  sourceClass, "Retrieve configuration for Child FSM of type [" +  fsmState.getType() +"]");
			}
			if (fsmState.getParentFsm() != null) {
				// A child FSM takes the config its parent holds; without a parent the config
				// remains unset and only a warning is logged.
				fsmState.setConfig(fsmState.getParentFsm().getConfig());
			} else {
				logger.logp(Level.WARNING, "enrichFSMConfigAndData", sourceClass, "Parent FSM not set. Thus, configuration not set for child FSM!");
			}
			// enrich the common properties of the child FSM
			FSMEnrichmentHandlerIf enrichmentHandler = fsmRegistry.getFSMEnrichmentHandler(CommonProperties.class);
			// Unlike the other lookups, this result is used without a null check, so a
			// CommonProperties enricher must be registered whenever child FSMs occur.
			enrichmentHandler.enrichObj(fsmState, null, container);
		}
		logger.exiting(sourceClass, "enrichFSMConfigAndData");
	}

    /**
     * Restores the FSM configuration.
     *
     * @param fsmState      FSM state object
     * @param container     message container
     */
    public void restoreFSMConfig(FSMState fsmState, EfaMsgContainer container) {
        logger.entering(sourceClass, "restoreFSMConfig");
        // retrieve configuration (if exists)
        Long fsmId = fsmState.getId();
        // A child FSM has no config row of its own, so the lookup uses the parent's id.
        if (fsmState.getParentFsmId() != null)
            fsmId = fsmState.getParentFsmId();
        FSMConfigEM configEM = (FSMConfigEM) emRegistry.getEm(FSMConfig.class);

        // A stored config is used as it is, without enrichment or validation.
        FSMConfig conf = configEM.find(fsmId);
        if (conf != null) {
            fsmState.setConfig(conf);
        } else {
            // With no stored config, a fresh one is enriched and validated as for a new FSM, but
            // with no OU fallback and without saving it, so the next message for this FSM builds
            // it again.
            FSMConfig fsmConf = new FSMConfig();
            fsmState.setConfig(fsmConf);
            FSMEnrichmentHandlerIf enrichmentHandler = fsmRegistry
                    .getFSMEnrichmentHandler(FSMConfig.class);
            if (enrichmentHandler != null) {
                enrichmentHandler.enrichObj(fsmState, fsmConf, container);
            }

            FSMValidationHandlerIf validationHandler = fsmRegistry
                .getFSMValidatorHandler(FSMConfig.class);
            if (validationHandler != null) {
                validationHandler.validateObj(fsmState, fsmConf, container);
            }
        }
        logger.exiting(sourceClass, "restoreFSMConfig");
    }

	/**
	 * Saves the FSM configuration. It disables certain options if the 
	 * default configuration is not set for these options.
	 *
	 * @param fsmState FSM state object
	 * @param container message container
	 */
    public void saveFSMConfig(FSMState fsmState, EfaMsgContainer container) {
        logger.entering(sourceClass, "saveFSMConfig");
        // The story key combines type, object and mode, and the story selects the MWH options
        // checked below.
        FSMStoryEnum story =
            FSMStoryEnum.value(FSMStoryEnum.getStoryKey(fsmState.getType(),
                    fsmState.getObject(), fsmState.getMode()));
        MessageWarehouseOptionSet mwhOptionSet = null;
        SwiftServiceOptions swiftServiceOptionSet = null;

        if (fsmState.getConfig() != null) {
            mwhOptionSet = fsmState.getConfig().getMessageWarehouseOptionSet();
            swiftServiceOptionSet = fsmState.getConfig().getSwiftServiceOptionSet();
        }

        // On MWH config errors for the story, a set SwiftServiceOptions MWH flag is switched to
        // NO; only without that flag is the story disabled in the option set. Either way
        // updateWarehouseForFSM then writes nothing for this FSM.
        if (mwhOptionSet != null && mwhOptionSet.hasConfigErrors(story, configurationHandler, fsmState.getOu())) {

            //	If the MWH flag of the SwiftServiceOptions is set, only that flag is disabled;
            //	otherwise the MWH options are disabled for the story.
            if ( (swiftServiceOptionSet != null) && (swiftServiceOptionSet.getMwhFlag() != null) ) {
                //	disable MWH flag for SwiftServiceOptions if set
                swiftServiceOptionSet.setMwhFlag(YesNoEnum.NO);
                if (logger.isLoggable(Level.WARNING))
                    logger.logp(Level.WARNING, sourceClass, "saveFSMConfig",
                        "The MWH flag for SwiftServiceOptions is set to ["
                            + YesNoEnum.NO + "] for story [" + story.toString()
                            + "] because of missing configuration in MWH optionset ["
                            + mwhOptionSet.getStoryConfigError(story) + "]",
                            mwhOptionSet);
            }
            else if ((mwhOptionSet != null) && mwhOptionSet.isEnabled(story)) {
                mwhOptionSet.setEnabled(story, Boolean.FALSE);
                if (logger.isLoggable(Level.WARNING))
                    logger.logp(Level.WARNING, sourceClass, "saveFSMConfig",
                            "MWH options is disabled for story ["
                                    + story.toString()
                                    + "] because of missing configuration in MWH optionset ["
                                    + mwhOptionSet.getStoryConfigError(story) + "]", mwhOptionSet);
            }

        }

        //	Only a parent FSM saves its configuration
        if ( fsmState.getParentFsmId() == null ) {
	        if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Save FSM state configuration and option sets" );
	        // Only a parent FSM persists the config; a child uses the parent's, as
	        // restoreFSMConfig shows when it reads by parent id.
	        emRegistry.persist(fsmState.getConfig());
	        if ( logger.isLoggable( Level.FINER) ) {
	        	if ( fsmState.getConfig().getCommonProperties() == null ) {
	        		logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Saving config common props are null" );
	        	} else if ( fsmState.getConfig().getCommonProperties().getQueueManager() == null ) {
	        		logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Saving config common props queue manager is null" );
	        	} else if ( fsmState.getConfig().getCommonProperties().getQueueNameFTTML( fsmState ) == null ) {
	        		logger.logp( Level.FINER, sourceClass, "saveFSMConfig", "Saving config common props queue FTTML is null" );
	        	}
	        }
        }

        logger.exiting(sourceClass, "saveFSMConfig");
    }

	private static HeaderFields createHeaderFields(FSMDataIf data) {
        // Null data and data that is not a ScenarioFSMData both yield null; callers pass that null
        // on to warehouse data, audit data and event completion.
        if (data != null && data instanceof ScenarioFSMData)
            return ((ScenarioFSMData) data).createHeaderFields();
        else
            return null;
	}

	/**
	 * The header fields of the state's data, as createHeaderFields gives them.
	 */
	public HeaderFields getHeaderFields(FSMState state) {
		// Public access to the header fields built from the state's data; null under the same
		// rules as createHeaderFields.
		return createHeaderFields(state.getData());
	}

	/**
     * Prepares the startup and test all the required properties by checking 
     * the property values for not being null.
     */
	public void prepareStartup() {
		// Fails on the first unset collaborator in declaration order, serviceName included, so one
		// call reports one missing property at a time.
		if (fsmRegistry == null)
		    throw new PropertyNotSetException(this, "fsmRegistry");
        if (msgOutputHandler == null)
            throw new PropertyNotSetException(this, "msgOutputHandler");
        if (stateHandler == null)
            throw new PropertyNotSetException(this, "stateHandler");
        if (emRegistry == null)
            throw new PropertyNotSetException(this, "emRegistry");
        if (configurationHandler == null)
            throw new PropertyNotSetException(this, "configurationHandler");
        if (eventHandler == null)
            throw new PropertyNotSetException(this, "eventHandler");
        if (messageAuditHandler == null)
            throw new PropertyNotSetException(this, "messageAuditHandler");
        if (messageWarehouseHandler == null)
            throw new PropertyNotSetException(this, "messageWarehouseHandler");
        if (serviceName == null)
            throw new PropertyNotSetException(this, "serviceName");
	}

	/**
	 * This method sends the passed message to the backout queue
	 * @param fsmState
	 * @param dnfPartName
	 * @param container
	 * @param commonProperties
	 * @param eventData
	 */
    public void backoutMsg(FSMState fsmState,
    		String dnfPartName, EfaMsgContainer container, CommonProperties commonProperties, EventData eventData) {
        logger.entering(sourceClass, "backoutMsg", new Object[] {
                fsmState, dnfPartName, container,
                commonProperties, eventData });
    	// The MQMD part is used without a null check, so a message sent here must carry one.
    	EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);

        // DNFO1017E carries the MQ message id and correlation id, "." for a missing one, and the
        // caller's event nested inside it.
        EventData ed = new EventData("DNFO1017E", 
				new String[] { (mqmd.getMsgId() != null) ? mqmd.getMsgId().toString() : ".",
        					   (mqmd.getCorrelId() != null) ? mqmd.getCorrelId().toString() : ".",
    			dnfPartName, "DNFO0000I" });
        ed.setNested(eventData);

        // The event is raised under the passed name as its OU, as a system event.
        this.raiseEvent(fsmState, ed, dnfPartName, commonProperties, true, false );

        // With unlimited expiry the message cannot expire while it waits on
        // the backout queue.
        if (mqmd.getExpiry() != MQConstants.MQEI_UNLIMITED) {
            // With unlimited expiry the message cannot expire while it waits on the backout queue.
            mqmd.setExpiry(MQConstants.MQEI_UNLIMITED);
            if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "backoutMsg", "Set MQMD.Expiry to MQEI_UNLIMITED." );
        }

    	EfaMsgPartWbifn dnfPart = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
    	if (dnfPart == null) {
    	    // When no Wbifn part exists, one is inserted directly after the MQMD, named with the
    	    // passed OU and the service DNF_O_FT.
    	    dnfPart = new EfaMsgPartWbifn(dnfPartName, "DNF_O_FT", null, null, null, null); 
    		container.insertPart(mqmd, dnfPart);

    		// the DNF part takes over the format and CCSID of the MQMD so that the
    		// message can be re-read from the backout queue unchanged
    		dnfPart.setFormat(mqmd.getFormat());
    		dnfPart.setCodedCharSetId(mqmd.getCodedCharSetId());

    		// The MQMD now describes an RFH2 header; MQ format names are eight characters, hence
    		// the trailing spaces.
    		mqmd.setFormat( "MQHRF2  " );
    		mqmd.setCodedCharSetId( EfaMsgPartMqmd.getSystemCCSID() );
    	}

        // The backout queue is always the system OU's: instance INST gives
        // "INST.DNFSYSOU.DNF_BACKOUT", whatever OU was passed in.
        msgOutputHandler.sendMsg(commonProperties.getQueueManager(), commonProperties.getInstance() + "." + "DNFSYSOU" + "." + "DNF_BACKOUT", container, true);
        logger.exiting( sourceClass, "backoutMsg");
    }

    /*
     * Retrieves the transfer FSM for which a FileAct RT system message
     * should be handled.
     */
	public FSMState correlateSysMsgToRtFSM(FSMState transferFsm, EfaMsgContainer container, EfaMsgPartSNL msgPartSNL) {

		// The transferFsm argument is replaced by the lookup result, so only the returned value
		// counts. The cast below requires a SwHandleFileRequest whose handle chain down to the
		// transfer reference is complete.
		logger.entering(sourceClass, "correlateSysMsgToRtFSM", new Object[] { transferFsm, container, msgPartSNL });

        // get transfer ref from system message
        String ref = ((SwHandleFileRequest) msgPartSNL.getSnlMessage()).getSwFileRequestHandle().getSwFileOpRequestHandle()
                												.getSwAckFileRequestHandle().getSwTransferRef();
		FSMStateEM fsmStateEM = (FSMStateEM)emRegistry.getEm(FSMState.class);

		// Only SEND FSMs are searched by the transfer reference; null is returned when none
		// matches.
		transferFsm = fsmStateEM.findByTransferRef(ref, FSMTypeEnum.SEND, true);

		if ((transferFsm == null) && (logger.isLoggable(Level.FINER)))
			logger.logp(Level.FINER, sourceClass, "correlateSysMsgToRtFSM",
					"For a FileAct RT system message no corresponding transfer FSM found with transfer ref {0}.", ref);

		logger.exiting(sourceClass, "correlateSysMsgToRtFSM");

		return transferFsm;
	}

	/**
	 * This handles the FSM error message.
	 *
	 * @param fsmState the current FSM state
	 * @param container the message container
	 */
    protected void handleFsmErrorMsg(FSMState fsmState, EfaMsgContainer container) {

    	logger.entering(sourceClass, "handleFsmErrorMsg");

    	EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class);
    	FsmErrorRequest request = (FsmErrorRequest)wbifnPart.getRequest();
        // The request carries the lastStateChange value from when the error was sent; if the FSM
        // has changed state since, for example from 1000 ms to 2000 ms, the requested condition is
        // not applied.
        if ( fsmState.getLastStateChange().getTime() != request.getTimestamp().longValue() ) {

            // With differing conditions DNFO1041E reports both times as UTC
            // "yyyy-MM-dd'T'HH:mm:ss" (0 ms gives "1970-01-01T00:00:00"); an equal condition is a
            // duplicate request and only logged.
            if ((fsmState.getCondition().equals( request.getCondition() ) == false) ) {	// Don't raise an event in case of duplicate message

            	// Raise event DNFO1041E instead of overwriting this condition
            	EventData eventData = new EventData("DNFO1041E", 
            		new String[] { fsmState.getMsgId().toString(),
            					   DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", new Date(request.getTimestamp().longValue())),
            					   DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", fsmState.getLastStateChange()) });
            	// Raised with the configuration handler's common properties, because the state's
            	// config is not loaded on this path.
            	raiseEvent( fsmState, eventData, fsmState.getOu(), configurationHandler.getCommonProperties(), true, false);

            } else {
            	if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "handleFsmErrorMsg", "Received duplicate FSM Error event for running FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: The FSM is already in condition [" + fsmState.getCondition() + "/" + fsmState.getState() + "]" );
            }
        } else {
	        if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "handleFsmErrorMsg", "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: Setting FSM condition to [" + request.getCondition() + "] and marking message id [" + request.getMsgId() + "] as error message." );
	        // The matching time stamp shows no other message changed the FSM since the error, so
	        // the requested condition is applied with a new time stamp.
	        AbstractFSM.changeCondition(fsmState, request.getCondition());
	        fsmState.getLastStateChange().setTime(System.currentTimeMillis());
	        // One more failed attempt, retry count reset to 0 and request timeout cleared; the
	        // cleared timeout makes checkMsgCondition return 8 for any pending EV_TIMEOUT.
	        RecoveryUtil.increaseFailedAttempts(fsmState);
	        RecoveryUtil.setRetryCount(fsmState, 0);
	        fsmState.setRequestTimeout(null);

	        // The record marks the failed message id for this FSM; when the rolled-back message is
	        // delivered again, processFsmErrorMsg finds it and drops the message.
	        FsmErrorMsg fsmError = new FsmErrorMsg( request.getFsmId(), request.getMsgId(), FsmErrorMsgTypeEnum.ROLLBK_IN_ERROR);
	        emRegistry.persist(fsmError);
	        emRegistry.persist(fsmState);
	
	        //	Consider window size after receiving of FSM error message
	        if ( FSMTypeEnum.SEND.equals( fsmState.getType()) || FSMTypeEnum.RECEIVE.equals( fsmState.getType() ) || FSMTypeEnum.DOWNLOAD.equals( fsmState.getType() ) ){
	        	// For SEND, RECEIVE and DOWNLOAD the config is read by the FSM's own id to reach
	        	// the SAG options; getSagMPOptions must return a non-null value here.
	        	fsmState.setConfig(((FSMConfigEM) this.emRegistry.getEm(FSMConfig.class)).find(fsmState.getId()));

		        String snlAddress = fsmState.getConfig().getSagMPOptions().getSnlId();
		        // Only FILE objects get the FILEACT window type; for all others the window size
		        // stays 0 and no waiting FSM is released.
		        WaitForSagWindowTypeEnum wfswType = FSMObjectEnum.FILE.equals(fsmState.getObject())
						? WaitForSagWindowTypeEnum.FILEACT : null;
		        int windowSize = WaitForSagWindowTypeEnum.FILEACT.equals(wfswType) ? fsmState.getConfig().getSagCommOptions().getFileWindowSize() : 0;    	
	            if ( windowSize > 0 ) {
	        		WaitForSagWindow wfsw = ((WaitForSagWindowEM)emRegistry.getEm(WaitForSagWindow.class)).read(snlAddress, wfswType);
	        		// With window size 5 and a counter of 3, one place is free, so the first FSM
	        		// on the WaitForSag wait list is released.
	        		if ( wfsw != null && wfsw.getCounter().compareTo( windowSize ) < 0 ) {
    					// take the first waiting FSM from the WaitForSag waitlist
    					FSMWaitForSagDataEM wfsmdEM = (FSMWaitForSagDataEM) this.emRegistry.getEm( FSMWaitForSagData.class );
    					FSMWaitForSagData wfsmd = wfsmdEM.readFirst( wfsw.getId() );
    					if ( wfsmd != null ) {
    						// The wait list entry is removed before the FSM is re-triggered, so
    						// the same FSM is not released twice.
    						wfsmdEM.remove( wfsmd );
    						if ( logger.isLoggable( Level.FINER) ) logger.logp( Level.FINER, sourceClass, "handleFsmErrorMsg", "Removed FSM state {0} from WaitForSag waitlist", wfsmd.getId() );

    						// fsmState now refers to the released FSM; the FSM that received the
    						// error is not used after this point.
    						fsmState = ((FSMStateEM) this.emRegistry.getEm(FSMState.class)).find(wfsmd.getId(), false);

    		                if ( fsmState != null ) {
    							FSMConditionEnum condition = fsmState.getCondition();

    							// Both checks are independent, so one FSM may get both EV_RETRY
    							// and EV_NOTIF_RETRY.
    							if ( FSMConditionEnum.WAIT_FOR_SAG.equals( condition ) ) {
    								sendFsmEvent(fsmState, FSMEventsEnum.EV_RETRY);
    							}
    							condition = fsmState.getNotifCondition();
    							if ( FSMConditionEnum.WAIT_FOR_SAG.equals( condition ) ) {
    								sendFsmEvent(fsmState, FSMEventsEnum.EV_NOTIF_RETRY);
    							}
    		                }
    					}
	        		}
	            }
	        }
        }
        logger.exiting(sourceClass, "handleFsmErrorMsg");
    }

	/**
	 * Checks that the source of an FTS message is valid for the message type
	 */
	protected boolean isMsgSourceValid(EfaMsgContainer msgContainer)
	{
		final String methodName = "isMsgSourceValid";
		logger.entering(sourceClass, methodName, msgContainer);
		boolean isMsgSourceValid = false;

		// An unknown source is always rejected, whatever the message type.
		if (MsgSourceEnum.UNKNOWN.equals(msgContainer.getMsgSource()))
		{
			logger.logp(Level.WARNING, sourceClass, methodName, "Message source is unknown.", new Object[] {msgContainer.getMsgType(), msgContainer.getMsgSource(), msgContainer.getSourceName()});
			isMsgSourceValid = false;
		}
		else if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType()))
		{
			// Checked before VALID_FT_MSG_TYPES, so DNF_O_FT is accepted only from an UNTRUSTED
			// source even if that set contains it.
			isMsgSourceValid = MsgSourceEnum.UNTRUSTED.equals(msgContainer.getMsgSource());
		}
		else if (MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msgContainer.getMsgType()))
		{
			// Any other type outside VALID_FT_MSG_TYPES keeps the initial false.
			isMsgSourceValid = MsgSourceEnum.TRUSTED_LOW.equals(msgContainer.getMsgSource()) || MsgSourceEnum.TRUSTED_HIGH.equals(msgContainer.getMsgSource());
		}

		logger.exiting(sourceClass, methodName, isMsgSourceValid);
		return isMsgSourceValid;
	}

	/**
	 * Determines if the given SNL message is valid for the Notification phase.<br/> 1) file request or file/SnF response with global status is valid, or<br/> 2) file request/response
	 * with SwFileOpRequestHandle/SwFileOpResponseHandle and an ack handle is valid, or <br/> 3) SnF response with swSnFOpResponseHandle and swAckSnFResponseHandle is
	 * valid, or <br/> 4) any other message whose envelope has a status.
	 */
	protected boolean isSnlMsgForNotificationPhase(EfaMsgPartSNL snlPart)
	{
		final String methodName = "isSnlMsgForNotificationPhase";
		logger.entering(sourceClass, methodName);
		boolean isNotificationPhaseMsg = false;

		// Without an SNL part the message never belongs to the notification phase.
		if (snlPart == null)
		{
			isNotificationPhaseMsg = false;
		}
		else if (snlPart.getSnlMessage() instanceof SwHandleFileRequest)
		{
			// The three handled primitive types follow the same pattern: a global status qualifies
			// at once, otherwise the ack handle is looked up with each link null-checked.
			SwHandleFileRequest swFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();
			if (swFileRequest.getSwGblStatus() != null)
			{
				// case 1
				isNotificationPhaseMsg = true;
			}
			else
			{
				SwFileRequestHandle swFileRequestHandle = swFileRequest.getSwFileRequestHandle();
				if (swFileRequestHandle != null)
				{
					SwFileOpRequestHandle swFileOpRequestHandle = swFileRequestHandle.getSwFileOpRequestHandle();
					if (swFileOpRequestHandle != null && swFileOpRequestHandle.getSwAckFileRequestHandle() != null)
					{
						// case 2
						isNotificationPhaseMsg = true;
					}
				}
			}
		}
		else if (snlPart.getSnlMessage() instanceof SwExchangeFileResponse)
		{
			SwExchangeFileResponse swFileResponse = (SwExchangeFileResponse) snlPart.getSnlMessage();
			if (swFileResponse.getSwGblStatus() != null)
			{
				// case 1
				isNotificationPhaseMsg = true;
			}
			else
			{
				SwFileResponseHandle swFileResponseHandle = swFileResponse.getSwFileResponseHandle();
				if (swFileResponseHandle != null)
				{
					SwFileOpResponseHandle swFileOpResponseHandle = swFileResponseHandle.getSwFileOpResponseHandle();
					if (swFileOpResponseHandle != null && swFileOpResponseHandle.getSwAckFileResponseHandle() != null)
					{
						// case 2
						isNotificationPhaseMsg = true;
					}
				}
			}
		}
		else if (snlPart.getSnlMessage() instanceof SwExchangeSnFResponse)
		{
			SwExchangeSnFResponse swSnFResponse = (SwExchangeSnFResponse) snlPart.getSnlMessage();
			if (swSnFResponse.getSwGblStatus() != null)
			{
				// case 1
				isNotificationPhaseMsg = true;
			}
			else
			{
				SwSnFResponseHandle swSnFResponseHandle = swSnFResponse.getSwSnFResponseHandle();
				if (swSnFResponseHandle != null)
				{
					SwSnFOpResponseHandle swSnFOpResponseHandle = swSnFResponseHandle.getSwSnFOpResponseHandle();
					if (swSnFOpResponseHandle != null && swSnFOpResponseHandle.getSwAckSnFResponseHandle() != null)
					{
						// case 3
						isNotificationPhaseMsg = true;
					}
				}
			}
		}
		else
		{
			// case 4: check for envelope
			isNotificationPhaseMsg = snlPart.getMsgEnvelope() != null && snlPart.getMsgEnvelope().hasStatus();
		}

		logger.exiting(sourceClass, methodName, isNotificationPhaseMsg);
		return isNotificationPhaseMsg;
	}

	/**
	 * Returns true if the given SNL message is an internal request of one of the system request types.
	 */
	protected static boolean isNotifSysMsg(EfaMsgPartSNL snlPart)
	{
		final String methodName = "isNotifSysMsg";
		logger.entering(sourceClass, methodName);

		boolean isSysMsg = false;

		// True only for an SwIntHandleRequest whose request header type equals one of
		// SNLConstants.XSYS_REQ_TYPES; a missing handle or header gives false.
		if (snlPart != null && snlPart.getSnlMessage() instanceof SwIntHandleRequest)
		{
			SwIntHandleRequest swIntRequest = (SwIntHandleRequest) snlPart.getSnlMessage();
			if (swIntRequest.getSwIntRequestHandle() != null)
			{
				SwIntRequestHeader swIntReqHeader = swIntRequest.getSwIntRequestHandle().getSwIntRequestHeader();
				if (swIntReqHeader != null)
				{
					String reqType = swIntReqHeader.getSwIntRequestType();
					// check for system request type
					for (String noReplyReqType : SNLConstants.XSYS_REQ_TYPES)
					{
						// The loop stops at the first matching type.
						if (noReplyReqType.equals(reqType))
						{
							isSysMsg = true;
							break;
						}
					}
				}
			}
		}

		logger.exiting(sourceClass, methodName, isSysMsg);
		return isSysMsg;
	}

	// Checks whether the message can be handled for the given FSM state.
	// Returns 0 if it is to be processed, 2 if it is to be discarded and 8 if the event is to be ignored.
	protected int checkMsgCondition(FSMState fsmState, EfaMsgContainer msgContainer)
	{
		int status;

		// Each part is looked up once; the checks below run in order and the first matching branch
		// sets the status.
		EfaMsgPartMqmd mqmdPart = (EfaMsgPartMqmd) msgContainer.findPart(EfaMsgPartMqmd.class);
		EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer.findPart(EfaMsgPartWbifn.class);
		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);

		// A message without MQMD, or a request without a non-blank reply-to queue manager and
		// queue, is rejected before its type is examined.
		if (mqmdPart == null)
		{
			status = 2;
		}
		else if (mqmdPart.getMsgType() == MQConstants.MQMT_REQUEST && (StringUtil.isBlank(mqmdPart.getReplyToQMgr()) || StringUtil.isBlank(mqmdPart.getReplyToQ())))
		{
			status = 2;
		}
		// ========== For Error Messages ==============
		else if (MsgTypeEnum.FSM_ERROR.equals(msgContainer.getMsgType()))
		{
			// Error messages are accepted only as datagrams with a Wbifn part, in any condition.
			if (mqmdPart.getMsgType() == MQConstants.MQMT_DATAGRAM && wbifnPart != null)
			{
				status = 0;
			}
			else
			{
				status = 2;
			}
		}
		// ========== For System FSM Events ==============
		else if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType()))
		{
			// FSM events are judged per event type against the condition or notification
			// condition; an FSM event without an FsmEventRequest is accepted only in NEW or
			// RUNNING.
			if (wbifnPart != null && wbifnPart.getRequest() instanceof FsmEventRequest)
			{

				FsmEventRequest fsmEventRequest = (FsmEventRequest) wbifnPart.getRequest();
				FSMEventsEnum fsmEventType = fsmEventRequest.getEventType();

				// A cancel request is accepted only once the FSM is LOCKED_BY_CANCEL.
				if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(fsmEventType))
				{
					if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_CANCEL_FORCE.equals(fsmEventType))
				{
					// A forced cancel is accepted in a cancel state or LOCKED_BY_CANCEL, and
					// always for FILE_SYSTEM, SAG_SEND and SAG_RCV FSMs.
					if (FSMStateEnum.CANCEL_STATES.contains(fsmState.getState()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMTypeEnum.FILE_SYSTEM.equals(fsmState.getType())
							|| FSMTypeEnum.SAG_SEND.equals(fsmState.getType()) || FSMTypeEnum.SAG_RCV.equals(fsmState.getType()))
					{
						status = 0;
					}
					else
					{
						status = 2;
					}

				}
				else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(fsmEventType))
				{
					if (FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_FILE_OBSOLETE.equals(fsmEventType) || FSMEventsEnum.EV_HOUSE_KEEPING.equals(fsmEventType))
				{
					// File-obsolete and housekeeping events are dropped on finished or locked
					// FSMs, dropped when a running FSM is already MARKED_FOR_DELETION, accepted
					// for other running FSMs and rejected otherwise.
					if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
							|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						//Don't process event
						status = 8;
					}
					else if (FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState()))
						{
							if (logger.isLoggable(Level.INFO))
							{
								logger.logp(Level.INFO, sourceClass, "checkMsgCondition", "FSM [" + fsmState.getType() + "] is already in the state[" + fsmState.getState() + "] and condition [" + fsmState.getCondition()
										+ "]. Event is ignored.");
							}
							status = 8;
						}
						else
						{
							status = 0;
						}
					}
					else
					{
						status = 2;
					}

				}
				else if (FSMEventsEnum.EV_RETRY.equals(fsmEventType))
				{
					// A retry is accepted in IN_ERROR or WAIT_FOR_SAG, and for INPUT_CHANNEL_STATE
					// also while RUNNING; locked FSMs ignore it.
					if (FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					// Covers retry of Input Channel scan while the scan is running
					else if (FSMTypeEnum.INPUT_CHANNEL_STATE.equals(fsmState.getType()) && FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_NOTIF_RETRY.equals(fsmEventType))
				{
					// Notification retries look at the notification condition, not the main one.
					if (FSMConditionEnum.IN_ERROR.equals(fsmState.getNotifCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getNotifCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_DELIVER.equals(fsmEventType))
				{
					// Deliver events are accepted only while IN_ERROR.
					if (FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_STARTED.equals(fsmEventType))
				{
					// A start is accepted only from STOPPED; locked FSMs ignore it.
					if (FSMConditionEnum.STOPPED.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;

					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_NOTIF_STARTED.equals(fsmEventType))
				{
					if (FSMConditionEnum.STOPPED.equals(fsmState.getNotifCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_TIMEOUT.equals(fsmEventType))
				{
					FsmEventRequest fsmEventReq = (FsmEventRequest) wbifnPart.getRequest();
					Timestamp reqTimeout = fsmState.getRequestTimeout();
					// A timeout counts only if the event carries the FSM's current timeout: state
					// 5000 ms and event 5000 ms gives 0, event 4000 ms from an older timer gives
					// 8, and a cleared (null) state timeout always gives 8.
					if (reqTimeout == null || reqTimeout.getTime() != fsmEventReq.getRequestTimeoutMillis().longValue())
					{
						status = 8;

						if (logger.isLoggable(Level.INFO))
						{
							logger.logp(Level.INFO, sourceClass, "checkMsgCondition", "EV_Timeout with request timeout {0} invalid for FSM [ {1} and timeout {2}.", new Object[] {fsmEventReq.getRequestTimeoutMillis(),
									fsmState.getId(), fsmState.getRequestTimeout()});
						}
					}
					else
					{
						status = 0;
					}
				}
				else if (FSMEventsEnum.EV_NOTIF_NONE.equals(fsmEventType))
				{
					if (FSMConditionEnum.RUNNING.equals(fsmState.getNotifCondition()))
					{
						status = 0;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_XSYS_NOTIF.equals(fsmEventType))
				{
					// Cross-system notifications are accepted in every condition; their replies
					// are dropped once the FSM is FINISHED, LOCKED_BY_CANCEL or has a non-blank
					// cancel state.
					status = 0;
				}
				else if (FSMEventsEnum.EV_XSYS_NOTIF_REPLY.equals(fsmEventType))
				{
					//Not valid if finished or locked by cancel, or if a cancel state is set.
					if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || !StringUtil.isBlank(fsmState.getCancelState()))
					{
						//Don't process event
						status = 8;
					}
					else
					{
						status = 0;
					}
				}
				else if (FSMEventsEnum.EV_CH_RESYNC.equals(fsmEventType))
				{
					// A channel resync is accepted in NEW, RUNNING, IN_ERROR and FINISHED; locked
					// FSMs ignore it.
					if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition())
							|| FSMConditionEnum.FINISHED.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_CH_ERROR.equals(fsmEventType))
				{
					// A channel error is accepted in NEW or RUNNING, and ignored for an input
					// channel that is already IN_ERROR in state LOCKED.
					if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMTypeEnum.INPUT_CHANNEL_STATE.equals(fsmState.getType()) && FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) && FSMStateEnum.LOCKED.toString().equals(fsmState.getState()))
					{
						// input channel is in error and locked
						status = 8;
					}
					else
					{
						//Don't process event
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_SYSREC_RECOVER.equals(fsmEventType))
				{
					// System recovery is accepted in RUNNING, IN_ERROR, NEW and
					// WAIT_FOR_REPLICATION; locked FSMs ignore it.
					if (FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.NEW.equals(fsmState.getCondition())
							|| FSMConditionEnum.WAIT_FOR_REPLICATION.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_SYSREC_IDENTIFY.equals(fsmEventType))
				{
					// Identify is accepted only while RUNNING, ignored when FINISHED or locked,
					// and rejected otherwise.
					if (FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
					{
						status = 0;
					}
					else if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
							|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						status = 2;
					}
				}
				else if (FSMEventsEnum.EV_SW_REPLICATED.equals(fsmEventType))
				{
					// Replication events are processed in every condition except FINISHED and the
					// locked ones, where they are ignored.
					if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
							|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
					{
						status = 8;
					}
					else
					{
						status = 0;
					}
				}
				else if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
				{
					// Any other event type is accepted in NEW or RUNNING, ignored when locked and
					// rejected otherwise.
					status = 0;
				}
				else if (FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()))
				{
					status = 8;
				}
				else
				{
					//Don't process event
					status = 2;
				}
			}
			else
			{
				if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}
			}
		}
		// ========== For Outbound File Transfer Messages ==============

		else if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType()))
		{
			// API requests are accepted in NEW or RUNNING; API replies only in RUNNING; both need
			// a Wbifn part.
			if (mqmdPart.getMsgType() == MQConstants.MQMT_REQUEST && wbifnPart != null && (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition())))
			{
				status = 0;
			}
			else if (mqmdPart.getMsgType() == MQConstants.MQMT_REPLY && wbifnPart != null && FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
			{
				status = 0;
			}
			else
			{
				status = 2;

			}

		}
		else if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType()) || MsgTypeEnum.SNL_CLIENT.equals(msgContainer.getMsgType()))
		{
			// SAG event, file event and SnF requests are accepted in the seven listed conditions;
			// any other condition gives 2.
			if (snlPart != null && (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest || snlPart.getSnlMessage() instanceof SwHandleEventRequest || snlPart.getSnlMessage() instanceof SwHandleSnFRequest))
			{
				if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.FINISHED.equals(fsmState.getCondition())
						|| FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.LOCKED_BY_CANCEL.equals(fsmState.getCondition())
						|| FSMConditionEnum.LOCKED_BY_EXPIRY.equals(fsmState.getCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}

			}
			else if (isNotifSysMsg(snlPart))
			{
				// Tested before the notification-phase check, so an internal system request is
				// judged by the FSM object alone: only NOTIF FSMs take it.
				if (FSMObjectEnum.NOTIF.equals(fsmState.getObject()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}

			}
			else if (isSnlMsgForNotificationPhase(snlPart))
			{
				// Notification-phase messages need the notification condition RUNNING, whatever
				// the main condition is.
				if (FSMConditionEnum.RUNNING.equals(fsmState.getNotifCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}

			}
			else
			{
				if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest)
				{
					SwHandleFileRequest swFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();

					SwSnFDeliveryHistory swSnFPDMHistory = swFileRequest.getSnFPDMHistory();

					// A file request with a non-empty SnF delivery history is accepted even in
					// IN_ERROR, FINISHED or WAIT_FOR_SAG and returns at once.
					if (swSnFPDMHistory != null && swSnFPDMHistory.getListSnFDeliveryInfo() != null && swSnFPDMHistory.getListSnFDeliveryInfo().size() > 0
							&& (FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()) || FSMConditionEnum.FINISHED.equals(fsmState.getCondition()) || FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState
									.getCondition())))
					{
						// delivery history is present, so the message is accepted
						return 0;

					}
				}
				// Other SNL messages are accepted in NEW, RUNNING or FINISHED.
				if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()) || FSMConditionEnum.FINISHED.equals(fsmState.getCondition()))
				{
					status = 0;
				}
				else
				{
					status = 2;
				}
			}
		}
		else if (MsgTypeEnum.DNF_O_CMD.equals(msgContainer.getMsgType()))
		{
			if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
			{
				status = 0;
			}
			else if (wbifnPart.getRequest() instanceof OpOpenRequest && ((OpOpenRequest) wbifnPart.getRequest()).isForceOpen() && FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition()))
			{
				// The Wbifn part is read without a null check, so a command for an FSM outside NEW
				// and RUNNING must carry one; a forced open is accepted while IN_ERROR.
				status = 0;
			}
			else
			{
				status = 2;
			}
		}
		else
		{
			// Any other message type is accepted only in NEW or RUNNING.
			if (FSMConditionEnum.NEW.equals(fsmState.getCondition()) || FSMConditionEnum.RUNNING.equals(fsmState.getCondition()))
			{
				status = 0;
			}
			else
			{
				status = 2;
			}
		}
		// Only 0, 2 and 8 are ever returned; callFSM maps them to process, invalid and ignore.
		return status;
	}

    
    /***************************
     * Processes an incoming message for which no state has been found.
     * Messages that cannot be handled here are passed to processMsgInvalid.
     */
    protected void processNoState(EfaMsgContainer msgContainer)
    {
        logger.entering(sourceClass, "processNoState", msgContainer);
        // Starts as unsolved, so any message type or SNL primitive not matched below ends in
        // processMsgInvalid with a null state.
        boolean unableToSolve = true;

        // The configuration handler's current common properties are used throughout, as there is
        // no FSM config.
        CommonProperties props = configurationHandler.getCommonProperties();
        if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType()))
        {
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
            // The SnF helper always returns false, so an uncorrelated SnF request is never handled
            // as invalid.
            if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleSnFRequest)
            {
                unableToSolve = processNoState_SwHandleSnFRequest(msgContainer, props);
            }
            else if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleEventRequest)
            {
                // raise event, reply with empty SwHandleEventResponse
                // and do not raise any alert
                SwHandleEventRequest req = (SwHandleEventRequest) snlPart.getSnlMessage();
                // An uncorrelated event request raises DNFO2021I with resource name and endpoint
                // and gets an empty SwHandleEventResponse.
                EventData eData = new EventData("DNFO2021I", new String[] { "Sw:HandleEventRequest", req.getSwEventResourceName(), req.getSwEventEP() });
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
            // An uncorrelated fetch-file response is logged and reported with DNFO1019I but
            // neither replied to nor backed out; other SNL client messages stay unsolved.
            if (snlPart != null && snlPart.getSnlMessage() instanceof SwFetchFileResponse)
            {
                SwFetchFileResponse resp = (SwFetchFileResponse) snlPart.getSnlMessage();
                String transferRef = resp.getSwTransferRef();
                String msgType = msgContainer.getMsgType() != null ? msgContainer.getMsgType().toString() : MsgTypeEnum.UNKNOWN.toString();
                String msgDescription = msgContainer.getDescription() != null ? msgContainer.getDescription() : ".";
                logger.logp(Level.WARNING, sourceClass, "processNoState", "No state found for msgType:msgDesc ["
                        + msgType + ":" + msgDescription + "] for transferRef [" + transferRef + "] with msg id ["
                        + String.valueOf(mqmdPart.getMsgId()) + "]");
                raiseEvent(null, new EventData("DNFO1019I",
                        new String[] { msgType, msgDescription, transferRef }), "DNFSYSOU", props, true, false);
                unableToSolve = false;
            }
        }
        else if (MsgTypeEnum.SAG_RESTART.equals(msgContainer.getMsgType()))
        {
            if (logger.isLoggable(Level.INFO))
            {
                logger.logp(Level.INFO, sourceClass, "processNoState",
                        "An SAG was restarted, but no subscription was found; ignoring signal.");
            }
            // A SAG restart without a subscription state is consumed silently.
            unableToSolve = false;
        }
        else if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType()))
        {
            EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer.findPart(EfaMsgPartWbifn.class);
            if (wbifnPart != null)
            {
                // The cast assumes every FSM event carries an FsmEventRequest; only
                // EV_SYSREC_DETECTED is consumed without state, all other events become invalid,
                // and an FSM event without a Wbifn part is invalid too.
                FsmEventRequest req = (FsmEventRequest) wbifnPart.getRequest();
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
        // Stays false on every path, so the caller never treats this message as invalid.
        boolean unsolved = false;
        // retrieve transfer ref
        EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
        SwHandleSnFRequest awakeningReq = (SwHandleSnFRequest) snlPart.getSnlMessage();
        // Each link of the request handle chain down to the SnF reference must be non-null.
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
            // Without output info or a session id nothing is audited, logged as a warning or
            // raised; the message is consumed silently.
            if (sessId != null)
            {
                boolean isOutputChannel = true;
                boolean isInClosedState = false;
                FSMConfig fsmCfg = null;
                // The channel name is the part before the first colon: "CHAN1:abc" gives "CHAN1",
                // and "CHAN1" stays "CHAN1".
                int ndx = sessId.indexOf(':');
                String sessionChannelName = (ndx == -1 ? sessId : sessId.substring(0, ndx));
                FSMState stateObject = null;
                FSMStateEM fsmSEm = (FSMStateEM) emRegistry.getEm(FSMState.class);
                // Output channel FSMs are searched first and the first match is used; a match in
                // state CLOSED counts as not found.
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
                // Without an open output channel an SnF queue FSM is searched by external name;
                // isOutputChannel stays true when neither is found, so the warning then names an
                // output channel.
                if (stateObject == null || (stateObject != null && isInClosedState))
                {
                    // no open output channel; look for an SnF queue instead
                    stateObject = fsmSEm.findByExternalName(sessionChannelName, null, FSMStoryEnum.SNF_QUEUE_STATE, false);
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
                // The authoriser DN of the found FSM's config is read only for the trace below.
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
                // Audited under DNFSYSOU; the found state, possibly null, only supplies header
                // fields and audit options.
                auditIncomingMsg(stateObject, "DNFSYSOU", msgContainer);
                logger.logp(Level.WARNING, sourceClass, "processNoState_SwHandleSnFRequest", "State restoring with TransferRef [" + transferRef
                        + "] failed; " + (isOutputChannel ? "output channel" : "SnF queue") + " [" + sessionChannelName
                        + "] not found. Request is not replied.");
                // DNFO2050I names the message id and the full session id, including anything after
                // the colon.
                EventData eData = new EventData("DNFO2050I", new String[] { msgContainer.getMsgId().toString(), sessId });
                raiseEvent(stateObject, eData, "DNFSYSOU", props, true, false);
            }
        }
        logger.exiting(sourceClass, "processNoState_SwHandleSnFRequest", Boolean.valueOf(unsolved));
        return unsolved;
    }

    /**
     * Handle an uncorrelated Sw:HandleResponseInfoRequest: replies to the SAG
     * and raises an event. Always returns false.
     */
    protected boolean processNoState_SwHandleResponseInfoRequest(EfaMsgContainer msgContainer, CommonProperties props)
    {
        logger.entering(sourceClass, "processNoState_ResponseInfoRequest");
        // Stays false, so the caller never treats this message as invalid.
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
        // The reply is sent before the event, so an event failure cannot stop the SAG from getting
        // its response.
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
        // The transfer reference is preferred; when it is blank the internal reference is used, so
        // blank and "R1" give "R1".
        if (!StringUtil.isBlank(respReq.getSwTransferRef()))
            transferRef = respReq.getSwTransferRef();
        else if (!StringUtil.isBlank(respReq.getSwIntSwiftRef()))
            transferRef = respReq.getSwIntSwiftRef();

        EventData eData = new EventData("DNFO2051I", new String[] { responseRef, swIntResponseRef,
                swIntSwiftResponseRef, transferRef, "DNFO0000I" });
        // The global status events are added to the event data, and the returned object is the one
        // raised.
        eData = EventUtil.addSNLGlobalStatusEvents(eData, respReq.getSwGblStatus(), responseRef);
        raiseEvent(null, eData, "DNFSYSOU", props, true, false);

        logger.exiting(sourceClass, "processNoState_ResponseInfoRequest", Boolean.valueOf(unsolved));
        return unsolved;
    }

		
	/**
	 * Handles an invalid message. An error response for a received FN-request or an event
	 * is generated where possible, otherwise the original msg is put into the service's
	 * backout queue.
	 * 
	 * @param state the correlated FSM state, may be null
	 * @param msg the invalid message
	 */
	protected void processMsgInvalid(FSMState state, EfaMsgContainer msg) {
		logger.entering(sourceClass,"processMsgInvalid");
		
		// Every invalid message is logged with its type, description and full container before any
		// handling.
		logger.log(Level.WARNING, "Received invalid message [{0}/{1}] [{2}]", 
				   new java.lang.Object[] {
					   msg.getMsgType(),
					   msg.getDescription(),
					   msg
				   });

		// The state's own common properties are preferred; without them the configuration
		// handler's current ones are used.
		CommonProperties cfg = null;
		if( state != null &&  state.getConfig() != null){
			//fetch config or previously populated config on fsmstate
			cfg = state.getConfig().getCommonProperties();	
		}
		if( cfg == null){
			// no previous cfg set, fetching latest common prop
			cfg = configurationHandler.getCommonProperties();
		}
		// An existing (non-NEW) state without config gets its stored config, read by parent id for
		// a child; because the state had none, cfg came from the configuration handler and is set
		// on the loaded config.
		if( state != null	&& (state.getConfig() == null && !FSMConditionEnum.NEW.equals(state.getCondition()) ) ){
			FSMConfigEM configEm = (FSMConfigEM)emRegistry.getEm(FSMConfig.class);
			state.setConfig(configEm.find(state.getParentFsmId() != null ? state.getParentFsmId() : state.getId()));
			if( state.getConfig() != null){			
				state.getConfig().setCommonProperties(cfg);
			}
		}
		
		EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
		EfaMsgPartWbifn wbi = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
		EfaMsgPartSNL efaSNL = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
		EfaMsgPartLFT efaLFT = (EfaMsgPartLFT) msg.findPart(EfaMsgPartLFT.class);
		
		EventData event = null;
		Reason reason = null;
		
		String ou;
		// The OU comes from the state, then from the Wbifn part, then DNFSYSOU; an OU unknown to
		// the configuration handler is replaced by DNFSYSOU below.
		if( state != null && !StringUtil.isBlank(state.getOu())){
			ou = state.getOu();
		}
		else if( wbi != null && !StringUtil.isBlank(wbi.getOu())){
			ou = wbi.getOu();
		}
		else{
			ou = "DNFSYSOU";
		}
		
		Map ouProperties = null;
		// These OU properties later supply the audit option set of a response state that has none.
		try{
			ouProperties = configurationHandler.getProperties(ou);
		}
		catch(OuNotFoundException ouNotFound){
			if( logger.isLoggable(Level.INFO)){
				logger.logp(Level.INFO, sourceClass, "processMsgInvalid", 
							"OU [" + ou + "] is unknown. Use OU [" + 
							"DNFSYSOU" + "] instead.");
			}
			ou = "DNFSYSOU";	
			ouProperties = configurationHandler.getProperties(ou);
		}
		
		// An API request without message group gets its own message id as the group.
		if(MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType()) &&  wbi !=  null && StringUtil.isBlank(wbi.getMessageGroup())){
			wbi.setMessageGroup(msg.getMsgId().toString());
		}
		
		// auditIncomingMsg skips containers already marked audited, so a message is audited at
		// most once.
		if(state == null || !msg.isAudited()){
			auditIncomingMsg(state, ou, msg);
		}		
		
		// The warehouse is written for an invalid message only when no state exists or the state
		// is still NEW; updateWarehouseForInvalid catches its own failures.
		if(state == null || FSMConditionEnum.NEW.equals(state.getCondition()) ) {
			updateWarehouseForInvalid(state, ou, msg);
		}
		
		// With an MQMD the handling depends on which parts exist: Wbifn, neither SNL nor LFT, or
		// SNL/LFT; without an MQMD only DNFO1024E is raised.
		if(mqmd != null){
			//MQMD present
			String msgTypeStr  = (msg.getMsgType() != null ? msg.getMsgType() : MsgTypeEnum.UNKNOWN).toString();
			String msgTypeDesc = (msg.getDescription() != null ? msg.getDescription() : ".");
			String completeMsgTypeDesc = msgTypeStr + " (" + msgTypeDesc + ")";
			
			// A Wbifn part that is not an FSM event, an FSM error or a command is an API message,
			// handled by MQMD message type: 1 request, 2 reply, 8 datagram.
			if(wbi != null){
				if( !EfaActionTypesEnum.FSM_EVENT.toString().equals(wbi.getFunction()) && !EfaActionTypesEnum.FSM_ERROR.toString().equals(wbi.getFunction())
						&& !MsgTypeEnum.DNF_O_CMD.equals(msg.getMsgType()) ){
					//WBI-FN message
					if(mqmd.getMsgType() == 1 ){
						//WBI-FN request (MQMT_REQUEST)
						String reasonCode = null;
						// The reason is the first matching case: missing OU or service name,
						// foreign service, doublet FSM id, unknown action, unauthorized source,
						// errors already on the message, busy state, or an unknown failure.
						if(wbi.getOu() != null && wbi.getServiceName() != null){						
							if("DNF_O_FT".equals(wbi.getServiceName())){		
								
								// The state carries a message of type DOUBLET_MSGID: the request
								// used an FSM id already taken by another scenario FSM.
								if(state != null && state.getMsg() != null && MsgTypeEnum.DOUBLET_MSGID.equals(state.getMsg().getMsgType()) ){
									//received FN-request with same FSM ID as another scenario FSM
									String[] params = null;
									// Full details of the other FSM are included only when it
									// belongs to the request's OU; otherwise "." stands in for
									// condition, state and type, but its OU is still given.
									if(wbi != null && state.getOu().equals(wbi.getOu())){
										params = new String[] { wbi.getServiceName(), msg.getMsgId().toString(), state.getCondition().toString(), state.getState(), state.getType().toString(), state.getOu()};									
									}
									else{
										params = new String[] { wbi.getServiceName(), msg.getMsgId().toString(), ".", ".", ".", state.getOu()};
									}									
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1072E", params);
									reasonCode = "DNFO1072E";
									
									// Clearing the state keeps the response path below from taking
									// over, finishing or saving the other scenario's FSM.
									state = null;
								}
								else if( !EfaActionTypesEnum.VALID_FT_REQUEST_ACTIONS.contains(wbi.getFunction()) ){
									//received FN-request with unknown action type
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1026E", new String[] {wbi.getFunction()});							
									reasonCode = "DNFO1026E";
								}
								else if( MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msg.getMsgType()) && !isMsgSourceValid(msg)	){
									//received FN-request from unauthorized message source
									String[] params = {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString(),
											       mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()),
											       mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()};
									// An unauthorized source is also reported as an event, besides
									// the reason used in the response.
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1031E", params);
									
									raiseEvent(state, new EventData("DNFO1031E", params), ou, cfg, true, false );
									reasonCode = "DNFO1031E";
								}
								else if( msg.hasErrors()){
									// error already set on msg, skip creating a dedicated reason-object
									logger.logp(Level.FINER, sourceClass, "processMsgInvalid", "Message has errors, create no additional reason.");
									// The errors already attached to the container describe the
									// failure, so no reason is added.
									reason = null;
								}
								else if( state != null ){
									//OuServiceQueue already part of processing another request								
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1035E", new String[] {String.valueOf(state.getMsgId()), state.getState(), state.getCondition().toString()});
									// A correlated state means the OU service queue is already
									// busy with another request; DNFO1035E names that FSM's
									// message id, state and condition.
									reasonCode = "DNFO1035E";
								}
								else{
									//received FN-request with unknown logic failure 
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1013E", new String[] {wbi.getServiceName(), wbi.getFunction()});
									reasonCode = "DNFO1013E";
								}
								
								
							}
							else{
								//received FN-request from unknown source service	
								reason = new Reason(null, CodeEnum.FAILED, "DNFO1014E", new String[] {wbi.getServiceName()});						
								reasonCode = "DNFO1014E";
							}
						}
						else{
							//received FN-request with missing OU / ServiceName information
							reason = new Reason(null, CodeEnum.FAILED, "DNFO1013E", null);
							reasonCode = "DNFO1013E";
						}
						
						logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid WBI-FN request with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "] replying with error completion in service [" + "DNF_O_FT" + "] action type [" + EfaActionTypesEnum.UNKOWN.toString() + "]");
									
						// The request class selects the FSM used to build the response; all mapped
						// FSMs run in RT mode.
						FSMTypeEnum fsmType = null;
						FSMObjectEnum fsmObj = null;
						FSMModeEnum fsmMode = null;
						FSMStateEnum fsmStateEnum = null;
						
						if(wbi.getRequest() instanceof SendFileRequest){
							fsmType = FSMTypeEnum.SEND;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
						else if(wbi.getRequest() instanceof DownloadFileRequest){
							fsmType = FSMTypeEnum.DOWNLOAD;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
						else if(wbi.getRequest() instanceof ProvDownloadRequest){
							fsmType = FSMTypeEnum.PROV_DOWNLOAD;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}					
						else if(wbi.getRequest() instanceof DeleteFileRequest){
							// A delete request is answered by the PROV_DOWNLOAD file FSM.
							fsmType = FSMTypeEnum.PROV_DOWNLOAD;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
						else if(wbi.getRequest() instanceof SendMsgRequest){
							fsmType = FSMTypeEnum.SEND;
							fsmObj = FSMObjectEnum.MSG;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
					
						if( fsmType != null){
							// A throwaway state in INITIAL exists only to build the API response;
							// it is marked API-pending and takes the correlated FSM's config when
							// there is one.
							FSMState newState = FSMStateHandler.newScenarioFsmState(msg, fsmType, fsmObj, fsmMode, FSMStateEnum.INITIAL, ou, this.serviceName);		
							newState.setApiPending(Boolean.TRUE);
							
							if(state != null){
								// take over the config of the correlated FSM
								newState.setConfig(state.getConfig());							
							}						
							
							
							// newState.getConfig() must be non-null here, either from
							// newScenarioFsmState or from the correlated state.
							newState.getConfig().setCommonProperties(cfg);						
							// The audit option set is resolved from the OU properties only when
							// the config has none.
							if( newState.getConfig().getMessageAuditOptionSet() == null	){
								MessageAuditOptionSet options = ConfigurationUtil.getMessageAuditOptionSet(ou, ouProperties);
								newState.getConfig().setMessageAuditOptionSet(options);
							}	
							
							// The reason becomes an EfaFSMException on the container, named by
							// reasonCode when set; parameters 1 to getUsedParameters are copied,
							// so DNFO1026E with one parameter copies only the function name.
							if(reason != null){
								String reasonString = !StringUtil.isBlank(reasonCode) ? reasonCode : reason.getValue();
								EfaFSMException error = new EfaFSMException(reasonString);
								for( int i=1; i<=reason.getUsedParameters();i++){
									error.setParameter(i, reason.getParameter(i));
								}
								
								msg.addContainerError(error);
							}
							// Both flags are reset before the response is built from this
							// container.
							msg.setLogged(false);
							msg.setAudited(false);						
							
							// The FSM registered for the mapped type, object and mode must be a
							// CancellableFSM, since the cast is unchecked.
							try{
								//send response							
								EfaMsgContainer respMsg = ((CancellableFSM)fsmRegistry.getFSM(fsmType, fsmObj, fsmMode)).sendApiResponse(newState);
								
								// update warehouse with the returned response
								if( state != null){
									// With a correlated state, the warehouse is updated with the
									// returned response, the FSM is marked FINISHED in state
									// INVALID_APP_NOTIFIED and saved.
									updateWarehouseForInvalid(state, ou, respMsg);

									//mark this FSM as finished	
									AbstractFSM.changeCondition(state, FSMConditionEnum.FINISHED);
									if( fsmStateEnum != null){
										//update to specific invalid state
										AbstractFSM.changeState(state, fsmStateEnum);
									}			
									stateHandler.saveState(state);							
								}
								
							}
							catch(EfaOutputException e){				
								logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Error sending response for invalid API request; msg id [" + String.valueOf(mqmd.getMsgId()) + "], r2q:qm [" + mqmd.getReplyToQ() + ":" + mqmd.getReplyToQMgr() + "]; error description: [" + e.toString() + "].");
								// When the response cannot be sent, the user identifier is set to
								// the running process's user name and the request is backed out
								// with DNFO1018E wrapping the failure.
								mqmd.setUserIdentifier(System.getProperty("user.name"));								
								backoutMsg(state, ou, msg, cfg, new EventData("DNFO1018E", new String[] { "DNFO0000I"}, EventUtil.exception2Event(e)));										
							}
						}
						else{	
							// no FSM type for this request, reply with an unknown response
							sendUnknownResponse(state, ou, msg, cfg, reason);
						}
							
					}
					else if(mqmd.getMsgType() == 2){
						//WBI-FN response (MQMT_REPLY)
						if(wbi.getServiceName() == null){
							//received response with missing ServiceName information
							event = new EventData("DNFO1090E", null);
						}
						else if(!"DNF_O_FT".equals(wbi.getServiceName())){
							//	received response from unknown service
							event = new EventData("DNFO1014E", new String[] {wbi.getServiceName()});
						}
						else if(!EfaActionTypesEnum.MSG_RECEIVED.toString().equals(wbi.getFunction())){
							//received response with unknown action type
							event = new EventData("DNFO1026E", new String[] {wbi.getFunction()});
						}
						else if(state != null){
							// received response for received command					
							event = new EventData("DNFO1028E", new String[] {mqmd.getMsgTypeDesc(), state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString()});						
						}
						else{
							// A reply that passes every check still gets DNFO1090E when no state
							// exists.
							event = new EventData("DNFO1090E", null);
						}
						
						// Every invalid WBI-FN reply is sent to the backout queue with the chosen
						// event nested.
						logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid WBI-FN response with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "]; sending to backout queue.");
						backoutMsg(state, ou, msg, cfg, event);					
					}
					else if(mqmd.getMsgType() == 8 && wbi != null && 
							EfaActionTypesEnum.STATUS_SNF.toString().equals(wbi.getFunction()) ){
						//SnF status datagram (MQMT_DATAGRAM)
						if(state == null){
							// An SnF status datagram for a missing FSM only raises DNFO1719I with
							// the queue name, "." without a request; nothing is replied or backed
							// out, and with a state nothing happens at all.
							AbstractSnFDatagram sDgRequest = (AbstractSnFDatagram)wbi.getRequest();
							event = new EventData("DNFO1719I",new String[] { sDgRequest != null ? sDgRequest.getQueueName() : "."});
							logger.logp(   Level.WARNING, sourceClass, "processMsgInvalid",  "Received SnF Status datagram for a non-existent FSM, SnF queue [" + (sDgRequest == null ? "." : sDgRequest.getQueueName()) + "] with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "]" );
							raiseEvent(state, event, ou, cfg, true, false);												
						}
					}
					else{
						//unknown WBI-FN message category (request/response of either wbi command or service)
						
						if(state != null){
							// received message from unknown service				
							event = new EventData("DNFO1028E", new String[] {mqmd.getMsgTypeDesc(), state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString()});						
											
						}
						else{						
							//wbi-fn req/resp with unknown msg designation (neither wbicommand, request nor response of service)
							event = new EventData("DNFO1023E", new String[] {mqmd.getMsgTypeDesc()});
						}
						
						// WBI-FN messages with any other MQMD type are backed out with DNFO1028E
						// (state known) or DNFO1023E.
						logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid WBI-FN message of MQMD.MsgType [" + mqmd.getMsgType() + " (" + mqmd.getMsgTypeDesc() + ")] with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "]; sending to backout queue.");
						backoutMsg(state, ou, msg, cfg, event);					
					}
				}
				else{
					//FSM event / error or command message
					if( logger.isLoggable(Level.WARNING)){
						// FSM event, FSM error and command messages are never replied to or backed
						// out here; at most one event is raised.
						if(state != null){
							logger.log(Level.WARNING, "Received message of type [{0}], description [{1}] for FSM type [{2}], state [{3}], condition [{4}].", 
									   new java.lang.Object[] {
										   msg.getMsgType(),
										   msg.getDescription(),
										   state.getType(),
										   state.getState(),
										   state.getCondition()
									   });
						}
						else{
							logger.log(Level.WARNING, "Received message of type [{0}], description [{1}] with no FSM correlation.", 
									   new java.lang.Object[] {
										   msg.getMsgType(),
										   msg.getDescription()
									   });
						}
					}
					
					// The branches are tried in order: errors on the message first, then a known
					// state, then an unauthorized source, then the fallback.
					if(msg.hasErrors()){
						event = new EventData("DNFO1016E", null);
					}
					else if(state != null){
						// Retry, cancel and timeout events for a known state leave event null, so
						// they are dropped without any event.
						FSMEventsEnum eventType = (wbi.getRequest() instanceof FsmEventRequest) ? ((FsmEventRequest)wbi.getRequest()).getEventType() : null;
						// retry, cancel and timeout events are not reported
						if( !FSMEventsEnum.EV_RETRY.equals(eventType) && !FSMEventsEnum.EV_NOTIF_RETRY.equals(eventType)
								&& !FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType)
								&& !FSMEventsEnum.EV_CANCEL_FORCE.equals(eventType)
								&& !FSMEventsEnum.EV_TIMEOUT.equals(eventType)){
							event = new EventData("DNFO1015E", new String[] {state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString(), (eventType != null ? eventType.toString() : completeMsgTypeDesc)});
						}
					}
					else if(MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msg.getMsgType()) && !isMsgSourceValid(msg)	){
						//unauthorized source
						event = new EventData("DNFO1031E", new String[] {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString()
								   , mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()), mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()});
					}
					else{
						// An FsmErrorRequest with condition UNRECOVERABLE_ERROR raises nothing;
						// every other request, or none, raises DNFO1027I.
						WbifnRequestIf request = wbi.getRequest();
						// unrecoverable FSM errors are not reported again
						if( request == null || !(request instanceof FsmErrorRequest)
								|| !FSMConditionEnum.UNRECOVERABLE_ERROR.equals(((FsmErrorRequest)request).getCondition())){
							event = new EventData("DNFO1027I", null);
						}
					}
					
					if( event != null){
						raiseEvent(state, event, ou, cfg, true, false );
					}
				}
			}
			else if(efaSNL == null && efaLFT == null){
				//unknown MQ message
		
				if(isMsgSourceValid(msg) ){
					//properly formated message received
					event = new EventData("DNFO1022E", new String[] {mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()), mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()});
				
					// A message with only an MQMD from a valid source gets DNFO1022E; otherwise
					// DNFO1031E names the unauthorized source.
					logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid message of MQMD.MsgType [" + mqmd.getMsgType() + " (" + mqmd.getMsgTypeDesc() + ")] with msg id [" + String.valueOf(mqmd.getMsgId()) + "], correlId [" + String.valueOf(mqmd.getCorrelId()) + "] on source queue [" + msg.getMsgSource() + "]; " + (mqmd.getMsgType() == 1 ? "replying with unknown response." : "sending to backout queue."));				
				}
				else{
					//unauthorized source	
					event = new EventData("DNFO1031E", new String[] {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString()
							   , mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()), mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()});
				}
				
				// A request gets the event wrapped in DNFO1030E and an unknown response with
				// reason DNFO1029E; any other MQMD type is backed out with the event.
				if(mqmd.getMsgType() == 1 ){
					
					raiseEvent(state, new EventData("DNFO1030E", new String[] {ou, "DNFO0000I"}, event), ou, cfg, true, false );
					sendUnknownResponse(state, ou, msg, cfg, new Reason(null, CodeEnum.FAILED, "DNFO1029E", null));
				}
				else{
					
					backoutMsg(state, ou, msg, cfg, event);					
				}
				
			}
			else{
				//unknown Message Structure
				
				// fail-safe solution: if MQMD exists use this for getting reply-to queue/correlation id
				logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid message of Efa MsgType [" + completeMsgTypeDesc + "] with msg id [" + String.valueOf(mqmd.getMsgId()) + "] on source queue [" + msg.getMsgSource() + "].");
				
				// Messages with an SNL or LFT part: errors from early validation win; otherwise
				// the event depends on state, source and SNL primitive type.
				if(msg.hasErrors()){
					//early validation error
					event = new EventData("DNFO1021E", new String[] {msgTypeStr, msgTypeDesc, "DNFO0000I"}, EventUtil.exception2Event(msg.getFirstError()) );
				}
				else{
					//operative error
					if( state != null){
						event = new EventData("DNFO1020I", new String[] {msgTypeStr, msgTypeDesc, state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString()});												
					}					
					else if(MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msg.getMsgType()) && !isMsgSourceValid(msg)	){
						//received expected message from unauthorized message source
						String[] params = {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString(),
		   					   mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()),
		   					   mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()};						
						
						event = new EventData("DNFO1031E", params);
					}
					else if( efaSNL != null && (efaSNL.getSnlMessage() instanceof SwExchangeSnFResponse) ){
						SwExchangeSnFResponse sDgResponse = (SwExchangeSnFResponse)efaSNL.getSnlMessage();
						SwSnFOpResponseHandle sSnFResponse = null;
						
						// check for a Acquire / ReleaseSnF stale msg
						if( sDgResponse != null && sDgResponse.getSwSnFResponseHandle() != null && 
							sDgResponse.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null	){
							
							sSnFResponse = sDgResponse.getSwSnFResponseHandle().getSwSnFOpResponseHandle();
						}
						
						// Stale Acquire and Release SnF responses raise DNFO1718I with the
						// correlation id; any other SnF response raises DNFO1019I.
						if( sSnFResponse != null && sSnFResponse.getSwAcquireSnFResponseHandle() != null  ){							
							event = new EventData("DNFO1718I",new String[] { "AcquireSnF", mqmd.getCorrelId().toString()});
						}
						else if( sSnFResponse != null && sSnFResponse.getSwReleaseSnFResponseHandle() != null  ){							
							event = new EventData("DNFO1718I",new String[] { "ReleaseSnF", mqmd.getCorrelId().toString()});
						}
						else{						
							event = new EventData("DNFO1019I", new String[] {msgTypeStr, msgTypeDesc, "."});
						}						
					}
					else if(efaSNL != null && (efaSNL.getSnlMessage() instanceof SwGetSnFStatusResponse)){
						// not really an error, drop stale msg
						event = null;
					}
					else{
						
						// The reference starts as "." and is replaced by the reference the SNL
						// primitive carries, where its handle chain is complete.
						String referenceId = ".";
						
						// take the reference id from the SNL message where available
						if( efaSNL != null){
							if(efaSNL.getSnlMessage() instanceof SwIntExchangeResponse){
								SwIntExchangeResponse snlMsg = (SwIntExchangeResponse)efaSNL.getSnlMessage();
								if( snlMsg.getSwIntResponseHandle() != null && snlMsg.getSwIntResponseHandle().getSwIntRequestDescriptor() != null ){
									referenceId = snlMsg.getSwIntResponseHandle().getSwIntRequestDescriptor().getSwIntSwiftRef();
								}
							}
							else if(efaSNL.getSnlMessage() instanceof SwHandleFileEventRequest){
								SwHandleFileEventRequest snlMsg = (SwHandleFileEventRequest)efaSNL.getSnlMessage();
								if( snlMsg.getSwFileStatus() != null && snlMsg.getSwFileStatus().getSwTransferRef() != null ){
									referenceId = snlMsg.getSwFileStatus().getSwTransferRef();
								}
							}
							else if(efaSNL.getSnlMessage() instanceof SwExchangeFileResponse){
								SwExchangeFileResponse snlMsg = (SwExchangeFileResponse)efaSNL.getSnlMessage();
								// For a file response the direct transfer reference is preferred,
								// then the one in the put-file response handle.
								if( snlMsg.getSwTransferRef() != null ){
									referenceId = snlMsg.getSwTransferRef();
								}
								else if( snlMsg.getSwFileResponseHandle() != null	&& snlMsg.getSwFileResponseHandle().getSwFileOpResponseHandle() != null ){
									SwFileOpResponseHandle snlPayLoad = snlMsg.getSwFileResponseHandle().getSwFileOpResponseHandle();
									if( snlPayLoad.getSwPutFileResponseHandle() != null && snlPayLoad.getSwPutFileResponseHandle().getSwTransferRef() != null){
										referenceId = snlPayLoad.getSwPutFileResponseHandle().getSwTransferRef();
									}
								}
							}
							else if(efaSNL.getSnlMessage() instanceof SwFetchFileResponse){
								SwFetchFileResponse snlMsg = (SwFetchFileResponse)efaSNL.getSnlMessage();
								if( !StringUtil.isBlank(snlMsg.getSwTransferRef()) ){
									referenceId  = snlMsg.getSwTransferRef();
								}
							}							
						}
						
						event = new EventData("DNFO1019I", new String[] {msgTypeStr, msgTypeDesc, referenceId });
					}
				}
				
				if( event != null){
					raiseEvent(state, event, ou, cfg, true, true );
				}
				
				// An SNL request additionally gets a SagStatusResponse with status code "1"; an
				// LFT request gets none.
				if( efaSNL != null && mqmd.getMsgType() == 1 ){
					logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Sending response to invalid message of Efa MsgType [" + completeMsgTypeDesc + "] with msg id [" + String.valueOf(mqmd.getMsgId()) + "] with SAG Envelope status code [" + "1" + "].");					
					SagStatusResponse sagResponse = new SagStatusResponse("1");					
					
					replySAG(sagResponse, msg);
				}
			}
		}
		else{
			// Without an MQMD nothing can be replied to or backed out, so only DNFO1024E is
			// raised.
			raiseEvent(state, new EventData("DNFO1024E", null), ou, cfg, true, false );
		}
				
		logger.exiting(sourceClass,"processMsgInvalid");
	}

	
	protected void sendUnknownResponse(FSMState state, String ou, EfaMsgContainer request, CommonProperties properties, final Reason reason) {
		logger.entering(sourceClass, "sendUnknownResponse");

		// FSMUtil builds the response from the request, the OU, the common properties and the
		// optional reason.
		EfaMsgContainer response = FSMUtil.createUnknownResponse(state, ou, request, properties, reason);
		try {
			// Audit and warehouse run only after the reply was handed over; a failed send skips
			// both.
			msgOutputHandler.replyMsg(response);

			auditMsg(state, ou, response, CategoryEnum.API_RESPONSE);
			updateWarehouseForInvalid(state, ou, response);
		} catch (EfaOutputException ex) {
			EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)response.findPart(EfaMsgPartMqmd.class);
			logger.logp(Level.WARNING, sourceClass, "sendUnknownResponse", "Error sending unknown response; "
					+ "msg id [" + mqmd.getMsgId() + "], r2q:qm ["
					+ mqmd.getReplyToQ() + ":" + mqmd.getReplyToQMgr() + "]; "
					+ "error description: [" + ex.toString() + "].");
			// On a failed send the response container, not the request, is backed out, with its
			// user identifier set to the running process's user name.
			mqmd.setUserIdentifier(System.getProperty("user.name")); // set to user name of the running process
			backoutMsg(state, ou, response, properties, new EventData("DNFO1018E", new String[] { "DNFO0000I" }, EventUtil.exception2Event(ex) ) );
		}
	
		logger.exiting(sourceClass, "sendUnknownResponse");
	}
		
	protected FsmErrorMsgTypeEnum processFsmErrorMsg(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "processFsmErrorMsg",new Object[]{state,container});

		FsmErrorMsgTypeEnum type = null;

		FsmErrorMsgEM em = (FsmErrorMsgEM)emRegistry.getEm(FsmErrorMsg.class);
		// Looked up by FSM id and message id, so a record applies only to that message for that
		// FSM; none found returns null and handleMsg goes on normally.
		FsmErrorMsg fsmErrorMsg = em.find(state.getId(), container.getMsgId());
		if ( fsmErrorMsg != null ) {
			type = fsmErrorMsg.getErrorType();
			// A recorded rollback means the failure was already handled by handleFsmErrorMsg; the
			// record is deleted and the message is audited and written to the warehouse here
			// instead of being processed.
			if ( FsmErrorMsgTypeEnum.ROLLBK_IN_ERROR.equals(fsmErrorMsg.getErrorType()) ) {
				logger.logp(Level.INFO, sourceClass, "processFsmErrorMsg","Dropping error message for FSM ["+state.getId()+":"+state.getType()+"] condition ["+state.getCondition()+"/"+state.getState()+"]");
				em.remove(fsmErrorMsg);

				FSMConfigEM config_em = (FSMConfigEM)emRegistry.getEm(FSMConfig.class);
				// The config is read here (the parent's for a child) because the audit and
				// warehouse steps below need it.
				state.setConfig(config_em.find(state.getParentFsmId() != null ? state.getParentFsmId() : state.getId()));
				
				auditIncomingMsg(state, state.getOu(), container);
				
				if ( MWH_SCENARIOS.contains(state.getType()) ) {
					restoreWarehouseDataForFSM(state);

					if ( FSMObjectEnum.FILE.equals(state.getObject()) ) {
						state.setMessageWarehouseData(new MessageWarehouseDataFa(FSMDispatcher.createHeaderFields(state.getData()), state.getState(), state.getType()));
					} else if ( FSMObjectEnum.MSG.equals(state.getObject()) ) {
						state.setMessageWarehouseData(new MessageWarehouseDataIa(FSMDispatcher.createHeaderFields(state.getData()), state.getState(), state.getType()));
					}
					// The warehouse receives the state's current conditions, as no FSM call
					// changes them on this path.
					updateWarehouseForFSM(state, state.getCondition(), state.getNotifCondition());
				}
			} else if ( FsmErrorMsgTypeEnum.OOO_MSG.equals(fsmErrorMsg.getErrorType()) ) {
				logger.logp(Level.INFO, sourceClass, "processFsmErrorMsg","Processing an out-of-order message for FSM ["+state.getId()+":"+state.getType()+"] with condition/state ["+state.getCondition()+"/"+state.getState()+"] that was already audited.");
				// An out-of-order message was audited when saveOutOfOrderMsg stored it, so the
				// flag keeps it from being audited again when it returns; handleMsg then passes it
				// to callFSM.
				container.setOutOfOrder(true);
				container.setAudited(true);
				em.remove(fsmErrorMsg);
			} else {
				// Any other error type rolls the message back, so it cannot be processed while the
				// record stays unexplained.
				logger.logp(Level.SEVERE, sourceClass, "processFsmErrorMsg","unknown FsmErrorMsgTypeEnum with value ["+fsmErrorMsg.getErrorType().toString()+"]. Rolling back transaction.");
				throw new RollbackException();
			}
		}
		
		logger.exiting(sourceClass, "processFsmErrorMsg", type);
		return type;
	}

	protected void processFsmError(FSMState state, EfaMsgContainer container) {
		logger.logp(Level.WARNING, sourceClass, "processFsmError","FSM ["+state.getId()+":"+state.getType()+"]: Send FSM error event");
		// The error request is sent before the rollback, and handleFsmErrorMsg is its receiving
		// side.
		sendErrorEvent(state, container.getMsgId(), FSMConditionEnum.IN_ERROR);
		try {
			// Pauses 250 ms before the rollback; an interrupt ends the pause early and is
			// otherwise ignored.
			Thread.sleep(250);
		} catch (InterruptedException e) {
			// Ignore
		}
		// Always thrown, so callers never return normally from this method.
		throw new RollbackException();
	}
	
	protected EfaMsgContainer sendErrorEvent(FSMState state, BinaryData msgId, FSMConditionEnum condition) {
		logger.entering(sourceClass, "sendErrorEvent");

		// The request carries the FSM id, the message that failed, the condition to set and the
		// lastStateChange value that handleFsmErrorMsg compares against the FSM's.
		FsmErrorRequest message = new FsmErrorRequest(
				state.getId(),
				msgId,
				condition,
				Long.valueOf(state.getLastStateChange().getTime())
		);
		EfaMsgContainer msg = new EfaMsgContainer();
		EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
		mqmd.setFormat("MQHRF2  ");
		mqmd.setPriority(state.getMqPriority());
		// Created as a request MQMD but sent as a datagram, with an RFH2 header format.
		mqmd.setMsgType(MQConstants.MQMT_DATAGRAM);
		mqmd.setPriority(com.ibm.dnf.efa.common.mq.MQConstants.MQPRI_PRIORITY_HIGH);
		msg.addPart(mqmd);

		EfaMsgPartWbifn partWbifn = new EfaMsgPartWbifn(
				state.getOu(),
				"DNF_O_FT",
				MPTFsmError.ELEMENT_NAME,
				message,
				null,
				null
		);
		msg.addPart(partWbifn);
		// The container's message type is derived from the request and the DNF_O_FT service name.
		msg.setMsgType(AbstractWbifnRequest.determineMsgType(message, "DNF_O_FT"));

		// The state's config must hold common properties; the request goes to that state's
		// getQueueNameFTTMH queue.
		CommonProperties properties = state.getConfig().getCommonProperties();
		msgOutputHandler.sendMsg(properties.getQueueManager(), properties.getQueueNameFTTMH(state), msg, false);

		logger.exiting(sourceClass, "sendErrorEvent");
		return msg;
	}

	protected void saveOutOfOrderMsg(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "saveOutOfOrderMsg");
		// The stored record links the message to the FSM id (null without state) by message id and
		// receive time.
		final OutOfOrderMsg oooMsg = new OutOfOrderMsg();
		oooMsg.setFsmStateId((state != null ? state.getId() : null));
		oooMsg.setTransferRef(null);
		oooMsg.setMsgId(container.getMsgId());
		oooMsg.setReceiveTime(new Timestamp(System.currentTimeMillis()));

		final EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
		// MQ expiry is in tenths of a second: 600 gives an expiry time 60000 ms from now; -1
		// (unlimited) leaves no expiry time.
		if ( mqmd != null && mqmd.getExpiry() != -1 ) {
			// MQ expiry is given in tenths of a second
			long expireAt = System.currentTimeMillis()+(mqmd.getExpiry()*100);
			oooMsg.setExpireTime(new Timestamp(expireAt));
		}
		// The record is persisted before its message parts are saved against it.
		emRegistry.getEm(OutOfOrderMsg.class).persist(oooMsg);
		((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).saveMessage(oooMsg, container);
		
		// Audited when stored, so the requeued copy is not audited again (see processFsmErrorMsg).
		auditIncomingMsg(state, (state!=null ? state.getOu() : "DNFSYSOU"), container);
		
		// The OOO_MSG record, keyed by the same message id, lets processFsmErrorMsg recognise the
		// message when it comes back.
		final FsmErrorMsg errMsg = new FsmErrorMsg( (state!=null ? state.getId() : null), container.getMsgId(), FsmErrorMsgTypeEnum.OOO_MSG );
		emRegistry.persist(errMsg);

		logger.exiting(sourceClass, "saveOutOfOrderMsg");
	}

	protected void requeueOutOfOrderMsg(FSMState state) {
		logger.entering(sourceClass, "requeueOutOfOrderMsg");
		final OutOfOrderMsgEM em = (OutOfOrderMsgEM)emRegistry.getEm(OutOfOrderMsg.class);
		// Every stored message of the FSM is read, sent and deleted in turn within this
		// transaction.
		final List<OutOfOrderMsg> msgs = em.findForFSM(state.getId(), null);
		for ( OutOfOrderMsg msg : msgs ) {
			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).readMessage(msg);

			// The target queue is the one sendErrorEvent also uses, so requeued messages return to
			// this FSM's input.
			CommonProperties properties = state.getConfig().getCommonProperties();
			String queue = properties.getQueueNameFTTMH(state);
			String queueManager = properties.getQueueManager();
			if ( logger.isLoggable(Level.INFO) ) {
				logger.logp(Level.INFO, sourceClass, "requeueOutOfOrderMsg", "Restored OutOfOrder Message [" + msg.getMsgId() + "], sending it to [" + queueManager + "." + queue +"]");
			}
			// readMessage must run before msg.getMsg(), which returns the restored container.
			msgOutputHandler.sendMsg(queueManager, queue, msg.getMsg(), true);

			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).remove(msg.getId());
			em.remove(msg);
		}
		logger.exiting(sourceClass, "requeueOutOfOrderMsg");
	}

	protected void removeOutOfOrderMsgs(FSMState state) {
		logger.entering(sourceClass, "removeOutOfOrderMsgs");
		final OutOfOrderMsgEM em = (OutOfOrderMsgEM)emRegistry.getEm(OutOfOrderMsg.class);
		// Parts are read and then deleted together with the record; the messages are never sent.
		final List<OutOfOrderMsg> msgs = em.findForFSM(state.getId(), null);
		for ( OutOfOrderMsg msg : msgs ) {
			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).readMessage(msg);
			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).remove(msg.getId());
			em.remove(msg);
		}
		logger.exiting(sourceClass, "removeOutOfOrderMsgs");
	}

	protected void raiseExceptionEvent(FSMState state, EfaMsgContainer container, Throwable ex) {
		// Best effort: any failure while building or storing the event is swallowed, so the
		// caller's rollback is always thrown.
		try {
			String msgType = (container.getMsgType() != null) ? container.getMsgType().toString() : MsgTypeEnum.UNKNOWN.toString();
			String description = (container.getDescription() != null) ? container.getDescription() : ".";

			EventData data = null;
			// Without a state DNFO1042E gives only type and description; with one, DNFO1057E adds
			// FSM type, message id ("n/a" when missing), state and condition.
			if (state == null) {
				data = new EventData("DNFO1042E", new String[] { "DNFO0000I",msgType,description});
			} else {
				data = new EventData("DNFO1057E", new String[] { "DNFO0000I", msgType, description, String.valueOf(state.getType()), ((state.getMsgId()!=null) ? state.getMsgId().toString() : "n/a"), String.valueOf(state.getState()), String.valueOf(state.getCondition())});
			}
			data.setNested(EventUtil.exception2Event(ex));
			// Stored as a non-system event under the state's OU, or DNFSYSOU without state, with
			// the configuration handler's common properties.
			raiseEvent(state, data, ((state!=null)?state.getOu():"DNFSYSOU"), configurationHandler.getCommonProperties(), false, false);
		} catch ( Exception ex2 ) {
			// ignore exception as this is only best effort...
		}
	}

	protected void raiseEvent(FSMState state, EventData data, String ou, CommonProperties properties, boolean isSystemEvent, boolean store) {
		// Completes the event with the state's header fields, its FSM type (UNKNOWN without state)
		// and this dispatcher's service name before storing it.
		EventUtil.completeEvents((state != null) ? createHeaderFields(state.getData()) : null, (state != null ? state.getType().toString() : FSMTypeEnum.UNKNOWN.toString()), serviceName, data);
		eventHandler.store(ou, data, properties, isSystemEvent);
	}

	protected void auditIncomingMsg(FSMState state, String ou, EfaMsgContainer msg) {
		logger.entering(sourceClass, "auditIncomingMsg");

		// A container already audited is skipped, so it is never audited twice.
		if ( msg.isAudited() ) { // Prevent duplicate audits of incoming messages that are processed more than once
			if ( logger.isLoggable(Level.FINER) ) {
				logger.logp(Level.FINER, sourceClass, "auditIncomingMsg", "Audit skipped for already audited incoming Message ["+msg.getDescription()+"].");
			}
		} else {
			CategoryEnum category = null;
			// The category follows the message type; other types such as FSM events, errors and
			// commands are not audited and stay unflagged.
			if ( MsgTypeEnum.SNL_CLIENT.equals(msg.getMsgType()) ) {
				category = CategoryEnum.SAG_IN_RESPONSE;
			} else if ( MsgTypeEnum.SNL_SERVER.equals(msg.getMsgType()) ) {
				category = CategoryEnum.SAG_IN_REQUEST;
			} else if ( MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType()) ) {
				category = CategoryEnum.API_REQUEST;
			} else if ( MsgTypeEnum.UNKNOWN.equals(msg.getMsgType()) ) {
				category = CategoryEnum.UNKNOWN;
			} else if ( logger.isLoggable(Level.FINER) ) {
				String proc = "NO FSM: ";
				if ( state != null ) {
					proc = "FSM ["+state.getId()+":"+state.getType()+"]: ";
				}
				logger.logp(Level.FINER, sourceClass, "auditIncomingMsg", proc+"Not audited message type [" + msg.getMsgType() + "/" + msg.getDescription() + "] received.");
			}
			// The flag is set only after a successful audit.
			if ( category != null ) {
				auditMsg(state, ou, msg, category);
				msg.setAudited(true);// Prevent duplicate audits of incoming messages that are processed more than once
			} 
		}

		logger.exiting(sourceClass, "auditIncomingMsg");
	}
	
	protected void auditMsg(FSMState state, String ou, EfaMsgContainer msg, CategoryEnum cat) {
		logger.entering(sourceClass, "auditMsg");

		MessageAuditData data = new MessageAuditData(
				(state != null) ? createHeaderFields(state.getData()) : null,
				cat);

		// retrieve it from the FSM state 
		MessageAuditOptionSet options = (state!=null && state.getConfig()!=null)?state.getConfig().getMessageAuditOptionSet():null;
	
		// Without state config options, the OU's properties decide; an unknown OU falls back to
		// DNFSYSOU.
		if ( options == null ) {
			Map props;
			try {
				props = configurationHandler.getProperties(ou);
			} catch (OuNotFoundException ex) {
				if ( logger.isLoggable(Level.INFO) ) {
					logger.logp(Level.INFO, sourceClass, "auditMsg", "OU [" + ou + "] is unknown. Use OU [" + "DNFSYSOU" + "] instead.");
				}
				ou = "DNFSYSOU";
				props = configurationHandler.getProperties(ou);
			}
			options = ConfigurationUtil.getMessageAuditOptionSet(ou, props);
		}

		if ( logger.isLoggable(Level.FINER) ) {
			logger.logp(Level.FINER, sourceClass, "auditMsg", "Auditing Message [" + msg.getMsgType() + "/" + (msg.getDescription()==null?"":msg.getDescription()) + "] for OU [" + ou + "] and category [" + cat + "].");
		}

		// ====== cut out the binary payload of file transfers while auditing ====== //
		EfaMsgPartPayload payload = null;
		// The binary payload of file API requests is taken out before storing and put back
		// afterwards with addPart.
		if ( MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType()) &&
			 state!=null && FSMObjectEnum.FILE.equals(state.getObject()) ) {
			payload = (EfaMsgPartPayload)msg.findPart(EfaMsgPartPayload.class);
			if ( payload != null ) {
				msg.deletePart(payload);
			}
		}
		messageAuditHandler.store(msg, ou, data, options);
		if ( payload != null ) {
			msg.addPart(payload);
		}
		
		logger.exiting(sourceClass, "auditMsg");
	}

	protected void restoreWarehouseDataForFSM(FSMState state) {
		logger.entering(sourceClass, "restoreWarehouseDataForFSM", state);

		FSMMwhDataEM em = (FSMMwhDataEM)emRegistry.getEm(FSMMwhData.class);
		MessageWarehouseOptionSet options = state.getConfig() != null ? state.getConfig().getMessageWarehouseOptionSet() : null;
		// The story is derived as in saveFSMConfig, so restore and write follow the same MWH
		// options.
		FSMStoryEnum story = FSMStoryEnum.value(FSMStoryEnum.getStoryKey(state.getType(), state.getObject(), state.getMode()));
		if ( options != null ) {
			if ( options.isEnabled(story) ) {
				// Nothing is read when the options are missing or the story is disabled.
				List<FSMMwhData> datas = em.read(state.getId());
				if ( datas != null ) {
					for ( FSMMwhData data : datas ) {
						// Each row is placed on the state under its record type; a later row with
						// the same type replaces an earlier one.
						state.setFSMMwhData(data.getRecordType(), data);
						if ( logger.isLoggable(Level.FINER) ) {
							logger.logp(Level.FINER, sourceClass, "restoreWarehouseDataForFSM", "MWH meta data for state {0} and record type {1} restored [{2}]", new Object[] {state.getId(), data.getRecordType(), data});
						}
					}
				} else if  ( FSMConditionEnum.NEW.equals(state.getCondition()) ){
					if ( logger.isLoggable(Level.FINER) ) {
						logger.logp(Level.FINE, sourceClass, "restoreWarehouseDataForFSM", "No message warehouse data found in database for id [" + state.getId().toString() + "] and state/condition [" + state.getState() + "/" + state.getCondition().toString() + "]");
					}
				}
			} else if ( logger.isLoggable(Level.FINER) ) {
				logger.logp(Level.FINER, sourceClass, "restoreWarehouseDataForFSM", "MWH is disabled for {0}", story);
			}
		} else if ( logger.isLoggable(Level.FINER) ) {
			logger.logp(Level.FINER, sourceClass, "restoreWarehouseDataForFSM", "MWH options are not set");
		}
		logger.exiting(sourceClass, "restoreWarehouseDataForFSM");
	}

	/**
	 * Update warehouse for FSM.
	 * 
	 * @param fsms
	 *            FSM state entity
	 * @param restrictedCondition
	 *            Restricted FSM condition
	 * @param notifRestrictedCondition
	 *            Restricted FSM condition of an outgoing delivery notification
	 * @throws EfaException
	 *             A database error occurred.
	 */
    protected void updateWarehouseForFSM(FSMState fsms,
        FSMConditionEnum restrictedCondition,
        FSMConditionEnum notifRestrictedCondition) throws EfaException {
        
        logger.entering(sourceClass, "updateWarehouseForFSM", new Object[] {
            fsms, restrictedCondition, notifRestrictedCondition });

        // Decision in three steps: enabled by flag or options, values changed, no config errors;
        // only if all hold is anything written.
        FSMMwhDataEM em = (FSMMwhDataEM)this.emRegistry.getEm(FSMMwhData.class);

        // Get the configuration data of the current FSM
        MessageWarehouseOptionSet mwhos = null;
        SwiftServiceOptions obs = null;
        FSMConfig fsmConfig = fsms.getConfig();

        if(fsmConfig != null) {
        	mwhos = 	fsmConfig.getMessageWarehouseOptionSet();
        	obs = 		fsmConfig.getSwiftServiceOptionSet();
        }

        // Resolve message warehouse options for the current FSM.
        FSMStoryEnum story = FSMStoryEnum.value(FSMStoryEnum.getStoryKey(fsms.getType(), fsms.getObject(), fsms.getMode()));

        boolean useMessageWarehouse = false;
        
    	// For types outside MWH_SCENARIOS the SwiftServiceOptions flag is ignored and only the
    	// option set decides.
    	if(!MWH_SCENARIOS.contains(fsms.getType())) {
    		obs = null;
        }
        
        // A set flag overrides the option set: NO disables the warehouse even if the story is
        // enabled, YES enables it.
        if (obs != null && obs.getMwhFlag() != null) {
        	if (YesNoEnum.YES.equals(obs.getMwhFlag())) { 
        		useMessageWarehouse = true;
        	}
        } 
        else {
        	// Without a flag, the story must be enabled in the option set, and a missing option
        	// set gives false.
        	useMessageWarehouse = mwhos != null && mwhos.isEnabled(story);
        }
        
        if (useMessageWarehouse) {
            // Unchanged values skip the write; at FINER the values are still computed and logged.
            useMessageWarehouse = fsms.haveMwhValuesChanged(restrictedCondition);
        	if (!useMessageWarehouse) {
            	if (logger.isLoggable(Level.FINER)) {
            		logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "MWH values have not changed.");
            		logUnsavedMWHValues (fsms, restrictedCondition, notifRestrictedCondition, null, mwhos, story);
            	}
            }
        }

        // The config error check needs the option set, so a YES flag without an option set must
        // not occur.
        if (useMessageWarehouse) {
            // Check if there's a configuration error.
            useMessageWarehouse = !mwhos.hasConfigErrors(story, this.configurationHandler, fsms.getOu());
        }

        try {
            // Write the message warehouse data of each record type
            // that is available for the current FSM.
            if (useMessageWarehouse) {
                // Get FSMMwhData entries
                FSMMwhRecordType[] fsmMwhRecordTypes = FSMMwhRecordType.values();
                
                // Update each FSM message warehouse record
                for (int i = 0; i < fsmMwhRecordTypes.length; i++) {
                    // Every record type is visited; types without data on the state are skipped.
                    FSMMwhData fsmMwhData = fsms.getFSMMwhData(fsmMwhRecordTypes[i]);
                    MessageWarehouseData mwhd = fsmMwhData != null ? fsmMwhData.getMessageWarehouseData() : null;
                    
                    if (mwhd != null) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Found FSMMwhData [{0}] and MessageWarehouseData [{1}] ",
                                new Object[] { fsmMwhData, mwhd});
                        }

                        int nr = 0;
                        // status is unrestricted
                        mwhd.setStatus(fsms.getState());
                        // The status is always the current state name; the request record also
                        // gets its in-error flag.
                        if (FSMMwhRecordType.REQUEST.equals(fsmMwhRecordTypes[i])) {
                            // The request record is flagged as in error when the
                            // restricted condition is IN_ERROR without a retry or
                            // UNRECOVERABLE_ERROR, or when the notification
                            // condition is IN_ERROR.
                            boolean recoverableError = FSMConditionEnum.IN_ERROR
                                .equals(restrictedCondition)
                                && fsms.getRetryCount() == 0;
                            // IN_ERROR with retry count 0 gives true, IN_ERROR with retry count 2
                            // gives false unless the notification condition is IN_ERROR, and
                            // UNRECOVERABLE_ERROR always gives true.
                            boolean failed = recoverableError
                                || FSMConditionEnum.UNRECOVERABLE_ERROR
                                    .equals(restrictedCondition)
                                || FSMConditionEnum.IN_ERROR
                                    .equals(notifRestrictedCondition);
                            if (mwhd instanceof MessageWarehouseDataFa) {
                                MessageWarehouseDataFa mwhFaData = (MessageWarehouseDataFa)mwhd;
                                mwhFaData.setInError(failed);
                            }
                            else if (mwhd instanceof MessageWarehouseDataIa) {
                                MessageWarehouseDataIa mwhIaData = (MessageWarehouseDataIa)mwhd;
                                mwhIaData.setInError(failed);
                            }
                        }

                        // Use the message id of the input message if none is set yet.
                        BinaryData mid = fsmMwhData.getMsgId();
                        // The record's message id is kept for the whole scenario; the input
                        // message's id is used only for the first write.
                        if (mid == null) {
                        	mid = fsms.getInputMessage().getMsgId();
                        	fsmMwhData.setMsgId(mid);
                        }
                        boolean mwhUpdated = false;
                        try {
                        	// Update is tried first; only a database error with SQL code "100"
                        	// leads to an insert.
                        	mwhUpdated = this.messageWarehouseHandler.update(mid, story, fsms.getOu(), mwhd, mwhos);
                        } catch (MessageWarehouseDbException e) {
                        	if("100".equals(e.getSqlcode())) {
                        		// There is no row to be updated; try to insert it.
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Failed to update MWH record [{0}]; " +
                                    		"record to update may not exist; trying to insert a record.", e);
                                }
                                try {
                                	mwhUpdated = this.messageWarehouseHandler.insert(mid, story, fsms.getOu(), mwhd, mwhos);
                                }
                                catch(MessageWarehouseException eInsert) {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Failed to insert MWH record [{0}] due to a database error; " +
                                        		"returning error.", eInsert);
                                    }
                                    // A failed insert is rethrown, so the caller's transaction
                                    // rolls back.
                                    throw eInsert;
                                }
                        	}
                        	else {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, sourceClass, "updateWarehouseForFSM", "Failed to update MWH record [{0}]; returning error.", e);
                                }
                                // Any other update error is rethrown as well.
                                throw e;
                        	}
                        }

                        // Sequence numbers change only after a successful write and are stored
                        // with the record.
                        if (mwhUpdated) {
                            // Assign the next sequence number.
                            int usRequest = fsmMwhData.getUpdateSequence();
                            int usRequestRestricted = fsmMwhData.getUpdateSequenceRestricted();
                            
                            if (FSMMwhRecordType.REQUEST
                                .equals(fsmMwhRecordTypes[i])) {
                                // When the FSM has finished, the restricted
                                // update sequence is bumped; the update
                                // sequence only on the first restricted update.
                                if (FSMConditionEnum.FINISHED.equals(fsms.getCondition())) {
                                    // After finish the restricted counter grows each time and the
                                    // update sequence only on the first: 3/0 becomes 4/1, then
                                    // 4/2.
                                    if (usRequestRestricted == 0) {
                                        // The actual message must be
                                        // updated
                                        fsmMwhData.setUpdateSequence(usRequest + 1);
                                    }

                                    // Status count is bumped
                                    fsmMwhData.setUpdateSequenceRestricted(usRequestRestricted + 1);
                                } else {
                                    // The actual message must be
                                    // updated.
                                    fsmMwhData.setUpdateSequence(usRequest + 1);
                                }
                            } else {
                                // The actual message must be updated.
                                fsmMwhData.setUpdateSequence(usRequest + 1);
                            }

                            // A record that was written is stored with its new sequence numbers.
                            em.store(fsmMwhData);
                        }
                        else if (EntityStateEnum.NEW.equals(fsmMwhData.getEntityState())) {
                            // A new FSMMwhData entity is stored even
                            // without a message warehouse update.
                            em.store(fsmMwhData);
                        }
                    }
                }
            } else {
                // Report a configuration error when the FSM has finished.
            	if (FSMConditionEnum.FINISHED.equals(restrictedCondition) && mwhos != null && mwhos.hasConfigErrors(story, this.configurationHandler, fsms.getOu())) {
                	// When nothing was written, an FSM moving to FINISHED with MWH config errors
                	// raises DNFO3908E with the CT name, CO name and OU of the error.
                	MwhConfigErrorData eData = mwhos.getStoryConfigError(story);
                	raiseEvent(fsms, new EventData("DNFO3908E", 
                    		new String[] {eData.getCtName(), eData.getCoName(), eData.getOu()}), fsms.getOu(), fsms.getConfig().getCommonProperties(), true, false);
                }
            }
        } catch (EfaException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "Error updating message warehouse", e);
            }
            
            // Warehouse errors are logged and rethrown, and the corresponding state below is then
            // not updated.
            throw e;
        } finally {
            // The exit log is written even on failure, before the corresponding state is handled.
            logger.exiting(sourceClass, "updateWarehouseForFSM");
        }
        
        // Update the MWH for the corresponding state (current state has already been updated).
        FSMState correspondingState = fsms.getCorrespondingState();
        if (correspondingState != null) {
            // The corresponding state is updated with null conditions, so its request record is
            // never flagged in error by this call.
            updateWarehouseForFSM(correspondingState, null, null);
        }
    }

    /**
     * Update the message warehouse for messages that cannot be mapped to any FSM.
     * 
     * @param fsms
     *            Related finite state machine or <code>null</code> if not available.
     * @param policyName
     *            Processing policy name.
     * @param msg
     *            message (part)
     */
    protected void updateWarehouseForInvalid(FSMState fsms, String policyName, EfaMsgContainer msg) {
        logger.entering(sourceClass, "updateWarehouseForInvalid", new Object[] { fsms, policyName, msg });
        
        try {
            // Only states of an MWH scenario are written; without state a record for the bare
            // message is inserted.
            if (fsms != null) {
                if (MWH_SCENARIOS.contains(fsms.getType())) {
	                // The config and the OU's option set are created only when missing, so an
	                // existing config keeps its options.
	                if (fsms.getConfig() == null) {
	                	// Initialise FSM config if not present yet.
	                	fsms.setConfig(new FSMConfig());
	                }
                    if (fsms.getConfig().getMessageWarehouseOptionSet() == null) {
                        // Resolve message warehouse option set against OU
    					Map<String,Map<String,String>> emptyMap = null;
                    	Map<String,Map<String,String>> props = emptyMap;
                        try {
                        	// An unknown OU falls back to DNFSYSOU, and that name is also used for
                        	// the later write.
                        	props = this.configurationHandler.getProperties(policyName);
                        }
                        catch(OuNotFoundException e) {
                            if (logger.isLoggable(Level.INFO)) {
                                logger.logp(Level.INFO, sourceClass, "updateWarehouseForInvalid", "OU ["+policyName+"] is unknown. Use OU [DNFSYSOU] instead.");
                            }
                            
                    		// OU is unknown; try system OU.
                        	policyName = "DNFSYSOU";
                            props = this.configurationHandler.getProperties(policyName);
                        }

                        // Get message warehouse option set.
                        MessageWarehouseOptionSet mwhos = ConfigurationUtil.getMessageWarehouseOptionSet(policyName, props);
                        fsms.getConfig().setMessageWarehouseOptionSet(mwhos);
                    }
                    // Stored rows are loaded before new warehouse data is set on the state.
                    restoreWarehouseDataForFSM(fsms);
                    
                    if (FSMObjectEnum.FILE.equals(fsms.getObject())) {
                    	// Header fields come from the FSM data, or from the Wbifn part when the
                    	// data yields none.
                    	HeaderFields hf = createHeaderFields(fsms.getData());
                    	if (hf == null) {
                    		// Read the header data from the WBIFN message part.
                    		hf = getHeaderFieldsFromWbifn(fsms, msg);
                    	}
                        MessageWarehouseDataFa mwhData =
                        	new MessageWarehouseDataFa(hf, fsms.getState(), fsms.getType());
                        // SNF mode is stored as STORE_AND_FORWARD, any other mode as REALTIME.
                        mwhData.setProcessingMode(FSMModeEnum.SNF.equals(fsms.getMode())
                                	? ProcModeEnum.STORE_AND_FORWARD : ProcModeEnum.REALTIME);
                        mwhData.setTransferReference(fsms.getTransferRef());
                        mwhData.setNotifState(fsms.getNotifState());
                        fsms.setMessageWarehouseData(mwhData);
                    }
                    else if (FSMObjectEnum.MSG.equals(fsms.getObject())) {
                    	HeaderFields hf = createHeaderFields(fsms.getData());
                    	if (hf == null) {
                    		// Read the header data from the WBIFN message part.
                    		hf = getHeaderFieldsFromWbifn(fsms, msg);
                    	}
                        MessageWarehouseDataIa mwhData =
                        	new MessageWarehouseDataIa(hf, fsms.getState(), fsms.getType());
                        mwhData.setProcessingMode(FSMModeEnum.SNF.equals(fsms.getMode())
                                	? ProcModeEnum.STORE_AND_FORWARD : ProcModeEnum.REALTIME);
                        mwhData.setSwiftReference(fsms.getTransferRef());
                        mwhData.setNotifState(fsms.getNotifState());
                        fsms.setMessageWarehouseData(mwhData);
                    }
                    
                    // Only API requests are attached as the message itself.
                    if (MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType())) {
                        fsms.getMessageWarehouseData().setMessage(msg);
                    }

                    // Determine record type.
                    EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
                    // A reply (MQMD type 2) is written as a SECONDARY record.
                    if (mqmd != null && mqmd.getMsgType() == 2) {
                        fsms.getMessageWarehouseData().setRecordType(RecordTypeEnum.SECONDARY);
                    }

                    // The state's own current conditions are passed as the restricted ones.
                    updateWarehouseForFSM(fsms, fsms.getCondition(), fsms.getNotifCondition());
                }
            } 
            else {
                // Resolve message warehouse option set against OU
				Map<String,Map<String,String>> emptyMap = null;
                Map<String,Map<String,String>> props = emptyMap;
                try {
                	props = this.configurationHandler.getProperties(policyName);
                }
                catch(OuNotFoundException e) {
                    if (logger.isLoggable(Level.INFO)) {
                        logger.logp(Level.INFO, sourceClass, "updateWarehouseForInvalid", "OU ["+policyName+"] is unknown. Use OU [DNFSYSOU] instead.");
                    }
                    
            		// OU is unknown; try system OU.
                	policyName = "DNFSYSOU";
                    props = this.configurationHandler.getProperties(policyName);
                }
                MessageWarehouseOptionSet mwhos = ConfigurationUtil.getMessageWarehouseOptionSet(policyName, props);

                // Create and update message warehouse immediately.

                // Set mandatory attributes for MessageWarehouseData.
                MessageWarehouseData mwhd = new MessageWarehouseData();
                // A message without state is written as status INVALID under the UNKNOWN story.
                mwhd.setStatus(FSMStateEnum.INVALID.toString());
                mwhd.setExtensionIdentifier("ComIbmDnfEfa");

                // Create message warehouse record from the input
                // message(s).
                mwhd.setMessage(msg);
                
                // Update the message warehouse.
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "updateWarehouseForInvalid", "Update Message Warehouse for message [" + msg.getMsgType()
                        + "/" + (msg.getDescription() == null ? "" : msg.getDescription()) + "] and OU [" + policyName + "].");
                }
                
                BinaryData mid = msg.getMsgId();
                // Keyed by the message's own id; nothing is stored on an FSM for it.
                this.messageWarehouseHandler.insert(mid, FSMStoryEnum.UNKNOWN, policyName, mwhd, mwhos);
            }
        } 
        catch(MessageWarehouseDbException e) {
            // Warehouse failures are only logged, so invalid-message handling always continues.
            logger.logp(Level.WARNING, sourceClass, "updateWarehouseForInvalid", "Insert or update MWH for invalid message failed.",
                new Object[] {e.toString(), e.getSqlcode(), e.getSqlstate()});
        }
        catch(Exception e) {
            logger.logp(Level.WARNING, sourceClass, "updateWarehouseForInvalid", "Insert or update MWH for invalid message failed.", e.toString());
        }

        logger.exiting(sourceClass, "updateWarehouseForInvalid");
    }
    
	/**
	 * Reads the header data for the message warehouse registration from the
	 * WBIFN part of the input message and stores it in the FSM data.
	 * 
	 * @param fsm Finite State Machine object.
	 * @param msg Input message.
	 * @return Header Fields object.
	 */
	protected static HeaderFields getHeaderFieldsFromWbifn(FSMState fsm, EfaMsgContainer msg) {
    	logger.entering(sourceClass, "getHeaderFieldsFromWbifn");
    	
    	// The Wbifn part is used without a null check, so the message must carry one.
    	EfaMsgPartWbifn mpWbifn = (EfaMsgPartWbifn)msg.findPart(EfaMsgPartWbifn.class);
    	
    	// save new data in the FsmData object.
    	ScenarioFSMData fsmData = (ScenarioFSMData)fsm.getData();
    	// The FSM data must be a ScenarioFSMData or null; without data a new SendMsgFSMData is
    	// created.
    	if (fsmData == null) {
    		fsmData = new SendMsgFSMData();
            logger.logp(Level.WARNING, sourceClass, "getHeaderFieldsFromWbifn", "As the scenario hits an invalid error the FSM Data object is set new to assure correct MWH behaviour.");
    	}
    	// Business group, external message id and user identifier are taken from the Wbifn part as
    	// they are.
    	fsmData.setBusinessGroup(mpWbifn.getBusinessGroup());
    	fsmData.setExtMsgId(mpWbifn.getExternalMessageId());
    	fsmData.setUserIdentifier(mpWbifn.getUserIdentifier());
    	
    	// Message group falls back to the FSM's message group.
    	fsmData.setMsgGroup(StringUtil.isBlank(mpWbifn.getMessageGroup()) ?
    			fsm.getMsgGroup() : mpWbifn.getMessageGroup());
    	
    	// The data is stored on the FSM, so later createHeaderFields calls return these values.
    	fsm.setData(fsmData);
    	
    	HeaderFields hf = createHeaderFields(fsmData);

    	logger.exiting(sourceClass, "getHeaderFieldsFromWbifn");
    	return hf;
    }
    
    /**
     * Log MbException stack.
     * @param me MbException to be logged.
     * @param level Nesting level.
     */
    private static void logMbException(MbException me, int level) {
    	if (me != null) {
    		// A Java exception wrapped in MbJavaException is logged with its stack trace and not
    		// descended further.
    		if (me instanceof MbJavaException) {
    			Throwable t = ((MbJavaException)me).getThrowable();
    			logger.log(Level.SEVERE, "L ["+level+"]: "+t.toString(), t);
    		}
    		else {
            	logger.log(Level.SEVERE, "L ["+level+"]: "+me.getMessage()+"; traceText: ["+me.getTraceText()+"]");
        		MbException[] meNested = me.getNestedExceptions();
            	for(MbException meN : meNested) {
            		// Other exceptions log message and trace text and recurse into their nested
            		// exceptions at level + 1, so the top is level 0 and its children level 1.
            		logMbException(meN, level+1);
            	}
    		}
    	}
    }

	/**
	 * Rejects an SnF delivery notification by replying with an SwHandleSnFResponse whose ack
	 * message has status REJECTED.
	 */
	protected void replyDeliveryNotification(EfaMsgContainer input, SwHandleSnFRequest sw_snf_req, String userDN, String userOU){
    	logger.entering(sourceClass, "replyDeliveryNotification");

    	SwHandleSnFResponse reply = new SwHandleSnFResponse(new SwSecSecurityContext(), new SwSnFResponse());
        SwSnFResponse snfresp = reply.getSwSnFResponse();
        // The request handle chain must be complete, because the SnF references are copied from
        // it.
        SwNotifySnFRequestHandle reqhdl = sw_snf_req.getSwSnFRequestHandle().getSwSnFOpRequestHandle().getSwNotifySnFRequestHandle();
        reply.getSwSecAuthorisationContext().setSwSecUserDN(userDN);        
        SwIntNonRep intNonRep = sw_snf_req.getSwSnFRequestHandle().getSwSnFRequestDescriptor().getSwIntNonRep();
        // Non-repudiation is requested in the response exactly when the request carried
        // SwIntNonRep.
        final Boolean nrr = ((intNonRep==null)? Boolean.FALSE : Boolean.TRUE); 
        snfresp.setSwSnFResponseControl(new SwSnFResponseControl(nrr, null));

        SwAckMessage ackmsg = new SwAckMessage();
        ackmsg.setSwAcceptStatus(AcceptStatusEnum.REJECTED.toString());
        // The SnF reference, original reference and reference type are copied from the request so
        // the SAG can match the rejection.
        ackmsg.setSwSnFRef(reqhdl.getSwSnFRef());
        ackmsg.setSwOrigSnFRef(reqhdl.getSwOrigSnFRef());
        ackmsg.setSwSnFRefType(reqhdl.getSwSnFRefType().toString());
        SwNotifySnFResponse notifysnfrsp = new SwNotifySnFResponse(ackmsg); 
        
        snfresp.setSwSnFOpResponse(new SwSnFOpResponse()); 
        snfresp.getSwSnFOpResponse().setSwNotifySnFResponse(notifysnfrsp);
        
        try {
        	 // Send failures are logged as SEVERE and swallowed, so the caller goes on.
        	 this.replySAG(reply, input);
        } catch (EfaOutputException eoe){
        	logger.logp(Level.SEVERE, sourceClass, "replyDeliveryNotification", eoe.getMessage(), eoe.getParameters());
        } catch (Exception e){
        	logger.logp(Level.SEVERE, sourceClass, "replyDeliveryNotification", e.getMessage());
         }

    	logger.exiting(sourceClass, "replyDeliveryNotification");
    }


  // find parts --> [Msg,Snl]
  protected EfaMsgContainer replySAG(SnlPrimitiveIf spi, EfaMsgContainer msg1) {
    logger.entering(sourceClass, "replySAG", new Object[] { spi, msg1});

    // build sag response --> [Mqmd,Snl]
    EfaMsgContainer msg2 = new EfaMsgContainer();
    
    // add a Mqmd to the response msg --> [Mqmd]
    EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)msg1.findPart(EfaMsgPartMqmd.class).clone(); // do not change mqmd-parts in any handler/transformer!
    // The MQMD is cloned so the input message's MQMD stays unchanged.
    msg2.addPart(mqmd);

    // add a Snl to the response msg --> [Mqmd,Snl]
    EfaMsgPartSNL snl1 = (EfaMsgPartSNL)msg1.findPart(EfaMsgPartSNL.class);
    // The reply is a UTF-8 string message, format "MQSTR   " padded to eight characters.
    mqmd.setFormat("MQSTR   ");
    mqmd.setCodedCharSetId(MQConstants.MQCCSID_UTF_8);
    // The SNL part keeps the request's message partner and carries the given primitive.
    msg2.addPart( new EfaMsgPartSNL( snl1.getMessagePartner()
				     , spi
				     ) );

    msg2.setMsgType(MsgTypeEnum.SNL_SERVER);

    mqmd.setFeedback(MQConstants.MQFB_APPL_FIRST);

    // MQ expiry in tenths of a second: 3600 means 360 seconds, six minutes.
    mqmd.setExpiry(3600);

    // send msg
    msgOutputHandler.replyMsg(msg2);

    // A throwaway ERROR, FILE, SNF state in INITIAL under DNFSYSOU exists only to carry the audit
    // option set and OU.
    FSMState initState = FSMStateHandler.newScenarioFsmState(msg2, 
                                                             FSMTypeEnum.ERROR, 
                                                             FSMObjectEnum.FILE, 
                                                             FSMModeEnum.SNF, 
                                                             FSMStateEnum.INITIAL, 
                                                             "DNFSYSOU",
                                                             serviceName);
 	
    // The options come from DNFSYSOU's properties; an unknown OU is not caught here.
    MessageAuditOptionSet maos = ConfigurationUtil.getMessageAuditOptionSet("DNFSYSOU", 
                                                                            this.configurationHandler.getProperties("DNFSYSOU"));
    initState.getConfig().setMessageAuditOptionSet(maos);
    CategoryEnum responseMsgCat = CategoryEnum.SAG_OUT_RESPONSE;
	if (!msg2.isAudited()) {
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, "replySAG", "Auditing outgoing Message ["
                    + msg2.getMsgType()
                    + "/"
                    + (msg2.getDescription() == null ? "" : msg2.getDescription())
                    + "] for OU ["
                    + initState.getOu()
                    + "] with message category ["
                    + responseMsgCat.toString()
                    + "].");
      }
      // An anonymous ScenarioFSMData supplies header fields: empty group values and the response's
      // message id as external id.
      ScenarioFSMData sfd = new ScenarioFSMData() { };
      // businessGroup and msgGroup are left empty
      sfd.setBusinessGroup("");
      sfd.setMsgGroup("");
      sfd.setExtMsgId(msg2.getMsgId().toString());
      MessageAuditData mad = new MessageAuditData(sfd.createHeaderFields(), responseMsgCat);
      messageAuditHandler.store(msg2, initState.getOu(), mad, initState.getConfig().getMessageAuditOptionSet());
      // The flag marks the response as audited once stored as SAG_OUT_RESPONSE.
      msg2.setAudited(true);
    } else {
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, "replySAG", "Audit skipped for already audited outgoing Message ["+ msg2.getDescription() +"].");
      }
    }
    
    logger.exiting(sourceClass, "replySAG", msg2);

    return msg2;
  } // replySAG()


  private void sendFsmEvent(FSMState state, FSMEventsEnum ev ) {
    logger.entering(sourceClass, "sendFsmEvent");

    // Uses the configuration handler's common properties, not the state's config, to pick queue
    // manager and queue.
    CommonProperties commonProperties = this.configurationHandler.getCommonProperties();
    String queueManager = commonProperties.getQueueManager();
    // Events go to the state's getQueueNameFTTML queue, while sendErrorEvent uses
    // getQueueNameFTTMH.
    String fsmQ = commonProperties.getQueueNameFTTML(state);

    // The event holds only the FSM id and event type.
    FsmEventRequest event = new FsmEventRequest();
    event.setFsmId(state.getId());
    event.setEventType(ev);
    
    EfaMsgContainer msg = new EfaMsgContainer();
    // persistent datagram with an RFH2 header
    EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
    mqmd.setFormat("MQHRF2  ");
    mqmd.setPriority(state.getMqPriority());
    // Created as a request MQMD but sent as a datagram with RFH2 format and the state's priority.
    mqmd.setMsgType(MQConstants.MQMT_DATAGRAM);
    msg.addPart(mqmd);
	    
    EfaMsgPartWbifn wbifn = 
    	new EfaMsgPartWbifn( state.getOu()
    			, "DNF_O_FT"
    			, MPTFsmEvent.ELEMENT_NAME
    			, event
    			, null
    			, null);

    msg.addPart(wbifn);
    // The container's type is derived from the event and the DNF_O_FT service name.
    msg.setMsgType(AbstractWbifnRequest.determineMsgType(event, "DNF_O_FT"));

    msgOutputHandler.sendMsg(queueManager, fsmQ, msg, true);

    logger.exiting(sourceClass, "sendFsmEvent");
  } // sendFsmEvent()


  /**
   * Runs the same status, in-error and message id steps as updateWarehouseForFSM without writing;
   * the records are still changed in memory.
   */
  private void logUnsavedMWHValues(FSMState state, FSMConditionEnum inResponse, 
                                   FSMConditionEnum inError, MessageWarehouseData incomingMWH, 
                                   MessageWarehouseOptionSet mwos, FSMStoryEnum story ) {
    logger.entering(sourceClass, "logUnsavedMWHValues");

    FSMMwhRecordType[] fsmMwhRecordTypes = FSMMwhRecordType.values();
    for (int j=0; j < fsmMwhRecordTypes.length; j++) {
      // retrieve the recorded data of each type
      FSMMwhData fsmMwhData = state.getFSMMwhData(fsmMwhRecordTypes[j]);
      MessageWarehouseData mwhVals = (fsmMwhData==null)?null:fsmMwhData.getMessageWarehouseData();
      
      // use the known status at this time (-> setStatus)
      if (mwhVals != null) {
        mwhVals.setStatus(state.getState());
        // for requests, the in-error flag has to be set, too
        if (FSMMwhRecordType.REQUEST.equals(fsmMwhRecordTypes[j])) {
          // Same rule as in updateWarehouseForFSM: IN_ERROR without retries, UNRECOVERABLE_ERROR
          // or notification IN_ERROR gives true.
          boolean inErrorFlag = (FSMConditionEnum.IN_ERROR.equals(inResponse) && state.getRetryCount() == 0)
        		  			|| FSMConditionEnum.UNRECOVERABLE_ERROR.equals(inResponse)
        		  			|| FSMConditionEnum.IN_ERROR.equals(inError);
          if (mwhVals instanceof MessageWarehouseDataFa) {
        	  ((MessageWarehouseDataFa)mwhVals).setInError(inErrorFlag);
          } else if (mwhVals instanceof MessageWarehouseDataIa) {
        	  ((MessageWarehouseDataIa)mwhVals).setInError(inErrorFlag);
          }
        }

        // use the common message id throughout the scenario
        BinaryData theMsgId = fsmMwhData.getMsgId();
        // Like the write path, a missing message id is taken from the input message and stored on
        // the record.
        if (theMsgId == null) {
          theMsgId = state.getInputMessage().getMsgId();
          fsmMwhData.setMsgId(theMsgId);
        }

        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, sourceClass, "logUnsavedMWHValues", "unsaved MWH values: [{0}], [{1}], [{2}], [{3}], [{4}]"
                      , new Object[] { theMsgId, story, state.getOu(), mwhVals, mwos } );
        }
      }
    }

    logger.exiting(sourceClass, "logUnsavedMWHValues");
  } // logUnsavedMWHValues
}
