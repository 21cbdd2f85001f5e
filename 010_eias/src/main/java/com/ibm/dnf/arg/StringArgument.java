package com.ibm.dnf.arg;

public class StringArgument {
	public String name;
	public String value;

	public StringArgument(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
