/*
 * Holds a name and an ous array as a plain bean that callers fill and read through matching
 * accessors, with no checks or defaults.
 */
package com.ibm.dni.jspsupport;

public class CommandSettings {

	
	static final String copyright = "\n"
		+ "* Licensed materials - Property of IBM\n"
		+ "*\n"
		+ "* SupportPac: WebSphere BI for FN Command Center\n"
		+ "*\n"
		+ "* (C) Copyright IBM Corp. 2003\n"
		+ "*\n"
		+ "* All rights reserved.\n"
		+ "* IBM provides the code AS IS without any warranty or liability.\n"
		+ "* These programs have not been thoroughly tested under all conditions.\n"
		+ "* IBM therefore, cannot guarantee or imply reliability, serviceability\n"
		+ "* or function of these programs.\n"
		+ "*\n"
		+ "* US Government Users Restricted Rights - Use, duplication\n"
		+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
		+ "* with IBM Corp.\n";

	/**
	 * Both fields stay null until their setters run.
	 */
	protected String name;
	protected String[] ous;
	
	public String getName() {
		return name;
	}
	
	public String[]  getOus()  {
		return ous;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Keeps the caller's array itself rather than a copy, so later changes to that array also show
	 * through getOus.
	 */
	public void setOus(String[] ous) {
		this.ous = ous;
	}

}
