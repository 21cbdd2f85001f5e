/*
 * Adapts a broker MbMessage to MbMessageIf. Each method delegates to the wrapped message and
 * rethrows any broker MbException wrapped in EfaMbException. The root element comes back wrapped
 * in MbElementProxy, so callers see only the MbElementIf view.
 */
package com.ibm.dnf.efa.wmb.element;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.wmb.EfaMbException;

public class MbMessageProxy implements MbMessageIf {

  static final String copyright = "\n" + 
      "/*\n" + 
      " * Licensed materials - Property of Acme Ltd\n" + 
      " *\n" + 
      " * 5655-FIN\n" + 
      " * 5724-D96\n" + 
      " *\n" + 
      " * (C) Copyright Acme Ltd 2002, 2009\n" + 
      " *\n" + 
      " * US Government Users Restricted Rights - Use, duplication\n" + 
      " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
      " * with Acme Ltd.\n" + 
      " */\n";

  
  /**
   * The wrapped broker message; every call goes straight to it.
   */
  protected MbMessage mbMessage;

  
  public MbMessageProxy(MbMessage mbMessage) {
    this.mbMessage = mbMessage;
  }

  /* (non-Javadoc)
   * @see com.ibm.dnf.efa.wmb.element.MbMessageIf#clearMessage()
   */
  public void clearMessage() throws EfaException {
    
    try {
      // Empties the broker message itself.
      mbMessage.clearMessage();
    }
    catch (MbException e) {
      throw new EfaMbException(e);
    }
  }

  public void finalizeMessage(int domainToken) throws EfaException {
    try {
      // The domain token is passed on unchanged.
      mbMessage.finalizeMessage(domainToken);
    }
    catch(MbException e) {
      throw new EfaMbException(e);
    }
  }

  public byte[] getBuffer() throws EfaException {
    try {
      return mbMessage.getBuffer();
    }
    catch(MbException e) {
      throw new EfaMbException(e);
    }
  }

  /**
   * Builds a new MbElementProxy on every call, so two calls give distinct wrapper objects around
   * the same broker element.
   */
  public MbElementIf getRootElement() throws EfaException {
    try {
      MbElement root = mbMessage.getRootElement();
      // A missing root yields null rather than a wrapper around null.
      if (root == null) {
        return null;
      }
      return new MbElementProxy(root);
    }
    catch(MbException e) {
      throw new EfaMbException(e);
    }
  }
}
