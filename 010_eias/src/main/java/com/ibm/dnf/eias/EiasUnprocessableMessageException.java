package com.ibm.dnf.eias;

import com.ibm.dnf.com.Parameter;
import com.ibm.mq.MQMessage;

/**
 * Holds the MQ request that could not be processed, together with the message key and parameters
 * passed to EiasMessageException.
 */
public class EiasUnprocessableMessageException extends EiasMessageException {

/**
 * Constructor for EiasUnprocessableMessageException with message key and parameters.
 * @param msgKey A key that indicates the message type.
 * @param parameters An array of runtime parameters to include in the message text.
 */
	public EiasUnprocessableMessageException(String msgKey, Parameter[] parameters, MQMessage request) {
		super(msgKey, parameters, request);
	}

	/**
	 * A fixed id keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -9039362198564845136L;
}
