/*
 * Implements MbMessageIf over a caller-supplied root element with no broker message behind it.
 * Clearing removes the root's children, finalizing does nothing, and the buffer is always empty.
 */
package com.ibm.dnf.efa.wmb.element;

import com.ibm.dnf.efa.common.EfaException;

public class MbMessageDummy implements MbMessageIf {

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
   * Kept exactly as given and returned by getRootElement, so clearMessage also changes the
   * caller's tree.
   */
  protected MbElementIf root;

  
  public MbMessageDummy(MbElementIf root) {
    this.root = root;
  }

  /* (non-Javadoc)
   * @see com.ibm.dnf.efa.wmb.element.MbMessageIf#clearMessage()
   */
  public void clearMessage() throws EfaException {
    // remove only all children of the root element
    while(root.getFirstChild() != null)
      root.getFirstChild().detach();
  }

  /**
   * The domain token is ignored.
   */
  public void finalizeMessage(int domainToken) throws EfaException {
    // NO-OP
  }

  /**
   * Returns a new zero-length array on each call.
   */
  public byte[] getBuffer() throws EfaException {
    // NO-OP, returns an empty buffer
    return new byte[0];
  }

  public MbElementIf getRootElement() throws EfaException {
    return root;
  }
}
