package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Set request
 */
public class OpSetResponse extends DefaultWbifnResponse {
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

  /** SAG MP Option set to be set */
  protected String sagMPOptionSetGroup;

  /** SAG MP Option set associated to the snlId */
  protected String sagMPOptionSet;

  /**
   * Get SAG MP Option set to be mapped.
   *
   * @return sagMPOptionSetGroup
   */
  public String getSagMPOptionSetGroup() {
    // Spelled getSagMPOptionSetGroup here but getSagMpOptionSetGroup in OpSetRequest, so copying
    // between the two must map the names explicitly.
    return sagMPOptionSetGroup;
  }

  /**
   * Set sagMPOptionSetGroup.
   *
   * @param sagMPOptionSetGroup
   *          SAG MP Option set associated to the snlId
   */
  public void setSagMPOptionSetGroup(final String sagMPOptionSetGroup) {
    // Stored as given; null is accepted.
    this.sagMPOptionSetGroup = sagMPOptionSetGroup;
  }

  /**
   * Constructor.
   */
  public OpSetResponse() {
    // Both fields stay null until their setters are called.
    super();
  }

  /**
   * Constructor.
   *
   * @param wbifn
   *          Wbifn
   */
  public OpSetResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get sagMPOptionSet.
   *
   * @return sagMPOptionSet
   */
  public String getSagMPOptionSet() {
    // Returns null until setSagMPOptionSet is called.
    return sagMPOptionSet;
  }

  /**
   * Set sagMPOptionSet.
   *
   * @param sagMPOptionSet
   *          SAG MP Option set associated to the snlId
   */
  public void setSagMPOptionSet(final String sagMPOptionSet) {
    this.sagMPOptionSet = sagMPOptionSet;
  }

}

// End of OpSetResponse.java
