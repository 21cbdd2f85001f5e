package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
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
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetLastReplicationTimeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetLastReplicationTimeSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.optionset.InErrorActionEnum;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.SnFReplTimeEM;
import com.ibm.dnf.efa.ft.dao.entity.SnFReplTimeData;
import com.ibm.dnf.efa.ft.dao.entity.SystemRecoveryFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SystemRecoveryFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the finite state machine (FSM) for system recovery.
 * <ul>
 * <li><b>System Recovery Sequence:</b><br>
 * <ul>
 * <li />Query SAG for the last replication time for each run id of each
 * database. (EXCHANGE-SNF get last replication time)</li>
 * <li />Determine the incomplete transfers older than the current run and
 * compare their SnF input time with the last replication time of their
 * database and run id.</li>
 * <li />Send EV_SYSREC_RECOVER to the transfers that have not been
 * replicated and EV_SW_REPLICATED to the others.</li>
 * <li />Store the last replication time of the current run.</li>
 * </ul>
 * </li>
 * 
 * <li><b>Finite State Machine</b><br>
 * <ul>
 * <li />INITIAL: EV_SYSREC_DETECTED -> INITIALIZING; the configuration is
 * read and the get last replication time request is sent.</li>
 * <li />INITIALIZING: SAG response -> IDENTIFYING; SAG error or EV_TIMEOUT ->
 * retry according to the recovery options, or ERROR.</li>
 * <li />IDENTIFYING: the transfers are handled in batches; EV_SYSREC_IDENTIFY
 * fetches the next batch, after the last batch -> COMPLETED; EV_TIMEOUT ->
 * ERROR.</li>
 * <li />COMPLETED, ERROR: final states.</li>
 * </ul>
 * </li>
 * </ul>
 */
public class SystemRecoveryFSM extends AbstractFSM {

  static final String copyright =
    "\n"
      + "/*\n"
      + " * Licensed materials - Property of IBM\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright IBM Corp. 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with IBM Corp.\n" + " */\n";

  private static final String sourceClass = SystemRecoveryFSM.class.getName();
  private static final transient Logger logger =
    Logger.getLogger(sourceClass);

  /**
   * The supported story of the system recovery FSM.
   */
  protected final static FSMStoryEnum[] FSM_STORIES =
    { FSMStoryEnum.SYSTEM_RECOVERY };

  /**
   * {@inheritDoc}
   */
  @Override
  public FSMStoryEnum[] getStories() {
    return FSM_STORIES;
  }

  /**
   * {@inheritDoc}
   */
  public FSMDataIf createFSMData(
    FSMState fsmInstance,
    EfaMsgContainer msgContainer) {
    final String methodName = "createFSMData";
    logger.entering(sourceClass, methodName);

    // The new data object is attached to the instance as well as returned.
    SystemRecoveryFSMData fsmData = new SystemRecoveryFSMData();
    fsmInstance.setData(fsmData);

    logger.exiting(sourceClass, methodName, fsmData);
    return fsmData;
  }

  /**
   * {@inheritDoc}
   */
  public void readFSMData(
    FSMState fsmInstance,
    EfaMsgContainer msgContainer) {
    // A fresh, empty data object is attached on every read and saveFSMData stores nothing.
    // Anything needed across messages, such as the replication times and the last FSM id of a
    // batch, therefore travels in event parameters.
    fsmInstance.setData(new SystemRecoveryFSMData());
  }

  /**
   * {@inheritDoc}
   */
  public void saveFSMData(
    FSMState fsmInstance,
    EfaMsgContainer msgContainer) {
  }

