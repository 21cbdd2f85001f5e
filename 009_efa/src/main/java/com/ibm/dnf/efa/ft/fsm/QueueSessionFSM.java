/*
 * Polls and tracks store-and-forward sessions for two kinds of state machine: queues
 * (SnFQueueStateFSM with SnFQueueStateFSMData) and output channels (any other subclass, with
 * OutputChannelStateFSMData). sendStatusRequest sends a SwGetSnFStatus request and, for queues,
 * stores a show-event flag. handleStatusResponse later reads that flag when the response arrives,
 * saves the reported session details into the FSM data, raises events, and then either sets a new
 * request timeout or closes the state. handleEventRequest closes the session on an incoming
 * SwHandleEventRequest where the state and SWIFTNet version allow it, and then replies with an
 * ignore. Global status lists are turned into chained events by prepareSNLGlobalStatusEvents, and
 * single events are logged and stored by handleSimpleEvents.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.en.SessionStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFStatus;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventResponse;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.OutputChannelStateFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;
import com.ibm.dnf.efa.ft.fsm.en.ChannelStateEnum;
import com.ibm.dnf.efa.ft.fsm.en.SnFQueueStateEnum;
import com.ibm.dnf.efa.ft.fsm.util.FSMEventUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply the transition table and logException. Each instanceof SnFQueueStateFSM check
 * in this class treats every other subclass as an output channel and casts its data to
 * OutputChannelStateFSMData.
 */
public abstract class QueueSessionFSM extends AbstractFSM {

  /**
   * Copyright notice.
   */
  static final String copyright = "\n" +
      "/*\n" +
      " * Licensed materials - Property of ExampleSoft\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright ExampleSoft 2002, 2011\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with ExampleSoft.\n" +
      " */\n";

  /**
   * Class name for logging.
   */
  private static final String sourceClass = QueueSessionFSM.class.getName();
  // Logger
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  /*=======================================================================
   * Constructors
   *=======================================================================
   */

  /**
   * Construct the FSM
   * 
   * @param transitions
   */
  public QueueSessionFSM(FSMStoryEnum[] transitions) {
    // Only forwards the transitions to AbstractFSM; this class sets up no state of its own.
    super(transitions);
  }

  /*=======================================================================
   * Protected Methods
   *=======================================================================
   */

  /**
   * Create and send a SwGetSnFStatus request
   * @param fsmState The FSM state MO
   * @param showEvent Show the outcome on the next cycle
   */
  protected void sendStatusRequest(FSMState fsmState, Boolean showEvent) {
    // Prepare and send the request
    SwGetSnFStatusRequest request = new SwGetSnFStatusRequest(fsmState.getSnFSessionId());
    // A missing SNL request expiration is sent as -1 instead of null, so sendSAG always gets an
    // int: a null parameter gives -1, and 30 stays 30. Only queue FSMs store showEvent;
    // handleStatusResponse and handleSwGblEvents read it later.
    Integer timeout = fsmState.getConfig().getEfaParameters().getSNLRequestExpiration();

    // Send the status request
    sendSAG(fsmState, request, (timeout == null) ? -1 : timeout, fsmState.getConfig().getSagMPOptions()
      .getMP());

    // For queue FSMs only
    if (this instanceof SnFQueueStateFSM) {
      // Store a flag for showing events
        ((SnFQueueStateFSMData) fsmState.getData()).setShowEvent(showEvent);
    }

  }

