package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * This object contains a token identifying a request for a security certificate, together with
 * the authorizer DN and the service completion of the request.
 */
public class DnfSagCfg_SagFourEyesToken
{
 
    static final String copyright =
	"\n" +
	"* Licensed materials - Property of IBM\n" +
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
    
    /**
     * Null until set through the constructor or setFourEyesToken.
     */
    String fourEyesToken = null;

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
    /**
     * These fields are declared after the accessors that use them. That is allowed because no
     * initialiser refers to another field.
     */
    DniServiceCompletion serviceCompletion = null;

    String authorizerDn = null;

    /**
     * Leaves the token, authorizer DN and service completion all null.
     */
    public DnfSagCfg_SagFourEyesToken()
    {
    }

    /**
     * The argument order is completion, token, authorizer DN. The two String parameters sit side
     * by side, so swapping them still compiles.
     */
    public DnfSagCfg_SagFourEyesToken(
	final DniServiceCompletion _serviceCompletion,
	final String _fourEyesToken,
	final String _authorizerDn)

    {
	setServiceCompletion(_serviceCompletion);
	setFourEyesToken(_fourEyesToken);
	setAuthorizerDn(_authorizerDn);
    }

    /**
     * @return Returns the fourEyesToken.
     */
    public String getFourEyesToken()
    {
	return fourEyesToken;
    }

    /**
     * @param _fourEyesToken
     *            The fourEyesToken to set.
     */
    public void setFourEyesToken(String _fourEyesToken)
    {
	fourEyesToken = _fourEyesToken;
    }

    /**
     * @return serviceCompletion.
     */
    public DniServiceCompletion getServiceCompletion()
    {
	return serviceCompletion;
    }

    /**
     * @param _serviceCompletion
     *            The serviceCompletion to set.
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
    {
	serviceCompletion = _serviceCompletion;
    }

}
