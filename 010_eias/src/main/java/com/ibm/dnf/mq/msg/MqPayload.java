package com.ibm.dnf.mq.msg;

import com.ibm.dnf.util.ByteArrayInputOutput;
import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The message data from where the IO status stands to its end, coded as the data description
 * says, for example the data after an MQRFH2 header as the header describes it.
 */
public class MqPayload extends MqBaseDataDescription
{
    /** The payload bytes. */
    public byte[] ba;

    public MqPayload(MQMessage mqMessage, MqDataIOStatus ioStatus, MqDataDescription dataDesc)
        throws MqMessageException, IOException
    {
        super(dataDesc.getEncoding(), dataDesc.getCCSID(), dataDesc.getFormat());
        charsetName = dataDesc.getCharsetName();
        ba = new byte[ioStatus.iDataLength];
        mqMessage.setDataOffset(ioStatus.iDataOffset);
        mqMessage.readFully(ba);
    }

    /** The bytes for reading, in the payload's integer encoding and charset. */
    public ByteArrayInputOutput getDataInputOutput()
    {
        return new ByteArrayInputOutput(ba, MqMessageOps.isIntegerReversed(iEncoding), charsetName);
    }

    /** The payload as text in its charset. */
    public String getString()
        throws UnsupportedEncodingException
    {
        return new String(ba, charsetName);
    }
}
