/*
 * Holds the parsed integer value of one command-line argument.
 */
package com.ibm.dnf.arg;

public class IntegerArgument {
	public int iValue;

	public IntegerArgument(int iValue) {
		this.iValue = iValue;
	}
}
