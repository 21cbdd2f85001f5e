package com.ibm.dni.api.datatypes;

/**
 * The DniEventAdmin_ListResult class contains the event and completion information
 * from an EventAdministration(List) service.
 */
public class DniEventAdmin_ListResult {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";
	
	/**
	 * Constructs an DniEventAdmin_ListResult class using the specified parameters.
	 * 
	 * @param _events an Array of DniEvent.
	 * @param _serviceCompletion a DniServiceCompletion object
	 * representing information regarding the completion of the EventAdministration(List) service. 
	 */
	public DniEventAdmin_ListResult(DniEvent[] _events, DniServiceCompletion _serviceCompletion) {
		// Going through the setters means construction and later updates store the fields the same
		// way. Either argument may be null.
		setEvents(_events);
		setServiceCompletion(_serviceCompletion);
	}	
	
	/**
	 * Gets the completion attributes
	 * after completion of the EventAdministration(List) service.
	 * 
	 * @return information related to the completion of the invoked EventAdministration service.
	 */
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}
	
	/**
	 * Gets the array of DniEvent.
	 * 
	 * @return An array containing the list of events. 
	 */
	public DniEvent[] getEvents() {
		// Returns the same array that was passed in, not a copy. It may be null or empty, and
		// element changes are seen by every holder.
		return events;
	}
	
	/**
	 * Sets the DniServiceCompletion returned from the EventAdministration service.
	 * 
	 * @param _serviceCompletion information
	 * related to the completion of the invoked EventAdministration service.
	 */
	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		this.serviceCompletion = _serviceCompletion;
	}

	/**
	 * Sets the array of DniEvent.
	 * 
	 * @param _events an array containing the list of events. 
	 */
	public void setEvents(DniEvent[] _events) {
		// Keeps the caller's array reference.
		this.events = _events;
	}


	/**
	 * The array of DniEvent.
	 */	
	DniEvent[] events = null;	
	
	/**
	 * The DniServiceCompletion returned from the EventAdministration(List) service.
	 */	
	DniServiceCompletion serviceCompletion = null;	
}
