/*
 * Pairs an authorisation security context with an SwSnFRequest as a request primitive. Both fields
 * start null, the two-argument constructor fills them through the setters, and no toString is
 * defined, so logging prints the default Object form.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;

public class SwExchangeSnFRequest implements SnlRequestIf {
	static final String copyright = "\n" +
			"/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright Example Vendor 2002, 2011\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with Example Vendor.\n" +
			" */\n";
	
	/**
	 * Starts null, unlike the matching field in SwExchangeFileRequest, so check it before use on a
	 * no-argument instance.
	 */
	protected SwSecSecurityContext swSecAuthorisationContext;
	protected SwSnFRequest swSnFRequest;
	
	
	public SwExchangeSnFRequest(){
		super();
	}
	
	public SwExchangeSnFRequest(SwSecSecurityContext context, SwSnFRequest request){
		super();
		
		setSwSecAuthorisationContext(context);
		setSwSnFRequest(request);
	}
	
	public SwSecSecurityContext getSwSecAuthorisationContext() {
		return swSecAuthorisationContext;
	}
	public void setSwSecAuthorisationContext(
			SwSecSecurityContext swSecAuthorisationContext) {
		this.swSecAuthorisationContext = swSecAuthorisationContext;
	}
	public SwSnFRequest getSwSnFRequest() {
		return swSnFRequest;
	}
	public void setSwSnFRequest(SwSnFRequest swSnFRequest) {
		this.swSnFRequest = swSnFRequest;
	}
}
