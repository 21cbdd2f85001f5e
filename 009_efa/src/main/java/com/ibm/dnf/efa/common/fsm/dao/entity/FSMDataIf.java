package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;

/**
 * This interface is for the entity that holds the message data attached to a FSM state.
 */
public interface FSMDataIf
  extends EntityIf
{
  /**
   * Fields of an interface are implicitly public static final, so every implementing class
   * inherits this constant. AbstractFSMData implements setFsmState so that it also links the state
   * back to the data.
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
      + " * with Example Company.\n" + " */\n";

  /**
   * Get fsm state.
   * 
   * @return the fsm state associated with the finite state machine data.
   */
  FSMState getFsmState();

  /**
   * Set fsm state.
   * 
   * @param fsmState for the finite state machine data.
   */
  void setFsmState(FSMState fsmState);
}
