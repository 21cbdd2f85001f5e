/*
 * Builds dot-joined queue names, puts a DniRequestMessage onto a destination queue under an
 * alternate user id, and gets back a DniResponseMessage chosen by correlation id. A request that
 * should be answered is sent with a reply queue from buildResponseQueue, and that queue's names
 * become the request's reply-to fields. The caller then polls that queue with receiveResponse and
 * releases it with closeResponseQueue. When a trace object is passed, sendRequest and
 * receiveResponse log the queue name and, for each message they handle, a header listing and body
 * hex dump from buildHexDumpFromMQMessage.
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

/**
 * A library of static methods for helping with communications.
 *
 */
public class CommUtilities
{
    static final String copyright =
       "\n* Licensed materials - Property of IBM"
      +"\n*"
      +"\n* SupportPac: WebSphere BI for FN Command Center"
      +"\n*"
      +"\n* (C) Copyright IBM Corp. 2005"
      +"\n*"
      +"\n* All rights reserved."
      +"\n* IBM provides the code AS IS without any warranty or liability."
      +"\n* These programs have not been thoroughly tested under all conditions."
      +"\n* IBM therefore, cannot guarantee or imply reliability, serviceability"
      +"\n* or function of these programs."
      +"\n*"
      +"\n* US Government Users Restricted Rights - Use, duplication"
      +"\n* or disclosure restricted by GSA ADP Schedule Contract"
      +"\n* with IBM Corp."
      +"\n";

    /* This method creates the name of a queue a request should be written
     * to (based on a high level qualifier and type of service).
     */
    public static DniString
    buildQueueName
    ( DniString highLevelQualifier
    , DniString service
    )
    {
        // Joins the two parts with one dot, so "DNI" and "SVC" give "DNI.SVC"; a null argument
        // throws NullPointerException when its representation is read.
        return new DniString(
            highLevelQualifier.getDatarepresentation()
            + "." + service.getDatarepresentation());
    }

    /* This method creates the name of a queue a request should be written
     * to (based on an instance and type of service).
     */
    public static DniString
    buildQueueName
    ( DniString instance
    , DniString ou
    , DniString service
    )
    {
        // Joins three parts with dots, so "inst", "ou1" and "svc" give "inst.ou1.svc".
        return new DniString(
            instance.getDatarepresentation() + "."
            + ou.getDatarepresentation() + "."
            + service.getDatarepresentation());
    }

    /* This method sends a request to a specified queue and then returns the MessageId of the
     * request message.
     */
    public static byte[]
    sendRequest
    ( MQQueueManager mqm
    , MQQueue responseQueue
    , DniString userid
    , DniRequestMessage requestMsg
    , DniString instance
    , DniString ou
    , DniString service
    , DniTraceInfo trc
    )
    throws MQException
    {
        // Only derives the destination name here; tracing, opening, putting and the returned id
        // all come from the other overload.
        DniString queueName = buildQueueName(instance, ou, service);

        return sendRequest(mqm, responseQueue, userid, requestMsg, queueName, trc);
    }

