/*
 * Drives the receive side of a file transfer as a state machine kept in an FSMState, whose data
 * object is a SagFSMData holding a retry counter. handleMsg sorts each incoming container three
 * ways: a sync start event moves INITIAL to FILE_ON_SAG, FSM events go to per-event handlers, and
 * LFT messages go to handleLFTResponses. On the MQHA path, EV_RETRIEVE sends a GET command, a
 * successful LFT response moves to FILE_IN_QUEUE and sends EV_FILE_IN_QUEUE, and lftGetFile then
 * fetches the file and moves to FILE_ON_HOST. The request correlation id, the request timeout and
 * the retry counter carry the retry logic between EV_TIMEOUT calls. createFSMData or readFSMData
 * must attach the SagFSMData before any handler runs, because the handlers cast getData() to that
 * type.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.LftHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartLFT;
import com.ibm.dnf.efa.common.msg.MsgPartSyncSagRcvEvent;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.lft.LftResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.optionset.SagCommTypeEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.SagFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.dao.entity.SagFSMData;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SagFSMReceive extends AbstractSagFSM
{
	static final String 					copyright	= 	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Corp\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Corp. 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Corp.\n" +
	" */\n";
	private static final String				sourceClass					= SagFSMReceive.class.getName();
	private static final transient Logger	logger							= Logger.getLogger(sourceClass);

	/**
	 * Single story (SAG_RCV) reported through getStories.
	 */
	protected static final FSMStoryEnum[]	FSM_STORIES					= {FSMStoryEnum.SAG_RCV};
	
	@Override
	public FSMStoryEnum[] getStories() {
		return FSM_STORIES;
	}

	
	
	/**
	 * Creates the data row with the same id as the FSM state and links the two both ways. MsgId
	 * and TransferRef are copied from the parent FSM, so events and error texts here use the
	 * parent's message id.
	 */
	public FSMDataIf createFSMData(FSMState fsmState, EfaMsgContainer em)
	{
		logger.entering(sourceClass, "createFSMData");
		SagFSMData fsmData = new SagFSMData();
		FSMState parentFSM = fsmStateEM.findParentFSM(fsmState);
		fsmState.setMsgId(parentFSM.getMsgId());
		logger.fine("Set the MsgID (from parent FSM) to " + parentFSM.getMsgId());
		fsmState.setTransferRef(parentFSM.getTransferRef());
		logger.fine("Set the TransferRef (from parent FSM) to " + parentFSM.getTransferRef());
		fsmData.setFsmState(fsmState);
		fsmData.setId(fsmState.getId());
		// The counter starts at zero. Every retry check compares it with lftMaxRetryCount using
		// "<".
		fsmData.setRetryCounter(new Integer(0));
		fsmState.setData(fsmData);
		emRegistry.persist(fsmData);
		logger.exiting(sourceClass, "createFSMData", fsmData);
		return fsmData;
	}

	public void readFSMData(FSMState fsmState, EfaMsgContainer em)
	{
		logger.entering(sourceClass, "readFSMData");
		// Finds the data row by the FSM state id. This works because createFSMData gave the row
		// that same id.
		fsmState.setData(((SagFSMDataEM)(this.emRegistry.getEm(SagFSMData.class))).find(fsmState.getId()));
		logger.exiting(sourceClass, "readFSMData");
	}
	
	public void saveFSMData(FSMState fsmState, EfaMsgContainer em)
	{
		logger.entering(sourceClass, "saveFSMData");
		emRegistry.persist(fsmState.getData());
		logger.exiting(sourceClass, "saveFSMData");
	}

	
	
	/**
	 * Returns FSM_MSG_INVALID unless a branch assigns rc. A sync part takes precedence over the
	 * message type. Every other path calls a handler or only logs.
	 */
	@Override
	public int handleMsg(FSMState fsmState, EfaMsgContainer em)
	{
		logger.entering(sourceClass, "handleMsg", new Object[]{fsmState, em});
		int rc = FSM_MSG_INVALID;
		MsgPartSyncSagRcvEvent syncMsg = (MsgPartSyncSagRcvEvent)em.findPart(MsgPartSyncSagRcvEvent.class);
		if (syncMsg != null)
		{
			if (syncMsg.getConfig() != null)
			{
				// A config carried by the sync message replaces the stored one only when it is
				// non-null.
				fsmState.setConfig(syncMsg.getConfig());
			}
			// EV_INITIAL has an effect only while the state is INITIAL. In any other state rc
			// stays FSM_MSG_INVALID.
			if (FSMEventsEnum.EV_INITIAL.equals(syncMsg.getEvent()) && FSMStateEnum.INITIAL.toString().equals(fsmState.getState()))
			{
				changeState(fsmState, FSMStateEnum.FILE_ON_SAG);
				logger.fine("EV_INITIAL received. New state is FILE_ON_SAG");
				rc = FSM_RUNNING;
			}
		}
		else if (MsgTypeEnum.FSM_EVENT.equals(em.getMsgType()))
		{
			EfaMsgPartWbifn efaMPWbifn = (EfaMsgPartWbifn)em.findPart(EfaMsgPartWbifn.class);
			// instanceof is also false for a null request. That case reaches the warning below,
			// which prints "null".
			if (efaMPWbifn.getRequest() instanceof FsmEventRequest)
			{
				FSMEventsEnum currEvent = ((FsmEventRequest)efaMPWbifn.getRequest()).getEventType();
				if (FSMEventsEnum.EV_RETRIEVE.equals(currEvent))
				{
					rc = this.handleEvRetrieve(fsmState, em);
				}
				else if (FSMEventsEnum.EV_FILE_OBSOLETE.equals(currEvent))
				{
					rc = this.handleEvObsolete(fsmState, em);
				}
				else if (FSMEventsEnum.EV_CANCEL_FORCE.equals(currEvent))
				{
					rc = this.handleEvCancelForce(fsmState, em);
				}
				else if (FSMEventsEnum.EV_HOUSE_KEEPING.equals(currEvent))
				{
					rc = this.handleEvHouseKeeping(fsmState, em);
				}
				else if (FSMEventsEnum.EV_FILE_IN_QUEUE.equals(currEvent))
				{
					rc = this.handleEvFileInQueue(fsmState, em);
				}
				else if (FSMEventsEnum.EV_TIMEOUT.equals(currEvent))
				{
					rc = this.handleEvTimeout(fsmState, em);
				}
				else
				{
					// Any other event type is only logged, and the result stays FSM_MSG_INVALID.
					logger.severe("Unknown state detected.");
				}
			}
			else
			{
				logger.warning("FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: unknown WBI-FN request or notification ["
					+ (efaMPWbifn.getRequest() != null ? efaMPWbifn.getRequest().getClass().getName() : "null")+ "].");
			}
		}
		else if (MsgTypeEnum.LFT.equals(em.getMsgType()))
		{
			rc = handleLFTResponses(fsmState, em);
		}
		else
		{
			logger.warning("FSM [" + fsmState.getId() + ":" + fsmState.getType() + "]: unknown message type ["
			   	+ em.getMsgType().toString() + "].");
		}
		logger.exiting(sourceClass, "handleMsg", new Object[]{Integer.valueOf(rc)});
		return rc;
	}
	
	
	
	@Override
	public void setLftHandler(LftHandlerIf obj)
	{
		lftHandler = obj;
	}
	
	
	
	/**
	 * Acts only in FILE_ON_SAG, FILE_ON_HOST and LFTERROR. Any other state with a valid config
	 * returns FSM_MSG_INVALID. If the config or its SAG comm options are missing, an event is
	 * raised and FSM_ERROR_UNRECOVERABLE is returned.
	 */
	protected int handleEvRetrieve(FSMState fsmState, EfaMsgContainer em)
	{
		logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->Ev_Retrieve<--");
		int rc = FSM_MSG_INVALID;
		FSMConfig config = fsmState.getConfig();
		logger.fine("getConfig successful: " + config);
		if (config != null && config.getSagCommOptions() != null)
		{
			if (FSMStateEnum.FILE_ON_SAG.toString().equals(fsmState.getState()))
			{
				logger.fine("Event EV_RETRIEVE retrieved for SAG Comm Type [" + config.getSagCommOptions().getCommType() + "]");
				if (SagCommTypeEnum.LOCAL.equals(config.getSagCommOptions().getCommType()))
				{
					// move file from local storage to host thread
					sendIOEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_READY);
					logger.fine("Event SAGFSM_EV_READY sent to parent FSM, new State is FILE_ON_HOST");
					changeState(fsmState, FSMStateEnum.FILE_ON_HOST);
				}
				else if (SagCommTypeEnum.MQHA.equals(config.getSagCommOptions().getCommType()))
				{
					// retrieve file from SAG MQ queue
					try
					{
						// The GET command is sent first, so when it throws, the counter,
						// correlation id and timeout are left unchanged.
						EfaMsgContainer lftRequestEm = lftHandler.sendGetCmd(fsmState, config.getSagCommOptions(),
							FilePathUtil.getRelSagFilePath(fsmState));
						((SagFSMData)fsmState.getData()).setRetryCounter(new Integer(0));
						// The stored correlation id tells handleEvTimeout whether a GET is still
						// pending. The timeout arms the next EV_TIMEOUT.
						fsmState.setRequestCorrelId(lftRequestEm.getMsgId());
						fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
					}
					catch (EfaException e)
					{
						logger.log(Level.INFO, "Error sending LFT Get Command", e);
						sendErrorToParentFSM(fsmState, e);						
						changeState(fsmState, FSMStateEnum.LFTERROR);
					}
				}
				// Returned for every comm type in FILE_ON_SAG. A type that is neither LOCAL nor
				// MQHA changes nothing but still reports FSM_RUNNING.
				rc = FSM_RUNNING;
			}
			else if (FSMStateEnum.FILE_ON_HOST.toString().equals(fsmState.getState()))
			{
				// file is already on the host, notify the parent again
				sendIOEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_READY);
				rc = FSM_RUNNING;
			}
			else if (FSMStateEnum.LFTERROR.toString().equals(fsmState.getState()))
			{
				// reset to FILE_ON_SAG and handle retrieve event again
				changeState(fsmState, FSMStateEnum.FILE_ON_SAG);
				// Calling this from LFTERROR starts the whole retrieve again from FILE_ON_SAG,
				// including a fresh GET with the counter at zero.
				sendEvent(fsmState, FSMEventsEnum.EV_RETRIEVE);
				rc = FSM_RUNNING;
			}
		}
		// No config found?
		else
		{
			try
			{
				EventData event = new EventData("DNFO9500E", new String[] {"Mandatory configuration data missing"});
				EventUtil.completeEvents(fsmState, event);
				// A failure to store the event is only logged. The method returns the
				// unrecoverable code either way.
				eventHandler.store(fsmState.getOu(), event, getCommonProperties(fsmState), true);
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "Raising event failed. Configuration missing.", e);
			}
			return FSM_ERROR_UNRECOVERABLE;
		}
		return rc;
	}



	protected int handleEvObsolete(FSMState fsmState, EfaMsgContainer em)
	{
		logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->Ev_Obsolete<--");
		// The state is changed before delegating, so the housekeeping handler sees
		// MARKED_FOR_DELETION.
		changeState(fsmState, FSMStateEnum.MARKED_FOR_DELETION);
		return handleEvHouseKeeping(fsmState, em);
	}
	

	
	/**
	 * Expects an LftResponse inside the LFT part. Only FILE_ON_SAG and MARKED_FOR_DELETION are
	 * handled. Responses arriving in other states return FSM_MSG_INVALID.
	 */
	protected int handleLFTResponses(FSMState fsmState, EfaMsgContainer em)
	{
		logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->LFT_Responses<--");
		int rc = FSM_MSG_INVALID;
		EfaMsgPartLFT efaMpLFT = (EfaMsgPartLFT)em.findPart(EfaMsgPartLFT.class);
		LftResponse responseMsg = (LftResponse)efaMpLFT.getLftMessage();
		if (FSMStateEnum.FILE_ON_SAG.toString().equals(fsmState.getState()))
		{
			if (responseMsg.isSuccess())
			{
				// File is retrieved, trigger the retrieve event to start downloading this file
				((SagFSMData)fsmState.getData()).setRetryCounter(new Integer(0));
				changeState(fsmState, FSMStateEnum.FILE_IN_QUEUE);	
				sendEvent(fsmState, FSMEventsEnum.EV_FILE_IN_QUEUE);
				// Clearing the timeout stops a stale EV_TIMEOUT from firing for the GET that just
				// succeeded.
				fsmState.setRequestTimeout(null);
				logger.fine("Successful LFT response.");
			}
			// LFT error 2113 with MQ reason 2009 (connection to the queue manager lost): the GET command
			// is sent again when the request times out.
			else if ((responseMsg.getIntegerErrorCode().intValue() == LftHandlerIf.LFT_ERR_2113_PUT_ERROR) && (responseMsg.getLastEntry().substring(0,4).equals(new Integer(MQConstants.MQRC_CONNECTION_BROKEN).toString())) ) 
			{
				// No error is sent to the parent FSM and the state is not changed.
				logger.fine("MQRC from LftResponse :" + responseMsg.getLastEntry().substring(0,4));
				// The correlation id is cleared but the timeout is kept. The next EV_TIMEOUT
				// therefore takes the no-correlation-id branch of handleEvTimeout and resends the
				// GET with the connection-lost parameters.
				fsmState.setRequestCorrelId(null);
			}
			else
			{
				logger.logp(Level.WARNING, sourceClass, "handleLFTResponses", "LFT responded with error code [" +
						responseMsg.getErrorCode() + ":][" + responseMsg.getLastEntry() + "]");
				// send an EventMessage
				sendErrorToParentFSM(fsmState, "DNFO1045E", new String[] {
					responseMsg.getErrorCode().toString(), responseMsg.getLastEntry(), fsmState.getMsgId().toString()});
				// On any other error, both the state change and the cleared timeout stop the GET
				// from being retried. Only a later EV_RETRIEVE restarts it.
				changeState(fsmState, FSMStateEnum.LFTERROR);
				fsmState.setRequestTimeout(null);

			}
			rc = FSM_RUNNING;
		}
		else if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState()))
		{
			// Delegates with DELETED as the target state, so LFT replies to a pending request
			// still finish the deletion.
			rc = handleMarkedForDeletion(fsmState, responseMsg, FSMStateEnum.DELETED, em);
		}
		return rc;
	}	


	
	protected int handleEvFileInQueue(FSMState fsmState, EfaMsgContainer em)
	{
		logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->Ev_FileInQueue<--");
		int rc = FSM_MSG_INVALID;
		// The event is ignored unless the LFT response has already moved the state to
		// FILE_IN_QUEUE.
		if (FSMStateEnum.FILE_IN_QUEUE.toString().equals(fsmState.getState()))
		{
			lftGetFile(fsmState);
			rc = FSM_RUNNING;
		}
		return rc;
	}

	
	
	/**
	 * Each retrying branch clears the timeout first. The retry helpers then arm it again only when
	 * another attempt is allowed, so once retries run out no further EV_TIMEOUT is scheduled.
	 */
	protected int handleEvTimeout(FSMState fsmState, EfaMsgContainer em)
	{
		logger.finer("FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->Ev_Timeout<--");
		int rc = FSM_MSG_INVALID;
		if (FSMStateEnum.FILE_ON_SAG.toString().equals(fsmState.getState()))
		{
			FSMConfig config = fsmState.getConfig();
			if (SagCommTypeEnum.MQHA.equals(config.getSagCommOptions().getCommType()))
			{
				// Reset the Request Timeout
				fsmState.setRequestTimeout(null);
				// Increment Retry Counter
				SagFSMData currData = (SagFSMData)fsmState.getData();
				int counter = currData.getRetryCounter();
				// The counter is incremented before handleLftGetRetry checks it. With
				// lftMaxRetryCount 3, the first and second timeouts (counter 1 and 2) resend the
				// GET, and the third (counter 3) fails. That gives three GET commands in total.
				currData.setRetryCounter(new Integer(++counter));
				// A GET request is still pending, retry the GET command
				if (fsmState.getRequestCorrelId() != null)
						handleLftGetRetry(fsmState, "DNFO1046E", new String[] {
								fsmState.getMsgId().toString()});		
				else {
					// The connection to the queue manager was lost (MQRC 2009), retry the GET command
				handleLftGetRetry(fsmState, "DNFO1045E", new String[] {
						Integer.toString(LftHandlerIf.LFT_ERR_2113_PUT_ERROR),
						Integer.toString(MQConstants.MQRC_CONNECTION_BROKEN) + ". Connection to queue manager lost.",
						fsmState.getMsgId().toString()});
				}	
				rc = FSM_RUNNING;
			}
			// no response for a previous LFT command, report the error to the parent FSM
			else
			{
				// reset the request timeout
				fsmState.setRequestTimeout(null);
				// send common error to parent FSM
				sendErrorToParentFSM(fsmState, "DNFO1046E", new String[] {fsmState.getMsgId().toString()});
				// Comm types other than MQHA get no retry. A timeout goes straight to LFTERROR.
				changeState(fsmState, FSMStateEnum.LFTERROR);
				rc = FSM_RUNNING;
			}
		}
		else if (FSMStateEnum.FILE_IN_QUEUE.toString().equals(fsmState.getState()))
		{
			// the file has not been retrieved yet, retry it.
			// reset the request timeout
			fsmState.setRequestTimeout(null);
			SagFSMData currData = (SagFSMData)fsmState.getData();
			int counter = currData.getRetryCounter();
			currData.setRetryCounter(new Integer(++counter));
			// Here the retrieve runs before the limit check inside lftGetFile. With a maximum of
			// 3, counters 0 through 3 give four retrieveFile attempts before LFTERROR.
			lftGetFile(fsmState);
			rc = FSM_RUNNING;
		}
		else if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState()))
		{
			// A non-null correlation id means a request was still outstanding when deletion began.
			// That is reported as informational before housekeeping continues.
			if (fsmState.getRequestCorrelId() != null)
			{
				// create and send an informational
				EventData event = new EventData("DNFO1048I", new String[] {fsmState.getMsgId().toString(),
					fsmState.getConfig().getSagCommOptions().getLftPutFileQueue()});
				EventUtil.completeEvents(fsmState, event);
				// This path takes the common properties from the config. handleEvRetrieve uses
				// getCommonProperties(fsmState) instead.
				eventHandler.store(fsmState.getOu(), event, fsmState.getConfig().getCommonProperties(), true);
			}
			// continue with the default handling (house keeping etc.)
			rc = handleEvHouseKeeping(fsmState, em);
		}
		return rc;
	}	

	
	
	@Override
	protected int finalize(FSMState fsmState, EfaMsgContainer em)
	{
		// Deletes the reason entries, error messages and SagFSMData stored under this FSM id, then
		// signals cleanup.
		reasonEM.removeForFSM(fsmState.getId());
		((FsmErrorMsgEM)(this.emRegistry.getEm(FsmErrorMsg.class))).removeForFSM(fsmState.getId());
		((SagFSMDataEM)(this.emRegistry.getEm(SagFSMData.class))).remove(fsmState.getId());
		return FSM_CLEANUP;
	}
	
	
	
    /**
     * Asks the LFT handler to fetch the file matching the stored correlation id into the transfer
     * file path. On success the parent is notified and the state becomes FILE_ON_HOST. On a false
     * result the timeout is armed again while retries remain; otherwise the error goes to the
     * parent. An exception leads to LFTERROR with the timeout cleared.
     */
    private void lftGetFile(FSMState fsmState)
    {
    	try
    	{
    		// Trigger MQ Get on SAG queue specified for LFT on the SAG side
    		TargetOptions opts = new TargetOptions();
			opts.setFileName(FilePathUtil.getTransferFilePath(fsmState));
    		if (lftHandler.retrieveFile(fsmState.getRequestCorrelId(), fsmState.getConfig().getSagCommOptions(), opts))
    		{
    			sendIOEventToParent(fsmState, FSMEventsEnum.SAGFSM_EV_READY);
    			changeState(fsmState, FSMStateEnum.FILE_ON_HOST);
    		}
    		else
    		{
    			SagFSMData currData = (SagFSMData)fsmState.getData();
    			int maxRetries = fsmState.getConfig().getSagCommOptions().getLftMaxRetryCount();
    			if (currData.getRetryCounter().intValue() < maxRetries)
    			{
    				logger.fine("Set new request timeout [" + fsmState.getRequestTimeout() + "] with retry counter [" +
    					currData.getRetryCounter() + "]");
    				// Arming the timeout is the only thing that triggers the next attempt, through
    				// EV_TIMEOUT in the FILE_IN_QUEUE state.
    				fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
    			}
    			else
    			{
    				logger.warning("LFT GET retry counter [" + currData.getRetryCounter() + "/" + maxRetries + "] is exhausted!");
    				sendErrorToParentFSM(fsmState, "DNFO1046E", new String[] {fsmState.getMsgId().toString()});
    				changeState(fsmState, FSMStateEnum.LFTERROR);
    			}
    		}
    	}
    	catch (EfaException e)
    	{
    		logger.log(Level.INFO, "Error retrieving file from LFT Get File Queue", e);
    		fsmState.setRequestTimeout(null);
     		sendErrorToParentFSM(fsmState, e);
     		changeState(fsmState, FSMStateEnum.LFTERROR);
    	}
    }


    
    /**
     * Expects the caller to have incremented the counter already. The passed event id and
     * parameters are used only when retries are exhausted. An exception reports its own message id
     * and parameters instead.
     */
    private void handleLftGetRetry(FSMState fsmState, String eventMsgID, String[] params)
    {
    	try
    	{
    		SagFSMData currData = (SagFSMData)fsmState.getData();
    		int maxRetries = fsmState.getConfig().getSagCommOptions().getLftMaxRetryCount();
    		logger.fine("lftMaxRetryCount:" + maxRetries + ", RetryCounter:" + currData.getRetryCounter());
    		if (currData.getRetryCounter().intValue() < maxRetries)
    		{
    			// The timeout is set before the send. If the send throws, the catch block clears
    			// it again.
    			fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
    			logger.fine("Send GET command");
    			// The new GET gets a new correlation id. This replaces the null left behind by a
    			// connection-lost response, so the next timeout reports DNFO1046E.
    			fsmState.setRequestCorrelId(lftHandler.sendGetCmd(fsmState, fsmState.getConfig().getSagCommOptions(),
    				FilePathUtil.getRelSagFilePath(fsmState)).getMsgId());
    		}
    		else
    		{
    			logger.warning("LFT GET retry counter [" + currData.getRetryCounter() + "/" + maxRetries + "] is exhausted!");
    			sendErrorToParentFSM(fsmState, eventMsgID, params);
    			changeState(fsmState, FSMStateEnum.LFTERROR);
    		}
    	}
    	catch (EfaException e)
    	{
    		logger.log(Level.INFO, "Error retrieving file from LFT Get File Queue", e);
    		fsmState.setRequestTimeout(null);
     		sendErrorToParentFSM(fsmState, e.getMessageId(), e.getParameters());
     		changeState(fsmState, FSMStateEnum.LFTERROR);
    	}
    }
}
