package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpReleaseRequest;
import com.ibm.dnf.efa.common.msg.op.OpReleaseResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.fsm.en.SnFQueueStateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Operations command handler that handles the request to release an SnF queue.<P>
 *
 * <b>Request to release SnF Queue</b>
 * <ul>
 * <li>Check the syntax and content of the request. If they are not correct terminate handling with an error
 *     message.
 * <li>Check the state of the queue; a forced release skips the state check.
 * <li>Forward the request to the SnF Manager queue.
 * </ul>
 */
public class EfaCmdOpRelease extends EfaCmdCommandImpl
{
   final static String copyright =
         "\n/*\n * Licensed materials - Property of Exampleco\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Exampleco Ltd. 2002, 2009\n" +
         " *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n" +
         " * with Exampleco Ltd.\n */\n";
   private static final String className = EfaCmdOpRelease.class.getName();
   private final static transient Logger logger = Logger.getLogger(className);

   public EfaCmdOpRelease()
   {
      // Registered under RELEASE and also answers to RELEASE_ALIAS.
      super(EfaCmdCommandEnum.RELEASE, new EfaCmdCommandEnum[] {EfaCmdCommandEnum.RELEASE_ALIAS});
   }

   @Override
   public boolean isAccessPermitted(EfaCmdMsgContext msgContext) throws AccessControlException
   {
      logger.entering(className, "isAccessPermitted", new Object[] {msgContext});

      BinaryData msgId = msgContext.mqmd.getMsgId();
      String userId = msgContext.userId;
      String ou = msgContext.wbifnMsgPart.getOu();

      // Access is checked for two entries: the command name and the SnF queue it targets.
      List<Map<String, String>> operations = new ArrayList<Map<String, String>>();
      String commandName = getName().toString();
      Map<String, String> operation = new HashMap<String, String>();

      operation.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl");
      operation.put(commandName, null);
      operations.add(operation);

      // Retrieve the queue name
      WbifnRequestIf request = msgContext.wbifnMsgPart.getRequest();
      // Stays null when the request is missing or not a release request. The queue entry is still
      // added, with a null name.
      String queueName = null;

      if (request != null && request instanceof OpReleaseRequest)
      {
         queueName = ((OpReleaseRequest) request).getQueueName();
      }

      Map<String, String> associatedQueue = new HashMap<String, String>();

      associatedQueue.put("DNFO.INT.TYPE", "DnfEfaSnFQueue");
      associatedQueue.put("DNFO.INT.NAME", queueName);
      operations.add(associatedQueue);

      // Get access control configuration
      AccessControlOptionSet aco = ConfigurationUtil.getAccessControlOptionSet(ou, configurationHandler.getProperties(ou));

      if (logger.isLoggable(Level.FINER))
         logger.finer("Checking access control for command [" + commandName + "] and queue [" + queueName + "].");

      // Query security service for access permission
      boolean permitted = accessControlHandler.check(msgId, userId, ou, operations, aco);

      logger.exiting(className, "isAccessPermitted", Boolean.toString(permitted));
      return permitted;
   }

