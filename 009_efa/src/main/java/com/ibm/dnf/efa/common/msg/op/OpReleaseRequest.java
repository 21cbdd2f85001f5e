package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Release request
 */
public class OpReleaseRequest extends AbstractWbifnRequest {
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

  /** Name of queue to be released */
  protected String queueName;

  /** Flag to determine if queues are to be forcible released */
  protected Boolean forceRelease;

  /**
   * Constructor.
   */
  public OpReleaseRequest() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpReleaseRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get name of queue.
   *
   * @return Name of queue
   */
  public String getQueueName() {
    // Returns null until setQueueName is called.
    return queueName;
  }

  /**
   * Set name of queue.
   *
   * @param queueName
   *          Name of queue
   */
  public void setQueueName(final String queueName) {
    this.queueName = queueName;
  }

  /**
   * Is force release.
   *
   * @return True or False
   */
  public Boolean isForceRelease() {
    // Returns null when never set, so unboxing the result without a check throws
    // NullPointerException.
    return forceRelease;
  }

  /**
   * Set force release.
   *
   * @param forceRelease
   *          True or False
   */
  public void setForceRelease(final Boolean forceRelease) {
    // Null is accepted and puts the flag back to its unset state.
    this.forceRelease = forceRelease;
  }

}

// End of OpReleaseRequest.java
