package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Restart request
 */
public class OpRestartResponse extends DefaultWbifnResponse {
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
  public OpRestartResponse() {
    // Only this constructor and the EfaMsgPartWbifn one exist, with none taking a Completion.
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpRestartResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get Queue Manager Name.
   *
   * @return Queue Manager Name
   */
  public String getQueueManagerName() {
    // Returns null until setQueueManagerName is called.
    return queueManagerName;
  }

  /**
   * Set Queue Manager Name.
   *
   * @param queueManagerName
   *          Queue Manager Name
   */
  public void setQueueManagerName(final String queueManagerName) {
    // Stored as given; null and empty values are accepted.
    this.queueManagerName = queueManagerName;
  }

}

// End of OpRestartResponse.java