  /**
   * Entry method for the system recovery FSM.
   * 
   * This method is capable of processing two different kinds of input
   * messages:
   * <li>FSM Events: to drive the system recovery state machine and the
   * transfer identification.</li>
   * <li>SNL responses: to handle the responses from the sag
   * requests</li>
   * 
   * {@inheritDoc}
   */
  @Override
  public int handleMsg(
    FSMState state,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleMsg";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    int ret = FSM_MSG_INVALID;

    // Dispatch is done on the state string. Messages no handler accepts keep 2 as the result.
    try {
      if (FSMStateEnum.INITIAL.toString().equals(state.getState())) {
        ret = handleInitialState(state, msgContainer);
      } else if (FSMStateEnum.INITIALIZING.toString().equals(state.getState())) {
        ret = handleInitializingState(state, msgContainer);
      } else if (FSMStateEnum.IDENTIFYING.toString().equals(state.getState())) {
        ret = handleIdentifyingState(state, msgContainer);
      } else if (FSMStateEnum.COMPLETED.toString().equals(state.getState())) {
        ret = handleCompletedState(state, msgContainer);
      } else if (FSMStateEnum.ERROR.toString().equals(state.getState())) {
        ret = handleErrorState(state, msgContainer);
      } else {
        logger.severe("Unknown State [" + state.getState()
          + "] encountered in [" + sourceClass.toString() + "].");
        signalSysRecFailed(state, "state");
        // For an unknown state, finalize turns the state into ERROR.
        ret = finalize(state, msgContainer);
      }
    } catch (DaoResourceUnavailableException e) {
      // finalize may hit the unavailable resource again. Its exception is logged and dropped, and
      // 2 is returned because no assignment in the try block completed.
      logResourceException(state, methodName, e);
      try {
        ret = finalize(state, msgContainer);
      } catch (Exception f) {
        logger.logp(
          Level.WARNING,
          sourceClass,
          methodName,
          "Ignoring nested exception whilst attempting to finalize"
          + " system recovery upon handling a"
          + " DaoResourceUnavailableException.",
          f);
      }
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Single point of entry when in the INITIAL state.
   * 
   * @param state The state object for the instance of this FSM class.
   * @param msgContainer The message received.
   */
  protected int handleInitialState(
    FSMState state,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleInitialState";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    int ret = FSM_MSG_INVALID;

    if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType())) {
      EfaMsgPartWbifn wbifnPart =
        (EfaMsgPartWbifn) msgContainer.findPart(EfaMsgPartWbifn.class);

      if (wbifnPart.getRequest() instanceof FsmEventRequest) {
        FsmEventRequest fsmEventRequest =
          (FsmEventRequest) wbifnPart.getRequest();
        FSMEventsEnum event = fsmEventRequest.getEventType();

        // ------------------------------------------------------
        // The transition is steered by the event.
        // ------------------------------------------------------
        if (FSMEventsEnum.EV_SYSREC_DETECTED.equals(event)) {
          // The state is switched before anything can fail, so failure events name INITIALIZING
          // and finalize turns it into ERROR. Events other than EV_SYSREC_DETECTED leave the state
          // INITIAL and return 2.
          changeState(state, FSMStateEnum.INITIALIZING);

          // ------------------------------------------------------
          // The FSM configuration data must be read into the
          // current EfaState.
          // The configuration is retrieved using the em registry
          // and the fsm id supplied with the fsm event request.
          // ------------------------------------------------------
          FSMConfigEM fsmConfigEm =
            (FSMConfigEM) emRegistry.getEm(FSMConfig.class);
          FSMConfig fsmConfig = fsmConfigEm.find(fsmEventRequest.getFsmId());

          if (fsmConfig == null) {
            logger.warning("No configuration found for input channel "
              + "with id[" + fsmEventRequest.getFsmId() + "] was found");

            // Without a configuration, empty option sets are installed and validated. The
            // hasErrors() check below decides whether the request is sent or the recovery fails. A
            // configuration that is found is taken over without this validation.
            state.getConfig().setSagCommOptions(new SagCommOptions());
            state.getConfig().setSagMPOptions(new SagMPOptions());
            state.getConfig().setRecoveryOptionSet(new RecoveryOptions());

            ((SystemRecoveryFSMDataValidator) fsmRegistry
              .getFSMValidatorHandler(SystemRecoveryFSMData.class))
              .validateObj(state, state.getData(), msgContainer);
          } else {
            state.getConfig().setSagCommOptions(fsmConfig.getSagCommOptions());
            state.getConfig().setSagMPOptions(fsmConfig.getSagMPOptions());
            state.getConfig().setRecoveryOptionSet(
              fsmConfig.getRecoveryOptionSet());
          }

          // ------------------------------------------------------
          // And finally, if the configuration has been read in
          // fine then the get last replication time request can
          // be sent to the primary node using exchange-snf,
          // otherwise the FSM needs to error out.
          // ------------------------------------------------------
          if (!msgContainer.hasErrors()) {
            // the logical filename is the DB-ID passed with the event
            state.setLogicalFilename(fsmEventRequest
              .getParameterMap().get(FSMEventParamsEnum.EVP_DB_ID));

            // The DB id stored as logical filename is the key finalize uses to find the
            // SnFReplTime row. A missing EVP_DB_ID leaves it null.
            ret = sendGetLastReplicationTimeRequest(state, msgContainer);
          } else {
            List<EventData> msgEvents = new ArrayList<EventData>();
            msgContainer.addMsgErrorsAsEvents(msgEvents, state);

            // The first container error becomes the parent of the failure event. With none,
            // signalSysRecFailed substitutes a generic DNFO9500E.
            signalSysRecFailed(state, (msgEvents.size() > 0) ? msgEvents
              .get(0) : null);
            ret = finalize(state, msgContainer);
          }
        }
      }
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Single point of entry when in the INITIALIZING state.
   * 
   * @param fsm The state object for the instance of this FSM class.
   * @param msgContainer The message received.
   */
  protected int handleInitializingState(
    FSMState fsm,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleInitializingState";
    logger.entering(sourceClass, methodName, new Object[] { fsm, msgContainer });

    int ret = FSM_MSG_INVALID;

    // ------------------------------------------------------
    // SNL client responses carry the answer to the get last
    // replication time exchange-snf; EV_TIMEOUT events
    // trigger a retry of the request.
    // ------------------------------------------------------
    if (MsgTypeEnum.SNL_CLIENT.equals(msgContainer.getMsgType())) {
      ret = handleSnlClientResponse(fsm, msgContainer);
    } else {
      if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType())) {
        EfaMsgPartWbifn wbifnPart =
          (EfaMsgPartWbifn) msgContainer.findPart(EfaMsgPartWbifn.class);

        if (wbifnPart.getRequest() instanceof FsmEventRequest) {
          FSMEventsEnum event =
            ((FsmEventRequest) wbifnPart.getRequest()).getEventType();

          if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
            // if the correlation id is set, then the request has timed
            // out, otherwise a scheduled retry is due.
            if (fsm.getRequestCorrelId() == null) {
              // The correlation id is cleared on every response, on every request timeout and in
              // finalize. A null id here therefore means a SCHEDULED retry is due, and the request
              // is sent again.
              ret = sendGetLastReplicationTimeRequest(fsm, msgContainer);
            } else {
              ret = handleGetLastReplTimeTimeout(fsm, msgContainer);
            }
          }
        }
      }
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Single point of entry when in the IDENTIFYING state.
   * 
   * @param state The state object for the instance of this FSM class.
   * @param msgContainer The message received.
   */
  protected int handleIdentifyingState(
    FSMState state,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleIdentifyingState";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    int ret = FSM_MSG_INVALID;

    // ------------------------------------------------------
    // Only FSM events are handled: EV_SYSREC_IDENTIFY fetches
    // the next batch of transfers, EV_TIMEOUT terminates the
    // system recovery.
    // ------------------------------------------------------
    if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType())) {
      EfaMsgPartWbifn wbifnPart =
        (EfaMsgPartWbifn) msgContainer.findPart(EfaMsgPartWbifn.class);

      if (wbifnPart.getRequest() instanceof FsmEventRequest) {
        FsmEventRequest fsmEventRequest =
          (FsmEventRequest) wbifnPart.getRequest();
        FSMEventsEnum event = fsmEventRequest.getEventType();

        // SNL responses arriving in this state are ignored and return 2.
        if (FSMEventsEnum.EV_SYSREC_IDENTIFY.equals(event)) {
          ret = handleEvSysRecIdentifyEvent(state, msgContainer, fsmEventRequest);
        } else if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
          ret =
            handleEvSysRecIdentifyTimeout(state, msgContainer, fsmEventRequest);
        }
      }
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Single point of entry when in the COMPLETED state.
   * 
   * @param fsm The state object for the instance of this FSM class.
   * @param msgContainer The message received.
   */
  protected int handleCompletedState(
    FSMState fsm,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleCompletedState";
    logger.entering(sourceClass, methodName, new Object[] { fsm, msgContainer });

    // Final state: every message is ignored and 2 is returned.
    int ret = FSM_MSG_INVALID;

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Single point of entry when in the ERROR state.
   * 
   * @param fsm The state object for the instance of this FSM class.
   * @param msgContainer The message received.
   */
  protected int handleErrorState(
    FSMState fsm,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleErrorState";
    logger.entering(sourceClass, methodName, new Object[] { fsm, msgContainer });

    int ret = FSM_MSG_INVALID;

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Initiate get last replication time request sent to SAG to fetch 
   * the last replication time for each run id as recorded on the
   * primary node.
   */
  private int sendGetLastReplicationTimeRequest(
    FSMState state,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleEvSysRecDetected";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    // This returns 0 after a successful send. An output failure signals the failure and finalizes,
    // which turns INITIALIZING into ERROR, including when the send was an immediate retry.
    int ret = FSM_RUNNING;

    // Send GetLastReplicationTimeRequest request
    SwExchangeSnFRequest xchgSnFRequest =
      createGetLastReplicationTimeRequest(state, msgContainer);
    try {
      sendSAG(state, xchgSnFRequest);
    } catch (EfaOutputException e) {
      logMqException(
        methodName,
        msgContainer.getDescription(),
        state,
        e);
      ret = finalize(state, msgContainer);
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }
  

  /**
   * Method is responsible to handle error responses of 
   * GetLastReplicationTime SnL Exchange SnF requests.
   * 
   * Determine the next step of the state machine according to 
   * the configured error handling and retries.
   * 
   * @param state Current state of state machine.
   * @param msgContainer Current message to be processed.
   * @param event Event information to be used for logging and exception linking
   * @return Return code.
   */
  private int recoverFromGetLastReplicationTimeError(
    FSMState state,
    EfaMsgContainer msgContainer,
    EventData event) {
    final String methodName = "handleGetLastReplTimeError";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });  

    // scheduleAutoRecovery decides the next step in FIRST_IMMEDIATE mode. IMMEDIATE resends at
    // once. SCHEDULED returns 7 and waits for an EV_TIMEOUT without a correlation id, which
    // resends. EXHAUSTED, and any value not handled below, ends the recovery through finalize.
    int ret = FSM_MSG_INVALID;

    // Determine retry state.
    RecoveryUtil.AutoRetryModeEnum retryState =
      RecoveryUtil.scheduleAutoRecovery(
        state,
        InErrorActionEnum.APP,
        RecoveryUtil.AutoRetryModeEnum.FIRST_IMMEDIATE);

    // Handle retry cases immediate, scheduled ...
    if (retryState == RecoveryUtil.AutoRetryModeEnum.IMMEDIATE) {
      // retry
      signalSysRecErrorAutoRetry(state, event);
    	  
      // send another get last replication time request
      ret = sendGetLastReplicationTimeRequest(state, msgContainer);
    } else if (retryState == RecoveryUtil.AutoRetryModeEnum.SCHEDULED) {
      // wait on timeout
      signalSysRecErrorAutoRetry(state, event);
    	  
      // Both callers cleared the correlation id beforehand, so the next EV_TIMEOUT leads to a
      // resend rather than to another timeout.
      ret = FSM_ERROR_COMMIT;
    } else if (retryState == RecoveryUtil.AutoRetryModeEnum.EXHAUSTED) {
      // no more retries set 
      // state machine termination must be triggered from here
      signalSysRecFailed(state, event);
      ret = finalize(state, msgContainer);
    } else {
      // should never occur
      signalSysRecFailed(state, "autoRecover");
      ret = finalize(state, msgContainer);
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Handle responses for GetLastReplicationTime request.
   */
  private int handleSnlClientResponse(
    FSMState state,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleResponseForGetLastReplicationTime";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    int ret = FSM_MSG_INVALID;
    // The response ends the outstanding request. Clearing the correlation id lets a later
    // EV_TIMEOUT in INITIALIZING be read as a due scheduled retry, not as a request timeout.
    state.setRequestCorrelId(null);

    // find the snl message part
    EfaMsgPartSNL snl =
      (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);

    // ------------------------------------------------------
    // Envelope responses are handled special for ExchangeSnF
    // request.
    // ------------------------------------------------------
    if ((snl.getMsgEnvelope() != null)
      && !snl.getMsgEnvelope().hasStatus()) {
      // An envelope without a status is a regular SAG reply. FAILURE goes through
      // recoverable-error handling. SUCCESS requires the whole handle chain; each missing level
      // fails with its own reason. Any other application status fails.
      MQHAEnvelope env = snl.getMsgEnvelope();

      if (snl.getSnlMessage() instanceof SwExchangeSnFResponse) {
        SwExchangeSnFResponse xchgSnf =
          (SwExchangeSnFResponse) snl.getSnlMessage();

        if ("FAILURE".equals(env.getApplicationStatus())) {
          //failure in global section checks
          ret = handleGetLastReplTimeError(
            state,
            msgContainer,
            xchgSnf.getSwGblStatus());
        } else if ("SUCCESS".equals(env.getApplicationStatus())) {
          SwSnFResponseHandle handle = xchgSnf.getSwSnFResponseHandle();

          if (handle != null) {
            SwSnFOpResponseHandle opHandle = handle.getSwSnFOpResponseHandle();

            if (opHandle != null) {
              SwGetLastReplicationTimeSnFResponseHandle lastReplicationTimeResponseHandle =
                opHandle.getSwGetLastReplicationTimeSnFResponseHandle();
              if (lastReplicationTimeResponseHandle != null) {
                // ----------------------------------------
                // Success!!
                // ----------------------------------------
                ret =
                  handleGetLastReplTimeResponse(
                    state,
                    msgContainer,
                    lastReplicationTimeResponseHandle);
              } else {
                logger.logp(
                  Level.SEVERE,
                  sourceClass,
                  methodName,
                  "Folder Sw:GetLastReplicationTimeSnFResponseHandle"
                  + " expected but not found.");
                signalSysRecFailed(state, "snlParser(GetLastReplTimeSnFResponseHandle)");
                ret = finalize(state, msgContainer);
              }
            } else {
              logger.logp(
                Level.SEVERE,
                sourceClass,
                methodName,
                "Folder Sw:SnFOpResponseHandle expected but not found.");
              signalSysRecFailed(state, "snlParser(SnFOpResponseHandle)");
              ret = finalize(state, msgContainer);
            }
          } else {
            logger.logp(
              Level.SEVERE,
              sourceClass,
              methodName,
              "Folder Sw:SnFResponseHandle expected but not found.");
            signalSysRecFailed(state, "snlParser(SnFResponseHandle)");
            ret = finalize(state, msgContainer);
          }
        } else {
          logger.logp(
            Level.SEVERE,
            sourceClass,
            methodName,
            "Unknown SAG Envelope ApplicationStatus ["
            + env.getApplicationStatus() + "].");
          signalSysRecFailed(state, "MQHAApplStatus");
          ret = finalize(state, msgContainer);
        }
      } else {
        logger.logp(
          Level.SEVERE,
          sourceClass,
          methodName,
          "SwExchangeSnFResponse expected but not found.");
        signalSysRecFailed(state, "snlParser(ExchangeSnFResponse)");
        ret = finalize(state, msgContainer);
      }

      // ------------------------------------------------------
      // Envelope status and unexpected format responses
      // ------------------------------------------------------
    } else if ((snl.getMsgEnvelope() != null)
      && snl.getMsgEnvelope().hasStatus()) {
      // An envelope status is never retried, unlike a FAILURE application status; it always ends
      // in ERROR.
      ret =
        handleGetLastReplTimeEnvelopeStatus(
          state,
          msgContainer,
          snl.getMsgEnvelope());
    } else {
      // No envelope at all; the reply cannot be interpreted.
      signalSysRecFailed(state, "MQHAUnexpectedFormat");
      ret = finalize(state, msgContainer);
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Handle timeout for get last replication time response.
   * <p>
   * The request is retried according to the configured recovery options.
   * 
   * @param state The state machine object.
   * @param msgContainer The supporting container holding the data. 
   * 
   * @return The return code.
   */
  private int handleGetLastReplTimeTimeout(
    FSMState state,
    EfaMsgContainer msgContainer) {

    final String methodName = "handleGetlastReplTimeTimeout";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    int ret = FSM_MSG_INVALID;
    // This is cleared before retrying so that, when the retry is SCHEDULED, the next EV_TIMEOUT
    // resends the request instead of being counted as another request timeout.
    state.setRequestCorrelId(null);
    // Retry get last replication timestamps, if available.
    ret = 
    	recoverFromGetLastReplicationTimeError(
	      state,
	      msgContainer,
	      new EventData(
	         "DNFO1654I",
	         new String[] { 
	            state.getLogicalFilename(),
	            state.getConfig().getSagMPOptions().getSnlId() }));

    
    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Handle SAG envelope responses that identifies a status.
   */
  private int handleGetLastReplTimeEnvelopeStatus(FSMState state,
                                                  EfaMsgContainer msgContainer,
                                                  MQHAEnvelope env) {
    final String methodName = "handleGetLastReplTimeEnvelopeStatus";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    // ------------------------------------------------------
    // A response status envelope was found to occur. Handle
    // it and configure the state machine for termination.
    // ------------------------------------------------------
    if (env.hasStatus()) {
      logger.logp(Level.WARNING, sourceClass, methodName,
                  "SAG responded with an envelope status with severity ["
                  + env.getSeverity() + "]!");

      // The parameter order is severity, code, text, action and data, each trimmed, then the id of
      // the message that carried the status.
      signalSysRecFailed(state, 
                          new EventData(
                             "DNFO3201E",
                             new String[] { 
                               StringUtil.trim(env.getSeverity()),
                               StringUtil.trim(env.getCode()),
                               StringUtil.trim(env.getText()),
                               StringUtil.trim(env.getAction()),
                               StringUtil.trim(env.getData()),
                               msgContainer.getMsgId().toString() }));
    } 
    // ------------------------------------------------------
    // Unexpected format responses. Handle it and configure
    // the state machine for termination.
    // ------------------------------------------------------
    else {
      logger.severe("A response status envelope was determined, but the"
        + " primitive identifes itself not to be an evelope.");
      signalSysRecFailed(state, "MQHAEnvStatusFormat");
    }

    int ret = finalize(state, msgContainer);

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * GetLastReplicationTime request returned a reported error.
   * <p>
   * If the error is recoverable the request is retried according to the
   * configured recovery options, otherwise the failure is signalled and the
   * state machine is terminated.
   * 
   * @param state The state machine object.
   * @param msgContainer The supporting container holding the data.
   * @param status The global status returned by SAG.
   */
  private int handleGetLastReplTimeError(
    FSMState state,
    EfaMsgContainer msgContainer,
    SwGblStatus status) {

    final String methodName = "handleGetLastReplTimeError";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    // The SAG global status becomes the parent of both the retry event and the failure event.
    // FSMUtil.isSnlErrorRecoverable decides between retry and termination.
    int ret = FSM_RUNNING;

    // Merge the returned SAG-Status of the gblstatus (if available).
    EventData event = EventUtil.addSNLGlobalStatusEvents(
	        null,
	        status,
	        state.getMsgId().toString());

    // check if error is recoverable
    if (FSMUtil.isSnlErrorRecoverable(status, state)) {
      // Retry get last replication timestamps, if available.
      ret = recoverFromGetLastReplicationTimeError(state, msgContainer, event);
    } else {
      signalSysRecFailed(state, event);
      // terminate the state machine
      ret = finalize(state, msgContainer);
    } 

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Handle SAG responses for get last replication time requests.
   * 
   * @param state The state machine object. 
   * @param msgContainer The supporting container holding the data.
   * @param lastReplicationTimeResponseHandle The message part containing the
   *   last replication times to be processed.
   */
  private int handleGetLastReplTimeResponse(
	        FSMState state,
	        EfaMsgContainer msgContainer,
	        SwGetLastReplicationTimeSnFResponseHandle lastReplicationTimeResponseHandle) {
    final String methodName = "handleGetLastReplTimeResponse";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    // ------------------------------------------------------
    // Initialize the system recovery fsm with the data
    // received from get last replication time.
    // Every returned run other than the current run is
    // reported as terminated.
    // ------------------------------------------------------
    SystemRecoveryFSMData systemRecoveryFSMData =
      (SystemRecoveryFSMData) state.getData();

    // initialize must run before the loop, because the getCurrentRun() value that the loop
    // excludes reflects this initialization.
    systemRecoveryFSMData.initialize(lastReplicationTimeResponseHandle
      .getSwSnFLastReplicationTimeList());
    for (SwSnFInputTime inputTime : lastReplicationTimeResponseHandle
      .getSwSnFLastReplicationTimeList()) {
      // Runs are compared with equals. Every run in the reply other than the current one raises
      // one DNFO1653I event; an empty list raises none and goes straight to the first batch.
      if (!inputTime.equals(systemRecoveryFSMData.getCurrentRun())) {
        signalTerminatedRunId(state, inputTime);
      }
    }

    // ------------------------------------------------------
    // Continue with the identification of the transfers.
    // ------------------------------------------------------
    changeState(state, FSMStateEnum.IDENTIFYING);
    // The state is already IDENTIFYING here. The first batch starts with a null FSM id, and a
    // failure inside it ends in ERROR through finalize.
    int ret = handleEligibleTransfers(state, msgContainer, null);

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Method is responsible for handling the timeout of an system recovery identify fsm.
   * <p>
   * This causes the system recovery to enter the error state.
   * 
   * @param state The fsm system recovery fsm.
   * @param msgContainer The container holding the event.
   * @param fsmEventRequest The event request that caused the state change.
   * 
   * @return The return code.
   */
  private int handleEvSysRecIdentifyTimeout(
    FSMState state,
    EfaMsgContainer msgContainer,
    FsmEventRequest fsmEventRequest) {

    final String methodName = "handleEvSysRecIdentifyTimeout";
    logger.entering(sourceClass, methodName, new Object[] { state,
      msgContainer, fsmEventRequest });

    // ------------------------------------------------------
    // A timeout while paging terminates the system recovery.
    // ------------------------------------------------------
    signalSysRecFailed(state, "PagingTimeout");
    int ret = finalize(state, msgContainer);

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Handles the EV_SYSREC_IDENTIFY paging event and processes the next
   * batch of transfers.
   * 
   * @param state The fsm system recovery fsm.
   * @param msgContainer The container holding the event.
   * @param fsmEventRequest The event request that caused the state change.
   */
  private int handleEvSysRecIdentifyEvent(
    FSMState state,
    EfaMsgContainer msgContainer,
    FsmEventRequest fsmEventRequest) {

    final String methodName = "handleEvSysRecIdentifyEvent";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer, fsmEventRequest });

    // The event arrived, therefore the time out becomes irrelevant.
    state.setRequestTimeout(null);

    SystemRecoveryFSMData fsmData =
      (SystemRecoveryFSMData) state.getData();

    Map parameterMap = fsmEventRequest.getParameterMap();
    // EVP_FSM_ID must be present and numeric. A null or non-numeric value makes the Long
    // constructor throw NumberFormatException, which handleMsg does not catch. It round-trips the
    // String.valueOf(lastFsmId) written for the previous batch.
    Long lastFsmInPreviousBatch =
      new Long((String) parameterMap.get(FSMEventParamsEnum.EVP_FSM_ID));
    // The replication times are rebuilt from the CSV string written by
    // sendEvSysRecIdentifyFsmEvent, because the data object does not keep them between messages.
    // This has to run before handleEligibleTransfers, which reads both getCurrentRun() and the
    // replication time map.
    fsmData.initialize(
      (String) parameterMap.get(FSMEventParamsEnum.EVP_LAST_REPL_TIME));

    int ret =
      handleEligibleTransfers(
        state,
        msgContainer,
        lastFsmInPreviousBatch);

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * This method is responsible to handle the next step in identification
   * of transfers to be recovered.
   * 
   * @param state The fsm system recovery fsm.
   * @param msgContainer The container holding the event.
   * @param lastFsmInPreviousBatch The id of the last FSM of the previous
   *   batch, or null for the first batch.
   * 
   * @return The return code.
   */
  private int handleEligibleTransfers(
    FSMState state,
    EfaMsgContainer msgContainer,
    Long lastFsmInPreviousBatch) {

    final String methodName = "identifyTransfersEligibleToRecover";
    logger.entering(sourceClass, methodName, new Object[] { state, msgContainer });

    int ret = FSM_MSG_INVALID;

    try {
      // ------------------------------------------------------
      // Read the next batch of incomplete transfers older than
      // the current run.
      // ------------------------------------------------------
      SystemRecoveryFSMData fsmData = (SystemRecoveryFSMData) state.getData();
      Integer batchSize =
        state.getConfig().getEfaParameters().getBatchSize();
      // The current run and the highest FSM id of the previous batch (null for the first batch)
      // bound the page. Each call returns at most batchSize transfers.
      List<FSMState> incompleteFsmsOlderThanInitialRun =
        fsmStateEM.findIncompleteOlderByLastReplTime(
          fsmData.getCurrentRun(),
          lastFsmInPreviousBatch,
          batchSize);

      // ------------------------------------------------
      // Compare the SnF input time of each transfer with
      // the last replication time of its DB and run id.
      // ------------------------------------------------
      Long lastFsmId = null;
      for (FSMState fsmInstance : incompleteFsmsOlderThanInitialRun) {
        // Despite the variable name, this is the transfer's own SnF input time; it is passed on as
        // EVP_SNF_INPUT_TIME.
        SwSnFInputTime lastReplTimeFromSag =
          new SwSnFInputTime(fsmInstance.getSnFInputTime());
        // The transfer's DB and run id select the last replication time reported for that run. If
        // there is no entry, the transfer is recovered without EVP_LAST_REPL_TIME. If the last
        // replication time is earlier than the transfer's input time, the transfer is recovered.
        // If it is equal or later, EV_SW_REPLICATED is sent. Example: with a last replication time
        // t, a transfer with input time t + 1 is recovered, while one with input time t is
        // completed as replicated.
        SwSnFInputTime localInputTime =
          fsmData.getLastReplTimeMap().get(
            lastReplTimeFromSag.getDbAndRunId());

        // no input time found for db and runid in requested timestamps.
        if (localInputTime == null) {
        	// -----------------------------------------------------
        	// Recover without a last replication time.
        	// -----------------------------------------------------
	        sendEvSysRecRecoverFsmEvent(
	                             fsmInstance,
	                             state,
	                             lastReplTimeFromSag,
	                             null);
        }
        // determine its position relative to SAG's last replication times.
        else if (localInputTime.compareTo(
          new SwSnFInputTime(fsmInstance.getSnFInputTime())) < 0){
			// -----------------------------------------------------
			// The input time of the transfer is later than the last
			// replication time, so the transfer has to be recovered.
			// -----------------------------------------------------
          sendEvSysRecRecoverFsmEvent(
            fsmInstance,
            state,
            lastReplTimeFromSag,
            localInputTime);
        } else {
        	// ----------------------------------------------
        	// The transfer has already been replicated, the
        	// EV_SW_REPLICATED is sent to cause the transfer
        	// to be completed.
        	// ----------------------------------------------
          sendEvSwReplicatedFsmEvent(fsmInstance, state);
        }

        // The largest id of the batch is kept rather than the last element seen. The next page
        // therefore starts after every id of this batch, whatever order the query returns.
        if ((lastFsmId == null)
          || (lastFsmId < fsmInstance.getId())) {
          lastFsmId = fsmInstance.getId();
        }
      }

      // ------------------------------------------------
      // If the batch was full, send EV_SYSREC_IDENTIFY to
      // load the next batch, otherwise the system
      // recovery is complete.
      // ------------------------------------------------
      if (batchSize != null
        && batchSize.intValue() <= incompleteFsmsOlderThanInitialRun.size()) {
        // A batch of exactly batchSize rows may be followed by more, so another page is requested.
        // Example: with batchSize 100 and 200 eligible transfers the passes hold 100, 100 and 0
        // rows, and only the empty third pass completes. A null batchSize always completes after
        // one pass.
        sendEvSysRecIdentifyFsmEvent(state, lastFsmId);
        ret = FSM_RUNNING;
      } else {
        // COMPLETED has to be set before finalize is called. finalize keeps COMPLETED only when
        // the state already is COMPLETED; in that case it stores the current run as the last
        // replication time. In any other state it switches to ERROR and leaves the stored last
        // replication time unchanged.
        changeState(state, FSMStateEnum.COMPLETED);
        ret = finalize(state, msgContainer);
      }
    } catch (EfaOutputException e) {
      // An output failure ends the recovery in ERROR. Events already sent for earlier transfers of
      // this batch stay sent, and the last replication time is not moved forward.
      logMqException(
        methodName,
        msgContainer.getDescription(),
        state,
        e);
      ret = finalize(state, msgContainer);
    }

    logger.exiting(sourceClass, methodName, Integer.valueOf(ret));
    return ret;
  }

  /**
   * Send an FSM event to recover the specified transfer.
   * 
   * @param currentState The fsm to be recovered.
   * @param previousState The system recovery fsm.
   * @param lastReplTimeFromSag The SnF input time of the transfer.
   * @param lastReplTime The last replication time for the DB and run id of
   *   the transfer, or null if none is known.
   */
  private void sendEvSysRecRecoverFsmEvent(
    FSMState currentState,
    FSMState previousState,
    SwSnFInputTime lastReplTimeFromSag,
    SwSnFInputTime lastReplTime) {

    logger.entering(sourceClass, "sendEvSysRecRecoverFsmEvent", new Object[] {
      previousState, currentState.getId(), lastReplTime });

    // ------------------------------------------------
    // Create the parameter map containing the last
    // replication time (if known) and the SnF input
    // time of the transfer.
    // ------------------------------------------------
    Map parameterMap = new HashMap();
    // EVP_LAST_REPL_TIME is left out when no last replication time is known for the transfer's
    // run. EVP_SNF_INPUT_TIME is always set.
    if (lastReplTime != null) {
      parameterMap.put(
        FSMEventParamsEnum.EVP_LAST_REPL_TIME,
        lastReplTime.toString());
    }
    parameterMap.put(
      FSMEventParamsEnum.EVP_SNF_INPUT_TIME,
      lastReplTimeFromSag.toString());

    // The event goes to the transfer FSM, but with the common properties of the system recovery
    // FSM.
    sendEvent(
      currentState,
      FSMEventsEnum.EV_SYSREC_RECOVER,
      previousState.getConfig().getCommonProperties(),
      null,
      parameterMap);

    logger.exiting(sourceClass, "sendEvSysRecRecoverFsmEvent");
  }

  /**
   * Send EV_SW_REPLICATED fsm event to an FSM whose transfer has already
   * been replicated.
   * 
   * @param currentState The FSM receiving the event.
   * @param previousState The system recovery fsm.
   */
  private void sendEvSwReplicatedFsmEvent(
    FSMState currentState,
    FSMState previousState) {

    logger.entering(sourceClass, "sendEvSwReplicatedFsmEvent", new Object[] {
      previousState, currentState.getId() });

    // No parameters are sent; the receiving FSM only learns that its transfer was replicated.
    sendEvent(
      currentState,
      FSMEventsEnum.EV_SW_REPLICATED,
      previousState.getConfig().getCommonProperties(),
      null,
      null);

    logger.exiting(sourceClass, "sendEvSwReplicatedFsmEvent");
  }

  /**
   * Method sends an EV_SYSREC_IDENTIFY to the system recovery FSM in order
   * to retrieve the next batch of transfers.
   * 
   * @param state The system recovery fsm.
   * @param lastFsmId The id of the last FSM of the current batch.
   */
  private void sendEvSysRecIdentifyFsmEvent(
    FSMState state,
    Long lastFsmId) {

    logger.entering(sourceClass, "sendEvSysRecIdentifyFsmEvent", new Object[] {
      state, lastFsmId });

    SystemRecoveryFSMData fsmData = (SystemRecoveryFSMData) state.getData();

    Map parameterMap = new HashMap();
    parameterMap.put(FSMEventParamsEnum.EVP_FSM_ID, String.valueOf(lastFsmId));
    // The id of the last FSM and the replication times are carried in the event, since the data
    // object is not saved. The event is addressed to this same system recovery FSM. It is sent
    // with PRIORITY_9, which is the top of the MQ priority range 0 to 9, so it is delivered ahead
    // of lower-priority messages waiting on the same queue.
    parameterMap.put(
      FSMEventParamsEnum.EVP_LAST_REPL_TIME,
      fsmData.getLastReplTimesAsCSVString());

    // send as high priority
    sendEvent(
      state,
      FSMEventsEnum.EV_SYSREC_IDENTIFY,
      state.getConfig().getCommonProperties(),
      null,
      parameterMap,
      Integer.valueOf(MQPriority.PRIORITY_9.intValue()));

    // ------------------------------------------------------
    // The system recovery fsm times out and become in error
    // if the EV_SYSREC_IDENTIFY is lost for some reason.
    // (It is as current configured for an overall timeout of
    //  one hour.)
    // ------------------------------------------------------
    state.setRequestTimeout(new Timestamp(System.currentTimeMillis()
      + (60 * 60 * 1000)));

    logger.exiting(sourceClass, "sendEvSysRecIdentifyFsmEvent");
  }

  /**
   * System recovery could not be performed as a resource exception occurred 
   * at the data base interface. 
   * 
   * @param state The current state of the state machine.
   * @param methodName The current method identifier.
   * @param ex Thrown exception instance.
   */
  private void logResourceException(
    FSMState state,
    String methodName,
    DaoResourceUnavailableException ex) {
    
    logger.logp(
      Level.WARNING,
      sourceClass,
      methodName,
      "FSM [" + state.getId() + ":" + state.getType()
      + "]: Resource unavailable during system recovery processing in"
      + " state [" + state.getState() + "].",
      ex);

    // Build the event list and add the exception.
    EventData event =
      new EventData(
        "DNFO1655I",
        new String[] { state.getLogicalFilename(), "DNFO0000I" });
    // The exception is attached to the DNFO1655I event before it is stored; this path does not go
    // through signalSysRecFailed.
    EventUtil.completeEvents(
      state,
      EventUtil.addException2Event(event, ex));
               
    // handle the event, it has no input message to link to.
    eventHandler.store(
      state.getOu(),
      event,
      state.getConfig().getCommonProperties(),
      false);
  }

  /**
   * An output error occurred; it is logged and the failure of the system
   * recovery is signalled.
   */
  private void logMqException(
    String methodName,
    String msgDescription,
    FSMState state,
    EfaOutputException ex) {

    logger.logp(
      Level.WARNING,
      sourceClass,
      methodName,
      "FSM [" + state.getId() + ":" + state.getType()
      + "]: Error while processing event [" + msgDescription + "]"
      + " in state [" + state.getState() + "]", ex);

    // The message id and parameters of the output exception form the parent event of the failure.
    signalSysRecFailed(state, new EventData(
                        ex.getMessageId(), 
                        ex.getParameters()));
  }

  /**
   * Signal that a run id with a LastReplicationTime not equal to the
   * current run was received.
   *  
   * @param state The current state of the state machine
   * @param inputTime The last replication time of the terminated run.
   */
  private void signalTerminatedRunId(
    FSMState state,
    SwSnFInputTime inputTime) {

    logger.entering(sourceClass, "signalTerminatedRunId", inputTime);

    logger.info("System Recovery for DB-ID [" + inputTime.getDbId() + "]: "
                + "LastReplicationTime=[" + inputTime.toString() + "]");

    // The parameters are the DB id, the run id and the last replication time of the terminated run
    // formatted as UTC.
    EventData event =
      new EventData(
        "DNFO1653I",
        new String[] { 
          inputTime.getDbId(),
          inputTime.getRunId(),
          DateFormatUtil.getUTC(inputTime.getUTC()) } );
    EventUtil.completeEvents(state, event);
    eventHandler.store(
      state.getOu(),
      event,
      state.getConfig().getCommonProperties(),
      true);

    logger.exiting(sourceClass, "signalTerminatedRunId");
  }
  

  /**
   * An error occurred and the request is retried automatically.
   * The error event becomes the parent of the retry event.
   * 
   * @param state The current state of the state machine.
   * @param event Error detected when handling response.
   */
  private void signalSysRecErrorAutoRetry(
    FSMState state,
    EventData event) {

    logger.entering(sourceClass, "signalSysRecErrorAutoRetry", event);
    String dbId = state.getLogicalFilename();

    // The parameters are the DB id, the current state, the code DNFO0000I and the retry count as
    // it stands after scheduleAutoRecovery; the error event is the parent.
    EventData newEvent = 
      new EventData(
        "DNFO1651I", 
        new String[] { dbId, state.getState(), "DNFO0000I", String.valueOf(state.getRetryCount()) },
        event);
    EventUtil.completeEvents(state, newEvent);

    // handle the event, it has no input message to link to.
    eventHandler.store(
      state.getOu(),
      newEvent,
      state.getConfig().getCommonProperties(),
      true);

    logger.exiting("signalSysRecErrorAutoRetry", "signalSysRecErrorAutoRetry");
  }

  /**
   * Story has terminated because of a generic error condition.
   * 
   * @param state The current state of the state machine.
   * @param reason Short identifier of the failure reason.
   */
  private void signalSysRecFailed(
    FSMState state,
    String reason) {

    logger.entering(sourceClass, "signalSysRecFailed", reason);

    // Example: the reason "PagingTimeout" yields a DNFO9500E with the parameter
    // "com.ibm.dnf.efa.ft.fsm.SystemRecoveryFSM#PagingTimeout", nested under a DNFO1650I.
    signalSysRecFailed(
      state, 
      new EventData(
        "DNFO9500E",
        new String[] { sourceClass + "#" + reason}));

    logger.exiting("signalSysRecFailed", "signalSysRecFailed");
  }
  /**
   * Story has terminated because of an error condition.
   * <p>
   * The given event becomes the parent of the failure event; if it is null a
   * generic event is used instead.
   * 
   * @param state The current state of the state machine.
   * @param event Error detected, may be null.
   */
  private void signalSysRecFailed(
    FSMState state,
    EventData event) {

    logger.entering(sourceClass, "signalSysRecFailed", event);

    String dbId = state.getLogicalFilename();
    // A null event is replaced by a generic DNFO9500E naming only this class.
    EventData logEvent = event != null ? 
                              event : 
                              new EventData(
                                "DNFO9500E",
                                new String[] { sourceClass});
    // state.getState() is read here, so every caller signals before finalize. Signalling
    // afterwards would make every failure report ERROR.
    EventData newEvent =
      new EventData(
        "DNFO1650I", 
        new String[] { dbId, state.getState(), "DNFO0000I" },
        logEvent);

    EventUtil.completeEvents(state, newEvent);

    // handle the event, it has no input message to link to.
    eventHandler.store(
      state.getOu(),
      newEvent,
      state.getConfig().getCommonProperties(),
      true);

    logger.exiting("signalSysRecFailed", "signalSysRecFailed");
  }

  // ---------------------------------------------------------------------------
  // System Recovery: Manage isInProgress database attribute
  // --------------------------------------------------------------------------
  /**
   * This method is responsible to reset the system recovery running 
   * marker stored in database. 
   */
  protected int finalize(FSMState state, EfaMsgContainer msgContainer) {
    // This method overloads Object.finalize() rather than overriding it, so the garbage collector
    // never calls it; it is called explicitly on every terminating path and always returns 16. The
    // timeout, the retry count and the correlation id are cleared first, so no pending timeout or
    // retry outlives the recovery. The COMPLETED and ERROR handlers ignore all further messages.
    state.setRequestTimeout(null);

    // reset the retry count 
    RecoveryUtil.setRetryCount(state, 0);
    state.setRequestCorrelId(null);

    SystemRecoveryFSMData fsmData = (SystemRecoveryFSMData) state.getData();
    SnFReplTimeEM snFReplTimeEM =
      (SnFReplTimeEM) emRegistry.getEm(SnFReplTimeData.class);

    // reset the system recovery start time in the SnFReplTime table
    String dbId = state.getLogicalFilename();
    // When no logical filename was recorded, the DB id of the current run is used instead. When
    // neither exists, nothing is persisted, a warning is logged and the FSM goes to ERROR.
    if (dbId == null) {
      dbId =
        fsmData.getCurrentRun() == null
          ? null
          : fsmData.getCurrentRun().getDbId();
    }
    if (dbId != null) {
    	SnFReplTimeData replTimeData =
	      snFReplTimeEM.find(
	        dbId,
	        true);
    
      // Only the COMPLETED state moves the stored last replication time forward, to the current
      // run. Every other state that reaches this point, such as INITIALIZING, IDENTIFYING or an
      // unknown state, is turned into ERROR. The system recovery start time is cleared on both
      // paths, so the running marker is reset whether the recovery succeeded or failed.
      if (FSMStateEnum.COMPLETED.toString().equals(state.getState())) {
	      replTimeData.setSysRecStartTime(null);
	      // getCurrentRun() is dereferenced here. COMPLETED may therefore only be reached after
	      // the data has been initialized with a current run, as handleGetLastReplTimeResponse and
	      // handleEvSysRecIdentifyEvent do.
	      replTimeData.setLastReplTime(fsmData.getCurrentRun().toString()); 
      } else {
        // Set the state to error.
        changeState(state, FSMStateEnum.ERROR);
        replTimeData.setSysRecStartTime(null);
      }
	    snFReplTimeEM.persist(replTimeData);
    } else {
      logger.warning("Cannot reset flag as no DB-ID is recorded.");
      changeState(state, FSMStateEnum.ERROR);
    }
    return FSM_CLEANUP;
  }

  // ---------------------------------------------------------------------------
  // System Recovery: Sending SAG Request
  // ---------------------------------------------------------------------------
  /**
   * Creates the exchange-SnF request object.  
   * 
   * @param fsmInstance The system recovery FSM.
   * @param smContainer The message container.
   * 
   * @return SwExchangeSnFRequest instance.
   */
  private SwExchangeSnFRequest createGetLastReplicationTimeRequest(
    FSMState fsmInstance,
    EfaMsgContainer smContainer) {

    logger.entering(sourceClass, "createGetLastReplicationTimeRequest",
                    new Object[] { fsmInstance, smContainer });

    // Only the authoriser DN from the SAG MP options is set. The get last replication time
    // operation itself carries no parameters.
    SwExchangeSnFRequest exchange = new SwExchangeSnFRequest();
    exchange.setSwSecAuthorisationContext(
      new SwSecSecurityContext(fsmInstance.getConfig().getSagMPOptions().getAuthoriserDN()));

    SwSnFRequest snfRequest = new SwSnFRequest();
    SwSnFOpRequest snfOp = new SwSnFOpRequest();
    snfOp.setSwGetLastReplicationTimeSnFRequest(new SwGetLastReplicationTimeSnFRequest());
    snfRequest.setSwSnFOpRequest(snfOp);
    exchange.setSwSnFRequest(snfRequest);

    logger.exiting(sourceClass, "createGetLastReplicationTimeRequest", exchange);
    return exchange;
  }
}
