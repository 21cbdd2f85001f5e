/*
 * Base class for entities that hold the data of one FSM state. It keeps a link back to its
 * FSMState and an entity state that starts at NEW. Both fields are transient, so Java
 * serialization skips them. clone is a shallow Object.clone, so a copy shares the same FSMState.
 */
package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;

/**
 * Base class for the FSM data entities attached to a FSM state.
 */
public abstract class AbstractFSMData
  extends AbstractEntity
  implements Cloneable, FSMDataIf
{
  final static String copyright =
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
  protected transient FSMState fsmState;
  protected transient EntityStateEnum entityState = EntityStateEnum.NEW;

  public FSMState getFsmState()
  {
    return fsmState;
  }

  public void setFsmState(FSMState fsmState)
  {
    this.fsmState = fsmState; // can be null to break relation
    // The identity check lets the link be made from either side. If FSMState.setData calls back
    // into setFsmState, the second call finds getData() == this and stops.
    if (fsmState != null && fsmState.getData() != this) fsmState.setData(this);
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
}
