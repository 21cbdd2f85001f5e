/*
 * Models a file response handle: request and response descriptors, an end-to-end control, a
 * response header, a file operation response handle and a list of signature lists, all in
 * protected fields. It has the same shape as the file response class, except that it adds the two
 * descriptors and holds an operation response handle in place of an operation response. Default
 * construction fills every part with a fresh instance and gives it an empty list. The six-argument
 * constructor stores its arguments as given through the setters. Getters return the stored
 * references, and toString renders each non-null part as a labelled block in field order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * File response handle holding the request and response descriptors, the
 * end-to-end control, the response header, the file operation response handle
 * and the signature lists.
 */
public class SwFileResponseHandle {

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
   * Class name printed as the first line of toString, so nested dumps can be told apart.
   */
  private static final String sourceClass = SwFileResponseHandle.class.getName();

  protected SwFileRequestDescriptor swFileRequestDescriptor;

  protected SwFileResponseDescriptor swFileResponseDescriptor;

  protected SwE2EControl swFileResponseE2EControl;

  protected SwFileResponseHeader swFileResponseHeader;

  protected SwFileOpResponseHandle swFileOpResponseHandle;

  protected List<SwSecSignatureList> swSecSignatureLists;

  // Default Constructor
  public SwFileResponseHandle() {

    // Each part gets a new default instance, so a fresh handle prints all five nested blocks; the
    // nested response descriptor, for example, contributes its class-name line plus its own
    // non-repudiation block.
    swFileRequestDescriptor = new SwFileRequestDescriptor();

    swFileResponseDescriptor = new SwFileResponseDescriptor();

    swFileResponseE2EControl = new SwE2EControl();

    swFileResponseHeader = new SwFileResponseHeader();

    swFileOpResponseHandle = new SwFileOpResponseHandle();

    // Ends as an empty, non-null list that callers may fill through the getter.
    swSecSignatureLists = null;
    if (swSecSignatureLists == null)
      swSecSignatureLists = new ArrayList<SwSecSignatureList>();
  }

  // Constructor
  public SwFileResponseHandle(SwFileRequestDescriptor swFileRequestDescriptor,
    SwFileResponseDescriptor swFileResponseDescriptor,
    SwE2EControl swFileResponseE2EControl,
    SwFileResponseHeader swFileResponseHeader,
    SwFileOpResponseHandle swFileOpResponseHandle,
    List<SwSecSignatureList> swSecSignatureLists) {

    // No null checks: a null argument leaves the matching part null, and toString then skips it.
    setSwFileRequestDescriptor(swFileRequestDescriptor);
    setSwFileResponseDescriptor(swFileResponseDescriptor);
    setSwFileResponseE2EControl(swFileResponseE2EControl);
    setSwFileResponseHeader(swFileResponseHeader);
    setSwFileOpResponseHandle(swFileOpResponseHandle);
    setSwSecSignatureLists(swSecSignatureLists);
  }

  //Returns SwFileOpResponseHandle
  public SwFileOpResponseHandle getSwFileOpResponseHandle() {
    return this.swFileOpResponseHandle;
  }

  //Sets SwFileOpResponseHandle
  public void setSwFileOpResponseHandle(SwFileOpResponseHandle swFileOpResponseHandle) {
    this.swFileOpResponseHandle = swFileOpResponseHandle;
  }

  //Returns SwFileRequestDescriptor
  public SwFileRequestDescriptor getSwFileRequestDescriptor() {
    return this.swFileRequestDescriptor;
  }

  //Sets SwFileRequestDescriptor
  public void setSwFileRequestDescriptor(SwFileRequestDescriptor swFileRequestDescriptor) {
    this.swFileRequestDescriptor = swFileRequestDescriptor;
  }

  //Returns SwFileResponseDescriptor
  public SwFileResponseDescriptor getSwFileResponseDescriptor() {
    return this.swFileResponseDescriptor;
  }

  //Sets SwFileResponseDescriptor
  public void setSwFileResponseDescriptor(SwFileResponseDescriptor swFileResponseDescriptor) {
    this.swFileResponseDescriptor = swFileResponseDescriptor;
  }

  //Returns SwFileResponseE2EControl
  public SwE2EControl getSwFileResponseE2EControl() {
    return this.swFileResponseE2EControl;
  }

  //Sets SwFileResponseE2EControl
  public void setSwFileResponseE2EControl(SwE2EControl swFileResponseE2EControl) {
    this.swFileResponseE2EControl = swFileResponseE2EControl;
  }

  //Returns SwFileResponseHeader
  public SwFileResponseHeader getSwFileResponseHeader() {
    return this.swFileResponseHeader;
  }

  //Sets SwFileResponseHeader
  public void setSwFileResponseHeader(SwFileResponseHeader swFileResponseHeader) {
    this.swFileResponseHeader = swFileResponseHeader;
  }

  //Returns SwSecSignatureLists
  public List getSwSecSignatureLists() {
    // The return type is a raw List, so callers read entries as Object and must cast them to
    // SwSecSignatureList; the list is the stored one, so changes to it affect this handle.
    return this.swSecSignatureLists;
  }

  //Sets SwSecSignatureLists
  public void setSwSecSignatureLists(List<SwSecSignatureList> swSecSignatureLists) {
    this.swSecSignatureLists = swSecSignatureLists;
  }

  //returns SwFileResponseHandle in string format
  @Override
  public String toString() {

    StringBuffer stringBuffer = new StringBuffer();

    // Unlike the file response, parts print in the order the fields are declared, ending with one
    // block per signature list entry.
    stringBuffer.append(sourceClass).append(StringUtil.LINE_FEED);

    //Check if the object exist
    if (swFileRequestDescriptor != null) {
      stringBuffer.append("Sw:FileRequestDescriptor").append(":").append(swFileRequestDescriptor.toString()).append(
        StringUtil.LINE_FEED);
    }

    if (swFileResponseDescriptor != null) {
      stringBuffer.append("Sw:FileResponseDescriptor").append(":").append(swFileResponseDescriptor.toString()).append(
        StringUtil.LINE_FEED);
    }

    if (swFileResponseE2EControl != null) {
      stringBuffer.append("Sw:FileResponseE2EControl").append(":").append(swFileResponseE2EControl.toString()).append(
        StringUtil.LINE_FEED);
    }

    if (swFileResponseHeader != null) {
      stringBuffer.append("Sw:FileResponseHeader").append(":").append(swFileResponseHeader.toString()).append(
        StringUtil.LINE_FEED);
    }

    if (swFileOpResponseHandle != null) {
      stringBuffer.append("Sw:FileOpResponseHandle").append(":").append(swFileOpResponseHandle.toString()).append(
        StringUtil.LINE_FEED);
    }

    // Null or empty lists add nothing; each entry must be non-null because its toString is called
    // directly.
    if (swSecSignatureLists != null) {
      for (int i = 0; i < swSecSignatureLists.size(); i++) {
        stringBuffer.append("SwSec:SignatureList").append(":").append(swSecSignatureLists.get(i).toString()).append(
          StringUtil.LINE_FEED);
      }
    }

    return stringBuffer.toString();
  }
}
