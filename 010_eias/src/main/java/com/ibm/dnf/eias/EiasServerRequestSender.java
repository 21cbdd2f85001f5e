/*
 * Turns an EiasServerMessage into an MQ message and puts it on the application server's queue. The
 * RFH2 header and payload are serialized, and the put runs under syncpoint. After the put it
 * stores the MQ-assigned message id back on the request and, depending on the engine's audit
 * flags, writes an audit record. mqrfh2, requestMQHAPayload and envModeServerReceive must be set
 * before the call. The put options are static and shared by every sender.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * EiasServerRequestSender encapsulates all functionalities for putting 
 * application server request in MQSeries queue.
 *  
 */
class EiasServerRequestSender {
	static final String copyright =  "\n(c) Copyright IBM Corporation 2002, 2005.\n" ;
	private static final String sourceClass = EiasServerRequestSender.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	// The put message options for application server requests.
	protected static MQPutMessageOptions mqPutMessageOptions;
	
	static {
		// Under syncpoint the put becomes visible only when the caller's unit of work commits.
		// This class never commits or backs out.
		mqPutMessageOptions = new MQPutMessageOptions();
		// Put the requests under syncpoint
		mqPutMessageOptions.options |= MQC.MQPMO_SYNCPOINT;
	}

	protected EiasEngine eiasEngine;

	public EiasServerRequestSender(EiasEngine engine) {
		eiasEngine = engine;
	}

	/**
	 * Put an application server request in MQSeries queue.
	 *
	 * @param msgServerRequest the EiasServerRequest instance pointed to a message or
	 *                         request to EIAS from application server
	 * @exception EiasSendMessageException thrown when not able to put the
	 *                                  request on the application server queue
	 */
	public void sendAppServerRequest(EiasServerMessage msgServerRequest)
		throws EiasSendMessageException,StopRequestException {

		final String methodName = "sendAppServerRequest";
		logger.entering(sourceClass, methodName, msgServerRequest);

		MQMessage mqMessage = new MQMessage();

		// The MQMD takes its encoding, CCSID and format from the RFH2 header, so the header that
		// starts the message body is described correctly.
		mqMessage.encoding = msgServerRequest.mqrfh2.iEncoding;
		mqMessage.characterSet = msgServerRequest.mqrfh2.getCCSID();
		mqMessage.format = msgServerRequest.mqrfh2.getFormat();

		// A SWIFTNet acknowledgement is sent as a datagram, which expects no reply. Any other
		// request asks for a reply on the engine's server response queue.
		if (msgServerRequest.fSendSWIFTNetAck) {
			mqMessage.messageType = MQC.MQMT_DATAGRAM;
		} else {
			mqMessage.messageType = MQC.MQMT_REQUEST;

			mqMessage.replyToQueueManagerName = eiasEngine.mqAccess.queueManagerName;
			mqMessage.replyToQueueName = eiasEngine.mqAccess.
				serverResponseQueueName;
		}
			
		// envModeServerReceive must not be null here. In "NoEnv" mode the partner name, encoded
		// with the platform default charset, becomes the correlation id.
		if (msgServerRequest.envModeServerReceive.equals("NoEnv")) {
			mqMessage.correlationId = msgServerRequest.messagePartnerName.getBytes();
		}

		// This relies on initRequestMqHaPayload having already set requestMQHAPayload.
		msgServerRequest.mqrfh2.setNextDataDesc(msgServerRequest.requestMQHAPayload);

		try {
			msgServerRequest.mqrfh2.serialize(mqMessage);
			// With a null payload, only the RFH2 header is written.
			if (msgServerRequest.requestPayload!=null) {
				mqMessage.write(msgServerRequest.requestPayload);
			}
		} catch (IOException ex) {
			// A serialization I/O failure is treated as internal and stops the request, not as a
			// send failure.
			String msg = ProgramMsgs.getMsgFragment(
				"com.ioException",
				new Object[]{ex.getMessage()});

			throw (new StopRequestException("com.internalError", new Parameter[]{
				new Parameter(1, msg)}));
		} 

		try {
			// Put message on specified queue
	
			eiasEngine.mqAccess.getRemoteTemporaryQueue(
				msgServerRequest.appQueueManagerName,
				msgServerRequest.appServerRequestQueueName,
				MQC.MQOO_OUTPUT).put(mqMessage, mqPutMessageOptions);
		} catch (MQException ex) {
			String exceptionInfo = 	MqOps.getMQExceptionInfo(ex);
			logger.warning(exceptionInfo);

			// The event is written before the exception is thrown, so each failed put leaves an
			// event record even if the caller swallows the exception.
			EiasSendMessageException mEx = new EiasSendMessageException(
				"com.queueNotAccessable",
				new Parameter[] {
					new Parameter(1,msgServerRequest.appServerRequestQueueName),
					new Parameter(2,msgServerRequest.appQueueManagerName),
					new Parameter(3,exceptionInfo)},
				mqMessage);

			// Log the event before rethrowing
			eiasEngine.mqAccess.eventWriter.write(
				eiasEngine.ou,
				ProgramMsgs.getMsgId(mEx.msgKey),
				EiasEngine.serviceName,
				"CP_" + eiasEngine.mqAccess.queueManagerName,
				EiasEngine.componentCode,
				(eiasEngine.commonProps != null) ? eiasEngine.commonProps.brokerName : null,
				null,
				null,
				null,
				mEx.parameters);

			throw mEx;
		}
		// MQ fills messageId during the put, so it can be read only after the put succeeds.
		msgServerRequest.appMqMessageId = mqMessage.messageId;

		logger.info("[mq]Application server request message with id " + 
			SystemOps.byteArrayToHexString(mqMessage.messageId) +
			" put on MQ queue " + msgServerRequest.appServerRequestQueueName + ".");

		// Delivery notifications are audited when client application auditing is on,
		// other requests when server application auditing is on.
		boolean fPutToAuditDest = (msgServerRequest.fIsDelNotif && eiasEngine.fAuditClientApp) ||
			(!msgServerRequest.fIsDelNotif && eiasEngine.fAuditServerApp);

		// For example, with client auditing on and server auditing off, a delivery notification is
		// audited as "DnfEiasAppDNReq" while a normal request is not audited.
		if (fPutToAuditDest) {
			// The put application name and user id are fixed-width MQMD fields padded with blanks,
			// so they are trimmed before auditing.
			eiasEngine.mqAccess.msgAuditWriter.write(
				msgServerRequest.ou,
				msgServerRequest.appMqMessageId,
				msgServerRequest.messageType,
				msgServerRequest.businessGroup,
				msgServerRequest.messageGroup,
				msgServerRequest.externalMessageId,
				mqMessage.putApplicationName.trim(),
				mqMessage.userId.trim(),
				mqMessage.replyToQueueManagerName,
				mqMessage.replyToQueueName,
				(eiasEngine.commonProps != null) ? eiasEngine.commonProps.brokerName : null,
				eiasEngine.msgAuditFlowName,
				msgServerRequest.fIsDelNotif? "DnfEiasAppDNReq" : "DnfEiasAppSrvReq",
				msgServerRequest.mqrfh2.getFolders(),
				msgServerRequest.requestMQHAPayload,
				msgServerRequest.requestPayload,
				EiasEngine.componentCode);
		}
		logger.exiting(sourceClass, methodName);
	}
}
