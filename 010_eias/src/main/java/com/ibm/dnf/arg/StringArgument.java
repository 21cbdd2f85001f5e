/*
 * Holds the text of one command-line argument exactly as given.
 */
package com.ibm.dnf.arg;

public class StringArgument {
	public String value;

	public StringArgument(String value) {
		this.value = value;
	}
}
