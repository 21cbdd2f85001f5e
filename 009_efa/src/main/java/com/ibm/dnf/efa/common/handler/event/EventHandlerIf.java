package com.ibm.dnf.efa.common.handler.event;

import com.ibm.dnf.efa.common.optionset.CommonProperties;

import java.util.List;

/**
 * Interface for an Event handler.<br>
 * Requests the storing of a single event.
 * 
 *
 */
public interface EventHandlerIf {
	
	/**
	 * Interface fields are implicitly public, static and final. So, unlike the same constant in
	 * the classes, this string is visible to every caller and inherited by implementing classes.
	 */
	static final String copyright =
	"\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
	+ " * (C) Copyright Example Corp. 2002, 2011\n *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with Example Corp.\n */\n";
	
	
	/**
	 * Stores a single event but several payloads.<br>
	 * The payloads in the list must be in the sequence they will occur in a
	 * message flow.
	 * 
	 * @param logName Name of the logfile the events want to be written.
	 * @param payloads List of EventData - Payloads to be written along with their single event.
	 * @param properties Optionset definitions used to compare required events.
	 * @param uniqueKey If true - a search key is required. 
	 */
	public void store(String logName, List<EventData> payloads, CommonProperties properties, boolean uniqueKey);
	
	
	/**
	 * Stores a single event.
	 * 
	 * @param logName Name of the logfile the event wants to be written.
	 * @param payload Payload to be written along with the event.
	 * @param properties Optionset definitions used to compare required events.
	 * @param uniqueKey If true - a search key is required. 
	 */
	public void store(String logName, EventData payload, CommonProperties properties, boolean uniqueKey);
}