    /* This method sends a request to a specified queue and then returns the MessageId of the
     * request message.
     */
    public static byte[]
    sendRequest
    ( MQQueueManager mqm
    , MQQueue responseQueue
    , DniString userid
    , DniRequestMessage requestMsg
    , DniString destQueue
    , DniTraceInfo trc
    )
    throws MQException
    {

       if (trc != null)
       {
           // Traces before the queue is opened, so the queue name is recorded even when
           // accessQueue throws.
           trc.printString("CommUtilities.sendRequest()",
               "Queue:" + destQueue.getDatarepresentation() + ";");
       }

       /* Open the destination queue
        * (output | set identity context | alternate user authority). */
       MQQueue requestQueue =
           mqm.accessQueue
           (destQueue.getDatarepresentation(),
               5136,
               "", "",
               userid.getDatarepresentation());

       /* And send the request. */
       if (responseQueue != null)
       {
           // Reply-to fields are taken from the live queue manager and queue objects, so a dynamic
           // reply queue is named by the name MQ actually gave it.
           requestMsg.replyToQueueManagerName = mqm.name;
           requestMsg.replyToQueueName = responseQueue.name;
           requestMsg.messageType = 1;  /* request */
           requestMsg.report = 0;       /* no report options */
       }
       else
       {
           // With no reply queue the message is sent as a datagram, and its reply-to and report
           // fields are left as they were.
           requestMsg.messageType = 8;  /* datagram */
       }
       // Set on every path because the put below asks to set identity context, so this user id is
       // the one carried by the sent message.
       requestMsg.userId = userid.getDatarepresentation();
       MQPutMessageOptions pmo = new MQPutMessageOptions();
       pmo.options = 1024;              /* set identity context */
       try
       {
           // The finally block closes the destination queue even when put throws, and the
           // MQException still reaches the caller.
           requestQueue.put(requestMsg, pmo);
       }
       finally
       {
           requestQueue.close();
       }

       if (trc != null)
       {
           trc.printString("CommUtilities.sendRequest()",
               "Message sent. MessageId:" + requestMsg.messageId + ";");
           if (requestMsg != null)
           {
               String hexDump = buildHexDumpFromMQMessage(requestMsg);
               trc.printString("CommUtilities.sendRequest()", hexDump);
           }
       }

       // Returns whatever message id the put left in the message object.
       return(requestMsg.messageId);
    }

    /* This method checks the response queue to see if a message with the
     * specfied CorrelId exists on it.
     */
    public static DniResponseMessage
    receiveResponse
    ( MQQueue responseQueue
    , byte[] correlId
    , int timeout
    , DniTraceInfo trc
    )
    throws MQException
    {

        if (trc != null)
        {
            trc.printString("CommUtilities.receiveResponse()",
                "Queue:" + responseQueue.name + ";");
        }

        MQGetMessageOptions gmo = new MQGetMessageOptions();

        // A timeout of zero or less returns at once when nothing matches; a positive value is a
        // wait interval, so 5000 waits up to five seconds.
        if (timeout <= 0)
        {
            gmo.options = 0;             /* no wait */
        }
        else
        {
            gmo.options = 1;             /* wait */
            gmo.waitInterval = timeout;
        }
        // Together with the correlation id set on the empty message below, this makes get return
        // only a reply carrying that id, leaving other messages on the queue.
        gmo.matchOptions = 2;            /* match correlation id */

        DniResponseMessage responseMsg = new DniResponseMessage();
        responseMsg.correlationId = correlId;

        try
        {
            responseQueue.get(responseMsg, gmo);
        }
        catch (MQException mqe)
        {
            // Only the no-message reason becomes a null result; any other MQ failure is rethrown,
            // so callers must treat null as no reply yet and retry.
            if (mqe.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE)
            {
                throw mqe;
            }
            responseMsg = null;
        }

        if (trc != null)
        {
            // The same call logs either the queue name with no message or the correlation id of
            // the received reply.
            trc.printString("CommUtilities.receiveResponse()",
                (responseMsg == null) ?
                    responseQueue.name + ": No msg available." :
                    "Message Received. CorrelId:" + responseMsg.correlationId + ";"
                );
            if (responseMsg != null)
            {
                String hexDump = buildHexDumpFromMQMessage(responseMsg);
                trc.printString("CommUtilities.receiveResponse()", hexDump);
            }
       }

        return (responseMsg);
    }

    /* This method is used to build a temporary reply queue
     * (input exclusive | alternate user authority). */
    public static MQQueue buildResponseQueue(
      MQQueueManager mqm,
      DniString userid)
      throws MQException
    {
       // The model queue plus a name pattern ending in an asterisk lets MQ create a new uniquely
       // named temporary queue for each call, opened under the given user.
       return mqm.accessQueue("DNIK.REPLY.MODEL.QUEUE",
                              4100,
                              null,
                              "DNIK.REPLY.TEMP.*",
                               userid.getDatarepresentation() );
    }

