/*
 * Runs one persisted state machine per request to provide a file for download by counterparties,
 * and later to delete it again. An API ProvDownloadRequest arriving in INITIAL is validated and
 * its source is sized, and the FSM moves to REQUESTED. EV_REQUESTED prepares the network transfer
 * file and hands it to a SAG_SEND child FSM. That child's SAGFSM_EV_READY leads through
 * FILE_PROVIDED to DOWNLOADABLE, where the deferred API response goes out. A DeleteFileRequest in
 * DOWNLOADABLE moves through DELETE_REQUESTED to DELETED once no downloads are ongoing. Failures
 * go through INVALID and expiry through EXPIRED, and these paths end, like deletion and
 * cancellation, in EV_FINAL and finalize. All handlers share the FSMState, its attached
 * ProvDownloadFSMData and the API message stored under the state's msgId.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateNotFoundException;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgPartSyncFileSystemEvent;
import com.ibm.dnf.efa.common.msg.MsgPartSyncSagSndEvent;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.api.DeleteFileRequest;
import com.ibm.dnf.efa.common.msg.api.DeleteFileResponse;
import com.ibm.dnf.efa.common.msg.api.ProvDownloadRequest;
import com.ibm.dnf.efa.common.msg.api.ProvDownloadResponse;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.ProvDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.RspDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTProvDownload;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Inherits the message entry point from CancellableFSM, whose handleMsg runs before this class's
 * own dispatch. The FSM type registers for the single PROV_DOWNLOAD story.
 */
public class ProvDownloadFSM extends CancellableFSM {

static final String copyright =
      "\n/*\n * Licensed materials - Property of Example\n *\n * 5655-FIN\n"
    + " * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n"
    + " * US Government Users Restricted Rights - Use, duplication\n"
    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
    + " * with Example Corp.\n */\n";

   //******************************************************************
   //  C L A S S   L E V E L   S T U F F
   //******************************************************************
   private final static String sourceClass = ProvDownloadFSM.class.getName();
   /**
    * Every trace entry below uses sourceClass as its class name, so log lines can be filtered by
    * this FSM type.
    */
   private final static transient Logger logger = 
	                               Logger.getLogger(sourceClass);

   /**
    * getStories returns this array, which holds PROV_DOWNLOAD as its only story.
    */
   protected static final FSMStoryEnum[] FSM_STORIES =
   { FSMStoryEnum.PROV_DOWNLOAD };


   /******************************************************************
    *  O V E R R I D E   A B S T R A C T   F S M   M E T H O D S
    ******************************************************************/

   /**
    *  @see Fsm#getStories()
    */
   public FSMStoryEnum[] getStories() {
      return FSM_STORIES;
   }


   ///////////////////////////////////////////////////////////////////
   //  FSM D A T A   M E T H O D S
   ///////////////////////////////////////////////////////////////////

   /**
    *  @see Fsm#createFSMData(FSMState, EfaMsgContainer)
    */
   public FSMDataIf createFSMData(FSMState state, EfaMsgContainer msg)
   {
	   // Builds the per-FSM data record from the arriving message. Each option set is taken from
	   // the request when it is a ProvDownloadRequest that carries that set, and otherwise a new
	   // empty instance is used. As a result every option set on the data is non-null, and later
	   // handlers and createMessageWarehouseData dereference them without checks.
	   logger.entering(sourceClass,"createFSMData");
	   //create a new ProvDownloadFSMData object
	   ProvDownloadFSMData data = new ProvDownloadFSMData();
       // The MQMD part is used without a null check further down, because its reply-to queue and
       // queue manager become the delete-notification target. The message must therefore carry
       // that part.
       EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
      // Get the request from the WBIFN message part
      EfaMsgPartWbifn wbifnMsgPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
      WbifnRequestIf requestIf = wbifnMsgPart.getRequest();
      ProvDownloadRequest pdr= null;
      // Only a ProvDownloadRequest sets the logical filename, business group, external id, user
      // and message group. For any other request pdr stays null, and only the default option sets
      // below are applied.
      if(requestIf instanceof ProvDownloadRequest)
      {
   	   pdr = (ProvDownloadRequest) ((EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class)).getRequest();
   	   state.setLogicalFilename(pdr.getLogicalFileName());
   	   data.setBusinessGroup(wbifnMsgPart.getBusinessGroup());
   	   data.setExtMsgId(wbifnMsgPart.getExternalMessageId());
   	   data.setUserIdentifier(wbifnMsgPart.getUserIdentifier());
   	   // A blank message group in the request falls back to the group already held on the state,
   	   // so the data never gets a blank group from a request that omits it.
   	   if(StringUtil.isBlank(wbifnMsgPart.getMessageGroup()))
   	   {
   		   data.setMsgGroup(state.getMsgGroup());
   	   }else{
   		   data.setMsgGroup(wbifnMsgPart.getMessageGroup());
   	   }   	  
   	   
      }
      // OU and msgId are set for every request type. The msgId later serves as the EFA reference
      // in responses and as the key under which the API message is stored and read back.
      state.setOu(wbifnMsgPart.getOu());
      state.setMsgId(msg.getMsgId());
 
      if (pdr != null &&  pdr.getSourceOptions() != null)
      {
         data.setSourceOptions(pdr.getSourceOptions());
      } else {
         data.setSourceOptions(new SourceOptions());
      }
      if (pdr != null && pdr.getFileOptions() != null)
      {
         data.setFileOptions(pdr.getFileOptions());
      } else {
         data.setFileOptions(new FileOptions());
      }
      if (pdr != null && pdr.getTransferOptions() != null)
      {
         data.setTransferOptions(pdr.getTransferOptions());
      } else {
         data.setTransferOptions(new TransferOptions());
      }
      // The transfer options id is overwritten with the FSM id, whether the options came from the
      // request or were created empty.
      data.getTransferOptions().setId(state.getId());

      DelNotifOptions delNotifOptions;
      if (pdr != null && pdr.getDelNotifOptions() != null)
      {
          delNotifOptions = pdr.getDelNotifOptions();
      } else {
          delNotifOptions = new DelNotifOptions();
      }
      // The reply-to queue and queue manager from the MQMD overwrite AppNotifQueue and
      // QueueManager in the delete-notification option set. Any values the request supplied for
      // these two are replaced.
      OptionSet optionSet = delNotifOptions.getOptionSet();
      optionSet.setValue(3, "AppNotifQueue", mqmd.getReplyToQ());
      optionSet.setValue(3, "QueueManager", mqmd.getReplyToQMgr());
      data.setDelNotifOptions(delNotifOptions);

      ProvideOptions provideOptions;
      if (pdr != null && pdr.getProvideOptions() != null)
      {
    	  provideOptions = pdr.getProvideOptions();
      } else {
          provideOptions = new ProvideOptions();
      }
      data.setProvideOptions(provideOptions);
      
      if (pdr != null && pdr.getProductInfoOptions() != null)
      {
         data.setProductInfoOptions(pdr.getProductInfoOptions());
      } else {
         data.setProductInfoOptions(new ProductInfoOptions());
      }

      if (logger.isLoggable(Level.FINE))
         logger.logp(Level.FINE, sourceClass, "createFSMData",
               "Optionsets for ProvDownloadFSMData:  " +
               "SourceOptions [{0}] FileOptions [{1}] DelNotifOptions " +
                  "[{2}] TransferOptions [{3}]  ProvideOptions [{4}] " + 
                  "ProductListOptions [{5}].",
               new Object[] {
                  data.getSourceOptions(),
                  data.getFileOptions(),
                  data.getDelNotifOptions(),
                  data.getTransferOptions(),
                  data.getProvideOptions(),
                  data.getProductInfoOptions() } );
      // The data shares the FSM id, which is the key readFSMData uses to find it in a later
      // transaction. Attaching it to the state makes it visible to every handler through
      // state.getData().
      data.setId(state.getId());
      state.setData(data);
      logger.exiting(sourceClass, "createFSMData",data);

      return data;
   }

  
   /**
    *  @see Fsm#readFSMData(FSMState, EfaMsgContainer)
    */
   public void readFSMData(FSMState state, EfaMsgContainer msg)
   {
      logger.entering(sourceClass, "readFSMData");


      // Reloads the data record persisted by saveFSMData, keyed by the FSM id, and attaches it to
      // the state for the handlers.
      ProvDownloadFSMDataEM em =
         (ProvDownloadFSMDataEM) emRegistry.getEm(ProvDownloadFSMData.class);
      ProvDownloadFSMData data = em.find(state.getId());

      state.setData(data);
      logger.exiting(sourceClass, "readFSMData");
   }


   /**
    *  @see Fsm#saveFSMData(FSMState, EfaMsgContainer)
    */
   public void saveFSMData(FSMState state, EfaMsgContainer msg)
   {
      logger.entering(sourceClass, "saveFSMData");
      // Persists whichever data object is attached to the state, whether it was built by
      // createFSMData or loaded by readFSMData.
      emRegistry.persist(state.getData());
      logger.exiting(sourceClass, "saveFSMData");
   }


