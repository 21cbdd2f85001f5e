/*
 * Holds the description and info strings of a file acknowledgement response handle. Both start
 * null and are stored by the constructor through the plain setters without checks. toString prints
 * the class name and then a label:value line for each non-null field.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwAckFileResponseHandle {

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n" +
    " * 5655-FIN\n * 5724-D96\n *\n" +
    " * (C) Copyright IBM Corp. 2002, 2011\n *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n */\n";

  /**
   * Fully qualified class name, used as the header line of toString.
   */
  private static final String sourceClass
    = SwAckFileResponseHandle.class.getName();

  protected String swAckDescription                 = null;
  protected String swAckInfo                        = null;

  public SwAckFileResponseHandle() { }

  public SwAckFileResponseHandle(String swAckDescription,
                                 String swAckInfo) {
    setSwAckDescription(swAckDescription);
    setSwAckInfo(swAckInfo);
  }


  /*
   *  Get/Set
   */
  public String getSwAckDescription() {
    return swAckDescription;
  }


  public void setSwAckDescription(String swAckDescription) {

    this.swAckDescription = swAckDescription;
  }


  public String getSwAckInfo() {
    return swAckInfo;
  }


  public void setSwAckInfo(String swAckInfo) {

    this.swAckInfo = swAckInfo;
  }


  /**
   * Utility methods
   */

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(sourceClass).append(StringUtil.LINE_FEED);
    if (swAckDescription != null) {
      buffer.append("Sw:AckDescription").append(":").append(swAckDescription).append(StringUtil.LINE_FEED);
    }
    if (swAckInfo != null) {
      buffer.append("Sw:AckInfo").append(":").append(swAckInfo).append(StringUtil.LINE_FEED);
    }
    return buffer.toString();
  }

}
