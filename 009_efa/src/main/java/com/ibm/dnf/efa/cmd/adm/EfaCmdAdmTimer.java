package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTask;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.dao.DaoSqlException;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.mq.MQPriority;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>EfaCmdAdmTimer</code> implementation class defines the command
 * handler for the <code>TIMER</code> command.
 * 
 */
public class EfaCmdAdmTimer extends EfaCmdCommandImpl {

  /* copyright statement */
  static final String copyright = "\n" + //
          "/*\n" + //
          " * Licensed materials - Property of IBM\n" + //
          " *\n" + //
          " * 5655-FIN\n" + //
          " * 5724-D96\n" + //
          " *\n" + //
          " * (C) Copyright IBM Corp. 2002, 2011\n" + //
          " *\n" + //
          " * US Government Users Restricted Rights - Use, duplication\n" + //
          " * or disclosure restricted by GSA ADP Schedule Contract\n" + //
          " * with IBM Corp.\n" + //
          " */\n";

  /** name of the EFA command implementation class */
  private static final String sourceClass = EfaCmdAdmTimer.class.getName();

  /** trace facility */
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  /**
   * Create an instance of this class.
   */
  public EfaCmdAdmTimer() {
    // Registers this handler under the TIMER command only; there is no alias.
    super(EfaCmdCommandEnum.TIMER);
  }

  /**
   * Handle the <code>TIMER</code> command. The command handler is invoked
   * when the EFA <code>Server</code> handles a trigger event message of one of
   * the following types:
   * 
   * <ul>
   * <li>A timer trigger event indicates that scheduled task should be executed
   * if the scheduled task is due for execution. Task implementations are derived
   * from <code>EfaCmdScheduledTask</code>.
   * <li>An FSM event of type EV_CMD_NEXT_BATCH triggers the execution of another
   * batch for the scheduled task identified by the event parameter ID
   * EVP_DB_ID.
   * </ul>
   * 
   * @param svcContext Reference to the EFA <code>Server</code> context.
   * @param cmdContext Reference to the command context.
   * @return This implementation returns always <code>null</code>.
   * @throws EfaCmdMsgException Thrown if the command cannot be executed for the
   *           trigger message. The <code>Server</code> has to roll back receipt
   *           of the trigger message.
   */
  public WbifnResponseIf execute(EfaCmdSvcContext svcContext,
          EfaCmdMsgContext cmdContext) throws EfaCmdMsgException {

    logger.entering(sourceClass, "execute", cmdContext);

    try {

      /*
       * Execution, invocation or ignore based on trigger message type.
       */
      if (cmdContext.serviceName != null) {
        // A non-null service name marks an FSM event message rather than a plain timer tick.
        // Without a message part its format cannot be read. Throwing makes the Server roll back
        // receipt of the message.
        if (cmdContext.wbifnMsgPart == null) {
          logger.logp(Level.WARNING, sourceClass, "execute",
                  "Ingnore trigger message of unknown format; msg [{0}].",
                  cmdContext.toString());
          throw new EfaCmdMsgException();
        }
        FsmEventRequest fsmEventRequest = (FsmEventRequest) cmdContext.wbifnMsgPart
                .getRequest();
        // A missing request gives a null event type, which falls through to the unsupported-type
        // branch below.
        FSMEventsEnum fsmEventsEnum = (fsmEventRequest == null) ? null
                : fsmEventRequest.getEventType();
        // The constant is the receiver of equals, so a null event type is handled without a
        // NullPointerException.
        if (FSMEventsEnum.EV_CMD_NEXT_BATCH.equals(fsmEventsEnum)) {
          executeBatchTrigger(svcContext, cmdContext);
        } else {
          logger.logp(Level.WARNING, sourceClass, "execute",
                  "Ignore trigger message with FSM event type [{0}]; type not supported.",
                  (fsmEventsEnum == null) ? "." : (Object) fsmEventsEnum);
          throw new EfaCmdMsgException();
        }

      } else {
        // A null service name means a plain timer tick, which runs the due scheduled tasks.
        executeTimerTrigger(svcContext, cmdContext);
      }

    } catch (DaoSqlException e) {
      // Database failures become EfaCmdMsgException so the trigger message is rolled back rather
      // than consumed.
      logger.logp(Level.WARNING, sourceClass, "execute",
              "DaoSqlException caught; sql state={0}, sql code={1}, sql message={2}.",
              new Object[] { e.getSqlState(), e.getSqlCode(),
                      e.getSqlMessage() });
      throw new EfaCmdMsgException();
    } catch (DaoResourceUnavailableException e) {
      logger.logp(
              Level.WARNING,
              sourceClass,
              "execute",
              "DaoResourceUnavailableException caught; sql state={0}, sql code={1}, sql message={2}.",
              new Object[] { e.getSqlState(), e.getSqlCode(),
                      e.getSqlMessage() });
      throw new EfaCmdMsgException();
    } finally {
      logger.exiting(sourceClass, "execute");
    }

    // Trigger messages never get a response, including when a task has run.
    return null;
  }

