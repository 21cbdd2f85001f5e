package com.ibm.dnf.arg;

/** A required command-line argument is not given. */
public class MissingArgumentException extends ArgumentException {
	private static final long serialVersionUID = 1L;

	public MissingArgumentException(String name) {
		super("com.arg.missing", new Object[] { name });
	}
}
