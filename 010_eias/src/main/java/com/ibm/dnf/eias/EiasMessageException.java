/*
 * Base exception for message errors. It passes the message key to ProgramMsgsException and keeps
 * the placeholder parameters and the original MQ message as public fields; getMsgParameters
 * returns those parameters to fill the message text.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.nls.ProgramMsgsException;
import com.ibm.mq.MQMessage;

public class EiasMessageException extends ProgramMsgsException
{
    static final String copyright =
        "\n(c) Copyright Sample Vendor 2002, 2005.\n";

    private static final long serialVersionUID = -6287497133116731463L;

    public Parameter[] parameters;       // .. parameters for msg placeholders
    public MQMessage mqMessage;             // .. the original MQ message


    // .. constructors


    public EiasMessageException()
    {
        super();
    }
    
    

    public EiasMessageException(
        String msgKey, 
        Parameter[] parameters,
        MQMessage mqMsg)
    {
        super(msgKey);
        this.parameters = parameters;
        this.mqMessage = mqMsg;
    }


    @Override
    public Object[] getMsgParameters()
    {
        // Returns the stored array itself, so changes a caller makes to it reach this exception.
        return this.parameters;
    }
}
