package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMStateHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.ft.dao.en.FsmErrorMsgTypeEnum;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dni.trc.DnigTraceManager;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

// Dispatches incoming messages to the finite state machine handling.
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

    private static final String sourceClass = FSMDispatcher.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    public static final Set<FSMTypeEnum> MWH_SCENARIOS = new HashSet<FSMTypeEnum>();

    static {
        // the following scenarios use the message warehouse
        MWH_SCENARIOS.add(FSMTypeEnum.DOWNLOAD);
        MWH_SCENARIOS.add(FSMTypeEnum.PROV_DOWNLOAD);
        MWH_SCENARIOS.add(FSMTypeEnum.RECEIVE);
        MWH_SCENARIOS.add(FSMTypeEnum.RESPOND_DOWNLOAD);
        MWH_SCENARIOS.add(FSMTypeEnum.SEND);
    }


    // Configurable Lifecycle Properties injected by calling setter methods
    protected FSMRegistry fsmRegistry;
    protected MsgOutputHandlerIf msgOutputHandler = null;
    protected FSMStateHandlerIf stateHandler = null;
    protected EMRegistry emRegistry = null;
    protected ConfigurationHandlerIf configurationHandler = null;
    protected EventHandlerIf eventHandler = null;
    protected MessageWarehouseHandlerIf messageWarehouseHandler = null;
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

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void handleMsg(final EfaMsgContainer msg) {
        final String sourceMethod = "handleMsg";
        logger.entering(sourceClass, sourceMethod, msg);

        // Declared outside the try so every catch block can hand it to raiseExceptionEvent; it is
        // still null if the failure came before restoreState, or if no state was found.
        FSMState state = null;

        try {
            // A null msg fails here with a NullPointerException, which the generic Exception
            // handler below turns into a rollback.
            String msgDesc = msg.getMsgType().toString();
            if (msg.getDescription() != null) {
                msgDesc += "/" + msg.getDescription();
            }

            if (isMsgSourceValid(msg)) {

                // find correct state for message
                state = stateHandler.restoreState(msg, this.serviceName);
                if (state != null) {
                    // The guard skips building the pattern and parameter array when INFO is
                    // disabled.
                    if (logger.isLoggable(Level.INFO)) {
                        final StringBuilder message = new StringBuilder()
                                .append("{0} {1} FSM [{2}]: ")
                                .append("Map msg {8}; ")
                                .append("state=[{3}:{4}/{5}:{6}/{7}]")
                                .append(".");
                        // Nine slots to match placeholders {0} to {8}: slots 0 to 7 are left null
                        // for setFSMParams, and msgDesc sits at index 8.
                        final Object[] params = new Object[] { null, null, null,
                                null, null, null, null, null, msgDesc };
                        AbstractFSM.setFSMParams(state, params);
                        logger.logp(Level.INFO, sourceClass, sourceMethod, message.toString(), params);
                    }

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
                        // Only ROLLBK_IN_ERROR stops processing here; any other result, including
                        // null, lets the message reach the FSM.
                        if (!FsmErrorMsgTypeEnum.ROLLBK_IN_ERROR.equals(errorMsgType)) {
                            // message is valid (in context of FSM error msgs!)
                            boolean mwhTakeoverMsg = false;

                            // A message with no Wbifn part goes straight to callFSM; only a Wbifn
                            // part with a null bitstream is diverted.
                            final EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
                            if (wbifn != null) {
                                if (wbifn.getBitstream() == null) {
                                    // did not receive data bitstream
                                    // from message warehouse
                                    mwhTakeoverMsg = true;
                                }
                            }
                            // A message whose data bitstream did not come back from the message
                            // warehouse is treated as invalid and never drives the FSM.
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
                    // No state matched this message, so it is handled apart from any FSM.
                    processNoState(msg);
                }
            } else {
                logger.logp(Level.WARNING, sourceClass, sourceMethod,
                            "Message [" + msgDesc + "] received on wrong source queue, or message type not supported [" + msg.getMsgSource() + "].");
                // The source is invalid, so no state was restored and null is passed.
                processMsgInvalid(null, msg);
            }
        } catch (final RollbackException rbEx) {
            // rethrown unchanged to roll back the message
            throw rbEx;
        } catch (EfaMbException e) {
            // This must stay ahead of the generic Exception handler so the wrapped MbException is
            // logged and used for the rollback.
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled EfaMbException", e);
            logMbException(e.getMbException(), 0);
            raiseExceptionEvent(state, msg, e);
            // The rollback carries the inner MbException, not the EfaMbException wrapper.
            throw new RollbackException(e.getMbException());
        } catch (final Exception e) {
            // Every other exception raises an event and is wrapped for rollback. A
            // RollbackException never reaches this handler, because the handler above rethrows it
            // unwrapped.
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled Exception", e);
            raiseExceptionEvent(state, msg, e);
            throw new RollbackException(e);
        } catch (final Error e) {
            // Errors are also turned into a rollback instead of propagating as they are.
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled Error", e);
            raiseExceptionEvent(state, msg, e);
            throw new RollbackException(e);
        }
        // This is reached only on normal completion, because every catch block rethrows.
        logger.exiting(sourceClass, sourceMethod);
    }

}
