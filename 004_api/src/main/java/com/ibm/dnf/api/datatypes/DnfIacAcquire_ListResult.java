/*
 * Bundles an array of DnfIacSnf_Acquire entries with the DniServiceCompletion of the call that
 * produced them, so one return value carries both the items and the outcome. The constructor
 * stores both arguments through the public setters, and the getters return the stored references
 * unchanged.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

public class DnfIacAcquire_ListResult {
	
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
     * Package-private, so same-package code can also assign it without setAcquire; it stays null
     * until the constructor or the setter stores a value.
     */
    DnfIacSnf_Acquire[] acquire = null;
	DniServiceCompletion serviceCompletion = null;

	public DnfIacAcquire_ListResult(DnfIacSnf_Acquire[] _acquire,
									DniServiceCompletion _serviceCompletion)  {
		setAcquire(_acquire);
		setServiceCompletion(_serviceCompletion);
	}
	
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}
	/**
	 * Returns the array object that was passed in, not a copy, so a change to its elements is seen
	 * by every other holder of this result.
	 */
	public DnfIacSnf_Acquire[] getAquire() {
		return acquire;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		this.serviceCompletion = _serviceCompletion;
	}
	public void setAcquire(DnfIacSnf_Acquire[] _acquire) {
		this.acquire = _acquire;
	}

}
