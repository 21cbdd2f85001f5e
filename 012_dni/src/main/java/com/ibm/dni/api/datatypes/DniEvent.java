package com.ibm.dni.api.datatypes;

/**
 * The DniEvent is associated with event details.
 * Each event consists of a number of parameters describing various aspects of the
 * event as well as a textual message describing the meaning of the event.
 */
public class DniEvent {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";

	/**
	 * Gets the broker.
	 *
	 * @return DniString representing the broker.
	 */
	public DniString getBroker() {
		// Every getter returns the stored reference as is. A field that was never set reads as
		// null.
		return broker;
	}

	/**
	 * Gets the business group.
	 *
	 * @return DniString representing business group.
	 */
	public DniString getBusinessGroup() {
		return businessGroup;
	}

	/**
	 * Gets the component name.
	 *
	 * @return DniString representing component name.
	 */
	public DniString getComponentName() {
		return componentName;
	}

	/**
	 * Gets the event ID.
	 *
	 * @return DniString representing event ID.
	 */
	public DniString getEventId() {
		return eventId;
	}

	/**
	 * Gets the execution group.
	 *
	 * @return DniString representing execution group.
	 */
	public DniString getExecutionGroup() {
		return executionGroup;
	}

	/**
	 * Gets the message flow.
	 *
	 * @return DniString representing message flow.
	 */
	public DniString getMessageFlow() {
		return messageFlow;
	}

	/**
	 * Gets the message group.
	 *
	 * @return DniString representing message group.
	 */
	public DniString getMessageGroup() {
		return messageGroup;
	}

	/**
	 * Gets the organizational unit.
	 *
	 * @return DniString representing organizational unit.
	 */
	public DniString getOu() {
		return ou;
	}

	/**
	 * Gets parameter 1.
	 *
	 * @return parameter 1.
	 */
	public DniPrimitiveDatatype getParameter1() {
		// Parameters are typed only as DniPrimitiveDatatype. Check the runtime subtype, for
		// example DniInt or DniDate, or use getNativeObject before using a value as a Java type.
		return parameter1;
	}

	/**
	 * Gets parameter 10.
	 *
	 * @return parameter 10.
	 */
	public DniPrimitiveDatatype getParameter10() {
		// Each parameter slot is independent. Setting parameter 10 does not require parameters 1
		// to 9, and unset slots stay null.
		return parameter10;
	}

	/**
	 * Gets parameter 2.
	 *
	 * @return parameter 2.
	 */
	public DniPrimitiveDatatype getParameter2() {
		return parameter2;
	}

	/**
	 * Gets parameter 3.
	 *
	 * @return parameter 3.
	 */
	public DniPrimitiveDatatype getParameter3() {
		return parameter3;
	}

	/**
	 * Gets parameter 4.
	 *
	 * @return parameter 4.
	 */
	public DniPrimitiveDatatype getParameter4() {
		return parameter4;
	}

	/**
	 * Gets parameter 5.
	 *
	 * @return parameter 5.
	 */
	public DniPrimitiveDatatype getParameter5() {
		return parameter5;
	}

	/**
	 * Gets parameter 6.
	 *
	 * @return parameter 6.
	 */
	public DniPrimitiveDatatype getParameter6() {
		return parameter6;
	}

	/**
	 * Gets parameter 7.
	 *
	 * @return parameter 7.
	 */
	public DniPrimitiveDatatype getParameter7() {
		return parameter7;
	}

	/**
	 * Gets parameter 8.
	 *
	 * @return parameter 8.
	 */
	public DniPrimitiveDatatype getParameter8() {
		return parameter8;
	}

	/**
	 * Gets parameter 9.
	 *
	 * @return parameter 9.
	 */
	public DniPrimitiveDatatype getParameter9() {
		return parameter9;
	}

	/**
	 * Gets the search key.
	 *
	 * @return DniString representing the search key.
	 */
	public DniString getSearchKey() {
		return searchKey;
	}

