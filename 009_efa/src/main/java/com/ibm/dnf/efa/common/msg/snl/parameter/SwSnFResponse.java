/*
 * Wraps a store-and-forward response as a response control plus an operation response body. Both
 * can be assigned through the two-argument constructor or the setters and are returned by
 * reference.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwSnFResponse {
	static final String copyright =
	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor Corp. 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor Corp.\n" +
	" */\n";

	// Variables
	protected SwSnFResponseControl swSnFResponseControl;	// Response Control
	protected SwSnFOpResponse swSnFOpResponse;				// Operation Response body

/**
 * Default constructor
 */
	public SwSnFResponse() {
	}
/**
 * Full args constructor
 */
	public SwSnFResponse(SwSnFResponseControl swSnFResponseControl, SwSnFOpResponse swSnFOpResponse) {
		// Sets the body before the control, the reverse of the parameter order. The setters share
		// no state, so the order has no effect.
		setSwSnFOpResponse(swSnFOpResponse);
		setSwSnFResponseControl(swSnFResponseControl);
	}

	/**
	 * Null on a default instance until a body is supplied.
	 */
	public SwSnFOpResponse getSwSnFOpResponse() {
		return swSnFOpResponse;
	}

	public void setSwSnFOpResponse(SwSnFOpResponse swSnFOpResponse) {
		this.swSnFOpResponse = swSnFOpResponse;
	}

	public SwSnFResponseControl getSwSnFResponseControl() {
		return swSnFResponseControl;
	}

	public void setSwSnFResponseControl(SwSnFResponseControl swSnFResponseControl) {
		this.swSnFResponseControl = swSnFResponseControl;
	}
	
} // End of SwSnFResponse
