/*
 * Pairs a non-repudiation part with a secured-data string for a file response. The default
 * constructor creates a fresh non-repudiation instance and leaves the secured data null, while the
 * two-argument constructor stores both values as given. toString prints the class name and then a
 * labelled block for each part that is non-null.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * File response descriptor holding the non-repudiation data and the secured data.
 */
public class SwFileResponseDescriptor {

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

  private static final String sourceClass = SwFileResponseDescriptor.class.getName();

  protected SwIntNonRep swIntNonRep;

  /**
   * Kept as a plain string; null means absent and toString omits it.
   */
  protected String swSecSecSecuredData;

  // Default Constructor
  public SwFileResponseDescriptor() {
    // A default object therefore prints only the class name and the nested non-repudiation block.
    swIntNonRep = new SwIntNonRep();
    swSecSecSecuredData = null;
  }

  // Constructor
  public SwFileResponseDescriptor(SwIntNonRep swIntNonRep, String swSecSecSecuredData) {
    setSwIntNonRep(swIntNonRep);
    setSwSecSecSecuredData(swSecSecSecuredData);
  }

  //Returns SwIntNonRep
  public SwIntNonRep getSwIntNonRep() {
    return swIntNonRep;
  }

  //Sets SwIntNonRep
  public void setSwIntNonRep(SwIntNonRep swIntNonRep) {
    this.swIntNonRep = swIntNonRep;
  }

  //Returns SwSecSecSecuredData
  public String getSwSecSecSecuredData() {

    return swSecSecSecuredData;
  }

  //Sets SwSecSecSecuredData
  public void setSwSecSecSecuredData(String swSecSecSecuredData) {
    this.swSecSecSecuredData = swSecSecSecuredData;
  }

  //returns SwFileResponseDescriptor in string format
  @Override
  public String toString() {

    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append(sourceClass).append(StringUtil.LINE_FEED);

    if (swIntNonRep != null) {
      stringBuffer.append("SwInt:NonRep").append(":").append(swIntNonRep.toString()).append(StringUtil.LINE_FEED);
    }

    // The label is "SwSec:SecSecuredData", which drops one "Sec" from the field name, so anything
    // matching on the output must use this label.
    if (swSecSecSecuredData != null) {
      stringBuffer.append("SwSec:SecSecuredData").append(":").append(swSecSecSecuredData).append(StringUtil.LINE_FEED);
    }

    return stringBuffer.toString();
  }
}
