/*
 * Holds the outcome of a certificate user setup call: a completion status plus four strings, which
 * are a four-eyes token, an authorizer DN, an auth code and a reference code. Each value is stored
 * by its own setter and read back by its getter, with no checking, so any field may stay null. The
 * five-argument constructor routes each argument through the matching setter, so both ways of
 * filling an object go through the same code.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * Result Data definition of <code>setupUserForCert()</code> service method.
 */
public class DnfSagCfg_SetupUserForCertResult {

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
	 * Every field starts null and stays so until set, so callers reading a result built with the
	 * no-argument constructor must allow for null in each getter.
	 */
	DniServiceCompletion serviceCompletion = null;
	String fourEyesToken = null;
	String authCode = null;
	String refCode = null;
	String authorizerDn = null;

	public DnfSagCfg_SetupUserForCertResult() {
	}

	/**
	 * The argument order is token, authorizer DN, auth code, ref code, which is not the field
	 * declaration order; because all four are Strings, swapping two of them at a call site still
	 * compiles, so match arguments by position with care.
	 */
	public DnfSagCfg_SetupUserForCertResult(
		DniServiceCompletion _serviceCompletion,
		String _fourEyesToken,
		String _authorizerDn,
		String _authCode,
		String _refCode) {
		setServiceCompletion(_serviceCompletion);
		setFourEyesToken(_fourEyesToken);
		setAuthorizerDn(_authorizerDn);
		setAuthCode(_authCode);
		setRefCode(_refCode);
	}

	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getFourEyesToken() {
		return fourEyesToken;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		serviceCompletion = _serviceCompletion;
	}

	public void setAuthCode(String _authCode) {
		this.authCode = _authCode;
	}

	public void setFourEyesToken(String _fourEyesToken) {
		this.fourEyesToken = _fourEyesToken;
	}

	public void setRefCode(String _refCode) {
		this.refCode = _refCode;
	}

	public String getAuthorizerDn() {
		return authorizerDn;
	}

	public void setAuthorizerDn(String _authorizerDn) {
		this.authorizerDn = _authorizerDn;
	}

}
