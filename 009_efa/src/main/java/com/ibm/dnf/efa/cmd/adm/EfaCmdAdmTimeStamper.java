package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTaskImpl;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the functionality of the timestamper.
 * 
 */
public class EfaCmdAdmTimeStamper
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

  private static final String sourceClass = EfaCmdAdmTimeStamper.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  public static final String TASK_ID = "lastexec";

  /**
   * This is the schedule time this JVM last wrote. It is shared by all instances because it is
   * static. It stays -1 until executeBatch has run once, so before that isActive can never
   * recognise a stored timestamp as its own.
   */
  public static long lastExecTimeMillis = -1;
  
  /**
   * "." means the group has not been looked up yet. isActive replaces it from the configuration,
   * and if that lookup fails the log messages keep showing ".".
   */
  public String executionGroup = "."; // only for logging
  
  public EfaCmdAdmTimeStamper() {
    super(EfaCmdCommandEnum.TIME_STAMPER);
  } // constructor

  public String getTaskId() {
    return TASK_ID;
  } // getTaskId
  
  public boolean isActive() {
    logger.entering(sourceClass, "isActive");
    try {
      if (executionGroup == "." && configurationHandler != null) {
        executionGroup = configurationHandler.getCommonProperties().getExecutionGroup();
      }
    } catch (Exception e) {
      // ignore
    }

    final Level levelForTimerOperations = EfaTrcUtil.getLevelForTimerOperations(Level.FINER);
    boolean isActive;
    // If we have a last execution time, check if the timer has been active
    TaskSchedule lastExecTs = taskScheduleEM.findByTaskId(TASK_ID, false);
    // With no lastexec row, no instance has written a timestamp yet, so this one becomes active.
    if (lastExecTs != null) {
      long prevTimeMillis = lastExecTs.getSchedTime().getTime();
      // A stored time equal to the one this JVM wrote last means this instance is the one keeping
      // the timer running.
      if (prevTimeMillis == lastExecTimeMillis) {
        // timer service instance still active
        isActive = true;
        if (logger.isLoggable(levelForTimerOperations))
          logger.logp(levelForTimerOperations, sourceClass, "isActive", "Timer service of execution group {0} remains active as timestamp in task schedule is known.", executionGroup);
      }
      else {
        long msSinceLastExec = System.currentTimeMillis() - prevTimeMillis;
        if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, sourceClass, "isActive", "Last timer tasks executed before {0}ms.", Long.toString(msSinceLastExec));
        // A timestamp written by another instance is taken over only once it is older than 100 s
        // (20000*5 ms). For example, 99 s old stays passive and 101 s becomes active.
        if (msSinceLastExec > /*100s in ms*/20000*5) {
          // last execution long ago, this instance takes over
          isActive = true;
          if (logger.isLoggable(levelForTimerOperations)) logger.logp(levelForTimerOperations, sourceClass, "isActive", "Timer service of execution group {0} becomes active as unknown timestamp in task schedule table is more than 100s old.", executionGroup);
        }
        else {
          // remain passive
          isActive = false;
          if (logger.isLoggable(levelForTimerOperations)) logger.logp(levelForTimerOperations, sourceClass, "isActive", "Timer service of execution group {0} remains passive as unknown timestamp in task schedule table is less than 100s old.", executionGroup);
        }
      } // if different timestamp
    }
    else {
      // first creation, become primary
      isActive = true;
    }
    logger.exiting(sourceClass, "isActive", Boolean.toString(isActive));
    return isActive;
  } // isActive

  /* (non-Javadoc)
   * @see com.ibm.dnf.efa.cmd.EfaCmdScheduledTaskImpl#executeBatch(com.ibm.dnf.efa.cmd.EfaCmdSvcContext, com.ibm.dnf.efa.cmd.EfaCmdMsgContext, com.ibm.dnf.efa.ft.dao.entity.TaskSchedule)
   */
  @Override
  protected void executeBatch(EfaCmdSvcContext context,
      EfaCmdMsgContext msgContext, TaskSchedule schedule)
  throws EfaCmdMsgException {
    logger.entering(sourceClass, "executeBatch");
    // Reschedule without delay and remember the written timestamp, so that isActive
    // can recognise it as this instance's own
    lastExecTimeMillis = scheduleTask(schedule, 0 /*no time delay between batches*/);

    logger.exiting(sourceClass, "executeBatch");
  } // executeBatch

} // class EfaCmdAdmTimeStamper
