/*
 * Pairs a store-and-forward session id with one SwAckMessage to form an acknowledgement request.
 * Both are stored as given, with no checks and no toString.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwAckSnFRequest {

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n" +
    " * 5655-FIN\n * 5724-D96\n *\n" +
    " * (C) Copyright IBM Corp. 2002, 2011\n *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n */\n";

  protected String swSnFSessionId;
  protected SwAckMessage swAckMessage;

  public SwAckSnFRequest() {
  }

  /**
   * The parameter named swSessionId ends up in swSnFSessionId. The two setters are independent, so
   * their call order has no effect.
   */
  public SwAckSnFRequest(String swSessionId,
                         SwAckMessage swAckMessage) {
    setSwAckMessage(swAckMessage);
    setSwSnFSessionId(swSessionId);
  }

  /*
   *  Get/Set
   */
  public SwAckMessage getSwAckMessage() {
    return swAckMessage;
  }


  public void setSwAckMessage(SwAckMessage swAckMessage) {

    this.swAckMessage = swAckMessage;
  }


  public String getSwSnFSessionId() {
    return swSnFSessionId;
  }


  public void setSwSnFSessionId(String swSessionId) {

    this.swSnFSessionId = swSessionId;
  }

}
