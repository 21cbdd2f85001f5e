package com.ibm.dnf.mq.msg;

/**
 * Message data that does not have the layout its MQ format names, such as a broken MQRFH2
 * header. The hint tells what is wrong, to be passed on as a message parameter.
 */
public class MqMessageException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MqMessageException(String hint)
    {
        super(hint);
    }

    public String getHint()
    {
        return getMessage();
    }
}
