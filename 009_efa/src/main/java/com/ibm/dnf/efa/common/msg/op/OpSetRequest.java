package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Set request
 */
public class OpSetRequest extends AbstractWbifnRequest {
  /**
   * Fixes the identity of the serialized form; changing it breaks deserialization of instances
   * written with the old value.
   */
  private static final long serialVersionUID = 8998253462108865680L;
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
  protected String sagMpOptionSetGroup;

  /** Flag stating that this option set is primary */
  protected Boolean primaryMPOS = false;

  /** SAG MP Option set associated to the snlId */
  protected String sagMPOptionSet;

  /**
   * Constructor.
   */
  public OpSetRequest() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpSetRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get sag mp option set group.
   *
   * @return option set name
   */
  public String getSagMpOptionSetGroup() {
    // The case differs between getSagMpOptionSetGroup here and getSagMPOptionSet below, so lookups
    // by property name must match each spelling exactly.
    return sagMpOptionSetGroup;
  }

  /**
   * Set sag mp option set group.
   *
   * @param sagMpOptionSetGroup
   *          option set name
   */
  public void setSagMpOptionSetGroup(final String sagMpOptionSetGroup) {
    this.sagMpOptionSetGroup = sagMpOptionSetGroup;
  }

  /**
   * Is the option set primary.
   *
   * @return True if primary or False
   */
  public Boolean isPrimaryMPOS() {
    // Starts as FALSE, so the result is non-null unless setPrimaryMPOS was given null.
    return primaryMPOS;
  }

  /**
   * Set if the option set is primary.
   *
   * @param primaryMPOS
   *          True if primary or False
   */
  public void setPrimaryMPOS(final Boolean primaryMPOS) {
    // Null is accepted and replaces the FALSE default, after which unboxing the getter's result
    // throws NullPointerException.
    this.primaryMPOS = primaryMPOS;
  }

  /**
   * Get SAG MP option set.
   *
   * @return option set name
   */
  public String getSagMPOptionSet() {
    return sagMPOptionSet;
  }

  /**
   * Set sag mp option set.
   *
   * @param sagMPOptionSet
   *          option set name
   */
  public void setSagMPOptionSet(final String sagMPOptionSet) {
    // Stored as given, with no check that it belongs to the group set above.
    this.sagMPOptionSet = sagMPOptionSet;
  }

}

// End of OpSetRequest.java
