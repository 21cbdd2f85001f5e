/*
 * Builds MQ reply and datagram messages from an EiasClientMessage and puts them on the
 * application's reply-to queue, which may be on a remote queue manager. Both public methods follow
 * the same path. They copy descriptor fields from the client message, then serialize the MQRFH2
 * header, linked to the MQHA payload, followed by the body. They put the message through the
 * engine's mqAccess, log it, and write an audit record when fAuditClientApp is set. An I/O failure
 * while building the message becomes a StopRequestException. A failed put is recorded through the
 * event writer and then thrown as EiasSendMessageException, which carries the unsent message.
 * Every put uses the static syncpoint options, so it takes effect only when the caller's unit of
 * work is committed; this class does no commit itself.
 */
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

/*<p>This class puts application client responses and delivery
   notifications on the application reply-to queue, and contains
   some of the related error processing logic.</p>
 */
class EiasClientResponseSender
{
    static final String copyright =
        "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    private static final String sourceClass =
        EiasClientResponseSender.class.getName();

    private static final Logger logger =
        Logger.getLogger(sourceClass);

    //---------------------------------------------------------------
    //  Define MQ put message options
    //---------------------------------------------------------------
    protected static MQPutMessageOptions mqPutMessageOptions =
        new MQPutMessageOptions();
    static
    {
        // Syncpoint ties each put to the current unit of work, so it can be backed out together
        // with other work. The options object is static and shared by every instance and both
        // methods, so changing its fields changes every later send.
        mqPutMessageOptions.options |= MQConstants.MQPMO_SYNCPOINT;
    } // static

    /**
     * The engine supplies the MQ access object, the event and audit writers, the ou value, the
     * broker properties and the audit flag.
     */
    protected EiasEngine eiasEngine;

    //-------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------
    public EiasClientResponseSender(EiasEngine eiasEngine)
    {
        this.eiasEngine = eiasEngine;
    } // Constructor

