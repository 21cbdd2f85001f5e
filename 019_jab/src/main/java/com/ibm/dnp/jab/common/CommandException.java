package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.mq.MQException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;

/**
 * The <code>CommandException</code> class represents all errors
 * that might get thrown when using the services of CommandHandler.
 * @ibm-synchronized
 */
public class CommandException extends LocException
{
    // class name
    private static final String CLS =
        CommandException.class.getName();

    // logger for the class
    private static final Logger LOGGER = Logger.getLogger(CLS);

//  -------------------------------------------------------------------------
//  Private fields
//  -------------------------------------------------------------------------
    private static final long serialVersionUID = 1857997369272259638L;

//  -------------------------------------------------------------------------
//  Public Constructors
//  -------------------------------------------------------------------------
    /**
     * Construct a <code>CommandException</code> with the specified <tt>MessageConst</tt>.
     *
     * @param msg MessageConst
     */
    public CommandException(MessageConst msg)
    {
        // Only the message constant is set here; there are no arguments and no cause.
        super(msg);
    }

    /**
     * Construct a <code>CommandException</code> with the specified <tt>MessageConst</tt>
     * and <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     * @param t Throwable
     */
    public CommandException(MessageConst msg,
                            Throwable t)
    {
        super(msg,t);
    }

    /**
     * Construct a <code>CommandException</code> with the specified <tt>MessageConst</tt>
     * and a single parameter.
     *
     * @param msg MessageConst
     */
    public CommandException(MessageConst msg,
                            Object arg0)
    {
        // arg0 is always wrapped, so a null argument gives a one-element array holding null.
        super(msg,new Object[] { arg0 });
    }

    /**
     * Construct a <code>CommandException</code> with the specified <tt>MessageConst</tt>,
     * a single parameter, and a <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     */
    public CommandException(MessageConst msg,
                            Object arg0, Throwable t)
    {
        super(msg,new Object[] { arg0 },t);
    }

    /**
     * Construct a <code>CommandException</code> with the specified <tt>MessageConst</tt>
     * and an array of parameters.
     *
     * @param msg MessageConst
     * @param args Object[] Parameters
     */
    public CommandException(MessageConst msg,
                            Object[] args)
    {
        super(msg,args);
    }

    /**
     * Construct a <code>CommandException</code> with the specified <tt>MessageConst</tt>,
     * an array of parameters, and a <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     * @param args Object[] Parameters
     * @param t Throwable
     */
    public CommandException(MessageConst msg,
                            Object[] args,
                            Throwable t)
    {
        super(msg,args,t);
    }

    /**
     * Wrap the specified <tt>LocMessage</tt> to a <tt>CommandException</tt>.
     *
     * @param msg <tt>LocMessage</tt> to wrap
     * @return <tt>CommandException</tt>
     */
    public static final CommandException wrap(LocMessage msg)
    {
        // An argument that already is a CommandException is returned as is. Any other LocMessage
        // is rebuilt from its message constant and arguments.
        CommandException result;

        // A null message is rejected with IllegalArgumentException.
        if (msg == null)
        {
            throw new IllegalArgumentException("LocMessage is null");
        }
        else if (msg instanceof CommandException)
        {
            result = (CommandException) msg;
        }
        else
        {
            // The source is kept as cause only when it is itself a Throwable.
            Throwable t = null;
            if (msg instanceof Throwable)
            {
                t = (Throwable) msg;
            }
            result = new CommandException(msg.getMessageConst(),msg.getArguments(),t);
        }

        return result;
    }

    /**
     * Wraps the specified JMS or MQ exception into a <tt>CommandException</tt>.
     *
     * @param destinationName name of the destination
     * @param mqje <tt>JMSException</tt>
     * @return <tt>CommandException</tt>
     */
    public static final CommandException wrap(String destinationName, JMSException mqje)
    {
        CommandException result      = null;
        MessageConst    messageId   = JabMessages.COMMAND_SYSTEM_ERROR_0;
        Object[]        messageArgs = null;
        Throwable       t           = null;

        if (mqje == null)
        {
            throw new IllegalArgumentException("JMSException is null");
        }
        else
        {
            // The failure is logged at SEVERE before mapping, and a null destination name is
            // logged as "null".
            LOGGER.logp(Level.SEVERE, CLS, "wrap(queue,JmsException)", String.valueOf(destinationName), mqje);

            Exception linkedException = mqje.getLinkedException();
            // A linked MQException wins over the cause chain. The destination name and MQ reason
            // code become the two message arguments.
            if ((linkedException != null) && (linkedException instanceof MQException))
            {
                messageId   = JabMessages.COMMAND_MQ_ERROR_2;
                messageArgs = new Object[] { destinationName, ((MQException) linkedException).getReason() };
                // This result carries no cause, so the JMSException itself is only in the log
                // entry.
                result      = new CommandException(messageId,messageArgs);
            }
            else
            {
                // The loop keeps going after a match, so the deepest chained MQException decides
                // the reason code.
                for (Throwable tt = mqje.getCause(); tt != null; tt = tt.getCause())
                {
                    if (tt instanceof MQException)
                    {
                        messageId   = JabMessages.COMMAND_MQ_ERROR_2;
                        messageArgs = new Object[] { destinationName, ((MQException) tt).getReason() };
                        result      = new CommandException(messageId,messageArgs);
                    }
                }

                // Without any MQException, the command system error is used with no arguments and
                // the JMSException kept as cause.
                if (result == null)
                {
                    result = new CommandException(messageId,messageArgs,mqje);
                }
            }
        }

        return result;
    }
}
