package com.ibm.dnf.arg;

import com.ibm.dnf.nls.ProgramMsgsException;

/** A command-line argument is wrong; getHint tells which and how. */
public class ArgumentException extends ProgramMsgsException {
	private static final long serialVersionUID = 1L;

	public ArgumentException(String msgKey, Object[] parameters) {
		super(msgKey);
		this.parameters = parameters;
	}
}
