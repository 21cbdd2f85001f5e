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
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.adm.AdmCancelRequest;
import com.ibm.dnf.efa.common.msg.adm.AdmCancelResponse;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Operator CANCEL command for transfer scenarios. A plain cancel sends EV_CANCEL_REQUESTED and
 * locks the FSM. A forced cancel is accepted only for an FSM already being cancelled, and only six
 * minutes after its last state change.
 */
public class EfaCmdAdmCancel extends EfaCmdCommandImpl
{

    // ----------------------------------------------
    // - Internal Attributes
    // ----------------------------------------------

    static final String copyright       = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

    private static final String          sourceClass = EfaCmdAdmCancel.class.getName();
    private static final transient Logger         logger = Logger.getLogger(sourceClass);
		
		/**
		 * An efaRef must be exactly this many characters. Longer and shorter values are rejected
		 * with different messages.
		 */
		private static final int MSIF_REF_MAX_LENGTH = 48;

    // ----------------------------------------------
    // - Constructors
    // ----------------------------------------------
    public EfaCmdAdmCancel()
    {
        super(EfaCmdCommandEnum.CANCEL);
    }


    // ----------------------------------------------
    // - Private/Protected Helper Methods
    // ----------------------------------------------
    /**
     * Request the Cancel of the scenario via an FSM Event
     * 
     * @param efaCmdMsgContext - message context of the command
     * @param CancelFSM - FSM State to Cancel
     * @param EventType - Cancel event type
     * @param ou - nodes OU name 
     * @param localQmgr - target Queue Manager for scenario Cancel request
     * @param localFTQueue - target Queue for scenario Cancel request
     * @param Priority - priority for scenario Cancel request
     */
    public void requestCancel(EfaCmdMsgContext efaCmdMsgContext, FSMState CancelFSM, FSMEventsEnum EventType, String ou, String localQmgr, String localFTQueue, Integer Priority) 
    {
        logger.entering(sourceClass, "requestCancel");


        // prepare a REQUEST message payload for the WBIFN service
        FsmEventRequest req = new FsmEventRequest();
        req.setFsmId(CancelFSM.getId());
        req.setEventType(EventType);

        // prepare the message envelope
        EfaMsgContainer msg = new EfaMsgContainer();

        EfaMsgPartMqmd mqmdPart = new EfaMsgPartMqmd(MQConstants.MQMT_DATAGRAM);
        // MQ format names are 8 characters, so the name is padded with two blanks.
        mqmdPart.setFormat("MQHRF2  ");
        mqmdPart.setPriority(Priority);
        mqmdPart.setPriority(MQConstants.MQPRI_PRIORITY_HIGH);
        msg.addPart(mqmdPart);

        EfaMsgPartWbifn wbifnPart = new EfaMsgPartWbifn(ou, "DNF_O_FT", EfaCmdSvcContext.ftAction, req, null, null);
        msg.addPart(wbifnPart);

        // create a msgType
        MsgTypeEnum msgType = AbstractWbifnRequest.determineMsgType(req, "DNF_O_FT");
        msg.setMsgType(msgType);


        // log the processing
        Level eLevel = Level.INFO;
        // The level may be changed for retry operations, so the check below uses the returned
        // level, not INFO.
        eLevel = EfaTrcUtil.getLevelForRetryOperations(eLevel);
        if (logger.isLoggable(eLevel))
        {
            StringBuilder msgb = new StringBuilder();
            msgb.append("{0} {1} FSM [{2}]: ");
            msgb.append("Cancel transfer requested; ");
            msgb.append("state=[{3}:{4}/{5}:{6}/{7}]");
            msgb.append(".");

            // Eight slots for the placeholders {0} to {7}, filled from the FSM by setFSMParams.
            Object oParams[] = new Object[8];
            AbstractFSM.setFSMParams(CancelFSM, oParams);
            logger.logp(eLevel, sourceClass, "requestCancel", msgb.toString(), oParams);
        }


        // send the request
        msgOutputHandler.sendMsg(localQmgr, localFTQueue, msg, true);


        logger.exiting(sourceClass, "requestCancel");
        return;
    } // end of requestCancel method


