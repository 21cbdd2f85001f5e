/*
 * Collects the parameters of a store-and-forward acquire request: queue, session mode, endpoints,
 * ordering, window size and two Boolean switches. Every field is a wrapper or reference type, so
 * each can be null. The full constructor stores every argument through a plain setter. None of the
 * setters checks its argument.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.OrderByEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;

public class SwAcquireSnFRequest {

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n" +
    " * 5655-FIN\n * 5724-D96\n *\n" +
    " * (C) Copyright IBM Corp. 2002, 2011\n *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n */\n";


  protected String swIntQueue;

  protected SessionModeEnum swSessionMode;

  protected String swIntSNLEP;

  /**
   * Defaults to TRUE, but only on the no-arg path; the full constructor overwrites it with its
   * argument, even a null one.
   */
  protected Boolean swForceAcquire              = Boolean.TRUE;

  protected OrderByEnum swOrderBy;

  /**
   * Defaults to FALSE on the no-arg path only; passing null to the constructor or setter replaces
   * it with null.
   */
  protected Boolean swRecoveryMode              = Boolean.FALSE;

  protected String swEventEP;

  /**
   * Null unless set; the setter accepts any value, including zero or negative numbers.
   */
  protected Integer swWindowSize;

  public SwAcquireSnFRequest() {
  }


  /**
   * The setters are called in a different order from the parameters, which is harmless because
   * each only assigns its own field.
   */
  public SwAcquireSnFRequest(String swIntQueue,
                             SessionModeEnum swSessionMode,
                             String swIntSNLEP,
                             Boolean swForceAcquire,
                             OrderByEnum swOrderBy,
                             Boolean swRecoveryMode,
                             Integer swWindowSize,
                             String swEventEP) {
    setSwForceAcquire(swForceAcquire);
    setSwIntQueue(swIntQueue);
    setSwIntSNLEP(swIntSNLEP);
    setSwOrderBy(swOrderBy);
    setSwRecoveryMode(swRecoveryMode);
    setSwSessionMode(swSessionMode);
    setSwWindowSize(swWindowSize);
    setSwEventEP(swEventEP);
  }


  /**
   * Returns the wrapper, so callers unboxing the result must handle a null value.
   */
  public Boolean isSwForceAcquire() {
    return swForceAcquire;
  }


  public void setSwForceAcquire(Boolean swForceAcquire) {

    this.swForceAcquire = swForceAcquire;
  }


  public String getSwIntQueue() {
    return swIntQueue;
  }


  public void setSwIntQueue(String swIntQueue) {

    this.swIntQueue = swIntQueue;
  }


  public String getSwIntSNLEP() {
    return swIntSNLEP;
  }


  public void setSwIntSNLEP(String swIntSNLEP) {

    this.swIntSNLEP = swIntSNLEP;
  }


  public OrderByEnum getSwOrderBy() {
    return swOrderBy;
  }


  public void setSwOrderBy(OrderByEnum swOrderBy) {

    this.swOrderBy = swOrderBy;
  }


  public Boolean isSwRecoveryMode() {
    return swRecoveryMode;
  }


  public void setSwRecoveryMode(Boolean swRecoveryMode) {

    this.swRecoveryMode = swRecoveryMode;
  }


  public SessionModeEnum getSwSessionMode() {
    return swSessionMode;
  }


  public void setSwSessionMode(SessionModeEnum swSessionMode) {

    this.swSessionMode = swSessionMode;
  }


  public String getSwEventEP() {
    return swEventEP;
  }


  public void setSwEventEP(String swEventEP) {

    this.swEventEP = swEventEP;
  }


  public Integer getSwWindowSize() {
    return swWindowSize;
  }


  public void setSwWindowSize(Integer swWindowSize) {

    this.swWindowSize = swWindowSize;
  }

}
