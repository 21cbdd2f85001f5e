/*
 * Names one executable and records its state as an int. The state is meant to be one of the three
 * constants, but the constructor and setState accept any int unchecked, so a value outside 1 to 3
 * is stored as given.
 */
package com.ibm.dnf.api.datatypes;

/**
 * Represents a SAG Executable.
 * Contains the name and state of the Executable.
 */
public class DnfSagOp_SagExecutable {

	static final String copyright = "\n"
		+ "* Licensed materials - Property of Acme\n"
		+ "*\n"
		+ "* SupportPac: WebSphere BI for FN Command Center\n"
		+ "*\n"
		+ "* (C) Copyright Acme Ltd. 2005\n"
		+ "*\n"
		+ "* All rights reserved.\n"
		+ "* Acme provides the code AS IS without any warranty or liability.\n"
		+ "* These programs have not been thoroughly tested under all conditions.\n"
		+ "* Acme therefore, cannot guarantee or imply reliability, serviceability\n"
		+ "* or function of these programs.\n"
		+ "*\n"
		+ "* US Government Users Restricted Rights - Use, duplication\n"
		+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
		+ "* with Acme Ltd.\n";

	/**
	 * Numbering starts at 1, so 0, the field's initial value, is not one of the constants; the
	 * only constructor always overwrites it.
	 */
	final public static int STATE_NOT_DEFINED = 1;
	final public static int STATE_RUNNING = 2;
	final public static int STATE_STOPPED = 3;
	
	int state = 0;
	String name = null;

	public DnfSagOp_SagExecutable(String _name, int _state) {
		super();
		name = _name;
		state = _state;
	}

	public int getState() {
		return state;
	}

	public void setState(int s) {
		state = s;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

}
