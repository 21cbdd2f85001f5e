package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Start request
 */
public class OpStartResponse extends DefaultWbifnResponse {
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

  /** Organizational unit */
  protected String ou;

  /**
   * Constructor.
   */
  public OpStartResponse() {
    // ou stays null until setOU is called, and there is no constructor taking a Completion.
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpStartResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get the organizational unit.
   *
   * @return ou
   */
  public String getOU() {
    // Returns null when never set.
    return ou;
  }

  /**
   * Set the organizational unit.
   *
   * @param ou
   *          Organizational unit
   */
  public void setOU(String ou) {
    // Stored as given; null and empty values are accepted.
    this.ou = ou;
  }

}

// End of OpStartResponse.java
