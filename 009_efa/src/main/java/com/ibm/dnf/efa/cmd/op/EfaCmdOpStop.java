/*
 * Stops the file transfer service for one OU by deleting its ServiceState row, but only once a
 * series of checks all pass. validateCommandSyntax refuses the OU DNFSYSOU. execute checks, in
 * order, that the service is active, that every configured SnF queue's session is closed, that no
 * input channel is open or closing, and that no output channel is open, opening or unknown. The
 * first failing check throws an EfaCmdMsgException that carries a FAILED response. On success
 * execute stores event DNFO0405I and returns OK, while EfaException failures are stored as events
 * under DNFSYSOU and returned as FAILED with DNFO0406E.
 */
package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.op.OpStopResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Implementation of EFA command =stop.
 */

public class
EfaCmdOpStop
extends EfaCmdCommandImpl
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

    private static final String sourceClass = EfaCmdOpStop.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Passes STOP as the command name with no alternative names.
     */
    public
    EfaCmdOpStop()
    {
        super(EfaCmdCommandEnum.STOP);
    }

    /**
     * The only rule is that the OU is not DNFSYSOU. Any other OU, including null, passes because
     * equals is called on the literal.
     */
    @Override
    public void
    validateCommandSyntax(EfaCmdMsgContext msgContext)
    throws MsgValidationException
    {
        logger.entering(sourceClass, "validateCommandSyntax", msgContext);

        String ou = msgContext.wbifnMsgPart.getOu();
        if ("DNFSYSOU".equals(ou))
        {
            throw new MsgValidationException("DNFO0096E");
        }

        logger.exiting(sourceClass, "validateCommandSyntax");
    }

    @Override
    public WbifnResponseIf
    execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext)
    throws EfaCmdMsgException
    {
        logger.entering(sourceClass, "execute", msgContext);

        OpStopResponse response = new OpStopResponse();
        Completion completion = new Completion();
        response.setCompletion(completion);

        // Preset so that the catch blocks can still put an OU on the response if a failure comes
        // before the real OU is read.
        String ou = "N/A";

        try
        {
            String instance = msgContext.getCommonProperties().getInstance();
            ou = msgContext.wbifnMsgPart.getOu();
            
            logger.finer("Handle stop command for instance " + instance + 
                         " and OU " + ou + ".");

            // The entity manager is created lazily and cached on the shared service context for
            // reuse by later calls.
            if (svcContext.serviceStateEM == null)
            {
                svcContext.serviceStateEM = (ServiceStateEM)svcContext.emRegistry.getEm(ServiceState.class);
            }

            logger.finer("Get the status of the EFA File Transfer service for OU "+ou+".");
            ServiceState serviceState = svcContext.serviceStateEM.findByOu(ou);

            // A missing row counts as inactive. Both cases fail with DNFO0407I and throw the
            // response inside the exception.
            if (serviceState == null || !serviceState.getActive())
            {
               logger.info("Stop of EFA service failed for OU "+ ou +" becaus service is not active.");
               completion.setCode(CodeEnum.FAILED);
               completion.setMPU(MessageID.getInstance().getResponseId("DNFO0407I"));
               response.setOU(ou);
               
               throw new EfaCmdMsgException(response);
            }

            // No queue name is in this filter, so every SnF queue configured for the OU is
            // checked.
            Map<String, String> snfQueueFilter = new HashMap<String, String>();
            snfQueueFilter.put("DNFO.INT.OU", ou);
            snfQueueFilter.put("DNFO.INT.CT", "DnfEfaSnFQueue");
            List<Map<String, String>> filter = new ArrayList<Map<String,String>>();
            filter.add(snfQueueFilter);

            logger.finer("Get the configuration of the SnF queues for "+ou+".");
            Map<String, Map<String, String>> snfQueues = svcContext.configurationHandler.getConfiguration(filter);
            logger.finer("SnF queues configuration read; #queues="+snfQueues.size());

            for (Map<String, String> snfQueueCD : snfQueues.values())
            {

               String queueName = snfQueueCD.get("DNFO.INT.CO");
               logger.finer("Check if session exists for SnF queue "+queueName);
               FSMState fsmState = fsmStateEM.findByExternalName(queueName,
                                                                 ou,
                                                                 FSMStoryEnum.SNF_QUEUE_STATE,
                                                                 false);
               if (fsmState != null)
               {
                  // Any state other than CLOSED blocks the stop. A queue with no state machine at
                  // all is treated as closed.
                  if (!FSMStateEnum.CLOSED.toString().equals(fsmState.getState()))
                  {
                     logger.info("Stop of EFA service failed for OU "+ ou +" because SnF session for SnF queue "+queueName+" is still open.");
                     completion.setCode(CodeEnum.FAILED);
                     completion.setMPU(MessageID.getInstance().getResponseId("DNFO0408E"));
                     response.setOU(ou);
                     
                     throw new EfaCmdMsgException(response);
                  }
               }
            }

            // Input channels block the stop while their state is OPEN or CLOSING, and fail with
            // DNFO0521E.
            Map<String, String> channelFilter = new HashMap<String, String>();
            channelFilter.put("DNFO.INT.OU", msgContext.ou);
            channelFilter.put("DNFO.INT.CT", "DnfEfaInputChannel");
            filter = new ArrayList<Map<String,String>>();
            filter.add(channelFilter);

            logger.finer("Get the configuration of the input channels for "+ou+".");
            Map<String, Map<String, String>> channels = svcContext.configurationHandler.getConfiguration(filter);
            logger.finer("Input channels configuration read; #channels="+channels.size());
            
            for (Map<String, String> channelCD : channels.values())
            {
               
               String channelName = channelCD.get("DNFO.INT.CO");
               logger.finer("Check if input channel is open "+channelName);
               List<FSMState> fsmStateList = fsmStateEM.findByChannelNameAndStory(channelName,
                                                                                  ou,
                                                                                  FSMStoryEnum.INPUT_CHANNEL_STATE,
                                                                                  false);
               // Only the first state machine returned for a channel is inspected, and an empty
               // list lets the channel pass. The lookup must return a list rather than null, since
               // size() is called on it.
               if (fsmStateList.size() >= 1)
               {
                  if (FSMStateEnum.OPEN.toString().equals(fsmStateList.get(0).getState()) ||
                      FSMStateEnum.CLOSING.toString().equals(fsmStateList.get(0).getState()))
                  {
                     logger.info("Stop of EFA service failed for OU "+ ou +" because input channel "+channelName+" is still open or closing.");
                     completion.setCode(CodeEnum.FAILED);
                     completion.setMPU(MessageID.getInstance().getResponseId("DNFO0521E"));
                     response.setOU(ou);
                     
                     throw new EfaCmdMsgException(response);
                  }
               }
            }

            channelFilter = new HashMap<String, String>();
            channelFilter.put("DNFO.INT.OU", msgContext.ou);
            channelFilter.put("DNFO.INT.CT", "DnfEfaOutputChannel");
            filter = new ArrayList<Map<String,String>>();
            filter.add(channelFilter);

            logger.finer("Get the configuration of the output channels for "+ou+".");
            channels = svcContext.configurationHandler.getConfiguration(filter);
            logger.finer("Output channels configuration read; #channels="+channels.size());
            
            for (Map<String, String> channelCD : channels.values())
            {
               
               String channelName = channelCD.get("DNFO.INT.CO");
               logger.finer("Check if output channel is open "+channelName);
               List<FSMState> fsmStateList = fsmStateEM.findByChannelNameAndStory(channelName,
                                                                                  ou,
                                                                                  FSMStoryEnum.OUTPUT_CHANNEL_STATE,
                                                                                  false);
               if (fsmStateList.size() >= 1)
               {
                  // Output channels block on a different set of states than input channels: OPEN,
                  // OPENING or UNKNOWN. For example, an output channel in CLOSING does not block
                  // the stop, but an input channel in CLOSING does.
                  if (FSMStateEnum.OPEN.toString().equals(fsmStateList.get(0).getState()) ||
                      FSMStateEnum.OPENING.toString().equals(fsmStateList.get(0).getState()) ||
                      FSMStateEnum.UNKNOWN.toString().equals(fsmStateList.get(0).getState()) )
                  {
                     logger.info("Stop of EFA service failed for OU "+ ou +" because output channel "+channelName+" is still open or opening or unknown.");
                     completion.setCode(CodeEnum.FAILED);
                     completion.setMPU(MessageID.getInstance().getResponseId("DNFO0543E"));
                     response.setOU(ou);
                     
                     throw new EfaCmdMsgException(response);
                  }
               }
            }

            logger.finer("Remove the EFA service status in db table for OU "+ou+".");
            // Deleting the row is what makes the service inactive. The success event and the OK
            // completion follow only if the removal does not throw.
            svcContext.serviceStateEM.remove(serviceState);

            logger.info("EFA service is now inactive for OU "+ou);

            EventData eventData = new EventData("DNFO0405I", new String[] { ou });
            EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);
            svcContext.eventHandler.store(ou, eventData, msgContext.getCommonProperties(), true);

            completion.setCode(CodeEnum.OK);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0405I"));
            response.setOU(ou);
        }
        catch (EfaWrappedException e)
        {
            // Wrapped exceptions are logged with their cause's message. Both handlers then store
            // the event under DNFSYSOU rather than the request's OU, and return the response as
            // FAILED with DNFO0406E instead of throwing it.
            logger.warning("EfaWrappedException["+e.getClass().getName()+"]:"+e.getCause().getMessage());
            EventData eventData = EventUtil.exception2Event(e);
            
            EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);
            svcContext.eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);

            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0406E"));
            response.setOU(ou);
        }
        catch (EfaException e)
        {
            // Handled the same way as the wrapped case, except that the exception's own message is
            // logged.
            logger.warning("EfaException["+e.getClass().getName()+"]:"+e.getMessage());
            EventData eventData = EventUtil.exception2Event(e);
            
            EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);
            svcContext.eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);

            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0406E"));
            response.setOU(ou);
        }
        
        logger.exiting(sourceClass, "execute", response);
        return response;
    }
}
