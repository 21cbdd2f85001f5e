package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.op.OpStartRequest;
import com.ibm.dnf.efa.common.msg.op.OpStartResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the EFA start command for an OU. It marks the OU's service active and then restarts its
 * stopped transfers in batches, each batch sent as a trigger message that this same command
 * handles.
 */
public class EfaCmdOpStart extends EfaCmdCommandImpl {
    static final String copyright = 
            "\n"
            + "/*\n"
            + " * Licensed materials - Property of Sample Vendor\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Sample Vendor 2002, 2011\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Sample Vendor\n"
            + " */\n";  

    private static final String sourceClass = EfaCmdOpStart.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Starts as null and must be set through setServiceStateEM before execute or
     * handleBatchTrigger runs.
     */
    protected ServiceStateEM serviceStateEM = null;

    /**
     * Construct the start command object.
     */
    public EfaCmdOpStart() {
        super(EfaCmdCommandEnum.START);
    }

    /**
     * Set the service state entity manager on the start command.
     *
     * @param serviceStateEM the service state entity manager
     */
    public void setServiceStateEM(ServiceStateEM serviceStateEM) {
        this.serviceStateEM = serviceStateEM;
    }

    /**
     * Validate the syntax of the EFA start command.
     *
     * @param msgContext the EFA command message context
     */
    @Override
    public void validateCommandSyntax(EfaCmdMsgContext msgContext)
            throws MsgValidationException {
        logger.entering(sourceClass, "validateCommandSyntax", msgContext);

        // DNFSYSOU is the OU under which this command stores events from failed starts, so it
        // cannot itself be started.
        if ("DNFSYSOU".equals(msgContext.wbifnMsgPart.getOu())) {
            throw new MsgValidationException("DNFO0096E");
        }

        logger.exiting(sourceClass, "validateCommandSyntax");
    }

    @Override
    public WbifnResponseIf execute(EfaCmdSvcContext svcContext,
                                   EfaCmdMsgContext msgContext)
            throws EfaCmdMsgException {
        logger.entering(sourceClass, "execute", msgContext);

        OpStartResponse resp = new OpStartResponse();
        Completion completion = new Completion();
        resp.setCompletion(completion);

        // The default keeps the response OU filled when a failure happens before the OU is read
        // from the message.
        String ou = "N/A";
        try {
            if(msgContext.wbifnMsgPart.getRequest()!=null){
                if(msgContext.wbifnMsgPart.getRequest() instanceof FsmEventRequest){
                    handleTriggerMessage(svcContext, msgContext);
                }
                else if(msgContext.wbifnMsgPart.getRequest() instanceof OpStartRequest){
                    String instance = msgContext.getCommonProperties().getInstance();
                    ou = msgContext.wbifnMsgPart.getOu();
                    
                    logger.finer("Handle start command for instance "+ instance + " and OU " + ou + 
                                 ", get the status of the EFA File Transfer service for OU " + ou + ".");
                    
                    ServiceState srvState = serviceStateEM.findByOu(ou);
                    // A second start on an active OU fails and leaves the stored state untouched.
                    // The prepared failed response travels inside the exception.
                    if (srvState != null && srvState.getActive()) {
                        logger.info("Start of EFA service failed for OU "+ou+" becaus service is already active.");
                        completion.setCode(CodeEnum.FAILED);
                        completion.setMPU(MessageID.getInstance().getResponseId("DNFO0402I"));
                        resp.setOU(ou);
                        throw new EfaCmdMsgException(resp);
                    }

                    // if this is the first time the command is issued
                    // create a new ServiceState object
                    if(srvState==null) {
                        // A state record is created only on the first start for this OU. Later
                        // starts reuse the existing inactive record, so each OU keeps one record.
                        srvState = new ServiceState();
                        srvState.setOu(ou);
                    }

                    // set the service to active
                    srvState.setActive(Boolean.TRUE);

                    // persist the modified service state
                    serviceStateEM.persist(srvState);

                    // The state has been set active and persisted before the first trigger is
                    // sent. handleBatchTrigger drops triggers for an OU with no state or an
                    // inactive one.
                    logger.info("EFA service is now active for OU " + ou);

                    // trigger file transfer batch
                    triggerNextBatch(msgContext, ou, null);

                    EventData eventData = new EventData("DNFO0400I", new String[]{ou});
                    
                    EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);
                    
                    svcContext.eventHandler.store(ou, eventData, msgContext.getCommonProperties(), true);


                    completion.setCode(CodeEnum.OK);
                    completion.setMPU(MessageID.getInstance().getResponseId("DNFO0400I"));
                    resp.setOU(ou);

                }
            }
        } catch (EfaWrappedException e) {
            logger.warning("EfaWrappedException[" + e.getClass().getName() + "]:" + e.getCause().getMessage());

            EventData eventData = EventUtil.exception2Event(e);

            EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);

