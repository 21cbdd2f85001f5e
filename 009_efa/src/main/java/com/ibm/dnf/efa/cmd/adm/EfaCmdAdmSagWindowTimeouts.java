package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTaskImpl;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.WaitForSagWindowTypeEnum;
import com.ibm.dnf.efa.ft.dao.em.FSMWaitForSagDataEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.WaitForSagWindowEM;
import com.ibm.dnf.efa.ft.dao.entity.FSMWaitForSagData;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;
import com.ibm.dnf.efa.ft.dao.entity.WaitForSagWindow;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>EfaCmdAdmSagWindowTimeouts</code> processes wait-for-sag transfers
 * in case a given sag window times out.<br>
 */
public class EfaCmdAdmSagWindowTimeouts extends EfaCmdScheduledTaskImpl {

	// --- copyright ------------------------------------------------
    static final String copyright =  
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Sample Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Sample Vendor Ltd. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Sample Vendor Ltd.\n" +
        " */\n";
    
    /**
	 * debug stuff
	 */
	private static final String sourceClass = EfaCmdAdmSagWindowTimeouts.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	public static final int REQUEST_TIMEOUT_INCREMENT = 1000;
	
	/**
	 * The task id of this command
	 */
	private static final String TASK_ID = "wfsagto";

	/**
	 * The interval depended on which the task is scheduled.
	 * Currently, three minutes.
	 */
	private static final long TASK_INTERVAL = 1000 * 60 * 3;

	/**
	 * entity managers used. initialized via setting methods.
	 */
	protected SubscribeFSMDataEM subscribeFSMDataEM	= null;
	protected WaitForSagWindowEM waitForSagWindowEM	= null;
	protected FSMWaitForSagDataEM fsmWaitForSagDataEM = null;
	
    public EfaCmdAdmSagWindowTimeouts() {
    	super(EfaCmdCommandEnum.WFS_TIMEOUTS);
	}

	/**
	 *  Returns the id of the task. 
	 *  
	 *  @return id
	 */
	public String getTaskId() {
		return TASK_ID;
	}
	
	/**
	 * @param subscribeFSMDataEM the subscribeFSMDataEM to set
	 */
	public void setSubscribeFSMDataEM(SubscribeFSMDataEM subscribeFSMDataEM) {
		this.subscribeFSMDataEM = subscribeFSMDataEM;
	}

	/**
	 * @param waitForSagWindowEM the waitForSagWindowEM to set
	 */
	public void setWaitForSagWindowEM(WaitForSagWindowEM waitForSagWindowEM) {
		this.waitForSagWindowEM = waitForSagWindowEM;
	}

