package com.ibm.dnf.arg;

public class IntegerArgument {
	public String name;
	public int iValue;

	public IntegerArgument(String name, int iValue) {
		this.name = name;
		this.iValue = iValue;
	}
}
