/*
 * Drives the sending leg of a SAG transfer as a state machine: it either copies the parent FSM's
 * file locally or pushes it through LFT put commands, then signals the parent ready or failed.
 * handleMsg is the single entry point and routes synchronous SAG events, FSM event requests and
 * LFT responses by the current state (INITIAL, EXISTS, DELETING_RETRY, MARKED_FOR_DELETION,
 * LFTERROR) to the handlers. The persisted SagFSMData holds a retry counter that the put-retry and
 * delete paths share, both bounded by the configured LFT max retry count. The correlation ID and
 * request timeout on the FSMState tie each outstanding LFT command to its response or to the
 * timeout event.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.LftHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartLFT;
import com.ibm.dnf.efa.common.msg.MsgPartSyncSagSndEvent;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.lft.LftResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagCommTypeEnum;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.ProvDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SagFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SendFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SagFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SagFSM that takes the file of a parent FSM (a Send FSM or a Provisioning
 * Download FSM) and moves it towards the SAG, either by a local copy or
 * through LFT commands.
 * It maintains the state of this sending leg.
 */
public class SagFSMSend extends AbstractSagFSM {
  /**
   * Held as a static constant; no method in this class reads it.
   */
  static final String copyright =
      "\n/*\n" +
      " * Licensed materials - Property of Example Vendor\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Example Vendor 2002, 2011\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Example Vendor.\n" +
      " */\n";
  /***********************************************************************
   * Constants                                                           *
   ***********************************************************************/
  /** The source class used for trace. */
  private static final String sourceClass = SagFSMSend.class.getName();
  /** Trace logger. */
  private static final transient Logger logger = Logger.getLogger(sourceClass);
  /** List of Stories this class can handle. */
  protected static final FSMStoryEnum[] FSM_STORIES = new FSMStoryEnum[] {
      FSMStoryEnum.SAG_SEND };

  @Override
  public FSMStoryEnum[] getStories() {
    // The story list has a single entry, SAG_SEND.
    return FSM_STORIES;
  }

