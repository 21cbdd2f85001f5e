package com.ibm.dnf.mq.msg;

import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * Where reading a message's data stands: the data offset and the number of bytes left to read.
 */
public class MqDataIOStatus
{
    public int iDataOffset;
    public int iDataLength;

    public MqDataIOStatus(MQMessage mqMessage)
        throws IOException
    {
        iDataOffset = mqMessage.getDataOffset();
        iDataLength = mqMessage.getDataLength();
    }
}
