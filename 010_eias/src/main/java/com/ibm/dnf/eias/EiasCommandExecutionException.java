package com.ibm.dnf.eias;

import com.ibm.dnf.com.ActionFolder;
import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.mq.MQMessage;

/*
 *  Exception raised when the execution triggered by a command to the controller
 *  program fails.
 */

public class EiasCommandExecutionException extends EiasMessageException
{
    static final String copyright = 
        "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    private static final long serialVersionUID = 1367537628200142937L;

    //the MQRFH2 header parsed from MQ message
    public MqRFH2 mqrfh2;

    //the ComIbmDni folder parsed from MQRFH2
    public ComIbmDniFolder comIbmDni;

    //the action folder of the command
    public ActionFolder action;

    /*
     * @param msgKey the message key
     * @param parameters the message parameters
     * @param mqMessage the MQ message that triggered the exception.
     * @param mqrfh2 the MQRFH2 header parsed from MQ message
     * @param comIbmDni the ComIbmDni folder parsed from MQRFH2
     * @param action the action folder of the command
     */
    public EiasCommandExecutionException(
        String msgKey,
        Parameter[] parameters,
        MQMessage mqMessage, 
        MqRFH2 mqrfh2,
        ComIbmDniFolder comIbmDni,
        ActionFolder action
    )
    {
        // Keeps the parsed header, ComIbmDni folder and action so the handler can store a Failed
        // response in the action and put the folder back into the reply.
        super(msgKey,parameters, mqMessage);
        this.mqrfh2     = mqrfh2;
        this.comIbmDni  = comIbmDni;
        this.action     = action;
    } // constructor
}// Class EiasCommandExecutionException