	/**
	 * @param fsmWaitForSagDataEM the fsmWaitForSagDataEM to set
	 */
	public void setFsmWaitForSagDataEM(FSMWaitForSagDataEM fsmWaitForSagDataEM) {
		this.fsmWaitForSagDataEM = fsmWaitForSagDataEM;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	protected void executeBatch(EfaCmdSvcContext efaCmdSvcContext, 
			EfaCmdMsgContext efaCmdMsgContext, TaskSchedule taskSchedule) throws EfaCmdMsgException {
    	
    	// A run without a service name is the periodic scan. It is the only branch that
    	// reschedules the task, every 180,000 ms (3 minutes), so batch trigger messages never add
    	// schedules. A trigger without a message part, or with any event other than
    	// EV_CMD_NEXT_BATCH, is rejected with DNFO0090E.
    	logger.entering(sourceClass, "executeBatch", efaCmdMsgContext);
        
        // the command must be issued in the system OU
		if (!efaCmdMsgContext.ou.equals("DNFSYSOU") ) {
    		// Only DNFSYSOU may run this task. Other OUs get DNFO0095E thrown; nothing is scanned
    		// and the task is not rescheduled.
    		logger.info("Timeouts command failed for OU DNFSYSOU because command issued in wrong ou "
    				+ efaCmdMsgContext.ou + ".");
			
			WbifnResponseIf wri 	= new DefaultWbifnResponse();
			Completion completion 	= new Completion();
			wri.setCompletion(completion);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0095E"));
        	throw new EfaCmdMsgException(wri);
		}
		
		if (efaCmdMsgContext.serviceName==null) {
			// Check open sag windows and complete the stale ones as timed out.
			checkSagWindows(efaCmdMsgContext);
	        
	        // Reschedule task.
	        scheduleTask(taskSchedule, TASK_INTERVAL);
		} else if (efaCmdMsgContext.wbifnMsgPart==null) {
			StringBuffer sb = new StringBuffer();
			sb.append("Ingnoring trigger message of unknown format; ");
			sb.append("msg [");
			sb.append(efaCmdMsgContext.toString());
			sb.append("].");
			String s = sb.toString();
			logger.logp(Level.WARNING, sourceClass, "executeBatch", s);
			throw new EfaCmdMsgException(
					s, DefaultWbifnResponse.createFailedResponse("DNFO0090E"));
		} else {
			// Triggered for a window. Retry transfers belonging to
			// the window accomplishing the handling of the window.
			FsmEventRequest eventRequest = (FsmEventRequest) 
					efaCmdMsgContext.wbifnMsgPart.getRequest();
			FSMEventsEnum eventType = 
					(eventRequest!=null) ? eventRequest.getEventType() : null;
			// A missing request yields a null type, and equals on the constant then returns false,
			// so that case is rejected here too.
			if (!FSMEventsEnum.EV_CMD_NEXT_BATCH.equals(eventType)) {
				StringBuffer sb = new StringBuffer();
				sb.append("Ignoring trigger message with FSM event type [");
				sb.append((eventType==null) ? "." : eventType);
				sb.append("]; type not supported.");
				String s = sb.toString();
				logger.logp(Level.WARNING, sourceClass, "executeBatch", s);
				throw new EfaCmdMsgException(
						s, DefaultWbifnResponse.createFailedResponse("DNFO0090E"));
			}
			handleBatchForStaleWindow(efaCmdMsgContext);			
		}
		
		logger.exiting(sourceClass, "executeBatch");
	}

    /**
     * Checks stale sag windows.
     * 
     * @param efaCmdMsgContext the current wbifn context
     */
    protected void checkSagWindows(EfaCmdMsgContext efaCmdMsgContext) {
    	
    	// The cutoff is now minus 600,000 ms (10 minutes). At a clock of 1,000,000,000 ms the
    	// cutoff is 999,400,000.
    	logger.entering(sourceClass, "checkSagWindows");
    	
    	// We are looking for windows older than 10 minutes
    	long minsAgo = System.currentTimeMillis() - 1000*60*10;
    	
    	// Browse db for opened sag windows older than 10 minutes ...
    	List<WaitForSagWindow> waitForSagWindows = 
    			this.waitForSagWindowEM.read(new Timestamp(minsAgo));
    	
    	// Force database state to timed-out and trigger the first batch
    	// of the waiting transfers
    	for (WaitForSagWindow waitForSagWindow : waitForSagWindows) {
    		// The window is reset to counter 0, typed STALE_FILEACT and stored before its first
    		// batch is triggered. The batch handler then reads the stale state from the database.
    		waitForSagWindow.setCounter(new Integer(0));
    		waitForSagWindow.setType(WaitForSagWindowTypeEnum.STALE_FILEACT);
        	this.waitForSagWindowEM.store(waitForSagWindow);
        	
    		// Trigger the first batch delivery
    		triggerNextBatch(efaCmdMsgContext, waitForSagWindow.getId());		    		
    	}
					

    	logger.exiting(sourceClass, "checkSagWindows");    	
    }
    
    
	/**
	 * Processes a batch of waiting transfers and triggers next batch, if 
	 * one is remaining in the database.
	 * 
	 * @param efaCmdMsgContext	the current context
	 * 
	 * @throws EfaCmdMsgException 
	 */
	protected void handleBatchForStaleWindow(
			EfaCmdMsgContext efaCmdMsgContext) throws EfaCmdMsgException {
    	
		logger.entering(sourceClass, "handleBatchForStaleWindow");
		
		// Determine the windowId in order to retrieve next batch and retry
		// transfers of it
		Long windowId = null;
		// The window id arrives as the EVP_DB_ID string written by triggerNextBatch. A missing map
		// or key gives null, and Long.valueOf(null) throws NumberFormatException, so that case
		// also ends in DNFO0090E.
		if (efaCmdMsgContext.wbifnMsgPart.getRequest() instanceof FsmEventRequest) {
			FsmEventRequest fsmEventRequest = 
					(FsmEventRequest) efaCmdMsgContext.wbifnMsgPart.getRequest();
			Map parameters = fsmEventRequest.getParameterMap();
			String windowIdStr = (parameters==null) ? 
					null : (String)parameters.get(FSMEventParamsEnum.EVP_DB_ID);
			try {
				windowId = Long.valueOf(windowIdStr);
			} catch (NumberFormatException nfe) {
				FSMEventsEnum eventType = fsmEventRequest.getEventType();
				StringBuffer sb = new StringBuffer();
				sb.append("Invalid Long value [");
				sb.append(windowIdStr);
				sb.append("] provided as parameter [");
				sb.append(FSMEventParamsEnum.EVP_DB_ID);
				sb.append("] to event of type [");
				sb.append((eventType==null) ? "." : eventType);
				sb.append("].");
				String s = sb.toString();
				logger.logp(Level.WARNING, sourceClass, "handleBatchForStaleWindow", s);
				throw new EfaCmdMsgException(
						s, DefaultWbifnResponse.createFailedResponse("DNFO0090E"));				
			}
		} else {
			String s = "Internal trigger event expected to be of type FSMEvent but " +
					"required request folder is missing or is of another type.";
			logger.logp(Level.WARNING, sourceClass, "handleBatchForStaleWindow", s);
			throw new EfaCmdMsgException(
					s, DefaultWbifnResponse.createFailedResponse("DNFO0090E"));				
		}
		
		// The window is read before its batch so that it can be removed once the last batch is
		// done.
		WaitForSagWindow sagWindow = this.waitForSagWindowEM.read(windowId, true);
		
		// Calculate next batch size
		int batchSize = getBatchSize();
		
    	// Process next batch: read next entries from the database,
		// and try to start them.
		List<FSMWaitForSagData> waitForSagDataRecords = 
				this.fsmWaitForSagDataEM.read(windowId, batchSize);
		
		// Retry all these transfers ...
		for (FSMWaitForSagData waitForSagDataRecord : waitForSagDataRecords) {
			// retryTransfer deletes each wait record, so the next read for this window returns the
			// following records.
			retryTransfer(efaCmdMsgContext, waitForSagDataRecord);
		}
			
		// Trigger next batch if there are more records for the given window. 
		if (waitForSagDataRecords.size()>=batchSize) {
			// A full batch is taken to mean more may remain. With batchSize 50 and 100 waiting
			// records, the window is triggered again after 50 and after 100. The third read
			// returns 0 records, and only then is the window removed.
			triggerNextBatch(efaCmdMsgContext, windowId);		    		
		} else {
			// Finally delete the window
			this.waitForSagWindowEM.remove(sagWindow);
		}

		logger.exiting(sourceClass, "handleBatchForStaleWindow");
    	
	}
    
    /**
     * Retries the transfer identified by the provided <code>waitForSagDataRecord</code>.
     * 
     * @param efaCmdMsgContext	the current context
     * @param waitForSagDataRecord	the record
     */
    protected void retryTransfer(EfaCmdMsgContext efaCmdMsgContext,
    		FSMWaitForSagData waitForSagDataRecord) {

    	// The wait record is deleted whatever the FSM's state. Only a main or notification
    	// condition still at WAIT_FOR_SAG gets a retry event; any other state just loses its wait
    	// record.
    	logger.entering(sourceClass, "retryTransfer", waitForSagDataRecord);
    	
	    // Identify FSM and triggering event ...
    	FSMState fsmState = this.fsmStateEM.find(waitForSagDataRecord.getId(), false);
		
		// Delete data entity of sag wait entry from the database.
    	this.fsmWaitForSagDataEM.remove(waitForSagDataRecord);
		
    	// Trigger main FSM retry only in case of the following main FSM state ...
	    if (FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getCondition())) {
	    	triggerFsmEvent(fsmState, FSMEventsEnum.EV_RETRY, efaCmdMsgContext);
	    }
	    // Trigger notification FSM retry only in case of the following notif FSM state ...
	    if (FSMConditionEnum.WAIT_FOR_SAG.equals(fsmState.getNotifCondition())) {
	    	triggerFsmEvent(fsmState, FSMEventsEnum.EV_NOTIF_RETRY, efaCmdMsgContext);
	    }
	    
	    // else database state changed already
    	logger.exiting(sourceClass, "retryTransfer");    	
    }


	/**
	 * Triggers processing of next batch
	 * 
	 * @param efaCmdMsgContext	the current context
	 * @param windowId			the id of the sag window
	 */
	protected void triggerNextBatch(EfaCmdMsgContext efaCmdMsgContext, Long windowId) {
		
		logger.entering(sourceClass, "triggerNextBatch", windowId);
		
		// set up parameters
		Map parameters = new HashMap();
		// The id is passed as a decimal string and parsed back with Long.valueOf in
		// handleBatchForStaleWindow. windowId must be non-null here.
		parameters.put(FSMEventParamsEnum.EVP_DB_ID, windowId.toString());
		
		// Trigger next batch providing the windowId of this batch
		triggerNextBatch(efaCmdMsgContext, parameters);
		
		logger.exiting(sourceClass, "triggerNextBatch");
	}
}
