package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.SessionDetails;

import java.util.List;

/**
 * Class for executing the Operator Status request.
 */
public class OpStatusResponse extends DefaultWbifnResponse {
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

  /** Session Details list */
  protected List<SessionDetails> sessionDetails;

  /** Queue name for status */
  protected String queueNames;

  /**
   * Constructor.
   */
  public OpStatusResponse() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a Completion
   *
   * @param completion
   *          completion
   */
  public OpStatusResponse(Completion completion) {
    // The completion goes to the parent; sessionDetails and queueNames remain null until set.
    super(completion);
  }

  /**
   * Constructor.
   *
   * @param wbifn
   *          Wbifn
   */
  public OpStatusResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get Session Details list.
   *
   * @return Session Details List
   */
  public List<SessionDetails> getSessionDetails() {
    // Returns the stored list itself, not a copy, or null if it was never set.
    return sessionDetails;
  }

  /**
   * Set Session Details list.
   *
   * @param sessionDetails
   *          Session Details list
   */
  public void setSessionDetails(final List<SessionDetails> sessionDetails) {
    // The list is kept by reference, so later changes made by the caller are seen through this
    // response.
    this.sessionDetails = sessionDetails;
  }

  /**
   * Get queue names.
   *
   * @return queue names
   */
  public String getQueueNames() {
    // Several names may be held in this one String, and this class does not split them.
    return queueNames;
  }

  /**
   * Set queue name.
   *
   * @param queueNames
   *          queue name
   */
  public void setQueueNames(final String queueNames) {
    this.queueNames = queueNames;
  }

}

// End of OpStatusResponse.java
