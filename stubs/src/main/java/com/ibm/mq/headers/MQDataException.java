/*
 * Stand-in for the MQ client's MQDataException: a message header (such as an MQRFH2) could not be
 * read from the data.
 */
package com.ibm.mq.headers;

import com.ibm.mq.MQException;

public class MQDataException extends MQException
{
  public MQDataException(int completionCode, int reasonCode, Object source)
  {
    super(completionCode, reasonCode, source);
  }
}
