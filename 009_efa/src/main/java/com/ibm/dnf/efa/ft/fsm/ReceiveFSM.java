/*
 * Runs the receiving side of a file transfer as a state machine. Each incoming container goes
 * first to the superclass, then to the notification phase, and reaches the state dispatch only
 * when both return FSM_CONTINUE; the dispatch picks a handler by the stored state name. The first
 * SwHandleFileRequest is validated, checked for rejection and duplicates, authorized and answered
 * to SAG; an SnF transfer then sends a fetch request. File events move the state through ACCEPTED
 * and FILE_RECEIVED to TRANSFER_COMPLETE, where the file is delivered and the application
 * notified. Per-transfer values live in the ReceiveFSMData attached to the FSMState, the stored
 * request is reread with readMessage whenever a later step needs it, and a separate notification
 * state tracks the RT delivery notification or the SnF acknowledgement.
 */
package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.EfaCommonException;
import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateNotFoundException;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.accounting.AccountingException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMDirectionEnum;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.MsgPartSyncSagRcvEvent;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.api.FileReceivedNotification;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwServerInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestControl;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnNotificationIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.DispositionEnum;
import com.ibm.dnf.efa.common.optionset.DistributionInfo;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.optionset.ReceiveOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SnFSessionCloseModeEnum;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EfaCompressionException;
import com.ibm.dnf.efa.common.util.EfaConversionException;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.common.util.HeaderInfoUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMFileInfoException;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMSnlMsgValidationException;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMTransferInfoException;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.ft.fsm.util.ReceiveStatesProperties;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTFileReceived;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receive-side state machine for the RECEIVE_FILE_RT and RECEIVE_FILE_SNF stories. It dispatches
 * each message on the stored state name and keeps its per-transfer data in ReceiveFSMData.
 *
 * Receive-side file transfer FSM. State handlers return an int status code, which stays 2 when no
 * branch assigns one.
 *
 * State machine for receiving files.
 *
 * State machine for the receiving side of a file transfer.
 *
 * This class extends {@link CancellableFSM} containing the Finite State Machine
 * for a received file.
 * <p>
 * This class disassembles SNL messages, e.g. {@link SwHandleFileRequest}, and
 * delivers the received file together with a FileReceivedNotification.
 *
 * Implementation of a Receive FSM.
 *
 * Receive-side FSM. It fetches incoming files, acknowledges them through delivery notifications or
 * store-and-forward acknowledgements, notifies the application, and makes child FSMs obsolete when
 * finalized.
 *
 * Receive file state machine.
 *
 * State machine executing inbound / receive transfers.
 *
 * The Receiving FSM implementation class.
 */
public class ReceiveFSM extends CancellableFSM
{

  static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *"
      + "\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or "
      + "disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

  // Get a logger to log output from this class...
  // This is <code>sourceClass</code> to provide the name of the class, which logs a message to the
  // log files. It is used in the <code>getLogger()</code> method.
  /**
   * name of class
   *
   * Source class for Trace.
   */
  private final static String sourceClass = ReceiveFSM.class.getName();
  // This <code>logger</code> object is used to log messages of this class.
  /**
   * logger variable
   *
   * The logger.
   */
  private final static transient Logger logger = Logger.getLogger(sourceClass);

  public static String ACK_INFO_DIGEST_MISMATCH = "Reason=DigestMismatch";

  /**
   * Filled once, when the class is loaded, with RUNNING and LOCKED_BY_CANCEL.
   *
   * Wait conditions checked by isWaitingForSagResponse. While the list is empty, neither of this
   * class's checks can match.
   */
  protected static List<FSMConditionEnum> WAIT_FOR_SAG_CONDITIONS = new ArrayList<FSMConditionEnum>();

