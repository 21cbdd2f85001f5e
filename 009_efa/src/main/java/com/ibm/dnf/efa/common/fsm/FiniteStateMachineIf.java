package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;

/**
 * This interface defines the finite state machines that the message brokers implement. It coordinates the states and
 * messages and provides the logic for handling the messages.
 * <p>
 * Stories and scenarios are defined in the story enum.
 */
public interface FiniteStateMachineIf
{
  /**
   * Fields of an interface are implicitly public static final, so this constant is inherited by
   * every implementing class.
   */
  static final String copyright =
    "\n/*\n"
      + " * Licensed materials - Property of Example Company\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Example Company 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Example Company.\n"
      + " */\n";
  /**
   * Return codes of handleMsg that tell the caller what happens to the message container next.
   * Values run from 0 to 18 without gaps or repeats, so a new code should take the next free
   * number. Renumbering an existing code changes how results already compared against these
   * constants are read.
   */
  static final int FSM_RUNNING = 0;
  static final int FSM_MSG_OUT_OF_ORDER = 1;
  static final int FSM_MSG_INVALID = 2;
  static final int FSM_ERROR = 3;
  static final int FSM_STOPPED = 4;
  static final int FSM_FINISHED = 5;
  static final int FSM_CONTINUE = 6;
  static final int FSM_ERROR_COMMIT = 7;
  static final int FSM_IGNORE = 8;
  static final int FSM_PROCESSED = 9;
  static final int FSM_WAIT_FOR_SAG = 10;
  static final int FSM_NOTIF_ERROR_COMMIT = 11;
  static final int FSM_NOTIF_RUNNING = 12;
  static final int FSM_NOTIF_STOPPED = 13;
  static final int FSM_NOTIF_WAIT_FOR_SAG = 14;
  /**
   * The "final static" order means the same as "static final" above. Interface fields are always
   * public static final whichever modifiers are written.
   */
  final static int FSM_ERROR_UNRECOVERABLE = 15;
  final static int FSM_CLEANUP = 16;
  static final int FSM_LOCKED_BY_CANCEL = 17;
  static final int FSM_WAIT_REPLICATED = 18;

  /**
   * Get the list of storys and scenarios that are available in our state machine.
   * 
   * @return the list of storys that are handled by the finite state machine
   */
  FSMStoryEnum[] getStories();

  /**
   * Create FSMData entity for the FSM state.
   * 
   * @param fsmState the FSM data entity is created for
   * @param msgContainer the incoming message container, used for population of FSM data
   * @return created FSM data entity
   */
  FSMDataIf createFSMData(FSMState fsmState, EfaMsgContainer msgContainer);

  /**
   * Read FSM data entity, assigned to a FSM state.
   * 
   * @param fsmState the FSM data entity is read for
   * @param msgContainer the message container, the FSM data is read into.
   */
  void readFSMData(FSMState fsmState, EfaMsgContainer msgContainer);

  /**
   * Save FSM data entity, assigned to a FSM state.
   * 
   * @param fsmState the FSM data entity is saved for
   * @param msgContainer the message container, containing the FSM data.
   */
  void saveFSMData(FSMState fsmState, EfaMsgContainer msgContainer);

  /**
   * This method is the handler for a message.
   * 
   * @param fsmState the current context under which the message is being processed
   * @param msgContainer the message container being handled
   * @return a return code which indicates what will happen with the msgContainer, for example FSM_FINISHED
   */
  int handleMsg(FSMState fsmState, EfaMsgContainer msgContainer);

  /**
   * Create an audit message about an incoming message msgContainer and the current states of the fsm.
   * 
   * @param fsmState the current context under which the message is being processed
   * @param msgContainer the incoming message container
   */
  void auditIncomingMsg(FSMState fsmState, EfaMsgContainer msgContainer);
}
