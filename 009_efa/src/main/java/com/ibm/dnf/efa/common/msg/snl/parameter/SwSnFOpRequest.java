package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * This class is a Java class representing the swSnFOpRequest type. It
 * contains Properties corresponding to each of the elements included in the
 * type.
 */
public class SwSnFOpRequest {

	static final String copyright = "\n" + 
		"/*\n" + 
		" * Licensed materials - Property of Example Corp.\n" + 
		" *\n" + 
		" * 5655-FIN\n" + 
		" * 5724-D96\n" + 
		" *\n" + 
		" * (C) Copyright Example Corp. 2002, 2009\n" + 
		" *\n" + 
		" * US Government Users Restricted Rights - Use, duplication\n" + 
		" * or disclosure restricted by GSA ADP Schedule Contract\n" + 
		" * with Example Corp.\n" + 
		" */\n";
	
	/**
	 * The three operation fields are independent, and nothing here checks how many are set. A
	 * caller may leave any of them null.
	 */
	protected SwAcquireSnFRequest swAcquireSnFRequest;
	
	protected SwReleaseSnFRequest swReleaseSnFRequest;
	
	protected SwAckSnFRequest swAckSnFRequest;

	/**
	 * Leaves all three operations null until a setter is called.
	 */
	public SwSnFOpRequest() {
		super();
	}

	/**
	 * Assigns the fields directly instead of calling the setters, so a subclass override of a
	 * setter does not run during construction.
	 */
	public SwSnFOpRequest(
			SwAcquireSnFRequest swAcquireSnFRequest, 
			SwReleaseSnFRequest swReleaseSnFRequest, 
			SwAckSnFRequest swAckSnFRequest) {
		super();
		this.swAcquireSnFRequest = swAcquireSnFRequest;
		this.swReleaseSnFRequest = swReleaseSnFRequest;
		this.swAckSnFRequest = swAckSnFRequest;
	}

	/**
	 * @return the swAckSnFRequest
	 */
	public SwAckSnFRequest getSwAckSnFRequest() {
		return swAckSnFRequest;
	}

	/**
	 * @param swAckSnFRequest the swAckSnFRequest to set
	 */
	public void setSwAckSnFRequest(SwAckSnFRequest swAckSnFRequest) {
		this.swAckSnFRequest = swAckSnFRequest;
	}

	/**
	 * @return the swAcquireSnFRequest
	 */
	public SwAcquireSnFRequest getSwAcquireSnFRequest() {
		return swAcquireSnFRequest;
	}

	/**
	 * @param swAcquireSnFRequest the swAcquireSnFRequest to set
	 */
	public void setSwAcquireSnFRequest(SwAcquireSnFRequest swAcquireSnFRequest) {
		this.swAcquireSnFRequest = swAcquireSnFRequest;
	}

	/**
	 * @return the swReleaseSnFRequest
	 */
	public SwReleaseSnFRequest getSwReleaseSnFRequest() {
		return swReleaseSnFRequest;
	}

	/**
	 * @param swReleaseSnFRequest the swReleaseSnFRequest to set
	 */
	public void setSwReleaseSnFRequest(SwReleaseSnFRequest swReleaseSnFRequest) {
		this.swReleaseSnFRequest = swReleaseSnFRequest;
	}

	
	
}
