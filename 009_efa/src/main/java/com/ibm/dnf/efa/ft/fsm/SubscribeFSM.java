package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMValidationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSAGRestartSignal;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeDatagram;
import com.ibm.dnf.efa.common.msg.sag.SagRestartSignal;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlScenarioResponseIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeEventResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwSubscribeFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The FSM, which provides the functionality for automatic (re)subscription to SNL events. 
 * It subscribes for file events on the configured eventEndpoint and, after a successful
 * file event subscription, additionally tries to register for queue closure events.
 */


public class SubscribeFSM extends AbstractFSM {

	/** Copyright statement */
	final static String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

	private static final String sourceClass = SubscribeFSM.class.getName();

	/** Logger for this class. */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/** Internal marker character. */
	public static String INTERNAL_MAGIC_CHAR = ".";

	/** FSMStories the FSM is ready for. */
	protected static final FSMStoryEnum[] FSM_STORIES = new FSMStoryEnum[] { FSMStoryEnum.SUBSCRIBE };

	@Override
	public FSMStoryEnum[] getStories() {
		return FSM_STORIES;
	}

	public FSMDataIf createFSMData (FSMState fsmState, EfaMsgContainer msg) {
		logger.entering(sourceClass, "createFSMData");		
		FSMDataIf fsmdi = this.createFSMData4Enriching(fsmState, msg, null, false);
		logger.exiting(sourceClass, "createFSMData", fsmdi);
		return fsmdi;
	}
	
	public void readFSMData(FSMState fsmState, EfaMsgContainer msg){
		logger.entering(sourceClass, "readFSMData");
		// The data is looked up under the FSM id, matching the id assigned in
		// createFSMData4Enriching.
		fsmState.setData(((SubscribeFSMDataEM)this.emRegistry.getEm(SubscribeFSMData.class)).find(fsmState.getId()));
		logger.exiting(sourceClass, "readFSMData");
	}	
	
	public void saveFSMData(FSMState fsmState, EfaMsgContainer msg){
		logger.entering(sourceClass, "saveFSMData");
		emRegistry.persist(fsmState.getData());
		logger.exiting(sourceClass, "saveFSMData");
	}
	
