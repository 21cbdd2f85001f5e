package com.ibm.dnf.util;

import com.ibm.dnf.nls.ProgramMsgsException;

/**
 * Setting up failed: a configuration, a file or a folder could not be read or is wrong.
 * The message comes from the catalogue (msgKey and parameters); a cause may be kept.
 */
public class InitializationException extends ProgramMsgsException {
	private static final long serialVersionUID = 1L;

	public InitializationException(String msgKey) {
		super(msgKey);
	}

	public InitializationException(String msgKey, Object[] parameters) {
		super(msgKey);
		this.parameters = parameters;
	}

	public InitializationException(String msgKey, Object[] parameters, Throwable cause) {
		super(msgKey);
		this.parameters = parameters;
		initCause(cause);
	}
}
