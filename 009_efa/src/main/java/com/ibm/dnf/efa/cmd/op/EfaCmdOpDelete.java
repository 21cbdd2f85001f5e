package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpDeleteRequest;
import com.ibm.dnf.efa.common.msg.op.OpDeleteResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;
import com.ibm.dnf.efa.ft.fsm.en.ChannelStateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the 'Delete' command.
 * 
 * Delete a specific channel (either input or output) for a particular OU.
 * 
 */
public class EfaCmdOpDelete extends EfaCmdCommandImpl {

  /**
   * Copyright statement.
   */
  static final String copyright = "\n/*\n"
      + " * Licensed materials - Property of Example Software\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Example Software 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Example Software.\n"
      + " */\n";

  /**
   * Source class name.
   */
  private static final String sourceClass = EfaCmdOpDelete.class.getName();

  /**
   * Logger.
   */
  private static final transient Logger logger = Logger
      .getLogger(sourceClass);

  /** Access control parameter for input channel, value 'ic'. */
  public static final String PARAMETER_IC = "ic";

  /** Access control parameter for output channel, value 'oc'. */
  public static final String PARAMETER_OC = "oc";

  /**
   * Delimiter used when building the access control parameter option.
   */
  public static final String ACCESS_CTRL_PARM_DELIMITER = ".";

  /**
   * Constructor.
   */
  public EfaCmdOpDelete() {
    // The enum passed here identifies this handler as the Delete command.
    super(EfaCmdCommandEnum.DELETE);
  }

