/*
 * Holds the reply to an SnF exchange: an SwSnFResponseHandle and a global status, both null until
 * set. It implements SnlScenarioResponseIf so generic code can read the status, and it defines no
 * toString.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseHandle;

public class SwExchangeSnFResponse implements SnlResponseIf,  SnlScenarioResponseIf {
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
	
	protected SwSnFResponseHandle swSnFResponseHandle;
	protected SwGblStatus swGblStatus;

	public SwExchangeSnFResponse(){
		super();
	}
	
	/**
	 * Sets the status before the handle; the two setters are independent, so this order does not
	 * change the result.
	 */
	public SwExchangeSnFResponse(SwSnFResponseHandle handle, SwGblStatus status) {
		super();
		
		setSwGblStatus(status);
		setSwSnFResponseHandle(handle);
	}

	public SwGblStatus getSwGblStatus() {
		return swGblStatus;
	}

	public void setSwGblStatus(SwGblStatus swGblStatus) {
		this.swGblStatus = swGblStatus;
	}

	public SwSnFResponseHandle getSwSnFResponseHandle() {
		return swSnFResponseHandle;
	}

	public void setSwSnFResponseHandle(SwSnFResponseHandle swSnFResponseHandle) {
		this.swSnFResponseHandle = swSnFResponseHandle;
	}
}
