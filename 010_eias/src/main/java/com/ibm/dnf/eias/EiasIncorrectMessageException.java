/*
 * Exception for a message that could not be handled. The message key, placeholder parameters and
 * MQ message go to the parent, and whatever parts of the message were already decoded are kept in
 * public fields. The constructor chosen depends on how far decoding got: none of the parts, the
 * RFH2 header with the ComIbmDni folder and an Action folder, or the same header and folder with
 * an InterAct folder instead.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.ActionFolder;
import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.InterActFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.mq.MQMessage;

public class EiasIncorrectMessageException extends EiasMessageException
{
    static final String copyright = "\n(c) Copyright Sample Vendor 2002, 2005.\n";

    private static final long serialVersionUID = 1367537628200142937L;

    // .. components of the message that were already pulled apart
    public MqRFH2 mqrfh2;
    public ComIbmDniFolder comIbmDni;
    public ActionFolder action;
    public InterActFolder interAct;


    // .. constructors
    
    public EiasIncorrectMessageException(
        String msgKey,
        Parameter[] parameters,
        MQMessage mqMsg)
    {
        super(msgKey, parameters, mqMsg);   // .. parent
    }



    /**
     * Sets action only, so interAct stays null for an exception built here.
     */
    public EiasIncorrectMessageException(
        String msgKey,
        Parameter[] parameters,
        MQMessage mqMsg,
        MqRFH2 mqrfh2,
        ComIbmDniFolder comIbmDni,
        ActionFolder action)
    {
        super(msgKey, parameters, mqMsg);   // .. parent
        this.mqrfh2 = mqrfh2;
        this.comIbmDni = comIbmDni;
        this.action = action;
    }



    /**
     * Sets interAct only, so action stays null for an exception built here.
     */
    public EiasIncorrectMessageException(
        String msgKey,
        Parameter[] parameters,
        MQMessage mqMsg,
        MqRFH2 mqrfh2,
        ComIbmDniFolder comIbmDni,
        InterActFolder interAct)
    {
        super(msgKey, parameters, mqMsg);   // .. parent
        this.mqrfh2 = mqrfh2;
        this.comIbmDni = comIbmDni;
        this.interAct = interAct;
    }
}
