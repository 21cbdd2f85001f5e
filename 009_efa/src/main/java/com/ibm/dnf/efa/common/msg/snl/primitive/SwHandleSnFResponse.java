/*
 * Pairs an authorisation context with an SnF response as a response message, through plain getters
 * and setters and with no toString of its own. The two fields start differently: the context as an
 * empty object, the SnF response as null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponse;

public class SwHandleSnFResponse implements SnlResponseIf {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor\n */\n";

	protected SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
	/**
	 * Stays null after the no-argument constructor, so callers of getSwSnFResponse must allow for
	 * null.
	 */
	protected SwSnFResponse swSnFResponse;

	public SwHandleSnFResponse() {

	}

	public SwHandleSnFResponse(SwSecSecurityContext swSecAuthorisationContext, SwSnFResponse swSnFResponse) {
		setSwSecAuthorisationContext(swSecAuthorisationContext);
		setSwSnFResponse(swSnFResponse);
	}

	public SwSecSecurityContext getSwSecAuthorisationContext() {
		return swSecAuthorisationContext;
	}

	public void setSwSecAuthorisationContext(SwSecSecurityContext swSecAuthorisationContext) {
		this.swSecAuthorisationContext = swSecAuthorisationContext;
	}

	public SwSnFResponse getSwSnFResponse() {
		return swSnFResponse;
	}

	public void setSwSnFResponse(SwSnFResponse swSnFResponse) {
		this.swSnFResponse = swSnFResponse;
	}

}
