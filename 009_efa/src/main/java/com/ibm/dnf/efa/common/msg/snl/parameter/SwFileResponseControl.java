/*
 * Holds the control settings of a file response: two Boolean flags that toString always prints,
 * several optional strings, a product list and optional Boolean flags. Default construction sets
 * both flags to FALSE and leaves the optional items null, except for the product list, which gets
 * a fresh default instance. The full constructor stores each argument through its setter as given.
 * toString lists the two flags unconditionally and each other item only when it is non-null, so
 * null stands for "absent" throughout.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Control part of a file response: crypto and non-repudiation flags, optional
 * endpoints, partition, transfer key, local reference, product list and the
 * return-signature-list flag.
 */
public class SwFileResponseControl {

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

  private static final String sourceClass = SwFileResponseControl.class.getName();

  /**
   * Appended in toString even when null, in which case the text "null" appears, since
   * StringBuffer.append(Object) renders a null reference that way.
   */
  protected Boolean swIntResponseCrypto; //BOOLEAN

  protected Boolean swIntNRIndicator; //BOOLEAN

  /**
   * Optional: null means the element is absent and toString skips it; the same holds for the other
   * fields marked OPTIONAL below.
   */
  protected String swEventEP; // OPTIONAL

  protected String swTransferEP; // OPTIONAL

  protected String swPartition; // OPTIONAL

  protected String swTransferKey; // OPTIONAL

  protected String swLocalRef; // OPTIONAL

  /**
   * Not marked optional, but toString still skips it when null; the default constructor gives it a
   * fresh instance.
   */
  protected SwProductList swProductList;

  protected Boolean swReturnSignatureList; // OPTIONAL

  /**
   * Set only through setSwRmaChecked; the constructors leave it null and toString does not include
   * it.
   */
  protected Boolean swRmaChecked; // OPTIONAL

  // Default Constructor
  public SwFileResponseControl() {
    // The flags start as FALSE rather than null, so a default object prints "false" for both
    // instead of "null".
    swIntResponseCrypto = Boolean.FALSE;
    swIntNRIndicator = Boolean.FALSE;
    swEventEP = null;
    swTransferEP = null;
    swPartition = null;
    swTransferKey = null;
    swLocalRef = null;
    swProductList = new SwProductList();
    // swRmaChecked is not assigned here, so it keeps Java's default of null.
    swReturnSignatureList = null;
  }

  // Constructor
  public SwFileResponseControl(Boolean swIntResponseCrypto,
    Boolean swIntNRIndicator, String swEventEP, String swTransferEP,
    String swPartition, String swTransferKey, String swLocalRef,
    SwProductList swProductList, Boolean swReturnSignatureList) {
    // Arguments are stored as given; unlike the default constructor, a null flag stays null here
    // and prints as "null".
    setSwIntResponseCrypto(swIntResponseCrypto);
    setSwIntNRIndicator(swIntNRIndicator);
    setSwEventEP(swEventEP);
    setSwTransferEP(swTransferEP);
    setSwPartition(swPartition);
    setSwTransferKey(swTransferKey);
    setSwLocalRef(swLocalRef);
    setSwProductList(swProductList);
    setSwReturnSignatureList(swReturnSignatureList);
  }

  //Returns EventEP
  public String getSwEventEP() {
    return swEventEP;
  }

  //Sets EventEP
  public void setSwEventEP(String swEventEP) {
    this.swEventEP = swEventEP;
  }

  //Returns IntNRIndicator
  public Boolean getSwIntNRIndicator() {
    return swIntNRIndicator;
  }

  //Sets SwIntNRIndicator
  public void setSwIntNRIndicator(Boolean swIntNRIndicator) {
    this.swIntNRIndicator = swIntNRIndicator;
  }

  //Returns SwIntResponseCrypto
  public Boolean getSwIntResponseCrypto() {
    return swIntResponseCrypto;
  }

