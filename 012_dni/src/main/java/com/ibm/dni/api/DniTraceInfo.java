/*
 * Holds a user id and a trace level for one caller and prints debug lines to standard output.
 * printString writes only when the level equals DNI_TRACE_DEBUG, and it prefixes each line with
 * the user id.
 */
package com.ibm.dni.api;

/**
 * information for detailed logging
 */
public class DniTraceInfo {
	static final String copyright = "\n* Licensed materials - Property of Acme Software\n*\n* SupportPac: WebSphere BI " +
	"for FN Command Center\n*\n* (C) Copyright Acme Software 2005\n*\n* All rights reserved.\n* Acme Software " +
	"provides the code AS IS without any warranty or liability.\n* These programs have not been " +
	"thoroughly tested under all conditions.\n* Acme Software therefore, cannot guarantee or imply reliability," +
	" serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights " +
	"- Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Acme " +
	"Software\n";

	/**
	 * These are not final, and printString reads DNI_TRACE_DEBUG at call time, so reassigning it
	 * changes which level prints.
	 */
	public static int DNI_TRACE_DEBUG = 1;
	public static int DNI_TRACE_NONE = 0;
	
	private String userId = null;
	
	private int traceLevel = DNI_TRACE_NONE;

	public DniTraceInfo(String userId, int traceLevel){
		this.userId = userId;
		this.traceLevel = traceLevel;
	}
	
	public String getUserId(){
		return this.userId;	
	}
	
	public int getTraceLevel(){
		return this.traceLevel;	
	}
	
	/**
	 * The test is exact equality, so a level of 2 or any other value prints nothing. With user
	 * "u1" a line looks like "Trace for u1: step : 42".
	 */
	public void printString(String info, String data){
	    if (this.traceLevel == DniTraceInfo.DNI_TRACE_DEBUG) {
	        System.out.println("Trace for " + userId + ": " + info + " : " + data);
	      }

	}
  
}
