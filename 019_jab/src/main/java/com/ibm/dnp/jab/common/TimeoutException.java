package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;

/**
 * Exception to be thrown when a response timeout occurs.
 * 
 * @see LocException
 */
public class TimeoutException extends LocException {
	private static final long serialVersionUID = -1448995998783896463L;

	/**
     * Creates new instance with given details.
     *
     * @param detail Exception details (e.g. the operation)
     */
    public TimeoutException(String detail) {
        // detail is the single substitution argument; a null detail is passed as a one-element
        // array holding null.
        super(JabMessages.RESPONSE_TIMEOUT_0, new Object[] {detail});
    }

}
