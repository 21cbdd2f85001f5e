/*
 * Base behaviour shared by the SAG-side file transfer state machines: reporting errors to the
 * parent FSM, housekeeping of files once an FSM is marked for deletion, evaluating the LFT delete
 * reply, and forced cancellation. handleEvHouseKeeping deletes the local transfer file and then
 * the receive work file. For LOCAL it then moves to DELETED and finalizes, while for MQHA it sends
 * an LFT delete command, records its message id as the request correlation id and stays running
 * until an LftResponse is fed to handleMarkedForDeletion. Each method returns an int operation
 * code (FSM_RUNNING, FSM_FINISHED or whatever the subclass's finalize returns), and lftHandler
 * must be injected before the MQHA branch runs.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.LftHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.lft.LftResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.SagCommTypeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractSagFSM extends AbstractFSM
{

    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Acme\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Acme 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Acme.\n" +
        " */\n";
    
    /**
     * Class name serves both as the logger name and as the source class in the entering/exiting
     * trace calls of every method here.
     */
    private static final String sourceClass = com.ibm.dnf.efa.ft.fsm.AbstractSagFSM.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);
    /**
     * Injected through setLftHandler and used only in the MQHA branch of housekeeping to send the
     * remote delete command; if it is unset there, the resulting exception is caught and reported
     * as DNFO1049E.
     */
    protected LftHandlerIf lftHandler;

    public void setLftHandler(LftHandlerIf lftHandler)
    {
        this.lftHandler = lftHandler;
    }

    /**
     * Walks the cause chain and builds one FAILED ResultMessage per EfaException, outermost first,
     * stopping at the first cause that is not an EfaException. Example: A caused by EfaException B
     * caused by an IOException yields two messages [A, B]. A null e sends an empty list.
     */
    protected void sendErrorToParentFSM(FSMState fsm, EfaException e)
    {
        List<ResultMessage> msg = new ArrayList<ResultMessage>();
        while (e != null) {
            msg.add(new ResultMessage(fsm.getId(), CodeEnum.FAILED, e.getMessageId(), e.getParameters()));
            if (e.getCause() instanceof EfaException) {
                e = (EfaException)e.getCause();
            } else {
                e = null;
            }
        }
        sendEventToParent(fsm, FSMEventsEnum.SAGFSM_EV_ERROR, msg);
    }

    /**
     * Unlike the exception overload, a null msgId sends a null list rather than an empty one;
     * otherwise exactly one FAILED message is sent.
     */
    protected void sendErrorToParentFSM(FSMState fsm, String msgId, String[] params)
    {
        List<ResultMessage> msg = null;
        if (msgId != null) {
            msg = new ArrayList<ResultMessage>();
            msg.add(new ResultMessage(fsm.getId(), CodeEnum.FAILED, msgId, params));
        }
        sendEventToParent(fsm, FSMEventsEnum.SAGFSM_EV_ERROR, msg);
    }

    /**
     * Acts only when the state is MARKED_FOR_DELETION; any other state returns FSM_RUNNING with
     * nothing changed. Any failed deletion raises DNFO3605E, sets the request timeout to the LFT
     * timeout and keeps the FSM running with its state unchanged, so housekeeping has to run again
     * before anything is finalized.
     */
    protected int handleEvHouseKeeping(FSMState fsm, EfaMsgContainer msg)
    {
        logger.entering(sourceClass,"handleEvHouseKeeping");
        // 5 marks that both files are gone and the FSM can be finalized
        int nextOp = FSM_RUNNING;
        
        if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsm.getState())) {
            String transferFilePathReceive = null;
            String transferFilePath = null;
            
            FSMConfig config = fsm.getConfig();
            if (config == null || config.getSagCommOptions() == null) {
                // no communication options: report the file and finalize
                if (config != null) {
                    EventData event =
                        new EventData("DNFO3605E",
                                new String[] {FilePathUtil.getTransferFilePath(fsm)});
                    raiseEvent(fsm, event, null, true);
                }
                // Returning here skips the exiting trace at the end of the method.
                return finalize(fsm, msg);
            } else if (SagCommTypeEnum.LOCAL.equals(config.getSagCommOptions().getCommType()) 
                    || SagCommTypeEnum.MQHA.equals(config.getSagCommOptions().getCommType())) {
                
                // Local delete
                try {
                    // The path is assigned before any file access so the catch block can name it
                    // in the event if deletion throws.
                    transferFilePath = FilePathUtil.getTransferFilePath(fsm);
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Going to delete file " + transferFilePath);
                    }
                    
                    File transferFile = new File(transferFilePath);
                    // A missing file counts the same as a successful delete, so re-running
                    // housekeeping after a partial success does not fail on the file already
                    // removed.
                    if(transferFile.exists())
                    {
                        // On a failed delete the receive work file is not attempted in this pass,
                        // because nextOp stays FSM_RUNNING and the second block is skipped.
                        if (!FileUtil.deleteFile(transferFilePath))
                        {
                            EventData event =
                                new EventData("DNFO3605E",
                                        new String[] {transferFilePath});
                                raiseEvent(fsm, event, null, true);
                                fsm.setRequestTimeout(fsm.getConfig()
                                        .getSagCommOptions().getLftTimeOut());
                                nextOp = FSM_RUNNING;
                        }
                        else
                        {
                            if(logger.isLoggable(Level.FINE))
                            logger.fine("File " +transferFilePath + " successfully deleted");
                            nextOp = FSM_FINISHED;
                        }
                    }
                    else
                    {
                        if(logger.isLoggable(Level.FINE))
                        logger.fine("File " +transferFilePath + " does not exist. Deletion not necessary");
                        nextOp = FSM_FINISHED;
                    }
                    
                    // The receive work file is only handled once the transfer file is confirmed
                    // gone, keeping the two deletions ordered.
                    if (nextOp == FSM_FINISHED)
                    {
                        // delete file used by receive context
                        transferFilePathReceive = FilePathUtil.getWorkFilePathForReceive(fsm, TransformationModeEnum.FOR_APPLICATION);
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("Going to delete file " + transferFilePathReceive);
                        }
                        File transferFileReceive = new File(transferFilePathReceive);
                        if(transferFileReceive.exists())
                        {
                            if (!FileUtil.deleteFile(transferFilePathReceive))
                            {
                                EventData event =
                                    new EventData("DNFO3605E",
                                            new String[] {transferFilePathReceive});
                                    raiseEvent(fsm, event, null, true);
                                    fsm.setRequestTimeout(fsm.getConfig()
                                            .getSagCommOptions().getLftTimeOut());
                                    nextOp = FSM_RUNNING;
                            }
                            else
                            {
                                if(logger.isLoggable(Level.FINE))
                                logger.fine("File " +transferFilePathReceive + " successfully deleted");
                                nextOp = FSM_FINISHED; 
                            }
                        }
                        else
                        {
                            if(logger.isLoggable(Level.FINE))
                            logger.fine("File " +transferFilePathReceive + " does not exist. Deletion not necessary");
                            nextOp = FSM_FINISHED; 
                        }
                    }
                    
                } catch (Exception e) {
                    // report the path that was being handled last
                    String failedPath = transferFilePathReceive != null ? transferFilePathReceive : transferFilePath;
                    // Any exception from building a path or deleting lands here; failedPath is
                    // null if getTransferFilePath itself threw.
                    EventData event =
                        new EventData("DNFO3605E",
                                new String[] {failedPath});
                    raiseEvent(fsm, event, e, true);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.log(Level.FINER, "[" + fsm.getType() + ":" + fsm.getId() + "]"
                                        + " exception deleting file ["
                                        + failedPath + "].", e);
                    }
                    // Reaching this branch means getSagCommOptions was non-null, so the timeout
                    // lookup does not hit the null-options case handled above.
                    fsm.setRequestTimeout(fsm.getConfig().getSagCommOptions().getLftTimeOut());
                    nextOp = FSM_RUNNING;
                }
                // FSM_FINISHED here means both files are deleted or absent.
                if(nextOp == FSM_FINISHED)
                {
                    // LOCAL has no remote copy, so the FSM moves to DELETED and the result of
                    // finalize becomes the return value.
                    if (SagCommTypeEnum.LOCAL.equals(config.getSagCommOptions().getCommType())) {
                        changeState(fsm,FSMStateEnum.DELETED);
                        nextOp = finalize(fsm, msg);
                    }
                    else
                    {
                        // MQHA also needs the remote SAG file deleted; the sent message id becomes
                        // the correlation id, and completion waits for an LftResponse that
                        // handleMarkedForDeletion evaluates.
                        try {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.fine("Delete command sent to SAG");
                            }
                            // Delete via LFT
                            fsm.setRequestCorrelId(lftHandler.sendDeleteCmd(fsm, config.getSagCommOptions(),
                                    FilePathUtil.getRelSagFilePath(fsm)).getMsgId());
                        } catch (Exception e) {
                            EventData event = new EventData("DNFO1049E", new String[] { fsm.getMsgId().toString(),
                                    fsm.getConfig().getSagCommOptions().getLftPutFileQueue() });
                            raiseEvent(fsm, event, e, true);
                            if (logger.isLoggable(Level.FINE)) {
                                logger.log(Level.FINER, "Exception sending LFT Delete Command", e);
                            }
                            // Clears any correlation id left from an earlier send, so a failed
                            // send leaves no id recorded.
                            if (fsm.getRequestCorrelId() != null) {
                                fsm.setRequestCorrelId(null);
                            }
                        }
                        // The LFT timeout is armed and the FSM kept running whether the send
                        // succeeded or failed.
                        fsm.setRequestTimeout(fsm.getConfig().getSagCommOptions().getLftTimeOut());
                        nextOp = FSM_RUNNING;
                    }
                }
            } else {
                // Unknown comm types only log a warning; no timeout is set and nextOp stays
                // FSM_RUNNING.
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, "FSM [" + fsm.getId() + ":" + fsm.getType() + "]" + " unknown CommType ["
                            + "{0}" + "] detected when processing Ev_HouseKeeping.", new Object[] { config.getSagCommOptions().getCommType() });
                }
            }
        }
        
        logger.exiting(sourceClass,"handleEvHouseKeeping",Integer.toString(nextOp));
        return(nextOp);
    }
    
    /**
     * A successful reply, or LFT error 111 or 120, counts as deleted: the FSM moves to the
     * caller-chosen completedState, the timeout is cleared and finalize decides the result. Any
     * other error stores DNFO1049E, drops the correlation id and returns FSM_RUNNING with the
     * request timeout left as it was.
     */
    protected int handleMarkedForDeletion(FSMState fsm, LftResponse reply, FSMStateEnum completedState, EfaMsgContainer msg)
    {
        logger.entering(sourceClass,"handleMarkedForDeletion");
        int nextOp = FSM_RUNNING;
        
        if (reply.isSuccess()) {
            changeState(fsm,completedState);
            fsm.setRequestTimeout(null);
            nextOp = finalize(fsm, msg);
        } else {
            if (reply.getIntegerErrorCode() == LftHandlerIf.LFT_ERR_0111_FILE_DOES_NOT_EXIST || reply.getIntegerErrorCode() == LftHandlerIf.LFT_ERR_0120_GENERAL_FILE_ERR) {
                // File does not exist (111) or general file error (120)
                logger.log(Level.FINER, "FSM [{0}:{1}]"
                        + " LftDeleteResponse with LFT error code ["
                        + "{2}"
                        + "] general file error (120) or file does not exist (111) indication: [{3}].",
                        new Object[] {fsm.getId(), fsm.getType(), reply.getErrorCode(), reply.getLastEntry()});

                changeState(fsm,completedState);
                fsm.setRequestTimeout(null);
                nextOp = finalize(fsm, msg);
            } else {
                // Any other LFT error leaves the state as it was.
                EventData event = new EventData("DNFO1049E", new String[] { fsm.getMsgId().toString(),
                        fsm.getConfig().getSagCommOptions().getLftPutFileQueue() });
                EventUtil.completeEvents(fsm, event);
                // The event is completed and stored directly through eventHandler rather than
                // through raiseEvent.
                eventHandler.store(fsm.getOu(), event, fsm.getConfig().getCommonProperties(), true);
                if (fsm.getRequestCorrelId() != null) {
                    fsm.setRequestCorrelId(null);
                }
            }
        }
        
        logger.exiting(sourceClass,"handleMarkedForDeletion",Integer.toString(nextOp));
        return(nextOp);
    }
    
    /**
     * Subclass hook for final processing; its return value becomes nextOp for every caller in this
     * class that reaches it.
     */
    protected abstract int finalize(FSMState fsm, EfaMsgContainer msg);

    /**
     * Runs three steps in order: persist the DNFO1003I reason, store the DNFO1058I event, then
     * move to CANCELED. The first two are best effort, with exceptions only logged. A failed state
     * change is rethrown as RollbackException, so finalize is not reached.
     */
    protected final int handleEvCancelForce(FSMState fsm, EfaMsgContainer msg)
    {
        final String sourceMethod = "handleEvCancelForce";
        logger.entering(sourceClass, sourceMethod);

        // Clears the pending abort flag, expiry and request timeout before the FSM is cancelled.
        fsm.setAbortRequired(false);
        fsm.setExpireTime(null);
        fsm.setRequestTimeout(null);

        // Records the state at the first cancel; a repeated cancel keeps the originally recorded
        // state.
        if (fsm.getCancelState() == null) {
            fsm.setCancelState(fsm.getState());
        }
        
        try
        {
            // The reason is persisted at most once per FSM id, so a second forced cancel does not
            // add a duplicate DNFO1003I.
            if (reasonEM.findValue(fsm.getId(), "DNFO1003I").size() == 0)
            {
                Reason infoMessage = new Reason(fsm.getId(), 
                        CodeEnum.FAILED, "DNFO1003I", new String[] {
                            fsm.getType().toString(),
                            fsm.getMsgId().toString(),
                            fsm.getCancelState(),
                            "File"});

                    reasonEM.persist(infoMessage);
            }

        } catch(Exception e)
        {
             logger.log(Level.WARNING, "Error in cancel -force: Creating response reason failed.", e);
        }

        try
        {
            String transferFile = FilePathUtil.getTransferFilePath(fsm);
            String sagFile = FilePathUtil.getSagFilePath(fsm);
            // Falls back to "unknown" when the MP options or their SNL id are absent.
            String snlId = "unknown";
            if (fsm.getConfig().getSagMPOptions() != null && fsm.getConfig().getSagMPOptions().getSnlId() != null) {
                snlId = fsm.getConfig().getSagMPOptions().getSnlId();
            }
            EventData event =
                new EventData("DNFO1058I", new String[] {
                        fsm.getType().toString(),
                        fsm.getMsgId().toString(),
                        fsm.getState(),
                        fsm.getCancelState(),
                        transferFile,
                        sagFile,
                        snlId});
            event.setNested(null);
            EventUtil.completeEvents(fsm, event);
            eventHandler.store(fsm.getOu(), event, fsm.getConfig().getCommonProperties(), true);
        } catch(Exception e)
        {
             logger.log(Level.WARNING, "Error in cancel -force: Raising event failed.", e);
        }

        try
        {
            // Only this step's failure aborts the cancel; wrapping it in RollbackException
            // propagates it to the caller.
            changeState(fsm, FSMStateEnum.CANCELED);
            
        } catch(Exception e)
        {
            logger.log(Level.WARNING, "Error in cancel -force: change state to CANCELED failed.", e);
            throw new RollbackException(e);
        }

        // The finalize result is returned unchanged as the operation code.
        int nextOp = finalize(fsm, msg);

        logger.exiting(sourceClass, sourceMethod, Integer.toString(nextOp));
        return(nextOp);
    }
            
}
