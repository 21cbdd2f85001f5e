package com.ibm.dnf.mq;

import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * MQ helpers: error text, message logging and the termination message that wakes a server
 * waiting on its queue.
 */
public final class MqOps
{
    private static final String sourceClass = MqOps.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);

    /** The message type of a termination message; a server drops such a message unread. */
    private static final int MQMT_TERMINATION = MQConstants.MQMT_APPL_FIRST + 1;

    private MqOps()
    {
    }

    /**
     * MQ failures are reported through getMQExceptionInfo and the program's log, so the MQ
     * client's own printing of them is switched off.
     */
    public static void initTracingAndLogging()
    {
        MQException.log = null;
    }

    /** The completion and reason code of the failure; the text ends with the reason code. */
    public static String getMQExceptionInfo(MQException e)
    {
        return "MQCC=" + e.completionCode + ", MQRC=" + e.reasonCode;
    }

    /** Logs the descriptor of a message got or to be put (level FINE). */
    public static void logAttributes(MQMessage mqMessage)
    {
        if (logger.isLoggable(Level.FINE))
            logger.fine("[mq]MsgId=" + SystemOps.byteArrayToHexString(mqMessage.messageId)
                + " CorrelId=" + SystemOps.byteArrayToHexString(mqMessage.correlationId)
                + " MsgType=" + mqMessage.messageType + " Format='" + mqMessage.format
                + "' Encoding=" + mqMessage.encoding + " CCSID=" + mqMessage.characterSet
                + " ReplyToQ='" + mqMessage.replyToQueueName + "' ReplyToQMgr='"
                + mqMessage.replyToQueueManagerName + "' Priority=" + mqMessage.priority
                + " Report=" + mqMessage.report + " Feedback=" + mqMessage.feedback);
    }

    /** Puts a termination message on the queue, outside any unit of work. */
    public static void putTerminationMessage(String queueManagerName, String queueName,
        MqConnection mqConnection)
        throws MQException, IOException
    {
        MQMessage mqMessage = new MQMessage();
        mqMessage.messageType = MQMT_TERMINATION;
        mqConnection.getRemoteTemporaryQueue(queueManagerName, queueName, MQConstants.MQOO_OUTPUT)
            .put(mqMessage);
    }
}
