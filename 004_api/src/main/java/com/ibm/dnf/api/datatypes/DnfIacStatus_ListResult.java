/*
 * Bundles an array of DnfIacSnf_Status entries with the DniServiceCompletion of the call that
 * produced them. The constructor stores both values through the public setters, and the getters
 * return the stored references unchanged.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

public class DnfIacStatus_ListResult {
	
	static final String copyright =
        "\n"+
        "* Licensed materials - Property of Example Vendor\n"+
        "*\n"+
        "* SupportPac: WebSphere BI for FN Command Center\n"+
        "*\n"+
        "* (C) Copyright Example Vendor 2005\n"+
        "*\n"+
        "* All rights reserved.\n"+
        "* Example Vendor provides the code AS IS without any warranty or liability.\n"+
        "* These programs have not been thoroughly tested under all conditions.\n"+
        "* Example Vendor therefore, cannot guarantee or imply reliability, serviceability\n"+
        "* or function of these programs.\n"+
        "*\n"+
        "* US Government Users Restricted Rights - Use, duplication\n"+
        "* or disclosure restricted by GSA ADP Schedule Contract\n"+
        "* with Example Vendor.\n";
    /**
     * Null until set; package-private, so same-package code can also assign it without going
     * through setStatus.
     */
    DnfIacSnf_Status[] status = null;
	DniServiceCompletion serviceCompletion = null;

	public DnfIacStatus_ListResult(DnfIacSnf_Status[] _status,
									DniServiceCompletion _serviceCompletion)  {
		setStatus(_status);
		setServiceCompletion(_serviceCompletion);
	}
	
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}
	/**
	 * Returns the array as given to the constructor or setStatus, not a copy, so changing its
	 * elements changes what every other holder sees.
	 */
	public DnfIacSnf_Status[] getStatus() {
		return status;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		this.serviceCompletion = _serviceCompletion;
	}
	public void setStatus(DnfIacSnf_Status[] _status) {
		this.status = _status;
	}

}
