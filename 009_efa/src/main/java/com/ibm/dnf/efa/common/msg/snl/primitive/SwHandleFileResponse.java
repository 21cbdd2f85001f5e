/*
 * Pairs a security authorisation context with a file response as a response message. Both fields
 * start as fresh empty objects, so a default-constructed instance returns non-null parts, while
 * the setters and the two-argument constructor accept null and replace them. toString writes the
 * class name, then one labelled line for each part that is non-null and whose own toString is
 * non-null, response first and context second.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwHandleFileResponse implements SnlResponseIf {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor\n */\n";
	private static final String sourceClass = SwHandleFileResponse.class.getName();

	/**
	 * Created eagerly so the getters on a default instance return an empty object rather than
	 * null.
	 */
	protected SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
	protected SwFileResponse swFileResponse = new SwFileResponse();

	public SwHandleFileResponse() {

	}

	public SwHandleFileResponse(SwSecSecurityContext swSecAuthorisationContext, 
			                    SwFileResponse swFileResponse ) {
			setSwSecAuthorisationContext(swSecAuthorisationContext);
			setSwFileResponse(swFileResponse);
	}

	public SwFileResponse getSwFileResponse() {
		return swFileResponse;
	}

	public void setSwFileResponse(SwFileResponse swFileResponse) {
		this.swFileResponse = swFileResponse;
	}

	public SwSecSecurityContext getSwSecAuthorisationContext() {
		return swSecAuthorisationContext;
	}

	public void setSwSecAuthorisationContext(SwSecSecurityContext swSecAuthorisationContext) {
		this.swSecAuthorisationContext = swSecAuthorisationContext;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		
		// Each part's toString is called twice, once for the null check and once for the text that
		// is appended.
		if (null != swFileResponse && null != swFileResponse.toString()){
			buffer.append("Sw:FileResponse")
			.append(":")
			.append(swFileResponse.toString())
			.append(StringUtil.LINE_FEED);
		}
		
		if (null != swSecAuthorisationContext && null != swSecAuthorisationContext.toString()) {
			buffer.append("SwSec:AuthorisationContext")
				  .append(":")
				  .append(swSecAuthorisationContext.toString())
				  .append(StringUtil.LINE_FEED);
		}
		return buffer.toString();
	}
}
