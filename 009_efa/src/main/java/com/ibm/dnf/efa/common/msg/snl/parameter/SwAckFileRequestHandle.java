/*
 * Mirrors the file acknowledgement request bean with the same five fields and defaults, and adds
 * getLogicalName, which pulls one value out of the free-form swAckInfo string. The constructor
 * assigns the transfer reference directly but routes the other four values through their setters.
 * None of the setters validates its input. toString renders the fields as labelled lines, one
 * field per line.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwAckFileRequestHandle {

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
    = SwAckFileRequestHandle.class.getName();

  protected String swTransferRef                    = null;
  /**
   * Non-null empty digest by default, so toString prints a Sw:Digest line unless the digest is
   * explicitly set to null.
   */
  protected SwDigest swDigest                       = new SwDigest();
  protected Boolean swAccepted                      = Boolean.FALSE;
  protected String swAckDescription                 = null;
  protected String swAckInfo                        = null;

  public SwAckFileRequestHandle() {
  }

  public SwAckFileRequestHandle(String swTransferRef,
                                SwDigest swDigest,
                                boolean swAccepted,
                                String swAckDescription,
                                String swAckInfo) {
    // Assigned directly because setSwTransferRef declares the checked EfaSNLException; calling it
    // here would force this constructor to catch or declare that exception.
    this.swTransferRef = swTransferRef;
    setSwDigest(swDigest);
    setSwAccepted(swAccepted);
    setSwAckDescription(swAckDescription);
    setSwAckInfo(swAckInfo);
  }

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


  /*
   *  Extracts the value following the logical name key in swAckInfo,
   *  up to the next ';' or the end of the string.
   */
  public String getLogicalName() {
    String logicalName = null;
    if (swAckInfo != null) {
      // Only the first occurrence of the key counts, and it may sit anywhere in the string, not
      // only after a ';'.
      int index = swAckInfo.indexOf(EfaConstants.ACK_INFO_SW_LOGICAL_NAME);

      if (index >= 0) {
        index += EfaConstants.ACK_INFO_SW_LOGICAL_NAME.length();
        // When the key ends the string nothing follows it, so the method returns null rather than
        // an empty string.
        if (index < swAckInfo.length()) {
          int endIndex = swAckInfo.indexOf(';', index);
          // With no later ';' the value runs to the end. If the key is followed by abc;x=1 the
          // result is abc, by abc alone it is abc, and by ;x=1 it is the empty string.
          if (endIndex < 0) {
            logicalName = swAckInfo.substring(index);
          } else {
            logicalName = swAckInfo.substring(index, endIndex);
          }
        }
      }
    }
    return logicalName;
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


  public void setSwTransferRef(String swTransferRef) throws EfaSNLException {

    this.swTransferRef = swTransferRef;
  }


  /**
   * Uses the same label:value line format as the request bean. Sw:Accepted is always written; the
   * logical name appears only inside the Sw:AckInfo line.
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
