package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.FiniteStateMachineIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMStateHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAUtil;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.TrackProcessingEnum;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dispatches an incoming message to the FSM registered for the state's type, object and mode. It
 * maps the FSM result code to a new condition, persists the outcome and raises tracking events.
 */
public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf {
    
    private static final String sourceClass = FSMDispatcher.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);
    
    /**
     * This set is empty as declared. Any FSM type added to it gets message warehouse data built in
     * callFSM.
     */
    public static final Set<FSMTypeEnum> MWH_SCENARIOS = new HashSet<FSMTypeEnum>();

    protected FSMRegistry fsmRegistry;

    protected FSMStateHandlerIf stateHandler = null;

    protected EMRegistry emRegistry = null;

    /**
     * Passes the message to the FSM of the given state and stores the resulting condition.
     * 
     * @param state - the state of the FSM
     * @param container - the incoming message
     * @throws Exception
     */
    public void callFSM(FSMState state, EfaMsgContainer container) throws Exception {

        // Only 2 (not allowed) and 8 (ignored) stop processing here; any other value continues to
        // FSM lookup.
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

        final FiniteStateMachineIf fsm = this.fsmRegistry.getFSM(state.getType(), state.getObject(),
                state.getMode());

        // if no fsm was found, something went wrong
        if (null == fsm) {
            logger.logp(Level.SEVERE, sourceClass, "callFSM",
                    "FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject()
                            + "]: No FSM implementation found for message [" + container.getMsgType()
                            + "/" + container.getDescription() + "]");
            // No state is passed here because there is no FSM to act on this message.
            processMsgInvalid(null, container);
            return;
        }

        final Level levelForPerfOperations = EfaTrcUtil
                .getLevelForPerfOperations(Level.FINER);
        if (logger.isLoggable(levelForPerfOperations)) {
            // Eight slots match placeholders {0} to {7} filled by setFSMParams. The three-slot
            // arrays below match {0} to {2} from setFSMIdParams.
            Object[] os = new Object[8];
            AbstractFSM.setFSMParams(state, os);
            logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                "initFSMData"), new StringBuilder("ENTRY ").append("{0} {1} FSM [{2}]: ")
                .append("Initialize FSM data; ")
                .append(
                        "state=[{3}:{4}/{5}:{6}/{7}]").append(".").toString(), os);
        }
        // A new FSM creates its data and derives its configuration and ftService. An existing FSM
        // restores its configuration before reading its data. Later steps read state.getConfig()
        // in both cases.
        if (FSMConditionEnum.NEW.equals(state.getCondition())) {
            fsm.createFSMData(state, container);
            enrichFSMConfigAndData(state, container);
            // ftService is taken from the configuration only when the FSM is created. Existing
            // FSMs keep the stored value.
            state.setFtService(state.getConfig().getCommonProperties().getService());
        }
        else {
            restoreFSMConfig(state, container);
            
            fsm.readFSMData(state, container);
            fsmRegistry.getFSMEnrichmentHandler(CommonProperties.class).enrichObj(state, null, container);
        }
        EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
        // The SNL part is configured and its local authentication checked only when SAG MP options
        // are set. A mismatch adds an error to the SNL part but does not stop processing.
        if (snl != null) {
            if (state.getConfig().getSagMPOptions() != null) {
                snl.setLauKeyCOName(state.getConfig().getSagMPOptions().getLauKeyName());
                snl.setCommonProperties(state.getConfig().getCommonProperties());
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
        fsm.auditIncomingMsg(state, container);

        // Only FSM types in MWH_SCENARIOS get warehouse data. FILE and MSG objects replace the
        // restored data with a fresh instance, and other objects keep what was restored. The
        // original values are snapshotted afterwards.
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

            state.setOrigMwhValues();
        }
        
        // These are captured after the data is restored and before handleMsg. The tracking events
        // at the end compare them with the values after the call, so moving these lines changes
        // which events are raised.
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
        final int data_index = fsm.handleMsg(state, container);

        if (logger.isLoggable(levelForPerfOperations)) {
            Object[] os = new Object[4];
            // Slot 3 holds the result code text for {3}. setFSMIdParams fills slots 0 to 2.
            os[3] = AbstractFSM.fsmRcToString(data_index);
            AbstractFSM.setFSMIdParams(state, os);
            logger.logp(levelForPerfOperations, sourceClass, EfaTrcUtil.method("callFSM",
                "callFSM"), new StringBuilder("RETURN ").append("{0} {1} FSM [{2}]: ").append(
                "Call FSM done; rc={3}.").toString(), os);
        }

        // FSM did not return one of the regular result codes
        if (data_index != 0 && data_index != 12
                && data_index != 7
                && data_index != 11
                && data_index != 9
                && data_index != 4
                && data_index != 13
                && data_index != 5
                && data_index != 10
                && data_index != 18
                && data_index != 14
                && data_index != 17) {

            // 1: message out of order
            if (data_index == 1) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject() + "]: result [FSM_MSG_OUT_OF_ORDER] for "
                                    + "condition [" + state.getCondition() + "/" + state.getState()
                                    + "]");
                }
                // Out-of-order messages are kept only in RUNNING, IN_ERROR or WAIT_FOR_SAG. In any
                // other condition the message is fatal and the transaction is rolled back.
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
                    sendErrorEvent(state, container.getMsgId(),
                            FSMConditionEnum.UNRECOVERABLE_ERROR);
                    throw new RollbackException();
                }
            }
            // 2: message invalid
            else if (data_index == 2) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject() + "]: result [FSM_MSG_INVALID] for "
                                    + "condition [" + state.getCondition() + "/" + state.getState()
                                    + "]");
                }
                // An invalid message on a NEW FSM is fatal. In any other condition it is handed to
                // processMsgInvalid without changing the condition.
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
            else if (data_index == 3) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject()
                                    + "]: result [FSM_ERROR] for condition [" + state.getCondition()
                                    + "/" + state.getState() + "]");
                }
                // In any condition not listed here, an FSM error is fatal and rolls back instead
                // of going to processFsmError.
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
            else if (data_index == 16) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM",
                            "FSM [" + state.getId() + ":" + state.getType() + "+"
                                    + state.getObject() + "]: result [FSM_CLEANUP] for "
                                    + "condition [" + state.getCondition() + "/" + state.getState()
                                    + "]. FSM will be removed permanently.");
                }
                // The state entity is removed. The tracking code below still reads this state
                // object.
                this.emRegistry.getEm(FSMState.class).remove(state);
            }
            // 15: unrecoverable error
            else if (data_index == 15) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.INFO, sourceClass, "callFSM", "FSM [" + state.getId() + ":"
                            + state.getType() + "+" + state.getObject()
                            + "]: result [FSM_ERROR_UNRECOVERABLE] for condition ["
                            + state.getCondition() + "/" + state.getState() + "]");
                }
                // The condition is changed on the object only; this branch does not call
                // saveState.
                AbstractFSM.changeCondition(state, FSMConditionEnum.UNRECOVERABLE_ERROR);
            }
            // 8: nothing to do
            else if (data_index != 8) {
                logger.logp(Level.SEVERE, sourceClass, "callFSM",
                        "FSM [" + state.getId() + ":" + state.getType() + "+"
                                + state.getObject() + "]: Illegal FSM return vale [" + data_index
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
            
            // FSM data is saved before the condition is mapped, so a later RollbackException in
            // this path follows a data save.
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
            // handleMsg may already have changed state.getCondition(); the checks below read that
            // value. Only at changeCondition is the mapped result applied. For example, rc 0 on a
            // state left FINISHED stays FINISHED, while rc 0 on NEW becomes RUNNING.
            FSMConditionEnum condition = null;

            // check return value and set condition appropriately
            if (data_index == 9) {
                condition = state.getCondition();
            }

            else if (data_index == 0) {
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = state.getCondition();
                }
                else {
                    condition = FSMConditionEnum.RUNNING;
                }
            }
            else if (data_index == 12) {
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.RUNNING);
            }

            else if (data_index == 5) {
                condition = FSMConditionEnum.FINISHED;

            }

            else if (data_index == 7) {
                RecoveryUtil.increaseFailedAttempts(state);
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = null;
                }
                else {
                    condition = FSMConditionEnum.IN_ERROR;
                    // A retry count of 0 clears the request timeout, so no further timed retry is
                    // armed for this FSM.
                    if (state.getRetryCount() == 0) {
                        state.setRequestTimeout(null);
                    }
                }
            }

            else if (data_index == 11) {
                RecoveryUtil.increaseFailedAttempts(state);
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.IN_ERROR);
                if (state.getRetryCount() == 0) {
                    state.setRequestTimeout(null);
                }
            }
            else if (data_index == 4) {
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

            else if (data_index == 13) {
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.STOPPED);
            }

            else if (data_index == 10) {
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
            else if (data_index == 18) {
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = state.getCondition();
                }
                else {
                    condition = FSMConditionEnum.WAIT_FOR_REPLICATION;
                }
            }
            else if (data_index == 14) {
                condition = state.getCondition();
                state.setNotifCondition(FSMConditionEnum.WAIT_FOR_SAG);
            }
            else if (data_index == 17) {
                if (FSMConditionEnum.FINISHED.equals(state.getCondition())) {
                    condition = state.getCondition();
                }
                else {
                    condition = FSMConditionEnum.LOCKED_BY_CANCEL;
                }
            }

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
            
            // The warehouse is updated with the new condition while the state still holds the old
            // one, because changeCondition runs only afterwards.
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
            // The condition and the lastStateChange time are set before saveState so that both are
            // part of the persisted state. lastStateChange is updated in place and must be
            // non-null.
            AbstractFSM.changeCondition(state, condition);
            state.getLastStateChange().setTime(System.currentTimeMillis());
            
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
                requeueOutOfOrderMsg(state);
            }
        }

        // remove stored out-of-order messages
        if (data_index == 7 || data_index == 3
                || data_index == 5) {
            removeOutOfOrderMsgs(state);
        }

        // send tracking events
        if (TrackProcessingEnum.TRANSITION.equals(state.getConfig().getEfaBouParameters()
                .getTrackProcessing())) {
            String mode = state.getMode().toString();
            // Here the channel suffix depends on isChannelTransfer. The STEP branch below uses a
            // non-null channel name instead. The mode then reads like "<mode> (CHL: <channel>)".
            if (state.isChannelTransfer()) {
                mode += " (CHL: " + state.getChannelName() + ")";
            }
            if (!prevState.equals(state.getState()) || !prevCondition.equals(state.getCondition())) {

                EventData evData = new EventData("DNFO1098I", new String[] {
                        state.getType().toString(), state.getMsgId().toString(), prevState,
                        prevCondition.toString(), state.getState(),
                        state.getCondition().toString(), state.getObject().toString(), mode});
                raiseEvent(state, evData,
                        state.getOu(), state.getConfig().getCommonProperties(), true, true);

            }
            // The previous and current notification state and condition are dereferenced here, so
            // they must be non-null whenever tracking is TRANSITION.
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
            String mode = state.getMode().toString();
            if (state.getChannelName() != null) {
                mode += " (CHL: " + state.getChannelName() + ")";
            }
            EventData evData = new EventData("DNFO1099I", new String[] {
                    state.getType().toString(), state.getMsgId().toString(), prevState,
                    prevCondition.toString(), state.getState(), state.getCondition().toString(),
                    container.getMsgType().toString(), container.getDescription(),
                    state.getObject().toString(), mode});
            raiseEvent(state, evData, state.getOu(), state.getConfig().getCommonProperties(), true, true);
        }
    }
}
