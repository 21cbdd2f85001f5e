package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.MessageIf;
import com.ibm.dnp.jab.common.MessageOutputException;
import com.ibm.dnp.jab.common.MessageOutputHandlerIf;
import com.ibm.dnp.jab.common.MessageTransformerIf;
import com.ibm.dnp.jab.common.TransformationException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handler for output of messages from a WMB message flow to MQ queues.
 * 
 * <p>
 * It uses {@link MbMessageAssembly MbMessageAssembly} as output format and
 * therefore needs an instance of type {@link MessageTransformerIf MessageTransformerIf} to
 * get from generic instances of {@link MessageIf MessageIf}.
 * </p>
 * 
 * @param <T> The {@link MessageIf MessageIf} implementation class.
 */
@SuppressWarnings( { "PMD.ExcessiveImports", "PMD.TooManyMethods" } )
public class MessageOutputHandler<T extends MessageIf> extends AbstractHandler implements MessageOutputHandlerIf<T>
{
    private static final String         COPYRIGHT                         = "\n Licensed materials - Property of Example Vendor\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            " 5655-FIN\n" + //$NON-NLS-1$
            " 5724-D96\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            " (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            " US Government Users Restricted Rights - Use, duplication\n" + //$NON-NLS-1$
            " or disclosure restricted by GSA ADP Schedule Contract\n" + //$NON-NLS-1$
            " with Example Vendor Ltd.\n"; //$NON-NLS-1$

    /** The common <code>Logger</code> name. */
    private static final String         CLAZZ                             = MessageOutputHandler.class.getName();

    /** The logger for this class. */
    private static final transient Logger LOGGER                            = Logger.getLogger(CLAZZ);

    /** Number of the exception when <code>MQOPEN</code> fails. */
    private static final transient Integer ERR_MQOPEN_FAILED                 = new Integer(2666);

    /** Number of the exception when <code>MQPUT</code> fails. */
    private static final transient Integer ERR_MQPUT_FAILED                  = new Integer(2667);

    /**
     * Element path of the MQ output data in the global environment.
     */
    private static final transient String MQ_DATA_PATH                       = "ComIbmDni/DestinationData"; //$NON-NLS-1$

    /** The Broker and execution group name of the node which uses this handler. */
    protected String                    instance                          = null;

    /** The terminal instance for sending MQ messages. */
    protected String                    outputTerminalMqOut               = null;

    /** An instance of {@link MessageTransformerIf MessageTransformerIf}. */
    protected MessageTransformerIf<MbMessageAssembly, T> transformer                       = null;

    /**
     * Constructor.
     * 
     * @param node
     *            The {link MbNode} of which this handler is a part.
     * @param instance
     *            The Broker and execution group name of the node which uses
     *            this handler.
     * @param outputTerminalMqOut
     *            The terminal instance for sending MQ messages.
     * @param transformer
     *            An instance of {@link MessageTransformerIf
     *            MessageTransformerIf} for transforming from generic instances
     *            of {@link MessageIf MessageIf}
     */
    public MessageOutputHandler(MbNode node, String instance, String outputTerminalMqOut,
            MessageTransformerIf<MbMessageAssembly, T> transformer)
    {
        super(node);

        // All three arguments are required; the first one that is null aborts construction.
        if ( null == instance )
        {
            throw new IllegalArgumentException("instance must not be null"); //$NON-NLS-1$
        }
        else
        {
            this.instance = instance;
        }
        if ( null == outputTerminalMqOut )
        {
            throw new IllegalArgumentException("otnMqOut must not be null"); //$NON-NLS-1$
        }
        else
        {
            this.outputTerminalMqOut = outputTerminalMqOut;
        }
        if ( null == transformer )
        {
            throw new IllegalArgumentException("transformer must not be null"); //$NON-NLS-1$
        }
        else
        {
            this.transformer = transformer;
        }
    }

    /**
     * Send a message.
     * 
     * <p>
     * The following steps are done:
     * </p>
     * <ol>
     * <li>Transform the {@link MessageIf MessageIf} data to the data format used by the
     * message output handler (depending on the handler's actual implementation)</li>
     * <li>Send the message data set to the Broker output terminal</li>
     * <li>Update the message id of the {@link MessageIf MessageIf} from the output data</li>
     * <li>If the message is not transformable an
     * {@link IllegalArgumentException IllegalArgumentException} is thrown.</li>
     * <li>If opening the queue <code>MQOPEN</code> or putting the message
     * <code>MQPUT</code> fails an
     * {@link MessageOutputException MessageOutputException} with the detail
     * message (message key) {@link JabMessages#MSGOUT_MQOPEN_FAILED_3} is
     * thrown.</li>
     * <li>If some other error is reported by the Broker output an
     * {@link MessageOutputException MessageOutputException} with the detail
     * message (message key) {@link JabMessages#MSGOUT_INTERNAL_ERROR_0} is
     * thrown.</li>
     * <li>If a {@link MbException MbException} occurs an
     * {@link MessageOutputException MessageOutputException} with the detail
     * message (message key) {@link JabMessages#MSGOUT_SYSTEM_ERROR_0} is
     * thrown.</li>
     * <li>If a {@link TransformationException TransformationException} occurs an
     * {@link MessageOutputException MessageOutputException} with the detail
     * message (message key)
     * {@link JabMessages#MSGOUT_TRANSFORMATION_ERROR_1} is thrown.</li>
     * </ol>
     * 
     * @param qManager
     *            The queue manager for the message to be send to.<br>
     *            <code>qManager</code> can be <code>null</code>.
     * @param queue
     *            The queue, to which the message should be send to.<br>
     *            <code>queue</code> cannot be <code>null</code>.
     * @param message
     *            The {@link MessageIf MessageIf} to be send.<br>
     *            <code>message</code> cannot be <code>null</code>.
     * @param transactional
     *            Send the message <b>transactional</b> or <b>none
     *            transactional</b>.
     * @throws IllegalArgumentException
     *             Thrown in case of illegal arguments as described in detail
     *             above.
     * @throws MessageOutputException
     *             Thrown in case of errors as described in detail above.
     * @see com.ibm.dnp.jab.common.MessageOutputHandlerIf#send(java.lang.String,
     *      java.lang.String, com.ibm.dnp.jab.common.MessageIf, boolean)
     */
    public void send(final String qManager, final String queue, final T message, final boolean transactional)
            throws IllegalArgumentException, MessageOutputException
    {
        LOGGER.entering(CLAZZ, "send", new Object[]
        { qManager, queue, message, Boolean.valueOf(transactional) });
        // Only the first failed check is reported: queue is checked before message. qManager may
        // be null and is passed on unchanged.
        IllegalArgumentException iaex = null;
        if ( queue == null )
        {
            iaex = new IllegalArgumentException("queueName must not be null");
        }
        else if ( message == null )
        {
            iaex = new IllegalArgumentException("message must not be null");
        }
        if ( iaex != null )
        {
            LOGGER.throwing(CLAZZ, "send", iaex);
            throw iaex;
        }

        MbMessageAssembly msgAssy = null;

        try
        {
            // A TransformationException is turned into a MessageOutputException below. A null
            // result is instead reported as IllegalArgumentException, and since msgAssy stays
            // null, the finally block then does no cleanup.
            msgAssy = this.transformer.transform(message);

            if ( msgAssy == null )
            {
                iaex = new IllegalArgumentException("message cannot be transformed");
                LOGGER.throwing(CLAZZ, "send", iaex);
                throw iaex;
            }

            // The put must come first: the message id read by update only exists after the
            // assembly has been propagated.
            this.put(qManager, queue, msgAssy, transactional);
            update(message, msgAssy);
        }
        catch ( MessageOutputException moex )
        {
            LOGGER.throwing(CLAZZ, "send", moex); //$NON-NLS-1$
            throw moex;
        }
        catch ( TransformationException tfex )
        {
            LOGGER.logp(Level.WARNING, CLAZZ, "send", "Failed to create message assembly", tfex); //$NON-NLS-1$
            MessageOutputException moex = new MessageOutputException(JabMessages.MSGOUT_TRANSFORMATION_ERROR_1, tfex);
            LOGGER.throwing(CLAZZ, "send", moex); //$NON-NLS-1$
            throw moex;
        }
        finally
        {
            // Runs on success and on failure whenever an assembly was created. It removes the
            // output data so that a later update only sees data from its own put.
            if ( msgAssy != null )
            {
                this.cleanup(msgAssy);
            }
        }

        LOGGER.exiting(CLAZZ, "send");
    }

    /**
     * Send a reply. When sending an reply the reply-properties are considered
     * from the source message for putting the reply message to the reply queue.
     * <p>
     * It behaves like {@link #send(String, String, MessageIf, boolean)}, but
     * queue manager and queue are taken from the properties of the message
     * ({@link MessageIf#getReplyToQueueManager()} and
     * {@link MessageIf#getReplyToQueue()}), so that e.g. an
     * <code>IllegalArgumentException</code> is thrown if
     * <code>message.getReplyToQueue() == null</code>
     * </p>
     * 
     * @param message
     *            The reply message to be send.<br>
     *            <code>message</code> cannot be <code>null</code> and the
     *            <code>replyToQueue</code> attribute also cannot be
     *            <code>null</code>.
     * @param transactional
     *            Send the message <b>transactional</b> or <b>none
     *            transactional</b>.
     * @throws IllegalArgumentException
     *             Thrown in case of illegal arguments as described in detail
     *             above.
     * @throws MessageOutputException
     *             Thrown in case of errors as described in detail above.
     * @see com.ibm.dnp.jab.common.MessageOutputHandlerIf#reply(com.ibm.dnp.jab.common.MessageIf,
     *      boolean)
     */
    public void reply(T message, boolean transactional) throws IllegalArgumentException, MessageOutputException
    {
        LOGGER.entering(CLAZZ, "reply", new Object[]
        { message, Boolean.valueOf(transactional) });
        IllegalArgumentException iaex = null;
        // The reply queue manager is not checked; a null value is passed on to put.
        if ( message == null )
        {
            iaex = new IllegalArgumentException("message must not be null");
        }
        else if ( message.getReplyToQueue() == null )
        {
            iaex = new IllegalArgumentException("message.replyToQueue must not be null");
        }
        if ( iaex != null )
        {
            LOGGER.throwing(CLAZZ, "reply", iaex);
            throw iaex;
        }

        MbMessageAssembly msgAssy = null;

        try
        {
            msgAssy = this.transformer.transform(message);

            if ( msgAssy == null )
            {
                iaex = new IllegalArgumentException("message cannot be transformed");
                LOGGER.throwing(CLAZZ, "reply", iaex);
                throw iaex;
            }

            this.put(message.getReplyToQueueManager(), message.getReplyToQueue(), msgAssy, transactional);
            update(message, msgAssy);
        }
        catch ( MessageOutputException moex )
        {
            LOGGER.throwing(CLAZZ, "reply", moex); //$NON-NLS-1$
            throw moex;
        }
        catch ( TransformationException tfex )
        {
            LOGGER.logp(Level.WARNING, CLAZZ, "reply", "Failed to create message assembly", tfex); //$NON-NLS-1$
            MessageOutputException moex = new MessageOutputException(JabMessages.MSGOUT_TRANSFORMATION_ERROR_1, tfex);
            LOGGER.throwing(CLAZZ, "reply", moex); //$NON-NLS-1$
            throw moex;
        }
        finally
        {
            if ( msgAssy != null )
            {
                this.cleanup(msgAssy);
            }
        }

        LOGGER.exiting(CLAZZ, "reply");
    }

    /**
     * Send the original message to the DNF backout queue. The OU is set in the
     * MQRFH2 header of a copy of the original message. If that fails, a standard
     * assembly is sent which holds the original message buffer as BLOB.
     * 
     * <p>
     * An {@link MessageOutputException MessageOutputException} with the detail
     * message (message key) {@link JabMessages#MSGOUT_SYSTEM_ERROR_0 MSGOUT_SYSTEM_ERROR_0}
     * is thrown, if the fallback assembly cannot be created. Errors while putting
     * the message are reported as described for
     * {@link #send(String, String, MessageIf, boolean)}.
     * </p>
     * 
     * @param ou
     *   The OU (organisation unit = department), from which the message 
     *   originally comes or <code>null</code>.
     * @throws MessageOutputException
     *   Thrown in case of errors as described in detail above.
     */    
    public void backout(final String ou) throws MessageOutputException
    {
        LOGGER.entering(CLAZZ, "backout", ou);

        // The queue name is derived from the instance, e.g. instance "BRK1.EG1" gives
        // "BRK1.EG1.DNFSYSOU.DNF_BACKOUT".
        final String queue = this.instance + ".DNFSYSOU.DNF_BACKOUT"; //$NON-NLS-1$

        MbMessageAssembly msgAssy = null;
        MbElement mqrfh2 = null;
        MbElement destData = null;

        try
        {
            // Requires MessageContext.initialize on this thread; the message copy is taken from
            // the input message of that context.
            msgAssy = MessageContext.getInstance().getAssemblyForOutput();
            // An MQRFH2 header taken over from the input message is reused; otherwise one is
            // added.
            mqrfh2 = msgAssy.getMessage().getRootElement().getFirstElementByPath("MQRFH2");
            if (mqrfh2 == null)
                mqrfh2 = addMqRfh2(msgAssy);
            // A null OU means no OU is sent at all, so one inherited from the input message is
            // removed.
            if (ou != null)
                MbElementUtil.create(mqrfh2, "ComIbmDni/OU", ou); //$NON-NLS-1$
            else {
                // remove an OU taken over from the original message
                destData = mqrfh2.getFirstElementByPath("ComIbmDni/OU"); //$NON-NLS-1$
                if (destData != null)
                    destData.detach();
            }
        }
        catch (MbException mbex)
        {
            // Any Broker failure while preparing the copy falls back to a standard assembly
            // instead of aborting the backout.
            LOGGER.logp(Level.WARNING, CLAZZ, "backout", "MbException: {0}", mbex); //$NON-NLS-1$
            try
            {
                msgAssy = this.createStandardAssembly(ou);
                // The unparsed bytes of the input message are sent as a BLOB under a NONE element,
                // so they reach the backout queue even if the copy could not be built.
                byte[] msg = MessageContext.getInstance().getAssembly().getMessage().getBuffer();
                mqrfh2 = msgAssy.getMessage().getRootElement().createElementAsLastChild("NONE"); //$NON-NLS-1$
                MbElementUtil.create(mqrfh2, "BLOB", msg); //$NON-NLS-1$
            }
            catch (MbException mbex2)
            {
            	// Only a failure of the fallback as well ends the backout without a put.
            	LOGGER.logp(Level.WARNING, CLAZZ, "backout", "MbException: {0}", mbex2); //$NON-NLS-1$
                MessageOutputException moex = new MessageOutputException(JabMessages.MSGOUT_SYSTEM_ERROR_0);
                LOGGER.throwing(CLAZZ, "backout", moex); //$NON-NLS-1$
                throw moex;
            }
        }

        try
        {
            // A backout always uses the default queue manager (null) and is always transactional.
            this.put(null, queue, msgAssy, true);
        }
        catch ( MessageOutputException moex )
        {
            LOGGER.throwing(CLAZZ, "backout", moex); //$NON-NLS-1$
            throw moex;
        }

        LOGGER.exiting(CLAZZ, "backout");
    }

    /**
     * Clean up the output assembly from elements which were only used to organize the output.
     * @see com.ibm.dnp.jab.wmb.AbstractHandler#cleanup(com.ibm.broker.plugin.MbMessageAssembly)
     */
    @Override
    protected void cleanup(MbMessageAssembly msgAssy)
    {
        LOGGER.entering(CLAZZ, "cleanup"); // //$NON-NLS-1$
        try {
            // Every exception is ignored here, so super.cleanup always runs.
            MbElement destData = getGlobalEnvironment(msgAssy).getFirstElementByPath(MQ_DATA_PATH);
            if (destData != null)
                destData.detach();
        } catch (Exception mqex) { /* errors are ignored, there is nothing to clean up then */ }
        super.cleanup(msgAssy);
        LOGGER.exiting(CLAZZ, "cleanup"); // //$NON-NLS-1$
    }
    
    /**
     * Put an {@link MbMessageAssembly MbMessageAssembly} to an MQ queue.
     * <p>
     * Sets the data for MQ put in the structure
     * <code>LocalEnvironment.Destination.MQ.DestinationData</code>
     * and propagates to Broker output terminal {@link #outputTerminalMqOut
     * outputTerminalMqOut}.
     * </p>
     * 
     * @param qManager
     *            The name of the queue manager, can be <code>null</code>.
     * @param queue
     *            The name of the queue to put the message assembly to. <br>
     *            <code>queue</code> cannot be <code>null</code>.
     * @param messageAssy
     *            The {@link MbMessageAssembly MbMessageAssembly} to be put to
     *            the queue
     * @param transactional
     *            If <code>true</code>, the message is put in transaction mode.
     *            If <code>false</code>, the message is put in none transaction
     *            mode.
     * @throws MessageOutputException
     *             Thrown in case of any problem using the MQ Put data structure
     *             or in case of an error resulting from the <code>MQOPEN</code>
     *             or <code>MQPUT</code> request.
     */
    private void put(final String qManager,
                     final String queue,
                     final MbMessageAssembly messageAssy,
                     final boolean transactional) throws MessageOutputException
    {
        // toText is only evaluated when FINER is enabled, so the assembly is not rendered as text
        // otherwise.
        if ( LOGGER.isLoggable(Level.FINER) )
        {
            LOGGER.entering(CLAZZ,
                            "put", new Object[]{ qManager, queue, this.toText(messageAssy),
                                    Boolean.valueOf(transactional) }); //$NON-NLS-1$
        }
        try {
            MbElement local = getLocalEnvironment(messageAssy);
            // The MQ output reads its target from LocalEnvironment.Destination.MQ.DestinationData
            // of the propagated assembly.
            MbElement destData = MbElementUtil.add(local, "Destination/MQ/DestinationData"); //$NON-NLS-1$
            MbElementUtil.add(destData, "queueManagerName", qManager); //$NON-NLS-1$
            MbElementUtil.add(destData, "queueName", queue); //$NON-NLS-1$
            // Transaction mode is passed as the text "yes" or "no".
            MbElementUtil.add(destData, "transactionMode", (transactional ? "yes" : "no")); //$NON-NLS-1$
            // Output errors are not thrown by propagate but left as exception data in the
            // assembly. check must therefore follow directly and turn them into a
            // MessageOutputException.
            propagate(messageAssy, this.outputTerminalMqOut);
            check(messageAssy);
        }
        catch (MessageOutputException moex)
        {
            // MessageOutputException from check is passed on as is. Only MbException is mapped to
            // MSGOUT_SYSTEM_ERROR_0.
            LOGGER.throwing(CLAZZ, "put", moex); //$NON-NLS-1$
            throw moex;
        }        
        catch (MbException mbex)
        {
            LOGGER.logp(Level.WARNING, CLAZZ, "put", "MbException: {0}", mbex); //$NON-NLS-1$
            MessageOutputException moex = new MessageOutputException(JabMessages.MSGOUT_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "put", moex); //$NON-NLS-1$
            throw moex;
        }

        LOGGER.exiting(CLAZZ, "put"); //$NON-NLS-1$
    }

    /**
     * Update a {@link MessageIf MessageIf} instance with the message id from the
     * data structure <code>ComIbmDni.DestinationData</code> in the global environment.
     * @param message The instance of {@link MessageIf MessageIf} to be updated
     * @param assy The message assembly, from which the update values should be taken
     * @throws MessageOutputException If a WebSphere Broker problem occurs
     */
    private void update(final T message, final MbMessageAssembly assy) throws MessageOutputException
    {
        if ( LOGGER.isLoggable(Level.FINER) )
        {
            LOGGER.entering(CLAZZ, "update", new Object[]{ message, this.toText(assy) }); //$NON-NLS-1$
        }
        
        try
        {
            MbElement genv = this.getGlobalEnvironment(assy);
            // A missing global environment or missing output data leaves the message id unchanged
            // without an error.
            if (genv != null)
            {
                MbElement destData = genv.getFirstElementByPath(MQ_DATA_PATH);
                if (destData != null)
                {
                    message.setMessageId(MbElementUtil.getValueAsBinary(destData, "msgId")); //$NON-NLS-1$
                }
            }
            LOGGER.logp(Level.FINE, CLAZZ, "update", "Updated message", message); //$NON-NLS-1$
        }
        catch (MbException mbex)
        {
            LOGGER.logp(Level.WARNING, CLAZZ, "update", "MbException: {0}", mbex); //$NON-NLS-1$
            MessageOutputException moex = new MessageOutputException(JabMessages.MSGOUT_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "update", moex); //$NON-NLS-1$
            throw moex;
        }
        
        LOGGER.exiting(CLAZZ, "update"); //$NON-NLS-1$
    }
    
    /**
     * Check for an exception data for an MQ output Put.
     * 
     * @param msgAssy
     *            The corresponding message assembly.
     * @throws MbException
     *             thrown in case of errors using the WebSphere Broker API.
     * @throws MessageOutputException
     *             thrown in case of <code>MQOPEN</code> or <code>MQPUT</code>
     *             errors or any other exception reported for the output.
     */
    @SuppressWarnings( "PMD.NPathComplexity" )
    private void check(final MbMessageAssembly msgAssy) throws MbException, MessageOutputException
    {
        if ( LOGGER.isLoggable(Level.FINER) )
        {
            LOGGER.entering(CLAZZ, "check", this.toText(msgAssy)); //$NON-NLS-1$
        }
        String[] params = null;
        // A null result means the output reported no error.
        ExceptionData excData = this.getExceptionData(msgAssy);
        if ( excData != null )
        {
            LOGGER.logp(Level.FINE, CLAZZ, "check", "Exception occured: {0}", excData); //$NON-NLS-1$

            MessageOutputException moex = null;

            Integer num = excData.getNumber();
            params = excData.getParameters();
            if ( ERR_MQOPEN_FAILED.equals(num) )
            {
                // Assumes the exception data carries at least six parameters. Parameters 4, 5 and
                // 2 are passed to the message, in that order.
                String[] pars = {params[4], params[5], params[2]};
                moex = new MessageOutputException(JabMessages.MSGOUT_MQOPEN_FAILED_3, pars);
            }
            else if ( ERR_MQPUT_FAILED.equals(num) )
            {
                String[] pars = {params[4], params[5], params[2]};
                moex = new MessageOutputException(JabMessages.MSGOUT_MQPUT_FAILED_3, pars);
            } else {           
                // Any other reported exception number gives a message without parameters.
                moex = new MessageOutputException(JabMessages.MSGOUT_INTERNAL_ERROR_0);
            }
            LOGGER.throwing(CLAZZ, "check", moex); //$NON-NLS-1$
            throw moex;
        }
        LOGGER.exiting(CLAZZ, "check"); //$NON-NLS-1$
    }
        
}
