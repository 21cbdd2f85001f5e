package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Open request
 */
public class OpOpenRequest extends OpChannelRequest {
  /**
   * Fixes the identity of the serialized form; changing it makes instances written with the old
   * value fail to deserialize with InvalidClassException.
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

  /** Input channel name */
  protected String inputChannelName;

  /** Output channel name */
  protected String outputChannelName;

  /** Force the open */
  protected Boolean forceOpen;

  /** List of subsets of the delivery options */
  protected String deliverySubsetList;

  /**
   * Constructor.
   */
  public OpOpenRequest() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpOpenRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Is force open.
   *
   * @return True or False
   */
  public Boolean isForceOpen() {
    // Returns null when never set, so callers that unbox the result into a boolean get a
    // NullPointerException unless they check first.
    return forceOpen;
  }

  /**
   * Set force open.
   *
   * @param forceOpen
   *          True or False
   */
  public void setForceOpen(final Boolean forceOpen) {
    // Null is accepted and puts the flag back to its unset state.
    this.forceOpen = forceOpen;
  }

  /**
   * Get the delivery subset list
   *
   * @return List of subsets of the delivery options
   */
  public String getDeliverySubsetList() {
    return deliverySubsetList;
  }

  /**
   * Set the delivery subset list
   *
   * @param deliverySubsetList
   *          List of subsets of the delivery options
   */
  public void setDeliverySubsetList(final String deliverySubsetList) {
    // Kept as one String; this class does not parse it into separate subsets.
    this.deliverySubsetList = deliverySubsetList;
  }

}

// End of OpOpenRequest.java
