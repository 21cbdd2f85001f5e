package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Query request
 */
public class OpQueryRequest extends AbstractWbifnRequest {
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

  /** Flag to determine if EFA service is to be queried */
  protected Boolean service;

  /** SNL id to query */
  protected String snlId;

  /** Mailslot provider option set to query */
  protected String mposGrp;

  /** Inbound side channel name */
  protected String inputChannelName;

  /** Outbound side channel name */
  protected String outputChannelName;

  /**
   * Constructor.
   */
  public OpQueryRequest() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpQueryRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get if the service is to be queried.
   *
   * @return True or False
   */
  public Boolean getQueryService() {
    // The accessors are named for querying the service, but the field is service. The flag has
    // three states: null when never set, TRUE or FALSE.
    return this.service;
  }

  /**
   * Set if the service is to be queried.
   *
   * @param service
   *          True or False
   */
  public void setQueryService(final Boolean service) {
    // Null is accepted and returns the flag to its unset state.
    this.service = service;
  }

  /**
   * Get SNL id to query.
   *
   * @return SNL id
   */
  public String getSnlId() {
    // Returns null until setSnlId is called; no format check is made on the id.
    return this.snlId;
  }

  /**
   * Set SNL id to query.
   *
   * @param snlId
   *          SNL id
   */
  public void setSnlId(final String snlId) {
    this.snlId = snlId;
  }

  /**
   * Get the Mailslot provider option set to query
   *
   * @return Mailslot provider option set
   */
  public String getMposGrp() {
    // Returns the group name as stored, or null if it was never set.
    return this.mposGrp;
  }

  /**
   * Set Mailslot provider option set to query
   *
   * @param mposGrp
   *          Mailslot provider option set
   */
  public void setMposGrp(final String mposGrp) {
    this.mposGrp = mposGrp;
  }

  /**
   * Get the inbound side channel name.
   *
   * @return Inbound side channel name
   */
  public String getInputChannelName() {
    // The inbound and outbound names are independent, and either may be null.
    return inputChannelName;
  }

  /**
   * Set the inbound side channel name.
   *
   * @param inputChannelName
   *          Inbound side channel name
   */
  public void setInputChannelName(final String inputChannelName) {
    // Stored as given, with no check against existing channels.
    this.inputChannelName = inputChannelName;
  }

  /**
   * Get the outbound side channel name.
   *
   * @return Outbound side channel name
   */
  public String getOutputChannelName() {
    return outputChannelName;
  }

  /**
   * Set the outbound side channel name.
   *
   * @param outputChannelName
   *          Outbound side channel name
   */
  public void setOutputChannelName(final String outputChannelName) {
    this.outputChannelName = outputChannelName;
  }

}

// End of OpQueryRequest.java
