/*
 * Drives the store-and-forward lifecycle of one incoming system notification (successful or failed
 * delivery notification, non-delivery warning, copy authorisation or refusal) that belongs to an
 * earlier sent transfer. On creation the notification is matched to a SEND scenario FSM, first by
 * SnF reference and then by logical name. The parent's message id is kept in the logical filename,
 * and each later load rebuilds the parent from it. A notification that is not yet correlated is
 * stored with its SNL response, audited as not correlated, and retried through EV_RETRY and
 * EV_TIMEOUT events until it correlates or auto recovery runs out. An EV_XSYS_NOTIF_REPLY event
 * makes handleSystemMessage pick a handler by request type; the handler routes the notification to
 * the API queue or to an event, sets the final state, records warehouse data on the parent and
 * finalizes. LOB records keyed by FSM id plus a name constant carry the stored reply key and a
 * saved notification state between these steps.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.handler.audit.CategoryEnum;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.DeliveryNotification;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCopy;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.system.DocDlvryNtfctn;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01000101;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnMsgStandardInfo;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.AckDetails;
import com.ibm.dnf.efa.common.optionset.ActionInfoEnum;
import com.ibm.dnf.efa.common.optionset.ActionWarningEnum;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.AuthDetails;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.NonDeliveryWarning;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.TPInfoTypeEnum;
import com.ibm.dnf.efa.common.optionset.TransferDetails;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.MsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveNotifFSMDataEm;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveNotifFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.ReceiveNotifFSMDataEnricher;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the FSM for Receive Delivery Notifications in Store and Forward.
 */
public class ReceiveNotifSnfFSM extends ReceiveMsgSnfFSM {
	static final String copyright = "Licensed materials - Property of Example Corp.";

	// Trace stuff
	private static final String sourceClass = ReceiveNotifSnfFSM.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	// Lob data
	public static final String DELIVERY_ACKS = "DeliveryAcks";
	/**
	 * LOB record names, each always used together with state.getId(): NOTIF_STATE_FOR_RETRY holds
	 * the bytes of the notification state name saved when handling an xsys reply failed, and
	 * KEY_MSG_PART_FOR_SNL_RSP holds the MQMD MsgId under which the outgoing SNL response of a not
	 * yet correlated notification was stored.
	 */
	public static final String NOTIF_STATE_FOR_RETRY = "NotifStateForRetry";
	public static final String KEY_MSG_PART_FOR_SNL_RSP = "KeyMsgPartForSnlRsp";

	// FSM stories that are handled by this FSM
	protected static final FSMStoryEnum[] FSM_STORIES = new FSMStoryEnum[] { FSMStoryEnum.RECEIVE_NOTIF_SNF };

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FSMStoryEnum[] getStories() {
		return FSM_STORIES;
	}

	
	/**
	 * {@inheritDoc}
	 * <p>
     * Correlates the NOTIF scenario to the corresponding scenario and provide this parent
     * scenario through the logical filename attribute of the FSM. If the parent scenario can't be determined than
     * this information remains null. 
	 */
	@Override
	public FSMDataIf createFSMData(FSMState state, EfaMsgContainer msg) {
		logger.entering(sourceClass, "createFSMData");
		// The concrete ReceiveNotifFSMData is attached to the state before the superclass call, so
		// the state already carries this subclass instance while super.createFSMData fills in the
		// receive-message fields.
		ReceiveNotifFSMData data = new ReceiveNotifFSMData();
		state.setData(data);

		// load and store recv msg specific data
		super.createFSMData(state, msg);
		
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, sourceClass, "createFSMData", "NOTIF FSM [" + state.getId() + "] try to correlate ....");

		// Returns true only when the SnF reference matched, and then the notification takes the
		// parent's OU. A match by logical name alone returns false but still leaves the logical
		// filename and corresponding state set. Such a notification therefore also takes the else
		// branch: its notification state becomes NONE and the group fields that were just copied
		// from the parent are overwritten.
		if ( findAndLoadCorrespondingScenario(state, msg) ) {
			state.setOu(state.getCorrespondingState().getOu());
		} else {
			changeNotifState(state, FSMNotifStateEnum.NONE);
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, sourceClass, "createFSMData", "NOTIF FSM [" + state.getId() + "] not (yet) correlated.");
	
