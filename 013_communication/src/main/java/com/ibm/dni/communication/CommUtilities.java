/*
 * Wraps WebSphere MQ request and reply handling. Queue names are built by joining parts with dots.
 * sendRequest opens the destination under an alternate user id, puts a DniRequestMessage carrying
 * that identity and returns the message id it was sent with. receiveResponse gets a
 * DniResponseMessage selected by correlation id, either at once or after waiting.
 * buildResponseQueue opens a temporary dynamic queue, and passing it to sendRequest makes the
 * message a request that names it as reply-to; passing null sends a datagram instead. With a
 * DniTraceInfo, each send and receive is traced along with the descriptor fields and a hex dump of
 * the full message.
 */
package com.ibm.dni.communication;

import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;

public class CommUtilities {
    static final String copyright =
    "\n* Licensed materials - Property of IBM\n" +
      "*\n" +
      "* SupportPac: WebSphere BI for FN Command Center\n" +
      "*\n" +
      "* (C) Copyright IBM Corp. 2003\n" +
      "*\n" +
      "* All rights reserved.\n" +
      "* IBM provides the code AS IS without any warranty or liability.\n" +
      "* These programs have not been thoroughly tested under all conditions.\n" +
      "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
      "* or function of these programs.\n" +
      "*\n" +
      "* US Government Users Restricted Rights - Use, duplication\n" +
      "* or disclosure restricted by GSA ADP Schedule Contract\n" +
      "* with IBM Corp.\n";

    /**
     * Builds a MQ queue name.
     *
     * @param highLevelQualifier   High-level qualifier
     * @param service   Service name
     */
    public static DniString buildQueueName(DniString highLevelQualifier, DniString service) {
        // Joins the two parts with a single dot, e.g. "HLQ" and "SVC" give "HLQ.SVC". No trimming
        // or length check is done, and a null argument fails with a NullPointerException.
        return new DniString(highLevelQualifier.getDatarepresentation() + "." + service.getDatarepresentation());
    }

    /**
     * Builds a MQ queue name from instance, OU and service name.
     *
     * @param instance   Instance name
     * @param ou   OU name
     * @param service   Service name
     */
    public static DniString buildQueueName(DniString instance, DniString ou, DniString service) {
        // Same joining with three parts: instance "I1", OU "OU1" and service "SVC" give
        // "I1.OU1.SVC".
        return new DniString(instance.getDatarepresentation() + "." + ou.getDatarepresentation() + "." + service.getDatarepresentation());
    }

    /**
     * Sends a request to the queue built from instance, OU and service name.
     *
     * @return the message id of the sent message
     */
    public static byte[] sendRequest(MQQueueManager mqm, MQQueue responseQueue,
                              DniString userid, DniRequestMessage requestMsg,
                              DniString instance, DniString ou,
                              DniString service, DniTraceInfo trc)
     throws MQException {
        // Only derives the destination name; all sending logic lives in the overload that takes
        // the queue name directly.
        DniString queueName = buildQueueName(instance, ou, service);
        return sendRequest(mqm, responseQueue, userid, requestMsg, queueName, trc);
    }

    /**
     * Sends a request to the given destination queue.
     *
     * @return the message id of the sent message
     */
    public static byte[] sendRequest(MQQueueManager mqm, MQQueue responseQueue,
                              DniString userid, DniRequestMessage requestMsg,
                              DniString destQueue, DniTraceInfo trc)
     throws MQException {
        if (trc!= null) {
            trc.printString("CommUtilities.sendRequest()", "Queue:" + destQueue.getDatarepresentation() + ";");
        }
        // output + set identity context + alternate user authority
        MQQueue requestQueue = mqm.accessQueue(destQueue.getDatarepresentation(),
                    5136,
                    "", "", userid.getDatarepresentation());
        // With a response queue, the message becomes a request whose reply-to fields point at that
        // queue on this queue manager. Without one it becomes a datagram, and the reply-to fields
        // are left as the caller set them.
        if (responseQueue != null) {
            requestMsg.replyToQueueManagerName = mqm.name;
            requestMsg.replyToQueueName = responseQueue.name;
            requestMsg.messageType = 1;    // request
            requestMsg.report = 0;         // no report
        } else {
            requestMsg.messageType = 8;    // datagram
        }
        // The user id is written into the descriptor. It is carried on the put because the put
        // options below ask to set identity context, which the queue was opened to allow.
        requestMsg.userId = userid.getDatarepresentation();
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = 1024;    // set identity context
        // The queue is closed in finally, so a failed put does not leave it open; the MQException
        // from the put still propagates to the caller.
        try {
            requestQueue.put(requestMsg, pmo);
        } finally {
            requestQueue.close();
        }
        if (trc!= null) {
            trc.printString("CommUtilities.sendRequest()", "Message sent. MessageId:" + requestMsg.messageId + ";");
            if (requestMsg != null) {
                String hexDump = buildHexDumpFromMQMessage(requestMsg);
                trc.printString("CommUtilities.sendRequest()", hexDump);
            }
        }
        // Read after the put, so it holds the id the message was actually sent with, including one
        // generated by the queue manager; a caller can use it to match the reply.
        return requestMsg.messageId;
    }

