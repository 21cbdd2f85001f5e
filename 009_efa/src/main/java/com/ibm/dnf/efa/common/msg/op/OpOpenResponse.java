package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Class for executing the Operator Open request
 */
public class OpOpenResponse extends DefaultWbifnResponse {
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

  /** Channel name to be opened */
  protected String channelNames;

  /** Organizational unit */
  protected String ou;

  /**
   * Constructor.
   */
  public OpOpenResponse() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a Completion
   *
   * @param completion
   *          completion
   */
  public OpOpenResponse(Completion completion) {
    // The completion goes straight to the parent; channelNames and ou remain null until set.
    super(completion);
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpOpenResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get channel names
   *
   * @return Channel names
   */
  public String getChannelNames() {
    // Returns null until setChannelNames is called. The names arrive as a single String, which is
    // neither split nor checked here.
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
    // Stored as given; null and empty values are accepted.
    this.ou = ou;
  }

}

// End of OpOpenResponse.java
