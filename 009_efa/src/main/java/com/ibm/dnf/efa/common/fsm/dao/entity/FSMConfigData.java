/*
 * Holds one stored configuration value of an FSM. fsmId, configName and keyName together name the
 * entry, and value carries its content as opaque BinaryData. How that content is decoded is left
 * to the code that reads it.
 */
package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * Holds a single configuration value of a finite state machine, identified by config name and key name.
 */
public class FSMConfigData
  extends AbstractEntity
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
  /**
   * This is a boxed Long, so it can be null, and callers that unbox it must check first.
   */
  protected Long fsmId;
  protected String configName;
  protected String keyName;
  /**
   * setValue and getValue pass the same BinaryData reference, so changes made to that object after
   * setValue show through getValue.
   */
  protected BinaryData value;

  public String getConfigName()
  {
    return configName;
  }

  public void setConfigName(String configName)
  {
    this.configName = configName;
  }

  public Long getFsmId()
  {
    return fsmId;
  }

  public void setFsmId(Long fsmId)
  {
    this.fsmId = fsmId;
  }

  public String getKeyName()
  {
    return keyName;
  }

  public void setKeyName(String keyName)
  {
    this.keyName = keyName;
  }

  public BinaryData getValue()
  {
    return value;
  }

  public void setValue(BinaryData value)
  {
    this.value = value;
  }
}