    /**
     * Receives the response with the given correlation id from the response queue.
     * @return DniResponseMessage, or null if no message is available
     */
    public static DniResponseMessage receiveResponse(MQQueue responseQueue, byte[] correlId, int timeout, DniTraceInfo trc)
     throws MQException {
        if (trc!= null) {
            trc.printString("CommUtilities.receiveResponse()", "Queue:" + responseQueue.name + ";");
        }
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // A zero or negative timeout means one immediate attempt. A positive one becomes the wait
        // interval, in milliseconds, before the get gives up.
        if (timeout <= 0) {
            gmo.options = 0;    // no wait
        } else {
            gmo.options = 1;    // wait
            gmo.waitInterval = timeout;
        }
        gmo.matchOptions = 2;    // match correlation id

        DniResponseMessage responseMsg = new DniResponseMessage();
        // Presetting correlationId on the empty message makes it the selection key for the get, so
        // only a message carrying this id is taken from the queue.
        responseMsg.correlationId = correlId;
        try {
            responseQueue.get(responseMsg, gmo);
        } catch (MQException mqe) {
            // An empty queue, or no matching message before the wait expires, becomes a null
            // result; every other reason code is rethrown unchanged.
            if (mqe.reasonCode == MQException.MQRC_NO_MSG_AVAILABLE) {
                responseMsg = null;
            } else {
                throw mqe;
            }
        }
        if (trc!= null) {
            trc.printString("CommUtilities.receiveResponse()", responseMsg == null ?
                responseQueue.name + ": No msg available." : "Message Received. CorrelId:" + responseMsg.correlationId + ";");
            if (responseMsg != null) {
                String hexDump = buildHexDumpFromMQMessage(responseMsg);
                trc.printString("CommUtilities.receiveResponse()", hexDump);
            }
        }
        return responseMsg;
    }

    // Opens a temporary dynamic reply queue (input exclusive + alternate user authority)
    public static MQQueue buildResponseQueue(MQQueueManager mqm, DniString userid) throws MQException {
       // The model queue's attributes define the new queue. The trailing '*' in the name pattern
       // lets the queue manager complete it to a unique name with that prefix.
       return mqm.accessQueue("SYSTEM.DEFAULT.MODEL.QUEUE",
                    4100, null, "DNIK.REPLY.TEMP.*", userid.getDatarepresentation());
    }

    /**
     * Builds the trace text: one line per descriptor field, then a hex dump of the whole message
     * data. It reads from offset 0 and afterwards restores the earlier read position, so a
     * DniResponseMessage that has not yet parsed its header still starts from where it was. On an
     * IOException only a fixed error string is returned, and the descriptor lines are dropped as
     * well.
     */
    private static String buildHexDumpFromMQMessage(MQMessage mqm) {
        String retVal = "WebSphere MQ Message\n";
        retVal += " ApplicationIdData:       '" + mqm.applicationIdData + "'\n";
        retVal += " ApplicationOriginData:   '" + mqm.applicationOriginData + "'\n";
        retVal += " BackoutCount:            " + mqm.backoutCount + "\n";
        retVal += " CharacterSet:            " + mqm.characterSet + "\n";
        retVal += " Encoding:                " + mqm.encoding + "\n";
        retVal += " Expiry:                  " + mqm.expiry + "\n";
        retVal += " Feedback:                " + mqm.feedback + "\n";
        retVal += " Format:                  '" + mqm.format + "'\n";
        retVal += " MessageFlags:            " + mqm.messageFlags + "\n";
        retVal += " MessageType:             " + mqm.messageType + "\n";
        retVal += " Offset:                  " + mqm.offset + "\n";
        retVal += " OriginalLength:          " + mqm.originalLength + "\n";
        retVal += " Persistence:             " + mqm.persistence + "\n";
        retVal += " Priority:                " + mqm.priority + "\n";
        retVal += " PutApplicationName:      '" + mqm.putApplicationName + "'\n";
        retVal += " PutApplicationType:      " + mqm.putApplicationType + "\n";
        retVal += " PutDateTime:             " + mqm.putDateTime + "\n";
        retVal += " ReplyToQueueManagerName: '" + mqm.replyToQueueManagerName + "'\n";
        retVal += " ReplyToQueueName:        '" + mqm.replyToQueueName + "'\n";
        retVal += " Report:                  " + mqm.report + "\n";
        retVal += " UserId:                  '" + mqm.userId + "'\n";
        try {
            // The position must be saved because receiveResponse dumps the message before the
            // caller reads from it.
            int oldDataOffset = mqm.getDataOffset();
            mqm.setDataOffset(0);
            // At offset 0, the remaining data length equals the full message length, so the array
            // receives every byte.
            byte[] mqMessageContent = new byte[mqm.getDataLength()];
            mqm.readFully(mqMessageContent);
            mqm.setDataOffset(oldDataOffset);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            // The dump is written to an in-memory stream, then appended as text after the
            // descriptor lines.
            DniUtilities.printByteArrayAsHexDump(mqMessageContent, ps);
            ps.close();
            retVal += new String(baos.toByteArray(), "UTF-8");
            return retVal;
        } catch (EOFException eofe) {
        } catch (IOException ioe) {
        }
        return "(error in CommUtilities.buildHexDumpFromMQMessage)";
    }
}
