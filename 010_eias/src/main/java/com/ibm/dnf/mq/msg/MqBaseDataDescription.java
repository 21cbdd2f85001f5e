package com.ibm.dnf.mq.msg;

import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

/**
 * A data description with its values held: the base of the header and payload classes.
 */
public class MqBaseDataDescription implements MqDataDescription
{
    public int iEncoding;
    protected int iCCSID;
    protected String charsetName;     // null: the charset of the CCSID
    protected String format;

    public MqBaseDataDescription(int iEncoding, int iCCSID, String format)
    {
        this.iEncoding = iEncoding;
        this.iCCSID = iCCSID;
        this.format = format;
    }

    /** The message data as its descriptor (MQMD) describes it. */
    public MqBaseDataDescription(MQMessage mqMessage)
    {
        this(mqMessage.encoding, mqMessage.characterSet, mqMessage.format);
    }

    /**
     * The data that follows the header: until the header is read, in the header's own encoding
     * and CCSID, with no format.
     */
    public MqBaseDataDescription(MqRFH2 mqrfh2)
    {
        this(mqrfh2.getEncoding(), mqrfh2.getCCSID(), MQConstants.MQFMT_NONE);
    }

    public int getEncoding()
    {
        return iEncoding;
    }

    public int getCCSID()
    {
        return iCCSID;
    }

    public String getCharsetName()
    {
        return charsetName != null ? charsetName : MqMessageOps.getCharsetName(iCCSID);
    }

    public String getFormat()
    {
        return format;
    }
}
