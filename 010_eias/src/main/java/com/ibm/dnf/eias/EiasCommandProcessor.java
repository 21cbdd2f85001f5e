/*
 * Runs one background thread that reads command messages from the engine's command queue, waiting
 * without limit, and executes the UpdConfig, Recover or Stop actions on the engine. Each message
 * is checked for a reply-to queue, parsed into an MQRFH2 header and a ComIbmDni folder, and passed
 * to process. process dispatches the action and answers through sendResponse, which turns the same
 * MQMessage object into the reply. Failures map to exception types. Unprocessable messages only
 * raise an event. Corrupt messages get a reply without a header. Incorrect or failed commands get
 * a reply with a "Failed" completion folder. A StopRequestException ends the loop and terminates
 * the engine. The volatile fTerminationOngoing flag is shared between the worker thread and the
 * callers of start, stop and process; stop unblocks the waiting get either by inhibiting gets or
 * by putting a termination message.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.ActionFolder;
import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.com.ResponseFolder;
import com.ibm.dnf.mq.MqChannelDefinition;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqMessageException;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.StartStoppable;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

import org.w3c.dom.Node;

class EiasCommandProcessor implements Runnable,StartStoppable
{
    static final String copyright =
        "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    private static final String sourceClass =
        EiasCommandProcessor.class.getName();

    private static final Logger logger =
        Logger.getLogger(sourceClass);

    /**
     * MQGMO_WAIT with an unlimited interval makes each get block until a message arrives or the
     * get fails. This is why stop has to act on the queue to end the thread.
     */
    protected static MQGetMessageOptions mqGetMessageOptions;
    static
    {
        logger.entering(sourceClass, "static");
        mqGetMessageOptions = new MQGetMessageOptions();
        mqGetMessageOptions.options |= MQConstants.MQGMO_WAIT;
        mqGetMessageOptions.waitInterval = MQConstants.MQWI_UNLIMITED;
        logger.exiting(sourceClass, "static");
    } // static initialize

    protected EiasEngine eiasEngine;

    /**
     * Volatile so that a value written by stop on another thread is seen by the loop test in run.
     */
    private volatile boolean fTerminationOngoing;
    private Thread serverThread;
    /**
     * Static counter shared by all instances; each start increments it, naming threads
     * EiasCommandProcessor-1, EiasCommandProcessor-2, and so on.
     */
    private static int iServerThreadId = 0;

    public EiasCommandProcessor(EiasEngine eiasEngine)
    {
        super();
        this.eiasEngine = eiasEngine;
    } // constructor

    /**
     * One MQMessage and one DomParser are reused for every message. The command queue is opened
     * once before the loop, and failing to open it is fatal.
     */
    public void run()
    {
        logger.entering(sourceClass, "run");
        logger.info("[thd]Run thread " + Thread.currentThread().getName());

        MQMessage mqMessageRequest;
        DomParser parser = new DomParser();
        mqMessageRequest = new MQMessage();

        try
        {
            MQQueue queue;
            
            // Get the queue.
            try
            {
                // Any MQException here becomes a StopRequestException, which skips the loop and
                // goes straight to the termination handling at the end of run.
                queue = eiasEngine.mqAccess.getQueue
                (
                    eiasEngine.mqAccess.commandQueueName,
                    MQConstants.MQOO_INPUT_AS_Q_DEF
                );
            }
            catch (MQException e)
            {
                throw new StopRequestException(
                    "com.queueNotAccessable",
                    new Parameter[]{
                        new Parameter(1,eiasEngine.mqAccess.commandQueueName),
                        new Parameter(2,eiasEngine.mqAccess.queueManagerName),
                        new Parameter(3,MqOps.getMQExceptionInfo(e))
                    }
                );
            }

            //main loop for each command request message
            while ( !fTerminationOngoing )
            {
                // Get the command message to process
                try
                {
                    logger.finer(
                        "[thd][mq]Start getting command request message from queue "
                        +queue.name
                        +"."
                    );
                    // The get fills mqMessageRequest in place; its id fields, cleared at the end
                    // of each pass, decide which message matches.
                    queue.get(mqMessageRequest,mqGetMessageOptions);
                    logger.finer("[thd]End waiting for message.");
                }
                catch (MQException e)
                {

                    // 2110 = MQRC_FORMAT_ERROR
                    if (e.reasonCode == 2110)
                    {
                        // With this reason MQ still returns the message, only unconverted, so
                        // processing goes on. Any other reason stops the thread. This includes the
                        // get-inhibited failure that stop provokes, which the StopRequestException
                        // handler then only logs because the flag is already set.
                        logger.finer(
                            "[mq]MQException with RC=MQRC_FORMAT_ERROR caught; "
                            + "continue without character set conversion."
                        );
                    }
                    else
                        throw new StopRequestException(
                            "com.queueNotAccessable",
                            new Parameter[]{
                                new Parameter(1,eiasEngine.mqAccess.commandQueueName),
                                new Parameter(2,eiasEngine.mqAccess.queueManagerName),
                                new Parameter(3,MqOps.getMQExceptionInfo(e))
                            }
                        );
                } // catch MQException
                logger.info(
                    "[mq]Command request message got from queue"
                    +queue.name
                    +"."
                );
                // Logs the descriptor fields of the received message.
                MqOps.logAttributes(mqMessageRequest);

                try
                {
                    // Detect unprocessable message:
                    // a request message must have a reply-to queue
                    if (
                        (mqMessageRequest.messageType == MQConstants.MQMT_REQUEST)
                        &&
                        (mqMessageRequest.replyToQueueName.trim().length() == 0)
                    )
                    {
                        // A request without a reply-to queue cannot be answered, so the handler
                        // below only writes an event and the message is dropped. Non-request
                        // messages may omit the reply-to queue, since sendResponse answers only
                        // requests.
                        throw new EiasUnprocessableMessageException(
                            "dnfe.cmd.noReplyToQueue",
                            null,
                            mqMessageRequest
                        );
                    }

                    MqRFH2 mqrfh2;
                    try
                    {
                        //Construct MQRFH2
                        mqrfh2 =
                            new MqRFH2(
                                mqMessageRequest,
                                new MqBaseDataDescription(mqMessageRequest)
                            );
                    }
                    catch (MqMessageException e)
                    {
                        // The message id is hex-formatted so it can be shown in the error text.
                        String hexId =
                            SystemOps.byteArrayToHexString(
                                mqMessageRequest.messageId
                            );
                        // The header is passed as null because it could not be built, and the
                        // corrupt-message handler replies without a header anyway.
                        throw new EiasCorruptMessageException(
                            "dnfe.cmd.invalidMqFormat",
                            new Parameter[]{
                                new Parameter(1,hexId),
                                new Parameter(2,e.getHint())
                            },
                            mqMessageRequest,
                            null
                        );
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        throw new EiasCorruptMessageException(
                            "dnfe.cmd.invalidHeaderEncoding",
                            new Parameter[]{new Parameter(1,e.getMessage())},
                            mqMessageRequest,
                            null
                        );
                    }
                    catch (IOException e)
                    {
                        String errorText =
                            ProgramMsgs.getMsgFragment(
                                "com.ioException",
                                new Object[]{e.getMessage()}
                            );
                        throw new EiasCorruptMessageException(
                            "com.internalError",
                            new Parameter[]{new Parameter(1,errorText)},
                            mqMessageRequest,
                            null
                        );
                    }

                    //Locate ComIbmDni folder
                    String comIbmDniXml = mqrfh2.removeFolder("ComIbmDni");
                    // removeFolder returns the folder XML and also takes it out of the header.
                    // process puts an updated copy back before the reply is serialized.
                    if (comIbmDniXml == null)
                    {
                        throw new EiasCorruptMessageException(
                            "dnfe.cmd.noComIbmDni",
                            null,
                            mqMessageRequest,
                            mqrfh2
                        );
                    }

                    logger.info("comIbmDni=" + comIbmDniXml);

                    Node comIbmDniNode;
                    try
                    {
                        // InitializationException is reported as an internal error, while
                        // ExecutionException means the folder XML itself is bad.
                        comIbmDniNode =
                            parser.parseString(
                                comIbmDniXml.trim(),
                                "ComIbmDni"
                            );
                    }
                    catch (InitializationException e)
                    {
                        throw new EiasCorruptMessageException(
                            "com.internalError",
                            new Parameter[]{new Parameter(1,e.getHint())},
                            mqMessageRequest,
                            mqrfh2
                        );
                    }
                    catch (ExecutionException e)
                    {
                        throw new EiasCorruptMessageException(
                            "dnfe.cmd.corruptComIbmDni",
                            new Parameter[]{new Parameter(1,e.getHint())},
                            mqMessageRequest,
                            mqrfh2
                        );
                    }

                    //Generate ComIbmDni folder object
                    ComIbmDniFolder comIbmDni;
                    try
                    {
                        comIbmDni =
                            new ComIbmDniFolder(comIbmDniNode,"ComIbmDni");
                    }
                    catch (InitializationException e)
                    {
                        throw new EiasCorruptMessageException(
                            "dnfe.cmd.corruptComIbmDni",
                            new Parameter[]{new Parameter(1,e.getMessage())},
                            mqMessageRequest,
                            mqrfh2
                        );
                    }

                    // process can raise corrupt, incorrect and execution exceptions, handled
                    // below, or a StopRequestException, which ends the loop.
                    process(mqMessageRequest, mqrfh2, comIbmDni);

                } // try process
                catch (EiasUnprocessableMessageException e)
                {
                    // No reply is possible, so the failure is only written as an event.
                    logger.warning("[err]" + e.getMessage());
                    eiasEngine.mqAccess.eventWriter.write(
                        eiasEngine.ou,
                        ProgramMsgs.getMsgId(e.msgKey),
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
                        e.parameters
                    );
                }
                catch (EiasCorruptMessageException e)
                {
                    logger.warning("[err]" + e.getMessage());
                    // Replying with a null header makes sendResponse send an empty reply with
                    // feedback MQFB_APPL_FIRST, and only if the message was a request.
                    sendResponse(e.mqMessage, null);

                }
                catch (EiasIncorrectMessageException e)
                {
                    logger.warning("[err]" + e.getMessage());
                    // The action gets a "Failed" completion, the updated ComIbmDni folder is
                    // written back into the header, and the reply carries it.
                    ResponseFolder response = new ResponseFolder();
                    response.completion =
                        new CompletionFolder("Failed");
                    e.action.response = response;
                    e.mqrfh2.putFolder("ComIbmDni",e.comIbmDni.toXmlString());
                    sendResponse(e.mqMessage, e.mqrfh2);
                }
                catch (EiasCommandExecutionException e)
                {
                    logger.warning("[err]" + e.getMessage());
                    // An execution failure is both written as an event and answered with a
                    // "Failed" completion in the reply.
                    eiasEngine.mqAccess.eventWriter.write(
                        eiasEngine.ou,
                        ProgramMsgs.getMsgId(e.msgKey),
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
                        e.parameters
                    );
                    ResponseFolder response = new ResponseFolder();
                    response.completion =
                        new CompletionFolder("Failed");
                    e.action.response = response;
                    e.mqrfh2.putFolder("ComIbmDni",e.comIbmDni.toXmlString());
                    sendResponse(e.mqMessage, e.mqrfh2);
                }

                //Reset mqMessageRequestId and mqMessageRequestCorrelationId before loop
                mqMessageRequest.messageId = null;
                // With the message id cleared on the line before, clearing the correlation id as
                // well lets the next get take any message. Ids left over from this message, or
                // from the reply built from it, would restrict the get to matching messages only.
                mqMessageRequest.correlationId = null;
            } // while running
        } // try
        catch (StopRequestException e)
        {
            // If termination was already requested, the exception is the expected end of a blocked
            // get and is only logged. Otherwise the flag is set first, so any stop call made
            // during engine termination returns at once, and then the event is written and the
            // engine terminated.
            if (!fTerminationOngoing)
            {
                fTerminationOngoing = true;
                logger.severe("[err]" + e.getMessage());

                try
                {
                    eiasEngine.mqAccess.eventWriter.write(
                        eiasEngine.ou,
                        ProgramMsgs.getMsgId(e.msgKey),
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
                        Parameter.getParameters(e.parameters)
                    );
                }
                catch (StopRequestException e2)
                {
                    // A failed event write is only logged, so that the engine termination below
                    // still runs.
                    logger.warning("[err]" + e2.getMessage());
                }
                eiasEngine.terminate();
            }
            else
            {
                logger.info("[err]" + e.getMessage());
            }
        } // catch StopRequestException

        // Clearing the reference makes stop and waitUntilStopped treat the processor as not
        // running.
        serverThread = null;
        logger.info("[thd]Thread ends " + Thread.currentThread().getName());
        logger.exiting(sourceClass, "run");
    } // Thread run

    /**
     * Executes the command of a request message and sends the reply.
     * @param mqMessageRequest the command request message
     * @param mqrfh2 the MQRFH2 header parsed from the message
     * @param comIbmDni the ComIbmDni folder parsed from the MQRFH2 header
     */
    protected void process(
        MQMessage mqMessageRequest,
        MqRFH2 mqrfh2,
        ComIbmDniFolder comIbmDni
    )
    throws EiasCorruptMessageException,
    EiasIncorrectMessageException,
    EiasCommandExecutionException,
    StopRequestException
    {
        logger.entering(sourceClass, "process",
            new Object[]{ mqMessageRequest, mqrfh2, comIbmDni });

        //Get action folder name
        if (comIbmDni.function == null)
        {
            // A folder without Function is reported as corrupt. The corrupt-message handler
            // answers with an empty reply.
            throw new EiasCorruptMessageException(
                "dnfe.cmd.incompleteComIbmDni",
                new Parameter[]{new Parameter(1,"Function")},
                mqMessageRequest,
                mqrfh2
            );
        }

        // The action is looked up under the engine's command service name; a missing entry is
        // reported as an incomplete folder, naming the missing path.
        ActionFolder action =
            comIbmDni.function.actions.get(EiasEngine.cmdServiceName);
        if (action == null)
        {
            throw new EiasCorruptMessageException(
                "dnfe.cmd.incompleteComIbmDni",
                new Parameter[]{
                    new Parameter(1,"Function." + EiasEngine.cmdServiceName)
                },
                mqMessageRequest,
                mqrfh2
            );
        }

        //Log action
        logger.info(action.name + " request received.");

        //Check that the request contains the correct ou
        if ((comIbmDni.ou == null) || (!comIbmDni.ou.equals(eiasEngine.ou)))
        {
            // A missing or different ou is an incorrect message, so the sender gets a "Failed"
            // reply that includes its folder.
            throw new EiasIncorrectMessageException(
                "dnfe.cmd.wrongOu",
                new Parameter[]{
                    new Parameter(1,comIbmDni.ou),
                    new Parameter(2,eiasEngine.ou)
                },
                mqMessageRequest,
                mqrfh2,
                comIbmDni,
                action
            );
        }

        //Process call
        if (action.name.equals("UpdConfig"))
        {
            // The engine's response folder is stored in the action so it goes back in the reply.
            // If fTerminateIfUpdConfigFailed is set and the completion code is "Failed", the
            // processor also terminates after this message.
            action.response = eiasEngine.updConfig(comIbmDni.properties);
            if (
                eiasEngine.fTerminateIfUpdConfigFailed &&
                    ((ResponseFolder)action.response).completion.code.equals(
                        "Failed"
                    )
            )
            {
                // The flag is set before terminate, so the loop ends after this message and a stop
                // call made during termination does nothing. The reply below is still sent.
                fTerminationOngoing=true;
                eiasEngine.terminate();
            }
        }
        else if (action.name.equals("Recover"))
        {
            // The Recover action is passed straight to the engine, and its result becomes the
            // action response.
            action.response = eiasEngine.recover(true,true);
        }
        else if (action.name.equals("Stop"))
        {
            // Stop terminates the engine but still answers "Ok". The flag ends the loop once this
            // reply has been sent.
            fTerminationOngoing=true;
            eiasEngine.terminate();
            ResponseFolder response = new ResponseFolder();
            response.completion = new CompletionFolder("Ok");
            action.response = response;
        }
        else
        {
            // Any other action name is answered with a "Failed" reply naming the unknown command.
            throw new EiasIncorrectMessageException(
                "dnfe.cmd.unknownCommand",
                new Parameter[]{new Parameter(1,action.name)},
                mqMessageRequest,
                mqrfh2,
                comIbmDni,
                action
            );
        }

        //Send reply
        mqrfh2.putFolder("ComIbmDni",comIbmDni.toXmlString());
        // The ComIbmDni folder, now holding the action response, was written back into the header
        // on the line before, so the reply carries the result.
        sendResponse(mqMessageRequest, mqrfh2);

        logger.exiting(sourceClass, "process");
    } // process


    /**
     * Only request messages are answered; for any other message type this does nothing. The
     * request object is turned into the reply in place, so its earlier content is lost. MQ and I/O
     * failures are fatal for the command thread.
     */
    protected void sendResponse(MQMessage mqMessageRequest, MqRFH2 mqrfh2)
    throws StopRequestException
    {
        logger.entering(sourceClass, "sendResponse",
            new Object[]{ mqMessageRequest, mqrfh2 });

        if (mqMessageRequest.messageType==MQConstants.MQMT_REQUEST)
        {
            // Save ReplyToQueueManagerName and ReplyToQueueName
            String replyToQueueManagerName =
                mqMessageRequest.replyToQueueManagerName;
            // The reply-to names are saved because they are cleared on the message below but are
            // still needed to open the reply queue.
            String replyToQueueName =
                mqMessageRequest.replyToQueueName;
            try
            {
                // Clear Message
                mqMessageRequest.clearMessage();
                // Set correlId based on report options
                if ((mqMessageRequest.report & 0x80)==0) // MQRO_PASS_MSG_ID
                {
                    // Ids follow the request's report options. With neither PASS bit set (report
                    // 0), the request's message id becomes the correlation id and the message id
                    // is cleared. With only PASS_CORREL_ID set, the correlation id is kept and the
                    // message id cleared. With PASS_MSG_ID set, both ids stay unchanged.
                    if ((mqMessageRequest.report & 0x40)==0) // MQRO_PASS_CORREL_ID
                    {
                        mqMessageRequest.correlationId =
                            mqMessageRequest.messageId;
                    } // if
                    mqMessageRequest.messageId = null;
                } // if

                // The reply-to fields are cleared so that the reply itself asks for no reply.
                mqMessageRequest.messageType   = MQConstants.MQMT_REPLY;
                mqMessageRequest.replyToQueueManagerName = null;
                mqMessageRequest.replyToQueueName = null;

                if (mqrfh2 != null)
                {
                    mqrfh2.serialize(mqMessageRequest);
                    mqrfh2.removeFolder("ComIbmDni");
                    // A reply with a header gets feedback 0 (MQFB_NONE). The header is serialized
                    // before its ComIbmDni folder is removed, so the reply carries the folder and
                    // only the MqRFH2 object loses it. A reply without a header gets
                    // MQFB_APPL_FIRST.
                    mqMessageRequest.feedback =
                        0; // MQFB_NONE
                }
                else
                mqMessageRequest.feedback =
                    MQConstants.MQFB_APPL_FIRST;

                //-------------------------------------------------------------------------
                // Put the Message to temporary MQ queue to send reply
                //-------------------------------------------------------------------------
                eiasEngine.mqAccess
                    .getRemoteTemporaryQueue(
                        replyToQueueManagerName,
                        replyToQueueName,
                        MQConstants.MQOO_OUTPUT
                    )
                    .put(mqMessageRequest);
            }
            catch (MQException e)
            {
                // A failed reply put turns into StopRequestException, which ends the command
                // thread and terminates the engine.
                throw new StopRequestException(
                    "com.queueNotAccessable",
                    new Parameter[]{
                        new Parameter(1,replyToQueueName),
                        new Parameter(2,replyToQueueManagerName),
                        new Parameter(3,MqOps.getMQExceptionInfo(e))
                    }
                );
            } // catch MQException
            catch (IOException e)
            {
                String errorText =
                    ProgramMsgs.getMsgFragment(
                        "com.ioException",
                        new Object[]{e.getMessage()}
                    );
                // A failure to serialize the header is also fatal.
                throw new StopRequestException(
                    "com.internalError",
                    new Parameter[]{new Parameter(1,errorText)}
                );
            }
        } // if request message
        logger.exiting(sourceClass, "sendResponse");
    } // sendResponse


    //------------------------------------------------------------------------
    // Start command processor thread.
    //-------------------------------------------------------------------------
    public void start()
    {
        logger.entering(sourceClass, "start");
        // The flag is reset so that a processor stopped earlier loops again. Each call creates a
        // new thread with the next number in its name.
        fTerminationOngoing = false;
        serverThread = new Thread(this);
        String threadName = "EiasCommandProcessor-" +
            String.valueOf(++iServerThreadId);
        serverThread.setName(threadName);
        logger.info("[thd]Start thread " + threadName);
        serverThread.start();
        logger.exiting(sourceClass, "start");
    } // start

    //-------------------------------------------------------------------------
    // Stop command processor thread.
    //-------------------------------------------------------------------------
    public void stop(boolean rqToLeaveCmdMessagesOnTheQueue)
    {
        logger.entering(sourceClass, "stop", ""+rqToLeaveCmdMessagesOnTheQueue);
        // Acts only while a thread exists and no stop is in progress, so repeated calls, or calls
        // during termination, do nothing.
        if ((serverThread != null) && (!fTerminationOngoing))
        {
            String threadName = serverThread.getName();
            logger.info("[thd]Stop thread " + threadName);
            fTerminationOngoing = true;
            try
            {
                // Deploying the channel definition and the queue operations that follow both
                // happen while holding MqChannelDefinition.lock.
                synchronized (MqChannelDefinition.lock)
                {
                    eiasEngine.mqAccess.mqChannelDefinition.deploy();
                    // The blocked get has to be woken. When messages must stay on the queue, gets
                    // are inhibited so the waiting get fails, and gets are allowed again only
                    // after the thread has ended. Otherwise a termination message is put on the
                    // queue; the get returns it, and after handling it the loop sees the flag and
                    // exits, while stop does not wait.
                    if (rqToLeaveCmdMessagesOnTheQueue)
                    {
                        MQQueue queue =
                            eiasEngine.mqAccess.getQueue
                            (
                                eiasEngine.mqAccess.commandQueueName,
                                MQConstants.MQOO_SET
                            );
                        try
                        {
                            queue.setInhibitGet(1); // get inhibited
                            waitUntilStopped();
                            queue.setInhibitGet(0); // get allowed
                        }
                        finally
                        {
                            // The queue opened for setting attributes is closed even if inhibiting
                            // or waiting fails.
                            queue.close();
                        }
                    }
                    else
                        MqOps.putTerminationMessage
                        (
                            eiasEngine.mqAccess.queueManagerName,
                            eiasEngine.mqAccess.commandQueueName,
                            eiasEngine.mqAccess
                        );
                }
            }
            catch (MQException e)
            {
                // MQ and I/O errors are only logged. stop does not throw, and it still logs the
                // thread as stopped.
                String errorText =
                    ProgramMsgs.getMsgText(
                        "com.mqException",
                        new Object[] { e.getMessage() }
                    );
                logger.severe(
                    "[thd][err][mq]"
                    +errorText
                );
            }
            catch (IOException e)
            {
                String errorText =
                    ProgramMsgs.getMsgFragment(
                        "com.ioException",
                        new Object[] { e.getMessage() }
                    );
                errorText =
                    ProgramMsgs.getMsgText(
                        "com.internalError",
                        new Object[] { errorText }
                    );
                logger.severe(
                    "[thd][err]"
                    +errorText
                );
            }
            logger.info("[thd]Thread stopped " + threadName);
        } // if
        logger.exiting(sourceClass, "stop");
    } // stop

    //-------------------------------------------------------------------------
    // Wait for completion of command processor thread.
    //-------------------------------------------------------------------------
    public void waitUntilStopped()
    {
        logger.entering(sourceClass, "waitUntilStopped");
        // The field is read once into a local variable, because run sets it to null when the
        // thread ends; this keeps it from becoming null between the check and the join.
        Thread serverThread = this.serverThread;
        if (serverThread != null)
        {
            logger.info("[thd]Wait thread end " + serverThread.getName());
            try
            {
                // Blocks until run returns. An interrupt ends the wait early, and the method
                // returns normally.
                serverThread.join();
            }
            catch (InterruptedException e)
            {}
        } // if
        logger.exiting(sourceClass, "waitUntilStopped");
    } // waitUntilStopped

} // class EiasCommandProcessor