    /* Closes a reply queue that buildResponseQueue built, which deletes it. A failed close is
     * only printed, so it never hides the call's result or its exception. */
    public static void closeResponseQueue(MQQueue responseQueue)
    {
       // A null queue is ignored, so this can run in a finally block even when buildResponseQueue
       // threw.
       if (responseQueue != null)
       {
           try
           {
               responseQueue.close();
           }
           catch (MQException mqe)
           {
               mqe.printStackTrace();
           }
       }
    }

    private static String buildHexDumpFromMQMessage(
       MQMessage mqm)
    {
       // Lists the descriptor fields one per line; string fields are wrapped in single quotes so
       // trailing blanks stay visible.
       String retVal = "WebSphere MQ Message\n";
       retVal += " ApplicationIdData:       '";
       retVal += mqm.applicationIdData;
       retVal += "'\n";
       retVal += " ApplicationOriginData:   '";
       retVal += mqm.applicationOriginData;
       retVal += "'\n";
       retVal += " BackoutCount:            ";
       retVal += mqm.backoutCount;
       retVal += "\n";
       retVal += " CharacterSet:            ";
       retVal += mqm.characterSet;
       retVal += "\n";
       retVal += " Encoding:                ";
       retVal += mqm.encoding;
       retVal += "\n";
       retVal += " Expiry:                  ";
       retVal += mqm.expiry;
       retVal += "\n";
       retVal += " Feedback:                ";
       retVal += mqm.feedback;
       retVal += "\n";
       retVal += " Format:                  '";
       retVal += mqm.format;
       retVal += "'\n";
       retVal += " MessageFlags:            ";
       retVal += mqm.messageFlags;
       retVal += "\n";
       retVal += " MessageType:             ";
       retVal += mqm.messageType;
       retVal += "\n";
       retVal += " Offset:                  ";
       retVal += mqm.offset;
       retVal += "\n";
       retVal += " OriginalLength:          ";
       retVal += mqm.originalLength;
       retVal += "\n";
       retVal += " Persistence:             ";
       retVal += mqm.persistence;
       retVal += "\n";
       retVal += " Priority:                ";
       retVal += mqm.priority;
       retVal += "\n";
       retVal += " PutApplicationName:      '";
       retVal += mqm.putApplicationName;
       retVal += "'\n";
       retVal += " PutApplicationType:      ";
       retVal += mqm.putApplicationType;
       retVal += "\n";
       retVal += " PutDateTime:             ";
       retVal += mqm.putDateTime;
       retVal += "\n";
       retVal += " ReplyToQueueManagerName: '";
       retVal += mqm.replyToQueueManagerName;
       retVal += "'\n";
       retVal += " ReplyToQueueName:        '";
       retVal += mqm.replyToQueueName;
       retVal += "'\n";
       retVal += " Report:                  ";
       retVal += mqm.report;
       retVal += "\n";
       retVal += " UserId:                  '";
       retVal += mqm.userId;
       retVal += "'\n";
       try
       {
          // Saves the read position, dumps the whole body from offset zero, then restores the
          // position, so a later lazy parse of the message still starts where it did before
          // tracing.
          int oldDataOffset = mqm.getDataOffset();
          mqm.setDataOffset(0);
          byte byteArr[] = new byte[mqm.getDataLength()];
          mqm.readFully(byteArr);
          mqm.setDataOffset(oldDataOffset);
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          PrintStream ps = new PrintStream(baos);
          // The dump is written into memory through a PrintStream and then appended as text after
          // the header listing.
          DniUtilities.printByteArrayAsHexDump(byteArr, ps);
          ps.close();
          retVal += new String(baos.toByteArray(), "UTF-8");
       }
       catch (EOFException eof)
       {
          // Any read failure returns only this fixed text, so the header listing built above is
          // dropped as well.
          return "(error in CommUtilities.buildHexDumpFromMQMessage)";
       }
       catch (IOException ioe)
       {
          return "(error in CommUtilities.buildHexDumpFromMQMessage)";
       }
       return retVal;
    }
}
