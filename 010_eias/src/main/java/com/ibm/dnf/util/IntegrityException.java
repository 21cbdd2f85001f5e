package com.ibm.dnf.util;

import com.ibm.dnf.nls.ProgramMsgsException;

/** Settings or data that do not fit together, such as an option set that lacks a required value. */
public class IntegrityException extends ProgramMsgsException {
	private static final long serialVersionUID = 1L;

	public IntegrityException(String msgKey, Object[] parameters) {
		super(msgKey);
		this.parameters = parameters;
	}
}
