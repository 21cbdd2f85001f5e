/*
 * Wraps a getState result that describes one instance: a level string, a DnfSagOp_SagInstance and
 * a completion status. The class has only the three-argument constructor, so each object is built
 * with all three values, though any may be null. Each setter replaces one reference without
 * checks. The instance, with its plug-ins and their executables, is the same object the caller
 * passed in.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;

/**
 * Result Data definition of <code>getState()</code> service method.
 */
public class DnfSagOp_GetState_aResult {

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

	DniServiceCompletion serviceCompletion = null;
	DniString level = null;
	/**
	 * Top of the state hierarchy in this result: DnfSagOp_SagInstance holds DnfSagOp_SagPlugIn
	 * entries, and each of those holds DnfSagOp_SagExecutable entries.
	 */
	DnfSagOp_SagInstance sagState = null;
	
	/**
	 * Parameters arrive as level, instance, completion, while the setters run in a different
	 * order; the order has no effect because each setter writes its own field.
	 */
	public DnfSagOp_GetState_aResult(DniString _level, 
												DnfSagOp_SagInstance _sagState,
												DniServiceCompletion _serviceCompletion) {
		setSagState(_sagState);
		setLevel(_level);
		setServiceCompletion(_serviceCompletion);
	}

	public DniString getLevel() {
		return level;
	}
	
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}

	public void setLevel(DniString _level) {
		this.level = _level;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		serviceCompletion = _serviceCompletion;
	}

	public DnfSagOp_SagInstance getSagState() {
		return sagState;
	}

	public void setSagState(DnfSagOp_SagInstance _sagState) {
		this.sagState = _sagState;
	}

}