    @Override
    public void validateCommandSyntax(EfaCmdMsgContext efaCmdMsgContext) throws MsgValidationException 
    {
        // get the request body from the message parts
        AdmCancelRequest admCmdCmdReq = (AdmCancelRequest) efaCmdMsgContext.wbifnMsgPart.getRequest();

        // Check for mandatory parameter EfaRef
        if (admCmdCmdReq.getEfaRef() == null) 
        {
            if (logger.isLoggable(Level.FINER)) 
            {
                logger.finer("Cancel command failed because no efa reference specified.");
            }
            throw new MsgValidationException("DNFO0316I");
        }
		
        // For example, a 47-character reference gets DNFO0362I with parameters "47" and "48", and
        // a 49-character one gets DNFO0361I with "49" and "48".
        String sEfaRef = admCmdCmdReq.getEfaRef().toString();
		// check maximum length of efaRef
		if ( sEfaRef.length() > MSIF_REF_MAX_LENGTH ) 
		{
			if (logger.isLoggable(Level.FINER)) 
            {
                logger.finer("Cancel command failed because efa reference is too long.");
            }
            throw new MsgValidationException("DNFO0361I", new String[]{String.valueOf(sEfaRef.length()),String.valueOf(MSIF_REF_MAX_LENGTH)});
        }
		// check length for normal requests 
		if ( sEfaRef.length() < MSIF_REF_MAX_LENGTH ) 
		{
			if (logger.isLoggable(Level.FINER)) 
            {
                logger.finer("Cancel command failed because efa Reference is too short");
            }
            throw new MsgValidationException("DNFO0362I", new String[]{String.valueOf(sEfaRef.length()), String.valueOf(MSIF_REF_MAX_LENGTH)});
        }		
        
    } // end of validateCommandSyntax


