package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpAcquireRequest;
import com.ibm.dnf.efa.common.msg.op.OpAcquireResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>EfaCmdOpAcquire</code> implementation class implements the command
 * handler for the <code>ACQUIRE</code> command.
 * 
 */
public class EfaCmdOpAcquire extends EfaCmdCommandImpl {

  /* copyright statement */
  static final String copyright = "\n" + //
          "/*\n" + //
          " * Licensed materials - Property of IBM\n" + //
          " *\n" + //
          " * 5655-FIN\n" + //
          " * 5724-D96\n" + //
          " *\n" + //
          " * (C) Copyright IBM Corp. 2002, 2011\n" + //
          " *\n" + //
          " * US Government Users Restricted Rights - Use, duplication\n" + //
          " * or disclosure restricted by GSA ADP Schedule Contract\n" + //
          " * with IBM Corp.\n" + //
          " */\n";

  /** name of the EFA command implementation class */
  private static final String sourceClass = EfaCmdOpAcquire.class.getName();

  /** trace facility */
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  /**
   * Create an instance of this command handler.
   */
  public EfaCmdOpAcquire() {
    // Handles both ACQUIRE and its ACQUIRE_ALIAS form.
    super(EfaCmdCommandEnum.ACQUIRE, new EfaCmdCommandEnum[] { EfaCmdCommandEnum.ACQUIRE_ALIAS });
  }

  /**
   * Check if the command message originator is authorized to acquire the SnF
   * queue specified in the command request body.
   * 
   * @param cmdContext The EFA command message context.
   * @return <code>true</code> if the command message originator is allowed to
   *         execute the command, otherwise <code>false</code>.
   * @throws AccessControlException Thrown when the access control handler raises
   *           an exception doing the access control check.
   */
  public boolean isAccessPermitted(EfaCmdMsgContext cmdContext)
          throws AccessControlException {

    logger.entering(sourceClass, "isAccessPermitted", new Object[] { cmdContext });

    /*
     * Collect input parameter from command message context and command message.
     */
    BinaryData msgId = cmdContext.mqmd.getMsgId();
    String user = cmdContext.mqmd.getUserIdentifier();
    String ou = cmdContext.wbifnMsgPart.getOu();
    String userIdent = cmdContext.wbifnMsgPart.getUserIdentifier();
    // Header fields are built only when the message part carries a user identifier; otherwise null
    // is passed to the check.
    HeaderFields hf = userIdent != null ? new HeaderFields(null, null, null, userIdent) : null;
    List resList = new ArrayList();
    String commandName = getName().toString();
    Map props = new HashMap();
    props.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl");
    // First resource: permission for the command itself, keyed by command name with a null value.
    props.put(commandName, null);
    resList.add(props);
    WbifnRequestIf request = cmdContext.wbifnMsgPart.getRequest();
    String snFQueueName = null;
    // If the request is missing or of another type, the queue name stays null and the queue
    // resource is still checked with a null name.
    if (request != null && request instanceof OpAcquireRequest) {
      snFQueueName = ((OpAcquireRequest) request).getQueueName();
    }
    props = new HashMap();
    props.put("DNFO.INT.TYPE", "DnfEfaSnFQueue");
    props.put("DNFO.INT.NAME", snFQueueName);
    resList.add(props);

    /*
     * Perform access control check.
     */
    boolean isAllowed = false;
    AccessControlOptionSet acos = ConfigurationUtil.getAccessControlOptionSet(ou, configurationHandler.getProperties(ou));
    if (logger.isLoggable(Level.FINER)) {
      logger.finer("Checking access control for command [" + commandName
              + "] and queue [" + snFQueueName + "].");
    }
    // Both resources, command and SnF queue, are checked in a single call with the OU's access
    // control option set.
    isAllowed = accessControlHandler.check(msgId, user, hf, ou,
            resList, acos);

    logger.exiting(sourceClass, "isAccessPermitted", Boolean.toString(isAllowed));

    return isAllowed;
  }