	/**
	 * Gets the name of the service associated to the
	 * event (if any).
	 *
	 * @return DniString representing service name associated to the event.
	 */
	public DniString getService() {
		// Null when the event has no associated service.
		return service;
	}

	/**
	 * Gets the system id.
	 *
	 * @return DniString representing system id.
	 */
	public DniString getSystemId() {
		return systemId;
	}

	/**
	 * Gets the timestamp.
	 *
	 * @return DniTimestamp representing event timestamp.
	 */
	public DniTimestamp getTimestamp() {
		// The timestamp is the only descriptor held as a DniTimestamp; the others are DniString.
		return timestamp;
	}

	/**
	 * Sets the broker.
	 *
	 * @param broker broker value.
	 */
	public void setBroker(DniString broker) {
		// Setters store the argument without validation or copying, so the event holds the
		// caller's object. Passing null clears the field.
		this.broker = broker;
	}

	/**
	 * Sets the business group.
	 *
	 * @param businessGroup business group.
	 */
	public void setBusinessGroup(DniString businessGroup) {
		this.businessGroup = businessGroup;
	}

	/**
	 * Sets the component name.
	 *
	 * @param componentName component name.
	 */
	public void setComponentName(DniString componentName) {
		this.componentName = componentName;
	}

	/**
	 * Sets the eventId.
	 *
	 * @param eventId eventId.
	 */
	public void setEventId(DniString eventId) {
		this.eventId = eventId;
	}

	/**
	 * Sets the execution group.
	 *
	 * @param executionGroup execution group.
	 */
	public void setExecutionGroup(DniString executionGroup) {
		this.executionGroup = executionGroup;
	}

	/**
	 * Sets the message flow.
	 *
	 * @param messageFlow message flow.
	 */
	public void setMessageFlow(DniString messageFlow) {
		this.messageFlow = messageFlow;
	}

	/**
	 * Sets the message group.
	 *
	 * @param messageGroup message group.
	 */
	public void setMessageGroup(DniString messageGroup) {
		this.messageGroup = messageGroup;
	}

	/**
	 * Sets the organizational unit.
	 *
	 * @param ou organizational unit.
	 */
	public void setOu(DniString ou) {
		this.ou = ou;
	}

	/**
	 * Sets event parameter 1.
	 *
	 * @param parameter1 parameter 1.
	 */
	public void setParameter1(DniPrimitiveDatatype parameter1) {
		// Any DniPrimitiveDatatype subtype is accepted here. Nothing checks it against what the
		// event text refers to.
		this.parameter1 = parameter1;
	}

	/**
	 * Sets event parameter 10.
	 *
	 * @param parameter10 parameter 10.
	 */
	public void setParameter10(DniPrimitiveDatatype parameter10) {
		this.parameter10 = parameter10;
	}

	/**
	 * Sets event parameter 2.
	 *
	 * @param parameter2 parameter 2.
	 */
	public void setParameter2(DniPrimitiveDatatype parameter2) {
		this.parameter2 = parameter2;
	}

	/**
	 * Sets event parameter 3.
	 *
	 * @param parameter3 parameter 3.
	 */
	public void setParameter3(DniPrimitiveDatatype parameter3) {
		this.parameter3 = parameter3;
	}

	/**
	 * Sets event parameter 4.
	 *
	 * @param parameter4 parameter 4.
	 */
	public void setParameter4(DniPrimitiveDatatype parameter4) {
		this.parameter4 = parameter4;
	}

	/**
	 * Sets event parameter 5.
	 *
	 * @param parameter5 parameter 5.
	 */
	public void setParameter5(DniPrimitiveDatatype parameter5) {
		this.parameter5 = parameter5;
	}

	/**
	 * Sets event parameter 6.
	 *
	 * @param parameter6 parameter 6.
	 */
	public void setParameter6(DniPrimitiveDatatype parameter6) {
		this.parameter6 = parameter6;
	}

	/**
	 * Sets event parameter 7.
	 *
	 * @param parameter7 parameter 7.
	 */
	public void setParameter7(DniPrimitiveDatatype parameter7) {
		this.parameter7 = parameter7;
	}

