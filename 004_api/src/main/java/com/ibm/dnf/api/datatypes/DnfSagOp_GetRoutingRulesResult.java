/*
 * Carries the result of a routing rules query: a completion status, a rules description text and
 * an SNL ID. The two-argument constructor fills only the description and the completion. snlID is
 * left null until setSnlID is called, so readers of getSnlID must expect null on objects built
 * with either constructor. Getters return the stored references as they are.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * Result Data definition of <code>getRoutingRules()</code> service method.
 */
public class DnfSagOp_GetRoutingRulesResult {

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
	String rulesDescription = null;
	/**
	 * Neither constructor sets this field; only setSnlID assigns it.
	 */
	String snlID = null;


	public DnfSagOp_GetRoutingRulesResult() {
	}

	public DnfSagOp_GetRoutingRulesResult(
		DniServiceCompletion _serviceCompletion,
		String _rulesDescription) {
			// The order of the two setter calls has no effect, since each writes a separate field.
			setRulesDescription(_rulesDescription);
			setServiceCompletion(_serviceCompletion);
	}

	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}

	public String getRulesDescription() {
		return rulesDescription;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		serviceCompletion = _serviceCompletion;
	}

	public void setRulesDescription(String _rulesDescription) {
		this.rulesDescription = _rulesDescription;
	}

	/**
	 * Returns the snlID.
	 * @return String
	 */
	public String getSnlID() {
		return snlID;
	}

	/**
	 * Sets the snlID.
	 * @param snlID The snlID to set
	 */
	public void setSnlID(String snlID) {
		// The parameter shadows the field, so the explicit this is needed; without it the
		// parameter would be assigned to itself and the field would stay unchanged.
		this.snlID = snlID;
	}

}
