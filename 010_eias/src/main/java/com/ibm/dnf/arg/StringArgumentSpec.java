package com.ibm.dnf.arg;

/** An argument whose value is any text. */
public class StringArgumentSpec extends ArgumentSpec {
	public StringArgumentSpec(String name) {
		super(name);
	}

	public Object newArgument(String value) {
		return new StringArgument(value);
	}
}
