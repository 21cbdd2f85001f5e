package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.mq.MQException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;

/**
 * The <code>AccessControlException</code> class represents all errors
 * that might get thrown when using the services of AccessControlHandler.
 * @ibm-synchronized
 */
public class AccessControlException extends LocException
{
    // class name
    private static final String CLS =
        AccessControlException.class.getName();

    // logger for the class
    private static final Logger LOGGER = Logger.getLogger(CLS);

//  -------------------------------------------------------------------------
//  Private fields
//  -------------------------------------------------------------------------
    private static final long serialVersionUID = 4518209709303468254L;

//  -------------------------------------------------------------------------
//  Public Constructors
//  -------------------------------------------------------------------------
    /**
     * Construct a <code>AccessControlException</code> with the specified <tt>MessageConst</tt>.
     *
     * @param msg MessageConst
     */
    public AccessControlException(MessageConst msg) {
        // Only the message constant is set here; there are no arguments and no cause.
        super(msg);
    }

    /**
     * Construct a <code>AccessControlException</code> with the specified <tt>MessageConst</tt>
     * and <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     * @param t Throwable
     */
    public AccessControlException(MessageConst msg,
                                  Throwable t) {
        super(msg,t);
    }

    /**
     * Construct a <code>AccessControlException</code> with the specified <tt>MessageConst</tt>
     * and a single parameter.
     *
     * @param msg MessageConst
     * @param arg0 first parameter
     */
    public AccessControlException(MessageConst msg,
                                  Object arg0) {
        // arg0 is always wrapped, so a null argument gives a one-element array holding null, not a
        // null array.
        super(msg,new Object[] { arg0 });
    }

    /**
     * Construct a <code>AccessControlException</code> with the specified <tt>MessageConst</tt>,
     * a single parameter, and a <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     * @param arg0 first parameter
     * @param t Throwable
     */
    public AccessControlException(MessageConst msg,
                                  Object arg0, Throwable t) {
        super(msg,new Object[] { arg0 },t);
    }

    /**
     * Construct a <code>AccessControlException</code> with the specified <tt>MessageConst</tt>
     * and an array of parameters.
     *
     * @param msg MessageConst
     * @param args Object[] Parameters
     */
    public AccessControlException(MessageConst msg,
                                  Object[] args) {
        super(msg,args);
    }

    /**
     * Construct a <code>AccessControlException</code> with the specified <tt>MessageConst</tt>,
     * an array of parameters, and a <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     * @param args Object[] Parameters
     * @param t Throwable
     */
    public AccessControlException(MessageConst msg,
                                  Object[] args,
                                  Throwable t) {
        super(msg,args,t);
    }

    /**
     * Wrap the specified <tt>LocMessage</tt> to a <tt>AccessControlException</tt>.
     *
     * @param msg <tt>LocMessage</tt> to wrap
     * @return <tt>AccessControlException</tt>
     */
    public static final AccessControlException wrap(LocMessage msg) {
        // An argument that already is an AccessControlException is returned unchanged, so no
        // second layer is added. Any other LocMessage is copied by message constant and arguments.
        AccessControlException result;

        // A null message is rejected instead of being turned into an empty exception.
        if (msg == null) {
            throw new IllegalArgumentException("LocMessage is null");
        } else if (msg instanceof AccessControlException) {
            result = (AccessControlException) msg;
        } else {
            // The source becomes the cause only if it is itself a Throwable. A plain LocMessage
            // leaves the cause null.
            Throwable t = null;
            if (msg instanceof Throwable) {
                t = (Throwable) msg;
            }
            result = new AccessControlException(msg.getMessageConst(),
                    msg.getArguments(),t);
        }

        return result;
    }

    /**
     * Wraps the specified JMS or MQ exception into a <tt>AccessControlException</tt>.
     *
     * @param destinationName name of the destination
     * @param jmse <tt>JMSException</tt>
     * @return <tt>AccessControlException</tt>
     */
    public static final AccessControlException wrap(String destinationName, JMSException jmse)
    {
        AccessControlException result      = null;
        MessageConst           messageId   = JabMessages.CONFIG_SYSTEM_ERROR_0;
        Object[]               messageArgs = null;
        Throwable              t           = null;

        if (jmse == null)
        {
            throw new IllegalArgumentException("JMSException is null");
        }
        else
        {
            // Every JMS failure is logged at SEVERE, with the destination name, before it is
            // mapped. String.valueOf keeps a null destination printable as "null".
            LOGGER.logp(Level.SEVERE, CLS, "wrap(queue,JmsException)", String.valueOf(destinationName), jmse);

            Exception linkedException = jmse.getLinkedException();
            // A linked MQException takes precedence over the cause chain. Its reason code becomes
            // the second message argument, after the destination name.
            if ((linkedException != null) && (linkedException instanceof MQException))
            {
                messageId   = JabMessages.CONFIG_MQ_ERROR_2;
                messageArgs = new Object[] { destinationName, ((MQException) linkedException).getReason() };
                // This result has no cause, so the JMSException itself survives only in the log
                // entry above.
                result      = new AccessControlException(messageId,messageArgs);
            }
            else
            {
                // The loop does not stop at a match, so when several MQExceptions are chained, the
                // deepest one supplies the reason code.
                for (Throwable tt = jmse.getCause(); tt != null; tt = tt.getCause())
                {
                    if (tt instanceof MQException)
                    {
                        messageId   = JabMessages.CONFIG_MQ_ERROR_2;
                        messageArgs = new Object[] { destinationName, ((MQException) tt).getReason() };
                        result      = new AccessControlException(messageId,messageArgs);
                    }
                }

                // With no MQException in the linked exception or the chain, the system error is
                // used with no arguments and the JMSException kept as cause.
                if (result == null)
                {
                    result = new AccessControlException(messageId,messageArgs,jmse);
                }
            }
        }

        return result;
    }
}
