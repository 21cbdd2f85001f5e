package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwAbortFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwAbortFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Adds cancel handling on top of AbstractFSM. Subclasses supply the API response, finalization and
 * exception logging that the cancel handlers call.
 */
public abstract class CancellableFSM extends AbstractFSM
{
    static final String copyright = 
        "\n/*\n"+
        " * Licensed materials - Property of Northwind Software\n"+
        " *\n"+
        " * 5655-FIN\n"+
        " * 5724-D96\n"+
        " *\n"+
        " * (C) Copyright Northwind Software 2002, 2011\n"+
        " *\n"+
        " * US Government Users Restricted Rights - Use, duplication\n"+
        " * or disclosure restricted by GSA ADP Schedule Contract\n"+
        " * with Northwind Software.\n"+
        " */\n";
        
	/**
	 * Description: The logger for this class.
	 */
    private static final String sourceClass = CancellableFSM.class.getName();
	private final static transient Logger logger = Logger.getLogger(sourceClass);

	/** Dflt Ctor. */
	protected CancellableFSM()
	{
    	super();
    }

	/** Serves the given stories; getStories returns them. */
	protected CancellableFSM(FSMStoryEnum[] stories)
	{
		super(stories);
	}
    
	/**
	 * Description: Handles the cancel related events and SNL messages that
	 * the base FSM did not handle.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	@Override
	public int handleMsg(final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleMsg";
		logger.entering(sourceClass, methodName);

	//handle event
    	int rc = super.handleMsg(state, msg);
    	
		// This class only looks at a message when the base FSM returns 6. Any message that matches
		// no branch below keeps rc 6 unchanged.
		if (rc == FSM_CONTINUE)
		{
            // verify message types.
			EfaMsgPartWbifn efaMsgPartWbifn = (EfaMsgPartWbifn) 
				msg.findPart(EfaMsgPartWbifn.class);	
			EfaMsgPartSNL efaMsgPartSNL = (EfaMsgPartSNL)
				msg.findPart(EfaMsgPartSNL.class);
				
			if (MsgTypeEnum.FSM_EVENT.equals(msg.getMsgType()))
			{
				if (efaMsgPartWbifn.getRequest() instanceof FsmEventRequest)
				{
					FsmEventRequest fsmEventRequest =
					    (FsmEventRequest) efaMsgPartWbifn.getRequest();

					//check for EV_CancelRequested  
					if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(
						fsmEventRequest.getEventType()))
					{
						rc = handleEvCancelRequested(state, msg);
					}

					//check for EV_CancelInitiated 
					else if (FSMEventsEnum.EV_CANCEL_INITIATED.equals(
						fsmEventRequest.getEventType()))
					{
						rc = handleEvCancelInitiated(state, msg);
					}

					//	check for EV_CancelInProgress
					else if (FSMEventsEnum.EV_CANCEL_IN_PROGRESS.equals(
						fsmEventRequest.getEventType()))
					{
						rc = handleEvCancelInProgress(state, msg);
					}

					//	check for EV_CancelForce Event
					else if (FSMEventsEnum.EV_CANCEL_FORCE.equals(
						fsmEventRequest.getEventType()))
					{
						rc = handleEvCancelForce(state, msg);
					}

					// Timeout event
					else if (FSMEventsEnum.EV_TIMEOUT.equals(
						fsmEventRequest.getEventType()))
					{
						rc = handleEvCancelTimeOut (state, msg);
					}

					// Retry event
					else if (FSMEventsEnum.EV_RETRY.equals(
						fsmEventRequest.getEventType()))
					{
						rc = handleEvCancelRetry(state, msg);
					}
					else if (FSMStateEnum.CANCEL_STATES.contains(
						state.getState()))
					{
						logger.fine("Cancel-FSM ["+state.getId()+":"+
							state.getType()+"]"+
							" EVENT -->" + fsmEventRequest.getEventType() + "<--"+
							" ignored while processing a cancel");
						rc = FSM_PROCESSED;
					}
					
				}

			} 
			else if (MsgTypeEnum.SNL_SERVER.equals(msg.getMsgType()))
			{
			
				logger.fine("Verifying SNL Server message.");
				if (efaMsgPartSNL != null && 
					efaMsgPartSNL.getSnlMessage() instanceof SwHandleFileEventRequest)
				{
					// check for SNL Handle File Event Request
					//	  
					
					if (FSMStateEnum.CANCEL_STATES.contains(state.getState()))
					{
						rc = handleCancelSnlHandleFileEventRequest(state, msg);
					}
				}

				//No additional events from server are handled at the moment.
			}
			else if (MsgTypeEnum.SNL_CLIENT.equals(msg.getMsgType()))
			{
				logger.fine("Verifying SNL Client message.");
				if (efaMsgPartSNL != null && 
					efaMsgPartSNL.getSnlMessage() instanceof SwAbortFileResponse)
				{
					logger.fine("Sw:AbortFileResponse identified. State is " + state.getState());	
					// The abort response is handled only while the abort is outstanding. In any
					// other state it keeps rc 6.
					if (FSMStateEnum.CANCEL_ABORT_REQUESTED.toString().equals(state.getState()))
					{
						rc = handleCancelSnlAbortFileResponse(state, msg);
					}
					//Otherwise, the message is not handled here.
				}
				else if (efaMsgPartSNL != null &&
					efaMsgPartSNL.getMsgEnvelope().hasStatus())
					// Make sure this is a status envelope.
				{
					logger.fine("Status envelope found. State is " + state.getState());
					if (FSMStateEnum.CANCEL_ABORT_REQUESTED.toString().equals(state.getState()))
					{
						rc = handleCancelStatusEnvelope(state, msg);
					}
					// Otherwise, the status envelope is not handled here.
				}
			}
		}

		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}

	abstract public EfaMsgContainer sendApiResponse(FSMState state);
	
	/**
	 * Description: Clears the wait state, remembers the state the cancel
	 * started from and initiates the cancel.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	protected final int handleEvCancelRequested(
		final FSMState state, final EfaMsgContainer msg)
	{
	    final String methodName = "handleEvCancelRequested";
		logger.entering(sourceClass, methodName);

		int rc = FSM_RUNNING;
		
		try  
		{
			// Clears any SAG wait, expiry, request timeout and retry count left over from the
			// interrupted processing before the cancel starts.
			updateWaitForSagOnResponse(state);
			removeFromWaitForSagWaitlist(state);
			state.setExpireTime(null);
			state.setRequestTimeout(null);
			RecoveryUtil.setRetryCount(state, 0);
			
			// Null check to prevent overwriting an earlier cancel state
			if (state.getCancelState() == null) 
			{
				// The cancel state is the state the cancel started from. It is reported in
				// DNFO1003I and DNFO1055I, so a repeated cancel request keeps the first value.
				state.setCancelState(state.getState());
			}
			// The state changes before EV_CANCEL_INITIATED is sent, so that event is handled in
			// CANCEL_REQUESTED. Any failure here rolls back the whole step.
			changeState(state, FSMStateEnum.CANCEL_REQUESTED);
			
			sendEvent(state, FSMEventsEnum.EV_CANCEL_INITIATED);
		}
		catch (Exception x)
		{
			logException(methodName, "EV_CancelRequested", state, x);
			throw new RollbackException(x);
		}

		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}
    
	/**
	 * Description: Cancel Initiated Processing. 
	 * 
	 * 1. Check abort required
	 * 2. With abort required, send an abort request to the SAG, unless the
	 *    FSM has to wait for the SAG.
	 * 3. No abort required, send event cancel in progress
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	protected final int handleEvCancelInitiated(
		final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleEvCancelInitiated";
		logger.entering(sourceClass, methodName);

		int rc = FSM_RUNNING;

		// No abort needed: continue with cancel in progress.
		if (!state.isAbortRequired() || StringUtil.isBlank(state.getTransferRef()))
		{
			changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
			sendEvent(state, FSMEventsEnum.EV_CANCEL_IN_PROGRESS);
		}
		else if (state.getConfig() == null ||
			state.getConfig().getSagMPOptions() == null ||
			state.getConfig().getSagMPOptions().getMP() == null ||
			state.getConfig().getEfaParameters() == null)
		{
			// mandatory configuration data is missing.
			try
			{
				EventData newEd = new EventData("DNFO9500E",
					new String[] {"Mandatory configuration data missing"},
					null);
			
				// add event to event context
				//
				EventUtil.completeEvents(state, newEd);
			
				// persist the event.
				//
				eventHandler.store(state.getOu(), newEd, getCommonProperties(state), true);
			}
			catch (Exception ex)
			{
				logger.log(Level.WARNING, "Error in cancel: Raising event failed." +
					" Configuration missing.", ex);
			}
			// The state is left in CANCEL_REQUESTED, and no abort is sent.
			rc = FSM_ERROR_UNRECOVERABLE;
		}
		else
		{
			try 
			{
				CommonProperties commonProperties = state.getConfig().getCommonProperties();		
			
				// The request asks for the highest wait priority. If the FSM must wait for the
				// SAG, nothing is sent, the state stays CANCEL_REQUESTED and rc is 10.
				if (updateWaitForSagOnRequest(state, WFS_PRIORITY_HIGHEST))
				{
					// FSM has to wait for the SAG; processing is deferred.
					
					state.setRequestTimeout(null);
					rc = FSM_WAIT_FOR_SAG;
				}
				else 
				{
					SwAbortFileRequest abortFileRequest = 
						new SwAbortFileRequest();
					
					abortFileRequest.setSwTransferRef(state.getTransferRef());
					// The transfer key is the instance from the common properties.
					abortFileRequest.setSwTransferKey(commonProperties.getInstance());
					abortFileRequest.setSwAbortReason(
						"Request canceled by user request");
					
					// The abort is sent before the state change. If sending fails, the state stays
					// CANCEL_REQUESTED and rc is 3.
					sendSAG(state, abortFileRequest);
					changeState(state, FSMStateEnum.CANCEL_ABORT_REQUESTED);
				}
			} 
			catch (DaoResourceUnavailableException x2)
			{
				logResourceException(methodName, "EV_CancelInitiated", state, x2);
				throw new RollbackException(x2);
			}
			catch (Exception x)
			{
				logException(methodName, "EV_CancelInitiated", state, x);
				rc = FSM_ERROR;
			}
		}
			
			
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}

	/**
	 * Description: Records the cancel, sends the API response and finalizes
	 * the FSM in state CANCELED.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	protected final int handleEvCancelInProgress(
		final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleEvCancelInProgress";
		logger.entering(sourceClass, methodName);
		int rc = FSM_RUNNING;
		try  
		{
			// Add cancel event to event context and save, send notification
			// or api response.
			//
			String[] substVars = new String[] {
				state.getType().toString(),
				state.getMsgId().toString(),
				state.getCancelState(),
				(FSMObjectEnum.FILE.equals(state.getObject())) ? "File" : "Message" };
			
			Reason reason = new Reason(state.getId(), CodeEnum.FAILED,
				"DNFO1003I", substVars);
			// Unlike the forced cancel, this path does not check for an existing DNFO1003I reason
			// before persisting.
			emRegistry.persist(reason);
			
			EventData newEd = new EventData("DNFO1003I",
				substVars, (EventData) null);
		
			// add event to event context
			//
			EventUtil.completeEvents(state, newEd);
		
			// persist the DNFO1003I event.
			//
			eventHandler.store(state.getOu(), newEd, 
				state.getConfig().getCommonProperties(), true);
		
			// Send the API response or Notification
			//
			sendApiResponse(state);
			 
			// Change state to Cancelled, persist, and finalize the fsm.
			//
			changeState(state, FSMStateEnum.CANCELED);
			// The return code is whatever the subclass finalize returns.
			rc = finalize(state, msg);
		}
		catch (DaoResourceUnavailableException x2)
		{
			logResourceException(methodName, "EV_CancelInProgress", state, x2);
			throw new RollbackException(x2);
		}
		catch (Exception x)
		{
			logException(methodName, "EV_CancelInProgress", state, x);
			rc = FSM_ERROR;
		}
		
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}



	/**
	 * Description: Cancels the transfer regardless of its state. Failures
	 * while recording the reason, raising events or sending the response
	 * are logged and do not stop the cancel.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	protected final int handleEvCancelForce(
		final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleEvCancelForce";
		logger.entering(sourceClass, methodName);

		int rc = FSM_RUNNING;
			
		// A forced cancel clears the SAG wait, the abort flag and all timeouts, so no abort is
		// ever sent to the SAG.
		updateWaitForSagOnResponse(state);
		state.setAbortRequired(false);
		state.setExpireTime(null);
		state.setRequestTimeout(null);
		// Null check to prevent overwriting an earlier cancel state
		if (state.getCancelState() == null) 
		{
			state.setCancelState(state.getState());
		}
		try
		{
			// Only write the reason value if it does not already exist.
			//
			if (reasonEM.findValue(state.getId(), "DNFO1003I").size() == 0)
			{		
				Reason reason = new Reason(state.getId(), CodeEnum.FAILED,
					"DNFO1003I", 
					new String[] {
						state.getType().toString(),
						state.getMsgId().toString(),
						state.getCancelState(),
						(FSMObjectEnum.FILE.equals(state.getObject())) ? "File" : "Message" });

				reasonEM.persist(reason);
			}
		}
		catch (Exception x)
		{
			logger.log(Level.WARNING, "Error in cancel -force: " +
				"Creating reason failed.", x);
		}
		try
		{
			// The event carries both the current state and the state the cancel started from.
			EventData newEd = new EventData("DNFO1055I", 
				new String[] {
					state.getType().toString(),
					state.getMsgId().toString(),
					state.getState(), state.getCancelState() }, null);
					
		
			// add event to event context
			//
			EventUtil.completeEvents(state, newEd);
		
			// persist the DNFO1055I event.
			//
			eventHandler.store(state.getOu(), newEd, state.getConfig().getCommonProperties(), true);
		}
		catch (Exception x)
		{
			logger.log(Level.WARNING, "Error in cancel -force: " +
				"Raising event failed.", x);
		}
		
		// Send the response before the state is changed.
		//
		try
		{
			sendApiResponse(state);
		}
		catch (Exception x)
		{
			logger.log(Level.WARNING, "Error in cancel -force: " +
				"Sending response/notification failed.", x);
			try 
			{
				EventData newEd = new EventData("DNFO1056E", 
					new String[] {
						state.getType().toString(),
						state.getMsgId().toString() }, null);
						
		
				// add event to event context
				//
				EventUtil.completeEvents(state, EventUtil.addException2Event(newEd, x));
		
				// persist the DNFO1056E event.
				//
				eventHandler.store(state.getOu(), newEd, state.getConfig().getCommonProperties(), true);
			}
			catch (Exception ex)
			{
				logger.log(Level.WARNING, "Error in cancel -force: " +
					"Raising event for failed response failed.", ex);
			}
		}
		// Only a failed change to CANCELED rolls back. Failures in the earlier steps are logged
		// and the cancel continues.
		try
		{
			changeState(state, FSMStateEnum.CANCELED);
		}
		catch (Exception x)
		{
			logger.log(Level.WARNING, "Error in cancel -force: " +
				"change state to CANCELED failed.", x);
			throw new RollbackException(x);
		}
		
		// finalize is outside any try block, so its exceptions propagate to the caller.
		rc = finalize(state, msg);
		
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}
	
	/**
	 * Description: Handles an SNL_AbortFileResponse received from the SAG
	 * while the abort is requested.
	 * 
	 * - clear the wait state
	 * - raise events for a global status, if any
	 * - change to cancel in progress and send EV_CancelInProgress
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	protected final int handleCancelSnlAbortFileResponse(
		final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleCancelSnlAbortFileResponse";
		logger.entering(sourceClass, methodName);

		int rc = FSM_MSG_INVALID;

		try
		{	
			// The abort is answered, so the wait, abort flag, timeout and correlation id are all
			// cleared.
			updateWaitForSagOnResponse(state);
			state.setAbortRequired(false);
			state.setRequestTimeout(null);
			state.setRequestCorrelId(null);
			
			EfaMsgPartSNL efaMsgPartSNL = (EfaMsgPartSNL)
				msg.findPart(EfaMsgPartSNL.class);
			
			SwAbortFileResponse abortFileResponse =
				(SwAbortFileResponse) efaMsgPartSNL.getSnlMessage();
			SwGblStatus swGblStatus = abortFileResponse.getSwGblStatus();

			// If there are any global status, then...
			if (swGblStatus != null)
			{
				// Subscribe FSMs get one DNFO1605E with the status count and one nested event per
				// global status. Other FSMs get a single fault event, which may be null and is
				// then not stored.
				if (FSMTypeEnum.SUBSCRIBE.equals(state.getType()))
				{
					EventData ed = new EventData("DNFO1605E",
					     new String[] { 
							state.getState(), 
							String.valueOf(swGblStatus.size()), 
							"DNFO0000I" },
						 null);
					
					ed.setNested(EventUtil.addSNLGlobalStatusEvents(null, swGblStatus, state.getMsgId().toString())); 
					EventUtil.completeEvents(state, ed);
					// persist the DNFO1605E event.
					//
					eventHandler.store(state.getOu(), ed, state.getConfig().getCommonProperties(), true);
				}
				else
				{
					EventData faultEd = 
						EventUtil.getEventForSwGblStatus(state, swGblStatus, false);
					
					if (faultEd != null)
					{
						eventHandler.store(state.getOu(), faultEd, state.getConfig().getCommonProperties(), true);
						
					}
				}
			}
			// The response always moves the cancel on, with or without a global status. Every
			// failure rolls back, so this method only ever returns 9.
			changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
			sendEvent(state, FSMEventsEnum.EV_CANCEL_IN_PROGRESS);
			rc = FSM_PROCESSED;
		}
		catch (Exception x)
		{
			logException("handleCancelSnlAbortFileReponse", "SNL Abort File Response", state, x);
			throw new RollbackException(x);
		}
			
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}
	
	/**
	 * Description: Handles a status envelope received while the abort is
	 * requested.
	 * 
	 * - clear the wait state
	 * - raise events for the envelope status
	 * - change to cancel in progress and send EV_CancelInProgress
	 */
	protected final int handleCancelStatusEnvelope(
		final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleCancelStatusEnvelope";
		logger.entering(sourceClass, methodName);

		int rc = FSM_MSG_INVALID;

		try
		{
			updateWaitForSagOnResponse(state);
			state.setAbortRequired(false);
			state.setRequestTimeout(null);
			state.setRequestCorrelId(null);
			
			EfaMsgPartSNL efaMsgPartSNL = (EfaMsgPartSNL)
				msg.findPart(EfaMsgPartSNL.class);
			
			// Status Envelope received. Extract event data from envelope.
			
			MQHAEnvelope msgEnvelope = efaMsgPartSNL.getMsgEnvelope();
				
			// Without a status no event is raised, but the cancel still moves to
			// CANCEL_IN_PROGRESS.
			if (msgEnvelope.hasStatus())
			{
				logger.severe(
					"Received envelope status."
						+ " [Severity]: " + msgEnvelope.getSeverity() 
						+ ", [Code]: " + msgEnvelope.getCode() 
						+ ", [Text]: " + msgEnvelope.getText() 
						+ ", [Action]: " + msgEnvelope.getAction() 
						+ ", [Data]: " + msgEnvelope.getData());
				
				// This event is nested in the event raised below.
				CommonProperties commonProperties = state.getConfig().getCommonProperties();
				EventData newEd = new EventData("DNFO3201E", 
					new String[] {
						StringUtil.trim(msgEnvelope.getSeverity()),
						StringUtil.trim(msgEnvelope.getCode()), 
						StringUtil.trim(msgEnvelope.getText()),
						StringUtil.trim(msgEnvelope.getAction()),
						StringUtil.trim(msgEnvelope.getData()),
						msg.getMsgId().toString() }, null);
				
				// add event to event context
				//
				EventUtil.completeEvents(state, newEd);
				EventData ed;
				
				if (FSMTypeEnum.SUBSCRIBE.equals(state.getType()))
				{
					ed = new EventData("DNFO1605E",
					     new String[] { 
							state.getState(), "1", "DNFO0000I" },
						 newEd);
				}
				else
				{
					ed = new EventData("DNFO1053I",
					     new String[] { 
							String.valueOf(state.getType()), 
							String.valueOf(state.getObject()), 
							state.getState(), "1", "DNFO0000I" },
						 newEd);
				} 
				
				// Both the nested DNFO3201E and the outer event are added to the event context.
				EventUtil.completeEvents(state, ed);
		
				// persist the DNFO1605E or DNFO1053I event.
				//
				eventHandler.store(state.getOu(), ed, commonProperties, true);
			}

			changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
			sendEvent(state, FSMEventsEnum.EV_CANCEL_IN_PROGRESS);
			rc = FSM_PROCESSED;
		}
		catch (Exception x)
		{
			logException(methodName, "SNL_StatusEnvelopeResponse", state, x);
			throw new RollbackException(x);
		}
			
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}