   ///////////////////////////////////////////////////////////////////
   //  M E S S A G E   H A N D L I N G   M E T H O D S
   ///////////////////////////////////////////////////////////////////

   /**
    *  @see CancellableFSM#handleMsg(FSMState, EfaMsgContainer)
    */
   public int handleMsg(FSMState state, EfaMsgContainer msg) {

      logger.entering(sourceClass, "handleMsg", state);

      // The cancellable base class sees every message first. Any result other than FSM_CONTINUE,
      // for example a cancel it has already handled, ends processing here without reaching the
      // dispatch below.
      int result = super.handleMsg(state, msg);
      if(result != FSM_CONTINUE)
      {
         logger.exiting(sourceClass, "handleMsg", new Integer(result));
         return result;
      }

      // result is reset to FSM_MSG_INVALID before dispatch, so an unknown message type, request
      // class or event type falls through with that value after only a warning.
      EfaMsgPartWbifn wbifnMsgPart;

      // Begin processing
      result = FSM_MSG_INVALID;

      // What type of message?
      if (MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType())
         || MsgTypeEnum.FSM_EVENT.equals(msg.getMsgType()))
      {

         // Determine the request inside the WBIFN part
         wbifnMsgPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);

         // Which FA message did we receive
         if (wbifnMsgPart.getRequest() instanceof FsmEventRequest)
         {
            // Events are routed by type alone. Each handler checks the current state itself and
            // returns FSM_MSG_INVALID when the event does not fit.
            FsmEventRequest wbifnRequest = (FsmEventRequest) wbifnMsgPart.getRequest();
            if (FSMEventsEnum.EV_REQUESTED.equals(wbifnRequest.getEventType())) {
               result = handleEvRequested(state, msg);
            } else if (FSMEventsEnum.EV_FILE_PROVIDED.equals(wbifnRequest.getEventType())) {
               result = handleEvFileProvided(state, msg);
            } else if (FSMEventsEnum.EV_DELETE_REQUESTED.equals(wbifnRequest.getEventType())) {
               result = handleEvDeleteRequested(state, msg);
            } else if (FSMEventsEnum.EV_TRANSFER_COMPLETE.equals(wbifnRequest.getEventType())) {
               result = handleEvTransferComplete(state, msg);
            } else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(wbifnRequest.getEventType())) {
               result = handleEvExpiredDetected(state, msg);
            } else if (FSMEventsEnum.EV_EXPIRED.equals(wbifnRequest.getEventType())) {
               result = handleEvExpired(state, msg);
            } else if (FSMEventsEnum.EV_INVALID.equals(wbifnRequest.getEventType())) {
               result = handleEvInvalid(state, msg);
            } else if (FSMEventsEnum.EV_RETRY.equals(wbifnRequest.getEventType())) {
               result = handleEvRetry(state, msg);
            } else if (FSMEventsEnum.EV_FINAL.equals(wbifnRequest.getEventType())) {
               result = handleEvFinal(state, msg);
            } else if (FSMEventsEnum.SAGFSM_EV_READY.equals(wbifnRequest.getEventType())) {
               result = handleSagfsmEvReady(state, msg);
            } else if (FSMEventsEnum.SAGFSM_EV_ERROR.equals(wbifnRequest.getEventType())) {
               result = handleSagfsmEvError(state, msg);
            } else {
               logger.logp(Level.WARNING, this.sourceClass, "handleMsg",
                     "FSM [{0}:{1}]: unknown FSM Event [{2}].",
                     new Object[] {
                        state.getId(),
                        state.getType(),
                        wbifnRequest.getEventType().toString() });
            }
         }
         else if (wbifnMsgPart.getRequest() instanceof ProvDownloadRequest)
         {
            // An API provide request is handled only in INITIAL, and an API delete request only in
            // DOWNLOADABLE. Both checks are inside the handlers.
            result = handleProvideFileForDownloadRequest(state, msg);
         }
         else if (wbifnMsgPart.getRequest() instanceof DeleteFileRequest)
         {
            result = handleDeleteFileRequest(state, msg);
         }
         else
         {
            // The class name of the request is logged, or "null" when the WBIFN part has no
            // request, so the warning itself cannot throw.
            logger.logp(Level.WARNING, this.sourceClass, "handleMsg",
               "FSM [{0}:{1}]: unknown WBI-FN request or notification " +
               "[{2}].",
               new Object[] {
                  state.getId(),
                  state.getType(),
                  ((wbifnMsgPart.getRequest() != null)
                    ? wbifnMsgPart.getRequest().getClass().getName()
                    : "null") });
         }
      }
      else
      {
         // Message types other than DNF_O_FT and FSM_EVENT are rejected with FSM_MSG_INVALID.
         logger.logp(Level.WARNING, this.sourceClass, "handleMsg",
            "FSM [{0}:{1}]: unknown message type [{2}].",
            new Object[] {
               state.getId(),
               state.getType(),
               msg.getMsgType().toString() });
      }

      logger.exiting(sourceClass, "handleMsg", new Integer(result));
      return result;
   }


   /**
    *  @see Fsm#sendApiResponse(FSMState)
    */
   public EfaMsgContainer sendApiResponse(FSMState state) {

      // Answers the API request whose container was stored under the state's msgId. It uses the
      // in-memory message when present and otherwise reads it back from the store. If neither
      // yields a message, nothing is sent and null is returned.
      EfaMsgContainer responseMsg = null;

      // Read persisted API message container
      EfaMsgContainer msg = state.getMsg();
      if (msg == null) {
         msg = readMessage(state.getMsgId());
      }

      // Send an API response if we find the re-populated message
      if (msg != null) {

         // Create a response to the arriving request
         EfaMsgPartWbifn wbifnMsgPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
         DefaultWbifnResponse response = null;
         HistoryFunctionEnum historyFunction = null;

         // The response type follows the stored request. Once handleDeleteFileRequest has replaced
         // the stored message, a DeleteFileResponse with DELETE history is built. Otherwise a
         // ProvDownloadResponse with PROVIDE history is built.
         if (wbifnMsgPart.getRequest() instanceof DeleteFileRequest)
         {
            response = new DeleteFileResponse();
            historyFunction = HistoryFunctionEnum.DELETE;
         }
         else
         {
            response = new ProvDownloadResponse();
            historyFunction = HistoryFunctionEnum.PROVIDE;
         }
         // The reference reported to the application is the msgId assigned in createFSMData, the
         // same id used to store the request.
         response.setEfaReference(state.getMsgId());

         // Send the message
         responseMsg = sendResponse(state, response, historyFunction, null);

         // Update MessageWarehouse
         if ((responseMsg != null) &&
             (response instanceof ProvDownloadResponse))
         {
            // Only provide responses get a RESPONSE warehouse record. Delete responses, and
            // responses that sendResponse did not produce, are not recorded.
            createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, responseMsg);
         }
      } // end of if there is a message
      return responseMsg;
   }


   /**
    * Get the states of directly conflicting ProvDownloadFSMs.
    * 
    * Two ProvDownloadFSMs are directly conflicting if they use:
    * <ul>
    *    <li> the same <code>LOCALDN</code> <code>REMOTEDN</code>
    *         <code>SERVICE</code> <code>REQUESTTYPE</code> and
    *         <code>LOGICALFILENAME</code> and
    *    <li> are in either of the following states:
    *         <ul>
    *           <li> INITIAL
    *           <li> REQUESTED
    *           <li> FILE_PROVIDED
    *           <li> DOWNLOADABLE
    *         </ul>
    * </ul>
    *          
    * @param state    the current <code>FSMState</code>
    * 
    * @return the matching <code>FSMState</code> or <code>null</code> if no
    *         match was found
    */
   protected List<FSMState> getConflictingStates(FSMState state)
   {
      // Queries PROV_DOWNLOAD FSMs with the same logical filename, local DN, remote DN, service
      // and request type that are in one of the four listed states. An empty result is turned into
      // null, so callers must test for null rather than for an empty list.
      logger.entering(sourceClass, "criteriaInUse");
      // Init
      TransferOptions to = ((ProvDownloadFSMData)state.getData()).getTransferOptions();
      List<FSMState> result = null;
      List<String> states = new ArrayList<String>(4);
      states.add(FSMStateEnum.INITIAL.toString());
      states.add(FSMStateEnum.REQUESTED.toString());
      states.add(FSMStateEnum.FILE_PROVIDED.toString());
      states.add(FSMStateEnum.DOWNLOADABLE.toString());
      result = fsmStateEM.findDuplicateTransfers (FSMTypeEnum.PROV_DOWNLOAD, state.getLogicalFilename(), 
            to.getLocalDN(), to.getRemoteDN(),
            to.getService(), to.getRequestType(), states);
      if (result.size() > 0)
      {
	    // The count is passed as a string so the message format does not apply locale number
	    // grouping to it.
	    logger.logp(Level.WARNING,sourceClass,"criteriaInUse", "Found {0} ProvDownloadFSM(s) with the same or conflicting criteria as the current FSM with Id {1}",new Object[]{Integer.toString(result.size()),state.getId()});
	    if(logger.isLoggable(Level.FINE))
	    {
		   for(FSMState mystate:result)
		   {
			logger.log(Level.FINE, "Conflicting FSMState ["+mystate.getId()+"].");
		   }
	   }
      }
      else
      {
         logger.logp(Level.FINER,sourceClass,"criteriaInUse", "No ProvDownloadFSM found that is in either of the following states: {0}.",new Object[]{FSMStateEnum.INITIAL.toString()+", "+FSMStateEnum.REQUESTED.toString()+", "+FSMStateEnum.FILE_PROVIDED.toString()+", "+FSMStateEnum.DOWNLOADABLE.toString()});
         // Normalises an empty list to null, which is what the caller in
         // handleProvideFileForDownloadRequest checks for.
         result = null;
      }
      logger.exiting(sourceClass, "criteriaInUse",result);
      return result;
   }
   
   /**
    * Check for ongoing file downloads. 
    * 
    * @param   state    the current <code>FSMState</code>
    * 
    * @return  <code>true</code>  if there are ongoing file downloads;
    *          <code>false</code> otherwise
    */
   protected boolean ongoingFileDownloads(FSMState state)
   {
      boolean result = false;

      // Counts the download FSMs that findOngoingDownloads reports for this FSM's id. Any count
      // above zero means at least one counterparty download is still running, and that blocks the
      // move to DELETED.
      RspDownloadFSMDataEM em = 
         (RspDownloadFSMDataEM) emRegistry.getEm(RspDownloadFSMData.class);
      int hits = em.findOngoingDownloads(state.getId(), false);
      if (hits > 0)
      {
         result = true;
      }

      logger.exiting(sourceClass,"ongoingFileDownloads", (result?"true":"false"));
      return result;
   }

   /**
    * Handles the initial API request in a fixed order: state check, storing the message, warehouse
    * record, container errors, access control, conflicting provides, expiry, and sizing or
    * materialising the source. Every rejection after the message is stored moves to INVALID, sends
    * EV_INVALID and returns FSM_RUNNING. The application then gets its response later from
    * handleEvInvalid. DAO and all other exceptions throw RollbackException, so the whole
    * transaction is undone.
    */
   protected int handleProvideFileForDownloadRequest(
      FSMState state, EfaMsgContainer msg) {
      String m = "handleProvideFileForDownloadRequest";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "AP_ProvideDownload"
                   +  "<--");
      try {
   	  // Verify FSM is in correct state to process    	   
         if (!state.getState().equals(FSMStateEnum.INITIAL.toString()))
         {
            logInvalidEvent(state,m,"AP_ProvideDownload");
            return FSM_MSG_INVALID;
         }

         // Store the API request container for late response
         logger.fine("Persisting initial API message for late response.");
   	   // The container is stored before any check because every later path answers through
   	   // sendApiResponse in another transaction. That includes the invalid, expired and
   	   // file-provided paths, and each reads this container back by msgId.
   	   storeMessage(state.getMsgId(), msg);

         // Process the API request
         logger.fine("Perfoming checks on request.");
         ProvDownloadFSMData data = 
            (ProvDownloadFSMData) state.getData();
         EfaMsgPartMqmd mqmd = 
            (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
         // The cast needs no instanceof check because handleMsg routes only ProvDownloadRequest
         // here. The warehouse REQUEST record is created next, before the error checks, so
         // rejected requests are recorded too.
         ProvDownloadRequest request = 
            (ProvDownloadRequest) ((EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class)).getRequest();

         // Create MessageWarehouse Data, because we now have all we need!
         createMessageWarehouseData(state, FSMMwhRecordType.REQUEST, msg);

         // Verify container is correct (pick up errors reported during unwrapping)
         if (msg.hasErrors())
         {
            // Errors found while unwrapping are persisted as Reasons under the FSM id. finalize
            // later removes them with removeForFSM.
            logger.warning("Error(s) found in request message container. Persiting "
                             + "errors, see debug trace for details.");
      	   List reasonlist = ReasonUtil.addMsgErrorsAsReasons(new ArrayList(), msg, state);
            reasonEM.persistAll(reasonlist);

      	   // Confirm problems with integrity check and invalid transition
            changeState(state,FSMStateEnum.INVALID);
            // The INVALID state is set before the event is queued, because handleEvInvalid accepts
            // EV_INVALID only in INVALID.
            sendEvent(state,FSMEventsEnum.EV_INVALID);
      	   logger.exiting(sourceClass, m, "FSM_RUNNING");
   		   return FSM_RUNNING;
         }

         // Perform access control checks
         SourceOptionsIndicatorEnum srcind = data.getSourceOptions().getIndicator();
         // Only APP_FILE and DATASET sources name a resource for the access check. For MQPAYLOAD
         // and any other indicator, both appFile and dataSet are null.
         String appFile = SourceOptionsIndicatorEnum.APP_FILE.equals(srcind) ?
                          data.getSourceOptions().getSourceName() : null;
         String dataSet = SourceOptionsIndicatorEnum.DATASET.equals(srcind) ?
                          data.getSourceOptions().getSourceName() : null;
         // The user comes from the MQMD, and the signer DN from the configured SagMPOptions.
         if (!accessControlCheck(state, mqmd.getUserIdentifier(),
                                 state.getConfig().getSagMPOptions().getSignerDN(), null,
                                 appFile, dataSet))
         {
            logger.warning("Access denied to one or more recources. Reason with "
                        + "details follows in next trace entry.");

            String localDN = data.getTransferOptions().getLocalDN();
            String authoriserDN = state.getConfig().getSagMPOptions().getAuthoriserDN();

            // "." stands in for missing values in the Reason arguments. An MQPAYLOAD request
            // without a signer DN gives [user, localDN, ".", ".", authoriserDN, ".", "."], while
            // an APP_FILE request puts its indicator and file name in the third and fourth slots.
            String sourceNameInd = ".";
            String sourceName = ".";
            SourceOptions so = data.getSourceOptions();
            if(so != null && ! SourceOptionsIndicatorEnum.MQPAYLOAD.equals(so.getIndicator()))
            {
 				sourceNameInd = data.getSourceOptions().getIndicator().toString();
				sourceName =  data.getSourceOptions().getSourceName(); 
            }
            String[] args = { mqmd.getUserIdentifier(), localDN, sourceNameInd,
                              sourceName, authoriserDN,
                              (state.getConfig().getSagMPOptions().getSignerDN() == null?".":state.getConfig().getSagMPOptions().getSignerDN()),
                              "." };
            Reason gcReason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1008E", args);
            logger.logp(Level.WARNING, sourceClass, m,
               "AccessControl failure results in Reason {0}.", gcReason);
            emRegistry.persist(gcReason);

            // Confirm with invalid transition
            changeState(state,FSMStateEnum.INVALID);           
            sendEvent(state,FSMEventsEnum.EV_INVALID);
            logger.exiting(sourceClass, m, "FSM_RUNNING");     	    
            return FSM_RUNNING; 
         }

         // Verify file is unique for logical filename and transfer options
         List<FSMState> duplStates = getConflictingStates(state);
         // One DNFO1302E Reason is persisted for each conflicting FSM, carrying that FSM's msgId.
         // Two earlier provides still in progress with the same criteria give two Reasons,
         // followed by a single move to INVALID.
         if (duplStates != null) 
         { 
                     
            // refuse directly conflicting filename criteria
            logger.warning("Provide Download criterion in conflict with " +
                           duplStates.size() +
                           " previously Provide Download attempts. More details follow.");      	    
            for (FSMState st : duplStates) {
               // create and persist a Reason
     	       String[] args = new String[1];
     	       args[0] = st.getMsgId().toString();
               Reason gcReason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1302E", args);
               logger.logp(Level.WARNING, sourceClass, m,
                  "Provide Download criterion in conflict with existing Provide Download criterion; results in Reason {0}.", gcReason);
               emRegistry.persist(gcReason);
            }
            changeState(state,FSMStateEnum.INVALID);           
            sendEvent(state,FSMEventsEnum.EV_INVALID);
            logger.exiting(sourceClass, m, "FSM_RUNNING");      	    
            return FSM_RUNNING;
         }

         if (logger.isLoggable(Level.INFO))
         {
            logger.finer("mqmd.time=" + mqmd.getPutDateTime().toString() + "[" +
                         mqmd.getPutDateTime().getTime() + "].");
            logger.finer("expire.time=" + data.getProvideOptions().getRelativeExpiration());
         }

         // Set the expiration date time
         state.setExpireTime(DurationUtil.getTimestampFromXmlDuration(
            new Long(mqmd.getPutDateTime().getTime()),
            data.getProvideOptions().getRelativeExpiration()) );

         // Immediately start expiration if needed
         if ((state.getExpireTime() != null) && 
             (state.getExpireTime().getTime() <= System.currentTimeMillis()))
         {
            // Reached when the expire time, derived from the MQMD put time plus the XML duration
            // in ProvideOptions, is already past. A message put at 10:00 with PT1H, processed at
            // 11:05, expires here. signalExpired then moves to EXPIRED and skips source handling.
            // A null expire time skips this check.
            signalExpired(state, msg);
   		    return FSM_RUNNING;
         }
         
         // The indicator and source-name changes below are made on the request's SourceOptions
         // object.
         SourceOptions sourceOptions = request.getSourceOptions();
         try {
           // An MQ payload is first written to a work file by a FILE_SYSTEM child FSM, started
           // synchronously with a temporary event part on the container. Afterwards the source is
           // treated as a TMP_FILE at that path, and its length becomes the application file size.
           if(SourceOptionsIndicatorEnum.MQPAYLOAD.equals(sourceOptions.getIndicator()))
           {
              TargetOptions to = new TargetOptions();
              to.setFileName(FilePathUtil.getWorkFilePathForSend(state,TransformationModeEnum.FOR_APPLICATION));
              MsgPartSyncFileSystemEvent fsFSM = new MsgPartSyncFileSystemEvent(FSMEventsEnum.EV_INITIAL);
        	  fsFSM.setFilename(state.getMsgId().toString());
              fsFSM.setSource(sourceOptions);
              fsFSM.setTarget(to);
              msg.addPart(fsFSM);
        	  // The finally block removes the event part whether or not the child start fails, so
        	  // the container goes on without it. An EfaIOException is rethrown to the catch
        	  // below, which marks the FSM INVALID.
        	  try {
  			    startChildFSM(state,FSMTypeEnum.FILE_SYSTEM,FSMStateEnum.INITIAL,msg);
        	  }catch(EfaIOException eioe){
        		  throw eioe;
        	  }finally{
  				msg.deletePart(fsFSM);
        	  }
        	  sourceOptions.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
        	  sourceOptions.setSourceName(to.getFileName());
        	  state.setAppFileSize(FileUtil.getFileLength(to.getFileName()));
           }else if(SourceOptionsIndicatorEnum.APP_FILE.equals(sourceOptions.getIndicator()))
           {
             // check if not empty and update app size
             long ffsize = FileUtil.getFileLength(sourceOptions.getSourceName());
             // A length of zero is rejected as a nonexistent file with DNFO3652E. This covers both
             // a missing file and an empty one, because both report 0.
             if(ffsize == 0l){
        	   String[] args = {sourceOptions.getSourceName(),
        	                   "Open for input","Nonexistent file"};
        	   throw new EfaIOException("DNFO3652E", args);
             }
             state.setAppFileSize(ffsize);
           }else if(SourceOptionsIndicatorEnum.DATASET.equals(sourceOptions.getIndicator()))
           {
              // Datasets are sized with getDataSetLength. For indicators other than MQPAYLOAD,
              // APP_FILE and DATASET, the application file size is left unset.
              state.setAppFileSize(FileUtil.getDataSetLength(sourceOptions.getSourceName()));
           }
         }catch(EfaIOException e){
		    // store the failure as a reason
            Reason fsfsmReason = new Reason(state.getId(),e );
            // The IO failure is kept as a Reason built from the exception, and the expire time is
            // cleared so no expiry event follows. The FSM then takes the same INVALID route as the
            // other rejections.
            emRegistry.persist(fsfsmReason);
            logException(m, "AP_ProvideDownload",state, e);
            state.setExpireTime(null);
            if(logger.isLoggable(Level.WARNING))
               logger.logp(Level.WARNING, sourceClass,m,"Previous exception results in reason {0}.", fsfsmReason);
            changeState(state,FSMStateEnum.INVALID);           
            sendEvent(state,FSMEventsEnum.EV_INVALID);
   	        return FSM_RUNNING;
         }
         // The warehouse record, when present, gets the application file size just determined.
         if(state.getMessageWarehouseData() != null)
            ((MessageWarehouseDataFa)state.getMessageWarehouseData()).setApplicationFileSize(state.getAppFileSize());
         // Response message is sent when file is available for counterparties
         // Update the FSM State and Event
         changeState(state,FSMStateEnum.REQUESTED);
         // The API response is not sent yet. It goes out from handleEvFileProvided once the file
         // is available, so the FSM now waits in REQUESTED for EV_REQUESTED.
         sendIOEvent(state,FSMEventsEnum.EV_REQUESTED);
         logger.exiting(sourceClass, m, "FSM_RUNNING");
         return FSM_RUNNING;  	    	    
      } catch (DaoResourceUnavailableException e) {
         // Unlike the later event handlers, both failure kinds here roll back. The stored message,
         // warehouse data and any Reasons written in this transaction are therefore undone too.
         logResourceException(m, "AP_ProvideDownload",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "AP_ProvideDownload",
                      state, e);
         throw new RollbackException(e);
      }
   }

   /**
    * Prepares the network transfer file at getTransferFilePath and then hands it to a SAG_SEND
    * child. An existing transfer file is reused as is. Compression, differing codepages, or SNF
    * mode with a source that is not already a TMP_FILE cause a transform via a ".tmp" file.
    * Otherwise the source is used unchanged, and a TMP_FILE source is renamed to the transfer
    * path. DAO and RM failures roll back, and other exceptions return FSM_ERROR with the state
    * still REQUESTED.
    */
   protected int handleEvRequested(FSMState state, EfaMsgContainer msg) {
      String m = "handleEvRequested";
      if(logger.isLoggable(Level.FINER))
         logger.finer("FSM ["  +  state.getId()
                  +":" +  state.getType()
                  + "] EVENT -->"
                  + "EV_Requested"
                  +  "<--");
      // Verify FSM is in correct state to process    	   
      if (!state.getState().equals(FSMStateEnum.REQUESTED.toString())) {
         logInvalidEvent(state,m,"EV_Requested");
         return FSM_MSG_INVALID;
      }

      // Before starting SAGSEND, make sure file is in the correct format
      FSMConfig config = state.getConfig();
      ProvDownloadFSMData data = (ProvDownloadFSMData)state.getData();
      try {
         SourceOptions srcOpts = 
            ((ProvDownloadFSMData) state.getData()).getSourceOptions();
         FileOptions fopts = 
            ((ScenarioFSMData) state.getData()).getFileOptions();
         // The unboxed size falls back to -1 when unset, and this value appears only in the trace
         // below.
         Long libSize = state.getAppFileSize();
         long appFileSize = (libSize != null ? libSize.longValue() : -1);
            // get File Digest
         byte [][] fileDigest = 
            (data.getProvideOptions().shouldCalculateDigest() ?
                new byte[1][] : null);

    	// Determine new file name
         String newName = FilePathUtil.getTransferFilePath(state);	    
         // Compression counts only when it is set to something other than NONE. Codepages differ
         // only when both are set and unequal, so a missing codepage never triggers conversion.
         boolean compressionSet = (fopts.getCompression() != null && 
                                   !CompressionEnum.NONE.equals(fopts.getCompression()));
         boolean isDifferentCodepages =
            (fopts.getAppCodepage() != null &&
             fopts.getNetworkCodepage() != null &&
             ! fopts.getAppCodepage().equals(fopts.getNetworkCodepage()));
   	    // In SNF mode the file is transformed unless the source is already a TMP_FILE. An MQ
   	    // payload written by the FILE_SYSTEM child is such a TMP_FILE and skips this rule.
   	    boolean mustTransform =
            FSMModeEnum.SNF.equals(state.getMode()) && 
            !SourceOptionsIndicatorEnum.TMP_FILE.equals(srcOpts.getIndicator());

         long transferFileSize = 0; 
   	    // A transfer file already at the target path, for example when this event is processed
   	    // again, is sent as is. Its length becomes the network size, and no digest is computed on
   	    // this path, so none is stored below.
   	    if (FileUtil.fileExists(newName))
   	    {
		      // Transmit this (temporary) file and use its properties
            transferFileSize = FileUtil.getFileLength(newName);
		      Level timedLogLevel = EfaTrcUtil.getLevelForFileOperations(Level.INFO);
		      if (logger.isLoggable(timedLogLevel))
               logger.logp(timedLogLevel, sourceClass, m,
                      "Use file {0} for provide download; transfer={1}, file sizes (app={2}, net={3}).",
                      new Object[] { 
                      newName, state.getMsgId().toString(),
                      Long.toString(appFileSize), Long.toString(transferFileSize) } );
            if(!newName.equals(srcOpts.getSourceName()))
               srcOpts.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE); 
		      srcOpts.setSourceName(newName);
   	  	} else if (compressionSet || isDifferentCodepages || mustTransform) {
         	// Make file compression and (EBCDIC / ASCII) conversion here
    		    newName = newName + ".tmp";
        	    // The transform writes to newName plus ".tmp" and renames only on success. The
        	    // transfer path therefore never holds a partly written file, and the existence
        	    // check above sees only complete ones.
        	    TargetOptions appOpts = new TargetOptions();
       	    appOpts.setFileName(newName);
 		    try   {
                 FileUtil.copyAndTransformFile(  srcOpts, appOpts,
                                                 null,
                                                 SourceModeEnum.COPY,
                                                 TransformationModeEnum.FOR_NETWORK,
                                                 fopts, fileDigest ) ;
                 // Tranformation succeeded
                 FileUtil.renameFile(newName, FilePathUtil.getTransferFilePath(state));
                  
             	} catch (Exception ee) {
                 	// On failure the partial ".tmp" file is removed before rethrowing. The outer
                 	// handlers then roll back for an RMException or return FSM_ERROR otherwise.
                 	FileUtil.deleteFile(newName);
                 	throw ee;
             	}
             	// Change file name options to new name
                          
             transferFileSize = FileUtil.getFileLength(
                                       FilePathUtil.getTransferFilePath(state));
             // A temporary source ending in ".in" is deleted once the transformed transfer file
             // replaces it. Other sources stay on disk, and the source options are repointed to
             // the transfer file.
             if (SourceOptionsIndicatorEnum.TMP_FILE.equals(srcOpts.getIndicator()) &&
                 srcOpts.getSourceName().endsWith(".in") && FileUtil.fileExists(srcOpts.getSourceName())) {
                  FileUtil.deleteFile(srcOpts.getSourceName());
             }
             srcOpts.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE); 
             srcOpts.setSourceName(FilePathUtil.getTransferFilePath(state));
         }else{
             // A temporary source needs no transform, so its digest is taken from the original
             // path before it is moved to the transfer path. The network size then equals the
             // application size.
             if(SourceOptionsIndicatorEnum.TMP_FILE.equals(srcOpts.getIndicator())){
                 if(fileDigest != null){ 
                    // compute digest from the source stream
                    fileDigest[0] = FileUtil.getFileDigest(FileUtil.getSourceStream(srcOpts, msg));
                 }
                 //rename file
      		    newName = FilePathUtil.getTransferFilePath(state);
                 FileUtil.renameFile(srcOpts.getSourceName(),newName);
		            srcOpts.setSourceName(newName);
                transferFileSize = state.getAppFileSize();
             }else{
                 // A non-temporary source, such as an application file or dataset, stays where it
                 // is and the source options keep pointing at it. Only the digest is taken, and
                 // the network size equals the application size.
                 if(fileDigest != null){
                    // compute digest from the source stream
                    fileDigest[0] = FileUtil.getFileDigest(FileUtil.getSourceStream(srcOpts, msg));
                 }
                 transferFileSize = state.getAppFileSize();
             }
         }    
         // The network size is stored on the data before the size check, so it is kept even when
         // the file is refused.
         data.setNetworkFileSize(transferFileSize);
                 
   	    // Perform size check on network size
         long maxFileSize = config.getSagCommOptions().getMaxFileSize();
         if (transferFileSize > maxFileSize) {
             if (logger.isLoggable(Level.SEVERE))
                 logger.severe("File size [" + transferFileSize + "] "
                            + "is bigger than defined size ["
                            + maxFileSize + "]");
             // persist a Reason!
             Reason gcReason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1303E",
                                          new String [] { Long.toString(transferFileSize),
                                                          String.valueOf(maxFileSize) });
             state.setExpireTime(null); // cancel expiration processing
               // delete the transfer file
             FileUtil.deleteFile(FilePathUtil.getTransferFilePath(state));
             emRegistry.persist(gcReason);
             changeState(state,FSMStateEnum.INVALID);  
             sendEvent(state, FSMEventsEnum.EV_INVALID);
             return FSM_RUNNING;
         }

         if (logger.isLoggable(Level.FINE)) {
             logger.fine("File size after transform: " + transferFileSize);
         }
             // indicate the digest, if any was calculated
         if (fileDigest != null && fileDigest[0] != null) {
     	   FSMLobData fsmDigest = new
     	   FSMLobData(state.getId(), "Sw:Digest", new BinaryData(fileDigest[0]));
     	   FSMLobDataEM em = (FSMLobDataEM)emRegistry.getEm(FSMLobData.class);
     	   em.store(fsmDigest);
         }
         ((MessageWarehouseDataFa)state.getMessageWarehouseData()).setNetworkFileSize(Long.valueOf(transferFileSize));
		    // Start SAGSEND child FSM
     	MsgPartSyncSagSndEvent sagsFSM = 
     	        new MsgPartSyncSagSndEvent(FSMEventsEnum.EV_INITIAL);
		    // The SAG_SEND event part carries the FSM configuration to the child. It lives on the
		    // container only for the call and is removed in the finally block.
		    sagsFSM.setConfig(state.getConfig());
		    msg.addPart(sagsFSM);
         // An existing SAG_SEND child with this FSM as parent gets the message dispatched to it,
         // with its parent link reset to this state. Only when none exists is a new child started
         // in INITIAL, so repeated EV_REQUESTED processing does not create a second child.
         try {

         // Reuse an existing SAGSEND child FSM if one is present
         FSMState sagFsm = fsmStateEM.findByParentId(state.getId(), FSMTypeEnum.SAG_SEND, false);
         // No SagSend state found, initialize child
         if(sagFsm == null){
	        startChildFSM(state,FSMTypeEnum.SAG_SEND,FSMStateEnum.INITIAL,msg);
         } else {
             sagFsm.setParentFsm(state);
             // Child SagSend state already exists.  Process according to state.
             fsmDispatcher.callFSM(sagFsm, msg);
         }
         } finally {
		    // Delete the part when the FSM was called
		    msg.deletePart(sagsFSM);
         }
		    // The FSM stays in REQUESTED until the child reports SAGFSM_EV_READY or
		    // SAGFSM_EV_ERROR.
		    return FSM_RUNNING;
                       
   	} catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_Requested",
                              state, e);
         throw new RollbackException(e);
      } catch (RMException e) {
         logException(m, "EV_Requested", state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_Requested", state, e);
         return FSM_ERROR;
      }
   }
  
   /**
    * The SAG_SEND child reports that the file is stored. This is accepted only in REQUESTED, moves
    * to FILE_PROVIDED and queues EV_FILE_PROVIDED for handleEvFileProvided.
    */
   protected int handleSagfsmEvReady(FSMState state, EfaMsgContainer msg) {
      final String m = "handleEvRequested";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "SAGFSMEV_Ready"
                   +  "<--");
      try {
         // Verify FSM is in correct state to process    	   
         if (!state.getState().equals(FSMStateEnum.REQUESTED.toString())) {
            logInvalidEvent(
               state,
               m,
               "SAGFSMEV_Ready");
            return FSM_MSG_INVALID;
         }
         
         logger.fine("File available on SAG. Transist state to PROVIDED and trigger EV_PROVIDED event");
         changeState(state,FSMStateEnum.FILE_PROVIDED);
         sendEvent(state,FSMEventsEnum.EV_FILE_PROVIDED);
         logger.exiting(sourceClass, m, "FSM_RUNNING");
     	 return FSM_RUNNING; 
         
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "SAGFSMEV_Ready",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "SAGFSMEV_Ready",
                      state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
 
   }
  
   /**
    * Sends the deferred provide response, logs the coordinates under which counterparties can
    * download the file, clears expiry and moves to DOWNLOADABLE. No event is queued, so the FSM
    * rests there until a DeleteFileRequest arrives, while EV_TRANSFER_COMPLETE is only
    * acknowledged.
    */
   protected int handleEvFileProvided(FSMState state, EfaMsgContainer msg)
   {
      String m = "handleEvFileProvided";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_FileProvided"
                   +  "<--");
      
      try {
         // Verify FSM is in correct state to process    	   
         if (!state.getState().equals(FSMStateEnum.FILE_PROVIDED.toString()))
         {
            logInvalidEvent(
               state,
               m,
               "EV_FileProvided");
            return FSM_MSG_INVALID;
         }
      
         // Send response to ProvDownload API request
         logger.fine("Send successful ProvideFileForDownload response to application.");
	     // sendApiResponse also writes the RESPONSE warehouse record for this provide response.
	     sendApiResponse(state);
	     // log where the file can be downloaded
  	     TransferOptions transferOptions = ((ProvDownloadFSMData)state.getData()).getTransferOptions();
         SagMPOptions mpOpts = state.getConfig().getSagMPOptions();
         logger.logp(Level.INFO, sourceClass, m,
           "File with logical FileName {0} is downloadable for counterparties "
          +"using: LocalDN {1}, RemoteDN {2}, Service {3}, RequestType {4} on "
          +"SNL-ID/MP {5}:{6}.",
           new Object[] {
              state.getLogicalFilename(),
              transferOptions.getLocalDN(),
              transferOptions.getRemoteDN(),
              transferOptions.getService(),
        	  transferOptions.getRequestType(),
              mpOpts.getSnlId(),
              mpOpts.getMP()
           });
         // Clearing the expire time ends expiry for a downloadable file. handleEvExpiredDetected
         // would also reject any later expiry event, because it accepts only REQUESTED and
         // FILE_PROVIDED.
         state.setExpireTime(null); // cancel expiration processing	     
         changeState(state,FSMStateEnum.DOWNLOADABLE);
	     logger.exiting(sourceClass, m, "FSM_RUNNING");
	     return FSM_RUNNING; 
          
	     
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_FileProvided",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_FileProvided",
                      state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
   }

   /**
    * Handles the delete API request, which is accepted only in DOWNLOADABLE. Unlike the provide
    * path, rejections here do not change the state. They add an error to the request container and
    * return FSM_MSG_INVALID directly. DAO and other exceptions roll back.
    */
   protected int handleDeleteFileRequest(FSMState state, EfaMsgContainer msg) {
      String m = "handleDeleteFileRequest";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "AP_DeleteFile"
                   +  "<--");
      try {
   	     ProvDownloadFSMData data =
            (ProvDownloadFSMData) state.getData();
         EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
	    
	     // Verify FSM is in correct state to process    	   
         if (!state.getState().equals(FSMStateEnum.DOWNLOADABLE.toString())) {
            logInvalidEvent(state, m, "AP_DeleteFile");
            // The container error carries the current state name, so a delete issued while the
            // file is still REQUESTED reports "REQUESTED".
            msg.addContainerError( new EfaFSMException ( "DNFO1304E",
                new String [] { state.getState() }));
            return FSM_MSG_INVALID;
         }
      
         // Verify container is correct (pick up errors reported during unwrapping)
         if (msg.hasErrors())
         {
            // Unwrapping errors are rejected straight away, with the state left at DOWNLOADABLE.
            logger.warning("Error(s) found in request message container. Persiting "
                          + "errors, see following debug trace for details.");
            logger.exiting(sourceClass, m, "FSM_MSG_INVALID");
            return FSM_MSG_INVALID;
         }

         // Perform access control checks
         SourceOptionsIndicatorEnum srcind = 
            data.getSourceOptions().getIndicator();
         // Access is checked the same way as for the provide request. The application file or
         // dataset name is passed only for the matching indicator.
         String appFile = SourceOptionsIndicatorEnum.APP_FILE.equals(srcind)?
                          data.getSourceOptions().getSourceName():null;
         String dataSet = SourceOptionsIndicatorEnum.DATASET.equals(srcind)?
                          data.getSourceOptions().getSourceName():null;
         if (!accessControlCheck(state, mqmd.getUserIdentifier(),
                           state.getConfig().getSagMPOptions().getSignerDN(),
                           null, appFile, dataSet))
         {
            logger.warning("Access denied to one or more recources. Reason with "
                                    + "details follows in next trace entry.");

            String localDN = data.getTransferOptions().getLocalDN();
            String authoriserDN = state.getConfig().getSagMPOptions().getAuthoriserDN();

            // "." replaces the source indicator and name for an MQPAYLOAD source, just as in the
            // provide path.
            String sourceNameInd = ".";
            String sourceName = ".";
            SourceOptions so = data.getSourceOptions();
            if(so != null && ! SourceOptionsIndicatorEnum.MQPAYLOAD.equals(so.getIndicator()))
            {
 				sourceNameInd = data.getSourceOptions().getIndicator().toString();
				sourceName =  data.getSourceOptions().getSourceName(); 
            }
            String[] args = { mqmd.getUserIdentifier(), localDN, sourceNameInd,
                                sourceName, authoriserDN,
                              (state.getConfig().getSagMPOptions().getSignerDN() == null?".":state.getConfig().getSagMPOptions().getSignerDN()),
                              "." };
            Reason gcReason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1008E", args);            
            // The container error carries the first five arguments of the Reason, leaving out the
            // signer DN and the final placeholder.
            msg.addContainerError( new EfaFSMException("DNFO1008E",  new String[] { mqmd.getUserIdentifier(), localDN, sourceNameInd, sourceName, authoriserDN } ));
            logger.logp(Level.WARNING, sourceClass, m, "Access Denied to one or more resources. Results in Reason {0}.", gcReason);
            logger.exiting(sourceClass, m, "FSM_MSG_INVALID");
		    return FSM_MSG_INVALID; 
         }

         // Delete request OK: store msg for the later API response and send an FSM event.
         logger.fine("Persisting DeleteFile API message for late response and "
                   + "transist state to DELETE_REQUESTED and trigger "
                   + "EV_DELETE_REQUESTED event.");
	    
	     // Store the message for the late response and mark an API response as pending
         updateMessage(state.getMsgId(), msg);
         // After updateMessage has replaced the stored container under the same msgId,
         // sendApiResponse reads the DeleteFileRequest back and answers with a DeleteFileResponse.
         state.setApiPending(Boolean.TRUE);
	     // The DELETE_REQUESTED state must be set before the event is queued, because
	     // handleEvDeleteRequested checks for it.
	     changeState(state,FSMStateEnum.DELETE_REQUESTED);
	     sendEvent(state,FSMEventsEnum.EV_DELETE_REQUESTED);	

		 logger.exiting(sourceClass, m, "FSM_RUNNING");
	     return FSM_RUNNING; 
          
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "AP_DeleteFile", state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "AP_DeleteFile", state, e);
         throw new RollbackException(e);
      }
   }
   
   /**
    * Answers the delete request first and then decides how to proceed. If downloads are still
    * ongoing, the FSM stays in DELETE_REQUESTED and waits for EV_TRANSFER_COMPLETE. Otherwise it
    * moves to DELETED and queues EV_FINAL. Because the response goes out before the wait, the
    * application is not held up by running downloads.
    */
   protected int handleEvDeleteRequested(FSMState state, EfaMsgContainer msg)
   {
      String m = "handleEvDeleteRequested";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_DeleteRequested"
                   +  "<--");
      
      try {
         // Verify FSM is in correct state to process    	   
         if (!state.getState().equals(FSMStateEnum.DELETE_REQUESTED.toString()))
         {
            logInvalidEvent(
               state,
               m,
               "EV_DeleteRequested");
            return FSM_MSG_INVALID;
         }
      
         // Send response message
         logger.fine("Sending DeleteFile response.");
	     sendApiResponse(state);
	     
	     // If there are no ongoing downloads continue delete processing
	     if (ongoingFileDownloads(state))
	     {
	        logger.logp(Level.INFO, sourceClass, m,
                    "Ongoing downloads detected. Remaining in state {0} until "
                  + "next event {1}.",
                    new Object[] {
                       state.getState(),
                       FSMEventsEnum.EV_TRANSFER_COMPLETE.toString()
                    });
	     } 
	     else
	     {
	        logger.logp(Level.INFO, sourceClass, m,
                    "No ongoing downloads. Continuing with state transition to {0}.",
                    FSMStateEnum.DELETED);
	        // DELETED is one of the states handleEvFinal accepts, so EV_FINAL leads to finalize.
	        changeState(state,FSMStateEnum.DELETED);
	        sendEvent(state,FSMEventsEnum.EV_FINAL);
	     }
	     logger.exiting(sourceClass, m, "FSM_RUNNING");
	     return FSM_RUNNING;          
	     
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_DeleteRequested",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_DeleteRequested",
                      state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
   }
   
   /**
    * Handles a finished counterparty download. In DOWNLOADABLE it is only logged, further
    * downloads stay possible and the state does not change. In DELETE_REQUESTED, ongoing downloads
    * are counted again. The FSM moves to DELETED at the first completion after which the count is
    * zero, and until then each completion leaves it waiting.
    */
   protected int handleEvTransferComplete(FSMState state, EfaMsgContainer msg)
   {
      String m = "handleEvTransferComplete";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_TransferComplete"
                   +  "<--");
      
      try {
         // Verify FSM is in correct state to process    	   
         if (state.getState().equals(FSMStateEnum.DOWNLOADABLE.toString()))
         {
            logger.logp(Level.INFO, sourceClass, m,
                        "Counterparty downloaded file for Reference {0}; " +
                        "More downloads may be initiated.", state.getMsgId());
      	    return FSM_RUNNING;   
         }

         // Any state other than DOWNLOADABLE and DELETE_REQUESTED rejects the event.
         if (!state.getState().equals(FSMStateEnum.DELETE_REQUESTED.toString()))
         {
            logInvalidEvent(
               state,
               m,
               "EV_TransferComplete");
            return FSM_MSG_INVALID;
         }
	     
	     // Continue delete processing only when no downloads are ongoing
	     if (ongoingFileDownloads(state))
	     {
	        logger.logp(Level.INFO, sourceClass, m,
                    "Ongoing downloads detected. Remaining in state {0} until "
                  + "next event {1}.",
                    new Object[] {
                       state.getState(),
                       FSMEventsEnum.EV_TRANSFER_COMPLETE.toString()
                    });
	     } 
	     else
	     {
	        logger.logp(Level.INFO, sourceClass, m,
                    "No ongoing downloads. Continuing with state transition to {0}.",
                    FSMStateEnum.DELETED);
	        changeState(state,FSMStateEnum.DELETED);
	        sendEvent(state,FSMEventsEnum.EV_FINAL);
	     }
	     
	     logger.exiting(sourceClass, m, "FSM_RUNNING");
	     return FSM_RUNNING;         
	
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_TransferComplete",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_TransferComplete",
                      state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
   }

   /**
    * Accepts EV_FINAL only in the four end states DELETED, EXPIRED_APP_NOTIFIED,
    * INVALID_APP_NOTIFIED and CANCELED, and returns FSM_FINISHED through finalize. Any exception
    * rolls back, so a failed cleanup is attempted again with the event.
    */
   protected int handleEvFinal(FSMState state, EfaMsgContainer msg) {
      String m = "handleEvFinal";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_Final"
                   +  "<--");

      try {
    	 // Verify FSM is in correct state to process    	   
         if (!(state.getState().equals(FSMStateEnum.DELETED.toString())
        	   || state.getState().equals(FSMStateEnum.EXPIRED_APP_NOTIFIED.toString())
               || state.getState().equals(FSMStateEnum.INVALID_APP_NOTIFIED.toString())
               || state.getState().equals(FSMStateEnum.CANCELED.toString())))
         {
            logInvalidEvent(state,m,"EV_Final");
            return FSM_MSG_INVALID;
         }

         return finalize(state,msg);     
     
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_Final", state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_Final", state, e);
         throw new RollbackException(e);
      }
   }

   /**
    * Re-queues the event that belongs to the current state without changing the state, so the
    * matching handler runs again. For example, REQUESTED sends EV_REQUESTED again, which reuses an
    * existing transfer file and SAG_SEND child. INITIAL, DOWNLOADABLE and the end states have no
    * retry and return FSM_MSG_INVALID.
    */
   protected int handleEvRetry(FSMState state, EfaMsgContainer msg) {
      String m = "handleEvRetry";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_Retry"
                   +  "<--");

      try {
         // Re-send the event belonging to the current state
         if (state.getState().equals(FSMStateEnum.REQUESTED.toString())) {
            sendEvent(state, FSMEventsEnum.EV_REQUESTED);
         } else if (state.getState().equals(FSMStateEnum.FILE_PROVIDED.toString())) {
            sendEvent(state, FSMEventsEnum.EV_FILE_PROVIDED);
         } else if (state.getState().equals(FSMStateEnum.DELETE_REQUESTED.toString())) {
             sendEvent(state, FSMEventsEnum.EV_DELETE_REQUESTED);
         } else if (state.getState().equals(FSMStateEnum.EXPIRED.toString())) {
            sendEvent(state, FSMEventsEnum.EV_EXPIRED);
         } else if (state.getState().equals(FSMStateEnum.INVALID.toString())) {
            sendEvent(state, FSMEventsEnum.EV_INVALID);
         } else { 
            logInvalidEvent(state,m,"EV_Retry");
            return FSM_MSG_INVALID;
         }

         logger.exiting(sourceClass, m, "FSM_RUNNING");
         return FSM_RUNNING;
      
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_Retry", state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_Retry", state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
   }

   /**
    * Answers whichever request is stored, clears expiry and moves to INVALID_APP_NOTIFIED, then
    * queues EV_FINAL so that finalize cleans up. It is reached from every INVALID transition in
    * the provide path and from the size check.
    */
   protected int handleEvInvalid(FSMState state, EfaMsgContainer msg)
   {
      String m = "handleEvInvalid";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_Invalid"
                   +  "<--");

      try {

         // Verify FSM is in correct state to process
         if (!state.getState().equals(FSMStateEnum.INVALID.toString()))
         {
            logInvalidEvent(state,m,"EV_Invalid");
            return FSM_MSG_INVALID;
         }
      
         // Send response to application
         logger.fine("Sending ProvideFileForDownload/DeleteFile response.");
	     sendApiResponse(state);
	     state.setExpireTime(null); // cancel expiration processing
		    
		 logger.fine("transist state to INVALID_APP_NOTIFIED and trigger " + 
	               "EV_Final event.");			    
		 changeState(state,FSMStateEnum.INVALID_APP_NOTIFIED);
		 sendEvent(state,FSMEventsEnum.EV_FINAL);
		 logger.exiting(sourceClass, m, "FSM_RUNNING");
	     return FSM_RUNNING; 
          
	     
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_Invalid",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_Invalid",
                      state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
   }
  
   /**
    * The SAG_SEND child reports a failure while storing the file. This is accepted only in
    * REQUESTED. The state is not changed, so the FSM stays in REQUESTED and EV_RETRY can queue
    * EV_REQUESTED again. The failure is reported as stored events, and the method returns
    * FSM_ERROR.
    */
   protected int handleSagfsmEvError(FSMState state, EfaMsgContainer msg) {
      String m = "handleSagfsmEvError";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "SAGFSMEV_Error"
                   +  "<--");
      try {
         // Verify FSM is in correct state to process
         if (!state.getState().equals(FSMStateEnum.REQUESTED.toString()))
         {
            logInvalidEvent(
               state,
               m,
               "SAGFSMEV_Error");
            return FSM_MSG_INVALID;
         }

         // Log some information trace for this event
         logger.logp(Level.WARNING, sourceClass, m,
               "FSM [{0}:{1}]: Error" + " storing file on SAG while processing event {2} in state {3}.",
               new Object[] {
                  state.getId(),
                  state.getType(),
                  "SAGFSMEV_Error",
                  state.getState() });
      
       	 //Check for WBIFN Reasons
         EfaMsgPartWbifn wbifnMsgPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
         FsmEventRequest request = (FsmEventRequest) wbifnMsgPart.getRequest();
         // The child's result messages become a chain of events, built with no head event. That
         // chain is then passed as the third argument of the DNFO1300E summary event, and
         // completeEvents runs on the inner chain and again on the summary.
         EventData ed = EventUtil.addResultMsgsAsEvents(null,request.getResultMessages());
         EventUtil.completeEvents(state, ed);
         ed = new EventData("DNFO1300E", new String[] 
            {
                state.getMsgId().toString(),
                state.getState(), "DNFO0000I"
            }, ed);

         EventUtil.completeEvents(state, ed);
         eventHandler.store(state.getOu(), ed,
                   state.getConfig().getCommonProperties(), false);
         logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
           
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "SAGFSMEV_Error",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "SAGFSMEV_Error", state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
   }
  
   /**
    * An expiry detected in REQUESTED or FILE_PROVIDED goes through signalExpired. Any failure
    * rolls back, so the expiry can be detected again.
    */
   protected int handleEvExpiredDetected(FSMState state, EfaMsgContainer msg)
   {
      String m = "handleEvExpiredDetected";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_ExpiredDetected"
                   +  "<--");
	    
      try {
         // Verify FSM is in correct state to process    	   
         if (!(state.getState().equals(FSMStateEnum.REQUESTED.toString())
               || state.getState().equals(FSMStateEnum.FILE_PROVIDED.toString())))
         {
            logInvalidEvent(state,m,"EV_ExpiredDetected");
            return FSM_MSG_INVALID;
         }
   	    
         signalExpired(state, msg); // process expiration
         logger.exiting(sourceClass, m, "FSM_RUNNING");
         return FSM_RUNNING; 
      
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_ExpiredDetected",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_ExpiredDetected",state, e);
         throw new RollbackException(e);
      }
   }

   /**
    * In EXPIRED, sends the response for the stored request, moves to EXPIRED_APP_NOTIFIED and
    * queues EV_FINAL so that finalize runs.
    */
   protected int handleEvExpired(FSMState state, EfaMsgContainer msg)
   {
      String m = "handleEvExpired";
      logger.entering(sourceClass, m, state);
      logger.finer("FSM ["  +  state.getId()
                   +":" +  state.getType()
                   + "] EVENT -->"
                   + "EV_Expired"
                   +  "<--");

      try {
         // Verify FSM is in correct state to process    	   
         if (!state.getState().equals(FSMStateEnum.EXPIRED.toString()))
         {
            logInvalidEvent(state,m,"EV_Expired");
            return FSM_MSG_INVALID;
         }
      
         logger.warning("Request expired. Sending response with persisted reason.");
	     sendApiResponse(state);
  		 logger.fine("transist state to EXPIRED_APP_NOTIFIED and trigger " + 
 	 	             "EV_Final event.");		    
		 changeState(state,FSMStateEnum.EXPIRED_APP_NOTIFIED);  
		 sendEvent(state,FSMEventsEnum.EV_FINAL);	    
		 logger.exiting(sourceClass, m, "FSM_RUNNING");
	     return FSM_RUNNING;  
          	     
      } catch (DaoResourceUnavailableException e) {
         logResourceException(m, "EV_Expired",
                              state, e);
         throw new RollbackException(e);
      } catch (Exception e) {
         logException(m, "EV_Expired", state, e);
   	     logger.exiting(sourceClass, m, "FSM_ERROR");
         return FSM_ERROR;
      }     
   }

   /*****************************************************************
    *  F S M   H E L P E R   M E T H O D S
    *****************************************************************/
       
   protected void logResourceException(
         String             sourceMethod,
         String             transitionEvent,
         FSMState           state,
         DaoResourceUnavailableException sqls)
      {
           // Reports a DAO resource failure as a stored DNFO1301E event that names the method, the
           // transition event and the state. Every caller then throws RollbackException, so only
           // the event store call runs before the rollback.
           EventData ed = EventUtil.getEventForResourceException(
                                    "DNFO1301E",
                                    sourceMethod, transitionEvent, 
                                    state, null, sqls);
            eventHandler.store(state.getOu(), ed,
                               state.getConfig().getCommonProperties(), false);
        }

   /**
    * Writes the exception with its stack trace to the log, then stores a DNFO1300E event for the
    * FSM's OU. The event holds the msgId, or "null" when none is set yet, the current state, and
    * the exception added through addException2Event.
    */
   protected void logException(String sourceMethod,
                               String transitionEvent,
                               FSMState           state,
                               Exception e)
   {
      // Log some information trace for this event
      logger.logp(
         Level.WARNING,
         sourceClass,
         sourceMethod,
         "FSM [" + state.getId() + ":" + state.getType() + "]: "
            + "Error while processing event [" + transitionEvent
            + "] in state [" + state.getState() + "]",
         e);

      // Report all warnings through comprehensive event
      EventData ed = new EventData("DNFO1300E",
                      new String[] { state.getMsgId() != null ? state.getMsgId().toString() : "null", state.getState(), "DNFO0000I" });
      EventUtil.completeEvents(state, EventUtil.addException2Event(ed, e));
      eventHandler.store(state.getOu(), ed,
                         state.getConfig().getCommonProperties(), false);
   }
	  
   
   /**
    * Overloads, rather than overrides, Object.finalize because of its parameters. It sends
    * EV_FILE_OBSOLETE to the SAG_SEND and FILE_SYSTEM children so their files become eligible for
    * housekeeping. A missing child is only logged: a FILE_SYSTEM child exists only for MQ payload
    * sources, and a SAG_SEND child only after EV_REQUESTED. Reasons for this FSM are then removed.
    */
   protected int finalize(FSMState state, EfaMsgContainer msg)
   {
      // Combined notification/error file system housekeeping
      // Make all file system messages obsolete
      logger.fine("Make file obsolete to enable them for housekeeping removal.");
      try {
         childEvent(FSMTypeEnum.SAG_SEND, state, FSMEventsEnum.EV_FILE_OBSOLETE);
      } catch (FSMStateNotFoundException e) {
         logger.fine("No SAGSENDFSM to make obsolete.");
      }

      try {
         childEvent(FSMTypeEnum.FILE_SYSTEM, state, FSMEventsEnum.EV_FILE_OBSOLETE);
      } catch (FSMStateNotFoundException e) {
         logger.fine("No FSFSM to make obsolete.");
      }
      //make sure there are no reasons left in the ReasonDB
      logger.fine("remove any left over reasons from ReasonDB (if any, should none)");
      reasonEM.removeForFSM(state.getId());
      return FSM_FINISHED;
   }
    
   /**
    * Construct and store message warehouse data
    * @param state     the FSM state
    * @param type      the type of entry to be created (request or response)
    * @param msg       the message part to be persisted
    */
   private void createMessageWarehouseData(
       FSMState state, 
       FSMMwhRecordType type, 
       EfaMsgContainer msg) 
    {
       // Keeps one warehouse record for each record type on the state. It is created on the first
       // call from the data's header fields, the current state and the FSM type, and later calls
       // update it. REQUEST records are incoming primary records with data from the request.
       // RESPONSE records are secondary records with fixed application information. A missing data
       // object is replaced by an empty one so the header fields can still be built.
       final String m = "createMessageWarehouseData";
       logger.entering(sourceClass,m, new Object [] {state, type, msg});
       ProvDownloadFSMData data = 
          (ProvDownloadFSMData) state.getData();
       if (data == null) 
       {
           data = new ProvDownloadFSMData();
       }

       EfaMsgPartWbifn gafsData = null;

       // First check for existing MessageWarehouse Data see if there is already 
       // one present in the fsm state
       MessageWarehouseDataFa mwhData = 
          (MessageWarehouseDataFa) state.getMessageWarehouseData (type);

       if (mwhData == null) 
       {
           mwhData = new MessageWarehouseDataFa (data.createHeaderFields(),
              state.getState(), 
              state.getType());
           state.setMessageWarehouseData (type, mwhData);
       }

       // The whole container is converted into the warehouse message element.
       if (msg != null) {
           // Create the MwhRequest / Response element
           mwhData.setMessage (MessageWarehouseHandler.createMessage (state, msg));
       }
 
       TransferOptions transferOptions = data.getTransferOptions();
       if (transferOptions != null)
       {
           // Transfer options
           mwhData.setService( transferOptions.getService());
           mwhData.setRequestType ( transferOptions.getRequestType());
           mwhData.setLocalDN ( transferOptions.getLocalDN());
           mwhData.setRemoteDN ( transferOptions.getRemoteDN());
       }

       // Processing mode and Notification state
       mwhData.setProcessingMode (ProcModeEnum.REALTIME);  
       mwhData.setNotifState( FSMNotifStateEnum.NONE);       

       // The REQUEST branch casts the request from the container, so callers pass the original API
       // container. handleProvideFileForDownloadRequest does exactly that.
       if (FSMMwhRecordType.REQUEST.equals (type)) {            
    
           ProvDownloadRequest request = 
              (ProvDownloadRequest) ((EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class)).getRequest();
           mwhData.setTransferDirection (DirectionEnum.INCOMING);
           mwhData.setRecordType (RecordTypeEnum.PRIMARY);           

           ApplicationInformation ai = request.getApplicationInformation();
           mwhData.setApplicationInformation(ai);          
           //File info                   
           mwhData.setNetworkFileName (state.getLogicalFilename());
           SourceOptions sourceOptions = data.getSourceOptions();
           // An MQ payload has no application file name. sourceOptions needs no null check here,
           // because createFSMData always sets it.
           if(! SourceOptionsIndicatorEnum.MQPAYLOAD.equals(sourceOptions.getIndicator()))
           {
              mwhData.setApplicationFileName(sourceOptions.getSourceName());
           }
           FileOptions fileOptions = data.getFileOptions();
           if (fileOptions != null) {
               
               mwhData.setFileInfo(fileOptions.getFileInfo());
               mwhData.setFileDescription(fileOptions.getFileDescription());
           }
             
           // The request record takes the state's msgId, which is also the reference used for the
           // API request.
           FSMMwhData fsmMwhData = state.getFSMMwhData(type);
           if (fsmMwhData.getMsgId() == null) {
              fsmMwhData.setMsgId(state.getMsgId());
           }

       } else {
           // FSMMwhRecordType.RESPONSE 
          
           mwhData.setRecordType (RecordTypeEnum.SECONDARY);         
           // Response records always carry the same fixed Application and User entries.
           Map<String, String> x = new HashMap<String, String> ();
           x.put("Application", "SWIFTNETFA");
           x.put("User", "SWIFTNETFA");
           ApplicationInformation ai= new ApplicationInformation (x);
           mwhData.setApplicationInformation(ai);   
           // The response record takes the msgId of the response container, unless an id is
           // already set.
           FSMMwhData fsmMwhData = state.getFSMMwhData(type);
           if (fsmMwhData.getMsgId() == null) {
              fsmMwhData.setMsgId(msg.getMsgId());
           }
       }

       logger.logp(Level.FINER,sourceClass,"createMessageWarehouseData", "Created message warehouse data [{0}]", mwhData);
       if(state.getFSMMwhData(type).getMsgId() == null)
            state.getFSMMwhData(type).setMsgId(msg.getMsgId());
       logger.exiting(sourceClass,m);
       return;
            
    }

    /**
     * Records the state in which expiry hit, such as REQUESTED or FILE_PROVIDED, so the Reason and
     * event can report it. The UTC expire time is formatted before the expire time is cleared
     * below, and the order matters. Clearing the expire time and request timeout stops repeated
     * expiry detection. The FSM then moves to EXPIRED, and EV_EXPIRED leads to handleEvExpired.
     */
    private void signalExpired(FSMState state, EfaMsgContainer msg)
   {  
      state.setExpireState(state.getState()); 
      // The msgId falls back to an empty string when it is unset, so the argument array never
      // holds null for it.
      String[] args = { MPTProvDownload.ELEMENT_NAME, (state.getMsgId() != null ? state.getMsgId().toString():""),
                        DateFormatUtil.getUTC
                                    (state.getExpireTime()),
                        state.getExpireState() };
      Reason gcReason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1001E", args);
      emRegistry.persist(gcReason);
      logger.logp(Level.FINE, sourceClass, "signalExpired",
            "Transfer expired with reason {0}.", gcReason);
      EventData ed = new EventData("DNFO1001E", args);
      EventUtil.completeEvents(state, ed);
      eventHandler.store(state.getOu(), ed,
                         state.getConfig().getCommonProperties(), true);
      logger.fine("transist state to EXPIRED and trigger EV_Expired event.");
      state.setExpireTime(null);
      state.setRequestTimeout(null);
      changeState(state,FSMStateEnum.EXPIRED);
      sendEvent(state,FSMEventsEnum.EV_EXPIRED);
   }

   /**
    * Logs only. Every caller returns FSM_MSG_INVALID right after it, so a misplaced event changes
    * nothing.
    */
   private void logInvalidEvent (FSMState state, String sourceMethod, String transitionEvent)
   {
      logger.logp(Level.WARNING, sourceClass, sourceMethod,
                  "FSM [{0}:{1}]: invalid event {2} for state {3}.",
                  new Object[] {
                     state.getId(), state.getType(), transitionEvent, state.getState() });
   }

}
