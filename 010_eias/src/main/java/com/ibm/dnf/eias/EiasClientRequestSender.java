package com.ibm.dnf.eias;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * This provides all the methods to convert input messages from the SWIFT
 * nodes in WMQI into SAG request messages, and put them to the output queues.
 */
class EiasClientRequestSender
{
	
	static final String copyright = "\n(c) Copyright Sample Vendor 2002, 2005.\n";
	
	//
	// Logging support
	//
	private static final String sourceClass = EiasClientRequestSender.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	// Static fields for request put to MQ
	protected static MQPutMessageOptions mqPutMessageOptions = new MQPutMessageOptions();
	static
	{
		// Puts are made under syncpoint, so a request only becomes visible once the unit of work
		// is committed.
		mqPutMessageOptions.options |= MQConstants.MQPMO_SYNCPOINT;
	}

	// The bigger picture
	protected EiasEngine eiasEngine;


	/**
	 * Constructor.
	 */
	public EiasClientRequestSender(EiasEngine engine)
	{
		eiasEngine = engine;
	}


	/**
	 * Send a request message on to the SAG queue
	 */
	public void sendSagClientRequest(EiasClientMessage eiasClientMessage)
			throws EiasSendMessageException, StopRequestException
	{
		logger.entering(sourceClass, "sendSagClientRequest", eiasClientMessage);

		// Create a new message to be placed on the MQ server
		MQMessage mqMessage = new MQMessage();

		// Set the message id and so on
		mqMessage.messageId = eiasClientMessage.requestMqMessageId;
		// Encoding and CCSID come from the request payload so the receiver decodes the bytes as
		// they were written.
		mqMessage.encoding = eiasClientMessage.requestMQHAPayload.iEncoding;
		mqMessage.characterSet = eiasClientMessage.requestMQHAPayload.getCCSID();
		mqMessage.messageType = MQConstants.MQMT_REQUEST;

		// Write the message to its stream to create the message text
		try
		{
			// In basic mode the body is flagged as a string; otherwise it has no format and no
			// correlation ID.
			if (eiasEngine.fSAGBasicMode)
			{
				mqMessage.format = MQConstants.MQFMT_STRING;
				// in basic mode the correlation id carries the partner name
				mqMessage.correlationId = eiasClientMessage.messagePartnerName.getBytes();
			}
			else
			{
				mqMessage.format = MQConstants.MQFMT_NONE;
				mqMessage.correlationId = null;
			}
			// The body is written only after the header fields are set.
			mqMessage.write(eiasClientMessage.requestPayload);
		}
		catch (IOException ioe)
		{
			// A write failure stops the request as an internal error rather than a send failure.
			String msg = ProgramMsgs.getMsgFragment("com.ioException",
					new Object[] {ioe.getMessage()});
			throw new StopRequestException("com.internalError",
					new Parameter[] {new Parameter(1, msg)} );
		}

		// Set the return-to queue name
		mqMessage.replyToQueueManagerName = eiasEngine.mqAccess.queueManagerName;
		// Replies go to the client response queue on the local queue manager.
		mqMessage.replyToQueueName = eiasEngine.mqAccess.clientResponseQueueName;

		// Now put the message to the MQ server
		try
		{
            String rmtQueueManagerName = eiasClientMessage.sagRequestQueueManagerName;
			// The target queue is opened for output on the remote queue manager named in the
			// message.
			eiasEngine.mqAccess.getRemoteTemporaryQueue(rmtQueueManagerName, eiasClientMessage.sagRequestQueueName, MQConstants.MQOO_OUTPUT)
					.put(mqMessage, mqPutMessageOptions);
		}
		catch (MQException mqe)
		{
			// The MQ failure is logged and written as an event before the send exception, which
			// carries the message, is thrown.
			String exceptionInfo = MqOps.getMQExceptionInfo(mqe);
			logger.warning(exceptionInfo);
			EiasSendMessageException ldme = new EiasSendMessageException(
					"com.queueNotAccessable",
					new Parameter[] {
							new Parameter(1, eiasClientMessage.sagRequestQueueName),
							new Parameter(2, eiasClientMessage.sagRequestQueueManagerName),
							new Parameter(3, exceptionInfo) },
					mqMessage);
					// The broker name is left null when no common properties are present.
					eiasEngine.mqAccess.eventWriter.write(
							eiasEngine.ou,
							ProgramMsgs.getMsgId(ldme.msgKey),
							EiasEngine.serviceName,
							"CP_" + eiasEngine.mqAccess.queueManagerName,
							EiasEngine.componentCode,
							(eiasEngine.commonProps!=null ? eiasEngine.commonProps.brokerName : null),
							null,
							null,	// activityId
							null,	// failedRequestId
							ldme.parameters
					);
			throw ldme;
		}

		logger.info("[mq]SAG request message with id "
				+ SystemOps.byteArrayToHexString(mqMessage.messageId)
				+ " put on MQ queue " + eiasClientMessage.sagRequestQueueName + ".");

		// Auditing runs only after a successful put and only when enabled.
		if (eiasEngine.fAuditClientSag)
		{
			eiasEngine.mqAccess.msgAuditWriter.write(
					eiasClientMessage.ou,
					eiasClientMessage.requestMqMessageId,
					eiasClientMessage.messageType,
					eiasClientMessage.businessGroup,
					eiasClientMessage.messageGroup,
					eiasClientMessage.externalMessageId,
					mqMessage.putApplicationName.trim(),
					mqMessage.userId.trim(),
					mqMessage.replyToQueueManagerName,
					mqMessage.replyToQueueName,
					(eiasEngine.commonProps!=null ? eiasEngine.commonProps.brokerName : null),
					eiasEngine.msgAuditFlowName,
					"DnfEiasSagCliReq",
					null,
					eiasClientMessage.requestMQHAPayload,
					eiasClientMessage.requestPayload,
					EiasEngine.componentCode
			);
		}

		logger.exiting(sourceClass, "sendSagClientRequest");
	}

}
