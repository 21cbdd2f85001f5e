/*
 * Holds a plug-in's name, an int state and the array of executables it contains, forming the
 * middle level between DnfSagOp_SagInstance and DnfSagOp_SagExecutable. Its six state codes use
 * the same numbers as the instance codes 1 to 6, but there is no out-of-order code, so a state of
 * 7 has no named constant here. The only constructor takes all three values.
 */
package com.ibm.dnf.api.datatypes;

/**
 * Represents a SAG Plug-In.
 * Contains the executables of the plug-in.
 */
public class DnfSagOp_SagPlugIn {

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

	final public static int STATE_NOT_DEFINED = 1;
	final public static int STATE_RUNNING = 2;
	final public static int STATE_STOPPED = 3;
	final public static int STATE_STARTING = 4;
	final public static int STATE_STOPPING = 5;
	final public static int STATE_PARTIAL = 6;
	
	/**
	 * The initial 0 is always replaced by the constructor; setState then takes any int unchecked.
	 */
	int state = 0;
	String name = null;
	/**
	 * Stored by reference rather than copied, and null if the producer passes null.
	 */
	DnfSagOp_SagExecutable[] executables = null;

	
	public DnfSagOp_SagPlugIn(String _name, int _state, DnfSagOp_SagExecutable[] _executables) {
		super();
		name = _name;
		state = _state;
		executables = _executables;
	}

	public int getState() {
		return state;
	}

	public void setState(int s) {
		state = s;
	}

	public DnfSagOp_SagExecutable[] getExecutables() {
		return executables;
	}

	public void setExecutables(DnfSagOp_SagExecutable[] _executables) {
		executables = _executables;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}
}
