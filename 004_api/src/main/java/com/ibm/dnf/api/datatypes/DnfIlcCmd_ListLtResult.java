/*
 * Returns a DniString array together with the DniServiceCompletion of the call. Both are given to
 * the constructor and stored through the setters without copying.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;

public class DnfIlcCmd_ListLtResult {
	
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
     * Both fields start as null and are package-private, so same-package code may assign them
     * directly; the constructor overwrites them with its arguments, even when those are null.
     */
    DniString[] lts = null;
    DniServiceCompletion serviceCompletion = null;
	
	public DnfIlcCmd_ListLtResult(DniString[] _lts, DniServiceCompletion _serviceCompletion)  {
		setLts(_lts);
		setServiceCompletion(_serviceCompletion);
	}
	
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}
	/**
	 * Hands back the stored array itself; a caller that edits an element edits it for every other
	 * holder too.
	 */
	public DniString[] getLts() {
		return lts;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		this.serviceCompletion = _serviceCompletion;
	}
	public void setLts(DniString[] _lts) {
		this.lts = _lts;
	}

}
