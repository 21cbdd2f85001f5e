/*
 * Handles the status command for one SnF queue named in the request, offering three steps: an
 * access check, syntax validation and execution. isAccessPermitted builds two check entries, one
 * for the command and one for the requested queue, and hands them to the access control handler.
 * validateCommandSyntax rejects a request that has errors, has no request object or queue name, or
 * names a queue with no configuration for the OU. execute either sends one refresh datagram per
 * matching queue to the file transfer control queue and reports the queue names, or reads each
 * queue's stored state machine records and reports session details. Both the entity manager cached
 * on the service context and the handlers inherited from the base class are shared with other
 * commands.
 */
package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpStatusRequest;
import com.ibm.dnf.efa.common.msg.op.OpStatusResponse;
import com.ibm.dnf.efa.common.msg.snf.StatusSnFDatagram;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SessionDetails;
import com.ibm.dnf.efa.common.optionset.SnFQueueOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.SnFQueueStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EfaCmdOpStatus extends EfaCmdCommandImpl
{
static final String copyright =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Example Vendor\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Vendor 2002, 2011\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Vendor.\n" +
    " */\n" ;

    private static final String sourceClass = EfaCmdOpStatus.class.getName();
    private static final String clazz = EfaCmdOpStatus.class.getName();
    private static final transient Logger logger = Logger.getLogger(clazz);

    /**
     * Passes STATUS as the command name and STATUS_ALIAS as its only alternative name.
     */
    public EfaCmdOpStatus()
    {
        super(EfaCmdCommandEnum.STATUS, new EfaCmdCommandEnum[] { EfaCmdCommandEnum.STATUS_ALIAS });
    }

    /**
     * Returns the access control handler's verdict for the requesting user against two entries:
     * the command and the SnF queue from the request. Both the MQMD user and the wbifn part's user
     * are passed, but the header fields object stays null when the wbifn user is absent.
     */
    @Override
    public boolean isAccessPermitted(EfaCmdMsgContext msgContext) throws AccessControlException
    {
        logger.entering(clazz, "isAccessPermitted", new Object[]{msgContext});

        BinaryData mqMsgId = msgContext.mqmd.getMsgId();
        String mqMsgUserId = msgContext.mqmd.getUserIdentifier();
        String ou = msgContext.wbifnMsgPart.getOu();
        String wbMsgUserId = msgContext.wbifnMsgPart.getUserIdentifier();
        HeaderFields hdrField = null;
        if (wbMsgUserId != null)
        {
            hdrField = new HeaderFields(null, null, null, wbMsgUserId);
        }

        List<Map<String, String>> verifyInfoList = new ArrayList<Map<String, String>>();

        // The command key is the string form of the enum given to the constructor, and it is
        // stored with a null value under an entry typed as a command access check.
        String command = getName().toString();
        String queue = null;

        Map<String, String> verifyInfo = new HashMap<String, String>();
        verifyInfo.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl");
        verifyInfo.put(command, null);
        verifyInfoList.add(verifyInfo);

        WbifnRequestIf request = msgContext.wbifnMsgPart.getRequest();
        // Any other request type, or no request at all, leaves queue null, and the queue entry is
        // still added with a null name.
        if (request != null && request instanceof OpStatusRequest)
        {
            queue = ((OpStatusRequest) request).getQueueName();
        }

        verifyInfo = new HashMap<String, String>();
        verifyInfo.put("DNFO.INT.TYPE", "DnfEfaSnFQueue");
        verifyInfo.put("DNFO.INT.NAME", queue);
        verifyInfoList.add(verifyInfo);

        // The option set is looked up for the request's OU from that OU's own properties, so the
        // check uses that OU's access control settings.
        AccessControlOptionSet accessControlOptionSet = ConfigurationUtil
                        .getAccessControlOptionSet(ou, configurationHandler
                                        .getProperties(ou));
        if (logger.isLoggable(Level.FINER))
        {
            logger.finer("Checking access control for command ["
                            + command + "] and queue [" + queue + "].");
        }

        boolean ret = accessControlHandler.check(mqMsgId, mqMsgUserId, hdrField, ou, verifyInfoList, accessControlOptionSet);

        logger.exiting(clazz, "isAccessPermitted", Boolean.toString(ret));

        return ret;
    }

    /**
     * Returns one OpStatusResponse whose completion is filled in as processing goes, or throws
     * that same response inside an EfaCmdMsgException. The mode depends on request.isUpdated():
     * true sends refresh datagrams, while null or false reads stored state.
     */
    @Override
    public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext) throws EfaCmdMsgException {
        logger.entering(clazz, "execute", msgContext);

        OpStatusResponse response = new OpStatusResponse();
        Completion completion = new Completion();
        response.setCompletion(completion);

        try
        {

            // Precondition: the request part must be an OpStatusRequest, or the cast throws
            // ClassCastException.
            OpStatusRequest request = (OpStatusRequest) msgContext.wbifnMsgPart.getRequest();
            String requestedQueueName = request.getQueueName();

            // A missing queue name fails the response with DNFO0444E and throws it inside the
            // exception instead of returning it.
            if (requestedQueueName == null)
            {
                logger.info("Cannot get session status of SnF queue because no queue name was specified.");
                completion.setCode(CodeEnum.FAILED);
                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0444E"));

                throw new EfaCmdMsgException(response);
            }
            
            CommonProperties cp = msgContext.getCommonProperties();
            String instanceName = cp.getInstance();
            String queueManagerName = cp.getQueueManager();

            logger.finer("Process status command for instance " + instanceName + 
                         " and OU " + msgContext.ou + ".");

            // The filter matches configuration entries of type DnfEfaSnFQueue for this OU whose
            // object name equals the requested queue.
            Map<String, String> snfQueueFilter = new HashMap<String, String>();
            snfQueueFilter.put("DNFO.INT.OU", msgContext.ou);
            snfQueueFilter.put("DNFO.INT.CT", "DnfEfaSnFQueue");
            snfQueueFilter.put("DNFO.INT.CO", requestedQueueName);
            List<Map<String, String>> filter = new ArrayList<Map<String,String>>();
            filter.add(snfQueueFilter);

            logger.finer("Get the configuration of the SnF queue option sets.");
            Map<String, Map<String, String>> snfQueues = svcContext.configurationHandler.getConfiguration(filter);
            // With more than one match, the copy into a TreeMap makes iteration follow ascending
            // key order, so the name list and the session list come out sorted by key. For
            // example, keys B then A are processed as A, B.
            if (snfQueues.size() > 1)
            {
                snfQueues = new TreeMap<String, Map<String, String>>(snfQueues);
            }
            logger.finer("SnF queue option sets read; count=" + snfQueues.size());

            // Resolved once before the loop and used as the target queue for every refresh
            // datagram.
            String controlQueue = cp.getQueueNameFTTMH((String)null);
            String selectedQueues = null;
            List<SessionDetails> sessionDetailsList = null;

            for (Map<String, String> snfQueueCD : snfQueues.values())
            {
                String queueName = snfQueueCD.get("DNFO.INT.CO");
                // isUpdated returns a Boolean, and the null test avoids an unboxing
                // NullPointerException, so null counts as false.
                if (request.isUpdated() != null && request.isUpdated())
                {
                    // Ask the file transfer service to refresh the status of this queue
                    logger.finer("Create datagram for SnF queue " + queueName + ".");
                    
                    StatusSnFDatagram datagram = new StatusSnFDatagram();
                    datagram.setQueueName(queueName);
                    
                    EfaMsgContainer msgContainer = new EfaMsgContainer();
                    
                    // The header starts as a request type but is switched to a datagram, so no
                    // reply is asked for. The format is the 8-character, blank-padded MQ name for
                    // an RFH2 header, and the priority is copied from the incoming command.
                    EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
                    mqmd.setFormat("MQHRF2  ");
                    mqmd.setPriority(msgContext.mqmd.getPriority());
                    mqmd.setMsgType(MQConstants.MQMT_DATAGRAM);
                    msgContainer.addPart(mqmd);
                    
                    // Tags the datagram with the request's OU, DNF_O_FT and the STATUS_SNF action.
                    msgContainer.addPart(new EfaMsgPartWbifn(msgContext.ou, "DNF_O_FT", EfaActionTypesEnum.STATUS_SNF.toString(), datagram, null, null));
                    msgContainer.setMsgType(AbstractWbifnRequest.determineMsgType(request, "DNF_O_FT"));
                    svcContext.msgOutputHandler.sendMsg(queueManagerName, controlQueue, msgContainer, true);

                    // Builds a list separated by a comma and a space; for queues Q1 and Q2 the
                    // result is "Q1, Q2".
                    if (selectedQueues == null)
                    {
                        selectedQueues = queueName;
                    }
                    else
                    {
                        selectedQueues = selectedQueues + ", " + queueName;
                    }
                }

                else
                {
                    EMRegistry reg = svcContext.emRegistry;

                    logger.finer("Get session status of SnF queue " + queueName);
                    SessionDetails sessionDetails = new SessionDetails();
                    sessionDetails.setQueueName(queueName);
                    
                    // Finds the SnF queue state machine by queue name and OU. A null result still
                    // yields a SessionDetails that holds only the queue name.
                    FSMState snfState = fsmStateEM.findByExternalName(queueName,
                                                                      msgContext.ou,
                                                                      FSMStoryEnum.SNF_QUEUE_STATE,
                                                                      false);
                    if (snfState != null)
                    {
                        
                        // The stored state string is converted to an FSMStateEnum, and the
                        // transfer reference is reported as the session id.
                        sessionDetails.setSessionStatus(FSMStateEnum.value(snfState.getState()));
                        sessionDetails.setSessionId(snfState.getTransferRef());
                        
                        // The entity manager is created lazily and cached on the service context,
                        // so later queues and later calls reuse it.
                        if (svcContext.snfStateEM == null)
                        {
                            svcContext.snfStateEM = (SnFQueueStateFSMDataEM) reg.getEm(SnFQueueStateFSMData.class);
                        }
                        
                        // The extra session data shares the state machine's id, so a missing row
                        // just leaves the sequence, times and option fields unset.
                        SnFQueueStateFSMData d = svcContext.snfStateEM.find(snfState.getId());
                        if (d != null)
                        {
                            sessionDetails.setHighestOSN(d.getSnFOutputSeq());
                            sessionDetails.setLastActivity(d.getLastActivityTime());
                            sessionDetails.setLastStatusUpdate(d.getLastUpdateTime());
                            SnFQueueOptions snfQueueOptions = d.getSnfQueueOptions();
                            if (snfQueueOptions != null)
                            {
                                sessionDetails.setRecoveryMode(snfQueueOptions.getRecoveryMode());
                                sessionDetails.setOrder(snfQueueOptions.getOrderBy());
                                sessionDetails.setOptionSetNumber(snfQueueOptions.getSagMpOptionSetNum());
                                sessionDetails.setOptionSetName(snfQueueOptions.getSagMpOptionSet());
                            }
                        }
                        
                        // This manager is fetched from the registry on every pass rather than
                        // cached. The config row is also found by the state machine's id.
                        FSMConfigEM configEM = (FSMConfigEM) reg.getEm(FSMConfig.class);
                        FSMConfig fsmConfig = configEM.find(snfState.getId());
                        if (fsmConfig != null)
                        {
                            SagMPOptions opt = fsmConfig.getSagMPOptions();
                            sessionDetails.setUserDN(opt.getAuthoriserDN());
                            sessionDetails.setSnlId(opt.getSnlId());
                        }
                        
                        logger.finer("Session status retrieved.");
                    }
                    else
                    {
                        logger.finer("Session status not available.");
                    }
                    // The list is created with the first session, so with no matching queues the
                    // response's session details stay null.
                    if (sessionDetailsList == null)
                    {
                        sessionDetailsList = new ArrayList<SessionDetails>();
                    }
                    sessionDetailsList.add(sessionDetails);
                }
            }
            
            // Only one of the two response fields is set, matching the mode used in the loop.
            if (request.isUpdated() != null && request.isUpdated())
            {
                response.setQueueNames(selectedQueues);
            }
            else
            {
                response.setSessionDetails(sessionDetailsList);
            }
            
            // Zero matches fail the command with DNFO0445E. Otherwise the code is OK when the
            // completion's reason list is null or empty, and PARTIAL_OK when it is not.
            if (snfQueues.size() > 0)
            {
                List<?> reasons = completion.getReasonList();
                if (reasons == null || reasons.size() == 0)
                {
                    completion.setCode(CodeEnum.OK);
                }
                else
                {
                    completion.setCode(CodeEnum.PARTIAL_OK);
                }
                // A refresh also records event DNFO0441I naming the queues that were sent, and
                // stores it for the request's OU.
                if (request.isUpdated() != null && request.isUpdated())
                {
                    completion.setMPU(MessageID.getInstance().getResponseId("DNFO0441I"));
                    EventData eventData = new EventData("DNFO0441I", new String[] { selectedQueues });
                    EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);
                    svcContext.eventHandler.store(msgContext.ou, eventData, cp, true);
                }
            }
            else
            {
                completion.setCode(CodeEnum.FAILED);
                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0445E"));
            }
        }
        catch (EfaException e)
        {
            // An EfaException raised by lookups, sends or event storage turns the response into a
            // FAILED one with DNFO0443E. The exception becomes an event stored for the request's
            // OU, and the response is returned normally rather than thrown.
            logger.warning("Exception["+e.getClass().getName()+"]:"+e.getMessage());
            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0443E"));
            response.setCompletion(completion);
            EventData eventData = EventUtil.exception2Event(e);
            EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);
            CommonProperties cp = msgContext.getCommonProperties();
            svcContext.eventHandler.store(msgContext.ou, eventData, cp, true);
        }
        
        logger.exiting(clazz, "execute", response);
        return response;
    }

    /**
     * Rejects, in order, wbifn part errors (DNFO0094E), a missing request (DNFO0093E), a missing
     * queue name (DNFO0444E) and a queue with no configuration for the OU (DNFO0445E). Returning
     * normally means the request passed every check.
     */
    @Override
    public void validateCommandSyntax(EfaCmdMsgContext msgContext) throws MsgValidationException
    {
        logger.entering(sourceClass, "validateCommandSyntax", msgContext);

        if (msgContext.wbifnMsgPart.getErrors() != null)
        {
            logger.finer("Query SnF queue status command failed for OU "+ msgContext.ou
                            +" because errors found in ComIbmDni folder of request");
            throw new MsgValidationException("DNFO0094E", null);
        }
        
        // Like execute, this needs an OpStatusRequest in the request part, or the cast throws
        // ClassCastException.
        OpStatusRequest request = (OpStatusRequest) msgContext.wbifnMsgPart.getRequest();
        if (request == null)
        {
            throw new MsgValidationException("DNFO0093E", null);
        }
        
        String queueName = request.getQueueName();
        if (queueName == null)
        {
            logger.finer("Query SnF queue status command failed for OU "+ msgContext.ou 
                            +" because no SnF queue name specified.");
            throw new MsgValidationException("DNFO0444E", null);
        }

        List<Map<String, String>> filter = null;
        Map<String, String> queuePropFilter = new HashMap<String, String>();
        queuePropFilter.put("DNFO.INT.OU", msgContext.ou);
        queuePropFilter.put("DNFO.INT.CT", "DnfEfaSnFQueue");
        queuePropFilter.put("DNFO.INT.CO", queueName);
        filter = new ArrayList<Map<String,String>>();
        filter.add(queuePropFilter);
        
        // Uses the same OU, type and queue name filter as execute, so any single matching
        // configuration entry is enough to pass.
        Map<String, Map<String, String>> snfQueue = this.configurationHandler.getConfiguration(filter);
        if (snfQueue.size() == 0)
        {
            throw new MsgValidationException("DNFO0445E", null); 
        }
        
        logger.exiting(sourceClass, "validateCommandSyntax");
    }

}
