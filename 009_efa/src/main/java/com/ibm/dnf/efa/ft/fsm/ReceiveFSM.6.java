package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReceiveFSM extends CancellableFSM
{
    private static final String sourceClass = ReceiveFSM.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Handles events and SNL messages while the ReceiveFSM is in the CANCEL_IN_PROGRESS state.
     * Store-and-forward handle file requests are rejected with a local error.
     */
    private int handleCancelInProgressState(FSMState state, EfaMsgContainer container, FSMEventsEnum fsmee)
    {
        logger.entering(sourceClass, "handleCancelInProgressState");
        
        // Stays 2 unless a branch below sets it, so any input not matched here returns 2.
        int rc = 2;


        // EV_CANCELED and EV_FINAL return 0 without looking at the container. The next state is
        // left to the caller.
        if (FSMEventsEnum.EV_CANCELED.equals(fsmee))
        {
            rc = 0;
        }
        else if (FSMEventsEnum.EV_FINAL.equals(fsmee))
        {
            rc = 0;
        }
        else
        {
            // Any other event is handled by the SNL message carried in the container.
            EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            if (msgPartSNL != null)
            {
                try
                {
                    if (msgPartSNL.getSnlMessage() instanceof SwExchangeFileResponse)
                    {
                        // An exchange response that arrives during the cancel is accepted, and its
                        // request timeout is reset. Both response types are treated the same way.
                        RecoveryUtil.resetRequestTimeout(state);
                        rc = 0;
                    }
    
                    else if (msgPartSNL.getSnlMessage() instanceof SwExchangeSnFResponse)
                    {
                        RecoveryUtil.resetRequestTimeout(state);
                        rc = 0;
                    }
                        
                    else if (msgPartSNL.getSnlMessage() instanceof SwHandleFileRequest)
                    {
                        SwHandleFileRequest sw = (SwHandleFileRequest) msgPartSNL.getSnlMessage();
                        // Only store-and-forward requests, those with a PDM history, are rejected.
                        // Any other handle file request gets no reply and no log entry, and
                        // returns 2.
                        if (sw.getSnFPDMHistory() != null)
                        {
                            ReceiveFSMData receiveFSMData = (ReceiveFSMData)state.getData();
                            
                            // The reply is sent before the rejection is stored. If replySAG
                            // throws, the data is left unchanged and the catch block decides rc.
                            this.replySAG(state, this.createHandleFileResponse(state, container, state.getConfig(), 
                                    TransferAnswerEnum.REJECTED, RejectInfoEnum.LOCAL_ERROR.toString(), RejectDescriptionEnum.LOCAL_ERROR.toString(), 
                                    null, ((SwHandleFileRequest) msgPartSNL.getSnlMessage()).isSnF()), container);
                            
                            // Records the same answer, info and description that were sent in the
                            // reply.
                            receiveFSMData.setTransferAnswer(TransferAnswerEnum.REJECTED);
                            receiveFSMData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
                            receiveFSMData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
                            
                            rc = 9;
                        }
                    }
                    else if (msgPartSNL.getSnlMessage() instanceof SwHandleFileEventRequest)
                    {
                        rc = this.handleEventRequests(state, (SwHandleFileEventRequest)msgPartSNL.getSnlMessage(), container);
                    }
                    else
                    {
                        String className = "n/a";
                        String eventName = "n/a";
                        // If the SNL message is null, no instanceof test matches, so it ends up
                        // here and is logged as "n/a".
                        if (msgPartSNL != null && msgPartSNL.getSnlMessage() != null)
                        {
                            className = msgPartSNL.getSnlMessage().getClass().getSimpleName();
                        }
                        if (fsmee != null)
                        {
                            eventName = fsmee.toString();
                        }
                        logger.logp(Level.WARNING, sourceClass, "handleCancelInProgressState", 
                                "Unexpected message received, snl message class = {0}, event type = {1}.", 
                                new Object[]{ className, eventName});
                        rc = 2;
                    }
                    
                    
                } catch (EfaOutputException e)
                {
                    // Any EfaOutputException from the reply or event handling is turned into rc by
                    // this helper.
                    rc = this.handleCatchedOutputException(state,  container, "handleCancelInProgressState", e);
                }
                    
            }
            else
            {
                // A container with no SNL part returns 2 without a warning.
                rc = 2;
            }
            
        }
        
        logger.exiting(sourceClass, "handleCancelInProgressState", Integer.toString(rc));
        return rc;
    }
    
    /**
     * Handles events and SNL messages while the ReceiveFSM is in the CANCELED state.
     * Store-and-forward handle file requests are rejected with a local error.
     */
    private int handleCanceledState(FSMState state, EfaMsgContainer container, FSMEventsEnum fsmee)
    {
        logger.entering(sourceClass, "handleCanceledState");
        
        // Stays 2 unless a branch below sets it. This includes a container with no SNL part, which
        // is not logged.
        int rc = 2;
    
        
        // Unlike the cancel-in-progress handler, EV_FINAL here returns the result of finalize
        // instead of 0.
        if (FSMEventsEnum.EV_FINAL.equals(fsmee))
        {
            rc = finalize(state, container);
        }
        else
        {
            // EV_CANCELED is not special here. Like every other non-final event, it is handled by
            // the SNL message.
            EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
            if (msgPartSNL != null)
            {
                try
                {
                    // Exchange responses are not accepted in this state, so they reach the warning
                    // branch below.
                    if (msgPartSNL.getSnlMessage() instanceof SwHandleFileRequest)
                    {
                        SwHandleFileRequest sw = (SwHandleFileRequest) msgPartSNL.getSnlMessage();
                        // Only requests with a PDM history are rejected. Other handle file
                        // requests return 2 without a reply.
                        if (sw.getSnFPDMHistory() != null)
                        {
                            ReceiveFSMData receiveFSMData = (ReceiveFSMData)state.getData();
                            
                            // The reply goes out before the data is updated, so a failed send
                            // leaves the stored answer unchanged.
                            this.replySAG(state, this.createHandleFileResponse(state, container, state.getConfig(), 
                                    TransferAnswerEnum.REJECTED, RejectInfoEnum.LOCAL_ERROR.toString(), RejectDescriptionEnum.LOCAL_ERROR.toString(), 
                                    null, ((SwHandleFileRequest) msgPartSNL.getSnlMessage()).isSnF()), container);
                            
                            receiveFSMData.setTransferAnswer(TransferAnswerEnum.REJECTED);
                            receiveFSMData.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
                            receiveFSMData.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());
                            
                            rc = 9;
                        }
                    }
                    else if (msgPartSNL.getSnlMessage() instanceof SwHandleFileEventRequest)
                    {
                        rc = this.handleEventRequests(state, (SwHandleFileEventRequest)msgPartSNL.getSnlMessage(), container);
                    }
                    else
                    {
                        String className = "n/a";
                        String eventName = "n/a";
                        if (msgPartSNL != null && msgPartSNL.getSnlMessage() != null)
                        {
                            className = msgPartSNL.getSnlMessage().getClass().getSimpleName();
                        }
                        if (fsmee != null)
                        {
                            eventName = fsmee.toString();
                        }
                        logger.logp(Level.WARNING, sourceClass, "handleCanceledState", 
                                "Unexpected message received, snl message class = {0}, event type = {1}.", 
                                new Object[]{ className, eventName });
                        rc = 2;
                    }
                    
                } catch (EfaOutputException e)
                {
                    rc = this.handleCatchedOutputException(state,  container, "handleCanceledState", e);
                }
                    
            }
        }
        
        logger.exiting(sourceClass, "handleCanceledState", Integer.toString(rc));
        return rc;
    }
 
}