	/**
	 * Sets event parameter 8.
	 *
	 * @param parameter8 parameter 8.
	 */
	public void setParameter8(DniPrimitiveDatatype parameter8) {
		this.parameter8 = parameter8;
	}

	/**
	 * Sets event parameter 9.
	 *
	 * @param parameter9 parameter 9.
	 */
	public void setParameter9(DniPrimitiveDatatype parameter9) {
		this.parameter9 = parameter9;
	}

	/**
	 * Sets the search key.
	 *
	 * @param searchKey search key.
	 */
	public void setSearchKey(DniString searchKey) {
		this.searchKey = searchKey;
	}

	/**
	 * Sets the service.
	 *
	 * @param service service.
	 */
	public void setService(DniString service) {
		this.service = service;
	}

	/**
	 * Sets the system id.
	 *
	 * @param systemId system id.
	 */
	public void setSystemId(DniString systemId) {
		this.systemId = systemId;
	}

	/**
	 * Sets the time stamp.
	 *
	 * @param timestamp time stamp value for this event.
	 */
	public void setTimestamp(DniTimestamp timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Returns a string representation of the value of this object.
	 * @return string representation of the value of this object.
	 */
	public String toString() {
		// Only the event text is returned, not the descriptors or parameters. It is null until
		// setEventText is called.
		return eventText;		
	}
	
	/**
	 * Gets the text associated to this event.
	 * @return String text string associated to the event.
	 */
	public String getEventText() {
		return eventText;
	}	
	/**
	 * Sets the event text.
	 * @param _eventText event text.
	 */
	public void setEventText(String _eventText) {
		// The text is stored as given and is never built from the parameters. Keeping the two
		// consistent is up to the caller.
		eventText = _eventText;
	}	
	/**
	 * DniTimestamp for this event.
	 */	
	DniTimestamp timestamp;	

	/**
	 * DniString representing Event Id.
	 */	
	DniString eventId;	
	
	/**
	 * DniString representing organizational unit for this event.
	 */	
	DniString ou;	
	
	/**
	 * DniString representing service name for this event.
	 */	
	DniString service;		

	/**
	 * DniString representing system id for this event.
	 */	
	DniString systemId;

	/**
	 * DniString representing component name for this event.
	 */	
	DniString componentName;	
	
	/**
	 * DniString representing message flow for this event.
	 */	
	DniString messageFlow;

	/**
	 * DniString representing execution group for this event.
	 */	
	DniString executionGroup;	
	
	/**
	 * DniString representing broker for this event.
	 */	
	DniString broker;

	/**
	 * DniString representing business group for this event.
	 */	
	DniString businessGroup;
	
	/**
	 * DniString representing message group for this event.
	 */	
	DniString messageGroup;	
	
	/**
	 * DniString representing search key for this event.
	 */	
	DniString searchKey;	
	
	/**
	 * First parameter for this event.
	 */		
	DniPrimitiveDatatype parameter1;	
		
	/**
	 * Second parameter for this event.
	 */		
	DniPrimitiveDatatype parameter2;

	/**
	 * Third parameter for this event.
	 */		
	DniPrimitiveDatatype parameter3;	
	
	/**
	 * Fourth parameter for this event.
	 */		
	DniPrimitiveDatatype parameter4;	
	
	/**
	 * Fifth parameter for this event.
	 */		
	DniPrimitiveDatatype parameter5;
	
	/**
	 * Sixth parameter for this event.
	 */		
	DniPrimitiveDatatype parameter6;
	
	/**
	 * Seventh parameter for this event.
	 */		
	DniPrimitiveDatatype parameter7;
	
	/**
	 * Eighth parameter for this event.
	 */		
	DniPrimitiveDatatype parameter8;

	/**
	 * Ninth parameter for this event.
	 */		
	DniPrimitiveDatatype parameter9;
	
	/**
	 * Tenth parameter for this event.
	 */		
	DniPrimitiveDatatype parameter10;	
	
	/**
	 * String representation of this event.
	 */
	String eventText;
}
