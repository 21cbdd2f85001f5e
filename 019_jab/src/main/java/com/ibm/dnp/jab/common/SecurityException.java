package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.mq.MQException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;

/**
 * JAB security exception.
 * This exception indicates a general security problem.
 * 
 * @see RmCheckException
 */
public class SecurityException extends LocException {
    private static final String CLS = SecurityException.class.getName();
    /**
     * The logger is named after this class, so its level can be configured independently.
     */
    private static final Logger LOGGER = Logger.getLogger(CLS);

    private static final long serialVersionUID = 201010110932L;

    /**
     * Creates new instance with given details.
     * @param messageConst JAB message definition.
     */
    public SecurityException(final MessageConst messageConst) {
        super(messageConst);
    }


    /**
     * Creates new instance with given details.
     * @param messageConst JAB message definition.
     * @param cause Causing (wrapped) exception.
     */
    public SecurityException(final MessageConst messageConst, Throwable cause) {
        super(messageConst, cause);
    }


    /**
     * Creates new instance with given details.
     * @param messageConst JAB message definition.
     * @param arg0 Context argument. Depends on messageConst.
     */
    public SecurityException(final MessageConst messageConst, final Object arg0) {
        // A null arg0 becomes a one-element array holding null, not a null array.
        super(messageConst, new Object[] { arg0 });
    }


    /**
     * Creates new instance with given details.
     * @param messageConst JAB message definition.
     * @param arg0 Context argument. Depends on messageConst.
     * @param cause Causing (wrapped) exception.
     */
    public SecurityException(final MessageConst messageConst, final Object arg0, 
                             Throwable cause) 
    {
        super(messageConst, new Object[] { arg0 }, cause);
    }


    /**
     * Creates new instance with given details.
     * @param messageConst JAB message definition.
     * @param args Context arguments. Depends on messageConst.
     */
    public SecurityException(final MessageConst messageConst, final Object[] args)
    {
        // A bare null second argument does not compile, since it matches the Object, Object[] and
        // Throwable overloads; cast it to pick one.
        super(messageConst, args);
    }


    /**
     * Creates new instance with given details.
     * @param messageConst JAB message definition.
     * @param args Context arguments. Depends on message const.
     * @param cause Causing (wrapped) exception.
     */
    public SecurityException(final MessageConst messageConst, final Object[] args,
                             Throwable cause)
    {
        super(messageConst, args, cause);
    }


    /**
     * Wraps instance of JAB specific LocMessage into SecurityException.
     * Note if the given LocMessage is a SecurityException no new
     * SecurityException is created.
     *
     * @param locMessage Instance of LocMessage to wrap; must be non-null.
     */
    public static final SecurityException wrap(LocMessage locMessage) {
        if (locMessage == null) {
            throw new IllegalArgumentException("LocMessage is null");
        }

        SecurityException rv;
        // An existing instance is returned as is, so the caller may get the very same object back.
        if (locMessage instanceof SecurityException) {
            rv = (SecurityException)locMessage;
        } else {
            Throwable cause = null;
            // Only a LocMessage that is also a Throwable is kept as cause. Otherwise just its
            // message definition and arguments are copied.
            if (locMessage instanceof Throwable) {
                cause = (Throwable)locMessage;
            }
            rv = new SecurityException(locMessage.getMessageConst(),
                                        locMessage.getArguments(),
                                        cause);
        }

        return rv;
    }
    
    
    /**
     * Wraps JMS exception into JAB internal exception of type
     * SecurityException. The JMSException is logged as SEVERE instance.
     * 
     * @param qName Queue name in context of which the exception occured.
     *              May be null.
     * 
     * @param caught <code>JMSException</code> to wrap; must be non-null.
     * 
     * @return <code>SecurityException</code> instance.
     * 
     * @see JMSException
     */
    public static final SecurityException wrap(String qName,
                                               JMSException caught)
    {
        // These defaults remain when no MQException is found, giving the system-error message with
        // null arguments.
        MessageConst mc = JabMessages.CONFIG_SYSTEM_ERROR_0;
    	Object[] args = null;
        SecurityException rv = null;

        // check input
        if (caught == null) {
            throw new IllegalArgumentException("JMSException is null");
        }
        
    	// Logged before any inspection, so every call writes a SEVERE record. A null qName is
    	// logged as "null".
    	LOGGER.logp(Level.SEVERE, CLS, "wrap(queue,JmsException)", 
                String.valueOf(qName), caught);

        // now lets get the underlying exception ...
        final Exception ex2 = caught.getLinkedException();
        // A linked MQException takes precedence over the cause chain. Its reason code becomes the
        // second argument, and caught is not attached as cause.
        if (ex2 != null && ex2 instanceof MQException) {
        	mc = JabMessages.CONFIG_MQ_ERROR_2;
        	args = new Object[] {
        			qName,
        			((MQException)ex2).getReason()};
            rv = new SecurityException(mc, args);
        }
        // alternative: search causes for MQException instance...
        else {
            // if others check if ex has a cause that is an MQException
            Throwable cause = caught.getCause();
            // The loop does not stop at the first match, so the deepest MQException in the chain
            // supplies the reason code.
            while (cause != null) {
                if (cause instanceof MQException) {
                	mc = JabMessages.CONFIG_MQ_ERROR_2;
                	args = new Object[] {
                			qName,
                			((MQException)cause).getReason()};
                    rv = new SecurityException(mc, args);
                }

                // prepare next iteration step
                cause = cause.getCause();
            }
            
            // if still not wrapped wrap as system-error
            if (rv == null) {
                // This is the only path that attaches caught as the cause.
                rv = new SecurityException(mc, args, caught);
            }
        }

        return rv;
    }

}
