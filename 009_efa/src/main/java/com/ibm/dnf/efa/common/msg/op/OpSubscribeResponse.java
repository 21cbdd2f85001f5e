/*
 * Response to a subscribe request that adds a snlIds String to what DefaultWbifnResponse carries;
 * the value is kept as one String and is neither split nor validated here.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class OpSubscribeResponse extends DefaultWbifnResponse {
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
			+ " * with Acme Systems Inc.\n" + " */\n";
	public OpSubscribeResponse() {
		super();
	}
	/**
	 * Constructor for copy/clone
	 */
	public OpSubscribeResponse(EfaMsgPartWbifn wbifn) {
		// Only superclass state is taken from wbifn; snlIds stays null until setSnlIds is called,
		// so callers reading it must handle null.
		super(wbifn);
	}
	/**
	 * @return Returns the snlIds.
	 */
	public String getSnlIds() {
		return snlIds;
	}
	/**
	 * @param snlIds The snlIds to set.
	 */
	public void setSnlIds(String snlIds) {
		this.snlIds = snlIds;
	}
	protected String snlIds;
}