  /**
   * Returns <code>true</code> if entity is permitted to execute the command.
   * 
   * Check whether the command has been permitted.
   * 
   * @param msgContext
   *          - MsgID, Userid and access options.
   * @return boolean - true if the command is allowed; false if not.
   * @throws AccessControlException
   */
  public boolean isAccessPermitted(EfaCmdMsgContext msgContext)
      throws AccessControlException {
    logger.entering(sourceClass, "isAccessPermitted", new Object[] {
        msgContext });

    // generate the data required for the access control handler to
    // make a decision.

    // get the message id
    BinaryData msgId = msgContext.mqmd.getMsgId();

    // get the user id
    String userId = msgContext.userId;

    // get organization unit
    String ou = msgContext.wbifnMsgPart.getOu();

    // generate USS
    List uss = new ArrayList();
    String channelName = null;
    // The option starts with the command name and gets the suffix ".ic" or ".oc". If neither
    // channel name is set, channelName stays null and the option is the bare command name.
    StringBuffer parameterOption = new StringBuffer(this.getName().toString());
    OpDeleteRequest request = (OpDeleteRequest) msgContext.wbifnMsgPart
    .getRequest();
    // The input channel is checked first, so it wins if both names are present.
    if (request.getInputChannelName() != null) {
      channelName = request.getInputChannelName();
      parameterOption.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_IC);
    } else if (request.getOutputChannelName() != null) {
      channelName = request.getOutputChannelName();
      parameterOption.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_OC);
    }
    // The USS list holds this single map. The parameter option is stored as a key with a null
    // value, so only the key carries meaning.
    Map uns = new HashMap();
    uns.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl");
    uns.put("DNFO.INT.NAME", channelName);
    uns.put(parameterOption.toString(), null);
    uss.add(uns);

    // Access control options are resolved per OU from that OU's configuration properties.
    AccessControlOptionSet opSet = ConfigurationUtil
        .getAccessControlOptionSet(ou, configurationHandler
            .getProperties(ou));
    if (logger.isLoggable(Level.FINER)) {
      logger.finer("Checking access control for delete command and "
          + "channel [" + channelName + "].");
    }
    // The handler makes the decision; this method only assembles its inputs and returns the result
    // unchanged.
    boolean accessPermitted = accessControlHandler.check(msgId, userId, ou,
        uss, opSet);

    logger.exiting(sourceClass, "isAccessPermitted", Boolean.toString(accessPermitted));
    return accessPermitted;
  }

  /**
   * Validate the command syntax.
   * 
   * This method does not validate the logic or context of arguments.
   * 
   * @throws MsgValidationException
   *           - Exception which is thrown when errors occur in processing the
   *           EFA request message.
   */
  public void validateCommandSyntax(EfaCmdMsgContext msgContext) throws MsgValidationException {
    logger.entering(sourceClass, "validateCommandSyntax", msgContext);

    // Base class validation runs first, so its exceptions take precedence over the checks below.
    super.validateCommandSyntax(msgContext);

    // Validate request object.
    OpDeleteRequest req = (OpDeleteRequest) msgContext.wbifnMsgPart
        .getRequest();
    // A missing request body is rejected before any channel name is read.
    if (req == null) {
      throw new MsgValidationException("DNFO0093E", null);
    }
    
    // get input channel name
    String ic = req.getInputChannelName();
    // get output channel name
    String oc = req.getOutputChannelName();

    // Exactly one of ic and oc must be given: neither fails with DNFO0528E, both fail with
    // DNFO0539E.
    if (ic == null && oc == null) {
      logger.finer("Delete channel command failed for OU " + msgContext.ou +
          " because no channel name specified.");
      throw new MsgValidationException("DNFO0528E", null);
    }
    
    if (ic != null && oc != null) {
      logger.finer("Delete channel command failed for OU " + msgContext.ou +
          " because ic and oc parameter are specified at the same time.");
      throw new MsgValidationException("DNFO0539E", null);
    }

    // determine which channel name (ic | oc) will be used.
    String channelName = (ic != null) ? ic : oc;
    // The name is checked before the configuration lookup, so an invalid name never reaches
    // validateConfiguration.
    if (!isChannelNameValid(channelName)) {
      throw new MsgValidationException("DNFO0546E",
          new String[] { msgContext.commandName} );
    }

    // determine whether the input/output channel can be found defined (i. e.
    // config entries are available) for the ou (fails with an exception)
    try {
      // The configuration type depends on the channel direction. Any EfaCmdMsgException from
      // either lookup becomes DNFO0529E, and the original detail is lost.
      if (ic != null) {
        validateConfiguration(msgContext, "DnfEfaInputChannel",
            ic);
      }
      if (oc != null) {
        validateConfiguration(msgContext, "DnfEfaOutputChannel",
            oc);
      } 

    } catch (EfaCmdMsgException exc) {
      throw new MsgValidationException("DNFO0529E", null);
    }

    logger.exiting(sourceClass, "validateCommandSyntax");
  }

  /**
   * Execute the 'Delete' command.
   * 
   * Forwards the request message to the FTTMH queue of the queue manager, or
   * creates a failure response if the channel cannot be deleted.
   * 
   * @param svcContext - Command execution context.
   *          
   * @param msgContext - Message execution context.
   * 
   * @return OpDeleteResponse with the failure, or null if the request was
   *         forwarded.
   * 
   * @throws EfaCmdMsgException
   *           In case an exception occurs at the command handler level.
   */
  public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext)
      throws EfaCmdMsgException {
    logger.entering(sourceClass, "execute", msgContext);

    // The response which will be returned to the client
    OpDeleteResponse resp = null;

    try {
      // get channel name specified
      OpDeleteRequest req = (OpDeleteRequest) msgContext.wbifnMsgPart
          .getRequest();
      // This relies on exactly one name being set, as validateCommandSyntax requires. substring(8)
      // below needs a name of at least 8 characters, otherwise it throws
      // StringIndexOutOfBoundsException, which the EfaException handler does not catch.
      String channelName = (req.getInputChannelName() != null) ?
    		  req.getInputChannelName() : req.getOutputChannelName();

      // Default channels cannot be deleted; the suffix is checked after the
      // first 8 characters of the channel name.
      if (EfaConstants.DEFAULT_CHANNEL_SUFFIXES.contains(
    		  channelName.substring(8))) {

    	  // A default channel is refused without touching the database or the queue. The reason
    	  // carries the command name and the completion uses MPU DNFO0527E.
    	  List reasonList = new Vector();
    	  Reason cap = new Reason(
    			  null, 
    			  CodeEnum.FAILED, 
    			  "DNFO0545I",
        		  new String[] { EfaCmdCommandEnum.DELETE.toString() } );
          reasonList.add(cap);
    	  Completion completion = new Completion();
          completion.setReasonList(reasonList );
          completion.setCode(CodeEnum.FAILED);
          completion.setMPU("DNFO0527E");
          resp = new OpDeleteResponse();
          resp.setOU(msgContext.ou);
          resp.setCompletion(completion);
    	  
      } else {

          // get the values for instance and queuemanager and the
          // name of the FTTMH queue per OU
          CommonProperties props = msgContext.getCommonProperties();
          // The instance value is used only for logging.
          String instance = props.getInstance();
          String queueManager = props.getQueueManager();
          logger.finer("Handle delete command for instance " + instance
              + " and OU " + msgContext.ou + ".");

          String queueName = props.getQueueNameFTTMH();

          // get information on the status of the requested channel from database
          FSMStateEM fsmEm = (FSMStateEM) emRegistry.getEm(FSMState.class);
          // states stays null unless one channel name is set; states.size() below depends on
          // validation having enforced that.
          List states = null;
          if (req.getInputChannelName() != null) {
            states = fsmEm.findByChannelNameAndStory(channelName, null,
                FSMStoryEnum.INPUT_CHANNEL_STATE, false);
          } else if (req.getOutputChannelName() != null) {
            states = fsmEm.findByChannelNameAndStory(channelName, null,
                FSMStoryEnum.OUTPUT_CHANNEL_STATE, false);
          }

          // get first element of the list with the same channel name or null if not found
          FSMState state = null;
          // Only the first matching state is used. An empty list leaves state null, which the
          // checks below treat as deletable.
          if (states.size() > 0) {
            state = (FSMState) states.get(0);
          }

          // get the status of the connector for the current ou from database
          if (svcContext.serviceStateEM == null) {
        	  // The entity manager is cached on the shared service context, so later commands
        	  // reuse it.
        	  svcContext.serviceStateEM = (ServiceStateEM)svcContext.emRegistry.getEm(ServiceState.class);
          }
          ServiceState serviceState = null;
          // If the registry yields no entity manager, serviceState stays null and the request
          // fails as if the service were inactive.
          if (svcContext.serviceStateEM != null) {
            logger.finer("Get the status of the MSIF File Transfer "
                + "service for OU " + msgContext.ou + ".");
            serviceState = svcContext.serviceStateEM.findByOu(msgContext.ou);
          }
          
          // check if MSIF File Transfer for the specified OU is active
          if (serviceState != null && serviceState.getActive()) {
          
            // A channel recorded under a different OU is refused, and reason DNFO0544I names the
            // owning OU.
            if (state != null
                && state.getOu().equals(msgContext.ou) == false) {
              String[] args = { msgContext.commandName, state.getOu() };
              Reason cap = new Reason(state.getId(), CodeEnum.FAILED,
                  "DNFO0544I", args);
              Completion completion = new Completion();
              List reasonList = completion.getReasonList();
              reasonList.add(cap);
              completion.setCode(CodeEnum.FAILED);
              completion.setMPU("DNFO0527E");
              resp = new OpDeleteResponse();
              resp.setOU(msgContext.ou);
              resp.setCompletion(completion);
            } else {
            	
              // Deletion proceeds only when no state is recorded or the state is CLOSED; any other
              // state fails with DNFO0520E.
              boolean wrongState = false;
              if (state != null) {
                if (state.getState().equals(ChannelStateEnum.CLOSED
                    .toString()) == false) {
                  wrongState = true;
                }
              }

              if (wrongState == true) {
                logger.finer("wrong state");
                resp = new OpDeleteResponse();
                Completion completion = new Completion();
                resp.setCompletion(completion);
                completion.setCode(CodeEnum.FAILED);
                completion.setMPU(MessageID.getInstance().getResponseId("DNFO0527E"));
                List reasonList = new Vector();
                Reason reason = new Reason(null, CodeEnum.FAILED,
                    "DNFO0520E", new String[] {
                    channelName, state.getState(),
                    msgContext.wbifnMsgPart.getFunction()});
                reasonList.add(reason);
                completion.setReasonList(reasonList);
              } else {

                logger.finer("Delete channel [" + channelName + "]; forwarding "
                    + "request to q@qm [" + queueName + "@" + queueManager + "].");

                // we return null to the caller when the message is forwarded
                // to another queue
                resp = null;

                // forward message into the FTTMH queue
                // set expiry period of the request message
                EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msgContext.msgContainer
                    .findPart(EfaMsgPartMqmd.class);
                // In MQMD terms expiry is in tenths of a second, so 600 gives the forwarded
                // request 60 seconds; persistence 0 sends it non-persistent.
                mqmd.setExpiry(600);
                mqmd.setPersistence(0);
                // resp stays null, which tells the caller the request was forwarded and no
                // response is built here.
                msgOutputHandler.sendMsg(queueManager, queueName,
                    msgContext.msgContainer, true);
                logger.finer("Request sent.");
              }
            }
          } else {
            logger.info("Create channel " + channelName + " failed for OU "
                + msgContext.ou + " because service is not active.");
            resp = new OpDeleteResponse();
            Completion completion = new Completion();
            completion.setCode(CodeEnum.FAILED);
            completion.setMPU("DNFO0527E");
            // The reason id falls back to 0 when the channel has no recorded state.
            Reason cap = new Reason((state == null) ? 0L : state.getId().longValue(),
                CodeEnum.FAILED, MessageID.getInstance().getResponseId(
                    "DNFO0547E"), null);
            List caps = completion.getReasonList();
            caps.add(cap);
            resp.setOU(msgContext.ou);
            resp.setCompletion(completion);
          } // if (serviceState != null && serviceState.getActive())
      } // if ...

    } catch (EfaException cnfExc) {
      // Any EfaException from the lookups or the send ends here as a generic failure. The event is
      // stored under the fixed identifier DNFSYSOU rather than msgContext.ou, and the response
      // carries neither an OU nor reasons.
      logger.warning("Exception[" + cnfExc.getClass().getName() + "]:" +
          cnfExc.getMessage());
      EventData ed = createCmdEventData(null, null, cnfExc);

      // store the event in the database
      eventHandler.store("DNFSYSOU", ed, msgContext.getCommonProperties(),
    		  true);

      resp = new OpDeleteResponse();
      Completion completion = new Completion();
      resp.setCompletion(completion);
      completion.setCode(CodeEnum.FAILED);
      completion.setMPU((MessageID.getInstance().getResponseId("DNFO0527E")));
      resp.setCompletion(completion);
    }

    logger.exiting(sourceClass, "execute", resp);
    return resp;
  }
}
