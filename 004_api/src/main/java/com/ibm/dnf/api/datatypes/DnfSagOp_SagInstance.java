/*
 * Describes one instance: its name, an int state and the array of plug-ins under it. Its state
 * codes 1 to 7 extend the executable's three with starting, stopping, partial and out-of-order.
 * Nothing here derives the instance state from its plug-ins, so the value is whatever the producer
 * sets. The no-argument constructor leaves name and plug-ins null and state at 0, which matches no
 * constant.
 */
package com.ibm.dnf.api.datatypes;

/**
 * Represents a SAG Instance.
 * Contains the plug-ins of the SAG Instance.
 */
public class DnfSagOp_SagInstance {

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
	final public static int STATE_OUT_OF_ORDER = 7;

	/**
	 * Stays 0 only on the no-argument path, and setState accepts any int without checking it
	 * against the constants.
	 */
	int state = 0;
	String name = null;
	
	/**
	 * Stored and returned by reference, so changes a caller makes to the array are seen by this
	 * object.
	 */
	DnfSagOp_SagPlugIn[] plugIns = null;

	public DnfSagOp_SagInstance() {
	}

	public DnfSagOp_SagInstance(String _name, int _state, DnfSagOp_SagPlugIn[] _plugIns) {
		super();
		plugIns = _plugIns;
		state = _state;
		name = _name;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int s) {
		state = s;
	}

	public DnfSagOp_SagPlugIn[] getPlugIns() {
		return plugIns;
	}

	public void setPlugIns(DnfSagOp_SagPlugIn[] _plugIns) {
		plugIns = _plugIns;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

}
