package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;
import java.util.List;

/**
 * Provides distribution information for a message.
 */
public class DistributionInfo implements Serializable
{
	private static final String copyright = 
	"\n/*\n * Licensed materials - Property of Sample Vendor Inc.\n *\n " +
	"* 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Sample Vendor Inc. 2002, 2011\n *\n " +
	"* US Government Users Restricted Rights - Use, duplication\n " +
	"* or disclosure restricted by GSA ADP Schedule Contract\n " +
	"* with Sample Vendor Inc.\n */\n";
	private static final long serialVersionUID = 5151863010537762864L;
	
	// =============================================================================================
	// Instance variables
	// =============================================================================================
	
	protected List<String> recipientList = null;	
	protected String origSnfRef = null;
	
	// =============================================================================================
	// Methods
	// =============================================================================================
	
	/**
	 * Gets the list of message recipients.
	 * @return the list of message recipients
	 */	
	public List<String> getRecipientList() {
		// The list is held by reference: the getter returns the same instance the setter received,
		// so changes made by either side show up in the other.
		return recipientList;
	}
	
	/**
	 * Gets the original S&F reference of the message if the message has been already delivered to recipients.
	 * @return the original S&F reference of the message
	 */
	public String getOrigSnfRef() {
		// Null until setOrigSnfRef is called.
		return origSnfRef;
	}
	
	/**
	 * Sets the list of message recipients.
	 * @param recipientList the list of message recipients
	 */		
	public void setRecipientList( List<String> recipientList) {
		// Stores the caller's list itself, not a copy. Serializing this object only succeeds if
		// that list implementation is itself serializable.
		this.recipientList = recipientList;
	}
	
	/**
	 * Sets the original S&F reference of the message if the message has been already delivered to recipients.
	 * @param origSnfRef the original S&F reference of the message
	 */	
	public void setOrigSnfRef( String origSnfRef) {
		this.origSnfRef = origSnfRef;
	}
}
