/*
 * Runs one file-system FSM per message: createFSMData builds the state's data with file options
 * taken from the parent FSM's configuration, and handleMsg routes each incoming message by its
 * event. An initial event in state INITIAL copies and transforms the source file to the target and
 * moves to EXISTS. File-obsolete, cancel-force and timeout requests all end in the same deletion
 * path, which runs only in states MARKED_FOR_DELETION or CANCELED. finalize removes the
 * application and network work files and returns FSM_CLEANUP in state DELETED. When a file cannot
 * be removed, it reports the file, sets a request timeout and returns FSM_RUNNING, so a later
 * timeout retries.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgPartSyncFileSystemEvent;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigDataEM;
import com.ibm.dnf.efa.ft.dao.entity.FileSystemFSMData;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FileSystemFSM extends AbstractFSM {

    static final String copyright = "\n"
        + "/*\n"
        + " * Licensed materials - Property of Example Vendor\n"
        + " *\n"
        + " * 5655-FIN\n"
        + " * 5724-D96\n"
        + " *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n"
        + " *\n"
        + " * US Government Users Restricted Rights - Use, duplication\n"
        + " * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n"
        + " */\n";

    private static final String sourceClass = FileSystemFSM.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /** the stories to manage */
    protected static final FSMStoryEnum[] FSM_STORIES = { FSMStoryEnum.FILE_SYSTEM };

    /* (non-Javadoc)
     * @see com.ibm.dnf.efa.common.fsm.AbstractFSM#getStories()
     */
    @Override
    public FSMStoryEnum[] getStories() {
        // The same static array is returned on every call, not a copy.
        return FSM_STORIES;
    }

    /*
     *  FSM create FSMData method
     */
    public FSMDataIf createFSMData(FSMState fsmState, EfaMsgContainer msgContainer) {
        String methodName = "createFSMData";
        logger.entering(sourceClass, methodName);

        FileSystemFSMData myData = new FileSystemFSMData();
        // The work file base name is the string form of the message id, and the data shares the id
        // of its state.
        myData.setBaseFileName(fsmState.getMsgId().toString());
        myData.setFsmState(fsmState);
        myData.setId(fsmState.getId());

        // The registry lookup is cast to FSMConfigDataEM; the options map is then looked up under
        // the parent FSM id and the key "FileOptions".
        FSMConfigDataEM configEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
        // read in ourself the fileoption from the parent fsm
        FileOptions fileOptions =
            new FileOptions(configEM.findMap(fsmState.getParentFsmId(), "FileOptions"));
        myData.setFileOptions(fileOptions);

        // Attaching the data to the state lets later handlers reach it through fsmState; the same
        // object is also returned.
        fsmState.setData(myData);

        logger.exiting(sourceClass, methodName, myData);

        return myData;
    }

    /*
     *  standard FSM needed methods
     */
    public void readFSMData(FSMState fsmState, EfaMsgContainer msgContainer) {
    }

    /**
     * Like readFSMData, this has an empty body, so this class reads and writes no data through
     * these two hooks.
     */
    public void saveFSMData(FSMState fsmState, EfaMsgContainer msgContainer) {
    }

    /*
     *  FSM handle message method
     */
    @Override
    public int handleMsg(FSMState fsmState, EfaMsgContainer msgContainer) {
        // The level check avoids building the argument array when FINER logging is off.
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(sourceClass, "handleMsg", new Object[] { fsmState, msgContainer });
        }
        EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) msgContainer
            .findPart(EfaMsgPartWbifn.class);
        MsgPartSyncFileSystemEvent fsEvent = (MsgPartSyncFileSystemEvent) msgContainer
            .findPart(MsgPartSyncFileSystemEvent.class);
        // The result stays FSM_MSG_INVALID when no branch matches, for example an FsmEventRequest
        // with any event other than the three handled, or EV_INITIAL arriving with no
        // FsmEventRequest once the state has left INITIAL.
        int result = FSM_MSG_INVALID;

        // take over the configuration sent with the event
        if (fsEvent != null && fsEvent.getConfig() != null) {
            // The config is copied before dispatch because the handlers read fsmState.getConfig()
            // for event properties and the LFT timeout.
            fsmState.setConfig(fsEvent.getConfig());
        }
        // Both conditions must hold: an EV_INITIAL in any other state falls through to the request
        // check below.
        if (fsEvent != null && FSMEventsEnum.EV_INITIAL.equals(fsEvent.getEvent())
            && FSMStateEnum.INITIAL.toString().equals(fsmState.getState())) {
            result = handleEvInitial(fsmState, msgContainer);
        }
        else if (wbifnPart.getRequest() instanceof FsmEventRequest) {
            FsmEventRequest fsmEvent = (FsmEventRequest) wbifnPart.getRequest();
            FSMEventsEnum event = fsmEvent.getEventType();

            if (FSMEventsEnum.EV_FILE_OBSOLETE.equals(event)) {
                result = handleEvFileObsolete(fsmState, msgContainer);
            }
            else if (FSMEventsEnum.EV_CANCEL_FORCE.equals(event)) {
                result = handleEvCancelForce(fsmState, msgContainer);
            }
            else if (FSMEventsEnum.EV_TIMEOUT.equals(event)) {
                // A timeout is treated as housekeeping; it deletes anything only when the state is
                // MARKED_FOR_DELETION or CANCELED.
                result = handleEvHouseKeeping(fsmState, msgContainer);
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(sourceClass, "handleMsg", new Integer(result));
        }
        return result;
    }

    private int handleEvInitial(FSMState fsmState, EfaMsgContainer msgContainer) {
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, "handleEvInitial", "FSM [" + fsmState.getId() + ":"
                + fsmState.getType() + "] EVENT -->" + "EV_Initial" + "<--");
        }

        MsgPartSyncFileSystemEvent fsEvent = (MsgPartSyncFileSystemEvent) msgContainer
            .findPart(MsgPartSyncFileSystemEvent.class);
        // The copy runs only when the event part and both source and target options are present;
        // otherwise no file is copied and the state still moves on.
        if (fsEvent != null) {
            SourceOptions src = fsEvent.getSource();
            TargetOptions trg = fsEvent.getTarget();
            if (src != null && trg != null) {
                // The three trailing arguments are null, and the byte[][] cast picks the overload
                // whose last parameter has that type.
                FileUtil.copyAndTransformFile(src,
                                              trg,
                                              msgContainer,
                                              fsEvent.getSourceMode(),
                                              null,
                                              null,
                                              (byte[][]) null);
            }
        }
        // Reached only if the copy returns without throwing; the FSM stays alive as FSM_RUNNING in
        // state EXISTS.
        changeState(fsmState, FSMStateEnum.EXISTS);
        return FSM_RUNNING;
    }

    private int handleEvFileObsolete(FSMState fsmState, EfaMsgContainer msgContainer) {
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, "handleEvFileObsolete", "FSM ["
                + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->"
                + "EV_FileObsolete" + "<--");
        }

        // The state changes before housekeeping runs, and that check reads fsmState.getState() and
        // calls finalize only for MARKED_FOR_DELETION or CANCELED.
        changeState(fsmState, FSMStateEnum.MARKED_FOR_DELETION);

        return handleEvHouseKeeping(fsmState, msgContainer);
    }

    private int handleEvHouseKeeping(FSMState fsmState, EfaMsgContainer msgContainer) {
        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, "handleEvHouseKeeping", "FSM ["
                + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->"
                + "EV_Housekeeping" + "<--");
        }

        // States are compared as strings against the enum names. A timeout in EXISTS therefore
        // returns FSM_RUNNING and leaves the files alone, while a timeout in CANCELED after a
        // failed deletion runs finalize again.
        if (FSMStateEnum.MARKED_FOR_DELETION.toString().equals(fsmState.getState())
            || FSMStateEnum.CANCELED.toString().equals(fsmState.getState())) {
            return finalize(fsmState, msgContainer);
        }
        else {
            return FSM_RUNNING;
        }
    }

    /**
     * Method for processing the cancel force event
     * 
     * <p>The event table workflow is: <br>
     * all: CANCEL_FORCE -> handleEvCancelForce
     * 
     * @param fsmState              the FSM state to process
     * @param msgContainer          the message container of the event
     * @return the result of deleting the work files
     * @throws RollbackException if the fsm should rollback his changes
     */
    protected final int handleEvCancelForce(FSMState fsmState, EfaMsgContainer msgContainer) {
        String methodName = "handleEvCancelForce";
        String evName = "EV_CancelForce";

        if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, methodName, "AbstractSag-FSM ["
                + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->" + evName + "<--");
        }

        // reset retry time
        fsmState.setAbortRequired(false);
        // Timers are cleared here; finalize may set the request timeout again if a work file
        // cannot be deleted.
        fsmState.setExpireTime(null);
        fsmState.setRequestTimeout(null);

        // set the cancel state
        if (fsmState.getCancelState() == null) {
            // Only the first cancel records the state it interrupted; a repeated cancel keeps that
            // original value.
            fsmState.setCancelState(fsmState.getState());
        }
        try {
            // The reason is persisted only when none with id DNFO1003I exists for this FSM, so
            // repeated cancels do not add duplicates.
            if (reasonEM.findValue(fsmState.getId(), "DNFO1003I").size() == 0) {
                Reason reason =
                    new Reason(fsmState.getId(),
                               CodeEnum.FAILED,
                               "DNFO1003I",
                               new String[] { fsmState.getType().toString(),
                                             fsmState.getMsgId().toString(),
                                             fsmState.getCancelState(),
                                             "File" });

                reasonEM.persist(reason);
            }
        }
        catch (Exception e) {
            // A failure here is only logged, and the cancel goes on to raise the event.
            logger.log(Level.WARNING, "Error in cancel -force: Creating response reason failed.", e);
        }

        try {
            // get the file path name for application and network
            String applicationName = FilePathUtil.getWorkFilePathForSend(fsmState,
                                                          TransformationModeEnum.FOR_APPLICATION);
            // These are the same two paths that finalize deletes, and they are reported in the
            // event before deletion is tried.
            String networkName = FilePathUtil.getWorkFilePathForSend(fsmState,
                                                                        TransformationModeEnum.FOR_NETWORK);
            // raise the cancel event with the state and the work file names
            EventData eventData =
                new EventData("DNFO1059I", new String[] { fsmState.getMsgId().toString(),
                                                         fsmState.getState(),
                                                         fsmState.getCancelState(),
                                                         applicationName,
                                                         networkName });
            EventUtil.completeEvents(fsmState, eventData);
            eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), true);
        }
        catch (Exception e) {
            // Event failures are logged too, so the state change below is still attempted.
            logger.log(Level.WARNING, "Error in cancel -force: Raising event failed.", e);
        }

        try {
            // Only a failure of this step is rethrown, wrapped in RollbackException; failures in
            // the two earlier steps never stop the cancel.
            changeState(fsmState, FSMStateEnum.CANCELED);
        }
        catch (Exception e) {
            logger.log(Level.WARNING,
                       "Error in cancel -force: change state to CANCELED failed.",
                       e);
            throw new RollbackException(e);
        }
        // try to delete the filetransfer work files
        return finalize(fsmState, msgContainer);
    }

    /**
     * This overload takes parameters, so it does not override Object.finalize(). Callers are
     * housekeeping and cancel-force, both reached only in MARKED_FOR_DELETION or CANCELED.
     */
    protected int finalize(FSMState fsmState, EfaMsgContainer msgContainer) {

        // delete the work files
        // get the file path name for application and network
        String applicationName = FilePathUtil
            .getWorkFilePathForSend(fsmState, TransformationModeEnum.FOR_APPLICATION);
        String networkName = FilePathUtil
            .getWorkFilePathForSend(fsmState, TransformationModeEnum.FOR_NETWORK);
        // Both flags start false, so if an exception is thrown before a flag is set, filesDeleted
        // reports that file as not deleted.
        boolean applicationFileDeleted = false;
        boolean networkFileDeleted = false;
        try {
            // delete file if exist, if not reset method to true (nothing to do)
            if (FileUtil.fileExists(applicationName)) {
                applicationFileDeleted = FileUtil.deleteFile(applicationName);
            } else {
                // A missing file counts as deleted, so a retry after a partial success only works
                // on the file that is left.
                applicationFileDeleted = true;
            }
            if (FileUtil.fileExists(networkName)) {
                networkFileDeleted = FileUtil.deleteFile(networkName);
            } else {
                networkFileDeleted = true;
            }
            
            //if files are deleted change state and let the fsm be deleted
            if (filesDeleted(applicationName, networkName, applicationFileDeleted, networkFileDeleted, fsmState, null)) {
                // With both files gone, the state becomes DELETED and FSM_CLEANUP lets the FSM be
                // removed.
                changeState(fsmState, FSMStateEnum.DELETED);
                return FSM_CLEANUP;
            } else {
                return FSM_RUNNING;
            }            
        }
        catch (Exception e) {
            // The return value is ignored here, and FSM_RUNNING is returned even when both flags
            // are true, for example when changeState itself threw after both files were removed;
            // no event is raised in that case.
            filesDeleted(applicationName, networkName, applicationFileDeleted, networkFileDeleted, fsmState, e);
            return FSM_RUNNING;
        }
    }
    
    /**
     * Returns true only when both flags are set. Otherwise it raises one DNFO3605E event for each
     * file not deleted, carrying the exception, which is null on the normal path. It also sets the
     * request timeout, and the EV_TIMEOUT that follows goes through handleEvHouseKeeping back into
     * finalize.
     */
    private boolean filesDeleted(String applicationName, String networkName, 
        boolean applicationFileDeleted, boolean networkFileDeleted, FSMState fsmState,
        Exception e) {
        
        if (applicationFileDeleted && networkFileDeleted) {
            return true;            
        } else {
            if (!applicationFileDeleted) {
                // report the file that could not be deleted
                EventData eventData =
                    new EventData("DNFO3605E", new String[] { applicationName }, EventUtil.exception2Event(e));
                EventUtil.completeEvents(fsmState, eventData);
                eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), true);
            }
            if (!networkFileDeleted) {
                // report the file that could not be deleted
                EventData eventData =
                    new EventData("DNFO3605E", new String[] { networkName }, EventUtil.exception2Event(e));
                EventUtil.completeEvents(fsmState, eventData);
                eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), true);
            }
            // set request timeout to retry the file deletion after this period of time
            fsmState.setRequestTimeout(fsmState.getConfig().getSagCommOptions().getLftTimeOut());
            return false;
        }
    }
}
