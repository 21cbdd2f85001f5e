/*
 * Callbacks that a user session calls around sign-on and sign-off; in UserSessionSettings,
 * signOffDone is fired from doSignOff.
 */
package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniTraceInfo;

import java.util.EventListener;

public interface UserSessionListener extends EventListener {
	static final String copyright =
"\n* Licensed materials - Property of IBM\n" +
"*\n" +
"* SupportPac: WebSphere BI for FN Command Center\n" +
"*\n" + 
"* (C) Copyright IBM Corp. 2003\n" + 
"*\n" + 
"* All rights reserved.\n" + 
"* IBM provides the code AS IS without any warranty or liability.\n" + 
"* These programs have not been thoroughly tested under all conditions.\n" + 
"* IBM therefore, cannot guarantee or imply reliability, serviceability\n" + 
"* or function of these programs.\n" + 
"*\n" + 
"* US Government Users Restricted Rights - Use, duplication\n" + 
"* or disclosure restricted by GSA ADP Schedule Contract\n" + 
"* with IBM Corp.\n";
	
	void signOnSuccessful(String userid);
	boolean signOffRequested(String userid);
	/**
	 * Called before the session closes its response queues and disconnects its queue managers, so
	 * implementers can still use them here.
	 */
	void signOffDone(String userid, DniTraceInfo trc);
}