  /**
   * Perform command handler specific syntax validation. The
   * <code>ACQUIRE</code> implementation checks in addition to the default
   * syntax validation if an SnF queue name is specified in the command request
   * body.
   * 
   * @param cmdContext The EFA command message context.
   * @throws MsgValidationException Thrown if the syntax validation failed.
   */
  public void validateCommandSyntax(EfaCmdMsgContext cmdContext)
          throws MsgValidationException {

    logger.entering(sourceClass, "validateCommandSyntax", cmdContext);

    // Default syntax validation runs first, so its failures take precedence over the checks below.
    super.validateCommandSyntax(cmdContext);

    /*
     * There must be a request object and the SnF queue name must be specified.
     */
    OpAcquireRequest acqRequest = (OpAcquireRequest) cmdContext.wbifnMsgPart
            .getRequest();
    if (acqRequest == null) {
      throw new MsgValidationException("DNFO0093E", null);
    }
    String snFQueueName = acqRequest.getQueueName();
    if (snFQueueName == null) {
      logger.finer("Acquire SnF queue command failed for OU " + cmdContext.ou
              + " because no SnF queue name specified.");
      throw new MsgValidationException("DNFO0429E", null);
    }

    /*
     * Check the SnF queue configuration object with that name. Validation fails
     * if the configuration check raises an exception.
     */
    try {
      // Any configuration check failure is reported as DNFO0430E; the original exception is not
      // passed on.
      validateConfiguration(cmdContext, "DnfEfaSnFQueue", snFQueueName);
    } catch (EfaCmdMsgException e) {
      throw new MsgValidationException("DNFO0430E", null);
    }

    /*
     * Check if snf queue has an active state. There must not be another instance
     * of messaging fi in OUs with an active state.
     */
    List stateL = fsmStateEM.findByChannelNameAndStory(snFQueueName, null,
            FSMStoryEnum.OUTPUT_CHANNEL_STATE, true);
    // A null OU searches all OUs. Any active output channel state for this queue name rejects the
    // command, and the reason reports the OU of the first state found.
    if (stateL != null && stateL.size() > 0) {
      throw new MsgValidationException("DNFO0557E", 
            new String[] { ((FSMState)stateL.get(0)).getOu() });
    }
    logger.exiting(sourceClass, "validateCommandSyntax");

    return;
  }

