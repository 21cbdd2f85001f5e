/*
 * Records a system's name, description and int state, and formats them for display through
 * toString. Its codes run 1 to 7 like the instance codes, except that 2 is named STARTED rather
 * than RUNNING. toString prints the numeric state, not the constant name, so a reader of that text
 * must map the number back.
 */
package com.ibm.dnf.api.datatypes;

/**
 * Represents a SAG System.
 * Contains the name, description and state of the system.
 */
public class DnfSagOp_SagSystem {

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
	/**
	 * Uses the same number 2 as RUNNING in the instance and plug-in classes, under a different
	 * name.
	 */
	final public static int STATE_STARTED = 2;
	final public static int STATE_STOPPED = 3;
	final public static int STATE_STARTING = 4;
	final public static int STATE_STOPPING = 5;
	final public static int STATE_PARTIAL = 6;
	final public static int STATE_OUT_OF_ORDER = 7;

	int state = 0;
	String name = null;
	String description = null;
	
	/**
	 * Leaves name and description null and state at 0, which matches no constant; toString on such
	 * an object prints "null (null)  -  State: 0".
	 */
	public DnfSagOp_SagSystem() {
	}

	public DnfSagOp_SagSystem(String _name, String _description, int _state) {
		super();
		state = _state;
		name = _name;
		description = _description;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String _description) {
		description = _description;
	}
	
	/**
	 * Builds the text as "name (description)" followed by "  -  State: " and the number. For
	 * example, name "S1", description "prod" and state 2 give "S1 (prod)  -  State: 2". A null
	 * name or description appears as the word null, because string concatenation converts null
	 * that way.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(name + " (" + description + ")");
		
		sb.append("  -  State: ");
		sb.append(state);
		
		return sb.toString();
	}

}