  static
  {
    WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.RUNNING);
    WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.LOCKED_BY_CANCEL);
  }

  /**
   * getStories hands out this array itself rather than a copy, so a caller that writes into the
   * returned array changes the stories reported by every instance of this class.
   */
  protected final static FSMStoryEnum[] FSM_STORIES = new FSMStoryEnum[] {
      FSMStoryEnum.RECEIVE_FILE_RT, FSMStoryEnum.RECEIVE_FILE_SNF };

  @Override
  public FSMStoryEnum[] getStories()
  {

    return FSM_STORIES;

  }

  /**
   * Three stages run in order: the superclass, then the notification phase, then the dispatch on
   * the main state. A result other than FSM_CONTINUE from either of the first two ends the call,
   * so a message consumed there never reaches a state handler. The state handlers themselves never
   * return FSM_CONTINUE as their result.
   */
  @Override
  public int handleMsg(FSMState fsmState, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "handleMsg", new Object[] { fsmState, report });

    int rc;

    // The superclass gets the message first; any result other than FSM_CONTINUE means it was fully
    // handled there and is passed straight back to the caller.
    rc = super.handleMsg(fsmState, report);

    if (rc != FSM_CONTINUE)
    {
      return rc;
    }

    // The notification phase runs independently of the main state. It consumes
    // delivery-notification responses, envelope statuses and the EV_NOTIF_* events while the
    // notification state is NONE or SENT.
    rc = handleMsgNotifPhase(fsmState, report);

    if (rc != FSM_CONTINUE)
    {
      return rc;
    }

    // This default stays in place only when the state name matches none of the branches below,
    // because every known state assigns the value returned by its own handler.
    rc = FSM_MSG_INVALID;

    // Event type and parameters are read only from a wbifn part whose request is an
    // FsmEventRequest. An SNL message coming from SAG leaves both null, and the handlers then
    // decide by the type of the SNL part instead.
    EfaMsgPartWbifn wbifn = ((EfaMsgPartWbifn) report
        .findPart(EfaMsgPartWbifn.class));

    FSMEventsEnum eventType = null;

    Map eventParamMap = null;

    if (null != wbifn && wbifn.getRequest() instanceof FsmEventRequest)
    {

      // get the FSM event
      FsmEventRequest fsmEvent = (FsmEventRequest) wbifn.getRequest();

      eventType = fsmEvent.getEventType();
      eventParamMap = fsmEvent.getParameterMap();

    }

    // States are compared through toString because the FSMState stores its state as a string; a
    // stored name matching no enum value falls through to the unknown-state branch at the end.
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
      // An unknown stored state raises DNFO1243E with the message id, the stored state name and
      // the transfer reference, and rc keeps FSM_MSG_INVALID.
      raiseEvent(fsmState, "DNFO1243E", new String[] {
          report.getMsgId().toString(), fsmState.getState(),
          fsmState.getTransferRef() }, null);
    }

    logger.exiting(sourceClass, "handleMsg", Integer.toString(rc));

    return rc;

  }

  /**
   * Builds the ReceiveFSMData for a new transfer. When initializeFSMData succeeds, the logical
   * file name, the digest and the notification settings are taken from the put handle (RT) or the
   * notify handle (SnF). When it fails, the data already filled by initializeFSMData is returned
   * unchanged.
   */
  public FSMDataIf createFSMData(FSMState state, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "createFSMData");

    ReceiveFSMData receiveFSMData = new ReceiveFSMData();
    // The data must be attached before initializeFSMData runs, because that method reads it back
    // with state.getData() and fills the transfer options into it.
    state.setData(receiveFSMData);

    // A false result means initializeFSMData has already added a container error and filled the
    // data through fillEmptyData, so none of the handle fields below are read.
    if (initializeFSMData(state, report))
    {

      // get the Sw:FileRequestHandle from the input msg.
      EfaMsgPartSNL snlPart = (EfaMsgPartSNL) report
          .findPart(EfaMsgPartSNL.class);
      // initializeFSMData returns true only when the SNL part exists and its request has both a
      // descriptor and a header, so snlPart cannot be null here.
      SwFileRequestHandle swFileRequestHandle = ((SwHandleFileRequest) snlPart
          .getSnlMessage()).getSwFileRequestHandle();

      // The mode decides which handle carries the file details: a realtime transfer is pushed with
      // a put handle, while a store-and-forward transfer is announced with a notify handle.
      if (FSMModeEnum.RT.equals(state.getMode()))
      { // RT file

        // The put handle is null when the op handle is missing, and that case falls through to the
        // else branch below, which marks the data invalid.
        SwPutFileRequestHandle swPutFileRequestHandle = (swFileRequestHandle
            .getSwFileOpRequestHandle() != null) ? swFileRequestHandle
            .getSwFileOpRequestHandle().getSwPutFileRequestHandle() : null;

        // For RT workflow we need to setup our logger data...
        // Now there must be a Sw:PutFileRequestHandle... Right?
        if (swPutFileRequestHandle != null)
        {

          // A blank logical name leaves the logical filename of the state unchanged; when it is
          // set, createDeliveryNotification later appends it to the acknowledgement info.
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

          // Algorithm and value are stored separately, each only when non-blank.
          // createDeliveryNotification and createExchangeSnFRequest later copy them back into the
          // outgoing Sw:Digest.
          SwDigest digest = swPutFileRequestHandle.getSwDigest();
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

          // The ack indicator of the sender decides whether an RT delivery notification is sent
          // later; executeSendDelivNotif and the FILE_RECEIVED handler both test
          // getDeliveryNotifRequested.
          receiveFSMData.setDeliveryNotifRequested(swPutFileRequestHandle
              .isSwAckIndicator());

          // A new DelNotifOptions is attached even when AckServerInfo is missing, so
          // createDeliveryNotification can call getDelNotifOptions safely; in that case its DN and
          // request type stay unset.
          DelNotifOptions delNotifOptions = new DelNotifOptions();
          receiveFSMData.setDelNotifOptions(delNotifOptions);

          SwServerInfo swAckServerInfo = swPutFileRequestHandle
              .getSwAckServerInfo();

          // The remote DN and the request type of the later delivery notification come from the
          // ack server info; createDeliveryNotification puts them into the responder and
          // request-type header fields.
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

          // Unlike the SnF branch below, no container error is added here; only the log entry and
          // the invalid-data flag set by fillEmptyData record the problem.
          logger
              .logp(Level.SEVERE, sourceClass, "createFSMData",
                  "Sw:FileOpRequestHandle (or Sw:PutFileRequestHandle) cannot be found in the Sw:FileHandleRequest!");

          // we cannot accept this msg so initialised an empty FSM data for now
          receiveFSMData = fillEmptyData(state, receiveFSMData,
              swFileRequestHandle);

        }

      } else
      { // SNF file

        // The notify handle is null when the op handle is missing, and that case is handled in the
        // else branch below.
        SwNotifyFileRequestHandle swNotifyFileRequestHandle = (swFileRequestHandle
            .getSwFileOpRequestHandle() != null) ? swFileRequestHandle
            .getSwFileOpRequestHandle().getSwNotifyFileRequestHandle() : null;

        // For SNF workflow we need to setup our logger data...
        // Now there must be a Sw:NotifyFileRequestHandle... Right?
        if (swNotifyFileRequestHandle != null)
        {

          // The logical name is copied to the state exactly as in the RT branch.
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

          // The digest is stored for createExchangeSnFRequest, which uses it only when the request
          // carries no matching signature value.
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
          // The container error makes msg.hasErrors() true, so handleInitialState takes its
          // invalid-message path and handleContainerError later answers SAG for this request.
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

  /**
   * Replaces the data on the state with the persisted ReceiveFSMData found under the state id. If
   * nothing is found the data may be null, which handleInitialState checks before using it.
   */
  public void readFSMData(FSMState state, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "readFSMData");

    // fetch persisted ReceiveFSMData
    ReceiveFSMDataEM receiveFSMDataEM = (ReceiveFSMDataEM) emRegistry
        .getEm(ReceiveFSMData.class);
    // The state id is the key because initializeFSMData and fillEmptyData both set the data id to
    // state.getId().
    state.setData(receiveFSMDataEM.find(state.getId()));

    logger.exiting(sourceClass, "readFSMData");

  }

  /**
   * Persists whatever data object is currently attached to the state, including data that
   * fillEmptyData marked invalid.
   */
  public void saveFSMData(FSMState state, EfaMsgContainer report)
  {

    logger.entering(sourceClass, "saveFSMData");

    emRegistry.persist(state.getData());

    logger.exiting(sourceClass, "saveFSMData");

  }

  /**
   * A receive transfer has no API caller to answer, so no response container is produced and null
   * is returned.
   */
  @Override
  public EfaMsgContainer sendApiResponse(FSMState state)
  {

    // No API response
    return null;

  }

  /**
   * Builds a DNFO1248E event from the resource exception, naming the method, the event description
   * and the transfer reference, and stores it under the OU of the FSM.
   */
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

  /**
   * Logs the exception at WARNING with the FSM id, type, event and state, then stores a DNFO1220E
   * event that carries the exception as an added detail.
   */
  @Override
  protected void logException(String sourceMethod, String event,
      FSMState fsmState, Exception e)
  {

    logger.logp(Level.WARNING, sourceClass, sourceMethod, "FSM ["
        + fsmState.getId() + ":" + fsmState.getType()
        + "]: Error while processing event [" + event + "] in state ["
        + fsmState.getState() + "]", e);

    // A missing message id is written as the text "null", so the event can still be built for an
    // FSM that never received one.
    EventData data = new EventData("DNFO1220E", new String[] {
        (fsmState.getMsgId() != null) ? fsmState.getMsgId().toString()
            : "null", fsmState.getState(), "DNFO0000I" });

    EventUtil.completeEvents(fsmState, EventUtil.addException2Event(data, e));

    // Store recorded data
    this.eventHandler.store(fsmState.getOu(), data, fsmState.getConfig()
        .getCommonProperties(), false);
  }


	/*
	 * State handlers
	 */

	/**
	 * This state is reached when a new SwHandleFileRequest message is received from a remote system.
	 * The ReceiveFSM handles both SnF and realtime messages.
	 * @param state
	 * @param msg
	 * @param ev
	 * @return the processing status code
	 */
	private int handleInitialState(FSMState state, EfaMsgContainer msg, FSMEventsEnum ev) {
		logger.entering(sourceClass, "handleInitialState");
		// msgOk receives the result of handleContainerError in the SnF error path and of
		// rmCheckAuthorization in the valid path, so it has different meanings in the two
		// branches.
		boolean msgOk;
		// ret keeps FSM_MSG_INVALID when an unexpected message type arrives or when a repeated
		// request has no PDM history.
		int ret = FSM_MSG_INVALID;
		
		// A DaoResourceUnavailableException or an RMException becomes a RollbackException so the
		// surrounding transaction is undone. An EfaOutputException moves the FSM to ERROR through
		// handleCatchedOutputException. Any other exception is logged and gives FSM_ERROR.
		try {

			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
			// Anything other than a SwHandleFileRequest is a file event, an EV_RETRY self event,
			// or unexpected.
			if(snlPart == null || !(snlPart.getSnlMessage() instanceof SwHandleFileRequest)) {
                if(snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
                    // event request handling
                    ret = handleEventRequests(state, (SwHandleFileEventRequest) snlPart.getSnlMessage(), msg);
                }
                else if (FSMEventsEnum.EV_RETRY.equals(ev)) {
					// EV_RETRY in INITIAL means no fetch has been confirmed yet. Passing a null
					// container makes retrySwFetchFileRequest reread the stored request before it
					// sends the fetch request again.
					ret = retrySwFetchFileRequest(state, null);
					// On failure retrySwFetchFileRequest moves the state to ERROR, and
					// updateWaitForSagOnRetry then adjusts the wait-for-SAG bookkeeping. A sent
					// fetch (FSM_RUNNING) advances to FETCH_REQUESTED, while FSM_WAIT_FOR_SAG
					// keeps the state at INITIAL.
					if(FSMStateEnum.ERROR.toString().equals(state.getState()))  {
						updateWaitForSagOnRetry(state);
					}
                    else if(ret == FSM_RUNNING) {
	                	changeState(state, FSMStateEnum.FETCH_REQUESTED);
	                }
				}
                else {
                    // The class name of the SNL message and the event type are logged, each
                    // replaced by "n/a" when missing, so the warning shows what arrived.
                    String snlMessageClassName = (snlPart != null && snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a";
                    String eventTypeStr = (ev != null) ? ev.toString() : "n/a";
                    logger.logp(Level.WARNING, sourceClass, "handleInitialState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] {snlMessageClassName, eventTypeStr});
                }
			}
			else {
				// The data was attached by createFSMData or readFSMData; it is null only when
				// readFSMData found nothing persisted.
				ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();

				// check if data are available
				if (fsmData == null) {
					String methodName = "handleInitialState";
					ret = FSM_ERROR;
					logger.logp(Level.SEVERE, sourceClass, methodName, "Receive FSM Data is null!");
				} else {

					// A NEW condition marks the first delivery of this request to the FSM. Later
					// deliveries of the same request arrive in another condition and are handled
					// in the else branch further down.
					if (FSMConditionEnum.NEW.equals(state.getCondition())) {
						// received message in "new" state
						MessageWarehouseDataFa data = (MessageWarehouseDataFa) state.getMessageWarehouseData();
						
						// update fsmData
						emRegistry.getEm(ReceiveFSMData.class).persist(fsmData);
						// Data and message are persisted before any reply, because later handlers
						// call readMessage(state.getMsgId()) to get the original request back.
						storeMessage(state.getMsgId(), msg);

						// Info messages left by enrichment or validation are turned into events
						// even when the message is otherwise valid.
						if (msg.hasInfoMessages())
							handleEnrichValidationMessages(state, msg);

						// create Message warehouse data
						createMessageWarehouseData(state, msg);
						// Read again because createMessageWarehouseData creates the warehouse
						// object when the state had none, so the value read above may be null.
						data = (MessageWarehouseDataFa) state.getMessageWarehouseData();
						
						// determine the announced file size of the SwHandleFile request
						SwHandleFileRequest req = (SwHandleFileRequest) snlPart.getSnlMessage();
						boolean isSnF = req.isSnF();
						// The op handle is reached without a null check; a request without it
						// throws here and the generic catch returns FSM_ERROR.
						SwFileOpRequestHandle swFileRequestHandle = req.getSwFileRequestHandle().getSwFileOpRequestHandle();
						// SnF requests carry the size in the notify handle, realtime requests in
						// the put handle. The size is read only for a message without errors; a
						// missing handle or non-numeric size then throws here, and the generic
						// catch returns 3 after the message has already been stored.
						long messageLength = msg.hasErrors() ? 0 : Long.parseLong(isSnF
								? swFileRequestHandle.getSwNotifyFileRequestHandle().getSwSize()
								: swFileRequestHandle.getSwPutFileRequestHandle().getSwSize());

						// Any container error, including the ones added in createFSMData or
						// initializeFSMData, is answered by handleContainerError, which sends SAG
						// either a REJECTED response or an envelope status and ends the FSM.
						if (msg.hasErrors()) {
							// invalid SNL message
							String condition = state.getState();

							if (isSnF) {
								// handleContainerError returns true only when a
								// MsgPartTransformerSnlException was found, so msgOk is true here
								// for a message that could not be parsed.
								msgOk = handleContainerError(state, msg, true);
								ret = FSM_RUNNING;
								// Discard if sessionIds are set and do not match
								if (!msgOk && !checkSessionId(state, condition, req.getSwSnFOutputInfo().getSwSnFSessionId())) {
									logger.logp(Level.WARNING, sourceClass, "handleInitialState", "Discard message and finalize.");
									changeState(state, FSMStateEnum.INVALID);
								}
							}
							else {
								// Realtime transfer
								handleContainerError(state, msg, false);
								ret = FSM_RUNNING;
							}

							// The possible-duplicate flag is recorded in the warehouse data for
							// invalid messages too, so the report still shows it.
							data.setPossibleDuplicate(isPossibleDuplicateIndicate(state, msg)? Boolean.TRUE : Boolean.FALSE);
						}
						else {
							// valid SNL message => continue processing
							data.setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());

							// Signature errors reported in the global status of the request are
							// stored as reasons under the FAREQ tag and an event is stored, but
							// processing of the request goes on.
							if ((req.getSwGblStatus() != null) && (req.getSwGblStatus().size() > 0)) {
								List reasonList = new ArrayList<>();
								reasonList = FSMUtil.addSignatureErrorsFromGlobalStatus(reasonList, state, "FAREQ", req.getSwGblStatus());
								if (reasonList.size() > 0)
									reasonEM.persistAll(reasonList);

								EventData event = EventUtil.getEventForSwGblStatus(state, req.getSwGblStatus(), false);
								if (event != null) {
									eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
								}
							}

							// normalized SNL id of the request
							String mrr = SnlIdUtil.normalize(req.getSNLId());
							if (mrr != null) {

                                // When this returns true, rejectRequestIfRequired has already
                                // replied REJECTED to SAG, so only the state change and EV_FINAL
                                // remain. isSnF is passed as its finalRetry argument, which
                                // becomes the snf flag of the response.
                                if(rejectRequestIfRequired(state, msg, messageLength, fsmData, mrr, isSnF)) {
									// Request has been rejected
									changeState(state, FSMStateEnum.REJECTED);
									// EV_FINAL is sent to this FSM so that the REJECTED handler
									// finalizes it and makes the child FSMs obsolete.
									sendEvent(state, FSMEventsEnum.EV_FINAL);
									ret = FSM_RUNNING;
								}
								else {
									FSMConfig config = state.getConfig();


                                    // check for a duplicate or an already ongoing transfer
                                    TransferAnswerEnum tae = checkForDuplicate(state, msg);
                                    if(tae.equals(TransferAnswerEnum.DUPLICATED)) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, sourceClass, "handleInitialState", "Duplicate detected, sending 'Duplicated' response to SAG");
                                        }
                                        replySAG(state, createHandleFileResponse(state, msg, config, TransferAnswerEnum.DUPLICATED, null, null, null, isSnF), msg);
                                        changeState(state, FSMStateEnum.DUPLICATE);

                                        // An RT sender that asked for a delivery notification gets
                                        // one for a duplicate too: EV_NOTIF_NONE starts the
                                        // notification phase before EV_FINAL is sent.
                                        if (!isSnF  &&  fsmData.getDeliveryNotifRequested()) {
											sendEvent(state, FSMEventsEnum.EV_NOTIF_NONE);
                                        }

                                        sendEvent(state, FSMEventsEnum.EV_FINAL);
										ret = FSM_RUNNING;
                                    }
                                    else {
																			if (tae.equals(TransferAnswerEnum.REJECTED)) {
																				if (logger.isLoggable(Level.FINER)) {
																					logger.logp(Level.FINER, sourceClass, "handleInitialState", "Sending REJECTED response to SAG. Reason=FileTransferAlreadyOngoing.");
																				}
																				replySAG(state, createHandleFileResponse(state, msg, config,
                                        TransferAnswerEnum.REJECTED, RejectInfoEnum.FILE_TRANSFER_ONGOING.toString(), RejectDescriptionEnum.FILE_TRANSFER_ONGOING.toString(), null, isSnF), msg);
                                        changeState(state, FSMStateEnum.REJECTED);
																				sendEvent(state, FSMEventsEnum.EV_FINAL);
																				ret = FSM_RUNNING;
																			}
																			else {
																				// no duplicate or rejection, continue as usual

	                                                                            // Check authorization
	                                                                            msgOk = rmCheckAuthorization(state, msg, isSnF);
	                                                                            if (msgOk) {
																					// start the SAG_RCV child FSM
																					MsgPartSyncSagRcvEvent countFsmEvent = new MsgPartSyncSagRcvEvent(FSMEventsEnum.EV_INITIAL);
																					// The sync event part is attached only while the
																					// child FSM starts, and removed even if that fails,
																					// before the response and fetch request are built
																					// from the same container.
																					msg.addPart(countFsmEvent);
																					try {
																						// The child is started with the container that
																						// includes the sync event part, so it receives
																						// EV_INITIAL as its first event.
																						startChildFSM(state, FSMTypeEnum.SAG_RCV, FSMStateEnum.INITIAL, msg);
																					} finally {
																						msg.deletePart(countFsmEvent);
																					}
																					if (logger.isLoggable(Level.FINER))
																						logger.logp(Level.FINER, sourceClass, "handleInitialState", "Child FSM of type SAG_RCV started, event EV_INITIAL sent");

																					// Build HandleFileResponse and reply to SAG
																					replySAG(state, createHandleFileResponse(state, msg, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, isSnF), msg);

	                                                                                // In SnF the receiver must fetch the file itself, so
	                                                                                // a fetch request follows. In RT the sender pushes
	                                                                                // the file, so the FSM only waits in RESPONDED for
	                                                                                // file events.
	                                                                                if (isSnF) {
	                                                                                	// if waitForSag, do not issue request, only exit and wait.
	                                                                                	if (updateWaitForSagOnRequest(state, WFS_PRIORITY_HIGH)) {
	                                                                                		RecoveryUtil.resetRequestTimeout(state);
	                                                                                		ret = FSM_WAIT_FOR_SAG;
	                                                                                	}
	                                                                                	else {
				                                                                            // Issue fetch file request
				                                                                            try {
				                                                                                sendSAG(state, createFetchFileRequest(state, msg, config));
				                                                                            } catch (EfaOutputException eoe) {
				                                                                            	updateWaitForSagOnError(state);
				                                                                            	throw eoe;
				                                                                            }
				                                                                            // The request timeout and the retry count are set
				                                                                            // only after the fetch was handed to SAG, so a
				                                                                            // failed send leaves neither changed.
				                                                                            RecoveryUtil.setRequestTimeout(state, 90);
				                                                                            RecoveryUtil.setRetryCount(state, 0);
				                                                                            // and once issued switch to "fetchRequested" state
				                                                                            changeState(state, FSMStateEnum.FETCH_REQUESTED);
				                                                                            ret = FSM_RUNNING;
	                                                                                	}
	                                                                                }
	                                                                                else {
	                                                                                	// In RT the same timeout guards the wait in
	                                                                                	// RESPONDED; handleRespondedState ends the transfer
	                                                                                	// on EV_TIMEOUT.
	                                                                                	RecoveryUtil.setRequestTimeout(state, 90);
	                                                                                    changeState(state, FSMStateEnum.RESPONDED);
	                                                                                    ret = FSM_RUNNING;
	                                                                                }
	                                                                                // The target filename is written to the warehouse
	                                                                                // data only for an authorized request;
	                                                                                // getTargetFilename needs the receive options to
	                                                                                // build it.
	                                                                                data.setApplicationFileName(getTargetFilename(state));
	                                                                            }
	                                                                            else {
	                                                                            	// The request was rejected by rmCheckAuthorization,
	                                                                            	// which already replied and finalized; FSM_RUNNING
	                                                                            	// keeps that state change.
	                                                                            	ret = FSM_RUNNING;
	                                                                            }
																			}
                                    }

									// record the possible duplicate indication
									data.setPossibleDuplicate(isPossibleDuplicateIndicate(state, msg)? Boolean.TRUE : Boolean.FALSE);
								}
							}
							else {
								// Unexpected SNL Message
								logger.logp(Level.SEVERE, sourceClass, "handleInitialState", "SwInt:MRRResult, Sw:FileRequestDescriptor or Sw:FileRequestHandle not found in message");
								// DNFO1234E names the missing element as SwInt:MRRResult, the
								// field from which the SNL id is derived.
								raiseEvent(state, "DNFO1234E", new String[] {state.getMsgId().toString(), "SwInt:MRRResult"}, null);
								ret = FSM_ERROR;
							}
						}
					}
					else {
						SwHandleFileRequest handleReq = (SwHandleFileRequest) snlPart.getSnlMessage();
						// A request that arrives again with PDM history is a redelivery from SAG
						// and is answered ACCEPTED again; one without history is only logged and
						// leaves FSM_MSG_INVALID.
						if (handleReq.getSnFPDMHistory() != null) {
							// repeated request with PDM history: reply ACCEPTED again
							replySAG(state, createHandleFileResponse(state, msg, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, handleReq.isSnF()), msg);

							// the ACCEPTED response has been sent. Resubmit fetch request if not waiting for sag
							if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
								// While the FSM waits for SAG, the fetch is not resent here; it
								// waits for the pending wait-for-SAG retry instead.
								ret = FSM_IGNORE;
							}
							else {
	                            // The state is set before the retry, so a failing retry can move
	                            // FETCH_REQUESTED on to ERROR.
	                            changeState(state, FSMStateEnum.FETCH_REQUESTED);
	                            // Passing the container makes retrySwFetchFileRequest store this
	                            // redelivered request in place of the original one and record its
	                            // global status.
	                            ret = retrySwFetchFileRequest(state, msg);
							}
						}
						else {
							logger.logp(Level.WARNING, sourceClass, "handleInitialState", "SwHandleFileRequest contains no PDM history and is unexpected", snlPart.getSnlMessage().toString());
						}
					}
				}
			}
		}
		catch (DaoResourceUnavailableException drue) {
			String methodName = "handleInitialState";
			logResourceException(methodName, "Initial state", state, drue);
			// The resource failure is logged as an event first, then the rollback undoes the
			// persisted data and message of this call.
			throw new RollbackException(drue);
		}
		catch (EfaOutputException eoe) {
			// The FSM moves to ERROR with a recovery expire time, and FSM_RUNNING is returned so
			// that state change is kept.
			ret = handleCatchedOutputException(state, msg, "handleInitialState", eoe);
		}
		catch (RMException rme) {
			String methodName = "handleInitialState";
			// Log and write event.
			logException(methodName, msg.getDescription(), state, rme);
			// An authorization service failure is logged with the container description and rolled
			// back, so the request can be processed again.
			throw new RollbackException(rme);
		}
		catch (Exception e) {
			String methodName = "handleInitialState";
			// Any other failure, such as a non-numeric announced size, gives FSM_ERROR after
			// logging and leaves the state as it was.
			ret = FSM_ERROR;
			logException(methodName, "Initial state", state, e);
		}
		
		logger.exiting(sourceClass, "handleInitialState", Integer.toString(ret));
		return ret;
	}
	
	/**
	 * This state is reached after sending a response to a previously received SwHandleFileRequest message. 
	 * @param state
	 * @param msg
	 * @param ev 
	 * @return the processing status code
	 */
	private int handleRespondedState(FSMState state, EfaMsgContainer msg, FSMEventsEnum ev) {
		logger.entering(sourceClass, "handleRespondedState");
		// Stays FSM_MSG_INVALID for unexpected messages and for a repeated request without PDM
		// history.
		int ret = FSM_MSG_INVALID;
		
		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
		try {
			// In RESPONDED the FSM waits for SAG to report that the transfer started.
			if(snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
				// Handle file event received => record it
				SwHandleFileEventRequest efReq = (SwHandleFileEventRequest) snlPart.getSnlMessage();
				
				String transferStatus = "n/a";  // file event might not contain transfer status. Use "n/a" for trace in this case.
				if((efReq.getSwFileStatus() != null) && (efReq.getSwFileStatus().getSwTransferStatus() != null))
					transferStatus =  efReq.getSwFileStatus().getSwTransferStatus();
				
				// record file event
				handleEventRequests(state, (SwHandleFileEventRequest) snlPart.getSnlMessage(), msg);
				
				// A file event with container errors is acknowledged but does not change the
				// state.
				if(msg.hasErrors()) {
					ret = FSM_IGNORE;
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "handleRespondedState", "Ignore file event with transfer status {0} due to container errors: {1}.", new Object[] {transferStatus, msg.getContainerErrors().toString()});
					}
				}
				else if(transferStatus.equals(TransferStatusEnum.INITIATED.toString())) {
					changeState(state, FSMStateEnum.ACCEPTED);
					ret = FSM_RUNNING;
				}
				else if(transferStatus.equals(TransferStatusEnum.COMPLETED.toString())
						|| transferStatus.equals(TransferStatusEnum.FAILED.toString())
						|| transferStatus.equals(TransferStatusEnum.ABORTED.toString())) {
					// A final status arriving before INITIATED is reported as out of order rather
					// than acted on, because this state still expects INITIATED.
					ret = FSM_MSG_OUT_OF_ORDER;
				}
				else {
					// Any other or missing status ("n/a") is ignored, leaving the FSM in
					// RESPONDED.
					ret = FSM_IGNORE;
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "handleRespondedState", "Ignore file event with transfer status {0} because the transfer status is unexpected.", transferStatus);
					}
				}
			}
			else if(snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
				SwHandleFileRequest handleReq = (SwHandleFileRequest) snlPart.getSnlMessage();
				if (handleReq.getSnFPDMHistory() != null) {
					// repeated request with PDM history: reply ACCEPTED again
					replySAG(state, createHandleFileResponse(state, msg, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, handleReq.isSnF()), msg);

					// the ACCEPTED response has been sent. Reset timeout and retry count and resubmit the fetch request.
					RecoveryUtil.resetRequestTimeout(state);
					RecoveryUtil.setRetryCount(state, 0);
					
					// The state is set before the retry so that a failing retry moves
					// FETCH_REQUESTED on to ERROR.
					changeState(state, FSMStateEnum.FETCH_REQUESTED);
					ret = retrySwFetchFileRequest(state, msg);
				}
				else {
					logger.logp(Level.INFO, sourceClass, "handleRespondedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", ev);
				}
			}
			else if (FSMEventsEnum.EV_TIMEOUT.equals(ev)) {
				// Timeout waiting for incoming event.
				// Set the event and status to ERROR
				EventData comEvent = new EventData("DNFO1060E", new String[] {state.getMsgId().toString()});
				// DNFO1253E carries DNFO1060E as its secondary event and names the state the
				// timeout hit.
				EventData evt = new EventData("DNFO1253E", new String[] {state.getMsgId().toString(),
						state.getState().toString(), "DNFO0000I"}, comEvent);
				EventUtil.completeEvents(state, evt);
				eventHandler.store(state.getOu(), evt, state.getConfig().getCommonProperties(), false);
				RecoveryUtil.resetRequestTimeout(state);
				RecoveryUtil.setRetryCount(state, 0);
				// A timeout in RESPONDED is final: retry count and timeout are cleared, the state
				// goes to ERROR, an SnF transfer may close its session through
				// handleSnFRetryExhausted, and EV_FINAL finalizes.
				changeState(state, FSMStateEnum.ERROR);
				if (FSMModeEnum.SNF.equals(state.getMode()))
				    handleSnFRetryExhausted(state);
				sendEvent(state, FSMEventsEnum.EV_FINAL);
				ret = FSM_RUNNING;
			}
			else if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(ev)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass, "handleRespondedState", "CancelRequested event received");
				}
				// The cancel only changes the state; later responses and events are then handled
				// by handleCancelInProgressState.
				changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
				ret = FSM_RUNNING;
			}
			else {
				// Events other than a timeout or a cancel leave FSM_MSG_INVALID.
				logger.logp(Level.INFO, sourceClass, "handleRespondedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", ev);
			}
		}
		catch (EfaOutputException e) {
			ret = handleCatchedOutputException(state, msg, "handleRespondedState", e);
		}
							
		logger.exiting(sourceClass, "handleRespondedState", Integer.toString(ret));
		return ret;
	}

  /**
   * Handles messages in the state FetchRequested.
   * 
   * @param state The current state.
   * @param msgContainer The msg container.
   * @param eventType The event type.
   * @return integer representing processing result.
   */
  private int handleFetchRequestedState(FSMState state, EfaMsgContainer msgContainer, FSMEventsEnum eventType) {
	logger.entering(sourceClass, "handleFetchRequestedState");
    // Stays FSM_MSG_INVALID for unexpected messages and for a repeated request without PDM
    // history.
    int result = FSM_MSG_INVALID;
    
    EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);   

    try{
	   // In FETCH_REQUESTED no fetch response has arrived yet, so every transfer status in a file
	   // event is early.
	   if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
	      SwHandleFileEventRequest sgwSWFileEventRequest = (SwHandleFileEventRequest) snlPart.getSnlMessage();
	      String transferStatus = "n/a";
	      if (sgwSWFileEventRequest.getSwFileStatus() != null && sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus() != null) {
		     transferStatus = sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus();
	      }
	      // The file event is acknowledged to SAG first, whatever its status.
	      handleEventRequests(state, (SwHandleFileEventRequest) snlPart.getSnlMessage(), msgContainer);
	      if (msgContainer.hasErrors()) {
	         if (logger.isLoggable(Level.FINER)) {
	        	 logger.logp(Level.FINE, sourceClass, "handleFetchRequestedState", "Ignore file event with transfer status {0} due to container errors: {1}.", new Object[] { transferStatus, msgContainer.getContainerErrors().toString() });
	         }
	         result = FSM_IGNORE;
	      } else {
	         // INITIATED counts as out of order here too: the fetch response, which moves the
	         // state to RESPONDED, has not arrived yet.
	         if (transferStatus.equals(TransferStatusEnum.COMPLETED.toString()) || 
	        	 transferStatus.equals(TransferStatusEnum.FAILED.toString()) || 
	        	 transferStatus.equals(TransferStatusEnum.INITIATED.toString()) ||
				 transferStatus.equals(TransferStatusEnum.ABORTED.toString())
			    ) {
	        	if (logger.isLoggable(Level.FINER)) {
		           logger.logp(Level.FINE, sourceClass, "handleFetchRequestedState", "Received ooo file event with transfer status {0}.", transferStatus);
		        }
	            result = FSM_MSG_OUT_OF_ORDER;
	          } 
	          else {
	           	// An unexpected or unknown transfer status was received from SAG.
	            if (logger.isLoggable(Level.FINER)) {
	            	logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "Ignore file event with transfer status {0} because the transfer status is unexpected.", transferStatus);
		         }
		         // An unknown status is ignored, so the FSM keeps waiting for the fetch response.
		         result = FSM_IGNORE;
		           }
	         }
	      } else {
	      if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
	           SwHandleFileRequest sgwSWHandleFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();
	           // A redelivered request with PDM history is answered ACCEPTED again and clears the
	           // pending wait and the timers before the fetch is resent.
	           if (sgwSWHandleFileRequest.getSnFPDMHistory() != null) {
	               replySAG(state, createHandleFileResponse(state, msgContainer, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, sgwSWHandleFileRequest.isSnF()), msgContainer);
	               updateWaitForSagOnResponse(state, true);
	               RecoveryUtil.resetRequestTimeout(state);
	               RecoveryUtil.setRetryCount(state, 0);
	               // While waiting for SAG the fetch is not resent; the pending wait-for-SAG retry
	               // sends it later.
	               if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
	              	 result = FSM_IGNORE;
	               } else {
	                 result = retrySwFetchFileRequest(state, msgContainer);
	                 // A failed retry leaves the state at ERROR, and the wait-for-SAG bookkeeping
	                 // is updated to match.
	                 if (FSMStateEnum.ERROR.toString().equals(state.getState())) {
	                   updateWaitForSagOnRetry(state);
	                 }
	               }
	             } else {
	            	 	logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", eventType);
	             }
	      } else {
	      // The response to the fetch request; it ends the wait-for-SAG request and the request
	      // timeout.
	      if (snlPart != null && snlPart.getSnlMessage() instanceof SwFetchFileResponse) {
  				/*
  				 * File request answered by SAG; evaluate the global status. 
  				 */
  	        	updateWaitForSagOnResponse(state);
  	        	RecoveryUtil.resetRequestTimeout(state);
  	        	SwFetchFileResponse fileResponse = ((SwFetchFileResponse)snlPart.getSnlMessage());
  	        	SwGblStatus globalStatus = fileResponse.getSwGblStatus();
  				// No global status means SAG took the fetch, so the FSM moves to RESPONDED and
  				// waits for file events under a fresh timeout.
  				if (globalStatus == null) {
  					changeState(state, FSMStateEnum.RESPONDED);
  					/*
  				     * Set new expiration time for RESPONDED state.
  				     */
  				    RecoveryUtil.setRequestTimeout(state, 90);
  				    result = FSM_RUNNING;
  				} else {
  					// TooManyFileTransfers is not treated as a failure: an info event is stored,
  					// delayTransfersToSAG delays the transfers and FSM_WAIT_FOR_SAG is returned.
  					if (FSMUtil.isSnlErrorCode(globalStatus, "Sw.Fa.TooManyFileTransfers", false)) {
	               if (logger.isLoggable(Level.INFO)) {
	                    logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "File transfer limit reached on SAG with SNL ID {0}, delay current transfer {1}.", new Object[] { state.getConfig().getSagMPOptions().getSnlId(), state.getId() });
	               }
	               EventData data = new EventData("DNFO1039I", new String[] { state.getConfig().getSagMPOptions().getSnlId(), "Receive", state.getMsgId().toString(), state.getState() });
	               EventUtil.completeEvents(state, data);
	               eventHandler.store(state.getOu(), data, state.getConfig().getCommonProperties(), true);
	               delayTransfersToSAG(state);
	               result = FSM_WAIT_FOR_SAG;
	             } else {
	               // Any other global status goes through processSwGblStatus as a final attempt,
	               // which either schedules recovery or moves the FSM to ERROR.
	               result = processSwGblStatus(state, globalStatus, "Sw:FetchFileRequest", true);
	             }
  				}
  			} else {
  			if(FSMEventsEnum.EV_TIMEOUT.equals(eventType)) {
  				/*
  				 * This is executed when the request timeout expires. 
  				 */
  			   if (FSMConditionEnum.RUNNING.equals(state.getCondition())) {
                  updateWaitForSagOnResponse(state);
                  RecoveryUtil.resetRequestTimeout(state);
                  EventData data = new EventData("DNFO1051E", new String[] { state.getMsgId().toString() });
                  EventUtil.completeEvents(state, data);
                  // When another attempt can be scheduled, DNFO1213I shows the current retry count
                  // and FSM_ERROR_COMMIT is returned. Otherwise DNFO1249E is raised, the failure
                  // counted, the state set to ERROR, an SnF session possibly closed, and the
                  // expire time moved to the recovery time.
                  if (RecoveryUtil.scheduleAutoRecovery(state) == true) {
                  	raiseEvent(state, "DNFO1213I", new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I", 
          							String.valueOf(state.getRetryCount()) }, data);
                    result = FSM_ERROR_COMMIT;
                  } else {
                  	raiseEvent(state, "DNFO1249E", new String[] { state.getMsgId().toString(), "DNFO0000I", state.getState() }, data);
                    RecoveryUtil.increaseFailedAttempts(state);
                    changeState(state, FSMStateEnum.ERROR);
                    if (FSMModeEnum.SNF.equals(state.getMode())) {
                      handleSnFRetryExhausted(state);
                    }
                    state.setExpireTimeToTimeToRecover();
                    result = FSM_RUNNING;
                  }
                } else if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
                  result = retrySwFetchFileRequest(state, null);
                  if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "handleFetchRequestedState", "SnF Fetch request sent to SAG; {0} remaining retry attempts", Integer.valueOf(state.getRetryCount()));
                  }
                } else {
                  // Timeouts in any other condition are logged with the message type, event and
                  // state and are ignored.
                  logger.logp(Level.FINER, sourceClass, "handleFetchRequestedState", "Ignoring unexpected event [" + msgContainer.getMsgType() + ":" + eventType + "] for FSM [" + state.getType() + ":" + state.getId() + "] in state:condition [" + state.getState() + ":" + state.getCondition() + "].");
                  result = FSM_IGNORE;
                }
  			} else {
  			// An operator retry in IN_ERROR starts from a cleared timeout and retry count. In
  			// every condition it is turned into an EV_INITIATED self event, whose branch below
  			// resends the fetch.
  			if(FSMEventsEnum.EV_RETRY.equals(eventType)) {	
  				if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
                  RecoveryUtil.resetRequestTimeout(state);
                  RecoveryUtil.setRetryCount(state, 0);
                }
                sendEvent(state, FSMEventsEnum.EV_INITIATED);
                result = FSM_RUNNING;
  			} else {
  			if(FSMEventsEnum.EV_INITIATED.equals(eventType)) {
  				// A null container makes retrySwFetchFileRequest reread the stored request before
  				// building the fetch.
  				result = retrySwFetchFileRequest(state, null);
                  if (FSMStateEnum.ERROR.toString().equals(state.getState())) {
                  updateWaitForSagOnRetry(state);
                }
  			} else {
  			if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType)) {
  				RecoveryUtil.resetRequestTimeout(state);
       			RecoveryUtil.setRetryCount(state, 0);
       			// Timeout and retry count are cleared so that no recovery fires after the cancel.
       			changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
       			result = FSM_RUNNING;
  			} else {
  			if (snlPart != null && snlPart.getMsgEnvelope() != null) {
  				// An envelope status from SAG is handled on the status-error path, so a final
  				// failure moves the main state to ERROR.
  				result = handleStatusEnvelope(state, msgContainer, true);
  			} else {
  				logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", eventType);
  			}
  			}
  			}
  			}
  			}
  			}
	   }
	 	}
	 }catch (EfaOutputException e) {
	 	result = handleCatchedOutputException(state, msgContainer, "handleFetchRequestedState", e);
	 }
    
    logger.exiting(sourceClass, "handleFetchRequestedState", Integer.toString(result));
    return result;
  }

  /**
   * Handles messages in the state Accepted.
   * 
   * @param state The current state.
   * @param msgContainer The msg container.
   * @param eventType The event type.
   * @return integer representing processing result.
   */
  private int handleAcceptedState(FSMState state, EfaMsgContainer msgContainer, FSMEventsEnum eventType) {
    logger.entering(sourceClass, "handleAcceptedState");

    // The warning for an unexpected message is logged after the try block, once for any of the
    // branches that set this flag.
    boolean unexpectedMessage = false;
    int result = FSM_MSG_INVALID;
   
    EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
    try {
	    if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
	      SwHandleFileEventRequest sgwSWFileEventRequest = (SwHandleFileEventRequest) snlPart.getSnlMessage();
	      String transferStatus = "n/a";
	      if (sgwSWFileEventRequest.getSwFileStatus() != null && sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus() != null) {
		      transferStatus = sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus();
	      }
	      // The result of handleEventRequests stays the return value unless one of the branches
	      // below replaces it; the COMPLETED and ABORTED paths keep it.
	      result = handleEventRequests(state, sgwSWFileEventRequest, msgContainer);
	      // Any file event in ACCEPTED clears the request timeout before its status is judged.
	      RecoveryUtil.resetRequestTimeout(state);
	      if (msgContainer.hasErrors()) {
	         if (logger.isLoggable(Level.INFO)) {
	            logger.logp(Level.INFO, sourceClass, "handleAcceptedState", "Ignore file event with transfer status {0} due to container errors: {1}.", new Object[] { transferStatus, msgContainer.getContainerErrors().toString() });
	         }
	      } else if (transferStatus.equals(TransferStatusEnum.COMPLETED.toString())) {
	           logger.fine("Received SwHandleFileEventRequest with TransferStatus COMPLETED");
	           // COMPLETED moves to FILE_RECEIVED and clears the retry count; the EV_FILE_RECEIVED
	           // self event then starts the retrieval by the SAG_RCV child.
	           changeState(state, FSMStateEnum.FILE_RECEIVED);
	           RecoveryUtil.setRetryCount(state, 0);
	           sendEvent(state, FSMEventsEnum.EV_FILE_RECEIVED);
	      } else {
	        if (transferStatus.equals(TransferStatusEnum.ABORTED.toString())) {
	        	logger.fine("Received SwHandleFileEventRequest with TransferStatus ABORTED");
	        	// Only the first stop reason is used; its text goes into the DNFO1067E event
	        	// before the state becomes ABORTED and EV_FINAL finalizes.
	        	List<SwGblStatusAttributes> listOfErrors = ((SwHandleFileEventRequest) snlPart.getSnlMessage()).getSwFileStatus().getSwStopReason().getListSwGblStatusAttributes();
	            SwGblStatusAttributes globalStatus = null; 
	            if (listOfErrors != null && listOfErrors.size() > 0) {
	            	/* the first element in the list holds the SNL error */
	            	globalStatus = listOfErrors.get(0); 
	            }
	            if (globalStatus != null) {
	            	/* raise an event that signals the error */
	            	raiseEvent(state, "DNFO1067E", new String[] {state.getMsgId().toString(), "receive", globalStatus.getSwGblText() }, null); 
	            }
	            changeState(state, FSMStateEnum.ABORTED);
	            sendEvent(state, FSMEventsEnum.EV_FINAL);     
	         } else if (transferStatus.equals(TransferStatusEnum.FAILED.toString())) {
	           logger.fine("Received SwHandleFileEventRequest with TransferStatus FAILED");
	           boolean autoRetryScheduled = false;
	           // RT transfers are not retried from this side, so EV_FINAL is sent at once. SnF
	           // tries to schedule an auto recovery; when none can be scheduled, the failure is
	           // counted and the expire time moved to the recovery time.
	           if (FSMModeEnum.RT.equals(state.getMode())) {
	             sendEvent(state, FSMEventsEnum.EV_FINAL);
	           }
	           else if (RecoveryUtil.scheduleAutoRecovery(state) == true) {
	             autoRetryScheduled = true;
	             result = FSM_ERROR_COMMIT;
	           }
	           else {  
	        	 RecoveryUtil.increaseFailedAttempts(state);
	             state.setExpireTimeToTimeToRecover();
	             result = FSM_RUNNING;
	           }
	           List<SwGblStatusAttributes> stopReasons = ((SwHandleFileEventRequest) snlPart.getSnlMessage()).getSwFileStatus().getSwStopReason().getListSwGblStatusAttributes();
	           // The stop reasons are signalled in every FAILED case; autoRetryScheduled picks
	           // DNFO1213I over DNFO1249E for SnF, while RT uses DNFO1253E.
	           signalStopReasons(state, stopReasons, TransferStatusEnum.FAILED, autoRetryScheduled);
	           // The state becomes FAILED after the EV_FINAL send above; handleFailedState is the
	           // handler that finalizes on EV_FINAL.
	           changeState(state, FSMStateEnum.FAILED);
	         }
	         else {
	        	if (logger.isLoggable(Level.FINER)) {
	        		logger.logp(Level.FINER, sourceClass, "handleAcceptedState", "Ignore FileTransferEvent with unexpected transfer status {0}.", transferStatus);
	        	}
	            result = FSM_IGNORE;
	         }
	        }
	    } else if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
		       SwHandleFileRequest sgwSWHandleFileRequest = (SwHandleFileRequest)snlPart.getSnlMessage();	 	    	  
		 	   if (sgwSWHandleFileRequest.getSnFPDMHistory() != null) {
		 		  replySAG(state, createHandleFileResponse(state, msgContainer, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, sgwSWHandleFileRequest.isSnF()), msgContainer);
		 		  // The redelivered request replaces the stored one before its global status is
		 		  // recorded.
		 		  updateMessage(state.getMsgId(), msgContainer);
		 		  if (sgwSWHandleFileRequest.getSwGblStatus()!=null && sgwSWHandleFileRequest.getSwGblStatus().size()>0){
		 			  	/* persist the signature errors of the global status */
		 			  	List reasonEMList = FSMUtil.addSignatureErrorsFromGlobalStatus(new ArrayList<>(), state, "FAREQ", sgwSWHandleFileRequest.getSwGblStatus());
	 					if (reasonEMList.size()>0) {
	 						reasonEM.persistAll(reasonEMList);
	 					}
		 				EventData eventData = EventUtil.getEventForSwGblStatus(state, sgwSWHandleFileRequest.getSwGblStatus(), false);
		 				if (eventData!=null) {
		 				    eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
		 				}	
	 			    }
		 		  /*
		           * Reset timeout and retry counter.
		           */
		 	      RecoveryUtil.resetRequestTimeout(state);
		 	      RecoveryUtil.setRetryCount(state, 0);
		 	      // The state is set before the retry so that a failing retry moves
		 	      // FETCH_REQUESTED on to ERROR.
		 	      changeState(state, FSMStateEnum.FETCH_REQUESTED);
		 		  result = retrySwFetchFileRequest(state, msgContainer);
		 	    } else {
		 	      unexpectedMessage = true;            
		 	    }
	    } else if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType)) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, sourceClass, "handleAcceptedState", "CancelRequested event received");
            }
            // The cancel only changes the state; later messages are handled by
            // handleCancelInProgressState.
            changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
            result = FSM_RUNNING;   
        } else {
	      unexpectedMessage = true;
		}
    }catch (EfaOutputException e) {
        result = handleCatchedOutputException(state, msgContainer, "handleAcceptedState", e);
    }
    if (unexpectedMessage) {
    	logger.logp(Level.INFO, sourceClass, "handleAcceptedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", eventType);
    }
    
    logger.exiting(sourceClass, "handleAcceptedState", Integer.toString(result));
    return result;
  }

	/**
	 * Handles events in the file-received state. EV_FILE_RECEIVED starts the
	 * receive side agent FSM; SAGFSM_EV_READY moves the transferred file to the
	 * work file for the application, decompressing and converting it if needed.
	 * 
	 * @param fsmstate the current state of the receive FSM
	 * @param container message container containing the event
	 * @param eventType event type, which has raised the hander
	 * @param eventParameter optional event parameters
	 * @return FSM return code
	 * 3 means an error has been occurred while handling event, no further processing possible.
	 * 0 means ok.
	 * 2 means the message could not be handled and a retry has been introduced.
	 */
	private int handleFileReceivedState(FSMState fsmstate, EfaMsgContainer container, FSMEventsEnum eventType, Map<FSMEventParamsEnum, String> eventParameter) {
		
    	logger.entering(sourceClass, "handleFileReceivedState");

		int retCode = FSM_MSG_INVALID;
    	// EV_FILE_RECEIVED is sent by the ACCEPTED handler and by EV_RETRY below; either way the
    	// SAG_RCV child is told to retrieve the file.
    	if ( FSMEventsEnum.EV_FILE_RECEIVED.equals(eventType) ) {
    		
    		//Start the Receive Side Agent FSM to retrieve the file.
			childEvent( FSMTypeEnum.SAG_RCV, fsmstate, FSMEventsEnum.EV_RETRIEVE );
			retCode = FSM_RUNNING;
    	}
    	else if ( FSMEventsEnum.SAGFSM_EV_READY.equals(eventType) ) {
    		
    		//SAG side of the message exchange has finished I/O, so use file path
			//for the work directory, and proceed.
    		SourceOptions srcopt = new SourceOptions();
    		
    		// The transfer file is the source; its path is kept in srcopt so the error events
    		// below can name the file.
    		final String tmpFilePath = FilePathUtil.getTransferFilePath(fsmstate);
    		srcopt.setSourceName(tmpFilePath);
    		srcopt.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
    		
			final FileOptions fileOpts = ((ScenarioFSMData) fsmstate.getData()).getFileOptions();
			final String outputFilePath = FilePathUtil.getWorkFilePathForReceive(fsmstate, TransformationModeEnum.FOR_APPLICATION);

			// -1 stands for "not yet measured" until one of the branches below reads the real
			// length.
			long appFileSize = -1;

			try {
				// An existing work file is used as it is, so a repeated SAGFSM_EV_READY does not
				// transform the file a second time.
				if ( FileUtil.fileExists(outputFilePath) ) {
					appFileSize = FileUtil.getFileLength(outputFilePath);

					final Level level = EfaTrcUtil.getLevelForFileOperations(Level.FINER);

					if ( logger.isLoggable(level) ) {
						logger.logp(level, sourceClass, "handleFileReceivedState",
								"Use file {0} for receive; transfer={1}, file sizes (app={2}).",
								new Object[]{ outputFilePath, fsmstate.getMsgId().toString(), Long.toString(appFileSize) });
					}
				} else {
					/*
					 *  If no decompression or network to application conversion needs to
					 *  be done for the receipt of this file, then rename the file. Check
					 *  if eventParameter contains the EVP_DELIVER_RAW and if it does then
					 *  we will not decompress nor convert.
					 */
					boolean delivering_raw = false;
					// EVP_DELIVER_RAW is set only by the EV_DELIVER branch below; parameters from
					// other senders leave delivering_raw false.
					if ( eventParameter != null ) {
						String delivering_raw_str = eventParameter.get(FSMEventParamsEnum.EVP_DELIVER_RAW);

						if ( delivering_raw_str != null ) {
							delivering_raw = Boolean.parseBoolean(delivering_raw_str);
						}
					}

					// Decompression is needed when a compression other than NONE is configured,
					// unless raw delivery was requested.
					boolean decompressionRequested = delivering_raw == false &&
							fileOpts.getCompression() != null && !CompressionEnum.NONE.equals(fileOpts.getCompression());

					// Conversion is needed when both codepages are set and differ; a missing
					// codepage on either side means no conversion.
					boolean conversionRequested = delivering_raw == false &&
							fileOpts.getAppCodepage() != null && fileOpts.getNetworkCodepage() != null &&
							!fileOpts.getAppCodepage().equals(fileOpts.getNetworkCodepage());

					if ( !decompressionRequested && !conversionRequested ) {

						// A NO-OP transformation is being requested - this file might
						// be on the local device, so use a file rename, which is very quick.
						FileUtil.renameFile(tmpFilePath, outputFilePath);
						appFileSize = FileUtil.getFileLength(outputFilePath);

						Level level = EfaTrcUtil.getLevelForFileOperations(Level.FINER);

						if ( logger.isLoggable(level) ) {
							logger.logp(level, sourceClass, "handleFileReceivedState",
									"Renamed file {0} to {1} for receive; transfer={2}, file sizes (app={3}).",
									new Object[]{ tmpFilePath, outputFilePath, fsmstate.getMsgId().toString(), Long.toString(appFileSize) });
						}

						// The source name is switched to the work file so that error events raised
						// after this point name the file that now exists.
						srcopt.setSourceName(outputFilePath);

					} else {

						// The transformed copy is written to a .tmp file and renamed at the end,
						// so a failed conversion never leaves a partial work file under the final
						// name.
						final String tempPath = outputFilePath + ".tmp";
						final TargetOptions tgtopt = new TargetOptions();
						tgtopt.setFileName(tempPath);

						long netFileSize = -1;

						// Must do some transformation - including perhaps decompression, conversion.
						// Copy file to .tmp location and then rename file to the
						// work file name at end, in case conversion corrupts the
						// file for some reason.

						try {
							netFileSize = FileUtil.copyAndTransformFile(srcopt, tgtopt, null,
									SourceModeEnum.COPY, TransformationModeEnum.FOR_APPLICATION, fileOpts, null);

							// If rename does not work, entire task still failed.
							FileUtil.renameFile(tempPath, outputFilePath);
						} catch (Exception e) {

							// The partial .tmp file is deleted before the exception is rethrown,
							// and the matching catch below then raises the event.
							FileUtil.deleteFile(tempPath);

							throw e; // Rethrow whatever happened
						}

						appFileSize = FileUtil.getFileLength(outputFilePath);

						Level level = EfaTrcUtil.getLevelForFileOperations(Level.FINER);

						if ( logger.isLoggable(level) ) {
							boolean warning = false;

							if ( !decompressionRequested && !conversionRequested ) {
								if ( appFileSize != netFileSize ) {

									warning = true;
								}
							}

							level = (warning == true) ? Level.WARNING : level;

							logger.logp(level, sourceClass, "handleFileReceivedState",
									"Copied file {0} to {1} for receive; transfer={2}, compress={3}, convert={4}, file sizes (app={5}, cp={6}).",
									new Object[]{ tmpFilePath, outputFilePath, fsmstate.getMsgId().toString(),
									Boolean.toString(decompressionRequested), Boolean.toString(conversionRequested),
									Long.toString(appFileSize), Long.toString(netFileSize) });
						}

						// After a successful copy the transfer file is removed, but only when its
						// name ends with ".in"; srcopt still holds the transfer path in this
						// branch.
						if ( (srcopt.getSourceName().endsWith(".in")) && FileUtil.fileExists(tmpFilePath) ) {

							FileUtil.deleteFile(tmpFilePath);
						}

					}

				}

				// The application size is kept on the state because handleTransferCompleteState
				// uses it as the expected byte count of the delivery copy.
				fsmstate.setAppFileSize(appFileSize);

				// The state changes to TRANSFER_COMPLETE before EV_TRANSFER_COMPLETE is sent, so
				// that handler is the one that receives the event.
				changeState( fsmstate, FSMStateEnum.TRANSFER_COMPLETE );
				
				sendIOEvent(fsmstate, FSMEventsEnum.EV_TRANSFER_COMPLETE);

				// The notification phase starts here: for RT only when the sender asked for a
				// notification, for SnF always, because the SnF acknowledgement goes the same way.
				if ( ((ReceiveFSMData) fsmstate.getData()).getDeliveryNotifRequested()
						|| FSMModeEnum.SNF.equals(fsmstate.getMode())) {
					// A notification already marked COMPLETE, for example by
					// handleDuplicateFileRequest, is not started again.
					if (FSMNotifStateEnum.COMPLETE.equals(fsmstate.getNotifState())) {
						logger.fine("EV_NOTIF_NONE not sent, notification state is already "+fsmstate.getNotifState().toString()+
								" [NotifCondition "+fsmstate.getNotifCondition().toString()+"]");
					} else {
						sendEvent(fsmstate, FSMEventsEnum.EV_NOTIF_NONE);
					}
				}

				retCode = FSM_RUNNING;

			} catch (EfaCompressionException ece) {

				// The three event layers are DNFO1220E with the state, then a code for the failed
				// step naming the source file, then the message carried by the exception itself.
				final EventData parentEventData = new EventData(ece.getMessageId(), ece.getParameters());

				// DNFO1230E marks a decompression failure, where DNFO1231E and DNFO1232E below
				// mark conversion and I/O failures.
				final EventData srcopEventData =
						new EventData("DNFO1230E", new String[] { fsmstate.getMsgId().toString(), srcopt.getSourceName(), "DNFO0000I" }, parentEventData);

				final EventData topEventData =
						new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" }, srcopEventData);


				EventUtil.completeEvents(fsmstate, topEventData);
				eventHandler.store(fsmstate.getOu(), topEventData, fsmstate.getConfig().getCommonProperties(), false);

				retCode = FSM_ERROR;

			} catch (EfaConversionException ece) {

				final EventData parentEventData = new EventData(ece.getMessageId(), ece.getParameters());

				final EventData srcopEventData =
						new EventData("DNFO1231E", new String[] { fsmstate.getMsgId().toString(), srcopt.getSourceName(), "DNFO0000I" }, parentEventData);

				final EventData topEventData =
						new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" }, srcopEventData);

				EventUtil.completeEvents(fsmstate, topEventData);
				eventHandler.store(fsmstate.getOu(), topEventData, fsmstate.getConfig().getCommonProperties(), false);

				retCode = FSM_ERROR;

			} catch (EfaIOException eie) {

				final EventData parentEventData = new EventData(eie.getMessageId(), eie.getParameters());

				final EventData srcopEventData =
						new EventData("DNFO1232E", new String[] { fsmstate.getMsgId().toString(), srcopt.getSourceName(), "DNFO0000I" }, parentEventData);

				final EventData topEventData =
						new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" }, srcopEventData);

				EventUtil.completeEvents(fsmstate, topEventData);
				eventHandler.store(fsmstate.getOu(), topEventData, fsmstate.getConfig().getCommonProperties(), false);

				retCode = FSM_ERROR;

			} catch (Exception e) {
				// Any other failure is logged with the event type and gives FSM_ERROR without a
				// state change.
				logException("handleFileReceivedState", eventType.toString(), fsmstate, e);
				retCode = FSM_ERROR;
			}
    	}
    	else if( FSMEventsEnum.EV_RETRY.equals(eventType) ) {
    		logger.finer("Retry event received");

    		// A retry restarts the whole retrieval by sending EV_FILE_RECEIVED to itself, which
    		// tells the SAG_RCV child to retrieve again.
    		sendEvent(fsmstate, FSMEventsEnum.EV_FILE_RECEIVED);
    		retCode = FSM_RUNNING;
    	}
    	else if ( FSMEventsEnum.EV_DELIVER.equals(eventType) ) {
			logger.finer("Deliver event received");

			//Record a partial-ok reason, then deliver the raw data without transformation.
			final Reason reason = new Reason();
			reason.setFsmStateId(fsmstate.getId());
			reason.setCode(CodeEnum.PARTIAL_OK);
			reason.setValue("DNFO1256I");
			this.reasonEM.persist(reason);

			Map<FSMEventParamsEnum, String> newEventParameters =
					new HashMap<FSMEventParamsEnum, String>();

			newEventParameters.put(FSMEventParamsEnum.EVP_DELIVER_RAW, Boolean.TRUE.toString());

			// SAGFSM_EV_READY is sent to this FSM with EVP_DELIVER_RAW set to "true"; that makes
			// both transformation flags above false, so the file is renamed and delivered
			// untransformed.
			sendEvent(fsmstate, FSMEventsEnum.SAGFSM_EV_READY, fsmstate.getConfig().getCommonProperties(), null, newEventParameters);
			retCode = FSM_RUNNING;
		}
    	else if ( FSMEventsEnum.SAGFSM_EV_ERROR.equals(eventType) ) {

			logger.finer("SAGFSM Error event received");

			// eventType is non-null only when the container holds a wbifn part with an
			// FsmEventRequest, so both casts are valid here.
			final EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
	    	final FsmEventRequest fsmEventRequest = (FsmEventRequest) wbifnPart.getRequest();

			//SAG FSM has reported an error of some kind - log event messages informing of that occurred
			if ( fsmEventRequest.getResultMessages() != null && fsmEventRequest.getResultMessages().size() > 0 ) {
				final EventData dataParent = new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" } );
				final EventData eventData = EventUtil.addResultMsgsAsEvents( dataParent, fsmEventRequest.getResultMessages() );
				EventUtil.completeEvents(fsmstate, eventData);
				eventHandler.store(fsmstate.getOu(), eventData, fsmstate.getConfig().getCommonProperties(), false);
			}

			retCode = FSM_ERROR;

    	}
    	else if ( FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType) ) {
    		logger.finer("CancelRequested event received");
    		// Cancellation is accepted here too, even while the retrieval by the child may still
    		// be running.
    		changeState(fsmstate, FSMStateEnum.CANCEL_IN_PROGRESS);
    		retCode = FSM_RUNNING;
    	} else {
    		final EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);

    		if ( snlPart != null ) {
    			try {
    				if ( snlPart.getSnlMessage() instanceof SwHandleFileRequest ) {
    					//complete or retry processing internally for duplicate file request
    					Object snlMessageObj = snlPart.getSnlMessage();
    					// A redelivered request after the file arrived is answered DUPLICATED and
    					// completes the notification, so no second notification is sent.
    					retCode = handleDuplicateFileRequest(fsmstate, (SwHandleFileRequest) snlMessageObj, container);
    				}
    				else if ( snlPart.getSnlMessage() instanceof SwHandleFileEventRequest ) {
    					Object snlMessageObj = snlPart.getSnlMessage();
    					retCode = handleEventRequests(fsmstate, (SwHandleFileEventRequest) snlMessageObj, container);
    				}
    				else {
    					//Unexpected message type, do nothing.
    					String snlMessageType = (snlPart != null) ? ((snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a") : "n/a";
    					String ftOpEventType = (eventType != null) ? eventType.toString() : "n/a";

    					logger.logp(Level.WARNING, sourceClass, "handleFileReceivedState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[]{snlMessageType,ftOpEventType});
    					retCode = FSM_MSG_INVALID;
    				}
    			} catch (EfaOutputException eoe) {
    				retCode = handleCatchedOutputException(fsmstate, container, "handleFileReceivedState", eoe);
    			}
    		}
    	}

    	logger.exiting(sourceClass, "handleFileReceivedState", Integer.toString(retCode));

    	return retCode;
	}

	/**
	 * Handles events in the invalid state. EV_FINAL finalizes the FSM;
	 * SwHandleFileEventRequest messages are handled, all other messages
	 * are logged as unexpected.
	 *
	 * @param fsmstate the current state of the receive FSM
	 * @param container message container containing the event
	 * @param eventType event type, which has raised the hander
	 * @return FSM return code
	 * 2 means the message was unexpected and a retry has been introduced.
	 */
    private int handleInvalidState(FSMState fsmstate, EfaMsgContainer container, FSMEventsEnum eventType) {

    	logger.entering(sourceClass, "handleInvalidState");

    	int retCode = FSM_ERROR;

		if( FSMEventsEnum.EV_FINAL.equals(eventType) ) {
			// INVALID only waits for EV_FINAL; finalize makes the child FSMs obsolete and removes
			// the reasons of this FSM.
			retCode = finalize(fsmstate, container);
		} else {
			try {
				EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
	    		if ( snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest ) {
	    			// File events are still acknowledged after the request was refused, so SAG
	    			// does not keep resending them.
	    			retCode = handleEventRequests(fsmstate, (SwHandleFileEventRequest) snlPart.getSnlMessage(), container);
	    		} else {
	    	    	//Unexpected message type, do nothing.
	    	    	String snlMessageType = (snlPart != null) ? ((snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a") : "n/a";
	    	    	String ftOpEventType = (eventType != null) ? eventType.toString() : "n/a";

	    	    	logger.logp(Level.WARNING, sourceClass, "handleInvalidState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[]{snlMessageType,ftOpEventType});
	    	    	retCode = FSM_MSG_INVALID;
	    	    }
			}
			catch (EfaOutputException eoe) {
				retCode = handleCatchedOutputException(fsmstate, container, "handleInvalidState", eoe);
	        }
		}

    	logger.exiting(sourceClass, "handleInvalidState", Integer.toString(retCode));

    	return retCode;
    }

    /**
	 * Handles events in the aborted state. EV_FINAL finalizes the FSM.
	 * A SwHandleFileRequest with SnF PDM history is answered with a
	 * rejection (local error) and the FSM completes; SwHandleFileEventRequest
	 * messages are handled, all other messages are logged as unexpected.
	 *
	 * @param fsmstate the current state of the receive Aborted FSM
	 * @param container message container containing the event
	 * @param eventType event type, which has raised the hander
	 * @return FSM return code
	 * 9 means the request was rejected and the FSM is complete.
	 * 2 means the message was not handled and a retry (default) has been introduced.
	 */
    private int handleAbortedState(FSMState fsmstate, EfaMsgContainer container, FSMEventsEnum eventType) {

    	logger.entering(sourceClass, "handleAbortedState");

    	int retCode = FSM_MSG_INVALID;

		if( FSMEventsEnum.EV_FINAL.equals(eventType) ) {
			// EV_FINAL was sent by the ACCEPTED handler when it set ABORTED.
			retCode = finalize(fsmstate, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
	    	if ( snlPart != null ) {
	    		try {
	    			if ( snlPart.getSnlMessage() instanceof SwHandleFileRequest ) {

	    				SwHandleFileRequest swHandleFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();

	    				// A redelivered request after an abort is refused with LOCAL_ERROR;
	    				// without PDM history the request is ignored and FSM_MSG_INVALID returned.
	    				if ( swHandleFileRequest.getSnFPDMHistory() != null ) {
	    					//complete with failure for initial file request after file receive failed
	    					final ReceiveFSMData fsmdata = (ReceiveFSMData)fsmstate.getData();

	    					replySAG(fsmstate, createHandleFileResponse(fsmstate, container, fsmstate.getConfig(), TransferAnswerEnum.REJECTED,
	    							RejectInfoEnum.LOCAL_ERROR.toString(), RejectDescriptionEnum.LOCAL_ERROR.toString(), null, swHandleFileRequest.isSnF()), container);

	    					fsmdata.setTransferAnswer(TransferAnswerEnum.REJECTED);
	    					fsmdata.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
	    					fsmdata.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());

	    					retCode = FSM_PROCESSED;
	    				}
	    			}
	    			else if ( snlPart.getSnlMessage() instanceof SwHandleFileEventRequest ) {
	    				retCode = handleEventRequests(fsmstate, (SwHandleFileEventRequest) snlPart.getSnlMessage(), container);
	    	    	}
	    	    	else {
	    	    		//Unexpected message type, do nothing.
	    	    		String snlMessageType = (snlPart != null) ? ((snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a") : "n/a";
	    	    		String ftOpEventType = (eventType != null) ? eventType.toString() : "n/a";

	    	    		logger.logp(Level.WARNING, sourceClass, "handleAbortedState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[]{snlMessageType,ftOpEventType});
	    	    		retCode = FSM_MSG_INVALID;
	    	    	}
			    }
		        catch (EfaOutputException eoe) {
					retCode = handleCatchedOutputException(fsmstate, container, "handleAbortedState", eoe);
	            }
	    	}
		}

    	logger.exiting(sourceClass, "handleAbortedState", Integer.toString(retCode));

    	return retCode;
    }

	/**
	 * ERROR ends on EV_FINAL or on expiry, both through finalize. A redelivered request with PDM
	 * history restarts the transfer according to the answer stored earlier in ReceiveFSMData,
	 * unless the FSM is already FINISHED.
	 */
	private int handleErrorState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleErrorState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = FSM_MSG_INVALID;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventType)) {
			if(logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, sourceClass, METHODNAME, "Expired_Detected event received");
			}

			fsmState.setExpireState(fsmState.getState());
			
			String[] logParms = {MPTFileReceived.ELEMENT_NAME,
								(fsmState.getMsgId() != null ?
										fsmState.getMsgId().toString() :
										""),
								DateFormatUtil.getUTC(fsmState.getExpireTime()),
								fsmState.getExpireState() };
			
			// generate and issue EXPIRED event
			EventData printStatusInfo = new EventData("DNFO1001E", logParms);
			EventUtil.completeEvents(fsmState, printStatusInfo);
			
			eventHandler.store(fsmState.getOu(), 
					printStatusInfo, 
					fsmState.getConfig().getCommonProperties(), 
					true);
			
			// The expire time is cleared only after it was formatted into the event parameters
			// above.
			fsmState.setExpireTime(null);
			
			// Remove the expire time stamp, indicating no longer in a waiting state
			RecoveryUtil.resetRequestTimeout(fsmState);
			retVal = finalize(fsmState, container);
		} else {
			// normal processing
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			if (null != snlPart) {
				try {
					if(snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						SwHandleFileRequest reqMsg = (SwHandleFileRequest)snlPart.getSnlMessage();
						ReceiveFSMData fsmData = null;
	
						// Only a redelivery with PDM history is answered; any other request is
						// dropped without a reply and FSM_MSG_INVALID returned.
						if (null != reqMsg.getSnFPDMHistory()) {
							
							fsmData = (ReceiveFSMData) fsmState.getData();
							boolean snF = reqMsg.isSnF();
							// A FINISHED FSM cannot restart, so the redelivery is refused with
							// LOCAL_ERROR.
							if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition())) {
								// FSM is finished already
								SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
										container,
										fsmState.getConfig(),
										TransferAnswerEnum.REJECTED,
										RejectInfoEnum.LOCAL_ERROR.toString(),
										RejectDescriptionEnum.LOCAL_ERROR.toString(),
										null,
										snF);
	
								replySAG(fsmState, rspMsg, container);
								fsmData.setTransferAnswer(TransferAnswerEnum.REJECTED);
								fsmData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
								fsmData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
								retVal = FSM_PROCESSED;
	
							} else {
								// Remove the expire time stamps, indicating no longer in an waiting state
								RecoveryUtil.resetRequestTimeout(fsmState);
								RecoveryUtil.setRetryCount(fsmState, 0);
								fsmState.setExpireTime(null);
	
								// The answer stored from the first request decides. ACCEPTED
								// re-authorizes, replies ACCEPTED and resends the fetch;
								// DUPLICATED replies again and finalizes; anything else repeats
								// the rejection.
								if (TransferAnswerEnum.ACCEPTED.equals(fsmData.getTransferAnswer())) {
									// When authorization fails, rmCheckAuthorization has already
									// replied REJECTED and finalized.
									if (rmCheckAuthorization(fsmState, container, snF)) {
										SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
												container,
												fsmState.getConfig(),
												TransferAnswerEnum.ACCEPTED,
												null,
												null,
												null,
												snF);
										
										replySAG(fsmState, rspMsg, container);
										// The state is set before the retry so that a failing
										// retry returns it to ERROR.
										changeState(fsmState, FSMStateEnum.FETCH_REQUESTED);
										retVal = retrySwFetchFileRequest(fsmState, container);
									} else {
										// There was an authorization problem
										retVal = FSM_RUNNING;
									}
	
								} else if (TransferAnswerEnum.DUPLICATED.equals(fsmData.getTransferAnswer())) {
	
									SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
											container,
											fsmState.getConfig(),
											TransferAnswerEnum.DUPLICATED,
											null,
											null,
											null,
											snF);
	
									replySAG(fsmState, rspMsg, container);
									changeState(fsmState, FSMStateEnum.DUPLICATE);
									sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
									retVal = FSM_RUNNING;
	
								} else {
	
									// PARSE_ERROR and CONFIG_ERROR are the values
									// handleContainerError stores when it answered with an
									// envelope status instead of a file response, so the same kind
									// of reply is repeated.
									if (RejectInfoEnum.PARSE_ERROR.toString().equals(fsmData.getRejectInfo()) ||
											RejectInfoEnum.CONFIG_ERROR.toString().equals(fsmData.getRejectInfo())) {
	
										logger.logp(Level.WARNING, sourceClass, METHODNAME, 
												"Sending envelope status response with code '1' to SAG.");
	
										SagStatusResponse rspMsg = new SagStatusResponse("1");
										replySAG(fsmState, rspMsg, container);
										changeState(fsmState, FSMStateEnum.INVALID);
										sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
										retVal = FSM_RUNNING;
	
									} else {
										// Any other stored answer is rejected again with the
										// stored reject info and description.
										SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
												container,
												fsmState.getConfig(),
												TransferAnswerEnum.REJECTED,
												fsmData.getRejectInfo(),
												fsmData.getRejectDescription(),
												null,
												snF);
	
										replySAG(fsmState, rspMsg, container);
										changeState(fsmState, FSMStateEnum.REJECTED);
										sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
										retVal = FSM_RUNNING;
									}
								}
							}
						}
						
					} else if(snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						
						SwHandleFileEventRequest eventrequest = (SwHandleFileEventRequest)snlPart.getSnlMessage();
						if(logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, sourceClass, METHODNAME, 
								"Ignoring SwHandleFileEventRequest in state [" + fsmState.getState() + 
								"] with TransferStatus " + eventrequest.getSwFileStatus().getSwTransferStatus());
						}
						// The event is logged as ignored, but it is still acknowledged through
						// handleEventRequests.
						retVal = handleEventRequests(fsmState,
								eventrequest,
								container);
						
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = FSM_MSG_INVALID;
					}
				} catch (RMException rme) {	
					logException(METHODNAME, container.getDescription(), fsmState, rme);
					// An authorization service failure is rolled back so the redelivery can be
					// handled again.
					throw new RollbackException(rme);
				} catch (EfaOutputException eoe) {
					retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
				}
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	private int handleRejectedState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleRejectedState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = FSM_MSG_INVALID;
		EfaMsgPartSNL snlPart = null;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					// Any repeated request, with or without PDM history, is answered with the
					// stored rejection; the state stays REJECTED until EV_FINAL.
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						SwHandleFileRequest reqMsg = (SwHandleFileRequest)snlPart.getSnlMessage();
						boolean snF = reqMsg.isSnF();
						
						ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();
						
						SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
								container,
								fsmState.getConfig(),
								TransferAnswerEnum.REJECTED,
								fsmData.getRejectInfo(),
								fsmData.getRejectDescription(),
								null,
								snF);
	
						replySAG(fsmState, rspMsg, container);
						retVal = FSM_PROCESSED;
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = FSM_MSG_INVALID;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	private int handleDuplicatedState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleDuplicatedState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = FSM_MSG_INVALID;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						// A repeated request is answered through handleDuplicateFileRequest, but
						// its result is discarded and FSM_PROCESSED is returned in every case.
						handleDuplicateFileRequest(fsmState,
								(SwHandleFileRequest) snlPart.getSnlMessage(),
								container);
						retVal = FSM_PROCESSED;
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = FSM_MSG_INVALID;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	private int handleFailedState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleFailedState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = FSM_MSG_INVALID;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			logger.fine("Final event received");
			retVal = finalize(fsmState, container);
			
		} else if (FSMEventsEnum.EV_TIMEOUT.equals(eventType) &&
				FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition())) {

			// Remove the expire time stamp, indicating no longer an waiting state
			RecoveryUtil.resetRequestTimeout(fsmState);
			changeState(fsmState, FSMStateEnum.FETCH_REQUESTED);
			retVal = retrySwFetchFileRequest(fsmState, null);
			
		} else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventType)) {
			if(logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, sourceClass, METHODNAME, "Expired_Detected event received");
			}

			// Same expiry reporting as in ERROR: DNFO1001E is stored, the expire time cleared, and
			// the FSM finalized.
			fsmState.setExpireState(fsmState.getState());
			
			String[] logParms = {MPTFileReceived.ELEMENT_NAME,
								(fsmState.getMsgId() != null ?
										fsmState.getMsgId().toString() :
										""),
								DateFormatUtil.getUTC(fsmState.getExpireTime()),
								fsmState.getExpireState() };
			
			// generate and issue EXPIRED event
			EventData printStatusInfo = new EventData("DNFO1001E", logParms);
			EventUtil.completeEvents(fsmState, printStatusInfo);
			
			eventHandler.store(fsmState.getOu(),
					printStatusInfo,
					fsmState.getConfig().getCommonProperties(),
					true);
			fsmState.setExpireTime(null);
			
			// Remove the expire time stamp, indicating no longer an waiting state
			RecoveryUtil.resetRequestTimeout(fsmState);
			retVal = finalize(fsmState, container);
		} else {
			// regular processing
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			if (null != snlPart) {
				try {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						SwHandleFileRequest reqMsg = (SwHandleFileRequest)snlPart.getSnlMessage();
						// Without PDM history the request is only logged at INFO and
						// FSM_MSG_INVALID returned.
						if(reqMsg.getSnFPDMHistory() != null){
							
							// A FINISHED FSM refuses the redelivery with LOCAL_ERROR instead of
							// restarting.
							if (FSMConditionEnum.FINISHED.equals(fsmState.getCondition())) {
								// FSM is finished already
								ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();
								SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
										container,
										fsmState.getConfig(),
										TransferAnswerEnum.REJECTED,
										RejectInfoEnum.LOCAL_ERROR.toString(),
										RejectDescriptionEnum.LOCAL_ERROR.toString(),
										null,
										reqMsg.isSnF());
	
								replySAG(fsmState, rspMsg, container);
								fsmData.setTransferAnswer(TransferAnswerEnum.REJECTED);
								fsmData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
								fsmData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
								retVal = FSM_PROCESSED;
								
							} else {
								boolean snF = reqMsg.isSnF();
								
								// A failed authorization has already been answered REJECTED and
								// finalized by rmCheckAuthorization.
								if (rmCheckAuthorization(fsmState, container, snF)) {
									SwHandleFileResponse rspMsg = createHandleFileResponse(fsmState,
											container,
											fsmState.getConfig(),
											TransferAnswerEnum.ACCEPTED,
											null,
											null,
											null,
											snF);
	
									replySAG(fsmState, rspMsg, container);
	
									// Remove the expire time stamp, indicating no longer an waiting state
									RecoveryUtil.resetRequestTimeout(fsmState);
									fsmState.setExpireTime(null);
									
									// A successful retry does not change the state, so FAILED is
									// moved to FETCH_REQUESTED below; a failed retry has set
									// ERROR, which is kept.
									retVal = retrySwFetchFileRequest(fsmState, container);
	
									if(FSMStateEnum.FAILED.toString().equals(fsmState.getState())){
										changeState(fsmState, FSMStateEnum.FETCH_REQUESTED);
									}
	
									// The retry count is cleared after the retry, whatever its
									// outcome.
									RecoveryUtil.setRetryCount(fsmState, 0);
								} else {
									retVal = FSM_RUNNING;
								}
							}
						} else{
							if (logger.isLoggable(Level.INFO)) {
								logger.logp(Level.INFO, sourceClass, METHODNAME, 
									"Received an unexpected message, no SwHandleFileEvent, eventType = {0}.", eventType);
							}
							if (snlPart != null)
								logger.fine("SNL Message: " + snlPart.getSnlMessage().toString());
						}
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = FSM_MSG_INVALID;
					}
				} catch (RMException rme) {
					logException(METHODNAME, container.getDescription(), fsmState, rme);
					throw new RollbackException(rme);
				} catch (EfaOutputException eoe) {
					retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
				}
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	/**
	 * After delivery to the application only EV_FINAL and late messages arrive; a repeated request
	 * is answered DUPLICATED through handleDuplicateFileRequest.
	 */
	private int handleAppDeliveredState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleAppDeliveredState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = FSM_MSG_INVALID;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						retVal = handleDuplicateFileRequest(fsmState,
								(SwHandleFileRequest) snlPart.getSnlMessage(),
								container);
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = FSM_MSG_INVALID;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

	/**
	 * Same handling as the delivered states: EV_FINAL finalizes, and a repeated request is
	 * answered DUPLICATED even though the file was delivered in error.
	 */
	private int handleAppDeliveredFileInErrorState(FSMState fsmState, EfaMsgContainer container, FSMEventsEnum eventType) {
		final String METHODNAME = "handleAppDeliveredFileInErrorState";
		logger.entering(sourceClass, METHODNAME);
		
		int retVal = FSM_MSG_INVALID;

		if (FSMEventsEnum.EV_FINAL.equals(eventType)) {
			retVal = finalize(fsmState, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			
			try {
				if (null != snlPart) {
					if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
						retVal = handleDuplicateFileRequest(fsmState,
								(SwHandleFileRequest) snlPart.getSnlMessage(),
								container);
						
					} else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
						retVal = handleEventRequests(fsmState,
								(SwHandleFileEventRequest) snlPart.getSnlMessage(),
								container);
					} else {
						String rcvd = (null != snlPart && null != snlPart.getSnlMessage() ?
								snlPart.getSnlMessage().getClass().getSimpleName() :
								"n/a");
						String expect = (null != eventType ? eventType.toString() : "n/a");
	
						logger.logp(Level.WARNING, sourceClass, METHODNAME, "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[] { rcvd, expect });
						retVal = FSM_MSG_INVALID;
					}
				}
			} catch (EfaOutputException eoe) {
				retVal = handleCatchedOutputException(fsmState, container, METHODNAME, eoe);
			}
		}
		logger.exiting(sourceClass, METHODNAME, Integer.toString(retVal));
		
		return retVal;
	}

    /**
     * Handles events and SNL messages while the ReceiveFSM is in the CANCEL_IN_PROGRESS state.
     * Store-and-forward handle file requests are rejected with a local error.
     */
    private int handleCancelInProgressState(FSMState state, EfaMsgContainer container, FSMEventsEnum fsmee)
    {
        logger.entering(sourceClass, "handleCancelInProgressState");
        
        int rc = FSM_MSG_INVALID;


        // Neither EV_CANCELED nor EV_FINAL changes the state or finalizes here; both only return
        // FSM_RUNNING.
        if (FSMEventsEnum.EV_CANCELED.equals(fsmee))
        {
            rc = FSM_RUNNING;
        }
        else if (FSMEventsEnum.EV_FINAL.equals(fsmee))
        {
            rc = FSM_RUNNING;
        }
        else
        {
            EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            if (msgPartSNL != null)
            {
                try
                {
                    // Responses to a delivery notification or SnF acknowledgement that was still
                    // in flight only clear the request timeout.
                    if (msgPartSNL.getSnlMessage() instanceof SwExchangeFileResponse)
                    {
                        RecoveryUtil.resetRequestTimeout(state);
                        rc = FSM_RUNNING;
                    }
    
                    else if (msgPartSNL.getSnlMessage() instanceof SwExchangeSnFResponse)
                    {
                        RecoveryUtil.resetRequestTimeout(state);
                        rc = FSM_RUNNING;
                    }
                        
                    else if (msgPartSNL.getSnlMessage() instanceof SwHandleFileRequest)
                    {
                        SwHandleFileRequest sw = (SwHandleFileRequest) msgPartSNL.getSnlMessage();
                        // A redelivery during cancellation is refused with LOCAL_ERROR; without
                        // PDM history FSM_MSG_INVALID stays.
                        if (sw.getSnFPDMHistory() != null)
                        {
                            ReceiveFSMData receiveFSMData = (ReceiveFSMData)state.getData();
                            
                            this.replySAG(state, this.createHandleFileResponse(state, container, state.getConfig(), 
                                    TransferAnswerEnum.REJECTED, RejectInfoEnum.LOCAL_ERROR.toString(), RejectDescriptionEnum.LOCAL_ERROR.toString(), 
                                    null, ((SwHandleFileRequest) msgPartSNL.getSnlMessage()).isSnF()), container);
                            
                            receiveFSMData.setTransferAnswer(TransferAnswerEnum.REJECTED);
                            receiveFSMData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
                            receiveFSMData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
                            
                            rc = FSM_PROCESSED;
                        }
                    }
                    else if (msgPartSNL.getSnlMessage() instanceof SwHandleFileEventRequest)
                    {
                        rc = this.handleEventRequests(state, (SwHandleFileEventRequest)msgPartSNL.getSnlMessage(), container);
                    }
                    else
                    {
                        String className = "n/a";
                        String eventName = "n/a";
                        if (msgPartSNL != null && msgPartSNL.getSnlMessage() != null)
                        {
                            className = msgPartSNL.getSnlMessage().getClass().getSimpleName();
                        }
                        if (fsmee != null)
                        {
                            eventName = fsmee.toString();
                        }
                        logger.logp(Level.WARNING, sourceClass, "handleCancelInProgressState", 
                                "Unexpected message received, snl message class = {0}, event type = {1}.", 
                                new Object[]{ className, eventName});
                        rc = FSM_MSG_INVALID;
                    }
                    
                    
                } catch (EfaOutputException e)
                {
                    rc = this.handleCatchedOutputException(state,  container, "handleCancelInProgressState", e);
                }
                    
            }
            else
            {
                // A message without an SNL part and without a recognised event is not handled.
                rc = FSM_MSG_INVALID;
            }
            
        }
        
        logger.exiting(sourceClass, "handleCancelInProgressState", Integer.toString(rc));
        return rc;
    }
    
    /**
     * Handles events and SNL messages while the ReceiveFSM is in the CANCELED state.
     * Store-and-forward handle file requests are rejected with a local error.
     */
    private int handleCanceledState(FSMState state, EfaMsgContainer container, FSMEventsEnum fsmee)
    {
        logger.entering(sourceClass, "handleCanceledState");
        
        int rc = FSM_MSG_INVALID;
    
        
        // In CANCELED only EV_FINAL finalizes; late messages are answered as in
        // CANCEL_IN_PROGRESS, apart from the SAG responses, which are not accepted here.
        if (FSMEventsEnum.EV_FINAL.equals(fsmee))
        {
            rc = finalize(state, container);
        }
        else
        {
            EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            if (msgPartSNL != null)
            {
                try
                {
                    if (msgPartSNL.getSnlMessage() instanceof SwHandleFileRequest)
                    {
                        SwHandleFileRequest sw = (SwHandleFileRequest) msgPartSNL.getSnlMessage();
                        if (sw.getSnFPDMHistory() != null)
                        {
                            ReceiveFSMData receiveFSMData = (ReceiveFSMData)state.getData();
                            
                            this.replySAG(state, this.createHandleFileResponse(state, container, state.getConfig(), 
                                    TransferAnswerEnum.REJECTED, RejectInfoEnum.LOCAL_ERROR.toString(), RejectDescriptionEnum.LOCAL_ERROR.toString(), 
                                    null, ((SwHandleFileRequest) msgPartSNL.getSnlMessage()).isSnF()), container);
                            
                            receiveFSMData.setTransferAnswer(TransferAnswerEnum.REJECTED);
                            receiveFSMData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
                            receiveFSMData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
                            
                            rc = FSM_PROCESSED;
                        }
                    }
                    else if (msgPartSNL.getSnlMessage() instanceof SwHandleFileEventRequest)
                    {
                        rc = this.handleEventRequests(state, (SwHandleFileEventRequest)msgPartSNL.getSnlMessage(), container);
                    }
                    else
                    {
                        String className = "n/a";
                        String eventName = "n/a";
                        if (msgPartSNL != null && msgPartSNL.getSnlMessage() != null)
                        {
                            className = msgPartSNL.getSnlMessage().getClass().getSimpleName();
                        }
                        if (fsmee != null)
                        {
                            eventName = fsmee.toString();
                        }
                        logger.logp(Level.WARNING, sourceClass, "handleCanceledState", 
                                "Unexpected message received, snl message class = {0}, event type = {1}.", 
                                new Object[]{ className, eventName });
                        rc = FSM_MSG_INVALID;
                    }
                    
                } catch (EfaOutputException e)
                {
                    rc = this.handleCatchedOutputException(state,  container, "handleCanceledState", e);
                }
                    
            }
        }
        
        logger.exiting(sourceClass, "handleCanceledState", Integer.toString(rc));
        return rc;
    }

    /**
     * Handles the events received in the transfer complete state.
     */
    private int handleTransferCompleteState(FSMState state,
            EfaMsgContainer msgContainer, FSMEventsEnum event)
    {
        logger.entering(sourceClass, "handleTransferCompleteState");
        // Three paths are handled. EV_RETRY rereads, enriches and validates the stored request
        // and, if clean, sends EV_TRANSFER_COMPLETE to itself. EV_TRANSFER_COMPLETE delivers the
        // work file to a file, a data set or a payload, notifies the application and picks the
        // final delivered state. Repeated requests and file events are answered as elsewhere.
        int iRetCode = FSM_MSG_INVALID;
        String targetDirectory = null;
        String targetHLQ = null;
        InputStream sourceStream = null;
        OutputStream targetStream = null;
        String targetName = null;
        String sourceName = null;

        try
        {
            ReceiveFSMData fsmdata = (ReceiveFSMData) state.getData();
            // Both lookups start from the same container; requestMsgPart is replaced on retry,
            // while eventMsgPart keeps the part of the incoming message.
            EfaMsgPartSNL eventMsgPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
            EfaMsgPartSNL requestMsgPart = (EfaMsgPartSNL)msgContainer.findPart(EfaMsgPartSNL.class);
            EfaMsgPartUnknown payload = null;

            // A retry follows a validation failure; the passed container is only the event, so the
            // stored request is reread before enrichment and validation run again.
            if (FSMEventsEnum.EV_RETRY.equals(event))
            {
                // -------------------------------------
                // validation failure -> enrich and validate again
                // -------------------------------------

                // read message again
                msgContainer = readMessage(state.getMsgId());
                requestMsgPart = (EfaMsgPartSNL)msgContainer.findPart(EfaMsgPartSNL.class);
                
                // Enrichment runs before validation, and both report problems as errors in the
                // container rather than by throwing.
                fsmRegistry.getFSMEnrichmentHandler(fsmdata.getClass())
                        .enrichObj(state, fsmdata, msgContainer);
                fsmRegistry.getFSMValidatorHandler(fsmdata.getClass())
                        .validateObj(state, fsmdata, msgContainer);

                boolean iEnrichmentFailed = false;
                boolean iOpFA91Found = false;
                if (msgContainer.hasErrors())
                {
                    logger.finer("Message has errors!");

                    // The container-error list is extended in place with the errors of every part
                    // and then scanned once.
                    List exceptions = msgContainer.getContainerErrors();
                    for (EfaMsgPartIf efaMsgPart : msgContainer.getParts())
                    {
                        if (efaMsgPart.hasErrors())
                        {
                            exceptions.addAll(efaMsgPart.getErrors());
                        }
                    }

                    EfaException efaException;
                    Iterator iter = exceptions.iterator();
                    while (iter.hasNext())
                    {
                        efaException = (EfaException) iter.next();
                        // An enricher or FSM error counts as a configuration error and raises
                        // DNFO1245E unless a non-configuration error came earlier in the list. For
                        // other errors, validation errors raise the event only while none of these
                        // errors has been seen, and all other kinds raise it every time.
                        if ((efaException instanceof EfaFSMEnricherException)
                                || (efaException instanceof EfaFSMException))
                        {
                            logger.finer("Found an configuration error: "
                                    + efaException);
                            iEnrichmentFailed = true;
                            if (!iOpFA91Found)
                            {
                                raiseEvent(
                                        state,
                                        "DNFO1245E",
                                        new String[] {
                                                state.getMsgId().toString(),
                                                efaException.toString() }, null);
                            }
                        }
                        else
                        {
                            logger.finer("Found an transformation, validator or enricher error: " + efaException);
                            if ((!iOpFA91Found)
                                    || (!(efaException instanceof MsgValidationException)))
                            {
                                // validation errors are raised only once,
                                // other errors are always raised
                                raiseEvent(
                                        state,
                                        "DNFO1245E",
                                        new String[] {
                                                state.getMsgId().toString(),
                                                efaException.toString() }, null);
                            }
                            // The flag is set after the first non-configuration error, so later
                            // plain validation errors raise no further events.
                            iOpFA91Found = true;
                        }
                    }

                }
                if ((!iOpFA91Found) && (!iEnrichmentFailed))
                {
                    // no error found, move on
                    iRetCode = FSM_RUNNING;

                    // With a data-set target, an existing data set of the same name is deleted
                    // first, because delivery creates it with disposition NEW.
                    if (!StringUtil
                            .isBlank((fsmdata.getReceiveOptions()
                                    .getTargetHLQ())))
                    {
                        String targetDatasetName = getTargetFilename(state);

                        try
                        {
                            if (FileUtil.dataSetExists(FileUtil
                                    .getDatasetNameQuoted(targetDatasetName)))
                            {
                                // delete the existing target dataset
                                FileUtil.deleteDataset(FileUtil
                                        .getDatasetNameQuoted(targetDatasetName));
                            }
                        }
                        catch (EfaCommonException e)
                        {
                            logger.logp(
                                    Level.SEVERE,
                                    sourceClass,
                                    "handleTransferCompleteState",
                                    MessageID.getInstance().getMessageText(
                                            e.getMessageId(),
                                            e.getParameters()), e);

                            raiseEvent(state, e.getMessageId(),
                                    e.getParameters(), null);
                            // Returning here still runs the finally block, so any open stream is
                            // closed.
                            return FSM_ERROR_COMMIT;
                        }

                    }

                    // set application FileName in MessageWarehouseData
                    ((MessageWarehouseDataFa) 
                            state.getMessageWarehouseData())
                                .setApplicationFileName(getTargetFilename(state));

                    // With no errors found, the delivery runs in the EV_TRANSFER_COMPLETE branch
                    // of this same handler.
                    sendEvent(state, FSMEventsEnum.EV_TRANSFER_COMPLETE);
                    logger.fine("Self Event EV_TRANSFER_COMPLETE sent");
                }
                else
                {
                    iRetCode = FSM_ERROR_COMMIT;
                }
            }
            else if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(event))
            {
                changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
                iRetCode = FSM_RUNNING;
            }

            else if((requestMsgPart!=null)&&(requestMsgPart.getSnlMessage() instanceof SwHandleFileRequest))
            {
                // The request is answered from the incoming container, which is not reread on this
                // path.
                iRetCode = handleDuplicateFileRequest(state,(SwHandleFileRequest) requestMsgPart.getSnlMessage(),msgContainer);
            }
            else if((requestMsgPart!=null)&&(requestMsgPart.getSnlMessage() instanceof SwHandleFileEventRequest))
            {
                iRetCode = handleEventRequests(state,(SwHandleFileEventRequest) requestMsgPart.getSnlMessage(),msgContainer);
            }
            else 
            {
                
                // The stored request is reread, so the delivery below and the possible-duplicate
                // check work on the original request instead of the event.
                msgContainer = readMessage(state.getMsgId());
                EfaMsgPartSNL readMsgPart = (EfaMsgPartSNL) msgContainer
                        .findPart(EfaMsgPartSNL.class);

                if (FSMEventsEnum.EV_TRANSFER_COMPLETE.equals(event))
                {
                    // -------------------------------------
                    // transfer is done
                    // -------------------------------------
                    state.setAbortRequired(false);

                    SwHandleFileRequest file = (SwHandleFileRequest) readMsgPart
                            .getSnlMessage();
                    FileReceivedNotification fileReceivedNotification = new FileReceivedNotification();
                    ReceiveDetails receiveDetails = new ReceiveDetails();
                    FileOptions fileOpt = new FileOptions();
                    Completion completion = new Completion();
                    long lAppFileSize = 0;

                    // The notification uses the message id of the FSM as its reference, which the
                    // application sees as the transfer identity.
                    fileReceivedNotification.setEfaReference(state.getMsgId());

                    int iRetCodeNotification = 0;

                    if (fsmdata.getTransferOptions() != null)
                    {
                        boolean bSnF = file.isSnF();

                        // ----------------------------
                        // Create the receive Details
                        // ----------------------------
                        receiveDetails.setLocalDN(fsmdata.
                                getTransferOptions().getLocalDN());
                        receiveDetails.setRemoteDN(fsmdata.
                                getTransferOptions().getRemoteDN());
                        logger.fine("Receive Details LocalDN = " + receiveDetails.getLocalDN() + 
                                ", RemoteDN = " + receiveDetails.getRemoteDN());
                        receiveDetails.setService(fsmdata.getTransferOptions().getService());
                        receiveDetails.setRequestType(fsmdata.
                                getTransferOptions().getRequestType());

                        // Each missing request element raises DNFO1234E naming that element and
                        // sets FSM_ERROR_COMMIT, which skips the receive details and the whole
                        // delivery below.
                        if (file.getSwFileRequestHandle() == null)
                        {
                             raiseEvent(
                                state,
                                "DNFO1234E",
                                new String[] {
                                state.getMsgId().toString(), "Sw:FileRequestHandle" }, null);
                                iRetCode = FSM_ERROR_COMMIT;
                         }

                        if (file.getSwFileRequestHandle().
                                getSwFileOpRequestHandle()==null)
                        {
                            raiseEvent(
                               state,
                               "DNFO1234E",
                               new String[] {
                               state.getMsgId().toString(), "Sw:FileOpRequestHandle" }, null);
                            iRetCode = FSM_ERROR_COMMIT;
                        }
                        
                        if (bSnF)
                        {
                           if (file.getSwFileRequestHandle().
                                   getSwFileOpRequestHandle().
                                   getSwNotifyFileRequestHandle()==null)
                             {
                                raiseEvent(
                                    state,
                                    "DNFO1234E",
                                    new String[] {
                                    state.getMsgId().toString(), "Sw:NotifyFileRequestHandle" }, null);
                                iRetCode = FSM_ERROR_COMMIT;
                            }
                         }
                         else if (file.getSwFileRequestHandle().
                                 getSwFileOpRequestHandle().
                                 getSwPutFileRequestHandle()==null)
                         {
                            raiseEvent(
                                    state,
                                    "DNFO1234E",
                                    new String[] {
                                    state.getMsgId().toString(), "Sw:PutFileRequestHandle" }, null);
                                iRetCode = FSM_ERROR_COMMIT;
                        }
                         
                        if (file.getSwFileRequestHandle().
                                getSwFileRequestHeader()==null)
                         {
                             raiseEvent(
                                state,
                                "DNFO1234E",
                                new String[] {
                                state.getMsgId().toString(), "Sw:FileRequestHeader" }, null);
                            iRetCode = FSM_ERROR_COMMIT;
                         }
                        
                        if (iRetCode != FSM_ERROR_COMMIT)
                        {
                            if (bSnF)
                            {
                                SwSnFOutputInfo snfXfer;
                                SwFileRequestDescriptor Sw_request_descriptor;
                               
                                SwNotifyFileRequestHandle file_handle = file.getSwFileRequestHandle().
                                            getSwFileOpRequestHandle().getSwNotifyFileRequestHandle();
                                snfXfer = file.getSwSnFOutputInfo();
                                Sw_request_descriptor = file.getSwFileRequestHandle().getSwFileRequestDescriptor();
                                 
                                receiveDetails.setLogicalFileName(file_handle.getSwLogicalName());
                                 
                                // The announced size is read here, but the delivery below replaces
                                // it with the application size measured in FILE_RECEIVED.
                                lAppFileSize = Long.parseLong(file_handle.getSwSize());
                                 
                                receiveDetails.setTransferDescription(file_handle.getSwTransferDescription());
                                receiveDetails.setTransferInfo(file_handle.getSwTransferInfo());
                                receiveDetails.setFileDescription(file_handle.getSwFileDescription());
                                receiveDetails.setFileInfo(file_handle.getSwFileInfo());
                                receiveDetails.setTransferRef(file_handle.getSwTransferRef());
                                
                                receiveDetails.setSnFInputTime(state.getSnFInputTime());
                                receiveDetails.setSnFSessionId(fsmdata.getSnFSessionId());
                                receiveDetails.setSnFOutputSeq(fsmdata.getSnFOutputSeq());
                                
                                // SnF details also carry the session id and output sequence saved
                                // by loadSessionData and the delivery and overdue times of SAG.
                                receiveDetails.setDeliveryTime(snfXfer.getSwDeliveryTime());
                                
                                // A set overdue time is reformatted from the network time format
                                // to yyyy-MM-dd'T'HH:mm:ss in UTC, and it later adds a PARTIAL_OK
                                // reason.
                                String swOverdue = snfXfer.getSwOverdueTime();
                                if (swOverdue != null)
                                {
                                    receiveDetails.setOverdueTime(DateFormatUtil.format
                                            ("yyyy-MM-dd'T'HH:mm:ss", "UTC",
                                            DateFormatUtil.parseSwiftTime(swOverdue)));
                                }                                        
                                if (Sw_request_descriptor.getSwCopy()!=null)
                                {
                                    receiveDetails.setCopyState(Sw_request_descriptor.getSwCopy().getSwCopyState());
                                    receiveDetails.setThirdPartyInfo(Sw_request_descriptor.getSwCopy().getSwThirdPartyToReceiverInformation());
                                }
                                 
                                if (Sw_request_descriptor.getSwDistributionInfo()!=null)
                                {               
                                    SwDistributionInfo Sw_distribinfo =  Sw_request_descriptor.getSwDistributionInfo();
                                    DistributionInfo distribinfo = new DistributionInfo();
                                    
                                    if (Sw_distribinfo.getSwRecipientList()!=null)
                                        distribinfo.setRecipientList(Sw_distribinfo.getSwRecipientList().getListSwRecipientDN());
                                    
                                    distribinfo.setOrigSnfRef(Sw_distribinfo.getSwOrigSnFRef());
                                    
                                    receiveDetails.setDistributionInfo(distribinfo);
                                 }
                             }
                             else
                             {
                                 receiveDetails.setLogicalFileName(file.getSwFileRequestHandle().
                                        getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwLogicalName());
                                 lAppFileSize = Long.parseLong(file.getSwFileRequestHandle().
                                                                             getSwFileOpRequestHandle().
                                                                             getSwPutFileRequestHandle().
                                                                             getSwSize());
                                 receiveDetails.setTransferDescription(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwTransferDescription());
                                 receiveDetails.setTransferInfo(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwTransferInfo());
                                 receiveDetails.setFileDescription(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwFileDescription());
                                 receiveDetails.setFileInfo(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwFileInfo());
                                 receiveDetails.setTransferRef(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwTransferRef());
                            } // if ! bSnF
                         
                         // The priority is set only when the header priority matches URGENT or
                         // NORMAL exactly; any other value leaves the priority unset.
                         if ((file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority()!=null)&&
                                (file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority().
                                                                equals(PriorityEnum.URGENT.toString())))
                            receiveDetails.setPriority(PriorityEnum.URGENT);
                        else if ((file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority()!=null)&&
                                (file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority().
                                                                equals(PriorityEnum.NORMAL.toString())))
                            receiveDetails.setPriority(PriorityEnum.NORMAL);

                        if (file.getSwFileRequestHandle().getSwFileRequestHeader()!=null)
                            receiveDetails.setRequestRef(file.getSwFileRequestHandle().
                                    getSwFileRequestHeader().getSwIntRequestRef());
                             
                        // The E2E message id and header info are copied when present; the header
                        // info is later split into the fields passed to the accounting handler.
                        if (file.getSwFileRequestHandle().getSwFileRequestE2EControl()!=null)
                            receiveDetails.setE2EMsgId(file.getSwFileRequestHandle().
                                                         getSwFileRequestE2EControl().getSwMsgId());
                         
                        if ((file.getSwFileRequestHandle().getSwFileRequestE2EControl()!=null)&&
                                 (file.getSwFileRequestHandle().getSwFileRequestE2EControl().
                                         getSwHeaderInfo()!=null))
                            receiveDetails.setHeaderInfo(file.getSwFileRequestHandle().
                                                           getSwFileRequestE2EControl().getSwHeaderInfo());
                         
                        if (file.getSwFileRequestHandle().getSwFileRequestDescriptor()!=null)
                            receiveDetails.setSwiftTime(file.getSwFileRequestHandle().
                                                         getSwFileRequestDescriptor().getSwSwiftTime());
                                                      
                         //Print out the ReceiveDetails on Trace
                         logger.fine("ReceiveDetails: "+ receiveDetails.toString());

                         fileReceivedNotification.setReceiveDetails(receiveDetails);
                     }        
  
                     Object source = null;

                     // --------------------------------------------
                     // let's check, where the file must be deliverd
                     // --------------------------------------------
                     if (iRetCode != FSM_ERROR_COMMIT)
                     {

                       //fill fileOptions information
                       if (fsmdata.getFileOptions().getOptionSet().isEmpty())
                       {
                           logger.fine("FileOptions are empty.");
                       }
                       else
                       {               
                           fileOpt.setAppCodepage(fsmdata.getFileOptions().
                                                   getAppCodepage());
                           fileOpt.setNetworkCodepage(fsmdata.getFileOptions().
                                                   getNetworkCodepage());
                           fileOpt.setCompression(fsmdata.getFileOptions().
                                                   getCompression());
                       }
                        
                       logger.fine("FileOptions: fileOpt");
                        
                       fileReceivedNotification.setFileOptions(fileOpt);
                        
                       // fill fileReceivedNotification
                       ReceiveOptions receiveOpt = fsmdata.getReceiveOptions();
                       // Receive options decide the target; getTargetFilename applies the same
                       // directory-then-HLQ order when it builds the name.
                       targetDirectory = receiveOpt.getTargetDirectory();
                       targetHLQ = receiveOpt.getTargetHLQ();
                       sourceName = FilePathUtil.getWorkFilePathForReceive(state,TransformationModeEnum.FOR_APPLICATION);
                       targetName = getTargetFilename(state);
                     
                       logger.finer("Deliver file, source= " + sourceName + "; target=" + targetName);

                       //Prepare source for copy action
                       SourceOptions sourceOptions = new SourceOptions();
                       sourceOptions.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
                       sourceOptions.setSourceName(sourceName);

                       // Prepare target for copy action
                       TargetOptions targetOptions = new TargetOptions();
                       // The application size measured in FILE_RECEIVED replaces the announced
                       // size; the copy below must write at least this many bytes.
                       lAppFileSize = state.getAppFileSize();
                       targetOptions.setFileLen(Long.valueOf(lAppFileSize));
                       String targetKind;

                       // Precedence is directory first, then HLQ; with neither set, the file
                       // content is returned to the application as a payload part.
                       if ((targetDirectory != null) && (!targetDirectory.equals("")))
                       {
                           targetKind = "file";
                           targetOptions.setFileName(targetName);
                           fileReceivedNotification.setTargetOptions(targetOptions);
                       }
                       else if ((targetHLQ != null) && (!targetHLQ.equals("")))
                       {
                           targetKind = "data set";
                           targetOptions.setDatasetName(targetName);
                           // Disposition NEW is why the retry path deletes an existing data set of
                           // the same name before delivery.
                           targetOptions.setDisposition(DispositionEnum.NEW);
                           targetOptions.setMaxRecLen(fsmdata
                                   .getReceiveOptions().getMaxRecLen());
                           fileReceivedNotification.setTargetOptions(targetOptions);
                        }
                        else
                        {
                           // data goes to application
                           targetKind = "payload";
                           // The payload target has no file or data-set name; the cast of
                           // targetStream to ByteArrayOutputStream further down requires
                           // getTargetStream to return one in this case.
                           payload = new EfaMsgPartPayload();
                        }

                       receiveDetails.setFileSize(lAppFileSize);

                       //
                       // if delivery mode is SourceModeEnum.MOVE and the
                       // target is an application file, move the file,
                       // otherwise copy it
                       //
                       if (SourceModeEnum.MOVE.equals(receiveOpt
                               .getDeliveryMode())
                               && SourceOptionsIndicatorEnum.APP_FILE
                                       .equals(targetOptions.getIndicator()))
                       {
                           // move the file in the file system
                           FileUtil.renameFile(sourceName, targetName);
                       }
                       else
                       {
                           try
                           {
                               if (logger.isLoggable(Level.INFO))
                               {
                                   logger.logp(Level.INFO, sourceClass,
                                           "handleTransferCompleteState",
                                           "prepareCopy", new Object[]
                                                   { sourceOptions.getSourceName(),
                                                           targetOptions
                                                                   .getSourceName() });
                               }

                               sourceStream = FileUtil.getSourceStream(
                                       sourceOptions, null);
                               
                               targetStream = FileUtil.getTargetStream(targetOptions,
                                     msgContainer);
                                     
                               // FileUtil.copy returns the number of bytes written; fewer than the
                               // expected size counts as a failure, for example 800 written of
                               // 1000 expected gives DNFO3607E with both numbers.
                               long readWrittenBytes = FileUtil.copy(sourceStream,
                                 targetStream);

                               // throw exception if fewer bytes were copied
                               // than the file size
                               if (readWrittenBytes < lAppFileSize)
                               {
                                   throw new EfaIOException(
                                           "DNFO3607E",
                                           new String[]
                                           {
                                                   sourceName,
                                                   targetKind,
                                                   targetName,
                                                   String.valueOf(lAppFileSize),
                                                   String.valueOf(readWrittenBytes) });
                               }
                           }
                           catch (EfaIOException e)
                           {
                               // Which stream is still null tells where the failure happened:
                               // opening the source, creating the target, or the copy itself.
                               if (sourceStream == null) // Source could not
                                                         // be opened
                               {
                                   logger
                                           .warning("Source file "
                                                   + sourceName
                                                   + " cannot be opened. " + e);

                                   raiseEvent(
                                           state,
                                           "DNFO1232E",
                                           new String[] {
                                                   state.getMsgId().toString(),
                                                   sourceName, e.toString() },
                                           null);

                               }
                               else if (targetStream == null) // Target could
                                                              // not be
                                                              // created
                               {
                                   logger
                                           .warning("Target file "
                                                   + targetName
                                                   + " cannot be created. " + e);
                                   raiseEvent(
                                           state,
                                           "DNFO1238E",
                                           new String[] {
                                                   state.getMsgId().toString(),
                                                   targetName, e.toString() },
                                           null);
                               }
                               else
                               // I/O error while copying file
                               {
                                   logger.severe("Error copying the received file. MsgID = "
                                           + state.getMsgId().toString()
                                           + " TransferRef = "
                                           + state.getTransferRef()
                                           + " Source Name = "
                                           + sourceName
                                           + " Target Name = "
                                           + targetName
                                           + " Exception: " + e);
                                   raiseEvent(state,
                                           "DNFO1232E",
                                           new String[] {state.getMsgId().toString(),
                                           targetName, e.toString() },
                                           null);
                               }
                               // Any copy failure skips the payload, the notification and the
                               // accounting below, while the warehouse size and the completion are
                               // still filled in.
                               iRetCode = FSM_ERROR_COMMIT;
                           }
                       }
                    }
                }
                else
                {
                    logger
                            .logp(
                                    Level.WARNING,
                                    sourceClass,
                                    "handleTransferCompleteState",
                                    "No TransferOptions defined in the ReceiveFSMData object!");
                    // Without transfer options no receive details can be built, so DNFO1239E is
                    // raised and the delivery skipped.
                    raiseEvent(
                            state,
                            "DNFO1239E",
                            new String[] { state.getMsgId().toString() }, null);
                         
                    iRetCode = FSM_ERROR_COMMIT;
                }
 
                Object source = null;
                     
                // fill MessageWarehouse data
                MessageWarehouseDataFa mwhData = (MessageWarehouseDataFa) 
                            state.getMessageWarehouseData();

                if (mwhData != null)
                {
                    // The warehouse record gets the size even when delivery failed; it stays 0
                    // when no size could be determined.
                    mwhData.setApplicationFileSize(new Long(lAppFileSize));
                    logger.fine("MWH Application File Size = " + lAppFileSize);
                }

                if ((iRetCode != FSM_ERROR_COMMIT)
                        && (payload != null))
                {
                    // The payload gets the bytes collected by the in-memory target stream, with
                    // parser name NONE so the content is passed through unparsed.
                    payload.setBitStream(new BinaryData(
                            ((ByteArrayOutputStream) targetStream).toByteArray()));
                    payload.setParserName("NONE");
                }
     
                // The streams are closed before the notification is sent; a failed close only
                // raises an info event, and the finally block closes them once more.
                try
                {
                    if (sourceStream != null)
                    {
                        sourceStream.close();
                    }
                    if (targetStream != null)
                    {
                        targetStream.close();
                    }
                }
                catch (IOException e)
                {
                    logger.log(Level.INFO, "Error closing the streams.", e);
                    raiseEvent(
                            state,
                            "DNFO1237I",
                            new String[] {
                                    state.getMsgId().toString(),
                                    sourceName + " or " + targetName,
                                    e.toString() }, null);
                }

                Reason reason = new Reason();
                // Reasons already stored for this FSM, such as the raw-delivery reason, are
                // combined with those added below to decide the completion.
                List reasons = reasonEM.findAll(state.getId());

                // A possible-duplicate indication adds a PARTIAL_OK reason DNFO1210I naming the
                // message id, falling back to the E2E message id and then to ".".
                if (isPossibleDuplicateIndicate(state, msgContainer))
                {
                    if (logger.isLoggable(Level.FINER))
                    {
                        logger
                                .logp(
                                        Level.FINER,
                                        sourceClass,
                                        "handleTransferCompleteState",
                                        "Original message contained a PD Indication - creating a reason with PARTIAL_OK");
                    }
                    String msgId = "";
                    SwFileRequestHandle swHandle = file
                            .getSwFileRequestHandle();
                    if (state.getMsgId() != null)
                    {
                        msgId = state.getMsgId().toString();
                    }
                    else
                    {
                        if ((swHandle != null)
                                && (swHandle.getSwFileRequestE2EControl() != null)
                                && (swHandle.getSwFileRequestE2EControl()
                                        .getSwMsgId() != null))
                        {
                            msgId = swHandle.getSwFileRequestE2EControl()
                                    .getSwMsgId();
                        }
                        else
                        {
                            msgId = ".";
                        }
                    }

                    reason.setCode(CodeEnum.PARTIAL_OK);
                    reason.setValue("DNFO1210I");
                    reason.setExplanation(MessageID
                            .getInstance().getMessageText("DNFO1210I",
                                    new String[]
                            { msgId }));
                    reason.setParameter(1, msgId);
                    reasons.add(reason);
                    mwhData.setPossibleDuplicate(Boolean.TRUE);
                }

                // an overdue time is reported as a PARTIAL_OK reason
                if (receiveDetails.getOverdueTime() != null)
                {
                    Reason odReason = new Reason();
                    odReason.setCode(CodeEnum.PARTIAL_OK);
                    odReason.setValue("DNFO2002E");

                    reasons.add(odReason);
                }
                         
                // ReasonUtil.complete derives the completion code from the reasons; OK, PARTIAL_OK
                // and any other code then select APP_DELIVERED, APP_DELIVERED_WITH_WARNING and
                // APP_DELIVERED_FILE_IN_ERROR.
                ReasonUtil.complete(completion, reasons);
                fileReceivedNotification.setCompletion(completion);
                     
                if (iRetCode != FSM_ERROR_COMMIT)
                {
                    // The SnF output info and the last signature list are passed to the
                    // application only when the receive options ask for them.
                    if (fsmdata.getReceiveOptions().shouldPassSnFOutputInfo())
                    {
                        fileReceivedNotification.getReceiveDetails().
                                    setSnFOutputInfo(file.getSwSnFOutputInfoAsString());
                    }
                    if (fsmdata.getReceiveOptions().shouldPassSignatureList())
                    {
                        fileReceivedNotification.getReceiveDetails().
                                setSignatureList(file.getLastSwSecSignatureListAsString());
                    }               
                    try
                    {                   
                        // Send final notification
                        sendNotification(state, fileReceivedNotification, payload);
                               
                        if (completion.getCode().equals(CodeEnum.OK))
                        {
                            changeState(state, FSMStateEnum.APP_DELIVERED);
                        }
                        else if (completion.getCode().equals(CodeEnum.PARTIAL_OK))
                        {
                            changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
                        }
                        else
                        {
                            changeState(state,FSMStateEnum.APP_DELIVERED_FILE_IN_ERROR);
                        }
  
                        // EV_FINAL lets the delivered-state handler finalize and make the child
                        // FSMs obsolete.
                        sendEvent(state, FSMEventsEnum.EV_FINAL);
                     }
                     catch (EfaOutputException e)
                     {
                        logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState",
                                "Exception while putting FileReceived notification. Exception = {0}.", e);
                        // DNFO1212E names the application notification queue that could not be
                        // written.
                        raiseEvent(state, "DNFO1212E",
                               new String[]{state.getMsgId().toString(),
                                fsmdata.getReceiveOptions().getAppNotifQueue(),
                                e.toString()}, null);
                        iRetCode = FSM_ERROR_COMMIT;
                     }
                 }
                  
                // Call Accounting Handler
                if (iRetCode != FSM_ERROR_COMMIT)
                {
                    try
                    {                            
                        Map hdrInfoFields = HeaderInfoUtil.
                            getHeaderInfoFields(
                                    receiveDetails.getHeaderInfo());
                        // Accounting is reported with the application size and the header info
                        // fields; an AccountingException stores an event only on its first
                        // occurrence and does not fail the transfer.
                        accountingHandler.notifyFA(state.getOu(), 
                                lAppFileSize, hdrInfoFields);
                     }
                     catch (AccountingException e) 
                     {
                         if (e.isFirstOccurence())
                         {
                             EventData eventData = new EventData(e
                                     .getMessageId(), e.getParameters()); 
                             EventUtil.completeEvents(state, eventData);
                             eventHandler.store(state.getOu(),
                                     eventData, state.getConfig()
                                     .getCommonProperties(), true);
                         }
                     }
                     // After a successful notification the result is FSM_RUNNING whether or not
                     // accounting failed.
                     iRetCode = FSM_RUNNING;
                  }
             }
             else if((eventMsgPart!=null)&&(eventMsgPart.getSnlMessage() instanceof SwHandleFileEventRequest))
             {
                 iRetCode = handleEventRequests(state,(SwHandleFileEventRequest) eventMsgPart.getSnlMessage(),msgContainer);
            }
            else 
            {
               String snlStr =  "n/a";
               String eventStr = "n/a";
              
               if ((eventMsgPart !=null)&& (eventMsgPart.getSnlMessage() != null))
                  snlStr = eventMsgPart.getSnlMessage().getClass().getSimpleName();
                  
               if (event != null)
                  eventStr = event.toString();
               
               // Events other than a retry, a cancel or a transfer completion, arriving without a
               // handled SNL message, are logged and give FSM_MSG_INVALID.
               logger.logp(Level.WARNING, sourceClass ,
                    "handleTransferCompleteState","Unexpected message received, snl message class = " +
                    "{0}, event type = {1}.", new Object[]{snlStr, eventStr});
               iRetCode = FSM_MSG_INVALID;
                 
            }

          }
       }// end try
       catch (DaoResourceUnavailableException iore)
       {
           logResourceException("handleTransferCompleteState",
                   "Transfer complete", state, iore);

           // The resource failure is logged as an event and rolled back so the whole delivery can
           // run again.
           throw new RollbackException(iore);

       }
       catch(EfaOutputException e)
       {
           iRetCode = handleCatchedOutputException(state,msgContainer,"handleTransferCompleteState",e);
       }
       catch (Exception e)
       {
           logException("handleTransferCompleteState", "Transfer complete",
                   state, e);
           // Any other failure gives FSM_ERROR_COMMIT; the finally block below still closes both
           // streams.
           return FSM_ERROR_COMMIT;
       }
       finally
       {
           // Close the streams
           FileUtil.close(sourceStream);
           FileUtil.close(targetStream);
       }
       logger.exiting(sourceClass, "handleTransferCompleteState", Integer
               .toString(iRetCode));

       return iRetCode;
    }

	/**
	 * Fills the warehouse record of the request: priority, direction, record type, fixed
	 * application information, the DNs from the transfer options, the transfer reference, and mode
	 * and file details from the notify (SnF) or put (RT) handle.
	 */
	private void createMessageWarehouseData(FSMState fsmState, EfaMsgContainer container) {
		logger.entering(sourceClass, "createMessageWarehouseData");
		ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();
		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
		SwHandleFileRequest request = (SwHandleFileRequest) snlPart.getSnlMessage();
		SwFileRequestHandle fileRequestHandle = request.getSwFileRequestHandle();
		SwFileOpRequestHandle fileOpRequestHandle = fileRequestHandle.getSwFileOpRequestHandle();
		MessageWarehouseDataFa mwData = (MessageWarehouseDataFa) fsmState.getMessageWarehouseData();
		// An existing record is reused, so a second call only overwrites its fields.
		if (mwData == null) {
			mwData = new MessageWarehouseDataFa(fsmData.createHeaderFields(), fsmState.getState(), fsmState.getType());
			fsmState.setMessageWarehouseData(mwData);
		}
		// The header is dereferenced without a null check; initializeFSMData refuses requests
		// without a header before this point in the NEW path.
		String priority = fileRequestHandle.getSwFileRequestHeader().getSwIntPriority();
		if (priority != null) {
			mwData.setPriority(PriorityEnum.value(priority));
		}
		mwData.setTransferDirection(DirectionEnum.OUTGOING);
		mwData.setRecordType(RecordTypeEnum.PRIMARY);
		Map<String, String> mm = new HashMap<String, String>();
		mm.put("Application", "SWIFTNETFA");
		mm.put("User", "SWIFTNETFA");
		mwData.setApplicationInformation(new ApplicationInformation(mm));
		TransferOptions to = fsmData.getTransferOptions();
		if (to != null) {
			mwData.setService(to.getService());
			mwData.setRequestType(to.getRequestType());
			mwData.setLocalDN(to.getLocalDN());
			mwData.setRemoteDN(to.getRemoteDN());
		}
		mwData.setTransferReference(fsmState.getTransferRef());
		if (request.isSnF()) {
			mwData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
			SwNotifyFileRequestHandle notifyFileRequestHandle = fileOpRequestHandle.getSwNotifyFileRequestHandle();
			if (notifyFileRequestHandle != null) {
				mwData.setFileInfo(notifyFileRequestHandle.getSwFileInfo());
				mwData.setFileDescription(notifyFileRequestHandle.getSwFileDescription());
				mwData.setNetworkFileName(notifyFileRequestHandle.getSwLogicalName());
				// The announced size string is parsed as a Long; a non-numeric size throws here.
				mwData.setNetworkFileSize(new Long(notifyFileRequestHandle.getSwSize()));
			}
		} else {
			mwData.setProcessingMode(ProcModeEnum.REALTIME);
			SwPutFileRequestHandle putFileRequestHandle = fileOpRequestHandle.getSwPutFileRequestHandle();
			if (putFileRequestHandle != null) {
				mwData.setFileInfo(putFileRequestHandle.getSwFileInfo());
				mwData.setFileDescription(putFileRequestHandle.getSwFileDescription());
				mwData.setNetworkFileName(putFileRequestHandle.getSwLogicalName());
				mwData.setNetworkFileSize(new Long(putFileRequestHandle.getSwSize()));
			}
		}
		// The notification state starts at NONE; handleMsgNotifPhase copies later changes into
		// this record.
		mwData.setNotifState(FSMNotifStateEnum.NONE);
		logger.logp(Level.FINER, sourceClass, "createMessageWarehouseData", "Created message warehouse data [{0}]",
			mwData);
		// The request record gets the message id of the FSM only when it has none yet, so an
		// earlier id is kept.
		FSMMwhData fsmMwhData = fsmState.getFSMMwhData(FSMMwhRecordType.REQUEST);
		if (fsmMwhData.getMsgId() == null) {
			fsmMwhData.setMsgId(fsmState.getMsgId());
		}
		logger.exiting(sourceClass, "createMessageWarehouseData");
	}

	/**
	 * Create a Handle File Response for the specified Request, FSM State and configuration. Generate a
	 * Local Reference and EndPoint for the messages.
	 * 
	 * @param state
	 * @param container
	 * @param fsmConfig
	 * @param answer
	 * @param rejectInfo
	 * @param rejectDescription
	 * @param params
	 *           the parameters to resolve the reject description and info
	 * @param snf
	 *           store and forward indicator
	 * @return the SwHandleFileResponse
	 */
	private SwHandleFileResponse createHandleFileResponse(FSMState state, EfaMsgContainer container,
		FSMConfig fsmConfig, TransferAnswerEnum answer, String rejectInfo, String rejectDescription,
		String params[], boolean snf) {
		logger.entering(sourceClass, "createHandleFileResponse", new Object[] { state, container, fsmConfig, answer,
			rejectInfo, rejectDescription, params, new Boolean(snf) });

		// These options are read again after the SnF session load below, because
		// copySnFSessionConfig replaces them in the config of the state.
		SagCommOptions commonOptions = fsmConfig.getSagCommOptions();
		SagMPOptions mpOptions = fsmConfig.getSagMPOptions();

		EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
		ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();
		SwHandleFileRequest request = (SwHandleFileRequest) partSNL.getSnlMessage();

		CommonProperties props = fsmConfig.getCommonProperties();

		SwHandleFileResponse handleFileResponse = new SwHandleFileResponse();

		SwPutFileResponse putFileResponse = new SwPutFileResponse();
		SwNotifyFileResponse notifyFileResponse = new SwNotifyFileResponse();
		SwFileOpResponse swFileOpResponse = new SwFileOpResponse();

		SwFileResponseHeader swFileResponseHeader = new SwFileResponseHeader();
		SwFileResponseControl fileResponseControl = new SwFileResponseControl();
		SwE2EControl e2eControl = new SwE2EControl();

		SwFileResponse fileResponse = new SwFileResponse();
		SwSecSecurityContext securityContext = new SwSecSecurityContext();

		if (snf) {

			// Session data is loaded only for a redelivered SnF request with PDM history whose
			// data has no SnF authoriser DN yet; the DN is used for the security context below.
			SwSnFOutputInfo swSnFOutputInfo = request != null ? request.getSwSnFOutputInfo() : null;
			if (swSnFOutputInfo != null && request.getSnFPDMHistory() != null
				&& StringUtil.isBlank(fsmData.getSnFAuthoriserDN())) {
				if (loadSessionData(state, swSnFOutputInfo)) {
					commonOptions = fsmConfig.getSagCommOptions();
					mpOptions = fsmConfig.getSagMPOptions();

					// Persist the session data just read
					FSMConfigEM fsmConfigEM = (FSMConfigEM) emRegistry.getEm(FSMConfig.class);
					// The config is persisted because copySnFSessionConfig copied the SAG and
					// recovery option sets of the session into it.
					fsmConfigEM.persist(state.getConfig());
				} else {
					logger.warning("Could not load data from the SnF session.");
				}
			}

			// An SnF response carries an Sw:AckMessage only for DUPLICATED or REJECTED. An
			// ACCEPTED transfer is acknowledged later by the notification phase through
			// createExchangeSnFRequest.
			if (answer.equals(TransferAnswerEnum.DUPLICATED) || answer.equals(TransferAnswerEnum.REJECTED)) {
				SwAckMessage ackMsg = new SwAckMessage();
				if (request != null && request.getSwFileRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwNotifyFileRequestHandle() != null) {
					// The SnF reference of the acknowledgement is the transfer reference of the
					// notify handle.
					String transferRef = request.getSwFileRequestHandle().getSwFileOpRequestHandle()
						.getSwNotifyFileRequestHandle().getSwTransferRef();
					logger.fine("Setting SnfRef to " + transferRef + " (= the TransferRef)");
					ackMsg.setSwSnFRef(transferRef);
					SwDistributionInfo distributionInfo = request.getSwFileRequestHandle()
						.getSwFileRequestDescriptor().getSwDistributionInfo();
					if (distributionInfo != null) {
						String origSnFRef = distributionInfo.getSwOrigSnFRef();
						logger.fine("Setting OrigSnFRef to " + origSnFRef);
						ackMsg.setSwOrigSnFRef(distributionInfo.getSwOrigSnFRef());
					}
				}
				ackMsg.setSwSnFRefType("FileAct");
				ackMsg.setSwAcceptStatus(answer.toString());
				String rejectInfoFmt = null;
				String rejectDescriptionFmt = null;
				// With params, any {0} or {1} placeholders in the reject texts are replaced;
				// rejectRequestIfRequired passes {fileSize, maxFileSize}, for example {"6000000",
				// "5000000"}.
				if (params == null) {
					rejectInfoFmt = rejectInfo == null ? null : rejectInfo.toString();
					rejectDescriptionFmt = rejectDescription == null ? null : rejectDescription.toString();
				} else {
					if (rejectInfo != null) {
						rejectInfoFmt = MessageFormat.format(rejectInfo.toString(), (Object[]) params);
					}
					if (rejectDescription != null) {
						rejectDescriptionFmt = MessageFormat.format(rejectDescription.toString(), (Object[]) params);
					}
				}

				ackMsg.setSwAckDescription(rejectDescriptionFmt);
				ackMsg.setSwAckInfo(rejectInfoFmt);

				// The signature value comes from a list referencing Sw.File.Put.Request with
				// Sw.E2S, otherwise from one referencing Sw.FileDist.
				String signatureValue = FSMUtil.getSignatureValue(request, "Sw.File.Put.Request", "Sw.E2S");
				if (signatureValue == null) {
					signatureValue = FSMUtil.getSignatureValue(request, "Sw.FileDist", "Sw.E2S");
				}
				if (signatureValue != null) {
					logger.fine("Setting SwSec:SignatureValue to " + signatureValue);
					ackMsg.setSwSecSignatureValue(signatureValue);
				}

				if (signatureValue != null) {
					logger.fine("Setting SwSec:SignatureValue to " + signatureValue);
					ackMsg.setSwSecSignatureValue(signatureValue);
				}

				// The digest is copied into the acknowledgement only when the request asks for
				// non-repudiation and its notify handle carries a digest.
				if (request != null && request.getSwFileRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileRequestDescriptor() != null
					&& request.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntNonRep() != null
					&& request.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntNonRep().getSwIntNRType() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwNotifyFileRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwNotifyFileRequestHandle()
						.getSwDigest() != null) {
					String algorithm = request.getSwFileRequestHandle().getSwFileOpRequestHandle()
						.getSwNotifyFileRequestHandle().getSwDigest().getSwDigestAlgorithm();
					String digestValue = request.getSwFileRequestHandle().getSwFileOpRequestHandle()
						.getSwNotifyFileRequestHandle().getSwDigest().getSwDigestValue();
					logger.fine("Setting DigestAlgorithm to " + algorithm + " and DigestValue to " + digestValue);

					SwDigest digest = new SwDigest();
					digest.setSwDigestAlgorithm(algorithm);
					digest.setSwDigestValue(digestValue);
					ackMsg.setSwDigest(digest);
				}

				// The authorisation signature value comes from a list referencing
				// Sw.ThirdPartyToReceiverInformation, when the request carries signature lists.
				if (request != null && request.getSwFileRequestHandle().getSwSecSignatureLists() != null) {
					String authSignatureValue = FSMUtil.getSignatureValue(request,
						"Sw.ThirdPartyToReceiverInformation", null);
					if (authSignatureValue != null) {
						ackMsg.setSwSecAuthorisationSignatureValue(authSignatureValue);
					}
				}

				logger.fine("Adding the Sw:AckMessage to the Sw:NotifyFileResponse.");
				notifyFileResponse.setSwAckMessage(ackMsg);
			} else {
				logger.fine("No Sw:AckMessage provided in the Sw:NotifyFileResponse.");
				notifyFileResponse.setSwAckMessage(null);
			}
			swFileOpResponse.setSwNotifyFileResponse(notifyFileResponse);
			logger.fine("Sw:FileOpResponse (SnF) created");
		} else {
			// The RT response names the same SAG-side physical path that createFetchFileRequest
			// uses.
			String physicalName = FilePathUtil.getSagFilePath(state);
			logger.fine("Physical name = " + physicalName);
			putFileResponse.setSwPhysicalName(physicalName);
			putFileResponse.setSwTransferAnswer(answer.toString());
			if (TransferAnswerEnum.REJECTED.equals(answer)) {
				// A REJECTED RT answer requires rejectInfo; the description is optional.
				putFileResponse.setSwRejectInfo(rejectInfo.toString());
				if (rejectDescription != null)
					putFileResponse.setSwRejectDescription(rejectDescription.toString());
			}
			logger.fine("Sw:PutFileResponse created");
			swFileOpResponse.setSwPutFileResponse(putFileResponse);
			logger.fine("Sw:FileOpResponse (Realtime) created");
		}

		// Header
		swFileResponseHeader.setSwIntResponder(request.getSwFileRequestHandle().getSwFileRequestHeader()
			.getSwIntResponder());
		// The response reference is the current UTC time formatted to whole seconds.
		swFileResponseHeader.setSwIntResponseRef(DateFormatUtil.getUTC("yyyy-MM-dd'T'HH:mm:ss"));
		if (logger.isLoggable(Level.FINER)) {
			logger.fine("Sw:FileResponseHeader created with responder " + swFileResponseHeader.getSwIntResponder()
				+ " and reference " + swFileResponseHeader.getSwIntResponseRef());
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.fine("FSMData:" + fsmData);
		}
		// Format FileResponseControl fields
		fileResponseControl.setSwIntResponseCrypto(fsmData.getRequestCrypto());
		fileResponseControl.setSwIntNRIndicator(fsmData.getNrIndicator());

		fileResponseControl.setSwEventEP(generateEventEndpoint(state));
		if (logger.isLoggable(Level.FINER)) {
			logger.fine("EventEP " + fileResponseControl.getSwEventEP() + " set");
		}

		// A signature list is added only when the request itself was signed and a signer DN is
		// configured; the manifest holds one reference per digest ref configured for
		// FileReceiveHandleResponseRT.
		if (request.getSwFileRequestHandle() != null
			&& request.getSwFileRequestHandle().getSwSecSignatureLists() != null
			&& request.getSwFileRequestHandle().getSwSecSignatureLists().size() > 0) {
			if (StringUtil.isBlank(fsmConfig.getSagMPOptions().getSignerDN())) {
				logger.warning("SignerDN not found but request contains SignatureList.");
			} else {
				List signatureLists = new ArrayList();
				List digestRefList = DigestRefProperties.getInstance().getDigestRefList(
					FSMSNLMessagesEnum.FileReceiveHandleResponseRT);
				SwSecSignatureList signatureList = new SwSecSignatureList();
				SwSecSignature signature = new SwSecSignature();
				SwSecManifest manifest = new SwSecManifest();
				// The loop body sits in the update clause: each configured digest ref becomes one
				// SwReference in the manifest.
				for (Iterator iterator = digestRefList.iterator(); iterator.hasNext(); manifest
					.addSwReference(new SwReference((String) iterator.next(), null, null)))
					;
				SwSecKeyInfo keyInfo = new SwSecKeyInfo();
				keyInfo.setSwSecSignDN(fsmConfig.getSagMPOptions().getSignerDN());
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("SignerDN = " + keyInfo.getSwSecSignDN());
				}
				signature.setSwSecKeyInfo(keyInfo);
				signature.setSwSecManifest(manifest);
				signatureList.addSwSecSignature(signature);
				signatureLists.add(signatureList);
				fileResponse.setSwSecSignatureLists(signatureLists);
				if (signatureLists.size() > 4) {
					logger.severe("More than 4 signature lists in message: " + signatureLists.size());
				}
			}
		}

		// A local reference is generated for every response. With an E2E message id it is stored
		// together with that id and the creation time, and checkForDuplicate later finds it
		// through findListByMsgId.
		LocalRefHistoryEM localRefEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
		LocalRefHistory localRefHistObj = new LocalRefHistory();
		LocalRefHistory savedLocalRefHistObj = null;
		// Generate a local Reference if possible.
		if ((request.getSwFileRequestHandle().getSwFileRequestE2EControl() != null)
			&& (!StringUtil.isBlank(request.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwMsgId()))) {
			localRefHistObj.setE2eMsgId(request.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwMsgId());
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("swHFR: " + request);
			}
			String creationTime = request.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwCreationTime();

			if (!StringUtil.isBlank(creationTime)) {
				// An unparseable creation time leaves the history without a creation time but
				// still generates a reference.
				Date pdCreationTime = DateFormatUtil.parseSwiftTime(creationTime);
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Sw:CreationTime = " + creationTime + ", date = " + pdCreationTime);
				}
				if (pdCreationTime != null)
					localRefHistObj.setCreationTime(new Timestamp(pdCreationTime.getTime()));
				else
					logger.warning("Sw:CreationTime cannot be parsed. Local Ref will be null.");
			}
			savedLocalRefHistObj = localRefEM.generateLocalRefId(localRefHistObj, state);
		}

		if (savedLocalRefHistObj == null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("No E2E or PD information: localRef not persisted. Generating an empty one.");
			}
			// Without E2E information a reference is still generated, so the response always gets
			// one.
			savedLocalRefHistObj = localRefEM.generateLocalRef(state);
		}
		fileResponseControl.setSwLocalRef(savedLocalRefHistObj.getLocalRef());
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("LocalRef " + savedLocalRefHistObj.getLocalRef() + " set.");
		}
		// The transfer endpoint and key tell SAG where this instance receives transfer traffic.
		fileResponseControl.setSwTransferEP(commonOptions.getTransferEP());
		fileResponseControl.setSwTransferKey(props.getInstance());
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sw:FileResponseControl created");
		}
		fileResponseControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));

		// E2E Control
		e2eControl.setSwMsgId(state.getMsgId().getBase64());
		e2eControl.setSwCreationTime(DateFormatUtil.getUTC("yyyy-MM-dd'T'HH:mm:ss"));

		// Add all parts to fileResponse
		fileResponse.setSwFileResponseControl(fileResponseControl);
		fileResponse.setSwFileResponseHeader(swFileResponseHeader);
		fileResponse.setSwFileOpResponse(swFileOpResponse);
		fileResponse.setSwFileResponseE2EControl(e2eControl);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sw:FileResponse created");
		}

		// Security Context
		securityContext
			.setSwSecUserDN(!StringUtil.isBlank(fsmData.getSnFAuthoriserDN()) && snf ? fsmData.getSnFAuthoriserDN()
				: mpOptions.getAuthoriserDN());
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("SwSec:UserDn: [" + securityContext.getSwSecUserDN() + "]");
		}

		// Primitive
		handleFileResponse.setSwSecAuthorisationContext(securityContext);
		handleFileResponse.setSwFileResponse(fileResponse);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sw:HandleFileResponse: " + handleFileResponse);
		}

		// Record the answer in the FSM data
		fsmData.setTransferAnswer(answer);
		fsmData.setRejectDescription(rejectDescription);
		fsmData.setRejectInfo(rejectInfo);

		logger.exiting(sourceClass, "createHandleFileResponse", new Object[] { handleFileResponse });

		return handleFileResponse;
	}

	/**
	 * Creates a Fetch File Request message.
	 * @param state
	 * @param receiveFileEvent
	 * @return SwFetchFileRequest
	 */
	protected SwFetchFileRequest createFetchFileRequest(FSMState state, EfaMsgContainer receiveFileEvent, FSMConfig config) {

		logger.entering(sourceClass, "createFetchFileRequest", new Object[] {state, receiveFileEvent, config});

		// The SAG MP options supply the authoriser DN; the comm options and common properties
		// supply the transfer endpoint and key.
		SagMPOptions sagMPOpt = config.getSagMPOptions();
		
		SagCommOptions sagCommOpt = config.getSagCommOptions();
		CommonProperties commMPOptions = config.getCommonProperties();
		// Retrieve object that handles the db access for the longer held reference (local ref)
		LocalRefHistoryEM localRefHistEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);

		LocalRefHistory localRefHist = null;
		SwFileRequestHandle handle;
		SwSecSecurityContext swSecAuthorisationContext;
		SwFetchFileRequest reply = null;

		// The request handle of the stored request is reused in the fetch request, so the sender's
		// request data goes back to SAG.
		handle = ((SwHandleFileRequest)((EfaMsgPartSNL)receiveFileEvent.findPart(EfaMsgPartSNL.class)).getSnlMessage()).getSwFileRequestHandle();

		swSecAuthorisationContext = new SwSecSecurityContext();

		reply = new SwFetchFileRequest();
		reply.setSwFileRequestHandle(handle);
		// A creation time in the network format is rewritten as yyyy-MM-dd'T'HH:mm:ss'Z' in UTC.
		if (reply.getSwFileRequestHandle().getSwFileRequestE2EControl() != null 
				&& reply.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwCreationTime() != null) {
			Date date = DateFormatUtil.parseSwiftTime(reply.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwCreationTime());
			reply.getSwFileRequestHandle().getSwFileRequestE2EControl().setSwCreationTime(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC", date));
		}
		logger.fine("Sw:FileRequestHandle copied from incoming message");

		swSecAuthorisationContext.setSwSecUserDN(sagMPOpt.getAuthoriserDN());

		reply.setSwSecAuthorisationContext(swSecAuthorisationContext);
		reply.setSwEventEP(this.generateEventEndpoint(state));
		
		// Each fetch request gets a freshly generated local reference; it is set only when one was
		// produced.
		localRefHist = localRefHistEM.generateLocalRef(state);
		if(localRefHist != null) {
			if(localRefHist.getLocalRef() != null)
				reply.setSwLocalRef(localRefHist.getLocalRef());
		}
		reply.setSwTransferEP(sagCommOpt.getTransferEP());
		reply.setSwTransferKey(commMPOptions.getInstance());
		
		// The physical name tells SAG where to place the fetched file; FilePathUtil derives it
		// from the state.
		reply.setSwPhysicalName(FilePathUtil.getSagFilePath(state));
		reply.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));


		logger.exiting(sourceClass, "createFetchFileRequest", new Object[] {reply});

		return reply;
	}

	
	/**
	 * Builds the RT delivery notification as an Sw:ExchangeFileRequest with an accepted
	 * acknowledgement. Missing SAG MP options, a missing SNL part or missing transfer options
	 * raise an event and return null, which executeSendDelivNotif treats as nothing sent.
	 */
	private SwExchangeFileRequest createDeliveryNotification(FSMState state, EfaMsgContainer receiveFSMEvent, EfaMsgPartSNL efaMsgPartSNL) {
		
		logger.entering(sourceClass, "createDeliveryNotification", new Object[] {state, receiveFSMEvent, efaMsgPartSNL});
		
		SwExchangeFileRequest swExchangeFileRequest = new SwExchangeFileRequest();
		SwFileRequest swFileRequest = new SwFileRequest();
		SwFileRequestControl swFileRequestControl = new SwFileRequestControl();
		SwFileRequestHeader swFileRequestHeader = new SwFileRequestHeader();
		SwFileOpRequest swFileOpRequest = new SwFileOpRequest();
		SwAckFileRequest swAckFileRequest = new SwAckFileRequest();
		SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
		SwDigest swDigest = new SwDigest();

		SagMPOptions sagMPOpt = state.getConfig().getSagMPOptions();
		if(sagMPOpt == null) {
			logger.severe("SagMPOptionSet is null!");
			raiseEvent(state, "DNFO9500E",
					new String[] {"No SagMPOptions in internal database"}, null);
			logger.exiting(sourceClass, "createDeliveryNotification", null);
			return null;
		}
		
		// Get LocalRefHistory
		LocalRefHistoryEM localRefHistEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
		// The first local reference stored for this FSM becomes the request reference; without one
		// DNFO1233E is raised but the notification is still built.
		List<LocalRefHistory> localRefHistList = localRefHistEM.findListByFsmId(state.getId());
		LocalRefHistory localRefHist = localRefHistList.size() > 0 ? localRefHistList.get(0) : null;
		if(localRefHist == null) {
			logger.severe("LocalRef history is null! Sending response without SwInt:RequestRef. FSM ID = " + state.getId() + ", MsgId = " + state.getMsgId().getBase64());
			raiseEvent(state, "DNFO1233E",
					new String[] {state.getMsgId().toString()}, null);
		}
		
		ReceiveFSMData data = (ReceiveFSMData)state.getData();
		
		// If efaMsgPartSNL is null, it must first be obtained from state's input message.
		
		if (efaMsgPartSNL==null) {
			EfaMsgContainer inputMsg = readMessage(state.getMsgId());
			if (inputMsg!=null) {
				efaMsgPartSNL = (EfaMsgPartSNL)inputMsg.findPart(EfaMsgPartSNL.class);
			}
			
			// If the efaMsgPartSNL is still null, we have an error
			
			if (efaMsgPartSNL==null) {
				logger.severe("SNL message part is null in the message container!");
				raiseEvent(state, "DNFO1235E",
						new String[] {state.getMsgId().toString()}, null);
				logger.exiting(sourceClass, "createDeliveryNotification", null);
				return null;
			}
		}
		
		swSecAuthorisationContext.setSwSecUserDN(sagMPOpt.getAuthoriserDN());
		logger.fine("Setting Authorizer DN to " + sagMPOpt.getAuthoriserDN());

		// set Sw:Digest from the digest algorithm and value held in the receive data
		
		swDigest.setSwDigestAlgorithm(data.getDigestAlgorithm());
		swDigest.setSwDigestValue(data.getDigestValue());
		logger.fine("Setting Sw:DigestAlgorithm to " + data.getDigestAlgorithm() + " and Sw:DigestValue to " + data.getDigestValue());
		
		swAckFileRequest.setSwTransferRef(state.getTransferRef());
		logger.fine("Setting Sw:TransferRef to " + state.getTransferRef());

		// The acknowledgement always reports the file as accepted.
		swAckFileRequest.setSwAccepted(true);

		swAckFileRequest.setSwDigest(swDigest);

		// Add Logical Name to the Sw:AckInfo string if logical filename is available
		if(state.getLogicalFilename() != null){
			// The logical filename is appended to the EfaConstants.ACK_INFO_SW_LOGICAL_NAME prefix
			// in the acknowledgement info.
			swAckFileRequest.setSwAckInfo(EfaConstants.ACK_INFO_SW_LOGICAL_NAME + state.getLogicalFilename());
		}
		
		swFileOpRequest.setSwAckFileRequest(swAckFileRequest);

		// obtain the header fields from the TransferOptions and DelNotifOptions in ReceiveFSMData
		if(data.getTransferOptions() == null) {
			logger.severe("TransferOptions are null in ReceiveFSMData!");
			raiseEvent(state, "DNFO1239E",
					new String[] {state.getMsgId().toString()}, null);
			logger.exiting(sourceClass, "createDeliveryNotification", null);
			return null;
		}
		// The requestor is the local DN, while the responder and request type come from the ack
		// server info saved in DelNotifOptions.
		swFileRequestHeader.setSwIntRequestor(data.getTransferOptions().getLocalDN());
		swFileRequestHeader.setSwIntResponder(data.getDelNotifOptions().getRemoteDN());
		swFileRequestHeader.setSwIntRequestType(data.getDelNotifOptions().getRequestType());
		swFileRequestHeader.setSwIntService(data.getTransferOptions().getService());
		String requestRef = "n/a";
		// Without local reference history the header has no request ref and the log shows "n/a".
		if(localRefHist != null) {
			requestRef = localRefHist.getLocalRef();
			swFileRequestHeader.setSwIntRequestRef(requestRef);
		}
		logger.fine("Sw:IntRequestor = " + data.getTransferOptions().getLocalDN() + 
				"Sw:IntResponder = " + data.getDelNotifOptions().getRemoteDN() +
				"Sw:intRequestType = " + data.getDelNotifOptions().getRequestType() +
				"Sw:IntService = " + data.getTransferOptions().getService() +
				"Sw:IntRequestRef = " + requestRef);

		swFileRequestControl.setSwIntRequestCrypto(data.getRequestCrypto());
		swFileRequestControl.setSwIntNRIndicator(data.getNrIndicator());
		swFileRequestControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));
		
		swFileRequest.setSwFileRequestControl(swFileRequestControl);
		swFileRequest.setSwFileRequestHeader(swFileRequestHeader);
		swFileRequest.setSwFileOpRequest(swFileOpRequest);
		
		swExchangeFileRequest.setSwSecAuthorisationContext(swSecAuthorisationContext);
		swExchangeFileRequest.setSwFileRequest(swFileRequest);
		
		logger.exiting(sourceClass, "createDeliveryNotification", swExchangeFileRequest);
		
		return swExchangeFileRequest;
	}
	
	
	/**
	 * Builds the SnF acknowledgement as an Sw:ExchangeSnFRequest for the session that delivered
	 * the file, with accept status ACCEPTED.
	 */
	private SwExchangeSnFRequest createExchangeSnFRequest(FSMState state, EfaMsgContainer efaMsgContainer, FSMConfig config) {
		
		logger.entering(sourceClass, "createExchangeSnFRequest", new Object[] {state, efaMsgContainer, config});
		
		SwExchangeSnFRequest swExchangeSnFRequest = new SwExchangeSnFRequest();
		SwSnFRequest swSnFRequest = new SwSnFRequest();
		SwSnFOpRequest snfOpRequest = new SwSnFOpRequest();
		SwSnFRequestControl swSnfRequestControl = new SwSnFRequestControl();
		SwAckSnFRequest swAckSnFRequest = new SwAckSnFRequest();
		SwAckMessage swAckMessage = new SwAckMessage();
		SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
		SwHandleFileRequest swHandleFileRequest =(SwHandleFileRequest)((EfaMsgPartSNL)efaMsgContainer.findPart(EfaMsgPartSNL.class)).getSnlMessage();
		SwDigest swDigest = new SwDigest();
		String swSignaturevalue = null;
		String swAuthorisersignaturvalue = null;

		ReceiveFSMData receiveData = (ReceiveFSMData)state.getData();
		SagMPOptions sagMPOptions = config.getSagMPOptions();

		// The session id comes from the SnF output info of the stored request;
		// executeSendDelivNotif has already checked that this session is active.
		String swSnFSessionId = swHandleFileRequest.getSwSnFOutputInfo().getSwSnFSessionId();
		logger.fine("Sw:SnFSessionId = "+swSnFSessionId);
		
		String transferRef = state.getTransferRef();
		// The SnF reference is the transfer reference of the state; the original SnF reference is
		// added for distributed files.
		swAckMessage.setSwSnFRef(transferRef);
		logger.fine("Sw:TransferRef = " + transferRef);

		SwDistributionInfo swDistributionInfo = swHandleFileRequest.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwDistributionInfo();
		if(swDistributionInfo != null){
			String swOrigSnFRef = swDistributionInfo.getSwOrigSnFRef();
			swAckMessage.setSwOrigSnFRef(swDistributionInfo.getSwOrigSnFRef());
			logger.fine("Sw:OrigSnFRef = "+swOrigSnFRef);
		}

		swAckMessage.setSwSnFRefType("FileAct");

		swAckMessage.setSwAcceptStatus(TransferAnswerEnum.ACCEPTED.toString());
		// Add Logical Name to the Sw:AckInfo string if logical filename is available
		if(state.getLogicalFilename() != null){
			swAckMessage.setSwAckInfo(EfaConstants.ACK_INFO_SW_LOGICAL_NAME + state.getLogicalFilename());
		}
		
		// Only the last signature list is scanned. A reference starting with
		// Sw.ThirdPartyToReceiverInformation gives the authorisation signature value, and one
		// starting with Sw.File.Put.Request or Sw.FileDist gives the signature value; a later
		// match overwrites an earlier one.
		if(swHandleFileRequest.getSwFileRequestHandle().getSwSecSignatureLists() != null){
			List<SwSecSignatureList> list = swHandleFileRequest.getSwFileRequestHandle().getSwSecSignatureLists();
			if(list.size() > 0){
				SwSecSignatureList swSecSignatureList = swHandleFileRequest.getSwFileRequestHandle().getSwSecSignatureLists().get(list.size()-1);
				if(swSecSignatureList != null && swSecSignatureList.size() > 0){
	        		SwSecSignature swSecsignature = null;
	        		for(int i = 0; i < swSecSignatureList.size(); i++) {
	        			swSecsignature = swSecSignatureList.getSwSecSignature(i);
	        			SwSecManifest swSecManifest = swSecsignature.getSwSecManifest();
	        			if(swSecManifest != null) {
	        				List swReferenceList = swSecManifest.getSwReferenceList();
	        				if(swReferenceList != null && swReferenceList.size() > 0) {
	        					for(int af = 0; af < swReferenceList.size(); af++)   {
	        						SwReference swReference = (SwReference)(swReferenceList.get(af));
	        						if(swReference != null && swReference.getSwDigestRef().startsWith("Sw.ThirdPartyToReceiverInformation")) { 
	        							swAuthorisersignaturvalue = swSecsignature.getSwSecSignatureValue();
	        						}
	        						if(swReference != null && swReference.getSwDigestRef().startsWith("Sw.File.Put.Request")) { 
	        								swSignaturevalue = swSecsignature.getSwSecSignatureValue();
	        						}else if(swReference != null && swReference.getSwDigestRef().startsWith("Sw.FileDist")) { 
	        							swSignaturevalue = swSecsignature.getSwSecSignatureValue();
	        						}
	        					}
	        				}
	        			}
	        		}
	        	}
			}
        }
		if(swAuthorisersignaturvalue != null){
			logger.fine("Setting SwSec:AuthorisationSignatureValue to " + swAuthorisersignaturvalue);
			swAckMessage.setSwSecAuthorisationSignatureValue(swAuthorisersignaturvalue);
		}
		// A signature value takes the place of the digest; only without one is the stored digest
		// sent.
		if(swSignaturevalue != null) {
			logger.fine("Setting SwSec:SignatureValue to " + swSignaturevalue);
			swAckMessage.setSwSecSignatureValue(swSignaturevalue);
		}else {
			// without a signature value, set Sw:Digest from the digest algorithm and value held in the receive data
			swDigest.setSwDigestAlgorithm(receiveData.getDigestAlgorithm());
			swDigest.setSwDigestValue(receiveData.getDigestValue());
			logger.fine("Setting Sw:DigestAlgorithm to " + receiveData.getDigestAlgorithm() + " and Sw:DigestValue to " + receiveData.getDigestValue());
			swAckMessage.setSwDigest(swDigest);
		}
		

		swSnfRequestControl.setSwIntNRIndicator(receiveData.getNrIndicator());
		swSnfRequestControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));

		swAckSnFRequest.setSwAckMessage(swAckMessage);
		// The session id routes the acknowledgement to the same SnF session.
		swAckSnFRequest.setSwSnFSessionId(swSnFSessionId);

		snfOpRequest.setSwAckSnFRequest(swAckSnFRequest);

		swSnFRequest.setSwSnFOpRequest(snfOpRequest);

		swSnFRequest.setSwSnFRequestControl(swSnfRequestControl);

		swSecAuthorisationContext.setSwSecUserDN(sagMPOptions.getAuthoriserDN());
		logger.fine("Setting Authorizer DN to " + sagMPOptions.getAuthoriserDN());

		swExchangeSnFRequest.setSwSecAuthorisationContext(swSecAuthorisationContext);
		swExchangeSnFRequest.setSwSnFRequest(swSnFRequest);

		logger.exiting(sourceClass, "createExchangeSnFRequest", swExchangeSnFRequest);
		return swExchangeSnFRequest;
	}


	/**
	 * Fills missing receive data from the incoming file request handle.
	 */
	protected ReceiveFSMData fillEmptyData(FSMState state, ReceiveFSMData receiveData, SwFileRequestHandle swFileRequestHandle) {
		// Set empty transfer and delivery options.

		TransferOptions transferOptions = new TransferOptions();

		// The invalid flag marks data that was filled because the request could not be processed
		// normally.
		receiveData.setInvalidData(true);
		
		// A missing or blank OU falls back to DNFSYSOU, so events and saving still have an OU.
		if (state.getOu()==null || StringUtil.isBlank(state.getOu()) ) state.setOu ("DNFSYSOU");

		// Existing transfer options are kept. New ones swap the header roles: the local DN is the
		// responder and the remote DN the requestor; a missing header leaves all four empty.
		if (receiveData.getTransferOptions() == null){

			String localDN = "";
			String remoteDN = "";
			String service = "";
			String requestType = "";

			if (swFileRequestHandle != null && swFileRequestHandle.getSwFileRequestHeader() != null) {

				localDN = swFileRequestHandle.getSwFileRequestHeader().getSwIntResponder();
				remoteDN = swFileRequestHandle.getSwFileRequestHeader().getSwIntRequestor();
				service = swFileRequestHandle.getSwFileRequestHeader().getSwIntService();
				requestType = swFileRequestHandle.getSwFileRequestHeader().getSwIntRequestType();	
			}

			transferOptions.setLocalDN(localDN);
			transferOptions.setRemoteDN(remoteDN);
			transferOptions.setService(service);
			transferOptions.setRequestType(requestType);
			transferOptions.setId(state.getId());

			receiveData.setTransferOptions(transferOptions);
		}
		
		receiveData.setFsmState (state);
		receiveData.setId(state.getId());

		// Delivery notification options are added only when none exist, so
		// createDeliveryNotification finds an object.
		DelNotifOptions delifOptions = new DelNotifOptions();
		if (receiveData.getDelNotifOptions() == null){
			receiveData.setDelNotifOptions(delifOptions);
		}

		// Unlike initializeFSMData, only the secured-data element counts here, not signature
		// lists.
		if (null != swFileRequestHandle && swFileRequestHandle.getSwFileRequestDescriptor() != null
				&& !StringUtil.isBlank(swFileRequestHandle.getSwFileRequestDescriptor().getSwSecSecSecuredData())) {
			receiveData.setRequestCrypto(Boolean.TRUE);
		}else {
			receiveData.setRequestCrypto(Boolean.FALSE);
		}
		// The non-repudiation indicator is true only when the request names a non-blank NR type.
		if (null != swFileRequestHandle && swFileRequestHandle.getSwFileRequestDescriptor() != null && swFileRequestHandle.getSwFileRequestDescriptor().getSwIntNonRep() != null 
				&& !StringUtil.isBlank(swFileRequestHandle.getSwFileRequestDescriptor().getSwIntNonRep().getSwIntNRType())){
			receiveData.setNrIndicator(Boolean.TRUE);
		}else {
			receiveData.setNrIndicator(Boolean.FALSE);
		}

		return receiveData;
	}


	/**
	 * Sends the file received notification to the application notification
	 * queue of the receive options.
	 */
	private EfaMsgContainer sendNotification (FSMState state, WbifnNotificationIf wbifnNotificationIf, EfaMsgPartUnknown receiveFileEvent){

		// Sends the FileReceivedNotification to the notification queue and queue manager of the
		// receive options, with the payload part when the content goes to the application, and
		// keeps the reply in the warehouse record.
		logger.entering(sourceClass, "sendNotification", new Object[] {state, wbifnNotificationIf, receiveFileEvent});

		FileReceivedNotification fileReceivedNotification = (FileReceivedNotification)wbifnNotificationIf;

		String topic = null;
		String qManager = null;

		EfaMsgContainer reply = null;

		// Get receive options
		ReceiveFSMData data = (ReceiveFSMData)state.getData();

		qManager = data.getReceiveOptions().getQueueManager();
		topic = data.getReceiveOptions().getAppNotifQueue();
		logger.fine("Application Notification Queue = " + topic + ", queue manager = " + qManager);

		// Send notification to application in Receive Options
		reply = sendNotification(state, fileReceivedNotification,
				HistoryFunctionEnum.RECEIVE, EfaActionTypesEnum.FILE_RECEIVED, 
				receiveFileEvent, topic, qManager, state.getMsgId(), null, null);

		// Store the sent notification in the message warehouse data
		state.getMessageWarehouseData().setMessage(MessageWarehouseHandler.createMessage(state, reply));

		logger.exiting(sourceClass, "sendNotification", reply);

		return reply;
	}
	
	/**
	 * The FSM is waiting for a SAG response while a fetch request is pending in FETCH_REQUESTED,
	 * or while an RT delivery notification is in SENT. Either case needs a condition in
	 * WAIT_FOR_SAG_CONDITIONS and a set request timeout; otherwise the superclass decides.
	 */
	@Override
	protected boolean isWaitingForSagResponse(FSMState state){
		boolean flag = false;
		if(FSMStateEnum.FETCH_REQUESTED.toString().equals(state.getState()) && WAIT_FOR_SAG_CONDITIONS.contains(state.getCondition()) && state.getRequestTimeout() != null) {
			flag = true;
		}
		if(FSMModeEnum.RT.equals(state.getMode())  && FSMNotifStateEnum.SENT.equals(state.getNotifState()) && WAIT_FOR_SAG_CONDITIONS.contains(state.getNotifCondition()) && state.getRequestTimeout() != null) {
			flag = true;
		}
		return flag || super.isWaitingForSagResponse(state);
	}

	/**
	 * Always returns FSM_FINISHED. The SAG_RCV and FILE_SYSTEM children are told the file is
	 * obsolete, a missing child is only logged, and the reasons of this FSM are removed.
	 */
	@Override
	protected int finalize(FSMState state, EfaMsgContainer efaMsgContainer) {

		logger.entering(sourceClass, "finalize", new Object[] {state, efaMsgContainer});

		int action = FSM_FINISHED;

		// The retry count is cleared so no recovery fires for a finished FSM.
		RecoveryUtil.setRetryCount(state, 0);


		try {
			childEvent(FSMTypeEnum.SAG_RCV, state, FSMEventsEnum.EV_FILE_OBSOLETE);
		} catch (FSMStateNotFoundException fsmStateException){
			logger.finer("No SAGRCVFSM to make obsolete.");
		}

		try {
			childEvent(FSMTypeEnum.FILE_SYSTEM, state, FSMEventsEnum.EV_FILE_OBSOLETE);
		} catch (FSMStateNotFoundException fsmStateException){	
			logger.finer("No FSFSM to make obsolete.");
		}

		// remove reasons for the current FSM
		this.reasonEM.removeForFSM(state.getId());
		
		logger.exiting(sourceClass, "finalize", Integer.toString(action));

		return action;
	}

    /**
     * Set the event ID and associated parameters into the FSM data and store it into Data Table. It also does the trace for debug.
     * 
     * @param fsmState
     *            the FSM state.
     * @param eventID
     *            The event ID.
     * @param parms
     *            The array of event parameters.
     * @param secEvent
     *            The secondary event data (optional).
     */
    private void raiseEvent(FSMState fsmState, String eventID, String[] parms, EventData secEvent) {
        // Logs and stores an event with an optional secondary event. IDs ending in "E", such as
        // DNFO1245E, are traced at WARNING; others, such as DNFO1213I, at FINER.
        logger.entering(sourceClass, "raiseEvent", new Object[] { fsmState, eventID, parms });
        Level traceLevel = eventID.endsWith("E") ? Level.WARNING : Level.FINER;

        if (logger.isLoggable(traceLevel)) {
            if (secEvent != null) {
                logger.logp(traceLevel, sourceClass, "raiseEvent", MessageID.getInstance().getMessageText(secEvent.getEventId(), secEvent.getParameters()));
            }
            logger.logp(traceLevel, sourceClass, "raiseEvent", MessageID.getInstance().getMessageText(eventID, parms));
        }
        // create event data object
        EventData eventData = new EventData(eventID, parms, secEvent);
        EventUtil.completeEvents(fsmState, eventData);
        // The event is stored with the flag false, while other paths here pass true for
        // notice-type events.
        eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);
        logger.exiting(sourceClass, "raiseEvent");
    }

    /**
     * Determine if the indicate is a possible duplicate message.
     */
    protected boolean isPossibleDuplicateIndicate(FSMState fsmState, EfaMsgContainer efaMsgContainer) {
        // A request counts as a possible duplicate when its notify or put handle carries the
        // duplicate flag, its E2E control has a PD indication, or it has PDM history.
        logger.entering(sourceClass, "isPossibleDuplicateIndicate");
        boolean isPossibleDuplicate = false;

        // Get the SwHandleFileRequest object
        SwHandleFileRequest snlObj =
                (SwHandleFileRequest) ((EfaMsgPartSNL) efaMsgContainer.findPart(EfaMsgPartSNL.class)).getSnlMessage();

        // Get the SwFileRequestHandle and validate its not null.
        SwFileRequestHandle handle = (snlObj != null ? snlObj.getSwFileRequestHandle() : null);

        // Get the SwE2EControl object.
        SwE2EControl e2eControl = (handle != null ? handle.getSwFileRequestE2EControl() : null);

        // Get the SwFileOpRequestHandle
        SwFileOpRequestHandle fileOpReqHandle = (handle != null ? handle.getSwFileOpRequestHandle() : null);


        // Get the SwNotifyFileRequestHandle and SwPutFileRequestHandle from SwFileOpRequestHandle and validate for null
        SwNotifyFileRequestHandle notifyFileReqHandle =
                (fileOpReqHandle != null ? fileOpReqHandle.getSwNotifyFileRequestHandle() : null);
        SwPutFileRequestHandle putFileReqHandle =
                (fileOpReqHandle != null ? fileOpReqHandle.getSwPutFileRequestHandle() : null);

        // Check the possible duplicate flag. If it is true, continue duplicate detection.
        if ( (notifyFileReqHandle != null && notifyFileReqHandle.isSwPossibleDuplicate()) ||
                (putFileReqHandle != null && putFileReqHandle.isSwPossibleDuplicate()) ||
                (e2eControl != null && e2eControl.getSwPDIndication() != null) ||
                (snlObj != null && snlObj.getSnFPDMHistory() != null)) {
            isPossibleDuplicate = true;
        }
        else {
            isPossibleDuplicate = false;
        }

        logger.exiting(sourceClass, "isPossibleDuplicateIndicate", Boolean.toString(isPossibleDuplicate));
        return isPossibleDuplicate;
    }

    /**
     * Determine if it is duplicate message.
     */
    private TransferAnswerEnum checkForDuplicate(FSMState fsmState, EfaMsgContainer efaMsgContainer) {
        // Decides the answer for a new request from history. The original transfer reference of a
        // flagged request, and then the E2E message id with a PD indication, are looked up, and
        // the state of the earlier receive FSM is mapped to an answer through
        // ReceiveStatesProperties.
        logger.entering(sourceClass, "checkForDuplicate", new Object[] { fsmState, efaMsgContainer });
        TransferAnswerEnum answerFromPeer = TransferAnswerEnum.ACCEPTED;

        ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();

        // If AllowDuplicates is set, then allow any duplicate. No need further check.
        if (fsmData != null && fsmData.getReceiveOptions() != null && fsmData.getReceiveOptions().allowDuplicates()) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, "checkForDuplicate", sourceClass, "AllowDuplicates is set. Returning with 'ACCEPTED'.");
            }
        }
        // Else do the duplicate check.
        else {

            // Get the SwHandleFileRequest object.
            SwHandleFileRequest snlObj =
                    (SwHandleFileRequest) ((EfaMsgPartSNL) efaMsgContainer.findPart(EfaMsgPartSNL.class)).getSnlMessage();

            // Get the SwFileRequestHandle object.
            SwFileRequestHandle handle = snlObj.getSwFileRequestHandle();

            ReceiveStatesProperties receiveStatesProps = ReceiveStatesProperties.getInstance();

            // SnF Send message
            if (snlObj.isSnF()) {

                // Check for originalTransferRef and get the correct answer from properties file.
                if (handle.getSwFileOpRequestHandle().getSwNotifyFileRequestHandle().isSwPossibleDuplicate()) {
                    String origTransferRef =
                            handle.getSwFileOpRequestHandle().getSwNotifyFileRequestHandle().getSwOrigTransferRef();
                    FSMState duplicatefsmState = fsmStateEM.findByTransferRef(origTransferRef, FSMTypeEnum.RECEIVE, true);

                    // The type test is on the current FSM, not on the one found; the lookup
                    // already asks for RECEIVE type.
                    if (duplicatefsmState != null && FSMTypeEnum.RECEIVE.equals(fsmState.getType())) {
                        String property = receiveStatesProps.getProperty("DNFO_RCV_STATUS_" + duplicatefsmState.getState());
                        answerFromPeer = (property != null ? TransferAnswerEnum.value(property) : TransferAnswerEnum.ACCEPTED);
                    }
                }
            }
            // Non-SnF (put) message
            else {
                // The put-handle case works the same way as the SnF case above.
                if (handle.getSwFileOpRequestHandle().getSwPutFileRequestHandle().isSwPossibleDuplicate()) {
                    String origTransRef = handle.getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwOrigTransferRef();
                    // if the file is a PDI and we find it in our history, then we need to decide on
                    // the answer.
                    FSMState duplicatefsmState = fsmStateEM.findByTransferRef(origTransRef, FSMTypeEnum.RECEIVE, true);

                    if (duplicatefsmState != null && FSMTypeEnum.RECEIVE.equals(fsmState.getType())) {
                        String property = receiveStatesProps.getProperty("DNFO_RCV_STATUS_" + duplicatefsmState.getState());
                        answerFromPeer = (property != null ? TransferAnswerEnum.value(property) : TransferAnswerEnum.ACCEPTED);
                    }
                }
            }

            // Look for the correlation using a combination of MsgID + PDIndication. If both are found then the
            // history of that message id decides the answer.
            // NOTE: we use 'E2EControl' attributes to check for the PD resolution.
            if (answerFromPeer.equals(TransferAnswerEnum.ACCEPTED) &&
                    handle.getSwFileRequestE2EControl() != null &&
                    handle.getSwFileRequestE2EControl().getSwPDIndication() != null &&
                    handle.getSwFileRequestE2EControl().getSwMsgId() != null) {
                String msgId = handle.getSwFileRequestE2EControl().getSwMsgId();

                // retrieve matching local refs
                LocalRefHistoryEM localRefHistoryEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
                List<LocalRefHistory> localRefHistoryList = localRefHistoryEM.findListByMsgId(msgId.toString());

                // Now check for the correct matching TRANSFER and the status.
                if (localRefHistoryList.size() > 0) {

                    LocalRefHistory localRefHistory = null;

                    for (LocalRefHistory element : localRefHistoryList) {
                        localRefHistory = element;
                        FSMState historyFsmState = fsmStateEM.find(localRefHistory.getFsmStateId(), false);

                        // Locate the matching localRef
                        if (historyFsmState != null && FSMTypeEnum.RECEIVE.equals(historyFsmState.getType())) {
                            String property = receiveStatesProps.getProperty("DNFO_RCV_STATUS_" + historyFsmState.getState());
                            TransferAnswerEnum currentAnswerFromPeer = property != null ? TransferAnswerEnum.value(property) : TransferAnswerEnum.ACCEPTED;

                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, "checkForDuplicate", sourceClass,
                                        "Found matching LocalRef = {0}, FSM State ID = {1}, FSM State Type = {2}, LocalRef ID = {3}.",
                                        new Object[] { localRefHistory.getLocalRef(), localRefHistory.getFsmStateId(), historyFsmState.getType(), localRefHistory.getId() });
                            }

                            // If the status is either 'REJECTED' or 'DUPLICATED', it is set as the response.
                            // Otherwise the answer so far is left unchanged.
                            if (currentAnswerFromPeer.equals(TransferAnswerEnum.REJECTED) ||
                                    currentAnswerFromPeer.equals(TransferAnswerEnum.DUPLICATED)) {
                                logger.finer("Set result Local Ref. Current Answer is " + currentAnswerFromPeer.toString());
                                answerFromPeer = currentAnswerFromPeer;
                            }


                            // The loop stops once the answer is DUPLICATED, so no later entry can
                            // turn it back into REJECTED.
                            if (answerFromPeer.equals(TransferAnswerEnum.DUPLICATED)) {
                                break;
                            }
                        }
                    }

                    if (answerFromPeer.equals(TransferAnswerEnum.ACCEPTED) && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, "checkForDuplicate", sourceClass, "No history found for message id {0}. Proceed without PDIndication!", msgId);
                    }
                }
            } // pd indication was present


            // Issue the notification for the duplicate
            if (TransferAnswerEnum.DUPLICATED.equals(answerFromPeer)) {

                EventData secondaryEvent = null;

                // get delivery history
                SwSnFDeliveryHistory snFPDMHistory = snlObj.getSnFPDMHistory();

                // get retry reason from the last delivery info
                if (snFPDMHistory != null && snFPDMHistory.getListSnFDeliveryInfo().size() > 0) {
                    List<SwSnFDeliveryInfo> listSnFDeliveryInfo = snFPDMHistory.getListSnFDeliveryInfo();
                    SwSnFDeliveryInfo deliveryInfo = listSnFDeliveryInfo.get(listSnFDeliveryInfo.size() - 1);
                    secondaryEvent = EventUtil.addSNLGlobalStatusEvents(null, deliveryInfo.getSwRetryReason(), fsmState.getMsgId().toString());
                }

                if (secondaryEvent != null) {
                    // DNFO1227I <ReceiveRef> <SendRef> <SecondaryMsgId>
                    raiseEvent(fsmState, "DNFO1227I",
                            new String[] {
                                    fsmState.getMsgId().toString(),
                                    fsmData.getTransferOptions().getRemoteDN(), "DNFO0000I" }, secondaryEvent);
                }
                else {
                    raiseEvent(fsmState, "DNFO1255I",
                            new String[] { fsmState.getMsgId().toString(), fsmData.getTransferOptions().getRemoteDN() }, null);
                }
            }
        }

        logger.exiting(sourceClass, "checkForDuplicate", answerFromPeer);
        return answerFromPeer;
    }

    /**
     * Get the target file name on system based on the dataset high level qualifier or HFS directory.
     * 
     * @param fsmState
     *            the FSM state.
     * @return the target file name on system.
     */
    private String getTargetFilename(FSMState fsmState) {
        // A directory target gives the directory joined with the transfer reference. An HLQ target
        // turns the transfer reference into data-set qualifiers. With neither set, null is
        // returned.
        logger.entering(sourceClass, "getTargetFilename", fsmState);
        String targetFilename = null;
        String targetDir = null;
        String targetHlq = null;

        ReceiveOptions rcvOpts = ((ReceiveFSMData) fsmState.getData()).getReceiveOptions();
        targetDir = rcvOpts.getTargetDirectory();
        targetHlq = rcvOpts.getTargetHLQ();

        String localRef = fsmState.getTransferRef();

        if (targetDir != null && targetDir.length() > 0) {
            targetFilename = FilePathUtil.buildPath(new String[] { targetDir, localRef });
            logger.fine("Target HFS Filename = " + targetFilename);
        }
        else if (targetHlq != null && targetHlq.length() > 0) {
            targetFilename = targetHlq;

            logger.finer("Original TransferRef = " + localRef);

            // TRANSFORM: strip the first two and the last character of the TransferRef, then drop
            // the characters at positions 6 and 7.
            String transformedLocalRef = localRef.substring(2, localRef.length() - 1);
            // Example: "AB1234567890123Z" loses its first two and last characters to give
            // "1234567890123", then characters 6 and 7 to give "12345690123".
            transformedLocalRef = transformedLocalRef.substring(0, 6) + transformedLocalRef.substring(8);
            logger.finer("TransferRef transformation = " + transformedLocalRef);

            // Split into qualifiers of up to 8 characters; a leading digit is replaced by a letter.
            int currentIdx = 0;
            int nextIdx = 0;
            char charDigit;
            char[] qualifierLetter = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J' };

            // Each qualifier holds up to 8 characters, and a leading digit d becomes
            // qualifierLetter[d]. Continuing the example, "12345690" and "123" become "B2345690"
            // and "B23", giving HLQ.B2345690.B23.
            for (; currentIdx < transformedLocalRef.length(); currentIdx = nextIdx) {
                nextIdx = Math.min(currentIdx + 8, transformedLocalRef.length());
                String q = transformedLocalRef.substring(currentIdx, nextIdx);

                if (Character.isDigit(q.charAt(0))) {
                    charDigit = q.charAt(0);
                    targetFilename += "." + qualifierLetter[Character.digit(charDigit, 10)] + q.substring(1);
                }
                else {
                    targetFilename += "." + q;
                }
            }
            logger.fine("Target data set name = " + targetFilename);
        }
        logger.exiting(sourceClass, "getTargetFilename", targetFilename);
        return targetFilename;
    }

    /**
     * Handle the Status Envelope.
     * 
     * @param fsmState
     *            the FSM state.
     * @param efaMsgContainer
     *            The EFA message container.
     * @param isStatusErr
     *            True if Status Error path.
     * @return the exit code.
     */
    private int handleStatusEnvelope(FSMState fsmState, EfaMsgContainer efaMsgContainer, boolean isStatusErr) {
        // Handles an envelope status from SAG. isStatusErr is true on the main-state path (fetch
        // request) and false on the notification path; the default result differs, so a container
        // without a status returns FSM_MSG_INVALID or FSM_CONTINUE.
        logger.entering(sourceClass, "handleStatusEnvelope", new Object[] { fsmState, efaMsgContainer });

        int exitCode = isStatusErr ? FSM_MSG_INVALID : FSM_CONTINUE;

        EfaMsgPartSNL sagMessage = (EfaMsgPartSNL) efaMsgContainer.findPart(EfaMsgPartSNL.class);

        if (sagMessage != null && sagMessage.getMsgEnvelope().hasStatus()) {

            // Update the state of the FSM to flag the SAG is not waiting for an asynchronous response.
            updateWaitForSagOnResponse(fsmState);

            // Reset the request timeout counter.
            RecoveryUtil.resetRequestTimeout(fsmState);

            // Retrieve the SAG envelope status.
            MQHAEnvelope sagEnvelope = sagMessage.getMsgEnvelope();
            if (sagEnvelope.hasStatus()) {

                logger.severe("Received envelope status. [Severity]: " + sagEnvelope.getSeverity() + ", [Code]: " + sagEnvelope.getCode() + ", [Text]: " + sagEnvelope.getText() +
                        ", [Action]: " + sagEnvelope.getAction() + ", [Data]: " + sagEnvelope.getData());

                EventData secondaryEvent = null;
                CommonProperties commonProps = fsmState.getConfig().getCommonProperties();
                EventData eventData;

                boolean isSagStatusRecoverable = FSMUtil.isSagStatusRecoverable(sagEnvelope);
                // scheduleAutoRecovery is called only for a recoverable status, so an
                // unrecoverable one never uses up a recovery attempt.
                boolean isScheduled = isSagStatusRecoverable && RecoveryUtil.scheduleAutoRecovery(fsmState);

                // Case 1: Can schedule auto recovery.
                if (isSagStatusRecoverable && isScheduled) {
                    logger.fine("Recoverable SAG status received.");

                    secondaryEvent = new EventData("DNFO3201E",
                            new String[] {
                                    StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode()), StringUtil.trim(sagEnvelope.getText()),
                                    StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                    efaMsgContainer.getMsgId().toString() }, null);

                    // DNFO1213I <LocalRef> <FSMState> <SecondaryMsg> <RetryCount>
                    eventData = new EventData("DNFO1213I",
                            new String[] {
                                    fsmState.getMsgId().toString(), fsmState.getState(),
                                    "DNFO0000I",
                                    String.valueOf(fsmState.getRetryCount()) }, secondaryEvent);
                    EventUtil.completeEvents(fsmState, eventData);
                    eventHandler.store(fsmState.getOu(), eventData, commonProps, true);

                    exitCode = isStatusErr ? FSM_ERROR_COMMIT : FSM_NOTIF_ERROR_COMMIT;
                }
                // Case 2: NOT a recoverable error.
                else if (!isSagStatusRecoverable) {
                    logger.fine("Unrecoverable SAG status received.");

                    secondaryEvent = new EventData("DNFO3201E",
                            new String[] {
                                    StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode())
                                    , StringUtil.trim(sagEnvelope.getText())
                                    , StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                    efaMsgContainer.getMsgId().toString() });

                    // If Status Error (STS1) path ...
                    if (isStatusErr) {

                        // DNFO1249E <TransferRef> DNFO0000I <State>
                        raiseEvent(fsmState, "DNFO1249E",
                                new String[] {
                                        fsmState.getMsgId().toString(), "DNFO0000I",
                                        fsmState.getState() }, secondaryEvent);

                        Reason reason = new Reason(fsmState.getId(), CodeEnum.FAILED,
                                "DNFO3201E",
                                new String[] {
                                        StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode())
                                        , StringUtil.trim(sagEnvelope.getText())
                                        , StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                        efaMsgContainer.getMsgId().toString() }); // Add the SAG envelope status.

                        emRegistry.persist(reason);

                        RecoveryUtil.increaseFailedAttempts(fsmState);

                        // mark the FSM as an ERROR state.
                        changeState(fsmState, FSMStateEnum.ERROR);
                        if (FSMModeEnum.SNF.equals(fsmState.getMode())) {
                            handleSnFRetryExhausted(fsmState);
                        }

                        fsmState.setExpireTimeToTimeToRecover();
                    }
                    // Otherwise ... (NTF1)
                    else {
                        raiseEvent(fsmState, "DNFO1084E",
                                new String[] {
                                        fsmState.getMsgId().toString(), fsmState.getNotifState().toString(),
                                        "DNFO0000I",
                                        fsmState.getNotifCondition().toString() }, secondaryEvent);

                        // set the notification status to FAILED.
                        if (FSMModeEnum.SNF.equals(fsmState.getMode())) {
                            changeNotifState(fsmState, FSMNotifStateEnum.FAILED);
                        }
                    } // (isStatusErr) ...

                    // Both paths of an unrecoverable status clear the retry count and return
                    // FSM_RUNNING.
                    RecoveryUtil.setRetryCount(fsmState, 0);
                    exitCode = FSM_RUNNING;
                }
                // Case 3: else ... this is a recoverable error but auto recovery could not be scheduled
                else {
                    secondaryEvent = new EventData("DNFO3201E",
                            new String[] {
                                    StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode()), StringUtil.trim(sagEnvelope.getText()),
                                    StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                    efaMsgContainer.getMsgId().toString() });

                    // If Status Error (STS1) path ...
                    if (isStatusErr) {
                        // DNFO1249E <TransferRef> DNFO0000I <State>
                        raiseEvent(fsmState, "DNFO1249E",
                                new String[] {
                                        fsmState.getMsgId().toString(), "DNFO0000I",
                                        fsmState.getState() }, secondaryEvent);

                        RecoveryUtil.increaseFailedAttempts(fsmState);

                        // mark the FSM as an ERROR state.
                        changeState(fsmState, FSMStateEnum.ERROR);

                        if (FSMModeEnum.SNF.equals(fsmState.getMode())) {
                            handleSnFRetryExhausted(fsmState);
                        }

                        fsmState.setExpireTimeToTimeToRecover();
                        exitCode = FSM_RUNNING;
                    }
                    // Otherwise ... (NTF1)
                    else {
                        // On the notification path RT keeps the notification for a later retry
                        // (FSM_NOTIF_ERROR_COMMIT), while SnF counts a failure and marks the
                        // notification FAILED.
                        if (FSMModeEnum.RT.equals(fsmState.getMode())) {
                            raiseEvent(fsmState, "DNFO1084E",
                                    new String[] {
                                            fsmState.getMsgId().toString(), fsmState.getNotifState().toString(),
                                            "DNFO0000I",
                                            fsmState.getNotifCondition().toString() }, secondaryEvent);

                            exitCode = FSM_NOTIF_ERROR_COMMIT;
                        }
                        else {
                            raiseEvent(fsmState, "DNFO1249E",
                                    new String[] {
                                            fsmState.getMsgId().toString(), "DNFO0000I",
                                            fsmState.getState() }, secondaryEvent);

                            RecoveryUtil.increaseFailedAttempts(fsmState);

                            changeNotifState(fsmState, FSMNotifStateEnum.FAILED);

                            exitCode = FSM_NOTIF_RUNNING;
                        }
                    } // (isStatusErr) ...

                    RecoveryUtil.setRetryCount(fsmState, 0);
                }
            }
        }

        logger.exiting(sourceClass, "handleStatusEnvelope", Integer.toString(exitCode));
        return exitCode;
    }

    /**
     * Raise appropriate events based on the reason codes received.
     * 
     * @param fsmState
     *            the FSM state.
     * @param listGblStatusAttr
     *            the Reason codes list.
     * @param transferStatus
     *            The transfer status.
     * @param autoRecovery
     *            true if auto recovery should be scheduled; otherwise, false
     * 
     * @return the event data raised if reason codes were present; otherwise, null.
     */
    private EventData signalStopReasons(FSMState fsmState, List<SwGblStatusAttributes> listGblStatusAttr,
            TransferStatusEnum transferStatus, boolean autoRecovery) {
        // Stores one event for the first stop reason. RT uses DNFO1253E, SnF without recovery
        // DNFO1249E, and SnF with recovery DNFO1213I with the retry count; an empty or null list
        // stores nothing and returns null.
        logger.entering(sourceClass, "signalStopReasons");

        EventData eventData = null;
        EventData eventData2 = null;

        if (listGblStatusAttr != null && listGblStatusAttr.size() > 0) {
            // Pick the first Reason object to see the reason code returned by the other side.
            SwGblStatusAttributes reason = listGblStatusAttr.get(0);

            // Trigger ERROR EventData
            eventData2 = new EventData("DNFO1252E",
                    new String[] {
                            transferStatus.toString(), reason.getSwGblSeverity(), reason.getSwGblCode(),
                            reason.getSwGblText(), reason.getSwGblAction(), fsmState.getMsgId().toString() });

            // Event DNFO1253E <reference> <state> <secondary message id>
            if (FSMModeEnum.RT.equals(fsmState.getMode())) {
                eventData = new EventData("DNFO1253E",
                        new String[] { fsmState.getMsgId().toString(), fsmState.getState(), "DNFO0000I" }, eventData2);
            }
            // Event DNFO1249E when no auto recovery
            else if (!autoRecovery) {
                // DNFO1249E <TransferRef> DNFO0000I <State>
                eventData = new EventData("DNFO1249E",
                        new String[] {
                                fsmState.getMsgId().toString(), "DNFO0000I",
                                fsmState.getState() }, eventData2);
            }
            // Auto Recovery Trigger Event DNFO1213I
            else {
                // DNFO1213I <LocalRef> <FSMState> <SecondaryMsg> <RetryCount>
                eventData = new EventData("DNFO1213I",
                        new String[] {
                                fsmState.getMsgId().toString(), fsmState.getState(),
                                "DNFO0000I",
                                String.valueOf(fsmState.getRetryCount()) }, eventData2);
            }
            EventUtil.completeEvents(fsmState, eventData);
            eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);
        }

        logger.exiting(sourceClass, "signalStopReasons");
        return eventData;
    }

    /**
     * Retries sending the Sw:FetchFileRequest for the stored message.
     * 
     * @param state
     * @param msgCont
     * @return The next state. On failure the FSM is moved to ERROR and 0 is returned.
     */
    private int  retrySwFetchFileRequest( final FSMState    state
                                        , EfaMsgContainer msgCont ) {
    	// Resends the fetch request for a redelivered or stored request after checking the SnF
    	// session data, validation, SAG subscription and session state. Any failure moves the
    	// state to ERROR with a recovery expire time and returns FSM_RUNNING.
    	logger.entering(sourceClass, "retrySwFetchFileRequest", new Object[] { state, msgCont });

    	int                 result         = FSM_MSG_INVALID;
    	SwHandleFileRequest req            = null;
    	EfaMsgPartSNL       snl            = null;
    	String              errorDetail    = null;
    	
    	// With no container the stored request is reread. A supplied container replaces the stored
    	// request, and its global status is recorded as reasons and an event.
    	if (msgCont == null) {
    		// Reload the original message
    		msgCont = readMessage(state.getMsgId());
    	    snl     = (EfaMsgPartSNL)msgCont.findPart(EfaMsgPartSNL.class); 
            req     = (SwHandleFileRequest)snl.getSnlMessage();
    	} else {
    		// Store the supplied message in place of the original one
    		updateMessage(state.getMsgId(), msgCont);
        	snl     = (EfaMsgPartSNL)msgCont.findPart(EfaMsgPartSNL.class); 
            req     = (SwHandleFileRequest)snl.getSnlMessage();

            // Now let's see whether we have a SwGblStatus in it
    		if (req != null && req.getSwGblStatus() != null && req.getSwGblStatus().size() > 0) {
                logger.finer("SW:GblStatus detected in message");
            	List sigs = FSMUtil.addSignatureErrorsFromGlobalStatus(new ArrayList<>(), state, "FAREQ", req.getSwGblStatus());
            	if (sigs.size() > 0) reasonEM.persistAll(sigs);
                EventData eventData = EventUtil.getEventForSwGblStatus(state, req.getSwGblStatus(), false);
                if (eventData != null) {
                	eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
                }
    		}
    	}     
    
    	boolean mustFail = false;

        // Only redelivered requests carry PDM history; they need SnF output info so session data
        // can be loaded and the configuration validated again.
        if (req.getSnFPDMHistory() != null) {
    	
	    	// Fetch output info parameters
	    	SwSnFOutputInfo swSnFOutputInfo = req.getSwSnFOutputInfo();
	    	if (swSnFOutputInfo != null) {
						
	    		boolean persist = true;
	    		
	    		// Fetch authorizer information from the session if not available yet
	        	if (StringUtil.isBlank(((ReceiveFSMData)state.getData()).getSnFAuthoriserDN())) {
	        		persist = loadSessionData(state, swSnFOutputInfo);
	        		((FSMConfigEM)emRegistry.getEm(FSMConfig.class)).persist(state.getConfig());
	        	}
	        	
	        	if (persist) {
	        		// Now, we must validate the configuration and the data we have
	        		ReceiveFSMData data = (ReceiveFSMData)state.getData();
		        	logger.fine("Validating ReceiveFSM configuration and option sets");
		        	fsmRegistry.getFSMValidatorHandler(data.getClass()).validateObj(state, data, msgCont);
	        	}
	
	        	// Validation errors fail the retry; each error raises DNFO1245E, and no extra
	        	// DNFO1249E is stored because errorDetail stays null.
	        	if (msgCont.hasErrors()) {
	  				mustFail = true;
	  				logger.finer("Message has errors!");	
	
	    			// Let's look through the errors so that we can raise an event
					List<EfaException> efaExceptions = msgCont.getContainerErrors();
					for (EfaMsgPartIf part : msgCont.getParts())
						if (part.hasErrors()) efaExceptions.addAll(part.getErrors());

				    for (EfaException e : efaExceptions) {
				    	logger.finer("Found an transformation, validation or enricher error: " + e);
						raiseEvent(state, "DNFO1245E", new String[] { state.getMsgId().toString(), e.toString() }, null);
					}
	        	}
	        		
	    	} else {
	    		logger.logp(Level.SEVERE, "retrySwFetchFileRequest", sourceClass, "Sw:HandleFileRequest does not contain the Sw:SnFOutputInfo.");
	    		errorDetail = "Internal error: The original Sw:HandleFileRequest does not contain the Sw:SnFOutputInfo.";
	    		mustFail = true;
	    	}
	    }
		
    	String snlId = SnlIdUtil.normalize(req.getSNLId());
		if (snlId != null) {
            // A SAG no longer subscribed for this service cannot answer a fetch, so the retry
            // fails.
            if (checkSAGStatus(snlId, state.getFtService()) == SAG_NOT_SUBSCRIBED){
                logger.logp(Level.WARNING, "retrySwFetchFileRequest", sourceClass,
                    "SAG is no longer subscribed. Retry canceled.");
                mustFail   = true;
                errorDetail = "DNF_O_FT no longer subscribed to receive FileAct events from SAG";
            } else {
            	// The fetch is sent only for a clean container and an active SnF session. When the
            	// container has errors but no failure was flagged, nothing is sent and
            	// FSM_MSG_INVALID is returned.
            	if (!msgCont.hasErrors()) {
		    		boolean validSession = checkSessionId(state, state.getState(), req.getSwSnFOutputInfo().getSwSnFSessionId());
		    		if (validSession) {
		    			// True means the request must be held back; FSM_WAIT_FOR_SAG is returned
		    			// and the pending retry sends it later.
		    			if (updateWaitForSagOnRequest(state, WFS_PRIORITY_HIGH)) {
		    				RecoveryUtil.resetRequestTimeout(state);
			            	result = FSM_WAIT_FOR_SAG;
		    			} else {
			    			try {
				    			sendSAG(state, createFetchFileRequest(state, msgCont, state.getConfig()));
			    			} catch (EfaOutputException e) {
			    				// The wait-for-SAG bookkeeping is updated before the exception
			    				// reaches the calling handler, which moves the FSM to ERROR.
			    				updateWaitForSagOnError(state);
			    				throw e;
			    			}
			    			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "retrySwFetchFileRequest", sourceClass, "Sw:FetchFileRequest sent to SAG, {0} remaining auto-recovery attempts.", Integer.toString(state.getRetryCount()));
							RecoveryUtil.setRequestTimeout(state, 90);
							result = FSM_RUNNING;
		    			}
		    		} else {
						logger.logp(Level.WARNING, "retrySwFetchFileRequest", sourceClass, "SnF session is not open. Retry canceled.");
		    			mustFail = true;
		    		}
                }
	    	}
	            
	    } else {
	    	logger.logp(Level.SEVERE, "retrySwFetchFileRequest", sourceClass, "Sw:HandleFileRequest does not contain the SwInt:MRRResult.");
	    	errorDetail = "Internal error: The original Sw:HandleFileRequest does not contain the SwInt:MRRResult.";
	    	mustFail = true;
	    }
	    
	    // An errorDetail adds a DNFO1249E root event; in every failure case the timers are
	    // cleared, the failure counted, the state set to ERROR, an SnF session possibly closed,
	    // and the expire time moved to the recovery time.
	    if (mustFail) {
	    	if (errorDetail != null) {
	    		// Log further details if required
		    	EventData rootEvent = new EventData("DNFO1249E",
		    			new String[] { state.getMsgId().toString(), errorDetail, state.getState().toString() });
				EventUtil.completeEvents(state, rootEvent);
		    	eventHandler.store(state.getOu(), rootEvent, state.getConfig().getCommonProperties(), false);
	    	}
	    	RecoveryUtil.resetRequestTimeout(state);
	    	RecoveryUtil.setRetryCount(state, 0);
	    	RecoveryUtil.increaseFailedAttempts(state);
			changeState(state, FSMStateEnum.ERROR);
	    	if (FSMModeEnum.SNF.equals(state.getMode())) handleSnFRetryExhausted(state);
	    	state.setExpireTimeToTimeToRecover();
	    	result = FSM_RUNNING;
	    }
	    
		logger.exiting(sourceClass, "retrySwFetchFileRequest", Integer.toString(result));
        return result;
    }

	/**
	 * Checks in order whether the OU is stopped, SAG is not subscribed, the file is too large,
	 * there are four or more signature lists, or there are signature lists without a configured
	 * signer DN. The first match replies REJECTED to SAG and returns true.
	 */
	private boolean rejectRequestIfRequired( final FSMState            state
			                               , final EfaMsgContainer     msgCont
			                               ,       long                fileSize
			                               , final ReceiveFSMData      data
			                               , final String              snlId
			                               , final boolean             finalRetry ) {
		logger.entering(sourceClass, "rejectRequestIfRequired");

		int         rejectReasonType    = 0;
		EventData   errorCause          = null;
		String      details[]           = null;
		String      rejectInfo          = null;
		String      rejectDescription   = null;
		
		FSMConfig   config              = state.getConfig();
		
		// A stopped OU is signalled through signalStoppedService, so no DNFO1226E is raised for it
		// (reason type 0).
		boolean     reject              = checkStopped(state.getOu());

		if (reject) {
    		logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
        			"Request received but OU {0} is stopped.",state.getOu());
			signalStoppedService(state);
    		rejectReasonType    = 0;
    		rejectInfo          = RejectInfoEnum.STOPPED.toString();
    		rejectDescription   = RejectDescriptionEnum.STOPPED.toString();
		} else if (checkSAGStatus(snlId, state.getFtService()) == SAG_NOT_SUBSCRIBED){
    		logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
        			"Request received but SAG with SNL ID {0} not subscribed.",snlId);
    		reject              = true;
    		rejectReasonType    = 1;
    		rejectInfo          = RejectInfoEnum.NO_SUB.toString();
    		rejectDescription   = RejectDescriptionEnum.NO_SUB.toString();
		} else {
			// The smaller of the two configured maximums applies: with a receive maximum of
			// 10,000,000 and a SAG maximum of 5,000,000, a 6,000,000-byte file is rejected with
			// FILESIZE and details {"6000000", "5000000"}.
			long maxFileSize = Math.min(
					data.getReceiveOptions().getMaxFileSize().longValue(),
						config.getSagCommOptions().getMaxFileSize().longValue()
						);
			if (fileSize > maxFileSize) {
	    		logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
	        			"Request received but file size {0} is larger than maximum file size {1}.",new Object [] {Long.valueOf(fileSize),Long.valueOf(maxFileSize)});
	    		reject              = true;
	    		rejectReasonType    = 1;
	    		details             = new String[] { String.valueOf(fileSize), String.valueOf(maxFileSize) };
	    		rejectInfo          = MessageFormat.format(RejectInfoEnum.FILESIZE.toString(), (Object[])details);
	    		rejectDescription   = MessageFormat.format(RejectDescriptionEnum.FILESIZE.toString(), (Object[])details);
			} else {
				EfaMsgPartSNL    snl = (EfaMsgPartSNL)msgCont.findPart(EfaMsgPartSNL.class);
				SwHandleFileRequest req = (SwHandleFileRequest)snl.getSnlMessage();
				if (req.getSwFileRequestHandle() != null) {
					List sigs = req.getSwFileRequestHandle().getSwSecSignatureLists();
					if (sigs == null) {
						// No signatures sent
					} else if (sigs.size() >= 4) {	// We only allow 3 signature lists
						logger.logp(Level.SEVERE, sourceClass, "rejectRequestIfRequired",
		        			"Request received with {0} signature lists but only 3 are allowed.", Integer.valueOf(sigs.size()));
			    		reject              = true;
			    		rejectReasonType    = 0;
			    		rejectInfo          = RejectInfoEnum.TOO_MANY_SIGNATURELISTS.toString();
			    		rejectDescription   = RejectDescriptionEnum.TOO_MANY_SIGNATURELISTS.toString();
					} else if (sigs.size() > 0
							&& StringUtil.isBlank(config.getSagMPOptions().getSignerDN())) {
						logger.logp(Level.WARNING, sourceClass, "rejectRequestIfRequired",
		        			"Request received with signature list but no SignerDN configured in SagMPOptionSet.");
			    		reject              = true;
			    		rejectReasonType    = 1;
			    		rejectInfo          = RejectInfoEnum.LOCAL_ERROR.toString();
			    		rejectDescription   = RejectDescriptionEnum.LOCAL_ERROR.toString();
			    		errorCause          = new EventData("DNFO3148E", 
			    				new String[] { "SignerDN"    , state.getOu(), "SagMPOptions" });
					}
				}
			}
		}
		
		if (reject) {
			// finalRetry becomes the snf flag of createHandleFileResponse; handleInitialState
			// passes isSnF.
			replySAG(state, createHandleFileResponse(state, msgCont, config, TransferAnswerEnum.REJECTED, rejectInfo, rejectDescription, details, finalRetry), msgCont);
			// Reason type 0 skips DNFO1226E; it covers the stopped OU and the too-many-signatures
			// case, which are logged or signalled elsewhere.
			if(rejectReasonType != 0) raiseEvent(state, "DNFO1226E",
    			        new String[] { state.getMsgId().toString(), data.getTransferOptions().getRemoteDN(), rejectInfo }, errorCause);
		}

		logger.exiting(sourceClass, "rejectRequestIfRequired", Boolean.valueOf(reject));
		return reject;
	}

	/**
	 * Judges a global status from SAG. isFinalAttempt is true for the fetch request, where failure
	 * moves the main state to ERROR, and false for the delivery notification, where failure
	 * changes only the notification state.
	 */
	private int processSwGblStatus( final FSMState   state
			                      , final SwGblStatus     gblStatus
			                      , final String     gblStatusObjName
			                      , final boolean    isFinalAttempt ) {
	    logger.entering(sourceClass, "processSwGblStatus");
			
		int resultingState = isFinalAttempt ? FSM_MSG_INVALID : FSM_CONTINUE;
		
		if (FSMUtil.isSnlErrorRecoverable(gblStatus, state)) {
		
			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "processSwGblStatus", sourceClass, "Recoverable status detected.");
		        	
			// A scheduled recovery stores DNFO1213I with the SNL global status events nested below
			// it and returns the commit code of the path.
			if (RecoveryUtil.scheduleAutoRecovery(state)) {
				EventData ev =  new EventData("DNFO1213I",
						new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" ,String.valueOf(state.getRetryCount()) });
				ev.setNested(EventUtil.addSNLGlobalStatusEvents(null, gblStatus, state.getMsgId().toString()));
				EventUtil.completeEvents(state, ev);
				eventHandler.store(state.getOu(), ev, state.getConfig().getCommonProperties(), true);
				resultingState = isFinalAttempt ? FSM_ERROR_COMMIT : FSM_NOTIF_ERROR_COMMIT;
			} else {
				EventData eventData = EventUtil.getEventForSwGblStatus(state, gblStatus, !isFinalAttempt);
		        if (eventData != null) {
		            eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
		        }
				// Without a free recovery attempt the fetch path ends in ERROR. The RT
				// notification path returns FSM_NOTIF_ERROR_COMMIT, and the SnF notification path
				// counts a failure and marks the notification FAILED.
				if (isFinalAttempt) {
					RecoveryUtil.increaseFailedAttempts(state);
					changeState(state, FSMStateEnum.ERROR);
			    	if (FSMModeEnum.SNF.equals(state.getMode())) handleSnFRetryExhausted(state);
					state.setExpireTimeToTimeToRecover();
					resultingState = FSM_RUNNING;
				} else if (FSMModeEnum.RT.equals(state.getMode())) {
					resultingState = FSM_NOTIF_ERROR_COMMIT;
				} else {
					RecoveryUtil.increaseFailedAttempts(state);
					changeNotifState(state, FSMNotifStateEnum.FAILED);
					resultingState = FSM_NOTIF_RUNNING;
				}
			}
		} else {
			
			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "processSwGblStatus", sourceClass, "Unrecoverable status detected.");
    		
			// An unrecoverable status clears the retry count first, so no further attempt is made.
			RecoveryUtil.setRetryCount(state, 0);
    		
			List<SwGblStatusAttributes> attributes = gblStatus.getListSwGblStatusAttributes();
    		
    		if (attributes != null && attributes.size() > 0) {
        		SwGblStatusAttributes attr = attributes.get(0);
    			// On the fetch path a FAILED reason DNFO1005E stores the first status attribute,
    			// with the number of its details written as text, for example "2" for two details.
    			if (isFinalAttempt) {
		    		String [] details = new String [] { attr.getSwGblSeverity(), attr.getSwGblCode(), attr.getSwGblParameterList()
			    		, attr.getSwGblText(), attr.getSwGblAction(), String.valueOf(attr.getSwGblDetails() != null ? attr.getSwGblDetails().size() : 0)
    			        , state.getMsgId().toString(), MessageID.getInstance().getResponseId("DNFO1033E") };
			    	Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1005E", details);
			    	emRegistry.persist(reason);
    			}
    			EventData eventData = EventUtil.getEventForSwGblStatus(state, gblStatus, !isFinalAttempt);
    			if (eventData != null) {
    				eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
    			}
    		}
    		
    		// The unrecoverable fetch ends in ERROR, while the notification is marked FAILED
    		// without counting a failed attempt.
    		if (isFinalAttempt) {
    			RecoveryUtil.increaseFailedAttempts(state);
    			changeState(state, FSMStateEnum.ERROR);
    	    	if (FSMModeEnum.SNF.equals(state.getMode())) handleSnFRetryExhausted(state);
    			state.setExpireTimeToTimeToRecover();
    			resultingState = FSM_RUNNING;
    		} else {
    			changeNotifState(state, FSMNotifStateEnum.FAILED);
    			resultingState = FSM_NOTIF_RUNNING;
    		}
    	}
		
		logger.exiting(sourceClass, "processSwGblStatus");
		return resultingState;
	}
	
	
    /**
     * Handles an incoming Sw:HandleFileEventRequest; it is acknowledged unless it arrived out of order.
     *
     * @param state
     * @param req
     * @param msgCont
     * @return The next state.
     */
	protected int handleEventRequests( final FSMState                 state
						             , final SwHandleFileEventRequest req
							         , final EfaMsgContainer          msgCont ) {
        // Acknowledges a file event with an empty SwHandleFileEventResponse unless the container
        // is flagged out of order, and returns FSM_PROCESSED in both cases; the transfer status is
        // only traced.
        logger.entering(sourceClass, "handleEventRequests", new Object[] { state, req, msgCont });
        
        String transferStatus = req.getSwFileStatus() != null && req.getSwFileStatus().getSwTransferStatus() != null
        		? req.getSwFileStatus().getSwTransferStatus()
        		: "n/a";

        if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "handleEventRequests", sourceClass,
                    "Received SwHandleFileEventRequest with TransferStatus {0}."
                    , transferStatus );
        		
        if (!msgCont.isOutOfOrder()) replySAGIgnore(state, new SwHandleFileEventResponse(), msgCont);
        
        int nextState = FSM_PROCESSED;
        
	    logger.exiting(sourceClass, "handleEventRequests", Integer.toString(nextState));
	    return nextState;
	}
	
	
	/**
	 * Runs the notification part of the FSM before the main state sees the message. It dispatches
	 * on the notification state and mirrors any change of that state into the warehouse record.
	 */
	protected int handleMsgNotifPhase(final FSMState state, final EfaMsgContainer memc) {
        logger.entering(sourceClass, "handleMsgNotifPhase", new Object[] { state, memc });
       	int nextState = FSM_CONTINUE;
        
        FSMNotifStateEnum oldNotifState = state.getNotifState();
        EfaMsgPartWbifn mewbi = (EfaMsgPartWbifn)memc.findPart(EfaMsgPartWbifn.class);
        FSMEventsEnum fsmee = (mewbi != null && (mewbi.getRequest() instanceof FsmEventRequest)) ?
        	((FsmEventRequest)mewbi.getRequest()).getEventType() : null;
        if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, "handleMsgNotifPhase", sourceClass,
                "Event type={0}, notification state={1}, notification condition={2}."
                , new Object [] {
                		fsmee != null ? fsmee: "[null]"
                		, state.getNotifState() != null ? state.getNotifState().toString() : "[null]"
                		, state.getNotifCondition() != null ? state.getNotifCondition().toString() : "[null]"} );

        // NONE means no notification was sent yet, SENT means a response is awaited, and COMPLETE
        // or FAILED need no further work and return FSM_CONTINUE.
        if (FSMNotifStateEnum.NONE.equals(state.getNotifState())) {
        	nextState = handleNotifState_None(state, memc, fsmee);
        } else if (FSMNotifStateEnum.SENT.equals(state.getNotifState())) {
            nextState = handleNotifState_Sent(state, memc, fsmee);
        } else if (FSMNotifStateEnum.COMPLETE.equals(state.getNotifState())
                  || FSMNotifStateEnum.FAILED.equals(state.getNotifState())) {
        	// Nothing to do here
        } else {
            // An unknown notification state raises DNFO1243E and returns FSM_IGNORE, so the main
            // state does not see the message.
            logger.logp(Level.SEVERE, "handleMsgNotifPhase", sourceClass,
        			"Error, unknown notification state! [NotifCondition " + state.getNotifCondition().toString() + "]");
            raiseEvent(state, "DNFO1243E", new String[] { memc.getMsgId().toString(), state.getNotifState().toString(), state.getTransferRef()}, null);
    		nextState = FSM_IGNORE;
        }
        
        // The warehouse record is updated only when the notification state changed during this
        // call.
        if (!oldNotifState.equals(state.getNotifState())) {
        	MessageWarehouseDataFa md = (MessageWarehouseDataFa)state.getMessageWarehouseData();
        	if (md != null) md.setNotifState(state.getNotifState());
        }
        
        logger.exiting(sourceClass, "handleMsgNotifPhase", Integer.toString(nextState));
        return nextState;
    }
	
	
	/**
	 * Events that match none of the notification conditions below return FSM_CONTINUE, so the main
	 * state handles them.
	 */
	private int handleNotifState_None(final FSMState state, final EfaMsgContainer memc, final FSMEventsEnum fsmee) {
        logger.entering(sourceClass, "handleNotifState_None", new Object[] { state, memc, fsmee });
       	int nextState = FSM_CONTINUE;

        // In RUNNING only EV_NOTIF_NONE, sent from FILE_RECEIVED or for a duplicate, starts the
        // notification.
        if (FSMConditionEnum.RUNNING.equals(state.getNotifCondition())) {

            if (FSMEventsEnum.EV_NOTIF_NONE.equals(fsmee)) nextState = executeSendDelivNotif(state);
            
        } else if (FSMConditionEnum.IN_ERROR.equals(state.getNotifCondition())) {
        	
            // An operator retry clears the retry count first, while a timeout (the time of a
            // scheduled recovery) only clears the timeout.
            if (FSMEventsEnum.EV_NOTIF_RETRY.equals(fsmee)) {
                RecoveryUtil.setRetryCount(state, 0);
            	nextState = executeSendDelivNotif(state);
            } else if (FSMEventsEnum.EV_TIMEOUT.equals(fsmee)) {
            	RecoveryUtil.resetRequestTimeout(state);
            	nextState = executeSendDelivNotif(state);
            } 
            
        } else if (FSMConditionEnum.STOPPED.equals(state.getNotifCondition())) {
            if (FSMEventsEnum.EV_NOTIF_STARTED.equals(fsmee)) nextState = executeSendDelivNotif(state);
        } else if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getNotifCondition())) {
            if (FSMEventsEnum.EV_NOTIF_RETRY.equals(fsmee)) {
            	nextState = executeSendDelivNotif(state);
            	// FSM_NOTIF_STOPPED means the OU is still stopped, so the wait-for-SAG bookkeeping
            	// is told the retry did not go out.
            	if (nextState == FSM_NOTIF_STOPPED) updateWaitForSagOnRetry(state);
            }
        } 
        
        logger.exiting(sourceClass, "handleNotifState_None", Integer.toString(nextState));
        return nextState;
    }

	/**
	 * Handles received messages during the notification part of the file (= after receiving file).
	 * 
	 * @param state is the related {@link FSMState}
	 * @param container is the {@link EfaMsgContainer}
	 * @param event is the received {@link FSMEventsEnum}
	 * @return the processing strategy code
	 */
	private int handleNotifState_Sent(FSMState state, EfaMsgContainer container, FSMEventsEnum event) {
		logger.entering(sourceClass, "handleNotifState_Sent", new Object[] {state, container, event});

		int result = FSM_CONTINUE;
		
		// In IN_ERROR a retry or a timeout sends the notification again, like the NONE handler
		// does.
		if (FSMConditionEnum.IN_ERROR.equals(state.getNotifCondition())) {
			if (FSMEventsEnum.EV_NOTIF_RETRY.equals(event)) {
				RecoveryUtil.setRetryCount(state, 0);
				RecoveryUtil.resetRequestTimeout(state);
				result = executeSendDelivNotif(state);

			} else if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
				RecoveryUtil.resetRequestTimeout(state);
				result = executeSendDelivNotif(state);
			}
			
		} else if (FSMConditionEnum.RUNNING.equals(state.getNotifCondition())) {
			EfaMsgPartSNL snl = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			// Responses to either notification kind are evaluated by processDelivNotifResponse,
			// and envelope statuses by handleStatusEnvelope on the notification path.
			if (snl != null && (snl.getSnlMessage() instanceof SwExchangeFileResponse || snl.getSnlMessage() instanceof SwExchangeSnFResponse)) {
				result = processDelivNotifResponse(state, container, snl);
				
			} else if (snl != null && snl.getMsgEnvelope() != null) {
				result = handleStatusEnvelope(state, container, false);

			} else if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
				updateWaitForSagOnResponse(state);
				RecoveryUtil.resetRequestTimeout(state);

				EventData event01 = new EventData("DNFO1051E",
						new String[] {state.getMsgId().toString()});
				// A notification timeout schedules another attempt when possible. Otherwise RT
				// keeps the notification for a later retry, while SnF counts a failure and marks
				// the notification FAILED.
				if (RecoveryUtil.scheduleAutoRecovery(state)) {
					raiseEvent(state, "DNFO1213I", new String[] {
							state.getMsgId().toString(), state.getState(), "DNFO0000I",
							String.valueOf(state.getRetryCount())}, event01);
					result = FSM_NOTIF_ERROR_COMMIT;

				} else if (FSMModeEnum.RT.equals(state.getMode())) {
					// Issue an RT message.
					raiseEvent(state, "DNFO1084E", new String[] {
							(state.getMsgId() != null) ? state.getMsgId().toString() : "null",
							state.getNotifState().toString(), "DNFO0000I",
							state.getNotifCondition().toString()}, event01);
					result = FSM_NOTIF_ERROR_COMMIT;
					
				} else {
					// SnF mode: issue a SnF message and mark the notification as failed.
					raiseEvent(state, "DNFO1249E", new String[] {
							state.getMsgId().toString(), "DNFO0000I", state.getState()}, event01);
					RecoveryUtil.increaseFailedAttempts(state);
					changeNotifState(state, FSMNotifStateEnum.FAILED);
					result = FSM_NOTIF_RUNNING;
				}
			}

		} else if (FSMConditionEnum.STOPPED.equals(state.getNotifCondition())) {
			if (FSMEventsEnum.EV_NOTIF_STARTED.equals(event)) {
				// Do any necessary processing associated with the scenario
				//  where delivery notification is requested but hasn't yet been sent
				//  (e.g. when service stopped).
				result = executeSendDelivNotif(state);
			}

		} else if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getNotifCondition())) {
			if (FSMEventsEnum.EV_NOTIF_RETRY.equals(event)) {
				// Now seems the right time to try again.
				result = executeSendDelivNotif(state);
				if (result == FSM_NOTIF_STOPPED) {
					updateWaitForSagOnRetry(state);
				}
			}

		} else {
			logger.logp(Level.SEVERE, sourceClass, "handleNotifState_Sent",
					"Error, unknown notification condition [" + state.getNotifCondition() + "].");

			// An unknown condition raises DNFO1243E with the condition and returns FSM_IGNORE.
			raiseEvent(state, "DNFO1243E", new String[] {
					container.getMsgId().toString(),
					state.getNotifCondition().toString(),
					state.getTransferRef()}, null);
			result = FSM_IGNORE;
		}
		logger.exiting(sourceClass, "handleNotifState_Sent", Integer.toString(result));
		return result;
	}

	/**
	 * Sends the Delivery Notification message to the originator.
	 * 
	 * @param state the state of the current state machine
	 * @return the processing strategy code
	 */
	private int executeSendDelivNotif(FSMState state) {
		logger.entering(sourceClass, "executeSendDelivNotif", state);

		// FSM_PROCESSED is returned when nothing is sent: an RT transfer without a requested
		// notification, or a delivery notification that could not be built.
		int result = FSM_PROCESSED;
		final ReceiveFSMData data = (ReceiveFSMData) state.getData();

		try {
			// The stored request is reread because the current container is usually an event, not
			// the request.
			final EfaMsgContainer container = readMessage(state.getMsgId());
			final EfaMsgPartSNL snl =
					(EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);

			if (FSMModeEnum.SNF.equals(state.getMode())) {
				final SwHandleFileRequest requestSnl =
						(SwHandleFileRequest) snl.getSnlMessage();
				
				final String sessionId = requestSnl.getSwSnFOutputInfo().getSwSnFSessionId();

				// Mark the notification as failed instead of aborting the transaction
				// if the SnF session is not active.
				if (checkSessionId(state, state.getState(), sessionId)) {
					sendSAG(state, createExchangeSnFRequest(state, container, state.getConfig()) );
					RecoveryUtil.setRequestTimeout(state, 90);
					changeNotifState(state, FSMNotifStateEnum.SENT);

				} else {
					RecoveryUtil.setRetryCount(state, 0);
					changeNotifState(state, FSMNotifStateEnum.FAILED);
				}
				result = FSM_NOTIF_RUNNING;
				
			} else if (data.getDeliveryNotifRequested()) {
				logger.fine("RT mode detected. Verifying whether service is started ...");
				
				// A stopped OU keeps the RT notification pending with FSM_NOTIF_STOPPED until
				// EV_NOTIF_STARTED arrives.
				if (checkStopped(state.getOu())) {
					signalStoppedService(state);
					result = FSM_NOTIF_STOPPED;
					
				} else {
					// Normal priority is requested here, while fetch requests use high priority.
					if (updateWaitForSagOnRequest(state, WFS_PRIORITY_NORMAL)) {
						RecoveryUtil.resetRequestTimeout(state);
						result = FSM_NOTIF_WAIT_FOR_SAG;

					} else {
						final SwExchangeFileRequest request = createDeliveryNotification(state, container, snl);
						if (request != null) {
							sendSAG(state, request );
							RecoveryUtil.setRequestTimeout(state, 90);
							changeNotifState(state, FSMNotifStateEnum.SENT);
	
							result = FSM_NOTIF_RUNNING;
						}
					}
				}
			}
			
		} catch (DaoResourceUnavailableException e) {
			// The event names the method executeDelNotifSend; a resource failure is rolled back.
			logResourceException("executeDelNotifSend", "Delivery notification", state, e);
			throw new RollbackException(e);

		} catch (Exception e) {
			RecoveryUtil.setRetryCount(state, 0);
			RecoveryUtil.resetRequestTimeout(state);

			// SnF marks the notification FAILED after an exception. RT stores DNFO1084E, updates
			// the wait-for-SAG bookkeeping and returns FSM_NOTIF_ERROR_COMMIT so the notification
			// can be retried.
			if (FSMModeEnum.SNF.equals(state.getMode())) {
				logger.logp(Level.WARNING, sourceClass, "executeSendDelivNotif", "FSM [" + state.getId() + ":" + state.getType() + "]: Exception in state [" + state.getState() + "]", e);
				EventData event01 = new EventData("DNFO1249E", new String[] {
						(state.getMsgId() != null) ? state.getMsgId().toString() : "null",
								"DNFO0000I", state.getState()});
				EventUtil.completeEvents(state, EventUtil.addException2Event(event01, e));
				FSMConfig config = state.getConfig();
				eventHandler.store(state.getOu(), event01, config.getCommonProperties(), true);
				changeNotifState(state, FSMNotifStateEnum.FAILED);

				result = FSM_NOTIF_RUNNING;
			} else {
				logger.logp(Level.WARNING, sourceClass, "executeSendDelivNotif", "FSM [" + state.getId() + ":" + state.getType() + "]: Exception in state [" + state.getState() + "]", e);
				EventData event01 = new EventData("DNFO1084E", new String[] {
						(state.getMsgId() != null) ? state.getMsgId().toString() : "null",
						state.getNotifState().toString(), "DNFO0000I",
						state.getNotifCondition().toString()});
				EventUtil.completeEvents(state, EventUtil.addException2Event(event01, e));
				FSMConfig config = state.getConfig();
				eventHandler.store(state.getOu(), event01, config.getCommonProperties(), true);
				updateWaitForSagOnError(state);

				RecoveryUtil.setRetryCount(state, 0);
				RecoveryUtil.resetRequestTimeout(state);

				result = FSM_NOTIF_ERROR_COMMIT;
			}
		}
		logger.exiting(sourceClass, "executeSendDelivNotif");
		return result;
	}

	/**
	 * Handles a Delivery notification response message.
	 * 
	 * @param state is the related {@link FSMState}
	 * @param container is the {@link EfaMsgContainer}
	 * @param snl is the {@link EfaMsgPartSNL}
	 * @return the processing strategy code
	 */
	private int processDelivNotifResponse(FSMState state, EfaMsgContainer container, EfaMsgPartSNL snl) {
		// Evaluates the SAG response to a delivery notification or SnF acknowledgement; a missing
		// SNL part or another message type returns FSM_CONTINUE.
		logger.entering(sourceClass, "processDelivNotifResponse");
		int result;

		if (snl != null) {
			if (snl.getSnlMessage() instanceof SwExchangeFileResponse) {
				// Only the RT response ends a wait-for-SAG request, since the SnF acknowledgement
				// is sent without one.
				updateWaitForSagOnResponse(state);
				RecoveryUtil.resetRequestTimeout(state);

				final SwGblStatus swGblStatus = ((SwExchangeFileResponse)snl.getSnlMessage()).getSwGblStatus();
				// No global status means the notification arrived: the retry count is cleared and
				// the notification is COMPLETE.
				if (swGblStatus == null) {
					// No error.
					RecoveryUtil.setRetryCount(state, 0);
					changeNotifState(state, FSMNotifStateEnum.COMPLETE);
					result = FSM_NOTIF_RUNNING;
				
				} else{
					result = processSwGblStatus(state, swGblStatus, "Sw:ExchangeFileRequest", false);
				}

			} else if (snl.getSnlMessage() instanceof SwExchangeSnFResponse) {
				RecoveryUtil.resetRequestTimeout(state);

				final SwGblStatus swGblStatus = ((SwExchangeSnFResponse)snl.getSnlMessage()).getSwGblStatus();
				if (swGblStatus == null) {
					// No error.
					RecoveryUtil.setRetryCount(state, 0);
					changeNotifState(state, FSMNotifStateEnum.COMPLETE);
					result = FSM_NOTIF_RUNNING;

				} else {
					final List listSwGblStatusAttributes = swGblStatus.getListSwGblStatusAttributes();
					final SwGblStatusAttributes attributes = (listSwGblStatusAttributes != null) && (listSwGblStatusAttributes.size() > 0) ?
							(SwGblStatusAttributes) listSwGblStatusAttributes.get(0) : null;

					// An InvalidSnFRef as first status code is treated as completion rather than
					// as an error.
					if ((attributes != null) && (attributes.getSwGblCode().equals("Sw.SnF.InvalidSnFRef")) ) {
						RecoveryUtil.setRetryCount(state, 0);
						changeNotifState(state, FSMNotifStateEnum.COMPLETE);
						result = FSM_NOTIF_RUNNING;

					} else {
						result = processSwGblStatus(state, swGblStatus, "Sw:ExchangeFileRequest", false);
					}
				}

			} else {
				result = FSM_CONTINUE;
			}
		} else {
			result = FSM_CONTINUE;
		}

		logger.exiting(sourceClass, "processDelivNotifResponse");
		return result;
	}

	/**
	 * Checks whether the SnF session or output channel for the given session id is active,
	 * and stores an event if it is not.
	 * 
	 * @param state
	 * @param stateName
	 * @param sessionId
	 * @return <code>true</code> if the session is active or its status is unknown
	 */
	protected boolean checkSessionId(FSMState state, String stateName, String sessionId) {
		// Looks up the SnF session or queue FSM for the session id. A missing or inactive session
		// stores DNFO1249E, naming the queue or the channel, and returns false; an unknown session
		// status counts as active.
		logger.entering(sourceClass, "checkSessionId", new Object [] {state, sessionId});

		String msg = null;

		final FSMState snFSessionFSMState = getSnFSession(sessionId);
		if (snFSessionFSMState == null) {
			msg = "SnF session or output channel is not active";
		} else {
			msg = snFSessionFSMState.isSnFSessionActiveOrUnknown() ? null :
				(FSMTypeEnum.SNF_QUEUE_STATE.equals(snFSessionFSMState.getType()) ?
						FSMState.getNotActiveErrorStringForQueue(snFSessionFSMState.getSnFQueueName())
					:
						FSMState.getNotActiveErrorStringForChl(snFSessionFSMState.getChannelName()));
		}
		
		if (msg != null) {
			logger.logp(Level.WARNING, "checkSessionId", sourceClass, "Corresponding output channel or SnF session is not open.");

			EventData event01 = new EventData("DNFO1249E",
					new String[] {state.getMsgId().toString(), msg, stateName});
			EventUtil.completeEvents(state, event01);
			eventHandler.store(state.getOu(), event01, state.getConfig().getCommonProperties(), false);
		}
		logger.exiting(sourceClass, "checkSessionId", msg);
		return msg == null;
	}

	/**
	 * Manages the errors in the {@link EfaMsgContainer} and reacts to
	 * specific errors by issuing appropriate SAG messages, adding events
	 * to the {@link EventData} list etc...
	 * 
	 * @param state is the {@link FSMState} related to the current transaction
	 * @param container is the {@link EfaMsgContainer}
	 * @param isSnF is the SnF or non-SnF
	 * 
	 * @return <code>true</code> if the message could not be parsed,
	 * otherwise <code>false</code>
	 */
	protected boolean handleContainerError(FSMState state, EfaMsgContainer container, boolean isSnF) {
		// Sorts the errors of the container and its parts and answers SAG. A parse error or a
		// severe validation error gets an envelope status with code "1" and the state INVALID; any
		// other recognised error gets a REJECTED file response and the state REJECTED. Both end
		// with EV_FINAL.
		logger.entering(sourceClass, "handleContainerError", new Object[] {state, container});

		boolean result = false;
		boolean validationExceptionOccurred = false;

		final ReceiveFSMData data = (ReceiveFSMData) state.getData();
		final FSMConfig config = state.getConfig();

		// The container-error list is extended in place with the errors of every part.
		List<EfaException> errors = container.getContainerErrors();
		for (EfaMsgPartIf part : container.getParts()) {
			if (part.hasErrors()) {
				errors.addAll(part.getErrors());
			}
		}
		boolean existsMsgError = false;
		boolean existsFSMConfigError = false;
		boolean existsEfaFSMFileInfoError = false;
		boolean existsEfaFSMTransferInfoError = false;
		RejectInfoEnum rejectInfo = null;
		RejectDescriptionEnum rejectDescription = null;

		//Check errors
		for (EfaException exception : errors) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.logp(Level.WARNING, "handleContainerError", sourceClass, "Handle {0} error detected when processing received message.", exception.getClass().getSimpleName());
			}

			// The last error of a known kind decides the reject info: a file-info error followed
			// by a transfer-info error gives BAD_TRANSFERINFO.
			if (exception instanceof EfaFSMFileInfoException) {
				existsEfaFSMFileInfoError = true;
				rejectInfo = RejectInfoEnum.BAD_FILEINFO;
				rejectDescription = RejectDescriptionEnum.BAD_FILEINFO;
				
			} else if (exception instanceof EfaFSMTransferInfoException) {
				existsEfaFSMTransferInfoError = true;
				rejectInfo = RejectInfoEnum.BAD_TRANSFERINFO;
				rejectDescription = RejectDescriptionEnum.BAD_TRANSFERINFO;
				
			} else if (exception instanceof EfaFSMEnricherException || exception instanceof EfaFSMException) {
				existsFSMConfigError = true;
				rejectInfo = RejectInfoEnum.NO_CORRESPONDENT;
				rejectDescription = RejectDescriptionEnum.NO_CORRESPONDENT;

				// Configuration and severe-validation events are stored only while no message
				// error was seen earlier in the list.
				if (!existsMsgError) {
					EventData event01 = EventUtil.completeEvents(state, new EventData("DNFO1245E", 
							new String[] {state.getMsgId().toString(), exception.getLocalizedMessage()}));
					eventHandler.store(state.getOu(), event01, config.getCommonProperties(), false);
				}
			} else if (exception instanceof MsgValidationSevereException) {
				validationExceptionOccurred = true;
				if (!existsMsgError) {
					EventData event01 = EventUtil.completeEvents(state, new EventData("DNFO1245E", 
							new String[] {state.getMsgId().toString(), exception.getLocalizedMessage()}));
					eventHandler.store(state.getOu(), event01, config.getCommonProperties(), false);
				}
			} else if (exception instanceof MsgPartTransformerSnlException) {
				// A transformer error means the SNL message could not be parsed, which gives true
				// as the result and the envelope-status reply below.
				existsMsgError = true;
				result = true;
			} else {
				rejectInfo = RejectInfoEnum.LOCAL_ERROR;
				rejectDescription = RejectDescriptionEnum.LOCAL_ERROR;

                // Validation errors raise their event only before the first message error; every
                // other unlisted error raises it each time and counts as a message error.
                if (!(exception instanceof MsgValidationException) || !existsMsgError) {
                    EventData event01 = new EventData("DNFO1245E", 
                            new String[] {state.getMsgId().toString(), exception.getLocalizedMessage()});
                    EventUtil.completeEvents(state, EventUtil.addException2Event(event01, exception));
                    eventHandler.store(state.getOu(), event01, config.getCommonProperties(), false);
                }
                existsMsgError = true;
            }
		}

		// A parse error or a severe validation error overrides the REJECTED file response, because
		// the envelope status path is chosen whenever either is set.
		if (!result && !validationExceptionOccurred) {
			if ( existsMsgError
				|| existsFSMConfigError
				|| existsEfaFSMFileInfoError
				|| existsEfaFSMTransferInfoError ) {

				// Write events and send the SAG message and complete transaction.
				logger.logp(Level.WARNING, "handleContainerError", sourceClass, "Sending REJECTED response to SAG. Cause: Corrupted = " + existsMsgError + ", Config = " + existsFSMConfigError);

				raiseEvent(state, "DNFO1226E", new String[] {
						state.getMsgId().toString(), data.getTransferOptions().getRemoteDN(), rejectInfo.toString()}, null);

				replySAG(state, createHandleFileResponse(state, container, config, 
						TransferAnswerEnum.REJECTED, rejectInfo.toString(), rejectDescription.toString(), null, isSnF), container);

				changeState(state, FSMStateEnum.REJECTED);
				sendEvent(state, FSMEventsEnum.EV_FINAL);
			}

		} else {
			// Write events and send an error message to SAG
			//  and complete the transaction.
			logger.logp(Level.WARNING, "handleContainerError", sourceClass, "Sending envelope status response with code '1' to SAG.");
			replySAG(state, new SagStatusResponse("1"), container);


			// The stored PARSE_ERROR or CONFIG_ERROR lets handleErrorState repeat an
			// envelope-status reply for a redelivery.
			data.setTransferAnswer(TransferAnswerEnum.REJECTED);
			data.setRejectInfo(result ? 
					RejectInfoEnum.PARSE_ERROR.toString() : RejectInfoEnum.CONFIG_ERROR.toString());
			
			changeState(state, FSMStateEnum.INVALID);
			sendEvent(state, FSMEventsEnum.EV_FINAL);
		}

		logger.exiting(sourceClass, "handleContainerError", Boolean.toString(result));
		return result;
	}
	
	/**
	 * Handles a duplicate SnLFileRequest message.
	 * 
	 * @param current is the {@link FSMState}
	 * @param requestSnl is the {@link SwHandleFileRequest} SnL
	 * @param container is the {@link EfaMsgContainer}, read from the message store if <code>null</code>
	 * @return the result
	 */
	protected int handleDuplicateFileRequest(FSMState current, SwHandleFileRequest requestSnl, EfaMsgContainer container) {
		// A repeated request with PDM history is answered DUPLICATED and the notification is set
		// COMPLETE, so no further notification is sent for this transfer; without PDM history
		// FSM_MSG_INVALID is returned.
		logger.entering(sourceClass, "handleDuplicateFileRequest", new Object[] {current, requestSnl, container});

		int result;

		if (requestSnl.getSnFPDMHistory() != null) {
			RecoveryUtil.resetRequestTimeout(current);

			// A missing container is replaced by the stored message, because the response is built
			// from the request it holds.
			if (container == null) {
				container = readMessage(current.getMsgId());
			}
			replySAG(current, createHandleFileResponse(current, container, current.getConfig(), 
					TransferAnswerEnum.DUPLICATED,null, null, null, requestSnl.isSnF()), container);
	
			RecoveryUtil.setRetryCount(current, 0);
			changeNotifState(current, FSMNotifStateEnum.COMPLETE);
			result = FSM_PROCESSED;

		} else {
			result = FSM_MSG_INVALID;
		}
		logger.exiting(sourceClass, "handleDuplicateFileRequest", Integer.toString(result));
		return result;
	}

	/**
	 * Handles exceptions thrown by the output handler.
	 * 
	 * @param state is the related {@link FSMState}
	 * @param container is the {@link EfaMsgContainer}
	 * @param commandName is the command name, used for logging purposes
	 * @param e is the {@link EfaOutputException} thrown by the output handler
	 * @return the processing strategy code
	 */
	protected Integer handleCatchedOutputException(final FSMState state, 
			final EfaMsgContainer container, final String commandName, final EfaOutputException e) {

		// Stores the message of the output exception as an event, moves the FSM to ERROR, clears
		// the timers, counts the failure and sets the recovery expire time. FSM_RUNNING keeps that
		// state change.
		logger.logp(Level.SEVERE, sourceClass, commandName, e.getMessage(), e.getParameters());

		EventData event = new EventData(e.getMessageId(), e.getParameters());
		EventUtil.completeEvents(state, event);
		eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);

		changeState(state, FSMStateEnum.ERROR);
		RecoveryUtil.resetRequestTimeout(state);
		RecoveryUtil.setRetryCount(state, 0);
		RecoveryUtil.increaseFailedAttempts(state);
		state.setExpireTimeToTimeToRecover();

		return FSM_RUNNING;
	}

	/**
	 * Checks the authorization of the request against the Remote Management Agent.
	 * @param state is the Finite State Machine
	 * @param container is the {@link EfaMsgContainer} of the request
	 * @param isSnF is <code>true</code> if the request is SnF, otherwise <code>false</code>
	 * @return <code>true</code> if the request is authorized, otherwise <code>false</code>
	 * 
	 * @throws RMException
	 */
	protected boolean rmCheckAuthorization(FSMState state, EfaMsgContainer container, boolean isSnF) throws RMException {
		// Asks the authorization service for receive rights. No result counts as authorized,
		// FAILED refuses, and PARTIAL_OK authorizes but stores the result message as a reason.
		logger.entering(sourceClass, "rmCheckAuthorization");

		final ResultMessage resultMessage = 
				rmCheckAuthorization(state, false, RMDirectionEnum.RECEIVE);
		final boolean result;
		if ((resultMessage == null)) {
			result = true;
		} else if (CodeEnum.FAILED.equals(resultMessage.getCode())) {
			result = false;
		} else if (CodeEnum.PARTIAL_OK.equals(resultMessage.getCode())) {
			result = true;
			reasonEM.persist(resultMessage);
		} else {
			result = true;
		}
		
		// A refusal stores the event given by the service, replies REJECTED with
		// RMA_NOT_AUTHORISED and no description, and finalizes through REJECTED and EV_FINAL.
		if (!result) {
			EventData event01 = new EventData(resultMessage.getValue(), resultMessage.getUsedParameterArray());
			EventUtil.completeEvents(state, event01);
			eventHandler.store(state.getOu(), event01, state.getConfig().getCommonProperties(), true);
			
			logger.logp(Level.WARNING, sourceClass, "rmCheckAuthorization", "Sending REJECTED response to SAG. "+RejectInfoEnum.RMA_NOT_AUTHORISED.toString()+".");

			replySAG(state,
					createHandleFileResponse(state, container, state.getConfig(),TransferAnswerEnum.REJECTED,
					RejectInfoEnum.RMA_NOT_AUTHORISED.toString(), null, null, isSnF), container );
	
			changeState(state, FSMStateEnum.REJECTED);
			sendEvent(state, FSMEventsEnum.EV_FINAL);
		}
		logger.exiting(sourceClass, "rmCheckAuthorization", Boolean.toString(result));
		return result;
	}

    /**
     * Fills the transfer options of the attached data from the request header. Failures add a
     * container error instead of throwing, so handleInitialState later answers through
     * handleContainerError.
     */
    protected boolean initializeFSMData(FSMState state, EfaMsgContainer msgContainer)
    {
        logger.entering(sourceClass, "initializeFSMData", new Object[] { state, msgContainer });
        boolean success = true;
        EfaMsgPartSNL msgPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
        ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();
        if (msgPart != null)
        {
            SwHandleFileRequest handleFileRequest = (SwHandleFileRequest) msgPart.getSnlMessage();
            SwFileRequestHandle fileRequest = handleFileRequest != null ? handleFileRequest.getSwFileRequestHandle() : null;
            SwFileRequestDescriptor fileRequestDescriptor = fileRequest != null ? fileRequest.getSwFileRequestDescriptor() : null;
            SwFileRequestHeader fileRequestHeader = fileRequest != null ? fileRequest.getSwFileRequestHeader() : null;
            // Both the descriptor and the header are required; either one missing adds DNFO1234E
            // naming it.
            if (fileRequestDescriptor != null && fileRequestHeader != null)
            {
                if (FSMModeEnum.SNF.equals(state.getMode()))
                {
                    SwSnFOutputInfo snFOutputInfo = handleFileRequest.getSwSnFOutputInfo();
                    // For SnF the session supplies the OU and the SAG configuration; a session
                    // that cannot be found adds DNFO1211E.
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
                        // For RT the OU comes from the configuration mapping of the application id
                        // in the envelope; a blank result adds a severe validation error, which
                        // handleContainerError answers with an envelope status.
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
                if (success)
                {
                    fsmData.setExtMsgId(null);
                    fsmData.setBusinessGroup(null);

                    TransferOptions options = new TransferOptions();
                    // The header roles are swapped: the local DN is the responder of the request
                    // and the remote DN its requestor.
                    options.setLocalDN(fileRequestHeader.getSwIntResponder());
                    options.setRemoteDN(fileRequestHeader.getSwIntRequestor());
                    options.setService(fileRequestHeader.getSwIntService());
                    options.setRequestType(fileRequestHeader.getSwIntRequestType());
                    options.setId(state.getId());
                    fsmData.setTransferOptions(options);
                    fsmData.setFsmState(state);
                    fsmData.setId(state.getId());
                    // The && binds first: crypto is true for secured data, or for a non-null,
                    // non-empty signature-list list.
                    fsmData.setRequestCrypto(fileRequestDescriptor.getSwSecSecSecuredData() != null || fileRequest.getSwSecSignatureLists() != null && fileRequest.getSwSecSignatureLists().size() > 0 ? Boolean.TRUE : Boolean.FALSE);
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
            success = false;
        }
        logger.exiting(sourceClass, "initializeFSMData", Boolean.toString(success));
        return success;
    }

    /**
     * Rereads the stored request to get its SnF session id; a missing message, SNL part or output
     * info gives null.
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
     * Copies the SAG MP, SAG comm and recovery option sets of an active SnF session into the
     * config of this FSM. It returns the session FSM, or null when the session is missing,
     * inactive or has no config.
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
                String errorString = FSMTypeEnum.SNF_QUEUE_STATE.equals(snFSession.getType()) ? FSMState.getNotActiveErrorStringForQueue(snFSession.getSnFQueueName()) : FSMState.getNotActiveErrorStringForChl(snFSession.getChannelName());
                logger.finer(errorString);
                snFSession = null;
            }
        }
        logger.exiting(sourceClass, "copySnFSessionConfig", snFSession);
        return snFSession;
    }

    /**
     * Stores the session id, output sequence and input time before the session lookup, so they are
     * kept even when the lookup fails. On success the channel name (not for queue sessions), the
     * trimmed OU of the session and the copied authoriser DN are set, and true is returned.
     */
    protected boolean loadSessionData(FSMState state, SwSnFOutputInfo snFOutputInfo)
    {
        logger.entering(sourceClass, "loadSessionData");
        boolean success = false;
        String sessionId = snFOutputInfo.getSwSnFSessionId();
        ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();
        fsmData.setSnFSessionId(sessionId);
        fsmData.setSnFOutputSeq(snFOutputInfo.getSwSnFOutputSeq());
        state.setSnFInputTime(snFOutputInfo.getSwSnFInputTime());
        FSMState channelState = copySnFSessionConfig(state, sessionId);
        if (channelState != null)
        {
            if (!FSMTypeEnum.SNF_QUEUE_STATE.equals(channelState.getType()))
            {
                state.setChannelName(channelState.getChannelName());
            }
            state.setOu(channelState.getOu().trim());
            fsmData.setSnFAuthoriserDN(state.getConfig().getSagMPOptions().getAuthoriserDN());
            success = true;
        }
        logger.exiting(sourceClass, "loadSessionData", Boolean.toString(success));
        return success;
    }

    /**
     * When the session close mode is AUTO, an active SnF session FSM gets EV_RETRY_EXHAUSTED with
     * the message id of this transfer, sent at the MQ priority of this FSM.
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
                sendEvent(sessionState, FSMEventsEnum.EV_RETRY_EXHAUSTED, state.getConfig().getCommonProperties(), null, params, state.getMqPriority());
            }
        }
        logger.exiting(sourceClass, "handleSnFRetryExhausted");
    }
}
