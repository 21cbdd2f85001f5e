/*
 * Base for tasks fired by the TIMER trigger, each backed by a TaskSchedule row keyed by
 * getTaskId(). isTimeToExecute compares the row's scheduled time with now, and creates the row on
 * first use. execute then runs either the first batch (a timer message with no service name) or a
 * later batch (an EV_CMD_NEXT_BATCH event). Both paths reload the row and hand it to the
 * subclass's executeBatch, which uses scheduleTask to move the time forward or to delete the row.
 * EfaException failures are stored as events and reported as a FAILED completion instead of being
 * thrown.
 */
package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.TaskScheduleEM;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;

import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for command to be invoked by the TIMER trigger based on a scheduled
 * task.
 */
public abstract class EfaCmdScheduledTaskImpl
        extends EfaCmdCommandImpl
        implements EfaCmdScheduledTask {
    final static String copyright = "\n"
            + "/*\n"
            + " * Licensed materials - Property of Examplesoft\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Examplesoft 2002, 2011\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Examplesoft.\n" + " */\n";

    private final static String sourceClass = EfaCmdScheduledTaskImpl.class
            .getName();

    private final static transient Logger logger = Logger
            .getLogger(sourceClass);

    /**
     * Reference to Task Schedule Entity Manager class.
     */
    protected TaskScheduleEM taskScheduleEM = null;

    /**
     * Constructor.
     */
    public EfaCmdScheduledTaskImpl(EfaCmdCommandEnum subj) {
        super(subj);
    }

    /**
     * Constructor.
     */
    public EfaCmdScheduledTaskImpl(EfaCmdCommandEnum primary,
            EfaCmdCommandEnum[] aliases) {
        super(primary, aliases);
    }

    /**
     * Sets Task Schedule Entity Manager.
     */
    public void setTaskScheduleEM(TaskScheduleEM etsem) {
        taskScheduleEM = etsem;
    }

    /**
     * Executes command. {@inheritDoc}
     */
    public WbifnResponseIf execute(EfaCmdSvcContext svcContext,
            EfaCmdMsgContext context)
            throws EfaCmdMsgException {
        logger.entering(sourceClass, "execute", context);

        // A response with a completion is always built. The code is set to OK only when no
        // exception occurs, and an EfaCmdMsgException escapes this method without setting the
        // code.
        WbifnResponseIf response = new DefaultWbifnResponse();
        Completion completion = new Completion();
        response.setCompletion(completion);

        try {
            // A null service name marks the timer path, the same test the dispatcher uses to pick
            // the TIMER command.
            if (context.serviceName == null) {
                executeFirstBatch(svcContext, context);
            } else {
                if (context.wbifnMsgPart == null) {
                    logger.logp(Level.WARNING, sourceClass, "execute", "Ingnoring trigger message of unknown format; msg [{0}].",
                            context.toString());

                    // The empty exception carries no response. When dispatched as an internal
                    // event, the dispatcher turns it into a null response, so no reply is sent.
                    throw new EfaCmdMsgException();
                }

                FsmEventRequest fsmEventRequest = (FsmEventRequest) context.wbifnMsgPart
                        .getRequest();
                FSMEventsEnum eventType =
                        (fsmEventRequest != null) ? fsmEventRequest.getEventType() : null;

                if (!FSMEventsEnum.EV_CMD_NEXT_BATCH.equals(eventType)) {
                    logger.logp(Level.WARNING, sourceClass, "execute", "Ignoring trigger message with FSM event type [{0}]; type not supported.",
                            eventType == null ? "." : (Object) eventType);

                    throw new EfaCmdMsgException();
                }

                executeNextBatch(svcContext, context);
            }

            completion.setCode(CodeEnum.OK);
        } catch (EfaWrappedException wrapped) {
            // Logs the message of the wrapped cause rather than the message of the wrapper.
            logger.warning("EfaWrappedException[" + wrapped.getClass().getName() + "]:" + wrapped.getCause().getMessage());

            EventData event = EventUtil.exception2Event(wrapped);
            EventUtil.completeEvents(null, null, "DNF_O_CMD",
                    event);
            // Events from both handlers are stored under the fixed DNFSYSOU and DNF_O_CMD values,
            // not under the context's own ou or service.
            svcContext.eventHandler.store("DNFSYSOU", event, context
                    .getCommonProperties(),
                    true);

            completion.setCode(CodeEnum.FAILED);
        } catch (EfaException exc) {
            logger.warning("EfaException[" + exc.getClass().getName() + "]:" + exc.getMessage());

            EventData event = EventUtil.exception2Event(exc);
            EventUtil.completeEvents(null, null, "DNF_O_CMD",
                    event);
            svcContext.eventHandler.store("DNFSYSOU", event, context
                    .getCommonProperties(),
                    true);

            completion.setCode(CodeEnum.FAILED);
        }

        logger.exiting(sourceClass, "execute", response);

        return response;
    }

    /**
     * Checks whether it is time to execute the next instance of the task.
     *
     * @return True if it is time to execute.
     */
    public boolean isTimeToExecute() {
        logger.entering(sourceClass, "isTimeToExecute", "isTimeToExecute");

        boolean executed = false;
        long timestampSched = 0;
        long currentTime = System.currentTimeMillis();

        /*
         * Retrieve time of this instance of the scanner task.
         */
        TaskSchedule taskSchedule = taskScheduleEM.findByTaskId(getTaskId(), false);

        if (taskSchedule != null) {

            /*
             * If the actual scheduled time of this task instance is already
             * reached execute, otherwise skip it.
             */

            if (currentTime > taskSchedule.getSchedTime().getTime()) {
                if (logger.isLoggable(Level.FINER))
                    logger.log(Level.FINER, "Executing ScheduledTask [" + taskSchedule.getTaskId()
                    + " that was scheduled at [" + Long.toString(taskSchedule.getSchedTime().getTime())
                    + "], current time [" + Long.toString(currentTime) + "].");

                executed = true;
            } else {
                if (logger.isLoggable(Level.FINER) && logger.isLoggable(Level.FINER))
                    logger.log(Level.FINER, "Delaying ScheduledTask [" + taskSchedule.getTaskId()
                    + " that is scheduled to be executed at ["
                    + Long.toString(taskSchedule.getSchedTime().getTime())
                    + "], current time [" + Long.toString(currentTime) + "].");
            }
        } else {
            /*
             * Insert a task schedule record.
             */

            if (logger.isLoggable(Level.FINER))
                logger.log(Level.FINER, "Creating new record for ScheduledTask [" + getTaskId()
                + "] with current time [" + Long.toString(currentTime)
                + "] to execute it with the next timer trigger.");

            // On first use the row is created with the current time and false is returned. The
            // task is therefore not run by this trigger but becomes due on a later one.
            taskSchedule = new TaskSchedule();
            taskSchedule.setTaskId(getTaskId());
            taskSchedule.setSchedTime(new Timestamp(currentTime));

            taskScheduleEM.persist(taskSchedule);
        }

        logger.exiting(sourceClass, "isTimeToExecute", Boolean.valueOf(executed));

        return executed;
    }

    /**
     * Executes the task to be scheduled. It is called for the first batch of a
     * task instance.
     *
     * @param svc
     *            Service context.
     * @param context
     *            Command message context.
     */
    protected void executeFirstBatch(EfaCmdSvcContext svc,
            EfaCmdMsgContext context)
            throws EfaCmdMsgException {
        logger.entering(sourceClass, "executeFirstBatch", new Object[]{
            svc,
            context});

        /*
         * Get existing record for the task.
         */
        TaskSchedule taskSchedule = taskScheduleEM.findByTaskId(getTaskId(), true);

        if (taskSchedule != null) {

            /*
             * Verify whether it is still really time to execute.
             */

            long currentTime = System.currentTimeMillis();

            // The time is checked again because the schedule may have moved since isTimeToExecute.
            // If it is not yet due, the method returns normally and execute reports OK without
            // running the batch.
            if (currentTime >= taskSchedule.getSchedTime().getTime())
                executeBatch(svc, context, taskSchedule);
            else {
                if (logger.isLoggable(Level.FINER))
                    logger.log(Level.FINER, "Not executing ScheduleTask [" + getTaskId()
                    + "] that in the meanwhile got scheduled to ["
                    + Long.toString(taskSchedule.getSchedTime().getTime())
                    + "]; current time is [" + Long.toString(currentTime) + "].");
            }

            logger.exiting(sourceClass, "executeFirstBatch");
        } else {
            logger.logp(Level.WARNING, sourceClass, "executeFirstBatch", "No database record for taskid [{0}], msgContext=[{1}].",
                    new Object[]{
                        getTaskId(),
                        context.toString()});

            // A missing row is not caught inside execute, so this exception reaches the caller.
            throw new EfaCmdMsgException();
        }
    }

    /**
     * Executes the task to be scheduled. It is called for the next batch of a
     * task instance.
     *
     * @param svc
     *            Service context.
     * @param context
     *            Command message context.
     */
    protected void executeNextBatch(EfaCmdSvcContext svc,
            EfaCmdMsgContext context)
            throws EfaCmdMsgException {
        logger.entering(sourceClass, "executeNextBatch");

        /*
         * Get existing record for the task.
         */
        TaskSchedule taskSchedule = taskScheduleEM.findByTaskId(getTaskId(), true);

        if (taskSchedule != null) {
            // Later batches run without any time check, whatever the stored scheduled time is.
            executeBatch(svc, context, taskSchedule);

            logger.exiting(sourceClass, "executeNextBatch");
        } else {
            logger.logp(Level.WARNING, sourceClass, "executeNextBatch", "No database record for taskid [{0}], msgContext=[{1}].",
                    new Object[]{
                        getTaskId(),
                        context.toString()});

            throw new EfaCmdMsgException();
        }
    }

    /**
     * Executes the task and schedules the next instance.
     *
     * @param svc
     *            Service context.
     * @param context
     *            Command message context.
     * @param taskSchedule
     *            TaskSchedule entity of the task.
     */
    protected abstract void executeBatch(EfaCmdSvcContext svc,
            EfaCmdMsgContext context,
            TaskSchedule taskSchedule)
            throws EfaCmdMsgException;

    /**
     * Schedules the next instance of the task.
     *
     * @param taskSchedule
     *            TaskSchedule entity of the task.
     * @param delaySecs
     *            Delay in ms with respect to now to execute the next
     *            instance, negative will delete the schedule.
     */
    protected long scheduleTask(TaskSchedule taskSchedule,
            long delaySecs) {
        logger.entering(sourceClass, "scheduleTask", new Object[]{
            taskSchedule,
            Long.valueOf(delaySecs)});

        long nextExecTime = -1;

        try {
            // The delay is added to the current time in milliseconds. With now at 1,000,000 and a
            // delay of 60,000, the value 1,060,000 is stored and returned. A negative delay
            // removes the row and returns -1.
            if (delaySecs >= 0) {
                long currentTime = System.currentTimeMillis();
                nextExecTime = currentTime + delaySecs;

                if (logger.isLoggable(Level.INFO))
                    logger.log(
                            Level.INFO,
                            "Current time: [{0}]; next scan for taskId [{1}] in [{2}] ms at [{3}].",
                            new String[]{
                                Long.toString(currentTime),
                                getTaskId(),
                                Long.toString(delaySecs),
                                Long.toString(nextExecTime)});

                taskSchedule.setSchedTime(new Timestamp(nextExecTime));

                taskScheduleEM.persist(taskSchedule);
            } else {
                if (logger.isLoggable(Level.INFO))
                    logger.log(Level.INFO, "Remove record for ScheduleTask [" + taskSchedule.getTaskId() + "].");

                taskScheduleEM.remove(taskSchedule);
            }
        } catch (Exception exc) {
            if (logger.isLoggable(Level.WARNING))
                logger.logp(Level.WARNING, sourceClass, "scheduleTask", "Failed to schedule task [" + getTaskId()
                + "]; keeping to previous scheduling.", exc);
        }

        logger.exiting(sourceClass, "scheduleTask", Long.toString(nextExecTime));

        return nextExecTime;
    }
}
