package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocRuntimeException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * A runtime-checked exception for programmatic violations of the ASP API
 * contract, such as invalid XPath expressions or unsuitable field types.
 */
public class AspRuntimeException extends LocRuntimeException {

    /**
     * Constructs a new exception with the specified information, with or without a cause.
     *
     * @param problem  contains the type of problem
     * @param fillins  contains arguments or <code>null</code>,
     *                 and may fill out the problem message
     * @param cause    contains the underlying exception or <code>null</code>
     * @see #AspRuntimeException(MessageConst)
     * @see #AspRuntimeException(MessageConst, Object[])
     * @see #AspRuntimeException(MessageConst, Throwable)
     */
    public AspRuntimeException(MessageConst problem, Object[] fillins, Throwable cause) {
        // All other constructors funnel into this one, so it is the single place to add common
        // handling.
        super(problem, fillins, cause);
    }

    /**
     * Constructs a new exception with the specified information, without a cause.
     *
     * @param problem  a message problem with some suitable fill-in arguments
     * @param fillins  contains arguments or <code>null</code>,
     *                 and may fill out the problem message
     * @see #AspRuntimeException(MessageConst, Object[], Throwable)
     */
    public AspRuntimeException(MessageConst problem, Object[] fillins) {
        // Passes a null cause on; the three-argument constructor accepts null for both fill-ins
        // and cause.
        this(problem, fillins, null);
    }

    /**
     * Constructs a new exception with the specified information, with or without a cause.
     *
     * @param problem a message problem with some suitable fill-in arguments
     * @param cause   contains the underlying exception or <code>null</code>
     * @see #AspRuntimeException(MessageConst, Object[], Throwable)
     */
    public AspRuntimeException(MessageConst problem, Throwable cause) {
        // Passes null fill-ins, for messages that need no arguments.
        this(problem, null, cause);
    }

    /**
     * Constructs a new exception with the specified information, without a cause.
     *
     * @param problem a message problem with some suitable fill-in arguments
     * @see #AspRuntimeException(MessageConst, Object[])
     */
    public AspRuntimeException(MessageConst problem) {
        // Both fill-ins and cause are null; only the message constant identifies the problem.
        this(problem, null, null);
    }

}
