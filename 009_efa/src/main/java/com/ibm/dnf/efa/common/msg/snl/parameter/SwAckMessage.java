/*
 * Carries the fields of a store-and-forward acknowledgement: references and reference type, accept
 * status, description and info, security values and a digest. Every field is a plain reference
 * that starts null and is set without checks. The eight-argument constructor fills eight of the
 * ten fields through their setters. swOrigSnFRef and swSecAuthorisationSignatureValue can only be
 * set through their own setters afterwards. toString writes the set fields as labelled lines.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwAckMessage {

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n" +
    " * 5655-FIN\n * 5724-D96\n *\n" +
    " * (C) Copyright IBM Corp. 2002, 2011\n *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n */\n";

  /**
   * Fully qualified class name, written first by toString.
   */
  private static final String sourceClass
    = SwAckMessage.class.getName();

  protected String swSnFRef                                         = null;
  protected String swOrigSnFRef                                     = null;
  protected String swSnFRefType                                     = null;
  protected String swAcceptStatus                                   = null;
  protected String swAckDescription                                 = null;
  protected String swAckInfo                                        = null;
  protected String swSecCryptoInternal                              = null;
  protected String swSecSignatureValue                              = null;
  /**
   * No initializer, unlike the digest in the file acknowledgement beans, so this stays null until
   * set and toString prints no digest line by default.
   */
  protected SwDigest swDigest;
  protected String swSecAuthorisationSignatureValue                 = null;


  public SwAckMessage() { }

  /**
   * Leaves swOrigSnFRef and swSecAuthorisationSignatureValue null; callers needing them must call
   * their setters after construction.
   */
  public SwAckMessage(String swSnFRef,
                      String swSnFRefType,
                      String swAcceptStatus,
                      String swAckDescription,
                      String swAckInfo,
                      String swSecCryptoInternal,
                      String swSecSignatureValue,
                      SwDigest swDigest) {
    setSwSnFRef(swSnFRef);
    setSwSnFRefType(swSnFRefType);
    setSwAcceptStatus(swAcceptStatus);
    setSwAckDescription(swAckDescription);
    setSwAckInfo(swAckInfo);
    setSwSecCryptoInternal(swSecCryptoInternal);
    setSwSecSignatureValue(swSecSignatureValue);
    setSwDigest(swDigest);
  }

  public String getSwAcceptStatus() {
    return swAcceptStatus;
  }


  public void setSwAcceptStatus(String swAcceptStatus) {

    this.swAcceptStatus = swAcceptStatus;
  }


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


  public SwDigest getSwDigest() {
    return swDigest;
  }


  public void setSwDigest(SwDigest swDigest) {

    this.swDigest = swDigest;
  }


  public String getSwSecCryptoInternal() {
    return swSecCryptoInternal;
  }


  public void setSwSecCryptoInternal(String swSecCryptoInternal) {

    this.swSecCryptoInternal = swSecCryptoInternal;
  }


  public String getSwSecSignatureValue() {
    return swSecSignatureValue;
  }


  public void setSwSecSignatureValue(String swSecSignatureValue) {

    this.swSecSignatureValue = swSecSignatureValue;
  }


  public String getSwSnFRef() {
    return swSnFRef;
  }


  public void setSwSnFRef(String swSnFRef) {

    this.swSnFRef = swSnFRef;
  }


  public String getSwSnFRefType() {
    return swSnFRefType;
  }


  public void setSwSnFRefType(String swSnFRefType) {

    this.swSnFRefType = swSnFRefType;
  }

  /**
   * Kept apart from swSnFRef; neither setter reads or changes the other field.
   */
  public String getSwOrigSnFRef() { return swOrigSnFRef; }

  public void setSwOrigSnFRef(String swOrigSnFRef) {
    this.swOrigSnFRef = swOrigSnFRef;
  }

  public String getSwSecAuthorisationSignatureValue() {
    return swSecAuthorisationSignatureValue;
  }

  public void setSwSecAuthorisationSignatureValue(String swSecAuthorisationSignatureValue) {
    this.swSecAuthorisationSignatureValue = swSecAuthorisationSignatureValue;
  }

  /**
   * Utility methods
   */

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(sourceClass).append(StringUtil.LINE_FEED);
    if (swSnFRef != null) {
      buffer.append("Sw:SnFRef").append(":").append(swSnFRef).append(StringUtil.LINE_FEED);
    }
    if (swSnFRefType != null) {
      buffer.append("Sw:SnFRefType").append(":").append(swSnFRefType).append(StringUtil.LINE_FEED);
    }
    if (swAcceptStatus != null) {
      buffer.append("Sw:AcceptStatus").append(":").append(swAcceptStatus).append(StringUtil.LINE_FEED);
    }
    if (swAckDescription != null) {
      buffer.append("Sw:AckDescription").append(":").append(swAckDescription).append(StringUtil.LINE_FEED);
    }
    if (swAckInfo != null) {
      buffer.append("Sw:AckInfo").append(":").append(swAckInfo).append(StringUtil.LINE_FEED);
    }
    if (swSecCryptoInternal != null) {
      buffer.append("SwSec:CryptoInternal").append(":").append(swSecCryptoInternal).append(StringUtil.LINE_FEED);
    }
    if (swSecSignatureValue != null) {
      buffer.append("SwSec:SignatureValue").append(":").append(swSecSignatureValue).append(StringUtil.LINE_FEED);
    }
    if (swDigest != null) {
      buffer.append("Sw:Digest").append(":").append(swDigest.toString()).append(StringUtil.LINE_FEED);
    }
    return buffer.toString();
  }

}
