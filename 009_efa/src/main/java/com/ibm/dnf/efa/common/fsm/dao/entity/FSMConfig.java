/*
 * Groups the option sets and parameter objects used by an FSM into one entity, with a plain getter
 * and setter for each. All ten fields are transient, so Java serialization of this entity carries
 * none of them. clone makes a shallow copy, so the copy refers to the same option set objects. A
 * change made inside one option set shows through both configs. Replacing a field through a setter
 * changes only the config it is called on.
 */
package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.EfaParameters;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SwiftServiceOptions;

/**
 * Holds the option sets and parameters used by a finite state machine.
 */
public class FSMConfig
  extends AbstractEntity
  implements Cloneable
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
   * Every field stays null until its setter runs. A getter for an option set that was never set
   * returns null, so readers must check for it.
   */
  protected transient SagMPOptions sagMPOptions;
  protected transient SagCommOptions sagCommOptions;
  protected transient CommonProperties commonProperties;
  protected transient EfaParameters efaParameters;
  protected transient EfaBouParameters efaBouParameters;
  protected transient AccessControlOptionSet accessControlOptionSet;
  protected transient MessageAuditOptionSet messageAuditOptionSet;
  protected transient MessageWarehouseOptionSet messageWarehouseOptionSet;
  protected transient SwiftServiceOptions swiftServiceOptions;
  protected transient RecoveryOptions recoveryOptions;

  /**
   * super.clone copies the field references without copying the objects they point to. The
   * override drops the throws clause: any exception is caught and null is returned. Callers
   * therefore get either a copy or null and never a checked exception.
   */
  public Object clone()
  {
    FSMConfig config = null;
    try
    {
      config = (FSMConfig) super.clone();
    }
    catch (Exception oops)
    {
      ;
    }
    return config;
  }

  public SagCommOptions getSagCommOptions()
  {
    return sagCommOptions;
  }

  public void setSagCommOptions(SagCommOptions sagCommOptions)
  {
    this.sagCommOptions = sagCommOptions;
  }

  public SagMPOptions getSagMPOptions()
  {
    return sagMPOptions;
  }

  public void setSagMPOptions(SagMPOptions sagMPOptions)
  {
    this.sagMPOptions = sagMPOptions;
  }

  public CommonProperties getCommonProperties()
  {
    return commonProperties;
  }

  public void setCommonProperties(CommonProperties commonProperties)
  {
    this.commonProperties = commonProperties;
  }

  public EfaParameters getEfaParameters()
  {
    return efaParameters;
  }

  public void setEfaParameters(EfaParameters efaParameters)
  {
    this.efaParameters = efaParameters;
  }

  public EfaBouParameters getEfaBouParameters()
  {
    return efaBouParameters;
  }

  public void setEfaBouParameters(EfaBouParameters efaBouParameters)
  {
    this.efaBouParameters = efaBouParameters;
  }

  public AccessControlOptionSet getAccessControlOptionSet()
  {
    return accessControlOptionSet;
  }

  public void setAccessControlOptionSet(AccessControlOptionSet accessControlOptionSet)
  {
    this.accessControlOptionSet = accessControlOptionSet;
  }

  public MessageAuditOptionSet getMessageAuditOptionSet()
  {
    return messageAuditOptionSet;
  }

  public void setMessageAuditOptionSet(MessageAuditOptionSet messageAuditOptionSet)
  {
    this.messageAuditOptionSet = messageAuditOptionSet;
  }

  public MessageWarehouseOptionSet getMessageWarehouseOptionSet()
  {
    return messageWarehouseOptionSet;
  }

  public void setMessageWarehouseOptionSet(MessageWarehouseOptionSet messageWarehouseOptionSet)
  {
    this.messageWarehouseOptionSet = messageWarehouseOptionSet;
  }

  /**
   * The accessor names end in OptionSet while the field and type are SwiftServiceOptions. Callers
   * must use the accessor names as written.
   */
  public SwiftServiceOptions getSwiftServiceOptionSet()
  {
    return swiftServiceOptions;
  }

  public void setSwiftServiceOptionSet(SwiftServiceOptions swiftServiceOptions)
  {
    this.swiftServiceOptions = swiftServiceOptions;
  }

  /**
   * As with the Swift service options, the accessor names say RecoveryOptionSet while the field is
   * recoveryOptions.
   */
  public RecoveryOptions getRecoveryOptionSet()
  {
    return recoveryOptions;
  }

  public void setRecoveryOptionSet(RecoveryOptions recoveryOptions)
  {
    this.recoveryOptions = recoveryOptions;
  }
}