  /**
   * Creates an instance of the {@link FSMDataIf} database entity.
   * 
   * @param fsmState the FSM instance associated with the data.
   * @param container not used. No specific message related data at FSM initiation.
   * @return persisted entity.
   */
  public FSMDataIf createFSMData(final FSMState fsmState, final EfaMsgContainer container) {
    logger.entering(sourceClass, "createFSMData");
    // The SAG FSM takes msgId and transferRef from its parent so later file paths, events and
    // error texts refer to the same transfer. Precondition: a parent must exist, because its
    // fields are read without a null check.
    FSMState parentFSM = fsmStateEM.findParentFSM(fsmState);
    fsmState.setMsgId(parentFSM.getMsgId());
    fsmState.setTransferRef(parentFSM.getTransferRef());
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, sourceClass, "createFSMData",
          "Update state from parent FSM with msgId={0} and transferRef={1}.",
          new Object[] {parentFSM.getMsgId(), parentFSM.getTransferRef()});
    }

    SagFSMData data = new SagFSMData();
    data.setFsmState(fsmState);
    // The data row shares the FSM's ID, which readFSMData later uses as the lookup key.
    data.setId(fsmState.getId());
    // The retry counter starts at zero. handleLftPutRetry and handleLftDelete compare it with the
    // configured max, and handleMqhaTransfer resets it after each successful put.
    data.setRetryCounter(new Integer(0));
    data.setGroupId(null);

    // The data is attached before it is persisted, so the rest of this message cycle sees it
    // without reading it back.
    fsmState.setData(data);
    emRegistry.persist(data);
    logger.exiting(sourceClass, "createFSMData", data);
    return data;
  }

  public void readFSMData(final FSMState fsmState, final EfaMsgContainer container) {
    logger.entering(sourceClass, "readFSMData");
    // Loads SagFSMData by the FSM's ID, the same key set in createFSMData, and attaches it. The
    // handlers cast getData() to SagFSMData, so a reloaded FSM needs this before they run.
    SagFSMDataEM dataEm = (SagFSMDataEM) emRegistry.getEm(SagFSMData.class);
    SagFSMData data = dataEm.find(fsmState.getId());
    fsmState.setData(data);
    logger.exiting(sourceClass, "readFSMData");
  }

  public void saveFSMData(final FSMState fsmState, final EfaMsgContainer container) {
    logger.entering(sourceClass, "saveFSMData");
    // Persists whatever data object is attached, so changes made during handling, such as the
    // retry counter, are written back.
    FSMDataIf data = fsmState.getData();
    emRegistry.persist(data);
    logger.exiting(sourceClass, "saveFSMData");
  }

  /**
   * Fetches the source options from the parent FSM.
   * Expects a {@link ProvDownloadFSMData} or a {@link SendFSMData} as data of the
   * parent.
   *  
   * @param fsmState the FSM instance.
   * @return If available the {@link SourceOptions} from the parent FSM, else null. 
   */
  protected SourceOptions getSourceOptions(final FSMState fsmState) {
    // After the first lookup the parent is cached on the FSM state, so later calls skip the DAO
    // query.
    FSMState parent = fsmState.getParentFsm();
    if (parent == null) {
      parent = fsmStateEM.findParentFSM(fsmState);
      fsmState.setParentFsm(parent);
    }
    SourceOptions opts = null;
    if (parent != null) {
      FSMDataIf data = parent.getData();
      // When the parent's data is not loaded yet, the parent's type picks the entity manager, and
      // the loaded entity is attached to the parent for later calls. Any other parent type leaves
      // opts null.
      if (data == null) {
        if (FSMTypeEnum.SEND.equals(parent.getType())) {
          SendFSMDataEM sendDataEM = (SendFSMDataEM) emRegistry.getEm(SendFSMData.class);
          SendFSMData sendData = sendDataEM.find(parent.getId());
          parent.setData(sendData);
          opts = sendData.getSourceOptions();
        } else if (FSMTypeEnum.PROV_DOWNLOAD.equals(parent.getType())) {
          ProvDownloadFSMDataEM provDataEM = (ProvDownloadFSMDataEM) emRegistry.getEm(ProvDownloadFSMData.class);
          ProvDownloadFSMData provData = provDataEM.find(parent.getId());
          parent.setData(provData);
          opts = provData.getSourceOptions();
        }
      } else {
        // Data that is already loaded is matched by class, and any other data class yields null.
        if (data instanceof SendFSMData) {
          opts = ((SendFSMData) data).getSourceOptions();
        } else if (data instanceof ProvDownloadFSMData) {
          opts = ((ProvDownloadFSMData) data).getSourceOptions();
        }
      }
    }
    // Null when there is no parent, or when the parent is neither a Send FSM nor a provisioning
    // download FSM.
    return opts;
  }
  
  @Override
  public int handleMsg(final FSMState fsmState, final EfaMsgContainer container) {
    logger.entering(sourceClass, "handleMsg");
    // Stays FSM_MSG_INVALID when no branch matches the combination of message type, event and
    // state.
    int result = FSM_MSG_INVALID;
    
    MsgPartSyncSagSndEvent sagEvent = 
        (MsgPartSyncSagSndEvent) container.findPart(MsgPartSyncSagSndEvent.class);
    // A synchronous SAG send event takes precedence over the message-type checks below.
    if (sagEvent != null) {
      // A config carried by the event replaces the FSM's config before handleEvInitiated reads its
      // SAG comm options.
      if (sagEvent.getConfig() != null) {
        fsmState.setConfig(sagEvent.getConfig());
      }
      if (FSMEventsEnum.EV_INITIAL.equals(sagEvent.getEvent())) {
        // INITIAL and LFTERROR both start the transfer. An FSM that moved to LFTERROR after
        // exhausting its LFT retries can therefore be restarted by a new initial event.
        if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())
            || (FSMStateEnum.LFTERROR.toString().equals(fsmState.getState()))) {
          logger.fine("SAG FSM send is initiated.");
          result = handleEvInitiated(fsmState, container);
        } else if (FSMStateEnum.EXISTS.toString().equals(fsmState.getState())) {
          logger.logp(Level.INFO, sourceClass, "handleMsg", 
              "The state of the FSM is already [" + FSMStateEnum.EXISTS 
              + "]! The scenario FSM will be triggered!");
          sendEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_READY);
          result = FSM_RUNNING;
        }
      } 
    } else if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
      // Only FsmEventRequest payloads are handled here; other request types fall through with
      // FSM_MSG_INVALID.
      EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
      if (wbifn.getRequest() instanceof FsmEventRequest) {
        FSMEventsEnum eventType = ((FsmEventRequest) wbifn.getRequest()).getEventType();
        // EV_EXISTS is the event this FSM sends itself after the file reached the SAG, in
        // handleLftResponses or handleLocalTransfer. It counts only in the EXISTS state.
        if (FSMEventsEnum.EV_EXISTS.equals(eventType)
            && FSMStateEnum.EXISTS.toString().equals(fsmState.getState())) {
          logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() 
              + "] EVENT -->Ev_Exists<--");
          /* 
           * send ready confirmation to the parent FSM
           */
          logger.fine("SAG FSM send: file exists. Sending " 
              + FSMEventsEnum.SAGFSM_EV_READY.toString());
          sendEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_READY);
          result = FSM_RUNNING;
        } else if (FSMEventsEnum.EV_INITIAL.equals(eventType)
            && FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
          // This retry path is accepted only in INITIAL. Unlike the synchronous event above, it is
          // not accepted in LFTERROR.
          logger.fine("SAG FSM send retry is initiated.");
          result = handleEvInitiated(fsmState, container);
        } else if (FSMEventsEnum.EV_FILE_OBSOLETE.equals(eventType)) {
          // An obsolete file moves to MARKED_FOR_DELETION from any state and then goes through the
          // house keeping handler.
          logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() 
              + "] EVENT -->Ev_FileObsolete<--");
          /* re-use the house keeping workflow */
          changeState(fsmState, FSMStateEnum.MARKED_FOR_DELETION);
          result = handleEvHouseKeeping(fsmState, container);
        } else if (FSMEventsEnum.EV_CANCEL_FORCE.equals(eventType)) {
          // Forced cancel, house keeping and timeout events are accepted in any state at this
          // level.
          result = handleEvCancelForce(fsmState, container);
        } else if (FSMEventsEnum.EV_HOUSE_KEEPING.equals(eventType)) {
          result = handleEvHouseKeeping(fsmState, container);
        } else if (FSMEventsEnum.EV_CLEANUP.equals(eventType)
            && FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState())) {
          // Cleanup moves the FSM to DELETED only from MARKED_FOR_DELETION; in other states the
          // event is not handled.
          logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() 
              + "] EVENT -->Ev_Cleanup<--");
          changeState(fsmState, FSMStateEnum.DELETED);
          result = FSM_RUNNING;
        } else if (FSMEventsEnum.EV_STARTED.equals(eventType)
            && FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
          // EV_STARTED in INITIAL re-enters the machine by sending EV_INITIAL to itself rather
          // than calling handleEvInitiated directly.
          logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() 
              + "] EVENT -->Ev_Started<--");
          /*
           * Started in the initial state: trigger the initial event.
           */
          sendEvent(fsmState, FSMEventsEnum.EV_INITIAL);
          result = FSM_RUNNING;
        } else if (FSMEventsEnum.EV_TIMEOUT.equals(eventType)) {
          result = handleEvTimeout(fsmState, container);
        }
      } 
    } else if (MsgTypeEnum.LFT.equals(container.getMsgType())) {
      // LFT responses are routed by state inside handleLftResponses.
      result = handleLftResponses(fsmState, container);
    }
    logger.exiting(sourceClass, "handleMsg", Integer.toString(result));
    return result;
  }
  
  /**
   * Handles the event that the SAG transfer is initiated.
   * Identifies the SagCommType for which the Sag transfer is to be handled.
   * @param fsmState FSM
   * @param container message container.
   * @return return code.
   */
  protected int handleEvInitiated(final FSMState fsmState, final EfaMsgContainer container) {
    logger.entering(sourceClass, "handleEvInitiated");
    int result = FSM_RUNNING;
    
    /*
     * Local transport copies the file, MQHA transport uses LFT commands.
     * Any other communication type is reported as error to the parent FSM.
     */
    FSMConfig config = fsmState.getConfig();
    // The config must be set, either on the FSM or from the sync event. A null comm type falls to
    // the error branch and appears as an empty string in the message parameters.
    SagCommTypeEnum sagCommType = config.getSagCommOptions().getCommType();
    if (SagCommTypeEnum.LOCAL.equals(sagCommType)) {
      result = handleLocalTransfer(fsmState, config, container);
    } else if (SagCommTypeEnum.MQHA.equals(sagCommType)) {
      result = handleMqhaTransfer(fsmState, config, container);
    } else {
      List<ResultMessage> resultMsgs = new ArrayList<ResultMessage>();
      // The parent receives DNFO1012E with the comm type and the option name as parameters. This
      // FSM's state is left unchanged.
      resultMsgs.add(new ResultMessage(fsmState.getId(), CodeEnum.FAILED,  
          "DNFO1012E", new String[]{sagCommType != null ? sagCommType.toString() : "" 
          , "'SagCommOptions()'"}));
      sendEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_ERROR, resultMsgs);
    }
    logger.exiting(sourceClass, "handleEvInitiated", Integer.toString(result));
    return result;
  }
  
  /**
   * Handles the transfer using Lft commands.
   * Puts the file and sends the LFT put command, then waits in the initial
   * state for the LFT response.
   * @param fsmState the FSM instance.
   * @param config the configuration.
   * @param container the message container.
   * @return return code.
   */
  protected int handleMqhaTransfer(final FSMState fsmState
      , final FSMConfig config
      , final EfaMsgContainer container) {
    logger.entering(sourceClass, "handleMqhaTransfer");
    // Comm options come from the FSM's config and the local queue manager from the passed config.
    // handleEvInitiated passes fsmState.getConfig(), so both values come from the same object.
    SagCommOptions sagCommOptions = fsmState.getConfig().getSagCommOptions();
    String sagQMgr = sagCommOptions.getSagQueueManager();
    String localQMgr = config.getCommonProperties().getQueueManager();
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, sourceClass, "handleMqhaTransfer"
          , "Local QM={0}, SAG QM={1}.", new Object[] {localQMgr, sagQMgr});
    }
    SourceOptions sourceOptions = getSourceOptions(fsmState);
    // A null result from putFile means nothing was put. In that case no put command, correlation
    // ID or timeout is set, but the state still becomes INITIAL.
    if (lftHandler.putFile(fsmState, sagCommOptions, sourceOptions) != null) {
      // The destination path relative to the SAG is built from the FSM state.
      String lftFqDestinationFilePath = FilePathUtil.getRelSagFilePath(fsmState);
      /* 
       * With lft chunking the put command is only sent if the Qmgr is identical
       * to the Qmgr at the SAG box.
       */
      if (sagCommOptions.isLftChunking()) {
        // A blank SAG queue manager is treated as the local one. Example: sagQMgr blank and local
        // QMA gives sagQMgr QMA, which matches, so the put command is sent. With sagQMgr QMB the
        // command is skipped, and no correlation ID is stored.
        if (StringUtil.isBlank(sagQMgr)) {
          sagQMgr = localQMgr;
        }
        if (sagQMgr.equals(localQMgr)) {
          // The message ID of the put command becomes the request correlation ID on the FSM.
          fsmState.setRequestCorrelId(lftHandler.sendPutCmd(fsmState, sagCommOptions, 
              lftFqDestinationFilePath).getMsgId());
        } 
      } else {
        fsmState.setRequestCorrelId(lftHandler.sendPutCmd(fsmState, sagCommOptions, 
            lftFqDestinationFilePath).getMsgId());
      }
      ((SagFSMData) fsmState.getData()).setRetryCounter(new Integer(0));
      // The LFT timeout is armed so that handleEvTimeout runs if no response arrives.
      fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
    } else {
      logger.severe("LftHandler.putFile returned null");
    }
    // INITIAL is the state in which handleLftResponses handles the put result.
    changeState(fsmState, FSMStateEnum.INITIAL);
    logger.exiting(sourceClass, "handleMqhaTransfer"
        , Integer.toString(FSM_RUNNING));
    return FSM_RUNNING;
  }
  
  /**
   * Handles the compensational actions if an expected Lft response is received
   * or a response indicating an error is received.
   * 
   * @param fsmState the FSM instance.
   * @param container the container holding the Lft message.
   * @return return code.
   */
  protected int handleLftResponses(final FSMState fsmState, final EfaMsgContainer container) {
    logger.entering(sourceClass, "handleLftResponses");
    int result = FSM_MSG_INVALID;
    // Requires an LFT part carrying an LftResponse. Responses in any state other than INITIAL,
    // DELETING_RETRY and MARKED_FOR_DELETION return FSM_MSG_INVALID.
    EfaMsgPartLFT lft = (EfaMsgPartLFT) container.findPart(EfaMsgPartLFT.class);
    LftResponse lftResp = (LftResponse) lft.getLftMessage();
    if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
      int retVal = lftResp.getIntegerErrorCode();
      // The integer error code picks the reaction: 0 is success, 0110 means the file exists, 2112
      // is a get error, and anything else is a failure that is reported.
      switch (retVal) {
        case 0:
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, sourceClass, "handleLftResponses"
                , "LFT response received in state Initial with code=0 (success).");
          }
          /*
           * trigger calling FSM to start
           */
          changeState(fsmState, FSMStateEnum.EXISTS);
          // The state changes to EXISTS before the EV_EXISTS self-event, so handleMsg's EXISTS
          // check passes and the parent gets SAGFSM_EV_READY. The timeout is cleared because the
          // request has been answered.
          sendEvent(fsmState, FSMEventsEnum.EV_EXISTS);
          fsmState.setRequestTimeout(null);
          break;
        case LftHandlerIf.LFT_ERR_0110_FILE_ALREADY_EXISTS:
          /* 
           * File already exists: trigger Lft delete action.
           */
          logger.logp(Level.WARNING, sourceClass, "handleLftResponses"
              , "LFT response received in state Initial with code=0110"
              + " (File already exists.");
          // Each 0110 response counts as one retry, and a null counter starts at 1. Example:
          // counter 2 becomes 3, and with max retry 3 handleLftDelete gives up with DNFO1045E and
          // moves to LFTERROR.
          SagFSMData fsmData = (SagFSMData) fsmState.getData();
          if (fsmData.getRetryCounter() == null) {
            fsmData.setRetryCounter(1);
          } else {
            Integer retryCounter = fsmData.getRetryCounter();
            int counter = retryCounter;
            counter++;
            fsmData.setRetryCounter(new Integer(counter));
          }
          // DELETING_RETRY makes the delete command's response land in the second branch below,
          // which puts the file again.
          changeState(fsmState, FSMStateEnum.DELETING_RETRY);
          handleLftDelete(fsmState
              , "DNFO1045E" 
              , new String[]{
                  lftResp.getErrorCode()
                  , lftResp.getLastEntry() 
                  , fsmState.getMsgId().toString()});
          break;
        case LftHandlerIf.LFT_ERR_2112_GET_ERROR:
          // The first four characters of the last entry are taken as the MQ reason code and
          // compared with the decimal text of the MQConstants values. The last entry therefore
          // needs at least four characters.
          String mqrc = lftResp.getLastEntry().substring(0, 4);
          logger.logp(Level.WARNING, sourceClass, "handleLftResponses"
              , "LFT response received in state Initial with code=2112 and mqrc={0}."
              , mqrc);
          // No message available means the reply is still pending, so the full LFT timeout is
          // re-armed. A broken connection only clears the correlation ID and keeps the timeout, so
          // handleEvTimeout later retries with the connection-lost message.
          if (mqrc.equals(Integer.toString(MQConstants.MQRC_NO_MSG_AVAILABLE))) {
            /* 
             * Waiting for response, resize timeout.
             */
            fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
          } else if (mqrc.equals(Integer.toString(MQConstants.MQRC_CONNECTION_BROKEN))) {
            /*
             * Qmgr connection problem. Just remove the request correl ID and let
             * the timeout trigger continue.
             */
            fsmState.setRequestCorrelId(null);
          } else if (lftResp.getLastEntry().startsWith(
              "The chunk on the queue is larger than allowed")) {
            // An oversized chunk is reported to the parent with the put-file queue and the SAG
            // queue manager. The timeout is cleared so no timeout retry follows, and the state
            // stays INITIAL. Any other 2112 reason code changes nothing.
            List<ResultMessage> resultMsgs = new ArrayList<ResultMessage>();
            resultMsgs.add(new ResultMessage(fsmState.getId(), CodeEnum.FAILED,  
                "DNFO3252E"
                , new String[] {
                    fsmState.getConfig().getSagCommOptions().getLftPutFileQueue()
                    , fsmState.getConfig().getSagCommOptions().getSagQueueManager()
                    , fsmState.getMsgId().toString()
                    }));
            sendEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_ERROR, resultMsgs);
            fsmState.setRequestTimeout(null);
          }
          break;
        default:
          logger.logp(Level.WARNING, sourceClass, "handleLftResponses"
              , "LFT response received in state Initial with code={0}, last entry={1}."
              , new Object[] {lftResp.getErrorCode(), lftResp.getLastEntry()});
          // Any other code is a final failure: the parent gets DNFO1045E with the code and last
          // entry, the timeout is cleared, and the state stays INITIAL.
          List<ResultMessage> resultMsgs = new ArrayList<ResultMessage>();
          resultMsgs.add(new ResultMessage(fsmState.getId(), CodeEnum.FAILED,  
              "DNFO1045E"
              , new String[]{
                  lftResp.getErrorCode()
                  , lftResp.getLastEntry() 
                  , fsmState.getMsgId().toString()}));
          sendEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_ERROR, resultMsgs);
          fsmState.setRequestTimeout(null);
          break;
      }
      // Every response received in INITIAL counts as handled, whatever its code.
      result = FSM_RUNNING;
    } else if (FSMStateEnum.DELETING_RETRY.toString().equals(fsmState.getState())) {
      int retVal = lftResp.getIntegerErrorCode();
      switch (retVal) {
        case 0:
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, sourceClass, "handleLftResponses"
                , "LFT response received in state DeletingRetry with code=0 (success).");
          }
          /*
           * Repeat file transfer
           */
          fsmState.setRequestTimeout(null);
          // The delete succeeded, so the FSM goes back to INITIAL and puts the file again.
          // handleLftPutRetry then sends a new put command, or, once the retries are used up,
          // reports DNFO1045E and moves to LFTERROR.
          changeState(fsmState, FSMStateEnum.INITIAL);
          SourceOptions sourceOptions = getSourceOptions(fsmState);
          lftHandler.putFile(fsmState, fsmState.getConfig().getSagCommOptions(), sourceOptions);
          handleLftPutRetry(fsmState, "DNFO1045E"
              , new String[]{
                lftResp.getErrorCode()
                , lftResp.getLastEntry() 
                , fsmState.getMsgId().toString()});
          break;
        case LftHandlerIf.LFT_ERR_2112_GET_ERROR:
          String mqrc = lftResp.getLastEntry().substring(0, 4);
          logger.logp(Level.WARNING, sourceClass, "handleLftResponses"
              , "LFT response received in state DeletingRetry with code=2112 and mqrc={0}."
              , mqrc);
          // Only a pending reply re-arms the timeout. Other 2112 reason codes leave the state,
          // correlation ID and timeout unchanged.
          if (mqrc.equals(Integer.toString(MQConstants.MQRC_NO_MSG_AVAILABLE))) {
            /* 
             * Waiting for response, resize timeout.
             */
            fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
          }
          break;
        default:
          logger.logp(Level.WARNING, sourceClass, "handleLftResponses"
              , "LFT response received in state DeletingRetry with code={0}, last entry={1}."
              , new Object[] {lftResp.getErrorCode(), lftResp.getLastEntry()});
          // A failed delete follows the same path as a successful one: the file is put again and
          // the put is retried. The delete error's code and text become the message parameters if
          // the retries are exhausted.
          fsmState.setRequestTimeout(null);
          changeState(fsmState, FSMStateEnum.INITIAL);
          SourceOptions sourceOptions1 = getSourceOptions(fsmState);
          lftHandler.putFile(fsmState, fsmState.getConfig().getSagCommOptions(), sourceOptions1);
          handleLftPutRetry(fsmState, "DNFO1045E"
              , new String[]{
                  lftResp.getErrorCode()
                  , lftResp.getLastEntry() 
                  , fsmState.getMsgId().toString()});
          break;
      }
      result = FSM_RUNNING;
    } else if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState())) {
      // A marked FSM passes the response to the shared deletion handler, with DELETED as the state
      // to reach.
      result = handleMarkedForDeletion(fsmState, lftResp, FSMStateEnum.DELETED, container);
    }
    logger.exiting(sourceClass, "handleLftResponses", Integer.toString(result));
    return result;
  }
  
  /**
   * Performs a local transfer from the source to the target location.
   * If the SourceOptionsIndicatorEnum is set to TMP_FILE then a local transfer 
   * is not necessary.
   * 
   * @param fsmState the FSM instance.
   * @param config the configuration.
   * @param container the Message container,
   * @return return code.
   */
  protected int handleLocalTransfer(final FSMState fsmState
      , final FSMConfig config
      , final EfaMsgContainer container) {
    logger.entering(sourceClass, "handleLocalTransfer");
    // Set to 0 only when the copy throws. Otherwise the file counts as existing, including when no
    // copy is needed.
    int copyOk = 1;
    SourceOptions sourceOptions = getSourceOptions(fsmState);
    
    // The target path is derived from the FSM state.
    String targetFileName = FilePathUtil.getTransferFilePath(fsmState);
    // With a TMP_FILE indicator no copy is made and the FSM goes straight to EXISTS.
    if (!SourceOptionsIndicatorEnum.TMP_FILE.equals(sourceOptions.getIndicator())) {
      String srcFileName = sourceOptions.getSourceName();
      TargetOptions targetOpts = new TargetOptions();
      targetOpts.setFileName(targetFileName);
      // The source stream opens before the target stream. If opening the target throws, the source
      // is closed and the exception is rethrown unchanged.
      InputStream sourceStream = FileUtil.getSourceStream(sourceOptions, container);
      OutputStream targetStream;
      try {
        targetStream = FileUtil.getTargetStream(targetOpts, container);
      } catch (RuntimeException e) {
        // the source stream is already open; close it before the failure goes on
        FileUtil.close(sourceStream);
        throw e;
      }
      try {
        // Both streams are closed after the copy, and the logged size is read from the target file
        // on disk.
        FileUtil.copy(sourceStream, targetStream);
        FileUtil.close(sourceStream);
        FileUtil.close(targetStream);
        // EfaTrcUtil decides the trace level for file operations, with FINER passed in as the base
        // level.
        Level fileLevel = EfaTrcUtil.getLevelForFileOperations(Level.FINER);
        if (logger.isLoggable(fileLevel)) {
          logger.logp(fileLevel, sourceClass, "handleLocalTransfer",
              "File copy from {0} to {1} succeeded, file size={2}."
              , new Object[] {srcFileName, targetFileName
                  , Long.toString(FileUtil.getFileLength(targetFileName))});
        }
      } catch (EfaIOException e) {
        // On an I/O failure both streams are closed and the full stack trace is logged. The parent
        // then gets DNFO3660E with both file names, and the state is left unchanged.
        copyOk = 0;
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        logger.logp(Level.WARNING, sourceClass, "handleLocalTransfer"
            , "File copy from {0} to {1} failed with exception. Hint:{2}, {3}"
            , new Object[] {srcFileName, targetFileName
                , e.toString(), writer.toString()});
        FileUtil.close(sourceStream);
        FileUtil.close(targetStream);
        List<ResultMessage> resultMsgs = new ArrayList<ResultMessage>();
        resultMsgs.add(new ResultMessage(fsmState.getId(), CodeEnum.FAILED,  
            "DNFO3660E", new String[]{srcFileName, targetFileName}));
        sendEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_ERROR, resultMsgs);
      }
    }
    // EXISTS plus the EV_EXISTS self-event makes handleMsg send SAGFSM_EV_READY to the parent.
    if (copyOk != 0) {
      changeState(fsmState, FSMStateEnum.EXISTS);
      sendEvent(fsmState, FSMEventsEnum.EV_EXISTS);
    }
    logger.exiting(sourceClass, "handleLocalTransfer");
    // Returns FSM_RUNNING even after a failed copy; the failure shows only in the event sent to
    // the parent.
    return FSM_RUNNING;
  }
  
  /**
   * Handles the expiration of the timeout event.
   * If an Lft response is missing for MQHA transport the LFT put is retried,
   * for other transports an error is sent to the parent FSM.
   * If the FSM is marked for deletion we proceed with house keeping.
   * Without configuration the FSM is finalized.
   * 
   * @param fsmState the FSM instance.
   * @param container the message container.
   * @return return code.
   */
  protected int handleEvTimeout(final FSMState fsmState, final EfaMsgContainer container) {
    logger.entering(sourceClass, "handleEvTimeout");
    // A timeout in a state other than INITIAL, DELETING_RETRY or MARKED_FOR_DELETION leaves the
    // result FSM_MSG_INVALID.
    int result = FSM_MSG_INVALID;
    FSMConfig config = fsmState.getConfig();
    // Without comm options the FSM cannot retry, so it is finalized. The DNFO9500E event is stored
    // only when a config exists to supply the common properties.
    if (config == null || config.getSagCommOptions() == null) {
      logger.severe("FSMConfig not available, ending FSM.");
      if (config != null) {
        EventData data = new EventData("DNFO9500E"
            , new String[]{"Missing configuration of SAGFSMSend with ID " + fsmState.getId()});
        EventUtil.completeEvents(fsmState, data);
        eventHandler.store(fsmState.getOu(), data, config.getCommonProperties(), true);
      }
      result = finalize(fsmState, container);
    } else {
      // The timeout hit while waiting for the reply to a put or a delete command.
      if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())
        || FSMStateEnum.DELETING_RETRY.toString().equals(fsmState.getState())) {
        // MQHA retries the put from INITIAL: the counter is incremented and handleLftPutRetry
        // decides between resending and giving up. Example: counter 0 becomes 1, and with max 3
        // the check 1 < 3 holds, so the put is sent again with a new timeout.
        if (SagCommTypeEnum.MQHA.equals(config.getSagCommOptions().getCommType())) {
          /* 
           * We assume that the LFT put actually failed and retry.
           */
          fsmState.setRequestTimeout(null);
          changeState(fsmState, FSMStateEnum.INITIAL);
          SagFSMData fsmData = (SagFSMData) fsmState.getData();
          Integer retryCounter = fsmData.getRetryCounter();
          int counter = retryCounter;
          counter++;
          fsmData.setRetryCounter(new Integer(counter));
          // A set correlation ID means a put command went out but got no reply, which gives
          // DNFO1046E. A null one means no command is pending, as after a broken connection, so
          // the message names 2112 and the lost connection.
          if (fsmState.getRequestCorrelId() != null) {
            handleLftPutRetry(fsmState
                , "DNFO1046E" 
                , new String[]{fsmState.getMsgId().toString()});
          } else {
            handleLftPutRetry(fsmState
                , "DNFO1045E" 
                , new String[]{
                    Integer.toString(LftHandlerIf.LFT_ERR_2112_GET_ERROR)
                    , Integer.toString(MQConstants.MQRC_CONNECTION_BROKEN) + ". Connection to queue manager lost."
                    , fsmState.getMsgId().toString()});
          }
          result = FSM_RUNNING;
        } else {
          // Transports other than MQHA do not retry: the timeout is cleared and DNFO1046E is sent
          // to the parent, while the state stays as it is.
          fsmState.setRequestTimeout(null);
          List<ResultMessage> resultMsgs = new ArrayList<ResultMessage>();
          resultMsgs.add(new ResultMessage(fsmState.getId(), CodeEnum.FAILED,  
              "DNFO1046E", new String[]{fsmState.getMsgId().toString()}));
          sendEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_ERROR, resultMsgs);
          result = FSM_RUNNING;
        } 
      } else if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState())) {
        // A delete that was already sent but got no answer is stored as a DNFO1048I event before
        // house keeping runs again.
        if (fsmState.getRequestCorrelId() != null) {
          /*
           * Delete request already sent.
           */
          EventData event = new EventData("DNFO1048I", new String[] {fsmState.getMsgId().toString()
              , config.getSagCommOptions().getLftPutFileQueue()});
          EventUtil.completeEvents(fsmState, event);
          eventHandler.store(fsmState.getOu(), event, config.getCommonProperties(), true);
        }
        // House keeping runs again on every timeout in MARKED_FOR_DELETION, whether or not a
        // delete request was pending.
        result = handleEvHouseKeeping(fsmState, container);
      }
    }
    logger.exiting(sourceClass, "handleEvTimeout", Integer.toString(result));
    return result;
  }
  
  /**
   * Retries the put of the file, triggered either by a timeout or by an error event
   * from LFT.
   * @param fsmState FSM entity
   * @param messageId the message ID in case of an error.
   * @param parameters the parameters for the error message.
   */
  private void handleLftPutRetry(final FSMState fsmState
      , final String messageId
      , final String[] parameters) {
    logger.entering(sourceClass, "handleLftPutRetry");
    // An EfaException thrown in this block skips the normal path and goes to the catch below.
    try {
      SagFSMData fsmData = (SagFSMData) fsmState.getData();
      int maxRetry = fsmState.getConfig().getSagCommOptions().getLftMaxRetryCount();
      // Callers increment the counter before this check; it is never incremented here. Example:
      // with max 3 and counter 3 nothing is resent, the parent gets the caller's message, and the
      // FSM moves to LFTERROR, from which a new initial event can restart it.
      if (fsmData.getRetryCounter() < maxRetry) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.WARNING, sourceClass, "handleLftPutRetry"
              , "LFT GET retry counter below max value, counter={0}, max={1}."
              , new Object[] {fsmData.getRetryCounter(), maxRetry});
        }
        // The timeout is armed before the command is sent, and the new correlation ID replaces the
        // previous one.
        fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
        String remoteDestinationFqFileName = FilePathUtil.getRelSagFilePath(fsmState);
        fsmState.setRequestCorrelId(lftHandler.sendPutCmd(fsmState
            , fsmState.getConfig().getSagCommOptions()
            , remoteDestinationFqFileName).getMsgId());
      } else {
        logger.logp(Level.WARNING, sourceClass, "handleLftPutRetry"
            , "LFT GET retry exhausted, counter={0}, max={1}."
            , new Object[] {fsmData.getRetryCounter(), maxRetry});
        sendErrorToParentFSM(fsmState, messageId, parameters);
        changeState(fsmState, FSMStateEnum.LFTERROR);
      }
    } catch (EfaException e) {
      // On failure the timeout is cleared so no timeout retry follows. The parent gets the
      // exception's own message ID and parameters rather than the caller's.
      logger.logp(Level.WARNING, sourceClass, "handleLftPutRetry"
          , "Error retrieving file from LFT Get File Queue.", e);
      fsmState.setRequestTimeout(null);
      sendErrorToParentFSM(fsmState, e.getMessageId(), e.getParameters());
      changeState(fsmState, FSMStateEnum.LFTERROR);
    }
    logger.exiting(sourceClass, "handleLftPutRetry");
  }

  /**
   * Retries deleting of the file via LFT if an error occurs.
   * 
   * @param fsmState FSM entity
   * @param messageId the error message ID.
   * @param parameters the error message parameters.
   */
  private void handleLftDelete(final FSMState fsmState
      , final String messageId
      , final String[] parameters) {
    logger.entering(sourceClass, "handleLftDelete");
    try {
      SagFSMData fsmData = (SagFSMData) fsmState.getData();
      int maxRetry = fsmState.getConfig().getSagCommOptions().getLftMaxRetryCount();
      // Shares the retry counter with the put path; the 0110 branch increments it before calling.
      // Below the max, a delete command is sent for the same relative SAG path, and its reply is
      // handled in DELETING_RETRY.
      if (fsmData.getRetryCounter() < maxRetry) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.WARNING, sourceClass, "handleLftDelete"
              , "LFT DELETE retry counter below max value, counter={0}, max={1}."
              , new Object[] {fsmData.getRetryCounter(), maxRetry});
        }
        String remoteDeleteFile = FilePathUtil.getRelSagFilePath(fsmState);
        // Unlike the put retry, no new timeout is set here, so any timeout armed earlier for the
        // put stays in effect.
        fsmState.setRequestCorrelId(lftHandler.sendDeleteCmd(fsmState
            , fsmState.getConfig().getSagCommOptions()
            , remoteDeleteFile).getMsgId());
      } else {
        // Once the retries are exhausted, the caller's message goes to the parent and the FSM
        // moves to LFTERROR.
        logger.logp(Level.WARNING, sourceClass, "handleLftDelete"
            , "LFT DELETE retry exhausted, counter={0}, max={1}."
            , new Object[] {fsmData.getRetryCounter(), maxRetry});
        sendErrorToParentFSM(fsmState, messageId, parameters);
        changeState(fsmState, FSMStateEnum.LFTERROR);
      }
    } catch (EfaException e) {
      logger.logp(Level.WARNING, sourceClass, "handleLftDelete"
          , "Error deleting file.", e);
      // On failure the timeout is cleared and the exception's message ID and parameters are sent
      // to the parent.
      fsmState.setRequestTimeout(null);
      sendErrorToParentFSM(fsmState, e.getMessageId(), e.getParameters());
      changeState(fsmState, FSMStateEnum.LFTERROR);
    }
    logger.exiting(sourceClass, "handleLftDelete");
  }
  
  /**
   * Remove all reason texts and error messages that reference this FSM.
   * Maintains database consistence.
   * 
   * @param fsmState the FSM instance.
   * @param container the message container.
   * @return return code.
   */ 
  @Override
  protected int finalize(final FSMState fsmState, final EfaMsgContainer container) {
    /*
     * Remove all existing reasons, if available.
     */
    reasonEM.removeForFSM(fsmState.getId());
    /*
     * Remove FSM error messages, if available.
     */
    FsmErrorMsgEM fsmErrorMsgEM = (FsmErrorMsgEM) emRegistry.getEm(FsmErrorMsg.class);
    // Error messages are removed by FSM ID, the same key used for the reasons above.
    fsmErrorMsgEM.removeForFSM(fsmState.getId());
    // handleEvTimeout returns this FSM_CLEANUP code as its own result when the configuration is
    // missing.
    return FSM_CLEANUP;
  }

}
