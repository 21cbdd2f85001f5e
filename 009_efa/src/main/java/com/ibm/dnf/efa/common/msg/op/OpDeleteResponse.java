package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Delete request
 */
public class OpDeleteResponse extends DefaultWbifnResponse {
  /**
   * Compile-time constant, so its text is stored in the class file; nothing in this class reads
   * it.
   */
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

  /** Channel name to be deleted */
  protected String channelNames;

  /** Organizational unit */
  protected String ou;

  /**
   * Constructor.
   */
  public OpDeleteResponse() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a Completion
   *
   * @param completion
   *          completion
   */
  public OpDeleteResponse(Completion completion) {
    // The completion goes straight to the parent; channelNames and ou stay null until their
    // setters are called.
    super(completion);
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpDeleteResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get channel names
   *
   * @return Channel names
   */
  public String getChannelNames() {
    // Returns null until setChannelNames is called. The names are held as one String, and this
    // class neither splits nor checks them.
    return channelNames;
  }

  /**
   * Set Channel names
   *
   * @param channelNames
   *          Channel names
   */
  public void setChannelNames(final String channelNames) {
    this.channelNames = channelNames;
  }

  /**
   * Get the organizational unit.
   *
   * @return Organizational unit
   */
  public String getOU() {
    return ou;
  }

  /**
   * Set the organizational unit.
   *
   * @param ou
   *          Organizational unit
   */
  public void setOU(String ou) {
    // Stored as given; null and empty values are accepted without a check.
    this.ou = ou;
  }

}

// End of OpDeleteResponse.java