  //Set SwIntResponseCrypto
  public void setSwIntResponseCrypto(Boolean swIntResponseCrypto) {
    this.swIntResponseCrypto = swIntResponseCrypto;
  }

  //Returns SwLocalRef
  public String getSwLocalRef() {
    return swLocalRef;
  }

  //Sets SwLocalRef
  public void setSwLocalRef(String swLocalRef) {
    this.swLocalRef = swLocalRef;
  }

  //Returns SwPartition
  public String getSwPartition() {
    return swPartition;
  }

  //Sets SwPartition
  public void setSwPartition(String swPartition) {
    this.swPartition = swPartition;
  }

  //Returns SwProductList
  public SwProductList getSwProductList() {
    return swProductList;
  }

  //Set SwProductList
  public void setSwProductList(SwProductList swProductList) {
    this.swProductList = swProductList;
  }

  //Returns SwTransferEP
  public String getSwTransferEP() {
    return swTransferEP;
  }

  //Set SwTransferEP
  public void setSwTransferEP(String swTransferEP) {
    this.swTransferEP = swTransferEP;
  }

  //Returns SwTransferKey
  public String getSwTransferKey() {
    return swTransferKey;
  }

  //Sets SwTransferKey
  public void setSwTransferKey(String swTransferKey) {
    this.swTransferKey = swTransferKey;
  }

  //Returns SwReturnSignatureList
  public Boolean isSwReturnSignatureList() {
    // Although named with "is", this returns a Boolean object, which is null when the element is
    // absent; unboxing it straight into a boolean would then throw NullPointerException.
    return swReturnSignatureList;
  }

  //Set SwReturnSignatureList
  public void setSwReturnSignatureList(Boolean swReturnSignatureList) {
    this.swReturnSignatureList = swReturnSignatureList;
  }

  //returns SwFileResponseControl contents as a string
  @Override
  public String toString() {

    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append(sourceClass).append(StringUtil.LINE_FEED);
    // These two lines run unconditionally, so for a default object the output so far is the class
    // name, "SwInt:ResponseCrypto:false" and "SwInt:NRIndicator:false", each followed by
    // StringUtil.LINE_FEED.
    stringBuffer.append("SwInt:ResponseCrypto").append(":").append(swIntResponseCrypto).append(StringUtil.LINE_FEED);
    stringBuffer.append("SwInt:NRIndicator").append(":").append(swIntNRIndicator).append(StringUtil.LINE_FEED);

    //Check if optional parameters exists or not
    if (swEventEP != null) {
      stringBuffer.append("Sw:EventEP").append(":").append(swEventEP).append(
        StringUtil.LINE_FEED);
    }

    if (swTransferEP != null) {
      stringBuffer.append("Sw:TransferEP").append(":").append(swTransferEP).append(
        StringUtil.LINE_FEED);
    }

    if (swPartition != null) {
      stringBuffer.append("Sw:Partition").append(":").append(swPartition).append(
        StringUtil.LINE_FEED);
    }

    if (swTransferKey != null) {
      stringBuffer.append("Sw:TransferKey").append(":").append(swTransferKey).append(
        StringUtil.LINE_FEED);
    }

    if (swLocalRef != null) {
      stringBuffer.append("Sw:LocalRef").append(":").append(swLocalRef).append(
        StringUtil.LINE_FEED);
    }

    // The product list prints through its own toString, appended directly after the label.
    if (swProductList != null) {
      stringBuffer.append("Sw:ProductList").append(":").append(swProductList.toString()).append(StringUtil.LINE_FEED);
    }

    if (swReturnSignatureList != null) {
      stringBuffer.append("Sw:ReturnSignatureList").append(":").append(swReturnSignatureList).append(
        StringUtil.LINE_FEED);
    }

    return stringBuffer.toString();
  }

  /**
   * Stores the flag only; nothing else in this class reads it.
   */
  public void setSwRmaChecked(Boolean swRmaChecked) {
    this.swRmaChecked = swRmaChecked;
  }
}
