package com.ibm.dnf.util;

import com.ibm.dnf.nls.ProgramMsgsException;

/**
 * Running failed: the data in hand could not be processed.
 * The message comes from the catalogue (msgKey and parameters).
 */
public class ExecutionException extends ProgramMsgsException {
	private static final long serialVersionUID = 1L;

	public ExecutionException(String msgKey) {
		super(msgKey);
	}

	public ExecutionException(String msgKey, Object[] parameters) {
		super(msgKey);
		this.parameters = parameters;
	}
}
