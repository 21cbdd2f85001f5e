package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Release request
 */
public class OpReleaseResponse extends DefaultWbifnResponse {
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

  /** Queue Names to be released */
  protected String queueNames;

  /**
   * Constructor.
   */
  public OpReleaseResponse() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a Completion
   *
   * @param completion
   *          completion
   */
  public OpReleaseResponse(Completion completion) {
    // The completion goes straight to the parent; queueNames stays null until it is set.
    super(completion);
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpReleaseResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get queue Names.
   *
   * @return Queue Names
   */
  public String getQueueNames() {
    // The names are held as one String, and this class does not split them. Returns null until
    // set.
    return queueNames;
  }

  /**
   * Set queue Names.
   *
   * @param queueNames
   *          Queue Names
   */
  public void setQueueNames(final String queueNames) {
    // Stored as given; null and empty values are accepted.
    this.queueNames = queueNames;
  }

}

// End of OpReleaseResponse.java
