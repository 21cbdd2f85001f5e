package com.ibm.dnf.arg;

/** One argument an ArgumentsSpec knows: "-name value". */
public abstract class ArgumentSpec {
	public String name;

	protected ArgumentSpec(String name) {
		this.name = name;
	}

	/** The argument for the value given on the command line. */
	public abstract Object newArgument(String value) throws ArgumentException;
}
