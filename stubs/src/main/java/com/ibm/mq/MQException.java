/*
 * Stand-in for the MQ client's MQException: an MQ call failed with a completion code and a
 * reason code (2033 no message, 2085 unknown queue, ...).
 */
package com.ibm.mq;

import com.ibm.mq.constants.MQConstants;

import java.io.PrintStream;

public class MQException extends Exception implements MQConstants
{
  /** Where every new MQException is written, or null for nowhere (the default). */
  public static PrintStream log = null;

  public int completionCode;
  public int reasonCode;
  /** The object (queue manager or queue) whose call failed. */
  public Object exceptionSource;

  public MQException(int completionCode, int reasonCode, Object source)
  {
    super("MQ call failed: completion code " + completionCode + ", reason " + reasonCode);
    this.completionCode = completionCode;
    this.reasonCode = reasonCode;
    this.exceptionSource = source;
    if (log != null)
    {
      log.println(getMessage());
    }
  }

  public int getReason()
  {
    return reasonCode;
  }
}
