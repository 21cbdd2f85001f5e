/*
 * Stand-in for the MQ client's older constants interface MQC; it holds the same values as
 * com.ibm.mq.constants.MQConstants.
 */
package com.ibm.mq;

import com.ibm.mq.constants.MQConstants;

public interface MQC extends MQConstants
{
}
