/*
 * Ties one message warehouse entry to an FSM state. It keeps the MessageWarehouseData object
 * itself plus the state id, a record type, a message id and two update counters. Every member is a
 * plain accessor: nothing here checks, compares or increments the counters, so whoever sets them
 * must keep them consistent.
 */
package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * This entity contains a reference to a MessageWarehouseData entity and additional attributes used by the FSM.
 */
public class FSMMwhData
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
   * The warehouse entry is held as an object, while the state is held only as its id, so loading
   * this entity does not bring the FSMState with it.
   */
  protected MessageWarehouseData mwhData;
  protected Long fsmStateId;
  protected FSMMwhRecordType recordType;
  protected BinaryData msgId;
  /**
   * Both counters start at 0 for a new instance. Being int, they cannot be null, so an unset
   * counter looks the same as one set to 0.
   */
  protected int updateSequence = 0;
  protected int updateSequenceRestricted = 0;

  public FSMMwhData()
  {
  }

  /**
   * The setter and getter are named MessageWarehouseData while the field is mwhData, and callers
   * must use the accessor names.
   */
  public void setMessageWarehouseData(MessageWarehouseData mwhData)
  {
    this.mwhData = mwhData;
  }

  public void setFsmStateId(Long fsmStateId)
  {
    this.fsmStateId = fsmStateId;
  }

  public void setRecordType(FSMMwhRecordType recordType)
  {
    this.recordType = recordType;
  }

  public void setMsgId(BinaryData msgId)
  {
    this.msgId = msgId;
  }

  public void setUpdateSequence(int updateSequence)
  {
    this.updateSequence = updateSequence;
  }

  public void setUpdateSequenceRestricted(int updateSequenceRestricted)
  {
    this.updateSequenceRestricted = updateSequenceRestricted;
  }

  public MessageWarehouseData getMessageWarehouseData()
  {
    return mwhData;
  }

  public Long getFsmStateId()
  {
    return fsmStateId;
  }

  public FSMMwhRecordType getRecordType()
  {
    return recordType;
  }

  public BinaryData getMsgId()
  {
    return msgId;
  }

  public int getUpdateSequence()
  {
    return updateSequence;
  }

  public int getUpdateSequenceRestricted()
  {
    return updateSequenceRestricted;
  }

  /**
   * mwhData and its contents are left out of the string. A null fsmStateId, recordType or msgId
   * prints as "null" through String.valueOf.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("{FsmStateId=").append(fsmStateId);
    buffer.append(",RecordType=").append(recordType);
    buffer.append(",MsgId=").append(msgId);
    buffer.append(",UpdateSequence=").append(updateSequence);
    buffer.append(",UpdateSequenceRestricted=").append(updateSequenceRestricted);
    buffer.append("}");
    return buffer.toString();
  }
}
