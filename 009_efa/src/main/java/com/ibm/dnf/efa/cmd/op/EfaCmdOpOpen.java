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
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpOpenRequest;
import com.ibm.dnf.efa.common.msg.op.OpOpenResponse;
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
import com.ibm.dnf.efa.ft.fsm.handler.validator.OutputChannelStateFSMDataValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the 'Open' command.
 * 
 * Open a specific channel (either input or output) for a particular OU.
 * 
 */
public class EfaCmdOpOpen extends EfaCmdCommandImpl {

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
  private static final String sourceClass = EfaCmdOpOpen.class.getName();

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
  public EfaCmdOpOpen() {
    // The enum passed here identifies this handler as the Open command.
    super(EfaCmdCommandEnum.OPEN);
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
    // The option becomes the command name plus ".ic" or ".oc". With no channel name it is the bare
    // command name and channelName is null.
    StringBuffer parameterOption = new StringBuffer(this.getName().toString());
    OpOpenRequest request = (OpOpenRequest) msgContext.wbifnMsgPart
        .getRequest();
    // The input channel is checked first, so it wins if both names are present.
    if (request.getInputChannelName() != null) {
      channelName = request.getInputChannelName();
      parameterOption.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_IC);
    } else if (request.getOutputChannelName() != null) {
      channelName = request.getOutputChannelName();
      parameterOption.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_OC);
    }
    // The USS list holds this single map. The parameter option is a key whose null value carries
    // no meaning.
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
      logger.finer("Checking access control for open command and "
          + "channel [" + channelName + "].");
    }
    // The decision rests with the handler; the result is returned unchanged.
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

    // Base class validation runs first, so its exceptions take precedence.
    super.validateCommandSyntax(msgContext);

    // Validate request object.
    OpOpenRequest req = (OpOpenRequest) msgContext.wbifnMsgPart
        .getRequest();
    // A missing request body is rejected before any field is read.
    if (req == null) {
      throw new MsgValidationException("DNFO0093E", null);
    }
    
    // get input channel name
    String ic = req.getInputChannelName();
    // get output channel name
    String oc = req.getOutputChannelName();

    // Exactly one of ic and oc must be given: neither fails with DNFO0512E, both fail with
    // DNFO0532E.
    if (ic == null && oc == null) {
      logger.finer("Open channel command failed for OU " + msgContext.ou +
          " because no channel name specified.");
      throw new MsgValidationException("DNFO0512E", null);
    }
    
    if (ic != null && oc != null) {
      logger.finer("Open channel command failed for OU " + msgContext.ou +
          " because ic and oc parameter are specified at the same time.");
      throw new MsgValidationException("DNFO0532E", null);
    }

    // determine which channel name (ic | oc) will be used.
    String channelName = (ic != null) ? ic : oc;
    // The name is checked before any configuration or database lookup.
    if (!isChannelNameValid(channelName)) {
      throw new MsgValidationException("DNFO0546E", 
          new String[] { msgContext.commandName} );
    }

    // determine whether the input/output channel can be found defined (i. e.
    // config entries are available) for the ou (fails with an exception)
    try {
      // The configuration type depends on direction. An EfaCmdMsgException from either lookup
      // becomes DNFO0513E.
      if (ic != null) {
        validateConfiguration(msgContext, "DnfEfaInputChannel",
            ic);
      }
      if (oc != null) {
        validateConfiguration(msgContext, "DnfEfaOutputChannel",
            oc);
        
        // Check for existing S&F session. If so, we can't proceed.
        FSMState fsmState = null;
        // Only output channels are checked for an existing S&F session; any match refuses the open
        // with DNFO0556I.
        fsmState = fsmStateEM.findByExternalName(oc, null, FSMStoryEnum.SNF_QUEUE_STATE, false);  
        if (fsmState != null) {
          logger.warning("Create channel " + oc + " failed for OU " 
              + msgContext.ou + " because an SnF session exists for the given channel name.");
          throw new MsgValidationException("DNFO0556I", null);
        }

      } 

    } catch (EfaCmdMsgException exc) {
      throw new MsgValidationException("DNFO0513E", null);
    }

    // In the open command delivery-subset-list is allowed only for output
    // channels. Check whether the delivery-subset-list is defined for input
    // channels.
    // isForceOpen can only be set for input channels. Check whether it is 
    // set for any other channel type.
    if (ic == null && req.isForceOpen() != null) {
      // For output channels an explicit FALSE force flag is tolerated; only TRUE is rejected. This
      // reuses DNFO0532E, the same code as the both-names error.
      if (req.isForceOpen() == true) {
        throw new MsgValidationException("DNFO0532E", null);
      }
    }
    // Any delivery subset list on an input channel is rejected, even an empty one.
    if (oc == null && req.getDeliverySubsetList() != null) {
      throw new MsgValidationException("DNFO0532E", null);
    }
    
    // validate spelling of delivery subsets
    if (req.getDeliverySubsetList() != null) {
      // This is only reached for output channels, since an input channel with a list has already
      // failed above.
      OutputChannelStateFSMDataValidator.validateDeliverySubsetList(req
          .getDeliverySubsetList());
    }
    
    logger.exiting(sourceClass, "validateCommandSyntax");
  }

  /**
   * Execute the 'Open' command.
   * 
   * Forwards the request message to the FTTMH queue of the queue manager, or
   * creates a failure response if the channel cannot be opened.
   * 
   * @param svcContext - Command execution context.
   *          
   * @param msgContext - Message execution context.
   * 
   * @return OpOpenResponse with the failure, or null if the request was
   *         forwarded.
   * 
   * @throws EfaCmdMsgException
   *           In case an exception occurs at the command handler level.
   */
  public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext)
      throws EfaCmdMsgException {
    logger.entering(sourceClass, "execute", msgContext);

    // The response which will be returned to the client
    OpOpenResponse resp = null;

    try {
      // get channel name specified
      OpOpenRequest req = (OpOpenRequest) msgContext.wbifnMsgPart
          .getRequest();
      String channelName = (req.getInputChannelName() != null) ?
      		req.getInputChannelName() : req.getOutputChannelName();

      // get the values for instance and queuemanager and the
      // name of the FTTMH queue per OU
      CommonProperties props = msgContext.getCommonProperties();
      String instance = props.getInstance();
      String queueManager = props.getQueueManager();
      logger.finer("Handle open command for instance " + instance
          + " and OU " + msgContext.ou + ".");

      String queueName = props.getQueueNameFTTMH();

      // get information on the status of the requested channel from database
      FSMStateEM fsmEm = (FSMStateEM) emRegistry.getEm(FSMState.class);
      List states = null;
      // Two independent checks rather than else-if; with exactly one name set, only one query
      // runs. If neither is set, states stays null.
      if (req.getInputChannelName() != null) {
        states = fsmEm.findByChannelNameAndStory(channelName, null,
            FSMStoryEnum.INPUT_CHANNEL_STATE, false);
      }
      if (req.getOutputChannelName() != null) {
        states = fsmEm.findByChannelNameAndStory(channelName, null,
            FSMStoryEnum.OUTPUT_CHANNEL_STATE, false);
      }
      
      // get first element of the list with the same channel name or null if not found
      FSMState state = null;
      // Only the first match is used. An empty list leaves state null, and a channel with no
      // recorded state may be opened.
      if (states.size() > 0) {
        state = (FSMState) states.get(0);
      }
      
      // Unlike Delete, the OU ownership check runs before the service status lookup. A foreign-OU
      // channel therefore reports DNFO0544I even when the service is inactive.
      if (state != null && 
    		  state.getOu().equals(msgContext.ou) == false) {
    	  
        String[] args = { msgContext.commandName, state.getOu() };
        Reason cap = new Reason(
        		state.getId(), 
        		CodeEnum.FAILED,
            "DNFO0544I",
            args);
        Completion completion = new Completion();
        List reasonList = completion.getReasonList();
        reasonList.add(cap);
        completion.setCode(CodeEnum.FAILED);
        completion.setMPU("DNFO0511E");
        resp = new OpOpenResponse();
        resp.setOU(msgContext.ou);
        resp.setCompletion(completion);
        
      } else {
          
          // get the status of the connector for the current ou from database
          if (svcContext.serviceStateEM == null) {
        	  // The entity manager is cached on the shared service context for later commands.
        	  svcContext.serviceStateEM = (ServiceStateEM)svcContext.emRegistry.getEm(ServiceState.class);
          }
          ServiceState serviceState = null;
          // A missing entity manager leaves serviceState null, which is reported as an inactive
          // service.
          if (svcContext.serviceStateEM != null) {
            logger.finer("Get the status of the MSIF File Transfer "
                + "service for OU " + msgContext.ou + ".");
            serviceState = svcContext.serviceStateEM.findByOu(msgContext.ou);
          }
          
          // check if MSIF File Transfer for the specified OU is active
          if (serviceState != null && serviceState.getActive()) {
          
            // A null force flag is written back onto the request object as FALSE, so the line
            // below cannot unbox null.
            if (req.isForceOpen() == null) {
              req.setForceOpen(Boolean.FALSE);
            }
            boolean forceOpen = req.isForceOpen().booleanValue();
            
            boolean wrongState = false;
            // OPEN, UNKNOWN, CREATING and DELETING are refused even when forced. Without force
            // only CLOSED is accepted; with force every other state is accepted.
            if (state != null) {
              if (state.getState().equals(ChannelStateEnum.OPEN.toString())
                  || state.getState().equals(ChannelStateEnum.UNKNOWN.toString())
                  || state.getState().equals(ChannelStateEnum.CREATING.toString())
                  || state.getState().equals(ChannelStateEnum.DELETING.toString()))
               {
                wrongState = true;
              } else if (forceOpen == false 
            		  && state.getState().equals(ChannelStateEnum.CLOSED.toString()) == false) {
                wrongState = true;
              }
            }
            
            if (wrongState == true) {
              logger.finer("wrong state, " + state.getState() 
            		  + ", force=" + Boolean.toString(forceOpen));
              resp = new OpOpenResponse();
              Completion completion = new Completion();
              resp.setCompletion(completion);
              completion.setCode(CodeEnum.FAILED);
              completion.setMPU(MessageID
                  .getInstance().getResponseId("DNFO0511E"));
              List reasonList = new Vector();
              Reason reason = new Reason(
            		  null, 
            		  CodeEnum.FAILED, 
            		  "DNFO0520E",
                  new String[] { channelName, state.getState(),
                  msgContext.wbifnMsgPart.getFunction()});
              reasonList.add(reason);
              completion.setReasonList(reasonList);
            } else {

              logger.finer("Open Channel [" + channelName + "]; forwarding "
                  + "request to q@qm [" + queueName + "@" + queueManager + "].");

              // we return null to the caller when the message is forwarded
              // to another queue
              resp = null;

              // forward message into the FTTMH queue
              // set expiry period of the request message
              EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msgContext.msgContainer
                  .findPart(EfaMsgPartMqmd.class);
              // In MQMD terms expiry is in tenths of a second: 600 gives the forwarded request 60
              // seconds.
              mqmd.setExpiry(600);
              // send the request as a non-persistent message
              mqmd.setPersistence(0);
              // resp stays null to tell the caller the request was forwarded.
              msgOutputHandler.sendMsg(queueManager, queueName,
                  msgContext.msgContainer, true);
              logger.finer("Request sent.");
            }
          } else {
            logger.info("Open channel " + channelName + " failed for OU "
                + msgContext.ou + " because service is not active.");
            resp = new OpOpenResponse();
            Completion completion = new Completion();
            completion.setCode(CodeEnum.FAILED);
            completion.setMPU("DNFO0511E");
            // The reason id falls back to 0 when the channel has no recorded state.
            Reason cap = new Reason(
            		(state == null) ? 0L : state.getId().longValue(),
            		CodeEnum.FAILED, 
            		MessageID
                .getInstance().getResponseId("DNFO0514E"),
                null);
            List caps = completion.getReasonList();
            caps.add(cap);
            resp.setOU(msgContext.ou);
            resp.setCompletion(completion);
          } // if (serviceState != null && serviceState.getActive())
      } // if ...

    } catch (EfaException cnfExc) {
      // Any EfaException ends here as a generic failure. The event is stored under the fixed
      // identifier DNFSYSOU, and the response carries neither an OU nor reasons.
      logger.warning("Exception[" + cnfExc.getClass().getName() + "]:" +
          cnfExc.getMessage());
      EventData ed = createCmdEventData(null, null, cnfExc);

      // store the event in the database
      eventHandler.store("DNFSYSOU", ed, msgContext.getCommonProperties(),
    		  true);

      resp = new OpOpenResponse();
      Completion completion = new Completion();
      resp.setCompletion(completion);
      completion.setCode(CodeEnum.FAILED);
      completion.setMPU((MessageID.getInstance().getResponseId("DNFO0511E")));
      resp.setCompletion(completion);
    }

    logger.exiting(sourceClass, "execute", resp);
    return resp;
  }
}
