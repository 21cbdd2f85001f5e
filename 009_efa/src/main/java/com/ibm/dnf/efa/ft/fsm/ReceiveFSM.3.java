package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * State machine for receiving files.
 *
 */
public class ReceiveFSM extends CancellableFSM {
  private static final String sourceClass = ReceiveFSM.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  /**
   * Handles messages in the state FetchRequested.
   * 
   * @param state The current state.
   * @param msgContainer The msg container.
   * @param eventType The event type.
   * @return integer representing processing result.
   */
  private int handleFetchRequestedState(FSMState state, EfaMsgContainer msgContainer, FSMEventsEnum eventType) {
	logger.entering(sourceClass, "handleFetchRequestedState");
    // Starts at 2 and is returned unchanged when no branch sets it, for example a
    // SwHandleFileRequest without SnF history or a message with neither an SNL body nor an
    // envelope.
    int result = 2;
    
    // May be null; every message branch checks it, so a null part leaves only the event-type
    // branches (timeout, retry, initiated, cancel).
    EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);   

    try{
	   if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
	      SwHandleFileEventRequest sgwSWFileEventRequest = (SwHandleFileEventRequest) snlPart.getSnlMessage();
	      // Default used when the event carries no status, so the equals checks below never run on
	      // null.
	      String transferStatus = "n/a";
	      if (sgwSWFileEventRequest.getSwFileStatus() != null && sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus() != null) {
		     transferStatus = sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus();
	      }
	      // The return value is dropped here; only the errors this call leaves in the container
	      // decide whether the event is ignored.
	      handleEventRequests(state, (SwHandleFileEventRequest) snlPart.getSnlMessage(), msgContainer);
	      if (msgContainer.hasErrors()) {
	         if (logger.isLoggable(Level.FINER)) {
	        	 logger.logp(Level.FINE, sourceClass, "handleFetchRequestedState", "Ignore file event with transfer status {0} due to container errors: {1}.", new Object[] { transferStatus, msgContainer.getContainerErrors().toString() });
	         }
	         result = 8;
	      } else {
	         // In this state a file event with a known status is logged as out of order and
	         // returns 1 without changing state.
	         if (transferStatus.equals(TransferStatusEnum.COMPLETED.toString()) || 
	        	 transferStatus.equals(TransferStatusEnum.FAILED.toString()) || 
	        	 transferStatus.equals(TransferStatusEnum.INITIATED.toString()) ||
				 transferStatus.equals(TransferStatusEnum.ABORTED.toString())
			    ) {
	        	if (logger.isLoggable(Level.FINER)) {
		           logger.logp(Level.FINE, sourceClass, "handleFetchRequestedState", "Received ooo file event with transfer status {0}.", transferStatus);
		        }
	            result = 1;
	          } 
	          else {
	           	// An unexpected or unknown transfer status was received from SAG.
	            if (logger.isLoggable(Level.FINER)) {
	            	logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "Ignore file event with transfer status {0} because the transfer status is unexpected.", transferStatus);
		         }
		         result = 8;
		           }
	         }
	      } else {
	      if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
	           SwHandleFileRequest sgwSWHandleFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();
	           if (sgwSWHandleFileRequest.getSnFPDMHistory() != null) {
	               // The accept reply goes out first, then the timeout and retry count are reset,
	               // and only then is the fetch resent.
	               replySAG(state, createHandleFileResponse(state, msgContainer, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, sgwSWHandleFileRequest.isSnF()), msgContainer);
	               updateWaitForSagOnResponse(state, true);
	               RecoveryUtil.resetRequestTimeout(state);
	               RecoveryUtil.setRetryCount(state, 0);
	               // While waiting for SAG no fetch is resent now; the call returns 8.
	               if (FSMConditionEnum.WAIT_FOR_SAG.equals(state.getCondition())) {
	              	 result = 8;
	               } else {
	                 result = retrySwFetchFileRequest(state, msgContainer);
	                 // A failed resend can move the machine to ERROR; it is then marked as waiting
	                 // for SAG before a retry.
	                 if (FSMStateEnum.ERROR.toString().equals(state.getState())) {
	                   updateWaitForSagOnRetry(state);
	                 }
	               }
	             } else {
	            	 	logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", eventType);
	             }
	      } else {
	      if (snlPart != null && snlPart.getSnlMessage() instanceof SwFetchFileResponse) {
  				/*
  				 * File request answered by SAG; evaluate the global status. 
  				 */
  	        	updateWaitForSagOnResponse(state);
  	        	RecoveryUtil.resetRequestTimeout(state);
  	        	SwFetchFileResponse fileResponse = ((SwFetchFileResponse)snlPart.getSnlMessage());
  	        	SwGblStatus globalStatus = fileResponse.getSwGblStatus();
  				// No global status means the fetch was answered without error; the state moves to
  				// RESPONDED with a fresh timeout of 90.
  				if (globalStatus == null) {
  					changeState(state, FSMStateEnum.RESPONDED);
  					/*
  				     * Set new expiration time for RESPONDED state.
  				     */
  				    RecoveryUtil.setRequestTimeout(state, 90);
  				    result = 0;
  				} else {
  					// A transfer limit on SAG is not treated as an error: an info event is stored,
  					// transfers to SAG are delayed and the call returns 10.
  					if (FSMUtil.isSnlErrorCode(globalStatus, "Sw.Fa.TooManyFileTransfers", false)) {
	               if (logger.isLoggable(Level.INFO)) {
	                    logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "File transfer limit reached on SAG with SNL ID {0}, delay current transfer {1}.", new Object[] { state.getConfig().getSagMPOptions().getSnlId(), state.getId() });
	               }
	               // Event arguments in order: SNL ID, direction, message ID, current state.
	               EventData data = new EventData("DNFO1039I", new String[] { state.getConfig().getSagMPOptions().getSnlId(), "Receive", state.getMsgId().toString(), state.getState() });
	               EventUtil.completeEvents(state, data);
	               eventHandler.store(state.getOu(), data, state.getConfig().getCommonProperties(), true);
	               delayTransfersToSAG(state);
	               result = 10;
	             } else {
	               result = processSwGblStatus(state, globalStatus, "Sw:FetchFileRequest", true);
	             }
  				}
  			} else {
  			if(FSMEventsEnum.EV_TIMEOUT.equals(eventType)) {
  				/*
  				 * This is executed when the request timeout expires. 
  				 */
  			   if (FSMConditionEnum.RUNNING.equals(state.getCondition())) {
                  updateWaitForSagOnResponse(state);
                  RecoveryUtil.resetRequestTimeout(state);
                  EventData data = new EventData("DNFO1051E", new String[] { state.getMsgId().toString() });
                  EventUtil.completeEvents(state, data);
                  if (RecoveryUtil.scheduleAutoRecovery(state) == true) {
                  	raiseEvent(state, "DNFO1213I", new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I", 
          							String.valueOf(state.getRetryCount()) }, data);
                    result = 7;
                  } else {
                  	raiseEvent(state, "DNFO1249E", new String[] { state.getMsgId().toString(), "DNFO0000I", state.getState() }, data);
                    RecoveryUtil.increaseFailedAttempts(state);
                    changeState(state, FSMStateEnum.ERROR);
                    if (FSMModeEnum.SNF.equals(state.getMode())) {
                      // Runs after the change to ERROR, so it sees the error state.
                      handleSnFRetryExhausted(state);
                    }
                    state.setExpireTimeToTimeToRecover();
                    result = 0;
                  }
                } else if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
                  // On timeout in IN_ERROR the fetch is resent with no container.
                  result = retrySwFetchFileRequest(state, null);
                  if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, sourceClass, "handleFetchRequestedState", "SnF Fetch request sent to SAG; {0} remaining retry attempts", Integer.valueOf(state.getRetryCount()));
                  }
                } else {
                  logger.logp(Level.FINER, sourceClass, "handleFetchRequestedState", "Ignoring unexpected event [" + msgContainer.getMsgType() + ":" + eventType + "] for FSM [" + state.getType() + ":" + state.getId() + "] in state:condition [" + state.getState() + ":" + state.getCondition() + "].");
                  result = 8;
                }
  			} else {
  			if(FSMEventsEnum.EV_RETRY.equals(eventType)) {	
  				// Counters are reset only in IN_ERROR; in every condition EV_INITIATED follows,
  				// which this method handles by resending the fetch.
  				if (FSMConditionEnum.IN_ERROR.equals(state.getCondition())) {
                  RecoveryUtil.resetRequestTimeout(state);
                  RecoveryUtil.setRetryCount(state, 0);
                }
                sendEvent(state, FSMEventsEnum.EV_INITIATED);
                result = 0;
  			} else {
  			if(FSMEventsEnum.EV_INITIATED.equals(eventType)) {
  				result = retrySwFetchFileRequest(state, null);
                  if (FSMStateEnum.ERROR.toString().equals(state.getState())) {
                  updateWaitForSagOnRetry(state);
                }
  			} else {
  			if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType)) {
  				RecoveryUtil.resetRequestTimeout(state);
       			RecoveryUtil.setRetryCount(state, 0);
       			changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
       			result = 0;
  			} else {
  			// A message that has only an envelope is treated as a status message.
  			if (snlPart != null && snlPart.getMsgEnvelope() != null) {
  				result = handleStatusEnvelope(state, msgContainer, true);
  			} else {
  				logger.logp(Level.INFO, sourceClass, "handleFetchRequestedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", eventType);
  			}
  			}
  			}
  			}
  			}
  			}
	   }
	 	}
	 }catch (EfaOutputException e) {
	 	// Any output failure from the branches above ends here; state changes made before the
	 	// throw stay in place.
	 	result = handleCatchedOutputException(state, msgContainer, "handleFetchRequestedState", e);
	 }
    
    logger.exiting(sourceClass, "handleFetchRequestedState", Integer.toString(result));
    return result;
  }

  /**
   * Handles messages in the state Accepted.
   * 
   * @param state The current state.
   * @param msgContainer The msg container.
   * @param eventType The event type.
   * @return integer representing processing result.
   */
  private int handleAcceptedState(FSMState state, EfaMsgContainer msgContainer, FSMEventsEnum eventType) {
    logger.entering(sourceClass, "handleAcceptedState");

    boolean unexpectedMessage = false;
    int result = 2;
   
    EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
    try {
	    if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest) {
	      SwHandleFileEventRequest sgwSWFileEventRequest = (SwHandleFileEventRequest) snlPart.getSnlMessage();
	      String transferStatus = "n/a";
	      if (sgwSWFileEventRequest.getSwFileStatus() != null && sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus() != null) {
		      transferStatus = sgwSWFileEventRequest.getSwFileStatus().getSwTransferStatus();
	      }
	      // This result is kept for COMPLETED and ABORTED and for FAILED in RT mode; the other
	      // branches overwrite it.
	      result = handleEventRequests(state, sgwSWFileEventRequest, msgContainer);
	      // Reset in every case, even when the container has errors or the status is unexpected.
	      RecoveryUtil.resetRequestTimeout(state);
	      if (msgContainer.hasErrors()) {
	         if (logger.isLoggable(Level.INFO)) {
	            logger.logp(Level.INFO, sourceClass, "handleAcceptedState", "Ignore file event with transfer status {0} due to container errors: {1}.", new Object[] { transferStatus, msgContainer.getContainerErrors().toString() });
	         }
	      } else if (transferStatus.equals(TransferStatusEnum.COMPLETED.toString())) {
	           logger.fine("Received SwHandleFileEventRequest with TransferStatus COMPLETED");
	           changeState(state, FSMStateEnum.FILE_RECEIVED);
	           RecoveryUtil.setRetryCount(state, 0);
	           sendEvent(state, FSMEventsEnum.EV_FILE_RECEIVED);
	      } else {
	        if (transferStatus.equals(TransferStatusEnum.ABORTED.toString())) {
	        	logger.fine("Received SwHandleFileEventRequest with TransferStatus ABORTED");
	        	// An ABORTED event is expected to carry a stop reason; a null one throws
	        	// NullPointerException, which the catch below does not handle.
	        	List<SwGblStatusAttributes> listOfErrors = ((SwHandleFileEventRequest) snlPart.getSnlMessage()).getSwFileStatus().getSwStopReason().getListSwGblStatusAttributes();
	            SwGblStatusAttributes globalStatus = null; 
	            // With an empty or null list no error event is raised, but the transfer is still
	            // aborted.
	            if (listOfErrors != null && listOfErrors.size() > 0) {
	            	/* the first element in the list holds the SNL error */
	            	globalStatus = listOfErrors.get(0); 
	            }
	            if (globalStatus != null) {
	            	/* raise an event that signals the error */
	            	raiseEvent(state, "DNFO1067E", new String[] {state.getMsgId().toString(), "receive", globalStatus.getSwGblText() }, null); 
	            }
	            changeState(state, FSMStateEnum.ABORTED);
	            sendEvent(state, FSMEventsEnum.EV_FINAL);     
	         } else if (transferStatus.equals(TransferStatusEnum.FAILED.toString())) {
	           logger.fine("Received SwHandleFileEventRequest with TransferStatus FAILED");
	           boolean autoRetryScheduled = false;
	           // RT mode ends at once with no retry. The other modes either schedule an auto
	           // recovery (result 7) or count a failed attempt and wait for the recovery time.
	           // Every mode then reports the stop reasons and moves to FAILED.
	           if (FSMModeEnum.RT.equals(state.getMode())) {
	             sendEvent(state, FSMEventsEnum.EV_FINAL);
	           }
	           else if (RecoveryUtil.scheduleAutoRecovery(state) == true) {
	             autoRetryScheduled = true;
	             result = 7;
	           }
	           else {  
	        	 RecoveryUtil.increaseFailedAttempts(state);
	             state.setExpireTimeToTimeToRecover();
	             result = 0;
	           }
	           List<SwGblStatusAttributes> stopReasons = ((SwHandleFileEventRequest) snlPart.getSnlMessage()).getSwFileStatus().getSwStopReason().getListSwGblStatusAttributes();
	           // The flag is passed on so the reported stop reasons can reflect whether a retry
	           // follows.
	           signalStopReasons(state, stopReasons, TransferStatusEnum.FAILED, autoRetryScheduled);
	           changeState(state, FSMStateEnum.FAILED);
	         }
	         else {
	        	if (logger.isLoggable(Level.FINER)) {
	        		logger.logp(Level.FINER, sourceClass, "handleAcceptedState", "Ignore FileTransferEvent with unexpected transfer status {0}.", transferStatus);
	        	}
	            result = 8;
	         }
	        }
	    } else if (snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileRequest) {
		       SwHandleFileRequest sgwSWHandleFileRequest = (SwHandleFileRequest)snlPart.getSnlMessage();	 	    	  
		 	   if (sgwSWHandleFileRequest.getSnFPDMHistory() != null) {
		 		  replySAG(state, createHandleFileResponse(state, msgContainer, state.getConfig(), TransferAnswerEnum.ACCEPTED, null, null, null, sgwSWHandleFileRequest.isSnF()), msgContainer);
		 		  // Updated after the reply and before the signature errors are persisted.
		 		  updateMessage(state.getMsgId(), msgContainer);
		 		  if (sgwSWHandleFileRequest.getSwGblStatus()!=null && sgwSWHandleFileRequest.getSwGblStatus().size()>0){
		 			  	/* persist the signature errors of the global status */
		 			  	List reasonEMList = FSMUtil.addSignatureErrorsFromGlobalStatus(new ArrayList<>(), state, "FAREQ", sgwSWHandleFileRequest.getSwGblStatus());
	 					// Persisted only when at least one signature error was found.
	 					if (reasonEMList.size()>0) {
	 						reasonEM.persistAll(reasonEMList);
	 					}
		 				EventData eventData = EventUtil.getEventForSwGblStatus(state, sgwSWHandleFileRequest.getSwGblStatus(), false);
		 				if (eventData!=null) {
		 				    eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
		 				}	
	 			    }
		 		  /*
		           * Reset timeout and retry counter.
		           */
		 	      RecoveryUtil.resetRequestTimeout(state);
		 	      RecoveryUtil.setRetryCount(state, 0);
		 	      // The state is set to FETCH_REQUESTED before the fetch is sent, so a reply to
		 	      // that fetch is handled in its new state.
		 	      changeState(state, FSMStateEnum.FETCH_REQUESTED);
		 		  result = retrySwFetchFileRequest(state, msgContainer);
		 	    } else {
		 	      unexpectedMessage = true;            
		 	    }
	    } else if (FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType)) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, sourceClass, "handleAcceptedState", "CancelRequested event received");
            }
            changeState(state, FSMStateEnum.CANCEL_IN_PROGRESS);
            result = 0;   
        } else {
	      unexpectedMessage = true;
		}
    }catch (EfaOutputException e) {
        result = handleCatchedOutputException(state, msgContainer, "handleAcceptedState", e);
    }
    // Logged after the try block, so the log is skipped when an output exception was thrown.
    if (unexpectedMessage) {
    	logger.logp(Level.INFO, sourceClass, "handleAcceptedState", "Received an unexpected message (no SwHandleFileEvent, eventType = {0}).", eventType);
    }
    
    logger.exiting(sourceClass, "handleAcceptedState", Integer.toString(result));
    return result;
  }
  
}
