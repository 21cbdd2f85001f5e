/*
 * Response to OpStopRequest that adds one String, ou, to what DefaultWbifnResponse carries; ou is
 * null until setOU is called.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Response to a stop request.
 *
 * @see com.ibm.dnf.efa.common.msg.op.OpStopRequest
 */
public class OpStopResponse extends DefaultWbifnResponse {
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


	public OpStopResponse() {
		super();
	}

	/**
	 * Constructor for copy/clone
	 */
	public OpStopResponse(EfaMsgPartWbifn wbifn) {
		// Only superclass state comes from wbifn; ou is not touched here, so an instance built
		// this way has ou null until setOU is called.
		super(wbifn);
	}

    protected String ou;

    public String getOU() {
        return ou;
    }

    public void setOU(String ou) {
        this.ou = ou;
    }
}