	@Override
	public int handleMsg(FSMState fsmState, EfaMsgContainer container) {

		logger.entering(sourceClass, "handleMsg", new Object[] { fsmState, container });
		// 2 is returned as is for message types not handled here, and for FSM events other than
		// EV_TIMEOUT.
		int _retVal = FSM_MSG_INVALID;

		if (MsgTypeEnum.SAG_SUBSCRIBE.equals(container.getMsgType())) {
			
			/**
			 * If SubscribeFSM receives a SAG Subscribe request, this results in
			 * sending an <tt>Sw:SubscribeFileEventRequest</tt> request to SWIFTNet/SAG.
			 */
			
			_retVal = handleSubscribeDatagram(fsmState, container, false);			

		} else if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType())) {

			/**
			 * If SubscribeFSM receives a SNL response from a previous subscribe request sent to
			 * SWIFTNet/SAG, the status received from SWIFTNet/SAG is evaluated.
			 * After a successful file event subscription, the registration for
			 * queue closure events is requested as well.
			 */
			if(FSMStateEnum.ATTEMPTED.toString().equals(fsmState.getState()) ||
					FSMStateEnum.SUBSCRIBED.toString().equals(fsmState.getState())){
				// Responses are evaluated only in ATTEMPTED or SUBSCRIBED. In FAILED they are
				// consumed with 0. In any other state 2 is returned unchanged.
				_retVal = handleSubscribeResponse(fsmState, container);
				
			}else if (FSMStateEnum.FAILED.toString().equals(fsmState.getState())){
				_retVal = FSM_RUNNING;
			}

		}else if (MsgTypeEnum.SAG_RESTART.equals(container.getMsgType())) {
		    	/**
		    	 * SAG Restart signal detected.
		    	 * For a SAG v6.3 signal the message partner decides whether the signal
		    	 * is ignored (BOU determination) or a resubscription is triggered.
		    	 * For a SAG v6.1 signal all subscriptions of SAGs prior to v6.3
		    	 * are set to FAILED.
		    	 */
	    	_retVal = handleSagRestart(fsmState, container);		    	

		}else if (MsgTypeEnum.FSM_EVENT.equals(container.getMsgType())) {

		    EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
			// Only FsmEventRequest payloads are examined. Any other Wbifn request leaves 2 as the
			// result.
			if (wbifn.getRequest() instanceof FsmEventRequest) {

				FsmEventRequest fsmEvent = (FsmEventRequest) wbifn.getRequest();
				FSMEventsEnum event = fsmEvent.getEventType();
				
				if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
					/**
					 * EV_TIMEOUT event detected: no response to a subscribe request
					 * was received in time.
					 */
					_retVal = handleEvTimeOut(fsmState, container);
				}
			} 
		}

		logger.exiting(sourceClass, "handleMsg", Integer.toString(_retVal));
		return _retVal;
	}
			
	
	protected int handleSagRestart(FSMState fsmState, EfaMsgContainer container) {
		final String methodName = "handleSagRestart";
		logger.entering(sourceClass, methodName, new Object[] { fsmState, container });

		int _retVal = FSM_MSG_INVALID;
		
		try {

		    CommonProperties cp = fsmState.getConfig().getCommonProperties();
		    SagCommOptions sagCommOptions = fsmState.getConfig().getSagCommOptions();
		    
		    EfaMsgPartSAGRestartSignal msgPartSagRestartSignal =
			(EfaMsgPartSAGRestartSignal) container.findPart(EfaMsgPartSAGRestartSignal.class);

		    // do we have a SAG v6.3 Restart Signal
		    // (SAG 6.3 restart signal contains message partner for identification)
		    SagRestartSignal sagRestartSignal = 
			(msgPartSagRestartSignal!=null) ? msgPartSagRestartSignal.getSagRestartSignal() : null;
		    
		    if (sagRestartSignal != null) {
			
			// check message partner; we only want to deal with the one we're interested in
			if (! sagCommOptions.getEventMP().forService(fsmState.getFtService()).equalsIgnoreCase(sagRestartSignal.getMessagePartner())) {
			    if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, sourceClass, methodName, "Ignoring SAG v6.3 Restart Signal received on MP" +
					" [" + sagRestartSignal.getMessagePartner()+ 
					"] which is used for BOU determination only.");
			    }
			    // This value is returned only for ignored message partners.
			    _retVal = FSM_PROCESSED;
			} else {
			    // this is the message partner we want to deal with
			    if (logger.isLoggable(Level.INFO)) {
				logger.logp(Level.INFO, sourceClass, methodName, "SAG v6.3 restart signal received" +
					" on eventMP ["+ sagRestartSignal.getMessagePartner() +
					"]; changing state from [" + fsmState.getState() + "].");
			    }
			    
			    // coming from anything other than INITIAL: we've been subscribed in the past,
			    // so the restart is reported.
			    if (! FSMStateEnum.INITIAL.toString().equals(fsmState.getState())){
				EventData ed = new EventData("DNFO1606I", new String[] {
					sagRestartSignal.getSnlID(), // set from sag-message
					sagRestartSignal.getSagID()
				});
				EventUtil.completeEvents(fsmState, ed);
				this.eventHandler.store(fsmState.getOu(), ed, cp, true);
			    }
			    
			    // The returned boolean is not used. On a miss the method has already set FAILED
			    // and persisted fsmState itself.
			    this.handleAutoSubscribeDatagram(fsmState, container, sagRestartSignal.getSnlID());
			    _retVal = FSM_RUNNING;
			}
			
		    } else {
			
		    	// This is a SAG v6.1 Restart Signal
			if (logger.isLoggable(Level.INFO)) {
				logger.logp(Level.INFO, sourceClass, methodName, "SAG v6.1 restart signal received; setting unsubscribed all SAGs with version prior to v&3");
			}

		    	List<SubscribeFSMData> subscribeFSMList;
		    	SubscribeFSMData fsmData;
		    	FSMConfig fsmConfig;
			FSMState currFsmState;
			boolean sendRestartEvent = false;
				
			SubscribeFSMDataEM subscribeFSMDataEm = ((SubscribeFSMDataEM)this.emRegistry.getEm(SubscribeFSMData.class));
			FSMConfigEM fsmConfigEM = ((FSMConfigEM)this.emRegistry.getEm(FSMConfig.class));
			
			// a SAG prior to v6.3 sets this SubscribeFSM to FAILED
			if (! sagCommOptions.isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v63)) {
				// This must be read before changeState, because afterwards the state is always
				// FAILED. It decides whether the DNFO1040E event is written.
				sendRestartEvent = FSMStateEnum.SUBSCRIBED.toString().equals(fsmState.getState());
				changeState(fsmState, FSMStateEnum.FAILED);
			}
			
			// find all other subscribers and change them
			subscribeFSMList = subscribeFSMDataEm.findAllExclState(fsmState.getId());
						
			for (Iterator<SubscribeFSMData> iterator = subscribeFSMList.iterator(); iterator.hasNext();) {
				fsmData = iterator.next();
				fsmConfig = fsmConfigEM.find(fsmData.getId());
				
				// Only FSMs whose SAG is older than v6.3 are affected by a v6.1 signal. Newer ones
				// are logged and left unchanged.
				if ( ! fsmConfig.getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v63)) {
					currFsmState = this.fsmStateEM.find(fsmData.getId(), true);

					if (logger.isLoggable(Level.INFO)) {
						logger.logp(Level.INFO, sourceClass, methodName, "Found SNLId [" + fsmData.getSnlId() + "]; set state to FAILED");
						logger.logp(Level.INFO, sourceClass, methodName, "Found SAG with snlID ["
							+ fsmData.getSnlId() + "]; changing state hard from [" + fsmState.getState() + "].");
					}

					// for the restart event below we remember if we were subscribed
					sendRestartEvent = sendRestartEvent || FSMStateEnum.SUBSCRIBED.toString().equals(currFsmState.getState());
					
					// set all selected to FAILED
					changeState(currFsmState, FSMStateEnum.FAILED);

					// persist
					emRegistry.persist(currFsmState);
				} else {
					if (logger.isLoggable(Level.INFO)) {
						logger.logp(Level.INFO, sourceClass, methodName, "Found SAG with version "
								+ "[" + fsmConfig.getSagCommOptions().getSWIFTNet_Version() + "] and snlID ["+ fsmData.getSnlId() + "]; ignoring for this SAG v6.1 signal.");
					}
				}
			}

			// For stopped SAGs, we keep the SNL Id
			SubscribeFSMData subscribeFSMData = (SubscribeFSMData)fsmState.getData();
			// An existing SNL ID is kept. Only a missing one is filled from the SagMPOptions of
			// this FSM's configuration.
			if(subscribeFSMData.getSnlId() == null)
				subscribeFSMData.setSnlId(fsmState.getConfig().getSagMPOptions().getSnlId());
			
		    // send an event so the SAG stop/start is monitored.
		    if (cp != null) {
		    	if(sendRestartEvent){
					EventData eventData = new EventData("DNFO1040E", new String[] {""});
					EventUtil.completeEvents(fsmState, eventData);
					eventHandler.store(fsmState.getOu(), eventData, cp, true);
		    	}
		    } else {
		    	logger.logp(Level.WARNING, sourceClass, methodName, "For stopped SAGs are no events written because common properties are not set!");
		    }
		    
			_retVal = FSM_RUNNING;
		    }
		} catch (DaoResourceUnavailableException e) {
			// This is only the event label used in the log entry and in the DNFO1604E/DNFO1603E
			// event.
			String event = "MQMD-MQMT_APPL_FIRST + 1";
			logResourceException(methodName, event, fsmState, e);
			throw new RollbackException(e);
		} catch (Exception e) {
			String event = "MQMD-MQMT_APPL_FIRST + 1";
			logException(methodName, event, fsmState, e);
			changeState(fsmState, FSMStateEnum.FAILED);
			_retVal = FSM_RUNNING;
		}

		logger.exiting(sourceClass, methodName, Integer.toString(_retVal));
		return _retVal;
	}

		
	
	/**
	 * Automatically (re)subscribes to SNL file events for the SubscribeFSM that holds
	 * the given SNL ID, if its SAG is enabled. No request is sent while that
	 * SubscribeFSM is in state ATTEMPTED. If no enabled subscription is found, the
	 * state is set to FAILED.
	 * 
	 * @param fsmState
	 * @param container
	 * @param snlID - to verify existence of the correct SubscribeFSM
	 * @return true: means that an enabled subscription was found.
	 */
	protected boolean handleAutoSubscribeDatagram(FSMState fsmState, 
		EfaMsgContainer container, String snlID) {
		
		final String methodName = "handleAutoSubscribeDatagram";
		logger.entering(sourceClass, methodName, new Object[] { fsmState, container, snlID });

		SubscribeFSMData subscribeFSMData;
		FSMState currFsmState = null;
		FSMConfig fsmConfig;
		boolean _retVal = false;

		SubscribeFSMDataEM subscribeFSMDataEm = ((SubscribeFSMDataEM)this.emRegistry.getEm(SubscribeFSMData.class));
		// The lookup is by SNL ID and this FSM's service, so the entry found can belong to another
		// FSM instance. Its state is only used for the ATTEMPTED check. The request and the state
		// change always apply to fsmState.
		subscribeFSMData = subscribeFSMDataEm.findBySnlIdAndFtService(snlID, fsmState.getFtService());

		if (subscribeFSMData != null) {

			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, sourceClass, methodName, "SubscribeData found: SNLID = [" + subscribeFSMData.getSnlId()
					+ "], FSM ID = [" + subscribeFSMData.getId()
					+ "], FSM State = [" + subscribeFSMData.getEntityState().toString() + "].");
			}

			currFsmState = this.fsmStateEM.find(subscribeFSMData.getId(), true);
		}

		if ((subscribeFSMData != null) && (currFsmState != null)) {

			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, sourceClass, methodName, "SubscribeFSM for SNLID [" +
						snlID + "] found. Current state is [" + currFsmState.getState() + "]");
			}

			
			FSMConfigEM fsmConfigEM = ((FSMConfigEM)this.emRegistry.getEm(FSMConfig.class));
			fsmConfig = fsmConfigEM.find(subscribeFSMData.getId());
			
			if ((fsmConfig != null) && (fsmConfig.getSagCommOptions() != null) && (fsmConfig.getSagCommOptions().isEnabled())) {

				_retVal = true;
						
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass, methodName, "SAG is enabled. Sending Sw:SubscribeFileEventRequest.");
				}

				// While the found FSM is ATTEMPTED no second request is sent, but _retVal stays
				// true, so fsmState is not set to FAILED.
				if (!FSMStateEnum.ATTEMPTED.toString().equals(currFsmState.getState())) {
					// Re-enrichment replaces config and data first, so the endpoint, expiration
					// and message partner used by sendSAG come from the fresh configuration.
					this.reenrichFull(fsmState, container, snlID);
					this.sendSAG(fsmState, new SwSubscribeFileEventRequest(
							FSMUtil.getEventEndpoint(fsmState,fsmState), Boolean.FALSE, Boolean.TRUE), // Only send file events
							fsmState.getConfig().getEfaParameters().getSNLRequestExpiration(), 
							fsmState.getConfig().getSagCommOptions().getEventMP().forService(fsmState.getFtService()));
				
					// An FSM that is already SUBSCRIBED keeps that state on resubscription instead
					// of falling back to ATTEMPTED.
					if (!FSMStateEnum.SUBSCRIBED.toString().equals(fsmState.getState()))
						changeState(fsmState, FSMStateEnum.ATTEMPTED);
					
					// we have subscribed so inform!
					EventData ed = new EventData("DNFO1608I", 
						new String[] {((SubscribeFSMData)fsmState.getData()).getSnlId()});
					EventUtil.completeEvents(fsmState, ed);
					this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
				}
			} else {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass, methodName, "The SNLID is not enabled.");
				}
			}
		}
		
		// FAILED is set when no subscribe data or FSM state was found, the config or its
		// SagCommOptions is missing, or the SAG is disabled.
		if (!_retVal)
			this.changeState(fsmState, FSMStateEnum.FAILED);
		
		// fsmState is persisted on every path, whether a request was sent or not.
		emRegistry.persist(fsmState);
		
		logger.exiting(sourceClass, methodName, Boolean.toString(_retVal));
		return _retVal;
	}

	/**
	 * Handles that DNF wants to subscribe for SNL events using the reenriched FSMs configuration.
	 * A local request is sent as <tt>SwSubscribeEventRequest</tt>, any other one as
	 * <tt>SwSubscribeFileEventRequest</tt>. If the message has errors, they are stored as events
	 * and the FSM state is set to FAILED.
	 * 
	 * @param fsmState
	 * @param container
	 * @param localRequest
	 * @return
	 * @throws RollbackException
	 */
	protected int handleSubscribeDatagram(FSMState fsmState, EfaMsgContainer container, boolean localRequest) {
		final String methodName = "handleSubscribeDatagram";
		logger.entering(sourceClass, methodName, new Object[] { fsmState, container });

		int _retVal = FSM_MSG_INVALID;

		try {
			// Reenrich config and data
			this.reenrichFull(fsmState, container, null);

			if (!container.hasErrors()) {

				String eventEndpoint = FSMUtil.getEventEndpoint(fsmState,fsmState);

				this.sendSAG(fsmState, localRequest ? 														// local request?
						new SwSubscribeEventRequest(eventEndpoint) : 										// yes
						new SwSubscribeFileEventRequest(eventEndpoint, Boolean.FALSE, Boolean.TRUE), 		// no - file events
						fsmState.getConfig().getEfaParameters().getSNLRequestExpiration(),
						fsmState.getConfig().getSagCommOptions().getEventMP().forService(fsmState.getFtService()));

				// SUBSCRIBED is kept so that a resubscribe or queue closure request does not
				// downgrade an active subscription.
				if (!FSMStateEnum.SUBSCRIBED.toString().equals(fsmState.getState()))
					changeState(fsmState, FSMStateEnum.ATTEMPTED);
				
				if (!localRequest) {
						// we have subscribed so inform!
		                EventData ed = new EventData("DNFO1600I", 
		                		new String[] {((SubscribeFSMData)fsmState.getData()).getSnlId()});
		                EventUtil.completeEvents(fsmState, ed);
		                this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
				}
			} else {
				// Message errors become stored events and the FSM ends FAILED. _retVal is still 0,
				// as on success.
				ArrayList<EventData> eventList = new ArrayList<EventData>();
				container.addMsgErrorsAsEvents(eventList, fsmState);
				this.eventHandler.store(fsmState.getOu(), eventList, fsmState.getConfig().getCommonProperties(), true);
				changeState(fsmState, FSMStateEnum.FAILED);
			}

			_retVal = FSM_RUNNING;

		} catch (DaoResourceUnavailableException e) {
			logResourceException(methodName, "OpSubscribeDatagram", fsmState, e);
			throw new RollbackException(e);

		} catch (Exception e) {
			logException(methodName, "OpSubscribeDatagram", fsmState, e);
			changeState(fsmState, FSMStateEnum.FAILED);
			_retVal = FSM_RUNNING;
		}

		logger.exiting(sourceClass, methodName, Integer.toString(_retVal));
		return _retVal;
	}

	/**
	 * Method to handle the SNL response provided from the SAG after a previously sent SNL subscribe request. Its 
	 * role is to evaluate the SubscribeResponse and to set the FSM state of the according FSM instance accordingly.
	 * <br/><br/>
	 * In case of a FAILURE response the swGblStatus of the SNL message is stored as nested events.<br/><br/>
	 * In case of a SUCCESS response either the state changes to SUBSCRIBED and an event DNFO1601I is created, 
	 * or a subscribe request for queue closure events is sent.
	 * <br/><br/>
	 * The timeout is removed from the FSM unless a queue closure subscribe request was sent.
	 * 
	 * @param fsmState
	 * @param container
	 * @return
	 * @throws RollbackException
	 */
	protected int handleSubscribeResponse(FSMState fsmState, EfaMsgContainer container) {
		final String methodName = "handleSubscribeResponse";
		logger.entering(sourceClass, methodName, new Object[] { fsmState, container });
		int _retVal = FSM_MSG_INVALID;
			boolean queueClosure = false;

		try {

			EfaMsgPartSNL snlRequestResponseEM = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
			SnlScenarioResponseIf snlResponse = (SnlScenarioResponseIf)snlRequestResponseEM.getSnlMessage();
			// Check response and queue an appropriate event.
			if ((snlRequestResponseEM.getMsgEnvelope() != null) && (!snlRequestResponseEM.getMsgEnvelope().hasStatus())) {
				
				MQHAEnvelope msgEnvelope = snlRequestResponseEM.getMsgEnvelope();

				// After FAILURE the state is always FAILED. The DNFO1605E event is written only
				// when the response carries a global status.
				if ("FAILURE".equals(msgEnvelope.getApplicationStatus())) {

					logger.fine("Failed to subscribe!");
					
					changeState(fsmState, FSMStateEnum.FAILED);
						
					SwGblStatus gblStatus = snlResponse.getSwGblStatus();
					if (gblStatus != null) {
						SubscribeFSMData subscribeFSMData = (SubscribeFSMData) fsmState.getData();
						
		                EventData ed = new EventData("DNFO1605E", new String[] {
		                		(subscribeFSMData != null) ? subscribeFSMData.getSnlId() : ".",
		                		String.valueOf(gblStatus.size()), "DNFO0000I" });
		                ed.setNested(EventUtil.addSNLGlobalStatusEvents(null, gblStatus, fsmState.getMsgId().toString()));
		                EventUtil.completeEvents(fsmState, ed);
		                this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
					}
				}
			
				// so we got success and have to go through evaluation whether we subscribed to file or queue closure events
				else if ("SUCCESS".equals(msgEnvelope.getApplicationStatus())) {
					
					String snlID = ((SubscribeFSMData)fsmState.getData()).getSnlId();
					// A SwSubscribeEventResponse, or a file event response from a SAG older than
					// v6.3, completes the subscription. A file event response from a v6.3 or later
					// SAG completes only the first of two round trips: it triggers the queue
					// closure request, and the state changes on the second response.
					if ((snlResponse instanceof SwSubscribeEventResponse) ||					// direct response to an SwSubscribeEventRequest
							((snlResponse instanceof SwSubscribeFileEventResponse) && 			// response to an SwSubscribeFileEventRequest
							(!fsmState.getConfig().getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v63)))){	// and SAG is older than 6.3
						
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass, methodName, "Successful Subscription with SNL ID[" + snlID + "]!");
						}
	
						changeState(fsmState, FSMStateEnum.SUBSCRIBED);
						
						EventData ed = new EventData("DNFO1601I", new String[] { snlID });
						EventUtil.completeEvents(fsmState, ed);
						this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
						
					} else {																			// subscribed to file events; now request queue closure events
						
						// remember this to keep the timeout
						queueClosure = true;

						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass, methodName, "Successful Subscription for File Events" +
									" with SNL ID[" + snlID + "]. Trying now to register for Queue Closure Events.");
						}
						
						// note that changing state is not necessary. the response is treated in a subsequent SubscribeResponse.
						OpSubscribeDatagram op = new OpSubscribeDatagram();
						op.setSNLId(snlID);

						EfaMsgContainer efaContainer = new EfaMsgContainer();

						EfaMsgPartMqmd qhddEm = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
						qhddEm.setFormat("MQHRF2  ");
						// The follow-up message inherits this FSM's MQ priority.
						qhddEm.setPriority(fsmState.getMqPriority());
						qhddEm.setMsgType(MQConstants.MQMT_DATAGRAM);
						efaContainer.addPart(qhddEm);

						// we're going for OpSubscribeDatagram. The response we get is a typed one
						//  e.g., SwSubscribeEventResponse etc.
						EfaMsgPartWbifn wbifnEm = new EfaMsgPartWbifn(fsmState.getOu(), "DNF_O_FT", "SagSubscribe", op, null, null);
						efaContainer.addPart(wbifnEm);

						// The message type marks the container as a subscribe datagram, matching
						// what handleMsg routes to handleSubscribeDatagram.
						efaContainer.setMsgType(MsgTypeEnum.SAG_SUBSCRIBE);

						// queueClosure is true here, so this call sends a SwSubscribeEventRequest
						// and stores no DNFO1600I event. It re-enriches from efaContainer, whose
						// OpSubscribeDatagram carries snlID. The state stays ATTEMPTED or
						// SUBSCRIBED, and any failure inside sets FAILED there, so the returned
						// value is not needed.
						this.handleSubscribeDatagram(fsmState, efaContainer, queueClosure);

					}

				} // switch for envelope status SUCCESS
			} else	if ((snlRequestResponseEM.getMsgEnvelope() != null) && (snlRequestResponseEM.getMsgEnvelope().hasStatus())) {
				MQHAEnvelope msgEnvelope = snlRequestResponseEM.getMsgEnvelope();
					
				if (msgEnvelope != null && msgEnvelope.hasStatus()) {

					logger.logp(Level.WARNING, sourceClass, methodName, "SAG responded with an envelope status with severity [" + msgEnvelope.getSeverity() + "]!");
						
					// An envelope status always ends in FAILED, regardless of the severity logged
					// above.
					EventData ed = new EventData("DNFO3201E", new String[] {
							StringUtil.trim(msgEnvelope.getSeverity()),
							StringUtil.trim(msgEnvelope.getCode()),
							StringUtil.trim(msgEnvelope.getText()),
							StringUtil.trim(msgEnvelope.getAction()),
							StringUtil.trim(msgEnvelope.getData()),
							container.getMsgId().toString() });
					EventUtil.completeEvents(fsmState, ed);
					this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);

					changeState(fsmState, FSMStateEnum.FAILED);
				}
			}
		
			// The timeout stays set after a queue closure request so that a missing second
			// response still ends in EV_TIMEOUT. Every other outcome, including a null envelope or
			// an application status other than FAILURE or SUCCESS, clears it.
			if (!queueClosure) {										// remove timeout, unless a queue closure request has just been sent
				fsmState.setRequestTimeout(null);
			}
			
			_retVal = FSM_RUNNING;

		} catch (DaoResourceUnavailableException e) {
			logResourceException(methodName, "SubscribeResponse", fsmState, e);
			throw new RollbackException(e);

		} catch (Exception e) {
			logException(methodName, "SubscribeResponse", fsmState, e);
			changeState(fsmState, FSMStateEnum.FAILED);
			_retVal = FSM_RUNNING;
		}

		logger.exiting(sourceClass, methodName, Integer.toString(_retVal));
		return _retVal;
	}

	/**
	 * Method to handle an EV_TIMEOUT event. Its role is to set the FSM state to FAILED and
	 * to create an event DNFO1602E.
	 * 
	 * @param fsmState
	 * @param container
	 * @return
	 * @throws RollbackException
	 */
	protected int handleEvTimeOut(FSMState fsmState, EfaMsgContainer container) {
		final String methodName = "handleEvTimeOut";
		logger.entering(sourceClass, methodName, new Object[] { fsmState, container });

		int _retVal = FSM_MSG_INVALID;

		try {

		    // The event is written before the state change. A timeout moves the FSM to FAILED from
		    // any state and clears the timeout so it cannot fire again.
		    EventData ed = new EventData("DNFO1602E", new String[] {
		    	((SubscribeFSMData)fsmState.getData()).getSnlId(),
		    	fsmState.getMsgId().toString() });
		    EventUtil.completeEvents(fsmState, ed);
            this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);

            changeState(fsmState, FSMStateEnum.FAILED);
			fsmState.setRequestTimeout(null);
			
			_retVal = FSM_RUNNING;
		} catch (DaoResourceUnavailableException e) {
			logResourceException(methodName, "EV_TimeOut", fsmState, e);
			throw new RollbackException(e);

		} catch (Exception e) {
			logException(methodName, "EV_TimeOut", fsmState, e);
			changeState(fsmState, FSMStateEnum.FAILED);
			_retVal = FSM_RUNNING;
		}

		logger.exiting(sourceClass, methodName, Integer.toString(_retVal));
		return _retVal;
	}

	/**
	 * Used for reenrichment of SubscribeFSM before (re-)subscription
	 * 
	 * @param fsmState
	 * @param msg
	 * @param snlID
	 * @param isExisting
	 * @return
	 */
	private FSMDataIf createFSMData4Enriching(FSMState fsmState, EfaMsgContainer msg, String snlID, boolean isExisting) {
		logger.entering(sourceClass, "createFSMData4Enriching");
		
		FSMDataIf fsmDataIf = null;

		SubscribeFSMData subscribeFSMData;
		
		EfaMsgPartWbifn wbifnEm = (EfaMsgPartWbifn)msg.findPart(EfaMsgPartWbifn.class);
		
		subscribeFSMData = new SubscribeFSMData();
		subscribeFSMData.setFsmState(fsmState);
		// The data shares the FSM id, which is the key readFSMData uses to find it again.
		subscribeFSMData.setId(fsmState.getId());
		subscribeFSMData.setFtServiceName(fsmState.getFtService());
		
		// Without an explicit snlID the SNL ID comes from the OpSubscribeDatagram in the message.
		// Without a Wbifn part the SNL ID and the logical filename stay unset.
		if (snlID == null) {
			if (wbifnEm != null) {
			    OpSubscribeDatagram op = (OpSubscribeDatagram)wbifnEm.getRequest();
				subscribeFSMData.setSnlId(op.getSNLId()); 						// SNL ID from the subscribe datagram
				fsmState.setLogicalFilename(op.getSNLId()); 				// SNL ID into LOF
			}
		} else {
			subscribeFSMData.setSnlId(snlID); 									// given SNL ID
			fsmState.setLogicalFilename(snlID); 							// SNL ID into LOF
		}
		
		// createFSMData passes false for a new instance. reenrichFull passes true, because the
		// data already exists under the same id.
		if (isExisting)
			subscribeFSMData.setEntityState(EntityStateEnum.EXISTING);

		if (subscribeFSMData.getTransferOptions() == null) {
			subscribeFSMData.setTransferOptions(new TransferOptions());
		}
		if (subscribeFSMData.getFileOptions() == null) {
			subscribeFSMData.setFileOptions(new FileOptions());
		}

		fsmState.setData(subscribeFSMData);
		
		// persist the fsm data explicitly
		emRegistry.persist(fsmState.getData());

		fsmDataIf = subscribeFSMData;

		logger.exiting(sourceClass, "createFSMData4Enriching");
		return fsmDataIf;
	}

	/**
	 * This method reenriches the SubscribeFSM Config and Data, validates the data
	 * and saves the config.
	 * 
	 * @param fsmState
	 * @param msg
	 * @param snlID
	 */
	private void reenrichFull(FSMState fsmState, EfaMsgContainer msg, String snlID) {
		logger.entering(sourceClass, "reenrichFull");
		
		// A fresh config holding only the id replaces the current one. The dispatcher fills it
		// from the message, and it is saved at the end of this method.
		FSMConfig fsmConfig = new FSMConfig();
		fsmConfig.setEntityState(EntityStateEnum.EXISTING);
		fsmConfig.setId(fsmState.getId());
		fsmState.setConfig(fsmConfig);
		
		// The data must exist before enrichment and validation, which both work on
		// fsmState.getData().
		this.createFSMData4Enriching(fsmState, msg, snlID, true);
		
		this.fsmDispatcher.enrichFSMConfigAndData(fsmState, msg);

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, sourceClass, "reenrichFull", "Validating SubscribeFSM configuration");
		}
		// The validator is chosen by the runtime class of the data. When none is registered, the
		// data is saved unvalidated and only an INFO line is logged.
		FSMValidationHandlerIf fsmValidatorHandler = this.fsmRegistry.getFSMValidatorHandler(fsmState.getData().getClass());

		if (fsmValidatorHandler != null) {
			fsmValidatorHandler.validateObj(fsmState, fsmState.getData(), msg);
		}else {
			if ( logger.isLoggable( Level.INFO ) ) {
				logger.logp(Level.INFO, sourceClass, "reenrichFull", "No validator found for "+SubscribeFSMData.class);
			}

			
		}
		this.fsmDispatcher.saveFSMConfig(fsmState, msg);
		logger.exiting(sourceClass, "reenrichFull", msg);
	}

	private void logResourceException(String methodName, String event, FSMState fsmState, DaoResourceUnavailableException e) {
		logger.logp(Level.WARNING, sourceClass, methodName,
				"FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: Resource unavailable while processing event ["
						+ event + "] in state [" + fsmState.getState() + "]", e);

		SubscribeFSMData subscribeFSMData = (SubscribeFSMData) fsmState.getData();
		
	    EventData ed = new EventData("DNFO1604E", new String[] {
	                		(subscribeFSMData != null) ? subscribeFSMData.getSnlId() : "null",
	            			"DNFO0000I" });
	    EventUtil.completeEvents(fsmState, EventUtil.addException2Event(ed, e));
        this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);

	}
	
	private void logException(String methodName, String event, FSMState fsmState, Exception e) {
		logger.logp(Level.WARNING, sourceClass, methodName, "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: Error while processing event [" + event
				+ "] in state [" + fsmState.getState() + "]", e);

		SubscribeFSMData subscribeFSMData = (SubscribeFSMData) fsmState.getData();

	    EventData ed = new EventData("DNFO1603E", new String[] {
	                (subscribeFSMData != null) ? subscribeFSMData.getSnlId() : "null",
	                "DNFO0000I" });
	    EventUtil.completeEvents(fsmState, EventUtil.addException2Event(ed, e));
        this.eventHandler.store(fsmState.getOu(), ed, fsmState.getConfig().getCommonProperties(), false);
	}
}
