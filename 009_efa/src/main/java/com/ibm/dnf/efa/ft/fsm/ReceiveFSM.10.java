package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.ReceiveOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.ft.fsm.util.ReceiveStatesProperties;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receive file state machine.
 */
public class ReceiveFSM extends CancellableFSM {
    /** Source class for Trace. */
    private static final String sourceClass = ReceiveFSM.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Set the event ID and associated parameters into the FSM data and store it into Data Table. It also does the trace for debug.
     * 
     * @param fsmState
     *            the FSM state.
     * @param eventID
     *            The event ID.
     * @param parms
     *            The array of event parameters.
     * @param secEvent
     *            The secondary event data (optional).
     */
    private void raiseEvent(FSMState fsmState, String eventID, String[] parms, EventData secEvent) {
        logger.entering(sourceClass, "raiseEvent", new Object[] { fsmState, eventID, parms });
        // Event IDs ending in "E" are error events and are traced at WARNING. All others are
        // traced at FINER.
        Level traceLevel = eventID.endsWith("E") ? Level.WARNING : Level.FINER;

        if (logger.isLoggable(traceLevel)) {
            if (secEvent != null) {
                logger.logp(traceLevel, sourceClass, "raiseEvent", MessageID.getInstance().getMessageText(secEvent.getEventId(), secEvent.getParameters()));
            }
            logger.logp(traceLevel, sourceClass, "raiseEvent", MessageID.getInstance().getMessageText(eventID, parms));
        }
        // create event data object
        EventData eventData = new EventData(eventID, parms, secEvent);
        // Completes the event from the FSM state before it is stored.
        EventUtil.completeEvents(fsmState, eventData);
        eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);
        logger.exiting(sourceClass, "raiseEvent");
    }

    /**
     * Determine if the indicate is a possible duplicate message.
     */
    protected boolean isPossibleDuplicateIndicate(FSMState fsmState, EfaMsgContainer efaMsgContainer) {
        logger.entering(sourceClass, "isPossibleDuplicateIndicate");
        boolean isPossibleDuplicate = false;

        // Get the SwHandleFileRequest object
        SwHandleFileRequest snlObj =
                (SwHandleFileRequest) ((EfaMsgPartSNL) efaMsgContainer.findPart(EfaMsgPartSNL.class)).getSnlMessage();

        // Get the SwFileRequestHandle and validate its not null.
        SwFileRequestHandle handle = (snlObj != null ? snlObj.getSwFileRequestHandle() : null);

        // Get the SwE2EControl object.
        SwE2EControl e2eControl = (handle != null ? handle.getSwFileRequestE2EControl() : null);

        // Get the SwFileOpRequestHandle
        SwFileOpRequestHandle fileOpReqHandle = (handle != null ? handle.getSwFileOpRequestHandle() : null);


        // Get the SwNotifyFileRequestHandle and SwPutFileRequestHandle from SwFileOpRequestHandle and validate for null
        SwNotifyFileRequestHandle notifyFileReqHandle =
                (fileOpReqHandle != null ? fileOpReqHandle.getSwNotifyFileRequestHandle() : null);
        SwPutFileRequestHandle putFileReqHandle =
                (fileOpReqHandle != null ? fileOpReqHandle.getSwPutFileRequestHandle() : null);

        // Check the possible duplicate flag. If it is true, continue duplicate detection.
        if ( (notifyFileReqHandle != null && notifyFileReqHandle.isSwPossibleDuplicate()) ||
                (putFileReqHandle != null && putFileReqHandle.isSwPossibleDuplicate()) ||
                (e2eControl != null && e2eControl.getSwPDIndication() != null) ||
                (snlObj != null && snlObj.getSnFPDMHistory() != null)) {
            isPossibleDuplicate = true;
        }
        else {
            isPossibleDuplicate = false;
        }

        logger.exiting(sourceClass, "isPossibleDuplicateIndicate", Boolean.toString(isPossibleDuplicate));
        return isPossibleDuplicate;
    }

    /**
     * Determine if it is duplicate message.
     */
    private TransferAnswerEnum checkForDuplicate(FSMState fsmState, EfaMsgContainer efaMsgContainer) {
        logger.entering(sourceClass, "checkForDuplicate", new Object[] { fsmState, efaMsgContainer });
        // ACCEPTED is the default. It is returned when AllowDuplicates is set, when no
        // possible-duplicate flag is raised, or when no history decides otherwise.
        TransferAnswerEnum answerFromPeer = TransferAnswerEnum.ACCEPTED;

        ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();

        // If AllowDuplicates is set, then allow any duplicate. No need further check.
        if (fsmData != null && fsmData.getReceiveOptions() != null && fsmData.getReceiveOptions().allowDuplicates()) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, "checkForDuplicate", sourceClass, "AllowDuplicates is set. Returning with 'ACCEPTED'.");
            }
        }
        // Else do the duplicate check.
        else {

            // Get the SwHandleFileRequest object.
            SwHandleFileRequest snlObj =
                    (SwHandleFileRequest) ((EfaMsgPartSNL) efaMsgContainer.findPart(EfaMsgPartSNL.class)).getSnlMessage();

            // Get the SwFileRequestHandle object.
            SwFileRequestHandle handle = snlObj.getSwFileRequestHandle();

            ReceiveStatesProperties receiveStatesProps = ReceiveStatesProperties.getInstance();

            // SnF Send message
            if (snlObj.isSnF()) {

                // Check for originalTransferRef and get the correct answer from properties file.
                if (handle.getSwFileOpRequestHandle().getSwNotifyFileRequestHandle().isSwPossibleDuplicate()) {
                    String origTransferRef =
                            handle.getSwFileOpRequestHandle().getSwNotifyFileRequestHandle().getSwOrigTransferRef();
                    // Looks up the earlier receive by its original transfer ref. The answer comes
                    // from the property "DNFO_RCV_STATUS_" plus that FSM's state. When no such
                    // property exists, the answer stays ACCEPTED.
                    FSMState duplicatefsmState = fsmStateEM.findByTransferRef(origTransferRef, FSMTypeEnum.RECEIVE, true);

                    // The check is on the type of the current FSM, not of the one found. Unlike
                    // isPossibleDuplicateIndicate, this branch assumes the file request handle and
                    // its notify handle are present.
                    if (duplicatefsmState != null && FSMTypeEnum.RECEIVE.equals(fsmState.getType())) {
                        String property = receiveStatesProps.getProperty("DNFO_RCV_STATUS_" + duplicatefsmState.getState());
                        answerFromPeer = (property != null ? TransferAnswerEnum.value(property) : TransferAnswerEnum.ACCEPTED);
                    }
                }
            }
            // Non-SnF (put) message
            else {
                // Same resolution as the SnF branch, but driven by the put file request handle.
                // That handle must be present for non-SnF messages.
                if (handle.getSwFileOpRequestHandle().getSwPutFileRequestHandle().isSwPossibleDuplicate()) {
                    String origTransRef = handle.getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwOrigTransferRef();
                    // if the file is a PDI and we find it in our history, then we need to decide on
                    // the answer.
                    FSMState duplicatefsmState = fsmStateEM.findByTransferRef(origTransRef, FSMTypeEnum.RECEIVE, true);

                    if (duplicatefsmState != null && FSMTypeEnum.RECEIVE.equals(fsmState.getType())) {
                        String property = receiveStatesProps.getProperty("DNFO_RCV_STATUS_" + duplicatefsmState.getState());
                        answerFromPeer = (property != null ? TransferAnswerEnum.value(property) : TransferAnswerEnum.ACCEPTED);
                    }
                }
            }

            // Look for the correlation using a combination of MsgID + PDIndication. If both are found then the
            // history of that message id decides the answer.
            // NOTE: we use 'E2EControl' attributes to check for the PD resolution.
            if (answerFromPeer.equals(TransferAnswerEnum.ACCEPTED) &&
                    handle.getSwFileRequestE2EControl() != null &&
                    handle.getSwFileRequestE2EControl().getSwPDIndication() != null &&
                    handle.getSwFileRequestE2EControl().getSwMsgId() != null) {
                // Reached only when the transfer-ref check above left the answer ACCEPTED and the
                // E2E control carries both a PD indication and a message id. A REJECTED or
                // DUPLICATED result from the transfer-ref check is never revisited here.
                String msgId = handle.getSwFileRequestE2EControl().getSwMsgId();

                // retrieve matching local refs
                LocalRefHistoryEM localRefHistoryEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
                List<LocalRefHistory> localRefHistoryList = localRefHistoryEM.findListByMsgId(msgId.toString());

                // Now check for the correct matching TRANSFER and the status.
                if (localRefHistoryList.size() > 0) {

                    LocalRefHistory localRefHistory = null;

                    // Walks every history entry for the message id, but only RECEIVE FSMs count.
                    // REJECTED or DUPLICATED replaces the answer, and ACCEPTED never undoes an
                    // earlier REJECTED. The loop stops at the first DUPLICATED, so DUPLICATED
                    // outranks REJECTED no matter the entry order.
                    for (LocalRefHistory element : localRefHistoryList) {
                        localRefHistory = element;
                        FSMState historyFsmState = fsmStateEM.find(localRefHistory.getFsmStateId(), false);

                        // Locate the matching localRef
                        if (historyFsmState != null && FSMTypeEnum.RECEIVE.equals(historyFsmState.getType())) {
                            String property = receiveStatesProps.getProperty("DNFO_RCV_STATUS_" + historyFsmState.getState());
                            TransferAnswerEnum currentAnswerFromPeer = property != null ? TransferAnswerEnum.value(property) : TransferAnswerEnum.ACCEPTED;

                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, "checkForDuplicate", sourceClass,
                                        "Found matching LocalRef = {0}, FSM State ID = {1}, FSM State Type = {2}, LocalRef ID = {3}.",
                                        new Object[] { localRefHistory.getLocalRef(), localRefHistory.getFsmStateId(), historyFsmState.getType(), localRefHistory.getId() });
                            }

                            // If the status is either 'REJECTED' or 'DUPLICATED', it is set as the response.
                            // Otherwise the answer so far is left unchanged.
                            if (currentAnswerFromPeer.equals(TransferAnswerEnum.REJECTED) ||
                                    currentAnswerFromPeer.equals(TransferAnswerEnum.DUPLICATED)) {
                                logger.finer("Set result Local Ref. Current Answer is " + currentAnswerFromPeer.toString());
                                answerFromPeer = currentAnswerFromPeer;
                            }


                            if (answerFromPeer.equals(TransferAnswerEnum.DUPLICATED)) {
                                break;
                            }
                        }
                    }

                    if (answerFromPeer.equals(TransferAnswerEnum.ACCEPTED) && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, "checkForDuplicate", sourceClass, "No history found for message id {0}. Proceed without PDIndication!", msgId);
                    }
                }
            } // pd indication was present


            // Issue the notification for the duplicate
            if (TransferAnswerEnum.DUPLICATED.equals(answerFromPeer)) {

                EventData secondaryEvent = null;

                // get delivery history
                SwSnFDeliveryHistory snFPDMHistory = snlObj.getSnFPDMHistory();

                // get retry reason from the last delivery info
                if (snFPDMHistory != null && snFPDMHistory.getListSnFDeliveryInfo().size() > 0) {
                    List<SwSnFDeliveryInfo> listSnFDeliveryInfo = snFPDMHistory.getListSnFDeliveryInfo();
                    // Only the most recent delivery attempt supplies the retry reason.
                    SwSnFDeliveryInfo deliveryInfo = listSnFDeliveryInfo.get(listSnFDeliveryInfo.size() - 1);
                    secondaryEvent = EventUtil.addSNLGlobalStatusEvents(null, deliveryInfo.getSwRetryReason(), fsmState.getMsgId().toString());
                }

                if (secondaryEvent == null) {
                    // DNFO1227I <ReceiveRef> <SendRef> <SecondaryMsgId>
                    raiseEvent(fsmState, "DNFO1227I",
                            new String[] {
                                    fsmState.getMsgId().toString(),
                                    fsmData.getTransferOptions().getRemoteDN(), "DNFO0000I" }, secondaryEvent);
                }
                else {
                    raiseEvent(fsmState, "DNFO1255I",
                            new String[] { fsmState.getMsgId().toString(), fsmData.getTransferOptions().getRemoteDN() }, null);
                }
            }
        }

        logger.exiting(sourceClass, "checkForDuplicate", answerFromPeer);
        return answerFromPeer;
    }

    /**
     * Get the target file name on system based on the dataset high level qualifier or HFS directory.
     * 
     * @param fsmState
     *            the FSM state.
     * @return the target file name on system.
     */
    private String getTargetFilename(FSMState fsmState) {
        logger.entering(sourceClass, "getTargetFilename", fsmState);
        String targetFilename = null;
        String targetDir = null;
        String targetHlq = null;

        ReceiveOptions rcvOpts = ((ReceiveFSMData) fsmState.getData()).getReceiveOptions();
        targetDir = rcvOpts.getTargetDirectory();
        targetHlq = rcvOpts.getTargetHLQ();

        String localRef = fsmState.getTransferRef();

        // The target directory wins over the HLQ when both are set. When neither is set, null is
        // returned.
        if (targetDir != null && targetDir.length() > 0) {
            targetFilename = FilePathUtil.buildPath(new String[] { targetDir, localRef });
            logger.fine("Target HFS Filename = " + targetFilename);
        }
        else if (targetHlq != null && targetHlq.length() > 0) {
            targetFilename = targetHlq;

            logger.finer("Original TransferRef = " + localRef);

            // TRANSFORM: strip the first two and the last character of the TransferRef, then drop
            // the characters at positions 6 and 7.
            String transformedLocalRef = localRef.substring(2, localRef.length() - 1);
            // Example: localRef "AB1234567890123456Z" (19 chars) becomes "1234567890123456" after
            // the strip above. Dropping positions 6 and 7 here then gives "12345690123456" (14
            // chars). The ref needs at least 11 characters, or one of the substring calls throws
            // StringIndexOutOfBoundsException.
            transformedLocalRef = transformedLocalRef.substring(0, 6) + transformedLocalRef.substring(8);
            logger.finer("TransferRef transformation = " + transformedLocalRef);

            // Split into qualifiers of up to 8 characters; a leading digit is replaced by a letter.
            int currentIdx = 0;
            int nextIdx = 0;
            char charDigit;
            char[] qualifierLetter = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J' };

            // Cuts the transformed ref into qualifiers of 8 characters, with a shorter final one.
            // Continuing the example with HLQ "HLQ": "12345690" and "123456" become "B2345690" and
            // "B23456", giving "HLQ.B2345690.B23456".
            for (; currentIdx < transformedLocalRef.length(); currentIdx = nextIdx) {
                nextIdx = Math.min(currentIdx + 8, transformedLocalRef.length());
                String q = transformedLocalRef.substring(currentIdx, nextIdx);

                // A qualifier may not start with a digit, so a leading digit d is swapped for
                // letter d of the table ('0' to 'A', ..., '9' to 'J'). The rest of the qualifier
                // is kept as is.
                if (Character.isDigit(q.charAt(0))) {
                    charDigit = q.charAt(0);
                    targetFilename += "." + qualifierLetter[Character.digit(charDigit, 10)] + q.substring(1);
                }
                else {
                    targetFilename += "." + q;
                }
            }
            logger.fine("Target data set name = " + targetFilename);
        }
        logger.exiting(sourceClass, "getTargetFilename", targetFilename);
        return targetFilename;
    }

    /**
     * Handle the Status Envelope.
     * 
     * @param fsmState
     *            the FSM state.
     * @param efaMsgContainer
     *            The EFA message container.
     * @param isStatusErr
     *            True if Status Error path.
     * @return the exit code.
     */
    private int handleStatusEnvelope(FSMState fsmState, EfaMsgContainer efaMsgContainer, boolean isStatusErr) {
        logger.entering(sourceClass, "handleStatusEnvelope", new Object[] { fsmState, efaMsgContainer });

        // Default exit code, returned unchanged when none of the cases below sets one. It is 2 on
        // the status-error path and 6 on the notification path.
        int exitCode = isStatusErr ? 2 : 6;

        EfaMsgPartSNL sagMessage = (EfaMsgPartSNL) efaMsgContainer.findPart(EfaMsgPartSNL.class);

        if (sagMessage != null && !sagMessage.getMsgEnvelope().hasStatus()) {

            // Update the state of the FSM to flag the SAG is not waiting for an asynchronous response.
            updateWaitForSagOnResponse(fsmState);

            // Reset the request timeout counter.
            RecoveryUtil.resetRequestTimeout(fsmState);

            // Retrieve the SAG envelope status.
            MQHAEnvelope sagEnvelope = sagMessage.getMsgEnvelope();
            if (sagEnvelope.hasStatus()) {

                logger.severe("Received envelope status. [Severity]: " + sagEnvelope.getSeverity() + ", [Code]: " + sagEnvelope.getCode() + ", [Text]: " + sagEnvelope.getText() +
                        ", [Action]: " + sagEnvelope.getAction() + ", [Data]: " + sagEnvelope.getData());

                EventData secondaryEvent = null;
                CommonProperties commonProps = fsmState.getConfig().getCommonProperties();
                EventData eventData;

                boolean isSagStatusRecoverable = FSMUtil.isSagStatusRecoverable(sagEnvelope);
                // Auto recovery is attempted only for recoverable statuses, because of the
                // short-circuit. An unrecoverable status never schedules a retry.
                boolean isScheduled = isSagStatusRecoverable && RecoveryUtil.scheduleAutoRecovery(fsmState);

                // Case 1: Can schedule auto recovery.
                if (isSagStatusRecoverable && isScheduled) {
                    logger.fine("Recoverable SAG status received.");

                    secondaryEvent = new EventData("DNFO3201E",
                            new String[] {
                                    StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode()), StringUtil.trim(sagEnvelope.getText()),
                                    StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                    efaMsgContainer.getMsgId().toString() }, null);

                    // DNFO1213I <LocalRef> <FSMState> <SecondaryMsg> <RetryCount>
                    eventData = new EventData("DNFO1213I",
                            new String[] {
                                    fsmState.getMsgId().toString(), fsmState.getState(),
                                    "DNFO0000I",
                                    String.valueOf(fsmState.getRetryCount()) }, secondaryEvent);
                    EventUtil.completeEvents(fsmState, eventData);
                    // Stored with the last flag true, unlike the events raised through raiseEvent.
                    eventHandler.store(fsmState.getOu(), eventData, commonProps, true);

                    // The recovery scheduled path returns 7 for status errors and 11 for
                    // notifications.
                    exitCode = isStatusErr ? 7 : 11;
                }
                // Case 2: NOT a recoverable error.
                else if (!isSagStatusRecoverable) {
                    logger.fine("Unrecoverable SAG status received.");

                    secondaryEvent = new EventData("DNFO3201E",
                            new String[] {
                                    StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode())
                                    , StringUtil.trim(sagEnvelope.getText())
                                    , StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                    efaMsgContainer.getMsgId().toString() });

                    // If Status Error (STS1) path ...
                    if (isStatusErr) {

                        // DNFO1249E <TransferRef> DNFO0000I <State>
                        raiseEvent(fsmState, "DNFO1249E",
                                new String[] {
                                        fsmState.getMsgId().toString(), "DNFO0000I",
                                        fsmState.getState() }, secondaryEvent);

                        // Only the unrecoverable status-error path persists a Reason carrying the
                        // SAG envelope status. The recoverable-but-unscheduled path below does
                        // not.
                        Reason reason = new Reason(fsmState.getId(), CodeEnum.FAILED,
                                "DNFO3201E",
                                new String[] {
                                        StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode())
                                        , StringUtil.trim(sagEnvelope.getText())
                                        , StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                        efaMsgContainer.getMsgId().toString() }); // Add the SAG envelope status.

                        emRegistry.persist(reason);

                        // The failed attempt is counted before the FSM moves to ERROR.
                        RecoveryUtil.increaseFailedAttempts(fsmState);

                        // mark the FSM as an ERROR state.
                        changeState(fsmState, FSMStateEnum.ERROR);
                        // SnF transfers additionally run the retry-exhausted handling once in
                        // ERROR.
                        if (FSMModeEnum.SNF.equals(fsmState.getMode())) {
                            handleSnFRetryExhausted(fsmState);
                        }

                        fsmState.setExpireTimeToTimeToRecover();
                    }
                    // Otherwise ... (NTF1)
                    else {
                        raiseEvent(fsmState, "DNFO1084E",
                                new String[] {
                                        fsmState.getMsgId().toString(), fsmState.getNotifState().toString(),
                                        "DNFO0000I",
                                        fsmState.getNotifCondition().toString() }, secondaryEvent);

                        // set the notification status to FAILED.
                        if (FSMModeEnum.SNF.equals(fsmState.getMode())) {
                            // On the notification path only SnF mode marks the notification
                            // FAILED. Other modes just raise the event.
                            changeNotifState(fsmState, FSMNotifStateEnum.FAILED);
                        }
                    } // (isStatusErr) ...

                    // Both final outcomes reset the retry count to 0 and return 0.
                    RecoveryUtil.setRetryCount(fsmState, 0);
                    exitCode = 0;
                }
                // Case 3: else ... this is a recoverable error but auto recovery could not be scheduled
                else {
                    // The status is recoverable, but scheduling failed, so it is handled as a
                    // final failure. This mirrors Case 2 without persisting a Reason.
                    secondaryEvent = new EventData("DNFO3201E",
                            new String[] {
                                    StringUtil.trim(sagEnvelope.getSeverity()), StringUtil.trim(sagEnvelope.getCode()), StringUtil.trim(sagEnvelope.getText()),
                                    StringUtil.trim(sagEnvelope.getAction()), StringUtil.trim(sagEnvelope.getData()),
                                    efaMsgContainer.getMsgId().toString() });

                    // If Status Error (STS1) path ...
                    if (isStatusErr) {
                        // DNFO1249E <TransferRef> DNFO0000I <State>
                        raiseEvent(fsmState, "DNFO1249E",
                                new String[] {
                                        fsmState.getMsgId().toString(), "DNFO0000I",
                                        fsmState.getState() }, secondaryEvent);

                        RecoveryUtil.increaseFailedAttempts(fsmState);

                        // mark the FSM as an ERROR state.
                        changeState(fsmState, FSMStateEnum.ERROR);

                        if (FSMModeEnum.SNF.equals(fsmState.getMode())) {
                            handleSnFRetryExhausted(fsmState);
                        }

                        fsmState.setExpireTimeToTimeToRecover();
                        exitCode = 0;
                    }
                    // Otherwise ... (NTF1)
                    else {
                        // For RT mode the event is raised and 11 is returned with no state or
                        // count change. Other modes count a failed attempt, mark the notification
                        // FAILED and return 12.
                        if (FSMModeEnum.RT.equals(fsmState.getMode())) {
                            raiseEvent(fsmState, "DNFO1084E",
                                    new String[] {
                                            fsmState.getMsgId().toString(), fsmState.getNotifState().toString(),
                                            "DNFO0000I",
                                            fsmState.getNotifCondition().toString() }, secondaryEvent);

                            exitCode = 11;
                        }
                        else {
                            raiseEvent(fsmState, "DNFO1249E",
                                    new String[] {
                                            fsmState.getMsgId().toString(), "DNFO0000I",
                                            fsmState.getState() }, secondaryEvent);

                            RecoveryUtil.increaseFailedAttempts(fsmState);

                            changeNotifState(fsmState, FSMNotifStateEnum.FAILED);

                            exitCode = 12;
                        }
                    } // (isStatusErr) ...

                    // Resets the retry count for every outcome of this case. Exit codes already
                    // set above are kept.
                    RecoveryUtil.setRetryCount(fsmState, 0);
                }
            }
        }

        logger.exiting(sourceClass, "handleStatusEnvelope", Integer.toString(exitCode));
        return exitCode;
    }

    /**
     * Raise appropriate events based on the reason codes received.
     * 
     * @param fsmState
     *            the FSM state.
     * @param listGblStatusAttr
     *            the Reason codes list.
     * @param transferStatus
     *            The transfer status.
     * @param autoRecovery
     *            true if auto recovery should be scheduled; otherwise, false
     * 
     * @return the event data raised if reason codes were present; otherwise, null.
     */
    private EventData signalStopReasons(FSMState fsmState, List<SwGblStatusAttributes> listGblStatusAttr,
            TransferStatusEnum transferStatus, boolean autoRecovery) {
        logger.entering(sourceClass, "signalStopReasons");

        EventData eventData = null;
        EventData eventData2 = null;

        // With a null or empty list nothing is stored and null is returned.
        if (listGblStatusAttr != null && listGblStatusAttr.size() > 0) {
            // Pick the first Reason object to see the reason code returned by the other side.
            SwGblStatusAttributes reason = listGblStatusAttr.get(0);

            // Trigger ERROR EventData
            eventData2 = new EventData("DNFO1252E",
                    new String[] {
                            transferStatus.toString(), reason.getSwGblSeverity(), reason.getSwGblCode(),
                            reason.getSwGblText(), reason.getSwGblAction(), fsmState.getMsgId().toString() });

            // Event DNFO1253E <reference> <state> <secondary message id>
            if (FSMModeEnum.RT.equals(fsmState.getMode())) {
                // RT mode always raises DNFO1253E, whatever autoRecovery says. Outside RT,
                // autoRecovery picks DNFO1249E (false) or DNFO1213I with the current retry count
                // (true).
                eventData = new EventData("DNFO1253E",
                        new String[] { fsmState.getMsgId().toString(), fsmState.getState(), "DNFO0000I" }, eventData2);
            }
            // Event DNFO1249E when no auto recovery
            else if (!autoRecovery) {
                // DNFO1249E <TransferRef> DNFO0000I <State>
                eventData = new EventData("DNFO1249E",
                        new String[] {
                                fsmState.getMsgId().toString(), "DNFO0000I",
                                fsmState.getState() }, eventData2);
            }
            // Auto Recovery Trigger Event DNFO1213I
            else {
                // DNFO1213I <LocalRef> <FSMState> <SecondaryMsg> <RetryCount>
                eventData = new EventData("DNFO1213I",
                        new String[] {
                                fsmState.getMsgId().toString(), fsmState.getState(),
                                "DNFO0000I",
                                String.valueOf(fsmState.getRetryCount()) }, eventData2);
            }
            EventUtil.completeEvents(fsmState, eventData);
            // Each primary event carries DNFO1252E, built from the first reason only, as its
            // secondary event. Any further reasons in the list are ignored.
            eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);
        }

        logger.exiting(sourceClass, "signalStopReasons");
        return eventData;
    }
}
