package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.op.OpQueryRequest;
import com.ibm.dnf.efa.common.msg.op.OpQueryResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;
import com.ibm.dnf.efa.ft.fsm.en.SubscribeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Operations command that queries either the state of the EFA service for an OU or the subscription
 * state of one or all SAGs configured for the OU DNFSYSOU.
 */
public class EfaCmdOpQuery extends EfaCmdCommandImpl
{
   static final String copyright =
         "\n/*\n * Licensed materials - Property of Exampleco\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Exampleco Ltd. 2002, 2009\n" +
         " *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n" +
         " * with Exampleco Ltd.\n */\n";
   private static final String sourceClass = EfaCmdOpQuery.class.getName();
   private final static transient Logger logger = Logger.getLogger(sourceClass);

   /** Name of access control parameter for defining access to command parameter snLId */
   public static final String PARAMETER_SNLID = "snlid";

   /** Name of access control parameter for defining access to command parameter service */
   public static final String PARAMETER_SERVICE = "service";

   /** Delimiter between command and command parameter as used for access control */
   public static final String ACCESS_CTRL_PARM_DELIMITER = ".";

   public EfaCmdOpQuery()
   {
      super(EfaCmdCommandEnum.QUERY);
   }

   @Override
   public boolean isAccessPermitted(EfaCmdMsgContext msgContext) throws AccessControlException
   {
      logger.entering(sourceClass, "isAccessPermitted", new Object[] {msgContext});

      BinaryData msgId = msgContext.mqmd.getMsgId();
      String userId = msgContext.userId;
      String ou = msgContext.wbifnMsgPart.getOu();

      // Determine name of access control parameter
      StringBuffer parameterAccess = new StringBuffer("query");
      // Selects the access control parameter by query kind. A SAG query is checked as
      // "query.snlid", a service query as "query.service".
      if (((OpQueryRequest) msgContext.wbifnMsgPart.getRequest()).getSnlId() != null)
      {
         parameterAccess.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_SNLID);
      }
      else
      {
         parameterAccess.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_SERVICE);
      }

      List<Map<String, String>> operations = new ArrayList<Map<String, String>>();
      Map<String, String> operation = new HashMap<String, String>();

      operation.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl");
      // The parameter name travels as the key with a null value, next to the type entry above.
      operation.put(parameterAccess.toString(), null);
      operations.add(operation);

      // Get access control configuration
      AccessControlOptionSet aco = ConfigurationUtil.getAccessControlOptionSet(ou, configurationHandler.getProperties(ou));

      if (logger.isLoggable(Level.FINER))
         logger.finer("Checking access control for command [" + parameterAccess.toString() + "].");

      // Query security service for access permission
      boolean permitted = accessControlHandler.check(msgId, userId, ou, operations, aco);

      logger.exiting(sourceClass, "isAccessPermitted", Boolean.toString(permitted));

      return permitted;
   }

   @Override
   public void validateCommandSyntax(EfaCmdMsgContext msgContext) throws MsgValidationException
   {
      logger.entering(sourceClass, "validateCommandSyntax", msgContext);
      OpQueryRequest request = (OpQueryRequest) msgContext.wbifnMsgPart.getRequest();

      if (request == null)
         throw new MsgValidationException("DNFO0093E", null);

      // A SAG query (snlId present) accepts queryService only as absent or false, and absent
      // becomes false. It is allowed only for OU DNFSYSOU. Without snlId the request is a service
      // query: queryService is forced to true whatever it held, and OU DNFSYSOU is rejected. Both
      // OU mismatches use DNFO0096E. msgContext.ou must be non-null for the equals calls.
      if (request.getSnlId() != null)
      {   // If the element is a SAG ...
         if (request.getQueryService() == null)      // ... and the attribute is not service ...
         {   // ... set the service request to false,
            request.setQueryService(Boolean.FALSE);
         }
         else
         {
            if (request.getQueryService())       // ... but the attribute is service ...
               // ... throw an exception
               throw new MsgValidationException("DNFO0085E", new String[] {EfaCmdOpQuery.PARAMETER_SERVICE, EfaCmdOpQuery.PARAMETER_SNLID});
         }
         // If the service request is for an ou different from DNFSYSOU ...
         if (!msgContext.ou.equals("DNFSYSOU"))
            // ... throw an exception.
            throw new MsgValidationException("DNFO0096E");  // The query command for the element snlId can only be
                                                            // used for the OU DNFSYSOU.
      }
      else
      {   // If the element is a service ...
         // ... set the service request to true
         request.setQueryService(Boolean.TRUE);

         // If the service request is for ou DNFSYSOU, ...
         if (msgContext.ou.equals("DNFSYSOU"))
            // ... throw an exception
            throw new MsgValidationException("DNFO0096E");  // The query command for the element service can only be
                                                            // used for ous different from the OU DNFSYSOU.
      }
   }

   /**
    * Dispatches on snlId: present means a SAG subscription query, absent means a service state
    * query. An EfaException, wrapped or not, is stored as an event under DNFSYSOU whatever the
    * request's OU. It is answered with FAILED and DNFO0422E instead of propagating.
    */
   @Override
   public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext) throws EfaCmdMsgException
   {
      logger.entering(sourceClass, "execute", msgContext);

      OpQueryResponse result = null;
      // Test, if information is requested for the EFA service or a SAG
      try
      {
         if (((OpQueryRequest) msgContext.request).getSnlId() != null)
            // Information on a SAG
            result = executeForSnlId(msgContext);
         else
            // Information on the EFA service
            result = executeForService(msgContext);
      }
      catch (EfaWrappedException exc)
      {
         // Logs the cause's message, not the wrapper's, so getCause() must be non-null here.
         logger.warning("EfaWrappedException[" + exc.getClass().getName() + "]:" + exc.getCause().getMessage());
         EventData eventData = createCmdEventData(null, null, exc);

         eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);
         result = createOpQueryResponse(CodeEnum.FAILED, "DNFO0422E", null);
      }
      catch (EfaException exc)
      {
         logger.warning("EfaException[" + exc.getClass().getName() + "]:" + exc.getMessage());
         EventData eventData = createCmdEventData(null, null, exc);

         eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);
         result = createOpQueryResponse(CodeEnum.FAILED, "DNFO0422E", null);
      }

      logger.exiting(sourceClass, "execute", result);
      return result;
   }

   /**
    * Returns the information regarding the EFA service.

    * @param msgContext the message context
    *
    * @return WBIFN response
    */
   private OpQueryResponse executeForService(EfaCmdMsgContext msgContext)
   {
      logger.entering(sourceClass, "executeForService", msgContext);

      // Read entity manager for service state table
      ServiceStateEM serviceStateEM = (ServiceStateEM) emRegistry.getEm(ServiceState.class);

      OpQueryResponse result;

      // Is service running
      logger.finer("Get the status of the EFA service for ou " + msgContext.ou + ".");

      ServiceState serviceState = serviceStateEM.findByOu(msgContext.ou);

      // A missing service state row counts as stopped. Both outcomes are CodeEnum.OK, so a stopped
      // service is reported, not a failure.
      if (serviceState != null && serviceState.getActive() == true)
      {
         logger.info("Service is running for OU " + msgContext.ou + ".");
         result = createOpQueryResponse(CodeEnum.OK, "DNFO0420I", null);   // Service is running.
      }
      else
      {
         logger.info("Service is stopped for OU " + msgContext.ou + ".");
         result = createOpQueryResponse(CodeEnum.OK, "DNFO0421I", null);   // Service is stopped.
      }

      logger.exiting(sourceClass, "executeForService", result);
      return result;
   }

   /**
    * Returns the information regarding the requested SAG(s).

    * @param msgContext the message context
    *
    * @return WBIFN response
    */
   private OpQueryResponse executeForSnlId(EfaCmdMsgContext msgContext)
   {
      final String methodName = "executeForSnlId";
      logger.entering(sourceClass, methodName, msgContext);

      OpQueryRequest request = (OpQueryRequest) msgContext.request;

      OpQueryResponse result = null;
      String snlId = request.getSnlId();   // Name of the SAG in OU DNFSYSOU in the request.

      // Read entity manager for fsm state table
      logger.fine("Get entity manager for fsm state table ...");
      FSMStateEM fsmStateEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
      logger.fine("Get entity manager for subscribe fsm data table ...");
      SubscribeFSMDataEM subscFSMDataEM = (SubscribeFSMDataEM) emRegistry.getEm(SubscribeFSMData.class);

      // Retrieve the configured SAGs for OU DNFSYSOU
      Map<String, String> sagCommonOptionSet = new HashMap<String, String>();

      // Reads only the SAG common option sets of OU DNFSYSOU, whatever OU the request names. With
      // snlId "%" no DNFO.INT.CO filter is added, so every configured SAG is returned; any other
      // value limits the lookup to that one name. snlId is non-null here because execute only
      // dispatches here when it is set.
      sagCommonOptionSet.put("DNFO.INT.OU", "DNFSYSOU");
      sagCommonOptionSet.put("DNFO.INT.CT", "DnfEfaSagCommOptionSet");

      // Initialize the loop parameters
      boolean listAll = snlId.equals("%");

      // Find all defined SAG common option sets.
      if (!listAll)
         sagCommonOptionSet.put("DNFO.INT.CO", snlId);   // retrieve the SAG specified by snlId
                                                          // only.
      List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

      mapList.add(sagCommonOptionSet);

      if (logger.isLoggable(Level.FINER))
         logger.finer("Get the configuration of the SAG common option sets.");

      Map<String, Map<String, String>> sagArray = configurationHandler.getConfiguration(mapList);

      if (logger.isLoggable(Level.FINER))
         logger.finer("SAG common option sets configuration read; #sags=" + sagArray.size());

      // Put the SNLIds stored in the SAG common option sets into a Vector
      Vector<String> snlIds = new Vector<String>();
      // Each SAG's SNL id comes from its DNFO.INT.CO option. The iteration order of sagArray's
      // values fixes the order of the response list.
      for (Map<String, String> sagOptions : sagArray.values())
      {
         String query_snlId = sagOptions.get("DNFO.INT.CO");
         if (logger.isLoggable(Level.FINER))
            logger.finer("Query SNL id " + query_snlId);
         snlIds.add(query_snlId);
      }

      // Check whether an snlids are found to be queried from the configuration
      if (snlIds.size() == 0)
      {   // No SNLIds are found that fit the WBIFN filter

         if (logger.isLoggable(Level.FINER))
            logger.finer("No SNLIds to get subscription status from.");

         // return Query result set
         if (listAll)
         {   // No SAGs to display, parameter value %
            // An empty lookup is still answered with code OK. With "%" it means no SAGs are
            // configured (DNFO0425I); for a named SAG it means the name is unknown (DNFO0426E). An
            // empty, non-null map is passed so createOpQueryResponse takes the SAG branch.
            result = createOpQueryResponse(CodeEnum.OK, "DNFO0425I", new LinkedHashMap<String, String>());
         }
         else
         {   // An unknown SAG was queried
            result = createOpQueryResponse(CodeEnum.OK, "DNFO0426E", new LinkedHashMap<String, String>());
         }
      }
      else
      {
         // Check the SNL ids for subscription
         Map<String, String> snlIdMap = new LinkedHashMap<String, String>();
         Iterator<String> snlIdIterator = snlIds.iterator();

         while (snlIdIterator.hasNext())
         {
            // For each SAG to be queried ...
            String query_snlId = snlIdIterator.next();

            if (logger.isLoggable(Level.FINER))
               logger.finer("Get the status of the SAG for SNLId " + query_snlId + ".");

            // A SAG counts as subscribed only if its subscribe FSM data exists, the FSM state it
            // points to exists, and that state equals SUBSCRIBED. Every other outcome, including a
            // missing row, reports unsubscribed.
            SubscribeFSMData subscSagFSM = subscFSMDataEM.findBySnlId(query_snlId);

            // Find the SAG subscription status according to the fsm state
            boolean isSubscribed = false;

            if (subscSagFSM == null)
            {   // If query fails ...
               isSubscribed = false;
            }
            else
            {   // If the Fsm data query is succeeded ...
               // ... get the FSM state
               FSMState subscFSM = fsmStateEM.find(subscSagFSM.getId(), false);

               if (subscFSM == null)
               {   // ... if fsm state query failed ...
                  isSubscribed = false;
               }
               else
               {   // ... if fsm state query succeeded ...
                  isSubscribed = subscFSM.getState().equals(SubscribeEnum.SUBSCRIBED.toString());
               }
            }

            // Set message id according to subscription state
            if (isSubscribed)
            {
               logger.info("SAG with SNLId " + query_snlId + " is subscribed.");
               String messageId = MessageID.getInstance().getResponseId("DNFO0423I");

               // Map values are response ids from MessageID, not raw message ids. A repeated SNL
               // id keeps its first position in the LinkedHashMap and the status of its last
               // lookup.
               snlIdMap.put(query_snlId, messageId);   // SAG is subscribed.
            }
            else
            {
               logger.info("SAG with SNLId " + query_snlId + " is unsubscribed.");
               String messageId = MessageID.getInstance().getResponseId("DNFO0424I");

               snlIdMap.put(query_snlId, messageId);   // SAG is unsubscribed.
            }
         }   // while loop over all SAGs

         // return Query result set
         result = createOpQueryResponse(CodeEnum.OK, null, snlIdMap);
      }

      logger.exiting(sourceClass, methodName, result);
      return result;
   }

   /**
    * Fills the response in this precedence. FAILED sets only the completion MPU. Otherwise a
    * non-null map fills noSagsMPU and SNLIds, even when the map is empty. Otherwise serviceMPU is
    * set. A FAILED call that passes a map drops the map.
    */
   private OpQueryResponse createOpQueryResponse(CodeEnum code, String message, Map<String, String> snlIds)
   {
      OpQueryResponse res = new OpQueryResponse();
      Completion completion = new Completion();

      res.setCompletion(completion);
      completion.setCode(code);
      if (CodeEnum.FAILED.equals(code))
         completion.setMPU(MessageID.getInstance().getResponseId(message));
      else if (snlIds != null)
      {
         // For a populated SAG list message is null, because each map entry carries its own
         // response id.
         res.setNoSagsMPU(MessageID.getInstance().getResponseId(message));
         res.setSNLIds(snlIds);
      }
      else
         res.setServiceMPU(MessageID.getInstance().getResponseId(message));

      return res;
   }
}
