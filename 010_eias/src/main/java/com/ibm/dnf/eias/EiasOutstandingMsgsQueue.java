/*
 * Holds the outstanding client requests of one engine as an in-memory queue and reloads them from
 * the database. fillOutstandingMessages selects the stored requests for the engine's ou and
 * rebuilds each one into an EiasClientMessage. It decodes the RFH2 header, the ComIbmDni folder,
 * the MQHA payload and the request primitive, then stamps the message, takes a window slot and
 * puts it on the engine's outstandingClientRequests queue. A request that fails any decoding step
 * is reported as an event and skipped. Database setup failures and a refused put end the fill with
 * a StopRequestException after the iterator is closed.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.eias.db.EiasDBClientMessage;
import com.ibm.dnf.eias.db.EiasDBClientMsgIterator;
import com.ibm.dnf.mq.msg.MqMessageException;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.swift.api.MqHaException;
import com.ibm.dnf.swift.snp.SwIntExchangeRequest;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.MemoryQueue;
import com.ibm.dnf.util.Queue;
import com.ibm.dnf.util.QueueException;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
 * Is a <code>MemoryQueue</code> to manage the outstanding requests of an
 * <code>EiasEngine</code> instance.
 */
public class EiasOutstandingMsgsQueue extends MemoryQueue
{
    static final String copyright = "\n(c) Copyright Sample Vendor 2002, 2005.\n";

    private static final long serialVersionUID = 7414945450727392458L;

    private static final String sourceClass = EiasOutstandingMsgsQueue.class.getName();
    private static final Logger logger =
        Logger.getLogger(sourceClass);


    // .. fields to support retrieval of outstanding durable requests
    protected EiasEngine eiasEngine;                    // .. my engine
    /**
     * Set by fillOutstandingMessages and replaced on every call, together with the prepared
     * statement.
     */
    protected Connection con;
    protected PreparedStatement outstandingMsgsStatement;   // .. select for this engine


    /**
     * Created once and reused for the ComIbmDni folder of every row. Only the synchronized fill
     * uses it, so two fills on this queue never use it at the same time.
     */
    private DomParser domParser;      // .. parser for the ComIbmDni folder



    /**
     * Creates a new instance of <code>EiasOutstandingMsgsQueue</code>. 
     */
    public EiasOutstandingMsgsQueue(
        EiasEngine eiasEngine)
    {
        // The queue name ends with the engine's ou; for example, an ou of ABC gives
        // OutstandingClientRequests-ABC. The eiasEngine argument must not be null here.
        super ("OutstandingClientRequests-" + eiasEngine.ou);

        this.eiasEngine = eiasEngine;

        this.domParser = new DomParser();
    }



