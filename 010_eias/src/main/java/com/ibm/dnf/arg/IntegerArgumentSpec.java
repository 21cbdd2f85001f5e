/*
 * Turns a "-name value" argument into an IntegerArgument.
 */
package com.ibm.dnf.arg;

/** An argument whose value is a decimal integer. */
public class IntegerArgumentSpec extends ArgumentSpec {
	public IntegerArgumentSpec(String name) {
		super(name);
	}

	public Object newArgument(String value) throws ArgumentException {
		try {
			// Surrounding whitespace is ignored, so " 42 " gives 42; non-numeric text throws
			// ArgumentException.
			return new IntegerArgument(Integer.parseInt(value.trim()));
		} catch (NumberFormatException ex) {
			throw new ArgumentException("com.arg.notInteger", new Object[] { name, value });
		}
	}
}
