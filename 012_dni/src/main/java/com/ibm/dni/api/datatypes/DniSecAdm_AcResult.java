/*
 * Holds the outcome of an access check: an array of per-parameter results and one service
 * completion. Only the completion decides whether access is granted. accessAllowed reads the
 * completion's code and message, so a completion must be set, by the constructor or the setter,
 * before it is called.
 */
package com.ibm.dni.api.datatypes;

public class DniSecAdm_AcResult
{
    static final String copyright = "\n" +
	"* Licensed materials - Property of Acme\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +
	"*\n" +
	"* (C) Copyright Acme Corp. 2005\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* Acme provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with Acme Corp.\n";

    /**
     * The per-parameter results are stored and returned as the same array reference, and
     * accessAllowed never reads them.
     */
    DniSecAdm_AcParamResult[] paramResults;

    DniServiceCompletion serviceCompletion= null;


    //!    KEY COMPLETION MESSAGES RECEIVED DURING PARAMETER-PROCESSING
    public static String MPU_ALLOWED = "DNIU7000I";

    public DniSecAdm_AcResult(DniSecAdm_AcParamResult[] _paramResults, DniServiceCompletion _serviceCompletion)
    {
	setParamResults(_paramResults);
	setServiceCompletion(_serviceCompletion);
    }

    public  DniServiceCompletion  getServiceCompletion()  { return serviceCompletion; }
    public  void  setServiceCompletion(DniServiceCompletion _serviceCompletion) { serviceCompletion = _serviceCompletion; }

    public DniSecAdm_AcParamResult[] getParamResults()
    { return paramResults; }

    public void setParamResults(DniSecAdm_AcParamResult[] paramResults)
    { this.paramResults = paramResults; }



    //!  algorithm: (1) exitStatus should be Ok, otherwise access is denied
    //!             (2) message should contain MPU_ALLOWED
    //!              so 2 conditions required

    public boolean accessAllowed()
    {
	// Needs a non-null serviceCompletion. The exact equals works because setCompletionCode stores
	// the canonical CODE_OK even for input such as "ok". A "PartialOk" or "Failed" code denies
	// access whatever the message says.
	if (serviceCompletion.getCompletionCode().equals
	    (DniServiceCompletion.CODE_OK))
	{
	    String svcCplMsg = serviceCompletion.getCompletionMessage();
	    // A completion without a message denies access instead of throwing.
	    if (svcCplMsg != null)
	    {
		// MPU_ALLOWED may appear anywhere in the message, since this is a substring search.
		if (svcCplMsg.indexOf(MPU_ALLOWED) != -1) {
		    return true;
		}
	    }
	}
	return false;
    }

}
