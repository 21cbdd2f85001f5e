package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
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
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.MsgPartSyncSagRcvEvent;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.api.DownloadFileRequest;
import com.ibm.dnf.efa.common.msg.api.DownloadFileResponse;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetFileDigestRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetFileDigestResponse;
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
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.DownloadOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EfaCompressionException;
import com.ibm.dnf.efa.common.util.EfaConversionException;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.common.util.HeaderInfoUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.DownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.ReasonEM;
import com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTDownloadFile;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FSM for the Download scenario.
 */
public class DownloadFSM extends CancellableFSM {
   final static String copyright = "\n/*\n * Licensed materials - Property of Northwind\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Corp.\n */\n";

   /**
    * sourceClass names this class in every logp, entering and exiting call made below.
    */
   private static final String  sourceClass = DownloadFSM.class.getName();
   private static final transient Logger  logger      = Logger.getLogger(sourceClass);

   /**
    * Chosen in handleSnlSwGblStatus to pick the reaction to an SNL error. WAIT_FOR_SAG delays
    * transfers to the SAG and keeps the state. RESPONSE records Reasons and moves to ERROR so the
    * application gets a failure response. EVENTS only stores events, and also moves an INITIATED
    * transfer to FAILED when the result is FSM_ERROR_COMMIT.
    */
   enum ErrorMode {
      
      /**
       * events
       */
      EVENTS, 
      /**
       * response
       */
      RESPONSE, 
      /**
       * wait for sag
       */
      WAIT_FOR_SAG
   };

