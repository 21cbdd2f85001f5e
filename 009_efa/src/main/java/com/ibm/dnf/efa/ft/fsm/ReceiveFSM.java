package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwServerInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.ReceiveFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMSnlMsgValidationException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receive-side state machine for the RECEIVE_FILE_RT and RECEIVE_FILE_SNF stories. It dispatches
 * each message on the stored state name and keeps its per-transfer data in ReceiveFSMData.
 */
public class ReceiveFSM extends CancellableFSM
{

  static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *"
      + "\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or "
      + "disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

  // Get a logger to log output from this class...
  private final static String sourceClass = ReceiveFSM.class.getName();
  private final static transient Logger logger = Logger.getLogger(sourceClass);

  public static String ACK_INFO_DIGEST_MISMATCH = "Reason=DigestMismatch";

  /**
   * Filled once, when the class is loaded, with RUNNING and LOCKED_BY_CANCEL.
   */
  protected static List<FSMConditionEnum> WAIT_FOR_SAG_CONDITIONS = new ArrayList<FSMConditionEnum>();

  static
  {
    WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.RUNNING);
    WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.LOCKED_BY_CANCEL);
  }

  protected final static FSMStoryEnum[] FSM_STORIES = new FSMStoryEnum[] {
      FSMStoryEnum.RECEIVE_FILE_RT, FSMStoryEnum.RECEIVE_FILE_SNF };

  @Override
  public FSMStoryEnum[] getStories()
  {

    // This returns the shared static array, so a caller that changes it changes it for every
    // instance.
    return FSM_STORIES;

  }

  @Override
  public int handleMsg(FSMState fsmState, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "handleMsg", new Object[] { fsmState, report });

    int rc;

    rc = super.handleMsg(fsmState, report);

    // Only a result of 6 from the cancel handling lets processing go on. Any other value is
    // returned to the caller as the final result.
    if (rc != 6)
    {
      return rc;
    }

    // The notification phase uses the same rule: 6 means carry on into the state dispatch below.
    rc = handleMsgNotifPhase(fsmState, report);

    if (rc != 6)
    {
      return rc;
    }

    // This is the result returned when the state is not recognised, after the DNFO1243E event has
    // been raised.
    rc = 2;

    EfaMsgPartWbifn wbifn = ((EfaMsgPartWbifn) report
        .findPart(EfaMsgPartWbifn.class));

    // These stay null unless the message has a Wbifn part carrying an FsmEventRequest, so every
    // state handler must accept a null event type and parameter map.
    FSMEventsEnum eventType = null;

    Map eventParamMap = null;

    if (null != wbifn && wbifn.getRequest() instanceof FsmEventRequest)
    {

      // get the FSM event
      FsmEventRequest fsmEvent = (FsmEventRequest) wbifn.getRequest();

      eventType = fsmEvent.getEventType();
      eventParamMap = fsmEvent.getParameterMap();

    }

    // States are matched by comparing the stored string with each enum's toString(). A stored
    // value that matches none of them falls through to the final else.
    if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is INITIAL");

      rc = handleInitialState(fsmState, report, eventType);

    } else if (FSMStateEnum.RESPONDED.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is RESPONDED");

      rc = handleRespondedState(fsmState, report, eventType);

    } else if (FSMStateEnum.FETCH_REQUESTED.toString().equals(
        fsmState.getState()))
    {
      logger.finer("RcvState is FETCH_REQUESTED");

      rc = handleFetchRequestedState(fsmState, report, eventType);

    } else if (FSMStateEnum.ACCEPTED.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is ACCEPTED");

      rc = handleAcceptedState(fsmState, report, eventType);

    } else if (FSMStateEnum.FILE_RECEIVED.toString()
        .equals(fsmState.getState()))
    {
      logger.finer("RcvState is FILE_RECEIVED");

      // Only FILE_RECEIVED is given the event parameter map.
      rc = handleFileReceivedState(fsmState, report, eventType, eventParamMap);

    } else if (FSMStateEnum.INVALID.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is INVALID");

      rc = handleInvalidState(fsmState, report, eventType);

    } else if (FSMStateEnum.ABORTED.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is ABORTED");

      rc = handleAbortedState(fsmState, report, eventType);

    } else if (FSMStateEnum.ERROR.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is ERROR");

      rc = handleErrorState(fsmState, report, eventType);

    } else if (FSMStateEnum.REJECTED.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is REJECTED");

      rc = handleRejectedState(fsmState, report, eventType);

    } else if (FSMStateEnum.DUPLICATE.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is DUPLICATED");

      rc = handleDuplicatedState(fsmState, report, eventType);

    } else if (FSMStateEnum.FAILED.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is FAILED");

      rc = handleFailedState(fsmState, report, eventType);

    } else if (FSMStateEnum.APP_DELIVERED.toString().equals(
        fsmState.getState())
        || FSMStateEnum.APP_DELIVERED_WITH_WARNING.toString().equals(
            fsmState.getState()))
    {
      logger.finer(fsmState.getState());

      rc = handleAppDeliveredState(fsmState, report, eventType);

    } else if (FSMStateEnum.APP_DELIVERED_FILE_IN_ERROR.toString().equals(
        fsmState.getState()))
    {
      logger.finer("RcvState is APP_DELIVERED_FILE_IN_ERROR");

      rc = handleAppDeliveredFileInErrorState(fsmState, report, eventType);

    } else if (FSMStateEnum.CANCEL_IN_PROGRESS.toString().equals(
        fsmState.getState()))
    {
      logger.finer("RcvState is CANCEL_IN_PROGRESS");

      rc = handleCancelInProgressState(fsmState, report, eventType);

    } else if (FSMStateEnum.CANCELED.toString().equals(fsmState.getState()))
    {
      logger.finer("RcvState is CANCELED");

      rc = handleCanceledState(fsmState, report, eventType);

    } else if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(
        fsmState.getState()))
    {
      logger.finer("RcvState is TRANSFER_COMPLETE");

      rc = handleTransferCompleteState(fsmState, report, eventType);

    } else
    {
      // Unknown state... This is a fatal State Machine problem.
      logger.severe("Error, unknown state!");
      raiseEvent(fsmState, "DNFO1243E", new String[] {
          report.getMsgId().toString(), fsmState.getState(),
          fsmState.getTransferRef() }, null);
    }

    logger.exiting(sourceClass, "handleMsg", Integer.toString(rc));

    return rc;

  }

  public FSMDataIf createFSMData(FSMState state, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "createFSMData");

    ReceiveFSMData receiveFSMData = new ReceiveFSMData();
    // The data is attached before initializeFSMData runs. If initialization returns false, this
    // object is returned without any of the fields below filled in.
    state.setData(receiveFSMData);

    if (initializeFSMData(state, report))
    {

      // get the Sw:FileRequestHandle from the input msg.
      EfaMsgPartSNL snlPart = (EfaMsgPartSNL) report
          .findPart(EfaMsgPartSNL.class);
      // This assumes the message has an SNL part whose message is a SwHandleFileRequest. Without
      // one, the lookup fails with a NullPointerException or ClassCastException.
      SwFileRequestHandle swFileRequestHandle = ((SwHandleFileRequest) snlPart
          .getSnlMessage()).getSwFileRequestHandle();

      // Any mode other than RT is handled as SNF.
      if (FSMModeEnum.RT.equals(state.getMode()))
      { // RT file

        // A missing FileOpRequestHandle gives null here, which goes to the else branch rather than
        // throwing.
        SwPutFileRequestHandle swPutFileRequestHandle = (swFileRequestHandle
            .getSwFileOpRequestHandle() != null) ? swFileRequestHandle
            .getSwFileOpRequestHandle().getSwPutFileRequestHandle() : null;

        // For RT workflow we need to setup our logger data...
        // Now there must be a Sw:PutFileRequestHandle... Right?
        if (swPutFileRequestHandle != null)
        {

          // A blank logical name leaves the state's existing filename unchanged.
          if (!StringUtil.isBlank(swPutFileRequestHandle.getSwLogicalName()))
          {
            state.setLogicalFilename(swPutFileRequestHandle.getSwLogicalName());
            if (logger.isLoggable(Level.FINER))
            {
              logger
                  .logp(Level.FINER, sourceClass, "createFSMData",
                      "Setting LogicalFilename to "
                          + swPutFileRequestHandle.getSwLogicalName());
            }
          }

          SwDigest digest = swPutFileRequestHandle.getSwDigest();
          if (null != digest)
          {

            // The algorithm and the value are copied separately, so a digest can end up with only
            // one of them set.
            if (!StringUtil.isBlank(digest.getSwDigestAlgorithm()))
            {
              receiveFSMData.setDigestAlgorithm(digest.getSwDigestAlgorithm());
            }

            if (!StringUtil.isBlank(digest.getSwDigestValue()))
            {
              receiveFSMData.setDigestValue(digest.getSwDigestValue());
            }

          }

          receiveFSMData.setDeliveryNotifRequested(swPutFileRequestHandle
              .isSwAckIndicator());

          // The options object is always created for RT, so after this point it is never null. If
          // AckServerInfo is missing, it keeps its defaults and only a SEVERE log entry records
          // the problem.
          DelNotifOptions delNotifOptions = new DelNotifOptions();
          receiveFSMData.setDelNotifOptions(delNotifOptions);

          SwServerInfo swAckServerInfo = swPutFileRequestHandle
              .getSwAckServerInfo();

          if (null != swAckServerInfo)
          {

            delNotifOptions.setRemoteDN(swAckServerInfo.getSwIntResponder());
            delNotifOptions.setRequestType(swAckServerInfo
                .getSwIntRequestType());

          } else
          {

            logger
                .logp(Level.SEVERE, sourceClass, "createFSMData",
                    "SNL Protocol failure: AckServerInfo is missing.");
          }

        } else
        {

          // Unlike the SNF branch, no container error is added here; the message only gets empty
          // data.
          logger
              .logp(Level.SEVERE, sourceClass, "createFSMData",
                  "Sw:FileOpRequestHandle (or Sw:PutFileRequestHandle) cannot be found in the Sw:FileHandleRequest!");

          // we cannot accept this msg so initialised an empty FSM data for now
          receiveFSMData = fillEmptyData(state, receiveFSMData,
              swFileRequestHandle);

        }

      } else
      { // SNF file

        SwNotifyFileRequestHandle swNotifyFileRequestHandle = (swFileRequestHandle
            .getSwFileOpRequestHandle() != null) ? swFileRequestHandle
            .getSwFileOpRequestHandle().getSwNotifyFileRequestHandle() : null;

        // For SNF workflow we need to setup our logger data...
        // Now there must be a Sw:NotifyFileRequestHandle... Right?
        if (swNotifyFileRequestHandle != null)
        {

          if (!StringUtil.isBlank(swNotifyFileRequestHandle.getSwLogicalName()))
          {
            state.setLogicalFilename(swNotifyFileRequestHandle
                .getSwLogicalName());
            if (logger.isLoggable(Level.FINER))
            {
              logger.logp(Level.FINER, sourceClass, "createFSMData",
                  "Setting LogicalFilename to "
                      + swNotifyFileRequestHandle.getSwLogicalName());
            }
          }

          SwDigest digest = swNotifyFileRequestHandle.getSwDigest();
          if (null != digest)
          {

            if (!StringUtil.isBlank(digest.getSwDigestAlgorithm()))
            {
              receiveFSMData.setDigestAlgorithm(digest.getSwDigestAlgorithm());
            }

            if (!StringUtil.isBlank(digest.getSwDigestValue()))
            {
              receiveFSMData.setDigestValue(digest.getSwDigestValue());
            }

          }

          // SNF workflow: ack shall not be requested
          receiveFSMData.setDeliveryNotifRequested(Boolean.FALSE);

        } else
        {

          logger
              .logp(Level.SEVERE, sourceClass, "createFSMData",
                  "Sw:FileOpRequestHandle (or Sw:NotifyFileRequestHandle) cannot be found in the Sw:FileHandleRequest!");

          // log an error in the container because it is not recoverable
          EfaFSMSnlMsgValidationException errorException = new EfaFSMSnlMsgValidationException(
              "DNFO1234E", new String[] { state.getMsgId().toString(),
                  "Sw:NotifyFileRequestHandle" });
          // The error is recorded on the container, so the message carries it forward even though
          // empty data is still returned.
          report.addContainerError(errorException);

          // we cannot accept this msg so initialised an empty FSM data for now
          receiveFSMData = fillEmptyData(state, receiveFSMData,
              swFileRequestHandle);

        }

      }

    }

    logger.exiting(sourceClass, "createFSMData", receiveFSMData);

    return receiveFSMData;

  }

  public void readFSMData(FSMState state, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "readFSMData");

    // fetch persisted ReceiveFSMData
    ReceiveFSMDataEM receiveFSMDataEM = (ReceiveFSMDataEM) emRegistry
        .getEm(ReceiveFSMData.class);
    // The data is looked up by the state id.
    state.setData(receiveFSMDataEM.find(state.getId()));

    logger.exiting(sourceClass, "readFSMData");

  }

  public void saveFSMData(FSMState state, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "saveFSMData");

    emRegistry.persist(state.getData());

    logger.exiting(sourceClass, "saveFSMData");

  }

  /**
   * The receive side sends no API response, so callers must handle a null return.
   */
  @Override
  public EfaMsgContainer sendApiResponse(FSMState state)
  {

    // No API response
    return null;

  }

  @Override
  protected void logResourceException(String sourceMethod, String event,
      FSMState fsmState, DaoResourceUnavailableException e)
  {

    // Extract data got in log method.
    EventData data = EventUtil.getEventForResourceException("DNFO1248E",
        sourceMethod, event, fsmState, fsmState.getTransferRef(), e);

    // Store recorded data
    this.eventHandler.store(fsmState.getOu(), data, fsmState.getConfig()
        .getCommonProperties(), false);

  }

  @Override
  protected void logException(String sourceMethod, String event,
      FSMState fsmState, Exception e)
  {

    logger.logp(Level.WARNING, sourceClass, sourceMethod, "FSM ["
        + fsmState.getId() + ":" + fsmState.getType()
        + "]: Error while processing event [" + event + "] in state ["
        + fsmState.getState() + "]", e);

    // A null message id is reported as the text "null", so building the event never fails on it.
    EventData data = new EventData("DNFO1220E", new String[] {
        (fsmState.getMsgId() != null) ? fsmState.getMsgId().toString()
            : "null", fsmState.getState(), "DNFO0000I" });

    EventUtil.completeEvents(fsmState, EventUtil.addException2Event(data, e));

    // Store recorded data
    this.eventHandler.store(fsmState.getOu(), data, fsmState.getConfig()
        .getCommonProperties(), false);
  }

}