	/**
	 * Description: On a timeout while the abort is requested, continue with
	 * cancel in progress.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	protected final int handleEvCancelTimeOut(
		final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleEvCancelTimeOut";
		logger.entering(sourceClass, methodName);

		int rc = FSM_RUNNING;
		
		// A timeout acts only while the abort is outstanding. The cancel then continues without
		// the abort response, and the abort flag is not cleared.
		if (FSMStateEnum.CANCEL_ABORT_REQUESTED.toString().equals(state.getState()))
		{
			updateWaitForSagOnResponse(state);
			state.setRequestTimeout(null);
			changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
			sendEvent(state, FSMEventsEnum.EV_CANCEL_IN_PROGRESS);
		}
		else
		{
			// This is the same value handleMsg keeps for messages it does not handle.
			rc = FSM_CONTINUE;
		}
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}

	/**
	 * Description: Resends the cancel event matching the current state.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	protected final int handleEvCancelRetry(
		final FSMState state, final EfaMsgContainer msg)
	{
	    final String methodName = "handleEvCancelRetry";
		logger.entering(sourceClass, methodName);

		int rc =  FSM_RUNNING;

		try
		{
			// In CANCEL_REQUESTED, EV_CANCEL_REQUESTED is resent with rc 17. Its handler keeps the
			// earlier cancel state. In CANCEL_IN_PROGRESS, EV_CANCEL_IN_PROGRESS is resent with rc
			// 0. Any other state, including CANCEL_ABORT_REQUESTED, returns 6.
			if (FSMStateEnum.CANCEL_REQUESTED.toString().equals(state.getState()))
			{
				sendEvent(state, FSMEventsEnum.EV_CANCEL_REQUESTED);
				rc = FSM_LOCKED_BY_CANCEL;
			}
			else if (FSMStateEnum.CANCEL_IN_PROGRESS.toString().equals(state.getState()))
			{
				sendEvent(state, FSMEventsEnum.EV_CANCEL_IN_PROGRESS);
			}
			else
			{
				rc = FSM_CONTINUE;
			}
		}
		catch (DaoResourceUnavailableException x2)
		{		
			logResourceException(methodName, "EV_Retry", state, x2);
			throw new RollbackException(x2);
		}
		catch (Exception x)
		{
			logException(methodName, "EV_Retry", state, x);
			rc = FSM_ERROR;
		}
					
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}

	/**
	 * Description: Replies with an ignoring sw:HandleFileEventResponse to a
	 * request received during the cancel, unless the message is out of order.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	 protected final int handleCancelSnlHandleFileEventRequest(
		final FSMState state, final EfaMsgContainer msg)
	{
		final String methodName = "handleCancelSnlHandleFileEventRequest";
		logger.entering(sourceClass, methodName);

	    int rc = FSM_IGNORE;

		try
		{
			// An out-of-order request gets no reply. The return code is 8 either way.
			if (!msg.isOutOfOrder())
			{
				replySAGIgnore(state, new SwHandleFileEventResponse(), msg);
	     	}
		}
		catch (Exception x)
		{
			logException(methodName, "SNL Handle File Event Request", state, x);
			throw new RollbackException(x);
		}
		 
		logger.exiting(sourceClass, methodName, Integer.toString(rc));
		return rc;
	}

	/**
	 * Also waiting while an abort request to the SAG is outstanding.
	 */
	@Override
	protected boolean isWaitingForSagResponse(FSMState state)
	{
		// The FSM also counts as waiting while in CANCEL_ABORT_REQUESTED with condition RUNNING
		// and a request timeout set. Otherwise the base check decides.
		return
			(FSMStateEnum.CANCEL_ABORT_REQUESTED.toString().equals(
				state.getState())
				&& FSMConditionEnum.RUNNING.equals(state.getCondition())
				&& state.getRequestTimeout() != null)
			|| super.isWaitingForSagResponse(state);
	}

	/**
	 * Description: Finalizes the FSM.
	 * 
	 * @param state
	 * @param msg
	 * @return
	 */
	abstract protected int finalize(final FSMState state, final EfaMsgContainer msg);

	/**
	 * Description: Logs an exception raised while handling an event.
	 * 
	 * @param methodName 
	 * @param event
	 * @param state
	 * @param x
	 */
	abstract protected void logException(final String methodName, 
		final String event, final FSMState state, final Exception x);

	/**
	 * Description: Logs an unavailable resource while handling an event.
	 * 
	 * @param methodName
	 * @param event
	 * @param state
	 * @param x
	 */
	abstract protected void logResourceException(final String methodName, 
		final String event,	final FSMState state, 
		final DaoResourceUnavailableException x);

}
