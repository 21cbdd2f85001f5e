/*
 * Holds the result of setting up a digital certificate for a user: the service completion of the
 * call plus the four-eyes token, authorizer DN, authorization code and reference code it returned.
 * Each field starts null, and the getters and setters read and store these references directly,
 * with no checks.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * This is a representation of the DNF-Interface object that is used as the result of a call to setup a 
 * digital certificate for a user.
 */
public class DnfSagCfg_SetupUserForCertResult
{

    static final String copyright = "\n" + "* Licensed materials - Property of IBM\n" + "*\n" + "* SupportPac: WebSphere BI for FN Command Center\n" + "*\n"
	    + "* (C) Copyright IBM Corp. 2003\n" + "*\n" + "* All rights reserved.\n" + "* IBM provides the code AS IS without any warranty or liability.\n"
	    + "* These programs have not been thoroughly tested under all conditions.\n" + "* IBM therefore, cannot guarantee or imply reliability, serviceability\n"
	    + "* or function of these programs.\n" + "*\n" + "* US Government Users Restricted Rights - Use, duplication\n" + "* or disclosure restricted by GSA ADP Schedule Contract\n" + "* with IBM Corp.\n";

    /**
     * Each of these stays null until set, and a setter given null stores null; nothing here
     * substitutes a default.
     */
    DniServiceCompletion serviceCompletion = null;
    String fourEyesToken = null;
    String authCode = null;
    String refCode = null;
    String authorizerDn = null;
    
    public DnfSagCfg_SetupUserForCertResult()
    {
    }

    /**
     * The arguments run token, authorizer DN, auth code, reference code, which is not the order
     * the fields are declared in. All four are Strings, so passing them in the wrong order
     * compiles and silently swaps the values.
     */
    public DnfSagCfg_SetupUserForCertResult(final DniServiceCompletion _serviceCompletion, final String _fourEyesToken, final String _authorizerDn, 
    										final String _authCode, final String _refCode)
    {
	setServiceCompletion(_serviceCompletion);
	setFourEyesToken(_fourEyesToken);
	setAuthorizerDn(_authorizerDn);
	setAuthCode(_authCode);
	setRefCode(_refCode);
    }
    
    /**
     * @return Returns the serviceCompletion.
     */
    public DniServiceCompletion getServiceCompletion()
    {
	return serviceCompletion;
    }
    public String getAuthCode()
    {
    	return authCode;
    }
    public String getFourEyesToken()
    {
    	return fourEyesToken;
    }
    public String getRefCode()
    {
    	return refCode;
    }
    /**
     * @param _serviceCompletion
     *            The serviceCompletion to set.
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
    {
    	serviceCompletion = _serviceCompletion;
    }
    
    public void setAuthCode(String _authCode)
    {
    	authCode = _authCode;
    }
    
    public void setFourEyesToken(String _fourEyesToken)
    {
    	fourEyesToken = _fourEyesToken;
    }
    
    public void setRefCode(String _refCode)
    {
    	refCode = _refCode;
    }

    /**
     * @return Returns the authorizerDn.
     */
    public String getAuthorizerDn()
    {
	return authorizerDn;
    }

    /**
     * @param _authorizerDn
     *            The authorizerDn to set.
     */
    public void setAuthorizerDn(String _authorizerDn)
    {
	authorizerDn = _authorizerDn;
    }

}