  /**
   * Trigger the execution for all scheduled task that are due for execution.
   * 
   * @param svcContext Reference to the EFA <code>Server</code> context.
   * @param cmdContext Reference to the command context.
   * @throws EfaCmdMsgException Thrown if the command cannot be executed for the
   *           trigger message. The <code>Server</code> has to roll back receipt
   *           of the message.
   */
  protected void executeTimerTrigger(EfaCmdSvcContext svcContext,
          EfaCmdMsgContext cmdContext) throws EfaCmdMsgException {

    logger.entering(sourceClass, "executeTimerTrigger", cmdContext);

    /*
     * Check if timer active. Stop if timer is inactive. The timer command
     * handler used the time stamp scheduled task entity to save timer state.
     */
    EfaCmdAdmTimeStamper tPs = (EfaCmdAdmTimeStamper) svcContext.commandHandlerRegistry
            .getScheduledTask("lastexec");
    // The timer on/off state is kept in the task registered as "lastexec". If that task is not
    // registered or is inactive, no task runs.
    if (tPs != null && tPs.isActive()) {

      /*
       * Loop through scheduled tasks. The first task due for execution is
       * executed directly, the others are triggered to run as a next batch.
       */
      List tasks = svcContext.commandHandlerRegistry.getScheduledTasks();
      // Only one due task runs within this message. Each other due task gets its own next-batch
      // event. For example, if tasks A, B and C are due, A runs now and B and C each get one
      // EV_CMD_NEXT_BATCH event.
      boolean tFirst = false;
      for (Iterator i = tasks.iterator(); i.hasNext();) {
        EfaCmdScheduledTask taskHandler = (EfaCmdScheduledTask) i.next();
        if (taskHandler.isTimeToExecute()) {
          if (tFirst == false) {
            taskHandler.execute(svcContext, cmdContext);
            tFirst = true;
          } else {
            // The queued task runs later, when that event reaches executeBatchTrigger.
            triggerNextBatch(cmdContext, taskHandler);
          }
        }
      }
    }

    logger.exiting(sourceClass, "executeTimerTrigger");
    return;
  }

  /**
   * Execute a new batch for the scheduled task identified by the task ID
   * specified in the event message.
   * 
   * @param svcContext Reference to the server context.
   * @param cmdContext Reference to the command context.
   * @throws EfaCmdMsgException Thrown if the command cannot be executed for the
   *           trigger message. The <code>Server</code> has to roll back receipt
   *           of the message.
   */
  protected void executeBatchTrigger(EfaCmdSvcContext svcContext,
          EfaCmdMsgContext cmdContext) throws EfaCmdMsgException {

    logger.entering(sourceClass, "executeBatchTrigger");

    /*
     * Get task ID from event parameter. Process the trigger if the parameter ID
     * exists, otherwise discard message.
     */
    boolean tExecuted = false;
    FsmEventRequest fsmEventRequest = (FsmEventRequest) cmdContext.wbifnMsgPart
            .getRequest();
    // A null parameter map gives a null task ID, which is logged and rejected with an exception.
    Map fsmEventParams = fsmEventRequest.getParameterMap();
    String taskId = fsmEventParams == null ? null
            : (String) fsmEventParams.get(FSMEventParamsEnum.EVP_DB_ID);
    if (taskId != null) {
      List tasks = svcContext.commandHandlerRegistry.getScheduledTasks();
      // The loop stops at the first task whose ID matches. A later task with the same ID never
      // runs for this event.
      for (Iterator i = tasks.iterator(); i.hasNext() && tExecuted == false;) {
        EfaCmdScheduledTask cmdScheduledTask = (EfaCmdScheduledTask) i.next();
        if (!taskId.equals(cmdScheduledTask.getTaskId())) {
          continue;
        } else {

          /*
           * Clear wbifn request to avoid failure of the scheduled task
           * implementation with an invalid event trigger message.
           */
          cmdContext.serviceName = null;
          // Clearing both the service name and the request makes the context look like a plain
          // timer tick to the task. This must happen before execute.
          cmdContext.wbifnMsgPart.setRequest(null);

          cmdScheduledTask.execute(svcContext, cmdContext);
          tExecuted = true;
        }
      }

    } else {
      logger.logp(
              Level.WARNING,
              sourceClass,
              "executeBatchTrigger",
              "Ingnoring trigger message of type [{0}] that does not specify a value for parameter [{1}].",
              new Object[] { fsmEventRequest.getEventType(),
                      FSMEventParamsEnum.EVP_DB_ID });
      throw new EfaCmdMsgException();
    }

    // No registered task with this ID: the message is rolled back rather than dropped.
    if (tExecuted == false) {
      logger.logp(Level.WARNING, sourceClass, "executeBatchTrigger",
              "No implementation found for task [{0}].", taskId);
      throw new EfaCmdMsgException();
    }

    logger.exiting(sourceClass, "executeBatchTrigger");
    return;
  }

  /**
   * Triggers the execution of one batch for a scheduled task. The EFA server
   * invokes the execution of the scheduled task when processing the event.
   * 
   * @param cmdContext Reference to the server command context.
   * @param cmdScheduledTask Schedule task triggered to execute one more batch.
   */
  protected void triggerNextBatch(EfaCmdMsgContext cmdContext,
          EfaCmdScheduledTask cmdScheduledTask) {

    logger.entering(sourceClass, "triggerNextBatch", cmdScheduledTask);

    Map paramMap = new HashMap();
    // Uses the same EVP_DB_ID key that executeBatchTrigger reads the task ID from.
    paramMap.put(FSMEventParamsEnum.EVP_DB_ID, cmdScheduledTask.getTaskId());
    triggerNextBatch(cmdContext, paramMap, "DNFSYSOU", MQPriority.PRIORITY_9);

    logger.exiting(sourceClass, "triggerNextBatch");
    return;
  }
}
