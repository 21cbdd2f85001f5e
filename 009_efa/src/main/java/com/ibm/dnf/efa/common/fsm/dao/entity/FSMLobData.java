/*
 * Attaches a message part's bitstream to an FSM state through the state id and a reference string.
 * It can be built empty and filled through setters, built from the three values, or built from an
 * EfaMsgPartIf. In the last case the part's parser name becomes the reference.
 */
package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * This entity holds a bitstream of a message part, stored under a reference for a FSM state.
 */
public class FSMLobData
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
  protected Long fsmStateId;
  protected String reference;
  protected BinaryData bitStream;

  public FSMLobData()
  {
  }

  /**
   * The constructor goes through the setters instead of assigning the fields, so a subclass that
   * overrides a setter also sees these values.
   */
  public FSMLobData(
    Long fsmStateId,
    String reference,
    BinaryData bitStream)
  {
    setFsmStateId(fsmStateId);
    setReference(reference);
    setBitStream(bitStream);
  }

  /**
   * msgPart is dereferenced at once, so null throws NullPointerException. Two parts with the same
   * parser name under one state get the same reference.
   */
  public FSMLobData(
    Long fsmStateId,
    EfaMsgPartIf msgPart)
  {
    setFsmStateId(fsmStateId);
    setReference(msgPart.getParserName());
    setBitStream(msgPart.getBitstream());
  }

  public void setFsmStateId(Long fsmStateId)
  {
    this.fsmStateId = fsmStateId;
  }

  public void setReference(String reference)
  {
    this.reference = reference;
  }

  public void setBitStream(BinaryData bitStream)
  {
    this.bitStream = bitStream;
  }

  public Long getFsmStateId()
  {
    return fsmStateId;
  }

  public String getReference()
  {
    return reference;
  }

  public BinaryData getBitStream()
  {
    return bitStream;
  }

  /**
   * StringBuffer.append(Object) uses String.valueOf, so a null field prints as "null", and
   * bitStream prints through its own toString.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("{FsmStateId=").append(fsmStateId);
    buffer.append(",Reference=").append(reference);
    buffer.append(",BitStream=").append(bitStream);
    buffer.append("}");
    return buffer.toString();
  }
}
