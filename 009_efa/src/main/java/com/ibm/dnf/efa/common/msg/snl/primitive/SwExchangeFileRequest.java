/*
 * Bundles an authorisation security context with a file request as the payload of an exchange-file
 * request. Unlike the other request classes here, both fields start as fresh empty objects, so a
 * no-argument instance has non-null parts that callers can fill in place through the getters. The
 * two-argument constructor replaces both through the setters, and passing null there leaves that
 * part null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SW.ExchangeFile.REQ
 * 
 *
 */
public class SwExchangeFileRequest implements SnlRequestIf {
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
	
	private static final String sourceClass = SwExchangeFileRequest.class.getName();
	/**
	 * Created eagerly so getSwSecAuthorisationContext on a no-argument instance never returns null
	 * until a setter stores null.
	 */
	protected SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
	protected SwFileRequest swFileRequest = new SwFileRequest();
	
	public SwExchangeFileRequest(){
		super();
	}
	
	public SwExchangeFileRequest(SwSecSecurityContext context, SwFileRequest request){
		super();
		
		setSwSecAuthorisationContext(context);
		setSwFileRequest(request);
	}
	
	public SwFileRequest getSwFileRequest() {
		return swFileRequest;
	}
	public void setSwFileRequest(SwFileRequest swFileRequest) {
		this.swFileRequest = swFileRequest;
	}
	public SwSecSecurityContext getSwSecAuthorisationContext() {
		return swSecAuthorisationContext;
	}
	public void setSwSecAuthorisationContext(
			SwSecSecurityContext swSecAuthorisationContext) {
		this.swSecAuthorisationContext = swSecAuthorisationContext;
	}
	
	/**
	 * Each part is written as a labeled line using its own toString; a part set to null through a
	 * setter or constructor is skipped rather than printed.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		
		if (swSecAuthorisationContext!=null){
			buffer.append("SwSec:AuthorisationContext").append(":").append(swSecAuthorisationContext.toString()).append(StringUtil.LINE_FEED);
		}
		
		if (swFileRequest!=null){
			buffer.append("Sw:FileRequest").append(":").append(swFileRequest.toString()).append(StringUtil.LINE_FEED);
		}
		
		return buffer.toString();
	}
}
