/*
 * Wraps a single SwGblStatus as the response to an abort-file request, exposing it both as an
 * SnlResponseIf and through the SnlScenarioResponseIf accessors so generic code can read the
 * status. The one-argument constructor passes the status through its setter; the no-argument one
 * leaves it null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SW.AbortFile.RES
 *
 */
public class SwAbortFileResponse implements SnlResponseIf, SnlScenarioResponseIf {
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
	
	private static final String sourceClass = SwAbortFileResponse.class.getName();
	protected SwGblStatus swGblStatus;
	
	
	public SwAbortFileResponse(){
		super();
	}
	
	public SwAbortFileResponse(SwGblStatus status) {
		super();
		
		setSwGblStatus(status);
	}

	public SwGblStatus getSwGblStatus() {
		return swGblStatus;
	}

	public void setSwGblStatus(SwGblStatus swGblStatus) {
		this.swGblStatus = swGblStatus;
	}

	/**
	 * Output is only the class name followed by LINE_FEED, whatever the status holds.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		
		return buffer.toString();
	}
}
