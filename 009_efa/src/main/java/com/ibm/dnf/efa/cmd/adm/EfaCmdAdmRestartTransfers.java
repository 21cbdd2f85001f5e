package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTask;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * The wrapper class to use for actions triggered by the maintenance program
 */
public class EfaCmdAdmRestartTransfers extends EfaCmdCommandImpl implements EfaCmdScheduledTask
{
    public static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    private static final String sourceClass = EfaCmdAdmRestartTransfers.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);


    /*
    * Static class Variables
    */
    private static final String TaskId = "restart";
    /**
     * -1 means there is no predefined interval.
     */
    private static final long TaskInterval = -1;

    /**
     * Constructs an instance.
     */
    public EfaCmdAdmRestartTransfers()
    {
      super(EfaCmdCommandEnum.RESTART_TRANSFERS);
    }

    /**
     * Gets the task id.
     * @return The task id
     */
    public String getTaskId()
    {
      return TaskId;
    }

    /**
     * Gets the task interval in milliseconds.
     * @return The value; <code>-1</code> means that there is no predefined interval.
     */
    public long getTaskInterval()
    {
      return TaskInterval;
    }

    /**
     * Without a predefined interval the timer never runs this task; an admin command does.
     * @return <code>false</code>
     */
    public boolean isTimeToExecute()
    {
      return TaskInterval >= 0;
    }

    /**
     * Handles an <code>EfaCmdMsgContext</code> object which represents a <code>restart</code> command triggered by an admin.
     * @param svcContext The service context
     * @param msgContext The message context
     * @return A response
     * @throws EfaCmdMsgException Thrown if the command is not issued in OU DNFSYSOU
     */
    @Override
    public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext)
         throws EfaCmdMsgException
    {
      logger.entering(sourceClass, "execute", new Object[] {svcContext, msgContext});
      WbifnResponseIf response = new DefaultWbifnResponse();
      Completion completion = new Completion();
      // Attached before the try, so the response thrown for a wrong OU and the responses of the
      // catch blocks already carry this completion.
      response.setCompletion(completion);
      try
      {
        // maintenance command is only allowed in DNFSYSOU
        if (!msgContext.ou.equals("DNFSYSOU")) 
        {
          // Only DNFSYSOU may issue this command. Any other OU gets FAILED with DNFO0095E, and the
          // response is thrown inside an EfaCmdMsgException.
          logger.info("Restart command failed for OU DNFSYSOU because command issued in wrong ou "+ msgContext.ou +".");
          completion.setCode(CodeEnum.FAILED);
          completion.setMPU(MessageID.getInstance().getResponseId("DNFO0095E"));								 
          throw new EfaCmdMsgException(response);
        } 
        // request transfer activation for all events in state STOPPED of the active services
        if (svcContext.serviceStateEM == null) { svcContext.serviceStateEM=(ServiceStateEM)svcContext.emRegistry.getEm(ServiceState.class);	}
        // The entity managers are cached on the shared service context on first use and reused by
        // later runs. Only OUs with an active service are visited.
        Collection<ServiceState> activeSS=svcContext.serviceStateEM.findAllActive();
        for (EntityIf entity : activeSS) 
        {
          ServiceState ss=(ServiceState)entity;
          String ou=ss.getOu();
          logger.info("EFA service is now active for OU "+ ou);

          // get STOPPED FSMs
          if (svcContext.fsmStateEM==null) {svcContext.fsmStateEM=(FSMStateEM)svcContext.emRegistry.getEm(FSMState.class); } 
          // Reads the STOPPED FSMs of this service's OU only.
          List<FSMState> fsms=svcContext.fsmStateEM.findScenarioFSMsByCondition(FSMConditionEnum.STOPPED, ou, null, null, false);
          // The list is used without a null check, so the query must return an empty list rather
          // than null when nothing is stopped.
          logger.finer("States of stopped FSMs read; #FSMs="+fsms.size());
          // Transfer and notification parts are checked independently, so one FSM can get both
          // EV_STARTED and EV_NOTIF_STARTED.
          if (fsms.size()>0) 
          {
            // all stopped FSMs of this ou
            for (FSMState fsm : fsms) 
            {
              // if transfer state is STOPPED, send out start event
              if(FSMConditionEnum.STOPPED.equals(fsm.getCondition())) {triggerFsmEvent(fsm, FSMEventsEnum.EV_STARTED, msgContext);}
              // notification fsm
              if(FSMConditionEnum.STOPPED.equals(fsm.getNotifCondition())) {triggerFsmEvent(fsm, FSMEventsEnum.EV_NOTIF_STARTED, msgContext);}
            } // for loop FSM
          } // if fsms>0
        } // for loop SS
        completion.setCode(CodeEnum.OK);
      }
      catch (EfaWrappedException e) 
      {
        // A failure ends the whole run: services and FSMs not yet reached are left STOPPED, while
        // events already triggered stand. The event is stored under DNFSYSOU, not under the
        // service's OU.
        logger.warning("EfaWrappedException[" + e.getClass().getName() + "]:" + e.getCause().getMessage());
        EventData event = createCmdEventData(null, null, e);						
        svcContext.eventHandler.store("DNFSYSOU", event, msgContext.getCommonProperties(), true);
        completion.setCode(CodeEnum.FAILED);
      }
      catch (EfaException e) 
      {
        logger.warning("EfaException[" + e.getClass().getName() + "]:" + e.getMessage());
        EventData event = createCmdEventData(null, null, e);						
        svcContext.eventHandler.store("DNFSYSOU", event, msgContext.getCommonProperties(), true);
        completion.setCode(CodeEnum.FAILED);
      }
      logger.exiting(sourceClass, "execute", response);
      return response;
    }
}
