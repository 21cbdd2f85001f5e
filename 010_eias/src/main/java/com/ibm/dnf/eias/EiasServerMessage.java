/*
 * Holds one application server message with its RFH2 header, folder, request and response MQHA
 * payloads, routing settings and option-set property tables. It extends the database server
 * message type. Its identity is the hex form of the message id that MQ assigned to it.
 * initRequestMqHaPayload wraps the raw request bytes for the MQHA payload, using the engine's
 * payload charset and CCSID.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.eias.db.EiasDBServerMessage;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqMessageException;
import com.ibm.dnf.mq.msg.MqMessageOps;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.swift.api.MqHaException;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.util.ByteArrayInputOutput;
import com.ibm.dnf.util.Identifiable;
import com.ibm.dnf.util.SystemOps;
import com.ibm.dnf.util.XMLRootPrimitive;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Logger;

public class EiasServerMessage extends EiasDBServerMessage implements Identifiable {
	static final String copyright = "\n(c) Copyright IBM Corporation 2002, 2005.\n" ;
	private static final String sourceClass = EiasServerMessage.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	public MqRFH2 mqrfh2;
	public ComIbmDniFolder comIbmDni;
	public MqHaPayload requestMQHAPayload;
	public MqHaPayload responseMQHAPayload;

	public byte[] responsePayload;

	// EIAS specific instance variables
	public boolean fSendSWIFTNetAck;
	public String envModeServerReceive;
	public String appQueueManagerName;
	public String appServerRequestQueueName;
	public XMLRootPrimitive xmlRootPrim;

	public Hashtable msgPartnerOptionSetProps;
	public Hashtable msgOptionSetProps;
	public Hashtable sagOptionSetProps;

	/**
	 * appMqMessageId is filled in by EiasServerRequestSender only after a successful put, so the
	 * id stands for the message as placed on the application queue.
	 */
	public String getId() {
		return (SystemOps.byteArrayToHexString(appMqMessageId));
	}

	/**
	 * Initialize requestMQHAPayload instance variable.
	 */
	public void initRequestMqHaPayload(EiasEngine eiasEngine)
		throws MqMessageException, IOException, MqHaException
	{
		final String methodName = "initRequestMqHaPayload";
		logger.entering(sourceClass,methodName);

		// Integers in the payload are read in the byte order that iEncoding declares, so a
		// reversed-integer encoding makes the reader swap bytes.
		boolean reverseEncoding = MqMessageOps.isIntegerReversed(iEncoding);

		ByteArrayInputOutput byteArrayInput =
		 new ByteArrayInputOutput(requestPayload,reverseEncoding,eiasEngine.payloadCharsetName);

		// The format name is eight blanks, which fills the fixed eight-character MQ format field.
		MqBaseDataDescription dataDescription =
		 new MqBaseDataDescription(iEncoding,eiasEngine.iPayloadCCSID,"        ");

	 	// sendAppServerRequest chains this payload onto the RFH2 header and audits it, so this
	 	// method must run before the message is sent.
	 	requestMQHAPayload = new MqHaPayload(true,byteArrayInput,dataDescription);

		logger.exiting(sourceClass,methodName);
	}
}
