/*
 * Carries one acknowledgement message for a notify-SnF response. The field starts null, so a
 * default instance has no ack until the setter or the one-argument constructor supplies one. No
 * toString override exists here.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwNotifySnFResponse 
{
	
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96" 
	+ "\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

	/** Acknowledgement message of the response. */
	protected SwAckMessage swAckMessage;
	
	public SwNotifySnFResponse()
	{
		//NOP
	}
	
	public SwNotifySnFResponse( SwAckMessage ackMessage)
	{
		setSwAckMessage( ackMessage );
	}
	
	public SwAckMessage getSwAckMessage() 
	{
		return swAckMessage;
	}
	
	public void setSwAckMessage(SwAckMessage swAckMessage) 
	{
		this.swAckMessage = swAckMessage;
	}
	
}
