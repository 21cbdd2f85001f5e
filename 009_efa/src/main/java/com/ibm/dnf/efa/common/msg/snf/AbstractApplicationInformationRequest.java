/*
 * Request base that attaches one ApplicationInformation object to the state held by
 * AbstractWbifnRequest. The class has no abstract modifier, so code can create it directly as well
 * as subclass it.
 */
package com.ibm.dnf.efa.common.msg.snf;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;

public class AbstractApplicationInformationRequest
        extends AbstractWbifnRequest {
	private static final long serialVersionUID = -7772359733380541692L;
	final static String copyright = "\n"
		+ "/*\n"
		+ " * Licensed materials - Property of Acme Systems\n"
		+ " *\n"
		+ " * 5655-FIN\n"
		+ " * 5724-D96\n"
		+ " *\n"
		+ " * (C) Copyright Acme Systems Inc. 2002, 2011\n"
		+ " *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Acme Systems Inc.\n"
		+ " */\n";

    public AbstractApplicationInformationRequest(EfaMsgPartWbifn wbifn) {
        super(wbifn);
    }

    public AbstractApplicationInformationRequest() {
        super();
    }

    protected ApplicationInformation applicationInformation;

    public ApplicationInformation getApplicationInformation() {
        return applicationInformation;
    }

    public void setApplicationInformation(ApplicationInformation applicationInformation) {
        // Stores the reference as passed, not a copy, so later changes to that object show through
        // this request; null is accepted and the getter then returns null.
        this.applicationInformation = applicationInformation;
    }
}