   /**
    * WAIT_FOR_SAG_STATES
    */
   protected static List<String> WAIT_FOR_SAG_STATES;
   /**
    * WAIT_FOR_SAG_CONDITIONS
    */
   protected static List<FSMConditionEnum> WAIT_FOR_SAG_CONDITIONS;
   static {
      // States and conditions in which isWaitingForSagResponse treats a download as having a
      // request outstanding at the SAG: the state must be in the first list, the condition in the
      // second, and a request timeout must be set. INITIATED, FILE_AVAILABLE and DEL_NOTIF_SENT
      // are the states this class stays in after sending a GetFile, a GetFileDigest or a delivery
      // notification request.
      WAIT_FOR_SAG_STATES = new ArrayList<String>();
      WAIT_FOR_SAG_STATES.add(FSMStateEnum.INITIATED.toString());
      WAIT_FOR_SAG_STATES.add(FSMStateEnum.FILE_AVAILABLE.toString());
      WAIT_FOR_SAG_STATES.add(FSMStateEnum.DEL_NOTIF_SENT.toString());
      WAIT_FOR_SAG_CONDITIONS = new ArrayList<FSMConditionEnum>();
      WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.RUNNING);
      WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.LOCKED_BY_CANCEL);
      WAIT_FOR_SAG_CONDITIONS.add(FSMConditionEnum.LOCKED_BY_EXPIRY);
   }


   /**
    * FSM_STORIES
    */
   protected final static FSMStoryEnum[] FSM_STORIES = { FSMStoryEnum.DOWNLOAD };

   
   /**
    * getStories
    * @return FSMStoryEnum[] with only 1 entry (the download story)
    * @see DownloadFSM#FSM_STORIES
    */
   @Override
   public FSMStoryEnum[] getStories() {
      // The one story is DOWNLOAD; the same static array instance is returned on every call.
      return FSM_STORIES;
   }
   
   /**
    * Creates the FSMData from the given FSMState and EfaMsgContainer.
    */
   public FSMDataIf createFSMData(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "createFSMData");
      
      // Expects the container to hold an EfaMsgPartWbifn whose request is a DownloadFileRequest;
      // any other request type fails the cast with a ClassCastException, so this is only meant for
      // the request that opens the scenario.
      EfaMsgPartWbifn partWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
      DownloadFileRequest request = (DownloadFileRequest) partWbifn.getRequest();

      // OU, message id and logical file name are kept on the FSMState itself, where later steps
      // such as createExchangeFileRequestMsg and the event builders read them through fsmState.
      fsmState.setOu(partWbifn.getOu());
      fsmState.setMsgId(container.getMsgId());
      fsmState.setLogicalFilename(request.getLogicalFileName());
      DownloadFSMData fsmData = new DownloadFSMData();
      fsmData.setBusinessGroup(partWbifn.getBusinessGroup());
      // When the request's message group is blank by StringUtil.isBlank, the group already held by
      // fsmState is used instead.
      fsmData.setMsgGroup(StringUtil.isBlank(partWbifn.getMessageGroup()) ? fsmState.getMsgGroup() : partWbifn.getMessageGroup());
      fsmData.setExtMsgId(partWbifn.getExternalMessageId());
      fsmData.setUserIdentifier(partWbifn.getUserIdentifier());
      // Each option set missing from the request is replaced by a fresh default instance. This
      // lets later steps, such as handleDownloadFileRequest calling
      // getDownloadOptions().isSigned() and createExchangeFileRequestMsg, call through the option
      // sets of data made here without null checks.
      fsmData.setTargetOptions(request.getTargetOptions() != null ? request.getTargetOptions() : new TargetOptions());
      fsmData.setFileOptions(request.getFileOptions() != null ? request.getFileOptions() : new FileOptions());
      fsmData
         .setTransferOptions(request.getTransferOptions() != null ? request.getTransferOptions() : new TransferOptions());
      // The FSM id is set after the TransferOptions object is chosen, so it applies to a
      // request-supplied instance and a default one alike.
      fsmData.getTransferOptions().setId(fsmState.getId());
      fsmData
         .setDownloadOptions(request.getDownloadOptions() != null ? request.getDownloadOptions() : new DownloadOptions());
      // ProductInfoOptions and DelNotifOptions never come from the request.
      // handleSnlGetFileResponse may later fill DelNotifOptions from the ack server info, and
      // handleEvVerificationComplete reads it when building the delivery notification.
      fsmData.setProductInfoOptions(new ProductInfoOptions());
      fsmData.setDelNotifOptions(new DelNotifOptions());
      fsmData.setId(fsmState.getId());
      if (logger.isLoggable(Level.FINER)) {
         logger.logp(Level.FINER, sourceClass, "createFSMData", "Optionsets for DownloadFSMData - " //
               + "TargetOptions [" + fsmData.getTargetOptions() + "] " //
               + "FileOptions [" + fsmData.getFileOptions() + "] " //
               + "TransferOptions [" + fsmData.getTransferOptions() + "] " //
               + "DownloadOptions [" + fsmData.getDownloadOptions() + "] " //
               + "ProductInfoOptions [" + fsmData.getProductInfoOptions() + "] " //
               + "DelNotifOptions [" + fsmData.getDelNotifOptions() + "]" //
               );
      }
      // The new data is attached to fsmState before returning, so callers get the same object both
      // as the return value and through fsmState.getData().
      fsmState.setData(fsmData);

      logger.exiting(sourceClass, "createFSMData", fsmData);
      return fsmData;
   }

   /**
    * Reads the FSMData from the database and assigns it to the FSMState.
    */
   public void readFSMData(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "readFSMData");
      // Replaces whatever data fsmState holds with the DownloadFSMData row found under the FSM id;
      // the container is not used.
      fsmState.setData(((DownloadFSMDataEM) emRegistry.getEm(DownloadFSMData.class)).find(fsmState.getId()));
      logger.exiting(sourceClass, "readFSMData");
   }

   /**
    * Saves the FSMData from the FSMState to the database.
    */
   public void saveFSMData(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "saveFSMData");
      // Persists the data object currently on fsmState through the shared registry; the container
      // is not used.
      emRegistry.persist(fsmState.getData());
      logger.exiting(sourceClass, "saveFSMData");
   }

   /**
    * Dispatches a message not handled by the super class to the handler matching its type and the current state.
    */
   @Override
   public int handleMsg(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleMsg", new Object[] {fsmState, container});

      // The superclass handles the messages it knows first. Only FSM_CONTINUE means it left the
      // message to this class; any other result is returned unchanged.
      int result = super.handleMsg(fsmState, container);

      if (result == FSM_CONTINUE) {
         // Application requests and internal FSM events both arrive as a Wbifn part; the request
         // object decides whether it is an event to dispatch or the opening DownloadFileRequest.
         if (MsgTypeEnum.DNF_O_FT.equals(container.getMsgType())//
               || MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {
            EfaMsgPartWbifn partWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);

            if (partWbifn.getRequest() instanceof FsmEventRequest) {
               FsmEventRequest request = (FsmEventRequest) partWbifn.getRequest();
               // Most events are accepted only in the state that posted them. A stale or
               // duplicated event, e.g. EV_REQUESTED arriving after the FSM has moved to
               // INITIATED, yields FSM_MSG_INVALID instead of repeating the step.
               if (FSMEventsEnum.EV_REQUESTED.equals(request.getEventType())) {
                  if (FSMStateEnum.REQUESTED.toString().equals(fsmState.getState())) {
                     result = handleEvRequested(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_INITIATED.equals(request.getEventType())) {
                  // EV_INITIATED is also accepted in FAILED because handleEvRetry and
                  // handleEvStarted post it from FAILED to send the GetFile request again.
                  if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())
                        || FSMStateEnum.REQUESTED.toString().equals(fsmState.getState())
                        || FSMStateEnum.FAILED.toString().equals(fsmState.getState())) {
                     result = handleEvInitiated(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_INVALID.equals(request.getEventType())) {
                  if (FSMStateEnum.INVALID.toString().equals(fsmState.getState())) {
                     result = handleEvInvalid(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.SAGFSM_EV_READY.equals(request.getEventType())) {
                  // The SAGFSM_EV_* events are only accepted in FILE_RECEIVED, the state in which
                  // handleEvFileReceived has asked the SAG_RCV child to retrieve the file.
                  if (FSMStateEnum.FILE_RECEIVED.toString().equals(fsmState.getState())) {
                     result = handleSagfsmEvReady(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.SAGFSM_EV_ERROR.equals(request.getEventType())) {
                  if (FSMStateEnum.FILE_RECEIVED.toString().equals(fsmState.getState())) {
                     result = handleSagfsmEvError(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_ABORTED.equals(request.getEventType())) {
                  if (FSMStateEnum.ABORTED.toString().equals(fsmState.getState())) {
                     result = handleEvAborted(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_RETRY.equals(request.getEventType())) {
                  // EV_RETRY, EV_EXPIRED_DETECTED, EV_STARTED, EV_TIMEOUT and EV_FINAL are not
                  // guarded here. Each of their handlers checks the state itself and returns
                  // FSM_MSG_INVALID for states it does not serve.
                  result = handleEvRetry(fsmState, container);
               } else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(request.getEventType())) {
                  result = handleEvExpiredDetected(fsmState, container);
               } else if (FSMEventsEnum.EV_EXPIRED.equals(request.getEventType())) {
                  if (FSMStateEnum.EXPIRED.toString().equals(fsmState.getState())) {
                     result = handleEvExpired(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_ERROR.equals(request.getEventType())) {
                  if (FSMStateEnum.ERROR.toString().equals(fsmState.getState())) {
                     result = handleEvError(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_REJECTED.equals(request.getEventType())) {
                  if (FSMStateEnum.REJECTED.toString().equals(fsmState.getState())) {
                     result = handleEvRejected(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_STARTED.equals(request.getEventType())) {
                  result = handleEvStarted(fsmState, container);
               } else if (FSMEventsEnum.EV_FILE_RECEIVED.equals(request.getEventType())) {
                  if (FSMStateEnum.FILE_RECEIVED.toString().equals(fsmState.getState())) {
                     result = handleEvFileReceived(fsmState, container);  
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_FILE_AVAILABLE.equals(request.getEventType())) {
                  if (FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState())) {
                     result = handleEvFileAvailable(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_VERIFICATION_COMPLETE.equals(request.getEventType())) {
                  // DEL_NOTIF_SENT is allowed so that a retry, which posts
                  // EV_VERIFICATION_COMPLETE from that state, sends the delivery notification
                  // again.
                  if (FSMStateEnum.VERIFICATION_COMPLETE.toString().equals(fsmState.getState()) || 
                        FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
                     result = handleEvVerificationComplete(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_TRANSFER_COMPLETE.equals(request.getEventType())) {
                  if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(fsmState.getState())) {
                     result = handleEvTransferComplete(fsmState, container);  
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMEventsEnum.EV_TIMEOUT.equals(request.getEventType())) {
                  result = handleEvTimeOut(fsmState, container);
               } else if (FSMEventsEnum.EV_FINAL.equals(request.getEventType())) {
                  result = handleEvFinal(fsmState, container);
               } else {
                  result = FSM_MSG_INVALID;
               }
            } else if (partWbifn.getRequest() instanceof DownloadFileRequest) {
               // A DownloadFileRequest is only processed in INITIAL; a second one for an FSM
               // already past INITIAL is rejected as invalid.
               if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
                  result = handleDownloadFileRequest(fsmState, container);
               } else {
                  result = FSM_MSG_INVALID;
               }
            } else {
               if (logger.isLoggable(Level.FINER)) {
                  logger.logp(Level.FINER, sourceClass, "handleMsg", "FSM [" + fsmState.getId() + ":"
                     + fsmState.getType() + "]" + " message of type [" + container.getMsgType() + "]"
                     + " description [" + container.getDescription() + "] not handled");
               }
               result = FSM_MSG_INVALID;
            }
         } else if (MsgTypeEnum.SNL_SERVER.equals(container.getMsgType())) {
            // From the SNL server side only SwHandleFileEventRequest messages are handled, in any
            // state; handleSnlHandleFileEventRequest decides per state what to do.
            EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            if (partSNL != null && partSNL.getSnlMessage() instanceof SwHandleFileEventRequest) {
               result = handleSnlHandleFileEventRequest(fsmState, container);
            } else {
               if (logger.isLoggable(Level.FINER)) {
                  logger.logp(Level.FINER, sourceClass, "handleMsg", "FSM [" + fsmState.getId() + ":"
                     + fsmState.getType() + "]" + " message of type [" + container.getMsgType() + "]"
                     + " description [" + container.getDescription() + "] not handled");
               }
               result = FSM_MSG_INVALID;
            }
         } else if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType())) {
            EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            if (partSNL != null) {
               MQHAEnvelope envelope = partSNL.getMsgEnvelope();
               // An envelope status is taken as an error only in the three states that wait for a
               // SAG answer; in any other state it is invalid.
               if (envelope != null && envelope.hasStatus()) {
                  if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState()) //
                        || FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState()) //
                        || FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
                     result = handleSnlSwGblStatus(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (partSNL.getSnlMessage() instanceof SwExchangeFileResponse) {
                  SwFileOpResponseHandle swFileOpResponseHandle = ((SwExchangeFileResponse) partSNL.getSnlMessage())//
                        .getSwFileResponseHandle().getSwFileOpResponseHandle();
                  // Which handle is filled tells the kind of ExchangeFileResponse. An ack handle
                  // answers the delivery notification, and a GetFile handle answers the initial
                  // request, accepted only in INITIATED. A response with neither handle goes to
                  // handleSnlSwGblStatus, which reads its SwGblStatus.
                  if (swFileOpResponseHandle.getSwAckFileResponseHandle() != null) {
                     result = handleSnlDeliveryNotificationResponse(fsmState, container);
                  } else if (swFileOpResponseHandle.getSwGetFileResponseHandle() != null) {
                     if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())) {
                        result = handleSnlGetFileResponse(fsmState, container);
                     } else {
                        result = FSM_MSG_INVALID;
                     }
                  } else {
                     // This call has no state guard; handleSnlSwGblStatus only stores events and
                     // returns FSM_RUNNING for states other than INITIATED, FILE_AVAILABLE and
                     // DEL_NOTIF_SENT.
                     result = handleSnlSwGblStatus(fsmState, container);
                  }
               } else if (partSNL != null && partSNL.getSnlMessage() instanceof SwGetFileDigestResponse) {
                  // The digest response is accepted only in FILE_AVAILABLE, the state
                  // handleEvFileAvailable stays in after sending the GetFileDigest request.
                  if (FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState())) {
                     result = handleSnlGetFileDigestResponse(fsmState, container);
                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else {
                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleMsg", "FSM [" + fsmState.getId() + ":"
                        + fsmState.getType() + "]" + " message of type [" + container.getMsgType() + "]"
                        + " description [" + container.getDescription() + "] not handled");
                  }
                  result = FSM_MSG_INVALID;
               }
            } else {
               if (logger.isLoggable(Level.FINER)) {
                  logger.logp(Level.FINER, sourceClass, "handleMsg", "FSM [" + fsmState.getId() + ":"
                     + fsmState.getType() + "]" + " message of type [" + container.getMsgType() + "]"
                     + " description [" + container.getDescription() + "] not handled");
               }
               result = FSM_MSG_INVALID;
            }
         } else {
            if (logger.isLoggable(Level.FINER)) {
               logger.logp(Level.FINER, sourceClass, "handleMsg", "FSM [" + fsmState.getId() + ":"
                  + fsmState.getType() + "]" + " message of type [" + container.getMsgType() + "]"
                  + " description [" + container.getDescription() + "] not handled");
            }
            result = FSM_MSG_INVALID;
         }
      }
      logger.exiting(sourceClass, "handleMsg", Integer.toString(result));
      return result;
   }


   /**
    * Sends a DownloadFileResponse for the given FSMState and returns the sent EfaMsgContainer.
    */
   @Override
   public EfaMsgContainer sendApiResponse(FSMState fsmState) {
      logger.entering(sourceClass, "sendApiResponse");
      EfaMsgContainer response = null;

      // When fsmState holds no data, an empty DownloadFSMData is used in its place so the getters
      // below can still be called.
      DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();
      if (fsmData == null) {
         fsmData = new DownloadFSMData();
      }

      DownloadFileResponse responseObject = new DownloadFileResponse();
      responseObject.setEfaReference(fsmState.getMsgId());
      responseObject.setFileInfo(fsmData.getFileInfo());
      responseObject.setFileDescription(fsmData.getFileDescription());

      String headerInfo = fsmData.getHeaderInfo();
      // A header info of "." is the marker handleSnlGetFileResponse writes when the real text is
      // longer than the data row takes. The text is then read back from the Sw:HeaderInfo LOB row
      // and decoded as UTF-8; without such a row or bit stream the "." itself is sent.
      if (".".equals(headerInfo)) {
         FSMLobData stored = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(fsmState.getId(),
            "Sw:HeaderInfo");
         BinaryData bitStream = stored != null ? stored.getBitStream() : null;
         if (bitStream != null) {
            headerInfo = StringUtil.decode("UTF-8", bitStream.getData());
         }
      }
      responseObject.setHeaderInfo(headerInfo);

      // retrieve signature list from database
      FSMLobData sigdata = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(fsmState.getId(),
         "SwSec:SignatureList");
      // A signature list stored from the GetFile response is added to the response as UTF-8 text;
      // without a stored row the response carries none.
      BinaryData bitStream = sigdata != null ? sigdata.getBitStream() : null;
      if (bitStream != null) {
         responseObject.setRequestSignatureList(StringUtil.decode("UTF-8", bitStream.getData()));
      }

      // No payload is sent on this path, and the RESPONSE warehouse record is only written when
      // sendResponse returned a container.
      response = sendResponse(fsmState, responseObject, HistoryFunctionEnum.DOWNLOAD, null);
      if (response != null) {
         createMessageWarehouseData(fsmState, FSMMwhRecordType.RESPONSE, response);
      }
      logger.exiting(sourceClass, "sendApiResponse");
      return response;
   }

   /**
    * Handles a DownloadFileRequest message.
    * @param fsmState FSMState
    * @param container EfaMsgContainer Msg Container
    * @return int value for state machine.
    */
   protected int handleDownloadFileRequest(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleDownloadFileRequest", new Object[] {fsmState, container});

      int result;
      try {
         
         // The raw request is stored under the FSM's message id before any check, so it is kept
         // even when the request turns out invalid.
         storeMessage(fsmState.getMsgId(), container);
         
         EfaMsgPartMqmd partMqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);

         DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();
         
         // The REQUEST warehouse record is written before validation, so rejected requests are
         // recorded as well.
         createMessageWarehouseData(fsmState, FSMMwhRecordType.REQUEST, container);

         // Each parse or validation error from any part and from the container body becomes one
         // Reason row for this FSM; e.g. two part errors and one body error give three Reasons
         // before the FSM turns INVALID.
         if (container.hasErrors()) {
            if (logger.isLoggable(Level.FINER)) {
               logger.logp(Level.FINER, sourceClass, "handleDownloadFileRequest", "FSM [" + fsmState.getId() + ":"
                  + fsmState.getType() + "] Errors in message:");
            }
            Iterator<EfaMsgPartIf> partIter = container.getParts().iterator();
            while (partIter.hasNext()) {
               EfaMsgPartIf part = partIter.next();
               List partErrors = part.getErrors();
               if (partErrors != null) {
                  for (Iterator<EfaException> errIt = partErrors.iterator(); errIt.hasNext();) {
                     EfaException e = errIt.next();
                     if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, "handleDownloadFileRequest", "        part [" + part.toString()
                           + "]: " + e.getMessage());
                     }
                     Reason reason = new Reason(fsmState.getId(), e);
                     reasonEM.persist(reason);
                  }
               }
            }
            List bodyErrors = container.getContainerErrors();
            if (bodyErrors != null) {
               for (Iterator<EfaException> errIt = bodyErrors.iterator(); errIt.hasNext();) {
                  EfaException e = errIt.next();
                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleDownloadFileRequest", "        body: " + e.getMessage());
                  }
                  Reason reason = new Reason(fsmState.getId(), e);
                  reasonEM.persist(reason);
               }
            }
            // INVALID plus EV_INVALID lets handleEvInvalid send the negative response in the next
            // turn.
            changeState(fsmState, FSMStateEnum.INVALID);
            sendEvent(fsmState, FSMEventsEnum.EV_INVALID);
            result = FSM_RUNNING;
         } else {

            String targetFile = fsmData.getTargetOptions() != null ? fsmData.getTargetOptions().getFileName() : null;
            String targetDataset = fsmData.getTargetOptions() != null ? fsmData.getTargetOptions().getDatasetName() : null;
            String targetCert = null;
            // A target certificate only takes part in the access check when the download is signed
            // with the SIGNATURE_LIST method; it is then the configured signer DN.
            if (fsmData.getDownloadOptions().isSigned() && CryptoMethodEnum.SIGNATURE_LIST.equals(fsmData.getDownloadOptions().getCryptoMethod())) {
               targetCert = fsmState.getConfig().getSagMPOptions().getSignerDN();
            }

            // The access check covers the user from the MQ descriptor, the signer DN or null, and
            // the target file or data set. If it fails, the else branch records DNFO1008E and ends
            // as INVALID.
            if (accessControlCheck(fsmState, partMqmd.getUserIdentifier(), targetCert, null,//
               targetFile, targetDataset)) {

               // Informational messages from validation do not make the request invalid; they are
               // handed to handleEnrichValidationMessages before authorization.
               if (container.hasInfoMessages()) {
                  handleEnrichValidationMessages(fsmState, container);
               }
               
               // The RM authorization result decides the next step. FAILED with DNFO2043E is
               // handled by reason code, and any other FAILED makes the request INVALID.
               // PARTIAL_OK is recorded and the request goes on, and a null result or any other
               // code goes on without a record.
               ResultMessage resultMsg = rmCheckAuthorization(fsmState, false, RMDirectionEnum.RECEIVE);
               if (resultMsg != null && CodeEnum.FAILED.equals(resultMsg.getCode())) {
                  if (resultMsg.getValue().equals("DNFO2043E")) {
                     RMException e = new RMException(resultMsg.getValue(), resultMsg.getUsedParameterArray());
                     String reasonCode = resultMsg.getParameter(1);
                     // Reason codes 53P02 and 58X02 in parameter 1 leave the FSM in INITIAL with
                     // FSM_ERROR_COMMIT instead of failing it. A later EV_RETRY runs the
                     // authorization again in handleEvRetry's INITIAL branch, and the expiry is
                     // set here so that branch can detect an expired transfer.
                     if (reasonCode.equals("53P02") || reasonCode.equals("58X02")) {
                        logException(
                           "handleDownloadFileRequest",
                           container.getDescription(), fsmState, e);
                        fsmState.setRequestTimeout(null);
                        fsmState.setExpireTime(DurationUtil.getTimestampFromXmlDuration(new java.lang.Long(partMqmd.getPutDateTime().getTime()), fsmData.getDownloadOptions().getRelativeExpiration()));
                        result = FSM_ERROR_COMMIT;
                     } else {
                        // Any other DNFO2043E reason code is thrown, caught by the RMException
                        // handler below and turned into a RollbackException.
                        throw e;
                     }
                  } else {
                     ((ReasonEM) emRegistry.getEm(Reason.class)).persist(resultMsg);
                     // Any other FAILED result is stored as a Reason and the request ends as
                     // INVALID.
                     changeState(fsmState, FSMStateEnum.INVALID);
                     sendEvent(fsmState, FSMEventsEnum.EV_INVALID);
                     result = FSM_RUNNING;
                  }
               } else {
                  
                  // A PARTIAL_OK result is kept as a Reason but does not stop the download.
                  if (resultMsg != null && CodeEnum.PARTIAL_OK.equals(resultMsg.getCode())) {
                     ((ReasonEM) emRegistry.getEm(Reason.class)).persist(resultMsg);
                  }
                  
                  // The expiry is derived from the MQ put time of the request and the relative
                  // expiration in the download options, so it is anchored to when the request was
                  // put rather than to the time of processing.
                  fsmState.setExpireTime(DurationUtil.getTimestampFromXmlDuration(new java.lang.Long(partMqmd.getPutDateTime().getTime()), fsmData.getDownloadOptions().getRelativeExpiration()));

                  // Transfer expired and not yet started.
                  if (fsmState.getExpireTime() != null && fsmState.getExpireTime().getTime() <= System.currentTimeMillis()) {
                     // An expiry at or before the current time ends the scenario at once through
                     // signalExpired, without contacting the SAG; a null expiry or a later one
                     // enters REQUESTED, and EV_REQUESTED starts the transfer.
                     signalExpired(fsmState, container);
                  } else {
                     changeState(fsmState, FSMStateEnum.REQUESTED);
                     sendEvent(fsmState, FSMEventsEnum.EV_REQUESTED);
                  }
                  result = FSM_RUNNING;
               }
            } else {
               // Target indicator and name for the denial reason: a file name wins over a data set
               // name, and "." is used for both when neither is set or the options are missing.
               TargetOptions mpTargetOptions = fsmData.getTargetOptions();
               String targetInd;
               String target;
               if (mpTargetOptions == null) {
                  targetInd = ".";
                  target = ".";
               } else {
                  if (mpTargetOptions.getFileName() != null) {
                     targetInd = SourceOptionsIndicatorEnum.APP_FILE.toString();
                     target = mpTargetOptions.getFileName();
                  } else if (mpTargetOptions.getDatasetName() != null) {
                     targetInd = SourceOptionsIndicatorEnum.DATASET.toString();
                     target = mpTargetOptions.getDatasetName();
                  } else {
                     targetInd = ".";
                     target = ".";
                  }
               }
               // DNFO1008E parameters in order: user from the MQ descriptor, local DN, target
               // indicator, target, authoriser DN, signer DN or ".", and a final ".".
               Reason reason = new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO1008E", //
                  new String[]{
                     partMqmd.getUserIdentifier(), //
                     fsmData.getTransferOptions().getLocalDN(), //
                     targetInd, target, //
                     fsmState.getConfig().getSagMPOptions().getAuthoriserDN(), //
                     targetCert == null ? "." : targetCert, //
                     ".", //
               });
               emRegistry.persist(reason);
               
               changeState(fsmState, FSMStateEnum.INVALID);
               sendEvent(fsmState, FSMEventsEnum.EV_INVALID);
               result = FSM_RUNNING;
            }
         }

      } catch (RMException ree) {
         // Both catches roll the whole turn back through RollbackException. They differ only in
         // the text passed to logException: the container description for RM failures and
         // AP_DownloadFile otherwise.
         logException("handleDownloadFileRequest", container.getDescription(), fsmState, ree);
         throw new RollbackException(ree);
      } catch (Exception e) {
         logException("handleDownloadFileRequest", "AP_DownloadFile", fsmState, e);
         throw new RollbackException(e);
      }

      logger.exiting(sourceClass, "handleDownloadFileRequest", Integer.toString(result));
      return result;
   }

   /**
    * Handles the internal EV_REQUESTED event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvRequested(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvRequested", new Object[] {fsmState, container});
      int result;
      try {
         // The SAG_RCV child is only created when none exists for this FSM; when it already
         // exists, e.g. on a retry, the transfer is started directly.
         if (fsmStateEM.findByParentId(fsmState.getId(), FSMTypeEnum.SAG_RCV, false) == null) {
            // The sync part tells the new child to start with EV_INITIAL. It is removed right
            // after, also when the start fails, so the container passed on no longer carries it.
            MsgPartSyncSagRcvEvent part = new MsgPartSyncSagRcvEvent();
            part.setEvent(FSMEventsEnum.EV_INITIAL);
            container.addPart(part);
            FSMState childFsmState;
            try {
               childFsmState = startChildFSM(fsmState, FSMTypeEnum.SAG_RCV, FSMStateEnum.INITIAL, container);
            } finally {
               container.deletePart(part);
            }
            // The start goes on in the same turn only when the child reached RUNNING. Otherwise
            // FSM_ERROR is returned and REQUESTED is kept, from which a retry posts EV_REQUESTED
            // again.
            if (FSMConditionEnum.RUNNING.equals(childFsmState.getCondition())) {
               result = handleEvInitiated(fsmState, container);
            } else {
               logger.logp(Level.WARNING, sourceClass, "handleEvRequested", "FSM [" + fsmState.getId() + ":"
                  + fsmState.getType() + "] Starting SAG RCV FSM failed.");
               result = FSM_ERROR;
            }
         } else {
            result = handleEvInitiated(fsmState, container);
         }
      } catch (DaoResourceUnavailableException dRUE) {
         // Pattern shared by most handlers: a DaoResourceUnavailableException rolls the turn back
         // through RollbackException, while any other exception is logged as an event and reported
         // as FSM_ERROR.
         logResourceException("handleEvRequested", "EV_Requested", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvRequested", "EV_Requested", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvRequested", Integer.toString(result));
      return result;
   }

   /**
    * Handles the internal EV_INVALID event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvInvalid(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvInvalid", new Object[] {fsmState, container});
      int result;

      try {
         // The expiry is cleared before the scenario is answered and ended, as in the other paths
         // that reach a final state.
         fsmState.setExpireTime(null);
         sendApiResponse(fsmState);

         // INVALID_APP_NOTIFIED is one of the states handleEvFinal accepts, so the EV_FINAL posted
         // next leads to finalize.
         changeState(fsmState, FSMStateEnum.INVALID_APP_NOTIFIED);
         sendEvent(fsmState, FSMEventsEnum.EV_FINAL);

         result = FSM_RUNNING;
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvInvalid", "EV_Invalid", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvInvalid", "EV_Invalid", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvInvalid", Integer.toString(result));
      return result;
   }

   /**
    * Handles an SAGFSM_EV_READY event.
    * The file comming from the SAG is now transferred into the working folder.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleSagfsmEvReady(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleSagfsmEvReady", new Object[] {fsmState, container});
      int result;

      try {
         // The source is this FSM's transfer file path, marked as a temporary file; the
         // destination is the work file path for the application.
         SourceOptions mpSourceOptions = new SourceOptions();
         mpSourceOptions.setSourceName(FilePathUtil.getTransferFilePath(fsmState));
         mpSourceOptions.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
         FileOptions fileOptions = ((ScenarioFSMData) fsmState.getData()).getFileOptions();
         String inpFileName = FilePathUtil.getWorkFilePathForReceive(fsmState, TransformationModeEnum.FOR_APPLICATION);

         try {
            long fileLen;
            // If file was already copied and transformed in a previous turn, we
            // don't have to copy it again.
            if (FileUtil.fileExists(inpFileName)) {
               fileLen = FileUtil.getFileLength(inpFileName);
            } else {
               // Compression applies when a value other than NONE is set. Codepage conversion
               // applies only when both codepages are set and differ, so an app codepage with a
               // null network codepage means no conversion.
               boolean compressionRequired = fileOptions.getCompression() != null && !CompressionEnum.NONE.equals(fileOptions.getCompression());
               boolean codepageConversionRequired = fileOptions.getAppCodepage() != null && fileOptions.getNetworkCodepage() != null
                  && !fileOptions.getAppCodepage().equals(fileOptions.getNetworkCodepage());

               if (compressionRequired || codepageConversionRequired) {
                  // Transformed output goes to a .tmp file and is renamed only when complete. The
                  // work file name, whose existence is taken above as proof of a finished earlier
                  // turn, therefore never points at partial data.
                  String targetFileName = inpFileName + ".tmp";
                  TargetOptions targetOptions = new TargetOptions();
                  targetOptions.setFileName(targetFileName);
                  try {
                     FileUtil.copyAndTransformFile(mpSourceOptions, targetOptions, null,//
                        SourceModeEnum.COPY, TransformationModeEnum.FOR_APPLICATION, fileOptions, null);
                     FileUtil.renameFile(targetFileName, inpFileName);
                  } catch (Exception e) {
                     // On any failure the partial .tmp file is deleted and the exception rethrown,
                     // reaching the typed catches below or the outer handler.
                     FileUtil.deleteFile(targetFileName);
                     throw e;
                  }
                  fileLen = FileUtil.getFileLength(inpFileName);

                  // remove source file
                  if (FileUtil.fileExists(mpSourceOptions.getSourceName())) {
                     // The source is only deleted after the work file is complete. If this turn
                     // fails afterwards, the existence check above skips the transformation next
                     // time.
                     FileUtil.deleteFile(mpSourceOptions.getSourceName());
                  }
               } else {
                  // Without transformation the transfer file is only renamed, so no copy of the
                  // data is made.
                  FileUtil.renameFile(mpSourceOptions.getSourceName(), inpFileName);
                  mpSourceOptions.setSourceName(inpFileName);
                  fileLen = FileUtil.getFileLength(inpFileName);
               }
            }
            // The application file size is stored for handleEvTransferComplete, which fails
            // delivery when fewer bytes than this are copied.
            fsmState.setAppFileSize(fileLen);

            // FILE_AVAILABLE plus EV_FILE_AVAILABLE makes the next turn ask the SAG for the file
            // digest.
            changeState(fsmState, FSMStateEnum.FILE_AVAILABLE);
            sendEvent(fsmState, FSMEventsEnum.EV_FILE_AVAILABLE);

            result = FSM_RUNNING;
         } catch (EfaCompressionException ece) {
            // Each transformation failure is reported as a chain of three events. DNFO1500E for
            // the FSM and state wraps a step-specific id with the source name (DNFO1230E
            // compression, DNFO1231E conversion, DNFO1232E I/O), which wraps the exception's own
            // message id and parameters.
            EventData ced = new EventData(//
               ece.getMessageId(), //
               ece.getParameters());
            EventData ed = new EventData("DNFO1230E", //
               new String[] { //
               fsmState.getMsgId().toString(), //
                  mpSourceOptions.getSourceName(), //
                  "DNFO0000I", //
               }, ced);
            ed = new EventData("DNFO1500E", new String[] {//
            fsmState.getMsgId().toString(),//
               fsmState.getState(), //
               "DNFO0000I" //
            }, ed);
            EventUtil.completeEvents(fsmState, ed);
            eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
            
            // FSM_ERROR keeps FILE_RECEIVED, so a retry posts EV_FILE_RECEIVED and asks the child
            // to retrieve again.
            result = FSM_ERROR;
         } catch (EfaConversionException ece) {
            EventData ced = new EventData(//
               ece.getMessageId(), //
               ece.getParameters());
            EventData ed = new EventData("DNFO1231E", //
               new String[] { //
               fsmState.getMsgId().toString(), //
                  mpSourceOptions.getSourceName(), //
                  "DNFO0000I", //
               }, ced);
            ed = new EventData("DNFO1500E", new String[] {//
            fsmState.getMsgId().toString(),//
               fsmState.getState(), //
               "DNFO0000I" //
            }, ed);
            EventUtil.completeEvents(fsmState, ed);
            eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
            
            result = FSM_ERROR;
         } catch (EfaIOException eio) {
            EventData ced = new EventData(//
               eio.getMessageId(), //
               eio.getParameters());
            EventData ed = new EventData("DNFO1232E", //
               new String[] { //
               fsmState.getMsgId().toString(), //
                  mpSourceOptions.getSourceName(), //
                  "DNFO0000I", //
               }, ced);
            ed = new EventData("DNFO1500E", new String[] {//
            fsmState.getMsgId().toString(),//
               fsmState.getState(), //
               "DNFO0000I" //
            }, ed);
            EventUtil.completeEvents(fsmState, ed);
            eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
            result = FSM_ERROR;
         }

      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleSagfsmEvReady", "SAGFSMEV_Ready", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleSagfsmEvReady", "SAGFSMEV_Ready", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleSagfsmEvReady", Integer.toString(result));
      return result;
   }

   /**
    * Handle an SAGFSM_EV_ERROR event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleSagfsmEvError(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleSagfsmEvError", new Object[] {fsmState, container});
      // The result is FSM_ERROR in every case; the method only adds events and leaves the state
      // unchanged.
      int result = FSM_ERROR;

      EfaMsgPartWbifn partWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
      FsmEventRequest partFsmEventRequest = (FsmEventRequest) partWbifn.getRequest();

      List resultMessages = partFsmEventRequest.getResultMessages();
      if (resultMessages != null && resultMessages.size() > 0) {
         // The result messages carried by the event request are added as nested events under
         // DNFO1500E; with no result messages nothing is stored.
         EventData ed = EventUtil.addResultMsgsAsEvents(new EventData("DNFO1500E", new String[] {//
            fsmState.getMsgId().toString(),//
               fsmState.getState(), //
               "DNFO0000I" //
            }), resultMessages);
         EventUtil.completeEvents(fsmState, ed);
         eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
      }

      logger.exiting(sourceClass, "handleSagfsmEvError", Integer.toString(result));
      return result;
   }


   /**
    * Handles a SNL GetFile Response, initiated by this MSG PART.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleSnlGetFileResponse(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleSnlGetFileResponse", new Object[] {fsmState, container});
      int result;

      try {

         // The outstanding SAG request is settled first, whatever the response says: the
         // wait-for-SAG bookkeeping is updated and the request timeout and correlation id are
         // cleared.
         updateWaitForSagOnResponse(fsmState);
         fsmState.setRequestTimeout(null);
         fsmState.setRequestCorrelId(null);

         EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
         // A missing SNL part or message is reported as DNFO1504E with an empty value, nested in
         // DNFO1500E, and returns FSM_ERROR_COMMIT.
         if (partSNL != null && partSNL.getSnlMessage() != null) {
            MQHAEnvelope envelope = partSNL.getMsgEnvelope();
            SwExchangeFileResponse resp = (SwExchangeFileResponse) partSNL.getSnlMessage();
            // Only an envelope application status of SUCCESS lets the GetFile answer be read; any
            // other status is reported from the response's SwGblStatus.
            if ("SUCCESS".equals(envelope.getApplicationStatus())) {
               SwFileResponseHandle fileResponseHandle = resp.getSwFileResponseHandle();
               SwGetFileResponseHandle getFileResponseHandle = fileResponseHandle.getSwFileOpResponseHandle()//
                     .getSwGetFileResponseHandle();
               if (logger.isLoggable(Level.FINER)) {
                  logger.logp(Level.FINER, sourceClass, "handleSnlGetFileResponse", "FSM [" + fsmState.getId() + ":"
                     + fsmState.getType() + "]" + " Sw:GetFileResponse/Sw:TransferAnswer ["
                     + getFileResponseHandle.getSwTransferAnswer() + "]" + " Sw:TransferRef ["
                     + getFileResponseHandle.getSwTransferRef() + "]");
               }
               // The transfer reference is kept on fsmState for the warehouse record and for the
               // SwAckFileRequest of the delivery notification.
               fsmState.setTransferRef(getFileResponseHandle.getSwTransferRef());

               SwFileResponseHandle sfrh = resp.getSwFileResponseHandle();
               // A signature list in the request descriptor is stored as a UTF-8 LOB row under
               // SwSec:SignatureList. sendApiResponse and handleEvTransferComplete read it back
               // into the application response.
               if (sfrh.getSwFileRequestDescriptor() != null
                     && sfrh.getSwFileRequestDescriptor().getSwSecSignatureList() != null) {
                  String cs = sfrh.getSwFileRequestDescriptor().getSwSecSignatureList().getBitStream();
                  byte[] buf = StringUtil.encode("UTF-8", cs);
                  BinaryData bs = new BinaryData(buf);
                  FSMLobData sigdata = new FSMLobData(fsmState.getId(), "SwSec:SignatureList", bs);
                  ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).store(sigdata);

                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleSnlGetFileResponse",
                           "Found signature list and stored it in database ", cs);
                  }
               }

               // handle transfer answer
               if (TransferAnswerEnum.ACCEPTED.toString().equals(getFileResponseHandle.getSwTransferAnswer())) {
                  // ACCEPTED moves to RESPONDED without posting an event; the scenario continues
                  // when the SNL server sends a file event, handled in
                  // handleSnlHandleFileEventRequest.
                  changeState(fsmState, FSMStateEnum.RESPONDED);

                  DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();

                  // Whether the remote side asks for a delivery notification is kept for
                  // handleEvVerificationComplete.
                  fsmData.setDeliveryNotification(getFileResponseHandle.isSwAckIndicator());
                  
                  // A non-blank responder and request type from the ack server info replace those
                  // in DelNotifOptions; blank values leave the existing ones in place.
                  if (getFileResponseHandle.getSwAckServerInfo() != null) {
                     if (!StringUtil.isBlank(getFileResponseHandle.getSwAckServerInfo().getSwIntResponder())) {
                        fsmData.getDelNotifOptions().setRemoteDN(getFileResponseHandle.getSwAckServerInfo().getSwIntResponder());
                     }
                     if (!StringUtil.isBlank(getFileResponseHandle.getSwAckServerInfo().getSwIntRequestType())) {
                        fsmData.getDelNotifOptions().setRequestType(getFileResponseHandle.getSwAckServerInfo().getSwIntRequestType());
                     }
                  }
                  

                  // The announced digest algorithm and value are kept for comparison with the
                  // SAG's GetFileDigest result and are repeated in the delivery notification.
                  fsmData.setDigestAlgorithm(getFileResponseHandle.getSwDigest().getSwDigestAlgorithm());
                  fsmData.setDigestValue(getFileResponseHandle.getSwDigest().getSwDigestValue());

                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleSnlGetFileResponse", "FileInfo = "
                           + getFileResponseHandle.getSwFileInfo() + ", FileDescritpion = "
                           + getFileResponseHandle.getSwFileDescription());
                  }
                  fsmData.setFileInfo(getFileResponseHandle.getSwFileInfo());
                  fsmData.setFileDescription(getFileResponseHandle.getSwFileDescription());

                  // Header info is only taken for SNL v6.1 or later, and set to null for older
                  // versions. A response without an E2E control leaves the stored header info
                  // unchanged.
                  if (fsmState.getConfig().getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v61)) {
                     SwE2EControl swFileResponseE2EControl = resp.getSwFileResponseHandle().getSwFileResponseE2EControl();
                     if (swFileResponseE2EControl != null) {
                        String headerInfo = swFileResponseE2EControl.getSwHeaderInfo();
                        // Header info longer than DEFAULT_MAX_HEADER_INFO_LEN moves to a UTF-8 LOB
                        // row under Sw:HeaderInfo, and "." is stored in the data as the marker the
                        // response builders resolve.
                        if (!StringUtil.isBlank(headerInfo) && headerInfo.length() > EfaConstants.DEFAULT_MAX_HEADER_INFO_LEN) {
                           byte[] buf = StringUtil.encode("UTF-8", headerInfo);
                           BinaryData bs = new BinaryData(buf);
                           FSMLobData hi = new FSMLobData(fsmState.getId(), "Sw:HeaderInfo", bs);
                           ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).store(hi);

                           fsmData.setHeaderInfo(".");
                           if (logger.isLoggable(Level.FINER)) {
                              logger.logp(Level.FINER, sourceClass, "handleSnlGetFileResponse",
                                    "HeaderInfo > 10K stored in LOB database ", headerInfo);
                           }
                        } else {
                           fsmData.setHeaderInfo(headerInfo);
                        }
                     }
                  } else {
                     fsmData.setHeaderInfo(null);
                  }

                  // fill some other fields for the mwh
                  MessageWarehouseDataFa mwh = (MessageWarehouseDataFa) fsmState.getMessageWarehouseData();
                  // The warehouse record already on fsmState gets the file info, description,
                  // network size and transfer reference from this response.
                  mwh.setFileInfo(getFileResponseHandle.getSwFileInfo());
                  mwh.setFileDescription(getFileResponseHandle.getSwFileDescription());
                  mwh.setNetworkFileSize(new Long(getFileResponseHandle.getSwSize()));
                  mwh.setTransferReference(fsmState.getTransferRef());
                  
                  if (resp.getSwGblStatus() != null) {
                     if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, "handleSnlGetFileResponse", "FSM [" + fsmState.getId() + ":"
                              + fsmState.getType() + "] Checking signature verification errors.");
                     }
                     // Signature verification errors found in the global status are stored as
                     // Reasons, with FAREQ passed as context, even though the transfer was
                     // accepted.
                     List reasons = FSMUtil.addSignatureErrorsFromGlobalStatus(new ArrayList(), fsmState, "FAREQ", resp.getSwGblStatus());
                     if (reasons != null && reasons.size() > 0) {
                        reasonEM.persistAll(reasons);
                     }
                  }

                  // A new request timeout is set from the SNL request expiration. If no file event
                  // arrives in time, EV_TIMEOUT in RESPONDED records DNFO1060E and moves to ERROR.
                  fsmState.setRequestTimeout(fsmState.getConfig().getEfaParameters().getSNLRequestExpiration());
                  result = FSM_RUNNING;
               } else if (TransferAnswerEnum.REJECTED.toString().equals(getFileResponseHandle.getSwTransferAnswer())) {
                  Reason reason = null;
                  // A rejection with a description gives DNFO1551E with the reject info (or an
                  // empty string) and the description; otherwise DNFO1552E with the reject info
                  // only.
                  if (!StringUtil.isBlank(getFileResponseHandle.getSwRejectDescription())) {
                     reason = new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO1551E", new String[] { //
                           getFileResponseHandle.getSwRejectInfo() != null ? getFileResponseHandle.getSwRejectInfo() : "", //
                           getFileResponseHandle.getSwRejectDescription(), //
                     });
                  } else {
                     reason = new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO1552E", new String[] { //
                           getFileResponseHandle.getSwRejectInfo(), //

                     });
                  }
                  if (reason != null) {
                     emRegistry.persist(reason);
                  }

                  // REJECTED plus EV_REJECTED lets handleEvRejected send the negative response in
                  // the next turn.
                  fsmState.setExpireTime(null);
                  changeState(fsmState, FSMStateEnum.REJECTED);
                  sendEvent(fsmState, FSMEventsEnum.EV_REJECTED);

                  result = FSM_RUNNING;
               } else {
                  // Any other answer, including null, is reported as DNFO1504E nested in
                  // DNFO1500E, and the state is not changed.
                  logger.logp(Level.WARNING, sourceClass, "handleSnlGetFileResponse", "FSM [" + fsmState.getId() + ":"
                        + fsmState.getType() + "]" + " Sw:GetFileResponse/Sw:TransferAnswer illegal value ["
                        + getFileResponseHandle.getSwTransferAnswer() + "]");
                  EventData ed = new EventData("DNFO1504E", //
                        new String[] { //
                        getFileResponseHandle.getSwTransferAnswer() != null ? getFileResponseHandle
                           .getSwTransferAnswer() : "'null'",//
                        });

                  ed = new EventData("DNFO1500E", new String[] {//
                  fsmState.getMsgId().toString(),//
                     fsmState.getState(), //
                     "DNFO0000I" //
                  }, ed);
                  EventUtil.completeEvents(fsmState, ed);
                  eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);

                  result = FSM_ERROR_COMMIT;
               }
            } else { // response has no SNL application status SUCCESS
               // The event is built from the SwGblStatus; when that yields none nothing is stored,
               // and FSM_ERROR_COMMIT is returned either way.
               EventData ed = EventUtil.getEventForSwGblStatus(fsmState, resp.getSwGblStatus(), false);
               if (ed != null) {
                  eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
               }
               result = FSM_ERROR_COMMIT;
            }
         } else {
            logger.logp(Level.WARNING, sourceClass, "handleSnlGetFileResponse", "FSM [" + fsmState.getId() + ":"
                  + fsmState.getType() + "]" + " SNL message part or SNL message not present.");

            EventData ed = new EventData("DNFO1504E", //
                  new String[] { //
                  "",//
                  });
            ed = new EventData("DNFO1500E", new String[] {//
            fsmState.getMsgId().toString(),//
               fsmState.getState(), //
               "DNFO0000I" //
            }, ed);
            EventUtil.completeEvents(fsmState, ed);
            eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
            result = FSM_ERROR_COMMIT;
         }

      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleSnlGetFileResponse", "SNL_GetFileResponse", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleSnlGetFileResponse", "SNL_GetFileResponse", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleSnlGetFileResponse", Integer.toString(result));
      return result;
   }

   /**
    * Handles an SNL error response carrying either a SwGblStatus or an envelope status.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleSnlSwGblStatus(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleSnlSwGblStatus", new Object[] {fsmState, container});
      int result;

      try {
         // As in the other SAG response handlers, the outstanding request is settled first; the
         // abort flag is cleared as well.
         updateWaitForSagOnResponse(fsmState);
         fsmState.setRequestTimeout(null);
         fsmState.setRequestCorrelId(null);
         fsmState.setAbortRequired(false);
         
         EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
         
         // errorMode and result are chosen together from the state and the status; the switch
         // below then acts on errorMode.
         ErrorMode errorMode = ErrorMode.EVENTS;
         SwGblStatus sgs = null;
         // With an envelope status the envelope is used and sgs stays null; otherwise the
         // SwGblStatus of the ExchangeFileResponse is read.
         if (!partSNL.getMsgEnvelope().hasStatus()) {
            sgs = ((SwExchangeFileResponse) partSNL.getSnlMessage()).getSwGblStatus();
         }
         if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())) {
            if (sgs != null) {
               // In INITIATED, Sw.Fa.TooManyFileTransfers means waiting for the SAG, and a
               // recoverable SNL error gives FSM_ERROR_COMMIT with events and FAILED. Any other
               // error answers the application through ERROR: for example, an envelope status that
               // isSagStatusRecoverable rejects gives a DNFO3201E Reason and EV_ERROR.
               if (FSMUtil.isSnlErrorCode(sgs, "Sw.Fa.TooManyFileTransfers", false)) {
                  errorMode = ErrorMode.WAIT_FOR_SAG;
                  result = FSM_WAIT_FOR_SAG;
               } else if (FSMUtil.isSnlErrorRecoverable(sgs, fsmState)) {
                  errorMode = ErrorMode.EVENTS;
                  result = FSM_ERROR_COMMIT;
               } else {
                  errorMode = ErrorMode.RESPONSE;
                  result = FSM_RUNNING;
               }
            } else if (FSMUtil.isSagStatusRecoverable(partSNL.getMsgEnvelope())) {
               errorMode = ErrorMode.EVENTS;
               result = FSM_ERROR_COMMIT;
            } else {
               errorMode = ErrorMode.RESPONSE;
               result = FSM_RUNNING;
            }
         } else if (FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState())) {
            // After the file is available or the notification was sent, an SNL error only raises
            // events and FSM_ERROR_COMMIT. The state is kept, so a retry resends the digest
            // request or the notification.
            errorMode = ErrorMode.EVENTS;
            result = FSM_ERROR_COMMIT;
         } else if (FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
            errorMode = ErrorMode.EVENTS;
            result = FSM_ERROR_COMMIT;
         } else {
            // Any other state, reached through the unguarded call in handleMsg, only stores events
            // and returns FSM_RUNNING.
            errorMode = ErrorMode.EVENTS;
            result = FSM_RUNNING;
         }
         
         switch(errorMode) {
         case WAIT_FOR_SAG:
            // The transfer is not failed here: the SAG is marked to delay transfers and the state
            // stays INITIATED.
            signalWaitForSAG(fsmState);
            delayTransfersToSAG(fsmState);
            break;
         case RESPONSE:
            // One DNFO1005E Reason is made per SwGblStatus attribute entry, with eight parameters
            // ending in the message id and the response id for DNFO1033E. The number of details is
            // written as a count, 0 when there are none.
            List<Reason> reasons = new ArrayList<Reason>();
            if (sgs != null) {
               for (int i = 0; i < sgs.size(); i++) {
                  SwGblStatusAttributes gblStatusAttributes = sgs.getListSwGblStatusAttributes(i);
                  String[] params = new String[] { //
                        gblStatusAttributes.getSwGblSeverity(), //
                        gblStatusAttributes.getSwGblCode(), //
                        gblStatusAttributes.getSwGblParameterList(), //
                        gblStatusAttributes.getSwGblText(), //
                        gblStatusAttributes.getSwGblAction(), //
                        String.valueOf(gblStatusAttributes.getSwGblDetails() != null ? gblStatusAttributes.getSwGblDetails().size() : 0), //
                        fsmState.getMsgId().toString(), //
                        MessageID.getInstance().getResponseId("DNFO1033E"), //
                  };
                  reasons.add(new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO1005E", params));
               }
            } else {
               // Without an SwGblStatus, a single DNFO3201E Reason is built from the trimmed
               // envelope fields and the container's message id.
               MQHAEnvelope appStatus = partSNL.getMsgEnvelope();//
               String[] params = new String[] { //
                  StringUtil.trim(appStatus.getSeverity()), //
                  StringUtil.trim(appStatus.getCode()), //
                  StringUtil.trim(appStatus.getText()), //
                  StringUtil.trim(appStatus.getAction()), //
                  StringUtil.trim(appStatus.getData()), //
                  container.getMsgId().toString(), //
               };
               reasons.add(new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO3201E", params));
            }
            // Reasons are persisted before ERROR is entered, and EV_ERROR lets handleEvError send
            // the response in the next turn.
            reasonEM.persistAll(reasons);
            fsmState.setExpireTime(null);
            changeState(fsmState, FSMStateEnum.ERROR);
            sendEvent(fsmState, FSMEventsEnum.EV_ERROR);
            break;
         case EVENTS:
         default:
            // The SwGblStatus becomes an event when EventUtil finds one. An envelope status
            // becomes DNFO1053I with a nested DNFO3201E, built from the same trimmed envelope
            // fields as in the Reason case.
            if (sgs != null) {
               EventData ed = EventUtil.getEventForSwGblStatus(fsmState, sgs, false);
               if (ed != null) {
                  eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);
               }
            } else {
               MQHAEnvelope appStatus = partSNL.getMsgEnvelope();
               EventData ed = new EventData("DNFO1053I", new String[] { //
                  String.valueOf(fsmState.getType()), //
                     String.valueOf(fsmState.getObject()), //
                     fsmState.getState(), //
                     "1", //
                     "DNFO0000I" //
               });
               ed.setNested(new EventData("DNFO3201E", new String[] { //
                  StringUtil.trim(appStatus.getSeverity()), //
                     StringUtil.trim(appStatus.getCode()), //
                     StringUtil.trim(appStatus.getText()), //
                     StringUtil.trim(appStatus.getAction()), //
                     StringUtil.trim(appStatus.getData()), //
                     container.getMsgId().toString(), //
               }, null));
               EventUtil.completeEvents(fsmState, ed);
               eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);
            }
            
            // Of the FSM_ERROR_COMMIT cases only INITIATED is moved to FAILED; FILE_AVAILABLE and
            // DEL_NOTIF_SENT keep their state. From FAILED a retry posts EV_INITIATED to send the
            // GetFile request again.
            if (result == FSM_ERROR_COMMIT //
                  && !FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState())//
                  && !FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
               changeState(fsmState, FSMStateEnum.FAILED);
            }
            break;
         }
      } catch (Exception e) {
         logException("handleSnlSwGblStatus", "SNL_ExchangeFileResponse/Sw:GblStatus", fsmState, e);
         throw new RollbackException(e);
      }
      logger.exiting(sourceClass, "handleSnlSwGblStatus", Integer.toString(result));
      return result;
   }

   /**
    * Handles a SNL HandleFileEventRequest, which was sent to us by the SNL Server.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleSnlHandleFileEventRequest(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleSnlHandleFileEventRequest", new Object[] {fsmState, container});

      int result;
      try {
         DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();

         EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
         SwHandleFileEventRequest request = (SwHandleFileEventRequest) partSNL.getSnlMessage();
         // The transfer status string is mapped to TransferStatusEnum; only COMPLETED, INITIATED,
         // ABORTED and FAILED are acted on.
         TransferStatusEnum transferStatus = TransferStatusEnum.value(request.getSwFileStatus().getSwTransferStatus());

         // Other statuses only get the SAG reply below and FSM_IGNORE.
         if (!TransferStatusEnum.COMPLETED.equals(transferStatus)
               && !TransferStatusEnum.INITIATED.equals(transferStatus)
               && !TransferStatusEnum.ABORTED.equals(transferStatus)
               && !TransferStatusEnum.FAILED.equals(transferStatus)) {
            if (logger.isLoggable(Level.FINER)) {
               logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                     "FileTransferEvent with transferStatus [" + transferStatus
                           + "] not interpreted by MSIF; sending response only.");
            }
            result = FSM_IGNORE;
         } else {
            // A container with errors is not applied. The log tells whether its LocalRef belongs
            // to an earlier transfer, the current one being set in handleEvInitiated, or whether
            // the errors themselves are the cause; either way the result is FSM_MSG_INVALID.
            if (container.hasErrors()) {

               String localRef = request.getSwFileStatus().getSwLocalRef();
               if (!localRef.equals(fsmData.getLocalRef())) {
                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                           "Ignoring FileTransferEvent with transferStatus [" + transferStatus
                                 + "]: given LocalRef [" + localRef + "]" + " does not match to"
                                 + " current transfer with LocalRef [" + fsmData.getLocalRef() + "].");
                  }
               } else {
                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                           "Ignoring FileTransferEvent with transferStatus [" + transferStatus
                                 + "] due to container errors: [" + container.getContainerErrors().toString() + "].");
                  }
               }
               if (logger.isLoggable(Level.INFO)) {
                  logger.logp(Level.INFO, sourceClass, "handleSnlHandleFileEventRequest",
                     "Received SwHandleFileEventRequest for a previous transfer than the last one is ignored.");
               }

               result = FSM_MSG_INVALID;
            } else {
               // The transfer reference is taken from every event without container errors, even
               // one later ignored by state or condition, and copied to the warehouse record.
               fsmState.setTransferRef(request.getSwFileStatus().getSwTransferRef());
               MessageWarehouseDataFa mwh = (MessageWarehouseDataFa) fsmState.getMessageWarehouseData();
               mwh.setTransferReference(fsmState.getTransferRef());

               // A scenario whose condition is not RUNNING, e.g. LOCKED_BY_CANCEL, ignores the
               // event but still gets the reply below.
               if (!FSMConditionEnum.RUNNING.equals(fsmState.getCondition())) {
                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                           "Ignoring FileTransferEvent with transferStatus [" + transferStatus
                                 + "]" + " as scenario is finished; " + "state:contion [" + fsmState.getState() + ":"
                                 + fsmState.getCondition().toString() + "]" + " - condition must be ["
                                 + FSMConditionEnum.RUNNING + "].");
                  }
                  result = FSM_IGNORE;
               } else if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())) {
                  if (logger.isLoggable(Level.FINE)) {
                     logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                           "FileTransferEvent indicating transferStatus [" + transferStatus + "] is "
                                 + "'OutOfOrder' for state:condition [" + fsmState.getState() + ":"
                                 + fsmState.getCondition().toString() + "].");
                  }
                  // In INITIATED the GetFile response has not yet been processed, so any file
                  // event is out of order.
                  result = FSM_MSG_OUT_OF_ORDER;
               } else if (FSMStateEnum.RESPONDED.toString().equals(fsmState.getState())) {
                  // In RESPONDED only INITIATED is expected; a final status arriving before it is
                  // out of order.
                  if (TransferStatusEnum.COMPLETED.equals(transferStatus)//
                        || TransferStatusEnum.FAILED.equals(transferStatus)//
                        || TransferStatusEnum.ABORTED.equals(transferStatus)) {
                     if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                              "FileTransferEvent indicating transferStatus [" + transferStatus + "] is "
                                    + "'OutOfOrder' for state:condition [" + fsmState.getState() + ":"
                                    + fsmState.getCondition().toString() + "].");
                     }
                     result = FSM_MSG_OUT_OF_ORDER;
                  } else if (TransferStatusEnum.INITIATED.equals(transferStatus)) {

                     if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                              "FileTransferEvent indicating transferStatus ["
                                    + transferStatus + "]" + " in state:condition [" + fsmState.getState() + ":"
                                    + fsmState.getCondition().toString() + "].");
                     }
                     // ACCEPTED then waits for the final status, and the request timeout set in
                     // handleSnlGetFileResponse is cleared.
                     changeState(fsmState, FSMStateEnum.ACCEPTED);
                     fsmState.setRequestTimeout(null);
                     result = FSM_PROCESSED;

                  } else {
                     result = FSM_MSG_INVALID;
                  }
               } else if (FSMStateEnum.ACCEPTED.toString().equals(fsmState.getState())) {
                  if (TransferStatusEnum.COMPLETED.equals(transferStatus)) {
                     if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                              "FileTransferEvent indicating transferStatus ["
                                    + transferStatus + "]" + " in state:condition [" + fsmState.getState() + ":"
                                    + fsmState.getCondition().toString() + "].");
                     }
                     // COMPLETED moves to FILE_RECEIVED, whose event starts the SAG_RCV retrieval.
                     // The expiry is cleared, and handleEvExpiredDetected rejects FILE_RECEIVED as
                     // well.
                     changeState(fsmState, FSMStateEnum.FILE_RECEIVED);
                     sendEvent(fsmState, FSMEventsEnum.EV_FILE_RECEIVED);
                     fsmState.setAbortRequired(false);
                     fsmState.setExpireTime(null);
                     result = FSM_PROCESSED;
                  } else if (TransferStatusEnum.ABORTED.equals(transferStatus)) {
                     Reason reason = null;
                     String[] parms = null;
                     // The request must carry a stop reason for ABORTED, since its attribute list
                     // is read directly. Only the first attribute is used: its severity, code,
                     // text and action plus the message id become the DNFO1043E parameters, with
                     // DNFO1067E as the event. Without attributes the Reason gets null parameters
                     // and no event is stored.
                     List gblStatusAttributesList = request.getSwFileStatus().getSwStopReason()//
                           .getListSwGblStatusAttributes();
                     if (gblStatusAttributesList != null && gblStatusAttributesList.size() > 0) {
                        SwGblStatusAttributes sgsa = (SwGblStatusAttributes) gblStatusAttributesList.get(0);

                        parms = new String[] {//
                              sgsa.getSwGblSeverity(),//
                                 sgsa.getSwGblCode(),//
                                 sgsa.getSwGblText(),//
                                 sgsa.getSwGblAction(),//
                                 fsmState.getMsgId().toString()//
                        };

                        // event
                        EventData ed = new EventData("DNFO1067E", new String[] { fsmState.getMsgId().toString(),
                          "download", sgsa.getSwGblText()});
                        EventUtil.completeEvents(fsmState, ed);
                        eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);
                     } else {
                        if (logger.isLoggable(Level.FINER)) {
                           logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                              "FileTransferEvent indicating transferStatus [" + transferStatus + "]"
                                 + " without stop reason received in state:condition [" + fsmState.getState() + ":"
                                 + fsmState.getCondition().toString() + "].");
                        }
                     }
                     reason = new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO1043E", parms);
                     emRegistry.persist(reason);

                     fsmState.setExpireTime(null);

                     fsmState.setAbortRequired(false);
                     // ABORTED plus EV_ABORTED lets handleEvAborted send the negative response.
                     changeState(fsmState, FSMStateEnum.ABORTED);
                     sendEvent(fsmState, FSMEventsEnum.EV_ABORTED);
                     result = FSM_PROCESSED;
                  } else if (TransferStatusEnum.FAILED.equals(transferStatus)) {

                     // FAILED is entered without posting an event and FSM_ERROR_COMMIT is
                     // returned. A retry from FAILED posts EV_INITIATED, which starts a new
                     // GetFile request with a new LocalRef.
                     fsmState.setExpireTime(null);

                     fsmState.setAbortRequired(false);
                     changeState(fsmState, FSMStateEnum.FAILED);

                     EventData ed = null;
                     List gblStatusAttributesList = request.getSwFileStatus().getSwStopReason()//
                           .getListSwGblStatusAttributes();
                     if (gblStatusAttributesList != null && gblStatusAttributesList.size() > 0) {
                        SwGblStatusAttributes sgsa = (SwGblStatusAttributes) gblStatusAttributesList.get(0);
                        ed = new EventData("DNFO1052E", new String[] {//
                              sgsa.getSwGblSeverity(),//
                                 sgsa.getSwGblCode(),//
                                 sgsa.getSwGblText(),//
                                 sgsa.getSwGblAction(),//
                                 fsmState.getMsgId().toString()//
                        });
                     }
                     // DNFO1500E wraps DNFO1052E built from the first stop reason attribute; with
                     // no attributes ed is null and DNFO1500E has nothing nested.
                     ed = new EventData("DNFO1500E", new String[] {//
                     fsmState.getMsgId().toString(),//
                        fsmState.getState(), //
                        "DNFO0000I" //
                     }, ed);
                     EventUtil.completeEvents(fsmState, ed);
                     eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);

                     result = FSM_ERROR_COMMIT;
                  } else {
                     if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                              "Ignoring FileTransferEvent indicating"
                                    + " transferStatus [" + transferStatus + "]"
                                    + " in state:condition [" + fsmState.getState() + ":"
                                    + fsmState.getCondition().toString() + "].");
                     }
                     result = FSM_IGNORE;
                  }
               } else if (FSMStateEnum.ERROR.toString().equals(fsmState.getState())
                     || FSMStateEnum.ERROR_APP_NOTIFIED.toString().equals(fsmState.getState())
                     || FSMStateEnum.FAILED.toString().equals(fsmState.getState())
                     || FSMStateEnum.REJECTED.toString().equals(fsmState.getState())
                     || FSMStateEnum.REJECTED_APP_NOTIFIED.toString().equals(fsmState.getState())) {
                  // File events for a scenario already in an error, failed or rejected state are
                  // ignored.
                  if (logger.isLoggable(Level.FINER)) {
                     logger.logp(Level.FINER, sourceClass, "handleSnlHandleFileEventRequest",
                           "Ignoring FileTransferEvent indicating" + " transferStatus [" + transferStatus + "]"
                                 + " in state:condition [" + fsmState.getState() + ":"
                                 + fsmState.getCondition().toString() + "].");
                  }
                  result = FSM_IGNORE;
               } else {
                  logger.logp(Level.WARNING, sourceClass, "handleSnlHandleFileEventRequest",
                        "Ignoring FileTransferEvent indicating"
                              + " transferStatus [" + transferStatus + "]"
                              + " for an unexpected state:condition [" + fsmState.getState() + ":"
                              + fsmState.getCondition().toString() + "].");

                  // Any other state is unexpected. It is logged as a warning and ends as
                  // FSM_MSG_INVALID, which is turned into DNFO1020I below.
                  result = FSM_MSG_INVALID;
               }
            }
         }

         // The reply to the SAG is sent for every event handled here unless the container is
         // marked out of order.
         if (!container.isOutOfOrder()) {
            replySAGIgnore(fsmState, new SwHandleFileEventResponse(), container);
         }

         // FSM_MSG_INVALID never leaves this method. It is reported as DNFO1020I with message type
         // (UNKNOWN when null), description ("." when null), state, condition, message id and FSM
         // type, and FSM_IGNORE is returned instead.
         if (result == FSM_MSG_INVALID) {
            EventData ed = new EventData("DNFO1020I",
                  new String[] {
                        (container.getMsgType() != null ? container.getMsgType() : MsgTypeEnum.UNKNOWN).toString(),
                        container.getDescription() != null ? container.getDescription() : ".",
                        fsmState.getState(),
                        fsmState.getCondition().toString(),
                        fsmState.getMsgId().toString(),
                        fsmState.getType().toString()
                  });
            EventUtil.completeEvents(fsmState, ed);
            eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);
            result = FSM_IGNORE;
         }
      } catch (Exception ex) {
         logException("handleSnlHandleFileEventRequest", "SNL_HandleFileEventRequest", fsmState, ex);
         // Any exception here rolls the turn back through RollbackException rather than returning
         // FSM_ERROR.
         throw new RollbackException(ex);
      }
      logger.exiting(sourceClass, "handleSnlHandleFileEventRequest", Integer.toString(result));
      return result;
   }

   /**
    * Handles the internal EV_ABORTED event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvAborted(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvAborted", new Object[] {fsmState, container});
      int result;

      try {
         // The response is sent while the state is still ABORTED, so a RESPONSE warehouse record
         // created now starts with that state.
         sendApiResponse(fsmState);
         // ABORTED_APP_NOTIFIED is a final state for handleEvFinal, which runs finalize on the
         // posted EV_FINAL.
         changeState(fsmState, FSMStateEnum.ABORTED_APP_NOTIFIED);
         sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
         result = FSM_RUNNING;
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvAborted", "EV_Aborted", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvAborted", "EV_Aborted", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvAborted", Integer.toString(result));
      return result;
   }

   /**
    * Resets the retry count of an FSM in error and re-sends the event of the current state. In the initial state the
    * authorization is checked again.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvRetry(FSMState fsmState, EfaMsgContainer container) {

      logger.entering(sourceClass, "handleEvRetry", new Object[] {fsmState, container});
      int result;

      try {

         // The retry count and request timeout are reset only for an FSM in IN_ERROR; the state
         // dispatch below runs for every condition.
         if (FSMConditionEnum.IN_ERROR.equals(fsmState.getCondition())) {
            fsmState.setRequestTimeout(null);
            RecoveryUtil.setRetryCount(fsmState, 0);
         }

         if (FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
            // In INITIAL the authorization is checked again with the rules of
            // handleDownloadFileRequest. The transient DNFO2043E case does not recompute the
            // expiry here, and the stored expiry is checked as it is.
            ResultMessage resultMsg = rmCheckAuthorization(fsmState, false, RMDirectionEnum.RECEIVE);
            if (resultMsg != null && CodeEnum.FAILED.equals(resultMsg.getCode())) {
               if (resultMsg.getValue().equals("DNFO2043E")) {
                  String reasonCode = resultMsg.getParameter(1);
                  RMException e = new RMException(resultMsg.getValue(), resultMsg.getUsedParameterArray());
                  // Reason codes 53P02 and 58X02 keep INITIAL with FSM_ERROR_COMMIT again. Other
                  // codes are thrown and, caught by the generic catch, end in FSM_ERROR, unlike
                  // handleDownloadFileRequest, where they roll back.
                  if (reasonCode.equals("53P02") || reasonCode.equals("58X02")) {
                     logException(
                        "handleEvRetry",
                        container.getDescription(), fsmState, e);
                     fsmState.setRequestTimeout(null);
                     result = FSM_ERROR_COMMIT;
                  } else {
                     throw e;
                  }
               } else {
                  ((ReasonEM) emRegistry.getEm(Reason.class)).persist(resultMsg);
                  changeState(fsmState, FSMStateEnum.INVALID);
                  sendEvent(fsmState, FSMEventsEnum.EV_INVALID);
                  result = FSM_RUNNING;
               }
            } else {
               if (resultMsg != null && CodeEnum.PARTIAL_OK.equals(resultMsg.getCode())) {
                  ((ReasonEM) emRegistry.getEm(Reason.class)).persist(resultMsg);
               }
               // A stored expiry at or before now expires the scenario instead of starting it; a
               // null expiry never expires here.
               Timestamp expirationTime = fsmState.getExpireTime();
               if (expirationTime != null && expirationTime.getTime() <= System.currentTimeMillis()) {
                  signalExpired(fsmState, container);
               } else {
                  changeState(fsmState, FSMStateEnum.REQUESTED);
                  sendEvent(fsmState, FSMEventsEnum.EV_REQUESTED);
               }
               result = FSM_RUNNING;
            }
         } else if (FSMStateEnum.REQUESTED.toString().equals(fsmState.getState())) {
            // For each later state, the event that state normally waits on is posted again, so
            // that step's handler repeats its work in the next turn.
            sendEvent(fsmState, FSMEventsEnum.EV_REQUESTED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.INVALID.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_INVALID);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_INITIATED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.ABORTED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_ABORTED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.FILE_RECEIVED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_FILE_RECEIVED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_FILE_AVAILABLE);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.VERIFICATION_COMPLETE.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_VERIFICATION_COMPLETE);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.TRANSFER_COMPLETE.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_TRANSFER_COMPLETE);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.FAILED.toString().equals(fsmState.getState())) {
            // FAILED posts EV_INITIATED, which handleMsg accepts in FAILED, so a new GetFile
            // request is sent.
            sendEvent(fsmState, FSMEventsEnum.EV_INITIATED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.REJECTED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_REJECTED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.EXPIRED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_EXPIRED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
            // DEL_NOTIF_SENT posts EV_VERIFICATION_COMPLETE, which sends the delivery notification
            // again.
            sendEvent(fsmState, FSMEventsEnum.EV_VERIFICATION_COMPLETE);
            result = FSM_RUNNING;
         } else {
            // States without a retry step, such as RESPONDED, ACCEPTED or the final states, return
            // FSM_MSG_INVALID.
            result = FSM_MSG_INVALID;
         }

      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvRetry", "EV_Retry", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvRetry", "EV_Retry", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvRetry", Integer.toString(result));
      return result;
   }

   /**
    * Handles the EV_EXPIRED_DETECTED event; a transfer that has not yet delivered its file is marked as expired.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvExpiredDetected(FSMState fsmState, EfaMsgContainer container) {

      logger.entering(sourceClass, "handleEvExpiredDetected", new Object[] {fsmState, container});
      int result;

      try {
         // Expiry only applies before the file has been received: in INITIAL, REQUESTED,
         // INITIATED, ACCEPTED, FAILED and RESPONDED. From FILE_RECEIVED on, the event is invalid.
         if (!FSMStateEnum.INITIAL.toString().equals(fsmState.getState())
               && !FSMStateEnum.REQUESTED.toString().equals(fsmState.getState())
               && !FSMStateEnum.INITIATED.toString().equals(fsmState.getState())
               && !FSMStateEnum.ACCEPTED.toString().equals(fsmState.getState())
               && !FSMStateEnum.FAILED.toString().equals(fsmState.getState())
               && !FSMStateEnum.RESPONDED.toString().equals(fsmState.getState())) {
            result = FSM_MSG_INVALID;
         } else {
            signalExpired(fsmState, container);
            result = FSM_RUNNING;
         }
      } catch (Exception ex) {
         // Unlike most handlers, any exception here rolls the turn back instead of returning
         // FSM_ERROR.
         logException("handleEvExpiredDetected", "EV_ExpiredDetected", fsmState, ex);
         throw new RollbackException(ex);
      }

      logger.exiting(sourceClass, "handleEvExpiredDetected", Integer.toString(result));
      return result;
   }

   /**
    * Handles the internal EV_EXPIRED event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvExpired(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvExpired", new Object[] {fsmState, container});
      int result;

      try {
         // Same order as the other *_APP_NOTIFIED handlers: response first, then
         // EXPIRED_APP_NOTIFIED, then EV_FINAL.
         sendApiResponse(fsmState);
         changeState(fsmState, FSMStateEnum.EXPIRED_APP_NOTIFIED);
         sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
         result = FSM_RUNNING;
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvExpired", "EV_Expired", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvExpired", "EV_Expired", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvExpired", Integer.toString(result));
      return result;
   }

   /**
    * Handles the internal EV_ERROR event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvError(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvError", new Object[] {fsmState, container});
      int result;

      try {
         // Reached after handleSnlSwGblStatus or a RESPONDED timeout entered ERROR; it answers the
         // application and ends in ERROR_APP_NOTIFIED.
         sendApiResponse(fsmState);
         changeState(fsmState, FSMStateEnum.ERROR_APP_NOTIFIED);
         sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
         result = FSM_RUNNING;
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvError", "EV_Error", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvError", "EV_Error", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvError", Integer.toString(result));
      return result;
   }

   /**
    * Controlls the start of a transfer.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvInitiated(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvInitiated", new Object[] {fsmState, container});
      int result;

      try {
         // A stopped service for the OU keeps the transfer from starting: the wait-for-SAG
         // bookkeeping is updated for a retry, an event is stored and FSM_STOPPED is returned
         // without a state change.
         if (checkStopped(fsmState.getOu())) {
            updateWaitForSagOnRetry(fsmState);
            signalStoppedService(fsmState);
            result = FSM_STOPPED;
         } else {
            // checkSAGStatus is asked with the SAG's snl id and the FT service of this FSM; the
            // default branch covers every status other than waiting and not subscribed.
            switch (checkSAGStatus(fsmState.getConfig().getSagMPOptions().getSnlId(), fsmState.getFtService())) {
               case SAG_WAIT_FOR_SAG:
                  updateWaitForSagOnRetry(fsmState);
                  signalWaitForSAG(fsmState);
                  delayTransfersToSAG(fsmState);
                  result = FSM_WAIT_FOR_SAG;
                  break;
               // Without a subscription the DNFO1505E event is stored and FSM_ERROR_COMMIT is
               // returned, with no state change.
               case SAG_NOT_SUBSCRIBED:
                  updateWaitForSagOnRetry(fsmState);
                  signalNotSubscribed(fsmState);
                  result = FSM_ERROR_COMMIT;
                  break;
               default:

                  // When updateWaitForSagOnRequest returns true, the request is not sent now: the
                  // request timeout is cleared and FSM_WAIT_FOR_SAG returned. New transfers pass
                  // WFS_PRIORITY_LOWEST, while the follow-up requests in handleEvFileAvailable and
                  // handleEvVerificationComplete pass WFS_PRIORITY_NORMAL.
                  if (updateWaitForSagOnRequest(fsmState, WFS_PRIORITY_LOWEST)) {
                     fsmState.setRequestTimeout(null);
                     result = FSM_WAIT_FOR_SAG;
                     break;
                  }
                     
                  // Each send gets a freshly generated LocalRef, stored both in the data and in
                  // the request control. handleSnlHandleFileEventRequest uses it to tell events of
                  // an earlier transfer apart.
                  SwExchangeFileRequest exchangeFileRequest = createExchangeFileRequestMsg(fsmState);
                  // generate and store local reference to connect to FSM
                  LocalRefHistory refHistoryEntry = ((LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class))//
                        .generateLocalRef(fsmState);
                  ((DownloadFSMData) fsmState.getData()).setLocalRef(refHistoryEntry.getLocalRef());
                  exchangeFileRequest.getSwFileRequest().getSwFileRequestControl().setSwLocalRef(refHistoryEntry.getLocalRef());

                  // The history entry also keeps the E2E message id, the base64 form of the FSM
                  // message id, before it is persisted.
                  refHistoryEntry.setE2eMsgId(
                        exchangeFileRequest.getSwFileRequest().getSwFileRequestE2EControl().getSwMsgId());
                  emRegistry.persist(refHistoryEntry);

                  // send the msg to the SAG
                  fsmState.setAbortRequired(true);
                  // The abort flag is set before sending; the handlers for an SNL error, the final
                  // file events and the digest response clear it again.
                  sendSAG(fsmState, exchangeFileRequest);

                  // INITIATED is entered only after sending and no event is posted; the next turn
                  // comes from the SAG's response or from EV_TIMEOUT.
                  changeState(fsmState, FSMStateEnum.INITIATED);
                  result = FSM_RUNNING;
                  break;
            }
         }
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvInitiated", "EV_Initiated", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvInitiated", "EV_Initiated", fsmState, ex);
         // Any exception other than DaoResourceUnavailableException returns FSM_ERROR at once.
         return FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvInitiated", Integer.toString(result));
      return result;
   }

   /**
    * EV_Rejected event occured.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvRejected(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvRejected", new Object[] {fsmState, container});
      int result;

      try {
         // Same order as handleEvAborted: response, REJECTED_APP_NOTIFIED, then EV_FINAL.
         sendApiResponse(fsmState);
         changeState(fsmState, FSMStateEnum.REJECTED_APP_NOTIFIED);
         sendEvent(fsmState, FSMEventsEnum.EV_FINAL);
         result = FSM_RUNNING;
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvRejected", "EV_Rejected", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvRejected", "EV_Rejected", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvRejected", Integer.toString(result));
      return result;
   }

   /**
    * Handles the EV_STARTED event by re-sending the event matching the current state.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvStarted(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvStarted", new Object[] {fsmState, container});
      int result;

      try {
         // EV_STARTED posts the event of the current state again only for REQUESTED, INITIATED and
         // FAILED; every other state is invalid.
         if (FSMStateEnum.REQUESTED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_REQUESTED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_INITIATED);
            result = FSM_RUNNING;
         } else if (FSMStateEnum.FAILED.toString().equals(fsmState.getState())) {
            sendEvent(fsmState, FSMEventsEnum.EV_INITIATED);
            result = FSM_RUNNING;
         } else {
            result = FSM_MSG_INVALID;
         }
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvStarted", "EV_Started", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvStarted", "EV_Started", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvStarted", Integer.toString(result));
      return result;
   }

   /**
    * EV_File_Received event occured.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvFileReceived(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvFileReceived", new Object[] {fsmState, container});
      int result;

      try {

         // The expiry is cleared before the SAG_RCV child is told to retrieve the received file.
         fsmState.setExpireTime(null);
         // retrieve file via sag_rcv
         childEvent(FSMTypeEnum.SAG_RCV, fsmState, FSMEventsEnum.EV_RETRIEVE);

         result = FSM_RUNNING;

      } catch (Exception ex) {
         // Any exception rolls back, so the expiry and the request to the child are undone
         // together.
         logException("handleEvFileReceived", "EV_FileReceived", fsmState, ex);
         throw new RollbackException(ex);
      }

      logger.exiting(sourceClass, "handleEvFileReceived", Integer.toString(result));
      return result;
   }

   /**
    * EV_File_Available event occured.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvFileAvailable(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvFileAvailable", new Object[] {fsmState, container});
      int result;

      try {
         if (updateWaitForSagOnRequest(fsmState, WFS_PRIORITY_NORMAL)) {
            fsmState.setRequestTimeout(null);
            result = FSM_WAIT_FOR_SAG;
         } else {
            SwGetFileDigestRequest getFileDigestRequest = new SwGetFileDigestRequest();
            // The digest is requested for the SAG-side file path with the algorithm announced in
            // the GetFile response; the state stays FILE_AVAILABLE until the answer arrives.
            getFileDigestRequest.setSwPhysicalName(FilePathUtil.getSagFilePath(fsmState));
            getFileDigestRequest.setSwDigestAlgorithm(((DownloadFSMData) fsmState.getData()).getDigestAlgorithm());
            getFileDigestRequest.setSwTransferEP(fsmState.getConfig().getSagCommOptions().getTransferEP());

            sendSAG(fsmState, getFileDigestRequest);

            result = FSM_RUNNING;
         }
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvFileAvailable", "EV_FileAvailable", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvFileAvailable", "EV_FileAvailable", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvFileAvailable", Integer.toString(result));
      return result;
   }

   /**
    * Handles a SNL GetFileDigest Response from the SAG.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleSnlGetFileDigestResponse(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleSnlGetFileDigestResponse", new Object[] {fsmState, container});
      int result;

      try {
         // The outstanding request is settled and the abort flag cleared before the digest is
         // read.
         updateWaitForSagOnResponse(fsmState);
         fsmState.setAbortRequired(false);
         fsmState.setRequestTimeout(null);
         fsmState.setRequestCorrelId(null);
         EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
         if (partSNL != null && partSNL.getSnlMessage() != null) {
            SwGetFileDigestResponse swFileOpResponseHandle = (SwGetFileDigestResponse) partSNL.getSnlMessage();
            SwDigest swDigest = swFileOpResponseHandle.getSwDigest();
            if (swDigest != null) {
               DownloadFSMData downloadFSMData = (DownloadFSMData) fsmState.getData();

               // The transfer goes on to VERIFICATION_COMPLETE whether or not the digest matches.
               // Algorithm and value must both equal what the GetFile response announced, so the
               // same algorithm with a different value is a mismatch.
               if (swDigest.getSwDigestAlgorithm().equals(downloadFSMData.getDigestAlgorithm())//
                     && swDigest.getSwDigestValue().equals(downloadFSMData.getDigestValue())) {
                  ((MessageWarehouseDataFa) fsmState.getMessageWarehouseData()).setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());
               } else {
                  // A mismatch is stored as DNFO1553E without parameters, and the warehouse
                  // authentication status becomes VALIDATE_DIGEST_FAILED.
                  // handleEvVerificationComplete looks for this Reason to mark the delivery
                  // notification with DigestMismatch.
                  Reason reason = new Reason();
                  reason.setFsmStateId(fsmState.getId());
                  reason.setCode(CodeEnum.FAILED);
                  reason.setValue("DNFO1553E");
                  emRegistry.persist(reason);
                  ((MessageWarehouseDataFa) fsmState.getMessageWarehouseData()).setAuthenticationStatus(AuthStatusEnum.VALIDATE_DIGEST_FAILED.toString());
               }
               changeState(fsmState, FSMStateEnum.VERIFICATION_COMPLETE);
               sendEvent(fsmState, FSMEventsEnum.EV_VERIFICATION_COMPLETE);
               result = FSM_RUNNING;
            } else {
               // Without a digest, the response's SwGblStatus is reported as an event, and
               // FSM_ERROR_COMMIT keeps FILE_AVAILABLE for a retry.
               EventData ed = EventUtil.getEventForSwGblStatus(fsmState, swFileOpResponseHandle.getSwGblStatus(), false);
               if (ed != null) {
                  eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
               }
               result = FSM_ERROR_COMMIT;
            }
         } else {
            // A missing SNL part or message is FSM_MSG_INVALID here rather than an error.
            result = FSM_MSG_INVALID;
         }
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleSnlGetFileDigestResponse", "SNL_GetFileDigestResponse", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleSnlGetFileDigestResponse", "SNL_GetFileDigestResponse", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleSnlGetFileDigestResponse", Integer.toString(result));
      return result;
   }

   /**
    * Checks whether a DeliverNotification is required, creates one if it is,
    * changes the state to the next state and sends a new event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleEvVerificationComplete(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvVerificationComplete", new Object[] {fsmState, container});
      int result;

      try {
         DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();
         // A null delivery notification flag counts as false, so the transfer completes without
         // notification.
         if (fsmData.isDeliveryNotification() != null  && fsmData.isDeliveryNotification().booleanValue()) {
            if (updateWaitForSagOnRequest(fsmState, WFS_PRIORITY_NORMAL)) {
               fsmState.setRequestTimeout(null);
               result = FSM_WAIT_FOR_SAG;
            } else {
               FSMConfig fsmConfig = fsmState.getConfig();
               SwExchangeFileRequest request = new SwExchangeFileRequest();
               SwFileRequest fileRequest = request.getSwFileRequest();
               // The notification is a new ExchangeFileRequest, authorised with the configured
               // authoriser DN; crypto and NR indication follow the download options.
               request.getSwSecAuthorisationContext().setSwSecUserDN(fsmConfig.getSagMPOptions().getAuthoriserDN());

               // create DeliveryNotification
               // FileRequestControl
               SwFileRequestControl requestControl = fileRequest.getSwFileRequestControl();
               requestControl.setSwIntRequestCrypto(fsmData.getDownloadOptions().isSigned());
               requestControl.setSwIntNRIndicator(fsmData.getDownloadOptions().isNrIndication());
               requestControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));

               // FileRequestHeader
               SwFileRequestHeader fileRequestHeader = fileRequest.getSwFileRequestHeader();
               fileRequestHeader.setSwIntRequestor(fsmData.getTransferOptions().getLocalDN());
               // Responder and request type come from DelNotifOptions, which
               // handleSnlGetFileResponse may have filled from the ack server info; requestor and
               // service come from the transfer options.
               fileRequestHeader.setSwIntResponder(fsmData.getDelNotifOptions().getRemoteDN());
               fileRequestHeader.setSwIntRequestType(fsmData.getDelNotifOptions().getRequestType());
               fileRequestHeader.setSwIntService(fsmData.getTransferOptions().getService());

               // FileOpRequest
               SwAckFileRequest swAckFileRequest = new SwAckFileRequest();
               // The ack names the transfer by its reference, repeats the digest announced in the
               // GetFile response and is always sent as accepted.
               swAckFileRequest.setSwTransferRef(fsmState.getTransferRef());
               swAckFileRequest.getSwDigest().setSwDigestAlgorithm(fsmData.getDigestAlgorithm());
               swAckFileRequest.getSwDigest().setSwDigestValue(fsmData.getDigestValue());
               swAckFileRequest.setSwAccepted(true);
               fileRequest.getSwFileOpRequest().setSwAckFileRequest(swAckFileRequest);

               // The DNFO1553E Reason from handleSnlGetFileDigestResponse marks the ack with
               // DigestMismatch; one such Reason or several give the same result.
               if (reasonEM.findValue(fsmState.getId(), "DNFO1553E").size() > 0) {
                  swAckFileRequest.setSwAckInfo("DigestMismatch");
               }

               sendSAG(fsmState, request);
               // DEL_NOTIF_SENT is entered after sending without posting an event; the SAG's ack
               // response leads to handleSnlDeliveryNotificationResponse.
               changeState(fsmState, FSMStateEnum.DEL_NOTIF_SENT);
               result = FSM_RUNNING;
            }
         } else {
            // Without a notification the transfer completes directly; this path posts the
            // completion event with sendIOEvent, while the ack path uses sendEvent.
            changeState(fsmState, FSMStateEnum.TRANSFER_COMPLETE);
            sendIOEvent(fsmState, FSMEventsEnum.EV_TRANSFER_COMPLETE);
            result = FSM_RUNNING;
         }
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvVerificationComplete", "EV_VerificationComplete", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvVerificationComplete", "EV_VerificationComplete", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvVerificationComplete", Integer.toString(result));
      return result;
   }

   /**
    * DelNotifResponse received. Sends an EV_Transfer_Complete.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value of state machine event
    */
   protected int handleSnlDeliveryNotificationResponse(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleSnlDeliveryNotificationResponse", new Object[] {fsmState, container});
      int result;

      // The ack response is only acted on in DEL_NOTIF_SENT. This method has no try/catch, so
      // exceptions reach the caller as they are.
      if (FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
         updateWaitForSagOnResponse(fsmState);
         fsmState.setRequestTimeout(null);

         SwGblStatus sgs = ((SwExchangeFileResponse)((EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class)).getSnlMessage()).getSwGblStatus();
         // An ack response without SwGblStatus counts as success and leads to delivery. Otherwise
         // events are stored and FSM_ERROR_COMMIT keeps DEL_NOTIF_SENT, from which a retry sends
         // the notification again.
         if (sgs == null) {
            changeState(fsmState, FSMStateEnum.TRANSFER_COMPLETE);
            sendEvent(fsmState, FSMEventsEnum.EV_TRANSFER_COMPLETE);
            result = FSM_RUNNING;
         } else {
            EventData ed = EventUtil.getEventForSwGblStatus(fsmState, sgs, false);
            if (ed != null) {
               eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);
            }
            result = FSM_ERROR_COMMIT;
         }
      } else {
         result = FSM_MSG_INVALID;
      }
      logger.exiting(sourceClass, "handleSnlDeliveryNotificationResponse", Integer.toString(result));
      return result;
   }

   /**
    * Delivers the file to its target, sends the response to the application and sends the final event.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvTransferComplete(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvTransferComplete", new Object[] {fsmState, container});
      int result;

      try {
         DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();
         DownloadOptions downloadOptions = fsmData.getDownloadOptions();
         // Delivery reads the application work file produced in handleSagfsmEvReady.
         String inputFilename = FilePathUtil.getWorkFilePathForReceive(fsmState, TransformationModeEnum.FOR_APPLICATION);
         SourceOptions sourceOptions = new SourceOptions();
         sourceOptions.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
         sourceOptions.setSourceName(inputFilename);

         TargetOptions targetOptions = fsmData.getTargetOptions();
         // targetDesc is the description used in the log text, in the copy-length error and as the
         // warehouse application file name.
         String targetDesc = targetOptions.getSourceName();
         // The expected length is the application file size recorded in handleSagfsmEvReady; it is
         // also set on the target options before the target stream is opened.
         long fileLen = fsmState.getAppFileSize();
         targetOptions.setFileLen(new java.lang.Long(fileLen));

         // prepare the payload elements for the response message
         String targetDestination;
         EfaMsgPartUnknown payload = null;
         // The target indicator picks the destination word used in errors; any indicator other
         // than APP_FILE or DATASET means the file goes into the response as a payload part.
         if (SourceOptionsIndicatorEnum.APP_FILE.equals(targetOptions.getIndicator())) {
            targetDestination = "file";
         } else if (SourceOptionsIndicatorEnum.DATASET.equals(targetOptions.getIndicator())) {
            targetDestination = "data set";
         } else {
            targetDestination = "payload";
            payload = new EfaMsgPartPayload();
         }

         // A file target with MOVE delivery is renamed without copying and without a length check;
         // every other combination is copied through streams.
         if (SourceModeEnum.MOVE.equals(downloadOptions.getDeliveryMode())
               && SourceOptionsIndicatorEnum.APP_FILE.equals(targetOptions.getIndicator())) {
            FileUtil.renameFile(inputFilename, targetOptions.getFileName());
         } else {
            if (logger.isLoggable(Level.INFO)) {
               logger.logp(Level.INFO, sourceClass, "handleEvTransferComplete", "prepareCopy", new Object[] { inputFilename, targetDesc });
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            long lengthOfDataCopied;
            try {
               // The streams are opened and copied inside try so the finally below closes them
               // even when opening or copying fails.
               inputStream = FileUtil.getSourceStream(sourceOptions, null);
               outputStream = FileUtil.getTargetStream(targetOptions, container);
               lengthOfDataCopied = FileUtil.copy(inputStream, outputStream);
            } finally {
               // close ignores null, so a stream that could not be opened is skipped
               FileUtil.close(inputStream);
               FileUtil.close(outputStream);
            }
            // Fewer copied bytes than expected fail the delivery, e.g. 2048 expected and 2000
            // copied give DNFO3607E with both numbers. The generic catch turns that into FSM_ERROR
            // with TRANSFER_COMPLETE kept, so a retry delivers again; more bytes than expected
            // pass.
            if (lengthOfDataCopied < fileLen) {
               throw new EfaIOException("DNFO3607E", //
                  new String[] { //
                     inputFilename, //
                        targetDestination, //
                        targetDesc,//
                        String.valueOf(fileLen), //
                        String.valueOf(lengthOfDataCopied)//
               });
            }
            // For a payload target the cast relies on getTargetStream returning a
            // ByteArrayOutputStream. Its bytes stay readable after close and become the payload
            // sent with the response, with parser name NONE.
            if (payload != null) {
               payload.setBitStream(new BinaryData(((ByteArrayOutputStream) outputStream).toByteArray()));
               payload.setParserName("NONE");
            }
         }

         // fill some other fields for the mwh
         MessageWarehouseDataFa mwh = (MessageWarehouseDataFa) fsmState.getMessageWarehouseData();
         // The warehouse record gets the application file name when a description exists, and
         // always gets the size.
         if (targetDesc != null) {
            mwh.setApplicationFileName(targetDesc);
         }
         mwh.setApplicationFileSize(new java.lang.Long(fileLen));

         DownloadFileResponse downloadFileResponse = new DownloadFileResponse();
         downloadFileResponse.setEfaReference(fsmState.getMsgId());
         downloadFileResponse.setFileInfo(fsmData.getFileInfo());
         downloadFileResponse.setFileDescription(fsmData.getFileDescription());

         // The response is built like sendApiResponse's: a "." header info marker is resolved from
         // its LOB row and a stored signature list is added.
         String headerInfo = fsmData.getHeaderInfo();
         if (".".equals(headerInfo)) {
            FSMLobData stored = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(fsmState.getId(),
               "Sw:HeaderInfo");
            BinaryData bitStream = stored != null ? stored.getBitStream() : null;
            if (bitStream != null) {
               headerInfo = StringUtil.decode("UTF-8", bitStream.getData());
            }
         }
         downloadFileResponse.setHeaderInfo(headerInfo);

         // retrieve signature list from database
         FSMLobData sigdata = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(fsmState.getId(),
            "SwSec:SignatureList");
         BinaryData bitStream = sigdata != null ? sigdata.getBitStream() : null;
         if (bitStream != null) {
            downloadFileResponse.setRequestSignatureList(StringUtil.decode("UTF-8", bitStream.getData()));
         }

         // Unlike sendApiResponse, the RESPONSE warehouse record is written without checking the
         // returned container, which is also read below for the completion code.
         EfaMsgContainer response = sendResponse(fsmState, downloadFileResponse, HistoryFunctionEnum.DOWNLOAD, payload);
         createMessageWarehouseData(fsmState, FSMMwhRecordType.RESPONSE, response);

         try {
            // Accounting gets the OU, the file length and the header info fields. An
            // AccountingException never fails the transfer and is only reported as an event on its
            // first occurrence.
            accountingHandler.notifyFA(fsmState.getOu(), fileLen, //
                  HeaderInfoUtil.getHeaderInfoFields(downloadFileResponse.getHeaderInfo()));
         } catch (AccountingException ae) {
            if (ae.isFirstOccurence()) {
               EventData ed = new EventData(ae.getMessageId(), ae.getParameters());
               EventUtil.completeEvents(fsmState, ed);
               eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);
            }
         }

         // send final event depending on completion code
         CodeEnum completionCode = ((EfaMsgPartWbifn) response.findPart(EfaMsgPartWbifn.class)).getResponse()//
               .getCompletion().getCode();
         // The completion code of the response sent decides the final state: OK gives
         // APP_DELIVERED, PARTIAL_OK gives APP_DELIVERED_WITH_WARNING and any other code gives
         // APP_DELIVERED_FILE_IN_ERROR; EV_FINAL then leads to finalize.
         if (completionCode.equals(CodeEnum.OK)) {
            changeState(fsmState, FSMStateEnum.APP_DELIVERED);
         } else if (completionCode.equals(CodeEnum.PARTIAL_OK)) {
            changeState(fsmState, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
         } else {
            changeState(fsmState, FSMStateEnum.APP_DELIVERED_FILE_IN_ERROR);
         }
         sendEvent(fsmState, FSMEventsEnum.EV_FINAL);

         result = FSM_RUNNING;
      } catch (DaoResourceUnavailableException dRUE) {
         logResourceException("handleEvTransferComplete", "EV_TransferComplete", fsmState, dRUE);
         throw new RollbackException(dRUE);
      } catch (Exception ex) {
         logException("handleEvTransferComplete", "EV_TransferComplete", fsmState, ex);
         result = FSM_ERROR;
      }

      logger.exiting(sourceClass, "handleEvTransferComplete", Integer.toString(result));
      return result;
   }

   /**
    * A Time out of any transfer step occured.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvTimeOut(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvTimeOut", new Object[] {fsmState, container});
      int result;

      try {
         // In the three states that wait for a SAG answer, a timeout stores an event and returns
         // FSM_ERROR_COMMIT without changing state, so a retry sends that state's request again.
         if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState()) //
               || FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState())//
               || FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
            updateWaitForSagOnResponse(fsmState);
            fsmState.setRequestTimeout(null);
            String expectedResponse = null;
            // The event id tells which answer was missing: DNFO1051E in INITIATED, DNFO1050E in
            // FILE_AVAILABLE and DNFO1069E in DEL_NOTIF_SENT, each with the message id.
            if (FSMStateEnum.INITIATED.toString().equals(fsmState.getState())) {
               expectedResponse = "DNFO1051E";
            } else if (FSMStateEnum.FILE_AVAILABLE.toString().equals(fsmState.getState())) {
               expectedResponse = "DNFO1050E";
            } else if (FSMStateEnum.DEL_NOTIF_SENT.toString().equals(fsmState.getState())) {
               expectedResponse = "DNFO1069E";
            }
            EventData ed = new EventData(expectedResponse, //
                  new String[] { //
                  fsmState.getMsgId().toString(),//
               });
            EventUtil.completeEvents(fsmState, ed);
            eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
            result = FSM_ERROR_COMMIT;
         } else if (FSMStateEnum.RESPONDED.toString().equals(fsmState.getState())) {
            // In RESPONDED a missing file event ends the scenario. DNFO1060E is stored both as an
            // event nested in DNFO1500E and as a Reason, and ERROR plus EV_ERROR lead to
            // handleEvError.
            EventData ed = new EventData("DNFO1060E", //
                  new String[] { //
                  fsmState.getMsgId().toString(), //
                  });
            ed = new EventData("DNFO1500E", new String[] {//
            fsmState.getMsgId().toString(),//
               fsmState.getState().toString(), //
               }, ed);
            EventUtil.completeEvents(fsmState, ed);
            eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
            // ErrorMessage still needed for app notification
            Reason reason = // 
            new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO1060E", new String[] {//
            fsmState.getMsgId().toString(), //
                  });
            emRegistry.persist(reason);
            fsmState.setRequestTimeout(null);
            changeState(fsmState, FSMStateEnum.ERROR);
            sendEvent(fsmState, FSMEventsEnum.EV_ERROR);
            result = FSM_RUNNING;
         } else {
            // Timeouts in any other state are invalid.
            result = FSM_MSG_INVALID;
         }
      } catch (Exception ex) {
         logException("handleEvTimeOut", "EV_TimeOut", fsmState, ex);
         throw new RollbackException(ex);
      }
      logger.exiting(sourceClass, "handleEvTimeOut", Integer.toString(result));
      return result;
   }

   /**
    * Handles the final event of a transfer.
    * @param fsmState FSMState
    * @param container EfaMsgContainer
    * @return int value
    */
   protected int handleEvFinal(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "handleEvFinal", new Object[] {fsmState, container});
      int result;

      try {
         // finalize only runs from a state that has answered the application, or from CANCELED;
         // EV_FINAL in any other state is invalid.
         if (FSMStateEnum.APP_DELIVERED.toString().equals(fsmState.getState())//
               || FSMStateEnum.APP_DELIVERED_WITH_WARNING.toString().equals(fsmState.getState()) //
               || FSMStateEnum.APP_DELIVERED_FILE_IN_ERROR.toString().equals(fsmState.getState()) //
               || FSMStateEnum.EXPIRED_APP_NOTIFIED.toString().equals(fsmState.getState()) //
               || FSMStateEnum.ERROR_APP_NOTIFIED.toString().equals(fsmState.getState()) //
               || FSMStateEnum.REJECTED_APP_NOTIFIED.toString().equals(fsmState.getState()) //
               || FSMStateEnum.ABORTED_APP_NOTIFIED.toString().equals(fsmState.getState()) //
               || FSMStateEnum.INVALID_APP_NOTIFIED.toString().equals(fsmState.getState()) //
               || FSMStateEnum.CANCELED.toString().equals(fsmState.getState()) //
         ) {
            result = finalize(fsmState, container);
         } else {
            result = FSM_MSG_INVALID;
         }
      } catch (Exception ex) {
         logException("handleEvFinal", "EV_Final", fsmState, ex);
         throw new RollbackException(ex);
      }

      logger.exiting(sourceClass, "handleEvFinal", Integer.toString(result));
      return result;
   }




   /**
    * Creates an SWExchangeFileRequestMsg, which will be sent to the SAG.
    * @param fsmState the FSMState
    * @return an SwExchangeFileRequest-Object
    */
   protected SwExchangeFileRequest createExchangeFileRequestMsg(FSMState fsmState) {
      logger.entering(sourceClass, "createExchangeFileRequestMsg");

      // Builds the GetFile request from the download data and the config; handleEvInitiated adds
      // the LocalRef afterwards and sends it.
      DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();
      FSMConfig fsmConfig = fsmState.getConfig();

      // create request
      SwExchangeFileRequest request = new SwExchangeFileRequest();
      SwFileRequest fileRequest = request.getSwFileRequest();

      // SwSecurity
      request.getSwSecAuthorisationContext().setSwSecUserDN(fsmConfig.getSagMPOptions().getAuthoriserDN());

      // FileRequestControl
      fileRequest.getSwFileRequestControl().setSwIntRequestCrypto(fsmData.getDownloadOptions().isSigned());
      fileRequest.getSwFileRequestControl().setSwIntNRIndicator(fsmData.getDownloadOptions().isNrIndication());
      // The event endpoint is generated for this FSM, and the transfer key is the instance value
      // of the common properties.
      fileRequest.getSwFileRequestControl().setSwEventEP(generateEventEndpoint(fsmState));
      fileRequest.getSwFileRequestControl().setSwTransferEP(fsmConfig.getSagCommOptions().getTransferEP());
      fileRequest.getSwFileRequestControl().setSwTransferKey(fsmConfig.getCommonProperties().getInstance());

      // Return of the signature list is only requested for SNL v6.1 or later.
      if (fsmConfig.getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v61)) {
         fileRequest.getSwFileRequestControl().setSwReturnSignatureList(fsmData.getDownloadOptions().isReturnSignatureList());
      }

      // set the current receiver product
      fileRequest.getSwFileRequestControl()
         .setSwProductList(new SwProductList(SwProductInfo.DEFAULT));

      // E2EControl
      fileRequest.getSwFileRequestE2EControl().setSwCreationTime(//
            DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC",//
               fsmState.getStartTime()));
      // The E2E message id is the FSM message id in base64, and the creation time is the FSM start
      // time formatted in UTC as yyyy-MM-dd'T'HH:mm:ss'Z'.
      fileRequest.getSwFileRequestE2EControl().setSwMsgId(fsmState.getMsgId().getBase64());

      // FileRequestHeader
      fileRequest.getSwFileRequestHeader().setSwIntPriority(fsmData.getDownloadOptions().getPriority().toString());
      // The priority must be set in the download options, since toString is called on it;
      // requestor, responder, request type and service all come from the transfer options.
      fileRequest.getSwFileRequestHeader().setSwIntRequestor(fsmData.getTransferOptions().getLocalDN());
      fileRequest.getSwFileRequestHeader().setSwIntResponder(fsmData.getTransferOptions().getRemoteDN());
      fileRequest.getSwFileRequestHeader().setSwIntRequestType(fsmData.getTransferOptions().getRequestType());
      fileRequest.getSwFileRequestHeader().setSwIntService(fsmData.getTransferOptions().getService());

      // FileOpRequest
      SwGetFileRequest getRequest = new SwGetFileRequest();
      getRequest.setSwTransferDescription(fsmData.getDownloadOptions().getTransferDescription());
      getRequest.setSwTransferInfo(fsmData.getDownloadOptions().getTransferInfo());
      // The physical name is the same SAG-side path later used for the digest request; the logical
      // name is the one stored from the request.
      getRequest.setSwPhysicalName(FilePathUtil.getSagFilePath(fsmState));
      
      getRequest.setSwLogicalName(fsmState.getLogicalFilename());
      fileRequest.getSwFileOpRequest().setSwGetFileRequest(getRequest);
      // The maximum size is the smaller of the download option and the SAG limit, e.g. 500 MB and
      // 200 MB give 200 MB; both must be set, since longValue is called on each.
      long smax = Math.min(fsmData.getDownloadOptions().getMaxFileSize().longValue(),//
         fsmConfig.getSagCommOptions().getMaxFileSize().longValue());
      
      // limit of 100 MB when the target is neither a file nor a data set
      if (StringUtil.isBlank(fsmData.getTargetOptions().getFileName()) //
            && StringUtil.isBlank(fsmData.getTargetOptions().getDatasetName())) {
         // 100 * 1024 * 1024 = 104857600 bytes, so for a payload target the 200 MB of the example
         // becomes 104857600.
         smax = Math.min(smax, 100 * 1024 * 1024);
      }
      // The limit is sent as its decimal string.
      getRequest.setSwMaxSize(Long.toString(smax));

      if (fsmConfig.getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v61)) {
         // set signature list, if signed
         if (fsmData.getDownloadOptions().isSigned() && //
               fsmData.getDownloadOptions().getCryptoMethod().equals(CryptoMethodEnum.SIGNATURE_LIST)) {
            
            // For a signed SIGNATURE_LIST download on v6.1 or later, one signature for the signer
            // DN is added, whose manifest holds one SwReference per digest reference configured
            // for FileDownloadGetRequestRT. The crypto method must be set when signed, since
            // equals is called on it.
            List digestRefList = DigestRefProperties.getInstance() //
               .getDigestRefList(FSMSNLMessagesEnum.FileDownloadGetRequestRT);

            SwSecSignatureList swSecSignatureList = new SwSecSignatureList();
            SwSecSignature swSecSignature = new SwSecSignature();
            SwSecKeyInfo swSecKeyInfo = new SwSecKeyInfo();
            swSecKeyInfo.setSwSecSignDN(fsmConfig.getSagMPOptions().getSignerDN());
            swSecSignature.setSwSecKeyInfo(swSecKeyInfo);
            SwSecManifest swSecManifest = new SwSecManifest();
            for (Iterator it = digestRefList.iterator(); it.hasNext();) {
               String digestRef = (String) it.next();
               SwReference swReference = new SwReference(digestRef, null, null);
               swSecManifest.addSwReference(swReference);
            }
            swSecSignature.setSwSecManifest(swSecManifest);
            swSecSignatureList.addSwSecSignature(swSecSignature);
            fileRequest.getSwSecSignatureLists().add(swSecSignatureList);
         }
      }

      logger.exiting(sourceClass, "createExchangeFileRequestMsg");
      return request;
   }

   /*
    * Internal Methods
    */

   private void createMessageWarehouseData(FSMState fsmState, FSMMwhRecordType type, EfaMsgContainer container) {
      logger.entering(sourceClass, "createMessageWarehouseData", new Object[] {fsmState, type, container});

      // As in sendApiResponse, missing data is replaced by an empty DownloadFSMData so the option
      // getters below can be called.
      DownloadFSMData fsmData = (DownloadFSMData) fsmState.getData();
      if (fsmData == null) {
         fsmData = new DownloadFSMData(); 
      }
      
      // fsmState holds one warehouse record per record type. It is created once, with the state
      // and type of that moment, and reused and updated on later calls.
      MessageWarehouseDataFa mwhdf = (MessageWarehouseDataFa) fsmState.getMessageWarehouseData(type);
      if (mwhdf == null) {
         mwhdf = new MessageWarehouseDataFa(//
            fsmData.createHeaderFields(),//
            fsmState.getState(), //
            fsmState.getType());
         fsmState.setMessageWarehouseData(type, mwhdf);
      }
      // The message content is only set when a container is given.
      if (container != null) {
         mwhdf.setMessage(//
            MessageWarehouseHandler.createMessage(fsmState, container));
      }

      TransferOptions mpTransferOptions = fsmData.getTransferOptions();
      if (mpTransferOptions != null) {
         mwhdf.setService(mpTransferOptions.getService());
         mwhdf.setRequestType(mpTransferOptions.getRequestType());
         mwhdf.setLocalDN(mpTransferOptions.getLocalDN());
         mwhdf.setRemoteDN(mpTransferOptions.getRemoteDN());
      }
      // Every record is marked REALTIME with notification state NONE.
      mwhdf.setProcessingMode(ProcModeEnum.REALTIME);
      mwhdf.setNotifState(FSMNotifStateEnum.NONE);
      
      // A REQUEST record needs a container carrying the DownloadFileRequest. It is marked PRIMARY
      // and OUTGOING, with the request's application information and the logical file name as
      // network name; every other type is SECONDARY with fixed application information.
      if (FSMMwhRecordType.REQUEST.equals(type)) {
         EfaMsgPartWbifn partWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
         DownloadFileRequest downloadFileRequest = (DownloadFileRequest) partWbifn.getRequest();

         if (fsmData.getDownloadOptions() != null) {
            mwhdf.setPriority(fsmData.getDownloadOptions().getPriority());
         }
         mwhdf.setTransferDirection(DirectionEnum.OUTGOING);
         mwhdf.setRecordType(RecordTypeEnum.PRIMARY);
         mwhdf.setApplicationInformation(downloadFileRequest.getApplicationInformation());
         
         mwhdf.setNetworkFileName(fsmState.getLogicalFilename());
      } else {
         mwhdf.setRecordType(RecordTypeEnum.SECONDARY);

         Map aiMap = new HashMap();
         aiMap.put("Application", "SWIFTNETFA");
         aiMap.put("User", "SWIFTNETFA");
         ApplicationInformation ai = new ApplicationInformation(aiMap);
         mwhdf.setApplicationInformation(ai);
      }

      // some data for resends of messages
      FSMMwhData mwhData = fsmState.getFSMMwhData(type);
      // The message id is only set the first time, so later calls for the same type keep the first
      // container's id.
      if (mwhData.getMsgId() == null) {
         mwhData.setMsgId(container.getMsgId());
      }
      
      if (logger.isLoggable(Level.FINER)) {
         logger.logp(Level.FINER, sourceClass, "createMessageWarehouseData", "Created message warehouse data [{0}]", mwhdf);
      }
      
      logger.exiting(sourceClass, "createMessageWarehouseData");
   }

   /**
    * A transfer is expired. Update state and notify.
    * @param fsmState
    * @param container EfaMsgContainer
    */
   private void signalExpired(FSMState fsmState, EfaMsgContainer container) {
      logger.entering(sourceClass, "signalExpired");

      // The state at expiry is saved before changeState below and becomes the fourth parameter of
      // DNFO1001E.
      fsmState.setExpireState(fsmState.getState());

      // Parameters: element name of the download request, message id (empty when null), expiry
      // time in UTC and the expired state. The expiry must be read here, before it is cleared
      // below.
      String[] parms = new String[4];
      parms[0] = MPTDownloadFile.ELEMENT_NAME;
      parms[1] = fsmState.getMsgId() != null ? fsmState.getMsgId().toString() : "";
      
      parms[2] = DateFormatUtil.getUTC(fsmState.getExpireTime());
      parms[3] = fsmState.getExpireState();

      Reason reason = // 
      new Reason(fsmState.getId(), CodeEnum.FAILED, "DNFO1001E", parms);
      // The same parameters go into the stored Reason and into the event.
      emRegistry.persist(reason);

      if (logger.isLoggable(Level.FINER)) {
         logger.logp(Level.FINER, sourceClass, "signalExpired", "Transfer expired with reason {0}.", reason);
      }
      
      EventData ed = new EventData("DNFO1001E", parms);
      EventUtil.completeEvents(fsmState, ed);
      eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);

      // The SAG request bookkeeping is settled and any waitlist entry removed, and both timers are
      // cleared before EXPIRED is entered.
      updateWaitForSagOnResponse(fsmState);
      removeFromWaitForSagWaitlist(fsmState);

      fsmState.setExpireTime(null);
      fsmState.setRequestTimeout(null);

      // EV_EXPIRED leads to handleEvExpired, which sends the response.
      changeState(fsmState, FSMStateEnum.EXPIRED);
      sendEvent(fsmState, FSMEventsEnum.EV_EXPIRED);

      logger.exiting(sourceClass, "signalExpired");
   }

   /**
    * No subscription to the SAG could be found for a transfer. Notify anyway.
    * @param fsmState
    */
   private void signalNotSubscribed(FSMState fsmState) {
      logger.entering(sourceClass, "signalNotSubscribed");

      if (logger.isLoggable(Level.FINE)) {
         logger.logp(Level.FINER, sourceClass, "signalNotSubscribed", "No subscription to SAG with snlid [{0}]"
            + " detected in FSM [{1}].", new Object[] {
            fsmState.getConfig().getSagMPOptions().getSnlId(),
            fsmState.getId()}
         );
      }
      
      // DNFO1505E describes the transfer that could not be sent: snl id, logical file name, local
      // and remote DN, service, request type and the getMP value. Only an event is stored here;
      // the caller returns FSM_ERROR_COMMIT.
      TransferOptions mpTransferOptions = ((DownloadFSMData) fsmState.getData()).getTransferOptions();

      EventData ed = new EventData("DNFO1505E", new String[] {//
         fsmState.getConfig().getSagMPOptions().getSnlId(), //
            fsmState.getLogicalFilename(),//
            mpTransferOptions.getLocalDN(),//
            mpTransferOptions.getRemoteDN(),//
            mpTransferOptions.getService(),//
            mpTransferOptions.getRequestType(),//
            fsmState.getConfig().getSagMPOptions().getMP()});

      EventUtil.completeEvents(fsmState, ed);
      eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);

      logger.exiting(sourceClass, "signalNotSubscribed");
   }

   /**
    * Notify the user, that this transfer is in the waitlist to be processed.
    * @param fsmState
    */
   private void signalWaitForSAG(FSMState fsmState) {
      logger.entering(sourceClass, "signalWaitForSAG");

      if (logger.isLoggable(Level.FINE)) {
         logger.fine("The SAG with snlid [" + fsmState.getConfig().getSagMPOptions().getSnlId() + "] in FSM [" + fsmState.getId()
            + "] is marked to delay new transfers.");
      }

      // DNFO1039I names the SAG, the element name of the download request, the message id and the
      // current state.
      EventData ed = new EventData("DNFO1039I", new String[] {//
         fsmState.getConfig().getSagMPOptions().getSnlId(), //
            MPTDownloadFile.ELEMENT_NAME, //
            fsmState.getMsgId().toString(), //
            fsmState.getState()});
      EventUtil.completeEvents(fsmState, ed);
      eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), true);

      logger.exiting(sourceClass, "signalWaitForSAG");
   }

   /**
    * Logs DaoResourceUnavailableException.
    * @param method methodname
    * @param event event
    * @param fsmState FSMState
    * @param resExc DaoResourceUnavailableException
    */
   @Override
   protected void logResourceException(String method, String event, FSMState fsmState, DaoResourceUnavailableException resExc) {
      // Resource failures are reported as DNFO1501E, built by EventUtil from the method and event
      // names; the callers then roll back.
      EventData ed = EventUtil.getEventForResourceException("DNFO1501E", method, event, fsmState, null, resExc);
      eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
   }

   /**
    * General logging in case of exceptions in processing ExecutionMsgs or ResponseTimeouts.
    * @param method methodname
    * @param event event
    * @param fsmState FSMState
    * @param ex Exception
    */
   @Override
   protected void logException(String method, String event, FSMState fsmState, Exception ex) {
      logger.logp(Level.WARNING, sourceClass, method,
         "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: Error "
            + "while processing event [" + event + "] in state " + "[" + fsmState.getState() + "]", ex);

      // Every other exception is logged as a warning with FSM, event and state, and stored as
      // DNFO1500E with the exception added; a null message id is written as the text null.
      EventData ed = 
      new EventData("DNFO1500E", new String[] {//
         fsmState.getMsgId() != null ? fsmState.getMsgId().toString() : "null", //
            fsmState.getState(), //
            "DNFO0000I" //
      });
      EventUtil.completeEvents(fsmState, EventUtil.addException2Event(ed, ex));
      eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
   }
   
   /**
    * 
    * @see com.ibm.dnf.efa.ft.fsm.CancellableFSM#isWaitingForSagResponse(com.ibm.dnf.efa.common.fsm.dao.entity.FSMState)
    */
   @Override
   protected boolean isWaitingForSagResponse(FSMState state) {
      // && binds tighter than ||, so the result is (state listed and condition listed and timeout
      // set) or the superclass's answer. For example, INITIATED and RUNNING with a timeout give
      // true, while the same without a timeout depends on the superclass.
      return WAIT_FOR_SAG_STATES.contains(state.getState()) //
            && WAIT_FOR_SAG_CONDITIONS.contains(state.getCondition()) //
            && state.getRequestTimeout() != null 
         || super.isWaitingForSagResponse(state); 
   }

   /**
    * Final computation after processing an FSM
    * @param fsmState the fsmstate
    * @param container the message
    * @return 5 after removing all remaining information
    */
   @Override
   protected int finalize(FSMState fsmState, EfaMsgContainer container) {
      
      // Both children are told the file is obsolete. A child that does not exist raises
      // FSMStateNotFoundException, which is ignored so finalize goes on.
      try { 
         childEvent(FSMTypeEnum.SAG_RCV, fsmState, FSMEventsEnum.EV_FILE_OBSOLETE);
      } catch (FSMStateNotFoundException fsnfe) { }
      
      try { 
         childEvent(FSMTypeEnum.FILE_SYSTEM, fsmState, FSMEventsEnum.EV_FILE_OBSOLETE);
      } catch (FSMStateNotFoundException fsnfe) { }
      
      
      // Reasons and error messages of this FSM are removed only here, after the application has
      // been answered.
      reasonEM.removeForFSM(fsmState.getId());
      ((FsmErrorMsgEM) emRegistry.getEm(FsmErrorMsg.class)).removeForFSM(fsmState.getId());
      
      // FSM_FINISHED is returned whenever the child notifications above do not throw anything
      // other than FSMStateNotFoundException.
      return FSM_FINISHED;
   }   
}
