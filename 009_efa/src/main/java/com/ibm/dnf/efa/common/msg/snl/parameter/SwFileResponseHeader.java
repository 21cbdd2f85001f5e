/*
 * Holds the responder and response reference strings of a file response header. Both start null in
 * the default constructor or take the given values in the two-argument one, and each setter
 * replaces one value. toString prints the class name followed by a labelled line for each value
 * that is non-null.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * File response header holding the responder and the response reference.
 */
public class SwFileResponseHeader {

  static final String copyright =
    "\n" +
      "/*\n" +
      " * Licensed materials - Property of Example Corp\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Example Corp. 2002, 2009\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Example Corp.\n" +
      " */\n";

  private static final String sourceClass = SwFileResponseHeader.class.getName();

  /**
   * Null means absent; the setters check neither format nor length.
   */
  protected String swIntResponder;

  protected String swIntResponseRef;

  // Default Constructor
  public SwFileResponseHeader() {
    this.swIntResponder = null;
    this.swIntResponseRef = null;
  }

  // Constructor
  public SwFileResponseHeader(String swIntResponder, String swIntResponseRef) {
    setSwIntResponder(swIntResponder);
    setSwIntResponseRef(swIntResponseRef);
  }

  //Returns SwIntResponder
  public String getSwIntResponder() {
    return swIntResponder;
  }

  //Sets SwIntResponder
  public void setSwIntResponder(String swIntResponder) {
    this.swIntResponder = swIntResponder;
  }

  //Returns SwIntResponseRef
  public String getSwIntResponseRef() {
    return swIntResponseRef;
  }

  //Sets SwIntResponseRef
  public void setSwIntResponseRef(String swIntResponseRef) {
    this.swIntResponseRef = swIntResponseRef;
  }

  /**
   * Returns the SwFileResponseHeader contents as a string
   */
  @Override
  public String toString() {

    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append(sourceClass).append(StringUtil.LINE_FEED);

    // A default header prints only its class-name line. With responder "a" and reference "b", the
    // output is the class name, "SwInt:Responder:a" and "SwInt:ResponseRef:b", each ending in
    // StringUtil.LINE_FEED.
    if (swIntResponder != null) {
      stringBuffer.append("SwInt:Responder").append(":").append(swIntResponder).append(StringUtil.LINE_FEED);
    }

    if (swIntResponseRef != null) {
      stringBuffer.append("SwInt:ResponseRef").append(":").append(swIntResponseRef).append(StringUtil.LINE_FEED);
    }

    return stringBuffer.toString();
  }
}
