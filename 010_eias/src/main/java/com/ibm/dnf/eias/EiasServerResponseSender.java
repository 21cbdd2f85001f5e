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
 * This class represents a Sender object. 
 * Sender handles sending of SAG server response messages to the SAG reply queue.
 */
class EiasServerResponseSender
{
// Private static data
    private static final String sourceClass = EiasServerResponseSender.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);// Common Logging
/**
 * Shared static instance of MQPutMessageOptions
 */
	protected static MQPutMessageOptions mqPutMessageOptions;

	static {
		// Every sender shares this one options object, so any change here applies to all puts.
		// With syncpoint set, a reply is not visible on the queue until the caller commits the
		// unit of work.
		mqPutMessageOptions = new MQPutMessageOptions();
		mqPutMessageOptions.options |= MQConstants.MQPMO_SYNCPOINT;
	}

/**
 * Share eiasEngine object
 */
    protected EiasEngine eiasEngine;

//*****************************************************************************************
//                                 Constructor section
//*****************************************************************************************

/**
 * This method is the Constructor of the Sender class.
 * @param eiasEngine The object which contains all Bridge objects and the ignition of the Bridge.
 */
    public EiasServerResponseSender(EiasEngine eiasEngine) {
        super();
		this.eiasEngine = eiasEngine;
    }


//*****************************************************************************************
//                                Sender Section
//*****************************************************************************************


	/**
	 * This method sends a reply message to SAG
	 * @param message
	 */
    public void sendSagServerResponse(EiasServerMessage message) throws EiasSendMessageException, StopRequestException {
		logger.entering(sourceClass,"sendSagServerResponse",message);
		MQMessage mqResponse = new MQMessage();
		// The reply takes its encoding, CCSID and format from the response MQHA payload.
		mqResponse.messageType = MQConstants.MQMT_REPLY;
		mqResponse.encoding = message.responseMQHAPayload.iEncoding;
		mqResponse.characterSet = message.responseMQHAPayload.getCCSID();
		mqResponse.format = message.responseMQHAPayload.getFormat();
		// The request's message id becomes the correlation id so SAG can match this reply to its
		// request.
		mqResponse.correlationId = message.requestMqMessageId;
		mqResponse.feedback = MQConstants.MQFB_APPL_FIRST;
		try {
			//Write payload from message to the mqResponse.messageData array
			if (message.responsePayload!=null) {
				// If the payload is null, the reply is still sent, with an empty body.
				mqResponse.write(message.responsePayload);
			}
		}
		catch (IOException e) {
			// A payload write failure is raised as a StopRequestException, not as a send failure.
			String msgFragment = ProgramMsgs.getMsgFragment("com.ioException",new Object[] {e.getMessage()});
			throw new StopRequestException("com.internalError",new Parameter[] { new Parameter(1,msgFragment) });
		}

		// On failure the MQ details are logged, an event is written and the exception carries the
		// unsent reply. The 16 matches the "open for output" note.
		try {
			//Put the message on the SAG reply queue (open for output)
			eiasEngine.mqAccess.getRemoteTemporaryQueue(message.sagReplyToQueueManagerName, message.sagReplyToQueueName, MQConstants.MQOO_OUTPUT).put(mqResponse, mqPutMessageOptions);
		}
		catch (MQException e2) {
			String mqExceptionInfo = MqOps.getMQExceptionInfo(e2);
			logger.warning(mqExceptionInfo);
			EiasSendMessageException queueException = new EiasSendMessageException("com.queueNotAccessable",new Parameter[] { new Parameter(1,message.sagReplyToQueueName), new Parameter(2,message.sagReplyToQueueManagerName), new Parameter(3,mqExceptionInfo) }, mqResponse);
            eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId(queueException.msgKey), EiasEngine.serviceName, "CP_"+eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode, eiasEngine.commonProps!=null ? eiasEngine.commonProps.brokerName : null, null, null, null, queueException.parameters);
			throw queueException;
		}
		// The message id logged here is the one set during the put.
		logger.info("[mq]SAG server response message with id "+SystemOps.byteArrayToHexString(mqResponse.messageId)+" put on MQ queue "+message.sagReplyToQueueName+".");

		//Audit SAG Server Response Message Exchange
		boolean fAuditSagServerResponseMessageExchange = ( ( message.fIsDelNotif && eiasEngine.fAuditClientSag ) || ( !message.fIsDelNotif && eiasEngine.fAuditServerSag ) );
		// Delivery notifications follow the client audit flag and all other responses follow the
		// server audit flag. The audit reads put-filled fields such as messageId, userId and
		// putApplicationName, so it has to run after the put.
		if (fAuditSagServerResponseMessageExchange) {
			eiasEngine.mqAccess.msgAuditWriter.write(message.ou,mqResponse.messageId, message.messageType, message.businessGroup, message.messageGroup, message.externalMessageId, mqResponse.putApplicationName.trim(), mqResponse.userId.trim(), mqResponse.replyToQueueManagerName, mqResponse.replyToQueueName, eiasEngine.commonProps.brokerName, eiasEngine.msgAuditFlowName, message.fIsDelNotif ? "DnfEiasSagDNRsp" : "DnfEiasSagSrvRsp", null, message.responseMQHAPayload, message.responsePayload, EiasEngine.componentCode);
		}
		
		logger.exiting(sourceClass,"sendSagServerResponse");
    }

}
