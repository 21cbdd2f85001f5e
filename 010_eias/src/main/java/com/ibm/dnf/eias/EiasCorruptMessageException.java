package com.ibm.dnf.eias;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.mq.MQMessage;

/*
 *  Exception raised when the MQ message being processed is corrupt.
 *  The exception provides access to the partially processed message.
 */

public class EiasCorruptMessageException extends EiasMessageException
{
    static final String copyright = 
        "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    private static final long serialVersionUID = 5654075672465473731L;

    //the MQRFH2 header parsed from MQ message
    public MqRFH2 mqrfh2;

    /*
     * @param msgKey the message key
     * @param parameters the message parameters
     * @param mqMessage the MQ message that triggered the exception.
     * @param mqrfh2 the MQRFH2 header parsed from MQ message
     */
    public EiasCorruptMessageException(
        String msgKey,
        Parameter[] parameters,
        MQMessage mqMessage, 
        MqRFH2 mqrfh2
    )
    {
        // mqrfh2 is null when the failure happened before the header was parsed. A response sent
        // for such a message then has no header.
        super(msgKey,parameters, mqMessage);
        this.mqrfh2 = mqrfh2;
    } // constructor
}// Class EiasCorruptMessageException