   // Checks the request and that the named SnF queue is configured for the OU.
   @Override
   public void validateCommandSyntax(EfaCmdMsgContext msgContext) throws MsgValidationException
   {
      logger.entering(className, "validateCommandSyntax", msgContext);

      // Errors already recorded on the message part stop validation with DNFO0094E before the
      // request itself is examined.
      if (msgContext.wbifnMsgPart.getErrors() != null)
      {   // GMO error occurred -> terminate processing
         logger.finer("Release SnF queue command failed for OU " + msgContext.ou +
               " because errors found in ComIbmDni folder of response");
         throw new MsgValidationException("DNFO0094E", null);
      }

      // Request contains parameter for release SnF queue command
      OpReleaseRequest request = (OpReleaseRequest) msgContext.wbifnMsgPart.getRequest();

      if (request == null)
      {
         throw new MsgValidationException("DNFO0093E", null);
      }

      // check the SnF queue name
      String queueName = request.getQueueName();

      if (queueName == null)
      {   // -> terminate processing
         logger.finer("Release SnF queue command failed for OU " + msgContext.ou + " because no SnF queue name specified.");
         throw new MsgValidationException("DNFO0436E", null);   // You must specify a queue name.
      }

      // Validation only checks that one option set named queueName is configured for the
      // requesting OU. No match fails with DNFO0437E. The queue's runtime state is checked later,
      // in execute.
      Map<String, String> sqCommonOptionSet = new HashMap<String, String>();

      sqCommonOptionSet.put("DNFO.INT.OU", msgContext.ou);
      sqCommonOptionSet.put("DNFO.INT.CT", "DnfEfaSnFQueue");
      sqCommonOptionSet.put("DNFO.INT.CO", queueName);   // retrieve the SnF queue specified by
                                                          // queueName only.

      List<Map<String, String>> mapList = null;

      mapList = new ArrayList<Map<String, String>>();
      mapList.add(sqCommonOptionSet);

      Map<String, Map<String, String>> sqArray = configurationHandler.getConfiguration(mapList);

      // check whether this SnF queue is available in the configuration
      if (sqArray.size() == 0)
      {
         throw new MsgValidationException("DNFO0437E", null);
      }
      logger.exiting(className, "validateCommandSyntax");
   }

