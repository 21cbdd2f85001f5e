package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * This class is a Java class representing the swSnFOpResponse type. It
 * contains Properties corresponding to each of the elements included in the
 * type.
 */
public class SwSnFOpResponse {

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
	 * Null on a new instance. Nothing here requires a notify response to be present.
	 */
	protected SwNotifySnFResponse swNotifySnFResponse;

	public SwSnFOpResponse() {
		super();
	}

	/**
	 * Calls the setter, so a subclass override of it runs during construction.
	 */
	public SwSnFOpResponse(SwNotifySnFResponse swNotifySnFResponse) {
		super();
		setSwNotifySnFResponse(swNotifySnFResponse);
	}
	/**
	 * @return the swNotifySnFResponse
	 */
	public SwNotifySnFResponse getSwNotifySnFResponse() {
		return swNotifySnFResponse;
	}
	/**
	 * @param swNotifySnFResponse the swNotifySnFResponse to set
	 */
	public void setSwNotifySnFResponse(SwNotifySnFResponse swNotifySnFResponse) {
		this.swNotifySnFResponse = swNotifySnFResponse;
	}
	
	
}
