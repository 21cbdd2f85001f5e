/*
 * Runs the admin recover command for one transfer reference. It lowercases the reference and reads
 * the recoverable FSM records for it, then keeps only the records whose OU matches the OU of the
 * request. A first pass over the records counts them and, in deliver mode, rejects the whole
 * request unless every record in the OU is in FILE_RECEIVED state. A second pass fires retry,
 * deliver or notification-retry events through triggerFsmEvent and stores one completion event per
 * record. Failures found before any event fires return a FAILED completion with its own message
 * id, and EfaWrappedException or EfaException become stored events and a FAILED response.
 */
package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.RecoveryModeEnum;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.adm.AdmRecoverRequest;
import com.ibm.dnf.efa.common.msg.adm.AdmRecoverResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This command attempts to recover a transfer that is in error state.
 * 
 * @see com.ibm.dnf.efa.common.msg.adm.AdmRecoverRequest
 * @see com.ibm.dnf.efa.common.msg.adm.AdmRecoverResponse
 */
public class EfaCmdAdmRecover extends EfaCmdCommandImpl {

	// --- copyright ------------------------------------------------
    static final String copyright =  
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Sample Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Sample Vendor Ltd. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Sample Vendor Ltd.\n" +
        " */\n";

    // --- private static final vars --------------------------------
    private static final String sourceClass = EfaCmdAdmRecover.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);
    public static final String name = "recover";

    // --- constructor ----------------------------------------------
    public EfaCmdAdmRecover() {
    	// Binds this handler to the RECOVER command type of the superclass.
    	super(EfaCmdCommandEnum.RECOVER);
    }

    // --- public services -----------------------------------------
    @Override
	public WbifnResponseIf execute(EfaCmdSvcContext efaCmdSvcContext, EfaCmdMsgContext efaCmdMsgCtx) throws EfaCmdMsgException {

    	logger.entering(sourceClass, "execute", efaCmdMsgCtx);

        FSMStateEM fsmStateEm;
	    FSMState afsmState;
	    
        AdmRecoverResponse admRecoverResponse = new AdmRecoverResponse();
        Completion completion = new Completion();
        
        // Starts as "N/A" so that the catch blocks, which store events under myOU, still have a
        // value when a failure comes before the OU is read.
        String myOU = "N/A";
        String sInstance;
        
        try {
	        sInstance = efaCmdMsgCtx.getCommonProperties().getInstance();
	        myOU = efaCmdMsgCtx.wbifnMsgPart.getOu();
	        // The registry returns the entity manager for the given entity class, and it is cast
	        // to FSMStateEM to reach findRecoverableFSMs.
	        fsmStateEm = (FSMStateEM)efaCmdSvcContext.emRegistry.getEm(FSMState.class);
	        // Assumes the request part is an AdmRecoverRequest, and only EfaWrappedException and
	        // EfaException are caught below.
	        AdmRecoverRequest admRecoverRequest = (AdmRecoverRequest)efaCmdMsgCtx.wbifnMsgPart.getRequest();
	        
	        // check if efaRefStr present
	        if (admRecoverRequest.getEfaRefStr()==null) {
	        	if (logger.isLoggable(Level.FINER)) {
	        		logger.finer("Recover command failed because no efa reference specified.");
	        	}
	        	// A missing reference fails at once with DNFO0316I, before any database read.
	        	completion.setCode(CodeEnum.FAILED);
	        	completion.setMPU(MessageID.getInstance().getResponseId("DNFO0316I"));
	        	admRecoverResponse.setCompletion(completion);
	        	
	        	logger.exiting(sourceClass, "execute", admRecoverResponse);
	        	return admRecoverResponse;
	        }
	        // enforce lowercase on the requested efa reference
	        String requestedEfaReferenceStr = admRecoverRequest.getEfaRefStr().toLowerCase();
	        
	        if (logger.isLoggable(Level.FINER)) {
		        logger.logp(Level.FINER, sourceClass, "execute", 
		        		"Recover command issued for transfer {0} in instance {1} and OU {2}.",
		        		new Object[]{requestedEfaReferenceStr, sInstance, myOU});
	        }
	        
	        // Retrieve the recoverable FSMs for the requested efa reference
			List resultSetFSMState = fsmStateEm.findRecoverableFSMs(requestedEfaReferenceStr);
			Iterator<FSMState> iterResultSetFSMState;

			// Counts only the records in the caller's OU, so matches that all belong to other OUs
			// still count as nothing to recover.
			int iCounterOccurrences = 0;

			// check number of db records retrieved: recovery transfers found?
			if (resultSetFSMState == null || resultSetFSMState.size()==0) {
				// A null list and an empty list are both treated as no recoverable transfer, with
				// DNFO0322I.
				completion.setCode(CodeEnum.FAILED);
	  			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0322I"));
	  			if (logger.isLoggable(Level.FINER)) {
	  				logger.finer("Recover: FSM State List is empty");
	  			}
	  			admRecoverResponse.setCompletion(completion);
	  			
	  			logger.exiting(sourceClass, "execute", admRecoverResponse);
	  			return admRecoverResponse;
			} 
			
			// count number of records that actually belong to OU 
			iterResultSetFSMState = resultSetFSMState.iterator();
			// This first pass validates and fires no events, so a rejection in deliver mode leaves
			// every FSM unchanged. For example, with three records in the OU where the second is
			// not FILE_RECEIVED, the method returns DNFO0324I and the first record is not
			// recovered either.
			while (iterResultSetFSMState.hasNext()) {
				FSMState fsmStateNext = iterResultSetFSMState.next();
				if (fsmStateNext.getOu().equals(myOU)) {
					// in case of --mode=deliver in recover command check that the file has already been received
					if (admRecoverRequest.getMode()!=null && RecoveryModeEnum.RECOVERY_MODE_DELIVER.toString().equals(admRecoverRequest.getMode().toString())) {
						if (!FSMStateEnum.FILE_RECEIVED.toString().equals(fsmStateNext.getState())) {
							// can not process deliver-after command ...
							completion.setCode(CodeEnum.FAILED);
				  			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0324I"));
				  			
				  			if (logger.isLoggable(Level.FINER)) {
				  				logger.logp(Level.FINER, sourceClass, "execute", 
				  						"Recover in delivery mode issued but transfer is not in FileReceived but in {0} state.",
				  						new Object[]{fsmStateNext.getState().toString()});
				  			}
				  			admRecoverResponse.setCompletion(completion);
				  			logger.exiting(sourceClass, "execute", admRecoverResponse);
				  			return admRecoverResponse;
						}
					}
				
					// We are only interested in records belonging to that OU
					iCounterOccurrences++;
				}
			}
			
			// check number of records belonging to that OU
			if (iCounterOccurrences==0) {
				// Returns the same DNFO0322I as an empty result, so the caller sees the same
				// answer for no matches and for matches in other OUs only.
				completion.setCode(CodeEnum.FAILED);
	  			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0322I"));
	  			if (logger.isLoggable(Level.FINER)) {
	  				logger.finer("No transfers to recover found for ou " + myOU + ".");
	  			}
	  			admRecoverResponse.setCompletion(completion);
	  			
	  			logger.exiting(sourceClass, "execute", admRecoverResponse);
	  			return admRecoverResponse;
			} else {
				if (logger.isLoggable(Level.FINER)) {
	  				logger.finer("Recover " + iCounterOccurrences + " transfers found for ou " + myOU + ".");
	  			}
			}
			
			// at least one record found - process it (only those records that belong to this OU!)
			iterResultSetFSMState = resultSetFSMState.iterator();
			
			// The second pass walks a new iterator over the same list and skips records from other
			// OUs with the same test as the first pass.
			while (iterResultSetFSMState.hasNext()) {
				afsmState = iterResultSetFSMState.next();
				
				// Correlate to myOU
				if (!afsmState.getOu().equals(myOU)) {
					continue;
				}
				
				// The level for logging retry operations comes from EfaTrcUtil, with INFO passed
				// as the default.
				Level logAttemptsLevel = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
				if (logger.isLoggable(logAttemptsLevel)) {
					StringBuilder sb = new StringBuilder();
					sb.append("{0} {1} FSM [{2}]: ");
					sb.append("Recover transfer requested; ");
					sb.append("state=[{3}:{4}/{5}:{6}/{7}]");
					sb.append(".");
					// setFSMParams fills the eight slots used by placeholders {0} to {7} in the
					// message built above.
					Object params[] = new Object[8];
					AbstractFSM.setFSMParams(afsmState, params);
					logger.logp(logAttemptsLevel, sourceClass, "execute", sb.toString(), params);
				}
				
				// The main condition and the notification condition are tested separately, so one
				// record can fire both a main event and EV_NOTIF_RETRY, or neither.
				if (FSMConditionEnum.IN_ERROR.equals(afsmState.getCondition())) {
					// Trigger self
					FsmEventRequest fsmEventRequest = new FsmEventRequest();
					fsmEventRequest.setFsmId(afsmState.getId());
					// Deliver mode sends EV_DELIVER and any other mode, or no mode, sends EV_RETRY
					// to the FSM identified by the record id.
					if (!(admRecoverRequest.getMode()==null)
							&& RecoveryModeEnum.RECOVERY_MODE_DELIVER.equals(admRecoverRequest.getMode())) {
							fsmEventRequest.setEventType(FSMEventsEnum.EV_DELIVER);
					} else {
						fsmEventRequest.setEventType(FSMEventsEnum.EV_RETRY);	
					}
					triggerFsmEvent(afsmState, fsmEventRequest, efaCmdMsgCtx);
				}
				if (FSMConditionEnum.IN_ERROR.equals(afsmState.getNotifCondition())) {
					// Trigger self
					triggerFsmEvent(afsmState, FSMEventsEnum.EV_NOTIF_RETRY, efaCmdMsgCtx);
				}
	        	if (logger.isLoggable(Level.FINE)) {
	        		logger.info("Recover of FSM " + afsmState.getId().toString() + " requested.");
	        	}
				// The completion is set to OK for each processed record, so every call that
				// reaches the loop ends with DNFO0320I, even if no condition was IN_ERROR.
				completion.setCode(CodeEnum.OK);
				completion.setMPU(MessageID.getInstance().getResponseId("DNFO0320I"));
				
				// Merge the triggered event with the corresponding event 
				// we are completing and store the resulting event.
	  			EventData ed = new EventData(
	  					"DNFO0320I", new String[]{afsmState.getMsgId().toString()});
	  			// Completes the event data under "DNF_O_CMD" and then stores one event per record,
	  			// keyed by the record's message id, in the caller's OU.
	  			EventUtil.completeEvents(null, null, "DNF_O_CMD", ed);
	  			efaCmdSvcContext.eventHandler.store(myOU, ed, efaCmdMsgCtx.getCommonProperties(), true);
				
			}
			// The completion is attached once, after every record in the OU has been handled.
			admRecoverResponse.setCompletion(completion);

        } catch (EfaWrappedException ewe) {
    		if (logger.isLoggable(Level.WARNING)) {
    			// The message is read from the wrapped cause, so this line expects the exception
    			// to carry a cause.
    			logger.warning("EfaWrappedException[" + ewe.getClass().getName() + "]:" + ewe.getCause().getMessage());
    		}
  			// The exception is turned into event data and stored under myOU, which may still be
  			// "N/A". The response then fails with DNFO0323E.
  			EventData ed = EventUtil.exception2Event(ewe);
  			EventUtil.completeEvents(null, null, "DNF_O_CMD", ed);
  			efaCmdSvcContext.eventHandler.store(myOU, ed, efaCmdMsgCtx.getCommonProperties(), true);
            completion.setCode(CodeEnum.FAILED);
        	completion.setMPU(MessageID.getInstance().getResponseId("DNFO0323E"));
    		admRecoverResponse.setCompletion(completion);
		} catch (EfaException ee) {
    		if (logger.isLoggable(Level.WARNING)) {
    			logger.warning("EfaException[" + ee.getClass().getName() + "]:" + ee.getMessage());
    		}
  			EventData ed = EventUtil.exception2Event(ee);
  			EventUtil.completeEvents(null, null, "DNF_O_CMD", ed);
  			efaCmdSvcContext.eventHandler.store(myOU, ed, efaCmdMsgCtx.getCommonProperties(), true);
            completion.setCode(CodeEnum.FAILED);
        	completion.setMPU(MessageID.getInstance().getResponseId("DNFO0323E"));
    		admRecoverResponse.setCompletion(completion);
        }
		
		// The normal path and both catch paths exit here, while the early failure returns exit on
		// their own.
		logger.exiting(sourceClass, "execute", admRecoverResponse);
		return admRecoverResponse;
    }
}
