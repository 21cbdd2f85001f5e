/*
 * Abstract persistent form of one message part: a position, a parser name and the raw bitstream.
 * Each accessor only stores or returns a reference, so the BinaryData is shared with whoever set
 * it and is not copied.
 */
package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.util.BinaryData;

public abstract class DBMsgPart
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
   * This is a primitive int, so an unset position reads as 0, while parserName and bitstream read
   * as null.
   */
  protected int pos;
  protected String parserName;
  protected BinaryData bitstream;

  public BinaryData getBitstream()
  {
    return bitstream;
  }

  public void setBitstream(BinaryData bitstream)
  {
    this.bitstream = bitstream;
  }

  public String getParserName()
  {
    return parserName;
  }

  public void setParserName(String parserName)
  {
    this.parserName = parserName;
  }

  public int getPos()
  {
    return pos;
  }

  public void setPos(int pos)
  {
    this.pos = pos;
  }
}
