/*
 * Holds the parameters of a file acknowledgement request as a plain mutable bean: a transfer
 * reference, a digest, an accepted flag, a description and an info string. The five-argument
 * constructor passes each value through its setter, so any check later added to a setter also
 * applies at construction. No setter validates or copies its argument. toString renders the
 * current state as labelled lines.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwAckFileRequest {

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n" +
    " * 5655-FIN\n * 5724-D96\n *\n" +
    " * (C) Copyright IBM Corp. 2002, 2011\n *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n */\n";

  /**
   * Fully qualified class name, written as the first line of every toString result.
   */
  private static final String sourceClass
    = SwAckFileRequest.class.getName();

  protected String swTransferRef                    = null;
  /**
   * Starts as an empty digest rather than null, so a no-arg instance still prints a Sw:Digest
   * line; only an explicit setSwDigest(null) drops it.
   */
  protected SwDigest swDigest                       = new SwDigest();
  /**
   * Defaults to FALSE. The constructor takes a primitive that is autoboxed, but setSwAccepted
   * accepts null, and toString then prints the text null.
   */
  protected Boolean swAccepted                      = Boolean.FALSE;
  protected String swAckDescription                 = null;
  protected String swAckInfo                        = null;

  public SwAckFileRequest(String swTransferRef,
                          SwDigest swDigest,
                          boolean swAccepted,
                          String swAckDescription,
                          String swAckInfo) {
    setSwTransferRef(swTransferRef);
    setSwDigest(swDigest);
    setSwAccepted(swAccepted);
    setSwAckDescription(swAckDescription);
    setSwAckInfo(swAckInfo);
  }

  public SwAckFileRequest() { }

  public Boolean isSwAccepted() {
    return swAccepted;
  }


  public void setSwAccepted(Boolean swAccepted) {

    this.swAccepted = swAccepted;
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


  public String getSwTransferRef() {
    return swTransferRef;
  }


  public void setSwTransferRef(String swTransferRef) {

    this.swTransferRef = swTransferRef;
  }


  /**
   * Writes one line per field in the form label:value, each ended by StringUtil.LINE_FEED. Null
   * fields are skipped, except Sw:Accepted, which is always written. A fresh no-arg instance
   * yields the class name, a Sw:Digest line and Sw:Accepted:false.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(sourceClass).append(StringUtil.LINE_FEED);
    if (swTransferRef != null) {
      buffer.append("Sw:TransferRef").append(":").append(swTransferRef).append(StringUtil.LINE_FEED);
    }
    if (swDigest != null) {
      buffer.append("Sw:Digest").append(":").append(swDigest.toString()).append(StringUtil.LINE_FEED);
    }
    buffer.append("Sw:Accepted").append(":").append(swAccepted).append(StringUtil.LINE_FEED);
    if (swAckDescription != null) {
      buffer.append("Sw:AckDescription").append(":").append(swAckDescription).append(StringUtil.LINE_FEED);
    }
    if (swAckInfo != null) {
      buffer.append("Sw:AckInfo").append(":").append(swAckInfo).append(StringUtil.LINE_FEED);
    }
    return buffer.toString();
  }

}
