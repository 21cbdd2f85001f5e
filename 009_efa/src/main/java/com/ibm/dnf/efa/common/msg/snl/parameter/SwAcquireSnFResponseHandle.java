package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.AcquiredStatusEnum;

/**
 * Holds the result of a store-and-forward acquire: the acquired status, the session id, the output
 * sequence and two queue info snapshots, previous and current. All fields start null, and the
 * five-argument constructor stores them through setters that only assign.
 */
public class SwAcquireSnFResponseHandle {

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n" +
    " * 5655-FIN\n * 5724-D96\n *\n" +
    " * (C) Copyright IBM Corp. 2002, 2011\n *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n */\n";


  protected AcquiredStatusEnum swAcquiredStatus;

  protected String swSnFSessionId;

  /**
   * Kept as a string, so any numeric meaning is left to the code that reads it.
   */
  protected String swSnFOutputSeq;

  protected SwQueueInfo swPreviousQueueInfo;

  protected SwQueueInfo swCurrentQueueInfo;


  public SwAcquireSnFResponseHandle() {
  }


  /**
   * Setter order differs from parameter order without effect, since each setter touches only its
   * own field.
   */
  public SwAcquireSnFResponseHandle(AcquiredStatusEnum swAcquiredStatus,
                                    String swSnFSessionId,
                                    String swSnFOutputSeq,
                                    SwQueueInfo swPreviousQueueInfo,
                                    SwQueueInfo swCurrentQueueInfo) {
    setSwAcquiredStatus(swAcquiredStatus);
    setSwCurrentQueueInfo(swCurrentQueueInfo);
    setSwPreviousQueueInfo(swPreviousQueueInfo);
    setSwSnFOutputSeq(swSnFOutputSeq);
    setSwSnFSessionId(swSnFSessionId);
  }


  public AcquiredStatusEnum getSwAcquiredStatus() {
    return swAcquiredStatus;
  }


  public void setSwAcquiredStatus(AcquiredStatusEnum swAcquiredStatus) {

    this.swAcquiredStatus = swAcquiredStatus;
  }


  public SwQueueInfo getSwCurrentQueueInfo() {
    return swCurrentQueueInfo;
  }


  public void setSwCurrentQueueInfo(SwQueueInfo swCurrentQueueInfo) {

    this.swCurrentQueueInfo = swCurrentQueueInfo;
  }


  public SwQueueInfo getSwPreviousQueueInfo() {
    return swPreviousQueueInfo;
  }


  public void setSwPreviousQueueInfo(SwQueueInfo swPreviousQueueInfo) {

    this.swPreviousQueueInfo = swPreviousQueueInfo;
  }


  public String getSwSnFOutputSeq() {
    return swSnFOutputSeq;
  }


  public void setSwSnFOutputSeq(String swSnFOutputSeq) {

    this.swSnFOutputSeq = swSnFOutputSeq;
  }


  public String getSwSnFSessionId() {
    return swSnFSessionId;
  }


  public void setSwSnFSessionId(String swSnFSessionId) {

    this.swSnFSessionId = swSnFSessionId;
  }

}