  /**
   * Handle the SwGetSnFStatus response and update the channel state accordingly.
   * 
   * @param fsmState the current queue or channel state fsm state MO
   * @param message the EFA message object
   */
  protected int handleStatusResponse(FSMState fsmState, EfaMsgContainer message) {
    // Only ACTIVE, OPEN and the two UNKNOWN states process the response. CLOSED drops it quietly,
    // and any other state returns FSM_MSG_INVALID without touching the state. Inside the try, a
    // global status or an inactive session closes the state, and an active session keeps it
    // polling.
    String method = "handleStatusResponse";
    String CNAME = "SwGetSnFStatusResponse";

    if (logger.isLoggable(Level.INFO)) {
    	logger.logp(Level.INFO, sourceClass, method, "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->"
        + CNAME + "<--");
    }

    try {
      // States are compared as strings, so one test covers both the queue enum and the channel
      // enum.
      if (SnFQueueStateEnum.ACTIVE.equalsStr(fsmState.getState()) || ChannelStateEnum.OPEN.equalsStr(fsmState.getState())
          || SnFQueueStateEnum.UNKNOWN.equalsStr(fsmState.getState()) || ChannelStateEnum.UNKNOWN.equalsStr(fsmState.getState())) {
        // The pending correlation id and timeout are cleared before the response is examined. Only
        // the active-session branch further down sets a new timeout.
        fsmState.setRequestCorrelId(null);
        fsmState.setRequestTimeout(null);

        // Unpack the message part
        EfaMsgPartSNL snlPart = (EfaMsgPartSNL) message.findPart(EfaMsgPartSNL.class);
        // The cast expects a SwGetSnFStatusResponse payload. Any other payload throws
        // ClassCastException, which the catch below turns into a closed state.
        SwGetSnFStatusResponse response = (SwGetSnFStatusResponse) snlPart.getSnlMessage();

        // Check for a global status in the response
        if (response.getSwGblStatus() != null) {
          // A global status takes precedence over any SnF status. Its entries are raised as
          // events, and the state is set to SnFQueueStateEnum.CLOSED for both FSM kinds.
          handleSwGblEvents(fsmState, response.getSwGblStatus());
          fsmState.setState(SnFQueueStateEnum.CLOSED);
          return FSM_RUNNING;
        } else if (response.getSwSnFStatus() != null) {

          // The response contains the status
          Timestamp lastActivity = null;
          Timestamp lastUpdateTime = null;
          EfaOrderByEnum orderBy = null;
          Integer outputSequence = null;
          Boolean recoveryMode = null;
          String sagMPOptionSet;
          SwSnFStatus snfStatus = response.getSwSnFStatus();

          // Parse LastActivityTime
          if (!StringUtil.isBlank(snfStatus.getSwLastActivityTime())) {
            // A blank or null last-activity time leaves lastActivity null, and the events below
            // then print it as '.'.
            Date dateObj = DateFormatUtil.parseSwiftTime(snfStatus.getSwLastActivityTime());
            lastActivity = new Timestamp(dateObj.getTime());
          }

          // Parse OrderBy
          String orderByStr = null;
          if (snfStatus.getSwOrderBy() != null) {
            orderByStr = snfStatus.getSwOrderBy().toString();
            // The order-by value is mapped through its string form onto EfaOrderByEnum.
            orderBy = EfaEnumeration.getInstance(orderByStr,
                EfaOrderByEnum.class);
          }

          // Converting the output sequence number into an integer.
          if (snfStatus.getSwSnFOutputSeq() != null) {
            // Any exception from this conversion, or from the date parsing above, reaches the
            // catch block, which logs it and closes the state.
            outputSequence = new Integer(snfStatus.getSwSnFOutputSeq());
          }

          // The update time is stamped when the response is processed; it is not taken from the
          // response.
          lastUpdateTime = new Timestamp(DateFormatUtil.getCurrentTimeInSwiftFormat().getTime());

          // Save information in FSM context
          if (this instanceof SnFQueueStateFSM) {
              // For Queue session
              ((SnFQueueStateFSMData) fsmState.getData()).setLastActivityTime(lastActivity);
              ((SnFQueueStateFSMData) fsmState.getData()).getSnfQueueOptions().setOrderBy(orderBy);
              ((SnFQueueStateFSMData) fsmState.getData()).setSnFOutputSeq(outputSequence);
              ((SnFQueueStateFSMData) fsmState.getData()).setLastUpdateTime(lastUpdateTime);

            // Set sagMPOptionSet
            sagMPOptionSet = ((SnFQueueStateFSMData) fsmState.getData()).getSnfQueueOptions()
                .getSagMpOptionSet();

            // Set RecoveryMode
            recoveryMode = ((SnFQueueStateFSMData) fsmState.getData()).getSnfQueueOptions()
                .getRecoveryMode();

          } else {
            // For Channel session.
            ((OutputChannelStateFSMData) fsmState.getData()).setLastActivityTime(lastActivity);
            ((OutputChannelStateFSMData) fsmState.getData()).setSnFOutputSeq(outputSequence);
            ((OutputChannelStateFSMData) fsmState.getData()).setLastUpdateTime(lastUpdateTime);

            // Set sagMPOptionSet.
            sagMPOptionSet = ((OutputChannelStateFSMData) fsmState.getData())
                .getOutputChannelOptions().getSagMPOptionSet();
          }

          // Only an ACTIVE session status keeps the FSM polling. Any other status, including a
          // missing one, takes the close branch.
          if (SessionStatusEnum.ACTIVE.equals(snfStatus.getSwSessionStatus())) {
            if ((this instanceof SnFQueueStateFSM)) {
              // For a queue, the first ACTIVE reply while the state is UNKNOWN promotes it to
              // ACTIVE and raises DNFO1724I. In ACTIVE, DNFO1711I is raised only when the show
              // flag set by sendStatusRequest is true. The flag is then reset to FALSE, so later
              // polls stay silent until a request asks again.
              if (SnFQueueStateEnum.UNKNOWN.equalsStr(fsmState.getState())) {
                fsmState.setState(SnFQueueStateEnum.ACTIVE);
                handleSimpleEvents(fsmState, "DNFO1724I", new String[] {
                    fsmState.getSnFQueueName(),
                    fsmState.getSnFSessionId(),
                    (outputSequence != null) ? outputSequence.toString() : ".",
                    snfStatus.getSwSecUserDN(),
                    (recoveryMode != null) ? recoveryMode.toString() : ".",
                    (orderBy != null) ? orderBy.toString() : ".",
                    (lastActivity != null) ? DateFormatUtil.getUTC(lastActivity) : ".",
                    (sagMPOptionSet != null) ? sagMPOptionSet : ".",
                    fsmState.getConfig().getSagMPOptions().getSnlId() }, Level.INFO);
              } else if (((SnFQueueStateFSMData) fsmState.getData()).isShowEvent()) {
            	  handleSimpleEvents(fsmState, "DNFO1711I", new String[] {
            			  fsmState.getSnFQueueName(),
            			  fsmState.getState(),
            			  fsmState.getSnFSessionId(),
            			  (outputSequence != null) ? outputSequence.toString() : ".",
            					  snfStatus.getSwSecUserDN(),
            					  (recoveryMode != null) ? recoveryMode.toString() : ".",
            							  (orderBy != null) ? orderBy.toString() : ".",
            									  (lastActivity != null) ? DateFormatUtil.getUTC(lastActivity) : ".",
            											  (sagMPOptionSet != null) ? sagMPOptionSet : ".",
            													  fsmState.getConfig().getSagMPOptions().getSnlId() }, Level.INFO);
            	  ((SnFQueueStateFSMData) fsmState.getData()).setShowEvent(Boolean.FALSE);
              }
            } else {
              // A channel raises DNFO1724I only when it moves from UNKNOWN to OPEN. A channel that
              // is already OPEN just has its stored details refreshed.
              if (ChannelStateEnum.UNKNOWN.equalsStr(fsmState.getState())) {
                fsmState.setState(ChannelStateEnum.OPEN);
                handleSimpleEvents(fsmState, "DNFO1724I", new String[] {
                    fsmState.getSnFQueueName(),
                    fsmState.getSnFSessionId(),
                    (outputSequence != null) ? outputSequence.toString() : ".",
                    snfStatus.getSwSecUserDN(),
                    (recoveryMode != null) ? recoveryMode.toString() : ".",
                    (orderBy != null) ? orderBy.toString() : ".",
                    (lastActivity != null) ? DateFormatUtil.getUTC(lastActivity) : ".",
                    (sagMPOptionSet != null) ? sagMPOptionSet : ".",
                    fsmState.getConfig().getSagMPOptions().getSnlId() }, Level.INFO);
              }
            }
            // Sets the next deadline one polling interval ahead. For example, a POLLING_INTERVAL
            // of 60000 ms with a reply handled at time t gives a timeout of t + 60000.
            fsmState.setRequestTimeout(new Timestamp(System.currentTimeMillis()
              + EfaConstants.POLLING_INTERVAL.intValue()));
            return FSM_RUNNING;
          } else {
            // Session is no longer active: report it and close
            handleSimpleEvents(fsmState, "DNFO1709E", new String[] { 
              fsmState.getSnFQueueName(), 
              (snfStatus.getSwSessionStatus() != null) ? snfStatus.getSwSessionStatus().toString() : ".",
              fsmState.getSnFSessionId(),
              (outputSequence != null) ? outputSequence.toString() : ".",
              snfStatus.getSwSecUserDN(),
              (lastActivity != null) ? DateFormatUtil.getUTC(lastActivity) : ".",
              (lastUpdateTime != null) ? DateFormatUtil.getUTC(lastUpdateTime) : ".",
              (sagMPOptionSet != null) ? sagMPOptionSet : ".", 
              fsmState.getConfig().getSagMPOptions().getSnlId(),
              fsmState.isChannelTransfer() ? fsmState.getChannelName() : "."}, Level.WARNING);
            // The warning carries the reported status, or '.' when there is none, and the channel
            // name only for channel transfers. The state then becomes CLOSED and control falls
            // through to the final return.
            fsmState.setState(SnFQueueStateEnum.CLOSED);
          }
        }
      } else if (SnFQueueStateEnum.CLOSED.equalsStr(fsmState.getState())) {
        // A response that arrives after the state has closed is dropped, but the pending request
        // fields are still cleared so nothing keeps waiting for it.
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, sourceClass, method, "Sw:GetSnFStatusResponse silently discarded.");
        }
        fsmState.setRequestTimeout(null);
        fsmState.setRequestCorrelId(null);
        return FSM_RUNNING;
      } else {
        // Any other state, for example an acquiring or releasing queue, rejects the message as
        // invalid.
        return FSM_MSG_INVALID;
      }
    } catch (Exception e){
      // The subclass decides how the failure is logged. The state is closed whichever step threw,
      // even if some FSM data fields were already updated.
      logException(method, CNAME, fsmState, e);
      fsmState.setState(SnFQueueStateEnum.CLOSED);
    }
    // Reached after the inactive-session close and after an exception. It is also reached when the
    // response carries neither a global nor an SnF status; then the state is unchanged but the
    // pending request fields were already cleared.
    return FSM_RUNNING;

  }

  /**
   * Handle the global status and update the states using it.
   * 
   * @param fsmState
   *            the current queue or channel state fsm state MO
   * @param globalStatus
   *            the global status of the SwGetSnFStatus Response
   */
  protected void handleSwGblEvents(FSMState fsmState, SwGblStatus globalStatus) {

    // The command shown in the event depends on the state when the global status arrived.
    // ACQUIRING gives ACQUIRE; queue ACTIVE or UNKNOWN gives STATUS or MONITOR depending on the
    // show flag; the channel OPEN/UNKNOWN branch gives MONITOR; RELEASING gives RELEASE; anything
    // else gives '.'.
    String command = null;
    EventData eventData = null;

    if (SnFQueueStateEnum.ACQUIRING.equalsStr(fsmState.getState())) {
      command = EfaCmdCommandEnum.ACQUIRE.toString();
    } else if (SnFQueueStateEnum.ACTIVE.equalsStr(fsmState.getState())
        || SnFQueueStateEnum.UNKNOWN.equalsStr(fsmState.getState())) {
      // Reading the show flag casts the data to SnFQueueStateFSMData, so this branch expects queue
      // data.
      if (((SnFQueueStateFSMData) fsmState.getData()).isShowEvent()) {
        command = EfaCmdCommandEnum.STATUS.toString();
      } else {
        command = EfaCmdCommandEnum.MONITOR.toString();
      }
    } else if (ChannelStateEnum.OPEN.equalsStr(fsmState.getState())
        || ChannelStateEnum.UNKNOWN.equalsStr(fsmState.getState())) {
      command = EfaCmdCommandEnum.MONITOR.toString();
    } else if (SnFQueueStateEnum.RELEASING.equalsStr(fsmState.getState())) {
      command = EfaCmdCommandEnum.RELEASE.toString();
    } else {
      command = ".";
    }
    // The count parameter is computed before prepareSNLGlobalStatusEvents runs, and that method
    // may remove an invalid-session entry from the same list. With three entries, one of them
    // Sw.SnF.InvalidSessionId, the event still reports 3.
    eventData = prepareSNLGlobalStatusEvents(fsmState, "DNFO1702I", new String[] {
        fsmState.getSnFQueueName(),
        command,
        String.valueOf(globalStatus.size()),
        "DNFO0000I"}, globalStatus, true);
    // The whole chain is logged at WARNING and then stored with the configuration's common
    // properties.
    EventUtil.logEvents(logger, Level.WARNING, null, eventData);
    super.eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig()
        .getCommonProperties(), true);
  }

  /**
   * This method processes the SwHandleEventRequest. An event is logged indicating the event that caused this message to be sent and the channel is closed.
   * 
   * @param fsmState
   * @param msgContainer
   * @return int
   */
  protected int handleEventRequest(FSMState fsmState, EfaMsgContainer msgContainer) {

    String method = "handleEventRequest";
    String CNAME = "SwHandleEventRequest";
    // These generic names are bound below to either the queue enum or the channel enum, so one
    // body serves both FSM kinds. For queues, ACQUIRING and RELEASING take the OPENING and CLOSING
    // roles.
    EfaEnumeration CLOSED = null;
    EfaEnumeration INITIAL = null;
    EfaEnumeration OPENING = null;
    EfaEnumeration CLOSING = null;
    EfaEnumeration OPEN = null;
    EfaEnumeration UNKNOWN = null;
    // Stays FSM_MSG_INVALID only when the configuration is 6.3 or later and the state matches none
    // of the branches below.
    int next = FSM_MSG_INVALID;

    if (logger.isLoggable(Level.INFO)) {
    	logger.logp(Level.INFO, sourceClass, method, "FSM [" + fsmState.getId() + ":" + fsmState.getType() + "] EVENT -->"
        + CNAME + "<--");
    }

    if (this instanceof SnFQueueStateFSM) {
      CLOSED = SnFQueueStateEnum.CLOSED;
      INITIAL = SnFQueueStateEnum.INITIAL;
      OPENING = SnFQueueStateEnum.ACQUIRING;
      CLOSING = SnFQueueStateEnum.RELEASING;
      OPEN = SnFQueueStateEnum.ACTIVE;
      UNKNOWN = SnFQueueStateEnum.UNKNOWN;
    } else {
      CLOSED = ChannelStateEnum.CLOSED;
      INITIAL = ChannelStateEnum.INITIAL;
      OPENING = ChannelStateEnum.OPENING;
      CLOSING = ChannelStateEnum.CLOSING;
      OPEN = ChannelStateEnum.OPEN;
      UNKNOWN = ChannelStateEnum.UNKNOWN;
    }

    // Without a configuration or comm options the version cannot be checked. The state is then
    // closed at once, and DNFO1722I reports the event resource name from the request.
    if ((fsmState.getConfig() != null) && (fsmState.getConfig().getSagCommOptions() != null)) {
      // Queue events are acted on only from SWIFTNet 6.3 on. Older versions raise DNFO1720I and
      // leave the state as it is.
      if ((fsmState.getConfig().getSagCommOptions().isSWIFTNetVersionOrLater(
          SWIFTNetVersionEnum.v63))) {

        // A closed or initial state has no session to end, so the request is dropped and the state
        // is left alone.
        if (CLOSED.equalsStr(fsmState.getState()) || INITIAL.equalsStr(fsmState.getState())) {
          // Discard the message
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, sourceClass, method, "SwHandleEventRequest silently discarded.");
          }
          next = FSM_RUNNING;
        } else if (CLOSING.equalsStr(fsmState.getState())) {
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, sourceClass, method, "Changing state immediately to 'Closed'.");
          }
          fsmState.setState(CLOSED);
          fsmState.setRequestTimeout(null);
          fsmState.setRequestCorrelId(null);
          next = FSM_RUNNING;
        } else if (OPENING.equalsStr(fsmState.getState())
            || OPEN.equalsStr(fsmState.getState())
            || UNKNOWN.equalsStr(fsmState.getState())
            || INITIAL.equalsStr(fsmState.getState())) {

          // An opening, open or unknown session reports the details stored by the last status
          // response, then closes.
          Integer sequence = null;
          Timestamp lastActivityTime = null;
          Timestamp lastUpdateTime = null;
          String sagMPIdAuthoriser = null;
          String sagMPOptionSet;

          // Unpack the message part
          EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
          SwHandleEventRequest response = (SwHandleEventRequest) snlPart.getSnlMessage();

          // The reason code defaults to '.'. When a global status is present, the code is taken
          // from its first entry only.
          String code = ".";

          if ((this instanceof SnFQueueStateFSM)) {
            sequence = ((SnFQueueStateFSMData) fsmState.getData()).getSnFOutputSeq();
            lastActivityTime = ((SnFQueueStateFSMData) fsmState.getData()).getLastActivityTime();
            lastUpdateTime = ((SnFQueueStateFSMData) fsmState.getData()).getLastUpdateTime();
            sagMPOptionSet = ((SnFQueueStateFSMData) fsmState.getData()).getSnfQueueOptions()
                .getSagMpOptionSet();
          } else {
            sequence = ((OutputChannelStateFSMData) fsmState.getData()).getSnFOutputSeq();
            lastActivityTime = ((OutputChannelStateFSMData) fsmState.getData())
                .getLastActivityTime();
            lastUpdateTime = ((OutputChannelStateFSMData) fsmState.getData()).getLastUpdateTime();
            sagMPOptionSet = ((OutputChannelStateFSMData) fsmState.getData())
                .getOutputChannelOptions().getSagMPOptionSet();
          }
          // Check for a global status in the response
          SwGblStatus swGblStatus = response.getSwGblStatus();
          if (swGblStatus != null) {
            SwGblStatusAttributes attributes = swGblStatus.getListSwGblStatusAttributes(0);
            if (attributes != null) {
              code = attributes.getSwGblCode();
            }
          }
          // The authoriser DN comes from the configuration, and a null value is shown as '.'.
          sagMPIdAuthoriser = fsmState.getConfig().getSagMPOptions().getAuthoriserDN();
          if (sagMPIdAuthoriser == null) {
            sagMPIdAuthoriser = ".";
          }
          // Unlike the status-response path, this event takes its SNL id from the request itself
          // (SwIntSNLId), not from the configuration.
          handleSimpleEvents(fsmState, "DNFO1709E", new String[] {
              fsmState.getSnFQueueName(),
              code,
              fsmState.getSnFSessionId(),
              (sequence != null) ? sequence.toString() : ".",
              (sagMPIdAuthoriser != null) ? sagMPIdAuthoriser : ".",
              (lastActivityTime != null) ? DateFormatUtil.getUTC(lastActivityTime) : ".",
              (lastUpdateTime != null) ? DateFormatUtil.getUTC(lastUpdateTime) : ".",
              (sagMPOptionSet != null) ? sagMPOptionSet : ".", response.getSwIntSNLId(),
              fsmState.isChannelTransfer() ? fsmState.getChannelName() : "." }, Level.WARNING);
          // Clearing the timeout and correlation id stops any outstanding status request from
          // being matched to this closed state.
          fsmState.setState(CLOSED);
          fsmState.setRequestTimeout(null);
          fsmState.setRequestCorrelId(null);
          next = FSM_RUNNING;
        }
      } else {
        // Version of SWIFTNet is 6.1 or older
        if (logger.isLoggable(Level.WARNING)) {
          logger.logp(Level.WARNING, sourceClass, method,
            "Received a queue event for a SAG v6.1 or older.");
        }
        handleSimpleEvents(fsmState, "DNFO1720I", new String[] {
            fsmState.getSnFQueueName(),
            fsmState.getConfig().getSagCommOptions().getSWIFTNet_Version().toString(),
            fsmState.getConfig().getSagMPOptions().getSnlId() }, Level.WARNING);
        next = FSM_RUNNING;
      }
    } else {
      // No configuration available: just close
      fsmState.setState(CLOSED);
      EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
      SwHandleEventRequest response = (SwHandleEventRequest) snlPart.getSnlMessage();
      handleSimpleEvents(fsmState, "DNFO1722I",
        new String[] { response.getSwEventResourceName() }, Level.WARNING);
      next = FSM_RUNNING;
    }
    // Respond to the request with an IGNORE
    replySAGIgnore(fsmState, new SwHandleEventResponse(), msgContainer);
    // Every branch that completes without throwing, including discards and version mismatches, has
    // already answered the request with an ignore reply.
    return next;

  }

  /**
   * Builds one event chain from a global status. The first entry whose code matches
   * Sw.SnF.InvalidSessionId, ignoring case, becomes a dedicated head event: DNFO1709E when
   * isErrorEvents is true, otherwise DNFO1764I. That entry is then removed from the list. The
   * remaining entries are wrapped under an eventCode event, which is appended at the end of the
   * head's nested chain. A null status returns null.
   */
  public EventData prepareSNLGlobalStatusEvents(FSMState fsmState, String eventCode,
      String[] detailParams, SwGblStatus swGblStatus, boolean isErrorEvents) {

    EventData headParam = null;
    EventData tailParam = null;
    EventData eventData = null;
    EventData result = null;
    Integer sequence = null;
    Timestamp lastActivityTime = null;
    Timestamp lastUpdateTime = null;
    String sagMPOptionSet;
    String outputChannelDefaultDeliverySubsetList = null;
    String sagMPIdAuthoriser;
    if (swGblStatus == null) {
      return null;
    }
    // Build a dedicated event for the first invalid session id entry and remove it from the status
    for (int i = 0; i < swGblStatus.size(); i++) {
      SwGblStatusAttributes attributes = swGblStatus.getListSwGblStatusAttributes(i);
      if (!"Sw.SnF.InvalidSessionId".equalsIgnoreCase(attributes.getSwGblCode())) {
        continue;
      }
      sagMPIdAuthoriser = fsmState.getConfig().getSagMPOptions().getAuthoriserDN();
      if (sagMPIdAuthoriser == null) {
        sagMPIdAuthoriser = ".";
      }

      if ((this instanceof SnFQueueStateFSM)) {
        sequence = ((SnFQueueStateFSMData) fsmState.getData()).getSnFOutputSeq();
        lastActivityTime = ((SnFQueueStateFSMData) fsmState.getData()).getLastActivityTime();
        lastUpdateTime = ((SnFQueueStateFSMData) fsmState.getData()).getLastUpdateTime();
        sagMPOptionSet = ((SnFQueueStateFSMData) fsmState.getData()).getSnfQueueOptions()
            .getSagMpOptionSet();
      } else {
        sequence = ((OutputChannelStateFSMData) fsmState.getData()).getSnFOutputSeq();
        lastActivityTime = ((OutputChannelStateFSMData) fsmState.getData()).getLastActivityTime();
        lastUpdateTime = ((OutputChannelStateFSMData) fsmState.getData()).getLastUpdateTime();
        sagMPOptionSet = ((OutputChannelStateFSMData) fsmState.getData())
            .getOutputChannelOptions().getSagMPOptionSet();
        // The default delivery subset list is read only for channels, so for queues it stays null
        // in DNFO1764I.
        outputChannelDefaultDeliverySubsetList = ((OutputChannelStateFSMData) fsmState.getData())
            .getOutputChannelOptions().getDefaultDeliverySubsetList();
      }

      // In this error event, missing times print as n/a rather than '.', and the option set is
      // passed even when null.
      if (isErrorEvents) {
        headParam = EventUtil.createRawEvent("DNFO1709E", new String[] {
            fsmState.getSnFQueueName(),
            attributes.getSwGblCode(),
            fsmState.getSnFSessionId(),
            (sequence != null) ? sequence.toString() : ".",
            (sagMPIdAuthoriser != null) ? sagMPIdAuthoriser : ".",
            (lastActivityTime == null) ? "n/a" : DateFormatUtil.getUTC(lastActivityTime),
            (lastUpdateTime == null) ? "n/a" : DateFormatUtil.getUTC(lastUpdateTime),
            sagMPOptionSet,
            fsmState.getConfig().getSagMPOptions().getSnlId(),
            fsmState.isChannelTransfer() ? fsmState.getChannelName() : "." });
      } else {
        headParam = EventUtil.createRawEvent("DNFO1764I", new String[] {
            fsmState.getChannelName(),
            fsmState.getSnFSessionId(),
            fsmState.getSnFQueueName(),
            outputChannelDefaultDeliverySubsetList,
            sagMPOptionSet,
            fsmState.getConfig().getSagMPOptions().getSnlId() });
      }

      // The entry's details, if any, become the head's nested events, so the head may already have
      // a chain before the summary is appended.
      if (((attributes.getSwGblDetails() != null) ? attributes.getSwGblDetails().size() : 0) > 0) {
        headParam.setNested(FSMEventUtil.getDataFromGlobalStatusDetail(
          attributes.getSwGblDetails(), fsmState));
      }
      // When the matched entry is the only one, the local reference is nulled instead, so no
      // summary event is built. With three entries, the matched one is removed from the caller's
      // list object, leaving two.
      if (swGblStatus.size() == 1) {
        swGblStatus = null;
      } else {
        swGblStatus.getListSwGblStatusAttributes().remove(attributes);
      }
      break;
    }
    if (swGblStatus != null) {
      // The summary event has its nested status events completed here, and the combined result is
      // completed once more at the end.
      eventData = FSMEventUtil.createRawEvent(eventCode, detailParams);
      eventData.setNested(FSMEventUtil.prepareSNLGlobalStatusEvents(fsmState, swGblStatus));
      FSMEventUtil.completeEvents(fsmState, eventData);
    }
    result = headParam;

    if (headParam != null) {
      if (eventData != null) {
        // Append the global status events at the end of the chain
        tailParam = headParam;
        // Walks to the last nested event so that the summary goes after the head's detail events
        // instead of replacing them.
        while (tailParam.getNested() != null) {
          tailParam = tailParam.getNested();
        }
        tailParam.setNested(eventData);
      }

    } else {
      // With no invalid-session entry, the summary event alone becomes the result.
      result = eventData;
    }
    if (result != null) {
      result = FSMEventUtil.completeEvents(fsmState, result);
    }
    return result;
  }

  /**
   * Log exception message.
   * @param method The name of the calling method.
   * @param CNAME The SNL request or event.
   * @param fsmState The FSM state MO.
   * @param exc The thrown exception.
   */
  protected abstract void logException(String method, String CNAME, FSMState fsmState, Exception exc);

  /**
   * Raises one event without nested events: completed from the state, logged at the given level
   * and stored at once, with the common properties of the service when the state has no
   * configuration.
   */
  protected void handleSimpleEvents(FSMState fsmState, String eventId, String[] params, Level level) {
    // The event is completed from the state before logging, so the logged event and the stored
    // event are the same object.
    EventData eventData = EventUtil.completeEvents(fsmState, new EventData(eventId, params));
    EventUtil.logEvents(logger, level, null, eventData);
    eventHandler.store(fsmState.getOu(), eventData, getCommonProperties(fsmState), true);
  }

}
