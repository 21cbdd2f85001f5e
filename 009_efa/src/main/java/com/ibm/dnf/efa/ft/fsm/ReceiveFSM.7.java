package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaCommonException;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.accounting.AccountingException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.api.FileReceivedNotification;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.DispositionEnum;
import com.ibm.dnf.efa.common.optionset.DistributionInfo;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.optionset.ReceiveOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.common.util.HeaderInfoUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class extends {@link CancellableFSM} containing the Finite State Machine
 * for a received file.
 * <p>
 * This class disassembles SNL messages, e.g. {@link SwHandleFileRequest}, and
 * delivers the received file together with a FileReceivedNotification.
 */
public class ReceiveFSM extends CancellableFSM
{

    /** name of class */
    private static final String sourceClass = ReceiveFSM.class.getName();
    /** logger variable */
    private static final transient Logger logger = Logger
            .getLogger(sourceClass);

    /**
     * Handles the events received in the transfer complete state.
     */
    private int handleTransferCompleteState(FSMState state,
            EfaMsgContainer msgContainer, FSMEventsEnum event)
    {
        // Handles events in the transfer complete state. Return codes: 0 means handled, 7 means
        // failed, and 2 means the message was not expected in this state.
        logger.entering(sourceClass, "handleTransferCompleteState");
        // 2 is kept only when no branch assigns another code.
        int iRetCode = 2;
        String targetDirectory = null;
        String targetHLQ = null;
        InputStream sourceStream = null;
        OutputStream targetStream = null;
        String targetName = null;
        String sourceName = null;

        try
        {
            ReceiveFSMData fsmdata = (ReceiveFSMData) state.getData();
            // Both variables start from the same SNL part of the incoming container.
            // requestMsgPart is replaced from the reread message on retry.
            EfaMsgPartSNL eventMsgPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
            EfaMsgPartSNL requestMsgPart = (EfaMsgPartSNL)msgContainer.findPart(EfaMsgPartSNL.class);
            EfaMsgPartUnknown payload = null;

            if (FSMEventsEnum.EV_RETRY.equals(event))
            {
                // -------------------------------------
                // validation failure -> enrich and validate again
                // -------------------------------------

                // read message again
                msgContainer = readMessage(state.getMsgId());
                requestMsgPart = (EfaMsgPartSNL)msgContainer.findPart(EfaMsgPartSNL.class);
                
                fsmRegistry.getFSMEnrichmentHandler(fsmdata.getClass())
                        .enrichObj(state, fsmdata, msgContainer);
                fsmRegistry.getFSMValidatorHandler(fsmdata.getClass())
                        .validateObj(state, fsmdata, msgContainer);

                // iEnrichmentFailed marks configuration errors from the enricher or the FSM.
                // iOpFA91Found marks any other error. Either flag ends the retry with 7.
                boolean iEnrichmentFailed = false;
                boolean iOpFA91Found = false;
                if (msgContainer.hasErrors())
                {
                    logger.finer("Message has errors!");

                    List exceptions = msgContainer.getContainerErrors();
                    for (EfaMsgPartIf efaMsgPart : msgContainer.getParts())
                    {
                        if (efaMsgPart.hasErrors())
                        {
                            exceptions.addAll(efaMsgPart.getErrors());
                        }
                    }

                    EfaException efaException;
                    Iterator iter = exceptions.iterator();
                    while (iter.hasNext())
                    {
                        efaException = (EfaException) iter.next();
                        if ((efaException instanceof EfaFSMEnricherException)
                                || (efaException instanceof EfaFSMException))
                        {
                            logger.finer("Found an configuration error: "
                                    + efaException);
                            iEnrichmentFailed = true;
                            // Configuration errors raise DNFO1245E only until the first
                            // transformation, validation or enricher error has been seen.
                            if (!iOpFA91Found)
                            {
                                raiseEvent(
                                        state,
                                        "DNFO1245E",
                                        new String[] {
                                                state.getMsgId().toString(),
                                                efaException.toString() }, null);
                            }
                        }
                        else
                        {
                            logger.finer("Found an transformation, validator or enricher error: " + efaException);
                            // A MsgValidationException is reported only if no such error came
                            // before it. Any other non-configuration error is always reported.
                            if ((!iOpFA91Found)
                                    || (!(efaException instanceof MsgValidationException)))
                            {
                                // validation errors are raised only once,
                                // other errors are always raised
                                raiseEvent(
                                        state,
                                        "DNFO1245E",
                                        new String[] {
                                                state.getMsgId().toString(),
                                                efaException.toString() }, null);
                            }
                            iOpFA91Found = true;
                        }
                    }

                }
                // The handler moves on only if neither kind of error was found. An existing target
                // data set is deleted first because delivery later creates the data set with
                // disposition NEW.
                if ((!iOpFA91Found) && (!iEnrichmentFailed))
                {
                    // no error found, move on
                    iRetCode = 0;

                    if (!StringUtil
                            .isBlank((fsmdata.getReceiveOptions()
                                    .getTargetHLQ())))
                    {
                        String targetDatasetName = getTargetFilename(state);

                        try
                        {
                            // The quoted data set name is used both for the existence check and
                            // for the delete.
                            if (FileUtil.dataSetExists(FileUtil
                                    .getDatasetNameQuoted(targetDatasetName)))
                            {
                                // delete the existing target dataset
                                FileUtil.deleteDataset(FileUtil
                                        .getDatasetNameQuoted(targetDatasetName));
                            }
                        }
                        catch (EfaCommonException e)
                        {
                            logger.logp(
                                    Level.SEVERE,
                                    sourceClass,
                                    "handleTransferCompleteState",
                                    MessageID.getInstance().getMessageText(
                                            e.getMessageId(),
                                            e.getParameters()), e);

                            raiseEvent(state, e.getMessageId(),
                                    e.getParameters(), null);
                            // Returning here skips delivery. The data set event has already been
                            // raised.
                            return 7;
                        }

                    }

                    // set application FileName in MessageWarehouseData
                    ((MessageWarehouseDataFa) 
                            state.getMessageWarehouseData())
                                .setApplicationFileName(getTargetFilename(state));

                    // This self event re-enters this state. Because it carries no
                    // SwHandleFileRequest or SwHandleFileEventRequest, it is handled by the
                    // delivery branch below.
                    sendEvent(state, FSMEventsEnum.EV_TRANSFER_COMPLETE);
                    logger.fine("Self Event EV_TRANSFER_COMPLETE sent");
                }
                else
                {
                    iRetCode = 7;
                }
            }
            else if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(event))
            {
                // A cancel request is accepted in this state whatever the delivery progress.
                changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
                iRetCode = 0;
            }

            else if((requestMsgPart!=null)&&(requestMsgPart.getSnlMessage() instanceof SwHandleFileRequest))
            {
                // A repeated SwHandleFileRequest in this state goes to the duplicate handling.
                iRetCode = handleDuplicateFileRequest(state,(SwHandleFileRequest) requestMsgPart.getSnlMessage(),msgContainer);
            }
            else if((requestMsgPart!=null)&&(requestMsgPart.getSnlMessage() instanceof SwHandleFileEventRequest))
            {
                iRetCode = handleEventRequests(state,(SwHandleFileEventRequest) requestMsgPart.getSnlMessage(),msgContainer);
            }
            else 
            {
                
                // Delivery always works on the stored message, not on the container that carried
                // the event.
                msgContainer = readMessage(state.getMsgId());
                EfaMsgPartSNL readMsgPart = (EfaMsgPartSNL) msgContainer
                        .findPart(EfaMsgPartSNL.class);

                if (FSMEventsEnum.EV_TRANSFER_COMPLETE.equals(event))
                {
                    // -------------------------------------
                    // transfer is done
                    // -------------------------------------
                    state.setAbortRequired(false);

                    SwHandleFileRequest file = (SwHandleFileRequest) readMsgPart
                            .getSnlMessage();
                    FileReceivedNotification fileReceivedNotification = new FileReceivedNotification();
                    ReceiveDetails receiveDetails = new ReceiveDetails();
                    FileOptions fileOpt = new FileOptions();
                    Completion completion = new Completion();
                    long lAppFileSize = 0;

                    fileReceivedNotification.setEfaReference(state.getMsgId());

                    int iRetCodeNotification = 0;

                    if (fsmdata.getTransferOptions() != null)
                    {
                        boolean bSnF = file.isSnF();

                        // ----------------------------
                        // Create the receive Details
                        // ----------------------------
                        receiveDetails.setLocalDN(fsmdata.
                                getTransferOptions().getLocalDN());
                        receiveDetails.setRemoteDN(fsmdata.
                                getTransferOptions().getRemoteDN());
                        logger.fine("Receive Details LocalDN = " + receiveDetails.getLocalDN() + 
                                ", RemoteDN = " + receiveDetails.getRemoteDN());
                        receiveDetails.setService(fsmdata.getTransferOptions().getService());
                        receiveDetails.setRequestType(fsmdata.
                                getTransferOptions().getRequestType());

                        // Each required SNL handle element is checked in turn. A missing element
                        // raises DNFO1234E naming that element and marks the result 7, which skips
                        // delivery below.
                        if (file.getSwFileRequestHandle() == null)
                        {
                             raiseEvent(
                                state,
                                "DNFO1234E",
                                new String[] {
                                state.getMsgId().toString(), "Sw:FileRequestHandle" }, null);
                                iRetCode = 7;
                         }

                        if (file.getSwFileRequestHandle().
                                getSwFileOpRequestHandle()==null)
                        {
                            raiseEvent(
                               state,
                               "DNFO1234E",
                               new String[] {
                               state.getMsgId().toString(), "Sw:FileOpRequestHandle" }, null);
                            iRetCode = 7;
                        }
                        
                        // Store-and-forward transfers carry a notify handle. Other transfers carry
                        // a put handle.
                        if (bSnF)
                        {
                           if (file.getSwFileRequestHandle().
                                   getSwFileOpRequestHandle().
                                   getSwNotifyFileRequestHandle()==null)
                             {
                                raiseEvent(
                                    state,
                                    "DNFO1234E",
                                    new String[] {
                                    state.getMsgId().toString(), "Sw:NotifyFileRequestHandle" }, null);
                                iRetCode = 7;
                            }
                         }
                         else if (file.getSwFileRequestHandle().
                                 getSwFileOpRequestHandle().
                                 getSwPutFileRequestHandle()==null)
                         {
                            raiseEvent(
                                    state,
                                    "DNFO1234E",
                                    new String[] {
                                    state.getMsgId().toString(), "Sw:PutFileRequestHandle" }, null);
                                iRetCode = 7;
                        }
                         
                        if (file.getSwFileRequestHandle().
                                getSwFileRequestHeader()==null)
                         {
                             raiseEvent(
                                state,
                                "DNFO1234E",
                                new String[] {
                                state.getMsgId().toString(), "Sw:FileRequestHeader" }, null);
                            iRetCode = 7;
                         }
                        
                        if (iRetCode != 7)
                        {
                            if (bSnF)
                            {
                                SwSnFOutputInfo snfXfer;
                                SwFileRequestDescriptor Sw_request_descriptor;
                               
                                SwNotifyFileRequestHandle file_handle = file.getSwFileRequestHandle().
                                            getSwFileOpRequestHandle().getSwNotifyFileRequestHandle();
                                snfXfer = file.getSwSnFOutputInfo();
                                Sw_request_descriptor = file.getSwFileRequestHandle().getSwFileRequestDescriptor();
                                 
                                receiveDetails.setLogicalFileName(file_handle.getSwLogicalName());
                                 
                                // A non-numeric Sw:Size throws NumberFormatException. The generic
                                // catch at the end of this method handles it and returns 7.
                                lAppFileSize = Long.parseLong(file_handle.getSwSize());
                                 
                                receiveDetails.setTransferDescription(file_handle.getSwTransferDescription());
                                receiveDetails.setTransferInfo(file_handle.getSwTransferInfo());
                                receiveDetails.setFileDescription(file_handle.getSwFileDescription());
                                receiveDetails.setFileInfo(file_handle.getSwFileInfo());
                                receiveDetails.setTransferRef(file_handle.getSwTransferRef());
                                
                                receiveDetails.setSnFInputTime(state.getSnFInputTime());
                                receiveDetails.setSnFSessionId(fsmdata.getSnFSessionId());
                                receiveDetails.setSnFOutputSeq(fsmdata.getSnFOutputSeq());
                                
                                receiveDetails.setDeliveryTime(snfXfer.getSwDeliveryTime());
                                
                                String swOverdue = snfXfer.getSwOverdueTime();
                                if (swOverdue != null)
                                {
                                    // The overdue time is converted from SWIFT time to
                                    // yyyy-MM-dd'T'HH:mm:ss in UTC. Its presence later adds a
                                    // PARTIAL_OK reason.
                                    receiveDetails.setOverdueTime(DateFormatUtil.format
                                            ("yyyy-MM-dd'T'HH:mm:ss", "UTC",
                                            DateFormatUtil.parseSwiftTime(swOverdue)));
                                }                                        
                                if (Sw_request_descriptor.getSwCopy()!=null)
                                {
                                    receiveDetails.setCopyState(Sw_request_descriptor.getSwCopy().getSwCopyState());
                                    receiveDetails.setThirdPartyInfo(Sw_request_descriptor.getSwCopy().getSwThirdPartyToReceiverInformation());
                                }
                                 
                                if (Sw_request_descriptor.getSwDistributionInfo()!=null)
                                {               
                                    SwDistributionInfo Sw_distribinfo =  Sw_request_descriptor.getSwDistributionInfo();
                                    DistributionInfo distribinfo = new DistributionInfo();
                                    
                                    if (Sw_distribinfo.getSwRecipientList()!=null)
                                        distribinfo.setRecipientList(Sw_distribinfo.getSwRecipientList().getListSwRecipientDN());
                                    
                                    distribinfo.setOrigSnfRef(Sw_distribinfo.getSwOrigSnFRef());
                                    
                                    receiveDetails.setDistributionInfo(distribinfo);
                                 }
                             }
                             else
                             {
                                 receiveDetails.setLogicalFileName(file.getSwFileRequestHandle().
                                        getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwLogicalName());
                                 lAppFileSize = Long.parseLong(file.getSwFileRequestHandle().
                                                                             getSwFileOpRequestHandle().
                                                                             getSwPutFileRequestHandle().
                                                                             getSwSize());
                                 receiveDetails.setTransferDescription(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwTransferDescription());
                                 receiveDetails.setTransferInfo(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwTransferInfo());
                                 receiveDetails.setFileDescription(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwFileDescription());
                                 receiveDetails.setFileInfo(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwFileInfo());
                                 receiveDetails.setTransferRef(file.getSwFileRequestHandle().
                                         getSwFileOpRequestHandle().getSwPutFileRequestHandle().getSwTransferRef());
                            } // if ! bSnF
                         
                         // Priority is set only when the header value equals the text of URGENT or
                         // NORMAL. Any other value leaves the priority unset.
                         if ((file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority()!=null)&&
                                (file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority().
                                                                equals(PriorityEnum.URGENT.toString())))
                            receiveDetails.setPriority(PriorityEnum.URGENT);
                        else if ((file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority()!=null)&&
                                (file.getSwFileRequestHandle().getSwFileRequestHeader().getSwIntPriority().
                                                                equals(PriorityEnum.NORMAL.toString())))
                            receiveDetails.setPriority(PriorityEnum.NORMAL);

                        if (file.getSwFileRequestHandle().getSwFileRequestHeader()!=null)
                            receiveDetails.setRequestRef(file.getSwFileRequestHandle().
                                    getSwFileRequestHeader().getSwIntRequestRef());
                             
                        if (file.getSwFileRequestHandle().getSwFileRequestE2EControl()!=null)
                            receiveDetails.setE2EMsgId(file.getSwFileRequestHandle().
                                                         getSwFileRequestE2EControl().getSwMsgId());
                         
                        if ((file.getSwFileRequestHandle().getSwFileRequestE2EControl()!=null)&&
                                 (file.getSwFileRequestHandle().getSwFileRequestE2EControl().
                                         getSwHeaderInfo()!=null))
                            receiveDetails.setHeaderInfo(file.getSwFileRequestHandle().
                                                           getSwFileRequestE2EControl().getSwHeaderInfo());
                         
                        if (file.getSwFileRequestHandle().getSwFileRequestDescriptor()!=null)
                            receiveDetails.setSwiftTime(file.getSwFileRequestHandle().
                                                         getSwFileRequestDescriptor().getSwSwiftTime());
                                                      
                         //Print out the ReceiveDetails on Trace
                         logger.fine("ReceiveDetails: "+ receiveDetails.toString());

                         fileReceivedNotification.setReceiveDetails(receiveDetails);
                     }        
  
                     // A failure anywhere in the checks above leaves the result at 7 and skips
                     // delivery.
                     Object source = null;

                     // --------------------------------------------
                     // let's check, where the file must be deliverd
                     // --------------------------------------------
                     if (iRetCode != 7)
                     {

                       //fill fileOptions information
                       if (fsmdata.getFileOptions().getOptionSet().isEmpty())
                       {
                           logger.fine("FileOptions are empty.");
                       }
                       else
                       {               
                           fileOpt.setAppCodepage(fsmdata.getFileOptions().
                                                   getAppCodepage());
                           fileOpt.setNetworkCodepage(fsmdata.getFileOptions().
                                                   getNetworkCodepage());
                           fileOpt.setCompression(fsmdata.getFileOptions().
                                                   getCompression());
                       }
                        
                       // FileOptions are attached to the notification whether or not they were
                       // filled.
                       logger.fine("FileOptions: fileOpt");
                        
                       fileReceivedNotification.setFileOptions(fileOpt);
                        
                       // fill fileReceivedNotification
                       ReceiveOptions receiveOpt = fsmdata.getReceiveOptions();
                       targetDirectory = receiveOpt.getTargetDirectory();
                       targetHLQ = receiveOpt.getTargetHLQ();
                       // The source is the work file produced for application delivery mode.
                       sourceName = FilePathUtil.getWorkFilePathForReceive(state,TransformationModeEnum.FOR_APPLICATION);
                       targetName = getTargetFilename(state);
                     
                       logger.finer("Deliver file, source= " + sourceName + "; target=" + targetName);

                       //Prepare source for copy action
                       SourceOptions sourceOptions = new SourceOptions();
                       // The source is always the temporary work file.
                       sourceOptions.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
                       sourceOptions.setSourceName(sourceName);

                       // Prepare target for copy action
                       TargetOptions targetOptions = new TargetOptions();
                       // This replaces any size parsed from the SNL handle. From here on, the size
                       // from the state is used for the target length, the short-copy check, the
                       // notification, the warehouse data and accounting.
                       lAppFileSize = state.getAppFileSize();
                       targetOptions.setFileLen(Long.valueOf(lAppFileSize));
                       String targetKind;

                       // A target directory takes precedence over a target HLQ. A data set target
                       // is written with disposition NEW and the configured maximum record length.
                       // With neither set, the file is returned to the application as a payload
                       // part.
                       if ((targetDirectory != null) && (!targetDirectory.equals("")))
                       {
                           targetKind = "file";
                           targetOptions.setFileName(targetName);
                           fileReceivedNotification.setTargetOptions(targetOptions);
                       }
                       else if ((targetHLQ != null) && (!targetHLQ.equals("")))
                       {
                           targetKind = "data set";
                           targetOptions.setDatasetName(targetName);
                           targetOptions.setDisposition(DispositionEnum.NEW);
                           targetOptions.setMaxRecLen(fsmdata
                                   .getReceiveOptions().getMaxRecLen());
                           fileReceivedNotification.setTargetOptions(targetOptions);
                        }
                        else
                        {
                           // data goes to application
                           targetKind = "payload";
                           payload = new EfaMsgPartPayload();
                        }

                       receiveDetails.setFileSize(lAppFileSize);

                       //
                       // if delivery mode is SourceModeEnum.MOVE and the
                       // target is an application file, move the file,
                       // otherwise copy it
                       //
                       if (SourceModeEnum.MOVE.equals(receiveOpt
                               .getDeliveryMode())
                               && SourceOptionsIndicatorEnum.APP_FILE
                                       .equals(targetOptions.getIndicator()))
                       {
                           // move the file in the file system
                           FileUtil.renameFile(sourceName, targetName);
                       }
                       else
                       {
                           try
                           {
                               if (logger.isLoggable(Level.INFO))
                               {
                                   logger.logp(Level.INFO, sourceClass,
                                           "handleTransferCompleteState",
                                           "prepareCopy", new Object[]
                                                   { sourceOptions.getSourceName(),
                                                           targetOptions
                                                                   .getSourceName() });
                               }

                               sourceStream = FileUtil.getSourceStream(
                                       sourceOptions, null);
                               
                               targetStream = FileUtil.getTargetStream(targetOptions,
                                     msgContainer);
                                     
                               long readWrittenBytes = FileUtil.copy(sourceStream,
                                 targetStream);

                               // throw exception if fewer bytes were copied
                               // than the file size
                               if (readWrittenBytes < lAppFileSize)
                               {
                                   throw new EfaIOException(
                                           "DNFO3607E",
                                           new String[]
                                           {
                                                   sourceName,
                                                   targetKind,
                                                   targetName,
                                                   String.valueOf(lAppFileSize),
                                                   String.valueOf(readWrittenBytes) });
                               }
                           }
                           catch (EfaIOException e)
                           {
                               // Which stream is still null shows the step that failed: null
                               // source means it could not be opened, null target means the target
                               // could not be created, and otherwise the copy itself failed.
                               if (sourceStream == null) // Source could not
                                                         // be opened
                               {
                                   logger
                                           .warning("Source file "
                                                   + sourceName
                                                   + " cannot be opened. " + e);

                                   raiseEvent(
                                           state,
                                           "DNFO1232E",
                                           new String[] {
                                                   state.getMsgId().toString(),
                                                   sourceName, e.toString() },
                                           null);

                               }
                               else if (targetStream == null) // Target could
                                                              // not be
                                                              // created
                               {
                                   logger
                                           .warning("Target file "
                                                   + targetName
                                                   + " cannot be created. " + e);
                                   raiseEvent(
                                           state,
                                           "DNFO1238E",
                                           new String[] {
                                                   state.getMsgId().toString(),
                                                   targetName, e.toString() },
                                           null);
                               }
                               else
                               // I/O error while copying file
                               {
                                   logger.severe("Error copying the received file. MsgID = "
                                           + state.getMsgId().toString()
                                           + " TransferRef = "
                                           + state.getTransferRef()
                                           + " Source Name = "
                                           + sourceName
                                           + " Target Name = "
                                           + targetName
                                           + " Exception: " + e);
                                   // A copy failure reports the target name, while an open failure
                                   // reports the source name, under the same message id.
                                   raiseEvent(state,
                                           "DNFO1232E",
                                           new String[] {state.getMsgId().toString(),
                                           targetName, e.toString() },
                                           null);
                               }
                               iRetCode = 7;
                           }
                       }
                    }
                }
                else
                {
                    logger
                            .logp(
                                    Level.WARNING,
                                    sourceClass,
                                    "handleTransferCompleteState",
                                    "No TransferOptions defined in the ReceiveFSMData object!");
                    raiseEvent(
                            state,
                            "DNFO1239E",
                            new String[] { state.getMsgId().toString() }, null);
                         
                    iRetCode = 7;
                }
 
                Object source = null;
                     
                // fill MessageWarehouse data
                MessageWarehouseDataFa mwhData = (MessageWarehouseDataFa) 
                            state.getMessageWarehouseData();

                // The warehouse size is set only when warehouse data exists for this state.
                if (mwhData != null)
                {
                    mwhData.setApplicationFileSize(new Long(lAppFileSize));
                    logger.fine("MWH Application File Size = " + lAppFileSize);
                }

                if ((iRetCode != 7)
                        && (targetDirectory == null && targetHLQ == null))
                {
                    // This cast relies on the target stream for a payload delivery being a
                    // ByteArrayOutputStream. The bytes are taken before the streams are closed
                    // below.
                    payload.setBitStream(new BinaryData(
                            ((ByteArrayOutputStream) targetStream).toByteArray()));
                    payload.setParserName("NONE");
                }
     
                // The streams are closed before the notification is sent so the target is
                // complete. A close failure is only reported with the informational DNFO1237I and
                // does not change the return code.
                try
                {
                    if (sourceStream != null)
                    {
                        sourceStream.close();
                    }
                    if (targetStream != null)
                    {
                        targetStream.close();
                    }
                }
                catch (IOException e)
                {
                    logger.log(Level.INFO, "Error closing the streams.", e);
                    raiseEvent(
                            state,
                            "DNFO1237I",
                            new String[] {
                                    state.getMsgId().toString(),
                                    sourceName + " or " + targetName,
                                    e.toString() }, null);
                }

                Reason reason = new Reason();
                // Reasons already stored for this FSM are combined with the reasons added below.
                List reasons = reasonEM.findAll(state.getId());

                // A possible duplicate indication adds a PARTIAL_OK reason DNFO1210I. The message
                // id falls back from the state id to the end-to-end SwMsgId, and then to ".".
                if (isPossibleDuplicateIndicate(state, msgContainer))
                {
                    if (logger.isLoggable(Level.FINER))
                    {
                        logger
                                .logp(
                                        Level.FINER,
                                        sourceClass,
                                        "handleTransferCompleteState",
                                        "Original message contained a PD Indication - creating a reason with PARTIAL_OK");
                    }
                    // An empty msgId is only a start value; every path below replaces it.
                    String msgId = "";
                    SwFileRequestHandle swHandle = file
                            .getSwFileRequestHandle();
                    if (state.getMsgId() != null)
                    {
                        msgId = state.getMsgId().toString();
                    }
                    else
                    {
                        if ((swHandle != null)
                                && (swHandle.getSwFileRequestE2EControl() != null)
                                && (swHandle.getSwFileRequestE2EControl()
                                        .getSwMsgId() != null))
                        {
                            msgId = swHandle.getSwFileRequestE2EControl()
                                    .getSwMsgId();
                        }
                        else
                        {
                            msgId = ".";
                        }
                    }

                    reason.setCode(CodeEnum.PARTIAL_OK);
                    reason.setValue("DNFO1210I");
                    reason.setExplanation(MessageID
                            .getInstance().getMessageText("DNFO1210I",
                                    new String[]
                            { msgId }));
                    reason.setParameter(1, msgId);
                    reasons.add(reason);
                    mwhData.setPossibleDuplicate(Boolean.TRUE);
                }

                // an overdue time is reported as a PARTIAL_OK reason
                if (receiveDetails.getOverdueTime() != null)
                {
                    Reason odReason = new Reason();
                    odReason.setCode(CodeEnum.PARTIAL_OK);
                    // This reason carries only its code and value, with no explanation or
                    // parameters.
                    odReason.setValue("DNFO2002E");

                    reasons.add(odReason);
                }
                         
                // The completion code derived from all stored reasons decides the final delivered
                // state below.
                ReasonUtil.complete(completion, reasons);
                fileReceivedNotification.setCompletion(completion);
                     
                if (iRetCode != 7)
                {
                    // The store-and-forward output info and the signature list are passed only
                    // when the receive options ask for them.
                    if (fsmdata.getReceiveOptions().shouldPassSnFOutputInfo())
                    {
                        fileReceivedNotification.getReceiveDetails().
                                    setSnFOutputInfo(file.getSwSnFOutputInfoAsString());
                    }
                    if (fsmdata.getReceiveOptions().shouldPassSignatureList())
                    {
                        fileReceivedNotification.getReceiveDetails().
                                setSignatureList(file.getLastSwSecSignatureListAsString());
                    }               
                    try
                    {                   
                        // Send final notification
                        sendNotification(state, fileReceivedNotification, payload);
                               
                        // OK maps to APP_DELIVERED and PARTIAL_OK to APP_DELIVERED_WITH_WARNING.
                        // Any other code maps to APP_DELIVERED_FILE_IN_ERROR.
                        if (completion.getCode().equals(CodeEnum.OK))
                        {
                            changeState(state, FSMStateEnum.APP_DELIVERED);
                        }
                        else if (completion.getCode().equals(CodeEnum.PARTIAL_OK))
                        {
                            changeState(state, FSMStateEnum.APP_DELIVERED_WITH_WARNING);
                        }
                        else
                        {
                            changeState(state,FSMStateEnum.APP_DELIVERED_FILE_IN_ERROR);
                        }
  
                        // The final event is sent only after the state has changed, so it is
                        // processed in the delivered state.
                        sendEvent(state, FSMEventsEnum.EV_FINAL);
                     }
                     catch (EfaOutputException e)
                     {
                        // If the notification cannot be put, the state is left unchanged,
                        // DNFO1212E names the notification queue, and accounting is skipped.
                        logger.logp(Level.FINER, sourceClass, "handleTransferCompleteState",
                                "Exception while putting FileReceived notification. Exception = {0}.", e);
                        raiseEvent(state, "DNFO1212E",
                               new String[]{state.getMsgId().toString(),
                                fsmdata.getReceiveOptions().getAppNotifQueue(),
                                e.toString()}, null);
                        iRetCode = 7;
                     }
                 }
                  
                // Call Accounting Handler
                if (iRetCode != 7)
                {
                    try
                    {                            
                        Map hdrInfoFields = HeaderInfoUtil.
                            getHeaderInfoFields(
                                    receiveDetails.getHeaderInfo());
                        accountingHandler.notifyFA(state.getOu(), 
                                lAppFileSize, hdrInfoFields);
                     }
                     catch (AccountingException e) 
                     {
                         // An accounting event is stored only for the first occurrence of the
                         // failure, so repeated failures are not stored again.
                         if (e.isFirstOccurence())
                         {
                             EventData eventData = new EventData(e
                                     .getMessageId(), e.getParameters()); 
                             EventUtil.completeEvents(state, eventData);
                             eventHandler.store(state.getOu(),
                                     eventData, state.getConfig()
                                     .getCommonProperties(), true);
                         }
                     }
                     // An accounting failure does not fail the delivery. The file has already been
                     // delivered and notified at this point.
                     iRetCode = 0;
                  }
             }
             else if((eventMsgPart!=null)&&(eventMsgPart.getSnlMessage() instanceof SwHandleFileEventRequest))
             {
                 iRetCode = handleEventRequests(state,(SwHandleFileEventRequest) eventMsgPart.getSnlMessage(),msgContainer);
            }
            else 
            {
               String snlStr =  "n/a";
               String eventStr = "n/a";
              
               if ((eventMsgPart !=null)&& (eventMsgPart.getSnlMessage() != null))
                  snlStr = eventMsgPart.getSnlMessage().getClass().getSimpleName();
                  
               if (event != null)
                  eventStr = event.toString();
               
               logger.logp(Level.WARNING, sourceClass ,
                    "handleTransferCompleteState","Unexpected message received, snl message class = " +
                    "{0}, event type = {1}.", new Object[]{snlStr, eventStr});
               // An unexpected message is only logged and does not change the state.
               iRetCode = 2;
                 
            }

          }
       }// end try
       catch (DaoResourceUnavailableException iore)
       {
           logResourceException("handleTransferCompleteState",
                   "Transfer complete", state, iore);

           // Resource failures are rethrown as RollbackException so the surrounding transaction is
           // rolled back instead of a return code being given.
           throw new RollbackException(iore);

       }
       catch(EfaOutputException e)
       {
           // Output failures outside the notification step are handled by the shared output
           // exception handler, which sets the return code.
           iRetCode = handleCatchedOutputException(state,msgContainer,"handleTransferCompleteState",e);
       }
       catch (Exception e)
       {
           logException("handleTransferCompleteState", "Transfer complete",
                   state, e);
           // Any other failure, including a runtime exception, ends the handler with 7. The
           // finally block still closes the streams.
           return 7;
       }
       finally
       {
           // Close the streams
           FileUtil.close(sourceStream);
           FileUtil.close(targetStream);
       }
       logger.exiting(sourceClass, "handleTransferCompleteState", Integer
               .toString(iRetCode));

       return iRetCode;
    }
}
