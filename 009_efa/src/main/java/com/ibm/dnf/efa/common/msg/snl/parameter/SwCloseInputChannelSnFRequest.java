/*
 * Holds an input channel name and a token for a request to close an input channel. Both start null
 * and are set as given, with no checks.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwCloseInputChannelSnFRequest {

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n" +
    " * 5655-FIN\n * 5724-D96\n *\n" +
    " * (C) Copyright IBM Corp. 2002, 2011\n *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n */\n";


  protected String swInputChannel;
  protected String swToken;


  public SwCloseInputChannelSnFRequest() {
  }

  /**
   * Each argument goes through its plain setter, so null values are stored unchanged.
   */
  public SwCloseInputChannelSnFRequest(String swInputChannel,
                                       String swToken) {
    setSwInputChannel(swInputChannel);
    setSwToken(swToken);
  }


  public String getSwInputChannel() {
    return swInputChannel;
  }


  public void setSwInputChannel(String swInputChannel) {

    this.swInputChannel = swInputChannel;
  }


  public String getSwToken() {
    return swToken;
  }


  public void setSwToken(String swToken) {

    this.swToken = swToken;
  }

}
