package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Class to capture basic request bodies for the store and forward messages
 */
public class SwSnFRequest {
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
	protected SwSnFRequestControl swSnFRequestControl;	// Request Control
	protected SwSnFOpRequest swSnFOpRequest;						// Operation Request body

/**
 * Default constructor
 */
	public SwSnFRequest() {
	}
/**
 * Full args constructor
 */
	public SwSnFRequest(SwSnFRequestControl swSnFRequestControl, SwSnFOpRequest swSnFOpRequest) {
		// The two setters only assign fields, so their order does not matter. Either argument may
		// be null and is stored as given.
		setSwSnFOpRequest(swSnFOpRequest);
		setSwSnFRequestControl(swSnFRequestControl);
	}
	
	/**
	 * Null after the default constructor until it is set.
	 */
	public SwSnFOpRequest getSwSnFOpRequest() {
		return swSnFOpRequest;
	}
	
	public void setSwSnFOpRequest(SwSnFOpRequest swSnFOpRequest) {
		this.swSnFOpRequest = swSnFOpRequest;
	}
	
	public SwSnFRequestControl getSwSnFRequestControl() {
		return swSnFRequestControl;
	}
	
	public void setSwSnFRequestControl(SwSnFRequestControl swSnFRequestControl) {
		this.swSnFRequestControl = swSnFRequestControl;
	}
	
} // End of SwSnFRequest