    /**
     * The message id comes from responseMqMessageId, and the correlation id is the request's
     * message id, so the application can match this reply to its request. Once the put succeeds,
     * and only if fAuditClientApp is set, an audit record is written using the put application
     * name and user id that the put filled into mqMessage. A build failure throws
     * StopRequestException; a put failure throws EiasSendMessageException.
     */
    public void sendAppClientResponse(EiasClientMessage clientMessage)
    throws EiasSendMessageException,StopRequestException
    {
        logger.entering(sourceClass, "sendAppClientResponse", clientMessage);

        //-------------------------------------------------------------------------
        // Put application client response
        //-------------------------------------------------------------------------
        MQMessage mqMessage = new MQMessage();

        try
        {
            // The chosen id is what the logging and auditing below read back from
            // mqMessage.messageId.
            mqMessage.messageId = clientMessage.responseMqMessageId;
            mqMessage.encoding = clientMessage.iEncoding;
            mqMessage.characterSet = clientMessage.iMQRFH2CCSID;
            // This is the blank-padded 8-character MQ format name for an RFH2 header, telling the
            // receiver that the body starts with an MQRFH2 header.
            mqMessage.format = "MQHRF2  ";
            mqMessage.messageType = MQConstants.MQMT_REPLY;
            mqMessage.correlationId = clientMessage.requestMqMessageId;
            mqMessage.priority = clientMessage.iPriority;
            // This must run before serialize writes the header into mqMessage, so the header is
            // linked to responseMQHAPayload as the data that follows it.
            clientMessage.mqrfh2.setNextDataDesc(clientMessage.responseMQHAPayload);
            clientMessage.mqrfh2.serialize(mqMessage);
            // If responsePayload is null, the message carries only the serialized header.
            if (clientMessage.responsePayload != null)
            {
                mqMessage.write(clientMessage.responsePayload);
            }
        }
        catch (IOException e)
        {
            String errorText =
                ProgramMsgs.getMsgFragment("com.ioException",
                    new Object[] { e.getMessage() });
            // An I/O error while building the message is treated as an internal failure that stops
            // processing, not as a send error, so the caller gets StopRequestException here.
            throw new StopRequestException("com.internalError",
                new Parameter[]{new Parameter(1,errorText)});
        }

        try
        {
            // Opens the reply-to queue on the named queue manager for output and puts the message
            // in one expression; the queue object is not kept here.
            eiasEngine.mqAccess.getRemoteTemporaryQueue(
                clientMessage.appReplyToQueueManagerName,
                clientMessage.appReplyToQueueName,
                MQConstants.MQOO_OUTPUT
            ).put(mqMessage, mqPutMessageOptions);
        }
        catch (MQException e)
        {
            String mqExceptionInfo =
                MqOps.getMQExceptionInfo(e);
            logger.warning(mqExceptionInfo);
            // The exception keeps the built mqMessage, so the caller has access to the message
            // that could not be put.
            EiasSendMessageException sendException =
                new EiasSendMessageException(
                    "com.queueNotAccessable",
                    new Parameter[]{
                        new Parameter(1,clientMessage.appReplyToQueueName),
                        new Parameter(2,clientMessage.appReplyToQueueManagerName),
                        new Parameter(3,mqExceptionInfo)
                    },mqMessage);

            // The event is written before the throw. The broker name is passed as null when the
            // engine has no commonProps.
            eiasEngine.mqAccess.eventWriter.write(
                eiasEngine.ou,
                ProgramMsgs.getMsgId(sendException.msgKey),
                EiasEngine.serviceName,
                "CP_" + eiasEngine.mqAccess.queueManagerName,
                EiasEngine.componentCode,
                (eiasEngine.commonProps!=null) ?
                    eiasEngine.commonProps.brokerName
                    :
                    null ,
                null,
                null,
                null,
                sendException.parameters
            );

            throw sendException;
        } // catch MQException

        // The binary message id is printed as hex so it can be matched against MQ tools.
        logger.info("[mq]Application client response message with id "
            + SystemOps.byteArrayToHexString(mqMessage.messageId)
            + " put on MQ queue "
            + clientMessage.appReplyToQueueName
            + "."
        );

        logger.info("[mq]Response message put on application response queue "
            +clientMessage.appReplyToQueueName
            +"."
        );

        //-------------------------------------------------------------------------
        // Audit application client response
        //-------------------------------------------------------------------------
        if (eiasEngine.fAuditClientApp)
            eiasEngine.mqAccess.msgAuditWriter.write(
                clientMessage.ou,
                mqMessage.messageId,
                clientMessage.messageType,
                clientMessage.businessGroup,
                clientMessage.messageGroup,
                clientMessage.externalMessageId,
                mqMessage.putApplicationName.trim(),
                mqMessage.userId.trim(),
                null,
                null,
                eiasEngine.commonProps.brokerName,
                eiasEngine.msgAuditFlowName,
                "DnfEiasAppCliRsp",
                clientMessage.mqrfh2.getFolders(),
                clientMessage.responseMQHAPayload,
                clientMessage.responsePayload,
                EiasEngine.componentCode
            );
        logger.exiting(sourceClass, "sendAppClientResponse");

    } // method sendAppClientResponse


