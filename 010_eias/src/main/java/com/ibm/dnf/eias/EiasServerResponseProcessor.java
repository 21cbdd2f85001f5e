/*
 * Runs a worker thread that blocks on the application server response queue, matches each response
 * to its stored request through the correlation table and the server message table, wraps the
 * payload in an MQHA payload, records the response as received and hands it to the engine's
 * sender. Each message is handled in units of work: the get is under syncpoint, and database work
 * is committed either explicitly or, with two-phase commit, through the queue manager's global
 * unit of work begun before each get. Messages rejected as corrupt or incorrect go to the backout
 * queue with an event, and the thread keeps running. Database, queue and I/O failures back out and
 * end the thread through a StopRequestException, which terminates the engine unless a stop is
 * already in progress. start and stop are synchronized and manage one thread at a time; stop
 * either inhibits gets and joins the thread, or puts a termination message.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.EnvModeFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.eias.db.EiasDBTablesAccess;
import com.ibm.dnf.mq.MqChannelDefinition;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqDataIOStatus;
import com.ibm.dnf.mq.msg.MqMessageException;
import com.ibm.dnf.mq.msg.MqPayload;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.swift.api.MqHaEnvelope;
import com.ibm.dnf.swift.api.MqHaException;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.StartStoppable;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;
import com.ibm.dnf.util.XmlFolderSpec;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
 * This class waits for answers from the application server, processes them,
 * sends them on and deletes the corresponding request message from the
 * server message table.
 */
