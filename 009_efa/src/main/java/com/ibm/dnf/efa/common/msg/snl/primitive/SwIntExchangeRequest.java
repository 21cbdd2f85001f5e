/*
 * Pairs an authorisation context with an internal request as a request message. Both fields start
 * as empty objects, so a default instance returns non-null parts until a setter or the
 * two-argument constructor replaces them, possibly with null. toString prints the class name, then
 * the context line before the request line, skipping either when null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwIntExchangeRequest implements SnlRequestIf {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor\n */\n";
	private static final String sourceClass = SwIntExchangeRequest.class.getName();

	protected SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
	protected SwIntRequest swIntRequest = new SwIntRequest();
	
	public SwIntExchangeRequest() {
	
	}

	/**
	 * Both setters accept null, which overrides the eager defaults above.
	 */
	public SwIntExchangeRequest(SwSecSecurityContext swSecAuthorisationContext, SwIntRequest swIntRequest) {
		setSwSecAuthorisationContext(swSecAuthorisationContext);
		setSwIntRequest(swIntRequest);
	}

	public SwIntRequest getSwIntRequest() {
		return swIntRequest;
	}

	public void setSwIntRequest(SwIntRequest swIntRequest) {
		this.swIntRequest = swIntRequest;
	}

	public SwSecSecurityContext getSwSecAuthorisationContext() {
		return swSecAuthorisationContext;
	}

	public void setSwSecAuthorisationContext(SwSecSecurityContext swSecAuthorisationContext) {
		this.swSecAuthorisationContext = swSecAuthorisationContext;
	}
	
	/**
	 * Returns a string representation of this object; useful for debugging.
	 *
	 * @return A String representating this object.
	 */
	public String toString() {
		// Output order is fixed, context first and request second; each line is the label, a
		// colon, then the part's own toString.
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		
		if (null != swSecAuthorisationContext) {
			buffer.append("SwSec:AuthorisationContext").append(":").
					append(swSecAuthorisationContext.toString()).append(StringUtil.LINE_FEED);
		}
		
		if (null != swIntRequest) {
			buffer.append("SwInt:Request").append(":").append(swIntRequest.toString()).append(StringUtil.LINE_FEED);
		}
		
		return buffer.toString();
	}
}
