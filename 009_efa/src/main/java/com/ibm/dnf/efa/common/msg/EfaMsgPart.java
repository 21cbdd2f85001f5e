/*
 * Abstract base for a message part that holds a byte payload in a BinaryData, a parser name, a
 * back-reference to its container, a lazily created error list, and logged and stored flags. The
 * read-only flag guards setBitStream and setParserName through checkModify, which throws
 * MsgReadOnlyException with id DNFO3071E; setMsgContainer and the flag setters are not guarded.
 * clone gives the copy its own error list and clears its logged and stored flags.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaConversionException;

import java.util.ArrayList;
import java.util.List;

public abstract class EfaMsgPart implements EfaMsgPartIf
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
    
  protected EfaMsgContainer msgContainer;
  protected boolean readOnly = false;
  protected BinaryData bitStream;
  protected String parserName;
  protected List<EfaException> errors;
  protected boolean partLogged = false;
  protected boolean partStored = false;

  public EfaMsgPart()
  {
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  public void setReadOnly(boolean ro)
  {
    readOnly = ro;
  }

  protected void checkModify(String modWhat)
  {
    if (readOnly)
      throw new MsgReadOnlyException("DNFO3071E", new String[] {modWhat, this.getClass().getName()});
  }

  public EfaMsgContainer getMsgContainer()
  {
    return msgContainer;
  }

  public void setMsgContainer(EfaMsgContainer msgContainer) throws MsgReadOnlyException
  {
    this.msgContainer = msgContainer;
  }

  public BinaryData getBitstream()
  {
    return bitStream;
  }

  public void setBitStream(BinaryData bs) throws MsgReadOnlyException
  {
    checkModify("BitStream");
    this.bitStream = bs;
  }

  public void setBitStream(byte[] bs) throws MsgReadOnlyException
  {
    checkModify("BitStream byte[]");
    // A null array leaves the current bit stream unchanged, while the BinaryData overload stores
    // null as given.
    if (bs != null)
      bitStream = new BinaryData(bs);
  }

  public void convertBitStream(int srcCCSID, int destCCSID) throws EfaConversionException
  {
    // Converts the whole payload from srcCCSID to destCCSID and writes the result back into the
    // same BinaryData object, so anyone holding that object sees the change; a bit stream must be
    // set first.
    byte[] converted = BinaryData.convert(bitStream.getData(), srcCCSID, destCCSID);
    bitStream.setData(converted);
  }

  public String getParserName()
  {
    return parserName;
  }

  public void setParserName(String str)
  {
    checkModify("ParserName");
    parserName = str;
  }

  public boolean hasErrors()
  {
    return (errors != null && errors.size() > 0);
  }

  public boolean hasError(String messageId)
  {
    boolean hasError = false;

    if (hasErrors())
    {
      for (EfaException e : errors)
      {
        if (e.getMessageId().equals(messageId))
        {
          hasError = true;
          break;
        }
      }
    }

    return hasError;
  }

  public void addError(EfaException e)
  {
    if (errors == null)
      errors = new ArrayList<EfaException>();

    errors.add(e);
  }

  public void addErrorIfEmpty(EfaException e)
  {
    // Skipped when the part already holds any error.
    if (! hasErrors()) 
    {
      addError(e);
    }
  }

  public void addErrors(List<EfaException> kidErrors)
  {
    if (errors == null)
      errors = new ArrayList<EfaException>();

    errors.addAll(kidErrors);
  }

  public List<EfaException> getErrors()
  {
    return errors;
  }

  public void clearErrors()
  {
    if (errors != null)
      errors.clear();
  }

  public boolean isPartLogged()
  {
    return partLogged;
  }
  
  public void setPartLogged(boolean partLogged)
  {
    this.partLogged = partLogged;
  }

  public boolean isPartStored()
  {
    return partStored;
  }
  
  public void setPartStored(boolean partStored)
  {
    this.partStored = partStored;
  }
  
  public Object clone()
  {
    EfaMsgPart clone = null;
    
    try
    {
      clone = (EfaMsgPart) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      
    }

    // super.clone shares the bit stream and the container reference with the original, and only
    // the error list is copied, so errors added to the clone do not reach the original.
    // EfaMsgContainer.clone then reattaches the copy through addPart.
    if (errors != null)
      clone.errors = new ArrayList<EfaException>(errors);

    clone.partLogged = false;
    clone.partStored = false;
    
    return clone;
  }
}
