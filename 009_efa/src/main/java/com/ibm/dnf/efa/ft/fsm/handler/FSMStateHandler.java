/*
 * Maps each incoming message container to the persisted finite-state-machine record it belongs to,
 * and creates and persists a new record when the message opens a scenario. restoreState switches
 * on the container's message type and hands the message to one restore routine per type. SNL
 * server messages are split further by primitive class, and system-recovery FSM events go to a
 * private routine. Correlation uses MQMD correlation IDs, transfer or SWIFT references,
 * local-reference history, queue or channel names, subscribe records or FSM IDs, all looked up
 * through entity managers taken from the injected registry. New records are built by the public
 * static newScenarioFsmState and initFsmState helpers, and saveState writes a record back.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMStateHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSAGRestartSignal;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.DeleteFileRequest;
import com.ibm.dnf.efa.common.msg.api.DownloadFileRequest;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedResponse;
import com.ibm.dnf.efa.common.msg.api.ProvDownloadRequest;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;
import com.ibm.dnf.efa.common.msg.api.SendMsgRequest;
import com.ibm.dnf.efa.common.msg.op.OpAcquireRequest;
import com.ibm.dnf.efa.common.msg.op.OpChannelRequest;
import com.ibm.dnf.efa.common.msg.op.OpCloseRequest;
import com.ibm.dnf.efa.common.msg.op.OpReleaseRequest;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeDatagram;
import com.ibm.dnf.efa.common.msg.sag.SagRestartSignal;
import com.ibm.dnf.efa.common.msg.snf.AbstractSnFDatagram;
import com.ibm.dnf.efa.common.msg.snl.SNLConstants;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwAbortFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetFileDigestResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeEventResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmErrorRequest;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.optionset.EfaServicesProperties;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.SnFReplTimeEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.SnFReplTimeData;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;
import com.ibm.dnf.efa.ft.fsm.EfaFSMException;

import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The only instance state is the two injected collaborators. Every restore routine fetches its
 * entity managers from the registry again on each call instead of caching them.
 */
public class FSMStateHandler implements FSMStateHandlerIf {

   static final String copyright = ""
         + "\n"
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
         + " * with IBM Corp.\n"
         + " */\n";

   /** Class name is used for logging purposes. */
   private static final String sourceClass = FSMStateHandler.class.getName();

   /** Logger for this class. */
   private static final transient Logger logger = Logger
         .getLogger(sourceClass);

   /** The EM Registry */
   protected EMRegistry emRegistry;

   /** The EventHandler */
   protected EventHandlerIf eventHandler;

   /**
    * Setter method for injected EM registry.
    * 
    * @param emRegistry
    */
   public void setEmRegistry(EMRegistry emRegistry) {
      // Must be set before restoreState or saveState is called, because every restore routine and
      // saveState dereference this registry.
      this.emRegistry = emRegistry;
   }