    /**
     * Differs from sendAppClientResponse in four ways. It sends a datagram. It sets no message id
     * before the put. It overwrites clientMessage.responsePayload with the serialized MQHA
     * payload. Its audit record, written only when fAuditClientApp is set, is keyed on the
     * request's message id rather than the notification's own id. Errors are handled the same way:
     * StopRequestException for build failures, EiasSendMessageException after an event for put
     * failures.
     */
    public void sendAppDelNotif(EiasClientMessage clientMessage)
    throws EiasSendMessageException,StopRequestException
    {
        logger.entering(sourceClass, "sendAppDelNotif", clientMessage);

        //-------------------------------------------------------------------------
        // Build delivery notification message to application
        //-------------------------------------------------------------------------

        MQMessage mqMessage = new MQMessage();

        // These assignments cannot throw IOException, so they sit outside the try, unlike in
        // sendAppClientResponse.
        mqMessage.encoding      = clientMessage.iEncoding;
        mqMessage.characterSet  = clientMessage.iMQRFH2CCSID;

        mqMessage.format        = "MQHRF2  ";
        // As a datagram, no reply is expected; the correlation id still ties the notification to
        // the original request.
        mqMessage.messageType   = MQConstants.MQMT_DATAGRAM;
        mqMessage.correlationId = clientMessage.requestMqMessageId;
        mqMessage.priority      = clientMessage.iPriority;
        clientMessage.mqrfh2.setNextDataDesc(clientMessage.responseMQHAPayload);

        try
        {
            clientMessage.mqrfh2.serialize(mqMessage);
            // The serialized MQHA payload becomes the body and is stored back in the client
            // message, so the audit record below sees the same bytes that were sent.
            clientMessage.responsePayload = clientMessage.responseMQHAPayload.serialize();
            if (clientMessage.responsePayload != null)
            {
                mqMessage.write(clientMessage.responsePayload);
            }
        }
        catch (IOException e)
        {
            String errorText =
                ProgramMsgs.getMsgFragment("com.ioException",
                    new Object[] { e.getMessage() });
            throw new StopRequestException("com.internalError",
                new Parameter[]{new Parameter(1,errorText)});
        }

        try
        {
            eiasEngine.mqAccess.getRemoteTemporaryQueue(
                    clientMessage.appReplyToQueueManagerName,
                    clientMessage.appReplyToQueueName,
                    MQConstants.MQOO_OUTPUT
                ).put(mqMessage, mqPutMessageOptions);
        } // try
        catch (MQException e)
        {
            String mqExceptionInfo =
                MqOps.getMQExceptionInfo(e);
            logger.warning(mqExceptionInfo);
            EiasSendMessageException sendException =
                new EiasSendMessageException(
                    "com.queueNotAccessable",
                    new Parameter[]{
                        new Parameter(1,clientMessage.appReplyToQueueName),
                        new Parameter(2,clientMessage.appReplyToQueueManagerName),
                        new Parameter(3,mqExceptionInfo)
                    },mqMessage);

            eiasEngine.mqAccess.eventWriter.write(
                eiasEngine.ou,
                ProgramMsgs.getMsgId(sendException.msgKey),
                EiasEngine.serviceName,
                "CP_" + eiasEngine.mqAccess.queueManagerName,
                EiasEngine.componentCode,
                (eiasEngine.commonProps!=null) ?
                    eiasEngine.commonProps.brokerName
                    :
                    null ,
                null,
                null,
                null,
                sendException.parameters
            );

            throw sendException;
        } // catch MQException

        // No message id was set before the put, so the id logged here is the one the put filled
        // in.
        logger.info("[mq]Application delivery notification message with id "
            +SystemOps.byteArrayToHexString(mqMessage.messageId)
            +" put on MQ queue "
            +clientMessage.appReplyToQueueName
            +"."
        );

        //-------------------------------------------------------------------------
        // Audit delivery notification message
        //-------------------------------------------------------------------------
        if (eiasEngine.fAuditClientApp)
            eiasEngine.mqAccess.msgAuditWriter.write(
                clientMessage.ou,
                clientMessage.requestMqMessageId,
                clientMessage.messageType,
                clientMessage.businessGroup,
                clientMessage.messageGroup,
                clientMessage.externalMessageId,
                mqMessage.putApplicationName.trim(),
                mqMessage.userId.trim(),
                mqMessage.replyToQueueManagerName,
                mqMessage.replyToQueueName,
                eiasEngine.commonProps.brokerName,
                eiasEngine.msgAuditFlowName,
                "DnfEiasAppDNReq",
                clientMessage.mqrfh2.getFolders(),
                clientMessage.responseMQHAPayload,
                clientMessage.responsePayload,
                EiasEngine.componentCode
            );

        logger.exiting(sourceClass, "sendAppDelNotif");
    } // sendAppDelNotif
} // class EiasClientResponseSender