    /**
     * Retrieve outstanding durable client requests from the database
     * and put them into the engine's <code>outstandingClientRequests</code>.
     * Corrupt requests are reported as events and skipped.
     */
    protected synchronized void fillOutstandingMessages()
        throws StopRequestException
    {
        logger.entering(sourceClass, "fillOutstandingMessages");

        // Declared outside the try so every failure handler can close it. It stays null if setup
        // fails before the iterator is created.
        EiasDBClientMsgIterator dbMsgIterator = null;
        
        try
        {
            // .. init database connection and prepare select for this engine
            try
            {
                this.con =
                    eiasEngine.dbTablesAccess.getConnection(true);

                // Prepares the select for this engine, passing its ou and two client message
                // status constants. The statement is kept in a field and closed after the loop.
                this.outstandingMsgsStatement =
                    eiasEngine.dbTablesAccess.clientMsgTable.getOutstandingMsgsStatement(
                    this.con,
                    eiasEngine.ou,
                    EiasDBClientMessage.iStatusSagClientRequestMsgSent,
                    EiasDBClientMessage.iStatusSagClientResponseMsgReceived);

                // Any DbException from these three setup steps is turned into a
                // StopRequestException with the same key and parameters. The outer handler catches
                // that exception, closes the iterator if it exists and rethrows it.
                dbMsgIterator =
                    eiasEngine.dbTablesAccess.clientMsgTable.getMsgIterator(
                        outstandingMsgsStatement);
            }
            catch( DbException de )
            {
                // .. fatal error not retryable
                throw new StopRequestException(
                    de.msgKey, de.parameters);
            }


            // .. process all outstanding requests retrieved
            while( dbMsgIterator.msgAvailable() )
            {
                // Each pass decodes one row. Every decoding failure is turned into an
                // EiasCorruptMessageException and caught at the end of this block, so one bad row
                // is reported while the loop continues.
                try
                {
                    // A new message object for each row, so no field from an earlier row carries
                    // over.
                    EiasClientMessage clientMessage = new EiasClientMessage();

                    // .. retrieve outstanding request message body
                    dbMsgIterator.initializeMsg(clientMessage);


                    // .. parse message and extract field information
                    try
                    {
                        // Must succeed before the folder lookup below, which reads
                        // clientMessage.mqrfh2.
                        clientMessage.initMQRFH2();
                    }
                    catch( MqMessageException mqe )
                    {
                        // Every corruption report puts the request's MQ message id in hex into
                        // parameter 1 and the cause text into parameter 2 of
                        // dnfe.crqw.corruptMessage.
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, mqe.getMessage()) },
                            null,
                            clientMessage.mqrfh2);
                    }

                    catch( IOException ioe )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        String ioeInfo = ProgramMsgs.getMsgFragment(
                            "com.ioException",
                            new Object[] { ioe.getMessage() });

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, ioeInfo) },
                            null,
                            clientMessage.mqrfh2);
                    }


                    String comIbmDni = clientMessage.mqrfh2.getFolder("ComIbmDni");
                    // A header without a ComIbmDni folder counts as corrupt, and the cause text is
                    // the fixed fragment dnf.noComIbmDni.
                    if( comIbmDni == null )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        String noComIbmDni = ProgramMsgs.getMsgFragment(
                            "dnf.noComIbmDni");

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, noComIbmDni) },
                            null,
                            clientMessage.mqrfh2);
                    }


                    Node comIbmDniNode;
                    try
                    {
                        // The folder string is trimmed before parsing, because XML allows no
                        // whitespace before an XML declaration. Both parser failure kinds report
                        // the exception's hint as the cause.
                        comIbmDniNode = this.domParser.parseString(
                            comIbmDni.trim(), "ComIbmDni");
                    }
                    catch( InitializationException ie )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, ie.getHint()) },
                            null,
                            clientMessage.mqrfh2);
                    }
                    catch( ExecutionException ee )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, ee.getHint()) },
                            null,
                            clientMessage.mqrfh2);
                    }

                    try
                    {
                        // Builds the typed folder from the parsed node. Its failure text is
                        // wrapped in the dnf.corruptComIbmDni fragment.
                        clientMessage.comIbmDni =
                            new ComIbmDniFolder(comIbmDniNode, "ComIbmDni");
                    }
                    catch( InitializationException ie )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        String ieInfo = ProgramMsgs.getMsgFragment(
                            "dnf.corruptComIbmDni",
                            new Object[] { ie.getMessage() });

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, ieInfo) },
                            null,
                            clientMessage.mqrfh2);
                    }


                    try
                    {
                        // Decodes the MQHA payload with the engine; all three failure kinds
                        // produce the same corrupt-message report.
                        clientMessage.initRequestMqHaPayload(this.eiasEngine);
                    }
                    catch( MqMessageException mqe )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, mqe.getMessage()) },
                            null,
                            clientMessage.mqrfh2);
                    }
                    catch( MqHaException mqe )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, mqe.getMessage()) },
                            null,
                            clientMessage.mqrfh2);

                    }
                    catch( IOException ioe )
                    {
                        String msgId = SystemOps.byteArrayToHexString(
                            clientMessage.requestMqMessageId);

                        String ioeInfo = ProgramMsgs.getMsgFragment(
                            "com.ioException",
                            new Object[] { ioe.getMessage() });

                        throw new EiasCorruptMessageException(
                            "dnfe.crqw.corruptMessage",
                            new Parameter[] {
                                new Parameter(1, msgId),
                                new Parameter(2, ioeInfo) },
                            null,
                            clientMessage.mqrfh2);
                    }


                    try
                    {
                        // Parses the letter of the payload decoded just above, so this step
                        // depends on initRequestMqHaPayload having succeeded.
                        clientMessage.requestPrim = this.eiasEngine.clientRequestProcessor.parseRequestPrimitive(
                            clientMessage.requestMQHAPayload.getLetter());
                    }
                    catch( InitializationException ie )
                    {

                        // If the parser supplied its own message key, that key and its converted
                        // parameters are reported unchanged. Otherwise the generic corrupt-message
                        // key is used with the message id and the exception text.
                        if( ie.msgKey != null )
                        {
                            throw new EiasCorruptMessageException(
                                ie.msgKey, 
                                Parameter.getParameters(ie.parameters),
                                null,
                                clientMessage.mqrfh2);
                        }
                        else
                        {
                            String msgId = SystemOps.byteArrayToHexString(
                                clientMessage.requestMqMessageId);

                            throw new EiasCorruptMessageException(
                                "dnfe.crqw.corruptMessage",
                                new Parameter[] {
                                    new Parameter(1, msgId),
                                    new Parameter(2, ie.getMessage()) },
                                null,
                                clientMessage.mqrfh2);
                        }

                    }
                    catch( ExecutionException ee )
                    {
                        if( ee.msgKey != null )
                        {
                            throw new EiasCorruptMessageException(
                                ee.msgKey, 
                                Parameter.getParameters(ee.parameters),
                                null,
                                clientMessage.mqrfh2);
                        }
                        else
                        {
                            String msgId = SystemOps.byteArrayToHexString(
                                clientMessage.requestMqMessageId);

                            throw new EiasCorruptMessageException(
                                "dnfe.crqw.corruptMessage",
                                new Parameter[] {
                                    new Parameter(1, msgId),
                                    new Parameter(2, ee.getMessage()) },
                                null,
                                clientMessage.mqrfh2);
                        }

                    }
                    // .. successfully decoded request message


                    // .. determine Swift service name, requestor and responder
                    if( clientMessage.requestPrim instanceof SwIntExchangeRequest )
                    {
                        // Only exchange requests supply service, requestor and responder; for any
                        // other primitive these fields keep the values of the new object.
                        SwIntExchangeRequest swIntExchangeRequest = 
                            (SwIntExchangeRequest)clientMessage.requestPrim;
                        clientMessage.service = 
                            swIntExchangeRequest.requestHeader.serviceName;

                        clientMessage.requestor = 
                            swIntExchangeRequest.requestHeader.requestor;
                        clientMessage.responder = 
                            swIntExchangeRequest.requestHeader.responder;
                    }

                    // Set to the time of this reload, not to any time stored with the row.
                    clientMessage.lTimestampMillis = System.currentTimeMillis();

                    clientMessage.fDoResendOnTimeout = true;    // .. every durable request

                    // .. making sure queue size cannot get bigger than max req
                    this.eiasEngine.clientRequestsWindowSlots.acquire(false);   // .. no wait

                    // A refused put ends the whole fill. The StopRequestException is not caught by
                    // the corrupt-message handler below; it reaches the outer handler, which
                    // closes the iterator and rethrows it.
                    try
                    {
                        this.eiasEngine.outstandingClientRequests.putMessage(
                            clientMessage, Queue.defaultPMO);
                    }
                    catch( QueueException qe )
                    {
                        // .. queue refused the request, stop the engine
                        throw new StopRequestException();
                    }

                } // .. request message decoded

                catch( EiasCorruptMessageException he )
                {
                    // A corrupt row is only logged and published as an event and is never put on
                    // the queue. The loop then advances with next(), as it does after a successful
                    // row.
                    logger.warning("[err]" + he.getMessage());


                    // The event carries the message id looked up from the exception's key, the
                    // engine's service name and component code, the queue manager name prefixed
                    // with CP_, the broker name and the exception's parameters.
                    this.eiasEngine.mqAccess.eventWriter.write(
                        eiasEngine.ou,
                        ProgramMsgs.getMsgId(he.msgKey),
                        EiasEngine.serviceName,
                        "CP_" + this.eiasEngine.mqAccess.queueManagerName,
                        EiasEngine.componentCode,
                        eiasEngine.commonProps.brokerName,
                        null,
                        null,
                        null,                           // .. no correlation
                        he.parameters);
                }

                // .. prepare for next outstanding request
                dbMsgIterator.next();
            }   // .. end while

            // .. all requests read, close the select
            try
            {
                // On normal completion both the iterator and the prepared statement are closed. A
                // close failure is only logged, because every row has already been handled.
                dbMsgIterator.close();
                outstandingMsgsStatement.close();
            }
            catch (SQLException sqle)
            {
                String msg = DbException.getSQLExceptionInfo(sqle);
                logger.warning(msg);
            }
        }   // .. end of try to process db results

        // .. message retrieval failed, close the select and go on
        catch( DbException de )
        {
            // A DbException raised while reading rows ends the fill without an error to the
            // caller. The iterator is closed if it exists, the method returns normally, and
            // requests already queued stay in place.
            if (dbMsgIterator != null)
            {
                try
                {
                    dbMsgIterator.close();
                }
                catch (SQLException se)
                {
                    String msg = DbException.getSQLExceptionInfo(se);
                    logger.warning(msg);
                }
            }
        }

        // .. request aborted
        catch( StopRequestException se )
        {
            // Closes the iterator if it was created, then rethrows the same exception.
            try
            {
                if (dbMsgIterator != null)
                {
                    dbMsgIterator.close();
                }
            }
            catch (SQLException sqle)
            {
                String msg = DbException.getSQLExceptionInfo(sqle);
                logger.warning(msg);
            }

            // .. pass termination to main thread
            throw se;
        }

        // Reached on normal completion and after a DbException, but not when a
        // StopRequestException is rethrown.
        logger.exiting(sourceClass, "fillOutstandingMessages");
    }
}