   /**
    * Setter method for injected event handler.
    * 
    * @param eventHandler
    */
   public void setEventHandler(EventHandlerIf eventHandler) {
      this.eventHandler = eventHandler;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.ibm.dnf.efa.common.handler.FSMStateHandlerIf#restoreState(com
    * .ibm.dnf.efa.common.msg.EfaMsgContainer, java.lang.String)
    */
   public FSMState restoreState(EfaMsgContainer msgContainer, String ftService) {
      // The result stays null when the container's message type matches no branch below, and
      // nothing is attached to the container in that case.
      FSMState fsmState = null;

      if (logger.isLoggable(Level.FINE)) {
         logger.fine("State handler: Restoring state for message ID ["
               + msgContainer.getMsgId() + "] type ["
               + msgContainer.getMsgType() + "] Description ["
               + msgContainer.getDescription() + "]");
      }

      if (MsgTypeEnum.FSM_EVENT.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForFsmEvent(msgContainer);

      } else if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForDnfOFt(msgContainer, ftService);

      } else if (MsgTypeEnum.FSM_ERROR.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForFsmError(msgContainer);

      } else if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForSnlServer(msgContainer, ftService);

      } else if (MsgTypeEnum.SNL_CLIENT.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForSnlClient(msgContainer);

      } else if (MsgTypeEnum.LFT.equals(msgContainer.getMsgType())) {
         // LFT responses and MQ COA reports share one routine because both are correlated only by
         // the MQMD correlation ID.
         fsmState = restoreStateForLft(msgContainer);

      } else if (MsgTypeEnum.MQ_COA.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForLft(msgContainer);

      } else if (MsgTypeEnum.SAG_SUBSCRIBE.equals(msgContainer.getMsgType())) {
         // Subscribe datagrams and restart signals both resolve through the stored subscribe
         // records, which are keyed by SNL ID and FT service name.
         fsmState = restoreStateForSagSubscribe(msgContainer, ftService);

      } else if (MsgTypeEnum.SAG_RESTART.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForSagRestartSignal(msgContainer, ftService);

      } else if (MsgTypeEnum.DNF_O_CMD.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForDnfOCmd(msgContainer, ftService);

      } else if (MsgTypeEnum.SNF_STATUS.equals(msgContainer.getMsgType())) {
         fsmState = restoreStateForSnfStatus(msgContainer);

      } else if (MsgTypeEnum.UNKNOWN.equals(msgContainer.getMsgType())) {
         // UNKNOWN messages are only logged. Like any type without a branch, they leave the result
         // null.
         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received message with type ["
                  + msgContainer.getMsgType() + "] and description ["
                  + msgContainer.getDescription()
                  + "]: Can't determine any state.");
         }
      }

      //
      // Set input message to fsm state
      if (fsmState != null) {
         // The triggering container is attached after the restore routine has run. Whoever
         // processes the returned state can then reach that message, together with any container
         // errors the routine added, such as OU conflicts or outdated references.
         fsmState.setInputMessage(msgContainer);
      }

      return fsmState;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.ibm.dnf.efa.common.handler.FSMStateHandlerIf#saveState(com.ibm
    * .dnf.efa.common.fsm.dao.entity.FSMState)
    */
   public void saveState(FSMState fsmState) {
      // A state whose ID is null is skipped without any error. Scenarios created by the restore
      // routines are persisted there directly, not through this method.
      if (fsmState != null && fsmState.getId() != null) {
         // Save state
         emRegistry.getEm(FSMState.class).persist(fsmState);
      }
   }

   /**
    * Creates a new FSM state for a new scenario with given input parameters,
    * using FSMStoryEnum parameter to determine FSM type, mode and object.
    * 
    * @param msgContainer msg container holding the input message
    * @param story story to be used for new scenario FSM state
    * @param initState initial state of the FSM state to be created
    * @param ou organisational unit of the associated FT service
    * @param ftService the FT service name to retrieve the different deployment
    *           properties from
    * @return the created FSM state
    */
   public static FSMState newScenarioFsmState(EfaMsgContainer msgContainer,
         FSMStoryEnum story, FSMStateEnum initState, String ou, String ftService) {
      // Resolves the story into its type, object and mode through FSMStoryEnum and then delegates.
      // A story-based state is therefore identical to one built by passing those three values
      // explicitly.
      return newScenarioFsmState(msgContainer, FSMStoryEnum.getFsmType(story),
            FSMStoryEnum.getFsmObject(story), FSMStoryEnum.getFsmMode(story),
            initState, ou, ftService);
   }

   /**
    * Creates a new FSM state. For DNF_O_FT messages the MsgID is taken from
    * the container, otherwise a new MsgID is generated.
    * 
    * @param msgContainer msg container holding the input message
    * @param type FSM type to be set for new FSM state
    * @param object FSM object type to be set for new FSM state
    * @param mode FSM mode to be set for new FSM state
    * @param initState initial state of the FSM state to be created
    * @param ou organisational unit of the associated FT service
    * @param ftService the FT service name to retrieve the different deployment
    *           properties from
    * @return the created FSM state
    */
   public static FSMState newScenarioFsmState(EfaMsgContainer msgContainer,
         FSMTypeEnum type, FSMObjectEnum object, FSMModeEnum mode,
         FSMStateEnum initState, String ou, String ftService) {

      FSMState fsmState = new FSMState();
      BinaryData msgId;

      // Only API file-transfer messages keep the container's own MsgID. This is what lets
      // restoreStateForDnfOFt spot a repeated MsgID by counting the scenarios that already carry
      // it. Every other message type gets a freshly generated ID.
      if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType())) {
         msgId = msgContainer.getMsgId();
      } else {
         UUID uuid = UUID.randomUUID();
         // The generated ID is the reference prefix followed by the 16 bytes of a random UUID: the
         // most significant 8 bytes, then the least significant 8. It is written into a buffer of
         // EFA_REFERENCE_LENGTH bytes. The prefix plus 16 bytes must fit in that length, or
         // ByteBuffer throws BufferOverflowException.
         msgId = new BinaryData(ByteBuffer.allocate(EfaConstants.EFA_REFERENCE_LENGTH)
               .put(EfaConstants.MSIF_REF_PREFIX_STR).putLong(
                     uuid.getMostSignificantBits()).putLong(
                     uuid.getLeastSignificantBits()).array());
      }

      // The container must hold an MQMD part, because the overload called here reads the MQ
      // priority from it.
      fsmState = initFsmState(fsmState, type, object, mode, initState, msgId,
            ou, ftService, (EfaMsgPartMqmd) msgContainer
                  .findPart(EfaMsgPartMqmd.class));

      // The container is stored as the scenario's message. restoreStateForDnfOFt later reads it
      // back through getMsg when it marks a repeated MsgID as a doublet.
      fsmState.setMsg(msgContainer);

      return fsmState;
   }

   /**
    * Initializes the given FSM state, taking the MQ priority from the MQMD.
    * 
    * @param newState FSM state to init
    * @param type FSM type
    * @param object FSM object type
    * @param mode FSM mode
    * @param initState initial state
    * @param msgId MsgID to be set
    * @param ou organisational unit of the associated FT service
    * @param ftService the FT service name to retrieve the different deployment
    *           properties from
    * @param mqmd the MQMD part with additional data
    */

   public static FSMState initFsmState(FSMState newState, FSMTypeEnum type,
         FSMObjectEnum object, FSMModeEnum mode, FSMStateEnum initState,
         BinaryData msgId, String ou, String ftService, EfaMsgPartMqmd mqmd) {
      // Boxes the MQMD priority into an Integer and passes all other arguments through unchanged.
      // A null mqmd fails here with a NullPointerException before anything is set on the state.
      return initFsmState(newState, type, object, mode, initState, msgId, ou,
            ftService, Integer.valueOf(mqmd.getPriority()));
   }

   /**
    * This method does the initialization of the given FSM state.
    * 
    * @param newState FSM state to initialize
    * @param type FSM type to be set for new FSM state
    * @param object FSM object type to be set for new FSM state
    * @param mode FSM mode to be set for new FSM state
    * @param initState initial state of the FSM state to be created
    * @param msgId message ID
    * @param ou organisational unit of the associated FT service
    * @param ftService the FT service name to retrieve the different deployment
    *           properties from
    * @param priority
    */
   public static FSMState initFsmState(FSMState newState, FSMTypeEnum type,
         FSMObjectEnum object, FSMModeEnum mode, FSMStateEnum initState,
         BinaryData msgId, String ou, String ftService, Integer priority) {

      // Every new state starts in condition NEW, with notification condition RUNNING and
      // notification state NONE, whatever initial state the caller chose.
      newState.setState(initState);
      newState.setCondition(FSMConditionEnum.NEW);
      newState.setNotifCondition(FSMConditionEnum.RUNNING);
      newState.setNotifState(FSMNotifStateEnum.NONE);

      newState.setType(type);
      newState.setObject(object);
      newState.setMode(mode);
      newState.setMsgId(msgId);
      newState.setOu(ou);

      // Set start-time and the last state-change-time
      newState.setStartTime(new Timestamp(System.currentTimeMillis()));
      // Start time and last state change come from two separate clock reads, so they can differ by
      // a millisecond.
      newState.setLastStateChange(new Timestamp(System.currentTimeMillis()));

      // Set counters
      newState.setFailedAttempts(0);
      // Both counters start at zero for scenario and child states alike. Nothing here copies them
      // from a parent.
      newState.setRetryCount(0);

      // Set current mqPriority
      newState.setMqPriority(priority);

      newState.setFtService(ftService);

      // Create running config of current state
      FSMConfig currentConfig = new FSMConfig();
      // Each state gets its own empty FSMConfig rather than one shared with a parent or with any
      // other state.
      newState.setConfig(currentConfig);

      // Log message
      if (logger.isLoggable(Level.INFO)) {
         // The pattern uses placeholders 0 to 7. These match the eight-slot array that
         // AbstractFSM.setFSMParams fills from the state's fields.
         StringBuilder sb = new StringBuilder();
         sb.append("{0} {1} FSM [{2}]: ").append("New FSM; ").append(
               "state=[{3}:{4}/{5}:{6}/{7}]").append(".");

         Object[] params = new Object[8];
         AbstractFSM.setFSMParams(newState, params);

         // The record is logged under the method name newFsmState for every path that builds a
         // state, whether scenario or child.
         logger.logp(Level.INFO, sourceClass, "newFsmState", sb.toString(),
               params);
      }

      // Returns the instance it received, changed in place, so callers may use either reference.
      return newState;
   }

   /**
    * Creates a new child FSM state with given input parameters and parentState.
    * 
    * @param type FSM type to be set for new FSM state
    * @param initState initial state of the FSM state to be created
    * @param parentState parent FSM state
    * @return the created FSM state
    */
   public static FSMState newChildFsmState(FSMTypeEnum type,
         FSMStateEnum initState, FSMState parentState) {

      // The child is linked to its parent and reuses the parent's MsgID, object, OU, FT service
      // and MQ priority, so both share one message ID. Its mode is always NONE, and the child is
      // not persisted here.
      FSMState fsmState = new FSMState();
      fsmState.setParentFsm(parentState);

      return initFsmState(fsmState, type, parentState.getObject(),
            FSMModeEnum.NONE, initState, parentState.getMsgId(), parentState
                  .getOu(), parentState.getFtService(), parentState
                  .getMqPriority());
   }

   /**
    * This method is used to extract the OU out of the WBIFN message part.
    * 
    * @param wbifn
    * @return String the extracted OU or the default DNFSYSOU
    */
   public static String extractOu(EfaMsgPartWbifn wbifn) {
      // Returns the constant OU DNFSYSOU when the part is missing or its OU is null or blank.
      // Callers compare the result with stored OUs, so a message without an OU conflicts with any
      // stored state whose non-null OU is something other than DNFSYSOU.
      if (wbifn != null && !StringUtil.isBlank(wbifn.getOu())) {
         return wbifn.getOu();
      } else {
         return "DNFSYSOU";
      }
   }

   /*
    * Restore methods, one per message type
    */

   /**
    * This method is used to restore the FSM state for incoming
    * FSM_EVENT-Events; system recovery events are delegated to
    * restoreStateForSysRecDetected.
    * 
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForFsmEvent(EfaMsgContainer msgContainer) {
      logger.entering(sourceClass, "restoreStateForFsmEvent");
      FSMState fsmState = null;
      // Each restore routine fetches the FSM state entity manager from the registry and casts it
      // to FSMStateEM to reach its extra finder methods.
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);

      if (wbifnPart != null) {
         // The request is cast without a type check, so FSM_EVENT containers are expected to carry
         // an FsmEventRequest in their WBIFN part.
         FsmEventRequest event = (FsmEventRequest) wbifnPart.getRequest();

         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received internal event with FsmId [" + event.getFsmId()
                        + "], Event type:  " + event.getEventType() + "]");
         }

         // A system-recovery event names no existing FSM. It is correlated by database ID and may
         // create a new recovery scenario. Every other event type is resolved directly by the FSM
         // ID carried in the event.
         if (FSMEventsEnum.EV_SYSREC_DETECTED.equals(event.getEventType())) {
            fsmState = restoreStateForSysRecDetected(msgContainer);
         } else {
            fsmState = fsmEM.find(event.getFsmId(), true);
         }
      }

      logger.exiting(sourceClass, "restoreStateForFsmEvent", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming DNF_O_FT
    * triggers based on the FT API.
    * 
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForDnfOFt(EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForDnfOFt");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);

      // Without a WBIFN part nothing is correlated, and null is returned.
      if (wbifnPart != null) {
         WbifnRequestIf request = wbifnPart.getRequest();
         WbifnResponseIf response = wbifnPart.getResponse();

         // The response is checked before the request, so a part that carries both is treated as a
         // response.
         if (response != null) {
            EfaMsgPartMqmd mqmdPart = (EfaMsgPartMqmd) msgContainer
                  .findPart(EfaMsgPartMqmd.class);

            if (logger.isLoggable(Level.FINE)) {
               logger.fine("Received API response [" + wbifnPart.getFunction()
                           + "] with response object [" + response
                           + "] and MQMD.CorrelId ["
                           + (mqmdPart != null ? mqmdPart.getCorrelId().toString() : null) + "]");
            }

            if (mqmdPart != null) {
               // Only MsgReceivedResponse is correlated, by finding the state whose outgoing
               // request used the MQMD correlation ID. A miss is only logged at INFO, and null is
               // returned.
               if (response instanceof MsgReceivedResponse) {
                  fsmState = ((FSMStateEM) emRegistry.getEm(FSMState.class))
                        .findByRequestCorrelID(mqmdPart.getCorrelId(), true);

                  if (fsmState == null) {
                     if (logger.isLoggable(Level.INFO)) {
                           logger.info("Received API response "
                                      + wbifnPart.getFunction()
                                      + " without correlation, msgId ["
                                      + mqmdPart.getMsgId() + "], correlId ["
                                      + mqmdPart.getCorrelId() + "]");
                     }
                  }
               } else {
                  // Can't do anything here
                  if (logger.isLoggable(Level.WARNING)) {
                     // Other response classes have no correlation rule here, so the message is
                     // left without a state.
                     logger
                           .warning("Received unknown API response, mqmd [" + mqmdPart
                                 + "], response [" + response + "]");
                  }
               }
            } else {
               if (logger.isLoggable(Level.WARNING)) {
                  logger
                        .warning("Received invalid API response, mqmd [" + mqmdPart
                              + "], WBIFN [" + wbifnPart + "]");
               }
            }

         } else if (request != null) {

            if (logger.isLoggable(Level.FINE)) {
               logger.fine("Received API action [" + wbifnPart.getFunction()
                           + "] with request object [" + request + "]");
            }

            // Check if FSM with given MsgId already exists in repository
            if (fsmEM.countScenarioFSMByMsgId(
                  msgContainer.getMsgId().toString()) == 0) {
               // Reached only when no scenario yet uses the container's MsgID. Each creating
               // branch marks the new state as API-pending and persists it at once, so a second
               // message with the same MsgID finds it through the count above.
               if (request instanceof SendFileRequest) {
                  fsmState = newScenarioFsmState(msgContainer,
                        FSMTypeEnum.SEND, FSMObjectEnum.FILE,
                        FSMModeEnum.RT, FSMStateEnum.INITIAL, extractOu(wbifnPart),
                        ftService);
                  fsmState.setApiPending(Boolean.TRUE);
                  fsmEM.persist(fsmState);
               } else if (request instanceof ProvDownloadRequest) {
                  fsmState = newScenarioFsmState(msgContainer,
                        FSMTypeEnum.PROV_DOWNLOAD, FSMObjectEnum.FILE,
                        FSMModeEnum.RT, FSMStateEnum.INITIAL, extractOu(wbifnPart),
                        ftService);
                  fsmState.setApiPending(Boolean.TRUE);
                  fsmEM.persist(fsmState);
               } else if (request instanceof DeleteFileRequest) {
                  // Delete requests never create a scenario; they look up an existing one. The
                  // whole branch is skipped when the container already carries errors, which
                  // leaves the result null.
                  if (!msgContainer.hasErrors()) {
                     DeleteFileRequest delRequest = (DeleteFileRequest) wbifnPart
                           .getRequest();

                     BinaryData deleteRef = delRequest.getReference();
                     // The reference must be present and exactly EFA_REFERENCE_LENGTH bytes long,
                     // the same length as the MsgIDs built in newScenarioFsmState. A null or
                     // shorter reference adds error DNFO3143E with the reference text and returns
                     // null.
                     if (deleteRef != null && deleteRef.getLength() == EfaConstants.EFA_REFERENCE_LENGTH) {

                        // Find FSM state by given StartRef
                        FSMTypeEnum deleteFsmType = FSMTypeEnum.PROV_DOWNLOAD;
                        // The delete reference is matched against scenario MsgIDs of type
                        // PROV_DOWNLOAD only. No match adds error DNFO1305E to the container and
                        // keeps the result null.
                        fsmState = fsmEM.findByMsgIdFsmType(delRequest
                              .getReference(), deleteFsmType, true);

                        if (fsmState == null) {
                           if (logger.isLoggable(Level.WARNING)) {
                              logger.warning("message of type ["
                                    + msgContainer.getMsgType()
                                    + "] cannot be correlated to an existing transfer.");

                           }

                           msgContainer.addContainerError(new EfaFSMException(
                                 "DNFO1305E"));
                        }
                     } else {
                        if (logger.isLoggable(Level.WARNING)) {
                           logger.warning("message of type ["
                                 + msgContainer.getMsgType()
                                 + "] with invalid EfaReference [" + deleteRef + "] received.");

                        }

                        msgContainer.addContainerError(new EfaFSMException(
                              "DNFO3143E", new String[] { "Reference",
                                    String.valueOf(deleteRef) }));

                     }
                  }

               } else if (request instanceof DownloadFileRequest) {
                  fsmState = newScenarioFsmState(msgContainer,
                        FSMTypeEnum.DOWNLOAD, FSMObjectEnum.FILE,
                        FSMModeEnum.RT, FSMStateEnum.INITIAL, extractOu(wbifnPart),
                        ftService);
                  fsmState.setApiPending(Boolean.TRUE);
                  fsmEM.persist(fsmState);

               } else if (request instanceof SendMsgRequest) {
                  fsmState = newScenarioFsmState(msgContainer,
                        FSMTypeEnum.SEND, FSMObjectEnum.MSG,
                        FSMModeEnum.RT, FSMStateEnum.INITIAL, extractOu(wbifnPart),
                        ftService);
                  fsmState.setApiPending(Boolean.TRUE);
                  fsmEM.persist(fsmState);

               } else {
                  // Request classes with no scenario mapping are only logged. No state is created,
                  // and null is returned.
                  if (logger.isLoggable(Level.WARNING)) {
                     logger.warning("StateHandler received message of type ["
                           + msgContainer.getMsgType() + "] with description ["
                           + msgContainer.getDescription()
                           + "] which can't be mapped to a scenario");

                  }
               }
            } else {
               // A scenario with this MsgID already exists, so the message is a repeat. The
               // existing scenario is returned, and a message is re-typed DOUBLET_MSGID so that
               // later handling treats it as a doubled message rather than a new transfer.
               fsmState = fsmEM.findScenarioFSMByMsgId(msgContainer.getMsgId()
                     .toString(), false);

               if (logger.isLoggable(Level.SEVERE)) {
                  logger.severe("StateHandler received a message of type ["
                        + msgContainer.getMsgType() + "] with description ["
                        + msgContainer.getDescription() + "] which already exists. "
                        + "Message will be mapped to ["
                        + MsgTypeEnum.DOUBLET_MSGID
                        + "] and handled as a doubled message.");
               }

               // If the stored scenario has no message, the incoming container is re-typed and
               // attached. Otherwise the stored message is re-typed and the incoming container
               // keeps its type, although restoreState still sets it as the input message.
               if (fsmState.getMsg() == null) {
                  msgContainer.setMsgType(MsgTypeEnum.DOUBLET_MSGID);
                  fsmState.setMsg(msgContainer);
               } else {
                  fsmState.getMsg().setMsgType(MsgTypeEnum.DOUBLET_MSGID);
               }
            }
         }
      }

      logger.exiting(sourceClass, "restoreStateForDnfOFt", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming ERROR events.
    * 
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForFsmError(EfaMsgContainer msgContainer) {
      logger.entering(sourceClass, "restoreStateForFsmError");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);

      if (wbifnPart != null) {
         String evFunction = wbifnPart.getFunction();

         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received Error event [" + evFunction + "]");
         }

         // The request is cast to FsmErrorRequest without a check. Its FSM ID is the only
         // correlation key; the new condition it carries is only logged here.
         FsmErrorRequest errorEvent = (FsmErrorRequest) wbifnPart.getRequest();

         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received error event for FsmId ["
                        + errorEvent.getFsmId() + "] new Condition ["
                        + errorEvent.getCondition() + "]");
         }

         // Use fsmId to restore state
         fsmState = fsmEM.find(errorEvent.getFsmId(), true);
      }

      logger.exiting(sourceClass, "restoreStateForFsmError", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming
    * SWSNL_HandleFileRequest triggers, based on the put, notify, get and ack
    * file request handles.
    * 
    * @param sntRequest
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForHandleFileRequest(
         SwHandleFileRequest sntRequest, EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForHandleFileRequest");
      // The four handle checks below are independent ifs rather than an else chain. If a request
      // carried several handles, each matching branch would create or load its own state, and the
      // state from the last matching branch is returned.
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      //
      // SwPutFileRequestHandle
      //
      if (sntRequest.getSwFileRequestHandle().getSwFileOpRequestHandle()
            .getSwPutFileRequestHandle() != null) {

         String transferRef = sntRequest.getSwFileRequestHandle()
               .getSwFileOpRequestHandle().getSwPutFileRequestHandle()
               .getSwTransferRef();

         if (logger.isLoggable(Level.FINE)) {
            logger.fine("TransferRef is " + transferRef);
         }

         //
         // Create new FSM state for a receive FSM
         //
         String SwIntRequestType = sntRequest.getSwFileRequestHandle()
               .getSwFileRequestHeader().getSwIntRequestType();

         if (logger.isLoggable(Level.FINE)) {
            logger
                  .fine("Creating new FSM State for ReceiveFSM (RT), request type="
                        + SwIntRequestType);
         }

         // A put handle always starts a new real-time RECEIVE file scenario with the default OU,
         // tagged with the handle's transfer reference. No existing state is looked up first.
         fsmState = newScenarioFsmState(msgContainer, FSMTypeEnum.RECEIVE,
               FSMObjectEnum.FILE, FSMModeEnum.RT, FSMStateEnum.INITIAL, "DNFSYSOU",
               ftService);
         fsmState.setTransferRef(transferRef);
         fsmEM.persist(fsmState);
      }

      //
      // SwNotifyFileRequestHandle -> SnF file receive
      //
      if (sntRequest.getSwFileRequestHandle().getSwFileOpRequestHandle()
            .getSwNotifyFileRequestHandle() != null) {

         // Notify handles are store-and-forward receipts. An existing RECEIVE_FILE_SNF scenario
         // with the same transfer reference is reused, so repeated notifications for one transfer
         // share a state.
         FSMStoryEnum snfStory = FSMStoryEnum.RECEIVE_FILE_SNF;

         String transferRef = sntRequest.getSwFileRequestHandle()
               .getSwFileOpRequestHandle().getSwNotifyFileRequestHandle()
               .getSwTransferRef();

         // The same two condition/state pairs, FINISHED with INVALID and FINISHED with ERROR, are
         // passed to both the existence check and the lookup. The lookup therefore only runs when
         // a match exists under the same filter.
         if (fsmEM.existByTransferRefExclConditionsNState(transferRef,
               snfStory, FSMConditionEnum.FINISHED, FSMStateEnum.INVALID,
               FSMConditionEnum.FINISHED, FSMStateEnum.ERROR)) {

            logger.logp(Level.FINE, sourceClass, "restoreStateForHandleFileRequest",
                  "Restore FSM state, transfer reference={0}", transferRef);

            fsmState = fsmEM.findByTransferRefExclConditionsNState(transferRef,
                  snfStory, FSMConditionEnum.FINISHED, FSMStateEnum.INVALID,
                  FSMConditionEnum.FINISHED, FSMStateEnum.ERROR, true);

         } else {
            logger.logp(Level.FINE, sourceClass, "restoreStateForHandleFileRequest",
                  "Creating new FSM state, transfer reference={0}", transferRef);

            // With no reusable scenario, a new SnF receive scenario is created and persisted with
            // the transfer reference, so the next notify for this reference can be matched to it.
            fsmState = newScenarioFsmState(msgContainer, FSMTypeEnum.RECEIVE,
                  FSMObjectEnum.FILE, FSMModeEnum.SNF, FSMStateEnum.INITIAL, "DNFSYSOU",
                  ftService);
            fsmState.setTransferRef(transferRef);
            fsmEM.persist(fsmState);
         }
      }

      //
      // SwGetFileRequestHandle -> PULL
      //
      if (sntRequest.getSwFileRequestHandle().getSwFileOpRequestHandle()
            .getSwGetFileRequestHandle() != null) {
         String transferRef = sntRequest.getSwFileRequestHandle()
               .getSwFileOpRequestHandle().getSwGetFileRequestHandle()
               .getSwTransferRef();

         if (logger.isLoggable(Level.FINE)) {
            logger.fine("TransferRef is " + transferRef);
         }

         // Create new FSM state for a respond download FSM

         String SwIntRequestType = sntRequest.getSwFileRequestHandle()
               .getSwFileRequestHeader().getSwIntRequestType();

         if (logger.isLoggable(Level.FINE)) {
            logger
                  .fine("Creating new FSM State for RspDownload FSM, request type="
                        + SwIntRequestType);
         }

         // Get handles always start a new real-time RESPOND_DOWNLOAD scenario. As in the put
         // branch, no existing state is looked up.
         fsmState = newScenarioFsmState(msgContainer,
               FSMTypeEnum.RESPOND_DOWNLOAD, FSMObjectEnum.FILE, FSMModeEnum.RT,
               FSMStateEnum.INITIAL, "DNFSYSOU", ftService);
         fsmState.setTransferRef(transferRef);
         fsmEM.persist(fsmState);
      }

      //
      // Ack for a delivery notification - a new RT notification FSM is created
      //
      if (sntRequest.getSwFileRequestHandle().getSwFileOpRequestHandle()
            .getSwAckFileRequestHandle() != null) {
         String transferRef = sntRequest.getSwFileRequestHandle()
               .getSwFileOpRequestHandle().getSwAckFileRequestHandle()
               .getSwTransferRef();
         String SwIntRequestType = sntRequest.getSwFileRequestHandle()
               .getSwFileRequestHeader().getSwIntRequestType();

         if (logger.isLoggable(Level.FINE)) {
            logger.fine("RT Delivery notification for TransferRef ["
                  + transferRef + "] with requestType [" + SwIntRequestType
                  + "].");
         }

         // Ack handles use the RECEIVE_NOTIF_RT story, which supplies type, object and mode in one
         // argument instead of three.
         fsmState = newScenarioFsmState(msgContainer,
               FSMStoryEnum.RECEIVE_NOTIF_RT, FSMStateEnum.INITIAL, "DNFSYSOU",
               ftService);
         fsmState.setTransferRef(transferRef);
         fsmEM.persist(fsmState);
      }

      logger.exiting(sourceClass, "restoreStateForHandleFileRequest", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming
    * SWSNL_HandleFileEventRequest triggers, based on SwFileStatus.
    * 
    * @param sntRequest
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForHandleFileEventRequest(
         SwHandleFileEventRequest sntRequest, EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForHandleFileEventRequest");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      //
      // Find scenario FSM state using the local reference history
      //
      String SwLocalRef = sntRequest.getSwFileStatus().getSwLocalRef();

      // The returned history can include entries whose local reference differs from the event's.
      // The check after the loop depends on that.
      List localRefHistoryList = ((LocalRefHistoryEM) emRegistry
            .getEm(LocalRefHistory.class))
            .findAllForScenarioByAnyLocalRef(SwLocalRef);

      LocalRefHistory result = null;

      // Pick the entry with the latest emission time
      for (Iterator iterator = localRefHistoryList.iterator(); iterator.hasNext();) {
         // Keeps the entry with the latest emission time. An entry with a null time never
         // displaces one that has a time, but a held entry with a null time is replaced by the
         // next entry. Example: times 10:00, null, 11:00 keep 10:00, then still 10:00, then 11:00.
         LocalRefHistory localRefHistory = (LocalRefHistory) iterator.next();
         if (result == null) {
            result = localRefHistory;
         } else {
            Timestamp emTime = localRefHistory.getEmissionTime();
            Timestamp recTime = result.getEmissionTime();

            if (emTime != null && recTime != null && emTime.after(recTime)) {
               result = localRefHistory;
            } else if (recTime == null) {
               result = localRefHistory;
            }
         }
      }

      if (result != null) {
         // The owning scenario is loaded by the FSM ID stored in the chosen history entry.
         fsmState = fsmEM.find(result.getFsmStateId(), true);

         // The event refers to an outdated local reference of the scenario
         if (!SwLocalRef.equals(result.getLocalRef())) {
            // When the newest history entry has a different local reference, the event refers to
            // an outdated reference of the scenario. Info error DNFO1020I is added with the event
            // and scenario details, but the scenario is still returned so its FSM sees the error.
            String eventMsgType = msgContainer.getMsgType() == null ? MsgTypeEnum.UNKNOWN
                  .toString()
                  : msgContainer.getMsgType().toString();

            String eventDescr = msgContainer.getDescription() == null ? "."
                  : msgContainer.getDescription();

            msgContainer.addContainerError(new EfaFSMException("DNFO1020I",
                  new String[] { eventMsgType, eventDescr,
                        fsmState.getState(),
                        fsmState.getCondition().toString(),
                        fsmState.getMsgId().toString(),
                        fsmState.getType().toString() }));

            logger.info("Invalid file transfer event [" + eventMsgType + ":"
                  + eventDescr + "] for scenario ["
                  + fsmState.getType().toString() + ":"
                  + fsmState.getMsgId().toString() + "] in state:condition ["
                  + fsmState.getState() + ":"
                  + fsmState.getCondition().toString() + "].");
         }
      } else if (logger.isLoggable(Level.FINE)) {
         logger.fine("No correlation found for LocalRef "
               + sntRequest.getSwFileStatus().getSwLocalRef());
      }

      logger.exiting(sourceClass, "restoreStateForHandleFileEventRequest",
            fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming
    * SWSNL_HandleEventRequest (for SnF queue and output channel)triggers.
    * 
    * @param sntRequest
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForHandleEventRequest(
         SwHandleEventRequest sntRequest, EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForHandleEventRequest");
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      //
      // Find scenario FSM state using SwEventResourceName -> sntRequest.getSwEventResourceName();
      //
      String swEventResourceName = sntRequest.getSwEventResourceName();

      if (logger.isLoggable(Level.FINE)) {
         logger.fine("Queue event for SnF queue or output channel [" + swEventResourceName
               + "]");
      }

      // a) QT
      FSMState fsmQTState = fsmEM.findByExternalName(swEventResourceName, null,
            FSMStoryEnum.SNF_QUEUE_STATE, true);
      // The resource name may belong to an SnF queue state or to an output channel state, so both
      // lookups run and the rules below choose between them. Starting from the queue result means
      // that when both exist and both are CLOSED, the queue state is returned.
      FSMState fsmState = fsmQTState;

      // and b) OCH
      List fsmOCHState = fsmEM.findByChannelNameAndStory(
            swEventResourceName, null, FSMStoryEnum.OUTPUT_CHANNEL_STATE, true);

      // When only one kind is found, that one is taken. For channels the first list entry wins.
      if ((fsmQTState != null) && (fsmOCHState == null || fsmOCHState.size() == 0)) {
         fsmState = fsmQTState;
         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Picked QST");
         }
      } else if ((fsmQTState == null) && (fsmOCHState != null && fsmOCHState.size() > 0)) {
         fsmState = (FSMState) fsmOCHState.get(0);
         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Picked OCHL");
         }
      } else if ((fsmQTState != null) && (fsmOCHState != null && fsmOCHState.size() > 0)) {
         // When both are found, a CLOSED state loses to an open one. If neither is CLOSED, the
         // state with the older last change is taken. For example, a queue changed at 10:00 and a
         // channel at 10:05 gives the queue; equal times give the channel, because before returns
         // false.
         FSMState ochState = (FSMState) fsmOCHState.get(0);
         if (!FSMStateEnum.CLOSED.toString().equals(fsmQTState.getState())
               && !FSMStateEnum.CLOSED.toString().equals(ochState.getState())) {
            // Take the one with the least recent change
            if (fsmQTState.getLastStateChange().before(
                  ochState.getLastStateChange())) {
               fsmState = fsmQTState;
               if (logger.isLoggable(Level.FINE)) {
                  logger.fine("Picked QST2");
               }
            } else {
               fsmState = ochState;
               if (logger.isLoggable(Level.FINE)) {
                  logger.fine("Picked OCHL2");
               }
            }
         } else if (!FSMStateEnum.CLOSED.toString().equals(fsmQTState.getState())
               && FSMStateEnum.CLOSED.toString().equals(ochState.getState())) {
            // Take the QT, other is closed
            fsmState = fsmQTState;
            if (logger.isLoggable(Level.FINE)) {
               logger.fine("Picked QST3");
            }
         } else if (FSMStateEnum.CLOSED.toString().equals(fsmQTState.getState())
               && !FSMStateEnum.CLOSED.toString().equals(ochState.getState())) {
            // Take the OCH, other is closed
            fsmState = ochState;
            if (logger.isLoggable(Level.FINE)) {
               logger.fine("Picked OCHL3");
            }
         }
      }

      logger.exiting(sourceClass, "restoreStateForHandleEventRequest", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming
    * SWSNL_HandleSnFRequest triggers, based on SwSnFRef.
    * 
    * @param sntRequest
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForHandleSnFRequest(
         SwHandleSnFRequest sntRequest, EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForHandleSnFRequest");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      //
      // Find scenario FSM state based on SnFRef as transfer reference and FSM type SEND
      //
      String SnFRef = sntRequest.getSwSnFRequestHandle()
            .getSwSnFOpRequestHandle().getSwNotifySnFRequestHandle()
            .getSwSnFRef();

      if (logger.isLoggable(Level.FINE)) {
         logger.fine("Delivery notification with SnFRef [" + SnFRef + "]");
      }

      // The SnF reference is matched against the transfer reference of SEND scenarios. The handle
      // chain above is dereferenced without null checks, so a notify handle must be present.
      fsmState = fsmEM.findByTransferRef(SnFRef, FSMTypeEnum.SEND, true);

      //
      // If not found, then try to find it using the original SnFRef
      //
      if (fsmState == null && !StringUtil.isBlank(sntRequest
            .getSwSnFRequestHandle().getSwSnFOpRequestHandle()
            .getSwNotifySnFRequestHandle().getSwOrigSnFRef())) {

         // The fallback tries the original SnF reference from the notify handle. Only a state
         // found this way is persisted here; a state found by the first lookup is returned without
         // a persist call.
         fsmState = fsmEM.findByTransferRef(sntRequest.getSwSnFRequestHandle()
               .getSwSnFOpRequestHandle().getSwNotifySnFRequestHandle()
               .getSwOrigSnFRef(), FSMTypeEnum.SEND, true);
         if (fsmState != null) {
            fsmEM.persist(fsmState);
         }
      }

      logger.exiting(sourceClass, "restoreStateForHandleSnFRequest", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming
    * SWSNL_HandleRequest triggers, based on SwiftRef.
    * 
    * @param sntRequest
    * @param msgContainer
    * @return FSMState or null
    */
   @SuppressWarnings("unchecked")
   protected FSMState restoreStateForHandleRequest(
         SwIntHandleRequest sntRequest, EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForHandleRequest");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      SwIntRequestHandle requestHandle = sntRequest.getSwIntRequestHandle();

      // Without a request handle or descriptor, nothing is correlated or created, and null is
      // returned.
      if ((requestHandle != null)
            && (requestHandle.getSwIntRequestDescriptor() != null)) {
         SwIntRequestDescriptor descriptor = requestHandle
               .getSwIntRequestDescriptor();

         //
         // Find out the story for this request
         //
         String swIntSwiftRef = descriptor.getSwIntSwiftRef();
         // A missing request header leaves the request type null, and a null type matches no
         // cross-system request type below.
         String swIntRequestType = requestHandle.getSwIntRequestHeader() != null ? requestHandle
               .getSwIntRequestHeader().getSwIntRequestType()
               : null;

         //
         // determine story based on the presence of SnF output info
         //
         FSMStoryEnum swiftStory = (descriptor.getSwSnFOutputInfo() != null) ? FSMStoryEnum.RECEIVE_MSG_SNF
               : FSMStoryEnum.RECEIVE_MSG_RT;

         //
         // override story for cross-system request types (notifications)
         //
         if (descriptor.getSwSnFOutputInfo() != null) {
            // Only SnF messages can become notifications. SnF output info with a type listed in
            // SNLConstants.XSYS_REQ_TYPES gives RECEIVE_NOTIF_SNF; SnF output info with any other
            // type stays RECEIVE_MSG_SNF; no SnF output info gives RECEIVE_MSG_RT.
            String[] xSysReqTypesArray = SNLConstants.XSYS_REQ_TYPES;
            for (String element : xSysReqTypesArray) {
               if (element.equals(swIntRequestType)) {
                  swiftStory = FSMStoryEnum.RECEIVE_NOTIF_SNF;
                  break;
               }
            }
         }

         if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINER, sourceClass, "restoreStateForHandleRequest",
                  "FSM story {0} determined for message with SWIFTRef={1} and request type={2}.",
                  new Object[] { swiftStory.toString(), swIntSwiftRef,
                        swIntRequestType });
         }

         //
         // Does a transfer exist?
         //
         BinaryData primMsgId = null;
         // These stay null and false unless earlier transfers exist and all of them are finished.
         // They are copied only onto a newly created state.
         boolean primDelivSucceed = false;
         if (fsmEM.existByTransferRef(swIntSwiftRef, swiftStory)) {

            //
            // If exists, take the first not-finished one
            //
            List transferStates = new ArrayList();
            // All states with this SWIFT reference and story are collected. The first whose
            // condition is not FINISHED is resumed, so a message for a transfer that is still
            // running joins that transfer.
            fsmEM.addAllByTransferRef(swIntSwiftRef, swiftStory, true,
                  transferStates);
            for (Iterator iterator = transferStates.iterator(); iterator.hasNext();) {
               FSMState transfState = (FSMState) iterator.next();

               if (!FSMConditionEnum.FINISHED.equals(transfState.getCondition())) {
                  fsmState = transfState;

                  if (logger.isLoggable(Level.INFO)) {
                     logger.logp(Level.INFO, sourceClass,
                           "restoreStateForHandleRequest",
                           "Transfer for SWIFT reference {0} found that is is condition {1}.",
                           new Object[] { swIntSwiftRef,
                                 transfState.getCondition().toString() });
                  }
                  break;
               }
            }

            if (fsmState == null) {
               // Every earlier transfer is finished, so a new scenario will be created. The MsgID
               // of the first collected state is kept as the logical message group.
               primMsgId = ((FSMState) transferStates.get(0)).getMsgId();

               for (Iterator iterator = transferStates.iterator(); iterator
                     .hasNext();) {
                  FSMState transfState = (FSMState) iterator.next();
                  // primDelivSucceed becomes true as soon as one earlier transfer is in a state
                  // other than INVALID or ERROR. States ERROR then INVALID give false; ERROR
                  // followed by any other state gives true.
                  if (!FSMStateEnum.INVALID.toString().equals(transfState.getState())
                        && !FSMStateEnum.ERROR.toString().equals(transfState.getState())) {
                     primDelivSucceed = true;
                     break;
                  }
               }

               if (logger.isLoggable(Level.INFO)) {
                  logger
                        .logp(Level.INFO, sourceClass,
                              "restoreStateForHandleRequest",
                              "Transfers for SWIFT reference {0} found, count={1}, but all are in condition finished; message group={2}, deliv succeed={3}.",
                              new Object[] { swIntSwiftRef,
                                    transferStates.size(), primMsgId,
                                    primDelivSucceed });
               }
            }
         } else {
            if (logger.isLoggable(Level.FINER)) {
               logger.logp(Level.FINER, sourceClass, "restoreStateForHandleRequest",
                     "No transfers for SWIFT reference {0} found.", swIntSwiftRef);
            }
         }

         if (fsmState == null) {
            //
            // No appropriate state found, so create a new one
            //
            fsmState = newScenarioFsmState(msgContainer, swiftStory,
                  FSMStateEnum.INITIAL, "DNFSYSOU", ftService);

            fsmState.setTransferRef(swIntSwiftRef);

            //
            // Maintain information about potential logical message group
            //
            fsmState.setPrimMsgId(primMsgId);
            fsmState.setPrimDelivSucceed(primDelivSucceed);
         }
         // Both a resumed state and a new state are persisted here, so a resumed state is saved
         // even if this routine changed nothing on it.
         if (fsmState != null) {
            // Saves the changed/new FSM state
            fsmEM.persist(fsmState);
         }
      }

      logger.exiting(sourceClass, "restoreStateForHandleRequest", fsmState);
      return fsmState;
   }

   /**
    * Correlates a response-info request to a SAG_SEND or SAG_RCV scenario, and falls back to the
    * local-reference history when the reference lookup yields nothing. It never creates a state,
    * and returns null when every key fails.
    */
   protected FSMState restoreStateForHandleResponseInfoRequest(
         SwHandleResponseInfoRequest sntRequest, EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForHandleResponseInfoRequest");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      //
      // Find scenario FSM state based on SwiftRef or TransfRef and FSM types SAG_SEND/SAG_RCV
      // If getSwIntSwiftRef is available, use it or take the getSwTransferRef
      //

      String refTmp = null;

      // A non-blank SWIFT reference wins even if a transfer reference is also present. If both are
      // blank, the reference lookup is skipped entirely.
      if (!StringUtil.isBlank(sntRequest.getSwIntSwiftRef())) {
         refTmp = sntRequest.getSwIntSwiftRef();

         logger.logp(Level.FINE, sourceClass,
               "restoreStateForHandleResponseInfoRequest",
               "Restore FSM state, swift ref={0}", refTmp);
      } else if (!StringUtil.isBlank(sntRequest.getSwTransferRef())) {
         refTmp = sntRequest.getSwTransferRef();

         logger.logp(Level.FINE, sourceClass,
               "restoreStateForHandleResponseInfoRequest",
               "Restore FSM state, transfer reference={0}", refTmp);
      }

      if (refTmp != null) {
         try {
            // Both SAG types are passed by their string names, so one query covers send and
            // receive scenarios.
            List types = new ArrayList();
            types.add(FSMTypeEnum.SAG_SEND.toString());
            types.add(FSMTypeEnum.SAG_RCV.toString());

            fsmState = fsmEM.findByTransferRefMultiTypes(refTmp, types, false,
                  true);

         } catch (MultipleUniqueEntitiesException mre) {

            // A reference that matches more than one scenario is logged and swallowed. The
            // local-reference fallback below still gets a chance to correlate uniquely.
            logger.logp(Level.WARNING, sourceClass,
                  "restoreStateForHandleResponseInfoRequest",
                  "Cannot correlate Sw:HandleResponseInfoRequest uniquely to a scenario; handling without state.",
                  mre);

         }
      }

      // If not correlated yet, try the local reference history

      if (fsmState == null && !StringUtil.isBlank(sntRequest.getSwLocalRef())) {

         logger.logp(Level.FINE, sourceClass,
               "restoreStateForHandleResponseInfoRequest",
               "Restore FSM state, local reference={0}", sntRequest.getSwLocalRef());

         // Unlike the file-event routine, this uses a single history entry found by local
         // reference, and that entry's FSM ID must be set for a state to be loaded.
         LocalRefHistory localRefHist = ((LocalRefHistoryEM) emRegistry
               .getEm(LocalRefHistory.class)).findByLocalRef(sntRequest
               .getSwLocalRef());

         if (localRefHist != null && localRefHist.getFsmStateId() != null) {
            fsmState = fsmEM.find(localRefHist.getFsmStateId(), true);
         }

      }

      if (fsmState == null && logger.isLoggable(Level.FINE)) {
         logger
               .logp(
                     Level.WARNING,
                     sourceClass,
                     "restoreStateForHandleResponseInfoRequest",
                     "For an Sw:HandleResponseInfoRequest, cannot correlate to any scenario using"
                           + " SwiftRef={0}, TransferRef={1} and LocalRef={2}.",
                     new Object[] {
                           String.valueOf(sntRequest.getSwIntSwiftRef()),
                           String.valueOf(sntRequest.getSwTransferRef()),
                           String.valueOf(sntRequest.getSwLocalRef()) });
      }

      logger.exiting(sourceClass, "restoreStateForHandleResponseInfoRequest",
            fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for SNL server messages,
    * using the SNL wrapper.
    * 
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForSnlServer(EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForSnlServer");
      FSMState fsmState = null;
      EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer
            .findPart(EfaMsgPartSNL.class);

      // Without an SNL part nothing is correlated. Otherwise the first primitive class that
      // matches the SNL message picks the routine, and an unrecognised primitive is only logged.
      if (snlPart != null) {
         // extract sntMessage

         if (snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
            SwHandleFileRequest sntRequest = (SwHandleFileRequest) snlPart
                  .getSnlMessage();
            fsmState = restoreStateForHandleFileRequest(sntRequest, msgContainer,
                  ftService);

         } else if (snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
            SwHandleFileEventRequest sntRequest = (SwHandleFileEventRequest) snlPart
                  .getSnlMessage();
            fsmState = restoreStateForHandleFileEventRequest(sntRequest, msgContainer,
                  ftService);

         } else if (snlPart.getSnlMessage() instanceof SwHandleEventRequest) {
            SwHandleEventRequest sntRequest = (SwHandleEventRequest) snlPart
                  .getSnlMessage();
            fsmState = restoreStateForHandleEventRequest(sntRequest, msgContainer,
                  ftService);

         } else if (snlPart.getSnlMessage() instanceof SwHandleSnFRequest) {
            SwHandleSnFRequest sntRequest = (SwHandleSnFRequest) snlPart
                  .getSnlMessage();
            fsmState = restoreStateForHandleSnFRequest(sntRequest, msgContainer,
                  ftService);

         } else if (snlPart.getSnlMessage() instanceof SwIntHandleRequest) {
            SwIntHandleRequest sntRequest = (SwIntHandleRequest) snlPart
                  .getSnlMessage();
            fsmState = restoreStateForHandleRequest(sntRequest, msgContainer,
                  ftService);

         } else if (snlPart.getSnlMessage() instanceof SwHandleResponseInfoRequest) {
            SwHandleResponseInfoRequest sntRequest = (SwHandleResponseInfoRequest) snlPart
                  .getSnlMessage();
            fsmState = restoreStateForHandleResponseInfoRequest(sntRequest,
                  msgContainer, ftService);

         } else {
            if (logger.isLoggable(Level.WARNING)) {
               logger
                     .warning("Received SNL server request with unknown SNL request ["
                           + snlPart.getSnlMessage().getClass().getName() + "]");
            }
         }
      }

      logger.exiting(sourceClass, "restoreStateForSnlServer", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for SNL client responses,
    * using the MQMD.
    * 
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForSnlClient(EfaMsgContainer msgContainer) {
      logger.entering(sourceClass, "restoreStateForSnlClient");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

      EfaMsgPartMqmd partMqmd = (EfaMsgPartMqmd) msgContainer
            .findPart(EfaMsgPartMqmd.class);
      EfaMsgPartSNL partSnl = (EfaMsgPartSNL) msgContainer
            .findPart(EfaMsgPartSNL.class);

      // Both parts are required: the SNL part identifies the response kind, and the MQMD
      // correlation ID is the lookup key.
      if (partSnl != null && partMqmd != null) {
         // extract sntMessage

         String snlClientResponseName = null;
         // The name acts as a flag. Only the listed response primitives are correlated, plus a
         // status envelope when the message is none of them. Anything else is logged as an unknown
         // response.
         if (partSnl.getSnlMessage() instanceof SwExchangeFileResponse) {
            snlClientResponseName = "SwExchangeFileResponse";
         } else if (partSnl.getSnlMessage() instanceof SwGetFileDigestResponse) {
            snlClientResponseName = "SwGetFileDigestResponse";
         } else if (partSnl.getSnlMessage() instanceof SwAbortFileResponse) {
            snlClientResponseName = "SwAbortFileResponse";
         } else if (partSnl.getSnlMessage() instanceof SwSubscribeFileEventResponse) {
            snlClientResponseName = "SwSubscribeFileEventResponse";
         } else if (partSnl.getSnlMessage() instanceof SwSubscribeEventResponse) {
            snlClientResponseName = "SwSubscribeEventResponse";
         } else if (partSnl.getSnlMessage() instanceof SwFetchFileResponse) {
            snlClientResponseName = "SwFetchFileResponse";
         } else if (partSnl.getSnlMessage() instanceof SwExchangeSnFResponse) {
            snlClientResponseName = "SwExchangeSnFResponse";
         } else if (partSnl.getSnlMessage() instanceof SwGetSnFStatusResponse) {
            snlClientResponseName = "SwGetSnFStatusResponse";
         } else if (partSnl.getSnlMessage() instanceof SwIntExchangeResponse) {
            snlClientResponseName = "SwIntExchangeResponse";
         } else if (partSnl.getMsgEnvelope() instanceof MQHAEnvelope) {
            snlClientResponseName = "SNL Response Status Envelope";
         }

         if (snlClientResponseName != null) {

            if (logger.isLoggable(Level.FINE)) {
               logger.fine("Processing " + snlClientResponseName + ".");
            }

            // The first attempt finds the state whose outgoing request carried this correlation
            // ID.
            fsmState = fsmEM.findByRequestCorrelID(partMqmd.getCorrelId(), true);
            /*
             * For status envelopes and some SnF exchange responses, fall back
             * to the correlation ID of an input channel member
             */
            if (fsmState == null) {

               // The fallback to input channel members applies only to status envelopes and to
               // SwExchangeSnFResponse messages that carry a global status or a resolve-gap
               // handle. The two int variables serve as 0/1 flags for those two exchange cases.
               boolean snlResponseEnvelopeStatus = "SNL Response Status Envelope"
                     .equals(snlClientResponseName);

               int gapResolveResponseState = 0;
               int matchingState = 0;

               if ("SwExchangeSnFResponse".equals(snlClientResponseName)) {
                  SwExchangeSnFResponse sntResponse = (SwExchangeSnFResponse) partSnl
                        .getSnlMessage();

                  if (sntResponse.getSwGblStatus() != null) {
                     matchingState = 1;
                  } else if (sntResponse.getSwSnFResponseHandle() != null
                        && sntResponse.getSwSnFResponseHandle()
                              .getSwSnFOpResponseHandle() != null
                        && sntResponse.getSwSnFResponseHandle()
                              .getSwSnFOpResponseHandle()
                              .getSwResolveGapSnFResponseHandle() != null) {

                     gapResolveResponseState = 1;
                  }
               }

               if (snlResponseEnvelopeStatus || matchingState != 0
                     || gapResolveResponseState != 0) {

                  fsmState = fsmEM.findByCorrelIdOfInputChannelMember(partMqmd
                        .getCorrelId(), true);

               }
            }

            if (fsmState == null) {
               if (logger.isLoggable(Level.INFO)) {
                  logger.info("Received SNL " + snlClientResponseName
                        + " without correlation, msgId [" + partMqmd.getMsgId()
                        + "], correlId [" + partMqmd.getCorrelId() + "]");
               }
            }
         } else {
            if (logger.isLoggable(Level.WARNING)) {
               logger
                     .warning("Received SNL client response with unknown SNL response ["
                           + (partSnl.getSnlMessage() != null ? partSnl
                                 .getSnlMessage().getClass().getName()
                                 : "null") + "]");
            }
         }
      } else {
         if (logger.isLoggable(Level.WARNING)) {
            logger.warning("Received invalid SNL client response, mqmd ["
                  + partMqmd + "], SNL [" + partSnl + "]");
         }
      }

      logger.exiting(sourceClass, "restoreStateForSnlClient", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for LFT responses using
    * MQMD.
    * 
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForLft(EfaMsgContainer msgContainer) {
      logger.entering(sourceClass, "restoreStateForLft");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      EfaMsgPartMqmd partMqmd = (EfaMsgPartMqmd) msgContainer
            .findPart(EfaMsgPartMqmd.class);

      // The MQMD part is used without a null check, so LFT and MQ COA containers must carry one. A
      // miss is logged at INFO, and null is returned.
      fsmState = fsmEM.findByRequestCorrelID(partMqmd.getCorrelId(), true);

      if (fsmState == null) {
         if (logger.isLoggable(Level.INFO)) {
            logger.info("Received " + msgContainer.getMsgType().toString()
                  + " response without correlation, msgId ["
                  + partMqmd.getMsgId() + "], correlId ["
                  + partMqmd.getCorrelId() + "]");
         }
      }

      logger.exiting(sourceClass, "restoreStateForLft", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for SAG subscribe requests.
    * 
    * @param msgContainer
    * @param ftService
    * @return FSMState
    */
   protected FSMState restoreStateForSagSubscribe(EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForSagSubscribe");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);
      // The WBIFN part and its OpSubscribeDatagram are used without checks, so subscribe
      // containers must carry both.
      OpSubscribeDatagram request = (OpSubscribeDatagram) wbifnPart.getRequest();
      SubscribeFSMDataEM subscribeEm = (SubscribeFSMDataEM) emRegistry
            .getEm(SubscribeFSMData.class);
      String snlId = request.getSNLId();
      String myFtServiceName = request.getFtServiceName();

      // The lookup uses the FT service name from the datagram, not the ftService argument. The
      // argument is only given to a newly created state.
      SubscribeFSMData subscribeFSMData = subscribeEm.findBySnlIdAndFtService(
            snlId, myFtServiceName);
      if (subscribeFSMData == null) {
         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received a OpSubscribeDatagram. Create a new state for SNLId ["
                  + snlId + "] and ftServiceName [" + myFtServiceName + "].");
         }
         // create new FSM scenario
         fsmState = newScenarioFsmState(msgContainer, FSMTypeEnum.SUBSCRIBE,
               FSMObjectEnum.NONE, FSMModeEnum.NONE, FSMStateEnum.INITIAL,
               extractOu(wbifnPart), ftService);

         // The first subscribe for an SNL ID and service pair creates and persists a SUBSCRIBE
         // scenario with no object and no mode.
         fsmEM.persist(fsmState);
      } else {
         // The subscribe record's own ID is used directly as the FSM ID, so the record and its
         // scenario share one key.
         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received a OpSubscribeDatagram. Restore state for SNLId ["
                  + subscribeFSMData.getSnlId() + "] and FsmId ["
                  + subscribeFSMData.getId() + "]");
         }
         // find prior FSM scenario data
         fsmState = fsmEM.find(subscribeFSMData.getId(), true);
      }

      logger.exiting(sourceClass, "restoreStateForSagSubscribe", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the FSM state for incoming Restart
    * Signals.
    * 
    * @param msgContainer
    * @param ftService
    * @return FSMState
    */
   protected FSMState restoreStateForSagRestartSignal(EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForSagRestartSignal");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      SubscribeFSMDataEM subscribeEm = (SubscribeFSMDataEM) emRegistry
            .getEm(SubscribeFSMData.class);
      EfaMsgPartSAGRestartSignal partRestart = (EfaMsgPartSAGRestartSignal) msgContainer
            .findPart(EfaMsgPartSAGRestartSignal.class);
      SagRestartSignal restartSignal = partRestart != null ? partRestart
            .getSagRestartSignal() : null;

      // A container without a restart-signal part, or with an empty one, resumes the first
      // subscribe record found, whatever its SNL ID. With no records at all, the result is null.
      if (restartSignal == null) {
         List subscribeList = subscribeEm.findAll();
         if (subscribeList.size() > 0) {
            SubscribeFSMData subscribeFSMData = (SubscribeFSMData) subscribeList
                  .get(0);
            fsmState = fsmEM.find(subscribeFSMData.getId(), true);
         }
      } else {
         // With a signal, the record is matched by the signal's SNL ID and the ftService argument,
         // unlike the subscribe routine, which takes the service name from the datagram.
         SubscribeFSMData subscribeFSMData = subscribeEm.findBySnlIdAndFtService(
               restartSignal.getSnlID(), ftService);
         fsmState = subscribeFSMData != null ? fsmEM.find(subscribeFSMData
               .getId(), true) : null;
      }

      logger.exiting(sourceClass, "restoreStateForSagRestartSignal", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the DNF_O_CMD message.
    * 
    * @param msgContainer
    * @param ftService
    * @return FSMState or null
    */
   protected FSMState restoreStateForDnfOCmd(EfaMsgContainer msgContainer,
         String ftService) {
      logger.entering(sourceClass, "restoreStateForDnfOCmd");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      EfaMsgPartWbifn partWbifn = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);

      // Without a WBIFN part the command cannot be read, so null is returned after a FINE log.
      if (partWbifn != null) {
         WbifnRequestIf wbifnRequest = partWbifn.getRequest();

         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received CMD action [" + partWbifn.getFunction()
                  + "] with request object [" + wbifnRequest + "]");
         }

         // Acquire finds the SnF queue state by queue name, or creates and persists one in SnF
         // mode. Acquiring the same queue twice therefore reuses one state.
         if (wbifnRequest instanceof OpAcquireRequest) {
            OpAcquireRequest request = (OpAcquireRequest) partWbifn.getRequest();

            // find existing queue state
            fsmState = fsmEM.findByExternalName(request.getQueueName(), null,
                  FSMStoryEnum.SNF_QUEUE_STATE, true);

            // if not found then create a new queue state
            if (fsmState == null) {
               fsmState = newScenarioFsmState(msgContainer,
                     FSMTypeEnum.SNF_QUEUE_STATE, FSMObjectEnum.NONE,
                     FSMModeEnum.SNF, FSMStateEnum.INITIAL, extractOu(partWbifn),
                     ftService);
               fsmState.setSnFQueueName(request.getQueueName());
               fsmEM.persist(fsmState);
            } else {
               // just check for an OU conflict - no creation of new fsm as there already exists one
               if (fsmState.getOu() != null
                     && !fsmState.getOu().equals(extractOu(partWbifn))) {
                  // An existing queue state with a different non-null OU gets error DNFO1086E on
                  // the container but is still returned. For example, a stored OU other than
                  // DNFSYSOU conflicts with a message that has no OU, because extractOu yields
                  // DNFSYSOU for it.
                  msgContainer.addContainerError(new EfaFSMException("DNFO1086E",
                        new String[] { msgContainer.getMsgType().toString(),
                              fsmState.getOu(), extractOu(partWbifn),
                              fsmState.getMsgId().toString(),
                              fsmState.getState().toString(),
                              request.getQueueName() }));
               }
            }
         } else if (wbifnRequest instanceof OpReleaseRequest) {
            // Release only looks up the queue state and never creates one. If none exists, the
            // result is null.
            OpReleaseRequest request = (OpReleaseRequest) partWbifn.getRequest();

            // find existing queue state
            fsmState = fsmEM.findByExternalName(request.getQueueName(), null,
                  FSMStoryEnum.SNF_QUEUE_STATE, true);

         }

         // This check is a separate if rather than part of the chain above, so a channel request
         // is handled here independently of the acquire and release checks.
         if (wbifnRequest instanceof OpChannelRequest) {
            OpChannelRequest request = (OpChannelRequest) partWbifn.getRequest();

            // find existing channel fsm
            List list = fsmEM.findByChannelNameAndStory(request
                  .getChannelName(), null,
                  (request.isInputChannel()) ? FSMStoryEnum.INPUT_CHANNEL_STATE
                        : FSMStoryEnum.OUTPUT_CHANNEL_STATE, true);

            // return the first entry
            if (list.size() > 0) {
               // The request's input flag selects both the story searched and the type created.
               // Only the first matching channel state is used.
               fsmState = (FSMState) list.get(0);
            }

            if (list.size() == 0) {

               // create a new channel FSM state
               fsmState = newScenarioFsmState(msgContainer,
                     (request.isInputChannel()) ? FSMTypeEnum.INPUT_CHANNEL_STATE
                           : FSMTypeEnum.OUTPUT_CHANNEL_STATE, FSMObjectEnum.NONE,
                     FSMModeEnum.SNF, FSMStateEnum.INITIAL, extractOu(partWbifn),
                     ftService);

               // The channel name is stored on the new state so that later lookups by channel name
               // and story find it.
               fsmState.setChannelName(request.getChannelName());

               fsmEM.persist(fsmState);
            } else {
               // just check for an OU conflict - no creation of new fsm as there already exists one
               if (fsmState.getOu() != null
                     && !fsmState.getOu().equals(extractOu(partWbifn))) {
                  msgContainer.addContainerError(new EfaFSMException("DNFO1086E",
                        new String[] { msgContainer.getMsgType().toString(),
                              fsmState.getOu(), extractOu(partWbifn),
                              fsmState.getMsgId().toString(),
                              fsmState.getState().toString(),
                              request.getChannelName() }));
               }
            }

         } else if (wbifnRequest instanceof OpCloseRequest) {
            // get the input|outputchannel name
            // find channel fsm with the corresponding name

            OpCloseRequest request = (OpCloseRequest) partWbifn.getRequest();

            // check if input or output channel
            if (request.getInputChannelName() != null) {
               // find input channel
               List list = fsmEM.findByChannelNameAndStory(request
                     .getInputChannelName(), null,
                     FSMStoryEnum.INPUT_CHANNEL_STATE, false);

               // return the first entry
               if (list.size() > 0) {
                  // Close requests look up the input channel when an input name is set, and the
                  // output channel otherwise. They never create a state, and unlike channel
                  // requests their lookups pass false as the last flag.
                  fsmState = (FSMState) list.get(0);
               }

            } else {
               // find output channel
               List list = fsmEM.findByChannelNameAndStory(request
                     .getOutputChannelName(), null,
                     FSMStoryEnum.OUTPUT_CHANNEL_STATE, false);

               // return the first entry
               if (list.size() > 0) {
                  fsmState = (FSMState) list.get(0);
               }

            }
         }

      } else {
         if (logger.isLoggable(Level.FINE)) {
            logger.fine("Received message with type [" + msgContainer.getMsgType()
                  + "] and description [" + msgContainer.getDescription()
                  + "]: Did not find MQRFH2 header.");
         }
      }

      logger.exiting(sourceClass, "restoreStateForDnfOCmd", fsmState);
      return fsmState;
   }

   /**
    * This method is used to restore the SNF_STATUS message.
    * 
    * @param msgContainer
    * @return FSMState or null
    */
   protected FSMState restoreStateForSnfStatus(EfaMsgContainer msgContainer) {
      logger.entering(sourceClass, "restoreStateForSnfStatus");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      EfaMsgPartWbifn partWbifn = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);

      // The request is cast to AbstractSnFDatagram without checks. The status is matched to the
      // SnF queue state by queue name only, and a missing queue state yields null rather than a
      // new state.
      AbstractSnFDatagram snfStatus = (AbstractSnFDatagram) partWbifn
            .getRequest();

      // find existing queue fsm

      fsmState = fsmEM.findByExternalName(snfStatus.getQueueName(), null,
            FSMStoryEnum.SNF_QUEUE_STATE, true);

      // just check for an OU conflict (no creation of new fsm)
      if (fsmState != null && fsmState.getOu() != null
            && !fsmState.getOu().equals(extractOu(partWbifn))) {
         // OU conflicts are reported as for acquire: error DNFO1086E goes on the container, and
         // the state is still returned.
         msgContainer.addContainerError(new EfaFSMException("DNFO1086E",
               new String[] { msgContainer.getMsgType().toString(),
                     fsmState.getOu(), extractOu(partWbifn),
                     fsmState.getMsgId().toString(),
                     fsmState.getState().toString(), snfStatus.getQueueName() }));
      }

      logger.exiting(sourceClass, "restoreStateForSnfStatus", fsmState);
      return fsmState;
   }

   /**
    * Finds or creates the SYSTEM_RECOVERY scenario for the database ID carried by the event. A
    * scenario that already exists is returned untouched; only a new one triggers the
    * replication-time bookkeeping below.
    */
   private FSMState restoreStateForSysRecDetected(EfaMsgContainer msgContainer) {
      logger.entering(sourceClass, "restoreStateForSysRecDetected");
      FSMState fsmState = null;
      FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);

      FsmEventRequest event = (FsmEventRequest) wbifnPart.getRequest();

      // The database ID comes from the event parameters. The lookup key is that ID together with
      // the OU of the WBIFN part.
      String dbId = event.getParameterMap().get(
            FSMEventParamsEnum.EVP_DB_ID);

      fsmState = fsmEM.findByExternalName(dbId, wbifnPart.getOu(),
            FSMStoryEnum.SYSTEM_RECOVERY, false);

      if (fsmState == null) {
         // first check if there already is replication time data for dbId
         SnFReplTimeEM replTimeEm = (SnFReplTimeEM) emRegistry
               .getEm(SnFReplTimeData.class);
         // Existing replication time data for the database is reused. Only when none exists is it
         // built from the event's SnF input time; if that parameter is blank, no data is stored.
         SnFReplTimeData replTime = replTimeEm.find(dbId, true);

         if (replTime == null) {
            // create replication time data from the SnF input time, if given
            String snfInputTime = event.getParameterMap().get(
                  FSMEventParamsEnum.EVP_SNF_INPUT_TIME);
            if (!StringUtil.isBlank(snfInputTime)) {
               SwSnFInputTime sntSnfInputTime = new SwSnFInputTime(snfInputTime);
               replTime = new SnFReplTimeData(sntSnfInputTime);
            }

         }
         // set system recovery time entry here
         if (replTime != null) {
            // Found or new, the replication data gets the current time as its system recovery
            // start. It is persisted through the registry itself rather than a typed entity
            // manager.
            replTime.setSysRecStartTime(new Timestamp(System.currentTimeMillis()));
            emRegistry.persist(replTime);
         }
         // The new scenario takes its OU straight from the WBIFN part, without the DNFSYSOU
         // default of extractOu. It gets the default service name from EfaServicesProperties,
         // because this routine receives no FT service.
         fsmState = newScenarioFsmState(msgContainer, FSMTypeEnum.SYSTEM_RECOVERY,
               FSMObjectEnum.NONE, FSMModeEnum.SNF, FSMStateEnum.INITIAL, wbifnPart
                     .getOu(), EfaServicesProperties.getInstance()
                     .getDefaultServiceName());

         // The db ID is kept in the logical filename
         fsmState.setLogicalFilename(dbId);

         fsmEM.persist(fsmState);

      } else if (fsmState != null && logger.isLoggable(Level.FINE)) {
         logger.fine("Detected state with state/condition ["
               + fsmState.getState() + "/"
               + fsmState.getCondition().toString()
               + "] for system recovery which was previously created. "
               + "Event [" + event.getEventType().toString()
               + "] is simply ignored by purpose.");
      }

      logger.exiting(sourceClass, "restoreStateForSysRecDetected", fsmState);
      return fsmState;
   }
}
