package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTaskImpl;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the functionality of the timeouts command.
 * 
 */
public class EfaCmdAdmTimeouts
extends EfaCmdScheduledTaskImpl {

	static final String copyright =
    "\n/*\n" +
    " * Licensed materials - Property of Example Corp.\n" +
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
	
	private static final String sourceClass = EfaCmdAdmTimeouts.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
  
	/**
	 * This is the number of calendar years added to a request timeout when EV_TimeOut is sent, as
	 * done in getIncrementedTimeMillis.
	 */
	public static final int REQUEST_TIMEOUT_INCREMENT = 1000;
	  
	private static final String taskId = "timeout";
	
	// check for timed out FSMs every 3min
	private static final long lTaskInterval = 3 * 60 * 1000;
	  
	/**
	 * Table SubscribeFSMData
	 */
	protected SubscribeFSMDataEM subscribeFSMDataEM = null;
	
	// used to increment request timeouts
	private static final transient GregorianCalendar gregorianCalendar = new GregorianCalendar();
		
	public EfaCmdAdmTimeouts() {
		super(EfaCmdCommandEnum.TIMEOUTS);
	} // constructor
	
	public String getTaskId() {
		return taskId;
	} // getTaskId
	
	/**
   * Sets the SubscribeFSMData entity manager.
   */
  public void setSubscribeFSMDataEM(SubscribeFSMDataEM subscribeFSMDataEM) {
    this.subscribeFSMDataEM = subscribeFSMDataEM;
  } // setSubscribeFSMDataEM

  /**
   * Set the data entity manager FSMConfig
   */
  protected FSMConfigEM fsmConfigEM = null;
  public void setFsmConfigEM(FSMConfigEM fsmConfigEM) {
    this.fsmConfigEM = fsmConfigEM;
  } // setFsmConfigEM

  /**
   * Set the data entity manager FSMConfigData
   */
  protected FSMConfigDataEM fsmConfigDataEM = null;
  public void setFsmConfigDataEM(FSMConfigDataEM fsmConfigDataEM) {
    this.fsmConfigDataEM = fsmConfigDataEM;
  } // setFsmConfigDataEM

	/**
	 * Reads and handles timed out transfers.
	 * 
	 * <ul>
	 * <li/>Retrieve timed out transfers; limit the number of transfers read to the batch size;
	 * if the full number is read, call another command request to process the next batch
	 * <li/>For each timed out transfer retrieved, send a timeout or retry event and persist the transfer
	 * </ul>
	 * 
	 * @param context command context
	 * @param msgContext message context of the timer trigger message, the actual message data part is ignored 
	 * @param schedule the corresponding task schedule data entity
	 * 
	 * @throws EfaCmdMsgException if the command is issued in the wrong OU
	 */
	@Override
  protected void executeBatch(EfaCmdSvcContext context, EfaCmdMsgContext msgContext, TaskSchedule schedule)  
    throws EfaCmdMsgException {
	  logger.entering(sourceClass, "executeBatch", msgContext);
		// This is the same DNFSYSOU check as the other admin tasks. It rejects with DNFO0095E
		// before any timed out transfer is read, and here the rejection is logged at INFO level.
		if (!msgContext.ou.equals("DNFSYSOU")) {
		  /*
		   *  wrong ou
		   */
    	logger.info("Timeouts command failed for OU DNFSYSOU because command issued in wrong ou " + msgContext.ou + ".");

    	WbifnResponseIf wri = new DefaultWbifnResponse();
      Completion completion = new Completion();
      wri.setCompletion(completion);
      completion.setCode(CodeEnum.FAILED);
      MessageID messageId = MessageID.getInstance();
      completion.setMPU(messageId.getResponseId("DNFO0095E"));
			throw new EfaCmdMsgException(wri);
		}
		handleTimedOutTransfers(msgContext);
    // The task reschedules every 3 minutes however many transfers were handled. If
    // handleTimedOutTransfers throws, scheduleTask is not reached.
    scheduleTask(schedule, lTaskInterval);
    logger.exiting(sourceClass, "executeBatch"); 
	} // executeBatch
	
	/*
	 * Retrieve timed out transfers; limit the number of transfers read to a batch size;
   * if the full number is read, call another command request to process the next batch.
   * 
   * Use accumulated SnlId_Service -> SubscribeFSMData Hash map to avoid excess SubscribeFSMData accesses
   * for a given SnlId_Service pair.
	 */
	protected void handleTimedOutTransfers(EfaCmdMsgContext context) {
	  logger.entering(sourceClass, "handleTimedOut");
    int iBatchSize = getBatchSize();
    // Transfers count as timed out relative to the current time. Each call selects at most one
    // batch worth.
    List<FSMState> requestTimeoutStates =
      fsmStateEM.findTimedOutScenarioFSMs(
          new ArrayList(), new Timestamp(System.currentTimeMillis()),
          null, iBatchSize, true /*readOnly*/);
    if (logger.isLoggable(Level.FINER))
      logger.finer("#Timed out FSM states=" + requestTimeoutStates.size());
    // SubscribeFSMData records keyed by snlid and service
    HashMap<String,SubscribeFSMData> sagIdServiceId2SubscribeFSMData = new HashMap();
    for (FSMState oneState : requestTimeoutStates) {
      processState(context, oneState, sagIdServiceId2SubscribeFSMData);
    }
    // A result as large as the batch size means more timed out transfers may remain, so another
    // batch is queued in addition to the regular 3 minute schedule.
    if (requestTimeoutStates.size() >= iBatchSize) {
      // need to queue the start of another batch, because the maximum number of
      // selected timed out transfers was detected
      triggerNextBatch(context);
    }
    logger.exiting(sourceClass, "handleTimedOut");
  } // handleTimedOut

	/**
	 * Processes a timed out transfer.
	 * 
	 * @param context the EfaCmdMsgContext of the currently executed task trigger routine
	 * @param curFSMState timed out transfer record
	 * @param sagIdServiceId2SubscribeFSMData map keyed by snlId_service which contains cached SubscribeFSMData records
	 */
	protected void processState(EfaCmdMsgContext context, 
	    FSMState curFSMState, HashMap<String,SubscribeFSMData> sagIdServiceId2SubscribeFSMData) {

    logger.entering(sourceClass, "processState");

    // WAIT_FOR_SAG transfers get EV_Retry and have their timeout cleared. Every other transfer has
    // its timeout pushed 1000 years ahead and gets EV_TimeOut.
    if (FSMConditionEnum.WAIT_FOR_SAG.equals(curFSMState.getCondition())) {
      handleTransferInConditionWaitForSag(context, curFSMState, sagIdServiceId2SubscribeFSMData);
    }
    else {
      // increase the timeout value first and save it; it becomes fully active only when the
      // corresponding unit of work is committed
      Timestamp timeout = curFSMState.getRequestTimeout();
      // The Timestamp object held by the state is changed in place. The moved value is therefore
      // both what the event carries and what persist writes. For example, a timeout at instant T
      // becomes T plus 1000 years.
      curFSMState.getRequestTimeout().setTime(getIncrementedTimeMillis(timeout));

      // Send FSM_EVENT ev_TimeOut
      FsmEventRequest fsmEventRequest = new FsmEventRequest();
      // Set identification of FSM
      fsmEventRequest.setFsmId(curFSMState.getId());
      // Identify event type
      fsmEventRequest.setEventType(FSMEventsEnum.EV_TIMEOUT);
      // Set the incremented REQUESTTIMEOUT in the event
      fsmEventRequest.setRequestTimeoutMillis(new Long(curFSMState.getRequestTimeout().getTime()));
      final Level levelForRetryOperations = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
      if (logger.isLoggable(levelForRetryOperations)) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("{0} {1} FSM [{2}]: ");
        strBuilder.append("Timeout detected, send EV_TimeOut; ");
        strBuilder.append("state=[{3}:{4}/{5}:{6}/{7}]");
        strBuilder.append(".");
        Object[] params = new Object[8];
        AbstractFSM.setFSMParams(curFSMState, params);
        logger.logp(levelForRetryOperations, sourceClass, "processState", strBuilder.toString(), params);
      }
      triggerFsmEvent(curFSMState, fsmEventRequest, context /*command message context*/);
    } // if not sag
    
    // Both branches persist the state after their event has been triggered, so the changed or
    // cleared timeout is saved together with it.
    fsmStateEM.persist(curFSMState);
    
    logger.exiting(sourceClass, "processState");
  } // processState

	/**
	 * Handles a timed out FSM in condition WAIT_FOR_SAG: stops delaying transfers for its
	 * SAG and service and sends a retry event.
	 * 
	 * @param context command message context
	 * @param curFSMState timed out transfer, which now will be retried
	 * @param sagIdServiceId2SubscribeFSMData
	 */
	protected void handleTransferInConditionWaitForSag(
	    EfaCmdMsgContext context,
	    FSMState curFSMState, HashMap<String, SubscribeFSMData> sagIdServiceId2SubscribeFSMData) {
	  logger.entering(sourceClass, "handleTransferInConditionWaitForSag", curFSMState);
    FSMConfig fsmConfig =
      fsmConfigEM.find(curFSMState.getId());
    SagMPOptions curSagMPOptions;
    // Options from FSMConfig are preferred. Without that record, they are rebuilt from the
    // FSMConfigData map stored under "SagMPOptions".
    if (fsmConfig != null)
      curSagMPOptions = fsmConfig.getSagMPOptions();
    else
      curSagMPOptions = 
        new SagMPOptions(fsmConfigDataEM.findMap(curFSMState.getId(), "SagMPOptions"));
    // Without a SnlId no SubscribeFSMData record can be looked up. Only a warning is logged, and
    // the retry is still sent.
    if (curSagMPOptions.getSnlId() != null)
      stopDelayingTransfersForSagAndService(curSagMPOptions.getSnlId(), curFSMState.getFtService(),
          sagIdServiceId2SubscribeFSMData);
    else
      logger.logp(Level.WARNING, sourceClass, "handleTransferInConditionWaitForSag", "SagMPOptions for FSM [{0}:{1}] contains no SnlId.",
          new String[]{curFSMState.getType().toString(), curFSMState.getState().toString()});
    // clear the request timeout; the transfer is retried instead
    curFSMState.setRequestTimeout(null);
    final Level levelForRetryOperations = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
    if (logger.isLoggable(levelForRetryOperations)) {
      StringBuilder strBuilder = new StringBuilder();
      strBuilder.append("{0} {1} FSM [{2}]: ");
      strBuilder.append("Timeout detected, send EV_Retry; ");
      strBuilder.append("state=[{3}:{4}/{5}:{6}/{7}]");
      strBuilder.append(".");
      Object[] params = new Object[8];
      AbstractFSM.setFSMParams(curFSMState, params);
      logger.logp(levelForRetryOperations, sourceClass, "handleTransferInConditionWaitForSag", strBuilder.toString(), params);
    }
    triggerFsmEvent(curFSMState, FSMEventsEnum.EV_RETRY, context /*command message context*/);
    logger.exiting(sourceClass, "handleTransferInConditionWaitForSag"); 
  } // handleTransferInConditionWaitForSag

	/**
	 * Sets SubscribeFSMData.DELAY_TIME NULL and persists it, if the record for this
	 * SnlId and service is not yet cached in the input map.
	 * 
	 * @param snlId SnlId for which transfers were delayed and should be enabled again
	 * @param ftService service with timed out transfer
	 * @param sagIdServiceId2SubscribeFSMData
	 */
	protected void stopDelayingTransfersForSagAndService(String snlId, String ftService, HashMap<String,
	    SubscribeFSMData> sagIdServiceId2SubscribeFSMData) {
	  logger.entering(sourceClass, "stopDelayingTransfersForSagAndService");
	  // This is the cache key. For example, snlId "S1" with service "F2" gives "S1_F2".
	  final String snlIdServiceId = snlId + "_" + ftService;
    SubscribeFSMData subscribeFSMData = sagIdServiceId2SubscribeFSMData.get(snlIdServiceId);
    if (subscribeFSMData == null) {
      // Stop delaying transfers of this SnlId and service
      subscribeFSMData =
      subscribeFSMDataEM.findBySnlIdAndFtService(snlId, ftService, /*lock*/true);
      if (subscribeFSMData != null) {
        subscribeFSMData.setDelayTime(null);
        subscribeFSMDataEM.persist(subscribeFSMData);
        logger.fine("DELAY_TIME removed from SubscribeFSMData for SNL with snlid ["
            + snlId + "] and service [" + ftService + "].");
      }
      else {
        // SubscribeFSMData record not found
        logger.logp(Level.WARNING, sourceClass, "stopDelayingTransfersForSagAndService", "SubscribeFSMData for SnlId [{0}] not found.", snlId);
      }
      // cache the result for further transfers of this SnlId_Service pair
      sagIdServiceId2SubscribeFSMData.put(snlIdServiceId, subscribeFSMData);
    } // if
    logger.exiting(sourceClass, "stopDelayingTransfersForSagAndService");
	} // stopDelayingTransfersForSagAndService

	// Returns timestamp incremented by REQUEST_TIMEOUT_INCREMENT years
	private long getIncrementedTimeMillis(Timestamp timestamp) {
	  synchronized (gregorianCalendar) {
	    gregorianCalendar.setTime(timestamp);
	    gregorianCalendar.add(java.util.Calendar.YEAR, REQUEST_TIMEOUT_INCREMENT);
	    return gregorianCalendar.getTimeInMillis();
	  }
	}
} // class EfaCmdAdmTimeouts