class EiasServerResponseProcessor
    implements Runnable,
        StartStoppable
{
    static final String copyright =
        "\n" +
        "(c) Copyright IBM Corporation 2002, 2005.\n";

    /**
     * Name of this class
     */
    private static final String sourceClass = EiasServerResponseProcessor.class.getName();
    /**
     * The logger instance
     */
    private static final Logger logger = Logger.getLogger(sourceClass);
    /**
     * The message get options
     */
    protected static MQGetMessageOptions mqGetMessageOptions;
    static {
        // Builds the get options once, shared by all instances. MQGMO_WAIT with MQWI_UNLIMITED
        // makes every get block until a message arrives or the get fails. MQGMO_SYNCPOINT puts the
        // get under a unit of work, so a backout returns the message to the queue and only a
        // commit removes it.
        logger.entering(sourceClass, "static");
        mqGetMessageOptions = new MQGetMessageOptions();
        mqGetMessageOptions.options |= MQConstants.MQGMO_WAIT;
        mqGetMessageOptions.options |= MQConstants.MQGMO_SYNCPOINT;
        mqGetMessageOptions.waitInterval = MQConstants.MQWI_UNLIMITED;
        logger.exiting(sourceClass, "static");
    }

    /**
     * The Enterprise Interface Application Server Facility Engine containing
     * the components
     */
    protected EiasEngine eiasEngine;
    /**
     * The message queue manager
     */
    protected MQQueueManager mqQueueManager;
    /**
     * The queue for the application server responses
     */
    protected MQQueue mqServerResponseQueue;

    /**
     * The database connection
     */
    protected Connection con;
    /**
     * The statement to update the message status
     */
    protected PreparedStatement updateMsgStatusStatement;
    /**
     * The statement to mark a message as response received
     */
    protected PreparedStatement updateResponseMsgReceivedStatement;
    /**
     * The statement to delete a message
     */
    protected PreparedStatement deleteMsgStatement;
    /**
     * The statement to select a message based on the correlation id
     */
    protected PreparedStatement selectCorMsgStatement;
    /** The statement to delete a correlation row */
    protected PreparedStatement deleteCorMsgStatement;
    /**
     * The statement to select a message
     */
    protected PreparedStatement selectMsgStatement;

    /**
     * The parser for the ComIbmDni folder
     */
    private DomParser domParser;
    /**
     * The transfer object for a payload
     */
    private XmlFolderSpec xmlPayloadSpec;
    /**
     * The transfer object for a document
     */
    private XmlFolderSpec xmlDocumentSpec;
    /**
     * Is the termination ongoing?
     */
    private volatile boolean fTerminationOngoing;
    /**
     * The thread running the application server response processing
     */
    private Thread serverThread;
    /**
     * Counter used to number the thread names
     */
    private static int iServerThreadId = 0;

    /**
     * Constructor
     * @param eiasEngine the engine containing the components.
     */
    public EiasServerResponseProcessor(EiasEngine eiasEngine)
    {
        // Only stores the engine and creates the parsing helpers; queue and database resources are
        // not touched here but opened in run, on the worker thread.
        this.eiasEngine = eiasEngine;
        domParser = new DomParser();
        xmlPayloadSpec = new XmlFolderSpec();
        xmlDocumentSpec = new XmlFolderSpec(null, "Document");
    } // EiasServerResponseProcessor

    /**
     * The thread which processes the incoming application server responses.
     */
    public void run()
    {
        logger.entering(sourceClass, "run");
        logger.info("[thd]Run thread " + Thread.currentThread().getName());
        MQMessage mqServerResponseMessage;

        MqRFH2                 mqrfh2;
        Node                   dniXmlDoc;
        ComIbmDniFolder        comIbmDniFolder;
        int                    iEnvModeServerSend;
        MqPayload              requestMqPayload;

        // One MQMessage is reused for every get; the ids the previous get filled in are cleared at
        // the end of each iteration.
        mqServerResponseMessage = new MQMessage();

        // Every failure that must end the thread surfaces as a StopRequestException and reaches
        // the outer catch. Per-message rejections are caught inside the loop and do not end it.
        try {
            // Initialize
            try {
                mqQueueManager = eiasEngine.mqAccess.getQueueManager();
                // The MQOO_SET option is required for setInhibitGet; allowing gets here ensures
                // the loop can read even if the queue attribute was set to get-inhibited.
                mqServerResponseQueue = eiasEngine.mqAccess.getServerResponseQueue(MQConstants.MQOO_INPUT_AS_Q_DEF | MQConstants.MQOO_SET);
                // MQQA_GET_ALLOWED
                mqServerResponseQueue.setInhibitGet(0);
            } catch (MQException e) {
                // Failing to open the queue ends the thread before any database connection is
                // made; the queue name, queue manager name and MQ error details become the message
                // parameters.
                throw new StopRequestException(
                    "com.queueNotAccessable",
                    new Parameter[] {
                        new Parameter(1, eiasEngine.mqAccess.serverResponseQueueName),
                        new Parameter(2, eiasEngine.mqAccess.queueManagerName),
                        new Parameter(3, MqOps.getMQExceptionInfo(e))
                    }
                );
            }
            try {
                // With two-phase commit the connection is obtained through the queue manager, so
                // database work joins the MQ global unit of work. Otherwise a plain connection is
                // used, and the loop commits it explicitly with EiasDBTablesAccess.commit.
                con = eiasEngine.fTwoPhaseCommitTransactions
                    ? eiasEngine.dbTablesAccess.getXAConnection(mqQueueManager)
                    : eiasEngine.dbTablesAccess.getConnection(false);
                // All statements are prepared once on this connection and reused for every
                // message, so they stay valid only until the connection is closed at the end of
                // run.
                updateMsgStatusStatement = eiasEngine.dbTablesAccess.serverMsgTable.getUpdateMsgStatusStatement(con);
                updateResponseMsgReceivedStatement = eiasEngine.dbTablesAccess.serverMsgTable.getUpdateMsgToResponseReceivedStatement(con);
                deleteMsgStatement = eiasEngine.dbTablesAccess.serverMsgTable.getDeleteMsgStatement(con);
                selectCorMsgStatement = eiasEngine.dbTablesAccess.serverMsgCorTable.getSelectMsgStatement(con);
                deleteCorMsgStatement = eiasEngine.dbTablesAccess.serverMsgCorTable.getDeleteMsgStatement(con);
                selectMsgStatement = eiasEngine.dbTablesAccess.serverMsgTable.getSelectMsgStatement(con);
            } catch (DbException e) {
                // DbException already carries a message key and parameters, which are passed on
                // unchanged.
                throw new StopRequestException(
                    e.msgKey,
                    e.parameters
                );
            }
            // loop
            while (! fTerminationOngoing) {
                // The flag is volatile because stop sets it from another thread. It is only
                // checked between messages, so a thread blocked in get keeps waiting until stop
                // inhibits gets or puts the termination message.
                try {
                    // wait for incoming messages
                    if (eiasEngine.fTwoPhaseCommitTransactions) {
                        // In two-phase mode each message's work, the get included, runs in a
                        // global unit of work started here and ended by EiasMqAccess.commit or
                        // backout.
                        mqQueueManager.begin();
                    }
                    logger.finer("[thd][mq]Start getting response message from queue " + mqServerResponseQueue.name + ".");
                    // Blocks without a time limit because of the static get options; the message
                    // is taken under syncpoint.
                    mqServerResponseQueue.get(mqServerResponseMessage, mqGetMessageOptions);
                    logger.finer("[thd]End waiting for message.");
                } catch (MQException mqE) {
                    // 2110 = MQRC_FORMAT_ERROR
                    if (mqE.reasonCode == 2110) {
                        // With this reason code the message has still been taken from the queue,
                        // only without conversion, so processing continues with the unconverted
                        // data instead of stopping.
                        logger.finer("[mq]MQException with RC=MQRC_FORMAT_ERROR caught; continue without character set conversion.");
                    } else {
                        // Any other reason code backs out and ends the thread, including the
                        // get-inhibited failure that stop(true) causes. A backout failure is only
                        // logged, so the original queue error is the one reported.
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe(sre.getMessage());
                        }
                        throw new StopRequestException(
                            "com.queueNotAccessable",
                            new Parameter[] {
                                new Parameter(1, eiasEngine.mqAccess.serverResponseQueueName),
                                new Parameter(2, eiasEngine.mqAccess.queueManagerName),
                                new Parameter(3, MqOps.getMQExceptionInfo(mqE))
                            }
                        );
                    }
                }
                logger.info("[mq]Application server response message with id " +
                    SystemOps.byteArrayToHexString(mqServerResponseMessage.messageId) +
                    " got from MQ queue " + eiasEngine.mqAccess.serverResponseQueueName + ".");
                MqOps.logAttributes(mqServerResponseMessage);

                // A fresh message object per response, filled first from the correlation row and
                // then from the server message row.
                EiasServerMessage serverMessage = new EiasServerMessage();

                // get the message for the corresponding correlation id to get all the message parameters
                try {
                    // The response's correlation id is used as the application message id, which
                    // is the key of the correlation row lookup and delete.
                    serverMessage.appMqMessageId = mqServerResponseMessage.correlationId;
                    try {
                        // initializeMsg fills serverMessage from the correlation row, and
                        // deleteMsg removes that row in the same uncommitted work, so a later
                        // backout restores it. A failed lookup or delete backs out the get and
                        // stops the thread.
                        eiasEngine.dbTablesAccess.serverMsgCorTable.initializeMsg(selectCorMsgStatement, serverMessage);
                        eiasEngine.dbTablesAccess.serverMsgCorTable.deleteMsg(deleteCorMsgStatement, serverMessage.appMqMessageId);
                    } catch (DbException e) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            e.msgKey,
                            e.parameters
                        );
                    }
                    // get the parameter of the corresponding message
                    try {
                        // The second lookup reads the request's stored parameters (partner name,
                        // encoding, request message id, audit fields) from the server message
                        // table, using what the correlation lookup set.
                        eiasEngine.dbTablesAccess.serverMsgTable.initializeMsg(selectMsgStatement, serverMessage);
                    } catch (DbException e) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            e.msgKey,
                            e.parameters
                        );
                    }
    
                    // Parse the RFH2 header
                    try {
                        // Format and encoding errors in the RFH2 header mark the message as
                        // corrupt, so it goes to the backout queue. An I/O error is treated as
                        // internal: it backs out and stops the thread.
                        mqrfh2 = new MqRFH2(mqServerResponseMessage, new MqBaseDataDescription(mqServerResponseMessage));
                    } catch (MqMessageException e) {
                        String messageIdHex = SystemOps.byteArrayToHexString(mqServerResponseMessage.messageId);
                        // No RFH2 is attached, because parsing it is what failed.
                        throw new EiasCorruptMessageException(
                            "dnfe.srpp.invalidMqFormat",
                            new Parameter[] { new Parameter(1, messageIdHex), new Parameter(2, e.getHint()) },
                            mqServerResponseMessage,
                            null
                        );
                    } catch (UnsupportedEncodingException e) {
                        throw new EiasCorruptMessageException(
                            "dnfe.srpp.invalidHeaderEncoding",
                            new Parameter[] { new Parameter(1, e.getMessage()) },
                            mqServerResponseMessage,
                            null
                        );
                    } catch (IOException e) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
                        throw new StopRequestException(
                            "com.internalError",
                            new Parameter[] { new Parameter(1, msgFragment) }
                        );
                    }
                    // Get the ComIbmDni folder
                    String folder = mqrfh2.getFolder("ComIbmDni");
                    // A response without a ComIbmDni folder is rejected as corrupt; the parsed
                    // RFH2 is attached to the exception.
                    if (folder == null) {
                        throw new EiasCorruptMessageException(
                            "dnfe.srpp.noComIbmDni",
                            null,
                            mqServerResponseMessage,
                            mqrfh2
                        );
                    } else {
                        // Convert the ComIbmDni folder into a DOM tree
                        try {
                            // RFH2 folder data is blank-padded, so trimming keeps the padding out
                            // of the parse. A parser initialization failure is reported as an
                            // internal error and a parse failure as a corrupt folder; both send
                            // the message to the backout queue.
                            dniXmlDoc = domParser.parseString(folder.trim(), "ComIbmDni");
                        } catch (InitializationException e) {
                            throw new EiasCorruptMessageException(
                                "com.internalError",
                                new Parameter[] { new Parameter(1, e.getHint()) },
                                mqServerResponseMessage,
                                mqrfh2
                            );
                        } catch (ExecutionException e) {
                            throw new EiasCorruptMessageException(
                                "dnfe.srpp.corruptComIbmDni",
                                new Parameter[] { new Parameter(1, e.getHint()) },
                                mqServerResponseMessage,
                                mqrfh2
                            );
                        }
                    }
                    // Extract data from the ComIbmDniFolder
                    try {
                        // Once the folder is typed, later rejections use
                        // EiasIncorrectMessageException, which also carries the folder and its
                        // interAct part.
                        comIbmDniFolder = new ComIbmDniFolder(dniXmlDoc, "ComIbmDni");
                    } catch (InitializationException e) {
                        throw new EiasCorruptMessageException(
                            "dnfe.srpp.corruptComIbmDni",
                            new Parameter[] { new Parameter(1, e.getMessage()) },
                            mqServerResponseMessage,
                            mqrfh2
                        );
                    }
                    // A value of -1 is replaced by mode 1, so the EnvModeFolder.envModes lookup
                    // below never indexes with -1.
                    iEnvModeServerSend = comIbmDniFolder.dnf.sag.envMode.getEnvModeIdServerSend();
                    if (iEnvModeServerSend == -1) {
                        iEnvModeServerSend = 1;
                    }
    
                    logger.finer("Envelope mode is '" + EnvModeFolder.envModes[iEnvModeServerSend] + "'.");
                    // Get the message payload
                    try {
                        // Payload errors are mapped like the header ones: format and encoding
                        // errors reject the message to the backout queue, and an I/O error backs
                        // out and stops the thread.
                        requestMqPayload = new MqPayload(mqServerResponseMessage, new MqDataIOStatus(mqServerResponseMessage), mqrfh2.next);
                    } catch (MqMessageException e) {
                        String messageIdHex = SystemOps.byteArrayToHexString(mqServerResponseMessage.messageId);
                        throw new EiasIncorrectMessageException(
                            "dnfe.srpp.invalidMqFormat",
                            new Parameter[] { new Parameter(1, messageIdHex), new Parameter(2, e.getHint()) },
                            mqServerResponseMessage,
                            mqrfh2,
                            comIbmDniFolder,
                            comIbmDniFolder.dnf.interAct
                        );
                    } catch (UnsupportedEncodingException e) {
                        throw new EiasIncorrectMessageException(
                            "dnfe.srpp.invalidHeaderEncoding",
                            new Parameter[] { new Parameter(1, e.getMessage()) },
                            mqServerResponseMessage,
                            mqrfh2,
                            comIbmDniFolder,
                            comIbmDniFolder.dnf.interAct
                        );
                    } catch (IOException e) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
                        throw new StopRequestException(
                            "com.internalError",
                            new Parameter[] { new Parameter(1, msgFragment) }
                        );
                    }
    
                    // Build the MQHA payload according to the envelope mode
                    if (iEnvModeServerSend == 2) {
                        // Build a MQHA payload from the received data
                        try {
                            // In mode 2 the received data is itself parsed as an MQHA payload, so
                            // a malformed one is rejected as incorrect rather than passed on.
                            serverMessage.responseMQHAPayload = new MqHaPayload(false,
                                requestMqPayload.getDataInputOutput(),
                                requestMqPayload);
                        } catch (MqHaException e) {
                            throw new EiasIncorrectMessageException(
                                "dnfe.srpp.invalidMqhaPayload",
                                null,
                                mqServerResponseMessage,
                                mqrfh2,
                                comIbmDniFolder,
                                comIbmDniFolder.dnf.interAct
                            );
                        } catch (MqMessageException e) {
                            String messageIdHex = SystemOps.byteArrayToHexString(mqServerResponseMessage.messageId);
                            throw new EiasIncorrectMessageException(
                                "dnfe.srpp.invalidMqFormat",
                                new Parameter[] { new Parameter(1, messageIdHex), new Parameter(2, e.getHint()) },
                                mqServerResponseMessage,
                                mqrfh2,
                                comIbmDniFolder,
                                comIbmDniFolder.dnf.interAct
                            );
                        } catch (UnsupportedEncodingException e) {
                            throw new EiasIncorrectMessageException(
                                "dnfe.srpp.invalidHeaderEncoding",
                                new Parameter[] { new Parameter(1, e.getMessage()) },
                                mqServerResponseMessage,
                                mqrfh2,
                                comIbmDniFolder,
                                comIbmDniFolder.dnf.interAct
                            );
                        } catch (IOException e) {
                            try {
                                EiasMqAccess.backout(mqQueueManager);
                            } catch (StopRequestException sre) {
                                logger.severe("[mq][err]" + sre.getMessage());
                            }
                            String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
                            throw new StopRequestException(
                                "com.internalError",
                                new Parameter[] { new Parameter(1, msgFragment) }
                            );
                        }
                    }
                    else {
                        // In any other mode the payload text becomes the letter of a new MQHA
                        // payload with the received CCSID and charset. Unless the engine runs in
                        // SAG basic mode, version 01 and an envelope built from the partner name
                        // read from the database are added.
                        serverMessage.responseMQHAPayload = new MqHaPayload(false, requestMqPayload.getCCSID(), requestMqPayload.getCharsetName());
                        if (!eiasEngine.fSAGBasicMode) {
                            serverMessage.responseMQHAPayload.version = "01";
                            serverMessage.responseMQHAPayload.setEnvelope(new MqHaEnvelope(serverMessage.messagePartnerName));
                        }
                        try {
                            serverMessage.responseMQHAPayload.setLetter(requestMqPayload.getString());
                        } catch (UnsupportedEncodingException e) {
                            throw new EiasIncorrectMessageException(
                                "dnfe.srpp.invalidHeaderEncoding",
                                new Parameter[] { new Parameter(1, e.getMessage()) },
                                mqServerResponseMessage,
                                mqrfh2,
                                comIbmDniFolder,
                                comIbmDniFolder.dnf.interAct
                            );
                        }
                    }
    
                    // Update the db
                    try {
                        // Marks the request row as response received. Together with the
                        // correlation deletion, this is the database work committed before
                        // sending.
                        eiasEngine.dbTablesAccess.serverMsgTable.updateMsgToResponseReceived(updateResponseMsgReceivedStatement, serverMessage);
                    } catch (DbException e) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            e.msgKey,
                            e.parameters
                        );
                    }
    
                    // The audit record combines routing fields from the database rows, MQ
                    // descriptor fields and all RFH2 folders. fIsDelNotif chooses between the
                    // delivery-notification and server-response service names. A failed write
                    // backs out the get and the database work, then rethrows to stop the thread.
                    if (eiasEngine.fAuditServerApp) {
                        // Write the service 'App server response'
                        try {
                            eiasEngine.mqAccess.msgAuditWriter.write(
                                serverMessage.ou,
                                serverMessage.appMqMessageId,
                                serverMessage.messageType,
                                serverMessage.businessGroup,
                                serverMessage.messageGroup,
                                serverMessage.externalMessageId,
                                mqServerResponseMessage.putApplicationName.trim(),
                                mqServerResponseMessage.userId.trim(),
                                mqServerResponseMessage.replyToQueueManagerName,
                                mqServerResponseMessage.replyToQueueName,
                                eiasEngine.commonProps.brokerName,
                                eiasEngine.msgAuditFlowName,
                                serverMessage.fIsDelNotif ? "DnfEiasAppDNRsp" : "DnfEiasAppSrvRsp",
                                mqrfh2.getFolders(),
                                requestMqPayload,
                                requestMqPayload.ba,
                                EiasEngine.componentCode
                            );
                        } catch (StopRequestException e) {
                            try {
                                EiasMqAccess.backout(mqQueueManager);
                            } catch (StopRequestException sre) {
                                logger.severe("[mq][err]" + sre.getMessage());
                            }
                            throw e;
                        }
                    } // if fAuditServerApp
                    
                    // commit the current unit of work
                    if (! eiasEngine.fTwoPhaseCommitTransactions) {
                        // The first commit makes the get, the correlation deletion and the
                        // received status durable before the response is sent, so the message is
                        // off the input queue whatever the send does. In two-phase mode only the
                        // MQ commit runs, since it also commits the XA database work.
                        EiasDBTablesAccess.commit(con);
                    }
                    EiasMqAccess.commit(mqQueueManager);
    
                    // send the response to the SAG
                    try {
                        try {
                            // convert the payload into a byte array
                            try {
                                // Serialization uses the engine's configured payload charset and
                                // the encoding stored with the request, not those of the received
                                // message.
                                serverMessage.responseMQHAPayload.setCharsetName(eiasEngine.payloadCharsetName);
                                serverMessage.responseMQHAPayload.iEncoding = serverMessage.iEncoding;
                                serverMessage.responsePayload = serverMessage.responseMQHAPayload.serialize();
                            } catch (UnsupportedEncodingException e) {
                                throw new EiasIncorrectMessageException(
                                    "dnfe.srpp.invalidHeaderEncoding",
                                    new Parameter[] { new Parameter(1, e.getMessage()) },
                                    mqServerResponseMessage,
                                    mqrfh2,
                                    comIbmDniFolder,
                                    comIbmDniFolder.dnf.interAct
                                );
                            } catch (IOException e) {
                                // This backout comes after the first commit, so it only undoes
                                // work done since that commit.
                                try {
                                    EiasMqAccess.backout(mqQueueManager);
                                } catch (StopRequestException sre) {
                                    logger.severe("[err][mq]" + sre.getMessage());
                                }
                                String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
                                throw new StopRequestException(
                                    "com.internalError",
                                    new Parameter[] { new Parameter(1, msgFragment) }
                                );
                            }
                            // send message
                            eiasEngine.serverResponseSender.sendSagServerResponse(serverMessage);
                            // The request row, keyed by the request's MQ message id, is deleted
                            // only after a successful send.
                            eiasEngine.dbTablesAccess.serverMsgTable.deleteMsg(deleteMsgStatement, serverMessage.requestMqMessageId);
                        } catch (EiasSendMessageException e) { // don't roll back (it was no db error)
                            // A send failure does not stop the thread and is not a database error.
                            // The row is kept with an error status, and nothing is backed out.
                            serverMessage.setErrorMsgStatus();
                            eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(updateMsgStatusStatement, serverMessage);
                        }
                    } catch (DbException e) {
                        // A database failure while deleting the row or setting the error status
                        // backs out and stops the thread.
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            e.msgKey,
                            e.parameters
                        );
                    }
    
                    // commit the current unit of work
                    EiasMqAccess.commit(mqQueueManager);
                    // The second commit ends the send step's work: MQ first, then the database
                    // when two-phase commit is off.
                    if (! eiasEngine.fTwoPhaseCommitTransactions) {
                        EiasDBTablesAccess.commit(con);
                    }
                } catch (EiasCorruptMessageException emE) {
                    // The event uses the engine's ou and the queue manager name prefixed with CP_.
                    // The received message is then put to the backout queue within the same unit
                    // of work as the get.
                    logger.warning("[err]" + emE.getMessage());
                    eiasEngine.mqAccess.eventWriter.write(
                        eiasEngine.ou,
                        ProgramMsgs.getMsgId(emE.msgKey),
                        EiasEngine.serviceName,
                        "CP_" + eiasEngine.mqAccess.queueManagerName,
                        EiasEngine.componentCode,
                        eiasEngine.commonProps.brokerName,
                        null,
                        null,
                        null,
                        emE.parameters
                    );
                    try {
                        // getBackoutQueue can fail with InitializationException as well as
                        // MQException. Either one backs out, which returns the message to the
                        // input queue, and stops the thread.
                        eiasEngine.mqAccess.getBackoutQueue().put(emE.mqMessage);
                    } catch (MQException mqE) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            "com.queueNotAccessable",
                            new Parameter[] {
                                new Parameter(1, eiasEngine.mqAccess.backoutQueueName),
                                new Parameter(2, eiasEngine.mqAccess.queueManagerName),
                                new Parameter(3, MqOps.getMQExceptionInfo(mqE))
                            }
                        );
                    } catch (InitializationException iE) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            iE.msgKey,
                            iE.parameters
                        );
                    }
                    // don't roll back; the message has been put to the backout queue
                    if (! eiasEngine.fTwoPhaseCommitTransactions) {
                        // Committing removes the message from the input queue and makes the
                        // backout-queue put durable. It also commits any database work done before
                        // the rejection, such as the deleted correlation row.
                        EiasDBTablesAccess.commit(con);
                    }
                    EiasMqAccess.commit(mqQueueManager);
                } catch (EiasIncorrectMessageException emE) {
                    // Handled the same way as a corrupt message; the folder this exception carries
                    // is not passed to the event.
                    logger.warning("[err]" + emE.getMessage());
                    eiasEngine.mqAccess.eventWriter.write(
                        eiasEngine.ou,
                        ProgramMsgs.getMsgId(emE.msgKey),
                        EiasEngine.serviceName,
                        "CP_" + eiasEngine.mqAccess.queueManagerName,
                        EiasEngine.componentCode,
                        eiasEngine.commonProps.brokerName,
                        null,
                        null,
                        null,
                        emE.parameters
                    );
                    try {
                        eiasEngine.mqAccess.getBackoutQueue().put(emE.mqMessage);
                    } catch (MQException mqE) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            "com.queueNotAccessable",
                            new Parameter[] {
                                new Parameter(1, eiasEngine.mqAccess.backoutQueueName),
                                new Parameter(2, eiasEngine.mqAccess.queueManagerName),
                                new Parameter(3, MqOps.getMQExceptionInfo(mqE))
                            }
                        );
                    } catch (InitializationException iE) {
                        try {
                            EiasMqAccess.backout(mqQueueManager);
                        } catch (StopRequestException sre) {
                            logger.severe("[mq][err]" + sre.getMessage());
                        }
                        throw new StopRequestException(
                            iE.msgKey,
                            iE.parameters
                        );
                    }
                    // don't roll back; the message has been put to the backout queue
                    if (! eiasEngine.fTwoPhaseCommitTransactions) {
                        EiasDBTablesAccess.commit(con);
                    }
                    EiasMqAccess.commit(mqQueueManager);
                }
                
                // Clears the ids set by the last get, so the next get on the reused message object
                // is not limited to matching them.
                mqServerResponseMessage.messageId = null;
                mqServerResponseMessage.correlationId  = null;
            } // while not terminating
        } catch (StopRequestException sE) {
            // The flag tells an error apart from a requested stop. stop sets it before inhibiting
            // gets or putting the termination message, so the failure that follows is only logged
            // at info level.
            if (! fTerminationOngoing) {
                // Set first so that a later stop call does nothing.
                fTerminationOngoing = true;
                if (EiasEngine.fCommandLineMode) {
                    sE.printStackTrace();
                }
                logger.severe("[thd][err]" + sE.getMessage());
                // the thread itself tries to write the error event; this may fail
                try {
                    // A failure to write the event is only logged, so the engine termination below
                    // still runs.
                    eiasEngine.mqAccess.eventWriter.write(
                        eiasEngine.ou,
                        ProgramMsgs.getMsgId(sE.msgKey),
                        EiasEngine.serviceName,
                        "CP_" + eiasEngine.mqAccess.queueManagerName,
                        EiasEngine.componentCode,
                        eiasEngine.commonProps.brokerName,
                        null,
                        null,
                        null,
                        Parameter.getParameters(sE.parameters)
                    );
                } catch (StopRequestException e) {
                    logger.warning("[thd][err]" + e.getMessage());
                }
                // Terminates the whole engine, not only this thread.
                eiasEngine.terminate();
            } else {
                logger.info("[thd][err]" + sE.getMessage());
            }
        } // catch
        try {
            // Reached after both a requested stop and an error; a failure to close is only logged.
            EiasDBTablesAccess.closeConnection(con);
        } catch (DbException dbE) {
            logger.warning("[db][err]" + dbE.getMessage());
        }
        // Clearing the field lets a later start create a new thread.
        serverThread = null;
        logger.info("[thd]Thread ends " + Thread.currentThread().getName());
        logger.exiting(sourceClass, "run");
    } // run

    /**
     * Start the application server response processing.
     * @see com.ibm.dnf.util.StartStoppable#start()
     */
    public synchronized void start()
    {
        logger.entering(sourceClass, "start");
        // A thread is started only when the engine is not terminating and none is running; the
        // flag is reset so a processor stopped earlier can run again. The static counter numbers
        // names across all instances, e.g. the second thread started becomes
        // EiasServerResponseProcessor-2.
        if ((! eiasEngine.fTerminationOngoing) && (serverThread == null)) {
            fTerminationOngoing = false;
            serverThread = new Thread(this);
            String threadName = "EiasServerResponseProcessor-" + (++iServerThreadId);
            serverThread.setName(threadName);
            logger.info("[thd]Start thread " + threadName);
            serverThread.start();
        }
        logger.exiting(sourceClass, "start");
    } // start

    /**
     * Stop the application server response processing.
     * @param waitForEnd True - inhibit getting from the queue and wait for the thread to end
     *                   False - put a termination message to the queue
     *
     * @see com.ibm.dnf.util.StartStoppable#stop(boolean)
     */
    public synchronized void stop(boolean waitForEnd)
    {
        logger.entering(sourceClass, "stop", "" + waitForEnd);
        // Does nothing when no thread runs or a stop is already in progress, so repeated calls
        // have no effect.
        if ((serverThread != null) && (! fTerminationOngoing)) {
            String name = serverThread.getName();
            logger.info("[thd]Stop thread " + name);
            // Set before waking the thread, so the run loop exits and the resulting get failure is
            // logged as an expected stop instead of terminating the engine.
            fTerminationOngoing  = true;
            try {
                // The channel definition is deployed, and the queue operations below run, while
                // holding the shared MqChannelDefinition lock.
                synchronized (MqChannelDefinition.lock) {
                    eiasEngine.mqAccess.mqChannelDefinition.deploy();
                    if (waitForEnd) {
                        // A separate handle opened with MQOO_SET only, used just to change the
                        // get-inhibit attribute.
                        MQQueue inhQueue = eiasEngine.mqAccess.getQueue(eiasEngine.mqAccess.serverResponseQueueName, MQConstants.MQOO_SET);
                        try {
                            // MQQA_GET_INHIBITED
                            inhQueue.setInhibitGet(1);
                            // Inhibiting gets makes the thread's blocked get fail, so run leaves
                            // its loop. This thread joins it while still holding the lock and this
                            // object's monitor, so a concurrent start waits until the thread has
                            // ended.
                            waitUntilStopped();
                        } finally {
                            // The nested finally blocks re-allow gets and close the handle even if
                            // inhibiting or waiting fails, so the queue is not left get-inhibited
                            // for a later start.
                            try {
                                // MQQA_GET_ALLOWED
                                inhQueue.setInhibitGet(0);
                            } finally {
                                inhQueue.close();
                            }
                        }
                    } else {
                        // Without waiting, a termination message put to the response queue wakes
                        // the blocked get. The loop then sees the flag once that message has been
                        // handled.
                        MqOps.putTerminationMessage(eiasEngine.mqAccess.queueManagerName, eiasEngine.mqAccess.serverResponseQueueName, eiasEngine.mqAccess);
                    }
                }
            } catch (MQException mqE) {
                // MQ and I/O failures during stop are only logged; the termination flag stays set.
                String msg = ProgramMsgs.getMsgText("com.mqException", new Object[] { mqE.getMessage() });
                logger.severe("[thd][mq][err]" + msg);
            } catch (IOException ioE) {
                String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { ioE.getMessage() });
                String msg = ProgramMsgs.getMsgText("com.internalError", new Object[] { msgFragment });
                logger.severe("[thd][err]" + msg);
            }
            logger.info("[thd]Thread stopped " + name);
        }
        logger.exiting(sourceClass, "stop");
    } // stop

    /**
     * Wait for the termination of the application server response processing.
     */
    public void waitUntilStopped()
    {
        logger.entering(sourceClass, "waitUntilStopped");
        // Copied to a local because run clears the field when it ends; the local cannot become
        // null between the check and the join.
        Thread serverThread = this.serverThread;
        if (serverThread != null) {
            logger.info("[thd]Wait thread end " + serverThread.getName());
            try {
                // An interrupt ends the wait early without any error being reported.
                serverThread.join();
            } catch (InterruptedException e) {
            }
        }
        logger.exiting(sourceClass, "waitUntilStopped");
    } // waitUntilStopped
} // EiasServerResponseProcessor