  /**
   * Process an <code>ACQUIRE</code> command message. If the acquire can
   * proceed, the command message is forwarded to the SnF queue management
   * queue and no response is returned by this handler.
   * 
   * @param svcContext Reference to the EFA <code>Server</code> context.
   * @param cmdContext Reference to the EFA command message context.
   * @return Returns a command response object if the acquire on the SnF queue
   *         fails otherwise <code>null</code>.
   * @throws EfaCmdMsgException Should never be thrown.
   */
  public WbifnResponseIf execute(EfaCmdSvcContext svcContext,
          EfaCmdMsgContext cmdContext) throws EfaCmdMsgException {

    logger.entering(sourceClass, "execute", cmdContext);

    OpAcquireResponse cmdResponse = null;
    try {

      /*
       * Collect input, header field values
       */
      OpAcquireRequest request = (OpAcquireRequest) cmdContext.wbifnMsgPart.getRequest();
      // Relies on the request being an OpAcquireRequest with a non-null queue name, as
      // validateCommandSyntax requires.
      String snFQueueName = request.getQueueName();
      CommonProperties commonProperties = cmdContext.getCommonProperties();

      String efaInstance = commonProperties.getInstance();
      String queueManager = commonProperties.getQueueManager();
      logger.finer("Handle aquire command for instance " + efaInstance
              + " and OU " + cmdContext.ou + ".");

      /*
       * Get state associated with SnF queue.
       */
      FSMState fsmState = ((FSMStateEM) emRegistry.getEm(FSMState.class))
            .findByExternalName(snFQueueName, 
            null, FSMStoryEnum.SNF_QUEUE_STATE, false);

      /*
       * Fail if the SnF queue state belongs to another OU.
       */
      if (fsmState != null && !fsmState.getOu().equals(cmdContext.ou)) {
        String[] parms = { cmdContext.commandName, fsmState.getOu() };
        Reason completionReason = new Reason(fsmState.getId(),
                CodeEnum.FAILED, "DNFO0448I", parms);
        Completion completion = new Completion();
        completion.getReasonList().add(completionReason);
        completion.setCode(CodeEnum.FAILED);
        completion.setMPU("DNFO0428E");
        cmdResponse = new OpAcquireResponse();
        cmdResponse.setOU(cmdContext.ou);
        cmdResponse.setCompletion(completion);

      } else {

        /*
         * Default the force indicator to false if not specified.
         */
        boolean forceIt = (request.isForceAcquire() != null)
                ? request.isForceAcquire().booleanValue() : false;
        if (request.isForceAcquire() == null) {
          request.setForceAcquire(forceIt);
        }

        /*
         * Get service state associated to OU
         */
        if (svcContext.serviceStateEM == null) {
          svcContext.serviceStateEM = ((ServiceStateEM) svcContext.emRegistry
                  .getEm(ServiceState.class));
        }
        ServiceState svcState = null;
        if (svcContext.serviceStateEM != null) {
          logger
                  .finer("Get the status of the EFA File Transfer service for OU "
                          + cmdContext.ou + ".");
          svcState = svcContext.serviceStateEM.findByOu(cmdContext.ou);
        }

        /*
         * The service must exist and be active for the OU.
         */
        if (svcState != null && svcState.getActive()) {
          boolean rejectCmd = false;
          boolean inProgress = false;
          // Forcing skips all state checks and always forwards the request.
          if (!forceIt) {
            // No state, or CLOSED: forward. ACQUIRING with a request correlation ID: fail as in
            // progress (DNFO1708E). ACQUIRING without one: forward. Any other state: reject
            // (DNFO0447E).
            if (fsmState != null
                    && !fsmState.getState().equals(FSMStateEnum.CLOSED.toString())) {
  
              /*
               * In progress if state is ACQUIRING and correlation id of
               * aquire/release request is set. Do not reject.
               */
              if (fsmState.getState().equals(FSMStateEnum.ACQUIRING.toString())) {
                if (fsmState.getRequestCorrelId() != null) {
                  inProgress = true;
                }
              } else {
                rejectCmd = true;
              }
            }
          }
  
          /*
           * Reject command if rejectCmd indicator is set.
           */
          if (rejectCmd) {
            cmdResponse = new OpAcquireResponse();
            Completion completion = new Completion();
            cmdResponse.setCompletion(completion);
            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0428E"));
            List reasonL = new Vector();
            // fsmState is non-null here, because rejectCmd is set only when a state exists.
            reasonL.add(new Reason(null, CodeEnum.FAILED, "DNFO0447E",
                    new String[] { snFQueueName, 
                    fsmState.getState(), cmdContext.wbifnMsgPart.getFunction() }));
            completion.setReasonList(reasonL);

            /*
             * Command is rejected so skip forwarding to q@qm of the SnF queue
             * management.
             */
          } else if (inProgress) {
            cmdResponse = new OpAcquireResponse();
            Completion completion = new Completion();
            cmdResponse.setCompletion(completion);
            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0428E"));
            List reasonL = new Vector();
            reasonL.add(new Reason(null, CodeEnum.FAILED, "DNFO1708E",
                    new String[] { snFQueueName, cmdContext.wbifnMsgPart.getFunction() }));
            completion.setReasonList(reasonL);

            /*
             * Command is rejected so skip forwarding to q@qm of the SnF queue
             * management.
             */
          } else {
  
            /*
             * Determine the SnF queue management queue and forward the request.
             */
            String snFQueueMgrQueue = commonProperties.getQueueNameFTTMH(fsmState);
            logger.finer("Acquire SnF queue [" + snFQueueName
                    + "]; forwarding request to q@qm [" + snFQueueMgrQueue + "@"
                    + queueManager + "].");
            String replyTo = null;
  
            /*
             * Set message expiry and make the message non persistent.
             */
            int expiry = 600;
            // Changes the descriptor of the incoming message container in place; the same
            // container is then forwarded.
            EfaMsgPartMqmd md = (EfaMsgPartMqmd) cmdContext.msgContainer
                    .findPart(EfaMsgPartMqmd.class);
            md.setExpiry(expiry);
            md.setPersistence(0);
            msgOutputHandler.sendMsg(queueManager, snFQueueMgrQueue,
                    cmdContext.msgContainer, true);
  
            /*
             * No response is returned for a forwarded request.
             */
            logger.finer("Request sent.");
            // A null response means this handler sends no reply for a forwarded request.
            cmdResponse = null;
          }
        } else {

          /*
           * Service not active; return a failure response.
           */
          logger.info("Acquire SnF queue " + snFQueueName + " failed for OU "
                  + cmdContext.ou + " becaus service is not active.");
          cmdResponse = new OpAcquireResponse();
          Completion completion = new Completion();
          completion.setCode(CodeEnum.FAILED);
          completion.setMPU("DNFO0428E");
          // Uses reason ID 0 when no SnF queue state exists.
          Reason reason = new Reason(Long.valueOf(fsmState == null ? 0
                  : fsmState.getId().longValue()), CodeEnum.FAILED,
                  MessageID.getInstance().getResponseId("DNFO0431E"), new String[] { cmdContext.ou });
          completion.getReasonList().add(reason);
          cmdResponse.setOU(cmdContext.ou);
          cmdResponse.setCompletion(completion);
        }
      }
    } catch (EfaException e1) {

      /*
       * Store an event for the exception and create a failure completion.
       */
      logger.warning("Exception[" + e1.getClass().getName() + "]:"
              + e1.getMessage());
      // Every EfaException is turned into a stored event plus a FAILED response, so execute does
      // not rethrow it. This response sets no OU and no reasons.
      EventData eventData = EventUtil.exception2Event(e1);
      EventUtil.completeEvents(null, null, "DNF_O_CMD", eventData);
      eventHandler.store("DNFSYSOU", eventData, cmdContext
              .getCommonProperties(), true);
      cmdResponse = new OpAcquireResponse();
      Completion completion = new Completion();
      cmdResponse.setCompletion(completion);
      completion.setCode(CodeEnum.FAILED);
      completion.setMPU(MessageID.getInstance().getResponseId("DNFO0428E"));
      cmdResponse.setCompletion(completion);
    }

    logger.exiting(sourceClass, "execute", cmdResponse);

    return cmdResponse;
  }
}
