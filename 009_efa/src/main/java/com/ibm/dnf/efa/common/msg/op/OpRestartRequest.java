package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Restart request
 */
public class OpRestartRequest extends AbstractWbifnRequest {
  /**
   * Fixes the identity of the serialized form; changing it breaks deserialization of instances
   * written with the old value.
   */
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

  /** Queue manager to restart */
  protected String queueManagerName;

  /**
   * Constructor.
   */
  public OpRestartRequest() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpRestartRequest(EfaMsgPartWbifn wbifn) {
    // queueManagerName stays null until setQueueManagerName is called.
    super(wbifn);
  }

  /**
   * Get Queue Manager Name.
   *
   * @return Queue Manager Name
   */
  public String getQueueManagerName() {
    // Returns null when never set; the name is not checked here.
    return queueManagerName;
  }

  /**
   * Set Queue Manager Name.
   *
   * @param queueManagerName
   *          Queue Manager Name
   */
  public void setQueueManagerName(final String queueManagerName) {
    this.queueManagerName = queueManagerName;
  }

}

// End of OpRestartRequest.java
