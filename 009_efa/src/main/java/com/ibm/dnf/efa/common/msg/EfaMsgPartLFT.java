/*
 * Part that carries, besides the base bit stream and errors, a message object of type LftMessageIf
 * and an LFTTypeEnum value, both set and read through plain accessors that make no read-only
 * check.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.msg.lft.LFTTypeEnum;
import com.ibm.dnf.efa.common.msg.lft.LftMessageIf;

public class EfaMsgPartLFT extends EfaMsgPart
{
  static final String copyright = 
    "\n/*" +
    "\n * Licensed materials - Property of IBM" +
    "\n *" +
    "\n * 5655-FIN" +
    "\n * 5724-D96" +
    "\n *" +
    "\n * (C) Copyright IBM Corp. 2002, 2011" +
    "\n *" +
    "\n * US Government Users Restricted Rights - Use, duplication" +
    "\n * or disclosure restricted by GSA ADP Schedule Contract" +
    "\n * with IBM Corp." +
    "\n */\n";
    
  /**
   * This class inherits EfaMsgPart.clone, a shallow copy, so a cloned part shares this message
   * object with the original.
   */
  protected LftMessageIf lftMessage;
  protected LFTTypeEnum lftTypeEnum;
  
  public LftMessageIf getLftMessage()
  {
    return lftMessage;
  }
  
  public void setLftMessage(LftMessageIf lftMessage)
  {
    this.lftMessage = lftMessage;
  }

  public LFTTypeEnum getLftTypeEnum()
  {
    return lftTypeEnum;
  }

  public void setLftTypeEnum(LFTTypeEnum lftTypeEnum)
  {
    this.lftTypeEnum = lftTypeEnum;
  }
}
