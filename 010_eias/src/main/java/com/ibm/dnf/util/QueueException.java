package com.ibm.dnf.util;

import com.ibm.dnf.nls.ProgramMsgsException;

/** A Queue refused a put or a get, for example because gets are inhibited. */
public class QueueException extends ProgramMsgsException {
	private static final long serialVersionUID = 1L;

	public QueueException(String msgKey, Object[] parameters) {
		super(msgKey);
		this.parameters = parameters;
	}
}
