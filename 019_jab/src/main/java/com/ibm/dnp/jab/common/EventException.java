package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * The <code>EventException</code> class represents all errors
 * that might get thrown when using the services of EventHandler.
 * @ibm-synchronized
 */
public class EventException extends LocException
{
//  -------------------------------------------------------------------------
//  Private fields
//  -------------------------------------------------------------------------
    private static final long serialVersionUID = 1857997369272259638L;

//  -------------------------------------------------------------------------
//  Public Constructors
//  -------------------------------------------------------------------------
    /**
     * Construct a <code>EventException</code> with the specified <tt>MessageConst</tt>.
     *
     * @param msg MessageConst
     */
    public EventException(MessageConst msg) {
        // Only the message constant is set here; there are no arguments and no cause.
        super(msg);
    }

    /**
     * Construct a <code>EventException</code> with the specified <tt>MessageConst</tt>
     * and <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     * @param t Throwable
     */
    public EventException(MessageConst msg,
                          Throwable t) {
        super(msg,t);
    }

    /**
     * Construct a <code>EventException</code> with the specified <tt>MessageConst</tt>
     * and a single parameter.
     *
     * @param msg MessageConst
     */
    public EventException(MessageConst msg,
                          Object arg0) {
        // arg0 is always wrapped, so a null argument gives a one-element array holding null, not a
        // null array.
        super(msg,new Object[] { arg0 });
    }

    /**
     * Construct a <code>EventException</code> with the specified <tt>MessageConst</tt>,
     * a single parameter, and a <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     */
    public EventException(MessageConst msg,
                          Object arg0, Throwable t) {
        super(msg,new Object[] { arg0 },t);
    }

    /**
     * Construct a <code>EventException</code> with the specified <tt>MessageConst</tt>
     * and an array of parameters.
     *
     * @param msg MessageConst
     * @param args Object[] Parameters
     */
    public EventException(MessageConst msg,
                          Object[] args) {
        super(msg,args);
    }

    /**
     * Construct a <code>EventException</code> with the specified <tt>MessageConst</tt>,
     * an array of parameters, and a <tt>Throwable</tt> object.
     *
     * @param msg MessageConst
     * @param args Object[] Parameters
     * @param t Throwable
     */
    public EventException(MessageConst msg,
                          Object[] args,
                          Throwable t) {
        super(msg,args,t);
    }

    /**
     * Wrap the specified <tt>LocMessage</tt> to a <tt>EventException</tt>.
     *
     * @param msg <tt>LocMessage</tt> to wrap
     * @return <tt>EventException</tt>
     */
    public static final EventException wrap(LocMessage msg) {
        // An argument that already is an EventException is returned unchanged. Any other
        // LocMessage is copied by message constant and arguments.
        EventException result;

        // A null message is rejected with IllegalArgumentException.
        if (msg == null) {
            throw new IllegalArgumentException("LocMessage is null");
        } else if (msg instanceof EventException) {
            result = (EventException) msg;
        } else {
            // The source becomes the cause only if it is itself a Throwable. A plain LocMessage
            // leaves the cause null.
            Throwable t = null;
            if (msg instanceof Throwable) {
                t = (Throwable) msg;
            }
            result = new EventException(msg.getMessageConst(),
                    msg.getArguments(),t);
        }

        return result;
    }
}
