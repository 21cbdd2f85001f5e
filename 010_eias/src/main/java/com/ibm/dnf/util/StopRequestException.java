package com.ibm.dnf.util;

import com.ibm.dnf.nls.ProgramMsgsException;

/**
 * Asks the thread that catches it to stop. With a message key it tells why; without one it is
 * the plain end of a thread and its message is null.
 */
public class StopRequestException extends ProgramMsgsException {
	private static final long serialVersionUID = 1L;

	public StopRequestException() {
		super();
	}

	public StopRequestException(String msgKey, Object[] parameters) {
		super(msgKey);
		this.parameters = parameters;
	}
}
