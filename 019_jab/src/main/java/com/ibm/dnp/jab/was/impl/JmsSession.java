package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;
import com.ibm.mq.MQC;
import com.ibm.mq.headers.CCSID;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.MQRFH2;
import com.ibm.mq.jms.MQQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

/**
 * <code>MessagingSession</code> implementation based on JMS.
 */
public class JmsSession implements MessagingSession {

    private final static String CLS = JmsSession.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLS);

    /**
     * Default wait for one reply. Request expiry in callRCP and callRSP is three times this: 3 ×
     * 30000 = 90000 ms, the literal passed there.
     */
    public final static long DEFAULT_TIMEOUT_MS = 30000L; // 30 seconds

    protected final JmsQueueInfo queue_info;
    protected final Connection jms_conn;
    /**
     * Created once in the constructor and shared by every producer, consumer and browser this
     * instance makes. A JMS session serves one thread at a time, so one instance should not be
     * used concurrently.
     */
    protected Session jms_session;


    /**
     * Create a new instance for the given queue information by using the given JMS connection.
     * A JMS sesion is created immediately to perform operations on queues etc.
     *
     * @param queue_info queue information
     * @param jms_conn   JMS connection
     * @throws LocException
     */
    public JmsSession(final JmsQueueInfo queue_info, final Connection jms_conn)
            throws LocException {
        // Both arguments are required. The connection is kept and later closed by closeSession and
        // finalize.
        if (queue_info == null) throw new IllegalArgumentException("JmsQueueInfo is null");
        if (jms_conn == null) throw new IllegalArgumentException("Connection is null");

        this.queue_info = queue_info;
        this.jms_conn = jms_conn;
        try {
            // Non-transacted with AUTO_ACKNOWLEDGE. Each send goes out at once and each received
            // reply is acknowledged on receive, so no commit is needed anywhere in this class.
            jms_session = this.jms_conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {
            LocException ex = new LocException(JabMessages.JMS_EXCEPTION_0, e);
            LogUtil.log(LOGGER, CLS, "<constructor>", ex);
            throw ex;
        }
    }

    /**
     * Send the given table as event message. No replies are expected.
     *
     * @param tableS table contents
     * @throws EventException if something goes wrong
     * @see MessagingSession#sendEventRequest(String)
     */
    public void sendEventRequest(final String tableS)
            throws EventException {
        LOGGER.entering(CLS, "sendEventRequest", tableS);
        Message msg = null;
        try {
            // Events carry no payload and use the configured MQ user. expectsReply false makes
            // this a datagram with no reply queue.
            msg = createBytesMessage(queue_info.getMQUser(), tableS, null, false);
        } catch (JMSException e) {
            EventException ex = new EventException(JabMessages.EVENT_SEND_FAILED_0, e);
            LogUtil.log(LOGGER, CLS, "sendEventRequest", ex);
            throw ex;
        } catch (IOException e) {
            EventException ex = new EventException(JabMessages.EVENT_SEND_FAILED_0, e);
            LogUtil.log(LOGGER, CLS, "sendEventRequest", ex);
            throw ex;
        }
        try {
            // -1 leaves the producer's default time to live, so no expiry is set on events.
            sendMessageAndGetID(queue_info.getRemoteEventQueue(), msg, false, -1);
        } catch (JMSException e) {
            EventException ex = new EventException(JabMessages.EVENT_SEND_FAILED_0, e);
            LogUtil.log(LOGGER, CLS, "sendEventRequest", ex);
            throw ex;
        }
        LOGGER.exiting(CLS, "sendEventRequest");
    }

    /**
     * Send the given table as RCP message and wait for reply.
     * We will use a timeout of 30 seconds for the reply; the request expires after 90 seconds.
     *
     * @param tableS table contents
     * @return response <code>&lt;ComIbmDni&gt;</code> element or <code>null</code>
     * @throws ConfigurationException if something with the MQ messaging or configuration went wrong
     * @throws TimeoutException       if no reply could be obtained after 30 seconds
     * @see MessagingSession#callRCP(String)
     */
    public String callRCP(final String tableS) throws ConfigurationException, TimeoutException {
        LOGGER.entering(CLS, "callRCP", tableS);
        Message msg = null;
        try {
            msg = createBytesMessage(queue_info.getMQUser(), tableS, null, true);
        } catch (JMSException e) {
            ConfigurationException ex = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0, e);
            LogUtil.log(LOGGER, CLS, "callRCP", ex);
            throw ex;
        } catch (IOException e) {
            ConfigurationException ex = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0, e);
            LogUtil.log(LOGGER, CLS, "callRCP", ex);
            throw ex;
        }

        String res = null;
        // Placeholder named in the error if the failure comes before the RCP queue name is read.
        // It is reassigned before each phase so the wrapped error names the queue in use.
        String queueName = "RCP:?";

        try {
            queueName = queue_info.getRCPQueue().getBaseQueueName();
            // The request lives for 90000 ms, while the reply is awaited for only 30000 ms.
            String msgId = sendMessageAndGetID(queue_info.getRCPQueue(), msg, true, 90000L);
            queueName = queue_info.getReplyQueue().getBaseQueueName();
            SimpleMessageData md = receiveReplyForID(msgId, DEFAULT_TIMEOUT_MS);
            // receiveReplyForID never returns null, so the result depends only on the ComIbmDni
            // string taken from the reply's RFH2 folders.
            if (md != null) res = md.getComIbmDni();
        } catch (JMSException e) {
            ConfigurationException ex = ConfigurationException.wrap(queueName, e);
            LogUtil.log(LOGGER, CLS, "callRCP", ex);
            throw ex;
        } catch (TimeoutException e) {
            throw e;
        } catch (LocException e) {
            throw ConfigurationException.wrap(e);
        }
        LOGGER.exiting(CLS, "callRCP", res);
        return res;
    }

    /**
     * Send the given table as RSP message and wait for reply.
     * We will use a timeout of 30 seconds for the reply; the request expires after 90 seconds.
     *
     * @param tableS table contents
     * @return response <code>&lt;ComIbmDni&gt;</code> element or <code>null</code>
     * @throws com.ibm.dnp.jab.common.SecurityException if something with the messaging went wrong
     * @throws TimeoutException  if no reply could be obtained after 30 seconds
     * @see MessagingSession#callRSP(String)
     */
    public String callRSP(final String tableS) throws com.ibm.dnp.jab.common.SecurityException, TimeoutException {
        LOGGER.entering(CLS, "callRSP", tableS);
        Message msg = null;
        try {
            msg = createBytesMessage(queue_info.getMQUser(), tableS, null, true);
        } catch (JMSException e) {
            com.ibm.dnp.jab.common.SecurityException ex =
                    new com.ibm.dnp.jab.common.SecurityException(JabMessages.SECURITY_SYSTEM_ERROR_0, e);
            LogUtil.log(LOGGER, CLS, "callRSP", ex);
            throw ex;
        } catch (IOException e) {
            com.ibm.dnp.jab.common.SecurityException ex =
                    new com.ibm.dnp.jab.common.SecurityException(JabMessages.SECURITY_SYSTEM_ERROR_0, e);
            LogUtil.log(LOGGER, CLS, "callRSP", ex);
            throw ex;
        }
        String res = null;
        // Same queue-name tracking as in callRCP, naming the RSP queue and then the reply queue in
        // the wrapped error.
        String queueName = "RSP:?";
        try {
            queueName = queue_info.getRSPQueue().getBaseQueueName();
            String msgId = sendMessageAndGetID(queue_info.getRSPQueue(), msg, true, 90000L);
            queueName = queue_info.getReplyQueue().getBaseQueueName();
            SimpleMessageData md = receiveReplyForID(msgId, DEFAULT_TIMEOUT_MS);
            if (md != null) res = md.getComIbmDni();
        } catch (JMSException e) {
            com.ibm.dnp.jab.common.SecurityException ex = com.ibm.dnp.jab.common.SecurityException.wrap(queueName, e);
            LogUtil.log(LOGGER, CLS, "callRSP", ex);
            throw ex;
        } catch (TimeoutException e) {
            throw e;
        } catch (LocException e) {
            throw com.ibm.dnp.jab.common.SecurityException.wrap(e);
        }
        LOGGER.exiting(CLS, "callRSP", res);
        return res;
    }

    /**
     * Check whether it is possible to send requests to the given instance + OU + service.
     * Basically it gets tested whether the queue named instance.OU.service can be browsed.
     *
     * @param anInstance instance name
     * @param anOU       OU (usually a number)
     * @param aService   service (usually a character)
     * @return <code>true</code> if requests can be sent, <code>false</code> otherwise
     */
    public boolean canSendRequests(final String anInstance, final String anOU, final String aService) throws CommandException {
        LOGGER.entering(CLS, "canSendRequests", new String[]{anInstance, anOU, aService});
        // Checked before building the name, since string concatenation would otherwise turn a null
        // into the text "null".
        if (anInstance == null) throw new IllegalArgumentException("Instance is null");
        if (anOU == null) throw new IllegalArgumentException("OU is null");
        if (aService == null) throw new IllegalArgumentException("Service is null");

        boolean res = false;
        // E.g. instance "A", OU "12" and service "X" give the queue name "A.12.X".
        String qName = anInstance + "." + anOU + "." + aService; // construct name instead of MQInstance constructor

        try {
            // A failure here becomes CommandException. Only failures to browse, below, turn into
            // false.
            Queue queue = jms_session.createQueue(qName);
            if (queue != null) {
                QueueBrowser qb = null;
                try {
                    qb = jms_session.createBrowser(queue);
                    // Called only for its failure. A JMSException here or from createBrowser
                    // yields false, and the enumeration itself is ignored.
                    qb.getEnumeration(); // do nothing with it
                    res = true;

                } catch (JMSException e) {
                    // queue probably not found
                    LOGGER.logp(Level.FINE, CLS, "canSendRequests", "Failed to browse queue [{0}]", e);

                } finally {
                    // A JMSException from close is not caught by the inner catch, so it surfaces
                    // as CommandException even after a successful browse.
                    if (qb != null) qb.close();
                }
            }
        } catch (JMSException e) {
            CommandException ex = CommandException.wrap(qName, e);
            LogUtil.log(LOGGER, CLS, "canSendRequests", ex);
            throw ex;
        }

        LOGGER.exiting(CLS, "canSendRequests", res);
        return res;
    }

    /**
     * Send the given requests to the given instance, OU and service and return the received replies.
     * Implementation note: The caller has to make sure that all requests contain appropriate
     * <code>&lt;ComIbmDni</code> tags.
     * We use a timeout of 30 seconds per reply; the requests expire after 90 seconds.
     *
     * @param aUserID    user ID or <code>null</code> for the configured MQ user
     * @param anInstance instance name
     * @param anOU       OU (usually a number)
     * @param aService   service (usually a character)
     * @param someData   requests
     * @return replies
     * @throws CommandException if queue access or if something with the messaging went wrong
     * @throws TimeoutException if a reply could not be obtained for all requests
     * @see MessagingSession#sendRequests(String, String, String, String, java.util.List)
     */
    public List<SimpleMessageData> sendRequests(final String aUserID,
                                                final String anInstance,
                                                final String anOU,
                                                final String aService,
                                                final List<SimpleMessageData> someData)
            throws CommandException, TimeoutException {

        return sendRequests(aUserID, anInstance, anOU, aService, someData, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Send the given requests to the given instance, OU and service and return the received replies.
     * Implementation note: The caller has to make sure that all requests contain appropriate
     * <code>&lt;ComIbmDni</code> tags.
     * The requests expire after three times the given timeout.
     *
     * @param aUserID     user ID or <code>null</code> for the configured MQ user
     * @param anInstance  instance name
     * @param anOU        OU (usually a number)
     * @param aService    service (usually a character)
     * @param someData    requests
     * @param aTimeoutMs  timeout in milliseconds for receiving replies
     * @return replies
     * @throws CommandException if queue access or if something with the messaging went wrong
     * @throws TimeoutException if a reply could not be obtained for all requests
     * @see MessagingSession#sendRequests(String, String, String, String, java.util.List, long)
     */
    public List<SimpleMessageData> sendRequests(final String aUserID,
                                                final String anInstance,
                                                final String anOU,
                                                final String aService,
                                                final List<SimpleMessageData> someData,
                                                final long aTimeoutMs)
            throws CommandException, TimeoutException {

        LOGGER.entering(CLS, "sendRequests", new String[]{aUserID, anOU, aService, String.valueOf(someData)});
        if (anInstance == null) throw new IllegalArgumentException("Instance is null");
        if (anOU == null) throw new IllegalArgumentException("OU is null");
        if (aService == null) throw new IllegalArgumentException("Service is null");

        // someData must not be null. An empty list still creates the queue, but sends nothing and
        // returns an empty list.
        List<SimpleMessageData> res = new java.util.ArrayList<SimpleMessageData>(someData.size());
        List<Message> msgs = new ArrayList<Message>(someData.size());
        try {
            // A null user ID falls back to the configured MQ user for every message in the batch.
            String uid = aUserID == null ? queue_info.mq_user : aUserID;
            // All messages are built before any is sent, so a failure while building leaves
            // nothing on the target queue.
            for (SimpleMessageData md : someData)
                msgs.add(createBytesMessage(uid, md.getComIbmDni(), md.getPayload(), true));

        } catch (JMSException e) {
            CommandException ex = new CommandException(JabMessages.COMMAND_SYSTEM_ERROR_0, e);
            LogUtil.log(LOGGER, CLS, "sendRequest", ex);
            throw ex;
        } catch (IOException e) {
            CommandException ex = new CommandException(JabMessages.COMMAND_SYSTEM_ERROR_0, e);
            LogUtil.log(LOGGER, CLS, "sendRequest", ex);
            throw ex;        }

        String qName = anInstance + "." + anOU + "." + aService; // construct name instead of MQInstance constructor
        try {
            Queue queue = jms_session.createQueue(qName);
            // set some MQ-specific properties
            if (queue instanceof MQQueue) {
                MQQueue mqQueue = (MQQueue) queue;
                mqQueue.setTargetClient(1);
                mqQueue.setBooleanProperty("mdWriteEnabled", true);
                mqQueue.setIntProperty("mdMessageContext", 1);
            }

            // A null queue skips both loops and returns an empty result.
            if (queue != null) {
                List<String> msgIds = new ArrayList<String>(msgs.size());
                // Every request is sent before any reply is awaited, so the responder can work on
                // all of them while replies are collected.
                for (Message m : msgs) {
                    // Expiry is three times the reply wait, e.g. 30000 ms gives 90000 ms. A
                    // timeout of 0 means no expiry here and an unbounded wait in receive.
                    String msgId = sendMessageAndGetID(queue, m, true, 3 * aTimeoutMs);
                    msgIds.add(msgId);
                }

                // From here on, errors name the reply queue.
                qName = queue_info.getReplyQueue().getBaseQueueName();
                // Replies are matched by correlation ID, so the result keeps request order
                // whatever order replies arrive in. Each wait is separate: n requests may take up
                // to n × aTimeoutMs, e.g. 3 × 30000 = 90000 ms. A timeout on any reply throws and
                // drops the replies already collected.
                for (String msgId: msgIds) {
                    SimpleMessageData md = receiveReplyForID(msgId, aTimeoutMs);
                    res.add(md);
                }
            }
        } catch (JMSException e) {
            CommandException ex = CommandException.wrap(qName, e);
            LogUtil.log(LOGGER, CLS, "sendRequests", ex);
            throw ex;
        } catch (TimeoutException e) {
            throw e;
        } catch (LocException e) {
            throw CommandException.wrap(e);
        }
        LOGGER.exiting(CLS, "sendRequests", res);
        return res;
    }

    /**
     * Get a reply for given message ID.
     * We will use a timeout of 30 seconds.
     *
     * @param aMessageID message ID
     * @return reply
     * @throws CommandException if something with the messaging went wrong
     * @throws TimeoutException if no reply could be obtained after 30 seconds
     * @see MessagingSession#receiveReply(String)
     */
    public SimpleMessageData receiveReply(final String aMessageID) throws CommandException, TimeoutException {
        return receiveReply(aMessageID, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Get a reply for given message ID and timeout in milliseconds
     *
     * @param aMessageID message ID
     * @param aTimeoutMs timeout in milliseconds for receiveing messages
     * @return reply
     * @throws CommandException if something with the messaging went wrong
     * @throws TimeoutException if no reply could be obtained within the timeout
     * @see MessagingSession#receiveReply(String, long)
     */
    public SimpleMessageData receiveReply(final String aMessageID, final long aTimeoutMs)
            throws CommandException, TimeoutException {
        LOGGER.entering(CLS, "receiveReply", new Object[]{aMessageID, aTimeoutMs});
        SimpleMessageData res = null;
        // Read before the try so a JMSException can name the reply queue.
        String qName = queue_info.getReplyQueue().getBaseQueueName();

        try {
            res = receiveReplyForID(aMessageID, aTimeoutMs);
        } catch (JMSException e) {
            CommandException ex = CommandException.wrap(qName, e);
            LogUtil.log(LOGGER, CLS, "receiveReply", ex);
            throw ex;
        } catch (TimeoutException e) {
            throw e;
        } catch (LocException e) {
            throw CommandException.wrap(e);
        }

        LOGGER.exiting(CLS, "receiveReply", res);
        return res;
    }


    /**
     * Close session
     */
    public void closeSession() throws LocException {

        LocException ex = null;
        try {
            // Closes the whole connection given to the constructor. Under JMS this also closes
            // this session and its producers, consumers and browsers, so the instance cannot be
            // used afterwards.
            jms_conn.close();
        } catch (JMSException e) {
            ex = new LocException(JabMessages.JMS_EXCEPTION_0, e);
            LogUtil.log(LOGGER, CLS, "closeSession", ex);
            throw ex;
        }

    }

    /**
     * Clean up
     */
    @Override
    protected void finalize() {
        try {
            // A second close after closeSession does no harm, since JMS defines close on a closed
            // connection as a no-op. Every exception is caught so a failure during finalization is
            // only logged.
            jms_conn.close();
        } catch (Exception e) {
            LocException ex = new LocException(JabMessages.JMS_EXCEPTION_0, e);
            LogUtil.log(LOGGER, CLS, "finalize", ex);
        }
    }

    //-- Execution --//

    /**
     * Create a new <code>BytesMessage</code> for the given request and expectation of a reply.
     *
     * @param aUserId        user ID
     * @param aComIbmDni     <code>&lt;ComIbmDni&gt;</code> element
     * @param aPayload       payload or <code>null</code>
     * @param expectsReply   whether a reply is expected
     * @return message
     * @throws JMSException if something with JMS goes wrong
     * @throws IOException if something with the messag payload goes wrong
     */
    protected BytesMessage createBytesMessage(final String aUserId,
                                            final String aComIbmDni,
                                            final byte[] aPayload,
                                            final boolean expectsReply) throws JMSException, IOException {

        // The body is laid out as an RFH2 header holding the ComIbmDni folder, then the payload.
        // getMessageDataFromResponse reads it back in that order. The format name "MQHRF2  " is
        // padded with blanks to MQ's fixed eight characters.
        BytesMessage res = jms_session.createBytesMessage();

        // set message format to RFH2
        res.setStringProperty("JMS_IBM_Format", "MQHRF2  ");

        // set MQ Message Descriptor stuff
        res.setStringProperty("JMS_IBM_MQMD_UserIdentifier", aUserId);

        // Only requests carry a reply queue. Replies are later picked from it by correlation ID.
        if (expectsReply) {
            // set reply queue
            res.setJMSReplyTo(queue_info.getReplyQueue());
            // set expectation to receive a reply (no report, request message)
            res.setIntProperty("JMS_IBM_MQMD_Report", 0);
            res.setIntProperty("JMS_IBM_MQMD_MsgType", MQC.MQMT_REQUEST);
        }
        else {
            // no reply expected (datagram message)
            res.setIntProperty("JMS_IBM_MQMD_MsgType", MQC.MQMT_DATAGRAM);
        }

        // fill in the <ComIbmDni...> XML stuff into the RFH2 header
        if (aComIbmDni != null)
            fillComIbmDniIntoRfh2(res, aComIbmDni);

        // Written after the RFH2 bytes so the payload follows the header. Without aComIbmDni the
        // body holds only the payload.
        if(aPayload != null)
        res.writeBytes(aPayload);

        return res;
    }

    /**
     * Fill the <code>&lt;ComIbmDni...></code> XML stuff into the RFH2 header of the aMessage
     *
     * @param aComIbmDMessage <code>BytesMessage</code> instance
     * @param aComIbmDni      <code>&lt;ComIbmDni&gt;</code> element
     * @throws JMSException
     * @throws IOException
     */
    protected static final void fillComIbmDniIntoRfh2(final BytesMessage aComIbmDMessage, final String aComIbmDni)
            throws JMSException, IOException {
        LOGGER.entering(CLS, "fillComIbmDniIntoRfh2");

        // now construct RFH2 header
        MQRFH2 rfh2 = new MQRFH2();
        rfh2.setCodedCharSetId(MQC.MQCCSI_INHERIT);
        // A single folder string: the whole ComIbmDni element given by the caller.
        rfh2.setFolderStrings(new String[]{aComIbmDni});
        if (LOGGER.isLoggable(Level.FINEST))
            LOGGER.logp(Level.FINEST, CLS, "fillComIbmDniIntoRfh2", "RFH2 from class: " + rfh2.toString());

        // the above RFH2 objext is serialized manually into bytes and then filled into the message
        ByteArrayOutputStream baos = new ByteArrayOutputStream(aComIbmDni.length() + 50);
        DataOutputStream dos = new DataOutputStream(baos);
        // The header goes into the message body itself rather than into a JMS property, so it sits
        // ahead of any payload.
        rfh2.write(dos);
        byte[] b = baos.toByteArray();
        // new String(b) uses the platform charset and serves only the FINEST log.
        if (LOGGER.isLoggable(Level.FINEST))
            LOGGER.logp(Level.FINEST, CLS, "fillComIbmDniIntoRfh2", "serialized RFH2: " + new String(b));

        // Appends at the current write position, so this must run before the payload is written.
        aComIbmDMessage.writeBytes(b);

        LOGGER.exiting(CLS, "fillComIbmDniIntoRfh2");
    }

    /**
     * Get data from the given JMS message.
     * This reads the body and RFH2 stuff from a message retrieved from WebSphere MQ.
     * @param aResponse JMS message
     * @return data
     * @throws LocException if something unexpected happens
     */
    protected static final SimpleMessageData getMessageDataFromResponse(final Message aResponse) throws LocException {
        LOGGER.entering(CLS, "getMessageDataFromResponse", aResponse);

        // is it a BytesMessage?
        if (aResponse == null) {
            // Null and non-BytesMessage input raise unchecked exceptions rather than LocException.
            NullPointerException e = new NullPointerException("Message");
            LOGGER.throwing(CLS, "getMessageDataFromResponse", e);
            throw e;
        }
        if (!(aResponse instanceof BytesMessage)) {
            ClassCastException e = new ClassCastException("not a BytesMessage: " + aResponse.getClass().getName());
            LOGGER.throwing(CLS, "getMessageDataFromResponse", e);
            throw e;
        }


        final boolean isLoggable = LOGGER.isLoggable(Level.FINEST);

        // read payload and optional RFH2 stuff into byte[]
        BytesMessage m = (BytesMessage) aResponse;

        // get encoding and ccsid (first JMS_IBM_MQMD values, then generic JMS_IBM values)
        int encoding = -1, ccsid = -1, bodylen = -1, read = -1;
        // MQMD values take priority over the generic JMS_IBM values. -1 marks a value not found.
        byte[] bytes = null;
        try {
            if (m.propertyExists("JMS_IBM_MQMD_Encoding"))
                encoding = m.getIntProperty("JMS_IBM_MQMD_Encoding");
            else if (m.propertyExists("JMS_IBM_Encoding"))
                encoding = m.getIntProperty("JMS_IBM_Encoding");
            if (m.propertyExists("JMS_IBM_MQMD_CodedCharSetId"))
                ccsid = m.getIntProperty("JMS_IBM_MQMD_CodedCharSetId");
            else if (m.propertyExists("JMS_IBM_Character_Set")) {
                String codepage = m.getStringProperty("JMS_IBM_Character_Set");
                // map the code page name back to its CCSID
                Enumeration<?> ccsids = CCSID.getCCSIDs();
                // Stops at the first CCSID whose code page name matches, ignoring case. If none
                // matches, ccsid stays -1.
                while (ccsids.hasMoreElements() && ccsid == -1) {
                    int i = (Integer) ccsids.nextElement();
                    if (codepage.equalsIgnoreCase(CCSID.getCodepage(i))) {
                        ccsid = i;
                    }
                }
            }
            bodylen = (int) m.getBodyLength(); // max. payload length = Integer.MAX_VALUE
            bytes = new byte[bodylen];
            // read is used only in the log.
            read = m.readBytes(bytes);
        } catch (JMSException e) {
            if (isLoggable)
                LOGGER.logp(Level.FINEST, CLS, "getMessageDataFromResponse", "Bytes to read: " + bodylen, e);
            LocException ex = new LocException(JabMessages.JMS_EXCEPTION_0, e);
            LogUtil.log(LOGGER, CLS, "getMessageDataFromResponse", ex);
            throw ex;
        } catch (UnsupportedEncodingException e) {
            LocException ex = new LocException(JabMessages.INVALID_DATA_IN_RESPONSE_0, e);
            LogUtil.log(LOGGER, CLS, "getMessageDataFromResponse", ex);
            throw ex;
        } catch (RuntimeException e) {
            if (isLoggable)
                LOGGER.logp(Level.FINEST, CLS, "getMessageDataFromResponse", "Bytes to read: " + bodylen, e);
            LocException ex = new LocException(JabMessages.JMS_RELATED_EXCEPTION_0, e);
            LogUtil.log(LOGGER, CLS, "getMessageDataFromResponse", ex);
            throw ex;
        }

        if (isLoggable) LOGGER.logp(Level.FINEST, CLS, "getMessageDataFromResponse", "Encoding: " + encoding + ", CCSID: " + ccsid);
        if (isLoggable) LOGGER.logp(Level.FINEST, CLS, "getMessageDataFromResponse", "Bytes to read: " + bodylen + ", Bytes read:" + read);

        final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        SimpleMessageData res = new SimpleMessageData();

        // construct RFH2 from the message bytes
        try {
            MQRFH2 rfh2 = null;
            // The header is decoded with the message's encoding and CCSID only when both are
            // known. Otherwise MQRFH2 reads with its own defaults.
            if (encoding != -1 && ccsid != -1)
                rfh2 = new MQRFH2(dis, encoding, ccsid);
            else
                rfh2 = new MQRFH2(dis);

            String[] strs = rfh2.getFolderStrings();
            for (String s : strs) { // find the first String starting with "<ComIbmDni and drop the rest
                LOGGER.logp(Level.FINEST, CLS, "getMessageDataFromResponse", s);
                // Null and non-matching folders are skipped. If none matches, no ComIbmDni is set
                // on res.
                if (s != null && s.startsWith("<ComIbmDni")) {
                    res.setComIbmDni(s);
                    break;
                }
            }

            // throw whatever payload is left into a byte[]
            int payloadLength = dis.available();
            // available() on the backing byte array is exactly the bytes left after the header, so
            // one read fills b. With nothing left, no payload is set.
            if (payloadLength > 0) {
                byte[] b = new byte[payloadLength];
                dis.read(b, 0, payloadLength);
                res.setPayload(b);
            }

        } catch (MQDataException e) {
            LocException ex = new LocException(JabMessages.INVALID_DATA_IN_RESPONSE_0, e);
            LogUtil.log(LOGGER, CLS, "getMessageDataFromResponse", ex);
            throw ex;
        } catch (IOException e) {
            LocException ex = new LocException(JabMessages.INVALID_DATA_IN_RESPONSE_0, e);
            LogUtil.log(LOGGER, CLS, "getMessageDataFromResponse", ex);
            throw ex;        }

        LOGGER.exiting(CLS, "getMessageDataFromResponse", res);
        return res;
    }

    /**
     * Send the given message to the given destination and return the message ID.
     *
     * @param aDestination queue destination
     * @param aMessage     message, please construct with createBytesMessage()
     * @param expectsReply whether a reply is expected
     * @param aTimeoutMs   time to live in milliseconds or -1 for no timeout
     * @return message ID
     * @throws JMSException
     */
    protected String sendMessageAndGetID(final Destination aDestination, final Message aMessage,
                                         final boolean expectsReply, final long aTimeoutMs)
            throws JMSException {

        // A new producer for each message, closed after the send.
        MessageProducer mp = jms_session.createProducer(aDestination);
        try {
            // -1 keeps the producer default. Any other value, including 0 for no expiry, is set as the
            // time to live.
            if (aTimeoutMs != -1) mp.setTimeToLive(aTimeoutMs);
            mp.send(aMessage);
            // The provider assigns the message ID during send, so it is read only afterwards.
            String msgId = aMessage.getJMSMessageID();
            if (LOGGER.isLoggable(Level.FINE)) LOGGER.logp(Level.FINE, CLS, "sendMessageAndGetID", msgId);
            return msgId;
        } finally {
            mp.close();
        }
    }

    /**
     * Receive a message having the given ID as correlation ID from the reply queue.
     *
     * @param aMessageID message ID
     * @param aTimeoutMs timeout in milliseconds
     * @return message data for message ID
     * @throws TimeoutException when timeout is reached without getting the proper message
     * @throws JMSException
     */
    protected SimpleMessageData receiveReplyForID(final String aMessageID, final long aTimeoutMs)
            throws JMSException, TimeoutException, LocException {
        if (aMessageID == null) throw new IllegalArgumentException("message ID is null");

        // mind the single quotes; quotes inside the ID are doubled for the selector literal
        String selector = "JMSCorrelationID='" + aMessageID.replace("'", "''") + "'";
        // The selector makes this consumer take only the reply whose correlation ID equals the
        // request's message ID. Other replies stay on the queue. The responder must copy the
        // request's message ID into the reply's correlation ID.
        MessageConsumer mc = jms_session.createConsumer(queue_info.getReplyQueue(), selector);

        final boolean isFine = LOGGER.isLoggable(Level.FINE);
        if(isFine) LOGGER.logp(Level.FINE, CLS, "receiveReplyForID", "waiting for reply");
        // receive(0) waits without limit. A positive value waits that many milliseconds and
        // returns null when it runs out.
        try {
            Message msg = mc.receive(aTimeoutMs);
            if (msg == null) {
                if (isFine) LOGGER.logp(Level.FINE, CLS, "receiveReplyForID", "timeout");
                throw new TimeoutException(aMessageID);
            }
            if (isFine) LOGGER.logp(Level.FINE, CLS, "receiveReplyForID", "obtained reply");
            // The reply is acknowledged on receive, so a failure while parsing it does not put it back
            // on the queue.
            return getMessageDataFromResponse(msg);
        } finally {
            mc.close();
        }
    }

}
