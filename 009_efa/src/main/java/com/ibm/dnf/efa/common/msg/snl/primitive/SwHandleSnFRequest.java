/*
 * Holds one SnF request handle as a request message. The handle can be passed to the constructor
 * or set later, and nothing checks it for null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestHandle;

public class SwHandleSnFRequest implements SnlRequestIf {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor\n */\n";

	/**
	 * Left null by the no-argument constructor until a handle is set.
	 */
	protected SwSnFRequestHandle swSnFRequestHandle;

	public SwHandleSnFRequest() {

	}

	public SwHandleSnFRequest(SwSnFRequestHandle swSnFRequestHandle) {
		setSwSnFRequestHandle(swSnFRequestHandle);
	}

	public SwSnFRequestHandle getSwSnFRequestHandle() {
		return swSnFRequestHandle;
	}

	public void setSwSnFRequestHandle(SwSnFRequestHandle swSnFRequestHandle) {
		this.swSnFRequestHandle = swSnFRequestHandle;
	}

}
