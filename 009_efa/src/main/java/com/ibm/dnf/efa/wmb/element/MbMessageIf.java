/*
 * Declares the message operations the element code uses. They are implemented by a proxy over a
 * broker MbMessage and by a class over a bare element tree, so the same code runs with or without
 * a real message.
 */
package com.ibm.dnf.efa.wmb.element;

import com.ibm.dnf.efa.common.EfaException;

public interface MbMessageIf {

  /*
   * The copyright statement of this code
   */
  static final String copyright = "\n" 
      + "/*\n" 
      + " * Licensed materials - Property of Acme Ltd\n" 
      + " *\n" 
      + " * 5655-FIN\n" 
      + " * 5724-D96\n" 
      + " *\n" 
      + " * (C) Copyright Acme Ltd 2002, 2009\n" 
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n" 
      + " * or disclosure restricted by GSA ADP Schedule Contract\n" 
      + " * with Acme Ltd.\n" 
      + " */\n";
  
  /**
   * Represents no finalize.
   */
  static final int FINALIZE_NONE = 0;
  /**
   * Represents validate during finalize.
   */
  static final int FINALIZE_VALIDATE = 1;

  /**
   * The proxy delegates to the broker message; the other implementation detaches every child of
   * the root.
   */
  void clearMessage() throws EfaException;

  /**
   * The proxy forwards the token to the broker; the other implementation ignores it.
   */
  void finalizeMessage(int domainToken) throws EfaException;

  /**
   * The other implementation always returns an empty array.
   */
  byte[] getBuffer() throws EfaException;

  /**
   * The proxy returns null when the broker message has no root.
   */
  MbElementIf getRootElement() throws EfaException;


}
