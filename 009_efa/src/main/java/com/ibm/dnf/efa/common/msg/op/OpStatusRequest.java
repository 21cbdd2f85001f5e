package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Status request
 */
public class OpStatusRequest extends AbstractWbifnRequest {
  /**
   * Fixes the identity of the serialized form; changing it breaks deserialization of instances
   * written with the old value.
   */
  private static final long serialVersionUID = -2700463387999567284L;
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

  /** Name of queue for status */
  protected String queueName;

  /** Flag for retrieving only status for updated queues */
  protected Boolean updated;

  /**
   * Constructor.
   */
  public OpStatusRequest() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpStatusRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get queue name.
   *
   * @return Queue name
   */
  public String getQueueName() {
    // Returns null until setQueueName is called.
    return queueName;
  }

  /**
   * Set queue name.
   *
   * @param queueName
   *          Queue name
   */
  public void setQueueName(final String queueName) {
    this.queueName = queueName;
  }

  /**
   * Is update.
   *
   * @return True or False
   */
  public Boolean isUpdated() {
    // Returns null when never set, so unboxing the result without a check throws
    // NullPointerException.
    return updated;
  }

  /**
   * Set Is update.
   *
   * @param updated
   *          True or False
   */
  public void setUpdated(final Boolean updated) {
    // Null is accepted and puts the flag back to its unset state.
    this.updated = updated;
  }

}

// End of OpStatusRequest.java
