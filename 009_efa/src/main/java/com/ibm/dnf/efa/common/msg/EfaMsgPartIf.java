/*
 * Declares what EfaMsgContainer needs from each part: the read-only flag, the container
 * back-reference, the bit stream, the parser name, error access, the logged and stored flags, and
 * a public clone used when the container copies its parts.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.util.List;

public interface EfaMsgPartIf extends Cloneable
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
    
  public boolean isReadOnly();

  public void setReadOnly(boolean ro);

  public EfaMsgContainer getMsgContainer();

  /**
   * EfaMsgContainer calls this from addPart, insertPart and clone with itself, and from deletePart
   * with null.
   */
  public void setMsgContainer(EfaMsgContainer msgContainer) throws MsgReadOnlyException;

  public BinaryData getBitstream();

  public void setBitStream(BinaryData bs) throws MsgReadOnlyException;

  public void setBitStream(byte[] bs) throws MsgReadOnlyException;

  public String getParserName();

  public void setParserName(String str);

  public boolean hasErrors();

  public void addError(EfaException e);
  
  public List<EfaException> getErrors();

  public void clearErrors();

  /**
   * Declared public so that code holding only this interface can copy a part.
   */
  public Object clone();

  public boolean isPartLogged();

  public void setPartLogged(boolean partLogged);

  public boolean isPartStored();

  public void setPartStored(boolean partStored);

  boolean hasError(String messageId);
}