			// Without a correlated parent, the business group and external message id stay empty
			// and the message group comes from the notification's own state.
			data.setBusinessGroup(null);
			data.setMsgGroup(state.getMsgGroup());
			data.setExtMsgId(null);
		}

		logger.exiting(sourceClass, "createFSMData", data);
		return data;
	}
	
	
	/**
	 * {@inheritDoc}
     */
	@Override
	public void readFSMData(FSMState state, EfaMsgContainer msg) {
		logger.entering(sourceClass, "readFSMData");
		// The persisted row is looked up by FSM id and used directly, so a row must exist for this
		// id before readFSMData is called.
		ReceiveMsgFSMData data = ((ReceiveNotifFSMDataEm) emRegistry.getEm(ReceiveNotifFSMData.class)).find(state.getId());

		// The SnF mode flag is set again on every load.
		data.setSnfMode(Boolean.TRUE);
		state.setData(data);
		
		// A non-blank logical filename holds the parent scenario's message id as written by
		// findAndLoadCorrespondingScenario, so the parent is reloaded by that id. If no SEND FSM
		// has that id any more, the corresponding state becomes null, and handleMsg then treats
		// the parent as lost.
		if (!StringUtil.isBlank( state.getLogicalFilename() ))
			state.setCorrespondingState( loadCorrelatedScenario(new BinaryData(state.getLogicalFilename()), null,  msg) );
		
		logger.exiting(sourceClass, "readFSMData");
	}
	

	/**
	 * {@inheritDoc}
	 * <p>
     * <ul>
     * <li>Add check, if logical filename is set and an corresponding FSM is available. This is necessary for messages
     *     that get queued for a later processing, because of a missing parent scenario. 
	 */
	@Override
	public int handleMsg(FSMState state, EfaMsgContainer msg) {

		logger.entering(sourceClass, "handleMsg", new Object[] { state, msg });

		// The notification was correlated once, but its parent could not be reloaded, so the
		// message is not processed: an event is raised and the FSM goes to ERROR and is finalized.
		if (!StringUtil.isBlank( state.getLogicalFilename() ) && state.getCorrespondingState() == null) {
			return handleCorrespondingScenarioLost( state, msg );
		}

		// FSM_CONTINUE from the superclass means the common state handling did not consume the
		// message, and only then are the sub-states below checked.
		int result = super.handleMsg(state, msg);

		// handle sub-FSM states
		if (result == FSM_CONTINUE) {

			// From here on, any message other than an FSM event of type EV_XSYS_NOTIF_REPLY ends
			// as FSM_MSG_INVALID.
			result = FSM_MSG_INVALID;

			if ( MsgTypeEnum.FSM_EVENT.equals(msg.getMsgType()) ) {
				// An FSM_EVENT message is expected to carry a WBIFN part; its request is checked
				// for FsmEventRequest before the event type is read.
				EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);

				if (wbifnPart.getRequest() instanceof FsmEventRequest) {
					FSMEventsEnum event = ((FsmEventRequest) wbifnPart.getRequest()).getEventType();
					if (FSMEventsEnum.EV_XSYS_NOTIF_REPLY.equals(event))
						result = handleTransferCompleteState_EvXsysNotifReply(state, msg);
				}
			}
		}

		logger.exiting(sourceClass, "handleMsg", new Integer(result));
		return result;
	}


	/**
	 * {@inheritDoc}
	 * <p>
	 * <ul>
     * <li>Incoming SNL-Server notifications in initial state are stored for later processing.
     * <li>SNL-Server notifications that could not be correlated are audited as SAG_IN_REQUEST_NO_CORREL,
     *     all others are audited as usual.
	 */
	@Override
	public void auditIncomingMsg(FSMState state, EfaMsgContainer msg) {

		logger.entering(sourceClass, "auditIncomingMsg", new Object[] { state, msg });

		// Only SNL server messages get special treatment; every other type goes straight to the
		// superclass audit.
		if ( MsgTypeEnum.SNL_SERVER.equals( msg.getMsgType() ) ) {

            // In INITIAL state the raw notification is stored under its own message id.
            // handleTransferCompleteState_EvTimeout and handleSystemMessage later read it back
            // with readMessage(state.getMsgId()), because by then the FSM is driven by event
            // messages, not by the notification.
            if ( FSMStateEnum.INITIAL.toString().equals( state.getState() )  ) {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, sourceClass, "auditIncomingMsg",
                            "Storing NOTIF msg that cannot be correlated to a scenario; FSM-ID:MSIF-Ref [" + state.getId() + ":" + state.getMsgId() + "].");

                storeMessage(state.getMsgId(), msg);
            }

			// A blank logical filename means no parent was found, so the message is audited as
			// SAG_IN_REQUEST_NO_CORREL and the superclass audit is skipped. After a later
			// successful correlation, handleTransferCompleteState_EvTimeout calls this method
			// again, and the message is then audited normally.
			if ( StringUtil.isBlank( state.getLogicalFilename() ) ) {
				auditMsg(state, msg, CategoryEnum.SAG_IN_REQUEST_NO_CORREL);
				return;
			}
		}
		super.auditIncomingMsg(state, msg);
        logger.exiting(sourceClass, "auditIncomingMsg");
	}

	
	
	/**
     * Correlate to parent scenario. The notifications that are relevant for FA correspond to file transfer requests only.
     * <p>
     * For <b>YcopyNotifications</b> : SwOrigSnFRef in SWCopy &lt;-&gt; SwSnFRef of the corresponding Ycopy Store and Forward request
     * <p>
     * For <b>DeliveryNotifications and NonDeliveryWarnings</b> : 
     * SnF reference of the notification also called transfer reference; for FileAct the suffix C is appended
     * <p>
     * 
     * @param state - Current FSM state of the NOTIF message
     * @param msg - Current message of the notification
     * @return FSMState - this is the related FSM State, if available 
     */
    public FSMState correlateToTransferState(FSMState state, EfaMsgContainer msg) {

        logger.entering(sourceClass, "correlateToTransferState", new Object[] { state, msg });

        FSMState correlatedState = null;
        // The message must hold an SNL part whose message is an SwIntHandleRequest; otherwise the
        // cast fails before any correlation is tried.
        SwIntHandleRequest swsi = (SwIntHandleRequest)((EfaMsgPartSNL)msg.findPart(EfaMsgPartSNL.class)).getSnlMessage();
        String requestType = swsi.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntRequestType();
        SwIntRequestHandle request_handle = swsi.getSwIntRequestHandle();
        String transferRef = null;

        // For request type 011 the reference comes from the successful-delivery payload element,
        // for 012 from the failed-delivery element. The three request-type blocks below test
        // distinct values, so at most one of them runs for a message.
        if ("xsys.011.001.01".equals(requestType) || "xsys.012.001.01".equals(requestType)) {
            //Find the scenario that has that reference
            SwIntPayload payload = request_handle.getSwIntRequestPayload();
            if ("xsys.011.001.01".equals(requestType) && payload !=null && payload.getSuccessDelivNotif() != null) {
                transferRef = payload.getSuccessDelivNotif().getSwSnFRef();
            }
            if ("xsys.012.001.01".equals(requestType) && payload !=null && payload.getFailedDelivNotif() != null) {
                transferRef = payload.getFailedDelivNotif().getSwSnFRef();
            }
            // The reference type is read from whichever payload element is present. A FileAct
            // reference gets the suffix C so that it matches the reference stored on the SEND FSM;
            // for example SnF reference ABC123 of type FileAct is looked up as ABC123C, while any
            // other type is looked up unchanged.
            if (transferRef != null) {
                String transferType = null;
                if (payload != null && payload.getSuccessDelivNotif()!=null) {
                    transferType = payload.getSuccessDelivNotif().getSwSnFRefType();
                    
                }
                if (payload != null && payload.getFailedDelivNotif()!=null) {
                    transferType = payload.getFailedDelivNotif().getSwSnFRefType();
                    
                }
                if ("FileAct".equals(transferType)){
                    transferRef =transferRef.concat("C");
                   
                }
                // Only FSMs of type SEND are searched. A miss is only logged and the method
                // returns null, leaving the fallback by logical name to the caller.
                correlatedState = fsmStateEM.findByTransferRef(transferRef, FSMTypeEnum.SEND, true);
                if (correlatedState == null) {
                    if (logger.isLoggable(Level.INFO))
                        logger.logp(Level.INFO, sourceClass, "correlateToTransferState", "Notification with request type :" + requestType
                                + " could not be correlated using Sw:SnFRef :" + transferRef + "!");
                } else {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, sourceClass, "correlateToTransferState", "Notification with request type :" + requestType + " is correlated to "
                                + correlatedState.getId() + " using Sw:SnFRef :" + transferRef +":"+ correlatedState.toString() + "." );
                }

            } else {
                logger.logp(Level.WARNING, sourceClass, "correlateToTransferState", "Delivery notification payload SnFRef info of SwIntRequestHandle is null!");
            }
        }
        // Copy notifications 002 and 003 carry the original SnF reference in the descriptor's
        // SwCopy element and are looked up without a suffix. The descriptor itself is dereferenced
        // without a check, so it must be present for these request types.
        if ("xsys.002.001.01".equals(requestType) || "xsys.003.001.01".equals(requestType)) {
            //Find the scenario that has that reference
            SwCopy copy = request_handle.getSwIntRequestDescriptor().getSwCopy();
            if (copy != null && copy.getSwOrigSnFRef() != null) {
                transferRef = copy.getSwOrigSnFRef();
                correlatedState = fsmStateEM.findByTransferRef(transferRef, FSMTypeEnum.SEND, true);
                if (correlatedState == null) {
                    if (logger.isLoggable(Level.INFO))
                        logger.logp(Level.INFO, sourceClass, "correlateToTransferState", "Notification with request type :" + requestType
                                + " could not be correlated using SwOrigSnFRef :" + transferRef + "!");
                } else {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, sourceClass, "correlateToTransferState", "Notification with request type :" + requestType + " is correlated to "
                                + correlatedState.toString() + " using SwCopy:SwOrigSnFRef :" + transferRef + "." );
                }

            } else {
                logger.logp(Level.WARNING, sourceClass, "correlateToTransferState", "Copy info of SwIntRequestHandle is null!");
            }
        }
        // A non-delivery warning needs both reference and reference type. If either is null,
        // nothing is looked up and nothing is logged, and the method returns null. A FileAct
        // reference again gets the suffix C.
        if ("xsys.010.001.01".equals(requestType)) {
        //Find the scenario that has that reference
        SwIntPayload payload = request_handle.getSwIntRequestPayload();
        if (payload!=null && payload.getNonDelivWarning() != null) {
        String swSnfRefvalue = payload.getNonDelivWarning().getSwSnFRef();
        String type = payload.getNonDelivWarning().getSwSnFRefType();
        if(swSnfRefvalue != null && type != null) {
        if(type.equals("FileAct")){
        	swSnfRefvalue=swSnfRefvalue.concat("C");
        }
        correlatedState = fsmStateEM.findByTransferRef(swSnfRefvalue, FSMTypeEnum.SEND, true);
        if (correlatedState == null) {
            if (logger.isLoggable(Level.INFO))
                logger.logp(Level.INFO, sourceClass, "correlateToTransferState", "Notification with request type :" + requestType
                        + " could not be correlated using SwSnFRef :" + swSnfRefvalue + "!");
        } else {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, sourceClass, "correlateToTransferState", "Notification with request type :" + requestType + " is correlated to "
                        + correlatedState.toString() + " using SwSnFRef :" + swSnfRefvalue + "." );
        }
        }
        }else {
	            logger.logp(Level.WARNING, sourceClass, "correlateToTransferState", "NonDelivWarning info of SwIntRequestHandle is null!");
	        }
        }
       
        // Any request type other than the five handled above also yields null.
        logger.exiting(sourceClass, "correlateToTransferState", new Object[] { correlatedState == null ? "null" : correlatedState.toString() });
        return correlatedState;
    }

    
    /**
     * Correlate to parent scenario. The notifications that are relevant for FA correspond to file transfer requests only.
     * 
     * <p>
     * For <b>DeliveryNotifications</b> : 
     * SwSnFDlNotfFile &lt;-&gt; SwLogicalName of the corresponding Store and Forward request
     * <p>
     * 
     * @param state - Current FSM state of the NOTIF message
     * @param msg - Current message of the notification
     * @return FSMState - this is the related FSM State, if available 
     */
    
   public FSMState correlateToLogicalName(FSMState state, EfaMsgContainer msg) {

        logger.entering(sourceClass, "correlateToLogicalName", new Object[] { state, msg });

        FSMState correlatedState = null;
        SwIntHandleRequest swsi = (SwIntHandleRequest)((EfaMsgPartSNL)msg.findPart(EfaMsgPartSNL.class)).getSnlMessage();
        SwIntRequestHandle request_handle = swsi.getSwIntRequestHandle();
        String requestType = request_handle.getSwIntRequestHeader().getSwIntRequestType();
        String logicalName = null;
        DocDlvryNtfctn delivNtfctn = null;
        //Extract SwLogicalName from the delivery notification method.
        if ("xsys.011.001.01".equals(requestType)) {
        	delivNtfctn = request_handle.getSwIntRequestPayload().getSuccessDelivNotif();
        	
        }
        if ("xsys.012.001.01".equals(requestType)) {
        	delivNtfctn = request_handle.getSwIntRequestPayload().getFailedDelivNotif();
        	
        }
        if ( delivNtfctn != null ) {
            logicalName = delivNtfctn.getLogicalName();
            //find all FSMs that have a corresponding logical name in theirs data.
            List stateList = fsmStateEM.findAllByExternalName(logicalName, null, FSMStoryEnum.SEND_FILE_SNF, false);
            
            //if more than one is found, take the first-one
            if(stateList !=null && stateList.size()>=1){
            	// When several FSMs share the logical name, the first element of the returned list
            	// is taken, so the result depends on the list order the entity manager returns.
            	correlatedState = (FSMState)stateList.get(0);
            }
            
            if (correlatedState==null) {
                if (logger.isLoggable(Level.INFO))
                    logger.logp(Level.INFO, sourceClass, "correlateToLogicalName", "SnF Delivery Notification with request type:" + requestType
                            + " could not be correlated using SwLogicalName :" + logicalName + "!");
            } else {
                if (logger.isLoggable(Level.FINER)) 
                    logger.logp(Level.FINER, sourceClass, "correlateToLogicalName", "SnF Delivery Notification with request type:" + requestType + " is correlated to "
                            + correlatedState.getId() + " using SwLogicalName :" + logicalName + ":" +  correlatedState.toString() + "." );
            }
        }

        logger.exiting(sourceClass, "correlateToLogicalName", new Object[] { correlatedState == null ? "null" : correlatedState.toString() });
        return correlatedState;
    }
    

	/**
	 * {@inheritDoc}
	 * <p>
     * Message auditing for SnL-Server responses:
     *
     * <ul>
     * <li>SnL-Server responses of not correlated notifications are audited as SAG_OUT_RESPONSE_NO_CORREL
     *     and stored once, so that they can be reused later.
     * <li>All other messages are audited as usual.
     * </ul>
	 */
    @Override
    protected void auditOutgoingMsg(FSMState state, EfaMsgContainer msg, CategoryEnum category) {

        logger.entering(sourceClass, "auditOutgoingMsg", new Object[] { state, msg, category });

        // Only a SAG_OUT_RESPONSE of a notification whose state is not CORRELATED takes this
        // branch; any other category, and any response of a correlated notification, is audited by
        // the superclass.
        if ( CategoryEnum.SAG_OUT_RESPONSE.equals(category) && !FSMNotifStateEnum.CORRELATED.equals(state.getNotifState()) ) {

            auditMsg(state, msg, CategoryEnum.SAG_OUT_RESPONSE_NO_CORREL);

            // Retrieve the MQMD.MsgID we need later to retrieve the SNL response primitive when the corresponding
            // scenario FSM timed out and we want to reuse the original reply message
            FSMLobData lob = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(state.getId(), KEY_MSG_PART_FOR_SNL_RSP);
            // The LOB record marks that the reply has already been stored. On a second call for
            // the same FSM only the NO_CORREL audit above is done, and the response is not stored
            // again.
            BinaryData key = (lob != null ? lob.getBitStream() : null);

            if ( key == null ) { // we haven't yet stored this reply

                // The MQMD MsgId of this outgoing response becomes the storage key. It is kept in
                // the LOB record so the reply can be reread by
                // handleTransferCompleteState_EvTimeout and deleted by finalize.
                key = ((EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class)).getMsgId();

                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, sourceClass, "auditOutgoingMsg",
                            "Storing NOTIF msg that cannot be correlated to a scenario; FSM-ID:MSIF-Ref [" + state.getId() + ":" + state.getMsgId() + "]; MQMD.MsgId [" + key + "].");

                // Prepare the SNL primitive for storage
                EfaMsgPartMqmd pMqmd = (EfaMsgPartMqmd)msg.findPart(EfaMsgPartMqmd.class);
                // Before storeMessage the MQMD part gets the parser name MQHMD when it has none,
                // and its stored flag is cleared. The SNL part is handled the same way with parser
                // name none. A missing part is skipped.
                if (pMqmd != null) {
                	if (logger.isLoggable(Level.FINER))
	                    logger.finer("MQMD.ParserName=[" + pMqmd.getParserName() + "]; msgPart.isStored=[" + pMqmd.isPartStored() + "].");
                	if (pMqmd.getParserName() == null) {
                		if (logger.isLoggable(Level.FINER))
                			logger.finer("Set Msg MQMD part parser, because it was null.");
                		pMqmd.setParserName("MQHMD");
                	}
                	pMqmd.setPartStored(false);
                }
                EfaMsgPartSNL pSnl = (EfaMsgPartSNL)msg.findPart(EfaMsgPartSNL.class);
                if (pSnl != null) {
                	if (logger.isLoggable(Level.FINER))
	                    logger.finer("SNL.ParserName=[" + pSnl.getParserName() + "]; msgPart.isStored=[" + pSnl.isPartStored() + "].");
                	if (pSnl.getParserName() == null) {
                		if (logger.isLoggable(Level.FINER))
                			logger.finer("Set Msg SNL part parser, because it was null.");
                		pSnl.setParserName("none");
                	}
                	pSnl.setPartStored(false);
                }

                // store the SNL response primitive in the MSG_PART table and remember its key in the LOB data
                storeMessage(key, msg);

                // Links the FSM id to the message key. This write happens only on the first call,
                // so the key of the first response is the one kept.
                lob = new FSMLobData(state.getId(), KEY_MSG_PART_FOR_SNL_RSP, key);
                ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).store(lob);
            }
            return;

        } else {
            super.auditOutgoingMsg(state, msg, category);
        }
        logger.exiting(sourceClass, "auditOutgoingMsg");
    }


	
    /**
     * Handle the case of a missing corresponding scenario to which a notification should have been correlated.
     * An event is raised, the FSM is set to error and finalized.
	 * 
	 * @param state current FSM state of the message
	 * @param msg current message
	 * @return result of finalizing the FSM
	 */
	protected int handleCorrespondingScenarioLost(FSMState state, EfaMsgContainer msg) { 
		logger.entering(sourceClass, "handleCorrespondingScenarioLost", new Object[] { state, msg });
		
		logger.logp(Level.WARNING, sourceClass, "handleCorrespondingScenarioLost", new StringBuilder().append("NOTIF FSM [").append(state.getId()).append("] is correlated to:[")
		              .append(state.getLogicalFilename()).append("],").append("but correlated FSM can not be found. Backout message").toString());
		
		// The event carries the lost parent's message id, taken from the logical filename, and
		// this notification's message id.
		EventData event = new EventData("DNFO2055I", new String[] { state.getLogicalFilename(), String.valueOf(state.getMsgId())});
		EventUtil.completeEvents( state, event );
		eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(),  false);

		changeState(state, FSMStateEnum.ERROR);
		if ( logger.isLoggable(Level.FINER) )
			logger.logp(Level.FINER, sourceClass, "handleCorrespondingScenarioLost", "NOTIF FSM [" + state.getId() + "] state:condition changed to "
					+ state.getState().toString() + ":" + state.getCondition().toString());
			
		// The finalize override in this class returns FSM_FINISHED, so this handler ends with
		// FSM_FINISHED.
		int result = finalize(state, msg);
        logger.exiting(sourceClass, "handleCorrespondingScenarioLost", new Integer(result));
        return result;

	}

	
	/**
	 * Handles EV_RETRY and EV_TIMEOUT events in the transfer-complete state. Everything else, and
	 * a retry that answers FSM_CONTINUE because the condition is not IN_ERROR, is passed on to the
	 * superclass.
	 */
	@Override
	protected int handleTransferCompleteState(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "handleTransferCompleteState", new Object[] { state, container });

		int result = FSM_CONTINUE;

		if ( MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()) ) {
			EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);

			if ( wbifnPart.getRequest() instanceof FsmEventRequest ) {
				FSMEventsEnum event = ((FsmEventRequest) wbifnPart.getRequest()).getEventType();

				if ( FSMEventsEnum.EV_RETRY.equals(event) )
					result = handleTransferCompleteState_EvRetry(state, container);
				else if ( FSMEventsEnum.EV_TIMEOUT.equals(event) )
					result = handleTransferCompleteState_EvTimeout(state, container);
			}
		}

		if (result == FSM_CONTINUE)
			result = super.handleTransferCompleteState(state, container);

		logger.exiting(sourceClass, "handleTransferCompleteState", new Integer(result));
		return result;
	}

	
	/**
	 * {@inheritDoc}
	 * <p>
	 * <ul>
     * <li>If not correlated to a parent scenario: schedule auto recovery, if exhausted raise an event and finalize.
     * <li>When correlated to parent: Notify parent FSM
	 */
	@Override
	protected int handleTransferCompleteState_continueFromInitialState(
			final FSMState state, final EfaMsgContainer msg, final List<Reason> reasons)  {

		logger.entering(sourceClass, "handleTransferCompleteState_continueFromInitialState", new Object[] { state, msg });

		// Stays FSM_MSG_INVALID only if neither branch below assigns a result.
		int result = FSM_MSG_INVALID;

		// Held as ReceiveMsgFSMData; its class selects the enrichment handler, which must be a
		// ReceiveNotifFSMDataEnricher for the cast to hold.
		final ReceiveMsgFSMData sagData = (ReceiveMsgFSMData)state.getData();

		try {
//			save potential reasons from evaluation of incoming system message.
			if (reasons != null) reasonEM.persistAll(reasons);

	// if correlated to send scenario inform it otherwise schedule auto recovery
			if (!FSMNotifStateEnum.CORRELATED.equals(state.getNotifState())) {
				logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_continueFromInitialState", "NOTIF FSM [" + state.getId() + "] is not (yet) correlated");
	
				// enrich data from the SnF session
				((ReceiveNotifFSMDataEnricher)fsmRegistry.getFSMEnrichmentHandler(sagData.getClass())).enrichFromSnFSession(state, sagData, msg);
	
				// While auto recovery can still be scheduled, FSM_ERROR_COMMIT is returned and
				// processing continues with a later retry or timeout event.
				final boolean recover = RecoveryUtil.scheduleAutoRecovery(state);
	
				if (recover) {
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_continueFromInitialState", "NOTIF FSM [" + state.getId() + "] schedule auto-retry.");
					result = FSM_ERROR_COMMIT;
				} else {
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_continueFromInitialState",
							"NOTIF FSM [" + state.getId() + "] auto-retry exhausted. Backout message " + String.valueOf(state.getMsgId()) + "!");
		
					// increase failure counter
					RecoveryUtil.increaseFailedAttempts(state);
		
		//			and store business event
					final FSMState parentFsm = state.getCorrespondingState();

					EventData event;
					if ( parentFsm == null )
						event = new EventData("DNFO2056I", new String[] { String.valueOf(state.getMsgId())}, null);
					else
						event = new EventData("DNFO2060I", new String[] { String.valueOf(state.getMsgId()), String.valueOf(parentFsm.getMsgId()), parentFsm.getLogicalFilename()});
					EventUtil.completeEvents( state, event );
					eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(),  false);
		
					changeState(state, FSMStateEnum.ERROR);
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_continueFromInitialState", "NOTIF FSM [" + state.getId() + "] state:condition changed to "
							+ state.getState().toString() + ":" + state.getCondition().toString());
		
			        result = finalize(state, msg);
				}
			} else {
				// Correlated notifications are handed to the parent scenario;
				// notifyTransferScenario reports FSM_RUNNING, so the FSM stays open for the xsys
				// reply event.
				result = notifyTransferScenario(state, msg, state.getCorrespondingState()); 
			}
		
		} catch (EfaOutputException exc) {
			// An output failure while enriching or notifying is returned as FSM_ERROR_COMMIT
			// instead of being passed on to the caller.
			result = FSM_ERROR_COMMIT; 
		}
        logger.exiting(sourceClass, "handleTransferCompleteState_continueFromInitialState", new Integer(result));
        return result;
	}


	/**
	 * Replays a notification after an earlier failure. It acts only when the condition is IN_ERROR
	 * and falls back to the timeout path when no parent was ever found.
	 */
	protected int handleTransferCompleteState_EvRetry(final FSMState state, final EfaMsgContainer msg) {
        logger.entering(sourceClass, "handleTransferCompleteState_EvRetry", new Object[] { state, msg });

        int result = FSM_PROCESSED;

       	// if not in error condition we reject the retry event
		if ( !state.getCondition().equals(FSMConditionEnum.IN_ERROR) ) {
			// FSM_CONTINUE lets handleTransferCompleteState pass the retry event on to the
			// superclass.
			result = FSM_CONTINUE;
	        logger.exiting(sourceClass, "handleTransferCompleteState_EvRetry", Integer.valueOf(result));
			return result;
		}
		
		// if not correlated to a scenario, handle it like a timeout
		if ( StringUtil.isBlank(state.getLogicalFilename()) ) {
			result = handleTransferCompleteState_EvTimeout(state, msg);
	        logger.exiting(sourceClass, "handleTransferCompleteState_EvRetry", Integer.valueOf(result));
			return result;
		} 

		try {
			FSMNotifStateEnum notifState = null;

			// Read previous notification state
			FSMLobData lob = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(state.getId(), NOTIF_STATE_FOR_RETRY);
			BinaryData data = (lob != null ? lob.getBitStream() : null);
			if ( data != null ) { 
				// retrieve FSMNotifState from lob bit stream
				notifState = FSMNotifStateEnum.value( new String(data.getData()) );

			} else {
				
				// Retrieve notification state
				FSMState scenarioState = state.getCorrespondingState();
				notifState = ( scenarioState != null ? scenarioState.getNotifState() : null );
				if ( notifState == null ) {
					notifState = FSMNotifStateEnum.SUCCESS_DELIV_NOTIF; // default
				}
			}

			result = handleSystemMessage(state, msg, notifState);

		} catch (EfaOutputException exc) {
			// An output failure raises the DNFO1084E event via logNotifException and returns
			// FSM_ERROR_COMMIT, so the FSM stays in error and can be retried again.
			logNotifException("handleDeliveryNotifSnF", "SNL_DelivNotif", state, exc);
	        if ( logger.isLoggable(Level.WARNING) )
	            logger.logp(Level.WARNING, sourceClass, "handleTransferCompleteState_EvRetry", exc.getMessage(), exc.getParameters());
			result = FSM_ERROR_COMMIT;
		} catch (DaoResourceUnavailableException e) {
			// A resource that is not available turns into a RollbackException, so the whole
			// transaction is rolled back instead of committed; any other exception gives
			// FSM_ERROR.
			logResourceException("handleTransferCompleteState_EvRetry", msg.getDescription(), state, e);
			throw new RollbackException(e);
		} catch (Exception exc) {
			logException("handleTransferCompleteState_EvRetry", msg.getDescription(), state, exc);
			return FSM_ERROR;
		}
			
        logger.exiting(sourceClass, "handleTransferCompleteState_EvRetry", new Integer(result));
        return result;
	}
	
	/**
	 * Retries correlating a stored notification that had no parent. On success it replays the
	 * stored SNL reply and notifies the parent; otherwise it reschedules recovery or gives up with
	 * an event.
	 */
	protected int handleTransferCompleteState_EvTimeout(final FSMState state, final EfaMsgContainer msg) {
        logger.entering(sourceClass, "handleTransferCompleteState_EvTimeout", new Object[] { state, msg });

		int result = FSM_MSG_INVALID;

		try {
			// read the stored notification message
			final EfaMsgContainer container = readMessage(state.getMsgId());

			// reset scheduling time stamp, to indicate that it is currently under processing
			state.setRequestTimeout(null);

//			message has not been correlated before, so do it now.
			if (findAndLoadCorrespondingScenario(state, container)) {

				// The retry counter starts from zero again once correlation has succeeded.
				RecoveryUtil.setRetryCount(state, 0);

				// make sure, that the auditing work has been done
	            auditIncomingMsg(state, container);
				
//				reuse previous reply for this already once processed xsys notification
				FSMLobData lob = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(state.getId(), KEY_MSG_PART_FOR_SNL_RSP);
				BinaryData key = (lob != null ? lob.getBitStream() : null);
		        if ( key == null ) {
		            logger.severe("Failed to determine MQMD.MsgId for previously sent SNL response primitive from LOB DATA; NOTIF FSM [" + String.valueOf(state.getId()) + "], MSIF Reference [" + String.valueOf(state.getMsgId()) + "].");

		            EventData event = new EventData("DNFO2058E", new String[] {String.valueOf(state.getMsgId())});
		            EventUtil.completeEvents( state, event );
		            eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
		            logger.exiting(sourceClass, "handleTransferCompleteState_EvTimeout", Integer.valueOf(result));
		            return FSM_ERROR_UNRECOVERABLE;
		        }
		        
		        // retrieve container from key
		        EfaMsgContainer ackContainer = readMessage(key);
		        if ( ackContainer == null ) {
		            logger.severe("Failed to load previously sent SNL response primitive from MSG PART for key = MQMD.MsgId [" + String.valueOf(key) + "; NOTIF FSM [" + String.valueOf(state.getId()) + "], MSIF Reference [" + String.valueOf(state.getMsgId()) + "].");

		            EventData event = new EventData("DNFO2059E", new String[] {String.valueOf(state.getMsgId())});
		            EventUtil.completeEvents( state, event );
		            eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
		            
		            logger.exiting(sourceClass, "handleTransferCompleteState_EvTimeout", Integer.valueOf(result));
		            return FSM_ERROR_UNRECOVERABLE;
		        }
		        
				// The state is set to CORRELATED before the stored reply is audited again, so
				// auditOutgoingMsg passes it to the superclass as a normal SAG_OUT_RESPONSE
				// instead of storing it once more as not correlated.
				changeNotifState(state, FSMNotifStateEnum.CORRELATED);

				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_EvTimeout", "NOTIF FSM [" + state.getId() + "] notification state set to "
							+ FSMNotifStateEnum.CORRELATED.toString());

				auditOutgoingMsg(state, ackContainer, CategoryEnum.SAG_OUT_RESPONSE);

				// and notify
				result = notifyTransferScenario(state, container, state.getCorrespondingState());

			} else {
				// Still not correlated: FSM_ERROR_COMMIT while recovery can be scheduled again;
				// otherwise the failed attempts are counted, the DNFO2057I or DNFO2061I event is
				// stored, and the FSM goes to ERROR and is finalized.
				boolean retry = RecoveryUtil.scheduleAutoRecovery(state);

				if (retry) {
					// wait for the scheduler to kick in again
					result = FSM_ERROR_COMMIT;
				} else {
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_EvTimeout", "NOTIF FSM [" + state.getId()
							+ "] auto-retry exhausted. Backout message " + state.getMsgId().toString() + "!");
		
					// increase failure counter
					RecoveryUtil.increaseFailedAttempts(state);
		
					//			and store business event
					final FSMState parentFsm = state.getCorrespondingState();

					final EventData event;
					if (parentFsm == null) {
						event = new EventData("DNFO2057I", new String[] { String.valueOf(state.getMsgId())});
					} else {
						event = new EventData("DNFO2061I", new String[] { String.valueOf(state.getMsgId()), String.valueOf(parentFsm.getMsgId()),
								parentFsm.getLogicalFilename()});
					}
					EventUtil.completeEvents(state, event);
					eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
		
					changeState(state, FSMStateEnum.ERROR);
					logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState_EvTimeout", "NOTIF FSM [" + state.getId() + "] state:condition changed to "
							+ String.valueOf(state.getState()) + ":" + String.valueOf(state.getCondition()));
		
					result = finalize(state, msg);
				}
			}
		} catch (DaoResourceUnavailableException e) {
			logResourceException("handleTransferCompleteState_EvTimeout", msg.getDescription(), state, e);
			throw new RollbackException(e);
		} catch (Exception exc) {
			logException("handleTransferCompleteState_EvTimeout", msg.getDescription(), state, exc);
			return FSM_ERROR;
		}

        logger.exiting(sourceClass, "handleTransferCompleteState_EvTimeout", Integer.valueOf(result));
		return result;
	}

	/**
	 * Processes the reply event for a correlated notification. The notification state comes from
	 * the event's EVP_STATE parameter and is saved when sending fails, so a later EV_RETRY replays
	 * the same state.
	 */
	protected int handleTransferCompleteState_EvXsysNotifReply(final FSMState state, final EfaMsgContainer msg) {
        logger.entering(sourceClass, "handleTransferCompleteState_EvXsysNotifReply", new Object[] { state, msg });

        int result = FSM_MSG_INVALID;
		
		final EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
		FsmEventRequest xsysRequest = (FsmEventRequest) wbifnPart.getRequest();

		String paramValue = xsysRequest.getParameterMap().get(FSMEventParamsEnum.EVP_STATE);
		// The parameter text is converted to the enum; the same raw text is what gets saved for
		// the retry.
		FSMNotifStateEnum notifState = FSMNotifStateEnum.value(paramValue);
		
		try {
			result = handleSystemMessage(state, msg, notifState);

		} catch (EfaOutputException exc) {
			logNotifException("handleDeliveryNotifSnF", "SNL_DelivNotif", state, exc);
	        if ( logger.isLoggable(Level.WARNING) )
	            logger.logp(Level.WARNING, sourceClass, "handleTransferCompleteState_EvXsysNotifReply", exc.getMessage(), exc.getParameters());
	        
	        /* save the notification state for the retry
	         */
			BinaryData data = new BinaryData( paramValue.getBytes() );
			FSMLobData lob = new FSMLobData(state.getId(), NOTIF_STATE_FOR_RETRY, data);
			((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).store(lob);

			if (logger.isLoggable(Level.FINER))
				logger.finer("Serialized notifState, length [" + data.getLength() + "] value [" + data + "]");
			
			// FSM_ERROR_COMMIT is returned rather than a rollback, so the saved state stays
			// persisted together with the error.
			result = FSM_ERROR_COMMIT;
			
		} catch (DaoResourceUnavailableException e) {
			logResourceException("handleTransferCompleteState_EvXsysNotifReply", msg.getDescription(), state, e);
			throw new RollbackException(e);
		} catch (Exception exc) {
			logException("handleTransferCompleteState_EvXsysNotifReply", msg.getDescription(), state, exc);
			return FSM_ERROR;
		}
		
        logger.exiting(sourceClass, "handleTransferCompleteState_EvXsysNotifReply", Integer.valueOf(result));
        return result;
	}


	/**
	 * Dispatches on the request type held in the persisted transfer options. It always works on
	 * the stored original notification, because the msg passed in is an event message.
	 */
	protected int handleSystemMessage(FSMState state, EfaMsgContainer msg, FSMNotifStateEnum notifState) {
        logger.entering(sourceClass, "handleSystemMessage", new Object[] {state, msg});

        int result = FSM_MSG_INVALID;

		EfaMsgContainer container = readMessage(state.getMsgId());
        String requestType = ((ReceiveMsgFSMData) state.getData()).getTransferOptions().getRequestType();

        // 011 and 012 go to the delivery-notification handler, 010 to the non-delivery warning
        // handler, 002 and 003 to the copy-notification handler; any other type leaves
        // FSM_MSG_INVALID.
        if ("xsys.011.001.01".equals(requestType)||"xsys.012.001.01".equals(requestType))
        	result = handleDeliveryNotifSnF(state, container, notifState);
        else if ("xsys.010.001.01".equals(requestType))
            result = handleNonDeliveryWarning(state, container, notifState);
        else if ("xsys.002.001.01".equals(requestType)||"xsys.003.001.01".equals(requestType))
            result = handleYCopyNotification(state, container, notifState);
		
        logger.exiting(sourceClass, "handleSystemMessage", Integer.valueOf(result));
        return result;
	}

	
	/**
	 * Reads the request type from the notification's SNL part and passes it with the parent to the
	 * three-argument notifyTransferScenario. The result is FSM_RUNNING whatever that call does;
	 * correlatedFSM is dereferenced only when FINER logging is on.
	 */
	protected int notifyTransferScenario(final FSMState state, final EfaMsgContainer msg, final FSMState correlatedFSM)  {

		logger.entering(sourceClass, "notifyTransferScenario", new Object[] { state, msg });
		
		final EfaMsgPartSNL sNLPart = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
		final SwIntHandleRequest handAckRequest = (SwIntHandleRequest) sNLPart.getSnlMessage();
		String requestType = handAckRequest.getSwIntRequestHandle().getSwIntRequestHeader().getSwIntRequestType();
		
		if ( logger.isLoggable(Level.FINER) )
			logger.logp(Level.FINER, sourceClass, "notifyTransferScenario", "NOTIF FSM [" + state.getId() + "] is correlated to:[" + correlatedFSM.getId() + "]");
		notifyTransferScenario(state, correlatedFSM, requestType );

        logger.exiting(sourceClass, "notifyTransferScenario", Integer.valueOf(0));
		return FSM_RUNNING;
	}
    
    /**
     * Handles a delivery notification of type 011 (success) or 012 (failure). The parent's
     * DelNotifOptions decide whether it goes to the API queue or an event. The completion code
     * then sets the final state, and the FSM is finalized.
     */
    protected int handleDeliveryNotifSnF(FSMState state, EfaMsgContainer msg, FSMNotifStateEnum notifState) {
        logger.entering(sourceClass, "handleDeliveryNotifSnF", new Object[] { state, msg, notifState });

        logger.info("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject() + "] EVENT --> SNLNOTIF_DeliveryNotif <--");

        int result = FSM_MSG_INVALID;

        try {
            EventData event = null;

            // Starts as FAILED and is replaced by the completion code on each of the three routing
            // paths below.
            CodeEnum code = CodeEnum.FAILED;
            boolean sentToApi = false;
            boolean sentToEvent = false;

            final FSMState scenarioFSM = state.getCorrespondingState();
            final SwIntHandleRequest handAckRequest = (SwIntHandleRequest) ((EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class)).getSnlMessage();
            final SwIntRequestDescriptor reqDesc = handAckRequest.getSwIntRequestHandle().getSwIntRequestDescriptor();
            final SwIntRequestHeader reqHeader = handAckRequest.getSwIntRequestHandle().getSwIntRequestHeader();
            final SwSnFOutputInfo outInfo = reqDesc.getSwSnFOutputInfo();

            String requestType = reqHeader.getSwIntRequestType();
            // Starts from the reasons persisted for this FSM, and a failed delivery adds its own.
            List<Reason> reasons = prepareReasonList(state);

            final DelNotifOptions delNotifOptions = ((ScenarioFSMData) scenarioFSM.getData()).getDelNotifOptions();
            
            EfaMsgContainer container = null;
            if ("xsys.011.001.01".equals(requestType)) { //Success
                sentToApi = ActionInfoEnum.APP.equals(delNotifOptions.getSuccessDelivNotifAction());
            }
            // A failed delivery always adds a FAILED reason with id DNFO1009E. When routed to an
            // event, the same parameters (parent type, parent message id, FAILED) also fill the
            // event.
            if ("xsys.012.001.01".equals(requestType)) { //Failed
                sentToApi = ActionWarningEnum.APP.equals(delNotifOptions.getFailedDelivNotifAction());
                sentToEvent = ActionWarningEnum.EVENT.equals(delNotifOptions.getFailedDelivNotifAction());

                String[] params = new String[] { String.valueOf(scenarioFSM.getType()), String.valueOf(scenarioFSM.getMsgId()), AcceptStatusEnum.FAILED.toString()};
                if (sentToEvent) {
                	event = new EventData("DNFO1009E", params);
                	EventUtil.completeEvents( state, event );
                }
                reasons.add(new Reason(state.getId(), CodeEnum.FAILED, "DNFO1009E", params ));
            }


            // On the event path the event is stored, and the code is derived from the reasons by
            // completing a DeliveryNotification that is never sent.
            if (sentToEvent) {
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                DeliveryNotification delivNotification = new DeliveryNotification();
                ReasonUtil.complete( delivNotification.getCompletion(), reasons );
                code = delivNotification.getCompletion().getCode();
                
            } else if (sentToApi) {
            	final DocDlvryNtfctn deliveryNotif;
            	
            	if ("xsys.011.001.01".equals(requestType))
            		deliveryNotif = handAckRequest.getSwIntRequestHandle().getSwIntRequestPayload().getSuccessDelivNotif();
            	else
            		deliveryNotif = handAckRequest.getSwIntRequestHandle().getSwIntRequestPayload().getFailedDelivNotif();
            	
                AckDetails ack = new AckDetails();
                ack.setAckDescription(deliveryNotif.getSwAckDescription());
                ack.setAckInfo(deliveryNotif.getSwAckInfo());
                
                // For a FILE scenario the SnF reference gets the suffix C, as in correlation; for
                // example ABC123 becomes ABC123C. The Swift acknowledgement time is reformatted to
                // yyyy-MM-dd'T'HH:mm:ss in UTC.
                if (FSMObjectEnum.FILE.equals(scenarioFSM.getObject()))
                    ack.setSnfRef(deliveryNotif.getSwSnFRef() + "C");
                else
                    ack.setSnfRef(deliveryNotif.getSwSnFRef());
                
                ack.setThirdPartyDn(deliveryNotif.getSwThirdPartyDN());
                ack.setOrigSnfRef(deliveryNotif.getSwOrigSnFRef());
                ack.setTransferTimeStamp(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", DateFormatUtil.parseSwiftTime(deliveryNotif.getSwAckSwiftTime())));

                TransferOptions tOpt = ((ScenarioFSMData)scenarioFSM.getData()).getTransferOptions();
                TransferDetails tDet = new TransferDetails();
                tDet.setLocalDN(tOpt.getLocalDN());
                tDet.setRemoteDN(tOpt.getRemoteDN());
                tDet.setService(tOpt.getService());
                tDet.setRequestType(tOpt.getRequestType());
                
                // The code is read back from the completion of the notification actually sent,
                // which sendApiNotification filled from the same reasons.
                container = sendApiNotification(state, reasons, tDet, ack, null, null, outInfo, notifState);

                DeliveryNotification apiDelivNotification = (DeliveryNotification) ((EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class)).getNotification();
                code = apiDelivNotification.getCompletion().getCode();
            } else {
                DeliveryNotification delivNotification = new DeliveryNotification();
                ReasonUtil.complete( delivNotification.getCompletion(), reasons );
                code = delivNotification.getCompletion().getCode();
            }

            // OK becomes APP_DELIVERED, PARTIAL_OK becomes APP_DELIVERED_WITH_WARNING, and any
            // other code becomes APP_DELIVERED_MSG_IN_ERROR.
            if ( CodeEnum.OK.equals(code) ) {
                changeState(state, FSMStateEnum.APP_DELIVERED);
            } else if ( CodeEnum.PARTIAL_OK.equals(code) ) {
                changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
            } else { // assuming CodeEnum.FAILED
                changeState(state, FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
            }

    		if (logger.isLoggable(Level.FINER))
    			logger.logp(Level.FINER, sourceClass, "handleDeliveryNotifSnF", "NOTIF FSM [" + state.getId() + "] state:condition changed to "
    					+ state.getState().toString() + ":" + state.getCondition().toString());

    		// Warehouse data is recorded on the parent scenario FSM, and only when an API
    		// notification was sent; the session id is null without SnF output info.
    		if ( sentToApi )
                createMwhData(scenarioFSM, container, reqHeader, outInfo != null ? outInfo.getSwSnFSessionId() : null, notifState);

            // The stored SNL reply is removed, and FSM_FINISHED is returned.
            result = finalize(state, msg);



        } catch (DaoResourceUnavailableException e) {
			logResourceException("handleDeliveryNotifSnF", msg.getDescription(), state, e);
			throw new RollbackException(e);

        } catch (Exception exc) {
        	logException("handleDeliveryNotifSnF", msg.getDescription(), state, exc);
            return FSM_ERROR;
        }

        logger.exiting(sourceClass, "handleDeliveryNotifSnF", new Integer(result));
        return result;
    }

    /**
     * This is the action to handle NonDeliveryWarning
     * 
     * @param state - Current FSM state of the given message
     * @param msg - Current message holding the warning
     * @param notifState - State of the notification
     * @return FSM result of the warning processing
     */
    protected int handleNonDeliveryWarning(FSMState state, EfaMsgContainer msg, FSMNotifStateEnum notifState) {
        logger.entering(sourceClass, "handleNonDeliveryWarning", new Object[] { state, msg, notifState });
        logger.info("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject() + "] EVENT --> SNLNOTIF_NonDelivWarning <--");


        int result = FSM_MSG_INVALID; // default
        try {
            boolean sentToApi = false;
            boolean sentToEvent = false;
            EventData event;

            CodeEnum code = CodeEnum.FAILED;

            final FSMState scenarioFSM = state.getCorrespondingState();
            final SwIntHandleRequest handAckRequest = (SwIntHandleRequest) ((EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class)).getSnlMessage();
            final SwIntRequestHandle reqHandle = handAckRequest.getSwIntRequestHandle();
            final SwIntRequestHeader reqHeader = reqHandle.getSwIntRequestHeader();
            final SwSnFOutputInfo outInfo = reqHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo();
            final Docxsys01000101 nonDelivNotif = handAckRequest.getSwIntRequestHandle().getSwIntRequestPayload().getNonDelivWarning();
            List<Reason> reasons = prepareReasonList(state);

            final DelNotifOptions delNotifOptions = ((ScenarioFSMData) scenarioFSM.getData()).getDelNotifOptions();
            EfaMsgContainer container = null;

            // The two action tests are exclusive; with neither APP nor EVENT no branch below runs
            // and the code stays FAILED.
            sentToApi = delNotifOptions.getNonDeliveryWarningAction().equals(ActionWarningEnum.APP);
            sentToEvent = delNotifOptions.getNonDeliveryWarningAction().equals(ActionWarningEnum.EVENT);
            // Every non-delivery warning adds a PARTIAL_OK reason with id DNFO2002E, whichever way
            // it is routed.
            reasons.add(new Reason(state.getId(), CodeEnum.PARTIAL_OK, "DNFO2002E", null));

            if (sentToEvent) {
                // The event carries the parent message id, notification state, SnF reference,
                // input time, overdue time, code and Swift time. The times go through
                // convertSwiftToWbifnDatetimeForApi, so a missing or unparseable time appears as a
                // dot.
                event = new EventData("DNFO2001I", new String[] { String.valueOf(scenarioFSM.getMsgId()), String.valueOf(notifState),
                        nonDelivNotif.getSwSnFRef(), nonDelivNotif.getSwSnFInputTime(), convertSwiftToWbifnDatetimeForApi(nonDelivNotif.getSwOverdueTime()),
                        nonDelivNotif.getSwGblCode(), convertSwiftToWbifnDatetimeForApi(nonDelivNotif.getSwSwiftTime())});
                EventUtil.completeEvents( state, event );
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(),  true);
                
                DeliveryNotification delivNotification = new DeliveryNotification();
                ReasonUtil.complete( delivNotification.getCompletion(), reasons );
                code = delivNotification.getCompletion().getCode();
            } else if (sentToApi) {
                NonDeliveryWarning warning = new NonDeliveryWarning();
                warning.setSnfRef(nonDelivNotif.getSwSnFRef());
                warning.setSnfInputTime(nonDelivNotif.getSwSnFInputTime());
                warning.setOverdueTime(convertSwiftToWbifnDatetimeForApi(nonDelivNotif.getSwOverdueTime()));
                warning.setCode(nonDelivNotif.getSwGblCode());
                warning.setSwiftTime(convertSwiftToWbifnDatetimeForApi(nonDelivNotif.getSwSwiftTime()));

                TransferOptions tOpt = ((ScenarioFSMData)scenarioFSM.getData()).getTransferOptions();
                TransferDetails tDet = new TransferDetails();
                tDet.setLocalDN(tOpt.getLocalDN());
                tDet.setRemoteDN(tOpt.getRemoteDN());
                tDet.setService(tOpt.getService());
                tDet.setRequestType(tOpt.getRequestType());

                container = sendApiNotification(state, reasons, tDet, null, null, warning, outInfo, notifState);
                DeliveryNotification apiDelivNotification = (DeliveryNotification) ((EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class)).getNotification();
                code = apiDelivNotification.getCompletion().getCode();
            }
            // Unlike the delivery handler, this one has no path for neither routing, so in that
            // case the code is still FAILED and the state becomes APP_DELIVERED_MSG_IN_ERROR.
            if ( CodeEnum.OK.equals(code) ) {
                changeState(state, FSMStateEnum.APP_DELIVERED);
            } else if ( CodeEnum.PARTIAL_OK.equals(code) ) {
                changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
            } else { // assuming CodeEnum.FAILED
                changeState(state, FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
            }
            
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, sourceClass, "handleNonDeliveryWarning", "NOTIF FSM [" + state.getId() + "] state:condition changed to "
						+ state.getState().toString() + ":" + state.getCondition().toString());
			
            if ( sentToApi )
                createMwhData(scenarioFSM, container, reqHeader, outInfo != null ? outInfo.getSwSnFSessionId() : null, notifState);

            result = finalize(state, msg);
       } catch (DaoResourceUnavailableException e) {
			logResourceException("handleNonDeliveryWarning", msg.getDescription(), state, e);
			throw new RollbackException(e);
       } catch (Exception exc) {
			logException("handleNonDeliveryWarning", msg.getDescription(), state, exc);
			return FSM_ERROR;
		}
        logger.exiting(sourceClass, "handleNonDeliveryWarning", new Integer(result));
        return result;    
    }
    
   
    /**
     * Handle an incoming YCopyNotification, which can hold a YCopyAuthorisation or a YCopyRefusal
     * <p>
     * @param state - Current FSM state of the given message
     * @param msg - Current message holding the notification information
     * @param notifState - State of the notification
     * @return result - FSM result of the notification processing
     */
    protected int handleYCopyNotification(FSMState state, EfaMsgContainer msg, FSMNotifStateEnum notifState) {
        logger.entering(sourceClass, "handleYCopyNotification", new Object[] { state, msg, notifState });

        logger.info("FSM [" + state.getId() + ":" + state.getType() + "+" + state.getObject() + "] EVENT --> SNLNOTIF_YCopyNotification <--");

        int result = FSM_MSG_INVALID; // default
        boolean sentToApi = false;
        boolean sentToEvent = false;
        EventData event = null;

        try {
            CodeEnum code = CodeEnum.FAILED;
            

            // The request type is taken from this FSM's own transfer options rather than from the
            // SNL header, which is still used for the warehouse record.
            final ReceiveMsgFSMData data = (ReceiveMsgFSMData) state.getData();
            final FSMState scenarioFSM = state.getCorrespondingState();
            final SwIntHandleRequest handAckRequest = (SwIntHandleRequest) ((EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class)).getSnlMessage();

            final SwIntRequestHandle reqHandle = handAckRequest.getSwIntRequestHandle();
            final SwIntRequestHeader reqHeader = reqHandle.getSwIntRequestHeader();
            final SwIntPayload intPayload = handAckRequest.getSwIntRequestHandle().getSwIntRequestPayload();
            final SwSnFOutputInfo outInfo = reqHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo();

            String requestType = data.getTransferOptions().getRequestType();
            List<Reason> reasons = prepareReasonList(state);

            final DelNotifOptions delNotifOptions = ((ScenarioFSMData) scenarioFSM.getData()).getDelNotifOptions();
            EfaMsgContainer container = null;

            String thirdPartyValue = null;
            TPInfoTypeEnum thirdPartyValueType = null;

            // An authorisation (002) can only go to the API, and its third-party information is
            // taken from the authorisation element when that element is present.
            if ("xsys.002.001.01".equals(requestType)) {
                sentToApi = ActionInfoEnum.APP.equals(delNotifOptions.getAuthorisationAction());
                if (intPayload.getYCopyAuthorisation() != null) {
                    thirdPartyValue = intPayload.getYCopyAuthorisation().getSwThirdPartyToSenderInformation();
                    thirdPartyValueType = TPInfoTypeEnum.AUTHORISATION;
                }
            } else if ("xsys.003.001.01".equals(requestType)) {
                sentToApi = ActionWarningEnum.APP.equals(delNotifOptions.getRefusalAction());
                sentToEvent = ActionWarningEnum.EVENT.equals(delNotifOptions.getRefusalAction());
                if (intPayload.getYCopyRefusal() != null) {
                    thirdPartyValue = intPayload.getYCopyRefusal().getSwThirdPartyRefusalReason();
                    thirdPartyValueType = TPInfoTypeEnum.REFUSAL;
                }
                String[] params = new String[] { String.valueOf(scenarioFSM.getType()), String.valueOf(scenarioFSM.getMsgId())};
                if (sentToEvent) {
                	event = new EventData("DNFO1077E", params);
                	EventUtil.completeEvents( state, event );
                }
                reasons.add(new Reason(state.getId(), CodeEnum.FAILED, "DNFO1077E", params));
            } else {
                if (logger.isLoggable(Level.WARNING))
                    logger.warning("Unhandled system message with request type ["+requestType+"]; neither sending an API notification, nor an event.");
                
                DeliveryNotification delivNotification = new DeliveryNotification();
                ReasonUtil.complete( delivNotification.getCompletion(), reasons );
                code = delivNotification.getCompletion().getCode();
            }

            // The event built above is stored, and the code is recomputed from the reasons that
            // now include the refusal reason.
            if (sentToEvent) {
                // send event
                eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
                
                DeliveryNotification delivNotification = new DeliveryNotification();
                ReasonUtil.complete( delivNotification.getCompletion(), reasons );
                code = delivNotification.getCompletion().getCode();
            }
            
            // The API path overrides any code set before with the completion code of the sent
            // notification. An authorisation whose action is not APP keeps the initial FAILED
            // code.
            if (sentToApi) {
                // send authorisation or refusal to API
                AuthDetails auth = new AuthDetails();
                auth.setThirdPartyInfo(thirdPartyValue);
                auth.setThirdPartyInfoType(thirdPartyValueType);

                TransferOptions tOpt = ((ScenarioFSMData)scenarioFSM.getData()).getTransferOptions();
                TransferDetails tDet = new TransferDetails();
                tDet.setLocalDN(tOpt.getLocalDN());
                tDet.setRemoteDN(tOpt.getRemoteDN());
                tDet.setService(tOpt.getService());
                tDet.setRequestType(tOpt.getRequestType());

                // The output info is read from the request again here; it is the same value held
                // in outInfo.
                container = sendApiNotification(state, reasons, tDet, null, auth, null, handAckRequest.getSwIntRequestHandle().getSwIntRequestDescriptor().getSwSnFOutputInfo(), notifState);
                DeliveryNotification apiDelivNotification = (DeliveryNotification) ((EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class)).getNotification();
                code = apiDelivNotification.getCompletion().getCode();
            }
            
            if ( CodeEnum.OK.equals(code) ) {
                changeState(state, FSMStateEnum.APP_DELIVERED);
            } else if ( CodeEnum.PARTIAL_OK.equals(code) ) {
                changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
            } else { // assuming CodeEnum.FAILED
                changeState(state, FSMStateEnum.APP_DELIVERED_MSG_IN_ERROR);
            }

			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, sourceClass, "handleYCopyNotification", "NOTIF FSM [" + state.getId() + "] state:condition changed to "
						+ state.getState().toString() + ":" + state.getCondition().toString());
			
            if ( sentToApi )
                createMwhData(scenarioFSM, container, reqHeader, outInfo != null ? outInfo.getSwSnFSessionId() : null, notifState);

   			result = finalize(state, msg);
		} catch (DaoResourceUnavailableException e) {
			logResourceException("handleYCopyNotification", msg.getDescription(), state, e);
			throw new RollbackException(e);
		} catch (Exception exc) {
			logException("handleYCopyNotification", msg.getDescription(), state, exc);
			return FSM_ERROR;
		}

        logger.exiting(sourceClass, "handleYCopyNotification", new Integer(result));
        return result;
    }

    
    /**
     * Send the correlated notification to the back-end API.
     *   
     * @param state - Current FSM state of the notification
     * @param reasons - Reasons to complete the notification with
     * @param transferDetails - Transfer details, may be null
     * @param ackDetails - Acknowledgement details, may be null
     * @param authDetails - Authorisation details, may be null
     * @param warning - Non delivery warning, may be null
     * @param outputInfo - SnF output info, may be null
     * @param notifState - State of the notification
     * @return the container of the sent notification
     */
    protected EfaMsgContainer sendApiNotification(final FSMState state, final List<Reason> reasons, 
              final TransferDetails transferDetails, final AckDetails ackDetails, 
              final AuthDetails authDetails, final NonDeliveryWarning warning, 
              final SwSnFOutputInfo outputInfo, final FSMNotifStateEnum notifState) {

      // Builds a DeliveryNotification on behalf of the parent scenario and sends it to the
      // parent's application notification queue. Whichever detail objects are non-null are
      // attached, and the completion is derived from the reasons.
      logger.entering(sourceClass, "sendApiNotification", new Object[] { state, transferDetails, ackDetails, authDetails, warning });

        /*
         * create WBIFN message and put to the notification queue of the corresponding scenario
         */
        FSMState scenarioFSM = state.getCorrespondingState();
        
        if ( logger.isLoggable(Level.INFO) )
        	logger.info("FSM [" + state.getId() + ":" + state.getType() + ":" + state.getMsgId() 
        			+ "] sending DeliveryAck notification to API in behalf of transfer scenario"
        			+ " FSM [" + scenarioFSM.getId() + ":" + scenarioFSM.getType() + ":" + scenarioFSM.getMsgId() + "].");

        final DeliveryNotification apiNotification = new DeliveryNotification();
        WbifnMsgStandardInfo standardInfo = null;

        // wbifn properties
        apiNotification.setEfaReference(scenarioFSM.getMsgId());
        apiNotification.setNotifReference(state.getMsgId());
        if (transferDetails != null) apiNotification.setTransferDetails(transferDetails);
        if (ackDetails != null) apiNotification.setAckDetails(ackDetails);
        if (authDetails != null) apiNotification.setAuthDetails(authDetails);
        if (warning != null) apiNotification.setNonDelivWarning(warning);
        if (outputInfo != null) { // can be null
            apiNotification.setDeliveryTime(outputInfo.getSwDeliveryTime());
        }
        apiNotification.setNotifState(notifState);

        // The completion code filled here is what the handlers later read back to choose the final
        // state.
        ReasonUtil.complete( apiNotification.getCompletion(), reasons );
 
        // Queue and queue manager come from the parent's DelNotifOptions, so each scenario decides
        // where its notifications go.
        final String queue = ((ScenarioFSMData) scenarioFSM.getData()).getDelNotifOptions().getAppNotifQueue();
        final String qmgr = ((ScenarioFSMData) scenarioFSM.getData()).getDelNotifOptions().getQueueManager();
        final ScenarioFSMData sagData = ((ScenarioFSMData) scenarioFSM.getData());
        // Only the domain is copied from the parent's message standard info; without that info,
        // null standard info is passed on.
        if ( sagData.getMsgStandardInfo()  != null) {
            standardInfo = new WbifnMsgStandardInfo();
            standardInfo.setDomain(sagData.getMsgStandardInfo().getDomain());
        }
        
        EfaMsgContainer container = sendNotification(scenarioFSM, apiNotification, null, EfaActionTypesEnum.DELIVERY_ACK, null, queue, qmgr, state.getMsgId(), scenarioFSM.getMsgId(), standardInfo);

    	logger.exiting(sourceClass, "sendApiNotification", container);
    	return container;
    }

    
    /**
     * The digest reference list for SysMsgResponse is used for every response, whatever the state
     * or response content.
     */
    @Override
    @SuppressWarnings("unchecked")
	protected List<String> getIAResponseSignatureListDigestRefs(final FSMState state, final SwIntResponse swIntResponse) {
        logger.entering(sourceClass, "getIAResponseSignatureListDigestRefs");

		final List<String> digestRefList = DigestRefProperties.getInstance().getDigestRefList(FSMSNLMessagesEnum.SysMsgResponse);

        logger.exiting("getIAResponseSignatureListDigestRefs", "getIAResponseSignatureListDigestRefs", digestRefList);
		return digestRefList;
	}

    
    /**
     * The default product list is used whatever product options are given.
     */
    @Override
    protected SwProductList getIAResponseProductList(final ProductInfoOptions productInfoOpt) {
    	return new SwProductList(SwProductInfo.DEFAULT);
	}

    
    /**
     * Adds the original SnF reference from the request's SwCopy element, present on copy
     * notifications, to the acknowledgement built by the superclass.
     */
    @Override
    protected SwAckMessage getIAResponseAck(final boolean isToBeAccept, final RejectInfoEnum rejectInfoEnum, 
    										final RejectDescriptionEnum rejectDescriptionEnum, final SwIntHandleRequest hRq) {
    	logger.entering(sourceClass, "getIAResponseAck");

    	SwAckMessage ack = super.getIAResponseAck(isToBeAccept, rejectInfoEnum, rejectDescriptionEnum, hRq);
    	SwCopy swCopy = hRq.getSwIntRequestHandle().getSwIntRequestDescriptor().getSwCopy();
    	if (swCopy != null) 
    		ack.setSwOrigSnFRef(swCopy.getSwOrigSnFRef());

        logger.exiting("getIAResponseAck", "getIAResponseAck", ack);
        return ack;
	}
    
    /**
     * Deletes the stored SNL reply whose key was kept in the LOB data; the LOB record itself is
     * not deleted here. It returns FSM_FINISHED in every case and does not call the superclass
     * finalize.
     */
    @Override
    protected int finalize(FSMState state, EfaMsgContainer msg) {

    	// remove recorded SNL response primitive, which was used to supply the routing key
        FSMLobData lob = ((FSMLobDataEM) emRegistry.getEm(FSMLobData.class)).read(state.getId(), KEY_MSG_PART_FOR_SNL_RSP);
        BinaryData key = (lob != null ? lob.getBitStream() : null);
        if ( key != null ) {
            ((MsgPartEM) emRegistry.getEm(MsgPart.class)).remove(key);

            if (logger.isLoggable(Level.FINER))
                logger.finer("Removing recorded SNL response primitive from MSG_PART table; MQMD.MsgId used as reference is [" + key + "].");
        }
        
        return FSM_FINISHED;
    }
    
	/**
	 * Logs the failure at WARNING and stores the DNFO1084E event carrying the message id (or the
	 * text null), notification state, DNFO0000I and notification condition. Notification state and
	 * condition must be non-null, since toString is called on them.
	 */
	private void logNotifException(String methodname, String eventname,
			FSMState state, Exception exc) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.logp(Level.WARNING, sourceClass, methodname, "FSM ["
					+ state.getId() + ":" + state.getType()
					+ "]: Error while processing event [" + eventname
					+ "] in state [" + state.getState() + "]", exc);
		}

		EventData event = new EventData("DNFO1084E", new String[] {
				state.getMsgId() != null ? String.valueOf(state.getMsgId())
						: "null", 
				state.getNotifState().toString(),
				"DNFO0000I", state.getNotifCondition().toString()});
		// The exception is attached to the event before the event is completed with the FSM's
		// details.
		EventUtil.completeEvents(state, EventUtil.addException2Event(
				event, exc));
		eventHandler.store(state.getOu(), event, state.getConfig()
				.getCommonProperties(), false);
	}

    /**
     * Converts time stamp from swift format to WBIFN format. If a problem occurs or the input is null
     * - which is permitted - then replace with a '.'
     *
     * @param value to convert
     * @return converted value
     */
    private String convertSwiftToWbifnDatetimeForApi(final String value) {
        // Worked cases: null input gives a dot; input for which parseSwiftTime returns null also
        // gives a dot; a parsed time is written as yyyy-MM-dd'T'HH:mm:ss in UTC.
        Date d = null;
        String res = null;

        if ( value != null )
            d = DateFormatUtil.parseSwiftTime(value);
        if ( d != null )
            res = DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", d);

        // replace with placeholder to signal that no value can be set
        if (res == null) {
            res = ".";
        }
        return res;
    }
    
    private List<Reason> prepareReasonList(FSMState state) {

    	// Returns the reasons persisted for this FSM id, such as those saved in
    	// handleTransferCompleteState_continueFromInitialState; the handlers add to this list
    	// before completing a notification.
    	return reasonEM.findAll(state.getId());
    }


	/**
	 * Tries correlation by SnF reference first, then by logical name. Only the first kind sets
	 * CORRELATED and makes the method return true; either kind sets the logical filename, the
	 * corresponding state and the group fields.
	 */
	private boolean findAndLoadCorrespondingScenario(FSMState state, EfaMsgContainer msg) {

        logger.entering(sourceClass, "findAndLoadCorrespondingScenario", new Object[] { state, msg });

		/*
		 * first correlate the notification to an transfer and in case none is found we try to correlate to fsms with corresponding logical name
		 */
		boolean result = false;
		FSMState correlatedFSM = correlateToTransferState(state, msg);

		if (correlatedFSM != null) {
			result = true;
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, sourceClass, "findAndLoadCorrespondingScenario", "NOTIF FSM [" + state.getId() + "] correlated FSM [" + correlatedFSM.getId() + "] found.");
			changeNotifState(state, FSMNotifStateEnum.CORRELATED);
		} else {
			correlatedFSM = correlateToLogicalName(state, msg);
		}

		if (correlatedFSM != null) {
			// The parent's message id is stored as text in the logical filename; readFSMData turns
			// it back into BinaryData to find the parent again.
			state.setLogicalFilename(String.valueOf(correlatedFSM.getMsgId()));
			state.setCorrespondingState(correlatedFSM);
			// Called with the FSM just found, so it loads that FSM's config and data in place; the
			// returned reference is the same object and is not needed.
			loadCorrelatedScenario(null, correlatedFSM, msg);
			
			// Group fields are copied only when the parent's data could be read; otherwise the
			// notification keeps its own values.
			if ( correlatedFSM.getData() == null ) {
				if ( logger.isLoggable(Level.FINER) )
					logger.logp(Level.FINER, sourceClass, "findAndLoadCorrespondingScenario", "NOTIF FSM [" + state.getId() + "] data segment of correlated FSM [" + correlatedFSM.getId() + "] not found.");
			} else {
				final ReceiveMsgFSMData rdata = (ReceiveMsgFSMData) state.getData();
				final ScenarioFSMData cdata = ((ScenarioFSMData) correlatedFSM.getData());

				rdata.setBusinessGroup( cdata.getBusinessGroup() );
				rdata.setMsgGroup( cdata.getMsgGroup() );
				rdata.setExtMsgId( cdata.getExtMsgId() );
				
				if ( logger.isLoggable(Level.FINER) )
					logger.logp(Level.FINER, sourceClass, "findAndLoadCorrespondingScenario", "NOTIF FSM [" + state.getId() + "] correlated FSM [" + correlatedFSM.getId() + "] found, BusinessGroup: " +
						rdata.getBusinessGroup() + " MsgGroup: " + 
						rdata.getMsgGroup() + " ExtMsgId: " + 
						rdata.getExtMsgId() + " taken from correlated scenario.");
			}
		} else {
			// No match of either kind clears both fields, so auditing treats the message as not
			// correlated and handleMsg does not report a lost parent.
			state.setLogicalFilename(null);
			state.setCorrespondingState(null); 
		}
		
        logger.exiting(sourceClass, "findAndLoadCorrespondingScenario", Boolean.valueOf(result));
		return result;
	}

	/*
	 * Loads the correlated scenario FSM (by message id, if not given), its config and its FSM data.
	 */
	private FSMState loadCorrelatedScenario(BinaryData data, FSMState corrFSM, EfaMsgContainer msg) {
		
        logger.entering(sourceClass, "loadCorrelatedScenario", new Object[] {data, corrFSM});
        FSMState corrFSMState = corrFSM; 
        
        // Without a given FSM, the parent is looked up by message id among SEND FSMs; a miss
        // returns null and nothing else is loaded.
        if ( corrFSMState == null ) {
	        corrFSMState = fsmStateEM.findByMsgIdFsmType(data, FSMTypeEnum.SEND, false);
        }
        
        if ( corrFSMState != null ) {
            // The order matters: the config is restored first, then the FSM matching the parent's
            // type, object and mode reads its data, then the common properties are enriched.
            fsmDispatcher.restoreFSMConfig(corrFSMState, msg);
   
            if (logger.isLoggable(Level.FINER))
                logger.finer("FSM [" + corrFSMState.getId() + ":" + corrFSMState.getType() + "]: Reading FSM data for scenario FSM");
            
			fsmRegistry.getFSM(corrFSMState.getType(), corrFSMState.getObject(), corrFSMState.getMode()).readFSMData(corrFSMState, msg);

	        fsmRegistry.getFSMEnrichmentHandler(CommonProperties.class).enrichObj(corrFSMState, null, msg);

	        // These checks only log at FINER which part of the config is missing; they change
	        // nothing and do not stop the load.
	        if (corrFSMState.getConfig() == null) {
	            if (logger.isLoggable(Level.FINER))
	                logger.finer("FSM [" + corrFSMState.getId() + ":" + corrFSMState.getType() + "]: config data are null");
	        } else if (corrFSMState.getConfig().getCommonProperties() == null) {
	            if (logger.isLoggable(Level.FINER))
	                logger.finer("FSM [" + corrFSMState.getId() + ":" + corrFSMState.getType() + "]: config data common properties are null");
	        } else if (corrFSMState.getConfig().getCommonProperties().getQueueManager() == null) {
	            if (logger.isLoggable(Level.FINER))
	                logger.finer("FSM [" + corrFSMState.getId() + ":" + corrFSMState.getType() + "]: config data common properties queue manager is null");
	        } else if (corrFSMState.getConfig().getCommonProperties().getQueueNameFTTML(corrFSMState) == null) {
	            if (logger.isLoggable(Level.FINER))
	                logger.finer("FSM [" + corrFSMState.getId() + ":" + corrFSMState.getType() + "]: config data common properties queue FTTML is null");
	        }
        }
        
        logger.exiting(sourceClass, "loadCorrelatedScenario",corrFSMState);
        return corrFSMState;
	}

    
	/**
	 * Builds the warehouse record for the parent scenario FSM passed as state, from the sent API
	 * notification and the notification's request header, and attaches it under a record type
	 * chosen by request type.
	 */
	@SuppressWarnings("unchecked")
	private void createMwhData(FSMState state, EfaMsgContainer msg, 
            final SwIntRequestHeader reqHeader, final String sessionId, final FSMNotifStateEnum notifState) {

    	MessageWarehouseData mwData = null;
        // Any object other than MSG, including a null object, is treated as a file transfer.
        final boolean isFileTransfer = FSMObjectEnum.MSG.equals(state.getObject()) ? false : true;
        FSMMwhRecordType mwhRecordType = null;
		final ScenarioFSMData data = (ScenarioFSMData)state.getData();

		if ( isFileTransfer ) {
			mwData = new MessageWarehouseDataFa(data.createHeaderFields(), state.getState(), state.getType());
		} else {
			mwData = new MessageWarehouseDataIa(data.createHeaderFields(), state.getState(), state.getType());
		}
		mwData.setMessage( MessageWarehouseHandler.createMessage(state, msg) );
		
		// Priority is set only when the header carries one; the record is always marked SECONDARY.
		if ( reqHeader.getSwIntPriority() != null )
			mwData.setPriority( PriorityEnum.value(reqHeader.getSwIntPriority()) );
		mwData.setRecordType( RecordTypeEnum.SECONDARY );

		if ( !isFileTransfer ) {
			// For the MSG case the record gets application and user SWIFTNETIA, the scenario type,
			// SnF mode, service, request type, the responder as local DN and the requestor as
			// remote DN, the parent's transfer reference, the session id and the notification
			// state.
			Map appInfo = new HashMap(); appInfo.put("Application", "SWIFTNETIA"); appInfo.put("User", "SWIFTNETIA");
			mwData.setApplicationInformation( new ApplicationInformation(appInfo) );

			MessageWarehouseDataIa mwDataIa = (MessageWarehouseDataIa)mwData;
			mwDataIa.setScenario(state.getType());
			mwDataIa.setProcessingMode( ProcModeEnum.STORE_AND_FORWARD );
			mwDataIa.setService(reqHeader.getSwIntService());
			mwDataIa.setRequestType( reqHeader.getSwIntRequestType() );
			mwDataIa.setLocalDN( reqHeader.getSwIntResponder() );
			mwDataIa.setRemoteDN( reqHeader.getSwIntRequestor() );
			mwDataIa.setSwiftReference( state.getTransferRef() );
			mwDataIa.setSessionId( sessionId );
			mwDataIa.setNotifState( notifState );
		} else {
			// The file-transfer record gets the same fields with SWIFTNETFA, except that the
			// transfer reference is set in place of the Swift reference and no session id is set.
			Map appInfo = new HashMap(); appInfo.put("Application", "SWIFTNETFA"); appInfo.put("User", "SWIFTNETFA");
			mwData.setApplicationInformation( new ApplicationInformation(appInfo) );
			MessageWarehouseDataFa mwdataFa = (MessageWarehouseDataFa)mwData;
			mwdataFa.setScenario(state.getType());
			mwdataFa.setProcessingMode( ProcModeEnum.STORE_AND_FORWARD );
			mwdataFa.setService(reqHeader.getSwIntService());
			mwdataFa.setRequestType( reqHeader.getSwIntRequestType() );
			mwdataFa.setLocalDN( reqHeader.getSwIntResponder() );
			mwdataFa.setRemoteDN( reqHeader.getSwIntRequestor() );
			mwdataFa.setTransferReference( state.getTransferRef() );
			mwdataFa.setNotifState( notifState );
		}

        // 011 and 012 map to DELIVERY_NOTIFICATION, 010 to NON_DELIVERY_WARNING, 002 and 003 to
        // YCOPY_NOTIFICATION; any other type leaves the record type null.
        String requestType = reqHeader.getSwIntRequestType();
        if ("xsys.011.001.01".equals(requestType)||"xsys.012.001.01".equals(requestType)) {
        	mwhRecordType = FSMMwhRecordType.DELIVERY_NOTIFICATION;	            	
        } else if ("xsys.010.001.01".equals(requestType)) {
        	mwhRecordType = FSMMwhRecordType.NON_DELIVERY_WARNING;
        } else if ("xsys.002.001.01".equals(requestType)||"xsys.003.001.01".equals(requestType)) {
        	mwhRecordType = FSMMwhRecordType.YCOPY_NOTIFICATION;
        }

        state.setMessageWarehouseData(mwhRecordType, mwData);

        logger.logp(Level.FINER, sourceClass, "createMwhData", "createMwhData", new Object[]{ state.getId(), mwData.toString() } );
	}

}
