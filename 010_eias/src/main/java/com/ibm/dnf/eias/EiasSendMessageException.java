package com.ibm.dnf.eias;

import com.ibm.dnf.com.Parameter;
import com.ibm.mq.MQMessage;

/**
 * Raised when a message cannot be sent. It carries the MQMessage so the failed message can be
 * inspected.
 */
public class EiasSendMessageException extends EiasMessageException {

	static final String copyright = "\n(c) Copyright IBM Corporation 2002, 2005.\n";

	/**
	 * A fixed value keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = -9039362198564845136L;

	/**
	  * The constructor with more info.
	  * @param msgKey the msgKey of the program message
	  * @param variableData the variable data used to embed in the NLS message
	  * @param msg the MqMessage instance either received or to be sent
	  */
	public EiasSendMessageException(String msgKey, Parameter[] variableData, MQMessage msg)
	{
		super(msgKey, variableData, msg);
	}
}