            // Events from failures are stored under DNFSYSOU, not under the requested OU.
            svcContext.eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);

            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0401E"));
            resp.setOU(ou);
        } catch (EfaException e) {
            logger.warning("EfaException[" + e.getClass().getName() + "]:" + e.getMessage());

            EventData eventData = EventUtil.exception2Event(e);

            EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);

            svcContext.eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);

            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0401E"));
            resp.setOU(ou);
        }

        logger.exiting(sourceClass, "execute", resp);

        return resp;
    }

    /**
     * Initiate the next batch of file transfers by sending a trigger message.
     *
     * @param msgContext the command message context
     * @param ou         the organization unit being processed
     * @param maxId      the maximum id of the previous batch, or <code>null</code>
     *                   for the first batch
     */
    protected void triggerNextBatch(EfaCmdMsgContext msgContext, String ou, Long maxId) {
        // Sends the trigger for the batch after maxId. A null maxId requests the first batch.
        logger.entering(sourceClass, "triggerNextBatch", new Object[]{ou, maxId});

        // EVP_MAX_ID_USED always carries a string, with "." standing for no previous batch.
        // handleBatchTrigger maps "." back to null, so both sides must use the same marker.
        Map parameterMap = new HashMap();

        // add the maximum id to the event parameters
        parameterMap
                .put(FSMEventParamsEnum.EVP_MAX_ID_USED, null!=maxId ? maxId.toString() : "."
                );

        // trigger the next batch of transfers
        triggerNextBatch(msgContext, parameterMap, ou);

        logger.exiting(sourceClass, "triggerNextBatch");
    }

    /**
     * Handle a 'trigger' message that was received previously.
     *
     * @param msgContext the command message context
     * @throws EfaCmdMsgException if the message cannot be handled
     */
    protected void handleTriggerMessage(EfaCmdSvcContext ec, EfaCmdMsgContext msgContext)
            throws EfaCmdMsgException {
        // Only EV_CMD_NEXT_BATCH triggers are handled. Any other type fails with DNFO0090E.
        logger.entering(sourceClass, "handleTriggerMessage");

        // A null request or event type falls into the unsupported branch, where "." is logged as
        // the type.
        FSMEventsEnum eventType =
                (((FsmEventRequest) msgContext.wbifnMsgPart.getRequest()) != null) ?
                        ((FsmEventRequest) msgContext.wbifnMsgPart.getRequest()).getEventType() : null;
        // handle depending on the FSM event type
        if (FSMEventsEnum.EV_CMD_NEXT_BATCH.equals(eventType)) {
            // handle a trigger to send the next batch of transfers
            handleBatchTrigger(ec, msgContext);

            logger.exiting(sourceClass, "handleTriggerMessage");
            return;
        } else {
            // unsupported trigger type; log and return failed message
            String msgText =
                    "Ignoring trigger message with FSM event type [" +
                    ((eventType == null) ? "." : eventType) +
                    "]; type not supported.";

            logger.logp(Level.WARNING, sourceClass, "handleTriggerMessage", msgText);
            throw
                    new EfaCmdMsgException(msgText,
                                           DefaultWbifnResponse.createFailedResponse(
                                                   "DNFO0090E")
                            );
        }
    }

    /**
     * Handle a 'NEXT_BATCH' command trigger that was received previously.
     *
     * @param msgContext the command message context
     * @throws EfaCmdMsgException if the message cannot be handled
     */
    protected void handleBatchTrigger(EfaCmdSvcContext ec, EfaCmdMsgContext msgContext)
            throws EfaCmdMsgException {
        // Reads the previous batch's maximum id from the trigger, processes the next batch of
        // stopped transfers for the OU, and sends a further trigger if more may remain.
        logger.entering(sourceClass, "handleBatchTrigger");

        // get the OU from the message
        String ou = msgContext.wbifnMsgPart.getOu();

        // get the maximum id (of the previous batch) from the message
        String maxIdUsedStr =
                ((FsmEventRequest) msgContext.wbifnMsgPart.getRequest()).getParameterMap()
                        .get(FSMEventParamsEnum.EVP_MAX_ID_USED);
        Long maxIdUsed = null;
        try {
            // "." is the first-batch marker written by triggerNextBatch. Any other text must parse
            // as a long. A missing parameter (null) also throws NumberFormatException, so it gets
            // the same failed response.
            maxIdUsed = (".".equals(maxIdUsedStr)) ? null : new Long(maxIdUsedStr);
        } catch (NumberFormatException e) {
            StringBuffer buf = new StringBuffer();
            buf.append("Cannot convert to long value [");
            buf.append(maxIdUsedStr);
            buf.append("] for event parameter [");
            buf.append(FSMEventParamsEnum.EVP_MAX_ID_USED);
            buf.append("] in FSM Event [");
            buf.append(FSMEventsEnum.EV_CMD_NEXT_BATCH);
            buf.append("].");
            String msgTxt = buf.toString();

            logger.warning(msgTxt);

            throw
                    new EfaCmdMsgException(msgTxt,
                                           DefaultWbifnResponse.createFailedResponse(
                                                   "DNFO0090E")
                            );
        }

        // get the max number of transfers to process per batch
        int batchSize = getBatchSize();

        // get the service state for the organization unit
        ServiceState srvState = serviceStateEM.findByOu(ou);
        // With no service state the trigger is dropped and no further trigger is sent, so the
        // batch chain ends here.
        if (srvState != null) {
            // only send another batch if service is still active
            if (srvState.getActive()) {
                // handle the 'start service' state of the current organization unit
                // and get the next maximum id for querying from the data base
                Long nextMaxId = handleServiceState(msgContext, srvState, maxIdUsed, batchSize);

                // send the trigger for the next batch
                if (nextMaxId != null) {
                    // The next trigger is sent only while the service is still active and the
                    // batch was full. Setting the service inactive ends the chain at the next
                    // trigger.
                    triggerNextBatch(msgContext, ou, nextMaxId);
                }
            }
            else {
                logger.finer("Stopping batch processing for 'start' command since service got stopped.");
            }
        } else { // (srvState == null)
            logger.warning("Ignoring batch trigger message, cannot find service state for OU [" + ou +
                           "].");
        }

        logger.exiting(sourceClass, "handleBatchTrigger");
    }

    /**
     * Check for transfers in state "STOPPED" and continue them.
     *
     * @param msgContext the command message context
     * @param srvState   the service state for the current organization unit
     * @param maxId      the maximum id of the previous batch
     * @return the id of the last record in the current batch or <code>null</code> if this
     *         was the last batch
     */
    protected Long handleServiceState(EfaCmdMsgContext msgContext,
                                      ServiceState srvState,
                                      Long maxId,
                                      int batchSize) {
        // Relaunches up to batchSize stopped FSMs for the OU, starting after maxId. lastId is the
        // id of the last row in the order the query returns them.
        logger.entering(sourceClass, "handleServiceState");

        Long lastId = null;

        String ou = srvState.getOu();
        logger.finer("Triggering stopped transfers started EFA service for OU [" + ou + "].");

        // read states of FSMs in state stopped
        List fsmStateList =
                fsmStateEM.findScenarioFSMsByCondition(FSMConditionEnum.STOPPED, ou, maxId, batchSize,
                                                       false);
        logger.finer("States of stopped FSMs read; #FSMs=" + fsmStateList.size());

        // relaunch file transfers
        Iterator it = fsmStateList.iterator();
        while (it.hasNext()) {
            FSMState fsmState = (FSMState) it.next();

            // handle FSM states
            handleFsmState(msgContext, fsmState);

            // save last id
            lastId = fsmState.getId();
        }

        // A full batch means more stopped transfers may follow, so the last id is returned as the
        // start point for the next query. A short batch ends the chain. With batchSize 100, 100
        // rows give the id of the 100th row and 37 rows give null. When the total is an exact
        // multiple of the batch size, one more trigger is sent and returns no rows.
        Long result = ( (fsmStateList.size() >= batchSize) ? lastId : null );

        logger.exiting(sourceClass, "handleServiceState", result);
        return result;
    }

    /**
     * Depending on the FSM state, an appropriate event for continuing the FSM
     * is generated.
     *
     * @param msgContext the command message context
     * @param fsmState   the FSM state object for which to generate an event if necessary
     */
    protected void handleFsmState(EfaCmdMsgContext msgContext, FSMState fsmState) {
        // Sends a start event for each part of the FSM, transfer or notification, whose condition
        // is STOPPED.
        logger.entering(sourceClass, "handleFsmState", fsmState);

        // trigger a start event for the stopped transfer
        if (FSMConditionEnum.STOPPED.equals(fsmState.getCondition())) {
            triggerFsmEvent(fsmState, FSMEventsEnum.EV_STARTED, msgContext);
        }

        // trigger a start event for any outstanding notifications to be processed.
        if (FSMConditionEnum.STOPPED.equals(fsmState.getNotifCondition())) {
            triggerFsmEvent(fsmState, FSMEventsEnum.EV_NOTIF_STARTED, msgContext);
        }

        logger.exiting(sourceClass, "handleFsmState");
    }

}