    @Override
    public WbifnResponseIf execute(EfaCmdSvcContext ctx, EfaCmdMsgContext efaCmdMsgContext) throws EfaCmdMsgException 
    {
        logger.entering(sourceClass, "execute", efaCmdMsgContext);
        
        // create return code which will be set in case processing fails
        Reason rc = null;

        // initialize the OU
        String ou = "N/A";

        // ou starts as "N/A" so the exception handlers can still store their event if the failure
        // happens before the OU is read.
        try 
        {
            // get the instance
            String instance = efaCmdMsgContext.getCommonProperties().getInstance();

            // Extract OU name; we never expect an exception here, since
            // this was verified during message retrieval
            ou = efaCmdMsgContext.wbifnMsgPart.getOu();

            if (logger.isLoggable(Level.FINER)) 
            {
                logger.finer("Handle cancel command for instance " + instance + " and OU " + ou + ".");
            }

            // we need the FSMState Entity Manager
            FSMStateEM fsmEM = (FSMStateEM) emRegistry.getEm(FSMState.class);

            // find matching scenarios
            AdmCancelRequest admCancelCmdReq = (AdmCancelRequest) efaCmdMsgContext.wbifnMsgPart.getRequest();
            FSMState iCancelFSM = null;
            // Without an EfaRef nothing is looked up and rc stays null, which createResponse
            // reports as success.
            if (admCancelCmdReq.getEfaRef() != null) 
            {
                String sMsgId = admCancelCmdReq.getEfaRef().toString();

                boolean forGroupOnly = false;

                // See if the OU of the incoming cancel message is 
                // same as the OU of FSM file 


                boolean doForce = false;
                if ( admCancelCmdReq.getForce() != null && admCancelCmdReq.getForce().booleanValue() == true)
                {
                    doForce = true;
                }
                // The checks below run in order and the first match sets the failure reason. A
                // missing FSM, an FSM in another OU and a non-transfer FSM all give the same
                // DNFO0311E.
                iCancelFSM = fsmEM.findScenarioFSMByMsgId(sMsgId, forGroupOnly);
                if (iCancelFSM == null)
                {
                    rc = new Reason(null,CodeEnum.FAILED, "DNFO0311E", null);                    
                    logger.warning("Cancel:FSM State is null, FSM State in wrong OU");
                }
                else if (!iCancelFSM.getOu().equals(ou)) 
                {
                    rc = new Reason(null,CodeEnum.FAILED, "DNFO0311E", null);                    
                    logger.warning("Cancel:FSM State is null, FSM State in wrong OU");
                }
                // fsmType needs to be a transfer type
                else if (!FSMTypeEnum.isTransferType(iCancelFSM.getType()))
                {
                    rc = new Reason(null,CodeEnum.FAILED, "DNFO0311E", null);                    
                    if (logger.isLoggable(Level.INFO)) 
                    {
                        logger.info("Cancel:fsmType  ["+iCancelFSM.getType().toString()+"] is not a file or msg transfer scenario");
                    }                    
                }
                // fsmCondition is not already finished
                else if ( FSMConditionEnum.FINISHED.toString().equals(iCancelFSM.getCondition().toString()))
                {
                    rc = new Reason(null,CodeEnum.FAILED, "DNFO0314I", null);                    
                    if (logger.isLoggable(Level.INFO)) 
                    {
                        logger.info("Cancel:fsmCondition is:["+iCancelFSM.getCondition().toString()+"] already finished");
                    }
                }
                // fsmState is not already set to Cancelled or condition not processing Cancel force
                else if ( (!doForce) &&
                    ((iCancelFSM.getCancelState() != null) || 
                     (FSMConditionEnum.LOCKED_BY_CANCEL.equals(iCancelFSM.getCondition())))) 
                {
                    rc = new Reason(null,CodeEnum.FAILED, "DNFO0312I", null);                    
                    if (logger.isLoggable(Level.INFO)) 
                    {
                        logger.info("Cancel:fsmState is:["+iCancelFSM.getCancelState()+"] already cancelled");
                    }   
                }
                else if ( (doForce) &&
                    ((iCancelFSM.getCancelState() == null) &&
                     (!FSMConditionEnum.LOCKED_BY_CANCEL.equals(iCancelFSM.getCondition())))) 
                {
                    rc = new Reason(null,CodeEnum.FAILED, "DNFO0317E", null);                    
                    if (logger.isLoggable(Level.INFO)) 
                    {
                        logger.info("Cancel:fsmState is:["+iCancelFSM.getState().toString()+"] force option not allowed");
                    }   
                }
                // We now have FSM state which matches Cancel request 
                else
                {
                    // set the local Queue Manager and FT Queue
                    String localQmgr = efaCmdMsgContext.getCommonProperties().getQueueManager();
                    String localFTQueue = efaCmdMsgContext.getCommonProperties().getQueueNameFTTMH(iCancelFSM);

                    // process the option
                    if (!doForce) 
                    {
                        // for non-forced Cancels, we can directly request to Cancel the transfer
                        requestCancel(efaCmdMsgContext, iCancelFSM, FSMEventsEnum.EV_CANCEL_REQUESTED, ou, localQmgr, localFTQueue, iCancelFSM.getMqPriority());
                        
                        // record the fact that are locked
                        iCancelFSM.setCondition(FSMConditionEnum.LOCKED_BY_CANCEL);
                        // Persisting LOCKED_BY_CANCEL makes later plain cancels fail with
                        // DNFO0312I and makes a forced cancel possible.
                        fsmEM.persist(iCancelFSM);
                        
                        // return success (with no Reason)
                        rc = null;
                        EventData retData = new EventData("DNFO0310I", new String[]{sMsgId});
                        EventUtil.completeEvents(null,null,"DNF_O_CMD",retData);
                        eventHandler.store(ou, retData, efaCmdMsgContext.getCommonProperties(), true);
                    }
                    else 
                    {
                    // otherwise, validate that sufficient time has past before cancelling a transfer
                    // LOCKED_BY_CANCEL is transitioned to the first time an operator CANCEL command 
                    // is issued
                        long lCancelTime = iCancelFSM.getLastStateChange().getTime();
                        long lCurrentTime = System.currentTimeMillis();
                        // For example, a last change at 1,000,000 ms gives an earliest force time
                        // of 1,360,000 ms (six minutes later). The current time must be strictly
                        // later than that.
                        long lEarliestCancelForceTime = lCancelTime + 6*60*1000L; 

                        logger.finer("lCancelTime:<"+lCancelTime+"> lCurrentTime:<"+lCurrentTime+"> lEarliestCancelForceTime:<"+lEarliestCancelForceTime+">");

                        // A forced cancel sends EV_CANCEL_FORCE but does not change or persist the
                        // FSM condition here.
                        if ( lCurrentTime > lEarliestCancelForceTime ) 
                        {
                            // create a transition event
                            requestCancel(efaCmdMsgContext, iCancelFSM, FSMEventsEnum.EV_CANCEL_FORCE, ou, localQmgr, localFTQueue, iCancelFSM.getMqPriority());
                            
                            // operations were successful so issue DNFO0310I
                            rc = null;
                            EventData retData = new EventData("DNFO0310I", new String[]{sMsgId});
                            EventUtil.completeEvents(null,null,"DNF_O_CMD",retData);
                            eventHandler.store(ou, retData, efaCmdMsgContext.getCommonProperties(), true);
                        } 
                        else 
                        {
                            rc = new Reason(null,CodeEnum.FAILED, "DNFO0318E", null);                    
                            if (logger.isLoggable(Level.FINER))
                                logger.finer("Cancel force issued too soon.");
                        }
                    }
                }
            }
            
        }
        catch (EfaWrappedException eWExcept) 
        {
            // Handled ahead of EfaException and Exception, and logs the wrapped cause's message.
            // All three handlers store an event and answer DNFO0313E.
            logger.warning("EfaWrappedException[" +eWExcept.getClass().getName()+"]:" + eWExcept.getCause().getMessage());
            EventData retData = EventUtil.exception2Event(eWExcept);
            EventUtil.completeEvents(null,null,"DNF_O_CMD",retData);

            eventHandler.store(ou, retData, efaCmdMsgContext.getCommonProperties(), true);
            rc = new Reason(null,CodeEnum.FAILED, "DNFO0313E", null);
        }                     
        catch (EfaException efaExcept) 
        {
            logger.warning("EfaException[" +efaExcept.getClass().getName()+"]:" + efaExcept.getMessage());
            EventData retData = EventUtil.exception2Event(efaExcept);
            EventUtil.completeEvents(null,null,"DNF_O_CMD",retData);

            eventHandler.store(ou, retData, efaCmdMsgContext.getCommonProperties(), true);
            rc = new Reason(null,CodeEnum.FAILED, "DNFO0313E", null);
        }                     
        catch (Exception exception) 
        {
            logger.warning("EfaException[" +exception.getClass().getName()+"]:" + exception.getMessage());
            EventData retData = EventUtil.exception2Event(exception);

            EventUtil.completeEvents(null,null,"DNF_O_CMD",retData);

            eventHandler.store(ou, retData, efaCmdMsgContext.getCommonProperties(), true);
            rc = new Reason(null,CodeEnum.FAILED, "DNFO0313E", null);
        }                     
         
        // prepare the return value
        AdmCancelResponse retRsp = createResponse(rc);  
        
        logger.exiting(sourceClass, "execute", retRsp);
        return retRsp;
    } // end of execute method


    /**
     * On failure the MPU is always DNFO0313E and the code comes from rc. A null rc or an OK code
     * gives the DNFO0310I success response.
     */
    private AdmCancelResponse createResponse(Reason rc) 
    {
        AdmCancelResponse rsp = new AdmCancelResponse();
        Completion compl = rsp.getCompletion();
        if (compl == null) 
        {
            compl = new Completion();
            rsp.setCompletion(compl);
        }

        // if any reason occurred
        if (rc != null && !CodeEnum.OK.equals(rc.getCode())) 
        {
            // add this reason to the completion's list of reasons (except if it's DNFO0313E)
            compl.setCode(rc.getCode());
            compl.setMPU(MessageID.getInstance().getResponseId("DNFO0313E"));
            if (!"DNFO0313E".equals(rc.getValue())) 
            {
                compl.getReasonList().add(rc);
            }
        } 
        else 
        {
            // this is success overall
            compl.setCode(CodeEnum.OK);
            compl.setMPU(MessageID.getInstance().getResponseId("DNFO0310I"));
        }
        return rsp;
    } // end of createResponse method

} // end of EfaCmdAdmCancel class
