package com.ibm.dnf.eias;

import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.eias.db.EiasDBClientMessage;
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
import java.util.logging.Logger;

/**
 * Represents all the "objects" (in this case, just raw data and key fields) that relate to an SWIFT message and its response, as passed to and from WMQI via a single
 * store and forward instance.
 */
public class EiasClientMessage extends EiasDBClientMessage implements Identifiable
{
	
	static final String copyright = "\n(c) Copyright Sample Vendor 2002, 2005.\n";
	
	//
	// Logging support
	//
	private static final String sourceClass = EiasClientMessage.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	//
	// Fields initialized to defaults
	//
	public boolean fDoResendOnTimeout = false;	// whether to resend upon timeout if not already done before
	public boolean fIsDelNotif = false;			// this is a delivery notification flowing downstream

	// Request and response related fields
	public MqRFH2 mqrfh2;						// outbound RFH2 folder
	public ComIbmDniFolder comIbmDni;			// original request DNI folder (if present)
	public String sagOptionSetName;				// EI SAG option set name (original)
	public String service;						// service group (key field)
	public String requestor;					// EI origin bank code
	public String responder;					// EI destination BIC11
	public MqHaPayload requestMQHAPayload;		// request MQHA object
	public MqHaPayload responseMQHAPayload;		// response MQHA object
	public XMLRootPrimitive requestPrim;		// request prim
	public XMLRootPrimitive responsePrim;		// received response prim

 
	/**
	 * Implement Identifiable
	 * 
	 * Return associated ID
	 */
	public String getId()
	{
		// The ID is the request MQ message ID rendered as a hex string, so it stays stable for the
		// life of the request.
		return SystemOps.byteArrayToHexString(requestMqMessageId);
	}

	/**
	 * Hook for MQRFH2 object
	 */
	public void setMQRFH2(MqRFH2 mqrfh2)
	{
		this.mqrfh2 = mqrfh2;
		// Encoding and CCSID are taken from the folder so that initMQRFH2 and the payload parsers
		// read the bytes the same way the folder was built.
		iEncoding = mqrfh2.getEncoding();
		iMQRFH2CCSID = mqrfh2.getCCSID();
	}


	/**
	 * Create an MQRFH2 object from the received MQRFH2 buffer text
	 */
	public void initMQRFH2()
			throws MqMessageException, IOException
	{
		logger.entering(sourceClass, "initMQRFH2");

		// Rebuilds the folder from the stored encoding and CCSID, which must already be set.
		mqrfh2 = new MqRFH2(iEncoding, iMQRFH2CCSID);
		// The RFH2 is chained to a base data description before parsing the buffer into it.
		mqrfh2.next = new MqBaseDataDescription(mqrfh2);

		// Numeric fields in mqrfh2Buf are byte-swapped when the encoding says integers are
		// reversed.
		boolean swapNumeric = MqMessageOps.isIntegerReversed(iEncoding);
		String charsetName = mqrfh2.getCharsetName();
		ByteArrayInputOutput io = new ByteArrayInputOutput(mqrfh2Buf, swapNumeric, charsetName);
		mqrfh2.initialize(io);

		logger.exiting(sourceClass, "initMQRFH2");
	}


	/**
	 * Create an MQHA object to hold the request payload
	 */
	public void initRequestMqHaPayload(EiasEngine eiasEngine)
			throws MqMessageException, IOException, MqHaException
	{
		logger.entering(sourceClass, "initRequestMqHaPayload");

		boolean swapNumeric = MqMessageOps.isIntegerReversed(iEncoding);
		ByteArrayInputOutput io = new ByteArrayInputOutput(requestPayload, swapNumeric, eiasEngine.payloadCharsetName);
		// Eight blanks is the MQ "no format" name.
		MqBaseDataDescription mqDesc = new MqBaseDataDescription(iEncoding, eiasEngine.iPayloadCCSID, "        ");
		requestMQHAPayload = new MqHaPayload(true, io, mqDesc);	// true => request payload

		logger.exiting(sourceClass, "initRequestMqHaPayload");
	}


	/**
	 * Create an MQHA object to hold any response payload
	 */
	public void initResponseMqHaPayload(EiasEngine eiasEngine)
			throws MqMessageException, IOException, MqHaException
	{
		logger.entering(sourceClass, "initResponseMqHaPayload");

		// A non-empty payload is parsed, an empty array yields an empty response payload, and null
		// means no response at all.
		if (responsePayload!=null && responsePayload.length>0)
		{
			boolean swapNumeric = MqMessageOps.isIntegerReversed(iEncoding);
			ByteArrayInputOutput io = new ByteArrayInputOutput(responsePayload, swapNumeric, eiasEngine.payloadCharsetName);
			MqBaseDataDescription mqDesc = new MqBaseDataDescription(iEncoding, eiasEngine.iPayloadCCSID, "        ");
			responseMQHAPayload = new MqHaPayload(false, io, mqDesc);
		}
		else if (responsePayload!=null)
		{
			responseMQHAPayload = new MqHaPayload(false, eiasEngine.iPayloadCCSID, eiasEngine.payloadCharsetName);
		}
		else
			responseMQHAPayload = null;

		logger.exiting(sourceClass, "initResponseMqHaPayload");
	}


}
