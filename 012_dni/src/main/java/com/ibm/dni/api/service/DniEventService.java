/*
 * Defines the "DniEvent" service name and its "Store" function name as shared DniString constants,
 * following the pattern DniMonitor uses when it builds requests.
 */
package com.ibm.dni.api.service;

import com.ibm.dni.api.datatypes.DniString;

/**
 * The DNI Event service, with its store function.
 */
public class DniEventService {
	/**
	 * License text kept as a package-visible constant; no code here reads it.
	 */
	static final String copyright =
		"\n"
			+ "* Licensed materials - Property of Acme Corp.\n"
			+ "*\n"
			+ "* SupportPac: WebSphere BI for FN Command Center\n"
			+ "*\n"
			+ "* (C) Copyright Acme Corp. 2005\n"
			+ "*\n"
			+ "* All rights reserved.\n"
			+ "* Acme provides the code AS IS without any warranty or liability.\n"
			+ "* These programs have not been thoroughly tested under all conditions.\n"
			+ "* Acme therefore, cannot guarantee or imply reliability, serviceability\n"
			+ "* or function of these programs.\n"
			+ "*\n"
			+ "* US Government Users Restricted Rights - Use, duplication\n"
			+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
			+ "* with Acme Corp.\n";
	/**
	 * Public static but not final, so every user shares this one instance and a reassignment
	 * affects all of them.
	 */
	public static DniString SERVICE = new DniString("DniEvent");
	/**
	 * Function name paired with SERVICE, as DniMonitor pairs its SERVICE with FUNCTION_REG or
	 * FUNCTION_DREG.
	 */
	public static DniString FUNCTION_STORE = new DniString("Store");
}
