/*
 * Request type for the restart datagram that adds no fields or behaviour to AbstractWbifnRequest,
 * so it differs from its superclass only in its type, and each constructor passes straight through
 * to the superclass constructor with the same arguments.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Restart Datagram
 */
public class OpRestartDatagram extends AbstractWbifnRequest {
  private static final long serialVersionUID = 8290618725417852966L;
  static final String copyright =  "\n"
      + "/*\n"
      + " * Licensed materials - Property of Example Vendor\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Example Vendor 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Example Vendor.\n"
      + " */\n";

  /**
   * Constructor.
   */
  public OpRestartDatagram() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpRestartDatagram(EfaMsgPartWbifn wbifn) {
    // All state read from the given message part is set up by the superclass constructor, since
    // this class declares no fields of its own.
    super(wbifn);
  }

}

// End of OpRestartDatagram.java
