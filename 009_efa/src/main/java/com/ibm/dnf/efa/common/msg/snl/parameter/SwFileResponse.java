/*
 * Models a file response as five parts: a response control, an end-to-end control, a response
 * header, a file operation response and a list of signature lists, each held in a protected field.
 * An object is built either empty, with a fresh instance for each part and an empty list, or from
 * parts the caller supplies, which the setters store as given with no null checks. The getters
 * hand back the same references, so changes made through them show up in this object. toString
 * renders each non-null part as a labelled block, after a line with the class name.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * File response parameter holding the response control, the end-to-end control,
 * the response header, the file operation response and the signature lists.
 */
public class SwFileResponse {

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

  /**
   * Fully qualified class name, written as the first line of every toString result so nested dumps
   * show which object each block came from.
   */
  private static final String sourceClass = SwFileResponse.class.getName();

  protected SwFileResponseControl swFileResponseControl;

  protected SwE2EControl swFileResponseE2EControl;

  protected SwFileResponseHeader swFileResponseHeader;

  protected SwFileOpResponse swFileOpResponse;

  protected List<SwSecSignatureList> swSecSignatureLists;

  // Default Constructor
  public SwFileResponse() {
    // Every part starts as a new default instance, so toString on a fresh object prints each
    // nested part rather than skipping it.
    swFileResponseControl = new SwFileResponseControl();
    swFileResponseE2EControl = new SwE2EControl();
    swFileResponseHeader = new SwFileResponseHeader();
    swFileOpResponse = new SwFileOpResponse();
    // The list ends up empty and non-null, so callers can add signature lists through the getter
    // without creating a list first.
    swSecSignatureLists = null;
    if (swSecSignatureLists == null)
      swSecSignatureLists = new ArrayList<SwSecSignatureList>();
  }

  // Constructor
  public SwFileResponse(SwFileResponseControl swFileResponseControl,
    SwE2EControl swFileResponseE2EControl,
    SwFileResponseHeader swFileResponseHeader,
    SwFileOpResponse swFileOpResponse,
    List<SwSecSignatureList> swSecSignatureLists)
    throws EfaSNLException {

    // Each argument goes through its setter and is kept by reference; a null argument leaves that
    // part null, and toString then omits its block.
    setSwFileResponseControl(swFileResponseControl);
    setSwFileResponseE2EControl(swFileResponseE2EControl);
    setSwFileResponseHeader(swFileResponseHeader);
    setSwFileOpResponse(swFileOpResponse);
    setSwSecSignatureLists(swSecSignatureLists);
  }

  // Return SwFileOpResponse
  public SwFileOpResponse getSwFileOpResponse() {
    return swFileOpResponse;
  }

  //Set SwFileOpResponse
  public void setSwFileOpResponse(SwFileOpResponse swFileOpResponse) {
    this.swFileOpResponse = swFileOpResponse;
  }

  //Returns SwFileResponseControl object
  public SwFileResponseControl getSwFileResponseControl() {
    return swFileResponseControl;
  }

  //Sets SwFileResponseControl object
  public void setSwFileResponseControl(SwFileResponseControl sSwFileResponseControl) {
    this.swFileResponseControl = sSwFileResponseControl;
  }

  //Returns SwFileResponseE2EControl object
  public SwE2EControl getSwFileResponseE2EControl() {
    return swFileResponseE2EControl;
  }

  //Set SwFileResponseE2EControl object
  public void setSwFileResponseE2EControl(SwE2EControl swFileResponseE2EControl) {
    this.swFileResponseE2EControl = swFileResponseE2EControl;
  }

  //Returns SwFileResponseHeader object
  public SwFileResponseHeader getSwFileResponseHeader() {
    return swFileResponseHeader;
  }

  //Sets SwFileResponseHeader object
  public void setSwFileResponseHeader(SwFileResponseHeader swFileResponseHeader) {
    this.swFileResponseHeader = swFileResponseHeader;
  }

  //Returns SwSecSignatureList list
  public List<SwSecSignatureList> getSwSecSignatureLists() {
    // Returns the stored list itself, so adding or removing entries changes what this response
    // holds and prints.
    return swSecSignatureLists;
  }

  //Sets SwSecSignatureList list
  public void setSwSecSignatureLists(List<SwSecSignatureList> swSecSignatureLists) {
    this.swSecSignatureLists = swSecSignatureLists;
  }

  //Returns the SwFileResponse contents as a string
  @Override
  public String toString() {

    StringBuffer stringBuffer = new StringBuffer();

    // Output starts with the class name, then one "label:value" block per non-null part, in the
    // order control, operation response, end-to-end control, header, signatures; this differs from
    // field order, and anything reading the text must expect it.
    stringBuffer.append(sourceClass).append(StringUtil.LINE_FEED);

    if (swFileResponseControl != null) {
      // Nested output usually spans several lines, since the nested classes shown here start with
      // their own class-name line, so the label shares its line only with that first line.
      stringBuffer.append("Sw:FileResponseControl").append(":").append(
        swFileResponseControl.toString()).append(StringUtil.LINE_FEED);
    }

    if (swFileOpResponse != null) {
      stringBuffer.append("Sw:FileOpResponse").append(":").append(
        swFileOpResponse.toString()).append(StringUtil.LINE_FEED);
    }

    if (swFileResponseE2EControl != null) {
      stringBuffer.append("Sw:FileResponseE2EControl").append(":").append(
        swFileResponseE2EControl.toString()).append(StringUtil.LINE_FEED);
    }

    if (swFileResponseHeader != null) {
      stringBuffer.append("Sw:FileResponseHeader").append(":").append(
        swFileResponseHeader.toString()).append(StringUtil.LINE_FEED);
    }

    // A null or empty list prints nothing; otherwise each entry adds one "SwSec:SignatureList"
    // block, for example three entries give three blocks. Entries must be non-null because
    // toString is called on each directly.
    if (swSecSignatureLists != null) {
      for (int i = 0; i < swSecSignatureLists.size(); i++) {
        stringBuffer.append("SwSec:SignatureList").append(":").append(swSecSignatureLists.get(i).toString()).append(
          StringUtil.LINE_FEED);
      }
    }

    return stringBuffer.toString();
  }
}