   @Override
   public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext) throws EfaCmdMsgException
   {
      logger.entering(className, "execute", msgContext);
      OpReleaseResponse response = new OpReleaseResponse();

      try
      {
         // Queue name must exist in the request because otherwise an exception should have been thrown upon the
         // request validation.
         // get the queue name
         OpReleaseRequest request = (OpReleaseRequest) msgContext.wbifnMsgPart.getRequest();
         String queueName = request.getQueueName();
         CommonProperties cmnProps = msgContext.getCommonProperties();
         String instance = cmnProps.getInstance();
         String queueManager = cmnProps.getQueueManager();

         logger.finer("Handle release command for instance "+instance+" and OU "+msgContext.ou+".");

         String queueNameFTTMH = cmnProps.getQueueNameFTTMH();

         // Set the force release flag
         if (request.isForceRelease() == null)
            // Default behaviour is that 'soft' release is performed
            request.setForceRelease(Boolean.FALSE);
         // A null force flag was defaulted to false and written back into the request above, so
         // this unboxing cannot fail.
         boolean isForceRelease = request.isForceRelease().booleanValue();

         if (logger.isLoggable(Level.FINER))
            logger.finer("Create datagram for SnF queue " + queueName + ".");

         // check the state of the queue
         // Read entity manager for fsm state table
         FSMStateEM fsmStateEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
         // The FSM row is looked up by queue name under the SnF queue story; the OU ownership
         // check follows.
         FSMState fsmData = fsmStateEM.findByExternalName(queueName, null, FSMStoryEnum.SNF_QUEUE_STATE, false);

         // A queue whose FSM row names a different OU fails with DNFO0435E and reason DNFO0448I,
         // carrying the command name and the owning OU. A row without OU, or no row at all, falls
         // through to the state check.
         if (fsmData != null && fsmData.getOu() != null && !fsmData.getOu().equals(msgContext.ou))
         {
            response = new OpReleaseResponse();
            Completion completion = new Completion();

            completion.setCode(CodeEnum.FAILED);
            completion.setMPU("DNFO0435E");
            String[] inserts = new String[2];

            inserts[0] = msgContext.commandName;   // command name
            inserts[1] = fsmData.getOu();   // OU that the queue belongs to
            Reason reason = new Reason(fsmData.getId(), CodeEnum.FAILED, "DNFO0448I", inserts);

            completion.getReasonList().add(reason);
            response.setCompletion(completion);
         }
         else
         {
            boolean wrongState = false;

            // Release rules. Forced with an FSM row is always allowed, in any state. No row is
            // always rejected, even when forced. ACTIVE is allowed. RELEASING is allowed only
            // while no request correl id is set, so a release that was never accepted can be
            // retried. Any other state is rejected.
            if (isForceRelease && (fsmData != null))
            {
               /* Leave wrongState as false */
            }
            else if (fsmData == null)
            {
               /* Queue not found in fsm table */
               wrongState = true;
            }
            else if (!fsmData.getState().equals(SnFQueueStateEnum.ACTIVE.toString()))
            {
               /* Queue is not in the active state */
               if (fsmData.getState().equals(SnFQueueStateEnum.RELEASING.toString()))
               {
                  /* Queue is in the releasing state */
                  if (fsmData.getRequestCorrelId() != null)
                  {
                     /* The correl id is set however the queue is in the releasing state */
                     wrongState = true;
                  }
                  /*
                   * The correl id is not set so the previous releasing request has not been accepted or could not
                   * be issued
                   */
               }
               else
               {
                  /* The queue is not in active or releasing state */
                  wrongState = true;
               }
            }

            if (wrongState)
            {
               if (logger.isLoggable(Level.FINER))
                  logger.finer("wrong state");
               response = new OpReleaseResponse();
               Completion completion = new Completion();

               response.setCompletion(completion);
               completion.setCode(CodeEnum.FAILED);
               completion.setMPU("DNFO0435E");   // Release queue command failed.
               List<Reason> reasonList = new Vector<Reason>();
               Reason reason = null;

               // Reason DNFO0438E names the unknown queue. DNFO0447E adds the queue's current
               // state and the request's function.
               if (fsmData == null)
               {
                  reason = new Reason(null, CodeEnum.FAILED, "DNFO0438E", new String[]{queueName});
               }
               else
               {
                  reason =
                        new Reason(null, CodeEnum.FAILED, "DNFO0447E", new String[]{queueName, fsmData.getState(),
                           msgContext.wbifnMsgPart.getFunction()});
               }
               reasonList.add(reason);
               completion.setReasonList(reasonList);
               // Returns the failure at once, so nothing is forwarded.
               return response;
            }
            /* Queue can be released */

            /* Put request to SnF Manager queue */
            // Send the message to SnFQm
            if (logger.isLoggable(Level.FINER))
               logger.finer("Release SnF queue [" + queueName + "]; forwarding request to q@qm [" + queueNameFTTMH +
                     "@" + queueManager + "].");

            // On the forwarding path execute returns null rather than a response.
            response = null;

            // update expiry and persistence in the mqmd
            EfaMsgPartMqmd mqmdMsgPart;

            // Expiry and persistence are set on the container's MQMD part before sendMsg, so the
            // forwarded message carries them. Persistence 0 is the MQ non-persistent value.
            mqmdMsgPart = (EfaMsgPartMqmd) msgContext.msgContainer.findPart(EfaMsgPartMqmd.class);
            mqmdMsgPart.setExpiry(10 * 60);   // expiry time 10 min
            mqmdMsgPart.setPersistence(0);   // not persistent

            // The whole incoming message container is forwarded to the FTTMH queue on the
            // configured queue manager.
            msgOutputHandler.sendMsg(queueManager, queueNameFTTMH, msgContext.msgContainer, true);

            if (logger.isLoggable(Level.FINER))
               logger.finer("Request sent.");
         }
      }
      catch (EfaException exc)
      {
         // Any EfaException, including one from sending, is answered with FAILED, DNFO0435E as a
         // response id, and no reasons.
         logger.warning("Exception[" + exc.getClass().getName() + "]:" + exc.getMessage());

         response = new OpReleaseResponse();
         Completion completion = new Completion();

         response.setCompletion(completion);
         completion.setCode(CodeEnum.FAILED);
         completion.setMPU(MessageID.getInstance().getResponseId("DNFO0435E"));
         response.setCompletion(completion);
      }

      logger.exiting(className, "execute", response);
      return response;
   }
}
