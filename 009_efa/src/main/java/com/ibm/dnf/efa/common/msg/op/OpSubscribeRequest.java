/*
 * Subscribe request that adds one SnL id String to the state AbstractWbifnRequest holds; the id is
 * stored and returned exactly as given, with no checking.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Subscribe request carrying an SnL id.
 */

public class OpSubscribeRequest extends AbstractWbifnRequest {
	/**
	 * Pins the serialization version; instances serialized under it stay readable only while it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 8290618725417852966L;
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
	public OpSubscribeRequest() {
		super();
	}
	/**
	 * Constructor for copy/clone
	 */
	public OpSubscribeRequest(EfaMsgPartWbifn wbifn) {
		// Delegates to the superclass only; snlId is not taken from wbifn and stays null until
		// setSnlId is called.
		super(wbifn);
	}
	/**
	 * @return Returns the snlId.
	 */
	public String getSnlId() {
		return snlId;
	}
	/**
	 * @param snlId The snlId to set.
	 */
	public void setSnlId(String snlId) {
		this.snlId = snlId;
	}
	protected String snlId;
}
