package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTaskImpl;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;

import java.sql.Timestamp;
import java.util.List;
import java.util.logging.Logger;

/**
 * Scheduled task that sends EV_EXPIRED_DETECTED for expired, non-cancelled scenario FSMs and
 * reschedules itself every three minutes.
 */
public class EfaCmdAdmExpirations extends EfaCmdScheduledTaskImpl
{

  // ----------------------------------------------
  // - Internal Attributes
  // ----------------------------------------------

  static final String               copyright   = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

  private static final String       sourceClass = EfaCmdAdmExpirations.class.getName();
  private static final transient Logger  logger      = Logger.getLogger(sourceClass);
  private static final String       taskId      = "busexpir";
  /**
   * 3 * 60 * 1000 = 180,000 ms between runs.
   */
  private static final long         lTaskInterval = 3*60*1000L; 
  
  public EfaCmdAdmExpirations()
  {
    super(EfaCmdCommandEnum.EXPIRATIONS);
  }


  public String getTaskId()
  {
    return taskId;
  }


  /**
   * Handle the DNFO expirations command.
   * 
   * @param ctx
   * @param efaCmdMsgContext
   * @param request
   * @throws EfaCmdMsgException 
   */
  @Override
  protected void executeBatch(EfaCmdSvcContext ctx, EfaCmdMsgContext efaCmdMsgContext, TaskSchedule request) throws EfaCmdMsgException 
  {
    logger.entering(sourceClass, "executeBatch");
    
    // first validate the OU.  Only operations from the DNFSYSOU are valid
    if ( !efaCmdMsgContext.ou.equals(EfaCmdSvcContext.dnfsysou) )
    {
        logger.info("Expirations command failed for OU " + EfaCmdSvcContext.dnfsysou + " because command issued in wrong ou " + efaCmdMsgContext.ou + ".");
        // Failing here throws before scheduleTask, so no follow-up run is scheduled from this
        // request.
        WbifnResponseIf rc = new DefaultWbifnResponse();
        Completion compl = new Completion();
        rc.setCompletion(compl);       
        compl.setCode(CodeEnum.FAILED);
        compl.setMPU(MessageID.getInstance().getResponseId("DNFO0095E"));
        EfaCmdMsgException cmdEx = new EfaCmdMsgException(rc);
        throw cmdEx;
    }
    
    // Handle the expirations
    handleExpiredTransfers(efaCmdMsgContext);
    
    // reschedule the same task
    scheduleTask(request, lTaskInterval);
    
    logger.exiting(sourceClass, "executeBatch");
  } // end of executeBatch method


  protected void handleExpiredTransfers(EfaCmdMsgContext msgCtx)
  {
      logger.entering(sourceClass, "handleExpiredTransfers");
    
      // maximum number of FSM states handled in one batch
      int iBatchSize = getBatchSize(); 
    
      // retrieve the expired, non-cancelled FSM states
      List<FSMState> rqFsmS = fsmStateEM.findExpiredNonCancelledScenarioFSMs(new Timestamp(System.currentTimeMillis()),null,iBatchSize,true);
      
      // A full list (size equal to the batch size) means more expired FSMs may remain, so a
      // further batch is triggered below as well as the regular reschedule.
      logger.finer("#Expired FSM states=" + rqFsmS.size());
      
      // process each one of them
      for (FSMState rqFSMState : rqFsmS)
      {
          // process one expired FSM state 
          processState(msgCtx, rqFSMState);
      }

      // if another batch was potentially available, then re-schedule a task to handle the next batch
      if (rqFsmS.size() >= iBatchSize) 
      {
          // next batch handling
          triggerNextBatch(msgCtx);
      }
      
      logger.exiting(sourceClass, "handleExpiredTransfers");
  } // end of handleExpiredTransfers method


  protected void processState(EfaCmdMsgContext msgCtx, FSMState rqFSMState)
  {
      logger.entering(sourceClass, "processState", rqFSMState);
      
      // trigger the expiry FSM Event for this FSM
      triggerFsmEvent(rqFSMState, FSMEventsEnum.EV_EXPIRED_DETECTED, msgCtx, MQConstants.MQPRI_PRIORITY_HIGH);
      
      // record the fact that are locked
      rqFSMState.setCondition(FSMConditionEnum.LOCKED_BY_EXPIRY);
      // LOCKED_BY_EXPIRY is recorded only after the expiry event has been triggered for this FSM.
      fsmStateEM.persist(rqFSMState);
      
      logger.exiting(sourceClass, "processState");
  } // end of processState method
  
} // end of EfaCmdAdmExpirations class
