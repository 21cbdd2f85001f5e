/*
 * Collects the text of request-header child elements into a SwIntRequestHeader as each end tag
 * arrives, reading the character data held in the inherited data buffer. Requestor and Responder
 * values pass through FSMUtil.getNormalizedDn before they are stored; Service, RequestType,
 * Priority and RequestRef are stored exactly as read. Any other element only reaches the base
 * class. reset starts a fresh header object, so a header returned earlier is not changed by later
 * parsing.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;

import org.xml.sax.SAXException;

public class SwIntRequestHeaderHandler extends AbstractHandler
{
	static final String copyright = "\n" +
	"/*\n" +
	" * Licensed materials - Property of Acme Systems\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Acme Systems 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Acme Systems.\n" +
	" */\n";
	
	/**
	 * The result object is created in the constructor and replaced on each reset, so
	 * getSwIntRequestHeader never returns null.
	 */
	private SwIntRequestHeader requestHeader = null;
	
	public SwIntRequestHeaderHandler( AbstractHandler parent )
	{
		super( parent );
		requestHeader = new SwIntRequestHeader();
	}
	
	public void endElement( String namespaceURI, String localName, String qualifiedName )
		throws SAXException
	{
		// Each matched name sets one field through a setter, so a repeated element overwrites the
		// earlier value instead of adding to it.
		if ( qualifiedName.equals( "SwInt:Requestor" ) )
			requestHeader.setSwIntRequestor( FSMUtil.getNormalizedDn( data.toString() ) );
		
		else if ( qualifiedName.equals( "SwInt:Responder" ) )
			requestHeader.setSwIntResponder( FSMUtil.getNormalizedDn( data.toString() ) );
		
		else if ( qualifiedName.equals( "SwInt:Service" ) )
			requestHeader.setSwIntService( data.toString() );
		
		else if ( qualifiedName.equals( "SwInt:RequestType" ) )
			requestHeader.setSwIntRequestType( data.toString() );
		
		else if ( qualifiedName.equals( "SwInt:Priority" ) )
			requestHeader.setSwIntPriority( data.toString() );
		
		else if ( qualifiedName.equals( "SwInt:RequestRef" ) )
			requestHeader.setSwIntRequestRef( data.toString() );
		
		super.endElement( namespaceURI, localName, qualifiedName );
	}
	
	public void reset()
	{
		super.reset();
		requestHeader = new SwIntRequestHeader();
	}
	
	public SwIntRequestHeader getSwIntRequestHeader()
	{
		return requestHeader;
	}
}
